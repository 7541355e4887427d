/*
 * Tests the fertility lists (heat, 21-day, pregnancy check, dry-off and calving) against a
 * database seeded afresh for each test. kudde clears the static selections the lists keep and
 * stores the farm's day settings. Each test then inserts animals with events a number of days
 * back, starts a list and compares its rows with strings built from those days. It then uses kies
 * to tap a row and a button, and checks that the first tab of the opened host shows the chosen
 * animal. Rows are compared before kies, because kies clicks rows and so changes the list's
 * selection.
 */
package com.ELDAREX.Ruma.Overz;

import static com.ELDAREX.Ruma.Overz.Kudde.dagen;
import static com.ELDAREX.Ruma.Overz.Kudde.dier;
import static com.ELDAREX.Ruma.Overz.Kudde.event;
import static com.ELDAREX.Ruma.Overz.Kudde.instelling;
import static com.ELDAREX.Ruma.Overz.Kudde.rijen;
import static com.ELDAREX.Ruma.Overz.Kudde.toon;
import static com.ELDAREX.Ruma.TestData.idle;
import static com.ELDAREX.Ruma.TestData.start;
import static com.ELDAREX.Ruma.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.TableLayout;

import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The heat list and the fixed-day lists and the tabs they open. */
@RunWith(RobolectricTestRunner.class)
public class VruchtbaarheidLijstenTest {

	/**
	 * The lists keep their chosen animal in static fields, so a value left by an earlier test
	 * would otherwise count as a selection here.
	 */
	@Before
	public void kudde() throws Exception {
		TestData.freshDatabase();
		TestData.farm(1);
		TochtLijst.DierNr = "";
		com.ELDAREX.Ruma.DubbeleKoe.returnAniId = "";
		com.ELDAREX.Ruma.DubbeleKoe.dier = null;
		DagenLijst.AniW = "";
		DrachtigLijst.AniW = "";
		DroogzetLijst.selectedAnimal = "";
		AfkalvenLijst.selectedWorkId = null;
		// The expected cells in the tests subtract these settings from the days since an event,
		// for example 40 − 50 for the heat list and 20 − 21 for the 21-day list.
		instelling("DgnTussenTochtRund", 21);
		instelling("DgnEersteTochtRund", 50);
		instelling("DgnEersteInsemRund", 60);
		instelling("DraagtijdRund", 280);
		instelling("DgnDrachtcontRund", 42);
		// Every list test runs with this single ATTINST row already present; the animals below are
		// placed in or out of the lists with these values in force.
		TestData.sql("INSERT INTO ATTINST (Internalnr, Sortering, DgnTocht1, Dgn21Dagen1, Dgn21Dagen2, DgnDracht1,"
				+ " DgnDracht2, DgnAfkalven1) VALUES (1, 2, 15, 3, 3, 7, 0, 14)");
	}

	/** The rows under the header. */
	static String lijst(Activity list, int table) {
		// Child 0 of the table is the header row, so subList(1, count) keeps only the animal rows;
		// a table with only a header gives "[]".
		TableLayout t = (TableLayout) list.findViewById(table);
		return rijen(t).subList(1, t.getChildCount()).toString();
	}

	/** Taps row n (1 = first animal), then the button; returns the first tab of the host it opens. */
	static Activity kies(Activity list, int table, int n, int button, Class<? extends TabActivity> host) {
		// Row n is the nth child of the table, and the header is child 0, so n = 1 is the first
		// animal; with n = 0 no row is tapped and only the button is clicked.
		if (n > 0)
			((TableLayout) list.findViewById(table)).getChildAt(n).performClick();
		list.findViewById(button).performClick();
		// getNextStartedActivity removes the intent it returns, so a second kies on the same list
		// reads the intent of its own click.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(host.getName(), next.getComponent().getClassName());
		// The host is built with the started intent so that it gets the extras the list put in it;
		// idle lets posted work run before the current tab is read.
		TabActivity tabs = Robolectric.buildActivity(host, next).setup().get();
		idle();
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void heatListShowsTheDueFemalesAndOpensHeatAndInsemination() {
		// Trace: 0012's event is 25 days old and shows 25 − 42 = −17; 0013's is 40 days old and
		// shows 40 − 50 = −10; 0014 at 10 days is not in the list.
		dier(1, 10, "0012", "111", 2);
		event(100, 10, 1, dagen(25));
		dier(1, 11, "0013", "222", 2);
		event(101, 11, 5, dagen(40));
		dier(1, 12, "0014", "333", 2);
		event(102, 12, 1, dagen(10));
		TochtLijst list = start(TochtLijst.class);
		assertEquals("[0012|Dier 0012|||" + toon(25 - 42) + ", 0013|Dier 0013|||" + toon(40 - 50) + "]",
				lijst(list, R.id.tableLayoutTochtLijst));

		// Row 1 with btnTochtig must open TochtTab for 0012; row 2 with btnInsemineren must open
		// InseminatieTab for 0013.
		Activity tocht = kies(list, R.id.tableLayoutTochtLijst, 1, R.id.btnTochtig, com.ELDAREX.Ruma.TabSetup.TochtTab.class);
		assertEquals("0012", text(tocht, R.id.etDier));
		Activity insem = kies(list, R.id.tableLayoutTochtLijst, 2, R.id.btnInsemineren,
				com.ELDAREX.Ruma.TabSetup.InseminatieTab.class);
		assertEquals("0013", text(insem, R.id.etDiernr));
	}

	/** An insemination n days ago with bull Stier. */
	static void insem(int aniId, int eventId, int n) {
		event(eventId, aniId, 2, dagen(n));
		TestData.sql("INSERT INTO INSEMIN (AniId, EventId, AniIdFather) VALUES (?, ?, 50)", aniId, eventId);
	}

	@Test
	public void twentyOneDayListOpensInsemination() {
		TestData.sql("INSERT INTO BULLS (AniId, BullShortName) VALUES (50, 'Stier')");
		dier(1, 10, "0012", "111", 2);
		insem(10, 100, 20);
		dier(1, 11, "0013", "222", 2);
		insem(11, 101, 10);
		DagenLijst list = start(DagenLijst.class);
		// 0012 was inseminated 20 days ago and shows 20 − 21 = −1, then 20, then the bull; 0013 at
		// 10 days is left out.
		assertEquals("[0012|Dier 0012|||" + toon(20 - 21) + "|" + toon(20) + "|Stier]", lijst(list, R.id.tableLayoutDagen));
		// Clicking the button before any row is tapped only shows the toast and starts no tab
		// host.
		list.klik(list.findViewById(R.id.btnInseminatie));
		assertEquals("Geen geldige selectie!", ShadowToast.getTextOfLatestToast());
		Activity insem = kies(list, R.id.tableLayoutDagen, 1, R.id.btnInseminatie, com.ELDAREX.Ruma.TabSetup.InseminatieTab.class);
		assertEquals("0012", text(insem, R.id.etDiernr));
	}

	@Test
	public void pregnancyCheckListOpensThePregnancyCheck() {
		TestData.sql("INSERT INTO BULLS (AniId, BullShortName) VALUES (50, 'Stier')");
		dier(1, 10, "0012", "111", 2);
		insem(10, 100, 20);
		dier(1, 11, "0013", "222", 2);
		insem(11, 101, 40);
		DrachtigLijst list = start(DrachtigLijst.class);
		// Only 0013, 40 days after insemination, is listed, with 40 − 42 = −2; 0012 at 20 days is
		// left out.
		assertEquals("[0013|Dier 0013|||" + toon(40 - 42) + "|" + toon(40) + "|Stier]",
				lijst(list, R.id.tableLayoutDrachtigLijst));
		list.klik(list.findViewById(R.id.btnDracht));
		assertEquals("Geen geldige selectie!", ShadowToast.getTextOfLatestToast());
		Activity check = kies(list, R.id.tableLayoutDrachtigLijst, 1, R.id.btnDracht, com.ELDAREX.Ruma.TabSetup.DrachtTab.class);
		assertEquals("0013", text(check, R.id.etDiernr));
	}

	@Test
	public void dryOffListOpensDryingOff() {
		dier(1, 10, "0012", "111", 2);
		event(100, 10, 5, dagen(400));
		insem(10, 101, 200);
		dier(1, 11, "0013", "222", 2);
		insem(11, 102, 200);
		DroogzetLijst list = start(DroogzetLijst.class);
		// 0012 has an event of kind 5 at 400 days and an insemination at 200 days, giving 200 −
		// 225 = −25, 200, an empty cell and 200 − 280 = −80; 0013, with only the insemination, is
		// not listed.
		assertEquals("[0012|Dier 0012|||" + toon(200 - 225) + "|" + toon(200) + "||" + toon(200 - 280) + "]",
				lijst(list, R.id.tableLayoutDoorgzetLijst));
		Activity droog = kies(list, R.id.tableLayoutDoorgzetLijst, 1, R.id.button1, com.ELDAREX.Ruma.TabSetup.DroogzetTab.class);
		assertEquals("0012", text(droog, R.id.etDier));
	}

	@Test
	public void calvingListOpensCalvingAndForGoatsLambing() {
		dier(1, 10, "0012", "111", 2);
		insem(10, 100, 270);
		dier(1, 11, "0013", "222", 2);
		insem(11, 101, 200);
		AfkalvenLijst list = start(AfkalvenLijst.class);
		// 0012 at 270 days gives 270 − 280 = −10; 0013 at 200 days is not listed.
		assertEquals("[0012|Dier 0012|||" + toon(270 - 280) + "|" + toon(270) + "|]",
				lijst(list, R.id.tableLayoutAfkalvenLijst));
		Activity afkalven = kies(list, R.id.tableLayoutAfkalvenLijst, 1, R.id.btnAfkalven,
				com.ELDAREX.Ruma.TabSetup.AfkalvenTab.class);
		assertEquals("0012", text(afkalven, R.id.etDierNr));

		// Farm 5 with DraagtijdGeit 150: an insemination 140 days ago gives 140 − 150 = −10, and
		// the button is labelled Aflammeren.
		TestData.farm(5);
		instelling("DraagtijdGeit", 150);
		dier(5, 20, "00020", "333", 2);
		insem(20, 102, 140);
		list = start(AfkalvenLijst.class);
		assertEquals("Aflammeren", text(list, R.id.btnAfkalven));
		assertEquals("[00020|Dier 00020|||" + toon(140 - 150) + "|" + toon(140) + "|]",
				lijst(list, R.id.tableLayoutAfkalvenLijst));
		// With no row tapped, this button starts Aflammeren directly and not a tab host.
		list.klik(list.findViewById(R.id.btnAfkalven));
		assertEquals(com.ELDAREX.Ruma.Aflammeren.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
