package cz.pelraren.pexeso.core.client.storage.request;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.response.Response;

import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

/**
 * One call to a server: where it goes, how, with what body, and how the reply is parsed.
 * APICallTask sends it over HttpURLConnection. The defaults below apply where a request does
 * not override them.
 */
public abstract class Request {

    private static final int DEFAULT_TIMEOUT = 30000;

    public abstract String getAddress();

    public abstract String getRequestMethod();

    /** Body of the request, or null for none. */
    public abstract byte[] getContent();

    public abstract int getExpectedOkResponseCode();

    public abstract Response<?> parseResponse(InputStream inputStream) throws IOException, JsonParseException;

    /** Null keeps the platform verifier. */
    public HostnameVerifier getHostnameVerifier() {
        return null;
    }

    /** Null keeps the platform SSL context. */
    public SSLContext getSSLContext() {
        return null;
    }

    public boolean getHTTPS() {
        return false;
    }

    public boolean isEET() {
        return false;
    }

    /** Connect and read timeout in milliseconds. */
    public int getTimeout() {
        return DEFAULT_TIMEOUT;
    }

    /** Value of the Authorization header, or null for none. */
    public String getToken() {
        return null;
    }

    /** The body from getContent() is multipart form data (boundary 0xKhTmLbOuNdArY). */
    public boolean isMultipart() {
        return false;
    }

    public byte[] getFile() {
        return null;
    }

    /** Follow HTTP redirects. */
    public boolean getRedirect() {
        return false;
    }

    /** Value of the Accept header, or null for none. */
    public String getPropertiesAccept() {
        return null;
    }
}
