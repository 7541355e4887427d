/*
 * Shows feed figures for one animal of the current farm. A work number comes either from the
 * etDierNr field via the btnKies click or back from the ZoekDier search screen. getAnimal resolves
 * that number in the ANIMAL table to an AniId and fills the number fields and the country button.
 * getData then reads ADVCOW, joined with RESTFEED and INDFEED, to fill five groups of three text
 * views. The farm number from ubn narrows both queries, and setup must have bound the views before
 * either query runs.
 */
package com.ELDAREX.Ruma.Overz;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.Titlebar;
import com.ELDAREX.Ruma.UbnPrefs;
import com.ELDAREX.Ruma.ZoekDier;

public class VoerOpname extends Activity {
	
	/**
	 * Bound by setup; getAnimal shows the animal's country code as this button's label.
	 */
	Button btnLand;
	
	EditText etDierNr;
	EditText etLevensNr;
	
	/**
	 * The fifteen text views hold three slots each of target, present, fixed, rest and total feed,
	 * filled from the like-named columns in getData.
	 */
	TextView tvKgFeedTarget1;
	TextView tvKgFeedTarget2;
	TextView tvKgFeedTarget3;
	
	TextView tvKgFeedPresent1;
	TextView tvKgFeedPresent2;
	TextView tvKgFeedPresent3;
	
	TextView tvFeedFixedkg1;
	TextView tvFeedFixedkg2;
	TextView tvFeedFixedkg3;
	
	TextView tvRestFeed1;
	TextView tvRestFeed2;
	TextView tvRestFeed3;
	
	TextView tvTotalfeed1;
	TextView tvTotalfeed2;
	TextView tvTotalfeed3;
	
	/**
	 * Preferences wrapper built in onCreate; it supplies the farm number for both queries.
	 */
	UbnPrefs ubn;
	/**
	 * Request code passed to startActivityForResult for the ZoekDier search and matched again in
	 * onActivityResult.
	 */
	public static final int VOEROPNAMEZOEK = 10;
	String tag = "VoerOpname";
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ubn is built before anything else, so Titlebar.setupTitlebar below already has it.
		ubn = new UbnPrefs(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voer_opname);	
		Titlebar.setupTitlebar(this, ubn, "Voer Opname");
		// Runs after setContentView because findViewById only finds views in the inflated layout;
		// run earlier, every field would stay null.
		setup();
	}
	
	private void setup()
	{
		etDierNr = (EditText) findViewById(R.id.etDierNr);
		etLevensNr = (EditText) findViewById(R.id.etLevensNr);
		btnLand = (Button) findViewById(R.id.btnLand);
		
		tvKgFeedTarget1 = (TextView) findViewById(R.id.tvKgFeedTarget1);
		tvKgFeedTarget2 = (TextView) findViewById(R.id.tvKgFeedTarget2);
		tvKgFeedTarget3 = (TextView) findViewById(R.id.tvKgFeedTarget3);
		
		tvKgFeedPresent1 = (TextView) findViewById(R.id.tvKgFeedPresent1);
		tvKgFeedPresent2 = (TextView) findViewById(R.id.tvKgFeedPresent2);
		tvKgFeedPresent3 = (TextView) findViewById(R.id.tvKgFeedPresent3);
		
		tvFeedFixedkg1 = (TextView) findViewById(R.id.tvFeedFixedkg1);
		tvFeedFixedkg2 = (TextView) findViewById(R.id.tvFeedFixedkg2);
		tvFeedFixedkg3 = (TextView) findViewById(R.id.tvFeedFixedkg3);
			
		tvRestFeed1 = (TextView) findViewById(R.id.tvRestFeed1);
		tvRestFeed2 = (TextView) findViewById(R.id.tvRestFeed2);
		tvRestFeed3 = (TextView) findViewById(R.id.tvRestFeed3);
		
		tvTotalfeed1 = (TextView) findViewById(R.id.tvTotalfeed1);
		tvTotalfeed2 = (TextView) findViewById(R.id.tvTotalfeed2);
		tvTotalfeed3 = (TextView) findViewById(R.id.tvTotalfeed3);	
	}
	
	/**
	 * Fills the feed views for AniId, which getAnimal passes as read from the ANIMAL row.
	 */
	private void getData(String AniId)
	{
		DBAdapter dbA = new DBAdapter(this);
		String FarmNumber = ubn.getBedrijfsnummer();
		
		// Both joins are outer, so the ADVCOW row is returned even when there is no RESTFEED or
		// INDFEED row. The farm number and AniId are pasted into the SQL text as they are.
		String Gegevens = " SELECT *  FROM ADVCOW LEFT OUTER JOIN RESTFEED ";
		Gegevens = Gegevens +" ON ADVCOW.AnimalId = RESTFEED.AniId LEFT OUTER JOIN INDFEED";
		Gegevens = Gegevens +" ON ADVCOW.AnimalId = INDFEED.AniId WHERE ADVCOW.Farmnumber = ";
		Gegevens = Gegevens + FarmNumber + " AND ADVCOW.AnimalId = ";
		Gegevens = Gegevens + AniId;
			
		dbA.open();
		
		Log.d(tag,Gegevens);
		
		// Reads DBAdapter's static db field, so it relies on the open call above.
		Cursor c = DBAdapter.db.rawQuery(Gegevens, null);
		
        c.moveToFirst();
        // Every row overwrites the same views, so when the joins yield several rows only the last
        // stays visible. With no rows, the views keep their earlier text.
        while (!c.isAfterLast()) 
        {
        	// Column indexes are looked up by name on each pass of the loop and are the same for
        	// every row.
        	int iTotalfeed1 = c.getColumnIndex("Totalfeed1");
    		int iTotalfeed2 = c.getColumnIndex("Totalfeed2");
    		int iTotalfeed3 = c.getColumnIndex("Totalfeed3");
        	
    		int iRestFeed1 = c.getColumnIndex("RestFeed1");
    		int iRestFeed2 = c.getColumnIndex("RestFeed2");
    		int iRestFeed3 = c.getColumnIndex("RestFeed3");
    		
    		int iFeedFixedKg1 = c.getColumnIndex("FeedFixedkg1");
    		int iFeedFixedKg2 = c.getColumnIndex("FeedFixedkg2");
    		int iFeedFixedKg3 = c.getColumnIndex("FeedFixedkg3");
    		
    		int iKgFeedPresent1 = c.getColumnIndex("KgFeedPresent1");
    		int iKgFeedPresent2 = c.getColumnIndex("KgFeedPresent2");
    		int iKgFeedPresent3 = c.getColumnIndex("KgFeedPresent3");
    		
    		int iKgFeedTarget1 = c.getColumnIndex("KgFeedTarget1");
    		int iKgFeedTarget2 = c.getColumnIndex("KgFeedTarget2");
    		int iKgFeedTarget3 = c.getColumnIndex("KgFeedTarget3");
    		
    		tvTotalfeed1.setText(c.getString(iTotalfeed1));
    		tvTotalfeed2.setText(c.getString(iTotalfeed2));
    		tvTotalfeed3.setText(c.getString(iTotalfeed3));
    		
    		tvRestFeed1.setText(c.getString(iRestFeed1));
    		tvRestFeed2.setText(c.getString(iRestFeed2));
    		tvRestFeed3.setText(c.getString(iRestFeed3));
    		
    		tvFeedFixedkg1.setText(c.getString(iFeedFixedKg1));
    		tvFeedFixedkg2.setText(c.getString(iFeedFixedKg2));
    		tvFeedFixedkg3.setText(c.getString(iFeedFixedKg3));
    		
    		tvKgFeedPresent1.setText(c.getString(iKgFeedPresent1));
    		tvKgFeedPresent2.setText(c.getString(iKgFeedPresent2));
    		tvKgFeedPresent3.setText(c.getString(iKgFeedPresent3));
    		
    		tvKgFeedTarget1.setText(c.getString(iKgFeedTarget1));
    		tvKgFeedTarget2.setText(c.getString(iKgFeedTarget2));
    		tvKgFeedTarget3.setText(c.getString(iKgFeedTarget3));
            
    		c.moveToNext();
        }
        // Cursor and adapter are both closed here; the views keep the strings already copied into
        // them.
        c.close();
		dbA.close();
	}
		
	
	/**
	 * Click handler taking the clicked view; ids other than btnZoek and btnKies do nothing.
	 */
	public void klik (View v)
	{
		switch (v.getId())
		{
		case R.id.btnZoek:
			Intent intent = new Intent(this,ZoekDier.class);
			// Passes this class's full name to ZoekDier under the key activity.
			intent.putExtra("activity", "com.ELDAREX.Ruma.Overz.VoerOpname");
			startActivityForResult(intent,VOEROPNAMEZOEK);
			break;
		
		case R.id.btnKies:
			String invoer = etDierNr.getText().toString();
			// An empty field shows a toast instead of querying; any other text is passed on
			// exactly as typed, without trimming.
			if(invoer.length() > 0){
				this.getAnimal(invoer);
			} else {
				Toast.makeText(getApplicationContext(),"Vul wel een nummer in", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * Looks up invoer as a work number on this farm, copies the animal's numbers into the views,
	 * then loads its feed data.
	 */
	private void getAnimal(String invoer)
	{
		DBAdapter dbA = new DBAdapter(this);
		
		String farmNumber = ubn.getBedrijfsnummer();
		String query = "SELECT * FROM ANIMAL where FarmNumber = ? and AniWorkNumber = ?";	    
	    
		String AniId = "";
		
	    dbA.open();
	    // Farm number and work number are bound as parameters; String.valueOf turns a null into
	    // the text null rather than failing.
	    Cursor c = DBAdapter.db.rawQuery(query, new String[] { String.valueOf(farmNumber), String.valueOf(invoer) });
	    
	    c.moveToFirst();
	    // If several animals share the work number, each overwrites the fields, and AniId ends up
	    // as that of the last row.
	    while (!c.isAfterLast()) 
        {        		
	    	int iAniId = c.getColumnIndex("AniId");
	    	int iAniWorkNumber = c.getColumnIndex("AniWorkNumber");
	    	int iAniLifeNumber = c.getColumnIndex("AniLifeNumber");
	    	int iAniCountryCode = c.getColumnIndex("AniCountryCode");
	    		    	
	    	AniId = c.getString(iAniId);
	    	String AniWorkNumber = c.getString(iAniWorkNumber);
	    	String AniLifeNumber = c.getString(iAniLifeNumber);
	    	String AniCountryCode = c.getString(iAniCountryCode);
	    	etDierNr.setText(AniWorkNumber);
	    	etLevensNr.setText(AniLifeNumber);
	    	btnLand.setText(AniCountryCode);
	    	
	    	c.moveToNext();
        }
		// getCount is read before close. With zero rows the fields stay as they were and getData
		// is skipped, so neither feed data nor a message appears.
		int count = c.getCount();
		c.close();
		dbA.close();
				
		if(count > 0){
			getData(AniId);
		}
	}

	
	/**
	 * Only this request code with RESULT_OK is acted on; the returned work number then goes
	 * through getAnimal just like a typed one.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
			case VOEROPNAMEZOEK:
				if(resultCode == Activity.RESULT_OK)
				{
					// data is read only on RESULT_OK; the key comes from
					// ZoekDier.returnAniWorkNumber.
					String x = data.getStringExtra(ZoekDier.returnAniWorkNumber);
					this.getAnimal(x);
				}
				break;
		}
	}
}
