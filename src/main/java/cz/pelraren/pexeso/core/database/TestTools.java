/*
 * Lazily created singleton that seeds sample price-list data. getInstance is synchronized so
 * concurrent first calls still share one instance.
 */
package cz.pelraren.pexeso.core.database;

import android.content.Context;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.shared.AppType;

import java.util.List;

public class TestTools {

    private static TestTools _instance;

    private TestTools() {

    }

    public static synchronized TestTools getInstance() {
        if (_instance == null) {
            _instance = new TestTools();
        }

        return _instance;
    }


    public void generateGastroGroup(Context context, boolean rush) {
        // The group named "Trička" must already exist, since its ID is read straight from the
        // lookup.
        int groupID = AppStorage.GroupHandler.getByName("Trička").getGroupID();

        List<VAT> vatList = AppStorage.VATHandler.getAll();

        int counter = 0;
        // counter stays 0, so the first VAT in the list is used; an empty list makes get throw
        // IndexOutOfBoundsException.
        int vatID = vatList.get(counter).getId();

        if (rush) {
            // With rush, 500 identical items are written one at a time; without it nothing is
            // created.
            for (int i = 0; i < 500; i++) {
                AppStorage.PriceListItemHandler.createOrUpdate(
                        new PriceListItem.Builder()
                                .print(true)
                                .price(99.0)
                                .groupID(groupID)
                                .vatID(vatID)
                                .name(context.getString(R.string.gastro_group_food_chicken_nuggets))
                                .active(true)
                                .appType(AppType.SHOP)
                                .build()
                );

            }
        }


    }


}
