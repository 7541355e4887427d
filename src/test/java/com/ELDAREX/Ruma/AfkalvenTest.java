/*
 * Robolectric tests of calving entry: the AfkalvenTab host with its mother tab and calf tabs, the
 * calf number search, the calving list and the DubbeleKoe choice for a duplicate work number.
 * Every test starts from a fresh database holding one farm, cow 10 with work number 0012, one free
 * life number, labels and one third party. Screens the app starts are built through volgende, and
 * their result intents are handed back to onActivityResult by hand with the caller's request code.
 * AsyncTasks run inline, so loaded lists are ready before the asserts.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ELDAREX.Ruma.Overz.AfkalvenLijst;
import com.ELDAREX.Ruma.TabSetup.AfkalvenTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own TabHost, TabSpec and TabActivity shadows start no tab activities; these let the
 * real ones run, so the tabs' activities start in the host's LocalActivityManager with their parent.
 */
@RunWith(RobolectricTestRunner.class)
public class AfkalvenTest {




	/** Stock number NL555000001 (sort 1) for the farm and program. */
	static void voorraad(int program) {
		// One stock record and one free number, NL555000001 with sort 1; the calf search lists it,
		// and a saved calving removes it from lifenr.
		TestData.sql("INSERT INTO LIFENRST VALUES (1,?,?,1,3,1,1)", TestData.UBN, program);
		TestData.sql("INSERT INTO lifenr VALUES (1,?,?,'NL','NL555000001',1)", TestData.UBN, program);
	}

	/** Starts the screen the intent names, as the app would on startActivity(ForResult). */
	static <T extends Activity> T volgende(Class<T> cls) {
		// TestData.next gives the intent the app started last, and the assert fails the test if a
		// different screen was opened.
		Intent i = TestData.next();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// setup runs create, start and resume; TestData.idle follows so queued work has run before
		// the caller inspects the screen.
		T a = Robolectric.buildActivity(cls, i).setup().get();
		TestData.idle();
		return a;
	}

	static Intent resultaat(Activity a) {
		// A screen that has set its result must also be finishing; the caller's onActivityResult
		// then receives the returned intent from the test.
		assertTrue(a.isFinishing());
		return shadowOf(a).getResultIntent();
	}

	@Before
	public void setUp() throws Exception {
		TestData.freshDatabase();
		TestData.farm(1);
		// AsyncTask work runs on the calling thread, so database loads have finished when
		// performClick returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Static fields that carry choices between screens are reset so one test cannot leak a
		// value into the next.
		Afkalven.third = null;
		DubbeleKoe.returnAniId = "";
		Aflammeren.fromLambs = false;
		AfkalvenKalf.geslacht = "";
		// Cow 10 has work number 0012; typing "12" finds it, so the lookup matches without the
		// leading zeros.
		TestData.animal(1, 10, "0012", "NL123456789", 2, null);
		voorraad(1);
		// One label with id 1 for each of the four label kinds the calving screens read.
		for (int kind : new int[] { 9, 109, 110, 6 })
			TestData.sql("INSERT INTO Labels (LabId, LabKind, LabLabel) VALUES (1,?,?)", kind, "Label" + kind);
		// Third party 7, Jansen, is the single entry ZoekThird lists.
		TestData.sql("INSERT INTO Third (ThrId, ThrSecondName) VALUES (7,'Jansen')");
		TestData.sql("INSERT INTO thirdkin VALUES (7,2,0)");
	}

	@Test
	public void afkalvenSlaatKalfOp() throws Exception {
		// a label that holds the chosen label's text is not taken for it
		TestData.sql("INSERT INTO Labels (LabId, LabKind, LabLabel) VALUES (2,6,'Label6 extra')");
		// TestData.menu(1, 9) builds the start intent, and the mother tab is fetched from the
		// LocalActivityManager by its tag "Moeder".
		AfkalvenTab host = Robolectric.buildActivity(AfkalvenTab.class, TestData.menu(1, 9)).setup().get();
		Afkalven moeder = (Afkalven) host.getLocalActivityManager().getActivity("Moeder");
		((EditText) moeder.findViewById(R.id.etDierNr)).setText("12");
		moeder.findViewById(R.id.btnKies).performClick();
		assertEquals("NL123456789", ((TextView) moeder.findViewById(R.id.etLevensNr)).getText().toString());

		moeder.findViewById(R.id.btnDatum).performClick();
		Datum datum = volgende(Datum.class);
		((DatePicker) datum.findViewById(R.id.datePicker1)).updateDate(2020, 2, 7);
		datum.findViewById(R.id.btnDatumOk).performClick();
		moeder.onActivityResult(Afkalven.MY_CUSTOM_DIALOG, Activity.RESULT_OK, resultaat(datum));
		assertEquals("07-03-2020", ((TextView) moeder.findViewById(R.id.tvDatum)).getText().toString());

		moeder.findViewById(R.id.btnUitvoerder).performClick();
		ZoekThird zoekThird = volgende(ZoekThird.class);
		ListView derden = (ListView) zoekThird.findViewById(R.id.listView1);
		assertEquals(1, derden.getAdapter().getCount());
		// Clicks the only row of ZoekThird, which sets that screen's result.
		derden.getAdapter().getView(0, null, derden).performClick();
		moeder.onActivityResult(Afkalven.ZOEK_THIRD, Activity.RESULT_OK, resultaat(zoekThird));

		host.getTabHost().setCurrentTab(1);
		TestData.idle();
		// After switching to tab 1, the current activity of the local manager is the first calf
		// screen.
		AfkalvenKalf kalf = (AfkalvenKalf) host.getLocalActivityManager().getCurrentActivity();
		// This radio1 choice shows up as CalfAniSex 2 and AniSex 2 in the asserts below.
		kalf.findViewById(R.id.radio1).performClick();
		kalf.findViewById(R.id.btnZoek).performClick();
		AfkalvenKalfZoek zoek = volgende(AfkalvenKalfZoek.class);
		ListView nummers = zoek.getListView();
		assertEquals(1, nummers.getAdapter().getCount());
		shadowOf(nummers).performItemClick(0);
		kalf.onActivityResult(AfkalvenKalf.KALF_DIALOG, Activity.RESULT_OK, resultaat(zoek));
		((EditText) kalf.findViewById(R.id.etGewicht)).setText("41");
		((EditText) kalf.findViewById(R.id.etOpmerking)).setText("vlot");
		// The save button sits on the host, not in a tab, so one click saves the mother and calf
		// data together.
		host.findViewById(R.id.imageButton).performClick();

		assertEquals("Opgeslagen", ShadowToast.getTextOfLatestToast());
		// The date is stored as yyyy-MM-dd, the chosen third as ThirdId 7 and the remark as
		// EveComment on the mother's kind 5 event.
		assertEquals("2020-03-07|7|vlot", TestData.value("SELECT EveDate||'|'||ThirdId||'|'||EveComment FROM Event WHERE AniId = 10 AND EveKind = 5"));
		// The calf gets AniId 11, and the typed weight 41 is stored as 41.0.
		assertEquals("0|2|41.0", TestData.value("SELECT BornDead||'|'||CalfAniSex||'|'||CalfWeight FROM Birth WHERE AniId = 10 AND CalfId = 11"));
		assertEquals("NL555000001|1", TestData.value("SELECT AniLifeNumber||'|'||AniWorkNumber FROM Animal WHERE AniId = 11 AND AniSex = 2"));
		// The single free number was used for the calf, so lifenr is now empty.
		assertNull(TestData.value("SELECT * FROM lifenr"));
		String xml = TestData.lastXml();
		assertTrue(xml, xml.contains("<CalfId>11</CalfId>") && xml.contains("<ThrSecondName>Jansen</ThrSecondName>")
				&& xml.contains("<Specialties>1</Specialties>"));
	}

	@Test
	public void eenNieuweAfkalvingBegintZonderDeVorigeKoe() {
		// The first host selects cow 12 and is finished; the second host must start without a
		// mother, so its save is refused.
		AfkalvenTab eerste = Robolectric.buildActivity(AfkalvenTab.class).setup().get();
		Afkalven moeder = (Afkalven) eerste.getLocalActivityManager().getActivity("Moeder");
		((EditText) moeder.findViewById(R.id.etDierNr)).setText("12");
		moeder.findViewById(R.id.btnKies).performClick();
		eerste.finish();

		AfkalvenTab host = Robolectric.buildActivity(AfkalvenTab.class).setup().get();
		host.getTabHost().setCurrentTab(1);
		TestData.idle();
		AfkalvenKalf kalf = (AfkalvenKalf) host.getLocalActivityManager().getCurrentActivity();
		kalf.findViewById(R.id.btnZoek).performClick();
		AfkalvenKalfZoek zoek = volgende(AfkalvenKalfZoek.class);
		shadowOf(zoek.getListView()).performItemClick(0);
		kalf.onActivityResult(AfkalvenKalf.KALF_DIALOG, Activity.RESULT_OK, resultaat(zoek));
		host.findViewById(R.id.imageButton).performClick();

		assertEquals("Niet alle gegevens ingevuld", ShadowToast.getTextOfLatestToast());
		assertNull(TestData.value("SELECT * FROM Birth"));
	}

	@Test
	public void kalfTabsBlijvenTussenEenEnVijfEnOpslaanVraagtAlleGegevens() {
		AfkalvenTab host = Robolectric.buildActivity(AfkalvenTab.class).setup().get();
		Afkalven moeder = (Afkalven) host.getLocalActivityManager().getActivity("Moeder");
		// The count cannot drop below 1. Five clicks on plus stop at five calves, giving six tabs:
		// the mother and Kalf 1 to Kalf 5.
		moeder.findViewById(R.id.btnMinus).performClick();
		assertEquals("Kan niet lager als 1", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 5; i++)
			moeder.findViewById(R.id.btnPlus).performClick();
		assertEquals("Het maximaal aantal kalven is 5", ShadowToast.getTextOfLatestToast());
		assertEquals(6, host.getTabHost().getTabWidget().getTabCount());
		assertEquals("Kalf 5", ((TextView) host.getTabHost().getTabWidget().getChildTabViewAt(5).findViewById(android.R.id.title)).getText());
		moeder.findViewById(R.id.btnMinus).performClick();
		// Minus from 5 brings the count back to 4.
		assertEquals("4", ((TextView) moeder.findViewById(R.id.etAantal)).getText().toString());

		((EditText) moeder.findViewById(R.id.etLevensNr)).setText("3456");
		// ZoekDier opens with 3456 from the life number field, and row 0 of its list is picked.
		moeder.findViewById(R.id.btnZoek).performClick();
		ZoekDier zoekDier = volgende(ZoekDier.class);
		ListView dieren = (ListView) zoekDier.findViewById(R.id.listView1);
		dieren.getAdapter().getView(0, null, dieren).performClick();
		moeder.onActivityResult(Afkalven.ZOEK_DIALOG, Activity.RESULT_OK, resultaat(zoekDier));
		host.getTabHost().setCurrentTab(1);
		// Saving from an unfilled calf tab gives the incomplete-data toast and writes no Birth
		// row.
		host.findViewById(R.id.imageButton).performClick();
		assertEquals("Niet alle gegevens ingevuld", ShadowToast.getTextOfLatestToast());
		assertNull(TestData.value("SELECT * FROM Birth"));
	}

	@Test
	public void afkalfLijstGeeftDeGekozenKoeAanAfkalven() {
		// With DraagtijdRund 280 and a kind 2 event 270 days ago, cow 10 appears in the calving
		// list, and its row is clicked.
		TestData.sql("INSERT INTO WaardenUbn VALUES (?,'DraagtijdRund','280')", TestData.UBN);
		TestData.sql("INSERT INTO Event (FarmNumber, AniId, EventId, EveKind, EveDate) VALUES (?,10,1,2,date('now','-270 days'))", TestData.UBN);
		AfkalvenLijst lijst = Robolectric.buildActivity(AfkalvenLijst.class).setup().get();
		TableLayout tabel = (TableLayout) lijst.findViewById(R.id.tableLayoutAfkalvenLijst);
		tabel.getChildAt(1).performClick();
		lijst.findViewById(R.id.btnAfkalven).performClick();
		// AfkalvenLijst starts AfkalvenTab as a normal activity, and that intent gives the mother
		// tab the chosen cow.
		Intent i = shadowOf(lijst).getNextStartedActivity();
		AfkalvenTab host = Robolectric.buildActivity(AfkalvenTab.class, i).setup().get();
		Afkalven moeder = (Afkalven) host.getLocalActivityManager().getActivity("Moeder");
		assertEquals("NL123456789", ((TextView) moeder.findViewById(R.id.etLevensNr)).getText().toString());
	}

	@Test
	public void dubbelWerknummerKiestDeKoeInDubbeleKoe() {
		// Two more animals with work number 0012 make the typed number ambiguous, so the lookup
		// opens DubbeleKoe instead of choosing directly.
		TestData.animal(1, 11, "0012", "NL222222222", 2, null);
		TestData.animal(2, 12, "0012", "NL333333333", 2, null);
		ActivityController<AfkalvenTab> c = Robolectric.buildActivity(AfkalvenTab.class).setup();
		Afkalven moeder = (Afkalven) c.get().getLocalActivityManager().getActivity("Moeder");
		((EditText) moeder.findViewById(R.id.etDierNr)).setText("12");
		((EditText) moeder.findViewById(R.id.etDierNr)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		DubbeleKoe dubbel = volgende(DubbeleKoe.class);
		TableLayout tabel = (TableLayout) dubbel.findViewById(R.id.tableLayout);
		assertEquals(2, tabel.getChildCount());
		// Clicks the row for NL222222222. DubbeleKoe.returnAniId is read in onResume, so the host
		// is paused and resumed below before the mother shows the choice.
		tabel.getChildAt(1).performClick();
		dubbel.findViewById(R.id.btnKiezen).performClick();
		assertTrue(dubbel.isFinishing());
		c.pause().resume();
		assertEquals("NL222222222", ((TextView) moeder.findViewById(R.id.etLevensNr)).getText().toString());
	}
}
