/*
 * Sends a GET to the same endpoint as UUIDTokenPOSTRequest, with the UUID and "typ=existuuid" in
 * the query string, and hands the reply to UUIDGetParser for a Response of UUIDGetEntity. There is
 * no body, so every parameter lives in the URL. The SSLContext, hostname verifier and HTTPS flag
 * match those of the POST request.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.UUIDGetEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.UUIDGetParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 *  GET: firebase.php
 */


public class UUIDisUsedGETRequest extends Request
{

    private static final String REQUEST_PATH            = "activation.example/firebase.php";
    private static final int    EXPECTED_OK_RESPONSE_CODE = 200;
    private static final String REQUEST_METHOD          = "GET";


    /**
     * Stores the UUID for getAddress; the field is declared below the constructor but is assigned
     * here all the same.
     */
    public UUIDisUsedGETRequest(String UUID){
     mUUID = UUID;
    }
    String mUUID;
    @Override
    public String getAddress() {

        final StringBuilder url = new StringBuilder();
        url.append("http").append("://").append(REQUEST_PATH);
        url.append("?");
        url.append("uuid=");
        try {
            url.append(URLEncoder.encode(mUUID, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url.append("&typ=existuuid");
        return url.toString();
    }
    @Override
    public Response<UUIDGetEntity> parseResponse(InputStream inputStream)
            throws IOException, JsonParseException
    {
        return new UUIDGetParser().parse(inputStream);
    }

    @Override
    public byte[] getContent()
    {
        // A GET carries no body, so null is returned and the UUID travels only in the URL.
        return null;
    }

    @Override
    public boolean getHTTPS()
    {
        // Always false, to match the "http" scheme in getAddress.
        return false;
    }

    /**
     * Each check is handed to the platform's default HttpsURLConnection verifier.
     */
    @Override
    public HostnameVerifier getHostnameVerifier()
    {
        try {
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            };
            return hostnameVerifier;
        } catch (Exception e)
        {
        }
        return null;
    }

    @Override
    public int getExpectedOkResponseCode()
    {
        return EXPECTED_OK_RESPONSE_CODE;
    }

    @Override
    public String getRequestMethod()
    {
        return REQUEST_METHOD;
    }

    /**
     * The context is built the same way as in UUIDTokenPOSTRequest: it is null if getInstance
     * throws and uninitialised if init throws, with each failure only printed.
     */
    @Override
    public SSLContext getSSLContext()
    {
        SSLContext sc  = null;

        try {
            sc = SSLContext.getInstance("SSL");
            // null trust managers select the platform's default certificate checks
            sc.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sc;
    }

    @Override
    public boolean isEET()
    {
        return false;
    }
}
