// Stand-in for the Monet+ BlueTerm library (cz.monetplus.blueterm, not served): the terminal's answer.
package cz.monetplus.blueterm;

public class TransactionOut {
    private final Integer resultCode;
    private final String message;
    private final String authCode;

    public TransactionOut(Integer resultCode, String message, String authCode) {
        this.resultCode = resultCode;
        this.message = message;
        this.authCode = authCode;
    }

    public Integer getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public String getAuthCode() {
        return authCode;
    }

    @Override
    public String toString() {
        return "TransactionOut{resultCode=" + resultCode + ", message=" + message + ", authCode=" + authCode + "}";
    }
}
