/*
 * Shows calculator macros as colored cards with their note and formatted total, and reports taps
 * and long presses to a CalculatorMacroCounterListener. Cards whose note is "=" or the cal_pay
 * string are drawn as large labels without a price; any other card shows its price under a small
 * label. The list can be swapped with changeInput, after which the caller must notify the adapter.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.configuration.layout.DeviceConfig;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorMacro;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.ui.fragment.screen.Calculator.CalculatorMacroFragment;

import java.util.List;

public class CalculatorMacroCounterAdapter extends RecyclerView.Adapter<CalculatorMacroCounterAdapter.ViewHolder> {

    private List<CalculatorMacro> items;
    private CalculatorMacroCounterListener mListener;

    public CalculatorMacroCounterAdapter(List<CalculatorMacro> items) {
        // The listener is a new CalculatorMacroFragment, and onCreateViewHolder replaces it with
        // another new one for each holder it creates.
        this.mListener = new CalculatorMacroFragment();
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(CalculatorMacroCounterAdapter.ViewHolder viewHolder, int i) {
        final CalculatorMacro res = items.get(i);

        // A failure while setting text is printed and skipped, so one bad macro does not stop the
        // rest of the card from being bound.
        try {
            viewHolder.name.setText(res.getNote());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (DeviceConfig.isPhone()) {
            viewHolder.name.setTextSize(12);
        }
        viewHolder.layout.setBackgroundColor(res.getColor());
        try {
            viewHolder.price.setText(BillingUtils.convert(res.getTotal(), false));
        } catch (Exception e) {
            e.printStackTrace();
        }



        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reports the macro captured at bind time, so a recycled card reports the macro it
                // currently shows.
                mListener.clickItem(res);
            }
        });
        viewHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mListener.longClickItem(res);
                // Returning false reports the long press as not handled.
                return false;
            }
        });

        // For example, a note of "=" hides the price and sets 25sp text, while any other note
        // shows the price with 12sp text. Both branches set the size and the visibility, so a
        // recycled card does not keep the other style.
        if (!res.getNote().equals("=") && !res.getNote().equals(App.getStr(R.string.cal_pay))) {
            viewHolder.price.setVisibility(View.VISIBLE);
            viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            viewHolder.price.setVisibility(View.GONE);
            viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        }


    }


    @Override
    public CalculatorMacroCounterAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_calculator_macro, viewGroup, false);
        mListener = new CalculatorMacroFragment();
        CalculatorMacroCounterAdapter.ViewHolder viewHolder = new CalculatorMacroCounterAdapter.ViewHolder(itemLayoutView);
        return viewHolder;
    }

    /**
     * This only replaces the list reference and makes no notify call, so the caller must notify
     * the adapter before the cards change.
     */
    public void changeInput(List<CalculatorMacro> input) {
        this.items = input;
    }

    public interface CalculatorMacroCounterListener {
        void clickItem(CalculatorMacro item);
        void longClickItem(CalculatorMacro item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView layout;
        public TextView name, price;

        public ViewHolder(View view) {
            super(view);
            layout = (CardView) view.findViewById(R.id.cardvieww);
            name = (TextView) view.findViewById(R.id.name);
            price = (TextView) view.findViewById(R.id.price);
        }

    }
}
