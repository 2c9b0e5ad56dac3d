/*
 * Registers a licence and token pair with a fixed HTTPS endpoint and parses the reply with
 * provedUniParser into a provedUniEntity response. Both constructor values feed two places:
 * getAddress puts them raw into the query string, while getContent URL-encodes them into a
 * form-style body. The request reports method GET, expects status 200, requires HTTPS and supplies
 * its own hostname verifier and SSL context.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.provedUniEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.provedUniParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.shared.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class FirebaseTokenPOSTRequest2 extends Request {

    private static final int EXPECTED_OK_RESPONSE_CODE = 200;

    private static final String REQUEST_PATH = "https://www.token-host.example/pexeso/update_firebase_token.php";
    private static final String REQUEST_METHOD = "GET";

    String mLicence;
    String mToken;

    /**
     * Both values are stored exactly as given; nothing is checked or encoded until getAddress or
     * getContent runs.
     */
    public FirebaseTokenPOSTRequest2 (@NonNull String licence, @NonNull String token) {
        super();
        mToken = token;
        mLicence = licence;
    }

    @Override
    @NonNull
    public String getAddress() {
        // The values are concatenated without encoding, so an & or = inside the token would split
        // into extra query parameters; licence L1 and token T2 give
        // ...update_firebase_token.php?license=L1&token=T2.
        return REQUEST_PATH + "?license=" + mLicence + "&token=" + mToken;
    }

    @Override
    @NonNull
    public Response<provedUniEntity> parseResponse(@NonNull final InputStream inputStream) throws IOException, JsonParseException {
        return new provedUniParser().parse(inputStream);
    }

    @Override
    @Nullable
    public byte[] getContent() {

        StringBuilder finalContent = new StringBuilder();

        try {

            // The body takes the form license=<encoded>&token=<encoded>; URLEncoder turns a space
            // into + and an & into %26, so each value stays one field.
            finalContent.append("license").append("=").append(URLEncoder.encode(mLicence, "UTF-8"));
            finalContent.append("&");
            finalContent.append("token").append("=").append(URLEncoder.encode(mToken, "UTF-8"));

        } catch (Exception e) {

            // If either encode call throws, the error is logged and the text appended so far is
            // still turned into bytes below.
            Logger.logE(e);

        }

        try {

            return finalContent.toString().getBytes("UTF-8");

        } catch (UnsupportedEncodingException e) {

            return null;

        }

    }

    @Override
    @Nullable
    public HostnameVerifier getHostnameVerifier() {

        try {

            final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {

                    // The platform default is looked up on every verify call, so a default that is
                    // changed later still applies to this request.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            };
            return hostnameVerifier;

        } catch (Exception e) {
            return null;
        }

    }

    @Override
    @Nullable
    public SSLContext getSSLContext() {
        // Null trust managers make the context use the platform's default certificate checks
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new java.security.SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // sc stays null when no SSL provider is available; if init throws, the created but
        // uninitialised context is returned.
        return sc;
    }

    @Override
    @Nullable
    public String getRequestMethod() {
        return REQUEST_METHOD;
    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }

    @Override
    public boolean getHTTPS() {
        return true;
    }

    @Override
    public boolean isEET() {
        return false;
    }
}
