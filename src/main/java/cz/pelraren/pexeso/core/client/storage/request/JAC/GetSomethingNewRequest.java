/*
 * Describes an authenticated GET to /get-actions on the JAC server for the stored counter id. The
 * address carries that id as the idCounter query parameter, getToken supplies a bearer credential
 * from preferences, and getHTTPS returns true. The reply is parsed by GetSomethingNewParser into a
 * Response of GetGenListEntity, while host-name checking and the SSL context are set up as in the
 * other JAC requests.
 */
package cz.pelraren.pexeso.core.client.storage.request.JAC;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.JAC.GetGenListEntity;
import cz.pelraren.pexeso.core.client.storage.parser.JAC.GetSomethingNewParser;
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

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class GetSomethingNewRequest extends Request {

    private static final String REQUEST_PATH = "/get-actions";
    private static final int EXPECTED_OK_RESPONSE_CODE = 200; //OK

    /**
     * Delegates each check to HttpsURLConnection's current default verifier; null comes back only
     * if creating the wrapper throws.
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
            // Null is returned, after printing the stack trace, when the "SSL" algorithm is
            // unavailable or init fails.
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
        sb.append(PrefUtils.getJacURL() + REQUEST_PATH);

        sb.append("?");

        sb.append("idCounter=");
        try {
            // The id is URL-encoded, so an id "a b" becomes "a+b" and the address reads "<JAC
            // URL>/get-actions?idCounter=a+b".
            sb.append(URLEncoder.encode(PrefUtils.getJacId(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this "-1" fallback is not
            // expected to run.
            sb.append("-1");
        }

        return sb.toString();
    }

    @Override
    public String getToken() {
        // Prefixes the stored JAC token with "Bearer ", so token "t1" gives "Bearer t1"; the value
        // is read from preferences on every call, so a refreshed token is picked up.
        return "Bearer " + PrefUtils.getJacToken();
    }

    @Override
    public boolean getHTTPS() {
        return true;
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
    public Response<GetGenListEntity> parseResponse(InputStream stream) throws IOException, JsonParseException {
        Response<GetGenListEntity> response = new GetSomethingNewParser().parse(stream);
        return response;
    }

    @Override
    public byte[] getContent() {
        // No body is sent with this GET.
        return null;
    }

    @Override
    public boolean isEET() {
        return false;
    }
}
