/*
 * Records a delivery of a medicine in the MedStock table. onCreate binds the views, fills the
 * medicine spinner from Medicine, and shows today's date and the farm number from the
 * MySharedString preferences. The date button asks the Datum activity for another date, which
 * onActivityResult puts back in tvDatum. On save, klik requires a quantity, and saveToDb resolves
 * the chosen name to a MedId, takes the next MedStockId, writes the stock record and device data
 * as XML to FileUtils.file(), then inserts the row and resets the form.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.TabSetup.CustomTab;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import xml.MedStock;
import xml.PdaDevices;

public class MedicijnLevering extends CustomTab {
	
	TextView tvDatum, tvUbn;
	EditText etHoev, etBatch;
	Spinner spinnerMed;
	Button btnDatum;
	
	public static String UbnPrefs = "MySharedString";
	SharedPreferences Ubn ;
	
	String tag = "MedicijnLevering";
	/**
	 * This request code ties the Datum activity's result back to onActivityResult.
	 */
	private static final int DATUM = 10;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medicijn_levering);
        setup();
        vulSpinner();
        datum();

		// Ubn has to be loaded before getUBN reads the farm number; getUBN also loads it itself.
		Ubn = getSharedPreferences(UbnPrefs, 0);
        getUBN();
    	

	}
	
	private void setup() {
		btnDatum = (Button)findViewById(R.id.btnDatum);
		tvUbn = (TextView)findViewById(R.id.tvUbn);
		tvDatum = (TextView)findViewById(R.id.tvDatum);
		etHoev = (EditText)findViewById(R.id.etHoev);
		etBatch = (EditText)findViewById(R.id.etBatch);
		spinnerMed = (Spinner)findViewById(R.id.spinnerMed);
	}

	@Override
	public void klik(View v) {
		switch(v.getId()){
			case R.id.btnDatum: 
				Intent datumIntent = new Intent(this, Datum.class);
				startActivityForResult(datumIntent, DATUM);
				break;
			case R.id.imageButton:
				
				String t  = etHoev.getText().toString();
				if (t.length()>0){
					
					saveToDb();
					
				} else {
					Toast.makeText(getApplicationContext(), "Hoevelheid niet ingevuld", Toast.LENGTH_SHORT).show();
					}
				break;
		}
	}
	/**
	 * Shows today's date as dd-MM-yyyy; saveToDb converts this text with FormatDate before storing
	 * it.
	 */
	public void datum(){
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        String date = format.format(new Date());
        tvDatum.setText(date);

	}

    
	/**
	 * MedId is aliased to _id, but only names reach the adapter, ordered by MedPreference and then
	 * MedName; saveToDb maps the selected name back to a MedId. The adapter is set even after an
	 * SQL error, holding the names read so far.
	 */
	private void vulSpinner() {
        List<String> inh = new ArrayList<String>();  
        DBAdapter dbA = new DBAdapter(this);
        Cursor c = null;
        try{
        	dbA.open();
        	c = DBAdapter.db.rawQuery("select MedId"+
        			" as '_id', MedName from Medicine order by MedPreference, MedName", null);

            c.moveToFirst();        	
        	while(!c.isAfterLast()) {
        		int iRow = c.getColumnIndex("MedName");
        		
        		String mRow = c.getString(iRow);
        		inh.add(mRow);
        		c.moveToNext();
        	}
        } catch (android.database.SQLException e) {		
    		Log.e(tag, e.toString());
        } 
        if (c != null) c.close();
        dbA.close();
		ArrayAdapter<String> mAdap = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item, inh);  
		mAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		spinnerMed.setAdapter(mAdap);

    }	


	public void getUBN() {
		Ubn = getSharedPreferences(UbnPrefs, 0);	
		// Without a stored bedrijfsnummer, the fallback message appears in tvUbn and is later
		// saved as FarmNumber.
		String Bedrijfsnummer = Ubn.getString("bedrijfsnummer", "Kan nummer niet laden");
		tvUbn.setText(Bedrijfsnummer);
	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case DATUM:
				// Only RESULT_OK replaces the date; a cancelled picker leaves the shown date as it
				// was.
				if(resultCode == Activity.RESULT_OK){
					String finalDatum = data.getStringExtra("");
					tvDatum.setText(finalDatum);
				}
				break;	
		}
	}
	
	private void saveToDb() {
		XStream xs = new XStream();
		DBAdapter dbA = new DBAdapter(this);
		
		String FarmNumber = tvUbn.getText().toString();
		// MSMedId stays -1 when no medicine has the selected name. MedStockId is replaced below,
		// because the max() query returns one row.
		int MedStockId = -1;
		int MSMedId  = -1;
		String MSBatchNumber = etBatch.getText().toString();
		String MSDate = tvDatum.getText().toString();
		FormatDate fd = new FormatDate();
		MSDate = fd.dateForDB(MSDate);
		
		String aant = etHoev.getText().toString();
		float MSQuantity;
		try {
			// A decimal comma is accepted, so "1,5" gives 1.5f. Unparsable text stops the save
			// before any database or file work.
			MSQuantity = Float.parseFloat(aant.replace(',', '.'));
		} catch (NumberFormatException e) {
			Toast.makeText(getApplicationContext(), "Hoeveelheid ongeldig", Toast.LENGTH_SHORT).show();
			return;
		}

		Object selMed = spinnerMed.getSelectedItem();
		// An empty medicine list leaves no selection, which also stops the save.
		if (selMed == null) {
			Toast.makeText(getApplicationContext(), "Geen medicijn gekozen", Toast.LENGTH_SHORT).show();
			return;
		}
		String med = selMed.toString();
		
		dbA.open();
		Cursor c = DBAdapter.db.rawQuery("select MedId from Medicine where MedName = ?", new String[]{med});
		c.moveToFirst();
		// With duplicate names, the last matching MedId is used.
		while(!c.isAfterLast()){
			int iRow = c.getColumnIndex("MedId");
			MSMedId = c.getInt(iRow);
			c.moveToNext();
		}
		c.close();
		
		// The next id is max plus one: an empty table yields NULL, which is read as 0, so the
		// first MedStockId is 1.
		c = DBAdapter.db.rawQuery("select max(MedStockId) as msId from MedStock", null);
		c.moveToFirst();
		
		while(!c.isAfterLast()){
			int iRow = c.getColumnIndex("msId");
			MedStockId = c.getInt(iRow) + 1;
			c.moveToNext();
		}
		c.close();
		
		MedStock ms = new MedStock();
		xs.alias("MedStock", MedStock.class);
		ms.setMedStockId(MedStockId);
		ms.setMSDate(MSDate);
		ms.setMSMedId(MSMedId);
		ms.setMSQuantity(MSQuantity);
		ms.setFarmNumber(FarmNumber);
		ms.setMSBatchNumber(MSBatchNumber);
		
		// Unlike Medicijn.save, no program id is set on this device record.
		PdaDevices pda = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);
		pda.setPdaId(Settings.Secure.getString(this.getBaseContext().getContentResolver(),Settings.Secure.ANDROID_ID));
		pda.setPdaName(Build.MODEL);
		pda.setProgOpties(null);
		pda.setVersie(getResources().getString(R.string.versie_nummer));
		pda.setVersieDatum(getResources().getString(R.string.versie_datum));
		
		String m = xs.toXML(ms);
		String p = xs.toXML(pda);
		
		File file = FileUtils.file();
		
		try {
			// The XML is written before the insert and replaces any previous contents of the file;
			// a write failure is only logged, and the insert still runs.
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			writer.write("<Ruma>");
			writer.write(m);
			writer.write(p);
			writer.write("</Ruma>");
	
			writer.flush();
			writer.close();
		} catch (IOException e1) {
			Log.e(tag, e1.toString());
		}
				
		String query = "INSERT INTO MedStock (MedStockId, MSDate, MSMedId, MSQuantity, FarmNumber, MSBatchNumber)"+
						"VALUES(?,?,?,?,?,?)";
		Log.d(tag, query);
		try {  
			dbA.open();
			// MSQuantity is bound as its String.valueOf text, and MSDate is the FormatDate result.
			DBAdapter.db.execSQL(query, new Object[]{MedStockId, MSDate, MSMedId, String.valueOf(MSQuantity), FarmNumber, MSBatchNumber});  
			dbA.close();
		} catch (android.database.SQLException e) {		
			Log.e(tag, e.toString());	
		}
		//Clear screen fields
		etHoev.setText("");
		etBatch.setText("");
		// The date goes back to today even if another was picked, and the spinner is rebuilt from
		// Medicine.
		datum();
		vulSpinner();
		Toast.makeText(getApplicationContext(), "Opgeslagen", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean hasSaveButton() {
		return true;
	}

}
