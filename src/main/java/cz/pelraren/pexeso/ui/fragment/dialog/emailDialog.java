/*
 * A preference whose dialog asks for an e-mail address twice and saves it only when both entries
 * match. Both EditText fields are looked up through getDialog. A toast warns on each edit of the
 * second field while the two texts differ, and onDialogClosed writes the address to PrefUtils on a
 * positive close.
 */
package cz.pelraren.pexeso.ui.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

public class emailDialog extends DialogPreference {

    public static String TAG = "emailDialog";
    private TextView newText;
    private TextView newwText;
    private EditText newEmail;
    private EditText newwEmail;

    private Context mContext;

    public emailDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.dialog_email_send_stats);

        mContext = context;
    }

    /**
     * Builds the preference with a null attribute set.
     */
    public static emailDialog newInstance(Context context) {
        return new emailDialog(context, null);
    }

    @Override
    protected void onBindDialogView(View v) {
        Dialog d = getDialog();
        newEmail = (EditText) d.findViewById(R.id.new_email);
        newwEmail = (EditText) d.findViewById(R.id.neww_email);

        // The check runs after every change: typing a correct five-letter confirmation shows a
        // toast after each of the first four keys and none after the fifth.
        newwEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String email = newEmail.getText().toString();
                String e_mail = newwEmail.getText().toString();
                if (!email.equals(e_mail))
                    Toast.makeText(App.getContext(), R.string.not_match_email, Toast.LENGTH_SHORT).show();
            }
        });

        super.onBindDialogView(v);
    }

    @Override
    public Dialog getDialog() {
        final Dialog dialog = new Dialog(App.getContext());
        dialog.setContentView(R.layout.dialog_email_send_stats);
        newEmail = (EditText) dialog.findViewById(R.id.new_email);
        newwEmail = (EditText) dialog.findViewById(R.id.neww_email);
        return dialog;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // A cancelled dialog returns before super.onDialogClosed is reached.
        if (!positiveResult) {
            return;
        }
        String email = newEmail.getText().toString();
        String e_mail = newwEmail.getText().toString();
        // On a mismatch the stored address stays as it was and no message is shown.
        if (email.equals(e_mail))
            PrefUtils.setSendEmailStatEmail(newEmail.getText().toString());
        super.onDialogClosed(positiveResult);
    }
}
