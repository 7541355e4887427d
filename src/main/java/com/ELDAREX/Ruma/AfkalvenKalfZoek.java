/*
 * Shows life numbers read from the local database and hands the tapped row back to the calling
 * activity as a result. onCreate binds a SimpleAdapter to the static list and starts AsyncData.
 * Its doInBackground runs getData, which fills rows; onPostExecute then runs on the UI thread,
 * copies rows into list and refreshes the adapter. The query that runs depends on
 * AfkalvenKalf.geslacht, the program id and Aflammeren.fromLambs. A tap copies the row's three
 * values into the static Kalf fields and finishes with RESULT_OK.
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
import java.util.List;

public class AfkalvenKalfZoek extends ListActivity{
public static String KalfLife;
public static String KalfCountry;
public static String KalfSort;
UbnPrefs _ubn;
/**
 * These are the extra keys of the result intent, and the caller must read with these constants;
 * returnLifSort's value "LifeSort" differs from the "LifSort" key used inside the row maps.
 */
public static String returnLifLifenr = "LifLifenr";
public static String returnLifCountry = "LifCountryCode";
public static String returnLifSort = "LifeSort";
ProgressDialog mProgress;
SimpleAdapter adapter;
/**
 * The list is static, so its rows outlive one activity instance; onCreate clears it before
 * binding, so rows from an earlier visit are not shown again.
 */
public final static ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
/** Rows loaded off the UI thread; moved into list in onPostExecute. */
final ArrayList<HashMap<String,String>> rows = new ArrayList<HashMap<String,String>>();
@Override
protected void onCreate(Bundle savedInstanceState) {
	
	super.onCreate(savedInstanceState);
	_ubn = new UbnPrefs(getApplicationContext());
	if(_ubn.getProgramId() == 3 || _ubn.getProgramId() == 5){
		setTitle("Lam zoeken");
	}
	AfkalvenKalfZoek.list.clear();
	// The from keys must match the keys put into each row map in getData and read in
	// onListItemClick, because SimpleAdapter looks each value up by key.
	adapter = new SimpleAdapter(this, list, R.layout.afkalven_kalf_zoek, new String[]{ "LifCountryCode", "LifLifeNr", "LifSort"} , new int[]{ R.id.textView1, R.id.textView2, R.id.textView3 });
	setListAdapter(adapter);
	mProgress = new ProgressDialog(this);
	mProgress.setIndeterminate(true);
	mProgress.setMessage("Even geduld a.u.b.");
		
	new AsyncData().execute();
	}
public class AsyncData extends AsyncTask<Object, Object, Object> {
	 @Override
	protected void onPreExecute() {
		 
		super.onPreExecute();
		mProgress.show();
	}
     @Override
    protected Object doInBackground(Object... params) {
    	getData();
        return null;
    }
     
    @Override
    protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		mProgress.dismiss();
		// rows is filled on the background thread and only published here, after doInBackground
		// has returned, so the adapter's list is not touched off the UI thread.
		list.addAll(rows);
		adapter.notifyDataSetChanged();
		setContentView(R.layout.behandeling_oormerk_zoek);
    }
    }
public void getData(){
	DBAdapter dbA = new DBAdapter(this);
	int pid = _ubn.getProgramId();
	String farmNumber = _ubn.getBedrijfsnummer();
	String geslachtsType = AfkalvenKalf.geslacht;
	// For program 5, each entry of Aflammeren.lammeren adds one "and LifLifenr != ?" placeholder
	// and one argument in the same order; entries "A" and "B" give two placeholders bound to A,
	// then B. Only the fromLambs query below uses this clause.
	String lammetjes = " where LifLifenr!=0 ";
	List<String> lammetjesArgs = new ArrayList<String>();
	if(_ubn.getProgramId() == 5){
		// skip the life numbers already listed in Aflammeren.lammeren
		List<String> test =  Aflammeren.lammeren;
	for (String lamb : test) {
		lammetjes = lammetjes+" and LifLifenr != ?  ";
		lammetjesArgs.add(lamb);
	}
	}
	
		// LifDescSort is LifSort negated, so an ascending sort on it gives LifSort in descending
		// order: 1, 2, 3 become -1, -2, -3, giving 3, 2, 1. LIKE '%%%' matches any non-null
		// LifLifenr.
		String query = " SELECT LIFENRST.LifId, LIFENRST.LifStocknr , LifCountrycode, LifLifenr, LifSort FROM LIFENRST JOIN ( SELECT *, lifenr.LifSort * -1 AS LifDescSort FROM lifenr ) AS lifnrstock ON LIFENRST.LifId = lifnrstock.LifId WHERE LIFENRST.Farmnumber="+farmNumber+" AND LIFENRST.Program = "+pid+"  AND LifLifenr LIKE '%%%'";
		String zoekQuery = " SELECT LIFENRST.LifId, LIFENRST.LifStocknr , LifCountrycode, LifLifenr, LifSort FROM LIFENRST JOIN ( SELECT *, lifenr.LifSort * -1 AS LifDescSort FROM lifenr ) AS lifnrstock ON LIFENRST.LifId = lifnrstock.LifId WHERE LIFENRST.Farmnumber="+farmNumber+" AND LIFENRST.Program = "+pid+"  AND LifLifenr LIKE '%%%'";
		// Within each stock number, a sequence value of 2 sorts descending and 1 or any other
		// value sorts ascending; LifAniKind 3 rows appear for both sexes.
		String zoekMan = " AND (LIFENRST.LifAniKind = 3 OR LIFENRST.LifAniKind = 1) ORDER BY LIFENRST.LifStocknr, CASE   WHEN LIFENRST.LifSequenceMale = 1 THEN LifSort  WHEN LIFENRST.LifSequenceMale = 2 THEN LifDescSort  ELSE LifSort END";
		String zoekVrouw = " AND (LIFENRST.LifAniKind = 3 OR LIFENRST.LifAniKind = 2) ORDER BY LIFENRST.LifStocknr, CASE   WHEN LIFENRST.LifSequenceFemale = 1 THEN LifSort  WHEN LIFENRST.LifSequenceFemale = 2 THEN LifDescSort  ELSE  LifSort END";
		Log.d("Afkalven", geslachtsType);
		// geslacht is compared with string resources, so a value matching neither falls through to
		// the query without a sex filter.
		if (getString(R.string.Mannelijk).equals(geslachtsType)) {
			query = zoekQuery + zoekMan;
		} else if (getString(R.string.Vrouwelijk).equals(geslachtsType)) {
			query = zoekQuery + zoekVrouw;
		} else {
			query = query + " ORDER BY LIFENRST.LifStocknr, LifSort"; 
		}
		String[] args = null;
		// When fromLambs is set, the sex-based query is replaced by a single-table query on lifenr
		// with the exclusion clause, capped at 100 rows; only this branch binds arguments.
		if(Aflammeren.fromLambs){
			query = "select LifcountryCode, LifLifenr, LifSort from lifenr " +
					lammetjes;
			query = query + "   ORDER BY LifSort Limit 100" ; 
			args = lammetjesArgs.toArray(new String[lammetjesArgs.size()]);
		}
		
	dbA.open();
	Log.d("AfkalvenZoek", query);
	Cursor c = dbA.db.rawQuery(query, args);
	// On an empty result isAfterLast is already true, so the loop adds nothing and rows stays
	// empty.
	c.moveToFirst();
	while(!c.isAfterLast())
	{
		int iCountryCode = c.getColumnIndex("LifCountrycode");
		int iLife = c.getColumnIndex("LifLifenr");
		int iSort = c.getColumnIndex("LifSort");
		String LifCountryCode = c.getString(iCountryCode);
		String LifLifeNr = c.getString(iLife);
		String LifSort = c.getString(iSort);

		    HashMap<String, String> map = new HashMap<String, String>();
		    
		 	    
		    map.put("LifCountryCode", LifCountryCode);
		    map.put("LifLifeNr", LifLifeNr);
		    map.put("LifSort", LifSort);
		    rows.add(map);
		   
	
		c.moveToNext();
	}
	c.close();
	dbA.close();
}

@Override
public void onListItemClick(ListView l, View v, int position, long id) {
	super.onListItemClick(l, v, position, id);
	// getItem returns that position's HashMap from list, as built in getData.
	Object o = this.getListAdapter().getItem(position);	
	@SuppressWarnings("unchecked")
	HashMap<String, String>  fullObject = (HashMap<String, String>) o;
	KalfLife  = fullObject.get("LifLifeNr").toString();
	KalfCountry = fullObject.get("LifCountryCode").toString();
	KalfSort = fullObject.get("LifSort").toString();
	returnData();
}
/**
 * setResult delivers the intent to whichever activity started this one for a result; the class set
 * on the intent does not route it.
 */
private void returnData() {
    Intent resultIntent = new Intent(this, AfkalvenKalf.class);
    resultIntent.putExtra(returnLifLifenr,KalfLife);
    resultIntent.putExtra(returnLifCountry,KalfCountry);
    resultIntent.putExtra(returnLifSort,KalfSort);
    setResult(RESULT_OK, resultIntent);
    finish();
}


}
