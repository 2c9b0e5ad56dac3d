/*
 * Sends text receipts to a USB-attached printer, and TSC label pages through a bound GpService.
 * print joins the lines and queues a PrintingTask. On a background thread the task calls
 * createConn to choose a device into the shared static mDevice, opens it and writes each line over
 * the first bulk OUT endpoint, with font and size commands chosen from line prefixes. It then
 * sends optional QR codes, feeds or a cut, closes the connection and, in finally, starts the
 * follow-up order and payment checks. The other helpers list, look up, classify or request
 * permission for attached devices, and most of them overwrite mDevice while they scan.
 */
package cz.pelraren.pexeso.core.print.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.widget.Toast;

import com.gprinter.aidl.GpService;
import com.microsoft.appcenter.crashes.Crashes;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.print.GPOS.EscCommand;
import cz.pelraren.pexeso.core.print.GPOS.TscCommand;
import cz.pelraren.pexeso.core.print.ImagePrinter;
import cz.pelraren.pexeso.core.print.PaymentTerminal.mPop;
import cz.pelraren.pexeso.core.print.Printer;
import cz.pelraren.pexeso.core.print.PrinterQR;
import cz.pelraren.pexeso.core.print.PrinterUtils;
import cz.pelraren.pexeso.core.utils.EscPosPrinterCommands2;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.preference.TypePrint;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.shared.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Most state is held in static fields, so every instance shares the selected device, the manager
 * and the open connection.
 */
public class USBPrinterService implements PrinterService {
    private static PendingIntent mPermissionIntent;
    private static UsbManager mUsbManager;
    /**
     * Shared selection written by nearly every scanning method; PrintingTask reads it right after
     * createConn, so a scan running at the same time in another method can change which device the
     * task writes to.
     */
    private static UsbDevice mDevice;
    /**
     * Assigned in PrintingTask on each print and closed there, on the success path and in its
     * catch blocks.
     */
    static UsbDeviceConnection connection;
    private static UsbDevice[] mDevices = new UsbDevice[3];
    GpService service;
    /**
     * Text for the label job; it must be non-null before the service connects, because
     * onServiceConnected splits it and only RemoteException is caught there.
     */
    String PrintData;
    /**
     * When bound, converts PrintData into one or more TSC pages and sends each page to the service
     * as soon as it fills.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stores the proxy in the outer field; the parameter named service shadows that field
            // inside this method.
            USBPrinterService.this.service = GpService.Stub
                    .asInterface(service);
            try {
                // Page setup sequence; it is repeated word for word after each full page below, so
                // a change here must be made in both places.
                TscCommand tsc = new TscCommand();
                tsc.addGap(0);
                tsc.addSize(  60, 60);

                tsc.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
                tsc.addReference(0, 0);
                tsc.addCls();

                // Vertical offset of the next text line in printer dots; every line moves it down
                // by 25.
                int y = 0;
                int j;
                for (String line : PrintData.split("\n")) {
                    tsc.addText(20, y, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                            TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, line);
                    y = y + 25;
                    // page is full, print it and start a new one
                    if (y >= 475) {
                        tsc.addPrint(1, 1);
                        // The command is built as a Vector of boxed Bytes; it is unboxed into a
                        // primitive array because Base64.encodeToString needs byte[].
                        Vector<Byte> list = tsc.getCommand();
                        Byte[] bytes = list.toArray(new Byte[list.size()]);
                        byte[] bs = new byte[bytes.length];
                        j = 0;
                        for (Byte b : bytes) {
                            bs[j++] = b;
                        }
                        String d = Base64.encodeToString(bs, Base64.DEFAULT);
                        // Sends the finished page as Base64 text, then starts a fresh command with
                        // the same setup so the next line lands at the top of a new page.
                        USBPrinterService.this.service.sendTscCommand(0, d);
                        tsc = new TscCommand();
                        tsc.addGap(0);
                        tsc.addSize(  60, 60);
                        tsc.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
                        tsc.addReference(0, 0);
                        tsc.addCls();
                        y = 0;
                    }
                }
                // The cutter is added only to the last page. That page is sent even when it holds
                // no text, for example when the line count is an exact multiple of 19.
                tsc.addCutter(EscCommand.ENABLE.ON);
                tsc.addPrint(1, 1);
                Vector<Byte> list = tsc.getCommand();
                Byte[] bytes = list.toArray(new Byte[list.size()]);
                byte[] bs = new byte[bytes.length];
                j = 0;
                for (Byte b : bytes) {
                    bs[j++] = b;
                }
                String d = Base64.encodeToString(bs, Base64.DEFAULT);
                USBPrinterService.this.service.sendTscCommand(0, d);
            } catch (RemoteException e) {
            }
        }
    };

    /**
     * Returns true when the USB manager reports no attached devices at all.
     */
    public static boolean checkIfUSBIsConnected() {
        HashMap<String, UsbDevice> deviceList;

        UsbManager manager = (UsbManager) App.getContext().getSystemService(Context.USB_SERVICE);

        deviceList = manager.getDeviceList();

        // The map is keyed by device name, so this lookup sets mDevice to the entry whose key is
        // exactly that literal, or to null.
        mDevice = deviceList.get("deviceName");

        return deviceList.isEmpty();
    }

    /**
     * Check permition of USB manager
     * @param base Base context flow
     * @param device Usb device
     * @return 0 error, 1 already allowed, 2 used broadcastReciever to get permision
     */
    public int hasConnectionPermition(Context base, UsbDevice device) {
        // Checks and, when needed, requests permission for one device; any exception from the
        // manager is reported to Crashes and mapped to 0.
        boolean b = false;

        UsbManager usbManager = (UsbManager) base.getSystemService(Context.USB_SERVICE);

        try {
            b = usbManager.hasPermission(device);
        } catch (Exception e) {
            Crashes.trackError(e);
            return 0;
        }

        if(!b) {
            try {
                // The request is asynchronous: returning 2 means the user's answer arrives later
                // as a broadcast with this action, which the caller must be listening for.
                usbManager.requestPermission(device, PendingIntent.getBroadcast(base, 0, new Intent("com.android.example.USB_PERMISSION"), 0));
                return 2;
            } catch (Exception e) {
                Crashes.trackError(e);
                return 0;
            }
        }
        return 1;
    }

    /**
     * Copies every attached device into a new list in HashMap iteration order, which is
     * unspecified; as a side effect it clears mDevice.
     */
    public List<UsbDevice> getDeviceList() {
        Iterator<UsbDevice> deviceIterator;
        mDevice = null;
        //get the USB manager
        UsbManager mUsbManager = (UsbManager) App.getContext().getSystemService(Context.USB_SERVICE);
        //collect all connected USB devices
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        deviceIterator = deviceList.values().iterator();
        List<UsbDevice> json = new ArrayList<>();

        while (deviceIterator.hasNext()) {
            json.add(deviceIterator.next());
        }

        return json;
    }

    /**
     * Returns the first attached device matching both ids, or null; it clears mDevice but does not
     * store the result there.
     */
    public UsbDevice getDevice(int vendorId, int productId) {
        Iterator<UsbDevice> deviceIterator;
        mDevice = null;
        //get the USB manager
        UsbManager mUsbManager = (UsbManager) App.getContext().getSystemService(Context.USB_SERVICE);
        //look for the device with the given vendor and product id
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        deviceIterator = deviceList.values().iterator();

        while (deviceIterator.hasNext()) {
            UsbDevice device = deviceIterator.next();
            if (device.getProductId() == productId && device.getVendorId() == vendorId) {
                return device;
            }
        }
        return null;
    }

    //method to create connection
    public void createConn() throws Exception, Error {
        HashMap<String, UsbDevice> deviceList;
        Iterator<UsbDevice> deviceIterator;
        // Cleared first so that mDevice stays null when nothing matches; PrintingTask then skips
        // printing. Despite its name, this method only selects a device and opens nothing.
        mDevice = null;
        //get the USB manager
        UsbManager mUsbManager = (UsbManager) App.getContext().getSystemService(Context.USB_SERVICE);
        //pick the first connected device that is a known printer
        deviceList = mUsbManager.getDeviceList();
        deviceIterator = deviceList.values().iterator();
        while (deviceIterator.hasNext()) {
            UsbDevice device = deviceIterator.next();
            // && binds tighter than ||, so each line is one vendor and product pair. The pair from
            // preferences is tested first, then the built-in pairs. With several matching devices
            // attached, the first in HashMap iteration order wins.
            if ((device.getVendorId() == PrefUtils.getVendorId()) && (device.getProductId() == PrefUtils.getProductID())
                    || (device.getVendorId() == 1155) && (device.getProductId() == 22339)
                    || (device.getVendorId() == 1155) && (device.getProductId() == 22336)
                    || (device.getVendorId() == 26728) && (device.getProductId() == 512)
                    || (device.getVendorId() == 3034) && (device.getProductId() == 46880)
                    || (device.getVendorId() == 1155) && (device.getProductId() == 30016)
                    || (device.getVendorId() == 1046) && (device.getProductId() == 20497)
                    || (device.getVendorId() == 1208) && (device.getProductId() == 3605)
                    || (device.getVendorId() == 4554) && (device.getProductId() == 554)
                    || (device.getProductId() == 8196) && (device.getVendorId() == 1003)
                    || (device.getVendorId() == 4292) && (device.getProductId() == 60016)
                    || (device.getVendorId() == 1208) && (device.getProductId() == 3616)
                    || (device.getVendorId() == 1561) && (device.getProductId() == 295)
                    || (device.getVendorId() == 38672) && (device.getProductId() == 30469)
                    || (device.getProductId() == 3034) && (device.getVendorId() == 337)
                    || (device.getProductId() == 85) && (device.getVendorId() == 1137)
                    || (device.getProductId() == 2) && (device.getVendorId() == 7358)
                    || (device.getProductId() == 26728) && (device.getVendorId() == 1280)
                    || (device.getProductId() == 1280) && (device.getVendorId() == 26728)

            ) {
                // Stops at the first match; later devices are not examined.
                mDevice = device;
                return;
            }
        }
    }

    /**
     * Walks the attached devices and requests permission for each one that lacks it, leaving
     * mDevice at the last device it visited.
     */
    public void haveIPermission() {
        HashMap<String, UsbDevice> deviceList;
        Iterator<UsbDevice> deviceIterator;
        //get the USB manager
        UsbManager mUsbManager = (UsbManager) App.getContext().getSystemService(Context.USB_SERVICE);
        deviceList = mUsbManager.getDeviceList();
        mDevice = deviceList.get("deviceName");
        deviceIterator = deviceList.values().iterator();
        while (deviceIterator.hasNext()) {
            UsbDevice device = deviceIterator.next();
            mDevice = device;
            // Reaching a device with one of these pairs ends the whole scan without a permission
            // request, so devices later in the iteration are not checked either.
            if ((device.getVendorId() == 1171) && (device.getProductId() == 34656)
                    || (device.getVendorId() == 4292) && (device.getProductId() == 60016)
                    || (device.getVendorId() == 1305) && (device.getProductId() == 23)
                    || (device.getVendorId() == 38672) && (device.getProductId() == 30469)
                    || (device.getProductId() == 3034) && (device.getVendorId() == 337)
                    || (device.getProductId() == 85) && (device.getVendorId() == 1137)
                    || (device.getProductId() == 2) && (device.getVendorId() == 7358)
                    || (device.getProductId() == 26728) && (device.getVendorId() == 1280)
                    || (device.getProductId() == 1280) && (device.getVendorId() == 26728)
            )
                return;
            // Permission is only requested here; the result is delivered through the intent that
            // PexesoActivity supplies.
            boolean b = mUsbManager.hasPermission(mDevice);
            if (!b) {
                PexesoActivity pexesoActivity = new PexesoActivity();
                pexesoActivity.UsbReciever();
                mUsbManager.requestPermission(mDevice, PexesoActivity.getmPermissionIntent());
            }
        }
    }

    /**
     * Queues one BowaTestPrint for every attached device whose product id is 24577 or whose vendor
     * id is 1027; either id alone is enough.
     */
    public void createConnBowa() {
        //get the USB manager
        UsbManager mUsbManager = (UsbManager) App.getContext().getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        mDevice = deviceList.get("deviceName");
        for (UsbDevice device : deviceList.values()) {
            mDevice = device;
            if ((mDevice.getProductId() == 24577) ||
                    (mDevice.getVendorId() == 1027)) {

                // The task runs createConn itself, which resets mDevice, so the test text goes to
                // whatever device createConn selects and not necessarily to this one.
                BowaTestPrint();
            }
        }
    }

    /**
     * Prints the fixed text below as a single line; with no newline in it, the split in
     * PrintingTask yields exactly one element.
     */
    public void BowaTestPrint() {
        StringBuilder sb = new StringBuilder();

        sb.append("F31[1]");

        new PrintingTask().execute(sb);
    }

    /**
     * Check if USB connected pole contain mpop pay
     * @return boolean value for mpop
     */
    public static boolean isMpop() {
        // True as soon as any attached device has vendor 1305 and product 23; mDevice is left at
        // that device, or at the last one scanned.
        HashMap<String, UsbDevice> deviceList;
        UsbManager mUsbManager = (UsbManager) App.getContext().getSystemService(Context.USB_SERVICE);

        deviceList = mUsbManager.getDeviceList();
        mDevice = deviceList.get("deviceName");

        for (UsbDevice dev : deviceList.values()) {
            mDevice = dev;
            if ((dev.getVendorId() == 1305) && (dev.getProductId() == 23)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the width for the first attached device, in iteration order, that matches one of the
     * listed pairs. Devices matching none are skipped, and BIG48 is the result when nothing
     * matches or nothing is attached. Example: vendor 1305 with product 23 gives SMALL32.
     */
    public PrinterUtils.USBtype CheckSizeOfPaper() {
        HashMap<String, UsbDevice> deviceList;
        UsbManager mUsbManager;

        mUsbManager = (UsbManager) App.getContext().getSystemService(Context.USB_SERVICE);

        deviceList = mUsbManager.getDeviceList();
        mDevice = deviceList.get("deviceName");

        for (UsbDevice dev : deviceList.values()) {
            mDevice = dev;
            if ((dev.getVendorId() == 4292) && (dev.getProductId() == 60016)

                    || (dev.getVendorId() == 38672) && (dev.getProductId() == 30469)
                    || (dev.getProductId() == 85) && (dev.getVendorId() == 1137)
                    || (dev.getProductId() == 2) && (dev.getVendorId() == 7358)


            )
                return PrinterUtils.USBtype.BIG48;
            else if ((dev.getVendorId() == 26728) && (dev.getProductId() == 512)

                    || (dev.getProductId() == 3034) && (dev.getVendorId() == 377)
                    || (dev.getProductId() == 26728) && (dev.getVendorId() == 1280)
                    || (dev.getProductId() == 5769) && (dev.getVendorId() == 2385)
                    || (dev.getProductId() == 1828) && (dev.getVendorId() == 3034)
                    || (dev.getProductId() == 1280) && (dev.getVendorId() == 26728)
            )
                return PrinterUtils.USBtype.SMALL32;
            else if ((dev.getVendorId() == 1305) && (dev.getProductId() == 23)) {
                return PrinterUtils.USBtype.SMALL32;
            } else if ((dev.getVendorId() == 1003) && (dev.getProductId() == 8196)
                    || (dev.getVendorId() == 3823) && (dev.getProductId() == 45312)
                    || (dev.getVendorId() == 1266) && (dev.getProductId() == 1026)
                    || (dev.getVendorId() == 32903) && (dev.getProductId() == 2012)
                    || (dev.getVendorId() == 43981) && (dev.getProductId() == 4660)
            )
                return PrinterUtils.USBtype.BIG48;
        }
        return PrinterUtils.USBtype.BIG48;
    }

    public void closeConnection(final Context base) {
        // Reacts only to detach broadcasts, and closes the shared connection for any detached
        // device, not just the printer.
        BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (device != null) {
                        connection.close();
                    }
                }
            }
        };
    }

    @Override
    public void print(List<String> orderLines) {
        // Each line is ended with a newline because PrintingTask splits on the same separator; a
        // line that already contains a newline therefore prints as several lines, each getting its
        // own prefix handling.
        StringBuilder sb = new StringBuilder();
        for (String line : orderLines) {
            sb.append(line);
            sb.append("\n");
        }

        sb.append("" + "\n");

        sb.append("" + "\n");

        // AsyncTask.execute queues on a serial executor on current Android, so successive print
        // calls run one after another rather than in parallel.
        new PrintingTask().execute(sb);
    }

    @Override
    public void printCheck(Activity act) {
        // Accents are stripped from the localized test message before it is sent, so the test line
        // prints only in the plain form.
        String message = act.getString(R.string.printer_service_test);
        String tmsg = PrinterUtils.removeAccentsOld(message);
        List<String> tmsgSet = new ArrayList<>();
        tmsgSet.add(tmsg);
        this.print(tmsgSet);
    }

    /**
     * Task that runs when print method called
     */
    private class PrintingTask extends AsyncTask<StringBuilder, Void, Void> {
        Context _context = null;
        /**
         * Kept as a field so the catch blocks can release the interface that the try block
         * claimed.
         */
        UsbInterface usbInf = null;

        @Override
        protected Void doInBackground(StringBuilder... sb) {
            //Looper.prepare() - allows for thread to exchange messages

            /* Check target Device */
            try {
                try {
                    // Toast needs a Looper on the calling thread. prepare throws when a reused
                    // pool thread already has one, and that is ignored.
                    Looper.prepare();
                } catch (Exception e) {
                }
                /* Select target Context */
                _context = App.getContext();
                /* Create connection */

                createConn();

                // Only the first builder passed to execute is printed.
                StringBuilder strToPrint = sb[0];

                // The 4554/554 device uses interface 1 and default-charset text; every other
                // selected device goes through the branch that uses interface 0.
                if (mDevice != null && mDevice.getVendorId() == 4554 && mDevice.getProductId() == 554) {
                    //create connection to target device
                    mUsbManager = (UsbManager) _context.getSystemService(Context.USB_SERVICE);
                    // Permission is checked but not requested; without it the task reports the
                    // problem and returns, and finally still runs.
                    if (!mUsbManager.hasPermission(mDevice)) {
                        Crashes.trackError(new Exception("No USB permission"));
                        return null;
                    }
                    usbInf = mDevice.getInterface(1);
                    if (usbInf == null) {
                        //interface is not available,return
                        return null;
                    }

                    //interface is available, find outward facing endpoint
                    UsbEndpoint outEndPoint = null;
                    // Everything is written to the first bulk OUT endpoint found, and the loop
                    // then breaks; with no such endpoint nothing is sent and no error is raised.
                    for (int i = 0; i < usbInf.getEndpointCount(); i++) {
                        UsbEndpoint ep = usbInf.getEndpoint(i);
                        if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                            if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                                outEndPoint = ep;
                                connection = mUsbManager.openDevice(mDevice);

                                byte[] econnman = strToPrint.toString().getBytes();
                                boolean boleanis = true;
                                try {
                                    // force=true lets the claim detach a kernel driver that holds
                                    // the interface; the result is not used.
                                    boleanis = connection.claimInterface(usbInf, true);
                                } catch (Exception e) {
                                }

                                // clearToPrint goes out first, before the logo and the text, and
                                // reset_line_toPrint goes out last, after the four trailing line
                                // feeds.
                                byte[] clearToPrint = new byte[]{0x1b, 0x40};
                                byte[] new_line_toPrint = new byte[]{0x0A};
                                byte[] reset_line_toPrint = new byte[]{0x1b, 0x69};
                                // Reused as a scratch buffer for whichever command is sent next.
                                byte[] e = clearToPrint;
                                connection.bulkTransfer(outEndPoint, clearToPrint, clearToPrint.length, 1000);

                                String hu = strToPrint.toString();
                                String[] arrr = hu.split("\n");

                                // A logo failure is only printed, so the receipt text still goes
                                // out.
                                if (PrefUtils.printLogo())
                                    try {
                                        byte[] ee = new ImagePrinter().prepareImage(PrefUtils.getLogoPath());
                                        connection.bulkTransfer(outEndPoint, ee, ee.length, 2000);
                                        e = new_line_toPrint;
                                        connection.bulkTransfer(outEndPoint, e, e.length, 1000);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                // Prefixes are peeled in a fixed order. Example: "23siyeddjTotal"
                                // selects font B and drops the 2, drops the 3, sends the size
                                // command and prints "Total". "21x" keeps font A and prints "21x"
                                // unchanged.
                                for (String line : arrr) {
                                    if (line.startsWith("2") && !line.startsWith("21")) {
                                        connection.bulkTransfer(outEndPoint, PrinterUtils.PrinterCommands.SELECT_FONT_B, PrinterUtils.PrinterCommands.SELECT_FONT_B.length, 1000);
                                        line = line.substring(1);
                                    } else {
                                        connection.bulkTransfer(outEndPoint, PrinterUtils.PrinterCommands.SELECT_FONT_A, PrinterUtils.PrinterCommands.SELECT_FONT_A.length, 1000);
                                    }

                                    if (line.startsWith("3")) {
                                        line = line.substring(1);
                                    }

                                    if (line.startsWith("siyeddj")) {
                                        line = line.substring(7);
                                        e = PrinterUtils.PrinterCommands.SELECT_SIZE;
                                        connection.bulkTransfer(outEndPoint, e, e.length, 1000);
                                    } else {
                                        e = PrinterUtils.PrinterCommands.SELECT_SIZE_DEFAULT;
                                        connection.bulkTransfer(outEndPoint, e, e.length, 1000);
                                    }

                                    // The marker is compared after the prefixes are stripped; when
                                    // it matches, the cut bytes and a newline are sent instead of
                                    // the text.
                                    if (line.equals("blablablabla"))
                                    /* Cut command */ {
                                        e = "\u001dV1".getBytes();
                                        connection.bulkTransfer(outEndPoint, e, e.length, 1000);
                                        connection.bulkTransfer(outEndPoint, new_line_toPrint, new_line_toPrint.length, 1000);
                                    } else {
                                        // getBytes() here uses the platform default charset,
                                        // unlike the other branch, which uses the configured one.
                                        connection.bulkTransfer(outEndPoint, line.getBytes(), line.getBytes().length, 1000);
                                        connection.bulkTransfer(outEndPoint, new_line_toPrint, new_line_toPrint.length, 1000);
                                    }
                                }
                                // The two QR options are independent, so both codes can print, the
                                // price first.
                                if (PrefUtils.isEncodePriceToBillQr()) {
                                    byte[] qrCode = EscPosPrinterCommands2.QRCodeDataToBytes(PrinterQR.getLastPrice(), 250);
                                    connection.bulkTransfer(outEndPoint, qrCode, qrCode.length, 1000);
                                }

                                if (PrefUtils.isPrintCustomQrCode()) {
                                    String customQrCode = PrefUtils.getEncodeCustomBillQrText();
                                    byte[] qrCode = EscPosPrinterCommands2.QRCodeDataToBytes(customQrCode, 250);
                                    connection.bulkTransfer(outEndPoint, qrCode, qrCode.length, 1000);
                                }

                                // Four single-byte line feeds push the last printed line past the
                                // print head.
                                connection.bulkTransfer(outEndPoint, new_line_toPrint, 1, 1000);
                                connection.bulkTransfer(outEndPoint, new_line_toPrint, 1, 1000);
                                connection.bulkTransfer(outEndPoint, new_line_toPrint, 1, 1000);
                                connection.bulkTransfer(outEndPoint, new_line_toPrint, 1, 1000);


                                connection.bulkTransfer(outEndPoint, reset_line_toPrint, 2, 1000);

                                // The connection is released and closed before break, so a
                                // successful print leaves no connection open.
                                connection.releaseInterface(usbInf);
                                connection.close();
                                break;
                            }
                        }
                    }
                } else {
                    mUsbManager = (UsbManager) _context.getSystemService(Context.USB_SERVICE);
                    // With no selected device nothing is printed; finally still runs.
                    if (mDevice != null) {
                        if (!mUsbManager.hasPermission(mDevice)) {
                            Crashes.trackError(new Exception("No USB permission"));
                            return null;
                        }

                        try {
                            // If this throws, usbInf stays null, and the endpoint loop below
                            // throws into the outer catch, which shows the cable toast.
                            usbInf = mDevice.getInterface(0); // Ideally you should check all interfaces for this type...
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                        UsbEndpoint outEndPoint = null;
                        for (int i = 0; i < usbInf.getEndpointCount(); i++) {
                            UsbEndpoint ep = usbInf.getEndpoint(i);
                            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                                    outEndPoint = ep;

                                    connection = mUsbManager.openDevice(mDevice);
                                    // A null connection is only left unlogged here; the first
                                    // transfer on it then throws and reaches the outer catch.
                                    if (connection != null)
                                        Logger.log("Connection:", " connected");

                                    try {
                                        connection.claimInterface(usbInf, true);
                                    } catch (Exception e) {
                                    }

                                    String hu = strToPrint.toString();
                                    String[] arrr = hu.split("\n");

                                    // new_data_final is cutByte with its third byte replaced by
                                    // 0x42, and it is the copy that gets sent as the cut. The
                                    // other _final arrays are plain copies of their sources.
                                    byte[] cutByte = new byte[]{0x1d, 0x56, 0x00, 0x00};
                                    byte[] new_data_final = new byte[4];
                                    System.arraycopy(cutByte, 0, new_data_final, 0, 4);
                                    new_data_final[2] = 0x42;

                                    byte[] pulse = new byte[]{0x1b, 0x70, 0x00, 0x19, 0x64};
                                    byte[] pulse_final = new byte[5];
                                    System.arraycopy(pulse, 0, pulse_final, 0, 5);

                                    byte[] feed = new byte[]{0x1b, 0x64, 0x03};
                                    byte[] feed_final = new byte[3];
                                    System.arraycopy(feed, 0, feed_final, 0, 3);

                                    byte[] beep = new byte[]{0x07};
                                    byte[] beep_final = new byte[1];
                                    System.arraycopy(beep, 0, beep_final, 0, 1);
                                    // Only the 1561/295 device receives this extra command, before
                                    // the code table and everything else.
                                    if ((mDevice.getVendorId() == 1561) && (mDevice.getProductId() == 295)) {
                                        byte[] buffile = new byte[]{0x1B, 0x52, 0x07};
                                        connection.bulkTransfer(outEndPoint, buffile, buffile.length, 2000);

                                    }

                                    // Sent on every job in this branch, ahead of the logo and the
                                    // text.
                                    connection.bulkTransfer(outEndPoint, PrinterUtils.PrinterCommands.SELECT_CYRILLIC_CHARACTER_CODE_TABLE, PrinterUtils.PrinterCommands.SELECT_CYRILLIC_CHARACTER_CODE_TABLE.length, 1000);
                                    if (PrefUtils.printLogo()) {
                                        try {
                                            byte[] ee = new ImagePrinter().prepareImage(PrefUtils.getLogoPath());
                                            connection.bulkTransfer(outEndPoint, ee, ee.length, 2000);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // When this flag is set, the beep and then the pulse go out
                                    // before any text; the same flag chooses which cut preference
                                    // applies further down.
                                    if (Printer.getPrinter()) {
                                        connection.bulkTransfer(outEndPoint, beep_final, beep_final.length, 1000);
                                        connection.bulkTransfer(outEndPoint, pulse_final, pulse_final.length, 1000);
                                    }

                                    byte[] byterr = new byte[]{10};

                                    for (String line : arrr) {
                                        if (line.startsWith("2") && !line.startsWith("21")) {
                                            connection.bulkTransfer(outEndPoint, PrinterUtils.PrinterCommands.SELECT_FONT_B, PrinterUtils.PrinterCommands.SELECT_FONT_B.length, 1000);
                                            line = line.substring(1);
                                        } else {
                                            connection.bulkTransfer(outEndPoint, PrinterUtils.PrinterCommands.SELECT_FONT_A, PrinterUtils.PrinterCommands.SELECT_FONT_A.length, 1000);
                                        }

                                        if (line.startsWith("3")) {
                                            line = line.substring(1);
                                        }

                                        if (line.startsWith("siyeddj")) {
                                            line = line.substring(7);
                                            byte[] e = PrinterUtils.PrinterCommands.SELECT_SIZE;
                                            connection.bulkTransfer(outEndPoint, e, e.length, 1000);
                                        } else {
                                            byte[] e = PrinterUtils.PrinterCommands.SELECT_SIZE_DEFAULT;
                                            connection.bulkTransfer(outEndPoint, e, e.length, 1000);
                                        }

                                        if (line.equals("blablablabla"))
                                        /* Cut command */ {
                                            byte[] e = "\u001dV1".getBytes();
                                            connection.bulkTransfer(outEndPoint, e, e.length, 1000);
                                            connection.bulkTransfer(outEndPoint, byterr, byterr.length, 1000);
                                        } else {
                                            // getBytes with a Charset replaces characters the
                                            // charset cannot map instead of throwing, so such
                                            // characters never abort the job.
                                            connection.bulkTransfer(outEndPoint, line.getBytes(PrefUtils.getCharsetCharset()), line.getBytes(PrefUtils.getCharsetCharset()).length, 1000);
                                            connection.bulkTransfer(outEndPoint, byterr, 1, 1000);
                                        }
                                    }

                                    // Parsed as (flag && cutBill) || (!flag && cutOrder). With the
                                    // flag true and cutBill true, the cut and feed are sent; with
                                    // the flag false and cutOrder false, the job ends without any
                                    // cut or extra feed.
                                    if (Printer.getPrinter() && PrefUtils.getPrinterCutBill() || !Printer.getPrinter() && PrefUtils.getPrinterCutOrder()) {
                                        connection.bulkTransfer(outEndPoint, new_data_final, 4, 1000);
                                        connection.bulkTransfer(outEndPoint, feed_final, 3, 1000);
                                    }

                                    connection.releaseInterface(usbInf);

                                    connection.close();
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Release and close each get their own try, because either may fail when the
                // connection or interface was never opened, and the cleanup must still reach the
                // toast.
                Crashes.trackError(e);
                App.logToFile("19");
                try {
                    connection.releaseInterface(usbInf);
                } catch (Exception f) {
                    f.printStackTrace();
                }
                App.logToFile("20");
                try {
                    connection.close();
                } catch (Exception f) {
                    f.printStackTrace();
                }

                App.logToFile("21");
                try {
                    // Prepares a Looper for the toast when the thread has none yet; the exception
                    // for an existing one is ignored.
                    Looper.prepare();
                } catch (Exception f) {
                }
                try {
                    // The toast uses the running activity as its context, and the usb_cable
                    // message is shown whatever the actual failure was.
                    Toast.makeText(PexesoActivity.getRunningInstance(), R.string.usb_cable, Toast.LENGTH_SHORT).show();
                } catch (Resources.NotFoundException Ex) {
                    Ex.printStackTrace();
                }
            } catch (Error e) {
                // Mirrors the Exception handler for Errors, but without Looper.prepare, so the
                // toast relies on the prepare done at the start of the task.
                Crashes.trackError(e);
                App.logToFile("19");
                try {
                    connection.releaseInterface(usbInf);
                } catch (Exception f) {
                    f.printStackTrace();
                }
                App.logToFile("20");
                try {
                    connection.close();
                } catch (Exception f) {
                    f.printStackTrace();
                }

                App.logToFile("21");
                try {
                    Toast.makeText(PexesoActivity.getRunningInstance(), R.string.usb_cable, Toast.LENGTH_SHORT).show();
                } catch (Resources.NotFoundException Ex) {
                    Ex.printStackTrace();
                }
            } finally {

                // finally runs after success, failure and every early return, so the follow-up
                // order print and the payment check happen even when nothing was printed.
                if (PrefUtils.getPrintType() == TypePrint.ORDERS) {
                    BillingUtils.startSecondPrinterOrder();
                }

                mPop.checkIngenicoPayments();
            }
            return null;
        }
    }
}
