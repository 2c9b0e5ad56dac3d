/*
 * Shows bills as an expandable list in a dialog: each group is titled by a Bill and its children
 * are BillItem entries. Group rows show confirmed money, id and note, with a background chosen
 * from the bill's close date. Child rows show the item's display name, note, amount and current
 * price.
 */
package cz.pelraren.pexeso.ui.adapter.DJ;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.entity.ExpandableGroup;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.ui.viewHolder.DjOrderChildDialogViewHolder;
import cz.pelraren.pexeso.ui.viewHolder.DjOrderGroupDialogViewHolder;

import java.util.Date;
import java.util.List;

public class DjOrderDialogAdapter extends ExpandableRecyclerViewAdapter<DjOrderGroupDialogViewHolder, DjOrderChildDialogViewHolder> {
    private LayoutInflater mInflater = null;

    public DjOrderDialogAdapter(List<? extends ExpandableGroup> groups) {
        super(groups);
    }

    @Override
    public DjOrderGroupDialogViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {

        mInflater = LayoutInflater.from(parent.getContext());
        View view = mInflater.inflate(R.layout.item_dj_order_detail, parent, false);
        return new DjOrderGroupDialogViewHolder(view, R.id.arrow);
    }

    @Override
    public DjOrderChildDialogViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        mInflater = LayoutInflater.from(parent.getContext());
        View view = mInflater.inflate(R.layout.item_dj_order_detail_item, parent, false);
        return new DjOrderChildDialogViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(DjOrderChildDialogViewHolder holder, final int flatPosition, ExpandableGroup group, int childIndex) {
        // Children are expected to be BillItem objects that have a price-list item.
        BillItem item = (BillItem) group.getItems().get(childIndex);
        holder.name.setText(item.getPriceListItem().getNameOnScreen());
        holder.note.setText(item.getNote());
        // toPlainString avoids exponent notation; for example, an amount stored as 1E+1 shows as
        // "10".
        holder.amount.setText(item.getAmount().toPlainString());
        holder.price.setText(BillingUtils.convert(item.getCurrentPrice(), false));

    }

    @Override
    public void onBindGroupViewHolder(DjOrderGroupDialogViewHolder holder, final int flatPosition, final ExpandableGroup group) {
        Bill title = (Bill) group.getTitle();

        holder.price.setText(BillingUtils.convert(title.getConfirmedMoney(), false));
        holder.id.setText("ID: "+title.getIdDJ());
        // A close date earlier than epoch zero gets a white background. Any other date, including
        // exactly epoch zero, gets the accent colour.
        if (title.getDateClosed().compareTo(new Date(0))<0)
        {
            holder.layout.setBackgroundColor(App.getWhiteColor());
        }
        else {
            holder.layout.setBackgroundColor(App.getColors(R.color.dj_accent));
        }
        holder.note.setText(title.getNOTE());


    }


}
