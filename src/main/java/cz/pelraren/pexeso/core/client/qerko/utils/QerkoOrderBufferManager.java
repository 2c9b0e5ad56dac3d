/*
 * Shows incoming Qerko orders in a dialog one at a time. The first order shows at once and starts
 * a background checker thread. Later orders wait in a synchronized queue that the checker drains
 * every three seconds while no dialog is open. Each order shown is also kept in the static
 * currentQerkoOrder, so showOrderIfNeeded can bring it back once.
 */
package cz.pelraren.pexeso.core.client.qerko.utils;

import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACOrderDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.QerkoData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QerkoOrderBufferManager {

    private static QerkoOrderBufferManager _instance;

    public static QerkoOrderBuffer currentQerkoOrder;

    /**
     * Polls every 3000 ms; an interrupt is only printed, and the loop carries on.
     */
    public Thread expirationChecker = new Thread(new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Returning here ends run, so the checker thread stops instead of waiting for the
                // open dialog to close.
                if(JACOrderDialog.isShowing()) return;

                if (!buffer.isEmpty()) {
                    QerkoData qerkoData = buffer.get(0).getQerkoData();
                    Bill bill = buffer.get(0).getBill();

                    // Recorded before the dialog opens so showOrderIfNeeded can redisplay this
                    // order.
                    currentQerkoOrder = new QerkoOrderBuffer(qerkoData, bill);

                    new JACOrderDialog().newInstance(true, qerkoData, null, null, bill).show(((PexesoActivity) PexesoActivity.getRunningInstance()).getSupportFragmentManager(), JACOrderDialog.TAG);
                    // The head is removed only after its dialog is shown, so orders leave the
                    // queue in arrival order.
                    buffer.remove(0);
                }
            }
        }
    });


    /**
     * Synchronized because addOrder's caller and the checker thread both reach the queue.
     */
    private List<QerkoOrderBuffer> buffer = Collections.synchronizedList(new ArrayList<QerkoOrderBuffer>());


    /**
     * Lazily creates the single shared instance on first call.
     */
    public static QerkoOrderBufferManager getInstance() {
        if (_instance == null) {
            _instance = new QerkoOrderBufferManager();
        }
        return _instance;
    }

    public void startChecker() {
        expirationChecker.start();
    }

    public void addOrder(QerkoData qerkoData, Bill bill) {
        // A checker that is not alive marks this as the first order: it is shown directly.
        // Otherwise it is queued for the checker.
        if (!expirationChecker.isAlive()) {

            currentQerkoOrder = new QerkoOrderBuffer(qerkoData, bill);

            new JACOrderDialog().newInstance(true, qerkoData, null, null, bill).show(((PexesoActivity) PexesoActivity.getRunningInstance()).getSupportFragmentManager(), JACOrderDialog.TAG);
            startChecker();
        } else {
            QerkoOrderBuffer buf = new QerkoOrderBuffer(qerkoData, bill);
            buffer.add(buf);
        }
    }

    /**
     * Redisplays the remembered order once, then clears it, so further calls do nothing until
     * another order is shown.
     */
    public void showOrderIfNeeded() {
        if(currentQerkoOrder != null) {
            new JACOrderDialog().newInstance(true, currentQerkoOrder.getQerkoData(), null, null, currentQerkoOrder.getBill()).show(((PexesoActivity) PexesoActivity.getRunningInstance()).getSupportFragmentManager(), JACOrderDialog.TAG);
            currentQerkoOrder=null;
        }
    }
}
