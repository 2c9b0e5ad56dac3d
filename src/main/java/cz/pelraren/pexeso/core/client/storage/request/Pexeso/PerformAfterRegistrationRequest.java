/*
 * Describes a POST that sends registration details as a form body ending in
 * action=checkRegistration&type=edit, and parses the reply with PerformAfterRegistrationParser.
 * The HWID comes from App and the licence key from PrefUtils; the first and last names come from
 * the constructor. The hostname verifier and trust managers are the platform defaults, and
 * getHTTPS and isEET both report false.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PerformAfterRegistrationResponse;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.PerformAfterRegistrationParser;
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

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class PerformAfterRegistrationRequest extends Request {

    private static final String REQUEST_METHOD = "POST";
    private static final int EXPECTED_OK_RESPONSE_CODE = 200;
    private String license;
    private String hwid;
    private String firstName;
    private String lastName;

    public PerformAfterRegistrationRequest( String licenceNumber, String hwid, String firstName, String lastName ) {
        license = licenceNumber;
        this.hwid = hwid;
        this.firstName = firstName;
        this.lastName = lastName;


    }

    @Override
    public String getAddress() {
        String www = "";
        return www + "http://keys.example/api_licence.php";
    }

    @Override
    public Response<PerformAfterRegistrationResponse> parseResponse( InputStream inputStream ) throws IOException,
            JsonParseException {
        return new PerformAfterRegistrationParser().parse( inputStream );
    }

    @Override
    public String getRequestMethod() {
        return REQUEST_METHOD;
    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }

    @Override
    public byte[] getContent() {
        StringBuilder response = new StringBuilder();

        try {
            response.append( "hwid=" ).append( URLEncoder.encode( App.getHWID(), "UTF-8" ) ).append( "&" )
                    .append( "licence=" ).append( URLEncoder.encode( PrefUtils.getLicenceKey(), "UTF-8" ) ).append( "&" )
                    .append( "name=" ).append( URLEncoder.encode( firstName, "UTF-8" ) ).append( "&" ).append( "surname=" ).append
                    ( URLEncoder.encode( lastName, "UTF-8" ) ).append( "&" ).append( "action=checkRegistration" ).append( "&" ).append( "type=edit" );

        } catch ( UnsupportedEncodingException e ) {
            // An encoding failure sends an empty body rather than a partial one.
            response = new StringBuilder( "" );
        }

        return response.toString().getBytes();
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        try {
            // Uses the same verifier that HttpsURLConnection applies by default.
            HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
            return hv;
        } catch ( Exception e ) {
        }
        return null;
    }

    @Override
    public SSLContext getSSLContext() {
        // Default trust managers validate the server certificate chain
        SSLContext sc = null;
        try {
            // Null key and trust managers make init use the installed default managers. If
            // getInstance fails, null is returned. If init fails, the context from getInstance is
            // returned without having been initialised.
            sc = SSLContext.getInstance( "SSL" );
            sc.init( null, null, new SecureRandom() );
            return sc;
        } catch ( NoSuchAlgorithmException e ) {
            e.printStackTrace();
        } catch ( KeyManagementException e ) {
            e.printStackTrace();
        }
        return sc;
    }

    @Override
    public boolean getHTTPS() {
        return false;
    }

    @Override
    public boolean isEET() {
        return false;
    }
}
