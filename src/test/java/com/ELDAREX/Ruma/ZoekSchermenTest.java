package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ZoekSchermenTest {

	@Before
	public void setUp() throws Exception {
		TestData.freshDatabase();
		TestData.farm(1);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TestData.animal(1, 10, "0012", "NL100000012", 2, null);
		TestData.animal(1, 11, "0013", "NL100000013", 2, null);
		TestData.animal(2, 12, "0014", "NL100000014", 2, null);
		TestData.sql("UPDATE Animal SET AniSex = 1 WHERE AniId = 11");
	}

	private static int rijen(ListView lv) {
		return lv.getAdapter().getCount();
	}

	@Test
	public void zoekDierFiltertOpQueryEnLevensnummerEnGeeftWerknummerTerug() {
		AflamMoeder moeder = Robolectric.buildActivity(AflamMoeder.class).setup().get();
		((EditText) moeder.findViewById(R.id.etLevensNrA)).setText("10000001");
		moeder.findViewById(R.id.ibtnZoek).performClick();
		IntentForResult gestart = shadowOf(moeder).getNextStartedActivityForResult();
		ZoekDier zoek = Robolectric.buildActivity(ZoekDier.class, gestart.intent).setup().get();
		ListView lv = (ListView) zoek.findViewById(R.id.listView1);
		assertEquals(1, rijen(lv));
		((EditText) zoek.findViewById(R.id.etZoek)).setText("13");
		zoek.findViewById(R.id.btnZoek).performClick();
		assertEquals(1, rijen(lv));
		lv.getAdapter().getView(0, null, lv).performClick();
		shadowOf(moeder).receiveResult(gestart.intent, shadowOf(zoek).getResultCode(), shadowOf(zoek).getResultIntent());
		assertEquals("NL100000013", ((TextView) moeder.findViewById(R.id.etLevensNrA)).getText().toString());
	}

	@Test
	public void zoekThirdFiltertOpDeGetypteNaam() {
		TestData.sql("INSERT INTO Third (ThrId, ThrSecondName) VALUES (7,'Jansen'), (8,'''t Pietersen'), (9,'Pieters')");
		TestData.sql("INSERT INTO thirdkin VALUES (7,2,0), (8,2,0), (9,5,0)");
		Intent i = new Intent(TestData.context(), ZoekThird.class).putExtra("activity", "com.ELDAREX.Ruma.Afkalven")
				.putExtra("thirdQuery", " , thirdkin where third.thrid = thirdkin.thrid and thkdescriptionid in (2,8,9)");
		ZoekThird zoek = Robolectric.buildActivity(ZoekThird.class, i).setup().get();
		ListView lv = (ListView) zoek.findViewById(R.id.listView1);
		assertEquals(2, rijen(lv));
		((EditText) zoek.findViewById(R.id.etZoek)).setText("'t Piet");
		zoek.findViewById(R.id.btnZoek).performClick();
		assertEquals(1, rijen(lv));
		lv.getAdapter().getView(0, null, lv).performClick();
		assertEquals("8", shadowOf(zoek).getResultIntent().getStringExtra(ZoekThird.returnThrId));
	}

	@Test
	public void zoekDierOudEnVolgnummerZoekTonenDieren() {
		ZoekDierOud oud = Robolectric.buildActivity(ZoekDierOud.class).setup().get();
		TestData.idle();
		assertEquals(2, rijen(oud.getListView()));
		VolgnummerZoek volg = Robolectric.buildActivity(VolgnummerZoek.class).setup().get();
		TestData.idle();
		assertEquals(2, rijen(volg.getListView()));
	}
}
