/*
 * Generates OrmLite's table configuration file for the app's entities ahead of time. Run as a
 * plain Java program, main hands the class array to OrmLiteConfigUtil.writeConfigFile. That method
 * reads each class's @DatabaseTable and @DatabaseField annotations and writes the table and field
 * definitions to a text file under the app's raw resources. The app can then load that file when
 * creating its DAOs instead of scanning annotations at runtime, which is slow on Android. The file
 * only reflects the listed classes as they were when it was last generated.
 */
package cz.pelraren.pexeso.core.database.config;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBill;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBillItems;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorMacro;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalcutalorGroup;
import cz.pelraren.pexeso.core.database.entity.Customers.Item;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_adresa;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_karta;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_telefon;
import cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder;
import cz.pelraren.pexeso.core.database.entity.EET.EETBackup;
import cz.pelraren.pexeso.core.database.entity.EET.Eet;
import cz.pelraren.pexeso.core.database.entity.FireWaiter.ComunicationMessageEntity;
import cz.pelraren.pexeso.core.database.entity.JAC.GeneralJACEntity;
import cz.pelraren.pexeso.core.database.entity.JAC.MessageEntity;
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
import cz.pelraren.pexeso.core.database.entity.storage.StorageGroup;
import cz.pelraren.pexeso.core.database.entity.storage.StorageItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageMix;
import cz.pelraren.pexeso.core.database.entity.storage.StorageMixOld;
import cz.pelraren.pexeso.core.database.entity.storage.Supplier;
import cz.pelraren.pexeso.core.database.entity.storage.Unit;
import cz.pelraren.pexeso.core.database.entity.trigema.OrderEntity;
import cz.pelraren.pexeso.core.database.entity.trigema.OrderItemEntity;
import cz.pelraren.pexeso.core.database.entity.trigema.VydejEntity;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.database.entity.user.WorkShift;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.utils.billing.StorageEntity;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Extends OrmLiteConfigUtil to reach its static writeConfigFile helper; it declares no instance
 * state of its own.
 */
public class DatabaseConfigUtil extends OrmLiteConfigUtil {

    /**
     * Every entity whose configuration the app should load from the generated file has to appear
     * here, because a class left out gets no entry. An entity whose fields change without main
     * being rerun leaves the file describing its old fields. writeConfigFile builds each entry
     * from the class's annotated fields, so each listed class needs them.
     */
    private static final Class<?>[] classes = new Class[]{
            VydejEntity.class,
            OrderEntity.class,
            OrderItemEntity.class,
            DJOrder.class,
            BillItemOlD.class,
            BillOld.class,
            MessageEntity.class,
            mPOS.class,
            ComunicationMessageEntity.class,
            GeneralJACEntity.class,
            Menu.class,
            OtherCurrencyHistory.class,
            CalcutalorGroup.class,
            CalculatorMacro.class,
            PaymentsIngenico.class,
            GroupTurnover.class,
            EETBackup.class,
            Eet.class,
            Zakaznik.class,
            Zakaznik_adresa.class,
            Zakaznik_telefon.class,
            Zakaznik_karta.class,
            Item.class,
            Bill.class,
            BillItem.class,
            Group.class,
            PriceListItem.class,
            Section.class,
            User.class,
            CalculatorBill.class,
            CalculatorBillItems.class,
            VAT.class,
            WorkShift.class,

            Transaction.class,
            Note.class,
            Stats.class,

            StorageEntity.class,
            Snop.class,
            Reservation.class,
            BillPrinted.class,

            Depreciation.class,
            DepreciationItem.class,

            History.class,
            Inventura.class,
            InventuraItem.class,
            Receipt.class,
            ReceiptItem.class,
            StorageComposition.class,
            StorageComposition.class,
            StorageGroup.class,
            StorageItem.class,
            StorageMix.class,
            StorageMixOld.class,
            Supplier.class,
            Unit.class

    };

    /**
     * The path is relative, so it resolves against the working directory; running from anywhere
     * but the project root writes the file somewhere else. SQLException from reading a class's
     * annotations and IOException from writing the file propagate out and end the run.
     */
    public static void main(String[] args) throws SQLException, IOException {
        // regenerates the OrmLite config file after the db classes or their annotations change
        writeConfigFile(new File("app/src/main/res/raw/pexeso_db_config.txt"), classes);
    }
}
