package cz.pelraren.pexeso.ui.fragment.settings.database;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.ui.adapter.UserAdapter;
import cz.pelraren.pexeso.ui.base.BaseListFragment;
import cz.pelraren.pexeso.ui.fragment.dialog.UserEditDialog;

import java.util.List;

/**
 * Settings screen that lists the users (without service accounts) and opens UserEditDialog to add
 * or edit one. UserEditDialog answers to a new instance of this class, so the list on screen is
 * reached through a static adapter.
 */
public class UserSettingsFragment extends BaseListFragment implements AdapterView.OnItemClickListener, UserEditDialog.UserDialogLisener {

    private static UserAdapter sAdapter;
    Button mAddButton, mBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings_generic, container, false);
        mAddButton = (Button) v.findViewById(R.id.add);
        mBack = (Button) v.findViewById(R.id.backButton);

        mBack.setOnClickListener(view -> getActivity().onBackPressed());
        mAddButton.setOnClickListener(view -> showUserDialog(new User(), true));
        mAddButton.setText(R.string.add_user);
        try {
            getActivity().getActionBar().setSubtitle(R.string.all_users);
        } catch (Exception e) {}
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sAdapter = new UserAdapter(getActivity());
        getListView().setAdapter(sAdapter);
        getListView().setOnItemClickListener(this);
    }

    @Override
    public void onDestroyView() {
        sAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showUserDialog((User) getListView().getAdapter().getItem(position), false);
    }

    private void showUserDialog(User user, boolean empty) {
        UserEditDialog.newInstance(user, empty).show(getFragmentManager(), UserEditDialog.TAG);
    }

    @Override
    public void onPositiveUserDialog(MaterialDialog dialog, User user) {
        AppCache.UserHandler.update(user);
        dialog.dismiss();
        if (sAdapter != null) {
            sAdapter.notifyDataSetChanged();
        }
    }

    /**
     * True when the user is new (id 0) or another stored user can still edit users (permission
     * 10), so this user's rights may be changed or the user deleted.
     */
    public boolean haveSomebodyEditPermision(User user) {
        if (user.getId() == 0) return true;
        List<User> list = AppStorage.UserHandler.getAll();
        if (list != null) {
            for (User u : list) {
                if (u.getPerm(10) && u.getId() != user.getId()) return true;
            }
        }
        return false;
    }
}
