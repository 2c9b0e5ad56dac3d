/*
 * Shows a cash menu of five rows: the journal, taking cash out, putting cash in, and the current
 * secondary and primary cash totals. asyFilling computes the two totals via TransactionUtils on
 * separate worker threads, stores them in the static sec and prim fields and refreshes the adapter
 * on the UI thread. MenuAdapter shows an amount only on the two status rows and only once its
 * total is non-null. The withdraw and deposit dialogs check the amount and a required note, save a
 * cash Transaction through makeTransaction, then call asyFilling again. The static context, list
 * and adapter are set in onCreate and must exist before the worker threads post back.
 */
package cz.pelraren.pexeso.ui.activity.analysis;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.Transaction;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.transaction.TransactionUtils;

import java.math.BigDecimal;

public class TransactionsActivity extends AppCompatActivity {

    /**
     * Set by setContext in onCreate; the worker threads in asyFilling reach the activity through
     * getContext to post UI work.
     */
    private static Context context;

    /**
     * Both stay null until their worker thread finishes, and while null the matching row hides its
     * amount.
     */
    private static BigDecimal sec;
    private static BigDecimal prim;

    /**
     * Assigned in onCreate; makeTransaction reaches the adapter through list.getAdapter().
     */
    private static ListView list;
    private static MenuAdapter adapter;

    /**
     * Every option item, including home, goes back and is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done first so getContext is valid by the time asyFilling's threads post back.
        setContext(this);
        // Row order matters: the click listener maps positions 0 to 2 to actions, and MenuAdapter
        // finds the two status rows by comparing labels with these same strings.
        final String[] rows = {getString(R.string.transaction_journal), getString(R.string.transaction_take_cash), getString(R.string.transaction_put_cash), getString(R.string.current_sec_status), getString(R.string.transaction_current_state)};
        setTheme(R.style.PreferencesTheme);
        setContentView(R.layout.activity_transaction_menu);

        final Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();

        try {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayUseLogoEnabled(true);
            ab.setIcon(R.drawable.new_0017);
            ab.setTitle(" " + App.getStr(R.string.preferences_category_stats));
            ab.setSubtitle(" " + App.getStr(R.string.preferences_cash));
        } catch (final Exception e) {
            /*ignore*/
        }
        adapter = new MenuAdapter(this, rows);
        list = findViewById(R.id.menuList);
        list.setAdapter(adapter);
        // This local shadows the static field and is used only to build the journal Intent.
        final Context context = this;
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Positions 3 and 4 are the status rows, so a tap on them does nothing.
                if (position == 0) {
                    startActivity(new Intent(context, TransactionsJournalActivity.class));
                } else if (position == 1) {
                    showWithdrawDialog();
                } else if (position == 2) {
                    showDepositDialog();
                }
            }
        });
        asyFilling();
    }

    /**
     * The two totals load on independent threads, and each refreshes the list when its own value
     * is ready, in whichever order they finish.
     */
    private void asyFilling() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only CASH transactions count toward the shown totals, for both currencies.
                sec = TransactionUtils.getTransactionsTotalPaymentMethodSec(BillItem.PaymentMethod.CASH);

                ((TransactionsActivity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                prim = TransactionUtils.getTransactionsTotalPaymentMethod(BillItem.PaymentMethod.CASH);

                ((TransactionsActivity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();

    }

    /**
     * Asks for an amount, a currency and a required note, and saves the amount negated as a cash
     * withdrawal.
     */
    @SuppressLint("InflateParams")
    private void showWithdrawDialog() {
        View dialogView = null;

        LayoutInflater li = LayoutInflater.from(this);
        dialogView = li.inflate(R.layout.dialog_price, null);

        // In fiscal mode the view is replaced by another layout, which must also hold the note field.
        if (PrefUtils.isFiskal()) {
            dialogView = li.inflate(R.layout.dialog_price_bowa, null);
            final EditText dialogType = dialogView.findViewById(R.id.type_payment);
        }

        // Looked up on whichever layout was kept, so both layouts must contain these ids.
        final EditText dialogDescription = dialogView.findViewById(R.id.desription);

        final RadioButton radioButtonPrimary = dialogView.findViewById(R.id.dialog_withdraw_primary);
        final RadioButton radioButtonSecondary = dialogView.findViewById(R.id.dialog_withdraw_secondary);

        radioButtonPrimary.setText(BillingUtils.getPrimaryCurrencySymbol());
        radioButtonSecondary.setText(BillingUtils.getSecondaryCurrencySymbol());

        final EditText dialogPrice = dialogView.findViewById(R.id.price);
        dialogPrice.setHint(getString(R.string.transaction_withdraw_withdrawn));
        // The positive button gets a null listener here; the real one is set in onShow so that it
        // replaces the default handler, and the dialog stays open when input is rejected and
        // closes only through dialog.dismiss().
        final AlertDialog dialog = new AlertDialog.Builder(TransactionsActivity.this).setTitle(getString(R.string.transaction_withdraw_how_much)).setPositiveButton(getString(R.string.transaction_ok), null).setView(dialogView).create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                // getButton gives the button only once the dialog exists on screen, which is why
                // this is done in onShow.
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        final String value = dialogPrice.getText().toString().trim();
                        try {
                            // Only checks that the text parses; an empty field throws
                            // NumberFormatException and shows the toast.
                            Double.parseDouble(value);
                        } catch (final NumberFormatException e) {
                            Toast.makeText(TransactionsActivity.this, R.string.error_invalid_number_format, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        final String description = dialogDescription.getText().toString().trim();
                        // A note is required; text that is only whitespace trims to empty and is
                        // rejected.
                        if (description == null || description.isEmpty()) {
                            Toast.makeText(TransactionsActivity.this, R.string.fill_note, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        final boolean isPrimary = radioButtonPrimary.isChecked();
                        // Negation turns the withdrawal negative, e.g. an entry of 200 is saved as
                        // -200.
                        makeTransaction(new BigDecimal(value).negate(), description, isPrimary);
                        // Totals are reloaded and the dialog closed only after a successful save.
                        asyFilling();
                        dialog.dismiss();
                    }
                });
            }
        });

        // The keyboard's Done action runs the same checks as tapping OK.
        dialogPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Works like showWithdrawDialog, but always uses dialog_price and saves the amount as a
     * positive deposit.
     */
    @SuppressLint("InflateParams")
    private void showDepositDialog() {
        final LayoutInflater li = LayoutInflater.from(this);
        final View dialogView = li.inflate(R.layout.dialog_price, null);

        final EditText dialogDescription = dialogView.findViewById(R.id.desription);
        final EditText dialogPrice = dialogView.findViewById(R.id.price);
        dialogPrice.setHint(getString(R.string.transaction_deposit_deposited));
        final RadioButton radioButtonPrimary = dialogView.findViewById(R.id.dialog_withdraw_primary);
        final RadioButton radioButtonSecondary = dialogView.findViewById(R.id.dialog_withdraw_secondary);

        radioButtonPrimary.setText(BillingUtils.getPrimaryCurrencySymbol());
        radioButtonSecondary.setText(BillingUtils.getSecondaryCurrencySymbol());

        final AlertDialog dialog = new AlertDialog.Builder(TransactionsActivity.this).setTitle(getString(R.string.transaction_deposit_how_much)).setPositiveButton(getString(R.string.transaction_ok), null).setView(dialogView).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        final String value = dialogPrice.getText().toString().trim();
                        try {
                            Double.parseDouble(value);
                        } catch (final NumberFormatException e) {
                            Toast.makeText(TransactionsActivity.this, R.string.error_invalid_number_format, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        final String description = dialogDescription.getText().toString().trim();
                        if (description == null || description.isEmpty()) {
                            Toast.makeText(TransactionsActivity.this, R.string.fill_note, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        final boolean isPrimary = radioButtonPrimary.isChecked();
                        makeTransaction(new BigDecimal(value), description, isPrimary);
                        asyFilling();
                        dialog.dismiss();
                    }
                });
            }
        });
        dialogPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    private void makeTransaction(final BigDecimal amount) {
        AppStorage.TransactionHandler.create(new Transaction.Builder()
                .amount(amount)
                .method(BillItem.PaymentMethod.CASH)
                .build());
        ((MenuAdapter) list.getAdapter()).notifyDataSetChanged();
    }

    /**
     * A primary amount goes into amount and a secondary one into amoutSec; the method is always
     * CASH. The immediate redraw still uses the old prim and sec values until asyFilling's threads
     * replace them.
     */
    private void makeTransaction(final BigDecimal amount, final String description, final boolean isPrimary) {
        if (isPrimary) {
            AppStorage.TransactionHandler.create(new Transaction.Builder()
                    .note(description)
                    .amount(amount)
                    .method(BillItem.PaymentMethod.CASH)
                    .build());
        } else {
            AppStorage.TransactionHandler.create(new Transaction.Builder()
                    .note(description)
                    .amoutSec(amount)
                    .method(BillItem.PaymentMethod.CASH)
                    .build());
        }
        ((MenuAdapter) list.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Renders one row per label, adding the matching cash total to the two status rows.
     */
    class MenuAdapter extends BaseAdapter {
        Context context;
        String[] options;

        public MenuAdapter(final Context context, final String[] sections) {
            this.context = context;
            options = sections;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The row count comes straight from the label array.
            return options.length;
        }

        @Override
        public Object getItem(final int position) {
            return options[position];
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // Recycled rows are reused, so every branch below must set both the text and the
            // visibility.
            View view = convertView;
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.transaction_menu_item, parent, false);
            }

            final String optionName = (String) getItem(position);

            BigDecimal cashSpent = null;
            // A status row is recognized by its label text, and its total is used only after its
            // worker thread has filled it.
            if (optionName.equals(getString(R.string.transaction_current_state)) && prim != null) {
                cashSpent = prim;
            }
            if (optionName.equals(getString(R.string.current_sec_status)) && sec != null) {
                cashSpent = sec;
            }
            final TextView name = view.findViewById(R.id.menuName);
            name.setText(optionName);
            final TextView itemCashSpent = (TextView) view.findViewById(R.id.menuSpent);
            if (cashSpent != null) {
                if (optionName.equals(getString(R.string.current_sec_status))) {
                    // The secondary total is formatted with convertSec and the primary one with
                    // convert.
                    itemCashSpent.setText(BillingUtils.convertSec(cashSpent));
                } else {
                    itemCashSpent.setText(BillingUtils.convert(cashSpent));

                }
                itemCashSpent.setVisibility(View.VISIBLE);
            } else {
                // Hidden for action rows and for status rows still loading; this also clears an
                // amount left over from a recycled view.
                itemCashSpent.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Static accessor used by the worker threads to post back to the activity set in onCreate.
     */
    public static Context getContext() {
        return context;
    }

    public static void setContext(final Context c) {
        context = c;
    }
}
