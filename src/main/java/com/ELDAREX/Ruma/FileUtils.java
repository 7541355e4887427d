/*
 * Static helpers for copying files and for the RumaAndroid and RumaAndroid/xml folders on external
 * storage. file() supplies the next unused numbered change-file path, which Droogzetten writes on
 * each save; it creates neither the file nor the folders. The instance flags existSD and existData
 * are set by the two fileExist methods for a caller to read afterwards.
 */
package com.ELDAREX.Ruma;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

	static String tag = "FileUtils";
	boolean existData, existSD;

	// copy file
	public static void copyFile(File src, File dest) throws IOException {
		FileInputStream in = new FileInputStream(src);
		FileOutputStream out = new FileOutputStream(dest);

		FileChannel fromChannel = null;
		FileChannel toChannel = null;
		try {
			fromChannel = in.getChannel();
			toChannel = out.getChannel();
			// Copies the whole source in one channel transfer; the finally block closes both
			// channels even if the transfer throws.
			fromChannel.transferTo(0, fromChannel.size(), toChannel);
		} finally {
			if (fromChannel != null) {
				fromChannel.close();
			}
			if (toChannel != null) {
				toChannel.close();
			}
		}
		in.close();
		out.close();
	}

	// file exists
	void fileExistSD(File src) {
		// Sd Card
		if (src.exists()) {
			existSD = true;
		} else
			existSD = false;
	}

	void fileExistData(File dest) {
		// Data directory
		if (dest.exists()) {
			existData = true;
		} else
			existData = false;
	}

	// eerste nog niet bestaande AndroidChanges<n>.xml, vanaf n = 1
	public static File file() {
		final String RumaXmlFolder = "/RumaAndroid/xml/";
		final String optioneleBestandsNaam = "AndroidChanges";
		final String bestandsExtensie = ".xml";
		// With AndroidChanges1.xml and AndroidChanges2.xml present, the loop checks 1 and 2, then
		// returns the path for 3; the name with 0 built here is never returned.
		int getal = 0;
		File file = new File(Environment.getExternalStorageDirectory()
				+ RumaXmlFolder + optioneleBestandsNaam + getal
				+ bestandsExtensie);
		if (file.exists()) {
		}
		do {
			getal++;
			file = new File(Environment.getExternalStorageDirectory()
					+ RumaXmlFolder + optioneleBestandsNaam + getal
					+ bestandsExtensie);
		} while (file.exists());
		return file;
	}

	public static boolean rumaFolderExist() {
		final String RumaXmlFolder = "/RumaAndroid/";
		File file = new File(Environment.getExternalStorageDirectory()
				+ RumaXmlFolder);
		return file.exists();
	}

	/**
	 * These folder methods only build paths or test for existence; none of them creates anything.
	 */
	public static boolean rumaXmlFolderExist() {
		final String RumaXmlFolder = "/RumaAndroid/xml/";
		File file = new File(Environment.getExternalStorageDirectory()
				+ RumaXmlFolder);
		return file.exists();
	}

	public static File rumaFolderFile() {
		final String RumaXmlFolder = "/RumaAndroid/";
		File file = new File(Environment.getExternalStorageDirectory()
				+ RumaXmlFolder);
		return file;
	}

	public static File rumaXmlFolderFile() {
		final String RumaXmlFolder = "/RumaAndroid/xml/";
		File file = new File(Environment.getExternalStorageDirectory()
				+ RumaXmlFolder);
		return file;
	}
}
