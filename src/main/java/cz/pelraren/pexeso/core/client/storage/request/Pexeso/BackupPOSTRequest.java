/*
 * Uploads backup data as a multipart form POST to one of two fixed backup URLs. The constructor
 * takes a file, a text value for the backup field and a flag that chooses the URL. getContent
 * writes a text part holding that value, then a file part with the file's bytes read by
 * fullyReadFileToBytes, skipping the file part when the file is empty, and then the closing
 * boundary. The reply is parsed into a BackupGetEntity response, and the request reports itself as
 * multipart without HTTPS.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.BackupGetEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.BackupPOSTParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.io.output.ByteArrayOutputStream;

public class BackupPOSTRequest extends Request {


	private static final int EXPECTED_OK_RESPONSE_CODE = 200;
	/**
	 * Both the source of the file bytes and the filename given in the file part's header.
	 */
	private File mFileName;
	private static final String REQUEST_METHOD = "POST";
	/**
	 * Value of the backup form field; a null value is sent as the text "null".
	 */
	private String mBody;
	/**
	 * Chooses the endpoint: true targets backup-service.php and false targets backup.php.
	 */
	private boolean isBackup;

	public BackupPOSTRequest(File fileName, String mBackup,boolean backupload) {
		this.mFileName = fileName;
		this.mBody = mBackup;
		this.isBackup = backupload;
	}

	@Override
	public String getAddress() {
		final StringBuilder sb = new StringBuilder();
		if(isBackup){
			sb.append("http://backup.example/backup-service.php");
		}else{
			sb.append("http://backup.example/backup.php");
		}
		return sb.toString();
	}

	@Override
	public Response<BackupGetEntity> parseResponse(InputStream inputStream) throws IOException, JsonParseException {
		return new BackupPOSTParser().parse(inputStream);
	}
	
	
	@Override
	public byte[] getContent() {
		
		// The field value itself starts with "backup=", so a body of abc reaches the server as the
		// value "backup=abc".
		String branch="backup="+mBody;
		
		// The boundary 0xKhTmLbOuNdArY appears literally in both part headers and in the closing
		// line, so changing it means changing every occurrence together.
		StringBuilder mbucket = new StringBuilder()
				   .append("--0xKhTmLbOuNdArY\r\n")
				   .append("Content-Disposition: form-data; name=\"backup\"\r\n")
				   .append("Content-Type: text/plain; charset=utf-8\r\n")
				   .append("\r\n")
				   .append(branch).append("\r\n");

		// The filename is taken from File.getName, so only the last path element is sent, not the
		// directory.
		StringBuilder mfile = new StringBuilder()
				   .append("--0xKhTmLbOuNdArY\r\n")
				   .append("Content-Disposition: form-data; name=\"file\"; filename=\"")
				   .append(mFileName.getName()).append("\"\r\n")
				   .append("Content-Type: application/octet-stream\r\n")
				   .append("\r\n");
		try {

			byte[] bBucket = mbucket.toString().getBytes("UTF-8");
			byte[] bFile= mfile.toString().getBytes("UTF-8");
			byte[] newLine = "\r\n".getBytes("UTF-8");
			byte[] cFile = "--0xKhTmLbOuNdArY--\r\n".getBytes("UTF-8");

			ByteArrayOutputStream bOut = new ByteArrayOutputStream();
			bOut.write(bBucket);

			byte[] file = fullyReadFileToBytes(mFileName);
			// only add the file part when the file is not empty
			if (file.length > 0) {
				bOut.write(bFile);
				bOut.write(file);
				bOut.write(newLine);
			}
			// The closing boundary has a trailing "--" and is written last, after the parts.
			bOut.write(cFile);
			return bOut.toByteArray();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Any encoding or read failure is printed and null is returned, so no partial body is
			// ever returned.
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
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
	      TrustManager[] trustAllCerts = new TrustManager[]{
	           new X509TrustManager() {
	              public java.security.cert.X509Certificate[] getAcceptedIssuers() {
	                return null;
	              }
	              public void checkClientTrusted(X509Certificate[] certs, String authType) 
	              throws CertificateException {
	                //do nothing
	              }

	              public void checkServerTrusted(X509Certificate[] certs, String authType) 
	              throws CertificateException {
	                //do nothing
	              }
	           }
	      };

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
	 * Reads the whole file into an array sized from File.length. The size is cast to int, which
	 * assumes the file is under 2 GB.
	 */
	private byte[] fullyReadFileToBytes(File file) throws IOException {
		int size = (int) file.length();
		byte[] bytes = new byte[size];
		byte[] tmpBuff = new byte[size];
		FileInputStream fis = new FileInputStream(file);
		try {

			// A single read may return fewer bytes than asked for, so the loop below fetches the
			// rest.
			int read = fis.read(bytes, 0, size);
			if (read < size) {
				int remain = size - read;
				while (remain > 0) {
					read = fis.read(tmpBuff, 0, remain);
					// Each extra chunk is copied to offset size - remain. With size 10, a first
					// read of 6 bytes and a second read of 4, the second chunk lands at indexes 6
					// to 9.
					System.arraycopy(tmpBuff, 0, bytes, size - remain, read);
					remain -= read;
				}
			}
		} catch (IOException e) {
			throw e;
		} finally {
			// The stream is closed in finally, so it is released on both success and failure.
			fis.close();
		}

		return bytes;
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
	public boolean getHTTPS() {
		return false;
	}
}
