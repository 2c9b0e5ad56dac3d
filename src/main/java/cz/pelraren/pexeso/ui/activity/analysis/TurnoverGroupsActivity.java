/*
 * One dialog serves both adding and editing: a new GroupTurnover with an empty prefill, or the
 * tapped group with its name and a delete button. Each save or delete goes through AppStorage and
 * then rebuilds the adapter from storage.
 */
package cz.pelraren.pexeso.ui.activity.analysis;

import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Stats.GroupTurnover;
import cz.pelraren.pexeso.ui.adapter.GroupTurnoverAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Obratové skupiny (turnover groups) of the calculator: add, rename, delete. Macros are assigned to
 * them in CalculatorMacroActivity and the shift report sums by them.
 */
public class TurnoverGroupsActivity extends AppCompatActivity {

    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turnover_groups);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getStr(R.string.turnover_group));
        } catch (Exception e) {
        }
        list = findViewById(R.id.list);
        // getItemAtPosition asks the adapter, so the cast relies on GroupTurnoverAdapter returning
        // GroupTurnover items.
        list.setOnItemClickListener((parent, view, position, id) ->
                showGroupDialog((GroupTurnover) parent.getItemAtPosition(position), false));
        findViewById(R.id.add_button).setOnClickListener(v -> showGroupDialog(new GroupTurnover(), true));
        makeList();
    }

    private void makeList() {
        List<GroupTurnover> groups = AppStorage.GroupTurnoverHandler.getAll();
        // A null result from storage shows an empty list.
        list.setAdapter(new GroupTurnoverAdapter(this, R.layout.groupturnover_item, groups == null ? new ArrayList<>() : groups));
    }

    private void showGroupDialog(final GroupTurnover group, final boolean newGroup) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(R.string.turnover_group)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(App.getStr(R.string.name), newGroup ? "" : group.getName(), false, (dialog, input) -> {
                    // Trimmed before saving, so "  Bar " is stored as "Bar" and whitespace-only
                    // input becomes an empty name.
                    group.setName(input.toString().trim());
                    AppStorage.GroupTurnoverHandler.createOrUpdate(group);
                    // The adapter is rebuilt from storage after each change instead of being
                    // patched in place.
                    makeList();
                })
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel);
        // Only an existing group gets the delete button; a new one has nothing stored to delete.
        if (!newGroup) {
            builder.neutralText(R.string.delete).onNeutral((dialog, which) -> {
                AppStorage.GroupTurnoverHandler.delete(group);
                makeList();
            });
        }
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
