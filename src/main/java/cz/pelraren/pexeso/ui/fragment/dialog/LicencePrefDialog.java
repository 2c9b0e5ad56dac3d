/*
 * Shows licence details for the settings screens: the licence key, hardware id, first registration
 * date and device brand and model, plus a horizontal list of five modules whose active flags come
 * from preferences. The positive button closes the dialog. The negative button opens a CD key
 * input that is sent through a new APICallManager stored on PexesoActivity. The neutral button
 * opens a form whose description and spinner entry go into a PostZadostLicenceRequest. This class
 * is itself the listener for that form request and for spinner selection, and the spinner choice
 * reaches the request through the spinner_res field.
 */
package cz.pelraren.pexeso.ui.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.Modul;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.CdkeyRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostZadostLicenceRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.pexeso.ui.adapter.LicenceDetailAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends the framework android.app.DialogFragment, so it is shown through the framework
 * FragmentManager. It also serves as the APICallListener for the request sent from its form.
 */
public class LicencePrefDialog extends DialogFragment implements AdapterView.OnItemSelectedListener, APICallListener {

    public static String TAG = LicenceDialog.class.getSimpleName();
    public static String ARGUMENT = LicenceDialog.class.getSimpleName();
    /**
     * Static, so it holds the last dialog built by any instance; onCreateDialog assigns it and
     * returns it.
     */
    private static MaterialDialog matdit;
    private View dialogView;
    APICallManager mAPICallManager;
    EditText mDescription;
    /**
     * Text of the selected spinner entry, seeded with entry 0 when the form opens and updated by
     * onItemSelected before the request is built.
     */
    String spinner_res;
    /**
     * Static and rebuilt each time the form opens; onItemSelected reads it, so it must exist
     * before the spinner reports a selection.
     */
    static ArrayAdapter<CharSequence> adapterr;

    /**
     * Empty constructor required for DialogFragment
     */
    public LicencePrefDialog() {

    }

    public static LicencePrefDialog newInstance() {
        return new LicencePrefDialog();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
        // Keeps the fragment instance across configuration changes, which is why onDestroyView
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
     * Chooses a platform dialog theme by API level: with true it gives the DeviceDefault light
     * dialog from API 14, the Holo light dialog on API 11 to 13, and Theme_Dialog below that
     * whatever the flag.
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
        // Final so that the CD key callback below can build its input dialog on the same themed
        // context.
        final Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), getTheme(true));
        MaterialDialog.Builder builder = new MaterialDialog.Builder(contextThemeWrapper);

        final LayoutInflater inflater = getActivity().getLayoutInflater();
        dialogView = inflater.inflate(R.layout.licence_dialog, null);
        TextView licence = (TextView) dialogView.findViewById(R.id.licence);
        TextView hwid = (TextView) dialogView.findViewById(R.id.hwid);
        TextView date = (TextView) dialogView.findViewById(R.id.date);
        TextView device = (TextView) dialogView.findViewById(R.id.device);
        RecyclerView mList;


        // Horizontal with reverseLayout set to true, so in a left-to-right layout the first module
        // in the list sits at the right end.
        LinearLayoutManager llm = new LinearLayoutManager(contextThemeWrapper, LinearLayoutManager.HORIZONTAL, true);

        // Only the key is shown here, with no paid or free status line.
        licence.setText(PrefUtils.getLicenceKey());
        hwid.setText(App.getHWID());
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        Date d = new Date();
        // The stored value goes into Date.setTime as milliseconds since the epoch and is formatted
        // in the default time zone; for example, 86400000 shows as 02.01.1970 in a UTC zone.
        d.setTime(PrefUtils.getDateOfFirstRegistration());
        date.setText(dateFormat.format(d));
        device.setText(Build.BRAND + " - " + Build.MODEL);

        mList = (RecyclerView) dialogView.findViewById(R.id.list);
        mList.setLayoutManager(llm);
        // Each Modul pairs an active flag read from preferences with a product page link, an icon
        // and a display name. The list order is the adapter order: five entries, from PEXESO to
        // the one named by R.string.kalkulacke.
        List<Modul> moduls = new ArrayList<>();
        Modul modul = new Modul();
        modul.setActive(PrefUtils.getModulUnlimited());
        modul.setUrl("https://www.vendor.example/pos/pexeso/");
        modul.setImage(R.drawable.ic_icons_pexeso);
        modul.setName("PEXESO");
        moduls.add(modul);
        // The variable is reassigned to a new Modul for each entry, so objects already added to
        // the list keep their values.
        modul = new Modul();
        modul.setActive(PrefUtils.getModulCustomers());
        modul.setUrl("https://www.vendor.example/pos/loyalty-program/");
        modul.setImage(R.drawable.ic_zakaznici);
        modul.setName(App.getStr(R.string.Customers));
        moduls.add(modul);
        modul = new Modul();
        modul.setActive(PrefUtils.getBackupModule());
        modul.setUrl("https://www.vendor.example/pos/cloud-backup/");
        modul.setImage(R.drawable.ic_zaloha);
        modul.setName(App.getStr(R.string.preferences_backup));
        moduls.add(modul);
        modul = new Modul();
        modul.setActive(PrefUtils.getStorage());
        modul.setUrl("https://www.vendor.example/pos/cloud-storage/");
        modul.setImage(R.drawable.ic_icons_pexeso_cp);
        modul.setName(App.getStr(R.string.cp));
        moduls.add(modul);
        modul = new Modul();
        modul.setActive(PrefUtils.isBasicModule());
        modul.setUrl("https://www.vendor.example/pos/calculator/");
        modul.setImage(R.drawable.ic_kalkulacka);
        modul.setName(App.getStr(R.string.kalkulacke));
        moduls.add(modul);


        // The adapter gets the finished list, and the RecyclerView draws one item per module.
        LicenceDetailAdapter gAdapter = new LicenceDetailAdapter(moduls);
        mList.setAdapter(gAdapter);


        // autoDismiss(false) keeps the dialog open after any button press, so each callback
        // dismisses it explicitly.
        builder.title(R.string.licence_details)
                .customView(dialogView, false).autoDismiss(false)
                .positiveText(R.string.ok)
                .negativeText(R.string.cd_key)
                .neutralText(R.string.send_info)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        materialDialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog materialDialog) {


                        // A CD key already recorded in preferences blocks another one and shows a
                        // toast; otherwise an input dialog asks for the key.
                        if (PrefUtils.isCdkey()) {
                            Toast.makeText(App.getContext(), R.string.cd_key_has_been_used, Toast.LENGTH_SHORT).show();
                        } else {
                            // Shown as its own dialog, so it stays up after this dialog is
                            // dismissed at the end of the callback.
                            new MaterialDialog.Builder(contextThemeWrapper)
                                    .title(R.string.preferences_cdkey)
                                    .inputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
                                    .inputRange(19, 50)
                                    .input(App.getStr(R.string.put_cd_key), "", false, new MaterialDialog.InputCallback() {
                                                @Override
                                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                                    // A new manager replaces the static PexesoActivity
                                                    // one, and the running PexesoActivity, which must
                                                    // exist, receives the CD key result.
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
                        // Builds the request form with a fresh builder, and the shared dialogView
                        // field is overwritten with the form layout.
                        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), getTheme(true));
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(contextThemeWrapper);
                        final LayoutInflater inflater = getActivity().getLayoutInflater();
                        dialogView = inflater.inflate(R.layout.dialog_zadost_o_licenci, null);
                        mDescription = (EditText) dialogView.findViewById(R.id.send_fail_description);
                        final Spinner spinner = (Spinner) dialogView.findViewById(R.id.send_fail_spinner);

                        // Tints the field and spinner backgrounds with the awis_groups colour;
                        // SRC_ATOP keeps each drawable's shape and replaces its colour.
                        mDescription.getBackground().setColorFilter(getResources().getColor(R.color.awis_groups), PorterDuff.Mode.SRC_ATOP);
                        spinner.getBackground().setColorFilter(getResources().getColor(R.color.awis_groups), PorterDuff.Mode.SRC_ATOP);

                        // The adapter is built on the context that SettingsOldActivity exposes,
                        // which must be available when the form opens.
                        adapterr = ArrayAdapter.createFromResource(SettingsOldActivity.getContext(), R.array.comunication, R.layout.simple_spinner_item);
                        adapterr.setDropDownViewResource(R.layout.spinner_dropdown_item);
                        spinner.setAdapter(adapterr);
                        spinner.setOnItemSelectedListener(LicencePrefDialog.this);
                        // Storing item 0 right away gives the request a value even if no selection
                        // callback has run.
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
                                        // Offline, nothing is sent and a toast reports the missing
                                        // connection; the form closes in both branches.
                                        if (NetworkingUtils.isOnline()) {
                                            PostZadostLicenceRequest postZadostLicenceRequest = new PostZadostLicenceRequest(mDescription.getText().toString(), spinner_res);
                                            // This dialog is passed as the listener, so results
                                            // arrive in onAPICallRespond or onAPICallFail; the
                                            // manager itself is not kept in a field.
                                            new APICallManager().executeTask(postZadostLicenceRequest, LicencePrefDialog.this);
                                            materialDialog.dismiss();

                                        } else {
                                            Toast.makeText(App.getContext(), R.string.error_internet, Toast.LENGTH_SHORT).show();
                                            materialDialog.dismiss();
                                        }


                                    }


                                })
                                .show();
                        // Dismisses the licence dialog after the form is shown, as autoDismiss is
                        // off.
                        super.onNeutral(materialDialog);
                        materialDialog.dismiss();
                    }
                });


        matdit = builder.build();
        return matdit;

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the entry at position from the static adapter, whose order matches the spinner's;
        // for example, position 0 gives the first entry of the comunication array.
        spinner_res = adapterr.getItem(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus responseStatus, Exception e) {

    }

    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus response, Response<?> data) {

    }
}
