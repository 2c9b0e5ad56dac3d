/*
 * Lists bills by name for the second screen, newest first because the constructor reverses the
 * caller's list in place. Both text views show the bill name, and a bill not yet announced gets a
 * green row background.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.graphics.Color;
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

import java.util.Collections;
import java.util.List;

public class SecondScreenBillsAdapter extends RecyclerView.Adapter<SecondScreenBillsAdapter.ViewHolder> {

    private List<Bill> bills;
    int colorBackGroung = R.color.bg_global;
    int colorText = R.color.white;

    public interface OnItemClick{
        void onItem(Bill b, AutorizationEntity entity, GeneralJACEntity generalJACEntity, MaterialDialog.Builder builder);
    }

    public SecondScreenBillsAdapter(List<Bill> bills) {
        // Reversing changes the list the caller passed, so the last bill in it is shown at
        // position zero.
        Collections.reverse(bills);
        this.bills = bills;
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

         final Bill bill = bills.get(position);
        holder.title.setText(bill.getName());
        holder.subtitle.setText(bill.getName());
        // Only bills that are not announced get a background call here; for announced bills the
        // row background is left untouched.
        if(!bill.isAnnounced()){
            holder.itemView.setBackgroundColor(Color.GREEN);
        }
    }

    @Override
    public SecondScreenBillsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.second_screen_adapter_bills , parent, false);

            colorBackGroung = R.color.mdtp_light_gray;
            colorText = R.color.white;


        SecondScreenBillsAdapter.ViewHolder vh = new SecondScreenBillsAdapter.ViewHolder(v);

        return vh;
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView subtitle;

        public ViewHolder(View v) {
            super(v);
            title = (TextView)v.findViewById(R.id.adapter_bills_title);
            subtitle = (TextView)v.findViewById(R.id.adapter_bills_subtitle);
        }
    }
}
