/*
 * Shares one SQLiteDatabase in the static db field for the whole app. open() and close() keep a
 * shared count under a class-wide lock, so nested pairs keep the handle open until the outermost
 * close().
 */
package com.ELDAREX.Ruma;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * The app's one database, the file DBFiles.getBackupDatabaseFile names. open() and close() are
 * counted, so that a helper's own open/close pair inside a screen's pair leaves db open for the
 * screen. The schema is not built here: LogInSoap and DownloadDataSoap run R.raw.rumadata.
 */
public class DBAdapter {

	public static SQLiteDatabase db;
	private static int openCount = 0;
	private final Context context;

	public DBAdapter(Context ctx) {
		context = ctx;
	}

	public synchronized DBAdapter open() {
		synchronized (DBAdapter.class) {
			File file = DBFiles.getBackupDatabaseFile(context);
			// Reopens when the handle is closed or the file is gone. CREATE_IF_NECESSARY then
			// creates an empty file in its place.
			if (db == null || !db.isOpen() || !file.exists()) {
				db = SQLiteDatabase.openDatabase(file.getPath(), null,
						SQLiteDatabase.CREATE_IF_NECESSARY);
				// A rollback journal keeps all data in the one file, so that a file copied over it
				// by Sync or Main.autoSync is seen by the next query.
				db.disableWriteAheadLogging();
			}
			openCount++;
		}
		return this;
	}

	public void close() {
		synchronized (DBAdapter.class) {
			if (openCount > 0)
				openCount--;
			// For example, a screen opens (count 1), a helper opens (2) and closes (1), then the
			// screen closes (0) and db closes. The handle stays open while a transaction runs.
			if (openCount == 0 && db != null && db.isOpen() && !db.inTransaction())
				db.close();
		}
	}
}
