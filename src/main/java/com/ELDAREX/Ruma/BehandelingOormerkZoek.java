/*
 * List screen that finds animals whose life number starts with BehandelingOormerk.LevensNr and
 * returns the tapped animal's work number as the activity result. onCreate binds a SimpleAdapter
 * to the static list and starts AsyncData. AsyncData shows a progress dialog, runs getData on a
 * background thread to fill rows, then on the UI thread copies rows into list and refreshes the
 * adapter. A tap on a row hands its work number to returnData, which finishes with RESULT_OK.
 */
package com.ELDAREX.Ruma;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class BehandelingOormerkZoek extends ListActivity{
	ProgressDialog	mProgress;
	
	/**
	 * Key for the work number in the result intent; BehandelingOormerk reads the result through
	 * this same field.
	 */
	public static String returnAniWorkNumber = "";
	
	String tag = "BehandelingOormerkZoek";
	
	String query = "";
	String LifeNumber = "";
	String onClickData = "";
	
	/** Rows loaded off the UI thread; moved into list in onPostExecute. */
	final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Static, so it outlives the activity instance; onCreate clears it so entries from an earlier
	 * search are not shown again.
	 */
	final static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Clearing the list to get rid of items that have been added previously
		list.clear();
	
		//Setup of the adapter backed by the list filled in getData()
        SimpleAdapter adap = new SimpleAdapter(
        		getApplicationContext(), 
        		list, 
        		R.layout.oormerklist, 
        		new String[] { "mAniCountryCode", "mAniLifeNumber", "mAniWorkNumber", "mAniName"}, 
        		new int[] { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4});
        setListAdapter(adap);
        
        // Setting the ProgressDialog up
        mProgress = new ProgressDialog(this);
        mProgress.setMessage("Even geduld aub");
        mProgress.setIndeterminate(true);
        
        // Executing AsyncData()
		new AsyncData().execute();
	}
	
	public void getData(){
		LifeNumber = BehandelingOormerk.LevensNr;
		
		query = "select * from animal where AniLifeNumber like ? order by AniLifeNumber";
		Log.d(tag, query);
		
		DBAdapter dbA = new DBAdapter(getApplicationContext());
        Cursor c = null;
        dbA.open();
        try{
	        // Prefix match: a stored LevensNr of "528" becomes the pattern "528%", matching every
	        // life number that starts with those digits.
	        c = DBAdapter.db.rawQuery(query, new String[] { LifeNumber + "%" });
	        c.moveToFirst();

	        while (c.isAfterLast() == false) {
	        	int iAniCountryCode = c.getColumnIndex("AniCountryCode");
	        	int iAniLifeNumber = c.getColumnIndex("AniLifeNumber");
	        	int iAniWorkNumber = c.getColumnIndex("AniWorkNumber");
	        	int iAniName = c.getColumnIndex("AniName");
	        	
	        	String AniName = c.getString(iAniName);
	        	String AniWorkNumber = c.getString(iAniWorkNumber);
	        	String AniLifeNumber = c.getString(iAniLifeNumber);
	        	String AniCountryCode = c.getString(iAniCountryCode);
	        
	        	HashMap<String, String> map = new HashMap<String, String>(); 
	        	map.put("mAniCountryCode", AniCountryCode);
	        	map.put("mAniLifeNumber", AniLifeNumber);
	        	map.put("mAniWorkNumber", AniWorkNumber);
	        	map.put("mAniName", AniName);
	        	// Rows are collected from doInBackground, off the UI thread, and moved into
	        	// the list in onPostExecute.
	        	rows.add(map);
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
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        //get selected item
        
        Object o = this.getListAdapter().getItem(position);
        // The row is one of the maps built in getData, so mAniWorkNumber holds that animal's work
        // number.
        onClickData = ((HashMap<String, String>)o).get("mAniWorkNumber").toString();
        Log.d(tag, onClickData);
        returnData();
    }

    private void returnData() {
		Intent resultIntent = new Intent(BehandelingOormerkZoek.this, com.ELDAREX.Ruma.BehandelingOormerkZoek.class);
		resultIntent.putExtra(returnAniWorkNumber, onClickData);
		Log.d(tag, onClickData);
		setResult(RESULT_OK, resultIntent);
		finish();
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
    		// The adapter's list is only changed here, on the UI thread, after the background
    		// query has finished filling rows.
    		list.addAll(rows);
    		((SimpleAdapter) getListAdapter()).notifyDataSetChanged();
    		setContentView(R.layout.behandeling_oormerk_zoek);

    	}
    }
}
