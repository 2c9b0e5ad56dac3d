package cz.pelraren.pexeso.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.print.Printer;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.action.Action;

/** Printing jobs as the till runs them, with the Ethernet back end pointed at local listeners. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PrintJobsTest {

    private final PrintFixture till = new PrintFixture();

    @Before
    public void setUp() throws Exception {
        till.shopWithEthernetPrinters();
    }

    @After
    public void tearDown() {
        till.tearDown();
    }

    @Test
    public void cashPaymentPrintsTheReceiptOnTheBillPrinter() throws Exception {
        PexesoActivity activity = till.startTill();
        Bill bill = AppStorage.BillHandler.getDefaultBill();
        PexesoBaseFragment.setmActualBill(bill);
        till.add(bill, till.item("Pivo", "45", null, 21), 2);
        till.add(bill, till.item("Chleba", "30", null, 12), 1);

        try (PrintFixture.Listener printer = new PrintFixture.Listener(PrintFixture.BILLS_HOST)) {
            till.pay(activity, bill, 24);
            byte[] bytes = printer.job();
            String text = printer.text();
            // code page PC852 first, the drawer kick for a bill, the cut last
            assertEquals(Arrays.asList((byte) 0x1B, (byte) 0x74, (byte) 0x12), Arrays.asList(bytes[0], bytes[1], bytes[2]));
            assertTrue(text.contains("\u001Bp\u0000\u0019d"));
            assertTrue(text.endsWith("\u001DV1"));
            assertTrue(text.contains("2x$45.00 = $90.00"));
            assertTrue(text.contains("1x$30.00 = $30.00"));
            assertTrue(text.matches("(?s).*Print total +\\$120\\.00.*"));
            assertTrue(text.matches("(?s).*Print vat 21\\.00%.*\\$15\\.62.*"));
            assertTrue(text.matches("(?s).*Print vat 12\\.00%.*\\$3\\.21.*"));
        }
        List<BillItem> items = AppStorage.BillItemHandler.allItemsByBill(bill.getBillID());
        assertEquals(2, items.size());
        for (BillItem item : items) {
            assertTrue(item.isPaid());
            assertEquals(BillItem.PaymentMethod.CASH, item.getPaymentMethod());
        }
    }

    @Test
    public void endingTheShiftPrintsTheShiftReport() throws Exception {
        PexesoActivity activity = till.startTill();
        PrefUtils.setPritTurnover(true);
        Bill bill = AppStorage.BillHandler.getDefaultBill();
        PexesoBaseFragment.setmActualBill(bill);
        till.add(bill, till.item("Pivo", "45", null, 21), 2);
        try (PrintFixture.Listener printer = new PrintFixture.Listener(PrintFixture.BILLS_HOST)) {
            till.pay(activity, bill, 24);
            printer.job();
        }
        ThreadPoolExecutor jobs = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        while (jobs.getActiveCount() > 0) Thread.sleep(50);

        try (PrintFixture.Listener printer = new PrintFixture.Listener(PrintFixture.BILLS_HOST)) {
            activity.processAction(new Action(40));
            shadowOf(Looper.getMainLooper()).idle();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            String text = printer.text();
            assertTrue(text.matches("(?s).*Shift bills count +1.*"));
            assertTrue(text.matches("(?s).*Paid with cash +\\$90\\.00.*"));
            assertTrue(text.matches("(?s).*Paid with card +\\$0\\.00.*"));
        }
    }

    @Test
    public void preBillIsPrintedAndTheBillStaysOpen() throws Exception {
        PexesoActivity activity = till.startTill();
        Bill bill = AppStorage.BillHandler.getDefaultBill();
        PexesoBaseFragment.setmActualBill(bill);
        till.add(bill, till.item("Pivo", "45", null, 21), 3);

        try (PrintFixture.Listener printer = new PrintFixture.Listener(PrintFixture.BILLS_HOST)) {
            activity.processAction(new Action(76));
            String text = printer.text();
            assertTrue(text.contains("Pivo"));
            assertTrue(text.contains("$135.00"));
        }
        assertEquals(1, AppStorage.BillItemHandler.allNotPaidItemsByBill(bill.getBillID()).size());
    }

    @Test
    public void cancellingAConfirmedItemPrintsACancelSlipForTheKitchen() throws Exception {
        till.startTill();
        Bill bill = AppStorage.BillHandler.getDefaultBill();
        BillItem goulash = till.add(bill, till.item("Guláš", "120", till.group("Kuchyně", true), 12), 2);

        try (PrintFixture.Listener kitchen = new PrintFixture.Listener(PrintFixture.ORDERS_HOST)) {
            BillingUtils.Pexeso.cancelBillItem(goulash, BigDecimal.ONE);
            String text = kitchen.text();
            assertTrue(text.contains(App.getStr(R.string.cancel_cancel).toUpperCase()));
            assertTrue(text.matches("(?s).*1\\.0 x +x Gulas +\\$120\\.00.*"));
        }
        assertTrue(AppStorage.BillItemHandler.allItemsByBill(bill.getBillID()).stream()
                .anyMatch(i -> i.isCancelled() && i.getAmount().compareTo(BigDecimal.ONE) == 0));
    }

    /** An unreachable bill printer does not stop the payment; the receipt is reprinted once it is back. */
    @Test
    public void paymentClosesTheBillWithThePrinterOffAndTheReceiptCanBeReprinted() throws Exception {
        PexesoActivity activity = till.startTill();
        Bill bill = AppStorage.BillHandler.getDefaultBill();
        PexesoBaseFragment.setmActualBill(bill);
        till.add(bill, till.item("Pivo", "45", null, 21), 1);

        till.pay(activity, bill, 24);
        assertTrue(AppStorage.BillItemHandler.allNotPaidItemsByBill(bill.getBillID()).isEmpty());
        ThreadPoolExecutor jobs = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        while (jobs.getActiveCount() > 0) Thread.sleep(50); // the failed job has given up

        try (PrintFixture.Listener printer = new PrintFixture.Listener(PrintFixture.BILLS_HOST)) {
            Printer.printLastBill();
            String text = printer.text();
            assertTrue(text.contains("1x$45.00 = $45.00"));
            assertTrue(text.endsWith("\u001DV1"));
        }
    }

    @Test
    public void confirmedItemsAreSplitBetweenTheKitchenAndTheBillPrinter() throws Exception {
        till.startTill();
        Bill bill = AppStorage.BillHandler.getDefaultBill();
        PriceListItem goulash = till.item("Guláš", "120", till.group("Kuchyně", true), 12);
        PriceListItem lemonade = till.item("Limonáda", "40", till.group("Bar", false), 21);
        List<BillItem> items = Arrays.asList(till.add(bill, goulash, 2), till.add(bill, lemonade, 1));

        try (PrintFixture.Listener kitchen = new PrintFixture.Listener(PrintFixture.ORDERS_HOST);
             PrintFixture.Listener bar = new PrintFixture.Listener(PrintFixture.BILLS_HOST)) {
            BillingUtils.separateItems(items);
            String kitchenText = kitchen.text();
            String barText = bar.text();
            // accents are dropped for a printer without the code page setting
            assertTrue(kitchenText.contains(" 2 x Gulas"));
            assertFalse(kitchenText.contains("Limonada"));
            assertTrue(barText.contains(" 1 x Limonada"));
            assertFalse(barText.contains("Gulas"));
            assertTrue(barText.contains("Eva"));
        }
    }
}
