/*
 * POSTs a licence and UUID pair as a form body with the fixed action "typ=updateUUID", and hands
 * the reply to provedUniParser for a Response of provedUniEntity. Besides the hooks it shares with
 * the other requests, it also supplies an SSLContext and reports false from isEET. The address
 * uses the "http" scheme and getHTTPS returns false, the same as the GET request on this endpoint.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.provedUniEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.provedUniParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.shared.Logger;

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
 * POST
 */
public class UUIDTokenPOSTRequest extends Request
{

    /**
     * Same endpoint as UUIDisUsedGETRequest; the typ value in the body selects which action the
     * server takes.
     */
    private static final String REQUEST_PATH            = "activation.example/firebase.php";
    private static final int    EXPECTED_OK_RESPONSE_CODE = 200;
    private static final String REQUEST_METHOD          = "POST";


    /**
     * Both fields are set only by the constructor and read in getContent.
     */
    String mUUID;
    String mLicence;

    /**
     * The arguments come in the order (licence, UUID). Both are plain Strings, so swapping them at
     * a call site compiles but sends each value under the other's field name.
     */
    public UUIDTokenPOSTRequest(String licence, String UUID) {
        mUUID = UUID;
        mLicence = licence;
    }

    /**
     * Scheme plus REQUEST_PATH with no query string; all parameters go in the body.
     */
    @Override
    public String getAddress()
    {
        final StringBuilder   url = new StringBuilder();

        String HTTPS = "http";
        url.append(HTTPS).append("://").append(REQUEST_PATH);

        return url.toString();
    }

    @Override
    public Response<provedUniEntity> parseResponse(InputStream inputStream)
            throws IOException, JsonParseException
    {
        return new provedUniParser().parse(inputStream);
    }

    /**
     * Produces "lic=…&uuid=…&typ=updateUUID". The typ value is a fixed literal that needs no
     * encoding; for example the licence "AB 12" is sent as "lic=AB+12".
     */
    @Override
    public byte[] getContent()
    {
        StringBuilder stringBuffer = new StringBuilder();
        try
        {
            stringBuffer.append("lic=");
            stringBuffer.append(URLEncoder.encode(mLicence, "UTF-8"));
            stringBuffer.append("&");

            stringBuffer.append("uuid=");
            stringBuffer.append(URLEncoder.encode(mUUID, "UTF-8"));
            stringBuffer.append("&");

            stringBuffer.append("typ=updateUUID");

        } catch (Exception e)
        {
            // If encoding fails, for example on a null licence, the fields after the failure are
            // dropped, and typ with them.
            Logger.logE(e);
        }

        try
        {
            return stringBuffer.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            return null;
        }
    }

    @Override
    public boolean getHTTPS()
    {
        // Always false here, regardless of API level, unlike TrialStorageRequest.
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
     * Asks for a context under the protocol name "SSL" and initialises it with default key
     * managers, so no client certificate is sent, plus a fresh SecureRandom. If getInstance
     * throws, the result is null. If init throws, the result is a context that was never
     * initialised. In both cases the stack trace is only printed.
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

    /**
     * This request always reports false here.
     */
    @Override
    public boolean isEET()
    {
        return false;
    }
}
