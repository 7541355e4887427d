/*
 * Moves an animal to another cage by replacing its PLACE rows: every row with the animal's AniId
 * is deleted, then one row with farm number, movement id and cage number is inserted.
 */
package com.ELDAREX.Ruma.units;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import com.ELDAREX.Ruma.DBAdapter;

import xml.ANIMAL;

public class verplaatsHokHelper {

	  public static void changeAnimalPlace(String movId,String HokNr,Context ctx,ANIMAL a){
		  //het deel wat zorgt voor een verplaatsing van hok.
	   DBAdapter dbA = new DBAdapter(ctx);
	  	dbA.open();
	  	String obj_record_remove = "";
	  	String obj_insert_record = "";
	  	
	  	obj_record_remove = "DELETE FROM PLACE"
	  		 +" WHERE AniId = '"+a.getAniId()+"'";
	  	obj_insert_record = 
	  	"INSERT INTO PLACE (FarmNumber, AniId, MovId, CageNr) "
	  		+"VALUES (?,"+a.getAniId()+",?,?) ";
	  try {	
		 

		  // The delete runs before the insert so the animal is left with only the new row; an
		  // SQLException from either is logged with the insert text and not rethrown.
		  DBAdapter.db.execSQL(obj_record_remove);
		  
		  DBAdapter.db.execSQL(obj_insert_record, new Object[]{a.getFarmNumber(), movId, String.valueOf(HokNr)});
	  } catch (SQLException e) {
			
		  	Log.e("hokverpl",obj_insert_record);
		  	e.printStackTrace();
		  	}
	  
	  
	  }
	
}
