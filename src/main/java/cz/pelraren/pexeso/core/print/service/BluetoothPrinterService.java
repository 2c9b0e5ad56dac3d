/*
 * Sends bill and order text to a paired Bluetooth receipt printer over an RFCOMM socket from a
 * background AsyncTask. print() turns the lines into an array and starts a PrintingTask. Its
 * doInBackground takes a static lock, picks a bonded device with prepareBluetooth and tries up to
 * ten times to connect. It then streams each line, preceded by font and size command bytes chosen
 * from the line's prefix, followed by optional logo, QR, drawer and trailing command bytes. A
 * failed job returns its input lines so onPostExecute can offer to send them again; static helpers
 * list bonded devices, report adapter state and request runtime Bluetooth permissions.
 */
package cz.pelraren.pexeso.core.print.service;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brilavik.sdk.thermalprinter.PrinterException;
import com.brilavik.sdk.thermalprinter.PrinterManager;
import com.brilavik.sdk.thermalprinter.printerenum.DrawerNum;
import com.brilavik.sdk.thermalprinter.printerenum.PulseWidth;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.print.ImagePrinter;
import cz.pelraren.pexeso.core.print.PaymentTerminal.mPop;
import cz.pelraren.pexeso.core.print.Printer;
import cz.pelraren.pexeso.core.print.PrinterQR;
import cz.pelraren.pexeso.core.print.PrinterType;
import cz.pelraren.pexeso.core.print.PrinterUtils;
import cz.pelraren.pexeso.core.utils.EscPosPrinterCommands2;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.preference.TypePrint;
import cz.pelraren.pexeso.ui.activity.CalculatorActivity;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.shared.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

public class BluetoothPrinterService implements PrinterService {

    /**
     * Static, so it is shared by every PrintingTask of every service instance and only one job
     * talks to a printer at a time. doInBackground locks it and its finally block releases it.
     */
    private static final ReentrantLock mPrintLock = new ReentrantLock();
    /**
     * Result codes of prepareBluetooth. doInBackground treats any value other than OK as a
     * failure, and BOWA has no case in the toast switch, so it shows the generic error text.
     */
    private static final int OK = 0;
    private static final int NO_BLUETOOTH = 1;
    private static final int NO_PAIRED_DEVICES = 2;
    private static final int PRINTER_NOT_FOUND = 3;
    private static final int USER_ASKED = 4;
    private static final int BOWA = 5;

    /**
     * Holds the one-byte XOR value computed by lastByte.
     */
    private static byte mByte;
    /**
     * prepareBluetooth sets this to "STAR" when it picks a device whose name contains that
     * substring.
     */
    public static String btPrinter = " ";

    /**
     * Reset to false at the start of each prepareBluetooth and set to true for one named model;
     * CheckSizeOfPaper maps it to a paper width.
     */
    private static boolean big = false;

    /**
     * Static, so the most recently constructed service decides for every later PrintingTask,
     * retries included, whether prepareBluetooth looks for the order printer or the bill printer.
     */
    private static boolean sOrder;

    /**
     * Retry budget for print() when starting the task throws. The method decrements it once per
     * failed attempt and sets it back to 500 when it finishes.
     */
    int counter = 500;

    /**
     * Sets the shared sOrder flag directly: true selects the order printer, false the bill
     * printer.
     */
    public BluetoothPrinterService(boolean order) {
        sOrder = order;
    }

    /**
     * Chooses the order printer only when the stored print type is ORDERS.
     */
    public BluetoothPrinterService() {
        sOrder = PrefUtils.getPrintType() == TypePrint.ORDERS;
    }

    /**
     * Below API 31 this returns at once. Each check runs before the user has answered any earlier
     * request, so a device lacking every permission gets three request calls with the same request
     * code: all three permissions first, then scan and advertise again on their own.
     */
    public static void initAndroid12Permissions(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < 31) return;

        if (ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_CONNECT") != 0) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_ADVERTISE",
                            "android.permission.BLUETOOTH_SCAN"},
                    requestCode);
        }

        if (ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_SCAN") != 0) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.BLUETOOTH_SCAN"},
                    requestCode);
        }

        if (ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_ADVERTISE") != 0) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.BLUETOOTH_ADVERTISE"},
                    requestCode);
        }
    }


    /**
     * Gives BIG48 once prepareBluetooth has chosen a wide-paper model in this run, and SMALL32
     * otherwise, including before any print job has run.
     */
    public PrinterUtils.USBtype CheckSizeOfPaper() {
        if (big)
            return PrinterUtils.USBtype.BIG48;
        else
            return PrinterUtils.USBtype.SMALL32;
    }

    public Context getContext() {
        return App.getContext();
    }


    /**
     * Returns true only when a default adapter exists and is enabled; a null adapter means the
     * device has no Bluetooth.
     */
    public static boolean isBt() {
        BluetoothAdapter mySSID = BluetoothAdapter.getDefaultAdapter();

        if (mySSID != null) {
            if (mySSID.isEnabled()) {
                return true;
            }
        }
        return false;


    }

    /**
     * Each call starts a new PrintingTask with a copy of the lines. If execute throws, the method
     * calls itself, and it gives up once counter falls below zero. Starting from 500, that is the
     * first call plus 500 retries, and the 501st failure returns.
     */
    @Override
    public void print(List<String> toPrintBill) {
        PrefUtils.isFiskal();

        try {
            new PrintingTask().execute(toPrintBill.toArray(new String[toPrintBill.size()]));
        } catch (Exception ex) {
            if (--counter < 0)
                return;

            print(toPrintBill);
        }

        counter = 500;
    }

    /**
     * Only printCheck sets this. doInBackground uses it for the preparation-failure toast, so a
     * job started through print() on a fresh instance shows no such toast.
     */
    private Activity mActivity;

    /**
     * Builds a one-line test page from the localized string with accents removed and sends it
     * through the normal print path. Because the job has one line, a failure returns a one-element
     * array and onPostExecute offers no retry.
     */
    @Override
    public void printCheck(Activity activity) {
        mActivity = activity;

        String txt = PrinterUtils.removeAccentsOld(activity.getString(R.string.printer_service_test));

        List<String> list = new ArrayList<>();
        // Runs while the list is still empty, so the checksum covers the string "[]".
        lastByte(list);
        list.add(txt);
        print(list);
    }

    /**
     * XORs every byte of the list's toString() text, in the platform default charset, into one
     * byte. For an empty list that text is "[]", which gives 0x5B ^ 0x5D = 0x06.
     */
    private void lastByte(List<String> list) {
        String pom = "" + list;
        byte[] pomByte = pom.getBytes();
        byte res = 0;
        for (int i = 0; i < pomByte.length; i++) {
            res ^= pomByte[i];
        }
        mByte = res;
    }

    /**
     * Returns true only when the bill printer type preference is Bluetooth, the adapter exists and
     * is enabled, and some bonded device's name contains "STAR". It returns at the first such
     * device.
     */
    public static boolean isitStart() {

        BluetoothAdapter mySSID = BluetoothAdapter.getDefaultAdapter();

        // Bluetooth tlačiareň
        if (PrefUtils.getPrinterTypeBills() == PrinterType.BLUETOOTH) {


            if (mySSID != null) {

                if (mySSID.isEnabled()) {


                    Set<BluetoothDevice> pairedDevices = mySSID.getBondedDevices();

                    if (pairedDevices.size() > 0) {
                        for (BluetoothDevice tmp : pairedDevices) {

                            if (tmp.getName().contains("STAR")) {
                                return true;
                            }
                        }

                    }

                }

            }


        }
        return false;
    }

    public static void setBTPin(String MAC, String pin) {


    }


    public static void setTime(Calendar cal) {


    }

    public static void setAnnouncment(String announcement) {


    }

    /**
     * One instance runs one job, and its fields hold that job's adapter, device, UUID, socket and
     * streams. As an inner class it reads the service's mActivity and the static sOrder. The
     * result is null or a one-element array after success, and the original lines after failure.
     */
    private class PrintingTask extends AsyncTask<String, Void, String[]> {
        private BluetoothAdapter mBtAdapter;
        private BluetoothSocket mBtSocket;
        private OutputStream mOutputStream;
        private InputStream mInputStream;
        private UUID mUUID;
        private boolean Bowa;

        private BluetoothDevice mBtDevice;
        private int mBtState;
        /**
         * Replaced with a fresh buffer on each connection attempt; the printer bytes themselves go
         * to mOutputStream.
         */
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        PrintingTask() {
        }

        /**
         * Writes one byte, the low 8 bits of the int, straight to the socket stream. Like the
         * other overloads, it catches the IOException and prints its stack trace, so a failed
         * write does not reach the caller's catch blocks.
         */
        void appendLineToStream(int buffer) {
            try {
                mOutputStream.write(buffer);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Writes the whole array to the socket stream.
         */
        void appendLineToStream(byte[] buffer) {
            try {
                mOutputStream.write(buffer);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Writes second bytes starting at offset first; every caller here passes 0 and the full
         * array length.
         */
        void appendLineToStream(byte[] buffer, int first, int second) {
            try {
                mOutputStream.write(buffer, first, second);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        /**
         * The dialog appears only when the failed job had at least two lines. A one-line test page
         * that failed comes back with length 1, just like the success marker, and shows nothing.
         */
        @Override
        protected void onPostExecute(final String[] result) {
            super.onPostExecute(result);

            // A returned array with more than one line means printing failed; offer the user another attempt
            if (result != null && result.length > 1) {
                final Activity activity;
                // Takes the running PexesoActivity unless the app is in basic mode, where the
                // calculator's context is cast to an Activity instead.
                if (!PrefUtils.isBasic()) {
                    activity = PexesoActivity.getRunningInstance();
                } else activity = (CalculatorActivity) CalculatorActivity.getContext();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No retry dialog is shown when bills are set to be sent by email.
                        if (!PrefUtils.isSendBillToEmail()) {
                            // Any exception while building or showing the dialog is swallowed so
                            // the callback cannot crash the UI thread.
                            try {
                                new MaterialDialog.Builder(activity)
                                        .title(R.string.print_fail)
                                        .content(R.string.try_again_print)
                                        .positiveText(R.string.ok)
                                        .negativeText(R.string.no)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                // Resends the array that failed through a new task.
                                                // That task uses the current sOrder and this
                                                // service's mActivity. The resume path may already
                                                // have stripped the leading "2" or "3" from some
                                                // elements in place.
                                                new PrintingTask().execute(result);
                                            }
                                        })
                                        .show();
                            } catch (Exception ex) {

                            }
                        }
                    }
                });
            }
        }

        /**
         * Runs on a worker thread. It chooses a device, connects, streams the lines and trailing
         * commands, and always closes the streams and socket in finally. Any exception ends in the
         * outer catch, which returns the input lines as the failure signal.
         */
        @Override
        protected String[] doInBackground(String... toPrintBill) {

            try {
                // The lock is taken inside the try so the finally block's unlock pairs with it.
                mPrintLock.lock();
                for (String pom : toPrintBill) Log.d("toPrintBill", pom);

                if (PrefUtils.isPrintCustomQrCode()) {
                    EscPosPrinterCommands2.bitmapToBytes(PrinterQR.createBitmapQr(PrefUtils.getEncodeCustomBillQrText()));
                }

                // A null adapter here makes prepareBluetooth return NO_BLUETOOTH.
                mBtAdapter = BluetoothAdapter.getDefaultAdapter();

                // Besides the status code, this sets mBtDevice and mUUID, which the socket
                // creation below needs.
                mBtState = prepareBluetooth();
                if (mBtState != OK) {
                    // tell the user why the printer could not be prepared
                    if (mActivity != null && !mActivity.isFinishing()) {
                        // The toast must be shown on the UI thread. mBtState is read inside the
                        // runnable, after this method has moved on.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // OK cannot reach this switch, and BOWA falls through to the
                                // default text.
                                int txt = 0;
                                switch (mBtState) {
                                    case NO_BLUETOOTH:
                                        txt = R.string.no_bluetooth_detected;
                                        break;
                                    case NO_PAIRED_DEVICES:
                                        txt = R.string.error_no_paired_devices;
                                        break;
                                    case PRINTER_NOT_FOUND:
                                        txt = R.string.error_no_printer_chosen;
                                        break;
                                    case USER_ASKED:
                                        txt = R.string.error_bluetooth_not_enabled;
                                        break;
                                    default:
                                        txt = R.string.error_test_print;
                                }
                                Toast.makeText(mActivity, txt, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    // Jumps to the outer catch, which returns the lines so onPostExecute can offer
                    // another attempt.
                    throw new Exception();

                } else {
                    // Up to ten attempts. Each tries a secure socket for mUUID after a 1 s pause
                    // and, if that throws, an insecure socket after 2 s more. When both fail, it
                    // waits another 2 s and clears the socket, so ten failed rounds cost at least
                    // 50 s plus connect timeouts.
                    for (int i = 0; i < 10; i++) {
                        try {
                            mBtSocket = mBtDevice.createRfcommSocketToServiceRecord(mUUID);//creates secure outgoing connecetion with BT device using UUID

                            // Discovery is cancelled before connecting because an active scan
                            // slows RFCOMM connections.
                            mBtAdapter.cancelDiscovery();

                            Thread.sleep(1000);
                            // connect() blocks until it succeeds or throws; a throw moves to the
                            // fallback socket below.
                            mBtSocket.connect();
                            outputStream = new ByteArrayOutputStream();
                            Logger.log("successful bluetooth connection on " + (i + 1) + ". time");
                            break;
                        } catch (Exception e3) {
                            Logger.log(e3);

                            try {


                                mBtSocket = mBtDevice.createRfcommSocketToServiceRecord(mUUID);//creates secure outgoing connecetion with BT device using UUID
                                // Reflection reaches BluetoothDevice's hidden
                                // createInsecureRfcommSocket(int) with channel 1, which skips the
                                // service lookup by UUID. It replaces the socket created on the
                                // line above before that one is connected.
                                mBtSocket = (BluetoothSocket) mBtDevice.getClass().getMethod("createInsecureRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBtDevice, new Object[]{Integer.valueOf(1)});

                                mBtAdapter.cancelDiscovery();

                                Thread.sleep(2000);


                                outputStream = new ByteArrayOutputStream();
                                mBtSocket.connect();

                                Logger.log("successful bluetooth connection on " + (i + 1) + ". time");
                                break;
                            } catch (Exception e2) {
                                Logger.log(e2.toString() + " kolo pokusu: " + i);
                                try {
                                    Thread.sleep(2000);
                                    mBtSocket.close();
                                } catch (Exception ex) {
                                    Logger.log(ex);
                                }
                                // A null socket marks the round as failed. If all ten rounds fail,
                                // it is still null for the check below.
                                mBtSocket = null;
                            }

                        }

                    }
                    // Ten failed rounds show this toast through the running PexesoActivity whether
                    // or not mActivity is set. Any exception, such as no running instance, is
                    // swallowed before the job is failed.
                    if (mBtSocket == null) {

                        try {
                            PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PexesoActivity.getRunningInstance(), R.string.error_no_paired_devices, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception ex) {

                        }
                        throw new Exception();
                    }

                    // number of lines already sent, used to resume after a write failure
                    int i = 0;
                    try {
                        // Both streams come from the connected socket, and the finally block
                        // closes them.
                        mOutputStream = mBtSocket.getOutputStream();
                        mInputStream = mBtSocket.getInputStream();
                        StringBuilder sb = new StringBuilder();
                        // The joined text is only written to the log.
                        for (String pom : toPrintBill) sb.append(pom).append("\n");

                        // Sent with a trailing 0x07 after the body, but only when
                        // Printer.getPrinter() returns true.
                        byte[] cmd = new byte[]{0x1b, 'p', '\0', 0x19, 0x64};
                        byte[] buffer = {29, 86, 0, 0};
                        Logger.log(sb.toString());
                        // Decided by the bill printer's name even for order jobs.
                        if (!PrefUtils.getBtNameBill().contains("STAR"))
                            appendLineToStream(PrinterUtils.PrinterCommands.SELECT_CYRILLIC_CHARACTER_CODE_TABLE);

                        byte[] buffer2 = {0x1D, 'V', 0, 0};

                        // The copy overwrites all four bytes of buffer2 with buffer, so after
                        // setting index 2 the sequence is {29, 86, 'B', 0}. This is what gets sent
                        // where the cut preferences allow it and for the sentinel line.
                        System.arraycopy(buffer, 0, buffer2, 0, buffer2.length);
                        buffer2[2] = 'B';

                        // The logo bytes come from the stored image path and are written before
                        // any text. Any failure here is rethrown and fails the whole job.
                        if (PrefUtils.printLogo()) {
                            try {
                                ImagePrinter printer = new ImagePrinter();
                                byte[] finalImage = printer.prepareImage(PrefUtils.getLogoPath());
                                appendLineToStream(finalImage);

                            } catch (Exception ex) {
                                throw ex;
                            }

                        }

                        // Per-line rules: markers "a1", "a0" and "VB" are skipped. A leading "2"
                        // (but not "21") selects font B and is removed, and a leading "3" is then
                        // removed. A "siyeddj" prefix selects the size command and is removed. For
                        // example, "2siyeddjTOTAL" prints "TOTAL" in font B at that size, and
                        // "23x" prints "x".
                        for (String str : toPrintBill) {

                            try {

                                // Skipped lines write nothing. Empty lines are also skipped when
                                // the bill printer's name contains "STAR".
                                if (str.equals("a1") || str.equals("a0") || str.equals("VB") || (PrefUtils.getBtNameBill().contains("STAR") && str.equals(""))) {
                                } else {

                                    if (str.startsWith("2") && !str.startsWith("21")) {
                                        appendLineToStream(PrinterUtils.PrinterCommands.SELECT_FONT_B, 0, PrinterUtils.PrinterCommands.SELECT_FONT_B.length);
                                        str = str.substring(1);
                                    } else {
                                        appendLineToStream(PrinterUtils.PrinterCommands.SELECT_FONT_A, 0, PrinterUtils.PrinterCommands.SELECT_FONT_A.length);
                                    }
                                    if (str.startsWith("3")) {
                                        str = str.substring(1);
                                    }
                                    if (str.startsWith("siyeddj")) {
                                        str = str.substring(7);
                                        appendLineToStream(PrinterUtils.PrinterCommands.SELECT_SIZE, 0, PrinterUtils.PrinterCommands.SELECT_SIZE.length);
                                    } else {
                                        appendLineToStream(PrinterUtils.PrinterCommands.SELECT_SIZE_DEFAULT, 0, PrinterUtils.PrinterCommands.SELECT_SIZE_DEFAULT.length);
                                    }
                                    // This sentinel line prints no text. It sends three raw bytes
                                    // when the printer for the current print type has "STAR" in
                                    // its name, and the buffer2 sequence otherwise.
                                    if (str.equals("blablablabla")) {

                                        if ((PrefUtils.getPrintType() == TypePrint.BILL && PrefUtils.getBtNameBill().contains("STAR")) || (PrefUtils.getPrintType() == TypePrint.ORDERS && PrefUtils.getBtNameOrder().contains("STAR"))) {
                                            appendLineToStream(0x1B);
                                            appendLineToStream(0x64);
                                            appendLineToStream(0x03);
                                        } else
                                            appendLineToStream(buffer2, 0, buffer2.length);
                                    } else {

                                        // Pacing by job size: jobs under five lines sleep 1 s
                                        // before and after each line, so a one-line test page
                                        // waits 2 s. Longer jobs sleep 10 ms before each line.
                                        // Interrupts are ignored.
                                        if (toPrintBill.length < 5) {
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                            }
                                        } else {
                                            try {
                                                Thread.sleep(10);
                                            } catch (InterruptedException e) {
                                            }
                                        }

                                        // The text and its newline are encoded with the charset
                                        // from preferences; a line ending in "\n" would feed
                                        // twice.
                                        appendLineToStream(str.getBytes(PrefUtils.getCharsetCharset()), 0, str.getBytes(PrefUtils.getCharsetCharset()).length);
                                        appendLineToStream("\n".getBytes(PrefUtils.getCharsetCharset()), 0, "\n".getBytes(PrefUtils.getCharsetCharset()).length);

                                        // Counts only lines written as text, not skipped markers
                                        // or the sentinel. The resume path uses it as its starting
                                        // index into toPrintBill.
                                        i++;
                                        if (toPrintBill.length < 5) {
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                throw e;
                            }
                        }


                        // Appends a QR bitmap built from PrinterQR's last price after the body.
                        if (PrefUtils.isEncodePriceToBillQr()) {
                            byte[] bmp = EscPosPrinterCommands2.bitmapToBytes(PrinterQR.createBitmapQr(PrinterQR.getLastPrice()));
                            appendLineToStream(bmp);
                        }
                        // printQRCode writes straight to the socket stream, and five newlines then
                        // follow it.
                        if (PrefUtils.isPrintCustomQrCode()) {
                            EscPosPrinterCommands2.printQRCode(mOutputStream, 50, "TEEEEEEEEST", 16);
                            for (int i2 = 0; i2 < 5; i2++) {
                                appendLineToStream("\n".getBytes(PrefUtils.getCharsetCharset()), 0, "\n".getBytes(PrefUtils.getCharsetCharset()).length);
                            }
                        }
                        if (Printer.getPrinter()) {
                            appendLineToStream(cmd);
                            appendLineToStream(0x07);
                        }


                        // Three extra bytes go at the end when the printer for the current print
                        // type has "STAR" in its name.
                        if ((PrefUtils.getPrintType() == TypePrint.BILL && PrefUtils.getBtNameBill().contains("STAR")) || (PrefUtils.getPrintType() == TypePrint.ORDERS && PrefUtils.getBtNameOrder().contains("STAR"))) {
                            appendLineToStream(27);
                            appendLineToStream(100);
                            appendLineToStream(0x03);
                        }


                        // Sent only for bill printers whose name lacks "STAR". It uses the bill
                        // cut preference when Printer.getPrinter() is true and the order cut
                        // preference otherwise.
                        if (!PrefUtils.getBtNameBill().contains("STAR")) {
                            if ((Printer.getPrinter() && PrefUtils.getPrinterCutBill()) || (!Printer.getPrinter() && PrefUtils.getPrinterCutOrder())) {
                                appendLineToStream(buffer2, 0, buffer2.length);

                            }
                        }


                        // Bill jobs to this named model also open a separate connection through
                        // the thermal printer SDK's PrinterManager to pulse both drawers. Each
                        // PrinterException is ignored on its own, so a failed connect still lets
                        // both openDrawer calls run.
                        if (PrefUtils.getPrintType() == TypePrint.BILL && PrefUtils.getBtNameBill().contains("RP-D10")) {

                            PrinterManager n = new PrinterManager();

                            try {
                                n.connect(295, mBtDevice.getAddress(), true);
                            } catch (PrinterException ex) {

                            }

                            try {
                                n.openDrawer(DrawerNum.DRAWER_1, PulseWidth.ON_OFF_TIME_400);

                            } catch (PrinterException ex) {

                            }

                            try {
                                n.openDrawer(DrawerNum.DRAWER_2, PulseWidth.ON_OFF_TIME_400);
                            } catch (PrinterException ex) {

                            }


                        }


                    } catch (IOException e4) {
                        // reconnect and send the lines that were not printed yet
                        try {
                            // A single reconnect with a secure socket. Any exception here is
                            // swallowed, so the next lines run on whatever socket this left.
                            mBtSocket = mBtDevice.createRfcommSocketToServiceRecord(mUUID);
                            mBtAdapter.cancelDiscovery();
                            Thread.sleep(1000);
                            outputStream = new ByteArrayOutputStream();
                            mBtSocket.connect();
                        } catch (Exception ex) {

                        }

                        mOutputStream = mBtSocket.getOutputStream();
                        mInputStream = mBtSocket.getInputStream();
                        StringBuilder sb = new StringBuilder();
                        for (String pom : toPrintBill) sb.append(pom).append("\n");

                        byte[] cmd = new byte[]{0x1b, 'p', '\0', 0x19, 0x64};
                        Logger.log(sb.toString());
                        if (!PrefUtils.getBtNameBill().contains("STAR"))
                            appendLineToStream(PrinterUtils.PrinterCommands.SELECT_CYRILLIC_CHARACTER_CODE_TABLE);

                        // Resumes at index i with simpler rules than the main loop. Only a leading
                        // "2" (with no "21" exception) and a leading "3" are handled, there are no
                        // size commands, sentinel handling or pacing, and the stripped text is
                        // stored back into toPrintBill.
                        for (int j = i; j < toPrintBill.length; j++) {
                            if (!toPrintBill[j].equals("a1") && !toPrintBill[j].equals("a0") && !toPrintBill[j].equals("VB")) {
                                if (toPrintBill[j].startsWith("2")) {
                                    appendLineToStream(PrinterUtils.PrinterCommands.SELECT_FONT_B, 0, PrinterUtils.PrinterCommands.SELECT_FONT_B.length);
                                    toPrintBill[j] = toPrintBill[j].substring(1);
                                } else {
                                    appendLineToStream(PrinterUtils.PrinterCommands.SELECT_FONT_A, 0, PrinterUtils.PrinterCommands.SELECT_FONT_A.length);
                                }
                                if (toPrintBill[j].startsWith("3")) {
                                    toPrintBill[j] = toPrintBill[j].substring(1);
                                }
                                appendLineToStream(toPrintBill[j].getBytes(PrefUtils.getCharsetCharset()), 0, toPrintBill[j].getBytes(PrefUtils.getCharsetCharset()).length);
                                appendLineToStream("\n".getBytes(PrefUtils.getCharsetCharset()), 0, "\n".getBytes(PrefUtils.getCharsetCharset()).length);
                            }
                        }

                        if (PrefUtils.isEncodePriceToBillQr()) {
                            byte[] bmp = EscPosPrinterCommands2.bitmapToBytes(PrinterQR.createBitmapQr(PrinterQR.getLastPrice()));
                            appendLineToStream(bmp);
                        }
                        if (PrefUtils.isPrintCustomQrCode()) {
                            EscPosPrinterCommands2.printQRCode(mOutputStream, 50, "TEEEEEEEEST", 16);
                            for (int i2 = 0; i2 < 5; i2++) {
                                appendLineToStream("\n".getBytes(PrefUtils.getCharsetCharset()), 0, "\n".getBytes(PrefUtils.getCharsetCharset()).length);
                            }
                        }
                        if (Printer.getPrinter()) {
                            appendLineToStream(cmd);
                            appendLineToStream(0x07);
                        }

                        if ((PrefUtils.getPrintType() == TypePrint.BILL && PrefUtils.getBtNameBill().contains("STAR")) || (PrefUtils.getPrintType() == TypePrint.ORDERS && PrefUtils.getBtNameOrder().contains("STAR"))) {
                            appendLineToStream(27);
                            appendLineToStream(100);
                            appendLineToStream(0x03);
                        }

                        byte[] buffer = {29, 86, 0, 0};
                        byte[] buffer2 = {0x1D, 'V', 0, 0};
                        System.arraycopy(buffer, 0, buffer2, 0, buffer2.length);
                        buffer2[2] = 'B';
                        // Here the buffer2 sequence is sent unconditionally, without checking the
                        // name or cut preferences.
                        appendLineToStream(buffer2, 0, buffer2.length);

                        // The same drawer pulse as above, but a failure in connect or the first
                        // drawer skips the rest.
                        if (PrefUtils.getPrintType() == TypePrint.BILL && PrefUtils.getBtNameBill().contains("RP-D10")) {
                            PrinterManager n = new PrinterManager();
                            try {
                                n.connect(295, mBtDevice.getAddress(), true);
                                n.openDrawer(DrawerNum.DRAWER_1, PulseWidth.ON_OFF_TIME_400);
                                n.openDrawer(DrawerNum.DRAWER_2, PulseWidth.ON_OFF_TIME_400);
                            } catch (PrinterException ex) {

                            }
                        }

                        // null marks success from the resume path; onPostExecute does nothing with
                        // it.
                        return null;
                    } catch (Exception e7) {
                        // Rethrown to the outer catch, which turns it into the failure result.
                        throw e7;
                    }


                    // Success from the main path is a one-element array, whose length keeps
                    // onPostExecute from showing the retry dialog.
                    return new String[1];
                }
            } catch (Exception e) {
                // Returning the input lines tells onPostExecute that the job failed and lets it
                // resend the same array.
                return toPrintBill;
            } finally {
                // Runs after every job, success or failure. Each flush and close has its own try,
                // so a null stream or socket, as after a preparation failure, does not stop the
                // next step or the unlock.
                try {
                    mOutputStream.flush();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                try {
                    mOutputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    mInputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    mBtSocket.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The lock is released only after the socket is closed, so the next job cannot
                // connect while this one still holds the device.
                mPrintLock.unlock();
                // Reads the current print type preference rather than sOrder before starting the
                // second printer for orders.
                if (PrefUtils.getPrintType() == TypePrint.ORDERS) {
                    BillingUtils.startSecondPrinterOrder();
                }
                mPop.checkIngenicoPayments();


            }
        }


        /**
         * Walks the bonded devices in set order. When a bill or order printer name is configured
         * for the current mode, only an exact name match is accepted and every other device is
         * skipped. The fallback name list below applies only when that name is empty, and the
         * first match wins.
         */
        private int prepareBluetooth() {
            big = false;
            if (mBtAdapter == null) {
                return NO_BLUETOOTH;
            } else {
                if (mBtAdapter.isEnabled()) {

                    Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();

                    if (pairedDevices.size() > 0) {
                        for (BluetoothDevice tmp : pairedDevices) {
                            if (!sOrder) {
                                // nastaven defaultní bill tiskárna
                                if (!PrefUtils.getBtNameBill().equals("")) {
                                    if (PrefUtils.getBtNameBill().equals(tmp.getName())) {
                                        mBtDevice = tmp;
                                        mUUID = java.util.UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

                                        // A configured bill printer whose name contains "STAR"
                                        // also records that in btPrinter and keeps the narrow
                                        // paper width.
                                        if (tmp.getName().contains("STAR")) {
                                            btPrinter = "STAR";
                                            mBtDevice = tmp;
                                            mUUID = java.util.UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                                            big = false;
                                        }

                                        if (tmp.getName().contains("RP-D10")) {
                                            big = true;
                                        }

                                        Bowa = false;
                                        return OK;
                                    }
                                    // Skips the fallback list, so a configured name that matches
                                    // no bonded device ends in PRINTER_NOT_FOUND.
                                    continue;
                                }
                            } else {
                                String orderName = PrefUtils.getBtNameOrder();
                                if (!orderName.equals("")) {

                                    // This check runs for every device visited before the match,
                                    // so in order mode big becomes true if any earlier bonded
                                    // device has this model name.
                                    if (tmp.getName().contains("RP-D10")) {
                                        big = true;
                                    }

                                    if (orderName.equals(tmp.getName())) {
                                        mBtDevice = tmp;
                                        mUUID = java.util.UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                                        Bowa = false;
                                        return OK;
                                    }
                                    continue;
                                }
                            }


                            // Fallback without a configured name: exact names first, then the
                            // substring categories below.
                            if ("RPP02N".equals(tmp.getName())) {
                                mBtDevice = tmp;
                                mUUID = java.util.UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                                Bowa = false;
                                return OK;
                            } else if ("Gprinter".equals(tmp.getName())) {
                                mBtDevice = tmp;
                                mUUID = java.util.UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                                Bowa = false;
                                return OK;
                            } else {


                                // Sorts the name into one category, checked as MPT, then Gprinter,
                                // then SPP, so a name containing several takes the first.
                                String name = "";
                                if (tmp.getName().contains("MPT")) {
                                    name = "MPT";

                                } else if (tmp.getName().contains("Gprinter")) {
                                    name = "Gprinter";

                                } else if (tmp.getName().contains("SPP")) {
                                    name = "SPP";
                                }


                                if (tmp.getName().contains("STAR")) {
                                    mBtDevice = tmp;
                                    btPrinter = "STAR";
                                    mUUID = java.util.UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                                    Bowa = false;
                                    return OK;
                                } else if ("Gprinter".equals(name)) {
                                    mBtDevice = tmp;
                                    mUUID = java.util.UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                                    Bowa = false;
                                    return OK;

                                } else if ("SPP".equals(name)) {
                                    mBtDevice = tmp;
                                    mUUID = java.util.UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

                                    Bowa = false;
                                    return OK;
                                } else if ("MPT".equals(name)) {
                                    mBtDevice = tmp;
                                    mUUID = java.util.UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                                    Bowa = false;
                                    return OK;
                                } else if ("YOKO".equals(tmp.getName())) {
                                    mBtDevice = tmp;
                                    mUUID = java.util.UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

                                    Bowa = false;
                                    return OK;
                                } else if ("AB-320M".equals(tmp.getName())) {
                                    mBtDevice = tmp;
                                    // This model uses the first UUID the device advertises instead
                                    // of the fixed one.
                                    mUUID = tmp.getUuids()[0].getUuid();
                                    Bowa = false;
                                    return OK;
                                } else if ("TPG9000147".equals(tmp.getName())) {
                                    mBtDevice = tmp;
                                    mUUID = java.util.UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                                    // This device is selected but reported as BOWA, which
                                    // doInBackground treats as a failure.
                                    Bowa = true;
                                    return BOWA;
                                } else {
                                    // A device that matches nothing leaves the loop to try the
                                    // next bonded device.
                                    Bowa = false;
                                }
                            }
                        }
                        // Reached when the loop found no acceptable device.
                        return PRINTER_NOT_FOUND;
                    } else {
                        return NO_PAIRED_DEVICES;
                    }
                } else {
                    // Returned when the adapter exists but is turned off.
                    return USER_ASKED;
                }
            }
        }
    }


    /**
     * Returns bonded device names in set iteration order and refills cachedMacs with their
     * addresses in the same order, so index i in both refers to one device. On Android S and above
     * without connect permission, it requests the permissions and returns an empty array. Without
     * an enabled adapter it returns a one-element message array in place of names.
     */
    public static String[] getSSIDList2() {
        List<String> pozice = new ArrayList<>();

        BluetoothAdapter mySSID = BluetoothAdapter.getDefaultAdapter();

        if (mySSID != null) {

            if (mySSID.isEnabled()) {

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    if (ContextCompat.checkSelfPermission(PexesoActivity.getRunningInstance(), "android.permission.BLUETOOTH_CONNECT") == -1) {
                        initAndroid12Permissions(PexesoActivity.getRunningInstance(), 2454);
                        return new String[]{};
                    }
                }

                cachedMacs.clear();
                Set<BluetoothDevice> pairedDevices = mySSID.getBondedDevices();
                for (BluetoothDevice tmp : pairedDevices) {
                    pozice.add(tmp.getName());
                    cachedMacs.add(tmp.getAddress());

                }
                // Copies the collected names into an array sized to the bonded set.
                String[] finalArray = new String[pairedDevices.size()];
                for (int i = 0; i < pairedDevices.size(); i++) {
                    {
                        finalArray[i] = pozice.get(i);
                    }
                }
                return finalArray;


            } else {
                return new String[]{"Please turn on bluetooth"};
            }


        } else {
            return new String[]{"Please turn on bluetooth"};
        }

    }

    /**
     * Kept parallel to the name array from getSSIDList2. It is cleared and refilled on each
     * listing that reaches the bonded devices, and left as it was otherwise.
     */
    public static ArrayList<String> cachedMacs = new ArrayList<>();

    public static void setTiemJournal(String hour, String minut, char weekday) {


    }


    public static void getVat() {
    }

    public static void printExample() {

    }

    /**
     * Produces the GBK-encoded bytes of the text. The UTF-8 round trip before it leaves the string
     * content unchanged.
     */
    public static byte[] strTobytes(String pin) {
        byte[] result = null;
        try {
            // 编码
            byte[] res = pin.getBytes("utf-8");
            // 解码
            String content = new String(res, "utf-8");
            // 获得GBK编码格式的byte数组
            result = content.getBytes("gbk");
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Still null here, so callers get null when a charset is not supported.
            return result;
        }
    }

    public static void printReport(char period) {


    }

    public static void setDepositeInDraver(String buttonDepositeText, int numArticles, double inDraver, int year) {


    }

    public static void setImage(byte[] image) {


    }


    public static void setRepeatParagon() {
    }

}
