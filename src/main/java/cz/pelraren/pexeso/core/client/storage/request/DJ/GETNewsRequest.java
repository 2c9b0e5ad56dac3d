package cz.pelraren.pexeso.core.client.storage.request.DJ;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.DJ.DJOrderList;
import cz.pelraren.pexeso.core.client.storage.parser.DJ.GETNewsParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;

import java.io.IOException;
import java.io.InputStream;

/**
 * Asks the delivery API for the new orders of one place.
 */
public class GETNewsRequest extends Request {

    private static final int EXPECTED_OK_RESPONSE_CODE = 200;
    private static final String REQUEST_METHOD = "GET";

    /**
     * The delivery API host is not named in the tree: a placeholder host, pointed at this machine
     * by the cloud.server setting like the other placeholder hosts.
     */
    static final String DJ_API = "https://delivery-api.example/v1";

    private String mPlaceId;

    public GETNewsRequest(String placeId) {
        mPlaceId = placeId;
    }

    @Override
    public String getAddress() {
        return DJ_API + "/places/" + mPlaceId + "/orders/new";
    }

    @Override
    public Response<DJOrderList> parseResponse(InputStream inputStream) throws IOException, JsonParseException {
        return new GETNewsParser().parse(inputStream);
    }

    @Override
    public byte[] getContent() {
        return null;
    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }

    @Override
    public String getRequestMethod() {
        return REQUEST_METHOD;
    }
}
