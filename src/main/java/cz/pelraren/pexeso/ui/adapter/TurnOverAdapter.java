/*
 * Shows a checklist of turnover options and writes each check state straight back into its entity.
 * The list is held in a static field, so each newly built adapter replaces it for all instances.
 * The static getItem lets other code read the user's choices after the list has been shown.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.Entity.TurnoverDialogEntity;

import java.util.List;

public class TurnOverAdapter extends RecyclerView.Adapter<TurnOverAdapter.ViewHolder> {
    /**
     * Static, so it is shared by every instance and readable through getItem without a reference
     * to an adapter.
     */
    static List<TurnoverDialogEntity> item;

    public TurnOverAdapter(List<TurnoverDialogEntity> item) {
        TurnOverAdapter.item = item;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lay;
        public CheckBox tt1;

        public ViewHolder(View v) {
            super(v);
            tt1 = (CheckBox) v.findViewById(R.id.text_check);
            lay = (LinearLayout) v.findViewById(R.id.item_background);
        }
    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {

        holder.tt1.setText(item.get(pos).getName());
        holder.tt1.setChecked(item.get(pos).isActive());


        holder.tt1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the new state into the entity at the bound position, which is what
                // getItem later exposes.
                item.get(pos).setActive(isChecked);
            }
        });
    }

    @Override
    public TurnOverAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v;
        v = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.basic_check_item, viewGroup, false);
        TurnOverAdapter.ViewHolder holder = new TurnOverAdapter.ViewHolder(v);
        return holder;
    }

    /**
     * Returns the same list object that the checkboxes mutate, not a snapshot.
     */
    public static List<TurnoverDialogEntity> getItem() {
        return item;
    }
}
