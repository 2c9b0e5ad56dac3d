/*
 * Drives the first run and the licence gate under Robolectric with a paused main looper.
 * InstallActivity forwards to InstallStepperActivity, whose app-type step stores the chosen type
 * through PrefUtils and whose licence step posts the registration to the local CloudServer whose
 * URL Support.url puts into the host system properties. Each test starts from Support.reset, which
 * empties preferences, PrefUtils' cached statics and AppStorage, and ends with Support.release,
 * which clears those properties. The other tests move stored timestamps back by whole days to
 * cross the licence time limits, and seed VAT rows for the migration that InstallActivity runs at
 * start.
 */
package cz.pelraren.pexeso.install;

import static cz.pelraren.pexeso.install.Support.idle;
import static cz.pelraren.pexeso.install.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.pexeso.ui.activity.install.InstallStepperActivity;
import cz.pelraren.pexeso.ui.fragment.install.LicenceKeyFragment;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.repo.Preferences;

/**
 * First run: the wizard stores the app type, sends the registration to the licence stand-in, which
 * refuses it, and the launcher keeps opening the wizard. The licence gate's key, trial and offline
 * rules; the VAT migration the start runs.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InstallWizardTest {

    /**
     * Base URL of the local server; the first test reads its request log from it.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        // Support.url starts the server only on its first call but sets the host properties on
        // every call, so each test gets them again after the previous tearDown cleared them.
        server = Support.url();
        Support.reset();
    }

    @After
    public void tearDown() {
        // Clearing the host properties leaves the next test to set them through Support.url.
        Support.release();
    }

    @Test
    public void wizardStoresAppTypeAndRefusedRegistrationKeepsTheAppLocked() throws Exception {
        // With no licence key stored, the launcher starts the wizard; setup runs the activity
        // through resume, and getNextStartedActivity hands back the intent it started.
        InstallActivity launcher = Robolectric.buildActivity(InstallActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // Building the wizard from the captured intent gives it whatever extras the launcher put
        // there.
        InstallStepperActivity wizard = Robolectric.buildActivity(InstallStepperActivity.class, next).setup().get();
        // In PAUSED mode, work posted to the main looper runs only when idled, so the wizard's
        // fragments exist only after this.
        idle();

        ((RadioButton) wizard.findViewById(AppType.SHOP.ordinal() + 1)).performClick();
        // The Next button is found by its visible text, read from the same string resource the app
        // uses, through the tree search in button().
        button(wizard.getWindow().getDecorView(), wizard.getString(cz.pelraren.pexeso.R.string.next)).performClick();
        idle();
        // isAppType returns the stored type as its name string, so it reads "SHOP" right after the
        // step.
        assertEquals("SHOP", PrefUtils.isAppType());

        LicenceKeyFragment.getJmeno().setText("Jan Novák");
        LicenceKeyFragment.getEmail().setText("jan@obchod.example");
        LicenceKeyFragment.getTel().setText("777123456");
        // Pressing Done sends the registration with the three fields filled in above; the reply
        // comes back on another thread, hence waitFor instead of a single idle.
        button(wizard.getWindow().getDecorView(), wizard.getString(cz.pelraren.pexeso.R.string.done)).performClick();
        // the stand-in's refusal is shown
        waitFor(() -> "refused".equals(ShadowToast.getTextOfLatestToast()));
        // The server's request log holds one line per request, so this checks that the
        // registration reached it as a POST.
        assertTrue(Support.kept(server).contains("POST /addlicence.php"));
        // A refused registration leaves no key stored.
        assertNull(PrefUtils.getLicenceKey());
        // A second launcher started after the refusal still routes to the wizard, because the key
        // is still missing.
        InstallActivity again = Robolectric.buildActivity(InstallActivity.class).setup().get();
        assertEquals(InstallStepperActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** The gate reads the key PrefUtils writes; a trial older than 30 days expires, a newer one runs. */
    @Test
    public void licenceGateKeyAndTrialRules() {
        // Preferences wraps the default SharedPreferences, which reset has just emptied.
        Preferences preferences = new Preferences(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        // With nothing stored, the first value emitted pairs FALSE in its first component.
        assertEquals(Boolean.FALSE, preferences.getObserveLicenseExpiration().blockingFirst().getFirst());

        // a made-up key string, read back only; no licence check runs here
        PrefUtils.setLicenceKey("made-up");
        // Preferences reads the key PrefUtils wrote, so both use the same store and storage key.
        assertEquals("made-up", preferences.getLicenseKey());
        preferences = new Preferences(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        // With a key and no trial start stored, the module counts as unlimited.
        assertTrue(PrefUtils.getModulUnlimited());

        // Milliseconds per day, 86,400,000; the 24L keeps the arithmetic in long, because 31 days
        // is 2,678,400,000 ms, which is past Integer.MAX_VALUE (2,147,483,647).
        long day = 24L * 60 * 60 * 1000;
        // A trial start 31 days back is past the 30-day trial.
        preferences.setTrialStartTimestamp(System.currentTimeMillis() - 31 * day);
        assertFalse(PrefUtils.getModulUnlimited());
        // skip(1) passes over the first emitted pair and asserts that the next one reports the
        // trial as expired.
        assertEquals(Boolean.TRUE, preferences.getObserveLicenseExpiration().skip(1).blockingFirst().getSecond());
        // At 29 days back the trial is inside its 30 days, so a fresh subscription's first pair
        // reports it as not expired.
        preferences.setTrialStartTimestamp(System.currentTimeMillis() - 29 * day);
        assertEquals(Boolean.FALSE, preferences.getObserveLicenseExpiration().blockingFirst().getSecond());

        // the licence sync's check time is the start gate's "last check": a year offline stops the start
        preferences.setLicenseSuccessfulCheckTimestamp(System.currentTimeMillis() - 366 * day);
        // 366 days since the last successful check is over a year, so the start gate fails.
        assertFalse(PrefUtils.wasInternetInLessThanYear());
        assertTrue(preferences.getObserveLicenseOffline().blockingFirst());
        // At 364 days back the last check falls within the year again.
        preferences.setLicenseSuccessfulCheckTimestamp(System.currentTimeMillis() - 364 * day);
        assertTrue(PrefUtils.wasInternetInLessThanYear());

        // Without a start timestamp stored, the pricelist module trial is not expired.
        assertFalse(preferences.isModulePricelistTrialExpired());
        // The pricelist trial follows the same 30-day rule: 31 days back expires it, and 29 days
        // back below does not.
        preferences.setModulePricelistTrialStartTimestamp(System.currentTimeMillis() - 31 * day);
        assertTrue(preferences.isModulePricelistTrialExpired());
        preferences.setModulePricelistTrialStartTimestamp(System.currentTimeMillis() - 29 * day);
        // the licence sync's check time is the start gate's "last check": a year offline stops the start
        preferences.setLicenseSuccessfulCheckTimestamp(System.currentTimeMillis() - 366 * day);
        assertFalse(PrefUtils.wasInternetInLessThanYear());
        assertTrue(preferences.getObserveLicenseOffline().blockingFirst());
        preferences.setLicenseSuccessfulCheckTimestamp(System.currentTimeMillis() - 364 * day);
        assertTrue(PrefUtils.wasInternetInLessThanYear());

        // With the pricelist trial start at 29 days back, the module trial reads as not expired.
        assertFalse(preferences.isModulePricelistTrialExpired());
    }

    /** The start migrates VATs of older installs (one per app type, "10.0") to one VAT per rate; items follow. */
    @Test
    public void startMigratesVatsToOnePerRate() throws Exception {
        // VAT rows go straight through the DAO, as an older install would have stored them.
        Dao<VAT, Integer> vats = AppStorage.get().getVATDao();
        // Two rows share rate 21 under different names, and one has rate "10.0" while another has
        // "10", so the migration must merge them.
        VAT shop21 = vat(vats, "DPH 21 %", "21");
        vat(vats, "21 %", "21");
        // new BigDecimal("10.0") keeps scale 1 and prints "10.0", so it stays a distinct string
        // from "10" until the migration rewrites it.
        VAT old10 = vat(vats, "10.0", "10.0");
        vat(vats, "10 %", "10");
        // The item points its two VAT ids at rows that are about to be merged, so the migration
        // must repoint them.
        PriceListItem item = new PriceListItem();
        item.setNameOnBill("Rohlík");
        item.setPrice(BigDecimal.ONE);
        item.setVatID(shop21.getId());
        item.setVatOutID(old10.getId());
        AppStorage.PriceListItemHandler.create(item);

        // Starting the launcher runs the migration, which is not done when setup returns, so the
        // test polls for the flag the migration sets.
        Robolectric.buildActivity(InstallActivity.class).setup();
        Preferences preferences = new Preferences(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        // waitFor polls up to 150 times at 100 ms, about 15 seconds, idling the looper each time.
        waitFor(preferences::getWithoutAppTypeVatAdded);

        List<String> rates = new ArrayList<>();
        // Comparing the rates as strings makes scale count: a leftover "10.0" row would show up as
        // an extra entry.
        for (VAT vat : vats.queryForAll()) rates.add(vat.getVat().toString());
        Collections.sort(rates);
        // Exactly five entries after seeding 21, 21, 10.0 and 10: one row per rate, with 0, 12 and
        // 15 added by the start.
        assertEquals(Arrays.asList("0", "10", "12", "15", "21"), rates);
        // The item is read back from the database because the migration changed the stored row,
        // not this object.
        PriceListItem migrated = AppStorage.PriceListItemHandler.getItem(item.getId());
        assertEquals("21", vats.queryForId(migrated.getVatID()).getVat().toString());
        // The outgoing VAT moved from the "10.0" row to the single row with rate 10.
        assertEquals("10", vats.queryForId(migrated.getVatOutID()).getVat().toString());
    }

    /**
     * Returns the same object passed to create, whose id the test then reads.
     */
    private static VAT vat(Dao<VAT, Integer> vats, String name, String rate) throws Exception {
        VAT vat = new VAT();
        vat.setName(name);
        vat.setVat(new BigDecimal(rate));
        vats.create(vat);
        return vat;
    }

    /**
     * Searches depth first and returns the first Button whose text equals the given text, or null;
     * contentEquals compares the String with the CharSequence that getText returns.
     */
    static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
