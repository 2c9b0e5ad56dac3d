/*
 * Shows progressive discount tiers in a list, one row per tier with its from, to and sale values.
 * Rows are built in validateView, which fills the static ViewHolder fields, and getView then reads
 * those fields to bind the tier at the given position. Tapping a row passes the tier to the
 * ProgressiveDiscountInterface listener. The delete button opens a confirmation dialog; confirming
 * removes the tier from the backing list and from AppStorage, tells the listener, and refreshes
 * the list.
 */
package cz.pelraren.pexeso.ui.adapter.Customers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Customers.ProgressDiscount;
import cz.pelraren.pexeso.ui.fragment.screen.Customers.ProgressDiscountFragment;

import java.util.List;

public class ProgressiveDiscountAdapter extends ArrayAdapter<ProgressDiscount> {

    Context context;
    /**
     * This is the same list passed to ArrayAdapter. getCount and getView read it, and the delete
     * callback removes entries from it directly.
     */
    List<ProgressDiscount> phone;
    ProgressiveDiscountInterface mListener;

    public ProgressiveDiscountAdapter(Context context, List<ProgressDiscount> list_phone, ProgressiveDiscountInterface listener) {
        super(context, R.layout.item_progress_discount, list_phone);
        // With notify-on-change on, ArrayAdapter's own add/remove/clear calls refresh the view.
        // The direct list removal in onPositive bypasses them, which is why it calls
        // notifyDataSetChanged itself.
        this.setNotifyOnChange(true);
        this.context = context;
        this.phone = list_phone;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return this.phone.size();
    }

    @Override
    public View getView(final int pos, View v, ViewGroup parent) {
        // This must run before the binding lines below. It is what assigns the ViewHolder fields
        // they read, so reordering would bind into another row's views.
        View view = validateView(v, parent);
        // The item and pos are captured by both click lambdas, so each listener acts on the
        // position this row had when it was bound.
        final ProgressDiscount telefonone = phone.get(pos);
        ViewHolder.from.setText(String.valueOf(telefonone.getFrom()));
        ViewHolder.to.setText(String.valueOf(telefonone.getTo()));
        ViewHolder.sale.setText(String.valueOf(telefonone.getSale()));

        // The adapter changes nothing on a row tap. Editing is left to the listener, which gets
        // the tier and its position.
        ViewHolder.layout.setOnClickListener(v1 -> mListener.onItemPhoneAdapterButton(context, telefonone, pos));

        // Delete never happens directly: it first asks for confirmation, and only the positive
        // button changes any data.
        ViewHolder.delete.setOnClickListener(v12 -> {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title(R.string.delete_progresive_discount)
                    .titleColor(App.getContext().getResources().getColor(R.color.white))
                    .content(R.string.delete_progresive_discount_text)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // The steps run in this order: remove the tier from the backing list
                            // by its bind-time position, delete the stored record, tell the
                            // listener, then redraw so getCount reflects the shorter list.
                            ProgressiveDiscountAdapter.this.phone.remove(pos);
                            AppStorage.deleteProgressDiscount(telefonone);
                            mListener.onDeletePhoneAdapterButton(context, telefonone, pos);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            // Cancelling only closes the dialog; the list and storage stay as they
                            // were.
                            dialog.dismiss();
                        }
                    })
                    .show();

            builder.build();
        });
        return view;
    }

    // Always inflates a fresh row and binds its views into the shared ViewHolder
    private View validateView(View view, ViewGroup parent) {
        if (view == null) {
            new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            view = mInflater.inflate(R.layout.item_progress_discount, parent, false);
            ViewHolder.from = (TextView) view.findViewById(R.id.from_progressive_discount);

            ViewHolder.to = (TextView) view.findViewById(R.id.to_progressive_discount);

            ViewHolder.sale = (TextView) view.findViewById(R.id.number_progressive_discount);

            ViewHolder.layout = (RelativeLayout) view.findViewById(R.id.progress_discount_layout);

            ViewHolder.delete = (ImageButton) view.findViewById(R.id.delete_progress_discount);
        } else {
            new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            view = mInflater.inflate(R.layout.item_progress_discount, parent, false);
            ViewHolder.from = (TextView) view.findViewById(R.id.from_progressive_discount);

            ViewHolder.to = (TextView) view.findViewById(R.id.to_progressive_discount);

            ViewHolder.sale = (TextView) view.findViewById(R.id.number_progressive_discount);

            ViewHolder.layout = (RelativeLayout) view.findViewById(R.id.progress_discount_layout);

            ViewHolder.delete = (ImageButton) view.findViewById(R.id.delete_progress_discount);
        }
        return view;
    }


    /**
     * These are the callbacks the owning screen implements to react to row taps and confirmed
     * deletions.
     */
    public interface ProgressiveDiscountInterface {

        void onItemPhoneAdapterButton(Context context, ProgressDiscount phone, int pos);

        void onMainPhoneAdapterButton(Context context, ProgressDiscount phone, int pos, boolean is_main);

        void onDeletePhoneAdapterButton(Context context, ProgressDiscount phone, int pos);

    }

    /**
     * The fields are static, so they always hold the views of the row most recently built by
     * validateView, and getView reads them immediately after that call.
     */
    private static class ViewHolder {

        public static TextView from;
        public static TextView to;

        public static TextView sale;

        public static ImageButton delete;
        public static RelativeLayout layout;
    }

}
