/*
 * Shows premium software items with a picture, a name and purchase buttons, and routes button taps
 * to a PremiumSoftwareAdapterLisener. For each item, onBindViewHolder first picks buttons from the
 * item's state: active items hide all of them, items with neither token show only the e-shop
 * button, and otherwise buy and subscription buttons follow which tokens are set. Prices come from
 * the store's SkuDetails when PremiumActivity.getPayment finds them, and from the item's own price
 * text when it does not. A closing block then sets the same final button state for every item.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.PremiumSoftwareEntity;
import cz.pelraren.pexeso.core.service.gPayments.SkuDetails;
import cz.pelraren.pexeso.ui.activity.settings.PremiumActivity;
import cz.pelraren.pexeso.ui.fragment.settings.PremiumPreferenceFragment;

import java.util.List;

/**
 * RecyclerView adapter for premium software items with buy, subscription and e-shop buttons.
 *
 * <p>
 * To specify that desired Layout converted into RecycleView items r.layout.item_premium_software is used.
 * </p>
 */
public class PremiumSoftwareAdapter extends RecyclerView.Adapter<PremiumSoftwareAdapter.ViewHolder> {

    /**
     * Callbacks go to a PremiumPreferenceFragment created along with this adapter, not to one
     * passed in.
     */
    private PremiumSoftwareAdapterLisener mListener = new PremiumPreferenceFragment();

    /**
     * Each method receives the item whose button was tapped.
     */
    public interface PremiumSoftwareAdapterLisener {

        void buy(PremiumSoftwareEntity price);
        void subs(PremiumSoftwareEntity price);

        void eshop(PremiumSoftwareEntity price);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView image;

        public Button subs;
        public Button price;

        public Button eshop;

        /**
         * The buy button is held in the field price.
         */
        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            image = (ImageView) v.findViewById(R.id.image);
            price = (Button) v.findViewById(R.id.buy);
            subs = (Button) v.findViewById(R.id.subs);
            eshop = (Button) v.findViewById(R.id.eshop);
        }
    }

    private List<PremiumSoftwareEntity> items;

    public PremiumSoftwareAdapter(List<PremiumSoftwareEntity> objects) {

        items = objects;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with it.
        if (items != null) return items.size();
        else return 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PremiumSoftwareEntity res = items.get(position);


        // getPicture must return a drawable resource id.
        holder.image.setImageResource(res.getPicture());

        holder.name.setText(res.getName());



        // Set by the branches below and read again by the closing block.
        SkuDetails subsSku = null;
        SkuDetails buySku = null;


        if (res.isActive()) {

            // Active items get no purchase, subscription or e-shop button here.
            holder.price.setVisibility(View.GONE);
            holder.subs.setVisibility(View.GONE);
            holder.eshop.setVisibility(View.GONE);

        } else {

            // With no store token of either kind, the item is offered only through the e-shop
            // button.
            if (res.getToken() == null && res.getToken_subs() == null) {

                holder.price.setVisibility(View.GONE);
                holder.subs.setVisibility(View.GONE);
                holder.eshop.setVisibility(View.VISIBLE);

                holder.eshop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.eshop(res);
                    }
                });

            } else {

                // Only a subscription token: the subscription button is shown, and tapping it
                // calls eshop, not subs.
                if (res.getToken() == null) {
                    //zobraz jenom pro predplatne

                    subsSku = PremiumActivity.getPayment(res.getToken_subs());

                    holder.price.setVisibility(View.GONE);
                    holder.subs.setVisibility(View.VISIBLE);
                    holder.eshop.setVisibility(View.GONE);

                    if (subsSku != null) {
                        // The store price plus "/" and the month string; if getPayment returned
                        // null, the item's own subscription price text is used.
                        holder.subs.setText(subsSku.getPrice() + "/" + App.getStr(R.string.mounth));
                    } else {
                        holder.subs.setText(res.getPriceSubs());
                    }

                    holder.subs.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListener.eshop(res);
                        }
                    });

                } else {

                    // Both tokens: buy and subscription buttons are shown, each priced separately
                    // and wired to buy and subs.
                    if (res.getToken_subs() != null) {

                        subsSku = PremiumActivity.getPayment(res.getToken_subs());
                        buySku = PremiumActivity.getPayment(res.getToken());

                        holder.price.setVisibility(View.VISIBLE);
                        holder.subs.setVisibility(View.VISIBLE);
                        holder.eshop.setVisibility(View.GONE);

                        // The subscription label falls back to getPriceSubs and the buy label to
                        // getPrice when no SkuDetails is found.
                        if (subsSku != null) {
                            holder.subs.setText(subsSku.getPrice() + "/" + App.getStr(R.string.mounth));
                        } else {
                            holder.subs.setText(res.getPriceSubs());
                        }

                        if (buySku != null) {
                            holder.price.setText(buySku.getPrice());
                        } else {
                            holder.price.setText(res.getPrice());
                        }

                        holder.price.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mListener.buy(res);
                            }
                        });

                        holder.subs.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mListener.subs(res);
                            }
                        });

                    } else {

                        //jedino klasika, bez predplatneho
                        buySku = PremiumActivity.getPayment(res.getToken());

                        // Only a purchase token: just the buy button, priced from the store or
                        // from the item.
                        holder.price.setVisibility(View.VISIBLE);
                        holder.subs.setVisibility(View.GONE);
                        holder.eshop.setVisibility(View.GONE);

                        if (buySku != null) {
                            holder.price.setText(buySku.getPrice());
                        } else {
                            holder.price.setText(res.getPrice());
                        }

                        holder.price.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mListener.buy(res);
                            }
                        });
                    }

                }

            }

        }

        // every item ends up with only the subscription button, which leads to the e-shop
        holder.price.setVisibility(View.GONE);
        holder.subs.setVisibility(View.VISIBLE);
        holder.eshop.setVisibility(View.GONE);

        // This listener replaces any listener the branches set on subs.
        holder.subs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.eshop(res);
            }
        });

        // Fills the label from subsSku or the item's subscription price, following the same rule
        // as the branches.
        if (subsSku != null) {
            holder.subs.setText(subsSku.getPrice() + "/" + App.getStr(R.string.mounth));
        } else {
            holder.subs.setText(res.getPriceSubs());
        }

        // Overrides the price text just set, so the label always reads the go-to-e-shop string;
        // hidden buttons keep the listeners and texts the branches gave them.
        holder.subs.setText(R.string.go_to_eshop);

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Rows are inflated with the parent's context and not attached yet; RecyclerView attaches
        // them itself.
        View itemView = LayoutInflater.
            from(parent.getContext()).
            inflate(R.layout.item_premium_software, parent, false);

        ViewHolder vh = new ViewHolder(itemView);

        return vh;
    }
}
