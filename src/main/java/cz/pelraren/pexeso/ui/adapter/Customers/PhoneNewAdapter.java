/*
 * Shows a customer's phone numbers in a RecyclerView. Each row has a checkbox that marks one
 * number as main, a bin button that deletes after confirmation, and click handling on the text and
 * on the row. Each bind themes the row and the checkbox from the palette index in
 * PrefUtils.getColors(). A change of the main flag rewrites the flags on the whole list and saves
 * all of it through AppStorage, while a delete removes the entry from the list and from storage.
 * Text taps, row taps and deletes are reported through PhoneAdapterCallbackInterface to the
 * PhonesDialog instance the adapter creates as mListener.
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
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rey.material.widget.ImageButton;
import com.rey.material.widget.TextView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_telefon;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.fragment.dialog.Customers.PhonesDialog;

import java.util.List;

/**
 * Works directly on the list handed to the constructor; flag changes and removals are made in that
 * same list object.
 */
public class PhoneNewAdapter extends RecyclerView.Adapter<PhoneNewAdapter.ViewHolder> {

    Context context;
    /**
     * The order of this list decides which number becomes main when a checkbox is cleared: always
     * index 0.
     */
    List<Zakaznik_telefon> phone;

    public PhoneNewAdapter(Context context, List<Zakaznik_telefon> phone) {
        this.context = context;
        this.phone = phone;
    }


    @Override
    public int getItemCount() {
        return phone.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        Resources resources=App.getContext().getResources();
        // Looks up the platform's holo light checkbox drawable by name in the android package. It
        // is fetched again on every bind and then tinted for this row.
        int checkBoxDrawableResId = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
        Drawable drawable = App.getContext().getResources().getDrawable(checkBoxDrawableResId);
        // Palette index 0 to 5 picks the row background (box_main) and the checkbox tint
        // (box_dark), e.g. 3 gives coffe_box_main and coffe_box_dark. Other values leave the
        // background and drawable untouched, and tinting failures are swallowed so the row still
        // binds.
        switch (PrefUtils.getColors()) {
            case 0: viewHolder.lay.setBackgroundColor(App.getColors(R.color.vp_box_main)); try { drawable.setColorFilter(App.getColors(R.color.vp_box_dark), PorterDuff.Mode.SRC_ATOP);} catch (Exception e){}break;
            case 1: viewHolder.lay.setBackgroundColor(App.getColors(R.color.bw_box_main));try { drawable.setColorFilter(App.getColors(R.color.bw_box_dark), PorterDuff.Mode.SRC_ATOP);} catch (Exception e){}break;
            case 2: viewHolder.lay.setBackgroundColor(App.getColors(R.color.awis_box_main));try { drawable.setColorFilter(App.getColors(R.color.awis_box_dark), PorterDuff.Mode.SRC_ATOP);} catch (Exception e){}break;
            case 3: viewHolder.lay.setBackgroundColor(App.getColors(R.color.coffe_box_main));try { drawable.setColorFilter(App.getColors(R.color.coffe_box_dark), PorterDuff.Mode.SRC_ATOP);} catch (Exception e){}break;
            case 4: viewHolder.lay.setBackgroundColor(App.getColors(R.color.fresh_box_main));try { drawable.setColorFilter(App.getColors(R.color.fresh_box_dark), PorterDuff.Mode.SRC_ATOP);} catch (Exception e){}break;
            case 5: viewHolder.lay.setBackgroundColor(App.getColors(R.color.wine_box_main));try { drawable.setColorFilter(App.getColors(R.color.wine_box_dark), PorterDuff.Mode.SRC_ATOP);} catch (Exception e){}break;

        }
        viewHolder.main.setButtonDrawable(drawable);
        final Zakaznik_telefon telefonone = phone.get(i);
        // Final copy of the bound index for the listeners below, which cannot use i directly; the
        // loops inside reuse the name i for their own counter.
        final int position = i;
        viewHolder.phoneText.setText(telefonone.getTelefon());
        // The checkbox mirrors the stored flag on every bind, so a recycled row never shows the
        // previous item's state.
        if(telefonone.getHlavni() == true){
            viewHolder.main.setChecked(true);
        }else{
            viewHolder.main.setChecked(false);
        }

        viewHolder.phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemPhoneAdapterButton(context,telefonone,position);
            }
        });

        viewHolder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isChecked already reflects the toggle that this click caused.
                boolean checked = ((CheckBox) v).isChecked();

                // Checking a row makes it the only main number: with three numbers, checking
                // position 2 gives flags false, false, true.
                if (checked) {
                    for (int i = 0; i <= phone.size()-1; i++) {
                        if(i==position){
                            phone.get(i).setHlavni(true);
                        }else{
                            phone.get(i).setHlavni(false);
                        }
                    }
                }else{
                    // Clearing a checkbox hands main to index 0, whichever row was cleared:
                    // clearing position 2 of three gives true, false, false. At most one number
                    // stays flagged.
                    for (int i = 0; i <= phone.size() -1 ; i++) {
                        if(i==0){
                            phone.get(i).setHlavni(true);
                        }else{
                            phone.get(i).setHlavni(false);
                        }
                    }
                }
                // The whole list is saved because one click can change the flag on every entry,
                // then every row is redrawn to show the new checkbox states.
                AppStorage.createOrUpdateZakaznikTelefon(phone);
                notifyDataSetChanged();  // update view
            }
        });


        viewHolder.bin_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Base dialog colors are set here; the palette switch below overrides background,
                // title, content and button colors.
                MaterialDialog.Builder builder=new MaterialDialog.Builder(context).title(R.string.deletePhone).titleColor(App.getContext().getResources().getColor(R.color.white)).content(R.string.deletePhoneText).positiveText(R.string.ok).negativeText(R.string.cancel).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Order on confirm: remove by captured position from the list, delete the
                        // captured object from storage, notify the listener, then redraw with the
                        // shorter list.
                        phone.remove(position);
                        AppStorage.deleteZakaznikTelefon(telefonone);
                        mListener.onDeletePhoneAdapterButton(context,telefonone,position); // Odstran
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
                // default falls through to case 0, so any palette value outside 1 to 5 gets the vp
                // colors.
                switch (PrefUtils.getColors()) {
                    default:
                    case 0: builder.backgroundColorRes(R.color.vp_box_main);builder.titleColorRes(R.color.white);builder.contentColorRes(R.color.white);builder.positiveColorRes(R.color.white); builder.negativeColorRes(R.color.white); builder.neutralColorRes(R.color.vp_box_dark);break;
                    case 1: builder.backgroundColorRes(R.color.bw_box_main);builder.titleColorRes(R.color.white);builder.contentColorRes(R.color.white);builder.positiveColorRes(R.color.white); builder.negativeColorRes(R.color.white); builder.neutralColorRes(R.color.bw_box_dark);break;
                    case 2: builder.backgroundColorRes(R.color.awis_box_main);builder.titleColorRes(R.color.white);builder.contentColorRes(R.color.white);builder.positiveColorRes(R.color.white); builder.negativeColorRes(R.color.white); builder.neutralColorRes(R.color.awis_box_dark);break;
                    case 3: builder.backgroundColorRes(R.color.coffe_box_main);builder.titleColorRes(R.color.white);builder.contentColorRes(R.color.white);builder.positiveColorRes(R.color.white); builder.negativeColorRes(R.color.white); builder.neutralColorRes(R.color.coffe_box_dark);break;
                    case 4: builder.backgroundColorRes(R.color.fresh_box_main);builder.titleColorRes(R.color.white);builder.contentColorRes(R.color.white);builder.positiveColorRes(R.color.white); builder.negativeColorRes(R.color.white); builder.neutralColorRes(R.color.fresh_box_dark);break;
                    case 5: builder.backgroundColorRes(R.color.wine_box_main);builder.titleColorRes(R.color.white);builder.contentColorRes(R.color.white);builder.positiveColorRes(R.color.white); builder.negativeColorRes(R.color.white); builder.neutralColorRes(R.color.wine_box_dark);break;
                }

                MaterialDialog dialog = builder.show();
            }
        });
        // A row tap reports only the position, with no phone object or context.
        viewHolder.lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMainPhoneAdapterButton(position);
            }
        });
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with the parent for layout params but not attached, as RecyclerView attaches
        // rows itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_phone_dialog, viewGroup, false);

        return new ViewHolder(view);
    }



    /**
     * Holds the four row views, looked up once per inflated row and reused on each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public LinearLayout lay;
        public TextView phoneText;
        public ImageButton bin_button;
        public CheckBox main;

        public ViewHolder(View view) {
            super(view);
            phoneText = (TextView) view.findViewById(R.id.edit_item_phone);
            bin_button = (ImageButton) view.findViewById(R.id.phone_dialog_listview_binButton);
            lay = (LinearLayout) view.findViewById(R.id.item_phone_dialog_cartview);
            main = (CheckBox) view.findViewById(R.id.edit_item_phone_main);

        }

    }


    /**
     * Callbacks for the row actions: text tap, row tap, and a confirmed delete after the entry is
     * already gone from the list and storage.
     */
    public interface PhoneAdapterCallbackInterface {

        public void onItemPhoneAdapterButton(Context context, Zakaznik_telefon telefonone, int position);
        public void onMainPhoneAdapterButton(int position);
        public void onDeletePhoneAdapterButton(Context context, Zakaznik_telefon telefonone, int position);

    }

    // Receiver of the item actions
    PhoneAdapterCallbackInterface mListener = new PhonesDialog();

}
