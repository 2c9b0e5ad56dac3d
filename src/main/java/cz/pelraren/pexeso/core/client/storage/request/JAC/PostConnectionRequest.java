/*
 * Describes a POST to /login on the JAC server that sends a counter id, a login hash and the
 * stored JAC password as a form-encoded body. It overrides getHTTPS but not getToken, so no bearer
 * credential is supplied here. The reply is parsed by PostConnectionParser into a Response of
 * PostConnectionEntity.
 */
package cz.pelraren.pexeso.core.client.storage.request.JAC;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.JAC.PostConnectionEntity;
import cz.pelraren.pexeso.core.client.storage.parser.JAC.PostConnectionParser;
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

public class PostConnectionRequest extends Request {

    private static final String REQUEST_PATH = "/login";
    private static final int EXPECTED_OK_RESPONSE_CODE = 200; //OK

    /**
     * Both values must be non-null, because URLEncoder.encode throws NullPointerException on null
     * when getContent runs.
     */
    private String mIdCounter;
    private String mHash;

    public PostConnectionRequest(String idCounter, String hash) {
        mIdCounter = idCounter;
        mHash = hash;
    }

    /**
     * Host-name checks go to the default HttpsURLConnection verifier in effect at each check.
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
            // Null is returned after a printed stack trace when the "SSL" context cannot be set
            // up.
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
        // The result is the JAC URL followed by /login; the credentials travel in the body, not in
        // the address.
        return PrefUtils.getJacURL() + REQUEST_PATH + sb.toString();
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
    public Response<PostConnectionEntity> parseResponse(InputStream stream) throws IOException, JsonParseException {
        Response<PostConnectionEntity> response = new PostConnectionParser().parse(stream);
        return response;
    }

    @Override
    public byte[] getContent() {
        // Builds idCounter=…&login=…&pass=… with each value URL-encoded; for id "7", hash "a/b"
        // and password "p w" the body is idCounter=7&login=a%2Fb&pass=p+w.
        StringBuilder sb = new StringBuilder();
        sb.append("idCounter=");
        try {
            // If UTF-8 encoding were unavailable, the value would be left empty while its key and
            // the following separator still appear, keeping the field layout.
            sb.append(URLEncoder.encode(mIdCounter, "UTF-8"));
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            sb.append("");
        }
        sb.append("&");

        sb.append("login=");
        try {
            sb.append(URLEncoder.encode(mHash, "UTF-8"));
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            sb.append("");
        }
        sb.append("&");

        sb.append("pass=");
        try {
            // The password is read from preferences at send time and is not held by the request
            // object.
            sb.append(URLEncoder.encode(PrefUtils.getJacPass(), "UTF-8"));
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            sb.append("");
        }
        // URL encoding leaves only ASCII characters, so the platform default charset used by
        // getBytes does not change the result.
        return sb.toString().getBytes();
    }

    @Override
    public boolean isEET() {
        return false;
    }
}
