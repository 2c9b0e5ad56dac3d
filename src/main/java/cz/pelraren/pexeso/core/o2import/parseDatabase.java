/*
 * Imports a text dump of SQL INSERT statements into local storage: VAT rates, product groups with
 * their screen buttons, and price list items. importDatabase removes demo data, then reads the
 * file three times, once per record type; each pass sends only lines with the matching INSERT
 * prefix to a parser that strips the statement text, decodes hex-cast strings and splits the
 * values by comma. Group parsing also adds a button to a parent screen and registers an empty
 * screen for the group, both keyed by defaultScreen plus an ID. The singleton holds the app type,
 * with defaultScreen and itemC as static state shared across calls, and afterwards caches are
 * rebuilt and InstallActivity started.
 */
package cz.pelraren.pexeso.core.o2import;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.util.Log;

import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.ScreenEntity;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.storage.Unit;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.fragment.install.RasterChooserFragment;
import cz.pelraren.pexeso.ui.view.button.ButtonType;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.shared.AppType;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.List;
import java.util.regex.Pattern;

public class parseDatabase {


	/**
	 * Created by getInstance on first use and reused afterwards.
	 */
	static parseDatabase _instance;
	/**
	 * Set by importDatabase and copied onto every VAT, item and group parsed.
	 */
	AppType appType;

	/**
	 * Base added to group IDs to form screen IDs, e.g. group 7 gives 20007; static, so the 10000
	 * set for GASTRO persists for later calls in the process.
	 */
	static int defaultScreen = 20000;

	public static parseDatabase getInstance() {
		if (_instance == null) {
			_instance = new parseDatabase();
		}
		return _instance;
	}

	/**
	 * Parses every two characters as one base-16 byte and decodes the bytes as UTF-8, so six hex
	 * digits give three bytes; an odd length throws from substring and a non-hex pair throws
	 * NumberFormatException.
	 */
	public String hexToString(String asciString) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		for (int x = 0; x < asciString.length(); x += 2)
			output.write(Integer.parseInt(asciString.substring(x, x + 2), 16));


		String newAsciString = new String(output.toByteArray(), Charset.forName("UTF-8"));

		return newAsciString;
	}


	/**
	 * Replaces each CAST( x'…' AS TEXT) expression with its decoded text, one per loop pass, until
	 * none remain.
	 */
	String convertText(String textToConvert) {

		while (true) {
			if (textToConvert.contains("CAST( x'")) {
				try {
					// The offset 8 is the length of the opening marker; the hex runs up to the
					// first closing marker in the text.
					String re = textToConvert.substring(textToConvert.indexOf("CAST( x'") + 8, textToConvert.indexOf("' AS TEXT)"));
					String pord = hexToString(re);


					// With "1,CAST( x'<hex>' AS TEXT),2" the two replaceFirst calls give
					// "1,<hex><decoded>,2" and the replace below leaves "1,<decoded>,2".
					textToConvert = textToConvert.replaceFirst("CAST" + Pattern.quote("( x'"), "");
					textToConvert = textToConvert.replaceFirst("' AS TEXT" + Pattern.quote(")"), pord);
					textToConvert = textToConvert.replace(re, "");
				} catch (Exception e) {
					e.printStackTrace();
					// On any failure the loop stops and the text converted so far is returned.
					break;
				}
			} else {
				break;
			}
		}

		return textToConvert;
	}

	/**
	 * Indexes follow the column list in the removed prefix: 0 is ARHIVA, 1 is ID, 2 is IZNOS.
	 */
	void processVat(String line) {
		line = line.replace("INSERT INTO POREZ(ARHIVA,ID,IZNOS,NAZIV,NAZIV_FINA,OSNOVICA,POREZ_TIP_ID,SITE_ID,HIDDEN,READ_ONLY,REP_ORIGIN_ID) VALUES (", "");

		// Removes the statement's closing ");;" so the last value splits cleanly.
		line = line.replace(");;", "");
		line = convertText(line);

		// Splits at every comma, so positions match columns only when no value contains a comma.
		String[] split = line.split(",");


		VAT vat = new VAT();
		vat.setAppType(appType);
		vat.setId(Integer.parseInt(split[1]));
		// ARHIVA equal to "1" marks the rate as deleted.
		vat.setDeleted(split[0].equals("1"));

		// For example, a field of 0.21 is stored as 21.00.
		vat.setVat(new BigDecimal(split[2]).multiply(new BigDecimal(100))); //tax je v procentech * 100
		// The name is the same ID text used above.
		vat.setName(split[1]);


		AppStorage.VATHandler.createOrUpdate(vat);
	}


	/**
	 * Index 2 is ID and index 3 is NAZIV; no app type or deleted flag is set on the unit.
	 */
	void processUnit(String line) {
		line = line.replace("INSERT INTO JEDINICA_MJERE(ARHIVA,FAKTOR_MJERE,ID,NAZIV,OSNOVNA_MJERA_ID,SIFRA,SITE_ID,PRECISION,READ_ONLY,HIDDEN,REP_ORIGIN_ID) VALUES (", "");
		line = line.replace(");;", "");
		line = convertText(line);
		String[] split = line.split(",");

		Unit unit = new Unit();
		unit.setId(Integer.parseInt(split[2]));
		unit.setName(split[3]);

		AppStorage.UnitHandler.createOrUpdate(unit);


	}


	/**
	 * Counts processItem calls; incremented before parsing, so lines that fail later still count,
	 * and it is static and not reset in this class.
	 */
	public static int itemC = 0;

	void processItem(String line) {
		itemC++;
		line = line.replace("INSERT INTO ARTIKAL(ARHIVA,BAR_KOD,CJELOBROJNA_KOLICINA,GRUPA_ARTIKALA_ID,ID,IKONA_ID,JEDINICA_MJERE_ID,MINIMALNA_ZALIHA,NABAVNA_CIJENA,NAZIV,NORMATIV_ID,POREZNA_GRUPA_ID,PRODAJNA_CIJENA,PRODAJNI_ARTIKAL,SIFRA,SLOZENI_ARTIKAL,VODITI_STANJE,OSLOBODEN_PDV,NAKNADA_ID,POPUST_ID,USLUGA,SITE_ID,READ_ONLY,INDEX_CHAR,FAVORITE,PRINTER_ID,PRECISION,MARGIN_PERCENT,MARGIIN_AMOUNT,SUPPLIER_CODE,PACKAGING,VOLATILE,GENERIC,WEIGHTED,HIDDEN,RETURNABLE_PACKAGING_ID,REP_ORIGIN_ID) VALUES (", "");
		line = line.replace(");;", "");
		line = convertText(line);
		String[] split = line.split(",");

		PriceListItem item = new PriceListItem();
		item.setActive(true);
		item.setAppType(appType);


		try {
			// Index 12 is PRODAJNA_CIJENA; an empty or non-numeric price becomes zero.
			item.setPrice(new BigDecimal(split[12]));
		} catch (Exception e) {
			item.setPrice(BigDecimal.ZERO);
		}
		// Index 0 (ARHIVA) sets deleted, 1 (BAR_KOD) the EAN and 9 (NAZIV) the bill name.
		item.setDeleted(split[0].equals("1"));
		item.setEAN(split[1]);

		item.setNameOnBill(split[9]);

		try {
			// Index 3 is GRUPA_ARTIKALA_ID; a non-numeric value gives group -1.
			item.setGroupID(Integer.parseInt(split[3]));
		} catch (Exception e) {
			item.setGroupID(-1);
		}


		try {
			// Index 11 is POREZNA_GRUPA_ID; when it does not parse, the VAT ID is left as the item
			// already had it.
			item.setVatID(Integer.parseInt(split[11]));
		} catch (Exception e) {
		}
		item.setmDependPrice(split[23].equals("1"));  //zda zobrazit obrazovku pro zadani ceny


		AppStorage.PriceListItemHandler.create(item);
	}

	void processGroup(String line) {
		// Indexes: 0 is ID, 2 is NAZIV, and the last is ARCHIVE.
		line = line.replace("INSERT INTO GRUPA_ARTIKALA(ID,IKONA_ID,NAZIV,SIFRA,SITE_ID,PRINTER_ID,PARENT_GROUP_ID,MARGIN_AMOUNT,MARGIN_PERCENT,READ_ONLY,HIDDEN,REP_ORIGIN_ID,ARCHIVE) VALUES (", "");
		line = line.replace(");;", "");
		line = convertText(line);
		String[] split = line.split(",");


		Group pexesoGroup = new Group();
		pexesoGroup.setAppType(appType);

		try {
			pexesoGroup.setGroupID(Integer.parseInt(split[0]));
		} catch (Exception e) {
			// A non-numeric ID skips the line entirely; nothing is stored.
			return;
		}
		pexesoGroup.setName(split[2]);
		pexesoGroup.setDeleted(split[split.length - 1].equals("1"));

		// Storing the group happens inside createButtonForGroup, and only when its parent screen
		// exists.
		createButtonForGroup(pexesoGroup);
	}

	/**
	 * Create button for current boolean item the button will be added to screen related to his groupID. If manual group = false the button will be automaticaly added to group
	 * @param item
	 */
	private static void renderPLIButtons(PriceListItem item, boolean manualGroup, boolean reset) {

		item.getScreenID();

		int vat = item.getVatID();

		// Prices are passed negated; the special price is used when set, else the normal price,
		// e.g. 12.50 with no special price gives -12.5 for both.
		Action action = ActionFactory.Account.setPrice(item.getId(),
				item.getPrice().doubleValue() * -1, item.isSpecialPriceOn(),
				(item.getSpecialPrice() == null ? item.getPrice() : item.getSpecialPrice()).doubleValue() * -1, vat);

		// With manualGroup true nothing is created.
		if (!manualGroup) {
			// Targets the group's screen, e.g. group 3 in SHOP gives screen 20003.
			ScreenEntity screen = MyCache.ScreenConfigHandler.getScreenn(defaultScreen + item.getGroupID());


			if (screen != null) {

				item.getNameOnScreen();
				item.getNameOnScreen().length();

				ButtonType btnType = ButtonType.TABLE_SQUARE;


				Point size = PexesoButton.getButtonSizeSmall();
				// Relative text is "-" plus the price, e.g. "-12.50", or just "-" for price on
				// demand.
				PexesoButtonProperties properties = new PexesoButtonProperties(ColorPalette.GROUP_TURQUOISE, ColorPalette.WHITE, Coordinator.AUTO_COORDS, size, -1, item.getNameOnScreen(), "", "-" + (item.isPriceOnDemand() ? "" : item.getPrice().toString()), btnType, action);

				properties.setSerializable(true);
				if (item.isPriceOnDemand()) {
					// For price on demand the relative text is then cleared completely.
					properties.setRelativeText("");
				}
				// Replaces the small size passed to the constructor with 4 by 4.
				properties.setSize(new Point(4, 4));

				properties.setmOnlyInDays(item.ismOnlyInDays());
				properties.setmDny(item.getmDny());
				properties.setmTimeFrom(item.getmTimeFrom());
				properties.setmTimeTo(item.getmTimeTo());
				properties.setButtonVisualType(6);
				properties.setDescribingPropertyId(item.getId());

				// The button is appended to the cached screen's own list, which is then written
				// back below.
				List<PexesoButton> buttonList = screen.getButtonList();
				buttonList.add(new PexesoButton(App.getContext(), properties));

				// Properties are stored before their ID is copied onto the item and the item
				// saved.
				AppStorage.ScreenConfigHandler.createButtonProperties(properties);
				item.setButtonPropertiesId(properties.getId());
				AppStorage.PriceListItemHandler.createOrUpdate(item);

				// The screen is updated asynchronously and the cache reloaded.
				MyCache.ScreenConfigHandler.updateScreenAsync(defaultScreen + item.getGroupID(), buttonList);
				MyCache.ScreenConfigHandler.bestReload();
			}
		}
	}

	void createButtonForGroup(Group grouppexeso) {

		// The parent screen comes from the super-group ID the group holds now, before it is set to
		// -1 below.
		int screenID = defaultScreen  + grouppexeso.getSuperGroupID() ;

		ScreenEntity screen = MyCache.ScreenConfigHandler.getScreenn(screenID);

		// Without that screen the group is neither stored nor cached; only a log line is written.
		if (screen != null) {

			grouppexeso.setSuperGroupID(-1);
			grouppexeso.setScreenID(screen.getScreenId());
			grouppexeso.setActive(true);
			// Stored and cached first, as the button factory below receives the group.
			AppStorage.GroupHandler.createOrUpdate(grouppexeso, false);
			AppCache.GroupHandler.add(grouppexeso);


			Point coords = Coordinator.AUTO_COORDS;
			Point size = new Point(5, 5);

			// The button's action is createGroup with -1, false and this group's ID.
			PexesoButton groupButton = PexesoButtonFactory.newGroupButtonPersonal(PexesoActivity.getRunningInstance(), coords, size, grouppexeso, ActionFactory.UI.createGroup(-1, false, grouppexeso.getGroupID()));
			groupButton.getStyle().setButtonVisualType(8);
			groupButton.getStyle().setSize(new Point(4, 4));

			groupButton.getStyle().setSerializable(true);
			List<PexesoButton> buttonList = screen.getButtonList();
			buttonList.add(groupButton);

			// Registers an empty screen for the group itself, e.g. 20012 for group 12, which is
			// the key renderPLIButtons looks up for item buttons.
			ScreenEntity nscreen = new ScreenEntity();
			nscreen.setScreenId(grouppexeso.getGroupID() + defaultScreen);
			MyCache.ScreenConfigHandler.putScreen(nscreen, grouppexeso.getGroupID() + defaultScreen);
			// Properties are stored before their ID is copied onto the group.
			AppStorage.ScreenConfigHandler.createButtonProperties(groupButton.getStyle());
			grouppexeso.setButtonPropertiesId(groupButton.getStyle().getId());
			// The parent screen is updated synchronously here, unlike the async update in
			// renderPLIButtons.
			MyCache.ScreenConfigHandler.updateScreen(screenID, buttonList);

			// Saves the group again so the button properties ID is persisted, then refreshes the
			// cache entry.
			AppStorage.GroupHandler.update(grouppexeso);
			AppCache.GroupHandler.add(grouppexeso);

			Log.d("SC", "SCREEN NOT NULL " + screen.getScreenId());
		} else
			Log.d("SC", "SCREEN NULL");

	}

	/**
	 * The type selects one INSERT prefix and all other lines are ignored; only item parsing is
	 * guarded, so a failing group or VAT line throws up through readText and importDatabase.
	 */
	void processLine(String type, String line) {
		if (type.equals("item")) {
			if (line.startsWith("INSERT INTO ARTIKAL")) {
				try {
					processItem(line);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (type.equals("group")) {
			if (line.startsWith("INSERT INTO GRUPA_ARTIKALA")) {
				processGroup(line);
			}
		}
		if (type.equals("vat")) {
			if (line.startsWith("INSERT INTO POREZ(")) {
				processVat(line);

			}
		}
	}

	public void importDatabase(AppType appType, Activity act, File file) {
		this.appType = appType;
		// Reads the stored app type, not the parameter, to pick the screen base.
		if (PrefUtils.getAppType() == AppType.GASTRO) {
			defaultScreen = 10000;
		}
		// Demo data is removed before any imported record is written.
		AppStorage.deleteDemoData(act, false);

		// VAT rates and groups are stored before the items that carry their IDs, each pass
		// rereading the whole file.
		readText("vat", file);
		readText("group", file);
		readText("item", file);

		// Caches are cleared and screen data reloaded after all writes so the UI sees the imported
		// records.
		AppCache.clearCache();
		AppStorage.ScreenConfigHandler.resetCoordsFromCache();
		MyCache.ScreenConfigHandler.reloadCache();

		RasterChooserFragment.dismistakeProgress();

		// startActivity is posted to the UI thread so it runs there whichever thread called
		// importDatabase.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				act.startActivity(new Intent(act, InstallActivity.class));
			}
		});
	}

	private void readText(String type, File file) {
		//Read text from file
		try {
			//Open your local db as the input stream
			InputStream myInput = new FileInputStream(file);
			DataInputStream in = new DataInputStream(myInput);
			// Without a charset InputStreamReader uses the platform default, which on Android is
			// UTF-8.
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;


			int lineNumberDemo = 0;


			int importState = PrefUtils.getO2ImportProgress();
			while ((strLine = br.readLine()) != null) {
				lineNumberDemo++;
				if (lineNumberDemo > importState) {
					processLine(type, strLine);
				}
			}


			in.close();


			myInput.close();
		} catch (IOException e) {
			// An IOException ends only this pass; the next readText call still runs.
			e.printStackTrace();
		}


	}


}
