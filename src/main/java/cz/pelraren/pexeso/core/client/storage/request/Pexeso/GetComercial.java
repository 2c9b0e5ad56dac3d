/*
 * Fetches the banner list for this app over plain HTTP and parses it with ComercialParser into a
 * ComercialList response. The constructor takes no arguments and the address is built only from
 * constants, so every instance requests the same URL. The class also supplies a hostname verifier
 * that defers to the platform default, and getHTTPS reports false.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.ComercialList;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.ComercialParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class GetComercial extends Request {

    private static final int EXPECTED_OK_RESPONSE_CODE = 200;

    private static final String REQUEST_PATH = "/cm/webservice.php";
    private static final String REQUEST_METHOD = "GET";

    @Override
    @NonNull
    public String getAddress() {

        final StringBuilder address = new StringBuilder();

        LinkedList<String> getParameters = new LinkedList<>();
        final String getParametersUrl = getParameters.toString();

        try {

            final String encodedUrlParameters = URLEncoder.encode(getParametersUrl, "UTF-8");

        } catch (UnsupportedEncodingException e1) {

        }
        address.append("http://ads.banner-host.example/getBanner.php").append(REQUEST_PATH).append("?");

        address.append("apps").append("=").append("pexeso");

        return address.toString();

    }

    @Override
    @NonNull
    public Response<ComercialList> parseResponse(@NonNull final InputStream inputStream) throws IOException, JsonParseException {
        return new ComercialParser().parse(inputStream);
    }

    @Override
    @Nullable
    public byte[] getContent() {
        // Null, so no request body is sent with this GET.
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

                @Override
                public boolean verify(String hostname, SSLSession sslSession) {
                    // The default verifier is fetched on each verify call, so later changes to the
                    // platform default take effect here as well.
                    HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                    return hv.verify(hostname, sslSession);
                }
            };
            return hostnameVerifier;

        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public boolean getHTTPS() {
        // Reports that this request is made without HTTPS, matching the http scheme in the
        // address.
        return false;
    }

}
