/*
 * Fetches support info for one fixed app through the billing endpoint's getSupportInfo action, as
 * a GET that expects code 200. The address holds no values from the user. getContent still offers
 * the stored hwid and email as a body. Replies go through a new GetSupportInfoParser into a
 * Response of GetSupportInfoResponse.
 */
package cz.pelraren.pexeso.core.client.credit.request;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class GetSupportInfoRequest extends Request {
    private static final String REQUEST_METHOD = "GET";
    private static final String REQUEST_PATH = "/cm/webservice.php";
    private static final int EXPECTED_OK_RESPONSE_CODE = 200;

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

        // The address is constant: unlike ClientInfoRequest it appends no hwid or email, so every
        // call asks for the same data.
        sb.append("https://licence-billing.example/api_payment.php?action=getSupportInfo&app=ecopos");

        return sb.toString();
    }

    @Override
    public Response<GetSupportInfoResponse> parseResponse(InputStream stream)
            throws IOException, JsonParseException {
        GetSupportInfoParser parser = new GetSupportInfoParser();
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
        // Body is built from preferences on each call in hwid=...&email=... form, using the
        // platform default charset.
        return ("hwid=" + PrefUtils.getFakeHwid() +
                "&email=" + PrefUtils.getMyEmail()).getBytes();
    }

    @Override
    public boolean getHTTPS() {
        return false;
    }
}
