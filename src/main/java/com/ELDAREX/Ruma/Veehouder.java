/*
 * Shows farms in a table and lets the user search them, pick one and either open its edit tabs or
 * make it the active farm. On start, setup finds the views before vulSpinner and defaultData use
 * them; defaultData fills the table with every farm from a join of UBN, Third and Bedrijf. klik
 * runs a filtered search through querydb, which rebuilds the table the same way. Tapping a row
 * runs onClick, which highlights the row and stores its program id text in the static data and its
 * farm number in the static BedNr, so other activities can read the choice. The choose button then
 * writes the farm to shared preferences and closes the screen.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.TabSetup.VeehouderEditTab;

import java.util.ArrayList;
import java.util.List;

public class Veehouder extends Activity implements View.OnClickListener{
	/*
	 * Onderstaande variabelen zijn static zodat andere Activities deze
	 * informatie kunnen gebruiken.
	 */
	static int BedNr;
	/**
	 * Null until a row is tapped; klik checks it to refuse edit or choose with no selection. It
	 * holds the text of the row's fifth cell, the program id.
	 */
	static String data = null;
	
	Spinner spinner1;
	EditText etInvoer;
	TableLayout tLout;
	TableRow tableRow;
	Button btnWijzig,btnKies;
	TextView tvBedrijfsnummer, tvBedrijfsnaam, tvThrCity, tvThrPhoneNumber;
	UbnPrefs ubn;
	String tag = "Veehouder";
	String veehouderData ="";
	/**
	 * View id counters that each new row and cell takes and then bumps. They are never reset, so
	 * rows from later searches get ids that the current table has not used. onClick looks rows up
	 * again by these ids.
	 */
	int id = 0;
	int idTest = 1223;
	int rowId = 88888;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ubn = new UbnPrefs(this);
        setContentView(R.layout.veehouder);
        Titlebar.setupTitlebar(this, ubn, "Veehouder");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
        setup();
        vulSpinner();
        defaultData();
    }

    private void defaultData(){
    	DBAdapter dbA = new DBAdapter(this);
    	Cursor c = null;
    	// Grouping by farm number gives one table row per farm, even when the join matches several
    	// Bedrijf rows for it.
    	String query=
    		" SELECT u.Bedrijfsnummer ,b.Omschrijving,  b.Programid, t.ThrCity,t.ThrPhoneNumber" +
    		" FROM UBN u , Third t, Bedrijf b" +
    		" where u.UBNId = b.UBNId" +
    		" and u.Bedrijfsnummer = t.ThrFarmNumber" +
    		" group by bedrijfsnummer";
    	Log.d(tag, query);
    	try{
    		dbA.open();
    		c = DBAdapter.db.rawQuery(query, null);
    		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop
    		// adds nothing.
    		c.moveToFirst();
    		while(!c.isAfterLast()){
    			int iBedrijfsnummer = c.getColumnIndex("Bedrijfsnummer");
    			int iBedrijfsnaam 	= c.getColumnIndex("Omschrijving");
    			int iThrCity		= c.getColumnIndex("ThrCity");
    			int iThrPhoneNumber = c.getColumnIndex("ThrPhoneNumber");
    			
    			String mBedrijfsnummer	= c.getString(iBedrijfsnummer);
    			String mBedrijfsnaam	= c.getString(iBedrijfsnaam);
    			String mThrCity			= c.getString(iThrCity);
    			String ThrPhoneNumber	= c.getString(iThrPhoneNumber);
    			String ProgramId		= c.getString(c.getColumnIndex("Programid"));
    			
    			// table raw dynamisch aanmaken
    			final TableRow row = new TableRow(this);
    			row.setId(rowId);
    			
    			//layout opmaken
    			TextView tvBedrijfsnummer 	= new TextView(this);
    			TextView tvBedrijfsnaam 	= new TextView(this);
    			TextView tvThrCity 			= new TextView(this);
    			TextView tvThrPhoneNumber 	= new TextView(this);
    			// The fifth cell holds the program id. It gets no colour or size of its own, but
    			// onClick reads it back by child index 4, so cells must be added in this order.
    			TextView tvProgram 			= new TextView(this);
    			
    			tvBedrijfsnummer.setText(mBedrijfsnummer);
    			tvBedrijfsnaam.setText(mBedrijfsnaam);
    			tvThrCity.setText(mThrCity);
    			tvThrPhoneNumber.setText(ThrPhoneNumber);
    			tvProgram.setText(ProgramId);
    			
    			tvBedrijfsnummer.setTextColor(Color.BLACK);
    			tvBedrijfsnaam.setTextColor(Color.BLACK);
    			tvThrCity.setTextColor(Color.BLACK);
    			tvThrPhoneNumber.setTextColor(Color.BLACK);
    			
    			row.setBackgroundResource(R.drawable.cell);

    			tvBedrijfsnummer.setId(id);
    			tvProgram.setId(idTest);
    			id++;
    			rowId++;
    			idTest = idTest +1;
    			// The activity is each row's click listener, so a tap goes to onClick with the row
    			// as its argument.
    			row.setOnClickListener(this);
    			tvBedrijfsnummer.setTextSize(18);
    			tvBedrijfsnaam.setTextSize(18);
    			tvThrCity.setTextSize(18);
    			tvThrPhoneNumber.setTextSize(18);
    			row.addView(tvBedrijfsnummer);
    			row.addView(tvBedrijfsnaam);
    			row.addView(tvThrCity);
    			row.addView(tvThrPhoneNumber);
    			row.addView(tvProgram);
    			tLout.addView(row);
    			c.moveToNext();
    		}
    	}catch (SQLException e){
    		Log.e(tag, e.toString());
    	}
    	if (c != null) c.close();
    	dbA.close();
    }
    
    private void setup(){
    	spinner1 	= (Spinner)findViewById(R.id.spinner1);
    	btnWijzig 	= (Button) findViewById(R.id.btnWijzigenVeeh);
    	btnKies 	= (Button) findViewById(R.id.btnKiezenVeeh);
    	etInvoer 	= (EditText) findViewById(R.id.editText1);
    	tLout		= (TableLayout) findViewById(R.id.tableLayout1);
    	tableRow	= (TableRow) findViewById(R.id.tableRow1);
    }
   
    public void vulSpinner(){
    	List<String> zoekOp = new ArrayList<String>();
    	zoekOp.add("UBN");
    	zoekOp.add("Naam");
    	zoekOp.add("Woonplaats");
    	zoekOp.add("Telefoonnr");
    	ArrayAdapter<String> adap = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, zoekOp);
    	adap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	spinner1.setAdapter(adap);
    }

	public void klik(View v){
		switch(v.getId()){
		case R.id.button1: // button vuur-opdracht
			// Clearing the table also removes the header row, so it is added back first and stays
			// at child 0, above the results.
			tLout.removeAllViews();
			tLout.addView(tableRow);
			String invoer 			= etInvoer.getText().toString();  
			String spinnerSelected 	= spinner1.getSelectedItem().toString();
			// The spinner label picks the column that querydb filters on, for example "Woonplaats"
			// makes it search ThrCity.
			querydb(invoer, spinnerSelected);		
			break;
		case R.id.btnWijzigenVeeh:
			if (Veehouder.data != null){
				Intent intent = new Intent(this,VeehouderEditTab.class);
				startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), "Klik een veehouder aan", Toast.LENGTH_SHORT).show();	
			}
			break;
		case R.id.btnKiezenVeeh:
			if (Veehouder.data != null){
				setSharedPrefs();
				
			}else{
				Toast.makeText(getApplicationContext(), "Klik een veehouder aan", Toast.LENGTH_SHORT).show();	
			}
			break;
		}
	}

	/**
	 * Same row building as defaultData, limited by a LIKE filter on one column. The name cell
	 * shows Omschrijving, not Bedrijfsnaam, and the program id comes from the alias "program".
	 */
	private void querydb(String m_invoer, String spinnerSelected){
		DBAdapter dbA = new DBAdapter(this);
		Cursor c = null;
		String query = "";
		if (spinnerSelected == "UBN"){
			query = "select Bedrijfsnummer, Bedrijfsnaam, ThrCity, ThrPhoneNumber, ProgramId as program, Omschrijving" +
					" from third, ubn,bedrijf" +
					" where BedrijfsNummer = ThrFarmNumber and ubn.UBNid = Bedrijf.UBNid " +
					"and BedrijfsNummer like ?";
		}else if (spinnerSelected == "Naam"){
			query = "select Bedrijfsnummer, Bedrijfsnaam, ThrCity, ThrPhoneNumber, ProgramId as program, Omschrijving" +
					" from third, ubn,bedrijf" +
					" where BedrijfsNummer = ThrFarmNumber and ubn.UBNid = Bedrijf.UBNid " +
					"and Bedrijfsnaam like ?";
		}else if (spinnerSelected == "Woonplaats"){
			query = "select Bedrijfsnummer, Bedrijfsnaam, ThrCity, ThrPhoneNumber, ProgramId as program, Omschrijving" +
					" from third, ubn,bedrijf" +
					" where BedrijfsNummer = ThrFarmNumber and ubn.UBNid = Bedrijf.UBNid " +
					"and ThrCity like ?";
		}else if (spinnerSelected == "Telefoonnr"){
			query = "select Bedrijfsnummer, Bedrijfsnaam, ThrCity, ThrPhoneNumber, ProgramId as program, Omschrijving" +
					" from third, ubn,bedrijf" +
					" where BedrijfsNummer = ThrFarmNumber and ubn.UBNid = Bedrijf.UBNid " +
					"and ThrPhoneNumber like ?";
		}
		Log.d(tag, query);
		try{
			dbA.open();
			// zoekterm als parameter meegeven
			c = DBAdapter.db.rawQuery(query, new String[]{"%" + m_invoer + "%"});
			c.moveToFirst();
			while(!c.isAfterLast()){
				int iBedrijfsnummer = c.getColumnIndex("Bedrijfsnummer");
				int iBedrijfsnaam 	= c.getColumnIndex("Omschrijving");
				int iThrCity		= c.getColumnIndex("ThrCity");
				int iThrPhoneNumber = c.getColumnIndex("ThrPhoneNumber");
				
				String mBedrijfsnummer	= c.getString(iBedrijfsnummer);
				String mBedrijfsnaam	= c.getString(iBedrijfsnaam);
				String mThrCity			= c.getString(iThrCity);
				String ThrPhoneNumber	= c.getString(iThrPhoneNumber);
				String program 			= c.getString(c.getColumnIndex("program"));
				
				// table raw dynamisch aanmaken
				final TableRow row = new TableRow(this);
				row.setId(rowId);
				
				//layout opmaken
				tvBedrijfsnummer 	= new TextView(this);
				tvBedrijfsnaam 	= new TextView(this);
				tvThrCity 			= new TextView(this);
				tvThrPhoneNumber 	= new TextView(this);
				
				TextView tvProgram 			= new TextView(this);
				
				tvBedrijfsnummer.setText(mBedrijfsnummer);
				tvBedrijfsnaam.setText(mBedrijfsnaam);
				tvThrCity.setText(mThrCity);
				tvThrPhoneNumber.setText(ThrPhoneNumber);
				tvProgram.setText(program);
				
				
				tvBedrijfsnummer.setTextColor(Color.BLACK);
				tvBedrijfsnaam.setTextColor(Color.BLACK);
				tvThrCity.setTextColor(Color.BLACK);
				tvThrPhoneNumber.setTextColor(Color.BLACK);
				
				row.setBackgroundResource(R.drawable.cell);

				tvBedrijfsnummer.setId(id);
				tvProgram.setId(idTest);
				id++;
				idTest = idTest +1;
				tvBedrijfsnummer.setTextSize(18);
				tvBedrijfsnaam.setTextSize(18);
				tvThrCity.setTextSize(18);
				tvThrPhoneNumber.setTextSize(18);
				row.addView(tvBedrijfsnummer);
				row.addView(tvBedrijfsnaam);
				row.addView(tvThrCity);
				row.addView(tvThrPhoneNumber);
				row.addView(tvProgram);
				rowId++;
				row.setOnClickListener(this);
				tLout.addView(row);
				c.moveToNext();
			}
		}catch(SQLException e){
			Log.e(tag,e.toString());
		} 
		if (c != null) c.close();
		dbA.close();
	}
	@Override
	public void onClick(View arg0) {
		// kleur veranderen wanneer je op iets klikt en andere overschrijven
		int x = tLout.getChildCount();
		// Starts at 1 so child 0, the header row, keeps its look; each other row is reset to the
		// plain cell background before the tapped one is highlighted.
		for(int i = 1; x > i; i++){
			tLout.getChildAt(i).setBackgroundResource(R.drawable.cell);
		}
		TableRow tRow = (TableRow)findViewById(arg0.getId());
		tRow.setBackgroundResource(R.drawable.selector);
		// Child 4 is the program id cell and child 0 the farm number cell, in the order the row
		// builders add them.
		TextView tvNr = (TextView) findViewById(tRow.getChildAt(4).getId());
		TextView tvBed = (TextView) findViewById(tRow.getChildAt(0).getId());
		data = tvNr.getText().toString();
		String t = tvBed.getText().toString();
		// The farm number text must be a decimal integer; parseInt throws otherwise.
		BedNr = Integer.parseInt(t);
	}
	/**
	 * Looks up the selected farm by the stored farm number and program id and saves it as the
	 * active farm in the "MySharedString" preferences, then closes the activity. When several rows
	 * match, the loop keeps the last row's values.
	 */
	private void setSharedPrefs(){
		int BedrijfsNr = BedNr;
		DBAdapter dbA = new DBAdapter(this);
		String query = "select UBN.UBNid, BedrijfsNummer, Bedrijfsnaam, Programid, Omschrijving" +
		" from UBN, Bedrijf" +
		" where UBN.UBNid = Bedrijf.UBNid" +
		" and BedrijfsNummer = " + BedrijfsNr +
		" and Programid = "+data;
		
		String ubnId = null, 
		bedrijfsNummer = null, 
		bedrijfsNaam = null, 
		programid = null ;
		try{
			dbA.open();
			Cursor c = DBAdapter.db.rawQuery(query, null);
			c.moveToFirst();
			while(!c.isAfterLast()){
				int iUBNID 			= c.getColumnIndex("UBNid");
				int iBedrijfsNummer = c.getColumnIndex("Bedrijfsnummer");
				int iBedrijfsnaam 	= c.getColumnIndex("Omschrijving");
				int iProgramId 		= c.getColumnIndex("Programid");
				
				ubnId 			= c.getString(iUBNID);
				bedrijfsNummer 	= c.getString(iBedrijfsNummer);
				bedrijfsNaam 	= c.getString(iBedrijfsnaam);
				programid 		= c.getString(iProgramId);
				c.moveToNext();
			}
		}catch (SQLException e){
			Log.d(tag,e.toString() );
		}
			
			SharedPreferences Ubn;
			String UbnPrefs1 = "MySharedString";
			Ubn = getSharedPreferences( UbnPrefs1 , 0);
			SharedPreferences.Editor edit = Ubn.edit();
			int aProgramId = Integer.parseInt(programid);
			int pID = 0;
			// Maps the program id from the database onto the id stored under "programId". For
			// example, program 4 gives 6 and program 12 gives 4. Any value outside 1 to 19 leaves
			// pID at 0.
			switch (aProgramId){
			case 1: pID = 1;
			break;
			case 2: pID = 1;
			break;
			case 3: pID = 1;
			break;
			case 4: pID = 6;
			break;
			case 5: pID = 2;
			break;
			case 6: pID = 3;
			break;
			case 7: pID = 5;
			break;
			case 8: pID = 6;
			break;
			case 9: pID = 7;
			break;
			case 10: pID = 8;
			break;
			case 11: pID = 8;
			break;
			case 12: pID = 4;
			break;
			case 13: pID = 1;
			break;
			case 14: pID = 3;
			break;
			case 15: pID = 6;
			break;
			case 16: pID = 3;
			break;
			case 17: pID = 3;
			break;
			case 18: pID = 3;
			break;
			case 19: pID = 6;
			break;
			default: break;
			}
			edit.putString("ubnID", ubnId);
			edit.putString("bedrijfsnummer", bedrijfsNummer);
			// The stored company name comes from the Omschrijving column, the same text the table
			// shows in its name column.
			edit.putString("bedrijfsnaam", bedrijfsNaam);
			edit.putInt("programId", pID);
			// commit writes synchronously, so the values are in place before finish returns
			// control to the previous screen.
			edit.commit();
			// Stores whether the keys table holds the 'rumainsm' key, as computed by inseminator.
			ubn.setInsem(inseminator());
			Toast.makeText(getApplicationContext(), "Ubn geselecteerd", Toast.LENGTH_SHORT).show();	
			finish();
	}
	/**
	 * True when the sleutels table has at least one row whose sleutel is 'rumainsm'.
	 */
	private boolean inseminator(){
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		Cursor c = DBAdapter.db.rawQuery("select * from sleutels where sleutel = 'rumainsm'", null);
		return (c.getCount() > 0);
	}
	
}
