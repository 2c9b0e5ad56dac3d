/*
 * Runs one-time and recurring database setup off the main thread, then rebuilds the cache and
 * closes the startup progress on the UI thread. doInBackground drives everything through
 * preference flags. The first-run block seeds VAT rates, optional demo and storage data, and
 * back-fills screen IDs and button-property links. Best-seller groups and basic data each run once
 * under their own flags, and units are written on every run. The caller must pass a VatManager to
 * execute, and PexesoActivity must have a running instance when the task finishes.
 */
package cz.pelraren.pexeso.core.thread;

import android.os.AsyncTask;

import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.configuration.layout.DeviceConfig;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.storage.Unit;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.shared.repo.vat.VatManager;

import java.util.List;

/**
 * Provides DB initialization on application first start.
 */

public class InitDb extends AsyncTask<VatManager,Void,Void> {

    @Override
    protected Void doInBackground(VatManager... params) {

        if (PrefUtils.isFirstRunDb()) {
            // The flag is cleared before any seeding, so a failure later in this block leaves it
            // cleared and the block does not run again on the next start.
            PrefUtils.setFirstRunDb(false);
            PrefUtils.setNewCacheDB(true);
            //nastavim kolko decimalnych miest bude cena v pohladoch celkovo
            PrefUtils.setScale(DeviceConfig.getDefaultScale());
            PrefUtils.setInitBasic(true);

            // params[0] is read without a length check, so calling execute() with no argument
            // throws here, after the first-run flag has already been cleared.
            params[0].createVatsIfNeeded();

            if (PrefUtils.isCreateDemoDatabaseOnInstall()) {
                AppStorage.createDemoDb();
                AppStorage.initializeWithData();
            }

            int count = 0;
            // A failing lookup is swallowed and leaves count at 0, so the storage seeding below
            // then runs as if storage were empty.
            try {
                count = AppStorage.StorageItemsHandler.getAllAllTypes().size();
            } catch (Exception e) {
            }

            // Storage is seeded only when its flag is set and no items exist; clearing the flag
            // afterwards keeps it from reseeding once the items are later deleted.
            if (PrefUtils.isInitStorageDb() && count <= 0) {
                AppStorage.initStorage();
                PrefUtils.setInitStorageDb(false);
            }

            List<Bill> bill = AppStorage.BillHandler.getALL();
            if (bill != null) {
                for (Bill temp : bill) {
                    // Only bills without a screen ID are changed, to their section ID offset by
                    // 10000; a bill in section 3 gets 10003.
                    if (temp.getScreenID() == 0) {
                        temp.setScreenID(temp.getSectionID() + 10000);
                        AppStorage.BillHandler.update(temp);
                    }
                }
            }

            List<PriceListItem> PriceListItem = AppStorage.PriceListItemHandler.getAllTypeOf();
            if (PriceListItem != null) {
                for (PriceListItem temp : PriceListItem) {
                    // Price-list items without a screen ID take their group ID plus 20000, so an
                    // item in group 5 gets 20005.
                    if (temp.getScreenID() == 0) {
                        temp.setScreenID(temp.getGroupID() + 20000);
                        AppStorage.PriceListItemHandler.update(temp);
                    }
                }
            }
            List<Group> billGroup = AppStorage.GroupHandler.getAllGroups();
            if (billGroup != null) {
                for (Group temp : billGroup) {
                    // Every group is rewritten with no zero check, using its super-group ID plus
                    // 20000, the same offset used for price-list items.
                    temp.setScreenID(temp.getSuperGroupID() + 20000);
                    AppStorage.GroupHandler.update(temp);
                }
            }

            // The bill list is read again after the screen-ID pass, so these objects carry the
            // updated screen IDs when saved.
            List<Bill> allBills = AppStorage.BillHandler.getALL();
            if (allBills != null) {
                for (Bill temp : allBills) {
                    if (temp.getButtonPropertiesId() == 0) {
                        PexesoButtonProperties buttonProperties =
                                AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(temp.getBillID());
                        // A bill is linked only when stored button properties exist for its ID;
                        // the cache and the storage are both updated so they hold the same value.
                        if (buttonProperties != null) {
                            temp.setButtonPropertiesId(buttonProperties.getId());
                            AppCache.BillHandler.update(temp);
                            AppStorage.BillHandler.update(temp);
                        }
                    }
                }
            }
            PrefUtils.setFirstRunDb(false);
        }
        // Best-seller groups and basic data sit outside the first-run block under their own flags,
        // so each runs once whether or not the first-run block ran.
        if (!PrefUtils.isBestSellersCrealed()) {
            AppStorage.makeBestSellerGroups();
            PrefUtils.setBestSellersCrealed(true);
        }
        if (!PrefUtils.isInitBasicDone()) {
            AppStorage.initBasicDB();
            PrefUtils.setInitBasic(true);
        }

        // Units are written on every execution, not only on the first run.
        prepareUnits();
        return null;
    }

    @Override
    protected void onPostExecute(Void s) {
        // Runs on the main thread after doInBackground returns, so the cache is built from the
        // finished database; getRunningInstance() must not return null here, or this throws.
        super.onPostExecute(s);

        MyCache.init();
        PexesoActivity.killProgres = true;
        PexesoActivity
                .getRunningInstance()
                .runOnUiThread(
                        new Runnable() {

                            @Override
                            public void run() {
                                PexesoActivity.dismistakeProgress();
                            }
                        });
    }

    /**
     * Builds three Unit objects and saves each through createOrUpdate, in the order crates,
     * quantity, weight; it is called on every task run.
     */
    private void prepareUnits() {
        Unit quantity = new Unit();
        quantity.setName("");

        Unit weight = new Unit();
        weight.setName("");

        Unit crates = new Unit();
        crates.setName("");

        AppStorage.UnitHandler.createOrUpdate(crates);
        AppStorage.UnitHandler.createOrUpdate(quantity);
        AppStorage.UnitHandler.createOrUpdate(weight);
    }
}
