/*
 * Shows the animals of the current program whose life number contains an optional filter, and
 * hands the tapped animal's work number back to the calling activity. onCreate binds a
 * SimpleAdapter to the shared list and starts AsyncData. Its background step runs getData, which
 * fills loaded from the Animal table. onPostExecute then copies loaded into list on the UI thread
 * and refreshes the adapter. A row tap reads the work number, and returnData sends it back in a
 * result Intent aimed at the class named by the "activity" extra.
 */
package com.ELDAREX.Ruma;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ZoekDierOud extends ListActivity {

	String tag = "ZoekDier";
	ProgressDialog mProgress;
	UbnPrefs ubn;
	/**
	 * Static, so it is shared by every instance; onCreate clears it so rows from an earlier search
	 * do not reappear.
	 */
	static final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Filled on the background thread and copied into list only in onPostExecute, so the adapter's
	 * backing list is changed only on the UI thread.
	 */
	final ArrayList<HashMap<String, String>> loaded = new ArrayList<HashMap<String, String>>();
	/**
	 * Key under which returnData stores the work number; the caller must read the result with this
	 * same field.
	 */
	public static String returnAniWorkNumber = "";
	String previousActivity = "";
	String LifeNumber = "";
	String onClickData = "";
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    ubn = new UbnPrefs(this);
	    // Must be a fully qualified class name, because returnData passes it to Class.forName.
	    previousActivity = getIntent().getStringExtra("activity");
	    LifeNumber = "";  
	    LifeNumber = getIntent().getStringExtra("filterLifeNumber");
	    // A missing extra becomes "", so the LIKE pattern is "%%" and matches every non-null life
	    // number; a filter of "123" gives "%123%".
	    if (LifeNumber == null)
	    	LifeNumber = ""; 

		list.clear();  
		SimpleAdapter adapter = new SimpleAdapter(this, list,
	        R.layout.zoek_dier_list_item,
	        new String[] {"AniCountryCode", "AniWorkNumber", "AniLifeNumber", "AniName"},
	        new int[] {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4});
	    
	    setListAdapter(adapter);
	    mProgress = new ProgressDialog(this);
		mProgress.setMessage("Even geduld aub");
		mProgress.setIndeterminate(true);	
		new AsyncData().execute();
	   
	}

	private void getData() {
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();  
		int program = ubn.getProgramId(); 
		// The program id is concatenated as an int, while the life-number pattern is bound to the
		// ? placeholder.
		String query = "select AniId, AniWorkNumber, AniLifeNumber, AniCountryCode, AniName from Animal where Program = " + program + " and AniLifeNumber like ? order by AniWorkNumber";
		Log.d(tag, query);
		Cursor c = dbA.db.rawQuery(query, new String[] {"%" + LifeNumber + "%"}); 
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop runs
		// zero times and loaded stays empty.
		c.moveToFirst(); 
		while (!c.isAfterLast()) { 
		  // Roep de kolommen aan waarin de data voor de velden staan
		  int iAniId = c.getColumnIndex("AniId");
		  int iAniWorkNumber = c.getColumnIndex("AniWorkNumber");  
		  int iAniLifeNumber = c.getColumnIndex("AniLifeNumber");
		  int iAniCountryCode = c.getColumnIndex("AniCountryCode");
		  int iAniName = c.getColumnIndex("AniName");
			 
		  
		  // Haal de rij met data uit de database op
		  String AniId = c.getString(iAniId);
		  String AniWorkNumber = c.getString(iAniWorkNumber);
		  String AniLifeNumber = c.getString(iAniLifeNumber);
		  String AniCountryCode = c.getString(iAniCountryCode); 
		  String AniName = c.getString(iAniName); 
	      
	      
			   // One map per row, keyed by column name; the adapter shows four of these keys, and
			   // AniId is carried along but not displayed.
			   HashMap<String,String>map = new HashMap<String,String>();			   
			   map.put("AniId", AniId);
			   map.put("AniWorkNumber", AniWorkNumber);
			   map.put("AniLifeNumber", AniLifeNumber);
			   map.put("AniCountryCode", AniCountryCode);
			   map.put("AniName", AniName);
			   loaded.add(map);
	      
	      c.moveToNext();
	     
	    }
	    c.close();
	    dbA.close(); 
	  }
	
	public class AsyncData extends AsyncTask<String, Integer, String> {     
		@Override 
		protected void onPreExecute() { 
			
			super.onPreExecute();
			mProgress.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			getData();			
			
			return null;	
		}
		@Override
		protected void onPostExecute(String result) { 
			
			super.onPostExecute(result);
			
			
			mProgress.dismiss();     
			// The rows appear only after loading ends, and notifyDataSetChanged makes the adapter
			// pick up the new contents of list.
			list.addAll(loaded);
			((SimpleAdapter) getListAdapter()).notifyDataSetChanged();
			
			setContentView(R.layout.zoek_dier_list);
			
			
			
		}
	}
	
	public void onListItemClick(ListView l, View v, int position, long id) { 
		super.onListItemClick(l, v, position, id);
	    // SimpleAdapter is backed by list, so getItem returns the HashMap built in getData for
	    // that position.
	    Object o = this.getListAdapter().getItem(position);
	    @SuppressWarnings("unchecked")
	    HashMap<String,String> fullObject = (HashMap<String, String>)o; 

	    onClickData = "";
	    onClickData = fullObject.get("AniWorkNumber").toString();
	    
	    Log.d(tag, onClickData);
	  
	    returnData();
	    
	    
	}
	
	private void returnData() {
		Intent resultIntent = null;
		try {
			// The target class is resolved at run time from the name passed in by the caller.
			resultIntent = new Intent(this, Class.forName(previousActivity));
		} catch (ClassNotFoundException e) { 
			e.printStackTrace();
		}
		resultIntent.putExtra(returnAniWorkNumber, onClickData);
	
		Log.d(tag, onClickData);
		// Returns RESULT_OK with the work number, then finish closes the screen so the caller
		// receives it.
		setResult(RESULT_OK, resultIntent);
		finish();
	}
}
