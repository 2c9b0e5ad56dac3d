/*
 * Fetches the current time from a fixed HTTPS address and parses it with getTimeParser into a
 * GetTimeEntity response. No parameters and no body are sent. Besides method and status code, the
 * class supplies a hostname verifier that defers to the platform default and an SSL context built
 * with default key and trust managers, and it reports true from both getRedirect and getHTTPS.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.GetTimeEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.getTimeParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class GetTimeRequest extends Request {
    private static final int EXPECTED_OK_RESPONSE_CODE = 200;

    private static final String REQUEST_PATH = "https://www.clock-host.example/script/get-time.phpp";
    private static final String REQUEST_METHOD = "GET";

    @Override
    @NonNull
    public String getAddress() {

        final StringBuilder address = new StringBuilder();

        address.append(REQUEST_PATH);

        return address.toString();
    }

    @Override
    @NonNull
    public Response<GetTimeEntity> parseResponse(@NonNull final InputStream inputStream) throws IOException, JsonParseException {
        return new getTimeParser().parse(inputStream);
    }

    @Override
    @Nullable
    public byte[] getContent() {

        StringBuilder finalContent = new StringBuilder();
        finalContent.append("");

        // Null, so the GET carries no body.
        return null;
    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }

    @Override
    @Nullable
    public String getRequestMethod() {
        return REQUEST_METHOD;
    }

    @Nullable
    public HostnameVerifier getHostnameVerifier() {

        try {

            final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {

                    // The default verifier is fetched on every call, so it follows any later
                    // change to the platform default.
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
        // sc is null if no SSL provider is found; if init fails, the created context is still
        // returned uninitialised.
        return sc;
    }

    @Override
    public boolean isEET() {
        return false;
    }

    @Override
    public boolean getRedirect() {
        // Returns true, switching on the redirect option defined by Request.
        return true;
    }

    @Override
    public boolean getHTTPS() {
        return true;
    }
}
