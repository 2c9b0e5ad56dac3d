/*
 * Preference dialog where the user types an announcement text; on OK, the text goes to a newly
 * created BluetoothPrinterService through setAnnouncment. onCreateDialogView builds a vertical
 * layout around a single EditText and keeps that EditText in a field. The OK listener set up in
 * onPrepareDialogBuilder reads this field later, so the view has to exist before the button is
 * pressed. Empty text shows a long toast and sends nothing, and the No button only closes the
 * dialog.
 */
package cz.pelraren.pexeso.ui.fragment.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.print.service.BluetoothPrinterService;

public class BowaAnnouncementDialog extends DialogPreference {



    private EditText announcment;
    private Context mContext;

    private int mMax;

    /**
     * Namespace used to read the standard android attributes given to this preference in XML.
     */
    private static final String androidns="http://schemas.android.com/apk/res/android";

    public BowaAnnouncementDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;

        // Reads android:max from the preference's XML attributes and falls back to 100 when it is
        // absent.
        mMax=attrs.getAttributeIntValue(androidns, "max", 100);
    }

    public void setMax(int max) {
        mMax=max;
    }
    public int getMax() {
        return mMax;
    }





    @Override
    protected View onCreateDialogView() {
        LinearLayout.LayoutParams params;
        // Inner views are created on the context passed to the constructor, not on the application
        // context used for the toasts.
        LinearLayout layout=new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(6,6,6,6);

        params=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        announcment= new EditText(mContext);
        announcment.setTextSize(20);
        layout.addView(announcment, params);
        layout.setLayoutParams(params);
        return layout;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                boolean ans = true;
                String an = announcment.getText().toString();
                // An empty entry leaves ans false, so no service is created and nothing is sent.
                // Whitespace-only text is not empty and does get through.
                if(an.isEmpty()) {
                    Toast.makeText(App.getContext(),R.string.bowa_not_correct_password_old, Toast.LENGTH_LONG).show();
                    ans = false;
                }

                if(ans) {
                    // A fresh service object is made on each accepted OK press, and no reference
                    // to it is kept after setAnnouncment returns.
                    BluetoothPrinterService bPS = new BluetoothPrinterService();
                    bPS.setAnnouncment(an);
                }

            }

        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


            }
        });

        super.onPrepareDialogBuilder(builder);
    }



}
