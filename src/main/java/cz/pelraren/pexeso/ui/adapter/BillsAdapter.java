/*
 * Lists bills in a RecyclerView in the reverse of the order they were given, and each row shows
 * only the bill's name. A tapped bill is handed to the running PexesoActivity together with the
 * authorization data, JAC data and dialog builder given at construction. Rows are styled once,
 * when their holder is created: a light gray background, white text, and hidden price and time
 * views. Values not passed to a shorter constructor stay null and are still forwarded on click.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.AutorizationEntity;
import cz.pelraren.pexeso.core.database.entity.JAC.GeneralJACEntity;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

public class BillsAdapter extends RecyclerView.Adapter<BillsAdapter.ViewHolder> {

    int colorBackGroung = R.color.bg_global;
    int colorText = R.color.white;
    private List<Bill> items;
    private BillsAdapter.OnItemClick mListener = null;

    private AutorizationEntity mAuto;
    private GeneralJACEntity mData;
    private MaterialDialog.Builder mDialog;

    /**
     * Each constructor reverses the given list in place, so the caller's list is reordered too;
     * for example, bills [A, B, C] are shown as C, B, A. The listener is read from PexesoActivity
     * when the adapter is built, so it is whichever instance is running at that moment.
     */
    public BillsAdapter(List<Bill> items) {
        Collections.reverse(items);
        mListener = PexesoActivity.getRunningInstance();
        this.items = items;
    }


    public BillsAdapter(List<Bill> items, AutorizationEntity auto, GeneralJACEntity mDataInput) {
        Collections.reverse(items);
        mListener = PexesoActivity.getRunningInstance();
        this.items = items;
        mAuto = auto;
        mData = mDataInput;
    }


    public BillsAdapter(List<Bill> items, AutorizationEntity auto, GeneralJACEntity mDataInput, MaterialDialog.Builder mMat) {
        Collections.reverse(items);
        mListener = PexesoActivity.getRunningInstance();
        this.items = items;
        mAuto = auto;
        mData = mDataInput;
        mDialog = mMat;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BillsAdapter.ViewHolder holder, int i) {
        Bill res = items.get(i);

        SimpleDateFormat spf = new SimpleDateFormat("kk:mm dd.MM.yy");

        holder.name.setText((CharSequence) res.getName());

        // The bill captured here is the one at this position at bind time. The listener is
        // replaced on every bind, so a recycled row reports the bill it currently shows.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItem(res, mAuto, mData, mDialog);
            }
        });

    }

    @Override
    public BillsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.printed_bills_dialog_item, viewGroup, false);
        // Styling is done here rather than in onBindViewHolder, so it is applied once per holder
        // and kept through recycling. The shared color fields are set just before they are used.
        colorBackGroung = R.color.mdtp_light_gray;
        colorText = R.color.white;
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        viewHolder.layout.setBackgroundResource(colorBackGroung);
        viewHolder.price.setTextColor(App.getColors(colorText));
        viewHolder.name.setTextColor(App.getColors(colorText));
        viewHolder.time.setTextColor(App.getColors(colorText));
        viewHolder.price.setVisibility(View.GONE);
        viewHolder.time.setVisibility(View.GONE);
        return viewHolder;
    }

    /**
     * Callback for a tapped bill. The extra arguments are the values given to the constructor and
     * may be null.
     */
    public interface OnItemClick {
        void onItem(Bill res, AutorizationEntity mAuto, GeneralJACEntity mData, MaterialDialog.Builder dialog);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * price and time are looked up but hidden in onCreateViewHolder; name is found under the
         * R.id.table view id.
         */
        public TextView name, price, time;
        public LinearLayout layout;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.table);
            time = (TextView) view.findViewById(R.id.time);
            price = (TextView) view.findViewById(R.id.price);
            layout = (LinearLayout) view.findViewById(R.id.layout);
        }

    }
}
