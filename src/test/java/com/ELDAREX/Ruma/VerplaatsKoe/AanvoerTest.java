/*
 * Tests the arrival screen Aanvoer inside AanvoerTab, opened through menu entry 13 of program 6.
 * The @Before method stores three thirds and gives only Trans BV a thirdkin row; the pickers for
 * thirds and dates come from Steps. arrive adds one life number, picks origin, transporter,
 * breeder and date, and saves with the host's title button. The tests check the BUYING and
 * Movement rows, the change file and the overview table. They also check that each animal gets its
 * own AniId, that a save without a breeder stores nothing, and that number checks differ for
 * program 5.
 */
package com.ELDAREX.Ruma.VerplaatsKoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.Steps;
import com.ELDAREX.Ruma.TabSetup.AanvoerTab;
import com.ELDAREX.Ruma.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AanvoerTest extends Steps {

	@Before
	public void data() throws Exception {
		TestData.freshDatabase();
		TestData.sql("insert into Third (ThrId, ThrSecondName) values (1, 'Herkomst BV'), (2, 'Trans BV'), (3, 'Fokker BV')");
		// ThrId 2 is the only third with a thirdkin row, and it is the one the save stores as
		// PurTransporter.
		TestData.sql("insert into thirdkin (ThrId, ThkDescriptionId) values (2, 7)");
	}

	private AanvoerTab open(int programId) {
		// Every call builds a new host from the intent of menu entry 13, so two calls make two
		// separate arrivals.
		return Robolectric.buildActivity(AanvoerTab.class, menu(programId, 13)).setup().get();
	}

	private Aanvoer add(AanvoerTab host, String land, String levensnr) {
		// Switching to tab 0 first lets add work even after the overview tab was shown.
		Aanvoer a = (Aanvoer) tab(host, 0);
		text(a, R.id.etLand, land);
		text(a, R.id.etLevensNummer, levensnr);
		a.findViewById(R.id.btnAdd).performClick();
		return a;
	}

	/** Picks origin, transporter, breeder and date, adds the animal and saves. */
	private void arrive(AanvoerTab host, String levensnr) {
		Aanvoer a = add(host, "NL", levensnr);
		a.findViewById(R.id.btnHerkomst).performClick();
		Steps.third(a, "Herkomst BV");
		a.findViewById(R.id.btnTransporteur).performClick();
		Steps.third(a, "Trans BV");
		a.findViewById(R.id.btnFokker).performClick();
		Steps.third(a, "Fokker BV");
		a.findViewById(R.id.btnDatum).performClick();
		Steps.datum(a, 2024, 3, 7);
		// The save sits in the host's title bar, not in the tab, and stores every animal in the
		// list.
		host.findViewById(R.id.imageButton).performClick();
	}

	@Test
	public void arrivalSavesRowsXmlAndShowsInOverview() throws Exception {
		AanvoerTab host = open(6);
		// The same TableLayout is kept, and it is checked again after the save, so the overview
		// must refill this view rather than replace it.
		TableLayout t = (TableLayout) tab(host, 1).findViewById(R.id.tableLayoutaanvoer);
		assertEquals(0, t.getChildCount());
		arrive(host, "123456782");

		// FarmNumber comes from the farm stored in preferences, and PurTransporter is the picked
		// Trans BV (ThrId 2).
		assertEquals("1", TestData.value("select count(*) from BUYING where PurTransporter = 2 and FarmNumber = ?", TestData.UBN));
		// The date is stored as yyyy-MM-dd, and the arrival movement points to the origin, ThrId
		// 1.
		assertEquals("2024-03-07", TestData.value("select MovDate from Movement where MovKind = 1 and ThrId = 1"));
		String xml = TestData.lastXml();
		assertTrue(xml, xml.contains("<Buying>") && xml.contains("<Movement>") && xml.contains("<AniLifeNumber>123456782<"));
		// the origin is written as Third, the breeder as Fokker
		assertTrue(xml, xml.matches("(?s).*<Third>.*Herkomst BV.*</Third>.*<Fokker>.*Fokker BV.*</Fokker>.*"));

		assertEquals(t, tab(host, 1).findViewById(R.id.tableLayoutaanvoer));
		assertEquals(1, t.getChildCount());
		TableRow row = (TableRow) t.getChildAt(0);
		// The overview shows dd-MM-yyyy, so 2024-03-07 in the database reads 07-03-2024.
		assertEquals("07-03-2024", ((TextView) row.getChildAt(0)).getText().toString());
		assertEquals("123456782", ((TextView) row.getChildAt(1)).getText().toString());
		assertEquals("Herkomst BV", ((TextView) row.getChildAt(2)).getText().toString());
		assertEquals(5, row.getChildAt(1).getPaddingLeft()); // the cells read apart
	}

	@Test
	public void eachArrivedAnimalKeepsItsOwnAniId() throws Exception {
		// If both saves reused one AniId, the distinct counts below would be 1 instead of 2.
		arrive(open(6), "123456782");
		arrive(open(6), "876543218");
		assertEquals("2", TestData.value("select count(distinct AniId) from BUYING"));
		assertEquals("2", TestData.value("select count(distinct AniId) from Movement where MovKind = 1"));
	}

	@Test
	public void withoutABreederNothingIsSaved() throws Exception {
		AanvoerTab host = open(6);
		Aanvoer a = add(host, "NL", "123456782");
		a.findViewById(R.id.btnHerkomst).performClick();
		Steps.third(a, "Herkomst BV");
		a.findViewById(R.id.btnTransporteur).performClick();
		Steps.third(a, "Trans BV");
		// Saving with no breeder and no date must fail.
		host.findViewById(R.id.imageButton).performClick();
		assertEquals("Opslaan mislukt", Steps.toast());
		assertEquals("0", TestData.value("select count(*) from BUYING"));
		// ANIMAL stays empty as well, so the failed save left no partial rows.
		assertEquals("0", TestData.value("select count(*) from ANIMAL"));
	}

	@Test
	public void numbersAreCheckedAndAnEmptyListIsNotSaved() throws Exception {
		// An existing ANIMAL row with 876543218 makes that number count as already arrived.
		TestData.sql("insert into ANIMAL (AniId, AniLifeNumber) values (5, '876543218')");
		AanvoerTab host = open(6);
		host.findViewById(R.id.imageButton).performClick();
		assertEquals("Geen dieren in lijst", Steps.toast());
		// Program 6 rejects both an 8-digit number and 123456781, while 123456782 passes in the
		// other tests.
		add(host, "NL", "12345678");
		assertEquals("ongeldig nummer", Steps.toast());
		add(host, "NL", "123456781");
		assertEquals("ongeldig nummer", Steps.toast());
		Aanvoer a = add(host, "NL", "876543218");
		assertEquals("Dier '876543218' is al aangevoerd", Steps.toast());
		// None of the refused numbers was added, so the count stays 0.
		assertEquals("0", ((TextView) a.findViewById(R.id.tvAantal)).getText().toString());

		// programs 3 and 5 check country and length
		TestData.farm(5);
		host = Robolectric.buildActivity(AanvoerTab.class).setup().get();
		a = add(host, "NL", "1234");
		assertEquals("invoer onjuist", Steps.toast());
		// Program 5 rejects "1234" but accepts 11 digits, so the count on the same tab becomes 1.
		add(host, "NL", "12345678901");
		assertEquals("1", ((TextView) a.findViewById(R.id.tvAantal)).getText().toString());
	}
}
