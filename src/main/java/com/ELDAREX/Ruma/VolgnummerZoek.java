/*
 * Lists the animals whose life number contains Volgnummer.cow and whose program matches the one in
 * UbnPrefs, and lets the user pick one. onCreate binds a SimpleAdapter to the static list and
 * starts AsyncData. AsyncData shows a progress dialog and runs vulLijst off the UI thread, which
 * fills rows. onPostExecute then copies rows into list and refreshes the adapter. Tapping a row
 * sends that animal's work number back to the caller under the returnData key and closes the
 * screen.
 */
package com.ELDAREX.Ruma;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class VolgnummerZoek  extends ListActivity{
	UbnPrefs ubn;
	String tag = "zoek";
	public static final String returnData =  "returnData";

	/**
	 * The list is static, so every instance shares it. onCreate clears it so each launch starts
	 * empty. The adapter keeps a reference to this same object, so it must be changed in place and
	 * never replaced.
	 */
	public static final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
	/** Rows loaded off the UI thread; moved into list in onPostExecute. */
	final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String,String>>();
	ProgressDialog mProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		list.clear();
		ubn = new UbnPrefs(getApplicationContext());
		// The keys must match the keys vulLijst puts in each row map. AniId is stored in the map
		// but not shown.
		SimpleAdapter adap = new SimpleAdapter(this, list, R.layout.oormerklist, 
				new String[]{"AniCountryCode","AniLifeNumber","AniWorkNumber","AniName"}, 
				new int[]{R.id.textView1,R.id.textView2,R.id.textView3,R.id.textView4});
		setListAdapter(adap);
		mProgress = new ProgressDialog(this);
		mProgress.setMessage("Even geduld aub");
		mProgress.setIndeterminate(true);
		// Runs after the adapter is set, so the rows can appear as soon as onPostExecute adds
		// them.
		new AsyncData().execute();		
	}
	
	
	/**
	 * Runs on the background thread and writes only to rows, never to the adapter's list. Each row
	 * becomes a map whose keys the adapter and onListItemClick read.
	 */
	public void vulLijst(){
		DBAdapter dbA = new DBAdapter(this);
		int progId = ubn.getProgramId();
		String levensnummer = Volgnummer.cow;
		final String query = "SELECT " +
				"aniid as aid," +
				" aniCountrycode as acc," +
				" aniworknumber as awn," +
				" anilifenumber as aln," +
				" aniname as an" +
				" from animal" +
				" where anilifenumber like ?" +
				" and Program = ?";
		
		Log.d(tag, query);
		try {
			dbA.open();	
			// The life number is wrapped in % on both sides, so "123" matches any life number
			// containing 123 anywhere. The program id is bound as a string argument.
			Cursor c = DBAdapter.db.rawQuery(query, new String[]{"%" + levensnummer + "%", String.valueOf(progId)});
            c.moveToFirst();
            while (c.isAfterLast() == false) {
            	int iAniId = c.getColumnIndex("aid");
            	int iAniCountry = c.getColumnIndex("acc");
            	int iAniWorknumber = c.getColumnIndex("awn");
            	int iAniLifenumber = c.getColumnIndex("aln");
            	int iAniName= c.getColumnIndex("an");
            	
            	String mAniId = c.getString(iAniId);
            	String mAniCountry = c.getString(iAniCountry);
            	String mAniWorkNumber = c.getString(iAniWorknumber);
            	String mAniLifeNumber = c.getString(iAniLifenumber);
            	String mAniName = c.getString(iAniName);
            	
    			HashMap<String, String> map = new HashMap<String, String>();
    			map.put("AniId", mAniId);
    			map.put("AniCountryCode", mAniCountry);
    			map.put("AniWorkNumber", mAniWorkNumber);
    			map.put("AniLifeNumber", mAniLifeNumber);
    			map.put("AniName", mAniName);
    			rows.add(map);
    			
                c.moveToNext();
            }
            
		} catch (SQLException e){
			// On an SQLException the rows read so far stay in rows, and the list shows them.
			Log.e(tag, e.toString());
		}
	}
	 
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// getItem returns the same HashMap that vulLijst built for this position.
		Object o = this.getListAdapter().getItem(position);
		String onClickData = ((HashMap<?, ?>) o).get("AniWorkNumber").toString();
		Log.d(tag, onClickData);
		returnData(onClickData);	
		
	}
	
	/**
	 * The caller reads the work number from the result intent under the returnData key.
	 */
	private void returnData(String onClickData){
		Intent intent = new Intent(this, Volgnummer.class);
		intent.putExtra(returnData, onClickData);
		setResult(RESULT_OK, intent);
		finish();
		
	}
	
	
	class AsyncData extends AsyncTask<Object, Object, Object>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			vulLijst();
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			mProgress.cancel();
			// Rows are handed over here on the UI thread, after the background work has finished
			// writing them. notifyDataSetChanged makes the list redraw.
			list.addAll(rows);
			((SimpleAdapter) getListAdapter()).notifyDataSetChanged();
			// The layout is set only after loading. ListActivity reattaches its existing adapter
			// to the new list view when the content changes.
			setContentView(R.layout.behandeling_oormerk_zoek);
		}
		
	}	
	
}
