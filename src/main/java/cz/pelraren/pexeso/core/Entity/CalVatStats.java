/*
 * Holds up to five per-rate amounts with their rate names for one group; CalStatsEntity uses it as
 * the value type of its group maps. All amounts start at BigDecimal.ZERO, so a new instance can be
 * summed into at once, and every field carries @Expose for Gson.
 */
package cz.pelraren.pexeso.core.Entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;

@SuppressWarnings("WeakerAccess")
public class CalVatStats implements Serializable {

    @Expose
    private BigDecimal vat1 = BigDecimal.ZERO;
    @Expose
    private BigDecimal vat2 = BigDecimal.ZERO;
    @Expose
    private BigDecimal vat3 = BigDecimal.ZERO;
    @Expose
    private BigDecimal vat4 = BigDecimal.ZERO;
    @Expose
    private BigDecimal vat5 = BigDecimal.ZERO;
    /**
     * The names have no initialiser and stay null until set. Nothing ties a name to its amount
     * beyond the shared number in the field name.
     */
    @Expose
    private String vat1Name;
    @Expose
    private String vat2Name;
    @Expose
    private String vat3Name;
    @Expose
    private String vat4Name;
    @Expose
    private String vat5Name;

    public BigDecimal getVat1() {
        return vat1;
    }

    /**
     * Setters store whatever they receive, so passing null replaces the zero default, and a later
     * add on the getter's result throws NullPointerException.
     */
    public void setVat1(BigDecimal vat1) {
        this.vat1 = vat1;
    }

    public BigDecimal getVat2() {
        return vat2;
    }

    public void setVat2(BigDecimal vat2) {
        this.vat2 = vat2;
    }

    public BigDecimal getVat3() {
        return vat3;
    }

    public void setVat3(BigDecimal vat3) {
        this.vat3 = vat3;
    }

    public BigDecimal getVat4() {
        return vat4;
    }

    public void setVat4(BigDecimal vat4) {
        this.vat4 = vat4;
    }

    public BigDecimal getVat5() {
        return vat5;
    }

    public void setVat5(BigDecimal vat5) {
        this.vat5 = vat5;
    }


    public String getVat1Name() {
        return vat1Name;
    }

    public void setVat1Name(String vat1Name) {
        this.vat1Name = vat1Name;
    }

    public String getVat2Name() {
        return vat2Name;
    }

    public void setVat2Name(String vat2Name) {
        this.vat2Name = vat2Name;
    }

    public String getVat3Name() {
        return vat3Name;
    }

    public void setVat3Name(String vat3Name) {
        this.vat3Name = vat3Name;
    }

    public String getVat4Name() {
        return vat4Name;
    }

    public void setVat4Name(String vat4Name) {
        this.vat4Name = vat4Name;
    }

    public String getVat5Name() {
        return vat5Name;
    }

    public void setVat5Name(String vat5Name) {
        this.vat5Name = vat5Name;
    }
}
