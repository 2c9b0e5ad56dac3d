/*
 * Fills a ListView row for each customer with the full name, one phone number and a delete button.
 * Deleting asks for confirmation, removes the customer from AppStorage and from the adapter's
 * list, and then hands the shortened list and the removed position to the list fragment held
 * statically by CustomersActivity. That fragment must implement ListAdapterCallbackInterface for
 * the cast to succeed.
 */
package cz.pelraren.pexeso.ui.adapter.Customers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_telefon;
import cz.pelraren.pexeso.ui.activity.Customers.CustomersActivity;

import java.util.List;

/**
 * Seznam zákazníků: name, main phone and a delete button; after a delete the list fragment gets
 * the remaining customers.
 */
public class CostumersListAdapter extends ArrayAdapter<Zakaznik> {

    private final int resource;
    private final List<Zakaznik> items;

    public CostumersListAdapter(Context context, int resource, List<Zakaznik> items) {
        super(context, resource, items);
        this.resource = resource;
        this.items = items;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        final Zakaznik zakaznik = items.get(position);
        ((TextView) view.findViewById(R.id.customer_name)).setText(zakaznik.getJmeno() + " " + zakaznik.getPrijmeni());
        String phone = "";
        List<Zakaznik_telefon> phones = zakaznik.getPhone_list();
        if (phones != null) {
            for (Zakaznik_telefon t : phones) {
                // Keeps the first number unless a number marked main follows. For example, [A, B
                // main, C] ends with B, and with two main numbers the later one wins. A customer
                // with no phones gets an empty text.
                if (t.getHlavni() || phone.isEmpty()) phone = t.getTelefon();
            }
        }
        ((TextView) view.findViewById(R.id.customer_phone)).setText(phone);
        ImageButton delete = view.findViewById(R.id.customer_delete);
        // A focusable button inside a ListView row keeps the row itself from receiving item
        // clicks, so the button is made non-focusable.
        delete.setFocusable(false);
        delete.setOnClickListener(v -> new MaterialDialog.Builder(getContext())
                .title(R.string.delete)
                .content(zakaznik.getJmeno() + " " + zakaznik.getPrijmeni())
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> {
                    AppStorage.deleteZakaznik(zakaznik);
                    // Removes by the position this row was drawn with.
                    items.remove(position);
                    ((ListAdapterCallbackInterface) CustomersActivity.fragment_list).onDeletePhoneAdapterButton(getContext(), items, position);
                })
                .show());
        return view;
    }

    public interface ListAdapterCallbackInterface {
        void onDeletePhoneAdapterButton(Context context, List<Zakaznik> customslist, int position);
    }
}
