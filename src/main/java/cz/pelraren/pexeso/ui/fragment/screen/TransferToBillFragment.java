/*
 * Shows two bills side by side and moves their unpaid items between them. The left list holds the
 * bill open in the activity's right pane, and the right list holds the bill whose id arrives in
 * the fragment arguments. Every transfer becomes a TransferAction, which processTransferAction
 * turns into a new stored item on the target bill. It then takes that amount off the source row,
 * merges duplicate rows on both sides, and reloads both lists from storage. When the view is
 * destroyed, both bills get their confirmed money recomputed and saved.
 */
package cz.pelraren.pexeso.ui.fragment.screen;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.adapter.LeftPaneAdapter;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class TransferToBillFragment extends PexesoBaseFragment {

    /**
     * Every transfer started through the public transfer methods is pushed here in the order it
     * ran, including one whose source item is then not found.
     */
    private Stack<TransferAction> mTransferActions = new Stack<TransferAction>();
    /**
     * Raised once for each item row moved by transferWholeBill or transferBack, in either
     * direction.
     */
    private int mWholeBillTransferredCount;
    private TextView mTxtSumLeft;
    private TextView mTxtSumRight;
    private ListView mListLeft;
    private ListView mListRight;
    private Bill mBillLeft;
    private Bill mBillRight;
    private LeftPaneAdapter mAdapterLeft;
    private LeftPaneAdapter mAdapterRight;
    /**
     * Set true by transferWholeBill and false by the single-item transfers; transferBack leaves it
     * unchanged.
     */
    private boolean mLastClickedWasTransferAll;

    public static final String TAG = "TransferToBillFragment";
    /**
     * Static, so these buttons are shared by every instance and replaced on each loadCenter call.
     */
    private static PexesoButton backButton;
    private static PexesoButton transferBackButton;
    private static PexesoButton transferWholeBillButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view =null;
        // The base fragment builds the root view first, and the transfer layout is inflated into
        // it with attachToRoot true, so the returned view is that root.
        view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        view = (ViewGroup) inflater.inflate(R.layout.transfer_bill_layout, view, true);

        mTxtSumLeft = (TextView) view.findViewById(R.id.text_current_price);
        mTxtSumRight = (TextView) view.findViewById(R.id.text_current_price2);

        Coordinator.resizeToRasterSize(mTxtSumLeft);
        Coordinator.resizeToRasterSize(mTxtSumRight);

        mListLeft = (ListView) view.findViewById(R.id.listFrom);
        mListRight = (ListView) view.findViewById(R.id.listTo);

        getLeftPaneFragment().setVisible(false);

        // The left list shows the activity's current bill (from the right pane fragment), while
        // the argument "bill_id_to_transfer" picks the target bill on the right.
        mBillRight = AppStorage.BillHandler.getBill(getArguments().getInt("bill_id_to_transfer"));
        mBillLeft = AppStorage.BillHandler.getBill(getPexesoActivity().getRightPaneFragment().getActualBillId());

        // A failure while building the top bar title, for example a bill lookup that returned
        // null, is swallowed without logging.
        try {
            getPexesoActivity()
                    .setTopBar(getString(R.string.transfer_from) + " " + mBillLeft.getName() + " " + getString(R.string.transfer_to) + " " + mBillRight.getName(), "",
                            "");
        } catch (Exception e) {
        }

        // Any exception here is logged and the remaining setup is skipped, but the view is still
        // returned.
        try {
            TextView txtName = (TextView) view.findViewById(R.id.text_bill_name);
            txtName.setText(mBillLeft.getName());
            Coordinator.resizeToRasterSize(txtName);

            txtName = (TextView) view.findViewById(R.id.text_bill_name2);
            txtName.setText(mBillRight.getName());
            Coordinator.resizeToRasterSize(txtName);

            mTxtSumLeft.setText(BillingUtils.convert(BillingUtils.sumOfBill(mBillLeft.getBillID())));
            mTxtSumRight.setText(BillingUtils.convert(BillingUtils.sumOfBill(mBillRight.getBillID())));

            mAdapterLeft = new LeftPaneAdapter(getPexesoActivity(), false);
            mAdapterRight = new LeftPaneAdapter(getPexesoActivity(), true);
            mListLeft.setAdapter(mAdapterLeft);
            mListRight.setAdapter(mAdapterRight);

            // On tablet layouts the target pane is placed to the right of the source pane instead
            // of where the XML puts it.
            if (PrefUtils.isTabletLayout()) {
                RelativeLayout rightLayout = (RelativeLayout) view.findViewById(R.id.layout_to);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
                params.addRule(RelativeLayout.RIGHT_OF, R.id.layout_from);
                rightLayout.setLayoutParams(params);
            }

            renderLeftBill();
            renderRightBill();
        } catch (Exception e) {
            Logger.log(e);
        }

        // In shop mode both sums are drawn dark gray; this runs even if the setup above failed.
        if (PrefUtils.isShop()) {
            mTxtSumLeft.setTextColor(App.getColors(R.color.mdtp_dark_gray));
            mTxtSumRight.setTextColor(App.getColors(R.color.mdtp_dark_gray));
        }
        return view;
    }

    private void renderLeftBill() {
        renderBill(mBillLeft, mAdapterLeft, mTxtSumLeft);
    }

    private void renderRightBill() {
        renderBill(mBillRight, mAdapterRight, mTxtSumRight);
    }

    /**
     * Rebuilds the list from storage, not from the adapter's current rows, so only changes already
     * written to AppStorage survive a render.
     */
    private void renderBill(Bill bill, LeftPaneAdapter adapter, TextView txtSum) {
        adapter.clear();

        for (BillItem o : AppStorage.BillItemHandler.allNotPaidItemsByBill(bill.getBillID())) {
            adapter.add(o);
        }

        adapter.notifyDataSetChanged();

        txtSum.setText(BillingUtils.convert(BillingUtils.sumOfBill(bill.getBillID())));
    }

    /**
     * The direction is picked by comparing the action's source id with the left bill. Any other id
     * is treated as a right-to-left move. The action is pushed before the lookup, so it stays on
     * the stack even if no source item is found and the method returns early.
     */
    private void processTransferAction(TransferAction transferAction, boolean addToStack) {
        if (addToStack) {
            mTransferActions.push(transferAction);
        }

        Bill billTo;
        BillItem billItemFrom;
        LeftPaneAdapter adapterFrom;
        LeftPaneAdapter adapterTo;

        if (transferAction.mFromBillId == mBillLeft.getBillID()) {
            billTo = mBillRight;

            billItemFrom = mAdapterLeft.getBillItemForTransfer(transferAction);

            adapterFrom = mAdapterLeft;
            adapterTo = mAdapterRight;
        } else {
            billTo = mBillLeft;

            billItemFrom = mAdapterRight.getBillItemForTransfer(transferAction);

            adapterFrom = mAdapterRight;
            adapterTo = mAdapterLeft;
        }

        if (billItemFrom == null) {
            return;
        }

        // The new item copies VAT, price, discount, half serving price, item id and user id from
        // the source row. The amount goes through String.valueOf, so 2.0 becomes BigDecimal "2.0"
        // rather than the exact binary expansion of the double.
        BillItem billItemTo = new BillItem.Builder()
                .amount(new BigDecimal(String.valueOf(transferAction.mAmount)))
                .billID(billTo.getBillID())
                .normalized(false)
                .currentVat(billItemFrom.getCurrentVAT())
                .currentPrice(billItemFrom.getCurrentPrice())
                .discount(billItemFrom.getDiscount())
                .halfServingPriceNew(billItemFrom.getmHalfPriceNew())
                .itemID(billItemFrom.getItemID())
                .userID(billItemFrom.getUserID())
                .build();

        AppStorage.BillItemHandler.create(billItemTo);

        // The target side is merged first, so the new row joins an equal existing row before the
        // source amount is reduced and the source side is merged.
        adapterTo.add(billItemTo);

        normalizeItems(adapterTo);

        adapterFrom.removeBillItem(billItemFrom.getBillItemID(), transferAction.mAmount);

        normalizeItems(adapterFrom);

        if (transferAction.mFromBillId == mBillLeft.getBillID()) {
            mBillRight = billTo;
            mAdapterLeft = adapterFrom;
            mAdapterRight = adapterTo;
        } else {
            mBillLeft = billTo;
            mAdapterRight = adapterFrom;
            mAdapterLeft = adapterTo;
        }

        // Both lists are reloaded from storage so the shown rows and sums match what was persisted
        // above.
        renderLeftBill();
        renderRightBill();
    }

    /**
     * Merges rows whose hash from calculateHashForBillItemRow is equal. Example: two equal rows
     * with amounts 1 and 2 leave the first with 3, and the second is deleted from storage. Space
     * and total rows are skipped and not re-added. The rows come back in HashMap order, each one
     * marked confirmed and updated in storage.
     */
    private void normalizeItems(LeftPaneAdapter adapter) {
        Map<String, BillItem> normalized = new HashMap<String, BillItem>();
        for (int i = 0; i < adapter.getCount(); i++) {
            BillItem billItem;
            LeftPaneAdapter.BillItemRow item = adapter.getItem(i);
            if (item.isSpace() || item.isTotalPriceView()) {
                continue;
            }
            billItem = normalized.get(BillingUtils.calculateHashForBillItemRow(item));
            if (billItem == null) {
                normalized.put(BillingUtils.calculateHashForBillItemRow(item), item.billItem);
            } else {
                billItem.setAmount(billItem.getAmount().add(item.billItem.getAmount()));
                AppStorage.BillItemHandler.delete(item.billItem);
            }
        }

        adapter.clear();
        adapter.notifyDataSetChanged();

        for (Map.Entry<String, BillItem> o : normalized.entrySet()) {
            BillItem billItem = o.getValue();
            billItem.setConfirmed(true);
            adapter.add(billItem);
            AppStorage.BillItemHandler.update(billItem);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Moves one item from left to right using the action's "price_list_item_id", "amount",
     * "half_price" and "discount" values. The last two must be numeric strings, because the
     * BigDecimal constructor throws on anything else.
     */
    public void transferBillItem(Action action) {
        redrawCentralPanel(true, getPexesoActivity());

        mLastClickedWasTransferAll = false;
        TransferAction transferAction =
                new TransferAction(mBillLeft.getBillID(), mBillRight.getBillID(), action.getInt("price_list_item_id"), action.getDouble
                                ("amount"), new BigDecimal(action.getString("half_price")), new BigDecimal(action.getString("discount"))
                );

        processTransferAction(transferAction, true);
    }

    /**
     * Same as transferBillItem but from the right bill to the left one.
     */
    public void transferBillItemBack(Action action) {
        redrawCentralPanel(true, getPexesoActivity());

        mLastClickedWasTransferAll = false;
        TransferAction transferAction =
                new TransferAction(mBillRight.getBillID(), mBillLeft.getBillID(), action.getInt("price_list_item_id"), action.getDouble
                        ("amount"), new BigDecimal(action.getString("half_price")), new BigDecimal(action.getString("discount"))
                );

        processTransferAction(transferAction, true);
    }

    /**
     * Drains the left list by always reading row 0. Space and total rows are removed directly.
     * Item rows are transferred, and the re-render drops them from the left list, which is what
     * lets the loop end. intValue drops any fraction, so an amount of 2.7 is sent as 2.
     */
    public void transferWholeBill() {
        redrawCentralPanel(true, getPexesoActivity());

        mLastClickedWasTransferAll = true;
        while (mAdapterLeft.getCount() > 0) {
            LeftPaneAdapter.BillItemRow item = mAdapterLeft.getItem(0);
            if (item.isSpace() || item.isTotalPriceView()) {
                mAdapterLeft.remove(0);
                continue;
            }

            mWholeBillTransferredCount++;
            TransferAction transferAction = new TransferAction(mBillLeft.getBillID(), mBillRight.getBillID(), item.billItem.getPriceListItemID(),
                    item.billItem.getAmount().intValue(), new BigDecimal(item.billItem.getmHalfPriceNew().toString()), new BigDecimal
                    (item.billItem.getDiscount().toString()));
            processTransferAction(transferAction, true);
        }
    }

    /**
     * Mirror of transferWholeBill from right to left. It redraws the central panel with false, and
     * the moves still count toward mWholeBillTransferredCount.
     */
    public void transferBack() {
        redrawCentralPanel(false, getPexesoActivity());

        while (mAdapterRight.getCount() > 0) {
            LeftPaneAdapter.BillItemRow item = mAdapterRight.getItem(0);
            if (item.isSpace() || item.isTotalPriceView()) {
                mAdapterRight.remove(0);
                continue;
            }

            mWholeBillTransferredCount++;
            TransferAction transferAction =
                    new TransferAction(mBillRight.getBillID(), mBillLeft.getBillID(), item.billItem.getPriceListItemID(), item.billItem.getAmount
                            ().intValue(), new BigDecimal(item.billItem.getmHalfPriceNew().toString()), new BigDecimal(item.billItem
                            .getDiscount().toString())

                    );
            processTransferAction(transferAction, true);
        }
    }

    /**
     * Describes a single move: source and target bill ids, the price list item, the amount, and
     * the half price and discount used to find the source row. The constructor is private, so only
     * this fragment creates these.
     */
    public static class TransferAction {
        public int mFromBillId;
        public int mToBillId;
        public int mPriceListItemId;
        public double mAmount;
        public final BigDecimal mHalfPrice;
        public final BigDecimal mDiscount;

        private TransferAction(int billId, int billId2, int priceListItemId, double amount, BigDecimal halfPrice, BigDecimal discount) {
            mFromBillId = billId;
            mToBillId = billId2;
            mPriceListItemId = priceListItemId;
            mHalfPrice = halfPrice;
            mDiscount = discount;
            mAmount = amount;
        }

        /**
         * Exchanges source and target, so the same action describes the move in the opposite
         * direction.
         */
        public void swapBillIds() {
            int tmp = mFromBillId;
            mFromBillId = mToBillId;
            mToBillId = tmp;
        }
    }

    @Override
    protected void loadDefaults() {
    }

    /**
     * Creates fresh back, transfer-back and transfer-whole-bill buttons on every call, overwriting
     * the static fields, and adds them to the center panel in that order.
     */
    @Override
    protected void loadCenter() {
        backButton = PexesoButtonFactory.newBackButton(getPexesoActivity(), new Point(0,0), new Point(4,8));
        transferBackButton = PexesoButtonFactory.newTransferBackButton(getPexesoActivity());
        transferWholeBillButton = PexesoButtonFactory.newTransferWholeBillButton(getPexesoActivity());
        add(backButton);
        add(transferBackButton);
        add(transferWholeBillButton);
    }

    @Override
    public int getScreenConfigId() {
        return -1;
    }

    /**
     * Before the view is torn down, both bills' confirmed money is recomputed and stored. A
     * failure is logged, and super.onDestroyView still runs.
     */
    @Override
    public void onDestroyView() {
        try {
            renderProperBillPrice(mBillRight);
            renderProperBillPrice(mBillLeft);
        } catch (Exception e) {
            Logger.log(e);
        }

        super.onDestroyView();
    }

    /**
     * Stores the result of sumOfBillJAC as the bill's confirmed money and writes the bill back
     * through BillHandler.
     */
    private void renderProperBillPrice(Bill bill) {
        bill.setConfirmedMoney(BillingUtils.sumOfBillJAC(bill));
        AppStorage.BillHandler.update(bill);
    }

}
