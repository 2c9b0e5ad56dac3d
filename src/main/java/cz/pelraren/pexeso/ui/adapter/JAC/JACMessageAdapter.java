/*
 * Lists ready-made messages for one bill in the JAC row layout, showing only the message text. A
 * click forwards the message, together with the bill and the dialog given at construction, to
 * onUserMessageClick on the running PexesoActivity. The OnItemClick interface describes the same
 * call signature.
 */
package cz.pelraren.pexeso.ui.adapter.JAC;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.entity.JAC.MessageEntity;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;

import java.util.List;

/**
 * Prepared messages for a JAC table; a click sends the chosen one through the main screen.
 */
public class JACMessageAdapter extends RecyclerView.Adapter<JACMessageAdapter.ViewHolder> {

    public interface OnItemClick {
        void onUserMessageClick(String message, Bill bill, MaterialDialog dialog);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView time;
        public TextView price;
        public LinearLayout layout;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.table);
            time = (TextView) v.findViewById(R.id.time);
            price = (TextView) v.findViewById(R.id.price);
            layout = (LinearLayout) v.findViewById(R.id.layout);
        }
    }

    private List<MessageEntity> items;
    private Bill bill;
    /**
     * Kept only to be passed on with each click, so the receiver can act on the dialog that shows
     * this list.
     */
    private MaterialDialog dialog;

    public JACMessageAdapter(List<MessageEntity> items, Bill bill, MaterialDialog dialog) {
        this.items = items;
        this.bill = bill;
        this.dialog = dialog;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.printed_bills_dialog_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MessageEntity obj = items.get(position);
        holder.name.setText(obj.getMessage());
        // The time and price columns are cleared on every bind, so a row shows only the message
        // text.
        holder.time.setText("");
        holder.price.setText("");
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whatever PexesoActivity.getRunningInstance returns at the moment of the
                // tap, not at bind time.
                PexesoActivity.getRunningInstance().onUserMessageClick(obj.getMessage(), bill, dialog);
            }
        });
    }
}
