/*
 * Shows credit support services in a RecyclerView, one row per GetSupportInfoEntity with its title
 * and price. A tap on a row passes the chosen service to a ServiceChoosedAdapter callback.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.client.credit.request.GetSupportInfoEntity;
import cz.pelraren.pexeso.ui.fragment.settings.CreditFragment;

import java.util.List;

public class CreditServiceAdapter extends RecyclerView.Adapter<CreditServiceAdapter.ViewHolder> {
    /**
     * The callback target is a new CreditFragment built along with the adapter, rather than one
     * supplied by the caller.
     */
    ServiceChoosedAdapter mListener = new CreditFragment();
    Context context;
    List<GetSupportInfoEntity> item;

    public CreditServiceAdapter(Context context, List<GetSupportInfoEntity> item) {
        this.context = context;
        this.item = item;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tt1;
        public LinearLayout lay;

        public ViewHolder(View v) {
            super(v);
            tt1 = (TextView) v.findViewById(R.id.text);
            lay = (LinearLayout) v.findViewById(R.id.item_background);
        }

    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {
        // Row text is the title, " - ", the localized price label, then the price. For example,
        // title "A" and price 100 give "A - <price label> 100".
        holder.tt1.setText(item.get(pos).getTitle() + " - " + context.getString(R.string.price) + " " + item.get(pos).getPrice());
        holder.lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown by the callback is caught and its stack trace printed, so a
                // failing handler does not pass the error out of the click.
                try {
                    mListener.onServiceChoosed(pos, item.get(pos));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.basic_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }


    /**
     * Receives the position and the entity of the tapped service.
     */
    public interface ServiceChoosedAdapter {
        void onServiceChoosed(int pos, GetSupportInfoEntity service);
    }

}
