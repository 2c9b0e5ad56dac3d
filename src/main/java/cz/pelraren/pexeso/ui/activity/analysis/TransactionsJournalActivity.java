/*
 * Copies all transactions into a new list, reverses it and binds it through an inline BaseAdapter
 * placed under a header row with the journal title.
 */
package cz.pelraren.pexeso.ui.activity.analysis;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Transaction;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Deník pokladny: every cash deposit and withdrawal, newest first, with its note and amount.
 */
public class TransactionsJournalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_menu);
        final List<Transaction> transactions = new ArrayList<>();
        List<Transaction> all = AppStorage.TransactionHandler.getAll();
        // A null result from storage leaves an empty journal under the header.
        if (all != null) transactions.addAll(all);
        // Reversing the copy puts the last record returned by storage at the top, while the list
        // from storage itself stays as it was.
        Collections.reverse(transactions);
        final SimpleDateFormat dateFormat = new SimpleDateFormat("d.M.yyyy HH:mm");
        ListView list = findViewById(R.id.menuList);
        View header = getLayoutInflater().inflate(R.layout.listview_header, null);
        ((TextView) header.findViewById(R.id.listview_header_name)).setText(R.string.transaction_journal);
        // The header occupies ListView position 0, while adapter index 0 is the first transaction;
        // code that maps click positions must subtract one.
        list.addHeaderView(header);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return transactions.size();
            }

            @Override
            public Object getItem(int i) {
                return transactions.get(i);
            }

            @Override
            public long getItemId(int i) {
                // Row ids are the transaction ids, not positions.
                return transactions.get(i).getId();
            }

            @Override
            public View getView(int i, View view, ViewGroup parent) {
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.transaction_menu_item, parent, false);
                }
                Transaction t = transactions.get(i);
                // A null note adds nothing; otherwise a space separates the note from the time.
                String note = t.getNote() == null ? "" : " " + t.getNote();
                ((TextView) view.findViewById(R.id.menuName)).setText(dateFormat.format(t.getTime()) + note);
                ((TextView) view.findViewById(R.id.menuSpent)).setText(BillingUtils.convert(t.getAmount()));
                return view;
            }
        });
    }
}
