package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WerpenOpfokTest {

	@Before
	public void setUp() throws Exception {
		TestData.freshDatabase();
		TestData.farm(5);
		TestData.animal(5, 10, "00012", "NL100000012", 2, null);
		TestData.animal(5, 20, "00020", "NL100000020", 2, null);
		for (int i = 1; i <= 3; i++)
			TestData.sql("INSERT INTO Labels (LabId, LabKind, LabLabel) VALUES (?,32,?)", i, "Opfok" + i);
	}

	@Test
	public void opfokMetPleegmoederSchrijftXml() throws Exception {
		WerpenMenu menu = Robolectric.buildActivity(WerpenMenu.class).setup().get();
		menu.findViewById(R.id.btnOpfok).performClick();
		Intent i = shadowOf(menu).getNextStartedActivity();
		WerpenOpfok opfok = Robolectric.buildActivity(WerpenOpfok.class, i).setup().get();
		opfok.findViewById(R.id.imageButton).performClick();
		assertEquals("Selecteer wel een dier", ShadowToast.getTextOfLatestToast());

		((EditText) opfok.findViewById(R.id.etDierNr)).setText("20");
		opfok.findViewById(R.id.btnKies).performClick();
		((Spinner) opfok.findViewById(R.id.spinner1)).setSelection(2);
		TestData.idle();
		assertEquals(View.VISIBLE, opfok.findViewById(R.id.pleegMoederLayout).getVisibility());
		((EditText) opfok.findViewById(R.id.etPleegMoederWork)).setText("20");
		opfok.findViewById(R.id.btnPleegKies).performClick();
		opfok.findViewById(R.id.imageButton).performClick();
		assertEquals("Lam is eigen pleegmoeder!", ShadowToast.getTextOfLatestToast());
		assertNull(TestData.lastXml());

		((EditText) opfok.findViewById(R.id.etPleegMoederWork)).setText("12");
		opfok.findViewById(R.id.btnPleegKies).performClick();
		opfok.findViewById(R.id.imageButton).performClick();
		String xml = TestData.lastXml();
		assertTrue(xml, xml.contains("<AniId>20</AniId>") && xml.contains("<RaisedBy>3</RaisedBy>")
				&& xml.contains("<AniIdRaisedBy>10</AniIdRaisedBy>"));
	}
}
