/*
 * Hosts the customer list and detail fragments and exposes most of its state and actions as static
 * members. Fragments and dialogs reach the activity through getContext, which returns the instance
 * stored in onCreate, and the helpers cast it back to CustomersActivity. onCreate reads the
 * incoming extras, then shows the list or the detail fragment chosen by the static ACTUAL_SCREEN,
 * reusing a fragment already registered under its tag. makeProgress sets the loadCard flag that
 * routes key events to the barcode decoder, and dismistakeProgress clears it. onActivityResult
 * sends camera, gallery and ZXing scan results to the detail fragment or the card dialog, and
 * onFolderSelection writes the CSV export.
 */
package cz.pelraren.pexeso.ui.activity.Customers;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Messenger;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.pelraren.pexeso.customers.iTry;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_adresa;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_telefon;
import cz.pelraren.pexeso.core.utils.File.CSVUtils;
import cz.pelraren.pexeso.core.utils.PhotoUtils;
import cz.pelraren.pexeso.core.utils.Scanner.BarcodeScanner;
import cz.pelraren.pexeso.ui.fragment.dialog.Customers.CardsEditDialog;
import cz.pelraren.pexeso.ui.fragment.screen.Customers.CustomersDetailFragment;
import cz.pelraren.pexeso.ui.fragment.screen.Customers.CustomersListFragment;
import cz.pelraren.shared.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class CustomersActivity extends BaseActivity implements FolderChooserDialog.FolderCallback{

    iTry service;
    public static Context context;
    private View dialogView;
    public static View frag;
    public static Zakaznik zakaznik;
    public static Zakaznik current_zakaznik;
    public static CustomersListFragment fragment_list;
    public static CustomersDetailFragment fragment_detail;
    /**
     * Static, so it outlives any single activity instance. onCreate reads it to pick the fragment:
     * 0 (the default) or LIST (1) gives the list, DETAIL (2) gives the detail.
     */
    public static int ACTUAL_SCREEN;
    public static boolean calculatorCustomers;
    /**
     * ADDRESS through CLIENT_CARDS are the values 1 to 5, while DETAIL and LIST reuse 2 and 1. As
     * ints, PHONE therefore equals DETAIL and ADDRESS equals LIST.
     */
    public static int ADDRESS = 1;
    public static int PHONE = 2;
    public static int ITEMS= 3;
    public static int CLIENT_DATA = 4;
    public static int CLIENT_CARDS = 5;
    public static int DETAIL = 2;
    public static int LIST = 1;
    public static String phone_number;
    public static List<Zakaznik_adresa> address;
    public static List<Zakaznik_telefon> phones;
    private static int pocet;
    private static MaterialDialog matt;
    /**
     * Read by BaseActivity's key handlers; while it is true, key events are also passed to the
     * barcode decoder.
     */
    private static boolean loadCard;
    private EditText name,surname,email;
    public static MaterialDialog dialog;


    public static boolean isLoadCard() {
        return loadCard;
    }

    public static void setLoadCard(boolean loadCard) {
        CustomersActivity.loadCard = loadCard;
    }

    /**
     * Posts its work to the UI thread of the stored activity, so any thread can call it. It first
     * closes a previous progress dialog, which also clears the flag. It then sets loadCard and
     * shows an indeterminate dialog whose key listener forwards key-down events to the decoder.
     * The listener returns false, so keys are not consumed.
     */
    public static void makeProgress(){
        ((CustomersActivity)(CustomersActivity.getContext())).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismistakeProgress();
                setLoadCard(true);
                matt = new MaterialDialog.Builder(CustomersActivity.getContext())
                        .content(R.string.load_card_code)
                        .progress(true, 0)
                        .keyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                                keyEvent.getCharacters();
                                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                    BarcodeScanner.decodeASCIICustomers2(i,keyEvent,false);
                                }
                                return false;

                            }
                        })
                        .progressIndeterminateStyle(true)
                        .positiveText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Cancel clears the flag so that key events stop reaching the
                                // decoder, then closes the shared loading dialog if there is one.
                                setLoadCard(false);
                                dismisDialog();
                            }
                        }).show();
            }
        });
    }

    /**
     * Clears loadCard before touching the dialog, so the flag ends up off even when matt was never
     * created. Failures of the dialog calls are ignored, which lets this run before any progress
     * dialog has been shown.
     */
    public static void dismistakeProgress(){
        setLoadCard(false);
        try {
            matt.setCancelable(true);
            matt.dismiss();
            matt.cancel();
        }
        catch (Exception e){

        }

    }

    private static Messenger mService;
    private static boolean mBound;
    public static String phone,numberCallRozvoz = "";
    private static final String TAG = "CustomersActivity";
    private static int in;

    /**
     * On API 23 and above it asks for storage permission with request code 2 when the permission
     * is not yet granted, then opens the folder chooser. The chosen folder comes back through
     * onFolderSelection.
     */
    public static void exportToCSV(){
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(CustomersActivity.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((CustomersActivity) CustomersActivity.getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        new FolderChooserDialog.Builder((CustomersActivity)getContext())
                .chooseButton(R.string.md_choose_label)  // changes label of the choose button
                .tag("optional-identifier")  // optional identifier for this dialog
                .show((CustomersActivity)getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG + " lifecycle", "-- onCreate(" + savedInstanceState + ") --");
        // Stored before anything else, because the static helpers and the fragments reach this
        // activity through the static context.
        context = this;
        setContentView(R.layout.activity_customers);

        frag = findViewById(R.id.fragment);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if ((getIntent()) != null) {
        }
        // getExtras() returns null when the intent carries no extras. The resulting exception
        // lands in the catch, which treats the screen as not opened for the calculator.
        try {
            if (getIntent().getExtras().containsKey("incoming_phone")) {
                // The incoming_phone extra is read as an int id and resolved to a stored customer.
                zakaznik = AppStorage.getZakaznik(getIntent().getExtras().getInt("incoming_phone"));
            }
            if (getIntent().getExtras().containsKey("incoming_phone_new")) {
                phone = getIntent().getExtras().getString("incoming_phone_new");
            }
            // Only the presence of for_calculator matters, not its value.
            if (getIntent().getExtras().containsKey("for_calculator")) {
                calculatorCustomers = true;
            }
            else{
                calculatorCustomers = false;
            }

        }
        catch (Exception e) {
            calculatorCustomers = false;
        }


        int act_screen = ACTUAL_SCREEN;

        // Any value other than 0, 1 or 2 matches no case, so no fragment is added.
        switch ((act_screen))  {
            case 0:
            case 1:
                // After the activity is recreated, the fragment manager may already hold the
                // fragment under its tag. Reusing it avoids adding a second copy to the container.
                if (getSupportFragmentManager().findFragmentByTag("list") != null) {
                    fragment_list = (CustomersListFragment) getSupportFragmentManager().findFragmentByTag("list");
                } else {

                    fragment_list = new CustomersListFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment_list, "list").addToBackStack("list").commit();

                }
                ACTUAL_SCREEN = LIST;

                break;

            case 2:
                if (getSupportFragmentManager().findFragmentByTag("detail") != null) {
                    fragment_detail = (CustomersDetailFragment) getSupportFragmentManager().findFragmentByTag("detail");
                } else {
                    fragment_detail = new CustomersDetailFragment();
                    // The detail fragment is also pushed under the back-stack name "list".
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment_detail, "detail").addToBackStack("list").commit();
                }
                ACTUAL_SCREEN = DETAIL;

                break;
        }

    }

    /**
     * Static entry point for code that holds no activity reference. It casts the stored context,
     * so it needs a live CustomersActivity.
     */
    public static void backToPexesoStat(String[] d) {
        CustomersActivity customersActivity = (CustomersActivity) getContext();
        customersActivity.backToPexeso(d);
    }

    /**
     * Hands the string array back under the "result" key with RESULT_OK to whoever started this
     * activity for a result, then closes it.
     */
    private void backToPexeso(String[] d) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result", d);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public static void dismisDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Keeps the dialog in the static field so that dismisDialog can close it later. A second call
     * replaces the reference.
     */
    public static void progressDialog() {
        dialog = new MaterialDialog.Builder(CustomersActivity.context)
                .title(R.string.loading)
                .content(R.string.please_wait)
                .progress(true, 0)
                .show();
    }

    public static void deleteCustomersItem() {
    }

    /**
     * A content value of -1 selects the default container R.id.fragment. The transaction is built
     * on the stored context's fragment manager and is added to the back stack without a name.
     */
    public void addFragment(Fragment fragment, String tag, String name, int content) {

        ((CustomersActivity) context).getSupportFragmentManager()
                .beginTransaction()
                .add(content == -1 ? R.id.fragment : content, fragment, tag)
                .addToBackStack(null)
                .commit();

    }
    /**
     * Falls back to customer 1 when the id is not found, loading the default database first if
     * customer 1 is missing too. Example: id 42 and id 1 both absent leads to loadDefaultDB and
     * then returns customer 1. For a found id, the record is fetched again before it is returned.
     */
    public static Zakaznik getCurrentCustomer(int id){
        current_zakaznik = AppStorage.getZakaznik(id);
        if (null == current_zakaznik) {
            if (AppStorage.getZakaznik(1) == null) {
                AppStorage.loadDefaultDB();
                current_zakaznik = AppStorage.getZakaznik(1);
            } else
                current_zakaznik = AppStorage.getZakaznik(1);

            return current_zakaznik;
        }
        current_zakaznik = AppStorage.getZakaznik(id);

        return current_zakaznik;
    }
    /**
     * Reloads the customer from storage by id instead of keeping the passed object, and caches its
     * phone and address lists in the static fields.
     */
    public static void setCurrentCustomer(Zakaznik zakaznik1){
        current_zakaznik = AppStorage.getZakaznik(zakaznik1.getId());
        phones = current_zakaznik.getPhone_list();
        address = current_zakaznik.getAddress_list();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Request code 1 is handled as a camera result whose bitmap sits in the "data" extra, 682
        // as a ZXing scan, and every other code as a gallery pick.
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {
                Bitmap bitmap = (Bitmap) imageReturnedIntent.getExtras().get("data");
                if (null != bitmap) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so Bitmap.compress ignores the quality argument 0. The same
                    // bytes are kept in PhotoUtils.bitmapdata and shown in the detail fragment.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                    PhotoUtils.bitmapdata = stream.toByteArray();
                    CustomersDetailFragment.fillPhoto(stream.toByteArray());
                    CustomersDetailFragment.showConfirmButton();
                }


            }

        } else if (requestCode == 682) {


            IntentResult result = IntentIntegrator.parseActivityResult(resultCode, imageReturnedIntent);
            // parseActivityResult yields null contents when the scan was cancelled or returned
            // nothing.
            if (result.getContents() == null) {
                Toast.makeText(this, "Chyba", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Naskenováno: " + result.getContents().trim(), Toast.LENGTH_LONG).show();
                // The scanned text is trimmed before it is passed to the card edit dialog.
                CardsEditDialog.setCardNumberFromScanner(result.getContents().trim());
            }

        } else {
            if (resultCode == RESULT_OK) {
                Uri selectedImage = imageReturnedIntent.getData();
                try {
                    // Resolves the returned content URI to a file path through the MediaStore DATA
                    // column, then decodes it through PhotoUtils with a requested size of 200 by
                    // 150.
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                    int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    c.moveToFirst();
                    String picturePath = c.getString(columnIndex);
                    Bitmap bitmap = PhotoUtils.decodeSampledBitmapFromFile(picturePath, 200, 150);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                    PhotoUtils.bitmapdata = stream.toByteArray();
                    CustomersDetailFragment.fillPhoto(PhotoUtils.bitmapdata);
                    CustomersDetailFragment.showConfirmButton();
                } catch (Exception e) {
                    Logger.log("ex", e.toString());
                }
            }
        }
        // Called for every request code so that the base classes can still dispatch results meant
        // for fragments.
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

    }


    @Override
    public void onBackPressed() {
        List<Fragment> frag = getSupportFragmentManager().getFragments();
        if (frag != null) {
            if (frag.size() >= 2 && frag.get(1) == null) {
                if(frag.get(0) instanceof CustomersListFragment){
                    super.onBackPressed();
                }

            }
            if (frag.size() == 1) {
                if (frag.get(0) instanceof CustomersListFragment) {

                    super.onBackPressed();
                }
            }

            super.onBackPressed();

       }
    else{
            super.onBackPressed();
        }
    }

    public static Context getContext() {
        if (context == null) {
            context = new CustomersActivity();
        }
        return context;
    }

    private int getTheme(boolean invert) {
        if (Build.VERSION.SDK_INT >= 14) {
            return invert ? android.R.style.Theme_DeviceDefault_Light_Dialog : android.R.style.Theme_DeviceDefault_Dialog;
        } else if (Build.VERSION.SDK_INT >= 11) {
            return invert ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog;
        } else {
            return android.R.style.Theme_Dialog;
        }
    }

    @Override
    public void onFolderSelection(FolderChooserDialog dialog, File folder) {
        // Serializes every stored customer with CSVUtils. The text is written as UTF-8 to
        // customersExport.csv in the chosen folder, and an existing file is overwritten because
        // FileOutputStream truncates it.
        List<Zakaznik> s = AppStorage.getZakaznikList();
        String out = CSVUtils.handleCustomersToCSV(s);
        File csv =
                new File(folder, "customersExport.csv");
        try {
            // If the file neither exists nor can be created, the method logs and returns, and the
            // delete step below is skipped.
            if ((!csv.exists() && !csv.createNewFile())) {
                App.logToFile("Soubor nebyl vytvořen");
                return;
            }
            OutputStream os = new FileOutputStream(csv);
            os.write(out.getBytes("UTF-8"));
            os.close();
        } catch (Exception e) {

        }
        // When the list fragment has flagged a delete, all items are removed only after the export
        // attempt. The flag is then reset so the next export does not delete again, and an adapter
        // is set from the now-current storage list.
        if (CustomersListFragment.delete == true) {
            AppStorage.deleteAllItem();
            CustomersListFragment.delete = false;
            new CustomersListFragment().setCustomAdapter(AppStorage.getZakaznikList());
        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onFolderChooserDismissed(FolderChooserDialog dialog) {
    }
}
