/*
 * Shows a form for entering a name, surname and email, built with the MaterialDialogs builder on a
 * custom inflated layout. The three values live in static fields, so each time a dialog is built
 * they prefill the form, and they carry over between instances until clearDialog or
 * clearPartDialog resets them. On OK, onPositive reads the inputs, replaces each empty one with a
 * single space, and passes the values to the listener created in onCreate. onCreateDialog first
 * sets default purple colours and then overrides them with the palette chosen by
 * PrefUtils.getColors().
 */
package cz.pelraren.pexeso.ui.fragment.dialog.Customers;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.fragment.screen.Customers.CustomersListFragment;

public class CustomersDialog extends DialogFragment {

    /**
     * Used both as the fragment tag and as the bundle key under which newInstance(String) stores
     * the phone.
     */
    public static String TAG = "CustomersDialog";
    /**
     * Static, so every instance shares these values: onPositive writes the entered text here and
     * onCreateDialog reads it back to prefill the form. A single space marks a field that was left
     * empty, and clearPartDialog turns it back into an empty string.
     */
    private static String name = "";
    private static String surname = "";
    private static String email = "";
    /**
     * Starts as null, is filled from the arguments by handleArguments, and is not reset by
     * clearDialog.
     */
    private static String phone;
    /**
     * Input views looked up in onCreateDialog and read in onPositive; they are null until a dialog
     * has been built.
     */
    private EditText mName;
    private EditText mSurname;
    private EditText mEmail;
    private View dialogView;
    /**
     * Set in onCreate, so the OK callback built in onCreateDialog depends on onCreate having run
     * first.
     */
    private CustomersDialogListener mListener;

    /**
     * onPositive calls the four-argument positive overload; the dialog's negative handler calls
     * nothing.
     */
    public interface CustomersDialogListener {
        void onSimpleDialogPositiveClick(DialogFragment dialog, String name, String surname, String email);
        void onSimpleDialogPositiveClick(DialogFragment dialog, String name, String surname, String email,String phone);
        void onSimpleDialogNegativeClick(DialogFragment dialog);
    }

    /**
     * No arguments are set, so onCreate skips handleArguments and the static phone keeps whatever
     * value it already had.
     */
    public static CustomersDialog newInstance() {
        CustomersDialog fragment = new CustomersDialog();
        return fragment;
    }

    /**
     * The phone is stored in the arguments under TAG, and onCreate reads it back through
     * handleArguments.
     */
    public static CustomersDialog newInstance(String phone) {
        CustomersDialog fragment = new CustomersDialog();
        Bundle args = new Bundle();
        args.putString(TAG, phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press cancels the dialog. Retaining the instance keeps the fragment across
        // configuration changes, and onDestroyView relies on this.
        setCancelable(true);
        setRetainInstance(true);

        Bundle args = getArguments();
        if (args != null) {
            handleArguments(args);
        }


        // The assignment only compiles because CustomersListFragment implements
        // CustomersDialogListener; a fresh instance of it becomes the listener. Any
        // ClassCastException is rethrown with a message built from getTargetFragment().
        try {
            mListener = new CustomersListFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getTargetFragment().toString()
                    + " must implement " + CustomersDialogListener.class.getName());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getDialog() is null when the fragment is not shown as a dialog, hence the check;
        // otherwise a tap outside the dialog cancels it.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onDestroyView() {
        // For a retained fragment, clearing the dismiss message keeps the dialog's dismissal
        // during view teardown, such as on rotation, from reaching the fragment's onDismiss.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    /**
     * Picks a platform dialog theme by API level. On API 14 and above, true returns
     * Theme_DeviceDefault_Light_Dialog and false the plain DeviceDefault dialog. API 11 to 13
     * choose between the Holo pair the same way. Older devices get Theme_Dialog whatever the flag;
     * onCreateDialog passes true.
     */
    private int getTheme(boolean themeDark) {
        int curapiVersion = android.os.Build.VERSION.SDK_INT;
        if (curapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return themeDark ? android.R.style.Theme_DeviceDefault_Light_Dialog : android.R.style.Theme_DeviceDefault_Dialog;
        } else if (curapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
            return themeDark ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog;
        } else {
            return android.R.style.Theme_Dialog;
        }
    }

    /**
     * Read arguments passed in onCreate
     *
     * @param args An active Bundle
     */
    private void handleArguments(Bundle args) {
        // getArguments() returns the same bundle onCreate passed in as args; without the key,
        // phone is left unchanged.
        if (args.containsKey(TAG)) {
            phone = getArguments().getString(TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Wrapping the activity in the theme from getTheme(true) makes the builder's widgets use
        // that theme.
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), getTheme(true));
        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(ctw);

        // Inflated with a null parent because the view is handed to the builder rather than
        // attached here.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_customer, null);
        mName = dialogView.findViewById(R.id.dialog_customer_name);
        mSurname = dialogView.findViewById(R.id.dialog_customer_surname);
        mEmail = dialogView.findViewById(R.id.dialog_customer_email);

        // Tints the input underlines white and sets the hint colour. The inputs are then prefilled
        // from the static values, which hold either the last OK result or empty strings after a
        // reset.
        mName.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        mSurname.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        mEmail.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        mName.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
        mSurname.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
        mEmail.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
        mName.setText(name);
        mSurname.setText(surname);
        mEmail.setText(email);

        // Only this child container of the inflated layout is given to the builder as the custom
        // view; false tells MaterialDialogs not to wrap it in a scroll view.
        RelativeLayout layout = dialogView.findViewById(R.id.dialog_customer_cardview);

        // These colours are defaults only: the switch below sets the same builder properties
        // again, and the later call wins.
        mBuilder.title(R.string.newCustomer)
                .titleColorRes(R.color.white)
                .backgroundColorRes(R.color.purpel)
                .widgetColorRes(R.color.purpel)
                .positiveColorRes(R.color.white)
                .negativeColorRes(R.color.white)
                .customView(layout, false)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Each empty input becomes a single space, so the listener never receives
                        // an empty string. For example, name "abc" with an empty surname and email
                        // reaches the listener as "abc", " ", " ".
                        name = mName.getText().toString();
                        surname = mSurname.getText().toString();
                        email = mEmail.getText().toString();
                        if(name.isEmpty()){
                            name =  " ";
                        }
                        if(surname.isEmpty()){
                            surname = " ";
                        }
                        if(email.isEmpty()){
                            email = " ";
                        }
                        // The dialog is dismissed before the listener is called; the static fields
                        // already hold the submitted values at that point.
                        dialog.dismiss();

                        mListener.onSimpleDialogPositiveClick(CustomersDialog.this, name, surname, email);
                    }
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                });

        // Recolours the dialog by the saved palette index. Each value from 0 to 5 selects a
        // background colour and a neutral-button colour. Palettes 0 to 2 use the hint colour for
        // hints, and palettes 3 to 5 use awis_box_main. Any other value falls to default, which
        // matches case 0 but leaves the hint colour set earlier unchanged.
        switch (PrefUtils.getColors()){
            case 0:
                mBuilder.backgroundColorRes(R.color.vp_box_main);
                mBuilder.titleColorRes(R.color.white);
                mBuilder.contentColorRes(R.color.white);
                mBuilder.positiveColorRes(R.color.white);
                mBuilder.negativeColorRes(R.color.white);
                mBuilder.neutralColorRes(R.color.vp_box_dark);
                // dialogView is the inflated root; its background gets the palette's main colour.
                dialogView.setBackgroundColor(App.getColors(R.color.vp_box_main));
                mName.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mSurname.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mEmail.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                break;
            case 1:
                mBuilder.backgroundColorRes(R.color.bw_box_main);
                mBuilder.titleColorRes(R.color.white);
                mBuilder.contentColorRes(R.color.white);
                mBuilder.positiveColorRes(R.color.white);
                mBuilder.negativeColorRes(R.color.white);
                mBuilder.neutralColorRes(R.color.bw_box_dark);
                dialogView.setBackgroundColor(App.getColors(R.color.bw_box_main));
                mName.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mSurname.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mEmail.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                break;
            case 2:
                mBuilder.backgroundColorRes(R.color.awis_box_main);
                mBuilder.titleColorRes(R.color.white);
                mBuilder.contentColorRes(R.color.white);
                mBuilder.positiveColorRes(R.color.white);
                mBuilder.negativeColorRes(R.color.white);
                mBuilder.neutralColorRes(R.color.awis_box_dark);
                dialogView.setBackgroundColor(App.getColors(R.color.awis_box_main));
                mName.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mSurname.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mEmail.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                break;
            case 3:
                mBuilder.backgroundColorRes(R.color.coffe_box_main);
                mBuilder.titleColorRes(R.color.white);
                mBuilder.contentColorRes(R.color.white);
                mBuilder.positiveColorRes(R.color.white);
                mBuilder.negativeColorRes(R.color.white);
                mBuilder.neutralColorRes(R.color.coffe_box_dark);
                dialogView.setBackgroundColor(App.getColors(R.color.coffe_box_main));
                mName.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mSurname.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mEmail.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                break;
            case 4:
                mBuilder.backgroundColorRes(R.color.fresh_box_main);
                mBuilder.titleColorRes(R.color.white);
                mBuilder.contentColorRes(R.color.white);
                mBuilder.positiveColorRes(R.color.white);
                mBuilder.negativeColorRes(R.color.white);
                mBuilder.neutralColorRes(R.color.fresh_box_dark);
                dialogView.setBackgroundColor(App.getColors(R.color.fresh_box_main));
                mName.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mSurname.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mEmail.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                break;
            case 5:
                mBuilder.backgroundColorRes(R.color.wine_box_main);
                mBuilder.titleColorRes(R.color.white);
                mBuilder.contentColorRes(R.color.white);
                mBuilder.positiveColorRes(R.color.white);
                mBuilder.negativeColorRes(R.color.white);
                mBuilder.neutralColorRes(R.color.wine_box_dark);
                dialogView.setBackgroundColor(App.getColors(R.color.wine_box_main));
                mName.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mSurname.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mEmail.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                break;
            default:
                mBuilder.backgroundColorRes(R.color.vp_box_main);
                mBuilder.titleColorRes(R.color.white);
                mBuilder.contentColorRes(R.color.white);
                mBuilder.positiveColorRes(R.color.white);
                mBuilder.negativeColorRes(R.color.white);
                mBuilder.neutralColorRes(R.color.vp_box_dark);
                dialogView.setBackgroundColor(App.getColors(R.color.vp_box_main));
                break;
        }

        // build() applies every builder setting made above, so palette changes must come before
        // this call.
        return mBuilder.build();
    }

    /**
     * Empties the three stored values so the next dialog opens blank; phone is not touched.
     */
    public static void clearDialog() {
        name = "";
        surname = "";
        email = "";
    }

    /**
     * Resets only the fields holding the single-space marker written by onPositive, then shows a
     * long toast from the fill_everythisn string. For example, with name "abc" and surname and
     * email " ", the surname and email become empty and name keeps "abc".
     */
    public static void clearPartDialog() {
        // Each flag records whether its field held the marker.
        boolean boolName = false;
        if(name.equals(" ")){
            name = "";
            boolName = true;
        }
        boolean boolschool = false;
        if(surname .equals(" ")){
            surname  = "";
            boolschool = true;
        }
        boolean boolgroup = false;
        if(email .equals(" ")){
            email  = "";
            boolgroup = true;
        }
        String fineTxt = App.getContext().getResources().getString(R.string.CustomersDialog_toast1);
        StringBuilder mBuffer = new StringBuilder();
        mBuffer.append(fineTxt);
        if (boolName) {
            mBuffer.append(" ");
            fineTxt = App.getContext().getResources().getString(R.string.CustomersDialog_toast2);
            mBuffer.append(fineTxt);
        }
        if (boolschool) {
            mBuffer.append(" ");
            fineTxt = App.getContext().getResources().getString(R.string.CustomersDialog_toast3);
            mBuffer.append(fineTxt);
        }
        if (boolgroup) {
            mBuffer.append(" ");
            fineTxt = App.getContext().getResources().getString(R.string.CustomersDialog_toast4);
            mBuffer.append(fineTxt);
        }
        String mToast = mBuffer.toString();
        mToast = mToast.substring(0, mToast.length() - 3);
        Toast toast = Toast.makeText(App.getContext(), R.string.fill_everythisn, Toast.LENGTH_LONG);
        toast.show();
    }

}
