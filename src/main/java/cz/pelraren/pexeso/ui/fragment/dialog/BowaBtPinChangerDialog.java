/*
 * Preference dialog for changing a Bluetooth PIN. The user enters the old PIN and the new PIN
 * twice, using numeric fields, and on OK both values go to a newly created BluetoothPrinterService
 * through setBTPin. onCreateDialogView builds three labelled fields and keeps their EditTexts in
 * fields that the OK listener from onPrepareDialogBuilder reads. The checks run in order: the two
 * new entries must match, the old entry must not be empty, and the new PIN must be longer than
 * three characters. The first check that fails shows a toast and stops the change.
 */
package cz.pelraren.pexeso.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.print.service.BluetoothPrinterService;

public class BowaBtPinChangerDialog extends DialogPreference {


    private TextView oldPasswordt;
    private EditText oldPassword;
    private TextView newPasswordt;
    private EditText newPassword;
    private TextView newwPasswordt;
    private EditText newwPassword;
    private View dialogView;


    private Context mContext;

    private int mMax;

    private static final String androidns="http://schemas.android.com/apk/res/android";

    public BowaBtPinChangerDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;

        // Reads android:max from the XML attributes, defaulting to 100 when it is not set.
        mMax=attrs.getAttributeIntValue(androidns, "max", 100);
    }

    public void setMax(int max) {
        mMax=max;
    }
    public int getMax() {
        return mMax;
    }



    /**
     * Each call builds a new Dialog on the application context from the bowa_bt_pin_changer
     * layout. It points the three EditText fields at that layout's views, replacing the ones
     * created in onCreateDialogView, so the OK listener reads whichever set was assigned last.
     */
    @Override
    public Dialog getDialog() {


        Dialog dlg;
        dlg = new Dialog(App.getContext());
        dlg.setContentView(R.layout.bowa_bt_pin_changer);
        oldPassword  = (EditText)dlg.findViewById(R.id.bow_bt_old_password);
        newPassword  = (EditText)dlg.findViewById(R.id.bow_bt_new_password);
        newwPassword = (EditText)dlg.findViewById(R.id.bow_bt_neww_password);

        return dlg;
    }



    @Override
    protected View onCreateDialogView() {
        LinearLayout layout=new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(6,6,6,6);
        LinearLayout.LayoutParams lp;
        lp=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Each label and field row takes only the height it needs so the six views stack. The
        // MATCH_PARENT params are applied only to the outer layout.
        LinearLayout.LayoutParams paramsch = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        oldPasswordt = new TextView(mContext);
        oldPasswordt.setText(R.string.pref_bowa_old_bt_password);
        oldPasswordt.setTextSize(14);
        layout.addView(oldPasswordt, paramsch);
        oldPassword = new EditText(mContext);
        oldPassword.setTextSize(20);
        // The number input type gives a numeric keyboard; all three PIN fields use the same
        // setting.
        oldPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(oldPassword, paramsch);

        newPasswordt = new TextView(mContext);
        newPasswordt.setText(R.string.pref_bowa_new_bt_password);
        newPasswordt.setTextSize(14);
        layout.addView(newPasswordt, paramsch);
        newPassword = new EditText(mContext);
        newPassword.setTextSize(20);
        newPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(newPassword, paramsch);


        newwPasswordt = new TextView(mContext);
        newwPasswordt.setText(R.string.pref_bowa_neww_bt_password);
        newwPasswordt.setTextSize(14);
        layout.addView(newwPasswordt, paramsch);

        newwPassword = new EditText(mContext);
        newwPassword.setTextSize(20);
        newwPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(newwPassword, paramsch);



        layout.setLayoutParams(lp);
        return layout;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // ans starts true and is cleared by whichever check fails first. Because the
                // checks form an else-if chain, at most one toast appears: new entries 1234 and
                // 1235 with an empty old PIN report only the mismatch.
                boolean ans = true;
                String np = newPassword.getText().toString();
                String nwp = newwPassword.getText().toString();
                String op = oldPassword.getText().toString();

                if(op.isEmpty()){
                }
                // Test password match
                if(!np.equals(nwp)) {
                    Toast.makeText(App.getContext(),R.string.bowa_not_correct_password, Toast.LENGTH_LONG).show();
                    ans = false;
                }

                //Test old password
                else if(oldPassword.getText().toString().isEmpty()){
                    Toast.makeText(App.getContext(),R.string.bowa_not_correct_password_old, Toast.LENGTH_LONG).show();
                    ans = false;
                }


                // Test new password length
                else if(np.length() <= 3) {
                    // The length is checked only after the entries match and the old PIN is
                    // present. For example, 123 typed twice is refused here, while 1234 typed
                    // twice passes.
                    Toast.makeText(App.getContext(),R.string.bowa_not_correct_password_empty, Toast.LENGTH_LONG).show();
                    ans = false;
                }


                if(ans) {
                    BluetoothPrinterService bPS = new BluetoothPrinterService();
                    // Passes the old PIN first and the new PIN second, reading both from the
                    // fields again. A new service object is created for each successful OK press.
                    bPS.setBTPin(oldPassword.getText().toString(), newPassword.getText().toString());
                }

            }

        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        super.onPrepareDialogBuilder(builder);
    }



}
