/*
 * Builds the settings screen for the main currency, two further currencies with exchange rates,
 * rounding rules and the VAT rate list. Every widget change is written to preferences through
 * PrefUtils at once, and the currency previews are redrawn straight away. onCreate creates the VAT
 * manager. onCreateView inflates the layout and wires the toggles and rounding spinners.
 * onViewCreated then fills the currency spinners from the static mCurrencySelection list in a
 * fixed order and builds the VAT rows. VAT rates are added, edited and deleted through dialogs
 * that save to AppStorage and then rebuild the rows with makeVat.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.preference.PreferenceFragment;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.pexeso.ui.adapter.spinner.CurrencySpinnerAdapter;
import cz.pelraren.pexeso.ui.adapter.spinner.VATRatesSpinnerAdapter;
import cz.pelraren.pexeso.ui.view.AppCompatPreferenceActivity;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.repo.Preferences;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * As an OnItemClickListener, a click on a list item opens the VAT edit dialog for the VAT at the
 * clicked position.
 */
public class CurrencyPreferenceFragment extends PreferenceFragment implements AdapterView.OnItemClickListener
{
    /**
     * Upper bound of the percentage list; the static block adds one string per whole number from 0
     * to this value inclusive.
     */
    private static final int VATS_PERCENT = 100;
    /**
     * Sample amount shown in the second and third currency previews; it is divided by the exchange
     * rate, and prefixing "-" gives the negative sample.
     */
    private static final String NORMAL = "100.0";
    /**
     * Holds the strings "0" to "100", 101 entries, filled once by the static initializer.
     */
    private static final List<String> mRates = new ArrayList(VATS_PERCENT);
    /**
     * Static, so every instance of the fragment shares it; initializeCurrencySelection resets it
     * to the fixed list, and the main and other currency initializers append the stored
     * currencies, which decides what the spinners offer.
     */
    private static List<Currency> mCurrencySelection = new ArrayList();
    /**
     * Created in onCreate from the default shared preferences; makeVat reads the selectable VAT
     * list from it.
     */
    VatManagerWrapper vatManager;
    CheckedTextView mVatPayer;
    CheckedTextView mVatTakeOut;
    CheckedTextView vatName;
    Spinner mCountrySpinner1;
    Spinner mCountrySpinner2;
    Spinner mCountrySpinner3;
    Button mCurrencyRateButton;
    Button mCurrencyRateButton3;
    View mOtherCurrencyLayout;
    View mOtherCurrencyLayout3;
    TextView mTextPositiveMain;
    TextView mTextNegativeMain;
    TextView mTextPositiveOther;
    TextView mTextNegativeOther;
    TextView mTextPositiveOther3;
    TextView mTextNegativeOther3;
    /**
     * Locale of the second currency, loaded from preferences in initializeOtherCurrency and
     * replaced when a currency is picked; renderExampleOther formats with it.
     */
    private Locale mLocaleOther;
    /**
     * Locale of the third currency, handled the same way for renderExampleOther3.
     */
    private Locale mLocaleOther3;
    /**
     * Exchange rate of the second currency, used as the divisor in its preview; the rate dialog
     * never stores zero or a negative value here.
     */
    private BigDecimal mRate;
    /**
     * Exchange rate of the third currency, used in the same way by renderExampleOther3.
     */
    private BigDecimal mRate3;
    Button moreCurrenciesButton1;
    Button moreCurrenciesButton2;
    Button moreCurrenciesButton3;
    LinearLayout mListView;
    /**
     * Last list returned by getAllSelectable; makeVat replaces it on every rebuild.
     */
    List<VAT> list;
    /**
     * mAddButton and mAdd are both looked up with R.id.add, so they point to the same button, and
     * a visibility change through either one affects that single view.
     */
    Button mAddButton, mBack;
    Button mAdd;
    
    static
    {
        // The bound is inclusive, so the loop runs 101 times.
        for (int i = 0; i <= VATS_PERCENT; i++) {
            mRates.add(String.valueOf(i));
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Built here rather than in a field initializer because it needs the fragment's context.
        vatManager = new VatManagerWrapper(new Preferences(PreferenceManager.getDefaultSharedPreferences(getContext())));
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // getView is null before the view exists or after it is destroyed, so both the view and
        // its parent are checked before the padding is changed.
        if (getView() != null) {
            View parent = (View) getView().getParent();
            if (parent != null) {
                // Zeroes the container's padding so the fragment's layout reaches the container
                // edges.
                parent.setPadding(0, 0, 0, 0);
            }
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ArrayAdapter<CharSequence> rounding;
        View v;
        ArrayAdapter<CharSequence> modeas;
        // Inflating the new layout, casting the activity to AppCompatPreferenceActivity and
        // setting up the support toolbar all happen in this try; any exception switches to the old
        // layout below.
        try {
            // A null root means the layout is not attached here, and the layout params of its root
            // element are not resolved against a parent.
            v = inflater.inflate(R.layout.fragment_settings_currency, null);
            if (v != null) {
                AppCompatPreferenceActivity activity = (AppCompatPreferenceActivity) getActivity();
                activity.setSupportActionBar((Toolbar) v.findViewById(R.id.toolbar));
                ActionBar actionBar = activity
                        .getSupportActionBar();
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayUseLogoEnabled(true);
                actionBar.setIcon(R.drawable.new_0024);
                actionBar.setTitle(App.getStr(R.string.preferences_currency));
                // For the BASIC app type the title is set a second time, from getString instead of
                // App.getStr.
                if ((PrefUtils.getAppType().equals(AppType.BASIC))) {
                    actionBar.setTitle(getString(R.string.preferences_currency));
                }
            }
        } catch(Exception ex) {
            // Fallback path: uses the old layout and the platform action bar. The inner try
            // swallows styling failures, so a view is still returned when the action bar cannot be
            // styled.
            v = inflater.inflate(R.layout.fragment_settings_currency_old, null);
            try {
                getActivity().getActionBar().setIcon(R.drawable.new_0024);
                getActivity().getActionBar().setTitle(getString(R.string.preferences_currency));
                getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
                Drawable d = (Drawable) getActivity().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
                // The back arrow is inset by 15 raw pixels on the left and right; these are
                // pixels, not dp.
                InsetDrawable backDr = new InsetDrawable(d, 15, 0, 15, 0);
                getActivity().getActionBar().setHomeAsUpIndicator(backDr);
                getActivity().setTheme(R.style.PreferencesThemeOld);
                if (PrefUtils.getAppType().equals(AppType.BASIC)) {
                    getActivity().getActionBar().setTitle(getString(R.string.preferences_currency));
                }
                getActivity().getActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            } catch (Exception e) {
            }
        }
        
        // The lookups from here on expect both layouts to define these ids, because the setters
        // called later on these fields would throw on a null view.
        mTextPositiveMain = v.findViewById(R.id.text_positive_main);
        mTextNegativeMain = v.findViewById(R.id.text_negative_main);
        
        mCurrencyRateButton = v.findViewById(R.id.otherCurrencyRateButton);
        mTextPositiveOther = v.findViewById(R.id.positive);
        mTextNegativeOther = v.findViewById(R.id.negative);
        mOtherCurrencyLayout = v.findViewById(R.id.otherCurrency_layout);
        mCurrencyRateButton3 = v.findViewById(R.id.otherCurrencyRateButton3);
        mTextPositiveOther3 = v.findViewById(R.id.positive3);
        mTextNegativeOther3 = v.findViewById(R.id.negative3);
        mOtherCurrencyLayout3 = v.findViewById(R.id.otherCurrency_layout3);
        //other
        mVatPayer = v.findViewById(R.id.vat_payer);
        mVatTakeOut = v.findViewById(R.id.vat_takeout);
        
        mCountrySpinner1 = v.findViewById(R.id.countrySpinner1);
        mCountrySpinner2 = v.findViewById(R.id.countrySpinner2);
        mCountrySpinner3 = v.findViewById(R.id.countrySpinner3);
        
        moreCurrenciesButton1 = v.findViewById(R.id.moreCurrenciesButton1);
        moreCurrenciesButton2 = v.findViewById(R.id.moreCurrenciesButton2);
        moreCurrenciesButton3 = v.findViewById(R.id.moreCurrenciesButton3);
        //vat
        mListView = v.findViewById(R.id.vat_listview);
        mAdd = v.findViewById(R.id.add);
        mBack = v.findViewById(R.id.backButton);
        // The in-layout back button behaves like the system back action of the hosting activity.
        mBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mAddButton = v.findViewById(R.id.add);
    
        mAddButton.setText(R.string.settings_vat_add_title);
        mAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                newVAT();
            }
        });
        mVatPayer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onVatPayer();
            }
        });
        
        mVatTakeOut.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // CheckedTextView does not toggle itself on click, so the state is flipped by hand
                // and the new value is saved.
                mVatTakeOut.setChecked(!mVatTakeOut.isChecked());
                PrefUtils.setUseOutVat(mVatTakeOut.isChecked());
            }
        });
        // The add button is hidden for the basic app or for any user who is not a service account.
        if (PrefUtils.isBasic() || PrefUtils.loggedUserIsServiceAccount() == false) {
            mAddButton.setVisibility(View.GONE);
        }
        
        Spinner rounding_mode_primary = (Spinner) v.findViewById(R.id.rounding_mode_primary);
        Spinner rounding_digits_primary = (Spinner) v.findViewById(R.id.rounding_digits_primary);
        vatName = (CheckedTextView) v.findViewById(R.id.vat_name);
        // Errors while setting up the VAT-name toggle are swallowed. The toggle stays visible only
        // in the basic app.
        try {
            vatName.setChecked(PrefUtils.isVatName());
            vatName.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The new state is computed once and used both for the check mark and for the
                    // saved preference, so the two stay equal.
                    boolean nex = !vatName.isChecked();
                    vatName.setChecked(nex);
                    PrefUtils.setVatName(nex);
                }
            });
            if (!PrefUtils.isBasic()) {
                vatName.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        
        Spinner rounding_mode_secondary = (Spinner) v.findViewById(R.id.rounding_mode_secondary);
        Spinner rounding_digits_secondary = (Spinner) v.findViewById(R.id.rounding_digits_secondary);
        Spinner rounding_mode_secondary3 = (Spinner) v.findViewById(R.id.rounding_mode_secondary3);
        Spinner rounding_digits_secondary3 = (Spinner) v.findViewById(R.id.rounding_digits_secondary3);
        
        // Stored mode values, parallel to R.array.round_mode_entries; a mode spinner position
        // indexes this array, so both arrays need the same order and length.
        final String[] vatueMode = App.getContext().getResources().getStringArray(R.array.round_mode_values);
        try {
            // If an adapter cannot be created it stays null, and the spinners below get no
            // entries.
            rounding = ArrayAdapter.createFromResource(
                    SettingsOldActivity.getContext(), R.array.round_digits_entries,
            R.layout.simple_spinner_item);
        } catch (Exception e) {
            rounding = null;
        }
        try {
            modeas = ArrayAdapter.createFromResource(
                SettingsOldActivity.getContext(), R.array.round_mode_entries,
            R.layout.simple_spinner_item);
        } catch (Exception e) {
            modeas = null;
        }
        try {
            rounding_digits_primary.setAdapter(rounding);
        } catch (Exception e) {
        }
        rounding_digits_primary.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The spinner position and the stored digit count differ: position 1 stores 2 and
                // position 2 stores 1, while position 0 (or any other position) stores its own
                // number.
                if(pos == 1){
                    PrefUtils.setBRoundingDigits(2);
                }else if(pos == 2){
                    PrefUtils.setBRoundingDigits(1);
                }else{
                    PrefUtils.setBRoundingDigits(pos);
                }
            }
    
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // This is the inverse of the listener mapping: stored 1 selects position 2 and stored 2
        // selects position 1, so a round trip keeps the value. Any other stored value selects
        // position 0, and when the spinner reports that selection the listener stores 0.
        Integer type = PrefUtils.getRoundingDigits();
        switch (type) {
            case 0:
                rounding_digits_primary.setSelection(0);
                break;
            case 1:
                rounding_digits_primary.setSelection(2);
                break;
            case 2:
                rounding_digits_primary.setSelection(1);
                break;
            default:
                rounding_digits_primary.setSelection(0);
                break;
        }
        try {
            rounding_digits_secondary.setAdapter(rounding);
        } catch (Exception e) {
        }
        // Same position-to-digits mapping as the primary spinner, written to the secondary digit
        // preference.
        rounding_digits_secondary.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if(pos == 1){
                    PrefUtils.setBRoundingDigitsSec(2);
                }else if(pos == 2){
                    PrefUtils.setBRoundingDigitsSec(1);
                }else{
                    PrefUtils.setBRoundingDigitsSec(pos);
                }
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Same inverse mapping for the secondary rounding digits.
        Integer type2 = PrefUtils.getRoundingDigitsSec();
        switch (type2) {
            case 0:
                rounding_digits_secondary.setSelection(0);
                break;
            case 1:
                rounding_digits_secondary.setSelection(2);
                break;
            case 2:
                rounding_digits_secondary.setSelection(1);
                break;
            default:
                rounding_digits_secondary.setSelection(0);
                break;
        }
        
        try {
            rounding_digits_secondary3.setAdapter(rounding);
        } catch (Exception e) {
        }
        // Same mapping again, for the third currency's digit preference.
        rounding_digits_secondary3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if(pos == 1){
                    PrefUtils.setBRoundingDigitsSecThird(2);
                }else if(pos == 2){
                    PrefUtils.setBRoundingDigitsSecThird(1);
                }else{
                    PrefUtils.setBRoundingDigitsSecThird(pos);
                }
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Same inverse mapping for the third currency's rounding digits.
        Integer type3 = PrefUtils.getRoundingDigitsSecThird();
        switch (type3) {
            case 0:
                rounding_digits_secondary3.setSelection(0);
                break;
            case 1:
                rounding_digits_secondary3.setSelection(2);
                break;
            case 2:
                rounding_digits_secondary3.setSelection(1);
                break;
            default:
                rounding_digits_secondary3.setSelection(0);
                break;
        }
        
        // The mode spinners save the string from vatueMode at the chosen position, and their first
        // selection comes from the matching integer getter, so that integer is read as an index
        // into the same entries.
        rounding_mode_primary.setAdapter(modeas);
        rounding_mode_primary.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                // pos indexes vatueMode directly, so an entries array longer than the values array
                // would throw here.
                PrefUtils.setRoundingMode(vatueMode[pos]);
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        // The listener is set before the selection, so the first selection report writes the
        // current mode back.
        rounding_mode_primary.setSelection(PrefUtils.getRoundingModeInt());
        
        rounding_mode_secondary.setAdapter(modeas);
        rounding_mode_secondary.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                
                PrefUtils.setRoundingModeSec(vatueMode[pos]);
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        // Preselects the secondary mode from its stored index.
        rounding_mode_secondary.setSelection(PrefUtils.getRoundingModeIntSec());
    
        rounding_mode_secondary3.setAdapter(modeas);
        rounding_mode_secondary3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
            
                PrefUtils.setRoundingModeThird(vatueMode[pos]);
            }
        
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        // Preselects the third currency's mode from its stored index.
        rounding_mode_secondary3.setSelection(PrefUtils.getRoundingModeIntThird());
        
        
        // The initial visibility follows the stored VAT-payer flag: payers see the rate list and
        // the add button, and non-payers see neither.
        mVatPayer.setChecked(PrefUtils.getVatPayer());
        if (mVatPayer.isChecked()) {
            mListView.setVisibility(View.VISIBLE);
            mAdd.setVisibility(View.VISIBLE);
            if (!PrefUtils.isGastro()) {
                mVatTakeOut.setVisibility(View.GONE);
            }
        }
        else {
            mVatTakeOut.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mAdd.setVisibility(View.GONE);
        }
        // Applied after the payer branch, so a user who is not a service account never sees the
        // add button, even as a payer.
        if (PrefUtils.loggedUserIsServiceAccount() == false) {
            mAdd.setVisibility(View.GONE);
        }
        
        mAddButton.setBackgroundResource(R.drawable.blue_button_selector);
        mBack.setBackgroundResource(R.drawable.blue_button_selector);
        mCurrencyRateButton.setBackgroundResource(R.drawable.blue_button_selector);
        mCurrencyRateButton3.setBackgroundResource(R.drawable.blue_button_selector);
        moreCurrenciesButton1.setBackgroundResource(R.drawable.blue_button_selector);
        moreCurrenciesButton2.setBackgroundResource(R.drawable.blue_button_selector);
        moreCurrenciesButton3.setBackgroundResource(R.drawable.blue_button_selector);
        // The basic app hides the add button whatever was decided above.
        if (PrefUtils.isBasic()) {
            
            mAddButton.setVisibility(View.GONE);
        }
        if (! PrefUtils.isGastro()) {
            mVatTakeOut.setVisibility(View.GONE);
        }else{
            // The take-out VAT check is restored only for gastro apps where the business is a VAT
            // payer.
            if(PrefUtils.isVatPayer()){
                mVatTakeOut.setChecked(PrefUtils.isUseVatOut());
            }
        }
        mVatTakeOut.setVisibility(View.GONE);
        return v;
    }
    
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState)
    {
        super.onViewCreated(v, savedInstanceState);
        // Order matters here: the shared list is reset first, the main currency appends its own
        // entry, and then the second and third currencies append theirs before the pickers and VAT
        // rows are set up.
        initializeCurrencySelection();
        initializeMainCurrency();
        initializeOtherCurrency();
        initializeButton1();
        initializeButton2();
        makeVat();
    }
    
    /**
     * Rebuilds the VAT rows from scratch. It clears the container first, so calling it again after
     * a save or delete creates no duplicates. Each row holds a label and a cross icon, and both
     * listeners capture that row's VAT.
     */
    private void makeVat()
    {
        list = vatManager.getAllSelectable();
        mListView.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final VAT vat = list.get(i);
            LinearLayout layout2 = new LinearLayout(App.getContext());
            layout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout2.setOrientation(LinearLayout.HORIZONTAL);
            // Only service accounts can open the edit dialog by tapping a row.
            if (PrefUtils.loggedUserIsServiceAccount()) {
                layout2.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        showVATDialog(vat);
                    }
                });
            }
            TextView tv = new TextView(App.getContext());
            // A 63dp base width with weight 1 lets the label share the row's leftover width with
            // the icon, which also has weight 1.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Coordinator.convertDpToPixel(63), LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.weight = 1.0f;
            params.leftMargin = Coordinator.convertDpToPixel(8);
            tv.setTextColor(App.getColors(R.color.black));
            // Non-basic apps show the name with the percentage in parentheses, and basic shows
            // only the percentage. A formatting exception leaves the label empty.
            try {
                if (!PrefUtils.getAppType().equals(AppType.BASIC)) {
                    
                    tv.setText(vat.getName() + " " + '(' + BillingUtils.convertPercent(vat.getVat()) + ')');
                }
                else {
                    tv.setText(BillingUtils.convertPercent(vat.getVat()));
                }
            } catch (Exception e) {
            }
            tv.setLayoutParams(params);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
            layout2.addView(tv);
            ImageView img = new ImageView(App.getContext());
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(Coordinator.convertDpToPixel(48), Coordinator.convertDpToPixel(48));
            params3.gravity = Gravity.CENTER_VERTICAL;
            params3.weight = 1.0f;
            img.setLayoutParams(params3);
            img.setPadding(Coordinator.convertDpToPixel(8), Coordinator.convertDpToPixel(8), Coordinator.convertDpToPixel(8), Coordinator.convertDpToPixel(8));
            img.setScaleType(ImageView.ScaleType.FIT_END);
            img.setImageDrawable(App.getContext().getResources().getDrawable(R.drawable.cross));
            img.setBackgroundColor(App.getColors(android.R.color.transparent));
            img.setColorFilter(App.getColors(R.color.black));
            img.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showDeleteDialog(vat);
                }
            });
            // The condition reduces to this: the cross is shown only when the app is not basic and
            // the user is a service account; otherwise it is gone.
            if (!(!PrefUtils.isBasic() ? PrefUtils.loggedUserIsServiceAccount() : false)) {
                img.setVisibility(View.GONE);
            }
            layout2.addView(img);
            mListView.addView(layout2);
        }
    }
    
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long atl)
    {
        // The clicked item is cast straight to VAT, so the adapter behind the view must hold VAT
        // objects.
        VAT vat = (VAT) parent.getItemAtPosition(position);
        showVATDialog(vat);
    }
    
    /**
     * Opens the VAT dialog for a fresh VAT. Saving it goes through the same create-or-update call
     * used for edits.
     */
    public void newVAT()
    {
        VAT vat = new VAT();
        showVATDialog(vat);
    }
    
    /**
     * Reads the state before toggling. Turning payer status on shows the list, and shows the add
     * button only to service accounts. Turning it off hides both and also clears the take-out VAT
     * preference and its check.
     */
    public void onVatPayer()
    {
        if (! mVatPayer.isChecked()) {
            mListView.setVisibility(View.VISIBLE);
            if (PrefUtils.loggedUserIsServiceAccount()) {
                mAdd.setVisibility(View.VISIBLE);
            }
            PrefUtils.setVatPayer(true);
            mVatPayer.setChecked(true);
        }
        else {
            mListView.setVisibility(View.GONE);
            mAdd.setVisibility(View.GONE);
            PrefUtils.setVatPayer(false);
            PrefUtils.setUseOutVat(false);
            mVatPayer.setChecked(false);
            mVatTakeOut.setChecked(false);
        }
    }
    
    /**
     * Shows the add or edit dialog for a VAT. A VAT whose name is null gets the add title, and any
     * other gets the edit title. On confirm, the trimmed name and the selected rate are written
     * into the same VAT object, which is then stored and the rows are rebuilt.
     */
    public void showVATDialog(final VAT vat)
    {
        final Activity activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        ScrollView scrollView = (ScrollView) inflater.inflate(R.layout.dialog_settings_vat, null);
        final EditText titleInput = (EditText) scrollView.findViewById(R.id.spinner_vat_name);
        titleInput.setText(vat.getName());
        final Spinner vatSpinner = (Spinner) scrollView.findViewById(R.id.spinner_vat_value);
        VATRatesSpinnerAdapter adapter = new VATRatesSpinnerAdapter(getActivity());
        vatSpinner.setAdapter(adapter);
        // The rate spinner starts at the position the adapter reports for this VAT.
        vatSpinner.setSelection(adapter.getVatPosition(vat));
        // The positive button gets a null listener here because its real handler is attached in
        // the show listener below.
        builder.setTitle(getString(vat.getName() == null ? R.string.settings_vat_add_title : R.string.settings_vat_edit_title)).setView(scrollView).setNegativeButton(getString(R.string.cancel), null).setPositiveButton(getString(R.string.personal_price_dialog_ok), null);
        final android.app.AlertDialog dialog = builder.create();
        // getButton returns the button only once the dialog is shown, so the click handler is
        // replaced inside onShow. Because it replaces the default handler, the dialog is dismissed
        // explicitly after saving.
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            public void onShow(DialogInterface dialogInterface)
            {
                android.widget.Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                        vat.setName(titleInput.getText().toString().trim());
                        // The selected spinner item's text is parsed as a decimal; text that is
                        // not a plain number makes the BigDecimal constructor throw
                        // NumberFormatException.
                        BigDecimal dec = new BigDecimal(vatSpinner.getSelectedItem().toString());
                        vat.setVat(dec);
                        List<VAT> lOptions = AppStorage.VATHandler.getAll();
                        vat.setIdTax(lOptions.size() + 1);
                        AppStorage.VATHandler.createOrUpdate(vat);
                        dialog.dismiss();
                        // Rebuilding after the save makes the new or edited rate show up in the
                        // list at once.
                        makeVat();
                    }
                });
            }
        });
        // Only the buttons can close the dialog; a tap outside it does nothing.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    
    /**
     * Resets the shared list to eight fixed ISO currency codes in a fixed order. Callers then
     * append the stored currencies that are not yet in it.
     */
    private void initializeCurrencySelection()
    {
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
    
    /**
     * Sets up the spinners, rate buttons and previews for the second and third currencies. It
     * builds new adapters on each call, so the pickers can call it again after a change.
     */
    private void initializeOtherCurrency()
    {
        // The personal app hides the second-currency section and returns early, leaving the
        // locales, rates, listeners and previews for both currencies unset.
        if (PrefUtils.isPersonal()) {
            mOtherCurrencyLayout.setVisibility(View.GONE);
            return;
        }
        // The third-currency section is visible only in the basic app, but it is still configured
        // below.
        if (! PrefUtils.isBasic()) {
            mOtherCurrencyLayout3.setVisibility(View.GONE);
        }
        
        mLocaleOther = new Locale(PrefUtils.getOtherCurrencyLanguage(), PrefUtils.getOtherCountry());
        // Currency.getInstance(Locale) throws IllegalArgumentException when the locale's country
        // is not a supported ISO 3166 code.
        Currency currencyOther = Currency.getInstance(mLocaleOther);
        
        mLocaleOther3 = new Locale(PrefUtils.getOtherCurrencyLanguageThird(), PrefUtils.getOtherCountryThird());
        Currency currencyOther3 = Currency.getInstance(mLocaleOther3);
        
        
        // The stored currencies are appended only if missing, so the list has no duplicates and
        // the fixed entries keep their positions.
        if (! mCurrencySelection.contains(currencyOther)) {
            mCurrencySelection.add(currencyOther);
        }
        if (! mCurrencySelection.contains(currencyOther3)) {
            mCurrencySelection.add(currencyOther3);
        }
        final CurrencySpinnerAdapter adapterOther = new CurrencySpinnerAdapter(getActivity());
        adapterOther.onlyThisCurrencies(mCurrencySelection);
        final CurrencySpinnerAdapter adapterOther3 = new CurrencySpinnerAdapter(getActivity());
        adapterOther3.onlyThisCurrencies(mCurrencySelection);
        mCountrySpinner2.setAdapter(adapterOther);
        mCountrySpinner3.setAdapter(adapterOther3);
        
        // The rates are loaded before the previews are drawn, because both render methods divide
        // by them.
        mRate = PrefUtils.getOtherCurrencyRate();
        mRate3 = PrefUtils.getOtherCurrencyRate3();
        mCountrySpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The picked currency is mapped back to a locale by the adapter, and both its
                // language and country are saved so the pair can be rebuilt on the next load.
                Currency pickedCurrency = (Currency) adapterOther.getItem(position);
                mLocaleOther = adapterOther.getLocale(pickedCurrency);
                PrefUtils.setOtherCurrencyLanguage(mLocaleOther.getLanguage());
                PrefUtils.setOtherCountry(mLocaleOther.getCountry());
                renderExampleOther();
            }
            
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        
        mCountrySpinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Same as the second-currency listener, but saved to the third-currency
                // preferences.
                Currency pickedCurrency = (Currency) adapterOther3.getItem(position);
                mLocaleOther3 = adapterOther3.getLocale(pickedCurrency);
                PrefUtils.setOtherCurrencyLanguageThird(mLocaleOther3.getLanguage());
                PrefUtils.setOtherCountryThird(mLocaleOther3.getCountry());
                renderExampleOther3();
            }
            
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        
        // true edits the second currency's rate and false edits the third.
        mCurrencyRateButton.setOnClickListener(view -> showOtherCurrencyRateDialog(true));
        mCurrencyRateButton3.setOnClickListener(view -> showOtherCurrencyRateDialog(false));
        
        // Selecting the stored currencies makes the listeners write the same language and country
        // back and redraw the previews.
        mCountrySpinner2.setSelection(adapterOther.getPosition(currencyOther));
        mCountrySpinner3.setSelection(adapterOther.getPosition(currencyOther3));
        // The previews are drawn directly as well, so they appear even before the spinner reports
        // a selection.
        renderExampleOther();
        renderExampleOther3();
    }
    
    /**
     * Builds the main-currency spinner from the stored language and country. It appends that
     * currency to the shared list when missing, and shows 100 and -100 formatted for that locale.
     */
    private void initializeMainCurrency()
    {
        Locale mLocale = new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry());
        
        Locale defLocale = new Locale("cs", "CZ");
        Currency currency = Currency.getInstance(mLocale);
        // Appending before the adapter is built ensures the stored currency has a position to
        // select.
        if (! mCurrencySelection.contains(currency)) {
            mCurrencySelection.add(currency);
        }
        
        final CurrencySpinnerAdapter adapter = new CurrencySpinnerAdapter(getActivity());
        adapter.onlyThisCurrencies(mCurrencySelection);
        mCountrySpinner1.setAdapter(adapter);
        // A selection saves the language and country and redraws the main preview; this preview
        // uses no exchange rate.
        mCountrySpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                Currency pickedCurrency = (Currency) adapter.getItem(pos);
                Locale selected = adapter.getLocale(pickedCurrency);
                PrefUtils.setMainCurrencyLanguage(selected.getLanguage());
                PrefUtils.setCountry(selected.getCountry());
                setExampleMain(selected);
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        // Selecting the stored currency fires the listener, which saves the same values again.
        mCountrySpinner1.setSelection(adapter.getPosition(currency));
        setExampleMain(mLocale);
    }
    
    /**
     * Wires the main-currency button to a picker dialog. Its adapter is not passed through
     * onlyThisCurrencies, unlike the spinners. A pick saves the currency, resets the shared list
     * and rebuilds the main spinner, so the picked currency is added to it.
     */
    private void initializeButton1()
    {
        final CurrencySpinnerAdapter adapter = new CurrencySpinnerAdapter(getActivity());
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.choose_currency);
        builder.setCancelable(true);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Currency pickedCurrency = (Currency) adapter.getItem(which);
                Locale selected = adapter.getLocale(pickedCurrency);
                PrefUtils.setMainCurrencyLanguage(selected.getLanguage());
                PrefUtils.setCountry(selected.getCountry());
                // The reset must come before initializeMainCurrency so the rebuilt spinner starts
                // from the fixed list plus the new pick.
                initializeCurrencySelection();
                initializeMainCurrency();
                setExampleMain(selected);
                dialog.dismiss();
            }
        });
        
        moreCurrenciesButton1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Builder.show creates and shows a new dialog on every click, so one builder
                // serves repeated use.
                builder.show();
                
            }
        });
    }
    
    /**
     * Wires pickers for the second and third currencies the same way as initializeButton1. Each
     * pick saves that currency's locale, resets the shared list and reruns
     * initializeOtherCurrency, which rebuilds both currency spinners.
     */
    private void initializeButton2()
    {
        final CurrencySpinnerAdapter adapter = new CurrencySpinnerAdapter(getActivity());
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.choose_currency);
        builder.setCancelable(true);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Currency pickedCurrency = (Currency) adapter.getItem(which);
                mLocaleOther = adapter.getLocale(pickedCurrency);
                PrefUtils.setOtherCurrencyLanguage(mLocaleOther.getLanguage());
                PrefUtils.setOtherCountry(mLocaleOther.getCountry());
                initializeCurrencySelection();
                // Rebuilding both spinners also brings back any stored currency of the other slot,
                // because initializeOtherCurrency appends both.
                initializeOtherCurrency();
                renderExampleOther();
                dialog.dismiss();
            }
        });
        
        moreCurrenciesButton2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                builder.show();
                
            }
        });
        
        // A separate adapter and builder serve the third currency and save to the third-currency
        // preferences.
        final CurrencySpinnerAdapter adapter3 = new CurrencySpinnerAdapter(getActivity());
        final AlertDialog.Builder builder3 = new AlertDialog.Builder(getActivity());
        builder3.setTitle(R.string.choose_currency);
        builder3.setCancelable(true);
        builder3.setAdapter(adapter3, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface arg0, int which)
            {
                Currency pickedCurrency = (Currency) adapter.getItem(which);
                mLocaleOther3 = adapter3.getLocale(pickedCurrency);
                PrefUtils.setOtherCurrencyLanguageThird(mLocaleOther3.getLanguage());
                PrefUtils.setOtherCountryThird(mLocaleOther3.getCountry());
                initializeCurrencySelection();
                initializeOtherCurrency();
                renderExampleOther3();
                arg0.dismiss();
            }
        });
        
        moreCurrenciesButton3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                builder3.show();
            }
        });
    }
    
    /**
     * Shows a one-line decimal input for an exchange rate; first selects mRate and the second
     * currency, and false selects mRate3 and the third. A valid positive value is saved and its
     * preview redrawn, and a value of zero or below is stored as 1.
     */
    private void showOtherCurrencyRateDialog(final boolean first)
    {
        final Context context = getActivity();
        final EditText input = new EditText(getActivity());
        input.setLines(1);
        input.setMaxLines(1);
        input.setRawInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The current rate is prefilled and fully selected, so typing replaces it.
        input.setText((first ? mRate : mRate3).toString());
        input.selectAll();
        // Declared final before it is assigned so the editor listener below can capture the dialog
        // and press its positive button.
        final Dialog dialog;
        
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.other_currency_title)).setView(input).setPositiveButton(getString(R.string.other_currency_ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                String string = input.getText().toString().trim();
                
                // Text that fails to parse shows a toast and returns, and the dialog's button
                // still closes it, so the old rate is kept.
                try {
                    Double.parseDouble(string);
                }
                catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), R.string.error_invalid_number_format, Toast.LENGTH_SHORT).show();
                    return;
                }
                BigDecimal newRate;
                if (input.getText().length() > 0) {
                    newRate = new BigDecimal(string);
                    // A zero or negative rate becomes 1, for example "-5" is stored as 1, so the
                    // previews never divide by zero.
                    if (newRate.doubleValue() <= 0) {
                        newRate = BigDecimal.ONE;
                    }
                }
                else {
                    newRate = mRate;
                }
                
                // Only the rate for the chosen currency is updated, saved and redrawn.
                if (first) {
                    mRate = newRate;
                    PrefUtils.setOtherCurrencyRate(mRate);
                    renderExampleOther();
                }
                else {
                    mRate3 = newRate;
                    PrefUtils.setOtherCurrencyRate3(mRate3);
                    renderExampleOther3();
                }
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Do nothing
            }
        });
        
        dialog = builder.create();
        input.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
            {
                boolean handled = false;
                // The keyboard's Done action hides the keyboard and then clicks the positive
                // button, so it follows the same validation and save path as a tap.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    
                    ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
                    handled = true;
                }
                return handled;
            }
        });
        dialog.show();
    }
    
    /**
     * Formats 100 and -100 in the given locale's currency format; these are written directly with
     * no rate or rounding.
     */
    private void setExampleMain(Locale newLocale)
    {
        NumberFormat nf = NumberFormat.getCurrencyInstance(newLocale);
        mTextPositiveMain.setText(nf.format(100.0D));
        mTextNegativeMain.setText(nf.format(-100.0D));
    }
    
    /**
     * Shows 100.0 divided by the second currency's rate at a fixed scale of two, using the
     * secondary rounding mode. For example, a rate of 25 gives 4.00 and a rate of 4 gives 25.00,
     * each formatted for mLocaleOther.
     */
    private void renderExampleOther()
    {
        NumberFormat nf = NumberFormat.getCurrencyInstance(mLocaleOther);
        // The scale stays at 2 whatever number of rounding digits is stored for this currency.
        mTextPositiveOther.setText(nf.format(new BigDecimal(NORMAL).divide(mRate, 2, PrefUtils.getRoundingModeSec())));
        mTextNegativeOther.setText(nf.format(new BigDecimal("-" + NORMAL).divide(mRate, 2, PrefUtils.getRoundingModeSec())));
    }
    
    /**
     * Same calculation as renderExampleOther, using the third currency's rate, locale and rounding
     * mode.
     */
    private void renderExampleOther3()
    {
        NumberFormat nf = NumberFormat.getCurrencyInstance(mLocaleOther3);
        mTextPositiveOther3.setText(nf.format(new BigDecimal(NORMAL).divide(mRate3, 2, PrefUtils.getRoundingModeThird())));
        mTextNegativeOther3.setText(nf.format(new BigDecimal("-" + NORMAL).divide(mRate3, 2, PrefUtils.getRoundingModeThird())));
    }
    
    /**
     * Refuses the delete with a toast when any price-list item points to this VAT's id; otherwise
     * it asks for confirmation, and on confirm deletes the VAT and rebuilds the rows.
     */
    private void showDeleteDialog(final VAT vat)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SettingsOldActivity.getContext());
        List<PriceListItem> plist = AppStorage.PriceListItemHandler.getAllItems(0);
        // A null item list skips the check and goes straight to the confirmation.
        if (plist != null) {
            for (PriceListItem pli : plist) {
                if (pli.getVatID() == vat.getId()) {
                    // Returning here means no dialog is built or shown for a VAT that is still in
                    // use.
                    Toast.makeText(SettingsOldActivity.getContext(), R.string.error_cannot_delete_vat, Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
        builder.setMessage(SettingsOldActivity.getContext().getString(R.string.settings_delete_question) + " " + vat.getName() + "?").setPositiveButton(SettingsOldActivity.getContext().getString(R.string.delete_short), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Deleting and then calling makeVat removes the row at once.
                AppStorage.VATHandler.delete(vat);
                makeVat();
            }
        }).setNegativeButton(SettingsOldActivity.getContext().getString(R.string.settings_delete_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }
}
