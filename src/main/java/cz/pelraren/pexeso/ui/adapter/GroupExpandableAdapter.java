/*
 * Builds a two-level list of product groups from `AppStorage`: top groups sorted by name, any
 * best-seller group placed last, and each top group mapped to its sub groups. Group rows show an
 * expand toggle and, with permission, a delete button that opens a confirmation dialog. A
 * confirmed delete goes ahead only when the group has no sub groups and no price-list items. It
 * then removes the group's button from its parent's screen config, using one of two storage paths,
 * and deletes the group. `notifyDataSetChanged` is overridden to reload everything from storage
 * first, so every refresh, including the one after the dialog, re-reads the database.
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

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.ScreenEntity;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.style.PexesoScreenConfig;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.fragment.settings.database.GroupSettingsFragment;
import cz.pelraren.pexeso.ui.utils.ViewHolder;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupExpandableAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Keyed by top-group ID. `loadGroups` fills it with one list per top group, so lookups by a
     * loaded top group's ID never return null.
     */
    private Map<Integer, List<Group>> mSubGroups;

    private List<Group> mTopGroups;
    private ExpandableListView mListView;

    public GroupExpandableAdapter(GroupSettingsFragment fragment) {
        mContext = fragment.getActivity();
        mListView = fragment.getExpandableListView();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        loadGroups();
    }

    /**
     * Rebuilds both collections from scratch. If more than one top group is flagged as best
     * seller, only the last flagged one ends up in `mTopGroups`.
     */
    private void loadGroups() {
        mTopGroups = new ArrayList<>();
        mSubGroups = new HashMap<>();

        List<Group> topGroups = AppStorage.GroupHandler.getTopGroups();

        //put tops groups into collection according to the best sellers
        Group bestSellerGroup = null;
        List<Group> topsNoBestSellers = new ArrayList<>(); // will be needed for sort
        for (Group g : topGroups) {
            if (g.ismBestSellerGroup()) {
                bestSellerGroup = g;
                continue;
            }

            topsNoBestSellers.add(g);
        }

        mTopGroups.clear();
        // Case-insensitive name order, e.g. "bar" sorts before "Drinks". The best-seller group is
        // kept out of the sort so it can be appended after it.
        Collections.sort(topsNoBestSellers, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                Group l = (Group) lhs;
                Group r = (Group) rhs;
                return l.getName().compareToIgnoreCase(r.getName());
            }
        });
        mTopGroups.addAll(topsNoBestSellers);

        //add bestsellers to end
        if (bestSellerGroup != null) {
            mTopGroups.add(bestSellerGroup);
        }

        // Every top group, the best seller included, gets an entry. A null sub-group list is
        // stored as an empty list, so `getChildrenCount` can call `size()` directly.
        if (topGroups != null) {
            for (Group g : topGroups) {
                List<Group> sub = AppStorage.GroupHandler.getSubGroups2(g.getGroupID());
                if (sub != null) {
                    mSubGroups.put(g.getGroupID(), sub);
                } else {
                    mSubGroups.put(g.getGroupID(), new ArrayList<Group>());
                }
            }
        }
    }

    @Override
    public int getGroupCount() {
        return mTopGroups == null ? 0 : mTopGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Depends on `loadGroups` having stored a list for this top group's ID.
        List<Group> children = mSubGroups.get(mTopGroups.get(groupPosition).getGroupID());
        return children.size();
    }

    @Override
    public Group getGroup(int groupPosition) {
        return mTopGroups == null ? null : mTopGroups.get(groupPosition);
    }

    @Override
    public Group getChild(int groupPosition, int childPosition) {
        if (mSubGroups != null && mTopGroups != null) {
            return mSubGroups.get(mTopGroups.get(groupPosition).getGroupID()).get(childPosition);
        }

        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Returns the database group ID, which is why `hasStableIds` can report true.
        return mTopGroups == null ? 0 : mTopGroups.get(groupPosition).getGroupID();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        Group g;
        if (mSubGroups == null || mTopGroups == null) {
            g = null;
        } else {
            g = mSubGroups.get(mTopGroups.get(groupPosition).getGroupID()).get(childPosition);
        }

        return g == null ? 0 : g.getGroupID();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                             ViewGroup parent) {


        View resultView = convertView;

        if (resultView == null) {
            resultView = mInflater.inflate(R.layout.groups_list_item, parent, false);
        }

        final Group group = getGroup(groupPosition);
        TextView groupName = ViewHolder.get(resultView, R.id.groupName);

        // Top groups show their plain name; any other group is indented by three spaces.
        groupName.setText(group.isTopGroup() ? group.getName() : "   " + group.getName());

        final ImageButton btn = (ImageButton) ViewHolder.get(resultView, R.id.img_btn_expand);
        // The toggle appears only for groups with children. `isExpanded` is captured when the row
        // is bound, and each rebind installs a new listener with the current state.
        if (getChildrenCount(groupPosition) > 0) {
            btn.setVisibility(View.VISIBLE);
            if (isExpanded) {
                btn.setImageResource(R.drawable.ic_navigation_expand_less);
            } else {
                btn.setImageResource(R.drawable.ic_navigation_expand_more);
            }

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isExpanded) {
                        mListView.collapseGroup(groupPosition);
                    } else {
                        mListView.expandGroup(groupPosition);
                    }
                }
            });
        } else {
            // `INVISIBLE` rather than `GONE`, so the row keeps the button's space and names stay
            // aligned.
            btn.setVisibility(View.INVISIBLE);
        }

        final ImageButton delete = (ImageButton) ViewHolder.get(resultView, R.id.groupDelete);

        // Deleting requires permission level 2 and is never offered for the best-seller group.
        if (User.hasPermission(2) && !group.ismBestSellerGroup()) {
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteGroupDialog(group);
                }
            });
        } else {
            delete.setVisibility(View.GONE);
        }

        return resultView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {


        View resultView = convertView;

        if (resultView == null) {
            resultView = mInflater.inflate(R.layout.groups_list_item, parent, false);
        }

        final Group group = getChild(groupPosition, childPosition);
        TextView groupName = ViewHolder.get(resultView, R.id.groupName);
        groupName.setText(group.isTopGroup() ? group.getName() : "   " + group.getName());

        ImageButton delete = (ImageButton) ViewHolder.get(resultView, R.id.groupDelete);
        // Child rows install the delete listener without the permission and best-seller checks
        // used for group rows.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteGroupDialog(group);
            }
        });

        return resultView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Shows dialog asking if user really wants
     * delete specified group. If yes, the group is deleted
     *
     * @param groupToDelete group, which deleting should be confirmed
     */
    private void showDeleteGroupDialog(final Group groupToDelete) {
        new MaterialDialog.Builder(mContext)
                .title(mContext.getString(R.string.settings_delete_group_question) + ' ' +
                        groupToDelete.getName() + '?')
                .content(mContext.getString(R.string.settings_group_delete_warning))
                .positiveText(mContext.getString(R.string.delete_short))
                .negativeText(mContext.getString(R.string.settings_delete_cancel))
                .callback(new MaterialDialog.ButtonCallback() { //button callback
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Deletion is allowed only when both the sub-group list and the price-list
                        // item list are null or empty. Otherwise a toast is shown and nothing is
                        // removed.
                        super.onPositive(dialog);
                        //if group has not any subgroups and is empty, we can delete it
                        boolean canDelete = true;

                        List<Group> subGroups = AppStorage.GroupHandler
                                .getSubGroups(groupToDelete);

                        if (subGroups != null && subGroups.size() != 0) {
                            canDelete = false;
                        }

                        List<PriceListItem> items = AppStorage.PriceListItemHandler
                                .getByGroup(groupToDelete);

                        if (items != null && items.size() != 0) {
                            canDelete = false;
                        }

                        if (canDelete) {
                            //we need delete group atribute from screen config
                            if(PrefUtils.newCache()) {
                                // The screen of the parent group is addressed as parent ID plus
                                // 20000, e.g. super group 5 → screen 25005.
                                int screenId = groupToDelete.getSuperGroupID() + 20000;
                                ScreenEntity config = MyCache.ScreenConfigHandler.getScreenn(screenId);
                                if (config != null) {
                                    PexesoButtonProperties toDelete = null;
                                    List<PexesoButton> toSave = new ArrayList<>();
                                    for (PexesoButton pb : config.getButtonList()) {
                                        try {
                                            // `category_id` is first read as an int. If that
                                            // throws, it is compared as a string, e.g. "12"
                                            // against group ID 12 → "12". A button whose action
                                            // fails both reads is put in neither `toDelete` nor
                                            // `toSave`, so it is left out of the saved screen.
                                            if (pb.getStyle().getAction().getInt("category_id") == groupToDelete.getGroupID()) {
                                                toDelete = pb.getStyle();
                                            } else {
                                                toSave.add(pb);
                                            }
                                        } catch (Exception e) {
                                            //just in case
                                            try {
                                                if (pb.getStyle().getAction().getString("category_id").equals(groupToDelete.getGroupID() + "")) {
                                                    toDelete = pb.getStyle();
                                                } else {
                                                    toSave.add(pb);
                                                }
                                            } catch (Exception e1) {
                                                //silently ignore
                                            }
                                        }
                                    }

                                    // If several buttons match, only the last one is in
                                    // `toDelete`. It is null when none match.
                                    AppStorage.ScreenConfigHandler.deleteButtonProperties(toDelete);
                                    // The screen is rewritten with every button except the deleted
                                    // one.
                                    MyCache.ScreenConfigHandler.updateScreenAsync(screenId, toSave);
                                }
                            } else {
                                int screenId = PexesoScreenConfig.getScreenIdBySuperGroup(groupToDelete);

                                PexesoScreenConfig config = AppStorage.ScreenConfigHandler.getScreen(screenId);

                                if (config != null) {
                                    PexesoButtonProperties toDelete = null;
                                    List<PexesoButton> toSave = new ArrayList<>();
                                    // Each remaining property is wrapped in a new `PexesoButton`
                                    // so the cache update takes the same list type as the
                                    // new-cache path.
                                    for (PexesoButtonProperties ppb : config.getPropertiesNonPersistent()) {
                                        if (ppb.getAction().getInt("category_id") == groupToDelete.getGroupID()) {
                                            toDelete = ppb;
                                        } else {
                                            toSave.add(new PexesoButton(App.getContext(), ppb));
                                        }
                                    }

                                    AppStorage.ScreenConfigHandler.deleteButtonProperties(toDelete);
                                    AppCache.ScreenConfigHandler.updateScreenAsync(screenId, toSave);
                                    // The cached screen is dropped after the async update has been
                                    // requested.
                                    AppCache.ScreenConfigHandler.dropScreen(screenId);
                                }
                            }

                            // delete actual group
                            AppStorage.GroupHandler.deleteGroup(groupToDelete);

                        } else {
                            Toast.makeText(mContext,
                                    R.string.error_cannot_delete_group,
                                    Toast.LENGTH_LONG).show();
                        }
                        // Runs whether or not the group was deleted. Through the override below,
                        // it reloads groups from storage before the list redraws.
                        notifyDataSetChanged();
                    }
                })
                .show();
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloading before calling super means the list's re-query after the notification already
        // sees fresh data.
        loadGroups();
        super.notifyDataSetChanged();
    }
}
