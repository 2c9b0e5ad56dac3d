/*
 * Posts an email to a fixed HTTPS mail endpoint as a form body with from, from_name, to, subject
 * and body fields, each URL-encoded as UTF-8. The constructor wraps the body text with
 * EmailUtils.makeEmail before storing it. getContent strips spaces from the sender and recipient
 * addresses before encoding them. The request reports HTTPS as true, uses the platform default
 * hostname verifier and trust managers, and hands the reply to EmailParser.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.EmailEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.EmailParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.shared.EmailUtils;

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

public class PostEmailRequest extends Request {

    private static final String REQUEST_METHOD = "POST";
    private static final String REQUEST_PATH = "https://mail.example/sendmail.php";
    private static final int EXPECTED_OK_RESPONSE_CODE = 200;

    /**
     * Sender address sent as the from= field. getContent removes its spaces before encoding.
     */
    String mFrom = "noreply@mail.example";
    String mName;
    String mTo;
    String mSubject;
    String mBody;


    public PostEmailRequest( String mFrom, String mName, String mTo, String mSubject, String mBody ) {
        this.mName = mName;
        this.mTo = mTo;
        this.mSubject = mSubject;
        // Stored in wrapped form, so getContent sends makeEmail's output rather than the raw text.
        this.mBody = EmailUtils.makeEmail( mBody );
    }

    @Override
    public String getAddress() {
        StringBuilder www = new StringBuilder();
        www.append( REQUEST_PATH );


        return www.toString();
    }

    @Override
    public Response<EmailEntity> parseResponse( InputStream inputStream ) throws IOException, JsonParseException {
        return new EmailParser().parse( inputStream );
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

        StringBuilder res = new StringBuilder();
        // Space removal is written back into the fields, so later calls see the stripped values.
        // For example, a recipient typed with a space before the @ is sent without it.
        mFrom = mFrom.replace( " ", "" );
        mTo = mTo.replace( " ", "" );

        res.append( "from=" );
        try {
            res.append( URLEncoder.encode( mFrom, "UTF-8" ) );
        } catch ( UnsupportedEncodingException e ) {
            // Appending nothing leaves the value empty while the field name and the following &
            // separator stay in place.
            res.append( "" );
            e.printStackTrace();
        }
        res.append( "&" );

        res.append( "from_name=" );
        try {
            res.append( URLEncoder.encode( mName, "UTF-8" ) );
        } catch ( UnsupportedEncodingException e ) {
            res.append( "" );
            e.printStackTrace();
        }
        res.append( "&" );


        res.append( "to=" );
        try {
            res.append( URLEncoder.encode( mTo, "UTF-8" ) );
        } catch ( UnsupportedEncodingException e ) {
            res.append( "" );
            e.printStackTrace();
        }
        res.append( "&" );


        res.append( "subject=" );
        try {
            res.append( URLEncoder.encode( mSubject, "UTF-8" ) );
        } catch ( UnsupportedEncodingException e ) {
            res.append( "" );
            e.printStackTrace();
        }
        res.append( "&" );


        // Body is the last field, so no trailing & follows it.
        res.append( "body=" );
        try {
            res.append( URLEncoder.encode( mBody, "UTF-8" ) );
        } catch ( UnsupportedEncodingException e ) {
            res.append( "" );
            e.printStackTrace();
        }
        try {
            // The body is converted to bytes as UTF-8, unlike the licence and registration
            // requests, which use the platform default.
            return res.toString().getBytes( "UTF-8" );
        } catch ( UnsupportedEncodingException e ) {
            return null;
        }
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        try {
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
            sc = SSLContext.getInstance( "SSL" );
            // Null key and trust managers make init use the installed defaults, so the server
            // certificate chain is checked against the platform trust store.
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
    public boolean getRedirect() {
        return true;
    }

    @Override
    public boolean getHTTPS() {
        // Returns true, which matches the https scheme of REQUEST_PATH.
        return true;
    }

    @Override
    public boolean isEET() {
        return false;
    }
}
