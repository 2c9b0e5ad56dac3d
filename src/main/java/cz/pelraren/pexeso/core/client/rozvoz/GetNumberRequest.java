/*
 * Builds a GET call that asks the remote API for a number tied to a licence (HWID). The licence
 * goes into the URL query and into a JSON body. GetNumberParser turns the response stream into a
 * GetNumberResponse. Status 200 counts as success.
 */
package cz.pelraren.pexeso.core.client.rozvoz;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;

public class GetNumberRequest extends Request {

    private final static String REQUEST_METHOD = "GET";
    private final static String REQUEST_PATH = "https://www.api-host.example/pexeso/firebase_api.php";
    private final static int EXPECTED_OK_RESPONSE_CODE = 200;

    //Request entity variables
    String mNumber;
    String mHWID;

    public GetNumberRequest(String HWID) {
        this.mHWID = HWID;
    }

    @Override
    public String getAddress() {
        // Example: HWID "AB 12" is URL-encoded to "AB+12", giving
        // ".../firebase_api.php?licence=AB+12&type=get".
        StringBuilder path = new StringBuilder();
        new LinkedList<>();
        Gson gson = new Gson();

        path.append(REQUEST_PATH);
        path.append("?licence=");

        // UTF-8 is always supported, so the catch does not run in practice.
        try {
            path.append(URLEncoder.encode(mHWID, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        path.append("&").append("type=get");

        return path.toString();
    }

    @Override
    public Response<GetNumberResponse> parseResponse(InputStream responseBodyStream) throws IOException, JsonParseException {
        return new GetNumberParser().parse(responseBodyStream);
    }

    @Override
    public byte[] getContent() {
        // The JSON is built by hand. Example: licence "X1" and number "5" give {"licence":
        // "X1","number": "5"}.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"licence\": \"").append(this.mHWID).append("\",");
        sb.append("\"number\": \"").append(this.mNumber).append("\"");
        sb.append("}");
        // Returns null only if UTF-8 encoding throws.
        try {
            return sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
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
