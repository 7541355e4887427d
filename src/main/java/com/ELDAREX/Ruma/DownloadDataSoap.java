/*
 * Runs the screen that synchronises one farm's animal data with a SOAP web service and shows who
 * is logged in. On creation it reads the stored user from UbnPrefs, sends the user to login if
 * needed, and fills the name, UBN and last-sync and last-upload labels. Clicks routed through klik
 * can log out, which deletes the farm's local rows and clears the stored user. They can also start
 * DataUploader, or start AsyncAnimals, whose background call to getAllData wipes the farm's animal
 * tables and reloads animals, movements, events and the life-number stock. The UbnPrefs instance,
 * the one progress dialog and the static DBAdapter.db handle are the state these steps share.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.units.SOAP;
import com.ELDAREX.Ruma.units.sync.DataUploader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class DownloadDataSoap extends Activity {
	
	/**
	 * Log tag for the sync steps, also used by AsyncAnimals and onActivityResult.
	 */
	private static final String TAG = "OnlineSync";
	private TextView tvLastSync, tvNaam, tvUBN, tvLastUpload;
	UbnPrefs ubn;
	/**
	 * One dialog instance is reused for both the download task and the DataUploader task.
	 */
	private ProgressDialog mProgress;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_data_soap);
		// setup must run before the title bar is built, because it creates the ubn object that
		// Titlebar receives.
		setup();
		Titlebar.setupTitlebar(this, ubn, "Synchroniseren");
	}
	
	private void setup() {
		ubn = new UbnPrefs(getApplicationContext());
		// Login is launched with request code 0, but setup does not wait for it: the labels below
		// are filled from whatever the preferences hold at this moment.
		if (!ubn.isLoggedIn()) {
			startActivityForResult(new Intent(DownloadDataSoap.this, LogInSoap.class), 0);
			Log.d("DIC", "login");
		}
		
		tvUBN = (TextView) findViewById(R.id.tvUbn);
		tvNaam = (TextView) findViewById(R.id.tvNaam);
		tvLastSync = (TextView) findViewById(R.id.tvLastSync);
		tvLastUpload = (TextView) findViewById(R.id.tvLastUpload);
				
		// The dialog is indeterminate and cannot be cancelled by back or by an outside touch, so
		// it stays up until AsyncAnimals.onPostExecute dismisses it.
		mProgress = new ProgressDialog(DownloadDataSoap.this);
		mProgress.setIndeterminate(true);
		mProgress.setCancelable(false);
		mProgress.setCanceledOnTouchOutside(false);
		mProgress.setMessage("Even geduld aub");
						
		String usernm = ubn.getUserName();
		// Name and UBN are only written when a user name is stored; otherwise the labels keep
		// their layout text.
		if (usernm != null) {
			tvNaam.setText(ubn.getUserName());
			tvUBN.setText(ubn.getUserUbnSoap());
		}
		
		// Reads the static newLogin flag of LogInSoap; nothing here resets it.
		if (LogInSoap.newLogin) {
			Toast.makeText(getApplicationContext(), "Vergeet niet uw UBN te selecteren", Toast.LENGTH_LONG).show();
		}
		
		// A missing timestamp is shown as "Nooit" rather than leaving the label blank.
		if (ubn.getlastSyncSoap() != null) {
			tvLastSync.setText(ubn.getlastSyncSoap());
		}
		else {
			tvLastSync.setText("Nooit");
		}
		
		if (ubn.getlastUploadData() != null) {
			tvLastUpload.setText(ubn.getlastUploadData());
		}
		else {
			tvLastUpload.setText("Nooit");
		}
	}
	
	/**
	 * Asks for confirmation; only the positive button deletes data and closes the activity, and
	 * the negative one leaves everything unchanged.
	 */
	private void uitLoggen() {
		new AlertDialog.Builder(this)
		.setTitle("Let op")
		.setMessage("Weet u zeker dat u wilt uitloggen?")
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
				
				// Clear all animal data
				removeUser();
				finish();
			}
		})
		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
				// Cancel, so do nothing
			}
		})
		.setIcon(android.R.drawable.ic_dialog_alert).show();
	}
	
	/**
	 * The order matters: the UBN is read into ubnArgs and used by clearAnimalData before the
	 * preferences are cleared, because after setUserUbnSoap(null) the deletes would no longer
	 * match the farm's rows.
	 */
	private void removeUser() {
		
		String DEL_UBN = "Delete FROM UBN WHERE UBNid = ?";
		String DEL_BEDRIJF = "Delete FROM Bedrijf WHERE UBNid = ?";
		String DEL_THIRD = "DELETE FROM Third WHERE ThrFarmNumber = ?";
		// sqlNumber binds a numeric UBN as a Long, so it compares as a number against the UBNid
		// and ThrFarmNumber columns.
		Object[] ubnArgs = new Object[] { sqlNumber(ubn.getUserUbnSoap()) };
		
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();
		
		clearAnimalData(dbA);
		
		DBAdapter.db.execSQL(DEL_UBN, ubnArgs);
		DBAdapter.db.execSQL(DEL_BEDRIJF, ubnArgs);
		DBAdapter.db.execSQL(DEL_THIRD, ubnArgs);
		
		// Remove userdata from sharedpreferences
		ubn.setLoggedIn(false);
		ubn.setUserUbnSoap(null);
		ubn.setUserIdSoap(null);
		ubn.setUserName(null);
		// Only the last download time is cleared; the last upload value stays in the preferences.
		ubn.setLastSyncSoap(null);
		dbA.close();
	}
	
	/**
	 * Deletes the current farm's rows from each listed table in turn, matching on FarmNumber. An
	 * SQLException stops the loop at that table, so later tables keep their rows. If the message
	 * says "no such table", createTables runs the bundled schema script. When called from
	 * getAllData, these deletes run inside that method's open transaction, so a failed download
	 * rolls them back.
	 */
	private void clearAnimalData(DBAdapter dbA) { 
		int i = 0;
		Log.d(TAG, "Deleting animal data for UBN " + ubn.getUserUbnSoap() + "...");
		String[] tables = new String[] { "EVENT", "INHEAT", "BIRTH", "INSEMIN", "WEAN", " ANIMAL", "GESTATIO", "MOVEMENT", "Treatment", "DISEASE", "GRZTOGTH", "lifenr" };
		try {
			dbA.open();
			for (String t : tables) {
				DBAdapter.db.execSQL("DELETE FROM " + t + " WHERE FarmNumber=?", new Object[] { sqlNumber(ubn.getUserUbnSoap()) });
			}
			DBAdapter.db.execSQL("DELETE FROM BULLS WHERE BullMotherCountryCode =?", new Object[] { sqlNumber(ubn.getUserIdSoap()) });
			// Removes every row from BULLS, whatever farm it belongs to.
			DBAdapter.db.execSQL("DELETE FROM BULLS ");
			
			Log.d(TAG, "Animal data deleted.");
		}
		catch (SQLException e) {
			e.printStackTrace();
			if (e.toString().contains("no such table")) {
				createTables();
			}
		}
	}
	
	/**
	 * Converts a text value into the most specific type SQLite should bind. Null or the word
	 * "null" in any case, with surrounding spaces, becomes null. Otherwise it tries Long, then
	 * Double, and finally keeps the trimmed text. For example " 42 " gives 42L, "3.5" gives 3.5
	 * and "NL" stays "NL".
	 */
	private static Object sqlNumber(String value) {
		if (value == null || value.trim().equalsIgnoreCase("null")) {
			return null;
		}
		String v = value.trim();
		try {
			return Long.valueOf(v);
		} catch (NumberFormatException e) {
			try {
				return Double.valueOf(v);
			} catch (NumberFormatException e2) {
				return v;
			}
		}
	}
	
	/**
	 * Dispatches on the clicked view's id. A new task object is created on every click because an
	 * AsyncTask instance can only be executed once.
	 */
	public void klik(View v) {
		switch(v.getId()) {
		case R.id.btnUitloggen:
			uitLoggen();
			break;
		case R.id.btnHaalData:
			new AsyncAnimals().execute();
			break;
		case R.id.btnUploadData:
			new DataUploader(this, mProgress).execute();
			break;
		}
	}

	/**
	 * Times the full download and records in fouten whether any exception occurred, so
	 * onPostExecute can report the result and decide whether to store a sync time.
	 */
	class AsyncAnimals extends AsyncTask<Object, Object, Object>{
		long begin = 0, eind = 0;
		boolean fouten = false;
		
		@Override
		protected Object doInBackground(Object... params) {
			try {
				// Any exception from the download, parsing or SQL is caught below, so the task
				// itself never fails; the only trace of a failure is the fouten flag.
				getAllData(ubn.getUserName(), ubn.getPassword(), ubn.getUserUbnSoap());
			} 
			catch (Exception e) {
				e.printStackTrace();
				fouten = true;
				// If getAllData failed part-way, its transaction on the shared static database is
				// still open. Ending it without setTransactionSuccessful rolls back both the
				// deletes and the inserts, so the old data survives.
				if (DBAdapter.db != null && DBAdapter.db.inTransaction()) {
					DBAdapter.db.endTransaction();
				}
				// A missing table is detected only by the exception text; the schema is then
				// created, but this run still counts as failed.
				if (e.toString().contains("no such table")) {
					createTables();
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			mProgress.dismiss();
			
			// Seconds come from integer division. For example, begin 1000 ms and eind 13500 ms
			// give 12500 / 1000 = 12 seconds, because the fraction is dropped.
			eind = System.currentTimeMillis();
			Log.d(TAG, ((eind - begin) / 1000) + " seconden");
			String text;
			if (fouten)
				text = "Er is iets fout gegaan";
			else
				text = "Voltooid in " + ((eind - begin) / 1000) + " seconden";
			Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
			toast.show();
			// Only a download that succeeded counts as the last sync.
			if (fouten)
				return;
			
			// Stores the minute-precision time in UbnPrefs and on screen, while lastSync writes a
			// second-precision copy into a separate "last_sync" preferences file.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
			String lastSync = sdf.format(new Date()).toString();
			ubn.setLastSyncSoap(lastSync);
			lastSync();
			tvLastSync.setText(lastSync);
		}
		
		public void lastSync() {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			String mydate = sdf.format(new Date());
			
			// Mode 0 is MODE_PRIVATE. commit writes the value synchronously on the UI thread
			// before returning.
			SharedPreferences lastSyncPrefs = getSharedPreferences("last_sync", 0);
        	SharedPreferences.Editor editor = lastSyncPrefs.edit();
            editor.putString("last_sync", mydate);
			editor.commit();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress.show();
			// The start time is taken just before the background work begins, so the reported
			// duration includes the network calls and all the SQL.
			begin = System.currentTimeMillis();
		}
	}
	
	/**
	 * Runs the statements from the raw resource rumadata, split on ';', inside one transaction. An
	 * error whose text contains "exists" is ignored, so tables that are already present are
	 * skipped silently. Other errors are logged and skipped, and the transaction is still marked
	 * successful, so the statements that did run are kept. A ';' inside a string literal in the
	 * script would cut that statement in two.
	 */
	private void createTables() {
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();
		DBAdapter.db.beginTransaction();
		
		InputStream inputStream = getApplicationContext().getResources().openRawResource(R.raw.rumadata);
		String queries = "";
		int count = 0;
		try {
			queries = IOUtils.toString(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (String query : queries.split(";")) {
			count++;
			Log.d("query nr " + count, query);
			try {
			DBAdapter.db.execSQL(query);
			} catch (SQLException e) {
				if (!e.toString().contains("exists")) {
					e.printStackTrace();
					Log.w("error query", query);
				}
			}
		}
		
		DBAdapter.db.setTransactionSuccessful();
		DBAdapter.db.endTransaction();
	}
	
	/**
	 * Only a result code of 1 refreshes the upload label; the request code is not checked, so any
	 * launched activity returning 1 triggers it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { // als login klaar is.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			tvLastUpload.setText(ubn.getlastUploadData());
			Log.d(TAG, String.valueOf(ubn.getlastUploadData()));
		}
	}
	
	/**
	 * Runs on the background thread. It opens the database, begins one transaction, clears the
	 * farm's tables and calls GetAnimals. It then inserts each animal together with its bull row,
	 * movements and events, and commits. After that it loads the life-number stock in a separate
	 * transaction, closes the adapter and copies the database file to the export location.
	 */
	public void getAllData(String username, String password, String ubnS) throws HttpResponseException, IOException, XmlPullParserException, SQLException {
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();
		SoapObject request;
		HttpTransportSE androidHttptransport;
		// The transaction starts before clearAnimalData, so the delete of the old data and the
		// insert of the new data commit or roll back together.
		DBAdapter.db.beginTransaction();
		clearAnimalData(dbA);
		int evKind;
		
		request = new SoapObject("http://farmservice.example/sheep", "GetAnimals");
		PropertyInfo piUsername = SOAP.piUsername(username);
		PropertyInfo piPassword = SOAP.piPassword(password);
		PropertyInfo piUbn = SOAP.piUbn(ubnS);
		PropertyInfo piTest = SOAP.piTest(1);

		request.addProperty(piUsername);
        request.addProperty(piPassword);
        request.addProperty(piUbn);
        request.addProperty(piTest);
    
        // create a soap envelope that references the request
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        // dotNet makes ksoap2 encode the request in the style an ASP.NET service expects, and
        // implicitTypes leaves out the xsi:type attributes on the parameters.
        envelope.dotNet = true;
        envelope.implicitTypes = true;
        envelope.setOutputSoapObject(request);

        // create transport layer and call GetAnimals
        androidHttptransport = new HttpTransportSE("https://api.farmservice.example/sheep.asmx");
        androidHttptransport.call("http://farmservice.example/sheep/GetAnimals", envelope);
        Log.d(TAG, "SOAP downloaded.");
        SoapObject response = (SoapObject) envelope.bodyIn;
        // hier de begin van de vector pakken
        SoapObject response1 = (SoapObject) response.getProperty(0);
        Log.d("tag", response1.toString());

        for (int i = 0; i < response1.getPropertyCount(); i++) {
      
        // ***** binnenhalen *****
            SoapObject animalObject = (SoapObject) response1.getProperty(i);

            // ANIMAL
            final String aniId = SOAP.getPropertyIfFilled("AniId", animalObject);
            final String aniCategory = SOAP.getPropertyAndCheck("Anicategory", animalObject);
            String aniWorkNumber = SOAP.getPropertyAndCheck("AniWorknumber", animalObject);

            String aniLifeNumber = SOAP.getPropertyAndCheck("AniLifeNumber", animalObject);
            final String aniAlernateNumber = SOAP.getPropertyAndCheck("AniAlternateNumber", animalObject);
            
            final String aniBirthDate = SOAP.DateStrip("AniBirthDate", animalObject);
            final String aniSex = SOAP.getPropertyAndCheck("AniSex", animalObject);
            final String aniNling = SOAP.getPropertyAndCheck("AniNling", animalObject);
            final String aniIdFather = SOAP.getPropertyAndCheck("AniIdFather", animalObject);
            final String aniIdMother = SOAP.getPropertyAndCheck("AniIdMother", animalObject);
            final String aniHairColor = SOAP.getPropertyAndCheck("Anihaircolor", animalObject);
            String aniCountryCode;

            final int program = 3;
            
            // Extract AniLifeNumber
            aniCountryCode = aniLifeNumber.trim().substring(0, 2);
            aniLifeNumber = aniLifeNumber.substring(3);
            
            // Sometimes WorkNumber is empty. Create a new one.
            if (aniWorkNumber == null || aniWorkNumber.isEmpty()) {
            	// Uses the last six characters of the life number, so "123456789012" gives
            	// "789012". A life number shorter than six characters throws here.
            	aniWorkNumber = aniLifeNumber.substring(aniLifeNumber.length() - 6);
            	Log.d("leeg werknummer", "nieuwe is" + aniWorkNumber);
            }
            
            // Create and execute Animal SQL.
            final String animalQuery = "INSERT INTO ANIMAL (FarmNumber, Program, AniId, AniCategory, Aniworknumber, AniLifeNumber, AniCountryCode, AniAlternateNumber, AniBirthDate, AniSex, AniNling, AniIdFather,AniIdMother, HcoId) VALUES ("
                            + "?," + program + ",?,?,?,?,?,?,?,?,?,?,?,?)";
            final Object[] animalArgs = new Object[] { sqlNumber(ubn.getUserUbnSoap()), sqlNumber(aniId), sqlNumber(aniCategory), aniWorkNumber,
                            aniLifeNumber, aniCountryCode, aniAlernateNumber, aniBirthDate,
                            sqlNumber(aniSex), sqlNumber(aniNling), sqlNumber(aniIdFather), sqlNumber(aniIdMother), sqlNumber(aniHairColor) };

            // BULLS
            if (Integer.parseInt(aniCategory) == 3 || Integer.parseInt(aniCategory) == 2) {
                final String bullQuery = "INSERT INTO BULLS (FarmNumber, AniId, BullLifeNumber, BullCountrycode , BullAINumber, BullName, BullShortName, BullBirthDate, BullMotherCountrycode, BullMixed)"
                                + " VALUES (9999993,?,?,?,?,?,?,?,?,0)";
                // The work number is bound three times: as a number for BullAINumber and as text
                // for both the name and the short name. The user's UBN is bound as the last
                // parameter.
                final Object[] bullArgs = new Object[] {
                                sqlNumber(aniId),                // AniID
                                aniLifeNumber,                   // AniLifeNumber
                                aniCountryCode,                  // AniCountryCode
                                sqlNumber(aniWorkNumber),        // BullAINumber
                                aniWorkNumber,
                                aniWorkNumber,
                                aniBirthDate,
                                sqlNumber(ubn.getUserUbnSoap()) };
                DBAdapter.db.execSQL(bullQuery, bullArgs);
            }

            DBAdapter.db.execSQL(animalQuery, animalArgs);

//          ***** MOVEMENT *****
            if (animalObject.hasProperty("Movements")) {
                SoapObject mobj = (SoapObject) animalObject.getProperty("Movements");
                for (int m = 0; m < mobj.getPropertyCount(); m++) {
                    SoapObject movementObject = (SoapObject) mobj.getProperty(m);
                    String MovId = SOAP.getPropertyAndCheck("MovId", movementObject);
                    String MovDate = "";
                    if (movementObject.hasProperty("MovDate")) {
                    	MovDate = SOAP.DateStrip("MovDate", movementObject);
                    }
                    final String MovKind = SOAP.getPropertyAndCheck("MovKind", movementObject);
                    String AniId = SOAP.getPropertyAndCheck("AniId", movementObject);     
                    final String PurOrigin = SOAP.getPropertyAndCheck("PurOrigin", movementObject);
                    final String SalDestination = SOAP.getPropertyAndCheck("SalDestination", movementObject);
                    final String LosDiseaseId = SOAP.getPropertyAndCheck("LosDiseaseId", movementObject);
                    final String LosDiseaseSubId = SOAP.getPropertyAndCheck("LosDiseasesubId", movementObject);
                    final String LosReason = SOAP.getPropertyAndCheck("LosReason", movementObject);
                    final String StableNr = SOAP.getPropertyAndCheck("StableNr", movementObject);
                    final String SectionNr = SOAP.getPropertyAndCheck("SectionNr", movementObject);
                    
                    // A MovKind that is not numeric throws here and aborts the whole download.
                    final int movKind = Integer.parseInt(MovKind);
                    		                    
                    String MovQuery = "INSERT INTO MOVEMENT (FarmNumber, AniId, MovDate, MovOrder, MovId, MovKind) "
                    			+ "\t\t\tVALUES (?,?,?," + 1 + ",?,?)";
                    Object[] movArgs = new Object[] { sqlNumber(ubn.getUserUbnSoap()), sqlNumber(AniId), MovDate, sqlNumber(MovId), sqlNumber(MovKind) };
             
                    if (movKind != 0) {
                    	DBAdapter.db.execSQL(MovQuery, movArgs);
                    }
                }
            } else {
                Log.w("movement", "no movement");
            }
            
//          ***** EVENT *****
            if (animalObject.hasProperty("Events")) {
                SoapObject sobj = (SoapObject) animalObject.getProperty("Events");
                for (int e = 0; e < sobj.getPropertyCount(); e++) {
                    SoapObject eventObject = (SoapObject) sobj.getProperty(e);
                    final String EventId = SOAP.getPropertyAndCheck("EventId", eventObject);
                    final String EveDate = SOAP.DateStrip("EveDate", eventObject);
                    final String AniId = SOAP.getPropertyAndCheck("AniId", eventObject);
                    final String EveKind = SOAP.getPropertyAndCheck("EveKind", eventObject);
                    
                    final String InsKind = SOAP.getPropertyAndCheck("InsKind", eventObject);
                    
                    final String GesStatus = SOAP.getPropertyAndCheck("GesStatus", eventObject);
                    final String CalfId = SOAP.getPropertyAndCheck("CalfId", eventObject);
                    final String BirNumber = SOAP.getPropertyAndCheck("BirNumber", eventObject);
                    final String BornDead = SOAP.getPropertyAndCheck("BornDead", eventObject);
                    final String Nling = SOAP.getPropertyAndCheck("Nling", eventObject);
                    final String AniFatherId = SOAP.getPropertyAndCheck("AniFatherID", eventObject);
                                
                    final String medId = SOAP.getPropertyAndCheck("MedId", eventObject);
                    final String TreKind = SOAP.getPropertyAndCheck("TreKind", eventObject);
                    final String TreQuantity = SOAP.getPropertyAndCheck("TreQuantity", eventObject);
                    final String TreDiseaseId = SOAP.getPropertyAndCheck("TreDiseaseId", eventObject);
        			
                    final String DisMaincode = SOAP.getPropertyAndCheck("DisMainCode", eventObject);
                    final String DisSubCode = SOAP.getPropertyAndCheck("DisSubCode", eventObject);
                    
                    // GRZTOGTH
                    String EndDate = SOAP.getPropertyAndCheck("EndDate", eventObject);
                    String AniIdFather = SOAP.getPropertyAndCheck("AniIdFather", eventObject);
                    String AniIdMother = SOAP.getPropertyAndCheck("AniIdFather", eventObject);
                    
                    // A non-numeric EveKind throws NumberFormatException, and an unknown kind
                    // reaches the default branch's IllegalStateException. Either one aborts the
                    // whole download, and the transaction is rolled back in AsyncAnimals.
                    evKind = Integer.parseInt(EveKind);
                    String kindEventQuery = "";
                    Object[] kindEventArgs = null;
                    final Object ubnNumber = sqlNumber(ubn.getUserUbnSoap());
                    
                    final String EventQuery = "INSERT INTO EVENT (FarmNumber, AniId, EveDate, EveOrder, EventId, EveKind) "
                    			+ "\t\t\tVALUES (?,?,?," + 1 + ",?,?)";
                    final Object[] eventArgs = new Object[] { ubnNumber, sqlNumber(AniId), EveDate, sqlNumber(EventId), sqlNumber(EveKind) };
                    
                    // Kinds 1, 2, 3, 5, 6, 7 and 10 are stored, and kinds 4, 8, 9, 11, 12 and 13
                    // are dropped. For 4 and 12 a kind query is still built, but with evKind reset
                    // to 0 neither it nor the EVENT row is executed.
                    switch(evKind) {
                		case 1:																			// INSERT INHEAT
                			kindEventQuery = "INSERT INTO INHEAT (FarmNumber,AniId,EventId) "
                						+ "VALUES (?,?,?) " ;
                			kindEventArgs = new Object[] { ubnNumber, sqlNumber(AniId), sqlNumber(EventId) };
                			break;
                		case 2:																			// INSERT INSEMINATION
                			kindEventQuery = "INSERT INTO INSEMIN (FarmNumber, AniId, EventId, InsKind) VALUES (?,?,?,?)";
                			kindEventArgs = new Object[] { ubnNumber, sqlNumber(AniId), sqlNumber(EventId), sqlNumber(InsKind) };
                			break;
                		case 3:																			// INSERT GESTATION
                			kindEventQuery = "INSERT INTO GESTATIO (FarmNumber,AniId,EventId,GesStatus) "
                						+ "VALUES (?,?,?,?)";
                			kindEventArgs = new Object[] { ubnNumber, sqlNumber(AniId), sqlNumber(EventId), sqlNumber(GesStatus) };
                			break;
                		case 4:																			// INSERT DRYING
                			kindEventQuery = "INSERT INTO DRYOFF (FarmNumber,AniId,EventId) "
                						+ "VALUES (?,?,?)";
                			kindEventArgs = new Object[] { ubnNumber, sqlNumber(AniId), sqlNumber(EventId) };
                			evKind = 0;														// NU UITZETTEN
                			break;
                		case 5:																			// INSERT BIRTH
                			kindEventQuery = "INSERT INTO BIRTH (FarmNumber, AniId, EventId, BirNumber, BornDead, Nling, CalfId) VALUES (?,?,?,?,?,?,?)";
                			kindEventArgs = new Object[] { ubnNumber, sqlNumber(AniId), sqlNumber(EventId), sqlNumber(BirNumber),
                						sqlNumber(BornDead), sqlNumber(Nling), sqlNumber(CalfId) };
                			break;
                		case 6:																			// INSERT TREATMENT
                			kindEventQuery = "INSERT INTO Treatment (FarmNumber, AniId, EventId, MedId, TreKind, TreQuantity) VALUES (?,?,?,?,?,?)";
                			kindEventArgs = new Object[] { ubnNumber, sqlNumber(AniId), sqlNumber(EventId), sqlNumber(medId),
                						sqlNumber(TreKind), sqlNumber(TreQuantity) };
                			break;
                		case 7:																			// INSERT DISEASE
                			kindEventQuery = "INSERT INTO\t DISEASE(FarmNumber, AniId, EventId, DisMaincode, DisSubCode) VALUES (?,?,?,?,?)";
                			kindEventArgs = new Object[] { ubnNumber, sqlNumber(AniId), sqlNumber(EventId), sqlNumber(DisMaincode), sqlNumber(DisSubCode) };
                			break;
                		case 8:																			// INSERT SYNCHRONISATION
                			evKind = 0;														// NU UITZETTEN
                			break;
                		case 9:																			// INSERT GIVING BIRTH
                			evKind = 0;														// NU UITZETTEN
                			break;
                		case 10:																			// INSERT WEANING
                			kindEventQuery = "INSERT INTO WEAN (FarmNumber, AniId, EventId) VALUES (?,?,?)";
                			kindEventArgs = new Object[] { ubnNumber, sqlNumber(AniId), sqlNumber(EventId) };
                			break;
                		case 11:																			// INSERT TRANSPLANT
                			evKind = 0;														// NU UITZETTEN
                			break;
                		case 12:																			// INSERT GRZTOGTH
                			// An end date containing "0001-01" is replaced by an empty string
                			// before binding.
                			if (EndDate.contains("0001-01"))											// Nonetype
                				EndDate = "";
                			kindEventQuery = "INSERT INTO GRZTOGTH (FarmNumber, AniId, EventId, AniIdFather, EndDate) VALUES (?,?,?,?,?)";
                			kindEventArgs = new Object[] { ubnNumber, sqlNumber(AniId), sqlNumber(EventId), sqlNumber(aniIdFather), EndDate };
                			evKind = 0;														// NU UITZETTEN
                			break;
                		case 13:																			// INSERT BOCKING
                			evKind = 0;														// NU UITZETTEN
                			break;
                		default:																			// FOUT
                			throw new IllegalStateException("Unknown EveKind: " + evKind);
                    }
                    // Uitvoeren indien mogelijk
                    if (evKind != 0) {
	                    DBAdapter.db.execSQL(EventQuery, eventArgs);
                        if (!kindEventQuery.isEmpty()) {
            	        	DBAdapter.db.execSQL(kindEventQuery, kindEventArgs);
                        }
                    }
                }
                // Einde Event
            }
        // einde Eens dier
        }

        // The animal data is committed before getLifeNrStock runs. If the life-number call then
        // fails, the animals stay stored, yet the task still reports an error and records no sync
        // time.
        DBAdapter.db.setTransactionSuccessful();
        DBAdapter.db.endTransaction();
        getLifeNrStock();
        dbA.close();
        Log.d(TAG, "SQL executed.");
        
        // The copy runs only after the adapter is closed, so the file is copied after the database
        // writes are finished.
        File from = DBFiles.getBackupDatabaseFile(getApplicationContext());
        File to = DBFiles.getSDExpFile();
        org.apache.commons.io.FileUtils.copyFile(from, to);
        Log.d(TAG, "Database exported.");
	}
	
	/**
	 * Calls GetLifeNumberStock with the stored credentials and UBN and inserts each returned entry
	 * into lifenr inside its own transaction. The old rows were already removed by
	 * clearAnimalData. If this method throws, its transaction is left open, and the catch in
	 * AsyncAnimals ends it without committing.
	 */
	private void getLifeNrStock() throws HttpResponseException, IOException, XmlPullParserException {

        SoapObject request;
        HttpTransportSE androidHttptransport;
        DBAdapter dbA = new DBAdapter(getApplicationContext());
        dbA.open();
        DBAdapter.db.beginTransaction();
            
        request = new SoapObject("http://farmservice.example/sheep", "GetLifeNumberStock");
                
        // Property which holds input parameters
        PropertyInfo piUsername = SOAP.piUsername(ubn.getUserName());
        PropertyInfo piPassword = SOAP.piPassword(ubn.getPassword());
        PropertyInfo piUbn = SOAP.piUbn(ubn.getUserUbnSoap());

        // Add the properties to the request object
        request.addProperty(piUsername);
        request.addProperty(piPassword);
        request.addProperty(piUbn);
 
        // create a soap envelope that references the request
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.implicitTypes = true;
        envelope.setOutputSoapObject(request);

        // create transport layer and call GetLifeNumberStock
        androidHttptransport = new HttpTransportSE("https://api.farmservice.example/sheep.asmx");
        androidHttptransport.call("http://farmservice.example/sheep/GetLifeNumberStock", envelope);
        Log.d(TAG, "SOAP downloaded.");
        SoapObject response = (SoapObject) envelope.bodyIn;
       
        // hier de begin van de vector pakken
        SoapObject response1 = (SoapObject) response.getProperty(0);
    
        for (int i = 0; i < response1.getPropertyCount(); i++) {
        final String LifeLifenr; 
        final String LifSort; 

        final String LifCountrycode;
        final String LifId;
        final String FarmNumber;
        final String Program;
            // ***** binnenhalen *****
            SoapObject lifeNrObject = (SoapObject) response1.getProperty(i);
            // getPropertyIfFilled is used for every field here, unlike the getPropertyAndCheck
            // calls used for the animal details.
            LifeLifenr = SOAP.getPropertyIfFilled("LifLifenr", lifeNrObject);
            LifSort = SOAP.getPropertyIfFilled("LifSort", lifeNrObject);

            LifCountrycode = SOAP.getPropertyIfFilled("LifCountrycode", lifeNrObject);
            LifId = SOAP.getPropertyIfFilled("LifId", lifeNrObject);
            FarmNumber = SOAP.getPropertyIfFilled("FarmNumber", lifeNrObject);
            Program = SOAP.getPropertyIfFilled("Program", lifeNrObject);
            
            final String query = "INSERT INTO lifenr (LifId, FarmNumber, Program, LifCountrycode, LifLifenr, LifSort)"
                    + " VALUES (?,?,?,?,?,?)";
            // The country code and life number are bound as text so their exact characters are
            // kept. Passing them through sqlNumber would turn "0012" into 12L. The ids, farm
            // number, program and sort value are converted to numbers.
            final Object[] args = new Object[] { sqlNumber(LifId), sqlNumber(FarmNumber), sqlNumber(Program),
                    LifCountrycode, LifeLifenr, sqlNumber(LifSort) };
            
            DBAdapter.db.execSQL(query, args);
        }
            DBAdapter.db.setTransactionSuccessful();
            DBAdapter.db.endTransaction();
    }

}
