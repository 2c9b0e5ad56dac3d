/*
 * Shows recent orders as a four-column grid on a secondary display and removes each order after a
 * configured number of minutes. addBill puts a bill's items and the current time at the front of
 * two parallel lists that the adapter reads. expirationChecker, started through startChecker,
 * wakes every 10 s and drops entries older than PrefUtils.getOrderPresentationShowtime() minutes.
 * Both addBill and the checker rely on onCreate having run, since the list view and adapter are
 * built there.
 */
package cz.pelraren.pexeso.core.service.secondScreen;

import android.app.Presentation;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.entity.Stats.BillItemOlD;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.adapter.SecondScreenOrdersAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class OrdersPresentation extends Presentation {

    SecondScreenOrdersAdapter ordersPresentationAdapter;
    RecyclerView recyclerView;
    /**
     * Loops forever on its own thread, so adapter refreshes are posted to the RecyclerView to
     * reach the UI thread. Example: with a showtime of 5, an order added at time T is removed at
     * the first check after T plus 5 minutes.
     */
    public Thread expirationChecker = new Thread(new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < bills.size(); i++) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(timestamps.get(i));
                    c.add(Calendar.MINUTE, PrefUtils.getOrderPresentationShowtime());
                    if (c.getTime().before(new Date())) {
                        bills.remove(i);
                        timestamps.remove(i);
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                ordersPresentationAdapter.notifyDataSetChanged();
                            }
                        });

                    }
                }
            }

        }
    });
    /**
     * Newest order first; timestamps holds each order's creation time at the same index.
     */
    ArrayList<ArrayList<BillItemOlD>> bills = new ArrayList<ArrayList<BillItemOlD>>();
    ArrayList<Date> timestamps = new ArrayList<Date>();
    private List<Bill> buffer = Collections.synchronizedList(new ArrayList());
    private List<List<BillItem>> bufferItems = new ArrayList<>();

    public OrdersPresentation(Context context, Display display) {
        super(context, display);
    }

    /**
     * A Thread can be started only once, so a second call throws IllegalThreadStateException.
     */
    public void startChecker(){
        expirationChecker.start();
    }
    public void addBill(ArrayList<BillItemOlD> billItems) {
        bills.add(0, billItems);
        timestamps.add(0, new Date());
        ordersPresentationAdapter.notifyDataSetChanged();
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
        setContentView(R.layout.second_screen_orders);
        initList();
    }

    private void initList() {
        recyclerView = (RecyclerView) findViewById(R.id.second_screen_orders);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The adapter is given the bills list itself, so changes made by addBill and the checker
        // show up after a notify.
        ordersPresentationAdapter = new SecondScreenOrdersAdapter(getContext(), bills);
        recyclerView.setAdapter(ordersPresentationAdapter);
    }

}
