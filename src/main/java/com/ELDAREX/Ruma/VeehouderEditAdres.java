/*
 * Edits the address of the farm chosen in Veehouder, shown as a CustomTab. The farm number comes
 * from the static Veehouder.BedNr and the program id from the "programId" preference that
 * Veehouder.setSharedPrefs writes. vulIn loads the farm's Third row into the fields and keeps its
 * id and preference for later. Saving first writes the record and a PdaDevices record as XML to
 * the file from FileUtils, then updates the same Third row in the database.
 */
package com.ELDAREX.Ruma;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.TabSetup.CustomTab;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import xml.PdaDevices;
import xml.Third;

public class VeehouderEditAdres extends CustomTab {
	
	TextView tvUbn, tvAdmin;
	EditText etBedrijf, etVoornaam, etNaam, etAdres, etPostcode, etPlaats;
	String tag = "VeehouderEditAdres";
	String krijgVeehouder = "";
	/**
	 * thirdId and thirdPref are set by vulIn from the loaded row and used by save. They stay 0 if
	 * no row matched.
	 */
	int thirdId, thirdPref, programId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.veehouder_edit_adres);
		setup();
		// Turns the int farm number into text for the label and the queries; before any selection
		// the static default makes this "0".
		krijgVeehouder = Veehouder.BedNr + "";
		Log.d(tag,krijgVeehouder );
		vulIn();
	}
	private void setup(){
		//******FIND VIEWS BY ID*********************************************************************************************
		tvUbn 	  = (TextView)findViewById(R.id.tvUbn);
		tvAdmin   = (TextView)findViewById(R.id.tvAdmin);
		
		etBedrijf   = (EditText)findViewById(R.id.etBedrijf);
		etVoornaam  = (EditText)findViewById(R.id.etVoornaam);
		etNaam      = (EditText)findViewById(R.id.etNaam);
		etAdres     = (EditText)findViewById(R.id.etAdres);
		etPostcode  = (EditText)findViewById(R.id.etPostcode);
		etPlaats    = (EditText)findViewById(R.id.etPlaats);
		
		SharedPreferences mySharedPrefs = getSharedPreferences("MySharedString", 0);
		programId = mySharedPrefs.getInt("programId",0);
		
	}
	private void vulIn(){
		//****INVULLEN GEGEVENS******************************************************************************************
		tvUbn.setText(krijgVeehouder);		
		DBAdapter dbA = new DBAdapter(this);
		Cursor c = null;
    	String query =
    		"select * from Third where ThrFarmNumber = "+krijgVeehouder;
    	Log.d(tag, query);
    	try{
    		dbA.open();
    		c = DBAdapter.db.rawQuery(query, null);
    		c.moveToFirst();
    		// When several Third rows share the farm number, the fields and ids end up holding the
    		// last row.
    		while(!c.isAfterLast()){
    			int iThrCompanyName	= c.getColumnIndex("ThrCompanyName");
    			int iThrFirstName	= c.getColumnIndex("ThrFirstName");
    			int iThrSecondName	= c.getColumnIndex("ThrSecondName");
    			int iThrStreet1		= c.getColumnIndex("ThrStreet1");
    			int iThrZipCode		= c.getColumnIndex("ThrZipCode");
    			int iThrCity		= c.getColumnIndex("ThrCity");    
    			int iThrId			= c.getColumnIndex("ThrId");
    			int iThrPref		= c.getColumnIndex("ThrPreference");
    			
    			String mThrCompanyName	= c.getString (iThrCompanyName);
    			String mThrFirstName	= c.getString(iThrFirstName);
    			String mThrSecondName	= c.getString(iThrSecondName);
    			String mThrStreet1		= c.getString(iThrStreet1);
    			String mThrZipCode		= c.getString(iThrZipCode);
    			String mThrCity			= c.getString(iThrCity);
    			thirdId 				= c.getInt(iThrId);
    			thirdPref				= c.getInt(iThrPref);
    			
    			etBedrijf.setText(mThrCompanyName);
    			etVoornaam.setText(mThrFirstName);
    			etNaam.setText(mThrSecondName);
    			etAdres.setText(mThrStreet1);
    			etPostcode.setText(mThrZipCode);
    			etPlaats.setText(mThrCity);

    			c.moveToNext();
    		}
    	}catch (SQLException e){
    		Log.e(tag, e.toString());
    	}
    	if (c != null) c.close();
    	dbA.close();
	}
    @Override
    public void klik(View v){
		switch(v.getId()){
		case R.id.imageButton: // button vuur-opdracht
			save();
			break;
		}
	}
    @Override
	public boolean hasSaveButton(){
		return true;
	}
    private void save(){
    	XStream xs = new XStream();
		// Reads XStream annotations on the classes being serialised while converting them.
		xs.autodetectAnnotations(true);
		//****Third************************************************************************************************************
		int ThrId 		   = thirdId;
		String ThrStreet1 = etAdres.getText().toString();
		String ThrZipCode = etPostcode.getText().toString();
		String ThrCity    = etPlaats.getText().toString();
		String ThrFarmNumber = krijgVeehouder;
		String ThrCompanyName = etBedrijf.getText().toString();
		int ThrPreference  = thirdPref;
		String ThrSecondName  = etNaam.getText().toString();
		String ThrFirstName = etVoornaam.getText().toString();
		int Program        = programId;
		
		Third t = new Third();
		// The aliases make the XML elements plain "Third" and "PdaDevices" instead of fully
		// qualified class names.
		xs.alias("Third", xml.Third.class);
    	t.setThrId(ThrId);
    	t.setThrCompanyName(ThrCompanyName);
    	t.setThrStreet1(ThrStreet1);
    	t.setThrZipCode(ThrZipCode);
    	t.setThrCity(ThrCity);
    	t.setThrFarmNumber(ThrFarmNumber);
    	t.setThrPreference(ThrPreference);
    	t.setThrFirstName(ThrFirstName);
    	t.setThrSecondName(ThrSecondName);
    		
    	//**PdaDevices************************************************************************************************************
    	PdaDevices pda = new PdaDevices();
    	xs.alias("PdaDevices", xml.PdaDevices.class);
    	// The device is identified by its Android ID and model name, together with the version
    	// strings from resources.
    	pda.setPdaId(Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID));
    	pda.setPdaName(Build.MODEL);
    	pda.setProgId(Program);
    	pda.setProgOpties(null);
    	pda.setVersie(getResources().getString(R.string.versie_nummer));
    	pda.setVersieDatum(getResources().getString(R.string.versie_datum));
    	File file = FileUtils.file();
    	String third = xs.toXML(t);
    	String pdaDev=xs.toXML(pda);
    	try {
    		// FileWriter without append replaces the file, so it holds only the latest save: a
    		// <Ruma> element wrapping the Third and PdaDevices XML.
    		BufferedWriter writer = new BufferedWriter(new FileWriter(file));
    		writer.write("<Ruma>");
    		writer.write(third);
    		writer.write(pdaDev);
    		writer.write("</Ruma>");
    		writer.flush();
    		writer.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    			Toast.makeText(this, "Opslaan mislukt", Toast.LENGTH_SHORT).show();
    			// If the file cannot be written, the method returns here and the database is not
    			// updated.
    			return;
    		}
    	DBAdapter dbA = new DBAdapter(this);
    	
    	try{
    		dbA.open();
    		// ingevoerde waarden als parameters meegeven
    		String query = "UPDATE Third SET " +
    				"ThrSecondName = ?," +
                    " ThrStreet1 = ?," +
                    " ThrZipCode = ?,"+
                    " ThrCity = ?," +
                    " ThrCompanyName = ?," +
                    " ThrFirstName = ?" +
                    " WHERE ThrId =" + ThrId;
    		Log.d( tag, query);
    		DBAdapter.db.execSQL(query, new Object[]{ThrSecondName, ThrStreet1, ThrZipCode, ThrCity, ThrCompanyName, ThrFirstName});
    		dbA.close();
    		Toast.makeText(this, getString(R.string.saved), Toast.LENGTH_SHORT).show();
    	}catch (SQLException e){
    		Log.e(tag, e.toString());
    	}
    }
}
