/*
 * Lists VAT records and lets the user add or edit one in a dialog with two spinners: one picks a
 * name and the other picks a whole-number rate. The add button and a tap on a list row both call
 * showVATDialog. The add button passes a fresh VAT, and a row tap passes that row's VAT. The
 * dialog's OK button writes both spinner selections into that VAT and saves it through
 * AppStorage.VATHandler.createOrUpdate. It then closes the dialog and tells the list adapter to
 * reload, so the saved record shows up.
 */
package cz.pelraren.pexeso.ui.fragment.settings.database;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.ui.activity.settings.PreferenceSettingsActivity;
import cz.pelraren.pexeso.ui.adapter.VATAdapter;
import cz.pelraren.pexeso.ui.adapter.spinner.VATNameSpinnerAdapter;
import cz.pelraren.pexeso.ui.adapter.spinner.VATRatesSpinnerAdapter;
import cz.pelraren.pexeso.ui.base.BaseListFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class VATSettingsFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

    private static final int VATS_PERCENT = 100;
    private static final List<String> mRates = new ArrayList<String>(VATS_PERCENT);

    static {
        // The loop bound is inclusive, so the shared list holds 101 strings, "0" through "100". It
        // is filled once, when the class loads.
        for (int i = 0; i <= VATS_PERCENT; i++) {
            mRates.add(String.valueOf(i));
        }
    }


    Button mAddButton;
    Button mBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings_generic, container, false);
        mAddButton = (Button) v.findViewById(R.id.add);
        mBack = (Button) v.findViewById(R.id.backButton);
        mBack.setOnClickListener(view -> getActivity().onBackPressed());
        mAddButton.setOnClickListener(view -> newVAT());

        // Any exception from setting the subtitle is swallowed, for example when there is no
        // action bar, so onCreateView still returns the inflated view.
        try {
            getActivity().getActionBar().setSubtitle(R.string.preferences_vats);
        }
        catch (Exception e) {
        }

        mAddButton.setText(R.string.settings_vat_add_title);

        mAddButton.setBackgroundResource(R.drawable.blue_button_selector);
        mBack.setBackgroundResource(R.drawable.blue_button_selector);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is attached here rather than in onCreateView because getListView needs the
        // created view hierarchy.
        getListView().setAdapter(new VATAdapter(getActivity()));
        getListView().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showVATDialog((VAT) parent.getItemAtPosition(position));
    }

    public void newVAT() {
        showVATDialog(new VAT());
    }

    public void showVATDialog(VAT vat) {
        final Activity activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        ScrollView container = (ScrollView) inflater.inflate(R.layout.dialog_settings_vat, null);

        Spinner spinnerVatName = (Spinner) container.findViewById(R.id.spinner_vat_name);
        VATNameSpinnerAdapter nameSpinnerAdapter;
        // A null name marks a VAT that has not been saved yet. The same check picks the add or
        // edit title further down.
        if (vat.getName() == null) {
            nameSpinnerAdapter = new VATNameSpinnerAdapter(getActivity());
        } else {
            nameSpinnerAdapter = new VATNameSpinnerAdapter(getActivity(), vat);
        }
        spinnerVatName.setAdapter(nameSpinnerAdapter);
        // Both spinners start on the position their adapter reports for this VAT, so an edit opens
        // with the stored name and rate selected.
        spinnerVatName.setSelection(nameSpinnerAdapter.getVatPosition(vat));

        Spinner spinnerVatValue = (Spinner) container.findViewById(R.id.spinner_vat_value);
        VATRatesSpinnerAdapter valueAdapter = new VATRatesSpinnerAdapter(getActivity());
        spinnerVatValue.setAdapter(valueAdapter);
        spinnerVatValue.setSelection(valueAdapter.getVatPosition(vat));

        // The OK button is given a null listener here. Its real handler is attached in onShow,
        // because getButton only returns the button once the dialog is showing.
        builder.setTitle(getString(vat.getName() == null ? R.string.settings_vat_add_title : R.string.settings_vat_edit_title))
                .setView(container)
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.personal_price_dialog_ok), null);

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vat.setName(spinnerVatName.getSelectedItem().toString());
                        // The selected rate string is parsed exactly, so "21" becomes BigDecimal
                        // 21 with no floating-point rounding.
                        vat.setVat(new BigDecimal(spinnerVatValue.getSelectedItem().toString()));

                        // The VAT is saved before the dialog closes. For an edit, the object
                        // changed in place is the same one the list row holds.
                        AppStorage.VATHandler.createOrUpdate(vat);
                        dialog.dismiss();
                        ((VATAdapter) getListView().getAdapter()).notifyDataSetChanged();
                    }
                });
            }
        });

        // Only taps outside the dialog are ignored. The back button can still cancel it, which
        // leaves the VAT unsaved.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }
}
