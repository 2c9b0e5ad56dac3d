/*
 * POSTs a hardware id, licence, email and one product id as a form body, and passes the reply to
 * UnlockModuleParser for a Response of UnlockModuleEntity. All four values come from the
 * constructor, whereas TrialStorageRequest reads the hardware id and licence itself. The address
 * uses "http" and getHTTPS returns false. The SSLContext and hostname verifier hooks match those
 * of the UUID requests.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.UnlockModuleEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.UnlockModuleParser;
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
import java.util.LinkedList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 *  POST: processeshop.php
 *  hwid=hwid&licence=licence&email=email&product_id[]=productid
 */


public class UnLockModuleRequest extends Request
{

    private static final String REQUEST_PATH            = "activation.example/processeshop.php";
    private static final int    EXPECTED_OK_RESPONSE_CODE = 200;
    private static final String REQUEST_METHOD          = "POST";


    /**
     * The four fields are set only by the constructor and sent in declaration order by getContent.
     */
    String mHwid;
    String mLicence;
    String email;
    String id;


    /**
     * The arguments come in the order (hwid, licence, email, prodID). All are Strings, so a
     * swapped call compiles and sends values under the wrong keys.
     */
    public UnLockModuleRequest(String hwid, String licence, String e, String prodID)
    {
       mHwid = hwid;
       mLicence = licence;
       email = e;
       id = prodID;
    }

    @Override
    public String getAddress()
    {
        final StringBuilder   url = new StringBuilder();
        final LinkedList<String> params    = new LinkedList<>();
        final Gson gson = new Gson();
        url.append("http").append("://").append(REQUEST_PATH);
        return url.toString();
    }

    /**
     * A new UnlockModuleParser reads the stream; parse and IO errors propagate to the caller.
     */
    @Override
    public Response<UnlockModuleEntity> parseResponse(InputStream inputStream)
            throws IOException, JsonParseException
    {
        return new UnlockModuleParser().parse(inputStream);
    }

    /**
     * Produces "hwid=…&licence=…&email=…&product_id[]=…", the layout given in the class comment.
     * Values are UTF-8 percent-encoded, so the email "a+b@x" is sent as "a%2Bb%40x".
     */
    @Override
    public byte[] getContent()
    {
        StringBuilder stringBuffer = new StringBuilder();
        try
        {
            stringBuffer.append("hwid=");
            stringBuffer.append(URLEncoder.encode(mHwid, "UTF-8"));
            stringBuffer.append("&");

            stringBuffer.append("licence=");
            stringBuffer.append(URLEncoder.encode(mLicence, "UTF-8"));
            stringBuffer.append("&");

            stringBuffer.append("email=");
            stringBuffer.append(URLEncoder.encode(email, "UTF-8"));
            stringBuffer.append("&");

            // The key keeps its literal brackets, which PHP reads as an array field. Only one
            // product id is sent per request.
            stringBuffer.append("product_id[]=");
            stringBuffer.append(URLEncoder.encode(id, "UTF-8"));


        } catch (Exception e)
        {
            // On an encoding failure, such as a null email, the body stops at the last complete
            // field, for example "hwid=…&licence=…&".
            Logger.logE(e);
        }

        try
        {
            // UTF-8 must be supported on every Java platform, so the null fallback is not
            // expected.
            return stringBuffer.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            return null;
        }
    }

    @Override
    public boolean getHTTPS()
    {
        // Always false, matching the "http" scheme.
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
    public String getRequestMethod(){
        return REQUEST_METHOD;
    }

    /**
     * Same construction as the UUID requests: the context is null if getInstance throws and
     * uninitialised if init throws, with each failure only printed.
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
     * Always false for this request.
     */
    @Override
    public boolean isEET()
    {
        return false;
    }


}
