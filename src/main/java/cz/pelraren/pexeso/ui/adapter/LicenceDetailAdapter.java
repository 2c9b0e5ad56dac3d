/*
 * Shows licence modules as cards in a `RecyclerView`, each with the module's icon and name. Active
 * modules get a white-tinted icon, white text and a blue background. Inactive ones get a different
 * lighting filter, light-grey text and a white background. Tapping an active card shows a
 * ready-to-use toast. Tapping an inactive one opens the module's URL through the running
 * `PexesoActivity`.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.Modul;
import cz.pelraren.pexeso.core.configuration.layout.DeviceConfig;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.shared.Logger;

import java.util.List;

public class LicenceDetailAdapter extends RecyclerView.Adapter<LicenceDetailAdapter.ViewHolder> {
    /**
     * Kept by reference; the count and the binding read this list directly.
     */
    private List<Modul> modules;

    public LicenceDetailAdapter(List<Modul> moduls) {
        this.modules = moduls;
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Modul modul = modules.get(position);
        GradientDrawable background = new GradientDrawable();
        background.setColor(App.getColors(R.color.awis_back));
        background = new GradientDrawable();
        background.setColor(App.getColors(R.color.white));
        // Loaded from the module's own drawable resource id, then tinted below according to the
        // active state.
        Drawable drawable = App.getContext().getResources().getDrawable(modul.getImage());
        holder.name.setText(modul.getName());
        if (DeviceConfig.isPhone()) {
            // Phones get 12 (scaled pixels, the default unit of `setTextSize`). Otherwise the
            // layout's size is kept.
            holder.name.setTextSize(12);
        }

        if (modul.isActive()) {
            // `LightingColorFilter` multiplies each RGB channel by the first colour's channel/255,
            // then adds the second colour's channel, clamped at 255. -1 has every bit set, so
            // every channel saturates and the icon is drawn solid white.
            int color = -1;
            ColorFilter filter = new LightingColorFilter(Color.WHITE, color);
            drawable.setColorFilter(filter);
            holder.image.setImageDrawable(drawable);
            holder.layout.setBackgroundResource(R.color.blue_lic_dialog);
            holder.name.setTextColor(App.getColors(R.color.white));
        } else {
            int color = -12303292;
            int color2 = -7829368;
            // Same multiply-then-add filter with the two colour ints below, used to mark the
            // module as not active.
            ColorFilter filter = new LightingColorFilter(color, color2);
            drawable.setColorFilter(filter);
            holder.image.setImageDrawable(drawable);
            holder.layout.setBackgroundResource(R.color.white);
            holder.name.setTextColor(App.getColors(R.color.mdtp_light_gray));
        }
        // Rebound on every bind, so the listener always captures the module now shown in this
        // holder.
        holder.layout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (modul.isActive()) {
                            Toast.makeText(App.getContext(), R.string.ready_to_used, Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                // Any exception while starting the view intent, such as no app
                                // able to open the URL, is logged instead of crashing the dialog.
                                PexesoActivity.getRunningInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(modul.getUrl())));
                            } catch (Exception e) {
                                Logger.log(e);
                            }

                        }
                    }
                }
        );


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.licence_dialog_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /**
     * Looks up the card, name and icon views once per inflated item, so binding skips repeated
     * `findViewById` calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView layout;
        public TextView name;
        public ImageView image;

        public ViewHolder(View v) {
            super(v);
            layout = (CardView) v.findViewById(R.id.cardvieww);
            name = (TextView) v.findViewById(R.id.name);
            image = (ImageView) v.findViewById(R.id.image);
        }
    }
}
