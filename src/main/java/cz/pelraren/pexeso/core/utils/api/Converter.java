/*
 * Turns server responses into app entities in place. Each server id is mapped to a local id with
 * AppStorage.getAppId, and missing defaults are filled in; convertTo(Bill) maps a bill's ids back
 * with getExternalId. Every list converter mutates the objects inside the response and returns the
 * response's own list, or null for a null response. Bills are also grouped into a map keyed by
 * local section id. Two helpers rewrite price list item names in Unicode NFD form.
 */
package cz.pelraren.pexeso.core.utils.api;

import cz.pelraren.pexeso.core.client.mc.response.http.BillItemsResponse;
import cz.pelraren.pexeso.core.client.mc.response.http.BillsResponse;
import cz.pelraren.pexeso.core.client.mc.response.http.GroupsResponse;
import cz.pelraren.pexeso.core.client.mc.response.http.PriceListResponse;
import cz.pelraren.pexeso.core.client.mc.response.http.SectionsResponse;
import cz.pelraren.pexeso.core.client.mc.response.http.UsersResponse;
import cz.pelraren.pexeso.core.client.mc.response.http.VatsResponse;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.bill.Section;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.math.BigDecimal;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All operation for moving data into format used in this app.
 */
public class Converter {

    /**
     * Sets permission 0 to true on every user, then replaces the server id with the local app id.
     */
    public static List<User> convertFrom(UsersResponse usersResponse) {
        if (usersResponse == null) {
            return null;
        }
        for (User u : usersResponse.getUsers()) {
            u.setPermission(0, true);
            u.setId(AppStorage.getAppId(u.getId()));
        }
        return usersResponse.getUsers();
    }

    public static List<Section> convertFrom(SectionsResponse sectionsResponse) {
        if (sectionsResponse == null) {
            return null;
        }
        for (Section section : sectionsResponse.getSections()) {
            section.setId(AppStorage.getAppId(section.getId()));
        }
        return sectionsResponse.getSections();
    }

    /**
     * Each bill's ids are converted first, so grouping uses local section ids. For example, bills
     * with converted section ids 5, 5 and 7 give key 5 with two bills in response order and key 7
     * with one.
     */
    public static Map<Integer, List<Bill>> convertFrom(BillsResponse response) {
        if (response == null) {
            return null;
        }
        for (Bill bill : response.getBills()) {
            convertFrom(bill);
        }
        Map<Integer, List<Bill>> bills = new HashMap<Integer, List<Bill>>();
        for (Bill bill : response.getBills()) {
            List<Bill> billByTableID = bills.get(bill.getSectionID());
            if (billByTableID == null) {
                billByTableID = new ArrayList<Bill>();
            }
            billByTableID.add(bill);
            // The put also runs for an existing list, where it just stores the same reference
            // again.
            bills.put(bill.getSectionID(), billByTableID);
        }
        return bills;
    }

    public static List<Group> convertFrom(GroupsResponse response) {
        if (response == null) {
            return null;
        }
        for (Group group : response.getGroups()) {
            group.setGroupID(AppStorage.getAppId(group.getGroupID()));
            group.setAppType(PrefUtils.getAppType());
            // A server super-group id of 0 is stored as -1 instead of being mapped; any other
            // value is mapped to a local id.
            if (group.getSuperGroupID() == 0) {
                group.setSuperGroupID(-1);
            } else {
                group.setSuperGroupID(AppStorage.getAppId(group.getSuperGroupID()));
            }
            // Every received group is marked active.
            group.setActive(true);
        }
        return response.getGroups();
    }

    public static List<PriceListItem> convertFrom(PriceListResponse response) {
        // Unlike the other converters, this one also returns null when the response holds no item
        // list.
        if (response == null || response.getPriceListItems() == null ) {
            return null;
        }

        for (PriceListItem item : response.getPriceListItems()) {
            item.setId(AppStorage.getAppId(item.getId()));
            item.setAppType(PrefUtils.getAppType());
            item.setGroupID(item.getGroupID());
            item.setVatID(item.getVatID());
            // A missing special price falls back to BillItem.DEFAULT_DISCOUNT.
            if (item.getSpecialPrice() == null) {
                item.setSpecialPrice(BillItem.DEFAULT_DISCOUNT);
            }
        }
        return response.getPriceListItems();
    }

    public static List<VAT> convertFrom(VatsResponse response) {
        if (response == null) {
            return null;
        }

        for (VAT vat : response.getVats()) {
            vat.setId(AppStorage.getAppId(vat.getId()));
        }
        return response.getVats();
    }

    /**
     * Reverse of convertFrom(Bill): the same four ids are mapped back to external ids. A null bill
     * is returned as null.
     */
    public static Bill convertTo(Bill b) {
        if (b != null) {
            b.setBillID(AppStorage.getExternalId(b.getBillID()));
            b.setOldBillID(AppStorage.getExternalId(b.getOldBillID()));
            b.setSectionID(AppStorage.getExternalId(b.getSectionID()));
            b.setWorkShiftID(AppStorage.getExternalId(b.getWorkShiftID()));
        }
        return b;
    }

    public static List<BillItem> convertFrom(BillItemsResponse response) {
        if (response == null) {
            return null;
        }
        for (BillItem item : response.getBillItems()) {
            // Space items are skipped here but stay in the returned list unconverted.
            if (item.isSpace()) {
                continue;
            }
            convertFrom(item);
        }
        return response.getBillItems();
    }

    /**
     * Mutates and returns the same bill; a null bill is returned as null.
     */
    public static Bill convertFrom(Bill b) {
        if (b != null) {
            b.setBillID(AppStorage.getAppId(b.getBillID()));
            b.setOldBillID(AppStorage.getAppId(b.getOldBillID()));
            b.setSectionID(AppStorage.getAppId(b.getSectionID()));
            b.setWorkShiftID(AppStorage.getAppId(b.getWorkShiftID()));
        }
        return b;
    }

    /**
     * Needs a non-null item. When the half-price flag is false, it also needs a non-null price
     * list item and current price.
     */
    public static BillItem convertFrom(BillItem item) {
        item.setBillID(AppStorage.getAppId(item.getBillID()));
        item.setPriceListItemID(AppStorage.getAppId(item.getPriceListItemID()));
        item.setBillItemID(AppStorage.getAppId(item.getBillItemID()));
        item.setUserID(AppStorage.getAppId(item.getUserID()));
        item.setAppType(PrefUtils.getAppType());
        // Every item received from the server is marked confirmed.
        item.setConfirmed(true);
        // A null half-price amount becomes zero, so the multiplication below has an operand.
        if (item.getmHalfPriceNew() == null ) {
            item.setmHalfPriceNew(BigDecimal.ZERO);
        }
        // When the flag is false, the price added is half-price amount × unit price (the special
        // price when it is on) × half-serving factor. For example, amount 2, price 40, factor 0.5
        // and current price 80 give 80 + 2 × 40 × 0.5 = 120.
        if (!item.ismHalfPriceNew()) {
            BigDecimal originPiceBD = item.getmHalfPriceNew().multiply(
                    item.getPriceListItem().isSpecialPriceOn() ?
                            item.getPriceListItem().getSpecialPrice() :
                            item.getPriceListItem().getPrice());

            BigDecimal halfPrice = originPiceBD.multiply(
                    PrefUtils.getHalfServingPrice());
            item.setCurrentPrice(item.getCurrentPrice().add(halfPrice));
        }
        // A missing discount defaults to BillItem.DEFAULT_DISCOUNT.
        if (item.getDiscount() == null) {
            item.setDiscount(BillItem.DEFAULT_DISCOUNT);
        }
        return item;
    }

    /**
     * The first exception silently ends the loop, leaving later items untouched; the same list is
     * returned either way.
     */
    public static List<PriceListItem> itemsRemoveDiacritics(List<PriceListItem> items) {
        try {
            for (PriceListItem item : items) {
                itemRemoveDiacritics(item);
            }
        } catch (Exception e) {
        }
        return items;
    }

    public static PriceListItem itemRemoveDiacritics(PriceListItem item) {
        try {
            // NFD splits each accented letter into its base letter followed by a combining mark,
            // e.g. 'č' becomes 'c' plus a caron mark. A null name throws and is caught, which can
            // leave only the screen name changed.
            item.setNameOnScreen(Normalizer.normalize(item.getNameOnScreen(), Normalizer.Form.NFD));
            item.setNameOnBill(Normalizer.normalize(item.getNameOnBill(), Normalizer.Form.NFD));
        } catch (Exception e) {
        }
        return item;
    }
}
