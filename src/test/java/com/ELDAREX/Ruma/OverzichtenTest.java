package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ELDAREX.Ruma.Overz.AfkalvenLijst;
import com.ELDAREX.Ruma.Overz.Aflamlijst;
import com.ELDAREX.Ruma.Overz.AttentieLijst;
import com.ELDAREX.Ruma.Overz.DierkaartTab;
import com.ELDAREX.Ruma.Overz.GroepLijst;
import com.ELDAREX.Ruma.Overz.Locatielijst2;
import com.ELDAREX.Ruma.Overz.StatusLijst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverzichtenTest {

	/** Opens Main for the program, taps its menu item "Overzichten" and opens that screen. */
	static Overzichten open(int program) {
		TestData.farm(program);
		TestData.context().getSharedPreferences("last_sync", 0).edit().putString("last_sync", "01-01-2024").commit();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ListView lv = (ListView) main.findViewById(R.id.listView1);
		shadowOf(main).clearNextStartedActivities();
		tap(lv, "Overzichten");
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Overzichten.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(Overzichten.class, next).setup().get();
	}

	/** Taps the row of the list that shows the text, as the user does. */
	static void tap(ListView lv, String text) {
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i).toString().equals(text)) {
				a.getView(i, null, lv).performClick();
				return;
			}
		throw new AssertionError(text + " staat niet in de lijst");
	}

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
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void listsTheOverviewsOfTheProgramAndOpensEach() throws Exception {
		TestData.freshDatabase();
		Activity milk = open(1);
		assertEquals("Attentielijst,Dierkaart,Statuslijst,Melkcontrole,Tochtlijst,21-dagenlijst,Drachtiglijst,"
				+ "Droogzetlijst,Afkalflijst,Voeropname", items(milk));
		String[] classes = { "Overz.AttentieLijst", "Overz.DierkaartTab", "Overz.StatusLijst", "Overz.MelkControle",
				"Overz.TochtLijst", "Overz.DagenLijst", "Overz.DrachtigLijst", "Overz.DroogzetLijst",
				"Overz.AfkalvenLijst", "Overz.VoerOpname" };
		String[] names = items(milk).split(",");
		for (int i = 0; i < names.length; i++)
			assertEquals("com.ELDAREX.Ruma." + classes[i], opens(milk, names[i]));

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
		assertEquals(DierkaartTab.class.getName(), opens(open(4), "Dierkaart"));
	}
}
