/*
 * Host and Spec declare no methods, and Tabs only reuses ShadowActivityGroup, so the real TabHost,
 * TabSpec and TabActivity code runs under them. Embedded changes getParent alone, for every
 * Activity.
 */
package com.norlelia.android.msd;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shadows named in robolectric.properties. Robolectric's own TabHost never starts a tab's
 * activity: these let the real TabHost, TabSpec and TabActivity run. Its Activity.getParent
 * answers null: Embedded answers the parent that the ActivityGroup gave the activity.
 */
public class TabShadows {

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(Activity.class)
	public static class Embedded extends ShadowActivity {
		@RealObject
		private Activity real;

		@Implementation
		protected Activity getParent() {
			// The real Activity's private mParent, which LocalActivityManager sets when an
			// ActivityGroup starts the activity, and which is null for an activity that no group
			// started.
			return ReflectionHelpers.getField(real, "mParent");
		}
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivityGroup {
	}
}
