package cz.pelraren.pexeso.ui.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.backup.ExportFile;
import cz.pelraren.pexeso.core.backup.ExportUtils;
import cz.pelraren.pexeso.core.cache.CacheCallbacks;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.ComercialList;
import cz.pelraren.pexeso.core.interfaces.DJAcceptOrderInterface;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.scale.SerialListener;
import cz.pelraren.pexeso.core.utils.scale.SerialService;
import cz.pelraren.pexeso.core.utils.scale.SerialSocket;
import cz.pelraren.pexeso.core.utils.scale.TextUtil;
import cz.pelraren.pexeso.ui.adapter.BillsAdapter;
import cz.pelraren.pexeso.ui.adapter.JAC.JACMessageAdapter;
import cz.pelraren.pexeso.ui.adapter.SubBillsAdapter;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACAutorizationDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACOrderDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACPayDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACWaiterCallDialog;
import cz.pelraren.pexeso.ui.fragment.screen.OrdersFragment;
import cz.pelraren.pexeso.ui.fragment.settings.BackupPreferenceFragment;
import java.util.List;

/**
 * Activity that also acts as the USB serial client of SerialService: it receives the bound service
 * through ServiceConnection and the incoming bytes through SerialListener.
 */
public class PexesoActivity extends Hilt_PexesoActivity implements CacheCallbacks.AppCacheEventListener, KeyEvent.Callback, APICallListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, BillsAdapter.OnItemClick, SubBillsAdapter.OnItemClick, JACAutorizationDialog.JACAutorization, JACWaiterCallDialog.JACWaiterCall, JACOrderDialog.JACOrder, JACPayDialog.JACPay, JACMessageAdapter.OnItemClick, DJAcceptOrderInterface, ServiceConnection, SerialListener {
    public static Action action;
    public static Context context;

    private static ComercialList list;

    private MaterialDialog offlineDialog = null;
    private MaterialDialog trialEndDialog = null;



    String EXPORT_FORCE_PATH;
    //scale
    public static Boolean appendW = false;
    String currentWeight;

    private enum Connected  { False, Pending, True }


    private Connected connected;
    private boolean initialStart;
    private boolean hexEnabled;
    private boolean pendingNewline;
    private String newline;
    protected Fragment mRightPaneFragment;

    private SerialService service;


    private UsbSerialPort usbSerialPort;



    void status(String str) {
        SpannableStringBuilder spn = new SpannableStringBuilder(str+'\n');
        spn.setSpan(new ForegroundColorSpan(getResources().getColor( R.color.black)), 0, spn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Log.d("STATUS",str);
    }

    /**
     * selectedItemPosition indexes the driver list returned by the prober and must be below its
     * size, or get() throws. Only port 0 of that driver is used, at 9600 baud, 8 data bits, 1 stop
     * bit, no parity.
     */
    public void connect(int selectedItemPosition, Boolean fromStart) {

        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);

        if (availableDrivers.isEmpty()) {
            return;
        }
        UsbSerialDriver driver=null;

        driver=availableDrivers.get(selectedItemPosition);

        if (driver == null)
            return;
        if (driver.getPorts().size() < 0)
            return;
        usbSerialPort = driver.getPorts().get(0); // Most devices have just one port (port 0)
        UsbDeviceConnection usbConnection = usbManager.openDevice(driver.getDevice());
        // A permission request is made only when fromStart is null. The method then returns, so
        // connect() has to be called again after the grant.
        if (usbConnection == null && fromStart == null && !usbManager.hasPermission(driver.getDevice())) {
            int flags = 0;
            PendingIntent usbPermissionIntent = PendingIntent.getBroadcast(this,
                    0,new Intent("cz.pelraren.pexeso.GRANT_USB"),flags);
            usbManager.requestPermission(driver.getDevice(), usbPermissionIntent);
            return;
        }
        if (usbConnection == null) {
            if (!usbManager.hasPermission(driver.getDevice()))
                status("connection failed: permission denied");
            else
                status("connection failed: open failed");
            return;
        }

        // The state is set to Pending before the port is opened. Any exception in the block goes
        // to onSerialConnectError, including the one thrown when the service is not yet bound.
        connected = Connected.Pending;
        try {
            usbSerialPort.open(usbConnection);
            usbSerialPort.setParameters(9600, UsbSerialPort.DATABITS_8,1 , UsbSerialPort.PARITY_NONE);
            SerialSocket socket = new SerialSocket(getBaseContext(), usbConnection, usbSerialPort);
            service.connect(socket);
            onSerialConnect();
        } catch (Exception e) {
            onSerialConnectError(e);
        }
    }

    private void disconnect() {
        connected = Connected.False;
        service.disconnect();
        usbSerialPort = null;
    }

    public void send(int selectedItemPosition, String str) {
        // Only writes when the state is True; otherwise it just shows a toast.
        if(connected != Connected.True) {
            Toast.makeText(this, "not connected", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            String msg;
            byte[] data;
            // In hex mode, str must be hex text. It is parsed to bytes, the newline bytes are
            // appended as hex, and the whole string is parsed back into the bytes that are
            // written.
            if(hexEnabled) {
                StringBuilder sb = new StringBuilder();
                TextUtil.toHexString(sb, TextUtil.fromHexString(str));
                TextUtil.toHexString(sb, newline.getBytes());
                msg = sb.toString();
                data = TextUtil.fromHexString(msg);
            } else {
                msg = str ;
                data = (str + newline).getBytes();
            }
            Log.d("A",msg);
            service.write(data);
        } catch (Exception e) {
            status("write timeout: "+e.getMessage());
        }
    }

     static String byteToString(byte[] data) {
        try {
            return  new String(data,"US-ASCII");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void receive(byte[] data) {

        if(hexEnabled) {
            if(appendW) {
                currentWeight=currentWeight + byteToString(data);

                // Worked example: the accumulated text "  1.250kg" has 9 characters, "kg" is at
                // index 7, and substring(2, 7) gives "1.250". The text must contain "kg" with at
                // least 5 characters before it by the time it grows past 8 characters, or
                // substring throws.
                if(currentWeight.length()>8) {
                    final String  currentWeight2=currentWeight.substring(currentWeight.indexOf("kg")-5,currentWeight.indexOf("kg")).replace("..",".");
                    if(mRightPaneFragment instanceof OrdersFragment) {

                        // The fragment call is posted with runOnUiThread, so it runs on the main
                        // thread whichever thread delivers the serial data.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ((OrdersFragment) mRightPaneFragment).proccessOnDemandPrice(OrdersFragment.scaleItem,currentWeight2.replace(",",".").replace("kg","").replace("g",""));
                            }
                        });
                    }
                    Log.d("W",currentWeight);
                    // Once one weight has been read, the buffer and flag are reset and the port is
                    // closed, so every weighing needs a fresh connect().
                    currentWeight="";
                    appendW=false;
                    disconnect();
                }
            }
            // This check runs after the append step, so the chunk that sets appendW is not itself
            // added to currentWeight; accumulation starts with the next chunk.
            if(TextUtil.toHexString(data).contains("53"))
                appendW=true;
        } else {
            String msg = new String(data);
            // CRLF is folded to LF. pendingNewline records a CR at the end of a chunk, because its
            // LF may arrive in the next chunk.
            if(newline.equals("\r\n") && msg.length() > 0) {
                msg = msg.replace("\r\n", "\n");
                if(pendingNewline) {
                    msg.charAt(0);
                }
                pendingNewline = msg.charAt(msg.length() - 1) == '\r';
            }
            Log.d("A RESPONSE", TextUtil.toCaretString(msg, newline.length() != 0).toString());
        }
    }

    private void showOfflineDialog() {
        // The dialog cannot be cancelled, and OK closes the activity.
        offlineDialog = new MaterialDialog.Builder(this).title(R.string.offline_dialog_title).content(R.string.offline_dialog_content).cancelable(false).neutralText(R.string.ok).onNeutral((dialog, action) -> {
            dialog.dismiss();
            finish();
        }).show();
    }

    private void showTrialEndDialog(){
        // autoDismiss(false) keeps the dialog open after Buy opens the browser. Only Exit
        // dismisses it and finishes the activity.
        trialEndDialog= new MaterialDialog.Builder(this)
                .content(getString(R.string.licence_expired_message) +
                        "\n\nLicence: "+ PrefUtils.getLicenceKey()+
                        "\nHWID: "+PrefUtils.getFakeHwid())
                .title(R.string.licence_expired_title)
                .autoDismiss(false)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .positiveText(R.string.buy)
                .negativeText(R.string.exitApp)
                .autoDismiss(false)
                .canceledOnTouchOutside(false)
                .onNegative((dialog, action) -> {
                    dialog.dismiss();
                    finish();
                })
                .onPositive((dialog,action)->{
            Intent i=new Intent(Intent.ACTION_VIEW, Uri.parse("https://eshop.example/buy"));
            startActivity(i);
                })
                .show();
    }

    /**
     * The field is cleared after dismiss, so hiding twice or before showing does nothing.
     */
    private void hideOfflineDialog() {
        if (offlineDialog != null) {
            offlineDialog.dismiss();
            offlineDialog = null;
        }
    }

    private void hideTrialEndDialog() {
        if (trialEndDialog != null) {
            trialEndDialog.dismiss();
            trialEndDialog = null;
        }
    }

    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            // With no focused view, a fresh unattached View supplies the window token.
            if (view == null) {
                view = new View(activity);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            // ignore
        }
    }

    void initConnection() {

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The service field is set only here and cleared in onServiceDisconnected. connect(),
        // send() and disconnect() all dereference it.
        service = ((SerialService.SerialBinder) binder).getService();
        // Registers this activity as the listener that receives serial events.
        service.attach(this);
        if(initialStart) {
            initialStart = false;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }


    public static void makeProgress(){
    }

    public void CloneButtonProperties() {
    }

    /**
     * Export failures and any failure to show the result are swallowed.
     */
    class export extends Thread{
        @Override
        public void run() {
            try {
                ExportUtils.exportDB(null, PrefUtils.getExportDestination(), false,"");
            } catch (Exception e) {
            }

            try {
                PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(PexesoActivity.getRunningInstance(), R.string.backup_done, Toast.LENGTH_SHORT).show();
                        dismistakeProgress();

                    }
                });
            } catch (Exception | Error e) {
                // ignore
            }
            // No Runnable was passed to this Thread, so super.run() does nothing.
            super.run();
        }
    }


   class Export2 extends Thread{

        @Override
        public void run() {

            BackupPreferenceFragment.ExportDestination dest = PrefUtils.getExportDestination();
            // The destination is switched to EXTERNAL for the export and set back to the saved
            // value at the end of the try block.
            PrefUtils.setExportDestination(BackupPreferenceFragment.ExportDestination.EXTERNAL);
            try {
                if(PrefUtils.isBackupPartly()){
                    // Partial backup writes 40 separate archives, passing indices 0 to 39 to
                    // prepareEntities. The temp directory is cleaned after each one. An exception
                    // in one archive skips only that archive.
                    for(int i = 0; i<=39; i++) {

                        try {
                            ExportFile ef = new ExportFile();
                            ef.prepareTags();
                            ef.prepareEntities(i);
                            ef.preparePreferences(false);
                            ExportUtils.moveFileExter(
                                    ExportUtils.createZipFile(ExportUtils.writePlainBackup(ef)), true);
                            ExportUtils.cleanTmpDirectory();

                        } catch (Exception e) {
                        }catch (OutOfMemoryError error) {
                            Toast.makeText(context, "Error: out of memory", Toast.LENGTH_LONG).show();
                        }

                    }
                } else {
                    ExportUtils.exportDB(null, BackupPreferenceFragment.ExportDestination.EXTERNAL, false, EXPORT_FORCE_PATH);
                }

                // The monthly backup time is recorded only after the export steps return without
                // throwing.
                PrefUtils.setLastMonthlyBackupTime();
                toastMaker(App.getStr(R.string.export_successful));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismistakeProgress();
                        Toast.makeText(context, R.string.export_successful, Toast.LENGTH_LONG).show();
                    }
                });

                PrefUtils.setExportDestination(dest);
            } catch (Exception e) {
                toastMaker(getString(R.string.export_failed) +" "+e.getLocalizedMessage());
            }

            super.run();
        }
    }



}
