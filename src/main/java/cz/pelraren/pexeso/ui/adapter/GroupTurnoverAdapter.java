/*
 * Shows the name of each `GroupTurnover` in a caller-supplied list, one row per entry. The list is
 * held by this adapter rather than by `ArrayAdapter`'s own storage, so `getItem` and `getCount`
 * are overridden to read it.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.entity.Stats.GroupTurnover;
import cz.pelraren.pexeso.ui.activity.analysis.TurnoverGroupsActivity;

import java.util.List;

public class GroupTurnoverAdapter extends ArrayAdapter<GroupTurnover> {
    static final TypedArray mImages = App.getContext().getResources().obtainTypedArray(R.array.images);
    private TurnoverGroupsActivity mActivity;
    private LayoutInflater mInflater;
    private List<GroupTurnover> groupTurnovers;

    public GroupTurnoverAdapter(Context context, int resource, List<GroupTurnover> obr) {
        super(context, resource);
        // The context must be a `TurnoverGroupsActivity`, or this cast throws
        // `ClassCastException`.
        mActivity = ((TurnoverGroupsActivity) context);
        // Kept by reference, so later changes to the caller's list show up on the next refresh.
        groupTurnovers = obr;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public GroupTurnover getItem(int position) {
        return groupTurnovers.get(position);
    }


    @Override
    public int getCount() {
        // The count comes from the held list, not from the superclass, which never receives any
        // items.
        int sumCount = groupTurnovers.size();
        return sumCount;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View resultView = convertView;
        if (resultView == null) {
            resultView = mInflater.inflate(R.layout.groupturnover_item, parent, false);
        }

        // Only the name is bound; other `GroupTurnover` fields are not shown.
        TextView name = (TextView) resultView.findViewById(R.id.table);
        name.setText(getItem(position).getName());


        return resultView;
    }
}
