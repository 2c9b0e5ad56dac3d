/*
 * Lists VAT rates in a RecyclerView and reports a tapped rate to a listener. It reuses the
 * printed-bills item layout and shows only the name text. Row colours are fixed once when each
 * holder is created; binding sets only the rate text and the click handler.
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
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.ui.fragment.settings.JACSettingPreferences;

import java.util.List;

public class VATJacAdapter extends RecyclerView.Adapter<VATJacAdapter.ViewHolder> {
    private List<VAT> maler;
    /**
     * These starting values are overwritten in onCreateViewHolder before they are used, so every
     * row gets the light grey background and white text.
     */
    int colorBackGroung= R.color.bg_global,colorText=R.color.white;

    public VATJacAdapter(List<VAT> maler){
        this.maler=maler;
    }

    @Override
    public int getItemCount() {
        return maler.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        final VAT res = maler.get(i);
        // The rate is shown through toString() in the view with id table, which is the only text
        // view left visible.
        holder.name.setText(res.getVat().toString());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the whole VAT entity, not its position, to the listener.
                mListener.onItem(res);
            }
        });
    }

    @Override
    public VATJacAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.printed_bills_dialog_item, parent, false);
        colorBackGroung= R.color.mdtp_light_gray;
        colorText= R.color.white;

        ViewHolder vh = new ViewHolder(v);
        vh.layout.setBackgroundResource(colorBackGroung);
        vh.price.setTextColor(App.getColors(colorText));
        vh.name.setTextColor(App.getColors(colorText));
        vh.time.setTextColor(App.getColors(colorText));
        // The layout's price and time views have no data here, so they are hidden once per holder
        // and stay hidden when the holder is reused.
        vh.price.setVisibility(View.GONE);
        vh.time.setVisibility(View.GONE);
        return vh;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView price;
        public TextView time;
        public LinearLayout layout;

        public ViewHolder(View v) {
            super(v);
            name = (TextView)v.findViewById(R.id.table);
            time = (TextView)v.findViewById(R.id.time);
            price = (TextView)v.findViewById(R.id.price);
            layout = (LinearLayout)v.findViewById(R.id.layout);
        }
    }



    public interface OnItemClick {
        void onItem(VAT res);
    }
    /**
     * Taps go to a JACSettingPreferences instance created with this adapter.
     */
    private OnItemClick mListener = new JACSettingPreferences();
}
