package cz.pelraren.pexeso.main;

import java.math.BigDecimal;
import java.util.Arrays;

import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.utils.IntentUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.shared.AppType;

/** A fresh till of one app type with the owner Eva (password 123), as the selling-screen tests start it. */
final class Till {

    private Till() {
    }

    static void fresh(AppType type) {
        AppStorage.reset();
        // PrefUtils keeps the preferences of the first test's application
        PrefUtils.getPrefs().edit().clear().commit();
        PrefUtils.logout();
        // the owner-name check after registration would call the licence server
        PrefUtils.setAfterRegistrationChecked(true);
        PexesoBaseFragment.setmActualBill(null);
        // no customer card read on the bill
        IntentUtils.pos = -1;
        // as the wizard's AppTypeFragment stores it
        PrefUtils.setAppType(type);
        boolean[] all = new boolean[User.USER_PERMISSION_COUNT];
        Arrays.fill(all, true);
        AppStorage.UserHandler.createOrUpdate(User.UserBuilder.newBuilder().withName("Eva").withPassword("123")
                .withRole(User.UserRole.OWNER).withPermission(all).withAppType(type).build());
    }

    static PriceListItem item(String name, String price, int vat, AppType type) {
        PriceListItem item = new PriceListItem();
        item.setActive(true);
        item.setGroupID(-1);
        item.setPrice(new BigDecimal(price));
        item.setSpecialPrice(BigDecimal.ZERO);
        item.setPrint(true);
        item.setAppType(type);
        item.setVatID(vat);
        item.setNameOnBill(name);
        item.setNameOnScreen(name);
        return item;
    }
}
