/*
 * Checks DBAdapter on a fresh database under Robolectric, always going through the shared static
 * DBAdapter.db handle. The first test writes a UBN row and reads it back through TestData after
 * close. The second shows that an inner open/close pair leaves the outer connection usable. It
 * then copies the backup database file aside, updates a row, copies the old file back and reopens.
 * The query must then see the file on disk, not the update.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

	@Test
	public void runsTheSchemaAndReadsRowsBack() throws Exception {
		TestData.freshDatabase();
		DBAdapter dbA = new DBAdapter(TestData.context());
		dbA.open();
		DBAdapter.db.execSQL("INSERT INTO UBN (UBNid, Bedrijfsnummer, Bedrijfsnaam) VALUES (?,?,?)",
				new Object[] { 7, TestData.UBN, "De Hoeve" });
		dbA.close();
		assertEquals("De Hoeve", TestData.value("SELECT Bedrijfsnaam FROM UBN WHERE UBNid = ?", "7"));
	}

	@Test
	public void nestedCloseKeepsTheDatabaseOpenAndACopiedFileIsSeen() throws Exception {
		TestData.freshDatabase();
		DBAdapter outer = new DBAdapter(TestData.context());
		outer.open();
		DBAdapter inner = new DBAdapter(TestData.context());
		inner.open();
		// The insert below runs after inner.close(), so it only works if the outer open still
		// keeps the database open.
		inner.close();
		DBAdapter.db.execSQL("INSERT INTO UBN (UBNid, Bedrijfsnummer, Bedrijfsnaam) VALUES (1, 'a', 'Oud')");
		outer.close();

		// Sync copies a database file over the app's own while screens still hold it open; the
		// next query reads the copied data.
		File db = DBFiles.getBackupDatabaseFile(TestData.context());
		File copy = new File(db.getPath() + ".new");
		FileUtils.copyFile(db, copy);
		outer.open();
		DBAdapter.db.execSQL("UPDATE UBN SET Bedrijfsnaam = 'Nieuw'");
		FileUtils.copyFile(copy, db);
		copy.delete();
		outer.open();
		// 'Oud' is expected because the file copied back holds the row from before the 'Nieuw'
		// update.
		assertEquals("Oud", TestData.value("SELECT Bedrijfsnaam FROM UBN"));
	}
}
