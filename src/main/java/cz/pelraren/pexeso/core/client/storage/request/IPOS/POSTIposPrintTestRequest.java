/*
 * Triggers an IPOS printer's test page with a POST call. Only the device address is needed, and
 * POSTIposPrintParser reads the reply into an IposEntity. Timeout, token and headers keep the
 * Request defaults.
 */
package cz.pelraren.pexeso.core.client.storage.request.IPOS;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.IPOS.IposEntity;
import cz.pelraren.pexeso.core.client.storage.parser.IPOS.POSTIposPrintParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Prints the test page of an IPOS printer; the answer carries the printer state.
 */
public class POSTIposPrintTestRequest extends Request {

    private static final int EXPECTED_OK_RESPONSE_CODE = 200;
    private static final String REQUEST_METHOD = "POST";
    private String mIp;

    public POSTIposPrintTestRequest(String ip) {
        mIp = ip;
    }

    @Override
    public String getAddress() {
        return "http://" + mIp + "/print/test";
    }

    @Override
    public Response<IposEntity> parseResponse(InputStream inputStream) throws IOException, JsonParseException {
        return new POSTIposPrintParser().parse(inputStream);
    }

    @Override
    public byte[] getContent() {
        // A fixed empty JSON object is sent instead of null, so this POST always carries a body.
        return "{}".getBytes(StandardCharsets.UTF_8);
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
