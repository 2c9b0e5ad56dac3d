/*
 * Holds static state that the response handlers share: the activity used to post UI work, the
 * payment dialog, the one terminal instance, the lastTrans flag and a last-auth-code field. The
 * activity and the terminal instance are created or looked up lazily on first access and then
 * cached until they are set again.
 */
package cz.pelraren.pexeso.core.utils.mPOS;

import android.app.Activity;
import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.CalculatorActivity;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;

public class mPOSValuest {

    private static Activity activity;
    /**
     * Public and assigned elsewhere; killDialog and the payment handler both read it without a
     * null check.
     */
    public static MaterialDialog dialogPayment;
    private static mPOS sMPOS;
    private static boolean lastTrans;
    public static String lastAuthcode;

    public static boolean isLastTrans() {
        return lastTrans;
    }

    public static void setLastTrans(boolean lastTrans) {
        mPOSValuest.lastTrans = lastTrans;
    }

    public static void showPaymentErrorDialog(Context context) {
        new MaterialDialog.Builder(context)
                .title(R.string.terminal_payment_fail)
                .content(R.string.terminal_payment_fail)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * Each of the three calls has its own try block, so a failure in one step does not skip the
     * others. If no dialog has been assigned, each call throws, its stack trace is printed, and
     * the method still returns normally.
     */
    public static void killDialog() {
        try {
            dialogPayment.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            dialogPayment.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            dialogPayment.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the instance on first access and returns the same one afterwards, unless setsMPOS
     * replaces it.
     */
    public static mPOS getsMPOS() {
        if (sMPOS == null) {
            setsMPOS(new mPOS());
        }
        return sMPOS;
    }

    public static void setsMPOS(mPOS sMPOS) {
        mPOSValuest.sMPOS = sMPOS;
    }

    /**
     * With no activity set, chooses the calculator's context in basic mode and otherwise the
     * running PexesoActivity. The choice is cached, so a later mode change has no effect until
     * setActivity is called.
     */
    public static Activity getActivity() {
        if (activity == null) {
            setActivity(PrefUtils.isBasic() ? (CalculatorActivity) CalculatorActivity.getContext() : PexesoActivity.getRunningInstance());
        }
        return activity;
    }

    public static void setActivity(Activity activity) {
        mPOSValuest.activity = activity;
    }


}
