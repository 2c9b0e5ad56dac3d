package cz.pelraren.pexeso.ui.activity.settings;

import cz.pelraren.pexeso.core.database.entity.bill.Group;

/**
 * Picks the groups whose orders go to the bill printer.
 */
public class PrintOrdersBillPrineterSettings extends PrintOrdersSettings {

    @Override
    protected boolean isChecked(Group group) {
        return group.ismPrintOnBillPrinter();
    }

    @Override
    protected void setChecked(Group group, boolean checked) {
        group.setmPrintOnBillPrinter(checked);
    }
}
