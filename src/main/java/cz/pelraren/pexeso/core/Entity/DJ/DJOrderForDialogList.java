/*
 * Makes an expandable recycler-view group with a Bill passed as the group header and the given
 * BillItem list as its children, so each group can be shown collapsed or expanded.
 */
package cz.pelraren.pexeso.core.Entity.DJ;

import com.thoughtbot.expandablerecyclerview.entity.ExpandableGroup;

import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;

import java.io.Serializable;
import java.util.List;

public class DJOrderForDialogList extends ExpandableGroup<BillItem> implements Serializable{

    public DJOrderForDialogList(Bill bill, List<BillItem> items) {
        super(bill, items);
    }
}
