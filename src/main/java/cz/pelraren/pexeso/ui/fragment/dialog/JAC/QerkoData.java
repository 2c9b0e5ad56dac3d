/*
 * Holds an order with public fields: its id, a name, a table number and its item list.
 */
package cz.pelraren.pexeso.ui.fragment.dialog.JAC;

import cz.pelraren.pexeso.core.client.storage.entity.JAC.OrderItemJacEntity;

import java.util.ArrayList;

public class QerkoData {
    public String orderId;
    public String name;
    public int table;
    public ArrayList<OrderItemJacEntity> items;
}
