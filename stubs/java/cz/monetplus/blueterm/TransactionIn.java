// Stand-in for the Monet+ BlueTerm library (cz.monetplus.blueterm, not served): one command for the
// terminal with the Bluetooth address of the terminal.
package cz.monetplus.blueterm;

public class TransactionIn {
    private final String blueHwAddress;
    private final TransactionCommand command;
    private final PosCallbacks callbacks;
    private long amount;
    private int currency = 203;
    private String invoice;
    private String authCode;
    private int alternateId;
    private String gastroData;

    public TransactionIn(String blueHwAddress, TransactionCommand command, PosCallbacks callbacks) {
        this.blueHwAddress = blueHwAddress;
        this.command = command;
        this.callbacks = callbacks;
    }

    public String getBlueHwAddress() {
        return blueHwAddress;
    }

    public TransactionCommand getCommand() {
        return command;
    }

    public PosCallbacks getCallbacks() {
        return callbacks;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setAlternateId(int alternateId) {
        this.alternateId = alternateId;
    }

    public void setGastroData(String gastroData) {
        this.gastroData = gastroData;
    }

    @Override
    public String toString() {
        return "TransactionIn{" + command + ", terminal=" + blueHwAddress + ", amount=" + amount + ", currency=" + currency
                + ", invoice=" + invoice + ", authCode=" + authCode + ", alternateId=" + alternateId + ", gastroData=" + gastroData + "}";
    }
}
