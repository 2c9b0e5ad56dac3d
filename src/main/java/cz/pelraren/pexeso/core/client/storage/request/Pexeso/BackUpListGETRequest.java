/*
 * Describes a GET that lists the backups available for a licence key. The constructor stores that
 * key in a static field, shared by all instances. getAddress appends the key, encoded by
 * AndroidApiUtils, as the licence query parameter of a fixed backup URL. The request sends no body
 * and does not ask for HTTPS.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.backup.AvailableBackupsResponse;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.api.AndroidApiUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class BackUpListGETRequest extends Request{

	private static final int EXPECTED_OK_RESPONSE_CODE = 200;
	private static final String REQUEST_METHOD = "GET";
	private static final String REQUEST_PATH = "/cm/webservice.php";
	private static final String ADRESS = "http://backup.example/backup.php";
	/**
	 * Static, so each new constructor call replaces the key that every instance will send.
	 */
	private static String HWID;

	
	
	public BackUpListGETRequest(String mKey) {
		HWID = mKey; 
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

		sb.append(ADRESS);
		sb.append('?');
		sb.append("licence=");
		sb.append(AndroidApiUtils.encodeString(HWID));

		return sb.toString();
	}

	@Override
	public Response<AvailableBackupsResponse> parseResponse(InputStream inputStream) throws IOException, JsonParseException {
		return null;
	}

	@Override
	public byte[] getContent() {
		// A null body, because a GET sends its data in the query string.
		return null;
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
	public boolean getHTTPS() {
		return false;
	}
	
	@Override
	public HostnameVerifier getHostnameVerifier() {
	      try {
	         return new HostnameVerifier() {
	            @Override
	            public boolean verify(String s, SSLSession sslSession) {
	               HttpsURLConnection.getDefaultHostnameVerifier();
	               return false;
	            }
	         };
	      } catch (Exception e) {
	    	  return null;
	      }
	   }
	
}
