/*
 * Shows a dialog that adds a phone number to a customer or edits one of the customer's existing
 * numbers, and can mark that number as the customer's main one. newInstance puts the customer into
 * the fragment arguments, and onCreate reads it back into a static field. onCreateDialog then
 * reads the customer's position value: 0 or more means edit that entry, and a negative value means
 * add a new one. On OK the entered number and main flag are written through AppStorage and the
 * customer goes to the listener, while Cancel hands the customer over untouched. The colours
 * follow the palette index returned by PrefUtils.
 */
package cz.pelraren.pexeso.ui.fragment.dialog.Customers;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rey.material.widget.CheckBox;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_telefon;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.fragment.screen.Customers.CustomersDetailFragment;

public class PhoneEditDialog extends DialogFragment {

    /**
     * Receives the OK and Cancel clicks; it is assigned in onCreate and used only by the button
     * callbacks built in onCreateDialog.
     */
    private PhoneEditDialogListener mListener;
    /**
     * TAG and ARGUMENT both hold the simple class name, so they are the same string and either one
     * finds the customer in the arguments.
     */
    public static String TAG = PhoneEditDialog.class.getSimpleName();
    public static String ARGUMENT = PhoneEditDialog.class.getSimpleName();
    /**
     * Static, so every instance of this dialog shares the customer handled last in onCreate, and
     * the button callbacks read and change that same object.
     */
    private static Zakaznik zakaznik;
    /**
     * Static copies of the number and main flag as they were when OK was last pressed.
     */
    private static String number= "";
    private EditText mNumber;
    private CheckBox mMain;
    private static boolean main;
    private View dialogView;
    /**
     * Index in the customer's phone list that is being edited, or negative when adding. It is
     * copied here because onCreateDialog resets the customer's own value to -1 before OK can be
     * pressed.
     */
    int position;


    /**
     * Stores the customer as a Serializable under ARGUMENT, so Zakaznik has to be serializable for
     * this to work.
     */
    public static PhoneEditDialog newInstance(Zakaznik zakaznik) {
        PhoneEditDialog fragment = new PhoneEditDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT, zakaznik);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            handleArguments(arguments);

        }
        try {
           // Callbacks go to a CustomersDetailFragment that is created here with new, not to the
           // fragment that opened the dialog.
           mListener = new CustomersDetailFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    getTargetFragment().toString() + " must implement "
                            + PhoneEditDialog.PhoneEditDialogListener.class.getName());
        }
    }

    public interface PhoneEditDialogListener {

        void onSimpleDialogPositivePhoneEditClick(MaterialDialog dialog, Zakaznik zakaznik);

        void onSimpleDialogNegativePhoneEditClick(MaterialDialog dialog, Zakaznik zakaznik);

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getDialog() != null) {
            // A tap outside the dialog cancels it.
            getDialog().setCanceledOnTouchOutside(true);

        }
    }

    @Override
    public void onDestroyView() {

        // For a retained instance, clearing the dismiss message keeps the teardown of the view
        // from dismissing the dialog through that message.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }
    /**
     * Picks the dialog theme by API level: DeviceDefault on 14 and up, Holo on 11 to 13, and the
     * base dialog theme below that. The flag only chooses light or dark for the first two cases.
     */
    private int getTheme(boolean themed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return themed ? android.R.style.Theme_DeviceDefault_Light_Dialog : android.R.style.Theme_DeviceDefault_Dialog;
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return themed ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog;
        else
            return android.R.style.Theme_Dialog;
    }
    private void handleArguments(Bundle arguments) {
        // Because TAG equals ARGUMENT, this check finds the key that newInstance wrote.
        if (arguments.containsKey(TAG)) {
            zakaznik = (Zakaznik) getArguments().getSerializable(ARGUMENT);


        }

    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
            final ContextThemeWrapper contextThemeWrapper;
            // Called with true, so on API 11 and up the light dialog variants are used.
            contextThemeWrapper = new ContextThemeWrapper(getActivity(), getTheme(true));
            MaterialDialog.Builder builder = new MaterialDialog.Builder(contextThemeWrapper);

            // Inflated with no parent; only the RelativeLayout inside this view is handed to the
            // builder below.
            dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_phone, null);

            mNumber = (EditText) dialogView.findViewById(R.id.dialog_phone_number);
            mMain = (CheckBox) dialogView.findViewById(R.id.dialog_phone_checkBox);

            // With no phones yet, the first number is forced to be main, and the box is made
            // unclickable so the user cannot uncheck it.
            if (zakaznik.getPhone_list().isEmpty()){
                mMain.setChecked(true);
                mMain.setClickable(false);
            }
        // Edit mode when the position is 0 or more. The field and inputs are filled from that
        // entry, then the customer's position is set back to -1 so the next open starts in add
        // mode.
        position = zakaznik.getPosition();
            if (position>=0){
                mNumber.setText(zakaznik.getPhone_list().get(position).getTelefon());
                mMain.setChecked(zakaznik.getPhone_list().get(position).getHlavni());
                zakaznik.setPosition(-1);
            }
            // Tints the background of the number field, which is usually its underline, white.
            mNumber.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            mNumber.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));

        App.getContext().getResources();
        // Looks up the framework's holo light checkbox drawable by name at run time. The switch
        // below tints it and it is then set as the checkbox's button.
        @SuppressLint("DiscouragedApi") final int resIdOn = Resources.getSystem().
                getIdentifier("btn_check_holo_light", "drawable", "android");

        final Drawable drOn = App.getContext().getResources().getDrawable(resIdOn);
        RelativeLayout dialog_layout = (RelativeLayout) dialogView.findViewById(R.id.dialog_phone_relative);
        // The switch below overrides the background, title and button colours set here for every
        // palette.
        builder
                .titleColorRes(R.color.white)
                .backgroundColorRes(R.color.purpel)
                .widgetColorRes(R.color.purpel)
                .positiveColorRes(R.color.white)
                .negativeColorRes(R.color.white)
                .customView(dialog_layout, false)
                .positiveText(R.string.ok).negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        number = mNumber.getText().toString();
                        main = mMain.isChecked();
                        // When the new number is main, the loop clears the main flag on every
                        // phone already in the list and saves each one. The phone saved below is
                        // then the only one in the list flagged main.
                        if(main){
                            for (int i = 0; i<=zakaznik.getPhone_list().size()-1; i++){
                                zakaznik.getPhone_list().get(i).setHlavni(false);
                                AppStorage.updateZakaznikTelefon(zakaznik.getPhone_list().get(i));

                            }
                        }
                        Zakaznik_telefon new_phone = new Zakaznik_telefon();
                        // Edit mode changes the existing list entry in place and updates its
                        // stored row, then empties the in-memory list.
                        if (position>=0){
                            new_phone = zakaznik.getPhone_list().get(position);
                            new_phone.setHlavni(main);
                            new_phone.setTelefon(mNumber.getText().toString());
                            AppStorage.updateZakaznikTelefon(new_phone);
                            zakaznik.getPhone_list().clear();
                            zakaznik.getPhone_list();
                        }else {
                            // Add mode creates a new row tied to the customer's id. If the list
                            // was empty, the phone is only stored; otherwise it is also appended
                            // to the in-memory list.
                            new_phone.setHlavni(main);
                            new_phone.setTelefon(mNumber.getText().toString());
                            new_phone.setZakaznik_id(zakaznik.getId());
                            if(zakaznik.getPhone_list().isEmpty()){
                                AppStorage.createZakaznikTelefon(new_phone);
                            }else {
                                    AppStorage.createZakaznikTelefon(new_phone);
                                    zakaznik.getPhone_list().add(new_phone);
                            }

                        }
                        // This runs after the storage calls, so setting main here changes only the
                        // in-memory object.
                        if (zakaznik.getPhone_list().isEmpty()){
                            new_phone.setHlavni(true);
                        }

                        // Hands the changed customer to the listener. The dialog is not dismissed
                        // in this code.
                        mListener.onSimpleDialogPositivePhoneEditClick(dialog,zakaznik);
                    }
                    @Override
                    public void onNegative(MaterialDialog dialog) {

                        // Cancel writes nothing and passes the customer on as it is.
                        mListener.onSimpleDialogNegativePhoneEditClick(dialog,zakaznik);
                    }
                });
            builder.title(R.string.phonesMnc);

        // Palette index from the preferences. Values outside 0 to 5 fall to default, which matches
        // palette 0. Each case sets the builder colours, paints the inflated view's background and
        // tints the checkbox drawable with the darker shade of that palette.
        switch (PrefUtils.getColors()) {
                case 0:
                default:
                    builder.backgroundColorRes(R.color.vp_box_main);
                    builder.titleColorRes(R.color.white);
                    builder.contentColorRes(R.color.white);
                    builder.positiveColorRes(R.color.white);
                    builder.negativeColorRes(R.color.white);
                    builder.neutralColorRes(R.color.vp_box_dark);
                    dialogView.setBackgroundColor(App.getColors(R.color.vp_box_main));

                    mNumber.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                    // If tinting fails, the exception is swallowed and the checkbox keeps the
                    // untinted drawable.
                    try {
                        drOn.setColorFilter(App.getColors(R.color.vp_box_dark), PorterDuff.Mode.SRC_ATOP);
                    } catch (Exception ignored) {
                    }
                    break;
                case 1:
                    builder.backgroundColorRes(R.color.bw_box_main);
                    builder.titleColorRes(R.color.white);
                    builder.contentColorRes(R.color.white);
                    builder.positiveColorRes(R.color.white);
                    builder.negativeColorRes(R.color.white);
                    builder.neutralColorRes(R.color.bw_box_dark);
                    dialogView.setBackgroundColor(App.getColors(R.color.bw_box_main));

                    mNumber.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                    try {
                        drOn.setColorFilter(App.getColors(R.color.bw_box_dark), PorterDuff.Mode.SRC_ATOP);
                    } catch (Exception ignored) {
                    }
                    break;
                case 2:
                    builder.backgroundColorRes(R.color.awis_box_main);
                    builder.titleColorRes(R.color.white);
                    builder.contentColorRes(R.color.white);
                    builder.positiveColorRes(R.color.white);
                    builder.negativeColorRes(R.color.white);
                    builder.neutralColorRes(R.color.awis_box_dark);
                    dialogView.setBackgroundColor(App.getColors(R.color.awis_box_main));

                    mNumber.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                    try {
                        drOn.setColorFilter(App.getColors(R.color.awis_box_dark), PorterDuff.Mode.SRC_ATOP);
                    } catch (Exception ignored) {
                    }
                    break;
                case 3:
                    builder.backgroundColorRes(R.color.coffe_box_main);
                    builder.titleColorRes(R.color.white);
                    builder.contentColorRes(R.color.white);
                    builder.positiveColorRes(R.color.white);
                    builder.negativeColorRes(R.color.white);
                    builder.neutralColorRes(R.color.coffe_box_dark);
                    dialogView.setBackgroundColor(App.getColors(R.color.coffe_box_main));

                    // Palettes 3 to 5 colour the hint with awis_box_main instead of the hint
                    // colour used by palettes 0 to 2.
                    mNumber.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                    try {
                        drOn.setColorFilter(App.getColors(R.color.coffe_box_dark), PorterDuff.Mode.SRC_ATOP);
                    } catch (Exception ignored) {
                    }
                    break;
                case 4:
                    builder.backgroundColorRes(R.color.fresh_box_main);
                    builder.titleColorRes(R.color.white);
                    builder.contentColorRes(R.color.white);
                    builder.positiveColorRes(R.color.white);
                    builder.negativeColorRes(R.color.white);
                    builder.neutralColorRes(R.color.fresh_box_dark);
                    dialogView.setBackgroundColor(App.getColors(R.color.fresh_box_main));

                    mNumber.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                    try {
                        drOn.setColorFilter(App.getColors(R.color.fresh_box_dark), PorterDuff.Mode.SRC_ATOP);
                    } catch (Exception ignored) {
                    }
                    break;
                case 5:
                    builder.backgroundColorRes(R.color.wine_box_main);
                    builder.titleColorRes(R.color.white);
                    builder.contentColorRes(R.color.white);
                    builder.positiveColorRes(R.color.white);
                    builder.negativeColorRes(R.color.white);
                    builder.neutralColorRes(R.color.wine_box_dark);
                    dialogView.setBackgroundColor(App.getColors(R.color.wine_box_main));

                    mNumber.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                    try {
                        drOn.setColorFilter(App.getColors(R.color.wine_box_dark), PorterDuff.Mode.SRC_ATOP);
                    } catch (Exception ignored) {
                    }
                    break;
            }

        // Set after the switch so that the drawable carries the palette tint.
        mMain.setButtonDrawable(drOn);

        return builder.build();
    }

}
