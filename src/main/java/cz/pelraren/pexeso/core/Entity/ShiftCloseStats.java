/*
 * Collects the figures for closing one work shift. These are payment-method amounts, the shift
 * total, cancelled, discount, mVratka and mHelpCurrecy sums, per-rate VAT data keyed by rate, the
 * bill count and eet VAT amounts, plus the WorkShift itself. It is a plain holder filled by
 * setters and addMethod. Unlike CalStatsEntity, it is neither Serializable nor annotated for Gson.
 */
package cz.pelraren.pexeso.core.Entity;

import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.user.WorkShift;
import cz.pelraren.pexeso.core.utils.transaction.TransactionUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class ShiftCloseStats {
    /**
     * addMethod puts into this map, so a second call for the same method replaces the earlier
     * amount instead of adding to it, unlike ItemStatEntity.addPayment.
     */
    private HashMap<BillItem.PaymentMethod, BigDecimal> mPaymentMethods = new HashMap<>();
    /**
     * These BigDecimal fields, like mHelpCurrecy and mVratka, stay null until set.
     */
    private BigDecimal mWorkShiftTotal;
    private BigDecimal mCancelled;
    private BigDecimal mDiscount;
    /**
     * This stays null until setVatRates runs. In a hash-based map, BigDecimal keys compare by
     * value and scale, so 21 and 21.00 are different keys.
     */
    private Map<BigDecimal, TransactionUtils.WorkShiftVatRates> mVatRates;
    private WorkShift mWorkShift;
    private BigDecimal mVratka;


    public BigDecimal getmHelpCurrecy() {
        return mHelpCurrecy;
    }

    public void setmHelpCurrecy(BigDecimal mHelpCurrecy) {
        this.mHelpCurrecy = mHelpCurrecy;
    }

    private BigDecimal mHelpCurrecy;

    public void setBillCount(int mBillCount) {
        this.mBillCount = mBillCount;
    }

    public int getBillCount() {
        return mBillCount;
    }

    /**
     * Starts at 0; setBillCount overwrites it, and there is no increment method.
     */
    private int mBillCount = 0;

    public void setWorkShiftTotal(BigDecimal WorkShiftTotal) {
        mWorkShiftTotal = WorkShiftTotal;
    }

    /**
     * Returns the live map rather than a copy.
     */
    public HashMap<BillItem.PaymentMethod, BigDecimal> getPaymentMethods() {
        return mPaymentMethods;
    }

    public BigDecimal getWorkShiftTotal() {
        return mWorkShiftTotal;
    }

    public void addMethod(BillItem.PaymentMethod method, BigDecimal amount){
        mPaymentMethods.put(method,amount);
    }

    public void setCancelled(BigDecimal cancelled) {
        mCancelled = cancelled;
    }
    public BigDecimal getCancelled() {
        return mCancelled;
    }

    public void setDiscount(BigDecimal discount) {
        mDiscount = discount;
    }
    public BigDecimal getDiscount() {
        return mDiscount;
    }

    public void setVatRates(Map<BigDecimal, TransactionUtils.WorkShiftVatRates> vatRates) {
        mVatRates = vatRates;
    }

    public Map<BigDecimal, TransactionUtils.WorkShiftVatRates> getVatRates() {
        return mVatRates;
    }

    public void setWorkShift(WorkShift workShift) {
        mWorkShift = workShift;
    }

    public WorkShift getWorkShift() {
        return mWorkShift;
    }
    public BigDecimal getmVratka() {
        return mVratka;
    }

    public void setmVratka(BigDecimal mVratka) {
        this.mVratka = mVratka;
    }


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

    /**
     * The eet amounts start at zero, unlike the other sums. They are package-private, so code in
     * the same package can reach them without the accessors.
     */
    BigDecimal eetVat15 = BigDecimal.ZERO;
    BigDecimal eetVat21  = BigDecimal.ZERO;
    BigDecimal eetVat10  = BigDecimal.ZERO;
    BigDecimal eetVat0  = BigDecimal.ZERO;
    BigDecimal eetVatTotal = BigDecimal.ZERO;

}
