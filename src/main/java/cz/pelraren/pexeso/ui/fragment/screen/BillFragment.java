/*
 * Shows the bills of one section as table buttons on a button screen and creates new bills, either
 * from actions or from direct calls. When the screen loads, loadCenter adds the fixed buttons and
 * loadDefaults turns every non-deleted bill of mSectionId into a coloured table button labelled
 * with the bill's current sum. Several creators save a Bill through AppStorage, append a bill
 * button to the section's screen config in AppCache or MyCache, and usually open the bill detail;
 * the screen id is always the section id plus 10000. The static creators reach the UI through
 * PexesoActivity.getRunningInstance(). While isMC() is true, the fragment listens to cache events
 * between onStart and onPause and refreshes the screen or a bill's sum when one arrives.
 */
package cz.pelraren.pexeso.ui.fragment.screen;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.ScreenEntity;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.CacheCallbacks;
import cz.pelraren.pexeso.core.cache.CacheEvent;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.client.mc.config.MCApiCalls;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.Section;
import cz.pelraren.pexeso.core.database.entity.style.PexesoScreenConfig;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.fragment.LeftPaneFragment;
import cz.pelraren.pexeso.ui.view.button.ButtonType;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.pexeso.ui.view.center.CenterPanel;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Cache events reach onCacheEvent only while this instance is registered, and onStart registers it
 * only when isMC() is true. The static fields below are shared by every instance and keep their
 * values between calls.
 */
public class BillFragment extends PexesoBaseFragment implements CacheCallbacks.AppCacheEventListener {
    public static final String TAG = "BillFragment";
    /**
     * Section whose bills are shown. It is -1 until the "section_id" argument is read in
     * onCreateView, and -1 again if a bundle lacks that key. getScreenConfigId derives the screen
     * id from it.
     */
    private int mSectionId = -1;

    /**
     * Static, so shared by all instances: onPause sets it to true and onDestroy sets it back to
     * false.
     */
    private static boolean redraw_screen = false;
    /**
     * Static flag that the first onCreateView of any instance switches to true; nothing in this
     * class sets it back.
     */
    private static boolean saveCoords = false;

    /**
     * Static position of the centre panel, refreshed by loadCenter from CenterPanel.getCoords().
     * onCreateView places the transfer-mode cancel button here, so that button uses whatever value
     * the last loadCenter left, or (0,0) before any call.
     */
    private static Point centralPanelCords = new Point(0,0);
    /**
     * Static holder for the screen that the Runnable in addNewBillButtonStatNewFW reads and
     * replaces. An anonymous class cannot assign captured locals, so the value lives in a field
     * and keeps it between calls.
     */
    static ScreenEntity screen;
    /**
     * Last bill button built inside addNewBillButtonStatNewFW. It is null until that method has
     * built one, and it keeps its old value when a later call finds no screen.
     */
    static PexesoButton btn=null;


    /**
     * Builds the view through the base class, reads the section from the arguments, and sets the
     * background. It then shows both top panes and hides the left pane before returning the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        ViewGroup v = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        if (!saveCoords) {
            saveCoords = true;
        }
        // This runs before the arguments are read, so any code it runs on a new instance that
        // reads mSectionId still sees -1.
        redrawCentralPanel();

        // Arguments are optional. With no bundle, mSectionId keeps its current value; with a
        // bundle that lacks "section_id", the default -1 is stored.
        Bundle b = this.getArguments();
        if (b!=null) {
            Logger.log("set screen"+b.getInt("section_id",-1));
            mSectionId = b.getInt("section_id",-1);
        }
        v.setBackgroundResource(R.color.bg_global);
        // The shop preference replaces the global background set just before with white.
        if (PrefUtils.isShop()){
            v.setBackgroundResource(R.color.global_white);
        }
        // In transfer mode the centre panel is dropped and a cancel button is placed at the stored
        // static centre coordinates.
        if (LeftPaneFragment.sIsInTransferMode) {
            withoutCentralPanel();
            add(PexesoButtonFactory.newCancelButtonButton(getPexesoActivity(), centralPanelCords));
        }
        getTop2PaneFragment().setVisibility(View.VISIBLE);
        getTopPaneFragment().setVisibility(View.VISIBLE);
        getLeftPaneFragment().setVisible(false);
        return v;
    }
    @Override
    protected void loadCenter() {
        // The coordinates are read only after reRenderCP has run. The panel data is then reset
        // before the default buttons are added.
        reRenderCP();
        centralPanelCords = CenterPanel.getCoords();
        CenterPanel.initializeData();

        // add default buttons
        add(PexesoButtonFactory.newPexesoButton(getPexesoActivity()));
        add(PexesoButtonFactory.newLogoutButton(getPexesoActivity()));
        // The create-bill button receives mSectionId, so it is tied to the section that was
        // current when the centre loaded.
        add(PexesoButtonFactory.newCreateBillButton(getPexesoActivity(), mSectionId));
    }

    /**
     * Hides a bill's button only when the bill's sum is zero; otherwise it shows a toast and
     * changes nothing. billId is looked up as a button id in the hierarchy, while the sum comes
     * from the "bill_id" in that button's action bundle.
     */
    public void removeBill(int billId){
        // -1 means no bill, and the method returns at once. Any other value is expected to match a
        // button in the hierarchy, because the button found is used directly.
        if (billId==-1){
            return;
        }
        PexesoButton btn = mHierarchyOfButtons.getButtonById(billId);
        BigDecimal bill_sum = BillingUtils.sumOfBill(btn.getStyle().getAction().getInt("bill_id"));


        // Example: a bill whose items sum to 0 passes isZero, and its button is hidden. A bill
        // summing to 12.50 takes the else branch and keeps its button.
        if (BillingUtils.isZero(bill_sum)){
            btn.getStyle().setVisible(false);
            // The loop hides the first listed button whose style id equals billId, which can be
            // the object already hidden above. The hierarchy is then told to hide that id, and the
            // list is passed to configChanged before the screen is redrawn.
            List<PexesoButton> Buttons = mHierarchyOfButtons.getButtons();
            for (PexesoButton button:Buttons){
                if (button.getStyle().getId() == billId){
                    button.getStyle().setVisible(false);
                    break;
                }
            }
            mHierarchyOfButtons.hideButtonById(billId);
            configChanged(Buttons);
            redraw();
        }else {
            Toast.makeText(getPexesoActivity(), R.string.cannot_delete_bill_no_empty, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Create Bill button in current instance of BillFragment
     * @param action
     */
    public void addNewBillButton(Action action) {
        // Reads "temp_account", "number_of_bill" and "section_id" from the action bundle. The
        // start time serves only the duration log written after the button is built.
        long start = System.currentTimeMillis();
        Bundle b = action.getBundle();
        // There is no try/catch around the work shift lookup here, unlike in the other creators,
        // so any exception it throws leaves this method before the bill is saved.
        Bill bill = new Bill.Builder().permanent(bool(b.getInt("temp_account")))
                .workShiftID(AppStorage.WorkShiftHandler.getLast().getId())
                .name(b.getString("number_of_bill"))
                .sectionID(b.getInt("section_id"))
                .build();
        Logger.log("bill: "+bill.toString());
        // When isMC() is true, the bill is only passed to MCApiCalls and no button is built here.
        // Otherwise the bill is saved locally and a button is added to the screen config.
        if (isMC()){
            MCApiCalls.createNewBillAsync(bill);

        }else {
            Logger.log("not MC");
            // The bill is saved before its button is built, so setDescribingPropertyId below reads
            // getBillID() after the save.
            AppStorage.BillHandler.createOrUpdate(bill);
            // Looks up the stored config for this fragment's screen id, which is mSectionId +
            // 10000; section 4, for example, gives 10004.
            PexesoScreenConfig screenConfig = AppStorage.ScreenConfigHandler.getScreen(getScreenConfigId());
            if (screenConfig != null) {
                Logger.log("screen not null");
                PexesoButton btn = PexesoButtonFactory.newBillButton(getPexesoActivity(), Coordinator.AUTO_COORDS, bill);
                // A new bill starts with a zero sum, so its label is the converted zero amount.
                btn.getStyle().setDescription(BillingUtils.convert(BigDecimal.ZERO));
                // The button list is rebuilt as new PexesoButton objects from the config's
                // non-persistent properties, and the new bill button is appended last.
                List<PexesoButton> buttonList = new ArrayList<>();
                for (PexesoButtonProperties p : screenConfig.getPropertiesNonPersistent()) {
                    buttonList.add(new PexesoButton(App.getContext(), p));
                }
                // Serializable buttons are the ones onCacheEvent detaches and renders again when
                // this screen changes.
                btn.getStyle().setSerializable(true);
                btn.getStyle().setmPermanet(bool(b.getInt("temp_account")));
                btn.getStyle().setDescribingPropertyId(bill.getBillID());
                buttonList.add(btn);

                // The button properties are created, the button is added to the cached config, and
                // then the whole list is written asynchronously, all under getScreenConfigId().
                AppCache.ScreenConfigHandler.createButtonProperties(btn, bill);
                AppCache.ScreenConfigHandler.addButton(getScreenConfigId(), btn);
                AppCache.ScreenConfigHandler.updateScreenAsync(getScreenConfigId(), buttonList);

                Logger.log("Creating new button: " + (System.currentTimeMillis() - start) + " ms");

                // Opens the detail of the new bill, with the new button as the source of the
                // action.
                getPexesoActivity().processAction(ActionFactory.Account.billDetail(bill), btn);
            }else {
                // TRY Section without screen config id
                PexesoScreenConfig screenConfigFW = AppStorage.ScreenConfigHandler.getScreen(((Section) AppCache.SectionHandler.getAll().get(0)).getId() + 10000);
                if (screenConfigFW != null) {
                    Logger.log("screen not null");
                    PexesoButton btn = PexesoButtonFactory.newBillButton(getPexesoActivity(), Coordinator.AUTO_COORDS, bill);
                    btn.getStyle().setDescription(BillingUtils.convert(BigDecimal.ZERO));
                    List<PexesoButton> buttonList = new ArrayList<>();
                    for (PexesoButtonProperties p : screenConfigFW.getPropertiesNonPersistent()) {
                        buttonList.add(new PexesoButton(App.getContext(), p));
                    }
                    btn.getStyle().setSerializable(true);
                    btn.getStyle().setmPermanet(bool(b.getInt("temp_account")));
                    btn.getStyle().setDescribingPropertyId(bill.getBillID());
                    buttonList.add(btn);

                    AppCache.ScreenConfigHandler.createButtonProperties(btn, bill);
                    AppCache.ScreenConfigHandler.addButton(getScreenConfigId(), btn);
                    AppCache.ScreenConfigHandler.updateScreenAsync(getScreenConfigId(), buttonList);

                    Logger.log("Creating new button: " + (System.currentTimeMillis() - start) + " ms");

                    getPexesoActivity().processAction(ActionFactory.Account.billDetail(bill), btn);
                }
            }
        }

    }

    /**
     * Same flow as addNewBillButton, but backed by MyCache's ScreenEntity. A failing work shift
     * lookup gives 0 instead of an exception.
     */
    public void addNewBillButtonNew(Action action) {
        long start = System.currentTimeMillis();
        // Any exception from the lookup leaves workShiftID at 0, so a bill can still be built
        // without a current shift.
        int workShiftID = 0;
        try {
            workShiftID = AppStorage.WorkShiftHandler.getLast().getId();
        } catch (Exception e) {
            workShiftID = 0;
        }
        Bundle b = action.getBundle();
        Bill bill = new Bill.Builder().permanent(bool(b.getInt("temp_account")))
                .workShiftID(workShiftID)
                .name(b.getString("number_of_bill"))
                .sectionID(b.getInt("section_id"))
                .build();
        Logger.log("bill: " + bill.toString());
        if (isMC()) {
            MCApiCalls.createNewBillAsync(bill);

        } else {
            Logger.log("not MC");
            AppStorage.BillHandler.createOrUpdate(bill);
            // MyCache returns a ScreenEntity, and the new button is appended to that entity's own
            // list instead of to a list rebuilt from properties. Unlike the AppCache path, no
            // separate addButton call follows.
            ScreenEntity screenConfig = MyCache.ScreenConfigHandler.getScreenn(getScreenConfigId());
            if (screenConfig != null) {
                Logger.log("screen not null");
                PexesoButton btn = PexesoButtonFactory.newBillButton(getPexesoActivity(), Coordinator.AUTO_COORDS, bill);
                btn.getStyle().setDescription(BillingUtils.convert(BigDecimal.ZERO));
                btn.getStyle().setSerializable(true);
                btn.getStyle().setmPermanet(bool(b.getInt("temp_account")));
                btn.getStyle().setDescribingPropertyId(bill.getBillID());
                List<PexesoButton> buttonList = screenConfig.getButtonList();
                buttonList.add(btn);

                MyCache.ScreenConfigHandler.createButtonProperties(btn, bill);
                // Only the list update is written, asynchronously, under getScreenConfigId().
                MyCache.ScreenConfigHandler.updateScreenAsync(getScreenConfigId(), buttonList);

                Logger.log("Creating new button: " + (System.currentTimeMillis() - start) + " ms");

                getPexesoActivity().processAction(ActionFactory.Account.billDetail(bill), btn);
            } else {
                // TRY Section without screen config id
                ScreenEntity screenConfigFW = MyCache.ScreenConfigHandler.getScreenn(((Section) AppCache.SectionHandler.getAll().get(0)).getId() + 10000);
                if (screenConfigFW != null) {
                    Logger.log("screen not null");
                    PexesoButton btn = PexesoButtonFactory.newBillButton(getPexesoActivity(), Coordinator.AUTO_COORDS, bill);
                    btn.getStyle().setDescription(BillingUtils.convert(BigDecimal.ZERO));
                    btn.getStyle().setSerializable(true);
                    btn.getStyle().setmPermanet(bool(b.getInt("temp_account")));
                    btn.getStyle().setDescribingPropertyId(bill.getBillID());
                    List<PexesoButton> buttonList = screenConfigFW.getButtonList();
                    buttonList.add(btn);

                    MyCache.ScreenConfigHandler.createButtonProperties(btn, bill);
                    MyCache.ScreenConfigHandler.updateScreenAsync(getScreenConfigId(), buttonList);

                    Logger.log("Creating new button: " + (System.currentTimeMillis() - start) + " ms");

                    getPexesoActivity().processAction(ActionFactory.Account.billDetail(bill), btn);
                }
            }
        }

    }

    /**
     * Static creator for callers without a fragment instance. It has no isMC() check, always saves
     * the bill locally, and uses PexesoActivity.getRunningInstance() for the button and the detail
     * action, so that instance must exist.
     */
    public static void addNewBillButtonStat(Action action) {
        long start = System.currentTimeMillis();
        Bundle b = action.getBundle();
        // The plain section id goes into the bill. It becomes a screen id only after the bill is
        // saved, by adding 10000.
        int sectionid = b.getInt("section_id");
        int workShiftID = 0;
        try {
            workShiftID = AppStorage.WorkShiftHandler.getLast().getId();
        } catch (Exception e) {
            workShiftID = 0;
        }

        Bill bill = new Bill.Builder().permanent(bool(b.getInt("temp_account")))
                .workShiftID(workShiftID)
                .name(b.getString("number_of_bill"))
                .sectionID(b.getInt("section_id"))
                .build();
        Logger.log("bill: " + bill.toString());
        Logger.log("not MC");
        AppStorage.BillHandler.createOrUpdate(bill);
        // Example: section 7 becomes screen 10007, which is used for the lookup and for every
        // cache write below.
        sectionid = sectionid + 10000;
        PexesoScreenConfig screenConfig = AppStorage.ScreenConfigHandler.getScreen(sectionid);
        if (screenConfig != null) {
            Logger.log("screen not null");
            PexesoButton btn = PexesoButtonFactory.newBillButton(PexesoActivity.getRunningInstance(), Coordinator.AUTO_COORDS, bill);
            btn.getStyle().setDescription(BillingUtils.convert(BigDecimal.ZERO));
            List<PexesoButton> buttonList = new ArrayList<>();
            for (PexesoButtonProperties p : screenConfig.getPropertiesNonPersistent()) {
                buttonList.add(new PexesoButton(App.getContext(), p));
            }
            btn.getStyle().setSerializable(true);
            btn.getStyle().setmPermanet(bool(b.getInt("temp_account")));
            btn.getStyle().setDescribingPropertyId(bill.getBillID());
            buttonList.add(btn);

            AppCache.ScreenConfigHandler.createButtonProperties(btn, bill);
            AppCache.ScreenConfigHandler.addButton(sectionid, btn);
            AppCache.ScreenConfigHandler.updateScreenAsync(sectionid, buttonList);

            Logger.log("Creating new button: " + (System.currentTimeMillis() - start) + " ms");

            PexesoActivity.getRunningInstance().processAction(ActionFactory.Account.billDetail(bill), btn);
        }else {
            // TRY Section without screen config id
            PexesoScreenConfig screenConfigFW = AppStorage.ScreenConfigHandler.getScreen(((Section) AppCache.SectionHandler.getAll().get(0)).getId() + 10000);
            if (screenConfigFW != null) {
                Logger.log("screen not null");
                PexesoButton btn = PexesoButtonFactory.newBillButton(PexesoActivity.getRunningInstance(), Coordinator.AUTO_COORDS, bill);
                btn.getStyle().setDescription(BillingUtils.convert(BigDecimal.ZERO));
                List<PexesoButton> buttonList = new ArrayList<>();
                for (PexesoButtonProperties p : screenConfigFW.getPropertiesNonPersistent()) {
                    buttonList.add(new PexesoButton(App.getContext(), p));
                }
                btn.getStyle().setSerializable(true);
                btn.getStyle().setmPermanet(bool(b.getInt("temp_account")));
                btn.getStyle().setDescribingPropertyId(bill.getBillID());
                buttonList.add(btn);

                AppCache.ScreenConfigHandler.createButtonProperties(btn, bill);
                AppCache.ScreenConfigHandler.addButton(sectionid, btn);
                AppCache.ScreenConfigHandler.updateScreenAsync(sectionid, buttonList);

                Logger.log("Creating new button: " + (System.currentTimeMillis() - start) + " ms");

                PexesoActivity.getRunningInstance().processAction(ActionFactory.Account.billDetail(bill), btn);

            }
        }


    }

    /**
     * Creates a non-permanent bill with the given name in a section, saves it and returns it
     * straight away. Its button is built in a Runnable posted with runOnUiThread, so when this is
     * called off the UI thread the returned bill exists before its button does.
     */
    public static Bill addNewBillButtonStatNewFW(int sectionid, String name) {
        int workShiftID = 0;
        try {
            workShiftID = AppStorage.WorkShiftHandler.getLast().getId();
        } catch (Exception e) {
            workShiftID = 0;
        }

        Bill bill = new Bill.Builder().permanent(false)
                .workShiftID(workShiftID)
                .name(name)
                .sectionID(sectionid)
                .build();
        // The bill records its screen id (section + 10000; section 3 gives 10003) before it is
        // saved.
        int screenId = sectionid + 10000;
        bill.setScreenID(screenId);
        Logger.log("bill: " + bill.toString());
        Logger.log("not MC");
        AppStorage.BillHandler.createOrUpdate(bill);
        // The screen is looked up on the calling thread and stored in the static field, so the
        // Runnable can read and replace it.
        screen = MyCache.ScreenConfigHandler.getScreenn(screenId);
        PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (screen != null) {
                    Logger.log("screen not null");
                    btn = PexesoButtonFactory.newBillButton(PexesoActivity.getRunningInstance(), Coordinator.AUTO_COORDS, bill);
                    btn.getStyle().setDescription(BillingUtils.convert(BigDecimal.ZERO));
                    btn.getStyle().setSerializable(true);
                    btn.getStyle().setmPermanet((false));
                    btn.getStyle().setDescribingPropertyId(bill.getBillID());
                    List<PexesoButton> buttonList = screen.getButtonList();
                    buttonList.add(btn);
                    MyCache.ScreenConfigHandler.createButtonProperties(btn, bill);
                    // Unlike the other creators, this updates the screen synchronously on the UI
                    // thread and opens no bill detail.
                    MyCache.ScreenConfigHandler.updateScreen(screenId, buttonList);
                } else {
                    // TRY Section without screen config id
                    screen = MyCache.ScreenConfigHandler.getScreenn(((Section) AppCache.SectionHandler.getAll().get(0)).getId() + 10000);
                    if (screen != null) {
                        Logger.log("screen not null");
                        btn = PexesoButtonFactory.newBillButton(PexesoActivity.getRunningInstance(), Coordinator.AUTO_COORDS, bill);
                        btn.getStyle().setDescription(BillingUtils.convert(BigDecimal.ZERO));
                        btn.getStyle().setSerializable(true);
                        btn.getStyle().setmPermanet((false));
                        btn.getStyle().setDescribingPropertyId(bill.getBillID());
                        List<PexesoButton> buttonList = screen.getButtonList();
                        buttonList.add(btn);
                        MyCache.ScreenConfigHandler.createButtonProperties(btn, bill);
                        MyCache.ScreenConfigHandler.updateScreen(screenId, buttonList);
                    }
                }
                // Runs after either branch, so SectionFragment receives whatever the static btn
                // holds. If neither screen was found, that is the value left by an earlier call,
                // or null.
                SectionFragment.addNewBill(btn, sectionid);
            }
        });
        // Posted after the button Runnable, so on the UI thread the toast is shown after the
        // button work.
        PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getContext(), App.getStr(R.string.fw_add_table), Toast.LENGTH_SHORT).show();
            }
        });

        return bill;
    }

    /**
     * Action-driven local creator on MyCache. The bill gets its screen id before it is saved, the
     * white-table preference can recolour the button, and the detail of the new bill is opened.
     */
    public static void addNewBillButtonStatNew(Action action) {
        int workShiftID = 0;
        try {
            workShiftID = AppStorage.WorkShiftHandler.getLast().getId();
        } catch (Exception e) {
            workShiftID = 0;
        }
        Bundle b = action.getBundle();
        int sectionid = b.getInt("section_id");
        Bill bill = new Bill.Builder().permanent(bool(b.getInt("temp_account")))
                .workShiftID(workShiftID)
                .name(b.getString("number_of_bill"))
                .sectionID(sectionid)
                .build();
        // From here on, sectionid holds the screen id; the bill was already built with the plain
        // section id.
        sectionid = sectionid + 10000;
        bill.setScreenID(sectionid);
        Logger.log("bill: " + bill.toString());
        Logger.log("not MC");
        AppStorage.BillHandler.createOrUpdate(bill);
        ScreenEntity screenConfig = MyCache.ScreenConfigHandler.getScreenn(sectionid);
        if (screenConfig != null) {
            Logger.log("screen not null");
            PexesoButton btn = PexesoButtonFactory.newBillButton(PexesoActivity.getRunningInstance(), Coordinator.AUTO_COORDS, bill);
            btn.getStyle().setDescription(BillingUtils.convert(BigDecimal.ZERO));
            btn.getStyle().setSerializable(true);
            btn.getStyle().setmPermanet(bool(b.getInt("temp_account")));
            btn.getStyle().setDescribingPropertyId(bill.getBillID());
            // With the white-table preference on, the factory's colour for the button is replaced
            // by white.
            if (PrefUtils.isWhiteTableEnabled()) {
                btn.getStyle().setBackgroundColor(ColorPalette.WHITE);
            }

            List<PexesoButton> buttonList = screenConfig.getButtonList();
            buttonList.add(btn);

            MyCache.ScreenConfigHandler.createButtonProperties(btn, bill);
            MyCache.ScreenConfigHandler.updateScreenAsync(sectionid, buttonList);

            PexesoActivity.getRunningInstance().processAction(ActionFactory.Account.billDetail(bill), btn);
        } else {
            // TRY Section without screen config id
            ScreenEntity screenConfigFW = MyCache.ScreenConfigHandler.getScreenn(((Section) AppCache.SectionHandler.getAll().get(0)).getId() + 10000);
            if (screenConfigFW != null) {
                Logger.log("screen not null");
                PexesoButton btn = PexesoButtonFactory.newBillButton(PexesoActivity.getRunningInstance(), Coordinator.AUTO_COORDS, bill);
                btn.getStyle().setDescription(BillingUtils.convert(BigDecimal.ZERO));
                if (PrefUtils.isWhiteTableEnabled()) {
                    btn.getStyle().setBackgroundColor(ColorPalette.WHITE);
                }
                btn.getStyle().setSerializable(true);
                btn.getStyle().setmPermanet(bool(b.getInt("temp_account")));
                btn.getStyle().setDescribingPropertyId(bill.getBillID());
                List<PexesoButton> buttonList = screenConfigFW.getButtonList();
                buttonList.add(btn);

                MyCache.ScreenConfigHandler.createButtonProperties(btn, bill);
                MyCache.ScreenConfigHandler.updateScreenAsync(sectionid, buttonList);

                PexesoActivity.getRunningInstance().processAction(ActionFactory.Account.billDetail(bill), btn);
            }
        }
    }

    /**
     * Local creator with explicit values: guidJacUser is stored on the bill, and processToBill
     * decides whether the detail opens. It returns the saved bill after setting the bill as its
     * own enclosing bill.
     */
    public static Bill addNewBillButtonStatNew(int sectionid, String name, boolean tempBill, String guidJacUser, boolean processToBill) {
        int workShiftID = 0;
        try {
            workShiftID = AppStorage.WorkShiftHandler.getLast().getId();
        } catch (Exception e) {
            workShiftID = 0;
        }
        // The tempBill flag is passed unchanged to permanent() here and to the button's
        // setmPermanet below.
        Bill bill = new Bill.Builder().permanent(tempBill)
                .workShiftID(workShiftID)
                .name(name)
                .sectionID(sectionid)
                .build();
        sectionid = sectionid + 10000;
        bill.setScreenID(sectionid);
        bill.setGuidJacUser(guidJacUser);
        Logger.log("bill: " + bill.toString());
        Logger.log("not MC");
        AppStorage.BillHandler.createOrUpdate(bill);
        ScreenEntity screenConfig = MyCache.ScreenConfigHandler.getScreenn(sectionid);
        if (screenConfig != null) {
            Logger.log("screen not null");
            PexesoButton btn = PexesoButtonFactory.newBillButton(PexesoActivity.getRunningInstance(), Coordinator.AUTO_COORDS, bill);
            btn.getStyle().setDescription(BillingUtils.convert(BigDecimal.ZERO));
            btn.getStyle().setSerializable(true);
            btn.getStyle().setmPermanet(tempBill);
            btn.getStyle().setDescribingPropertyId(bill.getBillID());
            List<PexesoButton> buttonList = screenConfig.getButtonList();
            buttonList.add(btn);
            MyCache.ScreenConfigHandler.createButtonProperties(btn, bill);
            MyCache.ScreenConfigHandler.updateScreenAsync(sectionid, buttonList);
            // Without processToBill the button is added, but no bill detail is opened.
            if (processToBill)
                PexesoActivity.getRunningInstance().processAction(ActionFactory.Account.billDetail(bill), btn);
        } else {
            // TRY Section without screen config id
            ScreenEntity screenConfigFW = MyCache.ScreenConfigHandler.getScreenn(((Section) AppCache.SectionHandler.getAll().get(0)).getId() + 10000);
            if (screenConfigFW != null) {
                Logger.log("screen not null");
                PexesoButton btn = PexesoButtonFactory.newBillButton(PexesoActivity.getRunningInstance(), Coordinator.AUTO_COORDS, bill);
                btn.getStyle().setDescription(BillingUtils.convert(BigDecimal.ZERO));
                btn.getStyle().setSerializable(true);
                btn.getStyle().setmPermanet(tempBill);
                btn.getStyle().setDescribingPropertyId(bill.getBillID());
                List<PexesoButton> buttonList = screenConfigFW.getButtonList();
                buttonList.add(btn);

                MyCache.ScreenConfigHandler.createButtonProperties(btn, bill);
                MyCache.ScreenConfigHandler.updateScreenAsync(sectionid, buttonList);
                if (processToBill)
                    PexesoActivity.getRunningInstance().processAction(ActionFactory.Account.billDetail(bill), btn);
            }
        }
        // This runs on every path, even when no screen was found. The bill is then saved again
        // through AppCache after the earlier AppStorage save.
        bill.setIdEnclosedBill(bill.getBillID()); // changeId to self by default
        AppCache.BillHandler.update(bill);
        return bill;
    }

    @Override
    public void onStart() {
        // The listener is registered before super.onStart and only when isMC() is true. onPause
        // unregisters it under the same check, so both checks must stay matched.
        if ((isMC())){
            CacheCallbacks.registerEventListener(this);
        }
        super.onStart();
    }

    @Override
    public void onPause() {
        // Set on every pause; only onDestroy sets it back to false.
        redraw_screen = true;
        if (isMC()){
            CacheCallbacks.unRegisterEventListener(this);
        }
        super.onPause();
    }

    /**
     * Builds one bill button for loadDefaults. The bill's sum is computed, stored on the bill as
     * confirmed money and shown as the label; then size, colour, bill id and type are applied
     * before the button is added.
     */
    private void createNewBillButton(Bill bill, ColorPalette color, Point coords, Point size, ButtonType type){
        PexesoButton btn = PexesoButtonFactory.newBillButton(getPexesoActivity(), coords, bill);
        BigDecimal sum=BigDecimal.ZERO;
        try {
            sum = BillingUtils.sumOfBill(bill.getBillID());
        }catch (Exception e){
            Logger.log(e);
        }
        bill.setConfirmedMoney(sum);
        AppCache.BillHandler.update(bill);
        btn.getStyle().setSize(size);
        btn.getStyle().setBackgroundColor(color);
        btn.getStyle().setDescription(BillingUtils.convert(sum));
        btn.getStyle().setDescribingPropertyId(bill.getBillID());
        btn.getStyle().setType(type);
        // For TABLE_SQUARE the same size is set a second time; other types keep the size set
        // above.
        if (btn.getStyle().getType().equals(ButtonType.TABLE_SQUARE)) {
            btn.getStyle().setSize(size);
        }
        // The cached button properties are created before the button is added to this fragment's
        // hierarchy.
        AppCache.ScreenConfigHandler.createButtonProperties(btn,bill);
        add(btn);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!PrefUtils.isUserLogged()){
            // After the base resume, a user who is not logged in triggers Action 17 through the
            // activity.
            getPexesoActivity().processAction(new Action(17));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after the base destroy, so a later instance starts with the flag false.
        redraw_screen = false;
    }

    @Override
    protected void loadDefaults() {
        // Bills for the current section come from storage through AppCache, and deleted bills are
        // filtered out before any button is built.
        List<Bill> bills = AppCache.BillHandler.allBillsFromStorage(mSectionId);
        List<Bill> mBills = new ArrayList<>();
        for (Bill b: bills){
            if (!b.isDeleted()){
                mBills.add(b);
            }
        }
        int colorInt;
        for (Bill b: mBills){
            // Bill names "1" to "25" map to indices 0 to 24. Any other name, such as "26" or "A1",
            // gives -1.
            switch (b.getName()){
                case "1":
                    colorInt=0;
                    break;
                case "2":
                    colorInt=1;
                    break;
                case "3":
                    colorInt=2;
                    break;
                case "4":
                    colorInt=3;
                    break;
                case "5":
                    colorInt=4;
                    break;
                case "6":
                    colorInt=5;
                    break;
                case "7":
                    colorInt=6;
                    break;
                case "8":
                    colorInt=7;
                    break;
                case "9":
                    colorInt=8;
                    break;
                case "10":
                    colorInt=9;
                    break;
                case "11":
                    colorInt=10;
                    break;
                case "12":
                    colorInt=11;
                    break;
                case "13":
                    colorInt=12;
                    break;
                case "14":
                    colorInt=13;
                    break;
                case "15":
                    colorInt=14;
                    break;
                case "16":
                    colorInt=15;
                    break;
                case "17":
                    colorInt=16;
                    break;
                case "18":
                    colorInt=17;
                    break;
                case "19":
                    colorInt=18;
                    break;
                case "20":
                    colorInt=19;
                    break;
                case "21":
                    colorInt=20;
                    break;
                case "22":
                    colorInt=21;
                    break;
                case "23":
                    colorInt=22;
                    break;
                case "24":
                    colorInt=23;
                    break;
                case "25":
                    colorInt=24;
                    break;
                default:
                    colorInt=-1;
            }
            // Each index fixes a colour, a size and a shape. Name "6" gives index 5, a small
            // magenta square, and name "14" gives 13, a small orange round table. Indices 0 to 12
            // are squares and 13 to 24 are round.
            switch (colorInt){
                case 0:
                    createNewBillButton(b, ColorPalette.RED, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal(), ButtonType.TABLE_SQUARE);
                    break;
                case 1:
                    createNewBillButton(b, ColorPalette.BLUE, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal(), ButtonType.TABLE_SQUARE);
                    break;
                case 2:
                    createNewBillButton(b, ColorPalette.ORANGE, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal(), ButtonType.TABLE_SQUARE);
                    break;
                case 3:
                    createNewBillButton(b, ColorPalette.GREEN, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal(), ButtonType.TABLE_SQUARE);
                    break;
                case 4:
                    createNewBillButton(b, ColorPalette.BILL_LIME, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal(), ButtonType.TABLE_SQUARE);
                    break;
                case 5:
                    createNewBillButton(b, ColorPalette.BILL_MAGENTA, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeSmall(), ButtonType.TABLE_SQUARE);
                    break;
                case 6:
                    createNewBillButton(b, ColorPalette.ORANGE, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeSmall(), ButtonType.TABLE_SQUARE);
                    break;
                case 7:
                    createNewBillButton(b, ColorPalette.BLUE, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeSmall(), ButtonType.TABLE_SQUARE);
                    break;
                case 8:
                    createNewBillButton(b, ColorPalette.ORANGE, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal(), ButtonType.TABLE_SQUARE);
                    break;
                case 9:
                    createNewBillButton(b, ColorPalette.GREEN, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal(), ButtonType.TABLE_SQUARE);
                    break;
                case 10:
                    createNewBillButton(b, ColorPalette.RED, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal(), ButtonType.TABLE_SQUARE);
                    break;
                case 11:
                    createNewBillButton(b, ColorPalette.BILL_MAGENTA, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeSmall(), ButtonType.TABLE_SQUARE);
                    break;
                case 12:
                    createNewBillButton(b, ColorPalette.RED, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal(), ButtonType.TABLE_SQUARE);
                    break;
                case 13:
                    createNewBillButton(b, ColorPalette.ORANGE, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeSmall(), ButtonType.TABLE_ROUND);
                    break;
                case 14:
                    createNewBillButton(b, ColorPalette.RED, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeSmall(), ButtonType.TABLE_ROUND);
                    break;
                case 15:
                    createNewBillButton(b, ColorPalette.BLUE, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal(), ButtonType.TABLE_ROUND);
                    break;
                case 16:
                    createNewBillButton(b, ColorPalette.BILL_MAGENTA, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal(), ButtonType.TABLE_ROUND);
                    break;
                case 17:
                    createNewBillButton(b, ColorPalette.ORANGE, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal(), ButtonType.TABLE_ROUND);
                    break;
                case 18:
                    createNewBillButton(b, ColorPalette.BLUE, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal(), ButtonType.TABLE_ROUND);
                    break;
                case 19:
                    createNewBillButton(b, ColorPalette.RED, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal(), ButtonType.TABLE_ROUND);
                    break;
                case 20:
                    createNewBillButton(b, ColorPalette.GREEN, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeSmall(), ButtonType.TABLE_ROUND);
                    break;
                case 21:
                    createNewBillButton(b, ColorPalette.BILL_LIME, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeSmall(), ButtonType.TABLE_ROUND);
                    break;
                case 22:
                    createNewBillButton(b, ColorPalette.BILL_MAGENTA, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal(), ButtonType.TABLE_ROUND);
                    break;
                case 23:
                    createNewBillButton(b, ColorPalette.BLUE, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal(), ButtonType.TABLE_ROUND);
                    break;
                case 24:
                    createNewBillButton(b, ColorPalette.ORANGE, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal(), ButtonType.TABLE_ROUND);
                    break;
                default:
                    // Names outside "1" to "25" get a random bill colour and a random button type
                    // at normal size, so their look can change on each load.
                    createNewBillButton(b, ColorPalette.randomBillColor(), Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal(), PexesoButton.randomButtonType());
            }
        }
        // Called once after all bills are added, with the full button list and true, rather than
        // once per button.
        configChanged(mHierarchyOfButtons.getButtons(),true);
    }

    @Override
    public int getScreenConfigId() {
        // Bill screens use the section id offset by 10000. With mSectionId still -1, this gives
        // 9999.
        return mSectionId + 10000;
    }

    public int getSectionId() {
        return mSectionId;
    }

    @Override
    public void onCacheEvent(CacheEvent event) {
        Logger.log("UI", " billFragment cacheEvent: "+event);
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            switch (event) {
                case SCREEN_CHANGED:
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The event data is the id of the changed screen, and changes to other
                            // screens are ignored.
                            int screenId = (int)event.getData();
                            if (screenId==getScreenConfigId()) {
                                // Serializable buttons are detached, and buttons not marked
                                // serializable stay. The config is then rendered again from
                                // MyCache or AppCache, as PrefUtils.newCache() selects, and the
                                // screen is redrawn.
                                for (PexesoButton btn : getHierarchyOfButtons().getButtons()) {
                                    if (btn.getStyle().isSerializable()) {
                                        getHierarchyOfButtons().detachButton(btn);
                                    }
                                }
                                if (PrefUtils.newCache()){
                                    ScreenEntity screenEntity = MyCache.ScreenConfigHandler.getScreenn(getScreenConfigId());
                                    renderConfig(screenEntity);
                                }else{
                                    PexesoScreenConfig screen = AppCache.ScreenConfigHandler.getScreen(getScreenConfigId());
                                    renderConfig(screen);
                                }
                                redraw();
                            }
                        }
                    });
                    break;
                case BILL_CHANGED:
                case BILL_PAID:
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The event data is a bill id. A bill missing from the cache, or one
                            // belonging to another section, is ignored.
                            int billId = (int) event.getData();
                            Bill bill = AppCache.BillHandler.getBill(billId);
                            if (bill==null){
                                return;
                            }
                            if (bill.getSectionID() == getSectionId()) {
                                // Only the first button whose describing id matches is updated:
                                // the sum is recomputed, stored as confirmed money, shown as the
                                // new label and pushed to the hierarchy.
                                for (PexesoButton b : getHierarchyOfButtons().getButtons()) {
                                    if (b.getStyle().getDescribingPropertyId()==billId){
                                        BigDecimal sum = BillingUtils.sumOfBill(billId);
                                        bill.setConfirmedMoney(sum);
                                        AppCache.BillHandler.update(bill);
                                        b.getStyle().setDescription(BillingUtils.convert(sum));
                                        getHierarchyOfButtons().update(b);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

}
