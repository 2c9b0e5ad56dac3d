/*
 * Builds the parts of a backup: device and version tags, the rows of the database tables as lists,
 * and the app's preferences. Each part is made by its own prepare method and stored in a field
 * that the matching getter returns later. prepareEntities() reads all tables in one pass and skips
 * a large group of them when PrefUtils.isBasic() returns true. prepareEntities(int) reads a single
 * table chosen by index, so a caller can export one table per call. Each prepare call replaces its
 * field with a fresh object, so nothing builds up across calls, and a getter returns null until
 * its prepare method has run.
 */
package cz.pelraren.pexeso.core.backup;

import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.sql.SQLException;

public class ExportFile {
    /**
     * Null until prepareTags runs; after that it holds the snapshot ExportTags.init took at that
     * moment.
     */
    private ExportTags mTags;
    /**
     * Replaced on every prepareEntities call; any list that call did not query stays null inside
     * it.
     */
    private ExportedEntities mEntities;
    /**
     * Set by preparePreferences or by prepareEntities(40); the full export and every other index
     * leave whatever value was here before.
     */
    private ExportedPreferences mPreferences;

    public void prepareTags() {
        // init() reads the clock and the Build fields again, so the tag time is the time of this
        // call, not of an earlier construction.
        mTags = new ExportTags().init();
    }

    /**
     * Loads whole tables, one queryForAll per table, into a new ExportedEntities. The new object
     * is assigned before the first query, so an exception from any query leaves mEntities holding
     * a partly filled holder.
     */
    public void prepareEntities() throws SQLException {
        mEntities = new ExportedEntities();
        mEntities.setUsers(AppStorage.get().getUserDao().queryForAll());
        mEntities.setVATs(AppStorage.get().getVATDao().queryForAll());
        mEntities.setWorkShifts(AppStorage.get().getWorkShiftDao().queryForAll());
        mEntities.setTransactions(AppStorage.get().getTransactionDao().queryForAll());
        mEntities.setNotes(AppStorage.get().getNoteDao().queryForAll());
        // When isBasic() is true none of the tables in this block are read and their lists stay
        // null, so a reader of the export must accept null for them.
        if (!PrefUtils.isBasic()) {
            mEntities.setPexesoButtonProperties(AppStorage.get().getButtonPropertiesDao().queryForAll());
            mEntities.setmActions(AppStorage.get().getButtonActionDao().queryForAll());
            mEntities.setGroups(AppStorage.get().getGroupDao().queryForAll());
            mEntities.setPriceListItems(AppStorage.get().getPriceListItemDao().queryForAll());
            mEntities.setSections(AppStorage.get().getSectionDao().queryForAll());
            mEntities.setBills(AppStorage.get().getBillDao().queryForAll());
            mEntities.setBillItems(AppStorage.get().getBillItemDao().queryForAll());
            mEntities.setmReservations(AppStorage.get().getReservationDao().queryForAll());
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
        }
        // The tables from here down are read whatever isBasic() returns.
        mEntities.setmStats(AppStorage.get().getStatsDao().queryForAll());
        // Runs in both modes; in non-basic mode it replaces the reservations list set inside the
        // branch with a second query of the same table.
        mEntities.setmReservations(AppStorage.get().getReservationDao().queryForAll());
        mEntities.setCalBill(AppStorage.get().getCalBillDao().queryForAll());
        mEntities.setCalBillItems(AppStorage.get().getCalBillItemsDao().queryForAll());
        mEntities.setmItem(AppStorage.get().getmItemDao().queryForAll());
        mEntities.setmZakaznik(AppStorage.get().getmZakaznikDao().queryForAll());
        mEntities.setmAddresses(AppStorage.get().getmZakaznikAdresaDao().queryForAll());
        mEntities.setmCards(AppStorage.get().getmZakaznikKartaDao().queryForAll());
        mEntities.setmPhones(AppStorage.get().getmZakaznikTelefonDao().queryForAll());
        mEntities.setmCalGroup(AppStorage.get().getCalculatorGroup().queryForAll());
        mEntities.setmCalMacro(AppStorage.get().getCalcularotMacro().queryForAll());
        mEntities.setmBillsOld(AppStorage.get().getBillOld().queryForAll());
        mEntities.setmBillItemsOld(AppStorage.get().getBillItemOldDao().queryForAll());
    }

    /**
     * Reads only the table picked by i into a fresh ExportedEntities, so every other list is null
     * afterwards; for example, i = 3 fills only the bills list. Indexes 0 to 39 each map to one
     * table, 40 loads preferences instead, and any other value leaves a holder with every list
     * null.
     */
    public void prepareEntities(int i) throws SQLException {
        mEntities = new ExportedEntities();
        switch (i) {
            case 0:
                mEntities.setGroups(AppStorage.get().getGroupDao().queryForAll());
                break;
            case 1:
                mEntities.setPriceListItems(AppStorage.get().getPriceListItemDao().queryForAll());
                break;
            case 2:
                mEntities.setSections(AppStorage.get().getSectionDao().queryForAll());
                break;
            case 3:
                mEntities.setBills(AppStorage.get().getBillDao().queryForAll());
                break;
            case 4:
                mEntities.setBillItems(AppStorage.get().getBillItemDao().queryForAll());
                break;
            case 5:
                mEntities.setUsers(AppStorage.get().getUserDao().queryForAll());
                break;
            case 6:
                mEntities.setVATs(AppStorage.get().getVATDao().queryForAll());
                break;
            case 7:
                mEntities.setWorkShifts(AppStorage.get().getWorkShiftDao().queryForAll());
                break;
            case 8:
                mEntities.setTransactions(AppStorage.get().getTransactionDao().queryForAll());
                break;
            case 9:
                mEntities.setNotes(AppStorage.get().getNoteDao().queryForAll());
                break;
            case 10:
                try {
                    // Unlike the other indexes, a failure here is caught and printed instead of
                    // thrown, so the call returns normally with the button-properties list still
                    // null.
                    mEntities.setPexesoButtonProperties(AppStorage.get().getButtonPropertiesDao().queryForAll());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 11:
                mEntities.setmActions(AppStorage.get().getButtonActionDao().queryForAll());
                break;
            case 12:
                mEntities.setmStats(AppStorage.get().getStatsDao().queryForAll());
                break;
            case 13:
                mEntities.setmReservations(AppStorage.get().getReservationDao().queryForAll());
                break;
            case 14:
                mEntities.setCalBill(AppStorage.get().getCalBillDao().queryForAll());
                break;
            case 15:
                mEntities.setCalBillItems(AppStorage.get().getCalBillItemsDao().queryForAll());
                break;
            case 16:
                mEntities.setDepreciations(AppStorage.get().getDepreciation().queryForAll());
                break;
            case 17:
                mEntities.setDepreciationItems(AppStorage.get().getDepreciationItemDao().queryForAll());
                break;
            case 18:
                mEntities.setHistories(AppStorage.get().getHistoryDao().queryForAll());
                break;
            case 19:
                mEntities.setInventuras(AppStorage.get().getInventurasDao().queryForAll());
                break;
            case 20:
                mEntities.setInventuraItems(AppStorage.get().getInventuraItemDao().queryForAll());
                break;
            case 21:
                mEntities.setReceipts(AppStorage.get().getReceiptDao().queryForAll());
                break;
            case 22:
                mEntities.setReceiptItems(AppStorage.get().getReceiptItemDao().queryForAll());
                break;
            case 23:
                mEntities.setStorageCompositions(AppStorage.get().getStorageCompositionDao().queryForAll());
                break;
            case 24:
                mEntities.setStorageCompositionOlds(AppStorage.get().getStorageCompositionOldDao().queryForAll());
                break;
            case 25:
                mEntities.setStorageGroups(AppStorage.get().getStorageGroupDao().queryForAll());
                break;
            case 26:
                mEntities.setStorageItems(AppStorage.get().getStorageItemDao().queryForAll());
                break;
            case 27:
                mEntities.setStorageMices(AppStorage.get().getStorageMixDao().queryForAll());
                break;
            case 28:
                mEntities.setStorageMixOlds(AppStorage.get().getStorageMixOldDao().queryForAll());
                break;
            case 29:
                mEntities.setSuppliers(AppStorage.get().getSupplierDao().queryForAll());
                break;
            case 30:
                mEntities.setUnits(AppStorage.get().getUnitDao().queryForAll());
                break;
            case 31:
                mEntities.setmItem(AppStorage.get().getmItemDao().queryForAll());
                break;
            case 32:
                mEntities.setmZakaznik(AppStorage.get().getmZakaznikDao().queryForAll());
                break;
            case 33:
                mEntities.setmAddresses(AppStorage.get().getmZakaznikAdresaDao().queryForAll());
                break;
            case 34:
                mEntities.setmCards(AppStorage.get().getmZakaznikKartaDao().queryForAll());
                break;
            case 35:
                mEntities.setmPhones(AppStorage.get().getmZakaznikTelefonDao().queryForAll());
                break;
            case 36:
                mEntities.setmCalGroup(AppStorage.get().getCalculatorGroup().queryForAll());
                break;
            case 37:
                mEntities.setmCalMacro(AppStorage.get().getCalcularotMacro().queryForAll());
                break;
            case 38:
                mEntities.setmBillsOld(AppStorage.get().getBillOld().queryForAll());
                break;
            case 39:
                mEntities.setmBillItemsOld(AppStorage.get().getBillItemOldDao().queryForAll());
                break;
            case 40:
                // Index 40 loads preferences with includePrivate false and sets no entity list; it
                // falls through into default, which only breaks.
                mPreferences = new ExportedPreferences();
                mPreferences.load(false);
            default:
                break;
        }
    }

    /**
     * Builds a new ExportedPreferences and loads it; includePrivate is passed straight to load,
     * and load decides what that flag adds.
     */
    public void preparePreferences(boolean includePrivate) {
        mPreferences = new ExportedPreferences();
        mPreferences.load(includePrivate);
    }

    public ExportTags getTags() {
        return mTags;
    }

    public ExportedEntities getEntities() {
        return mEntities;
    }

    public ExportedPreferences getPreferences() {
        return mPreferences;
    }

    /**
     * Adds size() over a fixed set of the lists in mEntities, so mEntities and each list read here
     * must be non-null; a null one throws NullPointerException. The storage, customer, calculator
     * and old-format lists are not counted.
     */
    public int getEntitiesCount() {
        return mEntities.getGroups().size() + mEntities.getPriceListItems().size() +
                mEntities.getSections().size() + mEntities.getBillItems().size() +
                mEntities.getBillItems().size() + mEntities.getUsers().size() + mEntities.getVATs().size() + mEntities.getWorkShifts().size() +
                mEntities.getTransactions().size() + mEntities.getNotes().size() + mEntities.getmReservations().size() + mEntities.getmStats().size() + mEntities.getPexesoScreenConfigs().size();
    }
}
