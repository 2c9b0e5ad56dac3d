/*
 * Shows closed orders for the second screen as cards, one per inner list of items, with the last
 * group first because the constructor reverses the outer list in place. Each card shows the close
 * time of its first item and, when one is set, the print number. It also holds a nested ListView
 * that SecondScreenOrderItemAdapter fills with that group's items. Every inner list must hold at
 * least one item, because binding reads its first element.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.AutorizationEntity;
import cz.pelraren.pexeso.core.database.entity.JAC.GeneralJACEntity;
import cz.pelraren.pexeso.core.database.entity.Stats.BillItemOlD;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SecondScreenOrdersAdapter extends RecyclerView.Adapter<SecondScreenOrdersAdapter.ViewHolder> {

    /**
     * Each inner list is shown as one card, and its items fill that card's nested list.
     */
    private ArrayList<ArrayList<BillItemOlD>> billItems;
    int colorBackGroung = R.color.bg_global;
    int colorText = R.color.white;
    /**
     * The nested item adapter is given this context and inflates its rows with it.
     */
    Context context;


    public interface OnItemClick{
        void onItem(Bill b, AutorizationEntity entity, GeneralJACEntity generalJACEntity, MaterialDialog.Builder builder);
    }

    public SecondScreenOrdersAdapter(Context context, ArrayList<ArrayList<BillItemOlD>> billItemOlDArrayList) {
        Collections.reverse(billItemOlDArrayList);
        this.billItems = billItemOlDArrayList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return billItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final List<BillItemOlD> temp = billItems.get(position);

        BillItemOlD billItemOlD = temp.get(0);
        // A print id of 0 counts as none, and in that case the number view is not written.
        int printedId = billItemOlD.getPrintId();

       // The pattern has no year and uses 0 to 23 hours, so five minutes after midnight reads
       // 00:05 after the day and month.
       holder.title.setText(new SimpleDateFormat("dd.MM HH:mm").format(temp.get(0).getmDateClosed()));
       if(printedId != 0) {
           holder.printNumber.setText(printedId+"");
       }

        // A new nested adapter is built on every bind, so a recycled card always lists the group
        // at its current position.
        holder.listView.setAdapter(new SecondScreenOrderItemAdapter(
                context,
                android.R.layout.simple_list_item_1,
                temp
        ));
    }

    @Override
    public SecondScreenOrdersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.second_screen_orders_adapter , parent, false);

            colorBackGroung = R.color.mdtp_light_gray;
            colorText = R.color.white;


        SecondScreenOrdersAdapter.ViewHolder vh = new SecondScreenOrdersAdapter.ViewHolder(v);

        return vh;
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ListView listView;
        public TextView printNumber;

        public ViewHolder(View v) {
            super(v);
            title = (TextView)v.findViewById(R.id.second_orders_adapter_title);
            listView = (ListView) v.findViewById(R.id.second_orders_adapter_list);
            printNumber = (TextView) v.findViewById(R.id.second_orders_adapter_number);
        }
    }
}
