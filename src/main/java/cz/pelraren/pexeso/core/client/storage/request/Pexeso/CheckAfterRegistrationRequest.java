/*
 * Describes one HTTPS POST to the licensing endpoint that checks a registration for this device
 * and licence key. The overrides supply the fixed URL, a form-encoded body, TLS set up with the
 * platform defaults, and a parser for the reply. They also name POST as the method and HTTP 200 as
 * the success code.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.CheckAfterRegistrationResponse;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.CheckAfterRegistrationParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class CheckAfterRegistrationRequest extends Request {

    private static final String REQUEST_METHOD = "POST";
    private static final int EXPECTED_OK_RESPONSE_CODE = HttpURLConnection.HTTP_OK;

    private String hwid;
    private String license;

    public CheckAfterRegistrationRequest(String license, String hwid) {
        this.license = license;
        this.hwid = hwid;
    }

    @Override
    public boolean getHTTPS() { return true; }

    @Override
    public boolean isEET() {return false; }

    @Override
    public String getAddress() {
        final StringBuilder sb = new StringBuilder();
        // Fixed endpoint with no query string; all request data goes in the body.
        sb.append("https://licensing.example/api_licence.php");

        return sb.toString();
    }

    @Override
    public Response<CheckAfterRegistrationResponse> parseResponse(InputStream is) throws IOException, JsonParseException {
        // A new parser is created for every reply and reads the stream directly.
        return new CheckAfterRegistrationParser().parse(is);
    }

    @Override
    public byte[] getContent() {
        // Builds hwid=…&licence=…&action=checkRegistration&type=check, with each value URL-encoded
        // as UTF-8. The hwid and key are read from App.getHWID() and PrefUtils when this method is
        // called.
        final StringBuilder sb = new StringBuilder();
        String result = "";
        try {
            sb.append("hwid=");
            sb.append(URLEncoder.encode(App.getHWID(), "UTF-8"));
            sb.append("&");

            sb.append("licence=");
            sb.append(URLEncoder.encode(PrefUtils.getLicenceKey(), "UTF-8"));
            sb.append("&");

            sb.append("action=");
            sb.append(URLEncoder.encode("checkRegistration", "UTF-8"));
            sb.append("&");

            sb.append("type=");
            sb.append(URLEncoder.encode("check", "UTF-8"));

            // result is assigned only after every part is appended, so if UTF-8 is refused the
            // method returns an empty array, never a partial body.
            result = sb.toString();
        } catch (UnsupportedEncodingException e) {
        }

        // getBytes() uses the platform charset, but a URL-encoded body is plain ASCII, so the
        // bytes equal its UTF-8 form.
        return result.getBytes();
    }

    @Override
    public HostnameVerifier getHostnameVerifier()
    {
        // Uses the platform's standard hostname check for the HTTPS connection.
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    @Override
    public SSLContext getSSLContext()
    {
        // Stays null, and is returned as null, when the "SSL" algorithm is unavailable or init
        // fails; the stack trace is printed and nothing is thrown.
        SSLContext sc = null;
        try
        {
            sc = SSLContext.getInstance( "SSL" );
            // Default trust managers: the server certificate is verified
            sc.init( null, null, new java.security.SecureRandom() );
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        } catch (KeyManagementException e)
        {
            e.printStackTrace();
        }
        return sc;
    }

    @Override
    public String getRequestMethod() {
        return REQUEST_METHOD;
    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }
}
