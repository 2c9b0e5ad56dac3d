/*
 * Carries the totals for one statistics period. These are the overall and VAT-free totals, the
 * per-rate amounts with cash and card splits, the payment-type totals, the rate names and VAT
 * objects, the from/to bounds, two maps of CalVatStats by group key, and the linked WorkShift. It
 * has no computing logic: other code fills it through setters and reads it back. Every field is
 * marked with Gson's @Expose, so a Gson instance built to exclude unannotated fields still
 * serializes all of them. Most BigDecimal fields start null, while the eet fields start at zero.
 */
package cz.pelraren.pexeso.core.Entity;

import com.google.gson.annotations.Expose;

import cz.pelraren.pexeso.core.database.entity.user.WorkShift;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Suppresses the IDE hint that the public accessors could have narrower visibility.
 */
@SuppressWarnings({"WeakerAccess"})
public class CalStatsEntity implements Serializable {

    // The field name is capitalised, so Gson writes it under the key Storno unless a naming policy
    // is set. setStorno can assign it without this, because the parameter differs only in case.
    @Expose
    private BigDecimal Storno;

    @Expose
    private BigDecimal total;
    @Expose
    private BigDecimal totalVatless;

    // There are five per-rate amounts, but only rates one to four have matching cash and card
    // splits and VAT objects below. vat5 has a name but no split.
    @Expose
    private BigDecimal vat1;
    @Expose
    private BigDecimal vat2;
    @Expose
    private BigDecimal vat3;
    @Expose
    private BigDecimal vat4;
    @Expose
    private BigDecimal vat5;

    // Like the other BigDecimal fields without an initialiser, these splits stay null until a
    // setter runs, so calling add on them before that throws NullPointerException.
    @Expose
    private BigDecimal vat1Cash;
    @Expose
    private BigDecimal vat2Cash;
    @Expose
    private BigDecimal vat3Cash;
    @Expose
    private BigDecimal vat4Cash;

    @Expose
    private BigDecimal vat1Card;
    @Expose
    private BigDecimal vat2Card;
    @Expose
    private BigDecimal vat3Card;
    @Expose
    private BigDecimal vat4Card;

    @Expose
    private BigDecimal cash;
    @Expose
    private BigDecimal ticket;
    @Expose
    private BigDecimal card;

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
    @Expose
    private VAT vat1O;
    @Expose
    private VAT vat2O;
    @Expose
    private VAT vat3O;
    @Expose
    private VAT vat4O;

    // Both period bounds default to the epoch (new Date(0)) instead of null, so getFrom and getTo
    // return a Date even on a fresh instance. The getters return the stored mutable Date itself.
    @Expose
    private Date from = new Date(0);
    @Expose
    private Date to = new Date(0);

    // ConcurrentHashMap allows updates from several threads at once but rejects null keys and null
    // values with NullPointerException. setGroups can swap in any other Map type, which drops
    // these properties.
    @Expose
    private Map<String, CalVatStats> groups = new ConcurrentHashMap<>();

    public BigDecimal getEetVat15() {
        return eetVat15;
    }

    public void setEetVat15(BigDecimal eetVat15) {
        this.eetVat15 = eetVat15;
    }

    public BigDecimal getEetVat21() {
        return eetVat21;
    }

    public void setEetVat21(BigDecimal eetVat21) {
        this.eetVat21 = eetVat21;
    }

    public BigDecimal getEetVat10() {
        return eetVat10;
    }

    public void setEetVat10(BigDecimal eetVat10) {
        this.eetVat10 = eetVat10;
    }

    public BigDecimal getEetVat0() {
        return eetVat0;
    }

    public void setEetVat0(BigDecimal eetVat0) {
        this.eetVat0 = eetVat0;
    }

    public BigDecimal getEetVatTotal() {
        return eetVatTotal;
    }

    public void setEetVatTotal(BigDecimal eetVatTotal) {
        this.eetVatTotal = eetVatTotal;
    }

    // The eet amounts start at BigDecimal.ZERO, unlike the other sums, so they can be accumulated
    // with add directly. They are package-private, so they can also be reached without the
    // accessors.
    @Expose
    BigDecimal eetVat15 = BigDecimal.ZERO;
    @Expose
    BigDecimal eetVat21  = BigDecimal.ZERO;
    @Expose
    BigDecimal eetVat10  = BigDecimal.ZERO;
    @Expose
    BigDecimal eetVat0  = BigDecimal.ZERO;
    @Expose
    BigDecimal eetVatTotal = BigDecimal.ZERO;

    // This map has the same ConcurrentHashMap defaults as groups but is independent of it: the
    // same key may map to different CalVatStats in each.
    @Expose
    private Map<String, CalVatStats> turnoverGroups = new ConcurrentHashMap<>();
    public BigDecimal getStorno() {
        return Storno;
    }

    public void setStorno(BigDecimal storno) {
        Storno = storno;
    }

    // Java serialization of this Serializable object also writes the referenced WorkShift and VAT
    // objects. It fails with NotSerializableException unless those types are serializable.
    @Expose
    private WorkShift workShift;
    public WorkShift getWorkShift() {
        return workShift;
    }

    public void setWorkShift(WorkShift workShift) {
        this.workShift = workShift;
    }

    public BigDecimal getTotalVatless() {
        return totalVatless;
    }

    public void setTotalVatless(BigDecimal totalVatless) {
        this.totalVatless = totalVatless;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public BigDecimal getCard() {
        return card;
    }

    public void setCard(BigDecimal card) {
        this.card = card;
    }

    public BigDecimal getTicket() {
        return ticket;
    }

    public void setTicket(BigDecimal ticket) {
        this.ticket = ticket;
    }

    public BigDecimal getCash() {
        return cash;
    }

    public void setCash(BigDecimal cash) {
        this.cash = cash;
    }

    public BigDecimal getVat1() {
        return vat1;
    }

    public BigDecimal getVat1Card() {
        return vat1Card;
    }

    public BigDecimal getVat1Cash() {
        return vat1Cash;
    }

    public void setVat1Cash(BigDecimal vat1Cash) {
        this.vat1Cash = vat1Cash;
    }

    public void setVat1Card(BigDecimal vat1Card) {
        this.vat1Card = vat1Card;
    }

    public void setVat1(BigDecimal vat1) {
        this.vat1 = vat1;
    }

    public BigDecimal getVat2() {
        return vat2;
    }

    public void setVat2(BigDecimal vat2) {
        this.vat2 = vat2;
    }

    public BigDecimal getVat2Card() {
        return vat2Card;
    }

    public void setVat2Card(BigDecimal vat2Card) {
        this.vat2Card = vat2Card;
    }

    public BigDecimal getVat2Cash() {
        return vat2Cash;
    }

    public void setVat2Cash(BigDecimal vat2Cash) {
        this.vat2Cash = vat2Cash;
    }

    public BigDecimal getVat3() {
        return vat3;
    }

    public BigDecimal getVat3Card() {
        return vat3Card;
    }

    public BigDecimal getVat3Cash() {
        return vat3Cash;
    }

    public void setVat3Cash(BigDecimal vat3Cash) {
        this.vat3Cash = vat3Cash;
    }

    public void setVat3(BigDecimal vat3) {
        this.vat3 = vat3;
    }

    public void setVat3Card(BigDecimal vat3Card) {
        this.vat3Card = vat3Card;
    }

    public BigDecimal getVat4() {
        return vat4;
    }

    public void setVat4(BigDecimal vat4) {
        this.vat4 = vat4;
    }

    public BigDecimal getVat4Card() {
        return vat4Card;
    }

    public void setVat4Card(BigDecimal vat4Card) {
        this.vat4Card = vat4Card;
    }

    public BigDecimal getVat4Cash() {
        return vat4Cash;
    }

    public void setVat4Cash(BigDecimal vat4Cash) {
        this.vat4Cash = vat4Cash;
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

    // Returns the live map, not a copy, so entries a caller puts here change this object directly.
    public Map<String, CalVatStats> getGroups() {
        return groups;
    }

    public void setGroups(Map<String, CalVatStats> groups) {
        this.groups = groups;
    }

    public VAT getVat1O() {
        return vat1O;
    }

    public void setVat1O(VAT vat1O) {
        this.vat1O = vat1O;
    }

    public VAT getVat2O() {
        return vat2O;
    }

    public void setVat2O(VAT vat2O) {
        this.vat2O = vat2O;
    }

    public VAT getVat3O() {
        return vat3O;
    }

    public void setVat3O(VAT vat3O) {
        this.vat3O = vat3O;
    }

    public VAT getVat4O() {
        return vat4O;
    }

    public void setVat4O(VAT vat4O) {
        this.vat4O = vat4O;
    }

    public Date getFrom() {
        return from;
    }

    public void setFrom(Date from) {
        this.from = from;
    }

    public Date getTo() {
        return to;
    }

    public void setTo(Date to) {
        this.to = to;
    }

    public Map<String, CalVatStats> getTurnoverGroups() {
        return turnoverGroups;
    }

    public void setTurnoverGroups(Map<String, CalVatStats> turnoverGroups) {
        this.turnoverGroups = turnoverGroups;
    }
}
