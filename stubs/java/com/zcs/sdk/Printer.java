// Stand-in for the ZCS SmartPos SDK (com.zcs.sdk, not served): the built-in printer. There is no
// printer, so a job's text is logged when it starts.
package com.zcs.sdk;

import android.graphics.Bitmap;
import android.text.Layout;
import android.util.Log;

import com.zcs.sdk.print.PrnStrFormat;

public class Printer {

    private final StringBuilder job = new StringBuilder();

    public int getPrinterStatus() {
        return 0;
    }

    public void setPrintAppendBitmap(Bitmap bitmap, Layout.Alignment alignment) {
        job.append("[bitmap ").append(bitmap == null ? 0 : bitmap.getWidth()).append("]\n");
    }

    public void setPrintAppendString(String text, PrnStrFormat format) {
        job.append(text).append('\n');
    }

    public int setPrintStart() {
        Log.i("ZcsPrinter", job.toString());
        job.setLength(0);
        return 0;
    }
}
