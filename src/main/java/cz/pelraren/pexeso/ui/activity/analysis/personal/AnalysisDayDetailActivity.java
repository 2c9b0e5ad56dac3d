/*
 * Lists the bill items of one day, filtered by payment type, and lets the user mark items for
 * deletion or lower their amounts. The day and the initial payment type come from the intent
 * extras "date" and "mPaymentType". BillItemAdapter reloads its rows from storage on every
 * notifyDataSetChanged. This reload runs when the spinner changes, when the activity resumes and
 * after the delete dialog is saved. A long press opens a dialog backed by BillItemDeleteAdapter,
 * which lists that day's items for the pressed row's price list item. Edits in the dialog change
 * only those loaded objects until Save writes each of them back through
 * AppStorage.BillItemHandler.update. Both adapters read the activity's date and paymentType fields
 * when they load.
 */
package cz.pelraren.pexeso.ui.activity.analysis.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.ui.adapter.spinner.PaymentTypeAdapter;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class AnalysisDayDetailActivity extends Activity {
    private DateFormat dateFormat = DateFormat.getDateInstance();
    ListView list;
    Spinner paymentTypeSpinner;
    /**
     * Today stays as the day only when the intent carries no extras.
     */
    Date date = new Date();
    BillItem.PaymentMethod paymentType = BillItem.PaymentMethod.ALL;
    Button selectButtonStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personal_analysis_list);

        // Get data from intent
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            date = (Date) extras.getSerializable("date");
        }
        // This replaces the ALL default with whatever the intent carries under "mPaymentType".
        paymentType = (BillItem.PaymentMethod) getIntent().getSerializableExtra("mPaymentType");

        final PaymentTypeAdapter paymentTypeAdapter = new PaymentTypeAdapter(this);

        paymentTypeSpinner = (Spinner) findViewById(R.id.paymentTypeSpinner);
        paymentTypeSpinner.setAdapter(paymentTypeAdapter);
        // The spinner starts on the entry matching the incoming payment type.
        paymentTypeSpinner.setSelection(paymentTypeAdapter.getPositionFromType(paymentType));

        // The constructor queries storage right away with the current date and paymentType, so it
        // has to run after both are read from the intent.
        final BillItemAdapter billItemAdapter = new BillItemAdapter(this);
        list = (ListView) findViewById(R.id.menuList);
        list.setAdapter(billItemAdapter);
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The pressed row's item is used only for its price list item, which limits the
                // dialog to that product's entries for the day.
                BillItem billitem = (BillItem) billItemAdapter.getItem(position);
                PriceListItem priceListItem = billitem.getPriceListItem();

               // The dialog adapter loads its own copies of the items, using the activity's date
               // and paymentType at the moment of the long press.
               final BillItemDeleteAdapter billItemDeleteAd = new BillItemDeleteAdapter(AnalysisDayDetailActivity.this, priceListItem);

                View v = LayoutInflater.from(AnalysisDayDetailActivity.this).inflate(R.layout.analysis_billitem_deleteselection_layout, null);
                ListView billItemListView = (ListView) v.findViewById(R.id.billitemDeleteListView);
                billItemListView.setAdapter(billItemDeleteAd);

                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(AnalysisDayDetailActivity.this);
                alertDialog.setTitle(
                        getString(R.string.choose_billitems_to_delete));
                alertDialog.setView(v);
                alertDialog.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Every listed item is written back, changed or not, and then the main
                        // list reloads from storage so removed or reduced items show correctly.
                        billItemDeleteAd.updateBillItems();
                        ((BillItemAdapter) list.getAdapter()).notifyDataSetChanged();
                    }

                });

                alertDialog.setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel writes nothing to storage; it only clears the deleted
                                // flags on the dialog's loaded objects.
                                billItemDeleteAd.setAllItemsDelete(false);
                            }
                        });

                alertDialog.show();
                return false;
            }
        });
        // The empty view is added on top of the whole content; once registered with the list, the
        // ListView shows it instead of the list when the adapter has no items.
        View emptyView = getLayoutInflater().inflate(R.layout.personal_analysis_list_empty, null, false);
        addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setEmptyView(emptyView);


        paymentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The field must change before the notify call, because the reload reads
                // paymentType.
                paymentType = paymentTypeAdapter.getPaymentType(position);
                ((BillItemAdapter) list.getAdapter()).notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        selectButtonStart =(Button) findViewById(R.id.dateStart);
        selectButtonStart.setText(dateFormat.format(date));
        // The day is fixed on this screen, so the start button only displays the date, and the end
        // button is hidden.
        selectButtonStart.setEnabled(false);
        Button selectButtonEnd = (Button) findViewById(R.id.dateEnd);
        selectButtonEnd.setVisibility(View.GONE);
    }



    @Override
    protected void onResume() {
        // Reloading here picks up bill items changed in other screens while this one was paused.
        super.onResume();
        ((BillItemAdapter) list.getAdapter()).notifyDataSetChanged();
    }


    /**
     * Rows come from getBillItemsInDayConnectSame for the current date and payment type.
     */
    class BillItemAdapter extends BaseAdapter {

        Context mContext;
        List<BillItem> items;

        public BillItemAdapter(Context context){
            this.mContext = context;
            items = AppStorage.BillItemHandler.getBillItemsInDayConnectSame(date, paymentType, false);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.analysis_billitem_item,
                        parent, false);
            }

            final BillItem billitem = (BillItem) getItem(position);
            //get pricelistitem from cache
            PriceListItem priceListItem = AppCache.PriceListItemHandler.getItem(billitem.getItemID());

            TextView nameText = (TextView) convertView.findViewById(R.id.billItemName);
            // The note is appended in parentheses only when it is not empty. For example, amount
            // 2, name "Tea" and note "hot" give "2x Tea (hot)", and an empty note gives "2x Tea".
            nameText.setText(billitem.getAmount() + "x " +
                    priceListItem.getNameOnBill() +
                    (billitem.getNote().length() > 0 ? " (" + billitem.getNote() + ")": "" ));

            TextView discountText = (TextView) convertView.findViewById(R.id.billItemDiscount);
            // The discount field is always hidden in this list.
            discountText.setVisibility(View.GONE);

            TextView priceText = (TextView) convertView.findViewById(R.id.billItemPrice);
            // A zero price on demand means the computed item sum is shown with a cash label, or a
            // card label for any method other than CASH. A non-zero price on demand is shown on
            // its own instead.
            if(billitem.getPriceOnDemand().compareTo(BigDecimal.ZERO) == 0){
                priceText.setText(BillingUtils.convert(BillingUtils.getSumOfItem(billitem) + " " + ( (billitem.getPaymentMethod() == BillItem.PaymentMethod.CASH)?getString(R.string.paid_with_cash):getString(R.string.paid_with_card))));
            } else {
                priceText.setText(BillingUtils.convert(billitem.getPriceOnDemand()));
            }

            return convertView;
        }

        @Override
        public void notifyDataSetChanged(){
            // Each notify runs a fresh query, so the rows reflect the current date, paymentType
            // and stored data rather than the list fetched in the constructor.
            items = AppStorage.BillItemHandler.getBillItemsInDayConnectSame(date, paymentType, false);
            super.notifyDataSetChanged();
        }
    }



    /**
     * Shows one day's items for a single price list item; checkbox and minus edits are kept on the
     * loaded objects until updateBillItems persists them.
     */
    class BillItemDeleteAdapter extends BaseAdapter {

        Context mContext;
        List<BillItem> items;
        PriceListItem onlyThisPriceListItems;

        public BillItemDeleteAdapter(Context context, PriceListItem onlyThisPriceListItems){
            this.mContext = context;
            this.onlyThisPriceListItems = onlyThisPriceListItems;
            // The query uses the activity's date and paymentType fields as they are when the
            // dialog opens.
            items = AppStorage.BillItemHandler.getBillItemsInDay(date, paymentType, false, onlyThisPriceListItems);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.analysis_billitem_deleteselection,
                        parent, false);
            }

            BillItem billitem = (BillItem) getItem(position);
            final BigDecimal amount = billitem.getAmount();

            // An item with an amount of exactly one can only be marked for deletion, so both the
            // plus and minus buttons are hidden.
            if(amount.compareTo(BigDecimal.ONE) == 0){
                Button plus = (Button) convertView.findViewById(R.id.billItemDeletePlus);
                Button minus = (Button) convertView.findViewById(R.id.billItemDeleteMinus);
                minus.setVisibility(View.GONE);
                plus.setVisibility(View.GONE);

                final TextView count = (TextView) convertView.findViewById(R.id.billItemCount);
                count.setText(amount.toString() + "x");

                final TextView name = (TextView)convertView.findViewById(R.id.billItemName);
                name.setText(billitem.getPriceListItem().getNameOnBill());

                final TextView price = (TextView) convertView.findViewById(R.id.billItemPrice);
                price.setText(BillingUtils.convert(BillingUtils.getSumOfItem(items.get(position))));

                CheckBox box = (CheckBox) convertView.findViewById(R.id.billItemCheckDelete);
                // Every bind starts the box unchecked; the listener set next copies the box state
                // into the item's deleted flag.
                box.setChecked(false);
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The flag stays in memory until Save calls updateBillItems.
                        items.get(position).setDeleted(isChecked);
                    }
                });

            }else{
                final TextView name = (TextView)convertView.findViewById(R.id.billItemName);
                name.setText(billitem.getPriceListItem().getNameOnBill());

                final TextView price = (TextView) convertView.findViewById(R.id.billItemPrice);
                price.setText(BillingUtils.convert(BillingUtils.getSumOfItem(billitem)));

                final TextView count = (TextView) convertView.findViewById(R.id.billItemCount);
                count.setText(amount.toString() + "x");

                Button plus = (Button) convertView.findViewById(R.id.billItemDeletePlus);
                plus.setVisibility(View.GONE);

                Button minus = (Button) convertView.findViewById(R.id.billItemDeleteMinus);
                // a recycled row may have had the button hidden
                minus.setVisibility(View.VISIBLE);
                // The plus button stays hidden, so the amount can only go down.
                minus.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // Reduction stops at one: an amount of 3 becomes 2, then 1, and further
                        // presses do nothing. The count and price labels are updated directly
                        // without rebinding the list.
                        if (items.get(position).getAmount().compareTo(BigDecimal.ONE) != 0) {
                            items.get(position).setAmount(items.get(position).getAmount().subtract(BigDecimal.ONE));
                            count.setText(items.get(position).getAmount().toString() + "x");
                            price.setText(BillingUtils.convert(BillingUtils.getSumOfItem(items.get(position))));
                        }
                    }
                });

                CheckBox box = (CheckBox) convertView.findViewById(R.id.billItemCheckDelete);
                box.setChecked(false);
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        items.get(position).setDeleted(isChecked);
                    }
                });

            }

            return convertView;
        }

        /**
         * Persists every loaded item, including unchanged ones, so both deleted flags and lowered
         * amounts are saved.
         */
        public void updateBillItems(){
            for(BillItem billitem : items){
                AppStorage.BillItemHandler.update(billitem);
            }
        }

        /**
         * Sets the same deleted flag on every loaded item; the cancel button uses it with false.
         */
        public void setAllItemsDelete(boolean allItems) {
            for(BillItem billItem : items){
                billItem.setDeleted(allItems);
            }
        }
    }
}
