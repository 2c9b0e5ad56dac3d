/*
 * Lists the VAT rates from storage as "name (percent)" rows, each with a delete button. Deleting
 * first scans price list items for any that use the rate. If one does, it shows an error toast and
 * opens no dialog. Otherwise a confirm dialog removes the rate from storage. notifyDataSetChanged
 * is overridden to reload the rates before refreshing, so the list follows storage after a
 * deletion.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.ui.activity.settings.PreferenceSettingsActivity;

import java.util.List;

public class VATAdapter extends BaseAdapter {

    Context mContext;

    List<VAT> mVats;

    public VATAdapter(Context context) {
        mContext = context;
        loadVats();
    }

    /**
     * The single place that refills mVats from storage. Both the constructor and
     * notifyDataSetChanged use it.
     */
    private void loadVats() {
        mVats = AppStorage.VATHandler.getAll();
    }

    @Override
    public int getCount() {
        return mVats.size();
    }

    @Override
    public VAT getItem(int arg0) {
        return mVats.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The id is the row position, not the VAT record id, so ids shift after a deletion.
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {

        if (arg1 == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            arg1 = inflater.inflate(R.layout.settings_generic_list_item, arg2, false);
        }

        final VAT vat = getItem(arg0);

        TextView labelView = (TextView) arg1.findViewById(R.id.text);

        // For example, a rate named "Basic" shows as "Basic (" followed by the formatted
        // percentage and ")".
        labelView.setText(new StringBuilder()
                .append(vat.getName())
                .append(" (")
                .append(BillingUtils.convertPercent(vat.getVat()))
                .append(")")
                .toString()
        );

        ImageButton delete = (ImageButton) arg1.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(vat);
            }
        });

        return arg1;
    }

    private void showDeleteDialog(final VAT vat) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // Only the items returned by getAllItems(0) are checked. A null result skips the scan and
        // goes straight to the dialog.
        List<PriceListItem> priceItems = AppStorage.PriceListItemHandler.getAllItems(0);
        if (priceItems != null) {
            for (PriceListItem pli : priceItems) {
                // The first price item that uses this rate ends the method before any dialog is
                // built.
                if (pli.getVatID() == vat.getId()) {
                    // The toast uses the settings activity's static context rather than mContext.
                    Toast.makeText(PreferenceSettingsActivity.getContext(), R.string.error_cannot_delete_vat, Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }

        StringBuilder message = new StringBuilder()
                .append(mContext.getString(R.string.settings_delete_question))
                .append(" ")
                .append(vat.getName())
                .append("?");

        builder.setMessage(message.toString())
                .setPositiveButton(mContext.getString(R.string.delete_short),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Deletes first, then reloads through notifyDataSetChanged so the
                                // removed row disappears.
                                AppStorage.VATHandler.delete(vat);
                                notifyDataSetChanged();
                            }
                        }
                )
                .setNegativeButton(mContext.getString(R.string.settings_delete_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }
                );
        builder.create().show();
    }

    @Override
    public void notifyDataSetChanged() {
        loadVats();
        super.notifyDataSetChanged();
    }
}
