/*
 * Backs a spinner for choosing a parent (top-level) group. An optional placeholder entry with ID
 * -1 comes first, followed by the top groups from storage. The best-seller group is always
 * excluded, and so is `currentGroup` when given. `getGroupPosition` maps a group ID back to a
 * spinner position so callers can preselect an entry.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Group;

import java.util.ArrayList;
import java.util.List;

public class GroupsTopSpinnerAdapter extends BaseAdapter {
    private Context context;
    private boolean mOfferEmptyGroup;

    private List<Group> mGroups = new ArrayList<>();

    public GroupsTopSpinnerAdapter(Context context) {
        // Defaults: offer the placeholder and exclude no current group.
        this(context, true, null);
    }

    public GroupsTopSpinnerAdapter(Context context, boolean offerEmptyGroup, Group currentGroup) {
        this.context = context;

        List<Group> topGroups = AppStorage.GroupHandler.getTopGroups();

        if (offerEmptyGroup) {
            // Built in memory only, with ID -1 and the `settings_supergroup` label, so it never
            // matches a stored group.
            mGroups.add(0, new Group.Builder().name(App.getStr(R.string.settings_supergroup)).groupID(-1).build());
        }

        if (currentGroup != null) {
            for (Group g : topGroups) {
                // Compared by ID, so the group being edited is not offered as its own parent.
                if (g.getGroupID() != currentGroup.getGroupID() && !g.ismBestSellerGroup()) {
                    mGroups.add(g);
                }
            }
        } else {
            for (Group g : topGroups) {
                if (!g.ismBestSellerGroup()) {
                    mGroups.add(g);
                }
            }
        }

        mOfferEmptyGroup = offerEmptyGroup;
    }

    @Override
    public int getCount() {

        return mGroups.size();
    }

    @Override
    public Group getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The group ID, which is -1 for the placeholder.
        return getItem(position).getGroupID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater inf = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The closed spinner uses the platform's single-line item layout; `getDropDownView`
            // uses the dropdown variant.
            v = inf.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        TextView tv = (TextView) v.findViewById(android.R.id.text1);

        tv.setText(getItem(position).getName());

        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = inf.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }

        TextView tv = (TextView) v.findViewById(android.R.id.text1);

        tv.setText(getItem(position).getName());

        return v;
    }

    /**
     * Gets position of groupID
     *
     * @param groupID GroupID we need position for
     * @return Position of GroupID at collection or 0 if no such group is found.
     */
    public int getGroupPosition(int groupID) {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            Group g = getItem(i);

            if (g.getGroupID() == groupID) {
                return i;
            }
        }

        // Not found yields 0: the placeholder when it is offered, otherwise the first real group.
        // Example: an ID that was filtered out as the current group maps to 0.
        return 0;
    }
}
