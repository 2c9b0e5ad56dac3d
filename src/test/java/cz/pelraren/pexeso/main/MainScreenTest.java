/*
 * Drives the selling screen through real touches and key events, then checks the stored bills and
 * the bytes that reach the local print server. setUp resets the till, adds one item at 12.50,
 * starts the print listener before building the activity and logs in by tapping 1, 2 and 3, so
 * each test starts from the logged-in shop screen. tap finds a shown button by its label, sends a
 * press and release and idles the main looper, so queued UI work finishes before the asserts.
 * texts gathers the visible text for screen checks, and tearDown closes the listener to free its
 * port.
 */
package cz.pelraren.pexeso.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;

import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.customers.CustomersJobsTest;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.fragment.screen.OrdersFragment;
import cz.pelraren.pexeso.ui.fragment.screen.PayFragment;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.shared.AppType;

/**
 * The main selling screen as a shop cashier drives it: log in on the keypad, ring up from the price
 * list buttons, send the order, take cash with change, park a bill, end the shift. Both printers are
 * Ethernet printers pointed at a LocalPrinter.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainScreenTest {

    private PexesoActivity activity;
    private LocalPrinter printer;
    /**
     * Coordinate of the last tap; it starts at 0, so the first tap lands at 20.
     */
    private int touch;

    @Before
    public void setUp() throws Exception {
        Till.fresh(AppType.SHOP);
        AppStorage.PriceListItemHandler.create(Till.item("Rohlik", "12.50", 1, AppType.SHOP));

        // Created before the activity is built, so the printer preferences it writes are already
        // set when the till starts.
        printer = new LocalPrinter();

        activity = Robolectric.buildActivity(PexesoActivity.class).setup().get();
        // Flushes work the activity posted while starting, so the keypad is on screen before the
        // taps.
        idle();
        // The owner's password typed on the keypad; the first test checks that it logged in.
        tap("1");
        tap("2");
        tap("3");
    }

    @After
    public void tearDown() throws Exception {
        // Frees the printer port for the next test's LocalPrinter.
        printer.close();
    }

    @Test
    public void passwordOnTheKeypadLogsInAndOpensTheShopScreen() {
        assertEquals("Eva", PrefUtils.getLoggedUser().getName());
        assertTrue(activity.getRightPaneFragment() instanceof OrdersFragment);
    }

    @Test
    public void priceListButtonsRingUpItemsOnTheBill() {
        tap("Rohlik");
        // A second tap on the same item raises the amount of the existing row, so the bill holds
        // one row of amount 2.
        tap("Rohlik");
        List<BillItem> items = AppStorage.BillItemHandler.allItemsByBill(PexesoBaseFragment.getmActualBill().getBillID());
        assertEquals(1, items.size());
        // compareTo rather than equals, so a difference in scale such as 2 against 2.00 does not
        // fail the check.
        assertEquals(0, new BigDecimal("2").compareTo(items.get(0).getAmount()));
        assertEquals(0, new BigDecimal("12.50").compareTo(items.get(0).getCurrentPrice()));
    }

    @Test
    public void payingSendsTheOrderToTheKitchenPrinterFirst() throws Exception {
        tap("Rohlik");
        tap("Rohlik");
        tap("Pay bill");
        // waitFor idles the looper too, so the order job can finish printing before the pay-screen
        // check.
        String order = waitForPrint("Rohlik");
        assertTrue(order, order.contains("2 x Rohlik"));
        // Sending the order marks the item confirmed.
        assertTrue(AppStorage.BillItemHandler.getAllItem().get(0).isConfirmed());
        assertTrue(activity.getRightPaneFragment() instanceof PayFragment);
    }

    @Test
    public void cashPaymentGivesChangeAndPrintsTheReceipt() throws Exception {
        tap("Rohlik");
        tap("Rohlik");
        tap("Pay bill");
        waitForPrint("Rohlik");
        // Typing 5 and then 0 enters 50 paid against 2 x 12.50 = 25.00, which leaves 25.00 to
        // return.
        tap("5");
        tap("0");
        assertTrue(texts().contains("$25.00 To return"));
        tap("Paid with cash");
        // The earlier wait already consumed the order job, so this wait sees only the receipt.
        String receipt = waitForPrint("Returned");
        assertTrue(receipt, receipt.matches("(?s).*Rohlik.*total +\\$25\\.00.*Paid amount +\\$50\\.00.*Returned +\\$25\\.00.*"));
        BillItem paid = AppStorage.BillItemHandler.getAllItem().get(0);
        assertTrue(paid.isPaid());
        assertEquals(BillItem.PaymentMethod.CASH, paid.getPaymentMethod());
        // After the payment the screen goes back to orders.
        assertTrue(activity.getRightPaneFragment() instanceof OrdersFragment);
    }

    @Test
    public void customerCardReadOnThePayScreenPutsTheCustomerAndTheCardDiscountOnTheBill() throws Exception {
        PrefUtils.setCustomersUsed(true);
        // The card number 77 is what the key events below type.
        CustomersJobsTest.card(CustomersJobsTest.customer(0), "77", true, false, 10);
        tap("Rohlik");
        tap("Rohlik");
        tap("Pay bill");
        waitForPrint("Rohlik");
        // the card reader types the number and Enter
        for (int key : new int[]{KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_ENTER}) {
            // Each key goes straight to the activity's onKeyUp, as a reader would send it.
            activity.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        // Runs the lookup and the bill update that the Enter key started.
        idle();
        // the bill's row and its sum take the card's 10 %; the receipt names the customer
        assertTrue(texts(), texts().matches("(?s).*Rohlik .*\\(10\\.00%\\) 2 \\$22\\.50.*\\$22\\.50 Sum to pay.*"));
        tap("Paid with cash");
        // The discounted 22.50 shows on the cash receipt as 23.00.
        String receipt = waitForPrint("Paid with cash");
        // cash is rounded to whole units
        assertTrue(receipt, receipt.matches("(?s).*Petr Svoboda.*\\(10\\.00%\\).*total +\\$23\\.00.*"));
    }

    @Test
    public void parkButtonMovesTheItemsToAParkedBill() {
        tap("Rohlik");
        tap("PARK");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Idling after the park dialog is confirmed lets the items move to the parked bill.
        idle();
        List<Bill> parked = AppStorage.BillHandler.allParkedBills();
        assertEquals(1, parked.size());
        // The PARK button's description below shows the same 1 as this note.
        assertEquals("1", parked.get(0).getParkedNote());
        List<BillItem> items = AppStorage.BillItemHandler.allItemsByBill(parked.get(0).getBillID());
        assertEquals(1, items.size());
        assertEquals("Rohlik", AppStorage.PriceListItemHandler.getItem(items.get(0).getPriceListItemID()).getNameOnBill());
        assertEquals("1", find(activity.getWindow().getDecorView(), "PARK").getStyle().getDescription());
    }

    @Test
    public void endShiftClosesTheShiftAndPrintsItsCashTurnover() throws Exception {
        tap("Rohlik");
        tap("Pay bill");
        // A cash sale is made in the shift before it ends, so the turnover has takings to print.
        tap("Paid with cash");
        waitForPrint("Paid with cash");
        // Remembered so the asserts can tell the closed shift from the new one.
        int shift = AppStorage.WorkShiftHandler.getLast().getId();
        // The end-shift action goes straight to the activity instead of a tap, and its dialog is
        // then confirmed.
        activity.processAction(ActionFactory.endShift());
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // Ending the shift opens a new one with another id and stamps an end time on the old one.
        assertNotEquals(shift, AppStorage.WorkShiftHandler.getLast().getId());
        assertTrue(AppStorage.WorkShiftHandler.getWorkShift(shift).getEnd().getTime() > 0);
        String turnover = waitForPrint("Shift start");
        // cash takings are rounded to whole units; the VAT lines keep the exact 12.50
        assertTrue(turnover, turnover.matches("(?s).*Total earn +\\$13\\.00.*Cash payment.*vat base +\\$12\\.50.*Paid with cash +\\$13\\.00.*"));
    }

    private String waitForPrint(String marker) throws Exception {
        return printer.waitFor(marker);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(String text) {
        View button = find(activity.getWindow().getDecorView(), text);
        // a fresh spot for each tap: HierarchyOfButtons counts a press in the same spot towards a long click
        touch = touch == 20 ? 40 : 20;
        // Down and up share one timestamp; the idle after them runs the click the button posts.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, touch, touch, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, touch, touch, 0));
        idle();
    }

    private static PexesoButton find(View v, String text) {
        // Depth-first search of the view tree that skips hidden buttons, so a label shown in two
        // places resolves to the visible one.
        if (v instanceof PexesoButton && v.isShown() && text.equals(((PexesoButton) v).getStyle().getText())) return (PexesoButton) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                PexesoButton found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Null when no shown button carries the label.
        return null;
    }

    private String texts() {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden view adds nothing, and neither do its children.
        if (!v.isShown()) return;
        // Each TextView's text is followed by a space, which is why the regexes match words such
        // as "Rohlik " with a trailing space.
        if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }
}
