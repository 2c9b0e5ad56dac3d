/*
 * Holds a process-wide, in-memory cache in static fields: screens (each a ScreenEntity with a list
 * of PexesoButton) keyed by integer screen id, sub-bill lists, calculator groups and macros, and
 * DJ orders. init runs fillCache. fillCache loads sub-bills, builds one screen per section
 * (section id + 10000), one per group (group id + 20000, the best-seller group filled with
 * best-selling items), and a root screen 19999, then reloads calculator data. For every bill, item
 * or group, the button properties are resolved by falling through several lookups: by owner id, by
 * the stored properties id, by the last same-named record, and in some paths a newly created and
 * persisted button. ScreenConfigHandler serves reads, building a missing screen on demand in
 * getScreenn, and writes that replace a cached screen and push its properties to AppStorage.
 */
package cz.pelraren.pexeso.core.cache;

import android.content.Context;
import android.graphics.Point;

import com.microsoft.appcenter.crashes.Crashes;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.ScreenEntity;
import cz.pelraren.pexeso.core.client.storage.entity.DJ.DJOrder;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorMacro;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalcutalorGroup;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.bill.Section;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import static cz.pelraren.pexeso.ui.view.button.PexesoButton.getButtonSizeNormal;
import static cz.pelraren.pexeso.ui.view.button.PexesoButton.getButtonSizeSmall;
import static cz.pelraren.pexeso.ui.view.color.ColorPalette.GROUP_LAVENDER;
import static cz.pelraren.pexeso.ui.view.color.ColorPalette.GROUP_LEMON;
import static cz.pelraren.pexeso.ui.view.color.ColorPalette.GROUP_LIME;
import static cz.pelraren.pexeso.ui.view.color.ColorPalette.GROUP_MAGENTA;
import static cz.pelraren.pexeso.ui.view.color.ColorPalette.GROUP_ORANGE;
import static cz.pelraren.pexeso.ui.view.color.ColorPalette.GROUP_RED;
import static cz.pelraren.pexeso.ui.view.color.ColorPalette.GROUP_TURQUOISE;
import static cz.pelraren.pexeso.ui.view.color.ColorPalette.LR_CYAN;
import static cz.pelraren.pexeso.ui.view.color.ColorPalette.LR_GROUP_GRAY;
import static cz.pelraren.pexeso.ui.view.helper.Coordinator.AUTO_COORDS;

/**
 * Every member is static, so all callers share one cache. Nothing in the shown code creates an
 * instance.
 */
public class MyCache {
    static int RAM_MAX_SIZE = 1000;
    static String CACHE_NAME = "pexeso";
    static int TEST_APP_VERSION = 1;

    /**
     * Builds the whole cache on the calling thread. Calling it again re-puts every screen under
     * the same ids, so existing entries are overwritten rather than duplicated. sSubBills is not
     * cleared first, so sub-bill entries are only overwritten per bill id.
     */
    public static void init() {
        fillCache();
    }

    /**
     * Stays -2 until fillCache meets a group flagged as best seller. bestReload and bestReload2
     * add 20000 to it to find the screen key, so before that they work on key 19998.
     */
    private static int sBestGroupId = -2;

    /**
     * Screen id to screen. Keys follow fillCache's scheme: section id + 10000 for bill screens,
     * 19999 for the root screen, group id + 20000 for group screens. dropAllScreens swaps in a new
     * map.
     */
    private static ConcurrentHashMap<Integer, ScreenEntity> sScreen = new ConcurrentHashMap<>();
    /**
     * Replaced with a new list object on every filForCal run, not mutated in place, so a reference
     * obtained earlier from getsLCG keeps the old contents.
     */
    private static List<CalcutalorGroup> sLCG = new ArrayList<>();
    /**
     * Calculator group id to the macros of that group. filForCal gives every loaded group an
     * entry, possibly an empty list.
     */
    private static ConcurrentHashMap<Integer, List<CalculatorMacro>> sCalculationMacros = new ConcurrentHashMap<>();

    /**
     * Returns the live list held at the moment of the call. Between the start of filForCal and the
     * end of its load it can be null.
     */
    public static List<CalcutalorGroup> getsLCG() {
        return sLCG;
    }

    /**
     * Returns the current map object. filForCal installs a new one, so a map held across a reload
     * is the old, cleared one.
     */
    public static ConcurrentHashMap<Integer, List<CalculatorMacro>> getsCalculationMacros() {
        return sCalculationMacros;
    }

    private static void fillCacheAsy() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fillCache();
            }
        }).run();
    }

    /**
     * Permanent bill id to the list of its sub-bills. For bills that are not DJ accounts, the
     * permanent bill itself is appended as the last element.
     */
    private static ConcurrentHashMap<Integer, List<Bill>> sSubBills = new ConcurrentHashMap<>();

    /**
     * Clearing first removes entries for bills that are no longer permanent or whose sub-bills can
     * no longer be loaded. loadSubBills alone would leave those keys in place.
     */
    public static void reloadSubBills() {
        sSubBills.clear();
        loadSubBills();
    }

    /**
     * For each permanent bill, asks storage for its sub-bills and caches that list. The returned
     * list is mutated by the append below. When storage returns null for a bill, that bill gets no
     * entry. Example: permanent bill 5 with sub-bills 6 and 7, not a DJ account, ends up as 5 →
     * [6, 7, 5].
     */
    public static void loadSubBills() {
        List<Bill> lb = AppStorage.BillHandler.allPernamentBills();
        if (lb != null) {
            for (Bill b : lb) {
                List<Bill> lbb = AppStorage.BillHandler.getSubBills(b.getBillID());

                if (lbb != null) {
                    // DJ accounts keep only their sub-bills, without the parent bill at the end.
                    if(!b.isDjAccount()) {
                        lbb.add(b);
                    }
                    sSubBills.put(b.getBillID(), lbb);
                }
            }
        }
    }

    /**
     * Returns the cached list itself, or null when the bill id has no entry. Callers must handle
     * null. Nothing is loaded on a miss.
     */
    public static List<Bill> getSubBills(int billId) {
        List<Bill> lb = null;
        try {
            if (sSubBills.containsKey(billId)) {
                lb = sSubBills.get(billId);
            }
        } catch (Exception e) {

        }
        return lb;
    }

    /**
     * Refreshes only ids that are already cached. An unknown id returns at once, so this cannot
     * add a new permanent bill. If the bill or its sub-bill list cannot be loaded, the old entry
     * stays.
     */
    public static void reloadBill(int billId) {
        List<Bill> lb = null;
        if (!sSubBills.containsKey(billId)) {
            return;
        } else {
            Bill b = AppStorage.BillHandler.getBill(billId);
            if (b != null) {
                lb = AppStorage.BillHandler.getSubBills(billId);
                if (lb != null) {
                    // The fresh parent bill is appended after its sub-bills, matching the layout
                    // loadSubBills produces.
                    lb.add(b);

                    sSubBills.put(billId, lb);
                }
            }
        }
    }

    /**
     * Rebuilds calculator data. The group list and the macro map are both replaced. For each
     * group, its macros are fetched and a null result becomes an empty list, so every group id
     * gets a key. Because the map is new, an existing list is only found when the same group id
     * occurs twice in the group list. In that case the lists are concatenated. Example: groups [3,
     * 3], each with macros [a], gives 3 → [a, a].
     */
    public static void filForCal() {
        // From here until the load below finishes, getsLCG returns null to any other thread
        // reading it.
        sLCG = null;
        sCalculationMacros.clear();
        // A fresh map is installed after clearing the old one, so code still holding the old map
        // sees it empty.
        sCalculationMacros = new ConcurrentHashMap<>();
        try {
        sLCG = AppStorage.CalculatorGroupHandler.getAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed or null load leaves an empty list, so the loop below does nothing and the macro
        // map stays empty.
        if (sLCG == null) {
            sLCG = new ArrayList<>();
        }
        for (CalcutalorGroup cg : sLCG) {
            List<CalculatorMacro> l = AppStorage.CalculatorMacroHandler.getByGroup(cg.getId());
            List<CalculatorMacro> lt = sCalculationMacros.get(cg.getId());
            if (l == null) {
                l = new ArrayList<>();
            }
            if (lt == null) {
                sCalculationMacros.put(cg.getId(), l);
            } else {
                lt.addAll(l);
                sCalculationMacros.put(cg.getId(), lt);
            }
        }
    }

    public static int getsBestGroupId() {
        return sBestGroupId;
    }

    /**
     * Changes only the id used to locate the best-seller screen. The screen already cached under
     * the old id + 20000 is not moved.
     */
    public static void setsBestGroupId(int sBestGroupId) {
        MyCache.sBestGroupId = sBestGroupId;
    }

    /**
     * Runs in a fixed order: sub-bills, section screens, AppCache priming, group screens, the root
     * screen 19999, and calculator data last. The root screen is built inside the group null
     * check, so it is skipped when the group list is null. Several steps write to storage while
     * building, so running this also repairs missing links between entities and their button
     * properties.
     */
    private static void fillCache() {
        loadSubBills();
        // Each section becomes a bill screen. Its bills are looked up with the same id + 10000
        // that keys the screen.
        List<Section> ls = AppStorage.SectionHandler.getAll();

        if (ls != null) {
            for (Section s : ls) {
                ScreenEntity se = new ScreenEntity();
                // section screens are keyed by section id + 10000
                int id = s.getId() + 10000;

                List<Bill> lb = AppStorage.BillHandler.allBillByScreenId(id);
                if (lb != null) {
                    for (Bill b : lb) {
                        // First lookup, by bill id. Visible properties become a button with visual
                        // type 7. Invisible ones make the bill be deleted through deleteInvisible,
                        // and no button is added.
                        PexesoButtonProperties p = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(b.getBillID());
                        if (p != null) {
                            p.setButtonVisualType(7);
                            if (p.isVisible()) {
                                se.getButtonList().add(new PexesoButton(App.getContext(), p));
                            } else {
                                AppStorage.BillHandler.deleteInvisible(b.getBillID());
                            }
                        } else {
                            // Second lookup, by the properties id stored on the bill. When
                            // visible, the bill takes the found id and is saved. Otherwise the
                            // bill is deleted as above.
                            p = AppStorage.ScreenConfigHandler.getButtonPropertiesById(b.getButtonPropertiesId());

                            if (p != null) {
                                p.setButtonVisualType(7);
                                if (p.isVisible()) {
                                    se.getButtonList().add(new PexesoButton(App.getContext(), p));
                                    b.setButtonPropertiesId(p.getId());
                                    AppStorage.BillHandler.createOrUpdate(b);
                                } else {
                                    AppStorage.BillHandler.deleteInvisible(b.getBillID());
                                }
                            } else {
                                // Neither lookup found properties, so a new 4x4 bill button is
                                // made at automatic coordinates. Its description is the confirmed
                                // money formatted by BillingUtils.convert. Its describing id is
                                // the bill id, and its permanence mirrors the bill's.
                                PexesoButton pb = PexesoButtonFactory.newBillButton(App.getContext(), Coordinator.AUTO_COORDS, b);
                                pb.getStyle().setSize(new Point(4, 4));

                                pb.getStyle().setDescription(BillingUtils.convert(b.getConfirmedMoney()));

                                pb.getStyle().setSerializable(true);
                                pb.getStyle().setmPermanet(b.isPermanent());
                                pb.getStyle().setDescribingPropertyId(b.getBillID());
                                pb.getStyle().setButtonVisualType(7);
                                pb.getStyle().setVisible(true);
                                // The properties are persisted before the bill is linked to their
                                // id. A failure while saving the bill is swallowed, and the button
                                // is still shown.
                                AppStorage.ScreenConfigHandler.createButtonProperties(pb.getStyle());
                                try {
                                    b.setButtonPropertiesId(pb.getStyle().getId());
                                    AppStorage.BillHandler.createOrUpdate(b);
                                } catch (Exception e) {

                                }
                                se.getButtonList().add(pb);
                            }
                        }
                    }
                }

                se.setScreenId(id);
                ScreenConfigHandler.putScreen(se, id);
            }
        }

        // The return values are discarded, so these calls with null, like the per-group calls
        // below, are made only for what they do inside AppCache.
        AppCache.PriceListItemHandler.getItemByGrouId(null);
        AppCache.GroupHandler.getSubGroup(null);

        List<Group> lg = AppStorage.GroupHandler.getAllGroupsThisAppType();

        if (lg != null) {
            for (final Group g : lg) {
                AppCache.PriceListItemHandler.getItemByGrouId(g);
                AppCache.GroupHandler.getSubGroup(g);

                // The best-seller group gets a screen of best-selling items instead of its own
                // items and subgroups. If several groups carry the flag, sBestGroupId ends up as
                // the last one in list order.
                if (g.ismBestSellerGroup()) {
                    sBestGroupId = g.getGroupID();
                    ScreenEntity se = new ScreenEntity();
                    List<PriceListItem> lpli = AppStorage.PriceListItemHandler.getBestSellers();
                    if (lpli != null) {
                        for (final PriceListItem pli : lpli) {
                            // Runs only while the fix-favourite preference is false. For each best
                            // seller with type 6 properties found by item id, it stores a separate
                            // copy marked as favourite for that item. The preference is set true
                            // after the loop, so the copy happens on one fillCache pass.
                            if (!PrefUtils.isFixFavourite()) {
                                PexesoButtonProperties p = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(pli.getId(), 6);
                                if (p != null) {
                                    p.setButtonVisualType(6);

                                    // Copied field by field into a new record, so the item's
                                    // normal button and its favourite button are stored
                                    // independently. The copy gets describing id -1, and its link
                                    // to the item is through setFavourite instead.
                                    PexesoButtonProperties pbp = new PexesoButtonProperties();
                                    pbp.setDescribingPropertyId(-1);
                                    pbp.setAppType(PrefUtils.getAppType());
                                    pbp.setDeleted(false);
                                    pbp.setAlpha(p.getAlpha());
                                    pbp.setBackgroundColor(p.getBackgroundColorRAW());
                                    pbp.setTextColor(p.getTextColor());
                                    pbp.setCoords(p.getCoords());
                                    pbp.setCoordsVertical(p.getCoordsVertical());
                                    pbp.setSize(p.getSize());
                                    pbp.setImage(p.getImage());
                                    pbp.setText(p.getText());
                                    pbp.setDescription(p.getDescription());
                                    pbp.setRelativeText(p.getRelativeText());
                                    pbp.setAction(p.getAction());
                                    pbp.setType(p.getType());
                                    pbp.setConfig(p.getConfig());
                                    pbp.setCanDrag(p.canDrag());
                                    pbp.setVisible(p.isVisible());
                                    pbp.setButtonVisualType(6);
                                    pbp.setSerializable(p.isSerializable());
                                    pbp.setmPermanet(p.ismPermanet());
                                    pbp.setReservation(p.getReservation());
                                    pbp.setmOnlyInDays(p.ismOnlyInDays());
                                    pbp.setmDny(p.getmDny());
                                    pbp.setmTimeFrom(p.getmTimeFrom());
                                    pbp.setmTimeTo(p.getmTimeTo());

                                    pbp.setFavourite(pli.getId());
                                    AppStorage.ScreenConfigHandler.createButtonProperties(pbp);
                                }
                            }

                            // A favourite record for the item wins. The item takes its properties
                            // id and is saved on a background thread, and continue skips the
                            // fallbacks.
                            PexesoButtonProperties p =
                                    AppStorage.ScreenConfigHandler.getButtonPropertiesByBillIdFavorite(pli.getId(), 6);
                            if (p != null) {
                                p.setButtonVisualType(6);
                                pli.setButtonPropertiesId(p.getButtonPropertiesId());
                                // The save runs concurrently with the rest of fillCache. The
                                // captured item is final and is not touched again in this loop.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppStorage.PriceListItemHandler.createOrUpdate(pli);
                                    }
                                }).start();

                                se.getButtonList().add(new PexesoButton(App.getContext(), p));
                                continue;
                            } else {
                                // Fallback by the item's stored properties id. When found, the
                                // record's describing id is pointed at the item and saved.
                                p = AppStorage.ScreenConfigHandler.getButtonProperties(pli.getButtonPropertiesId());
                                if (p != null) {
                                    p.setButtonVisualType(6);
                                    se.getButtonList().add(new PexesoButton(App.getContext(), p));
                                    p.setDescribingPropertyId(pli.getId());
                                    AppStorage.ScreenConfigHandler.updateButtonProperties(p);
                                } else {
                                    // Last fallback, by screen name with type 6, taking the last
                                    // match. For best sellers nothing is created when this also
                                    // fails, so such an item gets no button.
                                    List<PexesoButtonProperties> lp = AppStorage.ScreenConfigHandler.getButtonPropertiByName(pli.getNameOnScreen(), 6);
                                    try {
                                        // A null list or an empty one (index -1) throws. The catch
                                        // leaves p null, and the check below skips the item.
                                        p = lp.get(lp.size() - 1);
                                    } catch (Exception e) {

                                    }
                                    if (p != null) {

                                        p.setButtonVisualType(6);
                                        se.getButtonList().add(new PexesoButton(App.getContext(), p));
                                        p.setDescribingPropertyId(pli.getId());
                                        AppStorage.ScreenConfigHandler.updateButtonProperties(p);
                                    }
                                }
                            }
                        }
                    }

                    // Set after the loop even when no best sellers were returned, so the favourite
                    // copy above never runs again.
                    PrefUtils.setFixFavourite(true);
                    // The best-seller screen uses the same group id + 20000 key scheme as other
                    // group screens. bestReload and bestReload2 rebuild it under that key.
                    se.setScreenId(g.getGroupID() + 20000);
                    ScreenConfigHandler.putScreen(se, g.getGroupID() + 20000);
                } else {
                    ScreenEntity se = new ScreenEntity();
                    // group screens are keyed by group id + 20000
                    int id = g.getGroupID() + 20000;

                    // Items of this group. Each goes through the lookup chain with visual type 6.
                    List<PriceListItem> lpli = AppStorage.PriceListItemHandler.getByGroupId(g.getGroupID());
                    if (lpli != null) {
                        for (final PriceListItem i : lpli) {

                            // Found by item id: the item takes the properties id and is saved on a
                            // background thread with the false flag, then the loop moves on.
                            PexesoButtonProperties p = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(i.getId(), 6);
                            if (p != null) {
                                p.setButtonVisualType(6);
                                i.setButtonPropertiesId(p.getButtonPropertiesId());
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppStorage.PriceListItemHandler.createOrUpdate(i, false);
                                    }
                                }).start();

                                se.getButtonList().add(new PexesoButton(App.getContext(), p));
                                continue;
                            } else {
                                // Fallback by the item's stored properties id. The record is
                                // re-pointed at the item and updated.
                                p = AppStorage.ScreenConfigHandler.getButtonProperties(i.getButtonPropertiesId());
                                if (p != null) {
                                    p.setButtonVisualType(6);
                                    se.getButtonList().add(new PexesoButton(App.getContext(), p));
                                    p.setDescribingPropertyId(i.getId());
                                    AppStorage.ScreenConfigHandler.updateButtonProperties(p);
                                } else {
                                    List<PexesoButtonProperties> lp = AppStorage.ScreenConfigHandler.getButtonPropertiByName(i.getNameOnScreen(), 6);
                                    // Last name match of type 6. If the list is null or empty, or
                                    // its last entry is null, the catch creates a new button
                                    // instead.
                                    try {
                                        p = lp.get(lp.size() - 1);
                                        p.setButtonVisualType(6);
                                    } catch (Exception e) {
                                        PexesoButton pb;
                                        // Picks small or normal size at random, but names on the
                                        // bill longer than 12 characters always get normal size.
                                        // Example: a 10-character name has an even chance of
                                        // either size, and a 13-character name is normal. If
                                        // reading the name throws, both names become "Test" and
                                        // the random pick stands.
                                        boolean eight = new Random().nextBoolean();

                                        try {
                                            if (i.getNameOnBill().length() > 12) {
                                                eight = false;
                                            }
                                        } catch (Exception e1) {
                                            i.setNameOnBill("Test");
                                            i.setNameOnScreen("Test");
                                        }
                                        ColorPalette color;
                                        // Colour comes from the item's group colour. Any failure,
                                        // for example a missing group, falls back to a fully
                                        // random colour.
                                        try {
                                        color = ColorPalette.getRandomItemColor(i.getGroup().getColor());
                                        } catch (Exception e1) {
                                            color = ColorPalette.randomColor();
                                        }
                                        pb = PexesoButtonFactory.newItemButton(App.getContext(), color, -1,
                                                Coordinator.AUTO_COORDS,
                                                eight ? PexesoButton.getButtonSizeSmall() : PexesoButton.getButtonSizeNormal(),
                                                i);

                                        // The new record is tied to the item, the item is linked
                                        // and updated through AppCache, and only then are the
                                        // properties persisted. The shared step below then updates
                                        // the same record again.
                                        pb.getStyle().setDescribingPropertyId(i.getId());
                                        i.setButtonPropertiesId(pb.getStyle().getButtonPropertiesId());
                                        AppCache.PriceListItemHandler.update(i);
                                        AppStorage.ScreenConfigHandler.createButtonProperties(pb.getStyle());

                                        p = pb.getStyle();
                                    }
                                    // Shared tail for a name match or a new button: set visual
                                    // type, add to the screen, point the record at the item and
                                    // save it.
                                    if (p != null) {

                                        p.setButtonVisualType(6);
                                        se.getButtonList().add(new PexesoButton(App.getContext(), p));
                                        p.setDescribingPropertyId(i.getId());
                                        AppStorage.ScreenConfigHandler.updateButtonProperties(p);
                                    }
                                }
                            }
                        }
                    }

                    // Subgroups of this group go on the same screen with visual type 8. They
                    // resolve through the same chain, and a new button comes from
                    // makeAGroupButton.
                    List<Group> lgg = AppStorage.GroupHandler.getSubGroups(g.getGroupID());
                    if (lgg != null) {
                        for (final Group gg : lgg) {

                            PexesoButtonProperties p = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(gg.getGroupID(), 8);
                            if (p != null) {
                                p.setButtonVisualType(8);
                                gg.setButtonPropertiesId(p.getButtonPropertiesId());
                                // The subgroup is saved on a background thread with the false
                                // flag, as items are above.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppStorage.GroupHandler.createOrUpdate(gg, false);
                                    }
                                }).start();

                                se.getButtonList().add(new PexesoButton(App.getContext(), p));
                                continue;
                            } else {
                                p = AppStorage.ScreenConfigHandler.getButtonProperties(gg.getButtonPropertiesId());
                                if (p != null) {
                                    p.setButtonVisualType(8);
                                    se.getButtonList().add(new PexesoButton(App.getContext(), p));
                                    p.setDescribingPropertyId(gg.getGroupID());
                                    AppStorage.ScreenConfigHandler.updateButtonProperties(p);
                                } else {
                                    List<PexesoButtonProperties> lp = AppStorage.ScreenConfigHandler.getButtonPropertiByName(gg.getName(), 8);
                                    try {
                                        // Null or empty name matches fall into the catch, which
                                        // builds a button styled by group name and links it to the
                                        // subgroup.
                                        p = lp.get(lp.size() - 1);
                                    } catch (Exception e) {
                                        PexesoButton pb = makeAGroupButton(gg);
                                        pb.getStyle().setDescribingPropertyId(gg.getGroupID());
                                        gg.setButtonPropertiesId(pb.getStyle().getButtonPropertiesId());
                                        AppCache.GroupHandler.update(gg);
                                        AppStorage.ScreenConfigHandler.createButtonProperties(pb.getStyle());
                                        p = pb.getStyle();
                                    }
                                    if (p != null) {

                                        p.setButtonVisualType(8);
                                        se.getButtonList().add(new PexesoButton(App.getContext(), p));
                                        p.setDescribingPropertyId(gg.getGroupID());
                                        AppStorage.ScreenConfigHandler.updateButtonProperties(p);
                                    }
                                }
                            }
                        }
                    }
                    // Stored under group id + 20000, replacing any earlier screen with that id.
                    se.setScreenId(id);
                    ScreenConfigHandler.putScreen(se, id);
                }
            }



            ScreenEntity se = new ScreenEntity();
            // screen of items and groups without a parent group
            int id = 19999;

            // Items with group id -1 make up the root screen. They use the same chain as group
            // items, but their background save uses the one-argument createOrUpdate.
            List<PriceListItem> lpli = AppStorage.PriceListItemHandler.getByGroupId(-1);
            if (lpli != null) {
                for (final PriceListItem i : lpli) {

                    PexesoButtonProperties p = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(i.getId(), 6);
                    if (p != null) {
                        p.setButtonVisualType(6);
                        i.setButtonPropertiesId(p.getButtonPropertiesId());
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AppStorage.PriceListItemHandler.createOrUpdate(i);
                            }
                        }).start();

                        se.getButtonList().add(new PexesoButton(App.getContext(), p));
                        continue;
                    } else {
                        p = AppStorage.ScreenConfigHandler.getButtonProperties(i.getButtonPropertiesId());
                        if (p != null) {
                            p.setButtonVisualType(6);
                            se.getButtonList().add(new PexesoButton(App.getContext(), p));
                            p.setDescribingPropertyId(i.getId());
                            AppStorage.ScreenConfigHandler.updateButtonProperties(p);
                        } else {
                            List<PexesoButtonProperties> lp = AppStorage.ScreenConfigHandler.getButtonPropertiByName(i.getNameOnScreen(), 6);
                            try {
                                p = lp.get(lp.size() - 1);
                            } catch (Exception e) {
                                PexesoButton pb;
                                // Same size rule as on group screens: a random size, except names
                                // on the bill longer than 12 characters always get normal size.
                                boolean eight = new Random().nextBoolean();
                                if (i.getNameOnBill().length() > 12) {
                                    eight = false;
                                }
                                ColorPalette color;
                                try {
                                color = ColorPalette.getRandomItemColor(i.getGroup().getColor());
                                } catch (Exception e1) {
                                    color = ColorPalette.randomColor();
                                }
                                pb = PexesoButtonFactory.newItemButton(App.getContext(), color,
                                                -1,
                                                Coordinator.AUTO_COORDS,
                                        eight ? PexesoButton.getButtonSizeSmall() : PexesoButton.getButtonSizeNormal(),
                                                i);

                                pb.getStyle().setDescribingPropertyId(i.getId());

                                // Here the properties are persisted before the item takes their id
                                // and is updated through AppCache.
                                AppStorage.ScreenConfigHandler.createButtonProperties(pb.getStyle());
                                i.setButtonPropertiesId(pb.getStyle().getButtonPropertiesId());
                                AppCache.PriceListItemHandler.update(i);

                                p = pb.getStyle();
                            }
                            if (p != null) {
                                p.setButtonVisualType(6);
                                se.getButtonList().add(new PexesoButton(App.getContext(), p));
                                p.setDescribingPropertyId(i.getId());
                                AppStorage.ScreenConfigHandler.updateButtonProperties(p);
                            }
                        }
                    }
                }
            }

            // Primes AppCache for top-level subgroups again before they are read from storage.
            AppCache.GroupHandler.getSubGroup(null);
            // Groups with parent -1 are placed on the root screen with visual type 8.
            List<Group> lgg = AppStorage.GroupHandler.getSubGroups(-1);
            if (lgg != null) {
                for (final Group gg : lgg) {

                    PexesoButtonProperties p = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(gg.getGroupID(), 8);
                    if (p != null) {
                        p.setButtonVisualType(8);
                        gg.setButtonPropertiesId(p.getButtonPropertiesId());
                        // Unlike the group screens, the save runs on this thread. A failure is
                        // reported to App Center Crashes and the button is still added.
                        try {
                        AppStorage.GroupHandler.createOrUpdate(gg, false);
                        } catch (Exception e) {
                            Crashes.trackError(new Exception("NEW ERROR " + e));
                        }

                        se.getButtonList().add(new PexesoButton(App.getContext(), p));
                        continue;
                    } else {
                        p = AppStorage.ScreenConfigHandler.getButtonProperties(gg.getButtonPropertiesId());
                        if (p != null) {
                            p.setButtonVisualType(8);
                            se.getButtonList().add(new PexesoButton(App.getContext(), p));
                            p.setDescribingPropertyId(gg.getGroupID());
                            AppStorage.ScreenConfigHandler.updateButtonProperties(p);
                        } else {
                            List<PexesoButtonProperties> lp = AppStorage.ScreenConfigHandler.getButtonPropertiByName(gg.getName(), 8);
                            try {
                                p = lp.get(lp.size() - 1);
                            } catch (Exception e) {
                                PexesoButton pb = makeAGroupButton(gg);
                                pb.getStyle().setDescribingPropertyId(gg.getGroupID());
                                AppStorage.ScreenConfigHandler.createButtonProperties(pb.getStyle());
                                gg.setButtonPropertiesId(pb.getStyle().getButtonPropertiesId());
                                AppCache.GroupHandler.update(gg);
                                p = pb.getStyle();
                            }
                            if (p != null) {
                                p.setButtonVisualType(8);
                                se.getButtonList().add(new PexesoButton(App.getContext(), p));
                                p.setDescribingPropertyId(gg.getGroupID());
                                AppStorage.ScreenConfigHandler.updateButtonProperties(p);
                            }
                        }
                    }
                }
            }

            // The root screen goes in under 19999, the key that sits just below the group range.
            se.setScreenId(id);
            ScreenConfigHandler.putScreen(se, id);
        }

        // Calculator data is loaded last, after all screens are cached.
        filForCal();
    }

    /**
     * Chooses the look of a group button by comparing the group's name to localised resource
     * strings. Known gastro names get a fixed colour, icon and size through createNewGroup. Known
     * shop names get a size and colour through createNewGroupButton. Any other name gets a small
     * red button. The comparison is exact and case-sensitive against the current locale's strings,
     * so a name stored in another language takes the default. A null group name throws.
     */
    public static PexesoButton makeAGroupButton(Group g) {
        final Context applicationContext = App.getContext();
        PexesoButton gb;
        if (g.getName().equals(applicationContext.getString(R.string.gastro_group_food))) {
            gb = createNewGroup(g, GROUP_TURQUOISE, R.drawable.new_0027, AUTO_COORDS, getButtonSizeNormal());
        } else if (g.getName().equals(applicationContext.getString(R.string.gastro_group_alcohol))) {
            gb = createNewGroup(g, GROUP_RED, R.drawable.new_0049, AUTO_COORDS, getButtonSizeNormal());
        } else if (g.getName().equals(applicationContext.getString(R.string.gastro_group_non_alcoholic))) {
            gb = createNewGroup(g, GROUP_RED, R.drawable.new_0044, AUTO_COORDS, getButtonSizeNormal());
        } else if (g.getName().equals(applicationContext.getString(R.string.gastro_group_beer))) {
            gb = createNewGroup(g, GROUP_RED, R.drawable.new_0052, AUTO_COORDS, getButtonSizeSmall());
        } else if (g.getName().equals(applicationContext.getString(R.string.gastro_group_appetizer))) {
            gb = createNewGroup(g, GROUP_MAGENTA, R.drawable.new_0043, AUTO_COORDS, getButtonSizeSmall());
        } else if (g.getName().equals(applicationContext.getString(R.string.gastro_group_deserts))) {
            gb = createNewGroup(g, GROUP_MAGENTA, R.drawable.new_0038, AUTO_COORDS, getButtonSizeSmall());
        } else if (g.getName().equals(applicationContext.getString(R.string.gastro_group_side_dish))) {
            gb = createNewGroup(g, LR_CYAN, R.drawable.new_0054, AUTO_COORDS, getButtonSizeNormal());
        } else if (g.getName().equals(applicationContext.getString(R.string.gastro_group_soups))) {
            gb = createNewGroup(g, GROUP_ORANGE, R.drawable.new_0037, AUTO_COORDS, getButtonSizeNormal());
        } else if (g.getName().equals(applicationContext.getString(R.string.gastro_group_salats))) {
            gb = createNewGroup(g, GROUP_MAGENTA, R.drawable.new_0039, AUTO_COORDS, getButtonSizeSmall());
        } else if (g.getName().equals(applicationContext.getString(R.string.gastro_group_pizza))) {
            gb = createNewGroup(g, GROUP_TURQUOISE, R.drawable.new_0041, AUTO_COORDS, getButtonSizeNormal());
        } else if (g.getName().equals(applicationContext.getString(R.string.gastro_group_coffee))) {
            gb = createNewGroup(g, LR_GROUP_GRAY, R.drawable.new_0047, AUTO_COORDS, getButtonSizeSmall());
        } else if (g.getName().equals(applicationContext.getString(R.string.gastro_group_specialities))) {
            gb = createNewGroup(g, GROUP_TURQUOISE, R.drawable.new_0042, AUTO_COORDS, getButtonSizeNormal());
        } else if (g.getName().equals(applicationContext.getString(R.string.gastro_group_sundaes))) {
            gb = createNewGroup(g, GROUP_ORANGE, R.drawable.new_0057, AUTO_COORDS, getButtonSizeSmall());
        } else if (g.getName().equals(applicationContext.getString(R.string.shop_group_shirts))) {
            gb = createNewGroupButton(g, getButtonSizeNormal(), GROUP_MAGENTA);
        } else if (g.getName().equals(applicationContext.getString(R.string.shop_group_tees))) {
            gb = createNewGroupButton(g, getButtonSizeNormal(), GROUP_ORANGE);
        } else if (g.getName().equals(applicationContext.getString(R.string.shop_group_pants))) {
            gb = createNewGroupButton(g, getButtonSizeNormal(), GROUP_RED);
        } else if (g.getName().equals(applicationContext.getString(R.string.shop_group_boots))) {
            gb = createNewGroupButton(g, getButtonSizeNormal(), GROUP_TURQUOISE);
        } else if (g.getName().equals(applicationContext.getString(R.string.shop_group_swimsuits))) {
            gb = createNewGroupButton(g, getButtonSizeNormal(), GROUP_LEMON);
        } else if (g.getName().equals(applicationContext.getString(R.string.shop_group_sweatshirts))) {
            gb = createNewGroupButton(g, getButtonSizeNormal(), GROUP_RED);
        } else if (g.getName().equals(applicationContext.getString(R.string.shop_group_sunglasses))) {
            gb = createNewGroupButton(g, getButtonSizeSmall(), GROUP_TURQUOISE);
        } else if (g.getName().equals(applicationContext.getString(R.string.shop_group_watches))) {
            gb = createNewGroupButton(g, getButtonSizeSmall(), GROUP_LAVENDER);
        } else if (g.getName().equals(applicationContext.getString(R.string.shop_group_coats))) {
            gb = createNewGroupButton(g, getButtonSizeNormal(), GROUP_LIME);
        } else if (g.getName().equals(applicationContext.getString(R.string.shop_group_accessories))) {
            gb = createNewGroupButton(g, getButtonSizeSmall(), GROUP_LAVENDER);
        } else if (g.getName().equals(applicationContext.getString(R.string.shop_group_suits))) {
            gb = createNewGroupButton(g, getButtonSizeNormal(), GROUP_MAGENTA);
        } else if (g.getName().equals(applicationContext.getString(R.string.shop_group_bathrobes))) {
            gb = createNewGroupButton(g, getButtonSizeNormal(), GROUP_ORANGE);
        } else if (g.getName().equals(applicationContext.getString(R.string.shop_group_sweaters))) {
            gb = createNewGroupButton(g, getButtonSizeNormal(), GROUP_LAVENDER);
        } else if (g.getName().equals(applicationContext.getString(R.string.shop_group_dresses))) {
            gb = createNewGroupButton(g, getButtonSizeNormal(), GROUP_LIME);
        } else if (g.getName().equals(applicationContext.getString(R.string.shop_group_jewelry))) {
            gb = createNewGroupButton(g, getButtonSizeSmall(), GROUP_MAGENTA);
        } else if (g.getName().equals(applicationContext.getString(R.string.shop_group_hats))) {
            gb = createNewGroupButton(g, getButtonSizeSmall(), GROUP_LEMON);
        } else if (g.getName().equals(applicationContext.getString(R.string.shop_group_belts))) {
            gb = createNewGroupButton(g, getButtonSizeSmall(), GROUP_LIME);
        } else if (g.getName().equals(applicationContext.getString(R.string.shop_group_wallets))) {
            gb = createNewGroupButton(g, getButtonSizeNormal(), GROUP_ORANGE);
        } else if (g.getName().equals(applicationContext.getString(R.string.shop_group_hangbags))) {
            gb = createNewGroupButton(g, getButtonSizeSmall(), GROUP_RED);
        } else {
            gb = createNewGroupButton(g, getButtonSizeSmall(), GROUP_RED);
        }

        return gb;
    }

    /**
     * Builds a personal group button whose action opens the group. This helper does not set the
     * describing id, so the callers in fillCache set it themselves.
     */
    private static PexesoButton createNewGroupButton(Group g, Point point, ColorPalette colorPalette) {

        PexesoButton gb = PexesoButtonFactory.newGroupButtonPersonal(App.getContext(),
                g,
                point,
                colorPalette,
                ActionFactory.UI.createGroup(g));

        return gb;
    }

    /**
     * Builds an icon group button. id is a drawable resource, point the coordinates and point1 the
     * size. The text is the group name with an empty description, and the describing id is set to
     * the group id here.
     */
    private static PexesoButton createNewGroup(Group g, ColorPalette colorPalette, int id, Point point, Point point1) {
        PexesoButton gb = PexesoButtonFactory.newGroupButton(App.getContext(),
                colorPalette,
                id,
                point,
                point1,
                g.getName(),
                "",
                ActionFactory.UI.createGroup(g));

        gb.getStyle().setDescribingPropertyId(g.getGroupID());

        return gb;
    }

    /**
     * Builds a screen from the groups and items assigned to screenId. It uses only properties that
     * already exist and never creates new ones. When a group or item is found only by name, no
     * button is added, but inc is raised. The result is cached and inc is stored through
     * PrefUtils.
     */
    private static void makeNewScreen(int screenId) {

        ScreenEntity se = new ScreenEntity();
        List<Group> lg = AppStorage.GroupHandler.getGroupByScreen(screenId);
        // True when at least one entity on this screen was only found by a name match.
        boolean inc = false;
        if (lg != null) {
            for (final Group g : lg) {

                PexesoButtonProperties p = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(g.getGroupID(), 8);
                if (p != null) {
                    se.getButtonList().add(new PexesoButton(App.getContext(), p));
                    continue;
                } else {
                    p = AppStorage.ScreenConfigHandler.getButtonProperties(g.getButtonPropertiesId());
                    if (p != null) {
                        se.getButtonList().add(new PexesoButton(App.getContext(), p));
                        p.setDescribingPropertyId(g.getGroupID());
                        AppStorage.ScreenConfigHandler.updateButtonProperties(p);
                    } else {
                        List<PexesoButtonProperties> lp = AppStorage.ScreenConfigHandler.getButtonPropertiByName(g.getName(), 8);
                        // A null or empty name-match list throws, and p stays null.
                        try {
                            p = lp.get(lp.size() - 1);
                        } catch (Exception e) {

                        }
                        if (p != null) {
                            inc = true;
                        }
                    }
                }
            }
        }

        List<PriceListItem> lpli = AppStorage.PriceListItemHandler.getByGroupIdScreen(screenId);
        if (lpli != null) {
            for (final PriceListItem i : lpli) {

                PexesoButtonProperties p = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(i.getId(), 8);
                if (p != null) {
                    se.getButtonList().add(new PexesoButton(App.getContext(), p));
                    continue;
                } else {
                    p = AppStorage.ScreenConfigHandler.getButtonProperties(i.getButtonPropertiesId());
                    if (p != null) {
                        se.getButtonList().add(new PexesoButton(App.getContext(), p));
                        p.setDescribingPropertyId(i.getGroupID());
                        AppStorage.ScreenConfigHandler.updateButtonProperties(p);
                    } else {
                        List<PexesoButtonProperties> lp = AppStorage.ScreenConfigHandler.getButtonPropertiByName(i.getNameOnScreen(), 8);
                        try {
                            p = lp.get(lp.size() - 1);
                        } catch (Exception e) {

                        }
                        if (p != null) {
                            inc = true;
                        }
                    }
                }
            }
        }

        se.setScreenId(screenId);
        ScreenConfigHandler.putScreen(se, screenId);

        // Written on every call, so false from a later screen overwrites true from an earlier one.
        PrefUtils.setsNewButton(inc);
    }

    /**
     * Works directly on the outer static screen map. Most writers replace a screen by removing it
     * and putting a new ScreenEntity under the same id.
     */
    public static final class ScreenConfigHandler {
        /**
         * Builds the best-seller screen from the subgroups of the best group and caches it, then
         * calls bestReload2. That call removes this screen and caches one made of best-selling
         * items. What lasts from this method are the property records it updated in storage.
         */
        public static void bestReload() {
            sScreen.remove(getsBestGroupId() + 20000);
            ScreenEntity se = new ScreenEntity();

            List<Group> lgg = AppStorage.GroupHandler.getSubGroups(getsBestGroupId());
            if (lgg != null) {
                for (Group gg : lgg) {

                    PexesoButtonProperties p = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(gg.getGroupID(), 8);
                    // Same lookup order as fillCache: by group id, then stored properties id, then
                    // last name match. No new button is created here.
                    if (p != null) {

                        se.getButtonList().add(new PexesoButton(App.getContext(), p));
                        continue;
                    } else {
                        p = AppStorage.ScreenConfigHandler.getButtonProperties(gg.getButtonPropertiesId());
                        if (p != null) {

                            se.getButtonList().add(new PexesoButton(App.getContext(), p));
                            p.setDescribingPropertyId(gg.getGroupID());
                            AppStorage.ScreenConfigHandler.updateButtonProperties(p);
                        } else {
                            List<PexesoButtonProperties> lp = AppStorage.ScreenConfigHandler.getButtonPropertiByName(gg.getName(), 8);
                            try {
                                p = lp.get(lp.size() - 1);
                            } catch (Exception e) {

                            }
                            if (p != null) {

                                se.getButtonList().add(new PexesoButton(App.getContext(), p));
                                p.setDescribingPropertyId(gg.getGroupID());
                                AppStorage.ScreenConfigHandler.updateButtonProperties(p);
                            }
                        }
                    }
                }
            }

            // Uses the current sBestGroupId. If no best-seller group was found it is -2, giving
            // key 19998.
            sScreen.put(getsBestGroupId() + 20000, se);
            bestReload2();
        }

        /**
         * Rebuilds the best-seller screen from best-selling items. Only records marked as
         * favourite are accepted in the fallbacks. When none fits, the item's own type 6
         * properties are copied into a new favourite record, which is persisted and shown.
         */
        public static void bestReload2() {
            sScreen.remove(getsBestGroupId() + 20000);
            ScreenEntity se = new ScreenEntity();
            List<PriceListItem> lpli = AppStorage.PriceListItemHandler.getBestSellers();
            if (lpli != null) {
                for (final PriceListItem pli : lpli) {
                    PexesoButtonProperties p =
                            AppStorage.ScreenConfigHandler.getButtonPropertiesByBillIdFavorite(pli.getId(), 6);
                    // A favourite record found for the item is used as is and skips the fallbacks.
                    if (p != null) {
                        p.setButtonVisualType(6);
                        se.getButtonList().add(new PexesoButton(App.getContext(), p));
                        continue;
                    } else {
                        p = AppStorage.ScreenConfigHandler.getButtonProperties(pli.getButtonPropertiesId());
                        // The stored properties count only if they are marked favourite. Otherwise
                        // the next lookup is tried.
                        if (p != null && p.isFavourite()) {
                            p.setButtonVisualType(6);
                            se.getButtonList().add(new PexesoButton(App.getContext(), p));
                            p.setDescribingPropertyId(pli.getId());
                            AppStorage.ScreenConfigHandler.updateButtonProperties(p);
                        } else {
                            List<PexesoButtonProperties> lp = AppStorage.ScreenConfigHandler.getButtonPropertiByName(pli.getNameOnScreen(), 6);
                            try {
                                // An empty or null match list throws, leaving p null, which sends
                                // the item to the copy step.
                                p = lp.get(lp.size() - 1);
                            } catch (Exception e) {

                            }
                            if (p != null && p.isFavourite()) {

                                p.setButtonVisualType(6);
                                se.getButtonList().add(new PexesoButton(App.getContext(), p));
                                p.setDescribingPropertyId(pli.getId());
                                AppStorage.ScreenConfigHandler.updateButtonProperties(p);
                            } else {
                                // Copy step: requires properties found by item id with type 6.
                                // When none exist, the item has no button on this screen.
                                p = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(pli.getId(), 6);
                                if (p != null) {
                                    p.setButtonVisualType(6);
                                    PexesoButtonProperties pbp = new PexesoButtonProperties();
                                    pbp.setDescribingPropertyId(-1);
                                    pbp.setAppType(PrefUtils.getAppType());
                                    pbp.setDeleted(false);
                                    pbp.setAlpha(p.getAlpha());
                                    pbp.setBackgroundColor(p.getBackgroundColorRAW());
                                    pbp.setTextColor(p.getTextColor());
                                    pbp.setCoords(p.getCoords());
                                    pbp.setCoordsVertical(p.getCoordsVertical());
                                    pbp.setSize(p.getSize());
                                    pbp.setImage(p.getImage());
                                    pbp.setText(p.getText());
                                    pbp.setDescription(p.getDescription());
                                    pbp.setRelativeText(p.getRelativeText());
                                    pbp.setAction(p.getAction());
                                    pbp.setType(p.getType());
                                    pbp.setConfig(p.getConfig());
                                    pbp.setCanDrag(p.canDrag());
                                    pbp.setVisible(p.isVisible());
                                    pbp.setButtonVisualType(6);
                                    pbp.setSerializable(p.isSerializable());
                                    pbp.setmPermanet(p.ismPermanet());
                                    pbp.setReservation(p.getReservation());
                                    pbp.setmOnlyInDays(p.ismOnlyInDays());
                                    pbp.setmDny(p.getmDny());
                                    pbp.setmTimeFrom(p.getmTimeFrom());
                                    pbp.setmTimeTo(p.getmTimeTo());
                                    // Marks the copy as the item's favourite. Its describing id
                                    // stays -1, as in fillCache's copy.
                                    pbp.setFavourite(pli.getId());
                                    AppStorage.ScreenConfigHandler.createButtonProperties(pbp);

                                    se.getButtonList().add(new PexesoButton(App.getContext(), pbp));
                                }
                            }
                        }
                    }
                }
            }

            // Put back under the same best-group key that was removed at the start.
            sScreen.put(getsBestGroupId() + 20000, se);
        }

        /**
         * ConcurrentHashMap rejects null values with an exception, so a null screen is dropped
         * silently here, and any earlier entry under that id stays.
         */
        public static void putScreen(ScreenEntity e, int id) {
            try {
                sScreen.put(id, e);
            } catch (Exception ex) {

            }
        }

        /**
         * Returns the properties of each cached button in order. A missing id gives an empty list,
         * never null. Unlike getScreenn, a missing screen is not built.
         */
        public static List<PexesoButtonProperties> getScreen(int id) {
            List<PexesoButtonProperties> l = new ArrayList<>();
            ScreenEntity se = sScreen.get(id);
            if (se != null) {
                for (PexesoButton pb : se.getButtonList()) {
                    l.add(pb.getStyle());
                }
            }
            return l;
        }

        /**
         * On a miss, builds the screen through the nested makeNewScreen and reads the map again.
         * The result can be an empty screen but is normally not null.
         */
        public static ScreenEntity getScreenn(int id) {
            ScreenEntity se = sScreen.get(id);
            if (se == null) {
                makeNewScreen(id);
                se = sScreen.get(id);
            }

            return se;
        }

        /**
         * Plain lookup that returns null on a miss and never builds a screen.
         */
        public static ScreenEntity getScreenn3(int id) {
            ScreenEntity se = sScreen.get(id);

            return se;
        }

        /**
         * Same plain lookup as getScreenn3: null on a miss, nothing is built.
         */
        public static ScreenEntity getScreenn2(int id) {
            ScreenEntity se = sScreen.get(id);

            return se;
        }

        /**
         * Ids above 19998, meaning root 19999 and group screens 20000 and up, are built from the
         * groups and items assigned to that screen id. Lower ids, the section screens, are built
         * from bills. Example: 20005 takes the group branch and 10003 the bill branch. No visual
         * type or visibility check is applied here. Only bills get a newly created button when
         * every lookup fails.
         */
        private static void makeNewScreen(int screenId) {

            ScreenEntity se = new ScreenEntity();

            if (screenId > 19998) {
                List<Group> lg = AppStorage.GroupHandler.getGroupByScreen(screenId);
                if (lg != null) {
                    for (final Group g : lg) {

                        PexesoButtonProperties p = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(g.getGroupID(), 8);
                        if (p != null) {
                            se.getButtonList().add(new PexesoButton(App.getContext(), p));
                            continue;
                        } else {
                            p = AppStorage.ScreenConfigHandler.getButtonProperties(g.getButtonPropertiesId());
                            if (p != null) {
                                se.getButtonList().add(new PexesoButton(App.getContext(), p));
                                p.setDescribingPropertyId(g.getGroupID());
                                AppStorage.ScreenConfigHandler.updateButtonProperties(p);
                            } else {
                                List<PexesoButtonProperties> lp = AppStorage.ScreenConfigHandler.getButtonPropertiByName(g.getName(), 8);
                                // An empty or null match list throws. p stays null and the group
                                // is skipped.
                                try {
                                    p = lp.get(lp.size() - 1);
                                } catch (Exception e) {

                                }
                                if (p != null) {
                                    se.getButtonList().add(new PexesoButton(App.getContext(), p));
                                    p.setDescribingPropertyId(g.getGroupID());
                                    AppStorage.ScreenConfigHandler.updateButtonProperties(p);

                                }
                            }
                        }
                    }
                }

                List<PriceListItem> lpli = AppStorage.PriceListItemHandler.getByGroupIdScreen(screenId);
                if (lpli != null) {
                    for (final PriceListItem i : lpli) {

                        PexesoButtonProperties p = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(i.getId(), 6);
                        if (p != null) {
                            se.getButtonList().add(new PexesoButton(App.getContext(), p));
                            continue;
                        } else {
                            p = AppStorage.ScreenConfigHandler.getButtonProperties(i.getButtonPropertiesId());
                            if (p != null) {
                                se.getButtonList().add(new PexesoButton(App.getContext(), p));
                                p.setDescribingPropertyId(i.getGroupID());
                                AppStorage.ScreenConfigHandler.updateButtonProperties(p);
                            } else {
                                List<PexesoButtonProperties> lp = AppStorage.ScreenConfigHandler.getButtonPropertiByName(i.getNameOnScreen(), 8);
                                try {
                                    p = lp.get(lp.size() - 1);
                                } catch (Exception e) {

                                }
                                if (p != null) {
                                    se.getButtonList().add(new PexesoButton(App.getContext(), p));
                                    p.setDescribingPropertyId(i.getGroupID());
                                    AppStorage.ScreenConfigHandler.updateButtonProperties(p);
                                }
                            }
                        }
                    }
                }

            } else {
                // Same three-step resolution as fillCache's section screens, but without the
                // visibility check and without forcing a 4x4 size on a new button.
                List<Bill> lb = AppStorage.BillHandler.allBillByScreenId(screenId);

                if (lb != null) {
                    for (Bill b : lb) {
                        PexesoButtonProperties p = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(b.getBillID());
                        if (p != null) {
                            se.getButtonList().add(new PexesoButton(App.getContext(), p));
                        } else {
                            p = AppStorage.ScreenConfigHandler.getButtonPropertiesById(b.getButtonPropertiesId());

                            if (p != null) {
                                se.getButtonList().add(new PexesoButton(App.getContext(), p));
                                b.setButtonPropertiesId(p.getId());
                                AppStorage.BillHandler.createOrUpdate(b);
                            } else {
                                PexesoButton pb = PexesoButtonFactory.newBillButton(App.getContext(), Coordinator.AUTO_COORDS, b);

                                pb.getStyle().setDescription(BillingUtils.convert(b.getConfirmedMoney()));

                                pb.getStyle().setSerializable(true);
                                pb.getStyle().setmPermanet(b.isPermanent());
                                pb.getStyle().setDescribingPropertyId(b.getBillID());
                                AppStorage.ScreenConfigHandler.createButtonProperties(pb.getStyle());
                                // As in fillCache, a failure to save the bill is ignored and the
                                // new button is still added.
                                try {
                                    b.setButtonPropertiesId(pb.getStyle().getId());
                                    AppStorage.BillHandler.createOrUpdate(b);
                                } catch (Exception e) {

                                }
                                se.getButtonList().add(pb);
                            }
                        }

                    }
                }
            }

            se.setScreenId(screenId);
            // Puts the built screen even when it has no buttons, so the next getScreenn finds it
            // without rebuilding.
            putScreen(se, screenId);
        }

        /**
         * Same as getScreen(int) after parsing. Integer.parseInt throws NumberFormatException for
         * both null and non-numeric text, so those give an empty list.
         */
        public static List<PexesoButtonProperties> getScreen(String id) {
            int parsed = 0;
            try {
                parsed = Integer.parseInt(id);
            } catch (NumberFormatException nfe) {
                return new ArrayList<>();
            }
            List<PexesoButtonProperties> l = new ArrayList<>();
            ScreenEntity se = sScreen.get(parsed);
            if (se != null) {
                for (PexesoButton pb : se.getButtonList()) {
                    l.add(pb.getStyle());
                }
            }
            return l;
        }

        /**
         * The screen must already be cached. For an unknown id the map returns null and the call
         * throws. The put stores the same object again.
         */
        public static void addButton(int id, PexesoButton b) {
            ScreenEntity se = sScreen.get(id);
            se.getButtonList().add(b);
            sScreen.put(id, se);
        }

        /**
         * Only buttons whose style is serializable are added. Every call carries addButton's
         * requirement that the screen is cached.
         */
        public static void addButtons(int id, Collection<PexesoButton> bl) {
            for (PexesoButton b : bl) {
                if (b.getStyle().isSerializable()) {
                    addButton(id, b);
                }
            }
        }

        /**
         * Takes only the properties from the given buttons. updateScreenn then builds new button
         * objects, so the passed instances are not kept in the cache.
         */
        public static void updateScreen(int id, List<PexesoButton> p) {
            List<PexesoButton> lpb = new ArrayList<>();
            lpb.addAll(p);

            List<PexesoButtonProperties> l = new ArrayList<>();

            for(PexesoButton pb : lpb) {
                l.add(pb.getStyle());
            }

            updateScreenn(id, l);
        }

        /**
         * Replaces the cached screen with buttons rebuilt from the given properties, then persists
         * them on the calling thread. The cache is updated before the write, so it changes even if
         * the write fails.
         */
        public static void updateScreenn(int screenId, List<PexesoButtonProperties> p) {
            sScreen.remove(screenId);
            ScreenEntity se = new ScreenEntity();
            se.setScreenId(screenId);
            for(PexesoButtonProperties pb2 : p) {
                PexesoButton pb = new PexesoButton(App.getContext(), pb2);
                se.getButtonList().add(pb);
            }
            sScreen.put(screenId, se);

            AppStorage.ScreenConfigHandler.updateScreen(p);
        }

        /**
         * Unlike updateScreen, the passed button objects themselves are stored in the cache, and
         * their properties are persisted on the calling thread.
         */
        public static void updateScreennForPriceUp(int id, List<PexesoButton> p) {
            sScreen.remove(id);
            ScreenEntity se = new ScreenEntity();
            se.setScreenId(id);

            List<PexesoButtonProperties> l = new ArrayList<>();
            for(PexesoButton pb : p) {
                se.getButtonList().add(pb);
                l.add(pb.getStyle());
            }
            sScreen.put(id, se);
            AppStorage.ScreenConfigHandler.updateScreen(l);
        }

        /**
         * Between the two calls the map is empty. Readers then miss, and getScreenn would build
         * screens on demand in the meantime.
         */
        public static void reloadCache() {
            dropAllScreens();
            fillCache();
        }

        /**
         * The cache gets a copy of the given buttons at once, and their properties are written on
         * a new thread. Readers therefore see the change before it is persisted, and a failed
         * write is not reflected back in the cache.
         */
        public static void updateScreenAsync(final int screenId, Collection<PexesoButton> pl) {
            List<PexesoButton> updateList = new ArrayList<>();
            updateList.addAll(pl);

            final List<PexesoButtonProperties> ppl = new ArrayList<>();
            for(PexesoButton pb : updateList) {
                ppl.add(pb.getStyle());
            }

            sScreen.remove(screenId);
            ScreenEntity se = new ScreenEntity();
            se.setScreenId(screenId);
            se.setButtonList(updateList);
            sScreen.put(screenId, se);
            new Thread(new Runnable() {
                @Override
                public void run() {

                    AppStorage.ScreenConfigHandler.updateScreen(ppl);
                }
            }).start();
        }

        /**
         * Overload for properties: buttons are rebuilt from them for the cache, and the same list
         * is written on a new thread. The caller should not change that list afterwards.
         */
        public static void updateScreenAsync(final int screenId, final List<PexesoButtonProperties> bb) {
            sScreen.remove(screenId);
            ScreenEntity se = new ScreenEntity();
            se.setScreenId(screenId);
            for(PexesoButtonProperties pb : bb) {
                se.getButtonList().add(new PexesoButton(App.getContext(), pb));
            }
            sScreen.put(screenId, se);
            new Thread(new Runnable() {
                @Override
                public void run() {

                    AppStorage.ScreenConfigHandler.updateScreen(bb);
                }
            }).start();
        }

        /**
         * Same steps as updateScreenn: replace the cached screen with rebuilt buttons, then
         * persist the properties on this thread.
         */
        public static void updateScreenBillEdit(int screenId, List<PexesoButtonProperties> p) {
            sScreen.remove(screenId);
            ScreenEntity se = new ScreenEntity();
            se.setScreenId(screenId);
            for(PexesoButtonProperties pb2 : p) {
                PexesoButton pb = new PexesoButton(App.getContext(), pb2);
                se.getButtonList().add(pb);
            }
            sScreen.put(screenId, se);

            AppStorage.ScreenConfigHandler.updateScreen(p);
        }

        /**
         * Persists the button's properties first, so the bill can then be linked to the button and
         * updated through AppCache.
         */
        public static void createButtonProperties(PexesoButton pexesoButton, Bill bill) {
            AppStorage.ScreenConfigHandler.createButtonProperties(pexesoButton);
            bill.setButtonPropertiesIdButton(pexesoButton);
            AppCache.BillHandler.update(bill);
        }

        /**
         * After persisting and relinking, swaps the given button into the cached screen of the
         * bill's screen id, replacing every button whose describing id equals the bill id. Nothing
         * in the cache changes when that screen is not cached.
         */
        public static void updateButtonProperties(PexesoButton pexesoButton, Bill bill) {
            AppStorage.ScreenConfigHandler.updateButtonProperties(pexesoButton);
            bill.setButtonPropertiesIdButton(pexesoButton);
            AppCache.BillHandler.update(bill);

            ScreenEntity se = sScreen.get(bill.getScreenID());
            List<PexesoButton> lb = new ArrayList<>();
            List<PexesoButton> lbb = new ArrayList<>();

            if(se != null && se.getButtonList() != null) {
                for(PexesoButton b : se.getButtonList()) {
                    if(b.getStyle().getDescribingPropertyId() == bill.getBillID()) {
                        b = pexesoButton;
                    }
                    lbb.add(b);
                }
                se.getButtonList().clear();
                se.getButtonList().addAll(lbb);
                sScreen.remove(bill.getScreenID());

                sScreen.put(bill.getScreenID(), se);

            }
        }

        /**
         * Same as the bill version, matched by item id on the item's screen. There is no null
         * check, so the item's screen must be cached or the loop throws.
         */
        public static void updateButtonProperties(PexesoButton pexesoButton, PriceListItem pli) {
            AppStorage.ScreenConfigHandler.updateButtonProperties(pexesoButton);
            pli.setButtonPropertiesIdButton(pexesoButton);
            AppCache.PriceListItemHandler.update(pli);

            ScreenEntity se = sScreen.get(pli.getScreenID());
            List<PexesoButton> lb = new ArrayList<>();
            List<PexesoButton> lbb = new ArrayList<>();

            for(PexesoButton b : se.getButtonList()) {
                if(b.getStyle().getDescribingPropertyId() == pli.getId()) {
                    b = pexesoButton;
                }
                lbb.add(b);
            }
            se.getButtonList().clear();
            se.getButtonList().addAll(lbb);
            sScreen.remove(pli.getScreenID());

            sScreen.put(pli.getScreenID(), se);
        }

        /**
         * Same as the item version, matched by group id on the group's screen. The screen must be
         * cached or the loop throws.
         */
        public static void updateButtonProperties(PexesoButton pexesoButton, Group gr) {
            AppStorage.ScreenConfigHandler.updateButtonProperties(pexesoButton);
            gr.setButtonPropertiesIdButton(pexesoButton);
            AppCache.GroupHandler.update(gr);

            ScreenEntity se = sScreen.get(gr.getScreenID());
            List<PexesoButton> lb = new ArrayList<>();
            List<PexesoButton> lbb = new ArrayList<>();
            for(PexesoButton b : se.getButtonList()) {
                if(b.getStyle().getDescribingPropertyId() == gr.getGroupID()) {
                    b = pexesoButton;
                }
                lbb.add(b);
            }
            se.getButtonList().clear();
            se.getButtonList().addAll(lbb);
            sScreen.remove(gr.getScreenID());

            sScreen.put(gr.getScreenID(), se);
        }

        /**
         * The bill is found by the properties id. If none exists, the delegate throws when it
         * links the bill.
         */
        public static void updateButtonPropertiesBill(PexesoButtonProperties properties) {
            Bill b = AppStorage.BillHandler.getBillByPropertiesID(properties.getId());
            updateButtonProperties(new PexesoButton(App.getContext(), properties), b);
        }

        /**
         * The item is found through the properties' describing id, so that id must hold the item
         * id.
         */
        public static void updateButtonPropertiesPLI(PexesoButtonProperties properties) {
            PriceListItem pli = AppStorage.PriceListItemHandler.getItem(properties.getDescribingPropertyId());
            updateButtonProperties(new PexesoButton(App.getContext(), properties), pli);
        }

        /**
         * The group is found through the describing id, which must hold the group id.
         */
        public static void updateButtonPropertiesGroup(PexesoButtonProperties properties) {
            Group g = AppStorage.GroupHandler.getGroup(properties.getDescribingPropertyId());
            updateButtonProperties(new PexesoButton(App.getContext(), properties), g);
        }

        public static void createButtonProperties(PexesoButtonProperties p, Bill bill) {
            // The describing id is set before the record is created, so the stored record already
            // points at the bill. The bill is then linked and saved through AppStorage directly,
            // not AppCache.
            p.setDescribingPropertyId(bill.getBillID());
            AppStorage.ScreenConfigHandler.createButtonProperties(p);
            bill.setButtonPropertiesId(p.getButtonPropertiesId());
            AppStorage.BillHandler.update(bill);
        }

        public static void dropScreen(int screenID) {
            sScreen.remove(screenID);
        }

        /**
         * Flattens the buttons of every cached screen into one new list. The order follows the
         * map's iteration order, which ConcurrentHashMap does not define.
         */
        public static List<PexesoButton> getAllScreens() {
            List<PexesoButton> se = new ArrayList<>();
            for(ScreenEntity s : sScreen.values()) {

                se.addAll(s.getButtonList());
            }
            return se;
        }

        /**
         * Clears the map and then installs a new one. Code holding the old map sees it emptied.
         */
        public static void dropAllScreens() {
            sScreen.clear();
            sScreen = new ConcurrentHashMap<>();
        }

        public static void updateItemsColor(Group group) {
            // Group screens use the group id + 20000 key, and getScreenn builds the screen if it
            // is not cached.
            int id = 20000 + group.getGroupID();
            ScreenEntity s = getScreenn(id);
            if (s != null) {
                List<PexesoButton> lp = new ArrayList<>();
                for (PexesoButton pb : s.getButtonList()) {
                    if(pb.getStyle().isPriceListItemButton()) {
                        // Only item buttons are recoloured. Each draws its own random shade of the
                        // group colour, so items in one group can differ.
                        pb.getStyle().setBackgroundColor(ColorPalette.getRandomItemColor(group.getColor()));
                    }
                    lp.add(pb);
                }
                // The cast selects the overload that keeps these button objects in the cache and
                // persists their properties on a new thread.
                updateScreenAsync(id, (Collection<PexesoButton>) lp);
            }
        }

        /**
         * Drops the screen and rebuilds it from the bills, items and groups assigned to screenID.
         * Only the first lookup by owner id is used, so entities whose properties are found no
         * other way are left off the screen. Until the put at the end, readers miss this id.
         */
        public static void updateScreen(int screenID, int diff) {
            dropScreen(screenID);

            ScreenEntity se = new ScreenEntity();
            List<Bill> lb = AppStorage.BillHandler.allBillByScreenId(screenID);

            if (lb != null) {
                for (Bill b : lb) {
                    PexesoButtonProperties p = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(b.getBillID());
                    if (p != null) {
                        se.getButtonList().add(new PexesoButton(App.getContext(), p));
                    }
                }
            }
            List<PriceListItem> lpli = AppStorage.PriceListItemHandler.getByGroupIdScreen(screenID);
            if (lpli != null) {
                for (PriceListItem i : lpli) {

                    PexesoButtonProperties p = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(i.getId(), 6);
                    if (p != null) {
                        se.getButtonList().add(new PexesoButton(App.getContext(), p));
                    }
                }
            }
            List<Group> lg = AppStorage.GroupHandler.getGroupsByScreenId(screenID);
            if (lg != null) {
                for (Group g : lg) {
                    PexesoButtonProperties p = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(g.getGroupID(), 8);
                    if (p != null) {
                        se.getButtonList().add(new PexesoButton(App.getContext(), p));
                    }
                }
            }

            se.setScreenId(screenID);
            ScreenConfigHandler.putScreen(se, screenID);
        }
    }

    /**
     * Order id to order. The null checks in the methods below recreate the map if it is ever null.
     */
    private static ConcurrentHashMap<String, DJOrder> sDJOrders = new ConcurrentHashMap<>();

    /**
     * The first order stored under an id wins. A later order with the same id is ignored rather
     * than replacing it.
     */
    public static void putIntoDJList(DJOrder o) {
        if (sDJOrders == null) sDJOrders = new ConcurrentHashMap<>();

        if (!sDJOrders.containsKey(o.getOrderId())) {
            sDJOrders.put(o.getOrderId(), o);
        }
    }

    /**
     * Removing an id that is not present does nothing.
     */
    public static void deleteFromDJList(String id) {
        if (sDJOrders == null) sDJOrders = new ConcurrentHashMap<>();

        if (sDJOrders.containsKey(id)) {
            sDJOrders.remove(id);
        }
    }

    /**
     * Returns a new list built from the values, so changes to it do not affect the cache. The
     * order follows the map's iteration order.
     */
    public static List<DJOrder> getListDJ() {
        if (sDJOrders == null) sDJOrders = new ConcurrentHashMap<>();

        List<DJOrder> djOrders = new ArrayList<>();
        djOrders.addAll(sDJOrders.values());

        // Both branches return a fresh list. An empty map gives an empty one.
        return sDJOrders.isEmpty() ? new ArrayList<DJOrder>() : djOrders;
    }
}
