/*
 * Shows a list of bulls, or rams or bucks depending on the program id, and returns the chosen one
 * to the screen that opened it. onCreate takes the name filter from Inseminatie.stier and reads
 * Samenweiden.querySamenWeiden once, then clears it. getData fills the static list and the
 * adapter. Clicking a row only remembers its values; Select sends them back as the result, and
 * Cancel closes the screen without a result.
 */
package com.ELDAREX.Ruma;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Deze klasse verzorgt de stierenlijst van het inseminatiemodule.
 */

public class InseminatieBulls extends ListActivity {

	EditText etZoek;
	
	// Buttons
	Button btnAnnuleren, btnSelect;
	
	SimpleAdapter adap;
	UbnPrefs ubn;
	
	// Return variabelen
	public static String returnNaam = "returnNaam";	// GeselecteerdeWaarde
	public static String returnKiCode = "returnKiCode";	
	public static String returnLifeNr = "returnLifeNr";	
	/**
	 * Static, so all instances share it. getData clears it before each load.
	 */
	static final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	
	String tag = "InseminatieBulls";
	/**
	 * Values of the last clicked row. An empty mKiCode blocks Select.
	 */
	String mNaam = "", mKiCode = "", mLifeNr = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inseminatie_bulls);
		setup();
		
		list.clear();
		String filter = Inseminatie.stier;
		String samenweiden = Samenweiden.querySamenWeiden;
		// Cleared right after reading, so the next time this screen opens it uses the normal
		// program query.
		Samenweiden.querySamenWeiden = null;
		etZoek.setText(filter);
		getData(filter, samenweiden);
	}
	
	private void setup() {
		ubn = new UbnPrefs(getApplicationContext());
		etZoek = (EditText) findViewById(R.id.etZoek);
		
		btnAnnuleren = (Button) findViewById(R.id.btnAnnuleren);
		btnSelect = (Button) findViewById(R.id.btnSelect);
		
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		
		// Each button gets half the screen width minus 60 pixels. For example, a 480-pixel-wide
		// screen gives two buttons of 180 pixels.
		btnAnnuleren.setWidth(width/2 - 60);
		btnSelect.setWidth(width/2 - 60);
		
		// Voorkomt dat de cursor in het eerste veld staat
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);		
		
		if (ubn.getProgramId() == 5) etZoek.setHint("Bok naam");
		if (ubn.getProgramId() == 3) etZoek.setHint("Ram naam");
	}


	/**
	 * Runs the list query for the current program and turns each row into a map for the
	 * SimpleAdapter. A null name is treated as empty. The cursor and the database are closed
	 * afterwards, even after a logged SQLException.
	 */
	public void getData(String naam, String queryFromSamenWeiden) {
		
		if (naam == null) naam = "";
		
		list.clear();
		DBAdapter dbA = new DBAdapter(this);
		Cursor c = null;
		int Program = ubn.getProgramId(); // Voor ram of bok stierenlijst.
		String queryBull = " SELECT BullName, BullShortName, BullCountrycode, BullLifeNumber, BullAINumber"
			+ " FROM BULLS "
			+ " WHERE BullShortName LIKE ? AND BullMixed = 0"
			+ " ORDER BY BullPreference, BullShortName";
			
		String queryRam = " SELECT BullName, BullShortName, BullCountrycode, BullLifeNumber, BullAINumber"
			+ " FROM BULLS "						
			+ " WHERE Farmnumber=9999993 AND BullMixed = 0 "
			+ " ORDER BY BullPreference, BullAINumber";
			
		String queryBok = " SELECT BullName, BullShortName, BullCountrycode, BullLifeNumber, BullAINumber"
			+ " FROM BULLS "							
			+ " WHERE Farmnumber=9999995 and BullName LIKE ? AND BullMixed = 0"
			+ " ORDER BY BullPreference, BullAINumber";
		// Percent signs on both sides match the name anywhere. For example, "Bo" becomes
		// "%%%Bo%%", which matches every name containing Bo. The program 3 query takes no
		// arguments, so the name filter has no effect there.
		String[] naamArgs = new String[] { "%%%" + naam + "%%" };
		
	    Log.d(tag, "Program" + Program);

		try {
			dbA.open();
			if (Program == 3) {
				c = DBAdapter.db.rawQuery(queryRam, null);
			} else if (Program == 5) {
				c = DBAdapter.db.rawQuery(queryBok, naamArgs);
			} else { 
				c = DBAdapter.db.rawQuery(queryBull, naamArgs);
			}
			
			// Ook met samenweiden ..
			if (queryFromSamenWeiden != null) {
				c = DBAdapter.db.rawQuery(queryFromSamenWeiden, null);
			}
			
	        c.moveToFirst();
       		while (c.isAfterLast() == false) {
       			int iBullShortName = c.getColumnIndex("BullShortName");
       			int iCountryCode = c.getColumnIndex("BullCountrycode");
       			int iLifeNumber = c.getColumnIndex("BullLifeNumber");
       			int iKiCode = c.getColumnIndex("BullAINumber");
       			
       			String mCountryCode = c.getString(iCountryCode);
       			String mShortName = c.getString(iBullShortName);
       			String mLifeNumber = c.getString(iLifeNumber) + "";
       			String mKiCode = c.getString(iKiCode);
       			// An empty short name falls back to BullName, and then to three spaces, so the row
       			// still shows.
       			if (mShortName == null) {
       				mShortName = c.getString(c.getColumnIndex("BullName"));
       				if (mShortName == null) mShortName = "   ";
       			}
       			
       			HashMap<String, String> map = new HashMap<String, String>();
       			map.put("KiCode", mKiCode);
       			map.put("LifeNumber", mLifeNumber);
       			map.put("Name", mShortName);
       			map.put("CountryCode", mCountryCode);
       			
       			list.add(map);
       			
    			c.moveToNext();
        	}
		} catch (SQLException e) {
			Log.e(tag, e.toString());
		}
		if (c != null) c.close();
		dbA.close();
		adap = new SimpleAdapter(getApplicationContext(), list, R.layout.inseminatie_ki_code_row,
														new String[] {
														"CountryCode", "LifeNumber","KiCode", "Name"},
														new int[] {
														R.id.textView1, R.id.textView2,R.id.textView3, R.id.textView4});
		setListAdapter(adap);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Object o = this.getListAdapter().getItem(position);
		@SuppressWarnings("unchecked")
		HashMap<String, String> fullObject = (HashMap<String, String>) o;
		// A click only remembers the row; the values are returned when Select is pressed.
		// A bull without an AI number keeps mKiCode empty, so Select asks for another bull.
		mKiCode = fullObject.get("KiCode") != null ? fullObject.get("KiCode") : "";	// Return variabelen
		mNaam = fullObject.get("Name").toString();
		mLifeNr = fullObject.get("LifeNumber").toString() + "";
	}
	
	public void klik(View v) {
		switch (v.getId()) {
			case R.id.btnZoek :
				String zoek = etZoek.getText().toString();
				// An empty search field also searches with an empty string, which lists every row
				// the query allows.
				if (zoek.length() > 0) getData(zoek, null);
				else {
					zoek = "";
					getData(zoek, null);
				}
			break;
		
			case R.id.btnAnnuleren :
				finish();
			break;
			
			case R.id.btnSelect :
				if (mKiCode.length() > 0) {
					Intent returnIntent;
					// Programs 3 and 5 address the intent to Dekken, and the others to
					// Inseminatie. The caller gets it through setResult.
					if (ubn.getProgramId() == 3 || ubn.getProgramId() == 5) returnIntent = new Intent(this, Dekken.class);
					else returnIntent = new Intent(this, Inseminatie.class);
					returnIntent.putExtra(returnKiCode, mKiCode);
					returnIntent.putExtra(returnNaam, mNaam);
					returnIntent.putExtra(returnLifeNr, mLifeNr);
					setResult(RESULT_OK, returnIntent);
			        finish();
				} else 
					Toast.makeText(getApplicationContext(), "Selecteer wel een stier", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
