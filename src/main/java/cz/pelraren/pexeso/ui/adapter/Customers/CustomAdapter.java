/*
 * Shows one customer's addresses, phone numbers or client cards in a list view. The type constant
 * from CustomersActivity, passed to the constructor, picks which of the three lists is used.
 * getCount and getItem switch on that type to read the matching list of the Zakaznik. getView
 * fills each row's title from the same list, marks the entry whose getHlavni is true with a green
 * background (addresses and phones only) and wires the bin button. A delete goes through a
 * confirmation dialog, then changes the in-memory list and storage and calls the activity before
 * the list redraws.
 */
package cz.pelraren.pexeso.ui.adapter.Customers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_adresa;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_karta;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_telefon;
import cz.pelraren.pexeso.core.utils.Utils;
import cz.pelraren.pexeso.ui.activity.Customers.CustomersActivity;

import java.util.List;

/**
 * The adapter reads the lists of a single Zakaznik rather than a flat collection. getCount,
 * getItem and getView must keep matching type branches, or the row count and the rows drawn stop
 * agreeing.
 */
public class CustomAdapter extends BaseAdapter {
    Context context;
    /**
     * Layout inflated for each new row; it must contain the title, row layout and bin button ids
     * that getView looks up.
     */
    int resource;
    /**
     * Expected to be CustomersActivity.ADDRESS, PHONE or CLIENT_CARDS; any other value makes
     * getCount return 0, so no rows are shown.
     */
    int type;
    /**
     * The customer whose lists are displayed; the delete handlers remove entries from these lists
     * in place.
     */
    Zakaznik items;
    /**
     * Address list reference taken from items once, at construction; the address branch of getView
     * reads its rows from this reference.
     */
    List<Zakaznik_adresa> address;


    public CustomAdapter(Context context, int resource, Zakaznik items, int type) {
        super();
        this.resource = resource;
        this.type = type;
        this.context = context;
        this.items = items;

        address = items.getAddress_list();
    }




    @Override
    public int getCount() {
        // Row count is the size of the list chosen by type, e.g. type PHONE with three numbers
        // gives 3 rows.
        if(type == CustomersActivity.ADDRESS) return items.getAddress_list().size();
        else if(type == CustomersActivity.PHONE) return items.getPhone_list().size();
        else if(type == CustomersActivity.CLIENT_CARDS) return items.getCard_list().size();
        else return 0;
    }

    @Override
    public Object getItem(final int position) {
        // Returns the element of the same list getCount measured; for an unknown type a fresh
        // Object is returned instead of null.
        if(type == CustomersActivity.ADDRESS) return items.getAddress_list().get(position);
        else if(type == CustomersActivity.PHONE) return items.getPhone_list().get(position);
        else if(type == CustomersActivity.CLIENT_CARDS) return items.getCard_list().get(position);
        else return new Object();

    }

    @Override
    public long getItemId(final int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        View view = v;

        // A recycled row from the list is reused as is. Only a missing view is inflated, using the
        // activity's static context, and the null parent means the layout's root params are not
        // applied.
        if (view == null) {
            LayoutInflater li = LayoutInflater.from(CustomersActivity.context);
            view = li.inflate(resource, null);
        }

        // Rows are filled only when a customer is set; otherwise the inflated or recycled view is
        // returned unchanged.
        if(items!=null){
            // Find views
            final TextView txtViewTitle = (TextView)view.findViewById(R.id.edit_item_name_bill);
            final LinearLayout lay = (LinearLayout) view.findViewById(R.id.layout_fragment_left_pane_item);
            final ImageButton bin_button = (ImageButton) view.findViewById(R.id.costumer_dialog_listview_binButton);

            if(type == CustomersActivity.ADDRESS){
                final Zakaznik_adresa addressone = address.get(position);

                // A null address entry leaves the row's text, color and bin listener as they were
                // on the recycled view.
                if(addressone != null) {
                    // Set text in title textview
                    txtViewTitle.setText(Utils.ZakaznikAdressToStringAddress(addressone));
                    // Both branches set a color, so a recycled row never keeps the green highlight
                    // of the entry it showed before.
                    if (addressone.getHlavni() == true) {
                        lay.setBackgroundColor(Color.GREEN);
                    } else {
                        lay.setBackgroundColor(Color.TRANSPARENT);
                    }
                    // The listener is replaced on every bind, so the bin button acts on the entry
                    // this row currently shows, captured together with its position.
                    bin_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new android.app.AlertDialog.Builder(context).setTitle(R.string.deleteAdress)
                                    .setMessage(R.string.deleteAdressText)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // The entry is removed from the customer's list before
                                            // notifyDataSetChanged, so the redraw sees a count one
                                            // lower. Storage deletion uses the captured object,
                                            // not the index.
                                            items.getAddress_list().remove(position);
                                            AppStorage.deleteZakaznikAdresa(addressone);
                                            CustomersActivity.getCurrentCustomer(items.getId());
                                            notifyDataSetChanged();
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, null)
                                    .show();
                        }
                    });
                }


            }else if(type == CustomersActivity.PHONE){
                // Phone rows follow the address pattern but read the entry straight from the
                // customer's list, without a null check.
                final Zakaznik_telefon telefonone = items.getPhone_list().get(position);

                // Set text in title textview
                txtViewTitle.setText(Utils.StringToPhoneNumber(telefonone.getTelefon()));
                if(items.getPhone_list().get(position).getHlavni() == true){
                    lay.setBackgroundColor(Color.GREEN);
                } else {
                    lay.setBackgroundColor(Color.TRANSPARENT);
                }
                bin_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new android.app.AlertDialog.Builder(context).setTitle(R.string.deletePhone)
                                .setMessage(R.string.deletePhoneText)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Same order as for addresses: the list entry first, then
                                        // storage, the activity and the redraw.
                                        items.getPhone_list().remove(position);
                                        AppStorage.deleteZakaznikTelefon(telefonone);
                                        CustomersActivity.getCurrentCustomer(items.getId());
                                        notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                    }
                });


            }else if(type == CustomersActivity.CLIENT_CARDS){

                // Card rows show only the card number and set no highlight color.
                final Zakaznik_karta kartaone = items.getCard_list().get(position);

                txtViewTitle.setText(kartaone.getCislo_karty());
                bin_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new android.app.AlertDialog.Builder(context).setTitle(R.string.deleteCard)
                                .setMessage(R.string.deleteCardText)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The card is removed by position from the customer's
                                        // list, and by object from storage.
                                        items.getCard_list().remove(position);
                                        AppStorage.deleteZakaznikKarta(kartaone);
                                        CustomersActivity.getCurrentCustomer(items.getId());
                                        notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                    }
                });

            }
        }



        return view;
    }

}
