// Stand-in for the SumUp reader SDK API (com.fenvevo.merchant.reader.api, missing from the tree and not served):
// login state and the screens for login and checkout. Both screens are SumUpReaderActivity,
// started for a result; the answer comes back to the caller's onActivityResult with the extras
// "smp-result-code" and "smp-message".
package com.fenvevo.merchant.reader.api;

import android.app.Activity;
import android.content.Intent;

public class SumUpAPI {

    static boolean loggedIn;

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void openLoginActivity(Activity activity, SumUpLogin login, int requestCode) {
        Intent intent = new Intent(activity, SumUpReaderActivity.class)
                .putExtra(SumUpReaderActivity.EXTRA_AFFILIATE_KEY, login.affiliateKey);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void checkout(Activity activity, SumUpPayment payment, int requestCode) {
        Intent intent = new Intent(activity, SumUpReaderActivity.class)
                .putExtra(SumUpReaderActivity.EXTRA_TOTAL, payment.total.toPlainString())
                .putExtra(SumUpReaderActivity.EXTRA_CURRENCY, payment.currency.name())
                .putExtra(SumUpReaderActivity.EXTRA_FOREIGN_ID, payment.foreignTransactionId);
        activity.startActivityForResult(intent, requestCode);
    }
}
