/*
 * Asks Previo for hotel details with a POST call. The login and hotel ID are read from PrefUtils
 * when the object is built and placed into a small XML body, and GeneralParser reads the reply
 * into GeneralEntity.
 */
package cz.pelraren.pexeso.core.client.storage.request.Previo;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.GeneralEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.GeneralParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Asks Previo for the hotel of the login (connection check).
 */
public class POSTHotelInfoRequest extends Request {

    private static final int EXPECTED_OK_RESPONSE_CODE = 200;
    private static final String REQUEST_METHOD = "POST";
    private String mLogin;
    private String mHotelId;

    /**
     * The settings are read only once, here, so a login or ID changed after construction does not
     * reach this instance.
     */
    public POSTHotelInfoRequest() {
        mLogin = PrefUtils.getPrevioLogin();
        mHotelId = PrefUtils.getPrevioID();
    }

    @Override
    public String getAddress() {
        return "https://api.previo.example/x1/hotel/get";
    }

    @Override
    public Response<GeneralEntity> parseResponse(InputStream inputStream) throws IOException, JsonParseException {
        return new GeneralParser().parse(inputStream);
    }

    @Override
    public byte[] getContent() {
        // Login "demo" and hotel "12" give
        // <request><login>demo</login><hotId>12</hotId></request>, with both values inserted
        // exactly as stored.
        return ("<request><login>" + mLogin + "</login><hotId>" + mHotelId + "</hotId></request>").getBytes(StandardCharsets.UTF_8);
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
