/*
 * Writes herd rows with TestData.sql, using TestData.UBN wherever a farm column is filled. It also
 * turns on-screen tables back into strings so a whole table can be checked in one assertion.
 * dagen(n) and toon(n) give the same day in database and screen format; a negative n lands that
 * many days in the future.
 */
package com.ELDAREX.Ruma.Overz;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ELDAREX.Ruma.TestData;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/** Test helpers of the overviews: rows of the farm's tables and the text of the tables a screen shows. */
public class Kudde {

	/** An animal of the test farm in the given program. */
	public static void dier(int program, int id, String work, String life, int sex) {
		// Every animal has category 1 and country NL, is born 2019-03-01 and is named "Dier " plus
		// its work number, which is why screens show "Dier 0012".
		TestData.sql("INSERT INTO ANIMAL (FarmNumber, Program, AniId, AniCategory, AniWorkNumber, AniLifeNumber,"
				+ " AniCountryCode, AniBirthDate, AniSex, AniName) VALUES (?,?,?,1,?,?,'NL','2019-03-01',?,?)",
				TestData.UBN, program, id, work, life, sex, "Dier " + work);
	}

	/**
	 * EveOrder is always 1.
	 */
	public static void event(int eventId, int aniId, int kind, String date) {
		TestData.sql("INSERT INTO EVENT (FarmNumber, AniId, EventId, EveKind, EveDate, EveOrder) VALUES (?,?,?,?,?,1)",
				TestData.UBN, aniId, eventId, kind, date);
	}

	public static void label(int kind, int id, String text) {
		// Labels are stored for country 1 only.
		TestData.sql("INSERT INTO LABELS (LabId, LabKind, LabCountry, LabLabel) VALUES (?,?,1,?)", id, kind, text);
	}

	/** A farm setting (WaardenUbn), as the desktop program stores them. */
	public static void instelling(String key, Object value) {
		TestData.sql("INSERT INTO WaardenUbn (FarmNumber, Key, Value) VALUES (?,?,?)", TestData.UBN, key, value);
	}

	/** The date n days before today, as the database holds dates. */
	public static String dagen(int n) {
		return LocalDate.now().minusDays(n).toString("yyyy-MM-dd");
	}

	/** The same date as the screens show it. */
	public static String toon(int n) {
		return LocalDate.now().minusDays(n).toString("dd-MM-yyyy");
	}

	/** Each row of the table as the texts of its visible cells joined by "|". */
	public static List<String> rijen(TableLayout t) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < t.getChildCount(); i++)
			rows.add(tekst((ViewGroup) t.getChildAt(i)));
		return rows;
	}

	static String tekst(ViewGroup row) {
		StringBuilder s = new StringBuilder();
		for (int j = 0; j < row.getChildCount(); j++) {
			View v = row.getChildAt(j);
			// The separator goes only between cells, so a row with no visible text gives "", and
			// rijen keeps such rows as empty entries.
			if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
				s.append(s.length() == 0 ? "" : "|").append(((TextView) v).getText());
		}
		return s.toString();
	}
}
