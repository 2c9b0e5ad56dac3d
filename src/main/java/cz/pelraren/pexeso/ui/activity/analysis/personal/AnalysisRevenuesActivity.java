/*
 * Lists every stored transaction with a positive amount, each showing its time and formatted
 * amount, under a header with the revenues title. The filtering runs once in onCreate, and
 * MenuAdapter shows the resulting list with no later refresh.
 */
package cz.pelraren.pexeso.ui.activity.analysis.personal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Transaction;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Třída zobrazující příjmy (transakce s kladnou částkou)
 */

public class AnalysisRevenuesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_menu);
        List<Transaction> transactionList = AppStorage.TransactionHandler.getAll();
        List<Transaction> filteredList = new ArrayList<>();
        for(Transaction x : transactionList){
            // compareTo ignores scale, so zero in any form such as 0.00 and every negative amount
            // are left out.
            if(x.getAmount().compareTo(BigDecimal.ZERO)>0){
                filteredList.add(x);
            }
        }
        ListView list = findViewById(R.id.menuList);
        View header = getLayoutInflater().inflate(R.layout.listview_header, null);
        ((TextView)header.findViewById(R.id.listview_header_name)).setText(getResources().getString(R.string.analysis_revenues));
        // The header goes in before setAdapter, which older ListView versions require for header
        // views.
        list.addHeaderView(header);
        list.setAdapter(new MenuAdapter(this, filteredList));
    }

    class MenuAdapter extends BaseAdapter {

        Context context;
        List<Transaction> transactionList;

        public MenuAdapter(Context context, List<Transaction> transactionList) {
            this.context = context;
            this.transactionList = transactionList;
        }

        @Override
        public int getCount() {
            return transactionList.size();
        }

        @Override
        public Object getItem(int i) {
            return transactionList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are the transaction ids, not positions.
            return transactionList.get(i).getId();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.transaction_menu_item, viewGroup, false);
            }
            // Pattern gives day.month.year with a 24-hour time; a new formatter is built for each
            // row drawn.
            SimpleDateFormat dateFormat = new SimpleDateFormat("d.M.yyyy HH:mm");
            Transaction transaction = transactionList.get(i);
            String time = dateFormat.format(transaction.getTime());
            BigDecimal spent = transaction.getAmount();
            ((TextView) view.findViewById(R.id.menuName)).setText(time);
            ((TextView) view.findViewById(R.id.menuSpent)).setText(BillingUtils.convert(spent));
            return view;
        }
    }
}
