/*
 * Checks a number whose last digit is a check digit: the digits before it are weighted 9, 3, 1, 7,
 * 9, 3, 1, 7 and summed, and the sum modulo 10 must equal that last digit. checkLevensNr runs the
 * helpers in that order, and werkNummer cuts a four-digit part from the same number.
 */
package com.ELDAREX.Ruma.units;

import android.content.Context;
import android.database.Cursor;

public class levnrControle {
	
	public static boolean VulLevensNr(Context ctx,String qryText,String deflandcode,Cursor pDataSet ,Boolean pAanvoer,Boolean oornr,String pTableName,String levnr,String landcode,String diernr){
	 return false;
	    }
	public static boolean negenPosities(String Nummer)
	{
		
		boolean op9 = Nummer.length()==9;
		return op9;
	}
public static int controleCijfer(String Nummer)
	{
		// Only the last character is read; a non-digit there makes parseInt throw
		// NumberFormatException.
		String iets = Nummer.substring((Nummer.length()-1));
		int c = Integer.parseInt(iets);
		return c;
	}
public static String werkNummer(String Nummer)
	{	
	
		String tempNummer = Nummer.substring(0, Nummer.length()-1);
	     // Drops the check digit, then keeps the last four characters, e.g. "123456782" gives
	     // "5678"; input shorter than five characters throws.
	     tempNummer =  tempNummer.substring(tempNummer.length()-4);
	   String wnummer = tempNummer ; 
	   return wnummer;
	}
public static int[] intArray(String Nummer)
	{
		String s = Nummer.substring(0,Nummer.length()-1);
		
		int[] ar = new int[s.length()];
		 
		for(int i = 0; i < s.length();i++){
			// Character.digit gives -1 for a non-digit character, and that -1 enters the weighted
			// sum.
			ar[i] = Character.digit(s.charAt(i), 10);
		}
		return ar;
	}

		
public static int berekeningModulo(int[] nummers){
	
	
	
	int som = 0;
	
	int [] wegingsFactor= { 9, 3, 1,7, 9, 3, 1,7 };
	// Only exactly eight digits are summed; any other count leaves som at 0, so check then passes
	// only when the check digit is 0.
	if(wegingsFactor.length == nummers.length){
		 som =(nummers[0]*wegingsFactor[0])+(nummers[1]*wegingsFactor[1])+(nummers[2]*wegingsFactor[2])+(nummers[3]*wegingsFactor[3])+(nummers[4]*wegingsFactor[4])+(nummers[5]*wegingsFactor[5])+(nummers[6]*wegingsFactor[6])+(nummers[7]*wegingsFactor[7]); 
		
	}
	
	return som;
}
public static boolean check(int som,int controlecijfer)
{
	 int rest = som % 10;
	 // For "123456782": 9+6+3+28+45+18+7+56 = 172, rest 2, equal to the last digit, so the result
	 // is true.
	 boolean x = (rest == controlecijfer);
	 return x;
}

public static boolean checkLevensNr (String invoer)
{
	int controleNr = controleCijfer(invoer);
	int[] nummers = intArray(invoer);
	int som = berekeningModulo(nummers);
	boolean x = check(som, controleNr);
	return x;
}
}
