/*
 * Sends receipt text to a V1Printer as one transaction on a background pool. The transaction runs
 * begin, an optional logo bitmap, one text line per list entry, optional QR codes, then commit and
 * cancel. A leading "2" or "3" on an entry picks its font size. The printer and callback are
 * static, so every print or printCheck call replaces the ones used by earlier calls. If setting up
 * the job throws, print makes a second attempt on another pool with plainer output, then calls
 * itself again; printCheck calls itself on failure.
 */
package cz.pelraren.pexeso.core.print.service;

import android.app.Activity;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sunmi.controller.ICallback;
import com.sunmi.impl.V1Printer;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.print.ImagePrinter;
import cz.pelraren.pexeso.core.print.PrinterQR;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.CalculatorActivity;

import java.util.ArrayList;
import java.util.List;

public class CitaqV1 implements PrinterService {

    private static String TAG = "SunmiPrinterTest";
    private static V1Printer printer;

    private static ICallback callback;
    /**
     * Copy of the list given to print. The queued runnable reads this field when it runs, so a
     * later print call made before it starts changes what it prints.
     */
    private List<String> sToPrint;

    @Override
    public void print(final List<String> toPrint) {

        sToPrint = new ArrayList<>();
        sToPrint.addAll(toPrint);

        try {
            printer = new V1Printer(App.getContext());

            callback = new ICallback() {
                @Override
                public void onRunResult(boolean isSuccess) {
                    Log.i(TAG, "onRunResult:" + isSuccess);
                }

                @Override
                public void onReturnString(String result) {
                    Log.i(TAG, "onReturnString:" + result);
                }

                @Override
                public void onRaiseException(int code, String msg) {
                    Log.e(TAG, "onRaiseException:" + code + ":" + msg);
                    // Code -1 re-sends the original list through print, which builds a new printer
                    // and callback; other codes are only logged.
                    if (code == -1) {
                        print(toPrint);
                    }
                }
            };

            printer.setCallback(callback);

            // print returns once the job is queued, so exceptions thrown inside the runnable never
            // reach the catch below.
            ThreadPoolManager2.getInstance().executeTask(new Runnable() {
                @Override
                public void run() {
                    printer.beginTransaction();

                    // A logo that fails to load or print is skipped with a stack trace, and the
                    // text still prints.
                    if (PrefUtils.printLogo() == true) {
                        try {
                            printer.printBitmap(ImagePrinter.PrepareBitmap(PrefUtils.getLogoPath()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Only one marker is stripped. "3Total" prints "Total" at 16 and "2Name"
                    // prints "Name" at 24. "21 items" keeps its digits at 24, and "23x" prints
                    // "3x" at 24.
                    for (String line : sToPrint) {
                        float size = 24;
                        if (line.startsWith("2") && !line.startsWith("21")) {
                            line = line.substring(1);
                        } else if (line.startsWith("3")) {
                            size = 16;
                            line = line.substring(1);
                        }
                        // Checked after stripping, so marker-prefixed lines match too.
                        if (line.contains("blabla")) {
                            continue;
                        }
                        printer.printTextWithFont(line + "\n", "CP852", size);
                    }

                    // Both QR codes may print, price first, each at 128.
                    if (PrefUtils.isEncodePriceToBillQr() == true) {
                        printer.printQRCode(PrinterQR.getLastPrice(), 128);
                    }

                    if (PrefUtils.isPrintCustomQrCode() == true) {
                        printer.printQRCode(PrefUtils.getEncodeCustomBillQrText(), 128);
                    }

                    printer.commitTransaction();
                    printer.cancelTransaction();

                }
            });

        } catch (Exception e) {

            // Fallback when creating the printer or queuing the task throws. It uses a new printer
            // on the getInstance(true) pool and prints the lines only, with no logo, no QR codes
            // and no "blabla" filter.
            try {

                printer = new V1Printer(App.getContext());

                callback = new ICallback() {
                    @Override
                    public void onRunResult(boolean isSuccess) {
                        Log.i(TAG, "onRunResult:" + isSuccess);
                    }

                    @Override
                    public void onReturnString(String result) {
                        Log.i(TAG, "onReturnString:" + result);
                    }

                    @Override
                    public void onRaiseException(int code, String msg) {
                        Log.e(TAG, "onRaiseException:" + code + ":" + msg);
                        if (code == -1) {
                            print(toPrint);
                        }
                    }
                };

                printer.setCallback(callback);

                ThreadPoolManager2.getInstance(true).executeTask(new Runnable() {
                    @Override
                    public void run() {
                        printer.beginTransaction();
                        for (String line : sToPrint) {
                            // The size is set before every line so a 16 from a "3" line doesn't
                            // carry over; "3Tax" then "Sum" prints at 16 then 24.
                            if (line.startsWith("2") && !line.startsWith("21")) {
                                printer.setFontSize(24);
                                line = line.substring(1);
                            } else if (line.startsWith("3")) {
                                printer.setFontSize(16);
                                line = line.substring(1);
                            } else {
                                printer.setFontSize(24);
                            }
                            printer.printText(line + "\n");
                        }
                        printer.commitTransaction();
                        printer.cancelTransaction();
                    }
                });

            } catch (Exception ex) {

                // A second failure starts print over with the same list; no counter limits these
                // attempts.
                print(toPrint);
            }

        }
    }

    @Override
    public void printCheck(Activity context) {

        try {

            final List<String> toPrint = new ArrayList<>();
            toPrint.add(App.getStr(R.string.preferences_print_test));

            printer = new V1Printer(context);

            callback = new ICallback() {
                @Override
                public void onRunResult(boolean isSuccess) {
                    Log.i(TAG, "onRunResult:" + isSuccess);
                    // A failed run offers a retry unless bill-to-email is on. Accepting calls
                    // print, not printCheck, so the retry prints the test line with print's logo
                    // and QR options but without the self check.
                    if (!isSuccess && PrefUtils.isSendBillToEmail() == false) {
                        // Built on CalculatorActivity.getContext(), not on the Activity passed in.
                        new MaterialDialog.Builder(CalculatorActivity.getContext()).title(R.string.print_fail).content(R.string.try_again_print)
                                .positiveText(R.string.ok)
                                .negativeText(R.string.no)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        print(toPrint);
                                    }
                                }).show();
                    }
                }

                @Override
                public void onReturnString(String result) {
                    Log.i(TAG, "onReturnString:" + result);
                }

                @Override
                public void onRaiseException(int code, String msg) {
                    // Unlike print, no exception code triggers a re-send here.
                    Log.i(TAG, "onRaiseException:" + code + ":" + msg);
                }
            };

            printer.setCallback(callback);

            ThreadPoolManager2.getInstance().executeTask(new Runnable() {
                @Override
                public void run() {
                    printer.beginTransaction();
                    for (String line : toPrint) {
                        if (line.contains("blabla")) {
                            continue;
                        }
                        printer.printText(line + "\n");
                    }
                    printer.printerSelfChecking();
                    printer.commitTransaction();
                    printer.cancelTransaction();
                }
            });

        } catch (Exception e) {
            // Any setup failure repeats the whole check with the same Activity.
            printCheck(context);
        }
    }

    /**
     * Null until the first print, printCheck or setPrinter call.
     */
    public static V1Printer getPrinter() {
        return printer;
    }

    public static void setPrinter(V1Printer printer) {
        CitaqV1.printer = printer;
    }

    public static ICallback getCallback() {
        return callback;
    }

    /**
     * Only stores the field. The current printer keeps its old callback, and the next print or
     * printCheck overwrites this one.
     */
    public static void setCallback(ICallback callback) {
        CitaqV1.callback = callback;
    }
}
