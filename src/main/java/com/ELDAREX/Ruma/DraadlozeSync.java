/*
 * Screen for the FTP sync settings: it fills its fields from ServerPreferences, saves edits back,
 * tests the connection and runs a sync. A sync first checks the connection with AsyncVerbinding.
 * AsyncUpload then sends each .xml file in /sdcard/RumaAndroid/xml/ through up() and deletes the
 * ones that uploaded, and finally lists the server root and calls renamer() on a second
 * connection. When the upload task ends, timer() sets a one-shot alarm that broadcasts to
 * SyncReceiver after the saved interval in minutes. The static notify() shows a notification that
 * opens DownloadDB, using the static mgr that setup() stores.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.ELDAREX.Ruma.units.CustomViews.DownloadDB;
import com.ELDAREX.Ruma.units.CustomViews.FloatLabeledEditText;
import com.ELDAREX.Ruma.units.sync.MyFTPClient;
import com.ELDAREX.Ruma.units.sync.ServerPreferences;
import com.ELDAREX.Ruma.units.sync.SyncReceiver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DraadlozeSync extends Activity implements CompoundButton.OnCheckedChangeListener
{
	ServerPreferences prefs;
	FloatLabeledEditText etServer, etUserName, etPassword, etPort, etInterval;
	Button btnSave, btnTest, btnSync;
	ProgressDialog mProgress;
	CheckBox cbVibrate;
	UbnPrefs ubn;
	/**
	 * Static so that the static notify() can reach it without an instance; it is assigned in
	 * setup().
	 */
	public static NotificationManager mgr = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Created first so it is ready for Titlebar.setupTitlebar below.
		ubn = new UbnPrefs(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sync_draadloos);
		Titlebar.setupTitlebar(DraadlozeSync.this, ubn, "Draadloze sync"); // voeg titlebar toe
		
		// Any exception thrown in setup() is printed and swallowed, so the activity still opens.
		try
		{
			setup();
		}catch (Exception e){e.printStackTrace();}

	}
	
	private void setup(){
		prefs = new ServerPreferences(this);
		etServer = (FloatLabeledEditText) findViewById(R.id.etFloatServer);
		etUserName = (FloatLabeledEditText) findViewById(R.id.etFloatUser);
		etPassword = (FloatLabeledEditText) findViewById(R.id.etFloatPassword);
		etPort = (FloatLabeledEditText) findViewById(R.id.etFloatPoort);
		etInterval = (FloatLabeledEditText) findViewById(R.id.etInterval);

		etServer.setText(prefs.getDomain());
		etUserName.setText(prefs.getUserName());
		etPassword.setText(prefs.getPassword());
		// Interval and port are ints; concatenating them with "" turns them into text for the
		// fields.
		etInterval.setText(""+prefs.getInterval());
		etPort.setText(""+prefs.getPort());
		
		btnSave = (Button) findViewById(R.id.btnSave);
		btnTest = (Button) findViewById(R.id.btnTestVerbinding);
		btnSync = (Button) findViewById(R.id.btnSync);

		cbVibrate = (CheckBox) findViewById(R.id.checkBox1);
		// The listener is attached before setChecked, so restoring the saved value fires
		// onCheckedChanged, which writes that same value back to prefs.
		cbVibrate.setOnCheckedChangeListener(this);

		cbVibrate.setChecked(prefs.getVibrate());

		mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		mProgress = new ProgressDialog(this);
		mProgress.setMessage("even geduld aub");
		
		// Wi-Fi counts as available whenever its radio is switched on; the mobile network is
		// checked only when Wi-Fi is off.
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		boolean isConWifi = wifi.isWifiEnabled();
		if(!isConWifi){
			ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo conInfo=cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			
			 if (!conInfo.isAvailable()){
			    // no wifi and no 3g
				 Toast.makeText(getApplicationContext(), "Niet verbonden met netwerk", Toast.LENGTH_SHORT).show();
				 // With neither network, test and sync stay disabled until the activity is created
				 // again, while saving settings still works.
				 btnTest.setEnabled(false);
				 btnSync.setEnabled(false);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// The box is read directly instead of through the isChecked parameter; both hold the new
		// state at this point.
		boolean vibrate = cbVibrate.isChecked();
		prefs.setVibrate(vibrate);
		
	}

	/**
	 * Click handler for the three buttons, chosen by the view id.
	 */
	public void klik(View v)
	{
		switch (v.getId())
		{
		case R.id.btnSync: // synchroniseer knop ingedrukt

			// onPostExecute runs on the UI thread, so the toasts and the start of AsyncUpload
			// happen there after the background connection test.
			new AsyncVerbinding() {
				@Override
				protected void onPostExecute(Boolean connected) {
					if (connected)
					{
						// The count is taken before dummy() writes AndroidChanges.xml, so with no
						// files the toast reports 0, yet the upload then sends that one empty
						// file.
						int aantalwijzigingen = getAllFilesInXmlFolder().size();
						if(aantalwijzigingen == 0){//er is geen wijziging, maar de test moet wel gemaakt worden
							dummy();
						}
						Toast.makeText(getApplicationContext(), aantalwijzigingen+" wijzigingen gevonden, bezig met het verwerken van de gegevens", Toast.LENGTH_SHORT).show();
						new AsyncUpload().execute();
					}
					else
						Toast.makeText(getApplicationContext(), "Geen verbinding", Toast.LENGTH_SHORT).show();
				}
			}.execute();
			break;

		case R.id.btnSave: // Save settings

			String domain = etServer.getText().toString();
			String username = etUserName.getText().toString();
			String password = etPassword.getText().toString();
			int port, interval;
			// If either number fails to parse, break leaves the switch before any setter runs, so
			// nothing is saved, not even the text fields.
			try {
				port = Integer.parseInt(etPort.getText().toString());
				interval = Integer.parseInt(etInterval.getText().toString());
			} catch (NumberFormatException e) {
				Toast.makeText(getApplicationContext(), "Poort en interval moeten getallen zijn", Toast.LENGTH_SHORT).show();
				break;
			}

			// Connection tests and syncs read these saved values from prefs, not the fields, so
			// edits take effect only after saving.
			prefs.setDomain(domain);
			prefs.setPassword(password);
			prefs.setUserName(username);
			prefs.setPort(port);
			prefs.setInterval(interval);
			prefs.setVibrate(cbVibrate.isChecked());

			Toast.makeText(getApplicationContext(), "Serverinstellingen opgeslagen", Toast.LENGTH_SHORT).show();
			break;

		case R.id.btnTestVerbinding: // Test verbinding

			new AsyncVerbinding() {
				@Override
				protected void onPostExecute(Boolean x) {
					if(x)
						Toast.makeText(getApplicationContext(), "Test geslaagd", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(getApplicationContext(), "Er is een fout opgetreden", Toast.LENGTH_SHORT).show();
				}
			}.execute();
			break;
		}
	}

	/**
	 * Returns full paths of the direct entries in the fixed folder whose names end in ".xml"
	 * (case-sensitive); File.list() gives null when the folder is missing or unreadable, and an
	 * empty list is returned then.
	 */
	private List<String> getAllFilesInXmlFolder()
	{
		File parentDir = new File("/sdcard/RumaAndroid/xml/");
		String pathToParentDir = "/sdcard/RumaAndroid/xml/";
		ArrayList<String> inFiles = new ArrayList<String>();
		String[] fileNames = parentDir.list();
		if (fileNames == null)
			return inFiles;
		
		for (String fileName : fileNames){
		    if (fileName.endsWith(".xml"))
		    {
		    		inFiles.add(pathToParentDir+fileName);
		    }
		}
		return inFiles;
	}
	
	/**
	 * Creates AndroidChanges.xml, or truncates it to zero bytes, so a sync with no changes still
	 * has one file to upload; errors such as a missing folder are only printed.
	 */
	public static void dummy()
	{
		try
		{
		String MESSAGES_FILENAME = "/sdcard/RumaAndroid/xml/AndroidChanges.xml";
		File mDummy = new File(MESSAGES_FILENAME);
		FileWriter writer = new FileWriter(mDummy);
		writer.flush();
        writer.close();
        	
		}catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Checks off the UI thread that the saved FTP settings connect; the buttons show the result in
	 * onPostExecute. This connection only checks reachability; AsyncUpload opens its own
	 * connections, so closing this one does not affect the upload.
	 */
	class AsyncVerbinding extends AsyncTask<Object, Object, Boolean>
	{
		@Override
		protected Boolean doInBackground(Object... params)
		{
			MyFTPClient ftp = new MyFTPClient();
			boolean connected = ftp.Connected(prefs.getDomain(), prefs.getUserName(), prefs.getPassword(), prefs.getPort());
			ftp.Disconnect();
			return connected;
		}
	}

	/**
	 * Runs the whole transfer off the UI thread: up() uploads and deletes local files first, and
	 * only then does the second connection list the root and call renamer().
	 */
	class AsyncUpload extends AsyncTask <Object, Object, Object>
	{		
		@Override
		protected Object doInBackground(Object... params)
		{
			up();
			MyFTPClient ftp = new MyFTPClient();
			ftp.Connected(prefs.getDomain(), prefs.getUserName(), prefs.getPassword(), prefs.getPort());
			ftp.mFTPClient.enterLocalPassiveMode();
			ftp.changeDirectory("/");
			ftp.ftpPrintFilesList("/");
			ftp.renamer();
		    
		    return null;
		}
		
		@Override
		protected void onPostExecute(Object result)
		{
			super.onPostExecute(result);
			// The next alarm is set only after this task has finished, so the interval is counted
			// from the end of this sync.
			timer();
		}

	}

	/**
	 * Connects with the saved settings, moves to the server root and uploads each listed file in
	 * turn. An IOException ends the loop and leaves the remaining files on the device for the next
	 * sync.
	 */
	private void up()
	{
		MyFTPClient ftp = new MyFTPClient();
		ftp.Connected(prefs.getDomain(), prefs.getUserName(), prefs.getPassword(), prefs.getPort());
		try
		{
			String dir = "/";
			ftp.changeDirectory(dir);
			List<String> list = getAllFilesInXmlFolder();
		for (int i = 0; i < list.size(); i++) 
		{
				
				File file = new File(list.get(i).toString());
				Log.d("File : ", "-"+file.getPath().toString());
				if(ftp.werkendeUpload(file))
				{
					file.delete();//only delete if we can make sure upload is ok
				}
		}
	} catch (IOException e)
	{
		e.printStackTrace();
	}
}
	public void timer()
	{
		try
		{
			// Minutes from prefs, e.g. 15 becomes 900 seconds, so the alarm fires 900000 ms after
			// now.
			int minuten = prefs.getInterval();
			int seconds = minuten*60;
			
			Intent intent = new Intent(getApplicationContext(), SyncReceiver.class);
			// The intent and request code are the same on every call, so getBroadcast returns the
			// matching PendingIntent and AlarmManager.set replaces a pending alarm instead of
			// adding another one.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 234324243, intent, 0);

			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// Stelt de timer in.
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000 * seconds), pendingIntent);
		}catch(Exception e){Log.e("kak", e.toString());}
	}

	/**
	 * A fixed id, so each notify() replaces the previous notification instead of stacking a new
	 * one.
	 */
	public static final int NOTIFY_ME_ID = 1;
	/**
	 * Counts notify() calls for the lifetime of the process and is shown as the notification
	 * number.
	 */
	public static int count = 0;

	public static void notify(Context context)
	{
		Notification note = new Notification(R.drawable.rumalogo, "Ruma Draadloze synchronisatie", System.currentTimeMillis());

		  // define the intent to invoke when the user selects the notification
		  PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, DownloadDB.class), 0);
		 
		  note.setLatestEventInfo(context, "Ruma", "Datebase klaar voor gebruik, klik hier om meteen te downloaden", pendingIntent);
		  // Pre-increment, so the first notification shows 1, the second 2.
		  note.number = ++count;
			
			// we want the notification to vibrate, when that is set (cbVibrate)
			if (new ServerPreferences(context).getVibrate())
				note.vibrate = new long[]{500,200,200,500};
		 
		  // Removes the notification when the user taps it.
		  note.flags |= Notification.FLAG_AUTO_CANCEL;
		 
		  // tell the notification manager to notify
		  mgr.notify(NOTIFY_ME_ID, note);
	}
}
