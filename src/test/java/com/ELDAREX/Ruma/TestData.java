package com.ELDAREX.Ruma;

import android.content.Context;
import android.database.Cursor;

import org.apache.commons.io.IOUtils;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Shared test set-up: a fresh database with the app's schema (R.raw.rumadata), a chosen farm, and
 * the change files (AndroidChanges<n>.xml) the screens write.
 */
public class TestData {
	public static final String UBN = "1234567";

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Deletes the database file and the change files, then builds the schema in a new file. */
	public static void freshDatabase() throws IOException {
		File file = DBFiles.getBackupDatabaseFile(context());
		file.delete();
		new File(file.getPath() + "-journal").delete();
		File[] xml = FileUtils.rumaXmlFolderFile().listFiles();
		if (xml != null)
			for (File f : xml)
				f.delete();
		FileUtils.rumaXmlFolderFile().mkdirs();
		DBAdapter dbA = new DBAdapter(context()).open();
		String schema = IOUtils.toString(context().getResources().openRawResource(R.raw.rumadata), StandardCharsets.UTF_8);
		for (String statement : schema.split(";"))
			if (statement.trim().length() > 0)
				DBAdapter.db.execSQL(statement);
		dbA.close();
	}

	/** Chooses the farm, as Veehouder does. */
	public static void farm(int programId) {
		context().getSharedPreferences(UbnPrefs.UbnPrefs, 0).edit().putString("ubnID", "1")
				.putString("bedrijfsnummer", UBN).putString("bedrijfsnaam", "Testbedrijf")
				.putInt("programId", programId).commit();
	}

	public static void sql(String sql, Object... args) {
		new DBAdapter(context()).open();
		DBAdapter.db.execSQL(sql, args);
	}

	/** The first column of the first row, or null without rows. */
	public static String value(String sql, String... args) {
		new DBAdapter(context()).open();
		Cursor c = DBAdapter.db.rawQuery(sql, args);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** The newest change file's text, or null when none was written. */
	public static String lastXml() throws IOException {
		File next = FileUtils.file();
		String name = next.getName().replaceAll("\\D", "");
		File last = new File(next.getParentFile(), "AndroidChanges" + (Integer.parseInt(name) - 1) + ".xml");
		return last.exists() ? new String(Files.readAllBytes(last.toPath()), StandardCharsets.UTF_8) : null;
	}
}
