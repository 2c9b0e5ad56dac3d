/*
 * Lists previously printed bills in a dialog, showing each bill's label and print time, and
 * reprints a bill's stored text when its row is tapped. Rows get their colours in
 * onCreateViewHolder and their text in onBindViewHolder. A tap sends the stored text, framed by
 * copy captions, to the orders printer and then closes the dialog held in
 * PrintedOrdersDialog.matdit.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.entity.Stats.BillPrinted;
import cz.pelraren.pexeso.core.print.Printer;
import cz.pelraren.pexeso.core.print.service.PrinterFactory;
import cz.pelraren.pexeso.core.print.service.PrinterService;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.fragment.dialog.PrintedOrdersDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PrintedOrdersDialogAdapter extends RecyclerView.Adapter<PrintedOrdersDialogAdapter.ViewHolder> {

    /**
     * Rows are read from this list by position; it is the caller's list itself, so changes to it
     * show only after a notify call.
     */
    private List<BillPrinted> maler;
    /**
     * Colour resources applied when a row is created; in shop mode onCreateViewHolder switches the
     * background, and the field keeps that value for every later row.
     */
    private int colorBackGroung = R.color.bg_global;
    private int colorText = R.color.white;

    public PrintedOrdersDialogAdapter( List<BillPrinted> maler) {
        this.maler = maler;
    }

    @Override
    public int getItemCount() {
        return maler.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final BillPrinted printed = maler.get(position);
        holder.name.setText(printed.getBill());
        Date date = new Date(printed.getTime());
        // The kk pattern counts hours 1 to 24, so a bill printed five minutes after midnight shows
        // 24:05, then day, month and two-digit year.
        SimpleDateFormat formatter = new SimpleDateFormat("kk:mm dd.MM.yy");
        holder.time.setText(formatter.format(date));

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PrinterService service = PrinterFactory.forOrders();
                List<String> list = new ArrayList<>();
                // The stored bill text holds the printed lines joined by a fixed marker string;
                // splitting on it gives the lines placed between the two copy captions.
                String[] messages = printed.getPrintedBill().split("rtfdkerka3");
                list.add(App.getStr(R.string.copie_of_bill));
                Collections.addAll(list, messages);
                list.add(App.getStr(R.string.copie_of_bill));
                // The whole list, captions included, passes through Printer.diacriticless before
                // the service prints it.
                service.print(Printer.diacriticless(list));

                // The dialog is closed through its static reference only after the print request
                // has been handed to the service.
                PrintedOrdersDialog.matdit.dismiss();


            }
        });
    }

    @Override
    public PrintedOrdersDialogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.printed_bills_dialog_item_new , parent, false);

        if(PrefUtils.isShop()) {
            colorBackGroung = R.color.mdtp_light_gray;
            colorText = R.color.white;
        }

        PrintedOrdersDialogAdapter.ViewHolder vh = new PrintedOrdersDialogAdapter.ViewHolder(v);

        vh.layout.setBackgroundResource(colorBackGroung);
        vh.price.setTextColor(App.getColors(colorText));
        // The price view is in the row layout but is hidden for every printed bill row.
        vh.price.setVisibility(View.GONE);
        vh.name.setTextColor(App.getColors(colorText));
        vh.time.setTextColor(App.getColors(colorText));

        return vh;
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView time;
        public TextView price;
        public LinearLayout layout;

        public ViewHolder(View v) {
            super(v);
            name = (TextView)v.findViewById(R.id.table);
            time = (TextView)v.findViewById(R.id.time);
            price = (TextView)v.findViewById(R.id.price);
            layout = (LinearLayout)v.findViewById(R.id.layout);
        }
    }


}
