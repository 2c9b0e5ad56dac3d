/*
 * Builds an install-wizard page for rounding settings, a main currency, a second currency with its
 * exchange rate and, when the user is a VAT payer, a list of VAT rates. onCreateView binds the
 * views and wires four rounding spinners and the VAT payer check, and each change is written
 * straight to PrefUtils. onViewCreated then refills the shared static currency list and sets up,
 * in order, the main and other currency spinners, the two full-currency pickers and the VAT rows.
 * VAT rows are rebuilt from vatManager by makeVat after each save or delete made through the edit
 * and delete dialogs, which write through AppStorage. The chosen currencies and the rate feed
 * example labels that show 100 and -100 formatted for each currency.
 */
package cz.pelraren.pexeso.ui.fragment.install;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.install.InstallStepperActivity;
import cz.pelraren.pexeso.ui.adapter.spinner.CurrencyInstalSpinnerAdapter;
import cz.pelraren.pexeso.ui.adapter.spinner.CurrencySpinnerAdapter;
import cz.pelraren.pexeso.ui.adapter.spinner.VATRatesSpinnerAdapter;
import cz.pelraren.pexeso.ui.components.stepper.stepperFragment;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Hilt injects vatManager into this stepper page; the class also implements an item click listener
 * that opens the VAT edit dialog for the clicked VAT.
 */
@AndroidEntryPoint(stepperFragment.class)
public class VatInstalFragment extends Hilt_VatInstalFragment implements AdapterView.OnItemClickListener {

    /**
     * VAT rows last loaded by makeVat and replaced on every rebuild, so the row listeners hold the
     * VAT objects themselves rather than indexes into this list.
     */
    List<VAT> list;
    /**
     * Source of the selectable VAT list; Hilt fills it when the fragment attaches, before the view
     * callbacks, so makeVat can use it from onViewCreated.
     */
    @Inject
    VatManagerWrapper vatManager;
    /**
     * Same view as mAdd, since both are bound to R.id.add; this reference only sets the label.
     */
    Button mAddButton;
    Button mCurrencyRateButton;
    TextView mTextPositiveMain;
    TextView mTextNegativeMain;
    TextView mTextPositiveOther;
    TextView mTextNegativeOther;
    Spinner mCountrySpinner1;
    Spinner mCountrySpinner2;
    /**
     * Hidden as a whole when PrefUtils.isPersonal() is true.
     */
    View mOtherCurrencyLayout;
    /**
     * Container that makeVat fills with one row per VAT; visible only while the VAT payer check is
     * on.
     */
    LinearLayout mListView;
    Button moreCurrenciesButton1;
    Button moreCurrenciesButton2;
    Button mAdd;
    CheckedTextView mVatPayer;
    /**
     * Sample amount that renderExampleOther divides by mRate to show its value in the other
     * currency.
     */
    private static final String NORMAL = "100.0";
    private static final int VATS_PERCENT = 100;
    /**
     * The static block fills this with the strings "0" to "100", which is 101 entries, so the list
     * grows one past its initial capacity.
     */
    private static final List<String> mRates = new ArrayList<>(VATS_PERCENT);
    /**
     * Locale of the other currency, set by initializeOtherCurrency, the other-currency spinner and
     * the full picker, and read by renderExampleOther for formatting.
     */
    private Locale mLocaleOther;
    /**
     * Other-currency rate loaded from PrefUtils; the rate dialog only stores values above zero,
     * and renderExampleOther divides by it.
     */
    private java.math.BigDecimal mRate;
    /**
     * Static, so every instance shares it; initializeCurrencySelection clears and refills it, and
     * the main and other currency setups add their own currency if it is missing before handing
     * the list to their adapters.
     */
    private static List<Currency> mCurrencySelection = new ArrayList<>();

    static {
        // Runs 101 times, for i = 0 through 100 inclusive.
        for (int i = 0; i <= VATS_PERCENT; i++) {
            mRates.add(String.valueOf(i));
        }
    }

    /* Removes the padding of the parent view */
    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            // The parent holds this fragment's view; its padding is cleared again on every resume
            // so the page reaches the parent's edges.
            View viewRoot = (View) getView().getParent();
            if (viewRoot != null) {
                viewRoot.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against
        // container; the fragment framework adds the returned view to the container itself.
        View rootView = inflater.inflate(R.layout.fragment_local_vat_instal, null);

        mAddButton = (Button) rootView.findViewById(R.id.add);
        mCurrencyRateButton = (Button) rootView.findViewById(R.id.otherCurrencyRateButton);
        moreCurrenciesButton1 = (Button) rootView.findViewById(R.id.moreCurrenciesButton1);
        moreCurrenciesButton2 = (Button) rootView.findViewById(R.id.moreCurrenciesButton2);
        // Second lookup of R.id.add; this reference carries the click listener and the visibility
        // changes.
        mAdd = (Button) rootView.findViewById(R.id.add);
        mTextPositiveMain = rootView.findViewById(R.id.text_positive_main);
        mTextNegativeMain = rootView.findViewById(R.id.text_negative_main);
        mTextPositiveOther = (TextView) rootView.findViewById(R.id.positive);
        mTextNegativeOther = (TextView) rootView.findViewById(R.id.negative);
        mCountrySpinner1 = (Spinner) rootView.findViewById(R.id.countrySpinner1);
        mCountrySpinner2 = (Spinner) rootView.findViewById(R.id.countrySpinner2);
        mOtherCurrencyLayout = rootView.findViewById(R.id.otherCurrency_layout);
        mListView = (LinearLayout) rootView.findViewById(R.id.vat_listview);
        mVatPayer = (CheckedTextView)rootView.findViewById(R.id.vat_payer);
        mAddButton.setText(R.string.settings_vat_add_title);

        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newVAT();
            }
        });

        // CheckedTextView does not toggle itself on click, so onVatPayer flips the state, updates
        // visibility and persists the flag.
        mVatPayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVatPayer();
            }
        });

        final Spinner spinnerMode = (Spinner) rootView.findViewById(R.id.rounding_mode_primary);
        final Spinner spinnerDigits = (Spinner) rootView.findViewById(R.id.rounding_digits_primary);
        final Spinner spinnerModeSec = (Spinner) rootView.findViewById(R.id.rounding_mode_secondary);
        final Spinner spinnerDigitsSec = (Spinner) rootView.findViewById(R.id.rounding_digits_secondary);
        // Rounding-mode values saved to preferences, indexed by spinner position, so this array
        // must list its items in the same order as R.array.round_mode_entries and have at least as
        // many.
        final String[] vatueMode = App.getContext().getResources().getStringArray(R.array.round_mode_values);
        // One digits adapter is shared by the primary and secondary digit spinners, and one mode
        // adapter by both mode spinners, because each pair shows the same choices.
        final ArrayAdapter<CharSequence> adapterRoundingDigits = ArrayAdapter.createFromResource(InstallStepperActivity.getContext(),
                R.array.round_digits_entries, R.layout.spinner_instal_item);

        ArrayAdapter<CharSequence> adapterRoundingMode = ArrayAdapter.createFromResource(InstallStepperActivity.getContext(),
                R.array.round_mode_entries, R.layout.spinner_instal_item);

        spinnerDigits.setAdapter(adapterRoundingDigits);

        spinnerDigits.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {

                // Positions 1 and 2 are stored swapped: position 1 saves 2 digits and position 2
                // saves 1, while any other position, such as 0, is saved as its own number.
                if (pos == 1) {
                    PrefUtils.setBRoundingDigits(2);
                } else if (pos == 2) {
                    PrefUtils.setBRoundingDigits(1);
                } else {
                    PrefUtils.setBRoundingDigits(pos);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                //nothing
            }
        });

        // Inverse of the listener mapping: a stored 1 selects position 2, a stored 2 selects
        // position 1 and anything else selects position 0. When the spinner first lays out, it
        // reports this selection, so the listener writes the same value back.
        switch (PrefUtils.getRoundingDigits()) {
            case 1:
                spinnerDigits.setSelection(2);
                break;
            case 2:
                spinnerDigits.setSelection(1);
                break;
            default:
                spinnerDigits.setSelection(0);
        }

        // Builds a new drawable from the background's constant state, tints it white with SRC_ATOP
        // and installs it as the spinner background.
        Drawable drawable1 = spinnerDigits.getBackground().getConstantState().newDrawable();
        drawable1.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        // setBackground exists from API 16 (Jelly Bean); older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            spinnerDigits.setBackground(drawable1);
        } else {
            spinnerDigits.setBackgroundDrawable(drawable1);
        }

        spinnerDigitsSec.setAdapter(adapterRoundingDigits);

        spinnerDigitsSec.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {

                // Same swapped mapping as the primary digit spinner, stored as the secondary
                // rounding digits.
                if (pos == 1) {
                    PrefUtils.setBRoundingDigitsSec(2);
                } else if (pos == 2) {
                    PrefUtils.setBRoundingDigitsSec(1);
                } else {
                    PrefUtils.setBRoundingDigitsSec(pos);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                //nothing
            }
        });

        // Restores the secondary digits with the same inverse mapping as the primary spinner.
        switch (PrefUtils.getRoundingDigitsSec()) {
            case 1:
                spinnerDigitsSec.setSelection(2);
                break;
            case 2:
                spinnerDigitsSec.setSelection(1);
                break;
            default:
                spinnerDigitsSec.setSelection(0);
        }

        // Same white tint as the primary digit spinner.
        Drawable drawableSec1 = spinnerDigitsSec.getBackground().getConstantState().newDrawable();
        drawableSec1.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            spinnerDigitsSec.setBackground(drawableSec1);
        } else {
            spinnerDigitsSec.setBackgroundDrawable(drawableSec1);
        }

        spinnerMode.setAdapter(adapterRoundingMode);

        Drawable drawable2 = spinnerMode.getBackground().getConstantState().newDrawable();
        drawable2.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            spinnerMode.setBackground(drawable2);
        } else {
            spinnerMode.setBackgroundDrawable(drawable2);
        }


        spinnerMode.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {

                // Saves the value string at the same position in round_mode_values, not the
                // displayed entry.
                PrefUtils.setRoundingMode(vatueMode[pos]);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                //nothing
            }
        });

        // getRoundingModeInt is used directly as a position, so it must fall within the mode
        // entries.
        spinnerMode.setSelection(PrefUtils.getRoundingModeInt());

        spinnerModeSec.setAdapter(adapterRoundingMode);

        Drawable drawableSec2 = spinnerModeSec.getBackground().getConstantState().newDrawable();
        drawableSec2.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            spinnerModeSec.setBackground(drawableSec2);
        } else {
            spinnerModeSec.setBackgroundDrawable(drawableSec2);
        }


        spinnerModeSec.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {

                // Secondary mode is saved the same way, from the shared value array.
                PrefUtils.setRoundingModeSec(vatueMode[pos]);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                //nothing
            }
        });

        spinnerModeSec.setSelection(PrefUtils.getRoundingModeIntSec());

        //set checkbox
        mVatPayer.setChecked(PrefUtils.getVatPayer());

        // Initial visibility follows the stored payer flag; after that, onVatPayer keeps it in
        // step.
        if(mVatPayer.isChecked()){
            mListView.setVisibility(View.VISIBLE);
            mAdd.setVisibility(View.VISIBLE);
        }else{
            mListView.setVisibility(View.GONE);
            mAdd.setVisibility(View.GONE);
        }

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Refills the shared currency list first, so the main and other setups start from the
        // eight fixed currencies plus any currency they add themselves.
        initializeCurrencySelection();
        // The main currency is set up before the other one, so it is already in the list that the
        // other adapter receives.
        initializeMainCurrency();
        initializeOtherCurrency();
        initializeButton1();
        initializeButton2();
        // VAT rows are built last; vatManager is injected by this point.
        makeVat();
    }

    private void makeVat() {

        // Reloads from vatManager on every call, so the rows reflect saves and deletes made
        // through the dialogs.
        list = vatManager.getAllSelectable();

        // clear all views
        mListView.removeAllViews();

        for (int i = 0; i < list.size(); i++) {

            // Captured as final so that the row listener and the delete listener act on this row's
            // VAT object.
            final VAT vat = list.get(i);

            // Each row is horizontal, with the label on the left and the delete cross on the
            // right; a tap elsewhere on the row opens the edit dialog.
            LinearLayout mainLayout = new LinearLayout(App.getContext());
            mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mainLayout.setOrientation(LinearLayout.HORIZONTAL);
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showVATDialog(vat);
                }

            });

            TextView vatText = new TextView(App.getContext());
            // Label and icon both have weight 1, so after the 63dp label and 48dp icon are placed,
            // the spare width is split evenly; for example, a 311dp row leaves 200dp, giving 163dp
            // and 148dp.
            LinearLayout.LayoutParams vatTextParams = new LinearLayout.LayoutParams(Coordinator.convertDpToPixel(63),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            vatTextParams.gravity = Gravity.CENTER_VERTICAL;
            vatTextParams.weight = 1;
            vatTextParams.leftMargin = Coordinator.convertDpToPixel(8);
            vatText.setTextColor(App.getColors(R.color.white));
            // Shows the name followed, in parentheses, by the rate as BillingUtils.convertPercent
            // formats it.
            vatText.setText(vat.getName() + " (" + BillingUtils.convertPercent(vat.getVat()) + ")");
            vatText.setLayoutParams(vatTextParams);
            vatText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            mainLayout.addView(vatText);

            ImageView iconDelete = new ImageView(App.getContext());
            LinearLayout.LayoutParams iconDeleteParams = new LinearLayout.LayoutParams(Coordinator.convertDpToPixel(48),
                    Coordinator.convertDpToPixel(48));
            iconDeleteParams.gravity = Gravity.CENTER_VERTICAL;
            iconDeleteParams.weight = 1;
            iconDelete.setLayoutParams(iconDeleteParams);
            iconDelete.setPadding(Coordinator.convertDpToPixel(8), Coordinator.convertDpToPixel(8), Coordinator.convertDpToPixel(8), Coordinator.convertDpToPixel(8));
            // FIT_END draws the cross at the right end of its widened slot.
            iconDelete.setScaleType(ImageView.ScaleType.FIT_END);
            iconDelete.setImageDrawable(App.getContext().getResources().getDrawable(R.drawable.cross));
            iconDelete.setBackgroundColor(App.getColors(android.R.color.transparent));
            iconDelete.setColorFilter(App.getColors(R.color.white));
            // Tapping the cross goes through showDeleteDialog, which refuses VATs still used by
            // price list items.
            iconDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(vat);
                }
            });

            mainLayout.addView(iconDelete);

            mListView.addView(mainLayout);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items must be VAT objects for this cast to succeed.
        VAT vat = (VAT) parent.getItemAtPosition(position);
        showVATDialog(vat);
    }


    public void newVAT() {
        // The dialog shows the add title only if this fresh VAT reports a null name; saving it
        // goes through the same createOrUpdate path as an edit.
        VAT vat = new VAT();
        showVATDialog(vat);
    }

    /**
     * Reads the state before the click is applied. If unchecked, the user is turning payer mode
     * on, so the list and Add button appear and true is saved; otherwise both are hidden and false
     * is saved. Existing VAT rows are only hidden, not deleted.
     */
    public void onVatPayer() {

            //set boolean value
            if(!mVatPayer.isChecked()){

                mListView.setVisibility(View.VISIBLE);
                mAdd.setVisibility(View.VISIBLE);
                PrefUtils.setVatPayer(true);
                mVatPayer.setChecked(true);
            }else{
                mListView.setVisibility(View.GONE);
                mAdd.setVisibility(View.GONE);
                PrefUtils.setVatPayer(false);
                mVatPayer.setChecked(false);
            }
    }

    public void showVATDialog(final VAT vat) {

        final Activity activity = getActivity();
        // Uses the host activity's inflater and context, so this must run while the fragment is
        // attached.
        LayoutInflater layoutInflater = activity.getLayoutInflater();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        ScrollView layout = (ScrollView) layoutInflater.inflate(R.layout.dialog_settings_vat, null);
        final EditText vatName = layout.findViewById(R.id.spinner_vat_name);
        vatName.setText(vat.getName());
        final Spinner vatRates = layout.findViewById(R.id.spinner_vat_value);
        VATRatesSpinnerAdapter vatRatesSpinnerAdapter = new VATRatesSpinnerAdapter(getActivity());
        vatRates.setAdapter(vatRatesSpinnerAdapter);
        // VATRatesSpinnerAdapter supplies the position that matches the VAT's current rate.
        vatRates.setSelection(vatRatesSpinnerAdapter.getVatPosition(vat));

        // Both buttons get null listeners here; the positive one is replaced in onShow, because a
        // builder listener would close the dialog on every click.
        builder.setTitle(vat.getName() == null ?
                getString(R.string.settings_vat_add_title) : getString(R.string.settings_vat_edit_title))
                .setView(layout)
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.personal_price_dialog_ok), null);
        final AlertDialog dialog = builder.create();
        // Dialog buttons exist only once the dialog is shown, so the save handler is attached in
        // the OnShowListener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // The selected spinner item's text must parse as a BigDecimal; for
                        // example, "21" becomes 21.
                        vat.setName(vatName.getText().toString().trim());
                        vat.setVat(new BigDecimal(vatRates.getSelectedItem().toString()));
                        List<VAT> vats = AppStorage.VATHandler.getAll();
                        // idTax is the count of all stored VATs plus one, so with 3 stored it
                        // becomes 4; this is set on edits as well as on new entries.
                        vat.setIdTax(vats.size() + 1);
                        AppStorage.VATHandler.createOrUpdate(vat);
                        // Dismissed only after the write, then the rows are rebuilt so the new or
                        // changed VAT appears.
                        dialog.dismiss();
                        makeVat();
                    }
                });
            }
        });

        // Outside taps do not close the dialog, so it is left only through Cancel, the back key or
        // a save.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Resets the shared list to eight fixed ISO currency codes in this order; callers add their
     * current currency afterwards.
     */
    private void initializeCurrencySelection() {
        mCurrencySelection.clear();
        mCurrencySelection.add(Currency.getInstance("CZK"));
        mCurrencySelection.add(Currency.getInstance("EUR"));
        mCurrencySelection.add(Currency.getInstance("USD"));
        mCurrencySelection.add(Currency.getInstance("GBP"));
        mCurrencySelection.add(Currency.getInstance("HRK"));
        mCurrencySelection.add(Currency.getInstance("HUF"));
        mCurrencySelection.add(Currency.getInstance("PLN"));
        mCurrencySelection.add(Currency.getInstance("RUB"));
    }

    private void initializeOtherCurrency() {
        // In personal mode the whole other-currency block is hidden, and its spinner, rate button
        // and examples are not set up.
        if (PrefUtils.isPersonal()) {
            mOtherCurrencyLayout.setVisibility(View.GONE);
            return;
        }
        // Rebuilds the locale from the stored language and country; its currency joins the list
        // only if absent, so it is not added twice.
        mLocaleOther = new Locale(PrefUtils.getOtherCurrencyLanguage(), PrefUtils.getOtherCountry());
        final Currency currencyOther = Currency.getInstance(mLocaleOther);
        if (!mCurrencySelection.contains(currencyOther)) {
            mCurrencySelection.add(currencyOther);
        }

        // The adapter offers only the currencies in the shared list.
        final CurrencyInstalSpinnerAdapter adapterOther = new CurrencyInstalSpinnerAdapter(getActivity());
        adapterOther.onlyThisCurrencies(mCurrencySelection);
        mCountrySpinner2.setAdapter(adapterOther);
        // Loads the stored rate before the example is rendered at the end of this method.
        mRate = PrefUtils.getOtherCurrencyRate();

        Drawable drawable1 = mCountrySpinner2.getBackground().getConstantState().newDrawable();
        drawable1.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mCountrySpinner2.setBackground(drawable1);
        } else {
            mCountrySpinner2.setBackgroundDrawable(drawable1);
        }

        mCountrySpinner2.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter maps the chosen currency back to a locale, whose language and
                // country are saved and then drive the example format.
                final Currency currency = (Currency) adapterOther.getItem(position);
                mLocaleOther = adapterOther.getLocale(currency);
                PrefUtils.setOtherCurrencyLanguage(mLocaleOther.getLanguage());
                PrefUtils.setOtherCountry(mLocaleOther.getCountry());
                renderExampleOther();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                //nothing
            }
        });

        mCurrencyRateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOtherCurrencyRateDialog();
            }
        });
        // Selects the stored currency and renders at once instead of waiting for the selection
        // callback, which renders again after layout.
        mCountrySpinner2.setSelection(adapterOther.getPosition(currencyOther));
        renderExampleOther();
    }

    private void initializeMainCurrency() {
        // The main currency comes from the stored language and country.
        final Locale locale = new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry());
        Currency currency1;
        try {
            currency1 = Currency.getInstance(locale);
        } catch (Exception e) {
            currency1 = Currency.getInstance("EUR");
        }
        if (!mCurrencySelection.contains(currency1)) {
            mCurrencySelection.add(currency1);
        }

        final CurrencyInstalSpinnerAdapter adapter1 = new CurrencyInstalSpinnerAdapter(getActivity());
        adapter1.onlyThisCurrencies(mCurrencySelection);

        mCountrySpinner1.setAdapter(adapter1);

        Drawable drawable1 = mCountrySpinner1.getBackground().getConstantState().newDrawable();
        drawable1.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mCountrySpinner1.setBackground(drawable1);
        } else {
            mCountrySpinner1.setBackgroundDrawable(drawable1);
        }

        mCountrySpinner1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final Currency currency = (Currency) adapter1.getItem(position);
                final Locale locale = adapter1.getLocale(currency);
                PrefUtils.setMainCurrencyLanguage(locale.getLanguage());
                PrefUtils.setCountry(locale.getCountry());
                // Saves the chosen locale and refreshes the main example labels.
                setExampleMain(locale);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                //nothing
            }
        });
        // Restores the stored currency; setExampleMain also runs directly, so the labels are
        // filled before the spinner's first callback.
        mCountrySpinner1.setSelection(adapter1.getPosition(currency1));
        setExampleMain(locale);
    }

    /**
     * Wires the first more-currencies button to a picker backed by CurrencySpinnerAdapter instead
     * of the short list. Picking a currency saves its locale, resets the shared list and rebuilds
     * the main spinner so the choice appears in it.
     */
    private void initializeButton1() {
        final CurrencySpinnerAdapter adapter = new CurrencySpinnerAdapter(getActivity());
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.choose_currency);
        builder.setCancelable(true);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {
                final Currency currency = (Currency) adapter.getItem(position);
                final Locale locale = adapter.getLocale(currency);
                PrefUtils.setMainCurrencyLanguage(locale.getLanguage());
                PrefUtils.setCountry(locale.getCountry());
                // The reset must come before initializeMainCurrency so that the picked currency is
                // added to a fresh list.
                initializeCurrencySelection();
                initializeMainCurrency();
                setExampleMain(locale);
                dialog.dismiss();
            }
        });
        moreCurrenciesButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same builder is reused, so each tap creates a new dialog with the same
                // adapter.
                builder.show();
            }
        });
    }

    /**
     * Counterpart for the other currency: picking saves the locale, resets the shared list,
     * rebuilds the other-currency spinner and redraws its example.
     */
    private void initializeButton2() {
        final CurrencySpinnerAdapter adapter = new CurrencySpinnerAdapter(getActivity());
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.choose_currency);
        builder.setCancelable(true);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {
                final Currency currency = (Currency) adapter.getItem(position);
                mLocaleOther = adapter.getLocale(currency);
                PrefUtils.setOtherCurrencyLanguage(mLocaleOther.getLanguage());
                PrefUtils.setOtherCountry(mLocaleOther.getCountry());
                initializeCurrencySelection();
                initializeOtherCurrency();
                renderExampleOther();
                dialog.dismiss();
            }
        });
        moreCurrenciesButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.show();
            }
        });
    }

    /**
     * Edits mRate in a single-line numeric field prefilled with the current rate and fully
     * selected, so typing replaces it.
     */
    private void showOtherCurrencyRateDialog() {
        final android.content.Context context = getActivity();
        final EditText input = new EditText(getActivity());
        input.setLines(1);
        input.setMaxLines(1);
        input.setRawInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText(mRate.toString());
        input.selectAll();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.other_currency_title))
                .setView(input)
                .setPositiveButton(getString(R.string.other_currency_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final String string = input.getText().toString().trim();
                        try {
                            // Parsed only as a check; on failure a toast is shown and the old rate
                            // stays, and the dialog still closes as builder buttons do.
                            Double.parseDouble(string);
                        } catch (NumberFormatException e) {
                            Toast.makeText(getActivity(), R.string.error_invalid_number_format, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        java.math.BigDecimal bigDecimal = mRate;
                        // Text that parses becomes a BigDecimal, and zero or negative values are
                        // replaced by 1; for example, "-5" or "0" give 1, while "25.5" stays 25.5.
                        if (input.getText().length() > 0) {
                            bigDecimal = new java.math.BigDecimal(string);
                            double doubleValue = bigDecimal.doubleValue();
                            if (doubleValue <= 0) {
                                bigDecimal = java.math.BigDecimal.ONE;
                            }
                        }
                        mRate = bigDecimal;
                        // Persisted at once, and the other-currency example is redrawn with the
                        // new rate.
                        PrefUtils.setOtherCurrencyRate(mRate);
                        renderExampleOther();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        final Dialog dialog = builder.create();
        // Pressing Done on the keyboard hides it and clicks OK, so the same validation and save
        // run; returning true marks the action as consumed.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    button.performClick();
                    handled = true;
                }
                return handled;
            }
        });
        dialog.show();
    }

    private void setExampleMain(final Locale locale) {
        // Formats 100 and -100 with the locale's currency format, so the labels show the symbol,
        // separators and negative style of the main currency.
        final NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        mTextPositiveMain.setText(format.format(100.0));
        mTextNegativeMain.setText(format.format(-100.0));
    }

    private void renderExampleOther() {
        NumberFormat format = NumberFormat.getCurrencyInstance(mLocaleOther);
        // Shows what 100 main units are worth in the other currency by dividing by mRate at scale
        // 2 with the stored rounding mode; a rate of 25 gives 4.00 and -4.00, while a rate of 3
        // gives 33.33 or 33.34 depending on that mode.
        mTextPositiveOther.setText(format.format(new java.math.BigDecimal(NORMAL).divide(mRate, 2, PrefUtils.getRoundingMode())));
        mTextNegativeOther.setText(format.format(new java.math.BigDecimal(NORMAL).multiply(java.math.BigDecimal.valueOf(-1)).divide(mRate, 2, PrefUtils.getRoundingMode())));
    }

    private void showDeleteDialog(final VAT vat) {

        // Builds the dialog on the stepper activity's static context instead of getActivity.
        final AlertDialog.Builder builder = new AlertDialog.Builder(InstallStepperActivity.getContext());

        // A VAT referenced by any price list item, matched by item.getVatID() against vat.getId(),
        // is not deleted: a toast appears and no dialog opens. A null item list skips the check.
        List<PriceListItem> items = AppStorage.PriceListItemHandler.getAllItems(0);

        if (items != null) {

            for (PriceListItem item : items) {

                if (item.getVatID() == vat.getId()) {
                    Toast.makeText(InstallStepperActivity.getContext(), R.string.error_cannot_delete_vat, Toast.LENGTH_LONG).show();
                    return;
                }
            }

        }

        // The confirmation text is the question string, a space, the VAT name and a question mark.
        builder.setMessage(InstallStepperActivity.getContext().getString(R.string.settings_delete_question) + " " + vat.getName() + "?")
                .setPositiveButton(InstallStepperActivity.getContext().getString(R.string.delete_short), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Deletes the VAT and rebuilds the rows; Cancel only closes the dialog.
                        AppStorage.VATHandler.delete(vat);
                        makeVat();
                    }
                })
                .setNegativeButton(InstallStepperActivity.getContext().getString(R.string.settings_delete_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        final AlertDialog dialog = builder.create();
        dialog.show();

    }

    @Override
    public boolean onNextButtonHandler() {
        return true;
    }
}
