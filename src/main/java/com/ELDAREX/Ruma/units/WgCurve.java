package com.ELDAREX.Ruma.units;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.UbnPrefs;

/**
 * Looks up a growth curve number and estimates an animal's weight from that curve's day/weight
 * points.
 */
public class WgCurve {
	public static Context context;
	/**
	 * Uses the WeightCurve of the animal's group, found through its movement row. Only the first
	 * matching row counts. If there is no such row, the selected curve from the WGCURVE table is
	 * used instead.
	 */
	public static int CurveNr(Context ctx,String AniId){
		//hier wordt het nummer van de groei curve bepaald aan de hand van de groep van het dier,
		//zonder groep wordt de geselecteerde groei curve gebruikt.
	
		int x = 0;
		DBAdapter dbA = new DBAdapter(ctx);
		dbA.open();
		String query = "select WeightCurve from groups, movement where groupid = groupnr and AniId = ?";
		Cursor c= DBAdapter.db.rawQuery(query, new String[]{String.valueOf(AniId)});
		if(c.getCount()>0){
			c.moveToFirst();
				int iRow = c.getColumnIndex("WeightCurve");
				x = c.getInt(iRow);
				Log.d("test","curve NR : "+x);
		}else{
			x = CurveNr(ctx);
		}
		
		return x;
	}
	
	/**
	 * If several curves have selected != 0, the loop keeps the Curvenr of the last one. If none is
	 * selected, the first row of WGCURVE is used.
	 */
	public static int CurveNr(Context ctx){
		   //hier wordt het nummer van de groei curve bepaald aan de hand van de geselecteerde groei curve.
		   UbnPrefs ubn = new UbnPrefs(ctx);
		   ubn.getProgramId();
		   int x = 0;
		   
		   DBAdapter dbA = new DBAdapter(ctx);
		   dbA.open();
		   String query = "select * from WGCURVE where selected !=0";
		   Cursor c= DBAdapter.db.rawQuery(query, null);
		   if(c.getCount()>0){
		    c.moveToFirst();
		    
		    while (c.isAfterLast() == false) {
		     int iRow = c.getColumnIndex("Curvenr");

		           x = c.getInt(iRow);
		    
		     
		    c.moveToNext();
		  }
		   }else{
		    //geen geselecteerde curve: de eerste curve wordt gebruikt.
		    query = "select * from WGCURVE";
		    c= DBAdapter.db.rawQuery(query, null);
		    if(c.moveToFirst()){
		     
		    int iRow = c.getColumnIndex("Curvenr");
		     
		    x = c.getInt(iRow);
		    }
		   }
		   
		   return x;
	}
	
	/**
	 * Each array slot holds one WGCURVED row for this curve, so an unknown curve gives an empty
	 * array. gewicht pairs this array with days() by index, so both queries must return rows in
	 * the same order.
	 */
	public static float[] weights(int CurveNr,Context ctx){
		//geeft een array terug met de weights van de curve die is opgehaald.
		DBAdapter dbA = new DBAdapter(ctx);
		dbA.open();

	   
		   String query = "select * from WGCURVED where CurveNr = "+CurveNr;
		   Cursor c= DBAdapter.db.rawQuery(query, null);  
		   int q = c.getCount();
		   float x[] = new float[q];
		   int i = 0;

		   c.moveToFirst();
		   
		   while (c.isAfterLast() == false) {
		           int iRow = c.getColumnIndex("WeightKg");

		                   float y = c.getFloat(iRow);
		                   x[i] = y;
		             i++;
		           
		  
		    c.moveToNext();
		   }
		   
		   return x;
		}
	
	/**
	 * Day values are expected in ascending order, because gewicht treats the last entry as the
	 * oldest point.
	 */
	public static int[] days(int CurveNr,Context ctx){
		   //geeft een array terug met de dagen van de curve.
		   DBAdapter dbA = new DBAdapter(ctx);
		   dbA.open();
		   
		   String query = "select * from WGCURVED where CurveNr = "+CurveNr;
		   Cursor c= DBAdapter.db.rawQuery(query, null);  
		   int q = c.getCount();
		   int x[] = new int[q];
		   int i = 0;

		   c.moveToFirst();
		   
		   while (c.isAfterLast() == false) {
		    int iRow = c.getColumnIndex("Day");

		           int y = c.getInt(iRow);
		           x[i] = y; 
		           i++;
		    c.moveToNext();
		   }
		   
		   return x; 
		  }
	
	/**
	 * Interpolates linearly between the two curve points around leeftijd. Example: days {0,30,60}
	 * and weights {40,70,90} at age 45 give 70 + 15 * (20 / 30) = 80. An exact day match returns
	 * that point's weight, and ages past the last day return the last weight. Any exception, such
	 * as from empty arrays, is logged and 0 is returned.
	 */
	public static float gewicht(int[] dagen,float[] gewicht,int leeftijd,Context ctx){
		float weightKalf =0;
		int i = dagen.length - 1;
		int iets =0;
		try{
		for (int j = 0;j < dagen.length;j++){
			
			// This test does not depend on j. Because it sits inside the loop, empty arrays never
			// reach it.
			if(leeftijd > dagen[dagen.length-1]){
				//als de dieren leeftijd ouder is als de laaste waarde word het laaste gewicht genomen.
				Log.e("oud","dier is ouder als curve");
				iets = gewicht.length-1;
				float aa = gewicht[iets];
				weightKalf = aa;
				return weightKalf;
			}else{
			if(leeftijd == dagen[j]){
				float aa = gewicht[j];
				
				weightKalf = aa;
				return weightKalf;
				
			}else{
				
				// Ends holding the last index whose day is below leeftijd. An age under the first
				// day leaves it at 0, which extrapolates backwards along the first segment.
				if(leeftijd > dagen[j]){
					//kijkt welke pos in array gebruikt moet worden.
					
					iets = j;
					
				}
			}
			}
		}
		
		//berekend het gewicht aan de hand van de twee waaarde die er het dichts bij in de buurt zijn.
		int indexHoger = iets+1;
		int indexLager = iets;
		int dagHoger = dagen[indexHoger];
		int dagLager = dagen[indexLager];
		int dagVerschil = dagHoger - dagLager;
		float kgHoger = gewicht[indexHoger];
		float kgLager = gewicht[indexLager];
		float kgVerschil = kgHoger - kgLager;
		// The float numerator makes this a float division even though dagVerschil is an int.
		float kgPerDag = kgVerschil / dagVerschil;
		int dagenSindsLager = leeftijd - dagLager;
		float kgErbij = dagenSindsLager* kgPerDag;
		
		weightKalf =kgErbij+kgLager;
		} catch (Exception e) {
			Log.d("error","leeftijd"+leeftijd);
			e.printStackTrace();
		}
		
		return weightKalf;
	}
	
	/**
	 * Uses the selected curve and ignores the animal's group.
	 */
	public static float simpelWeight(Context ctx,int leeftijd){
		// geeft de uit te reken weights terug voor de leeftijd die opgegeven is.
		Log.d("hallo","test1234");
		int cNr = CurveNr(ctx);
		int dgn[] = days(cNr,ctx);
	
		float gew[] = weights(cNr,ctx);
		float x = gewicht(dgn, gew, leeftijd,ctx);
		Log.e("hoi","hoi");
		return x;
	}
	/**
	 * Uses the curve of the animal's group, with the selected curve as fallback.
	 */
	public static float simpelWeight(Context ctx,int leeftijd,String AniId){
		//geeft de uit te reken weights terug voor de leeftijd die opgegeven is.
		Log.d("hallo","test1234");
		int cNr = CurveNr(ctx,AniId);
		int dgn[] = days(cNr,ctx);
	
		float gew[] = weights(cNr,ctx);
		float x = gewicht(dgn, gew, leeftijd,ctx);
		Log.e("hoi","hoi");
		return x;
	}

}
