// Stand-in for the GP Tom payment app's Smartconnect AIDL (cn.dorvovan.smartconnect, not served):
// a sale request (sent as JSON); amounts in minor units.
package cn.dorvovan.smartconnect.model;

public class TransactionRequestV2Entity {
    private String transactionID;
    private Integer transactionType;
    private Long amount;
    private Long tipAmount;
    private Boolean tipCollect;
    private Boolean printByPaymentApp;
    private String redirectPackageName;

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionType(Integer transactionType) {
        this.transactionType = transactionType;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public Long getAmount() {
        return amount;
    }

    public void setTipAmount(Long tipAmount) {
        this.tipAmount = tipAmount;
    }

    public void setTipCollect(Boolean tipCollect) {
        this.tipCollect = tipCollect;
    }

    public void setPrintByPaymentApp(Boolean printByPaymentApp) {
        this.printByPaymentApp = printByPaymentApp;
    }

    public void setRedirectPackageName(String redirectPackageName) {
        this.redirectPackageName = redirectPackageName;
    }
}
