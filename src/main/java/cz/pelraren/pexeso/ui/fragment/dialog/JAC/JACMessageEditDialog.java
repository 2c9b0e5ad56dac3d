/*
 * Shows an editor for one message entity with its text and two flags, user and table, and returns
 * the edited message to a listener passed to newInstance. newInstance stores the message, the
 * new-item flag and the listener in static fields that onCreateDialog reads. The built dialog is
 * kept in the static matdit and handed to the listener, so the listener can close it, since the
 * builder turns auto-dismiss off. onOrderClick shows a small detail dialog for an order item and
 * uses the themed context created in onCreateDialog.
 */
package cz.pelraren.pexeso.ui.fragment.dialog.JAC;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.OrderItemJacEntity;
import cz.pelraren.pexeso.core.database.entity.JAC.MessageEntity;
import cz.pelraren.pexeso.ui.adapter.JAC.JACOrderAdapter;

public class JACMessageEditDialog extends DialogFragment implements JACOrderAdapter.OnItemClickOrder {
    public static MaterialDialog matdit;
    public static String TAG = "LicenceDialog";
    private View dialogView;
    private AppCompatEditText mFrom_table;
    public static MessageEntity mMessage;
    private static JACEditMessageLisener mListener;
    private static boolean mNewItem = true;
    private CheckBox user, table;

    /**
     * Uses the quantity as the title and the name plus note as the content; quantity 2, name "Tea"
     * and note "hot" give "2 X" and "Tea (hot )". Relies on the context field, so onCreateDialog
     * must have run first.
     */
    @Override
    public void onOrderClick(OrderItemJacEntity orderItemJacEntity) {
        new MaterialDialog.Builder(context)
                .positiveText(R.string.ok)
                .title(orderItemJacEntity.getQuantity() + " X")
                .content(orderItemJacEntity.getName() + (orderItemJacEntity.getNote() != null ? (" (" + orderItemJacEntity.getNote() + " )") : ""))
                .show();
    }

    public interface JACEditMessageLisener {
        void onReject(MaterialDialog matdit);

        void onAccept(MessageEntity mMessage, MaterialDialog matdit);
    }

    /**
     * The message must be non-null even for a new item, because accept writes into it.
     */
    public static JACMessageEditDialog newInstance(MessageEntity message, boolean newItem, JACEditMessageLisener listener) {
        JACMessageEditDialog f = new JACMessageEditDialog();
        mNewItem = newItem;
        mMessage = message;
        mListener = listener;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Retaining the instance keeps this fragment across configuration changes; onDestroyView
        // checks this flag.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateDialog and turns outside-touch cancel on for the built dialog, after
        // the builder had set it off.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @SuppressWarnings("deprecation")
    private int getTheme(boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (light)
                return android.R.style.Theme_DeviceDefault_Light_Dialog;
            else
                return android.R.style.Theme_DeviceDefault_Dialog;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (light)
                return android.R.style.Theme_Holo_Light_Dialog;
            else
                return android.R.style.Theme_Holo_Dialog;
        } else {
            return android.R.style.Theme_Dialog;
        }
    }

    /**
     * Themed context set in onCreateDialog and reused by onOrderClick.
     */
    private ContextThemeWrapper context;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        context = new ContextThemeWrapper(getActivity(), getTheme(true));
        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(context);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_jac_message_edit, null);

        AppCompatButton reject = dialogView.findViewById(R.id.reject);
        AppCompatButton body = dialogView.findViewById(R.id.accept);
        mFrom_table = dialogView.findViewById(R.id.from_table);
        user = dialogView.findViewById(R.id.user);
        table = dialogView.findViewById(R.id.table);

        // Both flags start checked for a new message; an existing message overwrites them with its
        // stored values.
        user.setChecked(true);
        table.setChecked(true);

        if (!mNewItem) {
            mFrom_table.setText(mMessage.getMessage());
            user.setChecked(mMessage.isUser());
            table.setChecked(mMessage.isTable());
        }

        reject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onReject(matdit);
            }
        });

        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept marks the message active and stores the trimmed text and both flags in
                // the same object, then hands it on with the dialog.
                mMessage.setActive(true);
                mMessage.setMessage(mFrom_table.getText().toString().trim());
                mMessage.setUser(user.isChecked());
                mMessage.setTable(table.isChecked());
                mListener.onAccept(mMessage, matdit);
            }
        });

        // The builder turns off cancel, outside-touch cancel and auto-dismiss, so the buttons only
        // call the listener and do not close the dialog themselves.
        mBuilder.customView(dialogView, false).canceledOnTouchOutside(false).autoDismiss(false).cancelable(false);
        return matdit = mBuilder.build();
    }
}
