/*
 * Drives a payment-terminal receipt printer through the SDK's DriverManager. The constructor takes
 * the printer and the SDK's executor. Each print request is queued on that executor. A job checks
 * the status, appends the logo bitmap if enabled, appends centred bold text lines, then starts
 * printing. Status -1403 is reported as an out-of-paper dialog back on the UI thread.
 */
package cz.pelraren.pexeso.core.print.service;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;

import com.dorvovan.oaf.apiv3.device.printer.OnPrintListener;
import com.zcs.sdk.DriverManager;
import com.zcs.sdk.Printer;
import com.zcs.sdk.print.PrnStrFormat;
import com.zcs.sdk.print.PrnTextFont;
import com.zcs.sdk.print.PrnTextStyle;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.shared.Logger;
import cz.pelraren.shared.dialog.Dialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class SmartPosPrinter implements PrinterService, OnPrintListener {
    private DriverManager mDriverManager;
    private Printer mPrinter;
    private ExecutorService mSingleThreadExecutor;

    public SmartPosPrinter() {
        mDriverManager = DriverManager.getInstance();
        // Every print job below is submitted to this executor instead of running on the caller's
        // thread.
        mSingleThreadExecutor = mDriverManager.getSingleThreadExecutor();
        mPrinter = mDriverManager.getPrinter();
    }

    @Override
    public void print(List<String> list) {
        // The activity is looked up at call time, before the job is queued. The job uses it for
        // the logo assets and the error dialogs.
        Activity activity = PexesoActivity.getRunningInstance();
        mSingleThreadExecutor.execute(() -> {
            // When the status is -1403, the job skips every append and only shows the out-of-paper
            // message.
            if (mPrinter.getPrinterStatus() == -1403) {
                // The dialog is built on the UI thread, so the call is posted there from the
                // executor thread.
                activity.runOnUiThread(() -> ShowErrorDialog(activity, R.string.printer_out_of_paper));
            } else {
                // The logo is appended before the text so it prints on top. It is only appended
                // when the logo preference is on.
                if(PrefUtils.printLogo()) {
                    mPrinter.setPrintAppendBitmap(getBitmapLogo(activity), Layout.Alignment.ALIGN_CENTER);
                }
                // One format is shared by all lines: size 30, centred, bold, default font.
                PrnStrFormat format = new PrnStrFormat();

                format.setTextSize(30);
                format.setAli(Layout.Alignment.ALIGN_CENTER);
                format.setStyle(PrnTextStyle.BOLD);
                format.setFont(PrnTextFont.DEFAULT);

                // Each string becomes a separate entry, in list order. An empty list prints only
                // the logo, if enabled.
                for (String str : list) {
                    mPrinter.setPrintAppendString(str, format);
                }

                // The start call can itself return -1403 when paper runs out after the status
                // check, so it is checked again.
                if (mPrinter.setPrintStart() == -1403) {
                    activity.runOnUiThread(() -> ShowErrorDialog(activity, R.string.printer_out_of_paper));
                }
            }
        });
    }

    @Override
    public void printCheck(Activity activity) {
        // Same flow as print, but the caller supplies the activity and a fixed test line is
        // printed between blank lines.
        mSingleThreadExecutor.execute(() -> {
            if (mPrinter.getPrinterStatus() == -1403) {
                activity.runOnUiThread(() -> ShowErrorDialog(activity, R.string.printer_out_of_paper));
            } else {
                if(PrefUtils.printLogo()) {
                    mPrinter.setPrintAppendBitmap(getBitmapLogo(activity), Layout.Alignment.ALIGN_CENTER);
                }
                PrnStrFormat format = new PrnStrFormat();

                format.setTextSize(30);
                format.setAli(Layout.Alignment.ALIGN_CENTER);
                format.setStyle(PrnTextStyle.BOLD);
                format.setFont(PrnTextFont.DEFAULT);

                mPrinter.setPrintAppendString("\n\n", format);
                mPrinter.setPrintAppendString("TEST SMART POS PRINT", format);
                mPrinter.setPrintAppendString("\n\n", format);

                if (mPrinter.setPrintStart() == -1403) {
                    activity.runOnUiThread(() -> ShowErrorDialog(activity, R.string.printer_out_of_paper));
                }
            }
        });
    }

    @Override
    public void onPrintResult(int i) {

    }


    /**
     * Opens the asset at the preference's logo path and decodes it with Drawable.createFromStream.
     * The cast requires the asset to decode to a BitmapDrawable.
     */
    private Bitmap getBitmapLogo(Activity activity) {

        AssetManager am = activity.getAssets();

        InputStream is = null;
        try {
            is = am.open(PrefUtils.getLogoPath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        BitmapDrawable drawable = (BitmapDrawable) Drawable.createFromStream(is, null);

        Bitmap bitmap = drawable.getBitmap();

        return bitmap;

    }

    /**
     * Shows a dialog titled with the print-failure string and the given message id. Any exception
     * while building or showing it is logged rather than thrown out of the UI-thread runnable.
     */
    private void ShowErrorDialog(Activity activity, int msgId) {
        try {
            Dialog dialog = new Dialog(activity);
            dialog.ShowOkButton(R.string.print_fail, msgId, null, new Object[]{null});
        }catch (Exception ex){
            Logger.logE("Error while show dialog", ex);
        }
    }

}
