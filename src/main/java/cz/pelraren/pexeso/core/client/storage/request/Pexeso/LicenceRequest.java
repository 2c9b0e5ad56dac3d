/*
 * Describes a POST to a fixed licence-check endpoint for the shared Request machinery. getContent
 * builds a form-encoded body from the device HWID, the licence string given to the constructor,
 * the app type, a fixed verze value and eet=0, and parseResponse hands the reply stream to
 * LicenceParser. The class also supplies a hostname verifier and a TLS context that trusts one
 * certificate read from a file, while getHTTPS reports false. The only per-instance state is the
 * licence string.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.install.LicenceResponse;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.LicenceParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.repo.license.LicenseManager;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

public class LicenceRequest extends Request {

    private static final String REQUEST_METHOD = "POST";
    private static final int EXPECTED_OK_RESPONSE_CODE = 200;
    /**
     * Sent as the licence= form field. URLEncoder.encode throws a NullPointerException for a null
     * value, and that exception is not caught in getContent.
     */
    private String licence;

    public LicenceRequest( String licence ) {
        this.licence  = licence;
    }

    @Override
    public String getAddress() {
        String www = "";
        StringBuilder entitiesJson = new StringBuilder();
        List<Object> mylist = new LinkedList<Object>();
        return www + "http://keys.example/isValid.php";
    }

    @Override
    public Response<LicenceResponse> parseResponse( InputStream inputStream ) throws IOException, JsonParseException {
        return new LicenceParser().parse( inputStream );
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
                    .append( "licence=" ).append( URLEncoder.encode( licence, "UTF-8" ) ).append( "&" )
                    .append( "type=" );
            // If no app type is stored, AppType.MC is used, so appTypeToString never receives null
            // from this call.
            AppType appType = PrefUtils.getAppType();
            response.append( LicenseManager.Companion.appTypeToString( appType == null ? AppType.MC : appType ) ).append( "&" ).append( "verze=" ).append( "2.3.23" ).append( "&" ).append( "eet=0" );
        } catch ( UnsupportedEncodingException e ) {
            // UTF-8 is a charset every Java platform must support, so this branch only guards the
            // checked exception. It sends an empty body rather than a partly built one.
            response = new StringBuilder( "" );
        }

        // getBytes() without an argument uses the platform default charset. The URL-encoded parts
        // are ASCII, so only the unencoded type string depends on that charset.
        return response.toString().getBytes();
    }

    @Override
    public int getTimeout() {
        return 15000;
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        try {
            // Accepts a host only when its name equals the single literal, using exact
            // case-sensitive string equality. The SSLSession is not examined.
            HostnameVerifier hv = new HostnameVerifier() {
                public boolean verify( String hostname, SSLSession session ) {
                    HttpsURLConnection.getDefaultHostnameVerifier();
                    return hostname.equals( "verify.example" );
                }
            };
            return hv;
        } catch ( Exception e ) {
        }
        return null;
    }

    @Override
    public SSLContext getSSLContext() {
        // Builds a TLS context that trusts only the certificate in load-der.crt, a relative path
        // resolved against the working directory. The certificate goes into an empty in-memory key
        // store that initialises a TrustManagerFactory. Any failure, such as a missing file or a
        // bad certificate, is swallowed and null is returned.
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance( "X.509" );
            Certificate ca;
            InputStream caInput = new BufferedInputStream( new FileInputStream( "load-der.crt" ) );
            try {
                ca = cf.generateCertificate( caInput );
                // The cast holds because the factory was created for X.509. The subject is printed
                // to standard output.
                System.out.println( "ca=" + ( (X509Certificate) ca ).getSubjectDN() );
            } finally {
                caInput.close();
            }
            String keyStoreType = KeyStore.getDefaultType();


            KeyStore keyStore = KeyStore.getInstance( keyStoreType );
            // load(null, null) initialises an empty store. Without it, setCertificateEntry throws
            // KeyStoreException.
            keyStore.load( null, null );
            keyStore.setCertificateEntry( "ca", ca );


            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance( tmfAlgorithm );
            tmf.init( keyStore );
            SSLContext context = null;


            context = SSLContext.getInstance( "TLS" );
            // Null key managers mean no client certificate is offered. A null SecureRandom selects
            // the default source.
            context.init( null, tmf.getTrustManagers(), null );
            return context;
        } catch ( Exception e ) {
        }
        return null;
    }

    @Override
    public boolean getHTTPS() {
        // Returns false even though a verifier and a TLS context are defined above.
        return false;
    }
}
