/*
 * Keeps a daily count of Firestore writes for each data class, and reports to App Center Crashes
 * when a class goes past a fixed daily limit. getInstance builds one shared instance and loads its
 * counters from PrefUtils. On every call it compares today's day of month with the last check and
 * zeroes all counters when they differ. canWriteFirestore is the per-write hook: it bumps the
 * matching counter, reports overruns and, for every class except BillItem, saves the new count
 * through updateWriteCount. Counters live in memory on the singleton and in preferences, and
 * updateWriteCount copies a counter from the first to the second.
 */
package cz.pelraren.pexeso.core.utils;

import com.microsoft.appcenter.crashes.Crashes;

import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.util.Date;

/**
 * Holds one int counter per FIRESTORE_DATA_CLASS, plus the license key and the last check time.
 * getInstance hands out the static _instance, so every caller that goes through it shares one set
 * of counters.
 */
public class FirestoreUtils {
    /**
     * Loaded from PrefUtils.getLicenceKey when the singleton is created and used only to tag the
     * error messages built in canWriteFirestore. A null value simply prints as "null" in those
     * messages through string concatenation.
     */
    String licenseKey;
    /**
     * Time of the last getInstance call. It is read from preferences only when the singleton is
     * built, then overwritten in memory on every call, and this class never writes it back. Only
     * its day of month is compared, and that comparison decides when the daily reset runs.
     */
    Date lastDateCheck = null;
    /**
     * Lazily created shared instance, null until the first getInstance call.
     */
    static FirestoreUtils _instance;
    /**
     * Daily ceiling used for every data class. A counter reaching 4001 makes canWriteFirestore
     * report an error, but the write is not refused.
     */
    int MAX_WRITE_PER_DAY = 4000;

    /**
     * Counter for StorageItem. Each Current...Write field counts one enum constant's writes for
     * the current day, and the names don't always line up: StorageItem uses this field while
     * Storage uses CurrentStorageWrite2, so check the switch cases before renaming anything.
     */
    int CurrentStorageWrite;
    /**
     * Counter for BillItem, public so code outside this class can read or set it;
     * canWriteFirestore increments it but never saves it to preferences itself.
     */
    public int CurrentBillItemWrite;
    int CurrentPriceListItemWrite;
    int CurrentStorageMixWrite;
    /**
     * Fields from here down are private. The package-private ones above can also be read and
     * changed from elsewhere in the package.
     */
    private int CurrentCustomerWrite;
    private int CurrentCustomerCardWrite;
    private int CurrentCustomerAdresaWrite;
    private int CurrentCustomerItemWrite;
    private int CurrentMISCWrite;
    private int CurrentUserWrite;
    private int CurrentSectionWrite;
    private int CurrentNoteWrite;
    private int CurrentVATWrite;
    private int CurrentSectionBillWrite;
    private int CurrentWorkshiftWrite;
    private int CurrentReservationWrite;
    private int CurrentCalculatorBillWrite;
    private int CurrentCalculatorBillItemWrite;
    private int CurrentPrintedBillWrite;
    private int CurrentCustomerPhoneWrite;
    private int CurrentDiscountWrite;
    private int CurrentBillWrite;
    private int CurrentBACKUPWrite;
    private int CurrentINVENTORYWrite;
    private int CurrentSTATSWrite;
    private int CurrentUNITWrite;
    /**
     * Counter for the Storage constant, separate from CurrentStorageWrite, which belongs to
     * StorageItem.
     */
    private int CurrentStorageWrite2;
    private int CurrentBillItemOldWrite;
    private int CurrentDameJidloWrite;
    private int CurrentDepreciationWrite;
    private int CurrentDepreciationItemWrite;
    /**
     * Counter for the WorkShift constant, separate from CurrentWorkshiftWrite for Workshift; the
     * two enum names differ only in letter case.
     */
    private int CurrentWorkShiftWrite;
    /**
     * Counter for BillPrinted, kept apart from CurrentPrintedBillWrite, which belongs to the
     * PrintedBill constant.
     */
    private int CurrentBillPrintedWrite;
    int CurrentGroupWrite;

    /**
     * Returns the shared instance, applying the daily reset check on every call. Because
     * lastDateCheck is set to now at the end, a second call on the same day leaves the counters
     * alone. The first call after the day of month changes zeroes them all.
     */
    public static FirestoreUtils getInstance() {

        // Runs on the first call only; later calls skip straight to the date check, so the
        // preference values are read just once while _instance is held.
        if (_instance == null) {

            _instance = new FirestoreUtils();
            // Each counter starts from the value PrefUtils stored under its enum key, so counts
            // carry over across restarts on the same day. The field-to-constant pairing here must
            // match the cases in updateWriteCount and canWriteFirestore, or a counter would be
            // loaded from one key and saved under another.
            _instance.CurrentStorageWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.StorageItem);
            _instance.CurrentBillItemWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.BillItem);
            _instance.CurrentPriceListItemWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.PriceListItem);
            _instance.CurrentStorageMixWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.StorageMix);
            _instance.CurrentGroupWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.Group);

            _instance.CurrentCustomerWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.Customer);
            _instance.CurrentCustomerCardWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.CustomerCard);
            _instance.CurrentCustomerAdresaWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.CustomerAdresa);
            _instance.CurrentCustomerItemWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.CustomerItem);
            _instance.CurrentMISCWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.MISC);
            _instance.CurrentUserWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.User);
            _instance.CurrentSectionWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.Section);
            _instance.CurrentNoteWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.Note);

            _instance.CurrentVATWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.VAT);
            _instance.CurrentSectionBillWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.SectionBill);
            _instance.CurrentWorkshiftWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.Workshift);
            _instance.CurrentReservationWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.Reservation);
            _instance.CurrentCalculatorBillWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.CalculatorBill);
            _instance.CurrentCalculatorBillItemWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.CalculatorBillItem);
            _instance.CurrentPrintedBillWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.PrintedBill);
            _instance.CurrentCustomerPhoneWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.CustomerPhone);
            _instance.CurrentDiscountWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.Discount);
            _instance.CurrentBillWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.Bill);
            _instance.CurrentBACKUPWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.BACKUP);
            _instance.CurrentINVENTORYWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.INVENTORY);
            _instance.CurrentSTATSWrite  = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.STATS);
            _instance.CurrentUNITWrite  = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.UNIT);
            _instance.CurrentStorageWrite2  = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.Storage);
            _instance.CurrentBillItemOldWrite  = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.BillItemOld);
            _instance.CurrentDameJidloWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.DameJidlo);


            _instance.CurrentDepreciationWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.Depreciation);
            _instance.CurrentDepreciationItemWrite = PrefUtils.getFirestoreWriteCount(FIRESTORE_DATA_CLASS.DepreciationItem);

            _instance.CurrentWorkShiftWrite = PrefUtils. getFirestoreWriteCount(FIRESTORE_DATA_CLASS.WorkShift);
            _instance.CurrentBillPrintedWrite = PrefUtils. getFirestoreWriteCount(FIRESTORE_DATA_CLASS.BillPrinted);

            _instance.licenseKey = PrefUtils.getLicenceKey();
            // Restores the last check time saved in preferences. The comparison below calls
            // getDate on it, so getInstance needs getFirestoreWriteLastDateCheck to return a Date.
            _instance.lastDateCheck = PrefUtils.getFirestoreWriteLastDateCheck();
        }

        // Taken once, so the comparison and the value stored into lastDateCheck afterwards are the
        // same moment.
        Date now = new Date();
        // Date.getDate returns the day of the month, from 1 to 31. For example, a last check on
        // the 14th and a call on the 15th give 14 != 15, so the reset runs; month and year play no
        // part in this test.
        if (_instance.lastDateCheck.getDate() != now.getDate()) {
            // date have changed
            // RESET daily write count
            _instance.CurrentStorageWrite = 0;
            _instance.CurrentBillItemWrite = 0;
            _instance.CurrentPriceListItemWrite = 0;
            _instance.CurrentStorageMixWrite = 0;
            _instance.CurrentGroupWrite = 0;

            _instance.CurrentCustomerWrite = 0;
            _instance.CurrentCustomerCardWrite = 0;
            _instance.CurrentCustomerAdresaWrite = 0;
            _instance.CurrentCustomerItemWrite = 0;
            _instance.CurrentMISCWrite = 0;
            _instance.CurrentUserWrite = 0;
            _instance.CurrentSectionWrite = 0;
            _instance.CurrentNoteWrite = 0;

            _instance.CurrentVATWrite = 0;
            _instance.CurrentSectionBillWrite = 0;
            _instance.CurrentWorkshiftWrite = 0;
            _instance.CurrentReservationWrite = 0;
            _instance.CurrentCalculatorBillWrite = 0;
            _instance.CurrentCalculatorBillItemWrite = 0;
            _instance.CurrentPrintedBillWrite = 0;
            _instance.CurrentCustomerPhoneWrite = 0;
            _instance.CurrentDiscountWrite = 0;
            _instance.CurrentBillWrite = 0;
            _instance.CurrentBACKUPWrite = 0;
            _instance.CurrentINVENTORYWrite = 0;
            _instance.CurrentSTATSWrite  = 0;
            _instance.CurrentUNITWrite  = 0;
            _instance.CurrentStorageWrite2  = 0;
            _instance.CurrentBillItemOldWrite  = 0;
            _instance.CurrentDameJidloWrite = 0;


            _instance.CurrentDepreciationWrite  = 0;
            _instance.CurrentDepreciationItemWrite = 0;

            _instance.CurrentWorkShiftWrite  = 0;
            _instance.CurrentBillPrintedWrite  = 0;

            // Writes the zeroed counts back for these five classes only, BillItem among them,
            // which matters since canWriteFirestore never saves BillItem. Other classes keep their
            // previous stored value in preferences until canWriteFirestore saves them after their
            // next write, so a restart before then reloads that value.
            _instance.updateWriteCount(FIRESTORE_DATA_CLASS.StorageItem);
            _instance.updateWriteCount(FIRESTORE_DATA_CLASS.BillItem);
            _instance.updateWriteCount(FIRESTORE_DATA_CLASS.Group);
            _instance.updateWriteCount(FIRESTORE_DATA_CLASS.PriceListItem);
            _instance.updateWriteCount(FIRESTORE_DATA_CLASS.StorageMix);
        }

        // Runs on every call, whether or not a reset happened; only the in-memory value changes,
        // so the next call compares against this moment.
        _instance.lastDateCheck = now;
        return _instance;
    }

    /**
     * Data classes whose writes are counted. Each constant needs its own counter field, a load in
     * getInstance, a reset line and a case in both switches. A constant without a case is silently
     * skipped, since neither switch has a default. Workshift and WorkShift, and also PrintedBill
     * and BillPrinted, are distinct constants with separate counters.
     */
    public enum FIRESTORE_DATA_CLASS {
        StorageItem,
        BillItem,
        PriceListItem,
        StorageMix,
        Group,
        Customer,
        CustomerCard,
        CustomerAdresa,
        CustomerItem,
        MISC,
        User,
        Section,
        Note,
        VAT,
        SectionBill,
        Workshift,
        Reservation,
        CalculatorBill,
        CalculatorBillItem,
        PrintedBill,
        CustomerPhone,
        Discount,
        Bill,
        BACKUP,
        INVENTORY,
        STATS,
        UNIT,
        Storage,
        BillItemOld,
        DameJidlo,
        Depreciation,
        DepreciationItem,
        WorkShift,
        BillPrinted,
    }

    /**
     * Saves one class's in-memory counter to preferences through PrefUtils.setFirestoreWriteCount,
     * keyed by the enum constant. It reads the counters through _instance rather than this, so
     * getInstance must already have created the singleton. Called on any other object, it still
     * saves the singleton's counts.
     */
    public void updateWriteCount(FIRESTORE_DATA_CLASS dataClass) {
        // No default branch: a constant without a case saves nothing and returns normally.
        switch (dataClass) {
            case Group:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentGroupWrite);
                break;
            case BillItem:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentBillItemWrite);
                break;
            case StorageMix:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentStorageMixWrite);
                break;
            case StorageItem:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentStorageWrite);
                break;
            case PriceListItem:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentPriceListItemWrite);
                break;
            case Customer:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentCustomerWrite);
                break;
            case CustomerCard:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentCustomerCardWrite);
                break;
            case CustomerAdresa:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentCustomerAdresaWrite);
                break;
            case CustomerItem:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentCustomerItemWrite);
                break;

            case MISC:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentMISCWrite);
                break;
            case User:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentUserWrite);
                break;
            case Section:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentSectionWrite);
                break;
            case Note:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentNoteWrite);
                break;

            case VAT:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentVATWrite);
                break;
            case SectionBill:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentSectionBillWrite);
                break;
            case Workshift:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentWorkshiftWrite);
                break;
            case Reservation:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentReservationWrite);
                break;
            case CalculatorBill:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentCalculatorBillWrite);
                break;
            case CalculatorBillItem:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentCalculatorBillItemWrite);
                break;
            case PrintedBill:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentPrintedBillWrite);
                break;
            case CustomerPhone:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentCustomerPhoneWrite);
                break;
            case Discount:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentDiscountWrite);
                break;
            case Bill:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentBillWrite);
                break;
            case BACKUP:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentBACKUPWrite);
                break;
            case INVENTORY:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentINVENTORYWrite);
                break;
            case STATS:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentSTATSWrite);
                break;
            case UNIT:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentUNITWrite);
                break;
            case Storage:
                // Storage saves CurrentStorageWrite2, not CurrentStorageWrite, which is the
                // StorageItem counter.
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentStorageWrite2);
                break;
            case BillItemOld:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentBillItemOldWrite);
                break;
            case DameJidlo:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentDameJidloWrite);
                break;


            case Depreciation:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentDepreciationWrite);
                break;
            case DepreciationItem:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentDepreciationItemWrite);
                break;

            case WorkShift:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentWorkShiftWrite);
                break;
            case BillPrinted:
                PrefUtils.setFirestoreWriteCount(dataClass, _instance.CurrentBillPrintedWrite);
                break;
        }
    }

    /**
     * Counts one write of the given class, reports an overrun when the day's count exceeds
     * MAX_WRITE_PER_DAY, saves the new count and returns. It never refuses a write: the result is
     * true in every case, so the limit only produces error reports. The counters changed here are
     * this object's fields, which are the singleton's when the object came from getInstance.
     */
    public boolean canWriteFirestore(FIRESTORE_DATA_CLASS dataClass) {

        // Each case increments first and compares after, so a report is sent from the 4001st write
        // of the day onward and once more on every later call. The message carries the license key
        // and the current count.
        switch (dataClass) {
            case BillItem:
                CurrentBillItemWrite++;
                // Example: CurrentBillItemWrite at 4000 becomes 4001, and 4001 > 4000, so a new
                // Exception is passed to Crashes.trackError. That records it as a handled error
                // rather than throwing, and the method carries on normally.
                if (CurrentBillItemWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many BillItem write (" + CurrentBillItemWrite + ")"));
                }
                break;
            case StorageItem:
                CurrentStorageWrite++;
                if (CurrentStorageWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many Storage write (" + CurrentStorageWrite + ")"));
                }
                break;
            case PriceListItem:
                CurrentPriceListItemWrite++;
                if (CurrentPriceListItemWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many PriceListItem write (" + CurrentPriceListItemWrite + ")"));
                }
                break;
            case StorageMix:
                CurrentStorageMixWrite++;
                if (CurrentStorageMixWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many StorageMix write (" + CurrentStorageMixWrite + ")"));
                }
                break;
            case Group:
                CurrentGroupWrite++;
                if (CurrentGroupWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many StorageMix write (" + CurrentGroupWrite + ")"));
                }
                break;
            case Customer:
                CurrentCustomerWrite++;
                if (CurrentCustomerWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many Customer write (" + CurrentCustomerWrite + ")"));
                }
                break;
            case CustomerCard:
                CurrentCustomerCardWrite++;
                if (CurrentCustomerCardWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many CustomerCard write (" + CurrentCustomerCardWrite + ")"));
                }
                break;
            case CustomerAdresa:
                CurrentCustomerAdresaWrite++;
                if (CurrentCustomerAdresaWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many CustomerAdresa write (" + CurrentCustomerAdresaWrite + ")"));
                }
                break;
            case CustomerItem:
                CurrentCustomerItemWrite++;
                if (CurrentCustomerItemWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many CustomerItem write (" + CurrentCustomerItemWrite + ")"));
                }
                break;
            case MISC:
                CurrentMISCWrite++;
                if (CurrentMISCWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many MISC write (" + CurrentMISCWrite + ")"));
                }
                break;
            case User:
                CurrentUserWrite++;
                if (CurrentUserWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many User write (" + CurrentUserWrite + ")"));
                }
                break;
            case Section:
                CurrentSectionWrite++;
                if (CurrentSectionWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many Section write (" + CurrentSectionWrite + ")"));
                }
                break;
            case Note:
                CurrentNoteWrite++;
                if (CurrentNoteWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many StorageMix write (" + CurrentNoteWrite + ")"));
                }
                break;
            case VAT:
                CurrentVATWrite++;
                if (CurrentVATWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many VAT write (" + CurrentVATWrite + ")"));
                }
                break;
            case SectionBill:
                CurrentSectionBillWrite++;
                if (CurrentSectionBillWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many SectionBill write (" + CurrentSectionBillWrite + ")"));
                }
                break;
            case Workshift:
                CurrentWorkshiftWrite++;
                if (CurrentWorkshiftWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many Workshift write (" + CurrentWorkshiftWrite + ")"));
                }
                break;
            case Reservation:
                CurrentReservationWrite++;
                if (CurrentReservationWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many Reservation write (" + CurrentReservationWrite + ")"));
                }
                break;
            case CalculatorBill:
                CurrentCalculatorBillWrite++;
                if (CurrentCalculatorBillWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many CalculatorBill write (" + CurrentCalculatorBillWrite + ")"));
                }
                break;
            case CalculatorBillItem:
                CurrentCalculatorBillItemWrite++;
                if (CurrentCalculatorBillItemWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many CalculatorBillItem write (" + CurrentCalculatorBillItemWrite + ")"));
                }
                break;
            case PrintedBill:
                CurrentPrintedBillWrite++;
                if (CurrentPrintedBillWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many PrintedBill write (" + CurrentPrintedBillWrite + ")"));
                }
                break;
            case CustomerPhone:
                CurrentCustomerPhoneWrite++;
                if (CurrentCustomerPhoneWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many CustomerPhone write (" + CurrentCustomerPhoneWrite + ")"));
                }
                break;
            case Discount:
                CurrentDiscountWrite++;
                if (CurrentDiscountWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many Discount write (" + CurrentDiscountWrite + ")"));
                }
                break;
            case Bill:
                CurrentBillWrite++;
                if (CurrentBillWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many Bill write (" + CurrentBillWrite + ")"));
                }
                break;
            case BACKUP:
                CurrentBACKUPWrite++;
                if (CurrentBACKUPWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many Backup write (" + CurrentBACKUPWrite + ")"));
                }
                break;
            case INVENTORY:
                CurrentINVENTORYWrite++;
                if (CurrentINVENTORYWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many Inventory write (" + CurrentINVENTORYWrite + ")"));
                }
                break;
            case STATS:
                CurrentSTATSWrite++;
                if (CurrentSTATSWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many Stats write (" + CurrentSTATSWrite + ")"));
                }
                break;
            case UNIT:
                CurrentUNITWrite++;
                if (CurrentUNITWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many Unit write (" + CurrentUNITWrite + ")"));
                }
                break;
            case Storage:
                CurrentStorageWrite2++;
                if (CurrentStorageWrite2 > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many Storage write (" + CurrentStorageWrite2 + ")"));
                }
                break;
            case BillItemOld:
                CurrentBillItemOldWrite++;
                if (CurrentBillItemOldWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many BillItemOld write (" + CurrentBillItemOldWrite + ")"));
                }
                break;
            case DameJidlo:
                CurrentDameJidloWrite++;
                if (CurrentDameJidloWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many DameJidlo write (" + CurrentDameJidloWrite + ")"));
                }
                break;
            case Depreciation:
                CurrentDepreciationWrite++;
                if (CurrentDepreciationWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many Depreciation write (" + CurrentDepreciationWrite + ")"));
                }
                break;
            case DepreciationItem:
                CurrentDepreciationItemWrite++;
                if (CurrentDepreciationItemWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many DepreciationItem write (" + CurrentDepreciationItemWrite + ")"));
                }
                break;
            case WorkShift:
                CurrentWorkShiftWrite++;
                if (CurrentWorkShiftWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many WorkShift write (" + CurrentWorkShiftWrite + ")"));
                }
                break;
            case BillPrinted:
                CurrentBillPrintedWrite++;
                if (CurrentBillPrintedWrite > MAX_WRITE_PER_DAY) {
                    Crashes.trackError(new Exception("[Firestore] " + licenseKey + "  : too many BillPrinted write (" + CurrentBillPrintedWrite + ")"));
                }
                break;
        }

        // BillItem is the one class not saved here. Its incremented count stays in memory until
        // something calls updateWriteCount(BillItem), such as the daily reset in getInstance.
        // Every other class writes to preferences on each call.
        if (dataClass != FIRESTORE_DATA_CLASS.BillItem)
            updateWriteCount(dataClass);

        // True whatever the counter says; the threshold checks above only report.
        return true;
    }
}
