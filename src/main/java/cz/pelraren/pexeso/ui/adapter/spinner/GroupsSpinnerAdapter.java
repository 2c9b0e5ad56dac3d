package cz.pelraren.pexeso.ui.adapter.spinner;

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

/**
 * Spinner of the groups of this app type (without the best-seller group) for the item dialogs.
 * Position 0 is the "add group" entry (id NEW_GROUP_ID), which the price-list editor answers with
 * its create-group dialog. Item ids are group ids.
 */
public class GroupsSpinnerAdapter extends BaseAdapter {

    public static final int NEW_GROUP_ID = -2;

    private final Context mContext;
    private final List<Group> mGroups = new ArrayList<>();

    public GroupsSpinnerAdapter(Context context) {
        mContext = context;
        mGroups.add(new Group.Builder().name(App.getStr(R.string.settings_group_add_title)).groupID(NEW_GROUP_ID).build());
        for (Group g : AppStorage.GroupHandler.getAllGroupsThisAppType()) {
            if (!g.ismBestSellerGroup()) {
                mGroups.add(g);
            }
        }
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
        return getItem(position).getGroupID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return convertView;
    }

    /**
     * Position of the group, or 0 (the "add group" entry) when it is not listed.
     */
    public int getGroupPosition(int groupID) {
        for (int i = 1; i < mGroups.size(); i++) {
            if (mGroups.get(i).getGroupID() == groupID) {
                return i;
            }
        }
        return 0;
    }
}
