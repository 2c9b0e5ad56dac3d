/*
 * Shows one BillFragment page per stored Section in a swipeable ViewPager and gives other code
 * static entry points that push bill redraws, button additions and removals into those pages.
 * onCreateView restores or captures the activity's four panel layout params, makes sure at least
 * one section exists, builds the page fragments and adapter, and attaches a page listener that
 * rewrites the top bar with the section name and a dot indicator. Most state is static (page list,
 * pager, adapter, page count, position, section name), so the static methods act on whatever the
 * latest onCreateView built, and the selected position survives recreation. onResume shows either
 * a random tutorial hint or a commercial banner.
 */
package cz.pelraren.pexeso.ui.fragment.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.Comercial;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.Section;
import cz.pelraren.pexeso.core.utils.IntentUtils;
import cz.pelraren.pexeso.core.utils.ToastManager;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.adapter.SectionPagerAdapter;
import cz.pelraren.pexeso.ui.base.BaseActivity;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.helper.CanDisallowSwipeViewPager;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SectionFragment extends PexesoBaseFragment {
    public static final String TAG = SectionFragment.class.getSimpleName();
    /**
     * Replaced with a fresh list on each onCreateView; the static redraw methods iterate it, so
     * before the first view is created they loop over the empty initial list and do nothing.
     */
    private static List<BillFragment> mBillFragments = new ArrayList<>();
    /**
     * Panel layout params taken from the activity on the first view creation and reapplied to the
     * same panels on every later one.
     */
    private static ViewGroup.LayoutParams top2, left, top, right;
    /**
     * Index of the last page, sections.size() - 1, so getDots emits amountPages + 1 symbols.
     */
    private static int amountPages = 0;
    /**
     * Name of the section last chosen by the page listener; setTopBar(int) reuses it and passes
     * null until the listener has fired once.
     */
    private static String secName = null;
    /**
     * True when swiping is enabled
     */
    private boolean mSwipeEnable = true;
    /**
     * Id of the uncommited billId
     */
    private int mCurrentlyLockedBillId;
    /**
     * Pager adapter for bills view pager
     */
    private static SectionPagerAdapter mSectionAdapter;
    /**
     * Bills view pager that represents bills screens
     */
    private static CanDisallowSwipeViewPager mViewPager;
    /**
     * Static so it outlives this fragment instance; onCreateView opens the pager on this page
     * again after recreation.
     */
    public static int mActualPosition;
    //max 3
    private static final int MAX_SECTIONS =3;
    /**
     * Only read in onCreateView, where a false value clears IntentUtils.active; a true value
     * leaves both flags untouched.
     */
    private static boolean customersFirst = false;

    public static boolean isCustomersFirst() {
        return customersFirst;
    }

    public static void setCustomersFirst(boolean customersFirst) {
        SectionFragment.customersFirst = customersFirst;
    }

    public SectionFragment() {
    }

    /**
     * Needs saveConfig to have filled all four static params first; onCreateView only calls it
     * after checking that none is null.
     */
    public void loadConfig(){
        View topPanel2 = getPexesoActivity().getTopPanel2FragmentView();
        View leftPanelFragmentView = getPexesoActivity().getLeftPanelFragmentView();
        View topPanelFragmentView = getPexesoActivity().getTopPanelFragmentView();
        View rightPaneFragmentView = getPexesoActivity().getRightPaneFragmentView();

        topPanel2.setLayoutParams(top2);
        leftPanelFragmentView.setLayoutParams(left);
        topPanelFragmentView.setLayoutParams(top);
        rightPaneFragmentView.setLayoutParams(right);
    }

    /**
     * Stores whatever getLayoutParams returns for each panel, so the params in place on the first
     * view creation become the ones loadConfig restores later.
     */
    public void saveConfig(){
        View topPanel2 = getPexesoActivity().getTopPanel2FragmentView();
        View leftPanelFragmentView = getPexesoActivity().getLeftPanelFragmentView();
        View topPanelFragmentView = getPexesoActivity().getTopPanelFragmentView();
        View rightPaneFragmentView = getPexesoActivity().getRightPaneFragmentView();


        top = topPanelFragmentView.getLayoutParams();
        top2 = topPanel2.getLayoutParams();
        left = leftPanelFragmentView.getLayoutParams();
        right = rightPaneFragmentView.getLayoutParams();
    }

    /**
     * Ids with no stored bill are ignored; otherwise the total is recomputed and every page
     * redraws the bill.
     */
    public static void redrawNew(int billId){
        Bill  bill = AppStorage.BillHandler.getBill(billId);

        if(bill != null){
            redrawNew(bill);
        }
    }

    /**
     * Only pages whose section id equals sectionId get the button; if no page matches, nothing
     * happens.
     */
    public static void addNewBill(PexesoButton pexesoButton,int sectionId){
        for(BillFragment billFragment : mBillFragments){
            if(billFragment.getSectionId() == sectionId){
                billFragment.addButton(pexesoButton);
            }
        }
    }

    /**
     * Recomputes the bill's confirmed money from BillingUtils before every page, not just the
     * bill's own section, redraws it with redrawJAC.
     */
    public static void redrawNewJac(int billId){
        Bill bill = AppStorage.BillHandler.getBill(billId);
        if(bill != null){
            bill.setConfirmedMoney(BillingUtils.sumOfBillJAC(bill.getBillID()));
            for(BillFragment billFragment : mBillFragments){


                    billFragment.redrawJAC(bill);


                // redraw in all sections
            }
        }

    }

    /**
     * Asks every page to run its argument-less redrawJAC, with no bill lookup or total
     * recomputation.
     */
    public static void redrawNewJac(){
        for(BillFragment billFragment : mBillFragments){


                billFragment.redrawJAC();

        }

    }

    /**
     * Same work as redrawNewJac(int) but takes the Bill object directly, skipping the storage
     * lookup; a null bill does nothing.
     */
    public static void redrawNewJAC(Bill bill){
        if(bill != null){
            bill.setConfirmedMoney(BillingUtils.sumOfBillJAC(bill.getBillID()));
            for(BillFragment billFragment : mBillFragments){


                    billFragment.redrawJAC(bill);


                // redraw in all sections
            }
        }

    }

    /**
     * Recomputes the confirmed money first so redraw2 on each page shows the fresh total.
     */
    public static void redrawNew(Bill bill){
        if(bill != null){
            bill.setConfirmedMoney(BillingUtils.sumOfBillJAC(bill.getBillID()));
            for(BillFragment billFragment : mBillFragments){


                    billFragment.redraw2(bill);


                // redraw in all sections
            }
        }

    }

    /**
     * The bill must still be in storage for the lookup to succeed; otherwise no page removes
     * anything.
     */
    public static void remove(int billId){
        Bill bill = AppStorage.BillHandler.getBill(billId);
        if(bill != null){
            bill.setConfirmedMoney(BillingUtils.sumOfBillJAC(billId));
            for(BillFragment billFragment : mBillFragments){

                billFragment.remove(bill);
            }
        }

    }

    /**
     * Like redrawNew but keeps the bill's stored confirmed money instead of recomputing it before
     * redraw2.
     */
    public static void redrawNewCalculateLess(int billId){
        Bill bill = AppStorage.BillHandler.getBill(billId);

        if(bill != null){

            for(BillFragment billFragment : mBillFragments){

                billFragment.redraw2(bill);

                // redraw in all sections
            }
        }

    }
    @Override
    protected void loadCenter() { }

    @Override
    protected void loadDefaults() { }

    @Override
    protected int getScreenConfigId() {
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG + " lifecycle", "-- onCreate(" + savedInstanceState + ") --");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First creation finds the statics null and captures the current panel params; every later
        // creation finds them set and reapplies them.
        if(top != null && top2 != null && left != null && right != null){
            loadConfig();
        }
        else{
            saveConfig();
        }

        PexesoActivity.setReturnBoolean(false);
        ViewGroup sectionsFrag = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        sectionsFrag = (ViewGroup) inflater.inflate(R.layout.sections_fragment, sectionsFrag, true);
        PexesoActivity.arrow.setVisibility(View.GONE);

        // When customersFirst is true, IntentUtils.active keeps its value.
        if(customersFirst == false){
            customersFirst = false;
            IntentUtils.active = false;
        }

        //Setting the value for swipe
        mSwipeEnable = true;

        List<Section> sections = AppStorage.SectionHandler.getAll();

        // With no stored sections, a default one named from the string resource is saved, the
        // section cache is reloaded and the object is added to the local list, so the pager gets
        // exactly one page and amountPages becomes 0.
        if (sections.isEmpty()) {
            Section myFirstSection = new Section();
            myFirstSection.setName(App.getStr(R.string.gastro_restaurant));
            AppStorage.SectionHandler.createOrUpdate(myFirstSection);
            AppCache.SectionHandler.reload();
            sections.add(myFirstSection);
        }
        // For example 3 sections give amountPages = 2, pages 0 to 2.
        amountPages = sections.size() - 1;
        // From here the static methods target the new pages, not those of an earlier view.
        mBillFragments = new ArrayList<>();
            for (Section section : sections) {
                BillFragment billsFrag = new BillFragment();
                Bundle args = new Bundle();
                // Each page learns its section through the "section_id" argument, which addNewBill
                // later compares via getSectionId.
                args.putInt("section_id", section.getId());
                billsFrag.setArguments(args);
                mBillFragments.add(billsFrag);
            }

        mSectionAdapter = new SectionPagerAdapter(getChildFragmentManager(), mBillFragments);
        mViewPager = (CanDisallowSwipeViewPager) sectionsFrag.findViewById(R.id.sectionPager);
        mViewPager.setAdapter(mSectionAdapter);
        mViewPager.setOffscreenPageLimit(MAX_SECTIONS);
        // Personal mode sets no initial top bar; gastro and MC show the first section's name, shop
        // shows a fixed label, and any exception thrown while doing so is only logged.
        if(!isPersonal()){
            try{
                if(isGastro() || isMC()){
                    getPexesoActivity().setTopBar(PrefUtils.getLoggedUser().getName(),sections.get(0).getName(), "");
                }
                else if (isShop()){
                    getPexesoActivity().setTopBar(PrefUtils.getLoggedUser().getName(),getString(R.string.shop),"");
                }
            }catch(Exception e){
                Logger.log(e);
            }
        }
        mViewPager.setOnPageChangeListener(createOnPageChangeListener(sections));
        // Reopens the page saved in mActualPosition; ViewPager clamps a position past the last
        // page to the last one.
        mViewPager.setCurrentItem(mActualPosition, true);
        getLeftPaneFragment().setVisible(false);
        withoutCentralPanel();

        getPexesoActivity().mTxtSection2.setVisibility(View.VISIBLE);

        getPexesoActivity().mTxtSection.setVisibility(View.VISIBLE);
        return sectionsFrag;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The listener closes over this sections list, so its indexes match the adapter's pages built
     * from the same list.
     */
    private ViewPager.OnPageChangeListener createOnPageChangeListener(final List<Section> sections) {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }

            @Override
            public void onPageSelected(int position) {
                //Setting ibdex of visible section for rotation
                mActualPosition = position;
                try {
                    String user = PrefUtils.getLoggedUser().getName();
                    SectionFragment.secName = sections.get(position).getName();
                    String dots = getDots(position);
                    if(getPexesoActivity() != null)
                        getPexesoActivity().setTopBar(user, secName, "", dots);
                } catch (Exception e) {
                    Logger.log(e);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                try {
                    String user = PrefUtils.getLoggedUser().getName();
                    // Refreshes from the stored position, ignoring the scroll state value, so the
                    // bar is rewritten on every state change of a swipe.
                    SectionFragment.secName = sections.get(mActualPosition).getName();
                    String dots = getDots(mActualPosition);
                    if(getPexesoActivity() != null)
                        getPexesoActivity().setTopBar(user, secName, "", dots);
                } catch (Exception e) {
                    Logger.log(e);
                }
            }

        };
    }

    /**
     * Builds one filled circle at pos and hollow circles elsewhere; with amountPages 2 and pos 1
     * the result is hollow, filled, hollow, and a pos out of range gives all hollow circles.
     */
    private String getDots(int pos) {
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i <= amountPages; i++) {
            if (i == pos)
                temp.append("\u25CF");
            else
                temp.append("\u25CB");
        }
        return temp.toString();
    }

    /**
     * If reading the logged user throws, PexesoActivity is started and the bar is still set with a
     * null user; if starting it throws too, the method returns without touching the bar.
     */
    public void setTopBar(int position){
        String user;
        try {
            user = PrefUtils.getLoggedUser().getName();
        } catch (Exception e) {
            try {
                BaseActivity.startPexesoActivity(getActivity());
                user = null;
            } catch (Exception ex) {
                return;
            }
        }
        try {
            String dots = getDots(position);
            if(getPexesoActivity() != null)
                getPexesoActivity().setTopBar(user, secName, "", dots);
        } catch (Exception e) {
            //do nothing
        }
    }

    public void setSwipingViewPager(boolean enabled) {
        // The pager is null before the first onCreateView, so the call is skipped then.
        if (mViewPager != null)
            mViewPager.setSwipingEnabled(enabled);
    }

    /**
     * Gets current bills fragment screen.
     * @return  BillsFragment
     */
    @Nullable
    public BillFragment getBillsFragment() {
        // Needs onCreateView to have run, since mViewPager is dereferenced without a null check.
        Logger.log("Current view: " + mViewPager.getCurrentItem());
        BillFragment fragment = getCurrentFragment(mViewPager, mSectionAdapter);
        return fragment;
    }
    /**
     * FragmentPagerAdapter tags each fragment it adds with makeFragmentName(viewId, itemId); this
     * rebuilds that tag for the current item and asks the adapter's own FragmentManager for it.
     * The lookup assumes the adapter class directly extends FragmentPagerAdapter and that item ids
     * equal positions, and returns null if reflection fails or no fragment carries the tag.
     */
    private BillFragment getCurrentFragment(ViewPager viewPager, FragmentPagerAdapter pagerAdapter) {
        try {
            Method method = pagerAdapter.getClass().getSuperclass().getDeclaredMethod("makeFragmentName", int.class, long.class);
            Field field = pagerAdapter.getClass().getSuperclass().getDeclaredField("mFragmentManager");
            field.setAccessible(true);
            FragmentManager fragments = (FragmentManager) field.get(pagerAdapter);
            method.setAccessible(true);
            // makeFragmentName is static, so it is invoked with a null receiver.
            return (BillFragment) fragments.findFragmentByTag((String) method.invoke(null, viewPager.getId(), (long) viewPager.getCurrentItem()));
        } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchFieldException e) {
            Logger.log(e);
        }
        return null;
    }

    /**
     * Manual scroll to section
     * @param i section id
     * @return Bill screen
     */
    @Nullable
    public BillFragment moveToSection(int i){
        // Jumps to page 0 and steps forward one page per check; the loop runs at most
        // getChildCount times, the number of page views currently attached, and throws if no
        // checked page has section id i.
        mViewPager.setCurrentItem(0);
        // If getBillsFragment returns null, the iteration passes without moving, so the remaining
        // checks see the same page.
        for(int x = 0; x < mViewPager.getChildCount(); x++){
            if (getBillsFragment() != null) {
                if (getBillsFragment().getSectionId() == i) {
                    return getBillsFragment();
                }
                moveNext();
            }
        }
        throw new IllegalStateException("If this happens, something is terribly wrong. Section i: " + i);
    }

    @Nullable
    public BillFragment moveToZero(int poz){
        mViewPager.setCurrentItem(0);
        for(int x = 0; x < mViewPager.getAdapter().getCount(); x++){
            if (getBillsFragment() != null) {
                if (getBillsFragment().getSectionId() == poz) {
                    return getBillsFragment();
                }
                moveNext();
            }
        }
        throw new IllegalStateException("If this happens, something is terribly wrong. Section i: " + poz);
    }

    /**
     * Moves ViewPager to next bills screen
     */
    public void moveNext() {
        // At the last page ViewPager clamps the index, so this leaves the pager where it is.
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }

    /**
     * Moves ViewPager to previous bills screen
     */
    public void movePrevious() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
    }

    /**
     * Returns billId from cache or unfinished billId
     * @return int billId
     */
    public int getCurrentlyLockedBillId() {
        // The inherited mActualBill takes priority; the stored locked id is returned only when it
        // is null.
        if (mActualBill != null) {
            return mActualBill.getBillID();
        }
        return mCurrentlyLockedBillId;
    }

    /**
     * Sets new currently locked bill id
     * @param billId int
     */
    public void setCurrentlyLockedBillId(int billId) {
        mCurrentlyLockedBillId = billId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, which hides the DJ button again when the same preference is set.
        if(PrefUtils.isDJUsed()){
            PexesoActivity.djButtonVisibilitysVisibility(true);
        }
        // Rewrites the top bar for the saved page on each resume, using the section name kept in
        // secName.
        setTopBar(mActualPosition);

        try {
            // Failures while hiding the left pane are silently ignored.
            getPexesoActivity().getLeftPaneFragment().setVisible(false);
        }catch (Exception e){
        }

        if (PrefUtils.isTutorial() && PrefUtils.getAppType() == AppType.GASTRO) {

             char[] array = "12345".toCharArray();

            // Picks one of the five characters with equal chance, so each tutorial hint shows
            // about a fifth of the time.
            char randomChar = array[new Random().nextInt(array.length)];

            switch(randomChar) {
                case '1':
                    ToastManager.addToast(getPexesoActivity(), "", App.getStr(R.string.switch_section), R.drawable.swipe, 5, true);  //ikona: swipe
                    break;
                case '2':
                    ToastManager.addToast(getPexesoActivity(), App.getStr(R.string.using_ge), App.getStr(R.string.background_long_click), R.drawable.long_click, 5, true);
                    break;     //ikona: long_click

                case '3':
                    ToastManager.addToast(getPexesoActivity(), App.getStr(R.string.click_button), App.getStr(R.string.more_posibilities), R.drawable.pexeso, 5, true);
                    break;
                case '4':
                    ToastManager.addToast(getPexesoActivity(), App.getStr(R.string.click_button), App.getStr(R.string.create_new_bill), R.drawable.new_0003, 5, true);
                    break;

                case '5':
                    ToastManager.addToast(getPexesoActivity(), App.getStr(R.string.long_click), App.getStr(R.string.edit_bill), R.drawable.long_click, 5, true);
                    break;

                default:
                    ToastManager.addToast(getPexesoActivity(), App.getStr(R.string.using_ge), App.getStr(R.string.switch_section), R.drawable.swipe, 5, true);
                    break;
            }
        } else if (!PrefUtils.isTutorial() || !PrefUtils.getModulUnlimited()) {
            try {
                ToastManager.addToastComercial(getPexesoActivity(), ((Comercial) PexesoActivity.getList().getData().get(0)).getUrl(), ((Comercial) PexesoActivity.getList().getData().get(0)).getBanner(), true);
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onPause() {
        // The DJ button is hidden before super.onPause runs.
        if(PrefUtils.isDJUsed()){
            PexesoActivity.djButtonVisibilitysVisibility(false);
        }
        super.onPause();
    }
}
