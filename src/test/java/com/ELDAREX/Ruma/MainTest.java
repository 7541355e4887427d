/*
 * Checks that Main's list menu depends on the programId stored in the UbnPrefs preference file.
 * menuFor writes the id and then builds a new Main, so that its onCreate reads the value.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private ListAdapter menuFor(int programId) {
		Context ctx = RuntimeEnvironment.getApplication();
		// commit() makes the id present before Main is created; each call builds its own Main, so
		// the two menus in the test share no screen state.
		ctx.getSharedPreferences(UbnPrefs.UbnPrefs, 0).edit().putInt("programId", programId).commit();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		return ((ListView) main.findViewById(R.id.listView1)).getAdapter();
	}

	@Test
	public void mainListsTheMenuOfTheProgram() {
		ListAdapter milk = menuFor(1);
		// Program 1 gives twelve entries, from Overzichten to Triple A, while program 5 gives
		// eleven, starting with Dierkaart.
		assertEquals(12, milk.getCount());
		assertEquals("Overzichten", milk.getItem(0).toString());
		assertEquals("Triple A", milk.getItem(11).toString());

		ListAdapter goats = menuFor(5);
		assertEquals(11, goats.getCount());
		assertEquals("Dierkaart", goats.getItem(0).toString());
		assertEquals("Melkcontrole", goats.getItem(8).toString());
	}
}
