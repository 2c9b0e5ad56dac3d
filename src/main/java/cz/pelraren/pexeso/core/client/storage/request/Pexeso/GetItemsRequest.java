/*
 * Fetches the item price list from the cloud storage web service over HTTPS and parses it with
 * getItemsPraser into a PriceListResponse. The query carries login, password and register id read
 * from PrefUtils when getAddress runs, followed by service=getItems with no item id. No body is
 * sent and status 200 is expected.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.mc.response.http.PriceListResponse;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.getItemsPraser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;

public class GetItemsRequest extends Request {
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
        address.append("https://").append("www.cloud-host.example/cloud").append(REQUEST_PATH).append("?");

        // Credentials are appended as stored, with no URL encoding, so values containing & or =
        // would split the query.
        address.append("login").append("=").append(PrefUtils.getStorageLogin()).append("&");
        address.append("password").append("=").append(PrefUtils.getStoragePassword()).append("&");

        address.append("id_pokladna").append("=").append(PrefUtils.getStorageCunterID()).append("&");

        address.append("service").append("=").append("getItems");

        return address.toString();
   }

    @Override
    @NonNull
    public Response<PriceListResponse> parseResponse(@NonNull final InputStream inputStream) throws IOException, JsonParseException {
        return new getItemsPraser().parse(inputStream);
    }

    @Override
    @Nullable
    public byte[] getContent() {
        // Null means the GET carries no body.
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
}
