/*
 * Lists charset names in a RecyclerView, one basic_item row per string, and passes the tapped
 * row's position and name to a CharsetAdapterListener.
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
import cz.pelraren.pexeso.ui.fragment.settings.PrintPreferenceFragment;

import java.util.List;

public class CharsetAdapter extends RecyclerView.Adapter<CharsetAdapter.ViewHolder> {
    /**
     * The listener is a new PrintPreferenceFragment created along with the adapter, not one the
     * caller passes in, so taps reach that new instance.
     */
    CharsetAdapterListener mListener = new PrintPreferenceFragment();
    Context context;
    List<String> item;

    public CharsetAdapter(Context context, List<String> item) {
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
        // The click listener sits on the row background and reads the string for the bound
        // position when the row is clicked.
        holder.tt1.setText(item.get(pos));
        holder.lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onTouchItem(pos, item.get(pos));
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
     * Callback for a tapped charset, given its list position and its name.
     */
    public interface CharsetAdapterListener {
        void onTouchItem(int pos, String charset);
    }

}
