/*
 * Shows a customer's phone numbers in a dialog and passes every user action to a listener. These
 * actions are OK, Cancel, the neutral new-phone button, and tapping, deleting or marking main on a
 * row through the adapter callbacks this class implements. newInstance stores the customer in the
 * arguments, onCreate reads it into a static field, and onCreateDialog fills a PhoneNewAdapter
 * with a copy of the customer's phone list. The built dialog is kept in a static field so the
 * adapter callbacks can pass it on or dismiss it.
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
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_telefon;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.adapter.Customers.PhoneNewAdapter;
import cz.pelraren.pexeso.ui.fragment.screen.Customers.CustomersDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class PhonesDialog extends DialogFragment implements PhoneNewAdapter.PhoneAdapterCallbackInterface{

    public static String TAG = PhonesDialog.class.getSimpleName();
    public static String ARGUMENT = PhonesDialog.class.getSimpleName();
    /**
     * Listener, adapter, dialog and customer are all static, so they are shared by every instance,
     * and a later instance replaces what an earlier one set.
     */
    private static PhonesDialogListener mListener;
    private static PhoneNewAdapter phoneAdapter;
    private static MaterialDialog matdit;
    private static Zakaznik zakaznik;
    private View dialogView;


    public static PhonesDialog newInstance(Zakaznik zakaznik) {
        PhonesDialog fragment = new PhonesDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT, zakaznik);
        fragment.setArguments(args);
        return fragment;
    }
    public interface PhonesDialogListener {

        void onSimpleDialogPositivePhoneClick(MaterialDialog dialog, Zakaznik zakaznik, List<Zakaznik_telefon> phones);

        void onSimpleDialogNegativePhoneClick(MaterialDialog dialog, Zakaznik zakaznik, List<Zakaznik_telefon> phones);

        void onSimpleDialogNeutralPhoneClick(MaterialDialog dialog, Zakaznik zakaznik, List<Zakaznik_telefon> phones);

        void onDeletePhoneItem(MaterialDialog matdit, Zakaznik zakaznik);

        void onSimpleDialogItemPhoneClick(Zakaznik zakaznik, List<Zakaznik_telefon> phones, int position);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is retained across configuration changes, and onDestroyView clears the
        // dismiss message for that case.
        setCancelable(true);
        setRetainInstance(true);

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
                            + PhonesDialog.PhonesDialogListener.class.getName());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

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
    private int getTheme(boolean themed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return themed ? android.R.style.Theme_DeviceDefault_Light_Dialog : android.R.style.Theme_DeviceDefault_Dialog;
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return themed ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog;
        else
            return android.R.style.Theme_Dialog;
    }
    private void handleArguments(Bundle arguments) {
        // Reads the customer only when newInstance put it in; otherwise the static field keeps its
        // previous value.
        if (arguments.containsKey(ARGUMENT)) {
            zakaznik = (Zakaznik) getArguments().getSerializable(ARGUMENT);

        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ContextThemeWrapper contextThemeWrapper;
        contextThemeWrapper = new ContextThemeWrapper(getActivity(), getTheme(true));
        MaterialDialog.Builder builder = new MaterialDialog.Builder(contextThemeWrapper);
        // The adapter gets its own list, with a null customer list giving an empty one. Removals
        // made in onDeletePhoneAdapterButton change the customer's list but not this copy.
        List<Zakaznik_telefon> phone = new ArrayList<>();
        if (zakaznik.getPhone_list()!=null){
            phone.addAll(zakaznik.getPhone_list());
        }
        phoneAdapter = new PhoneNewAdapter(contextThemeWrapper,phone);
        final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(contextThemeWrapper);

        // The neutral button is labelled as the new-phone action, but its click only reports to
        // the listener.
        builder.title(R.string.phonesMnc)
                .adapter(phoneAdapter,mLayoutManager)
                .titleColorRes(R.color.white)
                .positiveText(R.string.ok).negativeText(R.string.cancel)
                .neutralText(R.string.newPhone)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Each button passes the customer and its live phone list to the listener,
                        // then dismisses the dialog itself.
                        mListener.onSimpleDialogPositivePhoneClick(dialog, zakaznik, zakaznik.getPhone_list());
                        dialog.dismiss();
                    }
                    @Override
                    public void onNegative(MaterialDialog dialog) {

                        mListener.onSimpleDialogNegativePhoneClick(dialog, zakaznik,zakaznik.getPhone_list());
                        dialog.dismiss();
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {

                        mListener.onSimpleDialogNeutralPhoneClick(dialog, zakaznik, zakaznik.getPhone_list());
                        dialog.dismiss();
                    }
                });
        // Same palette index as in the edit dialog. Anything outside 0 to 5 falls to default,
        // which matches palette 0.
        switch (PrefUtils.getColors()) {
            case 0:
            default:
                builder.backgroundColorRes(R.color.vp_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.vp_box_dark);
                break;
            case 1:
                builder.backgroundColorRes(R.color.bw_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.bw_box_dark);
                break;
            case 2:
                builder.backgroundColorRes(R.color.awis_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.awis_box_dark);
                break;
            case 3:
                builder.backgroundColorRes(R.color.coffe_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.coffe_box_dark);
                break;
            case 4:
                builder.backgroundColorRes(R.color.fresh_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.fresh_box_dark);
                break;
            case 5:
                builder.backgroundColorRes(R.color.wine_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.wine_box_dark);
                break;
        }
        // Kept in the static field so the adapter callbacks below can hand it to the listener or
        // dismiss it.
        matdit = builder.build();
        return  matdit;
    }


    /**
     * Treats position as an index into the customer's list, which the adapter copy started with in
     * the same order. When the removed phone was main, the first remaining one becomes main. For
     * example, [A main, B, C] with position 0 becomes [B main, C], while deleting B at position 1
     * leaves A as main.
     */
    @Override
    public void onDeletePhoneAdapterButton(Context cntxt, Zakaznik_telefon nom, int position) {
        if(zakaznik.getPhone_list().get(position).getHlavni()){
            zakaznik.getPhone_list().remove(position);
            if (!zakaznik.getPhone_list().isEmpty()){
                zakaznik.getPhone_list().get(0).setHlavni(true);
            }
        }else {
            zakaznik.getPhone_list().remove(position);
        }
        // The listener gets the still-open dialog and the changed customer.
        mListener.onDeletePhoneItem(matdit,zakaznik);
}

    /**
     * Tapping a row reports its position with the live list, then closes this dialog.
     */
    @Override
    public void onItemPhoneAdapterButton(Context cntxt, Zakaznik_telefon nom, int position) {

        mListener.onSimpleDialogItemPhoneClick(zakaznik,zakaznik.getPhone_list(),position);
        matdit.dismiss();
    }

    /**
     * Uses the same listener call as a row tap, but the dialog stays open.
     */
    @Override
    public void onMainPhoneAdapterButton(int position) {
        mListener.onSimpleDialogItemPhoneClick(zakaznik,zakaznik.getPhone_list(),position);
    }
}
