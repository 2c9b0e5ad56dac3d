/*
 * Registers a CD key through a POST to a fixed backup-server URL. The constructor keeps the key.
 * getContent joins it with the device HWID, the stored licence key and the e-mail from PrefUtils
 * into one ampersand-separated body, read at call time. CdkeyParser turns the reply into a
 * cdKeyEntity response. The request does not ask for HTTPS.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.cdKeyEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.CdkeyParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class CdkeyRequest extends Request{
	private static final int EXPECTED_OK_RESPONSE_CODE = 200;
	private static final String REQUEST_METHOD = "POST";
	private static final String REQUEST_PATH = "/cm/webservice.php";
	/**
	 * The CD key, sent as the cdkey field of the body.
	 */
	private String CD;



	public CdkeyRequest(String cdKey) {
		CD = cdKey;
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

		// The address is fixed and does not depend on stored preferences.
		sb.append("http://backup.example/addcdkey.php");
		
		return sb.toString();
	}

	@Override
	public Response<cdKeyEntity> parseResponse(InputStream inputStream) throws IOException, JsonParseException {
		return new CdkeyParser().parse(inputStream);
	}
	
	@Override
	public byte[] getContent() {
		final StringBuilder sb = new StringBuilder();
		sb.append("hwid=" + App.getHWID());
		sb.append("&licence=" + PrefUtils.getLicenceKey());
		sb.append("&cdkey=" + CD);
		// The HWID, licence and e-mail are read when getContent runs, not when the request is
		// built.
		sb.append("&email=" + PrefUtils.getMyEmail());
		
		
		// The body is encoded with the platform default charset.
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
	    * @return whether to use HTTPS for this request
	    */
	@Override
	public boolean getHTTPS() {
		return false;
	}
	@Override
	public int getExpectedOkResponseCode() {
		return EXPECTED_OK_RESPONSE_CODE;
	}

	@Override
	public String getRequestMethod() {
		return REQUEST_METHOD;
	}


}
