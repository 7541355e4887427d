/*
 * Screen for placing an Oormerk order for one animal from the local SQLite database. The user
 * picks the animal in one of two ways. By work number, kies looks it up directly. By life number,
 * ZoekDier is opened, and the work number it returns through onActivityResult is passed to kies.
 * kies fills the work number, life number and country views. Ordering only runs once the country
 * label is filled: createOrder writes the animal, placement and device data as XML to a file,
 * inserts Movement, Place and OORMBEST rows, and then getLastOrders rebuilds the table of recent
 * orders.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.TabSetup.BehandelingTab;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import xml.ANIMAL;
import xml.Oormerk;
import xml.PdaDevices;
import xml.Place;

public class BehandelingOormerk extends Activity {
	/**
	 * Request code for the search screen; onActivityResult matches the reply against it.
	 */
	private static final int resultZoek = 0;
	
	/**
	 * Static so that BehandelingOormerkZoek.getData can read it as its life-number prefix; it must
	 * be set before that screen loads its data.
	 */
	public static String LevensNr = "";
	public static String DierNr = "";
	EditText etDierNr;
	EditText etLevensNr;
	Button btnCountry;
	TableLayout tLout;
	

	/**
	 * createOrder inserts orders with Status -1, which passes the != 0 filter. A new order
	 * therefore appears in this five-row list straight away, newest date first.
	 */
	String lastOrdersQuery = "select Land, Levnr, besteldatum from oormbest where status != 0 order by besteldatum desc limit 5";
	String dierNrQuery = "select * from animal where AniWorkNumber like '%" + DierNr + "' and Program = (select ProgramID from ubn, bedrijf where ubn.ubnid = bedrijf.farmid) order by AniWorkNumber limit 1";
	
	String tag = "BehandelinOormerk";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.behandeling_oormerk);
		
		etLevensNr = (EditText) findViewById(R.id.etLevensNr);
		etDierNr = (EditText) findViewById(R.id.etDiernr);
		btnCountry = (Button) findViewById(R.id.btnCountry);
		tLout = (TableLayout) findViewById(R.id.tableLayout1);

		// Fills the recent-orders table as soon as the screen opens.
		getLastOrders();
	}

	public void klik(View v) {
		switch (v.getId()) {
		// Tapping either field clears both, so a work number and a life number from different
		// animals are never left side by side.
		case R.id.etLevensNr:
			// Clear both fields
			etDierNr.setText(null);
			etLevensNr.setText(null);
			
			break;
		case R.id.etDiernr:
			// Clear both fields
			etDierNr.setText(null);
			etLevensNr.setText(null);
			
			break;

		case R.id.btnDierNr:
			// The typed work number is kept in the static DierNr and also looked up by exact match
			// in kies.
			DierNr = etDierNr.getText().toString();
			String WorkNr = etDierNr.getText().toString();
			kies(WorkNr);
	        
			break;
			
		case R.id.btnLevensNr:
			// The life number is stored statically and also sent as the filterLifeNumber extra.
			// The chosen animal comes back through onActivityResult under resultZoek.
			LevensNr = etLevensNr.getText().toString();
			
			Intent intent = new Intent(this,ZoekDier.class);
			intent.putExtra("activity", "com.ELDAREX.Ruma.BehandelingOormerk");	
			intent.putExtra("filterLifeNumber", LevensNr);
			startActivityForResult(intent, resultZoek);

			break;

		case R.id.btnBestellen:
			String country = btnCountry.getText().toString();
	        // The country label is only filled by kies, so a length over one means an animal was
	        // found (a two-letter code such as "NL" passes). If writing the XML throws, the
	        // exception is printed, and no database rows are inserted because the inserts come
	        // after the write.
	        if(country.length() > 1){
	            String aniWork = etDierNr.getText().toString();
	            try {
					createOrder(aniWork);
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }

		default:
			break;
		}
	}
	
	/**
	 * Builds one order for the animal with work number aniW. It reads the animal and the next
	 * movement id, writes four XML fragments to FileUtils.file(), then inserts linked Movement,
	 * Place and OORMBEST rows on the same open connection. It closes the connection and refreshes
	 * the order table at the end.
	 */
	private void createOrder(String aniW) throws IOException{
			//Setup xstream
			XStream xs = new XStream();
			xs.autodetectAnnotations(true);
			
			// Setup database connection and retrieve needed data
			DBAdapter dbA = new DBAdapter(this);
			Cursor c;
			
			// Retrieve data from Animal
			int AniId = -1;
			String FarmNumber = "";
			int Program = -1;
			String AniCountryCode = "";
			String AniLifeNumber = "";
			String AniWorkNumber = "";
			int AniSex = -1;
			int AniCategory = -1;
			int HcoId = -1;
       
			dbA.open();
			// Exact match on work number. If several rows match, the last one's values win; if
			// none match, the -1 and "" defaults are used in both the XML and the inserts.
			c = DBAdapter.db.rawQuery("select * from animal where AniWorkNumber = ?", new String[] { aniW });
			c.moveToFirst();
			while (c.isAfterLast() == false) {
				int iAniId = c.getColumnIndex("AniId");
				int iFarm = c.getColumnIndex("FarmNumber");
				int iProg = c.getColumnIndex("Program");
				int iAniCoun = c.getColumnIndex("AniCountryCode");
				int iAniLife = c.getColumnIndex("AniLifeNumber");
				int iAniWork = c.getColumnIndex("AniWorkNumber");
				int iAniSex = c.getColumnIndex("AniSex");
				int iAniCat = c.getColumnIndex("AniCategory");
				int iHcoId = c.getColumnIndex("HcoId");
				  AniId = c.getInt(iAniId);
				  FarmNumber = c.getString(iFarm);
				  Program = c.getInt(iProg);
				  AniCountryCode = c.getString(iAniCoun);
				  AniLifeNumber = c.getString(iAniLife);
				  AniWorkNumber = c.getString(iAniWork);
				  AniSex = c.getInt(iAniSex);
				  AniCategory = c.getInt(iAniCat);
				  HcoId = c.getInt(iHcoId);
			      c.moveToNext();
			    }
            c.close();
	
			// Retrieve MoveID
           c = DBAdapter.db.rawQuery("select max(movId) as moveId from Movement",null);
           c.moveToFirst();
           int MovId = -1;
           while (c.isAfterLast() == false) {
               int iRow = c.getColumnIndex("moveId");
               MovId = c.getInt(iRow) + 1;
               c.moveToNext();
           }
           c.close();

		// Create xml object for Oormerk
		Oormerk o = new Oormerk();
		// Each alias is registered before toXML runs, so the elements carry these short names
		// instead of fully qualified class names.
		xs.alias("Oormerk", Oormerk.class);
		o.setAniId(AniId);
		
		// Create xml object for Animal
		ANIMAL a = new ANIMAL();
		xs.alias("Animal", ANIMAL.class);
		a.setAniId(AniId);
		a.setFarmNumber(FarmNumber);
		a.setProgram(Program);
		a.setAniCountryCode(AniCountryCode);
		a.setAniLifeNumber(AniLifeNumber);
		a.setAniWorkNumber(AniWorkNumber);
		a.setAnisex(AniSex);
		a.setAniCategory(AniCategory);
		a.setHcoId(HcoId);
		
		// Create xml object for Place
		Place p = new Place();
		xs.alias("Place", Place.class);
		String CageNr = "";
		p.setFarmNumber(FarmNumber);
		p.setAniId(AniId);
		p.setMovId(MovId);
		p.setCageNr(CageNr);
		
		// Create xml object for PdaDevices
		PdaDevices pda = new PdaDevices();
		xs.alias("PdaDevicess", PdaDevices.class);
		// The device is identified by its ANDROID_ID and model name.
		pda.setPdaId(Settings.Secure.getString(getBaseContext().getContentResolver(),Settings.Secure.ANDROID_ID));
		pda.setPdaName(Build.MODEL);  
		pda.setProgId(Program);
		pda.setProgOpties(null);
		// These are resource ids; getString turns them into the version number and version date
		// text.
		int VersieNummer = R.string.versie_nummer;
		pda.setVersie(getResources().getString(VersieNummer));
		int VersieDatum = R.string.versie_datum;
		pda.setVersieDatum(getResources().getString(VersieDatum));
		
		// Convert the objects to xml
		String oorm = xs.toXML(o);
		String anim = xs.toXML(a);
		String plac = xs.toXML(p);
		String pdadev = xs.toXML(pda);
		
		// Create a file and append xml
		File file = FileUtils.file();
        // FileWriter without the append flag replaces any earlier file contents. Wrapping the four
        // fragments in one <Ruma> element makes the file a single XML document with one root.
        BufferedWriter writer = new BufferedWriter(new FileWriter(file));
        writer.write("<Ruma>");
        writer.write(oorm);
        writer.write(anim);
        writer.write(plac);
        writer.write(pdadev);
        writer.write("</Ruma>");
        writer.flush();
        writer.close();
        
        // Get data to create the database queries
       	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); //Dateformat for the movedate
       	String MovDate = sdf.format(new Date());
       	int MovOrder = 1;
       	int MovKind = 8;
       	int ThrId = 0;
       	int Groupnr = 0;
        int Internalnr = -1;
           // Same max-plus-one scheme as MovId: an empty oormbest table yields 1 as the first
           // internal number.
           c = DBAdapter.db.rawQuery("select max(internalnr) as inter from oormbest",null);
           c.moveToFirst();
           while (c.isAfterLast() == false) {
               int iRow = c.getColumnIndex("inter");
               Internalnr = c.getInt(iRow) + 1;
               c.moveToNext();
           }
           c.close();
       	int Fabrikant = -1;
       	int Formaat = -1;
       	String BestelDatum = sdf.format(new Date());
       	SimpleDateFormat timeF = new SimpleDateFormat("HH:mm:ss"); //Dateformat for time
       	String BestelTijd = timeF.format(new Date());
       	int Leverancier = -1;
       	int Status = -1;
		
       	// Database queries
		String movementQuery = "INSERT INTO Movement (FarmNumber, AniId, MovDate, MovOrder, MovId, MovKind, ThrId, Groupnr) VALUES (?,?,?,?,?,?,?,?)";
		String placeQuery = "INSERT INTO Place (FarmNumber, AniId, MovId, CageNr, Groupnr) VALUES (?,?,?,?,?)";
		String oormbestQuery = "INSERT INTO OORMBEST (Internalnr, FarmNumber, Program, Land, Levnr, Fabrikant, Formaat, BestelDatum, BestelTijd, Leverancier, Status) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      
      	// Execute database queries
		Log.d(tag, movementQuery);
		DBAdapter.db.execSQL(movementQuery, new Object[] { FarmNumber, AniId, MovDate, MovOrder, MovId, MovKind, ThrId, Groupnr });
		
		Log.d(tag, placeQuery);
		DBAdapter.db.execSQL(placeQuery, new Object[] { FarmNumber, AniId, MovId, CageNr, Groupnr });
		
		Log.d(tag, oormbestQuery);
		// Land and Levnr take the animal's country code and life number; these are the columns
		// getLastOrders shows.
		DBAdapter.db.execSQL(oormbestQuery, new Object[] { Internalnr, FarmNumber, Program, AniCountryCode, AniLifeNumber, Fabrikant, Formaat, BestelDatum, BestelTijd, Leverancier, Status });
		
		dbA.close();
		
		Toast.makeText(getApplicationContext(), "Bestelling aangemaakt", Toast.LENGTH_LONG).show();
		// Rebuilds the table so the new order is listed.
		getLastOrders();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case resultZoek:
			if (resultCode == RESULT_OK) {
				// The work number is read under BehandelingOormerkZoek.returnAniWorkNumber, the
				// same key that screen uses when it sets its result.
				DierNr = data.getStringExtra(BehandelingOormerkZoek.returnAniWorkNumber);
				Log.d(tag, DierNr);
				String WorkNr = data.getStringExtra(BehandelingOormerkZoek.returnAniWorkNumber);
		        kies(WorkNr);
			}
			break;
		}
	}
	
	/**
	 * Looks up the animal with exactly this work number and copies its work number, life number
	 * and country code into the views. With several matches the last row is shown; with none, the
	 * views keep their current text.
	 */
	public void kies(String WorkNr){
		// Perform the dierNrQuery
		String dierNrQuery = "select * from animal where AniWorkNumber = ?";
		Log.d(tag, dierNrQuery);
        DBAdapter dbA = new DBAdapter(getApplicationContext());
        Cursor c = null;
        dbA.open();
        try{
	        c = DBAdapter.db.rawQuery(dierNrQuery, new String[] { WorkNr });
	        c.moveToFirst();
	        while (c.isAfterLast() == false) {
				int iAniWorkNumber = c.getColumnIndex("AniWorkNumber");
				int iAniLifeNumber = c.getColumnIndex("AniLifeNumber");
				int iAniCountryCode = c.getColumnIndex("AniCountryCode");
				String AniWorkNumber = c.getString(iAniWorkNumber);
				String AniLifeNumber = c.getString(iAniLifeNumber);
				String AniCountryCode = c.getString(iAniCountryCode);
			 	etDierNr.setText(AniWorkNumber);
			 	etLevensNr.setText(AniLifeNumber);
			 	btnCountry.setText(AniCountryCode);
				c.moveToNext();
	        }
	    } catch (SQLiteException e) {
	        Log.e(tag, e.toString());
	    }
	    if (c != null) {
	    	c.close();
	    }
       dbA.close();
	}
	
	public void zoek(){
		
	}
		
	/**
	 * The header row is fetched before removeAllViews and re-added first, so only the data rows
	 * are rebuilt. One row of three black-on-cell TextViews is added per order returned by
	 * lastOrdersQuery.
	 */
	public void getLastOrders(){
		//getting the row containing the headers (stays static)
        TableRow rowHeader = (TableRow) this.tLout.findViewById(R.id.tableRowOormerk);
        this.tLout.removeAllViews(); //deleting everything
        this.tLout.addView(rowHeader);  //adding the header row
		
        //Setup connection and cursor
        DBAdapter dbA = new DBAdapter(getApplicationContext());
        Cursor c=null;
        dbA.open();
        try {
			c = DBAdapter.db.rawQuery(lastOrdersQuery, null);
			c.moveToFirst();
			while (c.isAfterLast() == false) { //adding the retrieved values in rows
				int iLand = c.getColumnIndex("Land");
				int iLevnr = c.getColumnIndex("Levnr");
				int iBestelDatum = c.getColumnIndex("Besteldatum");
				String Land = c.getString(iLand);
				String Levnr = c.getString(iLevnr);
				String BestelDatum = c.getString(iBestelDatum);
				FormatDate fd = new FormatDate();
				try {
					BestelDatum = fd.fromDB(BestelDatum);
				} catch (Exception e) {
					e.printStackTrace();
					BestelDatum = "- - ";
				}
				
				//creating a new row
				TableRow row = new TableRow(getApplicationContext());
				
				// creating the textViews
				TextView tvLand = new TextView(getApplicationContext());
				TextView tvLevnr = new TextView(getApplicationContext());
				TextView tvBesteldatum = new TextView(getApplicationContext());
				
				// adding the data to the views
				tvLand.setBackgroundResource(R.drawable.cell);
				tvLand.setText(Land);
				tvLand.setTextColor(Color.BLACK);
				tvLevnr.setBackgroundResource(R.drawable.cell);
				tvLevnr.setText(Levnr);
				tvLevnr.setTextColor(Color.BLACK);
				tvBesteldatum.setBackgroundResource(R.drawable.cell);
				tvBesteldatum.setText(BestelDatum);
				tvBesteldatum.setTextColor(Color.BLACK);
				
				// adding the views to the row
				row.addView(tvLand);
				row.addView(tvLevnr);
				row.addView(tvBesteldatum);

				// adding the row to the tablelayout
				tLout.addView(row);
				c.moveToNext();
			}
		} catch (SQLiteException e) {
			Log.e(tag, e.toString());
		}
		if (c != null) {
			c.close();
		}
		dbA.close();
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(tag, "resume");
		// Runs inside a BehandelingTab parent. A non-empty mTabString extra on the parent's intent
		// selects that work number through kies on every resume. Any exception, such as a failed
		// cast, is logged rather than thrown.
		BehandelingTab ParentActivity = (BehandelingTab)this.getParent();
		ParentActivity.getIntent();
		try {
			String tempString = ParentActivity.getIntent().getStringExtra("mTabString");
			Log.d(tag, tempString + " data");
			
			if(tempString != null && tempString.length() >= 1){
				Log.d(tag, tempString);
				kies(tempString);
			}
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
	}
}
