/*
 * Gathers a full copy of the app's data for backup. prepareEntities reads every row of each table
 * through the DAOs that AppStorage.get() exposes into one ExportedEntities. preparePreferences
 * captures the preference map for a given login state. The getters return whatever those calls
 * last built, so each prepare method must run before its getter is used.
 */
package cz.pelraren.pexeso.core.backup;

import cz.pelraren.pexeso.core.database.AppStorage;

import java.sql.SQLException;

public class ImportFile {
    /**
     * Null until prepareEntities runs; it is replaced with a new object on every call.
     */
    private ExportedEntities mEntities;
    /**
     * Null until preparePreferences runs.
     */
    private ExportedPreferences mPreferences;

    /**
     * The new container is assigned before any query, so if a DAO throws SQLException partway,
     * mEntities keeps the lists already set and lacks the rest. Each table is read in full with
     * queryForAll, so memory use grows with the size of the database.
     */
    public void prepareEntities ( ) throws SQLException {
        mEntities = new ExportedEntities();
        mEntities.setGroups(AppStorage.get().getGroupDao().queryForAll());
        mEntities.setPriceListItems(AppStorage.get().getPriceListItemDao().queryForAll());
        mEntities.setSections(AppStorage.get().getSectionDao().queryForAll());
        mEntities.setBills(AppStorage.get().getBillDao().queryForAll());
        mEntities.setBillItems(AppStorage.get().getBillItemDao().queryForAll());
        mEntities.setUsers(AppStorage.get().getUserDao().queryForAll());
        mEntities.setVATs(AppStorage.get().getVATDao().queryForAll());
        mEntities.setWorkShifts(AppStorage.get().getWorkShiftDao().queryForAll());
        mEntities.setTransactions(AppStorage.get().getTransactionDao().queryForAll());
        mEntities.setNotes(AppStorage.get().getNoteDao().queryForAll());
        mEntities.setPexesoButtonProperties(AppStorage.get().getButtonPropertiesDao().queryForAll());
        mEntities.setmStats(AppStorage.get().getStatsDao().queryForAll());
        mEntities.setmReservations(AppStorage.get().getReservationDao().queryForAll());
        mEntities.setmActions(AppStorage.get().getButtonActionDao().queryForAll());
        mEntities.setCalBill(AppStorage.get().getCalBillDao().queryForAll());
        mEntities.setCalBillItems(AppStorage.get().getCalBillItemsDao().queryForAll());
        mEntities.setDepreciations(AppStorage.get().getDepreciation().queryForAll());
        mEntities.setDepreciationItems(AppStorage.get().getDepreciationItemDao().queryForAll());
        mEntities.setHistories(AppStorage.get().getHistoryDao().queryForAll());
        mEntities.setInventuras(AppStorage.get().getInventurasDao().queryForAll());
        mEntities.setInventuraItems(AppStorage.get().getInventuraItemDao().queryForAll());
        mEntities.setReceipts(AppStorage.get().getReceiptDao().queryForAll());
        mEntities.setReceiptItems(AppStorage.get().getReceiptItemDao().queryForAll());
        mEntities.setStorageCompositions(AppStorage.get().getStorageCompositionDao().queryForAll());
        mEntities.setStorageCompositionOlds(AppStorage.get().getStorageCompositionOldDao().queryForAll());
        mEntities.setStorageGroups(AppStorage.get().getStorageGroupDao().queryForAll());
        mEntities.setStorageItems(AppStorage.get().getStorageItemDao().queryForAll());
        mEntities.setStorageMices(AppStorage.get().getStorageMixDao().queryForAll());
        mEntities.setStorageMixOlds(AppStorage.get().getStorageMixOldDao().queryForAll());
        mEntities.setSuppliers(AppStorage.get().getSupplierDao().queryForAll());
        mEntities.setUnits(AppStorage.get().getUnitDao().queryForAll());
        mEntities.setmItem(AppStorage.get().getmItemDao().queryForAll());
        mEntities.setmZakaznik(AppStorage.get().getmZakaznikDao().queryForAll());
        mEntities.setmAddresses(AppStorage.get().getmZakaznikAdresaDao().queryForAll());
        mEntities.setmCards (AppStorage.get().getmZakaznikKartaDao().queryForAll());
        mEntities.setmPhones(AppStorage.get().getmZakaznikTelefonDao().queryForAll());
    }

    /**
     * The login flag is passed to ExportedPreferences.load, which picks the preference set through
     * PrefUtils.getAll.
     */
    public void preparePreferences (boolean isUserLogged) {
        mPreferences = new ExportedPreferences();
        mPreferences.load(isUserLogged);
    }

    /**
     * Returns the instance built by the last prepareEntities call, or null if it never ran.
     */
    public ExportedEntities getEntities ( ) {
        return mEntities;
    }

    public ExportedPreferences getPreferences ( ) {
        return mPreferences;
    }
}
