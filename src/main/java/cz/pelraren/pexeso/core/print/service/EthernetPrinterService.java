/*
 * Prints to a network printer by opening a TCP socket to the stored address on port 9100 and
 * writing command bytes and encoded text from AsyncTask background threads. print hands the lines
 * to PrintingTask, which turns leading markers into font and size commands. It also adds a logo
 * and drawer bytes depending on Printer.getPrinter(). On any failure it reconnects once and
 * resends the lines as plain text, then writes the closing sequence and shuts the socket.
 * printCheck checks the address and runs PrintingCheckTask, which prints a test string and reports
 * errors through DebugDialog or a toast.
 */
package cz.pelraren.pexeso.core.print.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.print.ImagePrinter;
import cz.pelraren.pexeso.core.print.Printer;
import cz.pelraren.pexeso.core.print.PrinterUtils;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

public class EthernetPrinterService implements PrinterService {

    /**
     * Set only by printCheck when an address is present. PrintingTask's retry-failure toast
     * appears only when this is non-null and not finishing, so jobs started before any check
     * report nothing on screen.
     */
    private Activity mActivity;
    private String mPrinterIp;

    public EthernetPrinterService(String ip) {
        // Not checked here. printCheck treats an empty address as missing, and a null one lands in
        // its catch, which shows the same enter-IP toast.
        mPrinterIp = ip;
    }

    @Override
    public void print(List<String> toPrint) {
        Log.i("HELP", "print...");
        // The list becomes the task's varargs array; print returns right after queuing.
        new PrintingTask(App.getContext()).execute(toPrint.toArray(new String[toPrint.size()]));
    }

    @Override
    public void printCheck(Activity context) {

        try {
            // An empty address shows the enter-IP dialog instead of connecting.
            if (mPrinterIp.isEmpty()) {
                DialogFragment newFragment = new DebugDialog(context, context.getString(R.string.printer_service_enter_ip));
                newFragment.show(context.getFragmentManager(), "dialog");
            } else {
                this.mActivity = context;
                new PrintingCheckTask(context)
                        .execute(App.getStr(R.string.printer_service_test));
            }
        } catch (Exception e) {
            // Catches any failure here, including a null address or the dialog failing to show.
            Toast.makeText(App.getContext(), R.string.printer_service_enter_ip, Toast.LENGTH_LONG).show();
        }
    }

    private class PrintingCheckTask extends AsyncTask<String, Void, Void> {

        Activity context;

        public PrintingCheckTask(Activity c) {
            this.context = c;
        }

        @Override
        protected Void doInBackground(final String... params) {

            try {
                Socket sock = new Socket();
                sock.bind(null);


                // Connect waits up to 4000 ms. A timeout or refusal throws IOException and ends in
                // the cannot-connect branch below.
                sock.connect((new InetSocketAddress(mPrinterIp, 9100)), 4000);

                OutputStream outputStream = sock.getOutputStream();

                outputStream.write(PrinterUtils.PrinterCommands.SELECT_CYRILLIC_CHARACTER_CODE_TABLE);

                if (PrefUtils.printLogo() == true) {
                    try {
                        outputStream.write(new ImagePrinter().prepareImage(PrefUtils.getLogoPath()));
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                for (String line : params) {
                    // Unlike PrintingTask, these two checks are independent: "2" (not "21")
                    // selects font A and "3" selects font B. Both can apply, e.g. "23Tax" writes
                    // font A, then font B, then "Tax".
                    if ((line.startsWith("2") && !line.startsWith("21"))) {
                        outputStream.write(PrinterUtils.PrinterCommands.SELECT_FONT_A);
                        line = line.substring(1);
                    }
                    if (line.startsWith("3")) {
                        outputStream.write(PrinterUtils.PrinterCommands.SELECT_FONT_B);
                        line = line.substring(1);
                    }
                    try {
                        // An IOException here, which includes an unsupported charset, makes it
                        // rewrite the line with default-charset bytes.
                        outputStream.write(line.getBytes("Cp852"));
                        outputStream.write(("\n").getBytes("Cp852"));
                    } catch (IOException e) {
                        outputStream.write(line.getBytes());
                        outputStream.write(("\n").getBytes());
                    }
                }

                outputStream.write("\n\n\n\n\n\n".getBytes());
                outputStream.write("\u001dV1".getBytes());
                sock.close();

            } catch (IOException e) {
                // A connection or write failure tries a dialog first. It falls back to a toast if
                // showing the dialog throws, and only logs if the toast fails too.
                try {
                    DialogFragment newFragment = new DebugDialog(context, context.getString(R.string.printer_service_cannot_connect));
                    newFragment.show(context.getFragmentManager(), "dialog");
                } catch (Exception e1) {
                    try {
                        Toast.makeText(App.getContext(), App.getStr(R.string.printer_service_cannot_connect), Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        Logger.logE(ex);
                    }
                }
            } catch (Exception e) {
                // Other exceptions show their own message through the same dialog-then-toast
                // fallback.
                try {
                    DialogFragment dialog = new DebugDialog(context, e.getMessage());
                    dialog.show(context.getFragmentManager(), "dialog");
                } catch (Exception e1) {
                    try {
                        Toast.makeText(App.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {

                    }
                }
            }
            return null;
        }

    }

    /**
     * Socket and stream are fields so the catch block can close them and reuse them for the retry
     * connection.
     */
    private class PrintingTask extends AsyncTask<String, Void, Void> {
        Socket sock;
        OutputStream output;

        Context mContext;

        public PrintingTask(Context c) {
            this.mContext = c;
        }

        @Override
        protected Void doInBackground(final String... params) {

            try {
                sock = new Socket();
                sock.bind(null);

                try {
                    // A failed connect is swallowed here. getOutputStream then throws on the
                    // unconnected socket, which sends control to the catch block's retry.
                    sock.connect(
                            (new InetSocketAddress(mPrinterIp, 9100)), 4000);
                } catch (IOException e) {

                }
                output = sock.getOutputStream();

                // Written before and after the lines only when Printer.getPrinter() is true.
                byte[] drawer = {
                        (byte) 27, (byte) 'p', (byte) 0, (byte) 0x19, (byte) 100,
                };

                output.write(PrinterUtils.PrinterCommands.SELECT_CYRILLIC_CHARACTER_CODE_TABLE);

                if (Printer.getPrinter()) {
                    output.write(drawer);
                }

                // Unlike the check task, the logo here also depends on Printer.getPrinter().
                if (PrefUtils.printLogo() == true && Printer.getPrinter()) {
                    try {
                        output.write(new ImagePrinter().prepareImage(PrefUtils.getLogoPath()));
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                for (String line : params) {
                    sock.setKeepAlive(true);
                    if ((line.equals("\u001Ba1"))) {

                    } else {
                        try {
                            // Every other line, empty ones included, first waits
                            // PrefUtils.getPrintDelay() milliseconds.
                            Thread.sleep(PrefUtils.getPrintDelay());
                        } catch (InterruptedException e) {

                        }
                        if (line.equals("blablablabla")) {
                            try {
                                output.write(("\u001DV1").getBytes(PrefUtils.getCharsetCharset()));
                            } catch (Exception e) {
                                output.write(("\u001DV1").getBytes());
                            }
                        } else if (line.isEmpty() == false) {
                            if (!line.startsWith("\u001Ba")) {
                                // A "2" (not "21") selects font B and is stripped; anything else
                                // selects font A. A "3" is then stripped with no font change, so
                                // "3Tax" prints "Tax" in font A.
                                if (line.startsWith("2") && !line.startsWith("21")) {
                                    output.write(PrinterUtils.PrinterCommands.SELECT_FONT_B);
                                    line = line.substring(1);
                                } else {
                                    output.write(PrinterUtils.PrinterCommands.SELECT_FONT_A);
                                }
                                if (line.startsWith("3")) {
                                    line = line.substring(1);
                                }
                                // A "siyeddj" prefix (7 characters) is removed and selects
                                // SELECT_SIZE; otherwise SELECT_SIZE_DEFAULT is sent, so every
                                // line resets the size.
                                if (line.startsWith("siyeddj")) {
                                    line = line.substring(7);
                                    output.write(PrinterUtils.PrinterCommands.SELECT_SIZE);
                                } else {
                                    output.write(PrinterUtils.PrinterCommands.SELECT_SIZE_DEFAULT);
                                }
                                // Lines starting with the localized print_total text get
                                // SELECT_SIZE after the size choice, even without the siyeddj
                                // prefix.
                                if (line.startsWith(App.getStr(R.string.print_total))) {
                                    output.write(PrinterUtils.PrinterCommands.SELECT_SIZE);
                                }
                                try {
                                    // If encoding with the configured charset throws, the line is
                                    // written with platform default bytes.
                                    output.write((line + "\n").getBytes(PrefUtils.getCharsetCharset()));
                                } catch (Exception e) {
                                    output.write((line + "\n").getBytes());
                                }
                            } else {
                                if (line.startsWith("2") && !line.startsWith("21")) {
                                    output.write(PrinterUtils.PrinterCommands.SELECT_FONT_B);
                                    line = line.substring(1);
                                } else {
                                    output.write(PrinterUtils.PrinterCommands.SELECT_FONT_A);
                                }
                                if (line.startsWith("3")) {
                                    line = line.substring(1);
                                }
                                if (line.startsWith("siyeddj")) {
                                    line = line.substring(7);
                                    output.write(PrinterUtils.PrinterCommands.SELECT_SIZE);
                                } else {
                                    output.write(PrinterUtils.PrinterCommands.SELECT_SIZE_DEFAULT);
                                }
                                if (line.startsWith(App.getStr(R.string.print_total))) {
                                    output.write(PrinterUtils.PrinterCommands.SELECT_SIZE);
                                }
                                try {
                                    output.write(line.getBytes(PrefUtils.getCharsetCharset()));
                                } catch (Exception e) {
                                    output.write(line.getBytes());
                                }
                            }
                        }
                    }
                }

                if (Printer.getPrinter()) {
                    output.write(drawer);
                }
                try {
                    output.write(("\n\n\n\n\n\n").getBytes(PrefUtils.getCharsetCharset()));
                } catch (Exception e) {
                    output.write(("\n\n\n\n\n\n").getBytes());
                }
            } catch (Exception e) {

                // Any failure in the main pass lands here, including the swallowed connect above.
                // The stream and socket are closed, each in its own try so one failure doesn't
                // skip the rest, and the whole job is resent on a new connection.
                Logger.logE(e);

                try {
                    output.flush();
                } catch (Exception e1) {
                    Logger.logE(e);
                }

                try {
                    output.close();
                } catch (Exception e1) {
                    Logger.logE(e);
                }

                try {
                    sock.close();
                } catch (Exception e1) {
                    Logger.logE(e);
                }

                // The retry resends every line as plain text. It writes no font or size commands,
                // no drawer bytes before the lines and no delay, and "2"/"3" prefixes and
                // "blablablabla" are written as-is.
                try {
                    sock = new Socket();
                    sock.bind(null);
                    sock.connect(
                            (new InetSocketAddress(mPrinterIp, 9100)), 4000);
                    output = sock.getOutputStream();

                    byte[] drawer = {
                            (byte) 27, (byte) 'p', (byte) 0, (byte) 0x19, (byte) 100,
                    };
                    output.write(PrinterUtils.PrinterCommands.SELECT_CYRILLIC_CHARACTER_CODE_TABLE);

                    if (PrefUtils.printLogo() == true && Printer.getPrinter()) {
                        try {
                            output.write(new ImagePrinter().prepareImage(PrefUtils.getLogoPath()));
                        } catch (Exception es) {
                            try {
                                es.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    for (String line : params) {
                        sock.setKeepAlive(true);
                        if ((line.equals("\u001Ba1")) || (line.isEmpty())) {

                        } else {

                            if (!line.startsWith("\u001Ba")) {
                                output.write((line + "\n").getBytes(PrefUtils.getCharsetCharset()));
                            } else {
                                output.write(line.getBytes(PrefUtils.getCharsetCharset()));
                            }
                        }
                    }
                    if (Printer.getPrinter()) {
                        output.write(drawer);
                    }
                    output.write(("\n\n\n\n\n\n").getBytes(PrefUtils.getCharsetCharset()));
                } catch (Exception es) {
                    // If the retry also fails, the first exception's message is toasted on
                    // mActivity's UI thread, when there is one.
                    try {
                        if (mActivity != null && !mActivity.isFinishing()) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mActivity, App.getStr(R.string.error_test_print) + " " + e.getLocalizedMessage(),
                                            Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    } catch (Exception ex) {

                    }
                }
            }
            if ((Printer.getPrinter() == true && PrefUtils.getPrinterCutBill() == true)
                    || (Printer.getPrinter() == false && PrefUtils.getPrinterCutOrder() == true)) {
                try {
                    output.write(("\u001DV1").getBytes(PrefUtils.getCharsetCharset()));
                } catch (Exception e) {
                    try {
                        output.write(("\u001DV1").getBytes());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }

            // Closing steps swallow their errors, since after the catch path output may be null or
            // already closed.
            try {
                output.flush();
            } catch (Exception e) {

            }

            try {
                output.close();
            } catch (Exception e) {

            }

            try {

                sock.close();
            } catch (Exception e) {

            }

            // Called after every run, whether printing succeeded or not.
            BillingUtils.startSecondPrinterOrder();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Decodes the string's default-charset bytes as image data. Returns null when decodeByteArray
     * cannot recognize the data or any exception is thrown.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = encodedString.getBytes();
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Shows R.string.printer_service_error followed by the given problem text. The OK handler is
     * empty, so pressing it just closes the dialog.
     */
    private class DebugDialog extends DialogFragment {

        String problem;
        Context context;

        public DebugDialog(Context c, String problem) {

            this.context = c;
            this.problem = problem;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(context.getString(R.string.printer_service_error) + problem)
                    .setPositiveButton(context.getString(R.string.printer_service_okay), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            return builder.create();
        }

    }
}
