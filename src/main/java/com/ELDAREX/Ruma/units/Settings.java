/*
 * Reads per-list settings from the ATTINST table and per-farm key values from WaardenUbn. Callers
 * must call getContext first and then zoekInstellingen, which builds the UbnPrefs, the DBAdapter
 * and the shared cursor c that every day-count getter walks. Each getter reads one column from
 * every row, so the last row wins, and returns a fixed default when c has no rows. ReadUbnString
 * and ReadUbnInt run their own parameterized query for each key.
 */
package com.ELDAREX.Ruma.units;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.UbnPrefs;

public class Settings {
	
	/**
	 * Set only through getContext, and used by zoekInstellingen to build the UbnPrefs and the
	 * DBAdapter.
	 */
	public Context myContext;
	/**
	 * Cursor shared by all the getters; each one rewinds it with moveToFirst, so the getters can
	 * be called in any order and more than once.
	 */
	Cursor c;
	UbnPrefs ubn;
	DBAdapter dbA;
	
	public void getContext(Context ctx) {
		myContext = ctx;
	}
	
	public void zoekInstellingen(int lijstNr) {
		// lijstNr is an int, so only digits or a minus sign can enter the query; 3 gives "...
		// WHERE Internalnr = 3".
		String query = "SELECT * FROM ATTINST WHERE Internalnr = " + lijstNr;
		ubn = new UbnPrefs(myContext);
		dbA = new DBAdapter(myContext);
		dbA.open();
		try{
		// A failure here is only printed, and c keeps whatever it held before, which is null on a
		// first call.
		c = DBAdapter.db.rawQuery(query, null );
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public int sortering() {
		dbA.open();
		// 2 is returned when the cursor has no rows; otherwise the Sortering value of the last row
		// is returned.
		int sort = 2;
		c.moveToFirst();
		while (!c.isAfterLast()) {
			//Get columns of query result
			int iRow = c.getColumnIndex("Sortering");
			sort = c.getInt(iRow);
			c.moveToNext();
		}
		return sort;
	}
	
	public int DgnTocht1 (){
		// 30 is returned when c has no rows or when every row's DgnTocht1 value is empty.
		int dgnTocht1 = 30;
		dbA.open();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			//Get columns of query result
			int iRow = c.getColumnIndex("DgnTocht1");
			// Unlike most getters, this one skips an empty-string value and keeps the previous
			// result instead of reading it as a number.
			if(c.getCount() > 0 && c.getString(iRow).length() != 0)
			dgnTocht1 = c.getInt(iRow);
			c.moveToNext();
		}
		return dgnTocht1;
	}
	
	public int Dgn21Dagen1 (){
		int dgn21Dagen1 = 30;
		dbA.open();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			//Get columns of query result
			int iRow = c.getColumnIndex("Dgn21Dagen1");
			if(c.getCount() > 0 && c.getString(iRow).length() != 0)
			dgn21Dagen1 = c.getInt(iRow);
			c.moveToNext();
		}
		return dgn21Dagen1;
	}
	
	public int Dgn21Dagen2 (){
		// Among the cursor getters, only this one catches SQLException; it then returns the value
		// gathered before the failure, or 0 if there was none.
		int dgn21Dagen2 = 0;
		try {
			dbA.open();
			c.moveToFirst();
			while (!c.isAfterLast()) {
				//Get columns of query result
				int iRow = c.getColumnIndex("Dgn21Dagen2");
				dgn21Dagen2 = c.getInt(iRow);
				c.moveToNext();
			}
			return dgn21Dagen2;
		}catch(SQLException e) {
			e.printStackTrace();
		}
		return dgn21Dagen2;
	}
	
	public int DgnDracht1 (){
		int dgnDracht1 = 30;
		dbA.open();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			//Get columns of query result
			int iRow = c.getColumnIndex("DgnDracht1");
			dgnDracht1 = c.getInt(iRow);
			c.moveToNext();
		}
		return dgnDracht1;
	}
	
	public int DgnDracht2 (){
		int dgnDracht2 = 0;
		dbA.open();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			//Get columns of query result
			int iRow = c.getColumnIndex("DgnDracht2");
			dgnDracht2 = c.getInt(iRow);
			c.moveToNext();
		}
		return dgnDracht2;
	}
	
	public int DgnDroog1 (){
		int dgnDroog1 = 30;
		dbA.open();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			//Get columns of query result
			int iRow = c.getColumnIndex("DgnDroog1");
			dgnDroog1 = c.getInt(iRow);
			c.moveToNext();
		}
		return dgnDroog1;
	}
	
	public int DgnAfkalven1 (){
		int dgnAfkalven1 = 30;
		dbA.open();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			//Get columns of query result
			int iRow = c.getColumnIndex("DgnAfkalven1");
			dgnAfkalven1 = c.getInt(iRow);
			c.moveToNext();
		}
		return dgnAfkalven1;
	}
	
	public int DgnBehandeling1 (){
		int dgnBehandeling1 = 30;
		dbA.open();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			//Get columns of query result
			int iRow = c.getColumnIndex("DgnBehandeling1");
			dgnBehandeling1 = c.getInt(iRow);
			c.moveToNext();
		}
		return dgnBehandeling1;
	}
	
	public int DgnWachttijd1 (){
		int dgnWachttijd1 = 30;
		dbA.open();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			//Get columns of query result
			int iRow = c.getColumnIndex("DgnWachttijd1");
			dgnWachttijd1 = c.getInt(iRow);
			c.moveToNext();
		}
		return dgnWachttijd1;
	}
	
	public int DgnWachttijd2 (){
		int dgnWachttijd2 = 10;
		dbA.open();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			//Get columns of query result
			int iRow = c.getColumnIndex("DgnWachttijd2");
			dgnWachttijd2 = c.getInt(iRow);
			c.moveToNext();
		}
		return dgnWachttijd2;
	}
	
	public int DgnBekappen1 (){
		int dgnBekappen1 = 30;
		dbA.open();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			//Get columns of query result
			int iRow = c.getColumnIndex("DgnBekappen1");
			dgnBekappen1 = c.getInt(iRow);
			c.moveToNext();
		}
		return dgnBekappen1;
	}
	
	public int DgnBekappen2 (){
		int dgnBekappen2 = 10;
		c.moveToFirst();
		while (!c.isAfterLast()) {
			//Get columns of query result
			int iRow = c.getColumnIndex("DgnBekappen2");
			dgnBekappen2 = c.getInt(iRow);
			c.moveToNext();
		}
		return dgnBekappen2;
	}
	
	public int DgnBekappen1eKeer (){
		int dgnBekappen1eKeer = 100;
		dbA.open();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			//Get columns of query result
			int iRow = c.getColumnIndex("DgnBekappen2eKeer");
			dgnBekappen1eKeer = c.getInt(iRow);
			c.moveToNext();
		}
		return dgnBekappen1eKeer;
	}
	
	public int DgnBekappen2eKeer (){
		int dgnBekappen2eKeer = 200;
		dbA.open();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			//Get columns of query result
			int iRow = c.getColumnIndex("DgnBekappen2eKeer");
			dgnBekappen2eKeer = c.getInt(iRow);
			c.moveToNext();
		}
		return dgnBekappen2eKeer;
	}
	
	public int DgnNuka1 (){
		int dgnNuka1 = 30;
		dbA.open();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			//Get columns of query result
			int iRow = c.getColumnIndex("DgnNuka1");
			dgnNuka1 = c.getInt(iRow);
			c.moveToNext();
		}
		return dgnNuka1;
	}
	
	public int DgnNuka2 (){
		int dgnNuka2= 10;
		dbA.open();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			//Get columns of query result
			int iRow = c.getColumnIndex("DgnNuka2");
			dgnNuka2 = c.getInt(iRow);
			c.moveToNext();
		}
		return dgnNuka2;
	}
	
	public int DgnSpenen1 (){
		int dgnSpenen1 = 30;
		dbA.open();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			//Get columns of query result
			int iRow = c.getColumnIndex("DgnSpenen1");
			dgnSpenen1 = c.getInt(iRow);
			c.moveToNext();
		}
		return dgnSpenen1;
	}
	
	public int DgnSpenen2 (){
		int dgnSpenen2 = 10;
		dbA.open();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			//Get columns of query result
			int iRow = c.getColumnIndex("DgnSpenen2");
			dgnSpenen2 = c.getInt(iRow);
			c.moveToNext();
		}
		return dgnSpenen2;
	}
	
	/**
	 * Parses the ReadUbnString result: "12" gives 12, while an empty result (no matching row) or
	 * text such as "abc" throws NumberFormatException and yields 0.
	 */
	public int ReadUbnInt(String AKey){
	        int x = 0;
	        try{
	                x= Integer.parseInt(ReadUbnString(AKey));
	        }
	        catch(NumberFormatException e)
	        {

	        }
	        return x;
	}
	
	public String ReadUbnString(String AKey) {
        String value = "";

        try{
        // ubn and dbA are set only in zoekInstellingen, so that method must have run before this
        // one.
        String FarmNumber = ubn.getBedrijfsnummer();
        String query = "SELECT Value FROM WaardenUbn WHERE FarmNumber = ? AND KEY = ?";
        dbA.open();
        Cursor cursor = DBAdapter.db.rawQuery(query, new String[] { String.valueOf(FarmNumber), String.valueOf(AKey) });

        cursor.moveToFirst();
        // With several matching rows the last Value is returned; with none, value stays "".
        while (!cursor.isAfterLast()) {
                //Get columns of query result
                int iRow = cursor.getColumnIndex("Value");
                value = cursor.getString(iRow);
                cursor.moveToNext();
        }
        cursor.close();
        return value;
        }catch(SQLException e) {
            e.printStackTrace();
        }

        return value;
}
}
