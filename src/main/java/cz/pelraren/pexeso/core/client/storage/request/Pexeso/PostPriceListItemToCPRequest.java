/*
 * Builds a form-encoded POST to the cloud web service's importCenik service, which uploads a list
 * of price-list items, and hands the reply to PostPriceListParser. The address is fixed and
 * carries no query string. getContent puts the service name, login, password, counter id and a
 * hand-written JSON array of the items into one UTF-8 body. Credentials and items come from the
 * constructor, while the counter id is read from preferences each time getContent runs.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PostPriceListItemRespond;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.PostPriceListParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

public class PostPriceListItemToCPRequest extends Request {

    /**
     * Items are written into the json parameter in list order; the list must be non-null when
     * getContent runs, because its size is read there.
     */
    List<PriceListItem> mGroups;

    String mPass;

    String mName;


    /**
     * Arguments are stored as given and are not checked until getContent uses them.
     */
    public PostPriceListItemToCPRequest(String pass, String name, List<PriceListItem> groups) {
        mPass = pass;
        mName = name;
        mGroups = groups;
    }

    private static final String REQUEST_METHOD = "POST";
    private static final int EXPECTED_OK_RESPONSE_CODE = HttpURLConnection.HTTP_OK;
    private static final String REQUEST_PATH = "/cm/webservice.php";

    @Override
    public String getRequestMethod() {
        return REQUEST_METHOD;
    }

    @Override
    public String getAddress() {
        StringBuilder addressBuilder = new StringBuilder();

        new LinkedList<>();

        addressBuilder.append("https://").append("www.pos-cloud.example/cloud").append(REQUEST_PATH);

        return addressBuilder.toString();
    }

    @Override
    public Response<PostPriceListItemRespond> parseResponse(InputStream responseStream) throws IOException, JsonParseException {
        return new PostPriceListParser().parse(responseStream);
    }

    @Override
    public byte[] getContent() {

        StringBuilder content = new StringBuilder();

        // Every parameter goes into the body joined with &, so getAddress needs nothing beyond the
        // base URL.
        content.append("service=importCenik");
        content.append("&");

        content.append("login=");
        try {
            // Encoding stops an & or = in the login from splitting the body into extra parameters;
            // if UTF-8 were reported unsupported, "0" is sent instead.
            content.append(URLEncoder.encode(mName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            content.append("0");
        }


        content.append("&");



        content.append("password=");
        try {
            content.append(URLEncoder.encode(mPass, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            content.append("0");
        }

        content.append("&");

        content.append("id_pokladna=");
        try {
            content.append(URLEncoder.encode(PrefUtils.getStorageCunterID(), "UTF-8"));
        } catch (Exception e) {
            content.append("0");
        }


        content.append("&");




        content.append("json=");


        // The JSON is assembled by hand. Two items give {"import":[{...},{...}]}, with a comma
        // written only before items after the first, and an empty list gives {"import":[]}.
        content.append("{\"import\":[");
        for (int i = 0; i < mGroups.size(); i++) {
            PriceListItem item = mGroups.get(i);
            if(i>0)
                content.append(",");
            content.append("{\"id\":" + item.getId());
            content.append(",");
            // A group id of -1 is sent as 0, and any other id is sent unchanged, so 5 becomes
            // "id_skupina":5.
            if(item.getGroupID()==-1)
                content.append("\"id_skupina\":0");
            else
                content.append("\"id_skupina\":"+ item.getGroupID());
            content.append(",");

            try {
                // The name is URL-encoded and then quoted, so a space arrives as + and a non-ASCII
                // letter arrives as a percent escape inside the JSON string.
                content.append("\"nazev\":\""+ URLEncoder.encode(item.getNameOnBill(),"UTF-8")+"\"");
            } catch (UnsupportedEncodingException e) {
                content.append("\"nazev\":\"sumak\"");
            }
            content.append(",");
            // The price is written bare, in whatever form its toString produces.
            content.append("\"cena\":"+ item.getPrice().toString());
            content.append(",");
            content.append("\"id_dph\":"+ item.getVatID());
            content.append("}");
        }
        content.append("]}");

        try {
            // Null is returned only if the platform rejects UTF-8.
            return content.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {}
        return null;
    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }

}
