/*
 * Sends bills to a receipt printer through the posprinter library's static binder, and connects
 * that binder over USB or Bluetooth depending on a preference. print builds one list of printer
 * byte chunks and hands it to the binder through processDataBeforeSend. The chunks are, in order:
 * printer reset, code page, an optional logo raster, the text lines, optional QR images, then a
 * line feed and a cut. initPrinter picks the transport, and connectBluetooth chains a connect, a
 * status command and a listener, updating the shared connected flag. The static binder must be
 * non-null before print, initPrinter or either connect method runs, since each dereferences it
 * without a check.
 */
package cz.pelraren.pexeso.core.print.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.microsoft.appcenter.crashes.Crashes;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.print.ImagePrinter;
import cz.pelraren.pexeso.core.print.PrinterQR;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.UiExecute;
import net.posprinter.utils.BitmapToByteData;
import net.posprinter.utils.DataForSendToPrinterPos58;
import net.posprinter.utils.DataForSendToPrinterPos76;
import net.posprinter.utils.DataForSendToPrinterPos80;

public class xPrinterBillService implements PrinterService {

    // prints every value of the given list
    @Override
    public void print(List<String> src) {
        // The first callback only reports the outcome and the second supplies the bytes. On
        // failure a long toast is shown inside a try/catch, so any exception from building or
        // showing it is swallowed. Success does nothing.
        binder.writeDataByYouself(new UiExecute() {
            @Override
            public void onfailed() {
                try {
                    Toast.makeText(App.getContext(), "2131951633: Chyba", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
            }

            @Override
            public void onsucess() {
            }
        }, new ProcessData() {
            @Override
            public List<byte[]> processDataBeforeSend() {
                // initializing a list and assigning byte type
                List<byte[]> list = new ArrayList<byte[]>();

                // The reset goes first so that the code page selected next applies to everything
                // after it. setCharsetName adds no bytes: it only sets state on the library class
                // before the code-page command is built.
                list.add(DataForSendToPrinterPos58.initializePrinter());
                DataForSendToPrinterPos58.setCharsetName(PrefUtils.getCharset());
                list.add(DataForSendToPrinterPos58.selectCharacterCodePage(PrefUtils.getCodePage()));

                // The logo is loaded from the stored path and thresholded to pure black and white
                // by convertGreyImg. It is then rasterised centred at a width of 576 with the
                // Pos80 helper, before any text.
                if (PrefUtils.printLogo()) {
                    ImagePrinter ip = new ImagePrinter();
                    Bitmap bmp = ip.getBitmapFromPath(PrefUtils.getLogoPath());

                    list.add(DataForSendToPrinterPos80.printRasterBmp(0, convertGreyImg(bmp), BitmapToByteData.BmpType.Threshold,
                            BitmapToByteData.AlignType.Center, 576));
                }
                for (int i = 0; i < src.size(); i++) {
                    String data = src.get(i);
                    // Encoding to UTF-8 and decoding straight back leaves ordinary text unchanged.
                    // The line is then encoded in the fixed Cp852 charset, one chunk per list
                    // entry. If that charset is unsupported, the line is logged and left out while
                    // the rest still prints.
                    byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
                    try {
                        String encodedValue = new String(bytes, StandardCharsets.UTF_8);
                        list.add(encodedValue.getBytes("Cp852"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // Printing Qr code while PrefUtils.isEncodePriceToBillQr method is TRUE
                if (PrefUtils.isEncodePriceToBillQr()) {
                    try {
                        // The last price is rendered as a QR bitmap by generateQrbitmap and added
                        // as an image chunk. If QR encoding throws, the image is omitted and
                        // printing continues.
                        list.add(DataForSendToPrinterPos76.selectBmpModel(0, generateQrbitmap(PrinterQR.getLastPrice()),
                                BitmapToByteData.BmpType.Threshold));
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                }

                // Printing Custom Qr code while PrefUtils.isPrintCustomQrCode method is TRUE
                if (PrefUtils.isPrintCustomQrCode()) {
                    try {
                        // Works independently of the price QR above, so both can print, the price
                        // QR first and then the custom text.
                        list.add(DataForSendToPrinterPos76.selectBmpModel(0, generateQrbitmap(PrefUtils.getEncodeCustomBillQrText()),
                                BitmapToByteData.BmpType.Threshold));
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                }
                // The feed and cut are appended last so the paper is cut only after all content,
                // including any QR codes.
                list.add( DataForSendToPrinterPos58.printAndFeedLine());
                list.add(DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(0x42, 0x01));
                return list;
            }
        });
    }

    /**
     * The binder is shared by every instance and all static methods. connected is set true only by
     * a successful Bluetooth connect and false by Bluetooth failures; the USB path never changes
     * it.
     */
    public static IMyBinder binder;
    public static boolean connected;

    // initiate connection to my device
    public static void initPrinter(Context context) {

        // USB is used unless the bill-printer Bluetooth preference is set. Exceptions from the USB
        // attempt are reported to Crashes and logged. The context parameter is not used.
        if (!PrefUtils.isBillXprinterBluetooth()) {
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
     * The MAC address comes from preferences. On a successful connect, connected becomes true at
     * once and the status command is written. Only after that write succeeds is the listener
     * opened. Listener failure resets connected and shows an error toast if showNotification is
     * set, while listener success shows the OK toast. A failed status write is ignored and leaves
     * connected true.
     */
    public static void connectBluetooth(boolean showNotification) {
        String connection_string = PrefUtils.getBtMacBill();
        binder.connectBtPort(connection_string, new UiExecute() {
            @Override
            public void onsucess() {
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
                                if (showNotification) Toast.makeText(App.getContext(), R.string.error_test_print, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onsucess() {
                                if (showNotification) Toast.makeText(App.getContext(), R.string.ok, Toast.LENGTH_LONG).show();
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

    /**
     * Clears mDevice, then scans the attached USB devices and keeps the first whose vendor/product
     * pair equals the stored preference pair or one of the fixed pairs. With no match, mDevice
     * stays null. HashMap iteration order is not defined, so with several matching devices the
     * chosen one is not fixed. Some clauses test the product ID first, but each is still one exact
     * pair.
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
        // Returns early when USBPrinterService reports an existing USB connection. Failures in
        // createConn are only logged, and the port is then opened from the stored path regardless
        // of what the scan found. Both callbacks are empty, so the outcome is silent.
        if (USBPrinterService.checkIfUSBIsConnected()) {
            return;
        }
        //used to check if any printer is connected
        try {
            createConn();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ConnectStr = PrefUtils.getUsbPath();  // e.g. "/dev/bus/usb/001/002"
        binder.connectUsbPort(App.getContext(), ConnectStr, new UiExecute() {
            @Override
            public void onsucess() {
            }

            @Override
            public void onfailed() {
            }
        });

    }

    @Override
    public void printCheck(Activity activity) {
    }


    public Bitmap generateQrbitmap(String qrbitmap) throws WriterException {
        BitMatrix result;
        // Encodes the text as a QR code at a requested size of 128×128. Width and height are read
        // back from the matrix rather than assumed.
        result = new QRCodeWriter().encode(qrbitmap, BarcodeFormat.QR_CODE, 128, 128);
        int w = result.getWidth();
        int h = result.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Each set module becomes a black pixel and each unset one a white pixel. RGB_565
                // has no alpha, which suits the threshold raster.
                bmp.setPixel(x, y, result.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bmp;
    }

    // thresholds the image to black and white by the average of its red channel
    public Bitmap convertGreyImg(Bitmap img) {
        // Needs a non-null bitmap. pixels holds width*height ARGB values in row-major order, so
        // pixel (row i, column j) sits at width*i + j.
        int width = img.getWidth();
        int height = img.getHeight();

        int[] pixels = new int[width * height];

        img.getPixels(pixels, 0, width, 0, 0, width, height);

        // Every output pixel is forced fully opaque.
        int alpha = 0xFF << 24;
        double sum = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {

                int grey = pixels[width * i + j];

                // Only the red byte is read; green and blue do not affect the threshold.
                int red = ((grey & 0x00FF0000) >> 16);

                sum += red;
            }
        }
        // The mean red value is truncated to an int. For example, red values 40, 120 and 201 sum
        // to 361, and 361/3 = 120.33 becomes a = 120.
        int a = (int) (sum / (double) (height * width));
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {

                int grey = pixels[width * i + j];

                int red = ((grey & 0x00FF0000) >> 16);

                // Pixels equal to the mean count as white. With a = 120, a red of 40 becomes 0
                // (black), while 120 and 201 become 255 (white).
                if (red >= a) {
                    red = 255;
                } else {
                    red = 0;
                }
                // The chosen red value is copied into all three channels, so every pixel is pure
                // black or pure white.
                grey = alpha | (red << 16) | (red << 8) | red;
                pixels[width * i + j] = grey;
            }
        }
        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newBmp.setPixels(pixels, 0, width, 0, 0, width, height);
        return newBmp;
    }
}
