/*
 * Robolectric shadows loaded for every test. Host, Spec, Tabs and Group define no @Implementation,
 * so the framework's own tab code runs in place of Robolectric's. Tabs extends Group, which
 * extends Child, in the same order as TabActivity, ActivityGroup and Activity, because Robolectric
 * requires a shadow to extend the shadow of the superclass. Child gives embedded activities their
 * parent, and NoSandbox makes the sandbox check always answer no.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shadows for every test (robolectric.properties): Robolectric's own shadows of TabHost, TabSpec,
 * TabActivity and ActivityGroup keep tabs in a list of their own and start no tab activity. These
 * implement nothing, so the framework's code runs and the tabs start as on a device.
 */
public class TabShadows {
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends Child {
	}

	/** A tab's activity has its host as parent (ShadowActivity only knows parents it set itself). */
	@Implements(Activity.class)
	public static class Child extends ShadowActivity {
		@RealObject
		Activity real;

		/**
		 * The parent that ShadowActivity knows is used first; otherwise the Activity's own mParent
		 * field is read by reflection, which the framework sets when a LocalActivityManager starts
		 * a tab.
		 */
		@Implementation
		protected Activity getParent() {
			Activity parent = super.getParent();
			return parent != null ? parent : (Activity) ReflectionHelpers.getField(real, "mParent");
		}
	}

	/** An embedded tab activity is no SDK sandbox activity. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandbox {
		/**
		 * Always false, so an intent for an embedded tab is treated as an ordinary activity
		 * intent; isInAndroidSdk = false because the shadowed class is not in the public SDK.
		 */
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) {
			return false;
		}
	}
}
