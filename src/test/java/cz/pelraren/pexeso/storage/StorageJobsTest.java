/*
 * Drives the warehouse screens under Robolectric and checks the database afterwards. Each test
 * seeds rows through the AppStorage handlers, builds an activity, clicks its views and the action
 * buttons of the latest MaterialDialog, then reads back amounts, prices, history rows or
 * suppliers. The static helpers follow one pattern: every UI step is followed by draining the main
 * looper, so posted work such as showing a dialog has run before the next lookup. Work that
 * completes later is polled with waitFor. freshDatabase runs before each test so rows and
 * preferences from an earlier test don't leak in.
 */
package cz.pelraren.pexeso.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.widget.ListView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.List;
import java.util.function.BooleanSupplier;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.Entity.SearchEntity;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.GetSupplierRequest;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.storage.DepreciationItem;
import cz.pelraren.pexeso.core.database.entity.storage.History;
import cz.pelraren.pexeso.core.database.entity.storage.Inventura;
import cz.pelraren.pexeso.core.database.entity.storage.ReceiptItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageGroup;
import cz.pelraren.pexeso.core.database.entity.storage.StorageItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageMix;
import cz.pelraren.pexeso.core.database.entity.storage.Supplier;
import cz.pelraren.pexeso.core.database.entity.storage.Unit;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.pexeso.ui.activity.settings.storage.StorageHistoryActivity;
import cz.pelraren.pexeso.ui.activity.settings.storage.StorageInventoryActivity;
import cz.pelraren.pexeso.ui.activity.settings.storage.StorageInventoryItemActivity;
import cz.pelraren.pexeso.ui.activity.settings.storage.StorageItemsActivity;
import cz.pelraren.pexeso.ui.activity.settings.storage.StorageOdpisActivity;
import cz.pelraren.pexeso.ui.activity.settings.storage.StorageOdpisItemActivity;
import cz.pelraren.pexeso.ui.activity.settings.storage.StoragePrijemkaActivity;
import cz.pelraren.pexeso.ui.activity.settings.storage.StoragePrijemkaItemActivity;
import cz.pelraren.pexeso.ui.activity.settings.storage.StorageSupplierActivity;
import cz.pelraren.pexeso.ui.fragment.settings.StorageLocalFragment;

/** Warehouse jobs through their screens: receipt, write-off, inventory, supplier lookup by company id. */
@RunWith(RobolectricTestRunner.class)
public class StorageJobsTest {

    /**
     * freshPrefs runs before setVatPayer so that the setting is written to this test's
     * preferences, not to ones cached by an earlier test.
     */
    @Before
    public void freshDatabase() throws Exception {
        freshPrefs();
        AppStorage.reset();
        // Fixes the VAT-payer setting for every test so its value cannot carry over from a
        // previous run.
        PrefUtils.setVatPayer(false);
    }

    /** PrefUtils keeps the preferences of the app of an earlier test: point it at this test's. */
    public static void freshPrefs() throws Exception {
        // The private static field is found by name; renaming it makes getDeclaredField throw
        // NoSuchFieldException, which fails every test at setup. The target of set is null because
        // the field is static.
        java.lang.reflect.Field prefs = PrefUtils.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    /**
     * Runs the tasks queued on the main looper so far, so that work posted by a click, such as
     * showing a dialog or starting a screen, has happened before the test looks for it.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first because a dialog may be shown from a posted task. Gives null when no dialog was
     * shown, and throws ClassCastException when the latest dialog is not a MaterialDialog.
     */
    static MaterialDialog dialog() {
        idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling after the click lets the button's callback finish its follow-up, such as a next
     * dialog or a started activity, before the test continues.
     */
    static void click(MaterialDialog d, DialogAction a) {
        d.getActionButton(a).performClick();
        idle();
    }

    /**
     * The id must belong to the dialog's custom view; otherwise findViewById gives null and
     * setText throws NullPointerException.
     */
    static void set(MaterialDialog d, int id, String text) {
        ((EditText) d.getCustomView().findViewById(id)).setText(text);
    }

    /**
     * Polls at most 200 times with 50 ms sleeps, about 10 seconds, idling between polls so results
     * posted back to the main thread get delivered. The final assert fails the test if the
     * condition is still false; a condition that becomes true on the third poll ends the loop
     * early.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Creates and stores a stock item in unit "ks" with zero last and average prices; the amount
     * is parsed from a string so decimals such as "0.95" stay exact.
     */
    static StorageItem stockItem(String name, String amount, int group) {
        StorageItem i = new StorageItem();
        i.setName(name);
        i.setUnit("ks");
        i.setAmount(new BigDecimal(amount));
        i.setLastPrice(BigDecimal.ZERO);
        i.setAvaragePrice(BigDecimal.ZERO);
        i.setIdStorageGroup(group);
        AppStorage.StorageItemsHandler.createOrUpdate(i);
        return i;
    }

    @Test
    public void goodsReceiptRaisesStockAndSpreadsDeliveryIntoLastAndAveragePrice() throws Exception {
        // Stock starts at 5, which the receipt must raise.
        StorageItem flour = stockItem("Mouka", "5", 0);

        StoragePrijemkaActivity list = Robolectric.buildActivity(StoragePrijemkaActivity.class).setup().get();
        list.findViewById(R.id.storage_prijemka_new).performClick();
        click(dialog(), DialogAction.NEGATIVE); // "items": the header is stored, the lines screen opens
        // The intent the list screen started is reused to build the lines screen, so that screen
        // gets the same extras.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(StoragePrijemkaItemActivity.class.getName(), next.getComponent().getClassName());

        StoragePrijemkaItemActivity lines = Robolectric.buildActivity(StoragePrijemkaItemActivity.class, next).setup().get();
        StoragePrijemkaItemActivity.addItemToReceipt(flour);
        MaterialDialog line = dialog();
        set(line, R.id.edit_receipt_item_amount, "2");
        set(line, R.id.edit_receipt_item_amount_pack, "10");
        set(line, R.id.edit_receipt_item_price, "3");
        click(line, DialogAction.POSITIVE);

        // 5 in stock plus 2 packs of 10 gives 25. compareTo is used because BigDecimal.equals also
        // compares scale, so 25 and 25.00 would differ.
        assertEquals(0, new BigDecimal("25").compareTo(AppStorage.StorageItemsHandler.getById(flour.getId()).getAmount()));
        List<ReceiptItem> rows = AppStorage.ReceiptItemHandler.getByReceiptId(StoragePrijemkaItemActivity.getReceipt().getId());
        assertEquals(1, rows.size());

        ((EditText) lines.findViewById(R.id.edit_receipt_deliveryprice)).setText("10");
        // Leaving the screen with a delivery price of 10 starts the price update; its result is
        // polled below.
        lines.onBackPressed();
        // delivery 10 over 2 packs adds 5 to the unit price 3
        waitFor(() -> AppStorage.StorageItemsHandler.getById(flour.getId()).getLastPrice().compareTo(new BigDecimal("8")) == 0);
        // The average also ends at 8, not the 6.4 that weighting in the 5 old pieces at price 0
        // would give.
        assertEquals(0, new BigDecimal("8").compareTo(AppStorage.StorageItemsHandler.getById(flour.getId()).getAvaragePrice()));
    }

    @Test
    public void writeOffOfAPriceListItemLowersItsRecipeComponents() {
        StorageItem milk = stockItem("Mleko", "10", 0);
        StorageItem coffee = stockItem("Kava", "1", 0);
        PriceListItem latte = new PriceListItem();
        latte.setNameOnScreen("Latte");
        AppStorage.PriceListItemHandler.create(latte);
        // Each latte uses 0.2 milk and 0.01 coffee.
        mix(latte, milk, "0.2");
        mix(latte, coffee, "0.01");

        StorageOdpisActivity list = Robolectric.buildActivity(StorageOdpisActivity.class).setup().get();
        list.findViewById(R.id.storage_prijemka_new).performClick();
        click(dialog(), DialogAction.NEGATIVE);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(StorageOdpisItemActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(StorageOdpisItemActivity.class, next).setup();

        SearchEntity found = new SearchEntity();
        // false marks the found entity as a price-list item rather than a stock item, so the
        // write-off goes through the latte's recipe.
        found.setStorage(false);
        found.setId(latte.getId());
        StorageOdpisItemActivity.addItemToReceipt(found);
        MaterialDialog amount = dialog();
        set(amount, R.id.edit_storage_item_amount, "5");
        click(amount, DialogAction.POSITIVE);

        // 10 − 5 × 0.2 = 9.
        assertEquals(0, new BigDecimal("9").compareTo(AppStorage.StorageItemsHandler.getById(milk.getId()).getAmount()));
        // 1 − 5 × 0.01 = 0.95.
        assertEquals(0, new BigDecimal("0.95").compareTo(AppStorage.StorageItemsHandler.getById(coffee.getId()).getAmount()));
        List<History> history = AppStorage.HistoryHandler.getAllDepr();
        assertEquals(1, history.size());
        List<DepreciationItem> rows = AppStorage.DepreciationItemHandler.getByReceiptId(history.get(0).getIdDepreciation());
        assertEquals(1, rows.size());
        // The single document row points to the price-list item, not to either stock component.
        assertEquals(latte.getId(), rows.get(0).getIdPli());

        // the movement history opens the write-off's document, read only
        Activity historyScreen = Robolectric.buildActivity(StorageHistoryActivity.class).setup().get();
        ListView historyList = historyScreen.findViewById(R.id.list_expandable);
        // Clicking the first row of the movement history opens that movement's document in a
        // dialog.
        shadowOf(historyList).performItemClick(0);
        MaterialDialog document = dialog();
        // The title matching new_odpis shows that the document opened is the write-off.
        assertEquals(historyScreen.getString(R.string.new_odpis), document.getTitleView().getText().toString());
    }

    @Test
    public void stockItemIsAddedInItsGroupWithTheNextFreePlu() throws Exception {
        Unit kg = new Unit();
        kg.setName("kg");
        // kg is the only unit stored; the saved item must end up with it.
        AppStorage.UnitHandler.createOrUpdate(kg);
        StorageItem salt = stockItem("Sul", "1", 0);
        // PLU "1" is taken, so the next free one is "2".
        salt.setPlu("1");
        AppStorage.StorageItemsHandler.createOrUpdate(salt);
        StorageItemsActivity screen = Robolectric.buildActivity(StorageItemsActivity.class).setup().get();
        screen.findViewById(R.id.storage_group).performClick();
        MaterialDialog group = dialog();
        // The group dialog uses the dialog's own input field, not a custom view.
        group.getInputEditText().setText("Suroviny");
        click(group, DialogAction.POSITIVE);

        screen.findViewById(R.id.storage_item).performClick();
        MaterialDialog form = dialog();
        set(form, R.id.edit_item_name, "Cukr");
        EditText plu = form.getCustomView().findViewById(R.id.edit_item_plu);
        // The PLU field fills in later, so the test waits before saving so the stored item carries
        // it.
        waitFor(() -> plu.getText().length() > 0);
        click(form, DialogAction.POSITIVE);

        StorageItem sugar = null;
        for (StorageItem i : AppStorage.StorageItemsHandler.getAll()) if ("Cukr".equals(i.getName())) sugar = i;
        assertNotNull(sugar);
        // The group created above is the only stored group, so it is the first one returned.
        assertEquals(AppStorage.StorageGroupsHandler.getAll().get(0).getId(), sugar.getIdStorageGroup());
        assertEquals("kg", sugar.getUnit());
        assertEquals("2", sugar.getPlu());
        // A new stock item starts with zero amount.
        assertEquals(0, BigDecimal.ZERO.compareTo(sugar.getAmount()));
    }

    @Test
    public void warehouseMenuOpensEachScreenAndDeletesTheWarehouse() {
        // Storage is switched on; each menu entry is then asserted to be enabled.
        PrefUtils.setStorage(true);
        // These extras open the settings screen straight at the storage fragment, without the
        // header list.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SettingsOldActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, StorageLocalFragment.class.getName())
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        SettingsOldActivity settings = Robolectric.buildActivity(SettingsOldActivity.class, open).setup().get();
        // get(0) relies on the storage fragment being the only one attached.
        PreferenceFragment menu = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        // Keys and screen classes are paired by index: the i-th key must start the i-th class.
        String[] keys = {"storage_items", "storage_supplier", "storage_depreciation", "storage_receipt", "storage_inventura", "storage_history"};
        Class<?>[] screens = {StorageItemsActivity.class, StorageSupplierActivity.class, StorageOdpisActivity.class,
                StoragePrijemkaActivity.class, StorageInventoryActivity.class, StorageHistoryActivity.class};
        for (int i = 0; i < keys.length; i++) {
            Preference p = menu.findPreference(keys[i]);
            assertTrue(p.isEnabled());
            p.getOnPreferenceClickListener().onPreferenceClick(p);
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each screen is built from the intent that started it, so its setup runs with those
            // extras.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
            idle();
        }

        // A stock item exists so the delete has something to remove.
        stockItem("Mouka", "3", 0);
        // This key starts with a capital S, unlike the other menu keys.
        Preference delete = menu.findPreference("Storage_delete");
        delete.getOnPreferenceClickListener().onPreferenceClick(delete);
        click(dialog(), DialogAction.POSITIVE);
        // After confirming, no stock items of any type remain and the install screen is started.
        assertTrue(AppStorage.StorageItemsHandler.getAllAllTypes().isEmpty());
        assertEquals(InstallActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Links a price-list item to one stock component with the amount used per item sold. It copies
     * both ids, so both rows must be stored first.
     */
    private static void mix(PriceListItem pli, StorageItem component, String amount) {
        StorageMix m = new StorageMix();
        m.setIdItem(pli.getId());
        m.setIdStorageItem(component.getId());
        m.setAmount(new BigDecimal(amount));
        AppStorage.StorageMixHandler.createOrUpdate2(m);
    }

    @Test
    public void closedInventoryOverwritesStockAndWritesOneHistoryRow() {
        StorageGroup bar = new StorageGroup();
        bar.setName("Bar");
        AppStorage.StorageGroupsHandler.createOrUpdate(bar);
        StorageItem rum = stockItem("Rum", "7", bar.getId());
        StorageItem gin = stockItem("Gin", "4", bar.getId());
        Inventura inv = new Inventura();
        // The inventory covers one group; its ids are stored as text.
        inv.setIdGroups(String.valueOf(bar.getId()));
        inv.setCreated(new java.util.Date());
        AppStorage.InventoryHandler.createOrUpdate(inv);

        // The inventory reaches the screen as the "RECEIPT" extra.
        Activity screen = Robolectric.buildActivity(StorageInventoryItemActivity.class,
                new Intent().putExtra("RECEIPT", inv)).setup().get();
        StorageInventoryItemActivity.addItemToReceipt(rum);
        MaterialDialog count = dialog();
        // Rum is counted at 5.5; gin is not counted.
        count.getInputEditText().setText("5.5");
        click(count, DialogAction.POSITIVE);

        screen.findViewById(R.id.done).performClick(); // shows counted amounts
        screen.findViewById(R.id.done).performClick(); // asks to finish
        click(dialog(), DialogAction.POSITIVE);

        // Rum's stock is replaced by the count, not added to: it ends at 5.5, not 7 + 5.5.
        assertEquals(0, new BigDecimal("5.5").compareTo(AppStorage.StorageItemsHandler.getById(rum.getId()).getAmount()));
        // Gin was not counted and keeps its 4; it is not zeroed.
        assertEquals(0, new BigDecimal("4").compareTo(AppStorage.StorageItemsHandler.getById(gin.getId()).getAmount()));
        List<History> history = AppStorage.HistoryHandler.getAllInventura();
        assertEquals(1, history.size());
        assertEquals(inv.getId(), history.get(0).getIdInventura());
        // Finishing the inventory sets its closed date.
        assertNotNull(AppStorage.InventoryHandler.getById(inv.getId()).getClosed());
    }

    @Test
    public void supplierIsFoundByCompanyIdAtTheRegistryStandIn() throws Exception {
        // The paths are relative to the working directory. The java executable of the running JVM
        // is given a source file directly, which it compiles and runs.
        File src = new File("../stubs/server/standin/RegistryServer.java");
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                src.getPath(), "0", "../stubs/server/standin/companies.txt").redirectErrorStream(true).start();
        try {
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            System.setProperty(GetSupplierRequest.REGISTRY_SERVER_PROPERTY, line.substring(line.indexOf("http://")));

            StorageSupplierActivity screen = Robolectric.buildActivity(StorageSupplierActivity.class).setup().get();
            screen.findViewById(R.id.new_supplier).performClick();
            MaterialDialog form = dialog();
            set(form, R.id.edit_supplier_ic, "12345678");
            // The neutral button starts the lookup by company id; the name field fills in later,
            // so the test waits for it.
            click(form, DialogAction.NEUTRAL);
            EditText name = form.getCustomView().findViewById(R.id.edit_supplier_name);
            waitFor(() -> name.getText().length() > 0);
            click(form, DialogAction.POSITIVE);

            List<Supplier> all = AppStorage.SupplierHandler.getAll();
            assertEquals(1, all.size());
            assertEquals("Pekárna Vzorová s.r.o.", all.get(0).getName());
            assertEquals("12345678", all.get(0).getIc());
            assertEquals("Praha", all.get(0).getCity());
            assertEquals("11000", all.get(0).getPsc());
            assertEquals("Ing. Jan Vzorový", all.get(0).getContactPerson());
        } finally {
            System.clearProperty(GetSupplierRequest.REGISTRY_SERVER_PROPERTY);
            server.destroy();
        }
    }
}
