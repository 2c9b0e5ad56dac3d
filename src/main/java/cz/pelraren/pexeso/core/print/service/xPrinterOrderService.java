/*
 * Prints order tickets through its own static posprinter binder and connects that binder over USB
 * or Bluetooth according to the order-printer preferences, in the same way as the bill service.
 * print sends a reset, alignment, code page, each line converted by strTobytes, then a feed and a
 * cut. getUsbPath looks up the device name of an attached printer whose interface class, subclass
 * and vendor pass fixed filters and whose vendor/product pair equals the stored one. The binder
 * and connected flag here are separate fields from the bill service's, so each printer's
 * connection state is tracked on its own.
 */
package cz.pelraren.pexeso.core.print.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.Toast;

import com.microsoft.appcenter.crashes.Crashes;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.UiExecute;
import net.posprinter.utils.DataForSendToPrinterPos58;
import net.posprinter.utils.DataForSendToPrinterPos80;

public class xPrinterOrderService implements PrinterService{

    // prints every value of the given list
    @Override
    public void print(List<String> src) {
        // Both callbacks are empty, so a failed write produces no message here.
        binder.writeDataByYouself(new UiExecute() {
            @Override
            public void onfailed() {
            }

            @Override
            public void onsucess() {
            }
        }, new ProcessData() {
            @Override
            public List<byte[]> processDataBeforeSend() {
                // initializing a list and assigning byte type
                List<byte[]> list = new ArrayList<>();
                // Reset comes first, and the alignment and code page are set before any text so
                // that every line uses them.
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(DataForSendToPrinterPos58.selectAlignment(0));
                DataForSendToPrinterPos58.setCharsetName(PrefUtils.getCharset());
                list.add(DataForSendToPrinterPos58.selectCharacterCodePage(PrefUtils.getCodePage()));
                for (int i = 0; i < src.size(); i++) {
                    list.add(strTobytes(src.get(i)));
                }
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
                list.add(DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(0x42, 0x01));
                return list;
            }
        });

    }

    /**
     * Round-trips through UTF-8, then encodes with the charset named by
     * PrefUtils.getCharsetCharset(). For example, "č" becomes that charset's byte for it when the
     * charset has one, and otherwise the charset's default replacement. The method returns null
     * only when the charset name is unsupported.
     */
    public static byte[] strTobytes(String str) { // converts UNICODE characters to the "destination" encoding
        byte[] t = null;
        try {
            t = str.getBytes("utf-8");
            t = new String(t, "utf-8").getBytes(PrefUtils.getCharsetCharset().name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            t = null;
        } return t;
    }

    public static IMyBinder binder;
    static String macBill = "";
    static String macOrder = "";
    public static boolean connected;

    // initiate connection to my device
    public static void initPrinter(Context context) {

        // USB is used unless the order-printer Bluetooth preference is set. Exceptions from the
        // USB attempt are reported to Crashes and logged. The context parameter is not used.
        if (!PrefUtils.isOrderXprinterBluetooth()) {
            try {
                connectUSB();
            } catch (Exception e) {
                Crashes.trackError(e);
                e.printStackTrace();
            }
        } else {
            connectBluetooth(false);
        }
    }

    /**
     * Uses the order printer's MAC address. This method differs from the bill version in its
     * toasts: only a failed port connect shows a toast, while listener success and failure stay
     * silent apart from updating connected.
     */
    public static void connectBluetooth(boolean showNotification) {
        String connection_string = PrefUtils.getBtMacOrder();
        binder.connectBtPort(connection_string, new UiExecute() {
            @Override
            public void onsucess() {
                // connected is set before the status command is written, so it is already true
                // even if that write later fails.
                connected = true;
                byte[] data = DataForSendToPrinterPos80.openOrCloseAutoReturnPrintState(0x1f);
                binder.write(data, new UiExecute() {
                    @Override
                    public void onsucess() {
                        //open accept listener
                        binder.acceptdatafromprinter(new UiExecute() {
                            @Override
                            public void onfailed() {
                                connected = false;
                            }

                            @Override
                            public void onsucess() {
                            }
                        });
                    }

                    @Override
                    public void onfailed() {

                    }
                });
            }

            @Override
            public void onfailed() {
                connected = false;
                if (showNotification) Toast.makeText(App.getContext(), R.string.error_test_print, Toast.LENGTH_LONG).show();
            }
        });
    }

    /// POS DEVICE PRINTERS

    private static UsbDevice mDevice;

    private static BroadcastReceiver mReceiver;

    /**
     * Uses the same matching rules as the bill service but stores the result in this class's own
     * mDevice. No match leaves mDevice null.
     */
    public static void createConn() throws Exception, Error {
        UsbDevice device_;

        // clean up
        mDevice = null;

        UsbManager mUsbManager = (UsbManager) App.getContext().getSystemService(Context.USB_SERVICE);
        //获取列表
        HashMap<String, UsbDevice> mDeviceList = mUsbManager.getDeviceList();
        for (final Map.Entry<String, UsbDevice> entry : mDeviceList.entrySet()) {
            device_ = entry.getValue();
            //checks for AVAIABLE VENDOR IDs and PRODUCT IDs
            if ((device_.getVendorId() == PrefUtils.getVendorId() && device_.getProductId() == PrefUtils.getProductID())
                    || (device_.getVendorId() == 1155 && device_.getProductId() == 22339)
                    || (device_.getVendorId() == 1155 && device_.getProductId() == 22336)
                    || (device_.getVendorId() == 0x6808 && device_.getProductId() == 0x0200)
                    || (device_.getVendorId() == 3034 && device_.getProductId() == 46880)
                    || (device_.getVendorId() == 1155 && device_.getProductId() == 0x7540)
                    || (device_.getVendorId() == 1046 && device_.getProductId() == 20497)
                    || (device_.getVendorId() == 1208 && device_.getProductId() == 3605)
                    || (device_.getVendorId() == 4554 && device_.getProductId() == 554)
                    || (device_.getProductId() == 8196 && device_.getVendorId() == 1003)
                    || (device_.getVendorId() == 4292 && device_.getProductId() == 60016)
                    || (device_.getVendorId() == 1208 && device_.getProductId() == 3616)
                    || (device_.getVendorId() == 1561 && device_.getProductId() == 295)
                    || (device_.getVendorId() == 0x9710 && device_.getProductId() == 30469)
                    || (device_.getProductId() == 3034 && device_.getVendorId() == 337)
                    || (device_.getProductId() == 85 && device_.getVendorId() == 1137)
                    || (device_.getProductId() == 2 && device_.getVendorId() == 7358)
                    || (device_.getProductId() == 0x6808 && device_.getVendorId() == 0x0500)
                    || (device_.getProductId() == 0x500 && device_.getVendorId() == 0x6808)) {
                mDevice = device_;
                // printer has been found or user has added new VID/PID in PrefUtils
                break;
            }
        }
    }
    public static void connectUSB() {
        String connection_string;
        // Skips connecting when USBPrinterService reports an existing USB connection. Failures in
        // createConn are only logged, and the port is then opened from the stored path with silent
        // callbacks.
        if (USBPrinterService.checkIfUSBIsConnected()) {
            return;
        }
        //used to check if any printer is connected
        try {
            createConn();
        } catch (Exception e) {
            e.printStackTrace();
        }
        connection_string = PrefUtils.getUsbPath();  // e.g. "/dev/bus/usb/001/002"
        String ConnectStr = connection_string;
        binder.connectUsbPort(App.getContext(), ConnectStr, new UiExecute() {
            @Override
            public void onsucess() {
            }

            @Override
            public void onfailed() {
            }
        });
    }

    /**
     * Returns null when no device matches. For each device, the first interface with class 7,
     * subclass 1 and a vendor accepted by CheckUsbVid decides the outcome: a matching stored
     * vendor/product pair returns the device name, and anything else breaks to the next device
     * without checking its remaining interfaces.
     */
    public static String getUsbPath(Context context) {   //设置过滤器，过滤出符合条件的设备
        UsbDevice device;
        int vid;
        int pid;
        int interfaceClass;
        int interfaceSubclass;

        UsbManager usbmanager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        HashMap<String, UsbDevice> deviceList = usbmanager.getDeviceList();
        for (final Map.Entry<String, UsbDevice> dev : deviceList.entrySet()) {
            device = dev.getValue();
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                interfaceClass = device.getInterface(i).getInterfaceClass();
                interfaceSubclass = device.getInterface(i).getInterfaceSubclass();
                if (interfaceClass == 7 && interfaceSubclass == 1 && CheckUsbVid(device)) {
                    vid = device.getVendorId();
                    pid = device.getProductId();
                    if ((vid == PrefUtils.getVendorId() && pid == PrefUtils.getProductID())) {    //过滤Vendor ID和Product ID
                        return device.getDeviceName(); //"/dev/bus/usb/001/002"  获取USB设备路径
                    }
                    break;
                }
            }
        }
        return null;
    }

    /**
     * Linear search of a fixed vendor-ID list; the product ID is not checked here.
     */
    private static boolean CheckUsbVid(UsbDevice device) {
        int[] vid_list = {1659, 1046, 0x1CBE, 1155, 8137, 1003, 11575, 1208}; //Add other printers VIDs here
        int vid = device.getVendorId();
        // The bound 8 equals the array length, so adding a vendor ID to the list also requires
        // raising this bound.
        for (int i = 0; i < 8; i++) {
            if (vid == vid_list[i]) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void printCheck(Activity activity) {
    }
}
