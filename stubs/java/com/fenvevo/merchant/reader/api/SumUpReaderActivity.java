// Stand-in for the SumUp reader SDK API (com.fenvevo.merchant.reader.api, missing from the tree and not served):
// the SDK's login and card-reader screens. It answers at once as the reader would: a login with an
// affiliate key succeeds (result 1) and the app is then logged in; a checkout is approved (code 1)
// with the amount sent, unless the system property "sumup.stub.decline" is "true" (code 2,
// transaction failed) or the app is not logged in (code 8).
package com.fenvevo.merchant.reader.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SumUpReaderActivity extends Activity {

    static final String EXTRA_AFFILIATE_KEY = "affiliate-key";
    static final String EXTRA_TOTAL = "total";
    static final String EXTRA_CURRENCY = "currency";
    static final String EXTRA_FOREIGN_ID = "foreign-tx-id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Intent out = new Intent();
        int code;
        String message;
        if (in.hasExtra(EXTRA_TOTAL)) {
            String amount = in.getStringExtra(EXTRA_TOTAL) + " " + in.getStringExtra(EXTRA_CURRENCY);
            if (!SumUpAPI.loggedIn) {
                code = 8;
                message = "Not logged in";
            } else if (Boolean.getBoolean("sumup.stub.decline")) {
                code = 2;
                message = "Transaction declined: " + amount;
            } else {
                code = 1;
                message = "Transaction successful: " + amount;
            }
            out.putExtra("smp-foreign-tx-id", in.getStringExtra(EXTRA_FOREIGN_ID));
        } else {
            String key = in.getStringExtra(EXTRA_AFFILIATE_KEY);
            SumUpAPI.loggedIn = key != null && !key.isEmpty();
            code = SumUpAPI.loggedIn ? 1 : 10;
            message = SumUpAPI.loggedIn ? "Logged in" : "Invalid affiliate key";
        }
        out.putExtra("smp-result-code", code);
        out.putExtra("smp-message", message);
        setResult(code == 1 ? 1 : RESULT_CANCELED, out);
        finish();
    }
}
