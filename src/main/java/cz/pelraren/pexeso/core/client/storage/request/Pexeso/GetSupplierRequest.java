/*
 * Looks up a business subject by its identification number through a public registry REST endpoint
 * and parses the reply with GetSupplierParser into a GetSupplierEntity response. The URL-encoded
 * number is appended to the end of the path. When the registry.server system property is set, its
 * value replaces the scheme and host while the path is kept.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.GetSupplierEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.GetSupplierParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

public class GetSupplierRequest extends Request {
    private static final int EXPECTED_OK_RESPONSE_CODE = 200;

    private static final String REQUEST_PATH = "https://ares.gov.cz/ekonomicke-subjekty-v-be/rest/ekonomicke-subjekty-rzp/";
    private static final String REQUEST_METHOD = "GET";
    /** Setting (JVM system property) that points the lookup at another server, e.g. the stand-in in stubs/server. */
    public static final String REGISTRY_SERVER_PROPERTY = "registry.server";

    String mIc;
    public GetSupplierRequest (@NonNull String ic) {
        mIc = ic;
    }

    @Override
    @NonNull
    public String getAddress() {

        final StringBuilder address = new StringBuilder();

        String server = System.getProperty(REGISTRY_SERVER_PROPERTY);
        address.append(server == null ? REQUEST_PATH : server + REQUEST_PATH.substring(REQUEST_PATH.indexOf('/', 8)));
        try {
            // If encoding throws, the exception is swallowed and the address ends at the path's
            // final slash.
            address.append(URLEncoder.encode(mIc, "UTF-8"));
        } catch (Exception e) {
        }

        return address.toString();

    }

    @Override
    @NonNull
    public Response<GetSupplierEntity> parseResponse(@NonNull final InputStream inputStream) throws IOException, JsonParseException {
        return new GetSupplierParser().parse(inputStream);
    }

    @Override
    @Nullable
    public byte[] getContent() {

        StringBuilder finalContent = new StringBuilder();
        finalContent.append("");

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

    @Override
    public String getPropertiesAccept() {
        // Returns text/xml through getPropertiesAccept instead of the inherited value.
        return "text/xml";
    }
}
