/*
 * Lists work shifts for picking one in a dialog, in the reverse of the order the caller passes.
 * Each row shows the start time, a dash, and either the end time or a "now" label for a shift
 * whose end is unset. Tapping a row passes its shift to OnItemClick. Row colours are chosen when
 * rows are created, and shop mode switches the background to light grey.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.entity.user.WorkShift;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ShiftDialogAdapter extends RecyclerView.Adapter<ShiftDialogAdapter.ViewHolder> {

    private OnItemClick mListener;

    private List<WorkShift> workShifts;

    /**
     * Colour resources applied to each newly created row. In shop mode onCreateViewHolder
     * overwrites them, and they stay overwritten for the rest of the adapter's life.
     */
    int colorBackground = R.color.bg_global;
    int colorText = R.color.white;

    public ShiftDialogAdapter(List<WorkShift> workShifts, OnItemClick mListener) {
        // Reverses the caller's list in place before keeping it, so the caller also sees the
        // reversed order.
        Collections.reverse(workShifts);
        this.mListener = mListener;
        this.workShifts = workShifts;
    }

    public interface OnItemClick {
        void onItem(final WorkShift workShift);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView time;
        public TextView price;

        public LinearLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.table);
            time = itemView.findViewById(R.id.time);
            price = itemView.findViewById(R.id.price);
            layout = itemView.findViewById(R.id.layout);
        }
    }

    @Override
    public int getItemCount() {
        return workShifts.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final WorkShift workShift = workShifts.get(position);
        Date start = workShift.getStart();
        Date end = workShift.getEnd();
        // The "kk" pattern gives hours 1 to 24, so a shift starting a quarter past midnight shows
        // as 24:15 rather than 00:15.
        SimpleDateFormat format = new SimpleDateFormat("kk:mm dd.MM.yy");
        holder.name.setText(format.format(start));
        holder.time.setText("-");
        // An end at the epoch means the shift is still running
        if (end.before(new Date(1))) {
            // Comparing against one millisecond makes both the zero time and any negative time
            // count as unset.
            holder.price.setText(R.string.now);
        } else {
            holder.price.setText(format.format(end));
        }
        // Rebound on every bind so that a recycled row reports the shift it now shows.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItem(workShift);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.printed_bills_dialog_item_new, parent, false);

        // Only the background differs in shop mode; the text colour is white in both cases.
        if (PrefUtils.isShop()) {
            colorBackground = R.color.mdtp_light_gray;
            colorText = R.color.white;
        }

        // Colours are applied once per created row, not on bind, because they do not depend on the
        // item.
        ViewHolder holder = new ViewHolder(view);
        holder.layout.setBackgroundResource(colorBackground);
        holder.price.setTextColor(App.getColors(colorText));
        holder.name.setTextColor(App.getColors(colorText));
        holder.time.setTextColor(App.getColors(colorText));

        return holder;
    }
}
