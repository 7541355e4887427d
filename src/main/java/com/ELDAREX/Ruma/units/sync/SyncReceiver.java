package com.ELDAREX.Ruma.units.sync;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ELDAREX.Ruma.DBFiles;
import com.ELDAREX.Ruma.DraadlozeSync;
import com.ELDAREX.Ruma.FileUtils;

import org.apache.commons.net.ftp.FTPFile;

import java.io.File;
import java.io.IOException;

/**
 * Ontvangt de wekker van DraadlozeSync.timer() en herhaalt de upload: zet elk .xml-bestand uit
 * /sdcard/RumaAndroid/xml op de FTP-server (en verwijdert het dan), hernoemt ze daar, stelt de
 * volgende wekker in en meldt het als de server een nieuwere database heeft dan de SD-kaart.
 */
public class SyncReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		final ServerPreferences prefs = new ServerPreferences(context);
		// Keeps the broadcast, and so the process, alive until the next alarm is set.
		final PendingResult pending = goAsync();
		new AsyncTask<Object, Object, Boolean>() {
			@Override
			protected Boolean doInBackground(Object... params) {
				MyFTPClient ftp = new MyFTPClient();
				if (!ftp.Connected(prefs.getDomain(), prefs.getUserName(), prefs.getPassword(), prefs.getPort()))
					return false;
				ftp.changeDirectory("/");
				File[] files = FileUtils.rumaXmlFolderFile().listFiles();
				boolean nieuw = false;
				try {
					for (File file : files == null ? new File[0] : files)
						if (file.getName().endsWith(".xml") && ftp.werkendeUpload(file))
							file.delete();
					ftp.renamer();
					FTPFile db = ftp.mFTPClient.mdtmFile(DBFiles.DB_FILENAME);
					nieuw = db != null && db.getTimestamp().getTimeInMillis() > DBFiles.getSDFile().lastModified();
				} catch (IOException e) {
					e.printStackTrace();
				}
				ftp.Disconnect();
				return nieuw;
			}

			@Override
			protected void onPostExecute(Boolean nieuw) {
				PendingIntent next = PendingIntent.getBroadcast(context, 234324243, new Intent(context, SyncReceiver.class), 0);
				((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
						System.currentTimeMillis() + prefs.getInterval() * 60 * 1000L, next);
				if (nieuw) {
					if (DraadlozeSync.mgr == null)
						DraadlozeSync.mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					DraadlozeSync.notify(context);
				}
				pending.finish();
			}
		}.execute();
	}
}
