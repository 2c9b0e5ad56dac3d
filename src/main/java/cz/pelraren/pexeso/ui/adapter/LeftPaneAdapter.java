/*
 * Backs the left pane's list of bill rows. Each entry is a BillItemRow, which is a spacer, the
 * bill's total price or a bill item, and getView binds each kind to its own layout. Callers fill
 * mList through add, insert and the total-sum methods, then notify; in gastro mode every notify
 * also re-syncs the left pane's bill button. Row controls (plus, minus, long press, note, cancel,
 * and touches on the text and panel) change BillItem amounts in AppCache and AppStorage and pass
 * larger work to PexesoActivity.processAction. In split view each bill item row also carries a
 * virtual BillItem, whose amount the controls move between zero and the real amount.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.configuration.layout.DeviceConfig;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Stats.Stats;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.user.WorkShift;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.print.Printer;
import cz.pelraren.pexeso.core.utils.IntentUtils;
import cz.pelraren.pexeso.core.utils.ToastManager;
import cz.pelraren.pexeso.core.utils.api.AndroidApiUtils;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.transaction.TransactionUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.fragment.LeftPaneFragment;
import cz.pelraren.pexeso.ui.fragment.screen.BillItemActionsFragment;
import cz.pelraren.pexeso.ui.fragment.screen.PayFragment;
import cz.pelraren.pexeso.ui.fragment.screen.TransferToBillFragment;
import cz.pelraren.pexeso.ui.utils.ViewHolder;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LeftPaneAdapter extends BaseAdapter {
    /**
     * Static, so every adapter instance shares it. getView of whichever adapter last bound a
     * TOTAL_PRICE row stores that row's price TextView here, and the field keeps pointing at that
     * view until another total row is bound.
     */
    private static TextView totalPrice;
    /**
     * The root layout of the total-price row bound most recently, shared across instances like
     * totalPrice. The static totalPriceVisibility shows or hides it, and does nothing while this
     * is still null because no total row has been bound yet.
     */
    private static LinearLayout layout;
    /**
     * Where the total row sat, counted from the end of mList. removeTotalSumView stores how many
     * rows followed the removed total row, and addTotalSumViewPosition reinserts at size minus
     * this offset and then resets it. -1 means no position is recorded, which the add treats as 0,
     * putting the total at the end.
     */
    int totalSumPos = -1;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Backing rows in display order. An index into this list is the adapter position, the item id
     * and the index used by getItemViewType, setSelection and the touch handlers.
     */
    private List<BillItemRow> mList = new ArrayList<>();
    /**
     * Read only when a TOTAL_PRICE row is bound: false hides both the label and the amount with
     * GONE.
     */
    private boolean mShowTotal = true;
    /**
     * Set only by the two-argument constructor. In transfer mode, rows show transfer controls and
     * taps move items between bills instead of expanding the row.
     */
    private boolean mIsTransfer;
    /**
     * Which side of the transfer screen this adapter serves. False (left) shows the transfer-all
     * button and sends items with transferBillItem; true (right) sends them back with
     * transferBillItemBack.
     */
    private boolean mIsRight;

    /**
     * Regular bill list, not in transfer mode. The context has to be a PexesoActivity for anything
     * that calls getPexesoActivity or getLeftPane, and in gastro mode that includes
     * notifyDataSetChanged.
     */
    public LeftPaneAdapter(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Transfer-screen list; isRight picks which way taps move bill items.
     */
    public LeftPaneAdapter(Context context, boolean isRight) {
        mContext = context;
        mIsTransfer = true;
        mIsRight = isRight;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Prepends a total row at index 0, so it is drawn above every item. On an empty list nothing
     * is added, so an empty bill shows no total, and nothing is notified here.
     */
    public void addTotalSumView(BigDecimal totalPrice) {
        if (mList != null && !mList.isEmpty())
            mList.add(0, new BillItemRow(totalPrice));
    }

    /**
     * Puts the total row back where removeTotalSumView took it from. Example: [A, T, B, C] loses T
     * at index 1, leaving 3 rows and totalSumPos 2; with the list unchanged, this inserts at 3 - 2
     * = 1, giving [A, T, B, C] again. Any exception, such as an offset larger than the list after
     * rows were removed, is swallowed and no total is added.
     */
    public void addTotalSumViewPosition(BigDecimal totalPrice) {
        try {
            if (mList != null && !mList.isEmpty()) {
                if (totalSumPos == -1)
                    totalSumPos = 0;

                // Counting from the end keeps the total in front of the same number of trailing
                // rows, even if rows were added before it in the meantime.
                mList.add(mList.size() - totalSumPos, new BillItemRow(totalPrice));
                totalSumPos = -1;
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Drops every total row and records the offset of the last one for addTotalSumViewPosition. It
     * does not notify; callers follow it with a notify or a re-add.
     */
    public void removeTotalSumView() {
        BillItemRow row;
        try {
            for (int i = 0; i < mList.size(); i++) {
                row = mList.get(i);
                if (row.isTotalPriceView()) {
                    mList.remove(row);
                    // After the removal the list has size n - 1, so (n - 1) - i is the number of
                    // rows that followed the total row.
                    totalSumPos = mList.size() - i;
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * The total row reads its amount and visibility at bind time, so rebinding all rows is how a
     * changed total or mShowTotal becomes visible.
     */
    public void updateTotal() {
        notifyDataSetChanged();
    }

    /**
     * A plain cast, so a context that is not a PexesoActivity fails here with ClassCastException.
     */
    private PexesoActivity getPexesoActivity() {
        return (PexesoActivity) mContext;
    }

    /**
     * Adds a row at the end and redraws. It writes nothing to AppCache or AppStorage, so the item
     * must already be stored.
     */
    public void add(BillItem billItem) {
        mList.add(new BillItemRow(billItem));
        notifyDataSetChanged();
    }

    /**
     * Same as add but without notifying, so a batch can be filled and notified once afterwards.
     */
    public void insert(BillItem billItem) {
        mList.add(new BillItemRow(billItem));
    }


    /**
     * Adds an item at a position, or merges it into the first row when that row shows the same
     * item. Only index 0 is compared. Example: row 0 holds item 7 with amount 2, no note and zero
     * half servings; inserting item 7 with amount 1 raises row 0 to 3, and the new item is never
     * created. If row 0 has a note or half servings, the item is added as its own row instead.
     */
    public void insert(BillItem billItem, int position) {
        if (mList != null && !mList.isEmpty() && mList.get(0).priceListItem != null && mList.get(0)
              .getBillItem()
              .getItemID() == billItem.getItemID()) {
            // Reloads row 0's item from the cache by id, so the merge works on the cached copy;
            // the row is then pointed at that copy.
            BillItem first = AppCache.BillItemHandler.getItem(mList.get(0).getBillItem().getBillItemID());
            if ((first.getNote() != null && !first.getNote().equals("")) || !first.getmHalfPriceNew().equals
                  (BigDecimal
                        .ZERO)) {
                addBillItem(billItem, position);
            } else {
                // The merge branch notifies by itself; the branches that add a row leave notifying
                // to the caller.
                first.increaseAmount(billItem.getAmount());
                AppCache.BillItemHandler.updateSyn(first);
                mList.get(0).setBillItem(first);
                notifyDataSetChanged();
            }
        } else {
            // Unlike add, this path also creates the item in AppCache.
            mList.add(position, new BillItemRow(billItem));
            AppCache.BillItemHandler.create(billItem);
        }
    }

    /**
     * Inserts a separate row and creates the item in AppCache, with neither the merge check of
     * insert nor a notify.
     */
    public void addBillItem(BillItem billItem, int position) {
        mList.add(position, new BillItemRow(billItem));
        AppCache.BillItemHandler.create(billItem);
    }

    /**
     * Reduces or removes the first row whose item equals the given one under BillItem.equals.
     * Equal amounts remove the row; otherwise the given amount is subtracted, so 3 minus 1 leaves
     * 2. Nothing is written to the cache or storage here.
     */
    public void remove(BillItem billItem) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getBillItem() != null && mList.get(i).getBillItem().equals(billItem)) {
                if (mList.get(i).getBillItem().getAmount().equals(billItem.getAmount())) {
                    mList.remove(i);
                } else {
                    mList.get(i).getBillItem().setAmount(mList.get(i).getBillItem().getAmount().subtract(billItem
                          .getAmount()));
                }
                // Only the first match is touched, and breaking here also keeps the loop from
                // reading indexes after a removal.
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes by adapter position and redraws; an index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public void remove(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * In gastro mode every redraw also re-syncs the left pane's bill button with the list
     * contents, so each method that notifies keeps that button current.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        if (PrefUtils.isGastro())
            removeBillButton();
    }

    /**
     * Chooses the left pane's bill button. If any row holds a bill item while the remove button is
     * shown, the transfer button replaces it; if the list is empty and the remove button isn't
     * shown, the remove button is rendered. A list holding only a total row matches neither case
     * and leaves the button as it is.
     */
    private void removeBillButton() {
        for (BillItemRow row : mList) {
            if (row.getBillItem() != null) {
                if (getLeftPane().isRenderedRemoveButton()) {
                    getLeftPane().renderTransferBillButton();
                    break;
                }
            }
        }
        if (mList.size() == 0 && !getLeftPane().isRenderedRemoveButton()) {
            getLeftPane().renderRemoveBillButton();
        }
    }

    /**
     * Collapses every row. It runs before a single row is expanded, so that at most one row stays
     * expanded.
     */
    public void hideAllAdditionalInfo() {
        for (BillItemRow row : mList) {
            row.additionInfoShown = false;
        }
        notifyDataSetChanged();
    }

    /**
     * A position outside the list is swallowed silently, but the adapter is still notified.
     */
    public void setAdditionalInfoVisible(int position) {
        try {
            mList.get(position).additionInfoShown = true;
        } catch (Exception exc) {

        }
        notifyDataSetChanged();
    }

    /**
     * Unlike setAdditionalInfoVisible, a position at or past the end does nothing at all, not even
     * a redraw; a negative position still throws from get.
     */
    public void setAdditionalInfoInvisible(int position) {
        if (mList.size() > position) {
            mList.get(position).additionInfoShown = false;
            notifyDataSetChanged();
        }
    }

    /**
     * Sets or clears the highlight on every row. Binding a bill item row recomputes selected from
     * its virtual item, so for those rows this value lasts only until the next bind.
     */
    public void setSelectionForAll(boolean selected) {
        for (BillItemRow row : mList) {
            row.selected = selected;
        }
        notifyDataSetChanged();
    }

    /**
     * Turns split view on or off for every bill item row; i follows the for-each loop so
     * getItemViewType sees each row's position. Showing without existing virtual items creates one
     * per row in AppStorage with amount zero, copying price, VAT, half servings, item, price on
     * demand and discount from the real item and using the logged user. Showing with gotVirtual
     * sets each virtual amount to the full real amount. Hiding deletes each virtual item from
     * AppCache and collapses the row.
     */
    public void setSplitView(boolean show, boolean gotVirtual, Bill bill) {
        int i = 0;
        for (BillItemRow row : mList) {
            if (getItemViewType(i) == Type.BILL_ITEM) {
                row.virtualShown = show;
                if (show) {
                    if (!gotVirtual) {
                        row.virtualBillItem = AppStorage.BillItemHandler.create(
                              new BillItem.Builder().billID(bill.getBillID())
                                    .currentPrice(row.billItem.getCurrentPrice())
                                    .currentVat(row.billItem.getCurrentVAT())
                                    .halfServingPriceNew(
                                          row.billItem.getmHalfPriceNew())
                                    .itemID(row.billItem.getItemID())
                                    .userID(PrefUtils.getLoggedUser().getId())
                                    .amount(BigDecimal.ZERO)
                                    .priceOnDemand(row.billItem.getPriceOnDemand())
                                    .discount(row.billItem.getDiscount())
                                    .build());
                    } else {
                        // An exception, such as a row with no virtual item, skips the amount copy,
                        // and the loop goes on.
                        try {
                            row.virtualBillItem.setAmount(row.billItem.getAmount());
                        } catch (Exception e) {
                        }
                        AppCache.BillItemHandler.update(row.virtualBillItem);
                    }
                } else {
                    AppCache.BillItemHandler.delete(row.virtualBillItem);
                    row.virtualBillItem = null;
                    row.additionInfoShown = false;
                }
            }
            i++;
        }
        notifyDataSetChanged();
    }

    public void setSelection(int position, boolean selected) {
        mList.get(position).selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public BillItemRow getItem(int i) {
        return mList.get(i);
    }

    /**
     * Ids are plain list positions, so they change whenever rows are inserted or removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Counts the public fields of Type, which are SPACE, BILL_ITEM and TOTAL_PRICE, so it returns
     * 3, and getItemViewType has to stay within 0..2. Any public field added to Type raises this
     * count.
     */
    @Override
    public int getViewTypeCount() {
        return Type.class.getFields().length;
    }

    /**
     * The space check comes first because space rows also hold a bill item. A row with a total
     * price is the total row, and every other row is a bill item row.
     */
    @Override
    public int getItemViewType(int position) {
        BillItemRow itemRow = getItem(position);
        if (itemRow.isSpace()) {
            return Type.SPACE;
        } else if (itemRow.getTotalPrice() != null) {
            return Type.TOTAL_PRICE;
        } else {
            return Type.BILL_ITEM;
        }
    }

    /**
     * Controls whether the total row shows its label and amount; the redraw applies the change.
     */
    public void setShowTotal(boolean showTotal) {
        mShowTotal = showTotal;
        notifyDataSetChanged();
    }

    /**
     * Finds the bill item a transfer refers to, matching price-list item id, discount and half
     * servings. BigDecimal.equals also compares scale, so a discount of 10 does not match 10.0.
     * Returns null when no bill item row matches.
     */
    public BillItem getBillItemForTransfer(TransferToBillFragment.TransferAction action) {
        int position = 0;
        for (BillItemRow row : mList) {
            if (getItemViewType(position) == Type.BILL_ITEM
                  && row.billItem.getPriceListItemID() == action.mPriceListItemId
                  && row.billItem.getDiscount().equals(action.mDiscount)
                  && row.billItem.getmHalfPriceNew().equals(action.mHalfPrice)) {
                return row.billItem;
            }
            position++;
        }
        return null;
    }

    /**
     * Linear search over bill item rows by bill item id; returns the first match or null.
     */
    public BillItem getBillItem(int billItemId) {
        int position = 0;
        for (BillItemRow row : mList) {
            if (getItemViewType(position) == Type.BILL_ITEM
                  && row.billItem.getBillItemID() == billItemId) {
                return row.billItem;
            }
            position++;
        }
        return null;
    }

    /**
     * Collects the item of every row that has one, so space rows are included and the total row is
     * not.
     */
    public List<BillItem> getBillItems() {
        List<BillItem> billItems = new ArrayList<>();
        for (BillItemRow row : mList) {
            if (row != null && row.billItem != null)
                billItems.add(row.billItem);
        }
        return billItems;
    }

    /**
     * The double goes through String.valueOf so the BigDecimal gets the double's shortest decimal
     * form: 0.1 becomes 0.1, not the exact binary value 0.1000000000000000055511151231257827 that
     * new BigDecimal(0.1) would give.
     */
    public void cancelBillItem(int billItemId, double amountToCancel) {
        cancelBillItem(billItemId, new BigDecimal(String.valueOf(amountToCancel)));
    }

    /**
     * Subtracts amountToCancel from the matching bill item row and removes the row once its amount
     * reaches zero or less. Example: an unconfirmed amount of 3 cancelled by 1 gives 2 and the row
     * stays; cancelled by 3 it gives 0, the item is deleted from AppCache and the row is removed.
     * When no row matches, nothing happens.
     */
    public void cancelBillItem(int billItemId, BigDecimal amountToCancel) {
        int removePosition = 0;
        boolean remove = false;
        int position = 0;
        for (BillItemRow row : mList) {
            if (getItemViewType(position) == Type.BILL_ITEM
                  && row.billItem.getBillItemID() == billItemId) {
                // Confirmed items are reduced in place, except in MC mode, where this method
                // returns without changing anything.
                if (row.getBillItem().isConfirmed()) {
                    if (PrefUtils.isMC())
                        return;
                    row.getBillItem().setAmount(row.getBillItem().getAmount().subtract(amountToCancel));
                    // Half servings on a confirmed item are cleared here first, so the
                    // cancellation record built below, which reads this item, also carries zero
                    // half servings.
                    row.getBillItem().setmHalfPriceNew(BigDecimal.ZERO);
                    AppCache.BillItemHandler.update(row.getBillItem());

                    // A paid item also gets a statistics entry with payment "Storno" and a
                    // separate cancelled BillItem holding the cancelled amount, linked to that
                    // entry when the entry was created.
                    if (row.getBillItem().isPaid()) {
                        Stats newStats = new Stats();
                        newStats.setBillId(row.getBillItem().getBillID());
                        newStats.setTime(new Date());
                        newStats.setPayment("Storno");

                        // The work shift id is set only when a shift exists; otherwise the entry
                        // has none.
                        WorkShift workShift = AppStorage.WorkShiftHandler.getLast();
                        if (workShift != null)
                            newStats.setWorkShiftId(workShift.getId());

                        newStats.setAppType(PrefUtils.getAppType().toString());
                        newStats.setIdUser(PrefUtils.getLoggedUserId());
                        Stats stats = AppStorage.StatsHandler.createStat(newStats);

                        BillItem billItem =
                              new BillItem.Builder().cancelled(true)
                                    .userID(row.getBillItem().getUserID())
                                    .discount(row.getBillItem().getDiscount())
                                    .billID(row.getBillItem().getBillID())
                                    .halfServingPriceNew(row.getBillItem().getmHalfPriceNew())
                                    .amount(amountToCancel)
                                    .priceOnDemand(row.getBillItem().getPriceOnDemand())
                                    .itemID(row.getBillItem().getItemID())
                                    .build();

                        if (stats != null)
                            billItem.setIdStats(stats.getId());

                        try {
                            billItem.setPriceOnDemand(row.getBillItem().getPriceOnDemand());
                        } catch (Exception ignored) {

                        }

                        // The cancellation record is priced from the current price-list item and
                        // its VAT, not from the price stored on the cancelled item. A missing VAT
                        // record gives zero VAT.
                        billItem.setCurrentPrice(billItem.getPriceListItem().getPrice());
                        VAT vat = AppStorage.VATHandler.getVAT(billItem.getPriceListItem().getVatID());
                        billItem.setCurrentVAT(vat == null ? BigDecimal.ZERO : vat.getVat());

                        AppCache.BillItemHandler.create(billItem);

                        if (PrefUtils.printingOrders())
                            Printer.printCancel(billItem);

                        // Recomputes the bill's confirmed money now that the item has been
                        // reduced.
                        Bill bill = AppCache.BillHandler.getBill(row.getBillItem().getBillID());
                        if (bill != null)
                            bill.updateConfirmedMoney();

                        // In gastro mode the bill button's description shows the new confirmed
                        // sum, and the button's style is written to both the cache and storage so
                        // the change persists.
                        if (PrefUtils.isGastro() && bill != null) {
                            bill.updateConfirmedMoney();
                            BigDecimal sum = bill.getConfirmedMoney();
                            PexesoActivity.getBillButton().getStyle().setVisible(true);
                            PexesoActivity.getBillButton().getStyle().setDescribingPropertyId(bill.getBillID());
                            PexesoActivity.getBillButton().getStyle().setDescription(BillingUtils.convert2(sum));
                            bill.setConfirmedMoney(sum);
                            AppCache.ScreenConfigHandler.updateButtonProperties(
                                  PexesoActivity.getBillButton(), bill);
                            AppStorage.ScreenConfigHandler.updateButtonProperties(
                                  PexesoActivity.getBillButton().getStyle());
                        }

                    }

                } else {
                    // A subtraction that throws, such as on a null amount, sets the amount to
                    // zero, which then removes the row below.
                    try {
                        row.getBillItem().setAmount(row.getBillItem().getAmount().subtract(amountToCancel));
                    } catch (Exception e) {
                        row.getBillItem().setAmount(BigDecimal.ZERO);
                        e.printStackTrace();
                    }
                    AppCache.BillItemHandler.update(row.getBillItem());
                }

                // Zero or negative amounts remove the item, for both confirmed and unconfirmed
                // rows.
                if (row.getBillItem().getAmount().compareTo(BigDecimal.ZERO) <= 0) {
                    AppCache.BillItemHandler.delete(row.getBillItem());
                    remove = true;
                }
                if (remove) {
                    removePosition = position;
                    // remove(int) also notifies. The break after it matters, because mList was
                    // changed under its for-each iterator, and continuing the loop would throw
                    // ConcurrentModificationException.
                    remove(removePosition + 1 - 1);
                }
                break;
            }
            position++;
        }
    }

    /**
     * Like the unconfirmed path of cancelBillItem, but it writes through AppStorage instead of
     * AppCache, has no confirmed or paid handling, and removes the row only after the loop has
     * ended. The double goes through String.valueOf for the same decimal reason.
     */
    public void removeBillItem(int billItemId, double amountToCancel) {
        int removePosition = 0;
        boolean remove = false;
        int position = 0;
        for (BillItemRow row : mList) {
            if (getItemViewType(position) == Type.BILL_ITEM
                  && row.billItem.getBillItemID() == billItemId) {
                row.getBillItem().setAmount(row.getBillItem()
                      .getAmount()
                      .subtract(new BigDecimal(String.valueOf(amountToCancel))));
                AppStorage.BillItemHandler.update(row.getBillItem());
                if (row.getBillItem().getAmount().compareTo(BigDecimal.ZERO) <= 0) {
                    AppStorage.BillItemHandler.delete(row.getBillItem());
                    remove = true;
                }
                if (remove) {
                    removePosition = position;
                }
                break;
            }
            position++;
        }
        if (remove) {
            remove(removePosition + 1 - 1);
        }
    }

    /**
     * Returns the amount of the first total row, or null when the list has no total row.
     */
    public BigDecimal getTotalPrice() {
        for (BillItemRow row : mList) {
            if (row.getTotalPrice() != null) {
                return row.getTotalPrice();
            }
        }
        return null;
    }

    /**
     * Counts rows that hold a bill item, which includes space rows.
     */
    public int getTotalBillItemsCount() {
        int count = 0;
        for (BillItemRow row : mList) {
            if (row.getBillItem() != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Binds one of three layouts by view type. A recycled view is reused only when its root id
     * matches the layout needed; otherwise a new one is inflated with no parent. Binding a bill
     * item row can also write data: the customer discount, a virtual amount clamped to the real
     * one, and a running bill price on PexesoActivity.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BillItemRow row = getItem(position);

        View view = null;

        switch (getItemViewType(position)) {
            case Type.SPACE:
                if (convertView == null || convertView.getId() != R.id.layout_fragment_left_pane_item_space) {
                    view = mLayoutInflater.inflate(R.layout.fragment_left_pane_item_space, null);
                } else {
                    view = convertView;
                }
                ImageView space = ((ImageView) ViewHolder.get(view, R.id.space));
                // Clears any filter a recycled space view still has before the shop tint is
                // applied or left off.
                space.clearColorFilter();
                if (PrefUtils.isShop())
                    space.setColorFilter(ColorPalette.WHITE.getColor(), PorterDuff.Mode.MULTIPLY);
                break;
            case Type.TOTAL_PRICE:
                if (convertView == null || convertView.getId() != R.id.layout_fragment_left_pane_item_total_price) {
                    view = mLayoutInflater.inflate(R.layout.fragment_left_pane_item_total_price, null);
                } else {
                    view = convertView;
                }
                // Each bind of a total row replaces the static references, so totalPriceVisibility
                // acts on the total row bound last.
                totalPrice = (TextView) ViewHolder.get(view, R.id.text_total_price);
                layout = ((LinearLayout) view.findViewById(R.id.layout_fragment_left_pane_item_total_price));
                BigDecimal itemPrice = row.getTotalPrice();
                // In personal mode the shown total is the row's own amount plus the analysis sum
                // from the last month up to today's midnight.
                if (PrefUtils.isPersonal())
                    itemPrice = itemPrice.add(AppStorage.Analysis.getSumOfAll(TransactionUtils.getLastMonth(),
                          TransactionUtils.getTodayMidnight()));
                totalPrice.setText(BillingUtils.convert2(itemPrice));
                TextView textView = (TextView) ViewHolder.get(view, R.id.totalText);


                Coordinator.resizeToRasterSize(totalPrice);
                Coordinator.resizeToRasterSize(textView);

                totalPrice.setTextColor(App.getWhiteColor());
                textView.setTextColor(App.getWhiteColor());

                totalPrice.setVisibility(mShowTotal ? View.VISIBLE : View.GONE);
                textView.setVisibility(mShowTotal ? View.VISIBLE : View.GONE);

                @SuppressWarnings("static-access")
                boolean isHide = new PexesoActivity().getLeftPaneFragment().isHides();
                // When the left pane reports it is hidden, the whole total layout is hidden as
                // well, on top of the mShowTotal setting.
                if (isHide)
                    totalPriceVisibility(false);
                break;
            case Type.BILL_ITEM:
                if (convertView == null || convertView.getId() != R.id.layout_fragment_left_pane_item) {
                    view = mLayoutInflater.inflate(R.layout.fragment_left_pane_item, null);
                } else {
                    view = convertView;
                }
                if (PrefUtils.isShop())
                    view.setBackgroundResource(R.color.white);
                // The name is followed by the item's VAT rate, so a rate of 15 gives "Name (15%
                // DPH)". The half-serving mark is added or stripped further down.
                TextView editItemNameBill = ((TextView) ViewHolder.get(view, R.id.edit_item_name_bill));
                editItemNameBill.setText(
                      row.priceListItem.getNameOnScreen() + " (" + row.billItem.getCurrentVAT() + "% DPH)");

                TextView itemCounter = ((TextView) ViewHolder.get(view, R.id.text_item_count));
                // The count shows the absolute amount plus half of the half-serving count, and 1
                // when reading the amount throws. Example: amount 2 with one half serving shows
                // 2.5, since 0.5 × 1 is added.
                BigDecimal amount;
                try {
                    amount = row.getBillItem().getAmount().abs();
                } catch (Exception e) {
                    amount = BigDecimal.ONE;
                }
                if (row.getBillItem().ismHalfPriceNew()) {
                    amount = amount.add((BigDecimal.valueOf(0.5).multiply(row.getBillItem().getmHalfPriceNew())));
                }

                try {
                    itemCounter.setText(amount.toString());
                } catch (Exception ignored) {

                }

                // Both counters get the same number: text_item_count is visible while the row is
                // collapsed, and text_item_count2 while it is expanded.
                TextView itemCounter2 = (TextView) ViewHolder.get(view, R.id.text_item_count2);
                try {
                    itemCounter2.setText(amount.toString());
                } catch (Exception ignored) {

                }


                TextView itemTimeList = ((TextView) ViewHolder.get(view, R.id.text_item_time));
                // The time is left blank when bill items are shown together.
                if (!PrefUtils.getBillItemsTogether()) {
                    itemTimeList.setText(row.getBillItem().getmTime());
                } else {
                    itemTimeList.setText("");
                }
                TextView discountTextView = ((TextView) ViewHolder.get(view, R.id.text_discount));
                // While a customer discount is active, the entry at IntentUtils.pos is parsed as a
                // double and written to this item, and synced to the cache only when it differs. A
                // parse error or a missing entry leaves the discount unchanged.
                if (IntentUtils.active && IntentUtils.zakaznik_sale != null && IntentUtils.pos != -1) {
                    try {
                        if (IntentUtils.zakaznik_sale.get(IntentUtils.pos) != null) {
                            double pom = Double.parseDouble(IntentUtils.zakaznik_sale.get(IntentUtils.pos));
                            BigDecimal bd = BigDecimal.valueOf(pom);
                            if (!bd.equals(row.getBillItem().getDiscount())) {
                                row.getBillItem().setDiscount(bd);
                                AppCache.BillItemHandler.updateSyn(row.getBillItem());
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                if (row.priceListItem.getSpecialPrice() != null && row.priceListItem.getSpecialPrice() == BigDecimal.ZERO) {
                    row.getBillItem().setDiscount(row.priceListItem.getSpecialPrice());
                }
                BigDecimal sum = BigDecimal.ZERO;
                // The customer discount from IntentUtils is applied while binding the view, and
                // stored above, so the bill's sum and its payment take it.
                if (row.priceListItem.getSpecialPrice() != null && row.priceListItem.getSpecialPrice() == BigDecimal.ZERO && IntentUtils.active && IntentUtils.zakaznik_sale != null && IntentUtils.pos != -1) {
                    if (row.priceListItem.getSpecialPrice() != null && row.priceListItem.getSpecialPrice().equals(BigDecimal.ZERO)) {
                        sum = sum.add(row.priceListItem.getSpecialPrice());
                    }
                    if (IntentUtils.active && IntentUtils.zakaznik_sale != null && IntentUtils.pos != -1)
                        sum = sum.add(BigDecimal.valueOf(Double.parseDouble(IntentUtils.zakaznik_sale.get(IntentUtils.pos))));
                    row.getBillItem().setDiscount(sum);
                }
                // Any discount that is not the default is shown as a percentage in parentheses;
                // the default hides the label.
                if (!row.getBillItem().isDefaultDiscount()) {
                    discountTextView.setVisibility(View.VISIBLE);
                    discountTextView.setText("(" + BillingUtils.convertPercent(row.getBillItem().getDiscount()) + ")");
                } else {
                    discountTextView.setVisibility(View.GONE);
                }
                TextView priceTextView = ((TextView) ViewHolder.get(view, R.id.text_item_price));
                // Price-on-demand items show the entered price times the amount when undiscounted;
                // with a discount, the entered price is multiplied by BillingUtils.getDiscount of
                // the discount instead. Other items show BillingUtils' formatted item sum.
                if (row.priceListItem.isPriceOnDemand()) {

                    try {
                        if (row.getBillItem().getDiscount().compareTo(BigDecimal.ZERO) == 0) {
                            priceTextView.setText(BillingUtils
                                  .convert2(row.getBillItem().getPriceOnDemand().multiply(row.getBillItem()
                                        .getAmount())));
                        } else {
                            priceTextView.setText(BillingUtils
                                  .convert2(row.getBillItem().getPriceOnDemand().multiply(BillingUtils.getDiscount(row
                                        .getBillItem()
                                        .getDiscount()))));
                        }
                    } catch (Exception ignored) {

                    }
                    // Every bind adds this row's price to the static PexesoActivity.mBillPrice,
                    // and nothing in this adapter resets it, so each redraw adds again. A failure,
                    // such as a null price, skips the addition.
                    try {
                        PexesoActivity.mBillPrice = PexesoActivity.mBillPrice.add(row.getBillItem().getPriceOnDemand());
                    } catch (Exception e) {

                    }
                } else {
                    priceTextView.setText(BillingUtils.getSumOfItemFormatted2(row.getBillItem()));
                    try {
                        PexesoActivity.mBillPrice = PexesoActivity.mBillPrice.add(BillingUtils
                              .getSumOfItem2(row
                                    .getBillItem()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Coordinator.resizeToRasterSize(editItemNameBill);
                Coordinator.resizeToRasterSize(discountTextView);
                Coordinator.resizeToRasterSize(itemCounter);
                Coordinator.resizeToRasterSize(itemCounter2);
                Coordinator.resizeToRasterSize(priceTextView);

                // The name text was set from the price list at the start of this case, so the
                // half-serving mark is prefixed only once per bind. For a whole serving, any mark
                // in the name is removed.
                if (!row.getBillItem().ismHalfPriceNew())
                    editItemNameBill
                          .setText(editItemNameBill.getText().toString().replace(BillingUtils.HALF_SERVING_PRICE_CHAR,
                                "").trim());
                else
                    editItemNameBill.setText(BillingUtils.HALF_SERVING_PRICE_CHAR + " " + editItemNameBill.getText());

                // Only the left side of a transfer shows the transfer-all button. A new button is
                // created on each bind and replaces whatever the container held, so a recycled
                // view keeps no old button.
                if (mIsTransfer && !mIsRight) {
                    ViewHolder.get(view, R.id.transferLeftButtons).setVisibility(View.VISIBLE);
                    // This local shadows the static layout field, which is set only for total
                    // rows.
                    LinearLayout layout = ((LinearLayout) ViewHolder.get(view, R.id.transferAllButton));
                    PexesoButton button = PexesoButtonFactory.newTransferAllButton(mContext);
                    button.redraw();
                    button.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            PexesoButton button = (PexesoButton) view;
                            int action = motionEvent.getAction();
                            switch (action) {
                                case MotionEvent.ACTION_DOWN:
                                    button.onTouch(true);
                                    break;
                                case MotionEvent.ACTION_UP:
                                    // The transfer fires only if the finger is still over the
                                    // button on release and the button's style has an action. It
                                    // moves the row's whole amount.
                                    boolean actionFired = button.isHover();
                                    button.onTouch(false);
                                    if (button.getStyle().getAction() != null && actionFired) {
                                        getPexesoActivity().processAction(
                                              ActionFactory.BillAction.transferBillItem(row
                                                    .getBillItem(), row
                                                    .getBillItem()
                                                    .getAmount().doubleValue()));
                                    }
                                    break;
                            }
                            // Returning true consumes every event, so the button also receives the
                            // up event that follows its down event.
                            return true;
                        }
                    });
                    layout.removeAllViewsInLayout();
                    layout.addView(button);
                }
                // Expansion, the split display and the paid counter are driven by the row's flags
                // on each bind, so a recycled view never keeps another row's state for these
                // parts.
                ViewHolder.get(view, R.id.layout_additional_info)
                      .setVisibility(row.additionInfoShown ? View.VISIBLE : View.GONE);

                ViewHolder.get(view, R.id.splitDisplay)
                      .setVisibility(row.virtualShown ? View.VISIBLE : View.GONE);
                // With a virtual item, the row counts as selected when the virtual amount is above
                // zero; without one it is never selected. The virtual amount is clamped to the
                // real amount and saved, so virtual 3 with real 2 becomes 2.
                if (row.virtualBillItem != null) {
                    row.selected = row.virtualBillItem.getAmount().compareTo(BigDecimal.ZERO) > 0;
                    TextView tvPaidCount = (TextView) ViewHolder.get(view, R.id.itemPaidCount);
                    TextView tvPaidSum = (TextView) ViewHolder.get(view, R.id.textViewPriceSplit);
                    Coordinator.resizeToRasterSize(tvPaidCount);
                    Coordinator.resizeToRasterSize(tvPaidSum);
                    Coordinator.resizeToRasterSize(ViewHolder.get(view, R.id.itemPaidInfo));

                    if (row.virtualBillItem.getAmount().compareTo(row.billItem.getAmount()) == 1) {
                        row.virtualBillItem.setAmount(row.billItem.getAmount());
                        AppCache.BillItemHandler.update(row.virtualBillItem);
                    }

                    tvPaidCount.setText(row.virtualBillItem.getAmount().toString());
                    tvPaidSum.setText(BillingUtils.getSumOfItemFormatted2(row.virtualBillItem));
                } else {
                    row.selected = false;
                }

                ViewHolder.get(view, R.id.itemPaidCount)
                      .setVisibility(row.virtualShown ? View.VISIBLE : View.GONE);

                ViewHolder.get(view, R.id.backColorRow)
                      .setVisibility(row.selected ? View.VISIBLE : View.GONE);
                ViewHolder.get(view, R.id.backColorRow2)
                      .setVisibility(row.selected ? View.VISIBLE : View.GONE);
                ViewHolder.get(view, R.id.backColorRow3)
                      .setVisibility(row.selected ? View.VISIBLE : View.GONE);


                // The rounded panel switches to the v2 selector while the row is expanded.
                AndroidApiUtils.setBackground(ViewHolder.get(view, R.id.panelWithRoundedCorners),
                      mContext
                            .getResources()
                            .getDrawable(row.additionInfoShown ? R.drawable.rounded_corner_selector_v2 : R.drawable
                                  .rounded_corner_selector));


                // Text area height in dp: 30 expanded and 50 collapsed on tablets, 20 expanded and
                // 29 collapsed on phones.
                if (DeviceConfig.isTablet()) {
                    ViewHolder.get(view, R.id.layout_text_wrapper).getLayoutParams().height = Coordinator
                          .convertDpToPixel(
                                (row.additionInfoShown ? 30 : 50));
                } else {
                    ViewHolder.get(view, R.id.layout_text_wrapper).getLayoutParams().height = Coordinator
                          .convertDpToPixel(
                                (row.additionInfoShown ? 20 : 29));
                }
                if (PrefUtils.isShop())
                    ViewHolder.get(view, R.id.layout_text_wrapper).setBackgroundResource(R.color.mdtp_done_disabled_dark);
                ViewHolder.get(view, R.id.text_item_count).setVisibility(row.additionInfoShown ? View.GONE : View.VISIBLE);
                ViewHolder.get(view, R.id.text_item_count2).setVisibility(row.additionInfoShown ? View.VISIBLE : View.GONE);

                // An alpha of exactly 0.5 marks a button as disabled for its click and long-click
                // handlers. Plus is reset to 1 on every bind, so here only minus is ever dimmed.
                ImageButton buttonSum = (ImageButton) ViewHolder.get(view, R.id.button_plus);
                buttonSum.setAlpha(1);
                buttonSum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (((ImageButton) view).getAlpha() == 0.5f) {
                            return;
                        }

                        // In split mode, plus moves one more unit into the virtual item, up to the
                        // real amount. Example: real 2.5 with virtual 2 leaves 0.5, which is below
                        // one, so the virtual amount becomes 2.5; real 3 with virtual 1 gives 2.
                        if (row.virtualShown) {
                            if (row.virtualBillItem.getAmount().compareTo(row.getBillItem().getAmount()) >= 0) {
                                return;
                            }
                            if (row.getBillItem()
                                  .getAmount()
                                  .subtract(row.virtualBillItem.getAmount())
                                  .compareTo(BigDecimal.ONE) < 0) {
                                row.virtualBillItem.setAmount(row.getBillItem().getAmount());
                            } else {
                                row.virtualBillItem.increaseAmount();
                            }
                            AppCache.BillItemHandler.update(row.virtualBillItem);
                            AppStorage.BillItemHandler.update(row.virtualBillItem);
                            // A one-shot observer: the notify below calls it, and it fires
                            // Action(26) and unregisters itself through the left pane fragment's
                            // adapter. It is registered before the notify so that this very redraw
                            // triggers it.
                            registerDataSetObserver(new DataSetObserver() {
                                @Override
                                public void onChanged() {
                                    getPexesoActivity().processAction(new Action(26));
                                    getPexesoActivity().getLeftPaneFragment()
                                          .getAdapter()
                                          .unregisterDataSetObserver(this);
                                }
                            });
                            notifyDataSetChanged();
                        } else {
                            // Outside split mode, an unconfirmed item gains one unit and the bill
                            // sum is re-rendered. A confirmed item is left alone; instead a new
                            // unconfirmed item with amount 1 and the same price, VAT, discount,
                            // item and user is stored and added through the left pane fragment,
                            // and afterwards only row 0 is expanded.
                            if (!row.getBillItem().isConfirmed()) {
                                row.getBillItem().increaseAmount();
                                AppCache.BillItemHandler.update(row.getBillItem());
                                AppStorage.BillItemHandler.update(row.getBillItem());
                                getPexesoActivity().getLeftPaneFragment()
                                      .renderCurrentSum(row.getBillItem().getBillID());
                            } else {
                                BillItem billItem = new BillItem.Builder()
                                      .amount(BigDecimal.ONE)
                                      .billID(row.getBillItem().getBillID())
                                      .currentPrice(row.getBillItem().getCurrentPrice())
                                      .currentVat(row.getBillItem().getCurrentVAT())
                                      .normalized(false)
                                      .priceOnDemand(row.getBillItem().getPriceOnDemand())
                                      .discount(row.getBillItem().getDiscount())
                                      .itemID(row.getBillItem().getItemID())
                                      .userID(row.getBillItem().getUserID())
                                      .build();

                                AppStorage.BillItemHandler.create(billItem);
                                getPexesoActivity().getLeftPaneFragment().addBillItem(billItem, true);
                                hideAllAdditionalInfo();
                                setAdditionalInfoVisible(0);
                            }
                            notifyDataSetChanged();
                        }
                    }
                });

                // Long press: for unconfirmed items it starts the add-multiple action, and in
                // split mode it also opens a dialog for the virtual amount. It returns true in
                // every enabled case, so the press is consumed and no click follows.
                buttonSum.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (((ImageButton) view).getAlpha() == 0.5f) {
                            return false;
                        }
                        if (!row.getBillItem().isConfirmed())
                            getPexesoActivity().processAction(ActionFactory.BillAction.addMultiple(row
                                  .getBillItem()
                                  .getBillItemID()));

                        if (row.virtualShown) {
                            // autoDismiss is off, so the dialog stays open after a bad entry and
                            // closes only through the explicit dismiss calls.
                            new MaterialDialog.Builder(getPexesoActivity())
                                  .title(R.string.amount)
                                  .inputType(InputType.TYPE_CLASS_PHONE)
                                  .canceledOnTouchOutside(false)
                                  .autoDismiss(false)
                                  .negativeText(R.string.cancel)
                                  .onNegative(new MaterialDialog.SingleButtonCallback() {
                                      @Override
                                      public void onClick(MaterialDialog materialDialog,
                                                          DialogAction dialogAction) {
                                          materialDialog.dismiss();
                                      }
                                  })
                                  .input("20", null, false, new MaterialDialog.InputCallback() {
                                      @Override
                                      public void onInput(MaterialDialog dialog, CharSequence charSequence) {
                                          // Text that isn't a number shows a toast and keeps the
                                          // dialog open. An amount up to the real amount is stored
                                          // on the virtual item and triggers the same one-shot
                                          // observer as plus; a larger one shows a toast and
                                          // changes nothing.
                                          BigDecimal amount = BigDecimal.ZERO;
                                          try {
                                              amount = new BigDecimal(charSequence.toString());
                                          } catch (Exception e) {
                                              Toast toast = Toast.makeText(App.getContext(), R.string.not_number, Toast
                                                    .LENGTH_LONG);
                                              toast.show();
                                              return;
                                          }

                                          if (amount.compareTo(row.getBillItem().getAmount()) <= 0) {
                                              row.virtualBillItem.setAmount(new BigDecimal(charSequence.toString()));
                                              AppCache.BillItemHandler.update(row.virtualBillItem);
                                              registerDataSetObserver(new DataSetObserver() {
                                                  @Override
                                                  public void onChanged() {
                                                      getPexesoActivity().processAction(new Action(26));
                                                      getPexesoActivity().getLeftPaneFragment()
                                                            .getAdapter()
                                                            .unregisterDataSetObserver(this);
                                                  }
                                              });
                                              notifyDataSetChanged();
                                              dialog.dismiss();
                                          } else {
                                              Toast toast = Toast.makeText(App.getContext(), R.string.number_i_bigg, Toast
                                                    .LENGTH_LONG);
                                              toast.show();
                                          }
                                      }
                                  })
                                  .show();

                            return true;
                        }

                        return true;
                    }
                });

                ImageButton buttonMinus = (ImageButton) ViewHolder.get(view, R.id.button_minus);
                buttonMinus.setAlpha(1);

                // Minus is dimmed, and so disabled, for confirmed items unless the left pane is in
                // split mode.
                buttonMinus.setAlpha(row.getBillItem().isConfirmed() && !getPexesoActivity().getLeftPaneFragment()
                      .isSplitMode() ? 0.5f : 1f);

                buttonMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (((ImageButton) view).getAlpha() == 0.5f) {
                            return;
                        }

                        // In split mode, minus takes one unit off the virtual item and floors it
                        // at zero, so 0.5 goes to -0.5 and is then set to 0; at zero it does
                        // nothing.
                        if (row.virtualShown) {
                            if (row.virtualBillItem.getAmount().compareTo(BigDecimal.ZERO) <= 0) {
                                return;
                            }
                            row.virtualBillItem.decreaseAmount();
                            if (row.virtualBillItem.getAmount().compareTo(BigDecimal.ZERO) < 0) {
                                row.virtualBillItem.setAmount(BigDecimal.ZERO);
                            }
                            AppCache.BillItemHandler.update(row.virtualBillItem);
                            AppStorage.BillItemHandler.update(row.virtualBillItem);
                            registerDataSetObserver(new DataSetObserver() {
                                @Override
                                public void onChanged() {
                                    getPexesoActivity().processAction(new Action(26));
                                    getPexesoActivity().getLeftPaneFragment()
                                          .getAdapter()
                                          .unregisterDataSetObserver(this);
                                }
                            });
                            notifyDataSetChanged();
                        } else {
                            // Outside split mode only unconfirmed items change. Amounts of 1 or
                            // more drop by one, so a normal item stops at zero: 1 becomes 0, and
                            // below 1 only the half-serving count is lowered. Items whose
                            // price-list item is negative keep going down while at -1 or below, so
                            // -1 becomes -2.
                            if (!row.getBillItem().isConfirmed()) {
                                if (row.getBillItem().getAmount().compareTo(BigDecimal.ONE) == -1) {
                                    if (row.getBillItem().ismHalfPriceNew()) {
                                        row.getBillItem().setmHalfPriceNew(row.getBillItem()
                                              .getmHalfPriceNew()
                                              .subtract(BigDecimal.ONE));
                                    }
                                    if (row.getBillItem().getPriceListItem().isNegative()) {
                                        if (row.getBillItem().getAmount().compareTo(BigDecimal.ONE.negate()) != 1) {
                                            row.getBillItem().decreaseAmount();
                                            AppCache.BillItemHandler.update(row.getBillItem());
                                            AppStorage.BillItemHandler.update(row.getBillItem());
                                            getPexesoActivity().getLeftPaneFragment()
                                                  .renderCurrentSum(row.getBillItem().getBillID());
                                        }
                                    }
                                } else {
                                    row.getBillItem().decreaseAmount();
                                    AppCache.BillItemHandler.update(row.getBillItem());
                                    AppStorage.BillItemHandler.update(row.getBillItem());
                                    getPexesoActivity().getLeftPaneFragment()
                                          .renderCurrentSum(row.getBillItem().getBillID());
                                }
                            }
                            notifyDataSetChanged();
                        }
                    }
                });

                ImageButton buttonCancel = (ImageButton) ViewHolder.get(view, R.id.btn_cancel);
                // Does nothing while the right pane already shows BillItemActionsFragment;
                // otherwise it starts the cancel-item action for this row's bill item id.
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!(PexesoActivity
                              .getRunningInstance()
                              .getRightPaneFragment() instanceof BillItemActionsFragment)) {
                            getPexesoActivity().processAction(
                                  ActionFactory.BillAction.cancelItem(row.getBillItem().getBillItemID()));
                        }
                    }
                });

                // Confirmed items show the note button dimmed and get no listener on this bind.
                // Unconfirmed items send Action(21) with the bill item id and the current note, or
                // an empty string when there is no note.
                ImageButton buttonNote = (ImageButton) ViewHolder.get(view, R.id.button_note);
                buttonNote.setAlpha(row.getBillItem().isConfirmed() ? 0.5f : 1f);
                if (!row.getBillItem().isConfirmed()) {
                    buttonNote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mContext instanceof PexesoActivity) {
                                Action action = new Action(21);
                                action.addToBundle("bill_item_id", row.getBillItem().getBillItemID());
                                action.addToBundle("note_value",
                                      (row.getBillItem().getNote() == null ? "" : row.getBillItem().getNote()));
                                ((PexesoActivity) mContext).processAction(action);
                            }
                        }
                    });
                }

                // INVISIBLE, unlike GONE, keeps the space of cancel and note in pay mode while
                // hiding them.
                buttonCancel.setVisibility(getPexesoActivity().getLeftPaneFragment()
                      .sIsInPayMode ? View.INVISIBLE : View.VISIBLE);

                buttonNote.setVisibility(getPexesoActivity().getLeftPaneFragment()
                      .sIsInPayMode ? View.INVISIBLE : View.VISIBLE);


                View layoutAmountWrapper = ViewHolder.get(view, R.id.layout_amount_wrapper);

                buttonCancel.setBackgroundResource(R.drawable.list_button_selector);
                buttonMinus.setBackgroundResource(R.drawable.list_button_selector);
                buttonSum.setBackgroundResource(R.drawable.list_button_selector);
                buttonNote.setBackgroundResource(R.drawable.list_button_selector);

                ViewHolder.get(view, R.id.backColorRow)
                      .setBackgroundColor(App.getColors(R.color.lady_item2));
                ViewHolder.get(view, R.id.backColorRow2)
                      .setBackgroundColor(App.getColors(R.color.lady_item2));
                ViewHolder.get(view, R.id.backColorRow3)
                      .setBackgroundColor(App.getColors(R.color.lady_item2));

                // The amount area takes the color of the item's group when both the group and its
                // color exist; otherwise it keeps its current background.
                Group group = AppCache.GroupHandler.getGroup(row.getBillItem()
                      .getPriceListItem()
                      .getGroupID());
                if (group != null) {
                    if (group.getColor() != null) {
                        layoutAmountWrapper.setBackgroundColor(group.getColor().getColor());
                    }
                }
                ((HorizontalScrollView) ViewHolder.get(view, R.id.text_view_horizontal_wrapper))
                      .setOnTouchListener(new View.OnTouchListener() {
                          // An up event within this many milliseconds of the last move counts as
                          // the end of a scroll and does nothing. The time starts at 0, so an up
                          // with no move before it is far past the limit and is handled as a tap.
                          private static final long MOVEMENT_MILLIS = 2;
                          private long mLastMovementTime;

                          @Override
                          public boolean onTouch(View view, MotionEvent event) {
                              Logger.log("From horizontalView: " + event.toString());
                              if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                  mLastMovementTime = System.currentTimeMillis();
                              }

                              // On release, discount mode opens the discount dialog. In pay mode
                              // with a split state, an unselected, collapsed row has a zero
                              // virtual amount raised to one and is selected; then selection
                              // follows whether the virtual amount is above zero, and Action(26)
                              // fires.
                              if (event.getAction() == MotionEvent.ACTION_UP) {
                                  if (getLeftPane().isDiscountMode()) {
                                      showDiscountItemDialog(position);
                                  }

                                  if (getLeftPane().sIsInPayMode) {
                                      if (getLeftPane().getSplitState() != LeftPaneFragment.SplitState.NONE) {
                                          if (!getItem(position).selected && !row.additionInfoShown) {
                                              try {
                                                  if (row.virtualBillItem.getAmount()
                                                        .compareTo(BigDecimal.ZERO) == 0) {
                                                      row.virtualBillItem.increaseAmount();
                                                      AppCache.BillItemHandler.update(row.virtualBillItem);
                                                  }
                                              } catch (Exception ignored) {

                                              }
                                              setSelection(position, true);
                                          }

                                          setSelection(position, row.virtualBillItem.getAmount()
                                                .compareTo(BigDecimal.ZERO) > 0);
                                          getPexesoActivity().processAction(new Action(26));
                                      }
                                  }

                                  if (System.currentTimeMillis() - mLastMovementTime <= MOVEMENT_MILLIS) {
                                      Logger.log("From horizontalView: " + (System.currentTimeMillis()
                                            - mLastMovementTime));

                                  } else {
                                      // Taps act here unless the right pane is a PayFragment
                                      // outside split mode. In transfer mode a tap moves one unit,
                                      // or the whole amount when it is below one (3 moves 1, 0.5
                                      // moves 0.5); the left side sends it over and the right side
                                      // sends it back. Otherwise the tap toggles this row's
                                      // expansion, collapsing the others first.
                                      if (!(getPexesoActivity().getRightPaneFragment() instanceof PayFragment)
                                            || getLeftPane().isSplitMode()) {

                                          if (mIsTransfer) {
                                              try {

                                                  if (!mIsRight) {
                                                      if (row.getBillItem().getAmount()
                                                            .compareTo(BigDecimal.ONE) < 0) {
                                                          getPexesoActivity().processAction(ActionFactory
                                                                .BillAction.transferBillItem(
                                                                row.getBillItem(),
                                                                row.getBillItem().getAmount().doubleValue()));
                                                      } else {
                                                          getPexesoActivity().processAction(ActionFactory
                                                                .BillAction.transferBillItem(
                                                                row.getBillItem(), 1));
                                                      }
                                                  } else {
                                                      if (row.getBillItem().getAmount()
                                                            .compareTo(BigDecimal.ONE) < 0) {
                                                          getPexesoActivity().processAction(ActionFactory
                                                                .BillAction.transferBillItemBack(
                                                                row.getBillItem(),
                                                                row.getBillItem().getAmount().doubleValue()));
                                                      } else {
                                                          getPexesoActivity().processAction(ActionFactory
                                                                .BillAction.transferBillItemBack(
                                                                row.getBillItem(), 1));
                                                      }
                                                  }
                                              } catch (Exception e) {
                                              }

                                              return true;
                                          }
                                          if (row.additionInfoShown) {
                                              setAdditionalInfoInvisible(position);
                                          } else {
                                              hideAllAdditionalInfo();
                                              setAdditionalInfoVisible(position);
                                          }
                                      }
                                  }
                              }
                              // Returning false lets the scroll view go on handling the gesture,
                              // so horizontal scrolling still works.
                              return false;
                          }
                      });

                ViewHolder.get(view, R.id.panelWithRoundedCorners)
                      .setOnTouchListener(new View.OnTouchListener() {
                          @Override
                          public boolean onTouch(View view, MotionEvent event) {
                              // A gesture held longer than 1500 ms since its down event is ignored
                              // here.
                              if (event.getEventTime() - event.getDownTime() > 1500) {
                                  return false;
                              }

                              Logger.log("From panelWithRoundedCorners: " + event.toString());
                              // With a PayFragment on the right, release runs the discount and
                              // split-selection steps. A row whose amount is below one adds its
                              // whole amount to the virtual item, other rows add one unit, and
                              // price-on-demand items copy the entered price. Without split mode,
                              // the handler stops here and leaves the event unhandled.
                              if (getPexesoActivity().getRightPaneFragment() instanceof PayFragment) {
                                  if (event.getAction() == MotionEvent.ACTION_UP) {
                                      if (getLeftPane().isDiscountMode()) {
                                          showDiscountItemDialog(position);
                                      }

                                      if (getLeftPane().sIsInPayMode) {
                                          if (getLeftPane().getSplitState() != LeftPaneFragment.SplitState.NONE) {
                                              if (!getItem(position).selected && !row.additionInfoShown) {
                                                  try {
                                                      if (row.virtualBillItem.getAmount()
                                                            .compareTo(BigDecimal.ZERO) == 0) {
                                                          if (row.getBillItem()
                                                                .getAmount()
                                                                .compareTo(BigDecimal.ONE) == -1) {
                                                              row.virtualBillItem.increaseAmount(row.getBillItem()
                                                                    .getAmount());
                                                          } else {
                                                              row.virtualBillItem.increaseAmount();
                                                          }

                                                          if (row.getBillItem().getPriceListItem().isPriceOnDemand()) {
                                                              row.virtualBillItem.setPriceOnDemand(row.getBillItem()
                                                                    .getPriceOnDemand());
                                                          }
                                                          AppCache.BillItemHandler.update(row.virtualBillItem);
                                                      }
                                                  } catch (Exception ignored) {

                                                  }

                                                  setSelection(position, true);
                                              }

                                              // A row with no virtual item throws here and is left
                                              // unselected.
                                              boolean select;
                                              try {
                                                  select = row.virtualBillItem.getAmount()
                                                        .compareTo(BigDecimal.ZERO) > 0;
                                              } catch (Exception e) {
                                                  select = false;
                                              }

                                              setSelection(position, select);

                                              getPexesoActivity().processAction(new Action(26));
                                          }
                                      }
                                  }
                                  if (!getLeftPane().isSplitMode()) {
                                      return false;
                                  }
                              }
                              // In transfer mode this panel consumes all events; only an up on the
                              // left side sends one unit over.
                              if (mIsTransfer) {

                                  if (event.getAction() == MotionEvent.ACTION_UP && !mIsRight) {
                                      getPexesoActivity().processAction(ActionFactory.BillAction.transferBillItem(
                                            row.getBillItem(), 1));
                                  }

                                  return true;
                              }
                              // Otherwise the panel toggles this row's expansion, collapsing any
                              // other expanded row first, and returns false, leaving the event to
                              // the view's own handling.
                              if (row.additionInfoShown) {
                                  setAdditionalInfoInvisible(position);
                              } else {
                                  hideAllAdditionalInfo();
                                  setAdditionalInfoVisible(position);
                              }
                              return false;
                          }
                      });

                // Note visibility is set both ways because views are recycled.
                if (!TextUtils.isEmpty(row.getBillItem().getNote())) {
                    TextView noteTextView = ((TextView) ViewHolder.get(view, R.id.text_note));
                    noteTextView.setText(row.getBillItem().getNote());
                    noteTextView.setVisibility(View.VISIBLE);
                } else {
                    ((TextView) ViewHolder.get(view, R.id.text_note)).setVisibility(View.GONE);
                }

            break;
            default:
                // Not reached while getItemViewType returns only the three Type values.
                throw new IllegalStateException("Unable to resolve given type");
        }
        return view;
    }

    /**
     * Shows or hides the total layout bound last, by any instance; true shows and false hides.
     * Before any total row has been bound, it does nothing.
     */
    public static void totalPriceVisibility(boolean showZero) {
        if (layout != null) {
            if (showZero) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens a dialog to discount part or all of a row. If the item's price-list item isn't
     * discountable, a toast is shown and no dialog opens. The fields start with an amount of 1
     * and, when a PayFragment is on the right with a selected discount, that discount.
     */
    private void showDiscountItemDialog(final int clickedPosition) {
        final BillItemRow row = getItem(clickedPosition);
        if (!row.priceListItem.isDiscountable()) {
            Toast toast = Toast.makeText(App.getContext(), R.string.no_discout_allow, Toast.LENGTH_SHORT);
            toast.show();
            ToastManager.cancelAllToast();
            return;
        }

        @SuppressLint("InflateParams") final ScrollView contentView = (ScrollView) mLayoutInflater.inflate(R.layout
              .dialog_discount_item, null);

        final EditText txtDiscount = (EditText) contentView.findViewById(R.id.edit_discount);

        boolean focusDiscount = false;
        if (getPexesoActivity().getRightPaneFragment() instanceof PayFragment) {
            focusDiscount = ((PayFragment) getPexesoActivity().getRightPaneFragment()).requestFocusDiscount;
            int i = ((PayFragment) getPexesoActivity().getRightPaneFragment()).getSelectedDiscount();
            if (i != 0) {
                txtDiscount.setText(String.valueOf(i));
            }
        }

        if (focusDiscount) {
            txtDiscount.requestFocus();
        }

        // Clamps the discount to 0..100 as the user types, so 150 becomes 100 and -5 becomes 0.
        // canEdit keeps the setText inside from running this clamp again. Text that fails to parse
        // both as typed and with a leading 0 leaves the amount at zero, so it is not clamped.
        txtDiscount.addTextChangedListener(new TextWatcher() {
            boolean canEdit = true;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!canEdit) {
                    return;
                }

                if (editable == null) {
                    return;
                }

                String amountText = editable.toString();
                if (!amountText.isEmpty()) {
                    BigDecimal amount = BigDecimal.ZERO;
                    try {
                        amount = new BigDecimal(amountText);
                    } catch (Exception e) {
                        try {
                            amount = new BigDecimal("0" + amountText);
                        } catch (Exception e1) {

                        }
                    }

                    if (amount.compareTo(BigDecimal.ZERO) < 0) {
                        canEdit = false;
                        txtDiscount.setText("0");
                        canEdit = true;
                    } else if (amount.compareTo(new BigDecimal("100")) > 0) {
                        canEdit = false;
                        txtDiscount.setText("100");
                        canEdit = true;
                    }
                }
            }
        });

        final EditText txtAmount = (EditText) contentView.findViewById(R.id.edit_amount);
        txtAmount.setText("1");
        if (!focusDiscount) {
            txtAmount.requestFocus();
        }
        // The same clamp for the amount, bounded by 0 and the row's current amount, so 7 on a row
        // of 5 becomes 5.
        txtAmount.addTextChangedListener(new TextWatcher() {
            boolean canEdit = true;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!canEdit) {
                    return;
                }

                if (editable == null) {
                    return;
                }

                String amountText = editable.toString();
                if (!amountText.isEmpty()) {
                    BigDecimal amount = BigDecimal.ZERO;
                    try {
                        amount = new BigDecimal(amountText);
                    } catch (Exception e) {
                        try {
                            amount = new BigDecimal("0" + amountText);
                        } catch (Exception e1) {

                        }
                    }

                    if (amount.compareTo(BigDecimal.ZERO) < 0) {
                        canEdit = false;
                        txtAmount.setText("0");
                        canEdit = true;
                    } else if (amount.compareTo(row.getBillItem().getAmount()) > 0) {
                        canEdit = false;
                        txtAmount.setText(row.getBillItem().getAmount().toString());
                        canEdit = true;
                    }
                }
            }
        });

        new MaterialDialog.Builder(getPexesoActivity())
              .title(R.string.discount_item)
              .customView(contentView, true)
              .autoDismiss(false)
              .canceledOnTouchOutside(false)
              .positiveText(R.string.ok)
              .negativeText(R.string.cancel)
              .onNegative(new MaterialDialog.SingleButtonCallback() {
                  @Override
                  public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                      ToastManager.cancelAllToast();
                      materialDialog.dismiss();
                  }
              })
              .onPositive(new MaterialDialog.SingleButtonCallback() {
                  @Override
                  public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                      ToastManager.cancelAllToast();
                      // Empty fields close the dialog with no change. An amount above the row's
                      // amount shows a toast and resets the field, keeping the dialog open.
                      if (txtDiscount.getText() == null || txtDiscount.getText().toString().isEmpty() || txtAmount
                            .getText() == null || txtAmount.getText().toString().isEmpty()) {
                          materialDialog.dismiss();
                          new PayFragment().setCorrectBillPrice();
                          return;
                      }

                      BigDecimal amount = new BigDecimal(txtAmount.getText().toString());
                      if (amount.compareTo(row.getBillItem().getAmount()) > 0) {
                          Toast toast = Toast.makeText(App.getContext(), R.string.to_much_for_discount, Toast
                                .LENGTH_LONG);
                          toast.show();
                          txtAmount.setText(row.getBillItem().getAmount().toString());
                          return;
                      }

                      BigDecimal discount = new BigDecimal(txtDiscount.getText().toString());

                      // Discounting the whole amount changes the row in place. A part splits the
                      // row: a new item with the rest and no discount goes in at position 1
                      // through insert, and this row keeps the discounted part. Example: amount 5,
                      // discount 10 for 2 gives a new row of 3 at discount 0 and this row of 2 at
                      // discount 10. Amounts are compared with equals, so 5 and 5.0 count as
                      // different.
                      if (row.getBillItem().getAmount().equals(amount)) {
                          row.getBillItem().setDiscount(discount);
                          AppCache.BillItemHandler.update(row.getBillItem());
                          notifyDataSetChanged();
                      } else {
                          BillItem billItem = AppCache.BillItemHandler.create(new BillItem.Builder().amount
                                (row.getBillItem()
                                      .getAmount()
                                      .subtract(amount))
                                .billID(row.getBillItem().getBillID())
                                .discount(BigDecimal.ZERO)
                                .halfServingPriceNew(row.getBillItem().getmHalfPriceNew())
                                .currentPrice(row.getBillItem().getCurrentPrice())
                                .currentVat(row.getBillItem().getCurrentVAT()).normalized(true)
                                .itemID(row.getBillItem().getItemID())
                                .userID(row.getBillItem().getUserID())
                                .build());

                          // insert may merge the rest into row 0 instead of adding a row, when row
                          // 0 shows the same item with no note and no half servings.
                          insert(billItem, 1);

                          row.getBillItem().setDiscount(discount);
                          row.getBillItem().setAmount(amount);

                          AppCache.BillItemHandler.update(row.getBillItem());
                          notifyDataSetChanged();
                          materialDialog.dismiss();
                      }
                      PexesoActivity activity = getPexesoActivity();
                      if (activity != null && activity.getRightPaneFragment() instanceof PayFragment) {
                          ((PayFragment) activity.getRightPaneFragment()).redrawWithNewPrice();
                      }
                      materialDialog.dismiss();
                      new PayFragment().setCorrectBillPrice();
                  }
              })
              .show();

        // show() returns at once, so discount mode is cleared and Action(26) fires while the
        // dialog is still open, before the user confirms.
        getPexesoActivity().getLeftPaneFragment().setDiscountItem(false);
        getPexesoActivity().processAction(new Action(26));
    }

    /**
     * Removes every row, the total row included, and redraws; the cache and storage are untouched.
     */
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    private LeftPaneFragment getLeftPane() {
        return getPexesoActivity().getLeftPaneFragment();
    }

    /**
     * The values must stay 0, 1 and 2: getViewTypeCount counts the public fields of this class,
     * and the adapter needs every view type to be below that count.
     */
    public static class Type {
        public static final int SPACE = 0;
        public static final int BILL_ITEM = 1;
        public static final int TOTAL_PRICE = 2;
    }

    /**
     * One list entry. A row built from a BigDecimal is the total row; a row built from a BillItem
     * is a bill item or a space. The flags are UI state kept across binds.
     */
    public static class BillItemRow {
        /**
         * Drawn as the highlight behind the row; in split mode getView recomputes it from the
         * virtual amount.
         */
        public boolean selected = false;
        public boolean additionInfoShown = false;
        public boolean virtualShown = false;
        /**
         * The split-view counterpart of billItem. Its amount is moved by the row controls between
         * zero and the real amount, and it is shown in itemPaidCount and textViewPriceSplit;
         * setSplitView sets it to null when split view is hidden.
         */
        public BillItem virtualBillItem;
        public BillItem billItem;
        public PriceListItem priceListItem;
        /**
         * Non-null only on the total row, which is what getItemViewType and isTotalPriceView test.
         */
        public BigDecimal totalPrice;

        /**
         * Looks up the price-list item by the bill item's item id. When none is found, the item is
         * flagged through setIsSpace, and getItemViewType checks isSpace before anything else,
         * which keeps BILL_ITEM binding (which reads priceListItem) off such rows.
         */
        BillItemRow(BillItem billItem) {
            this.billItem = billItem;
            priceListItem = AppCache.PriceListItemHandler.getItem(billItem.getItemID());
            if (priceListItem == null)
                this.billItem.setIsSpace(true);
        }

        BillItemRow(BigDecimal totalPrice) {
            this.totalPrice = totalPrice;
        }

        public BillItem getBillItem() {
            return billItem;
        }

        public void setBillItem(BillItem item) {
            this.billItem = item;
        }

        public BigDecimal getTotalPrice() {
            return totalPrice;
        }

        /**
         * A row is a space only when it has an item flagged as a space; total rows have no item
         * and give false.
         */
        public boolean isSpace() {
            return billItem != null && billItem.isSpace();
        }

        public boolean isTotalPriceView() {
            return totalPrice != null;
        }
    }
}
