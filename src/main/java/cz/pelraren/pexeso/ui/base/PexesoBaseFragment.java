/*
 * Base for right-pane screens that show a grid of PexesoButtons. onCreateView inflates the pane,
 * resolves the current bill from the arguments, a pending static billAction or storage, and fills
 * the top bar. Once the pane is attached, onLoaded applies the left-pane offset and calls
 * renderPexesoScreen. That builds the optional central panel, then the saved screen configuration,
 * or the subclass defaults when it is missing or empty. Buttons pass through setProperties, which
 * places auto-positioned ones and stores their style, before joining mHierarchyOfButtons. The
 * current bill and grid view are static and so shared by every instance, and layout changes come
 * back through configChanged into MyCache or AppCache depending on PrefUtils.newCache.
 */
package cz.pelraren.pexeso.ui.base;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.ScreenEntity;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.bill.Section;
import cz.pelraren.pexeso.core.database.entity.style.PexesoScreenConfig;
import cz.pelraren.pexeso.core.utils.IntentUtils;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.fragment.LeftPaneFragment;
import cz.pelraren.pexeso.ui.fragment.screen.BillFragment;
import cz.pelraren.pexeso.ui.fragment.screen.SectionFragment;
import cz.pelraren.pexeso.ui.listener.RightPaneListener;
import cz.pelraren.pexeso.ui.listener.view.HierarchyListener;
import cz.pelraren.pexeso.ui.view.HierarchyOfButtons;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.pexeso.ui.view.center.CenterPanel;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.pexeso.ui.view.helper.GridCoordsView;
import cz.pelraren.pexeso.ui.view.helper.PointO;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Implements RightPaneListener and HierarchyListener so the button hierarchy can report clicks,
 * drag state and layout changes back here; subclasses choose the screen config id and supply the
 * central and default buttons.
 */
public abstract class PexesoBaseFragment extends BaseFragment implements RightPaneListener, HierarchyListener {

    public static final String TAG = PexesoBaseFragment.class.getSimpleName();
    /**
     * One-shot bill selection: when set before a view is created, its bill_id overrides any
     * argument bill and it is cleared to null, so it affects only the next view.
     */
    public static Action billAction;
    /**
     * Bill resolved in onCreateView; -1 means no bill was chosen.
     */
    int billId;

    protected HierarchyOfButtons mHierarchyOfButtons;

    /**
     * While true, setProperties treats buttons as central-panel buttons: offset by
     * CenterPanel.mCoords, not draggable and not serialized. renderPexesoScreen and
     * redrawCentralPanel set it only around central additions.
     */
    private boolean mAddingToCenter;

    public void setAddingToCenter(boolean addingToCenter) {
        mAddingToCenter = addingToCenter;
    }

    /**
     * Cleared by withoutCentralPanel for screens with no central panel; the next field, when true,
     * makes the next renderPexesoScreen remove and re-add the panel once.
     */
    private boolean mRenderCentralPanel = true;
    private boolean mRerenderCentralPanel = false;

    private ViewGroup mRightPaneLayout;
    private GridCoordsView mViewGroupOfGridCoords;
    /**
     * Static, so the most recently inflated grid view is shared across instances; it is also what
     * onCreateView returns as the root view.
     */
    private static ViewGroup gridLayoutView;
    /**
     * Static current bill shared by all instances; getmActualBill lazily substitutes the default
     * bill when it is null.
     */
    protected static Bill mActualBill;
    /**
     * Records whether the last render fell back to loadDefaults.
     */
    private static boolean loadDef = true;

    /**
     * On fragment's view created we load Hierarchy of button to coords panel
     *
     * @param inflater           inflater which inflates our fragment
     * @param container          actual ViewGroup in which fragment shall be placed
     * @param savedInstanceState saved instance of fragment
     * @return root view of the right pane
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup pane = (ViewGroup) inflater.inflate(R.layout.fragment_right_pane,
                container, false);
        // Inflating with attachToRoot true returns the root itself, so gridLayoutView is the pane
        // with the grid layout attached inside it.
        gridLayoutView = (ViewGroup) inflater.inflate(R.layout.view_grid_layout, pane, true);
        mViewGroupOfGridCoords = (GridCoordsView) pane.findViewById(R.id.rasterView);
        mRightPaneLayout = (ViewGroup) pane.findViewById(R.id.rightPaneLayout);

        Bundle bundle = getArguments();

        // Outside personal mode the top bar is visible only while a user is logged in.
        if (!isPersonal()) {
            getPexesoActivity().setTopBarVisible(PrefUtils.isUserLogged());
        }

        // Precedence of the bill id: the argument bill_id, replaced by PexesoActivity.ID_bill in
        // personal mode (only when arguments exist), then overridden by a pending billAction.
        billId = -1;
        if (bundle != null) {
            billId = bundle.getInt("bill_id", -1);
            if (PexesoActivity.getRunningInstance().getPersonal()) {
                billId = PexesoActivity.ID_bill;
            }
        }

        if (billAction != null) {
            billId = billAction.getInt("bill_id", -1);
            billAction = null;
        }

        Section sekce = null;
        if (billId != -1) {
            mActualBill = AppStorage.BillHandler.getBill(billId);

            // getmActualBill replaces a missing stored bill with the default bill, so this branch
            // runs only when the default bill is missing as well.
            if (getmActualBill() == null) {
                // The section named in the arguments is tried first; an absent section_id reads as
                // 0.
                sekce = AppStorage.SectionHandler.getSection(bundle.getInt("section_id"));

                if (sekce == null) {
                    try {
                        // hotFix sets up a bill; if it or the section lookup throws, the catch
                        // falls back to the first stored section or creates one.
                        hotFix(billId);
                        sekce = AppStorage.SectionHandler.getSection(getmActualBill().getSectionID());
                    } catch (Exception ex) {
                        List<Section> list = AppStorage.SectionHandler.getAll();
                        if (list != null && !list.isEmpty()) {// Load first section
                            sekce = list.get(0);
                        } else {// Create new defaut section
                            // No sections exist, so an Admin section for the current app type is
                            // stored and all sections are re-read to pick up the stored copy; if
                            // none is named Admin, the local object is used.
                            Section sec = new Section();
                            sec.setName("Admin");
                            sec.setDeleted(false);
                            sec.setAppType(PrefUtils.getAppType());
                            AppStorage.SectionHandler.createOrUpdate(sec);
                            List<Section> listId = AppStorage.SectionHandler.getAll();

                            // If several sections are named Admin, the last one in the list is
                            // kept.
                            for (Section section : listId) {
                                if (section.getName().equals("Admin")) {
                                    sekce = section;
                                }
                            }

                            if (sekce == null)
                                sekce = sec;
                        }
                    }
                }
            } else {
                sekce = AppStorage.SectionHandler.getSection(getmActualBill().getSectionID());
            }

            // The top bar shows user, section and bill names; the user name stays empty in
            // personal mode, and a null section or bill shows as empty text.
            if (PrefUtils.isUserLogged()) {
                PexesoActivity pexp = getPexesoActivity();

                String user = "";
                if (!isPersonal()) {
                    user = PrefUtils.getLoggedUser().getName();
                }

                String section = sekce == null ? "" : sekce.getName();
                Bill actBill = mActualBill;
                String bill = actBill == null ? "" : actBill.getName();

                pexp.setTopBar(user, section, bill);
            }
        } else {
            // With no bill chosen, personal mode logs in the default user.
            if (isPersonal()) {
                PrefUtils.setLoggedUser(AppStorage.UserHandler.getDefaultUser());
            }

            if (!isPersonal()) {
                isShop();
            }

            // When IntentUtils is active and the activity holds a customer id, the bill for that
            // id is loaded with getBillOld.
            if (IntentUtils.active) {
                if (PexesoActivity.getIdCustomers() != -1) {
                    mActualBill = AppStorage.BillHandler.getBillOld(PexesoActivity.getIdCustomers());
                }
            }
        }

        // The hierarchy places buttons into gridPlace, reports back to this fragment and is given
        // the concrete subclass.
        mHierarchyOfButtons = new HierarchyOfButtons((ViewGroup) pane.findViewById(R.id.gridPlace), this, getClass());
        // The coordinate grid stays hidden until canDrag turns drag mode on.
        setVisibilityOfCoords(false);

        // The immersive sticky flag exists only from API 19, so older devices take the other call;
        // from 19 on, the navigation bar is hidden and returns only transiently on a swipe.
        if (Build.VERSION.SDK_INT < 19) {
            gridLayoutView.setSystemUiVisibility(View.GONE);
        } else {
            gridLayoutView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        return gridLayoutView;
    }

    /**
     * Outside personal and shop modes, builds a permanent bill from the activity's current button
     * properties (bill id from its action, name from its relative text, section from the
     * arguments) and adds it to AppCache, then reloads mActualBill from storage by the properties'
     * id. Personal and shop modes take the default bill. The caller reads the section from
     * getmActualBill afterwards.
     */
    private void hotFix(int billId) {
        if (!isPersonal() && !isShop()) {
            PexesoButtonProperties pxp = PexesoActivity.getmButtonPropeties();
            billId = pxp.getId();

            // Example: section_id 7 gives 7; an absent or zero section_id gives 1.
            int sectionId = getArguments().getInt("section_id") != 0 ? getArguments().getInt("section_id") : 1;
            Bill bill = new Bill();
            bill.setAppType(PrefUtils.getAppType());
            bill.setBillID(pxp.getAction().getId());
            bill.setSectionID(sectionId);
            bill.setName(pxp.getRelativeText());
            bill.setPermanent(true);
            AppCache.BillHandler.add(bill);

            mActualBill = AppStorage.BillHandler.getBill(billId);

            if (mActualBill != null) {
                App.logToFile(mActualBill.toString());
            }
        } else {
            mActualBill = AppStorage.BillHandler.getDefaultBill();
        }
    }

    /**
     * For a SectionFragment the buttons live in its bills fragment, so that fragment's hierarchy
     * is returned, or null when it has none; every other screen returns its own.
     */
    public HierarchyOfButtons getHierarchyOfButtons() {
        if (this instanceof SectionFragment) {
            BillFragment billsFragment = ((SectionFragment) this).getBillsFragment();
            if (billsFragment != null) {
                HierarchyOfButtons billsHierarchy = billsFragment.mHierarchyOfButtons;
            }

            return billsFragment == null ? null : billsFragment.mHierarchyOfButtons;
        }

        return mHierarchyOfButtons;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs onLoaded on a later turn of the UI message queue, after this view has been
        // attached, instead of inside onViewCreated.
        mRightPaneLayout.post(new Runnable() {
            @Override
            public void run() {
                onLoaded();
            }
        });
    }

    /**
     * Callers get null only if there is no current bill and the default bill lookup also yields
     * null.
     */
    public static Bill getmActualBill() {
        if (mActualBill == null)
            mActualBill = AppStorage.BillHandler.getDefaultBill();
        return mActualBill;
    }

    public static void setmActualBill(Bill bill) {
        mActualBill = bill;
    }

    /**
     * Reads the static field directly, so unlike getmActualBill there is no default-bill fallback.
     * Without a bill, the activity's current button description is matched against IntentUtils
     * customer names; the index is stored in IntentUtils.pos and the parallel id returned, or -1
     * on no match. Example: names [A, B], ids [5, 9], description B gives pos 1 and result 9.
     */
    public int getActualBillId() {
        if (mActualBill != null) {
            return mActualBill.getBillID();
        }

        String desc = PexesoActivity.getmButtonPropeties().getDescription();

        // Names and ids are parallel lists indexed alike; the first matching name wins.
        for (int i = 0; i <= IntentUtils.idzakaznik.size() - 1; i++) {
            if (IntentUtils.zakaznik_name.get(i).equals(desc)) {
                IntentUtils.pos = i;
                return (IntentUtils.idzakaznik.get(i)).intValue();
            }
        }

        return -1;
    }

    /**
     * On fragment's view loaded on screen we initialize hierarchy of buttons
     */
    private void onLoaded() {
        // The hierarchy and the shared Coordinator are both shifted by the left pane's size before
        // rendering, so grid coordinates line up on screen. Any failure is logged and leaves the
        // screen partly rendered.
        try {
            LeftPaneFragment lpFragment = getLeftPaneFragment();

            mHierarchyOfButtons.setLeftPaneOffset(lpFragment.getSize());
            Coordinator.i().setOffset(lpFragment.getSize());

            renderPexesoScreen();

            // Buttons come up already selected while the left pane is in transfer mode.
            mHierarchyOfButtons.setSelectedAllButtons(LeftPaneFragment.sIsInTransferMode);
            PexesoActivity.getMat();
        } catch (Exception ex) {
            Logger.log(ex);
        }
    }

    /**
     * Sets whether is grid rasterView allowed and visible on the screen
     *
     * @param visible grid rasterView will be visible on the screen
     */
    @Override
    public void canDrag(boolean visible) {
        // Drag mode and coordinate-grid visibility are always switched together.
        mHierarchyOfButtons.setDragModeActivated(visible);
        setVisibilityOfCoords(visible);
    }

    @Override
    public void setVisibilityOfCoords(boolean visible) {
        // While the grid is visible, swiping in a SectionFragment's pager is turned off so drags
        // are not taken as page swipes.
        if (getPexesoActivity().getRightPaneFragment() instanceof SectionFragment)
            ((SectionFragment) getPexesoActivity().getRightPaneFragment()).setSwipingViewPager(!visible);

        mViewGroupOfGridCoords.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(PexesoButton button) {
        getPexesoActivity().processAction(button);
    }

    @Override
    public void scaleChanged() {
    }

    /**
     * Prepares a button before it joins the hierarchy and returns the same instance. Central
     * buttons get coordinates relative to CenterPanel.mCoords and are neither draggable nor
     * serialized. Others stay serializable; those still at AUTO_COORDS get a size and the first
     * free slot from the shop or standard search, and their style is stored.
     */
    public PexesoButton setProperties(PexesoButton button) {
        boolean serializable = !mAddingToCenter;
        button.getStyle().setSerializable(serializable);
        PexesoButtonProperties pbp = null;

        if (mAddingToCenter) {
            // Example: a panel at (10,2) and a button at (0,0) give (10,2).
            button.getStyle().setCoords(PointO.add(
                    CenterPanel.mCoords,
                    button.getStyle().getCoords()));
            button.getStyle().setCanDrag(false);
            button.getStyle().setSerializable(false);
        } else {
            try {
                if (button.getStyle().getCoords().equals(Coordinator.AUTO_COORDS)) {

                    // Auto-placed buttons get a 5x5 footprint before the free-slot search, which
                    // needs the size.
                    button.getStyle().setSize(new Point(5, 5));

                    if (PrefUtils.isShop())
                        button.getStyle().setCoords(mHierarchyOfButtons.getFirstEmptyPositionShop(button.getStyle().getSize()));
                    else
                        button.getStyle().setCoords(mHierarchyOfButtons.getFirstEmptyPosition(button.getStyle().getSize()));

                    AppStorage.ScreenConfigHandler.createButtonProperties(button.getStyle());
                }
            } catch (Exception ex) {
                // If placement throws, the button is reset to AUTO_COORDS and placed again with a
                // 5x4 footprint.
                if (button != null)
                    if (button.getStyle() != null) {
                        button.getStyle().setCoords(Coordinator.AUTO_COORDS);
                        button.getStyle().setSize(new Point(5, 4));

                        if (PrefUtils.isShop())
                            button.getStyle().setCoords(mHierarchyOfButtons.getFirstEmptyPositionShop(button.getStyle().getSize()));
                        else
                            button.getStyle().setCoords(mHierarchyOfButtons.getFirstEmptyPosition(button.getStyle().getSize()));

                        AppStorage.ScreenConfigHandler.createButtonProperties(button.getStyle());
                    }
            }

            pbp = button.getStyle();

            // The style is stored again whatever happened above; if that throws an Error it is
            // attempted once more, and a second Error propagates.
            try {
                AppStorage.ScreenConfigHandler.createButtonProperties(pbp);
            } catch (Error ex) {
                AppStorage.ScreenConfigHandler.createButtonProperties(pbp);
            }

            button.setStyle(pbp);
        }

        return button;
    }

    /**
     * setProperties changes and returns the same object, so but and button are one instance. The
     * hierarchy update is posted to the UI thread and happens after add returns.
     */
    public void add(final PexesoButton but) {
        PexesoButton button = setProperties(but);

        getPexesoActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHierarchyOfButtons.add(but);
            }
        });
    }

    public void addAll(List<PexesoButton> buts) {
        for (PexesoButton b : buts) {
            add(b);
        }
    }

    /**
     * Hides a button by id, stores its updated properties and marks the linked category group, or
     * else the price list item, inactive in AppCache. category_id is checked first, so a button
     * with both keys only deactivates the group.
     */
    public void setInactive(int buttonId) {
        PexesoButton button = mHierarchyOfButtons.hideButtonById(buttonId);
        if (button != null) {
            AppStorage.ScreenConfigHandler.updateButtonProperties(button);

            if (button.getStyle().getAction().containsKey("category_id")) {
                Group group = AppCache.GroupHandler.getGroup(button.getStyle().getAction().getInt("category_id"));
                if (group != null) {
                    group.setActive(false);
                    AppCache.GroupHandler.update(group);
                }
            } else if (button.getStyle().getAction().containsKey("item_id")) {
                PriceListItem item = AppCache.PriceListItemHandler.getItem(button.getStyle().getAction().getInt("item_id"));
                if (item != null) {
                    item.setActive(false);
                    AppCache.PriceListItemHandler.update(item);
                }
            }
        } else {
            Logger.logW(TAG, "Unable to delete null button from screen");
        }
    }

    /**
     * Returns the hosting activity; when detached it returns a newly constructed, unattached
     * PexesoActivity rather than null.
     */
    public PexesoActivity getPexesoActivity() {
        if ((PexesoActivity) this.getActivity() == null) {
            return new PexesoActivity();
        } else {
            return (PexesoActivity) this.getActivity();
        }
    }

    /**
     * This getter and the two top-panel getters below ask the attached activity first and, if that
     * throws, ask PexesoActivity.getRunningInstance instead.
     */
    public LeftPaneFragment getLeftPaneFragment() {
        try {
            return getPexesoActivity().getLeftPaneFragment();
        } catch (Exception ex) {
            return PexesoActivity.getRunningInstance().getLeftPaneFragment();
        }
    }

    public View getTop2PaneFragment() {
        try {
            return getPexesoActivity().getTopPanel2FragmentView();
        } catch (Exception ex) {
            return PexesoActivity.getRunningInstance().getTopPanel2FragmentView();
        }
    }

    public View getTopPaneFragment() {
        try {
            return getPexesoActivity().getTopPanelFragmentView();
        } catch (Exception ex) {
            return PexesoActivity.getRunningInstance().getTopPanelFragmentView();
        }
    }

    public void redraw() {
        mHierarchyOfButtons.redraw();
    }

    /**
     * These pass through to the hierarchy's redrawNew variants; addButton redraws around the new
     * button's describing property id.
     */
    public void redraw2(Bill bill) {
        mHierarchyOfButtons.redrawNew(bill);
    }

    public void redrawJAC(Bill bill) {
        mHierarchyOfButtons.redrawNewJAC(bill);
    }

    public void redrawJAC() {
        mHierarchyOfButtons.redrawNewJAC();
    }

    public void addButton(PexesoButton pexesoButton) {
        this.mHierarchyOfButtons.add(pexesoButton);
        this.mHierarchyOfButtons.redrawNew(pexesoButton.getStyle().getDescribingPropertyId());
    }

    public void remove(Bill bill) {
        mHierarchyOfButtons.remove(bill);
    }

    /**
     * Replaces this fragment's hierarchy with the given one before redrawing.
     */
    public void redraw(HierarchyOfButtons hierarchyOfButtons) {
        this.mHierarchyOfButtons = hierarchyOfButtons;
        mHierarchyOfButtons.redraw();
    }

    public void replaceFragment(PexesoBaseFragment fragment, String fragmentName) {
        getPexesoActivity().addFragment(fragment, fragmentName);
    }

    public void onBackPressed() {
        getPexesoActivity().onBackPressed();
    }

    /**
     * Renders a stored configuration on the AppCache path. Cached buttons are pruned to those
     * whose ids still appear in the screen's properties. Bill buttons show their amount and are
     * skipped when their bill is deleted. Positioned buttons are added at once, and
     * auto-positioned ones are placed afterwards in the remaining free cells and persisted. A null
     * configuration renders nothing.
     */
    protected void renderConfig(PexesoScreenConfig configuration) {
        Set<PexesoButton> set = null;

        if (configuration != null) {
            set = AppCache.ScreenConfigHandler.getButtons(configuration.getId());

            List<PexesoButtonProperties> pbps = new ArrayList<>();
            pbps.addAll(AppCache.ScreenConfigHandler.getScreen(configuration.getId()).getProperties());

            //odstrani ty co byli z minula a uz nejsou
            if (set.size() != pbps.size()) {
                List<Integer> ids = new ArrayList<>();

                for (PexesoButtonProperties pbp : pbps) {
                    ids.add(pbp.getId());
                }

                List<PexesoButton> setl = new ArrayList<>(set);
                for (int i = 0; i < setl.size(); i++) {
                    setl.get(i).getStyle().getId();
                    if (!ids.contains(setl.get(i).getStyle().getId())) {
                        set.remove(setl.get(i));
                    }
                }
            }

            if (set != null) {
                List<PexesoButton> noCoordsButtons = new ArrayList<>();
                for (PexesoButton button : set) {
                    //kdyz ma button zalozen bill/customer
                    boolean rend = true;
                    // Buttons with a bill_id but no category_id stand for bills: the description
                    // shows the total (summed by BillingUtils in MC mode, confirmed money
                    // otherwise), zero if the lookup throws, and the button is hidden when its
                    // bill is deleted.
                    if (button.getStyle().getAction() != null && button.getStyle().getAction().containsKey("bill_id") && !button.getStyle().getAction().containsKey("category_id")) {

                        BigDecimal money;
                        try {
                            money = isMC() ?
                                    BillingUtils.sumOfBill(button.getStyle().getAction().getInt("bill_id")) :
                                    AppCache.BillHandler.getBill(button.getStyle().getAction().getInt("bill_id")).getConfirmedMoney();

                            button.getStyle().setDescription(BillingUtils.convert(money));
                        } catch (Exception ex) {
                            button.getStyle().setDescription(BillingUtils.convert(BigDecimal.ZERO));
                            Logger.log(ex);
                        }
                        rend = !AppCache.BillHandler.getBill(button.getStyle().getAction().getInt("bill_id")).isDeleted();
                    }
                    // Buttons still at AUTO_COORDS are deferred so they take the cells left over
                    // by positioned ones.
                    if (button.getStyle().getCoords().equals(Coordinator.AUTO_COORDS)) {
                        noCoordsButtons.add(button);
                    } else {
                        // In personal mode, category buttons show the group's remaining budget as
                        // their relative text.
                        if (isPersonal()) {
                            Action action = button.getStyle().getAction();
                            if (action != null && action.containsKey("category_id")) {
                                BigDecimal d = AppStorage.GroupHandler.getRemainingBudget(AppStorage.GroupHandler.getGroup(action.getInt("category_id")));
                                button.getStyle().setRelativeText(d.toString());
                            }
                        }
                        if (rend) {
                            mHierarchyOfButtons.add(button);
                        }
                    }
                }

                // Each placed button is persisted and added to the cached screen before rendering,
                // so the next load keeps its position.
                for (PexesoButton button : noCoordsButtons) {

                    if (PrefUtils.isShop())
                        button.getStyle().setCoords(mHierarchyOfButtons.getFirstEmptyPositionShop(button.getStyle().getSize()));
                    else
                        button.getStyle().setCoords(mHierarchyOfButtons.getFirstEmptyPosition(button.getStyle().getSize()));

                    AppStorage.ScreenConfigHandler.updateButtonProperties(button);

                    AppCache.ScreenConfigHandler.addButton(configuration.getId(), button);

                    boolean rend = true;

                    if (button.getStyle().getAction() != null && button.getStyle().getAction().containsKey("bill_id") && !button.getStyle().getAction().containsKey("category_id")) {
                        rend = !AppCache.BillHandler.getBill(button.getStyle().getAction().getInt("bill_id")).isDeleted();
                    }

                    if (rend) {
                        mHierarchyOfButtons.add(button);
                    }
                }
            } else {
                AppStorage.startBulkMode();
                Collection<PexesoButtonProperties> defaultConfig = configuration.getPropertiesNonPersistent();
                for (PexesoButtonProperties pbp : defaultConfig) {
                    PexesoButton button = new PexesoButton(getPexesoActivity(), pbp);

                    add(button);
                }
                AppStorage.endBulkMode();
            }
        }

        PexesoActivity.getMat();
    }

    /**
     * Renders a MyCache screen entity by sending every button through add, between startBulkMode
     * and endBulkMode, since setProperties writes to storage for each one.
     */
    protected void renderConfig(ScreenEntity configuration) {
        List<PexesoButton> set = null;
        if (configuration != null) {
            set = new ArrayList<>();
            set.addAll(configuration.getButtonList());
            AppStorage.startBulkMode();
            for (PexesoButton button : set) {
                add(button);
            }
            AppStorage.endBulkMode();
        }
        PexesoActivity.getMat();
    }

    @Override
    public void configChanged(List<PexesoButton> buttons) {
        configChanged(buttons, false);
    }

    @Override
    public void configChanged(List<PexesoButton> buttons, boolean finished) {
        if (PrefUtils.newCache()) {
            if (finished) {
                MyCache.ScreenConfigHandler.updateScreenAsync(getScreenConfigId(), (Collection) buttons);
            } else {
                MyCache.ScreenConfigHandler.updateScreen(getScreenConfigId(), buttons);
            }
        } else {
            if (finished) {
                AppCache.ScreenConfigHandler.updateScreenAsync(getScreenConfigId(), (Collection) buttons);
            } else {
                AppCache.ScreenConfigHandler.updateScreen(getScreenConfigId(), buttons);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            List<PexesoButton> buttons = getHierarchyOfButtons().getButtons();
            for (PexesoButton pexesoButton : buttons) {
                getHierarchyOfButtons().detachButton(pexesoButton);
            }
        } catch (Exception ex) {
            Logger.log(ex);
        }
    }

    /**
     * Rebuilds the central panel with its standard buttons: a 4x8 confirm button at (0,0) when
     * removeItself is true, otherwise a back button, plus transfer-back and transfer-whole-bill
     * buttons. mAddingToCenter stays true meanwhile so setProperties treats them as central.
     */
    public void redrawCentralPanel(boolean removeItself, Context context) {
        mAddingToCenter = true;
        mHierarchyOfButtons.removeCentralPanel();
        mHierarchyOfButtons.addCentralPanel();

        if (removeItself)
            add(PexesoButtonFactory.newConfirmButton(context,
                    new Point(0, 0), new Point(4, 8)));
        else
            add(PexesoButtonFactory.newBackButton(getPexesoActivity(),
                    new Point(0, 0), new Point(4, 8)));

        add(PexesoButtonFactory.newTransferBackButton(getPexesoActivity()));
        add(PexesoButtonFactory.newTransferWholeBillButton(getPexesoActivity()));

        mAddingToCenter = false;
        redraw();
    }

    public void removeCentral() {
        mHierarchyOfButtons.removeCentralPanel();
    }

    /**
     * Same steps as a remove-and-add of the central panel, but each step's exception is swallowed
     * so a failure in one does not stop the other.
     */
    public void reRenderCP() {
        try {
            mHierarchyOfButtons.removeCentralPanel();
        } catch (Exception ex) {
        }

        try {
            mHierarchyOfButtons.addCentralPanel();
        } catch (Exception ex) {
        }
    }

    /**
     * Order matters: the central panel is built first with mAddingToCenter set so loadCenter's
     * buttons become central, the flag is cleared before the saved configuration renders, and
     * redraw runs last. A missing or empty configuration triggers loadDefaults, and renderConfig
     * still runs with what was found.
     */
    public void renderPexesoScreen() {
        if (mRerenderCentralPanel) {
            mHierarchyOfButtons.removeCentralPanel();
            mHierarchyOfButtons.addCentralPanel();
            mRerenderCentralPanel = false;
        }

        if (mRenderCentralPanel) {
            mHierarchyOfButtons.addCentralPanel();
        }

        if (mRenderCentralPanel) {
            mAddingToCenter = true;
            loadCenter();
        }
        mAddingToCenter = false;

        if (PrefUtils.newCache()) {
            ScreenEntity configuration = MyCache.ScreenConfigHandler.getScreenn(getScreenConfigId());

            // On this path loadDefaults and renderConfig exceptions propagate; the AppCache branch
            // logs them instead.
            if (configuration == null || (configuration != null && configuration.getButtonList().isEmpty())) {

                loadDefaults();
                loadDef = true;
            } else {
                loadDef = false;
            }

            renderConfig(configuration);
        } else {
            PexesoScreenConfig configuration = AppCache.ScreenConfigHandler.getScreen(getScreenConfigId());

            if (configuration == null || (configuration != null && configuration.getPropertiesNonPersistent().isEmpty())) {
                try {
                    loadDefaults();
                    loadDef = true;
                } catch (Exception ex) {
                    Logger.log(ex);
                }
            } else {
                loadDef = false;
            }

            try {
                renderConfig(configuration);
            } catch (Exception ex) {
                Logger.log(ex);
            }
        }
        redraw();
    }

    protected void withoutCentralPanel() {
        mRenderCentralPanel = false;
    }

    protected void redrawCentralPanel() {
        mRerenderCentralPanel = false;
    }

    @Override
    protected boolean isGastro() {
        return PrefUtils.isGastro();
    }

    @Override
    protected boolean isPersonal() {
        return PrefUtils.isPersonal();
    }

    @Override
    protected boolean isShop() {
        return PrefUtils.isShop();
    }

    @Override
    protected boolean isMC() {
        return PrefUtils.isMC();
    }

    protected boolean isOffline() {
        return NetworkingUtils.isOffline();
    }

    /**
     * Key under which this screen's button configuration is stored and looked up.
     */
    protected abstract int getScreenConfigId();

    /**
     * Adds the central panel's buttons; called only while mAddingToCenter is true.
     */
    protected abstract void loadCenter();

    /**
     * Supplies buttons when the stored configuration is missing or empty.
     */
    protected abstract void loadDefaults();

    public static class ButtonConfigID {
        public static final int NON_PERSISTENT_STATE = -1;
        public static final int BILLS_FRAGMENT = 10000;
        public static final int ORDERS_FRAGMENT = 20000;
    }
}
