/*
 * Shows a themed dialog for editing one customer's extra data: birth date, IC, DIC, credit, bonus,
 * a debit flag and a maximum debit. newInstance puts the Zakaznik into the fragment arguments.
 * onCreate copies it into a static field and sets the listener. onCreateDialog inflates the form,
 * fills it from that customer and builds a MaterialDialog whose colours follow a saved palette
 * choice. Tapping the birth field opens a date picker, whose result comes back through onDateSet
 * as day.month.year text. On OK the form values are written into the same Zakaznik object, which
 * then goes to the listener; Cancel hands it over without those writes.
 */
package cz.pelraren.pexeso.ui.fragment.dialog.Customers;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_telefon;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.fragment.screen.Customers.CustomersDetailFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements OnDateSetListener so the date picker opened from the birth field reports its result
 * straight back to this fragment.
 */
public class ClientDatasDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Bundle key under which newInstance stores the customer and handleArguments reads it back.
     */
    public static String ARGUMENT = "ClientDatasDialog";
    public static String TAG = "ClientDatasDialog";

    /**
     * These static fields are shared by every instance of this dialog, so creating another one
     * replaces the listener, the built dialog and the customer being edited.
     */
    private static ClientDatasDialogListener mListener;
    private static MaterialDialog matdit;
    /**
     * Customer being edited; form values are written into this object in place on OK, and it is
     * non-null once onCreateDialog has run.
     */
    private static Zakaznik zakaznik;
    private View dialogView;

    /**
     * Last date picked, with the month already converted to 1-based; used only to format the birth
     * text.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    private TextView mBirth;
    private TextView mIC;
    private TextView mDIC;
    private TextView mKredit;
    private TextView mBonus;
    private CheckBox mDebet;
    private TextView mMaxDebet;

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        mYear   = year;
        mMonth  = monthOfYear + 1;
        mDay    = dayOfMonth;

        mBirth.setText(mDay + "." + mMonth + "." + mYear);
    }

    /**
     * Serializes the customer into the arguments bundle; the customer reaches the static field
     * only later, in onCreate.
     */
    public static ClientDatasDialog newInstance(Zakaznik zakaznik) {
        ClientDatasDialog frag = new ClientDatasDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT, zakaznik);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Keeps this fragment instance across configuration changes instead of recreating it from
        // its arguments.
        setRetainInstance(true);
        Bundle args = getArguments();
        // Without arguments, the static customer keeps whatever an earlier dialog left there, or
        // stays null until onCreateDialog creates an empty Zakaznik.
        if(args != null) {
            handleArguments(args);
        }

        try {
            // The listener is a CustomersDetailFragment created here, not one looked up from the
            // fragment manager. It is stored statically and receives the OK and Cancel results.
            // The catch rethrows with a message naming the interface the target must implement.
            mListener = new CustomersDetailFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getTargetFragment().toString()
                    + " must implement " + ClientDatasDialogListener.class.getName());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            // This runs after onCreateDialog, so the dialog exists here. Touching outside it
            // cancels the dialog, which goes through neither button callback.
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message means that tearing down the view of a retained instance
        // does not report a dismissal back to the fragment, so a configuration change does not
        // close the dialog.
        if(getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    /**
     * Called only with true below. Before Honeycomb the light flag is ignored and the plain dialog
     * theme is returned.
     */
    private int getTheme(boolean light) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return light ? android.R.style.Theme_DeviceDefault_Light_Dialog : android.R.style.Theme_DeviceDefault_Dialog;
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return light ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog;
        else return android.R.style.Theme_Dialog;
    }

    private void handleArguments(Bundle args) {
        if (args.containsKey(ARGUMENT)) {
            // Reads from getArguments() rather than from the args parameter; onCreate passes that
            // same bundle, so both give the same customer.
            zakaznik = (Zakaznik) getArguments().getSerializable(ARGUMENT);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The theme wrapper styles only the builder. The form is inflated with no parent and
        // handed to the builder as its custom view.
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(getActivity(), getTheme(true));
        MaterialDialog.Builder builder = new MaterialDialog.Builder(themeWrapper);
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_clientdata, null);

        mBirth                      = dialogView.findViewById(R.id.dialog_clientData_birth);
        // These fields are declared as TextView but cast to EditText, so the layout must use
        // EditText views for these ids; mBirth and mDebet are assigned without a cast.
        mIC                         = (EditText) dialogView.findViewById(R.id.dialog_clientData_ic);
        mDIC                        = (EditText) dialogView.findViewById(R.id.dialog_clientData_dic);
        mKredit                     = (EditText) dialogView.findViewById(R.id.dialog_clientData_kredit);
        mBonus                      = (EditText) dialogView.findViewById(R.id.dialog_clientData_bonus);
        mDebet                      = dialogView.findViewById(R.id.dialog_clientData_debet);
        mMaxDebet                   = (EditText) dialogView.findViewById(R.id.dialog_clientData_maxDebet);

        // Tints the field backgrounds white with SRC_ATOP so they show on the coloured dialog
        // background. The hint colours set next may be set again in the palette switch.
        mIC.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        mDIC.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        mKredit.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        mBonus.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        mDebet.setTextColor(getResources().getColor(R.color.white));
        mBirth.setHintTextColor(getResources().getColor(R.color.white));
        mMaxDebet.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        mIC.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
        mDIC.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
        mKredit.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
        mBonus.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
        mMaxDebet.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));

        // The listener reads zakaznik only when the field is clicked. By then the null check below
        // has already replaced a null customer with an empty one.
        mBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored birth date, the picker opens on today's date.
                Calendar calendar       = Calendar.getInstance();
                DatePickerDialog dpd    = DatePickerDialog.newInstance(
                        ClientDatasDialog.this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));

                // A stored date in day.month.year form with integer parts reopens the picker on
                // that date. "5.3.1990" splits into [5, 3, 1990] and sets year 1990, month index
                // 2, day 5. With fewer than three parts, cal keeps today's date.
                if(zakaznik.getDatum_narozeni() != null && !zakaznik.getDatum_narozeni().isEmpty()) {
                    String[] PickerDetailDate = null;

                    PickerDetailDate = zakaznik.getDatum_narozeni().split("\\.");
                    Calendar cal = Calendar.getInstance();
                    // stored month is 1-based, Calendar expects 0-based
                    if(PickerDetailDate.length >= 3)
                        cal.set(Integer.parseInt(PickerDetailDate[2]), Integer.parseInt(PickerDetailDate[1]) - 1, Integer.parseInt(PickerDetailDate[0]));
                    dpd = DatePickerDialog.newInstance(ClientDatasDialog.this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                }

                // Light theme, no vibration, stays open when the activity pauses, a fixed accent
                // colour, and the year list shown first so distant birth years are quick to reach.
                dpd.setThemeDark(false);
                dpd.vibrate(false);
                dpd.dismissOnPause(false);
                dpd.setAccentColor(Color.parseColor("#261CA8"));
                dpd.showYearPickerFirst(true);
                dpd.show(getFragmentManager(), "DatePicker");
            }
        });
        // A missing customer becomes an empty Zakaznik, so filling the form and saving on OK
        // always have an object to work on.
        if(zakaznik == null)
            zakaznik = new Zakaznik();
        if(zakaznik.getDatum_narozeni() != null)
            mBirth.setText(String.valueOf(zakaznik.getDatum_narozeni()));
        if(zakaznik.getIc() != null)
            mIC.setText(String.valueOf(zakaznik.getIc()));
        if(zakaznik.getDic() != null)
            mDIC.setText(String.valueOf(zakaznik.getDic()));

        // A credit, bonus or maximum debit of zero leaves its field empty so the hint shows. On OK
        // an empty field is saved as 0, so zero values round-trip unchanged.
        if(zakaznik.getKredit() != 0)
            mKredit.setText(String.valueOf(zakaznik.getKredit()));
        if(zakaznik.getBonus() != 0)
            mBonus.setText(String.valueOf(zakaznik.getBonus()));
        // The checkbox mirrors the debit flag exactly, and OK writes the checked state back the
        // same way.
        if(zakaznik.getDebet())
            mDebet.setChecked(true);
        else
            mDebet.setChecked(false);
        if(zakaznik.getMax_debet() != 0)
            mMaxDebet.setText(String.valueOf(zakaznik.getMax_debet()));

        // A separate list filled from the customer's phones; a null phone list gives an empty
        // list.
        List<Zakaznik_telefon> mPhones = new ArrayList<>();
        if(zakaznik.getPhone_list() != null)
            mPhones.addAll(zakaznik.getPhone_list());

        // The colours set here are defaults. The palette switch below calls the same builder
        // setters again, and the later calls are the ones that take effect.
        builder.title(R.string.clientData)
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
                        // An empty birth field leaves the stored date as it was, unlike IC and
                        // DIC, which are set to empty strings.
                        if(!String.valueOf(mBirth.getText()).isEmpty()) {
                            zakaznik.setDatum_narozeni(String.valueOf(mBirth.getText()));
                        }
                        if(!String.valueOf(mIC.getText()).isEmpty()) {
                            zakaznik.setIc(String.valueOf(mIC.getText()));
                        }else {
                            zakaznik.setIc("");
                        }
                        if(!String.valueOf(mDIC.getText()).isEmpty()) {
                            zakaznik.setDic(String.valueOf(mDIC.getText()));
                        }else {
                            zakaznik.setDic("");
                        }
                        if(!String.valueOf(mKredit.getText()).isEmpty()) {
                            // If the text does not parse as an int, for example 3000000000, which
                            // is outside int range, a toast is shown and the customer keeps its
                            // previous credit. The remaining fields are still saved and the
                            // listener is still called.
                            try {
                                zakaznik.setKredit(Integer.parseInt(String.valueOf(mKredit.getText())));
                            } catch (Exception e) {
                                Toast.makeText(requireContext(), R.string.too_large_number_input, Toast.LENGTH_LONG).show();
                            }
                        }else {
                            zakaznik.setKredit(0);
                        }
                        if(!String.valueOf(mBonus.getText()).isEmpty()) {
                            // Same handling as credit: a failed parse shows the toast and keeps
                            // the previous bonus.
                            try {
                                zakaznik.setBonus(Integer.parseInt(String.valueOf(mBonus.getText())));
                            } catch (Exception e) {
                                Toast.makeText(requireContext(), R.string.too_large_number_input, Toast.LENGTH_LONG).show();
                            }
                        }else {
                            zakaznik.setBonus(0);
                        }
                        if(mDebet.isChecked()) {
                            zakaznik.setDebet(true);
                        }else {
                            zakaznik.setDebet(false);
                        }
                        if(!String.valueOf(mMaxDebet.getText()).isEmpty()) {
                            // Here a parse failure stores Integer.MAX_VALUE instead and shows no
                            // toast, so "3000000000" is saved as 2147483647.
                            try {
                                zakaznik.setMax_debet(Integer.parseInt(String.valueOf(mMaxDebet.getText())));
                            } catch (NumberFormatException e) {
                                zakaznik.setMax_debet(Integer.MAX_VALUE);
                            }
                        } else {
                            zakaznik.setMax_debet(0);
                        }
                        // The listener is called before dismiss, while the dialog passed to it is
                        // still showing.
                        mListener.onSimpleDialogPositiveClientDatasClick(dialog,  zakaznik);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Cancel passes the customer without copying any value from the form, so
                        // edits made in this dialog are not applied to it.
                        mListener.onSimpleDialogNegativeClientDatasClick(dialog, zakaznik);
                        dialog.dismiss();
                    }
                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        // Only closes the dialog; no listener method is called for this button.
                        dialog.dismiss();

                    }

                });

        // Looks up the Holo light checkbox drawable by name in the system resources. It is tinted
        // for the chosen palette below and set on mDebet after the switch.
        @SuppressLint("DiscouragedApi") int checkBoxSelector = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
        Drawable checkBoxDrawable = App.getContext().getResources().getDrawable(checkBoxSelector);

        // Palette index from preferences. Values 0 to 5 each pick a matching main and dark colour,
        // and any other value uses the same colours as 0. Cases 3 to 5 use awis_box_main for the
        // hints, and default keeps the hint colour set earlier.
        switch(PrefUtils.getColors()) {
            case 0: {
                dialogView.setBackgroundColor(App.getColors(R.color.vp_box_main));
                builder.backgroundColorRes(R.color.vp_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.vp_box_dark);

                mIC.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mDIC.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mKredit.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mBonus.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mMaxDebet.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));

                try {
                    checkBoxDrawable.setColorFilter(App.getColors(R.color.vp_box_dark), PorterDuff.Mode.SRC_ATOP);
                } catch(Exception e) {
                    //Problem with setColorFilter
                }
                break;
            }
            case 1: {
                dialogView.setBackgroundColor(App.getColors(R.color.bw_box_main));
                builder.backgroundColorRes(R.color.bw_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.bw_box_dark);

                mIC.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mDIC.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mKredit.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mBonus.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mMaxDebet.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));

                try {
                    checkBoxDrawable.setColorFilter(App.getColors(R.color.bw_box_dark), PorterDuff.Mode.SRC_ATOP);
                } catch(Exception e) {
                    //Problem with setColorFilter
                }
                break;
            }
            case 2: {
                dialogView.setBackgroundColor(App.getColors(R.color.awis_box_main));
                builder.backgroundColorRes(R.color.awis_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.awis_box_dark);

                mIC.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mDIC.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mKredit.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mBonus.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));
                mMaxDebet.setHintTextColor(App.getContext().getResources().getColor(R.color.hint));

                try {
                    checkBoxDrawable.setColorFilter(App.getColors(R.color.awis_box_dark), PorterDuff.Mode.SRC_ATOP);
                } catch(Exception e) {
                    //Problem with setColorFilter
                }
                break;
            }
            case 3: {
                dialogView.setBackgroundColor(App.getColors(R.color.coffe_box_main));
                builder.backgroundColorRes(R.color.coffe_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.coffe_box_dark);

                mIC.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mDIC.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mKredit.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mBonus.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mMaxDebet.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));

                try {
                    checkBoxDrawable.setColorFilter(App.getColors(R.color.coffe_box_dark), PorterDuff.Mode.SRC_ATOP);
                } catch(Exception e) {
                    //Problem with setColorFilter
                }
                break;
            }
            case 4: {
                dialogView.setBackgroundColor(App.getColors(R.color.fresh_box_main));
                builder.backgroundColorRes(R.color.fresh_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.fresh_box_dark);

                mIC.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mDIC.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mKredit.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mBonus.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mMaxDebet.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));

                try {
                    checkBoxDrawable.setColorFilter(App.getColors(R.color.fresh_box_dark), PorterDuff.Mode.SRC_ATOP);
                } catch(Exception e) {
                    //Problem with setColorFilter
                }
                break;
            }
            case 5: {
                dialogView.setBackgroundColor(App.getColors(R.color.wine_box_main));
                builder.backgroundColorRes(R.color.wine_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.wine_box_dark);

                mIC.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mDIC.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mKredit.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mBonus.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));
                mMaxDebet.setHintTextColor(App.getContext().getResources().getColor(R.color.awis_box_main));

                try {
                    checkBoxDrawable.setColorFilter(App.getColors(R.color.wine_box_dark), PorterDuff.Mode.SRC_ATOP);
                } catch(Exception e) {
                    //Problem with setColorFilter
                }
                break;
            }
            default: {
                dialogView.setBackgroundColor(App.getColors(R.color.vp_box_main));
                builder.backgroundColorRes(R.color.vp_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.vp_box_dark);

                try {
                    checkBoxDrawable.setColorFilter(App.getColors(R.color.vp_box_dark), PorterDuff.Mode.SRC_ATOP);
                } catch(Exception e) {
                    //Problem with setColorFilter
                }
                break;
            }
        }
        // Set after the switch so the checkbox gets the drawable with the palette tint already
        // applied.
        mDebet.setButtonDrawable(checkBoxDrawable);

        // Built only after the switch so the palette colours are included. The result is kept in
        // the static field and returned as this fragment's dialog.
        matdit = builder.build();

        // Asks the input method to hide any soft keyboard tied to mIC's window before the dialog
        // is returned.
        InputMethodManager imm = (InputMethodManager)App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mIC.getWindowToken(), 0);

        return matdit;
    }

    /**
     * Receives this dialog's results. The code shown calls only the positive and negative methods,
     * and each gets the same Zakaznik instance that the form edits.
     */
    public interface ClientDatasDialogListener {
        void onSimpleDialogPositiveClientDatasClick(MaterialDialog dialog, Zakaznik zakaznik);
        void onSimpleDialogNegativeClientDatasClick(MaterialDialog dialog, Zakaznik zakaznik);
        void onSimpleDialogNeutralClientDatasClick(MaterialDialog dialog, Zakaznik zakaznik, List<Zakaznik_telefon> mPhones);
        void onSimpleDialogItemClientDatasClick(Zakaznik zakaznik, List<Zakaznik_telefon> mPhones, int position);
    }

}
