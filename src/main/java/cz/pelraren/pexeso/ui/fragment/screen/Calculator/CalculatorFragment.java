/*
 * Runs the calculator till screen. A two-page pager holds a keypad page and a saved-items page,
 * while this fragment owns the input line, the running total and the open bill. Typed expressions
 * are evaluated in vatSelected, and items from the items page arrive through addItem; both save a
 * bill item, append it to the static list and grow the static total through setTotalSum. print
 * opens the pay dialog, whose callbacks send cash, card, ticket and customer choices into
 * saveEverythink, which stores the bill and its items and then prints or calls finnishPayment to
 * start a fresh bill. Most state is static, so it outlives a single fragment instance and is
 * reached by static callers.
 */
package cz.pelraren.pexeso.ui.fragment.screen.Calculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.integration.android.IntentIntegrator;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.Ipos.IposItem;
import cz.pelraren.pexeso.core.Entity.Ipos.IposTotal;
import cz.pelraren.pexeso.core.Entity.Ipos.ItemIpos;
import cz.pelraren.pexeso.core.Entity.Ipos.Total;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PaymentMethod;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBill;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBillItems;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorMacro;
import cz.pelraren.pexeso.core.database.entity.Customers.Item;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.Stats.BillPrinted;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.print.PaymentTerminal.Varifone;
import cz.pelraren.pexeso.core.print.PaymentTerminal.VivaWalletTapOnPhone;
import cz.pelraren.pexeso.core.print.PaymentTerminal.sumup.SumUp;
import cz.pelraren.pexeso.core.print.PaymentTerminal.sumup.SumUpLoginListener;
import cz.pelraren.pexeso.core.print.Printer;
import cz.pelraren.pexeso.core.print.display.CustomDisplay;
import cz.pelraren.pexeso.core.print.display.CustomerDispleyUtils;
import cz.pelraren.pexeso.core.print.display.IPOS;
import cz.pelraren.pexeso.core.print.service.BluetoothPrinterService;
import cz.pelraren.pexeso.core.print.service.PrinterFactory;
import cz.pelraren.pexeso.core.print.service.PrinterService;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.IntentUtils;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.mPOS.mPOSValuest;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.CalculatorActivity;
import cz.pelraren.pexeso.ui.activity.Customers.CustomersActivity;
import cz.pelraren.pexeso.ui.adapter.CalculatorPagerAdapter;
import cz.pelraren.pexeso.ui.callbacks.SpinnerInterface;
import cz.pelraren.pexeso.ui.fragment.LeftPaneFragment;
import cz.pelraren.pexeso.ui.fragment.dialog.CalculatorPayDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.MealTicketDialog;
import cz.pelraren.pexeso.ui.utils.SoundPlayer;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.dialog.CalculatorModel;
import cz.pelraren.pexeso.ui.view.dialog.TooLongInput;
import cz.pelraren.shared.Logger;
import cz.pelraren.shared.dialog.Dialog;
import cz.pelraren.shared.payment.globalpayment.GPPaymentListener;
import cz.pelraren.shared.payment.globalpayment.PaymentErrorCodes;
import cz.pelraren.shared.payment.globalpayment.PaymentTerminalGPTom;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the pay dialog callbacks and the spinner interface. Each created view overwrites the
 * static view references and the static bill, so static methods always act on the views of the
 * most recently created instance.
 */
public class CalculatorFragment extends Fragment implements CalculatorPayDialog.CalculatorPayDialogListener, SpinnerInterface {

    /**
     * Text the input line is compared against in print, to tell whether keypad input is still
     * waiting for confirmation.
     */
    private static String DEFAULT_SUM = "";

    private AppCompatButton payButton;
    private ImageView extraAddSub;
    private ImageView extraItems;
    private ImageView extraScanner;
    private ImageView extraNote;
    /**
     * Bill being filled. A new stored bill replaces it in onViewCreated and in finnishPayment. It
     * is read by the spinner listener, vatSelected, print and saveEverythink.
     */
    public static CalculatorBill bill = null;
    /**
     * Last item built by vatSelected; its note and total feed the customer display right after it
     * is saved.
     */
    private static CalculatorBillItems billItems;
    /**
     * Running total of the open bill. It changes only by adding through setTotalSum or
     * setTotalSumSaveless, or by being reset to zero before the items are summed again.
     */
    private static BigDecimal sSum = BigDecimal.ZERO;
    /**
     * Input-line text kept across fragment recreation: written in onSaveInstanceState, restored
     * and cleared in onCreateView. It is also sent as the subtotal to the smart customer display.
     */
    private static String sSaveSum = null;
    private static AppCompatTextView sum;
    private static AppCompatTextView totalSum;
    /**
     * Items of the open bill in the order added. The history and sale dialogs index into it by
     * list position, and it is replaced by the stored items after a storno or a sale.
     */
    private static List<CalculatorBillItems> listBillItems = new ArrayList<>();
    private static View viewForSnackBar;
    /**
     * Note typed in noteAdd, used once by the next vatSelected that has no note of its own.
     */
    private static String billItemsNote = null;
    /**
     * Most recently created instance, set in onCreateView.
     */
    private static CalculatorFragment cf;
    /**
     * Repeat counter for addItem: previousItem is the last item added from the items page, and
     * this count is how many times in a row an item with the same idItem was added.
     */
    private static int previousItemCount = 0;
    private static CalculatorBillItems previousItem = null;
    private static ViewPager pager;
    /**
     * Payment method chosen before the customers screen is opened; setEmailFromCustomers pays with
     * it once a customer is picked.
     */
    private static PaymentMethod method = null;
    /**
     * Toggled by the add/subtract button and by tapping the input line; saveEverythink resets it
     * to false after each saved bill.
     */
    public static boolean stornoActive = false;
    /**
     * True while the items page is shown. print then accepts leftover text on the input line,
     * because on that page the line only shows the name of the last added item.
     */
    private boolean itemsAreVisible = false;

    public static String getsSaveSum() {
        return sSaveSum;
    }

    public static void setsSaveSum(String sSaveSum) {
        CalculatorFragment.sSaveSum = sSaveSum;
    }

    /**
     * Builds the keypad input text; every keypad method changes it and then copies getText into
     * the input line.
     */
    private CalculatorModel model = new CalculatorModel();
    private List<String> categories;
    private List<Currency> carencies;
    public AppCompatSpinner currencySpinner;
    /**
     * Label beside the input line that shows the symbol of the selected currency.
     */
    private static AppCompatTextView currency;

    public static CalculatorBill getBill() {
        return bill;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fresh model drops any half-typed expression from an earlier view.
        View v = inflater.inflate(R.layout.fragment_calculator_new, container, false);
        cf = this;
        model = new CalculatorModel();

        // Keeps only the first five VAT rows in storage. Each row at index 5 or higher of getAll
        // is deleted every time the view is created.
        List<VAT> lVat = AppStorage.VATHandler.getAll();
        if (lVat != null) {
            for (int i = 0; i < lVat.size(); i++) {
                if (i > 4) {
                    AppStorage.VATHandler.delete(lVat.get(i));
                }
            }
        }

        // Page order follows the show-items-first setting. prepareLayoutAfterScrollToPosition and
        // the add/subtract button rely on the same order to locate the keypad page.
        List<Fragment> list = new ArrayList<>();
        if (PrefUtils.isShowItemsFirst()) {
            list.add(new CalculatorMacroFragment());
            list.add(new CalculatorCalFragment());
        } else {
            list.add(new CalculatorCalFragment());
            list.add(new CalculatorMacroFragment());
        }

        pager = (ViewPager) v.findViewById(R.id.pager);
        // Only page selection matters here; scroll callbacks are left empty.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                prepareLayoutAfterScrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // The adapter uses the activity's fragment manager and a fixed count of two pages.
        CalculatorPagerAdapter mPagerAdapter = new CalculatorPagerAdapter(((CalculatorActivity) CalculatorActivity.getContext()).getSupportFragmentManager(),
                2, list);
        pager.setAdapter(mPagerAdapter);

        extraAddSub = v.findViewById(R.id.extra_add_subtract);
        extraItems = v.findViewById(R.id.extra_items);
        extraNote = v.findViewById(R.id.extra_note);
        payButton = v.findViewById(R.id.cal_pay);
        extraScanner = v.findViewById(R.id.scanner_image);

        // Starts a ZXing scan restricted to one-dimensional barcodes under request code 682, built
        // on the activity, so the result is delivered to the activity's onActivityResult. The
        // camera id, muted beep and barcode image options are passed to the scanner as set here.
        extraScanner.setOnClickListener(view -> {
            IntentIntegrator integrator = new IntentIntegrator(getActivity());
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
            integrator.setRequestCode(682);
            integrator.setPrompt(getString(R.string.scan_label));
            integrator.setCameraId(0);
            integrator.setBeepEnabled(false);
            integrator.setBarcodeImageEnabled(true);
            integrator.initiateScan();
        });

        // Flips stornoActive and tells the keypad page to switch mode. The keypad page sits at
        // index 1 when items come first and at index 0 otherwise.
        extraAddSub.setOnClickListener(view -> {
            stornoActive = !stornoActive;
            if (PrefUtils.isShowItemsFirst()) {
                ((CalculatorCalFragment) list.get(1)).addSubstract();
            } else {
                ((CalculatorCalFragment) list.get(0)).addSubstract();
            }
        });

        // The note, items and pay buttons lead to noteAdd, move and print.
        extraNote.setOnClickListener(v1 -> noteAdd());

        extraItems.setOnClickListener(view -> move());

        payButton.setOnClickListener(view -> print());

        currencySpinner = v.findViewById(R.id.currency_spinner);
        totalSum = v.findViewById(R.id.total_sum); // tam kde je dole celkova suma aktualni

        sum = v.findViewById(R.id.calculator);     // tady kde se to all na zacatek pise

        currency = v.findViewById(R.id.currency_shower);

        // Restores input saved by onSaveInstanceState, then clears it so a later recreation cannot
        // bring back stale text.
        if (sSaveSum != null) {
            sum.setText(sSaveSum);
            sSaveSum = null;
        }

        // The root view is also the anchor for snackbars and the root that setSpinner searches for
        // the spinner.
        viewForSnackBar = v;

        // Runs after all views are found, because it writes the currency label and formats the
        // total label.
        setSpinner();

        return v;
    }

    /**
     * Called on every page change. It clears the input line and switches the alignment and the
     * currency label to match the page. With items first, position 1 is the keypad and position 0
     * the items; otherwise position 0 is the keypad.
     */
    private void prepareLayoutAfterScrollToPosition(int position) {
        sum.setText("");
        boolean currentItemIsTheFirst;
        if (PrefUtils.isShowItemsFirst()) {
            currentItemIsTheFirst = (position == 1);
        } else {
            currentItemIsTheFirst = (position == 0);
        }
        itemsAreVisible = !currentItemIsTheFirst;
        if (currentItemIsTheFirst) {
            prepareCalculatorLayout();
        } else {
            prepareItemsLayout();
        }
    }

    /**
     * Keypad layout: right-aligned input and a visible currency label at its natural height.
     */
    private void prepareCalculatorLayout() {
        sum.setGravity(Gravity.END | Gravity.BOTTOM);
        currency.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) currency.getLayoutParams();
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        currency.setLayoutParams(params);
    }

    /**
     * Items layout: left-aligned text and a currency label that is hidden and collapsed to zero
     * height. The pending keypad expression is discarded so it cannot be confirmed from the items
     * page.
     */
    private void prepareItemsLayout() {
        sum.setGravity(Gravity.START | Gravity.BOTTOM);
        currency.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) currency.getLayoutParams();
        params.height = 0;
        currency.setLayoutParams(params);
        model.deleteAll();
    }

    /**
     * Fills the currency spinner with three currencies built from the stored language/country
     * pairs. Selection then drives the total label, the bill's currency flags and the activity's
     * helper currency index.
     */
    @Override
    public void setSpinner() {
        currencySpinner = null;
        currencySpinner = viewForSnackBar.findViewById(R.id.currency_spinner);
        String curr;
        // The currency label is derived by formatting zero and stripping digits and separators.
        // For example, a formatted "$0.00" loses its zeros to give "$.", and the dot becomes a
        // space, giving "$ ".
        curr = BillingUtils.convertWithoutRoundingBase(BigDecimal.ZERO).replace("0", "");
        curr = curr.replace(".", " ");
        curr = curr.replace(",", " ");
        this.currency.setText(curr);
        categories = new ArrayList<>();
        carencies = new ArrayList<>();
        // Currency.getInstance throws IllegalArgumentException when a locale's country has no
        // known currency, so each of the three preference pairs must form such a locale.
        Currency cu1 = Currency.getInstance(new Locale(PrefUtils.getMainCurrencyLanguage(),
                PrefUtils.getCountry()));
        Currency cu2 = Currency.getInstance(new Locale(PrefUtils.getOtherCurrencyLanguage(),
                PrefUtils.getOtherCountry()));
        Currency cu3 = Currency.getInstance(new Locale(PrefUtils.getOtherCurrencyLanguageThird(),
                PrefUtils.getOtherCountryThird()));
        carencies.add(cu1);
        carencies.add(cu2);
        carencies.add(cu3);
        categories.add(cu1.getSymbol());
        categories.add(cu2.getSymbol());

        // Only the third symbol drops "US"; a symbol "US$" is shown as "$".
        categories.add(cu3.getSymbol().replace("US", ""));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(CalculatorActivity.getContext(), R.layout.spinner_text, categories);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        currencySpinner.setAdapter(dataAdapter);

        // Position i is the currency index passed to setHelpCurrency and to BillingUtils.
        // Positions 1 and 2 mark the bill as another currency of that type, and position 0 clears
        // the mark. The same sSum is reformatted for the chosen index.
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                App.logToFileTom("Vybr\u00e1na polo\u017eka");
                String curr;
                if (i == 1) {
                    App.logToFileTom("Vybr\u00e1na polo\u017eka");
                    totalSum.setText(BillingUtils.convertWithoutRoundingBase(sSum, 1));
                    curr = BillingUtils.convertWithoutRoundingBase(BigDecimal.ZERO, 1);
                    CalculatorActivity.setHelpCurrency(1);
                    bill.setOtherCurrency(true);
                    bill.setOtherCurrencyType(1);
                } else if (i == 2) {
                    App.logToFileTom("Vybr\u00e1na polo\u017eka");
                    totalSum.setText(BillingUtils.convertWithoutRoundingBase(sSum, 2));
                    curr = BillingUtils.convertWithoutRoundingBase(BigDecimal.ZERO, 2);
                    CalculatorActivity.setHelpCurrency(2);
                    bill.setOtherCurrency(true);
                    bill.setOtherCurrencyType(2);
                } else if (i == 0) {
                    App.logToFileTom("CZ polo\u017eka");
                    totalSum.setText(BillingUtils.convertWithoutRoundingBase(sSum, 0));
                    App.logToFileTom("Nastavena sumarizace");
                    curr = BillingUtils.convertWithoutRoundingBase(BigDecimal.ZERO, 0);
                    App.logToFileTom("Nula");

                    CalculatorActivity.setHelpCurrency(0);
                    App.logToFileTom("Nastavena cizi m\u011bna");
                    bill.setOtherCurrency(false);
                    bill.setOtherCurrencyType(0);
                    App.logToFileTom("Nastavena cizi m\u011bna v \u00fa\u010dtu");
                } else {
                    // Any other position leaves the labels and the bill untouched.
                    return;
                }
                // Same stripping as at the top of setSpinner, applied to zero formatted for the
                // selected currency.
                curr = curr.replace("0", "");
                App.logToFileTom("Odebr\u00e1na nula");
                curr = curr.replace(".", " ");
                App.logToFileTom("Odebr\u00e1na te\u010dka");
                curr = curr.replace(",", " ");
                App.logToFileTom("Odebr\u00e1na nula");
                currency.setText(curr);
                App.logToFileTom("Nastavena m\u011bna pro aktu\u00e1ln\u00ed polo\u017eku");
                App.logToFileTom("Konec");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                App.logToFileTom("Nic nevybr\u00e1no");
            }
        });


        // A copy of the spinner background is tinted white with SRC_ATOP and set back on the
        // spinner.
        Drawable drawable = currencySpinner.getBackground().getConstantState().newDrawable();
        drawable.setColorFilter(App.getContext().getResources().getColor(R.color.white),
                PorterDuff.Mode.SRC_ATOP);

        // setBackground exists from API 16; older versions take the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            currencySpinner.setBackground(drawable);
        } else {
            currencySpinner.setBackgroundDrawable(drawable);
        }

        // Starts in position 0, the main currency.
        currencySpinner.setSelection(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // A new bill is created and stored at once so it has an id before any item is saved under
        // it; the logged-in user is recorded as its creator.
        bill = new CalculatorBill();
        bill.setUserCreatedID(PrefUtils.getLoggedUserId());
        AppStorage.CalculatorHandler.createOrUpdateBill(bill);
        setCalView();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Tapping the input line toggles its sign; onResume attaches the listener again.
     */
    private void setCalView() {
        sum.setOnClickListener(v -> makeItNegative());
    }

    /**
     * Removes every minus sign if any is present, otherwise prepends one, and mirrors the result
     * in stornoActive. "25" becomes "-25" with storno on, and "-25" becomes "25" with storno off;
     * any minus counts, so "12-3" becomes "123".
     */
    private void makeItNegative() {
        String note = sum.getText().toString().trim();
        if (note.contains("-")) {
            note = note.replace("-", "");
            sum.setText(note);
            stornoActive = false;
        } else {
            note = "-" + note;
            sum.setText(note);
            stornoActive = true;
        }
    }

    private static AdapterView.OnItemSelectedListener OnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            App.logToFileTom("Vybr\u00e1na polo\u017eka");
            String curr;
            if (i == 1) {
                App.logToFileTom("Vybr\u00e1na polo\u017eka");
                totalSum.setText(BillingUtils.convertWithoutRoundingBase(sSum, 1));
                curr = BillingUtils.convertWithoutRoundingBase(BigDecimal.ZERO, 1);
                CalculatorActivity.setHelpCurrency(i);
                bill.setOtherCurrency(true);
                bill.setOtherCurrencyType(1);

            } else if (i == 2) {
                App.logToFileTom("Vybr\u00e1na polo\u017eka");
                totalSum.setText(BillingUtils.convertWithoutRoundingBase(sSum, 2));
                curr = BillingUtils.convertWithoutRoundingBase(BigDecimal.ZERO, 2);
                CalculatorActivity.setHelpCurrency(i);
                bill.setOtherCurrency(true);
                bill.setOtherCurrencyType(2);
            } else {
                App.logToFileTom("CZ polo\u017eka");
                totalSum.setText(BillingUtils.convertWithoutRoundingBase(sSum, 0));
                App.logToFileTom("Nastavena sumarizace");
                curr = BillingUtils.convertWithoutRoundingBase(BigDecimal.ZERO, 0);
                App.logToFileTom("Nula");

                CalculatorActivity.setHelpCurrency(0);
                App.logToFileTom("Nastavena cizi m\u011bna");
                bill.setOtherCurrency(false);
                bill.setOtherCurrencyType(0);
                App.logToFileTom("Nastavena cizi m\u011bna v \u00fa\u010dtu");
            }
            curr = curr.replace("0", "");
            App.logToFileTom("Odebr\u00e1na nula");
            curr = curr.replace(".", " ");
            App.logToFileTom("Odebr\u00e1na te\u010dka");
            curr = curr.replace(",", " ");
            App.logToFileTom("Odebr\u00e1na nula");
            currency.setText(curr);
            App.logToFileTom("Nastavena m\u011bna pro aktu\u00e1ln\u00ed polo\u017eku");
            App.logToFileTom("Konec");

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            App.logToFileTom("Nic nevybr\u00e1no");
        }
    };


    /**
     * Confirms the keypad input with a VAT id and no explicit note.
     */
    public void vatSelected(int vatId) {
        vatSelected(vatId, "");
    }

    /**
     * The note, prefilled from settings, is stored trimmed in billItemsNote only when confirmed;
     * cancelling just closes the dialog.
     */
    public void noteAdd() {
        new MaterialDialog.Builder(CalculatorActivity.getContext())
                .title(R.string.note)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .input("", PrefUtils.getNoteCalculator(), true, (dialog, input) -> {
                    //input was ok
                    billItemsNote = input.toString().trim();
                })
                .onNegative((dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * Evaluates the input line, adds the result to the total and saves it as a new bill item under
     * the given VAT id. Input that is blank or exactly "0" only shows the no-value snackbar.
     */
    public void vatSelected(int vatId, String note) {
        //vat is selected so it time to sum all up and insert into db
        String sumText = sum.getText().toString().trim();
        if (!sumText.isEmpty() && !sumText.equals("0")) {
            BigDecimal bigDecimal2 = BigDecimal.ZERO;
            BigDecimal resss = BigDecimal.ZERO;
            BigDecimal res = BigDecimal.ZERO;
            boolean storno = false;
            //is value with minus
            if (sumText.startsWith("-")) {
                // A leading minus marks the whole entry as a return: it is cut off here and the
                // evaluated result is negated further down. A leading plus or x is simply dropped.
                storno = true;
                sumText = sumText.substring(1, sumText.length());
            } else if (sumText.startsWith("+") || sumText.startsWith("x")) {
                sumText = sumText.substring(1, sumText.length());
            }
            // Percent form "AxB%" gives A times B/100; "200x10%" gives 200 × 0.10 = 20. Without
            // exactly two parts, only the first number is used.
            if (sumText.contains("x") && sumText.contains("%")) {
                sumText = sumText.replace("%", "");
                String[] parts = sumText.split("x");
                if (parts.length != 2) {
                    res = new BigDecimal(parts[0]);
                } else {
                    resss = new BigDecimal(parts[1]).divide(new BigDecimal("100"));
                    res = new BigDecimal(parts[0]).multiply(resss);
                }
            } else if (sumText.contains("x")) {
                // Product form "AxB"; "12x3" gives 36. A trailing "12x" splits into one part and
                // yields 12.
                String[] parts = sumText.split("x");
                if (parts.length != 2) {
                    res = new BigDecimal(parts[0]);
                } else {
                    res = new BigDecimal(parts[0]).multiply(new BigDecimal(parts[1]));
                }
            } else if (sumText.contains("+") && sumText.contains("-")) {
                // Mixed form. The text is cut at each plus, and each piece is cut again at each
                // minus; the piece's first number is added and the rest subtracted. "10+5-3" gives
                // pieces "10" and "5-3", so 0 + 10 + 5 − 3 = 12. Signs are swapped for a marker
                // string first because String.split takes a regex, and a bare "+" pattern would
                // throw.
                String first = sumText.replace("+", "rtkekdnawjfnwkja");
                for (String str : first.split("rtkekdnawjfnwkja")) {
                    String last = str.replace("-", "rtkekdnawjfnwkjadd");
                    String[] parts = last.split("rtkekdnawjfnwkjadd");
                    if (parts.length == 0) {
                        res = res.add(new BigDecimal(str));
                    } else {
                        for (int i = 0; i < parts.length; i++) {
                            if (i == 0) {
                                res = res.add(new BigDecimal(parts[i]));
                            } else {
                                res = res.subtract(new BigDecimal(parts[i]));
                            }
                        }
                    }
                }
            } else if (sumText.contains("+")) {
                // Pure sum; "2+3+4" gives 9.
                String first = sumText.replace("+", "rtkekdnawjfnwkja");
                for (String str : first.split("rtkekdnawjfnwkja")) {
                    res = res.add(new BigDecimal(str));
                }
            } else if (sumText.contains("-")) {
                // Pure difference: the first number is the start and each later one is subtracted;
                // "10-3-2" gives 5.
                String first = sumText.replace("-", "rtkekdnawjfnwkja");
                String[] parts = first.split("rtkekdnawjfnwkja");
                for (int i = 0; i < parts.length; i++) {
                    if (i == 0) {
                        res = new BigDecimal(parts[i]);
                    } else {
                        res = res.subtract(new BigDecimal(parts[i]));
                    }
                }
            } else {
                // Plain number; text that does not parse leaves the result at zero.
                try {
                    res = new BigDecimal(sumText);
                } catch (Exception e) {
                }
            }
            try {
                // Applies the sign cut off at the start; "-12x3" is stored as -36.
                if (storno) {
                    res = res.negate();
                }
                // The total grows before the item is saved, using the currency index currently
                // chosen in the spinner.
                setTotalSum(res, CalculatorActivity.getHelpCurrency());
                // An explicit note wins; otherwise the pending note from noteAdd is used. The
                // pending note is cleared either way.
                if (billItemsNote != null && note.equals("")) {
                    note = billItemsNote;
                }
                billItemsNote = null;
                billItems = new CalculatorBillItems();
                // The raw input text is kept as the item label, so the history shows the typed
                // expression beside its total.
                billItems.setItem(sum.getText().toString().trim());
                billItems.setIdVat(vatId);
                billItems.setTotal(res);
                billItems.setIdBill(bill.getId());
                billItems.setStorno(false);
                billItems.setNote(note);
                billItems.setCustomNote(note);
                // idItem -1 marks a keypad entry rather than a saved item; saveEverythink checks
                // for -1 when naming customer items.
                billItems.setIdItem(-1);
                // Saved with flag false while the bill is open; saveEverythink saves each item
                // again with true once the bill is paid.
                AppStorage.CalculatorHandler.createOrUpdateBillItem(billItems, false);
                listBillItems.add(billItems);
            } catch (Exception e) {
            }

            // The input is cleared after each confirmed entry, even when saving threw.
            model.deleteAll();
            sum.setText(model.getText());
            // With a customer display enabled, a smart display gets an item template with the item
            // note, its total and sSaveSum as the subtotal; any other display gets only the
            // result.
            if (PrefUtils.isCustumDisplay()) {
                CustomerDispleyUtils customerDispleyUtils = new CustomerDispleyUtils();
                CustomDisplay customDisplay = customerDispleyUtils.resolveType();
                if (customDisplay instanceof IPOS) {
                    IposItem iposItem = new IposItem();
                    iposItem.setTemplate("pexesoItem");
                    ItemIpos itemIpos = new ItemIpos();
                    itemIpos.setAmount("1");
                    itemIpos.setName(billItems.getNote());
                    itemIpos.setPrice(BillingUtils.convert2(billItems.getTotal()));
                    itemIpos.setSubtotal(BillingUtils.convert2(sSaveSum));
                    itemIpos.setTable("PEXESO");
                    iposItem.setData(itemIpos);
                    customDisplay.showSmart("", iposItem);
                } else {
                    customDisplay.show("", BillingUtils.convert2(res));
                }
            }
        } else {
            CalculatorActivity.makeSnackBar(viewForSnackBar, R.string.no_value);
        }
    }

    /**
     * Adds an item from the items page: grows the total, saves the item and shows its note on the
     * input line with a repeat count. Adding the same idItem three times in a row shows "note",
     * then "2x note", then "3x note"; a different item starts the count at one again.
     */
    public static void addItem(CalculatorBillItems billItem) {
        setTotalSum(billItem.getTotal(), CalculatorActivity.getHelpCurrency());

        AppStorage.CalculatorHandler.createOrUpdateBillItem(billItem, false);

        // Princip: Poslední položka je stejná jako přidaná položka? (aka Je to 1 položka se stejným idItem?)
        if (previousItem != null && previousItem.getIdItem() == billItem.getIdItem()) {
            previousItemCount++;
            String note = previousItemCount + "x " + billItem.getNote();
            sum.setText(note);
        } else {
            sum.setText(billItem.getNote());
            previousItemCount = 1;
            previousItem = billItem;
        }

        listBillItems.add(billItem);
        // Same display update as in vatSelected, but plain displays also get the item note.
        if (PrefUtils.isCustumDisplay()) {
            CustomerDispleyUtils customerDispleyUtils = new CustomerDispleyUtils();
            CustomDisplay customDisplay = customerDispleyUtils.resolveType();
            if (customDisplay instanceof IPOS) {
                IposItem iposItem = new IposItem();
                iposItem.setTemplate("pexesoItem");
                ItemIpos itemIpos = new ItemIpos();
                itemIpos.setAmount("1");
                itemIpos.setName(billItem.getNote());
                itemIpos.setPrice(BillingUtils.convert2(billItem.getTotal()));
                itemIpos.setSubtotal(BillingUtils.convert2(sSaveSum));
                itemIpos.setTable("PEXESO");
                iposItem.setData(itemIpos);
                customDisplay.showSmart("", iposItem);
            } else {
                customDisplay.show(billItem.getNote(), BillingUtils.convert2(billItem.getTotal()));
            }
        }
    }

    /**
     * Adds tot to sSum and copies the new sum into the bill, so print and saveEverythink see it.
     * When items are summed again, sSum is reset to zero and this is called once per item. With
     * sSum 100 and tot -30, the result is 70.
     */
    public static void setTotalSum(BigDecimal tot, int currency) {
        sSum = sSum.add(tot);
        bill.setTotalSum(sSum);
        totalSum.setText(BillingUtils.convertWithoutRoundingBase(sSum, currency));
    }

    /**
     * Same addition without writing to the bill; finnishPayment uses it with zero to redraw the
     * total label.
     */
    public static void setTotalSumSaveless(BigDecimal tot, int currency) {
        sSum = sSum.add(tot);
        totalSum.setText(BillingUtils.convertWithoutRoundingBase(sSum, currency));
    }

    /**
     * Decides on the UI thread whether the bill can be paid, then opens the pay dialog with the
     * bill and shows the total on any customer display. Checks in order: nothing typed and no
     * total gives the select-VAT hint; no total gives the no-items hint; unconfirmed text on the
     * keypad page gives the select-VAT hint.
     */
    public void print() {
        //call for payment if it is time
        ((CalculatorActivity) CalculatorActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String total = sum.getText().toString().trim();

                // A null total or one equal to BigDecimal.ZERO counts as no total;
                // BigDecimal.equals compares scale as well as value.
                if ((total.equals(DEFAULT_SUM)) && bill != null && (bill.getTotalSum() == null || bill.getTotalSum().equals(BigDecimal.ZERO))) {
                    CalculatorActivity.makeSnackBar(viewForSnackBar, R.string.select_vat);
                } else {
                    if (bill != null && (bill.getTotalSum() == null || bill.getTotalSum().equals(BigDecimal.ZERO))) {
                        CalculatorActivity.makeSnackBar(viewForSnackBar, R.string.no_items);
                    } else {
                        // Nepotvrzený vstup na stránce kalkulačky
                        if (!total.equals(DEFAULT_SUM) && !itemsAreVisible) {
                            CalculatorActivity.makeSnackBar(viewForSnackBar, R.string.select_vat);
                        } else {
                            // Only the path that opens the pay dialog plays the key sound.
                            makeSound();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(CalculatorPayDialog.ARGUMENT, bill);
                            // getFragmentManager returns null when the fragment is not attached;
                            // the activity's manager is used then.
                            FragmentManager fm = getFragmentManager();
                            if (fm == null) {
                                fm = ((CalculatorActivity) CalculatorActivity.getContext()).getSupportFragmentManager();
                            }
                            calculatorPayDialog = CalculatorPayDialog.newInstance(bill);
                            calculatorPayDialog.show(fm, CalculatorPayDialog.TAG);
                            if (PrefUtils.isCustumDisplay()) {
                                CustomerDispleyUtils customerDispleyUtils = new CustomerDispleyUtils();
                                CustomDisplay customDisplay = customerDispleyUtils.resolveType();
                                if (customDisplay instanceof IPOS) {
                                    IposTotal iposTotal = new IposTotal();
                                    iposTotal.setTemplate("pexesoTotal");
                                    Total totalI = new Total();
                                    totalI.setTotal(BillingUtils.convert2(bill.getTotalSum()));
                                    iposTotal.setData(totalI);
                                    customDisplay.showSmart("", iposTotal);
                                } else {
                                    customDisplay.show("", BillingUtils.convert2(bill.getTotalSum()));
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Pay dialog opened by print; holds the last one shown.
     */
    public static CalculatorPayDialog calculatorPayDialog;

    /**
     * Each keypad action edits the model and mirrors its text into the input line; both deletions
     * also play the key sound.
     */
    public void deleteLastChar() {
        model.deleteLastChar();
        sum.setText(model.getText());
        makeSound();
    }

    public void deleteAllChars() {
        model.deleteAll();
        sum.setText(model.getText());
        makeSound();
    }

    /**
     * If the model rejects the digit with TooLongInput, the input line keeps its old text and a
     * long toast is shown.
     */
    public void addNumber(String number) {
        try {
            model.addNumber(number);
            sum.setText(model.getText());
            makeSound();
        } catch (TooLongInput tooLongInput) {
            Toast.makeText(CalculatorActivity.getContext(),
                    CalculatorActivity.getContext().getString(R.string.too_long_calculator_input),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    public void addPoint() {
        model.addPoint();
        sum.setText(model.getText());
    }

    /**
     * Only "+", "-", "x" and "%" change the model; any other string just refreshes the input line.
     */
    public void addChar(String ch) {
        switch (ch) {
            case "+":
                model.add();
                break;
            case "-":
                model.substract();
                break;
            case "x":
                model.multiply();
                break;
            case "%":
                model.percentage();
                break;
        }
        sum.setText(model.getText());
    }

    @Override
    public void onResume() {
        // The toolbar shows the number line that the next bill will take.
        CalculatorActivity.makeToolbarTitle(String.valueOf(PrefUtils.getNumberLine()));
        setCalView();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies the input text to the static sSaveSum so onCreateView can restore it.
        sSaveSum = sum.getText().toString().trim();
        super.onSaveInstanceState(outState);
    }

    /**
     * Result path after a customer was picked: pays with the method stored before the customers
     * screen opened, then resets the helper currency to 0. saveEverythink takes the customer from
     * IntentUtils.pos.
     */
    public static void setEmailFromCustomers(VatManagerWrapper vatManager, String email, Zakaznik zkaznik) {
        saveEverythink(vatManager, method, true, email);
        CalculatorActivity.setHelpCurrency(0);
    }

    /**
     * Closes the pay dialog and pays cash. When an email is wanted, a dialog that cannot be
     * cancelled offers three choices: OK saves with the typed address, Print saves without an
     * address, and Customer stores CASH in method and opens the customers screen under request
     * code 32.
     */
    @Override
    public void onCashClick(VatManagerWrapper vatManager, MaterialDialog sFragmentik, CalculatorBill bill, boolean sEmail) {
        sFragmentik.dismiss();
        sFragmentik.cancel();
        if (sEmail) {
            new MaterialDialog.Builder(CalculatorActivity.context)
                    .positiveText(R.string.ok)
                    .neutralText(R.string.customer)
                    .negativeText(R.string.print)
                    .cancelable(false)
                    .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    .title(R.string.email)
                    .input("Email", "", false, (dialog, input) -> {
                        //input was ok
                        String email = input.toString().trim();
                        // An address lacking "@" or "." is not saved.
                        if (email.contains("@") && email.contains(".")) {
                            saveEverythink(vatManager, PaymentMethod.CASH, true, email);
                            CalculatorActivity.setHelpCurrency(0);
                            dialog.dismiss();
                            dialog.cancel();
                        }
                    })
                    .onNegative((dialog, which) -> {
                        saveEverythink(vatManager, PaymentMethod.CASH, true, null);
                        CalculatorActivity.setHelpCurrency(0);
                        dialog.dismiss();
                        dialog.cancel();
                    })
                    .onNeutral((dialog, which) -> {
                        method = PaymentMethod.CASH;
                        Intent intent = new Intent(CalculatorActivity.getContext(), CustomersActivity.class);
                        intent.putExtra("for_calculator", true);
                        ((CalculatorActivity) CalculatorActivity.getContext()).startActivityForResult(intent, 32);
                    })
                    .show();
        } else {
            saveEverythink(vatManager, PaymentMethod.CASH, true, null);
            CalculatorActivity.setHelpCurrency(0);
        }
    }

    /**
     * With a payment terminal, the pay dialog stays open and is handed to processCardPayment,
     * which stores it for later closing. Without a terminal, the card flow matches the cash flow.
     */
    @Override
    public void onCardClick(VatManagerWrapper vatManager, MaterialDialog sFragmentik, CalculatorBill bill, boolean sEmail) {
        if (PrefUtils.isTerminalUsed()) { // Payment terminal is used
            processCardPayment(vatManager, sFragmentik, sEmail);

        } else {
            // Fragmentik zavřen
            sFragmentik.dismiss();
            sFragmentik.cancel();
            // Chci email? Pak se zobrazí dialog opravdu chcete zadat email?
            if (sEmail) {
                // Ano způsob jak zadat email je přes zákazníky a přes normal dialog
                new MaterialDialog.Builder(CalculatorActivity.context)
                        .positiveText(R.string.ok)
                        .neutralText(R.string.customer)
                        .negativeText(R.string.print)
                        .cancelable(false)
                        .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                        .title(R.string.email)
                        .input("Email", "", false, (dialog, input) -> {
                            String email = input.toString().trim();
                            if (email.contains("@") && email.contains(".")) {
                                saveEverythink(vatManager, PaymentMethod.CARD, true, email);
                                CalculatorActivity.setHelpCurrency(0);
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        })
                        .onNeutral((dialog, which) -> {
                            method = PaymentMethod.CARD;

                            Intent intent = new Intent(CalculatorActivity.getContext(), CustomersActivity.class);
                            intent.putExtra("for_calculator", true);
                            ((CalculatorActivity) CalculatorActivity.getContext()).startActivityForResult(intent, 32);
                        })
                        .onNegative((dialog, which) -> {
                            saveEverythink(vatManager, PaymentMethod.CARD, true, null);
                            CalculatorActivity.setHelpCurrency(0);
                            dialog.dismiss();
                            dialog.cancel();
                        })
                        .show();
            } else {
                saveEverythink(vatManager, PaymentMethod.CARD, true, null);
                CalculatorActivity.setHelpCurrency(0);
            }
        }
    }

    /**
     * Ticket payments without an email go through the meal-ticket dialog, which receives the
     * spinner and this fragment.
     */
    void showMealTicketsDialog(VatManagerWrapper vatManager) {
        new MealTicketDialog(currencySpinner, this).showMealTicketDialog(vatManager);
    }

    /**
     * Unlike cash and card, this callback does not close the pay dialog itself.
     */
    @Override
    public void onTicketClick(VatManagerWrapper vatManager, MaterialDialog sFragmentik, CalculatorBill bill, boolean sEmail) {
        // Chcete zadat email od zákazníka?
        if (sEmail) {
            // Normální dialog pro email ochce li zadat email....
            new MaterialDialog.Builder(CalculatorActivity.context)
                    .positiveText(R.string.ok)
                    .neutralText(R.string.customer)
                    .negativeText(R.string.print)
                    .cancelable(false)
                    .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    .title(R.string.email)
                    .input("Email", "", false, (dialog, input) -> {
                        //input was ok
                        String email = input.toString().trim();
                        if (email.contains("@") && email.contains(".")) {
                            saveEverythink(vatManager, PaymentMethod.TICKET, true, email);
                            CalculatorActivity.setHelpCurrency(0);
                            dialog.dismiss();
                            dialog.cancel();
                        }
                    })
                    .onNegative((dialog, which) -> {
                        saveEverythink(vatManager, PaymentMethod.TICKET, true, null);
                        CalculatorActivity.setHelpCurrency(0);
                        dialog.dismiss();
                        dialog.cancel();
                    })
                    .onNeutral((dialog, which) -> {
                        method = PaymentMethod.TICKET;
                        Intent intent = new Intent(CalculatorActivity.getContext(), CustomersActivity.class);
                        intent.putExtra("for_calculator", true);
                        ((CalculatorActivity) CalculatorActivity.getContext()).startActivityForResult(intent, 32);
                    })
                    .show();
        } else {
            showMealTicketsDialog(vatManager);
        }
    }

    /**
     * Closes the pay dialog, stores the chosen method and opens the customers screen: request code
     * 32 when an email is wanted, 33 otherwise, so the activity can tell the two apart.
     */
    @Override
    public void onLongClick(MaterialDialog sFragmentik, CalculatorBill bill, boolean sEmail, PaymentMethod paymentMethod) {
        sFragmentik.dismiss();
        sFragmentik.cancel();
        if (sEmail) {
            method = paymentMethod;
            Intent intent = new Intent(CalculatorActivity.getContext(), CustomersActivity.class);
            intent.putExtra("for_calculator", true);
            ((CalculatorActivity) CalculatorActivity.getContext()).startActivityForResult(intent, 32);
        } else {
            method = paymentMethod;
            Intent intent = new Intent(CalculatorActivity.getContext(), CustomersActivity.class);
            intent.putExtra("for_calculator", true);
            ((CalculatorActivity) CalculatorActivity.getContext()).startActivityForResult(intent, 33);
        }
    }

    @Override
    public void onHistoryClick(MaterialDialog sFragmentik, CalculatorBill bill) {
        sFragmentik.dismiss();
        sFragmentik.cancel();
        showHistory(bill);
    }

    public void showHistory() {
        showHistory(bill);
    }

    /**
     * Lists each item as "(note) label = total" and offers three actions: storno of ticked items,
     * storno of all items, or a copy of the last printed bill.
     */
    private void showHistory(CalculatorBill bill) {
        Integer[] ints = {};
        String[] its = new String[listBillItems.size()];

        for (int i = 0; i < listBillItems.size(); i++) {
            String scka = "";
            if (listBillItems.get(i).getNote() != null && !listBillItems.get(i).getNote().isEmpty()) {
                scka = "(" + listBillItems.get(i).getNote() + ") ";
            }
            its[i] = scka +
                    listBillItems.get(i).getItem() +
                    " = " +
                    BillingUtils.convertWithoutRoundingBase(listBillItems.get(i).getTotal());
        }

        if (its.length == 1) {
            ints = new Integer[1];
            ints[0] = 1;
        }

        new MaterialDialog.Builder(CalculatorActivity.getContext())
                .title(R.string.history)
                .items(its)
                .positiveText(R.string.storno)
                .neutralText(R.string.print_last_bill_cal)
                .negativeText(R.string.storno_all)
                //StornoAll
                .onNegative((dialog, which) -> {
                    // Each item is stornoed on its own, so one failure does not stop the rest.
                    // sSum is then reset to zero and rebuilt from the stored items' totals; an
                    // empty result still calls setTotalSum with zero to refresh the label and the
                    // bill.
                    try {
                        for (int i = 0; i < listBillItems.size(); i++) {
                            try {
                                AppStorage.CalculatorHandler.stornoBillItem(listBillItems.get(i));
                            } catch (Exception e) {
                            }
                        }
                        listBillItems = AppStorage.CalculatorHandler.getAllBillItemsByBill(CalculatorFragment.bill);
                        if (listBillItems != null) {
                            sSum = BigDecimal.ZERO;
                            if (!listBillItems.isEmpty()) {
                                for (CalculatorBillItems billItems : listBillItems) {
                                    setTotalSum(billItems.getTotal(), CalculatorActivity.getHelpCurrency());
                                }
                            } else {
                                setTotalSum(BigDecimal.ZERO, CalculatorActivity.getHelpCurrency());
                            }
                        }
                        // Reset aktuální položky
                        previousItemCount = 0;
                        previousItem = null;
                        sum.setText("");
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                })
                // Print Last
                .onNeutral((dialog, which) -> {
                    // Needs permission 8 when a user is logged in; with no logged-in user the copy
                    // is printed.
                    if (PrefUtils.getLoggedUser() != null && !PrefUtils.getLoggedUser().getPerm(8)) {
                        Toast.makeText(App.getContext(), R.string.dont_have_perm_for_this, Toast.LENGTH_SHORT).show();
                    } else {
                        BillPrinted billPrinted = AppStorage.BillPrintedHandler.getLastBill();
                        if (billPrinted != null) {
                            PrinterService p = PrinterFactory.forBills();
                            List<String> sBillTempFirst = new ArrayList<>();
                            // The stored bill text is split on a marker string into lines, with a
                            // copy notice added above and below.
                            String[] strings = billPrinted.getPrintedBill().split("rtfdkerka3");
                            sBillTempFirst.add(App.getStr(R.string.copie_of_bill));
                            Collections.addAll(sBillTempFirst, strings);
                            sBillTempFirst.add(App.getStr(R.string.copie_of_bill));
                            // odsazeni na konci
                            try {
                                // Adds one blank line per unit of the bill padding setting; a
                                // non-numeric setting adds none.
                                int odsazeni = Integer.parseInt(PrefUtils.getOdsazeniBill());
                                for (int i = 1; i <= odsazeni; i++) {
                                    sBillTempFirst.add("\n");
                                }
                            } catch (Exception e) {

                            }

                            // Lines are stripped of diacritics before printing.
                            p.print(Printer.diacriticless(sBillTempFirst));
                        }
                    }
                })
                .itemsCallbackMultiChoice(ints, (dialog, which, text) -> {
                    // which holds the list positions of the ticked rows. They index listBillItems
                    // as it was when the dialog opened; the list is replaced only after all chosen
                    // items are stornoed.
                    try {
                        for (Integer number : which) {
                            int i = number;
                            try {
                                AppStorage.CalculatorHandler.stornoBillItem(listBillItems.get(i));
                            } catch (Exception e) {
                            }
                        }
                        listBillItems = AppStorage.CalculatorHandler.getAllBillItemsByBill(CalculatorFragment.bill);
                        if (listBillItems != null) {
                            sSum = BigDecimal.ZERO;
                            if (!listBillItems.isEmpty()) {
                                for (CalculatorBillItems billItems : listBillItems) {
                                    setTotalSum(billItems.getTotal(), CalculatorActivity.getHelpCurrency());
                                }
                            } else {
                                setTotalSum(BigDecimal.ZERO, CalculatorActivity.getHelpCurrency());
                            }
                        }
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                    return false;
                })
                .show();
    }

    @Override
    public void onPrePrintClick(VatManagerWrapper vatManager) {
        // Prints a pre-bill from the current bill, item list and running sum without saving
        // anything.
        Printer.printCalculationPredTisk(vatManager, bill, listBillItems, sSum);
    }

    /**
     * Save everything to db
     */
    public static void saveEverythink(VatManagerWrapper vatManager, PaymentMethod paymentMethod, boolean sEmail, String email) {
        // The customer is the entry at IntentUtils.pos in IntentUtils.idzakaznik. -1 marks no
        // customer, both when none was picked and when the lookup throws.
        if (IntentUtils.pos != -1) {
            try {
                bill.setCustomerId(IntentUtils.idzakaznik.get(IntentUtils.pos));
            } catch (Exception e) {
                bill.setCustomerId(-1); // nepovedlo se
            }
        } else {
            bill.setCustomerId(-1); // uzivatel nebyl vybran
        }

        //Add items to customer
        if (bill.getCustomerId() != -1) {
            // customer id is set
            Zakaznik zakaznik = AppStorage.getZakaznik(bill.getCustomerId());
            // Each bill item is credited to the customer. Its total is added to the customer's
            // paid amount, which is saved once per item. A customer item with the same pli_id has
            // its count raised by one; otherwise a new customer item is built from the saved item
            // with that id.
            List<Item> customerItems = AppStorage.getZakaznikItemList(zakaznik.getId());
            // Pattern "yyy.MM.dd.kk.mm.ss"; kk is the hour of day from 1 to 24.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyy.MM.dd.kk.mm.ss");
            Date date = new Date();
            String dateString = simpleDateFormat.format(date);
            zakaznik.setDatum_upd(dateString);
            for (CalculatorBillItems calculatorBillItems : listBillItems) {
                boolean updated = false;
                int idItem = calculatorBillItems.getIdItem();
                ColorPalette colorPalette = ColorPalette.randomGroupColor();
                Item item = new Item();
                item.setPrice(calculatorBillItems.getTotal().doubleValue());
                item.setZakaznik_id(zakaznik.getId());
                // A paid amount of 100.0 plus an item total of 25 becomes 125.0; a storno item
                // with a negative total lowers it.
                zakaznik.setPaid(new BigDecimal(zakaznik.getPaid()).add(calculatorBillItems.getTotal()).doubleValue());
                AppStorage.updateZakaznik(zakaznik);
                if (customerItems != null && !customerItems.isEmpty()) {
                    for (Item item2 : customerItems) {
                        // Only the first customer item with a matching pli_id is updated; the loop
                        // then stops.
                        if (item2.getPli_id() == calculatorBillItems.getIdItem()) {
                            item2.setCount(new BigDecimal(item2.getCount()).add(BigDecimal.ONE).doubleValue());
                            item2.setDate(dateString);
                            item2.setLast_count(1);
                            item2.setColor(colorPalette);
                            item2.setPrice(calculatorBillItems.getTotal().doubleValue());
                            item2.setHalfPriceNumberLast(0);
                            item2.setHalfPriceNumber(item2.getHalfPriceNumber());
                            AppStorage.createOrUpdateItem(item2);
                            updated = true;
                            break;
                        }
                    }
                }
                // With no saved item for idItem, nothing is added for this bill item. A keypad
                // entry with idItem -1 gets the calculator label only if a saved item with id -1
                // is found.
                if (!updated) { // musime to udelat podle polozky
                    CalculatorMacro calculatorMacro = AppStorage.CalculatorMacroHandler.getById(idItem);
                    if (calculatorMacro != null) {
                        item.setName(calculatorMacro.getNote());
                        item.setPrice(calculatorMacro.getTotal().doubleValue());
                        item.setColor(colorPalette);
                        if (idItem == -1) {
                            item.setName(App.getStr(R.string.calkulacka));
                        }
                        item.setCount(1);
                        item.setPli_id(calculatorMacro.getId());
                        item.setDate(dateString);
                        item.setLast_count(1);
                        item.setHalfPriceNumberLast(0);
                        item.setHalfPriceNumber(0);
                        AppStorage.createOrUpdateItem(item);
                    }
                }
            }
        }

        bill.setPaymentMethod(paymentMethod);
        // Stores on the bill the amount paid with tickets, read from the left pane.
        bill.setPaidWithTickets(LeftPaneFragment.getPaidWithTickets());
        // Cash and ticket totals are rounded with the settings of the bill's currency: type 1 uses
        // the second-currency settings, any other foreign type the third-currency ones, and the
        // main currency its own. Card totals keep sSum unrounded. With 2 digits and a half-up
        // mode, 123.456 becomes 123.46.
        if (paymentMethod == PaymentMethod.CASH || paymentMethod == PaymentMethod.TICKET) {
            if (bill.isOtherCurrency()) {
                if (bill.getOtherCurrencyType() == 1) { // cizi mena 1
                    bill.setTotalSum(sSum.setScale(PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec()));
                } else { // cizi mena 2
                    bill.setTotalSum(sSum.setScale(PrefUtils.getRoundingDigitsSecThird(), PrefUtils.getRoundingModeThird()));
                }
            } else { // hlavni mena
                bill.setTotalSum(sSum.setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode()));
            }
        } else {
            bill.setTotalSum(sSum);
        }

        // Links the bill to the last work shift; if none can be read, the shift is left unset.
        try {
            bill.setShiftId(BillingUtils.getWorkShiftLast().getId());
        } catch (Exception e) {

        }
        // bez tisku se ucet uklada hned s cislem radky
        if (!PrefUtils.printingBills()) {
            bill.setmBillLine(String.valueOf(PrefUtils.getNumberLine()));
            AppStorage.CalculatorHandler.createOrUpdateBill(bill);
            PrefUtils.setNumberLine(PrefUtils.getNumberLine() + 1);
            BillPrinted billPrinted = new BillPrinted(bill.getmBillLine(),
                    "",
                    BillingUtils.convert3(sSum, bill.isOtherCurrency()), false);
            billPrinted.setOther(bill.isOtherCurrency());
            AppStorage.BillPrintedHandler.add(billPrinted);
        }
        // Saved again on both paths, so the payment method, the rounded total and the customer are
        // stored.
        AppStorage.CalculatorHandler.createOrUpdateBill(bill);
        try {
            sum.setText("");
        } catch (Exception e) {

        }
        // Items are linked to the bill id and saved with flag true, unlike the false used while
        // the bill was open.
        for (CalculatorBillItems c : listBillItems) {
            c.setIdBill(bill.getId());
            AppStorage.CalculatorHandler.createOrUpdateBillItem(c, true);
        }
        BillingUtils.incerementFireStoreFakeBillId();

        // When bills are printed, printCalculationBill is called and finnishPayment is not called
        // here; otherwise the fragment is reset right away.
        if (sEmail && PrefUtils.printingBills()) {
            Printer.printCalculationBill(vatManager, bill, listBillItems, sSum, email, bill.isOtherCurrency(), false);
        } else {
            // Finnish the payment
            finnishPayment();
        }
        // The customer display returns to its welcome screen.
        if (PrefUtils.isCustumDisplay()) {
            CustomerDispleyUtils customerDispleyUtils = new CustomerDispleyUtils();
            CustomDisplay customDisplay = customerDispleyUtils.resolveType();
            customDisplay.showWelcome();
        }
        stornoActive = false;
    }

    /**
     * Resets in this order: total to zero with the label redrawn in currency 0, an empty item
     * list, no selected customer, and a new stored bill for the logged-in user, before the
     * activity resets the fragment.
     */
    public static void finnishPayment() {
        // overime ze tento blok je v UI thread
        ((CalculatorActivity) CalculatorActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // reset everythink
                sSum = BigDecimal.ZERO;
                setTotalSumSaveless(sSum, 0);
                listBillItems = new ArrayList<>();
                IntentUtils.pos = -1;
                bill = new CalculatorBill();
                bill.setUserCreatedID(PrefUtils.getLoggedUserId());
                AppStorage.CalculatorHandler.createOrUpdateBill(bill);
                ((CalculatorActivity) CalculatorActivity.getContext()).resetFragment();
            }
        });
    }

    public void makeSound() {
        SoundPlayer.makeSound();
    }

    /**
     * Pay dialog and email flag saved by processCardPayment for finnishPaymentCard to read later.
     */
    private static MaterialDialog sFragmentik;
    private static boolean sEmail;

    /**
     * Sends sSum minus the amount paid with tickets to the terminal type chosen in settings; a
     * total of 500 with 120 paid by tickets sends 380. The first case needs Bluetooth enabled,
     * otherwise only a toast is shown.
     */
    private void processCardPayment(VatManagerWrapper vatManager, MaterialDialog sFragmentik, boolean sEmail) {
        CalculatorFragment.sFragmentik = sFragmentik;
        CalculatorFragment.sEmail = sEmail;
        // PLACA JE ZAPNUTA HLEDÁME KTERÝ TERMINÁL JE POUŽIT
        String type = PrefUtils.getTypePaymentTerminal();
        // Java matches case labels by value, so the default branch written before the last three
        // cases runs only for unlisted types, and its break keeps it from falling into them.
        switch (type) {
            case "Ingenico":
                if (BluetoothPrinterService.isBt()) {
                    mPOSValuest.getsMPOS().payByCard(sSum.subtract(LeftPaneFragment.getPaidWithTickets()), PrefUtils.getNumberLine(), String.valueOf(PrefUtils.getNumberLine()));
                    // The progress dialog is kept in mPOSValuest.dialogPayment; its positive
                    // button finishes the payment and its negative button only closes it.
                    mPOSValuest.dialogPayment = new MaterialDialog.Builder(CalculatorActivity.getContext())
                            .progressIndeterminateStyle(false)
                            .progress(true, 0)
                            .title(R.string.payment_by_card)
                            .content(R.string.payment_by_card_contetn)
                            .canceledOnTouchOutside(false)
                            .cancelable(false)
                            .onNegative((dialog, which) -> dialog.cancel())
                            .onPositive((dialog, which) -> {
                                finnishPayment();
                                dialog.cancel();
                            })
                            .show();
                } else {
                    Toast.makeText(App.getContext(), R.string.error_bluetooth_not_enabled,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // The price is sent, then the operator confirms. On yes, the pay dialog closes and
                // the bill is saved as card, with an optional address as in the cash flow but no
                // customer choice. The spinner is then moved to position 1, after rebuilding it if
                // it is missing.
                Varifone varifone = new Varifone();
                varifone.sendPrice(sSum.subtract(LeftPaneFragment.getPaidWithTickets()), false);
                new MaterialDialog.Builder(CalculatorActivity.getContext())
                        .title(R.string.pyment)
                        .content(R.string.pyment_contetn)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .positiveText(R.string.yes)
                        .negativeText(R.string.no)
                        .onNeutral((dialog, which) -> new Varifone().sendPrice(sSum.subtract(LeftPaneFragment.getPaidWithTickets()), true))
                        .onPositive((dialog, which) -> {
                            sFragmentik.dismiss();
                            sFragmentik.cancel();
                            if (sEmail) {
                                new MaterialDialog.Builder(CalculatorActivity.context)
                                        .positiveText(R.string.ok)
                                        .negativeText(R.string.print)
                                        .cancelable(false)
                                        .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                                        .title(R.string.email)
                                        .input("Email", "", false, (dialog1, input) -> {
                                            String email = input.toString().trim();
                                            if (email.contains("@") && email.contains(".")) {
                                                saveEverythink(vatManager, PaymentMethod.CARD, true, email);
                                                CalculatorActivity.setHelpCurrency(0);
                                                if (currencySpinner == null) {
                                                    setSpinner();
                                                }
                                                currencySpinner.setSelection(1);
                                                dialog1.dismiss();
                                                dialog1.cancel();
                                            }
                                        })
                                        .onNegative((dialog12, which1) -> {
                                            saveEverythink(vatManager, PaymentMethod.CARD, true, null);
                                            CalculatorActivity.setHelpCurrency(0);
                                            if (currencySpinner == null) {
                                                setSpinner();
                                            }
                                            currencySpinner.setSelection(1);
                                            dialog12.dismiss();
                                            dialog12.cancel();
                                        })
                                        .show();
                            } else {
                                saveEverythink(vatManager, PaymentMethod.CARD, true, null);
                                CalculatorActivity.setHelpCurrency(0);
                                if (currencySpinner == null) {
                                    setSpinner();
                                }
                                currencySpinner.setSelection(1);
                            }
                            dialog.cancel();
                        })
                        .onNegative((dialog, which) -> {
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        })
                        .show();

                break;
            case "Global Payment - GP Tom":
                Context ctx = CalculatorActivity.getContext();
                // Sends the price with this app's package and the terminal app's package. The
                // listener shows a loading dialog on start, an error dialog for each failure code,
                // and on success saves the bill as card.
                PaymentTerminalGPTom.getInstance(ctx).sendPrice(sSum.subtract(LeftPaneFragment.getPaidWithTickets()), "cz.pelraren.pexeso", "com.globalpayments.atom", new GPPaymentListener() {

                    Dialog dialogLoading;

                    @Override
                    public void OnStartPayment() {
                        ((Activity) ctx).runOnUiThread(() -> {
                            dialogLoading = new Dialog((Activity) ctx);
                            dialogLoading.ShowLoading(R.string.payment_terminal, R.string.payment_terminal);
                        });
                    }

                    @Override
                    public void OnFailedPayment(PaymentErrorCodes code, Integer errorCode, String errorMsg, Throwable cause) {
                        if (dialogLoading != null) {
                            dialogLoading.Hide();
                        }
                        switch (code) {
                            case BASE_ERROR_SALE:
                                ((Activity) ctx).runOnUiThread(() -> {
                                    String gpErrorMsg = errorMsg;
                                    Dialog d = new Dialog((Activity) ctx);
                                    // A numeric error code is mapped to a string resource; without
                                    // one, the cause text replaces the message when a cause
                                    // exists.
                                    if (errorCode != null) {
                                        gpErrorMsg = (String) ctx.getText(PaymentTerminalGPTom.getInstance(ctx).getResIDByErrorCode(errorCode));
                                    } else {
                                        if (cause != null) {
                                            gpErrorMsg = cause.toString();
                                        } else if (errorMsg != null) {
                                        }
                                    }
                                    Logger.logE("GP Tom - error code: " + errorCode + "error: " + gpErrorMsg, (String) null);
                                    d.ShowOkButton(String.valueOf(ctx.getText(R.string.unsuccessfull_payment)), gpErrorMsg + " (" + errorCode + ")\nError: " + gpErrorMsg);
                                });
                                break;
                            // State errors and cancellations show fixed text; on these failures
                            // the bill is not saved.
                            case TRANSACTION_STATE_ERROR:
                                ((Activity) ctx).runOnUiThread(() -> {
                                    Dialog d = new Dialog((Activity) ctx);
                                    Logger.logE("Error state transaction - transaction processed uncorrected");
                                    d.ShowOkButton("Error", "Error state transaction - transaction processed uncorrected");
                                });
                                break;
                            case TRANSACTION_STATE_CANCELLED:
                                ((Activity) ctx).runOnUiThread(() -> {
                                    Dialog d = new Dialog((Activity) ctx);
                                    Logger.logE("Cancel state transaction - transaction was cancelled");
                                    d.ShowOkButton("Warning", "Cancel transaction - transaction was cancelled");
                                });
                                break;
                            case INITIALIZATION_ERROR:
                                // Initialisation errors show the cause together with a
                                // registration message.
                                new Dialog((Activity) ctx).ShowError(cause, R.string.gp_error_transaction_register);
                                break;
                        }
                    }

                    @Override
                    public void OnSuccessfulPayment() {
                        // On success, the loading dialog is hidden, then the bill is saved as card
                        // without asking for an address.
                        if (dialogLoading != null) {
                            dialogLoading.Hide();
                        }
                        Toast.makeText(ctx, R.string.gp_successful_payment, Toast.LENGTH_LONG).show();
                        saveEverythink(vatManager, PaymentMethod.CARD, true, null);
                        CalculatorActivity.setHelpCurrency(0);
                    }
                });
                break;
            // Tap On Phone - VivaWallet
            case "Viva Wallet: Tap On Phone":
                // The price is sent, then a progress dialog is stored in
                // mPOSValuest.dialogPayment; its positive button finishes the payment.
                VivaWalletTapOnPhone vivaWalletTapOnPhone = VivaWalletTapOnPhone.getInstance();
                vivaWalletTapOnPhone.sendPrice(sSum.subtract(LeftPaneFragment.getPaidWithTickets()), false);
                mPOSValuest.dialogPayment = new MaterialDialog.Builder(CalculatorActivity.getContext())
                        .progressIndeterminateStyle(false)
                        .progress(true, 0)
                        .title(R.string.payment_by_card)
                        .content(R.string.payment_by_card_contetn)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .onPositive((dialog, which) -> {
                            // Payment was completed so finnishing this calculator paying
                            finnishPayment();
                            dialog.cancel();
                        })
                        .onNegative((dialog, which) -> dialog.cancel())
                        .show();
                break;
            case "SumUp":
                try {

                    // On login failure the progress dialog stored below is dismissed; on success
                    // the price is sent.
                    SumUpLoginListener mSumUpListener = new SumUpLoginListener() {

                        @Override
                        public void failed() {
                            mPOSValuest.dialogPayment.dismiss();
                        }

                        @Override
                        public void successful(Context ctx) {
                            SumUp.getInstance(CalculatorActivity.getContext()).sendPrice(sSum.subtract(LeftPaneFragment.getPaidWithTickets()), false);
                        }
                    };

                    // Log in first, the price is sent once logged in
                    SumUp.getInstance(CalculatorActivity.getContext()).loginWhenNotLogged(mSumUpListener);
                } catch (Exception e) {
                    Logger.logE("Error while login sumup", e);
                }

                mPOSValuest.dialogPayment = new MaterialDialog.Builder(CalculatorActivity.getContext())
                        .progressIndeterminateStyle(false)
                        .progress(true, 0)
                        .title(R.string.payment_by_card)
                        .content(R.string.payment_by_card_contetn)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .onPositive((dialog, which) -> {
                            // Payment was completed so finnishing this calculator paying
                            finnishPayment();
                            dialog.cancel();
                        })
                        .onNegative((dialog, which) -> dialog.cancel())
                        .show();
                break;
        }
    }

    /**
     * Finishes a card payment done on the payment terminal.
     */
    public static void finnishPaymentCard(VatManagerWrapper vatManager) {
        try {
            sFragmentik.dismiss();
            sFragmentik.cancel();
        } catch (Exception e) {
        }

        if (sEmail) {
            new MaterialDialog.Builder(CalculatorActivity.context)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.print)
                    .cancelable(false)
                    .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    .title(R.string.email)
                    .input("Email", "", false, (dialog, input) -> {
                        String email = input.toString().trim();
                        if (email.contains("@") && email.contains(".")) {
                            saveEverythink(vatManager, PaymentMethod.CARD, true, email);
                            CalculatorActivity.setHelpCurrency(0);
                            dialog.dismiss();
                            dialog.cancel();
                        }
                    })
                    .onNegative((dialog, which) -> {
                        saveEverythink(vatManager, PaymentMethod.CARD, true, null);
                        CalculatorActivity.setHelpCurrency(0);
                        dialog.dismiss();
                        dialog.cancel();
                    })
                    .show();
        } else {
            saveEverythink(vatManager, PaymentMethod.CARD, true, null);
            CalculatorActivity.setHelpCurrency(0);
        }
    }

    /**
     * Toggles the pager between its two pages; onPageSelected then adjusts the layout.
     */
    public void move() {
        if (pager.getCurrentItem() == 0) {
            pager.setCurrentItem(1);
        } else {
            pager.setCurrentItem(0);
        }
    }

    /**
     * Applies a percentage sale through sateBillItem to ticked items or to the whole bill. It then
     * rebuilds the list and the total from storage the same way the storno actions in showHistory
     * do.
     */
    public void showSale(BigDecimal percent) {
        Integer[] ints = {};
        String[] its = new String[listBillItems.size()];

        for (int i = 0; i < listBillItems.size(); i++) {
            String scka = "";
            if (listBillItems.get(i).getNote() != null && !listBillItems.get(i).getNote().isEmpty()) {
                scka = "(" + listBillItems.get(i).getNote() + ") ";
            }
            its[i] = scka +
                    listBillItems.get(i).getItem() +
                    " = " +
                    BillingUtils.convertWithoutRoundingBase(listBillItems.get(i).getTotal());
        }

        if (its.length == 1) {
            ints = new Integer[1];
            ints[0] = 1;
        }

        new MaterialDialog.Builder(CalculatorActivity.getContext())
                .title(App.getStr(R.string.sale) + " (" + percent.toPlainString() + " %)")
                .items(its)
                .positiveText(App.getStr(R.string.sale))
                .neutralText(R.string.sale_all_bill)
                // Sale on the whole bill
                .onNeutral((dialog, which) -> {
                    try {
                        // A whole-bill sale covers the items returned by
                        // getAllBillItemsByBillNotNull; a failure on one item skips only that
                        // item.
                        List<CalculatorBillItems> list = AppStorage.CalculatorHandler.getAllBillItemsByBillNotNull(bill);
                        for (CalculatorBillItems lll : list) {
                            try {
                                AppStorage.CalculatorHandler.sateBillItem(lll, percent);
                            } catch (Exception e) {
                            }
                        }
                        listBillItems = AppStorage.CalculatorHandler.getAllBillItemsByBill(bill);
                        if (listBillItems != null) {
                            sSum = BigDecimal.ZERO;
                            if (!listBillItems.isEmpty()) {
                                for (CalculatorBillItems billItems : listBillItems) {
                                    setTotalSum(billItems.getTotal(), CalculatorActivity.getHelpCurrency());
                                }
                            } else {
                                setTotalSum(BigDecimal.ZERO, CalculatorActivity.getHelpCurrency());
                            }
                        }
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                })
                .itemsCallbackMultiChoice(ints, (dialog, which, text) -> {
                    try {
                        // Ticked positions index listBillItems as it was when the dialog opened.
                        for (Integer idd : which) {
                            int id = idd;
                            try {
                                AppStorage.CalculatorHandler.sateBillItem(listBillItems.get(id), percent);
                            } catch (Exception e) {
                            }
                        }
                        listBillItems = AppStorage.CalculatorHandler.getAllBillItemsByBill(bill);
                        if (listBillItems != null) {
                            // sSum is reset and summed again from the stored totals after the
                            // sale, so the label and the bill show the reduced total.
                            sSum = BigDecimal.ZERO;
                            if (!listBillItems.isEmpty()) {
                                for (CalculatorBillItems billItems : listBillItems) {
                                    setTotalSum(billItems.getTotal(), CalculatorActivity.getHelpCurrency());
                                }
                            } else {
                                setTotalSum(BigDecimal.ZERO, CalculatorActivity.getHelpCurrency());
                            }
                        }
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                    return false;
                })
                .show();
    }

    public static void makeSale(BigDecimal percent) {
    }

}
