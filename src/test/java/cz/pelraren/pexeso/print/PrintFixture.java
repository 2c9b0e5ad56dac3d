/*
 * Sets up a shop till for the print and payment tests and supplies local print listeners and bill
 * helpers. shopWithEthernetPrinters resets storage and preferences, stores and logs in an owner,
 * and points the bill and order printers at two loopback hosts. startTill then builds the activity
 * offline, and pay drives the pay screen. item and add create price-list rows and bill rows in
 * storage; add uses the stored user, so shopWithEthernetPrinters must run first. Listener binds
 * one host on the printer port and takes a single job, and tearDown wipes the preferences so later
 * tests start clean.
 */
package cz.pelraren.pexeso.print;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.print.PrinterType;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.shared.AppType;

/** A shop till with a logged-in owner, Ethernet printers on local listeners, and helpers for bills. */
class PrintFixture {

    /** A local stand-in printer: the Ethernet back end always dials port 9100 of the address set. */
    static final class Listener implements AutoCloseable {
        final String host;
        private final ServerSocket server;
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        /**
         * Ends after one connection, and job watches it to know when the print is done.
         */
        private final Thread thread;

        Listener(String host) throws Exception {
            this.host = host;
            server = new ServerSocket();
            // Allows binding again while a previous test's socket on the same host and port is
            // closing.
            server.setReuseAddress(true);
            server.bind(new java.net.InetSocketAddress(InetAddress.getByName(host), 9100));
            thread = new Thread(() -> {
                // Takes a single connection; the thread ends when that stream ends, or when close
                // makes accept throw.
                try (Socket s = server.accept(); InputStream in = s.getInputStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        synchronized (bytes) { bytes.write(buf, 0, n); }
                    }
                } catch (Exception ignore) {
                }
            });
            thread.start();
        }

        /** Waits until the printer job has closed its connection. */
        byte[] job() throws Exception {
            // A 20-second limit, after which whatever has arrived is returned.
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
            while (thread.isAlive() && System.nanoTime() < end) {
                // Idling lets the app's posted print work go on while this thread waits on the
                // listener.
                shadowOf(Looper.getMainLooper()).idle();
                thread.join(100);
            }
            synchronized (bytes) { return bytes.toByteArray(); }
        }

        String text() throws Exception {
            // Decodes with the Cp852 charset, the same one LocalPrinter uses to read jobs.
            return new String(job(), Charset.forName("Cp852"));
        }

        @Override
        public void close() throws Exception {
            // Closing the socket makes a pending accept throw, which ends the thread.
            server.close();
        }
    }

    /**
     * Two loopback addresses on the same port, so bill jobs and order jobs arrive on separate
     * listeners.
     */
    static final String BILLS_HOST = "127.0.0.91";
    static final String ORDERS_HOST = "127.0.0.92";

    /**
     * Set by shopWithEthernetPrinters; add writes its id on each bill row.
     */
    User user;
    /**
     * Kept so tests can pause and resume the till around other activities.
     */
    ActivityController<PexesoActivity> controller;

    /** Statics kept between tests (database helper, preference handle, logged user) are dropped first. */
    void shopWithEthernetPrinters() throws Exception {
        AppStorage.reset();
        // The private static handle is set to null by reflection, so PrefUtils opens the
        // preferences afresh.
        Field prefs = PrefUtils.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        PrefUtils.logout();
        PrefUtils.setAppType(AppType.SHOP);
        boolean[] all = new boolean[User.USER_PERMISSION_COUNT];
        Arrays.fill(all, true);
        user = User.UserBuilder.newBuilder().withName("Eva").withPassword("123")
                .withRole(User.UserRole.OWNER).withPermission(all).withAppType(AppType.SHOP).build();
        AppStorage.UserHandler.createOrUpdate(user);
        // Logged in directly, without going through the keypad login.
        PrefUtils.setLoggedUser(user);
        PrefUtils.setPrinterTypeBills(PrinterType.ETHERNET);
        PrefUtils.setPrintBillsIP(BILLS_HOST);
        PrefUtils.setPrintOrdersIP(ORDERS_HOST);
        PrefUtils.setPrintingBills(true);
        PrefUtils.setPrintingOrders(true);
        PexesoBaseFragment.setmActualBill(null);
    }

    /** Leaves no settings of this till to the tests that run next in the same JVM. */
    void tearDown() {
        // commit writes at once, so the clearing is finished before the next test starts.
        PrefUtils.getPrefs().edit().clear().commit();
        PrefUtils.logout();
        PexesoBaseFragment.setmActualBill(null);
    }

    PexesoActivity startTill() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Offline, so the till sends nothing to the vendor's servers.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // setup takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(PexesoActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The pay screen (action 29), then its payment button (action 67, method 24 cash, 23 card). */
    void pay(PexesoActivity activity, Bill bill, int method) {
        // The idle after each action lets the screen change finish before the next action.
        activity.processAction(new Action(29));
        shadowOf(Looper.getMainLooper()).idle();
        activity.processAction(new Action(67).addToBundle("bill_id", bill.getBillID()).addToBundle("pay_method", method)
                .addToBundle("virtual_bill_id", -1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    Group group(String name, boolean kitchen) {
        Group g = new Group(name, -1, AppType.SHOP);
        g.setPrintOrders(kitchen);
        // A group prints either to the orders printer or to the bill printer, never both.
        g.setmPrintOnBillPrinter(!kitchen);
        return AppStorage.GroupHandler.create(g);
    }

    /** The rate is one of the VATs the till sets up on its first start. */
    PriceListItem item(String name, String price, Group group, double vatRate) {
        // Looked up by rate, for example 12 for billOf150.
        VAT vat = AppStorage.VATHandler.getByVat(new BigDecimal(vatRate));
        // An item without a group gets group id -1, and the price string is parsed to a double for
        // this constructor.
        PriceListItem p = new PriceListItem(group == null ? -1 : group.getGroupID(), vat.getId(), name, Double.parseDouble(price), false, 0, "", "");
        p.setAppType(AppType.SHOP);
        return AppStorage.PriceListItemHandler.create(p);
    }

    BillItem add(Bill bill, PriceListItem p, int amount) {
        // Price and VAT rate are copied onto the row when it is added, with no discount and the
        // amount as a whole number.
        VAT vat = AppStorage.VATHandler.getVAT(p.getVatID());
        return AppStorage.BillItemHandler.create(new BillItem.Builder().billID(bill.getBillID()).itemID(p.getId())
                .userID(user.getId()).currentPrice(p.getPrice()).currentVat(vat.getVat()).amount(new BigDecimal(amount))
                .discount(BigDecimal.ZERO).build());
    }
}
