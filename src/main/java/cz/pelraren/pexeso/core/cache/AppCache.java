/*
 * Keeps static in-memory copies of records loaded through AppStorage: users, open bills per
 * section, price-list items, groups, subgroups, reservations, screen configs with their button
 * views, and bill items. Nested handler classes read from these maps first, fall back to
 * AppStorage on a miss and usually store what they fetched. Writes generally update the map and
 * call the matching AppStorage method, some of them on a new background thread so the caller
 * returns before the database write. initAsync fills users, bills, price-list items and groups on
 * a worker thread, while clearCache and the per-handler drop methods swap maps for fresh empty
 * ones. The bill-item maps are guarded by one shared ReentrantLock; the other maps rely on
 * concurrent or synchronized collections.
 */
package cz.pelraren.pexeso.core.cache;

import cz.pelraren.pexeso.core.Entity.CustomersEntity;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.bill.Reservation;
import cz.pelraren.pexeso.core.database.entity.bill.Section;
import cz.pelraren.pexeso.core.database.entity.style.PexesoScreenConfig;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.utils.account.AccountUtils;
import cz.pelraren.pexeso.core.utils.api.Converter;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.fragment.screen.OrdersFragment;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Wraps database handlers with in-memory cache logic.
 * In-memory storage holds collections of database instances for faster access and processing.
 */
public class AppCache
{

    /**
     * Screen configurations by screen id, filled lazily by ScreenConfigHandler.getScreen; unlike
     * the maps below, a WeakHashMap is not synchronized.
     */
    private static WeakHashMap<Integer, PexesoScreenConfig> sPexesoScreenConfigMap = new WeakHashMap<>();
    /**
     * Bills grouped by section id. Loaders skip bills that are paid and not permanent, so a set
     * holds unpaid bills plus permanent ones. The inner sets are plain HashSets, so only the outer
     * map is concurrent.
     */
    private static ConcurrentHashMap<Integer, Set<Bill>>    sBillsSectionMap       = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<Integer, PriceListItem> sPriceListItemMap      = new ConcurrentHashMap<>();
    /**
     * Item lists per group id, with -1 for items without a group, filled lazily by
     * getItemByGrouId; clearCache does not reset this map.
     */
    private static ConcurrentHashMap<Integer, List<PriceListItem>> sPriceListItemByGroups = new ConcurrentHashMap<>();
    /**
     * Built button views per screen id, created by getButtons or addButton and removed whenever
     * that screen is updated or dropped.
     */
    private static ConcurrentHashMap<Integer, Set<PexesoButton>>   sPexesoButtons        = new ConcurrentHashMap<>();

    /**
     * Bill items per bill id; every read-modify-write of these sets happens while
     * sBillItemsMapLock is held.
     */
    private static ConcurrentHashMap<Integer, Set<BillItem>> sBillItemsMap    = new ConcurrentHashMap<>();
    private static final ReentrantLock                            sBillItemsMapLock = new ReentrantLock();
    /**
     * Bill items keyed by bill item id, filled alongside sBillItemsMap in BillItemHandler.add and
     * pruned per bill by clearBill.
     */
    private static ConcurrentHashMap<Integer, BillItem>      sBillItemsLookup = new ConcurrentHashMap<>();

    /**
     * Users shared by all UserHandler lookups; the synchronized wrapper makes each single call
     * atomic. getAll and getAllNoService return this same set rather than a copy.
     */
    private static Set<User> sUsers = Collections.synchronizedSet(new HashSet<User>());
    /**
     * Groups by id; sSubGroups holds child lists keyed by parent group id (-1 for top level), and
     * sReservations holds reservation lists keyed by properties id.
     */
    private static Map<Integer, Group>             sGroups                    = new ConcurrentHashMap();
    private static Map<Integer, List<Group>>       sSubGroups                 = new ConcurrentHashMap();
    private static Map<Integer, List<Reservation>> sReservations              = new ConcurrentHashMap();

    /**
     * Sections list, assigned only by SectionHandler.reload; clearCache leaves it unchanged.
     */
    private static List<Section> sections;

    /**
     * Full price list from getAllItems, paired with a copy whose diacritics are removed; null or
     * empty in either means the next read reloads both together.
     */
    private static List<PriceListItem> items;
    private static List<PriceListItem> items_without_diacritics;

    private static Set<CustomersEntity> customersEntities = Collections.synchronizedSet(new HashSet<CustomersEntity>());

    /**
     * Returns a new ArrayList copy, so callers can sort or edit it without touching the cached
     * set.
     */
    public static List<CustomersEntity> getCustomersEntities(){
        return  new ArrayList<>(customersEntities);
    }

    public static void setCustomersEntities(List<CustomersEntity> customers){
        // Replaces the set with a HashSet copy of the list, so entries that are equal collapse
        // into one; the caller's list is not kept.
        customersEntities = new HashSet<>(customers);
    }

    /**
     * Prepares commonly used DB instances asynchronously.
     */
    public static void initAsync()
    {
        // Loading runs on a new thread, so initAsync returns at once and early readers may find
        // the maps only partly filled or still empty.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Users come from the full database list, including whatever getAllWithoutService
                // would leave out.
                List<User> users = AppStorage.UserHandler.getAll();
                sUsers.addAll(users);

                List<Bill> bills = AppStorage.BillHandler.getAll();
                if (bills != null)
                    for (Bill bill : bills)
                    {
                        // Keeps unpaid bills and permanent ones. For example, a paid permanent
                        // bill is cached, while a paid ordinary bill is skipped.
                        if (!bill.isPermanent() && bill.isPaid()) continue;
                        // Get-or-create the section's set; putting it back is harmless when the
                        // set already existed and required when it was just created.
                        Set<Bill> billSet = sBillsSectionMap.get(bill.getSectionID());
                        if (billSet == null)
                        {
                            billSet = new HashSet<>();
                        }
                        billSet.add(bill);
                        sBillsSectionMap.put(bill.getSectionID(), billSet);
                    }


                // Every price-list item goes into the id map; the items lists are left untouched.
                List<PriceListItem> items = AppStorage.PriceListItemHandler.getAll();
                if (items != null)
                    for (PriceListItem item : items)
                    {
                        sPriceListItemMap.put(item.getId(), item);
                    }

                // Groups for this app type are stored by group id, so later getGroup calls for
                // them are cache hits.
                List<Group> groups = AppStorage.GroupHandler.getAllGroupsThisAppType();
                for (Group group : groups)
                {
                    sGroups.put(group.getGroupID(), group);
                }
            }
        }).start();
    }

    /**
     * Clears application memory cache.
     */
    public static void clearCache()
    {
        // Each map is replaced rather than cleared, so a set already handed out, such as the one
        // from UserHandler.getAll, keeps its old contents. Groups-by-price-list, subgroups,
        // reservations, sections and customers are left as they are.
        sGroups = new ConcurrentHashMap<>();
        sPexesoScreenConfigMap = new WeakHashMap<>();
        sBillsSectionMap = new ConcurrentHashMap<>();
        sPriceListItemMap = new ConcurrentHashMap<>();
        sPexesoButtons = new ConcurrentHashMap<>();
        sBillItemsMap = new ConcurrentHashMap<>();
        sBillItemsLookup = new ConcurrentHashMap<>();
        sUsers = Collections.synchronizedSet(new HashSet<User>());
        // The items lists are emptied in place; an empty list makes the next getAllItems reload
        // both from the database.
        if (items != null && items.size() > 0) items.clear();
        if (items_without_diacritics != null && items_without_diacritics.size() > 0)
            items_without_diacritics.clear();
    }

    /**
     * Any essential operations are handled through handler (ie. getAll() will fetch all Sections stored in database).
     * Some methods use only in-memory cache for operating, some fetches data directly from the database.
     */
    public static final class SectionHandler
    {
        /**
         * Returns the cached list only when reload has filled it with at least one section;
         * otherwise every call reads the database and stores nothing.
         */
        public static List<Section> getAll()
        {
            if (sections != null && !sections.isEmpty())
                return sections;
            else
                return AppStorage.SectionHandler.getAll();
        }

        /**
         * Replaces the cached sections with a fresh database read; getAll then returns this same
         * list object.
         */
        public static void reload()
        {
            sections = AppStorage.SectionHandler.getAll();
        }
    }

    /**
     * Any essential operations are handled through handler.
     * Some methods use only in-memory cache for operating, some fetches data directly from the database.
     */
    public static final class UserHandler
    {
        /**
         * Encrypts the input with AccountUtils and compares it with each user's stored encrypted
         * password from a fresh database read, not the cache. The first equal one is returned; an
         * empty input, no match or any exception during the loop gives null.
         */
        public static User verifyPassword(String password)
        {
            if (password == null || password.isEmpty())
            {
                return null;
            }
            String encrPass = AccountUtils.encryptPassword(password);

            try
            {
                List<User> list = AppStorage.UserHandler.getAll();
                for (User u : list)
                {
                    if (u.getEncryptedPassword().equals(encrPass))
                    {
                        return u;
                    }
                }
            } catch (Exception e)
            {
            }
            return null;
        }

        /**
         * Searches the cached users through getAll, which loads them on an empty cache, for an
         * exact access-code match. Users with no code are skipped, and exceptions give null.
         */
        public static User verifyAccessCode(String accessCode)
        {
            if (accessCode == null || accessCode.isEmpty())
            {
                return null;
            }
            try
            {
                Set<User> list = getAll();
                for (User u : list)
                {
                    if (u.getAccessCode() != null && u.getAccessCode().equals(accessCode))
                    {
                        return u;
                    }
                }
            } catch (Exception e)
            {
            }
            return null;
        }

        /**
         * Searches the cached users for one whose stored encrypted password starts with the
         * encrypted input and returns the first found in set order. Unlike verifyPassword,
         * exceptions are not caught here.
         */
        public static User iIsDB(String password)
        {
            if (password == null || password.isEmpty())
            {
                return null;
            }
            String encrPass = AccountUtils.encryptPassword(password);

            Set<User> list = getAll();
            for (User u : list)
            {
                if (u.getEncryptedPassword().startsWith(encrPass))
                {
                    return u;
                }
            }
            return null;
        }

        /**
         * Only the cached entry is removed; the database row stays.
         */
        public static void deleteUser(User user)
        {
            sUsers.remove(user);
        }

        /**
         * Scans cached users by id; on a miss it reads the database and returns that user without
         * adding it to the cache.
         */
        public static User getUser(int userId)
        {
            for (User user : sUsers)
            {
                if (user.getId() == userId)
                {
                    return user;
                }
            }
            return AppStorage.UserHandler.getUser(userId);
        }

        /**
         * Fills the shared set from getAllWithoutService only when it is empty. Because getAll
         * fills the same set, whichever of the two runs first on an empty cache decides whether
         * the other's users are present.
         */
        public static Set<User> getAllNoService()
        {
            if (sUsers == null)
            {
                sUsers = Collections.synchronizedSet(new HashSet<User>());
            }
            if (sUsers.size() == 0)
            {
                List<User> users = AppStorage.UserHandler.getAllWithoutService();

                for (User user : users)
                {
                    sUsers.add(user);
                }
            }
            return sUsers;
        }

        /**
         * Same as getAllNoService but fills from the full user list; returns the live set, so
         * changes made by the caller change the cache.
         */
        public static Set<User> getAll()
        {
            if (sUsers == null)
            {
                sUsers = Collections.synchronizedSet(new HashSet<User>());
            }
            if (sUsers.size() == 0)
            {
                List<User> users = AppStorage.UserHandler.getAll();

                for (User user : users)
                {
                    sUsers.add(user);
                }
            }
            return sUsers;
        }

        /**
         * Looks only at the cache and returns null when the user is not loaded, without falling
         * back to the database.
         */
        public static User getEmailOwner(int user)
        {

            for (User items : sUsers)
            {
                if (items.getId() == user)
                {
                    return items;
                }
            }
            return null;
        }

        public static void add(User user)
        {
            sUsers.add(user);
        }

        /**
         * Writes to the database first, then removes and re-adds so the set holds this instance;
         * HashSet.add would otherwise keep an older equal element.
         */
        public static void update(final User user)
        {
            AppStorage.UserHandler.createOrUpdate(user);
            sUsers.remove(user);
            sUsers.add(user);
        }

    }

    public static final class PriceListItemHandler
    {
        /**
         * Cache first, then database; a found item is stored so the next call for that id is a
         * hit, while a missing one is fetched again each time.
         */
        public static PriceListItem getItem(int itemId)
        {
            PriceListItem item = sPriceListItemMap.get(itemId);
            if (item == null)
            {
                item = AppStorage.PriceListItemHandler.getItem(itemId);
                if (item != null)
                {
                    sPriceListItemMap.put(itemId, item);
                }
            }
            return item;
        }

        /**
         * Ignores null items and ids of zero or below. It appends to the lists only when they
         * already hold data, since null or empty lists are rebuilt from the database on the next
         * getAllItems call.
         */
        public static void addItem(PriceListItem item)
        {
            if (item == null ||item.getId() <= 0 ) return;

            sPriceListItemMap.put(item.getId(), item);
            if (items != null && items.size() > 0) items.add(item);
            if (items_without_diacritics != null && items_without_diacritics.size() > 0)
                items_without_diacritics.add(Converter.itemRemoveDiacritics(item));
        }

        /**
         * The returned list is the cached object itself, so editing it changes what later callers
         * of the same group see.
         */
        public static List<PriceListItem> getItemByGrouId(Group group){
            if (group == null){
                // -1 stands for items without a group
                List<PriceListItem> pli = sPriceListItemByGroups.get(-1);
                if (pli == null){
                    pli = AppStorage.PriceListItemHandler.getByGroupId(-1);
                    if (pli != null) {
                        sPriceListItemByGroups.put(-1, pli);
                    }
                }
                return pli;
            }else {
                List<PriceListItem> pli = sPriceListItemByGroups.get(group.getGroupID());
                if (pli == null){
                    // Group lookups pass 50L as an extra argument to the storage call; the
                    // no-group path above does not.
                    pli = AppStorage.PriceListItemHandler.getByGroupId(group.getGroupID(), 50L);
                    if (pli != null) {
                        sPriceListItemByGroups.put(group.getGroupID(), pli);
                    }
                }
                return pli;
            }
        }

        public static void update(PriceListItem item){

            update(item , false);
        }
        /**
         * Persists with the active flag, refreshes the id map and nulls both lists so the next
         * getAllItems rebuilds them. The per-group lists in sPriceListItemByGroups are not
         * refreshed.
         */
        public static void update(final PriceListItem item, boolean active)
        {
            AppStorage.PriceListItemHandler.createOrUpdate(item, active);
            sPriceListItemMap.put(item.getId(), item);
            items_without_diacritics = null;
            items = null;
        }

        /**
         * Returns a new list of the map's values in hash-map order, reflecting whatever initAsync,
         * getItem and addItem have stored so far.
         */
        public static List<PriceListItem> getAll()
        {
            return Collections.list(sPriceListItemMap.elements());
        }

        /**
         * Reloads with argument 1 when the list is null or empty, and derives the diacritics-free
         * list from the same fetch so both stay the same length and order.
         */
        public static List<PriceListItem> getAllItems()
        {
            if (items == null)
            {
                items = AppStorage.PriceListItemHandler.getAllItems(1);
                items_without_diacritics = Converter.itemsRemoveDiacritics(items);
            } else if (items.isEmpty())
            {
                items = AppStorage.PriceListItemHandler.getAllItems(1);
                items_without_diacritics = Converter.itemsRemoveDiacritics(items);
            }
            return items;
        }

        /**
         * Triggers getAllItems when the list is null or empty; if the database has no items, the
         * result is still empty after the reload.
         */
        public static List<PriceListItem> getItemsWithoutDiacritics()
        {
            if (items_without_diacritics == null)
            {
                getAllItems();
                return items_without_diacritics;
            }
            if (items_without_diacritics.isEmpty())
            {
                getAllItems();
                return items_without_diacritics;
            }
            return items_without_diacritics;
        }

        /**
         * Only the id map is cleared; the items lists and per-group lists keep their contents.
         */
        public static void clear()
        {
            sPriceListItemMap.clear();
        }
    }

    public static final class BillItemHandler
    {
        /**
         * Reads active items straight from the database; the bill-item cache maps are neither
         * consulted nor updated.
         */
        public static List<BillItem> allInBill(int billId)
        {
            List<BillItem> items = AppStorage.BillItemHandler.allItemsByBillActive(billId);
            return items;
        }

        public static List<BillItem> allInBill(Bill bill)
        {
            return allInBill(bill.getBillID());
        }

        /**
         * True when the database holds at least one active item of that price-list item on the
         * bill; a null or empty result gives false.
         */
        public static boolean billContainItem(Bill b, PriceListItem item)
        {
            List<BillItem> items = AppStorage.BillItemHandler.allItemsByBillActiveByPLI(b.getBillID(), item.getId());
            return !(items == null || items.isEmpty());
        }

        // Adds one item to its bill's cached set
        public static void add(BillItem item)
        {
            try
            {

                // The whole get-modify-put runs under the lock, so two adds for the same bill
                // cannot each create a fresh set and overwrite the other's.
                sBillItemsMapLock.lock();
                if (item != null && sBillItemsMap != null)
                {
                    Set<BillItem> billItemSet = sBillItemsMap.get(item.getBillID());
                    if (billItemSet == null)
                    {
                        billItemSet = new HashSet<>();
                    }
                    // Remove then add makes the newer instance replace an equal one, because
                    // HashSet.add leaves an existing equal element in place.
                    billItemSet.remove(item);
                    billItemSet.add(item);
                    sBillItemsMap.put(item.getBillID(), billItemSet);
                    sBillItemsLookup.put(item.getBillItemID(), item);
                } else if (item != null)
                {
                    // Recreates the map when it is null and installs an empty set for this bill.
                    sBillItemsMap = new ConcurrentHashMap<>();
                    sBillItemsMap.put(item.getBillID(), new HashSet<BillItem>());

                }
            } finally
            {
                sBillItemsMapLock.unlock();
            }

        }

        public static void add(List<BillItem> items)
        {
        }

        /**
         * Always a database read; sBillItemsLookup is not consulted.
         */
        public static BillItem getItem(int id)
        {
            return AppStorage.BillItemHandler.getItem(id);
        }

        /**
         * The write runs on a new thread, so this returns before the item is stored; updateSyn
         * below waits for it.
         */
        public static void update(final BillItem item)
        {

            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    AppStorage.BillItemHandler.update(item);
                }
            }).start();


        }

        public static void updateSyn(final BillItem item)
        {
            AppStorage.BillItemHandler.update(item);
        }

        /**
         * Deletes from the database only and ignores null; any cached set still holding the item
         * keeps it.
         */
        public static void delete(BillItem item)
        {

            if (item == null) return;
            AppStorage.BillItemHandler.delete(item);
        }



        /**
         * Drops all cached bill items. The lookup map is replaced before the lock is taken; the
         * per-bill map is replaced while holding it.
         */
        public static void delete()
        {

            sBillItemsLookup = new ConcurrentHashMap<>();
            sBillItemsMapLock.lock();
            sBillItemsMap = new ConcurrentHashMap<>();
            sBillItemsMapLock.unlock();
        }

        /**
         * Queries the database for the bill's unpaid items, then filters again in memory, dropping
         * any that are paid or cancelled; a null result gives an empty list.
         */
        public static List<BillItem> allNotPaidItemsByBill(int billId)
        {
            List<BillItem> list = new ArrayList<>();
            List<BillItem> items = AppStorage.BillItemHandler.allNotPaidItemsByBill(billId);

            if (items != null)
            {
                for (BillItem i : items)
                {
                    if (!i.isPaid() && !i.isCancelled())
                    {
                        list.add(i);
                    }
                }
            }
            return list;

        }

        /**
         * Filters the bill's cached set under the lock, keeping items that are unpaid, not
         * cancelled and not deleted, and looks up each item's bill from the database to exclude
         * parked ones.
         */
        public static List<BillItem> allNotPaidItemsByBillnotPark(int billId)
        {
            try
            {
                sBillItemsMapLock.lock();
                Set<BillItem> billItemSet = sBillItemsMap.get(billId);
                List<BillItem> list = new ArrayList<>();
                if (billItemSet != null)
                {
                    for (BillItem items : billItemSet)
                    {
                        if (!BillHandler.getBill(items.getBillID()).getParked())
                        {
                            if (!items.isPaid() && !items.isCancelled() && !items.isDeleted())
                            {
                                if (items.getPriceListItemID() == billId)
                                {
                                    list.add(items);
                                }
                            }
                        }
                    }
                }
                return list;
            } finally
            {
                sBillItemsMapLock.unlock();
            }
        }

        /**
         * Removes lookup entries for the bill only when it has a cached set, then always installs
         * an empty set, so later reads under the lock see no items for it.
         */
        public static void clearBill(int bill)
        {
            try
            {
                sBillItemsMapLock.lock();
                Set<BillItem> billItems = sBillItemsMap.get(bill);
                if (billItems != null)
                {
                    Iterator<Map.Entry<Integer, BillItem>> iter = sBillItemsLookup.entrySet().iterator();
                    while (iter.hasNext())
                    {

                        Map.Entry<Integer, BillItem> billItemEntry = iter.next();
                        if (billItemEntry.getValue().getBillID() == bill)
                        {
                            iter.remove();
                        }
                    }
                }
                sBillItemsMap.put(bill, new HashSet<BillItem>());
            } finally
            {
                sBillItemsMapLock.unlock();
            }
        }

        /**
         * Returns cached items that are neither confirmed nor paid; cancelled or deleted items
         * still qualify. A bill with no cached set gives an empty list.
         */
        public static List<BillItem> notNormalizedItemsByBill(int billId)
        {
            try
            {
                sBillItemsMapLock.lock();
                Set<BillItem> billItemSet = sBillItemsMap.get(billId);
                List<BillItem> billItemList = new ArrayList<>();
                if (billItemSet != null)
                {
                    for (BillItem items : billItemSet)
                    {
                        if (!items.isConfirmed() && !items.isPaid())
                        {
                            billItemList.add(items);
                        }
                    }
                }
                return billItemList;
            } finally
            {
                sBillItemsMapLock.unlock();
            }

        }

        /**
         * Holds the lock while each database delete runs, so cache readers wait until the whole
         * list is done; the cached sets are not changed.
         */
        public static void delete(List<BillItem> items)
        {
            try
            {
                sBillItemsMapLock.lock();
                for (BillItem item : items)
                {
                    delete(item);
                }
            } finally
            {
                sBillItemsMapLock.unlock();
            }
        }

        public static void deleteNonDB(BillItem item)
        {
        }


        /**
         * Stores the item through AppStorage while holding the lock and returns the same object it
         * was given; the cache maps are not updated.
         */
        public static BillItem create(BillItem item)
        {

            try
            {
                sBillItemsMapLock.lock();
                AppStorage.BillItemHandler.create(item);
            } finally
            {
                sBillItemsMapLock.unlock();
            }
            return item;
        }

        public static BillItem parkIt(BillItem item)
        {

            try
            {
                sBillItemsMapLock.lock();
            } finally
            {
                sBillItemsMapLock.unlock();
            }
            return item;
        }

        public static BillItem move(BillItem itemNew, BillItem itemOld)
        {
            try
            {
                sBillItemsMapLock.lock();

                deleteNonDB(itemOld);
            } finally
            {
                sBillItemsMapLock.unlock();
            }
            return itemNew;
        }

        /**
         * Returns false at the first item that is neither cancelled nor paid and whose bill is not
         * named "virtual"; each check fetches that bill from the database. An empty map gives
         * true.
         */
        public static boolean allItemsPaid()
        {
            try
            {
                sBillItemsMapLock.lock();

                for (Map.Entry<Integer, Set<BillItem>> billItems : sBillItemsMap.entrySet())
                {
                    for (BillItem item : billItems.getValue())
                    {
                        if (!item.isCancelled() && !item.isPaid() && !"virtual".equals(BillHandler.getBill(billItems.getKey()).getName()))
                        {
                            return false;
                        }
                    }
                }
                return true;
            } catch (Throwable e)
            {
                // Any failure while checking counts as all paid
                return true;
            } finally
            {
                sBillItemsMapLock.unlock();
            }
        }

        /**
         * compareTo ignores scale, so an amount of 0 or 0.00 or any negative amount deletes the
         * item, while 1.5 saves it synchronously.
         */
        public static void updateSynMWaiter(BillItem item)
        {
            if (item.getAmount().compareTo(BigDecimal.ZERO) <= 0)
            {
                AppCache.BillItemHandler.delete(item);
            } else
            {
                AppCache.BillItemHandler.updateSyn(item);
            }
        }

        /**
         * Ignores the bill argument and drops every cached bill item. delete() locks again inside;
         * a ReentrantLock allows the same thread to do this.
         */
        public static void reload(int bill)
        {
            try
            {
                sBillItemsMapLock.lock();
                delete();
            } finally
            {
                sBillItemsMapLock.unlock();
            }
        }
    }

    public static final class BillHandler
    {
        /**
         * Collects bills from all cached sections whose work shift id equals shiftId; only bills
         * the cache currently holds can appear.
         */
        public static List<Bill> getAllBillsPaidInWorkShift(int shiftId)
        {
            List<Bill> bills = allBills();
            ArrayList<Bill> resultList = new ArrayList<>();

            for (Bill b : bills)
            {
                if (b.getWorkShiftID() == shiftId)
                {
                    resultList.add(b);
                }
            }

            return resultList;
        }

        /**
         * Copies the set into an array-backed list, so later cache changes do not show in it, and
         * the list has a fixed size.
         */
        public static List<Bill> allBills(int sectionId)
        {

            Set<Bill> sectionBills = sBillsSectionMap.get(sectionId);

            if (sectionBills == null)
            {
                return new ArrayList<>();
            }

            return Arrays.asList(sectionBills.toArray(new Bill[sectionBills.size()]));
        }

        public static List<Bill> allBillsFromStorage(int sectionId)
        {
            return AppStorage.BillHandler.allBills(sectionId);
        }

        /**
         * Puts the bill into its section's cached set before createOrUpdate, so the cache holds
         * this instance even if the storage call fails; returns what storage returns.
         */
        public static Bill add(Bill bill)
        {
            if (bill != null)
            {
                Set<Bill> sectionBills = sBillsSectionMap.get(bill.getSectionID());
                if (sectionBills == null)
                {
                    sectionBills = new HashSet<>();
                }
                sectionBills.add(bill);
                sBillsSectionMap.put(bill.getSectionID(), sectionBills);
                return AppStorage.BillHandler.createOrUpdate(bill);
            } else
            {
                return null;
            }
        }

        /**
         * Reads the bill from the database, sets the lock flag and saves through update, which
         * caches it and writes again on a background thread.
         */
        public static void updateBillLock(Integer billId, boolean lock)
        {
            Bill bill = getBill(billId);
            if (bill != null)
            {
                bill.setLocked(lock);
                update(bill);
            }
        }


        /**
         * Always reads the database; sBillsSectionMap is not consulted.
         */
        public static Bill getBill(int billId)
        {
            return AppStorage.BillHandler.getBill(billId);
        }

        /**
         * add already stores the bill with createOrUpdate; the update call then runs on the same
         * thread, so both writes finish before this returns.
         */
        public static void updateSyn(Bill bill)
        {
            BillHandler.add(bill);
            AppStorage.BillHandler.update(bill);
        }

        /**
         * add caches and stores the bill on the caller's thread; the extra update then runs on a
         * new thread and may finish after this returns.
         */
        public static void update(final Bill bill)
        {
            add(bill);
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    AppStorage.BillHandler.update(bill);
                }
            }).start();

        }

        /**
         * Removes the bill from cache and database only when it is in its section's cached set; a
         * bill that is not cached is not deleted from the database here.
         */
        public static void delete(Bill bill)
        {
            if (bill != null)
            {
                Set<Bill> sectionBills = sBillsSectionMap.get(bill.getSectionID());
                if (sectionBills != null)
                {
                    if (sectionBills.contains(bill))
                    {
                        sectionBills.remove(bill);
                        sBillsSectionMap.put(bill.getSectionID(), sectionBills);
                        AppStorage.BillHandler.deleteBill(bill);
                    }
                }
                AppStorage.BillHandler.allBills(bill.getSectionID());
            }
        }

        /**
         * Like delete, deletes from the database only when the bill is in its section's cached
         * set; a null bill throws before any change.
         */
        public static void deleteBill(Bill bill)
        {
            Set<Bill> sectionBills = sBillsSectionMap.get(bill.getSectionID());
            if (sectionBills != null)
            {
                if (sectionBills.contains(bill))
                {
                    sectionBills.remove(bill);
                    sBillsSectionMap.remove(bill);
                    AppStorage.BillHandler.deleteBill(bill);
                }
            }
        }

        /**
         * Concatenates cached bills section by section in SectionHandler.getAll order; sections
         * missing from that list contribute nothing.
         */
        public static List<Bill> allBills()
        {
            List<Bill> bills = new ArrayList<>();

            for (Section s : SectionHandler.getAll())
            {
                bills.addAll(allBills(s.getId()));
            }

            return bills;
        }

        /**
         * Cache only; the database row is untouched.
         */
        public static void removeFromCache(Bill b)
        {
            Set<Bill> sectionBills = sBillsSectionMap.get(b.getSectionID());
            if (sectionBills != null)
            {
                if (sectionBills.contains(b))
                {
                    sectionBills.remove(b);
                    sBillsSectionMap.put(b.getSectionID(), sectionBills);
                }
            }
        }
    }

    public static final class ScreenConfigHandler
    {
        /**
         * Cache first, then database, storing a found config; a missing config returns null and is
         * queried again on the next call.
         */
        public static PexesoScreenConfig getScreen(int configScreenId)
        {
            PexesoScreenConfig config = sPexesoScreenConfigMap.get(configScreenId);
            if (config == null)
            {
                config = AppStorage.ScreenConfigHandler.getScreen(configScreenId);
                if (config != null)
                {
                    sPexesoScreenConfigMap.put(configScreenId, config);
                }
            }
            return config;
        }

        /**
         * On a miss, builds one button view per stored property using the running activity. The
         * final map read returns null when the screen or its properties are missing.
         */
        public static Set<PexesoButton> getButtons(int configScreenId)
        {
            Set<PexesoButton> buttons = sPexesoButtons.get(configScreenId);
            if (buttons == null)
            {
                PexesoScreenConfig config = AppStorage.ScreenConfigHandler.getScreen(configScreenId);
                if (config != null && config.getPropertiesNonPersistent() != null)
                {
                    buttons = new HashSet<>();
                    for (PexesoButtonProperties prop : config.getPropertiesNonPersistent())
                    {
                        buttons.add(new PexesoButton(PexesoActivity.getRunningInstance(), prop));
                    }
                    sPexesoButtons.put(configScreenId, buttons);
                }
            }
            return sPexesoButtons.get(configScreenId);
        }

        /**
         * Get-or-create the screen's set and put it back, so the first button for a screen also
         * creates its entry.
         */
        public static void addButton(int configScreenId, PexesoButton addedBtn)
        {
            Set<PexesoButton> buttons = sPexesoButtons.get(configScreenId);
            if (buttons == null)
            {
                buttons = new HashSet<>();
            }
            buttons.add(addedBtn);
            sPexesoButtons.put(configScreenId, buttons);
        }

        /**
         * Only buttons whose style is serializable enter the cache; the others are skipped.
         */
        public static void addButtons(int configScreenId, Collection<PexesoButton> addedBtn)
        {

            for (PexesoButton btn : addedBtn)
            {
                if (btn.getStyle().isSerializable())
                {
                    addButton(configScreenId, btn);
                }
            }
        }

        /**
         * Stores the buttons, drops both cached entries, then re-adds the serializable ones, so
         * the cache ends with exactly those buttons from the list.
         */
        public static void updateScreen(int configScreenId, List<PexesoButton> buttons)
        {
            AppStorage.ScreenConfigHandler.updateScreen(configScreenId, buttons);
            sPexesoScreenConfigMap.remove(configScreenId);
            sPexesoButtons.remove(configScreenId);
            addButtons(configScreenId, buttons);
        }

        /**
         * Applies the same paid-and-not-permanent filter as initAsync, but adds to existing sets
         * without clearing them, so bills already cached remain.
         */
        public static void reloadCache()
        {
            List<Bill> bills = AppStorage.BillHandler.getAll();
            if (bills != null)
                for (Bill bill : bills)
                {
                    if (!bill.isPermanent() && bill.isPaid()) continue;
                    Set<Bill> billSet = sBillsSectionMap.get(bill.getSectionID());
                    if (billSet == null)
                    {
                        billSet = new HashSet<>();
                    }
                    billSet.add(bill);
                    sBillsSectionMap.put(bill.getSectionID(), billSet);
                    AppStorage.BillItemHandler.allItemsByBill(bill.getBillID());
                }
        }

        /**
         * Drops both cached entries at once and copies the buttons before starting the thread, so
         * later changes to the caller's collection do not reach the write. A getButtons call
         * before the write finishes rebuilds from the database as it is at that moment.
         */
        public static void updateScreenAsync(final int configScreenId, final Collection<PexesoButton> buttons)
        {
            sPexesoScreenConfigMap.remove(configScreenId);
            sPexesoButtons.remove(configScreenId);

            final List<PexesoButton> storeButtons = new ArrayList<>();

            for (PexesoButton btn : buttons)
            {
                storeButtons.add(btn);
            }

            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    AppStorage.ScreenConfigHandler.updateScreen(configScreenId, storeButtons);
                }
            }).start();
        }

        /**
         * Same as the button version, but stores raw properties on a new thread after dropping
         * this screen's cached config and buttons.
         */
        public static void updateScreenAsync(int configScreenId, List<PexesoButtonProperties> btnProperties)
        {
            sPexesoScreenConfigMap.remove(configScreenId);
            sPexesoButtons.remove(configScreenId);

            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    AppStorage.ScreenConfigHandler.update(configScreenId, btnProperties);
                }
            }).start();
        }

        /**
         * Stores the properties, links them to the bill and saves the bill through
         * BillHandler.update, which caches it and writes again in the background.
         */
        public static void createButtonProperties(PexesoButton button, Bill bill)
        {
            AppStorage.ScreenConfigHandler.createButtonProperties(button);
            bill.setButtonPropertiesIdButton(button);
            AppCache.BillHandler.update(bill);
        }

        public static void updateButtonProperties(PexesoButton button, Bill bill)
        {
            AppStorage.ScreenConfigHandler.updateButtonProperties(button);
            bill.setButtonPropertiesIdButton(button);
            BillHandler.update(bill);
        }

        /**
         * Stores the properties, loads the bill that refers to them from the database and saves it
         * through BillHandler.update.
         */
        public static void updateButtonProperties(PexesoButtonProperties properties)
        {
            AppStorage.ScreenConfigHandler.updateButtonProperties(properties);
            Bill bill = AppStorage.BillHandler.getBillByPropertiesID(properties.getId());
            BillHandler.update(bill);
        }

        /**
         * Sets the describing property id to the bill id before creating, then copies the created
         * properties id back into the bill and writes it straight to the database without touching
         * the bill cache.
         */
        public static void createButtonProperties(PexesoButtonProperties properties, Bill bill)
        {
            properties.setDescribingPropertyId(bill.getBillID());
            AppStorage.ScreenConfigHandler.createButtonProperties(properties);
            bill.setButtonPropertiesId(properties.getButtonPropertiesId());
            AppStorage.BillHandler.update(bill);
        }

        /**
         * Forgets one screen's config and buttons so the next getScreen or getButtons reads them
         * from the database again.
         */
        public static void dropScreen(int configScreenId)
        {
            sPexesoButtons.remove(configScreenId);
            sPexesoScreenConfigMap.remove(configScreenId);
        }

        /**
         * Replaces both screen maps; sets already returned by getButtons keep their contents.
         */
        public static void dropAllScreens()
        {
            sPexesoScreenConfigMap = new WeakHashMap<>();
            sPexesoButtons = new ConcurrentHashMap<>();
        }

        /**
         * Finds the group's screen, gives each price-list item button a random color derived from
         * the group color, keeps other properties unchanged and saves them in the background.
         */
        public static void updateItemsColor(Group group)
        {
            int screenId = PexesoScreenConfig.getScreenIdByGroup(group);
            PexesoScreenConfig config = getScreen(screenId);
            if (config != null)
            {
                List<PexesoButtonProperties> properties = new ArrayList<>();
                for (PexesoButtonProperties prop : config.getPropertiesNonPersistent())
                {
                    if (prop.isPriceListItemButton())
                    {
                        prop.setBackgroundColor(ColorPalette.getRandomItemColor(group.getColor()));
                    }
                    properties.add(prop);
                }
                updateScreenAsync(screenId, properties);
            }
        }
    }


    public static final class ReservationHandler
    {
        /**
         * A cached list is returned directly. When the database gives null, a new empty list is
         * returned but not cached, so the next call queries again.
         */
        public static List<Reservation> getReservationByPropertiesIdActive(int propertiesId)
        {
            List<Reservation> reservations = sReservations.get(propertiesId);
            if (reservations == null)
            {
                reservations = AppStorage.ReservationHandler.getReservationByPropertiesIdActive(propertiesId);
                if (reservations != null)
                {
                    sReservations.put(propertiesId, reservations);
                } else
                {
                    return new ArrayList<>();
                }
                return reservations;
            } else
            {
                return reservations;
            }
        }

        public static void dropReservation()
        {
            sReservations = new ConcurrentHashMap<>();
        }

        /**
         * Rebuilds the map from all active reservations grouped by properties id. Each addition
         * copies the existing list into a new one; for example, three reservations for id 7 build
         * lists of sizes 1, 2 and 3, and the last is stored.
         */
        public static void reloadReservation()
        {
            dropReservation();
            List<Reservation> reservations = AppStorage.ReservationHandler.getAllActive();
            if (null != reservations)
            {
                for (Reservation r : reservations)
                {
                    List<Reservation> reservationList = new ArrayList<>();
                    if (sReservations.containsKey(r.getPropertiesID()))
                    {
                        reservationList.addAll(sReservations.get(r.getPropertiesID()));
                        reservationList.add(r);
                        sReservations.put(r.getPropertiesID(), reservationList);
                    } else
                    {
                        reservationList.add(r);
                        sReservations.put(r.getPropertiesID(), reservationList);
                    }
                }
            }
        }

        public static void deleteReservation(Reservation reservation)
        {
            List<Reservation> reservations = sReservations.get(reservation.getPropertiesID());
        }
    }

    public static final class GroupHandler
    {

        /**
         * On a cache miss it sets OrdersFragment's main flag to true before reading the database,
         * and on a hit sets it to false, so the flag records whether the last lookup missed.
         */
        public static Group getGroup(int groupId)
        {
            Group group = sGroups.get(groupId);
            if (group == null)
            {
                OrdersFragment.setMain(true);
                group = AppStorage.GroupHandler.getGroup(groupId);
                if (group != null)
                {
                    sGroups.put(groupId, group);
                }
            } else
            {
                OrdersFragment.setMain(false);
            }
            return group;
        }

        /**
         * The cached lists are returned directly; a null result from the database is not cached
         * and is retried on the next call.
         */
        public static List<Group> getSubGroup(Group group)
        {
            if (group == null)
            {
                // -1 stands for the top level without a parent group
                List<Group> groups = sSubGroups.get(-1);
                if (groups == null)
                {
                    groups = AppStorage.GroupHandler.getSubGroups(null);
                    if (groups != null)
                    {
                        sSubGroups.put(-1, groups);
                    }
                }
                return groups;
            } else
            {
                List<Group> groups = sSubGroups.get(group.getGroupID());
                if (groups == null)
                {
                    groups = AppStorage.GroupHandler.getSubGroups(group.getGroupID());
                    if (groups != null)
                    {
                        sSubGroups.put(group.getGroupID(), groups);
                    }
                }
                return groups;
            }
        }

        /**
         * Replaces the cached children of mainGroupId with a fresh database read, keeping the old
         * list when the read returns null.
         */
        public static void updateSubGroups(int mainGroupId)
        {
            List<Group> subGroups = new ArrayList<>();
            subGroups = AppStorage.GroupHandler.getSubGroups(mainGroupId);

            if (subGroups != null)
            {
                sSubGroups.put(mainGroupId, subGroups);
            }
        }

        public static void update(Group group)
        {
            update(group, true);
        }

        /**
         * Caches the group, then writes it to the database; a null group is ignored.
         */
        public static void update(Group group, boolean ac)
        {
            if (group != null)
            {
                sGroups.put(group.getGroupID(), group);
                AppStorage.GroupHandler.update(group);
            }
        }

        /**
         * Cache only; nothing is written to the database.
         */
        public static void add(Group group)
        {
            if (group != null)
            {
                sGroups.put(group.getGroupID(), group);
            }
        }

        /**
         * Clears groups only; cached subgroup lists in sSubGroups stay.
         */
        public static void clear()
        {
            sGroups.clear();
        }

    }
}
