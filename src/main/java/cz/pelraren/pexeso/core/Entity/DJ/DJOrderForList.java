/*
 * Makes an expandable recycler-view group with a DJOrder passed as the header and a list of Bill
 * objects as its expandable children. It adds no behaviour beyond the ExpandableGroup constructor.
 */
package cz.pelraren.pexeso.core.Entity.DJ;

import com.thoughtbot.expandablerecyclerview.entity.ExpandableGroup;

import cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;

import java.io.Serializable;
import java.util.List;

public class DJOrderForList extends ExpandableGroup<Bill> implements Serializable {
    public DJOrderForList(DJOrder item, List<Bill> billList){
        super(item, billList);
    }
}
