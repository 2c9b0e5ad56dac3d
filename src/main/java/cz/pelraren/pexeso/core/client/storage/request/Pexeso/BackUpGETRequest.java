/*
 * Describes a GET that fetches one backup from a caller-supplied full URL and parses the reply
 * into a BackupGetEntity response. The constructor stores the URL and a byte array in static
 * fields, which getAddress and getFile then return. The most recent construction therefore sets
 * the values seen by every instance. The request sends no body, reports itself as multipart and
 * does not ask for HTTPS.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.BackupGetEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.BackupGetParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class BackUpGETRequest extends Request{

	private static final int EXPECTED_OK_RESPONSE_CODE = 200;
	private static final String REQUEST_METHOD = "GET";
	private static final String REQUEST_PATH = "/cm/webservice.php";
	private static final String ADRESS = "http://backup.example/backup.php";
	/**
	 * Static field, so it is shared by all instances and replaced by each new constructor call.
	 */
	private static String URL;
	/**
	 * Also static, and returned by getFile; a later constructor call replaces it for earlier
	 * instances as well.
	 */
	private static byte[] file;

	
	public BackUpGETRequest(String Key, byte[] backupFile) {
		URL = Key;
		file = backupFile;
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

		// The address is the stored URL exactly as given, with no path or query added.
		sb.append(URL);

		return sb.toString();
	}

	@Override
	public Response<BackupGetEntity> parseResponse(InputStream inputStream) throws IOException, JsonParseException {
		return new BackupGetParser().parse(inputStream);
	}

	@Override
	public byte[] getContent() {
		// A null body means nothing is written as content; the bytes are offered through getFile
		// instead.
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
	public boolean isMultipart() {
		return true;
	}
	
	@Override
	
	public byte[] getFile() {
		return file;
	}
	
	@Override
	public HostnameVerifier getHostnameVerifier() {
	      try {
	         return new HostnameVerifier() {
	            @Override
	            public boolean verify(String s, SSLSession sslSession) {
	               HttpsURLConnection.getDefaultHostnameVerifier();
	               // Accepts only the exact host name "verify.example". String.equals is
	               // case-sensitive, so any other spelling is rejected.
	               return s.equals("verify.example");
	            }
	         };
	      } catch (Exception e) {
	    	  return null;
	      }
	   }

	@Override
	public boolean getHTTPS() {
		return false;
	}
	
}
