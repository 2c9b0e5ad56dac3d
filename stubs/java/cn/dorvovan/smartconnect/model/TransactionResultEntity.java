// Stand-in for the GP Tom payment app's Smartconnect AIDL (cn.dorvovan.smartconnect, not served):
// result of a sale (the V2 form arrives as JSON).
package cn.dorvovan.smartconnect.model;

public class TransactionResultEntity {
    private int result;
    private String transactionID;
    private String responseMessage;
    private ErrorEntity error;

    public TransactionResultEntity(int result, String transactionID, String responseMessage, ErrorEntity error) {
        this.result = result;
        this.transactionID = transactionID;
        this.responseMessage = responseMessage;
        this.error = error;
    }

    public int getResult() {
        return result;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public ErrorEntity getError() {
        return error;
    }
}
