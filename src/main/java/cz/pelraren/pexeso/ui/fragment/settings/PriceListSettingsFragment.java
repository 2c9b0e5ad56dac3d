/*
 * Settings screen for the price list, with three jobs: raising every price by a percentage,
 * setting the half-serving price, and showing how many items have a special price. The percentage
 * entered in a dialog goes to makeNewPrice, which rewrites each item's price, the price text on
 * its group's screen buttons, and both the database and cache copies on a worker thread behind a
 * progress dialog. Static dialogs and fields are shared by every instance and by the static
 * helpers. They assume SettingsOldActivity.getContext() returns a SettingsOldActivity. A separate
 * export flow forces the export destination to the cloud, runs a quick database export on a
 * thread, then puts the previous destination back.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.ScreenEntity;
import cz.pelraren.pexeso.core.backup.ExportUtils;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.backup.AvailableBackupsResponse;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.Enum.Mode;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsExtendedActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsPriceListActivity;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class PriceListSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Indeterminate "wait" dialog for the export flow, created by makeProgress and closed by
     * dismistakeProgress; being static, only the latest dialog is reachable.
     */
    private static MaterialDialog progressDialog;
    /**
     * Export destination in force before onSimpleDialogPositiveClick switched it to CLOUD;
     * Export.run writes it back.
     */
    public static BackupPreferenceFragment.ExportDestination backup;
    /**
     * Type and description from the last positive dialog click, kept statically and exposed
     * through the static accessors at the end of the class.
     */
    private static String sType;
    private static String sDescription;
    /**
     * Set in onCreate; the static setNumberOfDisc needs it and does nothing visible until onCreate
     * has run.
     */
    private static Preference specialPref;
    private static final SimpleDateFormat DATETIME_FORMAT = new SimpleDateFormat("HH:mm, dd MMMM yyyy");
    ArrayAdapter<CharSequence> adapter;
    private static boolean done = false;
    private AsyncTask<Void, Void, AvailableBackupsResponse> mCurrentTask;
    private static MaterialDialog.Builder build;
    /**
     * Determinate dialog counting items processed by makeNewPrice.
     */
    private static MaterialDialog priceProgressDialog = null;

    /**
     * Builds and shows the dialog through runOnUiThread, so it can be called from any thread; the
     * dialog cannot be dismissed by the user, and only dismistakeProgress closes it.
     */
    public static void makeProgress() {
        ((SettingsOldActivity) SettingsOldActivity.getContext()).runOnUiThread(new Runnable() {
            public void run() {
                progressDialog = new MaterialDialog.Builder(SettingsOldActivity.getContext()).title(R.string.wait)
                        .progress(true, 0).canceledOnTouchOutside(false).cancelable(false).autoDismiss(false).show();
            }
        });
    }

    /**
     * Makes the dialog cancelable before dismissing and cancelling it; any exception, including a
     * null dialog when makeProgress never ran, is swallowed.
     */
    public static void dismistakeProgress() {
        try {
            progressDialog.setCancelable(true);
            progressDialog.dismiss();
            progressDialog.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * Keeps the summaries of the half-serving price and motto in step with stored values when this
     * listener is called with their keys.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (PrefUtils.HALF_SERVING_PRICE.equals(key)) {
            final Preference halfServingPrice = findPreference(key);
            // The stored value is a fraction shown as a percentage, e.g. 0.5 × 100 gives "50.0"
            // followed by the summary text.
            halfServingPrice
                    .setSummary(PrefUtils.getHalfServingPrice().multiply(new BigDecimal(100)).toString() + App.getStr(R.string.half_price_summary));
            halfServingPrice.setTitle(getString(R.string.preferences_half_serving_price));
        } else if (PrefUtils.MOTTO.equals(key)) {
            final Preference motto = findPreference(key);
            motto.setSummary(PrefUtils.getMotto());
        }
    }

    /**
     * Recounts items whose special price is on and writes the count into the special price title,
     * e.g. three such items give "… (3)". A null list counts as 0; any failure, such as
     * specialPref still being null, leaves the title as it was.
     */
    public static void setNumberOfDisc() {
        try {
            int pocet = 0;
            List<PriceListItem> all = AppStorage.PriceListItemHandler.getAll();

            if (all != null) {
                for (PriceListItem item : all) {
                    if (item.isSpecialPriceOn()) {
                        pocet++;
                    }
                }
            }
            specialPref.setTitle(App.getStr(R.string.preferences_item_special_price) + " (" + pocet + ")");
        } catch (Exception e) {

        }
    }

    /**
     * Builds the screen from XML and wires each preference; findPreference results are used
     * unchecked, so the keys must exist in prefs_pricelist_settings.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_pricelist_settings);
        // Action bar styling is best effort; a missing action bar or any other failure is ignored.
        try {
            getActivity().getActionBar().setIcon(R.drawable.new_0023);
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setTitle(Html.fromHtml("<font color=\"white\">" + getString(R.string.preferences_help_centre_title) + "</font>"));
            getActivity().getActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            getActivity().setTheme(R.style.PreferencesThemeOld);
            getActivity().setTheme(R.style.PreferencesThemeOldBlack);
        } catch (Exception e) {

        }
        final EditTextPreference halfServingPrice = (EditTextPreference) findPreference(PrefUtils.HALF_SERVING_PRICE);
        // Same ×100 display as onSharedPreferenceChanged.
        halfServingPrice.setSummary(PrefUtils.getHalfServingPrice().multiply(new BigDecimal(100)).toString() + App.getStr(R.string.half_price_summary));
        halfServingPrice.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Shows the newly entered number as typed, without the ×100 scaling; returning
                // true lets the preference store it.
                halfServingPrice.setSummary(new BigDecimal((String) newValue).toString() + App.getStr(R.string.half_price_summary));
                return true;
            }
        });

        // In shop mode the field stays visible but disabled; outside gastro mode it is removed
        // from the screen.
        if (PrefUtils.isShop()) {
            halfServingPrice.setEnabled(false);
        }
        if (!PrefUtils.isGastro()) {
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            preferenceScreen.removePreference(halfServingPrice);
        }

        // Opens a numeric input dialog whose value is the percentage passed to makeNewPrice.
        Preference myPref = (Preference) findPreference("pref_add_price");
        myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                build = new MaterialDialog.Builder(SettingsPriceListActivity.getContext()).inputType(InputType.TYPE_CLASS_NUMBER)
                        .title(R.string.put_price_up_title).input("%", null, false, new MaterialDialog.InputCallback() {
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                try {
                                    // Keeps only digits and dots, so "12,5" becomes "125" and
                                    // "5.5" stays "5.5"; an empty or malformed result makes
                                    // BigDecimal throw, which shows the ERROR toast.
                                    String correctNumber = input.toString().replaceAll("[^\\.0123456789]", "");
                                    BigDecimal priceUpSum = new BigDecimal(correctNumber);

                                    makeNewPrice(priceUpSum);
                                } catch (Exception e) {
                                    Toast.makeText(App.getContext(), "ERROR", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                build.show();
                return true;
            }
        });
        // Initial count of items with the special price on, worked out the same way as
        // setNumberOfDisc.
        specialPref = (Preference) findPreference(PrefUtils.SPECIAL_PRICE);
        {
            int pocet = 0;
            List<PriceListItem> all = AppStorage.PriceListItemHandler.getAll();

            if (all != null) {
                for (PriceListItem item : all) {
                    if (item.isSpecialPriceOn()) {
                        pocet++;
                    }
                }
            }
            specialPref.setTitle(getString(R.string.preferences_item_special_price) + " (" + pocet + ")");
        }

        specialPref.setSummary(R.string.special_price_summary);
        specialPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // In storage mode discounts are refused with a toast; otherwise the extended
                // settings activity opens in discount view mode.
                if (!PrefUtils.isStorage()) {
                    Intent intent = new Intent(getActivity(), SettingsExtendedActivity.class);
                    intent.putExtra("type", Mode.DISCOUNT_VIEW);
                    startActivity(intent);
                } else {
                    Toast.makeText(App.getContext(), R.string.preferences_pricelist_item_discount_when_storage, Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });
    }

    /**
     * Removes the padding of the fragment's parent list view and refreshes the discount count,
     * which may have changed in the discount screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        View v = getView();
        if (v != null) {
            View listView = (View) v.getParent();
            if (listView != null) {
                listView.setPadding(0, 0, 0, 0);
            }
        }
        setNumberOfDisc();

    }

    /**
     * Raises every eligible price by procenta percent. The dialog is built and shown on the
     * calling thread; the loop and all storage writes run on a new thread.
     */
    private void makeNewPrice(final BigDecimal procenta) {

        final List<PriceListItem> items = AppStorage.PriceListItemHandler.getAll();

        if (items != null) {

            // Progress maximum equals the item count; the dialog cannot be cancelled, so the run
            // cannot be stopped partway.
            priceProgressDialog = new MaterialDialog.Builder(SettingsOldActivity.getContext()).title(R.string.wait)
                    .progress(false, items.size(), true).cancelable(false).autoDismiss(false).canceledOnTouchOutside(false).build();

            priceProgressDialog.show();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Turns the percentage into a factor: 10 gives 10/100 = 0.1, then 1.1; a price
                    // of 50 becomes 55.0 before rounding.
                    BigDecimal divide = procenta.divide(new BigDecimal(100));
                    BigDecimal multi = divide.add(BigDecimal.ONE);
                    if (items != null) {
                        for (PriceListItem item : items) {
                            // Items priced on demand and items in group -7 keep their price.
                            if (!item.isPriceOnDemand() && item.getGroupID() != -7) {
                                // Rounds to the configured number of digits and mode, e.g. 55.0
                                // with 0 digits gives 55.
                                item.setPrice(item.getPrice().multiply(multi).setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode()));
                                // screen of the item's group
                                int id = item.getGroupID() + 20000;
                                ScreenEntity sc = MyCache.ScreenConfigHandler.getScreenn3(id);

                                if (sc != null) {
                                    List<PexesoButton> sBut = new ArrayList<PexesoButton>();

                                    // Buttons of visual type 6 that point at this item get the new
                                    // price text; every button, changed or not, goes into the list
                                    // written back for the screen.
                                    for (PexesoButton butt : sc.getButtonList()) {
                                        if (butt.getStyle().getDescribingPropertyId() == item.getId()
                                                && butt.getStyle().getButtonVisualType() == 6) {
                                            butt.getStyle().setRelativeText(BillingUtils.convert(item.getPrice()));
                                        }
                                        sBut.add(butt);
                                    }
                                    MyCache.ScreenConfigHandler.updateScreennForPriceUp(id, sBut);
                                }

                                // Writes the item to both the database and the cache so the two
                                // stay in agreement.
                                AppStorage.PriceListItemHandler.createOrUpdate(item);
                                AppCache.PriceListItemHandler.update(item);
                            }

                            // Runs for every item, skipped ones included, so the bar reaches the
                            // item count.
                            try {
                                priceProgressDialog.incrementProgress(1);
                            } catch (Exception e) {

                            }

                        }
                    }

                    // Closes the dialog after the loop from the worker thread.
                    done = true;
                    priceProgressDialog.setCancelable(true);
                    priceProgressDialog.dismiss();
                    priceProgressDialog.cancel();
                    done = false;

                    // When the new-button flag is set, InstallActivity is started afterwards.
                    if (PrefUtils.issNewButton()) {
                        ((SettingsOldActivity) SettingsOldActivity.getContext()).startActivity(new Intent(SettingsOldActivity.getContext(), InstallActivity.class));
                    }

                }
            }).start();
        }
    }

    /**
     * Starts a cloud export. Type and description are saved statically and the current destination
     * is saved in backup before CLOUD is forced. When offline only a toast is shown, and the
     * destination stays CLOUD, because Export.run is the only place that restores it.
     */
    public void onSimpleDialogPositiveClick(MaterialDialog dialog, String type, String description) {
        dialog.dismiss();
        sType = type;
        sDescription = description;
        SettingsOldActivity.setService(true);
        backup = PrefUtils.getExportDestination();
        PrefUtils.setExportDestination(BackupPreferenceFragment.ExportDestination.CLOUD);
        if (NetworkingUtils.isOffline()) {
            Toast.makeText(getActivity(), R.string.error_cannot_perform_action_offline, Toast.LENGTH_LONG).show();
        } else {
            PrefUtils.setTypeOfLastexport();
            makeProgress();
            new Export().start();
        }
    }

    public void onSimpleDialogNegativeClick(MaterialDialog dialog) {
        dialog.dismiss();
    }

    /**
     * Worker thread that runs the quick database export and records the monthly backup time on
     * success.
     */
    class Export extends Thread {

        @Override
        public void run() {
            try {

                ExportUtils.exportDBQuick();

                PrefUtils.setLastMonthlyBackupTime();

                toastMaker(App.getStr(R.string.export_successful));
                ((SettingsOldActivity) SettingsOldActivity.getContext()).runOnUiThread(new Runnable() {

                    public void run() {
                        dismistakeProgress();
                    }
                });
            } catch (Exception e) {
                // Failure toast includes the exception's message; the wait dialog is closed only
                // in the success branch.
                toastMaker(getString(R.string.export_failed) + " " + e.getLocalizedMessage());
            }

            // Runs after success or failure, restoring the destination saved in
            // onSimpleDialogPositiveClick.
            PrefUtils.setExportDestination(backup);
            super.run();
        }

    }

    /**
     * Posts a long toast through the activity's UI thread, so worker threads such as Export can
     * call it.
     */
    private static void toastMaker(final String hola) {

        ((SettingsOldActivity) SettingsOldActivity.getContext()).runOnUiThread(new Runnable() {

            public void run() {
                Toast.makeText(SettingsOldActivity.getContext(), hola, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Picks a dialog theme by API level: DeviceDefault from Ice Cream Sandwich, Holo from
     * Honeycomb, plain Theme_Dialog below; isLight chooses the light variant where one exists.
     */
    @SuppressLint("InlinedApi")
    private int getTheme(boolean isLight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return (isLight ? android.R.style.Theme_DeviceDefault_Light_Dialog : android.R.style.Theme_DeviceDefault_Dialog);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return (isLight ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog);
        }

        return (android.R.style.Theme_Dialog);
    }

    /**
     * Static, so every instance and caller sees the same value.
     */
    public static String getsType() {
        return sType;
    }

    public static void setsType(String sType) {
        PriceListSettingsFragment.sType = sType;
    }

    public static String getsDescription() {
        return sDescription;
    }

    public static void setsDescription(String sDescription) {
        PriceListSettingsFragment.sDescription = sDescription;
    }

}
