/*
 * Covers the statistics screens and the sums behind them. Before each test, preferences and the
 * database are reset and a shift is started, so WorkShiftHandler.getLast() is that shift. One test
 * launches each screen from the statistics menu, and another records a deposit and a withdrawal
 * through the transactions screen. The other two write Stats rows and BillItems straight into
 * storage through the helpers paid and sold, linked by idStats. They then check the shift sums by
 * payment and VAT and the per-item sales list with its date filter. Unlike the other test classes,
 * no LooperMode is set here.
 */
package cz.pelraren.pexeso.stats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.Entity.ItemStatEntity;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.storage.StorageJobsTest;
import cz.pelraren.pexeso.core.database.entity.Stats.Stats;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.bill.Transaction;
import cz.pelraren.pexeso.core.utils.transaction.TransactionUtils;
import cz.pelraren.pexeso.ui.activity.analysis.StatisticsOverviewActivity;
import cz.pelraren.pexeso.ui.activity.analysis.StatisticsWorkShiftActivity;
import cz.pelraren.pexeso.ui.activity.analysis.StatsSellsItemsActivity;
import cz.pelraren.pexeso.ui.activity.analysis.TransactionDictionaryActivity;
import cz.pelraren.pexeso.ui.activity.analysis.TransactionsActivity;
import cz.pelraren.pexeso.ui.fragment.settings.StatsPreferenceFragment;

/** Statistics: the menu opens its screens, cash in and out, a shift's totals by payment and VAT. */
@RunWith(RobolectricTestRunner.class)
public class StatsJobsTest {

    @Before
    public void freshDatabase() throws Exception {
        StorageJobsTest.freshPrefs();
        AppStorage.reset();
        // The helpers stamp rows with the last shift, so one must exist before any test writes.
        AppStorage.WorkShiftHandler.startShift();
    }

    private static void idle() {
        // This runs every task queued on the main looper, including dialogs and activity work that
        // a click posts there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statisticsMenuOpensEachScreen() {
        // A bare Activity hosts the menu fragment, so the activities its click listeners start are
        // recorded on this host's shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceFragment menu = new StatsPreferenceFragment();
        // commitNow attaches the fragment at once, so its preferences exist before findPreference
        // is called.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        // Keys and screens are paired by index: clicking keys[i] must start screens[i].
        String[] keys = {"pref_statistics_overview", "pref_statistics_workshift", "pref_statistics_items", "pref_statistics_currency"};
        Class<?>[] screens = {StatisticsOverviewActivity.class, StatisticsWorkShiftActivity.class, StatsSellsItemsActivity.class,
                TransactionDictionaryActivity.class};
        for (int i = 0; i < keys.length; i++) {
            Preference p = menu.findPreference(keys[i]);
            // The click listener is called directly, skipping the list view, so only the
            // preference's own handler is tested.
            p.getOnPreferenceClickListener().onPreferenceClick(p);
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each started screen is then built from its real intent, so a crash while it starts
            // fails the test.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
            idle();
        }
    }

    private static void cash(TransactionsActivity screen, int row, String amount, String note) {
        // The row picks the kind of cash movement. The expected total of 300 = 500 − 200 below
        // shows that row 2 records the deposit and row 1 the withdrawal.
        ListView menu = screen.findViewById(R.id.menuList);
        shadowOf(menu).performItemClick(row);
        idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.price)).setText(amount);
        ((EditText) d.findViewById(R.id.desription)).setText(note);
        d.findViewById(R.id.dialog_withdraw_primary).performClick();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void cashDepositAndWithdrawalAreRecordedAndMakeTheCashStatus() {
        TransactionsActivity screen = Robolectric.buildActivity(TransactionsActivity.class).setup().get();
        cash(screen, 2, "500", "rano");
        cash(screen, 1, "200", "banka");

        List<Transaction> all = AppStorage.TransactionHandler.getAll();
        // There is one Transaction per confirmed dialog.
        assertEquals(2, all.size());
        assertEquals(0, TransactionUtils.getTransactionsTotalPaymentMethod(BillItem.PaymentMethod.CASH).compareTo(new BigDecimal("300")));
    }

    /**
     * Writes a Stats row for the given payment and shift, and a PriceListItem named payment plus
     * price. It also writes a BillItem tied to that Stats row by idStats, with its price, amount
     * and VAT rate.
     */
    private static void paid(int shift, String payment, String price, String amount, String vat) {
        Stats s = new Stats();
        s.setPayment(payment);
        s.setWorkShiftId(shift);
        s.setTime(new Date());
        AppStorage.StatsHandler.createStat(s);
        PriceListItem pli = new PriceListItem();
        pli.setNameOnScreen(payment + price);
        AppStorage.PriceListItemHandler.create(pli);
        BillItem i = new BillItem.Builder().amount(new BigDecimal(amount)).itemID(pli.getId()).build();
        i.setCurrentPrice(new BigDecimal(price));
        i.setCurrentVAT(new BigDecimal(vat));
        i.setIdStats(s.getId());
        AppStorage.BillItemHandler.create(i);
    }

    @Test
    public void shiftTotalsSplitByPaymentAndVatAndLeaveStornoOut() {
        int shift = AppStorage.WorkShiftHandler.getLast().getId();
        // Cash is 2 × 121 = 242 and card is 1 × 112 = 112. The 121 storno is kept apart, so the
        // shift total is 242 + 112 = 354.
        paid(shift, BillItem.PaymentMethod.CASH.toString(), "121", "2", "21");
        paid(shift, BillItem.PaymentMethod.CARD.toString(), "112", "1", "12");
        paid(shift, TransactionUtils.STORNO, "121", "1", "21");
        // The 50 row goes to whatever shift is last after endShift. For cash to stay 242, that
        // must be a shift other than shift.
        AppStorage.WorkShiftHandler.endShift();
        paid(AppStorage.WorkShiftHandler.getLast().getId(), BillItem.PaymentMethod.CASH.toString(), "50", "1", "21");

        TransactionUtils.newStats byMethod = TransactionUtils.getSumForShiftByMethod(shift);
        assertEquals(0, byMethod.cash.compareTo(new BigDecimal("242")));
        assertEquals(0, byMethod.card.compareTo(new BigDecimal("112")));
        assertEquals(0, byMethod.storno.compareTo(new BigDecimal("121")));
        assertEquals(0, TransactionUtils.getSumForShiftNew(shift).compareTo(new BigDecimal("354")));
        Map<BigDecimal, TransactionUtils.WorkShiftVatRates> vat = TransactionUtils.getVatRatesInWorkShiftStat(shift);
        // Prices here include VAT. One 121 at 21% holds 21 of VAT, so the two cash units give 42,
        // and the storno row at 21% is not added in. The 112 card row at 12% holds 12 of VAT.
        assertEquals(0, vat.get(new BigDecimal("21")).getVatSum().compareTo(new BigDecimal("42")));
        assertEquals(0, vat.get(new BigDecimal("12")).getVatSumCard().compareTo(new BigDecimal("12")));
    }

    private static PriceListItem item(String name) {
        // The same name is set for both the screen and the bill, and the sales rows are then
        // checked against "Pivo".
        PriceListItem pli = new PriceListItem();
        pli.setNameOnScreen(name);
        pli.setNameOnBill(name);
        AppStorage.PriceListItemHandler.create(pli);
        return pli;
    }

    private static void sold(PriceListItem pli, String amount, String price, int daysAgo) {
        Stats s = new Stats();
        s.setPayment(BillItem.PaymentMethod.CASH.toString());
        s.setWorkShiftId(AppStorage.WorkShiftHandler.getLast().getId());
        s.setTime(new Date());
        AppStorage.StatsHandler.createStat(s);
        BillItem i = new BillItem.Builder().amount(new BigDecimal(amount)).itemID(pli.getId()).currentPrice(new BigDecimal(price))
                .paid(true).halfServingPriceNew(BigDecimal.ZERO).dateClosed(new Date(System.currentTimeMillis() - daysAgo * 86400000L)).build();
        // The item id is set through the builder's itemID and also through setPriceListItemID.
        i.setPriceListItemID(pli.getId());
        i.setIdStats(s.getId());
        AppStorage.BillItemHandler.create(i);
    }

    @Test
    public void itemSalesAddUpPerItemAndFollowTheChosenPeriod() {
        PriceListItem beer = item("Pivo");
        PriceListItem rum = item("Rum");
        sold(beer, "2", "45", 3);
        sold(beer, "1", "45", 0);
        sold(rum, "1", "80", 0);
        // All three sales are written and moved with moveStats(true) before the screen is built,
        // and the screen is expected to list them.
        AppStorage.BillItemOldHandler.moveStats(true);

        StatsSellsItemsActivity screen = Robolectric.buildActivity(StatsSellsItemsActivity.class).setup().get();
        ListView rows = screen.findViewById(R.id.stats_item_scrollview);
        // Header views share the list's count, so they are subtracted. That leaves one row per
        // item: Pivo and Rum.
        assertEquals(2, rows.getCount() - rows.getHeaderViewsCount());
        ItemStatEntity first = (ItemStatEntity) rows.getItemAtPosition(rows.getHeaderViewsCount());
        // The row order is not asserted, so the beer row is picked by name.
        ItemStatEntity beerRow = "Pivo".equals(first.getName()) ? first : (ItemStatEntity) rows.getItemAtPosition(rows.getHeaderViewsCount() + 1);
        // Beer adds up across both sales: amount 2 + 1 = 3 and price 2 × 45 + 1 × 45 = 135.
        assertEquals(0, beerRow.getAmount().compareTo(new BigDecimal("3")));
        assertEquals(0, beerRow.getPrice().compareTo(new BigDecimal("135")));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Calendar months start at 0, as onDateSet expects. After yesterday's date is chosen, only
        // the sale from 3 days ago is left, 2 × 45 = 90, and today's two sales drop out.
        screen.onDateSet(null, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        // The same ListView is refilled by onDateSet, so the earlier reference still shows the
        // filtered rows.
        assertEquals(1, rows.getCount() - rows.getHeaderViewsCount());
        ItemStatEntity old = (ItemStatEntity) rows.getItemAtPosition(rows.getHeaderViewsCount());
        assertEquals("Pivo", old.getName());
        assertEquals(0, old.getPrice().compareTo(new BigDecimal("90")));
    }
}
