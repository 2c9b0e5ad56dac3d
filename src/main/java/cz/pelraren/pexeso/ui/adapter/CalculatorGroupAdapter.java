/*
 * Feeds a spinner with calculator groups read from AppStorage, optionally leaving out the one
 * group whose id matches a given group. The list is loaded in the constructor and loaded again
 * from storage on every notifyDataSetChanged, so callers refresh it by notifying rather than by
 * passing new data. Closed and dropdown views use the platform's simple spinner layouts and show
 * the group name. getGroupPosition maps a stored group id back to a spinner position.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalcutalorGroup;

import java.util.ArrayList;
import java.util.List;

public class CalculatorGroupAdapter extends BaseAdapter {
    /**
     * Rebuilt in place by loadItemsAll; it is cleared first, so a reload does not append to the
     * earlier contents.
     */
    private List<CalcutalorGroup> mGroups = new ArrayList<>();
    private Context context;
    private boolean mOfferEmptyGroup;
    /**
     * The group to exclude, compared by id only; null means every stored group is shown.
     */
    private CalcutalorGroup notShowThisGroup;

    public CalculatorGroupAdapter(Context context) {
        this(context, null);
    }


    public CalculatorGroupAdapter(Context context, CalcutalorGroup notShowThisGroup) {
        this.notShowThisGroup = notShowThisGroup;
        this.context = context;
        loadItemsAll();
    }


    private void loadItemsAll() {
        mGroups.clear();

        List<CalcutalorGroup> calcutalorGroups = AppStorage.CalculatorGroupHandler.getAll();
        // A null result from storage leaves the list empty, giving a spinner with no entries.
        if (calcutalorGroups != null) {

            if (notShowThisGroup != null) {
                for (CalcutalorGroup group : calcutalorGroups) {
                    if (group.getId() != notShowThisGroup.getId()) mGroups.add(group);
                }
            } else {
                mGroups.addAll(calcutalorGroups);
            }
        }
    }


    @Override
    public int getCount() {
        return mGroups.size();
    }

    @Override
    public CalcutalorGroup getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The group id serves as the item id, so the spinner's selected id is a group id.
        return getItem(position).getId();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = mInflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        TextView textView = (TextView) v.findViewById(android.R.id.text1);

        final CalcutalorGroup group = getItem(position);
        textView.setText(group.getName());
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = mInflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        TextView textView = (TextView) v.findViewById(android.R.id.text1);

        final CalcutalorGroup group = getItem(position);
        textView.setText(group.getName());
        return v;
    }

    /**
     * Linear search by id. When no group matches it returns 0, the first position, so a missing or
     * excluded group selects the first entry instead of failing. For example, with groups of ids
     * [3, 7], groupId 7 gives 1 and groupId 5 gives 0.
     */
    public int getGroupPosition(int groupId) {
        int count = getCount();
        for (int index = 0; index < count; index++) {
            if (getItem(index).getId() == groupId) return index;
        }
        return 0;

    }

    @Override
    public void notifyDataSetChanged() {
        // The reload must come before super, so the views redraw from the new list.
        loadItemsAll();
        super.notifyDataSetChanged();
    }
}
