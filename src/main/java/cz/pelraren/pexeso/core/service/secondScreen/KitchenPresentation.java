/*
 * Shows one bill at a time on a secondary kitchen display and queues bills that arrive while
 * another is on screen. addBillToBuffer appends to two parallel queues and calls displayBill when
 * the screen is idle. showBill takes a queue entry, sets showingBill and pushes the title and
 * items to the running PexesoActivity's UI thread. After five minutes a background timer clears
 * the bill and moves on to the next queued one.
 */
package cz.pelraren.pexeso.core.service.secondScreen;

import android.app.Presentation;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.print.display.SecondDisplayManager;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.adapter.SecondScreenBillItemsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class KitchenPresentation extends Presentation {

    SecondScreenBillItemsAdapter billItemsAdapter;

    TextView tableTitle;
    RecyclerView recyclerView;
    List<BillItem> billItems;
    /**
     * Pending bills, oldest first; bufferItems holds each bill's items at the same index, so both
     * lists are always added to and removed from together.
     */
    private List<Bill> buffer = Collections.synchronizedList(new ArrayList());
    private List<List<BillItem>> bufferItems = new ArrayList<>();
    /**
     * True while a bill is on screen; showBill returns at once while it is set, and only clearBill
     * resets it.
     */
    boolean showingBill = false;
    /**
     * The adapter keeps this same list, so a new bill replaces the list's contents and never the
     * reference.
     */
    List<BillItem> finalkaBillItems = new ArrayList<>();

    public KitchenPresentation(Context context, Display display) {
        super(context, display);
    }

    public void setPreferredDisplayMode(int modeId) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.preferredDisplayModeId = modeId;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        Resources r = context.getResources();
        setContentView(R.layout.second_screen_content);
        tableTitle = (TextView) findViewById(R.id.table_title);
        initList();
    }

    /**
     * Shows the bill at once if the screen is free, then after 10 s tries the queue again.
     * Example: if a bill is already showing, both calls return early and the new bill waits for
     * the five-minute timer.
     */
    public void displayBill(Bill bill, List<BillItem> billItems) {
        showBill(bill, billItems);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!showingBill)
                    clearBill(false);

                showBill(null, null);
            }
        }).start();

    }


    public void addBillToBuffer(Bill bill, List<BillItem> items) {
        // Does nothing unless SecondDisplayManager currently holds a kitchen presentation.
        if (SecondDisplayManager.getInstance().kitchenPresentation == null)
            return;

        buffer.add(bill);
        bufferItems.add(items);
        if (!showingBill) {
            displayBill(bill, items);
        }
    }

    public void showBill(Bill bill, List<BillItem> billItems) {
        if (showingBill)
            return;
        if (buffer.size() == 0) {
            showingBill = false;
            return;
        }
        if (bill == null) {
            bill = buffer.get(0);
            billItems = bufferItems.get(0);
            buffer.remove(0);
            bufferItems.remove(0);
        } else {
            buffer.remove(0);
            bufferItems.remove(0);
        }
        showingBill = true;
        final List<BillItem> finalis = billItems;
        final Bill finalka = bill;
        PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finalkaBillItems.clear();
                finalkaBillItems.addAll(finalis);
                if (billItemsAdapter == null) {
                    billItemsAdapter = new SecondScreenBillItemsAdapter(finalkaBillItems);
                    recyclerView.setAdapter(billItemsAdapter);
                }
                tableTitle.setText(finalka.getName());
                billItemsAdapter.notifyDataSetChanged();
            }
        });
        // 300000 ms is five minutes; after that the bill is cleared, and the next queued one is
        // shown if any remain.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (bufferItems.size() > 0)
                    clearBill(true);
                else
                    clearBill(false);
            }
        }).start();
    }

    /**
     * Resets the flag before asking for the next bill, because showBill will not run while
     * showingBill is true.
     */
    private void clearBill(Boolean showNext) {
        showingBill = false;
        PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finalkaBillItems.clear();
                billItemsAdapter.notifyDataSetChanged();
                tableTitle.setText("");
            }
        });
        if (showNext) {
            showBill(null, null);
        }
    }

    private void initList() {
        billItems = new ArrayList<>();
        // Only the layout manager is set here; the adapter is created by the first showBill.
        recyclerView = (RecyclerView) findViewById(R.id.secondScreenRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    }
}
