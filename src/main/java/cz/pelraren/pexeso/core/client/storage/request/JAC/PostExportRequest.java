/*
 * Describes an authenticated POST to /import-data on the JAC server whose body is the text given
 * to the constructor. The address comes from the configured JAC URL, the bearer credential from
 * the stored token, and getHTTPS returns true. PostExportParser turns the reply into a Response of
 * PostExportNewEntity, and host-name checking and the SSL context are built as in the other JAC
 * requests.
 */
package cz.pelraren.pexeso.core.client.storage.request.JAC;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.JAC.PostExportNewEntity;
import cz.pelraren.pexeso.core.client.storage.parser.JAC.PostExportParser;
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

public class PostExportRequest extends Request {

    private static final String REQUEST_PATH = "/import-data";
    private static final int EXPECTED_OK_RESPONSE_CODE = 200; //OK

    /**
     * Body text to upload, held until getContent converts it to bytes.
     */
    private String mText;

    public PostExportRequest(String text) {
        this.mText = text;
    }

    /**
     * Defers to the default HttpsURLConnection verifier, looked up at each check.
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
            // Null is returned, with a stack trace printed, when the "SSL" context cannot be
            // created or initialised.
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
        // No parameters are appended, so the address is the JAC URL plus /import-data.
        return PrefUtils.getJacURL() + REQUEST_PATH + sb.toString();
    }

    @Override
    public String getToken() {
        // The token is read from preferences on each call and prefixed with "Bearer ".
        return "Bearer " + PrefUtils.getJacToken();
    }

    @Override
    public boolean getHTTPS() {
        return true;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }

    @Override
    public Response<PostExportNewEntity> parseResponse(InputStream stream) throws IOException, JsonParseException {
        Response<PostExportNewEntity> response = new PostExportParser().parse(stream);
        return response;
    }

    @Override
    public byte[] getContent() {
        // A null text becomes the four bytes of "null" through the string concatenation; other
        // text is encoded with the platform default charset.
        return (""+mText).getBytes();
    }

    @Override
    public boolean isEET() {
        return false;
    }
}
