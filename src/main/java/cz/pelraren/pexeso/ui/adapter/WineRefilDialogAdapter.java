/*
 * Lists price-list items as cards in the same item layout as the wine dialog, showing only the
 * name and one fixed image. The chosen item is reported to a WineRefilListener: with false for a
 * short tap and true for a long press.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.configuration.layout.DeviceConfig;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.ui.fragment.dialog.WineRefilDialog;

import java.util.List;

public class WineRefilDialogAdapter extends RecyclerView.Adapter<WineRefilDialogAdapter.ViewHolder> {

   private List<PriceListItem> maler;
    public WineRefilDialogAdapter(List<PriceListItem> maler){
        this.maler = maler;

    }
    @Override
    public int getItemCount() {
        return maler.size();
    }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final PriceListItem res = maler.get(i);
        final GradientDrawable roundColoring = new GradientDrawable();
        roundColoring.setColor(App.getColors(R.color.awis_back));
        final GradientDrawable roundColoringWhite = new GradientDrawable();
        roundColoringWhite.setColor(App.getColors(R.color.white));

        // Only the name is bound from the item; the amount and position views are hidden below.
        viewHolder.name.setText(res.getNameOnScreen());

        // Phones get a 12sp name; other devices keep the size from the layout.
        if(DeviceConfig.isPhone()){
            viewHolder.name.setTextSize(12f);
        }
        // Every row shows the same image resource, whatever the item.
        Drawable d = App.getContext().getResources().getDrawable(R.drawable.new_0057);
        viewHolder.image.setImageDrawable(d);
        viewHolder.amount.setVisibility(View.GONE);
        viewHolder.possition.setVisibility(View.GONE);
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.choosedWine(res,false);
            }
        });
        // Returning false leaves the long press unconsumed, so Android can also deliver the
        // ordinary click on release. choosedWine may then run first with true and then with false.
        viewHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.choosedWine(res,true);
                return false;
            }
        });

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // create a new view
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.wine_dialog_item, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView amount;
        public TextView possition;
        public ImageView image;
        public CardView layout;

        public ViewHolder(View v) {
            super(v);
            layout = (CardView) v.findViewById(R.id.cardvieww);
            name = (TextView)v.findViewById(R.id.name);
            image = (ImageView)v.findViewById(R.id.image);
            amount = (TextView)v.findViewById(R.id.amount);
            possition = (TextView)v.findViewById(R.id.possition);
        }
    }


    /**
     * Choices go to a WineRefilDialog instance created with this adapter.
     */
    private WineRefilListener mListener = new WineRefilDialog();

    /**
     * Receives the chosen item and whether the choice came from a long press.
     */
    public interface WineRefilListener{
        void choosedWine(PriceListItem wineChoosed, boolean longK);
    }
}
