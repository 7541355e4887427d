/*
 * Tests the pen screens. Hokverpl is reached from the program-6 menu and has its own save button.
 * The HokTab tabs are opened from Verplaats and save through imageButton on their tab-host parent.
 * The @Before data gives animals 10 and 11, two country-1 labels of kind 81 and one Remark with
 * RemId 40; kies types a number and presses btnKies. Results are checked in Movement (MovKind 8),
 * PLACE, Event (EveKind 13), Status and the last XML, always for this farm's UBN.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ELDAREX.Ruma.TabSetup.HokTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HokTest extends Steps {

	@Before
	public void data() throws Exception {
		TestData.freshDatabase();
		for (int id = 10; id <= 11; id++)
			animal(1, id, "00" + id, "1000001" + id, null, null);
		// Ziek (id 3) and Kreupel (id 5) are the status labels; the chosen label's id is what gets
		// stored as Status.
		TestData.sql("insert into Labels (LabKind, LabId, LabCountry, LabLabel) values (81, 3, 1, 'Ziek'), (81, 5, 1, 'Kreupel')");
		// Remark 40 is a further status choice; picking it stores 40 as Status.
		TestData.sql("insert into Remark (RemId, LabKind, LabId, RemLabel) values (40, 2, 130, 'Apart')");
	}

	/**
	 * Returns the screen so a save can be chained after the pick.
	 */
	private Activity kies(Activity a, String diernr) {
		text(a, R.id.etDiernr, diernr);
		a.findViewById(R.id.btnKies).performClick();
		return a;
	}

	/**
	 * HokTab is built from the intent that pressing btnHok on Verplaats started.
	 */
	private HokTab hokTab() {
		Verplaats v = Robolectric.buildActivity(Verplaats.class, menu(1, 4)).setup().get();
		v.findViewById(R.id.btnHok).performClick();
		return Robolectric.buildActivity(HokTab.class, next()).setup().get();
	}

	/** Main id 12 is on the menu of programs 6 to 8. */
	private Hokverpl hokverpl() {
		// All animals are moved to program 6 first, so the program-6 screen finds them.
		TestData.sql("update ANIMAL set Program = 6");
		return Robolectric.buildActivity(Hokverpl.class, menu(6, 12)).setup().get();
	}

	@Test
	public void hokverplMovesAnAnimalWithItsStatus() throws Exception {
		Hokverpl h = hokverpl();
		kies(h, "10");
		text(h, R.id.etHok, "5");
		((Spinner) h.findViewById(R.id.spinner1)).setSelection(1);
		h.findViewById(R.id.imageButton).performClick();

		assertEquals("Opgeslagen", toast());
		String movId = TestData.value("select MovId from Movement where AniId = 10 and MovKind = 8");
		assertEquals("5", TestData.value("select CageNr from PLACE where AniId = 10 and MovId = ?", movId));
		String eventId = TestData.value("select EventId from Event where AniId = 10 and EveKind = 13");
		// The status row is linked by EventId to an Event of EveKind 13 written along with the
		// move.
		assertEquals("3", TestData.value("select Status from Status where AniId = 10 and EventId = ?", eventId));
		String xml = TestData.lastXml();
		assertTrue(xml, xml.contains("<Place>") && xml.contains("<CageNr>5</CageNr>") && xml.contains("<Status>3</Status>"));
	}

	@Test
	public void hokverplNeedsAnimalAndPen() throws Exception {
		Hokverpl h = hokverpl();
		h.findViewById(R.id.imageButton).performClick();
		assertEquals("Selecteer een dier", toast());
		kies(h, "10").findViewById(R.id.imageButton).performClick();
		assertEquals("Selecteer een hok", toast());
		// Each missing field gets its own toast, and no Movement row is written.
		assertEquals("0", TestData.value("select count(*) from Movement"));
	}

	@Test
	public void aStatusFromTheRemarksSaves() throws Exception {
		// Tab 2 of HokTab is HokStatus.
		HokStatus s = (HokStatus) tab(hokTab(), 2);
		kies(s, "11");
		((Spinner) s.findViewById(R.id.spinner1)).setSelection(2);
		s.getParent().findViewById(R.id.imageButton).performClick();
		assertEquals("40", TestData.value("select Status from Status where AniId = 11"));

		Hokverpl h = hokverpl();
		kies(h, "10");
		text(h, R.id.etHok, "5");
		((Spinner) h.findViewById(R.id.spinner1)).setSelection(3);
		h.findViewById(R.id.imageButton).performClick();
		assertEquals("40", TestData.value("select Status from Status where AniId = 10"));
	}

	@Test
	public void hoktoewijzingAssignsAndListsThePen() throws Exception {
		Activity t = tab(hokTab(), 1);
		kies(t, "10");
		text(t, R.id.etHok, "7");
		t.getParent().findViewById(R.id.imageButton).performClick();

		assertEquals("Opgeslagen", toast());
		// The move is dated today in yyyy-MM-dd, the same text the XML must carry.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, TestData.value("select MovDate from Movement where AniId = 10 and MovKind = 8"));
		assertEquals("7", TestData.value("select CageNr from PLACE where AniId = 10"));
		assertTrue(TestData.lastXml().contains("<MovDate>" + today + "</MovDate>"));
		TableLayout list = (TableLayout) t.findViewById(R.id.TableLayout1);
		// Row 1 is animal 10, with its work number 0010 in the second column.
		assertEquals(2, list.getChildCount());
		assertEquals("0010", ((TextView) ((TableRow) list.getChildAt(1)).getChildAt(1)).getText().toString());

		t.findViewById(R.id.btnHok).performClick();
		// btnHok counts the animals now in pen 7: only animal 10.
		assertEquals("1", ((TextView) t.findViewById(R.id.tvAantalInHok)).getText().toString());

		// a work number typed without choosing the animal does not move the previous one again
		text(t, R.id.etDiernr, "0011");
		t.getParent().findViewById(R.id.imageButton).performClick();
		assertEquals("Geen hok of dier ingevuld", toast());
		assertEquals("1", TestData.value("select count(*) from Movement"));
	}

	@Test
	public void hokStatusListsByLabelIdAndSetsAStatus() throws Exception {
		// Animal 10 already has status 5 (Kreupel), so it appears when position 1 is chosen below.
		TestData.sql("insert into Status (FarmNumber, AniId, EventId, Status) values (?, 10, 1, 5)", TestData.UBN);
		// the same text for another country is not on offer and is not stored
		TestData.sql("insert into Labels (LabKind, LabId, LabCountry, LabLabel) values (81, 7, 2, 'Ziek')");
		HokStatus s = (HokStatus) tab(hokTab(), 2);
		((Spinner) s.findViewById(R.id.spinner1)).setSelection(1);
		// idle lets the spinner's selection callback fill the list.
		idle();
		TableLayout list = (TableLayout) s.findViewById(R.id.TableLayout1);
		assertEquals(2, list.getChildCount());
		assertEquals("0010", ((TextView) ((TableRow) list.getChildAt(1)).getChildAt(0)).getText().toString());

		kies(s, "11");
		((Spinner) s.findViewById(R.id.spinner1)).setSelection(0);
		s.getParent().findViewById(R.id.imageButton).performClick();
		// Position 0 is Ziek, so animal 11 gets Status 3 on an Event of EveKind 13.
		assertEquals("3", TestData.value("select Status from Status s join Event e on e.EventId = s.EventId where s.AniId = 11 and e.EveKind = 13"));
		assertTrue(TestData.lastXml().contains("<Status>3</Status>"));
	}

	@Test
	public void hokHokMovesAPenToAnother() throws Exception {
		// Animals 10 and 11 both start in pen 5 of this farm.
		for (int id = 10; id <= 11; id++)
			TestData.sql("insert into PLACE (FarmNumber, AniId, MovId, CageNr) values (?, ?, 1, '5')", TestData.UBN, id);
		// pen 5 of another farm stays where it is
		TestData.sql("insert into ANIMAL (FarmNumber, Program, AniId, AniWorkNumber) values ('999', 1, 12, '0012')");
		TestData.sql("insert into PLACE (FarmNumber, AniId, MovId, CageNr) values ('999', 12, 1, '5')");
		Activity h = tab(hokTab(), 3);
		text(h, R.id.etHok, "5");
		text(h, R.id.etNieuw, "6");
		h.getParent().findViewById(R.id.imageButton).performClick();

		assertEquals("Opgeslagen", toast());
		// One move per animal of this farm in pen 5: two, not three.
		assertEquals("2", TestData.value("select count(*) from Movement where MovKind = 8"));
		assertEquals("2", TestData.value("select count(*) from PLACE where CageNr = '6'"));
		String xml = TestData.lastXml();
		// With limit -1 the trailing empty piece is kept, so pieces minus one counts the
		// <CageNr>6</CageNr> tags: 2, one per moved animal.
		assertEquals(xml, 2, xml.split("<CageNr>6</CageNr>", -1).length - 1);
	}
}
