/*
 * Defines the app's SQLite schema through ORMLite and hands out the data-access objects the rest
 * of the program uses to read and write it. For a new database file the framework calls onCreate,
 * which creates one table per entity class. When the stored version is lower than the one given to
 * the constructor, onUpgrade starts a separate thread. That thread re-runs onCreate to add missing
 * tables, then adds columns to existing tables with raw ALTER TABLE statements, logging or
 * discarding failures. Every DAO lives in a field that starts null and is filled by its getter on
 * first use. A few thin wrappers create, update or delete rows through those cached DAOs.
 */
package cz.pelraren.pexeso.core.database.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import cz.pelraren.pexeso.core.database.AppStorage;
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
import cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder;
import cz.pelraren.pexeso.core.database.entity.EET.EETBackup;
import cz.pelraren.pexeso.core.database.entity.EET.Eet;
import cz.pelraren.pexeso.core.database.entity.FireWaiter.ComunicationMessageEntity;
import cz.pelraren.pexeso.core.database.entity.JAC.GeneralJACEntity;
import cz.pelraren.pexeso.core.database.entity.JAC.JACCounterBuffer;
import cz.pelraren.pexeso.core.database.entity.JAC.MessageEntity;
import cz.pelraren.pexeso.core.database.entity.JAC.PostOrderJacEntity;
import cz.pelraren.pexeso.core.database.entity.QerkoRecord;
import cz.pelraren.pexeso.core.database.entity.Snop;
import cz.pelraren.pexeso.core.database.entity.Stats.BillItemOlD;
import cz.pelraren.pexeso.core.database.entity.Stats.BillOld;
import cz.pelraren.pexeso.core.database.entity.Stats.BillPrinted;
import cz.pelraren.pexeso.core.database.entity.Stats.GroupTurnover;
import cz.pelraren.pexeso.core.database.entity.Stats.OtherCurrencyHistory;
import cz.pelraren.pexeso.core.database.entity.Stats.Stats;
import cz.pelraren.pexeso.core.database.entity.Terminals.PaymentsIngenico;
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
import cz.pelraren.pexeso.core.utils.billing.StorageEntity;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.shared.Logger;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;

/**
 * Subclasses ORMLite's Android open helper, so the platform picks the callback by comparing the
 * version stored in the file with the one passed to super. With no file, onCreate runs; with a
 * lower stored version, onUpgrade runs. The helper holds no entity data of its own; its only state
 * is the lazily filled DAO fields below.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Name of the database file for the application.
     */
    public static final String DATABASE_NAME = "pexeso.db";
    /**
     * Compared with the version stored in the file each time the database is opened. Raising it
     * makes devices on the old number run onUpgrade once. The two gates at the end of onUpgrade
     * test oldVer against this scale. A device stored at 206 upgrading to 208 runs both the
     * useHints step and the permission rewrite; one stored at 207 runs only the permission
     * rewrite.
     */
    public static final int DATABASE_VERSION = 208;
    /**
     * Each DAO field below starts null and is assigned by its matching getter on the first call.
     * Nothing in this class sets a field back to null, so after the first successful lookup the
     * same DAO object is returned for the life of this helper instance.
     */
    private Dao<PexesoScreenConfig, Integer> mScreenConfigDao;
    private Dao<Group, Integer> mGroupDao;
    /**
     * Holds the PriceListItem DAO and is read by getPriceListItemDao. The customer-side Item DAO
     * is kept separately in mItemCustomerDao and returned by getmItemDao.
     */
    private Dao<PriceListItem, Integer> mItemDao;
    private Dao<Section, Integer> mSectionDao;
    private Dao<Bill, Integer> mBillDao;
    private Dao<BillItem, Integer> mBillItemDao;
    private Dao<User, Integer> mUserDao;
    private Dao<VAT, Integer> mVatDao;
    private Dao<WorkShift, Integer> mWorkShiftDao;
    private Dao<Transaction, Integer> mTransactionDao;
    private Dao<Note, Integer> mNoteDao;
    private Dao<Snop, Integer> mSnopDao;
    private Dao<PexesoButtonProperties, Integer> mButtonPropertiesDao;
    private Dao<Action, Integer> mButtonActionDao;
    private Dao<Unit, Integer> mUnitDao;
    private Dao<Supplier, Integer> mSupplierDao;
    private Dao<StorageMix, Integer> mStorageMixDao;
    private Dao<StorageMixOld, Integer> mStorageMixOldDao;
    private Dao<StorageItem, Integer> mStorageItemDao;
    private Dao<StorageGroup, Integer> mStorageGroupDao;
    private Dao<StorageComposition, Integer> mStorageCompositionDao;
    private Dao<StorageCompositionOld, Integer> mStorageCompositionOldDao;
    private Dao<ReceiptItem, Integer> mReceiptItemDao;
    private Dao<Receipt, Integer> mReceiptDao;
    private Dao<InventuraItem, Integer> mInventuraItemDao;
    private Dao<Inventura, Integer> mInventuraDao;
    private Dao<History, Integer> mHistoryDao;
    private Dao<DepreciationItem, Integer> mDepreciationItemDao;
    private Dao<Depreciation, Integer> mDepreciationDao;
    private Dao<CalculatorBillItems, Integer> mCalBillItemsDao;
    private Dao<CalculatorBill, Integer> mCalBillDao;
    private Dao<Stats, Integer> mStats;
    private Dao<BillPrinted, Integer> mBillPrinted;
    private Dao<Reservation, Integer> mReservationDao;
    private Dao<QerkoRecord, Integer> mQerkoRecord;
    private Dao<Zakaznik, Integer> mZakaznikDao;
    private Dao<Zakaznik_adresa, Integer> mZakaznikAdresaDao;
    private Dao<Zakaznik_telefon, Integer> mZakaznikTelefonDao;
    private Dao<Zakaznik_karta, Integer> mZakaznikKartaDao;
    /**
     * Customer-side Item DAO, returned by getmItemDao. It is a different table from the price
     * list, whose DAO sits in mItemDao.
     */
    private Dao<Item, Integer> mItemCustomerDao;
    private Dao<ProgressDiscount, Integer> mProgressDiscountDao;
    private Dao<GroupTurnover, Integer> mGroupTurnover;
    private Dao<PaymentsIngenico, Integer> mPaymentsIngenico;
    private Dao<StorageEntity, Integer> mStorageEntityDao;
    private Dao<CalcutalorGroup, Integer> mCalculatorGroup;
    private Dao<CalculatorMacro, Integer> mCalculatorMacro;
    private Dao<OtherCurrencyHistory, Integer> mOtherCurrencyHistory;
    private Dao<Menu, Integer> mMenu;
    private Dao<GeneralJACEntity, Integer> mJac;
    private Dao<PostOrderJacEntity, Integer> mJacComunicationDao;
    private Dao<JACCounterBuffer, Integer> mJACCounterBuffer;
    private Dao<ComunicationMessageEntity, Integer> mComDao;
    /**
     * This field has the same identifier as the entity type mPOS. In getmPOSDao the class literal
     * mPOS.class resolves to the type, while the bare name resolves to this field, so renaming
     * either one must be checked at that spot.
     */
    private Dao<mPOS, Integer> mPOS;
    private Dao<MessageEntity, Integer> mMessage;
    private Dao<BillItemOlD, Integer> mBillItemOlD;
    private Dao<BillOld, Integer> mBillOld;
    private Dao<DJOrder, Integer> mDJOrderDao;
    private Dao<OrderItemEntity, Integer> mOrderItemEntityDao;
    private Dao<VydejEntity, Integer> mVydejEntityDao;
    private Dao<OrderEntity, Integer> mOrderEntityDao;
    private Dao<CDCom, Integer> mMCDComDao;

    /**
     * Opens the fixed database file at the current schema version. The null cursor factory leaves
     * the platform's default cursors in use.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Opens the same file with a caller-chosen version. If i exceeds the stored version, onUpgrade
     * runs with newVer equal to i. Its oldVer gates still test the stored value, not
     * DATABASE_VERSION, so which version-gated steps run depends only on what the file held.
     */
    public DatabaseHelper(Context context, int i) {
        super(context, DATABASE_NAME, null, i);
    }

    /**
     * Called by the framework for a new file and also called directly by onUpgrade, up to three
     * times per upgrade. It uses only the connection source and ignores the database argument.
     * Every table goes through createTableIfNotExists, so an existing table keeps its rows and its
     * columns untouched. That call never adds a column to an existing table, which is why
     * onUpgrade follows it with ALTER statements.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Error handling has two levels. The tables from here through QerkoRecord, plus
        // JACCounterBuffer further down, have no try of their own, so the first failure among them
        // jumps to the catch at the end. No later table is then created, not even the guarded
        // ones. The tables wrapped in their own try below only log a failure and let the sequence
        // go on.
        try {
            TableUtils.createTableIfNotExists(connectionSource, Group.class);
            TableUtils.createTableIfNotExists(connectionSource, PriceListItem.class);
            TableUtils.createTableIfNotExists(connectionSource, Section.class);
            TableUtils.createTableIfNotExists(connectionSource, Bill.class);
            TableUtils.createTableIfNotExists(connectionSource, BillItem.class);
            TableUtils.createTableIfNotExists(connectionSource, User.class);
            TableUtils.createTableIfNotExists(connectionSource, VAT.class);
            TableUtils.createTableIfNotExists(connectionSource, WorkShift.class);
            TableUtils.createTableIfNotExists(connectionSource, Transaction.class);
            TableUtils.createTableIfNotExists(connectionSource, Note.class);
            TableUtils.createTableIfNotExists(connectionSource, PexesoScreenConfig.class);
            TableUtils.createTableIfNotExists(connectionSource, PexesoButtonProperties.class);
            TableUtils.createTableIfNotExists(connectionSource, Action.class);
            TableUtils.createTableIfNotExists(connectionSource, StorageEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, Snop.class);
            TableUtils.createTableIfNotExists(connectionSource, Reservation.class);
            TableUtils.createTableIfNotExists(connectionSource, BillPrinted.class);
            TableUtils.createTableIfNotExists(connectionSource, Stats.class);
            TableUtils.createTableIfNotExists(connectionSource, CalculatorBill.class);
            TableUtils.createTableIfNotExists(connectionSource, CalculatorBillItems.class);
            TableUtils.createTableIfNotExists(connectionSource, Depreciation.class);
            TableUtils.createTableIfNotExists(connectionSource, DepreciationItem.class);
            TableUtils.createTableIfNotExists(connectionSource, History.class);
            TableUtils.createTableIfNotExists(connectionSource, Inventura.class);
            TableUtils.createTableIfNotExists(connectionSource, InventuraItem.class);
            TableUtils.createTableIfNotExists(connectionSource, Receipt.class);
            TableUtils.createTableIfNotExists(connectionSource, ReceiptItem.class);
            TableUtils.createTableIfNotExists(connectionSource, StorageComposition.class);
            TableUtils.createTableIfNotExists(connectionSource, StorageCompositionOld.class);
            TableUtils.createTableIfNotExists(connectionSource, StorageGroup.class);
            TableUtils.createTableIfNotExists(connectionSource, StorageItem.class);
            TableUtils.createTableIfNotExists(connectionSource, StorageMix.class);
            TableUtils.createTableIfNotExists(connectionSource, StorageMixOld.class);
            TableUtils.createTableIfNotExists(connectionSource, Supplier.class);
            TableUtils.createTableIfNotExists(connectionSource, Unit.class);
            TableUtils.createTableIfNotExists(connectionSource, Zakaznik.class);
            TableUtils.createTableIfNotExists(connectionSource, Zakaznik_adresa.class);
            TableUtils.createTableIfNotExists(connectionSource, Zakaznik_telefon.class);
            TableUtils.createTableIfNotExists(connectionSource, Zakaznik_karta.class);
            TableUtils.createTableIfNotExists(connectionSource, Item.class);
            TableUtils.createTableIfNotExists(connectionSource, ProgressDiscount.class);
            TableUtils.createTableIfNotExists(connectionSource, Eet.class);
            TableUtils.createTableIfNotExists(connectionSource, GroupTurnover.class);
            TableUtils.createTableIfNotExists(connectionSource, PaymentsIngenico.class);
            TableUtils.createTableIfNotExists(connectionSource, CalculatorMacro.class);
            TableUtils.createTableIfNotExists(connectionSource, CalcutalorGroup.class);
            TableUtils.createTableIfNotExists(connectionSource, OtherCurrencyHistory.class);
            TableUtils.createTableIfNotExists(connectionSource, Menu.class);
            TableUtils.createTableIfNotExists(connectionSource, QerkoRecord.class);

            // From here most tables sit in their own try. A failure to create one of them is
            // printed or logged, and the following tables are still attempted. This block catches
            // any Exception, while several later ones catch only SQLException, so an unchecked
            // exception from those escapes to the outer catch.
            try {
                TableUtils.createTableIfNotExists(connectionSource,
                        GeneralJACEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                TableUtils.createTableIfNotExists(connectionSource,
                        PostOrderJacEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Unlike its neighbours, this creation has no try of its own. If it throws, every
            // table after it in this method is skipped and the error reaches the outer catch.
            TableUtils.createTableIfNotExists(connectionSource,
                    JACCounterBuffer.class);
            try {
                TableUtils.createTableIfNotExists(connectionSource,
                        ComunicationMessageEntity.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                TableUtils.createTableIfNotExists(connectionSource,
                        mPOS.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                TableUtils.createTableIfNotExists(connectionSource,
                        MessageEntity.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                TableUtils.createTableIfNotExists(connectionSource,
                        BillOld.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                TableUtils.createTableIfNotExists(connectionSource,
                        BillItemOlD.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // DJOrder is dropped before it is recreated; the true flag ignores errors, so a
            // missing table does not fail the drop. As a result, every call to onCreate, including
            // the ones onUpgrade makes, leaves DJOrder empty and rebuilt from the current entity
            // definition.
            try {
                TableUtils.dropTable(connectionSource, DJOrder.class, true);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                TableUtils.createTableIfNotExists(connectionSource,
                        DJOrder.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // These four steps share the log prefix ORDERTABLE. A log entry from this group
            // carries the exception text but not the name of the table whose creation failed.
            try {
                TableUtils.createTableIfNotExists(connectionSource,
                        OrderEntity.class);
            } catch (SQLException e) {
                Logger.logE("ORDERTABLE" + e.toString());
            }

            try {
                TableUtils.createTableIfNotExists(connectionSource,
                        OrderItemEntity.class);
            } catch (SQLException e) {
                Logger.logE("ORDERTABLE" + e.toString());
            }

            try {
                TableUtils.createTableIfNotExists(connectionSource,
                        VydejEntity.class);
            } catch (SQLException e) {
                Logger.logE("ORDERTABLE" + e.toString());
            }
            try {
                TableUtils.createTableIfNotExists(connectionSource,
                        CDCom.class);
            } catch (SQLException e) {
                Logger.logE("ORDERTABLE" + e.toString());
            }

        } catch (Exception e) {
            // Reached only by failures in the parts of the method without a try of their own. The
            // exception is logged and swallowed, so no exception leaves onCreate even when some
            // tables were not created.
            Logger.logE(DatabaseHelper.class.getName() + " Unable to create databases", e);
        }
    }

    /**
     * Migration entry point: it logs both versions, starts a new thread and returns at once. No
     * exception from the migration reaches the framework, and nothing here waits for the thread.
     * The framework therefore treats the upgrade as finished while the steps below may still be
     * running. Code elsewhere that queries newly added columns right after the database opens can
     * run before those steps complete.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, final ConnectionSource connectionSource, final int oldVer, final int newVer) {
        Logger.log("migrate", "upgrade from " + oldVer + " to " + newVer);


        // The anonymous Runnable captures the database and the connection source. The database is
        // passed only to onCreate, which ignores it, so all work goes through the connection
        // source and the DAOs fetched from this helper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The first step creates any table missing at oldVer. Such a table is built from
                // the current entity class and already has the columns that class declares. Any
                // ALTER below that adds one of those columns to it fails with a duplicate-column
                // error, and its catch skips it.
                try {
                    onCreate(sqliteDatabase, connectionSource);
                } catch (Exception e) {
                }

                // Most steps below follow one pattern: an ALTER TABLE ADD COLUMN inside its own
                // try. SQLite rejects adding a column whose name already exists, so where the
                // column is present the statement throws, the catch discards or logs it, and the
                // next step still runs. For example, a Bill table that already has url makes the
                // url step fail quietly, while the idDJ step after it still adds its column.
                try {
                    try {
                        // The DAO that carries a raw statement only supplies the connection; the
                        // table changed is the one named in the SQL. Here the BillOld DAO alters
                        // BillItemOlD. SQLite accepts type names such as STRING, BYTE, BIG_DECIMAL
                        // or DATE_LONG as written and derives the column affinity from the name by
                        // its own naming rules.
                        getBillOld().executeRaw("ALTER TABLE `BillItemOlD` ADD COLUMN statsTime STRING;");
                        Logger.log("DBhelper done");
                    } catch (Exception e) {
                        Logger.logE("DBhelper datefail", e);
                    }
                    try {
                        // With a DEFAULT, SQLite gives every existing row that value in the new
                        // column, so older BillItemOlD rows read isReturn as 0. Columns added
                        // without a DEFAULT, like statsTime just above, hold NULL in rows that
                        // existed before the step.
                        getBillOld().executeRaw("ALTER TABLE `BillItemOlD` ADD COLUMN isReturn SMALLINT DEFAULT 0;");
                        Logger.log("DBhelper done");
                    } catch (Exception e) {
                        Logger.logE("DBhelper BillItemOld isReturn fail", e);
                    }
                    try {
                        // The BillOld DAO again only carries the statement; the table altered here
                        // is BillItem, which gets the same isReturn column with the same default
                        // 0.
                        getBillOld().executeRaw("ALTER TABLE `BillItem` ADD COLUMN isReturn SMALLINT DEFAULT 0;");
                        Logger.log("DBhelper done");
                    } catch (Exception e) {
                        Logger.logE("DBhelper BillItem isReturn fail", e);
                    }
                    try {
                        // The log texts repeat across steps ('DBhelper done', 'DBhelper datefail',
                        // 'DBhelper fail double'), so a log line alone does not say which column
                        // it belongs to; only the exception attached to logE calls adds detail.
                        getOrderEntityDaoDao().executeRaw("ALTER TABLE `OrderEntity` ADD COLUMN trash BYTE;");
                        Logger.log("DBhelper done");
                    } catch (Exception e) {
                        Logger.logE("DBhelper datefail", e);
                    }

                    try {
                        getInventurasDao().executeRaw("ALTER TABLE `Inventura` ADD COLUMN showReal BYTE;");
                        Logger.log("DBhelper done");
                    } catch (Exception e) {
                        Logger.logE("DBhelper datefail", e);
                    }
                    try {
                        getReceiptItemDao().executeRaw("ALTER TABLE `ReceiptItem` ADD COLUMN createdString STRING;");
                        Logger.log("DBhelper done");
                    } catch (Exception e) {
                        Logger.logE("DBhelper datefail", e);
                    }

                    try {
                        getInventuraItemDao().executeRaw("ALTER TABLE `InventuraItem` ADD COLUMN lastInventory STRING;");
                        Logger.log("DBhelper done");
                    } catch (Exception e) {
                        Logger.logE("DBhelper datefail", e);
                    }
                    try {
                        getPriceListItemDao().executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN wineGlass INTEGER;");
                        Logger.log("DBhelper done");
                    } catch (Exception e) {
                        Logger.logE("DBhelper fail double", e);
                    }
                    try {
                        getPriceListItemDao().executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN popis STRING;");
                        Logger.log("DBhelper done");
                    } catch (Exception e) {
                        Logger.logE("DBhelper fail popis", e);
                    }
                    try {
                        getPriceListItemDao().executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN winePlace INTEGER;");
                        Logger.log("DBhelper done");
                    } catch (Exception e) {
                        Logger.logE("DBhelper fail double", e);
                    }

                    try {
                        getUserDao().executeRaw("ALTER TABLE `User` ADD COLUMN bezEET BYTE;");
                        Logger.log("DBhelper done");
                    } catch (Exception e) {
                        Logger.logE("DBhelper fail double", e);
                    }
                    try {
                        getOrderEntityDaoDao().executeRaw("ALTER TABLE `OrderEntity` ADD COLUMN updates STRING;");
                        Logger.log("DBhelper done");
                    } catch (Exception e) {
                        Logger.logE("DBhelper fail double", e);
                    }
                    try {
                        getOrderEntityDaoDao().executeRaw("ALTER TABLE `OrderEntity` ADD COLUMN guid STRING;");
                        Logger.log("DBhelper done");
                    } catch (Exception e) {
                        Logger.logE("DBhelper fail double", e);
                    }

                    try {
                        getOrderItemEntityDao().executeRaw("ALTER TABLE `OrderItemEntity` ADD COLUMN amount DOUBLE;");
                        Logger.log("DB done");
                    } catch (Exception e) {
                        Logger.logE("DB fail double", e);
                    }

                    try {
                        getOrderEntityDaoDao().executeRaw("ALTER TABLE `OrderEntity` ADD COLUMN enclouseID INTEGER;");
                        Logger.log("DB done");
                    } catch (Exception e) {
                        Logger.logE("DB fail", e);
                    }

                    try {
                        // Existing CalculatorMacro rows receive -1 in turnOverGroupId from the
                        // DEFAULT. The similarly named turnoverGroupId added to PriceListItem
                        // further down defaults to -2, so the two tables do not share a starting
                        // value.
                        getCalcularotMacro().executeRaw("ALTER TABLE `CalculatorMacro` ADD COLUMN turnOverGroupId INTEGER DEFAULT -1;");
                        Logger.log("DB done");
                    } catch (Exception e) {
                        Logger.logE("DB fail", e);

                    }

                    // From here most catches are empty. A failing step leaves no entry in the log,
                    // and the sequence simply moves on to the next column.
                    try {
                        getDepreciation().executeRaw("ALTER TABLE `Depreciation` ADD COLUMN type STRING;");
                    } catch (Exception e) {
                    }

                    try {
                        // Carried by the StorageItem DAO but altering ReceiptItem. The DEFAULT 1
                        // gives every existing receipt item an amountPerPiece of 1 rather than
                        // NULL.
                        getStorageItemDao().executeRaw("ALTER TABLE `ReceiptItem` ADD COLUMN amountPerPiece BIG_DECIMAL DEFAULT 1;");
                    } catch (Exception e) {
                    }

                    try {
                        getUserDao().executeRaw("ALTER TABLE `User` ADD COLUMN mWaiterTheme INTEGER DEFAULT 0;");
                    } catch (Exception e) {
                    }
                    try {
                        getBillDao().executeRaw("ALTER TABLE `Bill` ADD COLUMN url STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getStatsDao().executeRaw("ALTER TABLE `Stats` ADD COLUMN eet BYTE;");
                    } catch (Exception e) {
                    }
                    try {
                        getCalBillDao().executeRaw("ALTER TABLE `CalculatorBill` ADD COLUMN otherCurrencyType INTEGER;");
                    } catch (Exception e) {
                    }
                    try {
                        getBillDao().executeRaw("ALTER TABLE `Bill` ADD COLUMN idDJ STRING;");
                    } catch (Exception e) {
                    }


                    try {
                        getBillDao().executeRaw("ALTER TABLE `Bill` ADD COLUMN djAccount BYTE;");
                    } catch (Exception e) {
                    }
                    try {
                        getUserDao().executeRaw("ALTER TABLE `User` ADD COLUMN vatPayer BYTE;");
                    } catch (Exception e) {
                    }
                    try {
                        getJacConnectionDao()
                                .executeRaw(
                                        "ALTER TABLE `PostOrderJacEntity` ADD COLUMN type STRING;");
                    } catch (Exception e) {
                    }
                    // MessageEntity's table is also created in onCreate, so when it already exists
                    // this call does nothing. A failure is printed and the column steps continue.
                    try {
                        TableUtils.createTableIfNotExists(connectionSource,
                                MessageEntity.class);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    try {
                        getJacDao()
                                .executeRaw(
                                        "ALTER TABLE `GeneralJACEntity` ADD COLUMN date DATE_LONG;");
                    } catch (Exception e) {
                    }

                    try {
                        getCalcularotMacro().executeRaw("ALTER TABLE `CalculatorMacro` ADD COLUMN gastro BYTE;");
                    } catch (Exception e) {
                    }

                    try {
                        getPriceListItemDao().executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN gastro BYTE;");
                    } catch (Exception e) {
                    }
                    try {
                        // Every bill that existed before this step reads JacID as -1 from the
                        // DEFAULT, while bills created later get whatever value the entity code
                        // writes.
                        getBillDao().executeRaw("ALTER TABLE `Bill` ADD COLUMN JacID INTEGER DEFAULT -1;");
                    } catch (Exception e) {
                    }
                    try {
                        getUserDao().executeRaw("ALTER TABLE `User` ADD COLUMN mWaiterStyle INTEGER DEFAULT 0;");
                    } catch (Exception e) {
                    }
                    try {
                        getStatsDao().executeRaw("ALTER TABLE `Stats` ADD COLUMN idCom INTEGER;");
                    } catch (Exception e) {
                    }
                    try {
                        getJacDao().executeRaw("ALTER TABLE `GeneralJACEntity` ADD COLUMN handled BYTE DEFAULT 0;");
                    } catch (Exception e) {
                    }
                    try {
                        getBillDao().executeRaw("ALTER TABLE `Bill` ADD COLUMN idEnclosedBill INTEGER;");
                    } catch (Exception e) {
                    }
                    try {
                        getBillDao().executeRaw("ALTER TABLE `Bill` ADD COLUMN GUID STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getCalBillDao().executeRaw("ALTER TABLE `CalculatorBill` ADD COLUMN mBillLine STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        // idBox gets -1 in existing price list items from its DEFAULT. The box and
                        // menu flags added next have no default, so those rows hold NULL for them.
                        getPriceListItemDao().executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN idBox INTEGER DEFAULT -1;");
                    } catch (Exception e) {
                    }
                    try {
                        getPriceListItemDao().executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN box BYTE;");
                    } catch (Exception e) {
                    }
                    try {
                        getPriceListItemDao().executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN menu BYTE;");
                    } catch (Exception e) {
                    }
                    try {
                        getmZakaznikKartaDao().executeRaw("ALTER TABLE `Zakaznik_karta` ADD COLUMN cardNumber STRING;");
                    } catch (
                            Exception e) {
                    }
                    try {
                        getUserDao().executeRaw("ALTER TABLE `User` ADD COLUMN numberLine INTEGER DEFAULT 0;");
                    } catch (Exception e) {
                    }
                    try {
                        getCalBillItemsDao().executeRaw("ALTER TABLE `CalculatorBillItems` ADD COLUMN idItem INTEGER DEFAULT -1;");
                    } catch (Exception e) {
                    }
                    try {
                        getCalcularotMacro().executeRaw("ALTER TABLE `CalculatorMacro` ADD COLUMN description STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getUserDao().executeRaw("ALTER TABLE `User` ADD COLUMN tutorial BYTE;");
                    } catch (Exception e) {
                    }

                    try {
                        getPriceListItemDao().executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN plu STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getBillPrintedDao().executeRaw("ALTER TABLE `BillPrinted` ADD COLUMN other BYTE;");
                    } catch (Exception e) {
                    }
                    try {
                        getCalBillItemsDao().executeRaw("ALTER TABLE `CalculatorBillItems` ADD COLUMN note STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getmItemDao().executeRaw("ALTER TABLE `Item` ADD COLUMN halfPriceNumberLast INTEGER DEFAULT 0;");
                    } catch (Exception e) {
                    }
                    try {
                        getmItemDao().executeRaw("ALTER TABLE `Item` ADD COLUMN halfPriceNumber INTEGER DEFAULT 0;");
                    } catch (Exception e) {
                    }
                    try {
                        getPriceListItemDao().executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN turnoverGroupId INTEGER DEFAULT -2;");
                    } catch (Exception e) {
                    }
                    try {
                        // On failure this step prints the stack trace instead of discarding it. On
                        // a device that already has mVatOutID, each upgrade run therefore prints a
                        // duplicate-column trace here and goes on.
                        getPriceListItemDao().executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN mVatOutID INTEGER DEFAULT -1;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        getUserDao().executeRaw("ALTER TABLE `User` ADD COLUMN dicPov STRING;");
                    } catch (Exception e) {
                    }

                    try {
                        getUserDao().executeRaw("ALTER TABLE `User` ADD COLUMN way STRING;");
                    } catch (Exception e) {
                    }

                    try {
                        getUserDao().executeRaw("ALTER TABLE `User` ADD COLUMN heslo STRING;");
                    } catch (Exception e) {
                    }

                    try {
                        getUserDao().executeRaw("ALTER TABLE `User` ADD COLUMN proved BYTE;");
                    } catch (Exception e) {
                    }

                    try {
                        getUserDao().executeRaw("ALTER TABLE `User` ADD COLUMN dic STRING;");
                    } catch (Exception e) {
                    }

                    try {
                        getPriceListItemDao().executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN eet BYTE;");
                    } catch (Exception e) {
                    }

                    // Second onCreate call, with no try of its own. onCreate catches every
                    // Exception internally, so this call does not interrupt the sequence. It
                    // retries any table still missing and, as every onCreate call does, empties
                    // DJOrder again.
                    onCreate(sqliteDatabase, connectionSource);
                    try {
                        // Existing users receive -1 as accessCode from the DEFAULT, even though
                        // the column is declared STRING. The same DEFAULT -1 is used for Bill's
                        // passwort a little further down.
                        getUserDao().executeRaw("ALTER TABLE `User` ADD COLUMN accessCode STRING DEFAULT -1;");
                    } catch (Exception e) {
                    }
                    try {
                        getCalBillDao().executeRaw("ALTER TABLE `CalculatorBill` ADD COLUMN shiftId INTEGER;");
                    } catch (Exception e) {
                    }
                    try {
                        getInventurasDao().executeRaw("ALTER TABLE `Inventura` ADD COLUMN idGroups STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getReceiptDao().executeRaw("ALTER TABLE `Receipt` ADD COLUMN priceVatless BIG_DECIMAL DEFAULT 0;");
                    } catch (Exception e) {
                    }
                    try {
                        getStorageItemDao().executeRaw("ALTER TABLE `StorageItem` ADD COLUMN idExterString STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getReceiptItemDao().executeRaw("ALTER TABLE `ReceiptItem` ADD COLUMN idExternalString STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getStorageItemDao().executeRaw("ALTER TABLE `StorageItem` ADD COLUMN remined BYTE;");
                    } catch (Exception e) {
                    }
                    try {
                        getButtonPropertiesDao().executeRaw("ALTER TABLE `PexesoButtonProperties` ADD COLUMN favourite INTEGER DEFAULT -1;");
                    } catch (Exception e) {
                    }
                    try {
                        getUserDao().executeRaw("ALTER TABLE `User` ADD COLUMN storage BYTE;");
                    } catch (Exception e) {
                    }
                    try {
                        getReceiptDao().executeRaw("ALTER TABLE `Receipt` ADD COLUMN idVat INTEGER DEFAULT -1;");
                    } catch (Exception e) {
                    }
                    try {
                        // Transaction and Group are SQL keywords. The backticks quote them so
                        // SQLite reads them as table names here and in the Group steps below;
                        // without the quoting these statements would not parse.
                        getTransactionDao().executeRaw("ALTER TABLE `Transaction` ADD COLUMN note STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getTransactionDao().executeRaw("ALTER TABLE `Transaction` ADD COLUMN amount_sec BIG_DECIMAL DEFAULT 0;");
                    } catch (Exception e) {
                    }
                    try {
                        getBillItemDao().executeRaw("ALTER TABLE `BillItem` ADD COLUMN mHalfPriceNew BIG_DECIMAL DEFAULT 0;");
                    } catch (Exception e) {
                    }
                    try {
                        getStatsDao().executeRaw("ALTER TABLE `Stats` ADD COLUMN secondCurrency BYTE;");
                    } catch (Exception e) {
                    }
                    try {
                        getUserDao().executeRaw("ALTER TABLE `User` ADD COLUMN personal BYTE;");
                    } catch (Exception e) {

                    }

                    try {
                        getBillDao().executeRaw("ALTER TABLE `Bill` ADD COLUMN passwort STRING DEFAULT -1;");
                    } catch (Exception e) {

                    }

                    try {
                        getBillDao().executeRaw("ALTER TABLE `Bill` ADD COLUMN personal BYTE;");
                    } catch (Exception e) {

                    }

                    try {
                        // screenID with DEFAULT -2 is added to Bill, PriceListItem and Group in
                        // these three steps. Rows of all three tables that existed before the
                        // upgrade read -2 until they are rewritten.
                        getBillDao().executeRaw("ALTER TABLE `Bill` ADD COLUMN screenID INTEGER DEFAULT -2;");
                    } catch (Exception e) {
                    }
                    try {
                        getPriceListItemDao().executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN screenID INTEGER DEFAULT -2;");
                    } catch (Exception e) {
                    }

                    try {
                        getGroupDao().executeRaw("ALTER TABLE `Group` ADD COLUMN screenID INTEGER DEFAULT -2;");
                    } catch (Exception e) {
                    }
                    try {
                        getGroupDao().executeRaw("ALTER TABLE `Group` ADD COLUMN mPrintOnBillPrinter BYTE DEFAULT 0;");
                    } catch (Exception e) {
                    }
                    try {
                        getPriceListItemDao().executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN mDependPrice BYTE;");
                    } catch (Exception e) {
                    }
                    // Third onCreate call, wrapped in a try although onCreate already catches its
                    // own exceptions. Any table still missing is tried once more, and DJOrder is
                    // emptied once more.
                    try {
                        onCreate(sqliteDatabase, connectionSource);
                    } catch (Exception e) {
                    }
                    try {
                        getBillItemDao().executeRaw("ALTER TABLE `BillItem` ADD COLUMN idStats INTEGER;");
                    } catch (Exception e) {
                    }
                    try {
                        getVATDao().executeRaw("ALTER TABLE `VAT` ADD COLUMN idTax INTEGER;");
                    } catch (Exception e) {
                    }
                    try {
                        // The PriceListItem DAO carries this statement, but it adds
                        // mBestSellerGroup to the Group table. The PriceListItem column
                        // mBestSellers follows in the next step.
                        getPriceListItemDao().executeRaw("ALTER TABLE `Group` ADD COLUMN mBestSellerGroup BYTE;");
                    } catch (Exception e) {
                    }
                    try {
                        getPriceListItemDao().executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN mBestSellers BYTE;");
                    } catch (Exception e) {
                    }
                    try {
                        getBillItemDao().executeRaw("ALTER TABLE `BillItem` ADD COLUMN mDateClosed DATE;");
                    } catch (Exception e) {
                    }
                    try {
                        getButtonPropertiesDao().executeRaw("ALTER TABLE `PexesoButtonProperties` ADD COLUMN mCoordsVerticalJson STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getButtonPropertiesDao().executeRaw("ALTER TABLE `PexesoButtonProperties` ADD COLUMN reservation STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getPriceListItemDao().executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN mAlergens STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getBillItemDao().executeRaw("ALTER TABLE `BillItem` ADD COLUMN mTime STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        // The four scheduling columns mOnlyInDays, mDny, mTimeFrom and mTimeTo are
                        // added to PexesoButtonProperties here and to PriceListItem just below.
                        // None has a DEFAULT, so existing rows in both tables hold NULL in all
                        // four.
                        getButtonPropertiesDao().executeRaw("ALTER TABLE `PexesoButtonProperties` ADD COLUMN mOnlyInDays BYTE;");
                    } catch (Exception e) {
                    }
                    try {
                        getButtonPropertiesDao().executeRaw("ALTER TABLE `PexesoButtonProperties` ADD COLUMN mDny STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getButtonPropertiesDao().executeRaw("ALTER TABLE `PexesoButtonProperties` ADD COLUMN mTimeFrom STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getButtonPropertiesDao().executeRaw("ALTER TABLE `PexesoButtonProperties` ADD COLUMN mTimeTo STRING;");
                    } catch (Exception e) {
                    }

                    try {
                        getPriceListItemDao().executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN mOnlyInDays BYTE;");
                    } catch (Exception e) {
                    }
                    try {
                        getPriceListItemDao().executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN mDny STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getPriceListItemDao().executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN mTimeFrom STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getPriceListItemDao().executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN mTimeTo STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getReservationDao().executeRaw("ALTER TABLE `Reservation` ADD COLUMN nameOfTable STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getReservationDao().executeRaw("ALTER TABLE `Reservation` ADD COLUMN name STRING;");
                    } catch (Exception e) {
                    }
                    // Several steps from here add columns already added earlier in the sequence:
                    // reservation, mAlergens, mTime, mCoordsVerticalJson, parkedNote, slevaZak,
                    // ico and mSelectedScale. When the first attempt succeeded, the repeat hits
                    // SQLite's duplicate-column error and its catch absorbs it. When the first
                    // attempt failed for another reason, the repeat gets a second chance.
                    try {
                        getButtonPropertiesDao().executeRaw("ALTER TABLE `PexesoButtonProperties` ADD COLUMN reservation STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getButtonPropertiesDao().executeRaw("ALTER TABLE `PexesoButtonProperties` ADD COLUMN mPermanet BYTE;");
                    } catch (Exception e) {
                    }
                    try {
                        getPriceListItemDao().executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN mAlergens STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getBillItemDao().executeRaw("ALTER TABLE `BillItem` ADD COLUMN mTime STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getButtonPropertiesDao().executeRaw("ALTER TABLE `PexesoButtonProperties` ADD COLUMN mCoordsVerticalJson STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        // Carried by the BillItem DAO, this step adds negative to PriceListItem.
                        // CalculatorMacro and CalculatorBillItems get their own negative columns
                        // near the end of the sequence.
                        getBillItemDao().executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN negative BYTE;");
                    } catch (Exception e) {
                    }
                    try {
                        getBillDao().executeRaw("ALTER TABLE `Bill` ADD COLUMN parked BYTE;");
                    } catch (Exception e) {
                    }
                    try {
                        getBillDao().executeRaw("ALTER TABLE `Bill` ADD COLUMN parkedNote STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getBillDao().executeRaw("ALTER TABLE `Bill` ADD COLUMN note STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getBillDao().executeRaw("ALTER TABLE `Bill` ADD COLUMN customerID INTEGER DEFAULT -1;");
                    } catch (Exception e) {
                    }
                    try {
                        getBillDao().executeRaw("ALTER TABLE `Bill` ADD COLUMN parkedNote STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getUserDao().executeRaw("ALTER TABLE `User` ADD COLUMN mLastClick INTEGER DEFAULT 0;");
                    } catch (Exception e) {
                    }
                    try {
                        getUserDao().executeRaw("ALTER TABLE `User` ADD COLUMN mAvarageTime INTEGER DEFAULT 0;");
                    } catch (Exception e) {
                    }
                    try {
                        getUserDao().executeRaw("ALTER TABLE `User` ADD COLUMN mClicks INTEGER DEFAULT 0;");
                    } catch (Exception e) {
                    }
                    // Unlike its neighbours, this step calls into AppStorage rather than altering
                    // a table. It runs on this background thread in the middle of the migration.
                    // Its own try keeps a failure there from stopping the column additions that
                    // follow.
                    try {
                        AppStorage.initServiceWorker();
                    } catch (Exception e) {
                    }
                    try {
                        // The six steps from here add mPaidWithTickets to BillItem, BillItemOlD,
                        // Stats, Bill, CalculatorBill and CalculatorBillItems, each with DEFAULT
                        // 0, so existing rows read zero rather than NULL. Each table is guarded
                        // separately, so a failure on one can leave the column present on some of
                        // these tables and absent on others.
                        getBillItemDao().executeRaw("ALTER TABLE `BillItem` ADD COLUMN mPaidWithTickets BIG_DECIMAL DEFAULT 0;");
                    } catch (Exception e) {
                    }
                    try {
                        getBillItemOldDao().executeRaw("ALTER TABLE `BillItemOlD` ADD COLUMN mPaidWithTickets BIG_DECIMAL DEFAULT 0;");
                    } catch (Exception e) {
                    }
                    try {
                        getStatsDao().executeRaw("ALTER TABLE `Stats` ADD COLUMN mPaidWithTickets BIG_DECIMAL DEFAULT 0;");
                    } catch (Exception e) {
                    }
                    try {
                        getBillDao().executeRaw("ALTER TABLE `Bill` ADD COLUMN mPaidWithTickets BIG_DECIMAL DEFAULT 0;");
                    } catch (Exception e) {
                    }
                    try {
                        getCalBillDao().executeRaw("ALTER TABLE `CalculatorBill` ADD COLUMN mPaidWithTickets BIG_DECIMAL DEFAULT 0;");
                    } catch (Exception e) {
                    }
                    try {
                        getCalBillItemsDao().executeRaw("ALTER TABLE `CalculatorBillItems` ADD COLUMN mPaidWithTickets BIG_DECIMAL DEFAULT 0;");
                    } catch (Exception e) {
                    }
                    try {
                        getCalBillDao().executeRaw("ALTER TABLE `CalculatorBill` ADD COLUMN customerId INTEGER DEFAULT -1;");
                    } catch (Exception e) {
                    }
                    try {
                        getBillDao().executeRaw("ALTER TABLE `Bill` ADD COLUMN slevaZak INTEGER DEFAULT 0;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        getUserDao().executeRaw("ALTER TABLE `User` ADD COLUMN ico STRING;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The empty String array fills the varargs argument list. The SQL has no
                        // placeholders, so this behaves like the one-argument executeRaw calls
                        // used elsewhere.
                        getPriceListItemDao().executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN mSelectedScale INTEGER DEFAULT 0;", new String[]{});
                    } catch (Exception e) {
                    }
                    try {
                        getUserDao().executeRaw("ALTER TABLE `User` ADD COLUMN accessEET BYTE DEFAULT 1;");
                    } catch (Exception e) {
                    }
                    try {
                        getUserDao().executeRaw("ALTER TABLE `User` ADD COLUMN storno BYTE DEFAULT 1;");
                    } catch (Exception e) {
                    }
                    try {
                        getBillDao().executeRaw("ALTER TABLE `Bill` ADD COLUMN slevaZak INTEGER DEFAULT 0;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        getUserDao().executeRaw("ALTER TABLE `User` ADD COLUMN ico STRING;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        getPriceListItemDao().executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN mSelectedScale INTEGER DEFAULT 0;");
                    } catch (Exception e) {
                    }
                    // The firebaseId steps starting here give a firebaseId column to StorageGroup,
                    // StorageItem, Group, PriceListItem, Receipt, ReceiptItem and, further down,
                    // to several more tables. None has a default, so rows that existed before the
                    // upgrade hold NULL in it.
                    try {
                        getStorageGroupDao()
                                .executeRaw("ALTER TABLE `StorageGroup` ADD COLUMN firebaseId STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getStorageItemDao()
                                .executeRaw("ALTER TABLE `StorageItem` ADD COLUMN firebaseId STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getGroupDao()
                                .executeRaw("ALTER TABLE `Group` ADD COLUMN firebaseId STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getPriceListItemDao()
                                .executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN firebaseId STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getReceiptDao()
                                .executeRaw("ALTER TABLE `Receipt` ADD COLUMN firebaseId STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getReceiptItemDao()
                                .executeRaw("ALTER TABLE `ReceiptItem` ADD COLUMN firebaseId STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getCalcularotMacro().executeRaw("ALTER TABLE `CalculatorMacro` ADD COLUMN optionalPrice BYTE;");
                    } catch (Exception e) {
                    }
                    try {
                        getVATDao().executeRaw("ALTER TABLE `VAT` ADD COLUMN firebaseId STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getBillDao()
                                .executeRaw("ALTER TABLE `Bill` ADD COLUMN qerkoPaymentId STRING;");
                    } catch (Exception e) {
                        // This group prints stack traces on failure instead of discarding them.
                        // The third step uses the Bill DAO only as a carrier and alters BillItem.
                        e.printStackTrace();
                    }
                    try {
                        getBillDao()
                                .executeRaw("ALTER TABLE `Bill` ADD COLUMN qerkoOrderId STRING;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        getBillDao()
                                .executeRaw("ALTER TABLE `BillItem` ADD COLUMN qerkoOrderId STRING;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        getUnitDao()
                                .executeRaw("ALTER TABLE `Unit` ADD COLUMN firebaseId STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getCalcularotMacro().executeRaw("ALTER TABLE `CalculatorMacro` ADD COLUMN negative BYTE;");
                    } catch (Exception e) {
                        Logger.logE("DB fail", e);
                    }

                    try {
                        getCalBillItemsDao().executeRaw("ALTER TABLE `CalculatorBillItems` ADD COLUMN negative BYTE;");
                    } catch (Exception e) {
                        Logger.logE("DB fail", e);
                    }
                    try {
                        getDepreciation().executeRaw("ALTER TABLE `Depreciation` ADD COLUMN firebaseId STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getDepreciationItemDao().executeRaw("ALTER TABLE `DepreciationItem` ADD COLUMN firebaseId STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getInventurasDao().executeRaw("ALTER TABLE `Inventura` ADD COLUMN firebaseId STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getBillItemDao().executeRaw("ALTER TABLE `BillItem` ADD COLUMN paidAmount BIG_DECIMAL DEFAULT 0;");
                    } catch (Exception e) {
                    }
                    try {
                        getBillDao().executeRaw("ALTER TABLE `Bill` ADD COLUMN tips BIG_DECIMAL DEFAULT 0;");
                    } catch (Exception e) {
                    }
                    try {
                        getQerkoRecordDao().executeRaw("ALTER TABLE `QerkoRecord` ADD COLUMN status STRING;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        getBillItemDao().executeRaw("ALTER TABLE `BillItem` ADD COLUMN qerkoId STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getInventuraItemDao().executeRaw("ALTER TABLE `InventuraItem` ADD COLUMN firebaseId STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        // Carried by the Zakaznik_karta DAO, this step adds firebaseId to the
                        // Zakaznik table itself.
                        getmZakaznikKartaDao().executeRaw("ALTER TABLE `Zakaznik` ADD COLUMN firebaseId STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getBillItemDao().executeRaw("ALTER TABLE `BillItem` ADD COLUMN qerko STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        // Drops EETBackup with errors ignored, so a missing table causes no
                        // failure. Nothing in this class creates that table, so after this step it
                        // is absent from the file.
                        TableUtils.dropTable(connectionSource, EETBackup.class, true);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    try {
                        getCalBillItemsDao().executeRaw("ALTER TABLE `CalculatorBillItems` ADD COLUMN customNote STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getPriceListItemDao().executeRaw("ALTER TABLE `PriceListItem` ADD COLUMN mDemo BYTE DEFAULT 0;");
                    } catch (Exception e) {
                    }
                    try {
                        // printId with DEFAULT 1 is added to Bill here and, through the same Bill
                        // DAO, to BillItemOlD in the next step, so existing rows in both tables
                        // start at 1.
                        getBillDao().executeRaw("ALTER TABLE `Bill` ADD COLUMN printId INTEGER DEFAULT 1;");
                    } catch (Exception e) {
                    }
                    try {
                        getBillDao().executeRaw("ALTER TABLE `BillItemOlD` ADD COLUMN printId INTEGER DEFAULT 1;");
                    } catch (Exception e) {
                    }
                    try {
                        getCalculatorGroup()
                                .executeRaw("ALTER TABLE `CalcutalorGroup` ADD COLUMN firebaseId STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getCalcularotMacro()
                                .executeRaw("ALTER TABLE `CalculatorMacro` ADD COLUMN firebaseId STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getCalBillDao()
                                .executeRaw("ALTER TABLE `CalculatorBill` ADD COLUMN firebaseId STRING;");
                    } catch (Exception e) {
                    }
                    try {
                        getCalBillItemsDao()
                                .executeRaw("ALTER TABLE `CalculatorBillItems` ADD COLUMN firebaseId STRING;");
                    } catch (Exception e) {
                    }

                    // Version-gated steps run only for a stored version at or below the number
                    // given. With oldVer 205 both blocks run, with 207 only the next block runs,
                    // and a file already at 208 never reaches onUpgrade through the standard
                    // constructor. This ALTER has no try of its own; if it throws, control jumps
                    // to the outer catch and the permission rewrite below is skipped. The
                    // PriceListItem DAO merely carries the statement on User.
                    if (oldVer <= 206) {
                        Logger.log("migrate", "add column 'useHints'");
                        getPriceListItemDao().executeRaw("ALTER TABLE `User` ADD COLUMN useHints BYTE DEFAULT 0;");
                    }

                    if (oldVer <= 207) {
                        Logger.log("migrate", "re-create 'permissionId' blob for new permission");
                        // queryForAll loads every user into a list before any update is made, and
                        // forEach walks that list in order. Each user is then written back through
                        // the same User DAO.
                        getUserDao().queryForAll().forEach(user -> {
                            // Arrays.copyOf returns a new array of exactly USER_PERMISSION_COUNT
                            // entries. A shorter stored array is padded with false at the end, and
                            // a longer one is cut off. The stored array is not changed in place;
                            // only the copy is edited and handed back to the user.
                            boolean[] current = Arrays.copyOf(user.getPermission(), User.USER_PERMISSION_COUNT);

                            // Only users whose role is OWNER get index 11 set to true. All other
                            // users are still rewritten with their existing flags copied, and any
                            // padded slot stays false.
                            if (user.getRole() == User.UserRole.OWNER) {
                                Logger.log("migrate", "add PERM_DELETE_ALL_DATA (11) for user " + user.getName() + " (" + user.getId() + ")");
                                current[11] = true; // PERM_DELETE_ALL_DATA
                            }
                            try {
                                // The update writes the whole user row back. The lambda cannot
                                // throw a checked SQLException, so a failure is rethrown unchecked
                                // and leaves forEach. Users after the failing one are then not
                                // updated, and the error ends in the outer catch together with the
                                // rest of the migration.
                                user.setPermission(current);
                                getUserDao().update(user);
                            } catch (SQLException e) {
                                throw new RuntimeException(e);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Failures that escape the individually guarded steps land here, and are
                    // logged with both version numbers. Nothing is rethrown, so the thread ends
                    // normally either way.
                    Logger.log(e.toString() + " Unable to upgrade database from version " + oldVer
                            + " to new " + newVer);
                }
                // Placed outside the migration try, so the QerkoRecord table is created even when
                // the steps above stopped early. If it already exists, for example from one of the
                // onCreate calls, this does nothing.
                try {
                    TableUtils.createTableIfNotExists(connectionSource,
                            QerkoRecord.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }


    /**
     * Pattern shared by all DAO getters below. A null field triggers getDao for the entity class,
     * and the result is stored; later calls return the stored DAO. If getDao throws, the field
     * stays null and the next call tries again.
     */
    public Dao<StorageEntity, Integer> getmStorageEntity() throws SQLException {
        if (mStorageEntityDao == null) {
            mStorageEntityDao = getDao(StorageEntity.class);
        }
        return mStorageEntityDao;
    }

    /**
     * These three StorageEntity wrappers pass straight to the DAO. The row counts ORMLite returns
     * from create, delete and update are discarded, so an update or delete that matches no row
     * returns normally with nothing changed.
     */
    public void addStorageEntity(StorageEntity storageEntity) throws SQLException {
        getmStorageEntity().create(storageEntity);
    }

    public void deleteStorageEntity(StorageEntity storageEntity) throws SQLException {
        getmStorageEntity().delete(storageEntity);
    }

    public void updateStorageEntity(StorageEntity storageEntity) throws SQLException {
        getmStorageEntity().update(storageEntity);
    }

    /**
     * Inserts a new screen-config row. updatePexesoScreenConfig below instead changes the row
     * whose id matches the object.
     */
    public void addPexesoScreenConfig(PexesoScreenConfig pexesoScreenConfig) throws SQLException {
        getScreenConfigDao().create(pexesoScreenConfig);
    }

    public void updatePexesoScreenConfig(PexesoScreenConfig pexesoScreenConfig) throws SQLException {
        getScreenConfigDao().update(pexesoScreenConfig);
    }

    /**
     * Removes the given price list items by their ids through the PriceListItem DAO; the count of
     * deleted rows is not returned.
     */
    public void deletePriceListItem(Collection<PriceListItem> items) throws SQLException {
        getPriceListItemDao().delete(items);
    }

    /**
     * Also used during onUpgrade to carry the ALTER statements on the Group table.
     */
    public Dao<Group, Integer> getGroupDao() throws SQLException {
        if (mGroupDao == null) {
            mGroupDao = getDao(Group.class);
        }
        return mGroupDao;
    }

    /**
     * Deletes the given groups by id; the returned row count is dropped.
     */
    public void deleteGroups(Collection<Group> groups) throws SQLException {
        getGroupDao().delete(groups);
    }

    /**
     * Inserts one Group row through the cached Group DAO.
     */
    public void addGroups(Group group) throws SQLException {
        getGroupDao().create(group);
    }

    /**
     * Shared by the create, update and createOrUpdate wrappers for screen configs.
     */
    public Dao<PexesoScreenConfig, Integer> getScreenConfigDao() throws SQLException {
        if (mScreenConfigDao == null) {
            mScreenConfigDao = getDao(PexesoScreenConfig.class);
        }
        return mScreenConfigDao;
    }

    public Dao<CalculatorBill, Integer> getCalBillDao() throws SQLException {
        if (mCalBillDao == null) {
            mCalBillDao = getDao(CalculatorBill.class);
        }
        return mCalBillDao;
    }

    public Dao<CalculatorBillItems, Integer> getCalBillItemsDao() throws SQLException {
        if (mCalBillItemsDao == null) {
            mCalBillItemsDao = getDao(CalculatorBillItems.class);
        }
        return mCalBillItemsDao;
    }

    public Dao<Depreciation, Integer> getDepreciation() throws SQLException {
        if (mDepreciationDao == null) {
            mDepreciationDao = getDao(Depreciation.class);
        }
        return mDepreciationDao;
    }

    public Dao<DepreciationItem, Integer> getDepreciationItemDao() throws SQLException {
        if (mDepreciationItemDao == null) {
            mDepreciationItemDao = getDao(DepreciationItem.class);
        }
        return mDepreciationItemDao;
    }

    public Dao<History, Integer> getHistoryDao() throws SQLException {
        if (mHistoryDao == null) {
            mHistoryDao = getDao(History.class);
        }
        return mHistoryDao;
    }

    public Dao<Inventura, Integer> getInventurasDao() throws SQLException {
        if (mInventuraDao == null) {
            mInventuraDao = getDao(Inventura.class);
        }
        return mInventuraDao;
    }

    public Dao<InventuraItem, Integer> getInventuraItemDao() throws SQLException {
        if (mInventuraItemDao == null) {
            mInventuraItemDao = getDao(InventuraItem.class);
        }
        return mInventuraItemDao;
    }

    public Dao<Receipt, Integer> getReceiptDao() throws SQLException {
        if (mReceiptDao == null) {
            mReceiptDao = getDao(Receipt.class);
        }
        return mReceiptDao;
    }

    public Dao<ReceiptItem, Integer> getReceiptItemDao() throws SQLException {
        if (mReceiptItemDao == null) {
            mReceiptItemDao = getDao(ReceiptItem.class);
        }
        return mReceiptItemDao;
    }

    public Dao<StorageComposition, Integer> getStorageCompositionDao() throws SQLException {
        if (mStorageCompositionDao == null) {
            mStorageCompositionDao = getDao(StorageComposition.class);
        }
        return mStorageCompositionDao;
    }

    public Dao<StorageCompositionOld, Integer> getStorageCompositionOldDao() throws SQLException {
        if (mStorageCompositionOldDao == null) {
            mStorageCompositionOldDao = getDao(StorageCompositionOld.class);
        }
        return mStorageCompositionOldDao;
    }

    public Dao<StorageGroup, Integer> getStorageGroupDao() throws SQLException {
        if (mStorageGroupDao == null) {
            mStorageGroupDao = getDao(StorageGroup.class);
        }
        return mStorageGroupDao;
    }

    public Dao<StorageItem, Integer> getStorageItemDao() throws SQLException {
        if (mStorageItemDao == null) {
            mStorageItemDao = getDao(StorageItem.class);
        }
        return mStorageItemDao;
    }

    public Dao<StorageMix, Integer> getStorageMixDao() throws SQLException {
        if (mStorageMixDao == null) {
            mStorageMixDao = getDao(StorageMix.class);
        }
        return mStorageMixDao;
    }

    public Dao<StorageMixOld, Integer> getStorageMixOldDao() throws SQLException {
        if (mStorageMixOldDao == null) {
            mStorageMixOldDao = getDao(StorageMixOld.class);
        }
        return mStorageMixOldDao;
    }

    public Dao<Supplier, Integer> getSupplierDao() throws SQLException {
        if (mSupplierDao == null) {
            mSupplierDao = getDao(Supplier.class);
        }
        return mSupplierDao;
    }

    public Dao<Unit, Integer> getUnitDao() throws SQLException {
        if (mUnitDao == null) {
            mUnitDao = getDao(Unit.class);
        }
        return mUnitDao;
    }

    /**
     * Backs the Action table created in onCreate; no wrapper methods here use it, so callers work
     * on the returned DAO directly.
     */
    public Dao<Action, Integer> getButtonActionDao() throws SQLException {
        if (mButtonActionDao == null) {
            mButtonActionDao = getDao(Action.class);
        }
        return mButtonActionDao;
    }

    /**
     * Also carries the ALTER steps that add the scheduling, reservation and coordinate columns to
     * PexesoButtonProperties during upgrade.
     */
    public Dao<PexesoButtonProperties, Integer> getButtonPropertiesDao() throws SQLException {
        if (mButtonPropertiesDao == null) {
            mButtonPropertiesDao = getDao(PexesoButtonProperties.class);
        }
        return mButtonPropertiesDao;
    }

    /**
     * Changes the stored row whose id matches properties. If no such row exists, ORMLite reports
     * zero updated rows and nothing is inserted.
     */
    public void updateButtonProperties(PexesoButtonProperties properties) throws SQLException {
        getButtonPropertiesDao().update(properties);
    }

    /**
     * ORMLite's createOrUpdate checks the object's id. With no id, or no stored row for it, the
     * object is inserted; otherwise that row is updated. Callers therefore need not know whether
     * the button properties were saved before.
     */
    public void createOrUpdateButtonProperties(PexesoButtonProperties properties) throws SQLException {
        getButtonPropertiesDao().createOrUpdate(properties);
    }

    /**
     * Same insert-or-update behaviour as above, for a screen config through the screen-config DAO.
     */
    public void createOrUpdatesCREENcOFIG(PexesoScreenConfig config) throws SQLException {
        getScreenConfigDao().createOrUpdate(config);
    }

    /**
     * Backed by mItemDao. During upgrade it also carries statements aimed at the Group and User
     * tables, besides those for PriceListItem.
     */
    public Dao<PriceListItem, Integer> getPriceListItemDao() throws SQLException {
        if (mItemDao == null) {
            mItemDao = getDao(PriceListItem.class);
        }
        return mItemDao;
    }

    public void addPriceListItem(PriceListItem item) throws SQLException {
        getPriceListItemDao().create(item);
    }

    public Dao<Section, Integer> getSectionDao() throws SQLException {
        if (mSectionDao == null) {
            mSectionDao = getDao(Section.class);
        }
        return mSectionDao;
    }

    /**
     * Also carries the upgrade steps that alter BillItem and BillItemOlD, since raw SQL runs on
     * whichever table it names.
     */
    public Dao<Bill, Integer> getBillDao() throws SQLException {
        if (mBillDao == null) {
            mBillDao = getDao(Bill.class);
        }
        return mBillDao;
    }

    public Dao<BillItem, Integer> getBillItemDao() throws SQLException {
        if (mBillItemDao == null) {
            mBillItemDao = getDao(BillItem.class);
        }
        return mBillItemDao;
    }

    /**
     * Used by many ALTER steps and by the permission rewrite at the end of onUpgrade, which reads
     * and updates every user through this DAO.
     */
    public Dao<User, Integer> getUserDao() throws SQLException {
        if (mUserDao == null) {
            mUserDao = getDao(User.class);
        }
        return mUserDao;
    }

    public Dao<VAT, Integer> getVATDao() throws SQLException {
        if (mVatDao == null) {
            mVatDao = getDao(VAT.class);
        }
        return mVatDao;
    }

    /**
     * Deletes the given VAT rows by id; paired with addVats, which inserts one VAT row.
     */
    public void deleteVat(Collection<VAT> vats) throws SQLException {
        getVATDao().delete(vats);
    }

    public void addVats(VAT vat) throws SQLException {
        getVATDao().create(vat);
    }


    public Dao<WorkShift, Integer> getWorkShiftDao() throws SQLException {
        if (mWorkShiftDao == null) {
            mWorkShiftDao = getDao(WorkShift.class);
        }
        return mWorkShiftDao;
    }

    public Dao<Transaction, Integer> getTransactionDao() throws SQLException {
        if (mTransactionDao == null) {
            mTransactionDao = getDao(Transaction.class);
        }
        return mTransactionDao;
    }

    public Dao<Note, Integer> getNoteDao() throws SQLException {
        if (mNoteDao == null) {
            mNoteDao = getDao(Note.class);
        }
        return mNoteDao;
    }

    public Dao<Snop, Integer> getSnopDao() throws SQLException {
        if (mSnopDao == null) {
            mSnopDao = getDao(Snop.class);
        }
        return mSnopDao;
    }

    public Dao<Reservation, Integer> getReservationDao() throws SQLException {
        if (mReservationDao == null) {
            mReservationDao = getDao(Reservation.class);
        }
        return mReservationDao;
    }

    public Dao<BillPrinted, Integer> getBillPrintedDao() throws SQLException {
        if (mBillPrinted == null) {
            mBillPrinted = getDao(BillPrinted.class);
        }
        return mBillPrinted;
    }
    public Dao<QerkoRecord, Integer> getQerkoRecordDao() throws SQLException {
        if (mQerkoRecord == null) {
            mQerkoRecord = getDao(QerkoRecord.class);
        }
        return mQerkoRecord;
    }

    public Dao<Stats, Integer> getStatsDao() throws SQLException {
        if (mStats == null) {
            mStats = getDao(Stats.class);
        }
        return mStats;
    }

    public Dao<Zakaznik, Integer> getmZakaznikDao() throws SQLException {
        if (mZakaznikDao == null) {
            mZakaznikDao = getDao(Zakaznik.class);
        }
        return mZakaznikDao;
    }

    public Dao<Zakaznik_adresa, Integer> getmZakaznikAdresaDao() throws SQLException {
        if (mZakaznikAdresaDao == null) {
            mZakaznikAdresaDao = getDao(Zakaznik_adresa.class);
        }
        return mZakaznikAdresaDao;
    }

    public Dao<Zakaznik_telefon, Integer> getmZakaznikTelefonDao() throws SQLException {
        if (mZakaznikTelefonDao == null) {
            mZakaznikTelefonDao = getDao(Zakaznik_telefon.class);
        }
        return mZakaznikTelefonDao;
    }

    public Dao<Zakaznik_karta, Integer> getmZakaznikKartaDao() throws SQLException {
        if (mZakaznikKartaDao == null) {
            mZakaznikKartaDao = getDao(Zakaznik_karta.class);
        }
        return mZakaznikKartaDao;
    }

    /**
     * Returns the customer-side Item DAO from mItemCustomerDao, not the price-list DAO. The
     * upgrade uses it to add the halfPriceNumber columns to the Item table.
     */
    public Dao<Item, Integer> getmItemDao() throws SQLException {
        if (mItemCustomerDao == null) {
            mItemCustomerDao = getDao(Item.class);
        }
        return mItemCustomerDao;
    }

    public Dao<ProgressDiscount, Integer> getmProgressDiscountDao() throws SQLException {
        if (mProgressDiscountDao == null) {
            mProgressDiscountDao = getDao(ProgressDiscount.class);
        }
        return mProgressDiscountDao;
    }

    public Dao<GroupTurnover, Integer> getGroupTurnoverDao() throws SQLException {
        if (mGroupTurnover == null) {
            mGroupTurnover = getDao(GroupTurnover.class);
        }
        return mGroupTurnover;
    }

    public Dao<PaymentsIngenico, Integer> getPaymentsIngenicoDao() throws SQLException {
        if (mPaymentsIngenico == null) {
            mPaymentsIngenico = getDao(PaymentsIngenico.class);
        }
        return mPaymentsIngenico;
    }

    public Dao<CalcutalorGroup, Integer> getCalculatorGroup() throws SQLException {
        if (mCalculatorGroup == null) {
            mCalculatorGroup = getDao(CalcutalorGroup.class);
        }
        return mCalculatorGroup;
    }

    /**
     * Carries several upgrade steps on CalculatorMacro, such as turnOverGroupId, gastro,
     * description, optionalPrice, negative and firebaseId.
     */
    public Dao<CalculatorMacro, Integer> getCalcularotMacro() throws SQLException {
        if (mCalculatorMacro == null) {
            mCalculatorMacro = getDao(CalculatorMacro.class);
        }
        return mCalculatorMacro;
    }

    public Dao<OtherCurrencyHistory, Integer> getOtherCurrencyHistory() throws SQLException {
        if (mOtherCurrencyHistory == null) {
            mOtherCurrencyHistory = getDao(OtherCurrencyHistory.class);
        }
        return mOtherCurrencyHistory;
    }

    public Dao<Menu, Integer> getMenuDao() throws SQLException {
        if (mMenu == null) {
            mMenu = getDao(Menu.class);
        }
        return mMenu;
    }

    public Dao<GeneralJACEntity, Integer> getJacDao() throws SQLException {
        if (mJac == null) {
            mJac = getDao(GeneralJACEntity.class);
        }
        return mJac;
    }

    public Dao<PostOrderJacEntity, Integer> getJacConnectionDao() throws SQLException {
        if (mJacComunicationDao == null) {
            mJacComunicationDao = getDao(PostOrderJacEntity.class);
        }
        return mJacComunicationDao;
    }

    public Dao<JACCounterBuffer, Integer> getJACCounterBufferDao() throws SQLException {
        if (mJACCounterBuffer == null) {
            mJACCounterBuffer = getDao(JACCounterBuffer.class);
        }
        return mJACCounterBuffer;
    }

    public Dao<ComunicationMessageEntity, Integer> getComDao() throws SQLException {
        if (mComDao == null) {
            mComDao = getDao(ComunicationMessageEntity.class);
        }
        return mComDao;
    }

    /**
     * Here mPOS.class names the entity type, while the surrounding mPOS references read and write
     * the field of the same name.
     */
    public Dao<mPOS, Integer> getmPOSDao() throws SQLException {
        if (mPOS == null) {
            mPOS = getDao(mPOS.class);
        }
        return mPOS;
    }

    public Dao<MessageEntity, Integer> getmMessageDao() throws SQLException {
        if (mMessage == null) {
            mMessage = getDao(MessageEntity.class);
        }
        return mMessage;
    }

    /**
     * Besides serving BillOld, this DAO carries the first upgrade steps, which alter BillItemOlD
     * and BillItem.
     */
    public Dao<BillOld, Integer> getBillOld() throws SQLException {
        if (mBillOld == null) {
            mBillOld = getDao(BillOld.class);
        }
        return mBillOld;
    }

    public Dao<BillItemOlD, Integer> getBillItemOldDao() throws SQLException {
        if (mBillItemOlD == null) {
            mBillItemOlD = getDao(BillItemOlD.class);
        }
        return mBillItemOlD;
    }

    /**
     * DJOrder rows do not outlast an onCreate call, since each call drops and recreates the table,
     * so data read through this DAO starts empty after any upgrade.
     */
    public Dao<DJOrder, Integer> getDJOrderDao() throws SQLException {
        if (mDJOrderDao == null) {
            mDJOrderDao = getDao(DJOrder.class);
        }
        return mDJOrderDao;
    }

    /**
     * Returns the OrderEntity DAO, which onUpgrade also uses to add the trash, updates, guid and
     * enclouseID columns.
     */
    public Dao<OrderEntity, Integer> getOrderEntityDaoDao() throws SQLException {
        if (mOrderEntityDao == null) {
            mOrderEntityDao = getDao(OrderEntity.class);
        }
        return mOrderEntityDao;
    }

    public Dao<OrderItemEntity, Integer> getOrderItemEntityDao() throws SQLException {
        if (mOrderItemEntityDao == null) {
            mOrderItemEntityDao = getDao(OrderItemEntity.class);
        }
        return mOrderItemEntityDao;
    }

    public Dao<VydejEntity, Integer> getVydejEntityDao() throws SQLException {
        if (mVydejEntityDao == null) {
            mVydejEntityDao = getDao(VydejEntity.class);
        }
        return mVydejEntityDao;
    }

    /**
     * CDCom's table is created in its own guarded step in onCreate; this getter follows the same
     * lazy caching as the others.
     */
    public Dao<CDCom ,Integer> getCDComDao() throws SQLException {
                if (mMCDComDao== null) {
                        mMCDComDao = getDao(CDCom .class);
                    }
                return mMCDComDao;
            }
}
