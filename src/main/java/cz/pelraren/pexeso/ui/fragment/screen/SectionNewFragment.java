/*
 * Shows the bill sections as swipeable pages of a ViewPager and keeps the activity's top bar in
 * step with the selected page, with user name, section name and a row of page dots. State lives in
 * static fields so it outlives one fragment instance: the remembered page index, the last section
 * name and the panel layout params captured when the screen is first built. onCreateView either
 * hands off to a customer action and returns no view, or builds the pager. onResume redraws the
 * top bar and may show a random tutorial hint. Helpers find the current page's fragment by
 * rebuilding FragmentPagerAdapter's tag through reflection, and step through pages to reach a
 * given section.
 */
package cz.pelraren.pexeso.ui.fragment.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.database.entity.bill.Section;
import cz.pelraren.pexeso.core.utils.IntentUtils;
import cz.pelraren.pexeso.core.utils.ToastManager;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.adapter.SectionNewAdapter;
import cz.pelraren.pexeso.ui.adapter.SectionPagerAdapter;
import cz.pelraren.pexeso.ui.base.BaseActivity;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.action.Action;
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

public class SectionNewFragment extends PexesoBaseFragment {


    /**
     * Static, so these values are shared by every instance and survive the fragment being
     * recreated.
     */
    private static SectionPagerAdapter mSectionAdapter;
    private static CanDisallowSwipeViewPager mViewPager;
    private static List<BillFragment> mBillFragments = new ArrayList<>();
    /**
     * Panel layout params recorded by saveConfig on the first onCreateView and set back by
     * loadConfig on later ones; loadConfig runs only when all four are non-null.
     */
    private static ViewGroup.LayoutParams topParams;
    private static ViewGroup.LayoutParams topPanel2Params;
    private static ViewGroup.LayoutParams leftParams;
    private static ViewGroup.LayoutParams rightParams;

    /**
     * Passed to setOffscreenPageLimit, so up to three pages on each side of the current one are
     * kept alive.
     */
    private static final int MAX_SECTIONS = 3;
    /**
     * Index of the last section page, the section count minus one; getDots draws amountPages + 1
     * symbols. With an empty section list it becomes -1 and the dots string is empty.
     */
    private static int amountPages = 0;
    public static final String TAG = "SectionNewFragment";

    /**
     * When false, onCreateView clears IntentUtils.active, which blocks the customer redirect; the
     * redirect itself resets it to false, so setting it true lets one pending redirect happen.
     */
    private static boolean customersFirst = false;
    public static boolean isCustomersFirst() {
        return customersFirst;
    }
    public static void setCustomersFirst(boolean customersFirst) {
        SectionNewFragment.customersFirst = customersFirst;
    }

    /**
     * Name shown in the top bar, written by the page listener and read by setTopBar(int); null
     * until a page event has run.
     */
    private static String secName = null;


    private static ViewPager viewPager;

    @Override
    protected int getScreenConfigId() {
        return -1;
    }

    @Override
    protected void loadCenter() {

    }

    /**
     * Page last selected; onCreateView reopens the pager on it and onResume redraws the top bar
     * for it.
     */
    public static int mActualPosition;

    private boolean mSwipeEnable = true;

    public void redrav(PexesoButton button){

        for (BillFragment fragment : mBillFragments){
        }
        loadConfig();
    }

    /**
     * Sets the params saved by saveConfig back on the four panel views of the activity, so it
     * needs those views to exist.
     */
    public void loadConfig() {

        final View view = getPexesoActivity().getTopPanel2FragmentView();
        final View leftPanelFragmentView = getPexesoActivity().getLeftPanelFragmentView();
        final View topPanelFragmentView = getPexesoActivity().getTopPanelFragmentView();
        final View rightPaneFragmentView = getPexesoActivity().getRightPaneFragmentView();


        view.setLayoutParams(topPanel2Params);
        leftPanelFragmentView.setLayoutParams(leftParams);
        topPanelFragmentView.setLayoutParams(topParams);
        rightPaneFragmentView.setLayoutParams(rightParams);

    }

    /**
     * Stores the layout params the four panel views hold now into the static fields that
     * loadConfig reads.
     */
    public void saveConfig() {

        final View view = getPexesoActivity().getTopPanel2FragmentView();
        final View leftPanelFragmentView = getPexesoActivity().getLeftPanelFragmentView();
        final View topPanelFragmentView = getPexesoActivity().getTopPanelFragmentView();
        final View rightPaneFragmentView = getPexesoActivity().getRightPaneFragmentView();

        topParams = topPanelFragmentView.getLayoutParams();
        topPanel2Params = view.getLayoutParams();
        leftParams = leftPanelFragmentView.getLayoutParams();
        rightParams = rightPaneFragmentView.getLayoutParams();

    }

    @Override
    protected void loadDefaults() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The first creation records the panels' params; later creations put them back before
        // anything is inflated.
        if (topParams == null || topPanel2Params == null || leftParams == null || rightParams == null)
            saveConfig();
        else loadConfig();
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_section_new, (ViewGroup) super.onCreateView(inflater, container, savedInstanceState), true);

        PexesoActivity.arrow.setVisibility(View.GONE);

        // Without the customers-first flag the customer intent is deactivated, so the check below
        // cannot pass.
        if (!customersFirst) {
            customersFirst = false;
            IntentUtils.active = false;
        }


        // With a logged user, a customer id and name present and the intent active, the screen
        // hands off to action 60 and returns no view; clearing the flag makes the next creation
        // build the pager.
        if (PrefUtils.getLoggedUser() != null && !IntentUtils.idzakaznik.isEmpty() &&
                !IntentUtils.zakaznik_name.isEmpty() && IntentUtils.active) {

            Logger.log("user sections: ", PrefUtils.getLoggedUser().toString());
            getPexesoActivity().processAction(new Action(60));
            customersFirst = false;
            return null;
        }


        viewPager = (ViewPager) view.findViewById(R.id.sectionPager);
        mSwipeEnable = true;
        List<Section> sections = AppCache.SectionHandler.getAll();

        // Example: three sections give 2, and getDots(1) then yields ○●○.
        amountPages = sections.size() - 1; // last page index, used for the indicator dots


        viewPager.setAdapter(new SectionNewAdapter(getFragmentManager(), sections));
        viewPager.setOffscreenPageLimit(MAX_SECTIONS);

        // Initial top bar: Gastro and MC show the first section's name, Shop shows the shop label;
        // an empty section list or a missing user throws here and is only logged.
        if (!isPersonal()){
            try{
                    if (isGastro() || isMC()) {
                        getPexesoActivity().setTopBar(PrefUtils.getLoggedUser().getName(), sections.get(0).getName(), "");
                    } else if (isShop()) {
                        getPexesoActivity().setTopBar(PrefUtils.getLoggedUser().getName(), getString(R.string.shop), "");
                    }
            } catch (Exception e){
                Logger.log(e);
            }
        }
        // The listener is attached before setCurrentItem so moving to the remembered page can
        // refresh the top bar through onPageSelected.
        viewPager.setOnPageChangeListener(createOnPageChangeListener(sections));
        viewPager.setCurrentItem(mActualPosition,true);

        getLeftPaneFragment().setVisible(false);
        withoutCentralPanel();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    /**
     * The listener keeps the sections list it was built with, so page indices map to that list
     * even if the cache changes later.
     */
    private ViewPager.OnPageChangeListener createOnPageChangeListener(final List<Section> sections) {
        return new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageSelected(int position) {

                // Saved first, so the index is kept even if building the top bar text throws.
                mActualPosition = position;
                try{
                    String username = PrefUtils.getLoggedUser().getName();
                    secName = sections.get(position).getName();
                    String dots = getDots(position);

                    if (getPexesoActivity() != null) {
                        getPexesoActivity().setTopBar(username, secName, "", dots);
                    }

                }catch (Exception e){
                    Logger.log(e);
                }

            }


            @Override
            public void onPageScrollStateChanged(int state) {



                // Rewrites the top bar from mActualPosition on each scroll state change, so the
                // bar matches the selected page once a drag settles.
                try{
                    String username = PrefUtils.getLoggedUser().getName();
                    secName = sections.get(mActualPosition).getName();
                    String dots = getDots(mActualPosition);

                    if (getPexesoActivity() != null) {
                        getPexesoActivity().setTopBar(username, secName, "", dots);
                    }

                }catch (Exception e){
                    Logger.log(e);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        };
    }

    /**
     * One symbol per page from 0 to amountPages, filled at position and hollow elsewhere; a
     * position outside that range gives only hollow dots.
     */
    private String getDots(int position){
        StringBuilder result = new StringBuilder();
        for (int i = 0; i <= amountPages; i++){
            if (i == position) {
                result.append("●");
            }
            else{
                result.append("○");
            }
        }
        return result.toString();
    }


    /**
     * Redraws the top bar for a page using the stored secName rather than looking the section up
     * again.
     */
    public void setTopBar(int position){
        String username;
        try{
            username = PrefUtils.getLoggedUser().getName();
        }catch (Exception e){
            // No user name available: restarts PexesoActivity and still draws the bar with a null
            // name; it returns early only if the restart throws.
            try {
                BaseActivity.startPexesoActivity(getActivity());
                username = null;
            }catch (Exception e2){
                // restarting the activity failed, nothing to show
                return;
            }
        }
        try{

            String dots = getDots(position);

            if (getPexesoActivity() != null) {
                getPexesoActivity().setTopBar(username, secName, "", dots);
            }

        }catch (Exception e){
            // top bar update is best effort
        }
    }


    @Override
    public void onResume() {


        super.onResume();
        // Redraws the top bar for the remembered page each time the fragment resumes.
        setTopBar(mActualPosition);


        // Only Gastro apps in tutorial mode get a hint; one of five is drawn with equal chance and
        // shown through ToastManager with the same trailing arguments.
        if (PrefUtils.isTutorial()){
            if (PrefUtils.getAppType() == AppType.GASTRO) {
                Random rand = new Random();
                char[] list = "12345".toCharArray();

                // show one randomly chosen tutorial hint
                switch (list[rand.nextInt(list.length)]) {
                    case '1':
                        ToastManager.addToast(getPexesoActivity(), App.getStr(R.string.using_ge), App.getStr(R.string.switch_section), R.drawable.swipe, 5, true);
                        break;
                    case '2':
                        ToastManager.addToast(getPexesoActivity(), App.getStr(R.string.using_ge), App.getStr(R.string.background_long_click), R.drawable.long_click, 5, true);
                        break;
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
            }

        }

    }



    /**
     * Does nothing while mViewPager is null.
     */
    public void setSwipingViewPager(boolean enable){
        if(mViewPager != null) {
            mViewPager.setSwipingEnabled(enable);
        }
    }

    /**
     * Logs the current page index and returns the BillFragment shown there, or null when the
     * reflection lookup fails.
     */
    public BillFragment getBillsFragment() {
        Logger.log("Current view: " + mViewPager.getCurrentItem());
        return getCurrentFragment(mViewPager, mSectionAdapter);
    }
    /**
     * FragmentPagerAdapter tags each page fragment from the pager's view id and the item id; this
     * rebuilds that tag through its private static makeFragmentName, reads its private
     * mFragmentManager and looks the fragment up. Both are looked up on the adapter class's direct
     * superclass, so the adapter must extend FragmentPagerAdapter directly.
     */
    private BillFragment getCurrentFragment(ViewPager mViewPager, FragmentPagerAdapter fragmentPagerAdapter) {
        try {
            // resolve the fragment tag the way FragmentPagerAdapter builds it internally
            Method method = fragmentPagerAdapter.getClass().getSuperclass().getDeclaredMethod("makeFragmentName", int.class, long.class);
            Field field = fragmentPagerAdapter.getClass().getSuperclass().getDeclaredField("mFragmentManager");
            field.setAccessible(true);
            FragmentManager fragmentManager = (FragmentManager) field.get(fragmentPagerAdapter);
            method.setAccessible(true);
            // Static method, hence the null receiver; the current index is passed as the item id,
            // which matches only while getItemId returns the position, as FragmentPagerAdapter's
            // default does.
            Object o = method.invoke(null, mViewPager.getId(), (long) mViewPager.getCurrentItem());
            // A fragment of another type throws ClassCastException, which the catch below does not
            // cover.
            BillFragment fragment = (BillFragment) fragmentManager.findFragmentByTag((String) o);
            return fragment;
        } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchFieldException e) {
            Logger.log(e);
        }
        return null;
    }


    /**
     * @param sectionId id of section, which should be returned.
     * @return fragment of section with inserted sectionId.
     * @throws IllegalStateException  (it means, that this method has crashed).
     */
    public BillFragment moveToSection(int sectionId) {
        // Starts at the first page and walks forward, comparing each page fragment's section id;
        // it makes as many checks as the pager has child views and throws if none matches. When no
        // fragment is found, that check does not advance the pager.
        mViewPager.setCurrentItem(0);
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            if (getBillsFragment() != null){
                if (getBillsFragment().getSectionId() == sectionId) {
                    return getBillsFragment();
                } else moveNext();
            }
        }
        throw new IllegalStateException("If this happens, something is terribly wrong. Section i: " + sectionId);
    }


    /**
     * ViewPager clamps the index to the adapter's range, so at the last or first page these calls
     * leave the page unchanged.
     */
    public void moveNext() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }
    public void movePrevious() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
    }

    /**
     * BILL LOCK
     * ***
     ********
     * ***
     */

    private int mCurrentlyLockedBillId;

    /**
     * Prefers the ID of mActualBill when one is set; the value stored by setCurrentlyLockedBillId
     * is returned only while mActualBill is null.
     */
    public int getCurrentlyLockedBillId() {
        return mActualBill != null ? mActualBill.getBillID() : mCurrentlyLockedBillId;
    }

    public void setCurrentlyLockedBillId(int currentlyLockedBillId) {
        mCurrentlyLockedBillId = currentlyLockedBillId;
    }


}
