package cz.pelraren.pexeso.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.CustomersEntity;
import cz.pelraren.pexeso.core.cache.CacheCallbacks;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.ComercialList;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_karta;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.interfaces.DJAcceptOrderInterface;
import cz.pelraren.pexeso.core.utils.Customers.CustomersUtils;
import cz.pelraren.pexeso.core.utils.IntentUtils;
import cz.pelraren.pexeso.core.utils.ToastManager;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.scale.SerialListener;
import cz.pelraren.pexeso.ui.adapter.BillsAdapter;
import cz.pelraren.pexeso.ui.adapter.CustomerWhispererAdapter;
import cz.pelraren.pexeso.ui.adapter.JAC.JACMessageAdapter;
import cz.pelraren.pexeso.ui.adapter.SubBillsAdapter;
import cz.pelraren.pexeso.ui.adapter.spinner.WhispererAdapter;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACAutorizationDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACOrderDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACPayDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACWaiterCallDialog;
import cz.pelraren.pexeso.ui.fragment.screen.PayFragment;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;
import dagger.hilt.android.AndroidEntryPoint;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/*
 * Main activity. The members here handle the customer search bar, adding customers to the
 * current order by card or by search result, hiding the search bar, and routing button actions.
 */
@AndroidEntryPoint
public class PexesoActivity extends AppCompatActivity implements CacheCallbacks.AppCacheEventListener, KeyEvent.Callback,
        APICallListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
        BillsAdapter.OnItemClick, SubBillsAdapter.OnItemClick, JACAutorizationDialog.JACAutorization,
        JACWaiterCallDialog.JACWaiterCall, JACOrderDialog.JACOrder, JACPayDialog.JACPay, JACMessageAdapter.OnItemClick,
        DJAcceptOrderInterface, ServiceConnection, SerialListener {

    public static Context context;

    private static AutoCompleteTextView mSearchBar;

    private static AutoCompleteTextView mSearchBar2;

    private static TextView scannerTextView;

    public TextView mTxtSection;

    protected static CustomersUtils AddService = new CustomersUtils();

    public static BigDecimal mBillPrice = BigDecimal.ZERO;

    private static ComercialList list;

    WhispererAdapter adapter;

    AppCompatTextView get;

    public boolean isGroupOpen = false;

    public boolean personal = false;

    public void showSearchBarForCustomers(final List<CustomersEntity> list) {
        // Set up only while the bar is hidden, so repeated calls do not stack listeners or swap
        // the adapter. While the bar is visible the passed list is ignored.
        if (mSearchBar2.getVisibility() != View.VISIBLE) {
            mSearchBar2.setVisibility(View.VISIBLE);
            mSearchBar2.requestFocus();
            // Suggestions appear only after three typed characters.
            mSearchBar2.setThreshold(3);
            mSearchBar2.setTextColor(Color.WHITE);
            if (PrefUtils.isShop()) {
                mSearchBar2.setTextColor(App.getColors(R.color.white));
            }
            mSearchBar2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CustomersEntity selectedCustomer = (CustomersEntity) parent.getItemAtPosition(position);
                    try {
                        List<String> subBarCode = AddService.getCustomerById(selectedCustomer.getCustomersId());
                        // A first element of "nullik" means no customer was found, and nothing is
                        // added. Otherwise elements 0 to 6 feed, in order, idzakaznik,
                        // zakaznik_name, zakaznik_note, zakaznik_sale, zakaznik_adress,
                        // zakaznik_phone and zakaznik_card.
                        if (!subBarCode.get(0).equals("nullik")) {
                            IntentUtils.idzakaznik.add(Integer.parseInt(subBarCode.get(0)));
                            IntentUtils.zakaznik_name.add(subBarCode.get(1));
                            IntentUtils.zakaznik_note.add(subBarCode.get(2));
                            IntentUtils.zakaznik_sale.add(subBarCode.get(3));
                            IntentUtils.zakaznik_adress.add(subBarCode.get(4));
                            IntentUtils.zakaznik_phone.add(subBarCode.get(5));
                            IntentUtils.zakaznik_card.add(subBarCode.get(6));
                            // Point pos at the entry just added, so with two customers already
                            // listed the new one gets index 2 and becomes the active one. The
                            // seven IntentUtils lists are parallel and must grow together.
                            IntentUtils.pos = IntentUtils.idzakaznik.size() - 1;
                            IntentUtils.active = true;
                            ToastManager.addToast(getRunningInstance(), "",
                                    subBarCode.get(1) + " " + App.getStr(R.string.have_been_add), -1, 5, true);
                        }

                    } catch (RemoteException e) {
                        // A RemoteException from the lookup adds no customer and opens an external
                        // view instead. The bar is still cleared and hidden below.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.pelraren.pexeso.customers")));

                    }

                    // Zero the price first so that a failed or empty recount never leaves the
                    // previous customer's total.
                    mBillPrice = BigDecimal.ZERO;
                    List<Zakaznik_karta> customerCard = AppStorage.getZakaznikCard(selectedCustomer.getKarta());
                    if (customerCard != null) {
                        if (customerCard.size() > 0) {
                            // If the card lookup returns any rows, every bill item's discount is
                            // reset to zero.
                            getRunningInstance().getLeftPaneFragment().setDiscountToAllBillItem(new BigDecimal(0));
                        }
                    }
                    getRunningInstance().getLeftPaneFragment().getAdapter().notifyDataSetChanged();
                    // post queues the recount behind the list view's pending work from
                    // notifyDataSetChanged, so the adapter's items are the updated ones.
                    getRunningInstance().getLeftPaneFragment().getListView().post(new Runnable() {
                        @Override
                        public void run() {
                            List<BillItem> billItems = getRunningInstance().getLeftPaneFragment().getAdapter().getBillItems();
                            if (billItems != null) {
                                if (!billItems.isEmpty()) {
                                    // The total is taken from the bill of the first item. A null
                                    // or empty item list leaves mBillPrice at the zero set above.
                                    mBillPrice = BillingUtils.sumOfBill2(billItems.get(0).getBillID());
                                }

                            }
                            // A right pane that is not a PayFragment makes the cast fail, and the
                            // redraw is silently skipped.
                            try {
                                ((PayFragment) getRunningInstance().getRightPaneFragment()).redrawWithNewPriceCust();
                            } catch (Exception e) {

                            }
                        }
                    });
                    // Clear the text, drop the keyboard and hide the bar whatever the lookup's
                    // outcome.
                    mSearchBar2.setText("");
                    InputMethodManager imm = ((InputMethodManager) App.getContext().getSystemService(App.getContext().INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow(mSearchBar2.getWindowToken(), 0);
                    mSearchBar2.setVisibility(View.GONE);
                }

            });

            CustomerWhispererAdapter adapter = new CustomerWhispererAdapter(getApplicationContext(), list);
            mSearchBar2.setAdapter(adapter);

            mSearchBar2.onWindowFocusChanged(true);

        }
    }

    /**
     * Adds the customer for a scanned card code to the customer lists and refreshes the bill
     * price. The raw code is shown before it is trimmed. If trimming fails, as with null, the code
     * is passed on untrimmed.
     */
    public static void setCustomer(String code) {
        List<String> subBarCode = new ArrayList<>();
        try {

            Toast.makeText(App.getContext(), code, Toast.LENGTH_LONG).show();
            code = code.trim();
        } catch (Exception e) {

        }
        try {
            // A null or empty result, the "nullik" marker and any exception, a non-numeric id
            // included, all end in the same card_not_valid toast.
            subBarCode = AddService.getCustomersByCard(code);
            if (subBarCode != null) {
                if (!subBarCode.isEmpty()) {
                    if (!subBarCode.get(0).equals("nullik")) {
                        IntentUtils.idzakaznik.add(Integer.parseInt(subBarCode.get(0)));
                        IntentUtils.zakaznik_name.add(subBarCode.get(1));
                        IntentUtils.zakaznik_note.add(subBarCode.get(2));
                        IntentUtils.zakaznik_sale.add(subBarCode.get(3));
                        IntentUtils.zakaznik_adress.add(subBarCode.get(4));
                        IntentUtils.zakaznik_phone.add(subBarCode.get(5));
                        IntentUtils.zakaznik_card.add(subBarCode.get(6));
                        IntentUtils.pos = IntentUtils.idzakaznik.size() - 1;
                        IntentUtils.active = true;
                        ToastManager.addToast(getRunningInstance(), "",
                                subBarCode.get(1) + " " + App.getStr(R.string.have_been_add), -1, 5, true);

                        mBillPrice = BigDecimal.ZERO;
                        getRunningInstance().getLeftPaneFragment().getAdapter().notifyDataSetChanged();
                        // runOnUiThread runs at once when already on the UI thread and is queued
                        // otherwise. Unlike post, it does not wait for the list view's pending
                        // layout.
                        getRunningInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                List<BillItem> billItems = getRunningInstance().getLeftPaneFragment().getAdapter().getBillItems();
                                if (billItems != null) {
                                    if (!billItems.isEmpty()) {
                                        mBillPrice = BillingUtils.sumOfBill2(billItems.get(0).getBillID());
                                    }
                                }
                                try {
                                    ((PayFragment) getRunningInstance().getRightPaneFragment()).redrawWithNewPriceCust();
                                } catch (Exception e) {

                                }

                            }
                        });

                    } else {
                        Toast.makeText(App.getContext(), App.getContext().getString(R.string.card_not_valid), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(App.getContext(), App.getContext().getString(R.string.card_not_valid), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(App.getContext(), App.getContext().getString(R.string.card_not_valid), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logger.logE(e);
            Toast.makeText(App.getContext(), App.getContext().getString(R.string.card_not_valid), Toast.LENGTH_SHORT).show();

        }

    }

    public void showSearchButton() {
        getLeftPaneFragment().renderTransferOrRevenueButtonAsSearchmButton();
    }

    /**
     * Same steps as HideSearchBar, but without the global-search guard, so the bar is always
     * hidden.
     */
    public void HideSearchBarForce() {
        try {
            if (mSearchBar.getVisibility() == View.VISIBLE) {
                try {
                    // A failure to restore the top bar text is ignored so the bar is still hidden.
                    setTopBarDate(PrefUtils.getLoggedUser().getName());
                } catch (Exception e) {
                }
                mTxtSection.setVisibility(View.VISIBLE);
                mSearchBar.setVisibility(View.GONE);
                mSearchBar.clearListSelection();
                mSearchBar.setText("");
                InputMethodManager imm = ((InputMethodManager) App.getContext().getSystemService(App.getContext().INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);

            }
        } catch (Exception pex) {

        }
        // The scanner view is hidden even when the bar was already hidden or hiding it threw.
        if (scannerTextView != null)
            scannerTextView.setVisibility(View.GONE);
    }


    public void HideSearchBar() {

        // With global search on and a group open, the bar stays up in every app type except
        // GASTRO.
        if(PrefUtils.isGlobalSearch() && isGroupOpen && PrefUtils.getAppType() != AppType.GASTRO){
            return;
        }

        try {
            if (mSearchBar.getVisibility() == View.VISIBLE) {
                try {
                    setTopBarDate(PrefUtils.getLoggedUser().getName());
                } catch (Exception e) {
                }
                mTxtSection.setVisibility(View.VISIBLE);
                mSearchBar.setVisibility(View.GONE);
                mSearchBar.clearListSelection();
                mSearchBar.setText("");
                InputMethodManager imm = ((InputMethodManager) App.getContext().getSystemService(App.getContext().INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);

            }
        } catch (Exception pex) {

        }
        if (scannerTextView != null)
            scannerTextView.setVisibility(View.GONE);
    }


    private static PexesoButtonProperties billButtonProperties;

    /**
     * If the action cannot be set on this button's style, it is run through a new button with
     * default properties instead.
     */
    public void processAction(final Action action, final PexesoButton button) {
        try {
            button.getStyle().setAction(action);
        } catch (Exception e) {
            processAction(action);
            return;
        }
        processAction(button);
    }

    public void processAction(final Action action) {
        PexesoButton pexesoButton = new PexesoButton(App.getContext(), new PexesoButtonProperties());
        pexesoButton.getStyle().setAction(action);
        processAction(pexesoButton);
    }

    public void processAction(final Action action, final PexesoButtonProperties bt) {
        PexesoButton pexesoButton = new PexesoButton(App.getContext(), bt);
        pexesoButton.getStyle().setAction(action);
        // Kept in a static field, so the last properties passed here outlive this call and are
        // shared across instances.
        billButtonProperties = bt;
        processAction(pexesoButton);
    }

    public static PexesoButtonProperties mButtonPropeties;

    public static PexesoButtonProperties getmButtonPropeties() {
        return mButtonPropeties;
    }


    public static void hideNavigationButtons() {
        getRunningInstance().getWindow().getDecorView();
    }

    public boolean getPersonal() {
        try {
            return personal;
        } catch (Exception e) {
            return false;
        }
    }
}
