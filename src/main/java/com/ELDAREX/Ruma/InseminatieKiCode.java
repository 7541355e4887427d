/*
 * Lets the user search bull records by AI number, pick one row and hand its AI code, short name
 * and life number back to the calling activity as a result. onCreate fills the search box from
 * Inseminatie.kiCode, takes the one-shot query in Samenweiden.querySamenWeiden and resets it to
 * null, then getData fills the static list of maps behind a SimpleAdapter. A row click copies that
 * row's values into fields. The select button passes them to returnBull, which sets RESULT_OK and
 * finishes.
 */
package com.ELDAREX.Ruma;

import android.app.ListActivity;
import android.content.Context;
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

public class InseminatieKiCode extends ListActivity  {
	EditText etZoek;
	String tag = "InseminatieKiCode";
	String mNaam = "";
	String mKiCode = "";
	String mLifeNr = "";
	Button btnAnnuleren;
	Button btnSelect;
	UbnPrefs ubn;
	SimpleAdapter adap;
	public static String returnNaam = "returnNaam";
	public static String returnKiCode = "returnKiCode";
	public static String returnLifeNr = "returnLifeNr";
	
	
	/**
	 * Static, so it is shared by every instance; onCreate and each getData clear it before
	 * refilling, so it only holds the rows of the latest query.
	 */
	static final ArrayList<HashMap<String,String>> list = 
			new ArrayList<HashMap<String,String>>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inseminatie_ki_code);
		
		setup();
		
		list.clear();
		
		String filter = Inseminatie.kiCode;
		String samenWeid =Samenweiden.querySamenWeiden;
		// Resetting the shared query makes it apply to the first load only; later searches from
		// btnZoek pass null and use the LIKE query.
		Samenweiden.querySamenWeiden = null;
		etZoek.setText(filter);
		
		
		getData(filter,samenWeid);
		
	}

	

	private void setup() {
		ubn = new UbnPrefs(getApplicationContext());
	
		etZoek = (EditText) findViewById(R.id.etZoek);
		btnAnnuleren = (Button) findViewById(R.id.btnAnnuleren);
		btnSelect = (Button) findViewById(R.id.btnSelect);
		
		// Each button gets half the screen width minus 60 pixels, so a 720-pixel-wide display
		// gives 300 pixels per button.
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		
		btnAnnuleren.setWidth((width/2)-60);
		btnSelect.setWidth((width/2)-60);
		
		getWindow().setSoftInputMode(
		        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	public void getData(String kiCode,String querySamenWeid){
		// A null filter becomes "", giving the pattern "%%", which matches every non-null
		// BullAINumber.
		if(kiCode==null){kiCode="";}
		String mKiCode;
		String mNaam;
		String mLifeNumber;
		String mCountryCode;
		
		list.clear();
		
		int Program = ubn.getProgramId();
		
		DBAdapter dbA = new DBAdapter(InseminatieKiCode.this);
		Cursor c = null;
		String queryBull = 
				" SELECT BullAINumber, BullCountrycode, BullLifeNumber,  BullShortName " +
				"FROM BULLS  WHERE BullAINumber LIKE ?" +
				" ORDER BY BullPreference,BullAINumber";
		String queryRam = 
				" SELECT BullAINumber, BullCountrycode, BullLifeNumber,  BullShortName " +
				"FROM BULLS  WHERE BullAINumber LIKE ?  AND Farmnumber=9999993" +
				"  ORDER BY BullPreference, BullAINumber";
		// The code is wrapped in % on both sides, so it matches anywhere in the AI number ("12"
		// becomes "%12%" and matches "A123"), and it is bound as an argument rather than spliced
		// into the SQL.
		String[] likeArgs = new String[] { "%" + kiCode + "%" };
		
		try {
			dbA.open();
			
			// Programs 3 and 5 only see BULLS rows with Farmnumber 9999993; all other programs see
			// every bull. Both queries sort by BullPreference, then AI number.
			if(Program==3 || Program==5){
				c = DBAdapter.db.rawQuery(queryRam, likeArgs);
				}else{
					c = DBAdapter.db.rawQuery(queryBull, likeArgs);}
			
			// A supplied query replaces the filtered result, so it must return the four Bull
			// columns read below, or getColumnIndex gives -1.
			if(querySamenWeid != null){c = DBAdapter.db.rawQuery(querySamenWeid, null);}
			
			c.moveToFirst();
			while(c.isAfterLast() == false){
				
				int iCountryCode  = c.getColumnIndex("BullCountrycode");
				int iShortName = c.getColumnIndex("BullShortName");
				int iLifeNumber = c.getColumnIndex("BullLifeNumber");
				int iKiCode = c.getColumnIndex("BullAINumber");
				
				mCountryCode = c.getString(iCountryCode);
				mNaam = c.getString(iShortName);
				mLifeNumber = c.getString(iLifeNumber);
				mKiCode = c.getString(iKiCode);
				
				HashMap<String,String> map = new HashMap<String, String>();
                map.put("KiCode", mKiCode);
                map.put("LifeNumber", mLifeNumber);
                map.put("Name", mNaam);
                map.put("CountryCode", mCountryCode);
                list.add(map);
                
                c.moveToNext();
			}
			
		}catch(SQLException e){
			Log.e(tag,e.toString());
		}
		// The cursor and database are closed whether or not a SQLException occurred, and the
		// adapter is still built from whatever rows were added before the failure.
		if (c != null) c.close();
		dbA.close();
			
			// The from and to arrays pair up by position: country code, life number, AI code and
			// name go to textView1 to textView4.
			adap = new SimpleAdapter(getApplicationContext(), list,
					R.layout.inseminatie_ki_code_row, new String[] { "CountryCode",
						"LifeNumber", "KiCode","Name" }, new int[] { R.id.textView1,
						R.id.textView2, R.id.textView3, R.id.textView4 });
			setListAdapter(adap);
		}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onListItemClick(ListView l, View v, int position, long id){
		super.onListItemClick(l, v, position, id);
		
		// The item is the HashMap stored in list at this position.
		Object o = this.getListAdapter().getItem(position);
		HashMap<String, String> fullObject = (HashMap<String, String>)o;
		// A missing KiCode becomes "", which the select button treats as no selection.
		mKiCode = fullObject.get("KiCode") != null ? fullObject.get("KiCode") : "";
		// A null name throws here and is replaced by placeholder text instead.
		try{mNaam = fullObject.get("Name").toString();
		}catch (Exception e){
			e.printStackTrace();
			mNaam = "geen naam ingevoerd";
		}
		mLifeNr = fullObject.get("LifeNumber").toString();
		
	}
	
	public void klik (View v){
		
		switch(v.getId()){
		
		case R.id.btnZoek:
			String filter = etZoek.getText().toString();
		
			// An empty search text still calls getData, and the "%%" pattern then lists all bulls.
			if(filter.length()>0){
				getData(filter, null);
			}else{ filter="";
				getData(filter, null);
			}
			break;
		case R.id.btnAnnuleren:
			finish();
			break;
		case R.id.btnSelect:
			// mKiCode starts as "" and is only set by a row click, so pressing select before
			// choosing a row shows the toast.
			if(mKiCode.length()>0){
				
				returnBull(getApplicationContext(), mKiCode, mNaam, mLifeNr);
				
			}else{Toast.makeText(getApplicationContext(), "Selecteer wel een stier", Toast.LENGTH_SHORT).show();}
		// The btnSelect case has no break and falls into default, which only breaks.
		default:
			break;
			
		}
		
		
		
	}
	
	public void returnBull(Context ctx, String kicode, String name, String lifeNr){
		// The launching intent is reused as the result, so any extras it already carried go back
		// together with the three new ones.
		Intent returnIntent = getIntent();
		returnIntent.putExtra(returnKiCode, kicode);
		returnIntent.putExtra(returnNaam, name);
		returnIntent.putExtra(returnLifeNr, lifeNr);
		// The caller reads the three extras under the public key names above.
		setResult(RESULT_OK,returnIntent);
		finish();
	}
}
