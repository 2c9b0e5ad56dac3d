/*
 * Shows past JAC actions in the shared JAC row, with the type as the name, the 24-hour time, and a
 * check mark for handled ones. A clicked action goes to OnItemClickHistory together with its
 * handled flag.
 */
package cz.pelraren.pexeso.ui.adapter.JAC;

import cz.pelraren.pexeso.core.database.entity.JAC.GeneralJACEntity;

import java.util.List;

/**
 * Recent JAC actions; a click opens the action again.
 */
public class JACHistoryAdapter extends JACListAdapter<GeneralJACEntity> {

    public interface OnItemClickHistory {
        void onPayClick(GeneralJACEntity data, boolean isPreviosHandled);
    }

    private OnItemClickHistory listener;

    public JACHistoryAdapter(List<GeneralJACEntity> items, OnItemClickHistory listener) {
        super(items);
        this.listener = listener;
    }

    @Override
    protected void bind(ViewHolder holder, GeneralJACEntity obj) {
        holder.name.setText(obj.getType());
        // A null date leaves the time blank; a date at 14:05 shows "14:05".
        holder.time.setText(obj.getDate() != null ? android.text.format.DateFormat.format("HH:mm", obj.getDate()) : "");
        holder.price.setText(obj.isHandled() ? "\u2713" : "");
    }

    @Override
    protected void onClick(GeneralJACEntity obj) {
        listener.onPayClick(obj, obj.isHandled());
    }
}
