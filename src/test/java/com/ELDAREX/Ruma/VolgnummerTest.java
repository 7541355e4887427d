/*
 * Tests giving an animal a new work number on Volgnummer, reached from Instellingen. Setup stores
 * a farm, a sync date and two cows of program 1. The test first saves an empty form, which is
 * refused. It then finds an animal by life number through ZoekDier, with the result handed back by
 * hand, saves work number 77, and checks the result line, the Animal row and the change file.
 * Finally it types the other animal's work number directly and expects the save to be refused and
 * the first animal left unchanged.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VolgnummerTest {

	@Before
	public void setUp() throws Exception {
		TestData.freshDatabase();
		TestData.farm(1);
		TestData.context().getSharedPreferences("last_sync", 0).edit().putString("last_sync", "vandaag").commit();
		TestData.animal(1, 10, "0012", "NL123456789", 2, null);
		TestData.animal(1, 11, "0013", "NL987654321", 2, null);
	}

	@Test
	public void halsbandKrijgtNieuwWerknummer() throws Exception {
		Instellingen inst = Robolectric.buildActivity(Instellingen.class).setup().get();
		inst.findViewById(R.id.btnVolgnr).performClick();
		Intent i = shadowOf(inst).getNextStartedActivity();
		Volgnummer volg = Robolectric.buildActivity(Volgnummer.class, i).setup().get();
		volg.findViewById(R.id.imageButton).performClick();
		assertEquals("Niet alle waarde(n) ingevuld!", ShadowToast.getTextOfLatestToast());

		((EditText) volg.findViewById(R.id.etLevensnr)).setText("3456");
		volg.findViewById(R.id.btnLevensnr).performClick();
		// The search is started for a result, so Volgnummer only learns the animal once
		// receiveResult passes ZoekDier's result code and intent back.
		IntentForResult zoekIntent = shadowOf(volg).getNextStartedActivityForResult();
		ZoekDier zoek = Robolectric.buildActivity(ZoekDier.class, zoekIntent.intent).setup().get();
		ListView lv = (ListView) zoek.findViewById(R.id.listView1);
		// "3456" matches only NL123456789, so the list holds exactly one row.
		assertEquals(1, lv.getAdapter().getCount());
		lv.getAdapter().getView(0, null, lv).performClick();
		shadowOf(volg).receiveResult(zoekIntent.intent, shadowOf(zoek).getResultCode(), shadowOf(zoek).getResultIntent());
		assertEquals("0012", ((TextView) volg.findViewById(R.id.etDiernr)).getText().toString());

		((EditText) volg.findViewById(R.id.etWerknr)).setText("77");
		volg.findViewById(R.id.imageButton).performClick();
		// The line reads [country life number] (old work number) => new work number, so animal 10
		// gives "[NL NL123456789] (0012) => 77".
		assertEquals("[NL NL123456789] (0012) => 77", ((TextView) volg.findViewById(R.id.textView4)).getText().toString());
		assertEquals("77", TestData.value("SELECT AniWorkNumber FROM Animal WHERE AniId = 10"));
		String xml = TestData.lastXml();
		assertTrue(xml, xml.contains("<AniWorkNumber>77</AniWorkNumber>") && xml.contains("<AniLifeNumber>NL123456789</AniLifeNumber>"));

		// another animal typed without looking it up does not renumber the previous one
		((EditText) volg.findViewById(R.id.etDiernr)).setText("0013");
		((EditText) volg.findViewById(R.id.etWerknr)).setText("88");
		volg.findViewById(R.id.imageButton).performClick();
		// Only an animal found through the lookup can be saved; the typed 0013 is refused and
		// animal 10 keeps 77.
		assertEquals("Niet alle waarde(n) ingevuld!", ShadowToast.getTextOfLatestToast());
		assertEquals("77", TestData.value("SELECT AniWorkNumber FROM Animal WHERE AniId = 10"));
	}
}
