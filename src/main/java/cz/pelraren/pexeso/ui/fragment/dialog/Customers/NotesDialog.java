/*
 * Shows an editable note for one Zakaznik and reports OK or Cancel to a listener. newInstance
 * serializes the Zakaznik into the arguments, and onCreate restores it into a static field and
 * creates the listener. onCreateDialog then builds a MaterialDialogs dialog prefilled with the
 * object's current note. On OK the text is written back onto that same object before the listener
 * receives it, while Cancel passes it on unchanged. Colours are first set to defaults and then
 * overridden by the palette from PrefUtils.getColors().
 */
package cz.pelraren.pexeso.ui.fragment.dialog.Customers;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_telefon;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.fragment.screen.Customers.CustomersDetailFragment;

import java.util.List;

public class NotesDialog extends DialogFragment {

    /**
     * TAG and ARGUMENT hold the same string; ARGUMENT is the bundle key for the serialized
     * Zakaznik.
     */
    public static String TAG = "NotesDialog";
    public static String ARGUMENT = "NotesDialog";
    private TextView mNote;
    private View dialogView;
    /**
     * Static, so every NotesDialog shares the last Zakaznik read from arguments. onCreateDialog
     * dereferences it, so it must be set before a dialog is built.
     */
    private static Zakaznik zakaznik;
    /**
     * Also static; it is reassigned in each onCreate and used by the button callbacks.
     */
    private static NotesDialogListener mListener;
    /**
     * Holds the most recently built dialog, the same object onCreateDialog returns.
     */
    private static MaterialDialog matdit;

    /**
     * The button callbacks here call only the positive and negative methods.
     */
    public interface NotesDialogListener {
        void onSimpleDialogPositiveNoteClick(MaterialDialog dialog, Zakaznik toBeRemoved);
        void onSimpleDialogNegativeNoteClick(MaterialDialog dialog, Zakaznik toBeRemoved);
        void onSimpleDialogNeutralNoteClick(MaterialDialog dialog, Zakaznik customer, List<Zakaznik_telefon> list);
        void onSimpleDialogItemNoteClick(Zakaznik customer,List<Zakaznik_telefon> list,int index);
    }

    /**
     * putSerializable needs a Serializable value, so Zakaznik must be Serializable to travel in
     * the bundle.
     */
    public static NotesDialog newInstance(Zakaznik zakaznik) {
        NotesDialog fragment = new NotesDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT, zakaznik);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Retaining the instance keeps the fragment across configuration changes, which the
        // dismiss-message handling in onDestroyView relies on.
        setRetainInstance(true);
        Bundle mArguments = getArguments();
        if (mArguments != null) {
            handleArguments(mArguments);
        }
        // The assignment compiles only because CustomersDetailFragment implements
        // NotesDialogListener; a fresh instance becomes the shared listener. Any
        // ClassCastException is rethrown with a message built from getTargetFragment().
        try {
            mListener = new CustomersDetailFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getTargetFragment().toString()+ " must implement " + NotesDialogListener.class.getName());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped when the fragment is not shown as a dialog; otherwise a tap outside the dialog
        // cancels it.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onDestroyView() {
        // For the retained fragment, clearing the dismiss message keeps a view teardown, such as
        // on rotation, from reaching the fragment's onDismiss.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    /**
     * Chooses themes the same way as in CustomersDialog: on API 14 and above true gives the
     * DeviceDefault light dialog, API 11 to 13 give the Holo light one, and older devices get
     * Theme_Dialog.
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


    private void handleArguments(Bundle args) {
        // Without the key, the static zakaznik keeps its previous value.
        if (args.containsKey(ARGUMENT)) {
            zakaznik = (Zakaznik) getArguments().getSerializable(ARGUMENT);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper ctw = new ContextThemeWrapper( getActivity(), getTheme(true));
        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(ctw);

        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_note, null);
        // The layout view is an EditText, cast so it can be stored in the TextView field; its
        // underline is tinted white.
        mNote = (EditText) dialogView.findViewById(R.id.dialog_note_note);
        mNote.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        mNote.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));

        // A null note leaves the input empty, so the hint shows instead.
        if(zakaznik.getPoznamka() != null){
            mNote.setText(zakaznik.getPoznamka());
        }

        // These are default colours: the switch below sets the same properties again, and the
        // later call wins. The whole inflated view becomes the custom view, and false tells
        // MaterialDialogs not to wrap it in a scroll view.
        mBuilder.title(R.string.note)
                .customView(dialogView, false)
                .titleColorRes(R.color.white)
                .backgroundColorRes(R.color.purpel)
                .positiveColorRes(R.color.white)
                .negativeColorRes(R.color.white)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The note is written onto the shared zakaznik before the listener
                        // receives it, and the dialog is dismissed only after the listener
                        // returns. For example, typing "call back" means getPoznamka() already
                        // returns "call back" inside the listener.
                        zakaznik.setPoznamka(String.valueOf(mNote.getText()));
                        mListener.onSimpleDialogPositiveNoteClick(dialog ,zakaznik);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Cancel passes the Zakaznik on with its note unchanged.
                        mListener.onSimpleDialogNegativeNoteClick(dialog ,zakaznik);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog)
                    {
                        // The neutral callback only closes the dialog; no listener method is
                        // called.
                        dialog.dismiss();
                    }
                });

        // Palettes 0 to 5 each pick a background colour and a neutral-button colour. Palettes 0 to
        // 2 use the hint colour for hints, and palettes 3 to 5 use awis_box_main. Any other value
        // falls to default, which matches case 0 but keeps the hint colour set above.
        switch (PrefUtils.getColors()){
            case 0:
                mBuilder.backgroundColorRes(R.color.vp_box_main);
                mBuilder.titleColorRes(R.color.white);
                mBuilder.contentColorRes(R.color.white);
                mBuilder.positiveColorRes(R.color.white);
                mBuilder.negativeColorRes(R.color.white);
                mBuilder.neutralColorRes(R.color.vp_box_dark);
                mNote.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                break;
            case 1:
                mBuilder.backgroundColorRes(R.color.bw_box_main);
                mBuilder.titleColorRes(R.color.white);
                mBuilder.contentColorRes(R.color.white);
                mBuilder.positiveColorRes(R.color.white);
                mBuilder.negativeColorRes(R.color.white);
                mBuilder.neutralColorRes(R.color.bw_box_dark);
                mNote.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                break;
            case 2:
                mBuilder.backgroundColorRes(R.color.awis_box_main);
                mBuilder.titleColorRes(R.color.white);
                mBuilder.contentColorRes(R.color.white);
                mBuilder.positiveColorRes(R.color.white);
                mBuilder.negativeColorRes(R.color.white);
                mBuilder.neutralColorRes(R.color.awis_box_dark);
                mNote.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                break;
            case 3:
                mBuilder.backgroundColorRes(R.color.coffe_box_main);
                mBuilder.titleColorRes(R.color.white);
                mBuilder.contentColorRes(R.color.white);
                mBuilder.positiveColorRes(R.color.white);
                mBuilder.negativeColorRes(R.color.white);
                mBuilder.neutralColorRes(R.color.coffe_box_dark);
                mNote.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                break;
            case 4:
                mBuilder.backgroundColorRes(R.color.fresh_box_main);
                mBuilder.titleColorRes(R.color.white);
                mBuilder.contentColorRes(R.color.white);
                mBuilder.positiveColorRes(R.color.white);
                mBuilder.negativeColorRes(R.color.white);
                mBuilder.neutralColorRes(R.color.fresh_box_dark);
                mNote.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                break;
            case 5:
                mBuilder.backgroundColorRes(R.color.wine_box_main);
                mBuilder.titleColorRes(R.color.white);
                mBuilder.contentColorRes(R.color.white);
                mBuilder.positiveColorRes(R.color.white);
                mBuilder.negativeColorRes(R.color.white);
                mBuilder.neutralColorRes(R.color.wine_box_dark);
                mNote.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                break;
            default:
                mBuilder.backgroundColorRes(R.color.vp_box_main);
                mBuilder.titleColorRes(R.color.white);
                mBuilder.contentColorRes(R.color.white);
                mBuilder.positiveColorRes(R.color.white);
                mBuilder.negativeColorRes(R.color.white);
                mBuilder.neutralColorRes(R.color.vp_box_dark);
                break;
        }

        // Kept in the static matdit as well as returned to the DialogFragment.
        matdit = mBuilder.build();

        return matdit;
    }
}
