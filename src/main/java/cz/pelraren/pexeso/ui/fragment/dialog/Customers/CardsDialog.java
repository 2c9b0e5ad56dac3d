/*
 * Shows a Material-styled dialog that lists the card entries of one Zakaznik and relays every
 * button press and row action to a CardsDialogListener. newInstance stores the Zakaznik in the
 * fragment arguments. onCreate copies it into a static field and sets the static listener.
 * onCreateDialog then builds the list adapter and the dialog from that field, so onCreate must run
 * first. The built dialog is kept in the static matdit so adapter callbacks can pass it on or
 * dismiss it.
 */
package cz.pelraren.pexeso.ui.fragment.dialog.Customers;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_karta;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.adapter.Customers.CardsNewAdapter;
import cz.pelraren.pexeso.ui.fragment.screen.Customers.CustomersDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter callback so that rows of CardsNewAdapter report delete, tap and neutral
 * actions back here, where they are passed to mListener together with the current Zakaznik.
 */
public class CardsDialog extends DialogFragment implements CardsNewAdapter.CardsAdapterCallbackInterface {

    private View dialogView;

    /**
     * Static, so it is shared by every instance of this dialog; each onCreate replaces it.
     */
    private static CardsDialog.CardsDialogListener mListener;
    public static String TAG = "CardsDialog";
    /**
     * Bundle key under which newInstance stores the Zakaznik; handleArguments reads it back with
     * the same key.
     */
    public static String ARGUMENT = "CardsDialog";
    /**
     * Static and shared across instances; set from the arguments in onCreate and read by the
     * button callbacks and the adapter callbacks.
     */
    private static Zakaznik zakaznik = null;
    /**
     * Holds the last built dialog so onDeleteCardAdapterButton can pass it to the listener and
     * onItemCardAdapterButton can dismiss it.
     */
    private static MaterialDialog matdit = null;

    /**
     * Fragments need a public no-argument constructor because the framework re-creates them by
     * reflection.
     */
    public CardsDialog (){}

    /**
     * Stores the Zakaznik as a Serializable argument, so it is available again in the arguments
     * bundle when the fragment is re-created.
     */
    public static CardsDialog newInstance(Zakaznik zakaznik_p) {

        CardsDialog myFragment = new CardsDialog();

        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT, zakaznik_p);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
        // Retain instance on screen orientation change
        setRetainInstance(true);
        // Arguments exist only when the dialog is built through newInstance; without them the
        // static zakaznik keeps its previous value.
        Bundle args = getArguments();
        if(args != null) {
            handleArguments(args);
        }



        try {
            // Each onCreate assigns a newly constructed CustomersDetailFragment as the listener
            // that all button and row callbacks reach.
            mListener = new CustomersDetailFragment();

        } catch (ClassCastException e) {
            throw new ClassCastException(
                    getTargetFragment().toString() + " must implement "
                            + CardsDialog.CardsDialogListener.class.getName());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog returns null when the fragment is not shown as a dialog, hence the check.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onDestroyView() {
        // With a retained instance, clearing the dismiss message keeps the dialog from being
        // dismissed when its view is destroyed on a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);

        super.onDestroyView();
    }

    /**
     * Picks a dialog theme by API level: DeviceDefault from 14, Holo from 11, and plain
     * Theme_Dialog below that, where mLight is ignored. For example, onCreateDialog passes true,
     * so on API 21 this returns Theme_DeviceDefault_Light_Dialog.
     */
    private int getTheme(boolean mLight) {
        if (Build.VERSION.SDK_INT >= 14) {
            return mLight ? android.R.style.Theme_DeviceDefault_Light_Dialog : android.R.style.Theme_DeviceDefault_Dialog;
        } else if (Build.VERSION.SDK_INT >= 11) {
            return mLight ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog;
        } else {
            return android.R.style.Theme_Dialog;
        }
    }

    private void handleArguments(Bundle bundle) {
        if (bundle.containsKey(ARGUMENT)) {
           // The bundle checked here is getArguments() from onCreate, so reading getArguments
           // again yields the same value.
           zakaznik = (Zakaznik)getArguments().getSerializable(ARGUMENT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The adapter rows and the builder both use this wrapper, so they inflate with the light
        // dialog theme.
        ContextThemeWrapper mContext = new ContextThemeWrapper(getActivity(), getTheme(true));
        MaterialDialog.Builder materialDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(mContext);

        // Copies the cards into a new list, so a null card list becomes an empty one for the
        // adapter. The button callbacks and the delete callback still use zakaznik.getCard_list()
        // itself.
        List<Zakaznik_karta> list = new ArrayList<Zakaznik_karta>();

        if (zakaznik.getCard_list() != null) {
            list.addAll(zakaznik.getCard_list());
        }

        final CardsNewAdapter simpleCardDialogAdapter = new CardsNewAdapter(mContext, list, this);

        // The colours set here are set again by the switch below, which replaces them. Each of the
        // three buttons calls its matching listener method and then dismisses.
        materialDialog.title(R.string.cardsMnc)
                .adapter(simpleCardDialogAdapter, new LinearLayoutManager(mContext))
                .titleColorRes(R.color.white)
                .backgroundColorRes(R.color.purpel)
                .positiveColorRes(R.color.white)
                .negativeColorRes(R.color.white)
                .neutralColorRes(R.color.white)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .neutralText(R.string.newCard)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        mListener.onSimpleDialogPositiveCardsClick(dialog, zakaznik, zakaznik.getCard_list());
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        mListener.onSimpleDialogNegativeCardsClick(dialog, zakaznik, zakaznik.getCard_list());
                        dialog.dismiss();
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        mListener.onSimpleDialogNeutralCardsClick(dialog, zakaznik, zakaznik.getCard_list());
                        dialog.dismiss();
                    }
                });
        // Stored colour-scheme index. Cases 0 to 5 each choose a box_main background and a
        // box_dark neutral button; for example, 3 gives coffe_box_main and coffe_box_dark.
        int sta = PrefUtils.getColors();

        switch (sta){
            // Case 0 and any value outside 0 to 5 share this branch.
            case 0:
            default:
                materialDialog.backgroundColorRes(R.color.vp_box_main);
                materialDialog.titleColorRes(R.color.white);
                materialDialog.contentColorRes(R.color.white);
                materialDialog.positiveColorRes(R.color.white);
                materialDialog.negativeColorRes(R.color.white);
                materialDialog.neutralColorRes(R.color.vp_box_dark);
                break;
            case 1:
                materialDialog.backgroundColorRes(R.color.bw_box_main);
                materialDialog.titleColorRes(R.color.white);
                materialDialog.contentColorRes(R.color.white);
                materialDialog.positiveColorRes(R.color.white);
                materialDialog.negativeColorRes(R.color.white);
                materialDialog.neutralColorRes(R.color.bw_box_dark);
                break;
            case 2:
                materialDialog.backgroundColorRes(R.color.awis_box_main);
                materialDialog.titleColorRes(R.color.white);
                materialDialog.contentColorRes(R.color.white);
                materialDialog.positiveColorRes(R.color.white);
                materialDialog.negativeColorRes(R.color.white);
                materialDialog.neutralColorRes(R.color.awis_box_dark);
                break;
            case 3:
                materialDialog.backgroundColorRes(R.color.coffe_box_main);
                materialDialog.titleColorRes(R.color.white);
                materialDialog.contentColorRes(R.color.white);
                materialDialog.positiveColorRes(R.color.white);
                materialDialog.negativeColorRes(R.color.white);
                materialDialog.neutralColorRes(R.color.coffe_box_dark);
                break;
            case 4:
                materialDialog.backgroundColorRes(R.color.fresh_box_main);
                materialDialog.titleColorRes(R.color.white);
                materialDialog.contentColorRes(R.color.white);
                materialDialog.positiveColorRes(R.color.white);
                materialDialog.negativeColorRes(R.color.white);
                materialDialog.neutralColorRes(R.color.fresh_box_dark);

                break;
            case 5:
                materialDialog.backgroundColorRes(R.color.wine_box_main);
                materialDialog.titleColorRes(R.color.white);
                materialDialog.contentColorRes(R.color.white);
                materialDialog.positiveColorRes(R.color.white);
                materialDialog.negativeColorRes(R.color.white);
                materialDialog.neutralColorRes(R.color.wine_box_dark);
                break;

        }


        // Keeping the built dialog in matdit before returning it lets the adapter callbacks reach
        // it later.
        matdit = materialDialog.build();

        return matdit;
    }


    /**
     * Every method receives the Zakaznik from the static field. The three button methods also
     * receive the shown dialog, and the item method receives the row position.
     */
    public interface CardsDialogListener {
        void onSimpleDialogPositiveCardsClick(MaterialDialog matdi, Zakaznik zakaznik, List<Zakaznik_karta> list);
        void onSimpleDialogNegativeCardsClick(MaterialDialog matdi, Zakaznik zakaznik, List<Zakaznik_karta> list);
        void onSimpleDialogNeutralCardsClick(MaterialDialog matdi, Zakaznik zakaznik, List<Zakaznik_karta> list);
        void onSimpleDialogItemCardsClick(Zakaznik zakaznik, List<Zakaznik_karta> list, int which);
        void onDeleteCardItem(MaterialDialog matdi, Zakaznik zakaznik);

    }

    @Override
    public void onDeleteCardAdapterButton(Context context, Zakaznik_karta zakaznik_karta, int which) {

        // Removes the entry at adapter position which from the Zakaznik's own list, not from the
        // adapter's copy, then hands the dialog and the changed Zakaznik to the listener.
        zakaznik.getCard_list().remove(which);
        mListener.onDeleteCardItem(matdit,zakaznik);

    }

    @Override
    public void onItemCardAdapterButton(Context context, Zakaznik_karta zakaznik_karta, int which) {
        // Reports the tapped row position to the listener, then closes the dialog through matdit.
        mListener.onSimpleDialogItemCardsClick(zakaznik,zakaznik.getCard_list(),which);
        matdit.dismiss();
    }

    @Override
    public void onNeutralCardAdapterButton(int which) {

        // Makes the same listener call as a row tap but leaves the dialog open.
        mListener.onSimpleDialogItemCardsClick(zakaznik,zakaznik.getCard_list(),which);

    }
}
