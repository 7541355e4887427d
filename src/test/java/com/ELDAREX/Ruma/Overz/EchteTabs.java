/*
 * Plays the result dispatch of an ActivityGroup in tests: the finished screen's result code and
 * data are read from its Robolectric shadow and handed to the tab screen's onActivityResult.
 */
package com.ELDAREX.Ruma.Overz;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Tab screens in tests (the tabs themselves start through TabShadows). */
public class EchteTabs {

	/**
	 * Hands a result to the tab screen that asked for it, as ActivityGroup.dispatchActivityResult
	 * does on a device (ShadowActivity.receiveResult skips ActivityGroup's dispatch).
	 */
	public static void antwoord(Activity tab, int requestCode, Activity from) {
		ShadowActivity result = Shadow.extract(from);
		// Called by reflection because onActivityResult is protected in Activity.
		ReflectionHelpers.callInstanceMethod(tab, "onActivityResult", ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, result.getResultCode()),
				ClassParameter.from(Intent.class, result.getResultIntent()));
	}
}
