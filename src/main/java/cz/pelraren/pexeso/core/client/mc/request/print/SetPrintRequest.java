/*
 * Carries two switches, sent under the JSON keys orders and bills, that say whether orders and
 * bills should be printed. The two-argument constructor sets both at once, and the no-argument one
 * leaves both false.
 */
package cz.pelraren.pexeso.core.client.mc.request.print;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SetPrintRequest {

    @Expose
    @SerializedName("orders")
    private boolean mOrders;

    @Expose
    @SerializedName("bills")
    private boolean mBills;

    public SetPrintRequest(boolean orders, boolean bills) {
        mOrders = orders;
        mBills = bills;
    }

    public SetPrintRequest() {
    }

    public boolean isBills() {
        return mBills;
    }

    public void setBills(boolean bills) {
        mBills = bills;
    }

    public boolean isOrders() {
        return mOrders;
    }

    public void setOrders(boolean orders) {
        mOrders = orders;
    }
}
