/*
 * Backs a swipe-menu expandable list of calculator bills. Each group is one bill, showing its
 * total and payment method, and its children are that bill's items with VAT name and note.
 * loadItems reads each bill's items from AppStorage into mPriceListMap, drops bills whose items
 * come back null, and writes the summed totals into the activity's static total view. The
 * constructor and notifyDataSetChanged both run loadItems, so the map and mTopGroups are rebuilt
 * before the list asks for counts or views. Group methods read bills by position from mTopGroups,
 * and child methods reach items through that bill's id in mPriceListMap.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baoyz.expandablelistview.BaseSwipeMenuExpandableListAdapter;
import com.baoyz.swipemenulistview.ContentViewWrapper;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PaymentMethod;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.Enum.Mode;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBill;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBillItems;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.analysis.CalculatorStatsActivity;
import cz.pelraren.pexeso.ui.utils.ViewHolder;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Group and child rows hide their delete button. Only groups can be swiped, and only when
 * isGroupSwipable allows it.
 */
public class CalculatorStatsAdapter extends BaseSwipeMenuExpandableListAdapter {

    private LayoutInflater mLayoutInflater;
    /**
     * Bills shown as groups, in the order given. loadItems replaces this with only the bills whose
     * items loaded.
     */
    private List<CalculatorBill> mTopGroups;
    /**
     * Items of each bill, keyed by bill id. Child lookups go through the group's bill id, so every
     * bill in mTopGroups needs an entry here.
     */
    private Map<Integer, List<CalculatorBillItems>> mPriceListMap = new ConcurrentHashMap<>();
    /**
     * The list that shows this adapter, taken from the activity so the expand button can expand or
     * collapse its group.
     */
    private ExpandableListView mListView;
    private Mode mMode;
    private Context mContext;

    public CalculatorStatsAdapter(Context context, List<CalculatorBill> topGroups) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context must be a CalculatorStatsActivity, otherwise this cast throws
        // ClassCastException.
        mListView = ((CalculatorStatsActivity)context).getList();
        mTopGroups = topGroups;
        // Loading here makes counts, views and the total text ready before the list first asks for
        // them.
        loadItems();
    }

    /**
     * Called by notifyDataSetChanged; it simply runs loadItems.
     */
    private void loadItemsAll(){
        loadItems();
    }

    /**
     * Rebuilds mTopGroups and mPriceListMap from storage and sums bill totals into two figures:
     * bills with isOtherCurrency add to totalEUR, the rest to totalCZK. For example, bills of 100
     * and 50 plus one flagged bill of 20 give totalCZK 150 and totalEUR 20.
     */
    private void loadItems() {
        List<CalculatorBill> tmpList = new ArrayList<>();
        BigDecimal totalCZK = BigDecimal.ZERO;
        BigDecimal totalEUR = BigDecimal.ZERO;

        for (CalculatorBill bill : mTopGroups) {
            List<CalculatorBillItems> billItems = new ArrayList<>();
            billItems = AppStorage.CalculatorHandler.getAllBillItemsByBill(bill);
            // bills without loaded items are left out of the list and the totals
            if (billItems != null) {
                mPriceListMap.put(bill.getId(), billItems);

                if(bill.isOtherCurrency()){
                    totalEUR = totalEUR.add(bill.getTotalSum());
                }else{
                    totalCZK = totalCZK.add(bill.getTotalSum());
                }

                tmpList.add(bill);
            }

        }
        // The group list is replaced only after the loop, so the loop runs over the old list
        // undisturbed.
        mTopGroups = tmpList;

        // Joins both sums with the localized "and" string and writes them to the activity's static
        // total view; with no bills, both sums stay zero.
        CalculatorStatsActivity.total.setText( BillingUtils.convertWithoutRoundingBase(totalCZK)  + " " + App.getStr(R.string.and) + " " + BillingUtils.convertWithoutRoundingBase(totalEUR,true));
    }

    @Override
    public int getGroupCount() {
        // The map holds one entry per distinct bill id, and that count is the number of groups.
        return mPriceListMap == null ? 0 : mPriceListMap.size();
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // Looks up the bill at this position, then returns the size of its item list in the map.
        return mPriceListMap.get(mTopGroups.get(groupPosition).getId()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mTopGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mPriceListMap.get(mTopGroups.get(groupPosition).getId()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Bill ids serve as group ids, which hasStableIds depends on.
        return ((CalculatorBill) getGroup(groupPosition)).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return ((CalculatorBillItems) getChild(groupPosition, childPosition)).getId();
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from stored bill and item ids rather than from positions, so they stay the same
        // across reloads.
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item_group_items, parent, false);
        }
        // Group rows carry a delete button, which this list keeps hidden.
        ImageButton deleteBtn = (ImageButton) convertView.findViewById(R.id.btn_delete);
        deleteBtn.setVisibility(View.INVISIBLE);
        final CalculatorBill topGroup = (CalculatorBill) getGroup(groupPosition);
        ImageButton imgBtn = (ImageButton) ViewHolder.get(convertView, R.id.img_btn_expand);
        // The expand button shows only for bills with items. Its icon and click action follow the
        // expansion state captured when the row was bound.
        if (getChildrenCount(groupPosition) > 0) {
            imgBtn.setVisibility(View.VISIBLE);
            if (isExpanded) {
                imgBtn.setImageResource(R.drawable.ic_navigation_expand_less);
            } else {
                imgBtn.setImageResource(R.drawable.ic_navigation_expand_more);
            }
            imgBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Any exception from expanding or collapsing is caught and dropped, so a click
                    // does not pass an error on.
                    try {
                        if (isExpanded) {
                            mListView.collapseGroup(groupPosition);
                        } else {
                            mListView.expandGroup(groupPosition);
                        }
                    }catch (Exception e){

                    }
                }
            });
        } else {
            imgBtn.setVisibility(View.INVISIBLE);
        }
        TextView textView = (TextView) ViewHolder.get(convertView, R.id.groupName);

        // Formats the bill total with its other-currency type, or with 0 for bills not flagged as
        // other currency, then adds the resolved payment method in brackets.
        textView.setText(BillingUtils.convertWithoutRoundingBase(topGroup.getTotalSum(),topGroup.isOtherCurrency() ? topGroup.getOtherCurrencyType() : 0) +
                " (" + PaymentMethod.resolve(topGroup.getPaymentMethod()) + ")");

        return convertView;
    }

    /**
     * Compares calendar days by formatting both dates as yyyyMMdd in the default time zone. For
     * example, 10:00 and 23:59 on the same day give the same string, so the result is true.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(date1).equals(sdf.format(date2));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_cal_stats_child, parent, false);
        }
        CalculatorBill groupItem = (CalculatorBill) getGroup(groupPosition);
        ImageButton deleteBtn = (ImageButton) convertView.findViewById(R.id.btn_delete);
        deleteBtn.setVisibility(View.INVISIBLE);
        CalculatorBillItems childItem = (CalculatorBillItems) getChild(groupPosition, childPosition);

        // VAT record for the item. When it is null, the row shows the raw item value without a VAT
        // name.
        VAT vat = AppStorage.VATHandler.getVAT(childItem.getIdVat());

        TextView textView = (TextView) ViewHolder.get(convertView, R.id.edit_item_name_bill);
        TextView textViewDetails = (TextView) ViewHolder.get(convertView, R.id.edit_item_details_bill);


        StringBuilder details = new StringBuilder();

        // The VAT rate line appears only when the VAT record exists and the user is set as a VAT
        // payer; otherwise the details line is empty.
        if (vat != null && PrefUtils.getVatPayer()) {
            details.append(App.getStr(R.string.vat)).append(": ").append(BillingUtils.convertPercent(vat.getVat()));
        }

        String note;
        String noteStr;
        note = " (" + childItem.getNote() + ")";
        // Drops an empty note. An empty note gives " ()" of length 3, which is removed, while note
        // "x" gives " (x)" of length 4, which is kept.
        noteStr = note.length() < 4 ? "" : note;

        textViewDetails.setText(details.toString());

        if (vat != null) {
            textView.setText(vat.getName() + " " + BillingUtils.convertWithoutRoundingBase1(childItem.getItem(),groupItem.isOtherCurrency() ? groupItem.getOtherCurrencyType() : 0) + noteStr);
        } else {
            textView.setText(childItem.getItem() + noteStr);
        }
        // For storno bills, this replaces the text set above with a "Storno:" prefix, the raw item
        // value and the note.
        if (groupItem.isStorno()) {
            textView.setText("Storno: " + childItem.getItem() + noteStr);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean isGroupSwipable(int groupPosition) {
        // Storno bills cannot be swiped, and neither can bills from a shift other than the one
        // returned by WorkShiftHandler.getLast.
        CalculatorBill bill = (CalculatorBill) getGroup(groupPosition);
        if (bill.isStorno()) {
            return false;
        }
        int workShiftId = AppStorage.WorkShiftHandler.getLast().getId();
        if (bill.getShiftId() != workShiftId) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isChildSwipable(int groupPosition, int childPosition) {
        // Child rows never swipe.
        return false;
    }

    @Override
    public ContentViewWrapper getGroupViewAndReUsable(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        // reUsable tells the base adapter whether convertView was recycled (true) or freshly
        // inflated (false). The row is filled the same way as in getGroupView.
        boolean reUsable = false;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item_group_items, parent, false);
        } else {
            reUsable = true;
        }

        ImageButton deleteBtn = (ImageButton) convertView.findViewById(R.id.btn_delete);
        deleteBtn.setVisibility(View.INVISIBLE);

        final CalculatorBill topGroup = (CalculatorBill) getGroup(groupPosition);

        ImageButton imgBtn = (ImageButton) ViewHolder.get(convertView, R.id.img_btn_expand);
        if (getChildrenCount(groupPosition) > 0) {
            imgBtn.setVisibility(View.VISIBLE);
            if (isExpanded) {
                imgBtn.setImageResource(R.drawable.ic_navigation_expand_less);
            } else {
                imgBtn.setImageResource(R.drawable.ic_navigation_expand_more);
            }
            imgBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        if (isExpanded) {
                            mListView.collapseGroup(groupPosition);
                        } else {
                            mListView.expandGroup(groupPosition);
                        }
                    }catch (Exception e){

                    }
                }
            });
        } else {
            imgBtn.setVisibility(View.INVISIBLE);
        }

        TextView textView = (TextView) ViewHolder.get(convertView, R.id.groupName);
        textView.setText(BillingUtils.convertWithoutRoundingBase(topGroup.getTotalSum(),topGroup.isOtherCurrency() ? topGroup.getOtherCurrencyType() : 0) +
                " (" + PaymentMethod.resolve(topGroup.getPaymentMethod()) + ")");

        return new ContentViewWrapper(convertView, reUsable);
    }

    @Override
    public ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // reUsable is true only when a recycled convertView is passed in. The row is filled the
        // same way as in getChildView.
        boolean reUsable = false;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_cal_stats_child, parent, false);
        } else {
            reUsable = true;
        }

        CalculatorBill groupItem = (CalculatorBill) getGroup(groupPosition);

        ImageButton deleteBtn = (ImageButton) convertView.findViewById(R.id.btn_delete);
        deleteBtn.setVisibility(View.INVISIBLE);


        final CalculatorBillItems childItem = (CalculatorBillItems) getChild(groupPosition, childPosition);

        VAT vat = AppStorage.VATHandler.getVAT(childItem.getIdVat());

        TextView textView = (TextView) ViewHolder.get(convertView, R.id.edit_item_name_bill);
        TextView textViewDetails = (TextView) ViewHolder.get(convertView, R.id.edit_item_details_bill);


        StringBuilder details = new StringBuilder();

        if (vat != null && PrefUtils.getVatPayer()) {
            details.append(App.getStr(R.string.vat)).append(": ").append(BillingUtils.convertPercent(vat.getVat()));
        }

        String note;
        String noteStr;
        note = " (" + childItem.getNote() + ")";
        noteStr = note.length() < 4 ? "" : note;

        textViewDetails.setText(details.toString());

        if (vat != null) {
            textView.setText(vat.getName() + " " + BillingUtils.convertWithoutRoundingBase1(childItem.getItem(),groupItem.isOtherCurrency() ? groupItem.getOtherCurrencyType() : 0) + noteStr);
        } else {
            textView.setText(childItem.getItem() + noteStr);
        }
        if (groupItem.isStorno()) {
            textView.setText("Storno: " + childItem.getItem() + noteStr);
        }

        return new ContentViewWrapper(convertView, reUsable);
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloads from storage before the base notification, so the list reads counts and views
        // from the refreshed mTopGroups and mPriceListMap.
        loadItemsAll();
        super.notifyDataSetChanged();
    }

}
