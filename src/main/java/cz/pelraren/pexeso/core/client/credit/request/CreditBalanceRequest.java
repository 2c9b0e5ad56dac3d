/*
 * Builds the credit-balance query for one client: the id passed to the constructor is added to the
 * billing endpoint's getCreditClient action and sent as a GET, with 200 expected. getContent
 * offers the same id as an idClient body. parseResponse runs the reply through a new
 * CreditBalanceParser to get a Response holding a CreditBalanceResponse.
 */
package cz.pelraren.pexeso.core.client.credit.request;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class CreditBalanceRequest extends Request {
    private static final String REQUEST_METHOD = "GET";
    private static final String REQUEST_PATH = "/cm/webservice.php";
    private static final int EXPECTED_OK_RESPONSE_CODE = 200;

    /**
     * Set once by the constructor and read by both getAddress and getContent; a null id is
     * concatenated as the text "null".
     */
    private String clientId;

    public CreditBalanceRequest(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public String getAddress() {
        StringBuilder sb = new StringBuilder();
        List<String> attributeValues = new LinkedList<>();

        String parameters = attributeValues.toString();
        try {
            parameters = URLEncoder.encode(parameters, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // es gibt immer UTF-8
        }

        // The id is concatenated without URL encoding; for example id 42 ends the address in
        // "&idClient=42".
        sb.append("https://licence-billing.example/api_payment.php?action=getCreditClient&idClient=" + clientId);

        return sb.toString();
    }

    @Override
    public Response<CreditBalanceResponse> parseResponse(InputStream stream)
            throws IOException, JsonParseException {
        CreditBalanceParser parser = new CreditBalanceParser();
        return parser.parse(stream);
    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }

    @Override
    public String getRequestMethod() {
        return REQUEST_METHOD;
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        HostnameVerifier hostnameVerifier = null;
        try {
            hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                    return hv.verify(hostname, session);
                }
            };
        } catch (Exception e) {
        }

        return hostnameVerifier;
    }

    @Override
    public byte[] getContent() {
        // Body bytes use the platform default charset; for id 42 the body is "idClient=42".
        return ("idClient=" + clientId).getBytes();
    }

    @Override
    public boolean getHTTPS() {
        return false;
    }
}
