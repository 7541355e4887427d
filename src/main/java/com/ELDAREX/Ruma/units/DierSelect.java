package com.ELDAREX.Ruma.units;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.widget.Toast;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.DubbeleKoe;
import com.ELDAREX.Ruma.UbnPrefs;

/**
 * Static helpers that find an animal by work number for the current farm and program.
 */
public class DierSelect {

	/**
	 * This is shared state. animalQuery and createDier assign it, and voorLoopNullen reads it, so
	 * one of those must run before voorLoopNullen is called on its own.
	 */
	static UbnPrefs ubn;
	
	/**
	 * Count the cursor size
	 * @param c Cursor to be counted
	 * @param ctx Activity context
	 * @return true when more than one row matches
	 */
	private static boolean countCursor(Cursor c, Context ctx) {
		//Get count
		int x = c.getCount();
		// Only two or more rows give true. Zero and one both give false, so callers check
		// separately for an empty result.
		return x > 1;
	}
	
	
	/**
	 * The work number is padded before quoting. Single quotes in the work number and farm number
	 * are doubled, and the program id is a number inserted as is.
	 */
	public static String animalQuery(Context ctx, String AniWorkNumber) {
		//Making connection to user preferences
		DierSelect.ubn = new UbnPrefs(ctx);
		//Getting the farm number
		String bedrijf = ubn.getBedrijfsnummer(); 
		//Making the query search for the correct animal
		String query = 
				"SELECT * FROM ANIMAL WHERE AniWorkNumber like '" + voorLoopNullen(AniWorkNumber).replace("'", "''") + "' " +
				"and FarmNumber = '" + String.valueOf(bedrijf).replace("'", "''") + "' and Program = '" + ubn.getProgramId() + "' " ;
		//Returning query
		return query;
	}
	/**
	 * Vult een werknummer aan met voorloopnullen: tot 5 cijfers bij programma 3 en 5,
	 * anders tot 4 cijfers. Een leeg werknummer geeft een lege string terug.
	 * 
	 * @param AniWork het aan te vullen werknummer
	 * @return het werknummer met voorloopnullen
	 */
	public static String voorLoopNullen(String AniWork){
		// Examples: program 3 turns "12" into "00012", and any other program turns it into "0012".
		// Longer numbers pass unchanged. AniWork must not be null.
		String WorkNrMetVoorloop;
		if (DierSelect.ubn.getProgramId() == 5 ||  DierSelect.ubn.getProgramId() == 3){
			WorkNrMetVoorloop = ""; // Hij begint dus met een lege string	    		
	        switch ( AniWork.length() )
	        {
	        case 0:
	                break;
	        case 1:
	                WorkNrMetVoorloop = "0000" + AniWork; // Hij pakt 0000 + het werknummer
	                break;
	        case 2:
	        	WorkNrMetVoorloop = "000" + AniWork;
	    
	                break;
	        case 3:
	        	WorkNrMetVoorloop = "00" + AniWork;
	                break;
	        case 4:
	        	WorkNrMetVoorloop = "0" + AniWork;
	                break;
	        default:
	        	WorkNrMetVoorloop = ""+AniWork;
	                break;
	        }
		}
		else{
			WorkNrMetVoorloop = ""; // Hij begint dus met een lege string	    		
	        switch ( AniWork.length() )
	        {
	        case 0:
	                break;
	        case 1:
	                WorkNrMetVoorloop = "000" + AniWork; // Hij pakt 000 + het werknummer	    
	                break;
	        case 2:
	        	WorkNrMetVoorloop = "00" + AniWork;
	    
	                break;
	        case 3:
	        	WorkNrMetVoorloop = "0" + AniWork;
	                break;
	        default:
	        	WorkNrMetVoorloop = ""+AniWork;
	                break;
	        }
		}
	    return WorkNrMetVoorloop;
	    }
	
	/**
	 * Plain data holder. A new Dier has null strings and AniId 0 until a setter fills it.
	 */
	public static class Dier {
		//Fields
		int AniId;
		String AniWorkNumber;
		String AniLifeNumber;
		String AniCountryCode;
		String AniBirthDate, AniName;
		
		public String getAniName() {
			return AniName;
		}
		public void setAniName(String aniName) {
			AniName = aniName;
		}
		public int getAniId() {
			return AniId;
		}
		public void setAniId(int aniId) {
			AniId = aniId;
		}
		public String getAniWorkNumber() {
			return AniWorkNumber;
		}
		public void setAniWorkNumber(String aniWorkNumber) {
			AniWorkNumber = aniWorkNumber;
		}
		public String getAniLifeNumber() {
			return AniLifeNumber;
		}
		public void setAniLifeNumber(String aniLifeNumber) {
			AniLifeNumber = aniLifeNumber;
		}
		public String getAniCountryCode() {
			return AniCountryCode;
		}
		public void setAniCountryCode(String aniCountryCode) {
			AniCountryCode = aniCountryCode;
		}
		public String getAniBirthDate() {
			return AniBirthDate;
		}
		public void setAniBirthDate(String aniBirthDate) {
			AniBirthDate = aniBirthDate;
		}
		
		/**
		 * The given query is executed as is. aniWork is padded only for the log and the intent
		 * extra. With several matches a choice activity is started and an empty Dier is returned.
		 * With no match the Dier is also empty, and only one match fills it.
		 */
		public static Dier createDier(String query, Context ctx, String aniWork) throws SQLiteException {
			//Connect to preference manager
			ubn = new UbnPrefs(ctx);
			//Loop zeros bekijken
			String s = voorLoopNullen(aniWork);
			//Create empty dier
			Dier d = new Dier();
			//Create and start DBAdapter
			DBAdapter dbA = new DBAdapter(ctx);
			dbA.open();
			//Query & worknummer onder logging zodat ik kan controleren wat er gewerkt wordt
			Log.d("DierSelect", query);
			Log.d("DierSelect", s);
			//Cursor met querymatches
			Cursor c = DBAdapter.db.rawQuery(query, null );
			//Amount of matches in cursor
			Boolean cEnkel = countCursor(c, ctx);
			//Start activity for animal choice when multiple animals match
			if (cEnkel) {//Simpele check voor het aantal queryresultaten
				//Maken van een intentie

				Intent intent = new Intent(ctx, DubbeleKoe.class);
				//Query meegeven via intent
				intent.putExtra("query", query);
				intent.putExtra("werkNummer", s);
				//Intent starten met exception afvangst
				try {
				    // A failure to start the activity is only printed, and the empty Dier is still
				    // returned.
				    ctx.startActivity(intent);
				} catch (Exception e) {
				    e.printStackTrace();
				}
			//Fill animal object with data
			} else if (c.getCount() > 0){
				c.moveToFirst();
				//Set animal data
				d.setAniId(c.getInt(c.getColumnIndex("AniId")));
				d.setAniWorkNumber(c.getString(c.getColumnIndex("AniWorkNumber")));
				d.setAniCountryCode(c.getString(c.getColumnIndex("AniCountryCode")));
				d.setAniLifeNumber(c.getString(c.getColumnIndex("AniLifeNumber")));
				d.setAniBirthDate(c.getString(c.getColumnIndex("AniBirthDate")));
				d.setAniName(c.getString(c.getColumnIndex("AniName")));
				Log.d("ddddd", d.getAniWorkNumber());
			}
			dbA.close();
			//Return the animal
			return d;
		}
		
		/**
		 * Uses a bound-parameter query on aniId and the current program. Several rows show a toast
		 * and give an empty Dier, and no rows also give an empty Dier.
		 */
		public Dier metAniId (String aniId, Context ctx){
			Dier d = new Dier();
			DBAdapter dbA = new DBAdapter(ctx);
	        dbA.open();
	        DierSelect.ubn = new UbnPrefs(ctx);
	        int program = DierSelect.ubn.getProgramId();
			String query = "select * from animal where aniId = ? and Program = ?";
			//Detecteren van meerdere resultaten
	        Cursor c = DBAdapter.db.rawQuery(query, new String[] { String.valueOf(aniId), String.valueOf(program) });
			Boolean cEnkel = countCursor(c, ctx);
			if (cEnkel) {//Simpele check voor het aantal queryresultaten
				Toast.makeText(ctx, "Bezig met implementatie", Toast.LENGTH_SHORT).show();
			} else {
				//Moving rows & filling data object
				c.moveToFirst();
				// When rows are read, each one overwrites the same Dier, so the last row read is
				// returned.
				while (!c.isAfterLast()) {
					//Get columns of query result
					d.setAniId(c.getInt(c.getColumnIndex("AniId")));
					d.setAniWorkNumber(c.getString(c.getColumnIndex("AniWorkNumber")));
					d.setAniCountryCode(c.getString(c.getColumnIndex("AniCountryCode")));
					d.setAniLifeNumber(c.getString(c.getColumnIndex("AniLifeNumber")));
					d.setAniBirthDate(c.getString(c.getColumnIndex("AniBirthDate")));
					d.setAniName(c.getString(c.getColumnIndex("AniName")));
					c.moveToNext();
				}
			}
			//Return dier
			return d;
		}
	}
}
