/*
 * Shows calculator groups as colored cards in a RecyclerView. The selected group, identified by
 * mIdGroup, is drawn with the bg_global background and white text instead of its own color and
 * black text. A tap stores the tapped group as selected and reports its id and position to a
 * CalculatorGroupCounterListener. That listener is a new CalculatorMacroFragment created in
 * onCreateViewHolder.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.configuration.layout.DeviceConfig;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalcutalorGroup;
import cz.pelraren.pexeso.ui.fragment.screen.Calculator.CalculatorMacroFragment;

import java.util.List;

public class CalculatorGroupCounterAdapter extends RecyclerView.Adapter<CalculatorGroupCounterAdapter.ViewHolder> {

    /**
     * Id of the highlighted group; it starts as the id passed to the constructor.
     */
    private int mIdGroup;
    private List<CalcutalorGroup> items;
    private CalculatorGroupCounterListener mListener;

    public CalculatorGroupCounterAdapter(List<CalcutalorGroup> items, int id) {
        mIdGroup = id;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final CalcutalorGroup group = items.get(i);
        viewHolder.name.setText(group.getName());
        if (DeviceConfig.isPhone()) {
            viewHolder.name.setTextSize(12);
        }
        viewHolder.layout.setBackgroundColor(group.getColor());
        // Each branch sets both the background and the text color, so a recycled card does not
        // keep the look of the group it showed before.
        if (mIdGroup == group.getId()) {
            viewHolder.layout.setBackgroundColor(App.getColors(R.color.bg_global));
            viewHolder.name.setTextColor(App.getColors(android.R.color.white));
        } else {
            viewHolder.layout.setBackgroundColor(group.getColor());
            viewHolder.name.setTextColor(App.getColors(android.R.color.black));
        }

        viewHolder.layout.setOnClickListener(view -> {
            // Only the field changes here. Cards already bound keep their look until they are
            // bound again, for example after a notify call made elsewhere.
            this.mIdGroup = group.getId();
            // The position i is the one captured when this card was bound.
            this.mListener.clickGroup(group.getId(), i);
        });
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_calculator_group, viewGroup, false);
        // The listener is assigned when a holder is created, so it exists before any bind attaches
        // a click handler that uses it.
        mListener = new CalculatorMacroFragment();
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    public interface CalculatorGroupCounterListener {
        void clickGroup(int group, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public CardView layout;

        public ViewHolder(View view) {
            super(view);
            layout = (CardView) view.findViewById(R.id.cardvieww);
            name = (TextView) view.findViewById(R.id.name);
        }

    }
}
