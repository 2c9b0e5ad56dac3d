/*
 * Shows wine entries as cards, each with a name, a fill-level icon, an amount and a position, and
 * passes a tapped entry to a CyberDogListener. The icon is chosen from the amount taken as a share
 * of 750. A tap sends the entry with false and the view returned by WineDialog.getDialogView().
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
import cz.pelraren.pexeso.core.utils.cyberDog.CyberDogListener;
import cz.pelraren.pexeso.core.utils.cyberDog.CyberDogWineEntity;
import cz.pelraren.pexeso.ui.fragment.dialog.WineDialog;
import cz.pelraren.pexeso.ui.fragment.screen.NextFunctionsFragment;

import java.util.List;

public class WineDialogAdapter extends RecyclerView.Adapter<WineDialogAdapter.ViewHolder> {

   private List<CyberDogWineEntity> maler;
    public WineDialogAdapter(List<CyberDogWineEntity> maler){
        this.maler = maler;

    }
    @Override
    public int getItemCount() {
        return maler.size();
    }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final CyberDogWineEntity res = maler.get(i);
        final GradientDrawable roundColoring = new GradientDrawable();
        roundColoring.setColor(App.getColors(R.color.awis_back));
        final GradientDrawable roundColoringWhite = new GradientDrawable();
        roundColoringWhite.setColor(App.getColors(R.color.white));

        // Any exception while reading the display name is only printed, and a recycled row then
        // keeps the name it showed before.
        try {
            viewHolder.name.setText(res.getPli().getNameOnScreen());
        }catch  (Exception e){
            e.printStackTrace();
        }
        // Phones get a 12sp name; other devices keep the size from the layout, which a recycled
        // holder may not have changed.
        if(DeviceConfig.isPhone()){
            viewHolder.name.setTextSize(12f);
        }
        // The integer cast truncates the fill percentage of 750; for example an amount of 600
        // gives 80, and 749 gives 99.
        int percentage = (int) ((res.getAmount()/750.0D)*100.0);
        int me = R.drawable.ic_battery_empty;
        // Each threshold is a strict greater-than. Above 80 shows full, above 50 the 80 icon,
        // above 30 the 50r icon, above 10 the 50 icon, and anything else shows empty. So exactly
        // 80 percent shows the 80 icon, and exactly 10 shows empty.
        if(percentage>80){
            me = R.drawable.ic_battery_full;
        } else if (percentage>50){
            me = R.drawable.ic_battery_80;
        } else if (percentage>30){
            me = R.drawable.ic_battery_50r;
        } else if (percentage>10){
            me = R.drawable.ic_battery_50;
        } else {
            me = R.drawable.ic_battery_empty;
        }

        Drawable d = App.getContext().getResources().getDrawable(me);
        viewHolder.image.setImageDrawable(d);
        // Puts "0." in front of the raw amount and "ml" after it, so an amount of 600 is shown as
        // 0.600ml.
        viewHolder.amount.setText("0."+res.getAmount()+"ml");
        viewHolder.possition.setText(res.getPosition());
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The false flag and the dialog view go to the listener with the entry.
                mListener.makeWineRefile(res,false,WineDialog.getDialogView());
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
     * Taps go to a NextFunctionsFragment instance created with this adapter.
     */
    private CyberDogListener mListener = new NextFunctionsFragment();
}
