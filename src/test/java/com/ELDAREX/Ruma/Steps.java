/*
 * Helpers for the tests that extend this class, which, through TestData, can also call its static
 * helpers such as next and idle without a prefix. Each helper first pops the intent that the
 * calling screen just started with next(). It then builds that screen, acts in it as a user and
 * hands its result back to the caller with receiveResult. So the caller must have started the
 * screen just before, and nothing else may have been started in between.
 */
package com.ELDAREX.Ruma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TabHost;

import com.ELDAREX.Ruma.units.ViewHolderThird;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the user does on the way to and in the movement screens; their tests extend it.
 * Robolectric's own shadows of TabHost, TabSpec, ActivityGroup and TabActivity start no tab
 * activities; the shadows below let the real classes run, so a tab host starts its tabs as on a
 * device (SDK 35 asks the package manager about SDK-sandbox activities, which Robolectric can't).
 */
public abstract class Steps extends TestData {






	/** Picks the third with this name in the ZoekThird the caller just started, and hands it back. */
	public static void third(Activity caller, String name) {
		// Every row whose ThrSecondName equals the name is clicked; the result is handed back even
		// when no row matched.
		Intent i = next();
		ZoekThird z = Robolectric.buildActivity(ZoekThird.class, i).setup().get();
		ListView lv = (ListView) z.findViewById(R.id.listView1);
		for (int p = 0; p < lv.getAdapter().getCount(); p++)
			if (name.equals(((ViewHolderThird) lv.getAdapter().getItem(p)).getThrSecondName()))
				lv.getAdapter().getView(p, null, lv).performClick();
		shadowOf(caller).receiveResult(i, shadowOf(z).getResultCode(), shadowOf(z).getResultIntent());
	}

	/** Picks a date in the Datum screen the caller just started. */
	public static void datum(Activity caller, int year, int month, int day) {
		// month counts from 1 and DatePicker from 0, so datum(s, 2024, 4, 1) sets 1 April 2024.
		Intent i = next();
		Datum d = Robolectric.buildActivity(Datum.class, i).setup().get();
		((DatePicker) d.findViewById(R.id.datePicker1)).updateDate(year, month - 1, day);
		d.findViewById(R.id.btnDatumOk).performClick();
		shadowOf(caller).receiveResult(i, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
	}

	public static String toast() {
		// Idling first lets toasts that were posted to the main looper appear before the latest
		// one is read.
		idle();
		return ShadowToast.getTextOfLatestToast();
	}
}
