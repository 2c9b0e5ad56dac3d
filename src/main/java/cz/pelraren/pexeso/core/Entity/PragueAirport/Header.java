/*
 * Builds the header row of a semicolon-separated record for one sale. Partner, contract and store
 * codes are read from preferences when the object is constructed and have no setters, so later
 * preference changes do not reach an existing instance. Callers set the transaction number, date,
 * amount and tax type, then call getSum for the row text; a field left null appears as the text
 * "null" through string concatenation.
 */
package cz.pelraren.pexeso.core.Entity.PragueAirport;

import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Header implements Serializable {

    private static SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd HHmmss", PrefUtils.getLocale());
    /**
     * Shared by every instance; writes a four-digit year, month, day, a space, then 24-hour hours,
     * minutes and seconds.
     */
    private static SimpleDateFormat sdff = new SimpleDateFormat("yyyyMMdd HHmmss", PrefUtils.getLocale());
    /**
     * Always prints two decimals and no integer digit for values under one: 1234.5 becomes 1234.50
     * and 0.5 becomes .50, using the default locale's decimal separator.
     */
    DecimalFormat df = new DecimalFormat("#.00");
    private String ROWTYPE = "H";         //povinný typ “H” => záhlaví
    private String TRANS_NO = null;      //povinný číselný číslo faktury
    private String TRANS_DATE = null;    //povinný datum a čas prodeje
    private String PARTNER_CODE =PrefUtils.getPartnerCode();    //povinný kód
    private String CONTR_CODE = PrefUtils.getContractCode();     //povinný číselný kód ke smlouvě
    private String STORE_CODE = PrefUtils.getStoreCode();       //povinný kód místa
    private String SALE_AMT_CZK = "";      //povinný celk prodejní částka s dph v CZK
    private String TAX_TYPE = null;           //povinný typ DPH
    private String FLIGHT_NUM = "";       //číslo letu, není povinné
    private String FLIGHT_DESTIN = "";    //číslo nodletového místa, není povinné

    public String getROWTYPE() {
        return ROWTYPE;
    }

    public String getTRANS_NO() {
        return TRANS_NO;
    }

    public void setTRANS_NO(String TRANS_NO) {
        this.TRANS_NO = TRANS_NO;
    }

    public void setTRANS_DATE(Date TRANS_DATE) {
        // Formats through the shared sdff; the String overload below stores the text unchanged.
        this.TRANS_DATE = sdff.format(TRANS_DATE);
    }

    public void setTRANS_DATE(String TRANS_DATE) {
        this.TRANS_DATE = TRANS_DATE;
    }

    public String getPARTNER_CODE() {
        return PARTNER_CODE;
    }


    public String getCONTR_CODE() {
        return CONTR_CODE;
    }

    public String getSTORE_CODE() {
        return STORE_CODE;
    }

    public String getSALE_AMT_CZK() {
        return SALE_AMT_CZK;
    }

    public void setSALE_AMT_CZK(String SALE_AMT_CZK) {
        this.SALE_AMT_CZK = SALE_AMT_CZK;
    }

    public void setSALE_AMT_CZK(BigDecimal SALE_AMT_CZK) {
        this.SALE_AMT_CZK = df.format(SALE_AMT_CZK);
    }

    public String getTAX_TYPE() {
        return TAX_TYPE;
    }

    public void setTAX_TYPE(String TAX_TYPE) {
        this.TAX_TYPE = TAX_TYPE;
    }

    public String getFLIGHT_NUM() {
        return FLIGHT_NUM;
    }

    public void setFLIGHT_NUM(String FLIGHT_NUM) {
        this.FLIGHT_NUM = FLIGHT_NUM;
    }

    public String getFLIGHT_DESTIN() {
        return FLIGHT_DESTIN;
    }

    public void setFLIGHT_DESTIN(String FLIGHT_DESTIN) {
        this.FLIGHT_DESTIN = FLIGHT_DESTIN;
    }

    /**
     * Emits fourteen fields, each followed by a semicolon: fields 7, 8, 10 and 14 are always
     * empty, the amount is field 9, tax type field 11, and the two flight values fields 12 and 13.
     */
    public String getSum() {
        return ROWTYPE + ";" +
                TRANS_NO + ";" +
                TRANS_DATE + ";" +
                PARTNER_CODE + ";" +
                CONTR_CODE + ";" +
                STORE_CODE + ";" +

                ";" +
                ";" +
                SALE_AMT_CZK + ";" +
                ";" +
                TAX_TYPE + ";" +

                FLIGHT_NUM + ";" +
                FLIGHT_DESTIN + ";" +
                ";";

    }

    @Override
    public String toString() {
        return ROWTYPE + ";" +
                TRANS_NO + ";" +
                TRANS_DATE + ";" +
                PARTNER_CODE + ";" +
                CONTR_CODE + ";" +
                STORE_CODE + ";" +

                "59" + "59" +
                SALE_AMT_CZK + ";" +
                "59" + TAX_TYPE + ";" +

                FLIGHT_NUM + ";" +
                FLIGHT_DESTIN + ";" +
                ";";
    }
}
