/*
 * Static maintenance routines over the app's ORMLite-backed storage, all reached through
 * AppStorage handlers or the raw ConnectionSource from AppStorage.get(). One routine clears the
 * cancelled and deleted flags on paid bill items. Three empty the same three JAC tables, and two
 * of those also close JAC bills as deleted. One rewrites the bill names of price list items 1 to
 * 217, and one drops, recreates and fills the group and price list tables with a fixed gastro
 * menu. No state is kept between calls, and the names the renaming routine writes follow the order
 * and count of the 217 items the seeding routine creates.
 */
package cz.pelraren.pexeso.core.database;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import cz.pelraren.pexeso.core.database.entity.JAC.GeneralJACEntity;
import cz.pelraren.pexeso.core.database.entity.JAC.JACCounterBuffer;
import cz.pelraren.pexeso.core.database.entity.JAC.PostOrderJacEntity;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Has no fields and only static methods, so callers invoke each routine directly without an
 * instance. Nothing here synchronizes, so two routines run at once meet only in the database.
 */
public class Service {
    /*
    * opravi void polozky
    * */
    public static void repareBillItems() {
        // Loads every bill item into memory and walks the list once. Each matching item is saved
        // as soon as it is found, not collected for a single batch write, so items earlier in the
        // list are already stored while later ones are still being checked.
        List<BillItem> allitems = AppStorage.BillItemHandler.getAllItem();
        for (BillItem cur : allitems) {
            // The two clauses reduce to: paid and (cancelled or deleted). Worked cases: paid=true,
            // cancelled=true, deleted=false matches. paid=true with both flags false does not
            // match. paid=false with both flags true does not match either, so unpaid items keep
            // their cancelled and deleted flags whatever they are.
            if ((cur.isCancelled() && cur.isPaid()) ||
                    (cur.isDeleted() && cur.isPaid())) {

                // Both flags are cleared together whichever one triggered the match. A paid item
                // that was only deleted ends up cancelled=false (unchanged) and deleted=false, so
                // every matched item leaves with both flags false and its paid flag untouched.
                cur.setCancelled(false);
                cur.setDeleted(false);
                // Only matched items are written back, so the number of writes equals the number
                // of paid items carrying either flag. A second run right after finds no paid item
                // with a flag set and writes nothing.
                AppStorage.BillItemHandler.createOrUpdate(cur);

            }
        }
    }

    /*
    * smaže celou jac databázi
    * */
    public static void deleteJacZeroDB() {
        // All three clears share this one ConnectionSource from the AppStorage singleton, while
        // the bill pass further down goes through AppStorage.BillHandler instead.
        ConnectionSource appStorage = AppStorage.get().getConnectionSource();
        // Each table has its own try block, so an SQLException from one clear is logged and the
        // next clear still runs. With one shared try, a failure on the first table would leave the
        // other two untouched. clearTable deletes the rows and keeps the table and its columns.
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
        // The three clears run in a fixed order and never stop on an error, so when the method
        // returns any of the tables may still hold rows if its clear failed, and only the log
        // shows which one did.
        try {
            TableUtils.clearTable(appStorage, PostOrderJacEntity.class);
        } catch (SQLException e) {
            Logger.logE(e);
        }

        /*
        * projde kazdou jac uctenku s nulovym souctem a uzavre ji jako smazanou
        * */
        List<Bill> bills = AppStorage.BillHandler.getALL();
        // When getALL hands back null the whole bill pass is skipped, and an empty list skips it
        // the same way. The three tables above are already cleared by then in both cases.
        if (bills != null)
            for (Bill cur : bills) {
                // Bills with no JAC user guid are left alone. The null test comes before equals so
                // a null guid never reaches the equals call, and bills whose guid is exactly "-1"
                // are skipped too.
                if (cur.getGuidJacUser() != null) {
                    if (!cur.getGuidJacUser().equals("-1")) {
                        // compareTo is used rather than equals because BigDecimal.equals also
                        // compares scale. A total of 0.00 gives compareTo result 0 and counts as
                        // zero here, though 0.00.equals(ZERO) is false. A bill totalling 0.01
                        // gives 1 and stays open.
                        if (BillingUtils.sumOfBill(cur).compareTo(BigDecimal.ZERO) == 0) {
                            // The bill is flagged deleted and gets the current time as its close
                            // date. Any close date it already had is replaced, and its items are
                            // not touched by this step.
                            cur.setDeleted(true);
                            cur.setDateClosed(new Date());
                            // Each qualifying bill is saved at once, one update per bill, not in a
                            // single transaction. The JAC tables are emptied before any bill is
                            // changed.
                            AppStorage.BillHandler.update(cur);
                        }
                    }
                }
            }
    }

    /**
     * Empties the same three JAC tables as deleteJacZeroDB and deleteJacDB, each in its own try
     * block that logs and continues, and stops there. No bill is read or changed, so bills that
     * carry a JAC user guid keep their deleted flag and close date as they were.
     */
    public static void deleteJacDBBuffer() {
        ConnectionSource appStorage = AppStorage.get().getConnectionSource();
        try {
            // Same first clear as in the other two JAC methods, using the same ConnectionSource
            // handed out by AppStorage.get().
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

    /**
     * Clears the three JAC tables like the two methods above, then closes every bill tied to a JAC
     * user as deleted without the zero-sum test deleteJacZeroDB applies. A JAC bill with a total
     * of 250 is closed here but would stay open there.
     */
    public static void deleteJacDB() {
        // The tables are cleared before the bill pass starts, so even if getALL fails to deliver
        // bills the JAC rows are already gone.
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
        // A null or empty list from getALL means no bill is touched, though the three tables above
        // have already been emptied.
        if (bills != null)
            for (Bill cur : bills) {
                if (cur.getGuidJacUser() != null) {
                    // The same filter as in deleteJacZeroDB: a null guid is excluded by the check
                    // above and a guid equal to "-1" is excluded here, and any other guid value
                    // qualifies.
                    if (!cur.getGuidJacUser().equals("-1")) {
                        // deleted=true and a close date of now are set together, so every bill
                        // this pass touches ends up closed, including bills that were closed
                        // before; their earlier close date is overwritten with the current time.
                        cur.setDeleted(true);
                        cur.setDateClosed(new Date());
                        // Saved through update rather than createOrUpdate; each bill here came
                        // from getALL, so it is already a stored row.
                        AppStorage.BillHandler.update(cur);
                    }
                }
            }
    }

    /**
     * Metoda pro úpravu původních dat
     */
    public static void updateDBGastornom() {
        // One reusable variable is filled by getItem for each id from 1 to 217 in turn. Each step
        // loads the stored item, replaces its nameOnBill and writes the same object back, so its
        // other fields return as they were read. Ids and texts are written out one by one, so a
        // further item needs a further block with the next id.
        PriceListItem item;
        // When getItem returns null, for example for an id with no stored row, that block is
        // skipped without a log entry. On a database holding only 100 items, ids 101 to 217 all
        // fall through and the method still returns normally.
        item = AppStorage.PriceListItemHandler.getItem(1);
        if (item != null) {
            // This bill text belongs to the first item created in makeDBTestGastronom, built there
            // with name "Paštika". Only setNameOnBill is called, so whatever name the builder gave
            // is not changed by this step.
            item.setNameOnBill("\u0160lehan\u00e1 dom\u00e1c\u00ed pa\u0161tika z kachn\u00edch jater, brusinky, toust");
            // The object passed to createOrUpdate is the one just loaded, so its price, group and
            // VAT fields go back exactly as they were read.
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 2 and 3 follow "Tatar" and "Carpaccio" in the seeding order. Each block repeats the
        // same load, null check, set and save, and does not depend on whether the block before it
        // found its row.
        item = AppStorage.PriceListItemHandler.getItem(2);
        if (item != null) {
            item.setNameOnBill("Tartar ze sv\u00ed\u010dkov\u00e9 mlad\u00e9ho b\u00fdka - nam\u00edchan\u00fd, k\u0159epel\u010d\u00ed \u017eloutek a \u010desnekov\u00e9 topinky");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(3);
        if (item != null) {
            item.setNameOnBill("Hov\u011bz\u00ed Carpaccio s parmez\u00e1nem a rukolou");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 4 to 8 give bill texts to the five items seeded under group 2: "Kachna", "Guláš",
        // "Svíčková", "Krůtí řízek" and "Líčka". A missing row in this range skips only its own
        // block.
        item = AppStorage.PriceListItemHandler.getItem(4);
        if (item != null) {
            item.setNameOnBill("Pe\u010den\u00e1 \u00bc kachny, \u010derven\u00e9 zel\u00ed, chlupat\u00e9 knedl\u00edky");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(5);
        if (item != null) {
            item.setNameOnBill("Pivovarsk\u00fd gul\u00e1\u0161ek z kli\u017eky, dom\u00e1c\u00edm houskov\u00fdm knedl\u00edkem");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(6);
        if (item != null) {
            item.setNameOnBill("Poctiv\u00e1 sv\u00ed\u010dkov\u00e1 na smetan\u011b, karlovarsk\u00fd knedl\u00edk");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(7);
        if (item != null) {
            item.setNameOnBill("Kr\u016ft\u00ed \u0159\u00edzek s dom\u00e1c\u00edm bramborov\u00fdm sal\u00e1tem");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(8);
        if (item != null) {
            item.setNameOnBill("Hov\u011bz\u00ed l\u00ed\u010dka na \u010derven\u00e9m v\u00edn\u011b, bramborov\u00e1 ka\u0161e, poln\u00ed\u010dek");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 9 to 14 cover the group 3 items from "Buffalo" to "BBQ párty". The texts for ids 9,
        // 11, 12 and 14 end in a space, and setNameOnBill receives that space with the rest of the
        // string.
        item = AppStorage.PriceListItemHandler.getItem(9);
        if (item != null) {
            item.setNameOnBill("Ku\u0159ec\u00ed k\u0159\u00eddla Buffalo - barbecue a s\u00fdrov\u00e1 om\u00e1\u010dka, \u010desnekov\u00e1 bageta ");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(10);
        if (item != null) {
            item.setNameOnBill("Pe\u010den\u00e1 vep\u0159ov\u00e1 \u017eebra v medov\u00e9 marin\u00e1d\u011b - s\u00fdrov\u00e1 om\u00e1\u010dka, \u010desnekov\u00e1 bageta");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(11);
        if (item != null) {
            item.setNameOnBill("Hov\u011bz\u00ed \u017eebra v chilli marin\u00e1d\u011b, ho\u0159\u010dice, k\u0159en, chl\u00e9b nebo bageta ");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(12);
        if (item != null) {
            item.setNameOnBill("Uzen\u00e1 vep\u0159ov\u00e1 \u017eebra v ho\u0159\u010di\u010dn\u00e9 marin\u00e1d\u011b,k\u0159en, chl\u00e9b nebo bageta ");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(13);
        if (item != null) {
            item.setNameOnBill("Pe\u010den\u00e9 vep\u0159ov\u00e9 koleno - k\u0159en, ho\u0159\u010dice a sal\u00e1t coleslaw");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(14);
        if (item != null) {
            item.setNameOnBill("BBQ p\u00e1rty pro dva. 12ks ku\u0159ec\u00edch k\u0159\u00eddel, 500g vep\u0159ov\u00fdch \u017eeber, 180g Lula kebab, 3 druhy om\u00e1\u010dek, 4ks \u010desnekov\u00fdch baget ");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 15 to 25 are the eleven side dishes of group 4, from "Domácí hranolky" to "Rýže
        // Basmati". Their bill texts are the same as the names they were seeded with, so these
        // steps only copy that text into nameOnBill.
        item = AppStorage.PriceListItemHandler.getItem(15);
        if (item != null) {
            item.setNameOnBill("Dom\u00e1c\u00ed hranolky");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(16);
        if (item != null) {
            item.setNameOnBill("Hranolky steakov\u00e9 Julienne");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(17);
        if (item != null) {
            item.setNameOnBill("Grilovan\u00e1 zelenina");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(18);
        if (item != null) {
            item.setNameOnBill("\u010cesnekov\u00e1 bageta");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(19);
        if (item != null) {
            item.setNameOnBill("Pe\u010den\u00e9 grenaille");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(20);
        if (item != null) {
            item.setNameOnBill("Pe\u010den\u00e9 \u0161alotky");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(21);
        if (item != null) {
            item.setNameOnBill("\u0160pen\u00e1tov\u00e9 listy");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(22);
        if (item != null) {
            item.setNameOnBill("Bramborov\u00fd sal\u00e1t");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(23);
        if (item != null) {
            item.setNameOnBill("Bramborov\u00e1 ka\u0161e");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(24);
        if (item != null) {
            item.setNameOnBill("Va\u0159en\u00e9 brambory");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(25);
        if (item != null) {
            item.setNameOnBill("R\u00fd\u017ee Basmati");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 26 and 27 are the two desserts of group 5, "Palačinky" and "Creme brulée". The text
        // for id 27 puts one word in front of the seeded name and keeps the rest of it.
        item = AppStorage.PriceListItemHandler.getItem(26);
        if (item != null) {
            item.setNameOnBill("Sko\u0159icov\u00e9 pala\u010dinky se \u0161leha\u010dkou a jahodami");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(27);
        if (item != null) {
            item.setNameOnBill("Flambovan\u00e9 Creme brul\u00e9e");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 28 to 33 are the six steaks of group 6. Each bill text keeps the seeded weight
        // prefix, "200g" or "300g", and appends more detail, so the 200g and 300g variants of one
        // cut still differ on the bill.
        item = AppStorage.PriceListItemHandler.getItem(28);
        if (item != null) {
            item.setNameOnBill("200g RIB-EYE - Uruguay");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(29);
        if (item != null) {
            item.setNameOnBill("300g RIB-EYE - Uruguay");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(30);
        if (item != null) {
            item.setNameOnBill("200g Rump steak, kv\u011btov\u00e1 \u0161pi\u010dka");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(31);
        if (item != null) {
            item.setNameOnBill("300g Rump steak, kv\u011btov\u00e1 \u0161pi\u010dka");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(32);
        if (item != null) {
            item.setNameOnBill("200g Biftek na grilu Green Egg");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(33);
        if (item != null) {
            item.setNameOnBill("300g Biftek na grilu Green Egg");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 34 to 36 match the three soups of group 7. The text for id 35 starts with a space,
        // which is stored at the front of the bill name along with the rest.
        item = AppStorage.PriceListItemHandler.getItem(34);
        if (item != null) {
            item.setNameOnBill("Zel\u0148a\u010dka s klob\u00e1sou");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(35);
        if (item != null) {
            item.setNameOnBill(" Siln\u00fd v\u00fdvar z b\u00fd\u010d\u00ed oh\u00e1\u0148ky, dom\u00e1c\u00ed nudle, maso a zelenina");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(36);
        if (item != null) {
            item.setNameOnBill("Pol\u00e9vka dle denn\u00ed nab\u00eddky");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 37 to 40 are the four group 8 snacks. Ids 38 and 40 get exactly their seeded names
        // "Utopenec" and "Arašídy", while id 39 gets a longer text than the seeded "Oříšky".
        item = AppStorage.PriceListItemHandler.getItem(37);
        if (item != null) {
            item.setNameOnBill("Nakl\u00e1dan\u00fd hermel\u00edn");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(38);
        if (item != null) {
            item.setNameOnBill("Utopenec");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(39);
        if (item != null) {
            item.setNameOnBill("Pra\u017een\u00e9 mandle nebo pist\u00e1cie nebo ke\u0161u");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(40);
        if (item != null) {
            item.setNameOnBill("Ara\u0161\u00eddy");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(41);
        if (item != null) {
            item.setNameOnBill("Hov\u011bz\u00ed burger s bbq om\u00e1\u010dkou a majon\u00e9zou, ledov\u00fd sal\u00e1t, raj\u010de, sm.cibulka\u00a0");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(42);
        if (item != null) {
            item.setNameOnBill("Texas cheeseburger, hov\u011bz\u00ed maso se s\u00fdrem, Cheddar,slanina,bbq om\u00e1\u010dka,majon\u00e9za,ledov\u00fd sal\u00e1t,raj\u010de,sm.cibulka");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(43);
        if (item != null) {
            item.setNameOnBill("Country burger,hov\u011bz\u00ed maso, Chorizo, Cheddar, ho\u0159\u010di\u010dn\u00e1 majon\u00e9za, ledov\u00fd sal\u00e1t,raj\u010de, sm.cibulka");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(44);
        if (item != null) {
            item.setNameOnBill("Capitan Bucanero burger, hov\u011bz\u00ed maso, Cap.Bucanero om\u00e1\u010dka, sal\u00e1t, raj\u010de, sm.cibulka");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(45);
        if (item != null) {
            item.setNameOnBill("Double cheeseburger, hov\u011bz\u00ed maso, Cheddar, slanina, bbq om\u00e1\u010dka, ledov\u00fd sal\u00e1t, raj\u010de, sm.cibulka");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(46);
        if (item != null) {
            item.setNameOnBill("Kr\u016ft\u00ed burger, kr\u016ft\u00ed maso, bbq om\u00e1\u010dka, majon\u00e9za, ledov\u00fd sal\u00e1t, raj\u010de, sma\u017een\u00e1 cibulka");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 47 to 51 are the five group 10 salads. Ids 50 and 51 both start with the same
        // "Caesar" wording and differ only in the middle, matching the seeded "Caesar salát kuře"
        // and "Caesar salát krevety".
        item = AppStorage.PriceListItemHandler.getItem(47);
        if (item != null) {
            item.setNameOnBill("Trhan\u00e9 listy sal\u00e1tu s vinaigrette dresinkem ");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(48);
        if (item != null) {
            item.setNameOnBill("M\u00edchan\u00fd zeleninov\u00fd sal\u00e1t s balk\u00e1nsk\u00fdm s\u00fdrem - raj\u010de, paprika, okurka");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(49);
        if (item != null) {
            item.setNameOnBill("Listy s rukolou a grilovanou mozzarelou v parmsk\u00e9 \u0161unce, pe\u010den\u00fd \u010desnek a paprika, balsamico");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(50);
        if (item != null) {
            item.setNameOnBill("Caesar sal\u00e1t s grilovan\u00fdm ku\u0159ec\u00edm masem - an\u010dovi\u010dkov\u00fd dresink, pancetta, krutony a parmez\u00e1n");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(51);
        if (item != null) {
            item.setNameOnBill("Caesar sal\u00e1t s grilovan\u00fdm s krevetami - an\u010dovi\u010dkov\u00fd dresink, pancetta, krutony a parmez\u00e1n");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(52);
        if (item != null) {
            item.setNameOnBill("\u00a0Losos filet");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(53);
        if (item != null) {
            item.setNameOnBill("Grilovan\u00fd steak z tu\u0148\u00e1ka");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(54);
        if (item != null) {
            item.setNameOnBill("Krevety");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 55 to 61 are the seven farm items of group 12, from "T-bone" to "Krůtí prsa". Each
        // bill text starts with a weight in grams that the short seeded name does not carry.
        item = AppStorage.PriceListItemHandler.getItem(55);
        if (item != null) {
            item.setNameOnBill("300g Bio T-bone vep\u0159ov\u00fd steak farma CZ Sasov");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(56);
        if (item != null) {
            item.setNameOnBill("200g Bio krkovice vep\u0159ov\u00fd steak, farma CZ Sasov");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(57);
        if (item != null) {
            item.setNameOnBill("180g Bio Vep\u0159ov\u00e1 panenka, farma CZ Sasov ");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(58);
        if (item != null) {
            item.setNameOnBill("220g Supreme kuku\u0159i\u010dn\u00e1 ku\u0159ec\u00ed prsa Francie");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(59);
        if (item != null) {
            item.setNameOnBill("220g Vyko\u0161t\u011bn\u00e1 stehna kuku\u0159i\u010dn\u00e9ho ku\u0159ete Francie");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(60);
        if (item != null) {
            item.setNameOnBill("200g Farm\u00e1\u0159sk\u00e1 ku\u0159ec\u00ed prsa, CZ farma");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(61);
        if (item != null) {
            item.setNameOnBill("200g Kr\u016ft\u00ed prsa na bylink\u00e1ch");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 62 to 70 are the nine coffees of group 13, from "Espresso" to "Icecaffé". Every text
        // in this range equals the seeded name, so after this pass name and nameOnBill carry the
        // same text for the whole group.
        item = AppStorage.PriceListItemHandler.getItem(62);
        if (item != null) {
            item.setNameOnBill("Espresso");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(63);
        if (item != null) {
            item.setNameOnBill("Double Espresso");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(64);
        if (item != null) {
            item.setNameOnBill("Cappuccino");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(65);
        if (item != null) {
            item.setNameOnBill("Latte Macchiato");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(66);
        if (item != null) {
            item.setNameOnBill("V\u00edde\u0148sk\u00e1 k\u00e1va");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(67);
        if (item != null) {
            item.setNameOnBill("Al\u017e\u00edrsk\u00e1 k\u00e1va");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(68);
        if (item != null) {
            item.setNameOnBill("Irsk\u00e1 k\u00e1va");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(69);
        if (item != null) {
            item.setNameOnBill("Frapp\u00e9");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(70);
        if (item != null) {
            item.setNameOnBill("Icecaff\u00e9");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(71);
        if (item != null) {
            item.setNameOnBill("Hork\u00e1 \u010dokol\u00e1da");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(72);
        if (item != null) {
            item.setNameOnBill("Dom\u00e1c\u00ed \u010daj z \u010derstv\u00e9 m\u00e1ty, nebo z\u00e1zvoru");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(73);
        if (item != null) {
            item.setNameOnBill("\u010caj serv\u00edrovan\u00fd s medem a citronem");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(74);
        if (item != null) {
            item.setNameOnBill("Sva\u0159en\u00e9 b\u00edl\u00e9, nebo \u010derven\u00e9 v\u00edno\u00a0");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(75);
        if (item != null) {
            item.setNameOnBill("Amaro Montenegro");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(76);
        if (item != null) {
            item.setNameOnBill("Bonaqua \u2013 neperliv\u00e1");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(77);
        if (item != null) {
            item.setNameOnBill("Bonaqua \u2013 jemn\u011b perliv\u00e1");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(78);
        if (item != null) {
            item.setNameOnBill("Bonaqua \u2013 perliv\u00e1\u00a0");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(79);
        if (item != null) {
            item.setNameOnBill("Coca-Cola");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(80);
        if (item != null) {
            item.setNameOnBill("Coca-Cola light");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(81);
        if (item != null) {
            item.setNameOnBill("Coca-Cola zero\u00a0");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(82);
        if (item != null) {
            item.setNameOnBill("Sprite");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(83);
        if (item != null) {
            item.setNameOnBill("Fanta");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(84);
        if (item != null) {
            item.setNameOnBill("Kinley Tonic Water");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(85);
        if (item != null) {
            item.setNameOnBill("Kinley Bitter lemon");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(86);
        if (item != null) {
            item.setNameOnBill("Kinley Ginger Ale");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(87);
        if (item != null) {
            item.setNameOnBill("Juice - pomeran\u010d");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(88);
        if (item != null) {
            item.setNameOnBill("Juice - jahoda");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(89);
        if (item != null) {
            item.setNameOnBill("Juice - multivitamin");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(90);
        if (item != null) {
            item.setNameOnBill("Juice - hru\u0161ka");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(91);
        if (item != null) {
            item.setNameOnBill("Juice - jablko");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(92);
        if (item != null) {
            item.setNameOnBill("Juice - \u010dern\u00fd ryb\u00edz");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(93);
        if (item != null) {
            item.setNameOnBill("Juice - grapefruit");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(94);
        if (item != null) {
            item.setNameOnBill("Juice - ananas");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // From id 95 the bill text appends a volume to a seeded name. "Red Bull ", "Fresh pomeranč
        // ", "Romerqulle " and "San Benedetto " were seeded with a trailing space, so ids 95 to 98
        // add the volume after it, and id 99 adds "1l" to "Karafa vody".
        item = AppStorage.PriceListItemHandler.getItem(95);
        if (item != null) {
            item.setNameOnBill("Red Bull 0.25l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(96);
        if (item != null) {
            item.setNameOnBill("Fresh pomeran\u010d 0.2 l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(97);
        if (item != null) {
            item.setNameOnBill("Romerqulle 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(98);
        if (item != null) {
            item.setNameOnBill("San Benedetto 0.75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(99);
        if (item != null) {
            item.setNameOnBill("Karafa vody 1l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 100 to 107 match the eight lemonades of group 16. Ids 100 to 105 add a "0,4L" or
        // "0,4l" volume that the seeded names lack, while ids 106 and 107 repeat the seeded names
        // unchanged.
        item = AppStorage.PriceListItemHandler.getItem(100);
        if (item != null) {
            item.setNameOnBill("Z\u00e1zvorov\u00e1 limon\u00e1da 0,4L");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(101);
        if (item != null) {
            item.setNameOnBill("Citron\u00e1da 0,4L");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(102);
        if (item != null) {
            item.setNameOnBill("Ice Tea ( zelen\u00fd \u010daj + ibi\u0161ek ) 0,4L");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(103);
        if (item != null) {
            item.setNameOnBill("Ice Tea citr\u00f3n 0,4L");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(104);
        if (item != null) {
            item.setNameOnBill("Levandulov\u00e1 limon\u00e1da 0,4L");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(105);
        if (item != null) {
            item.setNameOnBill("Bezinkov\u00e1 limon\u00e1da 0,4l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(106);
        if (item != null) {
            item.setNameOnBill("Yuzu limon\u00e1da");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(107);
        if (item != null) {
            item.setNameOnBill("Bor\u016fvkov\u00e1 limon\u00e1da");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 108 to 114 are the seven group 17 drinks, and their texts equal the seeded names,
        // which already carry a volume. From group 17 on the seeded items use vatID 1, but this
        // method never reads or writes a VAT value, so the switch has no effect here.
        item = AppStorage.PriceListItemHandler.getItem(108);
        if (item != null) {
            item.setNameOnBill("Gambrinus 11\u00b0 Excelent 0,5l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(109);
        if (item != null) {
            item.setNameOnBill("Gambrinus nefiltrovan\u00fd le\u017e\u00e1k 0,5L");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(110);
        if (item != null) {
            item.setNameOnBill("PilsnerUrquell sv\u011btl\u00fd le\u017e\u00e1k 0,5l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(111);
        if (item != null) {
            item.setNameOnBill("Velkopopovick\u00fd Kozel \u2013\u010dern\u00fd 0,5l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(112);
        if (item != null) {
            item.setNameOnBill("Birell \u2013 nealkoholick\u00e9 0,5l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(113);
        if (item != null) {
            item.setNameOnBill("Kingswood Cider 0,4L");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(114);
        if (item != null) {
            item.setNameOnBill("Frisco l\u00e1hev 0,33l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 115 to 119 are the five group 18 aperitifs. As in the group before, each text equals
        // the seeded name, so these steps only fill nameOnBill with the text the item was created
        // with.
        item = AppStorage.PriceListItemHandler.getItem(115);
        if (item != null) {
            item.setNameOnBill("Campari 0.04 l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(116);
        if (item != null) {
            item.setNameOnBill("Martini Bianco 0.1 l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(117);
        if (item != null) {
            item.setNameOnBill("Martini Rosso 0.1 l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(118);
        if (item != null) {
            item.setNameOnBill("Martini Extra Dry 0.1 l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(119);
        if (item != null) {
            item.setNameOnBill("Crodino - nealkoholick\u00fd 0.1l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 120 to 126 are the seven group 19 spirits, from "Absolut 0,04l" to "Gin Jodhpur
        // 0,04l", each text repeating the seeded name with its "0,04l" serving size.
        item = AppStorage.PriceListItemHandler.getItem(120);
        if (item != null) {
            item.setNameOnBill("Absolut 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(121);
        if (item != null) {
            item.setNameOnBill("Russian Standard 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(122);
        if (item != null) {
            item.setNameOnBill("Beluga Noble Russian Vodka 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(123);
        if (item != null) {
            item.setNameOnBill("Finlandia 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(124);
        if (item != null) {
            item.setNameOnBill("Amundsen 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(125);
        if (item != null) {
            item.setNameOnBill("Gin Beefeater 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(126);
        if (item != null) {
            item.setNameOnBill("Gin Jodhpur 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 127 to 135 match the nine items of group 20, from "Baileys Original 0,04l" to
        // "Božkov Tuzemský 0,04l", again repeating the seeded names.
        item = AppStorage.PriceListItemHandler.getItem(127);
        if (item != null) {
            item.setNameOnBill("Baileys Original 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(128);
        if (item != null) {
            item.setNameOnBill("Sambuca Ramazzoti 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(129);
        if (item != null) {
            item.setNameOnBill("J\u00e4germaister 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(130);
        if (item != null) {
            item.setNameOnBill("Grapa Il Bacio dele Muse 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(131);
        if (item != null) {
            item.setNameOnBill("Absinth 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(132);
        if (item != null) {
            item.setNameOnBill("Bo\u017ekov Griotte 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(133);
        if (item != null) {
            item.setNameOnBill("Bo\u017ekov Peprmint 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(134);
        if (item != null) {
            item.setNameOnBill("Bo\u017ekov Vaje\u010dn\u00fd lik\u00e9r 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(135);
        if (item != null) {
            item.setNameOnBill("Bo\u017ekov Tuzemsk\u00fd 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(136);
        if (item != null) {
            item.setNameOnBill("Becherovka 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(137);
        if (item != null) {
            item.setNameOnBill("Becherovka Lemond 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(138);
        if (item != null) {
            item.setNameOnBill("Becherovka Ice Fire\u00a00,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(139);
        if (item != null) {
            item.setNameOnBill("Fernet Stock 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(140);
        if (item != null) {
            item.setNameOnBill("Fernet Citrus 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(141);
        if (item != null) {
            item.setNameOnBill("Slivovice Jel\u00ednek 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(142);
        if (item != null) {
            item.setNameOnBill("Slivovice Jel\u00ednek zlat\u00e1 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(143);
        if (item != null) {
            item.setNameOnBill("Hru\u0161kovice Jel\u00ednek 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(144);
        if (item != null) {
            item.setNameOnBill("Baron Hildprandt slivovice 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(145);
        if (item != null) {
            item.setNameOnBill("Baron Hildprandt hru\u0161kovice 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(146);
        if (item != null) {
            item.setNameOnBill("Baron Hildprandt vi\u0161\u0148ovice 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(147);
        if (item != null) {
            item.setNameOnBill("Baron Hildprandt sta\u0159en\u00e1 hru\u0161ka 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(148);
        if (item != null) {
            item.setNameOnBill("Baron Hildprandt sta\u0159en\u00e1 \u0161vestka 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(149);
        if (item != null) {
            item.setNameOnBill("Baron Hildprandt sta\u0159en\u00e1 malina 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(150);
        if (item != null) {
            item.setNameOnBill("Baronka ( trnka) 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 151 to 156 are the six rums of group 22, each text carrying the "0,04l" serving size
        // like the spirits before them.
        item = AppStorage.PriceListItemHandler.getItem(151);
        if (item != null) {
            item.setNameOnBill("Havana Club A\u0148ejo Blanco 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(152);
        if (item != null) {
            item.setNameOnBill("Havana Club A\u0148ejo 7 a\u0148os 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(153);
        if (item != null) {
            item.setNameOnBill("Capitan Bucanero 7 A\u0148ejo 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(154);
        if (item != null) {
            item.setNameOnBill("Captain Morgan spiced 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(155);
        if (item != null) {
            item.setNameOnBill("Zacapa 23 y.o. 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(156);
        if (item != null) {
            item.setNameOnBill("Diplomatico reserva 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 157 to 171 are the fifteen items seeded under group 23, starting with "Ballantines
        // 0,04l". Blocks follow the seeding order inside each group, so id 171 is the last item of
        // group 23 and id 172 opens group 24.
        item = AppStorage.PriceListItemHandler.getItem(157);
        if (item != null) {
            item.setNameOnBill("Ballantines 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(158);
        if (item != null) {
            item.setNameOnBill("Johnnie Walker Red Label 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(159);
        if (item != null) {
            item.setNameOnBill("Johnnie Walker Black Label 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(160);
        if (item != null) {
            item.setNameOnBill("Chivas Regal12 y.o. 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(161);
        if (item != null) {
            item.setNameOnBill("Jameson 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(162);
        if (item != null) {
            item.setNameOnBill("Jameson12 y.o. 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(163);
        if (item != null) {
            item.setNameOnBill("Tullamore Dew 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(164);
        if (item != null) {
            item.setNameOnBill("Macallan 10 years, single malt 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(165);
        if (item != null) {
            item.setNameOnBill("The Glenlivet Founder'sReserve 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(166);
        if (item != null) {
            item.setNameOnBill("Lagavulin single malt 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(167);
        if (item != null) {
            item.setNameOnBill("Glenfiddich 12y.o single malt 0,004l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(168);
        if (item != null) {
            item.setNameOnBill("Jim Beam 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(169);
        if (item != null) {
            item.setNameOnBill("Jack Daniel\u00b4s 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(170);
        if (item != null) {
            item.setNameOnBill("Jack Daniel\u00b4s honey 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(171);
        if (item != null) {
            item.setNameOnBill("Hennessy XO 0,04");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 172 to 177 are the six items of group 24, from "Hennessy Fine de Cognac 0,04l" to
        // "Metaxa 5* 0,04l", with texts equal to the seeded names.
        item = AppStorage.PriceListItemHandler.getItem(172);
        if (item != null) {
            item.setNameOnBill("Hennessy Fine de Cognac 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(173);
        if (item != null) {
            item.setNameOnBill("Martell XO 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(174);
        if (item != null) {
            item.setNameOnBill("Godet Liquer de Poire Peardise Reserva 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(175);
        if (item != null) {
            item.setNameOnBill("Ararat 10 y.o ahtamar 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(176);
        if (item != null) {
            item.setNameOnBill("Ararat 20 y.o ahtamar 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(177);
        if (item != null) {
            item.setNameOnBill("Metaxa 5* 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(178);
        if (item != null) {
            item.setNameOnBill("Chupito");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 178 to 186 are the nine cocktails of group 25. Their seeded names carry no volume,
        // and the texts set here add none either.
        item = AppStorage.PriceListItemHandler.getItem(179);
        if (item != null) {
            item.setNameOnBill("Aperol Spritz");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(180);
        if (item != null) {
            item.setNameOnBill("Cuba Libre");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(181);
        if (item != null) {
            item.setNameOnBill("Tequila Sunrise");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(182);
        if (item != null) {
            item.setNameOnBill("Long Island Ice Tea");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(183);
        if (item != null) {
            item.setNameOnBill("Mojito");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(184);
        if (item != null) {
            item.setNameOnBill("Pina Colada");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(185);
        if (item != null) {
            item.setNameOnBill("Virgin Mojito");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(186);
        if (item != null) {
            item.setNameOnBill("Virgin Colada");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 187 to 191 are the five sparkling wines of group 26. Their seeded prices include the
        // double literals 1890.0, 1990.0 and 479.0, which this method leaves untouched along with
        // every other price.
        item = AppStorage.PriceListItemHandler.getItem(187);
        if (item != null) {
            item.setNameOnBill("BOHEMIA SEKT, DEMI");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(188);
        if (item != null) {
            item.setNameOnBill("BOHEMIA SEKT, BRUT");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(189);
        if (item != null) {
            item.setNameOnBill("M\u00d6ET CHANDON IMPERIAL BRUT");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(190);
        if (item != null) {
            item.setNameOnBill("VEUVE CLICQUOT PONSARDIN BRUT");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(191);
        if (item != null) {
            item.setNameOnBill("PROSECCO SPUMANTE VALDOBIADENNE DOCG");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(192);
        if (item != null) {
            item.setNameOnBill("CUVEE TRAM\u00cdN0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 192 to 198 cover the seven group 27 white wines, and each text equals its seeded
        // name, volume included.
        item = AppStorage.PriceListItemHandler.getItem(193);
        if (item != null) {
            item.setNameOnBill("CUVEE P\u00c1LAVA 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(194);
        if (item != null) {
            item.setNameOnBill("SAUVIGNON 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(195);
        if (item != null) {
            item.setNameOnBill("RULANDSK\u00c9 \u0160ED\u00c9 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(196);
        if (item != null) {
            item.setNameOnBill("SVATOVAV\u0158INECK\u00c9 BLANC DE NOIR 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(197);
        if (item != null) {
            item.setNameOnBill("TRAM\u00cdN \u010cERVEN\u00dd pozdn\u00ed sb\u011br 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(198);
        if (item != null) {
            item.setNameOnBill("CHARDONNAY pozdn\u00ed sb\u011br 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 199 to 206 cover groups 28 to 31, two items each, with texts equal to the seeded
        // names.
        item = AppStorage.PriceListItemHandler.getItem(199);
        if (item != null) {
            item.setNameOnBill("CHARDONNAY LES JAMELLES 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(200);
        if (item != null) {
            item.setNameOnBill("PETIT CHABLIS L\u00b4EGLANTIERE 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(201);
        if (item != null) {
            item.setNameOnBill("PINOT GRIGIO PIAVE TONON 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(202);
        if (item != null) {
            item.setNameOnBill("SOAVE DAL CERO 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(203);
        if (item != null) {
            item.setNameOnBill("RIESLING BAMBERGER NAHE PLAISIR 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(204);
        if (item != null) {
            item.setNameOnBill("SAUVIGNON BLANC SILENI MARLBOROUGH 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(205);
        if (item != null) {
            item.setNameOnBill("FRANKOVKA ROS\u00c9 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(206);
        if (item != null) {
            item.setNameOnBill("PINOT GRIGIO RAMATO DAL CERO 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 207 to 210 are the four red wines of group 32, again copied from the seeded names.
        item = AppStorage.PriceListItemHandler.getItem(207);
        if (item != null) {
            item.setNameOnBill("CABERNET MORAVIA 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(208);
        if (item != null) {
            item.setNameOnBill("MODR\u00dd PORTUGAL 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(209);
        if (item != null) {
            item.setNameOnBill("CABERNET SAUVIGNON pozdn\u00ed sb\u011br 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(210);
        if (item != null) {
            item.setNameOnBill("MERLOT pozdn\u00ed sb\u011br 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 211 to 214 are groups 33 and 34, two wines each, ending with "IL CONTEROSSO VILLA
        // TERESA 0,75l".
        item = AppStorage.PriceListItemHandler.getItem(211);
        if (item != null) {
            item.setNameOnBill("CHATEAU TECHENEY BORDEAUX 0,75L");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(212);
        if (item != null) {
            item.setNameOnBill("CHATEAU TOUR PRIGNAC BORDEAUX MEDOC 0,75L");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(213);
        if (item != null) {
            item.setNameOnBill("MONTEPULCIANO D\u00b4ABRUZZO DOC RIPAROSSO 0,75L");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(214);
        if (item != null) {
            item.setNameOnBill("IL CONTEROSSO VILLA TERESA 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Ids 215 to 217 are the three group 35 wines, the last items seeded. No id above 217 is
        // read, so any price list item stored later keeps whatever nameOnBill it already has.
        item = AppStorage.PriceListItemHandler.getItem(215);
        if (item != null) {
            item.setNameOnBill("MALBEC 505 MENDOZA Argentina 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(216);
        if (item != null) {
            item.setNameOnBill("SHIRAZ PROMISED LAND AUSTR\u00c1LIE 0,75L");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // After this block the method returns without any summary or log, so finding which ids had
        // no row means querying them separately.
        item = AppStorage.PriceListItemHandler.getItem(217);
        if (item != null) {
            item.setNameOnBill("CABERNET SAUVIGNON ESTATE DE MARTINO CHILLE 0,75L");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }

    }


    // Rebuilds the gastro test data: drops and recreates the group and price list tables,
    // then fills them with sample groups and items.
    public static void makeDBTestGastronom() {
        // Both tables are rebuilt through this raw ConnectionSource, but the rows are inserted
        // through AppStorage.GroupHandler and PriceListItemHandler. The rebuild and the inserts
        // therefore both depend on AppStorage pointing at one database.
        ConnectionSource cs = AppStorage.get().getConnectionSource();
        try {
            // The third argument true makes ORMLite ignore errors from the drop, for example a
            // table that does not exist yet on a fresh database. The catch here then only sees
            // failures that argument does not cover.
            TableUtils.dropTable(cs, Group.class, true);
        } catch (SQLException e) {
            Logger.logE(e);
        }
        try {
            // Recreated right after the drop so the table exists with the current Group columns
            // before any insert. If the drop failed and the old table is still there,
            // createTableIfNotExists keeps it as it is, old rows included.
            TableUtils.createTableIfNotExists(cs, Group.class);
        } catch (SQLException e) {
            // A failure here is printed with printStackTrace rather than passed to Logger.logE as
            // the drop's failure is.
            e.printStackTrace();
        }

        try {
            // The price list table goes through the same drop-then-create pair, after the group
            // table; both tables exist before the first group insert below.
            TableUtils.dropTable(cs, PriceListItem.class, true);
        } catch (SQLException e) {
            Logger.logE(e);
        }
        try {
            // Once this create succeeds after a successful drop, both tables are empty and the
            // inserts below start from nothing.
            TableUtils.createTableIfNotExists(cs, PriceListItem.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // 35 groups are inserted in a fixed order, all with -1 as the second constructor argument
        // and AppType.GASTRO. The price list items below refer to groups by groupID 1 to 35 in
        // this same order; "Předkrmy" is first and its items use groupID(1), and "Burgery" is
        // ninth and its items use groupID(9).
        AppStorage.GroupHandler.createOrUpdate(new Group("Předkrmy", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("České speciality", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Žebra, křídla, kolena", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Přílohy", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Dezerty", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Steaky na grilu Green egg", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Polevky", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("K pivu", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Burgery", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Saláty", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Ryby", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Speciality z farmy", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Káva", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Teple nápoje", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Nealkoholické nápoje", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Domácí limonády", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Pivo", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Aperitivy", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Gin/Vodka", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Ostatní destiláty a likery", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("České destiláty a pálenky", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Rum", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Whisky - Bourbony", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Cognac / Brandy / Armagnac", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Cocktails", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("ŠUMIVÁ VÍNA A SEKTY", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("BÍLÁ VÍNA - MORAVA", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("BÍLÁ VÍNA - FRANCIE", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("BÍLÁ VÍNA - ITÁLIE", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("BÍLÁ VÍNA -NOVÝ ZÉLAND, NĚMECKO", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("RŮŽOVÁ VÍNA", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("ČERVENÁ VÍNA - MORAVA", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("ČERVENÁ VÍNA - FRANCIE", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("ČERVENÁ VÍNA - ITÁLIE", -1, AppType.GASTRO));
        // The 35th group created; the three items that use groupID(35) are the wines seeded last.
        AppStorage.GroupHandler.createOrUpdate(new Group("ČERVENÁ VÍNA", -1, AppType.GASTRO));

        //Gastro

        //Předkrmy
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(139).groupID(1).vatID(2).name("Paštika").active(true).appType(AppType.GASTRO).build());
        // Every item is built with the same chain: print(true), a price, groupID, vatID, name,
        // active(true) and AppType.GASTRO, then build(), followed by one createOrUpdate call per
        // item. Items are saved one at a time in source order, 217 in all, which is the order
        // updateDBGastornom's ids 1 to 217 follow.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(199).groupID(1).vatID(2).name("Tatar").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(169).groupID(1).vatID(2).name("Carpaccio").active(true).appType(AppType.GASTRO).build());

        //České speciality
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(189).groupID(2).vatID(2).name("Kachna").active(true).appType(AppType.GASTRO).build());
        // The five group 2 items are priced 189, 159, 159, 169 and 169; like all items of groups 1
        // to 16 they use vatID(2).
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(159).groupID(2).vatID(2).name("Guláš").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(159).groupID(2).vatID(2).name("Svíčková").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(169).groupID(2).vatID(2).name("Krůtí řízek").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(169).groupID(2).vatID(2).name("Líčka").active(true).appType(AppType.GASTRO).build());

        //Žebra,kolena,křídla
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(189).groupID(3).vatID(2).name("Buffalo").active(true).appType(AppType.GASTRO).build());
        // Group 3 prices run from 189 to 379; the highest, "BBQ párty" at 379, is the fourteenth
        // item created overall, the one updateDBGastornom renames at id 14.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(199).groupID(3).vatID(2).name("Medová řebra").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(279).groupID(3).vatID(2).name("Hovězí žebra").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(229).groupID(3).vatID(2).name("Uzená žebra").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(249).groupID(3).vatID(2).name("Koleno").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(379).groupID(3).vatID(2).name("BBQ párty").active(true).appType(AppType.GASTRO).build());

        //Přílohy
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(4).vatID(2).name("Domácí hranolky").active(true).appType(AppType.GASTRO).build());
        // Group 4 holds eleven side dishes priced between 39 and 69, the largest group among the
        // food items.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(4).vatID(2).name("Hranolky steakové Julienne").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(4).vatID(2).name("Grilovaná zelenina").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(4).vatID(2).name("Česneková bageta").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(4).vatID(2).name("Pečené grenaille").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(4).vatID(2).name("Pečené šalotky").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(59).groupID(4).vatID(2).name("Špenátové listy").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(4).vatID(2).name("Bramborový salát").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(4).vatID(2).name("Bramborová kaše").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(4).vatID(2).name("Vařené brambory").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(4).vatID(2).name("Rýže Basmati").active(true).appType(AppType.GASTRO).build());

        //Dezerty
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(89).groupID(5).vatID(2).name("Palačinky").active(true).appType(AppType.GASTRO).build());
        // Group 5 has only two items, priced 89 and 99, the desserts that updateDBGastornom
        // renames at ids 26 and 27.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(99).groupID(5).vatID(2).name("Creme brulée").active(true).appType(AppType.GASTRO).build());

        //Steaky
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(259).groupID(6).vatID(2).name("200g RIB-EYE").active(true).appType(AppType.GASTRO).build());
        // Group 6 pairs each 200g item with a 300g one: 259 and 379, 249 and 359, 389 and 539, so
        // each larger cut costs more than its 200g counterpart.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(379).groupID(6).vatID(2).name("300g RIB-EYE").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(249).groupID(6).vatID(2).name("200g Rump steak").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(359).groupID(6).vatID(2).name("300g Rump steak").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(389).groupID(6).vatID(2).name("200g Biftek").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(539).groupID(6).vatID(2).name("300g Biftek").active(true).appType(AppType.GASTRO).build());


        //Polevky
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(7).vatID(2).name("Zeleňačka s klobásou").active(true).appType(AppType.GASTRO).build());
        // Group 7 holds the three soups; "Polévka dle denní nabídky" at 29 is the lowest price
        // anywhere in the seeded list.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(7).vatID(2).name("Vývar").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(29).groupID(7).vatID(2).name("Polévka dle denní nabídky").active(true).appType(AppType.GASTRO).build());

        //K pivu
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(89).groupID(8).vatID(2).name("Nakládaný hermelín").active(true).appType(AppType.GASTRO).build());
        // Group 8 prices run from 39 to 89. "Oříšky" is the short name that updateDBGastornom
        // later replaces on the bill with a longer text for id 39.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(79).groupID(8).vatID(2).name("Utopenec").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(8).vatID(2).name("Oříšky").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(8).vatID(2).name("Arašídy").active(true).appType(AppType.GASTRO).build());

        //Burgery
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(169).groupID(9).vatID(2).name("Hovězí burger").active(true).appType(AppType.GASTRO).build());
        // Group 9 holds the six burgers, priced from 159 for "Krůtí burger" to 299 for "Double".
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(189).groupID(9).vatID(2).name("Texas").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(189).groupID(9).vatID(2).name("Country").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(199).groupID(9).vatID(2).name("Bucanero").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(299).groupID(9).vatID(2).name("Double").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(159).groupID(9).vatID(2).name("Krůtí burger").active(true).appType(AppType.GASTRO).build());

        //Saláty
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(59).groupID(10).vatID(2).name("Trhaný salat").active(true).appType(AppType.GASTRO).build());
        // Group 10 holds the five salads; the two Caesar variants at 169 and 199 differ in price
        // as well as in name.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(89).groupID(10).vatID(2).name("Míchaný salát").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(89).groupID(10).vatID(2).name("Rukolový salat").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(169).groupID(10).vatID(2).name("Caesar salát kuře").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(199).groupID(10).vatID(2).name("Caesar salát krevety").active(true).appType(AppType.GASTRO).build());

        //Ryby
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(225).groupID(11).vatID(2).name("Losos").active(true).appType(AppType.GASTRO).build());
        // Group 11 holds the three fish items, priced 225, 235 and 199.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(235).groupID(11).vatID(2).name("Tuňák").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(199).groupID(11).vatID(2).name("3ks Tygří krevety").active(true).appType(AppType.GASTRO).build());

        //Speciality z farmy
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(219).groupID(12).vatID(2).name("T-bone").active(true).appType(AppType.GASTRO).build());
        // Group 12 holds the seven farm items, priced between 150 and 295; "Panenka" at 295 is the
        // highest of them.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(195).groupID(12).vatID(2).name("Krkovice").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(295).groupID(12).vatID(2).name("Panenka").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(185).groupID(12).vatID(2).name("Supreme kuřecí prsa").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(185).groupID(12).vatID(2).name("Kuřecí stehna").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(150).groupID(12).vatID(2).name("Farmářská kuřecí prsa").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(165).groupID(12).vatID(2).name("Krůtí prsa").active(true).appType(AppType.GASTRO).build());

        //Káva
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(13).vatID(2).name("Espresso").active(true).appType(AppType.GASTRO).build());
        // Group 13 holds the nine coffees, priced between 39 and 79, still with vatID(2).
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(59).groupID(13).vatID(2).name("Double Espresso").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(45).groupID(13).vatID(2).name("Cappuccino").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(55).groupID(13).vatID(2).name("Latte Macchiato").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(59).groupID(13).vatID(2).name("Vídeňská káva").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(13).vatID(2).name("Alžírská káva").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(79).groupID(13).vatID(2).name("Irská káva").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(55).groupID(13).vatID(2).name("Frappé").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(13).vatID(2).name("Icecaffé").active(true).appType(AppType.GASTRO).build());

        //Teple nápoje
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(59).groupID(14).vatID(2).name("Horká čokoláda").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(59).groupID(14).vatID(2).name("Čaj máta/zázvor").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(14).vatID(2).name("Čaj med,citron").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(14).vatID(2).name("Svařené víno\u00a0").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(14).vatID(2).name("Amaro Montenegro").active(true).appType(AppType.GASTRO).build());

        //Nealkoholické nápoje
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(35).groupID(15).vatID(2).name("Bonaqua – neperlivá").active(true).appType(AppType.GASTRO).build());
        // Group 15 holds 24 soft drinks in all, the largest group in the list; most of them are
        // priced 39 and the three Bonaqua waters 35.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(35).groupID(15).vatID(2).name("Bonaqua – jemně perlivá").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(35).groupID(15).vatID(2).name("Bonaqua – perlivá\u00a0").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Coca-Cola").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Coca-Cola light").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Coca-Cola zero\u00a0").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Sprite").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Fanta").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Kinley Tonic Water").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Kinley Bitter lemon").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Kinley Ginger Ale").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Juice - pomeranč").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Juice - jahoda").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Juice - multivitamin").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Juice - hruška").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Juice - jablko").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Juice - černý rybíz").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Juice - grapefruit").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Juice - ananas").active(true).appType(AppType.GASTRO).build());

        // These five items still use groupID(15) though they stand apart in the source. Four of
        // their names end with a space, passed on with the rest of the string, and their prices
        // range from 39 to 99.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(15).vatID(2).name("Red Bull ").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(15).vatID(2).name("Fresh pomeranč ").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(79).groupID(15).vatID(2).name("Romerqulle ").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(99).groupID(15).vatID(2).name("San Benedetto ").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Karafa vody").active(true).appType(AppType.GASTRO).build());


        //Domácí limonády
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(45).groupID(16).vatID(2).name("Zázvorová limonáda ").active(true).appType(AppType.GASTRO).build());
        // Group 16 holds eight lemonades, six priced 45 and the last two 35; it is the last group
        // seeded with vatID(2).
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(45).groupID(16).vatID(2).name("Citronáda").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(45).groupID(16).vatID(2).name("Ice Tea ibišek").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(45).groupID(16).vatID(2).name("Ice Tea citrón").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(45).groupID(16).vatID(2).name("Levandulová limonáda").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(45).groupID(16).vatID(2).name("Bezinková limonáda").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(35).groupID(16).vatID(2).name("Yuzu limonáda").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(35).groupID(16).vatID(2).name("Borůvková limonáda").active(true).appType(AppType.GASTRO).build());


        //Pivo
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(37).groupID(17).vatID(1).name("Gambrinus 11° Excelent 0,5l").active(true).appType(AppType.GASTRO).build());
        // From group 17 on every item uses vatID(1) instead of vatID(2), and the switch falls
        // exactly on a group boundary, so groups 17 to 35 all share the first value and groups 1
        // to 16 the second.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(17).vatID(1).name("Gambrinus nefiltrovaný ležák 0,5L").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(43).groupID(17).vatID(1).name("PilsnerUrquell světlý ležák 0,5l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(36).groupID(17).vatID(1).name("Velkopopovický Kozel –černý 0,5l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(37).groupID(17).vatID(1).name("Birell – nealkoholické 0,5l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(17).vatID(1).name("Kingswood Cider 0,4L").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(44).groupID(17).vatID(1).name("Frisco láhev 0,33l").active(true).appType(AppType.GASTRO).build());

        //Aperitivy
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(55).groupID(18).vatID(1).name("Campari 0.04 l").active(true).appType(AppType.GASTRO).build());
        // Group 18 holds five aperitifs; their names carry the serving size such as "0.04 l" or
        // "0.1 l", unlike most food names above.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(70).groupID(18).vatID(1).name("Martini Bianco 0.1 l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(70).groupID(18).vatID(1).name("Martini Rosso 0.1 l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(70).groupID(18).vatID(1).name("Martini Extra Dry 0.1 l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(18).vatID(1).name("Crodino - nealkoholický 0.1l").active(true).appType(AppType.GASTRO).build());

        //Gin/Vodka
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(59).groupID(19).vatID(1).name("Absolut 0,04l").active(true).appType(AppType.GASTRO).build());
        // Group 19 holds seven gins and vodkas; "Beluga Noble Russian Vodka 0,04l" at 149 is
        // priced well above the others at 59 to 79.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(19).vatID(1).name("Russian Standard 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(149).groupID(19).vatID(1).name("Beluga Noble Russian Vodka 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(19).vatID(1).name("Finlandia 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(19).vatID(1).name("Amundsen 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(19).vatID(1).name("Gin Beefeater 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(79).groupID(19).vatID(1).name("Gin Jodhpur 0,04l").active(true).appType(AppType.GASTRO).build());

        //Ostatní destiláty a likéry
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(20).vatID(1).name("Baileys Original 0,04l").active(true).appType(AppType.GASTRO).build());
        // Group 20 holds nine items priced between 39 and 79, the three cheapest being the Božkov
        // items at 39.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(20).vatID(1).name("Sambuca Ramazzoti 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(20).vatID(1).name("Jägermaister 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(79).groupID(20).vatID(1).name("Grapa Il Bacio dele Muse 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(20).vatID(1).name("Absinth 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(20).vatID(1).name("Božkov Griotte 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(20).vatID(1).name("Božkov Peprmint 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(20).vatID(1).name("Božkov Vaječný likér 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(20).vatID(1).name("Božkov Tuzemský 0,04l").active(true).appType(AppType.GASTRO).build());

        //České destiláty a pálenky
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(21).vatID(1).name("Becherovka 0,04l").active(true).appType(AppType.GASTRO).build());
        // Group 21 holds fifteen items, tying with group 23 for the second largest group; its
        // prices step from 49 through 59, 69 and 79 up to 89 for the three "stařená" items.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(21).vatID(1).name("Becherovka Lemond 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(21).vatID(1).name("Becherovka Ice Fire\u00a00,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(21).vatID(1).name("Fernet Stock 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(21).vatID(1).name("Fernet Citrus 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(59).groupID(21).vatID(1).name("Slivovice Jelínek 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(21).vatID(1).name("Slivovice Jelínek zlatá 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(59).groupID(21).vatID(1).name("Hruškovice Jelínek 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(79).groupID(21).vatID(1).name("Baron Hildprandt slivovice 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(79).groupID(21).vatID(1).name("Baron Hildprandt hruškovice 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(79).groupID(21).vatID(1).name("Baron Hildprandt višňovice 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(89).groupID(21).vatID(1).name("Baron Hildprandt stařená hruška 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(89).groupID(21).vatID(1).name("Baron Hildprandt stařená švestka 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(89).groupID(21).vatID(1).name("Baron Hildprandt stařená malina 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(59).groupID(21).vatID(1).name("Baronka ( trnka) 0,04l").active(true).appType(AppType.GASTRO).build());


        //Rum
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(22).vatID(1).name("Havana Club Añejo Blanco 0,04l").active(true).appType(AppType.GASTRO).build());
        // Group 22 holds six rums, priced 69 to 139; "Zacapa 23 y.o. 0,04l" at 139 is the highest.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(79).groupID(22).vatID(1).name("Havana Club Añejo 7 años 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(22).vatID(1).name("Capitan Bucanero 7 Añejo 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(22).vatID(1).name("Captain Morgan spiced 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(139).groupID(22).vatID(1).name("Zacapa 23 y.o. 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(129).groupID(22).vatID(1).name("Diplomatico reserva 0,04l").active(true).appType(AppType.GASTRO).build());

        //Whisky - Bourbony
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(23).vatID(1).name("Ballantines 0,04l").active(true).appType(AppType.GASTRO).build());
        // Group 23 holds fifteen items starting with "Ballantines 0,04l", priced mostly between 69
        // and 139.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(79).groupID(23).vatID(1).name("Johnnie Walker Red Label 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(99).groupID(23).vatID(1).name("Johnnie Walker Black Label 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(89).groupID(23).vatID(1).name("Chivas Regal12 y.o. 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(23).vatID(1).name("Jameson 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(99).groupID(23).vatID(1).name("Jameson12 y.o. 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(79).groupID(23).vatID(1).name("Tullamore Dew 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(139).groupID(23).vatID(1).name("Macallan 10 years, single malt 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(129).groupID(23).vatID(1).name("The Glenlivet Founder'sReserve 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(139).groupID(23).vatID(1).name("Lagavulin single malt 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(139).groupID(23).vatID(1).name("Glenfiddich 12y.o single malt 0,004l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(23).vatID(1).name("Jim Beam 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(89).groupID(23).vatID(1).name("Jack Daniel´s 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(89).groupID(23).vatID(1).name("Jack Daniel´s honey 0,04l").active(true).appType(AppType.GASTRO).build());
        // The last item of group 23, priced 359, the highest per-serving price among the spirits
        // after which group 24 begins.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(359).groupID(23).vatID(1).name("Hennessy XO 0,04").active(true).appType(AppType.GASTRO).build());

        //Cognac / Brandy / Armagnac
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(129).groupID(24).vatID(1).name("Hennessy Fine de Cognac 0,04l").active(true).appType(AppType.GASTRO).build());
        // Group 24 holds six items; "Martell XO 0,04l" at 339 is the highest of them and "Metaxa
        // 5* 0,04l" at 69 the lowest.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(339).groupID(24).vatID(1).name("Martell XO 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(159).groupID(24).vatID(1).name("Godet Liquer de Poire Peardise Reserva 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(95).groupID(24).vatID(1).name("Ararat 10 y.o ahtamar 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(129).groupID(24).vatID(1).name("Ararat 20 y.o ahtamar 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(24).vatID(1).name("Metaxa 5* 0,04l").active(true).appType(AppType.GASTRO).build());

        //Cocktails
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(25).vatID(1).name("Chupito").active(true).appType(AppType.GASTRO).build());
        // Group 25 holds nine cocktails priced 69 to 149; the two "Virgin" items at 99 and 89
        // still use vatID(1) like the rest of the group.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(99).groupID(25).vatID(1).name("Aperol Spritz").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(99).groupID(25).vatID(1).name("Cuba Libre").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(119).groupID(25).vatID(1).name("Tequila Sunrise").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(149).groupID(25).vatID(1).name("Long Island Ice Tea").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(129).groupID(25).vatID(1).name("Mojito").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(129).groupID(25).vatID(1).name("Pina Colada").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(99).groupID(25).vatID(1).name("Virgin Mojito").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(89).groupID(25).vatID(1).name("Virgin Colada").active(true).appType(AppType.GASTRO).build());

        //ŠUMIVÁ VÍNA A SEKTY
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(299).groupID(26).vatID(1).name("BOHEMIA SEKT, DEMI").active(true).appType(AppType.GASTRO).build());
        // Group 26 holds the five sparkling wines; the first two are priced 299 as int literals.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(299).groupID(26).vatID(1).name("BOHEMIA SEKT, BRUT").active(true).appType(AppType.GASTRO).build());
        // Prices from here to the end of group 26 are written as double literals, 1890.0, 1990.0
        // and 479.0, while nearly every other price in the list is an int literal.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(1890.0).groupID(26).vatID(1).name("MÖET CHANDON IMPERIAL BRUT").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(1990.0).groupID(26).vatID(1).name("VEUVE CLICQUOT PONSARDIN BRUT").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(479.0).groupID(26).vatID(1).name("PROSECCO SPUMANTE VALDOBIADENNE DOCG").active(true).appType(AppType.GASTRO).build());

        //BÍLÁ VÍNA - MORAVA
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(259).groupID(27).vatID(1).name("CUVEE TRAMÍN0,75l").active(true).appType(AppType.GASTRO).build());
        // Group 27 holds seven Moravian white wines priced between 259 and 379, each name ending
        // in its bottle size.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(259).groupID(27).vatID(1).name("CUVEE PÁLAVA 0,75l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(289).groupID(27).vatID(1).name("SAUVIGNON 0,75l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(299).groupID(27).vatID(1).name("RULANDSKÉ ŠEDÉ 0,75l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(299).groupID(27).vatID(1).name("SVATOVAVŘINECKÉ BLANC DE NOIR 0,75l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(349).groupID(27).vatID(1).name("TRAMÍN ČERVENÝ pozdní sběr 0,75l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(379).groupID(27).vatID(1).name("CHARDONNAY pozdní sběr 0,75l").active(true).appType(AppType.GASTRO).build());

        //BÍLÁ VÍNA - FRANCIE
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(439).groupID(28).vatID(1).name("CHARDONNAY LES JAMELLES 0,75l").active(true).appType(AppType.GASTRO).build());
        // Group 28 holds two French white wines; "PETIT CHABLIS L´EGLANTIERE 0,75l" at 850 is the
        // dearer one.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(850).groupID(28).vatID(1).name("PETIT CHABLIS L´EGLANTIERE 0,75l").active(true).appType(AppType.GASTRO).build());

        //BÍLÁ VÍNA - ITÁLIE
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(389).groupID(29).vatID(1).name("PINOT GRIGIO PIAVE TONON 0,75l").active(true).appType(AppType.GASTRO).build());
        // Group 29 holds two Italian white wines at 389 and 399.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(399).groupID(29).vatID(1).name("SOAVE DAL CERO 0,75l").active(true).appType(AppType.GASTRO).build());

        //BÍLÁ VÍNA -NOVÝ ZÉLAND, NĚMECKO
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(499).groupID(30).vatID(1).name("RIESLING BAMBERGER NAHE PLAISIR 0,75l").active(true).appType(AppType.GASTRO).build());
        // Group 30 holds two wines at 499 and 569, matching the group name that lists two
        // countries.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(569).groupID(30).vatID(1).name("SAUVIGNON BLANC SILENI MARLBOROUGH 0,75l").active(true).appType(AppType.GASTRO).build());

        //RŮŽOVÁ VÍNA
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(259).groupID(31).vatID(1).name("FRANKOVKA ROSÉ 0,75l").active(true).appType(AppType.GASTRO).build());
        // Group 31 holds the two rosé wines at 259 and 489.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(489).groupID(31).vatID(1).name("PINOT GRIGIO RAMATO DAL CERO 0,75l").active(true).appType(AppType.GASTRO).build());

        //ČERVENÁ VÍNA - MORAVA
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(269).groupID(32).vatID(1).name("CABERNET MORAVIA 0,75l").active(true).appType(AppType.GASTRO).build());
        // Group 32 holds four Moravian red wines priced between 259 and 419.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(259).groupID(32).vatID(1).name("MODRÝ PORTUGAL 0,75l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(419).groupID(32).vatID(1).name("CABERNET SAUVIGNON pozdní sběr 0,75l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(399).groupID(32).vatID(1).name("MERLOT pozdní sběr 0,75l").active(true).appType(AppType.GASTRO).build());

        //ČERVENÁ VÍNA - FRANCIE
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(819).groupID(33).vatID(1).name("CHATEAU TECHENEY BORDEAUX 0,75L").active(true).appType(AppType.GASTRO).build());
        // Group 33 holds two French red wines at 819 and 990.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(990).groupID(33).vatID(1).name("CHATEAU TOUR PRIGNAC BORDEAUX MEDOC 0,75L").active(true).appType(AppType.GASTRO).build());

        //ČERVENÁ VÍNA - ITÁLIE
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(519).groupID(34).vatID(1).name("MONTEPULCIANO D´ABRUZZO DOC RIPAROSSO 0,75L").active(true).appType(AppType.GASTRO).build());
        // Group 34 holds two Italian red wines at 519 and 779.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(779).groupID(34).vatID(1).name("IL CONTEROSSO VILLA TERESA 0,75l").active(true).appType(AppType.GASTRO).build());

        //ČERVENÁ VÍNA
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(479).groupID(35).vatID(1).name("MALBEC 505 MENDOZA Argentina 0,75l").active(true).appType(AppType.GASTRO).build());
        // Group 35 holds the last three wines, two at 479 and one at 499.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(479).groupID(35).vatID(1).name("SHIRAZ PROMISED LAND AUSTRÁLIE 0,75L").active(true).appType(AppType.GASTRO).build());
        // The 217th and final item created; updateDBGastornom's last block, id 217, gives it its
        // bill text, and no further item follows in either method.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(499).groupID(35).vatID(1).name("CABERNET SAUVIGNON ESTATE DE MARTINO CHILLE 0,75L").active(true).appType(AppType.GASTRO).build());

    }
}
