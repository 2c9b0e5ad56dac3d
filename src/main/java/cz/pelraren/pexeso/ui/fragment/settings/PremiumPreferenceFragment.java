/*
 * Builds a premium add-ons settings screen from a custom layout. The layout holds a toolbar, a
 * button that opens a product page with the hardware id appended, and a horizontal RecyclerView
 * filled from a fixed list of three add-ons; the preferences from R.xml.prefs_premium open shop or
 * contact pages in the browser. The RecyclerView lives in a static field, so the static
 * makeAdapter can rebuild the list from outside once onCreateView has set it. onResume runs the
 * purchase flow once for an item handed over in PremiumActivity.fromLogin. API results return
 * through onAPICallRespond, which records a cd-key outcome with PrefUtils.setCdkey and then
 * finishes the task on the shared static manager.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.PremiumSoftwareEntity;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.cdKeyEntity;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.CdkeyRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.UnLockModuleRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.pexeso.ui.activity.settings.PremiumActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.pexeso.ui.adapter.PremiumSoftwareAdapter;
import cz.pelraren.pexeso.ui.view.AppCompatPreferenceActivity;
import cz.pelraren.shared.Logger;

import java.util.ArrayList;
import java.util.List;

public class PremiumPreferenceFragment extends PreferenceFragment implements APICallListener, PremiumSoftwareAdapter.PremiumSoftwareAdapterLisener {

    /**
     * Shared by all instances and replaced on each unlockModul call; onAPICallRespond calls
     * finishTask on whichever manager it holds at that moment.
     */
    protected static APICallManager mAPICallManager;
    /**
     * Static so makeAdapter can reach it without an instance; it stays null until onCreateView
     * finds the view, and makeAdapter does nothing while it is null.
     */
    private static RecyclerView listSoft;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            getActivity().setTheme(R.style.PreferencesThemeDummy);
            // Inflated with a null parent, so the root's XML layout params are not applied against
            // a container.
            View root = inflater.inflate(R.layout.premium_dummy_fragment, null);

            if (root != null) {
                try {
                    // If the host is not an AppCompatPreferenceActivity, or the toolbar or action
                    // bar is missing, the exception is swallowed and only the toolbar setup is
                    // skipped.
                    AppCompatPreferenceActivity activity = (AppCompatPreferenceActivity) getActivity();
                    Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
                    activity.setSupportActionBar(toolbar);
                    ActionBar actionBar = activity.getSupportActionBar();
                    actionBar.setHomeButtonEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setDisplayUseLogoEnabled(true);
                    actionBar.setIcon(R.drawable.central_pokladna_bila);
                    actionBar.setTitle(R.string.cp);
                } catch (Exception ignore) {

                }
            }


            try {
                // A missing button view makes setOnClickListener throw a NullPointerException,
                // which is caught, leaving the screen without that click handler.
                LinearLayout bt = (LinearLayout) root.findViewById(R.id.button);
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The hardware id is concatenated into the query string as is, without
                            // URL encoding.
                            String url = "http://www.vendor-one.example/pokladni-software/pobockovy-pokladni-system-pexeso/?hwid=" + PrefUtils.getFakeHwid();
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            startActivity(i);
                        } catch (Exception e) {
                            Logger.log(e);
                        }
                    }
                });
            } catch (Exception ignore) {

            }

            try {
                listSoft = (RecyclerView) root.findViewById(R.id.recycleview_soft);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Must run after listSoft is assigned; if the RecyclerView is not found, listSoft
            // stays null and the list is simply not filled.
            makeAdapter();

            return root;
        } catch (Exception e) {
            e.printStackTrace();
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    /**
     * Rebuilds the whole list and installs a fresh adapter on every call, so it can be used to
     * refresh the active flags after preferences change.
     */
    public static void makeAdapter() {
        if (listSoft != null) {
            List<PremiumSoftwareEntity> key2 = makeListPremiumSoft();
            // makeListPremiumSoft returns null when building an entry throws; an empty list keeps
            // the adapter from receiving null.
            if (key2 == null) {
                key2 = new ArrayList<>();
            }

            // The layout manager's context comes from PexesoActivity.getRunningInstance(), not
            // from this fragment's activity.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(PexesoActivity.getRunningInstance(), LinearLayoutManager.HORIZONTAL, false);
            listSoft.setLayoutManager(layoutManager);
            listSoft.setAdapter(new PremiumSoftwareAdapter(key2));
        }
    }


    @Override
    public void onResume() {
        if (getView() != null) {
            // Clears the padding of the container that hosts this fragment's view so the custom
            // layout reaches its edges.
            View parent = (View) getView().getParent();
            if (parent != null) {
                parent.setPadding(0, 0, 0, 0);
            }
        }
        super.onResume();
        // One-shot handoff: the item is passed to buy and then cleared, so the next resume does
        // not start the purchase again.
        if (PremiumActivity.fromLogin != null) {
            buy(PremiumActivity.fromLogin, null, null);
            PremiumActivity.fromLogin = null;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be loaded before findPreference; a key missing from the XML would make
        // the listener calls below throw in onCreate.
        addPreferencesFromResource(R.xml.prefs_premium);


        // Returning true marks the click as handled, so no further default handling runs for this
        // preference.
        Preference btnMasterBillName = (Preference) findPreference("pref_premium_barcode");
        btnMasterBillName.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://shop.vendor-two.example/index.php?id_category=11&controller=category"));
                startActivity(i);
                return true;
            }
        });

        Preference pref2 = (Preference) findPreference("pref_premium_printers");
        pref2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://shop.vendor-two.example/index.php?id_category=11&controller=category"));
                startActivity(i);
                return true;
            }
        });

        Preference pref3 = (Preference) findPreference("pref_premium_email");
        pref3.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.vendor-three.example/kontakt#kotva-napiste-nam"));
                startActivity(i);
                return true;
            }
        });
    }

    public void unlockModul(String cdkey) {
        mAPICallManager = new APICallManager();
        // The request carries the hardware id, licence key and e-mail from PrefUtils together with
        // the entered key; its result comes back to onAPICallRespond or onAPICallFail on this
        // fragment.
        UnLockModuleRequest request = new UnLockModuleRequest(PrefUtils.getFakeHwid(), PrefUtils.getLicenceKey(), PrefUtils.getMyEmail(), cdkey);
        mAPICallManager.executeTask(request, this);

    }

    @Override
    public void onAPICallRespond(final APICallTask task, final ResponseStatus status, final Response<?> response) {
        // Dispatch uses the exact request class, so subclasses and other request types are not
        // handled here, though their task is still finished below.
        if (task.getRequest().getClass().equals(CdkeyRequest.class)) {
            handleCDkeyResponse((Response<cdKeyEntity>) response, task, status);
        }

        mAPICallManager.finishTask(task);
    }

    /**
     * Three outcomes: an error response logs, shows the server message and clears the cd-key flag;
     * a success with result true sets the flag and starts InstallActivity; a success with result
     * false clears the flag and shows the wrong-key message.
     */
    private void handleCDkeyResponse(Response<cdKeyEntity> entityResponse, APICallTask task, ResponseStatus status) {

        if (entityResponse.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + entityResponse.getErrorType() + " / " + entityResponse.getErrorMessage());
            Toast.makeText(App.getContext(), entityResponse.getErrorMessage(), Toast.LENGTH_LONG).show();
            PrefUtils.setCdkey(false);
        } else {
            if (task.getRequest().getClass().equals(CdkeyRequest.class)) {
                if (entityResponse.getResponseObject().isResult()) {
                    PrefUtils.setCdkey(true);
                    ((SettingsOldActivity) SettingsOldActivity.getContext()).startActivity(new Intent(SettingsOldActivity.getContext(), InstallActivity.class));
                } else {
                    PrefUtils.setCdkey(false);
                    Toast.makeText(App.getContext(), R.string.wrong_cdkey, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus status, Exception e) {
        // A transport failure shows the exception text and always resets the cd-key flag to false.
        Toast.makeText(App.getContext(), e.toString(), Toast.LENGTH_LONG).show();

        PrefUtils.setCdkey(false);
    }

    public void buy(final PremiumSoftwareEntity item, String hmac, String pubKey) {
        // Comparing from the literal side means a null token does not throw; it goes to the dialog
        // branch instead.
        if ("android.test.purchased".equals(item.getToken())) {
            PremiumActivity.signIn(item.getToken(), true);
        } else {
            // The dialog is built on PremiumActivity's static context, so that activity must be
            // alive; its title and body show the item's name and URL.
            new MaterialDialog.Builder(PremiumActivity.getContext())
                    .title(item.getName())
                    .content(item.getUrl())
                    .positiveText(R.string.buy)
                    .negativeText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // Only the positive button starts sign-in with the item's token;
                            // cancelling just dismisses the dialog.
                            PremiumActivity.signIn(item.getToken(), true);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                        }

                        @Override
                        public void onNeutral(MaterialDialog dialog) {
                            try {
                                // Opens the product page with the hardware id, mirroring the
                                // layout button's URL handling.
                                String url = "http://www.vendor-one.example/pokladni-software/pexeso/?hwid=" + PrefUtils.getFakeHwid();
                                Intent i = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(url));
                                startActivity(i);
                            } catch (Exception e) {
                                Logger.log(e);
                            }
                            super.onNeutral(dialog);
                        }
                    })
                    .show();
        }
    }

    /**
     * Opens the item's URL with "?hwid=" appended; a failure such as a non-PremiumActivity context
     * or no browser is only logged.
     */
    @Override
    public void eshop(PremiumSoftwareEntity item) {

        try {
            ((PremiumActivity) PremiumActivity.getContext()).startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse(item.getUrl() + "?hwid=" + PrefUtils.getFakeHwid())));
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * Builds the fixed catalogue shown in the list: two entries take their active flag from
     * PrefUtils.getStorage and the third from PrefUtils.isMWaiterShow. Tokens are null, so these
     * items are bought through their URLs. Any exception yields null, not a partial list.
     */
    private static List<PremiumSoftwareEntity> makeListPremiumSoft() {
        List<PremiumSoftwareEntity> result = new ArrayList<>();
        try {
            PremiumSoftwareEntity item = new PremiumSoftwareEntity();
            item.setName(App.getStr(R.string.sum_up_payment_shop));
            item.setPicture(R.drawable.sumup_web_picture);
            item.setPrice(null);
            item.setToken(null);
            item.setToken_subs(null);
            item.setUrl("https://shop.vendor-four.example/software/sumup-platby-rozsireni-pokladny-pexeso/");
            item.setActive(PrefUtils.getStorage());
            result.add(item);

            PremiumSoftwareEntity item2 = new PremiumSoftwareEntity();
            item2.setName(App.getStr(R.string.central_counter));
            item2.setPicture(R.drawable.pexeso_cp);
            item2.setPrice(null);
            // The subscription price is a fixed amount followed by the localized month string, for
            // example "490 Kč bez DPH/" plus R.string.mounth.
            item2.setPriceSubs("490 Kč bez DPH/" + App.getStr(R.string.mounth));
            item2.setToken(null);
            item2.setToken_subs(null);
            item2.setUrl("https://shop.vendor-two.example/index.php?id_product=55&id_product_attribute=3&rewrite=centralni-pokladna-pro-6-az-10-pokladen-mesic&controller=product#/29-pocet_pokladen-1_5_pokladen");
            item2.setActive(PrefUtils.getStorage());
            result.add(item2);

            PremiumSoftwareEntity item5 = new PremiumSoftwareEntity();
            // This name is a literal rather than a string resource, so it is not localized.
            item5.setName("Sklady");
            item5.setPicture(R.drawable.sklad2);
            item5.setPriceSubs("200 Kč bez DPH/" + App.getStr(R.string.mounth));
            item5.setToken(null);
            item5.setUrl("https://shop.vendor-two.example/index.php?id_product=83&rewrite=sklad-rozsireni-pro-pokladnu-pexeso&controller=product");
            item5.setActive(PrefUtils.isMWaiterShow());
            result.add(item5);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Adapter callback; it is a separate overload from buy(item, hmac, pubKey) and does nothing
     * here.
     */
    @Override
    public void buy(PremiumSoftwareEntity item) {

    }

    /**
     * Adapter callback for subscribing; this implementation does nothing.
     */
    @Override
    public void subs(PremiumSoftwareEntity item) {

    }
}
