/*
 * Wraps one of the terminal's barcode scanners, front or rear, from the Neptune Diamond DAL.
 * getPOSLinkScanner maps the FRONT or REAR string to an EScannerType and returns a new wrapper on
 * each call. The DAL scanner is fetched on first use and cached in the scanner field, which open,
 * start and close share. start relays each read to the listener and reports both finish and cancel
 * as onFinish.
 */
package com.pax.poslink.peripheries;

import android.content.Context;
import android.text.TextUtils;

import com.pax.dal.IScanner;
import com.pax.dal.entity.EScannerType;
import com.pax.neptune.diamond.api.NeptuneDiamondUser;
import com.pax.poslink.util.LogStaticWrapper;

import java.util.HashMap;
import java.util.Map;

public class POSLinkScanner {

    public interface ScannerType {
        public static final String FRONT = "FRONT";
        public static final String REAR = "REAR";
    }

    public interface ScannerListener {
        void onRead(String data);

        void onFinish();
    }

    private final Context appContext;
    private IScanner scanner;
    private EScannerType scannerType;

    private final static Map<String, EScannerType> scannerTypeMap =
            new HashMap<String, EScannerType>(4) {{
                put(ScannerType.FRONT, EScannerType.FRONT);
                put(ScannerType.REAR, EScannerType.REAR);
            }};

    public static synchronized POSLinkScanner getPOSLinkScanner(Context context, String scannerType) {
        // Any string other than "FRONT" or "REAR", null included, has no mapping and is rejected
        // with IllegalArgumentException.
        EScannerType eScannerType = scannerTypeMap.get(scannerType);
        if (null == eScannerType) {
            throw new IllegalArgumentException("Invalid ScannerType");
        }
        return new POSLinkScanner(context.getApplicationContext(), eScannerType);
    }

    private POSLinkScanner(Context context, EScannerType scannerType) {
        this.appContext = context.getApplicationContext();
        this.scannerType = scannerType;
    }

    public ProcessResult open() {
        LogStaticWrapper.getLog().v("Open Scan...");
        // This local shadows the field; getScanner2 both fills the field and returns it, and
        // "209900" means the DAL supplied no scanner.
        IScanner scanner = getScanner2(appContext, scannerType);
        if (scanner == null) {
            return new ProcessResult("209900", "Not Found. May Not Supported");
        }
        if (scanner.open()) {
            return new ProcessResult("000000", "OK");
        } else {
            return new ProcessResult("209902", "Open Scanner Fail");
        }
    }

    public void start(final ScannerListener listener) {
        LogStaticWrapper.getLog().v("Start Scan...");
        // The result of getScanner2 is not null-checked here, so start throws NullPointerException
        // if no scanner could be obtained; calling open() first and checking its result avoids
        // that.
        getScanner2(appContext, scannerType).start(new IScanner.IScanListener() {
            @Override
            public void onRead(String data) {
                if (!TextUtils.isEmpty(data)) {
                    // Only a masked form of the scanned data is logged, never the full text.
                    LogStaticWrapper.getLog().v("Scan Read: length=" + data.length() + ", data=" + maskData(data));
                }
                if (listener != null) {
                    listener.onRead(data);
                }
            }

            @Override
            public void onFinish() {
                LogStaticWrapper.getLog().v("Scan Success ...");
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onCancel() {
                LogStaticWrapper.getLog().v("Scan Aborted ...");
                if (listener != null) {
                    // A cancel is reported as onFinish, so the listener cannot tell an aborted
                    // scan from a completed one.
                    listener.onFinish();
                }
            }
        });
    }

    private static String maskData(String data) {
        try {
            if (data.length() > 2) {
                // For example "12345" is logged as "1******5", and any string of length 1 or 2 is
                // logged as "****".
                return data.charAt(0) + "******" + data.charAt(data.length() - 1);
            } else {
                return "****";
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return "******";
        }

    }

    public ProcessResult close() {
        LogStaticWrapper.getLog().v("Close Scan...");
        IScanner scanner = getScanner2(appContext, scannerType);
        if (scanner == null) {
            return new ProcessResult("209900", "Not Found. May Not Supported");
        }
        // close() reports "000000" whenever a scanner exists, because the DAL close call returns
        // no result to check.
        scanner.close();
        return new ProcessResult("000000", "OK");
    }

    /**
     * If the DAL call throws, the field stays null and the next call tries again; the scannerType
     * argument only matters for the first successful fetch.
     */
    private IScanner getScanner2(Context context, EScannerType scannerType) {
        if (scanner == null) {
            try {
                scanner = NeptuneDiamondUser.getInstance().getDal(context).getScanner(scannerType);
            } catch (Exception e) {
                LogStaticWrapper.getLog().exceptionLog(e);
                e.printStackTrace();
            }
        }
        return scanner;
    }

}
