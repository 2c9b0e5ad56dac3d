/*
 * Service screen with three buttons: one runs a full database export, one exports the data in 40
 * separate parts, and one prints payment statistics for the last 30 days. Both exports run on
 * their own worker threads and report completion with a toast posted back to the main thread,
 * while printing runs directly in the click handler. On API 23 and above the screen asks for
 * external storage read and write permission when it is created.
 */
package cz.pelraren.pexeso.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.Entity.ShiftCloseStats;
import cz.pelraren.pexeso.core.backup.ExportFile;
import cz.pelraren.pexeso.core.backup.ExportUtils;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.print.Printer;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.transaction.TransactionUtils;
import cz.pelraren.pexeso.ui.fragment.settings.BackupPreferenceFragment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ServiceActivity extends Activity {

    List<BigDecimal> keys;
    List<TransactionUtils.WorkShiftVatRates> values;
    /**
     * Reused by every print, so each press of the print button writes into this same object rather
     * than a new one.
     */
    ShiftCloseStats mStats = new ShiftCloseStats();

    /**
     * Gathers payment sums from thirty days ago up to now and fills mStats with the total, the
     * cash, card and ticket amounts, cancellations, discounts, the help-currency sum and, for VAT
     * payers, the VAT breakdown, then prints it.
     */
    private void printoo() {
        Date mFrom;
        Date mTo = new Date();
        // The long literal keeps the product out of int range: 30 × 24 × 60 × 60 × 1000 is
        // 2,592,000,000 ms, which is above Integer.MAX_VALUE, so int arithmetic would overflow.
        mFrom = new Date(new Date().getTime() - 30L * 24 * 60 * 60 * 1000);

        mStats.setWorkShift(AppStorage.WorkShiftHandler.getWorkShift(BillingUtils.getWorkShiftLast().getId()));


        TransactionUtils.newStats allStats  = TransactionUtils.getSumForShiftByMethod2FromTo(mFrom, mTo);
        BigDecimal cash = allStats.cash;
        BigDecimal online = allStats.online;
        BigDecimal faktura = allStats.faktura;
        BigDecimal dj = allStats.dj;
        BigDecimal card = allStats.card;
        BigDecimal ticket = allStats.ticket;
        TransactionUtils.getSumForShiftOtherCurrency(mFrom, mTo, null);

        // The total covers all six methods, e.g. cash 100 and card 50 with the rest zero give 150,
        // although only cash, card and ticket are added as separate lines.
        BigDecimal total  = cash.add(card).add(ticket).add(online).add(faktura).add(dj);

        mStats.setWorkShiftTotal(total);
        mStats.addMethod(BillItem.PaymentMethod.CASH, cash);
        mStats.addMethod(BillItem.PaymentMethod.CARD, card);
        mStats.addMethod(BillItem.PaymentMethod.TICKET, ticket);
        BigDecimal cancelled  = TransactionUtils.getSumForShiftByMethod("Storno", mFrom, mTo, null);

        mStats.setCancelled(cancelled);
        BigDecimal discount  = TransactionUtils.getSumForShiftDiscount(mFrom, mTo, null);
        mStats.setDiscount(discount);
        // Converts the other-currency sum by dividing it by the configured rate at the configured
        // scale and rounding mode, e.g. 250 at rate 25 with scale 2 gives 10.00. Passing a scale
        // lets divide finish on non-terminating results such as 100 / 3, while a zero rate makes
        // it throw ArithmeticException.
        BigDecimal helpcurrency = TransactionUtils.getSumForShiftOtherCurrency(mFrom, mTo, null).divide(PrefUtils.getOtherCurrencyRate(), PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec());
        mStats.setmHelpCurrecy(helpcurrency);
        PexesoActivity.setHelpCurrency(true);
        PexesoActivity.setHelpCurrency(false);
        if (PrefUtils.getVatPayer()) {
            Map<BigDecimal, TransactionUtils.WorkShiftVatRates> map = TransactionUtils.getVatRatesInWorkShiftStat(mFrom, mTo, null);
            mStats.setVatRates(map);


        }
        Printer.printShiftStats(mStats);
        return;
    }


    /**
     * Below API 23 the storage permissions are granted at install time, so there is nothing to
     * request.
     */
    void requestPermissionsForApp() {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        String[] perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestPermissions(perms, 1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);

        findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Export().start();
                Toast.makeText(ServiceActivity.this, "Export zahájen", Toast.LENGTH_LONG).show();
            }
        });

        findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExportParty export = new ExportParty();
                export.start();
                Toast.makeText(ServiceActivity.this, "Export party zahájen", Toast.LENGTH_LONG).show();
            }
        });

        findViewById(R.id.button5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printoo();
            }
        });
        // Asks only when either permission is still missing, so no prompt appears once both are
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionsForApp();
            }
        }
    }

    /**
     * Runs one full export to external storage. An exception is ignored, and the monthly backup
     * time is reset either way before the toast is posted to the main thread.
     */
    class Export extends Thread{
        @Override
        public void run() {

            /////MONTHLY EXPORT
            try {
                ExportUtils.exportDB(null, BackupPreferenceFragment.ExportDestination.EXTERNAL, false, "");
            } catch (Exception e) {

            }
            //RESET CLOCK
            PrefUtils.setLastMonthlyBackupTime();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ServiceActivity.this, "Export dokončen", Toast.LENGTH_LONG).show();
                }
            });
            // A Thread subclass built without a Runnable has no target, so this call does nothing.
            super.run();
        }
    }


    /**
     * Exports part indices 0 to 39, each as its own file that is written, zipped and moved to the
     * backup directory, followed by a cleanup of the temporary directory. OutOfMemoryError is
     * caught as well as exceptions, so a part that runs out of memory does not end the thread.
     */
    class ExportParty extends Thread{
        @Override
        public void run() {

            // a part is only skipped after it was exported; failed parts are retried
            for (int i = 0; i <= 39; ) {
                try {
                    ExportFile exportFile = new ExportFile();
                    exportFile.prepareTags();
                    exportFile.prepareEntities(i);
                    exportFile.preparePreferences(false);
                    String filePath = ExportUtils.writePlainBackup(exportFile);
                    filePath = ExportUtils.createZipFile(filePath);
                    //move backup to backup directory
                    ExportUtils.moveFileExter(filePath, true);
                    ExportUtils.cleanTmpDirectory();
                    i++;
                }catch (Exception | OutOfMemoryError e){
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ServiceActivity.this, "Export dokončen", Toast.LENGTH_LONG).show();
                }
            });
            super.run();
        }
    }
}
