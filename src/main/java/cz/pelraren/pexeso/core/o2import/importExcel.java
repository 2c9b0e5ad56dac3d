/*
 * Imports inventory rows from a CSV asset into local storage. Each row becomes a price list item
 * (reused when one with the same name exists), a new storage item and a storage mix linking the
 * two, with units, groups, storage groups and, for VAT payers, default VAT rates looked up by name
 * or created on demand. importCSV reads the rows and hands each to importLine, which calls the
 * get/add helpers that find a record by name or store a new one.
 */
package cz.pelraren.pexeso.core.o2import;

import android.content.Context;
import android.content.res.AssetManager;
import android.widget.Toast;

import com.opencsv.CSVReader;

import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageGroup;
import cz.pelraren.pexeso.core.database.entity.storage.StorageItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageMix;
import cz.pelraren.pexeso.core.database.entity.storage.Unit;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.Date;

public class importExcel {

	public static void importCSV(Context c) {

		// Read from the app's assets, not from the file system.
		String csvfile = "inventory.csv";
		AssetManager assetManager = c.getResources().getAssets();
		InputStream inputStream = null;
		try {
			inputStream = assetManager.open(csvfile);
			InputStreamReader streamReader = new InputStreamReader(inputStream, "UTF-8");
			final BufferedReader bufferedReader = new BufferedReader(streamReader);
			// readNext returns one parsed row per call and null at the end; every row from the
			// first on is passed to importLine.
			final CSVReader reader = new CSVReader(bufferedReader);
			String[] shoppingItemArr;
			while ((shoppingItemArr = reader.readNext()) != null) {
				importLine(shoppingItemArr);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(c, "IO chyba: " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
		// Shown even after an IOException, so an error toast is followed by this one; exceptions
		// other than IOException from importLine are not caught here and leave importCSV.
		Toast.makeText(c, "Import dokončen", Toast.LENGTH_LONG).show();

	}

	/**
	 * Uses columns 0 (PLU), 1 (name), 3 (unit) and 10 (group name), so a row needs at least 18
	 * fields or indexing throws ArrayIndexOutOfBoundsException.
	 */
	static public void importLine(String[] shoppingItemArr) {
		String plu = shoppingItemArr[0];
		String name =  shoppingItemArr[1].replace("'", "");
		String ean = shoppingItemArr[2];
		String unit = shoppingItemArr[3];
		BigDecimal minAmount;
		try {
			// An empty or non-numeric column 4 leaves minAmount null rather than failing the row.
			minAmount = new BigDecimal(shoppingItemArr[4]);
		} catch (Exception e) {
			minAmount = null;
		}
		//create or find the group
		String groupName = shoppingItemArr[10].replace('.', ',');


		String sPriceNew = shoppingItemArr[17];
		// Unit is found or created by its name before anything else, because both the storage item
		// and the mix need its ID.
		Unit oUnit = getUnit(unit);
		StorageGroup storageGroup = null;
		// An empty group name creates no storage group, which later yields storage group ID -1.
		if (groupName.length() > 0) storageGroup = getStorageGroup(groupName);

		// An existing price list item with this name is reused unchanged; only a missing one is
		// created, at price 1.00.
		PriceListItem priceListItem = AppStorage.PriceListItemHandler.getByName(name);
		if (priceListItem == null) {
			//create item
			int groupID = groupName.length() > 0 ? getGroup(groupName).getGroupID() : -1;
			// VAT payers get a VAT ID on the new item; non-payers get none.
			if (PrefUtils.isVatPayer()) {
				// With no VAT rates stored, two rates of 21 named "1" are created, one for SHOP
				// and one for GASTRO.
				if (AppStorage.VATHandler.getAll().size() == 0) {

					VAT vat = new VAT.Builder().name("1").vat(new BigDecimal("21")).appType(AppType.SHOP).build();
					VAT vat2 = new VAT.Builder().name("1").vat(new BigDecimal("21")).appType(AppType.GASTRO).build();

					AppStorage.VATHandler.createOrUpdate(vat2);
					AppStorage.VATHandler.createOrUpdate(vat);

				}
				// Takes the first stored rate, whatever its app type.
				int vatID = AppStorage.VATHandler.getAll().get(0).getId();
				priceListItem = new PriceListItem.Builder().print(true).price(1.00).groupID(groupID).vatID(vatID).name(name).active(true).appType(PrefUtils.getAppType()).build();
			} else {
				priceListItem = new PriceListItem.Builder().print(true).price(1.00).groupID(groupID).name(name).active(true).appType(PrefUtils.getAppType()).build();
			}
			// The returned object replaces the local one so the mix below reads its ID.
			priceListItem = AppStorage.PriceListItemHandler.create(priceListItem);
		}
		//Create Items and Mixes
		StorageItem  storageItem = new StorageItem();

		// A new storage item is built for every row, even when the price list item already
		// existed.
		storageItem.setAmount(new BigDecimal(1));
		storageItem.setAvaragePrice(new BigDecimal("0"));
		storageItem.setEan("");
		if (storageGroup != null) {
			storageItem.setIdStorageGroup(storageGroup.getId());
		} else {
			storageItem.setIdStorageGroup(-1);
		}

		storageItem.setIdSupplier(0);
		storageItem.setIdUnit(oUnit.getId());
		// get(0) requires at least one stored VAT rate; only the VAT-payer branch above creates
		// rates when none exist.
		storageItem.setIdVat(AppStorage.VATHandler.getAll().get(0).getId());
		storageItem.setLastPrice(new BigDecimal("0"));
		storageItem.setMinAmount(new BigDecimal(1));
		storageItem.setName(name);
		storageItem.setPlu(plu);
		storageItem.setRemindIt(false);
		storageItem.setRemined(false);
		storageItem.setUnit(unit);
		storageItem.setAppType(PrefUtils.getAppType());
		storageItem.setDeleted(false);

		// Saved before the mix is built, so the mix reads the item's ID as it stands after saving.
		AppStorage.StorageItemsHandler.createOrUpdate(storageItem, false);

		// Links the price list item to the storage item with an amount of 1 in the row's unit.
		StorageMix sm = new StorageMix();
		sm.setAmount(new BigDecimal("1"));
		sm.setIdItem(priceListItem.getId());
		sm.setUnit(unit);
		sm.setCreated(new Date());
		sm.setIdStorageItem(storageItem.getId());
		sm.setCurrentName(name);
		sm.setIdUnit(oUnit.getId());
		sm.setAppType(PrefUtils.getAppType());
		sm.setDeleted(false);

		AppStorage.StorageMixHandler.createOrUpdate(sm);
		return;


	}

	/**
	 * Looks the group up by name and creates one only when none is found.
	 */
	public static Group getGroup(String spgroupName) {
		Group pgroup =  AppStorage.GroupHandler.getByName(spgroupName);
		if (pgroup != null) {
			return pgroup;
		}
		return addGroup(spgroupName);
	}

	/**
	 * Stores a new Group with -1 and the current app type and returns whatever the handler
	 * returns.
	 */
	public static Group addGroup(String spgroupName) {
		return AppStorage.GroupHandler.createOrUpdate(new Group(spgroupName, -1, PrefUtils.getAppType()), true);
	}

	public static StorageGroup getStorageGroup(String spgroupName) {
		StorageGroup pgroup =  AppStorage.StorageGroupsHandler.getByName(spgroupName);
		if (pgroup != null) {
			return pgroup;
		}

		return addStorageGroup(spgroupName);
	}

	/**
	 * Returns the local object after storing it, not a value from the handler.
	 */
	public static StorageGroup addStorageGroup(String spgroupName) {
		StorageGroup pgroup = new StorageGroup();
		pgroup.setName(spgroupName);
		pgroup.setDeleted(false);
		pgroup.setAppType(PrefUtils.getAppType());

		AppStorage.StorageGroupsHandler.createOrUpdate(pgroup, true);

		return pgroup;
	}

	public static Unit getUnit(String spgroupName) {
		Unit pgroup = AppStorage.UnitHandler.getByName(spgroupName);
		if (pgroup != null) {
			return pgroup;
		}

		return addUnit(spgroupName);
	}

	/**
	 * Returns null when storing throws, after logging the exception; callers that read the unit's
	 * ID then fail.
	 */
	public static Unit addUnit(String spgroupName) {
		Unit pgroup = new Unit();
		pgroup.setName(spgroupName);
		pgroup.setAppType(PrefUtils.getAppType());
		pgroup.setDeleted(false);

		try {
			AppStorage.UnitHandler.createOrUpdate(pgroup);
			return pgroup;
		} catch (Exception e) {
			Logger.logE(e);
		}

		return null;
	}
}
