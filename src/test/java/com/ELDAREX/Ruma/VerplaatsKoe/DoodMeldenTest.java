/*
 * Builds DoodMelden under Robolectric from an intent made by menu, picks animal 10 by work number
 * and fills in date, weight, reason and collector. It then checks the toast, the LOSS and Movement
 * rows, the removal of the animal from ANIMAL, and the XML. A sheep case with program 5 adds a
 * sub-reason, and two cases check that saving without a chosen animal writes nothing.
 */
package com.ELDAREX.Ruma.VerplaatsKoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.Steps;
import com.ELDAREX.Ruma.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoodMeldenTest extends Steps {

	/**
	 * Each test gets one animal, id 10 of program 6 on TestData.UBN, the thirds 1 and 2, and
	 * reason labels of kind 10.
	 */
	@Before
	public void data() throws Exception {
		TestData.freshDatabase();
		TestData.sql("insert into ANIMAL (FarmNumber, Program, AniId, AniWorkNumber, AniLifeNumber, AniCountryCode, AniBirthDate) values (?, 6, 10, '0010', '100000109', 'NL', '2024-01-01')", TestData.UBN);
		TestData.sql("insert into Third (ThrId, ThrSecondName) values (1, 'Rendac'), (2, 'Ophaler BV')");
		TestData.sql("insert into Labels (LabKind, LabId, LabCountry, LabLabel) values (10, 1, 1, 'Ziek'), (10, 2, 1, 'Ongeval')");
	}

	private DoodMelden open() {
		return Robolectric.buildActivity(DoodMelden.class, menu(6, 10)).setup().get();
	}

	@Test
	public void deathReportSavesWeightRowsAndXml() throws Exception {
		DoodMelden d = open();
		// Before any input the collector field already holds Rendac, the name of third 1.
		assertEquals("Rendac", ((EditText) d.findViewById(R.id.etOpgehaald)).getText().toString());
		((EditText) d.findViewById(R.id.etDiernr)).setText("10");
		d.findViewById(R.id.btnKies).performClick();
		d.findViewById(R.id.btnDatum).performClick();
		// The date chosen here is stored as MovDate 2024-06-01.
		datum(d, 2024, 6, 1);
		((EditText) d.findViewById(R.id.etGewicht)).setText("75");
		((Spinner) d.findViewById(R.id.spinnerDoodReden)).setSelection(2);
		((EditText) d.findViewById(R.id.etOpgehaald)).setText("Ophaler");
		d.findViewById(R.id.btnOpgehaald).performClick();
		// Picking Ophaler BV in the search stores ThrId 2 on the movement, not the typed text
		// Ophaler.
		third(d, "Ophaler BV");
		d.findViewById(R.id.imageButton).performClick();

		assertEquals("Dier dood gemeld.", toast());
		// Spinner position 2 is saved as LosReason 2, and the typed 75 is saved as LosWeight 75.
		assertEquals("1", TestData.value("select count(*) from LOSS where AniId = 10 and LosWeight = 75 and LosReason = 2"));
		assertEquals("2024-06-01", TestData.value("select MovDate from Movement where AniId = 10 and MovKind = 3 and ThrId = 2"));
		assertEquals("0", TestData.value("select count(*) from ANIMAL"));
		String xml = TestData.lastXml();
		// The weight goes out as 75.0 in the XML.
		assertTrue(xml, xml.contains("<LOSS>") && xml.contains("<LosWeight>75.0</LosWeight>") && xml.contains("Ophaler BV"));
	}

	@Test
	public void aSheepDeathStoresItsWeightReasonAndSubReason() throws Exception {
		// For program 5 the test adds reasons of kind 66 and one sub-reason, id 7, of kind 1202;
		// the work number 00010 is still found by typing 10.
		TestData.sql("update ANIMAL set Program = 5, AniWorkNumber = '00010'");
		TestData.sql("insert into Labels (LabKind, LabId, LabCountry, LabLabel) values (66, 1, 1, 'Ziek'), (66, 2, 1, 'Ongeval'), (1202, 7, 1, 'Verdronken')");
		DoodMelden d = Robolectric.buildActivity(DoodMelden.class, menu(5, 10)).setup().get();
		((EditText) d.findViewById(R.id.etDiernr)).setText("10");
		d.findViewById(R.id.btnKies).performClick();
		((Spinner) d.findViewById(R.id.spinnerDoodReden)).setSelection(2);
		idle();
		((Spinner) d.findViewById(R.id.spinnerSubRede)).setSelection(1);
		((EditText) d.findViewById(R.id.etGewicht)).setText("7");
		d.findViewById(R.id.imageButton).performClick();

		assertEquals("Dier dood gemeld.", toast());
		// Expected 7.0|2|7: weight 7 stored as 7.0, reason 2 from spinner position 2, and
		// sub-reason 7 from position 1.
		assertEquals("7.0|2|7", TestData.value("select LosWeight || '|' || LosDiseaseId || '|' || LosDiseasesubId from LOSS where AniId = 10"));
	}

	@Test
	public void aClearedWorkNumberNeedsANewChoice() throws Exception {
		DoodMelden d = open();
		EditText diernr = (EditText) d.findViewById(R.id.etDiernr);
		diernr.setText("10");
		d.findViewById(R.id.btnKies).performClick();
		diernr.performClick(); // tapping the field clears both numbers
		diernr.setText("11");
		// 11 was typed but never chosen, so the save is refused.
		d.findViewById(R.id.imageButton).performClick();

		assertEquals("Geen dier geselecteerd", toast());
		assertEquals("0", TestData.value("select count(*) from LOSS"));
		// The refused save leaves no LOSS row, and the animal stays in ANIMAL.
		assertEquals("1", TestData.value("select count(*) from ANIMAL"));
	}

	@Test
	public void noAnimalIsNotSaved() throws Exception {
		open().findViewById(R.id.imageButton).performClick();
		assertEquals("Geen dier geselecteerd", toast());
		assertEquals("0", TestData.value("select count(*) from LOSS"));
	}
}
