/*
 * Runs card payments for a bill of 150 through several terminal types, with the terminal side
 * answering inside the test JVM. It checks the amount sent, the printed receipt and whether the
 * bill ends up paid. setUp builds the shop till with PrintFixture, turns the terminal on, marks
 * the terminal app as installed and binds its service name to a local binder. Each test picks a
 * terminal type, starts the till, puts billOf150 on it and calls pay with method 23. It then
 * answers the terminal through log lines, result screens, a callback link, a socket or a confirm
 * dialog. Where a declined run comes first, it leaves the bill open, so the approved run pays the
 * same item.
 */
package cz.pelraren.pexeso.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import android.content.pm.PackageInfo;

import com.fenvevo.merchant.reader.api.SumUpReaderActivity;
import com.globalpayments.atom.data.external.api.DorvovanAPIService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.activity.VivaWalletSuccessActivity;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;

/** Card payment from the pay screen through the terminal chosen in the settings (terminal apps and SDKs stood in locally). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CardPaymentTest {

    /**
     * One fixture per test instance; it holds the activity controller that the result hand-offs
     * pause and resume.
     */
    private final PrintFixture till = new PrintFixture();

    @Before
    public void setUp() throws Exception {
        till.shopWithEthernetPrinters();
        PrefUtils.setTerminalUsed(true);
        // The default terminal for the tests that do not choose one; the others set their own
        // before startTill.
        PrefUtils.setTypePaymentTerminal("Global Payment - GP Tom");
        PackageInfo tom = new PackageInfo();
        tom.packageName = "com.globalpayments.atom";
        // Registers the terminal's package as installed on the shadow package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(tom);
        // Binding to this component now hands back the binder of a locally created service, so its
        // calls and log lines stay in this JVM.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.globalpayments.atom", "com.globalpayments.atom.data.external.api.DorvovanAPIService"),
                new DorvovanAPIService().onBind(null));
    }

    @After
    public void tearDown() {
        // Cleared even when a test fails, so a decline switch does not leak into the next test.
        System.clearProperty("gptom.stub.decline");
        till.tearDown();
    }

    private Bill billOf150() {
        Bill bill = AppStorage.BillHandler.getDefaultBill();
        // Also made the till's current bill, which PexesoBaseFragment holds statically.
        PexesoBaseFragment.setmActualBill(bill);
        // No group, 12 % VAT, one piece at 150, so the terminal should be asked for 150.00, sent
        // as 15000.
        till.add(bill, till.item("Pizza", "150", null, 12), 1);
        return bill;
    }

    private static String saleRequest() {
        // Reads what the local service logged under its tag; the first message starting with "sale
        // " is the request.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("DorvovanAPIService")) {
            if (log.msg.startsWith("sale ")) return log.msg;
        }
        // Empty rather than null, so a missing request fails the contains check instead of
        // throwing.
        return "";
    }

    @Test
    public void approvedCardPaysTheBillAndPrintsTheReceipt() throws Exception {
        PexesoActivity activity = till.startTill();
        Bill bill = billOf150();
        // Opened before paying so the receipt job has a listener; text waits for that job to
        // close.
        try (PrintFixture.Listener printer = new PrintFixture.Listener(PrintFixture.BILLS_HOST)) {
            till.pay(activity, bill, 23);
            // 150 goes out in hundredths: 150 x 100 = 15000.
            assertTrue(saleRequest().contains("\"amount\":15000"));
            assertTrue(printer.text().contains("Pizza"));
        }
        // Read after the listener has closed, when the receipt has already printed.
        List<BillItem> items = AppStorage.BillItemHandler.allItemsByBill(bill.getBillID());
        assertTrue(items.get(0).isPaid());
        assertEquals(BillItem.PaymentMethod.CARD, items.get(0).getPaymentMethod());
    }

    @Test
    public void declinedCardLeavesTheBillOpen() throws Exception {
        // Set before the till starts; the unpaid item checked below shows that the decline path
        // ran.
        System.setProperty("gptom.stub.decline", "true");
        PexesoActivity activity = till.startTill();
        Bill bill = billOf150();
        till.pay(activity, bill, 23);
        assertTrue(saleRequest().contains("\"amount\":15000"));
        // After the refusal the bill still has its one unpaid item.
        assertEquals(1, AppStorage.BillItemHandler.allNotPaidItemsByBill(bill.getBillID()).size());
        assertFalse(AppStorage.BillItemHandler.allItemsByBill(bill.getBillID()).get(0).isPaid());
    }

    /** SumUp: the reader SDK's screens (stood in) answer for a result; back on the till the payment is finished. */
    @Test
    public void sumUpApprovesAndDeclinesThroughTheReaderScreen() throws Exception {
        PrefUtils.setTypePaymentTerminal("SumUp");
        PexesoActivity activity = till.startTill();
        Bill bill = billOf150();
        // The first pass is declined; finally clears the switch even if an assert throws.
        System.setProperty("sumup.stub.decline", "true");
        try {
            till.pay(activity, bill, 23);
            // The last message from the reader screens must mention 150.
            assertTrue(answerReaderScreens(activity).contains("150"));
        } finally {
            System.clearProperty("sumup.stub.decline");
        }
        // The decline leaves the item unpaid, so the second pass pays the same bill.
        assertEquals(1, AppStorage.BillItemHandler.allNotPaidItemsByBill(bill.getBillID()).size());

        try (PrintFixture.Listener printer = new PrintFixture.Listener(PrintFixture.BILLS_HOST)) {
            // The second pass runs with the switch off, so it is approved, printed and settled.
            till.pay(activity, bill, 23);
            assertTrue(answerReaderScreens(activity).contains("150"));
            assertTrue(printer.text().contains("Pizza"));
        }
        BillItem item = AppStorage.BillItemHandler.allItemsByBill(bill.getBillID()).get(0);
        assertTrue(item.isPaid());
        assertEquals(BillItem.PaymentMethod.CARD, item.getPaymentMethod());
    }

    /** Ingenico over Bluetooth (BlueTerm stood in): its receipt goes to the bill printer, an approval settles the bill. */
    @Test
    public void ingenicoDeclinesThenApproves() throws Exception {
        PrefUtils.setTypePaymentTerminal("Ingenico");
        // The terminal's Bluetooth address and an enabled adapter, so the till can reach the
        // terminal.
        PrefUtils.setMACTerminal("00:11:22:33:44:55");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PexesoActivity activity = till.startTill();
        Bill bill = billOf150();
        System.setProperty("blueterm.stub.decline", "true");
        try (PrintFixture.Listener printer = new PrintFixture.Listener(PrintFixture.BILLS_HOST)) {
            till.pay(activity, bill, 23);
            // On a decline, the terminal's own receipt text reaches the bill printer.
            assertTrue(printer.text().contains("ZAMITNUTO"));
        } finally {
            System.clearProperty("blueterm.stub.decline");
        }
        // One second of polling shows that the bill stays unpaid.
        assertFalse(paidWithin(bill, 1000));

        try (PrintFixture.Listener printer = new PrintFixture.Listener(PrintFixture.BILLS_HOST)) {
            till.pay(activity, bill, 23);
            // The approved receipt carries the amount in crowns with two decimals.
            assertTrue(printer.text().contains("Castka: 150.00 CZK"));
        }
        // Allows up to ten seconds for the answer to settle the bill.
        assertTrue(paidWithin(bill, 10000));
    }

    /** The terminal answers on a background task; its result reaches the till through the main looper. */
    private static boolean paidWithin(Bill bill, long millis) throws InterruptedException {
        // Each round idles the main looper and then checks; the 50 ms sleep runs as the loop's
        // update step, after each check.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (AppStorage.BillItemHandler.allNotPaidItemsByBill(bill.getBillID()).isEmpty()) return true;
        }
        // False once the time runs out with an item still unpaid.
        return false;
    }

    /** Viva Wallet Tap on Phone: the sale link goes to the Viva app, whose answer link comes back to the till. */
    @Test
    public void vivaWalletTapOnPhoneRoundTrip() throws Exception {
        PrefUtils.setTypePaymentTerminal("Viva Wallet: Tap On Phone");
        PexesoActivity activity = till.startTill();
        Bill bill = billOf150();
        // The failed answer comes first and leaves the item unpaid, so the success pass pays the
        // same bill again.
        for (String status : new String[]{"fail", "success"}) {
            till.pay(activity, bill, 23);
            // The sale link the till launched, taken from the application's queue of started
            // activities.
            Uri sale = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
            assertEquals("vivapayclient", sale.getScheme());
            assertEquals("15000", sale.getQueryParameter("amount"));
            // The answer appends status and message to the callback address that the sale link
            // carried.
            Intent answer = new Intent(Intent.ACTION_VIEW, Uri.parse(sale.getQueryParameter("callback")
                    + "?status=" + status + "&message=" + status));
            // the answer link opens the till's return screen, as the manifest declares it
            assertEquals(VivaWalletSuccessActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(answer, 0).activityInfo.name);
            // The till is paused while the return screen is created and resumed after it, as
            // happens when another app's link brings it back.
            till.controller.pause();
            Robolectric.buildActivity(VivaWalletSuccessActivity.class, answer).create();
            till.controller.resume();
            shadowOf(Looper.getMainLooper()).idle();
            // Paid only after the success answer.
            assertEquals(status.equals("success"), AppStorage.BillItemHandler.allItemsByBill(bill.getBillID()).get(0).isPaid());
        }
    }

    /** Verifone: the amount goes to the terminal at the address set; the cashier confirms the card was taken. */
    @Test
    public void verifoneGetsTheAmountAndTheCashierConfirms() throws Exception {
        PrefUtils.setTypePaymentTerminal("Fiskal pro");
        // Port 0 picks a free loopback port, with a backlog of one connection.
        try (ServerSocket terminal = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            PrefUtils.setIpTerminall("127.0.0.1");
            // The port is stored as text.
            PrefUtils.setPortTerminall(String.valueOf(terminal.getLocalPort()));
            PexesoActivity activity = till.startTill();
            Bill bill = billOf150();
            till.pay(activity, bill, 23);
            // accept gives up after 10 seconds if the till never connects.
            terminal.setSoTimeout(10000);
            try (Socket s = terminal.accept()) {
                // The first line the terminal receives is the sale command with the amount in
                // hundredths, 15000.
                assertEquals("SALE 15000", new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
            }
            // Sending the amount alone does not pay the bill.
            assertFalse(AppStorage.BillItemHandler.allItemsByBill(bill.getBillID()).get(0).isPaid());
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            // Confirming the dialog pays the bill once the looper has run.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(AppStorage.BillItemHandler.allItemsByBill(bill.getBillID()).get(0).isPaid());
        }
    }

    /** Runs each screen the till started for a result and hands its answer back; returns the last message. */
    private String answerReaderScreens(PexesoActivity activity) {
        String message = "";
        ShadowActivity.IntentForResult started;
        // Loops until the till has no more screens waiting that were started for a result.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            // Only create runs, so the reader must have set its result by then.
            Activity reader = Robolectric.buildActivity(SumUpReaderActivity.class, started.intent).create().get();
            Intent answer = shadowOf(reader).getResultIntent();
            message = answer.getStringExtra("smp-message");
            // The till is paused around the result, as it would be behind the reader screen.
            till.controller.pause();
            shadowOf(activity).receiveResult(started.intent, shadowOf(reader).getResultCode(), answer);
            till.controller.resume();
            // The idle runs what the till posts on receiving the result.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Empty when no screen was started.
        return message;
    }
}
