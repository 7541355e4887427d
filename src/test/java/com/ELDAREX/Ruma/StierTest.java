/*
 * Tests entering a bull in two screens. Each time it checks the warning for a missing short name,
 * the saved row and the bull list the inseminator picks from. StierenActivity is opened from the
 * inseminator menu on farm 1, and VoegStierToe from Instellingen' btnRam on farm 3. Last, Stier is
 * started on its own and checked for its layout. bedrijf, menu, click and open come from
 * Vruchtbaarheid.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StierTest extends Vruchtbaarheid {

	/**
	 * Each field gets "x" plus its own id, so the values differ and the BULLS query can find the
	 * bull by the value of etKiCode.
	 */
	private static void vul(android.app.Activity a, int... ids) {
		for (int id : ids)
			text(a, id, "x" + id);
	}

	/** The only row of the bull list that the inseminator picks from. */
	private static java.util.Map<?, ?> bullList() {
		// Inseminatie.stier is cleared before the list is built; the list must then hold exactly
		// one row, a Map whose "Name" is the short name.
		Inseminatie.stier = "";
		InseminatieBulls lijst = Robolectric.buildActivity(InseminatieBulls.class).setup().get();
		assertEquals(1, lijst.getListAdapter().getCount());
		return (java.util.Map<?, ?>) lijst.getListAdapter().getItem(0);
	}

	@Test
	public void stierenInvoeren() throws Exception {
		// StierenActivity, from the inseminator's menu: its title bar shows the save button.
		bedrijf(1);
		// With insemination turned on, StierenActivity's title bar shows the save button.
		new UbnPrefs(TestData.context()).setInsem(true);
		StierenActivity stieren = Robolectric.buildActivity(StierenActivity.class, menu(1, 20)).setup().get();
		View opslaan = stieren.findViewById(R.id.imageButton);
		assertEquals(View.VISIBLE, opslaan.getVisibility());
		// Four fields are filled and the short name is left empty, so the save is refused and no
		// XML is written.
		vul(stieren, R.id.etKiCode, R.id.etLand, R.id.etLifeNumber, R.id.etName);
		click(stieren, R.id.imageButton);
		assertEquals("Nog niet alles ingevuld", ShadowToast.getTextOfLatestToast());
		assertNull(TestData.lastXml());
		text(stieren, R.id.etShortName, "Kort");
		click(stieren, R.id.imageButton);
		assertEquals("Opgeslagen", ShadowToast.getTextOfLatestToast());
		// The first bull saved in this database gets AniId 1.
		assertEquals("1", TestData.value("select AniId from BULLS where BullShortName = 'Kort' and BullAINumber = ?", "x" + R.id.etKiCode));
		assertTrue(TestData.lastXml().contains("<BULLS>"));
		assertEquals("Kort", bullList().get("Name"));

		// VoegStierToe, from Instellingen's btnRam (sheep, program 3).
		bedrijf(3);
		Instellingen instellingen = Robolectric.buildActivity(Instellingen.class, menu(3, 2)).setup().get();
		click(instellingen, R.id.btnRam);
		VoegStierToe ram = open(VoegStierToe.class);
		vul(ram, R.id.etAINumber, R.id.etLand, R.id.etLevensNr, R.id.etNaam);
		click(ram, R.id.imageButton);
		assertEquals("Niet alle informatie ingevuld.", ShadowToast.getTextOfLatestToast());
		text(ram, R.id.etKorteNaam, "Ram");
		click(ram, R.id.imageButton);
		// The ram is found by its short name and by BullMixed 0.
		assertEquals("9999993", TestData.value("select FarmNumber from BULLS where BullShortName = 'Ram' and BullMixed = 0"));
		assertEquals("Ram", bullList().get("Name"));

		// Stier, started directly, shows its layout.
		Stier stier = Robolectric.buildActivity(Stier.class).setup().get();
		// Content holds exactly one child, the inflated layout.
		assertEquals(1, ((ViewGroup) stier.findViewById(android.R.id.content)).getChildCount());
	}
}
