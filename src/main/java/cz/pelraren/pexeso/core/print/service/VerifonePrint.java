/*
 * Sends text lines to a network receipt printer over a raw TCP socket in an AsyncTask.
 * doInBackground connects to the bills IP and port from preferences and writes code-page, init,
 * optional logo and line bytes, then a cut; on any exception it closes the stream and socket, and
 * afterwards it may start the second order printer. onPostExecute then writes GS V 1, flushes and
 * closes again, ignoring errors, and checks Ingenico payments. print and printCheck differ only in
 * the lines they pass.
 */
package cz.pelraren.pexeso.core.print.service;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.print.ImagePrinter;
import cz.pelraren.pexeso.core.print.PaymentTerminal.mPop;
import cz.pelraren.pexeso.core.print.Printer;
import cz.pelraren.pexeso.core.print.PrinterUtils;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.preference.TypePrint;
import cz.pelraren.shared.Logger;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

public class VerifonePrint implements PrinterService {
    private class PrintingTask extends AsyncTask<String, Void, Void>{
        /**
         * Kept as fields so onPostExecute can write the final cut and close the connection opened
         * in doInBackground.
         */
        Socket sock;
        OutputStream output;
        private Context mContext;

        public PrintingTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected Void doInBackground(String... strings) {
            try{
                sock = new Socket();
                sock.bind(null);
                // Connect gives up after 4000 ms; a non-numeric port makes parseInt throw, which
                // lands in the catch below.
                sock.connect(new InetSocketAddress(PrefUtils.getPrintBillsIP(), Integer.parseInt(PrefUtils.getPort())), 4000);
                sock.setKeepAlive(true);
                output = sock.getOutputStream();

                //Commands
                byte[] setCodePage = new byte[2];
                setCodePage[0] = 27;
                setCodePage[1] = 112;
                byte[] switchCodePage = PrinterUtils.PrinterCommands.SELECT_CYRILLIC_CHARACTER_CODE_TABLE;

                output.write(switchCodePage);
                // The two-byte setCodePage command is sent only when Printer.getPrinter() returns
                // true.
                if (Printer.getPrinter()) {
                    output.write(setCodePage);
                }

                byte[] init = {27, 64};
                byte[] eol = {10};
                byte[] cut = {0x1B,(byte)'i'};

                //Logo
                output.write(init);
                if (PrefUtils.printLogo()) {
                    try {
                        // A logo that fails to load prints a stack trace and is skipped, so the
                        // text still prints.
                        output.write(new ImagePrinter().prepareImage(PrefUtils.getLogoPath()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                //Print data
                for(String arg: strings){
                    // Each line is encoded with the platform default charset and followed by LF.
                    output.write(arg.getBytes());
                    output.write(eol);
                }
                //Cut and flush
                output.write(cut);
                output.flush();
            } catch (Exception ex) {
                Logger.logE(ex);
                // Each cleanup step has its own try, so a null stream after a failed connect does
                // not stop the socket close.
                try{
                    output.flush();
                } catch (Exception ex2){Logger.logE(ex);}
                try{
                    output.close();
                } catch (Exception ex2){Logger.logE(ex);}
                try{
                    sock.close();
                } catch (Exception ex2){Logger.logE(ex);}
            }
            // Runs whether or not printing succeeded.
            if (PrefUtils.getPrintType() == TypePrint.ORDERS){
                BillingUtils.startSecondPrinterOrder();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try{
                // Runs on the UI thread after doInBackground; every error here, including from a
                // connection already closed above, is ignored.
                output.write("\u001dV1".getBytes(PrefUtils.getCharsetCharset()));
            } catch (Exception ex){}

            try{
                output.flush();
            } catch (Exception ex){}
            try{
                output.close();
            } catch (Exception ex){}
            try{
                sock.close();
            } catch (Exception ex){}
            mPop.checkIngenicoPayments();
        }
    }

    @Override
    public void print(List<String> toPrint) {
        new PrintingTask(App.getContext()).execute(toPrint.toArray(new String[toPrint.size()]));
    }

    @Override
    public void printCheck(Activity activity) {
        new PrintingTask(App.getContext()).execute(
                App.getStr(R.string.printer_service_test)
        );
    }
}
