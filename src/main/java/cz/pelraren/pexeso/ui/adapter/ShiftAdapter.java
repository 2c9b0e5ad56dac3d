/*
 * Shows a list of per-shift sales summaries, one row per ShiftStatsEntity with its name, total,
 * and cash, card and ticket totals, and hands the entity of a tapped row to the OnItemClickShift
 * callback. The list is held by reference and can be replaced as a whole through updateThis, which
 * redraws every row.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.Entity.ShiftStatsEntity;

import java.util.List;

public class ShiftAdapter extends RecyclerView.Adapter<ShiftAdapter.ViewHolder> {

    /**
     * Must be set, because every row click calls it directly.
     */
    private OnItemClickShift listener;

    /**
     * Read on every count and bind, so changes made to this list elsewhere appear only after a
     * redraw is requested.
     */
    private List<ShiftStatsEntity> shifts;

    public ShiftAdapter(List<ShiftStatsEntity> workShifts, OnItemClickShift listener) {
        this.shifts = workShifts;
        this.listener = listener;
    }

    public interface OnItemClickShift {
        void onShiftClick(final ShiftStatsEntity shift);
    }

    /**
     * Holds the six views of one row, looked up once when the row is inflated so that binding does
     * not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView workShiftName;
        public TextView workShiftTotal;
        public TextView workShiftTotalCash;
        public TextView workShiftTotalCard;
        public TextView workShiftTotalTicket;

        public LinearLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            workShiftName = itemView.findViewById(R.id.workshiftName);
            workShiftTotal = itemView.findViewById(R.id.workshiftTotal);
            workShiftTotalCash = itemView.findViewById(R.id.workshiftTotalCash);
            workShiftTotalCard = itemView.findViewById(R.id.workshiftTotalCard);
            workShiftTotalTicket = itemView.findViewById(R.id.workshiftTotalTicket);
            layout = itemView.findViewById(R.id.layout);
        }
    }

    @Override
    public int getItemCount() {
        return shifts.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ShiftStatsEntity stats = shifts.get(position);

        holder.workShiftName.setText(stats.getWorkShiftName());
        holder.workShiftTotal.setText(stats.getWorkShiftTotal());
        holder.workShiftTotalCash.setText(stats.getWorkShiftTotalCash());
        holder.workShiftTotalCard.setText(stats.getWorkShiftTotalCard());
        holder.workShiftTotalTicket.setText(stats.getWorkShiftTotalTicket());

        // Rebound on every bind so that a recycled row reports the entity it shows now, not the
        // one it showed before.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                listener.onShiftClick(stats);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.statistics_workshift_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Swaps in the new list and redraws all rows; no per-item change is signalled, so the
     * RecyclerView cannot tell which rows actually changed.
     */
    public void updateThis(List<ShiftStatsEntity> shifts) {
        this.shifts = shifts;
        notifyDataSetChanged();
    }
}
