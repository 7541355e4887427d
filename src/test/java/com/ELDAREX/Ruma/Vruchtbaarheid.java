/*
 * Helpers shared by the fertility tests that extend this class; since it extends TestData, those
 * tests also call its helpers without a class name. bedrijf resets the database, farm and sync
 * date, drains leftover intents and clears the static fields screens use to pass animals on. tab
 * keeps the built host in the static field host, so terug can pause and resume it later. The
 * picker helpers follow one pattern: click the caller's button, build the started picker from
 * next(), act on it, then call antwoord to feed its result back. Robolectric does not deliver
 * results on finish by itself.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.ELDAREX.Ruma.Overz.TochtLijst;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the fertility tests (heat, insemination, serving, pregnancy, dry-off, bulls). */
abstract class Vruchtbaarheid extends TestData {

	/** A fresh database for the farm of the program, with Main's sync done. */
	static void bedrijf(int programId) throws Exception {
		TestData.freshDatabase();
		TestData.farm(programId);
		TestData.context().getSharedPreferences("last_sync", 0).edit().putString("last_sync", "01-01-2020 00:00:00").commit();
		while (next() != null);
		// The screens hand animals on through static fields, which outlive a test.
		DubbeleKoe.returnAniId = Tocht.ShareDierNr = TochtLijst.DierNr = "";
		Drachtcontrole.animal = null;
		Samenweiden.querySamenWeiden = null;
	}

	/** The tab host started last. */
	static ActivityController<? extends TabActivity> host;

	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(Class<? extends TabActivity> cls, Intent intent, int index) {
		// host is overwritten on every call, so terug always acts on the host built last.
		host = Robolectric.buildActivity(cls, intent).setup();
		return (T) tab(host.get(), index);
	}

	/** The host comes back to the front (after another screen closed), and so does its tab. */
	static void terug() {
		// pause().resume() takes the host through onPause and onResume, as happens when a screen
		// it started closes.
		host.pause().resume();
		idle();
	}

	/** The title bar's save button of the tab host. */
	static void opslaan(Activity tab) {
		// The save button is in the host's layout, so it is looked up in the tab's parent.
		click(tab.getParent(), R.id.imageButton);
	}

	/** Builds the screen the caller just started (for a result). */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Class<T> cls) {
		Intent i = next();
		// Passing Activity.class skips the class check, for pickers whose class varies, as in
		// stier.
		if (cls != Activity.class)
			assertEquals(cls.getName(), i.getComponent().getClassName());
		try {
			// The screen is loaded from the intent's component name, so the screen that was really
			// started gets built; an unknown class fails the test with an AssertionError.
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
		click(caller, knop);
		Datum d = open(Datum.class);
		((android.widget.DatePicker) d.findViewById(R.id.datePicker1)).updateDate(jaar, maand - 1, dag);
		click(d, R.id.btnDatumOk);
		antwoord(caller, d);
	}

	/** ZoekThird: picks the first third listed and returns it to the caller. */
	static void uitvoerder(Activity caller) {
		click(caller, R.id.btnUitvoerder);
		ZoekThird z = open(ZoekThird.class);
		ListView lv = (ListView) z.findViewById(R.id.listView1);
		lv.getAdapter().getView(0, null, lv).performClick();
		antwoord(caller, z);
	}

	/** A bull picker (InseminatieBulls, InseminatieKiCode): Select without a row, then the first row. */
	static void stier(Activity caller, int knop) {
		click(caller, knop);
		// The bull picker is only known to be a ListActivity, so open is called with
		// Activity.class.
		android.app.ListActivity lijst = (android.app.ListActivity) open(Activity.class);
		click(lijst, R.id.btnSelect);
		assertEquals("Selecteer wel een stier", ShadowToast.getTextOfLatestToast());
		ListView lv = lijst.getListView();
		// Item 0 is clicked with its own view; a Select press before this must give the toast
		// checked above.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		click(lijst, R.id.btnSelect);
		antwoord(caller, lijst);
	}

	static void stier(int aniId, String farm, String ki, String naam) {
		// The life number is "55" followed by aniId, for example aniId 30 gives "5530", and the
		// short name repeats the name.
		TestData.sql("insert into BULLS (FarmNumber, AniId, BullAINumber, BullName, BullShortName, BullCountrycode, BullLifeNumber, BullMixed)"
				+ " values (?, ?, ?, ?, ?, 'NL', ?, 0)", farm, aniId, ki, naam, naam, "55" + aniId);
	}

	static void derde(int thrId, String naam, int kind) {
		// Each third gets one thirdkin row of the given kind; TochtTest uses kind 1 for the third
		// the executor picker lists first.
		TestData.sql("insert into Third (ThrId, ThrSecondName, ThrPreference) values (?, ?, 1)", thrId, naam);
		TestData.sql("insert into thirdkin (ThrId, ThkDescriptionId) values (?, ?)", thrId, kind);
	}

	/** The positive button of the dialog shown last. */
	static void ja() {
		// Throws a NullPointerException when no dialog has been shown yet.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
}
