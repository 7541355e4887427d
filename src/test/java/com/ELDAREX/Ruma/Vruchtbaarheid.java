package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ELDAREX.Ruma.Overz.TochtLijst;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the issue-5 tests (heat, insemination, serving, pregnancy, dry-off, bulls). */
abstract class Vruchtbaarheid {

	/** A fresh database for the farm of the program, with Main's sync done. */
	static void bedrijf(int programId) throws Exception {
		TestData.freshDatabase();
		TestData.farm(programId);
		TestData.context().getSharedPreferences("last_sync", 0).edit().putString("last_sync", "01-01-2020 00:00:00").commit();
		while (volgende() != null);
		// The screens hand animals on through static fields, which outlive a test.
		DubbeleKoe.returnAniId = Tocht.ShareDierNr = TochtLijst.DierNr = "";
		Drachtcontrole.animal = null;
		Samenweiden.querySamenWeiden = null;
	}

	static void dier(int aniId, String werk, String levens, int programId) {
		TestData.sql("insert into ANIMAL (FarmNumber, Program, AniId, AniWorkNumber, AniLifeNumber, AniCountryCode, AniName, AniSex)"
				+ " values (?, ?, ?, ?, ?, 'NL', ?, 2)", TestData.UBN, programId, aniId, werk, levens, "Koe" + aniId);
	}

	static Intent volgende() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Clicks the menu item of Main with this id and returns the screen it starts. */
	static Intent vanuitMain(int id) {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		while (volgende() != null);
		ListView lv = (ListView) main.findViewById(R.id.listView1);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (((Main.ViewHolderItem) lv.getAdapter().getItem(i)).getId() == id)
				lv.getAdapter().getView(i, null, lv).performClick();
		return volgende();
	}

	/** The tab host started last. */
	static ActivityController<? extends TabActivity> host;

	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(Class<? extends TabActivity> cls, Intent intent, int index) {
		host = Robolectric.buildActivity(cls, intent).setup();
		host.get().getTabHost().setCurrentTab(index);
		idle();
		return (T) host.get().getLocalActivityManager().getCurrentActivity();
	}

	/** The host comes back to the front (after another screen closed), and so does its tab. */
	static void terug() {
		host.pause().resume();
		idle();
	}

	/** The title bar's save button of the tab host. */
	static void opslaan(Activity tab) {
		tab.getParent().findViewById(R.id.imageButton).performClick();
		idle();
	}

	static void klik(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static void tekst(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String tekst(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Builds the screen the caller just started (for a result). */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Class<T> cls) {
		Intent i = volgende();
		if (cls != Activity.class)
			assertEquals(cls.getName(), i.getComponent().getClassName());
		try {
			return (T) Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the result of the picker back to the caller, as its finish does. */
	static void antwoord(Activity caller, Activity picker) {
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
	}

	/** Datum: picks the date and returns it to the caller. */
	static void datum(Activity caller, int knop, int jaar, int maand, int dag) {
		klik(caller, knop);
		Datum d = open(Datum.class);
		((android.widget.DatePicker) d.findViewById(R.id.datePicker1)).updateDate(jaar, maand - 1, dag);
		klik(d, R.id.btnDatumOk);
		antwoord(caller, d);
	}

	/** ZoekThird: picks the first third listed and returns it to the caller. */
	static void uitvoerder(Activity caller) {
		klik(caller, R.id.btnUitvoerder);
		ZoekThird z = open(ZoekThird.class);
		ListView lv = (ListView) z.findViewById(R.id.listView1);
		lv.getAdapter().getView(0, null, lv).performClick();
		antwoord(caller, z);
	}

	/** A bull picker (InseminatieBulls, InseminatieKiCode): Select without a row, then the first row. */
	static void stier(Activity caller, int knop) {
		klik(caller, knop);
		android.app.ListActivity lijst = (android.app.ListActivity) open(Activity.class);
		klik(lijst, R.id.btnSelect);
		assertEquals("Selecteer wel een stier", ShadowToast.getTextOfLatestToast());
		ListView lv = lijst.getListView();
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		klik(lijst, R.id.btnSelect);
		antwoord(caller, lijst);
	}

	static void stier(int aniId, String farm, String ki, String naam) {
		TestData.sql("insert into BULLS (FarmNumber, AniId, BullAINumber, BullName, BullShortName, BullCountrycode, BullLifeNumber, BullMixed)"
				+ " values (?, ?, ?, ?, ?, 'NL', ?, 0)", farm, aniId, ki, naam, naam, "55" + aniId);
	}

	static void derde(int thrId, String naam, int kind) {
		TestData.sql("insert into Third (ThrId, ThrSecondName, ThrPreference) values (?, ?, 1)", thrId, naam);
		TestData.sql("insert into thirdkin (ThrId, ThkDescriptionId) values (?, ?)", thrId, kind);
	}

	/** The positive button of the dialog shown last. */
	static void ja() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
