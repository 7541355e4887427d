/*
 * Builds the shared fixture of the Robolectric tests and the steps they repeat. freshDatabase
 * wipes the database file, its journal and every change file, then runs the raw schema script one
 * statement at a time. farm stores the chosen farm in the UbnPrefs preferences, so screens read it
 * as if a user had picked it. sql and value run statements through the static DBAdapter.db right
 * after open(), and lastXml reads back the change file written last. The UI helpers act on views
 * and then idle the main looper, so posted work has run before a test asserts; menu combines these
 * to start Main and return the intent one menu entry starts.
 */
package com.ELDAREX.Ruma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.commons.io.IOUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Shared test set-up: a fresh database with the app's schema (R.raw.rumadata), a chosen farm, and
 * the change files (AndroidChanges<n>.xml) the screens write; and the small steps many tests take.
 */
public class TestData {
	/**
	 * Farm number that farm stores and animal writes into every animal row; tests also filter
	 * queries on it, as in FarmNumber = TestData.UBN.
	 */
	public static final String UBN = "1234567";

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Deletes the database file and the change files, then builds the schema in a new file. */
	public static void freshDatabase() throws IOException {
		// The -journal file beside the database is SQLite's rollback journal, so it is removed
		// together with the database file.
		File file = DBFiles.getBackupDatabaseFile(context());
		file.delete();
		new File(file.getPath() + "-journal").delete();
		// listFiles returns null when the folder does not exist yet, which the null check covers;
		// mkdirs then recreates the folder so screens can write new change files.
		File[] xml = FileUtils.rumaXmlFolderFile().listFiles();
		if (xml != null)
			for (File f : xml)
				f.delete();
		FileUtils.rumaXmlFolderFile().mkdirs();
		DBAdapter dbA = new DBAdapter(context()).open();
		String schema = IOUtils.toString(context().getResources().openRawResource(R.raw.rumadata), StandardCharsets.UTF_8);
		// Splitting on ';' leaves blank pieces, for example the text after the final statement,
		// and these are skipped rather than executed.
		for (String statement : schema.split(";"))
			if (statement.trim().length() > 0)
				DBAdapter.db.execSQL(statement);
		dbA.close();
	}

	/** Chooses the farm, as Veehouder does. */
	public static void farm(int programId) {
		// Uses the keys the farm chooser stores, as VeehouderTest reads them back; commit is
		// synchronous, so the values are written before the next screen reads them.
		context().getSharedPreferences(UbnPrefs.UbnPrefs, 0).edit().putString("ubnID", "1")
				.putString("bedrijfsnummer", UBN).putString("bedrijfsnaam", "Testbedrijf")
				.putInt("programId", programId).commit();
	}

	public static void sql(String sql, Object... args) {
		new DBAdapter(context()).open();
		// The args bind in order to the '?' placeholders, for example sql("... VALUES (?,?)", 1,
		// "x").
		DBAdapter.db.execSQL(sql, args);
	}

	/** The first column of the first row, or null without rows. */
	public static String value(String sql, String... args) {
		new DBAdapter(context()).open();
		// Every result comes back as a string, so counts compare as "0" or "1"; the finally closes
		// the cursor even when getString throws.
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
		// FileUtils.file() names the next change file to write, so its digits minus one name the
		// last one written: next AndroidChanges3.xml gives "3", and AndroidChanges2.xml is read.
		String name = next.getName().replaceAll("\\D", "");
		File last = new File(next.getParentFile(), "AndroidChanges" + (Integer.parseInt(name) - 1) + ".xml");
		return last.exists() ? new String(Files.readAllBytes(last.toPath()), StandardCharsets.UTF_8) : null;
	}

	/** An animal of the test farm; a null sex or name leaves that column empty. */
	public static void animal(int program, int aniId, String work, String life, Integer sex, String name) {
		// The country is always 'NL', and program plus AniId tie the row to the test farm.
		sql("INSERT INTO Animal (FarmNumber, Program, AniId, AniWorkNumber, AniLifeNumber, AniCountryCode, AniSex, AniName)"
				+ " VALUES (?,?,?,?,?,'NL',?,?)", UBN, program, aniId, work, life, sex, name);
	}

	/** Runs what waits on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent of the activity started last, taken off Robolectric's list (null when none). */
	public static Intent next() {
		// Each call takes one intent off the list, so looping until it returns null empties it.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Taps the view, then idles. */
	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Starts Main for the program, taps the menu entry with this start id and gives the intent it starts. */
	public static Intent menu(int programId, int id) {
		farm(programId);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Main may start screens of its own during setup; the empty loop drains them so the final
		// next() returns only the menu's intent.
		while (next() != null)
			;
		ListView lv = (ListView) main.findViewById(R.id.listView1);
		ListAdapter items = lv.getAdapter();
		// Rows are matched by their ViewHolderItem id, not by position; if no row matches, nothing
		// starts and the method returns null.
		for (int p = 0; p < items.getCount(); p++)
			if (((Main.ViewHolderItem) items.getItem(p)).getId() == id)
				items.getView(p, null, lv).performClick();
		idle();
		return next();
	}

	/** Starts the screen without an intent, then idles. */
	public static <T extends Activity> T start(Class<T> screen) {
		T a = Robolectric.buildActivity(screen).setup().get();
		idle();
		return a;
	}

	/** The activity of tab index, after showing it. */
	public static Activity tab(TabActivity host, int index) {
		// Switching the tab starts that tab's activity in the LocalActivityManager, and idling
		// runs its posted work before the activity is returned.
		host.getTabHost().setCurrentTab(index);
		idle();
		return host.getLocalActivityManager().getCurrentActivity();
	}

	/** Types the text into the field. */
	public static void text(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The text of the view. */
	public static String text(Activity a, int id) {
		// Also reads EditText fields, because EditText extends TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
