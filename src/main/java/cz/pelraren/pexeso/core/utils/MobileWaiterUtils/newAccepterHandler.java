/*
 * Turns JSON messages from mobile waiter devices into changes to the local bills, bill items,
 * orders and vydej records, and builds a JSON reply for each one. An entry point parses or
 * receives a GeneralEnvelope, rejects a repeated message id, and hands the envelope to
 * resolveType, which picks a handler by its numeric message type. Each handler works through
 * AppStorage and AppCache, redraws changed bills on the UI thread through PexesoActivity, and
 * returns an envelope that echoes the incoming id, waiter and type. The static state is shared by
 * all callers: the seen-message map, a lazily created Gson, and a per-waiter print queue that
 * addPrint fills and getPrint drains.
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils;

import android.os.Looper;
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
import cz.pelraren.pexeso.core.database.entity.trigema.OrderEntity;
import cz.pelraren.pexeso.core.database.entity.trigema.OrderItemEntity;
import cz.pelraren.pexeso.core.database.entity.trigema.VydejEntity;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.print.Printer;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.BillSale.BillSateEntity;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.ComunicationOrderEntity;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.ComunicationVydejEntity;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export.BillItemsCom;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export.GroupCom;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export.ImportCom;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export.ItemCom;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export.PermisionCom;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export.PrintCom;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export.SectionCom;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export.TableCom;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export.UserCom;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.GeneralEnvelope;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Login.LoginEntity;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Pay.PayFormWaiter;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Pay.PaySepFormWaiter;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Table.AddTable;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Table.BillItemsLock;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Table.Marse;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Table.TableLock;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Table.UpdateTable;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Transfare.Transfare;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.UserStyle;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.fragment.screen.BillFragment;
import cz.pelraren.pexeso.ui.fragment.screen.OrdersFragment;
import cz.pelraren.pexeso.ui.fragment.screen.SectionFragment;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All members are static, so every connection shares the same seen-message map, Gson instance and
 * print queue.
 */
public class newAccepterHandler {
    /**
     * Maps idMessage to the envelope already handled. Any type other than 0 is stored here, and
     * nothing in this class removes entries, so a given id is processed at most once while the
     * process lives.
     */
    private static ConcurrentHashMap<String, GeneralEnvelope> message = new ConcurrentHashMap<>();
    /**
     * Created on first use by the three public entry points. The private handlers use it without a
     * null check, so they must only be reached through one of those entry points.
     */
    private static Gson gson;
    /**
     * Print commands waiting for each waiter, keyed by the waiter id string exactly as passed to
     * addPrint. updateTables reads it with the unpadded String.valueOf of the envelope's waiter
     * id, so producers must use that same form for their commands to be delivered.
     */
    private static ConcurrentHashMap<String, List<PrintCom>> print = new ConcurrentHashMap<>();

    /**
     * Appends one print command to the waiter's queue, creating the list on the first call. For
     * example, addPrint("5", "A") followed by addPrint("5", "B") leaves a two-element list under
     * key "5".
     */
    public static void addPrint(String idWaiter, String command) {
        PrintCom pc;
        List<PrintCom> prn = print.get(idWaiter);
        if (prn == null) {
            prn = new ArrayList<>();
        }
        pc = new PrintCom();
        pc.setIdWaiter(idWaiter);
        pc.setToPrint(command);
        prn.add(pc);
        // The put is needed only when the list was newly created; for an existing list it stores
        // the same reference again.
        print.put(idWaiter, prn);
    }

    /**
     * Hands over the whole queue for a waiter and clears it, so each queued command is returned
     * once. It returns null, not an empty list, when nothing is queued.
     */
    public static List<PrintCom> getPrint(String idWaiter) {
        List<PrintCom> prn = print.get(idWaiter);
        if (prn != null) {
            print.remove(idWaiter);
        }
        return prn;
    }

    /**
     * Entry point for raw JSON text. Malformed JSON is swallowed and yields null, the same result
     * as no envelope. A new id is recorded, unless its type is 0, and then dispatched. A repeated
     * id gets a type 18 reply and is not dispatched again.
     */
    public static String resolveIncoming(final VatManagerWrapper vm, final String message) {
        if (gson == null) {
            gson = new Gson();
        }
        GeneralEnvelope ge = null;
        // A JsonSyntaxException leaves ge null. Gson also returns null for empty input, so both
        // cases return null below.
        try {
            ge = gson.fromJson(message, GeneralEnvelope.class);
        } catch (JsonSyntaxException e) {
        }
        if (ge != null) {
            if (!newAccepterHandler.message.containsKey(ge.getIdMessage())) {
                // Type 0, the first-connect handshake, is never recorded, so a device can repeat
                // it with the same id and receive a fresh import each time.
                if (ge.getMessageType() != 0) {
                    newAccepterHandler.message.put(ge.getIdMessage(), ge);
                }
                return newAccepterHandler.resolveType(vm, ge);
            } else {
                // Reply for a repeated id. It carries no data and no error text; only the id, the
                // waiter and type 18 tell the sender that the message was seen before.
                GeneralEnvelope errorGe = new GeneralEnvelope();
                errorGe.setErrorMessage(null);
                errorGe.setIdMessage(ge.getIdMessage());
                errorGe.setIdWaiter(ge.getIdWaiter());
                errorGe.setMessageType(18);
                return gson.toJson(errorGe);
            }
        } else {
            return null;
        }
    }

    /**
     * Dispatches an already parsed envelope without the duplicate check and without recording its
     * id, so the same id can pass here any number of times. It returns null for a null envelope.
     */
    public static String resolveIncomingAnsware(final VatManagerWrapper vm, final GeneralEnvelope message) {
        if (gson == null) {
            gson = new Gson();
        }
        if (message != null) {
            return newAccepterHandler.resolveType(vm, message);
        } else {
            return null;
        }
    }

    /**
     * Works like the String overload but takes a parsed envelope. On a repeated id it also pushes
     * the type 18 reply through newSender.makeMesage, and it still returns the same JSON to the
     * caller.
     */
    public static String resolveIncoming(final VatManagerWrapper vm, final GeneralEnvelope message) {
        if (gson == null) {
            gson = new Gson();
        }
        if (message != null) {
            if (!newAccepterHandler.message.containsKey(message.getIdMessage())) {
                if (message.getMessageType() != 0) {
                    newAccepterHandler.message.put(message.getIdMessage(), message);
                }
                return newAccepterHandler.resolveType(vm, message);
            } else {
                GeneralEnvelope errorGe = new GeneralEnvelope();
                errorGe.setErrorMessage(null);
                errorGe.setIdMessage(message.getIdMessage());
                errorGe.setIdWaiter(message.getIdWaiter());
                errorGe.setMessageType(18);
                newSender.makeMesage(vm, gson.toJson(errorGe));
                return gson.toJson(errorGe);
            }
        } else {
            return null;
        }
    }


    private static String resolveType(VatManagerWrapper vm, GeneralEnvelope ge) {
        String todo = null;
        switch (ge.getMessageType()) {
            case 0:
                todo = makeFirstConnect(ge);
                break;
            case 1:
                todo = loginFromMWaiter(ge);
                break;
            case 2:
                todo = lockFromWaiter(ge);
                break;
            case 3:
                todo = lockCasa(ge);
                break;
            case 4:
                todo = billSale(ge);
                break;
            case 5:
                todo = billSaleCasa(ge);
                break;
            case 6:
                todo = billItemSale(ge);
                break;
            case 7:
                todo = billItemSaleCasa(ge);
                break;
            case 8:
                todo = transfare(ge);
                break;
            case 9:
                todo = transfareCase(ge);
                break;
            case 10:
                todo = pay(vm, ge);
                break;
            case 11:
                todo = payCasa(ge);
                break;
            case 12:
                todo = paySeparate(vm, ge);
                break;
            case 13:
                todo = paySeparateCasa(ge);
                break;
            case 14:
                todo = addBillitems(ge);
                break;
            case 15:
                todo = addBillitemsCasa(ge);
                break;
            case 16:
                todo = updateTables(ge);
                break;
            case 17:
                todo = updateBillItems(ge);
                break;
            case 20:
                todo = addTable(ge);
                break;
            case 21:
                todo = marse(ge);
                break;
            case 22:
                todo = userUpdate(ge);
                break;
            case 23:
                todo = updateOrder(ge);
                break;
            case 24:
                todo = updateOrder2(ge);
                break;
            case 25:
                todo = updateOrder3(ge);
                break;
            case 26:
                todo = getAllOrders(ge);
                break;
            case 27:
                todo = updateVydej(ge);
                break;
            case 28:
                todo = updateVydej2(ge);
                break;
            // Types 28 and 29 both go to updateVydej2, so they are handled the same way.
            case 29:
                todo = updateVydej2(ge);
                break;
            case 30:
                todo = getAllVydej(ge);
                break;
        }
        return todo;
    }

    /**
     * Returns the vydej records that AppStorage.VydejEntityHandler.getAllUnsendedUnsolved selects.
     * Each one is marked as sent and saved before the reply is built, so its stored state changes
     * even if the reply never reaches the device.
     */
    private static String updateVydej(GeneralEnvelope ge) {
        GeneralEnvelope toSend = new GeneralEnvelope();
        toSend.setErrorMessage(null);
        toSend.setIdMessage(ge.getIdMessage());
        toSend.setIdWaiter(ge.getIdWaiter());
        toSend.setMessageType(ge.getMessageType());
        List<VydejEntity> vydejs = AppStorage.VydejEntityHandler.getAllUnsendedUnsolved();
        List<VydejEntity> vydejsToRet = new ArrayList<>();
        for (VydejEntity vydej : vydejs) {
            vydej.getOrderItemEntityList();
            // The sent flag is written to storage inside the loop, one record at a time, as each
            // entry is added to the reply list.
            vydej.setSended(true);
            vydejsToRet.add(vydej);
            AppStorage.VydejEntityHandler.createOrUpdate(vydej);
        }
        ComunicationVydejEntity cm = new ComunicationVydejEntity();
        cm.setList(vydejsToRet);
        // The list is serialised on its own into the data field, so the device has to decode two
        // levels of JSON: the envelope first, then ComunicationVydejEntity.
        toSend.setData(gson.toJson(cm));
        return gson.toJson(toSend);
    }

    /**
     * Applies the device's vydej state. A record whose imetSolved equals its items count is
     * deleted, and otherwise it is saved. Then each of its order items is deleted if solved or
     * saved if not. For example, items 3 and imetSolved 3 deletes the record, while imetSolved 2
     * keeps it. Empty data makes cm null, and only the acknowledgement is returned.
     */
    private static String updateVydej2(GeneralEnvelope ge) {
        ComunicationVydejEntity cm = gson.fromJson(ge.getData(), ComunicationVydejEntity.class);
        if (cm != null) {
            for (VydejEntity vydejEntity : cm.getList()) {
                if (vydejEntity.getImetSolved() == vydejEntity.getItems()) {
                    AppStorage.VydejEntityHandler.delete(vydejEntity);
                } else {
                    AppStorage.VydejEntityHandler.createOrUpdate(vydejEntity);
                }

                // Items are processed even when their parent vydej was just deleted, so each
                // solved item is removed and each unsolved one is stored, whatever the parent's
                // outcome.
                for (OrderItemEntity orderItemEntity : vydejEntity.getOrderItemEntityList()) {
                    if (orderItemEntity.isSolved()) {
                        AppStorage.OrderItemEntityHandler.delete(orderItemEntity);
                    } else {
                        AppStorage.OrderItemEntityHandler.createOrUpdate(orderItemEntity);
                    }

                }
            }
        }
        GeneralEnvelope toSend = new GeneralEnvelope();
        toSend.setErrorMessage(null);
        toSend.setIdMessage(ge.getIdMessage());
        toSend.setIdWaiter(ge.getIdWaiter());
        toSend.setMessageType(ge.getMessageType());
        return gson.toJson(toSend);
    }

    /**
     * Returns every vydej that is not complete (items different from imetSolved). Each record's
     * item list is cut down to the items flagged solved, and it is marked as sent. The record is
     * saved after the list is replaced, so createOrUpdate receives the reduced list.
     */
    private static String getAllVydej(GeneralEnvelope ge) {
        GeneralEnvelope toSend = new GeneralEnvelope();
        toSend.setErrorMessage(null);
        toSend.setIdMessage(ge.getIdMessage());
        toSend.setIdWaiter(ge.getIdWaiter());
        toSend.setMessageType(ge.getMessageType());
        List<VydejEntity> vydejs = AppStorage.VydejEntityHandler.getAll();
        List<VydejEntity> vydejsToRet = new ArrayList<>();
        for (VydejEntity vydej : vydejs) {
            // Skip rule: items 4 and imetSolved 4 drops the record from the reply, and it is not
            // marked as sent either.
            if(vydej.getItems() == vydej.getImetSolved()){
                continue;
            }
            vydej.getOrderItemEntityList();
            List<OrderItemEntity> itemToAdd = new ArrayList<>();
            for(OrderItemEntity i : vydej.getOrderItemEntityList()){
                if(i.isSolved()){
                    itemToAdd.add(i);
                }
            }
            vydej.setOrderItemEntityList(itemToAdd);
            vydej.setSended(true);
            vydejsToRet.add(vydej);
            AppStorage.VydejEntityHandler.createOrUpdate(vydej);
        }
        ComunicationVydejEntity cm = new ComunicationVydejEntity();
        cm.setList(vydejsToRet);
        toSend.setData(gson.toJson(cm));
        return gson.toJson(toSend);
    }

    /**
     * Same as getAllVydej but for OrderEntity. Orders that are not complete are returned with only
     * their solved items, marked as sent and saved.
     */
    private static String getAllOrders(GeneralEnvelope ge) {
        GeneralEnvelope toSend = new GeneralEnvelope();
        toSend.setErrorMessage(null);
        toSend.setIdMessage(ge.getIdMessage());
        toSend.setIdWaiter(ge.getIdWaiter());
        toSend.setMessageType(ge.getMessageType());
        List<OrderEntity> orders = AppStorage.OrderEntityHandler.getAll();
        List<OrderEntity> ordersToRet = new ArrayList<>();
        for (OrderEntity order : orders) {
            if(order.getItems() == order.getImetSolved()){
                continue;
            }
            order.getOrderItemEntityList();
            List<OrderItemEntity> itemToAdd = new ArrayList<>();
            for(OrderItemEntity i : order.getOrderItemEntityList()){
                if(i.isSolved()){
                    itemToAdd.add(i);
                }
            }
            order.setOrderItemEntityList(itemToAdd);

            order.setSended(true);
            ordersToRet.add(order);
            AppStorage.OrderEntityHandler.createOrUpdate(order);
        }
        ComunicationOrderEntity cm = new ComunicationOrderEntity();
        cm.setList(ordersToRet);
        toSend.setData(gson.toJson(cm));
        return gson.toJson(toSend);
    }

    /**
     * Turns solved items of incoming orders into vydej work. Each order is saved, then its vydej
     * is looked up by enclose id. A new vydej is built when none exists or when the existing one
     * is flagged isZpracovavan. Solved items are reset to unsolved and moved under that vydej's
     * id.
     */
    private static String updateOrder3(GeneralEnvelope ge) {
        ComunicationOrderEntity cm = gson.fromJson(ge.getData(), ComunicationOrderEntity.class);
        if (cm != null) {
            for (OrderEntity vydejEntity : cm.getList()) {
                AppStorage.OrderEntityHandler.createOrUpdate(vydejEntity);
                VydejEntity vydej = AppStorage.VydejEntityHandler.getAllByEnclosed(vydejEntity.getEnclouseID());
                // The second operand already implies vydej is non-null, so the condition is true
                // exactly when the lookup found nothing or found a record flagged isZpracovavan.
                if(vydej == null || (vydej != null && vydej.isZpracovavan())){
                    vydej = new VydejEntity();
                    vydej.setEnclouseID(vydejEntity.getEnclouseID());
                    vydej.setImetSolved(0);
                    // The new vydej's items count is taken from the order's imetSolved and its
                    // solved count starts at 0. For example, an order with imetSolved 2 gives a
                    // vydej with items 2 and imetSolved 0.
                    vydej.setItems(vydejEntity.getImetSolved());
                    vydej.setItemsPrepared(0);
                    vydej.setOldId(vydejEntity.getOldId());
                    vydej.setSended(true);
                    vydej.setZpracovavan(false);
                    vydej.setTable(vydejEntity.getTable());
                    vydej.setVydano(vydejEntity.isVydano());
                }
                // Saved before the item loop because vydej.getId() is read there to re-parent the
                // solved items. A new record has to be stored first so it can supply that id.
                AppStorage.VydejEntityHandler.createOrUpdate(vydej);
                for (OrderItemEntity orderItemEntity : vydejEntity.getOrderItemEntityList()) {
                    // Only solved items are re-parented. Unsolved ones are saved with the idOrder
                    // they arrived with.
                    if (orderItemEntity.isSolved()) {
                        orderItemEntity.setSolved(false);
                        orderItemEntity.setIdOrder(vydej.getId());
                    }
                    AppStorage.OrderItemEntityHandler.createOrUpdate(orderItemEntity);

                }
                // After the items are attached, the vydej is stored again as not sent, replacing
                // the true set when it was built.
                vydej.setSended(false);
                AppStorage.VydejEntityHandler.createOrUpdate(vydej);
            }
        }
        GeneralEnvelope toSend = new GeneralEnvelope();
        toSend.setErrorMessage(null);
        toSend.setIdMessage(ge.getIdMessage());
        toSend.setIdWaiter(ge.getIdWaiter());
        toSend.setMessageType(ge.getMessageType());
        return gson.toJson(toSend);
    }

    /**
     * Saves every incoming order and every one of its items as they are, with no filter on solved
     * state and no vydej bookkeeping.
     */
    private static String updateOrder2(GeneralEnvelope ge) {
        ComunicationOrderEntity cm = gson.fromJson(ge.getData(), ComunicationOrderEntity.class);
        if (cm != null) {
            for (OrderEntity vydejEntity : cm.getList()) {
                AppStorage.OrderEntityHandler.createOrUpdate(vydejEntity);
                for (OrderItemEntity orderItemEntity : vydejEntity.getOrderItemEntityList()) {

                    AppStorage.OrderItemEntityHandler.createOrUpdate(orderItemEntity);

                }
            }
        }
        GeneralEnvelope toSend = new GeneralEnvelope();
        toSend.setErrorMessage(null);
        toSend.setIdMessage(ge.getIdMessage());
        toSend.setIdWaiter(ge.getIdWaiter());
        toSend.setMessageType(ge.getMessageType());
        return gson.toJson(toSend);
    }

    /**
     * Order counterpart of updateVydej. It returns what
     * AppStorage.OrderEntityHandler.getAllUnsendedUnsolved selects and marks each order as sent,
     * saving it as it goes.
     */
    private static String updateOrder(GeneralEnvelope ge) {
        GeneralEnvelope toSend = new GeneralEnvelope();
        toSend.setErrorMessage(null);
        toSend.setIdMessage(ge.getIdMessage());
        toSend.setIdWaiter(ge.getIdWaiter());
        toSend.setMessageType(ge.getMessageType());
        List<OrderEntity> orders = AppStorage.OrderEntityHandler.getAllUnsendedUnsolved();
        List<OrderEntity> ordersToRet = new ArrayList<>();
        for (OrderEntity order : orders) {
            order.getOrderItemEntityList();
            order.setSended(true);
            ordersToRet.add(order);
            AppStorage.OrderEntityHandler.createOrUpdate(order);
        }
        ComunicationOrderEntity cm = new ComunicationOrderEntity();
        cm.setList(ordersToRet);
        toSend.setData(gson.toJson(cm));
        return gson.toJson(toSend);
    }

    /**
     * Stores the style and theme the device chose for a user. An unknown user id or empty data
     * changes nothing, and an acknowledgement without an error is returned either way.
     */
    private static String userUpdate(GeneralEnvelope ge) {
        UserStyle us = gson.fromJson(ge.getData(), UserStyle.class);
        if (us != null) {
            User user = AppStorage.UserHandler.getUser(us.getIdUser());
            if (user != null) {
                user.setmWaiterStyle(us.getStyle());
                user.setmWaiterTheme(us.getTheme());
                AppStorage.UserHandler.createOrUpdate(user);
            }
        }
        GeneralEnvelope toSend = new GeneralEnvelope();
        toSend.setErrorMessage(null);
        toSend.setIdMessage(ge.getIdMessage());
        toSend.setIdWaiter(ge.getIdWaiter());
        toSend.setMessageType(ge.getMessageType());
        return gson.toJson(toSend);
    }


    /**
     * Passes the table id from the Marse payload to Printer.margin and acknowledges. Empty data
     * skips the printer call but is still acknowledged without an error.
     */
    private static String marse(GeneralEnvelope ge) {
        Marse m = gson.fromJson(ge.getData(), Marse.class);
        if (m != null) {
            Printer.margin(m.getIdTable());
        }

        GeneralEnvelope toSend = new GeneralEnvelope();
        toSend.setErrorMessage(null);
        toSend.setIdMessage(ge.getIdMessage());
        toSend.setIdWaiter(ge.getIdWaiter());
        toSend.setMessageType(ge.getMessageType());
        return gson.toJson(toSend);
    }

    /**
     * Creates a new bill through BillFragment.addNewBillButtonStatNewFW in the requested section
     * with the requested name. The reply's data describes it as an UpdateTable: unlocked, with a
     * zero price. Empty data returns the error_add_table string instead.
     */
    private static String addTable(GeneralEnvelope ge) {
        GeneralEnvelope toSend = new GeneralEnvelope();
        toSend.setErrorMessage(null);
        toSend.setIdMessage(ge.getIdMessage());
        toSend.setIdWaiter(ge.getIdWaiter());
        toSend.setMessageType(ge.getMessageType());
        AddTable tl = gson.fromJson(ge.getData(), AddTable.class);
        if (tl != null) {
            // The returned bill supplies the id, section and name sent back, so the device learns
            // the id assigned on this side.
            Bill b = BillFragment.addNewBillButtonStatNewFW(tl.getIdSection(), tl.getName());
            UpdateTable ut = new UpdateTable();
            ut.setIdCounter(b.getBillID());
            ut.setIdSection(b.getSectionID());
            ut.setLocked(false);
            ut.setName(b.getName());
            ut.setPrice(BigDecimal.ZERO);

            toSend.setData(gson.toJson(ut));
            return gson.toJson(toSend);
        } else {
            toSend.setErrorMessage(App.getStr(R.string.error_add_table));
            return gson.toJson(toSend);
        }
    }

    /**
     * Sends the active items of one table, using the same item mapping as lockFromWaiter. The
     * difference is that the lock flag is left untouched and the table id is echoed inside the
     * BillItemsLock.
     */
    private static String updateBillItems(GeneralEnvelope ge) {
        GeneralEnvelope toSend = new GeneralEnvelope();
        toSend.setErrorMessage(null);
        toSend.setIdMessage(ge.getIdMessage());
        toSend.setIdWaiter(ge.getIdWaiter());
        toSend.setMessageType(ge.getMessageType());
        TableLock tl = gson.fromJson(ge.getData(), TableLock.class);
        if (tl != null) {
            // Only what AppStorage.BillItemHandler.allItemsByBillActive returns is listed; each
            // BillItem becomes one BillItemsCom.
            List<BillItem> billItems = AppStorage.BillItemHandler.allItemsByBillActive(tl.getIdTable());
            List<BillItemsCom> billItemsCom = new ArrayList<>();
            BillItemsLock LC = new BillItemsLock();
            for (BillItem bi : billItems) {
                BillItemsCom tmp = new BillItemsCom();
                tmp.setAmount(bi.getAmount());
                tmp.setId(bi.getBillItemID());
                tmp.setName(bi.getPriceListItem().getNameOnScreen());
                tmp.setPrice(bi.getPriceListItem().getPrice());
                tmp.setHalfPrice(bi.getmHalfPriceNew());
                tmp.setIdPli(bi.getPriceListItemID());
                tmp.setNote(bi.getNote());
                tmp.setLine(bi.isSpace());
                tmp.setSale(bi.getDiscount());
                billItemsCom.add(tmp);
            }
            LC.setItem(billItemsCom);
            LC.setIdTable(tl.getIdTable());
            toSend.setData(gson.toJson(LC));
        } else {
            // Empty data is answered with the error_lock_table string and no item data.
            toSend.setErrorMessage(App.getStr(R.string.error_lock_table));
        }
        return gson.toJson(toSend);
    }

    /**
     * Refreshes a waiter's view of tables. It checks the waiter id, drains that waiter's print
     * queue into the reply, and lists every section with its visible bills and their sub-bills,
     * each with its active items. Unlike makeFirstConnect it sends no groups or users.
     */
    private static String updateTables(GeneralEnvelope ge) {
        GeneralEnvelope toSend = new GeneralEnvelope();
        toSend.setErrorMessage(null);
        toSend.setIdMessage(ge.getIdMessage());
        toSend.setIdWaiter(ge.getIdWaiter());
        toSend.setMessageType(ge.getMessageType());
        // Left-pads the id to four digits to match the configured list, so 7 becomes "0007". Ids
        // of four or more digits stay unchanged.
        String idWaiter = String.valueOf(ge.getIdWaiter());
        while (idWaiter.length() < 4) {
            idWaiter = "0" + idWaiter;
        }
        if (checkId(idWaiter)) {
            ImportCom im = new ImportCom();
            // Fixed value 3 placed in the import id field; makeFirstConnect uses the same value.
            im.setId(3);
            im.setIdWaiter(ge.getIdWaiter());
            im.setTime(String.valueOf(new Date().getTime()));
            // The print queue is keyed by the unpadded id here, "7" rather than "0007". Reading it
            // removes the queue, so queued prints are delivered with this reply only.
            im.setPrint(getPrint(String.valueOf(ge.getIdWaiter())));
            SectionCom sc;
            List<SectionCom> scs = new ArrayList<>();
            for (Section s : AppStorage.SectionHandler.getAll()) {
                sc = new SectionCom();
                sc.setId(s.getId());
                sc.setName(s.getName());
                List<TableCom> tcs = new ArrayList<>();
                // Bills for a section are fetched with the section id plus 10000, the same offset
                // makeFirstConnect uses.
                for (Bill b : AppStorage.BillHandler.allBillByScreenId(s.getId() + 10000)) {
                    // A bill is sent only when its button properties (looked up with the value 7)
                    // exist and are visible. A missing properties record skips the bill just like
                    // a hidden one.
                    PexesoButtonProperties pop = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(b.getBillID(), 7);
                    if (pop != null) {
                        if(!pop.isVisible()){
                            continue;
                        }
                    } else {
                        continue;
                    }
                    TableCom tc = new TableCom();
                    tc.setId(b.getBillID());
                    tc.setName(b.getName());
                    List<BillItemsCom> ticom = new ArrayList<>();
                    for (BillItem bi : AppStorage.BillItemHandler.allItemsByBillActive(b.getBillID())) {
                        BillItemsCom tmp = new BillItemsCom();
                        tmp.setAmount(bi.getAmount());
                        tmp.setId(bi.getBillItemID());
                        // Each price-list read sits in its own try, so an item whose price-list
                        // data throws keeps its other fields and stays in the list.
                        try {
                            tmp.setName(bi.getPriceListItem().getNameOnScreen());
                        } catch (Exception e) {

                        }
                        try {
                            tmp.setPrice(bi.getPriceListItem().getPrice());
                        } catch (Exception e) {

                        }
                        try {
                            tmp.setHalfPrice(bi.getmHalfPriceNew());
                        } catch (Exception e) {

                        }
                        try {
                            tmp.setIdPli(bi.getPriceListItemID());
                        } catch (Exception e) {

                        }
                        tmp.setNote(bi.getNote());
                        tmp.setLine(bi.isSpace());
                        tmp.setSale(bi.getDiscount());
                        ticom.add(tmp);
                    }
                    tc.setBillItems(ticom);
                    tcs.add(tc);
                    // Sub-bills follow their parent as separate TableCom entries in the same flat
                    // list. They are linked back only through idEnclosing, which top-level entries
                    // here do not set.
                    List<Bill> subBills = AppStorage.BillHandler.getSubBills(b.getBillID());
                    if (subBills != null && !subBills.isEmpty()) {
                        for (Bill subBill : subBills) {
                            tc = new TableCom();
                            tc.setId(subBill.getBillID());
                            tc.setIdEnclosing(subBill.getIdEnclosedBill());
                            tc.setName(subBill.getName());
                            ticom = new ArrayList<>();
                            for (BillItem bi : AppStorage.BillItemHandler.allItemsByBillActive(subBill.getBillID())) {
                                BillItemsCom tmp = new BillItemsCom();
                                try {
                                    tmp.setAmount(bi.getAmount());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                tmp.setId(bi.getBillItemID());
                                try {
                                    tmp.setName(bi.getPriceListItem().getNameOnScreen());
                                } catch (Exception e) {

                                }
                                try {
                                    tmp.setPrice(bi.getPriceListItem().getPrice());
                                } catch (Exception e) {

                                }
                                try {
                                    tmp.setHalfPrice(bi.getmHalfPriceNew());
                                } catch (Exception e) {

                                }
                                try {
                                    tmp.setIdPli(bi.getPriceListItemID());
                                } catch (Exception e) {

                                }
                                tmp.setNote(bi.getNote());
                                tmp.setSale(bi.getDiscount());
                                tmp.setLine(bi.isSpace());
                                ticom.add(tmp);
                            }
                            tc.setBillItems(ticom);
                            tcs.add(tc);
                        }
                    }

                }
                sc.setTables(tcs);
                scs.add(sc);
            }
            im.setSections(scs);
            toSend.setData(gson.toJson(im));
        } else {
            // An id not in the configured list gets the error_import_mw string and no data, and
            // the print queue is left untouched because getPrint is never reached.
            toSend.setErrorMessage(App.getStr(R.string.error_import_mw));
        }
        return gson.toJson(toSend);
    }

    /**
     * Answer from the other side to an add-items request: its error text, if any, is shown as a
     * short toast, and no reply is produced.
     */
    private static String addBillitemsCasa(GeneralEnvelope ge) {
        if (ge.getErrorMessage() != null) {
            Toast.makeText(App.getContext(), ge.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Adds the items a waiter ordered to a bill. A separator line is built by hand; any other item
     * goes through OrdersFragment.handleOrderFromJAC with its price-list item, amount and note.
     * Each created item gets the incoming line flag and discount and is saved. Then the bill total
     * is recomputed and BillingUtils.separateItemsFW runs on the new items.
     */
    private static String addBillitems(GeneralEnvelope ge) {
        GeneralEnvelope toSend = new GeneralEnvelope();
        toSend.setErrorMessage(null);
        toSend.setIdMessage(ge.getIdMessage());
        toSend.setIdWaiter(ge.getIdWaiter());
        toSend.setMessageType(ge.getMessageType());
        final BillItemsLock TL = gson.fromJson(ge.getData(), BillItemsLock.class);
        List<BillItem> billItems = new ArrayList<>();
        if (TL != null) {
            Bill b = AppStorage.BillHandler.getBill(TL.getIdTable());
            BillItem bi = null;
            List<BillItemsCom> bics = TL.getItem();
            if (bics != null) {
                for (BillItemsCom bic : bics) {
                    // Line entries become a separator BillItem: item id -1, amount 1, and the
                    // logged-in user's id, or 0 when no user is logged in.
                    if (bic.isLine()) {
                        bi = new BillItem();
                        User u = PrefUtils.getLoggedUser();
                        bi.setBillID(AppStorage.BillHandler.getBill(TL.getIdTable()).getBillID());
                        bi.setItemID(-1);
                        if (u != null) {
                            bi.setUserID(u.getId());
                        } else {
                            bi.setUserID(0);
                        }
                        bi.setIsSpace(true);
                        bi.setAmount(BigDecimal.ONE);
                        bi.setDiscount(BillItem.DEFAULT_DISCOUNT);
                    } else {
                        bi = OrdersFragment.handleOrderFromJAC(AppStorage.PriceListItemHandler.getItem(bic.getIdPli()), null, AppStorage.BillHandler.getBill(TL.getIdTable()), bic.getAmount(), bic.getNote());
                    }
                    if (bi != null) {
                        // The incoming sale replaces the DEFAULT_DISCOUNT set for separator lines,
                        // and it is also applied to normal items. A null result from
                        // handleOrderFromJAC is skipped and not collected.
                        bi.setIsSpace(bic.isLine());
                        bi.setDiscount(bic.getSale());
                        AppCache.BillItemHandler.updateSyn(bi);

                        billItems.add(bi);
                    }
                }
                // The total is recomputed after all items are saved, so sumOfBillJAC sees the new
                // items. It runs only when the item list was present.
                b.setConfirmedMoney(BillingUtils.sumOfBillJAC(b.getBillID()));
                AppCache.BillHandler.update(b);

                BillingUtils.separateItemsFW(billItems);
            }
            // The redraw is posted to the UI thread even when the item list was missing and
            // nothing changed.
            PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SectionFragment.redrawNewCalculateLess(TL.getIdTable());
                }
            });
        } else {
            // Empty data gets the error_lock_table string, and no bill is touched.
            toSend.setErrorMessage(App.getStr(R.string.error_lock_table));
        }
        return gson.toJson(toSend);
    }

    /**
     * Answer to a separate-payment request: only shows its error text, if any, and returns null.
     */
    private static String paySeparateCasa(GeneralEnvelope ge) {
        if (ge.getErrorMessage() != null) {
            Toast.makeText(App.getContext(), ge.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Pays part of a bill. A temporary non-permanent bill named "virtual" is created and cached,
     * and a confirmed copy of each selected item, with the amount the device asked for, is added
     * to it. Then BillingUtils.pay runs synchronously on the calling thread with both the original
     * and virtual bill ids.
     */
    private static String paySeparate(final VatManagerWrapper vm, GeneralEnvelope ge) {
        GeneralEnvelope toSend = new GeneralEnvelope();
        toSend.setErrorMessage(null);
        toSend.setIdMessage(ge.getIdMessage());
        toSend.setIdWaiter(ge.getIdWaiter());
        toSend.setMessageType(ge.getMessageType());
        final PaySepFormWaiter TL = gson.fromJson(ge.getData(), PaySepFormWaiter.class);
        if (TL != null) {
            int payMethod = 0;
            // Maps the device's payment type to the pay_method value: 0 gives 24, 1 gives 23 and 2
            // gives 30. Any other type leaves 0.
            switch (TL.getPaymentType()) {
                case 0:
                    payMethod = 24;
                    break;
                case 1:
                    payMethod = 23;
                    break;
                case 2:
                    payMethod = 30;
                    break;
            }
            Bill acutalbill = null;
            acutalbill = AppStorage.BillHandler.createOrUpdate(new Bill.Builder()
                    .permanent(false)
                    .name("virtual")
                    .build());

            AppCache.BillHandler.add(acutalbill);

            List<BillItem> billItems;
            // Only items still active on the original bill can be selected. An incoming id that
            // matches none of them adds nothing to the virtual bill.
            billItems = AppStorage.BillItemHandler.allItemsByBillActive(TL.getIdBill());
            if (billItems != null) {
                BillItem b = null;
                List<BillItemsCom> bics = TL.getItems();
                for (BillItem bi : billItems) {
                    for (BillItemsCom bic : bics) {
                        // Matching is by billItemID across both lists. The original items are not
                        // changed here, and each match adds one new item to the virtual bill.
                        if (bi.getBillItemID() == bic.getId()) {
                            b = OrdersFragment.handleOrderFromJAC(AppStorage.PriceListItemHandler.getItem(bic.getIdPli()), null, acutalbill, bic.getAmount(), bic.getNote());
                            if (b != null) {
                                b.setIsSpace(bic.isLine());
                                b.setDiscount(bic.getSale());
                                b.setConfirmed(true);
                                AppCache.BillItemHandler.updateSyn(b);
                            }
                        }
                    }
                }
            }
            // is_payed_virtual true and virtual_bill_id tell the payment action to charge the
            // virtual bill's items against bill_id.
            BillingUtils.pay(new Action(23).addToBundle("pay_method", payMethod).addToBundle("bill_id", TL.getIdBill()).addToBundle("is_payed_virtual", true)
                            .addToBundle("virtual_bill_id", acutalbill.getBillID())
            , PexesoActivity.getRunningInstance(), vm, TL.getIdBill());
            PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SectionFragment.redrawNewCalculateLess(TL.getIdBill());
                }
            });
        } else {
            toSend.setErrorMessage(App.getStr(R.string.error_lock_table));
        }
        return gson.toJson(toSend);
    }


    /**
     * Answer to a full-payment request: only shows its error text, if any, and returns null.
     */
    private static String payCasa(GeneralEnvelope ge) {
        if (ge.getErrorMessage() != null) {
            Toast.makeText(App.getContext(), ge.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Pays a whole bill with the payment type mapped as in paySeparate. The payment runs on a new
     * thread, so the acknowledgement is returned at once, before the payment has finished or
     * failed.
     */
    private static String pay(final VatManagerWrapper vm, GeneralEnvelope ge) {
        GeneralEnvelope toSend = new GeneralEnvelope();
        toSend.setErrorMessage(null);
        toSend.setIdMessage(ge.getIdMessage());
        toSend.setIdWaiter(ge.getIdWaiter());
        toSend.setMessageType(ge.getMessageType());
        final PayFormWaiter TL = gson.fromJson(ge.getData(), PayFormWaiter.class);
        if (TL != null) {
            int payMethod = 0;
            switch (TL.getPaymentType()) {
                case 0:
                    payMethod = 24;
                    break;
                case 1:
                    payMethod = 23;
                    break;
                case 2:
                    payMethod = 30;
                    break;
            }
            // Same action code 23 as paySeparate, but is_payed_virtual is false and no virtual
            // bill id is added.
            final Action action = new Action(23).addToBundle("pay_method", payMethod).addToBundle("bill_id", TL.getIdBill()).addToBundle("is_payed_virtual", false);
            final Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A fresh thread has no Looper. Preparing one lets code inside payWithUpload
                    // that needs a Looper run on this thread.
                    Looper.prepare();
                    // The waiter id is passed as an unpadded string, the same form used for the
                    // print queue key.
                    BillingUtils.payWithUpload(action, PexesoActivity.getRunningInstance(), vm, TL.getIdBill(), null, String.valueOf(ge.getIdWaiter()));
                }
            });
            t.start();
        } else {
            toSend.setErrorMessage(App.getStr(R.string.error_lock_table));
        }
        return gson.toJson(toSend);
    }

    /**
     * Answer to a transfer request: only shows its error text, if any, and returns null.
     */
    private static String transfareCase(GeneralEnvelope ge) {
        if (ge.getErrorMessage() != null) {
            Toast.makeText(App.getContext(), ge.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Moves items between two bills in both directions. Items listed in billItemFrom are reduced
     * on the source and re-created on the target, and items listed in billItemTo go the other way.
     * Each moved amount is a new confirmed item made by handleOrderFromJAC. Afterwards both totals
     * are recomputed, their cached items reloaded, and both bills redrawn.
     */
    private static String transfare(GeneralEnvelope ge) {
        GeneralEnvelope toSend = new GeneralEnvelope();
        toSend.setErrorMessage(null);
        toSend.setIdMessage(ge.getIdMessage());
        toSend.setIdWaiter(ge.getIdWaiter());
        toSend.setMessageType(ge.getMessageType());
        final Transfare TL = gson.fromJson(ge.getData(), Transfare.class);
        if (TL != null) {
            Bill TLfrom = AppStorage.BillHandler.getBill(TL.getIdFrom());
            Bill TLTo = AppStorage.BillHandler.getBill(TL.getIdTo());
            // Source items are read before any change. A listed id that is no longer active on the
            // source moves nothing.
            List<BillItem> bis = AppStorage.BillItemHandler.allItemsByBillActive(TL.getIdFrom());
            if (bis != null) {
                BillItem b = null;
                List<BillItemsCom> bics = TL.getBillItemFrom();
                for (BillItem bi : bis) {
                    for (BillItemsCom bic : bics) {
                        if (bi.getBillItemID() == bic.getId()) {
                            // Worked example: a source item of amount 3 with an incoming amount of
                            // 1 is saved with 2, and the target gains a new item of amount 1.
                            bi.setAmount(bi.getAmount().subtract(bic.getAmount()));
                            AppCache.BillItemHandler.updateSynMWaiter(bi); //reduce orderamount
                            b = OrdersFragment.handleOrderFromJAC(AppStorage.PriceListItemHandler.getItem(bic.getIdPli()), null, TLTo, bic.getAmount(), bic.getNote());
                            if (b != null) {
                                b.setIsSpace(bic.isLine());
                                b.setDiscount(bic.getSale());
                                b.setConfirmed(true);
                                AppCache.BillItemHandler.updateSyn(b);
                            }
                        }
                    }
                }
            }
            // The target's active items are read after the first pass, so items just added there
            // are part of this list.
            bis = AppStorage.BillItemHandler.allItemsByBillActive(TL.getIdTo());
            if (bis != null) {
                BillItem b = null;
                List<BillItemsCom> bics = TL.getBillItemTo();
                for (BillItem bi : bis) {
                    for (BillItemsCom bic : bics) {
                        if (bi.getBillItemID() == bic.getId()) {
                            bi.setAmount(bi.getAmount().subtract(bic.getAmount()));
                            AppCache.BillItemHandler.updateSynMWaiter(bi); //reduce orderamount
                            // Reverse direction: the reduced item stays on the target and the copy
                            // goes to the source bill.
                            b = OrdersFragment.handleOrderFromJAC(AppStorage.PriceListItemHandler.getItem(bic.getIdPli()), null, TLfrom, bic.getAmount(), bic.getNote());
                            if (b != null) {
                                b.setIsSpace(bic.isLine());
                                b.setDiscount(bic.getSale());
                                b.setConfirmed(true);
                                AppCache.BillItemHandler.updateSyn(b);
                            }
                        }
                    }
                }
            }
            // Totals are recomputed only after both passes, so each sum includes items moved in
            // either direction.
            TLfrom.setConfirmedMoney(BillingUtils.sumOfBillJAC(TLfrom.getBillID()));
            AppCache.BillHandler.update(TLfrom);
            AppCache.BillItemHandler.reload(TLfrom.getBillID());
            PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SectionFragment.redrawNewCalculateLess(TL.getIdFrom());
                }
            });

            TLTo.setConfirmedMoney(BillingUtils.sumOfBillJAC(TLTo.getBillID()));
            AppCache.BillHandler.update(TLTo);
            AppCache.BillItemHandler.reload(TLTo.getBillID());
            PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SectionFragment.redrawNewCalculateLess(TL.getIdTo());
                }
            });
        } else {
            toSend.setErrorMessage(App.getStr(R.string.error_lock_table));
        }
        return gson.toJson(toSend);
    }

    /**
     * Answer to an item-discount request: only shows its error text, if any, and returns null.
     */
    private static String billItemSaleCasa(GeneralEnvelope ge) {
        if (ge.getErrorMessage() != null) {
            Toast.makeText(App.getContext(), ge.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Sets the discount of one cached bill item to the incoming sale and saves it. The bill is
     * then refreshed in the cache and the item's bill is redrawn. If the lookup finds nothing,
     * nothing changes and a plain acknowledgement is still returned.
     */
    private static String billItemSale(GeneralEnvelope ge) {
        GeneralEnvelope toSend = new GeneralEnvelope();
        toSend.setErrorMessage(null);
        toSend.setIdMessage(ge.getIdMessage());
        toSend.setIdWaiter(ge.getIdWaiter());
        toSend.setMessageType(ge.getMessageType());
        BillSateEntity bse = gson.fromJson(ge.getData(), BillSateEntity.class);
        if (bse != null) {
            // The item lookup uses the payload's idBill field.
            final BillItem LBI = AppCache.BillItemHandler.getItem(bse.getIdBill());
            if (LBI != null) {
                LBI.setDiscount(bse.getSale());
                AppCache.BillItemHandler.updateSyn(LBI);
                AppCache.BillHandler.update(AppStorage.BillHandler.getBill(bse.getIdBill()));
                PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The redraw uses the bill id stored on the found item.
                        SectionFragment.redrawNewCalculateLess(LBI.getBillID());
                    }
                });
            }
        } else {
            toSend.setErrorMessage(App.getStr(R.string.error_lock_table));
        }
        return gson.toJson(toSend);
    }


    /**
     * Answer to a bill-discount request: only shows its error text, if any, and returns null.
     */
    private static String billSaleCasa(GeneralEnvelope ge) {
        if (ge.getErrorMessage() != null) {
            Toast.makeText(App.getContext(), ge.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Applies one discount to every cached item of a bill, saving each one. Then the bill is
     * refreshed in the cache from storage and redrawn.
     */
    private static String billSale(GeneralEnvelope ge) {
        GeneralEnvelope toSend = new GeneralEnvelope();
        toSend.setErrorMessage(null);
        toSend.setIdMessage(ge.getIdMessage());
        toSend.setIdWaiter(ge.getIdWaiter());
        toSend.setMessageType(ge.getMessageType());
        final BillSateEntity TL = gson.fromJson(ge.getData(), BillSateEntity.class);
        if (TL != null) {
            // The items are read from AppCache, while the bill used for the cache update is read
            // from AppStorage.
            List<BillItem> billItems = AppCache.BillItemHandler.allInBill(TL.getIdBill());
            if (billItems != null) {
                for (BillItem bi : billItems) {
                    bi.setDiscount(TL.getSale());
                    AppCache.BillItemHandler.updateSyn(bi);
                }
            }
            AppCache.BillHandler.update(AppStorage.BillHandler.getBill(TL.getIdBill()));
            PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SectionFragment.redrawNewCalculateLess(TL.getIdBill());
                }
            });
        } else {
            toSend.setErrorMessage(App.getStr(R.string.error_lock_table));
        }
        return gson.toJson(toSend);
    }

    /**
     * Answer to a lock request: only shows its error text, if any, and returns null.
     */
    private static String lockCasa(GeneralEnvelope ge) {
        if (ge.getErrorMessage() != null) {
            Toast.makeText(App.getContext(), ge.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Sets a table's lock flag in the cache to the value requested and replies with that table's
     * active items. Unlike updateBillItems, the table id is not echoed inside the BillItemsLock.
     */
    private static String lockFromWaiter(GeneralEnvelope ge) {
        GeneralEnvelope toSend = new GeneralEnvelope();
        toSend.setErrorMessage(null);
        toSend.setIdMessage(ge.getIdMessage());
        toSend.setIdWaiter(ge.getIdWaiter());
        toSend.setMessageType(ge.getMessageType());
        TableLock tl = gson.fromJson(ge.getData(), TableLock.class);
        if (tl != null) {
            // The lock is written before the items are read, so the flag is already changed when
            // the reply is built.
            AppCache.BillHandler.updateBillLock(tl.getIdTable(), tl.isLock());
            List<BillItem> billItems = AppStorage.BillItemHandler.allItemsByBillActive(tl.getIdTable());
            List<BillItemsCom> billItemsCom = new ArrayList<>();
            BillItemsLock LC = new BillItemsLock();
            for (BillItem bi : billItems) {
                BillItemsCom tmp = new BillItemsCom();
                tmp.setAmount(bi.getAmount());
                tmp.setId(bi.getBillItemID());
                tmp.setName(bi.getPriceListItem().getNameOnScreen());
                tmp.setPrice(bi.getPriceListItem().getPrice());
                tmp.setHalfPrice(bi.getmHalfPriceNew());
                tmp.setIdPli(bi.getPriceListItemID());
                tmp.setNote(bi.getNote());
                tmp.setSale(bi.getDiscount());
                tmp.setLine(bi.isSpace());
                billItemsCom.add(tmp);
            }
            LC.setItem(billItemsCom);
            toSend.setData(gson.toJson(LC));
        } else {
            toSend.setErrorMessage(App.getStr(R.string.error_lock_table));
        }
        return gson.toJson(toSend);
    }

    /**
     * Checks an already padded waiter id against the comma-separated list in
     * PrefUtils.getMWaiterId. Matching is exact and entries are not trimmed. For example, with
     * "0001, 0002" the id "0002" fails because the stored entry is " 0002".
     */
    private static boolean checkId(String idWaiter) {
        String[] ids = PrefUtils.getMWaiterId().split(",");
        for (String s : ids) {
            if (s.equals(idWaiter)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the user id from the login payload through PrefUtils.setFirewaiterUser. Empty data
     * stores nothing, and the acknowledgement carries no error in either case.
     */
    private static String loginFromMWaiter(GeneralEnvelope ge) {
        LoginEntity le = gson.fromJson(ge.getData(), LoginEntity.class);
        if (le != null) {
            PrefUtils.setFirewaiterUser(le.getId());
        }
        final GeneralEnvelope toSend = new GeneralEnvelope();
        toSend.setErrorMessage(null);
        toSend.setIdMessage(ge.getIdMessage());
        toSend.setIdWaiter(ge.getIdWaiter());
        toSend.setMessageType(ge.getMessageType());

        return gson.toJson(toSend);
    }

    /**
     * Handshake for message type 0. It stores the port value sent in data if it differs from the
     * saved one, and shows the join message. For an id in the configured list it replies with a
     * full import: the price-list groups and items, the users, and every section with its tables,
     * sub-bills and active items. Any other id gets the error_import_mw string.
     */
    private static String makeFirstConnect(GeneralEnvelope ge) {
        final GeneralEnvelope toSend = new GeneralEnvelope();
        // data is compared and saved as the port value; the preference is written only when it
        // differs.
        if (!ge.getData().equals(PrefUtils.getMWaiterPortFM())) {
            PrefUtils.setMWaiterPortFM(ge.getData());
        }
        NewConnection.showMessage(App.getStr(R.string.fw_join));
        toSend.setErrorMessage(null);
        toSend.setIdMessage(ge.getIdMessage());
        toSend.setIdWaiter(ge.getIdWaiter());
        toSend.setMessageType(ge.getMessageType());
        // Same four-digit padding as updateTables, so both checks accept the same ids.
        String idWaiter = String.valueOf(ge.getIdWaiter());
        while (idWaiter.length() < 4) {
            idWaiter = "0" + idWaiter;
        }
        if (checkId(idWaiter)) {
            ImportCom im = new ImportCom();
            im.setId(3);
            im.setIdWaiter(ge.getIdWaiter());
            im.setTime(String.valueOf(new Date().getTime()));
            // The import always carries an empty print list. Unlike updateTables, pending prints
            // are not drained here and stay queued.
            im.setPrint(new ArrayList<PrintCom>());
            List<GroupCom> grps = new ArrayList<>();
            GroupCom grp;
            grp = new GroupCom();
            // A synthetic main group with id -1 and super id 0 holds the items that
            // getByGroupIdActive returns for -1. It is added only if at least one such item is
            // listed.
            grp.setId(-1);
            grp.setSuperId(0);
            grp.setGroupName(App.getStr(R.string.group_main));
            List<ItemCom> ics = new ArrayList<>();
            for (PriceListItem item : AppStorage.PriceListItemHandler.getByGroupIdActive(-1)) {
                // Items flagged price-on-demand are left out of the import in both the main group
                // and the real groups.
                if (item.isPriceOnDemand()) {
                    continue;
                }
                ItemCom tmp = new ItemCom();
                tmp.setId(item.getId());
                tmp.setDescription("");
                tmp.setName(item.getNameOnScreen());
                tmp.setAskAmount(item.ismDependPrice());
                tmp.setDiscountable(item.isDiscountable());
                tmp.setPrice(String.valueOf(item.getPrice()));
                ics.add(tmp);
            }
            if (!ics.isEmpty()) {
                grp.setItems(ics);
                grps.add(grp);
            }
            // Real groups are always added, even when all their items were skipped and the item
            // list is empty.
            for (Group group : AppStorage.GroupHandler.getAllGroupsThisAppType()) {
                grp = new GroupCom();
                grp.setId(group.getGroupID());
                grp.setSuperId(group.getSuperGroupID());
                grp.setGroupName(group.getName());
                ics = new ArrayList<>();
                for (PriceListItem item : AppStorage.PriceListItemHandler.getByGroupIdActive(group.getGroupID())) {
                    if (item.isPriceOnDemand()) {
                        continue;
                    }
                    ItemCom tmp = new ItemCom();
                    tmp.setAskAmount(item.ismDependPrice());
                    tmp.setId(item.getId());
                    tmp.setDescription("");
                    tmp.setName(item.getNameOnScreen());
                    tmp.setPrice(String.valueOf(item.getPrice()));
                    tmp.setDiscountable(item.isDiscountable());
                    ics.add(tmp);
                }
                grp.setItems(ics);
                grps.add(grp);
            }
            im.setGroup(grps);
            List<UserCom> uc = new ArrayList<>();
            UserCom tmpUS;
            for (User user : AppStorage.UserHandler.getAll()) {
                tmpUS = new UserCom();
                tmpUS.setName(user.getName());
                tmpUS.setId(user.getId());
                // Each user is sent with the value returned by getEncryptedPassword, which the
                // device needs to check logins locally.
                tmpUS.setPassword(user.getEncryptedPassword());
                // If reading the stored style or theme throws, 1 is sent instead so the user is
                // still listed.
                try {
                    tmpUS.setStyle(user.getmWaiterStyle());
                } catch (Exception e) {
                    e.printStackTrace();
                    tmpUS.setStyle(1);
                }
                try {
                    tmpUS.setTheme(user.getmWaiterTheme());
                } catch (Exception e) {
                    tmpUS.setTheme(1);
                }
                // Pay, split payment and transfer are granted to every user. Only the sale
                // permission is taken from the user's permission 9.
                PermisionCom pc = new PermisionCom();
                pc.setPay(true);
                pc.setSale(user.getPerm(9));
                pc.setSplitPayment(true);
                pc.setTransfare(true);
                tmpUS.setPermission(pc);
                uc.add(tmpUS);
            }
            im.setUsers(uc);
            SectionCom sc;
            List<SectionCom> scs = new ArrayList<>();
            for (Section s : AppStorage.SectionHandler.getAll()) {
                sc = new SectionCom();
                sc.setId(s.getId());
                sc.setName(s.getName());
                List<TableCom> tcs = new ArrayList<>();
                // Unlike updateTables, no button-visibility filter is applied here, so every bill
                // found for the section is sent.
                for (Bill b : AppStorage.BillHandler.allBillByScreenId(s.getId() + 10000)) {
                    TableCom tc = new TableCom();
                    tc.setId(b.getBillID());
                    // Here top-level tables also carry idEnclosing, so the device gets that field
                    // for parent and sub-bill entries alike.
                    tc.setIdEnclosing(b.getIdEnclosedBill());
                    tc.setName(b.getName());
                    List<BillItemsCom> ticom = new ArrayList<>();
                    for (BillItem bi : AppStorage.BillItemHandler.allItemsByBillActive(b.getBillID())) {
                        BillItemsCom tmp = new BillItemsCom();
                        try {
                            tmp.setAmount(bi.getAmount());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tmp.setId(bi.getBillItemID());
                        try {
                            tmp.setName(bi.getPriceListItem().getNameOnScreen());
                        } catch (Exception e) {

                        }
                        try {
                            tmp.setPrice(bi.getPriceListItem().getPrice());
                        } catch (Exception e) {

                        }
                        try {
                            tmp.setHalfPrice(bi.getmHalfPriceNew());
                        } catch (Exception e) {

                        }
                        try {
                            tmp.setIdPli(bi.getPriceListItemID());
                        } catch (Exception e) {

                        }
                        tmp.setNote(bi.getNote());
                        tmp.setSale(bi.getDiscount());
                        tmp.setLine(bi.isSpace());
                        ticom.add(tmp);
                    }
                    tc.setBillItems(ticom);
                    tcs.add(tc);
                    List<Bill> subBills = AppStorage.BillHandler.getSubBills(b.getBillID());
                    if (subBills != null && !subBills.isEmpty()) {
                        for (Bill subBill : subBills) {
                            tc = new TableCom();
                            tc.setId(subBill.getBillID());
                            tc.setIdEnclosing(subBill.getIdEnclosedBill());
                            tc.setName(subBill.getName());
                            ticom = new ArrayList<>();
                            for (BillItem bi : AppStorage.BillItemHandler.allItemsByBillActive(subBill.getBillID())) {
                                BillItemsCom tmp = new BillItemsCom();
                                try {
                                    tmp.setAmount(bi.getAmount());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                tmp.setId(bi.getBillItemID());
                                try {
                                    tmp.setName(bi.getPriceListItem().getNameOnScreen());
                                } catch (Exception e) {

                                }
                                try {
                                    tmp.setPrice(bi.getPriceListItem().getPrice());
                                } catch (Exception e) {

                                }
                                try {
                                    tmp.setHalfPrice(bi.getmHalfPriceNew());
                                } catch (Exception e) {

                                }
                                try {
                                    tmp.setIdPli(bi.getPriceListItemID());
                                } catch (Exception e) {

                                }
                                tmp.setNote(bi.getNote());
                                tmp.setSale(bi.getDiscount());
                                tmp.setLine(bi.isSpace());
                                ticom.add(tmp);
                            }
                            tc.setBillItems(ticom);
                            tcs.add(tc);
                        }
                    }

                }
                sc.setTables(tcs);
                scs.add(sc);
            }
            im.setSections(scs);
            // The import also carries the reload port value from PrefUtils.getReloadFWPort.
            im.setPortReload(PrefUtils.getReloadFWPort());
            toSend.setData(gson.toJson(im));
            return gson.toJson(toSend);
        } else {
            // The port is still saved and the join message still shown before this rejection,
            // because both happen before the id check.
            toSend.setErrorMessage(App.getStr(R.string.error_import_mw));
            return gson.toJson(toSend);
        }
    }
}
