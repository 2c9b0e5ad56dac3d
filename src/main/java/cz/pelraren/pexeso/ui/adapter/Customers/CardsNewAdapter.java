/*
 * Lists a customer's cards in a RecyclerView and turns the three touch targets of each row into
 * calls on a CardsAdapterCallbackInterface supplied by the host. The card number text reports the
 * card, and the row background reports only its position. The bin button opens a confirmation
 * dialog that removes the card from the list and from AppStorage before telling the listener.
 * Every click handler captures the position and the card at bind time, so the rows must be
 * re-bound after any change to the list.
 */
package cz.pelraren.pexeso.ui.adapter.Customers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_karta;

import java.util.List;

/**
 * RecyclerView adapter for the loyalty cards of one customer: a tap on a card opens it, the bin
 * deletes it after confirmation.
 */
public class CardsNewAdapter extends RecyclerView.Adapter<CardsNewAdapter.ViewHolder> {

    /**
     * Held by reference, so a delete on the bin also removes the card from the caller's own list.
     */
    List<Zakaznik_karta> cards;
    Context context;
    CardsAdapterCallbackInterface mListener;

    public CardsNewAdapter(Context context, List<Zakaznik_karta> cards, CardsAdapterCallbackInterface listener) {
        this.context = context;
        this.cards = cards;
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        final Zakaznik_karta karta = cards.get(pos);
        // Shows the card number with its discount; for example, number 1001 with discount 10 gives
        // "1001 (10 %)".
        holder.number.setText(karta.getCislo_karty() + " (" + karta.getDiscount() + " %)");
        holder.number.setOnClickListener(v -> mListener.onItemCardAdapterButton(context, karta, pos));
        // The row background passes only the position, not the card.
        holder.lay.setOnClickListener(v -> mListener.onNeutralCardAdapterButton(pos));
        holder.bin.setOnClickListener(v -> new MaterialDialog.Builder(context)
                .title(R.string.deleteCard)
                .content(R.string.deleteCardText)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> {
                    // The steps run in order: the card leaves the in-memory list, it is deleted
                    // from storage, the listener hears of it, and only then are all rows rebound.
                    // The full refresh matters because each remaining row captured its old pos:
                    // after deleting position 1, the card that was at 2 must now report 1.
                    cards.remove(pos);
                    AppStorage.deleteZakaznikKarta(karta);
                    mListener.onDeleteCardAdapterButton(context, karta, pos);
                    notifyDataSetChanged();
                })
                .show());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_card_dialog, viewGroup, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView number;
        ImageButton bin;
        View lay;

        public ViewHolder(View view) {
            super(view);
            number = view.findViewById(R.id.edit_item_card);
            bin = view.findViewById(R.id.card_dialog_listview_binButton);
            lay = view.findViewById(R.id.item_card_dialog_rel);
        }
    }

    public interface CardsAdapterCallbackInterface {
        void onNeutralCardAdapterButton(int position);
        void onItemCardAdapterButton(Context context, Zakaznik_karta zakaznik_karta, int position);
        void onDeleteCardAdapterButton(Context context, Zakaznik_karta zakaznik_karta, int position);
    }
}
