/*
 * Uses a bare ListView as its whole content and reloads all messages from storage into a parallel
 * list of texts. It acts as the edit dialog's listener, so an accepted edit is saved and the list
 * reloaded.
 */
package cz.pelraren.pexeso.ui.activity.settings;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.JAC.MessageEntity;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACMessageEditDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the predefined JAC messages; a tap edits one and the menu adds one, both through
 * JACMessageEditDialog.
 */
public class JACMessageActivity extends FragmentActivity implements JACMessageEditDialog.JACEditMessageLisener {

    private ListView mList;
    /**
     * Index-aligned with the adapter's texts, so a tap position picks the matching entity; load
     * replaces it each time.
     */
    private List<MessageEntity> mMessages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new ListView(this);
        setContentView(mList);
        setTitle(R.string.jac);
        mList.setOnItemClickListener((parent, view, position, id) ->
                JACMessageEditDialog.newInstance(mMessages.get(position), false, this).show(getSupportFragmentManager(), JACMessageEditDialog.TAG));
        load();
    }

    private void load() {
        mMessages = AppStorage.JACMessageHandler.getAll();
        List<String> texts = new ArrayList<>();
        for (MessageEntity m : mMessages) {
            texts.add(m.getMessage());
        }
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is how onOptionsItemSelected tells the add action apart from the home action.
        menu.add(0, 1, 0, R.string.add).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            JACMessageEditDialog.newInstance(new MessageEntity(), true, this).show(getSupportFragmentManager(), JACMessageEditDialog.TAG);
            return true;
        }
        // Any other item, including the up arrow, goes back.
        onBackPressed();
        return true;
    }

    @Override
    public void onReject(MaterialDialog matdit) {
        // Rejecting only closes the dialog; nothing is saved.
        matdit.dismiss();
    }

    @Override
    public void onAccept(MessageEntity mMessage, MaterialDialog matdit) {
        // Saves first, then closes and reloads, so the new or edited text appears in the list.
        AppStorage.JACMessageHandler.createOrUpdate(mMessage);
        matdit.dismiss();
        load();
    }
}
