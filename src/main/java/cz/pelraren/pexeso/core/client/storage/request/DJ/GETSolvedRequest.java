/*
 * Marks one delivery order as taken over with a GET call. The order ID goes into the path under
 * the shared GETNewsRequest.DJ_API base, no body is sent, and GeneralParser reads the reply into
 * GeneralEntity.
 */
package cz.pelraren.pexeso.core.client.storage.request.DJ;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.GeneralEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.GeneralParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;

import java.io.IOException;
import java.io.InputStream;

/**
 * Tells the delivery API that the till has taken over an order.
 */
public class GETSolvedRequest extends Request {

    private static final int EXPECTED_OK_RESPONSE_CODE = 200;
    private static final String REQUEST_METHOD = "GET";
    private String mOrderId;

    public GETSolvedRequest(String orderId) {
        mOrderId = orderId;
    }

    @Override
    public String getAddress() {
        // An ID of "42" gives DJ_API + "/orders/42/solved", with the ID inserted unchanged.
        return GETNewsRequest.DJ_API + "/orders/" + mOrderId + "/solved";
    }

    @Override
    public Response<GeneralEntity> parseResponse(InputStream inputStream) throws IOException, JsonParseException {
        return new GeneralParser().parse(inputStream);
    }

    @Override
    public byte[] getContent() {
        // Null means the request carries no body, which fits a GET.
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
