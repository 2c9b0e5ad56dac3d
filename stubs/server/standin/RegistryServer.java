// Stand-in for the public company registry (ARES, ekonomicke-subjekty-rzp) that the supplier
// lookup by company id (GetSupplierRequest) asks. It answers the JSON shape GetSupplierParser reads
// from the companies listed in a data file (companies.txt beside this file, one a line:
// ico|name|address type|address|city|zip|role|degree|first name|surname); an unknown id gets 404.
//
// Start: java stubs/server/standin/RegistryServer.java [port] [data file]   (default 8090)
// The app reaches it through the JVM setting -Dregistry.server=http://127.0.0.1:<port>.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class RegistryServer {

    private final Map<String, String[]> companies = new LinkedHashMap<>();
    private HttpServer server;

    public static RegistryServer start(int port, String dataFile) throws IOException {
        RegistryServer s = new RegistryServer();
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", -1);
            if (f.length == 10) s.companies.put(f[0].trim(), f);
        }
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        RegistryServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                args.length > 1 ? args[1] : "stubs/server/standin/companies.txt");
        System.out.println("registry stand-in on http://127.0.0.1:" + s.getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] c = companies.get(path.substring(path.lastIndexOf('/') + 1));
        String body;
        if (c == null) {
            body = "{\"kod\":\"NENALEZENO\",\"popis\":\"not found\"}";
        } else {
            body = "{\"zaznamy\":[{\"ico\":\"" + esc(c[0]) + "\",\"obchodniJmeno\":\"" + esc(c[1])
                    + "\",\"adresySubjektu\":[{\"typAdresy\":\"" + esc(c[2]) + "\",\"textovaAdresa\":\"" + esc(c[3])
                    + "\",\"nazevObce\":\"" + esc(c[4]) + "\",\"psc\":" + c[5] + "}],\"angazovaneOsoby\":[{\"role\":\""
                    + esc(c[6]) + "\",\"titulPredJmenem\":\"" + esc(c[7]) + "\",\"jmeno\":\"" + esc(c[8])
                    + "\",\"prijmeni\":\"" + esc(c[9]) + "\"}]}]}";
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(c == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
