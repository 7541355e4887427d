/*
 * Checks that menu entry 4 of program 1 opens Verplaats and that each of its four buttons starts
 * the matching screen. Each started screen is then built from its intent, which shows it starts on
 * an empty fresh database.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.ELDAREX.Ruma.TabSetup.AanvoerTab;
import com.ELDAREX.Ruma.TabSetup.HokTab;
import com.ELDAREX.Ruma.VerplaatsKoe.Afvoer;
import com.ELDAREX.Ruma.VerplaatsKoe.DoodMelden;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerplaatsTest extends Steps {

	@Test
	public void movementMenuOpensItsFourScreens() throws Exception {
		TestData.freshDatabase();
		Intent i = menu(1, 4);
		assertEquals(Verplaats.class.getName(), i.getComponent().getClassName());
		Verplaats v = Robolectric.buildActivity(Verplaats.class, i).setup().get();

		// The two arrays pair by index: button n must start screens[n].
		int[] buttons = { R.id.btnAanvoer, R.id.btnAfvoer, R.id.btnHok, R.id.btnDoodMelden };
		Class<?>[] screens = { AanvoerTab.class, Afvoer.class, HokTab.class, DoodMelden.class };
		for (int n = 0; n < buttons.length; n++) {
			v.findViewById(buttons[n]).performClick();
			Intent screen = next();
			assertEquals(screens[n].getName(), screen.getComponent().getClassName());
			// asSubclass turns the Class<?> into an Activity class that buildActivity accepts;
			// setup then runs the screen's create and resume with the intent.
			assertNotNull(Robolectric.buildActivity(screens[n].asSubclass(android.app.Activity.class), screen).setup().get());
		}
	}
}
