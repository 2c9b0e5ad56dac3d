/*
 * Shows the totals of one work shift. It takes the shift id from the intent, then sums the shift's
 * payments per method, its cancellations, its discounts, a second-currency amount and its
 * per-VAT-rate bases. Each figure is written both into the layout and into mStats. mStats is the
 * shared snapshot that the print button hands to Printer when no fiscal device is configured;
 * fiscal setups ask BluetoothPrinterService for X or Z reports instead. reviewByUser repeats the
 * same calculations for one user, or for all users when given null, after removing the VAT rows
 * the previous pass added, which listView keeps track of.
 */
package cz.pelraren.pexeso.ui.activity.analysis;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.ShiftCloseStats;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.print.Printer;
import cz.pelraren.pexeso.core.print.service.BluetoothPrinterService;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.transaction.TransactionUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.fragment.settings.StatsPreferenceFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatsWorkshiftActivity extends AppCompatActivity {

    /**
     * Views of the VAT section, with vatLay itself always stored first; reviewByUser uses this
     * list to find and detach the extra separator and rate rows before it rebuilds them.
     */
    List<View> listView = new ArrayList<>();

    TextView ticket;
    TextView cash;
    TextView card;
    TextView total;
    TextView cancel;
    TextView discount;

    /**
     * Id of the user picked in the dialog, or -1 when the figures cover all users; it is passed on
     * to the bill list and to the turnover-group print.
     */
    int idUser = -1;

    Button users;

    TextView helpCurrency;

    TextView vatText;
    TextView vatValue;
    LinearLayout vatLay;
    LinearLayout vatItem;

    /**
     * Id of the shown work shift; it is set once in onCreate and then used by every query, every
     * click handler and onResume.
     */
    private int mWorkShiftID;

    //Vrací aktuální stàv pro tisk
    ShiftCloseStats mStats = new ShiftCloseStats();

    /**
     * Maps each VAT rate to its price and VAT sums; it is replaced on each pass and also handed to
     * mStats.
     */
    Map<BigDecimal, TransactionUtils.WorkShiftVatRates> mVatRates;


    /**
     * Runs after onCreate on first display and again on each return, for example from the bill
     * list. The cancelled figure it writes therefore replaces the one onCreate computed. It
     * depends on cancel having been bound in onCreate, and it passes no user filter, so it shows
     * the cancellations of the whole shift.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BigDecimal sumStrono = TransactionUtils.getWorkShiftTotalCancelled(mWorkShiftID);
        mStats.setCancelled(sumStrono);
        cancel.setText(BillingUtils.convertDecRelevant(sumStrono, false));
    }

    /**
     * Builds the whole screen in one pass. The order matters: mWorkShiftID must be read from the
     * intent before any sum is queried and before mStats.setWorkShift uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.PreferencesTheme);
        setContentView(R.layout.stats_of_shift_fragment);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();


        // getSupportActionBar may return null; any exception while configuring it is swallowed, so
        // the screen still builds without its title and icon.
        try {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setIcon(R.drawable.new_0017);
            actionBar.setTitle(" " + App.getStr(R.string.preferences_category_stats));
            actionBar.setSubtitle(" " + App.getStr(R.string.preferences_statistics_current));
        } catch (Exception ignored) {
        }

        // The picker lists every user name followed by one all-users entry. For a real user the
        // dialog index equals that user's index in userList; the last entry's index equals
        // userList.size().
        users = (Button) findViewById(R.id.users);
        users.setText(App.getStr(R.string.all_users));
        users.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If getAll returns null, no dialog is shown at all.
                final List<User> userList = AppStorage.UserHandler.getAll();
                List<String> items = new ArrayList<>();
                if (userList != null) {
                    for (User u : userList) {
                        items.add(u.getName());
                    }
                    items.add(App.getStr(R.string.all_users));
                    new MaterialDialog.Builder(StatsWorkshiftActivity.this)
                            .title(R.string.user)
                            .items(items)
                            .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {

                                    // the last item ("all users") has no matching user and ends up in the catch
                                    try {
                                        User u = userList.get(which);
                                        idUser = u.getId();
                                        users.setText(u.getName());
                                        reviewByUser(u);
                                    } catch (Exception e) {
                                        idUser = -1;
                                        users.setText(App.getStr(R.string.all_users));
                                        reviewByUser(null);
                                    }


                                    return false;
                                }
                            }).show();
                }
            }
        });
        // The picker starts hidden, so until the button is made visible the screen shows all users
        // and idUser stays -1.
        users.setVisibility(View.GONE);

        try {
            // Java evaluates the default argument first, so BillingUtils.getWorkShiftLast() runs
            // even when the intent carries "workShiftID". An exception from it, such as a null
            // result, leads to the catch.
            mWorkShiftID = getIntent().getIntExtra("workShiftID", BillingUtils.getWorkShiftLast().getId());
        } catch (Exception e) {
            e.printStackTrace();
            // onBackPressed does not stop this method; the rest of onCreate still runs with
            // mWorkShiftID left at 0.
            onBackPressed();
        }

        mStats.setWorkShift(AppStorage.WorkShiftHandler.getWorkShift(mWorkShiftID));

        // Tapping the overview opens the bill list for this shift and passes idUser along, which
        // is -1 for all users.
        LinearLayout ll = (LinearLayout) findViewById(R.id.prehled);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shiftIntent = new Intent(getApplicationContext(), StatsAllBillsInWorkShiftActivity.class);
                shiftIntent.putExtra("workShiftID", mWorkShiftID);
                shiftIntent.putExtra("user", idUser);
                startActivity(shiftIntent);
            }
        });

        // One query returns all six per-method sums for the whole shift; null is the same value
        // that reviewByUser receives for all users.
        TransactionUtils.newStats stats = TransactionUtils.getSumForShiftByMethod2(mWorkShiftID, null);
        BigDecimal sumCash = stats.cash;
        BigDecimal sumOnline = stats.online;
        BigDecimal sumFaktura = stats.faktura;
        BigDecimal sumDJ = stats.dj;
        BigDecimal sumCard = stats.card;
        BigDecimal sumTicket = stats.ticket;

        TransactionUtils.getSumForShiftOtherCurrency(mWorkShiftID);

        // The online, DJ and invoice rows appear only when their feature preference is on, and
        // only then is their sum added to mStats; otherwise the row and its spacer are hidden.
        if (PrefUtils.isJacUsed()) {
            TextView tv_online = (TextView) findViewById(R.id.statistics_workshift_online_value);
            mStats.addMethod(BillItem.PaymentMethod.ONLINE, sumOnline);
            tv_online.setText(BillingUtils.convertDecRelevant(sumOnline, false));
        } else {
            findViewById(R.id.online_layout).setVisibility(View.GONE);
            findViewById(R.id.online_space).setVisibility(View.GONE);
        }

        if (PrefUtils.isDJUsed()) {
            TextView tv_dj = (TextView) findViewById(R.id.statistics_workshift_dj_value);
            mStats.addMethod(BillItem.PaymentMethod.DJ, sumDJ);
            tv_dj.setText(BillingUtils.convertDecRelevant(sumDJ, false));
        } else {

            findViewById(R.id.dj_layout).setVisibility(View.GONE);
            findViewById(R.id.dj_space).setVisibility(View.GONE);

        }

        if (PrefUtils.isModulFakturace()) {
            TextView tv_invoice = (TextView) findViewById(R.id.statistics_workshift_invoice_value);
            mStats.addMethod(BillItem.PaymentMethod.FAKTURA, sumFaktura);
            tv_invoice.setText(BillingUtils.convertDecRelevant(sumFaktura, false));
        } else {
            findViewById(R.id.invoice_layout).setVisibility(View.GONE);
            findViewById(R.id.invoice_space).setVisibility(View.GONE);
        }

        total = (TextView) findViewById(R.id.statistics_workshift_total_value);
        // The total adds all six sums, including those whose rows were hidden above. Example: cash
        // 100, card 50 and online 20 with online switched off shows a total of 170 while the
        // online row stays hidden.
        BigDecimal sumTotal = sumCash.add(sumCard).add(sumTicket).add(sumOnline).add(sumFaktura).add(sumDJ);
        mStats.setWorkShiftTotal(sumTotal);
        total.setText(BillingUtils.convertDecRelevant(sumTotal, false));


        // The cash, card and ticket sums are always passed to mStats and written, even when the
        // card or ticket row is hidden below.
        cash = (TextView) findViewById(R.id.statistics_workshift_cash_value);
        mStats.addMethod(BillItem.PaymentMethod.CASH, sumCash);
        cash.setText(BillingUtils.convertDecRelevant(sumCash, false));

        card = (TextView) findViewById(R.id.statistics_workshift_card_value);
        mStats.addMethod(BillItem.PaymentMethod.CARD, sumCard);
        card.setText(BillingUtils.convertDecRelevant(sumCard, false));

        ticket = (TextView) findViewById(R.id.statistics_workshift_food_ticket_value);
        mStats.addMethod(BillItem.PaymentMethod.TICKET, sumTicket);
        ticket.setText(BillingUtils.convertDecRelevant(sumTicket, false));


        // The card and ticket rows are shown or hidden only by their payment preferences; their
        // values were set above either way.
        View karty = findViewById(R.id.karty_layout);

        if (!PrefUtils.isPlatbaKartou()) {
            karty.setVisibility(View.GONE);
        } else {
            karty.setVisibility(View.VISIBLE);
        }

        View stravenky = findViewById(R.id.stravenky_layout);

        if (!PrefUtils.isPlatbaStravenkami()) {
            stravenky.setVisibility(View.GONE);
        } else {
            stravenky.setVisibility(View.VISIBLE);
        }


        cancel = (TextView) findViewById(R.id.statistics_workshift_cancelled_value);
        // The cancelled sum is queried by the method name "Storno"; onResume later overwrites this
        // view and mStats with getWorkShiftTotalCancelled.
        BigDecimal sumStrono = TransactionUtils.getSumForShiftByMethod(mWorkShiftID, "Storno");
        mStats.setCancelled(sumStrono);
        cancel.setText(BillingUtils.convertDecRelevant(sumStrono, false));

        discount = (TextView) findViewById(R.id.statistics_workshift_discount_value);
        BigDecimal sumDiscount = TransactionUtils.getSumForShiftDiscount(mWorkShiftID);
        mStats.setDiscount(sumDiscount);
        discount.setText(BillingUtils.convertDecRelevant(sumDiscount, false));

        helpCurrency = (TextView) findViewById(R.id.statistics_workshift_other_currency_value);
        {
            BigDecimal sumHelpCurrency = TransactionUtils.getSumForShiftOtherCurrency(mWorkShiftID);
            sumHelpCurrency = sumHelpCurrency.divide(PrefUtils.getOtherCurrencyRate(), PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec());
            mStats.setmHelpCurrecy(sumHelpCurrency);
            helpCurrency.setText(BillingUtils.convertDecRelevant(sumHelpCurrency, true));
        }

        vatText = (TextView) findViewById(R.id.statistics_workshift_vat_text);
        vatValue = (TextView) findViewById(R.id.statistics_workshift_vat_value);
        vatLay = (LinearLayout) findViewById(R.id.vat_layout);
        vatItem = (LinearLayout) findViewById(R.id.vat_layout_item);

        // vatLay goes in first so that reviewByUser can recover the container from index 0.
        listView.add(vatLay);

        // For VAT payers the first rate fills the row that comes from the layout, and each further
        // rate gets a new separator and row. For example, a map with three rates fills the layout
        // row with the first and adds two separators and two rows.
        if (PrefUtils.getVatPayer()) {
            mVatRates = TransactionUtils.getVatRatesInWorkShiftStat(mWorkShiftID);
            mStats.setVatRates(mVatRates);
            // listKey and listRates are copied from the same unchanged map. The code relies on its
            // keySet and values iterating in the same order, so index i pairs a rate with its own
            // sums.
            List<TransactionUtils.WorkShiftVatRates> listRates = new ArrayList<>(mVatRates.values());
            List<BigDecimal> listKey = new ArrayList<>(mVatRates.keySet());
            for (int i = 0; i < listRates.size(); i++) {
                // With an empty map this loop does nothing, and the layout row keeps the text
                // defined in the layout; reviewByUser writes zeros in that case instead.
                if (i == 0) {
                    vatText.setText(getString(R.string.print_vat_base) + " " + BillingUtils.convertPercent(listKey.get(i)));
                    vatValue.setText(getString(R.string.total_earn) + ": " + BillingUtils.convertDecRelevant(listRates.get(i).getPriceSum(), false) + "\n" + getString(R.string.print_vat) + ": " + BillingUtils.convertDecRelevant(listRates.get(i).getVatSum(), false));
                } else {
                    LinearLayout sep = new LinearLayout(this);
                    // A full-width separator 2 pixels high, coloured pexeso_separator.
                    sep.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
                    sep.setBackgroundColor(App.getColors(R.color.pexeso_separator));

                    LinearLayout vat = new LinearLayout(this);
                    // New rows borrow the layout params of the layout's row, label and value views
                    // so that they line up with the first row; their text size is fixed at 18sp.
                    vat.setLayoutParams(vatItem.getLayoutParams());

                    TextView vText = new TextView(this);
                    vText.setLayoutParams(vatText.getLayoutParams());
                    vText.setGravity(Gravity.CENTER_VERTICAL);
                    vText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    vText.setText(getString(R.string.print_vat_base) + " " + BillingUtils.convertPercent(listKey.get(i)));

                    TextView vValue = new TextView(this);
                    vValue.setLayoutParams(vatValue.getLayoutParams());
                    vValue.setGravity(0x15);
                    vValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    vValue.setText(getString(R.string.total_earn) + ": " + BillingUtils.convertDecRelevant(listRates.get(i).getPriceSum(), false) + "\n" + getString(R.string.print_vat) + ": " + BillingUtils.convertDecRelevant(listRates.get(i).getVatSum(), false));


                    // Each added view is recorded in listView as well as attached, so reviewByUser
                    // can detach it later.
                    listView.add(sep);
                    vatLay.addView(sep);

                    vat.addView(vText);
                    vat.addView(vValue);

                    listView.add(vat);
                    vatLay.addView(vat);

                }
            }
        } else {
            // Non-payers never see the VAT section; mVatRates stays null and no VAT rates are set
            // in mStats.
            vatLay.setVisibility(View.GONE);
        }

        LinearLayout printX = (LinearLayout) findViewById(R.id.print_stats);
        // X report. With fiscal mode on, the switch has only a default branch, so every fiscal
        // type prints an X report through BluetoothPrinterService. Otherwise the mStats snapshot
        // goes to Printer only if a bill printer type is set and bill printing is on; if not, a
        // toast says no printer is chosen.
        printX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (PrefUtils.isFiskal()) {
                    // getFiskalType() is switched on as a String, so a null value here would throw
                    // NullPointerException.
                    switch (PrefUtils.getFiskalType()) {
                        default:
                            BluetoothPrinterService bps = new BluetoothPrinterService();
                            bps.printReport('X');
                            break;
                    }

                } else {
                    if (PrefUtils.getPrinterTypeBills() != null && PrefUtils.printingBills()) {
                        Printer.printShiftStats(mStats);
                    } else {
                        Toast.makeText(App.getContext(), R.string.error_no_printer_chosen, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        // The two extra buttons get X and Z report handlers only for the "BOWA" fiscal type. With
        // another fiscal type they stay visible with no listener, and without fiscal mode both are
        // hidden.
        LinearLayout printZ = (LinearLayout) findViewById(R.id.print_stats_x);
        LinearLayout printZ2 = (LinearLayout) findViewById(R.id.print_stats_z);


        if (PrefUtils.isFiskal()) {

            switch (PrefUtils.getFiskalType()) {
                case "BOWA":
                    printZ.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BluetoothPrinterService bps = new BluetoothPrinterService();
                            bps.printReport('X');
                        }
                    });
                    printZ2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BluetoothPrinterService bps = new BluetoothPrinterService();
                            bps.printReport('Z');
                        }
                    });

                    break;

            }
        } else {
            printZ.setVisibility(View.GONE);
            printZ2.setVisibility(View.GONE);
        }


        LinearLayout printTurnoverGroups = (LinearLayout) findViewById(R.id.print_stats_turnover_groups);
        // The group turnover print uses the shift id and the user looked up by idUser; that id is
        // -1 when all users are selected, and the lookup result goes straight to Printer.
        printTurnoverGroups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Printer.printGroupTurnoverStats(mWorkShiftID, AppStorage.UserHandler.getUser(idUser));
            }
        });

        // Once the screen is built, closes the dialog that StatsPreferenceFragment holds for stats
        // creation; any exception, for example from a null dialog, is ignored.
        try {
            StatsPreferenceFragment.getDialogCreatingStats().cancel();
        } catch (Exception e) {
        }
    }


    /**
     * Recomputes every figure for user u, or for all users when u is null, and updates both the
     * views and mStats so that later prints match the selection. The picker calls it after setting
     * idUser and the button text.
     */
    private void reviewByUser(User u) {

        // remove the extra VAT rows added for the previous selection; the first entry is the VAT container
        if (listView.size() > 1) {
            // Reached only when rows were added on a previous pass. Index 0 is the container, and
            // it is removed from the list first so that the loop detaches only separators and
            // generated rows, leaving the layout row in place.
            vatLay = (LinearLayout) listView.get(0);
            listView.remove(0);
            for (View v : listView) {
                vatLay.removeView(v);
            }
        }

        listView = new ArrayList<>();


        // Each method is summed by its own user-filtered query, unlike the single combined query
        // in onCreate; the card and ticket row visibility set in onCreate is kept.
        BigDecimal sumOnline = TransactionUtils.getSumForShiftByMethod(mWorkShiftID, BillItem.PaymentMethod.ONLINE.toString(), u);
        BigDecimal sumFaktura = TransactionUtils.getSumForShiftByMethod(mWorkShiftID, BillItem.PaymentMethod.FAKTURA.toString(), u);
        BigDecimal sumDJ = TransactionUtils.getSumForShiftByMethod(mWorkShiftID, BillItem.PaymentMethod.DJ.toString(), u);
        BigDecimal sumCash = TransactionUtils.getSumForShiftByMethod(mWorkShiftID, BillItem.PaymentMethod.CASH.toString(), u);
        BigDecimal sumCard = TransactionUtils.getSumForShiftByMethod(mWorkShiftID, BillItem.PaymentMethod.CARD.toString(), u);
        BigDecimal sumTicket = TransactionUtils.getSumForShiftByMethod(mWorkShiftID, BillItem.PaymentMethod.TICKET.toString(), u);

        TransactionUtils.getSumForShiftOtherCurrency(mWorkShiftID, u);

        // Same feature toggles as in onCreate: disabled methods stay hidden and are not passed to
        // mStats.
        if (PrefUtils.isJacUsed()) {
            TextView tv_online = (TextView) findViewById(R.id.statistics_workshift_online_value);
            mStats.addMethod(BillItem.PaymentMethod.ONLINE, sumOnline);
            tv_online.setText(BillingUtils.convertDecRelevant(sumOnline, false));
        } else {
            findViewById(R.id.online_layout).setVisibility(View.GONE);
            findViewById(R.id.online_space).setVisibility(View.GONE);
        }

        if (PrefUtils.isDJUsed()) {
            TextView tv_dj = (TextView) findViewById(R.id.statistics_workshift_dj_value);
            mStats.addMethod(BillItem.PaymentMethod.DJ, sumDJ);
            tv_dj.setText(BillingUtils.convertDecRelevant(sumDJ, false));
        } else {

            findViewById(R.id.dj_layout).setVisibility(View.GONE);
            findViewById(R.id.dj_space).setVisibility(View.GONE);

        }

        if (PrefUtils.isModulFakturace()) {
            TextView tv_invoice = (TextView) findViewById(R.id.statistics_workshift_invoice_value);
            mStats.addMethod(BillItem.PaymentMethod.FAKTURA, sumFaktura);
            tv_invoice.setText(BillingUtils.convertDecRelevant(sumFaktura, false));
        } else {
            findViewById(R.id.invoice_layout).setVisibility(View.GONE);
            findViewById(R.id.invoice_space).setVisibility(View.GONE);
        }

        total = (TextView) findViewById(R.id.statistics_workshift_total_value);
        // Same total as in onCreate, over the user's six sums; for example, a user with cash 40
        // and card 60 shows 100.
        BigDecimal sumTotal = sumCash.add(sumCard).add(sumTicket).add(sumOnline).add(sumFaktura).add(sumDJ);
        mStats.setWorkShiftTotal(sumTotal);
        total.setText(BillingUtils.convertDecRelevant(sumTotal, false));


        cash = (TextView) findViewById(R.id.statistics_workshift_cash_value);
        mStats.addMethod(BillItem.PaymentMethod.CASH, sumCash);
        cash.setText(BillingUtils.convertDecRelevant(sumCash, false));

        card = (TextView) findViewById(R.id.statistics_workshift_card_value);
        mStats.addMethod(BillItem.PaymentMethod.CARD, sumCard);
        card.setText(BillingUtils.convertDecRelevant(sumCard, false));

        ticket = (TextView) findViewById(R.id.statistics_workshift_food_ticket_value);
        mStats.addMethod(BillItem.PaymentMethod.TICKET, sumTicket);
        ticket.setText(BillingUtils.convertDecRelevant(sumTicket, false));

        cancel = (TextView) findViewById(R.id.statistics_workshift_cancelled_value);
        // Here cancellations come from the "Storno" method query filtered by u; the next onResume
        // writes the whole-shift getWorkShiftTotalCancelled value over it.
        BigDecimal sumStrono = TransactionUtils.getSumForShiftByMethod(mWorkShiftID, "Storno", u);
        mStats.setCancelled(sumStrono);
        cancel.setText(BillingUtils.convertDecRelevant(sumStrono, false));

        discount = (TextView) findViewById(R.id.statistics_workshift_discount_value);
        BigDecimal sumDiscount = TransactionUtils.getSumForShiftDiscount(mWorkShiftID, u);
        mStats.setDiscount(sumDiscount);
        discount.setText(BillingUtils.convertDecRelevant(sumDiscount, false));

        helpCurrency = (TextView) findViewById(R.id.statistics_workshift_other_currency_value);
        {
            BigDecimal sumHelpCurrency = TransactionUtils.getSumForShiftOtherCurrency(mWorkShiftID, u);
            // Same conversion as in onCreate. The PexesoActivity help-currency flag is set to true
            // only for this one formatting call and reset to false right after it.
            sumHelpCurrency = sumHelpCurrency.divide(PrefUtils.getOtherCurrencyRate(), PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec());
            mStats.setmHelpCurrecy(sumHelpCurrency);
            PexesoActivity.setHelpCurrency(true);
            helpCurrency.setText(BillingUtils.convertDecRelevant(sumHelpCurrency, true));
            PexesoActivity.setHelpCurrency(false);
        }

        vatText = (TextView) findViewById(R.id.statistics_workshift_vat_text);
        vatValue = (TextView) findViewById(R.id.statistics_workshift_vat_value);
        // vatLay is fetched from the layout again and stored once more as the first listView entry
        // for the next pass.
        vatLay = (LinearLayout) findViewById(R.id.vat_layout);
        vatItem = (LinearLayout) findViewById(R.id.vat_layout_item);

        listView.add(vatLay);

        if (PrefUtils.getVatPayer()) {
            mVatRates = TransactionUtils.getVatRatesInWorkShiftStat(mWorkShiftID, u);
            mStats.setVatRates(mVatRates);
            List<TransactionUtils.WorkShiftVatRates> listRates = new ArrayList<>(mVatRates.values());
            List<BigDecimal> listKey = new ArrayList<>(mVatRates.keySet());

            // Unlike onCreate, an empty map for this user overwrites the layout row with a zero
            // rate and zero sums, so the previous selection's figures do not remain on screen.
            if (listRates.isEmpty()) {
                vatText.setText(getString(R.string.print_vat_base) + " " + BillingUtils.convertPercent(BigDecimal.ZERO));
                vatValue.setText(getString(R.string.total_earn) + ": " + BillingUtils.convertDecRelevant(BigDecimal.ZERO, false) + "\n" + getString(R.string.print_vat) + ": " + BillingUtils.convertDecRelevant(BigDecimal.ZERO, false));
            }

            // Rebuilds the extra rows exactly as onCreate does, recording each in the new
            // listView.
            for (int i = 0; i < listRates.size(); i++) {
                if (i == 0) {
                    vatText.setText(getString(R.string.print_vat_base) + " " + BillingUtils.convertPercent(listKey.get(i)));
                    vatValue.setText(getString(R.string.total_earn) + ": " + BillingUtils.convertDecRelevant(listRates.get(i).getPriceSum(), false) + "\n" + getString(R.string.print_vat) + ": " + BillingUtils.convertDecRelevant(listRates.get(i).getVatSum(), false));
                } else {
                    LinearLayout sep = new LinearLayout(this);
                    sep.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
                    sep.setBackgroundColor(App.getColors(R.color.pexeso_separator));

                    LinearLayout vat = new LinearLayout(this);
                    vat.setLayoutParams(vatItem.getLayoutParams());

                    TextView vText = new TextView(this);
                    vText.setLayoutParams(vatText.getLayoutParams());
                    vText.setGravity(Gravity.CENTER_VERTICAL);
                    vText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    vText.setText(getString(R.string.print_vat_base) + " " + BillingUtils.convertPercent(listKey.get(i)));

                    TextView vValue = new TextView(this);
                    vValue.setLayoutParams(vatValue.getLayoutParams());
                    vValue.setGravity(0x15);
                    vValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    vValue.setText(getString(R.string.total_earn) + ": " + BillingUtils.convertDecRelevant(listRates.get(i).getPriceSum(), false) + "\n" + getString(R.string.print_vat) + ": " + BillingUtils.convertDecRelevant(listRates.get(i).getVatSum(), false));


                    listView.add(sep);
                    vatLay.addView(sep);

                    vat.addView(vText);
                    vat.addView(vValue);

                    listView.add(vat);
                    vatLay.addView(vat);

                }
            }

        } else {
            // vatLay stays hidden for non-payers, as in onCreate.
            vatLay.setVisibility(View.GONE);
        }
    }

    /**
     * Every menu item, including the toolbar's up arrow, just goes back; returning true marks the
     * item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
