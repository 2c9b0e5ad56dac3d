/*
 * Drives an expandable list of calculator groups, each expanding to the calculator macros stored
 * for it. Group rows have delete and edit buttons, and macro rows have a delete button. Groups
 * come from storage or from a list given to the constructor. loadItems fetches each group's macros
 * into a map keyed by group id and keeps only the groups whose lookup returned a list, so
 * positions index mTopGroups while child lookups go through the map. Deleting only marks an entity
 * as deleted and updates storage, then reloads the list and calls MyCache.filForCal. The context
 * must be a CalculatorMacroActivity, whose static list view is used to expand, collapse and
 * replace the adapter.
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
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.Enum.Mode;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorMacro;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalcutalorGroup;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.ui.activity.settings.CalculatorMacroActivity;
import cz.pelraren.pexeso.ui.utils.ViewHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CalculatorMacroAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<CalcutalorGroup> mTopGroups;
    /**
     * Maps a group id to that group's macros. Entries are added or overwritten by loadItems.
     */
    private Map<Integer, List<CalculatorMacro>> mStorageItemsMap = new ConcurrentHashMap<>();
    private Mode mMode;
    private LayoutInflater mLayoutInflater;
    private ExpandableListView mListView;

    public CalculatorMacroAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast throws ClassCastException when the adapter is created from any other context.
        CalculatorMacroActivity owner = (CalculatorMacroActivity) context;
        // A static getter. The list view it returns receives expand and collapse calls and gets a
        // fresh adapter when a group is deleted.
        mListView = CalculatorMacroActivity.getmExpandableListView();
        loadItemsAll();
    }

    /**
     * Uses the given groups instead of all stored groups. They are still filtered by loadItems, so
     * a group whose macro lookup returns null is dropped.
     */
    public CalculatorMacroAdapter(Context context, List<CalcutalorGroup> input) {
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CalculatorMacroActivity owner = (CalculatorMacroActivity) context;
        mListView = CalculatorMacroActivity.getmExpandableListView();
        this.mTopGroups = input;
        loadItems();
    }


    private void loadItemsAll() {
        // Reloads every stored group. notifyDataSetChanged calls this method, so any refresh
        // replaces a list passed to the second constructor with the full stored list.
        mTopGroups = AppStorage.CalculatorGroupHandler.getAll();
        loadItems();
    }

    private void loadItems() {
        List<CalcutalorGroup> outs = new ArrayList<>();
        BigDecimal mDeviceSum = BigDecimal.ZERO;
        for (CalcutalorGroup group : mTopGroups) {
            List<CalculatorMacro> storageItems = new ArrayList<>();
            // A null list means the group is skipped entirely. An empty list keeps the group,
            // which then shows no expand button and can be deleted.
            storageItems = AppStorage.CalculatorMacroHandler.getByGroupAll(group.getId());

            if (storageItems != null) {
                mStorageItemsMap.put(group.getId(), storageItems);
                outs.add(group);
            }
        }
        mTopGroups = outs;
    }

    @Override
    public int getGroupCount() {
        // Counts map entries, one per group id loaded so far, rather than the size of mTopGroups.
        return mStorageItemsMap == null ? 0 : mStorageItemsMap.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Finds the group's macros by its id through the map, so the group at this position must
        // have an entry there.
        return mStorageItemsMap.get(mTopGroups.get(groupPosition).getId()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // An out-of-range position gives null instead of an exception, and getGroupView then
        // returns no view for it.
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
        // Ids are the stored entity ids, which matches hasStableIds returning true.
        return ((CalcutalorGroup) getGroup(groupPosition)).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return ((CalculatorMacro) getChild(groupPosition, childPosition)).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = mLayoutInflater.inflate(R.layout.list_item_group_items, parent, false);
        }

        final CalcutalorGroup group = (CalcutalorGroup) getGroup(groupPosition);

        if (group == null) return null;

        final ImageButton expandButton = ViewHolder.get(v, R.id.img_btn_expand);

        // The macro count at bind time decides whether the expand button shows and whether the
        // delete dialog allows deletion. The dialog checks this bound value, not a fresh count.
        int cnt = getChildrenCount(groupPosition);

        final ImageButton deleteButton = ViewHolder.get(v, R.id.btn_delete);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(mContext)
                        .title(R.string.delete)
                        .content(R.string.delete_group)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.no)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog,
                                                DialogAction which) {

                                // only a group without items may be deleted
                                if (cnt <= 0) {

                                    // This is a soft delete: the group is flagged and updated, not
                                    // removed from storage.
                                    group.setDeleted(true);
                                    AppStorage.CalculatorGroupHandler.Update(group);
                                    // A new adapter built from storage is installed instead of
                                    // notifying this one, so the list is rebuilt with new
                                    // positions.
                                    mListView.setAdapter(new CalculatorMacroAdapter(mContext));
                                    // Called after the storage update, as in the macro delete
                                    // below.
                                    MyCache.filForCal();
                                } else {
                                    // For a group with 3 macros, cnt is 3, so confirming only
                                    // shows the group_is_used message.
                                    Toast.makeText(mContext, R.string.group_is_used, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .show();
            }
        });


        final ImageButton editButton = ViewHolder.get(v, R.id.btn_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Casts the context back to the activity to open its group dialog for this group.
                CalculatorMacroActivity.showGroupDialog((CalculatorMacroActivity) mContext, group, false, false);

            }
        });


        if (cnt > 0) {
            expandButton.setVisibility(View.VISIBLE);
            // The icon and the toggle below both use isExpanded as it was passed for this bind.
            if (isExpanded) {
                expandButton.setImageResource(R.drawable.ic_navigation_expand_less);
            } else {
                expandButton.setImageResource(R.drawable.ic_navigation_expand_more);
            }
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (isExpanded) {
                            mListView.collapseGroup(groupPosition);
                        } else {
                            mListView.expandGroup(groupPosition);
                        }
                    } catch (Exception ignore) {
                    }
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the row.
            expandButton.setVisibility(View.INVISIBLE);
        }

        TextView groupName = ViewHolder.get(v, R.id.groupName);

        groupName.setText(group.getName());

        return v;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = mLayoutInflater.inflate(R.layout.item_cal_stats_child, parent, false);
        }
        final CalculatorMacro item = (CalculatorMacro) getChild(groupPosition, childPosition);
        TextView ItemNumBIll = ViewHolder.get(v, R.id.edit_item_name_bill);
        TextView ItemNameBIll = ViewHolder.get(v, R.id.edit_item_details_bill);

        final ImageButton deleteBtn = ViewHolder.get(v, R.id.btn_delete);

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                new MaterialDialog.Builder(mContext)
                        .title(R.string.delete)
                        .content(R.string.delete_item)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.no)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog,
                                                DialogAction which) {

                                // Soft delete of the macro, followed by a reload from storage
                                // through the overridden notifyDataSetChanged.
                                item.setDeleted(true);
                                AppStorage.CalculatorMacroHandler.Update(item);
                                notifyDataSetChanged();
                                MyCache.filForCal();

                            }
                        })
                        .show();


            }
        });


        // The total is formatted by BillingUtils.convert with false as its second argument; the
        // note is shown as the macro's name.
        String mItemDetail = BillingUtils.convert(item.getTotal(), false);

        ItemNameBIll.setText(mItemDetail);
        ItemNumBIll.setText(item.getNote());

        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // Storage is reloaded first, so super notifies the views about the current groups and
        // macros.
        loadItemsAll();
        super.notifyDataSetChanged();
    }

}
