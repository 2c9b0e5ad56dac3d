/*
 * Sends a licence request as a POST to a registration endpoint over plain HTTP and reads the reply
 * with GeneralParser. getContent writes the action, hardware id, an optional communication value,
 * the licence key from preferences and a user note as "key":"value" pairs separated by commas. The
 * request also sets a timeout of 2000 and supplies a hostname verifier that hands each check to
 * the platform default.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.GeneralEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.GeneralParser;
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

public class PostZadostLicenceRequest extends Request {
    /**
     * The user's note, sent URL-encoded as poznamka.
     */
    private String mPoznamka;
    /**
     * This value is optional: while it stays null, getContent leaves out the komunikace pair.
     */
    private String mComunicace = null;

    public PostZadostLicenceRequest(String poznamka, String kakako) {
        mPoznamka = poznamka;
        mComunicace = kakako;
    }

    /**
     * This constructor leaves mComunicace null, so the request carries no komunikace pair.
     */
    public PostZadostLicenceRequest(String poznamka) {
        mPoznamka = poznamka;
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
        addressBuilder.append("http://").append("register.vendor.example/zadostolicenci.php");

        return addressBuilder.toString();
    }

    @Override
    public Response<GeneralEntity> parseResponse(InputStream responseStream) throws IOException, JsonParseException {
        return new GeneralParser().parse(responseStream);
    }

    @Override
    public boolean getHTTPS(){ return false;}

    @Override
    public int getTimeout(){ return 2000;}

    @Override
    public byte[] getContent() {

        StringBuilder addressBuilder = new StringBuilder();
        // The pairs use JSON syntax but have no surrounding braces, so the body starts with
        // "action":"zadostlicence","hwid":"...".
        addressBuilder.append("\"action\":");
        // The single-argument URLEncoder.encode uses the platform's default charset, not an
        // explicit UTF-8.
        addressBuilder.append("\""+ URLEncoder.encode("zadostlicence") + "\"");
        addressBuilder.append(",");
        addressBuilder.append("\"hwid\":");
        addressBuilder.append("\""+ URLEncoder.encode(App.getHWID()) +"\"");

        if(mComunicace!=null)
        {
            addressBuilder.append(",");
            addressBuilder.append("\"komunikace\":");
            // This value is inserted without URL encoding, so any quote or comma it contains
            // enters the body unchanged.
            addressBuilder.append("\""+ mComunicace +"\"");
        }

        addressBuilder.append(",");
        addressBuilder.append("\"licence\":");
        // The licence key is read from preferences each time the body is built.
        addressBuilder.append("\""+ URLEncoder.encode(PrefUtils.getLicenceKey()) +"\"");


        addressBuilder.append(",");
        addressBuilder.append("\"poznamka\":");
        addressBuilder.append("\""+ URLEncoder.encode(mPoznamka) +"\"");


        try {
            // Null is returned only if the platform rejects UTF-8.
            return addressBuilder.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return null;
    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }


    @Override
    public HostnameVerifier getHostnameVerifier() {
        // The verifier passes every hostname check to the default HttpsURLConnection verifier; the
        // catch returns null if building it throws.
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
