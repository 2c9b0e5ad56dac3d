/*
 * Fetches one customer by id from the customer web service with a GET. The query string carries
 * the service name getCustomer, the stored login and password, and the id. The id is held in a
 * static field, so it is shared by all instances and set by whichever constructor ran last;
 * getAddress reads it when called. getCustomerParser reads the reply stream.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.GetCustomerResponse;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.getCustomerParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class CustomerGetRequest extends Request {

    private static final String REQUEST_PATH = "https://www.register.example/cloud/cm/webservice.php";
    private static final String REQUEST_METHOD = "GET";
    private static final int EXPECTED_OK_RESPONSE_CODE = HttpURLConnection.HTTP_OK;

    String mText;
    String mHWID;
    private static String sID;

    public CustomerGetRequest(String id) {
        sID = id;
    }

    @Override
    public String getAddress() {
        final StringBuilder sb = new StringBuilder();
        final List<NameValuePair> qparams = new LinkedList<>();
        final Gson gson = new Gson();

        // The list keeps insertion order, so the query reads
        // service=getCustomer&login=…&password=…&id=….
        qparams.add(new BasicNameValuePair("service", "getCustomer"));
        qparams.add(new BasicNameValuePair("login", PrefUtils.getCustomersLogin()));
        qparams.add(new BasicNameValuePair("password", PrefUtils.getCustomersPassword()));
        qparams.add(new BasicNameValuePair("id", sID));


        // Each name and value is URL-encoded as UTF-8, and the pairs are joined with &.
        String qry = URLEncodedUtils.format(qparams, HTTP.UTF_8);

        sb.append(REQUEST_PATH);
        // The ? is added only when the formatter produced text, so an empty parameter list would
        // leave the bare path.
        if (qry != null && !qry.isEmpty()) {
            sb.append("?");
            sb.append(qry);
        }
        String requestURL = sb.toString();

        // The query carries the login and password, so only the path is logged
        Logger.log("", "CustomersGetRequest: " + REQUEST_PATH);
        return requestURL;
    }

    @Override
    public Response<GetCustomerResponse> parseResponse(InputStream is) throws IOException, JsonParseException {

        // A new parser is created for each reply stream.
        return new getCustomerParser().parse(is);
    }

    @Override
    public byte[] getContent() {
        // Returns the UTF-8 bytes of the fixed text content, since this GET carries its data in
        // the URL; returns null only if UTF-8 is refused.
        final StringBuilder sb = new StringBuilder();

        sb.append("content");
        try {
            return sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }


    @Override
    public String getRequestMethod() {
        return REQUEST_METHOD;
    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }
}
