/*
 * Tests changing an animal's life number. The animal is first found by its work number, and a new
 * number is then chosen from the stock list in AfkalvenKalfZoek2, which is opened for a result.
 * setUp resets the static AfkalvenKalf.geslacht, because a static field keeps its value between
 * tests in the same JVM. It then fills the number stock for farm 5 through AfkalvenTest.voorraad.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class LevensnummerWijzigenTest {

	@Before
	public void setUp() throws Exception {
		TestData.freshDatabase();
		TestData.farm(5);
		AfkalvenKalf.geslacht = "";
		// Animal 10 has work number 00012, so typing 12 and tapping the lookup is expected to find
		// it.
		TestData.animal(5, 10, "00012", "NL100000012", 2, null);
		AfkalvenTest.voorraad(5);
	}

	@Test
	public void nieuwNummerUitDeVoorraad() {
		LevensnummerWijzigen lw = Robolectric.buildActivity(LevensnummerWijzigen.class).setup().get();
		((EditText) lw.findViewById(R.id.etDierNrA)).setText("12");
		lw.findViewById(R.id.ibtnKies).performClick();
		assertEquals("NL100000012", ((TextView) lw.findViewById(R.id.etLevensNrA)).getText().toString());

		lw.findViewById(R.id.ibtnZoekNieuw).performClick();
		// The search screen is built from the very intent LevensnummerWijzigen started, and its
		// result code and intent are handed back through receiveResult, replaying what the
		// platform does when a result returns.
		IntentForResult gestart = shadowOf(lw).getNextStartedActivityForResult();
		AfkalvenKalfZoek2 zoek = Robolectric.buildActivity(AfkalvenKalfZoek2.class, gestart.intent).setup().get();
		ListView lv = (ListView) zoek.findViewById(R.id.listView1);
		// Clicking the view of adapter position 0 selects the first stock entry, which is expected
		// to carry life number NL555000001 and animal number 1.
		lv.getAdapter().getView(0, null, lv).performClick();
		shadowOf(lw).receiveResult(gestart.intent, shadowOf(zoek).getResultCode(), shadowOf(zoek).getResultIntent());
		assertEquals("NL555000001", ((TextView) lw.findViewById(R.id.etLifeNrNieuw)).getText().toString());
		assertEquals("1", ((TextView) lw.findViewById(R.id.etDierNrNieuw)).getText().toString());
	}
}
