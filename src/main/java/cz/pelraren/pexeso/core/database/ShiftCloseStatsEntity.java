/*
 * Mutable holder for one work shift's closing figures: the total, an amount per payment method,
 * cancelled and discount sums, and a VAT breakdown keyed by rate. Only the payment map starts
 * initialised, so the other getters return null until their setter runs. getPaymentMethods hands
 * out the live map, so changes a caller makes show up here.
 */
package cz.pelraren.pexeso.core.database;

import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.user.WorkShift;
import cz.pelraren.pexeso.core.utils.transaction.TransactionUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class ShiftCloseStatsEntity {

    private WorkShift mWorkShift;

    private BigDecimal mWorkShiftTotal;
    private HashMap<BillItem.PaymentMethod, BigDecimal> mPaymentMethods = new HashMap<>();
    private BigDecimal mCancelled;
    private BigDecimal mDiscount;
    /**
     * BigDecimal keys match by equals, which counts scale, so 21 and 21.00 are separate entries.
     */
    private Map<BigDecimal, TransactionUtils.WorkShiftVatRates> mVatRates;

    public void setWorkShiftTotal(BigDecimal workShiftTotal) {
        mWorkShiftTotal = workShiftTotal;
    }

    public HashMap<BillItem.PaymentMethod, BigDecimal> getPaymentMethods() {
        return mPaymentMethods;
    }

    public BigDecimal getWorkShiftTotal() {
        return mWorkShiftTotal;
    }

    /**
     * put replaces rather than adds: recording the same method with 100 and then 50 leaves 50.
     */
    public void addMethod(BillItem.PaymentMethod method, BigDecimal value){
        mPaymentMethods.put(method, value);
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
}
