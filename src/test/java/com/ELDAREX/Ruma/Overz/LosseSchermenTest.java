/*
 * Each test writes a small herd, starts one screen through TestData.start and compares its table,
 * list or toasts. Tocht.ShareDierNr is static, so it is emptied before every test.
 */
package com.ELDAREX.Ruma.Overz;

import static com.ELDAREX.Ruma.Overz.Kudde.dagen;
import static com.ELDAREX.Ruma.Overz.Kudde.dier;
import static com.ELDAREX.Ruma.Overz.Kudde.event;
import static com.ELDAREX.Ruma.Overz.Kudde.label;
import static com.ELDAREX.Ruma.Overz.Kudde.rijen;
import static com.ELDAREX.Ruma.TestData.idle;
import static com.ELDAREX.Ruma.TestData.start;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.ELDAREX.Ruma.AttLijst;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.TestData;
import com.ELDAREX.Ruma.Tocht;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Screens that nothing in the app opens, started directly. */
@RunWith(RobolectricTestRunner.class)
public class LosseSchermenTest {

	@Before
	public void kudde() throws Exception {
		TestData.freshDatabase();
		TestData.farm(1);
		Tocht.ShareDierNr = "";
	}

	@Test
	public void stableListShowsTheAnimalsOnTheFarm() {
		label(36, 2, "Vrouwelijk");
		label(49, 1, "Vrij");
		dier(1, 10, "0012", "111", 2);
		dier(1, 11, "0013", "222", 2);
		TestData.sql("UPDATE ANIMAL SET AniScrapie = 1, AniNling = 2");
		// Category 4 keeps animal 11 out of the list; animal 10 keeps category 1 from Kudde.dier.
		TestData.sql("UPDATE ANIMAL SET AniCategory = 4 WHERE AniId = 11");
		Stallijst stal = start(Stallijst.class);
		// The row names sex 2 through label kind 36 and scrapie 1 through label kind 49, and shows
		// the Nling value 2 as it is.
		assertEquals("[0012|NL|111|2019-03-01|Dier 0012|Vrouwelijk|2|Vrij]",
				rijen((TableLayout) stal.findViewById(R.id.tableLayout)).toString());
	}

	@Test
	public void locationListShowsEveryPlacedAnimalByCage() {
		dier(1, 10, "0012", "111", 2);
		dier(1, 11, "0013", "222", 2);
		TestData.sql("INSERT INTO PLACE (FarmNumber, AniId, MovId, CageNr) VALUES (?, 10, 1, '10'), (?, 11, 2, '9')",
				TestData.UBN, TestData.UBN);
		ListView lv = (ListView) start(Locatielijst.class).findViewById(R.id.listView1);
		assertEquals(2, lv.getAdapter().getCount());
		// Cage '9' comes before '10', so cages are ordered as numbers, not as text.
		assertEquals("9|0013|NL|222", Kudde.tekst((ViewGroup) lv.getAdapter().getView(0, null, lv)));
		assertEquals("10|0012|NL|111", Kudde.tekst((ViewGroup) lv.getAdapter().getView(1, null, lv)));
	}

	@Test
	public void descentListsTheChildrenOfTheMother() {
		label(4, 1, "Stier");
		label(4, 2, "Vaars");
		dier(1, 10, "0012", "111", 2);
		dier(1, 20, "0020", "555", 2);
		// Animal 20 is linked to its mother, animal 10, by life number 111.
		TestData.sql("UPDATE ANIMAL SET MotherLifeNumber = '111', AniBirthDate = ? WHERE AniId = 20", dagen(300));
		event(100, 10, 5, dagen(300));
		TestData.sql("INSERT INTO BIRTH (AniId, EventId, CalfId, BirNumber) VALUES (10, 100, 20, 1)");
		Afstamming afstamming = start(Afstamming.class);
		((EditText) afstamming.findViewById(R.id.etDierNr)).setText("12");
		afstamming.klik(afstamming.findViewById(R.id.btnKies));
		// This screen shows the birth date as stored, yyyy-MM-dd, and names sex 2 with label kind
		// 4.
		assertEquals("[, 0020|NL|555|" + dagen(300) + "|Vaars|1|Aanwezig]",
				rijen((TableLayout) afstamming.findViewById(R.id.tableLayout)).toString());
	}

	@Test
	public void attentionListShowsTheRowOfTheChosenEvent() {
		label(2, 1, "Tocht");
		label(2, 3, "Drachtcontrole");
		label(2, 5, "Afkalven");
		AttLijst att = start(AttLijst.class);
		TableLayout table = (TableLayout) att.findViewById(R.id.tableAttent);
		// Before any selection the first row is trTocht.
		assertEquals(R.id.trTocht, table.getChildAt(0).getId());
		((Spinner) att.findViewById(R.id.spinner1)).setSelection(2);
		idle();
		assertEquals(1, table.getChildCount());
		// Position 2 is the third label, Afkalven, and leaves only its row.
		assertEquals(R.id.trAfkalven, table.getChildAt(0).getId());
	}

	@Test
	public void olderAnimalCardAsksForANumberAndReportsAnUnknownOne() {
		dier(1, 10, "0012", "111", 2);
		Kudde.instelling("DraagtijdRund", 280);
		Dierkaart kaart = start(Dierkaart.class);
		kaart.klik(kaart.findViewById(R.id.btnKies));
		assertEquals("Vul een waarde in", ShadowToast.getTextOfLatestToast());
		((EditText) kaart.findViewById(R.id.etDierNr)).setText("99");
		kaart.klik(kaart.findViewById(R.id.btnKies));
		// Each press checks the entry first: an empty field gives one toast and an unknown number
		// another, while "12" loads animal 0012.
		assertEquals("geen dier met dit nummer", ShadowToast.getTextOfLatestToast());
		((EditText) kaart.findViewById(R.id.etDierNr)).setText("12");
		kaart.klik(kaart.findViewById(R.id.btnKies));
		assertEquals("111", ((EditText) kaart.findViewById(R.id.etLevensNr)).getText().toString());
	}
}
