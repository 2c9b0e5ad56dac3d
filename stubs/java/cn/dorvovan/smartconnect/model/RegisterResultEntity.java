// Stand-in for the GP Tom payment app's Smartconnect AIDL (cn.dorvovan.smartconnect, not served):
// answer to a registration (the V2 form arrives as JSON).
package cn.dorvovan.smartconnect.model;

public class RegisterResultEntity {
    private Integer resultCode;
    private String responseMessage;
    private String transactionId;

    public RegisterResultEntity(Integer resultCode, String responseMessage, String transactionId) {
        this.resultCode = resultCode;
        this.responseMessage = responseMessage;
        this.transactionId = transactionId;
    }

    public Integer getResultCode() {
        return resultCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
