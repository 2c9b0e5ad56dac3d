/*
 * Shows price list items as a two-level list, with groups as parents and items as children, for a
 * settings screen in either price-list or discount mode. The constructor inserts a main group with
 * ID -1 at the head of the caller's group list, and then loadItems reorders that same list and
 * fills a map from group ID to the items read from storage. Each item is also pushed into the
 * cache as it is loaded. The view methods take groups by position from the list and children from
 * the map. Checkbox toggles write to storage and cache, and a confirmed delete reloads everything
 * through notifyDataSetChanged.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.ScreenEntity;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.Enum.Mode;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.fragment.settings.PriceListItemSettingsFragment;
import cz.pelraren.pexeso.ui.fragment.settings.database.SpecialPriceSettingsFragment;
import cz.pelraren.pexeso.ui.utils.ViewHolder;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Expandable adapter for price list items<br/>
 * Parent - Group<br/>
 * Child - PriceListItem<br/>
 * If a PriceListItem is mbestSellers is be shown also in 'BestSellers' group
 */
public class PriceListItemExpandableAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * This is the caller's own list, changed in place: the constructor inserts the main group, and
     * every reload clears and refills it.
     */
    private List<Group> mTopGroups;
    /**
     * This is the group whose name equals the special-price string resource, and the first such
     * group wins. In discount view its children are replaced by the items that have a special
     * price on.
     */
    private Group mActiveGroup;
    /**
     * The key is the group ID. Each reload puts a fresh empty list under every group in mTopGroups
     * before filling, so items from an earlier load do not pile up.
     */
    private Map<Integer, List<PriceListItem>> mPriceListMap = new ConcurrentHashMap<Integer, List<PriceListItem>>();
    /**
     * Depending on this value the adapter shows different icons, texts...
     */
    private Mode mMode;
    /**
     * This is only set by the fragment constructors. The group expand button uses it to collapse
     * or expand a group.
     */
    private ExpandableListView mListView;
    /**
     * This is set when loadItems meets a best-seller group. Items flagged as best sellers are
     * added to its list as well as to their own group.
     */
    private Group bestGroup;

    /**
     * The main group has ID -1 and takes the localized main-group name. It is added to the passed
     * list, so that list grows by one before loadItems sorts it.
     */
    public PriceListItemExpandableAdapter(Context context, List<Group> groups, Mode mode) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (Group group : groups) {
            if (group.getName().equals(App.getStr(R.string.preferences_item_special_price))) {
                mActiveGroup = group;
                break;
            }
        }
        mTopGroups = groups;
        mTopGroups.add(0, new Group.Builder()
                .active(true)
                .name(context.getString(R.string.group_main))
                .groupID(-1)
                .appType(PrefUtils.getAppType())
                .build()
        );
        mMode = mode;

        loadItems();
    }

    /**
     * This delegates to the context constructor, then keeps the fragment's list view so the expand
     * buttons can toggle groups.
     */
    public PriceListItemExpandableAdapter(final PriceListItemSettingsFragment context, List<Group> groups, Mode mode) {
        this(context.getActivity(), groups, mode);
        mTopGroups = groups;
        mListView = context.getExpandableListView();
    }

    public PriceListItemExpandableAdapter(SpecialPriceSettingsFragment context, List<Group> groups, Mode mode) {
        this(context.getActivity(), groups, mode);
        mTopGroups = groups;
        mListView = context.getExpandableListView();
    }

    /**
     * The groups are split three ways: the best-seller group, the group with ID -1 as main, and
     * the rest. They are rebuilt in the order main, the others sorted by name, then best sellers.
     * For example [main, "bar", Best, "Apple"] becomes [main, "Apple", "bar", Best].
     */
    private void loadItems() {
        List<Group> groups = new ArrayList<>();
        Group bestGroup  = null;
        Group main  = null;

        for (Group group : mTopGroups)  {
            if(group != null){
                boolean isBestSeller = false;
                // If the best-seller check throws, the group is treated as an ordinary group.
                try {
                    isBestSeller = group.ismBestSellerGroup();
                } catch (Exception e) {
                }
                if(isBestSeller) {
                    bestGroup = group;
                } else {
                    if(group.getGroupID()== -1) {
                        main = group;
                    }else {
                        groups.add(group);
                    }
                }
            }
        }

        // The list is cleared and refilled rather than replaced, so callers holding the same list
        // see the new order. If no group had ID -1 or the best-seller flag, that slot holds null.
        mTopGroups.clear();
        mTopGroups.add(main);

        // The comparison ignores case, so "apple" sorts before "Bar".
        Collections.sort(groups, new Comparator<Object>() {
            public int compare(Object o1, Object o2) {
                String x1 = ((Group)o1).getName();
                String x2 = ((Group)o2).getName();
                int sComp = x1.compareToIgnoreCase(x2);
                return  sComp;
            }
        });

        mTopGroups.addAll(groups);
        //        bestSellers group allways on end
        mTopGroups.add(bestGroup);

        // Null slots are skipped here. This pass records the best-seller group in the field and
        // gives each group an empty item list.
        for (Group group : mTopGroups) {
            if(group != null){
                try {
                    if(group.ismBestSellerGroup()) {
                        this.bestGroup = group;
                    }
                } catch (Exception e) {
                }
                mPriceListMap.put(group.getGroupID(), new ArrayList<PriceListItem>());
            }
        }

        // This collects the items whose special price is on, and only in discount view.
        List<PriceListItem> sale = new ArrayList<>();
        for (PriceListItem item : AppStorage.PriceListItemHandler.getAllItems(0)) {

            AppCache.PriceListItemHandler.addItem(item);

            // An item whose group ID has no key is still cached, but it appears in no group and is
            // not added to the sale list.
            List<PriceListItem> container = mPriceListMap.get(item.getGroupID());

            if(container != null){
                if(item.isSpecialPriceOn() && mMode == Mode.DISCOUNT_VIEW) {
                    sale.add(item);
                }
                container.add(item);
                // A best-seller item appears twice: once under its own group and once under the
                // best-seller group.
                if(item.isMbestSellers() && this.bestGroup != null) {
                    List<PriceListItem> containerBest = mPriceListMap.get(this.bestGroup.getGroupID());
                    containerBest.add(item);
                    mPriceListMap.put(this.bestGroup.getGroupID(), containerBest);
                }
                // reput map
                mPriceListMap.put(item.getGroupID(), container);
            }
        }
        // In discount view the special-price group shows the sale items in place of its own items.
        if(this.mMode == Mode.DISCOUNT_VIEW) {
            mPriceListMap.put(mActiveGroup.getGroupID(), sale);
        }
    }

    @Override
    public int getGroupCount() {
        // The count is the number of keys in the map, which is one for each distinct group ID put
        // during loadItems.
        return mPriceListMap == null? 0 : mPriceListMap.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // The item list is looked up by the group ID at position i, not by the position itself.
        return mPriceListMap.get(mTopGroups.get(i).getGroupID()).size();
    }

    @Override
    public Object getGroup(int i) {
        return mTopGroups.get(i);
    }

    @Override
    public Object getChild(int i, int j) {
        return mPriceListMap.get(mTopGroups.get(i).getGroupID()).get(j);
    }

    @Override
    public long getGroupId(int i) {
        return ((Group) getGroup(i)).getGroupID();
    }

    @Override
    public long getChildId(int i, int j) {
        return ((PriceListItem) getChild(i, j)).getId();
    }

    /**
     * Stable IDs come from the group IDs and item IDs returned above.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * A recycled convertView is reused when given. The expand button only appears for groups that
     * have children, and its icon follows the expanded state.
     */
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = mLayoutInflater.inflate(R.layout.list_item_group_items, parent, false);
        }

        final Group group = (Group) getGroup(groupPosition);

        ImageButton expandButton = ViewHolder.get(view, R.id.img_btn_expand);

        if (getChildrenCount(groupPosition) > 0) {
            expandButton.setVisibility(View.VISIBLE);
            if (isExpanded) {
                expandButton.setImageResource(R.drawable.ic_navigation_expand_less);
            } else {
                expandButton.setImageResource(R.drawable.ic_navigation_expand_more);
            }
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isExpanded is the state captured at bind time, so a click toggles from the
                    // state last drawn.
                    if (isExpanded) {
                        mListView.collapseGroup(groupPosition);
                    } else {
                        mListView.expandGroup(groupPosition);
                    }
                }
            });

        } else {
            // INVISIBLE rather than GONE keeps the button's space, so group names stay aligned.
            expandButton.setVisibility(View.INVISIBLE);
        }

        ((TextView) ViewHolder.get(view, R.id.groupName)).setText(group.getName());
        ImageButton delete = ViewHolder.get(view,R.id.btn_delete);
        // Groups can never be deleted from this list, so the delete button is always hidden.
        delete.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    public View getChildView(int i, int j, boolean isLastChild, View convertView, ViewGroup parent) {

        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = mLayoutInflater.inflate(R.layout.items_list_item, parent, false);
        }
        final Group group = (Group) getGroup(i);
        final  PriceListItem item = (PriceListItem) getChild(i, j);

        TextView name = ViewHolder.get(view, R.id.edit_item_name_bill);
        name.setText( formatItem(item));

        final CheckBox active = ViewHolder.get(view, R.id.active);
        // detach the listener of a recycled view so it does not update the previous item
        active.setOnCheckedChangeListener(null);
        // The state is restored before the new listener is attached, so binding alone never writes
        // to storage.
        active.setChecked(item.isSpecialPriceOn());
        active.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The same item object sits in the map, so the change shows on the next bind. It
                // is saved to storage first and then to the cache.
                if(isChecked){
                    item.setSpecialPriceOn(true);
                } else {
                    item.setSpecialPriceOn(false);
                }
                AppStorage.PriceListItemHandler.update(item);
                AppCache.PriceListItemHandler.update(item);
            }
        });

        ImageButton deleteButton = ViewHolder.get(view, R.id.btn_delete);

        switch (mMode){
            case PRICE_LIST_ITEM_VIEW:

                // Deleting needs permission 2. While the storage preference is on, a toast is
                // shown instead of the confirm dialog.
                if(!User.hasPermission(2)){
                    deleteButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(PrefUtils.isStorage()){
                                Toast.makeText(App.getContext(),R.string.preferences_pricelist_item_when_storage,Toast.LENGTH_LONG).show();
                            }else{
                                showDeleteItemDialog(item);
                            }
                        }
                    });
                }
                // A best seller shown under the best-seller group gets no delete button, so it can
                // only be deleted from its own group's row.
                if(group != null) {
                    if (group.ismBestSellerGroup() && item.isMbestSellers()) {
                        deleteButton.setVisibility(View.GONE);
                    }else {
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case DISCOUNT_VIEW:
                deleteButton.setVisibility(View.GONE);
                break;
            // Modes other than these two throw when a child row is bound.
            default:
                throw new IllegalStateException("Unhandled view type");
        }
        // This applies the same best-seller rule after the switch, for every mode.
        if(group.ismBestSellerGroup() && item.isMbestSellers()) {
            deleteButton.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The name is indented by eight spaces. Unless the price is on demand, a value in parentheses
     * follows: the converted price in price-list view, or the special price with a percent sign in
     * discount view. For example, special price 10 gives "        Tea (10%)".
     */
    private String formatItem(PriceListItem item) {
        StringBuilder sb = new StringBuilder();
        sb.append("        ");
        sb.append(item.getNameOnBill()).append(" ");

        if (!item.isPriceOnDemand()) {
            sb.append("(");
            switch (mMode) {
                case PRICE_LIST_ITEM_VIEW:
                    sb.append(BillingUtils.convert(item.getPrice()));
                    break;
                case DISCOUNT_VIEW:
                    sb.append(item.getSpecialPrice().toString()).append("%");
                    break;
            }
            sb.append(")");
        }
        return sb.toString();
    }

    @Override
    public boolean isChildSelectable(int i, int j) {
        return true;
    }

    /**
     * Every call reloads all items from storage before notifying, so deletions and changes show up
     * in the list.
     */
    @Override
    public void notifyDataSetChanged() {
        loadItems();
        super.notifyDataSetChanged();
    }

    /**
     * On confirm, the buttons on the item's screen that describe this item are dropped. The others
     * are copied into new buttons and the screen is updated asynchronously. The item is then
     * deleted and the list reloaded. Cancel does nothing.
     */
    private void showDeleteItemDialog(final PriceListItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getString(R.string.settings_delete_question) + " " + item.getNameOnBill() + "?")
                .setPositiveButton(mContext.getString(R.string.delete_short), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        final int screenID = item.getScreenID();
                        final ScreenEntity screen = MyCache.ScreenConfigHandler.getScreenn(screenID);

                        if (screen != null) {
                            final List<PexesoButton> buttons = new ArrayList<PexesoButton>();
                            for (PexesoButton button : screen.getButtonList()) {
                                // A button is kept when its style's describing property ID differs
                                // from the item ID.
                                if (button.getStyle().getDescribingPropertyId() != item.getId()) {
                                    buttons.add(new PexesoButton(App.getContext(), button.getStyle()));
                                }
                            }
                            MyCache.ScreenConfigHandler.updateScreenAsync(screenID, (Collection) buttons);
                        }

                        AppStorage.PriceListItemHandler.delete(item, true);
                        notifyDataSetChanged();

                    }
                })
                .setNegativeButton(mContext.getString(R.string.settings_delete_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //do nothing
                    }
                });
        builder.create().show();
    }
}
