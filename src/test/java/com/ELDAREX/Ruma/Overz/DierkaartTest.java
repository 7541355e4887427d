/*
 * Tests the animal card and its tab host. Each test writes a herd with the Kudde helpers and opens
 * DierkaartTab through open() or kies(). It then reads the Dierkaart child screen and the tables
 * of the other tabs, which only exist once their tab is selected. Labels seeded in kudde() give
 * names to the event kinds, the pregnant status and the pen move that the rows show, and the
 * gestation setting of 280 days drives every expected calving date. Static fields of Dierkaart2
 * and DubbeleKoe are cleared first so that an animal chosen in one test cannot carry into the
 * next.
 */
package com.ELDAREX.Ruma.Overz;

import static com.ELDAREX.Ruma.Overz.Kudde.dagen;
import static com.ELDAREX.Ruma.Overz.Kudde.dier;
import static com.ELDAREX.Ruma.Overz.Kudde.event;
import static com.ELDAREX.Ruma.Overz.Kudde.label;
import static com.ELDAREX.Ruma.Overz.Kudde.rijen;
import static com.ELDAREX.Ruma.Overz.Kudde.toon;
import static com.ELDAREX.Ruma.TestData.idle;
import static com.ELDAREX.Ruma.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;

import com.ELDAREX.Ruma.DubbeleKoe;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.TestData;
import com.ELDAREX.Ruma.ZoekDier;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DierkaartTest {

	@Before
	public void kudde() throws Exception {
		TestData.freshDatabase();
		TestData.farm(1);
		Dierkaart2.animal = null;
		DubbeleKoe.returnAniId = "";
		DubbeleKoe.dier = null;
		label(2, 1, "Tocht");
		label(2, 2, "Inseminatie");
		label(2, 3, "Drachtcontrole");
		label(2, 5, "Afkalven");
		label(8, 1, "Drachtig");
		label(46, 8, "Hokverplaatsing");
		Kudde.instelling("DraagtijdRund", 280);
	}

	/**
	 * Holds the host opened last, so a test can read the intents it started or pause and resume
	 * it; every open() replaces it.
	 */
	static ActivityController<DierkaartTab> host;

	static DierkaartTab open() {
		host = Robolectric.buildActivity(DierkaartTab.class).setup();
		return host.get();
	}

	static Dierkaart2 kaart(DierkaartTab tab) {
		// The card is the child screen the host registered under the id "Dierkaart".
		return (Dierkaart2) tab.getLocalActivityManager().getActivity("Dierkaart");
	}

	/** Types the work number and taps Kies. */
	static Dierkaart2 kies(String work) {
		// Each call opens a new host, so the card is built from the database rows as they are now.
		Dierkaart2 card = kaart(open());
		text(card, R.id.etDierNrA, work);
		card.klik(card.findViewById(R.id.ibtnKies));
		return card;
	}

	/** The table of a tab, opened as the user taps it. */
	static TableLayout tabel(DierkaartTab tab, String tag, int table) {
		// Selecting a tab starts its screen; idle() lets that screen finish loading before its
		// table is read, and the screen is looked up by the same tag.
		tab.getTabHost().setCurrentTabByTag(tag);
		idle();
		return (TableLayout) tab.getLocalActivityManager().getActivity(tag).findViewById(table);
	}

	@Test
	public void showsTheAnimalByWorkNumberAndItsTabs() {
		// Animal 10 has sex 2 (shown "V") and two calvings, hence lactation "2". It also has an
		// insemination by bull 50 sixty days ago, a treatment ten days ago, a milk analysis and a
		// pen move.
		dier(1, 10, "0012", "123456789", 2);
		TestData.sql("UPDATE ANIMAL SET AniIdFather = 50, MotherName = 'Moeder' WHERE AniId = 10");
		TestData.sql("INSERT INTO BULLS (AniId, BullShortName, BullLifeNumber) VALUES (50, 'Stier', '999')");
		event(100, 10, 5, "2022-03-01");
		TestData.sql("INSERT INTO BIRTH (AniId, EventId, CalfId, BirNumber) VALUES (10, 100, 0, 1)");
		event(101, 10, 5, "2023-04-01");
		event(102, 10, 2, dagen(60));
		TestData.sql("INSERT INTO INSEMIN (AniId, EventId, AniIdFather) VALUES (10, 102, 50)");
		event(103, 10, 6, dagen(10));
		TestData.sql("INSERT INTO Treatment (AniId, EventId, MedId, TreQuantity) VALUES (10, 103, 1, 5)");
		TestData.sql("INSERT INTO Medicine (MedId, MedName, MedDaysWaitingMilk) VALUES (1, 'Penicilline', 4)");
		TestData.sql("INSERT INTO ANALYSE (FarmNumber, AniId, AnaMilkDate, AnaKgMilk, AnaPercFat, AnaPercProtein)"
				+ " VALUES (?, 10, ?, 30.5, 4.1, 3.4)", TestData.UBN, dagen(20));
		TestData.sql("INSERT INTO MOVEMENT (AniId, MovId, MovDate, MovKind) VALUES (10, 7, ?, 8)", dagen(5));
		TestData.sql("INSERT INTO PLACE (AniId, MovId, CageNr) VALUES (10, 7, 'H3')");

		// Typing "12" finds work number "0012".
		Dierkaart2 card = kies("12");
		assertEquals("123456789", text(card, R.id.etLevensNrA));
		assertEquals("Dier 0012", text(card, R.id.tvNaam));
		assertEquals("V", text(card, R.id.tvGeslacht));
		assertEquals("Stier", text(card, R.id.tvVaderNaam));
		assertEquals("Moeder", text(card, R.id.tvMoederNaam));
		assertEquals("Penicilline", text(card, R.id.tvMedName));
		assertEquals(toon(10), text(card, R.id.tvBehandelDatum));
		assertEquals("2", text(card, R.id.tvLactNummer));
		assertEquals(toon(60), text(card, R.id.tvInsemDate));
		assertEquals("Stier", text(card, R.id.tvBullShort));
		// Expected calving is insemination plus gestation: 60 days ago plus 280 days gives 220
		// days from today.
		assertEquals(LocalDate.now().minusDays(60).plusDays(280).toString("dd-MM-yyyy"),
				text(card, R.id.tvVerwachteKalfDatum));
		assertEquals("30.5", text(card, R.id.tvLiters));

		DierkaartTab tab = (DierkaartTab) card.getParent();
		assertEquals(2, rijen(tabel(tab, "Behand", R.id.tableLayoutBeh)).size());
		assertTrue(rijen(tabel(tab, "Behand", R.id.tableLayoutBeh)).get(1).contains("Penicilline"));
		// Cycli rows run newest first and leave out the kind 6 treatment; the first row has no
		// visible text, and the insemination row carries the bull's short name.
		assertEquals("[, " + toon(60) + "|Inseminatie|Stier, 01-04-2023|Afkalven|, 01-03-2022|Afkalven|]",
				rijen(tabel(tab, "Cycli", R.id.tableLayoutCycli)).toString());
		assertEquals("[, " + toon(5) + "|Hokverplaatsing|H3]",
				rijen(tabel(tab, "Verplaats", R.id.tableLayoutDierkaartVerplaats)).toString());
		assertEquals(2, rijen(tabel(tab, "Afstamming", R.id.tableLayout)).size());
	}

	@Test
	public void findsTheAnimalByLifeNumberAndShowsTheTabsOfTheProgram() {
		dier(1, 10, "0012", "123456789", 2);
		dier(1, 11, "0013", "555555555", 2);
		DierkaartTab tab = open();
		Dierkaart2 card = kaart(tab);
		((EditText) card.findViewById(R.id.etLevensNrA)).setText("5555");
		// Only 555555555 contains "5555", so the search list ends up with one entry.
		card.klik(card.findViewById(R.id.ibtnZoek));
		Intent search = shadowOf((Activity) tab).getNextStartedActivity();
		assertEquals("5555", search.getStringExtra("filterLifeNumber"));
		ZoekDier zoek = Robolectric.buildActivity(ZoekDier.class, search).setup().get();
		ListView lv = (ListView) zoek.findViewById(R.id.listView1);
		assertEquals(1, lv.getAdapter().getCount());
		lv.getAdapter().getView(0, null, lv).performClick();
		// The picked result is handed to the card itself, under the request code it used for the
		// search.
		EchteTabs.antwoord(card, Dierkaart2.ZOEK_DIALOG, zoek);
		assertEquals("0013", text(card, R.id.etDierNrA));
		assertEquals("Dier 0013", text(card, R.id.tvNaam));

		// The visible tabs follow the farm: after each TestData.farm change a new host is opened
		// and its tabs are read.
		assertEquals("[0, 1, 2, 3, 4]", zichtbaar(tab));
		TestData.farm(2);
		assertEquals("[0, 3]", zichtbaar(open()));
		TestData.farm(5);
		assertEquals("[0, 1, 4]", zichtbaar(open()));
		TestData.farm(6);
		assertEquals("[0, 4]", zichtbaar(open()));
		TestData.farm(3);
		assertEquals("[0, 1, 2, 3, 4]", zichtbaar(open()));
	}

	/** The indexes of the tabs the host shows. */
	static String zichtbaar(DierkaartTab tab) {
		java.util.List<Integer> shown = new java.util.ArrayList<Integer>();
		for (int i = 0; i < tab.getTabWidget().getChildCount(); i++)
			if (tab.getTabWidget().getChildAt(i).getVisibility() == View.VISIBLE)
				shown.add(i);
		return shown.toString();
	}

	@Test
	public void loadsTheAnimalPickedInDubbeleKoe() {
		dier(1, 10, "0012", "111", 2);
		// Two animals share work number 0012, so Kies cannot settle on one and starts DubbeleKoe.
		dier(1, 11, "0012", "222", 2);
		Dierkaart2 card = kies("12");
		Intent pick = shadowOf((Activity) host.get()).getNextStartedActivity();
		assertEquals(DubbeleKoe.class.getName(), pick.getComponent().getClassName());
		DubbeleKoe dubbel = Robolectric.buildActivity(DubbeleKoe.class, pick).setup().get();
		TableLayout rows = (TableLayout) dubbel.findViewById(R.id.tableLayout);
		assertEquals("[0012|NL|111|Dier 0012, 0012|NL|222|Dier 0012]", rijen(rows).toString());
		// This table has no header row, so child 1 is the second animal, life number 222.
		rows.getChildAt(1).performClick();
		dubbel.klik(dubbel.findViewById(R.id.btnKiezen));
		// The card picks up the choice when the host resumes.
		host.pause().resume();
		assertEquals("222", text(card, R.id.etLevensNrA));
	}

	@Test
	public void opensForANewestPregnancyCheckAndForAnInseminationWithoutCheck() {
		dier(1, 12, "0020", "200", 2);
		event(110, 12, 3, dagen(30));
		TestData.sql("INSERT INTO GESTATIO (AniId, EventId, GesStatus, GesDaysPregnant) VALUES (12, 110, 1, 50)");
		Dierkaart2 card = kies("20");
		assertEquals(toon(30), text(card, R.id.tvDrachtDate));
		assertEquals("Drachtig", text(card, R.id.tvDrachtStat));
		// The check 30 days ago found 50 days pregnant, so conception was 80 days ago and calving
		// is due 200 days from now; toon with a negative count gives a future date.
		assertEquals(toon(30 + 50 - 280), text(card, R.id.tvVerwachteKalfDatum));

		dier(1, 13, "0021", "201", 2);
		event(111, 13, 3, dagen(30));
		TestData.sql("INSERT INTO GESTATIO (AniId, EventId, GesStatus, GesDaysPregnant) VALUES (13, 111, 1, 0)");
		event(112, 13, 3, dagen(20));
		TestData.sql("INSERT INTO GESTATIO (AniId, EventId, GesStatus, GesDaysPregnant) VALUES (13, 112, 1, 0)");
		card = kies("21");
		// Only the newer of the two checks is shown, and with 0 days pregnant no calving date is
		// worked out.
		assertEquals(toon(20), text(card, R.id.tvDrachtDate));
		assertEquals("", text(card, R.id.tvVerwachteKalfDatum));

		dier(1, 14, "0022", "202", 2);
		event(113, 14, 2, dagen(30));
		card = kies("22");
		assertEquals(toon(30), text(card, R.id.tvInsemDate));
		assertEquals("", text(card, R.id.tvDrachtDate));
		// Without a check, the insemination 30 days ago sets the date: 30 days ago plus 280 gives
		// 250 days from now.
		assertEquals(toon(30 - 280), text(card, R.id.tvVerwachteKalfDatum));

		// a check without a status row leaves the status empty
		dier(1, 15, "0023", "203", 2);
		event(114, 15, 3, dagen(10));
		card = kies("23");
		assertEquals(toon(10), text(card, R.id.tvDrachtDate));
		assertEquals("", text(card, R.id.tvDrachtStat));
	}

	@Test
	public void movementsShowOnceWithTheirCageAndAMissingTableIsReported() {
		dier(1, 10, "0012", "111", 2);
		// Two moves, each with its own cage; each shows once, newest first.
		TestData.sql("INSERT INTO MOVEMENT (AniId, MovId, MovDate, MovKind) VALUES (10, 7, ?, 8), (10, 8, ?, 8)",
				dagen(20), dagen(5));
		TestData.sql("INSERT INTO PLACE (AniId, MovId, CageNr) VALUES (10, 7, 'H3'), (10, 8, 'H4')");
		event(120, 10, 12, dagen(40));
		label(2, 12, "Samenweiden");
		// With GRZTOGTH dropped the card still fills its tabs, and the missing table is reported
		// in an alert.
		TestData.sql("DROP TABLE GRZTOGTH");
		DierkaartTab tab = (DierkaartTab) kies("12").getParent();
		assertEquals("[, " + toon(5) + "|Hokverplaatsing|H4, " + toon(20) + "|Hokverplaatsing|H3]",
				rijen(tabel(tab, "Verplaats", R.id.tableLayoutDierkaartVerplaats)).toString());

		assertEquals("[, " + toon(40) + "|Samenweiden|]", rijen(tabel(tab, "Cycli", R.id.tableLayoutCycli)).toString());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Er ontbreekt een tabel in de database. Synchroniseer de gegevens of download ze opnieuw.",
				shadowOf(dialog).getMessage());
	}
}
