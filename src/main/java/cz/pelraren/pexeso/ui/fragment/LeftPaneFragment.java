/*
 * Runs the left bill pane: it binds the pane's views, wires a numeric pad whose text is parsed
 * into the shared numberPadValue, builds the pay and transfer-row buttons with one touch listener,
 * and resizes this pane and the activity's right and top panels between a 24 dp strip and a
 * full-width layout. Bill content goes through LeftPaneAdapter: renderBill clears the list and
 * refills it from AppCache, the resolveAction overloads add or cancel quantities and persist them,
 * and confirmItems totals confirmed items and writes that total to the bill and its screen button.
 * Several views and the pad value live in static fields, so static helpers and getAdapter's
 * fallback see the views of whichever instance inflated last. Paying and splitting use a temporary
 * bill named "virtual" that setHeaderVisible(false) creates and setHeaderVisible(true) deletes
 * together with its unpaid items.
 */
package cz.pelraren.pexeso.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.DisplayPX.BillItemEntity;
import cz.pelraren.pexeso.core.Entity.DisplayPX.MessageEtity;
import cz.pelraren.pexeso.core.Entity.ScreenEntity;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.configuration.layout.DeviceConfig;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.style.PexesoScreenConfig;
import cz.pelraren.pexeso.core.print.display.CustomDisplay;
import cz.pelraren.pexeso.core.print.display.CustomerDispleyUtils;
import cz.pelraren.pexeso.core.print.display.PX;
import cz.pelraren.pexeso.core.utils.IntentUtils;
import cz.pelraren.pexeso.core.utils.ToastManager;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.preference.TypePrint;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.adapter.LeftPaneAdapter;
import cz.pelraren.pexeso.ui.base.BaseListFragment;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.fragment.screen.AnalysisFragment;
import cz.pelraren.pexeso.ui.fragment.screen.BillItemActionsFragment;
import cz.pelraren.pexeso.ui.fragment.screen.NextFunctionsFragment;
import cz.pelraren.pexeso.ui.fragment.screen.OrdersFragment;
import cz.pelraren.pexeso.ui.fragment.screen.PayFragment;
import cz.pelraren.pexeso.ui.fragment.screen.SectionFragment;
import cz.pelraren.pexeso.ui.view.button.ButtonType;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * As a BaseListFragment its list view holds the LeftPaneAdapter attached in onViewCreated, and
 * getAdapter casts whatever that list holds back to LeftPaneAdapter.
 */
public class LeftPaneFragment extends BaseListFragment {
    public static final String TAG = "LeftPaneFragment";
    /**
     * These static views are overwritten by every onCreateView; isHide, isLayoutVisible, getSize
     * and the fallback in getAdapter read them, so any instance sees the most recently inflated
     * pane.
     */
    private static ViewGroup sLeftPanelLayout;
    private static ListView sList;
    private static RelativeLayout sTestTotalPrice;
    /**
     * Numeric pad container; setVisibilityNumberPad keeps it GONE whenever the number-pad
     * preference is off, whatever visibility is requested.
     */
    private static View numberpad;

    /**
     * Text typed on the pad; addNumber appends to it and reparses the whole string into
     * numberPadValue after each key.
     */
    private TextView amountText;
    /**
     * Pad digit buttons bound to cal_1 through cal_9 and cal_0; setNumberPad may swap the labels
     * of the top and bottom rows, and each click handler chooses its digit by the same preference
     * so label and appended digit agree.
     */
    private AppCompatButton jedna;
    private AppCompatButton dva;
    private AppCompatButton tri;
    private AppCompatButton ctyri;
    private AppCompatButton pet;
    private AppCompatButton sest;
    private AppCompatButton sedm;
    private AppCompatButton osm;
    private AppCompatButton devet;
    private AppCompatButton nula;
    private AppCompatButton tecka;
    private AppCompatImageButton del;
    /**
     * Total-price row inside the pane; it is null-checked every time it is shown or hidden.
     */
    private static LinearLayout neco;
    private static float alpha;

    private static boolean saveSirka = true;
    /**
     * Last left container collapsed by shortLeftPanel.
     */
    private static View backUp;
    /**
     * Id and note of the bill last parked by saveCurrentBill or reopened by loadSavedBill;
     * clearCurrentBill resets them to 0 and an empty note.
     */
    private int mParkedBillId;
    private String mParkedBillNote;
    /**
     * True while the transfer-row button shows the delete-bill icon; renderRemoveBillButton sets
     * it and renderTransferBillButton clears it.
     */
    private boolean renderedRemoveButton = false;

    /**
     * Buttons of the shop header row; they are kept so initPanelButtons can detach the previous
     * instances from their containers before adding new ones.
     */
    private PexesoButton backButton;
    private PexesoButton confirmButton;
    private PexesoButton funkcionButton;
    /**
     * Built and attached by initButtons; the shared touch listener hides and detaches it again on
     * every release.
     */
    private PexesoButton mAddPriceButton;
    private PexesoButton mPayButton;
    /**
     * Shares the touch listener with mPayButton; what a release does depends on the icon currently
     * set in its style, which can be deposit, transfer, delete bill or calculator.
     */
    private PexesoButton mTransferOrRevenueButton;
    /**
     * Bill whose items the pane lists; renderBill and renderBillParked set it, and sums, deletion,
     * transfer and clearCurrentBill act on it. It stays 0 until a bill is rendered, which
     * loadSavedBill checks.
     */
    private int mDisplayedBillId;

    /**
     * Views bound in onCreateView; every method that shows, hides or resizes them needs
     * onCreateView to have run first.
     */
    ViewGroup sButton;
    ViewGroup mLeftPanelLayout;
    ViewGroup mTransferLayout;
    ViewGroup mPayLayout;
    TextView mCurrentPrice;
    TextView mBillName;
    ViewGroup mHeader;
    View mOffsetView;
    RelativeLayout testTotalPrice;
    LinearLayout mPanelLayout;

    //region pro zobrazení/skrytí panelu
    private int width;
    /**
     * widthPanel is the panel width in dp and width the same in pixels, both filled by
     * computeWidths and both 0 while the left container is not visible.
     */
    private int widthPanel;

    public TextView getAmountText() {
        return amountText;
    }

    /**
     * Derives the full panel width from the activity's left container: when it is visible the
     * width is 150 dp on handheld devices or the left-panel-size preference elsewhere, converted
     * to pixels by Coordinator; any other visibility gives 0. Each resize method calls it first so
     * it never lays out with a stale width.
     */
    private void computeWidths() {
        RelativeLayout mRightPanelFragmentView = ((RelativeLayout) getPexesoActivity().getLeftPanelFragmentView());
        if (mRightPanelFragmentView.getVisibility() == View.VISIBLE) {
            // For example a tablet with the preference at 200 gets widthPanel 200 and width equal
            // to 200 dp in pixels, while a handheld always gets 150 whatever the preference says.
            widthPanel = App.isHandheld() ? 150 : PrefUtils.getLeftPanelSize();
            width = Coordinator.i().convertDpToPixel2(widthPanel);
        } else {
            widthPanel = 0;
            width = 0;
        }
    }

    /**
     * Toggles the pane: if the container's current layout width differs from the computed full
     * width it expands through longLeftPanel and hides the arrow, otherwise it collapses through
     * shortLeftPanel and shows the arrow. The collapsed strip is 24 dp wide, so after a collapse
     * the widths normally differ and the next call expands again.
     */
    public void visibleUnvisiblePanel() {
        computeWidths();
        RelativeLayout layoutView = (RelativeLayout) getPexesoActivity().getLeftPanelFragmentView();
        if (layoutView.getLayoutParams().width != width) {
            // A new adapter is constructed before the static total-price visibility flag of
            // LeftPaneAdapter is set; exceptions here are swallowed so the resize below still
            // happens.
            try {
                new LeftPaneAdapter(getPexesoActivity());
                LeftPaneAdapter.totalPriceVisibility(true);
            } catch (Exception e) {
            }
            getPexesoActivity().setArrowVisibility(false);
            longLeftPanel();
        } else {
            try {
                new LeftPaneAdapter(getPexesoActivity());
                LeftPaneAdapter.totalPriceVisibility(false);
            } catch (Exception e) {
            }
            getPexesoActivity().setArrowVisibility(true);

            shortLeftPanel();
        }
        // The search bar position depends on the pane width just chosen, so it is readjusted after
        // either branch.
        getPexesoActivity().adjustSearchBar();
    }

    /**
     * Inverse of the header visibility set in setHeaderVisible: true while the header is hidden
     * for paying or splitting.
     */
    public boolean sIsInPayMode = false;
    /**
     * Cycles NONE, FIRST, TWO and back to NONE through setNextSplitState; setHeaderVisible(true)
     * forces it to NONE.
     */
    private SplitState sSplitState = SplitState.NONE;
    /**
     * Discount-pick mode; setDiscountItem() toggles it and setDiscountItem(boolean) sets it
     * directly.
     */
    private boolean mDiscount = false;

    /**
     * Quantity typed on the pad, shared by all instances; it starts at ONE and falls back to ONE
     * whenever the pad text does not parse, for example a lone "." or "1.2.3".
     */
    public static BigDecimal numberPadValue = BigDecimal.ONE;


    /**
     * Makes the left container visible but fully transparent (alpha 0), hides the add-price row
     * and the shop header row, and gives the right pane MATCH_PARENT anchored right of the left
     * container; the search bar is adjusted last because it depends on that layout.
     */
    public void showPanel() {
        sButton.setVisibility(View.GONE);

        RelativeLayout panel = (RelativeLayout) getPexesoActivity().getLeftPanelFragmentView();
        panel.setVisibility(View.VISIBLE);
        mPanelLayout.setVisibility(View.GONE);

        computeWidths();
        RelativeLayout.LayoutParams rP = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        rP.addRule(RelativeLayout.ABOVE, R.id.topBar2);
        panel.setAlpha(0);
        RelativeLayout rightPanel = (RelativeLayout) getPexesoActivity().getRightPaneFragmentView();

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutleftPaneFragment);
        rightPanel.setLayoutParams(layoutParams2);
        getPexesoActivity().adjustSearchBar();
    }


    /**
     * Collapses the pane into a 24 dp strip: it drops the adapter's total-sum row, hides header,
     * bill name, price, pay and transfer rows, dims the container to 0.9 alpha, anchors the right
     * pane right of the strip and below the top bar, and anchors the top panel right of the strip
     * at the parent's top. Shop apps get a dark gray background and a matching arrow tint.
     */
    public void shortLeftPanel() {
        getAdapter().removeTotalSumView();
        sButton.setVisibility(View.GONE);

        RelativeLayout layoutView = (RelativeLayout) getPexesoActivity().getLeftPanelFragmentView();
        RelativeLayout mRightPanelFragmentView = (RelativeLayout) getPexesoActivity().getRightPaneFragmentView();
        RelativeLayout mTopPanelFragmentView = (RelativeLayout) getPexesoActivity().getTopPanelFragmentView();
        new PexesoActivity().setSwipe();
        new PexesoActivity().setArrowVisibility(true);
        try {
            // Tinting the arrow background is best effort; if the arrow or its background is
            // absent, the exception is swallowed and only the tint is skipped.
            getPexesoActivity().getArrowImage().getBackground().setColorFilter(App.getColors(R.color.white), PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
        }
        layoutView.setBackgroundResource(R.color.bg_global_soft);
        if (PrefUtils.isShop()) {
            layoutView.setBackgroundResource(R.color.mdtp_dark_gray);
            try {
                getPexesoActivity().getArrowImage().getBackground().setColorFilter(App.getColors(R.color.mdtp_dark_gray), PorterDuff.Mode.MULTIPLY);
            } catch (Exception e) {
            }
        }
        mHeader.setVisibility(View.INVISIBLE);
        mPanelLayout.setVisibility(View.GONE);

        mBillName.setVisibility(View.GONE);
        mOffsetView.setVisibility(View.GONE);
        mCurrentPrice.setVisibility(View.GONE);
        mPayLayout.setVisibility(View.GONE);
        mTransferLayout.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the pay wrapper's space reserved inside the strip.
        mLeftPanilek.setVisibility(View.INVISIBLE);
        if (neco != null) neco.setVisibility(View.GONE);
        layoutView.setAlpha(0.9f);
        testTotalPrice.setVisibility(View.GONE);
        backUp = layoutView;
        RelativeLayout.LayoutParams rP = new android.widget.RelativeLayout.LayoutParams(Coordinator.i().convertDpToPixel2(24f), ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutleftPaneFragment);
        layoutParams2.addRule(RelativeLayout.BELOW, R.id.topBarRelative);
        mRightPanelFragmentView.setLayoutParams(layoutParams2);
        layoutView.setLayoutParams(rP);
        // The top panel keeps its current width and height but gets new anchors; END_OF is added
        // inside a try and RIGHT_OF after it, so both start and right anchors end up on the left
        // container.
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(mTopPanelFragmentView.getLayoutParams().width, mTopPanelFragmentView.getLayoutParams().height);
        try {
            layoutParams3.addRule(RelativeLayout.END_OF, R.id.relativeLayoutleftPaneFragment);
        } catch (Exception e) {
        }
        layoutParams3.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutleftPaneFragment);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mTopPanelFragmentView.setLayoutParams(layoutParams3);
        mTopPanelFragmentView.setVisibility(View.VISIBLE);
        // The list is refreshed because its total-sum row was removed at the start of this method.
        getAdapter().notifyDataSetChanged();

    }

    /**
     * The pane counts as hidden whenever the static total-price container is not VISIBLE;
     * longLeftPanel, longLeftPanelGastro and setHeaderVisible(false) show it, shortLeftPanel hides
     * it.
     */
    public boolean isHide() {
        return !(sTestTotalPrice.getVisibility() == View.VISIBLE);
    }

    /**
     * Static form of isHide: a new, never-attached fragment is enough because isHide reads only
     * the static sTestTotalPrice from the last onCreateView.
     */
    public static boolean isHides() {
        return new LeftPaneFragment().isHide();
    }

    /**
     * Expands the pane to full width: header, bill name, price, pay and transfer rows and the
     * total rows become visible, while the shop header row appears only for SHOP apps with the
     * left-panel-left preference. After longLeftPaneSize resizes the panels, the total-sum row is
     * added again from the adapter's items because shortLeftPanel removed it.
     */
    public void longLeftPanel() {
        RelativeLayout layoutView = (RelativeLayout) getPexesoActivity().getLeftPanelFragmentView();
        RelativeLayout mTopPanelFragmentView = (RelativeLayout) getPexesoActivity().getTopPanelFragmentView();
        if (PrefUtils.isLeftPanelLeft() && PrefUtils.getAppType() == AppType.SHOP) {
            mPanelLayout.setVisibility(View.VISIBLE);
        } else {
            mPanelLayout.setVisibility(View.GONE);
        }

        mHeader.setVisibility(View.VISIBLE);
        mHeader.setAlpha(1f);
        mBillName.setVisibility(View.VISIBLE);
        mOffsetView.setVisibility(View.VISIBLE);
        mCurrentPrice.setVisibility(View.VISIBLE);
        mPayLayout.setVisibility(View.VISIBLE);
        mTransferLayout.setVisibility(View.VISIBLE);
        testTotalPrice.setVisibility(View.VISIBLE);
        if (neco != null) neco.setVisibility(View.VISIBLE);
        // The offset spacer is zero in the expanded layout; only setHeaderVisible(false) gives it
        // the top bar height.
        mOffsetView.getLayoutParams().height = 0;
        new PexesoActivity().setArrowVisibility(false);
        layoutView.setAlpha(1);
        mLeftPanilek.setVisibility(View.VISIBLE);
        PexesoActivity.getRunningInstance().getRightPaneFragmentView().invalidate();
        mTopPanelFragmentView.setVisibility(View.VISIBLE);
        longLeftPaneSize();
        // totalBillItemSum can return null, and then no total row is added and the list is not
        // refreshed here.
        BigDecimal x = BillingUtils.totalBillItemSum(getAdapter().getBillItems());
        if (x != null) {
            getAdapter().addTotalSumViewPosition(x);
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Shows the same parts as longLeftPanel but leaves alpha, the offset height and the total-sum
     * row as they are, and resizes through longLeftPanelGastroSize, which keeps the top panel's
     * width.
     */
    public void longLeftPanelGastro() {

        RelativeLayout mTopPanelFragmentView = (RelativeLayout) getPexesoActivity().getTopPanelFragmentView();
        if (PrefUtils.isLeftPanelLeft() && PrefUtils.getAppType() == AppType.SHOP) {
            mPanelLayout.setVisibility(View.VISIBLE);
        } else {
            mPanelLayout.setVisibility(View.GONE);
        }

        mHeader.setVisibility(View.VISIBLE);
        mBillName.setVisibility(View.VISIBLE);
        mOffsetView.setVisibility(View.VISIBLE);
        mCurrentPrice.setVisibility(View.VISIBLE);
        mPayLayout.setVisibility(View.VISIBLE);
        mTransferLayout.setVisibility(View.VISIBLE);
        testTotalPrice.setVisibility(View.VISIBLE);
        if (neco != null) neco.setVisibility(View.VISIBLE);
        new PexesoActivity().setArrowVisibility(false);

        mLeftPanilek.setVisibility(View.VISIBLE);
        mTopPanelFragmentView.setVisibility(View.VISIBLE);
        mLeftPanilek.setVisibility(View.VISIBLE);
        longLeftPanelGastroSize();

    }

    /**
     * Gives the left container the computed full width and puts the right pane right of it and
     * below the top bar; the top panel keeps its own width and height and is anchored right of the
     * left container at the parent's top. setVisible and setHeaderVisible(true) call it for
     * non-SHOP apps with the left-panel-left preference.
     */
    protected void longLeftPanelGastroSize() {
        RelativeLayout layoutView = (RelativeLayout) getPexesoActivity().getLeftPanelFragmentView();
        RelativeLayout mRightPanelFragmentView = (RelativeLayout) getPexesoActivity().getRightPaneFragmentView();
        RelativeLayout mTopPanelFragmentView = (RelativeLayout) getPexesoActivity().getTopPanelFragmentView();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutleftPaneFragment);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.topBarRelative);


        computeWidths();
        android.widget.RelativeLayout.LayoutParams rP = new android.widget.RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        mRightPanelFragmentView.setLayoutParams(layoutParams);
        layoutView.setLayoutParams(rP);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(mTopPanelFragmentView.getLayoutParams().width, mTopPanelFragmentView.getLayoutParams().height);
        layoutParams2.addRule(RelativeLayout.END_OF, R.id.relativeLayoutleftPaneFragment);
        layoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutleftPaneFragment);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mTopPanelFragmentView.setLayoutParams(layoutParams2);
    }

    /**
     * Full-width layout used by longLeftPanel: the right pane fills the parent below the top bar
     * with no RIGHT_OF anchor, the left container is aligned to the parent's top at the computed
     * width, and the top panel stretches to MATCH_PARENT width right of the left container.
     */
    protected void longLeftPaneSize() {
        RelativeLayout layoutView = (RelativeLayout) getPexesoActivity().getLeftPanelFragmentView();
        RelativeLayout mRightPanelFragmentView = (RelativeLayout) getPexesoActivity().getRightPaneFragmentView();
        RelativeLayout mTopPanelFragmentView = (RelativeLayout) getPexesoActivity().getTopPanelFragmentView();
        mOffsetView.getLayoutParams().height = 0;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.topBarRelative);
        computeWidths();
        android.widget.RelativeLayout.LayoutParams rP = new android.widget.RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        rP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutView.setAlpha(1);
        mRightPanelFragmentView.setLayoutParams(layoutParams);
        layoutView.setLayoutParams(rP);
        if (PrefUtils.getAppType() == AppType.SHOP) {
            // Shop apps pad the right pane on the left by half the panel width, so a 300 px panel
            // gives 150 px of padding.
            PexesoActivity.getRunningInstance().getRightPaneFragmentView().setPadding(width / 2, 0, 0, 0);
        }
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mTopPanelFragmentView.getLayoutParams().height);
        layoutParams2.addRule(RelativeLayout.END_OF, R.id.relativeLayoutleftPaneFragment);
        layoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutleftPaneFragment);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mTopPanelFragmentView.setLayoutParams(layoutParams2);
    }

    //endregion

    private void addNumber(String number) {
        // Appends the key and reparses the whole text each time: keys 1, 2 and . give "12." which
        // parses to 12; keys . and 5 give ".5" which parses to 0.5; a second point makes the text
        // unparseable and the value drops back to ONE.
        amountText.setText(amountText.getText() + number);
        try {
            BigDecimal vstup = new BigDecimal(amountText.getText().toString());
            numberPadValue = vstup;
        } catch (Exception e) {
            numberPadValue = BigDecimal.ONE;
        }
    }

    /**
     * Resets the text and the shared value together; the value returns to ONE, not zero, matching
     * the fallback in addNumber.
     */
    public void clearNumberPad() {
        numberPadValue = BigDecimal.ONE;
        amountText.setText("");
    }

    /**
     * In calculator style the top row is labelled 7-8-9 and the bottom row 1-2-3; the middle row,
     * 0, point and delete are the same in both layouts. Each listener rereads the preference at
     * click time, so a preference change between setup and click alters the appended digit but not
     * the label.
     */
    private void setNumberPad() {
        if (PrefUtils.isCalculatorStyle()) {
            jedna.setText("7");
            dva.setText("8");
            tri.setText("9");

            ctyri.setText("4");
            pet.setText("5");
            sest.setText("6");

            sedm.setText("1");
            osm.setText("2");
            devet.setText("3");
        }
        jedna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cal_1 button appends 1, or 7 in calculator style, matching the label set
                // above.
                String digit = "1";
                if (PrefUtils.isCalculatorStyle()) {
                    digit = "7";
                }
                addNumber(digit);
            }
        });
        dva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String digit = "2";
                if (PrefUtils.isCalculatorStyle()) {
                    digit = "8";
                }
                addNumber(digit);
            }
        });
        tri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String digit = "3";
                if (PrefUtils.isCalculatorStyle()) {
                    digit = "9";
                }
                addNumber(digit);
            }
        });
        ctyri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String digit = "4";
                PrefUtils.isCalculatorStyle();
                addNumber(digit);
            }
        });
        pet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String digit = "5";
                PrefUtils.isCalculatorStyle();
                addNumber(digit);
            }
        });
        sest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String digit = "6";
                PrefUtils.isCalculatorStyle();
                addNumber(digit);
            }
        });
        sedm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String digit = "7";
                if (PrefUtils.isCalculatorStyle()) {
                    digit = "1";
                }
                addNumber(digit);
            }
        });
        osm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String digit = "8";
                if (PrefUtils.isCalculatorStyle()) {
                    digit = "2";
                }
                addNumber(digit);
            }
        });
        devet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String digit = "9";
                if (PrefUtils.isCalculatorStyle()) {
                    digit = "3";
                }
                addNumber(digit);
            }
        });
        tecka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNumber(".");
            }
        });

        // Removes the last character of the trimmed text. numberPadValue is not reparsed here, so
        // it keeps the value from the last addNumber until the next key or clearNumberPad.
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String actual = amountText.getText().toString().trim();
                if (actual != null && !TextUtils.isEmpty(actual)) {
                    try {
                        actual = actual.substring(0, actual.length() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    amountText.setText(actual);
                }
            }
        });
        // A long press empties the text; returning false means the press is not consumed, so the
        // delete click can still run on release and finds nothing to remove.
        del.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                amountText.setText("");
                return false;
            }
        });
        nula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNumber("0");
            }
        });
    }

    /**
     * The number-pad preference wins over the argument: with it off the pad is GONE even when
     * visibility is requested. Exceptions, such as numberpad not yet bound, are printed and
     * ignored.
     */
    public void setVisibilityNumberPad(final boolean viditelnost) {
        if (!PrefUtils.isNumberPad()) {
            try {
                numberpad.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            numberpad.setVisibility(viditelnost ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every pane view into fields, publishes some of them to the static fields, shows the
     * pad only for shop apps, shrinks header rows on phones, builds the pay and transfer-row
     * buttons, and for SHOP apps with the left-panel-left preference builds the header row from
     * OrdersFragment's current super group.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstance) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_left_pane, container, false);
        sButton = (ViewGroup) view.findViewById(R.id.new_money);
        mLeftPanelLayout = (ViewGroup) view.findViewById(R.id.leftPaneLayout);
        mTransferLayout = (ViewGroup) view.findViewById(R.id.transferLayout);
        mPayLayout = (ViewGroup) view.findViewById(R.id.payLayout);
        mCurrentPrice = (TextView) view.findViewById(R.id.text_current_price);
        mBillName = (TextView) view.findViewById(R.id.text_bill_name);
        mHeader = (ViewGroup) view.findViewById(R.id.headerOfLeftPanel);
        mOffsetView = view.findViewById(R.id.offset);
        mLeftPanilek = (LinearLayout) view.findViewById(R.id.leftPaneFragmentPayWrapper);
        testTotalPrice = (RelativeLayout) view.findViewById(R.id.text_total_pricess);
        mBackButton = (ViewGroup) view.findViewById(R.id.backLayout);
        mFunkcionButton = (ViewGroup) view.findViewById(R.id.funkcionLayout);
        mConfirmButton = (LinearLayout) view.findViewById(R.id.confirmLayout);
        mPanelLayout = (LinearLayout) view.findViewById(R.id.headerOfLeftPanel2);
        numberpad = (View) view.findViewById(R.id.notepad_layout);
        amountText = (TextView) view.findViewById(R.id.text_amount);
        jedna = (AppCompatButton) view.findViewById(R.id.cal_1);
        dva = (AppCompatButton) view.findViewById(R.id.cal_2);
        tri = (AppCompatButton) view.findViewById(R.id.cal_3);
        ctyri = (AppCompatButton) view.findViewById(R.id.cal_4);
        pet = (AppCompatButton) view.findViewById(R.id.cal_5);
        sest = (AppCompatButton) view.findViewById(R.id.cal_6);
        sedm = (AppCompatButton) view.findViewById(R.id.cal_7);
        osm = (AppCompatButton) view.findViewById(R.id.cal_8);
        devet = (AppCompatButton) view.findViewById(R.id.cal_9);
        nula = (AppCompatButton) view.findViewById(R.id.cal_0);
        tecka = (AppCompatButton) view.findViewById(R.id.cal_tecka_tecka);
        del = (AppCompatImageButton) view.findViewById(R.id.cal_del);
        // Shop apps request the pad visible and others hidden; setVisibilityNumberPad still hides
        // it when the preference is off.
        if (!PrefUtils.isShop()) {
            try {
                setVisibilityNumberPad(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                setVisibilityNumberPad(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setNumberPad();
        // These static copies are what isHide, isLayoutVisible, getSize and getAdapter's fallback
        // read, so they always follow the instance that inflated last.
        sTestTotalPrice = testTotalPrice;
        sLeftPanelLayout = mLeftPanelLayout;
        alpha = view.getAlpha();
        sList = (ListView) view.findViewById(android.R.id.list);
        try {
            neco = (LinearLayout) view.findViewById(R.id.layout_fragment_left_pane_item_total_price);
        } catch (Exception e) {
            Logger.log(e);
        }
        view.setBackgroundResource(R.color.bg_global);
        if (PrefUtils.isShop()) view.setBackgroundResource(R.color.mdtp_dark_gray);
        try {
            Coordinator.resizeToRasterSize(mBillName);
            Coordinator.resizeToRasterSize(mCurrentPrice);
        } catch (Exception e) {
        }
        try {
            if (DeviceConfig.isPhone()) {
                // On phones both header rows drop to 75% of their layout height with the fraction
                // cut off, for example 81 px becomes 60 px; any failure leaves the original
                // heights.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mHeader.getLayoutParams().width, (int) (mHeader.getLayoutParams().height * 0.75));
                mHeader.setLayoutParams(lp);
                lp = new LinearLayout.LayoutParams(mPanelLayout.getLayoutParams().width, (int) (mPanelLayout.getLayoutParams().height * 0.75));
                mPanelLayout.setLayoutParams(lp);
            }
        } catch (Exception e) {
        }
        initButtons();
        // The header row exists only for SHOP apps with the left-panel-left preference, otherwise
        // it stays GONE. The button taken from OrdersFragment is removed from its container by
        // initPanelButtons, which then builds a fresh park button in its place.
        if (PrefUtils.isLeftPanelLeft() && PrefUtils.getAppType() == AppType.SHOP) {
            confirmButton = OrdersFragment.getParkButton();
            initPanelButtons(OrdersFragment.getmSuperGroup());
        } else {
            mPanelLayout.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Public entry: stores the given button as confirmButton so the private overload detaches it
     * from the confirm container before rebuilding the row.
     */
    public void initPanelButtons(final Group group, PexesoButton pexesoButton) {
        confirmButton = pexesoButton;
        initPanelButtons(group);
    }

    /**
     * Rebuilds the three header buttons: the left one is a logout button when group is null and a
     * back button otherwise, the middle one is the function panel button and the right one a park
     * button. Each click passes the button itself to the activity's processAction. Old views are
     * removed first so repeated calls do not stack buttons; an exception is logged and can leave
     * the row partly built.
     */
    private void initPanelButtons(final Group group) {
        try {

            mPanelLayout.setVisibility(View.VISIBLE);
            mBackButton.setVisibility(View.VISIBLE);
            mFunkcionButton.setVisibility(View.VISIBLE);
            mConfirmButton.setVisibility(View.VISIBLE);

            mBackButton.removeView(backButton);
            mFunkcionButton.removeView(funkcionButton);
            mConfirmButton.removeView(confirmButton);
            mConfirmButton.removeAllViews();
            if (group == null) {

                backButton = PexesoButtonFactory.newLogoutButton(getPexesoActivity(), Coordinator.AUTO_COORDS, Coordinator.AUTO_COORDS);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPexesoActivity().processAction(backButton);
                    }
                });
            } else {
                backButton = PexesoButtonFactory.newBackButton(getPexesoActivity(), Coordinator.AUTO_COORDS, Coordinator.AUTO_COORDS);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPexesoActivity().processAction(backButton);
                    }
                });
            }
            funkcionButton = PexesoButtonFactory.newPexesoButtonPanel(getPexesoActivity());
            funkcionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPexesoActivity().processAction(funkcionButton);
                }
            });

            confirmButton = PexesoButtonFactory.newParkBillAccount(PexesoActivity.getRunningInstance(), Coordinator.AUTO_COORDS, Coordinator.AUTO_COORDS, "PARK");
            // The park button's description is the number of parked bills when the row is built,
            // for example "3", and changes only when this method runs again.
            confirmButton.getStyle().setDescription(String.valueOf(AppStorage.BillHandler.allParkedBills().size()));
            confirmButton.getStyle().setId(-1);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPexesoActivity().processAction(confirmButton);
                }
            });


            funkcionButton.getStyle().setButtonVisualType(18);
            confirmButton.getStyle().setButtonVisualType(17);
            backButton.getStyle().setButtonVisualType(16);
            funkcionButton.redraw();
            confirmButton.redraw();
            backButton.redraw();
            mFunkcionButton.addView(funkcionButton);
            mConfirmButton.addView(confirmButton);
            mBackButton.addView(backButton);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    //region //obsluha pro zobrazení/skrytí panelu
    public void initButtons() {
        // Previous pay, transfer-row and add-price buttons are detached first so the method can
        // run again without duplicates. The pay button gets the confirm icon for personal apps and
        // the pay icon otherwise; the transfer-row button is a deposit button for personal, a
        // transfer button for gastro, a calculator button for shop, and nothing for MC.
        mTransferLayout.removeView(mTransferOrRevenueButton);
        mPayLayout.removeView(mPayButton);

        ColorPalette colorPalette = ColorPalette.GREEN_CONFIRM;
        sButton.setVisibility(View.VISIBLE);
        sButton.removeView(mAddPriceButton);

        // If building the add-price button with AUTO_COORDS throws, the same button is built with
        // explicit (-1, -1) points instead.
        try {
            mAddPriceButton = new PexesoButton(getPexesoActivity(), new PexesoButtonProperties(
                    colorPalette,
                    ColorPalette.WHITE,
                    Coordinator.AUTO_COORDS,
                    Coordinator.AUTO_COORDS,
                    -1,
                    App.getStr(R.string.storno),
                    "",
                    ButtonType.TABLE_SQUARE,
                    new Action(69)
            ));
        } catch (Exception e) {
            mAddPriceButton = new PexesoButton(getPexesoActivity(), new PexesoButtonProperties(
                    colorPalette,
                    ColorPalette.WHITE,
                    new Point(-1, -1),
                    new Point(-1, -1),
                    -1,
                    App.getStr(R.string.storno),
                    "",
                    ButtonType.TABLE_SQUARE,
                    new Action(69)

            ));
        }
        mAddPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPexesoActivity().processAction(mAddPriceButton);
            }
        });
        mAddPriceButton.redraw();
        sButton.addView(mAddPriceButton);
        sButton.removeView(mAddPriceButton);
        sButton.setVisibility(View.GONE);
        if (PrefUtils.isPersonal()) {
            mPayButton = new PexesoButton(getPexesoActivity(), new PexesoButtonProperties(
                    colorPalette,
                    ColorPalette.WHITE,
                    Coordinator.AUTO_COORDS,
                    Coordinator.AUTO_COORDS,
                    R.drawable.new_0006,
                    PrefUtils.getShowHints() ? App.getStr(R.string.confirm) : "",
                    "",
                    ButtonType.TABLE_SQUARE,
                    ActionFactory.noAction()
            ));
        } else {
            mPayButton = new PexesoButton(getPexesoActivity(), new PexesoButtonProperties(
                    colorPalette,
                    ColorPalette.WHITE,
                    Coordinator.AUTO_COORDS,
                    Coordinator.AUTO_COORDS,
                    R.drawable.new_0014,
                    PrefUtils.getShowHints() ? App.getStr(R.string.pay_bill) : "",
                    "",
                    ButtonType.TABLE_SQUARE,
                    ActionFactory.noAction()
            ));
        }
        // Orange applies to the transfer-row button built below; the pay button was already built
        // with the green palette.
        colorPalette = ColorPalette.ORANGE;

        mPayButton.getStyle().setButtonVisualType(2);
        mPayButton.getStyle().setAlpha(255);
        mPayButton.redraw();
        if (PrefUtils.isGastro() || PrefUtils.isPersonal()) {
            mTransferLayout.setVisibility(View.VISIBLE);
            if (PrefUtils.isPersonal()) {
                mTransferOrRevenueButton = new PexesoButton(getPexesoActivity(), new PexesoButtonProperties(
                        colorPalette,
                        ColorPalette.WHITE,
                        Coordinator.AUTO_COORDS,
                        Coordinator.AUTO_COORDS,
                        R.drawable.new_0033,
                        PrefUtils.getShowHints() ? App.getStr(R.string.add_paiment) : "",
                        "",
                        ButtonType.TABLE_SQUARE,
                        ActionFactory.noAction()
                ));
            } else {
                mTransferOrRevenueButton = new PexesoButton(getPexesoActivity(), new PexesoButtonProperties(
                        colorPalette,
                        ColorPalette.WHITE,
                        Coordinator.AUTO_COORDS,
                        Coordinator.AUTO_COORDS,
                        R.drawable.transfer_all,
                        PrefUtils.getShowHints() ? App.getStr(R.string.transfer) : "",
                        "",
                        ButtonType.TABLE_SQUARE,
                        ActionFactory.noAction()
                ));
            }

            mTransferOrRevenueButton.getStyle().setButtonVisualType(2);
            mTransferOrRevenueButton.redraw();
        } else if (PrefUtils.isMC()) {
            mTransferLayout.setVisibility(View.GONE);
        } else if (PrefUtils.isShop()) {
            colorPalette = ColorPalette.GROUP_LEMON;
            mTransferLayout.setVisibility(View.VISIBLE);
            mTransferOrRevenueButton = PexesoButtonFactory.CalculatorButton(getPexesoActivity(), Coordinator.AUTO_COORDS, Coordinator.AUTO_COORDS);
            mTransferOrRevenueButton = new PexesoButton(getPexesoActivity(), new PexesoButtonProperties(
                    colorPalette,
                    ColorPalette.WHITE,
                    Coordinator.AUTO_COORDS,
                    Coordinator.AUTO_COORDS,
                    R.drawable.ic_kalkulacka,
                    PrefUtils.getShowHints() ? App.getStr(R.string.kalkulacka) : "",
                    "",
                    ButtonType.TABLE_SQUARE,
                    new Action(62)
            ));

            mTransferOrRevenueButton.getStyle().setButtonVisualType(2);
            mTransferOrRevenueButton.redraw();
        }

        // One listener serves both row buttons: press shows the pressed state, and release hides
        // and detaches the add-price button, clears the pressed state and acts only when the style
        // has an action and the finger was still over the button.
        View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PexesoButton button = (PexesoButton) v;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        button.onTouch(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // The hover state is captured before the pressed state is cleared, so the
                        // decision uses where the finger was at release.
                        final boolean hover = button.isHover();
                        mAddPriceButton.setVisibility(View.GONE);
                        sButton.removeView(mAddPriceButton);
                        button.onTouch(false);
                        // the button's current icon decides which action it performs
                        if (button.getStyle().getAction() != null) {
                            if (hover) {
                                // Pay and confirm icons lead to onPayButtonClick and the delete
                                // icon to onDeleteBillButtonClick; the calculator icon opens the
                                // calculator dialog only for SHOP apps and does nothing otherwise;
                                // any other icon, including deposit and transfer, leads to
                                // onTransferButtonClick.
                                if (button.getStyle().getImage() == R.drawable.new_0014 ||
                                        button.getStyle().getImage() == R.drawable.new_0006) {
                                    onPayButtonClick();
                                } else if (button.getStyle().getImage() == R.drawable.new_0035) {
                                    onDeleteBillButtonClick();
                                } else if (button.getStyle().getImage() == R.drawable.ic_kalkulacka) {
                                    if (PrefUtils.getAppType().equals(AppType.SHOP)) {
                                        getPexesoActivity().showCalculatorDialog();
                                        return true;
                                    }
                                } else {
                                    onTransferButtonClick();
                                }
                            }
                        }
                        break;
                }
                // Consuming every event means ordinary click listeners on these two buttons never
                // fire; all their behaviour comes from this listener.
                return true;
            }
        };
        // MC and basic apps get no transfer-row button attached; the pay button is added for every
        // app type.
        if (!PrefUtils.isMC() && !PrefUtils.isBasic()) {
            mTransferLayout.addView(mTransferOrRevenueButton);
            mTransferOrRevenueButton.setOnTouchListener(buttonTouchListener);
        }
        mPayLayout.addView(mPayButton);
        mPayButton.setOnTouchListener(buttonTouchListener);
    }

    /**
     * Empties the list, redraws both row buttons, turns bill name and price text white and resets
     * the pane background, light gray for shop; the transfer-row button is null-checked because
     * app types outside gastro, personal and shop do not build it.
     */
    public void redrawBlackWhiteMode() {
        cleanCurrent();
        if (mTransferOrRevenueButton != null) {
            mTransferOrRevenueButton.redraw();
        }
        mPayButton.redraw();
        mCurrentPrice.setTextColor(App.getWhiteColor());
        mBillName.setTextColor(App.getWhiteColor());
        sLeftPanelLayout.setBackgroundResource(R.color.bg_global_soft);
        if (PrefUtils.isShop()) sLeftPanelLayout.setBackgroundResource(R.color.mdtp_light_gray);
    }
    //endregion

    @Override
    public void onViewCreated(final View v, final Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        getListView().setAdapter(new LeftPaneAdapter(getPexesoActivity()));
    }

    /**
     * Stops with an error toast when the adapter holds no bill items. Unless the right pane is
     * already BillItemActionsFragment, unconfirmed items are confirmed first with the print type
     * set to ORDERS; with the confirm-payment preference that press only confirms, otherwise the
     * header is hidden and the pay action for the right pane's bill is dispatched.
     */
    private void onPayButtonClick() {
        Logger.log("onPayButtonClick");
        if (isAtleastOneItem()) {
            Toast.makeText(getPexesoActivity(), getActivity().getString(R.string.error_no_items_to_pay), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!(getPexesoActivity().getRightPaneFragment() instanceof BillItemActionsFragment)) {

            if (!BillingUtils.billConfirmed(getAdapter())) {
                PrefUtils.setPrintType(TypePrint.ORDERS);
                confirmItems();
                if (PrefUtils.isConfirmPayment()) {
                    return;
                }
            }

            hideLeftPanelButtons();
            getPexesoActivity().processAction(
                    ActionFactory.BillAction.payButton(getPexesoActivity().getRightPaneFragment().getActualBillId())
            );
        }

    }

    /**
     * Returns true when the adapter's bill item list is empty; onPayButtonClick treats true as
     * nothing to pay.
     */
    public boolean isAtleastOneItem() {
        return getAdapter().getBillItems().isEmpty();
    }

    /**
     * Header and offset spacer are always toggled together; onPayButtonClick hides them before the
     * pay action.
     */
    public void showLeftPanelButtons() {
        mHeader.setVisibility(View.VISIBLE);
        mOffsetView.setVisibility(View.VISIBLE);
    }

    public void hideLeftPanelButtons() {
        mHeader.setVisibility(View.GONE);
        mOffsetView.setVisibility(View.GONE);
    }

    /**
     * Screen button config id read only by the old-cache path of onDeleteBillButtonClick; it has
     * to be set before that delete runs.
     */
    private int pexesoButtonConfigIdToDelete;

    public void setPexesoButtonConfigIdToDelete(int pexesoButtonConfigIdToDelete) {
        this.pexesoButtonConfigIdToDelete = pexesoButtonConfigIdToDelete;
    }


    /**
     * Deletes the displayed bill after two guards: a missing or permanent bill gets a toast, and a
     * bill whose sum is not zero, or whose sum cannot be computed, gets the not-empty toast. The
     * bill is then removed from cache and storage, the screen that lists it is updated, and the
     * activity switches to a new SectionFragment.
     */
    private void onDeleteBillButtonClick() {
        PrefUtils.setItemsReturnActive(false);
        final Bill billToBeDeleted = AppStorage.BillHandler.getBill(mDisplayedBillId);
        if (billToBeDeleted == null || billToBeDeleted.isPermanent()) {
            Toast.makeText(getPexesoActivity(), R.string.pernament_bill_can_not_be_deleted, Toast.LENGTH_LONG).show();
            return;
        }
        int idBill = billToBeDeleted.getBillID();
        try {
            if (!BillingUtils.isZero(BillingUtils.sumOfBill(idBill))) {
                Toast.makeText(getPexesoActivity(), R.string.cannot_delete_bill_no_empty, Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception e) {
            Toast.makeText(App.getContext(), R.string.cannot_delete_bill_no_empty, Toast.LENGTH_LONG).show();
            return;
        }
        // New-cache path: the screen is looked up by the bill's screen id and every button not
        // describing this bill is kept; the loop stops at the first button without a style, so
        // buttons after it are left out of the updated list.
        if (PrefUtils.newCache()) {
            int screen = billToBeDeleted.getScreenID();
            ScreenEntity screenEntity = MyCache.ScreenConfigHandler.getScreenn(screen);
            if (screenEntity != null) {
                List<PexesoButton> pexesoButtonProperties = new ArrayList<>();

                for (PexesoButton pexesoButtonProperty : screenEntity.getButtonList()) {
                    if (pexesoButtonProperty.getStyle() == null || billToBeDeleted == null) {
                        break;
                    }
                    if (pexesoButtonProperty.getStyle().getDescribingPropertyId() != billToBeDeleted.getBillID()) {
                        pexesoButtonProperties.add(pexesoButtonProperty);
                    }
                }
                //smazani
                AppCache.BillHandler.delete(billToBeDeleted);
                AppStorage.BillHandler.deleteBill(billToBeDeleted);
                MyCache.ScreenConfigHandler.updateScreen(screen, pexesoButtonProperties);
                getPexesoActivity().clearAddFragment(new SectionFragment());
            } else {
                // When no screen matches the screen id, the section screen at section id plus
                // 20000 is tried; there only buttons of visual type 7 that describe another bill
                // are kept, and the list is saved under the original screen id. If neither screen
                // exists, the bill is deleted and the screen cache reloaded instead.
                Bill newVirusScan1 = AppStorage.BillHandler.getBill(mDisplayedBillId);
                if (newVirusScan1 != null) {
                    ScreenEntity screenA = MyCache.ScreenConfigHandler.getScreenn(newVirusScan1.getSectionID() + 20000);
                    if (screenA != null) {
                        List<PexesoButton> pexesoButtonPropertiess = new ArrayList<>();

                        for (PexesoButton pexesoButtonProperty : screenA.getButtonList()) {
                            if (pexesoButtonProperty.getStyle() == null || newVirusScan1 == null) {
                                break;
                            }
                            if (pexesoButtonProperty.getStyle().getDescribingPropertyId() != newVirusScan1.getBillID() && pexesoButtonProperty.getStyle().getButtonVisualType() == 7) {
                                pexesoButtonPropertiess.add(pexesoButtonProperty);
                            }
                        }
                        //smazani
                        AppCache.BillHandler.delete(newVirusScan1);
                        AppStorage.BillHandler.deleteBill(newVirusScan1);
                        MyCache.ScreenConfigHandler.updateScreen(screen, pexesoButtonPropertiess);
                        getPexesoActivity().clearAddFragment(new SectionFragment());
                    } else {
                        AppCache.BillHandler.delete(newVirusScan1);
                        AppStorage.BillHandler.deleteBill(newVirusScan1);
                        MyCache.ScreenConfigHandler.reloadCache();
                        getPexesoActivity().clearAddFragment(new SectionFragment());
                    }
                } else {
                    AppCache.BillHandler.delete(billToBeDeleted);
                    AppStorage.BillHandler.deleteBill(billToBeDeleted);
                    MyCache.ScreenConfigHandler.reloadCache();
                    getPexesoActivity().clearAddFragment(new SectionFragment());
                }
            }

        } else {
            // Old-storage path: the screen id is the section id plus 10000, so section 5 gives
            // 10005. Only properties whose id equals pexesoButtonConfigIdToDelete stay in the list
            // passed to updateScreenAsync, and the bill is removed from AppCache only in this
            // branch.
            PexesoScreenConfig screen = AppStorage.ScreenConfigHandler.getScreen(billToBeDeleted.getSectionID() + 10000);
            if (screen != null) {
                int screenId = screen.getId();
                List<PexesoButtonProperties> pexesoButtonProperties = new ArrayList<>(screen.getProperties());
                List<PexesoButtonProperties> pexesoButtonPropertiesCopy = new ArrayList<>(pexesoButtonProperties);
                for (PexesoButtonProperties pexesoButtonProperty : pexesoButtonPropertiesCopy) {
                    if (pexesoButtonProperty.getId() != pexesoButtonConfigIdToDelete) {
                        pexesoButtonProperties.remove(pexesoButtonProperty);
                    }
                }

                AppCache.ScreenConfigHandler.updateScreenAsync(screenId, pexesoButtonProperties);
                AppCache.BillHandler.delete(billToBeDeleted);
                final SectionFragment sectionFragment = new SectionFragment();
                getPexesoActivity().clearAddFragment(sectionFragment);

            } else {
                // When no screen config is found, the same not-empty message is shown and nothing
                // is deleted.
                Toast.makeText(App.getContext(), R.string.cannot_delete_bill_no_empty, Toast.LENGTH_LONG).show();
            }
        }
    }

    public boolean isRenderedRemoveButton() {
        return renderedRemoveButton;
    }

    /**
     * Switches the transfer-row button to the delete icon so the shared touch listener sends its
     * release to onDeleteBillButtonClick; the button must already exist.
     */
    public void renderRemoveBillButton() {
        mTransferOrRevenueButton.getStyle().setImage(R.drawable.new_0035);
        mTransferOrRevenueButton.getStyle().setText(App.getStr(R.string.delete_bill));
        mTransferOrRevenueButton.getStyle().setDescription("");
        mTransferOrRevenueButton.redraw();
        renderedRemoveButton = true;
    }

    /**
     * Restores the transfer icon, with the text empty when hints are off, so releases go back to
     * onTransferButtonClick.
     */
    public void renderTransferBillButton() {
        mTransferOrRevenueButton.getStyle().setImage(R.drawable.transfer_all);
        if (PrefUtils.getShowHints()) {
            mTransferOrRevenueButton.getStyle().setText(App.getStr(R.string.transfer));
        } else {
            mTransferOrRevenueButton.getStyle().setText("");
        }
        mTransferOrRevenueButton.getStyle().setDescription("");
        mTransferOrRevenueButton.redraw();
        renderedRemoveButton = false;
    }

    @Deprecated
    public void onLoadRightPanel() {
    }

    /**
     * Static transfer flags read elsewhere; onTransferButtonClick sets the general one on every
     * transfer and the JAC one only when the bill's JAC user guid is not "-1".
     */
    public static boolean sIsInTransferMode = false;
    public static boolean sIsInJACTransferMode = false;

    @Deprecated
    public void onRightPanelLoaded() {
    }

    public void renderTransferOrRevenueButtonAsSearchmButton() {
    }

    public void renderSearchmButtonAsTransferOrRevenueButton() {
    }

    public void resetTransferOrRevenueButton() {
    }

    /**
     * Focuses the transfer-row button and forces the soft keyboard open through
     * InputMethodManager.
     */
    public void showSearchKeyboard() {
        mTransferOrRevenueButton.requestFocus();
        InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * For gastro and MC a transfer needs at least two cached bills and at least one row in the
     * pane, each failure showing its own toast only while the activity is alive. Otherwise
     * unconfirmed items are confirmed, the source bill id is handed to the activity, the transfer
     * flags are set and a SectionFragment with a "bill_id" argument is added to choose the target.
     * Personal apps open the deposit dialog instead.
     */
    private void onTransferButtonClick() {
        Logger.log("onTransferButtonClick");
        final FragmentActivity activity = getActivity();
        if (PrefUtils.isGastro() || PrefUtils.isMC()) {
            if (AppCache.BillHandler.allBills().size() < 2) {
                if (activity != null && !activity.isFinishing()) {
                    Toast.makeText(activity, R.string.error_no_other_bill_to_transfer, Toast.LENGTH_SHORT).show();
                }
            } else if (getAdapter().getCount() < 1) {
                if (activity != null && !activity.isFinishing()) {
                    Toast.makeText(activity, R.string.no_items_to_transfer, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Items are confirmed before the transfer starts, so only confirmed items are on
                // the bill when the target is chosen.
                if (!BillingUtils.billConfirmed(getAdapter())) {
                    confirmItems();
                }
                PexesoActivity.setBillIdFrom(mDisplayedBillId);
                Bill bill = AppStorage.BillHandler.getBill(mDisplayedBillId);
                if (bill != null) {
                    if (!bill.getGuidJacUser().equals("-1")) {
                        sIsInJACTransferMode = true;
                    }
                }

                sIsInTransferMode = true;
                final SectionFragment sectionFragment = new SectionFragment();
                Bundle args = new Bundle();
                args.putInt("bill_id", mDisplayedBillId);
                sectionFragment.setArguments(args);

                getPexesoActivity().addFragment(sectionFragment, SectionFragment.TAG);
            }
        } else if (PrefUtils.isPersonal()) {
            showDepositDialog();
        }
    }

    public void onSearchButtonClick() {
        getPexesoActivity().processAction(new Action(57));
    }

    /**
     * Asks for an amount in a MaterialDialog; on confirm any non-empty text other than a lone "."
     * is trimmed, stored as a CASH transaction and the adapter total refreshed, so entering 250
     * records a 250 cash transaction. Cancel only closes the dialog.
     */
    private void showDepositDialog() {
        View contentView = LayoutInflater.from(getPexesoActivity()).inflate(R.layout.dialog_price, null);
        final EditText amount = (EditText) contentView.findViewById(R.id.price);
        amount.setHint(getString(R.string.personal_deposit_dialog_hint));
        new MaterialDialog.Builder(getPexesoActivity())
                .title(getString(R.string.personal_deposit_dialog_how_much))
                .positiveText(getString(R.string.personal_deposit_dialog_okay))
                .customView(contentView, false)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if (amount.getText().length() > 0 && !".".equals(amount.getText().toString())) {
                            AppStorage.TransactionHandler.create(new BigDecimal(amount.getText().toString().trim()), BillItem.PaymentMethod.CASH);
                            getAdapter().updateTotal();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).build().show();
    }

    /**
     * Sets the VAT on every row whose view type is 1, saving each through AppCache, and refreshes
     * the list once at the end; nothing happens without an adapter.
     */
    private void setVATtoToAllBillItem(BigDecimal vat) {
        if (getAdapter() != null) {
            for (int i = 0; i < getAdapter().getCount(); i++) {
                LeftPaneAdapter.BillItemRow row = getAdapter().getItem(i);
                if (getAdapter().getItemViewType(i) == 1) {
                    row.billItem.setCurrentVAT(vat);
                    AppCache.BillItemHandler.update(row.billItem);
                }
            }
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Applies one discount to all discountable rows of view type 1. When IntentUtils is active
     * with a position set, the zakaznik_sale entry at that position is added first, so 10 entered
     * plus "5" gives 15, and an unparseable entry is skipped. In that branch the bill's customer
     * discount is stored only if at least one row was discountable.
     */
    public void setDiscountToAllBillItem(BigDecimal discount) {
        if (IntentUtils.active && IntentUtils.pos != -1) {
            try {
                discount = discount.add(new BigDecimal(IntentUtils.zakaznik_sale.get(IntentUtils.pos)));
            } catch (Exception e) {
            }
            boolean exists = false;
            for (int i = 0; i < getAdapter().getCount(); i++) {
                LeftPaneAdapter.BillItemRow row = getAdapter().getItem(i);
                if (getAdapter().getItemViewType(i) == 1) {
                    if (row.billItem.getPriceListItem().isDiscountable()) {
                        row.billItem.setDiscount(discount);
                        AppCache.BillItemHandler.updateSyn(row.billItem);
                        exists = true;
                    }
                }
            }
            int sleva = 0;
            try {
                // intValue drops the fraction, so a combined discount of 12.5 is stored on the
                // bill as 12.
                sleva = discount.intValue();
            } catch (Exception e) {
            }
            if (exists) {
                PexesoBaseFragment.getmActualBill().setCustomerDiscount(sleva);
                AppStorage.BillHandler.update(PexesoBaseFragment.getmActualBill());
            }
        } else {
            for (int i = 0; i < getAdapter().getCount(); i++) {
                LeftPaneAdapter.BillItemRow row = getAdapter().getItem(i);
                if (getAdapter().getItemViewType(i) == 1) {
                    if (row.billItem.getPriceListItem().isDiscountable()) {
                        row.billItem.setDiscount(discount);
                        AppCache.BillItemHandler.updateSyn(row.billItem);
                    }
                }
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Returns the VAT of the first row that is neither a spacer nor the total row; with no such
     * row it logs an error and returns zero.
     */
    public BigDecimal getCurrentSelectedVat() {
        for (int i = 0; i < getAdapter().getCount(); i++) {
            final LeftPaneAdapter.BillItemRow row = getAdapter().getItem(i);
            if (!getAdapter().getItem(i).isSpace() && !getAdapter().getItem(i).isTotalPriceView()) {
                return row.billItem.getCurrentVAT();
            }
        }
        Logger.logE("Tady nemá být!");
        return BigDecimal.ZERO;
    }

    /**
     * Splits every row into single-unit copies: an amount of exactly 1 is kept, other amounts
     * produce intValue() new items of amount 1, so 3 gives three and 2.5 gives two. Each original
     * item is deleted from the cache before the list is cleared and refilled with the collected
     * items.
     */
    @Deprecated
    private void expandAllBillItem() {

        final List<BillItem> clones = new ArrayList<>();
        final BigDecimal one = BigDecimal.ONE;
        for (int i = 0; i < getAdapter().getCount(); i++) {
            final LeftPaneAdapter.BillItemRow row = getAdapter().getItem(i);
            if (!row.isSpace()) {
                if (row.billItem.getAmount().equals(one)) {
                    clones.add(row.billItem);
                } else {
                    for (int j = 0; j < row.billItem.getAmount().intValue(); j++) {
                        clones.add(AppCache.BillItemHandler.create(new BillItem.Builder()
                                .itemID(row.billItem.getItemID())
                                .normalized(true)
                                .currentPrice(row.billItem.getCurrentPrice())
                                .currentVat(row.billItem.getCurrentVAT())
                                .billID(row.billItem.getBillID())
                                .amount(new BigDecimal("1"))
                                .userID(PrefUtils.getLoggedUser().getId())
                                .paid(false)
                                .build()));
                    }
                }
            }
            AppCache.BillItemHandler.delete(row.billItem);
        }
        cleanCurrent();

        for (BillItem clone : clones) {
            getAdapter().add(clone);
        }
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Passes the current state to the adapter before advancing: NONE turns split view on, FIRST
     * turns it on with the second flag set, TWO turns it off, each with the virtual bill created
     * by setHeaderVisible(false).
     */
    public void setSplitView() {
        if (sSplitState == SplitState.NONE) {
            getAdapter().setSplitView(true, false, mVirtualBill);
        } else if (sSplitState == SplitState.FIRST) {
            getAdapter().setSplitView(true, true, mVirtualBill);
        } else {
            getAdapter().setSplitView(false, false, mVirtualBill);
        }
        setNextSplitState();
    }

    /**
     * Toggles discount-pick mode and dispatches action 26 on every call; only when the mode turns
     * on are row details collapsed and the user asked to pick an item.
     */
    public void setDiscountItem() {
        mDiscount = !mDiscount;
        getPexesoActivity().processAction(new Action(26));
        if (mDiscount) {
            getAdapter().hideAllAdditionalInfo();
            Toast.makeText(App.getContext(), R.string.pick_item, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Whole-bill discount dialog. The watcher clamps typed values to 0..100, so 150 becomes 100
     * and -5 becomes 0, and text that does not parse, such as a lone "-", becomes 0. canEdit
     * blocks re-entry while the watcher rewrites the field itself.
     */
    public void discountForWholeBill() {
        ScrollView scrollView = (ScrollView) getActivity().
                getLayoutInflater().
                inflate(R.layout.dialog_discount_bill, null);
        final EditText txtDiscount = (EditText) scrollView.findViewById(R.id.edit_discount);
        txtDiscount.addTextChangedListener(new TextWatcher() {
            boolean canEdit = true;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!canEdit) {
                    return;
                }

                if (s == null) {
                    return;
                }

                String editedTextContent = s.toString();
                if (!editedTextContent.isEmpty()) {
                    try {
                        BigDecimal amount = new BigDecimal(editedTextContent);
                        if (amount.compareTo(BigDecimal.ZERO) < 0) {
                            canEdit = false;
                            txtDiscount.setText("0");
                            canEdit = true;
                        } else if (amount.compareTo(new BigDecimal("100")) > 0) {
                            canEdit = false;
                            txtDiscount.setText("100");
                            canEdit = true;
                        }
                    } catch (Exception e) {
                        txtDiscount.setText("0");
                    }
                }
            }
        });
        new AlertDialog.Builder(getPexesoActivity())
                .setTitle(R.string.discount_on_this_account)
                .setView(scrollView)
                .setCancelable(true)
                .setPositiveButton(R.string.admin_password_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On OK a non-empty value is applied to all discountable rows, and
                                // a PayFragment in the right pane recomputes its displayed price.
                                if (txtDiscount.getText() != null && !txtDiscount.getText().toString().isEmpty()) {
                                    BigDecimal discount = new BigDecimal(txtDiscount.getText().toString());
                                    setDiscountToAllBillItem(discount);
                                    PexesoActivity activity = getPexesoActivity();
                                    if (activity != null) {
                                        if (activity.getRightPaneFragment() instanceof PayFragment) {
                                            ((PayFragment) (activity.getRightPaneFragment())).redrawWithNewPrice();
                                        }
                                    }
                                }
                            }
                        }

                )
                .create()
                .show();
    }

    /**
     * Acts only with PayFragment in the right pane: it advances that fragment's VAT choice and
     * applies the resulting rate to every item row; otherwise nothing happens.
     */
    public void selectVATForWholeBill() {
        PexesoActivity activity = getPexesoActivity();
        if (activity != null) {
            if (activity.getRightPaneFragment() instanceof PayFragment) {
                (((PayFragment) (activity.getRightPaneFragment()))).insertNextVAT();
                BigDecimal vat = (((PayFragment) (activity.getRightPaneFragment()))).getCurrentVAT();
                setVATtoToAllBillItem(vat);
            }
        }
    }

    public enum SplitState {
        NONE, FIRST, TWO
    }

    public SplitState getSplitState() {
        return sSplitState;
    }

    /**
     * Entering FIRST clears every row's selection so the split starts with nothing chosen; TWO
     * wraps back to NONE.
     */
    private void setNextSplitState() {
        if (sSplitState == SplitState.NONE) {
            sSplitState = SplitState.FIRST;
            getAdapter().setSelectionForAll(false);
        } else if (sSplitState == SplitState.FIRST) {
            sSplitState = SplitState.TWO;
        } else {
            sSplitState = SplitState.NONE;
        }
    }

    /**
     * Cancels every stored item of the given bill at its full amount through the adapter,
     * returning stock when storage is reflected, and sends one JAC order for all of them when JAC
     * is used. The price shown is recomputed for the displayed bill, and non-gastro apps make
     * idBill the actual bill; with a null item list nothing happens.
     */
    public void resolvedStornoBill(int idBill) {
        List<BillItem> billItems = AppStorage.BillItemHandler.allItemsByBill(idBill);
        if (billItems != null) {
            for (BillItem billItem : billItems) {
                getAdapter().cancelBillItem(billItem.getBillItemID(), billItem.getAmount());
                if (PrefUtils.isStorageReflected()) {
                    OrdersFragment.handleStorage(billItem, true, billItem.getAmount());
                }
            }
            boolean isJAC = PrefUtils.isJacUsed();
            if (isJAC) {
                BillingUtils.makeOrderForJAC(billItems, true, idBill);
            }
            renderCurrentSum(mDisplayedBillId);
            if (!PrefUtils.isGastro()) {
                try {
                    PexesoBaseFragment.setmActualBill(AppStorage.BillHandler.getBill(idBill));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Add mode raises the item's amount by the pad value; remove mode cancels that amount through
     * the adapter and returns it to stock. A pad value of zero in remove mode means one unit, or
     * the whole amount when the item holds one or less, so 0.5 left cancels 0.5. The price shown
     * is then recomputed for the item's bill.
     */
    public void resolveAction(BigDecimal amountFromNumpad, int id, boolean isAdd) {
        BillItem billItem;
        if (isAdd) {
            billItem = getAdapter().getBillItem(id);
            billItem.setAmount(billItem.getAmount().add(amountFromNumpad));
            AppCache.BillItemHandler.update(billItem);
        } else {
            billItem = getAdapter().getBillItem(id);
            if (amountFromNumpad.compareTo(BigDecimal.ZERO) == 0) {
                BigDecimal amountZero = BigDecimal.ONE;
                try {
                    if (billItem.getAmount().compareTo(amountZero) > 0) {
                        amountFromNumpad = amountZero;
                    } else {
                        amountFromNumpad = billItem.getAmount();
                    }
                } catch (Exception e) {
                    amountFromNumpad = amountZero;
                }
            }
            getAdapter().cancelBillItem(id, amountFromNumpad);
            OrdersFragment.handleStorage(billItem, true, amountFromNumpad);
        }
        renderCurrentSum(billItem.getBillID());
        if (billItem != null) {
            if (!PrefUtils.isGastro()) {
                try {
                    PexesoBaseFragment.setmActualBill(AppStorage.BillHandler.getBill(billItem.getBillID()));
                } catch (Exception e) {
                }
            }
        }

    }
    /**
     * Action-driven variant that returns the affected bill id, or -3 when the activity's input
     * text is not a number. It reads "bill_item_id" and "bill_item_action_add" from the action and
     * applies the same add and cancel rules as the other overload.
     */
    public int resolveAction(Action action) {
        BillItem bi = null;
        final int id = action.getInt("bill_item_id");
        final double price = action.getDouble("amount");
        String numpadValueText = getPexesoActivity().getTextToInput();
        try {
            double asaf = Double.parseDouble(numpadValueText);
        } catch (NumberFormatException e) {
        }
        // The input text must parse as a BigDecimal; empty or non-numeric text returns -3 before
        // any item is touched.
        BigDecimal amountFromNumpad = null;
        try {
            amountFromNumpad = new BigDecimal(numpadValueText);
        } catch (Exception e) {
            return -3;
        }
        if (action.getInt("bill_item_action_add") == 1) {
            bi = getAdapter().getBillItem(id);
            bi.setAmount(bi.getAmount().add(amountFromNumpad));
            AppCache.BillItemHandler.update(bi);
        } else {
            bi = getAdapter().getBillItem(id);
            if (amountFromNumpad.compareTo(BigDecimal.ZERO) == 0) {
                BigDecimal amountZero = BigDecimal.ONE;
                try {
                    if (bi.getAmount().compareTo(amountZero) > 0) {
                        amountFromNumpad = amountZero;
                    } else {
                        amountFromNumpad = bi.getAmount();
                    }
                } catch (Exception e) {
                    amountFromNumpad = amountZero;
                }
            }
            getAdapter().cancelBillItem(id, amountFromNumpad);
            OrdersFragment.handleStorage(bi, true, amountFromNumpad);
            // With JAC the cancel is reported as a one-item order using a clone set to the
            // cancelled amount, and the price comes from renderCurrentSumJAc, which sums over
            // related sub-bills.
            boolean isJAC = PrefUtils.isJacUsed();
            if (isJAC) {
                List<BillItem> billItems = new ArrayList<>();
                BillItem clon = bi.cloneForApiRequest();
                clon.setAmount(amountFromNumpad);
                billItems.add(clon);
                BillingUtils.makeOrderForJAC(billItems, true, bi.getBillID());
                renderCurrentSumJAc(mDisplayedBillId);
            } else {
                renderCurrentSum(mDisplayedBillId);
            }
        }
        if (bi != null) {
            if (!PrefUtils.isGastro()){
                try {
                    PexesoBaseFragment.setmActualBill(AppStorage.BillHandler.getBill(bi.getBillID()));
                } catch (Exception e) {
                }
            }
        }
        // With a PX customer display, the active items of the bill, or of the virtual bill while
        // splitting, are sent with amount, discount, name and item sum plus the bill total; an
        // error while building the list is ignored and leaves it partial.
        if (PrefUtils.isCustumDisplay()) {
            CustomerDispleyUtils commander = new CustomerDispleyUtils();
            CustomDisplay display = commander.resolveType();
            if (display instanceof PX) {
                MessageEtity messageEtity = new MessageEtity();
                messageEtity.setType(1);
                int billID = bi.getBillID();
                if (PexesoActivity.getRunningInstance().getLeftPaneFragment().isSplitMode()){
                     billID = PexesoActivity.getRunningInstance().getLeftPaneFragment().getVirtualBill().getBillID();
                }
                try {
                    List<BillItem> set = AppStorage.BillItemHandler.allItemsByBillActive(billID);
                    for (BillItem item : set) {
                        BillItemEntity itemEntity = new BillItemEntity();
                        itemEntity.setAmount(item.getAmount().toPlainString());
                        itemEntity.setDiscount(item.getDiscount().toEngineeringString());
                        itemEntity.setId(item.getPriceListItemID());
                        itemEntity.setName(item.getPriceListItem().getNameOnBill());
                        itemEntity.setPrice(BillingUtils.convert2(BillingUtils.getSumOfItem2(item)));
                        messageEtity.getList().add(itemEntity);
                    }
                } catch (Exception e) {
                }
                messageEtity.setTotalPrice(BillingUtils.convert2(BillingUtils.sumOfBill(billID)));
                display.showSmart("", messageEtity);
            }
        }
        try {
            return bi.getBillID();
        } catch (Exception e) {
            return -3;
        }
    }


    /**
     * Static amount paid with tickets; the getter turns null into zero so callers can add to it
     * directly.
     */
    private static BigDecimal paidWithTickets;

    public static void setPaidWithTickets(BigDecimal paidWithTickets) {
        LeftPaneFragment.paidWithTickets = paidWithTickets;
    }

    public static BigDecimal getPaidWithTickets() {
        return paidWithTickets != null ? paidWithTickets : BigDecimal.ZERO;
    }

    /**
     * Static sum of the batch confirmed by the last confirmItems call; null until that first runs.
     */
    private static BigDecimal totalSum;

    public static BigDecimal getTotalSum() {
        return totalSum;
    }

    /**
     * Restores the pay icon, confirms the adapter's items through BillingUtils and totals them. If
     * anything was confirmed, the first item's bill, or the actual bill when the cache lacks it,
     * stores that total as confirmed money; gastro apps also update and save the activity's bill
     * button. Finally a total row for this batch is added and the current price shows zero.
     */
    public void confirmItems() {
        resetPayButton();
        resetTransferOrRevenueButton();
        final List<BillItem> confirmed = BillingUtils.confirmItems(getAdapter(), this);
        totalSum = BillingUtils.totalBillItemSum(confirmed);
        if (confirmed.size() > 0) {
            BillItem billItem = confirmed.get(0);
            int billId = billItem.getBillID();
            Bill actualBill = AppCache.BillHandler.getBill(confirmed.get(0).getBillID());
            if (actualBill == null) {
                actualBill = PexesoBaseFragment.getmActualBill();
            }
            actualBill.setConfirmedMoney(totalSum);
            AppCache.BillHandler.update(actualBill);
            if (PrefUtils.getAppType() == AppType.GASTRO) {
                PexesoButton invokeButton = PexesoActivity.getBillButton();

                // The button description sums confirmed money over related bills: a JAC bill sums
                // all sub-bills of its enclosing bill, a bill with an enclosing id other than -1
                // and 0 sums the sub-bills of its own id, any other bill uses its own value. This
                // bill's list entry is updated first, so one other sub-bill at 100 plus this bill
                // now at 60 shows 160.
                if (PrefUtils.newCache()) {
                    BigDecimal total = BigDecimal.ZERO;
                    Bill bill = actualBill;
                    if (bill.getGuidJacUser() != null && !bill.getGuidJacUser().isEmpty() && !bill.getGuidJacUser().equals("-1")) {
                        //máme JAC
                        List<Bill> otherBill = MyCache.getSubBills(bill.getIdEnclosedBill());
                        if (otherBill != null) {
                            for (int i = 0; i < otherBill.size(); i++) {
                                if (otherBill.get(i).getBillID() == actualBill.getBillID()) {
                                    otherBill.get(i).setConfirmedMoney(actualBill.getConfirmedMoney());
                                }
                                total = total.add(otherBill.get(i).getConfirmedMoney());
                            }


                        }
                    } else if (bill.getIdEnclosedBill() != -1 && bill.getIdEnclosedBill() != 0) {
                        List<Bill> otherBill = MyCache.getSubBills(bill.getBillID());
                        if (otherBill != null) {
                            for (int i = 0; i < otherBill.size(); i++) {
                                if (otherBill.get(i).getBillID() == bill.getBillID()) {
                                    otherBill.get(i).setConfirmedMoney(actualBill.getConfirmedMoney());
                                }
                                total = total.add(otherBill.get(i).getConfirmedMoney());
                            }


                        }
                    } else {
                        total = actualBill.getConfirmedMoney();
                    }
                    invokeButton.getStyle().setDescription(BillingUtils.convert2(total));
                    MyCache.ScreenConfigHandler.updateButtonProperties(invokeButton, actualBill);

                } else {
                    AppCache.ScreenConfigHandler.updateButtonProperties(invokeButton, actualBill);
                }
                AppStorage.ScreenConfigHandler.updateButtonProperties(invokeButton.getStyle());
            }

        }
        getAdapter().addTotalSumView(totalSum);
        mCurrentPrice.setText(BillingUtils.convert2(BigDecimal.ZERO));
    }

    /**
     * Casts the host activity, so this fragment must live in a PexesoActivity; the result is null
     * while the fragment is detached.
     */
    public PexesoActivity getPexesoActivity() {
        return (PexesoActivity) getActivity();
    }

    /**
     * Shows or hides the activity's left container, ignoring errors, then reapplies the full-width
     * layout for non-SHOP apps with the left-panel-left preference and repositions the search bar.
     */
    public void setVisible(final boolean isVisible) {
        try {
            View leftPanelFragmentView = PexesoActivity.getRunningInstance().getLeftPanelFragmentView();
            if (leftPanelFragmentView != null) {
                if (isVisible) {
                    leftPanelFragmentView.setVisibility(View.VISIBLE);
                } else {
                    leftPanelFragmentView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
        if (PrefUtils.isLeftPanelLeft() && PrefUtils.getAppType() != AppType.SHOP) {
            longLeftPanelGastroSize();
        }
        getPexesoActivity().adjustSearchBar();
    }

    public boolean isViewVisible() {
        return PexesoActivity.getRunningInstance().getLeftPanelFragmentView().getVisibility() == View.VISIBLE;
    }

    public boolean isLayoutVisible() {
        return sLeftPanelLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Width is the static layout's measured width only while it is visible, otherwise 0; height is
     * the activity's measured top bar height.
     */
    public Point getSize() {
        return new Point(
                isLayoutVisible() ?
                        sLeftPanelLayout.getMeasuredWidth() :
                        0,
                getPexesoActivity().getMeasuredHeightOfTopBar()
        );
    }

    /**
     * Normally the adapter on this fragment's list; if reaching it throws, the static list from
     * the last inflated pane is used instead and gets a new adapter when it has none.
     */
    public LeftPaneAdapter getAdapter() {
        try {
            return (LeftPaneAdapter) getListView().getAdapter();
        } catch (Exception e) {
            if (sList.getAdapter() == null) {
                sList.setAdapter(new LeftPaneAdapter(getPexesoActivity()));
            }
            return (LeftPaneAdapter) sList.getAdapter();
        }
    }

    /**
     * Shows the sum of the bill's unconfirmed items, formatted by convert2.
     */
    public void renderCurrentSum(final int billId) {
        final BigDecimal currentPrice = BillingUtils.notConfirmSum(billId);
        mCurrentPrice.setText(BillingUtils.convert2(currentPrice));
    }

    /**
     * Sums non-normalized totals over all sub-bills of the enclosing bill, or over this bill alone
     * when its enclosing id is -1 or no sub-bills were found; a failed sub-bill lookup is printed
     * and the single-bill sum is used.
     */
    public void renderCurrentSumJAc(final int billId) {

        BigDecimal currentPrice = BigDecimal.ZERO;
        Bill bill = AppStorage.BillHandler.getBill(billId);
        List<Bill> otherBill = new ArrayList<>();
        if (bill != null) {
            if (bill.getIdEnclosedBill() != -1) {
                try {
                    otherBill.addAll(MyCache.getSubBills(bill.getIdEnclosedBill()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        if (otherBill.isEmpty()) {
            otherBill.add(bill);
        }
        for (Bill s : otherBill) {
            currentPrice = currentPrice.add(BillingUtils.notNormalizedSum(s.getBillID()));
        }
        mCurrentPrice.setText(BillingUtils.convert2(currentPrice));
    }

    /**
     * Adds first, then when asked switches the pay button to its confirm icon.
     */
    public void addBillItem(final BillItem billItem, final boolean repaintCurrent) {
        addBillItem(billItem);
        if (repaintCurrent) {
            renderPayAsConfirmButton();
            renderTransferOrRevenueButtonAsSearchmButton();
        }
    }

    /**
     * Same as addBillItem but repaints the buttons before the item is added, and adds through the
     * insert-only path.
     */
    public void addBillItem2(final BillItem billItem, final boolean repaintCurrent) {
        if (repaintCurrent) {
            renderPayAsConfirmButton();
            renderTransferOrRevenueButtonAsSearchmButton();
        }
        addBillItem2(billItem);
    }

    /**
     * Only with the confirm-payment preference and a visible pay button: the icon changes to
     * confirm, and the shared touch listener still routes it to onPayButtonClick, which confirms
     * first. No redraw happens when the icon is already set.
     */
    public void renderPayAsConfirmButton() {
        if (PrefUtils.isConfirmPayment()) {
            if (mPayButton != null) {
                if (mPayButton.getVisibility() == View.VISIBLE) {
                    if (mPayButton.getStyle().getImage() != R.drawable.new_0006) {
                        mPayButton.getStyle().setImage(R.drawable.new_0006);
                        if (PrefUtils.getShowHints()) {
                            mPayButton.getStyle().setText(App.getStr(R.string.confirm));
                        }
                        mPayButton.redraw();
                    }
                }
            }
        }
    }

    /**
     * Reverse of renderPayAsConfirmButton; it acts only while the confirm icon is shown and leaves
     * the text empty when hints are off.
     */
    public void resetPayButton() {
        if (mPayButton != null) {
            if (mPayButton.getVisibility() == View.VISIBLE && mPayButton.getStyle().getImage() == R.drawable.new_0006) {
                mPayButton.getStyle().setImage(R.drawable.new_0014);
                if (PrefUtils.getShowHints()) {
                    mPayButton.getStyle().setText(App.getStr(R.string.pay_bill));
                } else {
                    mPayButton.getStyle().setText("");
                }
                mPayButton.redraw();
            }
        }
    }

    /**
     * True when the fractional part is zero: 3.00 gives true and 2.5 false, since compareTo
     * ignores scale.
     */
    public boolean isWholeNumber(BigDecimal d) {
        return d.remainder(BigDecimal.ONE).compareTo(BigDecimal.ZERO) == 0;
    }

    /**
     * Adds through the adapter's addBillItem at the top without the spacer and whole-amount checks
     * of the private add, then shows the bill's unconfirmed sum.
     */
    public void addBillItemForceNew(final BillItem billItem) {
        final LeftPaneAdapter adapter = getAdapter();
        adapter.notifyDataSetChanged();
        adapter.addBillItem(billItem, 0);
        renderCurrentSum(billItem.getBillID());
    }

    /**
     * A new spacer arriving while the top row is already a spacer cancels both: that row is
     * removed and both items are deleted from the cache. Otherwise spacers, price-on-demand items
     * and zero or fractional amounts go through adapter.addBillItem, and whole non-zero amounts
     * through adapter.insert; amount 2 inserts, while 0.5 or 0 adds.
     */
    private void addBillItem(final BillItem billItem) {
        final LeftPaneAdapter adapter = getAdapter();
        if (billItem.isSpace() && adapter.getCount() > 0 && adapter.getItem(0).isSpace()) {
            LeftPaneAdapter.BillItemRow billItemRow = adapter.getItem(0);
            adapter.remove(0);
            AppCache.BillItemHandler.delete(billItem);
            AppCache.BillItemHandler.delete(billItemRow.billItem);

        } else {
            if (billItem.isSpace() || billItem.getPriceListItem().isPriceOnDemand()) {
                adapter.addBillItem(billItem, 0);
            } else {
                if (isWholeNumber(billItem.getAmount()) && !billItem.getAmount().equals(BigDecimal.ZERO)) {
                    adapter.insert(billItem, 0);
                } else {
                    adapter.addBillItem(billItem, 0);
                }
            }

            adapter.notifyDataSetChanged();
        }
        renderCurrentSum(billItem.getBillID());
    }

    /**
     * Used when refilling a bill: the same spacer cancellation applies, but every other item goes
     * through adapter.insert whatever its amount.
     */
    private void addBillItem2(final BillItem billItem) {
        final LeftPaneAdapter adapter = getAdapter();
        if (billItem.isSpace() && adapter.getCount() > 0 && adapter.getItem(0).isSpace()) {
            LeftPaneAdapter.BillItemRow billItemRow = adapter.getItem(0);
            adapter.remove(0);
            AppCache.BillItemHandler.delete(billItem);
            AppCache.BillItemHandler.delete(billItemRow.billItem);

        } else {
            adapter.insert(billItem);
            adapter.notifyDataSetChanged();
        }
        final List<BillItem> billItems = AppCache.BillItemHandler.allInBill(billItem.getBillID());
        renderCurrentSum(billItem.getBillID());
    }

    /**
     * false enters the pay or split layout: all pane parts are shown, the header row ends up
     * hidden, the offset spacer takes the top bar height, the second top bar appears and one
     * non-permanent bill named "virtual" is created as the split target. true leaves it: the
     * virtual bill's unpaid items and the bill itself are deleted, selections and split view are
     * cleared and the split state returns to NONE.
     */
    public void setHeaderVisible(final boolean isVisible) {
        if (!isVisible) {
            RelativeLayout layoutView = (RelativeLayout) getPexesoActivity().getLeftPanelFragmentView();
            RelativeLayout mRightPanelFragmentView = (RelativeLayout) getPexesoActivity().getRightPaneFragmentView();
            RelativeLayout mTopPanel2FragmentView = (RelativeLayout) getPexesoActivity().getTopPanel2FragmentView();
            mHeader.setVisibility(View.VISIBLE);
            mBillName.setVisibility(View.VISIBLE);
            mOffsetView.setVisibility(View.VISIBLE);
            mCurrentPrice.setVisibility(View.VISIBLE);
            mPayLayout.setVisibility(View.VISIBLE);
            mTransferLayout.setVisibility(View.VISIBLE);
            testTotalPrice.setVisibility(View.VISIBLE);
            if (neco != null) neco.setVisibility(View.VISIBLE);
            new PexesoActivity().setArrowVisibility(false);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutleftPaneFragment);
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(mTopPanel2FragmentView.getLayoutParams().width, mTopPanel2FragmentView.getLayoutParams().height);

            computeWidths();

            android.widget.RelativeLayout.LayoutParams rP = new android.widget.RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            rP.addRule(RelativeLayout.BELOW, R.id.topBar2Relative);
            // Anchor id 0 clears the RIGHT_OF rule, so the second top bar starts at the parent's
            // left edge.
            layoutParams3.addRule(RelativeLayout.RIGHT_OF, 0);

            layoutView.setAlpha(1);
            mTopPanel2FragmentView.setLayoutParams(layoutParams3);
            mRightPanelFragmentView.setLayoutParams(layoutParams2);
            mLeftPanilek.setVisibility(View.VISIBLE);

            layoutView.setLayoutParams(rP);
            getAdapter().hideAllAdditionalInfo();
            mTopPanel2FragmentView.setBackgroundResource(R.color.bg_global);
            layoutView.setBackgroundResource(R.color.bg_global_soft);
            if (PrefUtils.isShop()) {
                mTopPanel2FragmentView.setBackgroundResource(R.color.mdtp_dark_gray);
                layoutView.setBackgroundResource(R.color.white);
            }

            // Created only when none exists, so repeated calls reuse one virtual bill until
            // setHeaderVisible(true) deletes it.
            if (mVirtualBill == null) {
                mVirtualBill = AppStorage.BillHandler.createOrUpdate(new Bill.Builder()
                        .permanent(false)
                        .name("virtual")
                        .build());
                AppCache.BillHandler.add(mVirtualBill);
            }
        } else {
            if (PrefUtils.isLeftPanelLeft() && PrefUtils.getAppType() != AppType.SHOP) {
                longLeftPanelGastroSize();
            }
            // Unpaid items are deleted before the virtual bill itself, and the field is nulled so
            // the next pay mode creates a new one.
            if (mVirtualBill != null) {
                final List<BillItem> allUnpaidItems = AppCache.BillItemHandler.allNotPaidItemsByBill(mVirtualBill.getBillID());
                for (final BillItem allUnpaidItem : allUnpaidItems) {
                    AppCache.BillItemHandler.delete(allUnpaidItem);
                }
                AppCache.BillHandler.delete(mVirtualBill);
                mVirtualBill = null;
            }
            getAdapter().setSelectionForAll(false);
            getAdapter().setSplitView(false, false, mVirtualBill);
            sSplitState = SplitState.NONE;
        }
        // Pay mode is the inverse of header visibility, so sIsInPayMode is true while the header
        // is hidden.
        sIsInPayMode = !isVisible;
        mHeader.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (!isVisible) {
            mOffsetView.getLayoutParams().height = getPexesoActivity().getMeasuredHeightOfTopBar();
        } else {
            mOffsetView.getLayoutParams().height = 0;
        }
        getPexesoActivity().setTopBar2Visible(!isVisible);
        getAdapter().setShowTotal(isVisible);
        // While paying, the price field shows the adapter's total price; on leaving it returns to
        // the unconfirmed sum of the displayed bill.
        if (!isVisible) {
            BigDecimal x = getAdapter().getTotalPrice();
            if (x != null) {
                mCurrentPrice.setText(BillingUtils.convert2(x));
            }
        } else {
            renderCurrentSum(mDisplayedBillId);
        }
        // Personal apps also hide the main top bar when the right pane is AnalysisFragment or
        // NextFunctionsFragment.
        if (PrefUtils.isPersonal()) {
            PexesoBaseFragment fragment = getPexesoActivity().getRightPaneFragment();
            if (fragment instanceof AnalysisFragment || fragment instanceof NextFunctionsFragment) {
                getPexesoActivity().setTopBarVisible(false);
            }
        }
    }


    public boolean isSplitMode() {
        return sSplitState != SplitState.NONE;
    }

    public boolean isDiscountMode() {
        return mDiscount;
    }

    /**
     * Temporary split target; non-null only between setHeaderVisible(false) and
     * setHeaderVisible(true).
     */
    private Bill mVirtualBill;

    public Bill getVirtualBill() {
        return mVirtualBill;
    }

    /**
     * Empties only the adapter rows, leaving cache and storage untouched; errors are ignored.
     */
    public void cleanCurrent() {
        try {
            getAdapter().clear();
            getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Null and parked bills are ignored. Otherwise the bill's name and id are taken, the list is
     * refilled with its unpaid items from the cache, the pay button switches to confirm when
     * anything is unconfirmed, and a total row is added.
     */
    public void renderBill(final Bill bill) {
        if (bill == null) {
            return;
        }
        if (bill.getParked()) {
            return;
        }
        // A bill already shown is not rebuilt unless the list is empty or its first row has view
        // type 2.
        if (mDisplayedBillId == bill.getBillID() && getAdapter().getCount() > 0 && getAdapter().getItemViewType(0) != 2) {
            return; //už to máme zrenderované :)
        }
        mBillName.setText(bill.getName());
        mDisplayedBillId = bill.getBillID();
        cleanCurrent();
        final List<BillItem> billItems = AppCache.BillItemHandler.allNotPaidItemsByBill(mDisplayedBillId);
        for (BillItem billItem : billItems) {
            addBillItem2(billItem, false);
        }
        if (!BillingUtils.billConfirmed(getAdapter())) {
            renderPayAsConfirmButton();
        }
        getAdapter().addTotalSumView(BillingUtils.totalBillItemSum(billItems));
    }

    /**
     * Same as renderBill but without the parked check, so a parked bill's items can be listed.
     */
    public void renderBillParked(final Bill bill) {
        if (bill == null) {
            return;
        }
        if (mDisplayedBillId == bill.getBillID() && getAdapter().getCount() > 0 && getAdapter().getItemViewType(0) != 2) {
            return; //už to máme zrenderované :)
        }
        mBillName.setText(bill.getName());
        mDisplayedBillId = bill.getBillID();
        cleanCurrent();
        final List<BillItem> billItems = AppCache.BillItemHandler.allNotPaidItemsByBill(mDisplayedBillId);
        for (BillItem billItem : billItems) {
            addBillItem2(billItem, false);
        }
        if (!BillingUtils.billConfirmed(getAdapter())) {
            renderPayAsConfirmButton();
        }
        getAdapter().addTotalSumView(BillingUtils.totalBillItemSum(billItems));
    }

    /**
     * Width taken from setParams, reduced to two thirds on phones.
     */
    private int mLayoutParamsVisibleWidth;

    public void setParams(ViewGroup.LayoutParams p) {
        mLayoutParamsVisibleWidth = p.width;
        if (DeviceConfig.isPhone()) {
            setPhoneWidth();
        }
    }

    /**
     * Multiplying before dividing keeps a single integer truncation: 600 becomes 400 and 601
     * becomes 1202 / 3 = 400.
     */
    private void setPhoneWidth() {
        mLayoutParamsVisibleWidth *= 2;
        mLayoutParamsVisibleWidth /= 3;
    }

    /**
     * Containers of the shop header row's back, function and confirm buttons, and the pay wrapper
     * toggled on collapse and expand.
     */
    ViewGroup mFunkcionButton;
    ViewGroup mBackButton;
    LinearLayout mConfirmButton;
    LinearLayout mLeftPanilek;

    /**
     * Puts the note on a single unit: with an amount above one and a half-price count not above
     * one, a one-unit clone carries the note and is added at the top, while the original loses one
     * unit from its half-price count when that is non-zero, or through decreaseAmount otherwise.
     * In any other case the note is set on the row itself; an unknown position does nothing.
     */
    public void addNote(String kot, int position) {
        BillItem billItem = getAdapter().getBillItem(position);
        if (billItem != null) {
            if (billItem.getAmount().compareTo(BigDecimal.ONE) > 0 && billItem.getmHalfPriceNew().compareTo(BigDecimal.ONE) != 1) {
                //rozdělíme
                if (billItem.getmHalfPriceNew() != null && billItem.getmHalfPriceNew().compareTo(BigDecimal.ZERO) != 0) {
                    billItem.setmHalfPriceNew(billItem.getmHalfPriceNew().subtract(BigDecimal.ONE));
                    BillItem billItem1 = BillItem.cloneBill(billItem);
                    billItem1.setNote(kot);
                    billItem1.setAmount(BigDecimal.ONE);

                    AppCache.BillItemHandler.update(billItem);
                    getAdapter().addBillItem(billItem1, 0);
                    getAdapter().notifyDataSetChanged();
                } else {
                    billItem.decreaseAmount();
                    BillItem billItem1 = BillItem.cloneBill(billItem);
                    billItem1.setNote(kot);
                    billItem1.setAmount(BigDecimal.ONE);
                    AppCache.BillItemHandler.update(billItem);
                    getAdapter().addBillItem(billItem1, 0);
                    getAdapter().notifyDataSetChanged();
                }
            } else {
                billItem.setNote(kot);
                AppCache.BillItemHandler.update(billItem);
                getAdapter().notifyDataSetChanged();

            }
        }
    }

    /**
     * For an amount equal to ONE (equals also compares scale, so 1.0 takes the other branch) the
     * item itself becomes a half-price entry with amount zero. Otherwise a clone with amount zero
     * and a half-price count of one is added to the pane and cache, and the original's amount is
     * unchanged.
     */
    public void setHalfServingPrice(Action action) {
        BillItem billItem = getAdapter().getBillItem(action.getInt("bill_item_id"));
        if (billItem.getAmount().equals(BigDecimal.ONE)) {
            billItem.incrementHalfPrice();
            billItem.setAmount(BigDecimal.ZERO);
        } else {
            BillItem inserItem = BillItem.cloneBill(billItem);
            inserItem.setAmount(BigDecimal.ZERO);
            inserItem.setmHalfPriceNew(BigDecimal.ONE);
            addBillItem(inserItem, true);
            AppCache.BillItemHandler.add(inserItem);
        }
        AppCache.BillItemHandler.update(billItem);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Sets rather than toggles the mode; only switching it on dispatches action 26, collapses row
     * details and queues the pick-item toast through ToastManager.
     */
    public void setDiscountItem(boolean isDiscount){
        mDiscount = isDiscount;
        if (mDiscount) {
            getPexesoActivity().processAction(new Action(26));
            getAdapter().hideAllAdditionalInfo();
            ToastManager.addToast(getPexesoActivity(), R.string.pick_item, Toast.LENGTH_SHORT, true);
        }
    }

    public String getmParkedBillNote() {
        return mParkedBillNote;
    }

    public int getmParkedBillId() {
        return mParkedBillId;
    }

    /**
     * Marks every item of the displayed bill cancelled, and deleted when asked, saving each
     * synchronously; then empties the list with a zero total row, zeroes the price, restores the
     * pay icon and forgets the parked bill id and note.
     */
    public void clearCurrentBill(boolean isDeleted) {
        List<BillItem> billItems = AppCache.BillItemHandler.allInBill(mDisplayedBillId);
        if (billItems != null) {
            for (BillItem billItem : billItems) {
                billItem.setCancelled(true);
                if (isDeleted) {
                    billItem.setDeleted(true);
                }
                AppCache.BillItemHandler.updateSyn(billItem);
            }
        }
        getAdapter().clear();
        getAdapter().addTotalSumView(BigDecimal.ZERO);
        mCurrentPrice.setText(BillingUtils.convert2(BigDecimal.ZERO));
        resetPayButton();
        mParkedBillNote = "";
        mParkedBillId = 0;
    }

    /**
     * Parks the pane's items: a parked bill with the note is created, then each row's item is
     * removed from the cache, moved to the new bill with its item id reset to 0, parked in the
     * cache and saved to storage. Returns false without moving anything when storage returns no
     * bill.
     */
    public boolean saveCurrentBill(String note) {
        Bill bill1 = new Bill();
        bill1.setParked(true);
        bill1.setParkedNote(note);
        Bill newBill = AppStorage.BillHandler.create(bill1);
        AppCache.BillHandler.add(bill1);
        if (newBill != null) {
            mParkedBillId = newBill.getBillID();
            int count = getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                if (getAdapter().getItem(i).billItem != null) {
                    AppCache.BillItemHandler.delete(getAdapter().getItem(i).billItem);
                    BillItem billItem = getAdapter().getItem(i).billItem;
                    billItem.setBillID(newBill.getBillID());
                    billItem.setBillItemID(0);
                    AppCache.BillItemHandler.parkIt(billItem);
                    AppStorage.BillItemHandler.createOrUpdate(billItem);
                }
            }
            return true;
        } else return false;
    }

    /**
     * Unparks a bill into the one being displayed: it is saved as not parked, the actual bill's id
     * is used when nothing is displayed yet, and each stored item is moved there unconfirmed and
     * uncancelled and added to the pane. confirmItems runs last, confirming them and updating
     * totals and the bill button.
     */
    public void loadSavedBill(Bill originalBill) {
        mParkedBillId = originalBill.getBillID();
        mParkedBillNote = originalBill.getParkedNote();
        originalBill.setParked(false);
        AppStorage.BillHandler.createOrUpdate(originalBill);
        if (mDisplayedBillId == 0) {
            mDisplayedBillId = PexesoBaseFragment.getmActualBill().getBillID();
        }
        for (BillItem billItem : AppStorage.BillItemHandler.allItemsByBill(originalBill.getBillID())) {
            billItem.setCancelled(false);
            billItem.setConfirmed(false);
            billItem.setBillID(mDisplayedBillId);
            AppStorage.BillItemHandler.update(billItem);
            addBillItem2(billItem, true);

        }
        confirmItems();
    }

}
