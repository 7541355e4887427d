/*
 * Robolectric tests drive the settings screens through their views, then read back shared
 * preferences, database rows and the last written XML through TestData. Each test starts from
 * TestData.freshDatabase and seeds what its screen needs with farm, sql or preference writes. It
 * then builds the activity with setup(), which runs create, start and resume, and clicks and types
 * as a user would. The menu test checks which activity class each button starts, and the other
 * tests check what a save writes.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ELDAREX.Ruma.TabSetup.MedicijnTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Instellingen and the settings screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class InstellingenTest {

	@Test
	public void itsButtonsOpenTheirScreens() throws Exception {
		TestData.freshDatabase();
		TestData.farm(3);
		// Built before any last_sync preference exists, so the general-settings button is expected
		// to be disabled.
		Instellingen notSynced = Robolectric.buildActivity(Instellingen.class).setup().get();
		assertFalse(notSynced.findViewById(R.id.btnAlgemeen).isEnabled());

		// The preference file and its key share one name here, and commit() writes synchronously,
		// so the next Instellingen built already sees a sync time and enables its buttons.
		TestData.context().getSharedPreferences("last_sync", 0).edit().putString("last_sync", "01-01-2014 00:00:00").commit();
		Instellingen screen = Robolectric.buildActivity(Instellingen.class).setup().get();
		assertTrue(screen.findViewById(R.id.btnAlgemeen).isEnabled());
		// btnDraadloos is expected to stay hidden even when the other buttons are enabled.
		assertEquals(View.GONE, screen.findViewById(R.id.btnDraadloos).getVisibility());
		// Each pair is a button id and the activity class its click must start;
		// getNextStartedActivity removes one intent per call, so each click is checked right after
		// it happens.
		Object[][] buttons = { { R.id.btnAlgemeen, InstellingenAlgemeen.class }, { R.id.btnMedicijn, MedicijnTab.class },
				{ R.id.btnVolgnr, Volgnummer.class }, { R.id.btnRelatie, InstellingenRelatie.class },
				{ R.id.btnRam, VoegStierToe.class }, { R.id.btnToestelInfo, ToestelInfo.class },
				{ R.id.btnSync, Sync.class }, { R.id.btnAgrolink, DownloadDataSoap.class } };
		for (Object[] b : buttons) {
			screen.findViewById((Integer) b[0]).performClick();
			assertEquals(((Class<?>) b[1]).getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void algemeenStoresCheckBoxesSearchDelayAndGrowthCurve() throws Exception {
		TestData.freshDatabase();
		TestData.farm(2);
		// Curve A starts as the selected curve; picking spinner position 1 and saving should move
		// the selection to Curve B alone.
		TestData.sql("INSERT INTO wgcurve (Curvenr, description, selected) VALUES (1, 'Curve A', 1), (2, 'Curve B', 0)");
		InstellingenAlgemeen screen = Robolectric.buildActivity(InstellingenAlgemeen.class).setup().get();
		// cbHok and cbHokCijfers are each toggled once from their initial state, and the asserts
		// expect hok numbers enabled and numeric hok disabled afterwards.
		screen.findViewById(R.id.cbHok).performClick();
		screen.findViewById(R.id.cbHokCijfers).performClick();
		((Spinner) screen.findViewById(R.id.spinner1)).setSelection(1);
		screen.findViewById(R.id.btnGroeiOpslaan).performClick();
		((EditText) screen.findViewById(R.id.etTijd)).setText("750");
		// The delay is typed after the curve save and checked only after leaving the screen, so
		// back-press is where it is expected to be stored.
		screen.onBackPressed();

		UbnPrefs ubn = new UbnPrefs(TestData.context());
		assertTrue(ubn.enableHokNr());
		assertFalse(ubn.enableNumericHok());
		assertEquals("750", ubn.getSearchDelay());
		// group_concat would return both names joined by a comma if two rows stayed selected, so
		// equality with one name proves exactly one selection.
		assertEquals("Curve B", TestData.value("SELECT group_concat(description) FROM wgcurve WHERE selected = 1"));
	}

	@Test
	public void relatieWritesThirdAndThirdKinXml() throws Exception {
		TestData.freshDatabase();
		// The existing Third row takes ThrId 1, so the new relation is expected to be written as
		// ThrId 2.
		TestData.sql("INSERT INTO Third (ThrSecondName) VALUES ('Bestaand')");
		// Labels of kind 131 supply the relation-type checkboxes; checkBox2 shows the second
		// label, whose id 2 must reach ThkDescriptionId.
		TestData.sql("INSERT INTO Labels (LabId, LabKind, LabLabel) VALUES (1, 131, 'Veearts'), (2, 131, 'Inseminator')");
		InstellingenRelatie screen = Robolectric.buildActivity(InstellingenRelatie.class).setup().get();
		CheckBox inseminator = (CheckBox) screen.findViewById(R.id.checkBox2);
		assertEquals("Inseminator", inseminator.getText().toString());
		((EditText) screen.findViewById(R.id.etAchternaam)).setText("Jansen");
		((EditText) screen.findViewById(R.id.etAdres)).setText("Dijk");
		((EditText) screen.findViewById(R.id.etHuisnummer)).setText("3");
		((EditText) screen.findViewById(R.id.etUbn)).setText("7777777");
		inseminator.performClick();
		screen.findViewById(R.id.imageButton).performClick();

		String xml = TestData.lastXml();
		// Street and house number are expected joined by a space, so "Dijk" and "3" become "Dijk
		// 3".
		for (String part : new String[] { "<ThrId>2</ThrId>", "<ThrStreet1>Dijk 3</ThrStreet1>", "<ThrFarmNumber>7777777</ThrFarmNumber>",
				"<ThkDescriptionId>2</ThkDescriptionId>", "<PdaDevices>" })
			assertTrue(xml, xml.contains(part));
		// Splitting on the opening tag yields one more piece than there are tags, so subtracting
		// one counts ThirdKin elements: exactly one for the single checked box.
		assertEquals(1, xml.split("<ThirdKin>").length - 1);
	}

	@Test
	public void toestelInfoShowsTheDevice() {
		// Needs no database; the labels are compared with the Build fields of the Robolectric
		// environment and the versie_nummer string resource.
		ToestelInfo screen = Robolectric.buildActivity(ToestelInfo.class).setup().get();
		assertEquals(Build.BRAND, ((TextView) screen.findViewById(R.id.tvMerk)).getText().toString());
		assertEquals(Build.MODEL, ((TextView) screen.findViewById(R.id.tvModel)).getText().toString());
		assertEquals(Build.VERSION.RELEASE, ((TextView) screen.findViewById(R.id.tvVersieAndroid)).getText().toString());
		assertEquals(screen.getString(R.string.versie_nummer), ((TextView) screen.findViewById(R.id.tvAppVersie)).getText().toString());
	}
}
