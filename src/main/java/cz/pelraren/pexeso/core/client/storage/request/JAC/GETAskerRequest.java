/*
 * Describes a GET request to the JAC server's /check path. It supplies the target address built
 * from the configured JAC URL, host-name checking and an SSL context for the connection, the
 * expected 200 status, an empty body, and a parser that turns the reply stream into a Response of
 * GETAskerEntity. It does not override getToken or getHTTPS, so those come from Request.
 */
package cz.pelraren.pexeso.core.client.storage.request.JAC;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.JAC.GETAskerEntity;
import cz.pelraren.pexeso.core.client.storage.parser.JAC.GETAskerParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class GETAskerRequest extends Request {

    private static final String REQUEST_PATH = "/check";
    private static final int EXPECTED_OK_RESPONSE_CODE = 200; //OK

    /**
     * Wraps the platform default verifier and looks it up on each check, so whatever default
     * HttpsURLConnection holds at connection time decides whether the host name matches the
     * certificate; null is returned only if building the wrapper throws.
     */
    @Override
    public HostnameVerifier getHostnameVerifier() {
        try {
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                    return hv.verify(s, sslSession);
                }
            };
            return hostnameVerifier;

        } catch (Exception exception) {
            return null;
        }
    }

    @Override
    public SSLContext getSSLContext() {
        SSLContext context = null;
        try {
            // Asks for an "SSL" protocol context seeded with a fresh SecureRandom; if the
            // algorithm is missing or init fails, the stack trace is printed and null is returned,
            // so callers must cope with a null context.
            context = SSLContext.getInstance("SSL");
            // default trust managers validate the server certificate chain
            context.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        return context;
    }

    @Override
    public String getAddress() {
        StringBuilder sb = new StringBuilder();
        List<String> params = new LinkedList<>();

        try {
            URLEncoder.encode(params.toString(), "UTF-8");
        } catch (UnsupportedEncodingException exception) {
        }
        // The address is the configured JAC URL plus /check with no query string, since the
        // builder receives no appends; for a URL "X" the result is "X/check".
        return PrefUtils.getJacURL() + REQUEST_PATH + sb.toString();
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }

    @Override
    public Response<GETAskerEntity> parseResponse(InputStream stream) throws IOException, JsonParseException {
        // A new GETAskerParser is made per call, and any IOException or JsonParseException it
        // raises passes straight to the caller.
        Response<GETAskerEntity> response = new GETAskerParser().parse(stream);
        return response;
    }

    @Override
    public byte[] getContent() {
        // A GET sends no body, so no content bytes are supplied.
        return null;
    }

    @Override
    public boolean isEET() {
        return false;
    }
}
