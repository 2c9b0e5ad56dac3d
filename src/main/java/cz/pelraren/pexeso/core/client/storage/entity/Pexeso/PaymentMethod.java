/*
 * Lists the payment kinds that a bill can record, each with a short tag string. resolve turns a
 * method into a localized label through App.getStr.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;

public enum PaymentMethod {
    CASH("mCash"),
    CARD("mCard"),
    TICKET("mTicket"),
    ONLINE("mOnline"),
    FAKTURA("mFaktura"),
    WITHDRAW("mWithdraw"),
    PUT("nPut");

    /**
     * Fixed per constant in the constructor and returned by getTag; resolve does not use it.
     */
    private String mTag;

    PaymentMethod(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    /**
     * Returns a string resource for CASH, CARD, TICKET, ONLINE and FAKTURA. WITHDRAW and PUT have
     * no case and return "". A null argument throws NullPointerException at the switch.
     */
    public static String resolve(PaymentMethod method) {
        String output = "";
        switch (method) {
            case CASH:
                output = App.getStr(R.string.paid_with_cash);
                break;
            case CARD:
                output = App.getStr(R.string.paid_with_card);
                break;
            case TICKET:
                output = App.getStr(R.string.paid_with_meal_ticket);
                break;
            case ONLINE:
                output = App.getStr(R.string.paid_with_online);
                break;
            case FAKTURA:
                output = App.getStr(R.string.paid_with_faktura);
                break;
        }
        return output;
    }
}
