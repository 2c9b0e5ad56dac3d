/*
 * Shows a themed dialog for adding a postal address to a customer or editing one, and writes the
 * result to AppStorage. newInstance puts the customer in the fragment arguments, and onCreate
 * copies it into a static field that every instance shares. onCreateDialog then builds the form
 * and pre-fills it when the customer's position points at an existing address. On OK the dialog
 * updates that address or creates a new one, and first clears the main flag on all addresses when
 * the main box is ticked. Both buttons hand the customer to an AdressEditDialogListener, and the
 * colours come from the scheme index that PrefUtils.getColors() returns.
 */
package cz.pelraren.pexeso.ui.fragment.dialog.Customers;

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
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_adresa;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.fragment.screen.Customers.CustomersDetailFragment;

public class AdressEditDialog extends DialogFragment {

    /*
     * New instance of this fragment, used to create a dialog for editing a customer's address
     *
     */
    public static AdressEditDialog newInstance(Zakaznik zakaznik) {
        // The customer travels as a Serializable under the ARGUMENT key, so Zakaznik must be
        // Serializable; onCreate reads it back through handleArguments.
        AdressEditDialog dialog = new AdressEditDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT, zakaznik);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Input views bound in onCreateDialog; mCountry is the one bound to the city field and its
     * text is stored as the address's obec, while mCity is never bound here.
     */
    private EditText mAdress, mCO, mCP, mCity, mCountry, mZIP;
    private CheckBox mMain;
    /**
     * Tag string callers can use when showing this dialog through a FragmentManager.
     */
    public static String TAG = "AdressEditDialog";

    /*
     * Communication interface
     */
    private AdressEditDialogListener mListener;
    /**
     * Inflated form layout; kept so the theme switch can set its background after the builder is
     * configured.
     */
    private View dialogView;

    /*
     * Arguments for this fragment
     */
    public static String ARGUMENT = "AddressEditDialog"; // This is the key we use to get arguments
    /**
     * Static, so all instances share it; it is set in onCreate and read by onCreateDialog and both
     * button callbacks, so opening a second dialog replaces the customer the first one sees.
     */
    private static Zakaznik zakaznik;
    private static String street = "";
    private static String cp = "";
    private static String co = "";
    private static String city = "";
    private static String zip = "";
    private static boolean main;

    /**
     * Copy of the customer's position taken in onCreateDialog: -1 or less means add a new address,
     * 0 or more is the list index being edited. It is needed because the position on the customer
     * is reset to -1 right after it is read.
     */
    int addressIndex;

    public AdressEditDialog() {
        // empty constructor required for dialog fragment
    }

    /**
     * Runs before onCreateDialog in the DialogFragment lifecycle, so the customer is loaded before
     * the form is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null)
            handleArguments(args);

        // The listener is a newly constructed CustomersDetailFragment, not the fragment that
        // opened the dialog; if the cast fails, the message is built from getTargetFragment().
        try {
            // Instantiate the listener so we can send events to the customer detail screen
            mListener = new CustomersDetailFragment();
        } catch (ClassCastException e) {
            // The listener doesn't implement the interface, throw exception
            throw new ClassCastException(getTargetFragment().toString()
                    + " must implement " + AdressEditDialogListener.class.getName());
        }
    }
    /**
     * getDialog() is null when the fragment is not shown as a dialog, hence the check before
     * enabling cancel on outside touch.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cancel dialog on touch around
        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * For a retained instance, clearing the dismiss message stops the framework from dismissing
     * the dialog when only its view is destroyed, for example on rotation.
     */
    @Override
    public void onDestroyView() {
        // Write dismiss message to null before it's destroyed
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);

        super.onDestroyView();
    }

    /**
     * Picks a dialog theme by API level: 14 and up uses DeviceDefault, 11 to 13 uses Holo, and
     * older versions use the plain Theme_Dialog, which has no light variant. For example, API 21
     * with light true gives Theme_DeviceDefault_Light_Dialog. Only onCreateDialog calls it, always
     * with true.
     */
    private int getTheme(boolean light) {
        if (Build.VERSION.SDK_INT >= 14) {
            return light ? android.R.style.Theme_DeviceDefault_Light_Dialog : android.R.style.Theme_DeviceDefault_Dialog;
        } else if (Build.VERSION.SDK_INT >= 11) {
            return light ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog;
        } else {
            return android.R.style.Theme_Dialog; // For the older than Android 3.0
        }
    }
    // Reads the customer passed to this dialog
    private void handleArguments(Bundle args) {
        // Check if arguments contain the customer

        if (args.containsKey(ARGUMENT)) {
            // Reads through getArguments() rather than the args parameter; both are the same
            // bundle when called from onCreate.
            zakaznik = (Zakaznik) getArguments().getSerializable(ARGUMENT);
        }
    }

    /*
     * Create the dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The themed context goes only to the MaterialDialog builder; the form itself is inflated
        // with the activity's own inflater.
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), getTheme(true));

        MaterialDialog.Builder builder = new MaterialDialog.Builder(ctw);
        // Set dialog layout
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_address, null);

        // Set texts and save views to variables to retrieve input value
        mAdress = (EditText) dialogView.findViewById(R.id.dialog_address_street);
        mCP = (EditText) dialogView.findViewById(R.id.dialog_address_cp);
        mCO = (EditText) dialogView.findViewById(R.id.dialog_address_co);
        mCountry = (EditText) dialogView.findViewById(R.id.dialog_address_city);
        mZIP = (EditText) dialogView.findViewById(R.id.dialog_address_zip);
        mMain = (CheckBox) dialogView.findViewById(R.id.dialog_adress_checkBox);
        // A customer with no addresses must get a main one, so the box is ticked and locked for
        // the first address.
        if (zakaznik.getAddress_list().isEmpty()){
            mMain.setChecked(true);
            mMain.setClickable(false);
        }

        // The customer's position chooses the mode. For example, position 2 fills the fields from
        // the third stored address; the reset to -1 means the next dialog opened for this customer
        // starts in add mode unless the caller sets a position again.
        addressIndex = zakaznik.getPosition();
        if (addressIndex>=0) {
            mAdress.setText(zakaznik.getAddress_list().get(addressIndex).getUlice());
            mCP.setText(zakaznik.getAddress_list().get(addressIndex).getCp());
            mCO.setText(zakaznik.getAddress_list().get(addressIndex).getCo());
            mCountry.setText(zakaznik.getAddress_list().get(addressIndex).getObec());
            mZIP.setText(zakaznik.getAddress_list().get(addressIndex).getPsc());
            mMain.setChecked(zakaznik.getAddress_list().get(addressIndex).getHlavni());
            zakaznik.setPosition(-1);
        }
        App.getContext().getResources();
        // Looks up the framework's holo light checkbox drawable by name; getIdentifier returns 0
        // when no such resource exists.
        int id = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
        Drawable holoCheckboxButton = App.getContext().getResources().getDrawable(id);
        // SRC_ATOP tints only the visible pixels of each field's background, turning the underline
        // white.
        mAdress.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        mCP.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        mCO.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        mCountry.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        mZIP.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        // The layout's RelativeLayout becomes the dialog's custom view; false tells
        // MaterialDialogs not to wrap it in a scroll view.
        RelativeLayout relativeLayout = (RelativeLayout) dialogView.findViewById(R.id.dialog_adress_relative);

        // These colours are defaults; the scheme switch below sets background, title and button
        // colours again.
        builder.titleColorRes(R.color.white)
                .backgroundColorRes(R.color.purpel)
                .widgetColorRes(R.color.purpel)
                .positiveColorRes(R.color.white)
                .negativeColorRes(R.color.white)
                .customView(relativeLayout, false)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Field values are copied into the static fields when OK is pressed.
                        street = mAdress.getText().toString();
                        cp = mCP.getText().toString();
                        co = mCO.getText().toString();
                        city = mCountry.getText().toString();
                        zip = mZIP.getText().toString();
                        main = mMain.isChecked();
                        // Only one address should be main. If the box is ticked, every stored
                        // address, including the one being edited, is unflagged and saved first;
                        // the edited one is flagged again below. On an empty list the loop does
                        // not run.
                        if(main){
                            for(int i = 0; i <= zakaznik.getAddress_list().size()-1; i++){
                                zakaznik.getAddress_list().get(i).setHlavni(false);
                                AppStorage.updateZakaznikAdresa(zakaznik.getAddress_list().get(i));
                            }
                        }
                        // A new address object filled from the form and tied to the customer's id;
                        // the edit branch replaces it with the stored entry.
                        Zakaznik_adresa zakaznikAdresa = new Zakaznik_adresa();
                        zakaznikAdresa.setHlavni(main);
                        zakaznikAdresa.setUlice(mAdress.getText().toString());
                        zakaznikAdresa.setCp(mCP.getText().toString());
                        zakaznikAdresa.setCo(mCO.getText().toString());
                        zakaznikAdresa.setObec(mCountry.getText().toString());
                        zakaznikAdresa.setPsc(mZIP.getText().toString());
                        zakaznikAdresa.setZakaznik_id(zakaznik.getId());

                        // Edit mode: the existing entry is changed in place and updated in
                        // storage, then the customer's in-memory address list is emptied.
                        if (addressIndex>=0) {

                            zakaznikAdresa = zakaznik.getAddress_list().get(addressIndex);
                            zakaznikAdresa.setHlavni(main);
                            zakaznikAdresa.setUlice(mAdress.getText().toString());
                            zakaznikAdresa.setCp(mCP.getText().toString());
                            zakaznikAdresa.setCo(mCO.getText().toString());
                            zakaznikAdresa.setObec(mCountry.getText().toString());
                            zakaznikAdresa.setPsc(mZIP.getText().toString());

                            AppStorage.updateZakaznikAdresa(zakaznikAdresa);

                        zakaznik.getAddress_list().clear();
                        zakaznik.getAddress_list();


                        }else {
                            // Add mode: the new address is inserted through AppStorage in both
                            // cases, but it is appended to the in-memory list only when that list
                            // already has entries.
                            zakaznikAdresa.setHlavni(main);
                            zakaznikAdresa.setUlice(mAdress.getText().toString());
                            zakaznikAdresa.setCp(mCP.getText().toString());
                            zakaznikAdresa.setCo(mCO.getText().toString());
                            zakaznikAdresa.setObec(mCountry.getText().toString());
                            zakaznikAdresa.setPsc(mZIP.getText().toString());
                            zakaznikAdresa.setZakaznik_id(zakaznik.getId());

                            if (zakaznik.getAddress_list().isEmpty()){
                                AppStorage.createZakaznikAdresa(zakaznikAdresa);
                            } else {
                                AppStorage.createZakaznikAdresa(zakaznikAdresa);
                                zakaznik.getAddress_list().add(zakaznikAdresa);

                            }

                        }
                            // An empty list at this point, after an edit cleared it or after a
                            // first address was created without being appended, marks the address
                            // object as main in memory after it was stored.
                            if (zakaznik.getAddress_list().isEmpty()){
                                zakaznikAdresa.setHlavni(true);
                            }

                        // The listener receives the customer after all storage calls have run.
                        mListener.onSimpleDialogPositiveAdressEditClick(dialog,zakaznik);
                    }
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Cancel writes nothing and only passes the customer on unchanged.
                        mListener.onSimpleDialogNegativeAdressEditClick(dialog,zakaznik);
                    }
                });
        builder.title(R.string.Address);

        // PrefUtils.getColors() selects one of six schemes, 0 to 5. Each sets the dialog
        // background, white title, content and button text, a darker neutral colour, the same
        // background on the form and a checkbox tint. Any other value falls to default, which
        // matches scheme 0 but leaves the hint colours as the layout defines them.
        switch (PrefUtils.getColors()){
            case 0:
                builder.backgroundColorRes(R.color.vp_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.vp_box_dark);
                dialogView.setBackgroundColor(App.getColors(R.color.vp_box_main));
                mAdress.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mCP.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mCO.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mCountry.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mZIP.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                // Any exception while tinting the checkbox drawable is caught and ignored, so the
                // dialog is still built without the tint.
                try {
                    holoCheckboxButton.setColorFilter(App.getColors(R.color.vp_box_dark), PorterDuff.Mode.SRC_ATOP);

                }catch (Exception e){}
                break;
            case 1:
                builder.backgroundColorRes(R.color.bw_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.bw_box_dark);
                dialogView.setBackgroundColor(App.getColors(R.color.bw_box_main));
                mAdress.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mCP.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mCO.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mCountry.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mZIP.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                try {
                    holoCheckboxButton.setColorFilter(App.getColors(R.color.bw_box_dark), PorterDuff.Mode.SRC_ATOP);

                }catch (Exception e){}
                break;
            case 2:
                builder.backgroundColorRes(R.color.awis_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.awis_box_dark);
                dialogView.setBackgroundColor(App.getColors(R.color.awis_box_main));
                mAdress.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mCP.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mCO.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mCountry.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mZIP.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                try {
                    holoCheckboxButton.setColorFilter(App.getColors(R.color.awis_box_dark), PorterDuff.Mode.SRC_ATOP);

                }catch (Exception e){}
                break;
            case 3:
                builder.backgroundColorRes(R.color.coffe_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.coffe_box_dark);
                dialogView.setBackgroundColor(App.getColors(R.color.coffe_box_main));
                // Schemes 3, 4 and 5 colour the hints with awis_box_main instead of the hint
                // colour used by schemes 0, 1 and 2.
                mAdress.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mCP.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mCO.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mCountry.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mZIP.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                try {
                    holoCheckboxButton.setColorFilter(App.getColors(R.color.coffe_box_dark), PorterDuff.Mode.SRC_ATOP);

                }catch (Exception e){}
                break;
            case 4:
                builder.backgroundColorRes(R.color.fresh_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.fresh_box_dark);
                dialogView.setBackgroundColor(App.getColors(R.color.fresh_box_main));
                mAdress.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mCP.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mCO.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mCountry.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mZIP.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                try {
                    holoCheckboxButton.setColorFilter(App.getColors(R.color.fresh_box_dark), PorterDuff.Mode.SRC_ATOP);

                }catch (Exception e){}
                break;
            case 5:
                builder.backgroundColorRes(R.color.wine_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.wine_box_dark);
                dialogView.setBackgroundColor(App.getColors(R.color.wine_box_main));
                mAdress.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mCP.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mCO.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mCountry.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mZIP.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                try {
                    holoCheckboxButton.setColorFilter(App.getColors(R.color.wine_box_dark), PorterDuff.Mode.SRC_ATOP);

                }catch (Exception e){}
                break;
            default:
                builder.backgroundColorRes(R.color.vp_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.vp_box_dark);
                dialogView.setBackgroundColor(App.getColors(R.color.vp_box_main));
                try {
                    holoCheckboxButton.setColorFilter(App.getColors(R.color.vp_box_dark), PorterDuff.Mode.SRC_ATOP);

                }catch (Exception e){}
                break;
        }//end switch
        // Set after the switch so the checkbox shows the drawable with the selected scheme's tint.
        mMain.setButtonDrawable(holoCheckboxButton);

        // The returned MaterialDialog is what DialogFragment shows; the button callbacks above run
        // later, when the user taps OK or Cancel.
        return builder.build();
    }

    /*
     * Listeners of this dialog must implement this interface
     * in order to receive button click events.
     * Each method passes the MaterialDialog and the edited customer.
     */
    public interface AdressEditDialogListener {
        /**
         * Called after OK, once the address has been created or updated in AppStorage.
         */
        void onSimpleDialogPositiveAdressEditClick(MaterialDialog dialog, Zakaznik zakaznik);

        /**
         * Called on Cancel, with nothing written to storage.
         */
        void onSimpleDialogNegativeAdressEditClick(MaterialDialog dialog, Zakaznik zakaznik);
    }
}
