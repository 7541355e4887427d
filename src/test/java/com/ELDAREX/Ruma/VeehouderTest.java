/*
 * Tests choosing a farm and editing the farmer. The @Before method fills UBN, Bedrijf and Third in
 * step for two farms, so each farm has a number, a program and a city, and it clears the static
 * Veehouder.data. veehouderFromMain reaches Veehouder the way a user does: Main, with a sync date
 * stored, must start it first. The tests check that the chosen farm lands in UbnPrefs with its
 * program and flags and that Main then shows that program's menu. They also check that the edit
 * tabs update Third and write a change file, and that selectUBN stores the list row that was
 * tapped.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ELDAREX.Ruma.TabSetup.VeehouderEditTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/** Choosing (Veehouder, selectUBN) and editing (VeehouderEditTab) the farm. */
@RunWith(RobolectricTestRunner.class)
public class VeehouderTest {
	// Robolectric's shadows of TabHost, TabActivity and ActivityGroup start no tab activities;
	// these implement nothing, so the framework's code runs and the tabs start as on a device.





	@Before
	public void farms() throws Exception {
		TestData.freshDatabase();
		// Each row holds the UBNid, farm number, name, program and city; the name fills
		// Bedrijfsnaam, Omschrijving and ThrSecondName alike.
		Object[][] farms = { { 1, "1234567", "Testbedrijf", 6, "Hoorn" }, { 2, "2345678", "Tweede bedrijf", 1, "Edam" } };
		for (Object[] f : farms) {
			TestData.sql("INSERT INTO UBN (UBNid, Bedrijfsnummer, Bedrijfsnaam) VALUES (?,?,?)", f[0], f[1], f[2]);
			TestData.sql("INSERT INTO Bedrijf (UBNid, Programid, Omschrijving) VALUES (?,?,?)", f[0], f[3], f[2]);
			// Third rows link to a farm through ThrFarmNumber, which the edit test queries by the
			// farm number.
			TestData.sql("INSERT INTO Third (ThrFarmNumber, ThrSecondName, ThrCity) VALUES (?,?,?)", f[1], f[2], f[4]);
		}
		Veehouder.data = null; // no farm tapped yet in this process
	}

	private Veehouder veehouderFromMain() {
		// A last_sync value is stored before Main starts; the first screen Main starts must then
		// be Veehouder.
		TestData.context().getSharedPreferences("last_sync", 0).edit().putString("last_sync", "01-01-2014 00:00:00").commit();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Veehouder.class.getName(), intent.getComponent().getClassName());
		while (shadowOf(main).getNextStartedActivity() != null)
			; // Main.onResume asks again
		// Veehouder is built from Main's own intent, so it receives whatever extras Main sent.
		return Robolectric.buildActivity(Veehouder.class, intent).setup().get();
	}

	@Test
	public void aSearchedAndTappedFarmIsChosenAndMainShowsItsMenu() {
		// With this sleutels row present, the stored program is expected to be 3 and insem true,
		// although Bedrijf holds 6 for this farm.
		TestData.sql("INSERT INTO sleutels (sleutel) VALUES ('rumainsm')");
		Veehouder screen = veehouderFromMain();
		TableLayout table = (TableLayout) screen.findViewById(R.id.tableLayout1);
		// The table has one row at index 0 plus one row per farm: 3 with both farms listed, and 2
		// once the search "1234" matches only 1234567.
		assertEquals(3, table.getChildCount());
		((EditText) screen.findViewById(R.id.editText1)).setText("1234");
		screen.findViewById(R.id.button1).performClick();
		assertEquals(2, table.getChildCount());
		table.getChildAt(1).performClick();
		screen.findViewById(R.id.btnKiezenVeeh).performClick();

		SharedPreferences prefs = TestData.context().getSharedPreferences(UbnPrefs.UbnPrefs, 0);
		assertEquals("1", prefs.getString("ubnID", null));
		assertEquals("1234567", prefs.getString("bedrijfsnummer", null));
		assertEquals("Testbedrijf", prefs.getString("bedrijfsnaam", null));
		assertEquals(3, prefs.getInt("programId", 0));
		assertTrue(prefs.getBoolean("insem", false));
		assertTrue(screen.isFinishing());
		// A new Main reads the stored program, so its menu must equal the BelExpert string array
		// in length and first item.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ListAdapter menu = ((ListView) main.findViewById(R.id.listView1)).getAdapter();
		String[] belExpert = main.getResources().getStringArray(R.array.BelExpert);
		assertEquals(belExpert.length, menu.getCount());
		assertEquals(belExpert[0], menu.getItem(0).toString());
	}

	@Test
	public void kiezenWithoutATappedFarmAsksForOne() {
		Veehouder screen = veehouderFromMain();
		screen.findViewById(R.id.btnKiezenVeeh).performClick();
		assertEquals("Klik een veehouder aan", ShadowToast.getTextOfLatestToast());
		// Nothing was stored, so the farm number reads back as the empty default.
		assertEquals("", new UbnPrefs(TestData.context()).getBedrijfsnummer());
	}

	@Test
	public void editingTheFarmerUpdatesThirdAndWritesXml() throws Exception {
		Veehouder screen = veehouderFromMain();
		((TableLayout) screen.findViewById(R.id.tableLayout1)).getChildAt(1).performClick();
		screen.findViewById(R.id.btnWijzigenVeeh).performClick();
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals(VeehouderEditTab.class.getName(), edit.getComponent().getClassName());
		VeehouderEditTab host = Robolectric.buildActivity(VeehouderEditTab.class, edit).setup().get();
		// The host opens on its first tab, VeehouderEditAdres, which is filled from the Third row
		// (the city reads Hoorn).
		VeehouderEditAdres adres = (VeehouderEditAdres) host.getLocalActivityManager().getCurrentActivity();
		assertEquals("1234567", ((TextView) adres.findViewById(R.id.tvUbn)).getText().toString());
		assertEquals("Hoorn", ((EditText) adres.findViewById(R.id.etPlaats)).getText().toString());
		((EditText) adres.findViewById(R.id.etAdres)).setText("Dorpsstraat 1");
		// The host's title-bar save stores the tab that is showing: the street goes into Third,
		// and the change file carries it together with a PdaDevices element.
		host.findViewById(R.id.imageButton).performClick();

		assertEquals("Dorpsstraat 1", TestData.value("SELECT ThrStreet1 FROM Third WHERE ThrFarmNumber = '1234567'"));
		String xml = TestData.lastXml();
		assertTrue(xml, xml.contains("<ThrStreet1>Dorpsstraat 1</ThrStreet1>") && xml.contains("<PdaDevices>"));

		// Tab 1 is VeehouderEditTel; saving there writes another change file, which lastXml now
		// returns.
		host.getTabHost().setCurrentTab(1);
		VeehouderEditTel tel = (VeehouderEditTel) host.getLocalActivityManager().getCurrentActivity();
		((EditText) tel.findViewById(R.id.etTel)).setText("0229-123456");
		host.findViewById(R.id.imageButton).performClick();
		assertEquals("0229-123456", TestData.value("SELECT ThrPhoneNumber FROM Third WHERE ThrFarmNumber = '1234567'"));
		xml = TestData.lastXml();
		assertTrue(xml, xml.contains("<ThrPhoneNumber>0229-123456</ThrPhoneNumber>") && xml.contains("<PdaDevices>"));
	}

	@Test
	public void selectUbnStoresTheTappedFarm() {
		selectUBN screen = Robolectric.buildActivity(selectUBN.class).setup().get();
		ListView list = screen.getListView();
		// List items are Maps keyed by mBedrijfsNummer, and item 1 is the second farm, 2345678.
		assertEquals("2345678", ((java.util.Map<?, ?>) list.getAdapter().getItem(1)).get("mBedrijfsNummer"));
		screen.findViewById(R.id.btnUbnOk).performClick();
		assertEquals("Geen UBN geselecteerd", ShadowToast.getTextOfLatestToast());
		// performItemClick with a null view still selects position 1, so OK stores farm 2 with
		// program 1 taken from Bedrijf.
		list.performItemClick(null, 1, 1);
		screen.findViewById(R.id.btnUbnOk).performClick();

		SharedPreferences prefs = TestData.context().getSharedPreferences(UbnPrefs.UbnPrefs, 0);
		assertEquals("2", prefs.getString("ubnID", null));
		assertEquals("2345678", prefs.getString("bedrijfsnummer", null));
		assertEquals("Tweede bedrijf", prefs.getString("bedrijfsnaam", null));
		assertEquals(1, prefs.getInt("programId", 0));
		assertTrue(screen.isFinishing());
	}
}
