/*
 * Shows whether the database file exists on the SD card and when the last synchronisation
 * happened, and copies that database to a backup file on request. Pressing sync runs aSyncCopy,
 * which shows a progress dialog and copies the file off the UI thread. On success it stores the
 * current time as the last sync and closes the screen; on failure it shows a toast and closes as
 * well. The auto-import checkbox is saved under "auto_sync" each time it changes. Both that flag
 * and the sync timestamp live in the preferences file named "last_sync".
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Sync extends Activity implements CompoundButton.OnCheckedChangeListener {
		
    /**
     * Name of the preferences file holding both the last sync time and the auto-import flag; the
     * same literal is used directly elsewhere in this class.
     */
    public static String UbnPrefs  = "last_sync";
    public static String UbnPrefss = "MySharedString";
    
	Button btnSync, btnCancel;
	TextView tvBestandAanwezig,  tvLastSync;
	TextView tvVersie, tvDatum;
	ProgressDialog mProgress;
	CheckBox cbImport;
	
	SharedPreferences Ubn;
	SharedPreferences lastSyncPrefs;
	boolean fileExist = false;
	Context mContext = this;
	String TAG = "Sync Ruma";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UbnPrefs ubn = new UbnPrefs(getApplicationContext());
		if (!ubn.isLoggedIn()) {
			// Starting the login screen does not block, so the rest of onCreate still runs and
			// builds this screen underneath.
			startActivityForResult(new Intent(this, LogInSoap.class), 0);
		}
		setContentView(R.layout.sync);
		btnSync = 				(Button)findViewById(R.id.btnSync);
		btnCancel = 			(Button)findViewById(R.id.btnCancel);
		tvBestandAanwezig = (TextView)findViewById(R.id.tvBestandAanwezig);
		tvLastSync = 	(TextView)findViewById(R.id.tvLastSync);
		
		Titlebar.setupTitlebar(this, ubn, "Synchroniseren");
		
		lastSyncPrefs = getSharedPreferences(UbnPrefs, 0);
		mProgress = new ProgressDialog(this);
		mProgress.setIndeterminate(true);
		mProgress.setMessage("Even geduld aub");
		
		cbImport = (CheckBox) findViewById(R.id.cbImport);
		SharedPreferences swSync = getSharedPreferences("last_sync", 0);
		Boolean autoImport = swSync.getBoolean("auto_sync", false);
		cbImport.setChecked(autoImport);
		
		File f = DBFiles.getSDFile();
		Long modif = f.lastModified();		
		Date d = new Date(modif);
		Log.d(TAG,"last modified " + d);
		
		checkFile();
				
		getDataLastSync();
		
		try {
			// On a first run the stored value is "nooit", which the date format cannot parse; the
			// ParseException is caught here and the comparison is skipped.
			datumCheckDB();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The listener is attached after the stored value was applied, so loading the setting does
		// not save it again, while the toggle below does.
		cbImport.setOnCheckedChangeListener(this);
		
		// Never synchronised yet: flip the checkbox, which also stores the setting
		if (tvLastSync.getText().toString().contains("nooit"))
		{
			cbImport.toggle();
		}
		
		tvVersie = (TextView) findViewById(R.id.tvVersie);
		tvDatum = (TextView) findViewById(R.id.tvDatum);
		
		tvVersie.setText(getResources().getString(R.string.versie_nummer));
		tvDatum.setText(getResources().getString(R.string.versie_datum));
	}
	
	
	/**
	 * Compares the last sync time with the database file's modification time, both formatted to
	 * whole seconds. It warns when the sync is not earlier, which includes equal seconds.
	 */
	public void datumCheckDB() throws ParseException
	{
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		File f = DBFiles.getSDFile();
		Long modif = f.lastModified();		
		Date d = new Date(modif);
		String lastModified = sdf.format(d);
		String x = syncDate();
		Log.d(TAG, "lastModified " + lastModified);
		Log.d(TAG, "lastSync " + x);
		
		// Throws ParseException for any value not in this pattern, such as the "nooit" default.
		Date lastSync = sdf.parse(x);
		Date lastModif = sdf.parse(lastModified);
		
		if(lastSync.before(lastModif))
		{
			Log.d(TAG, "sync voor last modif");
		}
		else
		{
			Log.d(TAG, "sync na last modif");
			Toast.makeText(getApplicationContext(), "Let op!\n\nLaatste synchronisatie " +
					"is na aan maak datum database!", Toast.LENGTH_LONG).show();
		}
			
	}

	public void klik(View v) {
		switch (v.getId()) {
		
			case R.id.btnCancel:
					finish();
				break;
			case R.id.btnSync:
						new aSyncCopy().execute();
				break;
			case R.id.btnImport:
				importSave();
				break;
		}
	}
	
	private void importSave()
	{				
		SharedPreferences swSync = getSharedPreferences("last_sync", 0);
		SharedPreferences.Editor edit = swSync.edit();
		
		String autoOpslaan;
		
		if(cbImport.isChecked())
		{
			edit.putBoolean("auto_sync", true);
			autoOpslaan = " aan";
		}
		else
		{
			edit.putBoolean("auto_sync", false);
			autoOpslaan = " uit";
		}
		edit.commit();
		Toast.makeText(getApplicationContext(), "Opgeslagen" + "\n" + "Automatisch importeren staat" + autoOpslaan, Toast.LENGTH_SHORT).show();
	}
	
	public void checkFile() {
		// Sync is enabled only when the file at this fixed path exists; otherwise the button keeps
		// the state the layout gives it.
		File fDB = new File("/sdcard/RumaAndroid/rumadata.s3db");

		if (fDB.exists()) {
			btnSync.setEnabled(true);
			tvBestandAanwezig.setText("Database file aanwezig");
			fileExist = true;
		} else {
			tvBestandAanwezig.setText("Database file NIET aanwezig");
			fileExist = false;
		}

	}

	/**
	 * Runs on the background thread from aSyncCopy; a copy error is logged and reported as false
	 * instead of thrown.
	 */
	public final boolean backupDatabase() {
		File from = DBFiles.getSDFile();
		File to = DBFiles.getBackupDatabaseFile(mContext);
		try {
			FileUtils.copyFile(from, to);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "Error backuping up database: " + e.getMessage(), e);
			return false;
		}
	}
	
	public void lastSync()
    {
    	// Uses the same pattern datumCheckDB parses, so a stored timestamp can later be compared
    	// with the file date.
    	SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		String mydate = sdf.format(new Date());
    	SharedPreferences.Editor editor = lastSyncPrefs.edit();
    	editor.putString("last_sync", mydate);
    	editor.commit();
    	getDataLastSync();	
    	Log.d(TAG, syncDate());
	}
	
	public void getDataLastSync()
    {
		String test = syncDate();
		Log.i(TAG, test);
    	// "nooit" is returned when no sync was ever stored; onCreate looks for that text to decide
    	// whether to toggle the checkbox.
    	String date = lastSyncPrefs.getString("last_sync", "nooit");
    	tvLastSync.setText(date);
    	Log.d(TAG, "" + date);
	}

    private String syncDate() {
    	String x = lastSyncPrefs.getString("last_sync", "nooit");
    	return x;
	}
    
	private class aSyncCopy extends AsyncTask<String, Integer, String> 
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			fileExist = true;

			// The boolean travels as a string to onPostExecute, which parses it back.
			return String.valueOf(backupDatabase());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgress.dismiss();
			// Only the literal "true" parses as success; any other result counts as a failed sync.
			if (!Boolean.parseBoolean(result)) {
				Toast.makeText(getApplicationContext(), "Synchronisatie mislukt",
						Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			Toast.makeText(getApplicationContext(), "Data gesynchroniseerd",
					Toast.LENGTH_SHORT).show();
			lastSync();
			getDataLastSync();
			finish();
		}

	}
	
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		importSave();
	}
}
