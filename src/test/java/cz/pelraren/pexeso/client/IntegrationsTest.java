/*
 * Exercises the till's outside connections end to end under Robolectric, each against a small
 * server on the loopback interface. Orders posted to the local CloudServer are polled and turned
 * into bill items, a push message rewrites preferences, and the web socket, raw socket and FTP
 * exchanges are judged by what arrives at the far end. setUp clears AppStorage and the static
 * PrefUtils state, selects the GASTRO app type and starts a CloudServer on a system-chosen port,
 * then points APICallManager at it through a system property; tearDown undoes both. Most tests end
 * by polling with await, either for database rows or for request lines that a server records in
 * its kept list.
 */
package cz.pelraren.pexeso.client;

import static cz.pelraren.pexeso.client.CloudClientTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cz.pelraren.pexeso.core.client.mc.config.MCApiCalls;
import cz.pelraren.pexeso.core.client.qerko.WebSocketHandler;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.request.JAC.GetSomethingNewRequest;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.firebase.MyFirebaseMessagingService;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.GeneralEnvelope;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.NewConnection;
import cz.pelraren.pexeso.core.utils.DJ;
import cz.pelraren.pexeso.core.utils.cyberDog.CyberDogSender;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.fragment.LoginFragment;
import cz.pelraren.pexeso.ui.fragment.dialog.DjAcceptOrderDialog;
import cz.pelraren.shared.AppType;
import standin.CloudServer;
import standin.FtpServer;
import standin.QerkoServer;

/**
 * The integrations (issue 13), each against a stand-in on this machine: a JAC order, Qerko, the
 * mobile-waiter server, the robot, the FTP stats export and a push command.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class IntegrationsTest {

    /**
     * Gives each test its own fresh directories, which the FTP export test uses as the server root
     * and the export folder; JUnit deletes them after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The app's own servers (and JAC), so nothing the till sends at start leaves this machine. */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // Done before anything touches the database, so no rows from an earlier test are still
        // there.
        AppStorage.reset();
        // Clears the static preferences object through reflection, so PrefUtils does not keep the
        // instance from the previous test's application.
        Field prefs = PrefUtils.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        PrefUtils.logout();
        PrefUtils.setAppType(AppType.GASTRO);
        // Port 0 lets the OS choose a free port; getPort reads it back, so every URL below is
        // built after the start.
        cloud = CloudServer.start(0);
        // The cloud address is passed as a system property, not as a preference, which is why it
        // can only be set once the port is known.
        System.setProperty(APICallManager.CLOUD_SERVER_PROPERTY, "http://127.0.0.1:" + cloud.getPort());
    }

    @After
    public void tearDown() {
        // Cleared before the stop, so no later test in the same JVM resolves the cloud address to
        // a closed port.
        System.clearProperty(APICallManager.CLOUD_SERVER_PROPERTY);
        cloud.stop();
    }

    /**
     * Binds port 0 to learn a port number that the OS reports as free; try-with-resources closes
     * the socket, so the caller can bind that number itself.
     */
    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** The main screen; the owner logs in on its keypad. */
    static PexesoActivity startTill() {
        // Every permission is granted, so the owner can reach any screen the tests open.
        boolean[] all = new boolean[User.USER_PERMISSION_COUNT];
        Arrays.fill(all, true);
        User owner = User.UserBuilder.newBuilder().withName("Eva").withPassword("123")
                .withRole(User.UserRole.OWNER).withPermission(all).withAppType(AppType.GASTRO).build();
        AppStorage.UserHandler.createOrUpdate(owner);
        PexesoActivity till = Robolectric.buildActivity(PexesoActivity.class).setup().get();
        // In PAUSED looper mode, posted main-thread work runs only when the looper is idled; this
        // call lets the login screen appear before the keypad is used.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : till.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginFragment) {
                // c - '0' turns the characters '1', '2', '3' into the digits 1, 2, 3, which are
                // the key values the keypad handler takes for the password "123".
                for (char c : "123".toCharArray()) ((LoginFragment) f).onKeyboardClicked(c - '0');
            }
        }
        // Idles again so the work that the last key press posted, finishing the login, runs before
        // the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return till;
    }

    /**
     * A JAC delivery order: the poll is refused without a token, the till logs in, polls again, puts
     * the ordered items on the order's bill and confirms the action to JAC.
     */
    @Test
    public void jacOrderIsPickedUpIntoItsBill() throws Exception {
        // The JAC endpoints are served by the same CloudServer under the /jac path, so its kept
        // list holds both kinds of request.
        CloudServer jac = cloud;
        PrefUtils.setJacURL("http://127.0.0.1:" + jac.getPort() + "/jac");
        PrefUtils.setJacId("7");
        PrefUtils.setJacHash("hash-7");
        PexesoActivity till = startTill();
        PriceListItem pivo = new PriceListItem(-1, 0, "Pivo", 45, false, 0, "", "");
        pivo.setAppType(AppType.GASTRO);
        AppStorage.PriceListItemHandler.create(pivo);
        Bill bill = new Bill();
        bill.setName("Rozvoz 1");
        AppStorage.BillHandler.create(bill);
        // Written with single quotes for readability and turned into double quotes below; "table"
        // is the bill's id, and "data" asks for item pivo with quantity 2.
        String order = "{'table':" + bill.getBillID() + ",'GUID':'g-1','deliver':true,'toTable':-1,"
                + "'data':[{'id':" + pivo.getId() + ",'name':'Pivo','quantity':2}]}";
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + jac.getPort() + "/jac/actions").openConnection();
        post.setDoOutput(true);
        // Gson.toJson of a String yields a quoted and escaped JSON string, so "detail" carries the
        // order as text, not as a nested object.
        post.getOutputStream().write(("{\"type\":\"order\",\"detail\":" + new Gson().toJson(order.replace('\'', '"')) + "}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());

        new APICallManager().executeTask(new GetSomethingNewRequest(), till);
        // The poll runs in the background, so the test waits until exactly one active item sits on
        // the bill.
        await(() -> AppStorage.BillItemHandler.allItemsByBillActive(bill.getBillID()).size() == 1);
        BillItem item = AppStorage.BillItemHandler.allItemsByBillActive(bill.getBillID()).get(0);
        assertEquals(pivo.getId(), item.getItemID());
        // BigDecimal.compareTo ignores scale, so an amount stored as 2.00 still equals 2, which
        // equals() would reject.
        assertEquals(0, new BigDecimal(2).compareTo(item.getAmount()));
        List<String> sent = new ArrayList<>();
        await(() -> {
            // The list is copied while holding the server's lock, because the server appends to it
            // from its own threads; it is rebuilt from scratch on each poll.
            synchronized (jac) {
                sent.clear();
                // The " /jac/" filter keeps only JAC request lines such as "GET /jac/get-actions",
                // dropping the till's other calls to the cloud.
                jac.kept.stream().filter(k -> k.contains(" /jac/")).forEach(sent::add);
            }
            return sent.size() == 5;
        });
        // Entry 0 is left unchecked; entries 1 to 4 must be the refused poll, the login, the
        // repeated poll and the confirmation, in exactly that order.
        assertTrue(sent.toString(), sent.get(1).startsWith("GET /jac/get-actions") && sent.get(2).startsWith("POST /jac/login")
                && sent.get(3).startsWith("GET /jac/get-actions") && sent.get(4).startsWith("POST /jac/post-actions"));
    }

    /**
     * A delivery order: the poll picks it up, the till offers it when the tables show, and accepted
     * it becomes a bill with its items while the delivery service hears ACCEPTED.
     */
    @Test
    public void acceptedDeliveryOrderBecomesABill() throws Exception {
        PexesoActivity till = startTill();
        PriceListItem pivo = new PriceListItem(-1, 0, "Pivo", 45, false, 0, "", "");
        pivo.setAppType(AppType.GASTRO);
        AppStorage.PriceListItemHandler.create(pivo);
        PrefUtils.setDJPlaceId("p-1");
        String order = "{'orderId':'dj-1','restaurantId':'p-1','takeaway':false,'deliveryOnTime':false,'deliveryTime':'12:00',"
                + "'customer':{'name':'Petr','deliveryAddress':'Krátká 5','phoneNumber':'777'},'orders':[{'orderId':'s-1',"
                + "'name':'DJ 1','alreadyPaid':false,'paymentMethod':'cash','items':[{'externalId':'" + pivo.getId()
                + "','count':2,'price':{'amount':40}}]}]}";
        // The path uses place id p-1, the same value stored by setDJPlaceId above.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + cloud.getPort() + "/v1/places/p-1/orders").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(order.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());

        DJ.asker();
        // The offer is looked up by its tag through the framework fragment manager, not the
        // support one used in startTill.
        await(() -> till.getFragmentManager().findFragmentByTag(DjAcceptOrderDialog.TAG) != null);
        DialogFragment offer = (DialogFragment) till.getFragmentManager().findFragmentByTag(DjAcceptOrderDialog.TAG);
        ((MaterialDialog) offer.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Bill bill = null;
        // The bill is matched by the inner order id "s-1", not by the outer "dj-1".
        for (Bill b : AppStorage.BillHandler.getALL()) if ("s-1".equals(b.getIdDJ())) bill = b;
        assertEquals("DJ 1", bill.getName());
        List<BillItem> items = AppStorage.BillItemHandler.allItemsByBillActive(bill.getBillID());
        assertEquals(1, items.size());
        // 2 × 40 = 80: the line uses the order's own price; the price list's 45 would have given
        // 90.
        assertEquals(0, new BigDecimal(80).compareTo(items.get(0).getCurrentPrice()));
        await(() -> {
            synchronized (cloud) {
                // The accepted status travels to the tracking endpoint of the outer order id
                // "dj-1".
                return cloud.kept.stream().anyMatch(k -> k.startsWith("PUT /v1/orders/dj-1/tracking") && k.contains("ACCEPTED"));
            }
        });
    }

    /** A waiter device in MC mode reaches the central till set in the preferences. */
    @Test
    public void waiterLogoutReachesTheCentralTill() throws Exception {
        // The central till's address is stored as host:port, pointing at the local CloudServer.
        PrefUtils.saveImmediately(PrefUtils.MC_SERVER_IP, "127.0.0.1:" + cloud.getPort());
        User waiter = User.UserBuilder.newBuilder().withName("Jana").withPassword("4").withRole(User.UserRole.WAITER)
                .withPermission(new boolean[User.USER_PERMISSION_COUNT]).withAppType(AppType.MC).build();
        AppStorage.UserHandler.createOrUpdate(waiter);
        MCApiCalls.logout(waiter);
        await(() -> {
            synchronized (cloud) {
                // Only the service parameter of the query is checked, not its other fields.
                return cloud.kept.stream().anyMatch(k -> k.startsWith("GET /kasawebservice/index.php?") && k.contains("service=outUser"));
            }
        });
    }

    /** A remote command by push message: "preferences_change" writes the listed preferences. */
    @Test
    public void pushMessageChangesPreferences() {
        // Port 9 is only stored as a preference and never contacted.
        String list = "{\"list\":[{\"key\":\"jac_url\",\"value\":\"http://127.0.0.1:9/jac\"}]}";
        // The handler is called directly on a new service instance, bypassing message delivery;
        // the preference is asserted right after, with no await.
        new MyFirebaseMessagingService().onMessageReceived(new RemoteMessage.Builder("till@fcm.example")
                .addData("preferences_change", list).build());
        assertEquals("http://127.0.0.1:9/jac", PrefUtils.getJacURL());
    }

    @Test
    public void qerkoAsksForTheTablesOverTheWebSocket() throws Exception {
        // A web socket server on a system-chosen port.
        QerkoServer qerko = QerkoServer.start(0);
        // left running and set: the client reconnects by itself whenever its socket ends
        System.setProperty("qerko.server", "ws://127.0.0.1:" + qerko.getPort() + "/");
        PrefUtils.setQerkoApiKey("api-key-1");
        Bill table = new Bill();
        table.setName("T7");
        AppStorage.BillHandler.create(table);

        // Opens the connection; the first message the server receives must carry the API key set
        // above.
        WebSocketHandler.createWebSocketClient(null);
        await(() -> qerko.received().size() == 1);
        assertTrue(qerko.received().get(0).contains("\"apiKey\":\"api-key-1\""));

        // The server asks for the table list; the reply must echo uuid u-1 and list bill T7 with
        // its name as both id and name.
        qerko.send("{\"type\":\"method-call-request\",\"uuid\":\"u-1\",\"method\":\"getTableList\",\"args\":[]}");
        await(() -> qerko.received().size() == 2);
        String answer = qerko.received().get(1);
        assertTrue(answer, answer.contains("\"uuid\":\"u-1\"") && answer.contains("{\"id\":\"T7\",\"name\":\"T7\"}"));
    }

    @Test
    public void mobileWaiterGetsThePriceListOverTheLocalSocket() throws Exception {
        PrefUtils.setMWaiterId("0007");
        PriceListItem pivo = new PriceListItem(-1, 0, "Pivo", 45, false, 0, "", "");
        pivo.setAppType(AppType.GASTRO);
        AppStorage.PriceListItemHandler.create(pivo);
        int port = freePort();
        // The server listens on the port freePort reported and reads from the application's
        // assets.
        NewConnection server = new NewConnection(null, port, RuntimeEnvironment.getApplication().getAssets());
        server.start();
        try {
            String json = "{\"idMessage\":\"m-1\",\"messageType\":0,\"data\":\"9090\",\"idWaiter\":7}";
            String reply = null;
            // Retries on ConnectException every 50 ms, because start may return before the socket
            // listens; it rethrows once i passes 100, after about 5 seconds.
            for (int i = 0; reply == null; i++) {
                try (Socket s = new Socket("127.0.0.1", port)) {
                    // The JSON travels URL-encoded as the query of a minimal HTTP/1.0 GET, and the
                    // empty line ends the request.
                    s.getOutputStream().write(("GET /?" + URLEncoder.encode(json, "UTF-8") + " HTTP/1.0\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    // readAllBytes returns only when the server closes the connection, so the
                    // whole reply is in hand.
                    reply = new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                } catch (ConnectException e) {
                    if (i > 100) throw e;
                    Thread.sleep(50);
                }
            }
            // Splits at the first blank line, accepting either CRLF or LF endings; limit 2 keeps
            // any later blank lines inside the body.
            String[] parts = reply.split("\r?\n\r?\n", 2);
            assertTrue(parts[0], parts[0].startsWith("HTTP/1.0 200 OK"));
            // The body is URL-encoded JSON, so it is decoded before Gson maps it onto
            // GeneralEnvelope.
            GeneralEnvelope answer = new Gson().fromJson(URLDecoder.decode(parts[1], "UTF-8"), GeneralEnvelope.class);
            assertEquals("m-1", answer.getIdMessage());
            assertTrue(answer.getData(), answer.getData().contains("\"name\":\"Pivo\""));
            assertEquals("9090", PrefUtils.getMWaiterPortFM());
        } finally {
            // Stops the server even when an assertion above fails.
            server.stop();
        }
    }

    @Test
    public void robotGetsTheWineRefillOrder() throws Exception {
        // Backlog 1 on loopback only; the sender may connect before accept is called and simply
        // waits in that backlog.
        try (ServerSocket robot = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            PrefUtils.setCyberDogURL("127.0.0.1:" + robot.getLocalPort());
            CyberDogSender.callRestoreWine(3, 7);
            // With the timeout, accept throws SocketTimeoutException after 5 s instead of hanging
            // when nothing connects.
            robot.setSoTimeout(5000);
            try (Socket c = robot.accept()) {
                // Only the first line of the message is read and checked, by its prefix and one
                // substring.
                String order = new BufferedReader(new InputStreamReader(c.getInputStream())).readLine();
                assertTrue(order, order.startsWith("C005I") && order.contains("0703"));
            }
        }
    }

    @Test
    public void statsExportArrivesAtTheFtpServer() throws Exception {
        // Separate temporary folders serve as the FTP root and as the local export folder.
        File root = tmp.newFolder("ftp");
        FtpServer ftp = FtpServer.start(0, root);
        PrefUtils.setFtpServerF("127.0.0.1:" + ftp.getPort());
        PrefUtils.setExternalStorage(tmp.newFolder("export").getPath());
        PexesoActivity till = startTill();

        // The export and its upload run in the background, so the test polls the FTP root for any
        // file.
        till.makeCYDExport(null);
        List<String> arrived = new ArrayList<>();
        await(() -> {
            // File.list returns null on an I/O error, hence the null check before copying the
            // names.
            String[] names = root.list();
            arrived.clear();
            if (names != null) arrived.addAll(Arrays.asList(names));
            return !arrived.isEmpty();
        });
        assertTrue(arrived.toString(), arrived.get(0).startsWith("exportstats_") && arrived.get(0).endsWith(".csv"));
        ftp.stop();
    }
}
