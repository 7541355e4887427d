/*
 * Tests renumbering an animal. The animal is picked by work number, a new life number is chosen
 * from the stock dialog filled from the lifenr table, and saving writes XML holding the old
 * number, the new number and the AniId. setUp seeds one animal of farm 5 and one BE stock number
 * for TestData.UBN.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OmnummerenTest {

	@Before
	public void setUp() throws Exception {
		TestData.freshDatabase();
		TestData.farm(5);
		TestData.animal(5, 10, "00012", "NL100000012", 2, null);
		// Positional insert, so the values must follow the column order of the lifenr table.
		TestData.sql("INSERT INTO lifenr VALUES (1,?,5,'BE','BE555000001',1)", TestData.UBN);
	}

	@Test
	public void omnummerenSchrijftOudEnNieuwLevensnummer() throws Exception {
		Omnummeren omn = Robolectric.buildActivity(Omnummeren.class).setup().get();
		((EditText) omn.findViewById(R.id.etDierNrA)).setText("12");
		omn.findViewById(R.id.ibtnKies).performClick();
		assertEquals("NL100000012", ((TextView) omn.findViewById(R.id.etLevensNrA)).getText().toString());
		omn.findViewById(R.id.btnLevNrVoorraad).performClick();
		// clickOnItem(0) picks the only stock number and fills it into etNieuwNummer.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("BE555000001", ((TextView) omn.findViewById(R.id.etNieuwNummer)).getText().toString());

		View opslaan = omn.findViewById(R.id.imageButton);
		// The save button is expected to be visible on this screen before it is clicked.
		assertEquals(View.VISIBLE, opslaan.getVisibility());
		opslaan.performClick();
		String xml = TestData.lastXml();
		assertTrue(xml, xml.contains("<LevNrOud>NL100000012</LevNrOud>") && xml.contains("<LevnrNieuw>BE555000001</LevnrNieuw>")
				&& xml.contains("<AniId>10</AniId>"));
	}
}
