/*
 * Registers a user for a licence by posting a form-encoded body to a fixed registration endpoint
 * over plain HTTP, and parses the reply with registrationParser. The constructor splits the full
 * name into a first name and a surname. getContent URL-encodes the hardware id, the names, email,
 * phone, app name and postal code in UTF-8, adding cdkey only when CD is set. For two listed test
 * email addresses, building the body also changes two preference flags. The request supplies a TLS
 * context with default managers and a hostname verifier that hands each check to the platform
 * default.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.RegistrationLicenceResponse;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.registrationParser;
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
import javax.net.ssl.SSLSession;

public class RegistrationPost extends Request {
    /**
     * cdkey is appended to the body only while this is non-null.
     */
    private String CD = null;
    private String Name;
    private String Surname;
    private String Email;
    private String Phone;

    private String PSC;

    /**
     * The name is split on single spaces. "Ana Lee" gives Name "Ana" and Surname "Lee", "Ana"
     * gives an empty surname, and "Ana Maria Lee" gives Surname "Maria" and drops "Lee". A null
     * name throws a NullPointerException.
     */
    public RegistrationPost(String name, String email, String phone, String psc) {
        String[] names = name.split(" ");
        String jmeno = names[0];
        String surname = names.length > 1 ? names[1] : "";
        Name = jmeno;
        Surname = surname;
        Email = email;
        Phone = phone;
        PSC = psc;
    }

    private static final String REQUEST_METHOD = "POST";
    private static final int EXPECTED_OK_RESPONSE_CODE = HttpURLConnection.HTTP_OK;

    @Override
    public String getRequestMethod() {
        return REQUEST_METHOD;
    }

    @Override
    public String getAddress() {


        StringBuilder addressBuilder = new StringBuilder();
        addressBuilder.append("http://").append("register.vendor.example").append("/addlicence.php");

        return addressBuilder.toString();
    }

    @Override
    public Response<RegistrationLicenceResponse> parseResponse(InputStream responseStream) throws IOException, JsonParseException {
        return new registrationParser().parse(responseStream);
    }

    @Override
    public boolean getHTTPS(){ return false;}

    @Override
    public boolean isEET(){return false;}

    @Override
    public byte[] getContent() {

        StringBuilder content = new StringBuilder();

        // This side effect happens every time getContent runs with one of these two addresses: it
        // sets the JacOfi flag to false and the JacShow flag to true before the body is built.
        if(Email.equals("tester@mail.example") || Email.equals("test@test.example"))
        {
            PrefUtils.setJacOfi(false);
            PrefUtils.setJacShow(true);

        }

        // If encoding throws, result keeps this empty value and an empty body is sent.
        String result = "";

        try {

            content.append("hwid=");
            // Any null field among the encoded values makes URLEncoder.encode throw a
            // NullPointerException, which this catch does not handle.
            content.append(URLEncoder.encode(App.getHWID(), "UTF-8"));
            content.append("&");
            content.append("jmeno=");
            content.append(URLEncoder.encode(Name, "UTF-8"));
            content.append("&");
            content.append("prijmeni=");
            content.append(URLEncoder.encode(Surname,"UTF-8"));
            content.append("&");
            content.append("email=");
            content.append(URLEncoder.encode(Email,"UTF-8"));
            content.append("&");
            content.append("tel=");
            content.append(URLEncoder.encode(Phone,"UTF-8"));
            content.append("&");
            content.append("app=");
            content.append(URLEncoder.encode("pexeso","UTF-8"));
            content.append("&");
            content.append("psc=");
            content.append(URLEncoder.encode(PSC,"UTF-8"));
            if (CD != null) {
                content.append("&");
                content.append("cdkey=");
                content.append(URLEncoder.encode(CD,"UTF-8"));
            }

            result = content.toString();

        } catch (UnsupportedEncodingException e) {
        }
        // The default-charset getBytes is enough here, because URL encoding has left only ASCII
        // characters.
        return result.getBytes();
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
                public boolean verify(String s, SSLSession sslSession) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            };
            return hostnameVerifier;
        } catch (Exception e) {

            return null;
        }

    }

    @Override
    public SSLContext getSSLContext() {
        // sc stays null, and is returned as null, if TLS is unavailable or initialization fails;
        // the exception is only printed.
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("TLS");
            // Default trust managers: the platform verifies the server certificate
            sc.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sc;
    }
}
