/*
 * Holds one list per exported table, which ExportFile fills and a backup writer reads back; it has
 * no logic beyond plain getters and setters. Each list starts null and stays null unless its
 * setter is called, so a reader must tell a skipped table apart from one that was read and came
 * back empty. Setters keep the reference they receive without copying it, so later changes the
 * caller makes to that list show up here too.
 */
package cz.pelraren.pexeso.core.backup;

import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBill;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBillItems;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorMacro;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalcutalorGroup;
import cz.pelraren.pexeso.core.database.entity.Customers.Item;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_adresa;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_karta;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_telefon;
import cz.pelraren.pexeso.core.database.entity.Stats.BillItemOlD;
import cz.pelraren.pexeso.core.database.entity.Stats.BillOld;
import cz.pelraren.pexeso.core.database.entity.Stats.Stats;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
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
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.database.entity.user.WorkShift;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;

import java.util.List;

/**
 * Mutable and unsynchronised; ExportFile swaps in a whole new holder on each prepareEntities call
 * instead of clearing this one.
 */
public class ExportedEntities {
    /**
     * Filled by ExportFile's full export only when PrefUtils.isBasic() is false, or on its own by
     * prepareEntities(0).
     */
    private List<Group> mGroups;
    private List<PriceListItem> mPriceListItems;
    private List<Section> mSections;
    /**
     * Bills and their items come from separate tables through separate setters, so one can be set
     * while the other is null, as after prepareEntities(3) or prepareEntities(4).
     */
    private List<Bill> mBills;
    private List<BillItem> mBillItems;

    /**
     * These five lists are read by the full export in both basic and non-basic mode, and by
     * indexes 5 to 9 of prepareEntities(int).
     */
    private List<User> mUsers;
    private List<VAT> mVATs;
    private List<WorkShift> mWorkShifts;
    private List<Transaction> mTransactions;
    private List<Note> mNotes;
    /**
     * Set from the mItem DAO by the full export in both modes, or by index 31.
     */
    private List<Item> mItem;

    /**
     * Set only through setPexesoScreenConfigs; getEntitiesCount in ExportFile reads its size, so
     * it must be non-null before that call.
     */
    private List<PexesoScreenConfig> mPexesoScreenConfigs;
    /**
     * Skipped in basic mode; when filled by index 10, a failing query leaves it null instead of
     * throwing.
     */
    private List<PexesoButtonProperties> mPexesoButtonProperties;
    /**
     * Filled by the full export in both modes, or by index 12.
     */
    private List<Stats> mStats;
    /**
     * Set through setmActions from the button-action DAO, by index 11 or by the full export
     * outside basic mode.
     */
    private List<Action> mActions;

    //stats for old version
    private List<BillOld> mBillsOld;
    /**
     * Both old-format lists are filled in both modes, and by indexes 38 and 39 when tables are
     * taken one at a time.
     */
    private List<BillItemOlD> mBillItemsOld;

    //zakaznici
    private List<Zakaznik> mZakaznik;
    /**
     * The customer detail lists come from their own DAOs through indexes 33 to 35 and are set
     * separately from the customer list, which is index 32.
     */
    private List<Zakaznik_telefon> mPhones;
    private List<Zakaznik_adresa> mAddresses;
    private List<Zakaznik_karta> mCards;

    //calculator
    private List<CalcutalorGroup> mCalGroup;
    /**
     * Calculator groups, macros, bills and bill items are read in both modes; the indexed export
     * maps them to 36, 37, 14 and 15.
     */
    private List<CalculatorMacro> mCalMacro;
    private List<CalculatorBillItems> mCalBillItems;
    private List<CalculatorBill> mCalBill;

    //rezervace
    private List<Reservation> mReservations;

    //storage
    private List<Receipt> receipts;
    /**
     * Like receipts above, this list and every storage list below are skipped in basic mode; the
     * indexed export reaches them through indexes 16 to 30.
     */
    private List<ReceiptItem> receiptItems;
    private List<StorageItem> storageItems;
    /**
     * The Old lists sit beside their current counterparts and are read from their own tables, so
     * both forms go into the same backup.
     */
    private List<StorageCompositionOld> storageCompositionOlds;
    private List<StorageComposition> storageCompositions;
    private List<History> histories;
    private List<Inventura> inventuras;
    private List<InventuraItem> inventuraItems;
    private List<Depreciation> depreciations;
    private List<DepreciationItem> depreciationItems;
    private List<StorageGroup> storageGroups;
    private List<Unit> units;
    private List<StorageMix> storageMices;
    private List<Supplier> suppliers;
    private List<StorageMixOld> storageMixOlds;


    public List<BillOld> getmBillsOld() {
        return mBillsOld;
    }

    /**
     * Keeps the reference as given; passing null returns the field to its unset state.
     */
    public void setmBillsOld(List<BillOld> mBillsOld) {
        this.mBillsOld = mBillsOld;
    }

    public List<BillItemOlD> getmBillItemsOld() {
        return mBillItemsOld;
    }

    public void setmBillItemsOld(List<BillItemOlD> mBillItemsOld) {
        this.mBillItemsOld = mBillItemsOld;
    }

    public List<CalcutalorGroup> getmCalGroup() {
        return mCalGroup;
    }

    public void setmCalGroup(List<CalcutalorGroup> mCalGroup) {
        this.mCalGroup = mCalGroup;
    }

    public List<CalculatorMacro> getmCalMacro() {
        return mCalMacro;
    }

    public void setmCalMacro(List<CalculatorMacro> mCalMacro) {
        this.mCalMacro = mCalMacro;
    }

    public List<Zakaznik_telefon> getmPhones() {
        return mPhones;
    }

    public void setmPhones(List<Zakaznik_telefon> mPhones) {
        this.mPhones = mPhones;
    }

    public List<Zakaznik_karta> getmCards() {
        return mCards;
    }

    public void setmCards(List<Zakaznik_karta> mCards) {
        this.mCards = mCards;
    }

    public List<Zakaznik_adresa> getmAddresses() {
        return mAddresses;
    }

    public void setmAddresses(List<Zakaznik_adresa> mAddresses) {
        this.mAddresses = mAddresses;
    }

    public List<Zakaznik> getmZakaznik() {
        return mZakaznik;
    }

    public void setmZakaznik(List<Zakaznik> mZakaznik) {
        this.mZakaznik = mZakaznik;
    }

    public List<Item> getmItem() {
        return mItem;
    }

    public void setmItem(List<Item> mItem) {
        this.mItem = mItem;
    }

    public List<CalculatorBill> getCalBill() {
        return mCalBill;
    }

    public void setCalBill(List<CalculatorBill> mCalBill) {
        this.mCalBill = mCalBill;
    }

    public List<CalculatorBillItems> getCalBillItems() {
        return mCalBillItems;
    }

    public void setCalBillItems(List<CalculatorBillItems> mCalBillItems) {
        this.mCalBillItems = mCalBillItems;
    }

    /**
     * Null after any prepareEntities(int) call except index 0, and after a full export in basic
     * mode.
     */
    public List<Group> getGroups() {
        return mGroups;
    }

    public void setGroups(List<Group> groups) {
        mGroups = groups;
    }

    public List<PriceListItem> getPriceListItems() {
        return mPriceListItems;
    }

    public void setPriceListItems(List<PriceListItem> priceListItems) {
        mPriceListItems = priceListItems;
    }

    public List<Section> getSections() {
        return mSections;
    }

    public void setSections(List<Section> sections) {
        mSections = sections;
    }

    public List<Bill> getBills() {
        return mBills;
    }

    public void setBills(List<Bill> bills) {
        mBills = bills;
    }

    public List<BillItem> getBillItems() {
        return mBillItems;
    }

    public void setBillItems(List<BillItem> billItems) {
        mBillItems = billItems;
    }

    /**
     * Set by every full export, basic or not, so after prepareEntities() returns normally this
     * holds the user table's rows.
     */
    public List<User> getUsers() {
        return mUsers;
    }

    public void setUsers(List<User> users) {
        mUsers = users;
    }

    public List<VAT> getVATs() {
        return mVATs;
    }

    public void setVATs(List<VAT> VATs) {
        mVATs = VATs;
    }

    public List<WorkShift> getWorkShifts() {
        return mWorkShifts;
    }

    public void setWorkShifts(List<WorkShift> workShifts) {
        mWorkShifts = workShifts;
    }

    public List<Transaction> getTransactions() {
        return mTransactions;
    }

    public void setTransactions(List<Transaction> transactions) {
        mTransactions = transactions;
    }

    public List<Note> getNotes() {
        return mNotes;
    }

    public void setNotes(List<Note> notes) {
        mNotes = notes;
    }

    public List<PexesoScreenConfig> getPexesoScreenConfigs() {
        return mPexesoScreenConfigs;
    }

    public void setPexesoScreenConfigs(List<PexesoScreenConfig> pexesoScreenConfigs) {
        mPexesoScreenConfigs = pexesoScreenConfigs;
    }

    /**
     * Returns the list stored by setPexesoButtonProperties, even though the two method names are
     * spelled differently.
     */
    public List<PexesoButtonProperties> getPexesoButonProperties() {
        return mPexesoButtonProperties;
    }

    public void setPexesoButtonProperties(List<PexesoButtonProperties> pexesoButtonProperties) {
        mPexesoButtonProperties = pexesoButtonProperties;
    }

    public List<Stats> getmStats() {
        return mStats;
    }

    public void setmStats(List<Stats> mStats) {
        this.mStats = mStats;
    }

    public List<Reservation> getmReservations() {
        return mReservations;
    }

    /**
     * In non-basic mode the full export calls this twice, and the second list replaces the first.
     */
    public void setmReservations(List<Reservation> mReservations) {
        this.mReservations = mReservations;
    }

    public List<Action> getmActions() {
        return mActions;
    }

    /**
     * Fed from getButtonActionDao by ExportFile, by index 11 or by the full export outside basic
     * mode.
     */
    public void setmActions(List<Action> mActions) {
        this.mActions = mActions;
    }

    public List<Depreciation> getDepreciations() {
        return depreciations;
    }

    public void setDepreciations(List<Depreciation> depreciations) {
        this.depreciations = depreciations;
    }

    public List<DepreciationItem> getDepreciationItems() {
        return depreciationItems;
    }

    public void setDepreciationItems(List<DepreciationItem> depreciationItems) {
        this.depreciationItems = depreciationItems;
    }

    public List<History> getHistories() {
        return histories;
    }

    public void setHistories(List<History> histories) {
        this.histories = histories;
    }

    public List<Inventura> getInventuras() {
        return inventuras;
    }

    public void setInventuras(List<Inventura> inventuras) {
        this.inventuras = inventuras;
    }

    public List<InventuraItem> getInventuraItems() {
        return inventuraItems;
    }

    public void setInventuraItems(List<InventuraItem> inventuraItems) {
        this.inventuraItems = inventuraItems;
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }

    /**
     * Fed from getReceiptDao, by index 21 or by the full export outside basic mode.
     */
    public void setReceipts(List<Receipt> receipts) {
        this.receipts = receipts;
    }

    public List<ReceiptItem> getReceiptItems() {
        return receiptItems;
    }

    public void setReceiptItems(List<ReceiptItem> receiptItems) {
        this.receiptItems = receiptItems;
    }

    public List<StorageComposition> getStorageCompositions() {
        return storageCompositions;
    }

    public void setStorageCompositions(List<StorageComposition> storageCompositions) {
        this.storageCompositions = storageCompositions;
    }

    public List<StorageCompositionOld> getStorageCompositionOlds() {
        return storageCompositionOlds;
    }

    public void setStorageCompositionOlds(List<StorageCompositionOld> storageCompositionOlds) {
        this.storageCompositionOlds = storageCompositionOlds;
    }

    public List<StorageGroup> getStorageGroups() {
        return storageGroups;
    }

    public void setStorageGroups(List<StorageGroup> storageGroups) {
        this.storageGroups = storageGroups;
    }

    public List<StorageItem> getStorageItems() {
        return storageItems;
    }

    public void setStorageItems(List<StorageItem> storageItems) {
        this.storageItems = storageItems;
    }

    public List<StorageMix> getStorageMices() {
        return storageMices;
    }

    /**
     * ExportFile feeds this from getStorageMixDao, by index 27 or by the full export outside basic
     * mode.
     */
    public void setStorageMices(List<StorageMix> storageMices) {
        this.storageMices = storageMices;
    }

    public List<StorageMixOld> getStorageMixOlds() {
        return storageMixOlds;
    }

    /**
     * Fed from getStorageMixOldDao, by index 28 or by the full export outside basic mode.
     */
    public void setStorageMixOlds(List<StorageMixOld> storageMixOlds) {
        this.storageMixOlds = storageMixOlds;
    }

    public List<Supplier> getSuppliers() {
        return suppliers;
    }

    public void setSuppliers(List<Supplier> suppliers) {
        this.suppliers = suppliers;
    }

    public List<Unit> getUnits() {
        return units;
    }

    /**
     * Set by index 30 or by the full export outside basic mode; like the other setters it stores
     * the caller's list without copying.
     */
    public void setUnits(List<Unit> units) {
        this.units = units;
    }
}
