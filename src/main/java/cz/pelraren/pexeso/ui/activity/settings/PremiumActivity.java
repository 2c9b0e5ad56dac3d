package cz.pelraren.pexeso.ui.activity.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.PremiumSoftwareEntity;
import cz.pelraren.pexeso.core.service.gPayments.SkuDetails;
import cz.pelraren.pexeso.ui.fragment.settings.PremiumPreferenceFragment;
import cz.pelraren.pexeso.ui.view.AppCompatPreferenceActivity;

/**
 * Hosts the premium page. There is no in-app store here: no item has store details and every
 * purchase answers "not available", so nothing is bought or unlocked this way.
 */
public class PremiumActivity extends AppCompatPreferenceActivity {

    /**
     * Purchase chosen before this page opened; PremiumPreferenceFragment starts it on resume.
     */
    public static PremiumSoftwareEntity fromLogin;

    private static Context context;

    /**
     * This page while it lives, else the settings screen that hosts the premium page.
     */
    public static Context getContext() {
        return context != null ? context : SettingsOldActivity.getContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        if (getIntent().getStringExtra(EXTRA_SHOW_FRAGMENT) == null) {
            getIntent().putExtra(EXTRA_SHOW_FRAGMENT, PremiumPreferenceFragment.class.getName());
            getIntent().putExtra(EXTRA_NO_HEADERS, true);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        return PremiumPreferenceFragment.class.getName().equals(fragmentName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    /**
     * Store details of the item with this token; none without a store.
     */
    public static SkuDetails getPayment(String token) {
        return null;
    }

    /**
     * Starts the store purchase of the item with this token; without a store it is refused and
     * the item stays unpaid.
     */
    public static void signIn(String token, boolean subscription) {
        Toast.makeText(App.getContext(), R.string.store_not_available, Toast.LENGTH_LONG).show();
    }
}
