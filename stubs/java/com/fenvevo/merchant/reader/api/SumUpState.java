// Stand-in for the SumUp reader SDK API (com.fenvevo.merchant.reader.api, missing from the tree and not served):
// SDK start-up.
package com.fenvevo.merchant.reader.api;

import android.content.Context;

public class SumUpState {

    static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
