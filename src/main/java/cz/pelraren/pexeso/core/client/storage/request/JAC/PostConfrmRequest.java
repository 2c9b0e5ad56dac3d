/*
 * Describes an authenticated POST to /post-actions on the JAC server that carries a confirmation
 * as a JSON body. Three constructors store a proved flag, an action id and optionally a table or
 * bill, and getContent builds the JSON from these at send time. The other two constructors take a
 * ready body, either as text or as a PostConfirmEntity serialised by Gson, and getContent then
 * sends that text as it is. The reply is parsed by PostAnswareParser into a Response of
 * PostExportEntity.
 */
package cz.pelraren.pexeso.core.client.storage.request.JAC;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.JAC.PostExportEntity;
import cz.pelraren.pexeso.core.client.storage.entity.PostConfirmEntity;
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
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nullable;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class PostConfrmRequest extends Request {

    private static final String REQUEST_PATH = "/post-actions";
    private static final int EXPECTED_OK_RESPONSE_CODE = 200; //OK

    /**
     * These fields are used only when mData is null; table and bill start as "-1" and a single
     * space when a constructor leaves them unset.
     */
    private boolean mProved;
    private int mId;
    private String mTable = "-1";
    private String mBill = " ";
    /**
     * A non-null value is a prepared body that replaces the generated JSON.
     */
    private String mData = null;

    public PostConfrmRequest(boolean proved, int id) {
        mProved = proved;
        mId = id;
    }

    public PostConfrmRequest(boolean proved, int id, String table) {
        mProved = proved;
        mId = id;
        mTable = table;
    }

    public PostConfrmRequest(String data) {
        mData = data;
    }

    public PostConfrmRequest(PostConfirmEntity entity) {
        // Gson serialises the entity's fields into JSON once, here, so later changes to the entity
        // do not reach the body.
        mData = new Gson().toJson(entity);
    }

    /**
     * Sets the bill; the table keeps its default "-1".
     */
    public PostConfrmRequest(boolean proved, int id, String bill, @Nullable String no) {
        mProved = proved;
        mId = id;
        mBill = bill;
    }

    /**
     * Delegates each host-name check to the current default HttpsURLConnection verifier.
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
            // Null comes back, with a printed stack trace, if the "SSL" context cannot be created
            // or initialised.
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
        // Yields the JAC URL plus /post-actions with no query string.
        return PrefUtils.getJacURL() + REQUEST_PATH + sb.toString();
    }

    @Override
    public String getToken() {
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
        StringBuilder sb = new StringBuilder();
        // For proved true, id 5, table "12" and bill "B 1", the generated text is
        // {"proved":true,"id":5,"time":"<ms>","table":12,"bill":"B+1"}. Here time is the current
        // epoch milliseconds quoted as a string, and both table and bill pass through URLEncoder,
        // which turns spaces into '+'.
        if(mData == null) {
        sb.append("{");
        sb.append("\"proved\":");
        sb.append(mProved ? "true" : "false");
        sb.append(",");
        sb.append("\"id\":");
        sb.append(mId);
        sb.append(",");

        sb.append("\"time\":");
        // The timestamp is taken when getContent runs, not when the request was constructed, so
        // each call gives a new value.
        sb.append("\"" + new Date().getTime() + "\"");
        sb.append(",");

        sb.append("\"table\":");
        try {
            sb.append(URLEncoder.encode(mTable, "UTF-8"));
        } catch (UnsupportedEncodingException exception) {
            sb.append("-1");
        }
        sb.append(",");

        sb.append("\"bill\":\"");
        try {
            sb.append(URLEncoder.encode(mBill, "UTF-8"));
        } catch (UnsupportedEncodingException exception) {
            sb.append("");
        }
            sb.append("\"");
        sb.append("}");
    } else {
        // A prepared body is sent verbatim, with none of the generated fields.
        sb.append(mData);
    }
        return sb.toString().getBytes();
    }

    @Override
    public boolean isEET() {
        return false;
    }
}
