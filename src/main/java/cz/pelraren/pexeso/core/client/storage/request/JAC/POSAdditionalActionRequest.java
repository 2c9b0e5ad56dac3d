/*
 * Describes an authenticated POST to /additional-actions on the JAC server whose body is the
 * string given to the constructor, sent unchanged. The address is the configured JAC URL plus the
 * path, the bearer token comes from preferences, and getHTTPS returns true. The reply is parsed by
 * PostAnswareParser into a Response of PostExportEntity, the same parser and entity the confirm
 * request uses.
 */
package cz.pelraren.pexeso.core.client.storage.request.JAC;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.JAC.PostExportEntity;
import cz.pelraren.pexeso.core.client.storage.parser.JAC.PostAnswareParser;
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

public class POSAdditionalActionRequest extends Request {

    private static final String REQUEST_PATH = "/additional-actions";
    private static final int EXPECTED_OK_RESPONSE_CODE = 200; //OK

    /**
     * Raw body text, stored as given and turned into bytes only when getContent is called.
     */
    private String mData;

    public POSAdditionalActionRequest(String data){
        this.mData = data;
    }

    /**
     * Checks host names with whatever default verifier HttpsURLConnection holds at the time of
     * each check.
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
            // Returns null, after printing a stack trace, if no "SSL" context can be made or
            // initialised.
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
        // No query string is added because the builder stays empty, so the result is exactly the
        // JAC URL followed by /additional-actions.
        return PrefUtils.getJacURL() + REQUEST_PATH + sb.toString();
    }

    @Override
    public String getToken() {
        // Bearer credential built from the token stored in preferences, read afresh on each call.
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
    public Response<PostExportEntity> parseResponse(InputStream stream) throws IOException, JsonParseException {
        Response<PostExportEntity> response = new PostAnswareParser().parse(stream);
        return response;
    }

    @Override
    public byte[] getContent() {
        // Concatenating with "" turns a null mData into the text "null" rather than throwing;
        // getBytes uses the platform default charset, so non-ASCII text is encoded with that
        // charset.
        return (""+mData).getBytes();
    }

    @Override
    public boolean isEET() {
        return false;
    }
}
