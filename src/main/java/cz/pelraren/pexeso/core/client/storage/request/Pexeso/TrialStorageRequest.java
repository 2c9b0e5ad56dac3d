/*
 * Describes one form-encoded POST that asks the server to generate a trial, by overriding the
 * Request hooks for address, body, reply parsing, HTTPS flag, hostname verifier, expected status
 * and method. The body joins the device hardware id from App, the stored licence key from
 * PrefUtils and the login passed to the constructor. The reply stream goes to trialParser, which
 * yields a Response of trialEntity. HTTPS is reported only from Lollipop on.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.trialEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.trialParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 *  POST: generatetrial.php
 */


public class TrialStorageRequest extends Request
{

    /**
     * Host and path with no scheme; getAddress adds the scheme in front.
     */
    private static final String REQUEST_PATH            = "www.shop-cloud.example/cloud/generatetrial.php";
    /**
     * Status code this request reports to its caller as the success code.
     */
    private static final int    EXPECTED_OK_RESPONSE_CODE = 200;
    private static final String REQUEST_METHOD          = "POST";


    /**
     * Login sent as the last form field; it is set only by the constructor.
     */
    String mLogin;


    public TrialStorageRequest(String login)
    {
        mLogin = login;
    }

    @Override
    public String getAddress()
    {
        final StringBuilder   url = new StringBuilder();
        final LinkedList<String> params    = new LinkedList<>();
        final Gson gson = new Gson();
        url.append("https").append("://").append(REQUEST_PATH);
        return url.toString();
    }

    /**
     * A new trialParser reads the stream each time; IOException and JsonParseException pass
     * straight to the caller.
     */
    @Override
    public Response<trialEntity> parseResponse(InputStream inputStream)
            throws IOException, JsonParseException
    {
        return new trialParser().parse(inputStream);
    }

    /**
     * Builds "hwid=…&licence=…&login=…" in application/x-www-form-urlencoded form. Each value is
     * percent-encoded as UTF-8 so that '&', '=' or spaces inside a value cannot split fields; for
     * example the login "a b&c" is sent as "a+b%26c".
     */
    @Override
    public byte[] getContent()
    {
        StringBuilder stringBuffer = new StringBuilder();
        try
        {
            stringBuffer.append("hwid=");
            stringBuffer.append(URLEncoder.encode(App.getHWID(), "UTF-8"));
            stringBuffer.append("&");

            stringBuffer.append("licence=");
            stringBuffer.append(URLEncoder.encode(PrefUtils.getLicenceKey(), "UTF-8"));
            stringBuffer.append("&");

            stringBuffer.append("login=");
            stringBuffer.append(URLEncoder.encode(mLogin, "UTF-8"));


        } catch (Exception e)
        {
           // If any encode call throws, for instance on a null value, the error is logged and the
           // fields appended so far are still sent, so the body can stop part-way.
           Logger.logE(e);
        }

        try
        {
            // UTF-8 is a charset every Java platform must support, so the null branch below is not
            // reached in practice.
            return stringBuffer.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            return null;
        }
    }

    @Override
    public boolean getHTTPS()
    {
        // True at API level 21 or higher and false below it, so the security setting depends on
        // the device version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return true;
        else
            return false;
    }

    /**
     * Each check is handed to HttpsURLConnection's default verifier, which is looked up at
     * verification time rather than when this method runs.
     */
    @Override
    public HostnameVerifier getHostnameVerifier()
    {
        try {
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    HostnameVerifier hv =
                            HttpsURLConnection.getDefaultHostnameVerifier();
                    return hv.verify(hostname, session);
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
}
