/*
 * Lists a bill's items as single text rows for the second screen, newest first because the
 * constructor reverses the list. Each row shows a count and the item's screen name, and uses the
 * half-portion count instead when that count is positive.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.AutorizationEntity;
import cz.pelraren.pexeso.core.database.entity.JAC.GeneralJACEntity;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

public class SecondScreenBillItemsAdapter extends RecyclerView.Adapter<SecondScreenBillItemsAdapter.ViewHolder> {

    private List<BillItem> billItems;
    int colorBackGroung = R.color.bg_global;
    int colorText = R.color.white;

    public interface OnItemClick{
        void onItem(Bill b, AutorizationEntity entity, GeneralJACEntity generalJACEntity, MaterialDialog.Builder builder);
    }

    public SecondScreenBillItemsAdapter(List<BillItem> billItems) {
        // The caller's list is reversed in place, not copied, so the caller sees the new order too
        // and the last item becomes row zero.
        Collections.reverse(billItems);
        this.billItems = billItems;
    }

    @Override
    public int getItemCount() {
        return billItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final BillItem billItem = billItems.get(position);

        // A half-portion count of zero or less selects the whole amount. For example, an amount of
        // 2 shows as 2x and the name, while a half count of 3 shows as 3x 1/2 and the name.
        if(billItem.getmHalfPriceNew().compareTo(BigDecimal.ZERO) <= 0){
            holder.title.setText(billItem.getAmount().toString() + "x " + billItem.getPriceListItem().getNameOnScreen());
        }else{
            holder.title.setText(billItem.getmHalfPriceNew().toString() + "x 1/2 " +billItem.getPriceListItem().getNameOnScreen());
        }

    }

    @Override
    public SecondScreenBillItemsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.second_screen_adapter_billitems , parent, false);

        colorBackGroung = R.color.mdtp_light_gray;
        colorText = R.color.white;


        SecondScreenBillItemsAdapter.ViewHolder vh = new SecondScreenBillItemsAdapter.ViewHolder(v);

        return vh;
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public ViewHolder(View v) {
            super(v);
            // Only the title view is looked up, and all of a row's text goes into it.
            title = (TextView)v.findViewById(R.id.adapter_billitems_title);
        }
    }
}
