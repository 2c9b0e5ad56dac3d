/*
 * Builds the legacy settings screen as a PreferenceActivity. onBuildHeaders loads one of two
 * header XML sets depending on PrefUtils.isBasic, then removes headers according to the app mode,
 * whether the screen was opened from the login fragment, and the logged-in user's role, permission
 * flags and storage flag. isValidFragment lists the fragment classes the activity may host,
 * whether or not their header is shown. A static context field is set to the current instance in
 * onCreate, onBuildHeaders and onResume, and getContext returns it. onResume closes the screen
 * when PexesoActivity.isFromSettings is set, and onStop saves preferences when
 * PrefUtils.isFireStore is true.
 */
package cz.pelraren.pexeso.ui.activity.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.text.Html;
import android.view.MenuItem;
import android.widget.Toast;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.utils.Utils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.fragment.settings.AirportVHFragment;
import cz.pelraren.pexeso.ui.fragment.settings.ApplicationPreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.BarcodeScannerPreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.CalculaterStatFragment;
import cz.pelraren.pexeso.ui.fragment.settings.CenterOfHelpFragment;
import cz.pelraren.pexeso.ui.fragment.settings.CentralCounterPreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.ContactPreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.CreditFragment;
import cz.pelraren.pexeso.ui.fragment.settings.CurrencyPreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.CustomerDisplay;
import cz.pelraren.pexeso.ui.fragment.settings.CustomersPreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.CyberDogSettingsFragment;
import cz.pelraren.pexeso.ui.fragment.settings.DamejidloPreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.DatabasePreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.DisplayHdmiSettings;
import cz.pelraren.pexeso.ui.fragment.settings.EdokladPreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.JACSettingPreferences;
import cz.pelraren.pexeso.ui.fragment.settings.LicenseDetailFragment;
import cz.pelraren.pexeso.ui.fragment.settings.MWaiterPreferences;
import cz.pelraren.pexeso.ui.fragment.settings.ModulsPreferences;
import cz.pelraren.pexeso.ui.fragment.settings.OrdersPaymentPreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.PaymentTerminalFragment;
import cz.pelraren.pexeso.ui.fragment.settings.PremiumPreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.PrevioSettingFragment;
import cz.pelraren.pexeso.ui.fragment.settings.PriceListItemSettingsFragment;
import cz.pelraren.pexeso.ui.fragment.settings.PriceListSettingsFragment;
import cz.pelraren.pexeso.ui.fragment.settings.PrintPreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.QerkoPreference;
import cz.pelraren.pexeso.ui.fragment.settings.ReservationsPreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.ScalePreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.SetPriceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.StatsPreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.StorageLocalFragment;
import cz.pelraren.pexeso.ui.fragment.settings.StoragePreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.SupportPreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.VivaWalletSetupFragment;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;

import java.util.List;

public class SettingsOldActivity  extends PreferenceActivity {

   private static final String TAG = SettingsOldActivity.class.getSimpleName();


   /**
    * Static, so the flag outlives any single activity instance; being private, it is read and
    * written only through isChanges and setChanges.
    */
   private static boolean changes = false;

   /**
    * Public as well as exposed through isService/setService, so other classes may write it either
    * way.
    */
   public static boolean service = false;

   /**
    * Holds the most recently created or resumed instance; getContext fills it when it is still
    * null.
    */
   public static Context context;




    public static boolean isChanges() {
        return changes;
    }

    public static void setChanges(boolean changes) {
        SettingsOldActivity.changes = changes;
    }







    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // savedInstanceState is null on a first launch and non-null when the activity is
        // recreated, which the log line shows.
        Logger.log(TAG + " lifecycle", "-- onCreate(" + savedInstanceState + ") --");

        // A failure in the superclass setup is only printed, so the context assignment below still
        // runs.
        try{
            super.onCreate(savedInstanceState);
        } catch (Exception e){
            e.printStackTrace();
        }

        context = this;


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request codes 0 and 22 are handled; any other code falls through and does nothing.
        switch (requestCode) {
            case 0: {
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, is treated the same as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The shared pair stores the product id at index 0 and the vendor id at index
                    // 1; both are parsed as decimal ints, so non-numeric text makes
                    // Integer.parseInt throw here.
                    PrefUtils.setVendorId(Integer.parseInt(PrintPreferenceFragment.usbIdPair[1]));
                    PrefUtils.setProductID(Integer.parseInt(PrintPreferenceFragment.usbIdPair[0]));
                    Toast.makeText(App.getContext(), R.string.permission_garanted, Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(App.getContext(), "Permission denied to used USB Printer", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            // The export for CSOB runs only after the permission is granted; a denial shows a
            // toast and exports nothing.
            case 22: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SupportPreferenceFragment.makeExportForCSOB();
                } else {
                    Toast.makeText(App.getContext(), "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }


    @Override
    public void onBuildHeaders(List<Header> target) {


            // Every removal below works on whichever header list is loaded here, and removing a
            // class absent from that XML has no effect.
            if (PrefUtils.isBasic()) {
                loadHeadersFromResource(R.xml.preference_header_basic, target);

            } else {
                loadHeadersFromResource(R.xml.preference_headers_cz, target);
            }

        // Any failure while styling the action bar, such as there being no action bar, is ignored,
        // so header pruning still runs.
        try
        {

            getActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            getActionBar().setDisplayHomeAsUpEnabled(true);

            Drawable upArrow = (Drawable) this.getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            // The up arrow gets 15 pixels of inset on the left and on the right and none at the
            // top or bottom.
            InsetDrawable insetBackground = new InsetDrawable(upArrow, 15, 0, 15, 0);
            getActionBar().setHomeAsUpIndicator(insetBackground);
        }
        catch(Exception ex) {}

        context = this;

        // Personal mode hides five headers regardless of where the screen was opened from or who
        // is logged in.
        if (PrefUtils.isPersonal()) {
            removeFromHeaders(target, PrintPreferenceFragment.class.getName());
            removeFromHeaders(target, OrdersPaymentPreferenceFragment.class.getName());
            removeFromHeaders(target, StatsPreferenceFragment.class.getName());
            removeFromHeaders(target, CustomersPreferenceFragment.class.getName());
            removeFromHeaders(target, CentralCounterPreferenceFragment.class.getName());
        }

        // The reservations header is shown only in gastro mode.
        if (!PrefUtils.isGastro()){
            removeFromHeaders(target, ReservationsPreferenceFragment.class.getName());
        }

        if (!PrefUtils.isJacShow()){
            removeFromHeaders(target, JACSettingPreferences.class.getName());
        }

        // SETTINGS are opened from Login Fragment
        if (1 == getIntent().getIntExtra("from_login_fragment", 0)) {
            // This branch runs when the intent extra equals 1; when the extra is absent it
            // defaults to 0 and the else branch applies the user-based pruning.
            // BackupSettingsActivity is matched through its header's intent component, not through
            // a fragment name.
            removeFromHeaders(target, OrdersPaymentPreferenceFragment.class.getName());
            removeFromHeaders(target, PriceListItemSettingsFragment.class.getName());
            removeFromHeaders(target, StatsPreferenceFragment.class.getName());
            removeFromHeaders(target, BackupSettingsActivity.class.getName());
            removeFromHeaders(target, DatabasePreferenceFragment.class.getName());
            removeFromHeaders(target, StoragePreferenceFragment.class.getName());
        } else{
            // The BASIC app type hides the local storage header, which the isStorage check below
            // may also remove.
            if (PrefUtils.getAppType() == AppType.BASIC){
                removeFromHeaders(target, StorageLocalFragment.class.getName());
            }

            // MC mode hides the stats and storage headers.
            if (PrefUtils.isMC()){
                removeFromHeaders(target, StatsPreferenceFragment.class.getName());
                removeFromHeaders(target, StoragePreferenceFragment.class.getName());
            }

            // With no logged-in user, the role, permission and storage checks are all skipped and
            // those headers stay.
            User user = PrefUtils.getLoggedUser();
            if (user != null) {
                // Only owners and service users keep these headers; if the role cannot be read, they are hidden too
                boolean privileged;
                try {
                    privileged = user.getRole().equals(User.UserRole.OWNER)
                            || user.getRole().equals(User.UserRole.SERVICE);
                } catch (Exception e) {
                    privileged = false;
                }
                if (!privileged) {
                    // The removals are wrapped so that an exception in one of them does not stop
                    // the rest of the header building.
                    try {
                        removeFromHeaders(target, CustomersPreferenceFragment.class.getName());
                        removeFromHeaders(target, CentralCounterPreferenceFragment.class.getName());
                        removeFromHeaders(target, StoragePreferenceFragment.class.getName());
                    } catch (Exception e) {
                    }
                }

                // This header is removed by its title string resource, through
                // removeFromHeadersActivity, rather than by class name.
                if (!user.getPerm(1)) {
                    try {
                        removeFromHeadersActivity(target, R.string.preferences_items);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!user.getPerm(6)) {
                    try {
                        removeFromHeaders(target, CalculaterStatFragment.class.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                 if (!user.getPerm(7)) {
                    try {
                        removeFromHeaders(target, PrintPreferenceFragment.class.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // If the BASIC check above already removed this header, the search finds nothing
                // and the list stays unchanged.
                if (!user.isStorage()) {
                    removeFromHeaders(target, StorageLocalFragment.class.getName());
                }
            }

            // The MWaiter header is hidden unless isMWaiterShow is true, and this check is reached
            // only when the screen was not opened from login.
            if (!PrefUtils.isMWaiterShow()){
                removeFromHeaders(target, MWaiterPreferences.class.getName());
            }

            // Runs only on the non-login path; onResume separately calls moveStats(false) each
            // time the screen returns.
            AppStorage.BillItemOldHandler.moveStatsAsy(false);
        }


    }

    /**
     * Removes the first header whose fragment, or the activity its intent opens, matches
     * className; a missing class leaves the list unchanged.
     */
    private void removeFromHeaders(List<Header> targets, String className) {
        // The break right after removal matters: removing an element inside a for-each and then
        // continuing would throw ConcurrentModificationException on iterator-checked lists such as
        // ArrayList.
        for (Header header : targets) {
            if (className.equals(header.fragment) || (header.intent != null && header.intent.getComponent() != null
                    && className.equals(header.intent.getComponent().getClassName()))) {
                try {
                    targets.remove(header);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Compares the int with each header's titleRes, so the caller must pass a string resource id
     * such as R.string.preferences_items; only the first match is removed, and the loop breaks for
     * the same iteration reason as removeFromHeaders.
     */
    private void removeFromHeadersActivity(List<Header> targets, int className) {
        for (Header header : targets) {
            if (className == header.titleRes) {
                targets.remove(header);
                break;
            }
        }
    }

    /**
     * PreferenceActivity opens only fragments listed here, so a new settings fragment must be
     * added both here and to the header XML. Only android.app fragments can be hosted here; the
     * backup page and the database editors have their own activities.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {

        // Any name not in this chain returns false. Hiding a header in onBuildHeaders does not
        // take its fragment off this list.
        return ApplicationPreferenceFragment.class.getName().equals(fragmentName)
                || CurrencyPreferenceFragment.class.getName().equals(fragmentName)
                || StatsPreferenceFragment.class.getName().equals(fragmentName)
                || OrdersPaymentPreferenceFragment.class.getName().equals(fragmentName)
                || PrintPreferenceFragment.class.getName().equals(fragmentName)
                || SupportPreferenceFragment.class.getName().equals(fragmentName)
                || PriceListSettingsFragment.class.getName().equals(fragmentName)
                || PriceListItemSettingsFragment.class.getName().equals(fragmentName)
                || DatabasePreferenceFragment.class.getName().equals(fragmentName)
                || CustomersPreferenceFragment.class.getName().equals(fragmentName)
                || StoragePreferenceFragment.class.getName().equals(fragmentName)
                || CenterOfHelpFragment.class.getName().equals(fragmentName)
                || LicenseDetailFragment.class.getName().equals(fragmentName)
                || PremiumPreferenceFragment.class.getName().equals(fragmentName)
                || SetPriceFragment.class.getName().equals(fragmentName)
                || StorageLocalFragment.class.getName().equals(fragmentName)
                || ContactPreferenceFragment.class.getName().equals(fragmentName)
                || CalculaterStatFragment.class.getName().equals(fragmentName)
                || CentralCounterPreferenceFragment.class.getName().equals(fragmentName)
                || CustomerDisplay.class.getName().equals(fragmentName)
                || JACSettingPreferences.class.getName().equals(fragmentName)
                || MWaiterPreferences.class.getName().equals(fragmentName)
                || VivaWalletSetupFragment.class.getName().equals(fragmentName)
                || DamejidloPreferenceFragment.class.getName().equals(fragmentName)
                || AirportVHFragment.class.getName().equals(fragmentName)
                || QerkoPreference.class.getName().equals(fragmentName)
                || PrevioSettingFragment.class.getName().equals(fragmentName)
                || ModulsPreferences.class.getName().equals(fragmentName)
                || CyberDogSettingsFragment.class.getName().equals(fragmentName)
                || ReservationsPreferenceFragment.class.getName().equals(fragmentName)
                || CreditFragment.class.getName().equals(fragmentName)
                || EdokladPreferenceFragment.class.getName().equals(fragmentName)
                || PaymentTerminalFragment.class.getName().equals(fragmentName)
                || DisplayHdmiSettings.class.getName().equals(fragmentName)
                || ScalePreferenceFragment.class.getName().equals(fragmentName)
                || BarcodeScannerPreferenceFragment.class.getName().equals(fragmentName)
                ;
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, including the home-as-up arrow, acts as Back; returning true marks the
        // selection as handled.
        onBackPressed();
        return true;
    }

    public static Context getContext(){
       // When no instance has stored itself yet, a new SettingsOldActivity object is constructed
       // and returned through getmContext.
       if (context == null){
           context = new SettingsOldActivity().getmContext();
       }
       return context;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // finish() only schedules closing, so the remaining steps of onResume still run in this
        // call.
        if (PexesoActivity.isFromSettings) {
            finish();
        }

        Utils.changeLocation();


        // Called on every resume, in addition to the moveStatsAsy call made while headers are
        // built outside the login path.
        AppStorage.BillItemOldHandler.moveStats(false);

        // Set again here so the static reference points to this instance after returning from
        // another screen.
        context = this;
        try
        {
            getActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            getActionBar().setDisplayHomeAsUpEnabled(true);
            // The title is wrapped in an HTML font tag so the app name is drawn in white on the
            // tool_bar background.
            getActionBar().setTitle(Html.fromHtml("<font color=\"white\">"  + getString(R.string.app_name) + "</font>"));

            Drawable upArrow = (Drawable) this.getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            InsetDrawable insetBackground = new InsetDrawable(upArrow, 15, 0, 15, 0);


            getActionBar().setHomeAsUpIndicator(insetBackground);
        }
        catch(Exception ex) {}
    }



    /**
     * Returns this instance; getContext uses it when the static field is empty.
     */
    private Context getmContext() {
        return this;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Preferences are saved on stop only in FireStore mode; otherwise nothing is persisted
        // here.
        if (PrefUtils.isFireStore()){
            PrefUtils.savePreferences();
        }

    }

    public static boolean isService() {
        return service;
    }

    public static void setService(boolean service) {
        SettingsOldActivity.service = service;
    }
}
