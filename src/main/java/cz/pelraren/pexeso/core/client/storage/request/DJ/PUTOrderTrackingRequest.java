/*
 * Reports a new state for one delivery order with a PUT call. The order ID picks the path, body()
 * turns the status and optional reason into a small JSON object, and GeneralParser reads the reply
 * into GeneralEntity.
 */
package cz.pelraren.pexeso.core.client.storage.request.DJ;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.GeneralEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.GeneralParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Sends the new state of a delivery order: ACCEPTED, CANCELED (with a reason), DISPATCHED or DELIVERED.
 */
public class PUTOrderTrackingRequest extends Request {

    private static final int EXPECTED_OK_RESPONSE_CODE = 200;
    private static final String REQUEST_METHOD = "PUT";
    private String mOrderId;
    private String mStatus;
    private String mReason;

    public PUTOrderTrackingRequest(String orderId, String status, String reason) {
        mOrderId = orderId;
        mStatus = status;
        mReason = reason;
    }

    @Override
    public String getAddress() {
        return GETNewsRequest.DJ_API + "/orders/" + mOrderId + "/tracking";
    }

    @Override
    public Response<GeneralEntity> parseResponse(InputStream inputStream) throws IOException, JsonParseException {
        return new GeneralParser().parse(inputStream);
    }

    @Override
    public byte[] getContent() {
        // The JSON is built fresh on each call and sent as UTF-8 bytes.
        return body().toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }

    @Override
    public String getRequestMethod() {
        return REQUEST_METHOD;
    }

    /**
     * The reason is added only when it is non-null. For example, status "CANCELED" with reason
     * "closed" gives {"status":"CANCELED","reason":"closed"}, while the same status with a null
     * reason gives {"status":"CANCELED"}.
     */
    private JsonObject body() {
        JsonObject body = new JsonObject();
        body.addProperty("status", mStatus);
        if (mReason != null) {
            body.addProperty("reason", mReason);
        }
        return body;
    }
}
