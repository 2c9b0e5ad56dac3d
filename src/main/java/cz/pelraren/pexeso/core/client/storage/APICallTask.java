/*
 * Performs one HTTP exchange for a Request on an executor thread and reports the outcome. run
 * calls call, which opens the connection, applies TLS, timeouts and headers, writes any body with
 * a chosen content type, stores the status in the shared ResponseStatus and parses the body. run
 * then posts to the main looper, where the listener gets the Response or the exception unless the
 * task was cancelled.
 */
package cz.pelraren.pexeso.core.client.storage;

import android.os.Handler;
import android.os.Looper;

import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Sends one Request over HTTP on a worker thread and hands the parsed reply (or the failure) to
 * the listener on the main thread. A reply with another status than the expected one comes back
 * through onAPICallRespond as an error; no connection or an I/O failure through onAPICallFail.
 */
public class APICallTask implements Runnable {

    /**
     * Sent in the multipart Content-Type header; the body's parts must be separated with this same
     * value or the server cannot split them.
     */
    private static final String BOUNDARY = "0xKhTmLbOuNdArY";

    private final Request mRequest;
    private final APICallListener mListener;
    /**
     * Written by call on the worker thread and read by the listener on the main thread; the
     * Handler post makes those writes visible there.
     */
    private final ResponseStatus mResponseStatus = new ResponseStatus();
    /**
     * Volatile because cancel may run on a different thread from the posted callback that reads
     * it.
     */
    private volatile boolean mCancelled;

    public APICallTask(Request request, APICallListener listener) {
        mRequest = request;
        mListener = listener;
    }

    public Request getRequest() {
        return mRequest;
    }

    public ResponseStatus getResponseStatus() {
        return mResponseStatus;
    }

    /**
     * Only marks the task; the HTTP call keeps running and its result is dropped at delivery.
     */
    void cancel() {
        mCancelled = true;
    }

    @Override
    public void run() {
        Response<?> response = null;
        Exception exception = null;
        // Any exception from call, including a parse error on the expected status, is kept and
        // reported through onAPICallFail.
        try {
            response = call();
        } catch (Exception e) {
            exception = e;
        }
        final Response<?> result = response;
        final Exception failure = exception;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked at delivery time, so a task cancelled after its request finished still
                // gets no callback.
                if (mCancelled || mListener == null) {
                    return;
                }
                if (failure != null) {
                    mListener.onAPICallFail(APICallTask.this, mResponseStatus, failure);
                } else {
                    mListener.onAPICallRespond(APICallTask.this, mResponseStatus, result);
                }
            }
        });
    }

    private Response<?> call() throws IOException {
        // The address passes through resolveAddress, so the cloud.server setting can redirect
        // placeholder hosts.
        HttpURLConnection connection = (HttpURLConnection) new URL(APICallManager.resolveAddress(mRequest.getAddress())).openConnection();
        try {
            // TLS settings apply only to https; a null context or verifier leaves the platform
            // default.
            if (connection instanceof HttpsURLConnection) {
                SSLContext sslContext = mRequest.getSSLContext();
                if (sslContext != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
                }
                HostnameVerifier verifier = mRequest.getHostnameVerifier();
                if (verifier != null) {
                    ((HttpsURLConnection) connection).setHostnameVerifier(verifier);
                }
            }
            connection.setConnectTimeout(mRequest.getTimeout());
            connection.setReadTimeout(mRequest.getTimeout());
            connection.setInstanceFollowRedirects(mRequest.getRedirect());
            connection.setRequestMethod(mRequest.getRequestMethod());
            if (mRequest.getToken() != null) {
                connection.setRequestProperty("Authorization", mRequest.getToken());
            }
            if (mRequest.getPropertiesAccept() != null) {
                connection.setRequestProperty("Accept", mRequest.getPropertiesAccept());
            }
            // GET never sends a body, even when the request has content.
            byte[] content = "GET".equals(mRequest.getRequestMethod()) ? null : mRequest.getContent();
            if (content != null) {
                connection.setRequestProperty("Content-Type", contentType(content));
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(content.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(content);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            mResponseStatus.setStatusCode(code);
            mResponseStatus.setStatusMessage(connection.getResponseMessage());

            Response<?> response;
            // Only the exact expected code counts as success: expecting 200 and getting 201 takes
            // the error branch.
            if (code == mRequest.getExpectedOkResponseCode()) {
                response = mRequest.parseResponse(connection.getInputStream());
            } else {
                // From 400 up the body is in the error stream, which may be null; below 400, such
                // as a 204, the normal stream is read.
                InputStream errorStream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                response = null;
                if (errorStream != null) {
                    try {
                        // A body that fails to parse is ignored, so the HTTP error still reaches
                        // onAPICallRespond.
                        response = mRequest.parseResponse(errorStream);
                    } catch (Exception e) {
                        response = null;
                    }
                }
                if (response == null) {
                    response = new Response<Object>();
                }
                response.setError(true);
                response.setErrorType("HTTP " + code);
                // A message parsed from the body wins; otherwise a 404 with message Not Found
                // gives "404 Not Found".
                if (response.getErrorMessage() == null) {
                    response.setErrorMessage(code + " " + connection.getResponseMessage());
                }
            }
            // Reached when parseResponse returned null for the expected code.
            if (response == null) {
                response = new Response<Object>();
                response.setError(true);
                response.setErrorType("parse");
            }
            return response;
        } finally {
            connection.disconnect();
        }
    }

    private String contentType(byte[] content) {
        if (mRequest.isMultipart()) {
            return "multipart/form-data; boundary=" + BOUNDARY;
        }
        if (mRequest.isEET()) {
            return "text/xml; charset=utf-8";
        }
        // Sniffs up to 16 bytes, decoded with the platform charset and trimmed: "  {" means JSON,
        // while "a=1&b=2" and empty content fall through to form encoding.
        String start = new String(content, 0, Math.min(content.length, 16)).trim();
        if (start.startsWith("{") || start.startsWith("[")) {
            return "application/json; charset=utf-8";
        }
        return "application/x-www-form-urlencoded; charset=utf-8";
    }
}
