/*
 * Feeds suppliers to a spinner through NothingSelectedSpinnerAdapter, supplying each supplier's
 * name, the count, the supplier objects and the text for the nothing-selected entry. The list is
 * static, so the last constructed instance sets the data for all of them.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.view.LayoutInflater;
import android.widget.Spinner;

import cz.pelraren.pexeso.core.database.entity.storage.Supplier;

import java.util.List;

public class StorageSupplierAdapter2 extends NothingSelectedSpinnerAdapter<Supplier> {

    private static List<Supplier> Data;
    private LayoutInflater inflater = null;

    public StorageSupplierAdapter2(Spinner act, List<Supplier> data) {
        super(act);
        Data = data;
    }

    @Override
    protected String getDataItemText(int position) {
        return Data.get(position).getName();
    }

    @Override
    protected int getDataItemCount() {
        return Data.size();
    }

    @Override
    protected Supplier getDataItem(int position) {
        return Data.get(position);
    }

    @Override
    protected String getNothingSelectedText() {

        // Fixed text for the entry shown while no supplier is chosen.
        return("Neud\u00e1no");

    }
}
