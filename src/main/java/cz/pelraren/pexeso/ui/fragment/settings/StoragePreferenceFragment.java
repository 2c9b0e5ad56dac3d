/*
 * Shows the cloud storage settings and drives an upload sequence to the storage server.
 * onCreateView inflates a layout with its own toolbar and a buy button, while onCreate loads the
 * preference XML and reshapes it by PrefUtils.getStorage(). Without storage, the login entries are
 * removed and the info entry becomes a buy link; with storage, the info entry is removed. API
 * responses chain in the order trial, groups, VAT, price list items, with each successful step
 * sending the next request through a new static APICallManager that uses this fragment as
 * listener, and the last step opening WebViewActivity.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PostPriceListItemRespond;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.trialEntity;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostGroupToCPRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostPriceListItemToCPRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostVATToCPRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.TrialStorageRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.WebViewActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.pexeso.ui.view.AppCompatPreferenceActivity;
import cz.pelraren.shared.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A simple {@link Fragment} subclass.
 */
public class StoragePreferenceFragment extends PreferenceFragment implements APICallListener{

    /**
     * Each handler that starts the next request replaces this with a new manager, and
     * onAPICallRespond finishes tasks through this field.
     */
    protected static APICallManager mAPICallManager;

    private static String urlForView;

    public StoragePreferenceFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  rootView;
        try {
            // The theme is set before inflating so the inflated layout uses it. If inflation
            // throws, the default preference view is returned and the toolbar and button setup are
            // skipped.
            getActivity().setTheme(R.style.PreferencesThemeDummy);
            rootView = inflater.inflate(R.layout.fragment_settings_storage, null);
        }
        catch (Exception e){
            return super.onCreateView(inflater,container,savedInstanceState);
        }
        if (rootView != null) {
            try {
                // This works only when the host is an AppCompatPreferenceActivity. A
                // ClassCastException or a missing toolbar is swallowed, and the activity keeps its
                // previous bar.
                AppCompatPreferenceActivity parentActivity = (AppCompatPreferenceActivity) getActivity();
                parentActivity.setSupportActionBar((Toolbar) rootView.findViewById(R.id.toolbar));
                ActionBar actionBar = parentActivity.getSupportActionBar();
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayUseLogoEnabled(true);
                actionBar.setIcon(R.drawable.sklad_bila);
                actionBar.setTitle(R.string.preferences_storage);
            }
            catch (Exception e) {

            }
        }
        try {
            AppCompatButton appCompatButton = (AppCompatButton) rootView.findViewById(R.id.button);
            // Opens the shop page in a browser with the device's hardware id appended. A failure,
            // such as no app handling ACTION_VIEW, is logged rather than thrown.
            appCompatButton.setOnClickListener(view -> {
                try {
                    String url = "http://www.shop.example/software/cloud-storage/&hwid=" + App.getHWID();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
                catch (Exception e){
                    Logger.log(e);
                }
            });
        } catch (Exception e) {

        }
        return rootView;
    }

    @Override
    public void onResume() {
        // Unlike the local storage screen, which clears the padding, this screen gives the list
        // container an 8-pixel left padding. setPadding takes pixels, so the visible gap varies
        // with screen density.
        if(getView() != null){
            View view = (View) getView().getParent();
            if(view != null){
                view.setPadding(8, 0, 0, 0);
            }
        }

        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_storage);


        // Styles the old-style action bar and sets a white title through HTML font markup. Any
        // failure, such as the activity having no action bar, is ignored.
        try {
            getActivity().getActionBar().setIcon(R.drawable.sklad_bila);
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            getActivity().setTheme(R.style.PreferencesThemeOldBlack);
            getActivity().getActionBar().setTitle(Html.fromHtml("<font color=\"white\">" + getString(R.string.preferences_storage) + "</font>"));
}
        catch (Exception e) {

        }

        // These lookups happen before any removal, so the references stay valid for the
        // removePreference calls below.
        Preference storageLoginPref = findPreference(PrefUtils.STORAGE_LOGIN);
        Preference storageIdPref = findPreference(PrefUtils.STORAGE_COUNTER_ID);
        Preference storagePasswordPref = findPreference(PrefUtils.STORAGE_PASSWORD);
        findPreference(PrefUtils.STORAGE_IMPORT);
        Preference EditRegcodePref = findPreference(PrefUtils.STORAGE_INFO);
        Preference storageShow = findPreference(PrefUtils.STORAGE_SHOW);
        // Read once, and the click listener below captures this value, so a change to the setting
        // while the screen is open is not seen there.
        final boolean storageState = PrefUtils.getStorage();

        // Without storage, the use and import entries are disabled, though the import summary is
        // still set just below.
        if (!storageState){
            findPreference("preferences_storage_use").setEnabled(false);
            findPreference("pref_storage_import").setEnabled(false);

        }
        findPreference("pref_storage_import").setSummary(R.string.import_storage_sum);
        storageShow.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // The toast only informs: the login URL is still built and the web view still
                    // opens.
                    if (!storageState){
                        Toast.makeText(App.getContext(),R.string.show_storage_dialog_mesage, Toast.LENGTH_LONG).show();
                    }
                    // A stored encoded password equal to a single space selects the plain password
                    // without the pexeso flag. Any other value sends the encoded password with
                    // &pexeso=1. URLEncoder escapes both values, so a login of a b becomes a+b.
                    if (PrefUtils.getStoragePasswordEncode().equals(" ")){
                        urlForView = "https://www.registry.example/cloud/login.php?user=" + URLEncoder.encode(PrefUtils.getStorageLogin(), "UTF-8") + "&pass=" + URLEncoder.encode(PrefUtils.getStoragePassword(), "UTF-8");
                        startActivity(new Intent(SettingsOldActivity.getContext(), WebViewActivity.class));
                    } else {
                        urlForView = "https://www.registry.example/cloud/login.php?user=" + URLEncoder.encode(PrefUtils.getStorageLogin(), "UTF-8") + "&pass=" + URLEncoder.encode(PrefUtils.getStoragePasswordEncode(), "UTF-8") + "&pexeso=1";
                        startActivity(new Intent(SettingsOldActivity.getContext(), WebViewActivity.class));
                    }
                } catch (Exception e) {
                    Logger.log(e);
                }
                return true;
            }
        });

        // Demo mode: the title switches to the demo text, the login, counter id and password
        // entries are removed, and the info entry is turned into a buy link.
        if (!storageState) {
            try {
                getActivity().getActionBar().setTitle(
                        Html.fromHtml("<font color=\"white\">" + getString(R.string.preferences_storage_category_demo) + "</font>"));
            } catch (Exception e) {

            }
            getPreferenceScreen().removePreference(storageLoginPref);
            getPreferenceScreen().removePreference(storageIdPref);
            getPreferenceScreen().removePreference(storagePasswordPref);
            EditRegcodePref.setEnabled(true);
            EditRegcodePref.setTitle(R.string.storage_buy);
            EditRegcodePref.setSummary(R.string.storage_buy_summary);
            EditRegcodePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {

                        String url = "http://www.shop.example/software/cloud-storage/&hwid=" + App.getHWID();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                    // Returning false reports the click as unhandled, so the preference's own
                    // click handling continues after the browser has been started.
                    return false;
                }
            });

        } else {

            // With storage active, the info entry is dropped, and the login entry shows the stored
            // login as its summary when it is an EditTextPreference.
            getPreferenceScreen().removePreference(EditRegcodePref);
            if (storageLoginPref instanceof EditTextPreference) {
                ((EditTextPreference)storageLoginPref).setSummary(PrefUtils.getStorageLogin());
            }

        }

    }

    @Override
    public void onAPICallRespond(APICallTask APICallTask, ResponseStatus responseStatus, Response<?> response) {
        if (APICallTask.getRequest().getClass().equals(TrialStorageRequest.class)){
            handleTrialResponse((Response<trialEntity>)response, APICallTask, responseStatus);
        }
        if (APICallTask.getRequest().getClass().equals(PostGroupToCPRequest.class)){
            handleGroupResponse((Response<PostPriceListItemRespond>)response, APICallTask, responseStatus);
        }
        if (APICallTask.getRequest().getClass().equals(PostVATToCPRequest.class)){
            handleVatResponse((Response<PostPriceListItemRespond>)response, APICallTask, responseStatus);
        }
        if (APICallTask.getRequest().getClass().equals(PostPriceListItemToCPRequest.class)){
            handlePriceListItemResponse((Response<PostPriceListItemRespond>)response, APICallTask, responseStatus);
        }
        mAPICallManager.finishTask(APICallTask);
    }


    /**
     * Final step of the chain. On error, the server message is logged and shown in a toast. On
     * success with isOdpoved true, the stored login and password are shown in a toast, a login URL
     * with the encoded password and &pexeso=1 is stored in urlForView, WebViewActivity is started
     * and a done toast follows. The encoding catch cannot trigger in practice, because every Java
     * platform supports UTF-8.
     */
    private void handlePriceListItemResponse(Response<PostPriceListItemRespond> response, APICallTask APICallTask, ResponseStatus responseStatus) {
        if(response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + responseStatus.getStatusCode() + " " + responseStatus.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
            Toast.makeText(App.getContext(),response.getErrorMessage(),Toast.LENGTH_LONG).show();
        } else {
            Logger.log("Request.onAPICallFail(Request): " + responseStatus.getStatusCode() + " " + responseStatus.getStatusMessage());
            if (APICallTask.getRequest().getClass().equals(PostPriceListItemToCPRequest.class)){
                if (response.getResponseObject().isOdpoved()){
                    String message = "Login: " + PrefUtils.getStorageLogin() + "\n\n" + "Password: " + PrefUtils.getStoragePassword();
                    Toast.makeText(App.getContext(), message, Toast.LENGTH_LONG).show();
                    try {
                        urlForView = "https://www.pos.example/cloud/login.php?user=" + URLEncoder.encode(PrefUtils.getStorageLogin(), "UTF-8") + "&pass=" + URLEncoder.encode(PrefUtils.getStoragePasswordEncode(), "UTF-8") + "&pexeso=1";
                        startActivity(new Intent(SettingsOldActivity.getContext(), WebViewActivity.class));
                    } catch (UnsupportedEncodingException e) {

                    }
                    Toast.makeText(App.getContext(), R.string.done, Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * Third step: when the VAT upload reports isOdpoved true, all price list items are sent with
     * the stored password and login, and that response arrives in handlePriceListItemResponse. A
     * false answer ends the chain without a message.
     */
    private void handleVatResponse(Response<PostPriceListItemRespond> response, APICallTask APICallTask, ResponseStatus responseStatus) {
        if(response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + responseStatus.getStatusCode() + " " + responseStatus.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
            Toast.makeText(App.getContext(),response.getErrorMessage(),Toast.LENGTH_LONG).show();
        } else {
            Logger.log("Request.onAPICallFail(Request): " + responseStatus.getStatusCode() + " " + responseStatus.getStatusMessage());
            if (APICallTask.getRequest().getClass().equals(PostVATToCPRequest.class)){
                if (response.getResponseObject().isOdpoved()){
                    mAPICallManager = new APICallManager();
                    PostPriceListItemToCPRequest request = new PostPriceListItemToCPRequest(
                            PrefUtils.getStoragePassword(),
                            PrefUtils.getStorageLogin(),
                            AppStorage.PriceListItemHandler.getAll());
                    mAPICallManager.executeTask(request, this);
                }
            }

        }
    }

    /**
     * Second step: a successful group upload sends all VAT rates next, while a false isOdpoved
     * shows a fixed short toast and stops the chain.
     */
    private void handleGroupResponse(Response<PostPriceListItemRespond> response, APICallTask APICallTask, ResponseStatus responseStatus) {
        if(response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + responseStatus.getStatusCode() + " " + responseStatus.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
            Toast.makeText(App.getContext(),response.getErrorMessage(),Toast.LENGTH_LONG).show();
        } else {
            Logger.log("Request.onAPICallFail(Request): " + responseStatus.getStatusCode() + " " + responseStatus.getStatusMessage());
            if (APICallTask.getRequest().getClass().equals(PostGroupToCPRequest.class)){
                if (response.getResponseObject().isOdpoved()){
                    mAPICallManager = new APICallManager();
                    PostVATToCPRequest request = new PostVATToCPRequest(
                            PrefUtils.getStoragePassword(),
                            PrefUtils.getStorageLogin(),
                            AppStorage.VATHandler.getAll());
                    mAPICallManager.executeTask(request, this);
                } else {
                    Toast.makeText(App.getContext(),"Something is WRONG", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * First step: a successful trial answer stores password, login and encoded password in
     * PrefUtils before the group request reads them back, while a refused trial only shows the
     * server message in a toast. In both cases, the group upload for this app type is sent if the
     * device is online; otherwise an internet error toast ends the chain.
     */
    private void handleTrialResponse(Response<trialEntity> response, APICallTask APICallTask, ResponseStatus responseStatus) {

        if(response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + responseStatus.getStatusCode() + " " + responseStatus.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
            Toast.makeText(App.getContext(),response.getErrorMessage(),Toast.LENGTH_LONG).show();
        } else {
            Logger.log("Request.onAPICallFail(Request): " + responseStatus.getStatusCode() + " " + responseStatus.getStatusMessage());
            if (APICallTask.getRequest().getClass().equals(TrialStorageRequest.class)){
                trialEntity responseObject = response.getResponseObject();
                if (responseObject.getOk()){
                    PrefUtils.setStoragePassword(responseObject.getHeslo());
                    PrefUtils.setStorageLogin(responseObject.getLogin());
                    PrefUtils.setStoragePasswordEncode(responseObject.getEncode());
                } else {
                    Toast.makeText(App.getContext(),responseObject.getMessage(),Toast.LENGTH_LONG).show();

                }

                if (NetworkingUtils.isOnline()){
                    mAPICallManager = new APICallManager();
                    PostGroupToCPRequest request = new PostGroupToCPRequest(PrefUtils.getStoragePassword(), PrefUtils.getStorageLogin(), AppStorage.GroupHandler.getAllGroupsThisAppType());

                    mAPICallManager.executeTask(request, this);
                } else {
                    Toast.makeText(App.getContext(),R.string.error_internet,Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    @Override
    public void onAPICallFail(APICallTask APICallTask, ResponseStatus responseStatus, Exception e) {

    }

    /**
     * Returns the last login URL built by a click or by the final upload step, or null before any
     * has been built. The field is static, so it is shared across fragment instances.
     */
    public static String getUrlForView(){
        return urlForView;
    }

    /**
     * Restores the old preference theme when the fragment stops, replacing the themes set in
     * onCreateView and onCreate.
     */
    @Override
    public void onStop() {
        super.onStop();
        getActivity().setTheme(R.style.PreferencesThemeOld);
    }
}
