/*
 * Wraps one commons-net FTPClient for the wireless sync. Connected opens the socket and logs in,
 * and changeDirectory, werkendeUpload, renamer and the listing then all act on the server's
 * current directory over that same connection. Disconnect logs out and closes it. Every method
 * except werkendeUpload catches its exceptions, logs them and reports false or nothing, so callers
 * learn of failures only through return values.
 */
package com.ELDAREX.Ruma.units.sync;

import android.util.Log;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * FTP-verbinding voor de draadloze synchronisatie, op commons-net's FTPClient.
 */
public class MyFTPClient {
	private static final String TAG = "MyFTPClient";
	/**
	 * Public so callers can send commands this wrapper lacks, such as mdtmFile in SyncReceiver.
	 * All methods share this one connection, so Connected must come first.
	 */
	public FTPClient mFTPClient = new FTPClient();

	/**
	 * Returns false when connecting throws or the greeting is not a positive completion reply.
	 * Otherwise it returns the login result, with the transfer settings applied before it returns.
	 */
	public boolean Connected(String host, String username, String password, int port) {
		try {
			mFTPClient.connect(host, port);
			if (FTPReply.isPositiveCompletion(mFTPClient.getReplyCode())) {
				boolean status = mFTPClient.login(username, password);
				// Binary type sends the XML bytes unchanged, with no ASCII line-ending conversion.
				mFTPClient.setFileType(FTP.BINARY_FILE_TYPE);
				// In local passive mode the client opens each data connection to the server,
				// instead of the server connecting back to the device.
				mFTPClient.enterLocalPassiveMode();
				return status;
			}
		} catch (Exception e) {
			Log.d(TAG, "Error: could not connect to host " + host);
		}
		return false;
	}

	/**
	 * Logs out before the socket is closed. An exception in either step returns false.
	 */
	public boolean Disconnect() {
		try {
			mFTPClient.logout();
			mFTPClient.disconnect();
			return true;
		} catch (Exception e) {
			Log.d(TAG, "Error occurred while disconnecting from ftp server.");
		}
		return false;
	}

	public boolean changeDirectory(String directoryPath) {
		try {
			return mFTPClient.changeWorkingDirectory(directoryPath);
		} catch (Exception e) {
			Log.d(TAG, "Error: could not change directory to " + directoryPath);
		}
		return false;
	}

	/**
	 * Lists dirPath and logs each entry; anything that is not a plain file is logged as a
	 * directory.
	 */
	public void ftpPrintFilesList(String dirPath) {
		try {
			for (FTPFile file : mFTPClient.listFiles(dirPath))
				Log.i(TAG, (file.isFile() ? "File : " : "Directory : ") + file.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Geeft de geüploade AndroidChanges-bestanden op de server een unieke naam, zodat een latere
	 * upload met dezelfde lokale naam ze niet overschrijft.
	 */
	public void renamer() {
		try {
			// One timestamp per pass plus the counter n keeps the new names apart within a pass:
			// two matches become Android_<stamp>_0_<name> and Android_<stamp>_1_<name>.
			long stamp = System.currentTimeMillis();
			int n = 0;
			for (FTPFile file : mFTPClient.listFiles()) {
				String name = file.getName();
				// Renamed files start with Android_ rather than AndroidChanges, so a later pass
				// never renames them again.
				if (file.isFile() && name.startsWith("AndroidChanges") && name.endsWith(".xml"))
					mFTPClient.rename(name, "Android_" + stamp + "_" + (n++) + "_" + name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Zet één bestand in de huidige map van de server; true als dat gelukt is.
	 */
	public boolean werkendeUpload(File file) throws IOException {
		// Stores the file under its local name in the server's current directory. The finally
		// closes the stream even when storeFile throws, and an IOException from opening or storing
		// reaches the caller.
		InputStream in = new FileInputStream(file);
		try {
			return mFTPClient.storeFile(file.getName(), in);
		} finally {
			in.close();
		}
	}
}
