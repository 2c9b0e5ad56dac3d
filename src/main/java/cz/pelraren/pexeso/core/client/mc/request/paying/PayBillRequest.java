/*
 * Builds the body for paying a whole bill: a PayBillInfo taken from the bill, plus the chosen
 * payment method, which stays null until setPaymentMethod is called.
 */
package cz.pelraren.pexeso.core.client.mc.request.paying;

import com.google.gson.annotations.Expose;

import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

public class PayBillRequest {

    @Expose
    private PayBillInfo mBill;


    @Expose
    private BillItem.PaymentMethod mPaymentMethod;

    public PayBillInfo getBill() {
        return mBill;
    }

    /**
     * Replaces any earlier info with a new one. The user id is read from the logged-in user at the
     * time of the call and mapped through AppStorage.getExternalId.
     */
    public void setBill(Bill bill) {
        mBill = new PayBillInfo();
        mBill.setPrint(bill.isPrint());
        mBill.setBillId(bill.getBillID());
        mBill.setUserId(AppStorage.getExternalId(PrefUtils.getLoggedUser().getId()));
    }

    public PayBillRequest(Bill bill) {
        setBill(bill);
    }

    public void setPaymentMethod(BillItem.PaymentMethod paymentMethod) {
        mPaymentMethod = paymentMethod;
    }

    public PayBillRequest() { }
}
