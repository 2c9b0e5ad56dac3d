/*
 * Shows storage groups as expandable rows, with each group's storage items as its children, and
 * lets the user edit or delete a group and delete an item. A constructor fixes the group list, and
 * loadItems then fills a map from group id to item list. Every group and child accessor goes from
 * a position through mTopGroups to the group id and then into that map. Deleting a group or item
 * sets its deleted flag and saves it through AppStorage. After an item is deleted, the overridden
 * notifyDataSetChanged reloads every group from storage. After a group is deleted, a fresh adapter
 * is put on the list view.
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
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.Enum.Mode;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageGroup;
import cz.pelraren.pexeso.core.database.entity.storage.StorageItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageMix;
import cz.pelraren.pexeso.ui.activity.settings.storage.StorageItemsActivity;
import cz.pelraren.pexeso.ui.utils.ViewHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StorageItemsAdapter extends BaseExpandableListAdapter {

    private Mode mMode;
    /**
     * Holds the item list for each group, keyed by group id and filled by loadItems.
     * ConcurrentHashMap rejects null values, so loadItems only puts lists that are not null.
     */
    private Map<Integer, List<StorageItem>> mStorageItemsMap = new ConcurrentHashMap<>();
    private List<StorageGroup> mTopGroups;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ExpandableListView mListView;


    /**
     * Loads every group from AppStorage. mListView is not set here, so it stays null. The group
     * delete checks for null before using it, and the expand button runs its calls inside a try
     * block.
     */
    public StorageItemsAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        loadItemsAll();
    }

    /**
     * Takes the caller's group list and the expandable list view that StorageItemsActivity holds
     * statically. The cast below throws unless the context is a StorageItemsActivity.
     */
    public StorageItemsAdapter(Context context, List<StorageGroup> topGroups) {
        this.mContext = context;
        this.mLayoutInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        StorageItemsActivity activity = (StorageItemsActivity) context;
        mListView = StorageItemsActivity.getmExpandableListView();

        this.mTopGroups = topGroups;

        loadItems();
    }

    private void loadItemsAll() {
        mTopGroups = AppStorage.StorageGroupsHandler.getAll();
        loadItems();
    }

    /**
     * Fetches the items of each group and keeps only the groups whose lookup returned a list. An
     * empty list still counts. For example, groups with ids 1 and 2, where id 2 returns null,
     * leave mTopGroups holding only group 1 and put only key 1 in the map.
     */
    private void loadItems() {
        List<StorageGroup> topGroupsWithItems = new ArrayList<>();

        BigDecimal TotalAmmount = BigDecimal.ZERO;
        for(StorageGroup sG : mTopGroups) {
            List<StorageItem> sortedList = new ArrayList<>();
            List<StorageItem> unsortedList = AppStorage.StorageItemsHandler.getByGroup(sG.getId());
            if(unsortedList != null) {
                mStorageItemsMap.put(sG.getId(), unsortedList);
                topGroupsWithItems.add(sG);
            }
        }
        mTopGroups = topGroupsWithItems;
    }

    @Override
    public int getGroupCount() {
        // The group count is the number of map entries, not the length of mTopGroups.
        return mStorageItemsMap == null ? 0 : mStorageItemsMap.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if the group id has no entry in the map.
        return mStorageItemsMap.get(mTopGroups.get(groupPosition).getId()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null for a position outside mTopGroups instead of throwing. getGroupView checks
        // for that null.
        try {
            return mTopGroups.get(groupPosition);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mStorageItemsMap.get(mTopGroups.get(groupPosition).getId()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return ((StorageGroup) getGroup(groupPosition)).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return ((StorageItem) getChild(groupPosition, childPosition)).getId();
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from the database ids of the groups and items, so they stay the same for the
        // same entity across reloads.
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition,
                             final boolean isExpanded, View view, ViewGroup parent) {
        // Reuses a recycled row if there is one. Every listener and text below is set again, so
        // nothing from the row's earlier group survives.
        if (view == null)
            view = mLayoutInflater.inflate(R.layout.list_item_group_items, parent, false);

        final StorageGroup group = (StorageGroup) getGroup(groupPosition);
        // With no group at this position, no view is built.
        if(group == null) return null;
        ImageButton imageButton = ViewHolder.get(view, R.id.img_btn_expand);
        // The child count is taken when the row is bound. The delete callback later uses this same
        // value, so a group can be deleted only if it had no items when the row was last drawn.
        final int cnt = getChildrenCount(groupPosition);

        ImageButton btnDelete = ViewHolder.get(view, R.id.btn_delete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MaterialDialog.Builder materialBuilder = new MaterialDialog.Builder(mContext)
                        .title(R.string.delete)
                        .content(R.string.delete_storage_item)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.no)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Only empty groups are soft-deleted. The replacement adapter uses
                                // the all-groups constructor, so the list is rebuilt from storage.
                                if(cnt <= 0) {
                                    group.setDeleted(true);
                                    AppStorage.StorageGroupsHandler.Update(group);

                                    if(mListView != null) {
                                        mListView.setAdapter(new StorageItemsAdapter(mContext));
                                    }
                                } else {
                                    Toast.makeText(mContext, R.string.group_is_used, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                MaterialDialog materialDialog = materialBuilder.show();
            }
        });

        ImageButton btnEdit = ViewHolder.get(view, R.id.btn_edit);
        // Opens the activity's group dialog for this group.
        btnEdit.setOnClickListener(v ->
                StorageItemsActivity.showGroupDialog((StorageItemsActivity) mContext, group, false));

        // Only a group with children gets an expand button. Its icon shows whether the group was
        // expanded at bind time.
        if(cnt > 0) {
            imageButton.setVisibility(View.VISIBLE);
            if (isExpanded) {
                imageButton.setImageResource(R.drawable.ic_navigation_expand_less);
            } else {
                imageButton.setImageResource(R.drawable.ic_navigation_expand_more);
            }
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the expanded state captured when the row was bound. Any exception from
                    // the list view, including a null mListView, is ignored.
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
            // INVISIBLE keeps the button's space in the layout, so group names line up with rows
            // that have the button.
            imageButton.setVisibility(View.INVISIBLE);
        }

        TextView textGroupName = ViewHolder.get(view, R.id.groupName);
        textGroupName.setText(group.getName());

        return view;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View view, ViewGroup parent) {
        if (view == null)
            view = mLayoutInflater.inflate(R.layout.item_cal_stats_child, parent, false);

        final StorageItem item = (StorageItem) getChild(groupPosition, childPosition);

        TextView textName = ViewHolder.get(view, R.id.edit_item_name_bill);
        TextView textAmount = ViewHolder.get(view, R.id.edit_item_details_bill);

        ImageButton btnDelete = ViewHolder.get(view, R.id.btn_delete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MaterialDialog.Builder materialBuilder = new MaterialDialog.Builder(mContext)
                        .title(R.string.delete)
                        .content(R.string.delete_storage_item)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.no)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Finds every mix that uses this storage item, so the code can
                                // check whether any price list item still depends on it.
                                List<StorageMix> mixList = AppStorage.StorageMixHandler.getByStorageid(item.getId());
                                boolean used = false;

                                // the item is in use while any price list item mixing it is not deleted
                                if(mixList != null && !mixList.isEmpty()) {
                                    for (StorageMix mix : mixList) {
                                        PriceListItem pli = AppStorage.PriceListItemHandler.getItem(mix.getIdItem());

                                        if(!pli.isDeleted()) {
                                            used = true;
                                            break;
                                        }
                                    }
                                }


                                // The item is deleted only when no mix refers to it, or when every
                                // price list item using it is deleted. For example, two mixes
                                // whose price list items are both deleted leave used false, so the
                                // item is marked deleted.
                                if(mixList == null || mixList.isEmpty() || !used) {
                                    item.setDeleted(true);
                                    AppStorage.StorageItemsHandler.Update(item);

                                    // The overridden notifyDataSetChanged reloads groups and items
                                    // from storage, so the deleted item drops out of the list.
                                    notifyDataSetChanged();
                                } else {
                                    Toast.makeText(mContext, R.string.si_is_used, Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                MaterialDialog materialDialog = materialBuilder.show();
            }
        });

        // Shows the label, then the amount and unit, as "label: amount unit".
        textAmount.setText(App.getStr(R.string.amount_on_storage) + ": " + item.getAmount() + " " + item.getUnit());
        textName.setText(item.getName());

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloads before calling super, so the list view reads counts and children from fresh
        // data. This always replaces mTopGroups with every group from storage, even if the adapter
        // was built with a given list.
        loadItemsAll();
        super.notifyDataSetChanged();
    }
}
