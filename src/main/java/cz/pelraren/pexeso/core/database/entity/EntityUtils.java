/*
 * Standalone program that builds one sample Bill, BillItem, PriceListItem and User with fixed
 * values and prints each as JSON to standard output. It shows how Gson serialises these entities.
 */
package cz.pelraren.pexeso.core.database.entity;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.user.User;

import java.math.BigDecimal;
import java.util.Date;

public class EntityUtils {

    public static void main(String[] args) {
        // A default Gson writes every non-transient field, inherited ones included, and ignores
        // @Expose. It leaves out fields that are null, so unset values don't appear in the output.
        Gson gson = new Gson();
        Bill bill = new Bill();
        bill.setWorkShiftID(1);
        bill.setName("billname");
        bill.setConfirmedMoney(BigDecimal.ONE);
        bill.setSectionID(1);
        // Both dates come from new Date(), so the printed JSON differs on every run.
        bill.setDateClosed(new Date());
        bill.setDateCreated(new Date());
        bill.setOldBillID(0);
        bill.setPermanent(true);

        System.out.println(gson.toJson(bill));

        BillItem billItem = new BillItem();
        billItem.setDiscount(BillItem.DEFAULT_DISCOUNT);
        billItem.setmHalfPriceNew(BigDecimal.ZERO);
        billItem.setCurrentVAT(BigDecimal.ONE);
        billItem.setAmount(BigDecimal.ZERO);
        billItem.setCurrentPrice(BigDecimal.ONE);
        billItem.setCancelled(false);
        billItem.setConfirmed(true);
        billItem.setIsSpace(true);
        System.out.println(gson.toJson(billItem));


        PriceListItem priceListItem = new PriceListItem();
        priceListItem.setSpecialPrice(BigDecimal.ZERO);
        priceListItem.setNameOnBill("hovezi");
        priceListItem.setEAN("blabla");
        priceListItem.setActive(true);
        // setDeleted comes from DBTable, and Gson prints that field because it serialises
        // superclass fields too.
        priceListItem.setDeleted(false);

        priceListItem.setDiscountable(true);
        priceListItem.setPrice(BigDecimal.ZERO);
        priceListItem.setNameOnScreen("shortname");
        priceListItem.setPrint(true);

        System.out.println(gson.toJson(priceListItem));

        User user = new User();
        user.setName("admin");
        user.setEncryptedPassword("123");
        user.setPermission(9);
        System.out.println(gson.toJson(user));

    }
}
