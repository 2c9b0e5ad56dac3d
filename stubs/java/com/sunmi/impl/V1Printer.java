// Stand-in for the SUNMI/Citaq V1 printer SDK (com.sunmi, not served): the built-in printer. There is
// no printer, so a committed job's text is logged and reported as run.
package com.sunmi.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.sunmi.controller.ICallback;

public class V1Printer {

    private ICallback callback;
    private final StringBuilder job = new StringBuilder();
    private boolean inTransaction;
    private float fontSize = 24;

    public V1Printer(Context context) {
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    public void beginTransaction() {
        inTransaction = true;
        job.setLength(0);
    }

    public void commitTransaction() {
        inTransaction = false;
        flush();
    }

    public void cancelTransaction() {
        inTransaction = false;
        job.setLength(0);
    }

    public void setFontSize(float size) {
        fontSize = size;
    }

    public void printText(String text) {
        add(text);
    }

    /**
     * The typeface and size are dropped and the text only joins the job, while the SDK prints it
     * in that font and size.
     */
    public void printTextWithFont(String text, String typeface, float size) {
        add(text);
    }

    public void printBitmap(Bitmap bitmap) {
        add("[bitmap]\n");
    }

    public void printQRCode(String data, int size) {
        add("[QR " + data + "]\n");
    }

    public void printerSelfChecking() {
        add("[self check]\n");
    }

    private void add(String text) {
        job.append(text);
        if (!inTransaction) {
            flush();
        }
    }

    private void flush() {
        if (job.length() > 0) {
            Log.i("V1Printer", job.toString());
            job.setLength(0);
            if (callback != null) {
                callback.onRunResult(true);
            }
        }
    }
}
