/*
 * Downloads the database file over FTP in a background task and shows a toast with the result. The
 * activity closes itself when done. The file is written under a temporary name and renamed only
 * after a complete transfer.
 */
package com.ELDAREX.Ruma.units.CustomViews;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.ELDAREX.Ruma.DBFiles;
import com.ELDAREX.Ruma.FileUtils;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.units.sync.MyFTPClient;
import com.ELDAREX.Ruma.units.sync.ServerPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Haalt de klaargezette rumadata.s3db van de FTP-server naar /sdcard/RumaAndroid/; geopend vanuit
 * de melding van DraadlozeSync. Sync en Main.autoSync importeren hem daarvandaan.
 */
public class DownloadDB extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_db);
		new AsyncDownload().execute();
	}

	class AsyncDownload extends AsyncTask<Object, Object, Boolean> {
		@Override
		protected Boolean doInBackground(Object... params) {
			ServerPreferences prefs = new ServerPreferences(DownloadDB.this);
			MyFTPClient ftp = new MyFTPClient();
			boolean gelukt = false;
			// The connection details come from ServerPreferences. If connecting fails, the task
			// reports failure without touching any file.
			if (ftp.Connected(prefs.getDomain(), prefs.getUserName(), prefs.getPassword(), prefs.getPort())) {
				ftp.changeDirectory("/");
				FileUtils.rumaFolderFile().mkdirs();
				// eerst naast het oude bestand, zodat een afgebroken download het niet vervangt
				File part = new File(DBFiles.SD_FOLDER, DBFiles.DB_FILENAME + ".part");
				try (OutputStream out = new FileOutputStream(part)) {
					gelukt = ftp.mFTPClient.retrieveFile(DBFiles.DB_FILENAME, out);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The rename runs only after a successful transfer, so a failed download leaves
				// the earlier file in place.
				gelukt = gelukt && part.renameTo(DBFiles.getSDFile());
			}
			// Runs whether or not the connection or transfer succeeded.
			ftp.Disconnect();
			return gelukt;
		}

		@Override
		protected void onPostExecute(Boolean gelukt) {
			Toast.makeText(getApplicationContext(), gelukt ? "Database gedownload" : "Downloaden mislukt", Toast.LENGTH_SHORT).show();
			// The activity has no other work, so it ends as soon as the result is shown.
			finish();
		}
	}
}
