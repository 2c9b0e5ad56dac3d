/*
 * Lists attached USB devices by device name and reports a tapped device, with its position, to a
 * chooser listener. The listener is a PrintPreferenceFragment created in the constructor rather
 * than one supplied by the caller. Any exception thrown by the listener is caught and its stack
 * trace printed, so a failing choice does not propagate out of the click.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.ui.fragment.settings.PrintPreferenceFragment;

import java.util.List;

public class USBAdapter extends RecyclerView.Adapter<USBAdapter.ViewHolder> {
    List<UsbDevice> item;
    Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lay;
        public TextView tt1;

        public ViewHolder(View v) {
            super(v);
            tt1 = (TextView) v.findViewById(R.id.text);
            lay = (LinearLayout) v.findViewById(R.id.item_background);
        }
    }
    USBChooserListener mListener;

    public USBAdapter(Context context, List<UsbDevice> item) {
        // A freshly constructed fragment serves as the listener for every row.
        mListener = new PrintPreferenceFragment();
        this.context = context;
        this.item = item;
    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {
        holder.tt1.setText(item.get(pos).getDeviceName());

        holder.lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // pos is the adapter position captured at bind time, and it is passed as the
                    // port argument.
                    mListener.onUSBChoosed(pos, item.get(pos));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public USBAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v;
        v = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.basic_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    public interface USBChooserListener {
        /**
         * Receives the row position as port, together with the selected device.
         */
        void onUSBChoosed(int port, UsbDevice usb_port);
    }
}
