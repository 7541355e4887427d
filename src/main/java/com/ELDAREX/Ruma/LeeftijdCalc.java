/*
 * Age helpers for dates given as text. mJaren returns the whole years and months between a
 * yyyy-MM-dd birth date and today as "years,months". mDagen and mDagenMetDate return day counts by
 * subtracting two Calendar millisecond values. The two DagenTussenDatums overloads let Joda-Time
 * count the days up to a given moment or up to now. Every method returns its number as a String,
 * and the methods share only the static log tag.
 */
package com.ELDAREX.Ruma;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class LeeftijdCalc {

	static String tag = "LeeftijdCalc";

	/**
	 * Compares only years and months; the day of the month is parsed but plays no part in the
	 * result. If geboorte does not parse, the birth fields stay 0, so the year part equals the
	 * current year.
	 */
	public String mJaren(String geboorte) {

		SimpleDateFormat sdfD = new SimpleDateFormat("dd");
		SimpleDateFormat sdfM = new SimpleDateFormat("MM");
		SimpleDateFormat sdfY = new SimpleDateFormat("yyyy");
		String mDay = sdfD.format(new Date());
		String mMonth = sdfM.format(new Date());
		String mYear = sdfY.format(new Date());

		int iDay = Integer.parseInt(mDay);
		int iMonth = Integer.parseInt(mMonth);
		int iYear = Integer.parseInt(mYear);

		Calendar cal1 = Calendar.getInstance();

		Calendar cal2 = Calendar.getInstance();
		

		cal1.set(iYear, iMonth, iDay);
		Log.d(tag, "jaar : " + iYear + " maand : " + iMonth + " dag : " + iDay);
		int kDay = 0, kMonth = 0, kYear = 0;
		try {
			SimpleDateFormat tst = new SimpleDateFormat("yyyy-MM-dd");

			Date datum = tst.parse(geboorte);
			kDay = Integer.parseInt(sdfD.format(datum));
			kMonth = Integer.parseInt(sdfM.format(datum));
			kYear = Integer.parseInt(sdfY.format(datum));

			Log.d(tag, geboorte + "  " + kYear);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Log.d(tag, "jaar : " + kYear + " maand : " + kMonth + " dag : " + kDay);

		cal2.set(kYear, kMonth, kDay);
		
		Log.d(tag, "iYear : " + iYear + " dYear : " + kYear);

		int verschilMaand = iMonth - kMonth;
		int verschilJaar = iYear - kYear;
		
		
		// A negative month difference borrows a year. For example, current month 3 against birth
		// month 7 two years earlier gives -4 months, so the years become 1 and the months 8,
		// giving "1,8".
		if (verschilMaand < 0) {

			verschilJaar = verschilJaar - 1;

			verschilMaand = verschilMaand + 12;

		}
		Log.d(tag, verschilJaar + "," + verschilMaand);
		String x = verschilJaar + "," + verschilMaand;
		Log.d("lftd",x);
		return x;
	}

	/**
	 * Days from the yyyy-MM-dd birth date to today. Both Calendars come from getInstance and set
	 * only year, month and day, so they keep nearly the same time of day, and the difference is
	 * close to a whole number of days.
	 */
	public static String mDagen(String geboorte) {

		SimpleDateFormat sdfD = new SimpleDateFormat("dd");
		int iDay = Integer.parseInt(sdfD.format(new Date()));
		SimpleDateFormat sdfM = new SimpleDateFormat("MM");
		int iMonth = Integer.parseInt(sdfM.format(new Date()));
		SimpleDateFormat sdfY = new SimpleDateFormat("yyyy");
		int iYear = Integer.parseInt(sdfY.format(new Date()));

		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		int kDay = 0, kMonth = 0, kYear = 0;
		// Calendar months are zero-based, "MM" yields 1-12
		cal1.set(iYear, iMonth - 1, iDay);
		Log.d(tag, "jaar : " + iYear + " maand : " + iMonth + " dag : " + iDay);
		try {
			SimpleDateFormat tst = new SimpleDateFormat("yyyy-MM-dd");

			Date datum = tst.parse(geboorte);
			
			kDay = Integer.parseInt(sdfD.format(datum));
			kMonth = Integer.parseInt(sdfM.format(datum));
			kYear = Integer.parseInt(sdfY.format(datum));

			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		cal2.set(kYear, kMonth - 1, kDay);
		double milis1 = cal1.getTimeInMillis();
		double milis2 = cal2.getTimeInMillis();
		// The rounding below absorbs a daylight-saving hour and the small time-of-day gap; for
		// example, 10 days minus one hour is about 9.96 days and rounds to 10.
		double diff = milis1 - milis2;
		Log.d(tag, String.valueOf(diff));
		// milliseconds per day
		double diffYears = Math.round(diff/86400000);
		int y = (int) diffYears;
		Log.d(tag, String.valueOf(diffYears));
		String x = String.valueOf(y);
		Log.d("lftd",x);
		return x;
	}
	/**
	 * Same day count as mDagen, but measured up to an event date in dd-MM-yyyy rather than to
	 * today; the birth date stays yyyy-MM-dd. If the event fails to parse, the birth date is not
	 * parsed either, all fields stay 0, and the result rounds to 0.
	 */
	public static String mDagenMetDate(String geboorte,String event) {
		SimpleDateFormat mDag = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat tst = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfD = new SimpleDateFormat("dd");
		SimpleDateFormat sdfM = new SimpleDateFormat("MM");
		SimpleDateFormat sdfY = new SimpleDateFormat("yyyy");
		
		
		
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		int eDay = 0, eMonth = 0, eYear = 0, kDay = 0, kMonth = 0, kYear = 0;
		try {
			Date behandelD = mDag.parse(event);
			String mDay = sdfD.format(behandelD);
			String mMonth = sdfM.format(behandelD);
			String mYear = sdfY.format(behandelD);
			eDay = Integer.parseInt(mDay);
			eMonth = Integer.parseInt(mMonth);
			eYear = Integer.parseInt(mYear);
			
			Date datum = tst.parse(geboorte);
			String kalfDay = sdfD.format(datum);
			String kalfMonth = sdfM.format(datum);
			String kalfYear = sdfY.format(datum);
			kDay = Integer.parseInt(kalfDay);
			kMonth = Integer.parseInt(kalfMonth);
			kYear = Integer.parseInt(kalfYear);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Calendar months are zero-based, "MM" yields 1-12
		cal2.set(kYear, kMonth - 1, kDay);
		cal1.set(eYear, eMonth - 1, eDay);
		Log.d(tag, "jaar : " + eYear + " maand : " + eMonth + " dag : " + eDay);
		double milis1 = cal1.getTimeInMillis();
		double milis2 = cal2.getTimeInMillis();
		double diff = milis1 - milis2;
		Log.d(tag, String.valueOf(diff));
		
		// milliseconds per day
		double diffYears = Math.round(diff/86400000);
		int y = (int) diffYears;
		Log.d(tag, String.valueOf(diffYears));
		String x = String.valueOf(y);
		Log.d("lftd",x);
		
		return x;
	}
	/**
	 * Joda counts whole days from date1 to date2, giving a negative number when date2 is earlier.
	 * A null date2 means now.
	 */
	public static String DagenTussenDatums(DateTime date1, DateTime date2)
	{
		Days d = Days.daysBetween(date1, date2==null ? new DateTime() : date2);
		String x = String.valueOf(d.getDays());
		
		return x;
	}
	/**
	 * date1 must match yyyy-MM-dd, or parseDateTime throws IllegalArgumentException. The parsed
	 * value is the start of that day, so only complete days up to eDate are counted.
	 */
	public static String DagenTussenDatums(String date1, DateTime date2)
	{
		DateTime eDate = date2==null ? new DateTime() : date2;
		DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
		DateTime sDate = formatter.parseDateTime(date1);
		Days d = Days.daysBetween(sDate, eDate);
		String x = String.valueOf(d.getDays());
		
		return x;
	}
}
