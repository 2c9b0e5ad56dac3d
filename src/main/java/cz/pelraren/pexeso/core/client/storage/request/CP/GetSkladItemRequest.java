/*
 * Asks the storage service for the getSklad action for one id over POST. It shares the fixed base
 * URL and the 200 success code with the other storage requests. SkladParser reads the reply, and
 * the result is typed as a SkladListEntity response.
 */
package cz.pelraren.pexeso.core.client.storage.request.CP;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.storage.entity.CP.SkladListEntity;
import cz.pelraren.pexeso.core.client.storage.parser.CP.SkladParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;

public class GetSkladItemRequest extends Request {


    private static final String REQUEST_PATH = "/cm/webservice.php";
    private static final String REQUEST_METHOD = "POST";
    private static final int EXPECTED_OK_RESPONSE_CODE = 200;
    /**
     * Set once by the constructor and read only when getContent builds the body.
     */
    int mId;

    public GetSkladItemRequest(int id) {
        super();
        mId=id;
    }

    @Override
    public String getAddress() {
        StringBuilder sb = new StringBuilder();
        String input = new LinkedList<String>().toString();
        String encodedURL = "";
        try {
            encodedURL = URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        // Same base URL as the other storage requests; the action and id in the body pick what the
        // service returns.
        sb.append("http://storage-host.example/cloud/" + "pexeso/");
        return sb.toString();
    }

    @Override
    public Response<SkladListEntity> parseResponse(InputStream input) throws IOException, JsonParseException {
        SkladParser sp = new SkladParser();
        Response<SkladListEntity> resp = sp.parse(input);
        return resp;
    }

    @Override
    public byte[] getContent() {
        // For id 42 the body is "hwid=H&licence=L&id=42&action=getSklad". Unlike
        // GetPrijemkaRequest it sends no device field, and it is encoded with the platform default
        // charset.
        String s="hwid="+ App.getHWID()+"&licence="+ PrefUtils.getLicenceKey() + "&id=" + mId + "&action=getSklad";
        return s.getBytes();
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
