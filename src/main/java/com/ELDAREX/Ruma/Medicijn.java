/*
 * Edits one row of the Medicine table from a tab screen. setup binds the text fields and fills two
 * spinners from the labels table, and the save button, routed through klik, either inserts a new
 * medicine or updates the one shown. Which path runs depends on loadedRecord: reloadData sets it
 * after onResume finds a medicine name in the parent MedicijnTab's intent, and updateDB clears it
 * together with mMedId. A new medicine is also serialised with XStream, together with device
 * details, into the file from FileUtils.file(). The clear-screen menu restarts MedicijnTab after a
 * confirmation dialog.
 */
package com.ELDAREX.Ruma;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.ELDAREX.Ruma.TabSetup.CustomTab;
import com.ELDAREX.Ruma.TabSetup.MedicijnTab;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xml.Medicine;
import xml.PdaDevices;

public class Medicijn extends CustomTab {  
	String tag = "Medicijn";
	/**
	 * Holds the MedId text of the record last loaded by reloadData; updateDB uses it in its WHERE
	 * clause and then resets it to an empty string.
	 */
	String mMedId = null;
	EditText etCode, etNaamMed, etActieveStof, etHoev, etPerKg, etWachtVlees, etWachtMelk;
	Spinner spinnerToediening, spinnerMedUnit;
	/**
	 * Is true after reloadData and false again after updateDB; klik uses it to choose between
	 * insert and update.
	 */
	boolean loadedRecord = false;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.clear_menu, menu);
	    return true;
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medicijn);
        setup();
	}

	private void setup() {
		etCode = (EditText)findViewById(R.id.etCode);
		etNaamMed = (EditText)findViewById(R.id.etNaamMed);
		etActieveStof = (EditText)findViewById(R.id.etActieveStof);
		etHoev = (EditText)findViewById(R.id.etHoev);
		etPerKg = (EditText)findViewById(R.id.etPerKg);
		etWachtVlees = (EditText)findViewById(R.id.etWachtVlees);
		etWachtMelk = (EditText)findViewById(R.id.etWachtMelk);
		spinnerToediening = (Spinner)findViewById(R.id.spinnerToediening);
		spinnerMedUnit = (Spinner)findViewById(R.id.spinnerMedUnit);
		vulSpinner();
		vullMedUnit();
	}
	/**
	 * Lists every lablabel of label kind 18, in read order, as the spinnerToediening choices. On
	 * an SQL error no adapter is set, and the cursor and database are closed either way.
	 */
	private void vulSpinner() {
        List<String> inhSpinner = new ArrayList<String>();  
        DBAdapter dbA = new DBAdapter(this);
        Cursor c = null;
        try{
        	dbA.open();
        	c = DBAdapter.db.rawQuery("SELECT lablabel from labels where labkind = 18", null);
            c.moveToFirst();        	
        	while(!c.isAfterLast()) {
        		int iRow = c.getColumnIndex("LabLabel");
        		
        		String mRow = c.getString(iRow);
        		inhSpinner.add(mRow);
        		c.moveToNext();
        	}
            ArrayAdapter<String> mAdap = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item, inhSpinner);  
            mAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
            spinnerToediening.setAdapter(mAdap);
        } catch (android.database.SQLException e) {		
    		Log.e(tag, e.toString());
        } 
        if (c != null) c.close();
        dbA.close();
    }
	/**
	 * Works like vulSpinner but loads label kind 24 into spinnerMedUnit; save later maps the
	 * chosen text back to a LabId of the same kind.
	 */
	private void vullMedUnit() {
        List<String> inhSpinner = new ArrayList<String>();  
        DBAdapter dbA = new DBAdapter(this);
        Cursor c = null;
        try{
        	dbA.open();
        	c = DBAdapter.db.rawQuery("SELECT lablabel from labels where labkind = 24", null);
            c.moveToFirst();        	
        	while(!c.isAfterLast()) {
        		int iRow = c.getColumnIndex("LabLabel");
        		
        		String mRow = c.getString(iRow);
        		inhSpinner.add(mRow);
        		c.moveToNext();
        	}
            ArrayAdapter<String> mAdap = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item, inhSpinner);  
            mAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
            spinnerMedUnit.setAdapter(mAdap);
        } catch (android.database.SQLException e) {		
    		Log.e(tag, e.toString());
        } 
        if (c != null) c.close();
        dbA.close();
    }

	
	@Override
	public void klik(View v) {
		switch(v.getId()){
		case R.id.imageButton:		
			if (!loadedRecord) {
				save();
			} else {
				updateDB();
			}
			break;
	}
}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case R.id.menuClearScreen:
	    	// The intent is final so the dialog's click listener can use it. Ja closes this tab
	    	// and starts a fresh MedicijnTab, which empties the screen, while Nee only dismisses
	    	// the dialog.
	    	final Intent intent = new Intent(this, MedicijnTab.class);
	    	AlertDialog ad = new AlertDialog.Builder(this).create();
			ad.setTitle("Scherm leeg maken");
			ad.setMessage("Weet u dit zeker?");
			ad.setButton("Ja", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
					startActivity(intent);
					return;
				}
			});
			ad.setButton2("Nee", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			ad.show();
			break;
	    default:
	    	break;

	    }
	    return false;
	}
	
	/**
	 * Builds a new Medicine row from the fields, inserts it only when both code and name are
	 * filled, then writes that row and the device data as XML. Blank text fields stay empty, and
	 * blank numeric fields default to 0 before parsing.
	 */
	private void save() {
		XStream xs = new XStream();
		xs.autodetectAnnotations(true);
		
		DBAdapter dbA = new DBAdapter(this);
				
		

		int MedId = (int)0;
		String MedCode = etCode.getText().toString();	
		if(MedCode.length() < 1)
			MedCode = "";
			
		
		String MedName = etNaamMed.getText().toString();
		if(MedName.length() < 1)
			MedName = "";
		
		String MedActiveProduct = etActieveStof.getText().toString();
		if(MedActiveProduct.length() < 1)
			MedActiveProduct = "";
		
		
		String XKg = etHoev.getText().toString();
		if(XKg.length() < 1)
			XKg = "0";
		// A decimal comma is accepted by turning it into a point, so "2,5" parses as 2.5f.
		float MedAmountPerXKg = Float.parseFloat(XKg.replace(',', '.')); 
		
		String Alive = etPerKg.getText().toString();
		if(Alive.length() < 1)
			Alive = "0";
		float MedKgAliveWeight = Float.parseFloat(Alive.replace(',', '.'));
		
		String Milk = etWachtMelk.getText().toString();
		if(Milk.length() < 1)
			Milk = "0";
		// Waiting days are parsed as whole numbers, with no comma replacement.
		int MedDaysWaitingMilk = (int)Integer.parseInt(Milk); 
		
		String Meat = etWachtVlees.getText().toString();
		if(Meat.length() < 1)
			Meat = "0";
		int MedDaysWaitingMeat = (int)Integer.parseInt(Meat); 
		
	
			
		dbA.open();
		// The new MedId is one above the current maximum: with ids up to 41 it becomes 42. On an
		// empty table max() yields NULL, which is read as 0, so the first id is 1. moveToNext from
		// the start position lands on that single row.
		Cursor c = DBAdapter.db.rawQuery("select max(medId) as medId from medicine", null);
		c.moveToNext();
		while(!c.isAfterLast()){
			int iRow = c.getColumnIndex("medId");
			MedId = c.getInt(iRow) + 1;
			c.moveToNext();
		}
		c.close();


		
		// These toasts only warn; the insert below is skipped by its own check when either field
		// is empty.
		if(MedCode.length() == 0){
			Toast.makeText(getApplicationContext(), "Code niet ingevuld", Toast.LENGTH_SHORT).show();
		}
		if(MedName.length() == 0){
			Toast.makeText(getApplicationContext(), "Naam niet ingevuld", Toast.LENGTH_SHORT).show();
		}
		// MedUnit is the LabId of the kind-24 label whose text equals the selected unit. It stays
		// 0 if none matches, and if several match, the last one wins.
		int MedUnit = 0;
		c = DBAdapter.db.rawQuery("SELECT * FROM LABELS WHERE LabKind = 24 AND LabLabel = ?", new String[]{spinnerMedUnit.getSelectedItem().toString()});
		c.moveToFirst();
		while(!c.isAfterLast()){	
			MedUnit = c.getInt(c.getColumnIndex("LabId"));
			c.moveToNext();
		}
		
		
		if(MedCode.length() > 0 && MedName.length()>0){

			String query = "INSERT INTO Medicine (MedId, MedName, MedActiveProduct, MedDaysWaitingMilk, MedDaysWaitingMeat, MedCode, MedAmountPerXKg, MedKgAliveWeight, MedUnit) VALUES (?,?,?,?,?,?,?,?,?)";
			Log.d(tag, query);
			try { 
				dbA.open();
				// The two float amounts are bound as String.valueOf text, so 2.5f becomes "2.5".
				// An SQL exception is only logged, and the XML below is still produced.
				DBAdapter.db.execSQL(query, new Object[]{MedId, MedName, MedActiveProduct, MedDaysWaitingMilk, MedDaysWaitingMeat, MedCode,
						String.valueOf(MedAmountPerXKg), String.valueOf(MedKgAliveWeight), MedUnit});

			} catch (android.database.SQLException e) {		
				Log.e(tag, e.toString());
			}
			dbA.close();
			
			String UbnPrefs = "MySharedString";
			SharedPreferences Ubn = getSharedPreferences(UbnPrefs, 0);
			// The programId stored in the MySharedString preferences goes into the device record;
			// it is 0 when it was never stored.
			int Program = Ubn.getInt("programId", 0);
			
			Medicine m = new Medicine();
			xs.alias("Medicine", xml.Medicine.class);
			m.setMedId(MedId);
			m.setMedName(MedName);
			m.setMedActiveProduct(MedActiveProduct);
			m.setMedDaysWaitingMilk(MedDaysWaitingMilk);
			m.setMedDaysWaitingMeat(MedDaysWaitingMeat);
			m.setMedCode(MedCode);
			m.setMedAmountPerXKg(MedAmountPerXKg);
			m.setMedKgAliveWeight(MedKgAliveWeight);
			m.setMedUnit(MedUnit);
			
			
			PdaDevices p = new PdaDevices();
			xs.alias("PdaDevices", PdaDevices.class);
			// The device record carries ANDROID_ID, the model name and the version strings from
			// resources, and it goes into the same file as the medicine.
			p.setPdaId(Settings.Secure.getString(this.getBaseContext().getContentResolver(),Settings.Secure.ANDROID_ID));
			p.setPdaName(Build.MODEL);
			p.setProgId(Program);
			p.setProgOpties(null);
			p.setVersie(getResources().getString(R.string.versie_nummer));
			p.setVersieDatum(getResources().getString(R.string.versie_datum));
			
			String med = xs.toXML(m);
			String pda = xs.toXML(p);
			
			File file = FileUtils.file();
			
			Log.d(tag, med);
			Log.d(tag, pda);
			
		try {
			// FileWriter without an append flag replaces the file's contents, so the file holds
			// only this medicine and this device. They are wrapped in one Ruma root element
			// because XStream emits each object as its own fragment.
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			writer.write("<Ruma>");
			writer.write(med);
			writer.write(pda);
			writer.write("</Ruma>");

			writer.flush();
			writer.close();
		} catch (IOException e) {
			Log.e(tag, e.toString());
		}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The parent must be a MedicijnTab; when its intent carries a mediName extra, that
		// medicine is loaded into the form.
		MedicijnTab ParentActivity = (MedicijnTab)getParent();
		ParentActivity.getIntent();
			
		String returnedData = ParentActivity.getIntent().getStringExtra("mediName");
		Log.d(tag, "" + returnedData);
		if(returnedData == null){
			Log.d(tag, "leeg");
		}else{
			etNaamMed.setText(returnedData);
			reloadData(returnedData);
			// A copy without the name replaces the overview's intent, which it still uses itself.
			Intent rest = new Intent(ParentActivity.getIntent());
			rest.removeExtra("mediName");
			ParentActivity.setIntent(rest);
			
		}
	}


	/**
	 * Fills the form from the Medicine rows named medName; with several matches, the last row's
	 * values and MedId remain. loadedRecord becomes true after the query even when nothing
	 * matched, so the next save takes the update path. MedUnit is not read, so the unit spinner
	 * keeps its current selection.
	 */
	public void reloadData(String medName){
		DBAdapter dbA = new DBAdapter(this);
		Cursor c = null;
		
		String query = "SELECT MedId, MedName, MedActiveProduct, MedDaysWaitingMeat, MedDaysWaitingMilk, MedCode, MedAmountPerXKg, MedKgAliveWeight FROM Medicine WHERE MedName = ?";

		Log.d(tag, query);
		try {
			dbA.open();	

			c = DBAdapter.db.rawQuery(query, new String[]{medName});
			c.moveToFirst();

			while(!c.isAfterLast()){
				int iMedId = c.getColumnIndex("MedId");
				int iMedName = c.getColumnIndex("MedName");
				int iMedActiveProduct = c.getColumnIndex("MedActiveProduct");
				int iMedDaysWaitingMeat = c.getColumnIndex("MedDaysWaitingMeat");
				int iMedDaysWaitingMilk = c.getColumnIndex("MedDaysWaitingMilk");
				int iMedCode = c.getColumnIndex("MedCode");
				int iMedAmountPerXKg = c.getColumnIndex("MedAmountPerXKg");
				int iMedKgAliveWeight = c.getColumnIndex("MedKgAliveWeight");
				
				mMedId = c.getString(iMedId);
				String mMedName = c.getString(iMedName);
				String mMedAcitiveProduct = c.getString(iMedActiveProduct);
				String mMedDaysWaitingMeat = c.getString(iMedDaysWaitingMeat);
				String mMedDaysWaitingMilk = c.getString(iMedDaysWaitingMilk);
				String mMedCode = c.getString(iMedCode);
				String mMedAmountPerXKg = c.getString(iMedAmountPerXKg);
				String mMedKgAliveWeight = c.getString(iMedKgAliveWeight);
				
				etCode.setText(mMedCode);
				etNaamMed.setText(mMedName);
				etActieveStof.setText(mMedAcitiveProduct);
				etPerKg.setText(mMedKgAliveWeight);
				etHoev.setText(mMedAmountPerXKg);
				etWachtVlees.setText(mMedDaysWaitingMeat);
				etWachtMelk.setText(mMedDaysWaitingMilk);

				
				
				c.moveToNext();
			}				
		} catch (android.database.SQLException e) {		
			Log.e(tag, e.toString());
		} 
		if (c != null) c.close();
		dbA.close();
		loadedRecord = true;	
	}

	/**
	 * Writes the form back to the row whose MedId is mMedId. Only the six columns in the SET
	 * clause change, so MedCode and MedUnit keep their stored values. Blank fields become SQL NULL
	 * instead of empty strings.
	 */
	public void updateDB(){

				DBAdapter dbA = new DBAdapter(this);

		String id = mMedId;
		String name = etNaamMed.getText().toString();
		String actieveStof = etActieveStof.getText().toString();
		String hoev = etHoev.getText().toString();
		String perKg = etPerKg.getText().toString();
		String wachtVlees = etWachtVlees.getText().toString(); 
		String wachtMelk = etWachtMelk.getText().toString();
		
		if(name.length() == 0){
			name = null;
		}
		if(actieveStof.length() == 0){
			actieveStof = null;
		}
		if(perKg.length() == 0){
			perKg = null;
		}
		if(wachtVlees.length() == 0){
			wachtVlees = null;
		}
		if(wachtMelk.length() == 0){
			wachtMelk = null;
		}
		if(hoev.length() == 0){
			hoev = null;
		}
		String query = "UPDATE Medicine SET MedName = ?, MedActiveProduct = ?, MedAmountPerXkg = ?, MedKgAliveWeight = ?, MedDaysWaitingMilk = ?, MedDaysWaitingMeat = ? WHERE MedId = ?";

		Log.d(tag, query);
		try{
			dbA.open();
			// The bind array follows the SET order, so wachtMelk comes before wachtVlees, and hoev
			// goes to MedAmountPerXkg.
			DBAdapter.db.execSQL(query, new Object[]{name, actieveStof, hoev, perKg, wachtMelk, wachtVlees, id});
		} catch (android.database.SQLException e) {		
			Log.e(tag, e.toString());
		} 
		dbA.close();
		Toast.makeText(getApplicationContext(), "Wijzigingen zijn aangebracht", Toast.LENGTH_SHORT).show();
		// The form is emptied and mMedId and loadedRecord are reset, so the next save press runs
		// save as an insert.
		etCode.setText("");
		etNaamMed.setText("");
		etActieveStof.setText("");
		etHoev.setText("");
		etPerKg.setText("");
		etWachtVlees.setText("");
		etWachtMelk.setText("");
		mMedId = "";
		loadedRecord = false;

	}
	@Override
	public boolean hasSaveButton() {
		return true;
		
	}
}
