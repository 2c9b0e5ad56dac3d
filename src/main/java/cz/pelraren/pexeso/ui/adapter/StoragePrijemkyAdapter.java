/*
 * Shows receipts as groups of an expandable list, each with its receipt items as children.
 * loadItems fetches the items of every receipt into mPriceListMap, keyed by receipt id, and keeps
 * only receipts for which storage returned a list; it runs in the constructor and again on every
 * notifyDataSetChanged, so each refresh re-reads storage. A receipt with items gets an expand
 * toggle, and an empty one gets a delete button that removes it from the list, the map and
 * storage. The context must be a StoragePrijemkaActivity, which supplies the list view, the edit
 * dialog and, via a static field, the delete dialog's context.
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
import cz.pelraren.pexeso.core.database.entity.storage.Receipt;
import cz.pelraren.pexeso.core.database.entity.storage.ReceiptItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageItem;
import cz.pelraren.pexeso.core.database.entity.storage.Supplier;
import cz.pelraren.pexeso.ui.activity.settings.storage.StoragePrijemkaActivity;
import cz.pelraren.pexeso.ui.utils.ViewHolder;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StoragePrijemkyAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    private ExpandableListView mListView;

    private List<Receipt> mTopGroups;
    /**
     * Receipt id to its items; getGroupCount uses the map size, which equals the group count only
     * while each receipt id appears once.
     */
    private Map<Integer, List<ReceiptItem>> mPriceListMap = new ConcurrentHashMap<>();

    private Mode mMode;

    public StoragePrijemkyAdapter(Context mContext, List<Receipt> mTopGroups) {

        // Any failure here is swallowed and leaves the remaining fields unset.
        try {
            this.mContext = mContext;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The cast requires the context to be a StoragePrijemkaActivity; the list view is used
            // to expand and collapse groups.
            mListView = ((StoragePrijemkaActivity) mContext).getList();


            this.mTopGroups = mTopGroups;

            loadItems();
        }catch(Exception e){

        }
    }


    private void loadItemsAll() {

        loadItems();
    }

    /**
     * Rebuilds the group list from mTopGroups, fetching each receipt's items from storage.
     */
    private void loadItems() {

        List<Receipt> newItems = new ArrayList<>();
        List<ReceiptItem> newItems2 ;

        BigDecimal total = BigDecimal.ZERO;

        for(Receipt item : mTopGroups){

            newItems2 = new ArrayList<>();
            newItems2 = AppStorage.ReceiptItemHandler.getByReceiptId(item.getId());

            // A null result drops the receipt from the groups; an empty list keeps it, and it then
            // shows the delete button.
            if(newItems2!=null) {
                mPriceListMap.put(item.getId(), newItems2);

                newItems.add(item);
            }
        }



        // Group positions from here on index only receipts whose items were loaded.
        mTopGroups = newItems;



    }

    @Override
    public int getGroupCount() {
        return mPriceListMap == null ? 0 : mPriceListMap.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are looked up through the receipt id of the group at this position.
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
        // Group ids are receipt ids and child ids are receipt item ids, which hasStableIds relies
        // on.
        return ((Receipt) getGroup(groupPosition)).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return ((ReceiptItem) getChild(groupPosition, childPosition)).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item_group_items, parent, false);
        }

        final Receipt group = (Receipt) getGroup(groupPosition);

        ImageButton exp = ViewHolder.get(convertView, R.id.img_btn_expand);

        ImageButton del = (ImageButton) convertView.findViewById(R.id.btn_delete);

        ImageButton edit = (ImageButton) convertView.findViewById(R.id.btn_edit);
        // Edit opens the activity's receipt dialog for this receipt, passing two fixed flags.
        edit.setOnClickListener(v -> {

            ((StoragePrijemkaActivity)mContext).shitReceiptDialog(
                    (StoragePrijemkaActivity)mContext,
                    group,
                    false,
                true);
        });

        // receipts with items can be expanded, empty ones can be deleted
        if(getChildrenCount(groupPosition)>0) {
            del.setVisibility(View.INVISIBLE);
            exp.setVisibility(View.VISIBLE);
            // The icon reflects the expand state at bind time, and the click handler acts on that
            // same captured value.
            if (isExpanded) {
                exp.setImageResource(R.drawable.ic_navigation_expand_less);
            } else {
                exp.setImageResource(R.drawable.ic_navigation_expand_more);
            }

            exp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        if (isExpanded) {
                            mListView.collapseGroup(groupPosition);
                        } else {
                            mListView.expandGroup(groupPosition);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }else{
            // Only empty receipts can be deleted, after confirmation.
            del.setVisibility(View.VISIBLE);
            exp.setVisibility(View.INVISIBLE);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    new MaterialDialog.Builder(StoragePrijemkaActivity.context)
                            .title(R.string.delete)
                            .positiveText(R.string.ok)
                            .negativeText(R.string.no)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // The receipt leaves the list and map before the storage
                                    // delete; notifyDataSetChanged then reloads everything through
                                    // the override.
                                    mTopGroups.remove(group);
                                    mPriceListMap.remove(group.getId());

                                    AppStorage.ReceiptHandler.delete(group);

                                    notifyDataSetChanged();
                                }
                            })
                            .show();


                }
            });
        }

        final TextView groupName = ViewHolder.get(convertView, R.id.groupName);
        // Creation date shown as two-digit day, two-digit month and four-digit year, separated by
        // dots.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

        Supplier item = AppStorage.SupplierHandler.getById(group.getIdSupplier());

        // With a known supplier the header is the supplier name and the date in parentheses,
        // otherwise the date alone.
        if(item!=null)
            groupName.setText(item.getName() + " (" + dateFormat.format(group.getCreated()) + ")");
        else
            groupName.setText(dateFormat.format(group.getCreated()));

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_cal_stats_child, parent, false);
        }

        final ReceiptItem item = (ReceiptItem) this.getChild(groupPosition, childPosition);


        final TextView name = ViewHolder.get(convertView, R.id.edit_item_name_bill);


        StringBuilder sb = new StringBuilder();

        // If the storage item is not found, the child text is left unchanged.
        StorageItem item2 = AppStorage.StorageItemsHandler.getById(item.getIdItem());
        if(item2!=null){

            sb.append(item2.getName());
            // The quantity in parentheses is amount times amount per piece, e.g. 5 and 2.5 give
            // "(12.5)".
            name.setText(sb.append(" (").append(item.getAmount().multiply(item.getAmountPerPiece())).append(")").toString());
        }


        try {
                // Child rows never show a delete button; a missing button is ignored by the catch.
                ImageButton del = (ImageButton) convertView.findViewById(R.id.btn_delete);

                del.setVisibility(View.INVISIBLE);


        }catch(Exception e){

        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Reloading before the base notification makes every refresh, including the one after a
     * delete, re-query storage.
     */
    @Override
    public void notifyDataSetChanged() {

        loadItemsAll();

        super.notifyDataSetChanged();
    }
}
