package cz.pelraren.pexeso.ui.activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.ScreenEntity;
import cz.pelraren.pexeso.core.Entity.ShiftCloseStats;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.CacheCallbacks;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.client.FTP.FTPUpload;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.ComercialList;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.Service;
import cz.pelraren.pexeso.core.database.entity.Stats.BillItemOlD;
import cz.pelraren.pexeso.core.database.entity.Stats.Stats;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.Reservation;
import cz.pelraren.pexeso.core.database.entity.user.WorkShift;
import cz.pelraren.pexeso.core.interfaces.DJAcceptOrderInterface;
import cz.pelraren.pexeso.core.print.Printer;
import cz.pelraren.pexeso.core.utils.File.CSVUtils;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.mPOS.mPOSValuest;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.scale.SerialListener;
import cz.pelraren.pexeso.core.utils.transaction.TransactionUtils;
import cz.pelraren.pexeso.ui.adapter.BillsAdapter;
import cz.pelraren.pexeso.ui.adapter.JAC.JACMessageAdapter;
import cz.pelraren.pexeso.ui.adapter.SubBillsAdapter;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.fragment.LeftPaneFragment;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACAutorizationDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACOrderDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACPayDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACWaiterCallDialog;
import cz.pelraren.pexeso.ui.fragment.screen.SectionFragment;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.shared.Logger;
import dagger.hilt.android.AndroidEntryPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@AndroidEntryPoint
public class PexesoActivity extends AppCompatActivity implements CacheCallbacks.AppCacheEventListener, KeyEvent.Callback, APICallListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, BillsAdapter.OnItemClick, SubBillsAdapter.OnItemClick, JACAutorizationDialog.JACAutorization, JACWaiterCallDialog.JACWaiterCall, JACOrderDialog.JACOrder, JACPayDialog.JACPay, JACMessageAdapter.OnItemClick, DJAcceptOrderInterface, ServiceConnection, SerialListener {

    public static boolean runJac = false;
    private static String mName;
    /**
     * Picker results are kept in static fields, so they outlive the activity instance;
     * makeReservation, isFuture callers and isHourAround all read them.
     */
    public static int mHour;
    public static int mMinute;
    public static int mYear;
    public static int mMonth;
    public static int mDay;
    public static int ID_bill;
    public static int sShiftId = 0;
    private static ComercialList list;

    private static boolean reservation = false;
    private static int dialogRateCounter = 0;

    public TextView mTxtNameOfAccount;
    public TextView mTxtNameOfAccount2;
    public TextView mTxtSection;
    public TextView mTxtSection2;
    public TextView mTxtInput ;
    public TextView mTxtInput2 ;
    private EditText mTopBarEditText;
    File dirStats = null;
    File dirEET = null;

    public void resolverTopBarColor() {
        int color = App.getWhiteColor();
        mTxtNameOfAccount.setTextColor(color);
        mTxtSection.setTextColor(color);
        mTxtNameOfAccount2.setTextColor(color);
        mTxtSection2.setTextColor(color);
        mTxtInput.setTextColor(color);
        mTxtInput2.setTextColor(color);
        mTopBarEditText.setTextColor(color);
    }

    private void changeCache(Bill bill, BigDecimal mPaymentTotal) {
        // Looks up the cached screen under the section id plus 10000. If no such screen is cached,
        // nothing changes.
        ScreenEntity findedScreen = MyCache.ScreenConfigHandler.getScreenn(bill.getSectionID() + 10000);
        if(findedScreen != null){
            List<PexesoButton> pexesoButtons = new ArrayList<>();
            for (PexesoButton b : findedScreen.getButtonList()) {
                // Only buttons whose describing property id equals the bill id get the new total
                // as their description; the whole list is written back under the same key.
                if(b.getStyle().getDescribingPropertyId() == bill.getBillID()){
                    b.getStyle().setDescription(BillingUtils.convert(mPaymentTotal));
                }
                pexesoButtons.add(b);
            }
            MyCache.ScreenConfigHandler.updateScreen(bill.getSectionID() + 10000, pexesoButtons);
        }
    }

    private void makeReservation(PexesoButton b) {
        // Both flags are cleared before the bill is looked up, so the wizard and transfer mode are
        // left even if the rest of this throws.
        reservation = false;
        LeftPaneFragment.sIsInTransferMode = false;
        int billId = ID_bill;
        Bill reservationBill = AppCache.BillHandler.getBill(billId);
        Reservation reservation = new Reservation();
        reservation.setBillID(billId);
        reservation.setPropertiesID(reservationBill.getButtonPropertiesId());
        String time = makeTwoDigit(this.mDay, this.mMonth, this.mYear, this.mHour, this.mMinute);
        reservation.setTime(time);
        // Past is the inverse of isFuture, which reads the static picker fields, so they must hold
        // the chosen date and time when this runs.
        reservation.setPast(!isFuture(this.mDay, this.mMonth, this.mYear, this.mHour, this.mMinute));
        reservation.setName(this.mName);
        reservation.setNameOfTable(reservationBill.getName());
        AppStorage.ReservationHandler.createOrUpdateReservation(reservation);

        // The cached reservation is dropped only after the stored copy is written.
        AppCache.ReservationHandler.dropReservation();
        clearAddFragment(new SectionFragment());
    }

    private boolean isFuture(int day, int month, int year, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        int mDayCal = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is 0-based, so the +1 makes this compare a 1-based month; callers must
        // pass January as 1.
        int mMonthCal = cal.get(Calendar.MONTH) + 1;
        int mYearCal = cal.get(Calendar.YEAR);
        int mHourCal = cal.get(Calendar.HOUR_OF_DAY);
        int mMinuteCal = cal.get(Calendar.MINUTE);

        if (year < mYearCal) {
            return false;
        }
        if (mYearCal == year && month < mMonthCal) {
            return false;
        }
        if (mYearCal == year && mMonthCal == month && day < mDayCal) {
            return false;
        }
        // A time equal to the current minute falls through to true, so a reservation made for
        // "now" is stored as not past.
        if (mYearCal == year && mMonthCal == month && mDayCal == day) {
            if (hour < mHourCal) {
                return false;
            }
            if (mHourCal == hour) {
                if (minute < mMinuteCal) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isHourAround(String s) {
        String[] split = s.split(":");

        // Expects the "year:month:day:hour:minute" layout built by makeTwoDigit; fewer than five
        // parts or a non-numeric part throws instead of returning false.
        int dDay = Integer.parseInt(split[2]);
        int dMonth = Integer.parseInt(split[1]);
        int dYear = Integer.parseInt(split[0]);
        int dHour = Integer.parseInt(split[3]);
        int dMinute = Integer.parseInt(split[4]);

        if (mYear != dYear) {
            return false;
        }

        if (mMonth != dMonth) {
            return false;
        }

        if (mDay != dDay) {
            return false;
        }

        // Minutes are ignored and the hour gap counts both ways, so a stored hour of 18 matches a
        // picked 17, 18 or 19, but never anything on another day.
        if (dYear == mYear && dMonth == mMonth && dDay == mDay) {
            int diff = mHour - dHour;
            if (Math.abs(diff) <= 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Arguments run day, month, year, but the output leads with the year. Only hour and minute get
     * a leading zero: day 3, month 5, hour 9, minute 7 gives "<year>:5:3:09:07". Month and day
     * stay unpadded, so these strings do not sort chronologically as text.
     */
    public static String makeTwoDigit(int mDay, int mMonth, int mYear, int mHour, int mMinute) {
        StringBuilder sb = new StringBuilder();

        sb.append(mYear).append(":").append(mMonth).append(":").append(mDay).append(":");

        if (mHour < 10) {
            sb.append(0);
        }
        sb.append(mHour).append(":");

        if (mMinute < 10) {
            sb.append(0);
        }
        sb.append(mMinute);

        return sb.toString();
    }
    /**
     * Any exception from getting the instance or cloning is discarded, so a failed call does
     * nothing.
     */
    public static void cloneButtonProperties() {
        try {
            getRunningInstance().CloneButtonProperties();
        } catch (Exception e) {

        }
    }
    public void startReservationWizzard() {
        setClickButton();
        Calendar cal = Calendar.getInstance();

        // The picker is fed Calendar's 0-based month, and the flag set below marks this pick as
        // part of the reservation flow; makeReservation clears it again.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setThemeDark(false);
        datePickerDialog.vibrate(false);
        // Keeps the picker open when the activity is paused.
        datePickerDialog.dismissOnPause(false);
        reservation = true;
        datePickerDialog.setAccentColor(Color.parseColor("#261CA8"));
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.show(getSupportFragmentManager(), "DatePicker");
    }

    private void showGooglePlayDialogIfNecessary() {
        // The counter is static, so it counts calls across activity instances in the same process;
        // the dialog appears on the 10th call and the count then starts over.
        dialogRateCounter++;
        if (!PrefUtils.isRatedOnGP() && dialogRateCounter >= 10) {
            dialogRateCounter = 0;
            new AlertDialog.Builder(PexesoActivity.this)
                    .setTitle(R.string.rate_title)
                    .setMessage(R.string.rate_content)
                    .setPositiveButton(R.string.rate_positive_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // Without an app that handles the market scheme, the store page opens
                            // in the browser instead.
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                            }
                            // Both the positive and the negative button set the rated flag, so the
                            // dialog never shows again; the neutral button leaves it unset, so it
                            // returns after another 10 calls.
                            PrefUtils.setRatedOnGP(true);
                        }
                    })
                    .setNeutralButton(R.string.rate_neutral_button, null)
                    .setNegativeButton(R.string.rate_negative_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            PrefUtils.setRatedOnGP(true);
                            if(PrefUtils.getAppLanguage().equals("cs_CZ")) {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor-site.example/feedback-android_cz.php"));
                                    startActivity(i);
                            }
                            else {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor-site.example/feedback-android_en.php"));
                                startActivity(i);
                            }
                        }
                    })
                    .create()
                    .show();
        }
    }

    private void endShift() {
        // JAC is stopped and its zero rows deleted before anything else, whether or not the shift
        // can actually end.
        runJac = false;
        Service.deleteJacZeroDB();

        Logger.log("LOGOUT", "1");

        // This export runs before the paid-bills check, so it happens even when closing is
        // refused.
        if (PrefUtils.isAirport()) {
            makeExportForAirport();
        }

        Logger.log("LOGOUT", "2");

        // With every bill paid the shift always closes. With open bills it closes only when forced
        // or when not in gastro mode; otherwise a toast is shown and the shift stays open.
        if (BillingUtils.everyBillIsPaidInCurrentWorkShift2()) {

            if(PrefUtils.isCyberDogUsed()) {
                makeCYDExport(BillingUtils.getWorkShiftLast());
            }

            Logger.log("LOGOUT", "3");

            if (PrefUtils.isPritTurnover()) {

                ShiftCloseStats shiftCloseStats = new ShiftCloseStats();
                shiftCloseStats = makeStats();


                // Stats print only when a bills printer type is set and bill printing is enabled.
                if (!(PrefUtils.getPrinterTypeBills() == null || !PrefUtils.printingBills())) {
                    Printer.printShiftStats(shiftCloseStats);
                } else {
                    Toast.makeText(App.getContext(), R.string.error_no_printer_chosen, Toast.LENGTH_SHORT).show();
                }
            }
            Logger.log("LOGOUT", "4");

            if (PrefUtils.getSendEmailStat()) {
                Logger.log("LOGOUT", "5");
                WorkShift shift = null;
                try {
                    shift = AppStorage.WorkShiftHandler.getLast();
                } catch (Exception ignored) {

                }
                if (shift != null) {
                    // Set before the thread starts, so the value is visible to printShift on the
                    // new thread.
                    sShiftId = shift.getId();
                   Logger.log("LOGOUT", "6");
                    Thread printShift = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            printShift();
                            Logger.log("LOGOUT", "7");
                        }
                    });
                    printShift.start();
                } else {
                    Toast.makeText(App.getContext(), R.string.no_shift_running, Toast.LENGTH_SHORT).show();
                }
            }
            Logger.log("LOGOUT", "8");

            if(PrefUtils.isTerminalUsed()){
               // Only the terminal type named in the case triggers balancing; any other value does
               // nothing.
               switch (PrefUtils.getTypePaymentTerminal()){
                   case "Ingenico":
                       mPOSValuest.getsMPOS().ballancing();
                       break;
               }
            }
            Logger.log("LOGOUT", "9");
            if(PrefUtils.isModulFakturace()){
                String csv = CSVUtils.handleCustomersToCSV(AppStorage.getZakaznikList());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddhhmm");
                WorkShift lastShift = AppStorage.WorkShiftHandler.getLast();
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File (sdCard.getPath() + "/zakazniciExport");
                if (!dir.exists()) {
                    try{
                        dir.mkdir();
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }

                String name = simpleDateFormat.format(new Date())+".csv";
                File f = new File(dir, name);
                try {
                    if (!f.exists()) {
                        boolean created = f.createNewFile();
                        if (!created) {
                            App.logToFile("Soubor nebyl vytvořen");
                        }
                    }
                    OutputStream os = new FileOutputStream(f);
                    byte[] data = csv.getBytes("UTF-8");
                    os.write(data);
                    os.close();

                    FTPUpload ftpUpload = new FTPUpload();
                    ftpUpload.upload(PrefUtils.getFtpServerF(), PrefUtils.getFtpUserF(), PrefUtils.getFtpPasswordF(), name, f,  "/pokladna/");
                }catch (Exception e){
                    Logger.logE(e);
                }
                    // Runs after the try block, so it happens even when writing or uploading the
                    // CSV threw.
                    AppStorage.deleteAllItem();
            }

            Logger.log("LOGOUT", "10");

            // Closed only after the steps above, which look up the last work shift.
            AppStorage.WorkShiftHandler.endShift();

            processAction(new Action(17));
            Logger.log("LOGOUT", "11");
        } else {
            if (PrefUtils.getForceEndShift() || !isGastro()) {
                if(PrefUtils.isCyberDogUsed()) {
                    makeCYDExport(BillingUtils.getWorkShiftLast());
                }
                if (PrefUtils.isPritTurnover()) {
                    ShiftCloseStats shiftCloseStats = new ShiftCloseStats();
                    shiftCloseStats = makeStats();
                    if (!(PrefUtils.getPrinterTypeBills() == null || !PrefUtils.printingBills())) {
                        Printer.printShiftStats(shiftCloseStats);
                    } else {
                        Toast.makeText(App.getContext(), R.string.error_no_printer_chosen, Toast.LENGTH_SHORT).show();
                    }
                }
                if (PrefUtils.getSendEmailStat()) {
                    WorkShift shift = null;
                    try {
                        shift = AppStorage.WorkShiftHandler.getLast();
                    } catch (Exception ignored) {

                    }
                    if (shift != null) {
                        sShiftId = shift.getId();
                        // runOnUiThread runs the Runnable at once when already on the UI thread,
                        // otherwise it posts it; either way printShift runs on its own thread.
                        getRunningInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Thread printShift = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        printShift();
                                    }
                                });
                                printShift.start();
                            }
                        });

                    } else {
                        Toast.makeText(App.getContext(), R.string.no_shift_running, Toast.LENGTH_SHORT).show();
                    }
                }
                if(PrefUtils.isTerminalUsed()){
                    switch (PrefUtils.getTypePaymentTerminal()){
                        case "Ingenico":
                            mPOSValuest.getsMPOS().ballancing();
                            break;
                    }
                }
                if(PrefUtils.isModulFakturace()){
                    String csv = CSVUtils.handleCustomersToCSV(AppStorage.getZakaznikList());
                    File sdCard = Environment.getExternalStorageDirectory();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddhhmm");
                    File dir = new File (sdCard.getPath() + "/zakazniciExport");
                    if (!dir.exists()) {
                        try{
                            dir.mkdir();
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    String name = simpleDateFormat.format(new Date())+".csv";
                    File f = new File(dir, name);
                    try {
                        if (!f.exists()) {
                            boolean created = f.createNewFile();
                            if (!created) {
                                App.logToFile("Soubor nebyl vytvořen");
                            }
                        }
                        OutputStream os = new FileOutputStream(f);
                        byte[] data = csv.getBytes("UTF-8");
                        os.write(data);
                        os.close();
                        FTPUpload ftpUpload = new FTPUpload();
                        ftpUpload.upload(PrefUtils.getFtpServerF(), PrefUtils.getFtpUserF(), PrefUtils.getFtpPasswordF(), name, f,  "/pokladna/");
                    }catch (Exception e){
                        Logger.logE(e);
                    }
                    AppStorage.deleteAllItem();
                }
                AppStorage.WorkShiftHandler.endShift();
                processAction(new Action(17));
            } else {
                Toast.makeText(this, R.string.error_cannot_end_shift, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sums one stats record. Items with an on-demand price above zero use amount × price (2 × 50 =
     * 100), scaled by BillingUtils.getDiscount when the discount is above zero. If the
     * multiplication throws, the price alone is added. All other items use
     * TransactionUtils.getSumOfItem. A null list gives zero.
     */
    private BigDecimal getTotal(Stats stats){
        List<BillItemOlD> items = AppStorage.BillItemOldHandler.getBillItemsByStatsId(stats.getId());
        BigDecimal bigDecimal = BigDecimal.ZERO;
        HashMap<String, BillItemOlD> hashMap = new HashMap<String, BillItemOlD>();
        if(items != null){
            for (BillItemOlD billItem : items) {
                if (billItem.getPriceOnDemand().compareTo(BigDecimal.ZERO) > 0) {
                    if(billItem.getDiscount().compareTo(BigDecimal.ZERO) > 0){
                        BigDecimal total = billItem.getAmount().multiply(billItem.getPriceOnDemand());
                        total = total.multiply(BillingUtils.getDiscount(billItem.getDiscount()));
                        bigDecimal = bigDecimal.add(total);
                    }else {
                        try {
                            bigDecimal = bigDecimal.add(billItem.getPriceOnDemand().multiply(billItem.getAmount()));
                        } catch (Exception ignored) {
                            bigDecimal = bigDecimal.add(billItem.getPriceOnDemand());
                        }
                    }
                } else {
                    bigDecimal = bigDecimal.add(TransactionUtils.getSumOfItem(billItem));
                }
            }
        }
        return bigDecimal;
    }

    public void makeCYDExport(WorkShift workShift){
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
        // "###.00" always prints two decimals and no leading zero: 5 becomes "5.00" and 0.5
        // becomes ".50". The separator comes from the default locale and may be a comma; every
        // value is quoted, so the CSV columns still line up.
        DecimalFormat decimalFormat = new DecimalFormat("###.00");
        StringBuilder csv = new StringBuilder();
        List<Stats> mList = new ArrayList<>();
        // A null shift exports every stats record instead of only that shift's records.
        if(workShift != null) {
            mList.addAll(AppStorage.StatsHandler.getStatByWorkShift(workShift.getId()));
        }else {
            mList.addAll(AppStorage.StatsHandler.getALL());
        }
        // The list is reversed before writing, so rows come out in the opposite order to the one
        // the handler returns.
        Collections.reverse(mList);
        // With no stats the CSV stays empty and not even the header is written, but the file is
        // still created and uploaded.
        if(!mList.isEmpty()){
                csv.append("\"").append("ČAS").append("\"").append(",")
                        .append("\"").append("SUMA").append("\"").append(",")
                        .append("\"").append("ZPŮSOB PLATBY").append("\"").append(",")
                        .append("\"").append("JEDNOTLIVE PLATBY").append("\"").append("\r\n");

                // Each record yields one summary row with an empty fourth column, followed by one
                // row per item that fills only the fourth column with that item's amount, computed
                // the same way as in getTotal.
                for(Stats stats : mList) {
                        csv.append("\"").append(sdf.format(stats.getTime())).append("\"").append(",")
                                .append("\"").append(decimalFormat.format(getTotal(stats))).append("\"").append(",")
                                .append("\"").append(stats.getPayment()).append("\"").append(",")
                                .append("\"").append("\"").append("\r\n");
                        List<BillItemOlD> items = AppStorage.BillItemOldHandler.getBillItemsByStatsId(stats.getId());
                        if(items != null){
                            HashMap<String, BillItemOlD> hashMap = new HashMap<String, BillItemOlD>();
                            for (BillItemOlD billItem : items) {
                                BigDecimal bigDecimal;
                                if (billItem.getPriceOnDemand().compareTo(BigDecimal.ZERO) > 0) {
                                    if(billItem.getDiscount().compareTo(BigDecimal.ZERO) > 0){
                                        BigDecimal total = billItem.getAmount().multiply(billItem.getPriceOnDemand());
                                        total = total.multiply(BillingUtils.getDiscount(billItem.getDiscount()));
                                        bigDecimal = total;
                                    }else {
                                        try {
                                            bigDecimal = billItem.getPriceOnDemand().multiply(billItem.getAmount());
                                        } catch (Exception ignored) {
                                            bigDecimal = billItem.getPriceOnDemand();
                                        }
                                    }
                                } else {
                                    bigDecimal = TransactionUtils.getSumOfItem(billItem);
                                }
                                csv.append("\"").append("\"").append(",")
                                        .append("\"").append("\"").append(",")
                                        .append("\"").append("\"").append(",")
                                        .append("\"").append(decimalFormat.format(bigDecimal)).append("\"").append("\r\n");
                            }
                        }
                }
        }

        try {
            // The name includes seconds, so repeated exports within the same second share one file
            // and FileOutputStream overwrites it.
            dirStats = new File(PrefUtils.getExternalStorage(), "exportstats" + "_" + sdf.format(new Date()) + ".csv");
            if (!dirStats.exists()) {
                boolean created = dirStats.createNewFile();
                if (!created) {
                    // If the file cannot be created, the method returns and nothing is uploaded.
                    return;
                }
            }
            OutputStream os = new FileOutputStream(dirStats);
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            os.write(csv.toString().getBytes());
            os.close();

        } catch (Exception e) {
            // A write failure only shows a toast; the upload thread below still starts.
            Toast.makeText(App.getContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
        // Each upload has its own try block, so a failure in the first does not skip the second.
        // The thread reads the dirStats and dirEET fields when it runs, not when it is created.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FTPUpload ftpUpload = new FTPUpload();
                    ftpUpload.upload(PrefUtils.getFtpServerF(), PrefUtils.getFtpUserF(), PrefUtils.getFtpPasswordF(),dirStats.getName(), dirStats,  "/");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    FTPUpload ftpUpload = new FTPUpload();
                    ftpUpload.upload(PrefUtils.getFtpServerF(), PrefUtils.getFtpUserF(), PrefUtils.getFtpPasswordF(),dirEET.getName(), dirEET,  "/");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();



    }

}
