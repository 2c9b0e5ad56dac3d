/*
 * Mutable holder for an API call's status code and message.
 */
package cz.pelraren.pexeso.core.client.storage;

public class ResponseStatus {

    /**
     * Stays -1 with message "Unknown" until the setters are called.
     */
    private int mStatusCode = -1;
    private String mStatusMessage = "Unknown";

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int mStatusCode) {
        this.mStatusCode = mStatusCode;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    public void setStatusMessage(String mStatusMessage) {
        this.mStatusMessage = mStatusMessage;
    }

}
