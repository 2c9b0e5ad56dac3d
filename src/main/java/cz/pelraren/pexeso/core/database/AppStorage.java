/*
 * Puts the app's ORMLite database behind static calls. Every nested handler goes through a few
 * private helpers: list, one, last and byId for reads, and save, create, update, delete and clear
 * for writes. Some writes are then mirrored into the till's Firestore document by cloud(). Reads
 * turn any exception into an empty list or null, and writes only log a failure. Rows written by
 * save or create get the running app type and their onSave hook first. Synced rows carry a
 * 20-character random firebase id that names their document. Time ranges are cut at local midnight
 * or at the start of a month.
 */
package cz.pelraren.pexeso.core.database;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.firestore.DocumentReference;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.backup.ExportedEntities;
import cz.pelraren.pexeso.core.backup.ImportFile;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.client.qerko.model.QerkoBillItem;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.CustomersResponse;
import cz.pelraren.pexeso.core.database.config.DatabaseHelper;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBill;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBillItems;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorMacro;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalcutalorGroup;
import cz.pelraren.pexeso.core.database.entity.Customers.Item;
import cz.pelraren.pexeso.core.database.entity.Customers.ProgressDiscount;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_adresa;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_karta;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_telefon;
import cz.pelraren.pexeso.core.database.entity.CyberDog.CDCom;
import cz.pelraren.pexeso.core.database.entity.DBTable;
import cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder;
import cz.pelraren.pexeso.core.database.entity.FireWaiter.ComunicationMessageEntity;
import cz.pelraren.pexeso.core.database.entity.JAC.GeneralJACEntity;
import cz.pelraren.pexeso.core.database.entity.JAC.JACCounterBuffer;
import cz.pelraren.pexeso.core.database.entity.JAC.MessageEntity;
import cz.pelraren.pexeso.core.database.entity.JAC.PostOrderJacEntity;
import cz.pelraren.pexeso.core.database.entity.QerkoRecord;
import cz.pelraren.pexeso.core.database.entity.Stats.BillItemOlD;
import cz.pelraren.pexeso.core.database.entity.Stats.BillPrinted;
import cz.pelraren.pexeso.core.database.entity.Stats.GroupTurnover;
import cz.pelraren.pexeso.core.database.entity.Stats.OtherCurrencyHistory;
import cz.pelraren.pexeso.core.database.entity.Stats.Stats;
import cz.pelraren.pexeso.core.database.entity.Terminals.mPOS;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.Menu;
import cz.pelraren.pexeso.core.database.entity.bill.Note;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.bill.Reservation;
import cz.pelraren.pexeso.core.database.entity.bill.Section;
import cz.pelraren.pexeso.core.database.entity.bill.Transaction;
import cz.pelraren.pexeso.core.database.entity.storage.Depreciation;
import cz.pelraren.pexeso.core.database.entity.storage.DepreciationItem;
import cz.pelraren.pexeso.core.database.entity.storage.History;
import cz.pelraren.pexeso.core.database.entity.storage.Inventura;
import cz.pelraren.pexeso.core.database.entity.storage.InventuraItem;
import cz.pelraren.pexeso.core.database.entity.storage.Receipt;
import cz.pelraren.pexeso.core.database.entity.storage.ReceiptItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageComposition;
import cz.pelraren.pexeso.core.database.entity.storage.StorageCompositionOld;
import cz.pelraren.pexeso.core.database.entity.storage.StorageGroup;
import cz.pelraren.pexeso.core.database.entity.storage.StorageItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageMix;
import cz.pelraren.pexeso.core.database.entity.storage.StorageMixOld;
import cz.pelraren.pexeso.core.database.entity.storage.Supplier;
import cz.pelraren.pexeso.core.database.entity.storage.Unit;
import cz.pelraren.pexeso.core.database.entity.style.PexesoScreenConfig;
import cz.pelraren.pexeso.core.database.entity.trigema.OrderEntity;
import cz.pelraren.pexeso.core.database.entity.trigema.OrderItemEntity;
import cz.pelraren.pexeso.core.database.entity.trigema.VydejEntity;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.database.entity.user.WorkShift;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.thread.InitDb;
import cz.pelraren.pexeso.core.utils.FirestoreUtils;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.billing.StorageEntity;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.fragment.settings.BackupPreferenceFragment;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;
import cz.pelraren.shared.repo.vat.VatManager;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The one way into the local database: a lazily opened DatabaseHelper and one static handler per
 * table group. Reads return empty lists (or null for single rows) on a database error, which is
 * only logged; writes log and carry on.
 */
public class AppStorage {

    /**
     * Shared by all handlers and threads. It is only replaced inside the class-synchronized get(),
     * makeUpgradeDb() and reset().
     */
    private static DatabaseHelper sHelper;

    /**
     * Builds the helper from the application context on first use. After reset() or
     * makeUpgradeDb() the next call builds a new one, which opens the database file again.
     */
    public static synchronized DatabaseHelper get() {
        if (sHelper == null) {
            sHelper = new DatabaseHelper(App.getContext());
        }
        return sHelper;
    }

    // --- generic helpers ---

    private interface Q<T> {
        /**
         * Lets a caller shape the query that list() creates by adding where clauses, ordering or a
         * limit. A SQLException thrown here makes list() log it and return an empty list.
         */
        void on(QueryBuilder<T, Integer> qb) throws SQLException;
    }

    /**
     * Always asks the current helper, so a helper rebuilt after reset() is picked up by the next
     * query.
     */
    private static <T> Dao<T, Integer> dao(Class<T> c) throws SQLException {
        return get().getDao(c);
    }

    /**
     * With a null shaper the whole table is read. Any exception, from building or running the
     * query, is logged and becomes an empty list, so a database error looks the same as no
     * matching rows.
     */
    private static <T> List<T> list(Class<T> c, Q<T> q) {
        try {
            QueryBuilder<T, Integer> qb = dao(c).queryBuilder();
            if (q != null) q.on(qb);
            return qb.query();
        } catch (Exception e) {
            Logger.logE(e);
            return new ArrayList<>();
        }
    }

    /**
     * Runs the full query and keeps the first row. Without an orderBy in the shaper, which row
     * comes first is up to the database; no rows gives null.
     */
    private static <T> T one(Class<T> c, Q<T> q) {
        List<T> l = list(c, q);
        return l.isEmpty() ? null : l.get(0);
    }

    private static <T> T last(Class<T> c, String idColumn, Q<T> q) {
        // The caller's conditions go on first, then a descending order on the id column and a
        // limit of one. For example, matching ids 3, 7 and 5 give the row with 7.
        return one(c, qb -> { if (q != null) q.on(qb); qb.orderBy(idColumn, false).limit(1L); });
    }

    /**
     * Primary-key lookup. A missing row and a database error both come back as null.
     */
    private static <T> T byId(Class<T> c, int id) {
        try {
            return dao(c).queryForId(id);
        } catch (Exception e) {
            Logger.logE(e);
            return null;
        }
    }

    /**
     * A row written without an app type belongs to the running one (VAT has none and refuses).
     */
    private static void appType(Object t) {
        try {
            // Only a null type is filled, so a row that already carries another app type keeps it.
            // Entities whose setter throws IllegalStateException are written as they are.
            if (t instanceof DBTable && ((DBTable) t).getAppType() == null) ((DBTable) t).setAppType(PrefUtils.getAppType());
        } catch (IllegalStateException ignored) {
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T save(T t) {
        // Null in, null out, with no database call.
        if (t == null) return null;
        try {
            // The app type and the onSave hook are applied before the write, so both land in the
            // stored row. createOrUpdate inserts when the id is not found and updates otherwise. A
            // failure is only logged, and the same object is returned either way.
            appType(t);
            if (t instanceof OrmLiteWorkaround) ((OrmLiteWorkaround) t).onSave();
            ((Dao<T, Integer>) dao(t.getClass())).createOrUpdate(t);
        } catch (Exception e) {
            Logger.logE(e);
        }
        return t;
    }

    private static <T> void saveAll(Collection<T> l) {
        // Each row is saved on its own, so one failing row does not stop the others; a null
        // collection does nothing.
        if (l != null) for (T t : l) save(t);
    }

    @SuppressWarnings("unchecked")
    private static <T> T create(T t) {
        if (t == null) return null;
        try {
            // Same preparation as save, but always an insert. A row whose id already exists fails,
            // and the failure is only logged.
            appType(t);
            if (t instanceof OrmLiteWorkaround) ((OrmLiteWorkaround) t).onSave();
            ((Dao<T, Integer>) dao(t.getClass())).create(t);
        } catch (Exception e) {
            Logger.logE(e);
        }
        return t;
    }

    @SuppressWarnings("unchecked")
    private static <T> void update(T t) {
        // Unlike save and create, no app type is filled and no onSave hook runs; the row is
        // matched by its id.
        if (t == null) return;
        try {
            ((Dao<T, Integer>) dao(t.getClass())).update(t);
        } catch (Exception e) {
            Logger.logE(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void delete(T t) {
        // Deletes by the object's id. A null is ignored and a failure is only logged.
        if (t == null) return;
        try {
            ((Dao<T, Integer>) dao(t.getClass())).delete(t);
        } catch (Exception e) {
            Logger.logE(e);
        }
    }

    private static <T> void deleteAll(Collection<T> l) {
        // Row by row, so a failed delete is logged and the loop goes on.
        if (l != null) for (T t : l) delete(t);
    }

    private static void clear(Class<?> c) {
        try {
            // Empties the whole table in one statement and keeps its schema.
            TableUtils.clearTable(get().getConnectionSource(), c);
        } catch (Exception e) {
            Logger.logE(e);
        }
    }

    /**
     * Mirrors a synced row into the till's Firestore document when Firestore is on (the listeners
     * of FireStoreHandler read it back on the other devices); item rows go under their parent's
     * document: path = collection[, parent id, sub-collection].
     */
    private static void cloud(FirestoreUtils.FIRESTORE_DATA_CLASS kind, String firebaseId, java.util.function.Supplier<Map<String, Object>> doc, String... path) {
        // Nothing is mirrored when Firestore is off, in the BASIC app type, or when the row has no
        // firebase id, so a document name is never empty.
        if (!PrefUtils.isFireStore() || PrefUtils.getAppType() == AppType.BASIC || firebaseId == null || firebaseId.isEmpty()) return;
        try {
            // Called before any write for this data kind. If it throws, the catch below logs the
            // exception and the row is not mirrored.
            FirestoreUtils.getInstance().canWriteFirestore(kind);
            // Every mirrored document lives under the till's own document in the pokladna
            // collection, keyed by the licence key.
            DocumentReference d = PexesoActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey());
            // Walks the path in collection/document pairs and leaves the last entry as the target
            // collection. For (group, parentId, item) the loop runs once to reach group/parentId,
            // and the row goes to item/firebaseId. A one-entry path such as (customer) skips the
            // loop.
            for (int i = 0; i + 1 < path.length; i += 2) d = d.collection(path[i]).document(path[i + 1]);
            // The map supplier is only called here, after every check has passed. set() replaces
            // the whole document with the row's map.
            d.collection(path[path.length - 1]).document(firebaseId).set(doc.get());
        } catch (Exception e) {
            Logger.logE(e);
        }
    }

    private static <T> int maxId(Class<T> c, String idColumn) {
        try {
            // MAX over the id column through raw SQL, narrowed from long to int. A database error
            // gives 0.
            return (int) dao(c).queryRawValue("SELECT MAX(`" + idColumn + "`) FROM `" + dao(c).getTableName() + "`");
        } catch (Exception e) {
            Logger.logE(e);
            return 0;
        }
    }

    /**
     * Calendar.getInstance() uses the default time zone, so the day starts at local midnight.
     */
    private static Date dayStart(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Calendar.add carries into larger fields, so adding one day to the last day of a month gives
     * the first day of the next month.
     */
    private static Date plus(Date d, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(field, amount);
        return c.getTime();
    }

    /**
     * Any time on the 17th, for example, becomes the 1st of that month at 00:00:00.000 local time.
     */
    private static Date monthStart(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(dayStart(d));
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    // --- start, maintenance, backup ---

    /**
     * Runs the first-start and every-start database preparation (InitDb) and makes sure a work
     * shift is open, because most screens read WorkShiftHandler.getLast().getId() directly.
     */
    public static void init(VatManager vatManager) {
        // The shift is created before InitDb is started, so an open shift exists before any of its
        // work begins.
        if (WorkShiftHandler.getLast() == null) {
            WorkShiftHandler.startShift();
        }
        new InitDb().execute(vatManager);
    }

    /**
     * Called once the tables are migrated: an upgraded database gets the service worker account
     * (hidden from the user lists) once.
     */
    public static void initServiceWorker() {
        // The preference makes this a one-time step. It is set after the check even when a service
        // account already existed, so the lookup is not repeated.
        if (PrefUtils.isFixServiceWorker()) return;
        if (UserHandler.getServiceAccounts().isEmpty()) {
            // One flag per permission, all set to true, so the service account gets every
            // permission.
            boolean[] all = new boolean[User.USER_PERMISSION_COUNT];
            Arrays.fill(all, true);
            create(User.UserBuilder.newBuilder().withName(App.getStr(R.string.firepos_pracovnik)).withPassword(User.DEFAULT_SERVICE_PASSWORD)
                    .withRole(User.UserRole.SERVICE).withPermission(all).withAppType(PrefUtils.getAppType()).build());
        }
        PrefUtils.setFixServiceWorker(true);
    }

    /**
     * Closes the helper, so the next get() opens the database file anew (and upgrades it when the
     * file came from an older version).
     */
    public static synchronized void makeUpgradeDb() {
        // Closing and dropping the helper forces get() to build a new one instead of reusing the
        // open connection.
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
        }
        get().getWritableDatabase();
    }

    /**
     * Drops the open helper and every cached row, so nothing read from the replaced or failed
     * database is used again.
     */
    public static synchronized void reset() {
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
        }
        AppCache.clearCache();
    }

    /**
     * Writes a parsed backup into the database: every table the backup holds is emptied and
     * refilled, then the stored preferences are put back (licence key and hardware id stay).
     */
    @SuppressWarnings("unchecked")
    public static void loadBackup(ImportFile importFile, BackupPreferenceFragment fragment) {
        // A null import changes nothing, not even the cache.
        if (importFile == null) return;
        ExportedEntities entities = importFile.getEntities();
        if (entities != null) {
            // Each List field of ExportedEntities holds one table's rows; fields of any other type
            // are skipped.
            for (Field f : ExportedEntities.class.getDeclaredFields()) {
                if (!List.class.isAssignableFrom(f.getType())) continue;
                try {
                    // The fields are not public, so reflection has to open them before reading.
                    f.setAccessible(true);
                    List<Object> rows = (List<Object>) f.get(entities);
                    // A missing or empty list leaves its table untouched, because the table class
                    // is taken from the first row.
                    if (rows == null || rows.isEmpty()) continue;
                    // The table is emptied before it is refilled, so rows not in the backup are
                    // gone. A failure anywhere in one table is logged and the next field follows.
                    clear(rows.get(0).getClass());
                    for (Object row : rows) {
                        ((Dao<Object, Integer>) dao((Class<Object>) row.getClass())).createOrUpdate(row);
                    }
                } catch (Exception e) {
                    Logger.logE(e);
                }
            }
        }
        // Preferences are only written when the backup carries a map of them.
        if (importFile.getPreferences() != null && importFile.getPreferences().getPreferences() != null) {
            // Read before the import, so the device's own licence key and hardware id can be
            // written back over whatever the backup held.
            String licence = PrefUtils.getLicenceKey();
            String hwid = PrefUtils.getFakeHwid();
            SharedPreferences.Editor ed = PrefUtils.getPrefs().edit();
            for (Map.Entry<String, ?> e : importFile.getPreferences().getPreferences().entrySet()) {
                Object v = e.getValue();
                // Only boolean, int, long, float and string values are copied; values of any other
                // type, such as string sets, are left out.
                if (v instanceof Boolean) ed.putBoolean(e.getKey(), (Boolean) v);
                else if (v instanceof Integer) ed.putInt(e.getKey(), (Integer) v);
                else if (v instanceof Long) ed.putLong(e.getKey(), (Long) v);
                else if (v instanceof Float) ed.putFloat(e.getKey(), (Float) v);
                else if (v instanceof String) ed.putString(e.getKey(), (String) v);
            }
            // commit() writes synchronously, so the licence key and hardware id set next land
            // after the imported values and replace them.
            ed.commit();
            PrefUtils.setLicenceKey(licence);
            PrefUtils.setFakeHWID(hwid);
        }
        // Cached rows were read from the old tables, so they are dropped.
        AppCache.clearCache();
    }

    /**
     * Groups the writes between start and end into one transaction on the calling thread.
     */
    public static void startBulkMode() {
        // SQLite transactions belong to the calling thread. The inTransaction check keeps a second
        // start from opening a nested transaction.
        SQLiteDatabase db = get().getWritableDatabase();
        if (!db.inTransaction()) db.beginTransactionNonExclusive();
    }

    public static void endBulkMode() {
        // Marks the open transaction successful before ending it, so every write since
        // startBulkMode is committed; with no open transaction it does nothing.
        SQLiteDatabase db = get().getWritableDatabase();
        if (db.inTransaction()) {
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Removes the closed bills, their items and the statistics older than the given time.
     */
    public static void deleteOldData(long time) {
        // Rows strictly older than the time are removed; a row stamped exactly at the time stays.
        Date before = new Date(time);
        // Each closed bill's items, paid or not, are removed before the bill itself.
        for (Bill b : list(Bill.class, qb -> qb.where().lt(Bill.DATE_CLOSED, before))) {
            deleteAll(BillItemHandler.allItemsByBill(b.getBillID()));
            delete(b);
        }
        // Archived items are filtered on the same closed-date column name as bills.
        deleteAll(list(BillItemOlD.class, qb -> qb.where().lt(Bill.DATE_CLOSED, before)));
        // Statistics, money transactions and calculator bills each use their own time column.
        deleteAll(list(Stats.class, qb -> qb.where().lt("time", before)));
        deleteAll(list(Transaction.class, qb -> qb.where().lt(Transaction.TIME, before)));
        deleteAll(list(CalculatorBill.class, qb -> qb.where().lt("mDateCreated", before)));
    }

    /**
     * Removes the demo price list items (and their buttons and storage mixes).
     */
    public static void deleteDemoData(Activity activity, boolean keepButtons) {
        // Only rows flagged as demo are touched. keepButtons is inverted because
        // PriceListItemHandler.delete takes whether to remove the button.
        for (PriceListItem item : list(PriceListItem.class, qb -> qb.where().eq(PriceListItem.DEMO, true))) {
            PriceListItemHandler.delete(item, !keepButtons);
        }
        // Drops cached rows so the removed items are not shown again.
        AppCache.clearCache();
    }

    /**
     * Demo price list on install: the gastro test menu, or the shop groups; demo items are
     * flagged so that deleteDemoData removes them again.
     */
    public static void createDemoDb() {
        if (PrefUtils.getAppType() == AppType.GASTRO) {
            // After the test menu is built, every price list item in the table, of any app type,
            // is flagged as demo, since getALL has no filter.
            Service.makeDBTestGastronom();
            for (PriceListItem p : PriceListItemHandler.getALL()) {
                p.setDemo(true);
                update(p);
            }
        } else if (GroupHandler.getAllGroupsThisAppType().isEmpty()) {
            for (int name : new int[]{R.string.shop_group_shirts, R.string.shop_group_tees, R.string.shop_group_pants,
                    R.string.shop_group_dresses, R.string.shop_group_coats, R.string.shop_group_boots, R.string.shop_group_accessories}) {
                GroupHandler.create(new Group(App.getStr(name), -1, PrefUtils.getAppType()));
            }
        }
    }

    /**
     * Puts the bill names on the gastro test menu.
     */
    public static void initializeWithData() {
        if (PrefUtils.getAppType() == AppType.GASTRO) {
            Service.updateDBGastornom();
        }
    }

    /**
     * First storage start: a storage group for every price list group and a storage item for
     * every price list item, mixed one to one.
     */
    public static void initStorage() {
        // Runs over this app type's non-deleted price list items. An item that already has a mix
        // line is skipped, so running again adds nothing for it.
        for (PriceListItem pli : PriceListItemHandler.getAll()) {
            if (!StorageMixHandler.getByPLIid(pli.getId()).isEmpty()) continue;
            Group g = GroupHandler.getGroup(pli.getGroupID());
            // Items with no group, or whose group row is missing, go to the out-of-groups storage
            // group.
            String groupName = g == null ? App.getStr(R.string.out_of_groups) : g.getName();
            // Storage groups are matched by name, so two price list groups with the same name
            // share one storage group.
            StorageGroup group = StorageGroupsHandler.getByName(groupName);
            if (group == null) {
                group = new StorageGroup();
                group.setName(groupName);
                // The save fills in the generated id that the new storage item below points to.
                StorageGroupsHandler.createOrUpdate(group);
            }
            StorageItem si = new StorageItem();
            si.setName(pli.getNameOnScreen());
            si.setEan(pli.getEAN());
            si.setPlu(pli.getPlu());
            si.setIdVat(pli.getVatID());
            si.setIdStorageGroup(group.getId());
            // A new storage item starts with zero stock, zero minimum and zero prices.
            si.setAmount(BigDecimal.ZERO);
            si.setMinAmount(BigDecimal.ZERO);
            si.setLastPrice(BigDecimal.ZERO);
            si.setAvaragePrice(BigDecimal.ZERO);
            StorageItemsHandler.createOrUpdate(si);
            StorageMix mix = new StorageMix();
            mix.setIdItem(pli.getId());
            mix.setIdStorageItem(si.getId());
            // One unit of the storage item is used for each sold price list item.
            mix.setAmount(BigDecimal.ONE);
            mix.setCurrentName(si.getName());
            mix.setCreated(new Date());
            StorageMixHandler.createOrUpdate(mix);
        }
    }

    /**
     * The group the best sellers are shown in, made once.
     */
    public static void makeBestSellerGroups() {
        // The check uses the best-seller flag column, not the name, so a renamed group still
        // counts.
        if (!list(Group.class, qb -> qb.where().eq("mBestSellerGroup", true)).isEmpty()) return;
        GroupHandler.create(new Group(App.getStr(R.string.best_sellers), -1, PrefUtils.getAppType(), true));
    }

    /**
     * Calculator (BASIC) start for VAT payers: one key per VAT rate in a main group.
     */
    public static void initBasicDB() {
        // Runs only on an empty calculator: any non-deleted macro stops it.
        if (!CalculatorMacroHandler.getAll().isEmpty()) return;
        CalcutalorGroup g = new CalcutalorGroup();
        g.setName(App.getStr(R.string.group_main));
        g.setActive(true);
        g.setRandomColor();
        CalculatorGroupHandler.createOrUpdate(g);
        // One active macro per stored VAT row, zero rates included, each with an optional price
        // and a zero total.
        for (VAT vat : VATHandler.getAll()) {
            CalculatorMacro m = new CalculatorMacro();
            m.setItem(vat.getName());
            m.setIdVat(vat.getId());
            m.setIdGroup(g.getId());
            m.setActive(true);
            m.setOptionalPrice(true);
            m.setTotal(BigDecimal.ZERO);
            m.setRandomColor();
            CalculatorMacroHandler.createOrUpdate(m, true);
        }
    }

    /**
     * Calculator macros and items whose VAT no longer exists get the first VAT.
     */
    public static void fixZeroVatItemsForCalculator() {
        // The first VAT row the database returns, with no ordering. When there is no VAT at all,
        // the macros are left as they are.
        VAT first = one(VAT.class, null);
        if (first == null) return;
        for (CalculatorMacro m : CalculatorMacroHandler.getAll()) {
            // Both id 0 and the ids of removed VAT rows are replaced.
            if (m.getIdVat() == 0 || VATHandler.getVAT(m.getIdVat()) == null) {
                m.setIdVat(first.getId());
                update(m);
            }
        }
    }

    public static void dropCalBills() {
        // Calculator bills and their items are emptied together.
        clear(CalculatorBill.class);
        clear(CalculatorBillItems.class);
    }

    public static void dropCalPLI() {
        clear(CalculatorMacro.class);
        clear(CalcutalorGroup.class);
    }

    public static void deleteStorage() {
        // Empties all fifteen storage tables, including history, suppliers and units, before the
        // preference below is set.
        for (Class<?> c : new Class<?>[]{StorageItem.class, StorageGroup.class, StorageMix.class, StorageMixOld.class,
                StorageComposition.class, StorageCompositionOld.class, Receipt.class, ReceiptItem.class, Inventura.class,
                InventuraItem.class, Depreciation.class, DepreciationItem.class, History.class, Supplier.class, Unit.class}) {
            clear(c);
        }
        PrefUtils.setInitStorageDb(true);
    }

    // --- ids shared with the cloud (cloud ids start at 0, local ones at 1) ---

    public static int getAppId(int externalId) {
        // Example: cloud id 0 is local id 1, and getExternalId(1) gives 0 back.
        return externalId + 1;
    }

    public static int getExternalId(int appId) {
        return appId - 1;
    }

    /**
     * 62 characters, so each drawn character is one of 62 values and a 20-character id has 62^20
     * possible values.
     */
    private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    /**
     * One shared generator for every random id in this class.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String randomString(int len) {
        StringBuilder sb = new StringBuilder(len);
        // Each character is drawn independently; a length of 0 gives an empty string.
        for (int i = 0; i < len; i++) sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        return sb.toString();
    }

    // --- storage buffer (unsent storage moves) ---

    public static void addStorageBuffer(StorageEntity entity) throws SQLException {
        get().addStorageEntity(entity);
    }

    /**
     * Unlike the other reads, database errors here reach the caller as SQLException.
     */
    public static List<StorageEntity> getStorageBuffer() throws SQLException {
        return get().getmStorageEntity().queryForAll();
    }

    public static void deleteStorageBuffer(StorageEntity entity) throws SQLException {
        get().deleteStorageEntity(entity);
    }

    // --- customers ---

    public static long countZakaznik() {
        try {
            // A database error also returns 0, the same as an empty table.
            return dao(Zakaznik.class).countOf();
        } catch (Exception e) {
            Logger.logE(e);
            return 0;
        }
    }

    public static Zakaznik getZakaznik(int id) {
        return byId(Zakaznik.class, id);
    }

    public static Zakaznik getZakaznikByFirebaseId(String firebaseId) {
        // The first customer with this cloud id, or null.
        return one(Zakaznik.class, qb -> qb.where().eq("firebaseId", firebaseId));
    }

    public static List<Zakaznik> getZakaznikList() {
        return list(Zakaznik.class, null);
    }

    /**
     * Customers whose first name, surname or "first surname" contains the text.
     */
    public static List<Zakaznik> getZakaznikList(String param) {
        // A null search becomes empty, and an empty text is contained in every name, so all
        // customers are returned.
        String p = param == null ? "" : param.trim().toLowerCase();
        List<Zakaznik> result = new ArrayList<>();
        // Reads the whole table and filters it in memory.
        for (Zakaznik z : getZakaznikList()) {
            // A missing name part becomes empty. For example, first name "Abc" with no surname
            // gives "abc ", which the search "ab" matches.
            String name = ((z.getJmeno() == null ? "" : z.getJmeno()) + " " + (z.getPrijmeni() == null ? "" : z.getPrijmeni())).toLowerCase();
            if (name.contains(p)) result.add(z);
        }
        return result;
    }

    private static void firebaseId(Zakaznik z) {
        // An existing id is kept, so the customer keeps pointing to the same Firestore document.
        if (z.getFirebaseId() == null || z.getFirebaseId().isEmpty()) z.setFirebaseId(randomString(20));
    }

    public static Zakaznik createZakaznik(Zakaznik z) {
        // Gets a cloud id but is not mirrored; only createOrUpdateZakaznik and updateZakaznik
        // write to Firestore.
        firebaseId(z);
        return create(z);
    }

    public static void createOrUpdateZakaznik(Zakaznik z) {
        firebaseId(z);
        save(z);
        // Mirrored into the customer collection under the till's document.
        cloud(FirestoreUtils.FIRESTORE_DATA_CLASS.Customer, z.getFirebaseId(), z::getHashFB, "customer");
    }

    /**
     * The stored customer, or null when the write failed.
     */
    public static Zakaznik updateZakaznik(Zakaznik z) {
        firebaseId(z);
        // Calls the DAO directly, so a failed update returns null instead of the object. No app
        // type or onSave hook is applied, and the row is mirrored only after a successful update.
        try {
            dao(Zakaznik.class).update(z);
            cloud(FirestoreUtils.FIRESTORE_DATA_CLASS.Customer, z.getFirebaseId(), z::getHashFB, "customer");
            return z;
        } catch (Exception e) {
            Logger.logE(e);
            return null;
        }
    }

    /**
     * Removes the customer with its addresses, phones, cards and items.
     */
    public static void deleteZakaznik(Zakaznik z) {
        // The addresses, phones, cards and items are removed first, matched by this customer's id.
        deleteAll(getZakaznikAdressList(z.getId()));
        deleteAll(getZakaznikTelefonList(z.getId()));
        deleteAll(getZakaznikCardList(z.getId()));
        deleteAll(getZakaznikItemList(z.getId()));
        delete(z);
    }

    public static void updateZakaznikWithoutCloud(Zakaznik z) {
        // Plain update with no Firestore write.
        update(z);
    }

    /**
     * Stores the customers the cloud sent: known ones (by cloud id) get their names refreshed,
     * unknown ones are created.
     */
    public static void createZakaznikFromAPIcall(List<CustomersResponse> customers) {
        // A null list changes nothing.
        if (customers == null) return;
        for (CustomersResponse c : customers) {
            // Known customers are found by the cloud id column. A new one gets that id set before
            // it is saved.
            Zakaznik z = one(Zakaznik.class, qb -> qb.where().eq("id_cp", c.getId()));
            if (z == null) {
                z = new Zakaznik();
                z.setIdcp(c.getId());
            }
            z.setJmeno(c.getJmeno());
            z.setPrijmeni(c.getPrijmeni());
            z.setEmail(c.getEmail());
            // Goes through createOrUpdateZakaznik, so each stored customer is also mirrored to
            // Firestore when that is on.
            createOrUpdateZakaznik(z);
        }
    }

    /**
     * The walk-in customer with id 1 that customer screens fall back to.
     */
    public static void loadDefaultDB() {
        // A stored customer 1 means there is nothing to do.
        if (getZakaznik(1) != null) return;
        Zakaznik z = new Zakaznik();
        // The fixed id is set before saving, and save's createOrUpdate inserts the row under that
        // id.
        z.setId(1);
        z.setJmeno(App.getStr(R.string.customer));
        z.setPrijmeni("");
        firebaseId(z);
        save(z);
    }

    public static List<Zakaznik_adresa> getZakaznikAdressList(int zakaznikId) {
        // Every address row whose customer column holds this id.
        return list(Zakaznik_adresa.class, qb -> qb.where().eq(Zakaznik_adresa.ZAKAZNIKID, zakaznikId));
    }

    public static void createZakaznikAdresa(Zakaznik_adresa a) {
        create(a);
    }

    public static void updateZakaznikAdresa(Zakaznik_adresa a) {
        update(a);
    }

    public static void createOrUpdateZakaznikAdress(Zakaznik_adresa a) {
        save(a);
    }

    public static void createOrUpdateZakaznikAdress(List<Zakaznik_adresa> l) {
        saveAll(l);
    }

    public static void deleteZakaznikAdresa(Zakaznik_adresa a) {
        delete(a);
    }

    public static List<Zakaznik_telefon> getZakaznikTelefonList(int zakaznikId) {
        return list(Zakaznik_telefon.class, qb -> qb.where().eq(Zakaznik_telefon.ZAKAZNIKID, zakaznikId));
    }

    public static Zakaznik_telefon getZakaznikTelefonByPhoneFirst(String phone) {
        // LIKE with a leading wildcard matches stored numbers that end with the given text, so a
        // number saved with a prefix is still found by its last digits. Only the first match is
        // returned.
        return one(Zakaznik_telefon.class, qb -> qb.where().like(Zakaznik_telefon.TELEFON, "%" + phone));
    }

    public static void createZakaznikTelefon(Zakaznik_telefon t) {
        create(t);
    }

    public static void updateZakaznikTelefon(Zakaznik_telefon t) {
        update(t);
    }

    public static void createOrUpdateZakaznikTelefon(Zakaznik_telefon t) {
        save(t);
    }

    public static void createOrUpdateZakaznikTelefon(List<Zakaznik_telefon> l) {
        saveAll(l);
    }

    public static void deleteZakaznikTelefon(Zakaznik_telefon t) {
        delete(t);
    }

    public static List<Zakaznik_karta> getZakaznikCardList(int zakaznikId) {
        return list(Zakaznik_karta.class, qb -> qb.where().eq("zakaznik_id", zakaznikId));
    }

    /**
     * Cards with this card number (text or numeric).
     */
    public static List<Zakaznik_karta> getZakaznikCard(String cardNumber) {
        return list(Zakaznik_karta.class, qb -> {
            // The text column is always compared.
            Where<Zakaznik_karta, Integer> w = qb.where().eq("cardNumber", cardNumber);
            try {
                // Text that parses as an integer is also compared with the numeric column. Leading
                // zeros are lost, so "00123" matches 123. Text that does not parse adds no
                // condition.
                int number = Integer.parseInt(cardNumber.trim());
                w.or().eq("cislo_karty", number);
            } catch (NumberFormatException ignored) {
            }
        });
    }

    public static void createZakaznikKarta(Zakaznik_karta k) {
        create(k);
    }

    public static void updateZakaznikKarta(Zakaznik_karta k) {
        update(k);
    }

    public static void createOrUpdateZakaznikCards(Zakaznik_karta k) {
        save(k);
    }

    public static void createOrUpdateZakaznikCards(List<Zakaznik_karta> l) {
        saveAll(l);
    }

    public static void deleteZakaznikKarta(Zakaznik_karta k) {
        delete(k);
    }

    public static List<Item> getZakaznikItemList(int zakaznikId) {
        return list(Item.class, qb -> qb.where().eq(Item.ZAKAZNIK_ID, zakaznikId));
    }

    /**
     * The customer's items saved at the given time (the last visit).
     */
    public static List<Item> getZakaznikItemList(int zakaznikId, String date) {
        // The date column is compared by equality, so the value must match the stored text
        // exactly.
        return list(Item.class, qb -> qb.where().eq(Item.ZAKAZNIK_ID, zakaznikId).and().eq("date", date));
    }

    public static void createOrUpdateItem(Item item) {
        save(item);
    }

    public static void deleteAllItem() {
        clear(Item.class);
    }

    public static List<ProgressDiscount> getProgressDiscountList() {
        // Ordered by the lower bound, smallest first.
        return list(ProgressDiscount.class, qb -> qb.orderBy("from", true));
    }

    public static void createOrUpdateProgressDiscount(ProgressDiscount p) {
        save(p);
    }

    public static void deleteProgressDiscount(ProgressDiscount p) {
        delete(p);
    }

    // --- handlers ---

    public static final class Analysis {
        /**
         * Paid items closed in [from, to), where from is included and to is not. Cancelled items
         * are left out unless asked for, and a null or ALL payment method adds no filter. The
         * result is ordered by close time, oldest first.
         */
        private static List<BillItem> paid(Date from, Date to, BillItem.PaymentMethod pm, boolean cancelled) {
            return list(BillItem.class, qb -> {
                Where<BillItem, Integer> w = qb.where().eq(BillItem.PAID, true).and().ge(Bill.DATE_CLOSED, from).and().lt(Bill.DATE_CLOSED, to);
                if (!cancelled) w.and().eq(BillItem.CANCELLED, false);
                if (pm != null && pm != BillItem.PaymentMethod.ALL) w.and().eq(BillItem.PAYMENT_METHOD, pm);
                qb.orderBy(Bill.DATE_CLOSED, true);
            });
        }

        private static BigDecimal sum(List<BillItem> items) {
            // An empty list gives zero without calling the billing sum.
            return items.isEmpty() ? BigDecimal.ZERO : BillingUtils.totalBillItemSum(items);
        }

        public static List<Date> getActiveDaysInRange(Date from, Date to, boolean cancelled) {
            List<Date> days = new ArrayList<>();
            // The range runs from the start of from's day to the start of the day after to, so the
            // whole last day counts.
            for (BillItem i : paid(dayStart(from), plus(dayStart(to), Calendar.DAY_OF_MONTH, 1), null, cancelled)) {
                Date d = dayStart(i.getmDateClosed());
                // Items come ordered by close time, so the days are collected in ascending order,
                // each only once.
                if (!days.contains(d)) days.add(d);
            }
            return days;
        }

        public static List<Date> getActiveMonths(Date from, Date to, boolean cancelled) {
            List<Date> months = new ArrayList<>();
            // Same as for days, but from the 1st of from's month to the 1st of the month after
            // to's month.
            for (BillItem i : paid(monthStart(from), plus(monthStart(to), Calendar.MONTH, 1), null, cancelled)) {
                Date d = monthStart(i.getmDateClosed());
                if (!months.contains(d)) months.add(d);
            }
            return months;
        }

        public static BigDecimal getDayTotal(Date day, BillItem.PaymentMethod pm, boolean cancelled) {
            // Example: any time on a day gives the range from that day at 00:00 up to, but not
            // including, the next day at 00:00.
            return sum(paid(dayStart(day), plus(dayStart(day), Calendar.DAY_OF_MONTH, 1), pm, cancelled));
        }

        public static BigDecimal getMonthTotal(Date month, BillItem.PaymentMethod pm, boolean cancelled) {
            // Any date in a month gives the range from the 1st of that month up to the 1st of the
            // next month.
            return sum(paid(monthStart(month), plus(monthStart(month), Calendar.MONTH, 1), pm, cancelled));
        }

        public static BigDecimal getTotalExpensesInRange(Date from, Date to, BillItem.PaymentMethod pm, boolean cancelled) {
            // Covers whole days, from the start of from's day through the end of to's day.
            return sum(paid(dayStart(from), plus(dayStart(to), Calendar.DAY_OF_MONTH, 1), pm, cancelled));
        }

        /**
         * Sum of the money transactions (deposits and withdrawals) in the time range.
         */
        public static BigDecimal getSumOfAll(Date from, Date to) {
            BigDecimal s = BigDecimal.ZERO;
            // Both ends are inclusive here, unlike the half-open ranges of the bill item totals.
            // Rows with no amount are skipped.
            for (Transaction t : list(Transaction.class, qb -> qb.where().ge(Transaction.TIME, from).and().le(Transaction.TIME, to))) {
                if (t.getAmount() != null) s = s.add(t.getAmount());
            }
            return s;
        }

        private static BigDecimal sumOf(Date from, Date to, BillItem.PaymentMethod pm, boolean cancelled, List<Integer> pliIds) {
            List<BillItem> items = new ArrayList<>();
            // Reads every paid item in the range and keeps, in memory, only those of the listed
            // price list items.
            for (BillItem i : paid(dayStart(from), plus(dayStart(to), Calendar.DAY_OF_MONTH, 1), pm, cancelled)) {
                if (pliIds.contains(i.getPriceListItemID())) items.add(i);
            }
            return sum(items);
        }
    }

    public static final class BillHandler {
        private static Where<Bill, Integer> open(QueryBuilder<Bill, Integer> qb) throws SQLException {
            // Open means not closed yet and not deleted; several lookups below add their
            // conditions to this.
            return qb.where().isNull(Bill.DATE_CLOSED).and().eq(DBTable.DELETED, false);
        }

        public static List<Bill> getALL() {
            // Every row, deleted ones included; getAll leaves deleted bills out.
            return list(Bill.class, null);
        }

        public static List<Bill> getAll() {
            return list(Bill.class, qb -> qb.where().eq(DBTable.DELETED, false));
        }

        public static List<Bill> getAllActive() {
            return list(Bill.class, qb -> open(qb));
        }

        public static Bill getBill(int id) {
            return byId(Bill.class, id);
        }

        public static Bill create(Bill bill) {
            // A missing creation date becomes now, so every bill stored here has one.
            if (bill.getDateCreated() == null) bill.setDateCreated(new Date());
            return AppStorage.create(bill);
        }

        public static Bill createOrUpdate(Bill bill) {
            if (bill.getDateCreated() == null) bill.setDateCreated(new Date());
            return save(bill);
        }

        public static void update(Bill bill) {
            AppStorage.update(bill);
        }

        /**
         * Removes the bill with its unpaid items; paid items stay for the statistics.
         */
        public static void deleteBill(Bill bill) {
            if (bill == null) return;
            // Only items that are unpaid, not cancelled and not deleted are removed with the bill.
            deleteAll(BillItemHandler.allNotPaidItemsByBill(bill.getBillID()));
            delete(bill);
        }

        public static void deleteInvisible(int billId) {
            // getBill may return null, which deleteBill ignores.
            deleteBill(getBill(billId));
        }

        public static List<Bill> allBills(int sectionId) {
            return list(Bill.class, qb -> {
                Where<Bill, Integer> w = qb.where();
                // Matches the section and not deleted, plus either permanent or still open, so
                // permanent bills stay listed after they are closed.
                w.and(w.eq(Bill.SECTION_ID, sectionId), w.eq(DBTable.DELETED, false), w.or(w.eq("mPermanent", true), w.isNull(Bill.DATE_CLOSED)));
            });
        }

        public static List<Bill> allBillByScreenId(int screenId) {
            return list(Bill.class, qb -> {
                Where<Bill, Integer> w = qb.where();
                // Same rule as allBills, keyed by screen id instead of section.
                w.and(w.eq("screenID", screenId), w.eq(DBTable.DELETED, false), w.or(w.eq("mPermanent", true), w.isNull(Bill.DATE_CLOSED)));
            });
        }

        public static List<Bill> allParkedBills() {
            // Open bills flagged as parked.
            return list(Bill.class, qb -> open(qb).and().eq(Bill.PARKED, true));
        }

        public static List<Bill> allPernamentBills() {
            return list(Bill.class, qb -> qb.where().eq("mPermanent", true).and().eq(DBTable.DELETED, false));
        }

        /**
         * Permanent bills (tables) that are paired with a JAC table.
         */
        public static List<Bill> allPernamentBillsJac() {
            // A JacID of 0 counts as not paired.
            return list(Bill.class, qb -> qb.where().eq("mPermanent", true).and().eq(DBTable.DELETED, false).and().ne("JacID", 0));
        }

        public static List<Bill> getAllBillsPaidInWorkShift(int shiftId) {
            // Closed bills of the shift; deleted bills are not filtered out.
            return list(Bill.class, qb -> qb.where().eq(Bill.WORK_SHIFT_ID, shiftId).and().isNotNull(Bill.DATE_CLOSED));
        }

        public static Bill getBillByGUID(String guid) {
            // Only open bills. getBillByGUIDAll also finds closed or deleted ones and prefers the
            // highest id.
            return one(Bill.class, qb -> open(qb).and().eq("GUID", guid));
        }

        public static Bill getBillByGUIDAll(String guid) {
            return last(Bill.class, Bill.ID, qb -> qb.where().eq("GUID", guid));
        }

        public static Bill getBillByPropertiesID(int propertiesId) {
            // The newest non-deleted bill tied to the button, whether open or closed.
            return last(Bill.class, Bill.ID, qb -> qb.where().eq(DBTable.BUTTON_PROPERTIES_ID, propertiesId).and().eq(DBTable.DELETED, false));
        }

        /**
         * By the button's id, else the open bill named as the button's text.
         */
        public static Bill getBillByPropertiesID(int propertiesId, String relativeText) {
            Bill b = getBillByPropertiesID(propertiesId);
            // The name lookup runs only when the button finds nothing and a text is given.
            return b != null || relativeText == null ? b : getByName(relativeText);
        }

        public static Bill getByName(String name) {
            return one(Bill.class, qb -> open(qb).and().eq(Bill.NAME, name));
        }

        public static Bill getByJacId(int jacId) {
            return one(Bill.class, qb -> qb.where().eq("JacID", jacId).and().eq(DBTable.DELETED, false));
        }

        public static List<Bill> getSubBills(int billId) {
            // Open bills that point to this bill as their enclosing one.
            return list(Bill.class, qb -> open(qb).and().eq("idEnclosedBill", billId));
        }

        /**
         * Locks or unlocks the sub-bills of the bill with the JAC GUID.
         */
        public static void getSubBillsUnlocked(String guid, boolean lock) {
            Bill b = getBillByGUID(guid);
            if (b == null) return;
            // Each open sub-bill is flagged and written on its own.
            for (Bill sub : getSubBills(b.getBillID())) {
                sub.setLocked(lock);
                update(sub);
            }
        }

        /**
         * The customer's open bill.
         */
        public static Bill getBillOld(int customerId) {
            // When the customer has several open bills, the one with the highest id wins.
            return last(Bill.class, Bill.ID, qb -> open(qb).and().eq("customerID", customerId));
        }

        /**
         * The open shop bill (section -12); a new one is made when there is none.
         */
        public static Bill getDefaultBill() {
            // The newest open bill in the shop section that is neither permanent nor personal.
            Bill b = last(Bill.class, Bill.ID, qb -> open(qb).and().eq(Bill.SECTION_ID, -12).and().eq("mPermanent", false).and().eq("personal", false));
            if (b == null) {
                // Creating one needs a work shift, because it takes the last shift's id.
                b = new Bill.Builder().permanent(false).workShiftID(BillingUtils.getWorkShiftLast().getId())
                        .name(App.getStr(R.string.shop)).sectionID(-12).dateCreated(new Date()).appType(PrefUtils.getAppType()).build();
                // The user id is only set when someone is logged in.
                if (PrefUtils.getLoggedUser() != null) b.setUserId(PrefUtils.getLoggedUser().getId());
                // save returns the same object, which now carries its generated id.
                b = save(b);
            }
            return b;
        }

        public static int getBillByQerkoPaymentId(String paymentId) {
            // Qerko records are name/value rows. The payment id is looked up there first, then in
            // the bill's own column; -1 means neither holds it.
            QerkoRecord r = one(QerkoRecord.class, qb -> qb.where().eq("name", "paymentId").and().eq("mvalue", paymentId));
            if (r != null) return r.getBillId();
            Bill b = one(Bill.class, qb -> qb.where().eq("qerkoPaymentId", paymentId));
            return b == null ? -1 : b.getBillID();
        }

        public static Bill getBillForQerkoByOrderId(String orderId) {
            QerkoRecord r = QerkoHandler.getRecordByOrderId(orderId);
            // The bill of the newest record for this order, or null.
            return r == null ? null : getBill(r.getBillId());
        }

        /**
         * The table a Qerko order is for: its code is the bill id, or else the table name.
         */
        public static Bill getBillForQerko2(String tableCode) {
            try {
                // A numeric code is tried as a bill id first. A non-numeric code, or an id with no
                // bill, falls through to the open bill with that name.
                Bill b = getBill(Integer.parseInt(tableCode.trim()));
                if (b != null) return b;
            } catch (NumberFormatException ignored) {
            }
            return getByName(tableCode);
        }
    }

    public static final class BillItemHandler {
        public static List<BillItem> getAllItem() {
            return list(BillItem.class, null);
        }

        public static BillItem getItem(int id) {
            return byId(BillItem.class, id);
        }

        public static List<BillItem> getItemsByStatsId(int statsId) {
            // Items whose statistics row has this id.
            return list(BillItem.class, qb -> qb.where().eq("idStats", statsId));
        }

        public static List<BillItem> allItemsByBill(int billId) {
            // Every item of the bill, including paid, cancelled and deleted ones.
            return list(BillItem.class, qb -> qb.where().eq(BillItem.BILL_ID, billId));
        }

        public static List<BillItem> allItemsByBillActive(int billId) {
            return list(BillItem.class, qb -> qb.where().eq(BillItem.BILL_ID, billId).and().eq(DBTable.DELETED, false));
        }

        public static List<BillItem> allItemsByBillActiveByPLI(int billId, int pliId) {
            return list(BillItem.class, qb -> qb.where().eq(BillItem.BILL_ID, billId).and().eq(BillItem.PRICE_LIST_ITEM_ID, pliId)
                    .and().eq(DBTable.DELETED, false).and().eq(BillItem.CANCELLED, false));
        }

        public static List<BillItem> allNotPaidItemsByBill(int billId) {
            return list(BillItem.class, qb -> qb.where().eq(BillItem.BILL_ID, billId).and().eq(BillItem.PAID, false)
                    .and().eq(BillItem.CANCELLED, false).and().eq(DBTable.DELETED, false));
        }

        public static List<BillItem> allNotPaidItemsByBillAndQerkoPayment(int billId, String paymentId) {
            return list(BillItem.class, qb -> qb.where().eq(BillItem.BILL_ID, billId).and().eq(BillItem.PAID, false)
                    .and().eq(BillItem.CANCELLED, false).and().eq(DBTable.DELETED, false).and().eq("qerkoId", paymentId));
        }

        public static List<BillItem> notNormalizedItemsByBill(int billId) {
            // Unconfirmed items on the bill that are neither paid nor deleted.
            return list(BillItem.class, qb -> qb.where().eq(BillItem.BILL_ID, billId).and().eq(BillItem.CONFIRMED, false)
                    .and().eq(BillItem.PAID, false).and().eq(DBTable.DELETED, false));
        }

        public static BillItem create(BillItem item) {
            return AppStorage.create(item);
        }

        public static BillItem createOrUpdate(BillItem item) {
            return save(item);
        }

        public static void update(BillItem item) {
            AppStorage.update(item);
        }

        public static void delete(BillItem item) {
            AppStorage.delete(item);
        }

        /**
         * Paid items of the day, optionally only of one price list item.
         */
        public static List<BillItem> getBillItemsInDay(Date day, BillItem.PaymentMethod pm, boolean cancelled, PriceListItem only) {
            List<BillItem> result = new ArrayList<>();
            // Uses the same paid-item query as Analysis over the day's half-open range, then
            // filters by price list item id in memory.
            for (BillItem i : Analysis.paid(dayStart(day), plus(dayStart(day), Calendar.DAY_OF_MONTH, 1), pm, cancelled)) {
                if (only == null || i.getPriceListItemID() == only.getId()) result.add(i);
            }
            return result;
        }

        /**
         * Paid items of the day with the items of one price list item joined into one line.
         */
        public static List<BillItem> getBillItemsInDayConnectSame(Date day, BillItem.PaymentMethod pm, boolean cancelled) {
            Map<Integer, BillItem> joined = new LinkedHashMap<>();
            for (BillItem i : getBillItemsInDay(day, pm, cancelled, null)) {
                // Keyed by price list item id in the order items first appear; later items add
                // their amount to the first one.
                BillItem first = joined.get(i.getPriceListItemID());
                if (first == null) joined.put(i.getPriceListItemID(), i);
                else first.setAmount(first.getAmount().add(i.getAmount()));
            }
            // The first item objects are changed in memory only and nothing is written back, so
            // stored amounts stay as they were. Example: amounts 2 and 3 of one item give a single
            // line with 5.
            return new ArrayList<>(joined.values());
        }

        /**
         * Marks the bill's unpaid items that the Qerko payment covers (matched by name).
         */
        public static void setQerkoPaymentId(String billId, List<QerkoBillItem> items, String paymentId) {
            List<String> names = new ArrayList<>();
            // A null list gives no names, so no item is marked.
            if (items != null) for (QerkoBillItem q : items) names.add(q.name);
            // billId must be a decimal number, because Integer.parseInt throws otherwise.
            for (BillItem i : allNotPaidItemsByBill(Integer.parseInt(billId))) {
                PriceListItem pli = PriceListItemHandler.getItem(i.getPriceListItemID());
                // Matching uses the price list item's bill name, so every unpaid item with a
                // listed name is marked, however many of them the payment lists.
                if (pli != null && names.contains(pli.getNameOnBill())) {
                    i.setQerkoPaymentId(paymentId);
                    update(i);
                }
            }
        }
    }

    public static final class BillItemOldHandler {
        public static List<BillItemOlD> getAllItem() {
            return list(BillItemOlD.class, null);
        }

        public static List<BillItemOlD> getBillItemsByStatsId(int statsId) {
            // Archived items whose statistics row has this id.
            return list(BillItemOlD.class, qb -> qb.where().eq("idStats", statsId));
        }

        public static void delete(BillItemOlD item) {
            AppStorage.delete(item);
        }

        /**
         * Moves paid items that already have their statistics record into the archive table.
         * Without allShifts, the items of the open shift stay where they are.
         */
        public static synchronized void moveStats(boolean allShifts) {
            WorkShift current = WorkShiftHandler.getLast();
            // Only paid items whose statistics id is above 0 are moved.
            List<BillItem> items = list(BillItem.class, qb -> qb.where().eq(BillItem.PAID, true).and().gt("idStats", 0));
            for (BillItem item : items) {
                // Without allShifts, each item's statistics row is looked up and items of the
                // current shift are skipped. With no shift at all, every matching item moves.
                if (!allShifts && current != null) {
                    Stats s = byId(Stats.class, item.getIdStats());
                    if (s != null && s.getWorkShiftId() == current.getId()) continue;
                }
                // The archive copy is written before the live item is removed.
                AppStorage.create(BillItemOlD.cloneFromBillItemEx(item));
                AppStorage.delete(item);
            }
        }

        public static void moveStatsAsy(boolean allShifts) {
            // Does the same work on a new thread; moveStats is synchronized, so two runs never
            // overlap.
            new Thread(() -> moveStats(allShifts)).start();
        }
    }

    public static final class BillPrintedHandler {
        public static void add(BillPrinted printed) {
            create(printed);
        }

        public static List<BillPrinted> getAll() {
            // Newest first by id.
            return list(BillPrinted.class, qb -> qb.orderBy("id", false));
        }

        public static BillPrinted getLastBill() {
            return last(BillPrinted.class, "id", null);
        }

        public static void deleteTicketsExceptLast10() {
            List<BillPrinted> all = list(BillPrinted.class, qb -> qb.orderBy("id", false));
            // Keeps the first ten rows of the newest-first list. Example: with 13 tickets, the
            // three oldest are deleted.
            if (all.size() > 10) deleteAll(all.subList(10, all.size()));
        }
    }

    public static final class ButtonPropertiesHandler {
        public static PexesoButtonProperties getButtonPropertiesByItemId(int itemId, int visualType) {
            // Forwards to the screen config lookup with the given visual type.
            return ScreenConfigHandler.getButtonPropertiesByBillId(itemId, visualType);
        }
    }

    public static final class CalculatorBillHandler {
        public static CalculatorBill getById(int id) {
            return byId(CalculatorBill.class, id);
        }
    }

    public static final class CalculatorBillItemsHandler {
        public static List<CalculatorBillItems> getByIdVat(int idVat) {
            return list(CalculatorBillItems.class, qb -> qb.where().eq("idVat", idVat));
        }
    }

    public static final class CalculatorGroupHandler {
        public static List<CalcutalorGroup> getALL() {
            // Every row, deleted ones included; getAll leaves deleted groups out.
            return list(CalcutalorGroup.class, null);
        }

        public static List<CalcutalorGroup> getAll() {
            return list(CalcutalorGroup.class, qb -> qb.where().eq(DBTable.DELETED, false));
        }

        public static CalcutalorGroup getById(int id) {
            return byId(CalcutalorGroup.class, id);
        }

        public static CalcutalorGroup getByFirebaseId(String firebaseId) {
            return one(CalcutalorGroup.class, qb -> qb.where().eq("firebaseId", firebaseId));
        }

        public static void createOrUpdate(CalcutalorGroup g) {
            // A missing cloud id is created; Update below writes without setting one.
            if (g.getFirebaseId() == null || g.getFirebaseId().isEmpty()) g.setFirebaseId(randomString(20));
            save(g);
        }

        public static void Update(CalcutalorGroup g) {
            update(g);
        }
    }

    public static final class CalculatorHandler {
        public static void createOrUpdateBill(CalculatorBill bill) {
            // A missing creation date and a missing cloud id are both filled before saving.
            if (bill.getmDateCreated() == null) bill.setmDateCreated(new Date());
            if (bill.getFirebaseId() == null || bill.getFirebaseId().isEmpty()) bill.setFirebaseId(randomString(20));
            save(bill);
        }

        /**
         * The flag tells whether the item belongs to a bill paid now (it takes the bill's
         * firebase id so both travel together) or is stored on its own.
         */
        public static void createOrUpdateBillItem(CalculatorBillItems item, boolean withBill) {
            if (item.getFirebaseId() == null || item.getFirebaseId().isEmpty()) {
                CalculatorBill bill = withBill ? CalculatorBillHandler.getById(item.getIdBill()) : null;
                // Example: a bill whose cloud id has 20 characters gives the item that id, an
                // underscore and 8 random characters, 29 in all. Without the bill, or with
                // withBill false, the item gets 20 random characters.
                item.setFirebaseId(bill != null && bill.getFirebaseId() != null ? bill.getFirebaseId() + "_" + randomString(8) : randomString(20));
            }
            save(item);
        }

        public static List<CalculatorBill> getALLBill() {
            return list(CalculatorBill.class, null);
        }

        public static List<CalculatorBill> getAllBillByShiftId(int shiftId) {
            // Only non-storno bills; getAllBillByShiftIdStorno returns the storno ones.
            return list(CalculatorBill.class, qb -> qb.where().eq("shiftId", shiftId).and().eq("storno", false));
        }

        public static List<CalculatorBill> getAllBillByShiftIdStorno(int shiftId) {
            return list(CalculatorBill.class, qb -> qb.where().eq("shiftId", shiftId).and().eq("storno", true));
        }

        public static List<CalculatorBill> getAllBillByDates(Date from, Date to) {
            // BETWEEN includes both ends; storno bills are left out.
            return list(CalculatorBill.class, qb -> qb.where().between("mDateCreated", from, to).and().eq("storno", false));
        }

        public static List<CalculatorBill> getAllBillWithStornoFromTo(Date from, Date to) {
            return list(CalculatorBill.class, qb -> qb.where().between("mDateCreated", from, to));
        }

        public static List<CalculatorBillItems> getAllBillItemsByBill(CalculatorBill bill) {
            return list(CalculatorBillItems.class, qb -> qb.where().eq("idBill", bill.getId()));
        }

        public static List<CalculatorBillItems> getAllBillItemsByBillNotNull(CalculatorBill bill) {
            // Leaves out storno items and items that have no total.
            return list(CalculatorBillItems.class, qb -> qb.where().eq("idBill", bill.getId()).and().eq("storno", false).and().isNotNull("total"));
        }

        public static List<CalculatorBillItems> getAllBillItemsByBillStorno(CalculatorBill bill) {
            return list(CalculatorBillItems.class, qb -> qb.where().eq("idBill", bill.getId()).and().eq("storno", true));
        }

        /**
         * Lowers the item's total by the sale in percent.
         */
        public static void sateBillItem(CalculatorBillItems item, BigDecimal percent) {
            // 100 has only 2 and 5 as prime factors, so the division always ends. Example: 15
            // percent gives 0.85, and a total of 200 becomes 170.00.
            BigDecimal keep = BigDecimal.valueOf(100).subtract(percent).divide(BigDecimal.valueOf(100));
            // The item's total must not be null.
            item.setTotal(item.getTotal().multiply(keep));
            update(item);
        }

        public static void stornoBillItem(CalculatorBillItems item) {
            // The item stays in the table, flagged as storno.
            item.setStorno(true);
            update(item);
        }
    }

    public static final class CalculatorMacroHandler {
        public static List<CalculatorMacro> getAll() {
            return list(CalculatorMacro.class, qb -> qb.where().eq(DBTable.DELETED, false));
        }

        public static List<CalculatorMacro> getAll(AppType appType) {
            // Deleted macros are included, unlike in getAll().
            return list(CalculatorMacro.class, qb -> qb.where().eq(DBTable.APP_TYPE, appType));
        }

        public static CalculatorMacro getById(int id) {
            return byId(CalculatorMacro.class, id);
        }

        public static CalculatorMacro getByEan(String ean) {
            return one(CalculatorMacro.class, qb -> qb.where().eq("ean", ean).and().eq(DBTable.DELETED, false));
        }

        public static boolean isEANUsed(String ean) {
            // A null or empty EAN counts as unused without a query.
            return ean != null && !ean.isEmpty() && getByEan(ean) != null;
        }

        public static CalculatorMacro getByFirebaseId(String firebaseId) {
            return one(CalculatorMacro.class, qb -> qb.where().eq("firebaseId", firebaseId));
        }

        public static List<CalculatorMacro> getByGroup(int groupId) {
            return list(CalculatorMacro.class, qb -> qb.where().eq("idGroup", groupId).and().eq("active", true).and().eq(DBTable.DELETED, false));
        }

        public static List<CalculatorMacro> getByGroupAll(int groupId) {
            return list(CalculatorMacro.class, qb -> qb.where().eq("idGroup", groupId).and().eq(DBTable.DELETED, false));
        }

        public static void createOrUpdate(CalculatorMacro m, boolean newFirebaseId) {
            // A cloud id is only created when asked; otherwise a missing one stays missing.
            if (newFirebaseId && (m.getFirebaseId() == null || m.getFirebaseId().isEmpty())) m.setFirebaseId(randomString(20));
            save(m);
        }

        public static void Update(CalculatorMacro m) {
            update(m);
        }
    }

    public static final class CyberDogHandler {
        public static void createOrUpdate(CDCom c) {
            save(c);
        }

        public static CDCom getById(int id) {
            return byId(CDCom.class, id);
        }

        public static List<CDCom> getUnprocessedItemAndUnsended() {
            // Unprocessed rows, oldest first by time.
            return list(CDCom.class, qb -> { qb.where().eq("procesed", false); qb.orderBy("time", true); });
        }
    }

    public static final class DJHandler {
        public static void createOrUpdate(DJOrder o) {
            save(o);
        }

        public static void delete(DJOrder o) {
            AppStorage.delete(o);
        }

        public static List<DJOrder> getAllActive() {
            return list(DJOrder.class, qb -> qb.where().eq("active", true));
        }

        public static List<DJOrder> getAllActive(boolean takeaway, boolean deliveryOnTime) {
            // Active orders matching both flags exactly.
            return list(DJOrder.class, qb -> qb.where().eq("active", true).and().eq("takeaway", takeaway).and().eq("deliveryOnTime", deliveryOnTime));
        }

        public static List<DJOrder> getByOrderId(String orderId) {
            return list(DJOrder.class, qb -> qb.where().eq("orderId", orderId));
        }
    }

    public static final class DepreciationHandler {
        public static void createOrUpdate(Depreciation d) {
            if (d.getFirebaseId() == null || d.getFirebaseId().isEmpty()) d.setFirebaseId(randomString(20));
            save(d);
            // Mirrored into the depreciation collection.
            cloud(FirestoreUtils.FIRESTORE_DATA_CLASS.Depreciation, d.getFirebaseId(), d::getHashFB, "depreciation");
        }

        public static void delete(Depreciation d) {
            // The items are removed first, found by this depreciation's id.
            deleteAll(DepreciationItemHandler.getByReceiptId(d.getId()));
            AppStorage.delete(d);
        }

        public static List<Depreciation> getAll() {
            // Newest first.
            return list(Depreciation.class, qb -> qb.orderBy("id", false));
        }

        public static Depreciation getById(int id) {
            return byId(Depreciation.class, id);
        }

        public static Depreciation getByFirebaseId(String firebaseId) {
            return one(Depreciation.class, qb -> qb.where().eq("firebaseId", firebaseId));
        }

        public static List<Depreciation> getByIdUser(int idUser) {
            return list(Depreciation.class, qb -> { qb.where().eq("idUser", idUser); qb.orderBy("id", false); });
        }

        public static List<Depreciation> getByType(String type) {
            return list(Depreciation.class, qb -> { qb.where().eq("type", type); qb.orderBy("id", false); });
        }
    }

    public static final class DepreciationItemHandler {
        public static void createOrUpdate(DepreciationItem d) {
            if (d.getFirebaseId() == null || d.getFirebaseId().isEmpty()) d.setFirebaseId(randomString(20));
            save(d);
            // The item is mirrored under its parent's document. When the parent row is missing,
            // the item is only saved locally.
            Depreciation parent = DepreciationHandler.getById(d.getIdDepreciation());
            if (parent != null) cloud(FirestoreUtils.FIRESTORE_DATA_CLASS.DepreciationItem, d.getFirebaseId(), d::getHashFB, "depreciation", parent.getFirebaseId(), "item");
        }

        public static DepreciationItem getByFirebaseId(String firebaseId) {
            return one(DepreciationItem.class, qb -> qb.where().eq("firebaseId", firebaseId));
        }

        /**
         * The items of one depreciation document.
         */
        public static List<DepreciationItem> getByReceiptId(int depreciationId) {
            return list(DepreciationItem.class, qb -> qb.where().eq("idDepreciation", depreciationId));
        }
    }

    public static final class FireWaiterHandler {
        public static List<ComunicationMessageEntity> getAll() {
            return list(ComunicationMessageEntity.class, null);
        }

        public static void deleteAll() {
            // Empties the whole message table.
            clear(ComunicationMessageEntity.class);
        }
    }

    public static final class GroupHandler {
        public static Group create(Group g) {
            // Gets a cloud id but is not mirrored, unlike createOrUpdate.
            if (g.getFirebaseId() == null || g.getFirebaseId().isEmpty()) g.setFirebaseId(randomString(20));
            return AppStorage.create(g);
        }

        public static Group createOrUpdate(Group g) {
            // Mirrors to Firestore by default.
            return createOrUpdate(g, true);
        }

        public static Group createOrUpdate(Group g, boolean syncToCloud) {
            if (g.getFirebaseId() == null || g.getFirebaseId().isEmpty()) g.setFirebaseId(randomString(20));
            save(g);
            if (syncToCloud) cloud(FirestoreUtils.FIRESTORE_DATA_CLASS.Group, g.getFirebaseId(), g::getHashFB, "group");
            return g;
        }

        public static void update(Group g) {
            AppStorage.update(g);
        }

        public static void update(Group g, boolean active) {
            // The flag is set on the object and then written.
            g.setActive(active);
            AppStorage.update(g);
        }

        public static void deleteGroup(Group g) {
            AppStorage.delete(g);
        }

        public static List<Group> getAllGroups() {
            // Every group, of any app type or deleted state.
            return list(Group.class, null);
        }

        public static List<Group> getAllGroupsThisAppType() {
            return list(Group.class, qb -> qb.where().eq(DBTable.APP_TYPE, PrefUtils.getAppType()).and().eq(DBTable.DELETED, false));
        }

        public static Group getGroup(int id) {
            return byId(Group.class, id);
        }

        public static Group getByFirebaseId(String firebaseId) {
            return one(Group.class, qb -> qb.where().eq("firebaseId", firebaseId));
        }

        public static Group getByName(String name) {
            // Searches across app types and deleted groups and returns the first match.
            return one(Group.class, qb -> qb.where().eq("name", name));
        }

        public static List<Group> getGroupByScreen(int screenId) {
            return list(Group.class, qb -> qb.where().eq("screenID", screenId).and().eq(DBTable.DELETED, false));
        }

        public static List<Group> getGroupsByScreenId(int screenId) {
            // Only visible, non-deleted groups; getGroupByScreen also returns hidden ones.
            return list(Group.class, qb -> qb.where().eq("screenID", screenId).and().eq(Group.VISIBLE, true).and().eq(DBTable.DELETED, false));
        }

        public static List<Group> getPriceItemsByProperties(int propertiesId) {
            return list(Group.class, qb -> qb.where().eq(DBTable.BUTTON_PROPERTIES_ID, propertiesId));
        }

        public static List<Group> getTopGroups() {
            // Groups of this app type whose super id is 0 or below count as top groups.
            return list(Group.class, qb -> qb.where().le(Group.SUPER_GROUP_ID, 0).and().eq(DBTable.APP_TYPE, PrefUtils.getAppType()));
        }

        /**
         * All subgroups of the group; a null group gives the top groups.
         */
        public static List<Group> getSubGroups(Group g) {
            // With a group, hidden subgroups are included too, because getSubGroups2 has no
            // visibility filter.
            return g == null ? getTopGroups() : getSubGroups2(g.getGroupID());
        }

        public static List<Group> getSubGroups(int superGroupId) {
            return list(Group.class, qb -> qb.where().eq(Group.SUPER_GROUP_ID, superGroupId).and().eq(Group.VISIBLE, true));
        }

        public static List<Group> getSubGroups2(int superGroupId) {
            return list(Group.class, qb -> qb.where().eq(Group.SUPER_GROUP_ID, superGroupId));
        }

        public static Group getTopGroup(Group g) {
            Group cur = g;
            // Walks up while there is a positive super id, for at most 32 steps, so a loop in the
            // super-group links cannot run forever. A missing parent ends the walk at the last
            // group found, and null in gives null back.
            for (int i = 0; cur != null && cur.getSuperGroupID() > 0 && i < 32; i++) {
                Group up = getGroup(cur.getSuperGroupID());
                if (up == null) break;
                cur = up;
            }
            return cur;
        }

        public static BigDecimal getGroupTotal(int groupId, Date from, Date to, BillItem.PaymentMethod pm, boolean cancelled) {
            List<Integer> ids = new ArrayList<>();
            // Only this app type's non-deleted items of the group are counted, so sales of deleted
            // items are not in the total.
            for (PriceListItem p : PriceListItemHandler.getByGroupId(groupId)) ids.add(p.getId());
            return Analysis.sumOf(from, to, pm, cancelled, ids);
        }

        /**
         * The group's monthly budget less what was spent in it this month.
         */
        public static BigDecimal getRemainingBudget(Group g) {
            // A missing budget counts as zero.
            BigDecimal budget = g.getMonthlyBudget() == null ? BigDecimal.ZERO : g.getMonthlyBudget();
            Date start = monthStart(new Date());
            // The end passed in is the last day of the month, and sumOf extends it to the start of
            // the next day, so the whole month is covered: from the 1st at 00:00 up to the 1st of
            // the next month.
            return budget.subtract(getGroupTotal(g.getGroupID(), start, plus(plus(start, Calendar.MONTH, 1), Calendar.DAY_OF_MONTH, -1), BillItem.PaymentMethod.ALL, false));
        }
    }

    public static final class GroupTurnoverHandler {
        public static List<GroupTurnover> getAll() {
            return list(GroupTurnover.class, null);
        }

        public static GroupTurnover getById(int id) {
            return byId(GroupTurnover.class, id);
        }

        public static void createOrUpdate(GroupTurnover g) {
            save(g);
        }

        public static void delete(GroupTurnover g) {
            AppStorage.delete(g);
        }
    }

    public static final class HistoryHandler {
        public static void createOrUpdate(History h) {
            // A missing creation time becomes now.
            if (h.getCreated() == null) h.setCreated(new Date());
            save(h);
        }

        public static List<History> getAll() {
            return list(History.class, qb -> qb.orderBy("id", false));
        }

        public static List<History> getAllMove() {
            // Each of these lists picks one kind of record by a positive id in its column, newest
            // first.
            return list(History.class, qb -> { qb.where().gt("idComposition", 0); qb.orderBy("id", false); });
        }

        public static List<History> getAllDepr() {
            return list(History.class, qb -> { qb.where().gt("idDepreciation", 0); qb.orderBy("id", false); });
        }

        public static List<History> getAllInventura() {
            return list(History.class, qb -> { qb.where().gt("idInventura", 0); qb.orderBy("id", false); });
        }

        public static List<History> getAllReceipt() {
            return list(History.class, qb -> { qb.where().gt("idReceipt", 0); qb.orderBy("id", false); });
        }

        /**
         * Records that touch the storage item: sales of price list items mixed from it, and the
         * receipts, inventories and depreciations that hold it.
         */
        public static List<History> getByStorageItem(int storageItemId) {
            List<Integer> plis = new ArrayList<>(), receipts = new ArrayList<>(), inventories = new ArrayList<>(), deprs = new ArrayList<>();
            // Each list starts with -1 so that no IN list is ever empty.
            plis.add(-1);
            receipts.add(-1);
            inventories.add(-1);
            deprs.add(-1);
            // Sales are recorded against price list item ids, taken here from both current and
            // archived mix lines of this storage item.
            for (StorageMix m : StorageMixHandler.getByStorageid(storageItemId)) plis.add(m.getIdItem());
            for (StorageMixOld m : list(StorageMixOld.class, qb -> qb.where().eq("idStorageItem", storageItemId))) plis.add(m.getIdItem());
            for (ReceiptItem r : ReceiptItemHandler.getByStorageItemId(storageItemId)) receipts.add(r.getIdReceipt());
            for (InventuraItem r : list(InventuraItem.class, qb -> qb.where().eq("idItem", storageItemId))) inventories.add(r.getIdInventura());
            for (DepreciationItem r : list(DepreciationItem.class, qb -> qb.where().eq("idItem", storageItemId))) deprs.add(r.getIdDepreciation());
            return list(History.class, qb -> {
                Where<History, Integer> w = qb.where();
                // A record matches when any one of its four columns is in the matching list.
                w.or(w.in("idComposition", plis), w.in("idReceipt", receipts), w.in("idInventura", inventories), w.in("idDepreciation", deprs));
                qb.orderBy("id", false);
            });
        }
    }

    public static final class InventoryHandler {
        public static void createOrUpdate(Inventura i) {
            if (i.getFirebaseId() == null || i.getFirebaseId().isEmpty()) i.setFirebaseId(randomString(20));
            save(i);
            cloud(FirestoreUtils.FIRESTORE_DATA_CLASS.INVENTORY, i.getFirebaseId(), i::getHashFB, "inventory");
        }

        /**
         * Hides the inventory from the lists; forceDelete removes it with its items.
         */
        public static void delete(Inventura i) {
            // Soft delete: the row and its items stay in the tables.
            i.setDeleted(true);
            update(i);
        }

        public static void forceDelete(Inventura i) {
            // The items are removed first, then the inventory itself.
            deleteAll(InventoryItemHandler.getByInventuraId(i.getId()));
            AppStorage.delete(i);
        }

        public static List<Inventura> getAll() {
            return list(Inventura.class, qb -> { qb.where().eq(DBTable.DELETED, false); qb.orderBy("id", false); });
        }

        public static Inventura getById(int id) {
            return byId(Inventura.class, id);
        }

        public static Inventura getByFirebaseId(String firebaseId) {
            return one(Inventura.class, qb -> qb.where().eq("firebaseId", firebaseId));
        }

        public static List<Inventura> getByIdUser(int idUser) {
            return list(Inventura.class, qb -> { qb.where().eq("idUser", idUser).and().eq(DBTable.DELETED, false); qb.orderBy("id", false); });
        }

        public static Inventura getLastUnfinnished() {
            // The newest inventory that is not closed and not deleted.
            return last(Inventura.class, "id", qb -> qb.where().isNull("closed").and().eq(DBTable.DELETED, false));
        }
    }

    public static final class InventoryItemHandler {
        public static void createOrUpdate(InventuraItem i) {
            if (i.getFirebaseId() == null || i.getFirebaseId().isEmpty()) i.setFirebaseId(randomString(20));
            save(i);
            Inventura parent = InventoryHandler.getById(i.getIdInventura());
            // Mirrored under the parent inventory's document; without a parent row, only the local
            // save happens.
            if (parent != null) cloud(FirestoreUtils.FIRESTORE_DATA_CLASS.INVENTORY, i.getFirebaseId(), i::getHashFB, "inventory", parent.getFirebaseId(), "item");
        }

        public static InventuraItem getByFirebaseId(String firebaseId) {
            return one(InventuraItem.class, qb -> qb.where().eq("firebaseId", firebaseId));
        }

        public static List<InventuraItem> getByInventuraId(int inventuraId) {
            return list(InventuraItem.class, qb -> qb.where().eq("idInventura", inventuraId));
        }

        public static List<InventuraItem> getByStorageItemId(int storageItemId) {
            // Oldest first.
            return list(InventuraItem.class, qb -> { qb.where().eq("idItem", storageItemId); qb.orderBy("id", true); });
        }
    }

    public static final class JACHandler {
        public static <T> void createOrUpdae(T entity) {
            // Accepts any entity type, because save finds the DAO from the object's class.
            save(entity);
        }

        public static List<GeneralJACEntity> getAll() {
            return list(GeneralJACEntity.class, null);
        }

        public static boolean isAlreadyHandle(int jacId) {
            // True as soon as one stored row has this JAC id.
            return one(GeneralJACEntity.class, qb -> qb.where().eq("jacId", jacId)) != null;
        }

        public static GeneralJACEntity getMeOneHandle() {
            // The oldest unhandled entity by id, or null when all are handled.
            return one(GeneralJACEntity.class, qb -> { qb.where().eq("handled", false); qb.orderBy("id", true); });
        }

        public static void handled(GeneralJACEntity e) {
            e.setHandled(true);
            update(e);
        }

        public static List<PostOrderJacEntity> getAllUnSended() {
            // The whole queue, oldest first. Rows only leave it through deletedCon.
            return list(PostOrderJacEntity.class, qb -> qb.orderBy("id", true));
        }

        public static PostOrderJacEntity getItem(int id) {
            return byId(PostOrderJacEntity.class, id);
        }

        /**
         * A request the JAC server confirmed is removed from the send queue.
         */
        public static void deletedCon(int id) {
            // An unknown id gives null, which delete ignores.
            AppStorage.delete(getItem(id));
        }
    }

    public static final class JACMessageHandler {
        public static List<MessageEntity> getAll() {
            return list(MessageEntity.class, null);
        }

        public static void createOrUpdate(MessageEntity m) {
            save(m);
        }

        public static List<MessageEntity> getMessageActiveTable(boolean table) {
            return list(MessageEntity.class, qb -> qb.where().eq("active", true).and().eq("table", table));
        }

        public static List<MessageEntity> getMessageActiveUser(boolean user) {
            return list(MessageEntity.class, qb -> qb.where().eq("active", true).and().eq("user", user));
        }
    }

    public static final class JACResponseHandler {
        public static void createOrUpdae(JACCounterBuffer b) {
            save(b);
        }

        public static void deleteByJacId(int jacId) {
            // The column holds text, so the id is compared as its decimal string.
            deleteAll(list(JACCounterBuffer.class, qb -> qb.where().eq("idDb", String.valueOf(jacId))));
        }

        public static JACCounterBuffer getFirstNote() {
            // The oldest unprocessed buffer entry.
            return one(JACCounterBuffer.class, qb -> { qb.where().eq("processed", false); qb.orderBy("id", true); });
        }
    }

    public static final class Mpos {
        public static void createOrUpdate(String message, boolean outGoing) {
            mPOS m = new mPOS();
            // Each message is stored with its direction and the time it was logged.
            m.setDate(new Date());
            m.setOutGoing(outGoing);
            m.setMessage(message);
            save(m);
        }

        /**
         * Terminal messages are kept for 30 days.
         */
        public static void deleteOldTrans() {
            // Anything older than 30 days before now is removed.
            Date before = plus(new Date(), Calendar.DAY_OF_MONTH, -30);
            deleteAll(list(mPOS.class, qb -> qb.where().lt("date", before)));
        }
    }

    public static final class NoteHandler {
        public static List<Note> getNotes() {
            return list(Note.class, qb -> qb.where().eq(DBTable.DELETED, false));
        }

        public static void createOrUpdate(Note n) {
            save(n);
        }

        public static void delete(Note n) {
            AppStorage.delete(n);
        }
    }

    public static final class OrderEntityHandler {
        public static <T> void createOrUpdate(T order) {
            // Both save methods here are plain saves with no Firestore mirror.
            save(order);
        }

        public static void createOrUpdateCloudLess(OrderEntity order) {
            save(order);
        }

        public static void UpdateCloudless(OrderEntity order) {
            update(order);
        }

        public static List<OrderEntity> getAll() {
            // Trashed orders are left out.
            return list(OrderEntity.class, qb -> qb.where().eq("trash", false));
        }

        public static List<OrderEntity> getAllUnsendedUnsolved() {
            return list(OrderEntity.class, qb -> qb.where().eq("sended", false).and().eq("trash", false));
        }
    }

    public static final class OrderItemEntityHandler {
        public static void createOrUpdate(OrderItemEntity i) {
            save(i);
        }

        public static void delete(OrderItemEntity i) {
            AppStorage.delete(i);
        }

        public static List<OrderItemEntity> getAllByIdOrder(int idOrder) {
            return list(OrderItemEntity.class, qb -> qb.where().eq("idOrder", idOrder));
        }
    }

    public static final class PaidDictionary {
        public static void createOrUpdate(OtherCurrencyHistory h) {
            save(h);
        }

        public static List<OtherCurrencyHistory> getAll() {
            return list(OtherCurrencyHistory.class, qb -> qb.orderBy("id", false));
        }
    }

    public static final class PriceListItemHandler {
        private static Where<PriceListItem, Integer> mine(QueryBuilder<PriceListItem, Integer> qb) throws SQLException {
            // This app type's non-deleted items; most of the reads below add their conditions to
            // it.
            return qb.where().eq(DBTable.APP_TYPE, PrefUtils.getAppType()).and().eq(DBTable.DELETED, false);
        }

        private static void firebaseId(PriceListItem p) {
            // An existing cloud id is kept, so the Firestore document stays the same.
            if (p.getFirebaseId() == null || p.getFirebaseId().isEmpty()) p.setFirebaseId(randomString(20));
        }

        public static PriceListItem create(PriceListItem p) {
            firebaseId(p);
            // Not mirrored; only createOrUpdate with syncToCloud writes to Firestore.
            return AppStorage.create(p);
        }

        public static PriceListItem createOrUpdate(PriceListItem p) {
            return createOrUpdate(p, true);
        }

        public static PriceListItem createOrUpdate(PriceListItem p, boolean syncToCloud) {
            firebaseId(p);
            save(p);
            // Items are mirrored under their group's document, so an item without a stored group
            // is only saved locally.
            Group g = syncToCloud ? GroupHandler.getGroup(p.getGroupID()) : null;
            if (g != null) cloud(FirestoreUtils.FIRESTORE_DATA_CLASS.PriceListItem, p.getFirebaseId(), p::getHashFB, "group", g.getFirebaseId(), "item");
            return p;
        }

        public static void update(PriceListItem p) {
            AppStorage.update(p);
        }

        /**
         * Removes the item with its storage mixes, and with its screen button when asked.
         */
        public static void delete(PriceListItem p, boolean withButton) {
            if (p == null) return;
            // A button id of 0 means no button is tied to the item.
            if (withButton && p.getButtonPropertiesId() != 0) {
                ScreenConfigHandler.deleteButtonProperties(ScreenConfigHandler.getButtonProperties(p.getButtonPropertiesId()));
            }
            // Current mix lines are deleted; archived ones stay.
            deleteAll(StorageMixHandler.getByPLIid(p.getId()));
            AppStorage.delete(p);
        }

        public static void deleteAllGroupItems(Group g) {
            // The items' buttons are removed too.
            for (PriceListItem p : getByGroupId(g.getGroupID())) delete(p, true);
        }

        public static PriceListItem getItem(int id) {
            return byId(PriceListItem.class, id);
        }

        public static List<PriceListItem> getALL() {
            // Every row, of any app type or deleted state. getAll limits this to the current type,
            // and getAllTypeOf keeps the current type's deleted rows.
            return list(PriceListItem.class, null);
        }

        public static List<PriceListItem> getAll() {
            return list(PriceListItem.class, qb -> mine(qb));
        }

        public static List<PriceListItem> getAll(AppType appType) {
            return list(PriceListItem.class, qb -> qb.where().eq(DBTable.APP_TYPE, appType));
        }

        public static List<PriceListItem> getAllTypeOf() {
            return list(PriceListItem.class, qb -> qb.where().eq(DBTable.APP_TYPE, PrefUtils.getAppType()));
        }

        /**
         * With 1 only the active items, otherwise all of them.
         */
        public static List<PriceListItem> getAllItems(int onlyActive) {
            return list(PriceListItem.class, qb -> {
                Where<PriceListItem, Integer> w = mine(qb);
                // Any value other than 1 returns active and inactive items alike.
                if (onlyActive == 1) w.and().eq(PriceListItem.ACTIVE, true);
            });
        }

        public static List<PriceListItem> getAllBoxes() {
            return list(PriceListItem.class, qb -> mine(qb).and().eq("box", true));
        }

        public static List<PriceListItem> getAllNotBoxes() {
            return list(PriceListItem.class, qb -> mine(qb).and().eq("box", false));
        }

        public static List<PriceListItem> getAllMenus() {
            return list(PriceListItem.class, qb -> mine(qb).and().eq("menu", true));
        }

        public static List<PriceListItem> getBestSellers() {
            return list(PriceListItem.class, qb -> mine(qb).and().eq(PriceListItem.BEST_SELLERS, true).and().eq(PriceListItem.ACTIVE, true));
        }

        public static List<PriceListItem> getByActiveAllWineType() {
            return list(PriceListItem.class, qb -> mine(qb).and().eq(PriceListItem.ACTIVE, true).and().gt("winePlace", 0));
        }

        public static List<PriceListItem> getByActiveByWineType(int wineType) {
            return list(PriceListItem.class, qb -> mine(qb).and().eq(PriceListItem.ACTIVE, true).and().eq("winePlace", wineType));
        }

        public static PriceListItem getByFirebaseId(String firebaseId) {
            return one(PriceListItem.class, qb -> qb.where().eq("firebaseId", firebaseId));
        }

        public static PriceListItem getByName(String name) {
            return one(PriceListItem.class, qb -> {
                Where<PriceListItem, Integer> w = qb.where();
                // Matches either the screen name or the bill name; the first matching row wins.
                w.and(w.eq(DBTable.APP_TYPE, PrefUtils.getAppType()), w.eq(DBTable.DELETED, false), w.or(w.eq("mNameOnScreen", name), w.eq("mNameOnBill", name)));
            });
        }

        public static PriceListItem getItemByEAN(String ean) {
            return one(PriceListItem.class, qb -> mine(qb).and().eq("mEAN", ean));
        }

        public static PriceListItem getItemByPLU(String plu) {
            return one(PriceListItem.class, qb -> mine(qb).and().eq("plu", plu));
        }

        public static List<PriceListItem> getByGroupId(int groupId) {
            return list(PriceListItem.class, qb -> mine(qb).and().eq(PriceListItem.GROUP_ID, groupId));
        }

        public static List<PriceListItem> getByGroupId(int groupId, long limit) {
            // The limit caps how many rows are read.
            return list(PriceListItem.class, qb -> { mine(qb).and().eq(PriceListItem.GROUP_ID, groupId); qb.limit(limit); });
        }

        public static List<PriceListItem> getByGroupIdActive(int groupId) {
            return list(PriceListItem.class, qb -> mine(qb).and().eq(PriceListItem.GROUP_ID, groupId).and().eq(PriceListItem.ACTIVE, true));
        }

        public static List<PriceListItem> getByGroup(Group g) {
            // A null group is looked up as group id -1.
            return getByGroupId(g == null ? -1 : g.getGroupID());
        }

        public static List<PriceListItem> getByGroupActive(Group g) {
            return getByGroupIdActive(g == null ? -1 : g.getGroupID());
        }

        public static List<PriceListItem> getByGroupIdScreen(int screenId) {
            return list(PriceListItem.class, qb -> mine(qb).and().eq("screenID", screenId));
        }

        public static List<PriceListItem> getPriceItemsByProperties(int propertiesId) {
            // Any app type or deleted state.
            return list(PriceListItem.class, qb -> qb.where().eq(DBTable.BUTTON_PROPERTIES_ID, propertiesId));
        }

        public static BigDecimal getItemTotal(int pliId, Date from, Date to, BillItem.PaymentMethod pm, boolean cancelled) {
            List<Integer> ids = new ArrayList<>();
            // A one-element id list reuses the same path as the group totals.
            ids.add(pliId);
            return Analysis.sumOf(from, to, pm, cancelled, ids);
        }

        public static void createOrUpdateMenu(Menu m) {
            // A missing creation date becomes now.
            if (m.getCreateDate() == null) m.setCreateDate(new Date());
            save(m);
        }

        public static Menu getMenuItem(int menuId, int itemId) {
            return one(Menu.class, qb -> qb.where().eq("idPricelistItemMenu", menuId).and().eq("idPricelistItemItem", itemId).and().eq(DBTable.DELETED, false));
        }

        /**
         * The price list items that make up the menu.
         */
        public static List<PriceListItem> getMenuItems(int menuId) {
            List<PriceListItem> result = new ArrayList<>();
            // Menu rows link a menu to its parts; parts whose row is gone are skipped.
            for (Menu m : list(Menu.class, qb -> qb.where().eq("idPricelistItemMenu", menuId).and().eq(DBTable.DELETED, false))) {
                PriceListItem p = getItem(m.getIdPricelistItemItem());
                if (p != null) result.add(p);
            }
            return result;
        }
    }

    public static final class QerkoHandler {
        public static void create(QerkoRecord r) {
            AppStorage.create(r);
        }

        public static QerkoRecord getRecordByOrderId(String orderId) {
            // The newest record, by its id column, among the name/value rows that hold this order
            // id.
            return last(QerkoRecord.class, "mQerkoRecordId", qb -> qb.where().eq("name", "orderId").and().eq("mvalue", orderId));
        }
    }

    public static final class ReceiptHandler {
        public static void createOrUpdate(Receipt r) {
            if (r.getFirebaseId() == null || r.getFirebaseId().isEmpty()) r.setFirebaseId(randomString(20));
            save(r);
            // Mirrored into the receipt collection.
            cloud(FirestoreUtils.FIRESTORE_DATA_CLASS.Storage, r.getFirebaseId(), r::getHashFB, "receipt");
        }

        public static void delete(Receipt r) {
            // The items are removed first.
            deleteAll(ReceiptItemHandler.getByReceiptId(r.getId()));
            AppStorage.delete(r);
        }

        public static List<Receipt> getAll() {
            return list(Receipt.class, qb -> qb.orderBy("id", false));
        }

        public static List<Receipt> getAll(AppType appType) {
            return list(Receipt.class, qb -> qb.where().eq(DBTable.APP_TYPE, appType));
        }

        public static Receipt getById(int id) {
            return byId(Receipt.class, id);
        }

        public static Receipt getByFirebaseId(String firebaseId) {
            return one(Receipt.class, qb -> qb.where().eq("firebaseId", firebaseId));
        }
    }

    public static final class ReceiptItemHandler {
        public static void createOrUpdate(ReceiptItem r) {
            if (r.getFirebaseId() == null || r.getFirebaseId().isEmpty()) r.setFirebaseId(randomString(20));
            save(r);
            // Mirrored under the parent receipt's document; without a parent row, nothing is
            // mirrored.
            Receipt parent = ReceiptHandler.getById(r.getIdReceipt());
            if (parent != null) cloud(FirestoreUtils.FIRESTORE_DATA_CLASS.Storage, r.getFirebaseId(), r::getHashFB, "receipt", parent.getFirebaseId(), "item");
        }

        public static List<ReceiptItem> getAll(AppType appType) {
            return list(ReceiptItem.class, qb -> qb.where().eq(DBTable.APP_TYPE, appType));
        }

        public static ReceiptItem getByFirebaseId(String firebaseId) {
            return one(ReceiptItem.class, qb -> qb.where().eq("firebaseId", firebaseId));
        }

        public static List<ReceiptItem> getByReceiptId(int receiptId) {
            return list(ReceiptItem.class, qb -> qb.where().eq("idReceipt", receiptId));
        }

        public static List<ReceiptItem> getByStorageItemId(int storageItemId) {
            return list(ReceiptItem.class, qb -> qb.where().eq("idItem", storageItemId));
        }
    }

    public static final class ReservationHandler {
        public static void createOrUpdateReservation(Reservation r) {
            save(r);
        }

        public static void deleteReservation(Reservation r) {
            delete(r);
        }

        public static List<Reservation> getAll() {
            // Past reservations included.
            return list(Reservation.class, null);
        }

        public static List<Reservation> getAllActive() {
            // Reservations not yet marked as past.
            return list(Reservation.class, qb -> qb.where().eq("past", false));
        }

        /**
         * Active reservations for today; their time reads "year:month:day:HH:mm" as the picker
         * writes it.
         */
        public static List<Reservation> getAllToday() {
            Calendar c = Calendar.getInstance();
            // Calendar.MONTH counts from 0 and no number is zero-padded; the trailing % matches
            // any hour and minute after the day.
            String today = c.get(Calendar.YEAR) + ":" + c.get(Calendar.MONTH) + ":" + c.get(Calendar.DAY_OF_MONTH) + ":%";
            return list(Reservation.class, qb -> qb.where().eq("past", false).and().like("time", today));
        }

        public static List<Reservation> getReservationByBillIdActive(int billId) {
            return list(Reservation.class, qb -> qb.where().eq("BillID", billId).and().eq("past", false));
        }

        public static List<Reservation> getReservationByPropertiesIdActive(int propertiesId) {
            return list(Reservation.class, qb -> qb.where().eq("PropertiesID", propertiesId).and().eq("past", false));
        }
    }

    public static final class ScreenConfigHandler {
        private static PexesoButtonProperties restore(PexesoButtonProperties p) {
            // onRestore runs on every button read here, so callers get the button ready to use.
            if (p != null) p.onRestore();
            return p;
        }

        private static List<PexesoButtonProperties> restore(List<PexesoButtonProperties> l) {
            // The list must not contain nulls.
            for (PexesoButtonProperties p : l) p.onRestore();
            return l;
        }

        /**
         * The screen with its buttons read into the non-persistent list; null when never stored.
         */
        public static PexesoScreenConfig getScreen(int screenId) {
            // Nothing is created here; screen() below is the variant that makes the row.
            PexesoScreenConfig config = byId(PexesoScreenConfig.class, screenId);
            if (config != null) {
                // The buttons are stored in their own table by screen id and are put on the
                // config's non-persistent list.
                config.setButtonsNonPersistent(restore(list(PexesoButtonProperties.class,
                        qb -> qb.where().eq(PexesoButtonProperties.CONFIG, screenId))));
            }
            return config;
        }

        private static PexesoScreenConfig screen(int screenId) {
            PexesoScreenConfig config = byId(PexesoScreenConfig.class, screenId);
            // Creates an empty screen row with the requested id, so buttons always have a config
            // to point to.
            if (config == null) {
                config = new PexesoScreenConfig();
                config.setId(screenId);
                save(config);
            }
            return config;
        }

        /**
         * Saves the button with its action (the action row first, so the button can point to it).
         */
        public static void createButtonProperties(PexesoButtonProperties p) {
            if (p == null) return;
            // The action row is saved first, so it has its id when the button is saved.
            if (p.getAction() != null) save(p.getAction());
            save(p);
        }

        public static void createButtonProperties(PexesoButton button) {
            createButtonProperties(button.getStyle());
        }

        public static void updateButtonProperties(PexesoButtonProperties p) {
            // Same as create, since save inserts or updates.
            createButtonProperties(p);
        }

        public static void updateButtonProperties(PexesoButton button) {
            createButtonProperties(button.getStyle());
        }

        public static void deleteButtonProperties(PexesoButtonProperties p) {
            if (p == null) return;
            // The action row is deleted together with the button.
            if (p.getAction() != null) delete(p.getAction());
            delete(p);
        }

        public static PexesoButtonProperties getButtonProperties(int id) {
            return restore(byId(PexesoButtonProperties.class, id));
        }

        public static PexesoButtonProperties getButtonPropertiesById(int id) {
            return getButtonProperties(id);
        }

        /**
         * The button of a bill (visual type 7).
         */
        public static PexesoButtonProperties getButtonPropertiesByBillId(int billId) {
            return getButtonPropertiesByBillId(billId, PexesoButtonProperties.BILL);
        }

        /**
         * The button that shows the row with this id (bill, item or group by visual type).
         */
        public static PexesoButtonProperties getButtonPropertiesByBillId(int id, int visualType) {
            // The button with the highest id that has this describing id and visual type.
            return restore(last(PexesoButtonProperties.class, PexesoButtonProperties.ID, qb -> qb.where()
                    .eq(PexesoButtonProperties.DESCRIBING_PROPERTY_ID, id).and().eq(PexesoButtonProperties.BUTTON_VISUAL_TYPE, visualType)));
        }

        /**
         * Like getButtonPropertiesByBillId, but a button marked favourite wins.
         */
        public static PexesoButtonProperties getButtonPropertiesByBillIdFavorite(int id, int visualType) {
            // A button with a positive favourite value is taken first. With several, it is the
            // first the database returns.
            PexesoButtonProperties fav = restore(one(PexesoButtonProperties.class, qb -> qb.where()
                    .eq(PexesoButtonProperties.DESCRIBING_PROPERTY_ID, id).and().eq(PexesoButtonProperties.BUTTON_VISUAL_TYPE, visualType)
                    .and().gt("favourite", 0)));
            return fav != null ? fav : getButtonPropertiesByBillId(id, visualType);
        }

        public static List<PexesoButtonProperties> getButtonPropertiByName(String text, int visualType) {
            return restore(list(PexesoButtonProperties.class, qb -> qb.where().eq("mText", text).and().eq(PexesoButtonProperties.BUTTON_VISUAL_TYPE, visualType)));
        }

        public static void updateScreen(List<PexesoButtonProperties> properties) {
            // A null list does nothing.
            if (properties != null) for (PexesoButtonProperties p : properties) createButtonProperties(p);
        }

        /**
         * Stores the buttons as the content of the screen.
         */
        public static void updateScreen(int screenId, List<PexesoButton> buttons) {
            PexesoScreenConfig config = screen(screenId);
            for (PexesoButton b : buttons) {
                // Buttons that are not serializable are left out of the stored screen.
                if (!b.getStyle().isSerializable()) continue;
                // Each kept button is tied to the screen before it is saved.
                b.getStyle().setConfig(config);
                createButtonProperties(b.getStyle());
            }
        }

        public static void update(int screenId, List<PexesoButtonProperties> properties) {
            PexesoScreenConfig config = screen(screenId);
            for (PexesoButtonProperties p : properties) {
                p.setConfig(config);
                createButtonProperties(p);
            }
        }

        /**
         * Moves the item's button from one screen to another.
         */
        public static void moveButton(int oldScreenId, int newScreenId, PriceListItem item) {
            PexesoButtonProperties p = getButtonPropertiesByBillId(item.getId(), PexesoButtonProperties.ITEM);
            // Moves only when the item's button sits on the old screen or on none; otherwise
            // nothing changes, including the item.
            if (p == null || (p.getConfig() != null && p.getConfig().getId() != oldScreenId)) return;
            p.setConfig(screen(newScreenId));
            createButtonProperties(p);
            // The item's screen id follows the button.
            item.setScreenID(newScreenId);
            PriceListItemHandler.update(item);
        }

        /**
         * Puts every button on automatic position, so the screens lay their buttons out again.
         */
        public static void resetCoords() {
            try {
                // Writes the same automatic-coordinates JSON into both orientation columns of
                // every button row in one statement.
                String auto = new Gson().toJson(Coordinator.AUTO_COORDS);
                dao(PexesoButtonProperties.class).updateRaw("UPDATE `PexesoButtonProperties` SET `mCoordsJson` = ?, `mCoordsVerticalJson` = ?", auto, auto);
            } catch (Exception e) {
                Logger.logE(e);
            }
        }

        public static void resetCoordsFromCache() {
            resetCoords();
            // Cached screens still hold the old coordinates, so they are dropped too.
            AppCache.ScreenConfigHandler.dropAllScreens();
        }
    }

    public static final class SectionHandler {
        public static List<Section> getAll() {
            // Non-deleted sections only.
            return list(Section.class, qb -> qb.where().eq(DBTable.DELETED, false));
        }

        public static Section getSection(int id) {
            return byId(Section.class, id);
        }

        public static void createOrUpdate(Section s) {
            save(s);
        }

        public static void update(Section s) {
            AppStorage.update(s);
        }

        public static void delete(Section s) {
            AppStorage.delete(s);
        }
    }

    public static final class StatsHandler {
        public static Stats createStat(Stats s) {
            // A missing time becomes now.
            if (s.getTime() == null) s.setTime(new Date());
            return create(s);
        }

        public static List<Stats> getALL() {
            return list(Stats.class, null);
        }

        public static List<Stats> getStatByWorkShift(int shiftId) {
            return list(Stats.class, qb -> qb.where().eq("workShiftId", shiftId));
        }
    }

    public static final class StorageGroupsHandler {
        public static void createOrUpdate(StorageGroup g) {
            // Mirrors to Firestore by default.
            createOrUpdate(g, true);
        }

        public static void createOrUpdate(StorageGroup g, boolean syncToCloud) {
            if (g.getFirebaseId() == null || g.getFirebaseId().isEmpty()) g.setFirebaseId(randomString(20));
            save(g);
            if (syncToCloud) cloud(FirestoreUtils.FIRESTORE_DATA_CLASS.Storage, g.getFirebaseId(), g::getHashFB, "storagegroup");
        }

        public static void Update(StorageGroup g) {
            update(g);
        }

        public static void remove(StorageGroup g, boolean withItems) {
            // With items, the group's non-deleted storage items are removed too; their mix lines
            // stay.
            if (withItems) deleteAll(StorageItemsHandler.getByGroup(g.getId()));
            delete(g);
        }

        public static List<StorageGroup> getAll() {
            return list(StorageGroup.class, qb -> qb.where().eq(DBTable.DELETED, false));
        }

        public static StorageGroup getByFirebaseId(String firebaseId) {
            return one(StorageGroup.class, qb -> qb.where().eq("firebaseId", firebaseId));
        }

        public static StorageGroup getByName(String name) {
            return one(StorageGroup.class, qb -> qb.where().eq("name", name));
        }

        public static int getLastId() {
            // The highest stored id, or 0 on a database error.
            return maxId(StorageGroup.class, "id");
        }
    }

    public static final class StorageItemsHandler {
        public static void createOrUpdate(StorageItem i) {
            createOrUpdate(i, true);
        }

        public static void createOrUpdate(StorageItem i, boolean syncToCloud) {
            if (i.getFirebaseId() == null || i.getFirebaseId().isEmpty()) i.setFirebaseId(randomString(20));
            save(i);
            // Items are mirrored under their storage group's document; without a stored group,
            // nothing is mirrored.
            StorageGroup g = syncToCloud ? byId(StorageGroup.class, i.getIdStorageGroup()) : null;
            if (g != null) cloud(FirestoreUtils.FIRESTORE_DATA_CLASS.StorageItem, i.getFirebaseId(), i::getHashFB, "storagegroup", g.getFirebaseId(), "storageitem");
        }

        public static void Update(StorageItem i) {
            update(i);
        }

        public static StorageItem setFirebaseId(StorageItem i) {
            // Always replaces the cloud id, even one that is already set, and saves the item.
            i.setFirebaseId(randomString(20));
            save(i);
            return i;
        }

        public static List<StorageItem> getAll() {
            // This app type's non-deleted items. getAll(appType) includes deleted rows, and
            // getAllAllTypes returns everything.
            return list(StorageItem.class, qb -> qb.where().eq(DBTable.APP_TYPE, PrefUtils.getAppType()).and().eq(DBTable.DELETED, false));
        }

        public static List<StorageItem> getAll(AppType appType) {
            return list(StorageItem.class, qb -> qb.where().eq(DBTable.APP_TYPE, appType));
        }

        public static List<StorageItem> getAllAllTypes() {
            return list(StorageItem.class, null);
        }

        public static StorageItem getById(int id) {
            return byId(StorageItem.class, id);
        }

        public static StorageItem getByFirebaseId(String firebaseId) {
            return one(StorageItem.class, qb -> qb.where().eq("firebaseId", firebaseId));
        }

        public static List<StorageItem> getByGroup(int groupId) {
            return list(StorageItem.class, qb -> qb.where().eq("idStorageGroup", groupId).and().eq(DBTable.DELETED, false));
        }
    }

    public static final class StorageMixHandler {
        public static void createOrUpdate(StorageMix m) {
            save(m);
        }

        /**
         * Saves a new mix line of a price list item, dated now.
         */
        public static void createOrUpdate2(StorageMix m) {
            // A creation date that is already set is kept.
            if (m.getCreated() == null) m.setCreated(new Date());
            save(m);
        }

        public static List<StorageMix> getByPLIid(int pliId) {
            // Mix lines that belong to this price list item.
            return list(StorageMix.class, qb -> qb.where().eq("idItem", pliId));
        }

        public static List<StorageMixOld> getByPLIidOld(int pliId) {
            return list(StorageMixOld.class, qb -> qb.where().eq("idItem", pliId));
        }

        public static List<StorageMix> getByStorageid(int storageItemId) {
            return list(StorageMix.class, qb -> qb.where().eq("idStorageItem", storageItemId));
        }

        /**
         * Archives the mix line as closed at the date and removes it from the current mix.
         */
        public static void moveToOld(StorageMix m, Date closed) {
            // The archive row copies every mix field and adds the close date.
            StorageMixOld old = new StorageMixOld();
            old.setAmount(m.getAmount());
            old.setIdItem(m.getIdItem());
            old.setUnit(m.getUnit());
            old.setCreated(m.getCreated());
            old.setClosed(closed);
            old.setIdStorageItem(m.getIdStorageItem());
            old.setCurrentName(m.getCurrentName());
            old.setIdUnit(m.getIdUnit());
            // The copy is written before the current line is removed.
            create(old);
            delete(m);
        }
    }

    public static final class SupplierHandler {
        public static void createOrUpdate(Supplier s) {
            save(s);
        }

        public static List<Supplier> getAll() {
            return list(Supplier.class, qb -> qb.where().eq(DBTable.DELETED, false));
        }

        public static Supplier getById(int id) {
            return byId(Supplier.class, id);
        }
    }

    public static final class TransactionHandler {
        /**
         * A transaction written without a time is dated now, so it counts in the open shift.
         */
        public static void create(Transaction t) {
            // The time is only set when missing.
            if (t.getTime() == null) t.setTime(new Date());
            AppStorage.create(t);
        }

        /**
         * A money move in or out of the till by the logged user, now.
         */
        public static void create(BigDecimal amount, BillItem.PaymentMethod method) {
            // Dated now through the builder, for the logged user.
            create(new Transaction.Builder().time(new Date()).amount(amount).method(method).user(PrefUtils.getLoggedUser()).build());
        }

        public static List<Transaction> getAll() {
            return list(Transaction.class, qb -> qb.orderBy(Transaction.TIME, false));
        }
    }

    public static final class UnitHandler {
        /**
         * A new unit whose name is already stored is not added twice.
         */
        public static void createOrUpdate(Unit u) {
            // Id 0 marks a new unit. Example: with "kg" stored, a new unit named "kg" returns here
            // without saving or mirroring. A stored unit renamed to a name already taken is saved
            // anyway.
            if (u.getId() == 0 && getByName(u.getName()) != null) return;
            if (u.getFirebaseId() == null || u.getFirebaseId().isEmpty()) u.setFirebaseId(randomString(20));
            save(u);
            cloud(FirestoreUtils.FIRESTORE_DATA_CLASS.UNIT, u.getFirebaseId(), u::getHashFB, "unit");
        }

        public static List<Unit> getAll() {
            return list(Unit.class, null);
        }

        public static Unit getByFirebaseId(String firebaseId) {
            return one(Unit.class, qb -> qb.where().eq("firebaseId", firebaseId));
        }

        public static Unit getByName(String name) {
            return one(Unit.class, qb -> qb.where().eq("name", name));
        }
    }

    public static final class UserHandler {
        public static List<User> getAll() {
            return list(User.class, qb -> qb.where().eq(DBTable.DELETED, false));
        }

        public static List<User> getAllWithoutService() {
            // Service accounts are left out here; getServiceAccounts also returns deleted ones.
            return list(User.class, qb -> qb.where().eq(DBTable.DELETED, false).and().ne(User.COLUMN_ROLE, User.UserRole.SERVICE));
        }

        public static List<User> getServiceAccounts() {
            return list(User.class, qb -> qb.where().eq(User.COLUMN_ROLE, User.UserRole.SERVICE));
        }

        public static User getUser(int id) {
            return byId(User.class, id);
        }

        /**
         * The owner, else the first user.
         */
        public static User getDefaultUser() {
            // The non-deleted owner with the lowest id; failing that, the non-deleted user with
            // the lowest id, or null when there is none.
            User owner = one(User.class, qb -> { qb.where().eq(DBTable.DELETED, false).and().eq(User.COLUMN_ROLE, User.UserRole.OWNER); qb.orderBy(User.COLUMN_ID, true); });
            return owner != null ? owner : one(User.class, qb -> { qb.where().eq(DBTable.DELETED, false); qb.orderBy(User.COLUMN_ID, true); });
        }

        public static void createOrUpdate(User u) {
            save(u);
        }

        public static void updateUser(User u) {
            update(u);
        }

        /**
         * Users are kept for the statistics that name them; a deleted one only disappears.
         */
        public static void delete(User u) {
            // The flag is set and the row updated, so lookups that filter on deleted stop finding
            // the user.
            u.setDeleted(true);
            update(u);
        }

        /**
         * Another user that already has this access code, or null.
         */
        public static User verifyAccessCode(String accessCode, User user) {
            // The given user is excluded by id, so keeping one's own code is not a clash; a null
            // user excludes id 0.
            return one(User.class, qb -> qb.where().eq("accessCode", accessCode).and().eq(DBTable.DELETED, false)
                    .and().ne(User.COLUMN_ID, user == null ? 0 : user.getId()));
        }
    }

    public static final class VATHandler {
        public static List<VAT> getAll() {
            return list(VAT.class, null);
        }

        /**
         * Without the flag, only VAT rates above zero.
         */
        public static List<VAT> getAll(boolean withZero) {
            return withZero ? getAll() : list(VAT.class, qb -> qb.where().gt(VAT.VAT_2, 0));
        }

        public static VAT getVAT(int id) {
            return byId(VAT.class, id);
        }

        public static VAT getByVat(BigDecimal rate) {
            for (VAT v : getAll()) {
                // compareTo ignores scale, so 21 and 21.00 count as the same rate.
                if (v.getVat() != null && v.getVat().compareTo(rate) == 0) return v;
            }
            return null;
        }

        public static VAT getByFirebaseId(String firebaseId) {
            return one(VAT.class, qb -> qb.where().eq("firebaseId", firebaseId));
        }

        public static void createOrUpdate(VAT v) {
            if (v.getFirebaseId() == null || v.getFirebaseId().isEmpty()) v.setFirebaseId(randomString(20));
            save(v);
            cloud(FirestoreUtils.FIRESTORE_DATA_CLASS.VAT, v.getFirebaseId(), v::getHashFB, "vat");
        }

        /**
         * The stored VAT of the same rate, or the given one stored as new.
         */
        public static VAT newVAT(VAT v) {
            // A VAT without a rate is always stored as new.
            VAT existing = v.getVat() == null ? null : getByVat(v.getVat());
            if (existing != null) return existing;
            createOrUpdate(v);
            return v;
        }

        public static void delete(VAT v) {
            AppStorage.delete(v);
        }
    }

    public static final class VydejEntityHandler {
        public static void createOrUpdate(VydejEntity v) {
            save(v);
        }

        public static void delete(VydejEntity v) {
            AppStorage.delete(v);
        }

        public static List<VydejEntity> getAll() {
            return list(VydejEntity.class, null);
        }

        public static VydejEntity getAllByEnclosed(int enclosedId) {
            // First match only.
            return one(VydejEntity.class, qb -> qb.where().eq("enclouseID", enclosedId));
        }

        public static List<VydejEntity> getAllUnsendedUnsolved() {
            // Every row not yet sent.
            return list(VydejEntity.class, qb -> qb.where().eq("sended", false));
        }
    }

    public static final class WorkShiftHandler {
        public static WorkShift getLast() {
            // The shift with the highest id, open or closed; init() makes sure one exists.
            return last(WorkShift.class, WorkShift.ID, null);
        }

        public static WorkShift getWorkShift(int id) {
            return byId(WorkShift.class, id);
        }

        public static List<WorkShift> getAll() {
            return list(WorkShift.class, qb -> qb.orderBy(WorkShift.ID, false));
        }

        public static List<WorkShift> getWorkShiftsInBetween(Date from, Date to) {
            // Filtered by start time; BETWEEN includes both ends.
            return list(WorkShift.class, qb -> qb.where().between("start", from, to));
        }

        /**
         * Opens a new shift; an open shift has the epoch as its end.
         */
        public static synchronized void startShift() {
            WorkShift ws = new WorkShift();
            ws.setStart(new Date());
            // The default end marks the shift as open.
            ws.setEnd(WorkShift.DEFAULT_END_TIME);
            ws.setAppType(PrefUtils.getAppType());
            create(ws);
        }

        /**
         * Closes the current shift and opens the next one.
         */
        public static synchronized void endShift() {
            // Both shift methods lock the handler class, so closing the shift and opening the next
            // one happen as one step for other callers of these methods.
            WorkShift ws = getLast();
            if (ws != null) {
                // A missing shift is skipped, and a new shift is opened either way.
                ws.setEnd(new Date());
                update(ws);
            }
            startShift();
        }
    }
}
