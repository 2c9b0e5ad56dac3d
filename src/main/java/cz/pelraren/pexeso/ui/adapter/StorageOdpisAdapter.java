/*
 * Shows depreciation records as expandable groups, with each record's depreciation items as its
 * children. The constructor takes the groups and the activity's list view. loadItems then maps
 * each record id to the items fetched by receipt id. A group with items gets an expand button. A
 * group without items gets a delete button instead, which removes it from both lists, deletes it
 * through DepreciationHandler and redraws. Each group title combines the user's name, the note,
 * the creation date and the type. Each child shows either a storage item name or a price list item
 * name, with its amount.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.Enum.Mode;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.storage.Depreciation;
import cz.pelraren.pexeso.core.database.entity.storage.DepreciationItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageItem;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.ui.activity.settings.storage.StorageOdpisActivity;
import cz.pelraren.pexeso.ui.utils.ViewHolder;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StorageOdpisAdapter extends BaseExpandableListAdapter {

    private Mode mMode;
    /**
     * Holds the depreciation items for each record id. ConcurrentHashMap rejects null values, so
     * loadItems skips null lookups.
     */
    private Map<Integer, List<DepreciationItem>> mPriceListMap = new ConcurrentHashMap<>();
    private List<Depreciation> mTopGroups;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ExpandableListView mListView;


    public StorageOdpisAdapter(Context context, List<Depreciation> topGroups) {
        // Any failure here is swallowed, including a context that is not a StorageOdpisActivity.
        // Fields set after the failing step then stay null.
        try {
            this.mContext = context;
            this.mLayoutInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

            StorageOdpisActivity pla = (StorageOdpisActivity) context;
            mListView = pla.getList();

            this.mTopGroups = topGroups;
            loadItems();
        } catch (Exception e) {}
    }

    /**
     * Only re-runs loadItems over the current mTopGroups. It does not fetch the records from
     * storage again.
     */
    private void loadItemsAll() {
        loadItems();
    }

    /**
     * Keeps a record only if its item lookup returned a list, and an empty list still counts. For
     * example, records with ids 4 and 7, where id 7 returns null, leave only record 4 in
     * mTopGroups and in the map.
     */
    private void loadItems() {
        List<Depreciation> topGroupsWithItems = new ArrayList<>();

        BigDecimal TotalAmmount = BigDecimal.ZERO;
        for(Depreciation pL : mTopGroups) {
            List<DepreciationItem> sortedList = new ArrayList<>();
            List<DepreciationItem> unsortedList = AppStorage.DepreciationItemHandler.getByReceiptId(pL.getId());
            if(unsortedList != null) {
                mPriceListMap.put(pL.getId(), unsortedList);
                topGroupsWithItems.add(pL);
            }
        }
        mTopGroups = topGroupsWithItems;
    }

    @Override
    public int getGroupCount() {
        return mPriceListMap == null ? 0 : mPriceListMap.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mPriceListMap.get(mTopGroups.get(groupPosition).getId()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Unlike getChild's null-safe cousins, a position outside mTopGroups throws here.
        return mTopGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mPriceListMap.get(mTopGroups.get(groupPosition).getId()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return ((Depreciation) getGroup(groupPosition)).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return ((DepreciationItem) getChild(groupPosition, childPosition)).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition,
                             final boolean isExpanded, View view, ViewGroup parent) {
        if (view == null)
            view = mLayoutInflater.inflate(R.layout.list_item_group_items, parent, false);

        final Depreciation group = (Depreciation) getGroup(groupPosition);
        ImageButton imageButton = ViewHolder.get(view, R.id.img_btn_expand);

        // The edit button is always hidden. Whether the delete button shows depends only on the
        // child count below.
        ImageButton btnDelete = (ImageButton) view.findViewById(R.id.btn_delete);
        View btnEdit = view.findViewById(R.id.btn_edit);
        btnEdit.setVisibility(View.INVISIBLE);

        // For example, a record with three items shows the expand button and hides delete. A
        // record with none shows delete and hides the expand button.
        if(getChildrenCount(groupPosition) > 0) {
            btnDelete.setVisibility(View.INVISIBLE);
            imageButton.setVisibility(View.VISIBLE);
            if (isExpanded) {
                imageButton.setImageResource(R.drawable.ic_navigation_expand_less);
            } else {
                imageButton.setImageResource(R.drawable.ic_navigation_expand_more);
            }
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final boolean expanded = isExpanded;
                    try {
                        if (expanded) {
                            mListView.collapseGroup(groupPosition);
                        } else {
                            mListView.expandGroup(groupPosition);
                        }
                    } catch(Exception e) {
                    }
                }
            });
        } else {
            // only depreciations without items can be deleted
            btnDelete.setVisibility(View.VISIBLE);
            imageButton.setVisibility(View.INVISIBLE);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is built on the context held statically by StorageOdpisActivity,
                    // not on mContext.
                    MaterialDialog.Builder materialBuilder = new MaterialDialog.Builder(StorageOdpisActivity.context)
                            .title(R.string.delete)
                            .positiveText(R.string.ok)
                            .negativeText(R.string.no)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // The record is taken out of mTopGroups and the map before the
                                    // redraw, because notifyDataSetChanged rebuilds from
                                    // mTopGroups and would otherwise show it again.
                                    mTopGroups.remove(group);
                                    mPriceListMap.remove(Integer.valueOf(group.getId()));

                                    AppStorage.DepreciationHandler.delete(group);
                                    notifyDataSetChanged();

                                }
                            });

                    MaterialDialog materialDialog = materialBuilder.show();
                }
            });
        }

        TextView textGroupName = ViewHolder.get(view, R.id.groupName);
        // Formats the creation date as day.month.four-digit year. The title reads "name - note
        // (date)", with " - type" added only when a type is set.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        User us = AppStorage.UserHandler.getUser(group.getIdUser());
        // If the user is not found, the title is not set, so a recycled row keeps its earlier
        // text.
        if(us != null) {
            textGroupName.setText(us.getName() + " - " + group.getNote() + " (" + dateFormat.format(group.getCreate()) + ")" + (group.getType() != null ? " - " + group.getType() : ""));
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View view, ViewGroup parent) {
        if(view == null) view = mLayoutInflater.inflate(R.layout.item_cal_stats_child, parent, false);

        final DepreciationItem item = (DepreciationItem) getChild(groupPosition, childPosition);

        TextView textName = ViewHolder.get(view, R.id.edit_item_name_bill);

        // an id of -1 means the item refers to a price list item instead of a storage item
        StringBuilder sb = new StringBuilder();
        if(item.getIdItem() != -1) {
            // Shows the storage item as "name (amount)". If the lookup returns null, the text is
            // left unchanged.
            StorageItem sI = AppStorage.StorageItemsHandler.getById(item.getIdItem());
            if(sI != null) textName.setText(sb.append(sI.getName()).append(" (").append(item.getAmount()).append(")").toString());
        } else {
            // For the price list case, the name on the bill is used, again followed by the amount
            // in brackets.
            PriceListItem pli = AppStorage.PriceListItemHandler.getItem(item.getIdPli());
            if(pli != null) textName.setText(sb.append(pli.getNameOnBill()).append(" (").append(item.getAmount()).append(")").toString());
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // Redraws from the data already held, after rebuilding the map over the current records.
        loadItemsAll();
        super.notifyDataSetChanged();
    }
}
