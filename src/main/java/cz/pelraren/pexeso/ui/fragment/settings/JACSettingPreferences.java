/*
 * Settings screen for the JAC link, built on a PreferenceFragment: it fills preferences from
 * R.xml.pref_jac, saves their values through PrefUtils and starts network calls through
 * APICallManager. The export dialog calls makeApiProve, which posts a PostConnectionRequest.
 * onAPICallRespond sends the reply to handleConnectionResponse, which stores the token and, when
 * the instance flag export is set, calls makeExportAPi. makeExportAPi serializes the snapshot
 * built by makeExport and posts it. A background loop can instead poll with GETAskerRequest, and a
 * proved answer starts the same prove-then-export chain. The static fields mAPICallManager,
 * dialog, vatBoolean and sOpenDialog are shared between instances, because the export listener is
 * a fresh fragment object.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.JAC.DataExport;
import cz.pelraren.pexeso.core.Entity.JAC.DaysExport;
import cz.pelraren.pexeso.core.Entity.JAC.ItemsExport;
import cz.pelraren.pexeso.core.Entity.JAC.ItemsMenuExport;
import cz.pelraren.pexeso.core.Entity.JAC.JACExportEntity;
import cz.pelraren.pexeso.core.Entity.JAC.MenuExport;
import cz.pelraren.pexeso.core.Entity.JAC.TablesExport;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.GETAskerEntity;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.PostConnectionEntity;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.PostExportNewEntity;
import cz.pelraren.pexeso.core.client.storage.request.JAC.GETAskerRequest;
import cz.pelraren.pexeso.core.client.storage.request.JAC.PostConnectionRequest;
import cz.pelraren.pexeso.core.client.storage.request.JAC.PostExportRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.activity.settings.JACMessageActivity;
import cz.pelraren.pexeso.ui.adapter.VATJacAdapter;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACAutorizationDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACTablesDialog;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class JACSettingPreferences extends PreferenceFragment implements APICallListener, VATJacAdapter.OnItemClick {

    /**
     * Static so the static makeExportAPi can use it. Each request replaces it with a new manager,
     * and both listener callbacks call finishTask on whichever manager is current when the reply
     * arrives.
     */
    protected static APICallManager mAPICallManager;
    /**
     * VAT picker opened by vatDialog, kept so onItem can dismiss it after a rate is chosen.
     */
    private static MaterialDialog dialog;
    /**
     * Selects discount handling (true) or tip handling (false) in vatDialog's title and in onItem;
     * within this class it is only ever assigned false, at the end of onItem.
     */
    private static boolean vatBoolean;
    /**
     * Written by makeExportAPi(boolean) and read after a successful export to decide whether the
     * tables dialog opens; static because the export reply reaches a different instance.
     */
    private static boolean sOpenDialog = false;
    /**
     * Read by handleConnectionResponse: true makes a proved connection continue into the export,
     * false stops after the token is stored.
     */
    private boolean export = false;

    @Override
    public void onResume() {
        // Clears the padding of the container around the fragment's view; both the view and its
        // parent may be null, in which case nothing changes.
        if (getView() != null) {
            View v = (View) getView().getParent();
            if (v != null) v.setPadding(0, 0, 0, 0);
        }
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every findPreference key used below must exist in this resource, since the results are
        // dereferenced without null checks.
        addPreferencesFromResource(R.xml.pref_jac);

        // Action bar styling is wrapped in a catch-all, so any exception, such as one from a null
        // action bar, is swallowed and the preferences still load.
        try {
            getActivity().getActionBar().setIcon(R.drawable.ic_jac_white);
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            getActivity().getActionBar().setTitle(Html.fromHtml("<font color=\"white\">" + getString(R.string.jac) + "</font>"));
            getActivity().setTheme(R.style.PreferencesThemeOld);
        } catch (Exception e) {
        }

        findPreference("jac_message").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Returning false from the click listeners leaves the preference's default click
                // handling in place.
                getActivity().startActivity(new Intent(getActivity(), JACMessageActivity.class));
                return false;
            }
        });

        // Cash register id: when the stored value is "-1", four random digits are drawn from the
        // character table, saved and shown. For example, indices 0, 3, 9, 1 give "1402"; a leading
        // "0" can appear and is kept because the id stays a string.
        Preference preference = findPreference("jac_id_casa");
        String id = PrefUtils.getJacKasaId();
        if (id.equals("-1")) {
            char[] chars = "1234567890".toCharArray();
            StringBuilder builder = new StringBuilder();
            Random r = new Random();
            for (int i = 0; i < 4; i++) {
                builder.append(chars[r.nextInt(chars.length)]);
            }
            id = builder.toString();
            PrefUtils.setJacKasaId(id);
        }
        preference.setSummary(id);

        findPreference("jac_export").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Positive sets export=true and proves then exports; neutral sets export=false so
                // only the connection is proved; negative starts the polling loop in makeAPiAsker.
                new MaterialDialog
                        .Builder(getActivity())
                        .title(R.string.jac_proved)
                        .positiveText(R.string.prove_export)
                        .neutralText(R.string.prove)
                        .negativeText(R.string.export)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                export = true;
                                makeApiProve();
                            }
                        })
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                export = false;
                                makeApiProve();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                makeAPiAsker();
                            }
                        })
                        .show();
                return false;
            }
        });

        findPreference("jac_ids").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // The tables dialog is shown under JACAutorizationDialog.TAG; any exception,
                    // such as one from a null activity, is ignored.
                    JACTablesDialog.newInstance().show(getActivity().getFragmentManager(), JACAutorizationDialog.TAG);
                } catch (Exception ignored) {
                }
                return false;
            }
        });


        findPreference("jac_time").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Digits-only input of 1 to 3 characters limits the interval to 0–999 seconds,
                // prefilled with the current value.
                new MaterialDialog
                        .Builder(getActivity())
                        .title(R.string.jac_time)
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .inputRange(1, 3)
                        .input(App.getStr(R.string.in_seconds), String.valueOf(PrefUtils.getJacInterval()), false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // Starts from the stored interval, so unparsable input shows a
                                // toast and setJacInterval writes the old value back unchanged.
                                int a = PrefUtils.getJacInterval();
                                try {
                                    a = Integer.parseInt(input.toString().trim());
                                } catch (NumberFormatException e) {
                                    Toast.makeText(App.getContext(), R.string.not_number, Toast.LENGTH_SHORT).show();
                                }
                                PrefUtils.setJacInterval(a);
                            }
                        })
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel).show();
                return false;
            }
        });

        ((SwitchPreference) findPreference("jac_used")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The value is saved through PrefUtils and the switch is set by hand, because
                // returning false stops the framework from applying the change itself.
                boolean isChecked = (Boolean) newValue;
                PrefUtils.setJacUsed(isChecked);
                ((SwitchPreference) preference).setChecked(isChecked);
                // On either toggle, a tips id of -3 opens the VAT picker, whose choice onItem uses
                // to create the tip item.
                if (PrefUtils.getTipsID() == -3) {
                    vatDialog();
                }
                return false;
            }
        });

        findPreference("jac_tips").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens the VAT picker again so the tip item's VAT can be changed.
                vatDialog();
                return false;
            }
        });

        // The field is filled from PrefUtils instead of the preference's own stored text. On
        // change, the value is saved and the summary is re-read from PrefUtils; returning true
        // also lets EditTextPreference keep the new text.
        Preference textPreference = findPreference("jac_url");
        ((EditTextPreference) textPreference).setText(PrefUtils.getJacURL());
        textPreference.setSummary(PrefUtils.getJacURL());
        textPreference.setOnPreferenceChangeListener((pref, newValue) -> {
            String value = (String) newValue;
            PrefUtils.setJacURL(value);
            textPreference.setSummary(PrefUtils.getJacURL());
            return true;
        });
    }

    private void vatDialog() {
        // Lists every VAT rate returned by VATHandler.getAll(); the title follows vatBoolean.
        VATJacAdapter adapter = new VATJacAdapter(AppStorage.VATHandler.getAll());
        String title;
        if (vatBoolean) title = App.getStr(R.string.choose_vat_for_sale);
        else title = App.getStr(R.string.tips_vat);
        // Fragment.getContext() exists only from API 23, so older devices build the dialog from
        // the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialog = new MaterialDialog.Builder(getContext())
                    .title(title)
                    .adapter(adapter, new LinearLayoutManager(getContext())).show();
        } else {
            dialog = new MaterialDialog.Builder(getActivity())
                    .title(title)
                    .adapter(adapter, new LinearLayoutManager(getActivity())).show();
        }
    }

    private void makeAPiAsker() {
        // The thread sleeps 20 seconds, then calls makeApiChecker, and repeats with no exit
        // condition. An interrupt is only printed and the loop continues. Each tap of the negative
        // button starts one more such thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(20000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    makeApiChecker();
                }
            }
        }).start();
    }

    private void makeApiChecker() {
        // Sends a GETAskerRequest with this fragment as listener when online; the reply goes to
        // handleAskerResponse. Offline, only a toast is shown.
        if (NetworkingUtils.isOnline()) {
            mAPICallManager = new APICallManager();
            GETAskerRequest request = new GETAskerRequest();
            mAPICallManager.executeTask(request, this);
        } else {
            Toast.makeText(App.getContext(), R.string.error_internet, Toast.LENGTH_SHORT).show();
        }
    }

    private void makeApiProve() {
        if (NetworkingUtils.isOnline()) {
            mAPICallManager = new APICallManager();
            // Sends the stored id and hash; the reply reaches handleConnectionResponse through
            // onAPICallRespond.
            PostConnectionRequest request = new PostConnectionRequest(PrefUtils.getJacId(), PrefUtils.getJacHash());
            mAPICallManager.executeTask(request, this);
        } else {
            Toast.makeText(App.getContext(), R.string.error_internet, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus status, Response<?> response) {
        // Requests are matched by exact class with equals, so a subclass of any request type would
        // match no branch and only have its task finished.
        if (task.getRequest().getClass().equals(PostConnectionRequest.class)) {
            handleConnectionResponse((Response<PostConnectionEntity>) response, task, status);
        }
        if (task.getRequest().getClass().equals(PostExportRequest.class)) {
            handleExportResponse((Response<PostExportNewEntity>) response, task, status);
        }
        if (task.getRequest().getClass().equals(GETAskerRequest.class)) {
            handleAskerResponse((Response<GETAskerEntity>) response, task, status);
        }
        // finishTask is called on the static manager current at reply time, which may be a newer
        // one if another request was started meanwhile.
        mAPICallManager.finishTask(task);
    }

    /**
     * An error reply is logged and its message toasted. Otherwise success needs both isProved()
     * and an empty getZprava(); any other case toasts that message.
     */
    private void handleExportResponse(Response<PostExportNewEntity> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error" + " / " + response.getErrorType() + " / " + response.getErrorMessage());
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage());
            if (task.getRequest().getClass().equals(PostExportRequest.class)) {
                PostExportNewEntity e = response.getResponseObject();
                if (e.isProved()) {
                    if (e.getZprava().isEmpty()) {
                        Toast.makeText(App.getContext(), R.string.export_successful, Toast.LENGTH_LONG).show();
                        try {
                            // The unknown-table flag is stored, and failures here are ignored so
                            // the rest of the success path still runs.
                            PrefUtils.setUnknowTable(e.isUnknowTable());
                        } catch (Exception ignored) {

                        }
                        try {
                            // The dialog opens only when the caller of makeExportAPi asked for it;
                            // exceptions, for example from a listener with no activity, are
                            // ignored.
                            if (sOpenDialog)
                                JACTablesDialog.newInstance().show(getActivity().getFragmentManager(), JACAutorizationDialog.TAG);
                        } catch (Exception ignored) {
                        }
                        // After a successful export, the id, hash (as login), password and token
                        // are written to document "nastaveni" of collection "trigema" through
                        // PexesoActivity.getDB().
                        Map<String, String> update = new HashMap<>();
                        update.put("id", PrefUtils.getJacId());
                        update.put("login", PrefUtils.getJacHash());
                        update.put("password", PrefUtils.getJacPass());
                        update.put("token", PrefUtils.getJacToken());

                        PexesoActivity.getDB().collection("trigema").document("nastaveni").set(update);
                    } else {
                        Toast.makeText(App.getContext(), e.getZprava(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(App.getContext(), e.getZprava(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void handleAskerResponse(Response<GETAskerEntity> response, APICallTask task, ResponseStatus status) {
        // The error branch needs both isError() and a status other than 200; an error reported
        // with status 200 falls through and reads the response object.
        if (response.isError() && status.getStatusCode() != 200) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error" + " / " + response.getErrorType() + " / " + response.getErrorMessage());
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage());
            if (task.getRequest().getClass().equals(GETAskerRequest.class)) {
                GETAskerEntity e = response.getResponseObject();
                // A proved answer forces export=true and starts the prove-then-export chain, so
                // each proved poll of the background loop exports again.
                if (e.isProved()) {
                    export = true;
                    makeApiProve();
                } else {
                    Toast.makeText(App.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void handleConnectionResponse(Response<PostConnectionEntity> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error" + " / " + response.getErrorType() + " / " + response.getErrorMessage());
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage());
            if (task.getRequest().getClass().equals(PostConnectionRequest.class)) {
                PostConnectionEntity e = response.getResponseObject();
                // On a proved connection the value from isToken() is stored as the token; the
                // export follows only when the export flag was set by the dialog or the asker
                // reply.
                if (e.isProved()) {
                    PrefUtils.setJacToken(e.isToken());
                    if (export) {
                        makeExportAPi();
                    }
                } else {
                    Toast.makeText(App.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Used by the prove chain; it always asks for the tables dialog after a successful export.
     */
    private static void makeExportAPi() {
        makeExportAPi(true);
    }


    /**
     * Static entry point, so the export can run without a fragment instance. The snapshot is built
     * and serialized with Gson before the online check. The reply goes to a newly created
     * JACSettingPreferences, which only reads the static sOpenDialog.
     */
    public static void makeExportAPi(boolean openDialog) {
        sOpenDialog = openDialog;
        JACExportEntity JACItem = makeExport();

        Gson gson = new Gson();
        String json = gson.toJson(JACItem);
        if (NetworkingUtils.isOnline()) {
            mAPICallManager = new APICallManager();
            PostExportRequest request = new PostExportRequest(json);
            mAPICallManager.executeTask(request, new JACSettingPreferences());
        } else {
            Toast.makeText(App.getContext(), R.string.error_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the export in this order: header fields, boxes, groups with their items, ungrouped
     * items, tables and menus. The time field is milliseconds since the epoch, and the record id
     * is always "-1".
     */
    public static JACExportEntity makeExport() {
        JACExportEntity item = new JACExportEntity();
        item.setIdKasa(PrefUtils.getJacKasaId());
        item.setIdCounter(PrefUtils.getJacId());
        item.setId(String.valueOf(-1));
        item.setTime(String.valueOf(new Date().getTime()));
        // Language "cs" becomes "CZK"; any other value is passed on as it is, so "en" is sent as
        // "en".
        item.setCurrency(PrefUtils.getMainCurrencyLanguage().equals("cs") ? "CZK" :
                PrefUtils.getMainCurrencyLanguage());

        // Boxes skip price-on-demand entries and always send an empty weight field; a null list
        // leaves the box list empty.
        List<PriceListItem> boxes = AppStorage.PriceListItemHandler.getAllBoxes();
        List<ItemsExport> boxexports = new ArrayList<>();
        if (boxes != null)
            for (PriceListItem p : boxes) {
                if (p.isPriceOnDemand()) continue;
                ItemsExport item1 = new ItemsExport();
                item1.setId(p.getId());
                item1.setName(p.getNameOnBill());
                item1.setPrice(p.getPrice().toString());
                item1.setVaha("");
                boxexports.add(item1);
            }
        item.setBoxes(boxexports);

        List<DataExport> data = new ArrayList<>();
        // Best-seller groups are skipped. Items that are price-on-demand, boxes or menus are
        // dropped, and allergens go into the weight field. A group whose items are all filtered
        // out is left out, but a group whose item list is null is still added, with no items.
        List<Group> allGroups = AppStorage.GroupHandler.getAllGroupsThisAppType();
        if (allGroups != null)
            for (Group g : allGroups) {
                if (g.ismBestSellerGroup()) continue;
                DataExport dataExport = new DataExport();
                dataExport.setId(g.getGroupID());
                dataExport.setGroupName(g.getName());

                List<PriceListItem> items = AppStorage.PriceListItemHandler.getByGroupActive(g);
                List<ItemsExport> itemsExports = new ArrayList<>();
                if (items != null) {
                    for (PriceListItem i : items) {
                        if (i.isPriceOnDemand() || i.isBox() || i.isMenu()) continue;
                        ItemsExport item1 = new ItemsExport();
                        item1.setId(i.getId());
                        item1.setName(i.getNameOnBill());
                        item1.setPrice(i.getPrice().toString());
                        item1.setVaha(getAlergens(i.getAlergens()));
                        itemsExports.add(item1);
                    }
                    if (itemsExports.isEmpty()) continue;
                    dataExport.setItems(itemsExports);
                }
                data.add(dataExport);
            }
        // Active items with no group go under the fixed id 2345678 and the main-group name. The
        // group is added only when at least one item survives the filter.
        List<PriceListItem> itemOutSideGroup = AppStorage.PriceListItemHandler.getByGroupActive(null);
        if (itemOutSideGroup != null) {
            DataExport dataExport = new DataExport();
            dataExport.setId(2345678);
            dataExport.setGroupName(App.getStr(R.string.group_main));
            List<ItemsExport> itemsExports = new ArrayList<>();

            for (PriceListItem i : itemOutSideGroup) {
                if (i.isPriceOnDemand() || i.isBox() || i.isMenu()) continue;
                ItemsExport itemsExport = new ItemsExport();
                itemsExport.setId(i.getId());
                itemsExport.setName(i.getNameOnBill());
                itemsExport.setPrice(i.getPrice().toString());
                itemsExport.setVaha("");
                itemsExport.setVaha(getAlergens(i.getAlergens()));
                itemsExports.add(itemsExport);
            }
            if (!itemsExports.isEmpty()) {
                dataExport.setItems(itemsExports);
                data.add(dataExport);
            }
        }
        item.setData(data);

        List<TablesExport> tablesExports = new ArrayList<>();
        // Tables come from the permanent bills. Any exception while handling one bill is caught,
        // and that bill is left out of the export.
        List<Bill> recognizedBills = AppStorage.BillHandler.allPernamentBillsJac();
        if (recognizedBills != null) {
            for (Bill bill : recognizedBills) {
                try {
                    // With this option on, the bill name is left-padded with zeros to four
                    // characters and parsed as the terminal id, which is also saved. For example,
                    // "7" becomes "0007" and then 7; a non-numeric name throws and drops the bill.
                    if (PrefUtils.isCyberDogUsed()) {
                        String s = bill.getName();
                        while (s.length() < 4) {
                            s = "0" + s;
                        }
                        bill.setIdOfThisTerminalForJAC(Integer.parseInt(s));
                        AppStorage.BillHandler.update(bill);
                    }
                    TablesExport tablesExport = new TablesExport();
                    tablesExport.setId(bill.getIdOfThisTerminalForJAC());
                    tablesExport.setName(bill.getName());
                    tablesExports.add(tablesExport);
                } catch (Exception ignored) {
                }
            }
        }
        item.setTables(tablesExports);

        // Each menu sends its price, a day list and its items; the description is always empty.
        List<MenuExport> menuExports = new ArrayList<>();
        List<PriceListItem> menus = AppStorage.PriceListItemHandler.getAllMenus();
        if (menus != null) {
            for (PriceListItem p : menus) {
                MenuExport menuExport = new MenuExport();
                menuExport.setId(p.getId());
                menuExport.setName(p.getNameOnBill());
                menuExport.setDescription("");
                menuExport.setPrice(p.getPrice().toString());
                List<DaysExport> daysExports = new ArrayList<>();
                BigDecimal priceBoxes = BigDecimal.ZERO;
                // Days are split on ":" and times on ","; one DaysExport is made per day entry.
                // The from and to lists must have at least as many entries as the day list, or
                // indexing throws out of makeExport.
                String[] dny = p.getmDny().split(":");
                String[] from = p.getmTimeFrom().split(",");
                String[] to = p.getmTimeTo().split(",");
                for (int i = 0; i < dny.length; i++) {
                    DaysExport daysExport = new DaysExport();
                    // For day-limited menus, a day is active when its flag is "1". Seconds are
                    // appended, so "10:30" to "14:00" becomes "10:30:00" to "14:00:59". Other
                    // menus get every day active from 00:00:00 to 23:59:59.
                    if (p.ismOnlyInDays()) {
                        daysExport.setActive(dny[i].equals("1"));
                        daysExport.setFromTime(from[i] + ":00");
                        daysExport.setToTime(to[i] + ":59");
                    } else {
                        daysExport.setActive(true);
                        daysExport.setFromTime("00:00:00");
                        daysExport.setToTime("23:59:59");
                    }
                    daysExports.add(daysExport);
                }
                menuExport.setDays(daysExports);

                List<ItemsMenuExport> itemsMenuExports = new ArrayList<>();
                // Menu items use the same filter as group items. For each item whose box is found,
                // the box price is added; boxes of 5 and 10 give a box price of "15", and a shared
                // box is counted once per item.
                List<PriceListItem> inMenus = AppStorage.PriceListItemHandler.getMenuItems(p.getId());
                if (inMenus != null) {
                    for (PriceListItem i : inMenus) {
                        if (i.isPriceOnDemand() || i.isBox() || i.isMenu()) continue;
                        ItemsMenuExport export1 = new ItemsMenuExport();
                        export1.setId(i.getId());
                        export1.setName(i.getNameOnBill());
                        export1.setIdBox(i.getIdBox());
                        PriceListItem box = AppStorage.PriceListItemHandler.getItem(i.getIdBox());
                        if (box != null) priceBoxes = priceBoxes.add(box.getPrice());
                        itemsMenuExports.add(export1);
                    }
                }
                menuExport.setPriceBox(priceBoxes.toString());
                menuExport.setItems(itemsMenuExports);
                menuExports.add(menuExport);
            }
        }
        item.setMenu(menuExports);
        return item;
    }

    /**
     * Parses text such as {"0":true,"3":false,"5":true} by splitting on commas, keeping entries
     * that contain "true" anywhere, and taking the part before the first colon without quotes.
     * That gives "{0" and "5}", joined as "{0, 5}", and then braces are stripped to "0, 5". Null
     * input or no true entries gives "".
     */
    private static String getAlergens(String input) {
        if (input == null) return "";
        String[] alr = input.split(",");
        String allergens = "";
        for (String s : alr) {
            if (s.contains("true")) {
                String[] items = s.split(":");
                //"0":true"
                String name = items[0];
                name = name.replace("\"", "");
                String finalname = "";
                if (!allergens.isEmpty()) finalname += ", ";
                finalname += name;
                allergens += finalname;
            }
        }
        allergens = allergens.replace("{", "");
        allergens = allergens.replace("}", "");

        return allergens;
    }

    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus status, Exception e) {
        Toast.makeText(App.getContext(), e.toString(), Toast.LENGTH_SHORT).show();
        mAPICallManager.finishTask(task);
    }

    @Override
    public void onItem(VAT vat) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!vatBoolean) {
            // A tips id of -3 creates a new tip item in group -4 with fixed flags, and its id is
            // saved after create, so create must assign it. The price follows
            // QerkoPreference.vatBoolean: false gives a dependent price on request, true a fixed
            // price of one.
            if (PrefUtils.getTipsID() == -3) {
                PriceListItem tip = new PriceListItem();
                tip.setNameOnScreen(App.getStr(R.string.tips));
                tip.setNameOnBill(App.getStr(R.string.tips));
                tip.setPrint(true);
                tip.setDeleted(false);
                tip.setMenu(false);
                tip.setActive(true);
                tip.setBox(false);
                tip.setDiscountable(false);
                tip.setEet(true);
                tip.setNegative(false);
                tip.setGroupID(-4);
                if (!QerkoPreference.vatBoolean) {
                    tip.setmDependPrice(true);
                    tip.setPrice(PriceListItem.PRICE_ON_REQUEST);
                } else {
                    tip.setPrice(BigDecimal.ONE);
                    tip.setmDependPrice(false);
                }

                tip.setVatID(vat.getId());
                AppStorage.PriceListItemHandler.create(tip);
                PrefUtils.setTipsID(tip.getId());
            } else {
                // An existing tip gets the new VAT and the negative flag cleared, and is saved
                // with createOrUpdate; a missing item is skipped.
                PriceListItem tip = AppStorage.PriceListItemHandler.getItem(PrefUtils.getTipsID());
                if (tip != null) {
                    tip.setNegative(false);
                    tip.setVatID(vat.getId());
                    AppStorage.PriceListItemHandler.createOrUpdate(tip);
                }
            }
            // While QerkoPreference.vatBoolean is false, the picker reopens after each tip choice.
            if (!QerkoPreference.vatBoolean) vatDialog();
        } else {
            // The discount item is built like the tip, but its negative flag also follows
            // QerkoPreference.vatBoolean: negative with a price on request when false, positive at
            // one when true.
            if (PrefUtils.getSaleID() == -3) {
                PriceListItem sale = new PriceListItem();
                sale.setNameOnScreen(App.getStr(R.string.discount));
                sale.setNameOnBill(App.getStr(R.string.discount));
                sale.setPrint(true);
                sale.setDeleted(false);
                sale.setMenu(false);
                sale.setActive(true);
                sale.setBox(false);
                sale.setDiscountable(false);
                sale.setEet(true);

                sale.setGroupID(-4);

                if (!QerkoPreference.vatBoolean) {
                    sale.setNegative(true);
                    sale.setmDependPrice(true);
                    sale.setPrice(PriceListItem.PRICE_ON_REQUEST);
                } else {
                    sale.setNegative(false);
                    sale.setmDependPrice(false);
                    sale.setPrice(BigDecimal.ONE);
                }

                sale.setVatID(vat.getId());
                AppStorage.PriceListItemHandler.create(sale);
                PrefUtils.setSaleID(sale.getId());
            } else {
                // An existing discount gets the new VAT and is passed to create; a missing item is
                // skipped.
                PriceListItem sale = AppStorage.PriceListItemHandler.getItem(PrefUtils.getSaleID());
                if (sale != null) {
                    sale.setVatID(vat.getId());
                    AppStorage.PriceListItemHandler.create(sale);
                }
            }
        }

        // When QerkoPreference.vatBoolean is set, its dialog is dismissed and both flags are
        // reset. If the dismiss throws, the resets that follow it in the same try are skipped.
        if (QerkoPreference.vatBoolean) {
            try {
                QerkoPreference.dialog.dismiss();
                vatBoolean = false;
                QerkoPreference.vatBoolean = false;
            } catch (Exception e) {
            }
        }
    }
}
