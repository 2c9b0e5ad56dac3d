package cz.pelraren.pexeso.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.math.BigDecimal;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.shared.AppType;

/**
 * Splitting a bill on the pay screen, and the sums the selling screens rest on: item totals with
 * discounts, bill totals over two VAT rates with the receipt's VAT breakdown, cash rounding and change.
 * Set up as MainScreenTest (shop, cashier Eva, Ethernet printers at a LocalPrinter).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BillRulesTest {

    private PexesoActivity activity;
    private LocalPrinter printer;
    private int touch;

    @Before
    public void setUp() throws Exception {
        Till.fresh(AppType.SHOP);
        AppStorage.PriceListItemHandler.create(Till.item("Rohlik", "12.50", 1, AppType.SHOP));
        PriceListItem pivo = Till.item("Pivo", "33.00", 5, AppType.SHOP);
        pivo.setSpecialPriceOn(true);
        pivo.setSpecialPrice(BigDecimal.TEN);
        AppStorage.PriceListItemHandler.create(pivo);
        printer = new LocalPrinter();
        activity = Robolectric.buildActivity(PexesoActivity.class).setup().get();
        idle();
        tap("1");
        tap("2");
        tap("3");
    }

    @After
    public void tearDown() throws Exception {
        printer.close();
    }

    @Test
    public void splitPaysOnlyThePickedPieceAndLeavesTheRestOnTheBill() throws Exception {
        tap("Rohlik");
        tap("Rohlik");
        tap("Pay bill");
        printer.waitFor("Rohlik");
        int billId = PexesoBaseFragment.getmActualBill().getBillID();
        activity.processAction(ActionFactory.BillAction.splitBill(billId));
        idle();
        // the bill's list on the left: one piece of the row goes over to the split (virtual) bill
        ListView list = activity.getLeftPaneFragment().getView().findViewById(android.R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);
        list.findViewById(R.id.button_plus).performClick();
        idle();
        tap("Paid with cash");
        String receipt = printer.waitFor("Returned");
        assertTrue(receipt, receipt.matches("(?s).*1x\\$13\\.00 = \\$13\\.00.*total +\\$13\\.00.*"));
        BillItem unpaid = null, paid = null;
        for (BillItem i : AppStorage.BillItemHandler.allItemsByBill(billId)) {
            if (i.isPaid()) paid = i; else unpaid = i;
        }
        assertEquals(0, BigDecimal.ONE.compareTo(unpaid.getAmount()));
        assertEquals(0, BigDecimal.ONE.compareTo(paid.getAmount()));
        assertEquals(BillItem.PaymentMethod.CASH, paid.getPaymentMethod());
        assertEquals(0, new BigDecimal("12.50").compareTo(BillingUtils.sumOfBill(billId)));
    }

    /**
     * Rohlik 12.50 at VAT 0 and Pivo 33.00 at VAT 21 with a 10 % special price: 29.70, bill 42.20.
     * Cash is rounded to whole units (42), 50 given returns 8; the receipt shows the discount and VAT per rate.
     */
    @Test
    public void totalsVatBreakdownDiscountAndCashRounding() throws Exception {
        tap("Rohlik");
        tap("Pivo");
        int billId = PexesoBaseFragment.getmActualBill().getBillID();
        assertEquals(0, new BigDecimal("42.20").compareTo(BillingUtils.sumOfBill(billId)));
        assertEquals(0, new BigDecimal("42").compareTo(BillingUtils.convertDecRelevant(BillingUtils.sumOfBill(billId))));
        assertEquals(0, new BigDecimal("0.1736").compareTo(VAT.calculateCoefficient(new BigDecimal("21"))));
        tap("Pay bill");
        printer.waitFor("Pivo");
        tap("5");
        tap("0");
        tap("Paid with cash");
        String receipt = printer.waitFor("Returned");
        assertTrue(receipt, receipt.matches("(?s).*total +\\$42\\.00.*Paid amount +\\$50\\.00.*Returned +\\$8\\.00.*"));
        // one VAT line and one base line per rate used; cash items count at their rounded unit price
        assertTrue(receipt, receipt.matches("(?s).*Print discount total.*vat 0\\.00%: 1 +\\$0\\.00.*vat base 0\\.00%: +\\$13\\.00.*"
                + "vat 21\\.00%: 5 .*vat base 21\\.00%: .*"));
    }


    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As MainScreenTest.tap: a touch in a fresh spot on the shown button with that text. */
    private void tap(String text) {
        View button = find(activity.getWindow().getDecorView(), text);
        touch = touch == 20 ? 40 : 20;
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, touch, touch, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, touch, touch, 0));
        idle();
    }

    private static View find(View v, String text) {
        if (v instanceof cz.pelraren.pexeso.ui.view.button.PexesoButton && v.isShown()
                && text.equals(((cz.pelraren.pexeso.ui.view.button.PexesoButton) v).getStyle().getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
