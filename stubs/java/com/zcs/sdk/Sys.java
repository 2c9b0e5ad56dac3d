// Stand-in for the ZCS SmartPos SDK (com.zcs.sdk, not served): the customer LCD. There is no LCD, so
// the text shown is logged.
package com.zcs.sdk;

import android.util.Log;

public class Sys {

    public int showStringOnLcd(int row, int column, String text, boolean clear) {
        Log.i("ZcsLcd", row + "," + column + (clear ? " (clear) " : " ") + text);
        return 0;
    }
}
