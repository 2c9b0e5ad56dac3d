// Stand-in for the GP Tom payment app's Smartconnect AIDL (cn.dorvovan.smartconnect, not served):
// the error of a failed sale.
package cn.dorvovan.smartconnect.model;

public class ErrorEntity {
    private String exception;

    public ErrorEntity(String exception) {
        this.exception = exception;
    }

    public String getException() {
        return exception;
    }

    @Override
    public String toString() {
        return exception;
    }
}
