/*
 * Shows the locally stored customers in a grid with their count and the total value of all their
 * purchased items, plus a search bar with suggestions, a CSV export dialog and an add-customer
 * button. Tapping a grid entry does one of two things: in calculator mode it hands the customer
 * back through static IntentUtils lists and finishes the activity, and otherwise it opens a
 * CustomersDetailFragment. Picking a search suggestion first asks the server for that customer
 * through APICallManager. onAPICallRespond routes server answers by request class to handlers that
 * write into AppStorage and then open the detail. Most state is static, so onCreateView must run
 * before the handlers touch listView, down, up or mSearchBar.
 */
package cz.pelraren.pexeso.ui.fragment.screen.Customers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.Adresy;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.CreateUpdateCustomersResponse;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.CustomersResponse;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.GetCustomerResponse;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.Telefony;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.addBillItemsListResponsCustomersEntity;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.CreateOrUpdateCustomersRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.CustomerGetRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.CustomersGetRequest;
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
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.pexeso.ui.adapter.Customers.CostumersListAdapter;
import cz.pelraren.pexeso.ui.adapter.Customers.WhispererAdapter;
import cz.pelraren.pexeso.ui.fragment.dialog.Customers.CustomersDialog;
import cz.pelraren.shared.Logger;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomersListFragment extends Fragment
        implements CustomersDialog.CustomersDialogListener, CostumersListAdapter.ListAdapterCallbackInterface,
        APICallListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Passed to addFragment as the third argument, after the detail fragment's own tag, whenever
     * the detail screen is opened from here.
     */
    public static String TAG = "CustomersListFragment";
    /**
     * Static so that setstaticCustomAdapter, which works on a throwaway instance, still sets the
     * adapter of the grid inflated by the shown fragment; it stays null until onCreateView runs.
     */
    public static GridView listView;
    /**
     * Gate for handleCreateUpdateResponse. It is true only after a failed server lookup has caused
     * a create/update request, and apiCalls resets it to false before each lookup.
     */
    public static boolean openDetail;
    /**
     * Set by the export dialog: false after plain export, true after export-and-delete.
     */
    public static boolean delete;
    /**
     * Zero means no create/update has been sent yet for a failed lookup. Once
     * handleCustomerGetResponse stores the customer's idcp here, later lookup errors are only
     * logged and toasted.
     */
    private static int IdCP;
    /**
     * True between onResume and onPause, false again once paused.
     */
    public static boolean active;
    public static Context context;
    /**
     * Dismissed by dismisDialog when set.
     */
    public static MaterialDialog dialog;
    /**
     * Replaced by a new manager before every request, so onAPICallRespond finishes the task on
     * whichever manager was created last.
     */
    public static APICallManager mAPICallManager;
    /**
     * Customer that the click handlers, apiCalls, the server response handlers and moveToDetail
     * all work on. It must be assigned before any of them runs, or they dereference null.
     */
    public static Zakaznik zakaznik;
    /**
     * Rebuilt by each setCustomAdapter call; the grid's click listener reads the tapped customer
     * from this adapter.
     */
    public CostumersListAdapter customAdapter;
    /**
     * Local customer list read from AppStorage; totallSum iterates it and a bulk download replaces
     * it.
     */
    private List<Zakaznik> items = new ArrayList<>();
    private View dialogView;
    private View view;
    private int mProgressStatus = 0;
    private Handler mHandler = new Handler();
    /**
     * Kept from the last dialog show so an incomplete entry can reopen CustomersDialog on the same
     * manager.
     */
    private static FragmentManager fmm;
    private static CustomersDialog customersDialog;
    /**
     * Label with the number of customers, written either as a bare number or as count plus a
     * plural word.
     */
    private static TextView down;
    /**
     * Label with the formatted total of all customers' items.
     */
    private static TextView up;
    private static AutoCompleteTextView mSearchBar;
    /**
     * Both built in onCreateView from the currency language and country preferences.
     */
    private static Locale locale;
    private static NumberFormat currencyFormat;

    public static boolean isActive() {
        return active;
    }

    /**
     * Static setter, so it affects every instance at once.
     */
    public static void setActive(boolean active) {
        CustomersListFragment.active = active;
    }

    /**
     * Takes no arguments; the fragment gets its state from statics and from fields of
     * CustomersActivity.
     */
    public static CustomersListFragment newInstance() {
        return new CustomersListFragment();
    }

    /**
     * Does nothing while no dialog has been stored in the static field.
     */
    public static void dismisDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds the list screen: formats and labels first, then the search bar, the three buttons and
     * the grid, and finally one-shot requests passed in through CustomersActivity.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        context = getContext();
        // Whole currency units only. NumberFormat rounds half-even, so a total of 1499.5 is shown
        // as 1500 in the locale's currency style.
        locale = new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry());
        currencyFormat = NumberFormat.getCurrencyInstance(locale);
        currencyFormat.setMaximumFractionDigits(0);
        // A null parent means the root's layout parameters from XML are not applied to a container
        // here.
        view = layoutInflater.inflate(R.layout.fragment_redesigne_list, null);
        // Colours must be set before the views are used, because setStyle looks them up in this
        // same view.
        setStyle(view);

        TextView non_com = view.findViewById(R.id.noncomp);
        // The non-compatible-hardware notice stays visible only when App reports incompatible
        // hardware.
        if (App.isCompatibleHW()) {
            non_com.setVisibility(View.GONE);

        }

        items = AppStorage.getZakaznikList();
        up = view.findViewById(R.id.suma);
        down = view.findViewById(R.id.zakazniku);

        // Null or empty storage leaves the count at 0, so a fresh install shows "0".
        int size = 0;
        if (items != null && !items.isEmpty()) {
            size = items.size();
        }
        double finalSuma = totallSum();
        down.setText(String.valueOf(size));
        up.setText(currencyFormat.format(finalSuma));

        mSearchBar = view.findViewById(R.id.search_autocomplete);
        mSearchBar.requestFocus();
        // Suggestions appear only from the third typed character, taken from the same list the
        // grid shows.
        mSearchBar.setThreshold(3);
        WhispererAdapter adapter = new WhispererAdapter(App.getContext(), items);
        mSearchBar.setAdapter(adapter);

        // A suggestion does not open the detail directly. It stores the customer, clears the text
        // and starts a server lookup through apiCalls, and the detail opens from the response
        // handler.
        mSearchBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                zakaznik = (Zakaznik) parent.getItemAtPosition(position);
                mSearchBar.setText("");
                apiCalls(zakaznik);
                InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);
            }
        });
        // Hides the keyboard that requestFocus above could otherwise raise when the screen first
        // appears.
        InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);

        ImageButton exit = view.findViewById(R.id.customersList_ExitButton);
        // onBackPressed is called twice, so one tap performs two back steps in the activity.
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CustomersActivity) CustomersActivity.getContext()).onBackPressed();
                ((CustomersActivity) CustomersActivity.getContext()).onBackPressed();
            }
        });

        ImageButton importButton = view.findViewById(R.id.importButton);
        // Positive exports and clears delete, neutral exports and sets delete, and cancel only
        // closes the dialog.
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(CustomersActivity.getContext())
                        .title(App.getStr(R.string.export_to_csv))
                        .content(App.getStr(R.string.export_to_csv_summary))
                        .positiveText(R.string.export)
                        .negativeText(R.string.cancel)
                        .neutralText(R.string.export_and_delete)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                CustomersActivity.exportToCSV();
                                delete = false;
                            }
                        })
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                CustomersActivity.exportToCSV();
                                delete = true;
                            }
                        })
                        .show();
            }
        });

        ImageView mButton = view.findViewById(R.id.customersList_AddCustomerButton_layout);
        // Without the customers module, storage is capped at 100: with 100 or more customers an
        // upsell dialog appears, while with 99 CustomersDialog opens to enter a new one.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((AppStorage.countZakaznik() >= 100) && (!PrefUtils.getModulCustomers())) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(CustomersActivity.context)
                            .title(R.string.error_cannot_add_more_than_one_hundred)
                            .content(R.string.dialog_unlimited_content)
                            .positiveText(R.string.ok)
                            .negativeText(R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    // The positive button opens a web page in the browser through
                                    // ACTION_VIEW before the dialog's default handling.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.shop.example/software/"));
                                    startActivity(intent);
                                    super.onPositive(dialog);
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    super.onNegative(dialog);
                                }
                            });
                    // Colour schemes 0 to 5 each have their own dialog palette; any other
                    // preference value falls back to scheme 0.
                    switch (PrefUtils.getColors()) {
                        case 0:
                            builder.backgroundColorRes(R.color.vp_box_main);
                            builder.titleColorRes(R.color.white);
                            builder.contentColorRes(R.color.white);
                            builder.positiveColorRes(R.color.vp_box_dark);
                            builder.negativeColorRes(R.color.white);
                            break;
                        case 1:
                            builder.backgroundColorRes(R.color.bw_box_main);
                            builder.titleColorRes(R.color.white);
                            builder.contentColorRes(R.color.white);
                            builder.positiveColorRes(R.color.bw_box_dark);
                            builder.negativeColorRes(R.color.white);
                            break;
                        case 2:
                            builder.backgroundColorRes(R.color.awis_box_main);
                            builder.titleColorRes(R.color.white);
                            builder.contentColorRes(R.color.white);
                            builder.positiveColorRes(R.color.awis_box_dark);
                            builder.negativeColorRes(R.color.white);
                            break;
                        case 3:
                            builder.backgroundColorRes(R.color.coffe_box_main);
                            builder.titleColorRes(R.color.white);
                            builder.contentColorRes(R.color.white);
                            builder.positiveColorRes(R.color.coffe_box_dark);
                            builder.negativeColorRes(R.color.white);
                            break;
                        case 4:
                            builder.backgroundColorRes(R.color.fresh_box_main);
                            builder.titleColorRes(R.color.white);
                            builder.contentColorRes(R.color.white);
                            builder.positiveColorRes(R.color.fresh_box_dark);
                            builder.negativeColorRes(R.color.white);
                            break;
                        case 5:
                            builder.backgroundColorRes(R.color.wine_box_main);
                            builder.titleColorRes(R.color.white);
                            builder.contentColorRes(R.color.white);
                            builder.positiveColorRes(R.color.wine_box_dark);
                            builder.negativeColorRes(R.color.white);
                            break;
                        default:
                            builder.backgroundColorRes(R.color.vp_box_main);
                            builder.titleColorRes(R.color.white);
                            builder.contentColorRes(R.color.white);
                            builder.positiveColorRes(R.color.vp_box_dark);
                            builder.negativeColorRes(R.color.white);
                            break;
                    }
                    builder.show();
                } else {
                    // fmm is stored so onSimpleDialogPositiveClick can show the dialog again after
                    // invalid input.
                    fmm = getFragmentManager();
                    customersDialog = new CustomersDialog();
                    customersDialog.show(fmm, CustomersDialog.TAG);


                }
            }
        });

        List<CustomersResponse> responseList = new ArrayList<>();
        listView = view.findViewById(R.id.customer_listview);
        down.setText(String.valueOf(items.size()));
        // Needs listView, which is assigned just above; calling it earlier would throw on a null
        // grid.
        setCustomAdapter(items);

        // One-shot hand-off: a customer preset on the activity opens straight into the detail and
        // is cleared so it cannot open again. Any exception is swallowed and the list is shown
        // anyway.
        try {
            if (CustomersActivity.zakaznik != null) {
                zakaznik = CustomersActivity.zakaznik;
                CustomersActivity.zakaznik = null;
                moveToDetail();
            }
        } catch (Exception e) {

        }


        // Same one-shot pattern for a preset phone number: the add dialog opens prefilled with it
        // and the activity field is cleared.
        try {
            if (CustomersActivity.phone != null) {
                fmm = getFragmentManager();
                customersDialog = CustomersDialog.newInstance(CustomersActivity.phone);
                CustomersActivity.phone = null;
                customersDialog.show(fmm, CustomersDialog.TAG);
            }
        } catch (Exception e) {

        }

        return view;
    }

    /**
     * Opens the detail screen for the static zakaznik. The fragment comes from
     * CustomersDetailFragment.newInstance and is passed to addFragment of a CustomersActivity
     * object built here, with R.id.fragment as container; the static zakaznik must already be set.
     */
    private void moveToDetail() {
        List<Zakaznik_telefon> telefon = zakaznik.getPhone_list();
        List<Zakaznik_adresa> adresa = zakaznik.getAddress_list();
        List<Zakaznik_karta> karta = zakaznik.getCard_list();
        Bundle detailArgument = new Bundle();
        detailArgument.putSerializable(CustomersDetailFragment.ARGUMENT, zakaznik);
        CustomersDetailFragment customersDetailFragment = new CustomersDetailFragment();
        customersDetailFragment = customersDetailFragment.newInstance(zakaznik);
        CustomersActivity customersActivity = new CustomersActivity();
        customersActivity.addFragment(customersDetailFragment, CustomersDetailFragment.TAG, TAG, R.id.fragment);


    }


    /**
     * Builds six display strings for one customer: id, full name, main address, main phone, note
     * and total discount. For address and phone the first entry flagged hlavni wins; with none
     * flagged, a new empty entry is formatted instead. Empty lists leave a single space.
     */
    private static String[] resultBuilder(Zakaznik zakaznik) {
        String[] array = new String[6];
        int sale = 0;
        array[0] = String.valueOf(zakaznik.getId());
        array[1] = zakaznik.getJmeno() + " " + zakaznik.getPrijmeni();
        List<Zakaznik_adresa> adress = zakaznik.getAddress_list();
        array[2] = " ";
        if (!adress.isEmpty()) {
            Zakaznik_adresa adr = new Zakaznik_adresa();
            for (int i = 0; i <= (adress.size() - 1); i++) {
                if (adress.get(i).getHlavni()) {
                    adr = adress.get(i);
                    break;
                }
            }
            if (adr != null) {
                array[2] = adr.toStringForPexeso();
            }
        }

        List<Zakaznik_telefon> tel = zakaznik.getPhone_list();
        array[3] = " ";
        if (!tel.isEmpty()) {
            Zakaznik_telefon telefon = new Zakaznik_telefon();
            for (int i = 0; i <= (tel.size() - 1); i++) {
                if (tel.get(i).getHlavni()) {
                    telefon = tel.get(i);
                    break;
                }
            }
            if (tel != null) {
                array[3] = String.valueOf(telefon.getTelefon());
            }

        }
        final List<Zakaznik_karta> karta = zakaznik.getCard_list();
        array[4] = zakaznik.getPoznamka();
        array[5] = " ";
        // Only valid cards count. A fixed card adds its discount, so cards of 5 and 10 give "15".
        // A progressive card adds the sale of the last table entry that passes the test, cut to
        // int, so 12.7 adds 12.
        for (Zakaznik_karta karty : karta) {
            if (karty.getPlatna()) {
                if (karty.getProgressive_discount()) {
                    List<ProgressDiscount> progressDiscounts = AppStorage.getProgressDiscountList();
                    double paid = zakaznik.getPaid();
                    double sale0 = 0;
                    for (ProgressDiscount dis : progressDiscounts) {
                        if ((paid >= dis.getFrom()) || (paid <= dis.getTo())) {
                            sale0 = dis.getSale();
                        }
                    }
                    sale = sale + (int) sale0;

                } else {
                    sale = sale + karty.getDiscount();
                }
            }
        }
        array[5] = String.valueOf(sale);


        return array;
    }

    /**
     * Adds price times count over every item of every customer in items. One customer with 2 items
     * at 50 and 1 at 30 gives 130.
     */
    private double totallSum() {
        double sum = 0;
        for (Zakaznik model : items) {
            List<Item> listItem = model.getItem_list();
            for (Item dd : listItem) {
                sum = sum + (dd.getPrice() * dd.getCount());
            }
        }
        return sum;
    }

    /**
     * Works on a new instance only to reach the static grid; that instance's adapter then handles
     * clicks.
     */
    public static void setstaticCustomAdapter(List<Zakaznik> items) {
        CustomersListFragment customersListFragment = new CustomersListFragment();
        customersListFragment.setCustomAdapter(items);
    }

    /**
     * Replaces the grid adapter and click listener together, because the listener reads the tapped
     * customer from the new adapter.
     */
    public void setCustomAdapter(List<Zakaznik> items) {
        customAdapter = new CostumersListAdapter(CustomersActivity.context, R.layout.item_redesign_customers_list, items);
        listView.setAdapter(customAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                zakaznik = customAdapter.getItem(position);
                // Calculator mode returns the customer to the caller instead of showing it. Id,
                // note, name, address and phone are appended to parallel static IntentUtils lists,
                // and a null stands in for a missing address or phone so every list keeps one
                // entry per pick.
                if (CustomersActivity.calculatorCustomers) {
                    Intent result = new Intent();
                    IntentUtils.idzakaznik.add(zakaznik.getId());
                    IntentUtils.zakaznik_note.add(zakaznik.getPoznamka());
                    IntentUtils.zakaznik_name.add(zakaznik.getJmeno() + " " + zakaznik.getPrijmeni());
                    List<Zakaznik_adresa> adresa = null;
                    // An exception while reading the list is swallowed and treated like a missing
                    // list, which appends null.
                    try {
                        adresa = zakaznik.getAddress_list();
                    } catch (Exception e) {
                    }
                    if (adresa != null) {
                        if (!adresa.isEmpty()) {
                            Zakaznik_adresa adres = new Zakaznik_adresa();
                            // The first address flagged hlavni is used; with none flagged, a new
                            // empty address's text is appended.
                            for (int i = 0; i <= (adresa.size() - 1); i++) {
                                if (adresa.get(i).getHlavni()) {
                                    adres = adresa.get(i);
                                    break;
                                }
                            }
                            if (adres != null) {
                                IntentUtils.zakaznik_adress.add(adres.toStringForPexeso());
                            }
                        } else {
                            IntentUtils.zakaznik_adress.add(null);
                        }
                    } else {
                        IntentUtils.zakaznik_adress.add(null);
                    }

                    List<Zakaznik_telefon> tel = null;
                    try {
                        tel = zakaznik.getPhone_list();
                    } catch (Exception e) {
                    }

                    if (tel != null) {
                        if (!tel.isEmpty()) {
                            Zakaznik_telefon telefon = new Zakaznik_telefon();
                            for (int i = 0; i <= (tel.size() - 1); i++) {
                                if (tel.get(i).getHlavni()) {
                                    telefon = tel.get(i);
                                    break;
                                }
                            }
                            if (tel != null) {
                                IntentUtils.zakaznik_phone.add(telefon.getTelefon());
                            }
                        } else {
                            IntentUtils.zakaznik_phone.add(null);
                        }
                    } else {
                        IntentUtils.zakaznik_phone.add(null);
                    }
                    IntentUtils.active = true;
                    // pos points at the entry just appended: if the lists held two customers
                    // before, pos becomes 2.
                    IntentUtils.pos = IntentUtils.idzakaznik.size() - 1;
                    ((CustomersActivity) CustomersActivity.getContext()).setResult(Activity.RESULT_OK, result);
                    ((CustomersActivity) CustomersActivity.getContext()).finish();
                } else {
                    moveToDetail();
                }

            }
        });
    }

    /**
     * The three strings fill first name, surname and email. A single-space value marks an empty
     * field, and both names are required. A valid entry is stored with today's date as
     * day.month.year and then opened in the detail; an invalid one reopens the dialog.
     */
    @Override
    public void onSimpleDialogPositiveClick(DialogFragment dialog, String title, String orderSum, String customer) {
        if (!title.equals(" ") && !orderSum.equals(" ")) {
            CustomersDialog.clearDialog();
            Zakaznik customers = new Zakaznik();
            customers.setJmeno(title);
            customers.setPrijmeni(orderSum);
            customers.setEmail(customer);
            String pattern = "dd.MM.yyyy";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            String date = simpleDateFormat.format(new Date());
            customers.setDatum_add(date);
            customers.setPosition(-1);
            // A null result from storage means nothing was created, so no phone is attached and no
            // detail opens.
            Zakaznik createdZakaznik = AppStorage.createZakaznik(customers);
            if (createdZakaznik != null) {
                // A number from a pending call becomes the customer's main phone and is then reset
                // so the next new customer does not get it.
                if (CustomersActivity.numberCallRozvoz != "") {
                    Zakaznik_telefon zakaznik_telefon = new Zakaznik_telefon();
                    zakaznik_telefon.setHlavni(true);
                    zakaznik_telefon.setZakaznik_id(createdZakaznik.getId());
                    zakaznik_telefon.setTelefon(CustomersActivity.numberCallRozvoz);
                    ArrayList<Zakaznik_telefon> array = new ArrayList<>();
                    array.add(zakaznik_telefon);
                    createdZakaznik.setPhone_list(array);
                    AppStorage.createZakaznikTelefon(zakaznik_telefon);
                    AppStorage.updateZakaznik(createdZakaznik);
                    CustomersActivity.numberCallRozvoz = "";
                }


                Bundle detailArgument = new Bundle();
                detailArgument.putSerializable(CustomersDetailFragment.ARGUMENT, createdZakaznik);
                CustomersDetailFragment customersDetailFragment = new CustomersDetailFragment();
                customersDetailFragment = customersDetailFragment.newInstance(createdZakaznik);
                ;
                CustomersActivity customersActivity = new CustomersActivity();
                customersActivity.addFragment(customersDetailFragment, CustomersDetailFragment.TAG, TAG, R.id.fragment);

            }
        } else {
            // Keeps part of the entered data and shows a fresh dialog through fmm, which an
            // earlier show must have set.
            CustomersDialog.clearPartDialog();
            customersDialog = new CustomersDialog();
            customersDialog.show(fmm, CustomersDialog.TAG);
        }
    }

    @Override
    public void onSimpleDialogNegativeClick(DialogFragment dialog) {

    }

    /**
     * Phone variant: email is required as well, and the phone given is always stored as the main
     * number of the new customer.
     */
    @Override
    public void onSimpleDialogPositiveClick(DialogFragment dialog, String title, String orderSum, String customer, String phone) {
        if (!title.equals(" ") && !orderSum.equals(" ") && !customer.equals(" ")) {
            CustomersDialog.clearDialog();
            Zakaznik customers = new Zakaznik();
            customers.setJmeno(title);
            customers.setPrijmeni(orderSum);
            customers.setEmail(customer);
            String pattern = "dd.MM.yyyy";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            String date = simpleDateFormat.format(new Date());
            customers.setDatum_add(date);
            customers.setPosition(-1);
            Zakaznik createdZakaznik = AppStorage.createZakaznik(customers);
            if (createdZakaznik != null) {
                Zakaznik_telefon zakaznik_telefon = new Zakaznik_telefon();
                zakaznik_telefon.setHlavni(true);
                zakaznik_telefon.setZakaznik_id(createdZakaznik.getId());
                zakaznik_telefon.setTelefon(phone);
                AppStorage.createZakaznikTelefon(zakaznik_telefon);

                Bundle detailArgument = new Bundle();
                detailArgument.putSerializable(CustomersDetailFragment.ARGUMENT, createdZakaznik);
                CustomersDetailFragment customersDetailFragment = new CustomersDetailFragment();
                customersDetailFragment = customersDetailFragment.newInstance(createdZakaznik);
                ;
                CustomersActivity customersActivity = new CustomersActivity();
                customersActivity.addFragment(customersDetailFragment, CustomersDetailFragment.TAG, TAG, R.id.fragment);

            }
        } else {
            CustomersDialog.clearPartDialog();
            customersDialog = new CustomersDialog();
            customersDialog.show(fmm, CustomersDialog.TAG);
        }
    }

    /**
     * Chooses the dialog theme by platform level: DeviceDefault from API 14, Holo for 11 to 13,
     * else the base dialog theme.
     */
    private int getTheme(boolean isLight) {
        if (Build.VERSION.SDK_INT >= 14) {
            return isLight ? android.R.style.Theme_DeviceDefault_Light_Dialog : android.R.style.Theme_DeviceDefault_Dialog;
        }
        if (Build.VERSION.SDK_INT >= 11) {
            return isLight ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog;
        }
        return android.R.style.Theme_Dialog;
    }


    /**
     * The adapter calls this after a deletion with the remaining list. The grid is rebuilt from
     * that list, the total is computed from items, and the count label gets a plural word after
     * the number.
     */
    @Override
    public void onDeletePhoneAdapterButton(Context context, List<Zakaznik> customslist, int position) {
        setCustomAdapter(customslist);
        double suum = totallSum();
        String formatSum = currencyFormat.format(suum);
        up.setText(formatSum);
        String string = customslist.size()+" "+App.getContext().getResources().getString(R.string.customerses);
        down.setText(string);
    }

    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus status, Response<?> response) {
        // Routing compares the exact request class, so a subclass of a request type would reach no
        // handler.
        if (task.getRequest().getClass().equals(CustomersGetRequest.class)) {
            // GET CustomerS response handling
            handleCustomersGetResponse((Response<addBillItemsListResponsCustomersEntity>) response, task, status);

        }
        if (task.getRequest().getClass().equals(CustomerGetRequest.class)) {

            handleCustomerGetResponse((Response<GetCustomerResponse>) response, task, status);

        }

        if (task.getRequest().getClass().equals(CreateOrUpdateCustomersRequest.class)) {
            handleCreateUpdateResponse((Response<CreateUpdateCustomersResponse>) response, task, status);
        }

        // finish task
        mAPICallManager.finishTask(task);
    }

    /**
     * Errors are logged with status and server message and shown as a long toast. On success the
     * customer is saved and the detail opens only when openDetail is set.
     */
    private void handleCreateUpdateResponse(Response<CreateUpdateCustomersResponse> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {

            Logger.log("", "Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage()
                    + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else {
            if (task.getRequest().getClass().equals(CreateOrUpdateCustomersRequest.class)) {
                CreateUpdateCustomersResponse responsePost = response.getResponseObject();
                // The server returns the new remote id as a string, and it becomes the customer's
                // saved idcp. A non-numeric id throws here.
                zakaznik.setIdcp(Integer.parseInt(responsePost.getId()));
                AppStorage.createOrUpdateZakaznik(zakaznik);
                if (openDetail) {
                    moveToDetail();
                }
            }

        }
    }

    /**
     * Each failure shows the same short toast, whatever the task or exception.
     */
    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus status, Exception ex) {
        Toast.makeText(App.getContext(), "Oooops!", Toast.LENGTH_SHORT).show();
    }

    /**
     * On success, the server list is first compared with local customers in toServer, then stored,
     * and the grid and count label are rebuilt from storage.
     */
    private void handleCustomersGetResponse(Response<addBillItemsListResponsCustomersEntity> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {

            Logger.log("", "Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage()
                    + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();

        } else {
            if (task.getRequest().getClass().equals(CustomersGetRequest.class)) {
                // Handle GET new DATA response
                addBillItemsListResponsCustomersEntity data = response.getResponseObject();
                // Must run before createZakaznikFromAPIcall, so the comparison sees local
                // customers only, not the ones just downloaded.
                toServer(data.getCustomers());
                AppStorage.createZakaznikFromAPIcall(data.getCustomers());
                items = AppStorage.getZakaznikList();
                setCustomAdapter(items);
                String string = items.size()+" "+App.getContext().getResources().getString(R.string.customerses);
                down.setText(string);

            }
        }
    }

    /**
     * Reads local customers twice into two lists. Every local customer whose idcp equals one of
     * the server ids is removed from deleted, so those without a server match remain there.
     */
    private void toServer(List<CustomersResponse> customersFromServer) {
        List<Zakaznik> deleted = AppStorage.getZakaznikList();
        List<Zakaznik> server = AppStorage.getZakaznikList();
        for (int i = 0; i <= (server.size() - 1); i++) {
            for (int j = 0; j <= (customersFromServer.size() - 1); j++) {
                if (server.get(i).getIdcp() == customersFromServer.get(j).getId()) {
                    deleted.remove(server.get(i));
                }
            }
        }
        for (Zakaznik customer : deleted) {
            List<Zakaznik_adresa> address_list = customer.getAddress_list();
            List<Zakaznik_telefon> phone_list = customer.getPhone_list();
            List<Item> products = customer.getItem_list();
            List<Zakaznik_karta> cards = customer.getCard_list();
            mAPICallManager = new APICallManager();
        }
    }

    /**
     * A failed lookup with no earlier attempt while online sends a create/update of the local
     * customer and sets openDetail, so its reply opens the detail. Offline, a toast appears and
     * the local copy opens. A successful lookup overwrites the customer's fields, saves them, adds
     * each server address and phone as new records and opens the detail.
     */
    private void handleCustomerGetResponse(Response<GetCustomerResponse> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            if (IdCP == 0) {

                mAPICallManager = new APICallManager();
                boolean connection = Utils.isActiveInternetConnection(CustomersActivity.context);
                if (connection) {
                    openDetail = true;
                    // Recording the idcp keeps later lookup errors from posting the same customer
                    // again, unless that idcp is 0.
                    IdCP = zakaznik.getIdcp();
                    List<Zakaznik_telefon> telefon = zakaznik.getPhone_list();
                    List<Zakaznik_adresa> adresa = zakaznik.getAddress_list();
                    List<Zakaznik_karta> karta = zakaznik.getCard_list();
                    List<Item> item_list = zakaznik.getItem_list();

                    CreateOrUpdateCustomersRequest request = new CreateOrUpdateCustomersRequest(zakaznik);
                    mAPICallManager.executeTask(request, this);
                } else {
                    Toast.makeText(App.getContext(), "Aplikace je v offline režimu. Proto nemusejí být data aktuální", Toast.LENGTH_SHORT).show();
                    moveToDetail();
                }

            } else {
                Logger.log("", "Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage()
                        + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
                Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            if (task.getRequest().getClass().equals(CustomerGetRequest.class)) {
                GetCustomerResponse responses = response.getResponseObject();
                zakaznik.setJmeno(responses.getJmeno());
                zakaznik.setPrijmeni(responses.getPrijmeni());
                zakaznik.setEmail(responses.getEmail());
                zakaznik.setDatum_narozeni(responses.getDatumNarozeni());
                zakaznik.setIc(responses.getIc());
                zakaznik.setDic(responses.getDic());
                // Kredit and group id arrive as strings; a non-numeric value throws
                // NumberFormatException and stops the update.
                zakaznik.setKredit(Integer.parseInt(responses.getKredit()));
                // The photo string is stored as its bytes in the platform default charset; an
                // empty string keeps the old photo.
                if (!responses.getFoto().isEmpty()) {
                    byte[] foto = responses.getFoto().getBytes();
                    zakaznik.setFoto(foto);
                }
                zakaznik.setPoznamka(responses.getPoznamka());
                zakaznik.setId_skupina(Integer.parseInt(responses.getIdSkupina()));
                AppStorage.createOrUpdateZakaznik(zakaznik);

                for (int i = 0; i <= (responses.getAdresy().size() - 1); i++) {
                    Adresy adr = (Adresy) responses.getAdresy().get(i);
                    Zakaznik_adresa add = new Zakaznik_adresa();
                    add.setUlice(adr.getUlice());
                    add.setCo(adr.getCo());
                    add.setCp(adr.getCp());
                    add.setObec(adr.getObec());
                    add.setPsc(adr.getPsc());
                    // Only the exact string "1" marks the main address, and any other value, such
                    // as "true", gives false.
                    if (adr.getHlavni().equals("1")) {
                        add.setHlavni(true);
                    } else {
                        add.setHlavni(false);
                    }
                    add.setZakaznik_id(zakaznik.getId());
                    AppStorage.createZakaznikAdresa(add);
                }

                for (int i = 0; i <= (responses.getTelefony().size() - 1); i++) {
                    Telefony add = (Telefony) responses.getTelefony().get(i);
                    Zakaznik_telefon number = new Zakaznik_telefon();
                    number.setTelefon(add.getTelefon());
                    if (add.getHlavni().equals("1")) {
                        number.setHlavni(true);
                    } else {
                        number.setHlavni(false);
                    }
                    number.setZakaznik_id(zakaznik.getId());
                    AppStorage.createZakaznikTelefon(number);
                }
                // Detail opens only after all addresses and phones are stored, so the detail
                // screen sees them.
                moveToDetail();
                mSearchBar.setText("");
                InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);

            }
        }
    }

    /**
     * The customer is stored for the callbacks and asked for in the customer cloud; the answer
     * opens the detail. openDetail false keeps a later create/update response from opening the
     * detail screen.
     */
    public void apiCalls(Zakaznik zakaznik) {
        CustomersListFragment.zakaznik = zakaznik;
        openDetail = false;
        mAPICallManager = new APICallManager();
        // The idcp goes out as a decimal string, so 42 is sent as "42".
        mAPICallManager.executeTask(new CustomerGetRequest(String.valueOf(zakaznik.getIdcp())), this);

    }


    /**
     * Refreshes what may have changed while away: count, colours, grid and keyboard. The count
     * update is wrapped because down is null if the view was never created.
     */
    @Override
    public void onResume() {
        super.onResume();
        try{
            down.setText(String.valueOf(AppStorage.getZakaznikList().size()));
        }catch (Exception e){
            e.printStackTrace();
        }
        active = true;
        if (view != null) {
            setStyle(view);
        }
        if (listView != null) {
            // The grid is rebuilt from storage, not from items, so customers added from the detail
            // screen appear.
            setCustomAdapter(AppStorage.getZakaznikList());
            if (mSearchBar != null) {
                InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Saves the server-assigned id as idcp and confirms with a toast. A non-numeric id throws, for
     * example "15" gives 15 while "abc" fails.
     */
    private void handleCustomersPostResponse(Response<CreateUpdateCustomersResponse> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {

            Logger.log("", "Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage()
                    + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();

        } else {
            if (task.getRequest().getClass().equals(CreateOrUpdateCustomersRequest.class)) {
                CreateUpdateCustomersResponse responses = response.getResponseObject();
                int id = Integer.parseInt(responses.getId());
                zakaznik.setIdcp(id);
                AppStorage.createOrUpdateZakaznik(zakaznik);
                Toast.makeText(App.getContext(), "Customers updated", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPause() {

        // Cleared before super so isActive already reads false during the rest of the pause.
        active = false;
        super.onPause();
    }

    /**
     * Download sends a bulk customers request only when a connection is active, and the grid is
     * rebuilt later in handleCustomersGetResponse. Settings opens the old settings activity. Both
     * report the click as handled, and any other id returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.item_download:
                mAPICallManager = new APICallManager();
                boolean connection = Utils.isActiveInternetConnection(CustomersActivity.context);
                if (connection) {
                    CustomersGetRequest request = new CustomersGetRequest();
                    mAPICallManager.executeTask(request, this);
                    customAdapter = new CostumersListAdapter(CustomersActivity.context, R.layout.item_redesign_customers_list, AppStorage.getZakaznikList());
                }
                return true;

            case R.id.item_settings:
                Intent settingsActivity = new Intent(CustomersActivity.context, SettingsOldActivity.class);
                startActivity(settingsActivity);
                return true;

            default:
                return false;
        }
    }


    /**
     * Applies the colour scheme from preferences. Elevation is set only from Lollipop, where the
     * API exists. MULTIPLY tints the search and add-button backgrounds by multiplying their pixels
     * with the scheme colour. Values outside 0 to 5 fall back to scheme 0.
     */
    public void setStyle(View view) {
        LinearLayout toolbar = view.findViewById(R.id.fragment_list_toolbar);
        ImageButton exitButton = view.findViewById(R.id.customersList_ExitButton);
        ImageButton importButton = view.findViewById(R.id.importButton);
        LinearLayout search = view.findViewById(R.id.customersList_search_layout);
        RelativeLayout addButton = view.findViewById(R.id.add_button);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            addButton.setElevation(8);
            toolbar.setElevation(16);
        }
        switch (PrefUtils.getColors()) {
            case 0:
                toolbar.setBackgroundColor(App.getColors(R.color.vp_box_dark));
                exitButton.setBackgroundColor(App.getColors(R.color.vp_box_dark));
                importButton.setBackgroundColor(App.getColors(R.color.vp_box_dark));
                search.getBackground().setColorFilter(App.getColors(R.color.vp_box_main), PorterDuff.Mode.MULTIPLY);
                addButton.getBackground().setColorFilter(App.getColors(R.color.vp_box_fab), PorterDuff.Mode.MULTIPLY);
                break;
            case 1:
                toolbar.setBackgroundColor(App.getColors(R.color.bw_box_dark));
                exitButton.setBackgroundColor(App.getColors(R.color.bw_box_dark));
                importButton.setBackgroundColor(App.getColors(R.color.bw_box_dark));
                search.getBackground().setColorFilter(App.getColors(R.color.bw_box_main), PorterDuff.Mode.MULTIPLY);
                addButton.getBackground().setColorFilter(App.getColors(R.color.bw_box_buttons), PorterDuff.Mode.MULTIPLY);
                break;
            case 2:
                toolbar.setBackgroundColor(App.getColors(R.color.awis_box_tool_bar));
                exitButton.setBackgroundColor(App.getColors(R.color.awis_box_tool_bar));
                importButton.setBackgroundColor(App.getColors(R.color.awis_box_tool_bar));
                search.getBackground().setColorFilter(App.getColors(R.color.awis_box_main), PorterDuff.Mode.MULTIPLY);
                addButton.getBackground().setColorFilter(App.getColors(R.color.awis_box_tool_bar), PorterDuff.Mode.MULTIPLY);
                break;
            case 3:
                toolbar.setBackgroundColor(App.getColors(R.color.coffe_box_tool_bar));
                exitButton.setBackgroundColor(App.getColors(R.color.coffe_box_tool_bar));
                importButton.setBackgroundColor(App.getColors(R.color.coffe_box_tool_bar));
                search.getBackground().setColorFilter(App.getColors(R.color.coffe_box_main), PorterDuff.Mode.MULTIPLY);
                addButton.getBackground().setColorFilter(App.getColors(R.color.coffe_box_buttons), PorterDuff.Mode.MULTIPLY);
                break;
            case 4:
                toolbar.setBackgroundColor(App.getColors(R.color.fresh_box_tool_bar));
                exitButton.setBackgroundColor(App.getColors(R.color.fresh_box_tool_bar));
                importButton.setBackgroundColor(App.getColors(R.color.fresh_box_tool_bar));
                search.getBackground().setColorFilter(App.getColors(R.color.fresh_box_main), PorterDuff.Mode.MULTIPLY);
                addButton.getBackground().setColorFilter(App.getColors(R.color.fresh_box_buttons), PorterDuff.Mode.MULTIPLY);
                break;
            case 5:
                toolbar.setBackgroundColor(App.getColors(R.color.wine_box_tool_bar));
                exitButton.setBackgroundColor(App.getColors(R.color.wine_box_tool_bar));
                importButton.setBackgroundColor(App.getColors(R.color.wine_box_tool_bar));
                search.getBackground().setColorFilter(App.getColors(R.color.wine_box_main), PorterDuff.Mode.MULTIPLY);
                addButton.getBackground().setColorFilter(App.getColors(R.color.wine_box_buttons), PorterDuff.Mode.MULTIPLY);
                break;
            default:
                toolbar.setBackgroundColor(App.getColors(R.color.vp_box_dark));
                exitButton.setBackgroundColor(App.getColors(R.color.vp_box_dark));
                importButton.setBackgroundColor(App.getColors(R.color.vp_box_dark));
                search.getBackground().setColorFilter(App.getColors(R.color.vp_box_main), PorterDuff.Mode.MULTIPLY);
                addButton.getBackground().setColorFilter(App.getColors(R.color.vp_box_fab), PorterDuff.Mode.MULTIPLY);
                break;
        }
    }
}
