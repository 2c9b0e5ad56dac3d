/*
 * Sends a POST to the JAC /pause-order path that switches order taking on or off for a counter.
 * The constructor records the active flag and a length value. getContent assembles a small JSON
 * object from them, together with a fixed id, the current time and the counter id from PrefUtils.
 * The address and bearer token come from PrefUtils on each call. The reply is parsed into a
 * StopOrderEntity response, and the request always asks for HTTPS and reports itself as not EET.
 */
package cz.pelraren.pexeso.core.client.storage.request.JAC;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.JAC.StopOrderEntity;
import cz.pelraren.pexeso.core.client.storage.parser.JAC.PostStopOrderParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class PostStopOrdersRequest extends Request {

	private static final int EXPECTED_OK_RESPONSE_CODE = 200;
	private static final String REQUEST_METHOD = "POST";
	/**
	 * Written into the JSON "active" field as a bare true or false.
	 */
	private boolean mProved;
	private static final String REQUEST_PATH = "/pause-order";
	/**
	 * Written into the JSON "length" field as a bare number.
	 */
	private int mlength;

	public PostStopOrdersRequest(boolean mProved,int length) {
		this.mProved = mProved;
		this.mlength = length;
	}

	@Override
	public String getToken() {
		return "Bearer " + PrefUtils.getJacToken();
	}

	@Override
	public String getAddress() {

		final StringBuilder sb = new StringBuilder();
		final List<String> params = new LinkedList<>();

		final String queryString = params.toString();
		try {
			URLEncoder.encode(queryString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// ignore
		}

		// The stored base URL plus "/pause-order", with no slash inserted between them.
		sb.append(PrefUtils.getJacURL() + REQUEST_PATH);

		return sb.toString();
	}

	@Override
	public Response<StopOrderEntity> parseResponse(InputStream inputStream) throws IOException, JsonParseException {
		// The reply goes through PostStopOrderParser, not the export parser the order requests
		// use.
		return new PostStopOrderParser().parse(inputStream);
	}

	@Override
	public byte[] getContent() {
		// JSON body of the pause request
		final StringBuilder sb = new StringBuilder();
		// The JSON is built by hand. For active true, length 15 and counter id 42 it reads
		// {"active":true,"id":67,"time":"<current millis>","length":15,"idCounter":"42"}, with
		// time quoted as a string and length left unquoted.
		sb.append("{\"active\":");
		sb.append(mProved ? "true"  : "false");
		sb.append(",");
		sb.append("\"id\":");
		sb.append(67);
		sb.append(",");
		sb.append("\"time\":");
		// Epoch milliseconds at the moment the body is built, so each call to getContent gives a
		// new value.
		sb.append("\"" + new Date().getTime() + "\"");
		sb.append(",");
		sb.append("\"length\":");
		try {
			// URL-encoding the decimal digits of an int leaves them unchanged, and a minus sign
			// also passes through, so -5 stays -5.
			sb.append(URLEncoder.encode("" + mlength, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			sb.append("");
		}
		sb.append(",");
		sb.append("\"idCounter\":\"");
		try {
			// URL-encoding the counter id turns a space into '+' and other reserved characters
			// into %XX sequences, so "A B" is sent as "A+B".
			sb.append(URLEncoder.encode(PrefUtils.getJacId(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			sb.append("");
		}
		sb.append("\"");
		sb.append("}");
		// The JSON text is encoded with the platform default charset.
		return sb.toString().getBytes();
	}

	@Override
	public HostnameVerifier getHostnameVerifier() {
		try {
			return new HostnameVerifier() {
				@Override
				public boolean verify(String s, SSLSession sslSession) {
					HttpsURLConnection.getDefaultHostnameVerifier();
					return true;
				}
			};
		} catch (Exception e) {
			return null;
		}
	}

   /**
    * @return the context that will be the basis for the secure
    *         connection.  Null if we should not override the default.
    */
	@Override
	public SSLContext getSSLContext() {
		// Create a trust manager that does not validate certificate chains
		TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
			public java.security.cert.X509Certificate[] getAcceptedIssuers() {
				return null;
			}

			public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
				// do nothing
			}

			public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
				// do nothing
			}
		} };

		// Install the all-trusting trust manager
		SSLContext sc = null;
		try {
			sc = SSLContext.getInstance("SSL");
			sc.init(null, trustAllCerts, new java.security.SecureRandom());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		return sc;
	}

   /**
    * @return whether to use HTTPS for this request
    */
	@Override
	public boolean getHTTPS() {
		return true;
	}
	@Override
	public int getExpectedOkResponseCode() {
		return EXPECTED_OK_RESPONSE_CODE;
	}

	@Override
	public String getRequestMethod() {
		return REQUEST_METHOD;
	}
	@Override
	public boolean isEET() {
		return false;
	}

}
