/*
 * Tests the two ways a male is put with females. Samenweiden does this for one animal, and
 * SamenHokken for every animal in a pen. The @Before step gives each test an empty database with
 * bull 50, 'NL500' 'Bok'. Dates come from Steps.datum, which answers the Datum screen each date
 * button starts. A save is checked through the toast, the stored rows and the last XML written.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SamenweidenTest extends Steps {

	@Before
	public void data() throws Exception {
		TestData.freshDatabase();
		TestData.sql("insert into Bulls (AniId, BullLifeNumber, BullName, BullMixed) values (50, 'NL500', 'Bok', 1)");
	}

	/**
	 * Animal 10 has number 0010; typing "10" and clicking ibtnKies must find it before the male's
	 * number and name are filled in.
	 */
	private Samenweiden samenweiden() {
		animal(1, 10, "0010", "100000110", null, null);
		Samenweiden s = Robolectric.buildActivity(Samenweiden.class, menu(1, 24)).setup().get();
		text(s, R.id.etDierNrA, "10");
		s.findViewById(R.id.ibtnKies).performClick();
		text(s, R.id.etLevNrMan, "NL500");
		text(s, R.id.etNaamMan, "Bok");
		return s;
	}

	@Test
	public void samenweidenSavesTheXml() throws Exception {
		Samenweiden s = samenweiden();
		// Begin 1 April and end 20 April 2024, which later show up in the XML as EveDate and
		// EndDate.
		s.findViewById(R.id.btnBeginDatum).performClick();
		datum(s, 2024, 4, 1);
		s.findViewById(R.id.btnEindDatum).performClick();
		datum(s, 2024, 4, 20);
		// A life number with no bull behind it is refused, and no XML is written, so the later
		// lastXml can only come from the second save.
		text(s, R.id.etLevNrMan, "NL999");
		s.findViewById(R.id.imageButton).performClick();
		assertEquals("Mannelijk dier niet gevonden", toast());
		assertEquals(null, TestData.lastXml());
		text(s, R.id.etLevNrMan, "NL500");
		s.findViewById(R.id.imageButton).performClick();

		assertEquals("Opgeslagen", toast());
		String xml = TestData.lastXml();
		// AniIdFather is 50 because NL500 was looked up in Bulls.
		assertTrue(xml, xml.contains("<GRZTOGTH>") && xml.contains("<AniIdFather>50</AniIdFather>") && xml.contains("<EndDate>2024-04-20</EndDate>")
				&& xml.contains("<EveDate>2024-04-01</EveDate>"));
	}

	@Test
	public void samenweidenChecksTheDates() throws Exception {
		Samenweiden s = samenweiden();
		// Saving before any date is picked shows the date warning and writes nothing.
		s.findViewById(R.id.imageButton).performClick();
		assertEquals("Controleer begin en eind-datum", toast());
		assertEquals(null, TestData.lastXml());
	}

	@Test
	public void samenhokkenSavesAWholePen() throws Exception {
		// Two goats on farm 5 each get a movement of kind 8 and a PLACE row in cage '5', with
		// MovId equal to AniId.
		for (int id = 10; id <= 11; id++) {
			animal(5, id, "00" + id, "1000001" + id, null, null);
			TestData.sql("insert into MOVEMENT (FarmNumber, AniId, MovId, MovDate, MovKind) values (?, ?, ?, '2024-01-01', 8)", TestData.UBN, id, id);
			TestData.sql("insert into PLACE (FarmNumber, AniId, MovId, CageNr) values (?, ?, ?, '5')", TestData.UBN, id, id);
		}
		menu(5, 24);
		// menu(5, 24) shows a dialog; its negative button leads to SamenHokken, whose intent
		// next() then pops.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		SamenHokken h = Robolectric.buildActivity(SamenHokken.class, next()).setup().get();
		// The first item of each dialog is taken: the pen, and after radio0, the male.
		h.findViewById(R.id.btnHokZoek).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		h.findViewById(R.id.radio0).performClick();
		h.findViewById(R.id.btnZoekBok).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		h.findViewById(R.id.btnBeginDatum).performClick();
		datum(h, 2024, 4, 1);
		h.findViewById(R.id.btnEindDatum).performClick();
		datum(h, 2024, 5, 1);
		// AsyncTask work now runs at once on the calling thread, so the save is done when
		// performClick returns; this has to be set before the click.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		h.findViewById(R.id.imageButton).performClick();

		assertEquals("Opgeslagen", toast());
		// Both animals in the pen are saved, so each count is 2.
		assertEquals("2", TestData.value("select count(*) from Event where EveKind = 12 and EveDate = '2024-04-01'"));
		assertEquals("2", TestData.value("select count(*) from GRZTOGTH where AniIdFather = 50 and EndDate = '2024-05-01'"));
		String xml = TestData.lastXml();
		assertTrue(xml, xml.contains("<EndDate>2024-05-01</EndDate>"));
	}
}
