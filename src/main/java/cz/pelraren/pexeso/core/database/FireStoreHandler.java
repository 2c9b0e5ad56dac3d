/*
 * Keeps the local database and a Firestore tree in step in both directions; that tree starts at
 * collection "pokladna", in the document named by the licence key. The push methods read every
 * local row of a kind through its AppStorage handler, save each row again and show a toast with a
 * summed count. The empty-id pass and generateMissingStorageItem(s) give price list items a
 * storage item, linked to them through a StorageMix row. startListeners registers snapshot
 * listeners for the top-level collections on a worker thread, and each event is handled on a new
 * thread of its own: unknown documents are inserted into AppStorage, and AppCache, MyCache screens
 * and button properties are refreshed. All registrations sit in static fields and lists together
 * with the started flag, so stopListeners has to run before listeners are built again, which
 * startListeners does itself.
 */
package cz.pelraren.pexeso.core.database;

import android.content.Context;
import android.graphics.Point;
import android.os.Debug;
import android.os.Looper;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.ScreenEntity;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorMacro;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalcutalorGroup;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.storage.Depreciation;
import cz.pelraren.pexeso.core.database.entity.storage.DepreciationItem;
import cz.pelraren.pexeso.core.database.entity.storage.Inventura;
import cz.pelraren.pexeso.core.database.entity.storage.InventuraItem;
import cz.pelraren.pexeso.core.database.entity.storage.Receipt;
import cz.pelraren.pexeso.core.database.entity.storage.ReceiptItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageGroup;
import cz.pelraren.pexeso.core.database.entity.storage.StorageItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageMix;
import cz.pelraren.pexeso.core.database.entity.storage.Unit;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.view.button.ButtonType;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

/**
 * Has only static members, so all callers share one set of listener registrations and one started
 * flag. Every method works on the process-wide AppStorage, AppCache and MyCache handlers rather
 * than on instance state.
 */
public class FireStoreHandler {
    /**
     * Item listeners for storage groups, one per group. They are added for every locally stored
     * group when listening starts, and for each new group that the storagegroup listener stores.
     * stopListeners removes each entry and then assigns a new empty list instead of clearing this
     * one.
     */
    private static List<ListenerRegistration> mStorageItemsListeners = new ArrayList<>();
    /**
     * Registration of the storagegroup collection listener. stopListeners calls remove on it but
     * keeps the reference until startListeners assigns a new one.
     */
    private static ListenerRegistration sStorageGroupListener;
    /**
     * Holds more than price list item listeners. The per-group item listeners are added here, and
     * so are the item listeners created for each new depreciation and inventory document, so
     * stopListeners removes all of them together.
     */
    private static List<ListenerRegistration> mPLItemsListeners = new ArrayList<>();
    private static ListenerRegistration sPLGroupListener;
    /**
     * Each of these six fields holds one top-level collection listener: receipt, vat,
     * depreciation, unit, inventory and customer. Each stays null until the worker thread in
     * startListeners has registered it, which is why stopListeners checks every one for null.
     */
    private static ListenerRegistration sReceiptListener;
    private static ListenerRegistration sVatListener;
    private static ListenerRegistration sDepreciationListener;
    private static ListenerRegistration sUnitListener;
    private static ListenerRegistration sInventoryListener;
    private static ListenerRegistration sZakaznikListener;

    /**
     * Requires the isFireStore preference; without it only a toast is shown and nothing is saved.
     * Otherwise it re-saves each VAT, Zakaznik and User, then the groups that match the app type:
     * BASIC uses CalcutalorGroup rows, and every other type uses Group rows. Users are left out of
     * the count in the toast.
     */
    public static void push1(Context context){
        if(!PrefUtils.isFireStore()){
            Toast.makeText(context, "Nejprve aktivujte CP", Toast.LENGTH_LONG).show();
            return;
        }
        // Rows are handed back to createOrUpdate without any change to their fields. The loop only
        // reads the current list and passes each element through.
        List<VAT> vats = AppStorage.VATHandler.getAll();
        for (VAT vat : vats){
            AppStorage.VATHandler.createOrUpdate(vat);
        }

        // Zakaznik rows are read and saved through the AppStorage-level methods, not through a
        // nested handler like the other kinds.
        List<Zakaznik> zakaznici = AppStorage.getZakaznikList();
        for (Zakaznik zakaznik : zakaznici){
            AppStorage.createOrUpdateZakaznik(zakaznik);
        }

        // Users are re-saved here but not counted in the toast below.
        List<User> users = AppStorage.UserHandler.getAll();
        for (User user : users)
           AppStorage.UserHandler.createOrUpdate(user);

        // The element type of this raw list depends on the app type. The same check is repeated
        // below to pick the cast, so the two checks must stay identical, or the enhanced for loop
        // throws ClassCastException on its first element.
        List<?> calculatorGroups = PrefUtils.getAppType().equals(AppType.BASIC) ? AppStorage.CalculatorGroupHandler.getALL() : AppStorage.GroupHandler.getAllGroups();

        if (PrefUtils.getAppType().equals(AppType.BASIC)){
            for (CalcutalorGroup group : (List<CalcutalorGroup>) calculatorGroups){
                AppStorage.CalculatorGroupHandler.createOrUpdate(group);
            }
        }else{
            // Passes true as the second argument, while the group listener in startListeners saves
            // incoming groups with false.
            for (Group group : (List<Group>) calculatorGroups){
                AppStorage.GroupHandler.createOrUpdate(group, true);
            }
        }

        // The count comes from whichever group list was chosen above, so it counts calculator
        // groups for BASIC and price list groups otherwise.
        int calculatorGroupCount = calculatorGroups.size();
        // All three int operands come before the string, so Java adds them first and then appends
        // the text. With 3 VATs, 5 groups and 2 Zakaznik rows the toast starts with 10, not 352.
        Toast.makeText(context, vats.size() + calculatorGroupCount + zakaznici.size() +" dokumentů bylo odesláno do CP", Toast.LENGTH_LONG).show();
    }

    /**
     * Second push step, also gated by isFireStore. BASIC installs re-save calculator macros with
     * true and report their count. Other installs re-save price list items, and the deleted flag
     * decides whether demo items are included: with 10 items of which 3 are demo, false saves and
     * reports 7, while true saves and reports 10.
     */
    public static void push2(Context context, boolean deleted){
        if(!PrefUtils.isFireStore()){
            Toast.makeText(context, "Nejprve aktivujte CP", Toast.LENGTH_LONG).show();
            return;
        }
        if(PrefUtils.getAppType().equals(AppType.BASIC)){
            // Every macro is saved, with no demo filter, and the toast reports the full list size.
            List<CalculatorMacro> macros = AppStorage.CalculatorMacroHandler.getAll();
            for (CalculatorMacro macro : macros)
                AppStorage.CalculatorMacroHandler.createOrUpdate(macro, true);
            Toast.makeText(context, macros.size()+" dokumentů bylo odesláno do CP", Toast.LENGTH_LONG).show();
        }
        else {
            List<PriceListItem> PLI = AppStorage.PriceListItemHandler.getALL();
            // The count is fixed before the loop from the same list and the same rule the loop
            // applies, so it matches the number of createOrUpdate calls below.
            int cpCount;
            if(deleted)
                cpCount = PLI.size();
            else
                cpCount = getRealDocCount(PLI);
            // The two branches amount to one rule: an item is saved when it is not demo or when
            // deleted is true. A demo item with deleted false is left alone.
            for (PriceListItem item : PLI) {
                if (!item.isDemo())
                    AppStorage.PriceListItemHandler.createOrUpdate(item, true);
                else{
                    if(deleted)
                        AppStorage.PriceListItemHandler.createOrUpdate(item, true);
                }
            }
            Toast.makeText(context, cpCount +" dokumentů bylo odesláno do CP", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Counts the non-demo items; an empty list gives 0. It has to apply the same demo test as the
     * loop in push2 for the toast to match what was saved.
     */
    private static int getRealDocCount(List<PriceListItem> PLI) {
        int cpCount = 0;
        for (PriceListItem item : PLI){
            if(!item.isDemo())
                cpCount++;
        }
        return cpCount;
    }

    /**
     * Unlike push1 and push2 there is no isFireStore check, and the app type is not consulted.
     * Group rows and all price list items, demo ones included, are re-saved together with VATs and
     * Zakaznik rows; users are not. The toast sums the four list sizes, for example 2 + 4 + 30 + 1
     * = 37.
     */
    public static void pushEverything(Context  context) {
        List<VAT> vats = AppStorage.VATHandler.getAll();
        for (VAT vat : vats){
            AppStorage.VATHandler.createOrUpdate(vat);
        }

        List<Group> groups = AppStorage.GroupHandler.getAllGroups();
        for(Group group : groups){
            AppStorage.GroupHandler.createOrUpdate(group, true);
        }

        // Each price list item goes through the two-argument createOrUpdate with true, the same
        // call push2 uses.
        List<PriceListItem> PLI = AppStorage.PriceListItemHandler.getALL();
        for (PriceListItem item : PLI)
            AppStorage.PriceListItemHandler.createOrUpdate(item, true);

        List<Zakaznik> zakaznici = AppStorage.getZakaznikList();
        for (Zakaznik zakaznik : zakaznici){
            AppStorage.createOrUpdateZakaznik(zakaznik);
        }

        Toast.makeText(context, vats.size() + groups.size() + PLI.size() + zakaznici.size() +" dokumentů bylo odesláno do CP", Toast.LENGTH_LONG).show();
    }

    /**
     * Re-saves every VAT, Group and non-demo price list item whose firebase id is null or
     * zero-length, using the one-argument createOrUpdate overloads; rows that already carry an id
     * are not touched. For each such price list item it then calls generateMissingStorageItem,
     * which gives the item a storage item when warehouse sync is allowed.
     */
    public static void fixEmptyFirebaseIds() {
        List<VAT> vats = AppStorage.VATHandler.getAll();
        for (VAT vat : vats){
            // Null and zero-length ids lead to the same call. The nesting only keeps length() from
            // being called on null.
            if(vat.getFirebaseId() != null){
                if(vat.getFirebaseId().length() == 0)
                    AppStorage.VATHandler.createOrUpdate(vat);
            }else
                AppStorage.VATHandler.createOrUpdate(vat);
        }

        // Groups are taken from getAllGroups, so every app type is covered, not only the running
        // one.
        List<Group> groups = AppStorage.GroupHandler.getAllGroups();
        for (Group group : groups ){
            if(group.getFirebaseId()!= null){
                if(group.getFirebaseId().length() == 0)
                    AppStorage.GroupHandler.createOrUpdate(group);
            }else
                AppStorage.GroupHandler.createOrUpdate(group);
        }

        List<PriceListItem> items = AppStorage.PriceListItemHandler.getAll();
        for (PriceListItem item : items){
            // Demo items are skipped entirely and get neither a save nor a storage item.
            if(!item.isDemo()) {
                if (item.getFirebaseId() != null) {
                    if (item.getFirebaseId().length() == 0) {
                        AppStorage.PriceListItemHandler.createOrUpdate(item);
                        // Runs right after the save. generateMissingStorageItem looks up the
                        // StorageMix rows by item.getId() and stores that same id in the new mix.
                        generateMissingStorageItem(item);
                    }
                } else {
                    AppStorage.PriceListItemHandler.createOrUpdate(item);
                    generateMissingStorageItem(item);
                }
            }
        }
    }

    /**
     * Lowers the stock amount of the storage item whose local id is the depreciation item's
     * idItem, then saves it. No lower bound is applied, so an amount of 2 minus 5 gives -3, and an
     * unknown id does nothing. The depreciation item listener calls this after each item it
     * stores.
     */
    public static void doDepreciation(DepreciationItem depreciationItem) {
        StorageItem item = AppStorage.StorageItemsHandler.getById(depreciationItem.getIdItem());
        if(item != null){
            // BigDecimal.subtract keeps the larger scale of the two operands, so 10.0 minus 2.50
            // is stored as 7.50.
            item.setAmount(item.getAmount().subtract(depreciationItem.getAmount()));
            AppStorage.StorageItemsHandler.createOrUpdate(item);
        }
    }

    /**
     * Creates a storage item for a price list item that has no StorageMix yet and links the two
     * through a new mix. Nothing happens when warehouse sync is not allowed or when a mix already
     * exists. The storage group is found by the name of the price list group, or created under
     * that name; the unit is the first stored one, or a new unit named "ks".
     */
    public static void generateMissingStorageItem(PriceListItem item){
        if(!PrefUtils.isCpWarehouseSyncAllowed())
            return;

        StorageMix mixBeforeItem = null;
        List<StorageMix> storageMixes = AppStorage.StorageMixHandler.getByPLIid(item.getId());
        // Only the first mix is looked at, and a null list from getByPLIid counts the same as an
        // empty one.
        if(storageMixes != null && !storageMixes.isEmpty())
            mixBeforeItem = storageMixes.get(0);
        if (mixBeforeItem == null) {
            StorageItem storageItem = new StorageItem();
            StorageGroup sgroup = null;

            if (item.getGroup() != null){
                Group group = item.getGroup();
                // Groups are matched by name, so two price list groups with the same name map to a
                // single storage group.
                sgroup = AppStorage.StorageGroupsHandler.getByName(group.getName());

                // A missing storage group is created with the name, a deleted flag of false and
                // the app type from preferences before it is used below.
                if(sgroup == null){
                    sgroup = new StorageGroup();
                    sgroup.setName(group.getName());
                    sgroup.setDeleted(false);
                    sgroup.setAppType(PrefUtils.getAppType());
                    AppStorage.StorageGroupsHandler.createOrUpdate(sgroup);
                }
            }

            Unit unit = null;
            List<Unit> units = AppStorage.UnitHandler.getAll();
            // When no units are stored, a unit is created directly through the DAO instead of
            // through UnitHandler. An SQLException is logged and the method carries on with that
            // unit object.
            if(units.isEmpty()){
                unit = new Unit();
                unit.setName("ks");
                unit.setAppType(PrefUtils.getAppType());
                unit.setDeleted(false);
                try {
                    AppStorage.get().getUnitDao().create(unit);
                } catch (SQLException e) {
                    Logger.logE(e);
                }
            }else
                unit = units.get(0);

            // Without a storage group nothing more is stored, that is when the price list item has
            // no group; a unit created above stays saved.
            if (sgroup != null){
                storageItem.setIdVat(item.getVatID());
                storageItem.setUnit(unit.getName());
                storageItem.setIdUnit(unit.getId());
                storageItem.setIdStorageGroup(sgroup.getId());
                // New storage items start with amount 1 and minimum amount 1, zero average and
                // last price, an empty EAN, external id "0" and supplier 0. The name is taken from
                // the name on the bill and the PLU is copied.
                storageItem.setAmount(new BigDecimal(1));
                storageItem.setAvaragePrice(new BigDecimal("0"));
                storageItem.setEan("");
                storageItem.setIdExter("0");
                storageItem.setIdSupplier(0);
                storageItem.setLastPrice(new BigDecimal("0"));
                storageItem.setMinAmount(new BigDecimal(1));
                storageItem.setName(item.getNameOnBill());
                storageItem.setPlu(item.getPlu());
                storageItem.setRemindIt(false);
                storageItem.setRemined(false);
                // The app type here is set to GASTRO, whereas the storage group and unit above
                // take PrefUtils.getAppType().
                storageItem.setAppType(AppType.GASTRO);
                storageItem.setDeleted(false);

                // setFirebaseId returns the item with a firebase id assigned. That id is the only
                // key used below to read the saved row back.
                storageItem = AppStorage.StorageItemsHandler.setFirebaseId(storageItem);
                AppStorage.StorageItemsHandler.createOrUpdate(storageItem);
                // The row is read back for the local id that the StorageMix must reference; the
                // object passed to createOrUpdate is not relied on for that id.
                StorageItem savedItem = AppStorage.StorageItemsHandler.getByFirebaseId(storageItem.getFirebaseId());
                // The mix joins the price list item id (idItem) to the storage item id with amount
                // ONE, and copies the storage item's unit, unit id and name.
                StorageMix smix = new StorageMix();
                smix.setIdStorageItem(savedItem.getId());
                smix.setUnit(storageItem.getUnit());
                smix.setAmount(BigDecimal.ONE);
                smix.setIdUnit(storageItem.getIdUnit());
                smix.setCurrentName(storageItem.getName());
                smix.setIdItem(item.getId());
                AppStorage.StorageMixHandler.createOrUpdate(smix);
            }
        }
    }

    /**
     * Calls generateMissingStorageItem for every price list item with a non-null firebase id, but
     * only when warehouse sync is allowed and the isFirestoreStorage preference is set; an empty
     * id still counts as present. The item listeners call this after the last change of a batch.
     */
    public static void generateMissingStorageItems(){
        if(!PrefUtils.isCpWarehouseSyncAllowed())
            return;

        if(PrefUtils.isFirestoreStorage()) {
            List<PriceListItem> items = AppStorage.PriceListItemHandler.getALL();

            for (PriceListItem item : items){
                if (item.getFirebaseId() != null)
                    generateMissingStorageItem(item);
            }
        }
    }

    /**
     * Removes every registration, including the depreciation and inventory item listeners kept in
     * mPLItemsListeners, and replaces both lists with new empty ones. It then clears started so
     * the next startListeners call builds everything again. The null checks cover collection
     * listeners that the worker thread had not registered yet.
     */
    public static void stopListeners() {
        if(sStorageGroupListener != null)
            sStorageGroupListener.remove();

        // Every per-group registration is removed before the list is dropped, so no listener on a
        // storage item subcollection keeps firing afterwards.
        for(ListenerRegistration reg : mStorageItemsListeners){
            reg.remove();
        }
        mStorageItemsListeners = new ArrayList<>();

        if(sPLGroupListener != null)
            sPLGroupListener.remove();

        // Same removal for the price list item lists, which also carries the depreciation and
        // inventory item listeners.
        for(ListenerRegistration reg : mPLItemsListeners){
            reg.remove();
        }
        mPLItemsListeners = new ArrayList<>();

        if(sReceiptListener != null)
            sReceiptListener.remove();

        if(sVatListener != null)
            sVatListener.remove();

        if(sDepreciationListener != null)
            sDepreciationListener.remove();

        if(sUnitListener != null)
            sUnitListener.remove();

        if (sInventoryListener != null)
            sInventoryListener.remove();

        if(sZakaznikListener != null)
            sZakaznikListener.remove();

        // Reset only after all remove calls. Until then a startListeners call sees true and
        // returns without registering anything.
        started = false;
    }

    /**
     * startListeners sets this to true before its worker thread has registered anything, and
     * stopListeners sets it back to false. It only keeps listening from starting twice; it does
     * not show whether registrations exist yet.
     */
    public static boolean started = false;

    /**
     * A string counts as numeric when Double.parseDouble accepts it, so "17", "-3.5", "1e3",
     * "NaN", "Infinity" and " 42 " all return true, while null and "abc" return false. The storage
     * listeners use it to tell numeric ids apart from other document ids.
     */
    public static boolean isNumeric(String strNum) {
        if (strNum == null) {
            return false;
        }
        try {
            // The parsed value is thrown away; only whether parsing throws matters.
            double d = Double.parseDouble(strNum);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing while started is true. Otherwise it removes the old registrations, marks
     * started and returns at once, and a worker thread registers the listeners in this order:
     * storagegroup, item listeners per stored storage group, group, item listeners per group of
     * this app type, receipt, vat, unit, depreciation, inventory, customer. Every listener logs
     * its change count and handles the changes on a new thread of its own, so events run alongside
     * each other and alongside this registration thread.
     */
    public static void startListeners() throws Exception {
        if(!started) {
            // stopListeners sets started to false, so it has to run before started is set to true.
            // With the two lines swapped, started would stay false and a second call would start a
            // second set of listeners.
            stopListeners();

            started = true;
            // Registration runs off the caller's thread, so the listener fields may still be null
            // when startListeners returns; stopListeners handles that through its null checks.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Logger.log("TIME", "1");
                    // Every path below starts at collection "pokladna", document
                    // PrefUtils.getLicenceKey(), read when the listener is registered. A new
                    // licence key only takes effect after stopListeners and startListeners have
                    // run.
                    sStorageGroupListener = PexesoActivity.getDB().collection("pokladna")
                            .document(PrefUtils.getLicenceKey()).collection("storagegroup").addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(final QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                            // The try covers only this callback body. A null snapshot, which
                            // Firestore passes together with an error, fails on the log call and
                            // is swallowed here. Exceptions thrown later inside the new thread are
                            // not caught by it.
                            try {
                                Logger.log("TIME", "Storage Group: " + queryDocumentSnapshots.getDocumentChanges().size());
                                // Each event gets a new thread, so two events that arrive close
                                // together can be applied to local storage at the same time and in
                                // either order.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (DocumentChange document : queryDocumentSnapshots.getDocumentChanges()) {
                                            switch (document.getType()) {
                                                case ADDED:
                                                    // An added group document is parsed into a new
                                                    // StorageGroup. The document id, not a data field,
                                                    // is the key checked against local rows.
                                                    QueryDocumentSnapshot doc = document.getDocument();
                                                    StorageGroup sgroup = new StorageGroup();
                                                    sgroup.getObjectFB(doc.getData());
                                                    String groupIdFB = String.valueOf(doc.getId());

                                                    // Groups already stored under this firebase id are
                                                    // left alone. Their items are covered by the
                                                    // listeners registered for all stored groups right
                                                    // after this listener.
                                                    StorageGroup dbGroup = AppStorage.StorageGroupsHandler.getByFirebaseId(groupIdFB);
                                                    if(dbGroup == null) {
                                                        // The local id comes from the document id when that
                                                        // parses as an int: "17" gives 17. Otherwise the
                                                        // last local id plus one is used, so with a last id
                                                        // of 41 a non-integer document id gives 42; "17.5"
                                                        // fails parseInt and falls back the same way.
                                                        int id = -1;

                                                        try {
                                                            id = Integer.parseInt(groupIdFB);
                                                        } catch (NumberFormatException e1) {
                                                            e1.printStackTrace();
                                                        }

                                                        if (id == -1)
                                                            id = AppStorage.StorageGroupsHandler.getLastId() + 1;

                                                        if (groupIdFB != null) {
                                                            sgroup.setId(id);
                                                            // Only non-numeric document ids are stored as the
                                                            // firebase id; for a numeric one the group keeps
                                                            // whatever getObjectFB filled in. For "17.5"
                                                            // isNumeric is true, so that id is not stored
                                                            // either.
                                                            if (!isNumeric(groupIdFB))
                                                                sgroup.setFirebaseId(groupIdFB);
                                                            // New groups are saved with true, while the modified
                                                            // branch below saves with false.
                                                            AppStorage.StorageGroupsHandler.createOrUpdate(sgroup, true);
                                                            // After the save the group's storageitem
                                                            // subcollection is read once, under the group's
                                                            // firebase id. The live listener for that
                                                            // subcollection is added only at the end of this
                                                            // first pass.
                                                            PexesoActivity.getDB().collection("pokladna")
                                                                    .document(PrefUtils.getLicenceKey()).collection("storagegroup").document(sgroup.getFirebaseId())
                                                                    .collection("storageitem").get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                                                @Override
                                                                public void onSuccess(final QuerySnapshot queryDocumentSnapshots) {
                                                                    // A one-time get has no earlier snapshot, so each
                                                                    // returned document comes as an ADDED change. The
                                                                    // success callback runs without an executor, so the
                                                                    // item work is moved to a new thread.
                                                                    Logger.log("TIME", "Storage ItemGroup: " + queryDocumentSnapshots.getDocumentChanges().size());
                                                                    new Thread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            for (DocumentChange document : queryDocumentSnapshots.getDocumentChanges()) {
                                                                                switch (document.getType()) {
                                                                                    case ADDED:
                                                                                        QueryDocumentSnapshot doc = document.getDocument();
                                                                                        // Items are keyed by the id field inside the
                                                                                        // document, not by the document id.
                                                                                        StorageItem item = AppStorage.StorageItemsHandler.getByFirebaseId(String.valueOf(doc.getData().get("id")));
                                                                                        if (item != null)
                                                                                            return;

                                                                                        item = new StorageItem();
                                                                                        // getObjectFB takes the id field as its second
                                                                                        // argument; the live listener further down passes
                                                                                        // the document id there instead.
                                                                                        item.getObjectFB(doc.getData(), String.valueOf(doc.getData().get("id")));

                                                                                        // The item's group comes from its idStorageGroup
                                                                                        // field, read as a firebase id, and the local group
                                                                                        // id is stored on the item. An item whose group is
                                                                                        // not stored locally is not saved.
                                                                                        String idStorageGroup = String.valueOf(doc.getData().get("idStorageGroup"));
                                                                                        StorageGroup selectedGroup = AppStorage.StorageGroupsHandler.getByFirebaseId(idStorageGroup);
                                                                                        if(selectedGroup != null){
                                                                                            try {
                                                                                                item.setIdStorageGroup(selectedGroup.getId());
                                                                                            }catch (Exception e){
                                                                                                e.printStackTrace();
                                                                                            }
                                                                                        }else
                                                                                            return;

                                                                                        StorageItem ibs = AppStorage.StorageItemsHandler.getByFirebaseId(String.valueOf(doc.getData().get("id")));
                                                                                        if(ibs == null)
                                                                                            AppStorage.StorageItemsHandler.createOrUpdate(item, true);
                                                                                        break;
                                                                                    case MODIFIED:

                                                                                        break;
                                                                                    case REMOVED:

                                                                                        break;
                                                                                }
                                                                            }
                                                                            // Runs after all documents of the first pass and
                                                                            // adds the live item listener for this group to
                                                                            // mStorageItemsListeners.
                                                                            mStorageItemsListeners.add(makeListenerForStorageGroupItems(sgroup));
                                                                        }
                                                                    }).start();
                                                                }
                                                            });
                                                        }
                                                    }

                                                    break;
                                                case MODIFIED:
                                                    // A modified group is rebuilt from the document data
                                                    // alone; the document id is not used in this branch.
                                                    QueryDocumentSnapshot doc2 = document.getDocument();
                                                    StorageGroup updatedSgroup = new StorageGroup();
                                                    updatedSgroup.getObjectFB(doc2.getData());
                                                    // The update is skipped when the name is missing or
                                                    // is the text "null", or when the id is -1.
                                                    // Otherwise the stored row is overwritten, with
                                                    // false as the second argument.
                                                    if(updatedSgroup.getName() == null || updatedSgroup.getName().equals("null") || updatedSgroup.getId() == -1)
                                                        break;
                                                    AppStorage.StorageGroupsHandler.createOrUpdate(updatedSgroup, false);
                                                    // no break: continues with the removal handling below
                                                case REMOVED:
                                                    // A removed group is parsed from its last known data
                                                    // and passes the same name and id check before
                                                    // remove is called with false. Its item rows and its
                                                    // item listener in mStorageItemsListeners are not
                                                    // touched here.
                                                    QueryDocumentSnapshot doc1 = document.getDocument();
                                                    StorageGroup rmSgroup = new StorageGroup();
                                                    rmSgroup.getObjectFB(doc1.getData());
                                                    if(rmSgroup.getName() == null || rmSgroup.getName().equals("null") || rmSgroup.getId() == -1)
                                                        break;
                                                    AppStorage.StorageGroupsHandler.remove(rmSgroup, false);
                                                    break;
                                            }
                                        }
                                    }
                                }).start();
                            }catch (Exception ignored){

                            }
                        }
                    });
                    Logger.log("TIME", "2");
                    // Listeners for the items of every storage group already stored locally.
                    // Groups first seen through the listener above get their item listener at the
                    // end of its first pass instead.
                    List<StorageGroup> groupList = AppStorage.StorageGroupsHandler.getAll();
                    for(StorageGroup group: groupList)
                        mStorageItemsListeners.add(makeListenerForStorageGroupItems(group));

                    Logger.log("TIME", "3");

                    // Price list groups. Added groups are stored, get a button on the root screen
                    // and have their items fetched; modified and removed groups rebuild that
                    // screen's button list.
                    sPLGroupListener = PexesoActivity.getDB().collection("pokladna")
                            .document(PrefUtils.getLicenceKey()).collection("group").addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(final QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                            // A null snapshot ends the callback here, before any thread is
                            // started.
                            try {
                                Logger.log("TIME", "Item: " + queryDocumentSnapshots.getDocumentChanges().size());
                            }catch (Exception e1){
                                return;
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Has an effect only while a debugger is connected.
                                    if (Debug.isDebuggerConnected())
                                        Debug.waitForDebugger();

                                    // Gives this new thread a Looper before the button factories
                                    // and screen code below run on it. Looper.prepare throws when
                                    // called twice on one thread, which is why every new thread
                                    // calls it exactly once.
                                    Looper.prepare();
                                    for (DocumentChange document : queryDocumentSnapshots.getDocumentChanges()) {
                                        switch (document.getType()) {
                                            case ADDED:
                                                QueryDocumentSnapshot doc = document.getDocument();
                                                Group group = new Group();
                                                group.getObjectFB(doc.getData());
                                                // A new group starts active with super group -1, so
                                                // its button goes on the screen with id
                                                // BASE_BUTTON_ID - 1. Its firebase id is taken from
                                                // the id field in the data, not from the document
                                                // id.
                                                group.setActive(true);
                                                group.setSuperGroupID(-1);
                                                String idGroup = String.valueOf(doc.get("id"));
                                                group.setFirebaseId(idGroup);

                                                // Only groups not yet stored under that id go
                                                // further; a known group is left unchanged, and its
                                                // items are not fetched again here.
                                                Group groupSearch = AppStorage.GroupHandler.getByFirebaseId(idGroup);
                                                if(groupSearch == null){
                                                    AppStorage.GroupHandler.createOrUpdate(group, false);

                                                    // The group enters AppCache straight after the local
                                                    // save, and again once its button properties id has
                                                    // been set further down.
                                                    AppCache.GroupHandler.add(group);
                                                    // The group's super group id is -1 at this point, so
                                                    // buttonId is BASE_BUTTON_ID - 1, the same root
                                                    // screen that the modified and removed branches
                                                    // rebuild.
                                                    int buttonId = InstallActivity.BASE_BUTTON_ID + group.getSuperGroupID();
                                                    // Without a cached root screen no button is made,
                                                    // but the group is still stored and its items are
                                                    // still fetched below.
                                                    ScreenEntity groupScreen = MyCache.ScreenConfigHandler.getScreenn(buttonId);
                                                    if (groupScreen != null) {
                                                        // The button opens this group through a createGroup
                                                        // action and is placed by automatic coordinates. Its
                                                        // style gets visual type 8, a 4x4 size and the
                                                        // serializable flag.
                                                        PexesoButton groupButton = PexesoButtonFactory.newGroupButtonPersonal(PexesoActivity.getRunningInstance(), Coordinator.AUTO_COORDS, new Point(5, 5),
                                                                group, ActionFactory.UI.createGroup(-1, false, group.getGroupID()));
                                                        groupButton.getStyle().setButtonVisualType(8);
                                                        groupButton.getStyle().setSize(new Point(4, 4));
                                                        groupButton.getStyle().setSerializable(true);
                                                        List<PexesoButton> buttons = groupScreen.getButtonList();
                                                        buttons.add(groupButton);

                                                        // An empty screen is registered under BASE_BUTTON_ID
                                                        // plus the new group id. renderPLIButtons looks up
                                                        // exactly that id when it adds the buttons of the
                                                        // group's items.
                                                        ScreenEntity screen = new ScreenEntity();
                                                        screen.setScreenId(InstallActivity.BASE_BUTTON_ID + group.getGroupID());
                                                        MyCache.ScreenConfigHandler.putScreen(screen, InstallActivity.BASE_BUTTON_ID + group.getGroupID());
                                                        // The button properties are stored first, because
                                                        // the id they get is what the group records as its
                                                        // button properties id.
                                                        AppStorage.ScreenConfigHandler.createButtonProperties(groupButton.getStyle());
                                                        group.setButtonPropertiesId(groupButton.getStyle().getId());

                                                        // The root screen's enlarged button list goes back
                                                        // to MyCache, and then the group row and its cache
                                                        // entry are refreshed with the new properties id.
                                                        MyCache.ScreenConfigHandler.updateScreen(buttonId , buttons);
                                                        AppStorage.GroupHandler.update(group);
                                                        AppCache.GroupHandler.add(group);
                                                    }

                                                    // Items are read once from the subcollection of the
                                                    // group document, addressed by document id. The live
                                                    // listener from makeListenerForGroupItems is added
                                                    // only after this pass, at the end of the thread
                                                    // below.
                                                    PexesoActivity.getDB().collection("pokladna")
                                                            .document(PrefUtils.getLicenceKey()).collection("group").document(document.getDocument().getId())
                                                            .collection("item").get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                                        @Override
                                                        public void onSuccess(final QuerySnapshot queryDocumentSnapshots) {
                                                            Logger.log("TIME", " ItemGroup: " + queryDocumentSnapshots.getDocumentChanges().size());
                                                            new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // This thread also prepares a Looper before
                                                                    // renderPLIButtons builds PexesoButton objects on
                                                                    // it.
                                                                    Looper.prepare();
                                                                    for (DocumentChange document : queryDocumentSnapshots.getDocumentChanges()) {
                                                                        switch (document.getType()) {
                                                                            case ADDED:
                                                                                QueryDocumentSnapshot doc = document.getDocument();
                                                                                PriceListItem item = new PriceListItem();
                                                                                // Added items are parsed with the two-argument
                                                                                // getObjectFB and false, while modified ones use the
                                                                                // one-argument form.
                                                                                item.getObjectFB(doc.getData(), false);

                                                                                doc.getData();
                                                                                // The firebase id is the mId field. The group is
                                                                                // resolved through mGroupID, and the local group id,
                                                                                // not the firebase one, is stored on the item. When
                                                                                // the group cannot be resolved the lookup throws and
                                                                                // the catch ends this thread's run.
                                                                                item.setFirebaseId(String.valueOf(doc.getData().get("mId")));
                                                                                try {
                                                                                    item.setGroupID(AppStorage.GroupHandler.getByFirebaseId(String.valueOf(doc.getData().get("mGroupID"))).getGroupID());
                                                                                }catch (Exception e){
                                                                                    return;
                                                                                }

                                                                                // only items without a name on the bill are taken over here
                                                                                String name = String.valueOf(doc.getData().get("mNameOnBill"));
                                                                                // String.valueOf turns an absent or null field into
                                                                                // the text "null", so the comparison with "null" is
                                                                                // the real test: an item whose document has a name
                                                                                // on the bill leaves the switch here.
                                                                                if(name != null && !name.equals("null"))
                                                                                    break;
                                                                                Logger.log("TADY JE TEN HASH", document.getDocument().getId());
                                                                                // The name on the bill is filled from the name on
                                                                                // screen before the item is saved.
                                                                                item.setNameOnBill(item.getNameOnScreen());

                                                                                PriceListItem priceListItem = AppStorage.PriceListItemHandler.getByFirebaseId(String.valueOf(doc.getData().get("mId")));

                                                                                // Only items not yet stored under this mId are
                                                                                // saved, cached and given a button; known items stay
                                                                                // as they are in this pass.
                                                                                if(priceListItem == null){
                                                                                    AppStorage.PriceListItemHandler.createOrUpdate(item, true);
                                                                                    AppCache.PriceListItemHandler.addItem(item);
                                                                                    try{
                                                                                        // renderPLIButtons saves and caches the item once
                                                                                        // more with sync false and adds its button to the
                                                                                        // group screen. A failure there is printed, and the
                                                                                        // item stays saved.
                                                                                        renderPLIButtons(item, false, false);
                                                                                    }catch (Exception e){
                                                                                        e.printStackTrace();
                                                                                    }

                                                                                    // Storage items are generated when the last change
                                                                                    // of the batch is handled, and only if that last
                                                                                    // item was newly stored. With 5 changes this happens
                                                                                    // at index 4.
                                                                                    if(queryDocumentSnapshots.getDocumentChanges().indexOf(document) == queryDocumentSnapshots.getDocumentChanges().size() - 1)
                                                                                        generateMissingStorageItems();
                                                                                    if (queryDocumentSnapshots.getDocumentChanges().size() == 1)
                                                                                        generateMissingStorageItems();
                                                                                }
                                                                                break;
                                                                            // A modified item replaces a local row only when one
                                                                            // exists under its mId; unknown items are ignored,
                                                                            // and the cache is updated after the save.
                                                                            case MODIFIED:
                                                                                PriceListItem updatedPLI = new PriceListItem();
                                                                                updatedPLI.getObjectFB(document.getDocument().getData());
                                                                                if(AppStorage.PriceListItemHandler.getByFirebaseId(String.valueOf(document.getDocument().getData().get("mId"))) != null){
                                                                                    updatedPLI.setFirebaseId(String.valueOf(document.getDocument().getData().get("mId")));
                                                                                    AppStorage.PriceListItemHandler.createOrUpdate(updatedPLI, false);
                                                                                    AppCache.PriceListItemHandler.update(updatedPLI);
                                                                                }
                                                                                break;
                                                                            case REMOVED:

                                                                                break;
                                                                        }
                                                                    }
                                                                    // The live item listener for this group is appended
                                                                    // once the first pass has run.
                                                                    mPLItemsListeners.add(makeListenerForGroupItems(group));
                                                                }
                                                            }).start();
                                                        }
                                                    });
                                                }

                                                break;
                                            case MODIFIED:

                                                // A modified group is parsed with super group -1,
                                                // and its cache entry is updated with false before
                                                // the app type is checked.
                                                QueryDocumentSnapshot doc2 = document.getDocument();
                                                final Group updatedGroup = new Group();
                                                updatedGroup.getObjectFB(doc2.getData());
                                                updatedGroup.setSuperGroupID(-1);
                                                AppCache.GroupHandler.update(updatedGroup, false);

                                                // A group document without an app type is treated
                                                // like one of another app: it ends at the break
                                                // below, and the screen is not changed.
                                                if(updatedGroup.getAppType() != null && updatedGroup.getAppType() == PrefUtils.getAppType()){
                                                    // The action is rebuilt from the group id so the
                                                    // button keeps opening this group after the change.
                                                    Action newAction = ActionFactory.UI.createGroup(-1, false, updatedGroup.getGroupID());

                                                    // The root screen is BASE_BUTTON_ID - 1, since the
                                                    // super group was set to -1 above.
                                                    ScreenEntity groupScreen = MyCache.ScreenConfigHandler.getScreenn(InstallActivity.BASE_BUTTON_ID + updatedGroup.getSuperGroupID());
                                                    if (groupScreen != null) {
                                                        List<PexesoButton> buttonList = groupScreen.getButtonList();
                                                        List<PexesoButtonProperties> properties = new ArrayList<>();
                                                        boolean wasModified = false;
                                                        // Buttons that describe other groups pass through
                                                        // unchanged. This group's button gets the new action
                                                        // and name, and its style is kept only while the
                                                        // group is active. A button whose style throws is
                                                        // left out of the list altogether.
                                                        for (PexesoButton button : buttonList) {
                                                            try {
                                                                if (button.getStyle().getDescribingPropertyId() != updatedGroup.getGroupID()) {
                                                                    properties.add(button.getStyle());
                                                                    continue;
                                                                }
                                                                button.getStyle().setAction(newAction);
                                                                button.getStyle().setText(updatedGroup.getName());
                                                                updatedGroup.setButtonPropertiesId(button.getId());
                                                            }catch (Exception e){
                                                                continue;
                                                            }
                                                            try {
                                                                if (updatedGroup.isActive())
                                                                    properties.add(button.getStyle());
                                                            }catch (Exception e){

                                                            }
                                                            wasModified = true;
                                                        }

                                                        // When no button on the screen matched, the
                                                        // properties are looked for in this order: by bill
                                                        // id with visual type 8, by the group's stored
                                                        // button properties id, then by name with type 8,
                                                        // taking the last match. If all of these fail, a new
                                                        // group button is made; whatever is found is tagged
                                                        // with this group id and saved.
                                                        if (!wasModified){
                                                            PexesoButtonProperties buttonProperties = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(updatedGroup.getGroupID(), 8);
                                                            if(buttonProperties != null){
                                                                properties.add(buttonProperties);
                                                            }else{
                                                                buttonProperties = AppStorage.ScreenConfigHandler.getButtonProperties(updatedGroup.getButtonPropertiesId());
                                                                if (buttonProperties != null) {
                                                                    properties.add(buttonProperties);
                                                                    buttonProperties.setDescribingPropertyId(updatedGroup.getGroupID());
                                                                    AppStorage.ScreenConfigHandler.updateButtonProperties(buttonProperties);
                                                                } else {
                                                                    List<PexesoButtonProperties> dbButtonProperties = AppStorage.ScreenConfigHandler.getButtonPropertiByName(updatedGroup.getName(), 8);
                                                                    try {
                                                                        // An empty or null result from the name lookup
                                                                        // throws here. The catch builds a new group button,
                                                                        // writes its properties id back to the cached group
                                                                        // and stores the properties.
                                                                        buttonProperties = dbButtonProperties.get(dbButtonProperties.size() - 1);
                                                                    } catch (Exception e) {
                                                                        PexesoButton newButton = MyCache.makeAGroupButton(updatedGroup);
                                                                        newButton.getStyle().setDescribingPropertyId(updatedGroup.getGroupID());
                                                                        updatedGroup.setButtonPropertiesId(newButton.getStyle().getButtonPropertiesId());
                                                                        AppCache.GroupHandler.update(updatedGroup);

                                                                        AppStorage.ScreenConfigHandler.createButtonProperties(newButton.getStyle());
                                                                        buttonProperties = newButton.getStyle();
                                                                    }
                                                                    if (buttonProperties != null) {
                                                                        properties.add(buttonProperties);
                                                                        buttonProperties.setDescribingPropertyId(updatedGroup.getGroupID());
                                                                        AppStorage.ScreenConfigHandler.updateButtonProperties(buttonProperties);
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        // The rebuilt list is handed to updateScreenn for
                                                        // the root screen, BASE_BUTTON_ID - 1.
                                                        MyCache.ScreenConfigHandler.updateScreenn(InstallActivity.BASE_BUTTON_ID + updatedGroup.getSuperGroupID(), properties);
                                                    }
                                                } else
                                                    break;
                                                // no break: a modified group of this app type continues with the removal handling below
                                            case REMOVED:
                                                // A removed group is parsed and marked inactive with
                                                // super group -1. Only for the running app type is
                                                // it put into the cache in that state before the
                                                // root screen's buttons are gone through.
                                                QueryDocumentSnapshot doc1 = document.getDocument();
                                                final Group deletedGroup = new Group();
                                                deletedGroup.getObjectFB(doc1.getData());
                                                deletedGroup.setActive(false);
                                                deletedGroup.setSuperGroupID(-1);

                                                if(deletedGroup.getAppType() != null && deletedGroup.getAppType() == PrefUtils.getAppType()) {
                                                    AppCache.GroupHandler.update(deletedGroup, false);

                                                    // The matching button still gets a fresh createGroup
                                                    // action and the current name, even though its style
                                                    // is left out of the list below.
                                                    Action deleteAciton = ActionFactory.UI.createGroup(-1, false, deletedGroup.getGroupID());

                                                    ScreenEntity groupScreen = MyCache.ScreenConfigHandler.getScreenn(InstallActivity.BASE_BUTTON_ID + deletedGroup.getSuperGroupID());
                                                    if (groupScreen != null) {
                                                        List<PexesoButton> buttonList = groupScreen.getButtonList();
                                                        List<PexesoButtonProperties> properties = new ArrayList<>();
                                                        boolean wasDeleted = false;
                                                        for (PexesoButton button : buttonList) {
                                                            try {
                                                                // deletedGroup was set inactive above, so the
                                                                // isActive check below is false. A matching button
                                                                // is updated but its style is not put into the list,
                                                                // while every other button's style is kept.
                                                                if (button.getStyle().getDescribingPropertyId() != deletedGroup.getGroupID()) {
                                                                    properties.add(button.getStyle());
                                                                    continue;
                                                                }
                                                                button.getStyle().setAction(deleteAciton);
                                                                button.getStyle().setText(deletedGroup.getName());
                                                                deletedGroup.setButtonPropertiesId(button.getId());
                                                            } catch (Exception e) {
                                                                continue;
                                                            }
                                                            try {
                                                                if (deletedGroup.isActive())
                                                                    properties.add(button.getStyle());
                                                            } catch (Exception e) {

                                                            }
                                                            wasDeleted = true;
                                                        }

                                                        // If no button matched, the same lookup chain as for
                                                        // modified groups runs and adds whatever properties
                                                        // it finds to the list, creating a new group button
                                                        // when none exists.
                                                        if (!wasDeleted) {
                                                            PexesoButtonProperties buttonProperties = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(deletedGroup.getGroupID(), 8);
                                                            if (buttonProperties != null) {
                                                                properties.add(buttonProperties);
                                                            } else {
                                                                buttonProperties = AppStorage.ScreenConfigHandler.getButtonProperties(deletedGroup.getButtonPropertiesId());
                                                                if (buttonProperties != null) {
                                                                    properties.add(buttonProperties);
                                                                    buttonProperties.setDescribingPropertyId(deletedGroup.getGroupID());
                                                                    AppStorage.ScreenConfigHandler.updateButtonProperties(buttonProperties);
                                                                } else {
                                                                    List<PexesoButtonProperties> dbButtonProperties = AppStorage.ScreenConfigHandler.getButtonPropertiByName(deletedGroup.getName(), 8);
                                                                    try {
                                                                        buttonProperties = dbButtonProperties.get(dbButtonProperties.size() - 1);
                                                                    } catch (Exception e) {
                                                                        PexesoButton newButton = MyCache.makeAGroupButton(deletedGroup);
                                                                        newButton.getStyle().setDescribingPropertyId(deletedGroup.getGroupID());
                                                                        deletedGroup.setButtonPropertiesId(newButton.getStyle().getButtonPropertiesId());
                                                                        AppCache.GroupHandler.update(deletedGroup);

                                                                        AppStorage.ScreenConfigHandler.createButtonProperties(newButton.getStyle());
                                                                        buttonProperties = newButton.getStyle();
                                                                    }
                                                                    if (buttonProperties != null) {
                                                                        properties.add(buttonProperties);
                                                                        buttonProperties.setDescribingPropertyId(deletedGroup.getGroupID());
                                                                        AppStorage.ScreenConfigHandler.updateButtonProperties(buttonProperties);
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        // The list, without this group's matching buttons,
                                                        // goes to updateScreenn for the root screen.
                                                        MyCache.ScreenConfigHandler.updateScreenn(InstallActivity.BASE_BUTTON_ID + deletedGroup.getSuperGroupID(), properties);
                                                    }
                                                }

                                                break;
                                        }
                                    }
                                }
                            }).start();
                        }
                    });

                    // Item listeners are registered only for groups of the running app type.
                    // Groups added through the listener above get theirs after their first item
                    // pass.
                    List<Group> groupList1 = AppStorage.GroupHandler.getAllGroupsThisAppType();
                    for(Group group: groupList1)
                        mPLItemsListeners.add(makeListenerForGroupItems(group));

                    Logger.log("TIME", "4");

                    // Receipts: added and modified documents are handled the same way, and only
                    // receipts not yet stored under their id field are taken. Removals are
                    // ignored.
                    sReceiptListener = PexesoActivity.getDB().collection("pokladna")
                            .document(PrefUtils.getLicenceKey()).collection("receipt").addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(final QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                            try {
                                Logger.log("TIME", "Receipt: " + queryDocumentSnapshots.getDocumentChanges().size());
                            }catch (Exception e1){
                                return;
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (final DocumentChange document : queryDocumentSnapshots.getDocumentChanges()) {
                                        switch (document.getType()) {
                                            case ADDED:
                                            case MODIFIED:
                                                final Receipt receipt = new Receipt();
                                                receipt.getObjectFB(document.getDocument().getData());
                                                // A receipt that is already stored is not updated,
                                                // so later changes to a known receipt document do
                                                // not reach local storage.
                                                if (AppStorage.ReceiptHandler.getByFirebaseId(String.valueOf(document.getDocument().getData().get("id"))) == null) {
                                                    receipt.setFirebaseId(String.valueOf(document.getDocument().getData().get("id")));
                                                    AppStorage.ReceiptHandler.createOrUpdate(receipt);

                                                    // The saved row is read back for its local id, which
                                                    // each receipt item is linked to. The value is final
                                                    // so the success callback can use it.
                                                    final int finalId = AppStorage.ReceiptHandler.getByFirebaseId(receipt.getFirebaseId()).getId();
                                                    PexesoActivity.getDB().collection("pokladna")
                                                            .document(PrefUtils.getLicenceKey()).collection("receipt").document(document.getDocument().getId())
                                                            .collection("item").get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                                        @Override
                                                        public void onSuccess(final QuerySnapshot queryDocumentSnapshots) {
                                                            Logger.log("TIME", "Receipt item: " + queryDocumentSnapshots.getDocumentChanges().size());
                                                            for (DocumentSnapshot doc : queryDocumentSnapshots.getDocuments()) {
                                                                Logger.log("ID_ITEM", String.valueOf(doc.getData().get("idItem")));
                                                                // Each item is stored once per id field. Its idItem
                                                                // field is a storage item firebase id, which is
                                                                // resolved to the local id. An item whose storage
                                                                // item is not stored locally is not saved.
                                                                if (AppStorage.ReceiptItemHandler.getByFirebaseId(String.valueOf(doc.getData().get("id"))) == null) {
                                                                    ReceiptItem item = new ReceiptItem();
                                                                    item.getObjectFB(doc.getData());
                                                                    item.setIdReceipt(finalId);
                                                                    item.setFirebaseId(String.valueOf(doc.getData().get("id")));
                                                                    StorageItem selectedItem = AppStorage.StorageItemsHandler.getByFirebaseId(String.valueOf(doc.getData().get("idItem")));
                                                                    if(selectedItem != null)
                                                                        item.setIdItem(selectedItem.getId());
                                                                    else
                                                                        return;

                                                                    AppStorage.ReceiptItemHandler.createOrUpdate(item);
                                                                }

                                                                // finnishReceipt runs when the last document has
                                                                // been reached, whether that document was new or
                                                                // already stored. A receipt without item documents
                                                                // never reaches it.
                                                                if (queryDocumentSnapshots.getDocuments().indexOf(doc) == (queryDocumentSnapshots.getDocuments().size() - 1))
                                                                    finnishReceipt(receipt);
                                                            }
                                                        }
                                                    });
                                                }
                                                break;
                                            case REMOVED:

                                                break;
                                        }
                                    }
                                }
                            }).start();
                        }
                    });

                    // VAT documents are parsed and skipped when getVat() is null. They are stored
                    // only when no row exists under their mId; changes to known VATs and removals
                    // are not applied.
                    sVatListener = PexesoActivity.getDB().collection("pokladna")
                            .document(PrefUtils.getLicenceKey()).collection("vat").addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(final QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                            try {
                                Logger.log("TIME", "Vat: " + queryDocumentSnapshots.getDocumentChanges().size());
                            }catch (Exception e1){
                                return;
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (DocumentChange document : queryDocumentSnapshots.getDocumentChanges()) {
                                        switch (document.getType()) {
                                            case ADDED:
                                            case MODIFIED:
                                                VAT vat = new VAT();
                                                vat.getObjectFB(document.getDocument().getData());

                                                if (vat.getVat() == null)
                                                    break;

                                                VAT vatcheck = AppStorage.VATHandler.getByFirebaseId(String.valueOf(document.getDocument().getData().get("mId")));
                                                if (vatcheck == null) {
                                                    vat.setFirebaseId(String.valueOf(document.getDocument().getData().get("mId")));
                                                    AppStorage.VATHandler.createOrUpdate(vat);
                                                }
                                                break;
                                            case REMOVED:

                                                break;
                                        }
                                    }
                                }
                            }).start();
                        }
                    });

                    // Units follow the same insert-only pattern, keyed by the id field; known
                    // units are not updated and removals are ignored.
                    sUnitListener = PexesoActivity.getDB().collection("pokladna")
                            .document(PrefUtils.getLicenceKey()).collection("unit").addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(final QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                            try {
                                Logger.log("TIME", "Unit: " + queryDocumentSnapshots.getDocumentChanges().size());
                            }catch (Exception e1){
                                return;
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (DocumentChange document : queryDocumentSnapshots.getDocumentChanges()) {
                                        switch (document.getType()) {
                                            case ADDED:
                                            case MODIFIED:
                                                Unit unit = new Unit();
                                                unit.getObjectFB(document.getDocument().getData());
                                                Unit unitcheck = AppStorage.UnitHandler.getByFirebaseId(String.valueOf(document.getDocument().getData().get("id")));

                                                if (unitcheck == null) {
                                                    unit.setFirebaseId(String.valueOf(document.getDocument().getData().get("id")));
                                                    AppStorage.UnitHandler.createOrUpdate(unit);
                                                }
                                                break;
                                            case REMOVED:

                                                break;
                                        }
                                    }
                                }
                            }).start();
                        }
                    });

                    // New depreciations are stored and get a listener on their item subcollection,
                    // which applies each new item to stock through doDepreciation. Depreciations
                    // already stored under their id are skipped.
                    sDepreciationListener = PexesoActivity.getDB().collection("pokladna")
                            .document(PrefUtils.getLicenceKey()).collection("depreciation").addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(final QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                            try {
                                Logger.log("TIME", "Depreciation: " + queryDocumentSnapshots.getDocumentChanges().size());
                            }catch (Exception e1){
                                return;
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (DocumentChange document : queryDocumentSnapshots.getDocumentChanges()) {
                                        switch (document.getType()) {
                                            case ADDED:
                                            case MODIFIED:
                                                Depreciation depreciation = new Depreciation();
                                                depreciation.getObjectFB(document.getDocument().getData());
                                                Depreciation depreciationCheck = AppStorage.DepreciationHandler.getByFirebaseId(String.valueOf(document.getDocument().getData().get("id")));

                                                if (depreciationCheck == null) {
                                                    depreciation.setFirebaseId(String.valueOf(document.getDocument().getData().get("id")));
                                                    AppStorage.DepreciationHandler.createOrUpdate(depreciation);
                                                    // The registration goes into mPLItemsListeners, so
                                                    // stopListeners removes it together with the other
                                                    // item listeners.
                                                    mPLItemsListeners.add(makeListenerforDepreciation(depreciation));
                                                }
                                                break;
                                            case REMOVED:

                                                break;
                                        }
                                    }
                                }
                            }).start();
                        }
                    });

                    // Inventories are handled like depreciations: an inventory not yet stored
                    // under its id is saved and then watched through an item listener kept in
                    // mPLItemsListeners.
                    sInventoryListener = PexesoActivity.getDB().collection("pokladna")
                            .document(PrefUtils.getLicenceKey()).collection("inventory").addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(final QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                            try {
                                Logger.log("TIME", "Inventory: " + queryDocumentSnapshots.getDocumentChanges().size());
                            }catch (Exception e1){
                                return;
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (DocumentChange document : queryDocumentSnapshots.getDocumentChanges()) {
                                        switch (document.getType()) {
                                            case ADDED:
                                            case MODIFIED:
                                                Inventura inventura = new Inventura();
                                                inventura.getObjectFB(document.getDocument().getData());
                                                Inventura inventuraCheck = AppStorage.InventoryHandler.getByFirebaseId(String.valueOf(document.getDocument().getData().get("id")));

                                                if (inventuraCheck == null) {
                                                    inventura.setFirebaseId(String.valueOf(document.getDocument().getData().get("id")));
                                                    AppStorage.InventoryHandler.createOrUpdate(inventura);
                                                    mPLItemsListeners.add(makeListenerforInventory(inventura));
                                                }
                                                break;
                                            case REMOVED:

                                                break;
                                        }
                                    }
                                }
                            }).start();
                        }
                    });

                    // Customers: a modified document first updates the local row through
                    // updateZakaznikWithoutCloud. Both modified and added documents are then
                    // inserted through createOrUpdateZakaznik when no row exists under the id
                    // field.
                    sZakaznikListener = PexesoActivity.getDB().collection("pokladna")
                            .document(PrefUtils.getLicenceKey()).collection("customer").addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(final QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                            try {
                                Logger.log("TIME", "Zakaznik: " + queryDocumentSnapshots.getDocumentChanges().size());
                            }catch (Exception e1){
                                return;
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (DocumentChange document : queryDocumentSnapshots.getDocumentChanges()) {
                                        switch (document.getType()) {
                                            case MODIFIED:
                                                QueryDocumentSnapshot doc = document.getDocument();
                                                Zakaznik zakaznik = new Zakaznik();
                                                zakaznik.getObjectFB(doc.getData());
                                                AppStorage.updateZakaznikWithoutCloud(zakaznik);
                                                // no break: a modified customer is also created when missing
                                            case ADDED:
                                                Zakaznik zak = new Zakaznik();
                                                zak.getObjectFB(document.getDocument().getData());
                                                // For a modified document that was just updated,
                                                // this lookup finds the row, so only documents
                                                // unknown locally reach the insert.
                                                Zakaznik zakcheck = AppStorage.getZakaznikByFirebaseId(String.valueOf(document.getDocument().getData().get("id")));

                                                if (zakcheck == null) {
                                                    zak.setFirebaseId(String.valueOf(document.getDocument().getData().get("id")));
                                                    AppStorage.createOrUpdateZakaznik(zak);
                                                }
                                                break;
                                            case REMOVED:

                                                break;
                                        }
                                    }
                                }
                            }).start();
                        }
                    });

                    Logger.log("TIME", "5");

                    Logger.log("TIME", "Number of listeners: " + (mStorageItemsListeners.size() + 3 + mPLItemsListeners.size()));
                }
            }).start();
        }
    }

    /**
     * Watches the item subcollection of one depreciation document. The path is built with "" +
     * firebase id, so a null id becomes the document name "null". Items are stored when the lookup
     * finds nothing, and each stored item goes to doDepreciation, which lowers the linked storage
     * item's amount.
     */
    private static ListenerRegistration makeListenerforDepreciation(final Depreciation depreciation) {
        return PexesoActivity.getDB().collection("pokladna")
                .document(PrefUtils.getLicenceKey()).collection("depreciation")
                .document("" + depreciation.getFirebaseId()).collection("item").addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(final QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                        try {
                            Logger.log("TIME", "Depreciation Item: " + queryDocumentSnapshots.getDocumentChanges().size());
                        }catch (Exception e1){
                            return;
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Prepares a Looper on this new thread, as the other item
                                // listeners do.
                                Looper.prepare();
                                for (DocumentChange document : queryDocumentSnapshots.getDocumentChanges()) {
                                    switch (document.getType()) {
                                        case ADDED:
                                            QueryDocumentSnapshot doc = document.getDocument();
                                            final DepreciationItem item = new DepreciationItem();
                                            item.getObjectFB(doc.getData());

                                            DepreciationItem itemSearch = AppStorage.DepreciationItemHandler.getByFirebaseId(depreciation.getFirebaseId());

                                            // Stock is reduced only together with the insert;
                                            // modified and removed items change nothing in storage
                                            // or in stock.
                                            if(itemSearch == null) {
                                                AppStorage.DepreciationItemHandler.createOrUpdate(item);
                                                doDepreciation(item);
                                            }
                                            break;
                                        case MODIFIED:

                                            break;
                                        case REMOVED:

                                            break;
                                    }
                                }
                            }
                        }).start();
                    }
                });
    }

    /**
     * Watches one inventory's item subcollection and inserts each item whose firebase id, as set
     * by getObjectFB, is not stored yet. Stock amounts are not changed here.
     */
    private static ListenerRegistration makeListenerforInventory(final Inventura inventura) {
        return PexesoActivity.getDB().collection("pokladna")
                .document(PrefUtils.getLicenceKey()).collection("inventory")
                .document("" + inventura.getFirebaseId()).collection("item").addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(final QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                        try {
                            Logger.log("TIME", "Inventory Item: " + queryDocumentSnapshots.getDocumentChanges().size());
                        }catch (Exception e1){
                            return;
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                for (DocumentChange document : queryDocumentSnapshots.getDocumentChanges()) {
                                    switch (document.getType()) {
                                        case ADDED:
                                            QueryDocumentSnapshot doc = document.getDocument();
                                            final InventuraItem item = new InventuraItem();
                                            item.getObjectFB(doc.getData());

                                            InventuraItem itemSearch = AppStorage.InventoryItemHandler.getByFirebaseId(item.getFirebaseId());

                                            if(itemSearch == null)
                                                AppStorage.InventoryItemHandler.createOrUpdate(item);
                                            break;
                                        case MODIFIED:

                                            break;
                                        case REMOVED:

                                            break;
                                    }
                                }
                            }
                        }).start();
                    }
                });
    }

    /**
     * Live listener for a group's item subcollection. It repeats the first pass in the group
     * listener with two differences: there is no mNameOnBill filter, and when the group cannot be
     * resolved the item keeps the group id parsed from the document and is still processed. If the
     * last change of a batch is a new item, storage items are generated.
     */
    private static ListenerRegistration makeListenerForGroupItems(final Group group) {
        return PexesoActivity.getDB().collection("pokladna")
                .document(PrefUtils.getLicenceKey()).collection("group")
                .document("" + group.getFirebaseId()).collection("item").addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(final QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                        try {
                            Logger.log("TIME", "Item: " + queryDocumentSnapshots.getDocumentChanges().size());
                        }catch (Exception e1){
                            return;
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                for (DocumentChange document : queryDocumentSnapshots.getDocumentChanges()) {
                                    switch (document.getType()) {
                                        case ADDED:
                                            QueryDocumentSnapshot doc = document.getDocument();
                                            PriceListItem item = new PriceListItem();
                                            item.getObjectFB(doc.getData(), false);

                                            doc.getData();
                                            item.setFirebaseId(String.valueOf(doc.getData().get("mId")));
                                            try {
                                                // A failed group lookup is swallowed, leaving the
                                                // group id that getObjectFB set.
                                                item.setGroupID(AppStorage.GroupHandler.getByFirebaseId(String.valueOf(doc.getData().get("mGroupID"))).getGroupID());
                                            }catch (Exception e){
                                            }

                                            String.valueOf(doc.getData().get("mNameOnBill"));
                                            Logger.log("TADY JE TEN HASH", document.getDocument().getId());
                                            item.setNameOnBill(item.getNameOnScreen());

                                            // Only items unknown under mId are saved, cached and
                                            // rendered; a known item reaching ADDED, as happens in
                                            // the first snapshot after registration, is left as it
                                            // is.
                                            PriceListItem priceListItem = AppStorage.PriceListItemHandler.getByFirebaseId(String.valueOf(doc.getData().get("mId")));

                                            if(priceListItem == null){
                                                AppStorage.PriceListItemHandler.createOrUpdate(item, true);
                                                AppCache.PriceListItemHandler.addItem(item);
                                                try{
                                                    renderPLIButtons(item, false, false);
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }

                                                if(queryDocumentSnapshots.getDocumentChanges().indexOf(document) == queryDocumentSnapshots.getDocumentChanges().size() - 1)
                                                    generateMissingStorageItems();
                                            }
                                            break;
                                        case MODIFIED:
                                            PriceListItem updatedPLI = new PriceListItem();
                                            updatedPLI.getObjectFB(document.getDocument().getData());

                                            // Modified items overwrite a local row only when one
                                            // exists under mId, then refresh the cache.
                                            PriceListItem pli = AppStorage.PriceListItemHandler.getByFirebaseId(String.valueOf(document.getDocument().getData().get("mId")));
                                            if(pli != null) {
                                                updatedPLI.setFirebaseId(String.valueOf(document.getDocument().getData().get("mId")));
                                                AppStorage.PriceListItemHandler.createOrUpdate(updatedPLI, false);
                                                AppCache.PriceListItemHandler.update(updatedPLI);
                                            }
                                            break;
                                        case REMOVED:

                                            break;
                                    }
                                }
                            }
                        }).start();
                    }
                });
    }

    /**
     * Live listener for one storage group's storageitem subcollection. Added documents whose
     * idStorageGroup is numeric are skipped. Other documents are inserted when unknown by their id
     * field, or rebuilt on the existing local id when known, and then reach the modified handling,
     * which refreshes the stored row from the document once more.
     */
    private static ListenerRegistration makeListenerForStorageGroupItems(final StorageGroup group) {
        return PexesoActivity.getDB().collection("pokladna")
                .document(PrefUtils.getLicenceKey()).collection("storagegroup")
                .document("" + group.getFirebaseId()).collection("storageitem").addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(final QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                        try {
                            Logger.log("TIME", "Storage Item: " + queryDocumentSnapshots.getDocumentChanges().size());
                        }catch (Exception e1){
                            return;
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (DocumentChange document : queryDocumentSnapshots.getDocumentChanges()) {
                                    switch (document.getType()) {
                                        case ADDED:
                                            QueryDocumentSnapshot doc = document.getDocument();

                                            String idGroup = String.valueOf(doc.getData().get("idStorageGroup"));
                                            String idItem = String.valueOf(doc.getData().get("id"));
                                            // Only items that name their group by a non-numeric id
                                            // go on; isNumeric("12") is true, so such an item is
                                            // left out.
                                            if(isNumeric(idGroup))
                                                break;

                                            StorageItem sItem = AppStorage.StorageItemsHandler.getByFirebaseId(idItem);
                                            if (sItem == null) {
                                                sItem = new StorageItem();
                                                // A new item takes its firebase id from the document
                                                // id, while lookups here use the id field. The group
                                                // is resolved from its firebase id to the local id.
                                                sItem.getObjectFB(doc.getData(), document.getDocument().getId());
                                                StorageGroup sgroup = AppStorage.StorageGroupsHandler.getByFirebaseId(idGroup);
                                                sItem.setIdStorageGroup(sgroup.getId());
                                                sItem.setFirebaseId(document.getDocument().getId());
                                                AppStorage.StorageItemsHandler.createOrUpdate(sItem, true);
                                            } else{
                                                // For a known item a new object is filled from the
                                                // document and given the existing local id, so the
                                                // save overwrites that row. Failures in the lookups
                                                // are swallowed.
                                                sItem = new StorageItem();
                                                sItem.getObjectFB(doc.getData(), document.getDocument().getId());
                                                try {
                                                    sItem.setId(AppStorage.StorageItemsHandler.getByFirebaseId(idItem).getId());
                                                    StorageGroup updatedSGroup = AppStorage.StorageGroupsHandler.getByFirebaseId(idGroup);
                                                    sItem.setIdStorageGroup(updatedSGroup.getId());
                                                    sItem.setFirebaseId(idItem);
                                                    AppStorage.StorageItemsHandler.createOrUpdate(sItem, false);
                                                }catch (Exception e){
                                                }
                                            }
                                            // no break: an added item also goes through the update handling below
                                        case MODIFIED:
                                            QueryDocumentSnapshot doc1 = document.getDocument();
                                            // Reads the stored row again, overlays the document
                                            // data and saves with false. If getObjectFB left the
                                            // id at -1, the firebase id is set from the id field
                                            // before the save.
                                            StorageItem sItem1 = AppStorage.StorageItemsHandler.getByFirebaseId(String.valueOf(doc1.get("id")));
                                            if(sItem1 != null) {
                                                sItem1.getObjectFB(doc1.getData(), document.getDocument().getId());
                                                if(sItem1.getId() == -1){
                                                    sItem1.setFirebaseId(String.valueOf(doc1.get("id")));
                                                }
                                                AppStorage.StorageItemsHandler.createOrUpdate(sItem1, false);
                                            }

                                            break;
                                        case REMOVED:

                                            break;
                                    }
                                }
                            }
                        }).start();
                    }
                });
    }

    /**
     * Adds or updates the screen button of a price list item. With isUpdate false the item is
     * saved and cached, and a new button is added when the screen BASE_BUTTON_ID plus group id is
     * cached. With isUpdate true the item's own screen is rebuilt. syncToCloudDB is passed to
     * every save and cache update.
     */
    private static void renderPLIButtons(PriceListItem item, boolean isUpdate, boolean syncToCloudDB) {
        item.getScreenID();
        // The action receives negated prices: a price of 45.50 gives -45.5, and a null special
        // price falls back to the normal price, so it gives -45.5 as well.
        double price = item.getPrice().doubleValue() * -1;
        double specialPrice = (item.getSpecialPrice() == null ? item.getPrice() : item.getSpecialPrice()).doubleValue() * -1;

        Action action = ActionFactory.Account.setPrice(item.getId(), price, item.isSpecialPriceOn() ,  specialPrice, item.getVatID());
        if (!isUpdate) {
            // The item is saved and cached before the button exists, and again after its button
            // properties id has been set.
            AppStorage.PriceListItemHandler.createOrUpdate(item, syncToCloudDB);

            AppCache.PriceListItemHandler.addItem(item);
            // This is the screen created for the group when the group listener stored it; without
            // it the item gets no button.
            ScreenEntity screen2 = MyCache.ScreenConfigHandler.getScreenn(InstallActivity.BASE_BUTTON_ID + item.getGroupID());

            if (screen2 != null) {
                String name = item.getNameOnScreen();
                name.length();
                // The relative text is "-" followed by the price, for example "-45.50" for a price
                // of 45.50. Price-on-demand items get "-" alone, which is cleared to empty right
                // after.
                PexesoButtonProperties style = new PexesoButtonProperties(
                        ColorPalette.GROUP_TURQUOISE,
                        ColorPalette.WHITE,
                        Coordinator.AUTO_COORDS,
                        PexesoButton.getButtonSizeSmall(),
                        -1,
                        item.getNameOnScreen(),
                        "",
                        "-" + (item.isPriceOnDemand() ? "" : item.getPrice().toString()),
                        ButtonType.TABLE_SQUARE,
                        action);
                style.setSerializable(true);

                if(item.isPriceOnDemand()){
                    style.setRelativeText("");
                }
                // The small size given to the constructor is replaced by 4x4, and the day and time
                // limits are copied. Visual type 6 with the item id as describing property is what
                // the update branch searches for later.
                style.setSize(new Point(4, 4));
                style.setmOnlyInDays(item.ismOnlyInDays());
                style.setmDny(item.getmDny());
                style.setmTimeFrom(item.getmTimeFrom());
                style.setmTimeTo(item.getmTimeTo());
                style.setButtonVisualType(6);
                style.setDescribingPropertyId(item.getId());
                List<PexesoButton> btns = screen2.getButtonList();
                btns.add(new PexesoButton(App.getContext(), style));
                // The properties are stored before their id is written to the item. The item is
                // then saved with that id, and the screen is updated asynchronously and reloaded.
                AppStorage.ScreenConfigHandler.createButtonProperties(style);
                item.setButtonPropertiesId(style.getId());
                AppStorage.PriceListItemHandler.createOrUpdate(item, syncToCloudDB);
                AppCache.PriceListItemHandler.addItem(item);
                MyCache.ScreenConfigHandler.updateScreenAsync(InstallActivity.BASE_BUTTON_ID + item.getGroupID(), (Collection) btns);
                MyCache.ScreenConfigHandler.bestReload();
            }
        } else {
            // The update branch works on item.getScreenID(), not on the group screen. Buttons that
            // match the item id with visual type 6 get visibility, action, name, day and time
            // limits and the price formatted by BillingUtils.convert.
            ScreenEntity screen2 = MyCache.ScreenConfigHandler.getScreenn(item.getScreenID());
            if (screen2 != null) {
                List<PexesoButton> buttons3 = screen2.getButtonList();
                List<PexesoButtonProperties> properties = new ArrayList<>();
                boolean wasModified1 = false;
                for (PexesoButton button1 : buttons3) {
                    try {
                        if(button1.getStyle().getDescribingPropertyId() == item.getId() && button1.getStyle().getButtonVisualType() == 6) {
                            if(item.isPriceOnDemand()){
                                button1.getStyle().setRelativeText("");
                            }
                            button1.getStyle().setVisible(item.isActive());
                            button1.getStyle().setDescription("");
                            button1.getStyle().setmOnlyInDays(item.ismOnlyInDays());
                            button1.getStyle().setmDny(item.getmDny());
                            button1.getStyle().setmTimeFrom(item.getmTimeFrom());
                            button1.getStyle().setmTimeTo(item.getmTimeTo());
                            button1.getStyle().setButtonVisualType(6);
                            button1.getStyle().setAction(action);
                            button1.getStyle().setRelativeText(BillingUtils.convert(item.getPrice()));
                            button1.getStyle().setText(item.getNameOnScreen());
                            button1.getStyle().setDescribingPropertyId(item.getId());
                            item.setButtonPropertiesId(button1.getId());
                            wasModified1 = true;
                        }
                    }catch (Exception e){

                    }
                    // The add sits outside the try, so every button's style, matched or not, goes
                    // into the list handed to updateScreenn.
                    properties.add(button1.getStyle());
                }

                // Without a match the properties are looked for by bill id with type 6, then by
                // the item's button properties id, then by screen name with type 6, taking the
                // last match; only after that is a new item button made.
                if (!wasModified1){
                    PexesoButtonProperties buttonProperties = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(item.getId(), 6);
                    if(buttonProperties != null){
                        properties.add(buttonProperties);
                    }else{
                        buttonProperties = AppStorage.ScreenConfigHandler.getButtonProperties(item.getButtonPropertiesId());
                        if (buttonProperties != null) {
                            properties.add(buttonProperties);
                            AppStorage.ScreenConfigHandler.updateButtonProperties(buttonProperties);
                        } else {
                            List<PexesoButtonProperties> dbButtonProperties = AppStorage.ScreenConfigHandler.getButtonPropertiByName(item.getNameOnScreen(), 6);
                            try {
                                buttonProperties = dbButtonProperties.get(dbButtonProperties.size() - 1);
                            } catch (Exception e) {
                                // The new button's size is random, small or normal, but a name on
                                // the bill longer than 12 characters always gets normal size. Its
                                // colour is a random shade of the group's colour, or any random
                                // colour when the group or its colour cannot be read.
                                Random random = new Random();
                                boolean smallButton = random.nextBoolean();
                                boolean exceeding = item.getNameOnBill().length() > 12;
                                if (exceeding)
                                    smallButton = false;

                                ColorPalette itemColor = null;
                                try {
                                    itemColor = ColorPalette.getRandomItemColor(item.getGroup().getColor());
                                } catch (Exception e1) {
                                    itemColor = ColorPalette.randomColor();
                                }
                                PexesoButton button = PexesoButtonFactory.newItemButton(App.getContext(), itemColor, -1, Coordinator.AUTO_COORDS, smallButton ? PexesoButton.getButtonSizeSmall() : PexesoButton.getButtonSizeNormal(), item);
                                button.getStyle().setDescribingPropertyId(item.getId());

                                item.setButtonPropertiesId(button.getStyle().getButtonPropertiesId());
                                AppCache.PriceListItemHandler.update(item, syncToCloudDB);

                                AppStorage.ScreenConfigHandler.createButtonProperties(button.getStyle());
                                buttonProperties = button.getStyle();
                            }
                            if (buttonProperties != null) {
                                properties.add(buttonProperties);
                                AppStorage.ScreenConfigHandler.updateButtonProperties(buttonProperties);
                            }
                        }
                    }
                }

                // The list goes to updateScreenn. The item is then saved and cached once more
                // whether or not the screen was found, followed by bestReload2.
                MyCache.ScreenConfigHandler.updateScreenn(item.getScreenID(), properties);
            }
            AppStorage.PriceListItemHandler.createOrUpdate(item, syncToCloudDB);
            AppCache.PriceListItemHandler.update(item, syncToCloudDB);
            MyCache.ScreenConfigHandler.bestReload2();
        }
    }

    /**
     * On a new thread, spreads the receipt's getTransfare value over its items and updates the
     * prices and amount of each linked storage item.
     */
    private static void finnishReceipt(final Receipt receipt) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ReceiptItem> items = AppStorage.ReceiptItemHandler.getByReceiptId(receipt.getId());
                if (items != null) {
                    // The total piece count is the sum of the item amounts: amounts 2 and 4 give
                    // 6.
                    BigDecimal numberOfItems = BigDecimal.ZERO;
                    for(ReceiptItem rItem : items){
                        numberOfItems = numberOfItems.add(rItem.getAmount());
                    }

                    BigDecimal additionPerPiece = BigDecimal.ZERO;
                    try{
                        // BigDecimal.divide without a scale throws when the quotient does not
                        // terminate or the divisor is zero, and the catch keeps the addition at
                        // zero. So 30 over 6 adds 5 per piece, while 10 over 3, a null value or
                        // zero pieces add nothing.
                        additionPerPiece = receipt.getTransfare().divide(numberOfItems);
                    }catch (Exception e){
                    }

                    for (ReceiptItem item : items) {
                        StorageItem sItem = AppStorage.StorageItemsHandler.getById(item.getIdItem());
                        // The item is saved with the raised price before the storage item's
                        // receipt history is read below.
                        item.setPricePerPiece(item.getPricePerPiece().add(additionPerPiece));
                        AppStorage.ReceiptItemHandler.createOrUpdate(item);
                        List<ReceiptItem> receiptItems = AppStorage.ReceiptItemHandler.getByStorageItemId(item.getIdItem());
                        // When the storage item has no receipt items on record, both its last and
                        // its average price become this item's price per piece.
                        if (receiptItems == null || receiptItems.isEmpty()) {
                            if (sItem != null) {
                                sItem.setLastPrice(item.getPricePerPiece());
                                sItem.setAvaragePrice(item.getPricePerPiece());
                                AppStorage.StorageItemsHandler.createOrUpdate(sItem);
                            }
                        } else {
                            if (sItem != null) {
                                sItem.setLastPrice(item.getPricePerPiece());

                                BigDecimal amount = BigDecimal.ZERO;
                                BigDecimal value = BigDecimal.ZERO;
                                // Otherwise amount is the sum of amount times amountPerPiece over
                                // all receipt items of the storage item, and value multiplies each
                                // of those terms by the price per piece. Items 2 x 6 at 10 and 1 x
                                // 12 at 13 give amount 24 and value 276, so the average is 11.50,
                                // rounded to two places half up; a zero amount throws and the old
                                // average stays.
                                for (ReceiptItem pureItem : receiptItems) {
                                    amount = amount.add(pureItem.getAmount().multiply(pureItem.getAmountPerPiece()));
                                    value = value.add(pureItem.getAmount().multiply(pureItem.getAmountPerPiece()).multiply(pureItem.getPricePerPiece()));
                                }
                                BigDecimal avaragePrice = BigDecimal.ZERO;
                                try{
                                    avaragePrice = value.divide(amount, 2, RoundingMode.HALF_UP);
                                    sItem.setAvaragePrice(avaragePrice);
                                }catch (Exception e){
                                }

                                // The storage amount is set to the summed receipt quantity,
                                // replacing the previous stock figure.
                                sItem.setAmount(amount);
                                AppStorage.StorageItemsHandler.createOrUpdate(sItem);
                            }
                        }

                    }
                }
            }
        }).start();
    }
}
