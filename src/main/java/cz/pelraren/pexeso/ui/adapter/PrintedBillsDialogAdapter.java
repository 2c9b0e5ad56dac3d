/*
 * Lists printed bills in a dialog and reprints one when its row is tapped. Each row shows the bill
 * label, the print time and the total. Bills in the other currency also show the total converted
 * by the rate from preferences. A tap rebuilds the printout from the stored text, frames it with
 * copy-of-bill lines and pads it with blank lines from a preference. It then prints the result
 * without diacritics and dismisses the dialog through its static handle.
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
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.fragment.dialog.PrintedBillsDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PrintedBillsDialogAdapter extends RecyclerView.Adapter<PrintedBillsDialogAdapter.ViewHolder> {


    /**
     * These hold color resource IDs. Once shop mode switches the background, the field keeps that
     * value for every holder created afterwards.
     */
    int colorBackGroung = R.color.bg_global;
    int colorText = R.color.white;

    private List<BillPrinted> bills;

    public PrintedBillsDialogAdapter(List<BillPrinted> bills) {
        this.bills = bills;
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final BillPrinted bill = bills.get(i);

        viewHolder.name.setText(bill.getBill());
        // The stored time is read as milliseconds since the epoch. The pattern "kk" counts hours
        // from 1 to 24, so midnight shows as 24.
        final Date date = new Date(bill.getTime());
        final SimpleDateFormat sdf = new SimpleDateFormat("kk:mm dd.MM.yy");

        viewHolder.time.setText(sdf.format(date));
        final StringBuilder builder = new StringBuilder();
        // For another currency the original total is shown in parentheses, followed by the
        // converted amount. For example "150,00" keeps only digits and dots, giving "15000".
        // Dropping the last two characters gives "150", which is then multiplied by the rate.
        if (bill.isOther()) {
            builder.append("(");
            final String origianlPrice = bill.getTotalPrice()
                    .replaceAll("[^0-9.]", "").replace(",", ".");
            builder.append(bill.getTotalPrice());
            builder.append(") ");
            // The cleaned total must be at least two characters long here.
            final String trimmedPrice = origianlPrice.substring(0, origianlPrice.length() - 2);
            builder.append(BillingUtils.convert(
                    new BigDecimal(trimmedPrice).multiply(PrefUtils.getOtherCurrencyRate())));


        } else {
            builder.append(bill.getTotalPrice());
        }
        viewHolder.price.setText(builder.toString());
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PrinterService service = PrinterFactory.forBills();
                List list = new ArrayList();
                String string = bill.getPrintedBill();
                // The stored printout is split into lines on a fixed marker string.
                String[] s1 = string.split("rtfdkerka3");
                list.add(App.getStr(R.string.copie_of_bill));
                Collections.addAll(list, s1);

                list.add(App.getStr(R.string.copie_of_bill));
                try {
                    // The preference gives the number of trailing blank lines, so "3" adds three
                    // newlines. A value that cannot be parsed leaves the printout without padding.
                    int offset = Integer.parseInt(PrefUtils.getOdsazeniBill());
                    for (int i1 = 1; i1 <= offset; i1++) {
                        list.add("\n");
                    }
                } catch (Exception e) {

                }
                service.print(Printer.diacriticless(list));

                // The dialog is closed through a static field of PrintedBillsDialog after
                // printing.
                PrintedBillsDialog.matdit.dismiss();
            }
        });
    }

    /**
     * The row colors are applied once here when a holder is created, not on each bind.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.printed_bills_dialog_item_new, viewGroup, false);

        if (PrefUtils.isShop()) {
            colorBackGroung = R.color.mdtp_light_gray;
            colorText = R.color.white;
        }
        final ViewHolder holder = new ViewHolder(v);
        holder.layout.setBackgroundResource(colorBackGroung);
        holder.price.setTextColor(App.getColors(colorText));
        holder.name.setTextColor(App.getColors(colorText));
        holder.time.setTextColor(App.getColors(colorText));


        return holder;
    }

    /**
     * Caches a row's views so binding does not look them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public  TextView name;
        public  TextView time;
        public TextView  price;
        public LinearLayout layout;

        public ViewHolder(View v) {
            super(v);
            name = (TextView)v.findViewById(R.id.table);
            time = (TextView)v.findViewById(R.id.time);
            price = (TextView)v.findViewById(R.id.price);
            layout =(LinearLayout)v.findViewById(R.id.layout);
        }
    }


}
