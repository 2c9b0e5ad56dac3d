/*
 * Runs the payment screen for the current bill. It works out the amount due, lays out the pay,
 * sum, change, VAT, split and discount buttons, and keeps those buttons and any attached customer
 * display in step as the cashier types the amount tendered. The due amount is held in the static
 * mActualBillPrice and the typed digits in the static mPaidPrice, and both are shared with the
 * static payment-record methods at the end. drawForFirstTimeTextButtons creates the text buttons,
 * and the redraw and set...Active methods only restyle those existing objects through
 * mHierarchyOfButtons, so they need that first drawing to have run. Keypad digits flow through
 * onKeyboardClicked into mPaidPrice and then into the change shown on screen; a finished payment
 * becomes an OtherCurrencyHistory record that is kept pending, saved, or staged for printing.
 */
package cz.pelraren.pexeso.ui.fragment.screen;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.DisplayPX.BillItemEntity;
import cz.pelraren.pexeso.core.Entity.DisplayPX.MessageEtity;
import cz.pelraren.pexeso.core.Entity.Ipos.IposTotal;
import cz.pelraren.pexeso.core.Entity.Ipos.Total;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.Comercial;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Stats.OtherCurrencyHistory;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.print.display.CustomDisplay;
import cz.pelraren.pexeso.core.print.display.CustomerDispleyUtils;
import cz.pelraren.pexeso.core.print.display.IPOS;
import cz.pelraren.pexeso.core.print.display.PX;
import cz.pelraren.pexeso.core.utils.IntentUtils;
import cz.pelraren.pexeso.core.utils.ToastManager;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.fragment.LeftPaneFragment;
import cz.pelraren.pexeso.ui.listener.view.KeyboardButtonListener;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.pexeso.ui.view.helper.PointO;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Receives keypad input through KeyboardButtonListener. Several values live in static fields, so
 * every instance and the static methods see the same due amount, typed amount and VAT selection.
 */
public class PayFragment extends PexesoBaseFragment implements KeyboardButtonListener {

    /**
     * Base for the percent-button ids. The preset and own-discount buttons get -10, -11, -12 and
     * so on, which keeps them apart from the fixed text-button ids -1 to -7 declared below.
     */
    private final static int epsilonNopePls = -10;

    public final static String TAG = PayFragment.class.getSimpleName();
    /**
     * Amount due for the bill on screen, or for the virtual bill in split mode. It stays null
     * until setCorrectBillPrice or redrawWithNewPriceCust assigns it, and almost every method here
     * dereferences it.
     */
    public static BigDecimal mActualBillPrice;
    /**
     * Cell size handed to PexesoButtonFactory.getKeyboardLayout when the numeric keypad is placed.
     */
    public static final int KEYBOARD_BUTTON_SIZE = 3;
    private PexesoButton backBtn, reminderBtn;
    /**
     * Alpha used for dimmed buttons. It is read from preferences once, when the fragment object is
     * constructed, so a later shop-mode change only takes effect in a new instance.
     */
    private final float mAlpha = PrefUtils.isShop() ? .3f : .15f;
    /**
     * These ids tag the text buttons so that mHierarchyOfButtons.update can replace them in place.
     * mPaidButtonId is the id given to the to-return button.
     */
    private final int mSumButtonId = -1;
    private final int mPaidButtonId = -2;
    private final int mSplitButtonId = -3;
    private final int mDiscountButtonId = -4;
    private final int mDiscountItemButtonId = -5;
    private final int mSumOtherButtonId = -6;
    private final int mVATButtonId = -7;
    /**
     * Preset discount percentages. drawForFirstTimeTextButtons creates one button for each entry
     * and then one extra own-discount button, five in total.
     */
    private final int[] mDiscounts = {5, 10, 20, 50};
    private final int mDiscountButtonsCount = mDiscounts.length;
    private List<PexesoButton> mDiscountButtons = new ArrayList<>();
    private PexesoButton mPredtisk;
    private PexesoButton mDiscountButton;
    private PexesoButton mSplitButton;
    private PexesoButton mDiscountItemButton;
    private PexesoButton mCustomerButton;
    public PexesoButton mSumTxtButton;
    private PexesoButton mVATButton;
    private PexesoButton mSumOtherCurrencyTxtButton;
    private PexesoButton mToReturnButton;
    /**
     * UI state of the discount panel. mDiscountButtonActive and mDiscountItemButtonActive are
     * never both left true, because activating either one switches the other off.
     */
    private boolean mPercentButtonsActive = false;
    private boolean mDiscountButtonActive = false;
    private boolean mDiscountItemButtonActive = false;
    private int selectedDiscount = 0;
    /**
     * Digits typed on the keypad, kept as a string. An empty string means nothing was entered, and
     * each use checks for that before parsing with new BigDecimal.
     */
    public static String mPaidPrice = "";
    public static String mPaidPrice2 = "";
    public static BigDecimal mGiven2 = BigDecimal.ZERO;
    public boolean requestFocusDiscount = false;

    /**
     * Returns the shared due amount, which may be null if no payment screen has computed it yet.
     */
    public static BigDecimal getPrice() {

        return mActualBillPrice;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the root view; this method only adjusts panels and input around
        // it.
        final ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        PexesoActivity pexesoActivity = new PexesoActivity();
        pexesoActivity.getTopPanel2FragmentView().setVisibility(View.VISIBLE);
        // Clears the typed amount and the activity's input field. runOnUiThread runs the code at
        // once when already on the UI thread and posts it otherwise.
        PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPaidPrice = "";
                PexesoActivity.getRunningInstance().setTextToInput("");
            }
        });
        // A fresh payment screen starts with no meal-ticket amount, so sums and change are
        // computed against the full bill.
        LeftPaneFragment.setPaidWithTickets(BigDecimal.ZERO);

        PexesoActivity.getRunningInstance().getRightPaneFragmentView().setPadding(0, 0, 0, 0);
        // Shop mode shows the whole left panel with its header. The other modes keep the pane
        // visible but hide its action buttons.
        if (PrefUtils.isShop()) {
            getLeftPaneFragment().showPanel();
            getLeftPaneFragment().setHeaderVisible(true);
        } else {
            getLeftPaneFragment().setVisible(true);
            getLeftPaneFragment().hideLeftPanelButtons();
        }
        if (isPersonal()) {
            getPexesoActivity().setTopBar("", "", "");
        }
        // The price must be computed before setupVATs and the input text below. setupVATs reads
        // the left pane's currently selected VAT, and the text buttons later read both
        // VATsBigDecimal and mActualBillPrice.
        setCorrectBillPrice();
        setupVATs();
        // Personal mode leaves the input blank. Any formatting failure is swallowed so that view
        // creation still returns the view.
        try {
            getPexesoActivity().setTextToInput(isPersonal() ? "" : BillingUtils.convert2(mPaidPrice));
        } catch (Exception e) {
        }
        view.setBackgroundResource(R.color.bg_global);
        // Shop mode replaces the global background colour set just above.
        if (PrefUtils.isShop()) {
            view.setBackgroundResource(R.color.mdtp_done_disabled_dark);
        }
        return view;
    }

    @Override
    public int getScreenConfigId() {
        return -1;
    }


    @Override
    protected void loadDefaults() {
    }

    @Override
    protected void loadCenter() {
        // Every button add happens between startBulkMode and the matching endBulkMode at the end
        // of this method, so the storage layer sees the whole layout pass as one batch.
        AppStorage.startBulkMode();
        PexesoActivity pexesoActivity = new PexesoActivity();
        pexesoActivity.getTopPanelFragmentView().setVisibility(View.VISIBLE);
        // Recomputes the button grid for the current activity before any button is placed by grid
        // points.
        Coordinator.reinit(getPexesoActivity());
        pexesoActivity = new PexesoActivity();
        pexesoActivity.getTopPanelFragmentView().setVisibility(View.GONE);
        // Gastro, shop and MC share this layout. It has a motto banner, a back button, pay
        // buttons, the text buttons, the optional discount panel and a keypad.
        if (isGastro() || isShop() || isMC()) {
            reminderBtn = PexesoButtonFactory.newMoto(
                    getPexesoActivity(),
                    ColorPalette.LR_GREEN_LIGHT,
                    new Point(-9, -4),
                    new Point(9, 4),
                    PrefUtils.getMotto(),
                    " "
            );
            // Visual type 9 is the motto style; redrawMotoButton applies the same value again when
            // it refreshes the text.
            reminderBtn.getStyle().setButtonVisualType(9);
            backBtn = PexesoButtonFactory.newBackButton(getPexesoActivity(),
                    new Point(0, 0),
                    new Point(4, 4)
            );
            add(reminderBtn);
            add(backBtn);

            // With payment confirmation off, the Fast variants are used; otherwise the plain ones
            // are. Every pay button receives both the real bill id and the left pane's virtual
            // bill id, so the action can pick the one that is active.
            if (!PrefUtils.isConfirmPayment()) {
                add(PexesoButtonFactory.newPayCashButtonFast(getPexesoActivity(), getmActualBill().getBillID(), getLeftPaneFragment().getVirtualBill().getBillID()));
                if (PrefUtils.isPlatbaKartou())
                    add(PexesoButtonFactory.newPayByCardButtonFast(getPexesoActivity(), getmActualBill().getBillID(), getLeftPaneFragment().getVirtualBill().getBillID()));
                if (PrefUtils.isPlatbaStravenkami())
                    add(PexesoButtonFactory.newPayByTicketButtonFast(getPexesoActivity(), getmActualBill().getBillID(), getLeftPaneFragment().getVirtualBill().getBillID()));
                if (PrefUtils.isModulFakturace())
                    add(PexesoButtonFactory.newPayInvoiceButtonFast(getActivity(), getmActualBill().getBillID(), getLeftPaneFragment().getVirtualBill().getBillID()));

            } else {
                add(PexesoButtonFactory.newPayCashButton(getPexesoActivity(), getmActualBill().getBillID(), getLeftPaneFragment().getVirtualBill().getBillID()));
                if (PrefUtils.isPlatbaKartou())
                    add(PexesoButtonFactory.newPayByCardButton(getPexesoActivity(), getmActualBill().getBillID(), getLeftPaneFragment().getVirtualBill().getBillID()));
                if (PrefUtils.isPlatbaStravenkami())
                    add(PexesoButtonFactory.newPayByTicketButton(getPexesoActivity(), getmActualBill().getBillID(), getLeftPaneFragment().getVirtualBill().getBillID()));
                if (PrefUtils.isModulFakturace())
                    add(PexesoButtonFactory.newPayInvoiceButton(getActivity(), getmActualBill().getBillID(), getLeftPaneFragment().getVirtualBill().getBillID()));
            }

            // This must run before the adds below. On the first load the text-button fields are
            // still null, and it is this call that creates them.
            drawForFirstTimeTextButtons(new Point(0, 0));

            //
            // ADD ALL BUTTONS TO ROOT
            //


            if (!isMC())
                add(mVATButton);
            // VAT is added only outside MC, and the customer button only when customers are in
            // use. The other four text buttons are always added in this layout.
            if (PrefUtils.getCustomersUsed()) {
                add(mCustomerButton);
            }
            add(mSumTxtButton);
            add(mToReturnButton);
            add(mSplitButton);
            add(mSumOtherCurrencyTxtButton);

            // Permission 9 controls the whole discount panel. The percent buttons are added and
            // then dimmed straight away until a discount mode is switched on.
            if (User.hasPermission(9)) {
                add(mDiscountButton);
                add(mDiscountItemButton);

                for (PexesoButton pexesoButton : mDiscountButtons) {
                    add(pexesoButton);
                }
                setVisibilityDiscountButtons(false);
            }
            ColorPalette panelTypeColor = PrefUtils.isShop() ? ColorPalette.DARK_GRAY : ColorPalette.WHITE;
            // Places the numeric keypad at grid column -9 with KEYBOARD_BUTTON_SIZE cells and the
            // instance alpha. Its digit presses end up in onKeyboardClicked.
            addAll(
                    PexesoButtonFactory.getKeyboardLayout(
                            getPexesoActivity(),
                            new Point(-9, 0),
                            KEYBOARD_BUTTON_SIZE,
                            true,
                            false, mAlpha, ColorPalette.LR_GRAY, ColorPalette.WHITE, false, false));
        }
        // The personal layout has a back button, up to two pay buttons depending on the payment
        // preferences, and split. The text buttons are still created so that later redraws find
        // them, but only split is added.
        if (isPersonal()) {
            add(PexesoButtonFactory.newBackButton(getPexesoActivity(),
                    new Point(0, 0),
                    new Point(4, 4)
            ));
            if (PrefUtils.isPlatbaKartou())
                add(PexesoButtonFactory.newPayCashButton(getPexesoActivity(), getmActualBill().getBillID(), getLeftPaneFragment().getVirtualBill().getBillID()));
            if (PrefUtils.isPlatbaStravenkami())
                add(PexesoButtonFactory.newPayByCardButton(getPexesoActivity(), getmActualBill().getBillID(), getLeftPaneFragment().getVirtualBill().getBillID()));
            drawForFirstTimeTextButtons(new Point(0, 0));
            add(mSplitButton);
        }
        // Closes the batch opened at the start of loadCenter.
        AppStorage.endBulkMode();
    }

    /**
     * Absolute VAT rates offered by the VAT button, plus the left pane's current rate if that rate
     * is not already in the list. VATIndex points at the rate currently shown, and both are
     * static, so they are shared by every instance.
     */
    private static List<BigDecimal> VATsBigDecimal;
    private static int VATIndex = 0;

    /**
     * Rebuilds the VAT list on each view creation. For example, stored rates 21, 15 and 10 with a
     * current rate of 15 give index 1. A current rate of 12 is not found, so it is appended and
     * the index becomes 3.
     */
    private void setupVATs() {
        VATsBigDecimal = new ArrayList<>();
        for (VAT vat : AppStorage.VATHandler.getAll()) {
            // Rates without a value are skipped. abs() makes a negative stored rate appear as
            // positive.
            if (vat.getVat() != null)
                VATsBigDecimal.add(vat.getVat().abs());
        }
        BigDecimal start = getLeftPaneFragment().getCurrentSelectedVat();

        for (int i = 0; i < VATsBigDecimal.size(); i++) {
            // compareTo is used instead of equals so that 21 and 21.00 count as the same rate. A
            // null current rate would throw here.
            if (start.compareTo(VATsBigDecimal.get(i)) == 0) {
                VATIndex = i;
                return;
            }
        }
        // The current rate was not in the list, so it is appended and selected so that the button
        // still shows it.
        VATsBigDecimal.add(start);
        VATIndex = VATsBigDecimal.size() - 1;
    }

    /**
     * Computes the amount due and mirrors it to a customer display if one is enabled. Any
     * exception along the way is logged and the previous mActualBillPrice is kept.
     */
    public void setCorrectBillPrice() {

        try {
            // In split mode only the virtual bill is being paid, so its sum replaces the full
            // bill's sum.
            if (PexesoActivity.getRunningInstance().getLeftPaneFragment().isSplitMode())
                mActualBillPrice = BillingUtils.sumOfBill2(PexesoActivity.getRunningInstance().getLeftPaneFragment().getVirtualBill().getBillID());
            else {
                mActualBillPrice = BillingUtils.sumOfBill2(getmActualBill().getBillID());
                // The string test matches only a zero with scale 2, such as the value 0.00. In
                // that case the total held by the left pane's adapter is used instead.
                if (String.valueOf(mActualBillPrice).equals("0.00")) {
                    mActualBillPrice = PexesoActivity.getRunningInstance().getLeftPaneFragment().getAdapter().getTotalPrice();
                }

            }

            // resolveType picks the display implementation. Each branch below sends the total in
            // the format that display type accepts.
            if (PrefUtils.isCustumDisplay()) {

                CustomerDispleyUtils cdu = new CustomerDispleyUtils();
                CustomDisplay customDisplay = cdu.resolveType();
                // The IPOS branch sends the "pexesoTotal" template with the due amount minus any
                // meal tickets. For example, 100.00 with 30.00 in tickets is sent as 70.00.
                if (customDisplay instanceof IPOS) {
                    IposTotal i = new IposTotal();
                    i.setTemplate("pexesoTotal");
                    Total total = new Total();
                    total.setTotal(BillingUtils.convert2(mActualBillPrice.subtract(LeftPaneFragment.getPaidWithTickets())));

                    i.setData(total);

                    customDisplay.showSmart("", i);
                } else if (customDisplay instanceof PX) {
                    MessageEtity m = new MessageEtity();
                    m.setType(1);
                    int idBill = getmActualBill().getBillID();
                    if (PexesoActivity.getRunningInstance().getLeftPaneFragment().isSplitMode())
                        idBill = PexesoActivity.getRunningInstance().getLeftPaneFragment().getVirtualBill().getBillID();
                    try {
                        for (BillItem billItem : AppStorage.BillItemHandler.allItemsByBillActive(idBill)) {

                            BillItemEntity b = new BillItemEntity();
                            b.setAmount(billItem.getAmount().toPlainString());
                            b.setDiscount(billItem.getDiscount().toEngineeringString());
                            b.setId(billItem.getPriceListItemID());
                            b.setName(billItem.getPriceListItem().getNameOnBill());
                            b.setPrice(BillingUtils.convert2(BillingUtils.getSumOfItem2(billItem)));

                            m.getList().add(b);
                        }
                    } catch (Exception e) {

                    }
                    // This total comes from sumOfBill, not sumOfBill2, and tickets are not
                    // subtracted from it.
                    m.setTotalPrice(BillingUtils.convert2(BillingUtils.sumOfBill(idBill)));
                    customDisplay.showSmart("", m);
                } else {
                    // Any other display gets a plain label and the amount due after tickets.
                    customDisplay.show(App.getStr(R.string.total_price), (BillingUtils.convert2(mActualBillPrice.subtract(LeftPaneFragment.getPaidWithTickets()))));
                }
            }

        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * Lightweight refresh that recomputes the price and restyles the existing buttons. It needs
     * drawForFirstTimeTextButtons to have run already.
     */
    public void redrawWithNewPrice() {
        setCorrectBillPrice();
        redrawTextButtons();
        getLeftPaneFragment().renderCurrentSum(getActualBillId());
        getLeftPaneFragment().hideLeftPanelButtons();

    }

    /**
     * Full rebuild. It clears the button hierarchy and runs loadCenter again, which recreates
     * every text button from the new price.
     */
    public void redrawWithNewPriceNew() {
        setCorrectBillPrice();
        mHierarchyOfButtons.removeAll();
        loadCenter();
        getLeftPaneFragment().renderCurrentSum(getActualBillId());
        getLeftPaneFragment().hideLeftPanelButtons();
    }

    /**
     * Takes the price from PexesoActivity.mBillPrice instead of recomputing it, then redraws and
     * updates the customer display. None of the display totals here subtract meal tickets.
     */
    public void redrawWithNewPriceCust() throws Exception {
        try {
            mActualBillPrice = PexesoActivity.mBillPrice;
        } catch (Exception e) {
        }
        redrawTextButtons();
        getLeftPaneFragment().renderCurrentSum(getActualBillId());
        getLeftPaneFragment().hideLeftPanelButtons();

        if (PrefUtils.isCustumDisplay()) {
            CustomerDispleyUtils cdu = new CustomerDispleyUtils();
            CustomDisplay customDisplay = cdu.resolveType();
            if (customDisplay instanceof IPOS) {
                IposTotal i = new IposTotal();
                i.setTemplate("pexesoTotal");
                Total total = new Total();
                total.setTotal(BillingUtils.convert2(mActualBillPrice));

                i.setData(total);

                customDisplay.showSmart("", i);
            } else if (customDisplay instanceof PX) {
                MessageEtity m = new MessageEtity();
                m.setType(1);
                int idBill = getmActualBill().getBillID();
                if (PexesoActivity.getRunningInstance().getLeftPaneFragment().isSplitMode())
                    idBill = PexesoActivity.getRunningInstance().getLeftPaneFragment().getVirtualBill().getBillID();
                try {
                    for (BillItem billItem : AppStorage.BillItemHandler.allItemsByBillActive(idBill)) {

                        BillItemEntity b = new BillItemEntity();
                        b.setAmount(billItem.getAmount().toPlainString());
                        b.setDiscount(billItem.getDiscount().toEngineeringString());
                        b.setId(billItem.getPriceListItemID());
                        b.setName(billItem.getPriceListItem().getNameOnBill());
                        b.setPrice(BillingUtils.convert2(BillingUtils.getSumOfItem2(billItem)));

                        m.getList().add(b);
                    }
                } catch (Exception e) {

                }
                m.setTotalPrice(BillingUtils.convert2(BillingUtils.sumOfBill(idBill)));
                customDisplay.showSmart("", m);
            } else {
                // Shows the last customer name in the list next to the due amount. With an empty
                // name list the index is -1, so get throws and the exception leaves the method.
                int index = IntentUtils.zakaznik_name.size() - 1;

                customDisplay.show(IntentUtils.zakaznik_name.get(index), BillingUtils.convert2(mActualBillPrice));
            }
        }
    }

    /**
     * Creates every text button and registers it with mHierarchyOfButtons, then syncs the discount
     * and currency state. actionPoint shifts most of the buttons, but the VAT and percent buttons
     * use fixed grid points.
     */
    private void drawForFirstTimeTextButtons(Point actionPoint) {
        ColorPalette predtisk = ColorPalette.WHITE;
        predtisk = PrefUtils.isShop() ? ColorPalette.DARK_GRAY : ColorPalette.WHITE;
        // A VAT payer gets the selected rate and an action that cycles the rate (see
        // insertNextVAT). This needs setupVATs to have filled VATsBigDecimal. Everyone else sees a
        // fixed "0 %" button that has no action.
        if (PrefUtils.getVatPayer()) {
            mVATButton = PexesoButtonFactory.newTextButton(
                    getPexesoActivity(),
                    predtisk,
                    new Point(-17, 4),
                    new Point(8, 4),
                    VATsBigDecimal.get(VATIndex).toString() + " %",
                    getString(R.string.print_vat)
            );
            mVATButton.getStyle().setId(mVATButtonId);

            mVATButton.getStyle().setButtonVisualType(10);
            mVATButton.getStyle().setAction(ActionFactory.BillAction.insertVAT());
        } else {
            mVATButton = PexesoButtonFactory.newTextButton(
                    getPexesoActivity(),
                    ColorPalette.SOFT_GRAY,
                    new Point(-17, 4),
                    new Point(8, 4),
                    "0 %",
                    getString(R.string.vatless)
            );
            mVATButton.getStyle().setId(mVATButtonId);
            mVATButton.getStyle().setButtonVisualType(10);
            mVATButton.getStyle().setAction(ActionFactory.noAction());
        }
        mHierarchyOfButtons.update(mVATButton);
        // The colour turns red when the price is negative. When returning items, the shown value
        // is the negated price: a price of 12.50 is displayed as -12.50.
        mSumTxtButton = PexesoButtonFactory.maincurrencySumButton(getPexesoActivity(),
                BigDecimal.ZERO.compareTo(mActualBillPrice) > 0 ? ColorPalette.RED : ColorPalette.SOFT_GRAY,
                PointO.add(actionPoint, new Point(-17, -4)),
                new Point(8, 4),
                BillingUtils.convert4(PrefUtils.getItemsReturnActive() ? mActualBillPrice.negate() : mActualBillPrice),
                getString(R.string.sum_to_pay)
        );
        // Mirrors the total to the customer display in the same three ways as setCorrectBillPrice,
        // but here meal tickets are not subtracted.
        CustomDisplay customDisplay;
        if (PrefUtils.isCustumDisplay()) {
            CustomerDispleyUtils cdu = new CustomerDispleyUtils();
            customDisplay = cdu.resolveType();
            if (customDisplay instanceof IPOS) {
                IposTotal i = new IposTotal();
                i.setTemplate("pexesoTotal");
                Total total = new Total();
                total.setTotal(BillingUtils.convert2(mActualBillPrice));

                i.setData(total);

                customDisplay.showSmart("", i);
            } else if (customDisplay instanceof PX) {
                MessageEtity m = new MessageEtity();
                m.setType(1);
                int idBill = getmActualBill().getBillID();
                if (PexesoActivity.getRunningInstance().getLeftPaneFragment().isSplitMode())
                    idBill = PexesoActivity.getRunningInstance().getLeftPaneFragment().getVirtualBill().getBillID();
                try {
                    for (BillItem billItem : AppStorage.BillItemHandler.allItemsByBillActive(idBill)) {

                        BillItemEntity b = new BillItemEntity();
                        b.setAmount(billItem.getAmount().toPlainString());
                        b.setDiscount(billItem.getDiscount().toEngineeringString());
                        b.setId(billItem.getPriceListItemID());
                        b.setName(billItem.getPriceListItem().getNameOnBill());
                        b.setPrice(BillingUtils.convert2(BillingUtils.getSumOfItem2(billItem)));

                        m.getList().add(b);
                    }
                } catch (Exception e) {

                }
                m.setTotalPrice(BillingUtils.convert2(BillingUtils.sumOfBill(idBill)));
                customDisplay.showSmart("", m);
            } else {
                customDisplay.show(App.getStr(R.string.total_price), (BillingUtils.convert2(mActualBillPrice)));
            }
        }

        // The customer and preprint buttons share the red-for-negative colour rule. loadCenter
        // adds the customer button only when customers are in use.
        mCustomerButton = PexesoButtonFactory.getOneCustomers(
                getPexesoActivity(),
                BigDecimal.ZERO.compareTo(mActualBillPrice) > 0 ? ColorPalette.RED : ColorPalette.SOFT_GRAY,

                PointO.add(actionPoint, new Point(-21, -4)),
                new Point(4, 8),
                BillingUtils.convert4(mActualBillPrice),
                getString(R.string.sum_to_pay));

        mPredtisk = PexesoButtonFactory.getPredtisk(
                getPexesoActivity(),
                BigDecimal.ZERO.compareTo(mActualBillPrice) > 0 ? ColorPalette.RED : ColorPalette.SOFT_GRAY,

                PointO.add(actionPoint, new Point(-21, 4)),
                new Point(4, 4),
                BillingUtils.convert2(mActualBillPrice),
                getString(R.string.prePrint),
                getmActualBill().getBillID(),
                getLeftPaneFragment().getVirtualBill().getBillID()
        );

        mSumTxtButton.getStyle().setId(mSumButtonId);

        mSumTxtButton.getStyle().setButtonVisualType(10);
        mHierarchyOfButtons.update(mSumTxtButton);
        ColorPalette splitColor = ColorPalette.BLUE_DARK;
        ColorPalette sumOtherColor = ColorPalette.WHITE;
        sumOtherColor = PrefUtils.isShop() ? ColorPalette.SOFT_GRAY : ColorPalette.WHITE;
        // Converts the due amount into the other currency at scale 2. For example, 100 at a rate
        // of 25 gives 4.00. A zero rate makes divide throw ArithmeticException, and nothing here
        // catches it.
        final BigDecimal res0 = mActualBillPrice.divide(PrefUtils.getOtherCurrencyRate(), 2, PrefUtils.getRoundingMode());
        final BigDecimal billPriceNegable = PrefUtils.getItemsReturnActive() ? res0.negate() : res0;
        mSumOtherCurrencyTxtButton = PexesoButtonFactory.newTextButton(getPexesoActivity(),
                mActualBillPrice.compareTo(BigDecimal.ZERO) < 0 ? ColorPalette.RED : sumOtherColor,
                PointO.add(actionPoint, new Point(-17, 0)),
                new Point(8, 4),
                5,
                BillingUtils.convertOther(billPriceNegable),
                getString(R.string.preferences_other_currency),
                ActionFactory.BillAction.helpCurrency()
        );
        mSumOtherCurrencyTxtButton.getStyle().setId(mSumOtherButtonId);
        mSumOtherCurrencyTxtButton.getStyle().setButtonVisualType(10);
        // The other-currency sum starts dimmed. setHelpCurrenyButtonActive lifts it to full alpha
        // when the other currency is in use.
        mSumOtherCurrencyTxtButton.getStyle().setAlpha(mAlpha);
        mHierarchyOfButtons.update(mSumOtherCurrencyTxtButton);
        BigDecimal toBeReturned = BigDecimal.ZERO;
        if (!mPaidPrice.isEmpty()) {
            toBeReturned = mActualBillPrice.subtract(new BigDecimal(mPaidPrice));
        }
        // Change shown is the typed amount minus the price. For example, typed 150 with a price of
        // 120 shows 30.00, and an empty input shows 0.00.
        mToReturnButton = PexesoButtonFactory.newTextButton(getPexesoActivity(),
                ColorPalette.SOFT_GRAY,
                PointO.add(actionPoint, new Point(0, -4)),
                new Point(8, 4),
                BillingUtils.convert2(mPaidPrice.isEmpty() ? BigDecimal.ZERO : new BigDecimal(mPaidPrice).subtract(mActualBillPrice)),
                getString(R.string.to_return)
        );
        mToReturnButton.getStyle().setId(mPaidButtonId);
        mToReturnButton.getStyle().setButtonVisualType(10);

        mHierarchyOfButtons.update(mToReturnButton);

        // The split button turns red while the left pane is in split mode. The hint label appears
        // only when hints are enabled.
        mSplitButton = PexesoButtonFactory.newRawButton(getPexesoActivity(),
                getLeftPaneFragment().isSplitMode() ? ColorPalette.RED : splitColor,
                PointO.add(actionPoint, new Point(4, 0)),
                new Point(4, 4),
                R.drawable.new_0007,
                PrefUtils.getShowHints() ? App.getStr(R.string.split_bill) : "",
                ActionFactory.BillAction.splitBill(getmActualBill().getBillID())
        );
        mSplitButton.getStyle().setId(mSplitButtonId);
        mHierarchyOfButtons.update(mSplitButton);

        // The button is built with the discount() action, which is then replaced by
        // discountButton(). Clicks therefore toggle the discount mode rather than opening the
        // discount itself.
        mDiscountButton = PexesoButtonFactory.newTextButtonWithAlpha(getPexesoActivity(), ColorPalette.LR_GREEN_LIGHT,
                getString(R.string.discount),
                PointO.add(actionPoint, new Point(-17, 8)),
                new Point(4, 4),
                1,
                ActionFactory.BillAction.discount());
        mDiscountButton.getStyle().setId(mDiscountButtonId);
        mDiscountButton.getStyle().setAction(ActionFactory.BillAction.discountButton());
        mHierarchyOfButtons.update(mDiscountButton);

        mDiscountItemButton = PexesoButtonFactory.newTextButtonWithAlpha(getPexesoActivity(), ColorPalette.LR_GREEN_LIGHT,
                getString(R.string.discount_item),
                PointO.add(actionPoint, new Point(-13, 8)),
                new Point(4, 4),
                1, ActionFactory.BillAction.discountItem());
        mDiscountItemButton.getStyle().setId(mDiscountItemButtonId);
        mHierarchyOfButtons.update(mDiscountItemButton);

        // The same variable holds each percent button in turn while the loop below creates it.
        PexesoButton pexesoButtonPercent;

        //
        // CREATE BUTTONS (BUT DON'T ADD TO ROOT YET)
        //

        // buttons from an earlier layout pass are replaced, not appended
        mDiscountButtons.clear();
        // The loop runs one step past the preset array. Steps 0 to 3 create the 5, 10, 20 and 50 %
        // buttons at x = -17, -14, -11 and -8, and step 4 creates the own-discount button at x =
        // -5.
        for (int i = 0; i <= mDiscountButtonsCount; i++) {

            if (i == mDiscountButtonsCount) {
                pexesoButtonPercent = PexesoButtonFactory.newTextButton(getPexesoActivity(),
                        ColorPalette.SOFT_GRAY,
                        new Point(-17 + 3 * i, 12),
                        new Point(3, 3),
                        12,
                        getString(R.string.own_discount),
                        "", ColorPalette.LR_GRAY);
            } else {
                pexesoButtonPercent = PexesoButtonFactory.newTextButton(getPexesoActivity(),
                        ColorPalette.SOFT_GRAY,
                        new Point(-17 + 3 * i, 12),
                        new Point(3, 3),
                        12,
                        String.valueOf(mDiscounts[i]) + " %",
                        "", ColorPalette.LR_GRAY);
            }
            // Ids fall from -10 down to -14, one for each button.
            pexesoButtonPercent.getStyle().setId(epsilonNopePls - i);

            mDiscountButtons.add(pexesoButtonPercent);
            // get(i) is the button just added, because the list was cleared before the loop and
            // grows by one on each step.
            mHierarchyOfButtons.update(mDiscountButtons.get(i));


        }
        getLeftPaneFragment().hideLeftPanelButtons();

        // For a gastro bill whose lowercased name contains the shown literal, the currency texts
        // are refreshed straight away, including the meal-ticket deduction.
        if (AppType.GASTRO == PrefUtils.getAppType() && mActualBill.getName().toLowerCase().contains("sebou")) {
            redrawTextButtonsCurrency();
        }
        // Restores the activity-wide currency choice onto the new buttons. That call also finishes
        // with redrawTextButtonsCurrency.
        setHelpCurrenyButtonActive(PexesoActivity.isHelpCurrency());
    }

    /**
     * Swaps which of the two sum buttons is highlighted. The active one is at full alpha and
     * labelled as the sum to pay; the other is dimmed and labelled with its currency name. Both
     * branches also switch off the item discount, and the percent buttons are shown only in the
     * other-currency case. It needs the buttons from drawForFirstTimeTextButtons.
     */
    public void setHelpCurrenyButtonActive(boolean active) {
        ColorPalette button = ColorPalette.WHITE;
        ColorPalette text = ColorPalette.SOFT_GRAY;

        // Shop mode dims with dark gray and black text instead of white and soft gray.
        if (PrefUtils.isShop()) {
            button = ColorPalette.DARK_GRAY;
            text = ColorPalette.BLACK;
        }

        if (active) {
            mSumOtherCurrencyTxtButton.getStyle().setBackgroundColor(ColorPalette.SOFT_GRAY);
            mSumOtherCurrencyTxtButton.getStyle().setAlpha(1);
            mSumOtherCurrencyTxtButton.getStyle().setTextColor(ColorPalette.BLACK);
            mSumOtherCurrencyTxtButton.getStyle().setDescription(App.getStr(R.string.sum_to_pay));
            mHierarchyOfButtons.update(mSumOtherCurrencyTxtButton);

            setDiscountItemButtonActive(false);
            setVisibilityDiscountButtons(true);

            mSumTxtButton.getStyle().setBackgroundColor(button);
            mSumTxtButton.getStyle().setAlpha(mAlpha);
            mSumTxtButton.getStyle().setTextColor(text);
            mSumTxtButton.getStyle().setDescription(App.getStr(R.string.primary_currancy));
            mHierarchyOfButtons.update(mSumTxtButton);
        } else {
            mSumOtherCurrencyTxtButton.getStyle().setBackgroundColor(button);
            mSumOtherCurrencyTxtButton.getStyle().setAlpha(mAlpha);
            mSumOtherCurrencyTxtButton.getStyle().setTextColor(text);
            mSumOtherCurrencyTxtButton.getStyle().setDescription(App.getStr(R.string.preferences_other_currency));
            mHierarchyOfButtons.update(mSumOtherCurrencyTxtButton);

            setDiscountItemButtonActive(false);
            setVisibilityDiscountButtons(false);

            mSumTxtButton.getStyle().setBackgroundColor(ColorPalette.SOFT_GRAY);
            mSumTxtButton.getStyle().setAlpha(1);
            mSumTxtButton.getStyle().setTextColor(ColorPalette.BLACK);
            mSumTxtButton.getStyle().setDescription(App.getStr(R.string.sum_to_pay));
            mHierarchyOfButtons.update(mSumTxtButton);
        }
        redrawTextButtonsCurrency();
    }

    /**
     * Toggles the whole-bill discount mode. Activating it first calls
     * setDiscountItemButtonActive(false), whose off branch hides the percent buttons, and only
     * then shows them again. Reversing those two steps would leave the buttons hidden.
     */
    public void setDiscountButtonActive(boolean active) {
        ColorPalette button = ColorPalette.WHITE;
        if (PrefUtils.isShop()) {
            button = ColorPalette.AWIS_PANEL;
        }
        mDiscountButtonActive = active;
        if (active) {
            mDiscountButton.getStyle().setBackgroundColor(ColorPalette.GREEN);
            mDiscountButton.getStyle().setAlpha(1);
            mHierarchyOfButtons.update(mDiscountButton);

            setDiscountItemButtonActive(false);
            setVisibilityDiscountButtons(true);
        } else {
            mDiscountButton.getStyle().setBackgroundColor(button);
            mDiscountButton.getStyle().setAlpha(mAlpha);
            mHierarchyOfButtons.update(mDiscountButton);

            setVisibilityDiscountButtons(false);
        }
    }

    /**
     * Toggles per-item discount mode, which cannot be on together with the whole-bill mode.
     * Switching it off also takes the left pane out of item-discount mode.
     */
    public void setDiscountItemButtonActive(boolean active) {
        ColorPalette button = ColorPalette.WHITE;
        if (PrefUtils.isShop()) {
            button = ColorPalette.AWIS_PANEL;
        }
        mDiscountItemButtonActive = active;
        if (active) {
            mDiscountItemButton.getStyle().setBackgroundColor(ColorPalette.GREEN);
            mDiscountItemButton.getStyle().setAlpha(1);
            mHierarchyOfButtons.update(mDiscountItemButton);

            // The same ordering applies here: the other mode is switched off before the percent
            // buttons are made visible again.
            setDiscountButtonActive(false);
            setVisibilityDiscountButtons(true);
        } else {
            mDiscountItemButton.getStyle().setBackgroundColor(button);
            mDiscountItemButton.getStyle().setAlpha(mAlpha);
            mHierarchyOfButtons.update(mDiscountItemButton);

            setVisibilityDiscountButtons(false);
            getLeftPaneFragment().setDiscountItem(false);
        }
    }

    public int getSelectedDiscount() {
        return selectedDiscount;
    }

    public void setSelectedDiscount(int value) {
        selectedDiscount = value;
    }

    public boolean getDiscountButtonActive() {
        return mDiscountButtonActive;
    }

    public boolean getDiscountItemButtonActive() {
        return mDiscountItemButtonActive;
    }

    public boolean getVisibilityDiscountButtons() {
        return mPercentButtonsActive;
    }

    /**
     * Hiding does not remove the buttons. It dims them to 0.3 and gives them noAction, so they
     * stay in the layout but stop responding. With an empty list only the flag changes.
     */
    public void setVisibilityDiscountButtons(boolean active) {

        mPercentButtonsActive = active;
        if (active) {
            for (int i = 0; i < mDiscountButtons.size(); i++) {

                // The last button is the own-discount button, so it opens the general discount
                // action. Each earlier button passes its preset and index; for example, i = 2
                // sends 20 and 2.
                if (i + 1 == mDiscountButtons.size()) {//OWN discount
                    mDiscountButtons.get(i).getStyle().setAction(ActionFactory.BillAction.discount());
                    mDiscountButtons.get(i).getStyle().setAlpha(1);
                } else {
                    mDiscountButtons.get(i).getStyle().setAction(ActionFactory.BillAction.discountButtonNumber(mDiscounts[i], i));
                    mDiscountButtons.get(i).getStyle().setAlpha(1);
                }
                mHierarchyOfButtons.update(mDiscountButtons.get(i));
            }
        } else {
            for (int i = 0; i < mDiscountButtons.size(); i++) {

                mDiscountButtons.get(i).getStyle().setAction(ActionFactory.noAction());
                mDiscountButtons.get(i).getStyle().setAlpha(.3);
                mHierarchyOfButtons.update(mDiscountButtons.get(i));
            }
        }
    }

    /**
     * Refreshes the motto text after the preference changes. Failures are swallowed, for example
     * in the personal layout, where reminderBtn is never created.
     */
    public void redrawMotoButton() {

        try {
            reminderBtn.getStyle().setText(PrefUtils.getMotto());
            reminderBtn.getStyle().setButtonVisualType(9);
            mHierarchyOfButtons.update2(reminderBtn);
        } catch (Exception e) {
        }
    }

    /**
     * Restyles the text buttons for the current currency mode. If updating the sum button fails, a
     * replacement button is created at grid point (0, 8) and registered under the same id. Errors
     * in the second block are swallowed.
     */
    public void redrawTextButtonsCurrency() throws NullPointerException {
        if (PrefUtils.getVatPayer())
            mVATButton.getStyle().setText(VATsBigDecimal.get(VATIndex).toString() + " %");
        else {

            mVATButton.getStyle().setText("0 %");

        }
        mHierarchyOfButtons.update(mVATButton);

        try {

            mSumTxtButton.getStyle().setBackgroundColor(
                    mActualBillPrice.compareTo(BigDecimal.ZERO) < 0 ? ColorPalette.RED : ColorPalette.SOFT_GRAY
            );

            // The sum shown is the price minus meal tickets, negated when returning items. For
            // example, 100 with 30 in tickets shows 70.
            final BigDecimal res3 = mActualBillPrice.subtract(LeftPaneFragment.getPaidWithTickets());
            final BigDecimal billPriceNegVar = PrefUtils.getItemsReturnActive() ? res3.negate() : res3;
            mSumTxtButton.getStyle().setText(BillingUtils.convert4(billPriceNegVar));
            mHierarchyOfButtons.update(mSumTxtButton);
        } catch (Exception ex) {
            BigDecimal bigDecimal = mActualBillPrice.subtract(LeftPaneFragment.getPaidWithTickets());
            if (PrefUtils.getItemsReturnActive()) bigDecimal = bigDecimal.negate();

            mSumTxtButton = PexesoButtonFactory.maincurrencySumButton(getPexesoActivity(),
                    mActualBillPrice.compareTo(BigDecimal.ZERO) < 0 ? ColorPalette.RED : ColorPalette.SOFT_GRAY,

                    PointO.add(new Point(0, 0), new Point(0, 8)),
                    new Point(8, 4),
                    BillingUtils.convert4(bigDecimal)
                    ,
                    getString(R.string.sum_to_pay));
            mSumTxtButton.getStyle().setId(mSumButtonId);
            mSumTxtButton.getStyle().setButtonVisualType(10);
            mSumTxtButton.getStyle().setBackgroundColor(mActualBillPrice.compareTo(BigDecimal.ZERO) < 0 ? ColorPalette.RED : ColorPalette.SOFT_GRAY
            );
            mSumTxtButton.getStyle().setText(BillingUtils.convertDecRelevant(bigDecimal, false)
            );
            mHierarchyOfButtons.update(mSumTxtButton);


        }
        try {
            // The other-currency sum uses the amount after tickets. For example, (100 - 30) / 25
            // gives 2.80 at scale 2.
            final BigDecimal res2 = mActualBillPrice.subtract(LeftPaneFragment.getPaidWithTickets()).divide(PrefUtils.getOtherCurrencyRate(), 2, PrefUtils.getRoundingMode());
            final BigDecimal billPriceNegVar = PrefUtils.getItemsReturnActive() ? res2.negate() : res2;
            mSumOtherCurrencyTxtButton.getStyle().setBackgroundColor(
                    mActualBillPrice.compareTo(BigDecimal.ZERO) < 0 ? ColorPalette.RED : ColorPalette.SOFT_GRAY
            );
            mSumOtherCurrencyTxtButton.getStyle().setText(BillingUtils.convertOther(billPriceNegVar));
            mHierarchyOfButtons.update(mSumOtherCurrencyTxtButton);

            // This redraw always resets the change display to zero, whichever currency is active.
            if (PexesoActivity.isHelpCurrency()) {
                mToReturnButton.getStyle().setText(
                        BillingUtils.convert3(BigDecimal.ZERO, false));
                mToReturnButton.getStyle().setButtonVisualType(10);

            } else {
                mToReturnButton.getStyle().setText(
                        BillingUtils.convert3(BigDecimal.ZERO, false));
                mToReturnButton.getStyle().setButtonVisualType(10);

            }
            mHierarchyOfButtons.update(mToReturnButton);

            mSplitButton.getStyle().setBackgroundColor(getLeftPaneFragment().isSplitMode() ? ColorPalette.RED : ColorPalette.BLUE_DARK);
            mHierarchyOfButtons.update(mSplitButton);

            mHierarchyOfButtons.update(mDiscountButton);

            // The input mirrors the typed digits and is formatted with convert when the other
            // currency is active and with convert2 otherwise. Personal mode keeps the input blank.
            getPexesoActivity().setTextToInput(isPersonal() ? "" :
                    (PexesoActivity.isHelpCurrency() ? BillingUtils.convert(mPaidPrice) : BillingUtils.convert2(mPaidPrice))
            );
            getLeftPaneFragment().hideLeftPanelButtons();
        } catch (Exception ex) {
        }
    }

    /**
     * Per-keystroke refresh. The VAT text, the due amount after tickets and its red-for-negative
     * colour are passed to update3 and update4, then the change, sum, split colour and input text
     * are restyled. Any failure after the VAT step is swallowed.
     */
    public void redrawTextButtons() throws NullPointerException {

        if (PrefUtils.getVatPayer())
            mVATButton.getStyle().setText(VATsBigDecimal.get(VATIndex).toString() + " %");
        else
            mVATButton.getStyle().setText("0 %");

        mHierarchyOfButtons.update(mVATButton);
        mHierarchyOfButtons.update3(BillingUtils.convert2(mActualBillPrice.subtract(LeftPaneFragment.getPaidWithTickets())), mActualBillPrice.subtract(LeftPaneFragment.getPaidWithTickets()).compareTo(BigDecimal.ZERO) < 0 ? ColorPalette.RED : ColorPalette.SOFT_GRAY
        );
        try {
            mHierarchyOfButtons.update4(BillingUtils.convert2(mActualBillPrice.subtract(LeftPaneFragment.getPaidWithTickets())), mActualBillPrice.subtract(LeftPaneFragment.getPaidWithTickets()).compareTo(BigDecimal.ZERO) < 0 ? ColorPalette.RED : ColorPalette.SOFT_GRAY
            );

            BigDecimal bigDecimal = (BigDecimal.ZERO);
            // In the other currency, the due amount is converted at the secondary rounding digits,
            // the typed amount is compared with it, and the difference is converted back. For
            // example, due 100 at rate 25 with no tickets gives 4, and typed 5 gives (5 - 4) × 25
            // = 25 of change.
            if (PexesoActivity.isHelpCurrency()) {
                final BigDecimal signPrice1 = mActualBillPrice.subtract(LeftPaneFragment.getPaidWithTickets());
                final BigDecimal res1 = signPrice1.divide(PrefUtils.getOtherCurrencyRate(), PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingMode());
                bigDecimal = (mPaidPrice.isEmpty() ?
                        BigDecimal.ZERO :
                        new BigDecimal(mPaidPrice).subtract(res1).add(LeftPaneFragment.getPaidWithTickets()))
                        .multiply(PrefUtils.getOtherCurrencyRate());
            } else {
                // In the main currency, change is typed minus due plus tickets. For example, typed
                // 150, due 100 and tickets 20 give 70.
                bigDecimal = (mPaidPrice.isEmpty() ?
                        BigDecimal.ZERO :
                        new BigDecimal(mPaidPrice).subtract(mActualBillPrice).add(LeftPaneFragment.getPaidWithTickets()));
            }
            final BigDecimal res5 = bigDecimal;
            // Return mode flips the sign of the change, as it does for the sums.
            final BigDecimal billPriceFina = PrefUtils.getItemsReturnActive() ? res5.negate() : res5;
            mToReturnButton.getStyle().setText(BillingUtils.convertDecRelevant(billPriceFina, false)
            );
            mToReturnButton.getStyle().setButtonVisualType(10);

            mHierarchyOfButtons.update(mToReturnButton);

            final BigDecimal billPri2 = mActualBillPrice.subtract(LeftPaneFragment.getPaidWithTickets());
            final BigDecimal billPriceFinal = PrefUtils.getItemsReturnActive() ? billPri2.negate() : billPri2;
            mSumTxtButton.getStyle().setText(BillingUtils.convert4(billPriceFinal));
            mHierarchyOfButtons.update(mSumTxtButton);

            mSplitButton.getStyle().setBackgroundColor(getLeftPaneFragment().isSplitMode() ? ColorPalette.RED : ColorPalette.BLUE_DARK);
            mHierarchyOfButtons.update(mSplitButton);

            mHierarchyOfButtons.update(mDiscountButton);

            getPexesoActivity().setTextToInput(isPersonal() ? "" :
                    (PexesoActivity.isHelpCurrency() ? BillingUtils.convert(mPaidPrice) : BillingUtils.convert2(mPaidPrice))
            );
            getLeftPaneFragment().hideLeftPanelButtons();

        } catch (Exception ex) {
        }

    }

    @Override
    public void onKeyboardClicked(int value) {

        if (value == -1) {

            if (!"".equals(mPaidPrice))
                mPaidPrice = mPaidPrice.substring(0, mPaidPrice.length() - 1);
        } else if ("".equals(mPaidPrice) && value == 0) {
            // a leading zero is ignored
        } else {
            mPaidPrice += String.valueOf(value);

        }
        // Every key press recomputes the change and redraws the sums from the new mPaidPrice.
        redrawTextButtons();
    }

    /**
     * Cycles the shared VAT selection and wraps around at the end. With four rates, index 3 goes
     * back to 0.
     */
    public void insertNextVAT() {
        if (VATIndex >= VATsBigDecimal.size() - 1)
            VATIndex = 0;
        else
            VATIndex++;
        redrawTextButtons();
    }

    /**
     * Returns the rate currently shown on the VAT button. setupVATs must have run first.
     */
    public BigDecimal getCurrentVAT() {
        return VATsBigDecimal.get(VATIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shop mode hides the left pane's number pad while this screen is open.
        if (PrefUtils.isShop()) {
            PexesoActivity.getRunningInstance().getLeftPaneFragment().setVisibilityNumberPad(false);
        }

        if (PrefUtils.isTutorial() && (PrefUtils.getAppType() != AppType.PERSONAL)) {
            // random hints
            String hints = "123";
            // Picks one of three hint toasts at random; each stays for 5 time units.
            char ch = hints.toCharArray()[new Random().nextInt(hints.length())];
            switch (ch) {
                case '1':
                    ToastManager.addToast(getPexesoActivity(), App.getStr(R.string.click_button), App.getStr(R.string.separate_items_hint), R.drawable.new_0007, 5, true);
                    break;
                case '2':
                    ToastManager.addToast(getPexesoActivity(), App.getStr(R.string.keyboard_hint), null, -1, 5, true);
                    break;
                case '3':
                    ToastManager.addToast(getPexesoActivity(), App.getStr(R.string.vat_hint), null, -1, 5, true);
                    break;
                default:
                    ToastManager.addToast(getPexesoActivity(), App.getStr(R.string.click_button), App.getStr(R.string.separate_items_hint), R.drawable.new_0007, 5, true);
                    break;
            }
        } else if (PrefUtils.isTutorial() && PrefUtils.getModulUnlimited()) {
            PexesoActivity.getTutorial().setVisibility(View.GONE);
        } else {
            try {
                // Otherwise the first commercial entry, if there is one, is shown as a banner. An
                // empty list or an entry of another type is ignored.
                ToastManager.addToastComercial(getPexesoActivity(), ((Comercial) PexesoActivity.getList().getData().get(0)).getUrl(), ((Comercial) PexesoActivity.getList().getData().get(0)).getBanner(), true);
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void onStop() {
        // Clears the static flag, so a payment screen shown later starts with it false.
        sOtherCurrency = false;
        super.onStop();
    }

    private static boolean sOtherCurrency = false;

    /**
     * Record built by solvePaymentRecord(true) and held until the next call saves it.
     */
    private static OtherCurrencyHistory sOtherCurrencyHistory = null;

    public static OtherCurrencyHistory getsOtherCurrencyHistoryForPrint() {
        return sOtherCurrencyHistoryForPrint;
    }
    /**
     * Record staged by setsOtherCurrencyHistoryForPrint for the receipt printout. It is not saved
     * from here.
     */
    public static OtherCurrencyHistory sOtherCurrencyHistoryForPrint = null;

    /**
     * Builds the same kind of payment record as solvePaymentRecord, but only stages it for
     * printing. It neither saves the record nor clears mPaidPrice. It needs mActualBillPrice and
     * mPaidPrice from the current screen.
     */
    public static void setsOtherCurrencyHistoryForPrint() {
        OtherCurrencyHistory otherCurrencyHistory = new OtherCurrencyHistory();
        otherCurrencyHistory.setManual(false);

        otherCurrencyHistory.setPaid(PrefUtils.getItemsReturnActive() ? mActualBillPrice.negate() : mActualBillPrice);
        BigDecimal paidOther = null;
        try {
            // The amount in the other currency uses the secondary digits and rounding mode. If the
            // division fails, paidOther stays null and is stored as null, or, in return mode, the
            // negate fails and is logged.
            paidOther = mActualBillPrice.divide(PrefUtils.getOtherCurrencyRate(), PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            otherCurrencyHistory.setPaidOther(PrefUtils.getItemsReturnActive() ? paidOther.negate() : paidOther);
        } catch (Exception e) {
            e.printStackTrace();
        }
        otherCurrencyHistory.setTime(new Date());
        BigDecimal bd = null;
        // An empty or zero typed amount means exact payment: the due amount is accepted, in the
        // other currency when the record is flagged so. Otherwise the typed amount, such as 500,
        // is accepted as it stands.
        if (mPaidPrice.isEmpty() || new BigDecimal(mPaidPrice).compareTo(BigDecimal.ZERO) == 0) {
            if (otherCurrencyHistory.isOtherCurrency()) {
                bd = otherCurrencyHistory.getPaidOther();
            } else {
                bd = otherCurrencyHistory.getPaid();
            }
        } else {
            bd = new BigDecimal(mPaidPrice);
        }
        otherCurrencyHistory.setAccepted(bd);

        otherCurrencyHistory.setCourse(PrefUtils.getOtherCurrencyRate());
        // -1 is stored when no customer is selected or the selected position cannot be looked up.
        if (IntentUtils.pos != -1)
            try {
                otherCurrencyHistory.setCustomer(IntentUtils.idzakaznik.get(IntentUtils.pos));
            } catch (Exception e) {
                otherCurrencyHistory.setCustomer(-1);
            }
        else
            otherCurrencyHistory.setCustomer(-1);
        otherCurrencyHistory.setOtherCurrency(PexesoActivity.isHelpCurrency());
        // Uses the id of the most recent work shift.
        otherCurrencyHistory.setShift(AppStorage.WorkShiftHandler.getLast().getId());
        otherCurrencyHistory.setUser(PrefUtils.getLoggedUserId());
        if (PexesoActivity.isHelpCurrency()) {
            // Change is stored in the main currency. In the other currency, accepted 5 against 4
            // due at rate 25 gives 25; in the main currency, accepted 500 against 420 due gives
            // 80.
            otherCurrencyHistory.setReturned(bd.subtract(otherCurrencyHistory.getPaidOther()).multiply(PrefUtils.getOtherCurrencyRate()));
        } else {
            otherCurrencyHistory.setReturned((bd == null ? mActualBillPrice : bd).subtract(mActualBillPrice));
        }
        sOtherCurrencyHistoryForPrint = otherCurrencyHistory;
    }

    /**
     * Handles the payment record in two phases. If a record is pending, it is saved, cleared, and
     * the method returns without touching the input. Otherwise a new record is built; with onlySet
     * it is only held as pending, and without it it is saved at once and also kept pending, so the
     * next call saves it again through createOrUpdate and clears it.
     */
    public static void solvePaymentRecord(boolean onlySet) {
        final boolean onl = onlySet;
        if (sOtherCurrencyHistory != null) {
            AppStorage.PaidDictionary.createOrUpdate(sOtherCurrencyHistory);
            sOtherCurrencyHistory = null;
            return;
        } else {

            OtherCurrencyHistory otherCurrencyHistory = new OtherCurrencyHistory();
            // The currency flag is set before the accepted-amount choice below, which reads it.
            otherCurrencyHistory.setOtherCurrency(PexesoActivity.isHelpCurrency());
            otherCurrencyHistory.setTime(new Date());

            otherCurrencyHistory.setPaid(PrefUtils.getItemsReturnActive() ? mActualBillPrice.negate() : mActualBillPrice);
            BigDecimal paidOther = null;
            try {
                paidOther = mActualBillPrice.divide(PrefUtils.getOtherCurrencyRate(), PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                otherCurrencyHistory.setPaidOther(PrefUtils.getItemsReturnActive() ? paidOther.negate() : paidOther);
            } catch (Exception e) {
                e.printStackTrace();
            }
            BigDecimal bd = null;
            // The same rule as for the print record: exact payment when nothing or zero was typed,
            // otherwise the typed amount.
            if (mPaidPrice.isEmpty() || new BigDecimal(mPaidPrice).compareTo(BigDecimal.ZERO) == 0) {
                if (otherCurrencyHistory.isOtherCurrency()) {
                    bd = otherCurrencyHistory.getPaidOther();
                } else {
                    bd = otherCurrencyHistory.getPaid();
                }
            } else {
                bd = new BigDecimal(mPaidPrice);
            }

            otherCurrencyHistory.setAccepted(bd);

            otherCurrencyHistory.setUser(PrefUtils.getLoggedUserId());
            // Without a readable last work shift, the record gets shift -1.
            try {
                otherCurrencyHistory.setShift(AppStorage.WorkShiftHandler.getLast().getId());
            } catch (Exception e) {
                otherCurrencyHistory.setShift(-1);
            }
            otherCurrencyHistory.setManual(false);
            if (IntentUtils.pos != -1) {
                try {
                    otherCurrencyHistory.setCustomer(IntentUtils.idzakaznik.get(IntentUtils.pos));
                } catch (Exception e) {
                    otherCurrencyHistory.setCustomer(-1);
                }
            } else
                otherCurrencyHistory.setCustomer(-1);

            otherCurrencyHistory.setCourse(PrefUtils.getOtherCurrencyRate());

            if (PexesoActivity.isHelpCurrency()) {
                // In the other currency, change is converted back to the main currency; for
                // example, (5 - 4) × 25 gives 25. Otherwise, for example, 500 - 420 gives 80.
                otherCurrencyHistory.setReturned((bd).subtract(paidOther).multiply(PrefUtils.getOtherCurrencyRate()));
            } else {
                otherCurrencyHistory.setReturned((bd).subtract(mActualBillPrice));
            }
            // Both paths keep the record pending; only the second one also writes it to storage
            // now.
            if (onl)
                sOtherCurrencyHistory = otherCurrencyHistory;
            else {
                sOtherCurrencyHistory = otherCurrencyHistory;
                AppStorage.PaidDictionary.createOrUpdate(otherCurrencyHistory);

            }

        }
        // Clears the typed amount once a new record has been built. The early return above skips
        // this step.
        PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPaidPrice = "";
                PexesoActivity.getRunningInstance().setTextToInput("");
            }
        });
    }

    /**
     * Records the meal-ticket amount in the left pane and shows what is left to pay. It returns
     * true when tickets cover the bill: 100 with 30 in tickets shows 70 and returns false, while
     * 100 with 120 in tickets shows 0 and returns true.
     */
    public boolean payWithMealTickets(BigDecimal mealTicketPayAmount) {
        LeftPaneFragment.setPaidWithTickets(mealTicketPayAmount);
        BigDecimal billPriceFinal = mActualBillPrice.subtract(mealTicketPayAmount);
        // In return mode the remainder is negated before the comparison, so a positive bill then
        // always counts as covered.
        if (PrefUtils.getItemsReturnActive()) {
            billPriceFinal = billPriceFinal.negate();
        }
        if (billPriceFinal.compareTo(BigDecimal.ZERO) > 0) {
            mSumTxtButton.getStyle().setText(BillingUtils.convertDecRelevant(billPriceFinal, false));
            mHierarchyOfButtons.update(mSumTxtButton);
            return false;
        } else {
            mSumTxtButton.getStyle().setText(BillingUtils.convertDecRelevant(BigDecimal.ZERO, false));
            mHierarchyOfButtons.update(mSumTxtButton);
            return true;
        }
    }

}
