/*
 * Tests the treatment attention list against a fresh database. data() seeds one animal with four
 * treatments, only one of which is still running, and then builds the screen. Each test selects
 * that row before every button and reads the effects back from the started intents, the static
 * EventWijzigen, the Animedi and Treatment tables and the last XML recorded by TestData. The list
 * is read at setup and again on pause and resume, so rows added later need ctl.pause().resume()
 * before they show.
 */
package com.ELDAREX.Ruma.Overz;

import static com.ELDAREX.Ruma.TestData.idle;
import static com.ELDAREX.Ruma.TestData.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ELDAREX.Ruma.Behandeling;
import com.ELDAREX.Ruma.BehandelingTest;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.TabSetup.BehandelingTab;
import com.ELDAREX.Ruma.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AttentieLijstTest {
	ActivityController<AttentieLijst> ctl;
	TableLayout table;

	/**
	 * Adds a kind 6 event for animal 7, dated by an SQLite date modifier such as "-2 days", and
	 * its Treatment row with medicine 3 and quantity 2. The row stores doses as TreMedDaysTreat
	 * and group as TreGroupTreat.
	 */
	static void treatment(int eventId, String since, int doses, int group) {
		TestData.sql("INSERT INTO Event (FarmNumber, AniId, EveDate, EveOrder, EventId, EveKind) VALUES (?, 7, date('now', ?), 1, ?, 6)",
				TestData.UBN, since, eventId);
		TestData.sql("INSERT INTO Treatment (FarmNumber, AniId, EventId, MedId, TreQuantity, TreMedDaysTreat, TreGroupTreat) VALUES (?, 7, ?, 3, 2, ?, ?)",
				TestData.UBN, eventId, doses, group);
	}

	@Before
	public void data() throws Exception {
		TestData.freshDatabase();
		TestData.farm(1);
		TestData.animal(1, 7, "0012", "NL100000012", null, null);
		TestData.sql("INSERT INTO Medicine (MedId, MedName) VALUES (3, 'Penicilline')");
		treatment(1, "-2 days", 5, 0);
		treatment(2, "-2 days", 1, 0); // one dose only
		treatment(3, "-2 days", 5, 1); // group treatment
		treatment(4, "-10 days", 3, 0); // course over
		// EventWijzigen is static, so it is cleared before every test; the first test expects ""
		// after Wijzigen and "1" after Afbreken.
		AttentieLijst.EventWijzigen = "";
		// The screen is built only after the rows exist, because it reads the list during setup.
		ctl = Robolectric.buildActivity(AttentieLijst.class).setup();
		table = (TableLayout) ctl.get().findViewById(R.id.tableLayout);
	}

	private void click(int button) {
		TestData.click(ctl.get(), button);
	}

	private void select() {
		// The only running treatment, event 1, sits at child 1.
		table.getChildAt(1).performClick();
	}

	@Test
	public void listsRunningTreatmentsGivesADoseAndOpensTheTreatmentScreen() throws Exception {
		// Two children: events 2, 3 and 4 (single dose, group treatment, finished course) are all
		// left out.
		assertEquals(2, table.getChildCount());
		assertEquals("1", ((TextView) ((TableRow) table.getChildAt(1)).getChildAt(0)).getText().toString());
		click(R.id.btnToedienen);
		assertEquals("Geen geldige selectie", ShadowToast.getTextOfLatestToast());

		click(R.id.btnNieuw);
		assertEquals(BehandelingTab.class.getName(), next().getComponent().getClassName());

		select();
		click(R.id.btnWijzigen);
		Intent wijzig = next();
		BehandelingTab host = Robolectric.buildActivity(BehandelingTab.class, wijzig).setup().get();
		Behandeling b = (Behandeling) host.getLocalActivityManager().getCurrentActivity();
		// Quantity 2 is the TreQuantity that treatment() stores, so the edit screen opened on the
		// selected event.
		assertEquals("2", ((EditText) b.findViewById(R.id.etHoeveelheid)).getText().toString());
		assertEquals("", AttentieLijst.EventWijzigen);

		select();
		click(R.id.btnAfbreken);
		assertEquals(AttentieLijstDialog.class.getName(), next().getComponent().getClassName());
		assertEquals("1", AttentieLijst.EventWijzigen);

		select();
		click(R.id.btnToedienen);
		assertEquals("7", TestData.value("select AniId from Animedi where EventId = 1"));
		String xml = TestData.lastXml();
		assertTrue(xml, xml.startsWith("<Ruma><Animedi>") && xml.contains("<Treatment>") && xml.contains("<Medicine>"));
		// given today, so it leaves the list until the next dose is due
		assertEquals(1, table.getChildCount());
	}

	@Test
	public void afbrekenEndsTheTreatmentAndCountsTheDosesGiven() throws Exception {
		// started two days ago, last given yesterday: two doses so far
		TestData.sql("INSERT INTO Animedi (FarmNumber, AniId, EventId, TreatDate) VALUES (?, 7, 1, datetime('now', '-1 days'))", TestData.UBN);
		// Pausing and resuming reloads the list, so the new Animedi row counts.
		ctl.pause().resume();
		select();
		click(R.id.btnAfbreken);
		ActivityController<AttentieLijstDialog> dc = Robolectric.buildActivity(AttentieLijstDialog.class, next()).setup();
		TextView text2 = (TextView) dc.get().findViewById(R.id.textView2);
		// The dialog fills this text later, so the looper is run in 10 ms steps for at most 200
		// rounds, about two seconds; if the text never arrives, the assertion below shows what was
		// there instead.
		for (int i = 0; i < 200 && !text2.getText().toString().contains("naar 2"); i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals("(Aantal toedieningen wijzigen naar 2)", text2.getText().toString());

		dc.get().findViewById(R.id.btnOk).performClick();
		// OK cuts the course from 5 doses to the 2 given, and once the list reloads event 1 no
		// longer appears.
		assertEquals("2", TestData.value("select TreMedDaysTreat from Treatment where EventId = 1"));
		assertTrue(TestData.lastXml().contains("<TreMedDaysTreat>2</TreMedDaysTreat>"));
		assertTrue(dc.get().isFinishing());
		ctl.pause().resume();
		assertEquals(1, table.getChildCount());
	}
}
