/*
 * Tests the morning and evening milk-sample screens, which build table rows at runtime and map a
 * typed cow work number to the bottle number (FlesNr) of its EMM row. cows() seeds three animals
 * and three EMM rows, two dated today and one on an earlier fixed day. check() types a number in
 * one cell and taps the check image in another, and the tests then read the bottle cell and the
 * visibility of the liters cell. The evening test also exports the table to XML and switches the
 * day through the calendar container.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MelkschepTest {

	/**
	 * Today's date in the yyyy-MM-dd form used by the EMM inserts, so rows 2 and 3 count as
	 * today's rows.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/** Three cows (AniId 41, 42, 43, work numbers 0012, 0013, 0014) and EMM rows of the first two. */
	private static void cows() throws Exception {
		TestData.freshDatabase();
		TestData.farm(1);
		TestData.animal(1, 41, "0012", "NL100", null, "Bella");
		TestData.animal(1, 42, "0013", "NL101", null, "Clara");
		TestData.animal(1, 43, "0014", "NL102", null, "Dora");
		// Cow 41 has bottle 7 on the earlier day and bottle 5 today, cow 42 has bottle 6 today,
		// and cow 43 has no rows.
		TestData.sql("INSERT INTO EMM (EventId, EveDate, AniId, FlesNr, Liters) VALUES (1,'2024-03-05',41,'7',3),(2,?,41,'5',4),(3,?,42,'6',2)", TODAY, TODAY);
	}

	/** Types a work number in a row and taps its check image. */
	private static void check(TableRow row, int koe, int image, String nummer) {
		((EditText) row.getChildAt(koe)).setText(nummer);
		// koe and image are child indexes that differ per screen: 0 and 2 in the morning rows, 1
		// and 2 in the evening rows.
		row.getChildAt(image).performClick();
	}

	@Test
	public void morningRowShowsTheBottleOfTheCheckedCow() throws Exception {
		cows();
		// a fresh start: nothing has opened the database yet
		DBAdapter.db.close();
		DBAdapter.db = null;
		MelkschepOchtend ochtend = Robolectric.buildActivity(MelkschepOchtend.class).setup().get();
		Spinner spinner = (Spinner) ochtend.findViewById(R.id.spinner1);
		// Spinner item 3 is expected to be the earlier EMM day in dd-MM-yyyy form; selecting it
		// and idling loads that day.
		assertEquals("05-03-2024", spinner.getAdapter().getItem(3));
		spinner.setSelection(3);
		TestData.idle();
		TableLayout table = (TableLayout) ochtend.findViewById(R.id.tableLayout1);
		// Three children before the add button is tapped and four after it, so each tap appends
		// exactly one row.
		assertEquals(3, table.getChildCount());
		ochtend.findViewById(R.id.circleButton1).performClick();
		assertEquals(4, table.getChildCount());

		TableRow row = (TableRow) table.getChildAt(1);
		check(row, 0, 2, "12");
		// Cow 0012 had bottle 7 on the chosen day, so its bottle shows 7 and the liters cell
		// appears.
		assertEquals("7", ((TextView) row.getChildAt(1)).getText().toString());
		assertEquals(View.VISIBLE, row.getChildAt(3).getVisibility());

		TableRow unknown = (TableRow) table.getChildAt(2);
		check(unknown, 0, 2, "99");
		// An unknown number such as 99 leaves the bottle cell empty and keeps the liters hidden.
		assertEquals("", ((TextView) unknown.getChildAt(1)).getText().toString());
		assertEquals(View.GONE, unknown.getChildAt(3).getVisibility());
	}

	@Test
	public void eveningShowsTheDayAddsRowsAndExportsIt() throws Exception {
		cows();
		MelkschepAvond avond = Robolectric.buildActivity(MelkschepAvond.class).setup().get();
		TableLayout table = (TableLayout) avond.findViewById(R.id.tableLayout1);
		// today's rows, between the two leading rows and the button row
		assertEquals(5, table.getChildCount());
		// Child 2 is the first of today's rows, holding cow 0012, and child 3 shows bottle 6 of
		// cow 0013 in its first cell.
		assertEquals("0012", ((EditText) ((TableRow) table.getChildAt(2)).getChildAt(1)).getText().toString());
		assertEquals("6", ((TextView) ((TableRow) table.getChildAt(3)).getChildAt(0)).getText().toString());

		avond.findViewById(R.id.circleButton1).performClick();
		// The new row is inserted before the button row, at index 4, and already shows bottle 7.
		TableRow nieuw = (TableRow) table.getChildAt(4);
		assertEquals("7", ((TextView) nieuw.getChildAt(0)).getText().toString());
		// Typing 14 is shown as the stored 0014, and liters appear because cow 43 is not yet in
		// the table.
		check(nieuw, 1, 2, "14");
		assertEquals("0014", ((EditText) nieuw.getChildAt(1)).getText().toString());
		assertEquals(View.VISIBLE, nieuw.getChildAt(3).getVisibility());
		avond.findViewById(R.id.circleButton1).performClick();
		// Adding another row disables the work-number cell of the previous row.
		assertFalse(nieuw.getChildAt(1).isEnabled());
		// 0013 is already in an earlier row: the liters stay hidden
		TableRow tweede = (TableRow) table.getChildAt(5);
		check(tweede, 1, 2, "13");
		assertEquals(View.GONE, tweede.getChildAt(3).getVisibility());

		avond.findViewById(R.id.imageButton).performClick();
		// Whitespace is removed so that the contains checks do not depend on how the XML is
		// formatted.
		String xml = TestData.lastXml().replaceAll("\\s", "");
		assertTrue(xml, xml.startsWith("<Ruma><ExportEMM>") && xml.endsWith("</ExportEMM></Ruma>"));
		// Cow 0012 is exported with its name, country code NL and today's bottle 5, not the
		// earlier day's bottle 7.
		assertTrue(xml, xml.contains("<mAniWorkNumber>0012</mAniWorkNumber><mAniLifeNumber>NL100</mAniLifeNumber><mAniCountryCode>NL</mAniCountryCode><mAniName>Bella</mAniName><mFleSNr>5</mFleSNr>"));
		assertTrue(xml, xml.contains("<mAniWorkNumber>0013</mAniWorkNumber>") && !xml.contains("<mFleSNr>7</mFleSNr>"));

		// the calendar opens from the date; cancelling keeps the day
		avond.findViewById(R.id.tvDate).performClick();
		// button2 cancels the calendar: the container hides, the table shows again and the day's
		// rows stay as they were.
		avond.findViewById(R.id.button2).performClick();
		assertEquals(View.GONE, avond.findViewById(R.id.container).getVisibility());
		assertEquals(View.VISIBLE, avond.findViewById(R.id.scrollView1).getVisibility());
		// Five initial children plus the two rows added by the button.
		assertEquals(7, table.getChildCount());
		// pick 5 March 2024 in the calendar: its row is added
		avond.findViewById(R.id.tvDate).performClick();
		assertEquals(View.VISIBLE, avond.findViewById(R.id.container).getVisibility());
		assertEquals(View.GONE, avond.findViewById(R.id.scrollView1).getVisibility());
		((CalendarView) avond.findViewById(R.id.CalendarView1)).setDate(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05").getTime());
		// button3 confirms the chosen day: the date label changes and a row for cow 0012 with
		// bottle 7 is appended.
		avond.findViewById(R.id.button3).performClick();
		assertEquals("05-03-2024", ((TextView) avond.findViewById(R.id.tvDate)).getText().toString());
		assertEquals(View.GONE, avond.findViewById(R.id.container).getVisibility());
		assertEquals(View.VISIBLE, avond.findViewById(R.id.scrollView1).getVisibility());
		// The button row is always last, so getChildCount() - 2 points at the newest data row.
		TableRow maart = (TableRow) table.getChildAt(table.getChildCount() - 2);
		assertEquals("7", ((TextView) maart.getChildAt(0)).getText().toString());
		assertEquals("0012", ((EditText) maart.getChildAt(1)).getText().toString());
	}
}
