/*
 * Tests the sale screen Afvoer, opened through menu entry 14 of program 6. The @Before method
 * stores one animal, a buyer, and a transporter with a thirdkin row, plus two labels of kind 130
 * for the sale-type spinner. The main test picks the animal, buyer, transporter, sale type and
 * date, and saves. It then checks the Movement and sale rows, the animal's removal from ANIMAL and
 * the change file. The second test shows that without a buyer nothing is saved and the animal
 * stays.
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
public class AfvoerTest extends Steps {

	@Before
	public void data() throws Exception {
		TestData.freshDatabase();
		// Animal AniId 10 has work number 0010, so kies with "10" finds it.
		animal(6, 10, "0010", "100000109", null, null);
		TestData.sql("insert into Third (ThrId, ThrSecondName) values (1, 'Koper BV'), (2, 'Trans BV')");
		TestData.sql("insert into thirdkin (ThrId, ThkDescriptionId) values (2, 7)");
		// These two labels fill the spinner, and selecting position 1 must produce SalType 1 in
		// the XML.
		TestData.sql("insert into Labels (LabKind, LabCountry, LabLabel) values (130, 1, 'Export'), (130, 1, 'Slacht')");
	}

	private Afvoer open() {
		return Robolectric.buildActivity(Afvoer.class, menu(6, 14)).setup().get();
	}

	private void kies(Afvoer f, String diernr) {
		text(f, R.id.etDiernr, diernr);
		f.findViewById(R.id.btnKies).performClick();
	}

	@Test
	public void saleSavesRowsRemovesTheAnimalAndWritesXml() throws Exception {
		Afvoer f = open();
		((EditText) f.findViewById(R.id.etPrijs)).setText("250");
		kies(f, "10");
		// Choosing the same animal a second time is refused with a toast, so the list still holds
		// one animal.
		kies(f, "10");
		assertEquals("Dier al toegevoegd", toast());

		// the buyer search filters on the buyer field
		((EditText) f.findViewById(R.id.etAfnemer)).setText("Kop");
		((EditText) f.findViewById(R.id.etTransporteur)).setText("Tra");
		// The first tap only checks that the buyer text goes out as the filter extra, which next()
		// takes off the list; the second tap starts the picker again for third to answer.
		f.findViewById(R.id.btnAfn).performClick();
		assertEquals("Kop", next().getStringExtra("filter"));
		f.findViewById(R.id.btnAfn).performClick();
		third(f, "Koper BV");
		f.findViewById(R.id.btnTransporteur).performClick();
		third(f, "Trans BV");
		((Spinner) f.findViewById(R.id.spinner1)).setSelection(1);
		f.findViewById(R.id.btnDatum).performClick();
		datum(f, 2024, 5, 2);
		f.findViewById(R.id.imageButton).performClick();

		assertEquals("Wijzigingen opgeslagen", toast());
		// The sale movement points to the buyer, ThrId 1, and carries the picked date in
		// yyyy-MM-dd.
		assertEquals("2024-05-02", TestData.value("select MovDate from Movement where AniId = 10 and MovKind = 2 and ThrId = 1"));
		assertEquals("1", TestData.value("select count(*) from sale where AniId = 10 and SalPrice = 250 and SalTransporter = 2"));
		// A saved sale removes the animal from ANIMAL.
		assertEquals("0", TestData.value("select count(*) from ANIMAL"));
		String xml = TestData.lastXml();
		assertTrue(xml, xml.contains("<Sale>") && xml.contains("<SalType>1</SalType>") && xml.contains("Trans BV") && xml.contains("Koper BV"));
	}

	@Test
	public void saveNeedsBuyerAndAnimal() throws Exception {
		Afvoer f = open();
		f.findViewById(R.id.imageButton).performClick();
		// An empty form and a form with only an animal both fail, and the animal stays in ANIMAL.
		assertEquals("Niet alles ingevuld", toast());
		kies(f, "10");
		f.findViewById(R.id.imageButton).performClick();
		assertEquals("Niet alles ingevuld", toast());
		assertEquals("1", TestData.value("select count(*) from ANIMAL"));
	}
}
