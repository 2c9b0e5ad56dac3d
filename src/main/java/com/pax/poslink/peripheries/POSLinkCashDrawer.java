/*
 * Process-wide singleton that opens the terminal's cash drawer through the Neptune Diamond DAL and
 * reports the outcome as a ProcessResult code; only the application context is kept, so the first
 * caller's context sets it for the whole process.
 */
package com.pax.poslink.peripheries;

import android.content.Context;

import com.pax.neptune.diamond.api.NeptuneDiamondUser;
import com.pax.poslink.util.LogStaticWrapper;

public class POSLinkCashDrawer {

    private static POSLinkCashDrawer instance;
    private Context appContext;

    public static synchronized POSLinkCashDrawer getInstance(Context context) {
        if (instance == null) {
            instance = new POSLinkCashDrawer(context.getApplicationContext());
        }
        return instance;
    }

    private POSLinkCashDrawer(Context context) {
        this.appContext = context;
    }

    public ProcessResult open() {
        LogStaticWrapper.getLog().v("Open Cash Drawer...");
        try {
            // A negative DAL result and any thrown exception both yield "209901"; zero or positive
            // yields "000000".
            int openResult = NeptuneDiamondUser.getInstance().getDal(appContext).getCashDrawer().open();
            if (openResult < 0) {
                return new ProcessResult("209901");
            } else {
                return new ProcessResult("000000");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogStaticWrapper.getLog().exceptionLog(e);
        }
        return new ProcessResult("209901");
    }
}
