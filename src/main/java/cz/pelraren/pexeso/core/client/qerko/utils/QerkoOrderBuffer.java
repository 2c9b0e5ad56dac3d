/*
 * Immutable pair holding one order's Qerko data and its bill, so the order can be queued or
 * redisplayed as a single unit.
 */
package cz.pelraren.pexeso.core.client.qerko.utils;

import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.QerkoData;

public class QerkoOrderBuffer {

    private QerkoData qerkoData;
    private Bill bill;

    public Bill getBill() {
        return bill;
    }

    public QerkoData getQerkoData() {
        return qerkoData;
    }

    public QerkoOrderBuffer(QerkoData qerkoData, Bill bill) {
        this.qerkoData = qerkoData;
        this.bill = bill;
    }
}
