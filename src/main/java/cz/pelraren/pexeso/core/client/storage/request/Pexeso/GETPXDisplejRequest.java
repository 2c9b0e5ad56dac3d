/*
 * Sends a plain-HTTP GET to a device addressed by IP, using the caller's body word for word as the
 * query string. The reply is parsed with POSTIposPrintParser into an IposEntity response, no
 * request body is sent, and status 200 is expected.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.IPOS.IposEntity;
import cz.pelraren.pexeso.core.client.storage.parser.IPOS.POSTIposPrintParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

public class GETPXDisplejRequest extends Request {

    private static final int EXPECTED_OK_RESPONSE_CODE = 200;

    private static final String REQUEST_PATH = "";
    private static final String REQUEST_METHOD = "GET";

    String mBody;
    String mIp;

    public GETPXDisplejRequest (@NonNull String IP, @NonNull String body) {
        super();
        mBody = body;
        mIp = IP;
    }

    @Override
    @NonNull
    public String getAddress() {

        LinkedList<String> getProperties = new LinkedList<>();

        return "http://" + mIp + "?" + mBody;
    }

    @Override
    @NonNull
    public Response<IposEntity> parseResponse(@NonNull final InputStream inputStream) throws IOException, JsonParseException {
        return new POSTIposPrintParser().parse(inputStream);
    }

    @Override
    @Nullable
    public byte[] getContent() {

        // Null means the GET carries no body.
        return null;

    }


    @Override
    @Nullable
    public String getRequestMethod() {
        return REQUEST_METHOD;
    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }


}
