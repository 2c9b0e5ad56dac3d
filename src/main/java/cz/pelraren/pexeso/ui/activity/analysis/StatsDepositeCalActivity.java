/*
 * Shows the till's running cash total and other-currency total, and lets the user record money
 * taken out of or put into the till. onCreate wires two buttons to the same amount-and-note
 * dialog. Confirming the dialog stores a CalculatorBill with one CalculatorBillItems line, then
 * calls makeCalculations to recount. makeCalculations sums the stored bills on a background thread
 * and posts both totals back to the text views on the UI thread. The static context set in
 * onCreate is how the click handlers and the worker thread reach the activity.
 */
package cz.pelraren.pexeso.ui.activity.analysis;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PaymentMethod;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBill;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBillItems;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class StatsDepositeCalActivity extends AppCompatActivity
{

    /**
     * Running totals filled by makeCalculations: cashValue holds home-currency cash and till
     * movements, and cotherValue holds cash bills flagged as other currency. Both are reset to
     * zero at the start of each recount, written on the worker thread and read in the UI runnable.
     */
    BigDecimal cashValue = BigDecimal.ZERO;
    BigDecimal cotherValue = BigDecimal.ZERO;
    TextView   cash;
    TextView   other;
    /**
     * amount and note are reassigned each time a dialog opens, so the confirm handler reads the
     * views of the dialog currently shown.
     */
    TextView   amount;
    TextView   note;

    public static Toolbar toolbar;

    /**
     * Set to this activity in onCreate; the click handlers and the worker thread cast it back to
     * StatsDepositeCalActivity to inflate layouts and post to the UI thread.
     */
    private static Context context;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deposit_in_case);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // If any action bar call throws, the remaining styling calls are skipped silently and
        // onCreate carries on.
        try
        {
            getSupportActionBar().setIcon(R.drawable.new_0017);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("  " + App.getStr(R.string.statistics));
        }
        catch (Exception e)
        {
        }

        context = this;

        cash = (TextView) findViewById(R.id.statistics_workshift_cash_value);
        other = (TextView) findViewById(R.id.statistics_workshift_other_currency_value);

        View depo = findViewById(R.id.print_stats_x);
        View witdraw = findViewById(R.id.print_stats_z);

        // Fills the totals once when the screen opens, before either dialog has been used.
        makeCalculations();

        depo.setOnClickListener(v -> {
            View customView = ((StatsDepositeCalActivity) context).getLayoutInflater().inflate(R.layout.dialog_deposite_money, null);

            amount = (TextView) customView.findViewById(R.id.edit_receipt_item_amount);
            note = (TextView) customView.findViewById(R.id.edit_receipt_item_price);

            // autoDismiss(false) keeps the dialog open on OK, so a click with an empty note or an
            // amount BigDecimal cannot parse does nothing and lets the user correct it; only a
            // successful save or Cancel closes it.
            new MaterialDialog.Builder(context).customView(customView, false).title(R.string.take_from_case).positiveText(R.string.ok).negativeText(R.string.cancel).autoDismiss(false).canceledOnTouchOutside(false).onNegative((dialog, which) ->
            {
                dialog.dismiss();

            }).onPositive((dialog, which) ->
            {
                if (note.getText().length() > 0)
                {
                    String itemName = note.getText().toString().trim();
                    BigDecimal itemPrice;

                    try
                    {
                        // Parsing follows BigDecimal string syntax, so "12.50" is accepted while
                        // "12,50" throws and the handler returns without saving.
                        itemPrice = new BigDecimal(amount.getText().toString().trim());
                    }
                    catch (Exception e)
                    {
                        return;
                    }

                    // money taken out of the till is stored as a negative amount
                    itemPrice = itemPrice.negate();

                    CalculatorBill b = new CalculatorBill();
                    b.setmDateCreated(new Date());
                    b.setOtherCurrency(false);
                    b.setPaymentMethod(PaymentMethod.WITHDRAW);
                    try
                    {
                        // If the last work shift cannot be read, the exception is swallowed and
                        // the bill is saved without its shift id being set here.
                        b.setShiftId(BillingUtils.getWorkShiftLast().getId());
                    }
                    catch (Exception e)
                    {

                    }

                    b.setStorno(false);
                    // Entering 150 yields -150 after the negate, stored as both the bill total and
                    // the item total, so the next recount lowers cashValue by 150.
                    b.setTotalSum(itemPrice);
                    b.setUserCreatedID(PrefUtils.getLoggedUserId());

                    // nejdriv vytapime bill
                    AppStorage.CalculatorHandler.createOrUpdateBill(b);

                    // nyni vytvorime itemy
                    CalculatorBillItems i = new CalculatorBillItems();
                    i.setStorno(false);
                    i.setTotal(itemPrice);
                    // The item is tied to the bill through b.getId(), read only after the bill has
                    // been stored, so the two save calls must stay in this order.
                    i.setIdBill(b.getId());
                    i.setIdVat(-1);
                    // The item text is the note followed by the signed amount in brackets,
                    // formatted by BillingUtils.convert, so the stored line shows the minus sign
                    // for money taken out.
                    i.setItem(itemName + " (" + BillingUtils.convert(itemPrice, false) + ")");
                    AppStorage.CalculatorHandler.createOrUpdateBillItem(i, false);

                    // The recount runs on a new thread, so the totals on screen update shortly
                    // after the dialog closes rather than before it.
                    makeCalculations();

                    dialog.dismiss();
                }

            }).show();

        });

        witdraw.setOnClickListener(v -> {
            View customView = ((StatsDepositeCalActivity) context).getLayoutInflater().inflate(R.layout.dialog_deposite_money, null);

            amount = (TextView) customView.findViewById(R.id.edit_receipt_item_amount);
            note = (TextView) customView.findViewById(R.id.edit_receipt_item_price);

            // Same flow as the other button, but the entered amount is stored unchanged, so 150
            // adds 150 to the cash total. The payment method is still WITHDRAW, which
            // makeCalculations counts into cashValue with its sign.
            new MaterialDialog.Builder(context).customView(customView, false).title(R.string.transaction_deposit_deposited).positiveText(R.string.ok).negativeText(R.string.cancel).autoDismiss(false).canceledOnTouchOutside(false).onNegative((dialog, which) ->
            {
                dialog.dismiss();

            }).onPositive((dialog, which) ->
            {
                if (note.getText().length() > 0)
                {
                    String itemName = note.getText().toString().trim();
                    BigDecimal itemPrice;

                    try
                    {
                        itemPrice = new BigDecimal(amount.getText().toString().trim());
                    }
                    catch (Exception e)
                    {
                        return;
                    }

                    CalculatorBill b = new CalculatorBill();
                    b.setmDateCreated(new Date());
                    b.setOtherCurrency(false);
                    b.setPaymentMethod(PaymentMethod.WITHDRAW);
                    try
                    {
                        b.setShiftId(BillingUtils.getWorkShiftLast().getId());
                    }
                    catch (Exception e)
                    {

                    }

                    b.setStorno(false);
                    b.setTotalSum(itemPrice);
                    b.setUserCreatedID(PrefUtils.getLoggedUserId());

                    // nejdriv vytapime bill
                    AppStorage.CalculatorHandler.createOrUpdateBill(b);

                    // nyni vytvorime itemy
                    CalculatorBillItems i = new CalculatorBillItems();
                    i.setStorno(false);
                    i.setTotal(itemPrice);
                    i.setIdBill(b.getId());
                    i.setIdVat(-1);
                    i.setItem(itemName + " (" + BillingUtils.convert(itemPrice, false) + ")");
                    AppStorage.CalculatorHandler.createOrUpdateBillItem(i, false);

                    makeCalculations();

                    dialog.dismiss();
                }

            }).show();

        });

    }


    private void makeCalculations()
    {
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                cashValue = BigDecimal.ZERO;
                cotherValue = BigDecimal.ZERO;

                // No shift filter is applied, so the totals cover every bill the storage returns
                // rather than one shift.
                List<CalculatorBill> l = AppStorage.CalculatorHandler.getALLBill();

                // A null list leaves both totals at zero, and the UI still shows those zeros.
                if (l != null)
                {
                    for (CalculatorBill b : l)
                    {
                        // Only CASH bills are split by currency. WITHDRAW and PUT bills always go
                        // to cashValue with their sign, and bills with any other payment method
                        // are not counted. Example: CASH 200, other-currency CASH 50 and WITHDRAW
                        // -150 give cash 50 and other 50.
                        if (b.getPaymentMethod() == PaymentMethod.CASH)
                        {
                            if (b.isOtherCurrency())
                                cotherValue = cotherValue.add(b.getTotalSum());
                            else
                                cashValue = cashValue.add(b.getTotalSum());
                        }
                        else if (b.getPaymentMethod() == PaymentMethod.WITHDRAW || b.getPaymentMethod() == PaymentMethod.PUT)
                        {
                            cashValue = cashValue.add(b.getTotalSum());
                        }
                    }
                }

                ((StatsDepositeCalActivity) context).runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        // Any exception or Error while formatting or setting the text is
                        // swallowed, leaving the previous text on screen.
                        try
                        {
                            cash.setText(BillingUtils.convert3(cashValue, false));
                            // The true flag makes convert3 format the value as the other currency,
                            // while the cash line above passes false.
                            other.setText(BillingUtils.convert3(cotherValue, true));
                        }
                        catch (Exception | Error e)
                        {
                        }

                    }
                });

            }

        }).start();

    }

    /**
     * Every menu item, including the home arrow enabled in onCreate, is handled as back navigation
     * and reported as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // handle arrow click here
        onBackPressed();
        return true;
    }

}
