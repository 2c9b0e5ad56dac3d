/*
 * Requests a shop item list of a numeric type over HTTPS and parses it with GetEshopParser into an
 * EshopListEntity response. The type given to the constructor is stored as text and becomes the
 * only query parameter. The hostname verifier accepts only the shop host, and even that host must
 * still pass the platform default check.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.EshopListEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.GetEshopParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class GetEshopRequest extends Request {


    private static final int EXPECTED_OK_RESPONSE_CODE = 200;

    private static final String REQUEST_PATH = "https://www.shop-host.example/pexesozbozi.php";
    private static final String REQUEST_METHOD = "GET";

    String mType;
    /**
     * The number is converted to text once, here; for example, 3 is stored as "3".
     */
    public GetEshopRequest (@NonNull int type) {
        mType = String.valueOf(type);
    }

    @Override
    @NonNull
    public String getAddress() {

        final StringBuilder address = new StringBuilder();

        LinkedList<String> getParameters = new LinkedList<>();

        address.append(REQUEST_PATH).append("?");

        address.append("type").append("=").append(mType);

        return address.toString();

    }

    @Override
    @NonNull
    public Response<EshopListEntity> parseResponse(@NonNull final InputStream inputStream) throws IOException, JsonParseException {
        return new GetEshopParser().parse(inputStream);
    }

    @Override
    @Nullable
    public byte[] getContent() {

        StringBuilder finalContent = new StringBuilder();
        finalContent.append("content");

        // Null is returned whatever the builder holds, so no body is sent.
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
                    HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                    // The comparison is exact and case-sensitive: any other hostname, including a
                    // subdomain or a differently cased name, is rejected without consulting the
                    // default verifier.
                    if (hostname.equals("www.shop-host.example")) return hv.verify(hostname, session);
                    else return false;

                }
            };
            return hostnameVerifier;

        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public boolean getHTTPS() {
        // Marks the request as HTTPS, in line with the https scheme in REQUEST_PATH.
        return true;
    }
}
