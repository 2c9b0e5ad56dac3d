/*
 * Drives the customer screens under Robolectric and checks what reaches AppStorage: a customer
 * added through the list screen's dialog, card lookup combining fixed and progressive discounts,
 * CSV export, and a round trip to a CloudServer started as a separate Java process. Each test
 * begins with fresh preferences, a reset database and an empty numberCallRozvoz, a static field
 * that the add dialog reads. The public static helpers customer and card build fixtures straight
 * in the database. After each click, idle runs the main looper's queued work, so that dialogs
 * appear and their callbacks finish.
 */
package cz.pelraren.pexeso.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.storage.StorageJobsTest;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_adresa;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_karta;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_telefon;
import cz.pelraren.pexeso.core.utils.Customers.CustomersUtils;
import cz.pelraren.pexeso.ui.activity.Customers.CustomersActivity;
import cz.pelraren.pexeso.ui.activity.Customers.ProgressDiscountActivity;
import cz.pelraren.pexeso.ui.fragment.screen.Customers.CustomersListFragment;

/** Customers: added through the list screen, found by card with its discount, exported to CSV, synced with the cloud. */
@RunWith(RobolectricTestRunner.class)
public class CustomersJobsTest {

    @Before
    public void freshDatabase() throws Exception {
        StorageJobsTest.freshPrefs();
        AppStorage.reset();
        // A static field outlives a test in the same JVM; clearing it stops a number from one test
        // reaching the next.
        CustomersActivity.numberCallRozvoz = "";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void customerAddedOnTheListScreenIsStoredWithTheCallersPhoneAndGetsAnotherInTheDetail() {
        CustomersActivity screen = Robolectric.buildActivity(CustomersActivity.class).setup().get();
        idle();
        // Set before the add button is pressed, so the new customer is stored with this phone
        // number.
        CustomersActivity.numberCallRozvoz = "777123456";
        screen.findViewById(R.id.customersList_AddCustomerButton_layout).performClick();
        idle();
        MaterialDialog form = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.getCustomView().findViewById(R.id.dialog_customer_name)).setText("Jana");
        ((EditText) form.getCustomView().findViewById(R.id.dialog_customer_surname)).setText("Nová");
        ((EditText) form.getCustomView().findViewById(R.id.dialog_customer_email)).setText("jana@mail.example");
        form.getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        // A query made of the first name and the surname's initial finds exactly the one new
        // customer.
        List<Zakaznik> found = AppStorage.getZakaznikList("jana n");
        assertEquals(1, found.size());
        assertEquals("jana@mail.example", found.get(0).getEmail());
        // The partial number "123456" still finds the phone saved from the caller's number and
        // links it to the new customer.
        assertEquals(found.get(0).getId(), AppStorage.getZakaznikTelefonByPhoneFirst("123456").getZakaznik_id());

        // the detail opened: a second phone added there
        screen.findViewById(R.id.fragment_costumer_phone_layout).performClick();
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEUTRAL).performClick();
        idle();
        MaterialDialog phone = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) phone.findViewById(R.id.dialog_phone_number)).setText("602000111");
        phone.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // Two phones: the caller's number from the add form plus the one entered here.
        assertEquals(2, AppStorage.getZakaznikTelefonList(found.get(0).getId()).size());
    }

    /**
     * The surname holds a semicolon, the CSV separator, which is why the export must quote it;
     * paid is the total that selects a progressive tier.
     */
    public static Zakaznik customer(double paid) {
        Zakaznik z = new Zakaznik();
        z.setEmail("petr@mail.example");
        z.setJmeno("Petr");
        z.setPrijmeni("Svoboda; st.");
        z.setPaid(paid);
        AppStorage.createZakaznik(z);
        return z;
    }

    /**
     * A card may be invalid, progressive, or carry a fixed discount in percent.
     */
    public static void card(Zakaznik z, String number, boolean valid, boolean progressive, int discount) {
        Zakaznik_karta k = new Zakaznik_karta();
        k.setZakaznik_id(z.getId());
        k.setCislo_karty(number);
        k.setPlatna(valid);
        k.setProgressive_discount(progressive);
        k.setDiscount(discount);
        AppStorage.createZakaznikKarta(k);
    }

    /** A tier entered on the progressive discount screen. */
    private static void tier(ProgressDiscountActivity screen, String from, String to, String sale) {
        screen.findViewById(R.id.add_button_progress_discount).performClick();
        idle();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_from_value)).setText(from);
        ((EditText) d.findViewById(R.id.dialog_from_tovalue)).setText(to);
        ((EditText) d.findViewById(R.id.dialog_discount_value)).setText(sale);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void cardDiscountSumsValidCardsAndTakesTheProgressiveTierOfThePaidTotal() throws Exception {
        ProgressDiscountActivity tiers = Robolectric.buildActivity(ProgressDiscountActivity.class).setup().get();
        idle();
        // Tiers are entered out of order: 0 to 999 gives 5 and 1000 to 4999 gives 10.
        tier(tiers, "1000", "4999", "10");
        tier(tiers, "0", "999", "5");
        assertEquals(2, AppStorage.getProgressDiscountList().size());
        // Paid 1500 falls in the 10 tier; the valid fixed card adds 3, making 13, and the invalid
        // card's 50 is ignored.
        Zakaznik rich = customer(1500);
        card(rich, "ABC1", true, true, 0);
        card(rich, "ABC2", true, false, 3);
        card(rich, "ABC3", false, false, 50);
        // Paid 999 is the top of the 0 to 999 tier, so that bound counts as inclusive and yields
        // 5.
        Zakaznik poor = customer(999);
        card(poor, "XYZ9", true, true, 0);

        CustomersUtils utils = new CustomersUtils();
        // The lowercase query still finds card ABC1; index 0 holds the customer's id and index 3
        // the total discount.
        List<String> byCard = utils.getCustomersByCard("abc1");
        assertEquals(String.valueOf(rich.getId()), byCard.get(0));
        assertEquals("13", byCard.get(3));
        assertEquals("5", utils.getCustomersByCard("XYZ9").get(3));
        // An unknown card gives null, not an empty list.
        assertEquals(null, utils.getCustomersByCard("nope"));
    }

    @Test
    public void exportWritesOneQuotedLinePerCustomerWithPhonesAddressesAndCards() throws Exception {
        Zakaznik z = customer(0);
        Zakaznik_telefon t = new Zakaznik_telefon();
        t.setZakaznik_id(z.getId());
        t.setTelefon("602111222");
        AppStorage.createZakaznikTelefon(t);
        Zakaznik_adresa a = new Zakaznik_adresa();
        a.setZakaznik_id(z.getId());
        a.setUlice("Krátká");
        a.setCp("5");
        a.setObec("Brno");
        a.setPsc("60200");
        AppStorage.createZakaznikAdresa(a);
        card(z, "K-77", true, false, 3);

        CustomersActivity screen = Robolectric.buildActivity(CustomersActivity.class).setup().get();
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Calls the folder picker's callback directly, so the CSV is written into dir with no
        // picker shown.
        screen.onFolderSelection(null, dir);

        List<String> lines = Files.readAllLines(new File(dir, "customersExport.csv").toPath(), StandardCharsets.UTF_8);
        // One header line plus one line for the single customer.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).startsWith("id;jmeno;prijmeni;email;telefon;adresa"));
        // Fields are separated by ';', the surname with its semicolon is quoted, and the address
        // joins street, house number, town and postcode with spaces.
        assertTrue(lines.get(1), lines.get(1).startsWith(z.getId() + ";Petr;\"Svoboda; st.\";petr@mail.example;602111222;Krátká 5 Brno 60200;"));
        assertTrue(lines.get(1), lines.get(1).endsWith(";K-77"));
    }

    @Test
    public void customerSentToTheCloudAndDownloadedBackIsStoredOnce() throws Exception {
        // Runs the server as a separate JVM in single-file source mode with port 0; the path is
        // relative to the test's working directory.
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "../stubs/server/standin/CloudServer.java", "0").redirectErrorStream(true).start();
        try {
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            String url = line.substring(line.indexOf("http://"));
            System.setProperty(APICallManager.CLOUD_SERVER_PROPERTY, url);
            HttpURLConnection post = (HttpURLConnection) new URL(url + "/cloud/cm/webservice.php").openConnection();
            post.setDoOutput(true);
            post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // A customer is created straight on the server, so the cloud knows someone the local
            // database does not.
            post.getOutputStream().write(("service=addCustomer&json=" + URLEncoder.encode(
                    "{\"id\":0,\"jmeno\":\"Eva\",\"prijmeni\":\"Mala\",\"email\":\"eva@mail.example\"}", "UTF-8")).getBytes());
            assertEquals(200, post.getResponseCode());

            // Exists only locally, with idcp still 0 until the upload sets it.
            Zakaznik petr = customer(0);

            CustomersActivity screen = Robolectric.buildActivity(CustomersActivity.class).setup().get();
            idle();
            // picked in the search bar: the cloud doesn't know him yet, so he is sent there
            AutoCompleteTextView bar = screen.findViewById(R.id.search_autocomplete);
            // The suggestion popup is never shown, so a plain ListView wrapping the bar's adapter
            // stands in as the parent passed to the click listener.
            ListView suggestions = new ListView(screen);
            suggestions.setAdapter(bar.getAdapter());
            bar.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
            // Polls up to 100 × 50 ms for the cloud id, idling each round so the main-thread
            // callbacks of the upload can run.
            for (int i = 0; i < 100 && AppStorage.getZakaznik(petr.getId()).getIdcp() <= 0; i++) {
                Thread.sleep(50);
                idle();
            }
            int sent = AppStorage.getZakaznik(petr.getId()).getIdcp();
            assertTrue(sent > 0);
            CustomersListFragment list = null;
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof CustomersListFragment) list = (CustomersListFragment) f;
            }
            // Two download rounds; one customer afterwards shows that the second download does not
            // insert a duplicate.
            for (int round = 0; round < 2; round++) {
                list.onMenuItemClick(new RoboMenuItem(R.id.item_download));
                for (int i = 0; i < 100 && AppStorage.getZakaznikList("eva").isEmpty(); i++) {
                    Thread.sleep(50);
                    idle();
                }
                // In round two the customer already exists and the wait above exits at once, so
                // this pause gives that download time to finish.
                Thread.sleep(300);
                idle();
            }
            List<Zakaznik> eva = AppStorage.getZakaznikList("eva mala");
            assertEquals(1, eva.size());
            assertEquals("eva@mail.example", eva.get(0).getEmail());
            assertTrue(eva.get(0).getIdcp() > 0);
            List<Zakaznik> petrs = AppStorage.getZakaznikList("petr");
            assertEquals(1, petrs.size());
            // The downloaded list does not replace the locally uploaded customer or change his
            // cloud id.
            assertEquals(sent, petrs.get(0).getIdcp());
        } finally {
            System.clearProperty(APICallManager.CLOUD_SERVER_PROPERTY);
            // The server process is destroyed even when an assertion fails, so no JVM is left
            // running.
            server.destroy();
        }
    }
}
