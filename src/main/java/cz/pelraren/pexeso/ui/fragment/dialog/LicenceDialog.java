/*
 * Shows a dialog with the current licence key and its paid or free status, the device's hardware
 * id, the first registration date and the device brand and model. The dialog is built as a
 * MaterialDialog in onCreateDialog. Its negative callback can open an input dialog that sends a CD
 * key through a new APICallManager stored on PexesoActivity. Its neutral callback opens a form
 * that sends a PostZadostLicenceRequest with a description and the chosen spinner entry. The
 * spinner choice reaches that request through the spinner_res field, which this class's
 * OnItemSelectedListener methods keep current while the form is open.
 */
package cz.pelraren.pexeso.ui.fragment.dialog;

import androidx.fragment.app.DialogFragment;
import dagger.hilt.android.AndroidEntryPoint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.CdkeyRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostZadostLicenceRequest;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.shared.repo.license.LicenseManager;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

/**
 * The Hilt base class it extends fills licenseManager by member injection, and the class doubles
 * as the selection listener for the spinner in the form opened from onNeutral.
 */
@Deprecated
@AndroidEntryPoint(DialogFragment.class)
public class LicenceDialog extends Hilt_LicenceDialog implements AdapterView.OnItemSelectedListener {

    public static String TAG = LicenceDialog.class.getSimpleName();
    public static String ARGUMENT = LicenceDialog.class.getSimpleName();
    /**
     * The injector assigns this field directly rather than through a constructor, so it cannot be
     * private.
     */
    @Inject
    LicenseManager licenseManager;
    /**
     * Static, so it holds the last dialog built by any instance of this class; onCreateDialog
     * assigns it and returns it.
     */
    private static MaterialDialog matdit;
    EditText mDescription;
    /**
     * Text of the selected spinner entry, passed as the second argument of
     * PostZadostLicenceRequest; it is seeded with entry 0 when the form is built and then updated
     * by onItemSelected.
     */
    String spinner_res;
    /**
     * Holds the licence layout at first; opening the request form in onNeutral overwrites it with
     * the form layout.
     */
    private View dialogView;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Static and rebuilt each time the form opens; onItemSelected reads it, so it must be set
     * before the spinner reports a selection.
     */
    static ArrayAdapter<CharSequence> adapterr;

    /**
     * Empty constructor required for DialogFragment
     */
    public LicenceDialog() {

    }

    public static LicenceDialog newInstance() {
        return new LicenceDialog();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
        // Keeps this fragment instance across configuration changes, which is why onDestroyView
        // clears the retained dialog's dismiss message.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getDialog returns null when the fragment is not shown as a dialog, so the call is
        // guarded.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            // Keep the retained dialog from sending its dismiss message when the view goes away
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }

    /**
     * Picks a platform dialog theme by API level, and light_actionbar only chooses the light
     * variant. For example, with true it returns Theme_DeviceDefault_Light_Dialog on API 14 or
     * higher, the Holo light dialog on API 11 to 13, and Theme_Dialog below that whatever the
     * flag.
     */
    private int getTheme(boolean light_actionbar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return light_actionbar ? android.R.style.Theme_DeviceDefault_Light_Dialog : android.R.style.Theme_DeviceDefault_Dialog;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return light_actionbar ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog;
        } else {
            return android.R.style.Theme_Dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Wraps the activity in the light dialog theme so the builder styles the dialog from it;
        // getActivity must be non-null at this point.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), getTheme(true));

        MaterialDialog.Builder builder = new MaterialDialog.Builder(contextThemeWrapper);

        final LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because the dialog library attaches it as the custom view
        // below.
        dialogView = inflater.inflate(R.layout.licence_dialog, null);
        TextView licence = (TextView) dialogView.findViewById(R.id.licence);
        TextView hwid = (TextView) dialogView.findViewById(R.id.hwid);
        TextView date = (TextView) dialogView.findViewById(R.id.date);
        TextView device = (TextView) dialogView.findViewById(R.id.device);

        // The second line of the licence text depends on whether preferences mark the licence as
        // paid.
        String whichLicence = (PrefUtils.isUsingPaidLicense() ? "Používate placenou verzi aplikace PEXESO" : "Používate verzi zdarma");
        licence.setText(PrefUtils.getLicenceKey() + "\n" + whichLicence);
        hwid.setText(App.getHWID());
        // The stored registration time goes into Date.setTime as milliseconds since the epoch and
        // is shown as day.month.year in the default time zone; for example, 86400000 shows as
        // 02.01.1970 in a UTC zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        Date d = new Date();
        d.setTime(PrefUtils.getDateOfFirstRegistration());
        date.setText(dateFormat.format(d));
        device.setText(Build.BRAND + " - " + Build.MODEL);


        // autoDismiss(false) stops the buttons from closing the dialog on their own, so each
        // callback calls dismiss itself.
        builder.title(R.string.licence_details)
                .customView(dialogView, false).autoDismiss(false)
                .positiveText(R.string.ok)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        materialDialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog materialDialog) {
                        // A CD key already recorded in preferences blocks another one; otherwise
                        // an input dialog collects the key.
                        if (PrefUtils.isCdkey()) {
                            Toast.makeText(App.getContext(), R.string.cd_key_has_been_used, Toast.LENGTH_SHORT).show();
                        } else {
                            // Built on the running PexesoActivity, which must exist at this point,
                            // and shown as its own dialog, separate from this one, which is
                            // dismissed right after.
                            new MaterialDialog.Builder(PexesoActivity.getRunningInstance())
                                    .title(R.string.preferences_cdkey)
                                    .inputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
                                    .inputRange(19, 50)
                                    .input(App.getStr(R.string.put_cd_key), "", false, new MaterialDialog.InputCallback() {
                                                @Override
                                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                                    // Each submitted key gets a new APICallManager
                                                    // stored in the static PexesoActivity field, and the
                                                    // running activity is passed as the listener for the
                                                    // result.
                                                    PexesoActivity.mAPICallManager = new APICallManager();
                                                    CdkeyRequest CdkeyRequest = new CdkeyRequest(input.toString());
                                                    PexesoActivity.mAPICallManager.executeTask(CdkeyRequest, PexesoActivity.getRunningInstance());
                                                }
                                            }
                                    ).show();
                        }

                        materialDialog.dismiss();
                    }

                    @Override
                    public void onNeutral(MaterialDialog materialDialog) {
                        // Builds a separate form dialog with its own builder, and the shared
                        // dialogView field is overwritten with the form layout.
                        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), getTheme(true));
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(contextThemeWrapper);
                        final LayoutInflater inflater = getActivity().getLayoutInflater();
                        dialogView = inflater.inflate(R.layout.dialog_zadost_o_licenci, null);
                        mDescription = (EditText) dialogView.findViewById(R.id.send_fail_description);
                        final Spinner spinner = (Spinner) dialogView.findViewById(R.id.send_fail_spinner);

                        // Tints the backgrounds of the description field and the spinner with the
                        // awis_groups colour; SRC_ATOP keeps each drawable's shape and replaces
                        // its colour.
                        mDescription.getBackground().setColorFilter(getResources().getColor(R.color.awis_groups), PorterDuff.Mode.SRC_ATOP);
                        spinner.getBackground().setColorFilter(getResources().getColor(R.color.awis_groups), PorterDuff.Mode.SRC_ATOP);

                        // The spinner offers the entries of the comunication array. Item 0 is
                        // stored right away so the request has a value even before any selection
                        // callback runs.
                        adapterr = ArrayAdapter.createFromResource(PexesoActivity.getRunningInstance(), R.array.comunication, R.layout.simple_spinner_item);
                        adapterr.setDropDownViewResource(R.layout.spinner_dropdown_item);
                        spinner.setAdapter(adapterr);
                        spinner.setOnItemSelectedListener(LicenceDialog.this);
                        spinner_res = adapterr.getItem(0).toString();

                        // Only the fail_form ScrollView from the inflated layout becomes the
                        // form's content.
                        final ScrollView sendFailForm = (ScrollView) dialogView.findViewById(R.id.fail_form);
                        builder.title(R.string.send_backup)
                                .titleColorRes(R.color.awis_groups).backgroundColorRes(R.color.white)
                                .widgetColorRes(R.color.white).positiveColorRes(R.color.awis_groups).negativeColorRes(R.color.awis_groups)
                                .customView(sendFailForm, false)
                                .positiveText(R.string.ok).negativeText(R.string.cancel)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(final MaterialDialog materialDialog) {
                                        // Without a connection nothing is sent; a toast reports
                                        // it, and the form closes in either case.
                                        if (NetworkingUtils.isOnline()) {
                                            // As with the CD key, a new manager replaces the
                                            // static PexesoActivity one, and the running activity
                                            // receives the response.
                                            PexesoActivity.mAPICallManager = new APICallManager();
                                            PostZadostLicenceRequest postZadostLicenceRequest = new PostZadostLicenceRequest(mDescription.getText().toString(), spinner_res);
                                            PexesoActivity.mAPICallManager.executeTask(postZadostLicenceRequest, PexesoActivity.getRunningInstance());
                                            materialDialog.dismiss();
                                        } else {
                                            Toast.makeText(App.getContext(), R.string.error_internet, Toast.LENGTH_SHORT).show();
                                            materialDialog.dismiss();
                                        }


                                    }


                                })
                                .show();
                        // Closes the licence dialog after the form has been shown; because
                        // autoDismiss is off, this explicit dismiss is required.
                        super.onNeutral(materialDialog);
                        materialDialog.dismiss();
                    }
                });


        matdit = builder.build();
        return matdit;

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores the text of the chosen entry from the static adapter, whose order matches the
        // spinner's; for example, position 1 gives its second entry.
        spinner_res = adapterr.getItem(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
