package com.ELDAREX.Ruma.Overz;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric's own shadows of TabHost, TabSpec, TabActivity and ActivityGroup keep tabs in a list
 * of their own (no tab view, no child activity), and its Activity.getParent() answers null for a
 * tab's screen. These shadows let the framework's own code run instead, so a tab host starts its
 * screens as on a device and each screen knows its host. Test classes name all six in
 * {@code @Config(shadows = ...)}.
 */
public class EchteTabs {

	/**
	 * Hands a result to the tab screen that asked for it, as ActivityGroup.dispatchActivityResult
	 * does on a device (ShadowActivity.receiveResult skips ActivityGroup's dispatch).
	 */
	public static void antwoord(Activity tab, int requestCode, Activity from) {
		ShadowActivity result = Shadow.extract(from);
		ReflectionHelpers.callInstanceMethod(tab, "onActivityResult", ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, result.getResultCode()),
				ClassParameter.from(Intent.class, result.getResultIntent()));
	}

	@Implements(Activity.class)
	public static class Scherm extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	@Implements(ActivityGroup.class)
	public static class Groep extends Scherm {
	}

	@Implements(TabActivity.class)
	public static class Activiteit extends Groep {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Tab {
	}

	/** Asked by ActivityThread for each screen a tab starts; this host runs no SDK sandbox. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class GeenSandbox {
		@Implementation
		public static boolean isSdkSandboxActivityIntent(Context ctx, Intent intent) {
			return false;
		}
	}
}
