/*
 * Converts date strings between a day-first "dd-MM-yyyy" form and a year-first "yyyy-MM-dd" form,
 * and works out an end date from a start date and a length in days. All methods share the three
 * static formatters. The converters return an empty string when the input does not match the
 * expected pattern.
 */
package com.ELDAREX.Ruma;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FormatDate {
	
	public static final SimpleDateFormat fromDB = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat forDB = new SimpleDateFormat("dd-MM-yyyy");
	public static final SimpleDateFormat dateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm");

	String tag = FormatDate.class.getSimpleName();

	/**
	 * Parses the day-first pattern and writes the date out year-first. Input that does not match
	 * logs a stack trace and yields "".
	 */
	public String dateForDB(String fromField)
	{
		String sFormatted = "";
		try {
			Date d = forDB.parse(fromField);
			sFormatted = fromDB.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sFormatted;
	}
	
	/**
	 * Does the reverse of dateForDB: it reads year-first and writes day-first, and logs any parse
	 * failure under the class tag.
	 */
	public String fromDB(String fromField)
	{
		String sFormatted = "";
		try {

			Date d = fromDB.parse(fromField);
			sFormatted = forDB.format(d);
		} catch (ParseException e) {
			Log.e(tag, e.toString());
		}
		return sFormatted;
	}
	
	public String BehandelTot(String aanvang, int duur)
	{
		// The start day counts as day one, so a duration of 3 adds two days and a duration of 1
		// returns the start day itself. The input is read year-first and the result is written
		// day-first.
		int aantalDagen = (duur-1);
		
		Date datemutatie = null;
		
		try {
			datemutatie = (Date)fromDB.parse(aanvang);
		} catch (ParseException e) {
			Log.e(tag, e.toString());
		}
		
		Calendar calendar = Calendar.getInstance();  
		calendar.setTime(datemutatie);
		
		calendar.add(Calendar.DATE, aantalDagen);
		
		datemutatie = calendar.getTime();
		
		return forDB.format(datemutatie);
	}

}
