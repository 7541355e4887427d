/*
 * Tests importing a database file from the SD card. The import runs through the button on the Sync
 * screen, and through Main on start when auto sync is on. databaseOnSdCard builds a database
 * holding one farm, copies it to the SD path and then empties the app's own database. After that,
 * the farm 'Van de kaart' can reach the app only through the import.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Import of /sdcard/RumaAndroid/rumadata.s3db: Sync's button and Main.autoSync. */
@RunWith(RobolectricTestRunner.class)
public class SdSyncTest {

	/** Puts a database with one farm on the SD card and leaves the app's database empty. */
	static void databaseOnSdCard() throws Exception {
		TestData.freshDatabase();
		TestData.sql("INSERT INTO UBN (UBNid, Bedrijfsnummer, Bedrijfsnaam) VALUES (1, ?, 'Van de kaart')", TestData.UBN);
		TestData.sql("INSERT INTO Bedrijf (UBNid, Programid, Omschrijving) VALUES (1, 1, 'Van de kaart')");
		TestData.sql("INSERT INTO Third (ThrFarmNumber, ThrCity) VALUES (?, 'Kaartdorp')", TestData.UBN);
		// The copy needs the SD directory to exist.
		DBFiles.getSDFile().getParentFile().mkdirs();
		// The file copied is the one DBFiles.getBackupDatabaseFile returns for the context; this
		// must happen after the inserts and before the second freshDatabase.
		FileUtils.copyFile(DBFiles.getBackupDatabaseFile(TestData.context()), DBFiles.getSDFile());
		TestData.freshDatabase();
	}

	@Before
	public void setUp() {
		// The first test calls OnlineSyncTest.finishTasks after the sync click, and reads the
		// database only after that.
		OnlineSyncTest.trackTasks();
	}

	@Test
	public void syncCopiesTheSdDatabaseAndEveryScreenReadsIt() throws Exception {
		databaseOnSdCard();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// With an empty database and no last_sync, the first activity Main starts is Sync.
		Intent sync = shadowOf(main).getNextStartedActivity();
		assertEquals(Sync.class.getName(), sync.getComponent().getClassName());
		Sync screen = Robolectric.buildActivity(Sync.class, sync).setup().get();
		screen.findViewById(R.id.btnSync).performClick();
		OnlineSyncTest.finishTasks();

		assertEquals("Van de kaart", TestData.value("SELECT Bedrijfsnaam FROM UBN"));
		assertTrue(TestData.context().getSharedPreferences("last_sync", 0).contains("last_sync"));
		// After the import, Sync has stored last_sync and finished itself.
		assertTrue(screen.isFinishing());
		Veehouder veehouder = Robolectric.buildActivity(Veehouder.class).setup().get();
		TableLayout table = (TableLayout) veehouder.findViewById(R.id.tableLayout1);
		// The header plus the one imported farm gives two rows; the city is in column 2 of the
		// farm's row.
		assertEquals(2, table.getChildCount());
		assertEquals("Kaartdorp", ((TextView) ((TableRow) table.getChildAt(1)).getChildAt(2)).getText().toString());
	}

	@Test
	public void withAutoSyncMainImportsANewerSdDatabase() throws Exception {
		databaseOnSdCard();
		SharedPreferences prefs = TestData.context().getSharedPreferences("last_sync", 0);
		// A last_sync far in the past makes the SD file count as newer.
		prefs.edit().putString("last_sync", "01-01-2000 00:00:00").commit();
		Sync screen = Robolectric.buildActivity(Sync.class).setup().get();
		// Ticking cbImport stores auto_sync as true, and on start Main reads it.
		screen.findViewById(R.id.cbImport).performClick();
		assertTrue(prefs.getBoolean("auto_sync", false));

		Robolectric.buildActivity(Main.class).setup();
		assertEquals("Van de kaart", TestData.value("SELECT Bedrijfsnaam FROM UBN"));
		assertEquals("data gesynchroniseerd", ShadowToast.getTextOfLatestToast());
		// The import overwrites the old last_sync.
		assertNotEquals("01-01-2000 00:00:00", prefs.getString("last_sync", null));
	}
}
