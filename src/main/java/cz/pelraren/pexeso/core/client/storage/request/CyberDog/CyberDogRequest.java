/*
 * Sends a GET to a URL read from preferences, with the caller's data appended as the query string
 * and no body. CyberDogParser turns the reply into a CyberDogAnsware response. The class also
 * supplies HTTPS hooks: getHTTPS decides from the configured URL whether they apply, the hostname
 * verifier delegates to the platform default, and the SSL context uses default key and trust
 * material.
 */
package cz.pelraren.pexeso.core.client.storage.request.CyberDog;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.CyberDog.CyberDogAnsware;
import cz.pelraren.pexeso.core.client.storage.parser.CyberDog.CyberDogParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.LinkedList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class CyberDogRequest extends Request {


    private static final String REQUEST_PATH = "/cm/webservice.php";
    private static final String REQUEST_METHOD = "GET";
    /**
     * Read once when the class initializes, so a URL changed in preferences afterwards is not seen
     * by this class.
     */
    private static final String ADRESS= PrefUtils.getCyberDogURL();
    /**
     * Static, so each constructor call replaces the value for every CyberDogRequest instance, and
     * getAddress uses the data from the most recent construction.
     */
    private static String mData;

    private static final int EXPECTED_OK_RESPONSE_CODE = 200;

    @Override
    public boolean getHTTPS(){
        return (ADRESS.contains("https"));
    }
    public CyberDogRequest(String Data) {
        mData=Data;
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
        sb.append(ADRESS);
        sb.append("?");
        sb.append(mData);
        return sb.toString();
    }

    @Override
    public Response<CyberDogAnsware> parseResponse(InputStream input) throws IOException, JsonParseException {
        CyberDogParser cdp = new CyberDogParser();
        Response<CyberDogAnsware> resp = cdp.parse(input);
        return resp;
    }

    @Override
    public byte[] getContent() {
        // A GET carries no body, so there is nothing to send.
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

    @Override
    public HostnameVerifier getHostnameVerifier(){
        // Looks up the default verifier on every verify call, so a default installed later through
        // HttpsURLConnection applies as well. The catch returns null only if creating the verifier
        // throws.
        try {
            return new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {

                    HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                    return hv.verify(s, sslSession);
                }
            };
        }catch (Exception e){
            return null;
        }

    }

    @Override
    public SSLContext getSSLContext() {
        // Use the platform's default trust managers
        SSLContext sc = null;
        try {
            // Passing null key and trust managers makes init use the defaults of the installed
            // providers. The method returns null if no provider offers the "SSL" protocol.
            sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new java.security.SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sc;
    }

}
