/*
 * Fetches the whole customer list from the customer web service with a GET. The query holds the
 * service name getCustomers and the login and password, which are read from PrefUtils each time
 * getAddress runs. Unlike the single-customer request, it takes no constructor arguments and no
 * id. getCustomersParser reads the reply, which is returned as a Response of CustomersResponse.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.CustomersResponse;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.getCustomersParser;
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

public class CustomersGetRequest extends Request {
    private static final String REQUEST_PATH = "https://www.register.example/cloud/cm/webservice.php";
    private static final String REQUEST_METHOD = "GET";
    private static final int EXPECTED_OK_RESPONSE_CODE = HttpURLConnection.HTTP_OK;

    String mText;
    String mNumber;
    String mHWID;

    @Override
    public String getAddress() {
        final StringBuilder sb = new StringBuilder();
        final List<NameValuePair> qparams = new LinkedList<>();
        final Gson gson = new Gson();

        // Insertion order is kept, so the query reads service=getCustomers&login=…&password=….
        qparams.add(new BasicNameValuePair("service", "getCustomers"));
        qparams.add(new BasicNameValuePair("login", PrefUtils.getCustomersLogin()));
        qparams.add(new BasicNameValuePair("password", PrefUtils.getCustomersPassword()));


        // Encodes each name and value as UTF-8 and joins the pairs with &.
        String qry = URLEncodedUtils.format(qparams, HTTP.UTF_8);

        sb.append(REQUEST_PATH);
        // The separator is added only for a non-empty query, so the path stays usable on its own.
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
    public Response<CustomersResponse> parseResponse(InputStream is) throws IOException, JsonParseException {


        // Casting through the raw Response type lets the parser's result be returned with this
        // element type. The cast is unchecked, so a mismatched type shows up only when the
        // contents are read.
        return (Response<CustomersResponse>) (Response) new getCustomersParser().parse(is);

    }

    @Override
    public byte[] getContent() {
        // A fixed placeholder body, since the GET carries its data in the query; returns null only
        // if UTF-8 is refused.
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
