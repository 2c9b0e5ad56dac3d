package cz.pelraren.pexeso.ui.activity;

import android.content.ServiceConnection;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.TurnoverGroupsStats;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.CacheCallbacks;
import cz.pelraren.pexeso.core.client.FTP.FTPUpload;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.ComercialList;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostEmailRequest;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.ShiftCloseStatsEntity;
import cz.pelraren.pexeso.core.database.entity.Stats.OtherCurrencyHistory;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.database.entity.user.WorkShift;
import cz.pelraren.pexeso.core.interfaces.DJAcceptOrderInterface;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.scale.SerialListener;
import cz.pelraren.pexeso.core.utils.transaction.TransactionUtils;
import cz.pelraren.pexeso.ui.adapter.BillsAdapter;
import cz.pelraren.pexeso.ui.adapter.JAC.JACMessageAdapter;
import cz.pelraren.pexeso.ui.adapter.SubBillsAdapter;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACAutorizationDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACOrderDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACPayDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACWaiterCallDialog;
import cz.pelraren.shared.Logger;

import dagger.hilt.android.AndroidEntryPoint;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@AndroidEntryPoint
public class PexesoActivity extends AppCompatActivity implements
        CacheCallbacks.AppCacheEventListener, KeyEvent.Callback,
        APICallListener, DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, BillsAdapter.OnItemClick, SubBillsAdapter.OnItemClick,
        JACAutorizationDialog.JACAutorization, JACWaiterCallDialog.JACWaiterCall,
        JACOrderDialog.JACOrder, JACPayDialog.JACPay, JACMessageAdapter.OnItemClick,
        DJAcceptOrderInterface, ServiceConnection, SerialListener {


    public static APICallManager mAPICallManager;

    private static ComercialList list;

    public static int sShiftId = 0;
    AppCompatTextView get;
    public TextView mTxtInput;
    public TextView mTxtInput2;

    private void makeExportForAirport() {
        // The FTP upload runs off the main thread, because network I/O is not allowed there.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                Date currentDate = new Date();
                // The remote name has the form <yyyyMMdd>_<partner code>_<epoch millis>.
                // "_<airport id>" is appended only when that id is non-empty. The millis keep
                // names from two uploads on the same day distinct.
                String serverFileName = sdf.format(currentDate) + "_" + PrefUtils.getPartnerCode()
                        + "_" + currentDate.getTime() + (!PrefUtils.getIndentifikaciAirport().isEmpty() ? "_" + PrefUtils.getIndentifikaciAirport() : "");
                try {
                    switch (PrefUtils.getFtpType()) {
                        case "FTPS":
                            new FTPUpload().uloadFile(PrefUtils.getFtpServer(), PrefUtils.getFtpUser(), PrefUtils.getFtpPassword(), serverFileName,
                                    new File(Environment.getExternalStorageDirectory().getPath() + "/" + "export_airport.csv"));
                            break;
                        default:
                            new FTPUpload().uloadFile(PrefUtils.getFtpServer(), PrefUtils.getFtpUser(), PrefUtils.getFtpPassword(), serverFileName,
                                    new File(Environment.getExternalStorageDirectory().getPath() + "/" + "export_airport.csv"));
                    }


                    // The local CSV is deleted only after the upload call returns without an
                    // exception. On failure, control jumps to the catch and the file is kept for a
                    // later attempt.
                    File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "export_airport.csv");
                    try {
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // This code runs on a worker thread, so the toast is posted to the UI thread.
                    getRunningInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(App.getContext(), R.string.success_ftp, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    Logger.logE("Ftp", e);
                    getRunningInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(App.getContext(), R.string.fail_ftp, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        t.start();
    }

    private void printShift() {
        // When offline, nothing is sent and the last-send timestamp keeps its previous value.
        if (NetworkingUtils.isOnline()) {
            mAPICallManager = new APICallManager();

            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            String email = sdf.format(new Date());
            PostEmailRequest request = new PostEmailRequest("info@sender.example", getString(R.string.shift_report), PrefUtils.getSendEmailStatEmail(), email, getBodyOfMail());
            mAPICallManager.executeTask(request, this);
            // The timestamp is stored as soon as the request is handed to executeTask. Nothing
            // here waits for the request's result.
            PrefUtils.setLastEmailSend(email);
        }
    }

    public void sendStorageReminder(String subject, String emailAddress, String mailBody) {
        if (NetworkingUtils.isOnline()) {
            mAPICallManager = new APICallManager();

            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            String email = sdf.format(new Date());
            PostEmailRequest request = new PostEmailRequest("info@sender.example", subject, PrefUtils.getStorageReminderEmail(), emailAddress, mailBody);
            mAPICallManager.executeTask(request, this);
            PrefUtils.setLastEmailSend(email);
        }
    }


    private void setClickButton() {
        // The user record is read, modified and written back on a background thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                User user = PrefUtils.getLoggedUser();
                if (user != null) {
                    long lastClick = user.getLastClick();
                    long newClick = System.currentTimeMillis();

                    long avarageClick = user.getAvarageTime();

                    long currentTime = newClick - lastClick;
                    // The running average is updated only when the gap since the last click is at
                    // most 4000 ms. It halves toward each new gap: an average of 2000 and a gap of
                    // 1000 give 1500. Longer gaps leave the average alone, but the click time and
                    // click count below are still updated.
                    if (currentTime <= 4000)
                        user.setAvarageTime((avarageClick + currentTime) / 2);
                    user.setLastClick(newClick);
                    user.setClicks(user.getClicks() + 1);
                    // Clicks, last click time and average are persisted together in one update.
                    AppCache.UserHandler.update(user);
                }
            }
        });
        t.start();
    }

    /*
     * Wraps the text in a centred table cell
     */
    String htmlCell(String text) {
        StringBuilder builder = new StringBuilder();
        builder.append("<td align=").append("\"center\"").append('>').append(text).append("</td>");
        return builder.toString();
    }

    private String getBodyOfMail() {

        int shiftId = 0;
        try {
            shiftId = sShiftId;
        } catch (Exception e) {
            WorkShift shift = AppStorage.WorkShiftHandler.getLast();
            if (shift != null) {
                shiftId = shift.getId();
            } else {
                return getString(R.string.no_shift_running);
            }
        }


        ShiftCloseStatsEntity stats = new ShiftCloseStatsEntity();
        // The VAT rates must be on stats before any getItem call. Positions past mOptions are
        // resolved from stats.getVatRates().
        stats.setVatRates(TransactionUtils.getVatRatesInWorkShiftStat(shiftId));
        StringBuilder builder = new StringBuilder();
        builder.append("<h1>");
        builder.append(getString(R.string.shift_report));
        builder.append("</h1>");

        // The invoicing summary table is added only when the invoicing module is enabled. The
        // invoice header and body cells further down use the same check, so they appear together.
        if (PrefUtils.isModulFakturace()) {

            BigDecimal paidOther = BigDecimal.ZERO;
            BigDecimal paid = BigDecimal.ZERO;
            BigDecimal witOutVat = BigDecimal.ZERO;
            BigDecimal vat = BigDecimal.ZERO;
            BigDecimal totalPrice = BigDecimal.ZERO;
            BigDecimal totalRevenue = BigDecimal.ZERO;

            BigDecimal tempPaid = BigDecimal.ZERO;
            BigDecimal tempPaidOther = BigDecimal.ZERO;

            List<OtherCurrencyHistory> list = AppStorage.PaidDictionary.getAll();
            if (list != null) {
                for (OtherCurrencyHistory val : list) {
                    // Manual entries go only into the temp totals and skip the paid, accepted and
                    // returned sums below. They are added back after the loop, tempPaid to the
                    // primary revenue and tempPaidOther to the secondary one.
                    if (val.isManual()) {
                        if (val.isOtherCurrency()) {
                            tempPaidOther = tempPaidOther.add(val.getPaidOther());
                        } else {
                            tempPaid = tempPaid.add(val.getPaid());
                        }
                        continue;
                    }

                    if (val.isOtherCurrency()) {
                        try {
                            paidOther = paidOther.add(val.getPaidOther());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            paid = paid.add(val.getPaid());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (val.isOtherCurrency()) {
                        // A zero accepted amount means the paid amount is counted. Otherwise the
                        // accepted amount is counted. compareTo is used so that 0 and 0.00 both
                        // count as zero.
                        if (val.getAccepted().compareTo(BigDecimal.ZERO) == 0) {
                            try {
                                witOutVat = witOutVat.add(val.getPaidOther());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                witOutVat = witOutVat.add(val.getAccepted());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (val.getAccepted().compareTo(BigDecimal.ZERO) == 0) {
                            try {
                                vat = vat.add(val.getPaid());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                vat = vat.add(val.getAccepted());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    try {
                        // Each returned amount is rounded with the configured digits and mode
                        // before summing. With 2 digits and HALF_UP, 12.345 adds 12.35.
                        totalPrice = totalPrice.add(val.getReturned().setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Primary revenue is accepted-or-paid minus returned, plus manual payments. For
                // example, 1000 - 150 + 50 = 900.
                totalRevenue = vat.subtract(totalPrice).add(tempPaid);
                witOutVat = witOutVat.add(tempPaidOther);

            }

            builder.append("<table>");
            builder.append("<tbody>");
            builder.append("<tr>");
            builder.append("<td>");
            builder.append(App.getStr(R.string.in_counter_in_primary));
            builder.append("</td>");
            builder.append("<td>");
            builder.append(BillingUtils.convert3(totalRevenue, false));
            builder.append("</td>");
            builder.append("</tr>");

            builder.append("<tr>");
            builder.append("<td>");
            builder.append(App.getStr(R.string.in_counter_in_secondary));
            builder.append("</td>");
            builder.append("<td>");
            builder.append(BillingUtils.convert3(witOutVat, true));
            builder.append("</td>");
            builder.append("</tr>");

            builder.append("<tr>");
            builder.append("<td>");
            builder.append(App.getStr(R.string.return_ss));
            builder.append("</td>");
            builder.append("<td>");
            builder.append(BillingUtils.convert(totalPrice));
            builder.append("</td>");
            builder.append("</tr>");
            builder.append("</tbody>");
            builder.append("</table>");


        }

        builder.append("<table style=\"margin: 0px;\" ><tbody>");
        // Hlavicka
        builder.append("<tr style=\"width: 100%;\" >");
        builder.append("<td align=\"center\">");
        builder.append(getItem(1, stats));
        builder.append("</td>");
        builder.append(htmlCell(String.valueOf(getItem(2, stats))));
        builder.append(htmlCell(String.valueOf(getItem(3, stats))));
        builder.append(htmlCell(getString(R.string.ticket)));
        builder.append(htmlCell("ONLINE"));
        builder.append(htmlCell(String.valueOf(getItem(5, stats))));
        builder.append(htmlCell(String.valueOf(getItem(6, stats))));

        if (PrefUtils.isModulFakturace())
            builder.append(htmlCell(getString(R.string.invoice)));

        builder.append(htmlCell(getString(R.string.other_currency)));

        builder.append("</tr>");

        // Telo
        builder.append("<tr style=\"width: 100%;\" >");
        builder.append("<td align=\"center\">");
        TransactionUtils.newStats newStats = TransactionUtils.getSumForShiftByMethod2(shiftId, null);

        BigDecimal allStats = TransactionUtils.getSumForShiftNew(shiftId);
        builder.append(BillingUtils.convert(allStats));
        builder.append("</td>");

        builder.append(htmlCell(BillingUtils.convert(newStats.cash)));
        builder.append(htmlCell(BillingUtils.convert(newStats.card)));
        builder.append(htmlCell(BillingUtils.convert(newStats.ticket)));
        builder.append(htmlCell(BillingUtils.convert(newStats.online)));
        builder.append(htmlCell(BillingUtils.convert(newStats.storno)));


        // This cell stays open. When invoicing is on, it is closed here and the invoice cell is
        // opened. The single closing tag below then ends whichever cell is open, so both paths
        // emit balanced cells.
        builder.append("<td align=\"center\">");
        builder.append(BillingUtils.convert(TransactionUtils.getSumForShiftDiscount(shiftId)));

        if (PrefUtils.isModulFakturace()) {
            builder.append("</td>");
            builder.append("<td align=\"center\">");
            builder.append(BillingUtils.convert(newStats.faktura));
        }
        builder.append("</td>");

        builder.append("<td align=\"center\">");

        try {
            BigDecimal all2 = TransactionUtils.getSumForShiftByCurrency(shiftId, true);
            // The other-currency sum is converted at the configured rate to 2 decimals with
            // HALF_UP: 2500 at rate 25 gives 100.00. A zero or missing rate makes divide throw.
            // The catch then prints only the unconverted sum.
            BigDecimal eur = all2.divide(PrefUtils.getOtherCurrencyRate(), 2, RoundingMode.HALF_UP);
            builder.append(BillingUtils.convert3(eur, true) + " (" + BillingUtils.convert(all2) + ")");
        } catch (Exception e) {
            BigDecimal all2 = TransactionUtils.getSumForShiftByCurrency(shiftId, true);
            builder.append(BillingUtils.convert(all2));
        }
        builder.append("</td>");
        builder.append("</tr>");
        builder.append("</tbody>");
        builder.append("</table>");

        // The VAT breakdown table is built only for VAT payers, and the per-group VAT tables below
        // follow the same rule.
        if (PrefUtils.getVatPayer()) {
            builder.append("<h3 style=\"color: #5e9ca0;\"><br />" + App.getStr(R.string.rozpad_dph) + "</h3>");
            builder.append("<table style=\"margin: 0px;\" ><tbody>");
            // Hlavicka
            builder.append("<tr style=\"width: 100%;\" >");
            builder.append("<td align=\"center\">");
            builder.append(App.getStr(R.string.vat_line));
            builder.append("</td>");
            builder.append("<td align=\"center\">");
            builder.append(App.getStr(R.string.utrzeno));
            builder.append("</td>");
            builder.append("<td align=\"center\">");
            builder.append(App.getStr(R.string.vat));
            builder.append("</td>");
            builder.append("<td align=\"center\">");
            builder.append(App.getStr(R.string.vat_base));
            builder.append("</td>");
            builder.append("</tr>");

            Map<BigDecimal, TransactionUtils.WorkShiftVatRates> rates = TransactionUtils.getVatRatesInWorkShiftStat(shiftId);
            stats.setVatRates(rates);

            // Keys and values are copied from the same unmodified map, so index i pairs each rate
            // with its own sums. The base is price minus VAT: 121 - 21 = 100.
            List<TransactionUtils.WorkShiftVatRates> shiftRatesVal = new ArrayList<>(rates.values());
            List<BigDecimal> shiftRatesKey = new ArrayList<>(rates.keySet());

            for (int i = 0; i < shiftRatesVal.size(); i++) {
                builder.append("<tr style=\"width: 100%;\" >");
                builder.append("<td align=\"center\">");
                builder.append(BillingUtils.convertPercent(shiftRatesKey.get(i)));
                builder.append("</td>");
                builder.append("<td align=\"center\">");
                builder.append(BillingUtils.convert(shiftRatesVal.get(i).getPriceSum()));
                builder.append("</td>");
                builder.append("<td align=\"center\">");
                builder.append(BillingUtils.convert(shiftRatesVal.get(i).getVatSum()));
                builder.append("</td>");
                builder.append("<td align=\"center\">");
                builder.append(BillingUtils.convert(shiftRatesVal.get(i).getPriceSum().subtract(shiftRatesVal.get(i).getVatSum())));
                builder.append("</td>");
                builder.append("</tr>");
            }
            builder.append("</tbody>");
            builder.append("</table>");
        }

        boolean useTurnOverGroups = false;
        try {
            // Any failure while reading turnover groups is treated as having no groups, and the
            // section is left out.
            useTurnOverGroups = !AppStorage.GroupTurnoverHandler.getAll().isEmpty();
        } catch (Exception e) {
        }

        if (useTurnOverGroups) {
            builder.append("<h3 style=\"color: #5e9ca0;\"><br />");
            builder.append(App.getStr(R.string.turnover_group));
            builder.append("</h3>");

            Map<Integer, List<TurnoverGroupsStats>> turnoverGroups = TransactionUtils.makeGroupturnOverStatsByWorkshift(shiftId, null);
            List<Integer> keys = new ArrayList<>(turnoverGroups.keySet());
            // Groups are listed in the key order of the map returned for this shift.
            for (int i = 0; i < keys.size(); i++) {
                String groupName;
                try {
                    // Groups that cannot be loaded, or whose name is null, are skipped without
                    // output.
                    groupName = AppStorage.GroupTurnoverHandler.getById(keys.get(i)).getName();
                } catch (Exception e) {
                    continue;
                }
                if (groupName == null)
                    continue;
                builder.append("<br>");
                builder.append("<span style=\"color: #5e9ca0;\">" + groupName + "</span>");
                builder.append("<br>");
                // The first entry of a group's list supplies the figure shown on the group's
                // summary line.
                builder.append("<span style=\"color: #5e9ca0;\">" + getItem(1, stats) + "   " + BillingUtils.convert(turnoverGroups.get(keys.get(i)).get(0).getNumber()) + "</span>");
                builder.append("<br>");

                if (PrefUtils.getVatPayer()) {
                    builder.append("<table style=\"margin: 0px;\" ><tbody>");
                    // Hlavicka
                    builder.append("<tr style=\"width: 100%;\" >");
                    builder.append("<td align=\"center\">");
                    builder.append(App.getStr(R.string.vat_line));
                    builder.append("</td>");
                    builder.append("<td align=\"center\">");
                    builder.append(App.getStr(R.string.utrzeno));
                    builder.append("</td>");
                    builder.append("<td align=\"center\">");
                    builder.append(App.getStr(R.string.vat));
                    builder.append("</td>");
                    builder.append("<td align=\"center\">");
                    builder.append(App.getStr(R.string.vat_base));
                    builder.append("</td>");
                    for (int j = 0; j < turnoverGroups.get(keys.get(i)).size(); j++) {

                        TurnoverGroupsStats turnOverStatsItem = turnoverGroups.get(keys.get(i)).get(j);

                        // Entries whose name equals the localized total_price string are left out
                        // of the per-rate table.
                        if (App.getStr(R.string.total_price).equals(turnOverStatsItem.getName()))
                            continue;

                        String itemName = turnOverStatsItem.getName();
                        try {
                            // A name that parses as an integer marks a VAT-rate entry. It gets a
                            // "%" suffix, closes the current row and starts a new one. Its amount
                            // is the sum of the next two entries: a "21" followed by 100 and 21
                            // prints 121. Any numeric entry must therefore be followed by at least
                            // two more, or get(j + 2) throws IndexOutOfBoundsException.
                            Integer.parseInt(itemName);
                            itemName = itemName + "%" + "  ";
                        } catch (NumberFormatException e) {
                        }
                        // This equality is how the loop tells numeric from non-numeric names,
                        // since only a numeric name was changed above. A non-numeric entry adds
                        // one more cell to the row that is currently open.
                        if (itemName.equals(turnOverStatsItem.getName())) {
                            builder.append("<td align=\"center\">");
                            builder.append(BillingUtils.convert(turnOverStatsItem.getNumber()));
                            builder.append("</td>");
                        } else {
                            builder.append("</tr>");
                            builder.append("<tr style=\"width: 100%;\" >");
                            builder.append("<td align=\"center\">");
                            builder.append(itemName);
                            builder.append("</td>");
                            builder.append("<td align=\"center\">");
                            builder.append(BillingUtils.convert(turnoverGroups.get(keys.get(i)).get(j + 1).getNumber().add(turnoverGroups.get(keys.get(i)).get(j + 2).getNumber())));
                            builder.append("</td>");
                        }
                    }
                    builder.append("</tr>");
                    builder.append("</tbody>");
                    builder.append("</table>");
                }
            }
        }


        return builder.toString();
    }

    public Object getItem(int position, ShiftCloseStatsEntity stats) {
        // Positions below mOptions.length return that array element. Higher positions index into
        // the VAT-rate entry set in its iteration order. A position past the last rate returns
        // null.
        if (mOptions.length <= position) {
            int x = position - mOptions.length;
            int c = 0;
            for (Map.Entry<BigDecimal, TransactionUtils.WorkShiftVatRates> entry : stats.getVatRates().entrySet()) {
                if (c == x) {
                    return entry;
                }
                c++;
            }
            return null;
        } else
            return mOptions[position];
    }

    /**
     * Returns the email of the first user with the OWNER role in list order, or null when there is
     * none.
     */
    private String getOwnerEmail() {
        List<User> users = AppCache.UserHandler.getAll();
        for (User user : users) {
            if (user.getRole() == User.UserRole.OWNER) {
                return user.getEmail();
            }
        }
        return null;
    }

    private void setDefaultValues() {
        // Only the first input is cleared; mTxtInput2 keeps its text.
        mTxtInput.setText("");
    }

    /**
     * Both inputs always receive the same text, while getTextToInput reads only the first.
     */
    public void setTextToInput(String text) {
        mTxtInput.setText(text);
        mTxtInput2.setText(text);
    }

    public String getTextToInput() {
        return mTxtInput.getText().toString();
    }

}
