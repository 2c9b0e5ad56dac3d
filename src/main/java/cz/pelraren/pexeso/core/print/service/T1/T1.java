package cz.pelraren.pexeso.core.print.service.T1;

import android.app.Activity;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.print.service.PrinterService;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Built-in printer of the SUNMI T1, through SunmiPrintHelper. The helper is connected on first use
 * if the main screen has not done it.
 */
public class T1 implements PrinterService {

    @Override
    public void print(List<String> toPrint) {
        SunmiPrintHelper helper = SunmiPrintHelper.getInstance();
        if (!helper.isConnected()) {
            helper.initSunmiPrinterService(App.getContext());
        }
        helper.printLines(new ArrayList<>(toPrint));
        BillingUtils.startSecondPrinterOrder();
    }

    @Override
    public void printCheck(Activity activity) {
        List<String> check = new ArrayList<>();
        check.add(activity.getString(R.string.printer_service_test));
        print(check);
    }
}
