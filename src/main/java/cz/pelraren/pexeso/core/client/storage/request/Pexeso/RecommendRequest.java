/*
 * Posts a form-encoded notice to a fixed check endpoint over plain HTTP and parses the reply with
 * RecommendParser. The body names the app, sets konec=1, and sends the licence key from
 * preferences, the recommend flag, the given file name as text, and a version string. A hostname
 * verifier is supplied that hands each check to the platform default.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.RecommendEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.RecommendParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class RecommendRequest extends Request {
    /**
     * Sent as the text parameter after URL encoding; it must be non-null when getContent runs.
     */
    private String mFileName;

    /**
     * recom is stored in mRecommend, a field declared further down the class.
     */
    public RecommendRequest(String fileName, boolean recom) {
        mRecommend = recom;
        mFileName = fileName;
    }

    private static final String REQUEST_METHOD = "POST";
    private static final int EXPECTED_OK_RESPONSE_CODE = HttpURLConnection.HTTP_OK;

    @Override
    public String getRequestMethod() {
        return REQUEST_METHOD;
    }
    /**
     * Appended through StringBuilder, so it is sent as the word true or false.
     */
    boolean mRecommend;
    @Override
    public String getAddress() {


        StringBuilder addressBuilder = new StringBuilder();
        addressBuilder.append("http://").append("register.vendor.example/checkapp.php");

        return addressBuilder.toString();
    }

    @Override
    public Response<RecommendEntity> parseResponse(InputStream responseStream) throws IOException, JsonParseException {
        return new RecommendParser().parse(responseStream);
    }

    @Override
    public boolean getHTTPS(){ return false;}

    @Override
    public byte[] getContent() {
        StringBuilder content = new StringBuilder();
        content.append("app=pexeso");
        content.append("&");
        content.append("konec=1");
        content.append("&");
        content.append("licence=");
        // The licence key is appended without URL encoding.
        content.append(PrefUtils.getLicenceKey());
        content.append("&");
        content.append("recommend=");
        content.append(mRecommend);
        content.append("&");
        content.append("text=");
        try {
            // If UTF-8 were reported unsupported, text= would be sent with an empty value and the
            // body would continue with the next parameter.
            content.append(URLEncoder.encode(mFileName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        content.append("&");
        content.append("verze=");
        try {
            content.append(URLEncoder.encode("2.3.23", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }

        // getBytes without an argument uses the platform's default charset. Every part except the
        // unencoded licence key is ASCII at this point.
        return content.toString().getBytes();
    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }


    @Override
    public HostnameVerifier getHostnameVerifier() {
        // Every hostname check goes to the default HttpsURLConnection verifier; null is returned
        // if building the verifier throws.
        try {
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {

                @Override
                public boolean verify(String hostname, SSLSession session) {
                    HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                    return hv.verify(hostname, session);
                }
            };
            return hostnameVerifier;
        } catch (Exception e) {

            return null;
        }
    }
}
