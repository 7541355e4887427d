/*
 * Checks which overviews the Overzichten screen lists for each program number and which activity
 * each item starts. It also checks that DagOverzicht lists the treatments of the chosen date. open
 * reaches Overzichten the way a user does, through Main's menu. tap and opens click rows by their
 * text, and items joins the labels so that a whole menu can be compared in one string.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;

import com.ELDAREX.Ruma.Overz.AfkalvenLijst;
import com.ELDAREX.Ruma.Overz.Aflamlijst;
import com.ELDAREX.Ruma.Overz.AttentieLijst;
import com.ELDAREX.Ruma.Overz.DierkaartTab;
import com.ELDAREX.Ruma.Overz.GroepLijst;
import com.ELDAREX.Ruma.Overz.Locatielijst2;
import com.ELDAREX.Ruma.Overz.StatusLijst;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverzichtenTest {

	/** Opens Main for the program, taps its menu item "Overzichten" and opens that screen. */
	static Overzichten open(int program) {
		TestData.farm(program);
		// Without a last_sync value Main first starts Sync, as SdSyncTest shows; storing one lets
		// Main show its menu.
		TestData.context().getSharedPreferences("last_sync", 0).edit().putString("last_sync", "01-01-2024").commit();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ListView lv = (ListView) main.findViewById(R.id.listView1);
		// Anything Main started while being set up is cleared, so the next started intent is the
		// one from the tap.
		shadowOf(main).clearNextStartedActivities();
		tap(lv, "Overzichten");
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Overzichten.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(Overzichten.class, next).setup().get();
	}

	/** Taps the row of the list that shows the text, as the user does. */
	public static void tap(ListView lv, String text) {
		// getView with a null convertView builds a fresh row view; performClick on it fires only
		// that view's own click listener, not an item listener on the ListView.
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i).toString().equals(text)) {
				a.getView(i, null, lv).performClick();
				return;
			}
		// The first row whose text matches exactly is tapped; when no row matches, the test fails
		// with this message.
		throw new AssertionError(text + " staat niet in de lijst");
	}

	/**
	 * Labels are joined with commas and no spaces, for example "Attentielijst,Dierkaart".
	 */
	static String items(Activity screen) {
		ListAdapter a = ((ListView) screen.findViewById(R.id.listView1)).getAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++)
			s.append(i == 0 ? "" : ",").append(a.getItem(i));
		return s.toString();
	}

	/** The class the tapped item of the overview list starts. */
	static String opens(Activity screen, String item) {
		tap((ListView) screen.findViewById(R.id.listView1), item);
		// A tap that starts nothing makes getNextStartedActivity return null, and the test then
		// fails with a NullPointerException.
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void listsTheOverviewsOfTheProgramAndOpensEach() throws Exception {
		TestData.freshDatabase();
		Activity milk = open(1);
		assertEquals("Attentielijst,Dierkaart,Statuslijst,Melkcontrole,Tochtlijst,21-dagenlijst,Drachtiglijst,"
				+ "Droogzetlijst,Afkalflijst,Voeropname", items(milk));
		// classes is aligned by index with the ten labels above; each tap pops its own intent, so
		// one screen serves the whole loop.
		String[] classes = { "Overz.AttentieLijst", "Overz.DierkaartTab", "Overz.StatusLijst", "Overz.MelkControle",
				"Overz.TochtLijst", "Overz.DagenLijst", "Overz.DrachtigLijst", "Overz.DroogzetLijst",
				"Overz.AfkalvenLijst", "Overz.VoerOpname" };
		String[] names = items(milk).split(",");
		for (int i = 0; i < names.length; i++)
			assertEquals("com.ELDAREX.Ruma." + classes[i], opens(milk, names[i]));

		// Program 5 gets location and lambing lists, program 3 a group list, program 6 three items
		// and program 8 only Dierkaart.
		Activity goat = open(5);
		assertEquals("Attentielijst,Dierkaart,Statuslijst,Locatielijst,Aflamoverzicht,Aflamlijst", items(goat));
		assertEquals(Locatielijst2.class.getName(), opens(goat, "Locatielijst"));
		assertEquals(AfkalvenLijst.class.getName(), opens(goat, "Aflamoverzicht"));
		assertEquals(Aflamlijst.class.getName(), opens(goat, "Aflamlijst"));

		Activity sheep = open(3);
		assertEquals("Attentielijst,Aflamlijst,Groeplijst", items(sheep));
		assertEquals(GroepLijst.class.getName(), opens(sheep, "Groeplijst"));

		Activity calf = open(6);
		assertEquals("Attentielijst,Dierkaart,Statuslijst", items(calf));
		assertEquals(AttentieLijst.class.getName(), opens(calf, "Attentielijst"));
		assertEquals(StatusLijst.class.getName(), opens(calf, "Statuslijst"));

		assertEquals("Dierkaart", items(open(8)));
		assertEquals("Dierkaart,Tochtlijst,21-dagenlijst,Drachtiglijst,Afkalflijst,Attentielijst", items(open(4)));
		// A second open(4) builds a new Main and Overzichten, so the tap runs on a fresh screen.
		assertEquals(DierkaartTab.class.getName(), opens(open(4), "Dierkaart"));
	}

	@Test
	public void dayOverviewShowsTheTreatmentsOfTheChosenDate() throws Exception {
		TestData.freshDatabase();
		TestData.farm(6);
		TestData.context().getSharedPreferences("last_sync", 0).edit().putString("last_sync", "01-01-2024").commit();
		LocalDate today = LocalDate.now();
		TestData.animal(6, 10, "0012", "111", null, null);
		TestData.animal(6, 11, "0013", "222", null, null);
		// Both events are of kind 6: animal 10 today and animal 11 three days ago, each with one
		// Treatment row for medicine 1.
		TestData.sql("INSERT INTO EVENT (AniId, EventId, EveKind, EveDate) VALUES (10, 100, 6, ?), (11, 101, 6, ?)",
				today.toString(), today.minusDays(3).toString());
		TestData.sql("INSERT INTO Treatment (AniId, EventId, MedId, TreQuantity) VALUES (10, 100, 1, 5), (11, 101, 1, 7)");
		TestData.sql("INSERT INTO Medicine (MedId, MedName) VALUES (1, 'Penicilline')");

		DagOverzicht dag = Robolectric.buildActivity(DagOverzicht.class, TestData.menu(6, 15)).setup().get();
		Button datum = (Button) dag.findViewById(R.id.btnDatum);
		assertEquals(today.toString("dd-MM-yyyy"), datum.getText().toString());
		TableLayout table = (TableLayout) dag.findViewById(R.id.tableLayout);
		// The first element is the header row, which renders as an empty string; the one data row
		// is 0012 with quantity 5.
		assertEquals("[, 0012|Penicilline|5|NL|111]", rijen(table));

		datum.performClick();
		Intent kies = shadowOf(dag).getNextStartedActivity();
		Datum picker = Robolectric.buildActivity(Datum.class, kies).setup().get();
		LocalDate day = today.minusDays(3);
		((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
		picker.findViewById(R.id.btnDatumOk).performClick();
		// The picker's result is handed back as onActivityResult would deliver it; the button text
		// and the table then switch to the earlier day and 0013's dose of 7.
		shadowOf(dag).receiveResult(kies, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals(day.toString("dd-MM-yyyy"), datum.getText().toString());
		assertEquals("[, 0013|Penicilline|7|NL|222]", rijen(table));
	}

	/**
	 * Turns Kudde's list of row strings into one string, so that a whole table compares with a
	 * single literal.
	 */
	static String rijen(TableLayout t) {
		return com.ELDAREX.Ruma.Overz.Kudde.rijen(t).toString();
	}
}
