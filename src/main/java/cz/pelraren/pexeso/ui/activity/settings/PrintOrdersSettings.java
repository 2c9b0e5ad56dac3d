/*
 * Lists every group of this app type as a checkable row and writes the group back to storage on
 * each tap, so there is no separate save step. Subclasses keep the whole screen and change only
 * which flag isChecked reads and setChecked writes.
 */
package cz.pelraren.pexeso.ui.activity.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the groups whose items are printed as orders: one checkable row per group, each tap saves
 * the group at once.
 */
public class PrintOrdersSettings extends Activity {

    protected List<Group> mGroups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.preferences_print);
        final ListView list = new ListView(this);
        list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        setContentView(list);

        // Row positions, names and checked states are all indexed by this list, so it must not be
        // reordered once the adapter is set.
        mGroups = AppStorage.GroupHandler.getAllGroupsThisAppType();
        List<String> names = new ArrayList<>();
        for (Group g : mGroups) {
            names.add(g.getName());
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < mGroups.size(); i++) {
            list.setItemChecked(i, isChecked(mGroups.get(i)));
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            Group g = mGroups.get(position);
            // In multiple choice mode the ListView toggles the row before it calls this listener,
            // so isItemChecked already returns the new state.
            setChecked(g, list.isItemChecked(position));
            AppStorage.GroupHandler.createOrUpdate(g);
        });
    }

    protected boolean isChecked(Group group) {
        return group.isPrintOrders();
    }

    protected void setChecked(Group group, boolean checked) {
        group.setPrintOrders(checked);
    }
}
