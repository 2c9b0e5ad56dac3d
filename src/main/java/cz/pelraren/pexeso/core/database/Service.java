package cz.pelraren.pexeso.core.database;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import cz.pelraren.pexeso.core.database.entity.JAC.GeneralJACEntity;
import cz.pelraren.pexeso.core.database.entity.JAC.JACCounterBuffer;
import cz.pelraren.pexeso.core.database.entity.JAC.PostOrderJacEntity;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class Service {
    /*
    * opravi void polozky
    * */
    public static void repareBillItems() {
        List<BillItem> allitems = AppStorage.BillItemHandler.getAllItem();
        for (BillItem cur : allitems) {
            // An item that is paid but also flagged cancelled or deleted gets both flags cleared
            // and is saved again; unpaid flagged items and paid unflagged ones are left untouched.
            if ((cur.isCancelled() && cur.isPaid()) ||
                    (cur.isDeleted() && cur.isPaid())) {

                cur.setCancelled(false);
                cur.setDeleted(false);
                AppStorage.BillItemHandler.createOrUpdate(cur);

            }
        }
    }

    /*
    * smaže celou jac databázi
    * */
    public static void deleteJacZeroDB() {
        ConnectionSource appStorage = AppStorage.get().getConnectionSource();
        // Each table is cleared in its own try block, so a failure on one table is only logged and
        // the remaining tables are still cleared.
        try {
            TableUtils.clearTable(appStorage, GeneralJACEntity.class);
        } catch (SQLException e) {
            Logger.logE(e);
        }
        try {
            TableUtils.clearTable(appStorage, JACCounterBuffer.class);
        } catch (SQLException e) {
            Logger.logE(e);
        }
        try {
            TableUtils.clearTable(appStorage, PostOrderJacEntity.class);
        } catch (SQLException e) {
            Logger.logE(e);
        }

        /*
        * projde kazdou jac uctenku s nulovym souctem a uzavre ji jako smazanou
        * */
        List<Bill> bills = AppStorage.BillHandler.getALL();
        // A null result from getALL() skips the bill pass entirely; the tables have already been
        // cleared by then.
        if (bills != null)
            for (Bill cur : bills) {
                if (cur.getGuidJacUser() != null) {
                    // A JAC user GUID of "-1" marks a bill that is excluded from closing; a null
                    // GUID is skipped by the check above.
                    if (!cur.getGuidJacUser().equals("-1")) {
                        // Only bills whose total compares equal to zero are closed; compareTo is
                        // used so that 0 and 0.00 both count as zero, which equals() would not
                        // treat as equal.
                        if (BillingUtils.sumOfBill(cur).compareTo(BigDecimal.ZERO) == 0) {
                            cur.setDeleted(true);
                            cur.setDateClosed(new Date());
                            AppStorage.BillHandler.update(cur);
                        }
                    }
                }
            }
    }

    /**
     * Clears the three JAC tables only and leaves bills unchanged.
     */
    public static void deleteJacDBBuffer() {
        ConnectionSource appStorage = AppStorage.get().getConnectionSource();
        try {
            TableUtils.clearTable(appStorage, GeneralJACEntity.class);
        } catch (SQLException e) {
            Logger.logE(e);
        }
        try {
            TableUtils.clearTable(appStorage, JACCounterBuffer.class);
        } catch (SQLException e) {
            Logger.logE(e);
        }
        try {
            TableUtils.clearTable(appStorage, PostOrderJacEntity.class);
        } catch (SQLException e) {
            Logger.logE(e);
        }
    }

    public static void deleteJacDB() {
        ConnectionSource appStorage = AppStorage.get().getConnectionSource();
        try {
            TableUtils.clearTable(appStorage, GeneralJACEntity.class);
        } catch (SQLException e) {
            Logger.logE(e);
        }
        try {
            TableUtils.clearTable(appStorage, JACCounterBuffer.class);
        } catch (SQLException e) {
            Logger.logE(e);
        }
        try {
            TableUtils.clearTable(appStorage, PostOrderJacEntity.class);
        } catch (SQLException e) {
            Logger.logE(e);
        }

        /*
        * projde kazdou jac uctenku a uzavre ji jako smazanou
        * */
        List<Bill> bills = AppStorage.BillHandler.getALL();
        // Unlike deleteJacZeroDB, every bill with a JAC user other than "-1" is closed as deleted
        // here, whatever its total.
        if (bills != null)
            for (Bill cur : bills) {
                if (cur.getGuidJacUser() != null) {
                    if (!cur.getGuidJacUser().equals("-1")) {
                        cur.setDeleted(true);
                        cur.setDateClosed(new Date());
                        AppStorage.BillHandler.update(cur);
                    }
                }
            }
    }
}
