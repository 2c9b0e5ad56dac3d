package cz.pelraren.pexeso.ui.activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.CacheCallbacks;
import cz.pelraren.pexeso.core.client.mc.config.MCApiCalls;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.configuration.PexesoLicenceRestrictionsUtils;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.interfaces.DJAcceptOrderInterface;
import cz.pelraren.pexeso.core.utils.Scanner.BarcodeScanner;
import cz.pelraren.pexeso.core.utils.Scanner.CameraScannerDevice;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.scale.SerialListener;
import cz.pelraren.pexeso.ui.adapter.BillsAdapter;
import cz.pelraren.pexeso.ui.adapter.JAC.JACMessageAdapter;
import cz.pelraren.pexeso.ui.adapter.SubBillsAdapter;
import cz.pelraren.pexeso.ui.adapter.spinner.WhispererAdapter;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.fragment.LeftPaneFragment;
import cz.pelraren.pexeso.ui.fragment.LoginFragment;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACAutorizationDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACOrderDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACPayDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACWaiterCallDialog;
import cz.pelraren.pexeso.ui.fragment.screen.ConfirmPayFragment;
import cz.pelraren.pexeso.ui.fragment.screen.OrdersFragment;
import cz.pelraren.pexeso.ui.fragment.screen.PayFragment;
import cz.pelraren.pexeso.ui.fragment.screen.SectionFragment;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Main screen holding the left pane fragment, the right pane fragment, two alternative top bars,
 * the search bar and the banner. Many views sit in static fields so static code can reach them,
 * and each call to init reassigns them.
 */
public class PexesoActivity extends Hilt_PexesoActivity
        implements CacheCallbacks.AppCacheEventListener, KeyEvent.Callback, APICallListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, BillsAdapter.OnItemClick, SubBillsAdapter.OnItemClick,
        JACAutorizationDialog.JACAutorization, JACWaiterCallDialog.JACWaiterCall, JACOrderDialog.JACOrder, JACPayDialog.JACPay, JACMessageAdapter.OnItemClick, DJAcceptOrderInterface, ServiceConnection, SerialListener {

    public static Context context;
    public static TextView mDummyTextRightPanel;
    public static LeftPaneFragment mLeftPaneFragment;
    /**
     * Starts at -1, the same value the no-argument setIdCustomers restores.
     */
    private static int idCustomer = -1;
    private static RelativeLayout mDummy;
    private static View mRelativeLayoutleftPaneFragment;
    private static View mRelativeLayoutTopBar;
    private static View mRelativeLayoutTopBar2;
    private static TextView mDummyText;
    private static AutoCompleteTextView mSearchBar;
    private static AutoCompleteTextView mSearchBar2;
    private static TextView scannerTextView;
    private static View mRelativeLayoutRightPanel;
    private static boolean swipe = false;
    static ImageButton calls = null;
    private static View sDjButton = null;
    private static TextView sDjIndicator = null;
    private static LinearLayout tutorial;
    private static ImageView image1;
    private static TextView text1;
    private static TextView text2;
    public static View arrow;
    public static ImageView arrowImage;
    public TextView mTxtNameOfAccount;
    public TextView mTxtSection;
    public TextView mTxtNameOfAccount2;
    public TextView mTxtSection2;
    public ViewGroup mTopBar;
    public ViewGroup mTopBar2;
    public TextView mTxtInput;
    public TextView mTxtInput2;
    /**
     * When true, showSearchBar limits suggestions to the group whose category_id is held by the
     * current action.
     */
    public boolean isGroupOpen = false;
    WhispererAdapter adapter;
    protected Fragment mRightPaneFragment;
    public static Action action;
    protected View mBlankArea;
    protected View mDialogView;
    private EditText mTopBarEditText;
    private ViewGroup mBanner;

    /**
     * Binds views and listeners. The search bars, the scanner view, the arrow and the second top
     * bar start hidden and are shown later on demand.
     */
    protected void init() {
        sDjButton = findViewById(R.id.dj_indicator);
        sDjButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent serviceIntent = new Intent(PexesoActivity.getRunningInstance(), DjActivity.class);
                PexesoActivity.getRunningInstance().startActivity(serviceIntent);
            }
        });
        sDjIndicator = (TextView) findViewById(R.id.indicator);
        calls = (ImageButton) findViewById(R.id.fab_callButton);
        tutorial = (LinearLayout) findViewById(R.id.tutorial);
        text1 = (TextView) findViewById(R.id.text1_tutorial);
        image1 = (ImageView) findViewById(R.id.image1_tutorial);
        text2 = (TextView) findViewById(R.id.text2_tutorial);

        mDummyTextRightPanel = findViewById(R.id.text_loading);
        mDummyText = findViewById(R.id.text_logout);
        mDummy = findViewById(R.id.dummyView);
        mRelativeLayoutleftPaneFragment = findViewById(R.id.relativeLayoutleftPaneFragment);
        mRelativeLayoutTopBar = findViewById(R.id.topBarRelative);
        mDialogView = findViewById(R.id.dialogPaneFragment);
        mBlankArea = findViewById(R.id.blankArea);

        mRelativeLayoutRightPanel = findViewById(R.id.rightPaneFrameLayout);
        mRelativeLayoutTopBar2 = findViewById(R.id.topBar2Relative);
        mLeftPaneFragment = (LeftPaneFragment) getSupportFragmentManager().findFragmentById(R.id.leftPaneFragment);

        mTopBar = findViewById(R.id.topBar);
        mTopBarEditText = findViewById(R.id.edit_text_top_bar);
        Coordinator.resizeToRasterSize(mTopBarEditText);
        mTxtNameOfAccount = findViewById(R.id.txtLoggedUserName);
        Coordinator.resizeToRasterSize(mTxtNameOfAccount);
        scannerTextView = findViewById(R.id.scannerTextView);
        scannerTextView.setVisibility(View.GONE);
        mTxtSection = findViewById(R.id.txtSection);

        Coordinator.resizeToRasterSize(mTxtSection);
        mTxtInput = findViewById(R.id.txtInsert);
        Coordinator.resizeToRasterSize(mTxtInput);

        mTopBar2 = findViewById(R.id.topBar2);
        mTxtNameOfAccount2 = findViewById(R.id.txtLoggedUserName2);
        Coordinator.resizeToRasterSize(mTxtNameOfAccount2);
        mTxtSection2 = findViewById(R.id.txtSection2);
        Coordinator.resizeToRasterSize(mTxtSection2);
        mTxtInput2 = findViewById(R.id.txtInsert2);
        Coordinator.resizeToRasterSize(mTxtInput2);

        mSearchBar = (AutoCompleteTextView) findViewById(R.id.search_autocomplete);
        mSearchBar.setVisibility(View.GONE);
        mSearchBar2 = (AutoCompleteTextView) findViewById(R.id.search_autocomplete2);
        mSearchBar2.setVisibility(View.GONE);
        arrow = findViewById(R.id.show_hide_panel);
        arrowImage = (ImageView) findViewById(R.id.arrow_image);
        if (PrefUtils.isShop()) {
            arrowImage.setColorFilter(R.color.white, PorterDuff.Mode.MULTIPLY);
        }
        setArrowVisibility(false);

        Coordinator.resizeToRasterSize(mSearchBar);
        mBanner = findViewById(R.id.banner);

        // Every init restarts pagination at the first page.
        PrefUtils.setPaginationPage(1);
        findViewById(R.id.paginationBack).setOnClickListener((w) -> {
            backPagination();
        });

        findViewById(R.id.paginationNext).setOnClickListener((w) -> {
            nextPagination();
        });
        // The account name field doubles as the bill date display in personal mode, so tapping it
        // opens the date picker only there.
        findViewById(R.id.txtLoggedUserName).setOnClickListener((w) -> {
            if (isPersonal()) {
                PickDate();
            }
        });

        // A touch listener fires for each event of a gesture. The swipe flag lets only the first
        // event while it is false toggle the left panel.
        arrow.setOnTouchListener((view, motionEvent) -> {
            if (!swipe) {
                processAction(PexesoButtonFactory.LeftPanelVisibilityButton(App.getContext(), new Point(4, 0), new Point(4, 4)));
                swipe = true;
            }
            // Returning false leaves the touch unconsumed, so the view still gets it.
            return false;
        });
        Coordinator.resizeToRasterSize(mBanner.findViewById(R.id.text_banner));
        // Restores the banner state saved by setBannerVisible. The full version then forces it
        // off, and that also stores false.
        setBannerVisible(PrefUtils.isBannerVisible());
        if (PexesoLicenceRestrictionsUtils.isFullVersion()) {
            setBannerVisible(false);
        }

        findViewById(R.id.bannerCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBannerVisible(false);
            }
        });

        // Runs after every fragment push or pop. It resets defaults and reloads the left pane
        // before reading which fragment is now on the right.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                setDefaultValues();
                mLeftPaneFragment.onLoadRightPanel();
                mRightPaneFragment = getSupportFragmentManager().findFragmentById(R.id.rightPaneFragment);

                if (PexesoActivity.this.isPersonal()) {
                    // Payment and payment confirmation screens hide the left pane header in both
                    // modes. The two branches give the same result.
                    boolean isSelectedFragmentWithHiddenHeader = mRightPaneFragment instanceof PayFragment
                            || mRightPaneFragment instanceof ConfirmPayFragment;

                    if (isSelectedFragmentWithHiddenHeader) {
                        mLeftPaneFragment.setHeaderVisible(false);
                    } else {
                        mLeftPaneFragment.setHeaderVisible(true);
                    }

                } else {
                    boolean isSelectedFragmentWithHiddenHeader = mRightPaneFragment instanceof PayFragment
                            || mRightPaneFragment instanceof ConfirmPayFragment;
                    mLeftPaneFragment.setHeaderVisible(!isSelectedFragmentWithHiddenHeader);
                }
                // In MC mode, returning to the section screen releases the bill it holds locked.
                // The id is read before unlocking, and the cache is updated at once instead of
                // waiting for the async call.
                if (PexesoActivity.this.isMC() && mRightPaneFragment instanceof SectionFragment) {
                    int previouslyLockedBillId = ((SectionFragment) mRightPaneFragment).getCurrentlyLockedBillId();
                    MCApiCalls.unlockBillAsync(previouslyLockedBillId);
                    AppCache.BillHandler.updateBillLock(previouslyLockedBillId, false);
                    setLeftPaneFragmentVisible(false);
                }

            }
        });
        findViewById(R.id.baseOfScreen).setBackgroundResource(R.color.bg_global);
        findViewById(R.id.topLine).setBackgroundResource(android.R.color.white);

        if (PrefUtils.isShop()) {
            findViewById(R.id.baseOfScreen).setBackgroundResource(R.color.mdtp_light_gray);
            findViewById(R.id.topLine).setBackgroundResource(R.color.mdtp_light_gray);
            text1.setTextColor(App.getColors(R.color.white));
            text2.setTextColor(App.getColors(R.color.white));
            image1.setColorFilter(R.color.white);
            try {
                mRelativeLayoutleftPaneFragment.setBackgroundResource(App.getColors(R.color.mdtp_dark_gray));
            } catch (Exception e) {
            }
        }

        setTopBar2Visible(false);

    }

    /**
     * The search bar is shown only when global search is on and the left pane is visible.
     * Otherwise it is hidden.
     */
    public void adjustSearchBar() {
        if (PrefUtils.isGlobalSearch() && getLeftPaneFragment().isViewVisible()) {
            showSearchBar();
        } else {
            HideSearchBar();
        }
    }
    protected void fakeOnCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
    }

    /**
     * Also stores the state, so the next init restores it.
     */
    public void setBannerVisible(boolean isVisible) {
        mBanner.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        PrefUtils.setBannerVisible(isVisible);
    }

    public void setArrowVisibility(boolean isVisible) {
        if (isVisible) {
            arrow.setVisibility(View.VISIBLE);
        } else {
            arrow.setVisibility(View.GONE);
        }
    }

    public ImageView getArrowImage() {
        return arrowImage;
    }

    public static int getIdCustomers() {
        return idCustomer;
    }

    public static void setIdCustomers() {
        idCustomer = -1;
    }

    public static void setIdCustomers(int id) {
        idCustomer = id;
    }


    public void setTopBar(String loggedUser) {
        mTxtNameOfAccount.setTextColor(App.getColors(R.color.white));
        mTxtSection.setTextColor(App.getColors(R.color.white));
        mTxtNameOfAccount2.setTextColor(App.getColors(R.color.white));
        mTxtSection2.setTextColor(App.getColors(R.color.white));
        if (PrefUtils.isShop()) {
            mTxtNameOfAccount.setTextColor(App.getColors(R.color.white));
            mTxtSection.setTextColor(App.getColors(R.color.white));
            mTxtNameOfAccount2.setTextColor(App.getColors(R.color.white));
            mTxtSection2.setTextColor(App.getColors(R.color.white));
        }
        mTxtNameOfAccount.setText(loggedUser);
        mTxtNameOfAccount2.setText(loggedUser);
    }

    public void setTopBar(String loggedUser, String pageTitleName, String pageInfo) {
        mTxtNameOfAccount.setTextColor(App.getColors(R.color.white));
        mTxtSection.setTextColor(App.getColors(R.color.white));
        mTxtNameOfAccount2.setTextColor(App.getColors(R.color.white));
        mTxtSection2.setTextColor(App.getColors(R.color.white));
        if (PrefUtils.isShop()) {
            mTxtNameOfAccount.setTextColor(App.getColors(R.color.white));
            mTxtSection.setTextColor(App.getColors(R.color.white));
            mTxtNameOfAccount2.setTextColor(App.getColors(R.color.white));
            mTxtSection2.setTextColor(App.getColors(R.color.white));
        }
        mTxtNameOfAccount.setText(loggedUser);
        mTxtSection.setText(pageTitleName);
        mTxtNameOfAccount2.setText(loggedUser);
        mTxtSection2.setText(pageTitleName);

        if(PrefUtils.isGastro()){
            mTxtNameOfAccount.setVisibility(View.GONE);
            mTxtNameOfAccount2.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the input type label and then the rest of the top bar. Any exception is swallowed,
     * which skips the remaining updates without notice.
     */
    public void setTopBar(String loggedUser, String pageTitleName, String pageInfo, String pageInputType) {
        try {
            mTxtInput.setVisibility(View.VISIBLE);
            mTxtInput2.setVisibility(View.VISIBLE);
            mTxtInput.setTextColor(App.getColors(R.color.white));
            mTxtInput2.setTextColor(App.getColors(R.color.white));
            if (PrefUtils.isShop()) {
                mTxtInput.setTextColor(App.getColors(R.color.white));
                mTxtInput2.setTextColor(App.getColors(R.color.white));
            }
            mTxtInput2.setText(pageInputType);
            mTxtInput.setText(pageInputType);
            setTopBar(loggedUser, pageTitleName, pageInfo);
        } catch (Exception e) {
        }
    }

    /**
     * Writes the date into the account name fields. In personal mode it is also saved to
     * preferences.
     */
    public void setTopBarDate(String billDate) {
        mTxtNameOfAccount.setText(billDate);
        mTxtNameOfAccount2.setText(billDate);

        if (isPersonal()) {
            PrefUtils.setBillDate(billDate);
        }
        resolverTopBarColor();
    }

    /**
     * Returns the account name text, which holds the bill date after setTopBarDate.
     */
    public String getTopBar() {
        return mTxtNameOfAccount.getText().toString();
    }

    public void setTopBar2Visible(boolean isVisible) {
        // The first bar becomes INVISIBLE rather than GONE, so it keeps its layout space under the
        // second bar.
        mTopBar.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        mTopBar2.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Key codes go to a decoder chosen by the current right screen. The orders screen with a
     * barcode scanner is checked first, then the pay screen with customers, then login. Every path
     * still calls super, so normal key handling continues.
     */
    @Override
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        if (PrefUtils.isBarCodeScanner() && mRightPaneFragment instanceof OrdersFragment) {
            BarcodeScanner.decodeASCII(i);
            return super.onKeyUp(i, keyEvent);
        } else {
            if (PrefUtils.getCustomersUsed() && mRightPaneFragment instanceof PayFragment) {
                BarcodeScanner.decodeASCIICustomers(i, keyEvent, false);
                return super.onKeyUp(i, keyEvent);
            } else if (mRightPaneFragment instanceof LoginFragment) {
                BarcodeScanner.decodeASCIICustomers(i, true);
                return super.onKeyUp(i, keyEvent);
            }
        }
        return super.onKeyUp(i, keyEvent);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        return super.onKeyDown(i, keyEvent);
    }

    /**
     * INVISIBLE keeps the bar's space, so getMeasuredHeightOfTopBar still reports its height.
     */
    public void setTopBarVisible(boolean isVisible) {
        mTopBar.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * GONE removes both bars from the layout, and the measured height then reads as 0.
     */
    public void setTopBarsGone() {
        mTopBar.setVisibility(View.GONE);
        mTopBar2.setVisibility(View.GONE);
    }

    public int getMeasuredHeightOfTopBar() {
        // INVISIBLE views still take part in layout, so only GONE gives 0.
        return (mTopBar.getVisibility() == View.VISIBLE || mTopBar.getVisibility() == View.INVISIBLE) ? mTopBar.getMeasuredHeight() : 0;
    }

    /**
     * The search bar replaces the section title in the first top bar.
     */
    public void showSearchBar() {
        mTxtSection.setVisibility(View.GONE);
        mSearchBar.setVisibility(View.VISIBLE);
        mSearchBar.requestFocus();
        // Suggestions appear only once at least 3 characters are typed.
        mSearchBar.setThreshold(3);
        mSearchBar.setTextColor(Color.WHITE);
        if (PrefUtils.isShop()) {
            mSearchBar.setTextColor(App.getColors(R.color.white));
        }

        if(PrefUtils.isUseCameraDeviceScanner()) {
            scannerTextView.setVisibility(View.VISIBLE);
        }

        scannerTextView.setOnClickListener((view) -> {
            CameraScannerDevice cameraScannerDevice = new CameraScannerDevice();
            cameraScannerDevice.openCameraAndScan(this, 55);
        });

        mSearchBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A chosen suggestion is wrapped in an item button with auto coordinates, so it
                // runs through the same processAction path as a tapped item.
                PriceListItem item = (PriceListItem) parent.getItemAtPosition(position);
                PexesoButton button = PexesoButtonFactory.newItemButton(App.getContext(),
                        ColorPalette.GROUP_TURQUOISE,
                        -1,
                        Coordinator.AUTO_COORDS,
                        PexesoButton.getButtonSizeNormal(),
                        item);
                // Clears the text and hides the keyboard before the item is processed.
                mSearchBar.setText("");
                InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(App.getContext().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);
                processAction(button);
            }
        });

        List<PriceListItem> items = AppCache.PriceListItemHandler.getAllItems();
        if (isGroupOpen) {
            items = AppCache.PriceListItemHandler.getItemByGrouId(AppStorage.GroupHandler.getGroup(action.getInt("category_id")));
        }

        // The currency comes from the country part of this locale. For example, language "cs" with
        // country "CZ" gives CZK, whose symbol in that locale is "Kč". A country with no ISO 4217
        // currency makes Currency.getInstance throw.
        Locale desiredCurrencyFormat = new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry());
        // The adapter is built on the first call only. Later calls reuse it and just refresh it.
        if (adapter == null) {
            adapter = new WhispererAdapter(getApplicationContext(), items, Currency.getInstance(desiredCurrencyFormat).getSymbol(desiredCurrencyFormat));
        }
        mSearchBar.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

}
