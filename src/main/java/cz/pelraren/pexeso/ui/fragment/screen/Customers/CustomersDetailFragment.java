/*
 * Shows one customer record on a detail screen and lets the user edit it through a family of
 * dialogs. onCreateView takes the customer from the arguments into a static field, colours the
 * views, fills them from that record and local storage, and wires the click handlers. Each dialog
 * reports back through a listener callback here: positive callbacks write the changed list to
 * AppStorage and refill the view, and edit dialogs reopen their list dialog. A photo goes from the
 * camera or gallery through uCrop into a file in app storage. The root view, the customer, the
 * fragment manager and the dialogs are static, so fillAll and fillPhoto only work after
 * onCreateView has run, and onPause writes everything back.
 */
package cz.pelraren.pexeso.ui.fragment.screen.Customers;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.CreateUpdateCustomersResponse;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.CreateOrUpdateCustomersRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Customers.Item;
import cz.pelraren.pexeso.core.database.entity.Customers.ProgressDiscount;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_adresa;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_karta;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_telefon;
import cz.pelraren.pexeso.core.utils.IntentUtils;
import cz.pelraren.pexeso.core.utils.Utils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.Customers.CustomersActivity;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.adapter.Customers.ItemsAdapter;
import cz.pelraren.pexeso.ui.adapter.Customers.ItemsLastAdapter;
import cz.pelraren.pexeso.ui.fragment.dialog.Customers.AdressDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.Customers.AdressEditDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.Customers.CardsDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.Customers.CardsEditDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.Customers.ClientDatasDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.Customers.NotesDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.Customers.PhoneEditDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.Customers.PhonesDialog;
import cz.pelraren.pexeso.ui.fragment.screen.SectionFragment;
import cz.pelraren.pexeso.ui.view.CircleImageView;
import cz.pelraren.shared.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Implements the listener interface of each customer dialog, so every dialog button or row click
 * comes back here. It also implements APICallListener so it can handle the response to a customer
 * create or update request.
 */
public class CustomersDetailFragment extends Fragment
                                        implements PhonesDialog.PhonesDialogListener,
                                                    PhoneEditDialog.PhoneEditDialogListener,
                                                    AdressDialog.AdressDialogListener,
                                                    AdressEditDialog.AdressEditDialogListener,
                                                    NotesDialog.NotesDialogListener,
                                                    ClientDatasDialog.ClientDatasDialogListener,
                                                    CardsDialog.CardsDialogListener,
                                                    CardsEditDialog.CardsEditDialogListener,
                                                    APICallListener
{


    public static String TAG = "CustomersDetailFragment";
    /**
     * Bundle key under which newInstance stores the customer and handleArguments reads it back.
     */
    public static String ARGUMENT = "detail";

    /**
     * Root of the most recently inflated layout. It is static because the static fillAll and
     * fillPhoto read it, so inflating a second instance replaces it for both.
     */
    static private View view;
    private static Context context;
    /**
     * Assigned only when one of the container click handlers in setListeners opens a dialog. Every
     * later callback that opens a follow-up dialog reuses this value, so it is null until the user
     * has tapped one of those containers.
     */
    private static FragmentManager fragmentManager;


    /**
     * The customer on screen, shared by newInstance, handleArguments, fillAll, the dialog
     * callbacks, the photo flow and onPause. Replacing it through updateZakaznik changes what
     * every one of them sees.
     */
    public static Zakaznik zakaznik;
    public  int update = 0;

    public static APICallManager mAPICallManager;
    /**
     * Both are rebuilt on every onCreateView from the currency preferences, and fillAll formats
     * all money values with currencyFormat.
     */
    private static Locale locale;
    private static NumberFormat currencyFormat;
    /**
     * Each holds the dialog instance shown most recently of its kind. Every open creates a new
     * instance, and the earlier one is dropped.
     */
    private static PhonesDialog phonesDialog;
    private static PhoneEditDialog phoneEditDialog;
    private static AdressDialog adressDialog;
    private static AdressEditDialog adressEditDialog;
    private static NotesDialog notesDialog;
    private static ClientDatasDialog clientDatasDialog;
    private static CardsDialog cardsDialog;
    private static CardsEditDialog cardsEditDialog;
    /**
     * Holds the name field that fillAll fills with the first name and surname joined by a space.
     * onPause splits its text back into the two parts, so both methods must agree on that format.
     */
    private static EditText surname;

    /**
     * MediaStore entry created in takePicture for the camera to write into. The camera launcher
     * later crops from it, so it must still be set when the camera returns.
     */
    private Uri imageUri;

    /**
     * Puts the customer both into the arguments and into the static field, then calls
     * AppStorage.updateZakaznik before returning. The customer is therefore stored and visible to
     * static code before the fragment is ever attached.
     */
    public static CustomersDetailFragment newInstance(Zakaznik zakaznik) {
        CustomersDetailFragment fragment = new CustomersDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT, zakaznik);

        fragment.setArguments(args);
        CustomersDetailFragment.zakaznik = zakaznik;

        AppStorage.updateZakaznik(zakaznik);
        return fragment;
    }

    /**
     * Only swaps the static reference. Nothing is written to storage here, so callers that need
     * persistence call AppStorage themselves, as the dialog callbacks below do.
     */
    public static void updateZakaznik(Zakaznik mZakaznik){

        CustomersDetailFragment.zakaznik = mZakaznik;
    }

    /**
     * The order of steps matters here. The currency format must exist before fillAll formats
     * totals, handleArguments must set the customer before anything reads it, and setListeners
     * runs last because it looks up views through the static view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_redesigne_detail, container, false);

        // Builds the locale from the language and country preferences, so the currency symbol and
        // grouping follow those settings rather than the device locale.
        locale = new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry());
        currencyFormat = NumberFormat.getCurrencyInstance(locale);
        // With no fraction digits, the default half-even rounding applies: 1234.6 is shown as 1235
        // with the locale's symbol and grouping, and 1234.5 as 1234.
        currencyFormat.setMaximumFractionDigits(0);

        Bundle arguments = getArguments();

        if (arguments != null) {
            handleArguments(arguments);
        }

        // setStyle takes the freshly inflated view as a parameter, while setListeners relies on
        // the static view assigned just above.
        setStyle(view);
        fillAll(view);
        setListeners();

        return view;
    }

    /**
     * Resolves the photo file from the customer id, so id 42 maps to customers/42.jpg under the
     * app's private files directory. cropUserPhoto writes to this path and fillPhoto reads from
     * it.
     */
    static File getCustomerPhotoPath(@NonNull final Context context, @NonNull final Zakaznik zakaznik) {
        return new File(context.getFilesDir(), "customers/" +
                zakaznik.getId() + ".jpg");
    }

    /**
     * Parent folder of every customer photo. cropUserPhoto creates it before uCrop writes the
     * output file.
     */
    static File getCustomerPhotoDirectoryPath(@NonNull final Context context) {
        return new File(context.getFilesDir(), "customers/");
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created. A cancelled pick does nothing; a successful one passes the chosen
     * document URI on to the cropper.
     */
    private final ActivityResultLauncher<Intent> OnCustomerPhotoChangedGalleryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    final Intent data = result.getData();
                    cropUserPhoto(getContext(), zakaznik,
                            data.getData());
                }
            });

    /**
     * The camera writes into imageUri, which takePicture supplied as EXTRA_OUTPUT, so the result
     * Intent is not read. Only RESULT_OK starts the crop.
     */
    private final ActivityResultLauncher<Intent> OnCustomerPhotoChangedCameraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    cropUserPhoto(getContext(), zakaznik, imageUri);
                }
            });

    /**
     * Starts uCrop on the source URI and sets the output to the customer's photo file, which
     * overwrites any earlier photo. Because start gets this fragment, the cropped result comes
     * back to onActivityResult with UCrop.REQUEST_CROP.
     */
    private void cropUserPhoto(@NonNull final Context context, @NonNull final Zakaznik zakaznik, final Uri uri) {
        final UCrop.Options options = new UCrop.Options();
        // Draws a circular mask to match the round avatar. Scaling is the only gesture allowed,
        // and the two NONE values leave the other tabs without gestures.
        options.setCircleDimmedLayer(true);
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.NONE, UCropActivity.NONE);
        options.setToolbarWidgetColor(R.color.white);
        options.setStatusBarColor(R.color.ucrop_color_ebony_clay);
        options.setToolbarColor(R.color.ucrop_color_ebony_clay);

        final File customerPhotoPath = getCustomerPhotoPath(context, zakaznik);
        getCustomerPhotoDirectoryPath(context).mkdirs();

        // A 16:16 aspect ratio makes the crop square, and the result is scaled down to at most 512
        // by 512 pixels.
        UCrop.of(uri, Uri.fromFile(customerPhotoPath))
                .withAspectRatio(16, 16)
                .withMaxResultSize(512, 512)
                .withOptions(options)
                .start(context, this);
    }

    /**
     * ACTION_OPEN_DOCUMENT with the openable category and an image type shows the system document
     * picker limited to images that can be opened as streams.
     */
    private void pickPhotoFromGallery() {
        final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        OnCustomerPhotoChangedGalleryLauncher.launch(intent);
    }

    /**
     * Returns true only when the camera permission is already granted. Otherwise it starts the
     * permission request and returns false, and the permission callback calls takePicture again if
     * the user grants it.
     */
    private boolean requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            requestCameraPermissionLauncher.launch(Manifest.permission.CAMERA);
            return false;
        }
        return true;
    }

    /**
     * When the user grants the permission, takePicture runs again and this time passes its
     * permission check. When the user denies it, only a short failure toast is shown.
     */
    private final ActivityResultLauncher<String> requestCameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean granted) {
                    if (granted) {
                        takePicture();
                    } else {
                        Toast.makeText(getContext(), R.string.fail, Toast.LENGTH_SHORT).show();
                    }
                }
            });

    /**
     * Asks for the permission first and returns early if it is missing, because the permission
     * callback will re-enter this method. It then creates an image row in MediaStore and hands its
     * URI to the camera as EXTRA_OUTPUT, so the full-size picture is written there rather than
     * returned as a thumbnail.
     */
    private void takePicture() {
        if (!requestCameraPermission()) {
            return;
        }
        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "Customer");
        // Keeping the URI in a field is what lets the camera launcher's callback find the picture,
        // since that callback does not read it from the result Intent.
        imageUri = getContext().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        OnCustomerPhotoChangedCameraLauncher.launch(takePictureIntent);
    }

    /**
     * Colours one layout according to the palette index from PrefUtils.getColors. Index 0 and any
     * unknown value use the vp colours; 1 uses bw, 2 awis, 3 coffe, 4 fresh and 5 wine. Boxes take
     * the dark shade, content areas the main shade, and in cases 2 to 5 the top bar takes the
     * tool_bar shade.
     */
    private void setStyle(View view) {
        LinearLayout topbar = (LinearLayout) view.findViewById(R.id.fragment_customer_detail_topbar);
        RelativeLayout fovorite = (RelativeLayout) view.findViewById(R.id.fragment_customer_detail_favourite);
        RelativeLayout last_bill = (RelativeLayout) view.findViewById(R.id.fragment_customer_detail_last_bill);
        ImageButton back = (ImageButton) view.findViewById(R.id.fragment_costumer_centralPanel_back_layout);
        ImageButton newBill = (ImageButton) view.findViewById(R.id.newBill_button);
        ImageButton clientData = (ImageButton) view.findViewById(R.id.fragment_costumer_clientData);
        ImageButton credit = (ImageButton) view.findViewById(R.id.fragment_costumer_credit);
        ImageView silulet = (ImageView) view.findViewById(R.id.fragment_customer_detail_silulet_bg);

        LinearLayout main_bg = (LinearLayout) view.findViewById(R.id.fragment_costumer_detail_main_bg);
        LinearLayout address = (LinearLayout) view.findViewById(R.id.fragment_costumer_address_layout);
        LinearLayout phone = (LinearLayout) view.findViewById(R.id.fragment_costumer_phone_layout);
        LinearLayout email = (LinearLayout) view.findViewById(R.id.fragment_costumer_email_layout);
        LinearLayout note = (LinearLayout) view.findViewById(R.id.fragment_costumer_note_layout);

        ListView lastBill = (ListView) view.findViewById(R.id.fragment_costumer_lastBill_listView);
        ListView favouriteBill = (ListView) view.findViewById(R.id.fragment_costumer_favouriteBill_listView);

        // View.setElevation exists only from API 21, hence the version check. The top bar gets
        // twice the elevation of the boxes so it casts the larger shadow.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            topbar.setElevation(16);
            fovorite.setElevation(8);
            last_bill.setElevation(8);
            newBill.setElevation(8);
            clientData.setElevation(8);
            credit.setElevation(8);
            main_bg.setElevation(8);
            address.setElevation(8);
            phone.setElevation(8);
            email.setElevation(8);
            note.setElevation(8);
        }

        // setDialogTheme uses the same palette index, so a new palette needs a case in both
        // switches to keep the screen and its dialogs consistent.
        switch (PrefUtils.getColors()){
            case 0:
            default:

                topbar.setBackgroundColor(App.getColors(R.color.vp_box_dark));
                fovorite.setBackgroundColor(App.getColors(R.color.vp_box_dark));
                last_bill.setBackgroundColor(App.getColors(R.color.vp_box_dark));
                back.setBackgroundColor(App.getColors(R.color.vp_box_dark));
                newBill.setBackgroundColor(App.getColors(R.color.vp_box_dark));
                clientData.setBackgroundColor(App.getColors(R.color.vp_box_dark));
                credit.setBackgroundColor(App.getColors(R.color.vp_box_dark));
                // MULTIPLY tints the silhouette image: white pixels take on the palette colour and
                // black pixels stay black.
                silulet.setColorFilter(App.getColors(R.color.vp_box_dark), PorterDuff.Mode.MULTIPLY);
                main_bg.setBackgroundColor(App.getColors(R.color.vp_box_main));
                address.setBackgroundColor(App.getColors(R.color.vp_box_main));
                phone.setBackgroundColor(App.getColors(R.color.vp_box_main));
                email.setBackgroundColor(App.getColors(R.color.vp_box_main));
                note.setBackgroundColor(App.getColors(R.color.vp_box_main));
                lastBill.setBackgroundColor(App.getColors(R.color.vp_box_main));
                favouriteBill.setBackgroundColor(App.getColors(R.color.vp_box_main));
                break;
            case 5:
                topbar.setBackgroundColor(App.getColors(R.color.wine_box_tool_bar));
                fovorite.setBackgroundColor(App.getColors(R.color.wine_box_dark));
                last_bill.setBackgroundColor(App.getColors(R.color.wine_box_dark));
                back.setBackgroundColor(App.getColors(R.color.wine_box_tool_bar));
                newBill.setBackgroundColor(App.getColors(R.color.wine_box_buttons));
                clientData.setBackgroundColor(App.getColors(R.color.wine_box_buttons));
                credit.setBackgroundColor(App.getColors(R.color.wine_box_buttons));
                silulet.setColorFilter(App.getColors(R.color.wine_box_dark), PorterDuff.Mode.MULTIPLY);
                main_bg.setBackgroundColor(App.getColors(R.color.wine_box_main));
                address.setBackgroundColor(App.getColors(R.color.wine_box_main));
                phone.setBackgroundColor(App.getColors(R.color.wine_box_main));
                email.setBackgroundColor(App.getColors(R.color.wine_box_main));
                note.setBackgroundColor(App.getColors(R.color.wine_box_main));
                lastBill.setBackgroundColor(App.getColors(R.color.wine_box_main));
                favouriteBill.setBackgroundColor(App.getColors(R.color.wine_box_main));

                break;
            case 4:

                topbar.setBackgroundColor(App.getColors(R.color.fresh_box_tool_bar));
                fovorite.setBackgroundColor(App.getColors(R.color.fresh_box_dark));
                last_bill.setBackgroundColor(App.getColors(R.color.fresh_box_dark));
                back.setBackgroundColor(App.getColors(R.color.fresh_box_dark));
                newBill.setBackgroundColor(App.getColors(R.color.fresh_box_buttons));
                clientData.setBackgroundColor(App.getColors(R.color.fresh_box_buttons));
                credit.setBackgroundColor(App.getColors(R.color.fresh_box_buttons));
                silulet.setColorFilter(App.getColors(R.color.fresh_box_dark), PorterDuff.Mode.MULTIPLY);
                main_bg.setBackgroundColor(App.getColors(R.color.fresh_box_main));
                address.setBackgroundColor(App.getColors(R.color.fresh_box_main));
                phone.setBackgroundColor(App.getColors(R.color.fresh_box_main));
                email.setBackgroundColor(App.getColors(R.color.fresh_box_main));
                note.setBackgroundColor(App.getColors(R.color.fresh_box_main));
                lastBill.setBackgroundColor(App.getColors(R.color.fresh_box_main));
                favouriteBill.setBackgroundColor(App.getColors(R.color.fresh_box_main));

                break;
            case 2:

                topbar.setBackgroundColor(App.getColors(R.color.awis_box_tool_bar));
                fovorite.setBackgroundColor(App.getColors(R.color.awis_box_dark));
                last_bill.setBackgroundColor(App.getColors(R.color.awis_box_dark));
                back.setBackgroundColor(App.getColors(R.color.awis_box_tool_bar));
                newBill.setBackgroundColor(App.getColors(R.color.awis_box_tool_bar));
                clientData.setBackgroundColor(App.getColors(R.color.awis_box_tool_bar));
                credit.setBackgroundColor(App.getColors(R.color.awis_box_tool_bar));
                silulet.setColorFilter(App.getColors(R.color.awis_box_dark), PorterDuff.Mode.MULTIPLY);
                main_bg.setBackgroundColor(App.getColors(R.color.awis_box_main));
                address.setBackgroundColor(App.getColors(R.color.awis_box_main));
                phone.setBackgroundColor(App.getColors(R.color.awis_box_main));
                email.setBackgroundColor(App.getColors(R.color.awis_box_main));
                note.setBackgroundColor(App.getColors(R.color.awis_box_main));
                lastBill.setBackgroundColor(App.getColors(R.color.awis_box_main));
                favouriteBill.setBackgroundColor(App.getColors(R.color.awis_box_main));

                break;
            case 3:

                topbar.setBackgroundColor(App.getColors(R.color.coffe_box_tool_bar));
                fovorite.setBackgroundColor(App.getColors(R.color.coffe_box_dark));
                last_bill.setBackgroundColor(App.getColors(R.color.coffe_box_dark));
                back.setBackgroundColor(App.getColors(R.color.coffe_box_tool_bar));
                newBill.setBackgroundColor(App.getColors(R.color.coffe_box_buttons));
                clientData.setBackgroundColor(App.getColors(R.color.coffe_box_buttons));
                credit.setBackgroundColor(App.getColors(R.color.coffe_box_buttons));
                silulet.setColorFilter(App.getColors(R.color.coffe_box_dark), PorterDuff.Mode.MULTIPLY);
                main_bg.setBackgroundColor(App.getColors(R.color.coffe_box_main));
                address.setBackgroundColor(App.getColors(R.color.coffe_box_main));
                phone.setBackgroundColor(App.getColors(R.color.coffe_box_main));
                email.setBackgroundColor(App.getColors(R.color.coffe_box_main));
                note.setBackgroundColor(App.getColors(R.color.coffe_box_main));
                lastBill.setBackgroundColor(App.getColors(R.color.coffe_box_main));
                favouriteBill.setBackgroundColor(App.getColors(R.color.coffe_box_main));

                break;
            case 1:

                topbar.setBackgroundColor(App.getColors(R.color.bw_box_dark));
                fovorite.setBackgroundColor(App.getColors(R.color.bw_box_dark));
                last_bill.setBackgroundColor(App.getColors(R.color.bw_box_dark));
                back.setBackgroundColor(App.getColors(R.color.bw_box_dark));
                newBill.setBackgroundColor(App.getColors(R.color.bw_box_dark));
                clientData.setBackgroundColor(App.getColors(R.color.bw_box_dark));
                credit.setBackgroundColor(App.getColors(R.color.bw_box_dark));
                silulet.setColorFilter(App.getColors(R.color.bw_box_dark), PorterDuff.Mode.MULTIPLY);
                main_bg.setBackgroundColor(App.getColors(R.color.bw_box_main));
                address.setBackgroundColor(App.getColors(R.color.bw_box_main));
                phone.setBackgroundColor(App.getColors(R.color.bw_box_main));
                email.setBackgroundColor(App.getColors(R.color.bw_box_main));
                note.setBackgroundColor(App.getColors(R.color.bw_box_main));
                lastBill.setBackgroundColor(App.getColors(R.color.bw_box_main));
                favouriteBill.setBackgroundColor(App.getColors(R.color.bw_box_main));

                break;
        }

    }

    /**
     * Hooks up every clickable area of the static view. Each container opens its own dialog for
     * the current customer and records the fragment manager, which the dialog callbacks then use
     * to chain further dialogs.
     */
    private void setListeners(){
        TextView email_value = (TextView) view.findViewById(R.id.fragment_costumer_base_email);
        // getActivity is passed in here, so this must run while the fragment is attached, as it
        // does from onCreateView.
        setEditEmailClickListener(getActivity(), email_value, zakaznik);

        LinearLayout adressContainer = (LinearLayout) view.findViewById(R.id.fragment_costumer_address_layout);
        adressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(AdressDialog.ARGUMENT, zakaznik);

                // This assignment is what later callbacks such as onSimpleDialogNeutralPhoneClick
                // depend on to show the edit dialog.
                fragmentManager = getFragmentManager();
                adressDialog = AdressDialog.newInstance(zakaznik);
                adressDialog.show(fragmentManager, AdressDialog.TAG);
            }
        });

        LinearLayout phoneContainer = (LinearLayout) view.findViewById(R.id.fragment_costumer_phone_layout);
        phoneContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(PhonesDialog.ARGUMENT, zakaznik);

                fragmentManager = getFragmentManager();
                phonesDialog = PhonesDialog.newInstance(zakaznik);
                phonesDialog.show(fragmentManager, PhonesDialog.TAG);
            }
        });

        LinearLayout noteContainer = (LinearLayout) view.findViewById(R.id.fragment_costumer_note_layout);
        noteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(NotesDialog.ARGUMENT, zakaznik);

                fragmentManager = getFragmentManager();
                notesDialog = NotesDialog.newInstance(zakaznik);
                notesDialog.show(fragmentManager, NotesDialog.TAG);
            }
        });

        ImageView clientDataContainer = (ImageView) view.findViewById(R.id.fragment_costumer_clientData);
        clientDataContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(ClientDatasDialog.ARGUMENT, zakaznik);

                fragmentManager = getFragmentManager();
                clientDatasDialog = ClientDatasDialog.newInstance(zakaznik);
                clientDatasDialog.show(fragmentManager, ClientDatasDialog.TAG);
            }
        });

        ImageView cardsContainer = (ImageView) view.findViewById(R.id.fragment_costumer_credit);
        cardsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(CardsDialog.ARGUMENT, zakaznik);

                fragmentManager = getFragmentManager();
                cardsDialog = CardsDialog.newInstance(zakaznik);
                cardsDialog.show(fragmentManager, CardsDialog.TAG);
            }
        });

        // Tapping the round photo opens the chooser between camera and gallery.
        CircleImageView fotoContainer = (CircleImageView) view.findViewById(R.id.fragment_costumer_photo_photo);
        fotoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditCustomerPhotoDialog();
            }
        });

        // Pops the fragment back stack, which leaves this screen and so triggers onPause and its
        // save.
        ImageButton back = (ImageButton) view.findViewById(R.id.fragment_costumer_centralPanel_back_layout);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });

        // Queues the customer for a new bill. Nothing happens unless both name parts are non-null.
        // When they are, one entry is appended to each IntentUtils list (id, note, name, address,
        // phone, discount, card), and pos is set to the last index so all the entries refer to
        // this customer.
        ImageButton newBill = (ImageButton) view.findViewById(R.id.newBill_button);
        newBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String card = null;

                if (zakaznik.getJmeno() != null && zakaznik.getPrijmeni() != null) {

                    IntentUtils.idzakaznik.add(zakaznik.getId());
                    IntentUtils.zakaznik_note.add(zakaznik.getPoznamka());
                    IntentUtils.zakaznik_name.add(zakaznik.getJmeno() + " " + zakaznik.getPrijmeni());

                    // Uses the first address whose getHlavni is true. If none is flagged, it uses
                    // the toStringForPexeso text of a fresh Zakaznik_adresa. A null or empty list,
                    // or an exception from the getter, adds null instead, so the list still gets
                    // exactly one entry.
                    List<Zakaznik_adresa> zakaznik_adresaList = null;
                    try {
                        zakaznik_adresaList = zakaznik.getAddress_list();
                    } catch (Exception e){}
                    if (zakaznik_adresaList!= null) {
                        if (!zakaznik_adresaList.isEmpty()){
                            Zakaznik_adresa adress = new Zakaznik_adresa();
                            for (int i = 0; i <= zakaznik_adresaList.size() - 1; i++) {
                                if (zakaznik_adresaList.get(i).getHlavni()) {
                                    adress = zakaznik_adresaList.get(i);
                                    break;
                                }
                            }
                            if (adress != null) {IntentUtils.zakaznik_adress.add(adress.toStringForPexeso());
                            }
                        } else {
                            IntentUtils.zakaznik_adress.add(null);
                        }
                    } else {
                        IntentUtils.zakaznik_adress.add(null);
                    }

                    // Same rule as the addresses: the first phone with getHlavni, otherwise the
                    // number of a fresh Zakaznik_telefon, and null when the list is empty or
                    // cannot be read.
                    List<Zakaznik_telefon> zakaznik_telefonList = null;
                    try {
                        zakaznik_telefonList = zakaznik.getPhone_list();
                    } catch (Exception e){}
                    if (zakaznik_telefonList!= null) {
                        if (!zakaznik_telefonList.isEmpty()){
                            Zakaznik_telefon phone = new Zakaznik_telefon();
                            for (int i = 0; i <= zakaznik_telefonList.size() - 1; i++) {
                                if (zakaznik_telefonList.get(i).getHlavni()) {
                                    phone = zakaznik_telefonList.get(i);
                                    break;
                                }
                            }
                            if (zakaznik_telefonList != null) {
                                IntentUtils.zakaznik_phone.add(phone.getTelefon());
                            }
                        } else {
                            IntentUtils.zakaznik_phone.add(null);
                        }
                    } else {
                        IntentUtils.zakaznik_phone.add(null);
                    }

                    // Adds up the discounts of every card whose getPlatna is true. A progressive
                    // card takes the sale of the band whose from..to range contains the amount
                    // paid, the last matching band wins, and the value is cut to an int. Any other
                    // card adds its fixed discount. For example, paid 1500 with bands 0–999→5 and
                    // 1000–4999→10, plus one fixed card of 3, gives 13.
                    int sale = 0;
                    for (Zakaznik_karta zakaznik_kartas: zakaznik.getCard_list()) {
                        if (zakaznik_kartas.getPlatna()) {
                            if (zakaznik_kartas.getProgressive_discount()) {
                                List<ProgressDiscount> discountList = AppStorage.getProgressDiscountList();

                                double sales = 0.0;
                                if (discountList != null) {
                                    for (ProgressDiscount discounts : discountList) {
                                        // getPaid was set by fillAll, so the band lookup sees the
                                        // spend computed the last time the view was filled.
                                        if (zakaznik.getPaid() >= discounts.getFrom() && zakaznik.getPaid() <= discounts.getTo()) {
                                            sales = discounts.getSale();
                                        }
                                    }
                                }
                                sale = sale + (int)sales;
                            } else {
                                sale = sale + zakaznik_kartas.getDiscount();
                            }
                        }
                    }
                    IntentUtils.zakaznik_sale.add(String.valueOf(sale));

                    // The card number of the first card that passes getPlatna is queued; with no
                    // such card an empty string is queued, never null.
                    for (Zakaznik_karta zakaznik_kartas: zakaznik.getCard_list()) {
                        if (zakaznik_kartas.getPlatna()) {
                            card = zakaznik_kartas.getCislo_karty();
                            break;
                        }
                    }

                    if (card == null){
                        IntentUtils.zakaznik_card.add("");
                    } else {
                        IntentUtils.zakaznik_card.add(card);
                    }


                    // Marks that a customer is queued and points pos at the entry just appended,
                    // which is size minus 1 because every list above gained exactly one entry.
                    IntentUtils.active = true;


                    IntentUtils.pos = IntentUtils.idzakaznik.size()-1;

                    // Only in gastro mode does SectionFragment get told to put customers first.
                    if (PrefUtils.isGastro()){
                        SectionFragment.setCustomersFirst(true);
                    }
                    // CustomersActivity.getContext() is cast to CustomersActivity below, so it
                    // must return the running activity. Finishing that activity closes the
                    // customer screens once the entries above are queued.
                    new Intent(CustomersActivity.getContext(), PexesoActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    ((CustomersActivity)CustomersActivity.getContext()).finish();
                    PexesoActivity pexesoActivity = (PexesoActivity)PexesoActivity.context;

                }
            }
        });
    }

    /**
     * Applies the same palette index as setStyle to a dialog builder. Text and the positive and
     * negative buttons are white, the background uses the main shade and the neutral button the
     * dark shade. It returns the same builder so calls can be chained.
     */
    private MaterialDialog.Builder setDialogTheme (MaterialDialog.Builder builder){
        switch (PrefUtils.getColors()){
            case 0:
            default:
                builder.backgroundColorRes(R.color.vp_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.vp_box_dark);
                break;
            case 5:
                builder.backgroundColorRes(R.color.wine_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.wine_box_dark);
                break;
            case 4:
                builder.backgroundColorRes(R.color.fresh_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.fresh_box_dark);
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
            case 1:
                builder.backgroundColorRes(R.color.bw_box_main);
                builder.titleColorRes(R.color.white);
                builder.contentColorRes(R.color.white);
                builder.positiveColorRes(R.color.white);
                builder.negativeColorRes(R.color.white);
                builder.neutralColorRes(R.color.bw_box_dark);
                break;
        }
        return builder;
    }

    /**
     * Picks the platform dialog theme by API level: DeviceDefault from 14, Holo from 11 to 13, and
     * the plain Dialog theme below that. isLight selects the light variant where one exists.
     */
    private int getTheme(boolean isLight) {
        if (Build.VERSION.SDK_INT >= 14) {
            return isLight ? android.R.style.Theme_DeviceDefault_Light_Dialog : android.R.style.Theme_DeviceDefault_Dialog;
        } else if (Build.VERSION.SDK_INT >= 11) {
            return isLight ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog;
        }
        return android.R.style.Theme_Dialog;
    }

    /**
     * Static so that callbacks can refresh the screen without an instance. It reads the static
     * customer and currencyFormat, so onCreateView must have run first. It computes the total
     * spend and stores it on the record before the discount is computed, because the progressive
     * bands read getPaid. It ends by saving the record and loading the photo.
     */
    public static void fillAll (View view){
        List<Item> favouriteItem;
        List<Item> lastItemList;

        ListView lastBill = (ListView) view.findViewById(R.id.fragment_costumer_lastBill_listView);
        ListView favouriteBill = (ListView) view.findViewById(R.id.fragment_costumer_favouriteBill_listView);
        TextView customerRegistrationSpend = (TextView) view.findViewById(R.id.customer_info_registration_spend_value);
        TextView customerLastBill = (TextView) view.findViewById(R.id.fragment_costumer_lastBill_value);

        TextView name = (TextView) view.findViewById(R.id.fragment_costumer_base_name);
        // Shows the first name and surname joined by a single space; the editable field further
        // down uses the same format.
        name.setText(zakaznik.getJmeno() + " " + zakaznik.getPrijmeni());

        favouriteItem = new ArrayList<>();
        // Loads the items stored for this customer id and update date. A null result is replaced
        // by an empty list below so that the adapter and the loop both work.
        lastItemList = AppStorage.getZakaznikItemList(zakaznik.getId(), zakaznik.getDatum_upd());
        List<Item> item = zakaznik.getItem_list();

        favouriteItem.addAll(item);


        if (lastItemList == null){
            lastItemList = new ArrayList<>();
        }
        // The comparator compares counts as strings, ignoring case, so the order is textual rather
        // than numeric. Counts 2, 10 and 9 sort to "10", "2", "9", and the reverse below turns
        // that into 9, 2, 10.
        if (!item.isEmpty()) {
            Collections.sort(favouriteItem, new Comparator<Item>() {
                @Override
                public int compare(Item item1, Item item2)
                {
                    return String.valueOf(item1.getCount()).compareToIgnoreCase(String.valueOf(item2.getCount()));
                }
            });
        }
        // Reversing always runs, so the list shows in descending order of the comparator. An empty
        // list is left as it is.
        Collections.reverse(favouriteItem);
        ItemsLastAdapter itemsLastAdapter = new ItemsLastAdapter(App.getContext(), lastItemList);
        lastBill.setAdapter(itemsLastAdapter);
        ItemsAdapter itemsAdapter = new ItemsAdapter(App.getContext(), favouriteItem);
        favouriteBill.setAdapter(itemsAdapter);


        // Adds each item's base price times its count, plus a half-serving surcharge of price
        // times the half-serving price preference times the number of half servings. For example,
        // price 100, count 3, preference 0.5 and 2 half servings give 300 + 100 = 400.
        double headOrderPrice;
        double paid;
        paid = 0.0;
        for (Item item_s: zakaznik.getItem_list()) {

            headOrderPrice =(item_s.getPrice() * PrefUtils.getHalfServingPrice().doubleValue() * item_s.getHalfPriceNumber());
            paid = paid + headOrderPrice + (item_s.getPrice() * item_s.getCount());

        }
        // The stored total is what the progressive discount bands below and the favourite-bill
        // total at the end both read.
        customerRegistrationSpend.setText(String.valueOf(currencyFormat.format(paid)));
        zakaznik.setPaid(paid);

        // The last bill uses the same formula, but with getLast_count and getHalfPriceNumberLast
        // from the list loaded from storage.
        double lastPaid = 0.0;
        for (Item item_s: lastItemList) {

            headOrderPrice =(item_s.getPrice() * PrefUtils.getHalfServingPrice().doubleValue() * item_s.getHalfPriceNumberLast());
            lastPaid = lastPaid + headOrderPrice + (item_s.getPrice() * item_s.getLast_count() );
        }

        zakaznik.setPaid(paid);
        customerLastBill.setText(String.valueOf(currencyFormat.format(lastPaid)));



        // The static reference is kept so that onPause can read back what the user typed and split
        // it into the two name parts.
        surname = (EditText) view.findViewById(R.id.fragment_costumer_base_surname);
        surname.setText(zakaznik.getJmeno() + " " + zakaznik.getPrijmeni());

        TextView email = (TextView) view.findViewById(R.id.fragment_costumer_base_email);
        email.setText(zakaznik.getEmail());

        // Uses the same card summing rule as the new-bill handler, so the percentage shown here
        // matches the discount queued with the bill, for example "13 %".
        TextView discount = (TextView) view.findViewById(R.id.customer_info_registration_discount_value);
        int sale = 0;
        for (Zakaznik_karta zakaznik_kartas: zakaznik.getCard_list()) {
            if (zakaznik_kartas.getPlatna()) {
                if (zakaznik_kartas.getProgressive_discount()) {
                    List<ProgressDiscount> discountList = AppStorage.getProgressDiscountList();

                    double sales = 0.0;
                    for (ProgressDiscount discounts : discountList) {
                        if (zakaznik.getPaid() >= discounts.getFrom() && zakaznik.getPaid() <= discounts.getTo()) {
                            sales = discounts.getSale();
                        }
                    }
                    sale = sale + (int)sales;
                } else {
                    sale = sale + zakaznik_kartas.getDiscount();
                }
            }
        }
        discount.setText(String.valueOf(sale) + " %");

        TextView registration = (TextView) view.findViewById(R.id.fragment_customer_info_registration_date_value);
        // "-1" marks a record without a registration date. In that case today's date, formatted as
        // day.month.four-digit year, is stored and the record is saved before it is shown, so this
        // happens only once per customer.
        if (!zakaznik.getDatum_add().equals("-1")){
            registration.setText(zakaznik.getDatum_add());
        } else {
            String zpatky = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
            zakaznik.setDatum_add(zpatky);
            AppStorage.createOrUpdateZakaznik(zakaznik);
            registration.setText(zakaznik.getDatum_add());
        }

        TextView notes = (TextView) view.findViewById(R.id.fragment_costumer_note_content);

        // Both "-1" and null show the add-note prompt instead of the note text.
        if ("-1".equals(zakaznik.getPoznamka())){
            notes.setText(R.string.addNote);
        } else {
            if (zakaznik.getPoznamka() == null) {
                notes.setText(R.string.addNote);
            } else {
                notes.setText(zakaznik.getPoznamka());
            }
        }
        TextView chooseAddress = (TextView) view.findViewById(R.id.fragment_costumer_address_content);
        boolean mainChoosed = false;
        // Shows the first address whose getHlavni is true, formatted by Utils, and falls back to
        // the choose-address prompt. A null address list also leads to the prompt.
        if (zakaznik.getAddress_list()!=null){
            for (Zakaznik_adresa adress :zakaznik.getAddress_list()) {
                if (adress.getHlavni()) {
                    chooseAddress.setText(Utils.ZakaznikAdressToStringAddress(adress));
                    mainChoosed = true;
                    break;
                }
            }
        }
        if (!mainChoosed) {
            chooseAddress.setText(R.string.chooseMainAddress);
        }

        TextView visits = (TextView) view.findViewById(R.id.customer_info_registration_count_value);
        visits.setText(String.valueOf(zakaznik.getVisites()));

        // mainChoosed is reset so the phone search does not inherit the address result. The phone
        // list is checked with isEmpty, so it must not be null.
        TextView choosePhone = (TextView) view.findViewById(R.id.fragment_costumer_phone_content);
        mainChoosed = false;
        if (!zakaznik.getPhone_list().isEmpty()) {
            for (Zakaznik_telefon phones :zakaznik.getPhone_list()) {
                if (phones.getHlavni()) {
                    choosePhone.setText(Utils.StringToPhoneNumber(phones.getTelefon()));
                    mainChoosed = true;
                    break;
                }
            }
        }
        if (!mainChoosed) {
            choosePhone.setText(R.string.chooseMainPhone);
        }

        // Saves the record including the freshly computed paid total. The favourite-bill total
        // then shows that same total.
        AppStorage.updateZakaznik(zakaznik);
        TextView favouriteBillValue = (TextView) view.findViewById(R.id.fragment_costumer_favouriteBill_value);
        favouriteBillValue.setText(currencyFormat.format(zakaznik.getPaid()));

        // Loads the photo last, after the record has been saved.
        fillPhoto();
    }

    /**
     * Wires the email label to an edit dialog that updates the given customer and label.
     */
    private void setEditEmailClickListener(final @NonNull Activity activity,
                                           final @NonNull TextView email,
                                           final @NonNull Zakaznik zakaznik) {
        email.setOnClickListener(v ->
                showEditEmailDialog(activity, email, zakaznik));
    }
    /**
     * Opens a dialog with a text field prefilled with the current email. OK writes any text,
     * including an empty one, to the record, saves it and updates the label. Cancel closes the
     * dialog and changes nothing.
     */
    private void showEditEmailDialog(final @NonNull Activity activity,
                                     final @NonNull TextView email,
                                     final @NonNull Zakaznik zakaznik) {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);

        // The field is built in code and placed as the dialog's custom view, with small side
        // margins and a width that fills the dialog.
        EditText input = new EditText(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(5,0,5,0);
        input.setLayoutParams(lp);
        input.setHint(R.string.email);
        input.setText(zakaznik.getEmail());

        builder
                .customView(input, false)
                .title(R.string.email)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> {
                    // The text is read only when OK is pressed, so edits abandoned with cancel
                    // never reach the record.
                    String edittext = input.getText().toString();
                    zakaznik.setEmail(edittext);
                    AppStorage.updateZakaznik(zakaznik);
                    email.setText(edittext);
                    dialog.dismiss();
                });

        builder.build().show();
    }
    /**
     * Loads the photo only when getFoto is non-null, which is how a stored photo file is marked.
     * The image is decoded from the customer's file path. If that file cannot be decoded,
     * BitmapFactory returns null and the view is cleared.
     */
    private static void fillPhoto (){

        CircleImageView fotoContainer = (CircleImageView) view.findViewById(R.id.fragment_costumer_photo_photo);
        if(zakaznik.getFoto() != null){
            final File customerPhotoFile = getCustomerPhotoPath(App.getContext(), zakaznik);
            // Decoding runs on the calling thread, which the 512-pixel size limit set in
            // cropUserPhoto keeps small.
            fotoContainer.setImageBitmap(BitmapFactory.decodeFile(customerPhotoFile.getAbsolutePath()));
            fotoContainer.setPadding(0,0,0,0);
            try {
                fotoContainer.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } catch (Exception e){};
        }


    }

    /**
     * Decodes the bytes with BitmapFactory, so they must be an encoded image such as JPEG or PNG,
     * not raw pixels. Null input leaves the view and the record untouched. Otherwise the image is
     * shown and the static customer is saved.
     */
    public static void fillPhoto(byte[] image){

        final CircleImageView fotoContainer = (CircleImageView) view.findViewById(R.id.fragment_costumer_photo_photo);
        if(image != null){
            fotoContainer.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
            fotoContainer.setPadding(0,0,0,0);
            try {
                fotoContainer.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } catch (Exception e){};

            AppStorage.updateZakaznik(zakaznik);
        }


    }

    /**
     * Replaces the static customer with the copy from the arguments whenever the key is present.
     * It reads through getArguments rather than the bundle parameter, and both hold the same
     * arguments when it is called from onCreateView.
     */
    private void handleArguments(Bundle bundle) {
        if (bundle.containsKey(ARGUMENT)) {
            zakaznik = (Zakaznik) getArguments().getSerializable(ARGUMENT);
        }
    }

    /**
     * Confirming the phone list puts the dialog's list on the customer, makes that customer the
     * static one, saves the phones and redraws the screen so that the main phone updates.
     */
    @Override
    public void onSimpleDialogPositivePhoneClick(MaterialDialog dialog, Zakaznik zakaznik, List<Zakaznik_telefon> zakaznik_telefon) {
        zakaznik.setPhone_list(zakaznik_telefon);

        updateZakaznik(zakaznik);
        AppStorage.createOrUpdateZakaznikTelefon(zakaznik_telefon);
        fillAll(view);
    }

    @Override
    public void onSimpleDialogNegativePhoneClick(MaterialDialog dialog, Zakaznik zakaznik, List<Zakaznik_telefon> zakaznik_telefon) {
    }

    /**
     * Position -1, which is outside any list index, is stored on the customer before the edit
     * dialog opens, which tells this path apart from editing an existing row.
     */
    @Override
    public void onSimpleDialogNeutralPhoneClick(MaterialDialog dialog, Zakaznik zakaznik, List<Zakaznik_telefon> list) {
        Bundle bundle = new Bundle();
        zakaznik.setPosition(-1);
        bundle.putSerializable(PhoneEditDialog.ARGUMENT, zakaznik);
        phoneEditDialog = PhoneEditDialog.newInstance(zakaznik);
        // Relies on fragmentManager having been set when the phone container was tapped.
        phoneEditDialog.show(fragmentManager, PhoneEditDialog.TAG);
    }

    /**
     * Closes the list dialog and opens a fresh one for the same customer, so the list is rebuilt
     * without the deleted entry.
     */
    @Override
    public void onDeletePhoneItem(MaterialDialog dialog, Zakaznik zakaznik) {
        dialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PhonesDialog.ARGUMENT, zakaznik);
        phonesDialog = PhonesDialog.newInstance(zakaznik);
        phonesDialog.show(fragmentManager, PhonesDialog.TAG);
    }

    /**
     * The tapped row index travels to the edit dialog on the customer object itself, through
     * setPosition.
     */
    @Override
    public void onSimpleDialogItemPhoneClick(Zakaznik zakaznik, List<Zakaznik_telefon> zakaznik_telefon, int position) {
        zakaznik.setPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable(PhoneEditDialog.ARGUMENT, zakaznik);
        phoneEditDialog = PhoneEditDialog.newInstance(zakaznik);
        phoneEditDialog.show(fragmentManager, PhoneEditDialog.TAG);
    }

    /**
     * Confirming or cancelling an edit both return to a new phone list dialog. The phones are
     * saved to storage only when that list dialog is confirmed.
     */
    @Override
    public void onSimpleDialogPositivePhoneEditClick(MaterialDialog dialog, Zakaznik zakaznik) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PhonesDialog.ARGUMENT, zakaznik);
        phonesDialog = PhonesDialog.newInstance(zakaznik);
        phonesDialog.show(fragmentManager, PhonesDialog.TAG);
    }

    @Override
    public void onSimpleDialogNegativePhoneEditClick(MaterialDialog dialog, Zakaznik zakaznik) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PhonesDialog.ARGUMENT, zakaznik);
        phonesDialog = PhonesDialog.newInstance(zakaznik);
        phonesDialog.show(fragmentManager, PhonesDialog.TAG);
    }




    /**
     * Same flow as the phones: the address list is replaced, the customer becomes the static one,
     * the addresses are saved and the screen is redrawn.
     */
    @Override
    public void onSimpleDialogPositiveAdressClick(MaterialDialog dialog, Zakaznik zakaznik, List<Zakaznik_adresa> zakaznik_adresa) {
        zakaznik.setAddress_list(zakaznik_adresa);

        updateZakaznik(zakaznik);
        AppStorage.createOrUpdateZakaznikAdress(zakaznik_adresa);
        fillAll(view);
    }

    @Override
    public void onSimpleDialogNegativeAdressClick(MaterialDialog dialog, Zakaznik zakaznik, List<Zakaznik_adresa> zakaznik_adresa) {

    }

    /**
     * Stores position -1 before opening the edit dialog, as the phone and card neutral handlers
     * do.
     */
    @Override
    public void onSimpleDialogNeutralAdressClick(MaterialDialog dialog, Zakaznik zakaznik, List<Zakaznik_adresa> zakaznik_adresa) {
        Bundle bundle = new Bundle();
        zakaznik.setPosition(-1);
        bundle.putSerializable(AdressEditDialog.ARGUMENT, zakaznik);
        adressEditDialog = AdressEditDialog.newInstance(zakaznik);
        adressEditDialog.show(fragmentManager, AdressEditDialog.TAG);
    }

    /**
     * The position is set on the callback's customer, but the dialog gets the static customer. The
     * index reaches the dialog only when both refer to the same object.
     */
    @Override
    public void onSimpleDialogItemAdressClick(Zakaznik zakaznik, List<Zakaznik_adresa> zakaznik_adresa, int position) {
        zakaznik.setPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable(AdressEditDialog.ARGUMENT, CustomersDetailFragment.zakaznik);
        adressEditDialog = AdressEditDialog.newInstance(CustomersDetailFragment.zakaznik);
        adressEditDialog.show(fragmentManager, AdressEditDialog.TAG);
    }

    /**
     * Reopens the address list after a deletion so it shows the current entries.
     */
    @Override
    public void onDeleteAdressItem(MaterialDialog dialog, Zakaznik zakaznik) {
        dialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putSerializable(AdressDialog.ARGUMENT, zakaznik);
        adressDialog = AdressDialog.newInstance(zakaznik);
        adressDialog.show(fragmentManager, AdressDialog.TAG);
    }

    /**
     * Both edit outcomes lead back to a new address list dialog, which is where the list is saved.
     */
    @Override
    public void onSimpleDialogPositiveAdressEditClick(MaterialDialog dialog, Zakaznik zakaznik) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(AdressDialog.ARGUMENT, zakaznik);
        adressDialog = AdressDialog.newInstance(zakaznik);
        adressDialog.show(fragmentManager, AdressDialog.TAG);
    }

    @Override
    public void onSimpleDialogNegativeAdressEditClick(MaterialDialog dialog, Zakaznik zakaznik) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(AdressDialog.ARGUMENT, zakaznik);
        adressDialog = AdressDialog.newInstance(zakaznik);
        adressDialog.show(fragmentManager, AdressDialog.TAG);
    }

    /**
     * Saves the whole record and redraws the screen, which refreshes the note text or its
     * placeholder.
     */
    @Override
    public void onSimpleDialogPositiveNoteClick(MaterialDialog dialog, Zakaznik zakaznik) {
        updateZakaznik(zakaznik);
        AppStorage.createOrUpdateZakaznik(zakaznik);
        fillAll(view);
    }

    @Override
    public void onSimpleDialogNegativeNoteClick(MaterialDialog dialog, Zakaznik zakaznik) {

    }

    @Override
    public void onSimpleDialogNeutralNoteClick(MaterialDialog dialog, Zakaznik zakaznik, List<Zakaznik_telefon> list) {

    }

    public static void showConfirmButton(){
    }

    /**
     * Client data changes are saved as a whole record, followed by a full redraw.
     */
    @Override
    public void onSimpleDialogPositiveClientDatasClick(MaterialDialog dialog, Zakaznik zakaznik) {
        updateZakaznik(zakaznik);
        AppStorage.createOrUpdateZakaznik(zakaznik);
        fillAll(view);
    }

    @Override
    public void onSimpleDialogNeutralClientDatasClick(MaterialDialog dialog, Zakaznik zakaznik, List<Zakaznik_telefon> list) {

    }

    @Override
    public void onSimpleDialogNegativeClientDatasClick(MaterialDialog dialog, Zakaznik zakaznik) {

    }

    /**
     * Replaces and saves the card list, then redraws the screen so the discount percentage
     * reflects the new cards.
     */
    @Override
    public void onSimpleDialogPositiveCardsClick(MaterialDialog dialog, Zakaznik zakaznik, List<Zakaznik_karta> zakaznik_karta) {
        zakaznik.setCard_list(zakaznik_karta);

        updateZakaznik(zakaznik);
        AppStorage.createOrUpdateZakaznikCards(zakaznik_karta);
        fillAll(view);
    }

    @Override
    public void onSimpleDialogNegativeCardsClick(MaterialDialog dialog, Zakaznik zakaznik, List<Zakaznik_karta> zakaznik_karta) {

    }

    /**
     * Stores position -1 and opens the card edit dialog, using the manager set when the credit
     * button was tapped.
     */
    @Override
    public void onSimpleDialogNeutralCardsClick(MaterialDialog dialog, Zakaznik zakaznik, List<Zakaznik_karta> list) {
        Bundle bundle = new Bundle();
        zakaznik.setPosition(-1);
        bundle.putSerializable(CardsEditDialog.ARGUMENT, zakaznik);
        cardsEditDialog = CardsEditDialog.newInstance(zakaznik);
        cardsEditDialog.show(fragmentManager, CardsEditDialog.TAG);
    }

    @Override
    public void onSimpleDialogItemNoteClick(Zakaznik zakaznik, List<Zakaznik_telefon> list, int position) {

    }

    @Override
    public void onSimpleDialogItemClientDatasClick(Zakaznik zakaznik, List<Zakaznik_telefon> list, int position) {

    }

    /**
     * Passes the tapped card index to the edit dialog through the customer, as the phone and
     * address handlers do.
     */
    @Override
    public void onSimpleDialogItemCardsClick(Zakaznik zakaznik, List<Zakaznik_karta> zakaznik_karta, int position) {
        zakaznik.setPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable(CardsEditDialog.ARGUMENT, zakaznik);
        cardsEditDialog = CardsEditDialog.newInstance(zakaznik);
        cardsEditDialog.show(fragmentManager, CardsEditDialog.TAG);
    }

    /**
     * Closes the dialog and shows a fresh card list for the same customer.
     */
    @Override
    public void onDeleteCardItem(MaterialDialog dialog, Zakaznik zakaznik) {
        dialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CardsDialog.ARGUMENT, zakaznik);
        cardsDialog = CardsDialog.newInstance(zakaznik);
        cardsDialog.show(fragmentManager, CardsDialog.TAG);
    }

    /**
     * show is wrapped so that an exception, such as the IllegalStateException FragmentManager
     * throws after state has been saved, is printed and the list simply does not reopen.
     */
    @Override
    public void onSimpleDialogPositiveCardsEditClick(MaterialDialog dialog, Zakaznik zakaznik) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(CardsDialog.ARGUMENT, zakaznik);
        cardsDialog = CardsDialog.newInstance(zakaznik);
        try {
            cardsDialog.show(fragmentManager, CardsDialog.TAG);
        } catch (Exception e){
                e.printStackTrace();
        }

    }

    /**
     * Cancelling a card edit returns to the card list. The bundle built here is not used by
     * CardsDialog.newInstance.
     */
    @Override
    public void onSimpleDialogNegativeCardsEditClick(MaterialDialog dialog, Zakaznik zakaznik) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PhonesDialog.ARGUMENT, zakaznik);
        cardsDialog = CardsDialog.newInstance(zakaznik);
        cardsDialog.show(fragmentManager, CardsDialog.TAG);
    }

    /**
     * On every resume the customer's four lists are cleared in place, and the screen is redrawn
     * when a view exists. The customers activity's dialog is dismissed even when no customer is
     * set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (zakaznik != null){

            // clear works on the lists the getters return, so this relies on the getters returning
            // the record's own lists.
            zakaznik.getItem_list().clear();
            zakaznik.getPhone_list().clear();
            zakaznik.getAddress_list().clear();
            zakaznik.getCard_list().clear();

            List<Item> itemList = zakaznik.getItem_list();
            List<Zakaznik_telefon> zakaznik_telefonList = zakaznik.getPhone_list();
            List<Zakaznik_adresa> zakaznik_adresaList = zakaznik.getAddress_list();
            List<Zakaznik_karta> zakaznik_kartaList = zakaznik.getCard_list();
            // Checking the view first prevents fillAll from looking up views before any layout has
            // been inflated.
            if (view != null){
                fillAll(view);
            }
        }
        CustomersActivity.dismisDialog();
    }

    /**
     * Runs whenever the screen is left. It marks the list fragment active again, copies the edited
     * name back into the record, saves the record and its addresses, phones and cards, and then
     * hands the list fragment a fresh customer list.
     */
    @Override
    public void onPause() {
        super.onPause();
        CustomersListFragment.setActive(true);
        String[] name;

        if (zakaznik != null) {

            // The name field is static and is set only by fillAll, so it is null if no layout has
            // been filled yet.
            if(surname != null) {
                try {
                    String editableText = surname.getText().toString();
                    // The first word becomes the first name and the rest the surname. "A B C"
                    // gives "A" and "B C". A single word "A" leaves the replace with nothing to
                    // remove, so both parts become "A". Any exception is swallowed and the old
                    // name is kept.
                    name = editableText.split(" ");
                    zakaznik.setJmeno(name[0]);
                    // replace removes every occurrence of the first word followed by a space, not
                    // only the leading one, so "A B A C" gives the surname "B C".
                    String surname = editableText.replace(name[0] + " " ,"");
                    zakaznik.setPrijmeni(surname);
                } catch (Exception e){
                }
            }
            // The record is saved before its child lists. Addresses are created one at a time,
            // while phones and cards are saved as whole lists.
            AppStorage.createOrUpdateZakaznik(zakaznik);

            for (Zakaznik_adresa zakaznik_adresa: zakaznik.getAddress_list()) {
                AppStorage.createZakaznikAdresa(zakaznik_adresa);
            }
            AppStorage.createOrUpdateZakaznikTelefon(zakaznik.getPhone_list());
            AppStorage.createOrUpdateZakaznikCards(zakaznik.getCard_list());
            new CustomersListFragment();
            // Reloads every customer from storage, so the list reflects the name and the other
            // changes saved just above.
            CustomersListFragment.setstaticCustomAdapter(AppStorage.getZakaznikList());
        }
    }

    /**
     * Marks the list fragment inactive while this screen is visible; onPause sets it back.
     */
    @Override
    public void onStart() {
        super.onStart();
        CustomersListFragment.setActive(false);
    }

    /**
     * Uses ImageDecoder from API 28 and the older MediaStore.Images.Media.getBitmap below that.
     * Both read through the content resolver and throw IOException when the URI cannot be read.
     */
    private Bitmap decodeBitmap(final Uri uri) throws IOException {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return ImageDecoder.decodeBitmap(ImageDecoder.createSource(requireContext().getContentResolver(), uri));
        } else {
            return MediaStore.Images.Media.getBitmap(requireContext().getContentResolver(), uri);
        }
    }

    /**
     * Copies the bitmap to a mutable ARGB_8888 bitmap and dumps its raw pixels with no header. A
     * 512×512 image has 2048 bytes per row and yields 1,048,576 bytes, which BitmapFactory cannot
     * decode.
     */
    private byte[] bitmapToByte(final Bitmap bitmap) {
        final Bitmap convertedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        final ByteBuffer byteBuffer =
                ByteBuffer.allocate(convertedBitmap.getRowBytes() * convertedBitmap.getHeight());
        convertedBitmap.copyPixelsToBuffer(byteBuffer);
        return byteBuffer.array();
    }

    /**
     * Handles four kinds of result. Request code 2255 restarts the camera flow, a crop result
     * stores the photo, a crop error is read, and result code 682 carries a card number from the
     * barcode scanner.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK && requestCode == 2255) {
            takePicture();
        }
        // uCrop has already written the cropped image into the customer's photo file, so the
        // result URI points to the same file that fillPhoto reads later.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri  = UCrop.getOutput(data);
            // The cropped image is shown straight from the URI, so the avatar changes before
            // anything is saved.
            CircleImageView circleImageView = view.findViewById(R.id.fragment_costumer_photo_photo);
            circleImageView.setImageURI(resultUri);
            // The image is decoded only to check that the file can be read. If decoding fails, the
            // record is not marked and keeps its previous photo state.
            Bitmap bitmap = null;
            try {
                bitmap = decodeBitmap(resultUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap != null){
                // The photo itself lives in the customer's file; a non-null foto marks that one exists.
                byte[] array = new byte[7];
                new Random().nextBytes(array);
                zakaznik.setFoto(array);
                AppStorage.updateZakaznik(zakaznik);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Throwable cropError = UCrop.getError(data);
        } else if (resultCode == 682) {
            // IntentIntegrator parses the scanner reply. Empty contents give an error toast, and
            // otherwise the trimmed code is shown and passed to CardsEditDialog through its static
            // setter.
            IntentResult result = IntentIntegrator
                    .parseActivityResult(resultCode, data);
            if (result.getContents() == null) {
                Toast.makeText(getActivity(), "Chyba", Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(getActivity(), "Naskenováno: " + result.getContents().trim(), Toast.LENGTH_LONG).show();
                CardsEditDialog.setCardNumberFromScanner(result.getContents().trim());
            }
        }
    }

    /**
     * Only a CreateOrUpdateCustomersRequest is routed to the handler below. Every response, of any
     * request type, marks the task finished on the list fragment's call manager.
     */
    @Override
    public void onAPICallRespond(final APICallTask task, final ResponseStatus status, final Response<?> response) {

        if(task.getRequest().getClass().equals(CreateOrUpdateCustomersRequest.class) ) {
            handleCustomersPostResponse((Response<CreateUpdateCustomersResponse>)response, task, status);
        }
        CustomersListFragment.mAPICallManager.finishTask(task);

    }

    /**
     * An error response is logged with its status and error details and its message is shown in a
     * toast. A success parses the returned id as an int, stores it through setIdcp and saves the
     * record.
     */
    private void handleCustomersPostResponse(Response<CreateUpdateCustomersResponse> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            final String msg = response.getErrorMessage();
            Logger.log("", "Request.onAPICallFail(Request): " + status.getStatusCode() + " "
                    + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());

            Toast.makeText(App.getContext(), msg, Toast.LENGTH_LONG).show();

        } else {
            if (task.getRequest().getClass().equals(CreateOrUpdateCustomersRequest.class) ) {
                final CreateUpdateCustomersResponse itemsResponse = response.getResponseObject();
                // Integer.parseInt throws NumberFormatException for a missing or non-numeric id,
                // and it is not caught here, so the server must return digits.
                int id = Integer.parseInt(itemsResponse.getId());

                zakaznik.setIdcp(id);
                AppStorage.createOrUpdateZakaznik(zakaznik);
                Toast.makeText(App.getContext(), "Customers updated", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Any failed call shows the same short toast, whatever the task or the exception.
     */
    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus status, Exception e) {
        Toast.makeText(App.getContext(), "Oooops!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Offers the photo sources: positive takes a picture, negative picks from the gallery and
     * neutral just closes. Each button dismisses the dialog after starting its flow.
     */
    private void showEditCustomerPhotoDialog() {

        // The wrapper applies the light platform dialog theme through getTheme(true). The explicit
        // colours set here are then overridden by setDialogTheme.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(new ContextThemeWrapper(getActivity(), getTheme(true)))
                .title(R.string.chooseSource)
                .content(R.string.takePictureSource)
                .contentColorRes(R.color.white)
                .positiveText(R.string.camera)
                .negativeText(R.string.gallery)
                .neutralText(R.string.cancel)
                .titleColorRes(R.color.white)
                .backgroundColorRes(R.color.purpel)
                .positiveColorRes(R.color.white)
                .negativeColorRes(R.color.white)
                .negativeColorRes(R.color.white)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        takePicture();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        pickPhotoFromGallery();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                });
        // setDialogTheme runs after the builder calls above, so its palette background and button
        // colours replace the purple background and white colours set earlier.
        setDialogTheme(builder).show();
    }


}
