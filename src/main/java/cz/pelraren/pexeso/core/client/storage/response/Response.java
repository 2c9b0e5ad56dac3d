/*
 * Holds the outcome of one request: a flag picks between the typed result object and the error
 * details, which are a message, a type and a list of messages. The fields are set and read through
 * plain accessors with no checks between them.
 */
package cz.pelraren.pexeso.core.client.storage.response;

import java.util.List;

/**
 * Parsed reply of one request: either the entity or an error (message, type, list).
 */
public class Response<T> {

    /**
     * Nothing ties this flag to the other fields. Callers read isError() first, then either the
     * error fields or the response object, and any unset field stays null.
     */
    private boolean mError;
    private String mErrorMessage;
    private String mErrorType;
    private List<String> mErrorList;
    private T mResponseObject;

    public boolean isError() {
        return mError;
    }

    public void setError(boolean error) {
        mError = error;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorType() {
        return mErrorType;
    }

    public void setErrorType(String errorType) {
        mErrorType = errorType;
    }

    public List<String> getErrorList() {
        return mErrorList;
    }

    public void setErrorList(List<String> errorList) {
        mErrorList = errorList;
    }

    public T getResponseObject() {
        return mResponseObject;
    }

    public void setResponseObject(T responseObject) {
        mResponseObject = responseObject;
    }
}
