package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.ELDAREX.Ruma.units.WgCurve;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WgCurveTest {

	/** Curves 1 Licht (selected) and 2 Zwaar; group 7 weighs by curve 3 and holds animal 41. */
	private static void curves() throws Exception {
		TestData.freshDatabase();
		TestData.farm(6);
		TestData.sql("INSERT INTO WGCURVE (Curvenr, description, selected) VALUES (1,'Licht',1),(2,'Zwaar',0)");
		TestData.sql("INSERT INTO WGCURVED (CurveNr, Day, WeightKg) VALUES (1,0,40),(1,30,70),(1,60,90),(2,0,45),(2,30,85),(2,60,120),(3,0,50),(3,100,150)");
		TestData.sql("INSERT INTO Groups (GroupId, Groupname, GroupKind, WeightCurve) VALUES (7,'Stal A',1,3)");
		TestData.sql("INSERT INTO MOVEMENT (FarmNumber, AniId, MovId, Groupnr) VALUES (?,41,1,7)", TestData.UBN);
	}

	@Test
	public void settingsChooseTheCurveThatEstimatesTheWeight() throws Exception {
		curves();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.listView1);
		assertEquals("Instellingen", menu.getAdapter().getItem(2).toString());
		menu.getAdapter().getView(2, null, menu).performClick();
		Instellingen instellingen = Robolectric.buildActivity(Instellingen.class, shadowOf(main).getNextStartedActivity()).setup().get();
		instellingen.findViewById(R.id.btnAlgemeen).performClick();
		Intent next = shadowOf(instellingen).getNextStartedActivity();
		InstellingenAlgemeen algemeen = Robolectric.buildActivity(InstellingenAlgemeen.class, next).setup().get();

		assertEquals(View.VISIBLE, algemeen.findViewById(R.id.llGroeicurve).getVisibility());
		Spinner spinner = (Spinner) algemeen.findViewById(R.id.spinner1);
		assertEquals("Zwaar", spinner.getAdapter().getItem(1));
		spinner.setSelection(1);
		algemeen.findViewById(R.id.btnGroeiOpslaan).performClick();
		assertEquals("geselecteerde curve is : Zwaar", ShadowToast.getTextOfLatestToast());
		assertEquals("2", TestData.value("SELECT group_concat(Curvenr) FROM WGCURVE WHERE selected = 1"));

		Context ctx = TestData.context();
		// the group's curve for animal 41, the selected one for an animal without a group
		assertEquals(3, WgCurve.CurveNr(ctx, "41"));
		assertEquals(2, WgCurve.CurveNr(ctx, "42"));
		assertEquals(2, WgCurve.CurveNr(ctx));
		// between two points, on a point, and past the last point of the curve
		assertEquals(95f, WgCurve.simpelWeight(ctx, 45, "41"), 0.001f);
		assertEquals(102.5f, WgCurve.simpelWeight(ctx, 45), 0.001f);
		assertEquals(85f, WgCurve.simpelWeight(ctx, 30, "42"), 0.001f);
		assertEquals(120f, WgCurve.simpelWeight(ctx, 200), 0.001f);
	}

	@Test
	public void withoutASelectedCurveTheFirstIsUsed() throws Exception {
		curves();
		TestData.sql("UPDATE WGCURVE SET selected = 0");
		assertEquals(1, WgCurve.CurveNr(TestData.context(), "42"));
		assertEquals(80f, WgCurve.simpelWeight(TestData.context(), 45), 0.001f);
		// a group curve without points gives no estimate
		TestData.sql("INSERT INTO Groups (GroupId, Groupname, GroupKind, WeightCurve) VALUES (8,'Stal B',1,9)");
		TestData.sql("INSERT INTO MOVEMENT (FarmNumber, AniId, MovId, Groupnr) VALUES (?,44,2,8)", TestData.UBN);
		assertEquals(0f, WgCurve.simpelWeight(TestData.context(), 45, "44"), 0f);
	}
}
