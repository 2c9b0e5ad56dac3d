// Stand-in for the app's own cloud servers (the *.example hosts: customer and storage cloud
// webservice, mail gateway, backup, time, caller-id numbers, central till) and for the JAC and
// delivery (DJ) order servers. One small HTTP server that keeps what is posted and answers from what
// it keeps. Licence, registration, trial and module-unlock endpoints always refuse.
//
// Start: java stubs/server/standin/CloudServer.java [port]   (default 8089)
// The app reaches it through the JVM setting -Dcloud.server=http://127.0.0.1:<port> (placeholder
// hosts of the request classes), the JAC URL preference (http://127.0.0.1:<port>/jac), the MC server
// preference, or a hosts file (-Djdk.net.hosts.file) for the clients that dial a host directly.
// Tests can also call CloudServer.start(port) in-process; GET /_kept lists every kept request.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudServer {

    private static final String[] REFUSED = {"/isValid.php", "/addlicence.php", "/api_licence.php", "/addcdkey.php",
            "/zadostolicenci.php", "/processeshop.php", "/generatetrial.php", "/firebase.php", "/register"};

    /** Every request as "METHOD path?query body", in order. */
    public final List<String> kept = new ArrayList<>();
    /** Customer cloud: id -> customer JSON object. */
    private final Map<Integer, String> customers = new LinkedHashMap<>();
    /** Backups: file name -> bytes, in upload order. */
    private final Map<String, byte[]> backups = new LinkedHashMap<>();
    private final Map<String, Date> backupDates = new LinkedHashMap<>();
    /** Caller-id numbers waiting per licence. */
    private final Map<String, List<String>> numbers = new LinkedHashMap<>();
    /** JAC actions waiting for the till (id -> action JSON) and the issued tokens. */
    private final Map<Integer, String> jacActions = new LinkedHashMap<>();
    private final List<String> jacTokens = new ArrayList<>();
    /** Delivery orders per place waiting for the till. */
    private final Map<String, List<String>> djOrders = new LinkedHashMap<>();
    private int nextId = 1;
    private HttpServer server;

    public static CloudServer start(int port) throws IOException {
        CloudServer s = new CloudServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        CloudServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("cloud stand-in on http://127.0.0.1:" + s.getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] raw = readAll(ex.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                q.putAll(form(body));
            }
            synchronized (this) {
                if (!path.equals("/_kept")) {
                    kept.add(method + " " + ex.getRequestURI() + (body.isEmpty() ? "" : " " + body));
                }
                route(ex, method, path, q, body, raw, contentType);
            }
        } catch (RuntimeException e) {
            reply(ex, 500, "{\"message\":\"" + esc(String.valueOf(e)) + "\"}");
        }
    }

    private void route(HttpExchange ex, String method, String path, Map<String, String> q, String body, byte[] raw,
                       String contentType) throws IOException {
        for (String refused : REFUSED) {
            if (path.endsWith(refused)) {
                reply(ex, 403, "{\"message\":\"refused\",\"result\":false,\"response\":\"refused\"}");
                return;
            }
        }
        Matcher m;
        if (path.equals("/_kept")) {
            StringBuilder sb = new StringBuilder();
            for (String k : kept) sb.append(k).append('\n');
            reply(ex, 200, sb.toString());
        } else if (path.endsWith("/cm/webservice.php")) {
            webservice(ex, q);
        } else if (path.endsWith("/sendmail.php")) {
            reply(ex, 200, "{\"ok\":true,\"ok_message\":\"sent to " + esc(q.get("to")) + "\"}");
        } else if (path.endsWith("/get-time.phpp")) {
            reply(ex, 200, "{\"mtime\":" + System.currentTimeMillis() / 1000 + "}");
        } else if (path.endsWith("/firebase_api.php")) {
            List<String> list = numbers.computeIfAbsent(String.valueOf(q.get("licence")), k -> new ArrayList<>());
            if ("set".equals(q.get("type"))) {
                list.add(q.get("number"));
                reply(ex, 200, "{\"proved\":true}");
            } else {
                StringBuilder sb = new StringBuilder("{\"data\":[");
                for (int i = 0; i < list.size(); i++) {
                    sb.append(i > 0 ? "," : "").append("{\"licence\":\"").append(esc(q.get("licence"))).append("\",\"number\":\"").append(esc(list.get(i))).append("\"}");
                }
                list.clear();
                reply(ex, 200, sb.append("]}").toString());
            }
        } else if (path.matches(".*/backup(-service|-servis)?\\.php")) {
            backup(ex, method, q, raw, contentType);
        } else if (path.endsWith("/kasawebservice/index.php") || path.endsWith("/app-notifications")) {
            reply(ex, 200, "{\"proved\":true}");
        } else if ((m = Pattern.compile(".*/places/([^/]+)/orders(/new)?").matcher(path)).matches()) {
            List<String> list = djOrders.computeIfAbsent(m.group(1), k -> new ArrayList<>());
            if (m.group(2) == null) {
                list.add(body);
                reply(ex, 200, "{\"response\":\"ok\"}");
            } else {
                reply(ex, 200, "{\"data\":[" + String.join(",", list) + "]}");
                list.clear();
            }
        } else if ((m = Pattern.compile(".*/orders/([^/]+)/(tracking|solved)").matcher(path)).matches()) {
            reply(ex, 200, "{\"response\":\"ok\"}");
        } else if (path.matches(".*/places/[^/]+/token")) {
            reply(ex, 200, "{\"response\":\"ok\"}");
        } else if (path.contains("/jac/")) {
            jac(ex, path.substring(path.indexOf("/jac/") + 4), ex.getRequestHeaders().getFirst("Authorization"), body);
        } else {
            reply(ex, 404, "{\"message\":\"unknown endpoint " + esc(path) + "\"}");
        }
    }

    /** Customer cloud (customers kept by id); storage cloud uploads are kept in the request log. */
    private void webservice(HttpExchange ex, Map<String, String> q) throws IOException {
        String service = String.valueOf(q.get("service"));
        if (service.equals("addCustomer")) {
            String json = q.get("json");
            int id = parseInt(field(json, "id"));
            if (!customers.containsKey(id)) {
                id = nextId++;
            }
            customers.put(id, json.replaceFirst("\"id\"\\s*:\\s*\"?[^,\"}]*\"?", "\"id\":" + id));
            reply(ex, 200, "{\"id\":\"" + id + "\"}");
        } else if (service.equals("getCustomers")) {
            reply(ex, 200, "{\"customers\":[" + String.join(",", customers.values()) + "]}");
        } else if (service.equals("getCustomer")) {
            String c = customers.get(parseInt(q.get("id")));
            reply(ex, c == null ? 404 : 200, c == null ? "{\"message\":\"no customer\"}" : c);
        } else {
            reply(ex, 200, "{\"odpoved\":true}");
        }
    }

    private void backup(HttpExchange ex, String method, Map<String, String> q, byte[] raw, String contentType) throws IOException {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath();
        if (method.equals("POST")) {
            String boundary = contentType.replaceFirst(".*boundary=", "");
            String text = new String(raw, StandardCharsets.ISO_8859_1);
            Matcher m = Pattern.compile("filename=\"([^\"]*)\"\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n").matcher(text);
            if (m.find()) {
                int end = text.indexOf("\r\n--" + boundary, m.end());
                String name = m.group(1);
                backups.put(name, text.substring(m.end(), end).getBytes(StandardCharsets.ISO_8859_1));
                backupDates.put(name, new Date());
                reply(ex, 200, "{\"response\":\"ok\",\"filename\":\"" + esc(name) + "\"}");
            } else {
                reply(ex, 400, "{\"message\":\"no file\"}");
            }
        } else if (q.containsKey("filename")) {
            byte[] file = backups.get(q.get("filename"));
            ex.getResponseHeaders().set("Content-Type", "application/zip");
            reply(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
        } else {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            StringBuilder sb = new StringBuilder("{\"response\":\"ok\",\"zalohy\":[");
            int i = 0;
            for (String name : backups.keySet()) {
                sb.append(i++ > 0 ? "," : "").append("{\"date\":\"").append(f.format(backupDates.get(name)))
                        .append("\",\"filename\":\"").append(esc(name)).append("\",\"link\":\"").append(base)
                        .append("?filename=").append(esc(name)).append("\",\"text\":\"").append(esc(name)).append("\"}");
            }
            reply(ex, 200, sb.append("]}").toString());
        }
    }

    /** JAC: /login gives a token, the rest need it; /actions is the customer side adding an action. */
    private void jac(HttpExchange ex, String op, String auth, String body) throws IOException {
        if (op.equals("/login")) {
            String token = UUID.randomUUID().toString();
            jacTokens.add(token);
            reply(ex, 200, "{\"proved\":true,\"token\":\"" + token + "\"}");
            return;
        }
        if (op.equals("/actions")) {
            int id = nextId++;
            String rest = body.trim().substring(1).trim();
            jacActions.put(id, "{\"id\":" + id + (rest.equals("}") ? "" : ",") + rest);
            reply(ex, 200, "{\"id\":" + id + ",\"proved\":true}");
            return;
        }
        if (auth == null || !jacTokens.contains(auth.replaceFirst("^Bearer ", ""))) {
            reply(ex, 401, "{\"message\":\"unauthorized\"}");
            return;
        }
        switch (op) {
            case "/check":
                reply(ex, 200, "{\"proved\":true}");
                break;
            case "/get-actions":
                reply(ex, 200, "{\"data\":[" + String.join(",", jacActions.values()) + "]}");
                break;
            case "/post-actions": {
                int id = parseInt(field(body, "id"));
                jacActions.remove(id);
                reply(ex, 200, "{\"id\":" + id + ",\"proved\":true}");
                break;
            }
            default:
                reply(ex, 200, "{\"id\":" + (nextId++) + ",\"proved\":true}");
        }
    }

    /** Value of a top-level "name": value pair of a flat JSON text, without quotes; null if absent. */
    static String field(String json, String name) {
        if (json == null) return null;
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*(\"([^\"]*)\"|[^,}\\s]+)").matcher(json);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return out;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            try {
                out.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                out.put(pair, "");
            }
        }
        return out;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        if (!ex.getResponseHeaders().containsKey("Content-Type")) {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        reply(ex, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
