/*
 * Builds the payment row of the same semicolon-separated record, tied to a sale by TRANS_NO. The
 * exchange rate defaults to the rate stored in preferences at construction and can be replaced
 * through setPAY_EXCH_RATE; the other values are set as text before getSum is called.
 */
package cz.pelraren.pexeso.core.Entity.PragueAirport;

import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class Payment {

    /**
     * Must stay above PAY_EXCH_RATE, because field initializers run in textual order and that
     * initializer calls df. Five decimals, so a rate of 25.5 becomes 25.50000.
     */
    DecimalFormat df = new DecimalFormat("#.00000");
    private String ROWTYPE = "P";         //povinný typ „P“ => platba
    private String TRANS_NO = null;      //povinný číselný číslo faktury
    private String PAY_AMOUNT = null;    //povinná platební částka
    private String PAY_CURRENCY = null;    //povinný platební kód měny
    private String PAY_EXCH_RATE = df.format(PrefUtils.getOtherCurrencyRate());           //povinný kurz platební měny k CZK
    private String PAY_TYPE = null;       //povinný číselný kód typu platby při POS vyplývající z číselníku platebních typů

    public String getROWTYPE() {
        return ROWTYPE;
    }

    public void setROWTYPE(String ROWTYPE) {
        this.ROWTYPE = ROWTYPE;
    }

    public String getTRANS_NO() {
        return TRANS_NO;
    }

    public void setTRANS_NO(String TRANS_NO) {
        this.TRANS_NO = TRANS_NO;
    }

    public String getPAY_AMOUNT() {
        return PAY_AMOUNT;
    }

    public void setPAY_AMOUNT(String PAY_AMOUNT) {
        this.PAY_AMOUNT = PAY_AMOUNT;
    }

    public String getPAY_CURRENCY() {
        return PAY_CURRENCY;
    }

    public void setPAY_CURRENCY(String PAY_CURRENCY) {
        this.PAY_CURRENCY = PAY_CURRENCY;
    }

    public String getPAY_EXCH_RATE() {
        return PAY_EXCH_RATE;
    }

    public void setPAY_EXCH_RATE(BigDecimal PAY_EXCH_RATE) {
        this.PAY_EXCH_RATE = df.format(PAY_EXCH_RATE);
    }

    public String getPAY_TYPE() {
        return PAY_TYPE;
    }

    public void setPAY_TYPE(String PAY_TYPE) {
        this.PAY_TYPE = PAY_TYPE;
    }

    /**
     * Emits eight fields, each ending in a semicolon: type, transaction number, an empty field,
     * amount, currency, rate, another empty field and payment type.
     */
    public String getSum() {
        return ROWTYPE + ";" +
                TRANS_NO + ";" +
                ";" +
                PAY_AMOUNT + ";" +
                PAY_CURRENCY + ";" +
                PAY_EXCH_RATE + ";" +
                ";" +
                PAY_TYPE + ";";
    }

    @Override
    public String toString() {
        return ROWTYPE + ";" +
                TRANS_NO + ";" +
                "59" + PAY_AMOUNT + ";" +
                PAY_CURRENCY + ";" +
                PAY_EXCH_RATE + ";" +
                "59" + PAY_TYPE + ";";
    }
}
