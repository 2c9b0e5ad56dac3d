/*
 * Lets a user maintain the price list: groups and items sit in an expandable list, are edited
 * through dialogs, and can be imported, exported or repriced in bulk from the options menu. Each
 * saved group or item is written through AppStorage and mirrored in AppCache. It also gets a
 * button on a screen plan cached in MyCache: an item's screen ID is its group ID plus 20000, and a
 * group's is its supergroup ID plus 20000. The item dialog keeps its views, storage mix rows, menu
 * components, allergen flags and per-day times in instance fields; gatherDataFromDialog reads them
 * on save and removeTempViews clears them afterwards. Static fields such as context, groups,
 * pleAdapter and the progress dialogs come from the most recently created instance, so the static
 * helpers only work after onCreate has run. CSV import parses rows on a worker thread and then
 * restarts the activity, while export writes semicolon-separated rows to a picked document or
 * folder.
 */
package cz.pelraren.pexeso.ui.activity.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FileChooserDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PostPriceListItemRespond;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostGroupToCPRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostPriceListItemToCPRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostVATToCPRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.Entity.AlergensEntity;
import cz.pelraren.pexeso.core.Entity.ScreenEntity;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.Enum.Mode;
import cz.pelraren.pexeso.core.database.entity.Stats.GroupTurnover;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.Menu;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageMix;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.PriceListCardUtils;
import cz.pelraren.pexeso.core.utils.UserInterfaceUtils;
import cz.pelraren.pexeso.core.utils.Utils;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.pexeso.ui.adapter.GroupsTopSpinnerAdapter;
import cz.pelraren.pexeso.ui.adapter.GroupsTurnoverSpinnerAdapter;
import cz.pelraren.pexeso.ui.adapter.MenuMixAdapter;
import cz.pelraren.pexeso.ui.adapter.NewPLEAdapter;
import cz.pelraren.pexeso.ui.adapter.PriceListItemMenuWhispererAdapter;
import cz.pelraren.pexeso.ui.adapter.StorageMixDialogAdapter;
import cz.pelraren.pexeso.ui.adapter.StorageWhispererAdapter;
import cz.pelraren.pexeso.ui.adapter.spinner.BoxesSpinnerAdapter;
import cz.pelraren.pexeso.ui.adapter.spinner.GroupsSpinnerAdapter;
import cz.pelraren.pexeso.ui.adapter.spinner.VATSpinnerAdapter;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.fragment.settings.JACSettingPreferences;
import cz.pelraren.pexeso.ui.view.button.ButtonType;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Set;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * Hilt generates Hilt_SettingsPriceListActivity from this annotation, which is why the class
 * extends it; the implemented interfaces make the activity itself the list click handler, the time
 * picker callback and the file and folder chooser callback.
 */
@AndroidEntryPoint(AppCompatActivity.class)
public class SettingsPriceListActivity extends Hilt_SettingsPriceListActivity implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, TimePickerDialog.OnTimeSetListener, FolderChooserDialog.FolderCallback, FileChooserDialog.FileCallback {


    /**
     * Shared list in the item dialog's storage tab; it shows either storage mix rows or menu
     * components, and its adapter is replaced every time either list changes.
     */
    ListView listView;
    /**
     * Both are parsed as integers by gatherDataFromDialog; text that is not a whole number is
     * stored as 0.
     */
    EditText winePointer, glassPointer;
    /**
     * Assigned in onCreate; being static, it refers to the toolbar of the most recently created
     * instance.
     */
    public static Toolbar toolbar;
    /**
     * Description field whose text is copied into the item's popis when the dialog is saved.
     */
    EditText postup;
    /**
     * Suggestions of storage items for the search box while the edited item is not a menu.
     */
    StorageWhispererAdapter adapter;
    /**
     * Adapter over the storage mix rows; rendeCallMarze reads its rows to sum the ingredient cost,
     * and a null adapter makes that cost zero.
     */
    StorageMixDialogAdapter adapter2;
    MenuMixAdapter adapter2Menu;
    /**
     * Suggestions of non-box price list items for the search box while the edited item is a menu.
     */
    PriceListItemMenuWhispererAdapter adapterMenu;
    /**
     * Menu switch of the dialog; its state decides whether the storage tab edits menu components
     * or storage mix rows, and it is copied into item.setMenu on save.
     */
    RadioButton menuRadio;
    /**
     * All storage items, reloaded each time the item dialog opens; an empty list is used if
     * loading fails.
     */
    List<StorageItem> LSI;
    /**
     * Amount field of the storage amount dialog, held as a field so that dialog's button callbacks
     * read the view that is currently shown.
     */
    EditText amount;
    Button mBack;
    Button mBtnAddItem;
    /**
     * Main list of groups with their items, backed by the static pleAdapter.
     */
    ExpandableListView mExpandableListView;
    /**
     * Activity result launchers must be registered before the activity reaches STARTED, which is
     * why both are created in the constructor rather than when a menu item is chosen.
     */
    private final ActivityResultLauncher<Intent> exportLauncher;

    private final ActivityResultLauncher<Intent> importLauncher;
    /**
     * Builder of the last price raise dialog opened by addPrice.
     */
    private static MaterialDialog.Builder build;
    /**
     * Indeterminate progress dialog opened by makeProgress() and closed by dismistakeProgress;
     * each call replaces the reference.
     */
    private static MaterialDialog matt;
    /**
     * Only registration happens here; the result callbacks run later on the main thread once the
     * document picker returns.
     */
    public SettingsPriceListActivity(){
        this.exportLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Process the result. This code will be executed when the file selection activity returns.
            if (result.getResultCode() == Activity.RESULT_OK) {
                // Get the Uri of the selected file.
                Intent data = result.getData();
                 // A RESULT_OK without an Intent, or without a Uri in it, is logged and ignored,
                 // so nothing is written.
                 if (data==null){
                     Logger.logE("Intent is null");
                     return;
                 }
                Uri uri = data.getData();
                if (uri==null){
                    Logger.logE("Uri is null");
                    return;
                }
                try {
                    // Opens the document just created by ACTION_CREATE_DOCUMENT in write mode;
                    // makeExport writes through this descriptor on the main thread, so the
                    // descriptor is closed only after makeExport returns.
                    ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "w");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    makeExport(fileDescriptor);
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        this.importLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Process the result. This code will be executed when the file selection activity returns.
            if (result.getResultCode() == Activity.RESULT_OK) {
                // Get the Uri of the selected file.
                Intent data = result.getData();
                // Same guards as the export path: a missing Intent or Uri ends the import before
                // any file is read.
                if (data==null){
                    Logger.logE("Intent is null");
                    return;
                }
                Uri uri = data.getData();
                if (uri==null){
                    Logger.logE("Uri is null");
                    return;
                }
                try {
                    // readLine strips CR and LF from each line and the line is re-joined with the
                    // platform separator, so readAndSaveCSV can split on newlines without carriage
                    // returns left in the last field.
                    StringBuilder text = new StringBuilder();
                    InputStream stream = getContentResolver().openInputStream(uri);
                    BufferedReader br = new BufferedReader(new InputStreamReader(stream));
                    String line;

                    while ((line = br.readLine()) != null) {
                        text.append(line);
                        text.append(System.lineSeparator());
                    }
                    br.close();
                    stream.close();
                    // The whole text is handed over at once; readAndSaveCSV starts its own worker
                    // thread, so this callback returns to the main thread quickly.
                    readAndSaveCSV(text.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Item count at which a new item is refused while the unlimited module is off and
     * PrefUtils.isModulSto() is true.
     */
    private final int MAXFREEITEMS = 100;
    /**
     * Returns the static context of the most recently created instance; it is null until onCreate
     * has run once.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    public void onResume() {
        // Utils.changeLocation is called before super.onResume on every resume.
        Utils.changeLocation();
        super.onResume();
    }

    /**
     * Hilt injects this during super.onCreate, so it is null in the constructor and valid in
     * everything onCreate does after that call, including reopening a saved item dialog.
     */
    @Inject
    VatManagerWrapper vatManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_settings_pricelist);

        // The static list may still hold groups loaded by an earlier instance; it is emptied
        // before being replaced with a fresh list further down.
        if (groups != null) {
            groups.clear();
        }
        // The static context is set before any listener can fire, because newGroup,
        // showEditItemDialog and the static progress helpers cast or use it.
        context=this;
        setSupportActionBar(toolbar = (Toolbar) findViewById(R.id.toolbar));

        Button addGroup = (Button) findViewById(R.id.button_add_group);
        addGroup.setOnClickListener(view -> {
            newGroup(false,(SettingsPriceListActivity) context);
        });

        // Users without permission level 2 cannot create groups; the button is hidden rather than
        // disabled.
        if (!User.hasPermission(2, PrefUtils.getLoggedUser())) {
            addGroup.setVisibility(View.GONE);
        }

        // Action bar styling is cosmetic, so any failure here is ignored and the default bar
        // stays.
        try {



            getSupportActionBar().setIcon(R.drawable.new_0020);
            getSupportActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("  " + App.getStr(R.string.preferences_items));

        } catch (Exception e) {

        }


        mExpandableListView = (ExpandableListView) findViewById(R.id.list_expandable);
        mBack = (Button) findViewById(R.id.backButton);
        mBtnAddItem = (Button) findViewById(R.id.button_add_item);


        mBack.setOnClickListener(view -> onBackClick());
        mBtnAddItem.setOnClickListener(view -> addItemBtnClick());

        mBtnAddItem.setBackgroundResource(R.drawable.blue_button_selector);
        mBack.setBackgroundResource(R.drawable.blue_button_selector);
        addGroup.setBackgroundResource(R.drawable.awis_button_selector);

        // The add item button follows the same permission check, here through the overload without
        // an explicit user.
        if (!User.hasPermission(2)) {
            mBtnAddItem.setVisibility(View.GONE);
        }

        // Only groups of the current app type are listed; the same list object is passed to the
        // adapter.
        groups = AppStorage.GroupHandler.getAllGroupsThisAppType();

        pleAdapter = new NewPLEAdapter(this, groups, Mode.PRICE_LIST_ITEM_VIEW);
        mExpandableListView.setAdapter(pleAdapter);

        // onGroupClick returns false, so groups keep the default expand and collapse behaviour,
        // while onChildClick opens the item editor.
        mExpandableListView.setOnGroupClickListener(this);
        mExpandableListView.setOnChildClickListener(this);

        // onSaveInstanceState stores the item being edited under this key after copying the dialog
        // input into it, so a recreated activity reopens the editor with the unsaved values.
        if (savedInstanceState != null) {
            PriceListItem item = savedInstanceState.getParcelable("bundle_price_list_item");
            if (item != null) {
                showEditItemDialog(vatManager, item, (SettingsPriceListActivity) context);
            }
        }

    }

    /**
     * Shows the add group dialog unless the app runs in storage mode. The created group is saved
     * and cached; when its parent screen is cached it also gets a group button there and an empty
     * screen of its own for its items. withItem is true when called from the item dialog's group
     * spinner, which is then rebuilt and set to the new group.
     */
    private void newGroup(boolean withItem, final Activity act) {
        if (!PrefUtils.isStorage()) {
            LayoutInflater inflater = act.getLayoutInflater();
            AlertDialog.Builder builder = new AlertDialog.Builder(act);

            ScrollView settingsView = (ScrollView) inflater.inflate(R.layout.dialog_settings_group, null);
            final EditText groupName = (EditText) settingsView.findViewById(R.id.groupName);
            final Spinner groupSupergroup = (Spinner) settingsView.findViewById(R.id.groupSupergroup);
            // Stored in the static sga so showGroupDialog can refresh this supergroup spinner
            // later.
            sga = new GroupsTopSpinnerAdapter(act, true, null);
            groupSupergroup.setAdapter(sga);

            final CheckBox groupPrint = (CheckBox) settingsView.findViewById(R.id.groupPrintCheckbox);

            final CheckBox groupActive = (CheckBox) settingsView.findViewById(R.id.check_active);
            // New groups start active.
            groupActive.setChecked(true);

            final EditText groupBudget = (EditText) settingsView.findViewById(R.id.groupBudget);

            // A budget is entered only in personal mode; elsewhere it stays zero.
            if (PrefUtils.isPersonal()) {
                groupBudget.setVisibility(View.VISIBLE);
            }

            ViewGroup groupButtonAreaParent = (ViewGroup) settingsView.findViewById(R.id.groupPrintParent);
            // Tapping the whole print row toggles the checkbox, not only the box itself.
            groupButtonAreaParent.setOnClickListener(v -> groupPrint.setChecked(!groupPrint.isChecked()));

            // The positive button gets a null listener here and its real listener is attached in
            // onShow, so a failed check can leave the dialog open; AlertDialog dismisses itself
            // after a listener given through the builder.
            builder.setTitle(App.getStr(R.string.settings_group_add_title)).setView(settingsView)
                    .setNegativeButton(App.getStr(R.string.cancel), null)
                    .setPositiveButton(App.getStr(R.string.personal_price_dialog_ok), null);

            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(dialogInterface -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty name shows a toast and returns, leaving the dialog open for
                    // correction.
                    if (groupName.getText().length() == 0) {
                        Toast.makeText(act, act.getText(R.string.settings_group_error_name), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String name = groupName.getText().toString();

                    // Spinner item id 0 stands for no supergroup and is stored as -1; id 0 thus
                    // gives -1 and the parent screen ID 19999, while id 3 gives 20003.
                    int superGroupId = (int) groupSupergroup.getSelectedItemId();
                    if (superGroupId == 0) {
                        superGroupId = -1;
                    }
                    boolean printOnBill = groupPrint.isChecked();
                    BigDecimal budget = BigDecimal.ZERO;

                    if (PrefUtils.isPersonal()) {
                        // Any parse failure of the budget, an empty field included, aborts with a
                        // toast and keeps the dialog open.
                        try {
                            budget = new BigDecimal(groupBudget.getText().toString());
                        } catch (Exception nfe) {
                            Toast.makeText(act, act.getText(R.string.error_invalid_number_format), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    Group group = new Group.Builder()
                            .budget(budget)
                            .name(name)
                            .superGroupID(superGroupId)
                            .printOrders(printOnBill)
                            .active(groupActive.isChecked())
                            .build();
                    // Group buttons live on the screen of their supergroup, whose ID is the
                    // supergroup ID plus 20000.
                    int bigId=superGroupId+20000;
                    group.setScreenID(bigId);
                    group.setActive(true);
                    // Written to storage first and then to the cache; group.getGroupID() is read
                    // after this call to form the group's own screen ID.
                    AppStorage.GroupHandler.createOrUpdate(group);
                    AppCache.GroupHandler.add(group);





                    // Recomputed from the group object after saving; the lookup below uses it to
                    // find the parent screen in MyCache.
                    bigId=group.getSuperGroupID()+20000;


                    // When the parent screen is not cached, the group stays saved without any
                    // button and the branch below is skipped.
                    ScreenEntity screenEntity = MyCache.ScreenConfigHandler.getScreenn(bigId);

                    if (screenEntity != null) {
                        // The button's action opens this group's own screen, identified by its
                        // group ID.
                        PexesoButton newGroupButton = PexesoButtonFactory.newGroupButtonPersonal(
                                act,
                                Coordinator.AUTO_COORDS,
                                new Point(5, 5),
                                group,
                                ActionFactory.UI.createGroup(-1, false, group.getGroupID()));


                        // In personal mode the button's relative text shows the group's remaining
                        // budget.
                        if (PrefUtils.isPersonal()) {
                            BigDecimal budgetLeft = AppStorage.GroupHandler.getRemainingBudget(group);
                            newGroupButton.getStyle().setRelativeText(budgetLeft.toString());
                        }
                        // Visual type 8 marks group buttons; createButtonForGroup uses this type
                        // to look up an existing group button by group ID.
                        newGroupButton.getStyle().setButtonVisualType(8);
                        newGroupButton.getStyle().setSize(new Point(4, 4));
                        newGroupButton.getStyle().setSerializable(true);



                        // The screen's own button list is extended in place and then handed back
                        // to updateScreen.
                        List<PexesoButton> newScreenPlan = screenEntity.getButtonList();
                        newScreenPlan.add(newGroupButton);






                        // An empty screen registered under the new group's ID plus 20000 gives
                        // item saves a cached screen for their buttons, since the item save path
                        // looks up exactly that ID.
                        ScreenEntity screenConfigHandler=new ScreenEntity();
                        screenConfigHandler.setScreenId(group.getGroupID()+20000);


                        MyCache.ScreenConfigHandler.putScreen(screenConfigHandler,group.getGroupID()+20000);
                        // The button properties are created before their id is read and linked to
                        // the group, and the group is saved with that link only after the screen
                        // plan is updated.
                        AppStorage.ScreenConfigHandler.createButtonProperties(newGroupButton.getStyle());
                        group.setButtonPropertiesId(newGroupButton.getStyle().getId());
                        MyCache.ScreenConfigHandler.updateScreen(bigId, newScreenPlan);
                        AppStorage.GroupHandler.update(group, true);
                        AppCache.GroupHandler.add(group);

                    }
                    // Only the item dialog's group spinner is rebuilt; an exception, such as the
                    // spinner having been cleared by removeTempViews, is ignored.
                    try {
                        if (withItem) {
                            GroupsSpinnerAdapter sga = new GroupsSpinnerAdapter(act);
                            mSpinnerGroup.setAdapter(sga);
                            mSpinnerGroup.setSelection(sga.getGroupPosition(group.getGroupID()));
                        }
                    } catch (Exception ee) {

                    }
                    try {
                        // The main list is redrawn after every successful create.
                        NewPLEAdapter plea2 = (NewPLEAdapter) mExpandableListView.getExpandableListAdapter();
                        plea2.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    dialog.dismiss();
                }
            }));
            // Touching outside does not close the dialog, so input is dropped only through cancel
            // or back.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        } else {
            // In storage mode no group dialog is shown at all.
            Toast.makeText(App.getContext(), R.string.preferences_group_item_when_storage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the editor for a new item, which starts active, printed and discountable. Without the
     * unlimited module the count from getAllItems(0) is checked first: with isModulSto() on, 100
     * or more items show a limit dialog instead, while 99 items still open the editor. copyName is
     * reset so the first touch on the screen name copies the bill name.
     */
    public void addItemBtnClick() {

        if (PrefUtils.isStorage()) {
            Toast.makeText(App.getContext(), R.string.preferences_pricelist_item_when_storage, Toast.LENGTH_LONG).show();
        } else {
            copyName = true;
            List<PriceListItem> items = AppStorage.PriceListItemHandler.getAllItems(0);
            PrefUtils.getBasicModulTrial();
            PrefUtils.getLastServerTime();



                if (PrefUtils.getModulUnlimited()) {
                    PriceListItem item = new PriceListItem();
                    item.setActive(true);
                    item.setPrint(true);
                    item.setDiscountable(true);
                    showEditItemDialog(vatManager, item, (SettingsPriceListActivity) context);

                }else {
                    if(items != null && items.size() >= MAXFREEITEMS&& PrefUtils.isModulSto()){
                        new MaterialDialog.Builder(this).title(R.string.error_cannot_add_more_than_one_hundred)
                                .content(R.string.dialog_unlimited_content)
                                .positiveText(R.string.ok)
                                .negativeText(R.string.cancel)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {

                                        // The positive button opens an external web page through
                                        // ACTION_VIEW and then lets the default handling dismiss
                                        // the dialog.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/kontakt")));
                                        super.onPositive(dialog);
                                    }



                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        super.onNegative(dialog);
                                    }
                                }).show();
                    }else{
                        PriceListItem item = new PriceListItem();
                        item.setActive(true);
                        item.setPrint(true);
                        item.setDiscountable(true);
                        showEditItemDialog(vatManager, item, (SettingsPriceListActivity) context);
                    }


                }



        }
    }

    /**
     * Confirms deletion of a group. On confirm it closes both this dialog and the group dialog rd,
     * marks the group deleted and inactive in storage and cache, refreshes the static pleAdapter,
     * deletes the group's items through the storage handler and removes the group's button.
     * Depends on pleAdapter having been set by onCreate.
     */
    public static void showConfirmDeleteGroupDialog(final Activity act, final Group group, MaterialDialog rd) {
        new MaterialDialog.Builder(act)
                .title(R.string.delete_group2)
                .content(act.getString(R.string.group_delete_confirm) + " " + group.getName() + "?")
                .negativeText(R.string.storno)
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                })
                .positiveText(R.string.remove2)
                .onPositive((dialog, which) -> {
                    // The group dialog rd is closed too, because the group it edits is being
                    // deleted.
                    dialog.dismiss();
                    rd.dismiss();

                    group.setDeleted(true);
                    group.setActive(false);



                    AppStorage.GroupHandler.update(group);
                    AppCache.GroupHandler.update(group);

                    groups.removeIf(g -> g.equals(null));
                    pleAdapter.notifyDataSetChanged();

                    // The group's items are deleted after the group's own flags are saved; the
                    // button is removed last.
                    AppStorage.PriceListItemHandler.deleteAllGroupItems(group);
                    UserInterfaceUtils.get_Instance().deleteGroupButton(group);
                }).build().show();
    }

    /**
     * Set to true just before the price raise progress dialog is closed and back to false right
     * after.
     */
    static private boolean done;
    /**
     * Groups shown in the main list; static, so showGroupDialog can reload it without an instance.
     */
    static List<Group> groups;
    /**
     * Last supergroup spinner adapter created by newGroup; null until that dialog has been opened
     * once.
     */
    private static GroupsTopSpinnerAdapter sga;
    /**
     * Adapter of the most recent instance's expandable list, redrawn by the static group dialogs.
     */
    private static NewPLEAdapter pleAdapter;
    /**
     * Import progress dialog; makeProgress(int) sets it and dismistakeProgres2s closes it.
     */
    public static MaterialDialog mat;
    /**
     * Progress dialog of the percentage price raise in makeNewPrice.
     */
    private static MaterialDialog mt;
    /**
     * Most recently created instance, used by static methods that need an Activity or its UI
     * thread.
     */
    private static Context context;

    /**
     * Edits the name and active flag of a group and offers deletion. When creating is true the
     * name field starts empty. autoDismiss is off, so OK with a trimmed name of one character or
     * fewer shows a toast and keeps the dialog: "A" is refused, "AB" accepted. doit asks for the
     * static supergroup spinner to be refreshed as well.
     */
    public static void showGroupDialog(final Activity act, final Group group, final boolean doit, boolean creating) {


        final LayoutInflater inflater = act.getLayoutInflater();
        View dialog = inflater.inflate(R.layout.calculation_group_dialog, null);

        final EditText macroName = (EditText) dialog.findViewById(R.id.edit_macro_name);
        // The color selector of this layout is hidden but keeps its space.
        dialog.findViewById(R.id.color).setVisibility(View.INVISIBLE);
        final CheckBox active = (CheckBox) dialog.findViewById(R.id.dialog_group_active);

        // Prefilled from the group even when creating.
        active.setChecked(group.isActive());

        if (!creating) {
            macroName.setText(group.getName());

        }

        final MaterialDialog md = new MaterialDialog.Builder(act)
                .customView(dialog, true)
                .title(R.string.group)
                .autoDismiss(false)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (macroName.getText().toString().trim().length() > 1) {

                            // auxGroup is the same object as group, so these setters change the
                            // caller's group before it is saved.
                            Group auxGroup = group;

                            auxGroup.setActive(active.isChecked());
                            auxGroup.setName(macroName.getText().toString().trim());

                            // updateGroup syncs the group's button and then saves the group; when
                            // its parent screen or button is not cached it returns before saving
                            // anything.
                            updateGroup(auxGroup);

                            if (doit) {

                                if (sga != null) {
                                    sga.notifyDataSetChanged();
                                }
                            }


                            // The static list is reloaded from storage and MyCache.filForCal runs
                            // before the list adapter is told to redraw.
                            groups = AppStorage.GroupHandler.getAllGroupsThisAppType();
                            MyCache.filForCal();
                            try {
                                pleAdapter.notifyDataSetChanged();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                            dialog.cancel();
                        } else {
                            Toast.makeText(App.getContext(), R.string.name_is_nessery, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).build();

        md.show();

        // The delete checkbox is looked up after show and used as a button.
        CheckBox delete = (CheckBox) dialog.findViewById(R.id.dialog_group_delete);

        delete.setOnClickListener(v -> {
            // It is unchecked at once, so deletion never depends on its state but only on the
            // confirmation dialog, which also receives md so it can close it.
            delete.setChecked(false);
            showConfirmDeleteGroupDialog(act, group, md);

        });
    }

    /**
     * Syncs a group's button on its parent screen, supergroup ID plus 20000, with the group's name
     * and active flag, then stores everything in the same order as newGroup. Returns without
     * saving anything when that screen is not cached or no button on it has the group ID as
     * describing property id.
     */
    private static void updateGroup(Group group) {
        int bigId=group.getSuperGroupID()+20000;


        ScreenEntity screenEntity = MyCache.ScreenConfigHandler.getScreenn(bigId);
        if (screenEntity == null) {
            return;
        }
        PexesoButton editGroupButton = null;

        List<PexesoButton> newScreenPlan = screenEntity.getButtonList();
        for (PexesoButton button : newScreenPlan) {
            // The first button whose describing property id equals the group ID is taken, whatever
            // its visual type.
            if (button.getStyle().getDescribingPropertyId() == group.getGroupID()) {
                editGroupButton = button;
                break;
            }
        }
        if (editGroupButton == null) {
            return;
        }

        int editIndex = newScreenPlan.indexOf(editGroupButton);


        // An inactive group keeps its button but makes it invisible.
        editGroupButton.getStyle().setText(group.getName());
        editGroupButton.getStyle().setVisible(group.isActive());

        // The button is put back at its own index, so the order of the screen plan is unchanged.
        newScreenPlan.set(editIndex, editGroupButton);




        // A fresh empty ScreenEntity is registered under the group's own screen ID, as newGroup
        // does.
        ScreenEntity screenConfigHandler=new ScreenEntity();
        screenConfigHandler.setScreenId(group.getGroupID()+20000);

        MyCache.ScreenConfigHandler.putScreen(screenConfigHandler,group.getGroupID()+20000);
        // Properties are written before their id is linked to the group and before the group is
        // saved with that link.
        AppStorage.ScreenConfigHandler.createButtonProperties(editGroupButton.getStyle());
        group.setButtonPropertiesId(editGroupButton.getStyle().getId());
        MyCache.ScreenConfigHandler.updateScreen(bigId, newScreenPlan);
        AppStorage.GroupHandler.update(group, true);
        // The group is added to the cache and then updated there.
        AppCache.GroupHandler.add(group);
        AppCache.GroupHandler.update(group);
    }

    /**
     * Opens the editor for the tapped item. Users without permission level 2 get nothing, and
     * storage mode shows a toast instead. Returns true in every case, so the list never applies
     * its own child click handling.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        if (!User.hasPermission(2)) {
            return true;
        }

        if (PrefUtils.isStorage()) {

            Toast.makeText(App.getContext(), R.string.preferences_pricelist_item_when_storage, Toast.LENGTH_LONG).show();

        } else {
            ExpandableListAdapter ela = mExpandableListView.getExpandableListAdapter();
            // Children of NewPLEAdapter are price list items, hence the cast.
            Object child = ela.getChild(groupPosition, childPosition);
            showEditItemDialog(vatManager,(PriceListItem) child, (SettingsPriceListActivity) context);
        }


        return true;
    }

    /**
     * Skipped while the activity is finishing; the keyboard is hidden for the window that the
     * given view belongs to.
     */
    private void hideKeyboard(View view) {
        if (!isFinishing()) {
            InputMethodManager inputMethodManager = (InputMethodManager) App.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Passing null as LSM loads the storage mix from the database and shows the availability tab.
     */
    public void showEditItemDialog(VatManagerWrapper vatManager, PriceListItem item, Activity act) {
        showEditItemDialog(vatManager, item, act, null);
    }

    /**
     * Storage mix rows of the item being edited; the amount dialog adds, replaces or flags rows in
     * it, and saving writes every row with the item's id.
     */
    List<StorageMix> LSM = new ArrayList<>();

    /**
     * Menu components of the item being edited; their link rows are written to storage as soon as
     * they are picked or deleted, not when the dialog is saved.
     */
    List<PriceListItem> menuItems = new ArrayList<>();

    /**
     * Search box of the storage tab; its adapter and click handler depend on the menu switch.
     */
    AutoCompleteTextView search;

    /**
     * Set by the amount dialog whenever a mix row is confirmed or deleted; on save it moves the
     * stored mix rows of the item to old before the current list is written.
     */
    boolean changed = false;

    /**
     * Price without VAT from renderVATlessPrice, or the full price when the user is not a VAT
     * payer; rendeCallMarze uses it as the base of the margin.
     */
    private BigDecimal vatlessNumber = BigDecimal.ZERO;

    private int odSceenId = -4;

    /**
     * Half serving dialog, kept in a field once shown.
     */
    MaterialDialog halfPriceDialog;


    /**
     * Allergen section of the dialog, hidden for the SHOP app type.
     */
    private LinearLayout editAllergensLayout;
    private CheckBox checkBoxScreenName;
    private ImageButton mInfoAlergeny;
    /**
     * Allergen flags of the edited item; each checkbox writes into it and gatherDataFromDialog
     * stores it as JSON.
     */
    private AlergensEntity alerEntity;
    private CheckBox mAlergen1, mAlergen2, mAlergen3, mAlergen4, mAlergen5, mAlergen6, mAlergen7, mAlergen8, mAlergen9, mAlergen10, mAlergen11, mAlergen12, mAlergen13, mAlergen14;

    /**
     * Scale chooser; shown while the depend-price checkbox is on, and its position is saved as the
     * item's selected scale.
     */
    private Spinner itemScaleSelect;

    /**
     * Labels of the per-day availability times, Monday to Sunday.
     */
    private TextView fromTimeTextMo, toTimeTextMo, fromTimeTextTu, toTimeTextTu, fromTimeTextWe, toTimeTextWe, fromTimeTextTh, toTimeTextTh,
            fromTimeTextFr, toTimeTextFr, fromTimeTextSa, toTimeTextSa, fromTimeTextSu, toTimeTextSu;
    /**
     * mday1 to mday7 are Monday to Sunday and form the item's day string; usedDays maps to
     * mOnlyInDays and perItem to mDependPrice.
     */
    private CheckBox mday1,mday2,mday3,mday4,mday5,mday6,mday7,usedDays,perItem;
    /**
     * Per-day availability times as hour:minute text, defaulting to 00:01 to 23:59;
     * getTimeFromItem and getTimeToItem join them into seven comma-separated values.
     */
    private String fromtimeMo="00:01", totimeMo="23:59", fromtimeTu="00:01", totimeTu="23:59", fromtimeWe="00:01", totimeWe="23:59", fromtimeTh="00:01", totimeTh="23:59", fromtimeFr="00:01", totimeFr="23:59",
            fromtimeSa="00:01", totimeSa="23:59", fromtimeSu="00:01", totimeSu="23:59";
    /**
     * Results of splitting the stored time strings by comma.
     */
    private String [] timesFrom, timesTo;
    /**
     * Which end of the range the open time picker sets, true for the to time and false for the
     * from time; onTimeSet reads it together with kterzDen, the day index from 0 for Monday to 6
     * for Sunday.
     */
    private boolean toTimeBoolean=false;
    private static int kterzDen;
    /**
     * Clickable rows that open the time picker for one day's from or to time.
     */
    private LinearLayout MoLayFrom, TuLayFrom, WeLayFrom, ThLayFrom, FrLayFrom, SaLayFrom, SuLayFrom;
    private LinearLayout MoLayTo, TuLayTo, WeLayTo, ThLayTo, FrLayTo, SaLayTo, SuLayTo,daysLinear;

    /**
     * call shows the summed ingredient cost and marze the margin percentage, both written by
     * rendeCallMarze.
     */
    EditText call,marze;

    /**
     * Builds and shows the tabbed item editor: item, price, details and storage tabs, plus an
     * availability tab when LSM is null. Every view is filled from item and kept in a field,
     * because gatherDataFromDialog and the render methods read them. Positive saves; neutral,
     * offered for new items only, saves and opens a fresh editor with copied settings; negative
     * discards. Menu component rows are the exception, being stored the moment they are picked or
     * removed.
     */
    public void showEditItemDialog(VatManagerWrapper vatManager, PriceListItem item
            , Activity act, List<StorageMix> LSM) {

        // Inside this method the bare name LSM means the parameter and this.LSM the field; a
        // non-null parameter becomes the field's list itself, so the caller's list is edited in
        // place.
        this.LSM = new ArrayList<>();
        menuItems = new ArrayList<>();

        if(LSM!=null){
            this.LSM=LSM;
        }
        final View view2= act.getLayoutInflater().inflate(R.layout.dialog_pricelist_item_tabs,null);



        final TabHost tabHost = (TabHost)view2.findViewById(R.id.tabhost);
        tabHost.setup();

        TabHost.TabSpec tab = tabHost.newTabSpec("tag1");
        tab.setContent(R.id.ahoj);
        tab.setIndicator(App.getStr(R.string.item));
        tabHost.addTab(tab);

        if(item.getId()!=0){
            odSceenId= item.getScreenID();
        }



        TabHost.TabSpec tabSpec = tabHost.newTabSpec("tag2");
        tabSpec.setContent(R.id.price_layout);
        tabSpec.setIndicator(App.getStr(R.string.price_header));
        tabHost.addTab(tabSpec);

        TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("tag3");
        tabSpec2.setContent(R.id.details_layout);
        tabSpec2.setIndicator(App.getStr(R.string.in_details));
        tabHost.addTab(tabSpec2);

        TabHost.TabSpec tabSpec3 = tabHost.newTabSpec("tag4");
        tabSpec3.setContent(R.id.alergens);
        tabSpec3.setIndicator(App.getStr(R.string.storage));
        tabHost.addTab(tabSpec3);

        TabHost.TabSpec tabSpec4 = tabHost.newTabSpec("tag5");
        tabSpec4.setContent(R.id.show_time);
        tabSpec4.setIndicator(App.getStr(R.string.show_time));

        // Tests the parameter, so the availability tab is added only when the caller passed no mix
        // list.
        if (LSM==null) {
            tabHost.addTab(tabSpec4);
        }


      // Padding and side margins are set to zero for every tab indicator.
      for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++){
            tabHost.getTabWidget().getChildAt(i).setPadding(0,0,0,0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabHost.getTabWidget().getChildAt(i).getLayoutParams();
            params.leftMargin = 0;
            params.rightMargin = 0;
            tabHost.getTabWidget().getChildAt(i).setLayoutParams(params);
        }

        // After a tab change a Runnable is posted so child widths are already measured. The scroll
        // position is the summed width of the tabs before the current one minus half the current
        // tab's width: with widths 100, 120 and 80 and tab 2 current it scrolls to 100 + 120 - 40
        // = 180.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                final HorizontalScrollView MenuScroll = (HorizontalScrollView) view2.findViewById(R.id.MenuScroll);

                // scroll the tab strip so that the selected tab is centered
                MenuScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        int howManyt = ((LinearLayout) MenuScroll.getChildAt(0)).getChildCount();
                        int lastLeft = 0;
                        for (int i = 0; i < howManyt; i++) {
                            if (i == tabHost.getCurrentTab()) {
                                lastLeft -= ((LinearLayout) MenuScroll.getChildAt(0)).getChildAt(i).getWidth()/2;
                                break;
                            }
                            lastLeft += ((LinearLayout) MenuScroll.getChildAt(0)).getChildAt(i).getWidth();

                        }

                        MenuScroll.scrollTo(lastLeft, 0);

                    }
                });

            }
        });

        // Remembered so onSaveInstanceState can store the unsaved input; removeTempViews clears
        // it.
        mCurrentlyDisplayedItem = item;
        boolean itemNew = false;
        // An item counts as new when it has no bill name, not when its id is 0; an item restored
        // from saved state already has a name from gatherDataFromDialog, so it opens without the
        // save-and-next button.
        if (item.getNameOnBill() == null) {
            itemNew = true;
        }

        // Group and active flag are captured before any input is copied into item, so saving can
        // detect a move to another group and a change of visibility.
        int itemPreviousGroup = item.getGroupID();
        boolean previouslyActive = item.isActive();

        // With autoDismiss off, failed checks keep the dialog open; each successful path dismisses
        // it explicitly.
        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(act).autoDismiss(false);


        postup = (EditText) view2.findViewById(R.id.edit_description);

        try {
            // Here and at similar spots below, an exception while filling a view is caught and
            // ignored, so a value the item cannot supply leaves the layout's default.
            postup.setText(item.getPopis());
        } catch (Exception w) {
            w.printStackTrace();
        }

        bestSeller = (CheckBox) view2.findViewById(R.id.check_bestseller_item);

        bestSeller.setChecked(item.isMbestSellers());

        winePointer = (EditText) view2.findViewById(R.id.edit_wine_position);

        TextInputLayout wine = (TextInputLayout) view2.findViewById(R.id.edit_wine_position_layout);

        // The wine position field and its layout appear only when PrefUtils.isCyberDogUsed(); the
        // glass field below is hidden on the same condition.
        if (!PrefUtils.isCyberDogUsed()) {
            winePointer.setVisibility(View.GONE);


            wine.setVisibility(View.GONE);

        }
        try {
            winePointer.setText(String.valueOf(item.getWinePlace()));
        } catch (Exception j) {
            j.printStackTrace();
        }

        glassPointer = (EditText) view2.findViewById(R.id.edit_glass_position);

        if (!PrefUtils.isCyberDogUsed()) {
            glassPointer.setVisibility(View.GONE);
        }


        try {
            glassPointer.setText(String.valueOf(item.getWineGlass()));
        } catch (Exception j) {
            j.printStackTrace();
        }

        // The box spinner lists every box item; the item's current box is selected only when found
        // in the list.
        boxes = (Spinner) view2.findViewById(R.id.spinner_box_turnover);

        boxes.setFocusable(true);
        List<PriceListItem> boxes5 = AppStorage.PriceListItemHandler.getAllBoxes();

        if (boxes5 != null) {
            BoxesSpinnerAdapter dsa = new BoxesSpinnerAdapter(act, boxes5);
            boxes.setAdapter(dsa);
            int position = dsa.getItemPosition(item.getIdBox());
            if (position > -1) {
                boxes.setSelection(position);
            }
        }



        box = (CheckBox) view2.findViewById(R.id.check_box);
        box.setChecked(item.isBox());

        plu = (EditText) view2.findViewById(R.id.edit_plu);

        try {
            // A PLU shorter than four characters is shown empty, so "12" shows nothing and "1234"
            // shows "1234"; a null PLU throws and also leaves the field empty.
            plu.setText(item.getPlu().length() < 4 ? "" : item.getPlu());
        } catch (Exception w) {

        }

       // Each dialog starts unchanged; only the amount dialog sets the flag.
       changed = false;
        try {
            // Loads the stored mix only when the caller passed none; failures leave the empty
            // list.
            if (this.LSM.isEmpty()) {
                this.LSM = AppStorage.StorageMixHandler.getByPLIid(item.getId());
            }


        } catch (Exception w) {

        }


        try {
            // menuItems was reset to a new empty list above, so the stored components are loaded
            // here on every call; failures leave it empty.
            if(menuItems.isEmpty()){
                menuItems = AppStorage.PriceListItemHandler.getMenuItems(item.getId());
            }

        } catch (Exception w) {

        }

        LSI = new ArrayList<>();
        try {
           LSI = AppStorage.StorageItemsHandler.getAll();
        } catch (Exception w) {

        }

        search = (AutoCompleteTextView) view2.findViewById(R.id.search);
        listView = (ListView) view2.findViewById(R.id.list_mix_items);

        // For a menu item the search box suggests every non-box item. Picking one writes a Menu
        // row linking it as a component of this menu right away, with date, user and app type, and
        // redraws the list with the component appended.
        if (item.isMenu()) {
            List<PriceListItem> menuPickAdapter=AppStorage.PriceListItemHandler.getAllNotBoxes();
            if(menuPickAdapter!=null){
                adapterMenu = new PriceListItemMenuWhispererAdapter(act, menuPickAdapter);
                search.setAdapter(adapterMenu);

                search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                        PriceListItem itemim = (PriceListItem) adapterMenu.getItem(i);

                        if (itemim != null) {
                            cz.pelraren.pexeso.core.database.entity.bill.Menu m1 = new cz.pelraren.pexeso.core.database.entity.bill.Menu();
                            m1.setIdPricelistItemItem(itemim.getId());
                            m1.setIdPricelistItemMenu(item.getId());
                            m1.setCreateDate(new Date());
                            m1.setIdUser(PrefUtils.getLoggedUserId());
                            m1.setAppType(PrefUtils.getAppType());
                            m1.setDeleted(false);
                            AppStorage.PriceListItemHandler.createOrUpdateMenu(m1);
                            menuItems.add(itemim);
                            listView.setAdapter(new MenuMixAdapter(act, menuItems));
                        }
                        }catch (Exception e){
                            Logger.log(e);
                        }
                    }
                });
            }

        } else {
            // For any other item the search box suggests storage items. Picking one prepares a
            // StorageMix with the storage item's id, unit and name, but it joins LSM only after
            // the amount dialog is confirmed.
            adapter = new StorageWhispererAdapter(act, LSI);
            search.setAdapter(adapter);

            search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                    StorageItem itemim = adapter.getItem(i);
                    StorageMix mix = new StorageMix();
                    mix.setIdStorageItem(itemim.getId());
                    mix.setUnit(itemim.getUnit());
                    mix.setIdUnit(itemim.getIdUnit());
                    mix.setCurrentName(itemim.getName());
                    // Passed as new with position 0; the position is used only for existing rows.
                    showEditStorageItemDialog(mix, true, 0, act);
                    }catch (Exception e){
                        Logger.log(e);
                    }

                }
            });

        }

        // The list shows menu components with a delete confirmation, or mix rows that reopen the
        // amount dialog.
        if (item.isMenu()) {

            adapter2Menu = new MenuMixAdapter(act, menuItems);

            listView.setAdapter(adapter2Menu);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    new MaterialDialog.Builder(act)
                            .title(R.string.delete_item)
                            .positiveText(R.string.delete)
                            .neutralText(R.string.no)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@androidx.annotation.NonNull MaterialDialog dialog, @androidx.annotation.NonNull DialogAction which) {
                                    // The stored link is found by menu id and component id,
                                    // flagged deleted and written right away; if no link is found
                                    // the list stays as it is.
                                    PriceListItem item1 = adapter2Menu.getItem(i);
                                    cz.pelraren.pexeso.core.database.entity.bill.Menu m1 = AppStorage.PriceListItemHandler.getMenuItem(item.getId(), item1.getId());
                                    if(m1!=null){
                                        menuItems.remove(item1);
                                        m1.setDeleted(true);
                                        AppStorage.PriceListItemHandler.createOrUpdateMenu(m1);
                                        listView.setAdapter(new MenuMixAdapter(act, menuItems));
                                    }
                                }
                            }).show();
                }
            });

        } else {
        // Built over this.LSM, the same list the amount dialog edits.
        adapter2 = new StorageMixDialogAdapter(act, this.LSM);
            listView.setAdapter(adapter2);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    StorageMix item1 = adapter2.getItem(i);
                    showEditStorageItemDialog(item1, false, i, act);
                }
            });

        }



        menuRadio = (RadioButton) view2.findViewById(R.id.radioMenu);

        menuRadio.setChecked(item.isMenu());

        // Switching the menu on or off rebinds the search box and the list to the other mode;
        // switching off keeps the stored menu components, they are just no longer shown.
        menuRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if(isChecked){
                // The item is written to storage as soon as the menu switch is turned on, before
                // any Menu row referencing item.getId() is created.
                AppStorage.PriceListItemHandler.createOrUpdate(item);
                List<PriceListItem> menuPickAdapter=AppStorage.PriceListItemHandler.getAllNotBoxes();
                if(menuPickAdapter!=null){
                   adapterMenu = new PriceListItemMenuWhispererAdapter(act, menuPickAdapter);
                    search.setAdapter(adapterMenu);

                    search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            try {
                            PriceListItem itemim = (PriceListItem) adapterMenu.getItem(i);

                            if (itemim != null) {
                                cz.pelraren.pexeso.core.database.entity.bill.Menu m1 = new cz.pelraren.pexeso.core.database.entity.bill.Menu();
                                m1.setIdPricelistItemItem(itemim.getId());
                                m1.setIdPricelistItemMenu(item.getId());
                                m1.setCreateDate(new Date());
                                m1.setIdUser(PrefUtils.getLoggedUserId());
                                m1.setAppType(PrefUtils.getAppType());
                                m1.setDeleted(false);
                                AppStorage.PriceListItemHandler.createOrUpdateMenu(m1);
                                menuItems.add(itemim);
                                listView.setAdapter(new MenuMixAdapter(act, menuItems));
                            }
                            }catch (Exception e){
                                Logger.log(e);
                            }
                        }
                    });
                }
                // adapter2Menu is replaced together with the list adapter, so the delete handler
                // resolves positions against the list being shown.
                adapter2Menu = new MenuMixAdapter(act, menuItems);
                listView.setAdapter(adapter2Menu);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        new MaterialDialog.Builder(act)
                                .title(R.string.delete_item)
                                .positiveText(R.string.delete)
                                .neutralText(R.string.no)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@androidx.annotation.NonNull MaterialDialog dialog, @androidx.annotation.NonNull DialogAction which) {
                                        PriceListItem item1 = adapter2Menu.getItem(i);
                                        cz.pelraren.pexeso.core.database.entity.bill.Menu m1 = AppStorage.PriceListItemHandler.getMenuItem(item.getId(), item1.getId());
                                        if(m1!=null){
                                            menuItems.remove(item1);
                                            m1.setDeleted(true);
                                            AppStorage.PriceListItemHandler.createOrUpdateMenu(m1);
                                            listView.setAdapter(new MenuMixAdapter(act, menuItems));
                                        }
                                    }
                                }).show();
                    }
                });

            }else {
                // Back in storage mode, the same storage suggestions and amount dialog are bound
                // as on first setup.
                adapter = new StorageWhispererAdapter(act, LSI);
                search.setAdapter(adapter);

                search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {

                        StorageItem itemim = adapter.getItem(i);
                        StorageMix mix = new StorageMix();
                        mix.setIdStorageItem(itemim.getId());
                        mix.setUnit(itemim.getUnit());
                        mix.setIdUnit(itemim.getIdUnit());
                        mix.setCurrentName(itemim.getName());

                        showEditStorageItemDialog(mix, true, 0, act);
                        }catch (Exception e){
                            Logger.log(e);
                        }

                    }
                });
                // Inside this anonymous class a bare LSM would mean the method parameter, so the
                // field is named explicitly.
                adapter2 = new StorageMixDialogAdapter(act, SettingsPriceListActivity.this.LSM);
                listView.setAdapter(adapter2);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        StorageMix item1 = adapter2.getItem(i);
                        showEditStorageItemDialog(item1, false, i, act);
                    }
                });
            }
            }
        });

        call = (EditText) view2.findViewById(R.id.edit_marze_call);
        marze= (EditText) view2.findViewById(R.id.edit_marze);
        mAlergen1 = (CheckBox) view2.findViewById(R.id.alergen1);
        mAlergen2 = (CheckBox) view2.findViewById(R.id.alergen2);
        mAlergen3 = (CheckBox) view2.findViewById(R.id.alergen3);
        mAlergen4 = (CheckBox) view2.findViewById(R.id.alergen4);
        mAlergen5 = (CheckBox) view2.findViewById(R.id.alergen5);
        mAlergen6 = (CheckBox) view2.findViewById(R.id.alergen6);
        mAlergen7 = (CheckBox) view2.findViewById(R.id.alergen7);
        mAlergen8 = (CheckBox) view2.findViewById(R.id.alergen8);
        mAlergen9 = (CheckBox) view2.findViewById(R.id.alergen9);
        mAlergen10 = (CheckBox) view2.findViewById(R.id.alergen10);
        mAlergen11 = (CheckBox) view2.findViewById(R.id.alergen11);
        mAlergen12 = (CheckBox) view2.findViewById(R.id.alergen12);
        mAlergen13 = (CheckBox) view2.findViewById(R.id.alergen13);
        mAlergen14 = (CheckBox) view2.findViewById(R.id.alergen14);
        mInfoAlergeny = (ImageButton) view2.findViewById(R.id.info_alergeny);
        editAllergensLayout = (LinearLayout) view2.findViewById(R.id.edit_allergens_layout);


        usedDays = (CheckBox) view2.findViewById(R.id.check_days);
        perItem = (CheckBox) view2.findViewById(R.id.moved_price);
        itemScaleSelect = (Spinner) view2.findViewById(R.id.itemScaleSelect);

        // The depend-price option is hidden for the PERSONAL app type but keeps its space.
        if (PrefUtils.getAppType() == AppType.PERSONAL) {
            perItem.setVisibility(View.INVISIBLE);
        }
        try {
            perItem.setChecked(item.ismDependPrice());
        } catch (Exception o) {

        }

        // Turning depend-price on shows the scale chooser, but it is undone with a toast when
        // price on demand is already on, since the two cannot be combined; turning it off hides
        // the chooser.
        perItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    itemScaleSelect.setVisibility(View.VISIBLE);
                    Toast.makeText(App.getContext(), R.string.item_dep, Toast.LENGTH_LONG).show();

                    try {
                        if (mCheckBoxPriceOnDemand.isChecked()) {
                            itemScaleSelect.setVisibility(View.GONE);
                            perItem.setChecked(false);
                            Toast.makeText(act, R.string.not_same_time_satable_amount, Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception ee) {

                    }
                } else {
                    itemScaleSelect.setVisibility(View.GONE);
                }

            }
        });

        // One entry per configured scale numbered from 1, and none when scales are off; with a
        // count of 3 the entries read scale 1 to scale 3 and the saved index runs 0 to 2.
        List<String> lisScale = new ArrayList<>();

        if (PrefUtils.isUseScale()) {
            for (int o = 0; o < PrefUtils.getScaleCount(); o++) {
                int pozadi = o + 1;
                lisScale.add(getString(R.string.scale) + " " + pozadi);
            }
        }





        ArrayAdapter adapterScale = new ArrayAdapter(act, android.R.layout.simple_list_item_1,lisScale);



        itemScaleSelect = (Spinner) view2.findViewById(R.id.itemScaleSelect);
        itemScaleSelect.setAdapter(adapterScale);

        // Restores the saved 0-based scale index.
        itemScaleSelect.setSelection(item.getSelectedScale());


        fromTimeTextMo = (TextView) view2.findViewById(R.id.from_time_textview_mon);
        toTimeTextMo = (TextView) view2.findViewById(R.id.to_time_textview_mon);
        fromTimeTextTu = (TextView) view2.findViewById(R.id.from_time_textview_tu);
        toTimeTextTu = (TextView) view2.findViewById(R.id.to_time_textview_tu);
        fromTimeTextWe = (TextView) view2.findViewById(R.id.from_time_textview_we);
        toTimeTextWe = (TextView) view2.findViewById(R.id.to_time_textview_we);
        fromTimeTextTh = (TextView) view2.findViewById(R.id.from_time_textview_th);
        toTimeTextTh = (TextView) view2.findViewById(R.id.to_time_textview_th);
        fromTimeTextFr = (TextView) view2.findViewById(R.id.from_time_textview_fr);
        toTimeTextFr = (TextView) view2.findViewById(R.id.to_time_textview_fr);
        fromTimeTextSa = (TextView) view2.findViewById(R.id.from_time_textview_sa);
        toTimeTextSa = (TextView) view2.findViewById(R.id.to_time_textview_sa);
        fromTimeTextSu = (TextView) view2.findViewById(R.id.from_time_textview_su);
        toTimeTextSu = (TextView) view2.findViewById(R.id.to_time_textview_su);

        mday1 = (CheckBox) view2.findViewById(R.id.moday);
        mday2 = (CheckBox) view2.findViewById(R.id.tuesday);
        mday3 = (CheckBox) view2.findViewById(R.id.wednesday);
        mday4 = (CheckBox) view2.findViewById(R.id.thursday);
        mday5 = (CheckBox) view2.findViewById(R.id.friday);
        mday6 = (CheckBox) view2.findViewById(R.id.saturday);
        mday7 = (CheckBox) view2.findViewById(R.id.sunday);

        try {
            usedDays.setChecked(item.ismOnlyInDays());
        } catch (Exception t) {

        }


        MoLayFrom = (LinearLayout) view2.findViewById(R.id.time_from_mon);
        // Each day has a from row and a to row; the first argument picks the end, the second the
        // day from 0 for Monday to 6 for Sunday.
        MoLayFrom.setOnClickListener(v -> setTimePicker(false, 0));
        MoLayTo = (LinearLayout) view2.findViewById(R.id.time_to_mon);
        MoLayTo.setOnClickListener(v -> setTimePicker(true, 0));

        TuLayFrom = (LinearLayout) view2.findViewById(R.id.time_from_tu);
        TuLayFrom.setOnClickListener(v -> setTimePicker(false, 1));
        TuLayTo = (LinearLayout) view2.findViewById(R.id.time_to_tu);
        TuLayTo.setOnClickListener(v -> setTimePicker(true, 1));

        WeLayFrom = (LinearLayout) view2.findViewById(R.id.time_from_we);
        WeLayFrom.setOnClickListener(v -> setTimePicker(false, 2));
        WeLayTo = (LinearLayout) view2.findViewById(R.id.time_to_we);
        WeLayTo.setOnClickListener(v -> setTimePicker(true, 2));

        ThLayFrom = (LinearLayout) view2.findViewById(R.id.time_from_th);
        ThLayFrom.setOnClickListener(v -> setTimePicker(false, 3));
        ThLayTo = (LinearLayout) view2.findViewById(R.id.time_to_th);
        ThLayTo.setOnClickListener(v -> setTimePicker(true, 3));

        FrLayFrom = (LinearLayout) view2.findViewById(R.id.time_from_fr);
        FrLayFrom.setOnClickListener(v -> setTimePicker(false, 4));
        FrLayTo = (LinearLayout) view2.findViewById(R.id.time_to_fr);
        FrLayTo.setOnClickListener(v -> setTimePicker(true, 4));

        SaLayFrom = (LinearLayout) view2.findViewById(R.id.time_from_sa);
        SaLayFrom.setOnClickListener(v -> setTimePicker(false, 5));
        SaLayTo = (LinearLayout) view2.findViewById(R.id.time_to_sa);
        SaLayTo.setOnClickListener(v -> setTimePicker(true, 5));

        SuLayFrom = (LinearLayout) view2.findViewById(R.id.time_from_su);
        SuLayFrom.setOnClickListener(v -> setTimePicker(false, 6));
        SuLayTo = (LinearLayout) view2.findViewById(R.id.time_to_su);
        SuLayTo.setOnClickListener(v -> setTimePicker(true, 6));

        // Stored to times are seven comma-separated values, Monday first, as written by
        // getTimeToItem; an empty or missing string keeps the current fields, and a string with
        // fewer than seven values throws, which skips setting the labels.
        try{
         if(item.getmTimeTo()!=null && !item.getmTimeTo().equals("")){
             timesTo=getTimes(item.getmTimeTo());
             totimeMo=timesTo[0];
             totimeTu=timesTo[1];
             totimeWe=timesTo[2];
             totimeTh=timesTo[3];
             totimeFr=timesTo[4];
             totimeSa=timesTo[5];
             totimeSu=timesTo[6];
         }
        toTimeTextMo.setText(totimeMo);
        toTimeTextTu.setText(totimeTu);
        toTimeTextWe.setText(totimeWe);
        toTimeTextTh.setText(totimeTh);
        toTimeTextFr.setText(totimeFr);
        toTimeTextSa.setText(totimeSa);
        toTimeTextSu.setText(totimeSu);
    }catch (Exception v){}

        try{
            // From times follow the same format and rules as the to times above.
            if(item.getmTimeFrom()!=null && !item.getmTimeFrom().equals("")){
                timesFrom =getTimes(item.getmTimeFrom());
                fromtimeMo=timesFrom[0];
                fromtimeTu=timesFrom[1];
                fromtimeWe=timesFrom[2];
                fromtimeTh=timesFrom[3];
                fromtimeFr=timesFrom[4];
                fromtimeSa=timesFrom[5];
                fromtimeSu=timesFrom[6];
            }
            fromTimeTextMo.setText(fromtimeMo);
            fromTimeTextTu.setText(fromtimeTu);
            fromTimeTextWe.setText(fromtimeWe);
            fromTimeTextTh.setText(fromtimeTh);
            fromTimeTextFr.setText(fromtimeFr);
            fromTimeTextSa.setText(fromtimeSa);
            fromTimeTextSu.setText(fromtimeSu);
        }catch (Exception v){}


        // The SHOP app type shows no allergens.
        if (PrefUtils.getAppType().equals(AppType.SHOP)) {
            editAllergensLayout.setVisibility(View.GONE);
        }
        mInfoAlergeny.setColorFilter(R.color.bg_global_soft);
        // The info button shows the allergen image in a dialog built on the static context.
        mInfoAlergeny.setOnClickListener(v -> {
            MaterialDialog.Builder alergen = new MaterialDialog.Builder(SettingsPriceListActivity.getContext())
                    .customView(R.layout.alergen_image, false);
            alergen.show();
        });


        // Allergens are stored as JSON. Gson returns null for a null string, which yields a fresh
        // entity; malformed JSON throws and also leaves the fresh entity assigned just before.
        alerEntity = new AlergensEntity();
        try {
            String alergens = item.getAlergens();
            Gson gsonHandler = new Gson();
            alerEntity = gsonHandler.fromJson(alergens, AlergensEntity.class);
            if (alerEntity != null) {
                mAlergen1.setChecked(alerEntity.isLepek());
                mAlergen2.setChecked(alerEntity.isKorys());
                mAlergen3.setChecked(alerEntity.isVejce());
                mAlergen4.setChecked(alerEntity.isRyby());
                mAlergen5.setChecked(alerEntity.isArasidy());
                mAlergen6.setChecked(alerEntity.isSoja());
                mAlergen7.setChecked(alerEntity.isMleko());
                mAlergen8.setChecked(alerEntity.isSkorabky());
                mAlergen9.setChecked(alerEntity.isCeler());
                mAlergen10.setChecked(alerEntity.isHorcice());
                mAlergen11.setChecked(alerEntity.isSezam());
                mAlergen12.setChecked(alerEntity.isSira());
                mAlergen13.setChecked(alerEntity.isLupina());
                mAlergen14.setChecked(alerEntity.isMekkys());
            } else {
                alerEntity = new AlergensEntity();
            }
        } catch (Exception r) {

        }
        try {



            // The day string holds seven colon-separated flags, Monday first, where "1" means the
            // day is on: "1:1:0:0:1:0:0" checks Monday, Tuesday and Friday. A null or shorter
            // string throws and leaves the checkboxes as laid out.
            String mdaysString=item.getmDny();
            String mdays[]=mdaysString.split(":");

            mday1.setChecked(mdays[0].equals("1"));
            mday2.setChecked(mdays[1].equals("1"));
            mday3.setChecked(mdays[2].equals("1"));
            mday4.setChecked(mdays[3].equals("1"));
            mday5.setChecked(mdays[4].equals("1"));
            mday6.setChecked(mdays[5].equals("1"));
            mday7.setChecked(mdays[6].equals("1"));

        } catch (Exception d) {

        }

        // Listeners are attached after the checkboxes are filled, so restoring the stored state
        // does not write back into alerEntity; from here on each toggle updates its own flag.
        mAlergen1.setOnCheckedChangeListener((buttonV, isChecked) -> {
            alerEntity.setLepek(isChecked);
        });
        mAlergen2.setOnCheckedChangeListener((buttonV, isChecked) -> {
            alerEntity.setKorys(isChecked);
        });
        mAlergen3.setOnCheckedChangeListener((buttonV, isChecked) -> {
            alerEntity.setVejce(isChecked);
        });
        mAlergen4.setOnCheckedChangeListener((buttonV, isChecked) -> {
            alerEntity.setRyby(isChecked);
        });
        mAlergen5.setOnCheckedChangeListener((buttonV, isChecked) -> {
            alerEntity.setArasidy(isChecked);
        });
        mAlergen6.setOnCheckedChangeListener((buttonV, isChecked) -> {
            alerEntity.setSoja(isChecked);
        });
        mAlergen7.setOnCheckedChangeListener((buttonV, isChecked) -> {
            alerEntity.setMleko(isChecked);
        });
        mAlergen8.setOnCheckedChangeListener((buttonV, isChecked) -> {
            alerEntity.setSkorabky(isChecked);
        });
        mAlergen9.setOnCheckedChangeListener((buttonV, isChecked) -> {
            alerEntity.setCeler(isChecked);
        });
        mAlergen10.setOnCheckedChangeListener((buttonV, isChecked) -> {
            alerEntity.setHorcice(isChecked);
        });
        mAlergen11.setOnCheckedChangeListener((buttonV, isChecked) -> {
            alerEntity.setSezam(isChecked);
        });
        mAlergen12.setOnCheckedChangeListener((buttonV, isChecked) -> {
            alerEntity.setSira(isChecked);
        });
        mAlergen13.setOnCheckedChangeListener((buttonV, isChecked) -> {
            alerEntity.setLupina(isChecked);
        });
        mAlergen14.setOnCheckedChangeListener((buttonV, isChecked) -> {
            alerEntity.setMekkys(isChecked);
        });

        // mEditTextName is the name printed on the bill, mEditTextScreenName the button text.
        mEditTextName = (EditText) view2.findViewById(R.id.edit_item_name_bill);
        mEditTextName.setText(item.getNameOnBill());

        mEditTextScreenName = (EditText) view2.findViewById(R.id.edit_item_name_screen);
        mEditTextScreenName.setText(item.getNameOnScreen());

        // Every change of the bill name is copied over the screen name, so editing the bill name
        // replaces a separately typed screen name.
        TextWatcher textWatcherPrint = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    mEditTextScreenName.setText(s.toString());
                } catch (Exception e) {

                }
            }
        };

        mEditTextName.addTextChangedListener(textWatcherPrint);

        // The price without VAT is only displayed, and only for VAT payers.
        mEditTextPriceVATless = (EditText) view2.findViewById(R.id.edit_price_without_vat);

        if (!PrefUtils.getVatPayer()) {
            mEditTextPriceVATless.setVisibility(View.GONE);
        }
        mEditTextPrice = (EditText) view2.findViewById(R.id.edit_price);
        mEditTextPrice.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // Price on demand items show an empty price field.
        if (item.getPrice() != null && !item.isPriceOnDemand()) {
            mEditTextPrice.setText(item.getPrice().toString());
        }
        mCheckBoxPriceOnDemand = (CheckBox) view2.findViewById(R.id.check_price_on_demand);

        mCheckBoxPriceOnDemand.setVisibility(View.VISIBLE);

        mCheckBoxPriceOnDemand.setChecked(item.isPriceOnDemand());
        // Keeps price on demand consistent. For a stored item, unchecking is undone with a toast
        // when the item was stored with price on demand. For a new item, unchecking while
        // depend-price is on is undone too. Checking clears the negative flag and is undone when
        // depend-price is on. Apart from those early returns, the price fields are disabled while
        // price on demand is on and enabled when it is off. setChecked inside this listener calls
        // it again with the reverted value.
        mCheckBoxPriceOnDemand.setOnCheckedChangeListener((compoundButton, isChecked) -> {

            if (!isChecked) {
                if (item.getId() != 0) {
                    if (item.isPriceOnDemand() != isChecked) {
                        Toast.makeText(act, R.string.price_demand_stat_fail, Toast.LENGTH_LONG).show();
                        if(mCheckBoxPriceOnDemand!=null) {
                            mCheckBoxPriceOnDemand.setChecked(!isChecked);
                        }
                        return;
                    }
                    return;
                } else {
                    if (perItem.isChecked()) {
                        if(mCheckBoxPriceOnDemand!=null) {
                            mCheckBoxPriceOnDemand.setChecked(!isChecked);


                        Toast.makeText(act, R.string.not_same_time_satable_amount, Toast.LENGTH_LONG).show();

                        }
                        return;
                    }
                }
            } else {
                mCheckBoxNegative.setChecked(false);
                if (perItem.isChecked()) {
                    if(mCheckBoxPriceOnDemand!=null) {
                        mCheckBoxPriceOnDemand.setChecked(!isChecked);
                    }
                    Toast.makeText(act, R.string.not_same_time_satable_amount, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            try {
                mEditTextPrice.setEnabled(!isChecked);
            } catch (Exception netestovat) {

            }
            try {
                mEditTextPriceVATless.setEnabled(!isChecked ? true : false);
            } catch (Exception netestovat) {

            }
        });
        // The scale chooser starts hidden unless the item depends on price.
        if (!item.ismDependPrice()) {
            itemScaleSelect.setVisibility(View.GONE);
        }
        mEditTextEAN = (EditText) view2.findViewById(R.id.edit_ean);

        // EAN is not offered in personal mode.
        if (PrefUtils.isPersonal()) {
            mEditTextEAN.setVisibility(View.GONE);
        } else {
            mEditTextEAN.setText(item.getEAN());
        }

        mCheckBoxDiscountable = (CheckBox) view2.findViewById(R.id.check_discountable);
        mCheckBoxDiscountable.setChecked(item.isDiscountable());


        // Tapping the row clicks the checkbox, so its own listeners run.
        view2.findViewById(R.id.itemDiscountableParent).setOnClickListener(v -> mCheckBoxDiscountable.performClick());

        View vnItemPrint = view2.findViewById(R.id.itemPrintParent);
        // The print option exists only in gastro mode; gatherDataFromDialog copies print only
        // while mCheckBoxItemPrint is not null.
        if (!PrefUtils.isGastro()) {
            vnItemPrint.setVisibility(View.GONE);
        } else {
            mCheckBoxItemPrint = (CheckBox) view2.findViewById(R.id.check_print);
            mCheckBoxItemPrint.setChecked(item.isPrint());
            vnItemPrint.setOnClickListener(v -> {
                if (mCheckBoxItemPrint != null) {
                    mCheckBoxItemPrint.performClick();
                }
            });
        }





        // The first touch on the screen name copies the bill name into it once per copyName cycle;
        // addItemBtnClick and gatherDataFromDialog set copyName back to true. Returning false lets
        // the touch continue to the text field.
        mEditTextScreenName.setOnTouchListener((v, event) -> {

                try {

                        if (copyName) {
                            copyName = false;
                            mEditTextScreenName.setText(mEditTextName.getText().toString());

                    }

                } catch (Exception ee) {


                }

            return false;

        });


        // Active flag; tapping its parent row below clicks it.
        mCheckBoxActive = (CheckBox) view2.findViewById(R.id.check_active);
        mCheckBoxActive.setChecked(item.isActive());

        mCheckBoxNegative = (CheckBox) view2.findViewById(R.id.check_negative_item);
        mCheckBoxNegative.setChecked(item.isNegative());

        // Negative and price on demand cannot both be on; checking negative while price on demand
        // is on is undone with a toast.
        mCheckBoxNegative.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked && mCheckBoxPriceOnDemand.isChecked()) {
                Toast.makeText(App.getContext(), R.string.negative_nocompatible, Toast.LENGTH_SHORT).show();
                try {
                    mCheckBoxNegative.setChecked(false);
                } catch (Exception e) {

                }
            }
        });

        view2.findViewById(R.id.itemActiveParent).setOnClickListener(v -> mCheckBoxActive.performClick());

        // Every phase of a price edit recomputes the price without VAT first and then the margin,
        // which depends on it.
        TextWatcher textWatcher3 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                renderVATlessPrice();
                rendeCallMarze();

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                renderVATlessPrice();
                rendeCallMarze();
            }

            @Override
            public void afterTextChanged(Editable s) {
                renderVATlessPrice();
                rendeCallMarze();
            }
        };
        // Turnover groups get a first entry with id -1 meaning none; with no turnover groups
        // stored the spinner is hidden and the item's turnover group stays unchanged on save.
        mSpinnerGroupTurnOver = (Spinner) view2.findViewById(R.id.spinner_group_turnover);

        mSpinnerGroupTurnOver.setFocusable(true);
        List<GroupTurnover> groupTurnovers = AppStorage.GroupTurnoverHandler.getAll();

        if (groupTurnovers == null || groupTurnovers.isEmpty()) {
            mSpinnerGroupTurnOver.setVisibility(View.GONE);
        } else {
            List<GroupTurnover> listWithNone = new ArrayList<>();
            GroupTurnover none = new GroupTurnover();
            none.setName(App.getStr(R.string.no_turnover_group));
            none.setId(-1);
            listWithNone.add(none);
            listWithNone.addAll(groupTurnovers);

            GroupsTurnoverSpinnerAdapter sga = new GroupsTurnoverSpinnerAdapter(act, listWithNone);
            mSpinnerGroupTurnOver.setAdapter(sga);
            try {
                int position = sga.getGroupPosition(item.getTurnoverGroupId());
                mSpinnerGroupTurnOver.setSelection(position);
            } catch (Exception e) {

            }

        }

        // Position 0 of the group spinner opens the new group dialog through its selection
        // listener, so the preselected position is moved to 1 when the lookup gives 0; a spinner
        // reports its initial selection to the listener once laid out, and this keeps that first
        // report from opening the dialog.
        mSpinnerGroup = (Spinner) view2.findViewById(R.id.spinner_group);
        mSpinnerGroup.setFocusable(true);
        GroupsSpinnerAdapter gsa = new GroupsSpinnerAdapter(act);
        mSpinnerGroup.setAdapter(gsa);

        int position = gsa.getGroupPosition(item.getGroupID());

        if (position == 0) {
            position = 1;
        }

        mSpinnerGroup.setSelection(position);

        mEditTextPrice.addTextChangedListener(textWatcher3);

        try {
            // The Next action only drops focus and hides the keyboard; returning true consumes it,
            // so focus does not move on.
            mEditTextPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        v.clearFocus();
                        try {
                            hideKeyboard(v);
                        } catch (Exception ee) {

                        }


                    }
                    return true;
                }
            });
        } catch (Exception tt) {

        }

        // Input VAT and output VAT get separate adapters over the same VAT manager.
        mSpinnerVat = (Spinner) view2.findViewById(R.id.spinner_vat);
        mSpinnerVatOut = (Spinner) view2.findViewById(R.id.spinner_vat_out);

        mSpinnerVat.setFocusable(true);
        mSpinnerVatOut.setFocusable(true);

        // The output VAT row is shown only when output VAT is in use, and gatherDataFromDialog
        // reads it only then.
        if (!PrefUtils.isUseVatOut()) {
            LinearLayout vatOutParent = (LinearLayout) view2.findViewById(R.id.vatOutLayout);
            vatOutParent.setVisibility(View.GONE);
        }

        VATSpinnerAdapter vsa = new VATSpinnerAdapter(act, vatManager);
        mSpinnerVat.setAdapter(vsa);
        mSpinnerVat.setSelection(vsa.getVATPosition(item.getVatID()));
        // A different VAT rate changes the price without VAT and therefore the margin.
        mSpinnerVat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                renderVATlessPrice();

                rendeCallMarze();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        VATSpinnerAdapter vsa_out = new VATSpinnerAdapter(act, vatManager);
        mSpinnerVatOut.setAdapter(vsa_out);
        mSpinnerVatOut.setSelection(vsa_out.getVATPosition(item.getVatOutID()));

        // Non-payers see no VAT at all, but the spinners still hold a selection that is saved.
        if (!PrefUtils.getVatPayer()) {
            mSpinnerVat.setVisibility(View.GONE);
            mSpinnerVatOut.setVisibility(View.GONE);
            LinearLayout vatOutParent = (LinearLayout) view2.findViewById(R.id.vatOutLayout);
            vatOutParent.setVisibility(View.GONE);

        }


        // Stored items get OK and cancel and show their price without VAT and margin at once; new
        // items also get the save-and-next button.
        if (!itemNew) {
            mBuilder.title(App.getStr(R.string.settings_price_item_title))
                    .customView(tabHost, true)
                    .negativeText(App.getStr(R.string.settings_item_cancel))
                    .positiveText(App.getStr(R.string.settings_item_ok));
            renderVATlessPrice();
            rendeCallMarze();

        } else {
            mBuilder.title(App.getStr(R.string.settings_price_item_title))
                    .customView(tabHost, true)
                    .neutralText(R.string.settings_item_ok_next)
                    .negativeText(App.getStr(R.string.settings_item_cancel))
                    .positiveText(App.getStr(R.string.settings_item_ok));
        }

        final boolean creatingNew = itemNew;

        // Choosing position 0 opens the new group dialog with withItem true, which rebuilds this
        // spinner and selects the created group.
        mSpinnerGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            int mNumClicked = 0;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (creatingNew) {
                    mNumClicked++;
                }
                if (position == 0) {
                    newGroup(true,act);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // OK checks the name and, unless price on demand is on, the price; then it copies the
        // input into item, saves it, places or updates its button and writes the storage mix.
        MaterialDialog dialog =
                mBuilder.callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        Context context = act;

                        final String priceItem;

                        try {
                            priceItem = mEditTextPrice.getText().toString().trim();
                        } catch (Exception e) {
                            return;
                        }

                        // An empty field or a lone "." counts as no price; a price on demand item
                        // needs none.
                        boolean invalidPrice = mEditTextPrice == null
                                || priceItem.length() == 0
                                || priceItem.equals(".");

                        boolean newPrice = !mCheckBoxPriceOnDemand.isChecked();

                        if (mEditTextName == null || mEditTextName.getText().toString().length() == 0) {
                            Toast.makeText(context, context.getText(R.string.settings_item_error_name), Toast.LENGTH_SHORT).show();
                            return;
                        } else if (invalidPrice && newPrice) {
                            Toast.makeText(context, context.getText(R.string.settings_item_error_price), Toast.LENGTH_SHORT).show();
                            return;
                        } else {


                            gatherDataFromDialog(item);

                            // Action run by the item's button: the price and the special price, or
                            // the normal price when no special price is set, are passed negated
                            // with the VAT id; a price of 50 with no special price gives -50.0
                            // twice.
                            final Action priceAction = ActionFactory.Account.setPrice(item.getId(),
                                    item.getPrice().doubleValue() * -1.0, item.isSpecialPriceOn(),
                                    (item.getSpecialPrice() == null ? item.getPrice() : item.getSpecialPrice()).doubleValue() * -1.0,
                                    item.getVatID());
                            if (item.isPriceOnDemand()) {
                                priceAction.addToBundle("price_on_demand", true);
                            }

                            item.getScreenID();

                            try {
                                item.setPopis(postup.getText().toString());
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }

                            // A new item is stored and cached, and gets a button only when its
                            // group's screen, group ID plus 20000, is cached; otherwise it stays
                            // without a button.
                            if (item.getId() == 0) {//Pri pridavani nove polozky


                                AppStorage.PriceListItemHandler.createOrUpdate(item);
                                AppCache.PriceListItemHandler.addItem(item);

                                int bigId=item.getGroupID()+20000;

                                ScreenEntity screenEntity = MyCache.ScreenConfigHandler.getScreenn(bigId);
                                if (screenEntity != null) {
                                    if (item.isPriceOnDemand()) {
                                        priceAction.addToBundle("price_on_demand", true);

                                    }
                                    item.getNameOnScreen();
                                    item.getNameOnScreen().length();

                                    try {
                                        item.setPopis(postup.getText().toString());
                                    } catch (Exception ee) {
                                        ee.printStackTrace();
                                    }


                                    // New item buttons start turquoise on white at automatic
                                    // coordinates; the relative text is "-" followed by the price,
                                    // and blank for price on demand.
                                    PexesoButtonProperties newItemButtonProperties = new PexesoButtonProperties(
                                            ColorPalette.GROUP_TURQUOISE,
                                            ColorPalette.WHITE,
                                            Coordinator.AUTO_COORDS,
                                            PexesoButton.getButtonSizeSmall(),
                                            -1,
                                            item.getNameOnScreen(),
                                            "",
                                            ("-" + (item.isPriceOnDemand() ? "" : item.getPrice().toString())),
                                            ButtonType.TABLE_SQUARE,
                                            priceAction);
                                    newItemButtonProperties.setSerializable(true);
                                    if (item.isPriceOnDemand()) {
                                        newItemButtonProperties.setRelativeText("");
                                    }

                                    newItemButtonProperties.setSize(new Point(4, 4));


                                    // The button carries the item's day and time limits as well.
                                    newItemButtonProperties.setmOnlyInDays(item.ismOnlyInDays());
                                    newItemButtonProperties.setmDny(item.getmDny());
                                    newItemButtonProperties.setmTimeFrom(item.getmTimeFrom());
                                    newItemButtonProperties.setmTimeTo(item.getmTimeTo());

                                    newItemButtonProperties.setButtonVisualType(6);
                                    // Visual type 6 and the item id as describing property id are
                                    // what the update paths below match to find this button again.
                                    newItemButtonProperties.setDescribingPropertyId(item.getId());


                                    List<PexesoButton> newScreenPlan = screenEntity.getButtonList();
                                    newScreenPlan.add(new PexesoButton(App.getContext(), newItemButtonProperties));




                                    // Properties are created before their id is linked to the
                                    // item, and the item is saved a second time with that link
                                    // before the screen is updated asynchronously.
                                    AppStorage.ScreenConfigHandler.createButtonProperties(newItemButtonProperties);
                                    item.setButtonPropertiesId(newItemButtonProperties.getId());
                                    AppStorage.PriceListItemHandler.createOrUpdate(item, true);
                                    AppCache.PriceListItemHandler.addItem(item);
                                    MyCache.ScreenConfigHandler.updateScreenAsync(item.getGroupID() + 20000, (Collection) newScreenPlan);
                                    MyCache.ScreenConfigHandler.bestReload();
                                }

                            } else {
                                // Same group: the item's button on its screen is updated in place
                                // and the whole plan is written back as a list of properties.
                                if (itemPreviousGroup == item.getGroupID()) {

                                    ScreenEntity screenEntity = MyCache.ScreenConfigHandler.getScreenn(item.getScreenID());


                                    if (screenEntity != null) {

                                        List<PexesoButtonProperties> newScreenPlan = new ArrayList<>();
                                        boolean found = false;

                                        for (PexesoButton button : screenEntity.getButtonList()) {
                                            try {
                                                // A button matches when its describing property id
                                                // is the item id and its visual type is 6; its
                                                // coordinates are reset to automatic only when the
                                                // active flag changed, so an otherwise edited item
                                                // keeps its place.
                                                if (button.getStyle() != null
                                                        && button.getStyle().getDescribingPropertyId() == item.getId()
                                                        && button.getStyle().getButtonVisualType() == 6) {
                                                    if (item.isPriceOnDemand()) {
                                                        button.getStyle().setRelativeText("");
                                                    }
                                                    button.getStyle().setVisible(item.isActive());
                                                    button.getStyle().setDescription("");
                                                    button.getStyle().setmOnlyInDays(item.ismOnlyInDays());
                                                    button.getStyle().setmDny(item.getmDny());
                                                    button.getStyle().setmTimeFrom(item.getmTimeFrom());
                                                    button.getStyle().setmTimeTo(item.getmTimeTo());
                                                    button.getStyle().setButtonVisualType(6);
                                                    button.getStyle().setAction(priceAction);
                                                    if (previouslyActive != item.isActive()) {
                                                        button.getStyle().setCoords(Coordinator.AUTO_COORDS);
                                                    }
                                                    button.getStyle().setRelativeText(BillingUtils.convert(item.getPrice()));
                                                    button.getStyle().setText(item.getNameOnScreen());
                                                    button.getStyle().setDescribingPropertyId(item.getId());

                                                    item.setButtonPropertiesId(button.getId());

                                                    found = true;
                                                }
                                            } catch (Exception p) {

                                            }
                                            // Every style, matched or not, is kept in its original
                                            // order.
                                            newScreenPlan.add(button.getStyle());
                                        }
                                        // Without a matching button on the screen, an existing
                                        // properties row is reused: first by item id and type 6,
                                        // then by the item's linked properties id, then the last
                                        // one with the same screen name. Only when all of these
                                        // fail is a new button made.
                                        if (!found) {


                                            PexesoButtonProperties butResult = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(item.getId(), 6);
                                            if (butResult != null) {

                                                newScreenPlan.add(butResult);
                                            } else {

                                                PexesoButtonProperties newItemButtonProperties = null;


                                                PexesoButtonProperties buttonProperties = AppStorage.ScreenConfigHandler.getButtonProperties(item.getButtonPropertiesId());
                                                if (buttonProperties != null) {
                                                    newItemButtonProperties = buttonProperties;
                                                } else {


                                                    List<PexesoButtonProperties> butProperties = AppStorage.ScreenConfigHandler.getButtonPropertiByName(item.getNameOnScreen(), 6);

                                                    try {
                                                        // get(size - 1) throws for an empty or null list,
                                                        // which sends the code to button creation.
                                                        newItemButtonProperties = butProperties.get(butProperties.size() - 1);
                                                    } catch (Exception io) {

                                                        // New buttons are small or normal at random, but
                                                        // normal whenever the bill name is longer than 12
                                                        // characters; the colour is derived from the group's
                                                        // colour, or random when that fails.
                                                        boolean buttonSizeSmall = new Random().nextBoolean();
                                                        if (item.getNameOnBill().length() > 12) {
                                                            buttonSizeSmall = false;
                                                        }
                                                        ColorPalette color;
                                                        try {
                                                            color = ColorPalette.getRandomItemColor(item.getGroup().getColor());
                                                        } catch (Exception taSneni) {

                                                            color = ColorPalette.randomColor();
                                                        }


                                                        PexesoButton b = PexesoButtonFactory.newItemButton(
                                                                App.getContext(),
                                                                color,
                                                                -1,
                                                                Coordinator.AUTO_COORDS,
                                                                buttonSizeSmall ? PexesoButton.getButtonSizeSmall() : PexesoButton.getButtonSizeNormal(),
                                                                item);


                                                        b.getStyle().setDescribingPropertyId(item.getId());
                                                        item.setButtonPropertiesId(b.getStyle().getButtonPropertiesId());

                                                        AppCache.PriceListItemHandler.update(item);


                                                        AppStorage.ScreenConfigHandler.createButtonProperties(b.getStyle());

                                                        newItemButtonProperties = b.getStyle();

                                                    }


                                                }

                                                if (newItemButtonProperties != null) {

                                                    newScreenPlan.add(newItemButtonProperties);

                                                    AppStorage.ScreenConfigHandler.updateButtonProperties(newItemButtonProperties);

                                                }
                                            }
                                        }



                                        // The rebuilt list of properties replaces the plan of the
                                        // item's screen.
                                        MyCache.ScreenConfigHandler.updateScreenn(item.getScreenID(), newScreenPlan);


                                    }


                                } else {


                                    // Moving to another group deletes the item's document under
                                    // the old group at pokladna / licence key / group / old group
                                    // ID / item / item id.
                                    PexesoActivity.getDB()
                                            .collection("pokladna")
                                            .document(PrefUtils.getLicenceKey())
                                            .collection("group")
                                            .document(itemPreviousGroup + "")
                                            .collection("item")
                                            .document(item.getId() + "")
                                            .delete();

                                    PexesoButtonProperties newItemButtonProperties = null;


                                    // The old group's screen keeps every button whose describing
                                    // property id is not the item's.
                                    ScreenEntity screenEntity = MyCache.ScreenConfigHandler.getScreenn(itemPreviousGroup + 20000);//Odstraneni btn z predchozi grupy
                                    if (screenEntity != null) {

                                        List<PexesoButtonProperties> newScreenPlan = new ArrayList<>();
                                        boolean found = false;
                                        for (PexesoButton button : screenEntity.getButtonList()) {
                                            if (button.getStyle() != null) {
                                                if (button.getStyle().getDescribingPropertyId() != item.getId()) {
                                                    newScreenPlan.add(button.getStyle());
                                                }
                                                continue;
                                            }
                                            button.getStyle().setVisible(item.isActive());
                                            button.getStyle().setDescription("");
                                            button.getStyle().setmOnlyInDays(item.ismOnlyInDays());
                                            button.getStyle().setmDny(item.getmDny());
                                            button.getStyle().setmTimeFrom(item.getmTimeFrom());
                                            button.getStyle().setmTimeTo(item.getmTimeTo());
                                            button.getStyle().setButtonVisualType(6);
                                            button.getStyle().setAction(priceAction);
                                            button.getStyle().setCoords(Coordinator.AUTO_COORDS);
                                            button.getStyle().setRelativeText(BillingUtils.convert(item.getPrice()));

                                            button.getStyle().setText(item.getNameOnScreen());
                                            button.getStyle().setDescribingPropertyId(item.getId());

                                            item.setButtonPropertiesId(button.getId());

                                            newItemButtonProperties = button.getStyle();
                                            found = true;
                                        }
                                        if (!found) {


                                            PexesoButtonProperties butResult = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(item.getId(), 6);
                                            if (butResult != null) {

                                                newScreenPlan.add(butResult);
                                            } else {
                                                PexesoButtonProperties buttonProperties = AppStorage.ScreenConfigHandler.getButtonProperties(item.getButtonPropertiesId());
                                                if (buttonProperties != null) {
                                                    newScreenPlan.add(buttonProperties);

                                                    AppStorage.ScreenConfigHandler.updateButtonProperties(buttonProperties);
                                                } else {


                                                    List<PexesoButtonProperties> butProperties = AppStorage.ScreenConfigHandler.getButtonPropertiByName(item.getNameOnScreen(), 6);

                                                    PexesoButtonProperties newItemButtonProperties1;
                                                    try {
                                                        newItemButtonProperties1 = butProperties.get(butProperties.size() - 1);
                                                    } catch (Exception io) {

                                                        boolean buttonSizeSmall = new Random().nextBoolean();
                                                        if (item.getNameOnBill().length() > 12) {
                                                            buttonSizeSmall = false;
                                                        }
                                                        ColorPalette color;
                                                        try {
                                                            color = ColorPalette.getRandomItemColor(item.getGroup().getColor());
                                                        } catch (Exception taSneni) {

                                                            color = ColorPalette.randomColor();
                                                        }


                                                        PexesoButton b = PexesoButtonFactory.newItemButton(
                                                                App.getContext(),
                                                                color,
                                                                -1,
                                                                Coordinator.AUTO_COORDS,
                                                                buttonSizeSmall ? PexesoButton.getButtonSizeSmall() : PexesoButton.getButtonSizeNormal(),
                                                                item);


                                                        b.getStyle().setDescribingPropertyId(item.getId());
                                                        item.setButtonPropertiesId(b.getStyle().getButtonPropertiesId());

                                                        AppCache.PriceListItemHandler.update(item);


                                                        AppStorage.ScreenConfigHandler.createButtonProperties(b.getStyle());

                                                        newItemButtonProperties1 = b.getStyle();

                                                    }

                                                    if (newItemButtonProperties1 != null) {
                                                        newScreenPlan.add(newItemButtonProperties1);

                                                        AppStorage.ScreenConfigHandler.updateButtonProperties(newItemButtonProperties1);

                                                    }
                                                }
                                            }
                                        }



                                        // The old group's screen is written back asynchronously.
                                        MyCache.ScreenConfigHandler.updateScreenAsync(itemPreviousGroup + 20000, newScreenPlan);


                                    }


                                    // The new group's screen gets a button built from
                                    // newItemButtonProperties.
                                    ScreenEntity screenEntity1 = MyCache.ScreenConfigHandler.getScreenn(item.getGroupID() + 20000);
                                    if (screenEntity1 != null) {
                                        List<PexesoButton> newScreenPlan = screenEntity1.getButtonList();

                                        newScreenPlan.add(new PexesoButton(App.getContext(), newItemButtonProperties));


                                        MyCache.ScreenConfigHandler.updateScreen(item.getGroupID() + 20000, newScreenPlan);

                                    }

                                }
                                // The cached item is updated once more after all screen changes.
                                AppCache.PriceListItemHandler.update(item, true);


                                MyCache.ScreenConfigHandler.bestReload2();

                            }
                            // When the mix was edited, every stored mix row of the item is moved
                            // to old with one shared date before the current rows are written.
                            if(changed){
                                List<StorageMix> sm = AppStorage.StorageMixHandler.getByPLIid(item.getId());
                                if (sm != null) {
                                    Date normalDate = new Date();
                                    for (StorageMix sm2 : sm) {

                                        AppStorage.StorageMixHandler.moveToOld(sm2, normalDate);


                                    }
                                }

                            }

                            // Each row of the current mix, rows flagged deleted included, is bound
                            // to the item's id and stamped with the same creation date.
                            if (SettingsPriceListActivity.this.LSM != null) {
                                Date normalDate = new Date();

                                for (StorageMix sm2 : SettingsPriceListActivity.this.LSM) {
                                    sm2.setIdItem(item.getId());
                                    sm2.setCreated(normalDate);
                                    AppStorage.StorageMixHandler.createOrUpdate2(sm2);

                                }
                            }






                            dialog.dismiss();

                            // Clears the references to this dialog's views and item, so a later
                            // save of instance state no longer finds an open editor.
                            removeTempViews();

                            try {
                                NewPLEAdapter plea2 = (NewPLEAdapter) mExpandableListView.getExpandableListAdapter();
                                plea2.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }

                    }

                    // Cancel drops the dialog's input; menu component rows already written stay in
                    // storage.
                    @Override
                    public void onNegative(MaterialDialog dialog) {


                        super.onNegative(dialog);

                        removeTempViews();
                        dialog.dismiss();
                    }

                    // Save and next: the same checks and saving as OK, then a new editor opens for
                    // a blank item that copies group, VAT, flags and day and time limits from the
                    // saved one.
                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        super.onNeutral(dialog);
                        Context context = act;



                        if (mEditTextName == null || mEditTextName.getText().toString().length() == 0) {
                            Toast.makeText(context, context.getText(R.string.settings_item_error_name), Toast.LENGTH_SHORT).show();
                            // Accepts a price that is neither empty nor a lone ".", or no price at
                            // all when price on demand is on.
                            return;
                        } else if ((mEditTextPrice != null && mEditTextPrice.getText().toString().length() != 0 && !mEditTextPrice.getText().toString().equals("."))
                                || mCheckBoxPriceOnDemand.isChecked()) {

                                    gatherDataFromDialog(item);

                                    final Action priceAction = ActionFactory.Account.setPrice(item.getId(),
                                            item.getPrice().doubleValue() * -1.0, item.isSpecialPriceOn(),
                                            (item.getSpecialPrice() == null ? item.getPrice() : item.getSpecialPrice()).doubleValue() * -1.0,
                                            item.getVatID());
                                    if (item.isPriceOnDemand()) {
                                        priceAction.addToBundle("price_on_demand", true);
                                    }

                                    item.getScreenID();

                                    try {
                                        item.setPopis(postup.getText().toString());
                                    } catch (Exception ee) {
                                        ee.printStackTrace();
                                    }

                                    if (item.getId() == 0) {//Pri pridavani nove polozky


                                        AppStorage.PriceListItemHandler.createOrUpdate(item);
                                        AppCache.PriceListItemHandler.addItem(item);

                                        int bigId=item.getGroupID()+20000;

                                        ScreenEntity screenEntity = MyCache.ScreenConfigHandler.getScreenn(bigId);
                                        if (screenEntity != null) {
                                            if (item.isPriceOnDemand()) {
                                                priceAction.addToBundle("price_on_demand", true);

                                            }
                                            item.getNameOnScreen();
                                            item.getNameOnScreen().length();



                                            PexesoButtonProperties newItemButtonProperties = new PexesoButtonProperties(
                                                    ColorPalette.GROUP_TURQUOISE,
                                                    ColorPalette.WHITE,
                                                    Coordinator.AUTO_COORDS,
                                                    PexesoButton.getButtonSizeSmall(),
                                                    -1,
                                                    item.getNameOnScreen(),
                                                    "",
                                                    ("-" + (item.isPriceOnDemand() ? "" : item.getPrice().toString())),
                                                    ButtonType.TABLE_SQUARE,
                                                    priceAction);
                                            newItemButtonProperties.setSerializable(true);
                                            if (item.isPriceOnDemand()) {
                                                newItemButtonProperties.setRelativeText("");
                                            }

                                            newItemButtonProperties.setSize(new Point(4, 4));


                                            newItemButtonProperties.setmOnlyInDays(item.ismOnlyInDays());
                                            newItemButtonProperties.setmDny(item.getmDny());
                                            newItemButtonProperties.setmTimeFrom(item.getmTimeFrom());
                                            newItemButtonProperties.setmTimeTo(item.getmTimeTo());

                                            newItemButtonProperties.setButtonVisualType(6);
                                            newItemButtonProperties.setDescribingPropertyId(item.getId());


                                            List<PexesoButton> newScreenPlan = screenEntity.getButtonList();
                                            newScreenPlan.add(new PexesoButton(App.getContext(), newItemButtonProperties));




                                            AppStorage.ScreenConfigHandler.createButtonProperties(newItemButtonProperties);
                                            item.setButtonPropertiesId(newItemButtonProperties.getId());
                                            AppStorage.PriceListItemHandler.createOrUpdate(item, true);
                                            AppCache.PriceListItemHandler.addItem(item);
                                            MyCache.ScreenConfigHandler.updateScreenAsync(item.getGroupID() + 20000, (Collection) newScreenPlan);
                                            MyCache.ScreenConfigHandler.bestReload();
                                        }

                                    } else {
                                        if (itemPreviousGroup == item.getGroupID()) {

                                            ScreenEntity screenEntity = MyCache.ScreenConfigHandler.getScreenn(item.getScreenID());


                                            if (screenEntity != null) {

                                                List<PexesoButtonProperties> newScreenPlan = new ArrayList<>();
                                                boolean found = false;

                                                for (PexesoButton button : screenEntity.getButtonList()) {
                                                    if (button.getStyle().getDescribingPropertyId() == item.getId()) {
                                                        if (button.getStyle().getButtonVisualType() == 6) {
                                                            if (item.isPriceOnDemand()) {
                                                                button.getStyle().setRelativeText("");
                                                            }
                                                            button.getStyle().setVisible(item.isActive());
                                                            button.getStyle().setDescription("");
                                                            button.getStyle().setmOnlyInDays(item.ismOnlyInDays());
                                                            button.getStyle().setmDny(item.getmDny());
                                                            button.getStyle().setmTimeFrom(item.getmTimeFrom());
                                                            button.getStyle().setmTimeTo(item.getmTimeTo());
                                                            button.getStyle().setButtonVisualType(6);
                                                            button.getStyle().setAction(priceAction);
                                                            if (previouslyActive != item.isActive()) {
                                                                button.getStyle().setCoords(Coordinator.AUTO_COORDS);
                                                            }
                                                            button.getStyle().setRelativeText(BillingUtils.convert(item.getPrice()));
                                                            button.getStyle().setText(item.getNameOnScreen());
                                                            button.getStyle().setDescribingPropertyId(item.getId());

                                                            item.setButtonPropertiesId(button.getId());


                                                            found = true;
                                                            newScreenPlan.add(button.getStyle());
                                                            continue;
                                                        }
                                                    }

                                                    newScreenPlan.add(button.getStyle());

                                                }
                                                if (!found) {


                                                    PexesoButtonProperties butResult = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(item.getId(), 6);
                                                    if (butResult != null) {

                                                        newScreenPlan.add(butResult);
                                                    } else {

                                                        PexesoButtonProperties newItemButtonProperties = null;


                                                        PexesoButtonProperties buttonProperties = AppStorage.ScreenConfigHandler.getButtonProperties(item.getButtonPropertiesId());
                                                        if (buttonProperties != null) {
                                                            newItemButtonProperties = buttonProperties;
                                                        } else {


                                                            List<PexesoButtonProperties> butProperties = AppStorage.ScreenConfigHandler.getButtonPropertiByName(item.getNameOnScreen(), 6);

                                                            try {
                                                                newItemButtonProperties = butProperties.get(butProperties.size() - 1);
                                                            } catch (Exception io) {

                                                                boolean buttonSizeSmall = new Random().nextBoolean();
                                                                if (item.getNameOnBill().length() > 12) {
                                                                    buttonSizeSmall = false;
                                                                }
                                                                ColorPalette color;
                                                                try {
                                                                    color = ColorPalette.getRandomItemColor(item.getGroup().getColor());
                                                                } catch (Exception taSneni) {

                                                                    color = ColorPalette.randomColor();
                                                                }


                                                                PexesoButton b = PexesoButtonFactory.newItemButton(
                                                                        App.getContext(),
                                                                        color,
                                                                        -1,
                                                                        Coordinator.AUTO_COORDS,
                                                                        buttonSizeSmall ? PexesoButton.getButtonSizeSmall() : PexesoButton.getButtonSizeNormal(),
                                                                        item);


                                                                b.getStyle().setDescribingPropertyId(item.getId());
                                                                item.setButtonPropertiesId(b.getStyle().getButtonPropertiesId());

                                                                AppCache.PriceListItemHandler.update(item);


                                                                AppStorage.ScreenConfigHandler.createButtonProperties(b.getStyle());

                                                                newItemButtonProperties = b.getStyle();

                                                            }


                                                        }

                                                        if (newItemButtonProperties != null) {

                                                            newScreenPlan.add(newItemButtonProperties);

                                                            AppStorage.ScreenConfigHandler.updateButtonProperties(newItemButtonProperties);

                                                        }
                                                    }
                                                }



                                                MyCache.ScreenConfigHandler.updateScreenn(item.getScreenID(), newScreenPlan);


                                            }


                                        } else {


                                            PexesoActivity.getDB()
                                                    .collection("pokladna")
                                                    .document(PrefUtils.getLicenceKey())
                                                    .collection("group")
                                                    .document(itemPreviousGroup + "")
                                                    .collection("item")
                                                    .document(item.getId() + "")
                                                    .delete();

                                            PexesoButtonProperties newItemButtonProperties = null;


                                            ScreenEntity screenEntity = MyCache.ScreenConfigHandler.getScreenn(itemPreviousGroup + 20000);
                                            if (screenEntity != null) {

                                                List<PexesoButtonProperties> newScreenPlan = new ArrayList<>();
                                                boolean found = false;
                                                // Here the item's own button is updated and kept
                                                // aside instead of being added to the old screen's
                                                // list, so it leaves the old screen and is appended
                                                // to the new one below.
                                                for (PexesoButton button : screenEntity.getButtonList()) {
                                                    if (button.getStyle().getDescribingPropertyId() != item.getId()) {
                                                        newScreenPlan.add(button.getStyle());
                                                        continue;
                                                    }
                                                    if (item.isPriceOnDemand()) {
                                                        button.getStyle().setRelativeText("");
                                                    }
                                                    button.getStyle().setVisible(item.isActive());
                                                    button.getStyle().setDescription("");
                                                    button.getStyle().setmOnlyInDays(item.ismOnlyInDays());
                                                    button.getStyle().setmDny(item.getmDny());
                                                    button.getStyle().setmTimeFrom(item.getmTimeFrom());
                                                    button.getStyle().setmTimeTo(item.getmTimeTo());
                                                    button.getStyle().setButtonVisualType(6);
                                                    button.getStyle().setAction(priceAction);
                                                    button.getStyle().setCoords(Coordinator.AUTO_COORDS);
                                                    button.getStyle().setRelativeText(BillingUtils.convert(item.getPrice()));

                                                    button.getStyle().setText(item.getNameOnScreen());
                                                    button.getStyle().setDescribingPropertyId(item.getId());

                                                    item.setButtonPropertiesId(button.getId());

                                                    newItemButtonProperties = button.getStyle();
                                                    found = true;
                                                }
                                                if (!found) {


                                                    PexesoButtonProperties butResult = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(item.getId(), 6);
                                                    if (butResult != null) {

                                                        newScreenPlan.add(butResult);
                                                    } else {
                                                        PexesoButtonProperties buttonProperties = AppStorage.ScreenConfigHandler.getButtonProperties(item.getButtonPropertiesId());
                                                        if (buttonProperties != null) {
                                                            newScreenPlan.add(buttonProperties);

                                                            AppStorage.ScreenConfigHandler.updateButtonProperties(buttonProperties);
                                                        } else {


                                                            List<PexesoButtonProperties> butProperties = AppStorage.ScreenConfigHandler.getButtonPropertiByName(item.getNameOnScreen(), 6);

                                                            PexesoButtonProperties newItemButtonProperties1;
                                                            try {
                                                                newItemButtonProperties1 = butProperties.get(butProperties.size() - 1);
                                                            } catch (Exception io) {

                                                                boolean buttonSizeSmall = new Random().nextBoolean();
                                                                if (item.getNameOnBill().length() > 12) {
                                                                    buttonSizeSmall = false;
                                                                }
                                                                ColorPalette color;
                                                                try {
                                                                    color = ColorPalette.getRandomItemColor(item.getGroup().getColor());
                                                                } catch (Exception taSneni) {

                                                                    color = ColorPalette.randomColor();
                                                                }


                                                                PexesoButton b = PexesoButtonFactory.newItemButton(
                                                                        App.getContext(),
                                                                        color,
                                                                        -1,
                                                                        Coordinator.AUTO_COORDS,
                                                                        buttonSizeSmall ? PexesoButton.getButtonSizeSmall() : PexesoButton.getButtonSizeNormal(),
                                                                        item);


                                                                b.getStyle().setDescribingPropertyId(item.getId());
                                                                item.setButtonPropertiesId(b.getStyle().getButtonPropertiesId());

                                                                AppCache.PriceListItemHandler.update(item);


                                                                AppStorage.ScreenConfigHandler.createButtonProperties(b.getStyle());

                                                                newItemButtonProperties1 = b.getStyle();

                                                            }

                                                            if (newItemButtonProperties1 != null) {
                                                                newScreenPlan.add(newItemButtonProperties1);

                                                                AppStorage.ScreenConfigHandler.updateButtonProperties(newItemButtonProperties1);

                                                            }
                                                        }
                                                    }
                                                }



                                                MyCache.ScreenConfigHandler.updateScreenAsync(itemPreviousGroup + 20000, newScreenPlan);


                                            }


                                            ScreenEntity screenEntity1 = MyCache.ScreenConfigHandler.getScreenn(item.getGroupID() + 20000);
                                            if (screenEntity1 != null) {
                                                List<PexesoButton> newScreenPlan = screenEntity1.getButtonList();

                                                newScreenPlan.add(new PexesoButton(App.getContext(), newItemButtonProperties));


                                                MyCache.ScreenConfigHandler.updateScreen(item.getGroupID() + 20000, newScreenPlan);

                                            }

                                        }
                                        AppCache.PriceListItemHandler.update(item, true);


                                        // This path reloads screens with bestReload, where OK uses
                                        // bestReload2.
                                        MyCache.ScreenConfigHandler.bestReload();

                                    }
                                    if (changed) {
                                        List<StorageMix> sm = AppStorage.StorageMixHandler.getByPLIid(item.getId());
                                        if (sm != null) {
                                            Date normalDate = new Date();
                                            for (StorageMix sm2 : sm) {

                                                AppStorage.StorageMixHandler.moveToOld(sm2, normalDate);


                                            }
                                        }

                                    }

                                    // Mix rows are bound to the item's id; unlike OK, no creation
                                    // date is set here.
                                    if (SettingsPriceListActivity.this.LSM != null) {

                                        for (StorageMix sm2 : SettingsPriceListActivity.this.LSM) {
                                            sm2.setIdItem(item.getId());
                                            AppStorage.StorageMixHandler.createOrUpdate2(sm2);

                                        }
                                    }






                            dialog.dismiss();

                            removeTempViews();

                            try {
                                NewPLEAdapter plea2 = (NewPLEAdapter) mExpandableListView.getExpandableListAdapter();
                                plea2.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();

                            }


                            PrefUtils.getBasicModulTrial();
                            PrefUtils.getLastServerTime();

                            // The copy has no bill name, so the next editor treats it as new and
                            // offers save and next again; mOnlyInDays is off in the copy whatever
                            // the saved item had.
                            PriceListItem item2 = new PriceListItem();

                            item2.setMbestSellers(item.isMbestSellers());

                            item2.setDiscountable(item.isDiscountable());
                            item2.setActive(item.isActive());
                            item2.setVatID(item.getVatID());
                            item2.setGroupID(item.getGroupID());
                            item2.setPrint(item.isPrint());
                            item2.setNegative(item.isNegative());

                            item2.setmDny(item.getmDny());
                            item2.setmTimeFrom(item.getmTimeFrom());
                            item2.setmTimeTo(item.getmTimeTo());

                            item2.setmOnlyInDays(false);

                            showEditItemDialog(vatManager, item2, act);


                        } else {
                            Toast.makeText(context, context.getText(R.string.settings_item_error_price), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).build();

        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };


        // Touches outside do not close the editor.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

    }

    /**
     * Sums the cost of the mix rows in adapter2, using each storage item's average or last price
     * per PrefUtils.isAvaragePrice() times the row's amount, and shows it in call. The margin is
     * the price without VAT minus the cost, divided by that price, rounded to 2 places half up and
     * multiplied by 100: a price of 50 and a cost of 25 give 0.50 and "50.00%". A price of zero
     * throws on division and leaves the margin text unchanged.
     */
    private void rendeCallMarze() {

        int howMany = 0;
         // Without adapter2 the count stays 0 and the cost 0.
         try{
             howMany=adapter2.getCount();
         }catch (Exception e){
            e.printStackTrace();
         }

        BigDecimal priceItem = BigDecimal.ZERO;
        for (int t=0;t<howMany;t++){
            StorageMix po = adapter2.getItem(t);
            StorageItem polozka = AppStorage.StorageItemsHandler.getById(po.getIdStorageItem());
            if(polozka!=null || !po.isDeleted()){
                if(PrefUtils.isAvaragePrice()){
                    // A row whose storage item or price cannot be read throws inside this try and
                    // adds nothing; rows of 0.2 at 100 and 1 at 5 sum to 20 + 5 = 25.
                    try {
                        priceItem = priceItem.add(polozka.getAvaragePrice().multiply(po.getAmount()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        priceItem = priceItem.add(polozka.getLastPrice().multiply(po.getAmount()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


        }


        call.setText(priceItem.toString());

        BigDecimal percentage = new BigDecimal(BigDecimal.ZERO.toString());


        try {
           BigDecimal mar = vatlessNumber.subtract(priceItem);
            percentage= mar.divide(vatlessNumber,2, RoundingMode.HALF_UP).multiply(new BigDecimal("100"));
            marze.setText(percentage+"%");
        }catch (Exception e){

        }

   }

    /**
     * Asks for the amount of one mix row. A new row is appended to LSM; an existing row at
     * position is replaced by the edited object at the same index. Delete, shown only for existing
     * rows, keeps the row but flags it deleted so saving the item writes the flag. The buttons
     * recompute the margin where the list may have changed and clear the search box.
     */
    private void showEditStorageItemDialog(StorageMix sm, boolean newItem, int position,
                                           final Activity act) {

        final LayoutInflater inflater = act.getLayoutInflater();
        final View settingsAmountView = inflater.inflate(R.layout.dialog_storage_mix_amount, null);

        amount = (EditText) settingsAmountView.findViewById(R.id.edit_storage_item_amount);
        EditText unit = (EditText) settingsAmountView.findViewById(R.id.edit_storage_item_unit);
        unit.setText(sm.getUnit());

        if (!newItem) {
            // Existing rows show their amount; new rows start empty.
            amount.setText(sm.getAmount().toString());
        }

        // autoDismiss off keeps the dialog open when the amount is not a number.
        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(act).autoDismiss(false).canceledOnTouchOutside(false);

        if (!newItem) {
            mBuilder.neutralText(R.string.delete);
        }

        mBuilder.title(App.getStr(R.string.add_storage_item)).customView(settingsAmountView, true)
                .negativeText(App.getStr(R.string.settings_item_cancel))
                .positiveText(App.getStr(R.string.settings_item_ok)).callback(new MaterialDialog.ButtonCallback() {
                                                                                 @Override
                                                                                 public void onPositive(MaterialDialog dialog) {


                                                                                     super.onPositive(dialog);

                                                                                     BigDecimal execute;
                                                                                     try {

                                                                                       // BigDecimal parses the trimmed text: "0.25" is
                                                                                       // accepted, while "" or "0,25" shows a toast and
                                                                                       // keeps the dialog.
                                                                                       execute  = new BigDecimal(amount.getText().toString().trim());
                                                                                     } catch (Exception ex) {

                                                                                         Toast.makeText(App.getContext(),R.string.not_number,Toast.LENGTH_LONG).show();

                                                                                         return;
                                                                                     }

                                                                                     // Marks the mix as edited, so saving the item moves
                                                                                     // the previously stored rows to old.
                                                                                     changed = true;

                                                                                     if(newItem){
                                                                                       sm.setDeleted(false);
                                                                                         sm.setAmount(execute);

                                                                                         SettingsPriceListActivity.this.LSM.add(sm);
                                                                                         listView.setAdapter(new StorageMixDialogAdapter(act,SettingsPriceListActivity.this.LSM));
                                                                                     }else{
                                                                                         sm.setAmount(execute);
                                                                                         sm.setDeleted(false);

                                                                                         // Removing and inserting at the same index keeps the
                                                                                         // order: editing the row at position 2 leaves it at
                                                                                         // position 2.
                                                                                         SettingsPriceListActivity.this.LSM.remove(position);
                                                                                         SettingsPriceListActivity.this.LSM.add(position,sm);
                                                                                         listView.setAdapter(new StorageMixDialogAdapter(act,SettingsPriceListActivity.this.LSM));
                                                                                     }

                                                                                     rendeCallMarze();
                                                                                     search.setText("");
                                                                                     dialog.dismiss();
                                                                                     dialog.cancel();
                                                                                 }

                                                                                 @Override
                                                                                 public void onNegative(MaterialDialog dialog) {



                                                                                     super.onNegative(dialog);
                                                                                     search.setText("");
                                                                                     dialog.dismiss();
                                                                                     dialog.cancel();


                                                                                 }

                                                                                 @Override
                                                                                 public void onNeutral(MaterialDialog dialog) {

                                                                                     super.onNeutral(dialog);
                                                                                     if(!newItem){
                                                                                         changed = true;


                                                                                         // The row stays in the list with the deleted flag,
                                                                                         // so the save path writes it with the flag set.
                                                                                         sm.setDeleted(true);
                                                                                         SettingsPriceListActivity.this.LSM.remove(position);
                                                                                         SettingsPriceListActivity.this.LSM.add(position,sm);
                                                                                         listView.setAdapter(new StorageMixDialogAdapter(act,SettingsPriceListActivity.this.LSM));

                                                                                     }
                                                                                     rendeCallMarze();
                                                                                     search.setText("");
                                                                                     dialog.dismiss();
                                                                                     dialog.cancel();
                                                                                 }
                                                                             }
                ).show();
           }


    /**
     * Parses the price field, asks VAT.calculateVat for the VAT contained in it at the selected
     * rate and shows the price minus that VAT. vatlessNumber gets the same value, or the full
     * price when the user is not a VAT payer. A parse failure, such as an empty field or a lone
     * ".", leaves both the field and vatlessNumber as they were.
     */
    private void renderVATlessPrice() {
        try {
            String p = String.valueOf(mEditTextPrice.getText());
            BigDecimal priceWithVat = new BigDecimal(p);
            BigDecimal vatPrice = VAT.calculateVat(((VAT) mSpinnerVat.getSelectedItem()).getVat(), priceWithVat);
            BigDecimal vatlessPrice = new BigDecimal(p).subtract(vatPrice);
            vatlessNumber = vatlessPrice;
            if (!PrefUtils.getVatPayer()) {
                vatlessNumber = new BigDecimal(p);
            }

            mEditTextPriceVATless.setText(BillingUtils.convert(vatlessPrice));
        } catch (Exception e) {


        }


    }

    /**
     * Copies every input of the open editor into item. One outer try covers all steps, so the
     * first failing step ends the copying and later fields keep their old values; wine and glass
     * positions, the turnover group, the box and the menu flag have their own guards.
     */
    private void gatherDataFromDialog(PriceListItem item) {

        try {
            try {
                int winee = Integer.parseInt(winePointer.getText().toString().trim());
                item.setWinePlace(winee);
            } catch (NumberFormatException nfe) {
                // A non-integer wine position becomes 0; the glass position below follows the same
                // rule.
                item.setWinePlace(0);
            }

            try {
                int glasss = Integer.parseInt(glassPointer.getText().toString().trim());
                item.setWineGlass(glasss);
            } catch (NumberFormatException nfe) {
                item.setWineGlass(0);
            }


            item.setNameOnBill(mEditTextName.getText().toString());
            item.setNameOnScreen(mEditTextScreenName.getText().toString());
            item.setEAN(mEditTextEAN.getText().toString());
            item.setDiscountable(mCheckBoxDiscountable.isChecked());
            // Print is copied only when its checkbox is present.
            if (mCheckBoxItemPrint != null) {
                item.setPrint(mCheckBoxItemPrint.isChecked());
            }

            item.setmDependPrice(perItem.isChecked());

            item.setActive(mCheckBoxActive.isChecked());
            try {
                GroupTurnover gt = (GroupTurnover) mSpinnerGroupTurnOver.getSelectedItem();
                item.setTurnoverGroupId(gt.getId());
            } catch (Exception ww) {

            }
            item.setNegative(mCheckBoxNegative.isChecked());

            // The group comes from the spinner's item id and the screen ID follows from it: group
            // 7 gives screen 20007.
            item.setGroupID((int) mSpinnerGroup.getSelectedItemId());
            item.setScreenID(item.getGroupID() + 20000);
            item.setVatID((int) mSpinnerVat.getSelectedItemId());
            // Output VAT is copied only when in use; otherwise the stored value stays.
            if (PrefUtils.isUseVatOut()) {
                item.setVatOutID((int) mSpinnerVatOut.getSelectedItemId());
            }

            // Price on demand stores PriceListItem.PRICE_ON_REQUEST instead of the typed text;
            // otherwise the text must parse as a BigDecimal.
            if (mCheckBoxPriceOnDemand.isChecked()) {
                item.setPrice(PriceListItem.PRICE_ON_REQUEST);
            } else {
                BigDecimal big = new BigDecimal(mEditTextPrice.getText().toString());
                item.setPrice(big);
            }
            item.setAlergens((new Gson().toJson(alerEntity)));
            // Lets the next first touch on the screen name copy the bill name again.
            copyName = true;

            // Builds seven colon-separated flags, Monday first: all days on except Sunday give
            // "1:1:1:1:1:1:0".
            String mDny;

            if (mday1.isChecked()) {
                mDny = 1+"";
            } else {
                mDny = 0+"";
            }
            if (mday2.isChecked()) {
                mDny += ":1";
            } else {
                mDny += ":0";
            }
            if (mday3.isChecked()) {
                mDny += ":1";
            } else {
                mDny += ":0";
            }
            if (mday4.isChecked()) {
                mDny += ":1";
            } else {
                mDny += ":0";
            }
            if (mday5.isChecked()) {
                mDny += ":1";
            } else {
                mDny += ":0";
            }
            if (mday6.isChecked()) {
                mDny += ":1";
            } else {
                mDny += ":0";
            }
            if (mday7.isChecked()) {
                mDny += ":1";
            } else {
                mDny += ":0";
            }

            item.setmDny(mDny);
            // Times come from the fields set by onTimeSet, not from the labels.
            item.setmTimeFrom(getTimeFromItem());
            item.setmTimeTo(getTimeToItem());
            item.setmOnlyInDays(usedDays.isChecked());

            item.setMbestSellers(bestSeller.isChecked());

            item.setPlu(plu.getText().toString());

            try {
                // The box is the spinner's selected entry; no adapter or no selection stores -1.
                item.setIdBox(((BoxesSpinnerAdapter) boxes.getAdapter()).getItem(boxes.getSelectedItemPosition()).getId());
            } catch (Exception w) {
                item.setIdBox(-1);
                w.printStackTrace();
            }

            try {
                item.setMenu(menuRadio.isChecked());
            } catch (Exception eee) {
                eee.printStackTrace();
            }

            item.setBox(box.isChecked());

            // The index is 0-based, matching the order in which scales are listed.
            item.setSelectedScale(itemScaleSelect.getSelectedItemPosition());

        } catch (Exception e) {
            Logger.log(e);
        }
        // After copying, the bill name is passed to PriceListItem.charset together with the names
        // of every charset available on the device.
        Set<String> charsetsToBeTested = Charset.availableCharsets().keySet();

        PriceListItem.charset(item.getNameOnBill(), charsetsToBeTested.toArray(new String[charsetsToBeTested.size()]));
    }

    /**
     * Joins the seven from times, Monday first, with commas; the defaults give
     * "00:01,00:01,00:01,00:01,00:01,00:01,00:01", which getTimes splits back.
     */
    private String getTimeFromItem() {

        return fromtimeMo+","+fromtimeTu+","+fromtimeWe+","+fromtimeTh+","+
                fromtimeFr+","+fromtimeSa+","+fromtimeSu;
    }

    /**
     * Same format for the to times, for example "23:59" seven times.
     */
    private String getTimeToItem() {

        return totimeMo+","+totimeTu+","+totimeWe+","+totimeTh+","+
                totimeFr+","+totimeSa+","+totimeSu;
    }


    /**
     * Drops the references to the editor's views and its item once the dialog is closed or the
     * activity stops.
     */
    private void removeTempViews() {
        this.mCurrentlyDisplayedItem = null;
        this.mEditTextName = null;
        this.mEditTextScreenName = null;

        this.mEditTextPrice = null;
        this.mEditTextEAN = null;
        this.mCheckBoxDiscountable = null;
        this.mCheckBoxItemPrint = null;
        this.mCheckBoxPriceOnDemand = null;
        this.mCheckBoxActive = null;
        this.mSpinnerGroup = null;
        this.mSpinnerVat = null;
    }


    /**
     * Behaves like the system back button.
     */
    public void onBackClick() {
        onBackPressed();
    }


    public ExpandableListView getExpandableListView() {
        return mExpandableListView;
    }


    /**
     * Copies the input of an open editor into its item and stores the item, so onCreate can reopen
     * the editor after recreation; with no editor open only the default state is saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }
        if (mCurrentlyDisplayedItem != null) {
            gatherDataFromDialog(mCurrentlyDisplayedItem);
            outState.putParcelable("bundle_price_list_item", mCurrentlyDisplayedItem);
        }
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onStop() {
        // Clears the editor references when the activity stops.
        removeTempViews();
        super.onStop();
    }


    private EditText mEditTextName, mEditTextScreenName, mEditTextPrice, mEditTextEAN, mEditTextPriceVATless;
    private CheckBox mCheckBoxDiscountable, mCheckBoxItemPrint, mCheckBoxPriceOnDemand, mCheckBoxActive, mCheckBoxNegative;
    private Spinner mSpinnerGroup, mSpinnerVat, mSpinnerGroupTurnOver, mSpinnerVatOut, boxes;
    private CheckBox box;
    EditText plu;



    private PriceListItem mCurrentlyDisplayedItem;

    /**
     * Applies a time picked for the day in kterzDen. Minutes are padded to two digits but hours
     * are not, so 9:05 becomes "9:05". A to time must be strictly later than that day's from time,
     * and a from time must not be later than the to time; otherwise a toast appears and the picker
     * reopens for the same end and day. With a from time of 10:00, a to time of 09:30 or 10:00 is
     * refused and 10:01 accepted.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        String min = minute < 10 ? "0" + minute : String.valueOf(minute);


        String time = hourOfDay+":"+min;
        switch (kterzDen){
            case 0 : {
                if(toTimeBoolean){
                    if(checkTime(fromtimeMo,hourOfDay,minute)){
                        totimeMo=time;
                        toTimeTextMo.setText(totimeMo);
                    }else{
                        Toast.makeText(App.getContext(), R.string.time_is_smoller, Toast.LENGTH_LONG).show();
                        setTimePicker(toTimeBoolean,0);
                    }
                }else {
                    // checkTime is false when the picked time is not after the to time, so a from
                    // time equal to the to time is accepted.
                    if(!checkTime(totimeMo,hourOfDay,minute)){
                        fromtimeMo=time;
                        fromTimeTextMo.setText(fromtimeMo);
                    }else {

                        Toast.makeText(App.getContext(), R.string.time_is_bigger, Toast.LENGTH_LONG).show();
                        setTimePicker(toTimeBoolean,0);
                    }
                }

            }break;
            case 1 : {
                if(toTimeBoolean){
                    if(checkTime(fromtimeTu,hourOfDay,minute)){
                        totimeTu=time;
                        toTimeTextTu.setText(totimeTu);
                    }else {
                        Toast.makeText(App.getContext(), R.string.time_is_smoller, Toast.LENGTH_LONG).show();
                        setTimePicker(toTimeBoolean,1);
                    }
                }else {
                    if(!checkTime(totimeTu,hourOfDay,minute)){
                        fromtimeTu=time;
                        fromTimeTextTu.setText(fromtimeTu);
                    }else {

                        Toast.makeText(App.getContext(), R.string.time_is_bigger, Toast.LENGTH_LONG).show();
                        setTimePicker(toTimeBoolean,1);
                    }
                }

            }break;
            case 2 : {
                if(toTimeBoolean){
                    if(checkTime(fromtimeWe,hourOfDay,minute)){
                        totimeWe=time;
                        toTimeTextWe.setText(totimeWe);
                    }else {
                        Toast.makeText(App.getContext(), R.string.time_is_smoller, Toast.LENGTH_LONG).show();
                        setTimePicker(toTimeBoolean,2);
                    }
                }else {
                    if(!checkTime(totimeWe,hourOfDay,minute)){
                        fromtimeWe=time;
                        fromTimeTextWe.setText(fromtimeWe);
                    }else {

                        Toast.makeText(App.getContext(), R.string.time_is_bigger, Toast.LENGTH_LONG).show();
                        setTimePicker(toTimeBoolean,2);
                    }
                }

            }break;
            case 3 : {
                if(toTimeBoolean){
                    if(checkTime(fromtimeTh,hourOfDay,minute)){
                        totimeTh=time;
                        toTimeTextTh.setText(totimeTh);
                    }else {
                        Toast.makeText(App.getContext(), R.string.time_is_smoller, Toast.LENGTH_LONG).show();
                        setTimePicker(toTimeBoolean,3);
                    }
                }else {
                    if(!checkTime(totimeTh,hourOfDay,minute)){
                        fromtimeTh=time;
                        fromTimeTextTh.setText(fromtimeTh);
                    }else {
                        Toast.makeText(App.getContext(), R.string.time_is_bigger, Toast.LENGTH_LONG).show();
                        setTimePicker(toTimeBoolean,3);
                    }
                }

            }break;
            case 4 : {
                if(toTimeBoolean){
                    if(checkTime(fromtimeFr,hourOfDay,minute)){
                        totimeFr=time;
                        toTimeTextFr.setText(totimeFr);
                    }else {
                        Toast.makeText(App.getContext(), R.string.time_is_smoller, Toast.LENGTH_LONG).show();
                        setTimePicker(toTimeBoolean,4);
                    }
                }else {
                    if(!checkTime(totimeFr,hourOfDay,minute)){
                        fromtimeFr=time;
                        fromTimeTextFr.setText(fromtimeFr);
                    }else {

                        Toast.makeText(App.getContext(), R.string.time_is_bigger, Toast.LENGTH_LONG).show();
                        setTimePicker(toTimeBoolean,4);
                    }
                }

            }break;
            case 5 : {
                if(toTimeBoolean){
                    if(checkTime(fromtimeSa,hourOfDay,minute)){
                        totimeSa=time;
                        toTimeTextSa.setText(totimeSa);
                    }else {
                        Toast.makeText(App.getContext(), R.string.time_is_smoller, Toast.LENGTH_LONG).show();
                        setTimePicker(toTimeBoolean,5);
                    }
                }else {
                    if(!checkTime(totimeSa,hourOfDay,minute)){
                        fromtimeSa=time;
                        fromTimeTextSa.setText(fromtimeSa);
                    }else {

                        Toast.makeText(App.getContext(), R.string.time_is_bigger, Toast.LENGTH_LONG).show();
                        setTimePicker(toTimeBoolean,5);
                    }
                }

            }break;
            case 6 : {
                if(toTimeBoolean){
                    if(checkTime(fromtimeSu,hourOfDay,minute)){
                        totimeSu=time;
                        toTimeTextSu.setText(totimeSu);
                    }else {
                        Toast.makeText(App.getContext(), R.string.time_is_smoller, Toast.LENGTH_LONG).show();
                        setTimePicker(toTimeBoolean,6);
                    }
                }else {
                    if(!checkTime(totimeSu,hourOfDay,minute)){
                        fromtimeSu=time;
                        fromTimeTextSu.setText(fromtimeSu);
                    }else {

                        Toast.makeText(App.getContext(), R.string.time_is_bigger, Toast.LENGTH_LONG).show();
                        setTimePicker(toTimeBoolean,6);
                    }
                }

            }break;
            default:break;

        }
    }
    /**
     * Splits a stored time string into its per-day values; callers read seven of them.
     */
    private String[] getTimes(String time){
        String[] casy = time.split(",");
        return casy;
    }
    /**
     * Records which end and day the picker edits in the fields read by onTimeSet, then opens a
     * 24-hour picker preset to the current time. kterzDen is static, so it is shared by every
     * instance.
     */
    private void setTimePicker(boolean to,int kterzDen){
        toTimeBoolean=to;
        SettingsPriceListActivity.kterzDen =kterzDen;
        Calendar now = Calendar.getInstance();
        com.wdullaer.materialdatetimepicker.time.TimePickerDialog tpd = com.wdullaer.materialdatetimepicker.time.TimePickerDialog.newInstance(

                this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true
        );

        tpd.setThemeDark(false);
        tpd.vibrate(false);

        // The picker stays open when the activity pauses.
        tpd.dismissOnPause(false);

        tpd.setAccentColor(Color.parseColor("#261CA8"));
        tpd.show(getSupportFragmentManager(), "TimePicker");

    }


    /**
     * Returns true only when the picked time is strictly after time, given as hours and minutes
     * separated by a colon: against "10:30", 10:45 and 11:00 give true, 10:30 and 10:15 give
     * false. A time without a colon throws.
     */
    private boolean checkTime(String time,int hourOfDay, int minute){
        String[] casy=time.split(":");
        int h = Integer.parseInt(casy[0]);
        int m = Integer.parseInt(casy[1]);


        if(hourOfDay>h){
            return true;
        }
        if(hourOfDay==h&&minute>m){
            return true;
        }
        return false;
    }

    /**
     * Bestseller flag of the edited item, copied on save.
     */
    private CheckBox bestSeller;


    /**
     * Dispatches the options menu. Java matches case labels regardless of their order, so the
     * cases placed after default are still reached; any other id, and Home, go back.
     */
    @Override

    public boolean onOptionsItemSelected(
            MenuItem item) {

        switch (item.getItemId()) {

            case R.id.karty:
                // Card generation reads every item and runs on a new thread.
                new Thread(() -> {
                    List<PriceListItem> aLLItems = AppStorage.PriceListItemHandler.getALL();
                    PriceListCardUtils.makeCmakeCardsards(aLLItems);
                }).start();
                return true;

            case R.id.add_price:
                addPrice();
                return true;

            case android.R.id.home:
            default:

                onBackPressed();
                return true;


            case R.id.importD:
                importCSV();
                return true;


            case R.id.export:

                exportCSV();
                return true;

            case R.id.export_to_server:
                exportToServer();
                return true;

            case R.id.special_price:
                // Discounts are edited in SettingsExtendedActivity opened in DISCOUNT_VIEW mode,
                // which storage mode does not allow.
                if (!PrefUtils.isStorage()) {
                    Intent intent = new Intent(this, SettingsExtendedActivity.class);
                    intent.putExtra("type", Mode.DISCOUNT_VIEW);
                    startActivity(intent);
                } else
                    Toast.makeText(App.getContext(), R.string.preferences_pricelist_item_discount_when_storage, Toast.LENGTH_LONG).show();

                return true;




            case R.id.half_serving_price:
                showHalfServingPriceDialog();
                return true;


        }

    }

    /**
     * Shows the stored half serving price as a whole percentage, multiplying by 100 and cutting
     * the fraction: 0.5 shows "50" and 0.335 shows "33". A missing value leaves the field empty.
     * The entry must parse as a BigDecimal and is stored as parsed; otherwise the dialog opens
     * again.
     */
    void showHalfServingPriceDialog() {
        BigDecimal halfServingPrice = PrefUtils.getHalfServingPrice();
        String initialValue = "";
        try {
            initialValue = halfServingPrice.multiply(new BigDecimal("100")).toBigInteger().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        halfPriceDialog  = new MaterialDialog.Builder(this)
                .title(R.string.preferences_half_serving_price)

                .input("%", initialValue, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        BigDecimal num = null;
                        try {
                            num = new BigDecimal(input.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (num != null) {
                            PrefUtils.setHalfServingPrice(num);
                        } else {
                            showHalfServingPriceDialog();
                        }
                    }
                }).positiveText(R.string.ok).build();

        halfPriceDialog.show();
    }


    /**
     * Raises the price of every item by procent percent on a worker thread, with a progress dialog
     * counting the items. The factor is 1 + procent / 100, so 10 gives 1.10 and a price of 45
     * becomes 49.50 when preferences round to 2 digits. Price on demand items and group -7 are
     * skipped but still counted. Each raised item's button text on its group screen is updated,
     * then the item is saved and cached.
     */
    private void makeNewPrice(BigDecimal procent) {


        final List<PriceListItem> all = AppStorage.PriceListItemHandler.getAll();

        // With no item list nothing happens and no dialog is shown.
        if (all == null) {
            return;
        } else {
            mt = new MaterialDialog.Builder(this)
                    .title(R.string.wait)
                    .progress(false, all.size(), true)
                    .cancelable(false)
                    .autoDismiss(false)
                    .canceledOnTouchOutside(false)
                    .build();
            mt.show();
        }




            new Thread(() -> {

                // Dividing by 100 always ends in a finite decimal, so BigDecimal.divide without a
                // scale cannot throw here.
                BigDecimal muti = procent.divide(new BigDecimal(100)).add(BigDecimal.ONE);


                   if(all!=null){
                       for (PriceListItem a : all) {
                           if(!a.isPriceOnDemand() && a.getGroupID()!=-7){
                               a.setPrice(a.getPrice().multiply(muti).setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode()));
                               int bigId=a.getGroupID()+20000;
                               // Buttons are matched by item id and visual type 6, as in the item
                               // editor; every button, matched or not, stays in the plan.
                               ScreenEntity screenEntity = MyCache.ScreenConfigHandler.getScreenn3(bigId);
                               if(screenEntity!=null){
                                   List<PexesoButton> newScreenPlan = new ArrayList<>();
                                   for (PexesoButton button : screenEntity.getButtonList()) {
                                       if (button.getStyle().getDescribingPropertyId() == a.getId()
                                               && button.getStyle().getButtonVisualType() == 6) {
                                           button.getStyle().setRelativeText(BillingUtils.convert(a.getPrice()));
                                       }
                                       newScreenPlan.add(button);

                                   }

                                   MyCache.ScreenConfigHandler.updateScreennForPriceUp(bigId, newScreenPlan);

                               }

                               // Only raised items are saved and cached.
                               AppStorage.PriceListItemHandler.createOrUpdate(a);
                               AppCache.PriceListItemHandler.update(a);
                           }

                           try {
                               // The bar advances for every item, skipped or not, so it reaches
                               // the item count; failures to update it are ignored.
                               mt.incrementProgress(1);
                           } catch (Exception p) {

                           }


                       }
                   }


                // After the loop the dialog is made cancelable and closed; with the new button
                // setting on, InstallActivity is started.
                done=true;
                mt.setCancelable(true);
                mt.dismiss();
                mt.cancel();
                done=false;

                if (PrefUtils.issNewButton()) {
                    startActivity(new Intent(SettingsPriceListActivity.this, InstallActivity.class));
                }


            }).start();


    }



    /**
     * Asks for a percentage and passes it to makeNewPrice. Everything but digits and dots is
     * stripped first, so "15%" becomes 15; input that still does not parse, such as an empty
     * string, shows an error toast.
     */
    void addPrice() {
        build = new MaterialDialog.Builder(getContext())
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .title(R.string.put_price_up_title)
                .input("%", null, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        try {
                            String justNumber = input.toString().replaceAll("[^\\.0123456789]", "");

                            BigDecimal charge = new BigDecimal(justNumber);

                            makeNewPrice(charge);
                        } catch (Exception ee) {

                            Toast.makeText(App.getContext(), "ERROR", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
        build.show();
    }

    /**
     * Lets the user pick an openable CSV document; importLauncher reads it and passes the text to
     * readAndSaveCSV.
     */
    private void importCSV() {

        Intent intentim = new Intent(Intent.ACTION_GET_CONTENT);
        intentim.addCategory(Intent.CATEGORY_OPENABLE);
        intentim.setType("text/comma-separated-values");
        importLauncher.launch(intentim);

    }
    /**
     * Suggested name of the document created by exportCSV.
     */
    public static final String PRICE_LIST_EXPORT_FILE = "csv_export.csv";
    /**
     * Asks the user where to create a CSV document; exportLauncher writes the export into it.
     */
    private void exportCSV() {

        Intent  intent5 = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent5.addCategory(Intent.CATEGORY_OPENABLE);
        intent5.setType("text/comma-separated-values");
        intent5.putExtra(Intent.EXTRA_TITLE, PRICE_LIST_EXPORT_FILE);
        exportLauncher.launch(intent5);

    }

    /**
     * Sends the groups, then the VATs, then the items to the cloud account (storage login), each
     * step only after the previous one was accepted.
     */
    private void exportToServer() {
        // One listener drives all three steps: each response finishes its task, then the type of
        // the finished request decides the next request, so a failure at any step stops the chain
        // with a toast.
        final APICallManager manager = new APICallManager();
        manager.executeTask(new PostGroupToCPRequest(PrefUtils.getStoragePassword(), PrefUtils.getStorageLogin(),
                AppStorage.GroupHandler.getAllGroupsThisAppType()), new APICallListener() {
            @Override
            public void onAPICallRespond(APICallTask task, ResponseStatus responseStatus, Response<?> response) {
                manager.finishTask(task);
                if (response.isError()) {
                    Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
                } else if (!((PostPriceListItemRespond) response.getResponseObject()).isOdpoved()) {
                    Toast.makeText(App.getContext(), R.string.export_failed, Toast.LENGTH_LONG).show();
                } else if (task.getRequest() instanceof PostGroupToCPRequest) {
                    manager.executeTask(new PostVATToCPRequest(PrefUtils.getStoragePassword(), PrefUtils.getStorageLogin(),
                            AppStorage.VATHandler.getAll()), this);
                } else if (task.getRequest() instanceof PostVATToCPRequest) {
                    manager.executeTask(new PostPriceListItemToCPRequest(PrefUtils.getStoragePassword(), PrefUtils.getStorageLogin(),
                            AppStorage.PriceListItemHandler.getAll()), this);
                } else {
                    Toast.makeText(App.getContext(), R.string.export_successful, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onAPICallFail(APICallTask task, ResponseStatus responseStatus, Exception e) {
                // A failed call also finishes its task before the toast.
                manager.finishTask(task);
                Toast.makeText(App.getContext(), R.string.error_internet, Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * The export menu resource provides the options handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {


        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.export, menu);
        return true;
    }

    /**
     * Shows an indeterminate progress dialog on the UI thread of the static context, which must be
     * a SettingsPriceListActivity; matt then refers to the new dialog.
     */
    public static void makeProgress() {
        ((SettingsPriceListActivity) context).runOnUiThread(() -> {


            matt = new MaterialDialog.Builder(context)

                    .title(R.string.wait)
                    .content(R.string.please_wait_to_restart)
                    .progress(true, 0)
                    .canceledOnTouchOutside(false)
                    .cancelable(false)
                    .autoDismiss(false)
                    .show();

        });
    }

    /**
     * Closes matt on the calling thread; failures, such as no dialog ever shown, are ignored.
     * Callers in this class run it on the UI thread.
     */
    public static void dismistakeProgress() {
        try {
            matt.setCancelable(true);
            matt.dismiss();
            matt.cancel();
        } catch (Exception b) {

        }
    }

    /**
     * Writes every item as a semicolon-separated row with CRLF line ends under the header
     * id;polozka;cena;skupina;ean;vat. An empty EAN is written as a single space, so a row reads
     * like 5;Tea;30;Drinks; ; followed by the VAT text. The text is encoded in the platform
     * default charset. With no items nothing is written.
     */
    private void makeExport(FileDescriptor fileDescriptor) {
        try {
            makeProgress();
            List<PriceListItem> items = AppStorage.PriceListItemHandler.getAll();

            if (items == null || items.isEmpty()) {
            } else {


                StringBuilder line = new StringBuilder();

                line.append("id");
                line.append(";");
                line.append("polozka");
                line.append(";");
                line.append("cena");
                line.append(";");
                line.append("skupina");
                line.append(";");
                line.append("ean");
                line.append(";");
                line.append("vat");
                line.append("\r\n");

                for (PriceListItem item : items) {
                    String ean = item.getEAN();
                    if (ean.isEmpty())
                        ean = " ";
                    line.append(item.getId());
                    line.append(";");
                    line.append(item.getNameOnBill());
                    line.append(";");
                    line.append(item.getPrice());
                    line.append(";");
                    // Items without a positive group ID leave the group column empty.
                    if (item.getGroupID() > 0)
                        line.append(item.getGroup().getName());
                    line.append(";");
                    line.append(ean);
                    line.append(";");
                    line.append(AppStorage.VATHandler.getVAT(item.getVatID()));
                    line.append("\r\n");
                }

                OutputStream fileOutputStream=new FileOutputStream(fileDescriptor);
                fileOutputStream.write(line.toString().getBytes());
                fileOutputStream.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        runOnUiThread(() -> {
            dismistakeProgress();
            Toast.makeText(context, "Export proběhl úspěšně", Toast.LENGTH_LONG).show();
        });

    }


    /**
     * Export into a folder picked in FolderChooserDialog: the same rows as makeExport, but the
     * header ends with dph and the group name is read for every item. The file is created in the
     * chosen folder as csv_items followed by the current time in dd-MM-yy_HH-mm-ss format and
     * .csv.
     */
    @Override
    public void onFolderSelection(FolderChooserDialog dialog, File folder) {
        try {
            makeProgress();
            File savePath = folder;

            List<PriceListItem> items = AppStorage.PriceListItemHandler.getAll();

            if (items == null || items.isEmpty()) {
            } else {
                StringBuilder line = new StringBuilder();

                line.append("id");
                line.append(";");
                line.append("polozka");
                line.append(";");
                line.append("cena");
                line.append(";");
                line.append("skupina");
                line.append(";");
                line.append("ean");
                line.append(";");
                line.append("dph");
                line.append("\r\n");

                for (PriceListItem item : items) {
                    String ean = item.getEAN();
                    if (ean.isEmpty())
                        ean = " ";
                    line.append(item.getId());
                    line.append(";");
                    line.append(item.getNameOnBill());
                    line.append(";");
                    line.append(item.getPrice());
                    line.append(";");
                    line.append(item.getGroup().getName());
                    line.append(";");
                    line.append(ean);
                    line.append(";");
                    line.append(AppStorage.VATHandler.getVAT(item.getVatID()));
                    line.append("\r\n");
                }


                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy_HH-mm-ss");
                String currentDateandTime = sdf.format(new Date());
                File file = new File(savePath, "csv_items " + currentDateandTime + ".csv");
                // If file does not exists, then create it
                if (!file.exists()) {
                    // If the file cannot be created, the method returns before writing.
                    if (!file.createNewFile()) {
                        return;
                    }
                }

                OutputStream fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(line.toString().getBytes());
                fileOutputStream.close();
            }


        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
        }
        runOnUiThread(() -> {
            dismistakeProgress();
            Toast.makeText(context, "Export proběhl úspěšně", Toast.LENGTH_LONG).show();
        });
    }

    @Override
    public void onFileChooserDismissed(FileChooserDialog dialog) {

    }

    @Override
    public void onFolderChooserDismissed(FolderChooserDialog dialog) {

    }

    /**
     * Returning false lets the list expand and collapse the group itself.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * When JAC is used, a dialog built on SettingsOldActivity.context offers to export the price
     * list through JACSettingPreferences; a failure to show it is ignored.
     */
    @Override
    protected void onDestroy() {
        if (PrefUtils.isJacUsed()) {
            try {
                new MaterialDialog.Builder(SettingsOldActivity.context)
                        .title(R.string.change_of_pricelistitem)
                        .content(R.string.change_of_pricelistitem_content)
                        .positiveText(R.string.export)
                        .onPositive((dialog, which) -> {
                            JACSettingPreferences.makeExportAPi(false);
                        }).show();
            } catch (Exception e) {

            }

        }

        super.onDestroy();
    }

    /**
     * When true, the next touch on the screen name copies the bill name; static, so shared by all
     * instances.
     */
    private static boolean copyName = true;


    /**
     * Shows the import progress dialog with max as its bound, on the UI thread of the static
     * context; failures are ignored.
     */
    static public void makeProgress(int max) {
        ((SettingsPriceListActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mat = new MaterialDialog.Builder(context)

                            .title(R.string.importing)
                            .progress(true, max, false)
                            .canceledOnTouchOutside(false)
                            .cancelable(false)
                            .autoDismiss(false)
                            .show();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Closes the import dialog on the UI thread, so worker threads can call it.
     */
    static public void dismistakeProgres2s() {
        ((SettingsPriceListActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mat.setCancelable(true);
                    mat.dismiss();
                    mat.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads a file chosen in FileChooserDialog on a new thread and passes its text to
     * readAndSaveCSV.
     */
    @Override
    public void onFileSelection(FileChooserDialog dialog, File file) {

        {




            Thread wk = new Thread(new Runnable() {
                @Override
                public void run() {


                        String ending = "";
                        try {
                            // The name must contain a dot: "items.csv" passes, while "items"
                            // throws, closes the import progress and ends the import.
                            ending = file.getName().split("\\.")[1];
                        } catch (Exception ww) {
                            dismistakeProgres2s();
                            return;
                        }
                        StringBuilder result = new StringBuilder();
                        FileInputStream fis = null;
                        DataInputStream reader = null;


                        try {
                            fis = new FileInputStream(file);
                            reader = new DataInputStream(fis);
                            // The whole file is read into one byte array sized by available() and
                            // decoded as UTF-8; lines keep any CR, which the trimming in
                            // readAndSaveCSV removes from the last field.
                            byte[] bytes = new byte[reader.available()];
                            reader.read(bytes);
                            result.append(new String(bytes, "UTF-8"));
                        } catch (FileNotFoundException e) {

                            dismistakeProgres2s();

                            e.printStackTrace();

                        } catch (IOException ee) {

                            dismistakeProgres2s();

                            ee.printStackTrace();

                        } finally {
                            if (reader != null) {
                                try {
                                    reader.close();
                                    fis.close();

                                } catch (IOException ww) {
                                    ww.printStackTrace();
                                }
                            }
                        }


                        // Also reached after a read error, with whatever text was read, possibly
                        // none.
                        readAndSaveCSV(result.toString());

                }



            });

            wk.start();
        }



    }

    /**
     * Imports CSV text on a worker thread, one row per line. Rows are read only after a line
     * starting with "id"; that header itself is not imported, and text without it imports nothing.
     * A row needs six semicolon-separated fields: id, bill name, price, group name, EAN and VAT.
     * Each row becomes an active item saved under its id; a failing row is logged and skipped.
     * Afterwards the activity finishes and starts again to show the result.
     */
    private void readAndSaveCSV(String s) {


        String data[] = s.split("\n");

        // The progress bound is the number of lines, header included.
        runOnUiThread(() -> makeProgress(data.length));


        Thread wk1 = new Thread(() -> {

            // Looper.prepare gives the worker thread a message queue, which Android needs before
            // code on it can create a Handler, as showing a Toast does.
            Looper.prepare();

            int t = 0;
            for (String a : data) {

                if (t != 0) {

                    String line = a;
                    String dataRed[] = line.split(";");
                    // String.split drops trailing empty fields, so "7;Tea;30;Drinks;;" yields four
                    // fields and is skipped, while "7;Tea;30;Drinks;;21%" has six with an empty
                    // EAN.
                    if (dataRed.length < 6) {
                        continue;
                    }
                    try {
                    PriceListItem item = new PriceListItem();
                    // Id and price are trimmed; "30,5" is not a BigDecimal, so that row is skipped
                    // through the RuntimeException handler.
                    item.setId(Integer.parseInt(dataRed[0].trim()));
                    item.setNameOnBill(dataRed[1]);
                    item.setPrice(new BigDecimal(dataRed[2].trim()));
                    // An existing group is matched by name; a non-empty unknown name creates an
                    // active top-level group, and an empty name leaves the item's group unset.
                    Group group = AppStorage.GroupHandler.getByName(dataRed[3].trim());

                    if (group != null) {
                        item.setGroupID(group.getGroupID());
                    } else if (dataRed[3].trim().length() > 0) {
                        group = AppStorage.GroupHandler.create(new Group.Builder()
                                .active(true)
                                .superGroupID(-1)
                                .appType(PrefUtils.getAppType())
                                .name(dataRed[3].trim())
                                .build());
                        if (group != null) {
                            item.setGroupID(group.getGroupID());
                        }

                    }

                    if(group!=null){
                        // The group gets a button on its parent screen unless it has one already.
                        createButtonForGroup(group);
                    }
                    item.setEAN(dataRed[4]);
                    if (dataRed[5].trim().length() > 0) {

                        // A percent sign is removed, and a VAT carrying the rate and the name with
                        // the sign added back is passed to newVAT, whose result supplies the
                        // item's VAT id: "21%" and "21" both give rate 21 named "21%".
                        String vat = dataRed[5].trim();
                        if (vat.contains("%")) {
                            vat = vat.replace("%", "");
                        }
                        VAT newVat = new VAT.Builder()
                                .name(vat + "%")
                                .vat(new BigDecimal(vat))
                                .build();
                        newVat = AppStorage.VATHandler.newVAT(newVat);
                        item.setVatID(newVat.getId());

                    }
                    item.setActive(true);



                    AppStorage.PriceListItemHandler.createOrUpdate(item);
                    } catch (RuntimeException e) {
                        Logger.log(e);
                    }


                }if(t==0&&a.startsWith("id")){
                    t=1;
                }

            }

            // Closing, finishing and restarting run on the worker thread after every row is
            // processed.
            dismistakeProgres2s();
            finish();
            startActivity(new Intent(getContext(),SettingsPriceListActivity.class));
        });
        wk1.start();

    }

    /**
     * Puts a group button on the group's parent screen, supergroup ID plus
     * InstallActivity.BASE_BUTTON_ID, when that screen is cached and no type 8 properties exist
     * for the group. The group is then made an active top-level group on that screen, the button
     * is built with the running PexesoActivity, and the group gets an empty screen of its own, in
     * the same order as newGroup.
     */
    void createButtonForGroup(Group group){
        int bigId = group.getSuperGroupID() + InstallActivity.BASE_BUTTON_ID;
        ScreenEntity screenEntity = MyCache.ScreenConfigHandler.getScreenn(bigId);
        if (screenEntity != null) {

            PexesoButtonProperties property1 = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(group.getGroupID(), 8);
            if (property1!=null){
                return;
            }


            // bigId was taken from the supergroup before it is replaced by -1 here.
            group.setSuperGroupID(-1);
            group.setScreenID(screenEntity.getScreenId());
            group.setActive(true);


            AppStorage.GroupHandler.createOrUpdate(group, false);
            AppCache.GroupHandler.add(group);
            PexesoButton newGroupButton = PexesoButtonFactory.newGroupButtonPersonal(
                    PexesoActivity.getRunningInstance(),
                    Coordinator.AUTO_COORDS,
                    new Point(5, 5),
                    group,
                    ActionFactory.UI.createGroup(-1, false, group.getGroupID()));


            newGroupButton.getStyle().setButtonVisualType(8);
            newGroupButton.getStyle().setSize(new Point(4, 4));

            newGroupButton.getStyle().setSerializable(true);



            List<PexesoButton> newScreenPlan1 = screenEntity.getButtonList();
            newScreenPlan1.add(newGroupButton);





            ScreenEntity screenConfigHandler=new ScreenEntity();
            screenConfigHandler.setScreenId(group.getGroupID()+InstallActivity.BASE_BUTTON_ID);


            MyCache.ScreenConfigHandler.putScreen(screenConfigHandler,group.getGroupID()+InstallActivity.BASE_BUTTON_ID);
            AppStorage.ScreenConfigHandler.createButtonProperties(newGroupButton.getStyle());
            group.setButtonPropertiesId(newGroupButton.getStyle().getId());
            MyCache.ScreenConfigHandler.updateScreen(bigId, newScreenPlan1);
            AppStorage.GroupHandler.update(group);
            AppCache.GroupHandler.add(group);
            // Logs whether the parent screen was found.
            Log.d("SC","SCREEN NOT NULL "+screenEntity.getScreenId());

        } else {
            Log.d("SC","SCREEN NULL");


        }
    }

}
