/*
 * Registers a push token for one delivery place with a POST call. The place ID goes into the path
 * under GETNewsRequest.DJ_API, body() wraps the token as a one-key JSON object, and GeneralParser
 * reads the reply into GeneralEntity.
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
 * Registers the push token of this till for one delivery place.
 */
public class TokenDJRequest extends Request {

    private static final int EXPECTED_OK_RESPONSE_CODE = 200;
    private static final String REQUEST_METHOD = "POST";
    private String mPlaceId;
    private String mToken;

    public TokenDJRequest(String placeId, String token) {
        mPlaceId = placeId;
        mToken = token;
    }

    @Override
    public String getAddress() {
        // Place "7" gives DJ_API + "/places/7/token".
        return GETNewsRequest.DJ_API + "/places/" + mPlaceId + "/token";
    }

    @Override
    public Response<GeneralEntity> parseResponse(InputStream inputStream) throws IOException, JsonParseException {
        return new GeneralParser().parse(inputStream);
    }

    @Override
    public byte[] getContent() {
        // The JSON is rebuilt and encoded as UTF-8 on each call. Nothing changes the fields after
        // construction, so every call yields the same bytes.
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

    private JsonObject body() {
        JsonObject body = new JsonObject();
        body.addProperty("token", mToken);
        return body;
    }
}
