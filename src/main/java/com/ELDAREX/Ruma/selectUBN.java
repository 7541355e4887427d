/*
 * Lists each UBN and company pair joined from the UBN and Bedrijf tables, and stores the one the
 * user picks as the active selection in shared preferences. onCreate clears the static list, binds
 * a SimpleAdapter to it and fills it at once through krijgUBN on the UI thread. A row tap copies
 * that row's four values into the m-fields. The OK button writes them with setSharedPrefs only if
 * a row was chosen; cancel just finishes.
 */
package com.ELDAREX.Ruma;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

// Deze class haalt de UBN's op uit de database en geeft die weer in een
// lijst.

public class selectUBN extends ListActivity {

	String tag = "selectUBN";
	
	String mUbnId = "";
	String mBedrijfsNaam = "";
	String mBedrijfsNummer = "";
	String mProgramId = "";
	
	/**
	 * Name of the preferences file that receives ubnID, bedrijfsnummer, bedrijfsnaam and
	 * programId.
	 */
	public static String UbnPrefs = "MySharedString";
	SharedPreferences Ubn;
	
	/**
	 * Static, so it is shared across instances; onCreate clears it before each fill.
	 */
	static final ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
	
	@Override
	public void onCreate(Bundle SavedStateInstance) {
		super.onCreate(SavedStateInstance);
		setContentView(R.layout.selectubn);
		
		// Mode 0 is MODE_PRIVATE.
		Ubn = getSharedPreferences(UbnPrefs, 0); 
		list.clear();
		
		
		SimpleAdapter simpAdap = new SimpleAdapter(this, list,
				R.layout.selectubn_list_item,
				new String []  {"mUbnId", "mBedrijfsNummer", "mBedrijfsNaam"}, 
				new int[] {R.id.textView1, R.id.textView2, R.id.textView3});
		setListAdapter(simpAdap);
		krijgUBN();
	}


	public void krijgUBN(){
		try 
		{
			DBAdapter dbA = new DBAdapter(this);
	        dbA.open();
			// This is an inner join, so only UBNs with at least one Bedrijf row appear, once per
			// matching Bedrijf row.
			String query = "select UBN.UBNid, BedrijfsNummer, Bedrijfsnaam, Programid from UBN, Bedrijf where UBN.UBNid = Bedrijf.UBNid";
			Cursor c = dbA.db.rawQuery(query , null);
			c.moveToFirst();
			
			while (c.isAfterLast() == false)
			{
				int iUBNID = c.getColumnIndex("UBNid");
				int iBedrijfsNummer = c.getColumnIndex("Bedrijfsnummer");
				int iBedrijfsnaam = c.getColumnIndex("Bedrijfsnaam");
				int iProgramId = c.getColumnIndex("Programid");
				
				String ubnId = c.getString(iUBNID);
				String bedrijfsNummer = c.getString(iBedrijfsNummer);
				String bedrijfsNaam = c.getString(iBedrijfsnaam);
				String programid = c.getString(iProgramId);
				
				HashMap<String,String>map = new HashMap<String,String>();
			
				map.put("mUbnId", ubnId);
				map.put("mBedrijfsNummer", bedrijfsNummer);
				map.put("mBedrijfsNaam", bedrijfsNaam);
				// Not shown by the adapter, but carried so the click handler can pick up the
				// program id.
				map.put("mProgramId", programid);
				list.add(map);
				
				c.moveToNext();
			}
			c.close();
			
			dbA.close();
		}catch(SQLiteException e)
		{
			// On a database error the exception is only logged, and the list keeps whatever rows
			// were added before it.
			Log.e(tag, e.toString());
		}
	}
	
	public void setSharedPrefs(){
		SharedPreferences.Editor edit = Ubn.edit();
		// mProgramId must hold digits; any other text makes parseInt throw NumberFormatException.
		int aProgramId =  Integer.parseInt(mProgramId);
		edit.putString("ubnID", mUbnId);
		edit.putString("bedrijfsnummer", mBedrijfsNummer);
		edit.putString("bedrijfsnaam", mBedrijfsNaam);
		edit.putInt("programId", aProgramId);
		// commit writes synchronously, so the new selection is stored before finish runs.
		edit.commit();
	}
	
	public void onListItemClick(ListView l, View v, int position, long id) { 
			super.onListItemClick(l, v, position, id);
		    Object o = this.getListAdapter().getItem(position);
		    @SuppressWarnings("unchecked")
		    HashMap<String,String> fullObject = (HashMap<String, String>)o; 

		    mUbnId = fullObject.get("mUbnId").toString();
		    mBedrijfsNummer = fullObject.get("mBedrijfsNummer").toString(); 
		    mBedrijfsNaam = fullObject.get("mBedrijfsNaam").toString();
		    mProgramId = fullObject.get("mProgramId").toString();
		    
		    Log.d(tag, mBedrijfsNummer + "  " + mBedrijfsNaam + "  " + mProgramId);
	}
	
	public void klik(View v){
		switch (v.getId()){
		case R.id.btnUbnOk:
			// mProgramId starts as "" and is set only by a row tap, so an empty value means
			// nothing was selected and the screen stays open.
			if (mProgramId.length() == 0) {
				Toast.makeText(getApplicationContext(), "Geen UBN geselecteerd", Toast.LENGTH_SHORT).show();
				break;
			}
			setSharedPrefs();
			Toast.makeText(getApplicationContext(), "UBN geslecteerd", Toast.LENGTH_SHORT).show();
			finish(); 
			break;  
		case R.id.btnUbnAnnu:
			finish(); 
			break;
		} 			
	}
	}
