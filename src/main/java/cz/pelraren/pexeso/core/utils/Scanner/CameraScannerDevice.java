/*
 * Launches a barcode scan through the ZXing IntentIntegrator from the given activity. The request
 * code, either passed in or the default, lets the activity recognise the scan result when it comes
 * back.
 */
package cz.pelraren.pexeso.core.utils.Scanner;

import android.app.Activity;

import com.google.zxing.integration.android.IntentIntegrator;

import cz.pelraren.pexeso.R;

/**
 * Camera used as barcode scanner.
 * Scanning needs an activity instance and reads one-dimensional codes only.
 */
public class CameraScannerDevice {

    public static final int DEFAULT_SCANNED_REQUEST_CODE = 0x2aa;

    public void openCameraAndScan(Activity activity) {
        openCameraAndScan(activity, DEFAULT_SCANNED_REQUEST_CODE);
    }

    public void openCameraAndScan(Activity activity, int requestCode) {
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setOrientationLocked(false);
        // Recognition is limited to one-dimensional formats, so QR and other 2D codes are not
        // read.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        integrator.setRequestCode(requestCode);
        integrator.setPrompt(activity.getString(R.string.scan_label));
        // Camera index 0 selects the first camera the device reports.
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(true);

        integrator.initiateScan();
    }
}
