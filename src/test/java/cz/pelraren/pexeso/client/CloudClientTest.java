/*
 * Checks that APICallManager brings every failure in this test to the APICallListener: a
 * non-success status, a body that is not JSON, an "errors" object in the reply, and a refused
 * connection. A local HttpServer answers every path with the status and body the test puts into
 * reply, and CLOUD_SERVER_PROPERTY points the client at it. call fires one CustomersGetRequest and
 * waits in await until a listener method records its result.
 */
package cz.pelraren.pexeso.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.CustomersGetRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;

/**
 * The cloud client's error paths (issue 4): whatever goes wrong reaches the request's listener. The
 * jobs that send requests to the stand-in are in IntegrationsTest (JAC) and the customers tests.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CloudClientTest {

    /**
     * Polls up to 200 times every 25 ms, about 5 seconds, idling the paused main looper each round
     * so callbacks posted to it run. Fails with "timed out" if done is still false.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Another status than the expected one, an unparseable body, "errors" in a reply, no connection. */
    @Test
    public void errorPathsReachTheListener() throws Exception {
        // reply[0] is the HTTP status and reply[1] the body; the handler reads them on each
        // request, so each call gets the latest values.
        final String[] reply = new String[2];
        // Port 0 lets the system pick a free port, read back later with getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = reply[1].getBytes(StandardCharsets.UTF_8);
            // The length is the body's UTF-8 byte count, not its character count.
            ex.sendResponseHeaders(Integer.parseInt(reply[0]), body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.setProperty(APICallManager.CLOUD_SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            reply[0] = "503";
            reply[1] = "{\"message\":\"maintenance\"}";
            // A 503 still arrives through onAPICallRespond, with the response marked as an error
            // and its "message" as the error message.
            Object[] got = call();
            Response<?> response = (Response<?>) got[1];
            assertEquals(503, ((ResponseStatus) got[0]).getStatusCode());
            assertTrue(response.isError());
            assertEquals("maintenance", response.getErrorMessage());

            reply[0] = "200";
            // Status 200 stays set; a body that cannot be parsed gives an error response with no
            // object and the generic message.
            reply[1] = "<html>not json";
            response = (Response<?>) call()[1];
            assertTrue(response.isError());
            assertNull(response.getResponseObject());
            assertEquals("Global general error", response.getErrorMessage());

            // A value under "errors" may be an array or a single string. Both are flattened in
            // order, so ["unknown login"] and "wrong" become [unknown login, wrong].
            reply[1] = "{\"errors\":{\"login\":[\"unknown login\"],\"password\":\"wrong\"},\"message\":\"x\"}";
            response = (Response<?>) call()[1];
            assertTrue(response.isError());
            assertEquals(Arrays.asList("unknown login", "wrong"), response.getErrorList());
        } finally {
            // Stopped in finally so a failed assertion does not leave the port bound.
            server.stop(0);
        }

        int closed;
        // Opening and closing a socket yields a port that was free a moment ago, so connecting to
        // it is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty(APICallManager.CLOUD_SERVER_PROPERTY, "http://127.0.0.1:" + closed);
        Object[] got = call();
        System.clearProperty(APICallManager.CLOUD_SERVER_PROPERTY);
        // A refused connection goes to onAPICallFail, which never sets got[1].
        assertTrue(got[2] instanceof ConnectException);
        assertNull(got[1]);
    }

    /** Sends the customer list request; returns {status, response, failure}. */
    private static Object[] call() throws InterruptedException {
        // Slot 0 holds the status, 1 the response, 2 the exception; either callback sets slot 3 to
        // true as the done flag for await.
        final Object[] got = new Object[4];
        new APICallManager().executeTask(new CustomersGetRequest(), new APICallListener() {
            @Override
            public void onAPICallRespond(APICallTask task, ResponseStatus status, Response<?> response) {
                got[0] = status;
                got[1] = response;
                got[3] = true;
            }

            @Override
            public void onAPICallFail(APICallTask task, ResponseStatus status, Exception e) {
                got[0] = status;
                got[2] = e;
                got[3] = true;
            }
        });
        await(() -> got[3] != null);
        // Both callbacks store a status, so null here means neither one stored it.
        assertNotNull(got[0]);
        return got;
    }
}
