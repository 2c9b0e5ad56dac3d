/*
 * Lists stored suppliers and opens one dialog both for creating a supplier and for editing a
 * tapped one. Saving trims every field, requires a non-empty name, persists through
 * AppStorage.SupplierHandler, rebuilds the list and tries to refresh the supplier spinner and
 * account field that StoragePrijemkaActivity exposes statically. In create mode a neutral autofill
 * button sends a GetSupplierRequest built from the ic field, with this activity as listener. The
 * response fills the dialog's EditText fields, which are stored on the activity, while a shared
 * static progress dialog stays open from the request until the response or failure arrives.
 */
package cz.pelraren.pexeso.ui.activity.settings.storage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.GetSupplierEntity;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.GetSupplierRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.storage.Supplier;
import cz.pelraren.pexeso.ui.adapter.StorageSupplierAdapter;
import cz.pelraren.pexeso.ui.adapter.StorageSupplierAdapter2;
import cz.pelraren.shared.Logger;

import java.util.Collections;
import java.util.List;

public class StorageSupplierActivity extends AppCompatActivity implements APICallListener {
    /**
     * Assigned in onCreate, so it refers to the most recently created instance.
     */
    private static Context context;
    StorageSupplierAdapter SSA;
    public static Toolbar toolbar;
    /**
     * Single progress dialog shared by all instances; makeProgress replaces it and
     * dismistakeProgress closes it.
     */
    private static MaterialDialog matt;
    /**
     * Replaced on every autofill press; onAPICallRespond finishes tasks on whichever manager was
     * created last.
     */
    protected static APICallManager mAPICallManager;
    ListView list;
    Button mBtnAddItem;
    Button mBack;
    /**
     * These fields are reassigned each time showSupplierDialog inflates a layout, so the save
     * callback and the autofill response always read and write the views of the most recently
     * opened dialog.
     */
    EditText name;
    EditText ic;
    EditText dic;
    EditText account;
    EditText phone;
    EditText email;
    EditText web;
    EditText adress;
    EditText city;
    EditText psc;
    EditText contactPerson;

    /**
     * Posts to the UI thread so callers on any thread can use it; the dialog shows indeterminate
     * progress and cannot be cancelled by the user, so only dismistakeProgress closes it.
     */
    public static void makeProgress(final Activity act) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                matt = new MaterialDialog.Builder(act).title(R.string.wait).progress(true, 0).canceledOnTouchOutside(false).cancelable(false).autoDismiss(false).show();

            }
        });
    }

    /**
     * Cancellation is re-enabled before closing, and any exception, including one raised when no
     * dialog was ever created, is swallowed.
     */
    public static void dismistakeProgress() {
        try {
            matt.setCancelable(true);
            matt.dismiss();
            matt.cancel();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_storage_supplier);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        context = this;

        // Any failure while styling the action bar is ignored, so the list and buttons are still
        // set up.
        try {
            getSupportActionBar().setIcon(R.drawable.sklad_bila);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(App.getContext().getResources()
                    .getDrawable(R.drawable.tool_bar));
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("  " + App.getStr(R.string.supplier));

        } catch (Exception e) {
        }
        list = (ListView) findViewById(R.id.list_supplier);
        prepareList();

        mBtnAddItem = (Button) findViewById(R.id.new_supplier);
        mBack = (Button) findViewById(R.id.supplier_back);

        // A blank Supplier with create=true opens an empty dialog that offers autofill; saving it
        // goes through createOrUpdate like an edit.
        mBtnAddItem.setOnClickListener(v -> {
            Supplier item = new Supplier();
            showSupplierDialog(this, item, true);
        });
        mBack.setOnClickListener(v -> onBackPressed());

    }

    /**
     * Reloads every supplier and builds a new adapter; it runs again after each save so the list
     * matches the store. If getAll returns null, the previous adapter stays, and exceptions are
     * swallowed.
     */
    private void prepareList() {
        try {
            List<Supplier> items = AppStorage.SupplierHandler.getAll();

            if (items != null) {
                // The list is reversed in place before being handed to the adapter, so
                // SSA.getItem(i) in the click handler returns the supplier shown at row i.
                Collections.reverse(items);
                SSA = new StorageSupplierAdapter(this, items);
                list.setAdapter(SSA);
            }
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    showSupplierDialog(StorageSupplierActivity.this, SSA.getItem(i), false);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The given supplier object is edited in place on save, so in edit mode the same instance held
     * by the adapter is updated and then persisted.
     */
    public void showSupplierDialog(final Activity activity, final Supplier supplier, boolean create) {
        final View converView = activity.getLayoutInflater().inflate(R.layout.dialog_storage_supplier_adit, null);
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .autoDismiss(false)
                .canceledOnTouchOutside(false);

        name = (EditText) converView.findViewById(R.id.edit_supplier_name);
        ic = (EditText) converView.findViewById(R.id.edit_supplier_ic);
        dic = (EditText) converView.findViewById(R.id.edit_supplier_dic);
        account = (EditText) converView.findViewById(R.id.edit_supplier_account);
        phone = (EditText) converView.findViewById(R.id.edit_supplier_phone);
        email = (EditText) converView.findViewById(R.id.edit_supplier_email);
        web = (EditText) converView.findViewById(R.id.edit_supplier_web);
        adress = (EditText) converView.findViewById(R.id.edit_supplier_adress);
        city = (EditText) converView.findViewById(R.id.edit_supplier_city);
        psc = (EditText) converView.findViewById(R.id.edit_supplier_psc);
        contactPerson = (EditText) converView.findViewById(R.id.edit_supplier_contact);
        // Edit mode copies the stored values into the fields; an exception stops the copy and
        // leaves the remaining fields empty.
        if (!create) {
            try {
                name.setText(supplier.getName());
                ic.setText(supplier.getIc());
                dic.setText(supplier.getDic());
                account.setText(supplier.getAccount());
                phone.setText(supplier.getPhone());
                email.setText(supplier.getEmail());
                web.setText(supplier.getWeb());
                adress.setText(supplier.getAdress());
                psc.setText(supplier.getPsc());
                city.setText(supplier.getCity());
                contactPerson.setText(supplier.getContactPerson());
            } catch (Exception e) {
            }
        }

        // Only create mode gets the green neutral autofill button.
        if(!create){
            builder.title(App.getStr(R.string.supplier)).customView(converView, true)
                    .negativeText(R.string.settings_item_cancel)
                    .positiveText(R.string.settings_item_ok);
        }else{
            builder.title(App.getStr(R.string.supplier)).customView(converView, true)
                    .neutralText(R.string.edit_supplier_autofill)
                    .neutralColor(App.getColors(R.color.green))
                    .negativeText(R.string.settings_item_cancel)
                    .positiveText(R.string.settings_item_ok);
        }

        // With autoDismiss(false) the buttons do not close the dialog on their own, so each
        // callback dismisses it explicitly; this lets the positive button keep it open when
        // validation fails.
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                String sName = name.getText().toString().trim();
                String sIc = ic.getText().toString().trim();
                String sDic = dic.getText().toString().trim();
                String sAccount = account.getText().toString().trim();
                String sPhone = phone.getText().toString().trim();
                String sEmail = email.getText().toString().trim();
                String sWeb = web.getText().toString().trim();
                String sAdress = adress.getText().toString().trim();
                String sPsc = psc.getText().toString().trim();
                String sCity = city.getText().toString().trim();
                String sContactPerson = contactPerson.getText().toString().trim();

                // The name is the only required field: for example "  " trims to "", shows a toast
                // and returns with the dialog and entered text left intact, while the other fields
                // may be saved empty.
                if (sName.length() > 0) {
                    supplier.setName(sName);
                    supplier.setIc(sIc);
                    supplier.setDic(sDic);
                    supplier.setAccount(sAccount);
                    supplier.setPhone(sPhone);
                    supplier.setEmail(sEmail);
                    supplier.setWeb(sWeb);
                    supplier.setAdress(sAdress);
                    supplier.setCity(sCity);
                    supplier.setPsc(sPsc);
                    supplier.setContactPerson(sContactPerson);
                    AppStorage.SupplierHandler.createOrUpdate(supplier);

                    prepareList();

                    // Pushes the refreshed supplier list into StoragePrijemkaActivity's spinner
                    // and account field; if that activity's static fields are not set, the
                    // exception is swallowed and the save still counts.
                    try {
                        StorageSupplierAdapter2 ssa = new StorageSupplierAdapter2(((StoragePrijemkaActivity) StoragePrijemkaActivity.context).mySpinner, AppStorage.SupplierHandler.getAll());
                        StoragePrijemkaActivity.setSsa(ssa);
                        StoragePrijemkaActivity.supplier.setAdapter(ssa);
                        StoragePrijemkaActivity.supplier.setSelection(ssa.getSelectedDataItemPosition());
                        StoragePrijemkaActivity.account.setText(supplier.getAccount());
                    } catch (Exception e) {

                    }
                } else {
                    Toast.makeText(App.getContext(), R.string.name_is_nessery, Toast.LENGTH_LONG).show();
                    return;
                }
                dialog.dismiss();
                dialog.cancel();
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);


                dialog.dismiss();
                dialog.cancel();
            }

            @Override
            public void onNeutral(MaterialDialog dialog) {
                super.onNeutral(dialog);
                // Autofill needs connectivity and a non-empty trimmed ic value; otherwise a toast
                // is shown and no request is sent.
                if (NetworkingUtils.isOnline()) {
                    mAPICallManager = new APICallManager();
                    String ico = ic.getText().toString().trim();
                    if (ico.isEmpty()) {
                        Toast.makeText(App.getContext(), R.string.need_ico, Toast.LENGTH_LONG).show();
                    } else {
                        // The progress dialog opens before the request and is closed in
                        // handleSupplierResponse or onAPICallFail.
                        makeProgress(activity);
                        GetSupplierRequest getSupplierRequest = new GetSupplierRequest(ico);
                        mAPICallManager.executeTask(getSupplierRequest, StorageSupplierActivity.this);
                    }
                } else
                    Toast.makeText(App.getContext(), R.string.error_internet, Toast.LENGTH_SHORT).show();
            }
        }).show();
    }

    @Override
    public void onAPICallRespond(APICallTask apiCallTask, ResponseStatus responseStatus, Response<?> response) {
        // Dispatches on the request's exact class; responses to any other request are only
        // finished, and finishTask runs for every response.
        if (apiCallTask.getRequest().getClass().equals(GetSupplierRequest.class)) {
            handleSupplierResponse((Response<GetSupplierEntity>) response, apiCallTask, responseStatus);
        }

        mAPICallManager.finishTask(apiCallTask);
    }

    private void handleSupplierResponse(Response<GetSupplierEntity> response, APICallTask apiCallTask, ResponseStatus responseStatus) {
        // On an error response the HTTP status and error details are logged and the same not-found
        // toast as a failed call is shown.
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + responseStatus.getStatusCode() + " " + responseStatus.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
            Toast.makeText(App.getContext(), R.string.dosnt_exist, Toast.LENGTH_LONG).show();
        } else {
            if (apiCallTask.getRequest().getClass().equals(GetSupplierRequest.class)) {

                GetSupplierEntity getSupplierEntity = response.getResponseObject();

                // An error text inside a successful response is shown as a toast, but the fields
                // below are still filled.
                if(getSupplierEntity.getError()!=null){
                    Toast.makeText(App.getContext(), getSupplierEntity.getError(), Toast.LENGTH_LONG).show();
                }

                // Each field is guarded on its own, so one failing setter clears only that field.
                // Only name, address, zip, city and contact person are filled; ic, dic, account,
                // phone, email and web keep what the user typed.
                try{
                    this.name.setText(getSupplierEntity.getName());
                }catch (Exception e){
                    this.name.setText("");
                }

                try{
                    this.adress.setText(getSupplierEntity.getAddress());
                }catch (Exception e){
                    this.adress.setText("");
                }

                try{
                    this.psc.setText(getSupplierEntity.getZip());
                }catch (Exception e){
                    this.psc.setText("");
                }

                try{
                    this.city.setText(getSupplierEntity.getCity());
                }catch (Exception e){
                    this.city.setText("");
                }

                try{
                    this.contactPerson.setText(getSupplierEntity.getContactPerson());
                }catch (Exception e){
                    this.contactPerson.setText("");
                }
            }
        }
        // Runs on both the error and success paths, so the progress dialog closes after any
        // response.
        dismistakeProgress();
    }

    @Override
    public void onAPICallFail(APICallTask apiCallTask, ResponseStatus responseStatus, Exception e) {
        Toast.makeText(App.getContext(), R.string.dosnt_exist, Toast.LENGTH_LONG).show();
        dismistakeProgress();
    }

    /**
     * Every menu item, including the home/up arrow enabled in onCreate, acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
