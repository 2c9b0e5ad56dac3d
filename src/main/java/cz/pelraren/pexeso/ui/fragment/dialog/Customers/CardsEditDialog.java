/*
 * Shows a themed MaterialDialog form for a customer card (number, discount, progressive flag,
 * validity, activation day) and saves it through AppStorage. The customer arrives serialized in
 * the arguments and is held in a static field; its position picks the card to edit, and a negative
 * position means a new card is being added. onCreateDialog builds the form, fills it from that
 * card, colours it from the chosen palette and then resets the position to -1. The number field is
 * static, so the static setters can push a scanned or read card number into whichever dialog is
 * open. On OK the card is updated or created and the listener gets the customer; Cancel or an
 * empty number goes to the negative callback instead.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_karta;
import cz.pelraren.pexeso.core.utils.Scanner.CameraScannerDevice;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.Customers.CustomersActivity;
import cz.pelraren.pexeso.ui.fragment.screen.Customers.CustomersDetailFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Much of the state below is static, so it is shared by every instance and outlives a single
 * dialog; only one dialog should be open at a time.
 */
public class CardsEditDialog extends DialogFragment {
    public static String TAG = CardsEditDialog.class.getSimpleName();
    public static String ARGUMENT = CardsEditDialog.class.getSimpleName();
    private Button mRead;
    private TextView mActive;
    private CheckBox mPrograsive, mValid;
    /**
     * Static so that setCardNumberFromScanner and setCard, which are called without an instance,
     * can write into the field of the dialog built most recently.
     */
    private static EditText mNumber;
    private EditText mDiscount;
    private View dialogView;
    /**
     * Index into the customer's card list of the card being edited, copied from
     * zakaznik.getPosition(); negative while adding a new card.
     */
    int cardIndex;
    private ImageView scannerImageView;

    /**
     * Callbacks fired from the OK and Cancel buttons, each handing back the dialog and the
     * customer, which may have been changed.
     */
    public interface CardsEditDialogListener {
       void onSimpleDialogPositiveCardsEditClick(MaterialDialog dialog, Zakaznik z);
       void onSimpleDialogNegativeCardsEditClick(MaterialDialog dialog, Zakaznik z);
    }
    private CardsEditDialogListener mListener;

    /**
     * True while the form adds a new card and false while it edits an existing one; onCreateDialog
     * sets it back to true on every build.
     */
    private static Boolean newItem = true;
    private static String cardNumber = "";
    private static String discount = "";
    private static String active = "";
    private static boolean progress;
    private static boolean valid;

    /**
     * Customer taken from the arguments in handleArguments; it is read and changed by the button
     * callbacks.
     */
    private static Zakaznik zakaznik;

    //Factory method
    public static CardsEditDialog newInstance(Zakaznik zakaznik) {
        // Puts the customer into the arguments under ARGUMENT, so onCreate can read it back
        // through handleArguments before the dialog is built.
        CardsEditDialog dialog = new CardsEditDialog();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARGUMENT,zakaznik);
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * Throws if no dialog has been built yet, because mNumber is only assigned in onCreateDialog.
     */
    public static void setCardNumberFromScanner(String number) {
        mNumber.setText(number);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // With no arguments zakaznik keeps its previous static value, which may come from an
        // earlier dialog or still be null.
        Bundle bundle = getArguments();

        if(bundle != null){
            handleArguments(bundle);
        }

        // The listener is a newly constructed CustomersDetailFragment, not the target fragment, so
        // callbacks go to that new object. The catch builds its message from getTargetFragment().
        try {
            mListener = new CustomersDetailFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getTargetFragment().toString()
                    + " must implement " + CardsEditDialogListener.class.getName());

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets a tap outside the dialog cancel it.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message keeps the dialog from being
        // dismissed when its view is torn down on a configuration change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }

    /**
     * Picks the platform dialog theme by API level: DeviceDefault from 14, Holo from 11, otherwise
     * the plain Theme_Dialog. The light flag only matters for the first two.
     */
    private int getTheme(boolean light) {
        if (Build.VERSION.SDK_INT >= 14)
            return light ? android.R.style.Theme_DeviceDefault_Light_Dialog : android.R.style.Theme_DeviceDefault_Dialog;
        if (Build.VERSION.SDK_INT >= 11)
            return light ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog;
        return android.R.style.Theme_Dialog;
    }

    private void handleArguments(@NonNull Bundle bundle) {
        if (bundle.containsKey(ARGUMENT)){
            // Reads through getArguments() rather than the passed bundle; both are the same object
            // when called from onCreate.
            zakaznik = (Zakaznik)getArguments().getSerializable(ARGUMENT);
        }
    }
    /**
     * Ends the progress started by the Read button through CustomersActivity.dismistakeProgress,
     * then puts the read number into the open form.
     */
    public static   void setCard(String number) {
        CustomersActivity.dismistakeProgress();
        mNumber.setText(number);
    }
    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle bundle){
        // Wraps the activity in the light dialog theme from getTheme(true) so the builder styles
        // its widgets with it.
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), getTheme(true));
        MaterialDialog .Builder builder = new MaterialDialog.Builder(ctw);
        // The layout is inflated without a parent; its ScrollView is taken out further down and
        // used as the dialog's custom view.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_cards, null);
        newItem = true;

        scannerImageView = dialogView.findViewById(R.id.scanner_image);
        // The camera icon is hidden when the camera scanner preference is off; the click listener
        // is still attached either way.
        if (!PrefUtils.isUseCameraDeviceScanner()) {
            scannerImageView.setVisibility(View.GONE);
        }
        scannerImageView.setOnClickListener(v -> new CameraScannerDevice().openCameraAndScan(getActivity()));

        mNumber = dialogView.findViewById(R.id.dialog_clientCard_no);
        mDiscount = dialogView.findViewById(R.id.dialog_clientCard_discount);
        mPrograsive = dialogView.findViewById(R.id.dialog_clientCard_ProgressiveDiscount);
        mValid = dialogView.findViewById(R.id.dialog_clientCard_Valid);
        mActive = dialogView.findViewById(R.id.dialog_clientCard_activationDay);
        mRead = dialogView.findViewById(R.id.read_card);
        // Read clears focus from the form and the discount field, then starts the activity's
        // progress. The number comes back later through setCard.
        mRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.clearFocus();
                mDiscount.clearFocus();
                CustomersActivity.makeProgress();
            }
        });

        // Default activation day is today, written as two-digit day, two-digit month and
        // four-digit year separated by dots. An edited card replaces it with its stored value
        // below.
        SimpleDateFormat s = new SimpleDateFormat("dd.MM.yyyy");
        String form = s.format(new Date());
        mActive.setText(form);

        // A position of 0 or more marks an edit of the card at that index, so the fields are
        // filled from it and newItem turns false. A position of -1 leaves the empty form and
        // today's date.
        cardIndex = zakaznik.getPosition();
        if(cardIndex >= 0){
           newItem = false;
            mNumber.setText(String.valueOf(zakaznik.getCard_list().get(cardIndex).getCislo_karty()));
            mDiscount.setText(String.valueOf(zakaznik.getCard_list().get(cardIndex).getDiscount()));
            mPrograsive.setChecked(zakaznik.getCard_list().get(cardIndex).getProgressive_discount());
            mValid.setChecked(zakaznik.getCard_list().get(cardIndex).getPlatna());
            mActive.setText(zakaznik.getCard_list().get(cardIndex).getAktivace());

        }



        // Tints the underline of both text fields white with SRC_ATOP and sets their hint colour;
        // most palette cases below set the hint colour again.
        mNumber.getBackground().setColorFilter(getResources().getColor(R.color.white),
                PorterDuff.Mode.SRC_ATOP);
        mNumber.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));

        mDiscount.getBackground().setColorFilter(getResources().getColor(R.color.white),
                PorterDuff.Mode.SRC_ATOP);
        mDiscount.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));

        App.getContext().getResources();
        // Looks up a framework checkbox drawable by name; the colour filters in the switch are
        // applied to this drawable instance.
        int checkBoxId = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
        Drawable checkB = App.getContext().getResources().getDrawable(checkBoxId);

        // customView is given the ScrollView from the inflated layout, with false so
        // MaterialDialog does not wrap it in a second scroll view.
        ScrollView mainLayout = dialogView.findViewById(R.id.dialog_cards_scroll);
        builder.titleColorRes(R.color.white).backgroundColorRes(R.color.purpel).
                widgetColorRes(R.color.purpel).positiveColorRes(R.color.white).
                negativeColorRes(R.color.white).
                customView(mainLayout, false).positiveText(R.string.ok).
                negativeText(R.string.cancel).
                callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {

                        // Values are copied into static fields before any checks, so they keep the
                        // last submitted form even when nothing is saved.
                        cardNumber = mNumber.getText().toString();
                        discount = mDiscount.getText().toString();
                        // An empty discount counts as 0, so parseInt below gets a number instead
                        // of an empty string.
                        if(discount.equals("")){
                            discount = "0";
                        }
                        active = mActive.getText().toString();
                        progress = mPrograsive.isChecked();
                        valid = mValid.isChecked();

                        // A blank card number saves nothing. It is reported through the negative
                        // callback and the dialog is dismissed.
                        if(cardNumber.isEmpty()){
                            mListener.onSimpleDialogNegativeCardsEditClick(dialog, zakaznik);

                            dialog.dismiss();
                            return;
                        }

                        Zakaznik_karta novaKarta = new Zakaznik_karta();
                        // Edit path: changes the existing card object inside the customer's list
                        // in place, then stores it.
                        if(!newItem){
                            Zakaznik_karta karta = zakaznik.getCard_list().get(cardIndex);
                            karta.setCislo_karty(cardNumber);

                            // Only the upper bound is enforced: "150" is stored as 100, while "40"
                            // stays 40.
                            karta.setDiscount(Integer.parseInt(discount));
                            if ((Integer.parseInt(discount)>100)){
                                karta.setDiscount(100);
                            }
                            karta.setAktivace(active);
                            karta.setPlatna(valid);
                            karta.setProgressive_discount(progress);
                            AppStorage.updateZakaznikKarta(karta);
                            // After saving, the customer's card list is emptied, so the listener
                            // receives a customer with no cards loaded.
                            zakaznik.getCard_list().clear();
                             zakaznik.getCard_list();
                        }else{
                            // Add path: when storage already holds a card with this number, a
                            // toast is shown and the method returns before anything is saved or
                            // any listener is called.
                            if(!AppStorage.getZakaznikCard(cardNumber).isEmpty()){
                                Toast.makeText(App.getContext(),R.string.card_already_exist,Toast.LENGTH_SHORT).show();
                                return;
                            }
                            novaKarta.setCislo_karty(cardNumber);
                            // Same clamp as the edit path; for example "250" is stored as 100.
                            novaKarta.setDiscount(Integer.parseInt(discount));
                            if ((Integer.parseInt(discount)>100)){
                                novaKarta.setDiscount(100);
                            }
                            novaKarta.setAktivace(active);
                            novaKarta.setPlatna(valid);
                            novaKarta.setProgressive_discount(progress);
                            // Links the new card to the customer by id before it is stored.
                            novaKarta.setZakaznik_id(zakaznik.getId());
                            // The card is stored in both branches, but it is added to the
                            // in-memory list only when that list already has entries. An empty
                            // list stays empty.
                            if(zakaznik.getCard_list().isEmpty()){
                                AppStorage.createZakaznikKarta(novaKarta);

                            }else{
                                AppStorage.createZakaznikKarta(novaKarta);
                                zakaznik.getCard_list().add(novaKarta);
                            }

                        }

                        // Reached after a successful update or create; the listener gets the
                        // customer with its changed card list.
                        mListener.onSimpleDialogPositiveCardsEditClick(dialog, zakaznik);
                    }

                    // Cancel changes nothing and only reports the customer to the listener.
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        mListener.onSimpleDialogNegativeCardsEditClick(dialog, zakaznik);
                    }
                });
        builder.title(R.string.cards);
        // The colour scheme preference picks the palette for the dialog and the form background.
        // Cases 3, 4 and 5 use awis_box_main for hint text, while 0, 1 and 2 use the plain hint
        // colour.
        switch (PrefUtils.getColors()){
            case 0://vp
                builder.backgroundColorRes(R.color.vp_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.vp_box_dark);
                // The form view gets the same colour as the dialog background so the two blend.
                dialogView.setBackgroundColor(App.getColors(R.color.vp_box_main));
                mNumber.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mDiscount.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                try {
                    checkB.setColorFilter(App.getColors(R.color.vp_box_dark), PorterDuff.Mode.SRC_ATOP);
                } catch (Exception e) {

                }
                break;
            // Each palette case sets the same builder properties; they differ only in the colour
            // resources used.
            case 4://fresh
                builder.backgroundColorRes(R.color.fresh_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.fresh_box_dark);
                dialogView.setBackgroundColor(App.getColors(R.color.fresh_box_main));
                mNumber.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mDiscount.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                try {
                    checkB.setColorFilter(App.getColors(R.color.fresh_box_dark), PorterDuff.Mode.SRC_ATOP);
                } catch (Exception e) {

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
                mDiscount.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                try {
                    checkB.setColorFilter(App.getColors(R.color.awis_box_dark), PorterDuff.Mode.SRC_ATOP);
                } catch (Exception e) {

                }
                break;
            case 3://coffe
                builder.backgroundColorRes(R.color.coffe_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.coffe_box_dark);
                dialogView.setBackgroundColor(App.getColors(R.color.coffe_box_main));
                mNumber.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mDiscount.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                try {
                    checkB.setColorFilter(App.getColors(R.color.coffe_box_dark), PorterDuff.Mode.SRC_ATOP);
                } catch (Exception e) {

                }
                break;
            case 5://wine
                builder.backgroundColorRes(R.color.wine_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.wine_box_dark);
                dialogView.setBackgroundColor(App.getColors(R.color.wine_box_main));
                mNumber.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mDiscount.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                try {
                    checkB.setColorFilter(App.getColors(R.color.wine_box_dark), PorterDuff.Mode.SRC_ATOP);
                } catch (Exception e) {

                }
                break;
            case 1://bw
                builder.backgroundColorRes(R.color.bw_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.bw_box_dark);
                dialogView.setBackgroundColor(App.getColors(R.color.bw_box_main));
                mNumber.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mDiscount.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                try {
                    checkB.setColorFilter(App.getColors(R.color.bw_box_dark), PorterDuff.Mode.SRC_ATOP);
                } catch (Exception e) {

                }
                break;
            // Unknown values fall back to the same palette as case 0, but the hint colours set
            // earlier are left unchanged.
            default:
                builder.backgroundColorRes(R.color.vp_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.vp_box_dark);
                dialogView.setBackgroundColor(App.getColors(R.color.vp_box_main));
                try {
                    checkB.setColorFilter(App.getColors(R.color.vp_box_dark), PorterDuff.Mode.SRC_ATOP);
                } catch (Exception e) {

                }
                break;
        }
        // Loads the form from the card at cardIndex again. With a negative index the list lookup
        // throws, and each empty catch leaves the default values in the fields.
        cardIndex = zakaznik.getPosition();

        try {
            mValid.setChecked(zakaznik.getCard_list().get(cardIndex).getPlatna());
        } catch (Exception e ) {

        }

        try {
            mValid.setChecked(zakaznik.getCard_list().get(cardIndex).getPlatna());
        } catch (Exception e ) {

        }


        try {
            mNumber.setText(String.valueOf(zakaznik.getCard_list().get(cardIndex).getCislo_karty()));
        } catch (Exception e ) {
        }

        try {
            mDiscount.setText(String.valueOf(zakaznik.getCard_list().get(cardIndex).getDiscount()));
        } catch (Exception e ) {

        }

        try {
            mPrograsive.setChecked(zakaznik.getCard_list().get(cardIndex).getProgressive_discount());
        } catch (Exception e ) {

        }
        try {
            mValid.setChecked(zakaznik.getCard_list().get(cardIndex).getPlatna());
        } catch (Exception e ) {

        }

        try {
            mActive.setText(zakaznik.getCard_list().get(cardIndex).getAktivace());
        } catch (Exception e) {
        }

        try {
            mValid.setChecked(zakaznik.getCard_list().get(cardIndex).getPlatna());
        } catch (Exception e ) {

        }

        // Resets the position so the next opening adds a new card unless the caller sets a
        // position again. cardIndex has already been copied, so the button callbacks still edit
        // the right card.
        zakaznik.setPosition(-1);

    // The dialog is built here and shown by the DialogFragment; the OK and Cancel callbacks above
    // do the rest of the work.
    return builder.build();

    }
}
