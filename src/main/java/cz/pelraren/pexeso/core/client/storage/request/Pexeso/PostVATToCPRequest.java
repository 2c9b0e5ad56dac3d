/*
 * Builds a form-encoded POST to the cloud web service's importDPH service, which uploads VAT
 * entries, and reads the reply with the same PostPriceListParser used for price-list uploads. The
 * address is fixed. getContent puts the service name, login, password and a hand-built JSON array
 * into a UTF-8 body, with one object per VAT entry that holds its id and rate. Unlike the
 * price-list upload, no counter id is sent.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PostPriceListItemRespond;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.PostPriceListParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

public class PostVATToCPRequest extends Request {

    /**
     * VAT entries are written in list order; the list must be non-null when getContent runs.
     */
    List<VAT> mGroups;

    String mPass;

    String mName;


    public PostVATToCPRequest(String pass, String name, List<VAT> groups) {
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

        content.append("service=importDPH");
        content.append("&");

        content.append("login=");
        try {
            // The login is URL-encoded so that reserved characters cannot break the body apart;
            // "0" is sent if UTF-8 were reported unsupported.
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




        content.append("json=");


        // Two entries give {"import":[{"id":1,"name":...},{"id":2,"name":...}]}, with a comma only
        // before entries after the first.
        content.append("{\"import\":[");
        for (int i = 0; i < mGroups.size(); i++) {
            VAT item = mGroups.get(i);
            if(i>0)
                content.append(",");
            content.append("{\"id\":" + item.getId());
            content.append(",");

            try {
                // The rate is URL-encoded but not quoted, so it becomes a bare JSON value: a rate
                // whose toString gives 21 produces "name":21. Only the fallback branch writes a
                // quoted string.
                content.append("\"name\":"+ URLEncoder.encode(item.getVat().toString(),"UTF-8")+"");
            } catch (UnsupportedEncodingException e) {
                content.append("\"name\":\"sumak\"");
            }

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
