/*
 * Opens the overview screens that show one list or one animal, each on a fresh database, and
 * compares what they draw with rows written just before. Screens read the database at setup, so
 * the data comes first. Screens that change on a spinner or button need idle() or klik before
 * their tables are read. Table contents go through Kudde.rijen, with the header row kept or
 * dropped as each test needs.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.ELDAREX.Ruma.Main;
import com.ELDAREX.Ruma.OverzichtenTest;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The overviews that show one table or one animal. */
@RunWith(RobolectricTestRunner.class)
public class LijstenTest {

	@Before
	public void kudde() throws Exception {
		TestData.freshDatabase();
		TestData.farm(1);
		// DubbeleKoe keeps its choice in static fields, so these are cleared to keep a pick from
		// an earlier test out of these screens.
		com.ELDAREX.Ruma.DubbeleKoe.returnAniId = "";
		com.ELDAREX.Ruma.DubbeleKoe.dier = null;
	}

	static <T extends Activity> T open(Class<T> screen) {
		// setup() runs the screen through create, start and resume, so its lists are filled before
		// it is returned.
		return Robolectric.buildActivity(screen).setup().get();
	}

	@Test
	public void statusListShowsTheAnimalsOfTheChosenLabel() {
		label(81, 1, "Gezond");
		label(81, 3, "Ziek");
		label(81, 7, "Verkocht");
		dier(1, 10, "0012", "111", 2);
		dier(1, 11, "0013", "222", 2);
		event(100, 10, 20, dagen(3));
		event(101, 11, 20, dagen(4));
		// Animal 10 gets status 3 and animal 11 status 2, for which no label exists.
		TestData.sql("INSERT INTO Status (AniId, EventId, Status) VALUES (10, 100, 3), (11, 101, 2)");
		StatusLijst list = open(StatusLijst.class);
		idle();
		TableLayout table = (TableLayout) list.findViewById(R.id.tableStatus);
		// With the first label selected no animal matches, so only the header row is left, and
		// subList drops it.
		assertEquals("[]", rijen(table).subList(1, table.getChildCount()).toString());
		((Spinner) list.findViewById(R.id.spinner1)).setSelection(1);
		// The selection takes effect through the looper, so idle() is needed before the table
		// changes.
		idle();
		// Position 1 matches status 3, so only animal 10 is listed, with the date of its status
		// event.
		assertEquals("[0012|Dier 0012|" + toon(3) + "|NL|111]", rijen(table).subList(1, table.getChildCount()).toString());
	}

	@Test
	public void milkControlPagesThroughTheAnalyses() {
		TestData.farm(5);
		label(2, 5, "Afkalven");
		dier(5, 10, "00012", "111", 2);
		event(100, 10, 5, dagen(100));
		// For i = 1, 2, 3 the analyses fall 60, 30 and 0 days ago with 21, 22 and 23 kg.
		for (int i = 1; i <= 3; i++)
			TestData.sql("INSERT INTO ANALYSE (FarmNumber, AniId, AnaMilkDate, AnaKgMilk, AnaPercFat, AnaPercProtein)"
					+ " VALUES (?, 10, ?, ?, 4.25, 3.5)", TestData.UBN, dagen(90 - 30 * i), 20 + i);
		// A last sync value is stored before Main starts, and the milk screen is then reached
		// through its menu entry.
		TestData.context().getSharedPreferences("last_sync", 0).edit().putString("last_sync", "01-01-2024").commit();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		OverzichtenTest.tap((ListView) main.findViewById(R.id.listView1), "Melkcontrole");
		MelkControle melk = Robolectric.buildActivity(MelkControle.class, shadowOf(main).getNextStartedActivity()).setup().get();
		text(melk, R.id.etDierNr, "12");
		melk.klik(melk.findViewById(R.id.btnKies));
		assertEquals("111", text(melk, R.id.etLevensNr));
		// The screen opens on the newest analysis: today, 23 kg, 100 days after calving, so
		// Volgende starts disabled.
		assertEquals(toon(0), text(melk, R.id.tvDatum));
		assertEquals("23.00", text(melk, R.id.tvMelkMelk));
		assertEquals("100", text(melk, R.id.tvDagen));
		assertEquals(false, melk.findViewById(R.id.btnVolgende).isEnabled());
		// Two steps back reach the oldest analysis, where Vorige is disabled.
		melk.klik(melk.findViewById(R.id.btnVorige));
		melk.klik(melk.findViewById(R.id.btnVorige));
		assertEquals(toon(60), text(melk, R.id.tvDatum));
		assertEquals("21.00", text(melk, R.id.tvMelkMelk));
		assertEquals(false, melk.findViewById(R.id.btnVorige).isEnabled());
		melk.klik(melk.findViewById(R.id.btnVolgende));
		assertEquals(toon(30), text(melk, R.id.tvDatum));
		assertEquals("22.00", text(melk, R.id.tvMelkMelk));
	}

	@Test
	public void feedIntakeShowsTheFeedOfTheWorkNumber() {
		dier(1, 10, "0012", "111", 2);
		TestData.sql("INSERT INTO ADVCOW (FarmNumber, AnimalId, Totalfeed1, FeedFixedkg1) VALUES (?, 10, 12.5, 2.5)", TestData.UBN);
		TestData.sql("INSERT INTO RESTFEED (AniId, RestFeed1) VALUES (10, 0.5)");
		TestData.sql("INSERT INTO INDFEED (AniId, KgFeedTarget1, KgFeedPresent1) VALUES (10, 11.5, 10.5)");
		VoerOpname voer = open(VoerOpname.class);
		voer.klik(voer.findViewById(R.id.btnKies));
		// An empty number is refused with a toast before any lookup.
		assertEquals("Vul wel een nummer in", ShadowToast.getTextOfLatestToast());
		text(voer, R.id.etDierNr, "0012");
		voer.klik(voer.findViewById(R.id.btnKies));
		assertEquals("111", text(voer, R.id.etLevensNr));
		// The expected string lists the present amount before the target, the reverse of the
		// INSERT order.
		assertEquals("12.5|2.5|0.5|10.5|11.5", text(voer, R.id.tvTotalfeed1) + "|" + text(voer, R.id.tvFeedFixedkg1) + "|"
				+ text(voer, R.id.tvRestFeed1) + "|" + text(voer, R.id.tvKgFeedPresent1) + "|" + text(voer, R.id.tvKgFeedTarget1));
	}

	@Test
	public void locationListShowsTheAnimalsOfTheCageAndTheirCount() {
		dier(1, 10, "0012", "111", 2);
		dier(1, 11, "0013", "222", 2);
		dier(1, 12, "0014", "333", 2);
		// Animals 10 and 11 share cage '5'; animal 12 in cage '6' is left out of both the list and
		// the count.
		TestData.sql("INSERT INTO PLACE (FarmNumber, AniId, MovId, CageNr) VALUES (?, 10, 1, '5'), (?, 11, 2, '5'),"
				+ " (?, 12, 3, '6')", TestData.UBN, TestData.UBN, TestData.UBN);
		Locatielijst2 lijst = open(Locatielijst2.class);
		text(lijst, R.id.etHokZoek, "5");
		lijst.klik(lijst.findViewById(R.id.ibtnKies));
		assertEquals("2", text(lijst, R.id.tvAantalInHok));
		ListView lv = (ListView) lijst.findViewById(R.id.listView1);
		assertEquals("0012|NL|111", Kudde.tekst((ViewGroup) lv.getAdapter().getView(0, null, lv)));
		assertEquals("0013|NL|222", Kudde.tekst((ViewGroup) lv.getAdapter().getView(1, null, lv)));
	}

	@Test
	public void lambingListShowsTheNewestBirthsFirst() {
		TestData.farm(5);
		dier(5, 10, "00012", "111", 2);
		dier(5, 20, "00020", "555", 1);
		event(100, 10, 5, dagen(400));
		event(101, 10, 5, dagen(10));
		TestData.sql("INSERT INTO BIRTH (AniId, EventId, CalfId, BirNumber) VALUES (10, 100, 0, 1), (10, 101, 20, 2)");
		Aflamlijst lijst = open(Aflamlijst.class);
		// Newest birth first: the older birth has CalfId 0 and shows Afgevoerd, while the newer
		// one shows the calf's country and life number.
		assertEquals("[DierNr|LevensNr|LamDatum|Lam|GeboorteNr, 00012|NL111|" + toon(10) + "|NL555|2, 00012|NL111|"
				+ toon(400) + "|Afgevoerd|1]", rijen((TableLayout) lijst.findViewById(R.id.tableLayout)).toString());
	}

	@Test
	public void groupInfoListsTheAnimalsOfTheTappedGroup() {
		TestData.farm(3);
		label(28, 1, "Weide");
		TestData.sql("INSERT INTO Groups (GroupId, Groupname, GroupKind) VALUES (1, 'Koppel A', 1), (2, 'Koppel B', 1)");
		// Each pair is an animal id and the group it is placed in, giving group 1 two animals and
		// group 2 one.
		int[][] placed = { { 10, 1 }, { 11, 1 }, { 12, 2 } };
		for (int[] p : placed) {
			dier(3, p[0], "000" + p[0], "NL" + p[0], 2);
			TestData.sql("INSERT INTO MOVEMENT (AniId, MovId, MovDate, MovKind) VALUES (?, ?, ?, 8)", p[0], p[0], dagen(5));
			TestData.sql("INSERT INTO PLACE (AniId, MovId, Groupnr) VALUES (?, ?, ?)", p[0], p[0], p[1]);
		}
		GroepLijst lijst = open(GroepLijst.class);
		TableLayout table = (TableLayout) lijst.findViewById(R.id.tableLayout);
		assertEquals("[ID|Naam|Soort groep|Aantal dieren, 1|Koppel A|Weide|2, 2|Koppel B|Weide|1]", rijen(table).toString());
		// Child 0 is the header, so child 2 is group 2, Koppel B.
		table.getChildAt(2).performClick();
		lijst.klik(lijst.findViewById(R.id.btnInfo));
		Intent info = shadowOf(lijst).getNextStartedActivity();
		GroepInfo groep = Robolectric.buildActivity(GroepInfo.class, info).setup().get();
		assertEquals("2", text(groep, R.id.etGroepId));
		// The life number column joins country NL with the stored "NL12".
		assertEquals("[Werknr|Levensnr, 00012|NLNL12]",
				rijen((TableLayout) groep.findViewById(R.id.tableLayout)).toString());

		text(groep, R.id.etGroepId, "");
		groep.klik(groep.findViewById(R.id.btnZoek));
		assertEquals("Eerst ID invullen", ShadowToast.getTextOfLatestToast());
	}
}
