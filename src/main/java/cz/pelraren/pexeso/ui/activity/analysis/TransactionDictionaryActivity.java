/*
 * Shows cash totals built from the payment history and lets the user record manual withdrawals and
 * deposits in either currency. onCreate binds the text views and calls calculateStatsAsy, which
 * runs calculateStats on a worker thread. calculateStats re-sums every record from
 * AppStorage.PaidDictionary into the BigDecimal fields and then posts the formatted totals to the
 * UI thread. Both buttons open the same dialog, parse the amount and hand it to handleDialogs,
 * which saves one manual OtherCurrencyHistory record and recalculates. The static context must be
 * set before any listener or stats callback runs, because they cast it back to this activity.
 */
package cz.pelraren.pexeso.ui.activity.analysis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Stats.OtherCurrencyHistory;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class TransactionDictionaryActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before calculateStatsAsy starts; click listeners and the stats thread
     * reach the activity only through this field.
     */
    static Context context;

    TextView moneyInCasePrimary;
    TextView moneyInCaseSecondary;

    TextView moneyPrimary;
    TextView moneySecondary;

    TextView moneyGetPrimary;
    TextView moneyGetSecondary;

    TextView manualPrimary;
    TextView manualSecondary;

    TextView moneyReturn;

    Button widraw;
    Button donate;

    /**
     * Totals rebuilt from scratch by calculateStats on its worker thread and read by the runnable
     * it posts to the UI thread; each Primary/Secondary pair splits one figure by currency.
     */
    BigDecimal mMoneyPrimary = BigDecimal.ZERO;
    BigDecimal mMoneySecondary = BigDecimal.ZERO;

    BigDecimal mMoneyGetPrimary = BigDecimal.ZERO;
    BigDecimal mMoneyGetSecondary = BigDecimal.ZERO;

    BigDecimal mMoneyReturn = BigDecimal.ZERO;

    BigDecimal mMoneyInCasePrimary = BigDecimal.ZERO;
    BigDecimal mMoneyInCaseSecondary = BigDecimal.ZERO;

    BigDecimal mManualPrimary = BigDecimal.ZERO;
    BigDecimal mManualSecondary = BigDecimal.ZERO;

    boolean other = true;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout is inflated with it.
        setTheme(R.style.PreferencesTheme);
        setContentView(R.layout.activity_transaction_dictionary);

        final Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();

        // If getSupportActionBar gives null or any setter throws, the catch leaves the bar
        // unstyled and onCreate carries on.
        try {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayUseLogoEnabled(true);
            ab.setIcon(R.drawable.new_0017);
            ab.setTitle(" " + App.getStr(R.string.preferences_category_stats));
            ab.setSubtitle(" " + App.getStr(R.string.transaction_journal));
        } catch (final Exception e) {
            /*ignore*/
        }

        // Must come before calculateStatsAsy below, since calculateStats casts this field to post
        // its UI update.
        context = this;

        moneyPrimary = findViewById(R.id.paid_in_primary);
        moneySecondary = findViewById(R.id.paid_in_secondary);

        moneyGetPrimary = findViewById(R.id.get_in_primary);
        moneyGetSecondary = findViewById(R.id.get_in_secondary);

        manualPrimary = findViewById(R.id.manual);
        manualSecondary = findViewById(R.id.manual_sec);

        moneyReturn = findViewById(R.id.return_ss);

        moneyInCasePrimary = findViewById(R.id.in_counter_in_primary);
        moneyInCaseSecondary = findViewById(R.id.in_counter_in_secondary);

        widraw = findViewById(R.id.withdraw);
        donate = findViewById(R.id.insert);
        // Started only after every text view is bound, because the posted runnable writes to all
        // of them.
        calculateStatsAsy();

        widraw.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InflateParams")
            @Override
            public void onClick(View v) {
                // A fresh view is inflated on each click, so the dialog always opens with an empty
                // field and the default radio state.
                final View dialogView = ((TransactionDictionaryActivity) TransactionDictionaryActivity.context).getLayoutInflater().inflate(R.layout.dialog_widraw_donate_money, null);
                final RadioButton radioButton = (RadioButton) dialogView.findViewById(R.id.main_radio);
                final EditText editText = (EditText) dialogView.findViewById(R.id.edit_text);
                new MaterialDialog.Builder(TransactionDictionaryActivity.context)
                        .title(R.string.withdraw)
                        .customView(dialogView, false)
                        .positiveText(R.string.ok)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(final MaterialDialog dialog) {
                                BigDecimal returned = BigDecimal.ZERO;
                                try {
                                    // An empty or non-numeric entry makes the BigDecimal
                                    // constructor throw, so a toast is shown and nothing is saved.
                                    returned = new BigDecimal(editText.getText().toString().trim());
                                } catch (final Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(App.getContext(), R.string.not_number, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // A checked main_radio means the amount is in the primary
                                // currency, so its negation is passed as the other flag; true
                                // marks a withdrawal, which handleDialogs turns negative.
                                handleDialogs(!radioButton.isChecked(), true, returned);
                                super.onPositive(dialog);
                            }
                        })
                        .show();
            }
        });
        donate.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InflateParams")
            @Override
            public void onClick(View v) {
                final View dialogView = ((TransactionDictionaryActivity) TransactionDictionaryActivity.context).getLayoutInflater().inflate(R.layout.dialog_widraw_donate_money, null);
                final RadioButton radioButton = (RadioButton) dialogView.findViewById(R.id.main_radio);
                final EditText editText = (EditText) dialogView.findViewById(R.id.edit_text);
                new MaterialDialog.Builder(TransactionDictionaryActivity.context)
                        .title(R.string.insert)
                        .customView(dialogView, false)
                        .positiveText(R.string.ok)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(final MaterialDialog dialog) {
                                BigDecimal returned = BigDecimal.ZERO;
                                try {
                                    returned = new BigDecimal(editText.getText().toString().trim());
                                } catch (final Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(App.getContext(), R.string.not_number, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Same as the withdraw handler except false, so the entered amount
                                // is stored as a positive deposit.
                                handleDialogs(!radioButton.isChecked(), false, returned);
                                super.onPositive(dialog);
                            }
                        })
                        .show();

            }
        });
    }

    /**
     * Saves one manual record in which the amount is stored in both currencies. The side not
     * entered is derived with the rate from PrefUtils and rounded to getRoundingDigitsSec digits:
     * with rate 25 and two digits, withdrawing 4 in the other currency stores paidOther -4 and
     * paid -100.00; depositing 100 in primary stores paid 100 and paidOther 4.00.
     */
    private void handleDialogs(final boolean other, final boolean widraw, BigDecimal value) {
        OtherCurrencyHistory history = new OtherCurrencyHistory();
        history.setTime(new Date());

        if (widraw) {
            // Withdrawals are negated before anything is derived, so both stored amounts carry the
            // same sign.
            value = value.negate();
        }

        if (other) {
            history.setPaidOther(value);
            history.setPaid(value.multiply(PrefUtils.getOtherCurrencyRate()).setScale(PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingMode()));
        } else {
            history.setPaid(value);
            // Giving divide a scale and rounding mode keeps quotients such as 10 / 3 from throwing
            // for a non-terminating result; a zero rate still throws ArithmeticException.
            history.setPaidOther(value.divide(PrefUtils.getOtherCurrencyRate(), PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingMode()));
        }

        history.setManual(true);
        // Accepted holds the signed amount as entered, in whichever currency was chosen.
        history.setAccepted(value);
        history.setUser(PrefUtils.getLoggedUserId());
        try {
            // If looking up the last work shift throws, -1 is stored as the shift id instead.
            history.setShift(AppStorage.WorkShiftHandler.getLast().getId());
        } catch (final Exception e) {
            history.setShift(-1);
        }
        history.setCustomer(-1);
        // The rate used for the conversion is kept on the record as its course.
        history.setCourse(PrefUtils.getOtherCurrencyRate());
        history.setOtherCurrency(other);
        history.setReturned(BigDecimal.ZERO);
        AppStorage.PaidDictionary.createOrUpdate(history);
        // Recalculates so the new record shows up in the totals at once.
        calculateStatsAsy();
    }

    /**
     * Runs calculateStats off the UI thread because it reads every history record from storage;
     * each call starts a new thread.
     */
    private void calculateStatsAsy() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                calculateStats();
            }
        }).start();
    }

    /**
     * All totals are reset first, then each record is sorted. Manual records add paidOther or paid
     * to the manual pair, chosen by the currency flag. Other records add paid to mMoney*, add
     * accepted (or paid when accepted is zero) to mMoneyGet*, and add returned, rounded to
     * getRoundingDigits, to mMoneyReturn.
     */
    private void calculateStats() {
        mMoneySecondary = BigDecimal.ZERO;
        mMoneyPrimary = BigDecimal.ZERO;

        mMoneyGetSecondary = BigDecimal.ZERO;
        mMoneyGetPrimary = BigDecimal.ZERO;

        mMoneyReturn = BigDecimal.ZERO;
        mMoneyInCasePrimary = BigDecimal.ZERO;
        mMoneyInCaseSecondary = BigDecimal.ZERO;

        mManualPrimary = BigDecimal.ZERO;
        mManualSecondary = BigDecimal.ZERO;

        // When getAll returns null the loop and the in-case sums are skipped, and the views show
        // the zeros set above.
        List<OtherCurrencyHistory> all = AppStorage.PaidDictionary.getAll();
        if (all != null) {
            for (final OtherCurrencyHistory history : all) {
                if (history.isManual()) {
                    if (history.isOtherCurrency()) {
                        mManualSecondary = mManualSecondary.add(history.getPaidOther());
                    } else {
                        mManualPrimary = mManualPrimary.add(history.getPaid());
                    }
                } else {
                    if (history.isOtherCurrency()) {
                        // Each add is wrapped so that a record with a null amount (add throws
                        // NullPointerException) is logged and left out, while the rest are still
                        // summed.
                        try {
                            mMoneySecondary = mMoneySecondary.add(history.getPaidOther());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            mMoneyPrimary = mMoneyPrimary.add(history.getPaid());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (history.isOtherCurrency()) {
                        // compareTo is used so that 0.00 also counts as zero, which equals would
                        // not; a zero accepted amount falls back to the paid figure.
                        if ((history.getAccepted().compareTo(BigDecimal.ZERO) == 0)) {
                            try {
                                mMoneyGetSecondary = mMoneyGetSecondary.add(history.getPaidOther());
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        } else {
                            try {
                                mMoneyGetSecondary = mMoneyGetSecondary.add(history.getAccepted());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if ((history.getAccepted().compareTo(BigDecimal.ZERO) == 0)) {
                            try {
                                mMoneyGetPrimary = mMoneyGetPrimary.add(history.getPaid());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                mMoneyGetPrimary = mMoneyGetPrimary.add(history.getAccepted());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    try {
                        // Returned change is rounded to the primary rounding digits before it is
                        // added.
                        mMoneyReturn = mMoneyReturn.add(history.getReturned().setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Cash on hand in primary: accepted minus returned plus manual; for example accepted
            // 500, returned 20 and manual -100 give 380. The secondary total is accepted plus
            // manual only, with no returns taken off.
            mMoneyInCasePrimary = mMoneyGetPrimary.subtract(mMoneyReturn).add(mManualPrimary);
            mMoneyInCaseSecondary = mMoneyGetSecondary.add(mManualSecondary);
        }
        ((TransactionDictionaryActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // convert3 gets false for primary-currency totals and true for secondary ones
                // throughout this runnable.
                moneyPrimary.setText(BillingUtils.convert3(mMoneyPrimary, false));
                moneySecondary.setText(BillingUtils.convert3(mMoneySecondary, true));

                moneyGetPrimary.setText(BillingUtils.convert3(mMoneyGetPrimary, false));
                moneyGetSecondary.setText(BillingUtils.convert3(mMoneyGetSecondary, true));

                moneyReturn.setText(BillingUtils.convert3(mMoneyReturn, false));
                moneyInCasePrimary.setText(BillingUtils.convert3(mMoneyInCasePrimary, false));
                moneyInCaseSecondary.setText(BillingUtils.convert3(mMoneyInCaseSecondary, true));

                manualPrimary.setText(BillingUtils.convert3(mManualPrimary, false));
                manualSecondary.setText(BillingUtils.convert3(mManualSecondary, true));
            }
        });
    }

    /**
     * Home and every other item alike go back and report the selection as handled.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                onBackPressed();
                return true;
        }
    }
}
