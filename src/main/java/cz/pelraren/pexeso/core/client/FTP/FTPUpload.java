/*
 * Uploads a local file to a server over FTPS (uloadFile) or plain FTP (upload). Each public method
 * connects, stores the file, then disconnects in a finally block. Each uses its matching client
 * field, which is replaced on every connect. Login and transfer settings are applied only when the
 * server's connect reply is a positive completion. Any failure inside the private steps is
 * rethrown wrapped in a plain Exception.
 */
package cz.pelraren.pexeso.core.client.FTP;

import android.content.Context;

import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.shared.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPCmd;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

public class FTPUpload {

	private FTPSClient mFTPSClient = null;
	private FTPClient mFTPClient = null;

	/**
	 * Stores the file under name in the server's current directory. The disconnect in finally runs
	 * even when connect or upload throws.
	 */
	public void uloadFile(String mIPPort, String mUsername, String mPassword, String name, File updateFile) throws MalformedURLException, Exception {
		try {
			ftpSConnect(mIPPort, mUsername, mPassword);
			ftpSUpload(updateFile.getPath(), name, "/", PexesoActivity.getRunningInstance());
		} finally {
			ftpSDisconnect();
		}
	}

	private void ftpSConnect(String mIPPort, String serverUsername,	String serverPassword) throws MalformedURLException, Exception {

		String[] serverSubsts = mIPPort.split(":");
		String serverIP = serverSubsts[0];
		try {
			Integer.parseInt(serverSubsts[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			mFTPSClient = new FTPSClient();
			mFTPSClient.connect(serverIP);

			if (FTPReply.isPositiveCompletion(mFTPSClient.getReplyCode())) {
				mFTPSClient.login(serverUsername, serverPassword);
				// PBSZ 0 followed by PROT P switches the data channel to protected mode, as FTPS
				// requires before transfers.
				mFTPSClient.execPBSZ(0);
				mFTPSClient.execPROT("P");
				mFTPSClient.setFileType(FTPClient.BINARY_FILE_TYPE);
				mFTPSClient.enterLocalPassiveMode();
			}
		} catch (Exception e) {
			throw new Exception(e);
		}

	}

	private void ftpSUpload(String source, String target, String directory, Context context) throws MalformedURLException, Exception {
		try {
			FileInputStream srcStream;
			srcStream = new FileInputStream(source);
			mFTPSClient.storeFile(target, srcStream);
			srcStream.close();
		} catch (Exception e) {
			throw new Exception(e);
		}

	}

	private void ftpSDisconnect() throws MalformedURLException, Exception {
		try {
			// Logout comes before disconnect so the session ends at the protocol level before the
			// socket closes; errors are wrapped and rethrown.
			mFTPSClient.logout();
			mFTPSClient.disconnect();
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * Returns storeFile's result, so false means the server refused the transfer without any
	 * exception being thrown.
	 */
	public boolean upload(String mIPPort, String mUsername, String mPassword, String name, File updateFile, String FxTargetDirectory)
			throws MalformedURLException, Exception {
		boolean status = false;
		try {
			ftpConnect(mIPPort, mUsername, mPassword);
			status = ftpUpload(updateFile.getPath(), name, FxTargetDirectory);
		} finally {
			ftpDisconnect();
		}
		return status;
	}

	private void ftpConnect(String mIPPort, String serverUsername, String serverPassword) throws MalformedURLException, Exception {
		String[] serverSubsts = mIPPort.split(":");
		String serverIP = serverSubsts[0];
		int serverPort = 0;
		try {
			serverPort = Integer.parseInt(serverSubsts[1]);
		} catch (Exception e) {
			e.printStackTrace();
			serverPort = 21;
		}
		try {
			mFTPClient = new FTPClient();
			String[] cipherSuites = {"TLSv1", "SSLv3"};
			mFTPClient.connect(serverIP, serverPort);
			if (FTPReply.isPositiveCompletion(mFTPClient.getReplyCode())) {
				mFTPClient.login(serverUsername, serverPassword);
				mFTPClient.enterLocalPassiveMode();
				mFTPClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			}
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	private boolean ftpUpload(String source, String target, String FxTargetDirectory) throws MalformedURLException, Exception {
		boolean status;
		try {
			FileInputStream srcStream = new FileInputStream(source);
			mFTPClient.enterLocalPassiveMode();
			// Changes into the target directory first so the relative target name is stored there.
			mFTPClient.sendCommand(FTPCmd.CHANGE_WORKING_DIRECTORY, FxTargetDirectory);

			status = mFTPClient.storeFile(target, srcStream);
			Logger.log("FTPS: " + status);
			srcStream.close();
		} catch (Exception e) {
			throw new Exception(e);
		}
		return status;
	}

	private void ftpDisconnect() throws MalformedURLException, Exception {
		try {
			mFTPClient.logout();
			mFTPClient.disconnect();
		} catch (Exception e) {
			throw new Exception(e);
		}
	}
}
