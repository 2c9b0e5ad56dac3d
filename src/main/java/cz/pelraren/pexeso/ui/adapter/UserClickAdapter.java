/*
 * Holds every stored user, service users included, for a list that inflates the user row layout.
 * As in the other user adapter, notifyDataSetChanged reloads the list from storage before
 * refreshing. A confirm dialog removes a user from storage.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.user.User;

import java.util.List;

public class UserClickAdapter extends BaseAdapter {

    Context mContext;

    List<User> mUsers;

    public UserClickAdapter(Context context) {
        mContext = context;
        // getAll keeps service users, unlike getAllWithoutService in the other user adapter.
        mUsers = AppStorage.UserHandler.getAll();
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
        // The item id is the user's database id, not the position.
        return getItem(arg0).getId();
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {

        if (arg1 == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            arg1 = inflater.inflate(R.layout.users_list_item, arg2, false);
        }

        getItem(arg0);

        return arg1;
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloads before notifying, so the count and items come from current storage.
        mUsers = AppStorage.UserHandler.getAll();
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
                                // Deletes from storage, then reloads the list through the
                                // overridden notifyDataSetChanged.
                                AppStorage.UserHandler.delete(userToDelete);
                                notifyDataSetChanged();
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
}
