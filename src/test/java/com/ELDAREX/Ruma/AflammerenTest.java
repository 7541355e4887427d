/*
 * Robolectric test of lamb entry for program 5. Aflammeren first opens AflamMoeder to choose the
 * ewe and date. It then pages through a ViewFlipper with one page per expected lamb, each lamb
 * chosen through AfkalvenKalfZoek2. uitvoeren runs each started screen and returns its result with
 * receiveResult, so Aflammeren handles it as it would in the app. The end switches TestData.farm
 * to 1 and checks which stock the calf search lists after the lambing.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AflammerenTest {

	@Before
	public void setUp() throws Exception {
		TestData.freshDatabase();
		TestData.farm(5);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Aflammeren.fromLambs = false;
		AfkalvenKalf.geslacht = "";
		TestData.animal(5, 10, "00012", "NL100000012", 2, null);
		// One stock record with three free numbers, NL555000001 to NL555000003, sorted 1 to 3; the
		// two lambs use the first two.
		TestData.sql("INSERT INTO LIFENRST VALUES (1,?,5,1,3,1,1)", TestData.UBN);
		for (int i = 1; i <= 3; i++)
			TestData.sql("INSERT INTO lifenr VALUES (1,?,5,'NL',?,?)", TestData.UBN, "NL55500000" + i, i);
		TestData.sql("INSERT INTO Labels (LabId, LabKind, LabLabel) VALUES (1,31,'Geen')");
	}

	/** Runs the screen Aflammeren started for a result and hands its result back. */
	static <T extends Activity> T uitvoeren(Aflammeren aflam, Class<T> cls, Runnable kiezen, T[] scherm) {
		IntentForResult gestart = shadowOf(aflam).getNextStartedActivityForResult();
		assertEquals(cls.getName(), gestart.intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(cls, gestart.intent).setup().get();
		// The one-element array lets the kiezen lambda reach the screen, which only exists after
		// the lambda was written; it is filled before kiezen runs.
		scherm[0] = a;
		kiezen.run();
		// The result code and intent the screen set are delivered to Aflammeren together with the
		// intent that started it.
		shadowOf(aflam).receiveResult(gestart.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		return a;
	}

	private void kiesLam(Aflammeren aflam, int rij) {
		// Every lamb page has its own btnZoek, so the button is looked up in the page the flipper
		// shows now.
		View pagina = ((ViewFlipper) aflam.findViewById(R.id.viewFlipper1)).getCurrentView();
		pagina.findViewById(R.id.btnZoek).performClick();
		AfkalvenKalfZoek2[] zoek = new AfkalvenKalfZoek2[1];
		uitvoeren(aflam, AfkalvenKalfZoek2.class, () -> {
			ListView lv = (ListView) zoek[0].findViewById(R.id.listView1);
			lv.getAdapter().getView(rij, null, lv).performClick();
		}, zoek);
	}

	@Test
	public void aflammenSlaatElkLamOp() throws Exception {
		Aflammeren aflam = Robolectric.buildActivity(Aflammeren.class, TestData.menu(5, 19)).setup().get();
		AflamMoeder[] moeder = new AflamMoeder[1];
		uitvoeren(aflam, AflamMoeder.class, () -> {
			moeder[0].findViewById(R.id.btnOk).performClick();
			assertEquals("Geen dier geselecteerd.", ShadowToast.getTextOfLatestToast());
			((EditText) moeder[0].findViewById(R.id.etDierNrA)).setText("99");
			moeder[0].findViewById(R.id.ibtnKies).performClick();
			// Clearing the toasts ensures that the second "Geen dier geselecteerd." comes from
			// this click and not from the one before.
			ShadowToast.reset();
			moeder[0].findViewById(R.id.btnOk).performClick();
			assertEquals("Geen dier geselecteerd.", ShadowToast.getTextOfLatestToast());
			((EditText) moeder[0].findViewById(R.id.etDierNrA)).setText("12");
			moeder[0].findViewById(R.id.ibtnKies).performClick();
			moeder[0].findViewById(R.id.btnDatum).performClick();
			IntentForResult datumIntent = shadowOf(moeder[0]).getNextStartedActivityForResult();
			Datum datum = Robolectric.buildActivity(Datum.class, datumIntent.intent).setup().get();
			((DatePicker) datum.findViewById(R.id.datePicker1)).updateDate(2021, 3, 2);
			datum.findViewById(R.id.btnDatumOk).performClick();
			shadowOf(moeder[0]).receiveResult(datumIntent.intent, Activity.RESULT_OK, shadowOf(datum).getResultIntent());
			moeder[0].findViewById(R.id.btnOk).performClick();
		}, moeder);

		((Spinner) aflam.findViewById(R.id.spinner1)).setSelection(1);
		TestData.idle();
		kiesLam(aflam, 0);
		aflam.findViewById(R.id.button1).performClick();
		assertEquals("Slechts 1 lammeren ingevoerd. Er worden er 2 verwacht.", ShadowToast.getTextOfLatestToast());

		// btnNext moves the flipper to the second lamb page.
		aflam.findViewById(R.id.btnNext).performClick();
		kiesLam(aflam, 1);
		View lam2 = ((ViewFlipper) aflam.findViewById(R.id.viewFlipper1)).getCurrentView();
		// radio0 gives the second lamb AniSex 1; the first lamb keeps sex 2.
		lam2.findViewById(R.id.radio0).performClick();
		((EditText) lam2.findViewById(R.id.etGewicht)).setText("3,5");
		// a date picked on this screen replaces the mother screen's date
		aflam.findViewById(R.id.btnDatum).performClick();
		Datum[] datum = new Datum[1];
		// The new date, 2021-04-05, is used for both lamb events, not only the second.
		uitvoeren(aflam, Datum.class, () -> {
			((DatePicker) datum[0].findViewById(R.id.datePicker1)).updateDate(2021, 3, 5);
			datum[0].findViewById(R.id.btnDatumOk).performClick();
		}, datum);
		// Saving now succeeds; the weight "3,5" is stored as 3.5.
		aflam.findViewById(R.id.button1).performClick();

		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		// One kind 5 event per lamb on the mother, both on the replaced date.
		assertEquals("2", TestData.value("SELECT count(*) FROM Event WHERE AniId = 10 AND EveKind = 5 AND EveDate = '2021-04-05'"));
		assertEquals("NL555000001 00001 2,NL555000002 00002 1", TestData.value(
				"SELECT group_concat(AniLifeNumber||' '||AniWorkNumber||' '||AniSex) FROM (SELECT * FROM Animal WHERE AniIdMother = 10 ORDER BY AniId)"));
		assertEquals("2", TestData.value("SELECT count(*) FROM Birth b JOIN Animal a ON a.AniId = b.CalfId WHERE b.AniId = 10"));
		// Only the unused third number is left in lifenr.
		assertEquals("NL555000003", TestData.value("SELECT group_concat(LifLifenr) FROM lifenr"));
		String xml = TestData.lastXml();
		assertTrue(xml, xml.contains("<CalfWeight>3.5</CalfWeight>") && xml.contains("<AniLifeNumber>NL555000002</AniLifeNumber>"));

		// The calf search of Afkalven lists the stock of its own farm and program after a lambing
		TestData.farm(1);
		// Program 1 gets its own stock record with one free number, so exactly one row is
		// expected.
		TestData.sql("INSERT INTO LIFENRST VALUES (2,?,1,1,3,1,1)", TestData.UBN);
		TestData.sql("INSERT INTO lifenr VALUES (2,?,1,'NL','NL777000001',1)", TestData.UBN);
		AfkalvenKalfZoek kalfZoek = Robolectric.buildActivity(AfkalvenKalfZoek.class).setup().get();
		TestData.idle();
		assertEquals(1, kalfZoek.getListView().getAdapter().getCount());
	}
}
