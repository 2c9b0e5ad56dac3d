/*
 * Shows a customer's addresses in a RecyclerView. Each row has a one-line address, a checkbox that
 * marks the main address and a delete button, all coloured by the theme index from
 * PrefUtils.getColors(). The adapter works directly on the list it was given. Ticking a checkbox
 * or confirming a delete changes that list, writes the change through AppStorage and then
 * refreshes every row. Taps on the text, confirmed deletes and taps on the row are reported
 * through AdressAdapterCallbackInterface to a listener the adapter creates itself.
 */
package cz.pelraren.pexeso.ui.adapter.Customers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rey.material.widget.ImageButton;
import com.rey.material.widget.TextView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_adresa;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.fragment.dialog.Customers.AdressDialog;

import java.util.List;

public class AdressNewAdapter extends RecyclerView.Adapter<AdressNewAdapter.ViewHolder> {

    /**
     * The constructor keeps the caller's list rather than a copy, so the main-flag changes and
     * removals made below are visible to the caller.
     */
    List<Zakaznik_adresa> adresses;
    /**
     * Used to build the delete dialog and passed on to the listener callbacks; the styling calls
     * use App.getContext() instead.
     */
    Context context;

    public AdressNewAdapter(Context context, List<Zakaznik_adresa> adresses){
        this.context =context;
        this.adresses =adresses;
    }
    @Override
    public int getItemCount() {
        return adresses.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        final Resources res  = App.getContext().getResources();
        // Looks up the framework's holo light checkbox drawable by name so it can be tinted for
        // the theme and set as the checkbox button.
        final int checkedId = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
        // The drawable is fetched again on every bind, so each bound row gets its own freshly
        // tinted instance.
        Drawable drawable = App.getContext().getResources().getDrawable(checkedId);
        //Checkbox Change color

        switch (PrefUtils.getColors()) {
            case 0:
                holder.lay.setBackgroundColor(App.getColors(R.color.vp_box_main));
                // Any exception from tinting is swallowed; the drawable is still applied below,
                // just without the theme tint.
                try {
                    drawable.setColorFilter(App.getColors(R.color.vp_box_dark), PorterDuff.Mode.SRC_ATOP);
                }catch (Exception e){

                }
                break;
            case 1:
                holder.lay.setBackgroundColor(App.getColors(R.color.bw_box_main));
                try {
                    drawable.setColorFilter(App.getColors(R.color.bw_box_dark), PorterDuff.Mode.SRC_ATOP);
                }catch (Exception e){

                }
                break;
            case 2:
                holder.lay.setBackgroundColor(App.getColors(R.color.awis_box_main));
                try {
                    drawable.setColorFilter(App.getColors(R.color.awis_box_dark), PorterDuff.Mode.SRC_ATOP);
                }catch (Exception e){

                }
                break;
            case 3:
                holder.lay.setBackgroundColor(App.getColors(R.color.coffe_box_main));
                try {
                    drawable.setColorFilter(App.getColors(R.color.coffe_box_dark), PorterDuff.Mode.SRC_ATOP);
                }catch (Exception e){

                }
                break;
            case 4:
                holder.lay.setBackgroundColor(App.getColors(R.color.fresh_box_main));
                try {
                    drawable.setColorFilter(App.getColors(R.color.fresh_box_dark), PorterDuff.Mode.SRC_ATOP);
                }catch (Exception e){

                }
                break;
            case 5:
                holder.lay.setBackgroundColor(App.getColors(R.color.wine_box_main));
                try {
                    drawable.setColorFilter(App.getColors(R.color.wine_box_dark), PorterDuff.Mode.SRC_ATOP);
                }catch (Exception e){

                }
                break;
        }
        // Set after the switch so that the checkbox receives the drawable with the tint already
        // applied.
        holder.main.setButtonDrawable(drawable);

        final Zakaznik_adresa adress = adresses.get(pos);
        // Joins street, getCo() and getCp() split by a slash, then town and postcode; for example
        // Main, 12, 5, Town and 11000 give "Main 12/5 , Town 11000".
        String textfin = adress.getUlice()+" "+adress.getCo()+"/"+adress.getCp()+" ,"+" "+adress.getObec()+" "+adress.getPsc();
        holder.tt1.setText(textfin);
        // Both branches are needed because holders are reused; without the else a recycled row
        // could keep a stale tick from another address.
        if(adress.getHlavni()){
            holder.main.setChecked(true);
        } else {
            holder.main.setChecked(false);
        }
        holder.tt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the address and the position captured when this row was bound.
                mListener.onItemAdressAdapterButton(context,adress,pos);
            }
        });
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The CheckBox has already toggled when onClick runs, so isChecked() is its new
                // state. Ticking makes this row the only main address: with three addresses,
                // ticking position 2 gives false, false, true.
                if(((CheckBox) view).isChecked()) {
                    for(int i=0;i<=(adresses.size()-1);i++){
                        if(i==pos){
                            adresses.get(i).setHlavni(true);
                        } else {
                            adresses.get(i).setHlavni(false);
                        }
                    }
                } else {
                    // Unticking moves the main flag to the first address, so one address always
                    // stays main. Unticking position 2 of three gives true, false, false;
                    // unticking position 0 keeps it main, and the rebind ticks it again.
                    for(int i=0;i<=(adresses.size()-1);i++) {
                        if(i==0){
                            adresses.get(i).setHlavni(true);
                        } else {
                            adresses.get(i).setHlavni(false);
                        }
                    }
                }
                // Saves every address, not only the changed one, and then rebinds all rows so the
                // other checkboxes show their new flags.
                AppStorage.createOrUpdateZakaznikAdress(adresses);
               notifyDataSetChanged();
            }
        });
        holder.bin_button.setOnClickListener(view -> {
                // Builds a confirmation dialog; the address is deleted only from the positive
                // button.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                builder.title(R.string.deletePhone)
                        .titleColor(App.getContext().getResources().getColor(R.color.white))
                        .content(R.string.deletePhoneText)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // Removes the address from the shared list, then from storage,
                                // then notifies the listener, and finally rebinds so the screen
                                // matches the list.
                                adresses.remove(pos);
                                AppStorage.deleteZakaznikAdresa(adress);
                                mListener.onDeleteAdressAdapterButton(context,adress,pos);
                                notifyDataSetChanged();
                            }
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                            }
                        }).positiveColorRes(R.color.white)
                        .negativeColorRes(R.color.white)
                        .backgroundColor(App.getContext().getResources().getColor(R.color.purpel))
                        .contentColor(App.getContext().getResources().getColor(R.color.purpel));
                // The theme colours set here replace the background, title, content and button
                // colours chosen above. The default label falls through into case 0, so an unknown
                // theme index uses the first palette.
                switch (PrefUtils.getColors()) {
                    default:
                    case 0:
                        builder.backgroundColorRes(R.color.vp_box_main);
                        builder.titleColorRes(R.color.white);
                        builder.contentColorRes(R.color.white);
                        builder.positiveColorRes(R.color.white);
                        builder.negativeColorRes(R.color.white);
                        builder.neutralColorRes(R.color.vp_box_dark);
                        break;
                    case 1:
                        builder.backgroundColorRes(R.color.bw_box_main);
                        builder.titleColorRes(R.color.white);
                        builder.contentColorRes(R.color.white);
                        builder.positiveColorRes(R.color.white);
                        builder.negativeColorRes(R.color.white);
                        builder.neutralColorRes(R.color.bw_box_dark);
                        break;
                    case 2:
                        builder.backgroundColorRes(R.color.awis_box_main);
                        builder.titleColorRes(R.color.white);
                        builder.contentColorRes(R.color.white);
                        builder.positiveColorRes(R.color.white);
                        builder.negativeColorRes(R.color.white);
                        builder.neutralColorRes(R.color.awis_box_dark);
                        break;
                    case 3:
                        builder.backgroundColorRes(R.color.coffe_box_main);
                        builder.titleColorRes(R.color.white);
                        builder.contentColorRes(R.color.white);
                        builder.positiveColorRes(R.color.white);
                        builder.negativeColorRes(R.color.white);
                        builder.neutralColorRes(R.color.coffe_box_dark);
                        break;
                    case 4:
                        builder.backgroundColorRes(R.color.fresh_box_main);
                        builder.titleColorRes(R.color.white);
                        builder.contentColorRes(R.color.white);
                        builder.positiveColorRes(R.color.white);
                        builder.negativeColorRes(R.color.white);
                        builder.neutralColorRes(R.color.fresh_box_dark);
                        break;
                    case 5:
                        builder.backgroundColorRes(R.color.wine_box_main);
                        builder.titleColorRes(R.color.white);
                        builder.contentColorRes(R.color.white);
                        builder.positiveColorRes(R.color.white);
                        builder.negativeColorRes(R.color.white);
                        builder.neutralColorRes(R.color.wine_box_dark);
                        break;
                }
                builder.show();

        });
        // A tap on the row background reports only the position, not the address.
        holder.lay.setOnClickListener(view -> mListener.onNeutralAdressAdapterButton(pos));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                                  .inflate(R.layout.item_adress_dialog, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tt1;
        public CheckBox main;
public RelativeLayout lay;
        public ImageButton bin_button;
        public ViewHolder(View view){
            super(view);
            tt1 = view.findViewById(R.id.edit_item_adress);
            bin_button = view.findViewById(R.id.adress_dialog_listview_binButton);
            lay = view.findViewById(R.id.item_adress_dialog_rel);
            main = view.findViewById(R.id.edit_item_adress_main);

        }
    }

    /**
     * Callbacks go to an AdressDialog instance created together with this adapter, not to one
     * supplied by the caller.
     */
    AdressAdapterCallbackInterface mListener = new AdressDialog();

    /**
     * The three row events: a tap on the background, a tap on the address text, and a confirmed
     * delete. The delete event is raised after the address has already been removed from the list
     * and from storage.
     */
    public interface AdressAdapterCallbackInterface {
        void onNeutralAdressAdapterButton(int position);
        void onItemAdressAdapterButton(Context context,Zakaznik_adresa adress, int position);
        void onDeleteAdressAdapterButton(Context context, Zakaznik_adresa adress, int position);
    }
}
