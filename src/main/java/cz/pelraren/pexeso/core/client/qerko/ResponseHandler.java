package cz.pelraren.pexeso.core.client.qerko;

import cz.pelraren.pexeso.core.client.qerko.model.QerkoError;
import cz.pelraren.pexeso.core.client.qerko.model.QerkoPayment;
import cz.pelraren.pexeso.core.client.qerko.model.QerkoTable;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;

import java.util.ArrayList;
import java.util.List;

public class ResponseHandler {

    /**
     * Maps each bill to a table, using the bill id as text and the bill name; order is kept and an
     * empty list gives an empty result.
     */
    List<QerkoTable> billsToTables(List<Bill> bills) {
        ArrayList<QerkoTable> tables = new ArrayList<>();
        for (Bill bill:bills
             ) {
            tables.add(new QerkoTable(String.valueOf(bill.getBillID()), bill.getName()));
        }

        return tables;
    }

    /**
     * Returns all bills of the POS system as tables.
     */
    public List<QerkoTable> getTableList(){
        // Every bill is listed, open or not, since no filter is applied here.
        List<Bill> billSet = AppStorage.BillHandler.getAll();
        return billsToTables(billSet);

    }

    /**
     * Returns all bills of the POS system as tables; the given id and code are not used.
     * @param tableId - id of the table
     * @param tableCode - tableCode of the table
     */
    public List<QerkoTable> getTableContents(String tableId, String tableCode){
        // Ignores both parameters, so every caller gets the same full list as getTableList.
        return billsToTables(AppStorage.BillHandler.getAll());
    }

    /**
     * Error callback; currently does nothing.
     * @param error - error type
     * @param method - which method created this error
     */
    void error(QerkoError error, String method){}

    /**
     * Payment start callback; currently does nothing.
     * @param transaction - payment information
     */
    public void paymentStart(QerkoPayment transaction){}
}
