/*
 * Registers a push-notification token for a licence by POSTing a form body to the notifications
 * endpoint over HTTPS. The constructor captures the licence and token, and getContent encodes them
 * along with the fixed type updateFB. getSSLContext and getHostnameVerifier set up TLS with the
 * platform defaults, and provedUniParser reads the reply, which counts as successful only with
 * HTTP 200.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.provedUniEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.provedUniParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.shared.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class FirebaseTokenPOSTRequest extends Request {

    private static final String REQUEST_PATH = "notifications.example/api/app-notifications";
    private static final String REQUEST_METHOD = "POST";
    private static final int EXPECTED_OK_RESPONSE_CODE = HttpURLConnection.HTTP_OK;

    String mToken;
    String mLicence;

    public FirebaseTokenPOSTRequest(String licence, String token) {
        mToken = token;
        mLicence = licence;
    }

    @Override
    public boolean getHTTPS() { return true; }

    @Override
    public boolean isEET() {return false; }

    @Override
    public String getAddress() {
        final StringBuilder sb = new StringBuilder();

        sb.append("https://");
        sb.append(REQUEST_PATH);

        return sb.toString();
    }

    @Override
    public Response<provedUniEntity> parseResponse(InputStream is) throws IOException, JsonParseException {
        // A new parser is created for each reply.
        return new provedUniParser().parse(is);
    }

    @Override
    public byte[] getContent() {
        final StringBuilder sb = new StringBuilder();

        try {
            // The body reads lic=…&token=…&typ=updateFB, with each value URL-encoded as UTF-8.
            sb.append("lic=");
            sb.append(URLEncoder.encode(mLicence, "UTF-8"));
            sb.append("&");

            sb.append("token=");
            sb.append(URLEncoder.encode(mToken, "UTF-8"));
            sb.append("&");

            sb.append("typ=");
            sb.append(URLEncoder.encode("updateFB", "UTF-8"));

        } catch (Exception e) {
            // Any failure is logged, and whatever was appended so far is still returned. For
            // example, a null token makes URLEncoder.encode throw, leaving lic=<licence>&token= as
            // the body.
            Logger.logE(e);
        }

        try {
            // The bytes are taken explicitly as UTF-8; returns null only if that charset is
            // refused.
            return sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    public String getRequestMethod() {
        return REQUEST_METHOD;
    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }

    @Override
    public HostnameVerifier getHostnameVerifier()
    {
        // Uses the platform's standard hostname check.
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    @Override
    public SSLContext getSSLContext()
    {
        // Stays null, and is returned as null, when the "SSL" algorithm is unavailable or init
        // fails; the stack trace is printed and nothing is thrown.
        SSLContext sc = null;
        try
        {
            sc = SSLContext.getInstance( "SSL" );
            // Default trust managers: the server certificate is verified
            sc.init( null, null, new java.security.SecureRandom() );
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        } catch (KeyManagementException e)
        {
            e.printStackTrace();
        }
        return sc;
    }
}
