/*
 * Runs calculator mode under Robolectric. setUp stores app type BASIC and an owner Eva with every
 * permission, logs her in on PexesoActivity, checks that it starts CalculatorActivity and finishes
 * itself, then builds CalculatorActivity from the captured intent. Each test first rings up 100
 * through sell(), which pays in cash from the pay dialog and waits for the receipt at the
 * LocalPrinter. The storno and shift-end tests then drive the navigation menu and the dialogs it
 * opens. AppStorage and PrefUtils' statics outlive a single test, so setUp resets storage and
 * preferences before anything else.
 */
package cz.pelraren.pexeso.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Arrays;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PaymentMethod;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBill;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.CalculatorActivity;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.fragment.LoginFragment;
import cz.pelraren.pexeso.ui.fragment.screen.Calculator.CalculatorFragment;
import cz.pelraren.shared.AppType;

/**
 * Calculator mode (app type BASIC, as the wizard's AppTypeFragment stores it): after the login the
 * main screen hands over to CalculatorActivity, where an amount is keyed in, given a VAT and paid, a
 * bill is cancelled (storno) and the shift is closed. The bill printer is Ethernet at a LocalPrinter.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CalculatorModeTest {

    private CalculatorActivity calculator;
    /**
     * Receives what the app prints; the tests read the printed text through waitFor and free the
     * printer in tearDown.
     */
    private LocalPrinter printer;

    @Before
    public void setUp() throws Exception {
        AppStorage.reset();
        // PrefUtils keeps the preferences of the first test's application
        PrefUtils.getPrefs().edit().clear().commit();
        // Logging out leaves no user remembered, so the main screen opens on the login fragment.
        PrefUtils.logout();
        // the owner-name check after registration would call the licence server
        PrefUtils.setAfterRegistrationChecked(true);
        PrefUtils.setAppType(AppType.BASIC);
        // One true flag for each of the User.USER_PERMISSION_COUNT permissions gives the owner
        // every right.
        boolean[] all = new boolean[User.USER_PERMISSION_COUNT];
        Arrays.fill(all, true);
        // The password "123" is what verifyUserByPassword checks below.
        AppStorage.UserHandler.createOrUpdate(User.UserBuilder.newBuilder().withName("Eva").withPassword("123")
                .withRole(User.UserRole.OWNER).withPermission(all).withAppType(AppType.BASIC).build());
        printer = new LocalPrinter();

        PexesoActivity main = Robolectric.buildActivity(PexesoActivity.class).setup().get();
        idle();
        ((LoginFragment) main.getRightPaneFragment()).verifyUserByPassword("123");
        idle();
        // The intent is kept so that CalculatorActivity is built from exactly what the main screen
        // started.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CalculatorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // the first-start preparation (VAT rates) runs as an AsyncTask
        for (int i = 0; i < 50 && AppStorage.VATHandler.getAll(true).isEmpty(); i++) {
            Thread.sleep(100);
            idle();
        }
        // Robolectric's spinner reports setSelection(0) at once, before onViewCreated makes the bill
        // (on a device it comes after layout)
        CalculatorFragment.bill = new CalculatorBill();
        // setup runs the activity through resume, and the idle after it lets its posted work
        // finish.
        calculator = Robolectric.buildActivity(CalculatorActivity.class, next).setup().get();
        idle();
    }

    @After
    public void tearDown() throws Exception {
        printer.close();
    }

    @Test
    public void keyedAmountWithVatIsPaidInCashWithChangeAndPrinted() throws Exception {
        sell();
        // The paid bill is the first one with a payment method set.
        CalculatorBill paid = AppStorage.CalculatorHandler.getALLBill().stream()
                .filter(b -> b.getPaymentMethod() != null).findFirst().get();
        // compareTo ignores scale: new BigDecimal("100").equals(new BigDecimal("100.00")) is
        // false, but compareTo returns 0.
        assertEquals(0, new BigDecimal("100").compareTo(paid.getTotalSum()));
        assertEquals(PaymentMethod.CASH, paid.getPaymentMethod());
    }

    @Test
    public void stornoOfAPaidBillStoresAndPrintsItsNegative() throws Exception {
        sell();
        // A RoboMenuItem carrying the storno id calls the same handler a pick in the navigation
        // menu would.
        calculator.onNavigationItemSelected(new RoboMenuItem(R.id.storno));
        idle();
        clickRow(null);                        // the shift
        clickRow("100");                       // its bill
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        String storno = printer.waitFor("-$100.00");
        assertTrue(storno, storno.contains("-$100.00"));
        // The cancelling bill is told apart from the original by isStorno.
        CalculatorBill negative = AppStorage.CalculatorHandler.getALLBill().stream().filter(CalculatorBill::isStorno).findFirst().get();
        assertEquals(0, new BigDecimal("-100").compareTo(negative.getTotalSum()));
    }

    @Test
    public void shiftEndPrintsTheReportAndClosesTheShift() throws Exception {
        sell();
        // The shift id is taken before closing so the test can tell that a new shift exists
        // afterwards.
        int shift = AppStorage.WorkShiftHandler.getLast().getId();
        calculator.onNavigationItemSelected(new RoboMenuItem(R.id.shift_end));
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Waits until the printed text contains "V1" and returns it, then checks that the report
        // includes the sale.
        String report = printer.waitFor("V1");
        assertTrue(report, report.contains("$100.00"));
        idle();
        // A different last shift id shows that closing started a new shift.
        assertNotEquals(shift, AppStorage.WorkShiftHandler.getLast().getId());
    }

    /** 100 on the keypad, the first VAT rate, pay, 200 given, cash: the receipt shows the change. */
    private void sell() throws Exception {
        // Keys 1, 0, 0 enter the amount 100.
        click(R.id.cal_1);
        click(R.id.cal_0);
        click(R.id.cal_0);
        click(R.id.vat_1);
        click(R.id.cal_pay);
        // The pay button opens a MaterialDialog with its own keypad, looked up as the latest
        // dialog.
        MaterialDialog pay = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Keying 200 as the amount given against 100 owed shows 200 − 100 = 100 as the change.
        pay.findViewById(R.id.cal_2).performClick();
        pay.findViewById(R.id.cal_0).performClick();
        pay.findViewById(R.id.cal_0).performClick();
        assertEquals("$100.00", ((TextView) pay.findViewById(R.id.price_to_return)).getText().toString());
        pay.findViewById(R.id.cash).performClick();
        idle();
        String receipt = printer.waitFor("Returned");
        // (?s) lets . match line breaks, so the pattern spans the receipt's lines in order.
        assertTrue(receipt, receipt.matches("(?s).*total +\\$100\\.00.*Returned +\\$100\\.00.*"));
    }

    /** Clicks the row of the latest dialog's list that shows text (null: the first row). */
    private void clickRow(String text) {
        // A RecyclerView creates no row views until it is measured and laid out, so it gets an
        // exact 800 × 800 size first.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView amount = row.findViewById(R.id.time);
            // && binds tighter than ||: a null text takes the first row, otherwise the row's time
            // TextView must contain the text.
            if (text == null || amount != null && amount.getText().toString().contains(text)) {
                View layout = row.findViewById(R.id.layout);
                (layout != null ? layout : row).performClick();
                // Stops after the first match, so only one row is clicked.
                break;
            }
        }
        idle();
    }

    private void click(int id) {
        calculator.findViewById(id).performClick();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
