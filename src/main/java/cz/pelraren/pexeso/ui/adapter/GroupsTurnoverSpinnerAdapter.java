/*
 * Backs a spinner over a caller-supplied list of `GroupTurnover` entries, showing each by name and
 * using `getId()` as the item ID. `getView` wraps inflation and binding in try blocks. If
 * inflating with the given context fails, it retries with the application context, and binding
 * errors are swallowed. `getDropDownView` does the same work without these guards.
 * `getGroupPosition` maps a turnover ID to a position, defaulting to 0.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.entity.Stats.GroupTurnover;

import java.util.ArrayList;
import java.util.List;

public class GroupsTurnoverSpinnerAdapter extends BaseAdapter {
    private Context context;
    private boolean mOfferEmptyGroup;

    /**
     * The empty initial list is replaced by the caller's list in the constructor, and that list is
     * kept by reference.
     */
    private List<GroupTurnover> mGroups = new ArrayList<>();

    public GroupsTurnoverSpinnerAdapter(Context context, List<GroupTurnover> groupTurnovers) {
        this.context = context;

        mGroups = groupTurnovers;


    }


    @Override
    public int getCount() {

        return mGroups.size();
    }

    @Override
    public GroupTurnover getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // If inflating with the supplied context throws, `v` is still null and a second attempt
        // uses the application context. If that also fails, `v` stays null.
        try {
            if (v == null) {
                LayoutInflater inf = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                v = inf.inflate(android.R.layout.simple_spinner_item, parent, false);
            }
        } catch (Exception ex) {
            try {
                LayoutInflater inf = (LayoutInflater) App.getContext().getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inf.inflate(android.R.layout.simple_spinner_item, parent, false);
            } catch (Exception exx) {
                exx.printStackTrace();
            }
        }

        // Any exception while binding, including a null `v`, is caught, and whatever `v` holds is
        // returned unbound.
        try {
            TextView tv = (TextView) v.findViewById(android.R.id.text1);

            tv.setText(getItem(position).getName());

            return v;
        } catch (Exception ex) {
            // ignore, return the view as it is
        }

        return v;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Unlike `getView`, no fallback here: an inflation failure propagates to the caller.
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
     * @param groupTurnoverID GroupTurnover we need position for

     * @return Position of GroupID at collection or 0 if no such group is found.
     */
    public int getGroupPosition(int groupTurnoverID) {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            GroupTurnover g = getItem(i);

            if (g.getId() == groupTurnoverID) {
                return i;
            }
        }

        // Not found yields 0. This is also returned for an empty list, where position 0 holds no
        // item.
        return 0;
    }
}
