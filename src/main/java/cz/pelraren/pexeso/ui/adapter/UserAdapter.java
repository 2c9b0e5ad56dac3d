/*
 * Lists the users held in storage, excluding service users, each with a line of contact details
 * and a delete button. notifyDataSetChanged is overridden to reload the list from storage first,
 * so every refresh, including the one after a deletion, reflects the database. Deletion goes
 * through a confirm dialog. The dialog refuses to remove the logged-in user, or a user for whom
 * the settings fragment reports no edit permission. Otherwise the user is removed from both
 * storage and the in-memory cache. getPrintableList joins the loaded names into one string.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.utils.account.AccountUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.fragment.settings.database.UserSettingsFragment;

import java.util.List;

public class UserAdapter extends BaseAdapter {

    Context mContext;

    List<User> mUsers;

    public UserAdapter(Context context) {
        mContext = context;
        mUsers = AppStorage.UserHandler.getAllWithoutService();
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public User getItem(int arg0) {
        return mUsers.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Uses the user's database id rather than the row position.
        return getItem(arg0).getId();
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {

        if (arg1 == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            arg1 = inflater.inflate(R.layout.users_list_item, arg2, false);
        }

        final User user = getItem(arg0);

        TextView labelView = (TextView) arg1.findViewById(R.id.userName);
        labelView.setText(user.getName());

        TextView details = (TextView) arg1.findViewById(R.id.userDetalist);
        // Builds the details from the non-empty fields in a fixed order, each followed by ", ".
        // For example, address "Main 1" and email "a@b" give "Main 1, a@b, ".
        StringBuilder getstring_details = new StringBuilder();
        if (user.getAddress() != null && !user.getAddress().isEmpty()) {
            getstring_details.append(user.getAddress());
            getstring_details.append(", ");
        }
        if (user.getGsm() != null && !user.getGsm().isEmpty()) {
            getstring_details.append(user.getGsm());
            getstring_details.append(", ");
        }
        if (user.getEmail() != null && !user.getEmail().isEmpty()) {
            getstring_details.append(user.getEmail());
            getstring_details.append(", ");
        }
        if (user.getNote() != null && !user.getNote().isEmpty()) {
            getstring_details.append(user.getNote());
            getstring_details.append(", ");
        }
        // The tax id is added only for proved users, and it gets no trailing separator.
        if (user.isProved() && user.getDic() != null && !user.getDic().isEmpty()) {
            getstring_details.append(user.getDic());

        }

        details.setText(getstring_details.toString());

        ImageButton delete = (ImageButton) arg1.findViewById(R.id.userDelete);
        // The admin account gets no delete handler, and its delete button is hidden.
        if (AccountUtils.getAdminUser().getId() == user.getId()) {
            delete.setVisibility(View.GONE);
        } else {

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteUserDialog(user);
                }
            });
        }

        return arg1;
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloads before notifying, so getCount and getItem see the current storage contents.
        mUsers = AppStorage.UserHandler.getAllWithoutService();
        super.notifyDataSetChanged();
    }

    private void showDeleteUserDialog(final User userToDelete) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        StringBuilder message = new StringBuilder()
                .append(mContext.getString(R.string.settings_delete_question))
                .append(" ")
                .append(userToDelete.getName())
                .append("?");

        builder.setMessage(message.toString())
                .setPositiveButton(mContext.getString(R.string.delete_short),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // The logged-in user is checked first, so they are refused even
                                // when the edit-permission check would pass.
                                if (userToDelete.getId() == PrefUtils.getLoggedUserId()) {
                                    Toast.makeText(App.getContext(), R.string.delete_denide, Toast.LENGTH_SHORT).show();
                                } else if (!new UserSettingsFragment().haveSomebodyEditPermision(userToDelete)) {
                                    Toast.makeText(App.getContext(), R.string.delete_denide_edit, Toast.LENGTH_LONG).show();
                                } else {
                                    // Deletes from storage and then from the cache so both copies
                                    // agree. notifyDataSetChanged then reloads the list.
                                    AppStorage.UserHandler.delete(userToDelete);
                                    AppCache.UserHandler.deleteUser(userToDelete);
                                    notifyDataSetChanged();
                                }
                            }
                        }
                )
                .setNegativeButton(mContext.getString(R.string.settings_delete_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }
                );
        builder.create().show();
    }

    public String getPrintableList() {
        StringBuilder out = new StringBuilder();
        for (User mUser : mUsers) {
            out.append(mUser.getName());
            out.append(", ");
        }
        // The two deleteCharAt calls strip the final ", ". For example, names "Ann" and "Bob"
        // build "Ann, Bob, ", which becomes "Ann, Bob".
        out.deleteCharAt(out.length() - 1);
        out.deleteCharAt(out.length() - 1);
        return out.toString();
    }

}
