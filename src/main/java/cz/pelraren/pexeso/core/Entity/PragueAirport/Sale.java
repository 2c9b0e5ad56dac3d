/*
 * Builds one line-item row of the semicolon-separated record. Price, quantity and discount are
 * stored as text with two decimals; tax is stored as given and has its decimal points turned into
 * commas when read. setPROD_TAX must be called before getSum, since getPROD_TAX calls replace on
 * the field and a null value throws NullPointerException.
 */
package cz.pelraren.pexeso.core.Entity.PragueAirport;

import cz.pelraren.pexeso.core.database.entity.vat.VAT;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class Sale {
    DecimalFormat df = new DecimalFormat("#.00");
    /**
     * Quantity also gets two decimals: 2 becomes 2.00 and 0.5 becomes .50.
     */
    DecimalFormat dfq = new DecimalFormat("#.00");
    private String ROWTYPE = "L";         //povinný typ „L“
    private String TRANS_NO = null;      //povinný číselný číslo faktury
    private String PROD_CODE = null;    //povinný číselný prodeje
    private String PROD_DESC = "";    //volitelný text položky
    private String PROD_CATEG = null;    //povinný textový kód kategorie položky
    private String PROD_PRICE = null;           //povinná cena včetně slev za 1 ks bez DPH v CZK
    private String PROD_TAX = null;       //povinná výše DPH
    private String PROD_QTY = null;    //povinný počet prodaných kusů
    private String PROD_DISCOUNT = "0,00";    //nepovinné discount celých položek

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

    public String getPROD_CODE() {
        return PROD_CODE;
    }

    public void setPROD_CODE(String PROD_CODE) {
        this.PROD_CODE = PROD_CODE;
    }

    public String getPROD_CATEG() {
        return PROD_CATEG;
    }

    public void setPROD_CATEG(String PROD_CATEG) {
        this.PROD_CATEG = PROD_CATEG;
    }

    public String getPROD_PRICE() {
        return PROD_PRICE;
    }

    public void setPROD_PRICE(String PROD_PRICE) {
        this.PROD_PRICE = PROD_PRICE;
    }

    /**
     * Stores the price without tax by subtracting the amount VAT.calculateVat returns for vat's
     * rate from the given price. If either call throws, for example on a null vat, the exception
     * is swallowed and zero is stored, formatted as .00 with the locale's separator.
     */
    public void setPROD_PRICE(BigDecimal PROD_PRICE, VAT vat) {
        BigDecimal noTax = BigDecimal.ZERO;
        BigDecimal result = BigDecimal.ZERO;
        try {
            noTax = VAT.calculateVat(vat.getVat(),PROD_PRICE);
            result = PROD_PRICE.subtract(noTax);
        } catch (Exception e) {
        }
        this.PROD_PRICE = df.format(result);
    }

    public String getPROD_TAX() {
        return PROD_TAX.replace(".",",");
    }

    public void setPROD_TAX(String PROD_TAX) {
        this.PROD_TAX = PROD_TAX;
    }

    public String getPROD_QTY() {
        return PROD_QTY;
    }

    public void setPROD_QTY(BigDecimal PROD_QTY) {
        this.PROD_QTY = dfq.format(PROD_QTY);
    }

    public String getPROD_DISCOUNT() {
        // With a comma as the locale's decimal separator, a zero discount formats as ",00" and is
        // returned as an empty field; the initial "0,00" does not start with a comma and is
        // returned as is.
        if (PROD_DISCOUNT.startsWith(",")) {
            return "";
        }
        return PROD_DISCOUNT;
    }

    public void setPROD_DISCOUNT(BigDecimal PROD_DISCOUNT) {
        this.PROD_DISCOUNT = df.format(PROD_DISCOUNT);
    }

    public String getPROD_DESC() {
        if (PROD_DESC.startsWith(",")) {
            return "";
        }
        return PROD_DESC;
    }

    public void setPROD_DESC(String PROD_DESC) {
        this.PROD_DESC = PROD_DESC;
    }

    /**
     * Emits eleven fields, each ending in a semicolon: type, transaction number, empty, code,
     * description, category, price, tax, quantity, empty, discount. Tax and discount go through
     * their getters; description is written as stored.
     */
    public String getSum() {
        return  ROWTYPE + ";" +
                TRANS_NO + ";" +
                ";" +
                PROD_CODE + ";" +
                PROD_DESC + ";" +
                PROD_CATEG + ";" +

                PROD_PRICE + ";" +
                getPROD_TAX() + ";" +
                PROD_QTY + ";" +
                ";" +
                getPROD_DISCOUNT() + ";";

    }

    @Override
    public String toString() {
        return  ROWTYPE + ";" +
                TRANS_NO + ";" +
                "59"+PROD_CODE + ";" +
                PROD_DESC + ";" +
                PROD_CATEG + ";" +
                PROD_PRICE + ";" +
                PROD_TAX + ";" +
                PROD_QTY + ";" +

                "59"+PROD_DISCOUNT + ";";

    }
}
