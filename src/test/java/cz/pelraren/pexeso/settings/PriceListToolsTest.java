/*
 * Drives two tools in the price-list editor through its options menu. The CSV import writes a
 * semicolon-separated file to the cache directory and hands it back as the file-picker result.
 * Then the stored item, its group and its VAT rate are checked. The price raise seeds two items,
 * enters "10%" in the dialog and waits for the progress dialog to close before reading prices.
 * Before each test, setUp resets state with Support, logs in the owner and sets up the main
 * screen. Each test then builds the editor itself and idles the main looper before using it.
 */
package cz.pelraren.pexeso.settings;

import static cz.pelraren.pexeso.install.Support.idle;
import static cz.pelraren.pexeso.install.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.install.Support;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsPriceListActivity;

/** The price-list editor's menu tools: CSV import and raising all prices by a percentage. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PriceListToolsTest {

    @Before
    public void setUp() throws Exception {
        Support.reset();
        Support.loginOwner();
        Robolectric.buildActivity(PexesoActivity.class).setup(); // the editor is reached over the main screen
        idle();
    }

    @Test
    public void csvImportStoresItemsWithGroupAndVat() throws Exception {
        File csv = new File(RuntimeEnvironment.getApplication().getCacheDir(), "items.csv");
        // The header row is id;nazev;cena;skupina;ean;dph with CRLF line ends. The data row gives
        // id 7, name Limonáda, price 35, group Nápoje, an EAN of a single space and VAT "21%". The
        // assertions below expect the percent sign to be accepted as rate 21.
        Files.write(csv.toPath(), "id;nazev;cena;skupina;ean;dph\r\n7;Limonáda;35;Nápoje; ;21%\r\n"
                .getBytes(StandardCharsets.UTF_8));
        Activity editor = Robolectric.buildActivity(SettingsPriceListActivity.class).setup().get();
        idle();
        shadowOf(editor).clickMenuItem(R.id.importD);
        // The import menu item starts an activity for a result. The test answers that same intent
        // with RESULT_OK and the file's URI, as a user choosing the file would.
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        waitFor(editor::isFinishing); // the editor restarts itself after the import
        PriceListItem item = AppStorage.PriceListItemHandler.getByName("Limonáda");
        assertNotNull(item);
        // compareTo ignores scale, so a stored 35.00 still counts as equal to 35.
        assertEquals(0, new BigDecimal("35").compareTo(item.getPrice()));
        Group group = AppStorage.GroupHandler.getByName("Nápoje");
        // The group is looked up by the name given in the CSV, so the import must have created or
        // matched a group called Nápoje and linked the item to it.
        assertEquals(group.getGroupID(), item.getGroupID());
        assertEquals(0, new BigDecimal("21").compareTo(AppStorage.VATHandler.getVAT(item.getVatID()).getVat()));
    }

    @Test
    public void raisingPricesByTenPercentSkipsPriceOnDemand() throws Exception {
        // This item carries the PRICE_ON_REQUEST marker instead of a real price; the raise must
        // leave that marker untouched.
        AppStorage.PriceListItemHandler.create(new PriceListItem.Builder().name("Dle váhy")
                .price(PriceListItem.PRICE_ON_REQUEST).active(true).build());
        AppStorage.PriceListItemHandler.create(new PriceListItem.Builder().name("Pivo").price(120).active(true).build());
        Activity editor = Robolectric.buildActivity(SettingsPriceListActivity.class).setup().get();
        idle();
        shadowOf(editor).clickMenuItem(R.id.add_price);
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The percent form raises each price by that share: Pivo goes from 120 to 120 × 1.10 =
        // 132.
        dialog.getInputEditText().setText("10%");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // The latest dialog after the click is the progress dialog. It is kept in a variable so
        // the wait polls that one dialog even if another opens later.
        Object progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !((MaterialDialog) progress).isShowing());
        assertEquals(0, new BigDecimal("132").compareTo(AppStorage.PriceListItemHandler.getByName("Pivo").getPrice()));
        // assertEquals on the raw value proves the marker itself survived, not just some price of
        // equal size.
        assertEquals(PriceListItem.PRICE_ON_REQUEST, AppStorage.PriceListItemHandler.getByName("Dle váhy").getPrice());
    }
}
