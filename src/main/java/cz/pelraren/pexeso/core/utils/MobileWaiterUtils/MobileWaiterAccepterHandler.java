/*
 * Decodes JSON envelopes exchanged with a mobile waiter device and applies them to local bills,
 * bill items and tables. resolveIncoming parses the body with a shared Gson instance and skips
 * envelopes whose message id was already recorded. It then passes each new envelope to
 * resolveType, which picks a handler by message type. The data-changing handlers read the
 * envelope's data string as a typed payload, change storage and cache through AppStorage and
 * AppCache, and several redraw the affected table on the running activity's UI thread. The
 * snapshot handlers gather sections, tables, items, groups and users into export objects and
 * serialise them back to JSON in a new envelope.
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.bill.Section;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.BillSale.BillSateEntity;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export.BillItemsCom;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export.GroupCom;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export.ImportCom;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export.ItemCom;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export.PermisionCom;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export.SectionCom;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export.TableCom;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export.UserCom;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.GeneralEnvelope;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Pay.PayFormWaiter;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Pay.PaySepFormWaiter;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Table.BillItemsLock;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Table.TableLock;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Transfare.Transfare;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.fragment.screen.OrdersFragment;
import cz.pelraren.pexeso.ui.fragment.screen.SectionFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All state here is static, so every call in the process shares one parser and one set of seen
 * message ids.
 */
public class MobileWaiterAccepterHandler {
    /**
     * Created lazily by the first resolveIncoming call. Each handler below uses it directly, so a
     * handler reached other than through resolveIncoming could find it still null.
     */
    private static Gson gson;

    /**
     * Keyed by message id. It holds each dispatched envelope of a non-zero type, and that is what
     * lets a repeated id skip dispatch.
     */
    private static ConcurrentHashMap<String, GeneralEnvelope> message = new ConcurrentHashMap<>();

    /**
     * Entry point for a raw message body. Gson returns null for a null or empty body, and a
     * malformed body throws JsonSyntaxException, which is printed and swallowed; in both cases
     * nothing further happens. Exceptions thrown by a handler are not caught here and reach the
     * caller.
     */
    public static void resolveIncoming(VatManagerWrapper wrapper, String body) {
        GeneralEnvelope generalEnvelope = null;
        if (gson == null)
            gson = new Gson();
        try {
            generalEnvelope = gson.fromJson(body, GeneralEnvelope.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (generalEnvelope != null) {
            // A repeated id, such as a redelivered add-items request, is not dispatched again, so
            // its side effects are applied only once.
            if (!message.containsKey(generalEnvelope.getIdMessage())) {
                // Type 0 is never recorded, so a waiter can repeat the first-connect handshake
                // with the same id and the snapshot is built again each time.
                if (generalEnvelope.getMessageType() != 0) {
                    message.put(generalEnvelope.getIdMessage(), generalEnvelope);
                }
                // The id is recorded before dispatch, so if the handler throws, that id is still
                // treated as handled next time.
                resolveType(wrapper, generalEnvelope);
            } else {
                // Message already handled
                GeneralEnvelope generalEnvelopeRep = new GeneralEnvelope();
                // This envelope keeps the original message and waiter ids but carries type 18
                // instead of the received type.
                generalEnvelopeRep.setErrorMessage(null);
                generalEnvelopeRep.setIdMessage(generalEnvelope.getIdMessage());
                generalEnvelopeRep.setIdWaiter(generalEnvelope.getIdWaiter());
                generalEnvelopeRep.setMessageType(18);
            }
        }
    }

    /**
     * Types 0 to 17 are recognised, and any other value is ignored silently. Types 2 to 15 come in
     * pairs: the even type runs the request, and the odd type that follows it only shows the
     * envelope's error text.
     */
    private static void resolveType(VatManagerWrapper wrapper, GeneralEnvelope generalEnvelope) {
        switch (generalEnvelope.getMessageType()) {
            case 0:
                makeFirstConnect(generalEnvelope);
                break;
            case 1:
                loginFromMWaiter(generalEnvelope);
                break;
            case 2:
                lockFromWaiter(generalEnvelope);
                break;
            case 3:
                lockCasa(generalEnvelope);
                break;
            case 4:
                billSale(generalEnvelope);
                break;
            case 5:
                billSaleCasa(generalEnvelope);
                break;
            case 6:
                billItemSale(generalEnvelope);
                break;
            case 7:
                billItemSaleCasa(generalEnvelope);
                break;
            case 8:
                transfare(generalEnvelope);
                break;
            case 9:
                transfareCase(generalEnvelope);
                break;
            case 10:
                pay(wrapper, generalEnvelope);
                break;
            case 11:
                payCasa(generalEnvelope);
                break;
            case 12:
                paySeparate(wrapper, generalEnvelope);
                break;
            case 13:
                paySeparateCasa(generalEnvelope);
                break;
            case 14:
                addBillitems(generalEnvelope);
                break;
            case 15:
                addBillitemsCasa(generalEnvelope);
                break;
            case 16:
                updateTables(generalEnvelope);
                break;
            case 17:
                updateBillItems(generalEnvelope);
                break;

        }
    }

    /**
     * Reports the current active items of one table without touching its lock. The TableLock
     * payload's table id is used directly as a bill id. A null or empty payload leaves the reply
     * with the lock-table error text and no data.
     */
    private static void updateBillItems(GeneralEnvelope generalEnvelope) {
        GeneralEnvelope generalEnvelopeRep = new GeneralEnvelope();
        generalEnvelopeRep.setErrorMessage(null);
        generalEnvelopeRep.setIdMessage(generalEnvelope.getIdMessage());
        generalEnvelopeRep.setIdWaiter(generalEnvelope.getIdWaiter());
        generalEnvelopeRep.setMessageType(generalEnvelope.getMessageType());

        TableLock tableLock = gson.fromJson(generalEnvelope.getData(), TableLock.class);
        if (tableLock != null) {
            BillItemsLock billItemsLock = new BillItemsLock();
            List<BillItemsCom> billItemsComs = new ArrayList<>();

            // Items are read from storage, not the cache. Each item must have a price list item
            // attached, because its name and price are read from it.
            List<BillItem> billItems = AppStorage.BillItemHandler.allItemsByBillActive(tableLock.getIdTable());
            for (BillItem bit : billItems) {
                BillItemsCom com = new BillItemsCom();
                com.setAmount(bit.getAmount());
                com.setId(bit.getBillItemID());
                com.setName(bit.getPriceListItem().getNameOnScreen());
                com.setPrice(bit.getPriceListItem().getPrice());
                // Price is the catalogue price of the linked price list item, while half price and
                // discount come from the bill item itself.
                com.setHalfPrice(bit.getmHalfPriceNew());
                com.setIdPli(bit.getPriceListItemID());
                com.setNote(bit.getNote());
                com.setSale(bit.getDiscount());
                billItemsComs.add(com);
            }

            billItemsLock.setItem(billItemsComs);
            billItemsLock.setIdTable(tableLock.getIdTable());
            // The reply carries both the item list and the table id it belongs to, serialised as
            // one JSON string in the data field.
            generalEnvelopeRep.setData(gson.toJson(billItemsLock));
        } else {
            generalEnvelopeRep.setErrorMessage(App.getStr(R.string.error_lock_table));
        }

    }

    /**
     * Builds a fresh sections-and-tables snapshot, in the same structure the first-connect handler
     * sends. It leaves out groups, users and the reload port, and is built only for the waiter id
     * configured in preferences.
     */
    private static void updateTables(GeneralEnvelope generalEnvelope) {
        GeneralEnvelope generalEnvelopeRep = new GeneralEnvelope();
        generalEnvelopeRep.setErrorMessage(null);
        generalEnvelopeRep.setIdMessage(generalEnvelope.getIdMessage());
        generalEnvelopeRep.setIdWaiter(generalEnvelope.getIdWaiter());
        generalEnvelopeRep.setMessageType(generalEnvelope.getMessageType());

        // The waiter id is left-padded with zeros to four characters before being compared with
        // the stored id. For example, 7 becomes "0007" and 123 becomes "0123", while ids of four
        // or more digits stay unchanged.
        String wZeros = String.valueOf(generalEnvelope.getIdWaiter());
        while (wZeros.length() < 4) {
            wZeros = "0" + wZeros;
        }

        // On a mismatch, for example an envelope from waiter 12 when "0007" is configured, the
        // reply gets only the import error text.
        if (wZeros.equals(cz.pelraren.pexeso.core.utils.preference.PrefUtils.getMWaiterId())) {
            ImportCom importCom = new ImportCom();
            importCom.setId(3);
            importCom.setIdWaiter(generalEnvelope.getIdWaiter());
            // The timestamp is the current epoch time in milliseconds, written as a decimal
            // string.
            importCom.setTime(String.valueOf(new Date().getTime()));

            List<SectionCom> sectionComs = new ArrayList<>();
            for (Section sec : AppStorage.SectionHandler.getAll()) {
                SectionCom secCom = new SectionCom();
                secCom.setId(sec.getId());
                secCom.setName(sec.getName());

                List<TableCom> tableComs = new ArrayList<>();

                // A section's bills are looked up by screen id, which is the section id plus
                // 10000. For example, section 3 lists the bills of screen 10003.
                List<Bill> bills = AppStorage.BillHandler.allBillByScreenId(sec.getId() + 10000);
                for (Bill bill : bills) {
                    TableCom com = new TableCom();
                    com.setId(bill.getBillID());
                    com.setName(bill.getName());

                    List<BillItemsCom> billItemComs = new ArrayList<>();

                    // Only active items are exported for each table, and the same nine fields are
                    // copied as in updateBillItems.
                    List<BillItem> billItems = AppStorage.BillItemHandler.allItemsByBillActive(bill.getBillID());
                    for (BillItem bit : billItems) {
                        BillItemsCom com2 = new BillItemsCom();
                        com2.setAmount(bit.getAmount());
                        com2.setId(bit.getBillItemID());
                        com2.setName(bit.getPriceListItem().getNameOnScreen());
                        com2.setPrice(bit.getPriceListItem().getPrice());
                        com2.setHalfPrice(bit.getmHalfPriceNew());
                        com2.setIdPli(bit.getPriceListItemID());
                        com2.setNote(bit.getNote());
                        com2.setSale(bit.getDiscount());
                        billItemComs.add(com2);
                    }

                    com.setBillItems(billItemComs);
                    tableComs.add(com);
                }
                secCom.setTables(tableComs);
                sectionComs.add(secCom);
            }

            importCom.setSections(sectionComs);
            generalEnvelopeRep.setData(gson.toJson(importCom));
        } else {
            generalEnvelopeRep.setErrorMessage(App.getStr(R.string.error_import_mw));
        }

    }

    /**
     * Follow-up for type 14. It shows the envelope's error text as a short toast when one is
     * present, and otherwise does nothing.
     */
    private static void addBillitemsCasa(GeneralEnvelope generalEnvelope) {
        if (generalEnvelope.getErrorMessage() != null) {
            Toast.makeText(App.getContext(), generalEnvelope.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds ordered items to a table's bill. Each incoming entry becomes a new bill item, built by
     * OrdersFragment.handleOrderFromJAC from the price list item with the entry's idPli, amount
     * and note. The new item then gets the entry's discount and is saved through the cache. After
     * the loop, the bill's confirmed money is recomputed from its items, the bill is updated in
     * the cache and the new items go to BillingUtils.separateItems.
     */
    private static void addBillitems(GeneralEnvelope generalEnvelope) {
        GeneralEnvelope generalEnvelopeRep = new GeneralEnvelope();
        generalEnvelopeRep.setErrorMessage(null);
        generalEnvelopeRep.setIdMessage(generalEnvelope.getIdMessage());
        generalEnvelopeRep.setIdWaiter(generalEnvelope.getIdWaiter());
        generalEnvelopeRep.setMessageType(generalEnvelope.getMessageType());

        final BillItemsLock billItemsLock = gson.fromJson(generalEnvelope.getData(), BillItemsLock.class);
        List<BillItem> new_bills = new ArrayList<>();
        if (billItemsLock != null) {
            // The payload's table id serves as the bill id. The bill is loaded once here for the
            // total, and loaded again for each entry inside the loop.
            Bill bill = AppStorage.BillHandler.getBill(billItemsLock.getIdTable());
            List<BillItemsCom> billitems = billItemsLock.getItem();
            if (billitems != null) {

                for (BillItemsCom com : billitems) {
                    BillItem o = OrdersFragment.handleOrderFromJAC(AppStorage.PriceListItemHandler.getItem(com.getIdPli()), null, AppStorage.BillHandler.getBill(billItemsLock.getIdTable()), com.getAmount(), com.getNote());
                    // A null result from handleOrderFromJAC skips the entry entirely: it is not
                    // discounted, not saved and not passed on for separation.
                    if (o != null) {
                        o.setDiscount(com.getSale());
                        AppCache.BillItemHandler.updateSyn(o);
                        new_bills.add(o);
                    }
                }
                // This runs after all entries are added, so the recomputed total includes them.
                // With a null item list, the bill and its total are left untouched.
                bill.setConfirmedMoney(BillingUtils.sumOfBillJAC(bill.getBillID()));
                AppCache.BillHandler.update(bill);
                BillingUtils.separateItems(new_bills);
            }
            // The redraw is posted to the UI thread even when the item list was null.
            PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SectionFragment.redrawNewCalculateLess(billItemsLock.getIdTable());
                }
            });
        } else {
            generalEnvelopeRep.setErrorMessage(App.getStr(R.string.error_lock_table));
        }

    }

    /**
     * Follow-up for type 12. It shows the envelope's error text as a toast if present.
     */
    private static void paySeparateCasa(GeneralEnvelope generalEnvelope) {
        if (generalEnvelope.getErrorMessage() != null) {
            Toast.makeText(App.getContext(), generalEnvelope.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pays part of a bill. The selected items are copied onto a new temporary bill, then
     * BillingUtils.pay is called with the original bill id, the temporary bill id and
     * is_payed_virtual set to true.
     */
    private static void paySeparate(VatManagerWrapper wrapper, GeneralEnvelope generalEnvelope) {
        GeneralEnvelope generalEnvelopeRep = new GeneralEnvelope();
        generalEnvelopeRep.setErrorMessage(null);
        generalEnvelopeRep.setIdMessage(generalEnvelope.getIdMessage());
        generalEnvelopeRep.setIdWaiter(generalEnvelope.getIdWaiter());
        generalEnvelopeRep.setMessageType(generalEnvelope.getMessageType());
        final PaySepFormWaiter paySepFormWaiter = gson.fromJson(generalEnvelope.getData(), PaySepFormWaiter.class);
        if (paySepFormWaiter != null) {
            int feldPass = paySepFormWaiter.getPaymentType();

            // Translates the waiter's payment type: 0 becomes 24, 1 becomes 23, 2 becomes 30, and
            // any other value becomes 0. The same table is used in pay.
            switch (feldPass) {
                case 0:
                    feldPass = 24;
                    break;
                case 1:
                    feldPass = 23;
                    break;
                case 2:
                    feldPass = 30;
                    break;
                default:
                    feldPass = 0;
                    break;
            }

            // The temporary bill is non-permanent and named "virtual". It is created in storage,
            // then added to the cache, and its id is later passed as virtual_bill_id.
            Bill bill = AppStorage.BillHandler.createOrUpdate(new Bill.Builder().permanent(false).name("virtual").build());


            AppCache.BillHandler.add(bill);
            List<BillItem> items = AppStorage.BillItemHandler.allItemsByBillActive(paySepFormWaiter.getIdBill());
            if (items != null) {
                List<BillItemsCom> newList = paySepFormWaiter.getItems();
                // Each active item of the original bill is matched by id against the requested
                // items. For each match, a confirmed copy with the requested amount, note and
                // discount is created on the temporary bill. Requested ids with no active item are
                // ignored, a request listing the same id twice makes two copies, and the original
                // items are not changed here.
                for (BillItem b : items) {

                    for (BillItemsCom iCom : newList) {
                        if (b.getBillItemID() == iCom.getId()) {

                            BillItem o = OrdersFragment.handleOrderFromJAC(AppStorage.PriceListItemHandler.getItem(iCom.getIdPli()), null, bill, iCom.getAmount(), iCom.getNote());
                            if (o != null) {
                                o.setDiscount(iCom.getSale());
                                o.setConfirmed(true);
                                AppCache.BillItemHandler.updateSyn(o);
                            }
                        }
                    }
                }
            }

            // The payment runs against the original bill id, with the temporary bill linked
            // through the bundle. The running activity is passed in as well.
            BillingUtils.pay(new Action(23)
                            .addToBundle("pay_method", feldPass)
                            .addToBundle("bill_id", paySepFormWaiter.getIdBill())
                            .addToBundle("is_payed_virtual", true)
                            .addToBundle("virtual_bill_id", bill.getBillID()),
                    PexesoActivity.getRunningInstance(), wrapper, paySepFormWaiter.getIdBill());

            // Only the original bill's table is redrawn after the payment call.
            PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SectionFragment.redrawNewCalculateLess(paySepFormWaiter.getIdBill());
                }
            });
        } else {
            generalEnvelopeRep.setErrorMessage(App.getStr(R.string.error_lock_table));
        }

    }

    /**
     * Follow-up for type 10. It shows the envelope's error text as a toast if present.
     */
    private static void payCasa(GeneralEnvelope generalEnvelope) {
        if (generalEnvelope.getErrorMessage() != null) {
            Toast.makeText(App.getContext(), generalEnvelope.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pays a whole bill. It uses the same payment-type translation as paySeparate, then calls
     * BillingUtils.pay with the bill id and is_payed_virtual false. No redraw is posted from this
     * handler.
     */
    private static void pay(VatManagerWrapper wrapper, GeneralEnvelope generalEnvelope) {
        GeneralEnvelope generalEnvelopeRep = new GeneralEnvelope();
        generalEnvelopeRep.setErrorMessage(null);
        generalEnvelopeRep.setIdMessage(generalEnvelope.getIdMessage());
        generalEnvelopeRep.setIdWaiter(generalEnvelope.getIdWaiter());
        generalEnvelopeRep.setMessageType(generalEnvelope.getMessageType());
        PayFormWaiter payFormWaiter = gson.fromJson(generalEnvelope.getData(), PayFormWaiter.class);
        if (payFormWaiter != null) {
            int feldPass = payFormWaiter.getPaymentType();

            switch (feldPass) {
                case 0:
                    feldPass = 24;
                    break;
                case 1:
                    feldPass = 23;
                    break;
                case 2:
                    feldPass = 30;
                    break;
                default:
                    feldPass = 0;
                    break;
            }

            BillingUtils.pay(new Action(23)
                            .addToBundle("pay_method", feldPass)
                            .addToBundle("bill_id", payFormWaiter.getIdBill())
                            .addToBundle("is_payed_virtual", false)
                    , PexesoActivity.getRunningInstance(), wrapper, payFormWaiter.getIdBill());
        } else {
            generalEnvelopeRep.setErrorMessage(App.getStr(R.string.error_lock_table));
        }
    }

    /**
     * Follow-up for type 8. It shows the envelope's error text as a toast if present.
     */
    private static void transfareCase(GeneralEnvelope generalEnvelope) {
        if (generalEnvelope.getErrorMessage() != null) {
            Toast.makeText(App.getContext(), generalEnvelope.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Moves items between two bills in both directions within one message. For each entry in
     * billItemFrom that matches an active item of the source bill, that item's amount is reduced
     * by the entry's amount, and a confirmed copy with that amount, note and discount is created
     * on the target bill. Entries in billItemTo are applied the same way, from target back to
     * source. For example, an item of 3 with an entry of 1 leaves 2 on the source and a new item
     * of 1 on the target.
     */
    private static void transfare(GeneralEnvelope generalEnvelope) {
        GeneralEnvelope generalEnvelopeRep = new GeneralEnvelope();
        generalEnvelopeRep.setErrorMessage(null);
        generalEnvelopeRep.setIdMessage(generalEnvelope.getIdMessage());
        generalEnvelopeRep.setIdWaiter(generalEnvelope.getIdWaiter());
        generalEnvelopeRep.setMessageType(generalEnvelope.getMessageType());
        final Transfare transfare = gson.fromJson(generalEnvelope.getData(), Transfare.class);
        if (transfare != null) {
            // Both bills are loaded once and reused as the destination of every copy and for the
            // totals at the end.
            Bill from = AppStorage.BillHandler.getBill(transfare.getIdFrom());
            Bill to = AppStorage.BillHandler.getBill(transfare.getIdTo());

            List<BillItem> from_items = AppStorage.BillItemHandler.allItemsByBillActive(transfare.getIdFrom());
            if (from_items != null) {
                List<BillItemsCom> newList = transfare.getBillItemFrom();
                for (BillItem b : from_items) {

                    for (BillItemsCom iCom : newList) {
                        if (b.getBillItemID() == iCom.getId()) {

                            // The reduced source item is saved through updateSynMWaiter before its
                            // copy is created on the other bill.
                            b.setAmount(b.getAmount().subtract(iCom.getAmount()));
                            AppCache.BillItemHandler.updateSynMWaiter(b);
                            BillItem o = OrdersFragment.handleOrderFromJAC(AppStorage.PriceListItemHandler.getItem(iCom.getIdPli()), null, to, iCom.getAmount(), iCom.getNote());
                            if (o != null) {
                                o.setDiscount(iCom.getSale());
                                o.setConfirmed(true);
                                AppCache.BillItemHandler.updateSyn(o);
                            }
                        }
                    }
                }
            }

            // The target's active items are read only after the first pass, so they already
            // include the copies just made there. Those copies are touched only if an entry in
            // billItemTo carries their id.
            List<BillItem> from_to = AppStorage.BillItemHandler.allItemsByBillActive(transfare.getIdTo());
            if (from_to != null) {
                List<BillItemsCom> newList = transfare.getBillItemTo();
                for (BillItem b : from_to) {

                    for (BillItemsCom iCom : newList) {
                        if (b.getBillItemID() == iCom.getId()) {

                            b.setAmount(b.getAmount().subtract(iCom.getAmount()));
                            AppCache.BillItemHandler.updateSynMWaiter(b);
                            BillItem o = OrdersFragment.handleOrderFromJAC(AppStorage.PriceListItemHandler.getItem(iCom.getIdPli()), null, from, iCom.getAmount(), iCom.getNote());
                            if (o != null) {
                                o.setDiscount(iCom.getSale());
                                o.setConfirmed(true);
                                AppCache.BillItemHandler.updateSyn(o);
                            }
                        }
                    }
                }
            }
            // Totals are recomputed and the item cache reloaded for each bill only after both
            // passes, so each total reflects items moved both in and out. Each table then gets its
            // own UI-thread redraw.
            from.setConfirmedMoney(BillingUtils.sumOfBillJAC(from.getBillID()));
            AppCache.BillHandler.update(from);
            AppCache.BillItemHandler.reload(from.getBillID());
            PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SectionFragment.redrawNewCalculateLess(transfare.getIdFrom());
                }
            });

            to.setConfirmedMoney(BillingUtils.sumOfBillJAC(to.getBillID()));
            AppCache.BillHandler.update(to);
            AppCache.BillItemHandler.reload(to.getBillID());
            PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SectionFragment.redrawNewCalculateLess(transfare.getIdTo());
                }
            });

        } else {
            generalEnvelopeRep.setErrorMessage(App.getStr(R.string.error_lock_table));
        }


    }

    /**
     * Follow-up for type 6. It shows the envelope's error text as a toast if present.
     */
    private static void billItemSaleCasa(GeneralEnvelope generalEnvelope) {
        if (generalEnvelope.getErrorMessage() != null) {
            Toast.makeText(App.getContext(), generalEnvelope.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets a discount on a single bill item. The payload's idBill value is the key for the cached
     * item lookup, and the same value is passed to the storage bill lookup used for the cache
     * update. The redraw uses the bill id stored on the item found. If no item is found, nothing
     * changes and no error text is set.
     */
    private static void billItemSale(GeneralEnvelope generalEnvelope) {
        GeneralEnvelope generalEnvelopeRep = new GeneralEnvelope();
        generalEnvelopeRep.setErrorMessage(null);
        generalEnvelopeRep.setIdMessage(generalEnvelope.getIdMessage());
        generalEnvelopeRep.setIdWaiter(generalEnvelope.getIdWaiter());
        generalEnvelopeRep.setMessageType(generalEnvelope.getMessageType());
        final BillSateEntity billSateEntity = gson.fromJson(generalEnvelope.getData(), BillSateEntity.class);

        if (billSateEntity != null) {
            final BillItem billItem = AppCache.BillItemHandler.getItem(billSateEntity.getIdBill());
            if (billItem != null) {
                billItem.setDiscount(billSateEntity.getSale());
                AppCache.BillItemHandler.updateSyn(billItem);

                AppCache.BillHandler.update(AppStorage.BillHandler.getBill(billSateEntity.getIdBill()));

                PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SectionFragment.redrawNewCalculateLess(billItem.getBillID());
                    }
                });
            }

        } else {
            generalEnvelopeRep.setErrorMessage(App.getStr(R.string.error_lock_table));
        }
    }

    /**
     * Follow-up for type 4. It shows the envelope's error text as a toast if present.
     */
    private static void billSaleCasa(GeneralEnvelope generalEnvelope) {
        if (generalEnvelope.getErrorMessage() != null) {
            Toast.makeText(App.getContext(), generalEnvelope.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies one discount to all items of a bill. Each cached item gets the payload's sale value
     * and is saved, then the bill is refreshed in the cache and its table redrawn.
     */
    private static void billSale(GeneralEnvelope generalEnvelope) {

        GeneralEnvelope generalEnvelopeRep = new GeneralEnvelope();
        generalEnvelopeRep.setErrorMessage(null);
        generalEnvelopeRep.setIdMessage(generalEnvelope.getIdMessage());
        generalEnvelopeRep.setIdWaiter(generalEnvelope.getIdWaiter());
        generalEnvelopeRep.setMessageType(generalEnvelope.getMessageType());
        final BillSateEntity billSateEntity = gson.fromJson(generalEnvelope.getData(), BillSateEntity.class);

        if (billSateEntity != null) {
            List<BillItem> billItems = AppCache.BillItemHandler.allInBill(billSateEntity.getIdBill());
            // When the cache returns null for the bill's items, only the bill refresh and redraw
            // happen.
            if (billItems != null) {
                for (BillItem billItem : billItems) {
                    billItem.setDiscount(billSateEntity.getSale());
                    AppCache.BillItemHandler.updateSyn(billItem);
                }
            }
            AppCache.BillHandler.update(AppStorage.BillHandler.getBill(billSateEntity.getIdBill()));
            PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SectionFragment.redrawNewCalculateLess(billSateEntity.getIdBill());
                }
            });
        } else {
            generalEnvelopeRep.setErrorMessage(App.getStr(R.string.error_lock_table));
        }

    }

    /**
     * Follow-up for type 2. It shows the envelope's error text as a toast if present.
     */
    private static void lockCasa(GeneralEnvelope generalEnvelope) {
        if (generalEnvelope.getErrorMessage() != null) {
            Toast.makeText(App.getContext(), generalEnvelope.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets or clears the lock on a table, using its table id as the bill id, then collects the
     * table's active items in the same shape as updateBillItems.
     */
    private static void lockFromWaiter(GeneralEnvelope generalEnvelope) {
        GeneralEnvelope generalEnvelopeRep = new GeneralEnvelope();
        generalEnvelopeRep.setErrorMessage(null);
        generalEnvelopeRep.setIdMessage(generalEnvelope.getIdMessage());
        generalEnvelopeRep.setIdWaiter(generalEnvelope.getIdWaiter());
        generalEnvelopeRep.setMessageType(generalEnvelope.getMessageType());
        TableLock tableLock = gson.fromJson(generalEnvelope.getData(), TableLock.class);
        if (tableLock != null) {
            // The lock flag is written to the cache before the items are read, so the item list
            // reflects the table in its new lock state.
            AppCache.BillHandler.updateBillLock(tableLock.getIdTable(), tableLock.isLock());
            BillItemsLock billItemsLock = new BillItemsLock();
            List<BillItemsCom> billItemsComs = new ArrayList<>();

            List<BillItem> billItems = AppStorage.BillItemHandler.allItemsByBillActive(tableLock.getIdTable());
            for (BillItem bit : billItems) {
                BillItemsCom com = new BillItemsCom();
                com.setAmount(bit.getAmount());
                com.setId(bit.getBillItemID());
                com.setName(bit.getPriceListItem().getNameOnScreen());
                com.setPrice(bit.getPriceListItem().getPrice());
                com.setHalfPrice(bit.getmHalfPriceNew());
                com.setIdPli(bit.getPriceListItemID());
                com.setNote(bit.getNote());
                com.setSale(bit.getDiscount());
                billItemsComs.add(com);
            }
            billItemsLock.setItem(billItemsComs);
            generalEnvelopeRep.setData(gson.toJson(billItemsLock));
        } else {
            generalEnvelopeRep.setErrorMessage(App.getStr(R.string.error_lock_table));

        }

    }

    /**
     * Copies the message id, waiter id and type into a new envelope, and does nothing else with
     * the login payload.
     */
    private static void loginFromMWaiter(GeneralEnvelope generalEnvelope) {

        GeneralEnvelope generalEnvelopeRep = new GeneralEnvelope();
        generalEnvelopeRep.setErrorMessage(null);
        generalEnvelopeRep.setIdMessage(generalEnvelope.getIdMessage());
        generalEnvelopeRep.setIdWaiter(generalEnvelope.getIdWaiter());
        generalEnvelopeRep.setMessageType(generalEnvelope.getMessageType());
    }

    /**
     * Handshake for a waiter device. If the padded waiter id matches the configured one, it builds
     * a complete import: item groups with their active price list items, users with permissions,
     * sections with tables and items, and the reload port. A mismatched waiter id gets the import
     * error text instead.
     */
    private static void makeFirstConnect(GeneralEnvelope generalEnvelope) {
        GeneralEnvelope generalEnvelopeRep = new GeneralEnvelope();

        // The data string carries the port and must not be null, because equals is called on it.
        // The port is saved before the waiter id check, so it is updated even for a mismatched
        // waiter.
        if (!generalEnvelope.getData().equals(cz.pelraren.pexeso.core.utils.preference.PrefUtils.getMWaiterPortFM())) {
            cz.pelraren.pexeso.core.utils.preference.PrefUtils.setMWaiterPortFM(generalEnvelope.getData());
        }
        generalEnvelopeRep.setErrorMessage(null);
        generalEnvelopeRep.setIdMessage(generalEnvelope.getIdMessage());
        generalEnvelopeRep.setIdWaiter(generalEnvelope.getIdWaiter());
        generalEnvelopeRep.setMessageType(generalEnvelope.getMessageType());
        String wZeros = String.valueOf(generalEnvelope.getIdWaiter());

        // Uses the same four-character zero padding as updateTables, so 42 becomes "0042".
        while (wZeros.length() < 4) {
            wZeros = "0" + wZeros;
        }
        if (wZeros.equals(PrefUtils.getMWaiterId())) {

            ImportCom importCom = new ImportCom();
            importCom.setId(5);
            importCom.setIdWaiter(generalEnvelope.getIdWaiter());
            importCom.setTime(String.valueOf(new Date().getTime()));

            List<GroupCom> groupComs = new ArrayList<>();
            // Only groups for this app type are exported. Each carries its active price list
            // items, with an empty description and the price as a string.
            for (Group g : AppStorage.GroupHandler.getAllGroupsThisAppType()) {

                GroupCom groCom = new GroupCom();
                groCom.setId(g.getGroupID());
                groCom.setGroupName(g.getName());

                List<ItemCom> itemComs = new ArrayList<>();
                for (PriceListItem item : AppStorage.PriceListItemHandler.getByGroupIdActive(g.getGroupID())) {
                    ItemCom itemCom = new ItemCom();
                    itemCom.setId(item.getId());
                    itemCom.setDescription("");
                    itemCom.setName(item.getNameOnScreen());
                    itemCom.setPrice(String.valueOf(item.getPrice()));
                    itemComs.add(itemCom);
                }

                groCom.setItems(itemComs);
                groupComs.add(groCom);
            }

            importCom.setGroup(groupComs);

            List<UserCom> userComs = new ArrayList<>();
            for (User user : AppStorage.UserHandler.getAll()) {

                UserCom userCom = new UserCom();
                userCom.setName(user.getName());
                userCom.setId(user.getId());
                // The stored encrypted password is exported unchanged. Pay, split payment and
                // transfer are set to true for each user, while the sale flag comes from
                // user.getPerm(9).
                userCom.setPassword(user.getEncryptedPassword());
                userCom.setStyle(user.getmWaiterStyle());
                PermisionCom permisionCom = new PermisionCom();
                permisionCom.setPay(true);
                permisionCom.setSale(user.getPerm(9));
                permisionCom.setSplitPayment(true);
                permisionCom.setTransfare(true);

                userCom.setPermission(permisionCom);

                userComs.add(userCom);
            }

            importCom.setUsers(userComs);

            List<SectionCom> sectionComs = new ArrayList<>();
            for (Section sec : AppStorage.SectionHandler.getAll()) {
                SectionCom secCom = new SectionCom();
                secCom.setId(sec.getId());
                secCom.setName(sec.getName());

                List<TableCom> tableComs = new ArrayList<>();

                // Same section, table and item walk as updateTables, so section 3's tables come
                // from screen 10003.
                List<Bill> bills = AppStorage.BillHandler.allBillByScreenId(sec.getId() + 10000);
                for (Bill bill : bills) {
                    TableCom com = new TableCom();
                    com.setId(bill.getBillID());
                    com.setName(bill.getName());

                    List<BillItemsCom> billItemComs = new ArrayList<>();

                    List<BillItem> billItems = AppStorage.BillItemHandler.allItemsByBillActive(bill.getBillID());
                    for (BillItem bit : billItems) {
                        BillItemsCom com2 = new BillItemsCom();
                        com2.setAmount(bit.getAmount());
                        com2.setId(bit.getBillItemID());
                        com2.setName(bit.getPriceListItem().getNameOnScreen());
                        com2.setPrice(bit.getPriceListItem().getPrice());
                        com2.setHalfPrice(bit.getmHalfPriceNew());
                        com2.setIdPli(bit.getPriceListItemID());
                        com2.setNote(bit.getNote());
                        com2.setSale(bit.getDiscount());
                        billItemComs.add(com2);
                    }

                    com.setBillItems(billItemComs);
                    tableComs.add(com);
                }
                secCom.setTables(tableComs);
                sectionComs.add(secCom);
            }

            importCom.setSections(sectionComs);
            // Of the two snapshots in this class, only this one sets the reload port, read from
            // preferences.
            importCom.setPortReload(PrefUtils.getReloadFWPort());
            generalEnvelopeRep.setData(gson.toJson(importCom));
        } else {
            generalEnvelopeRep.setErrorMessage(App.getStr(R.string.error_import_mw));
        }

    }
}
