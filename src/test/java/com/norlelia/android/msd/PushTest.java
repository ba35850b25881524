/*
 * Delivers a push intent to GCMIntentService, checks the notification it posts, then opens that
 * notification and expects the forecast tab on the message's city. The user has cities 1, 4 and 5,
 * so city id 4, Liège, is page index 1. After the notification is opened, the notify preference
 * reads false.
 */
package com.norlelia.android.msd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.norlelia.android.msd.common.PreferenceManager;
import com.norlelia.pollen.msd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void alertNotificationOpensTheForecastAtItsCity() throws Exception {
		AppDriver.prepare();
		AppDriver.returningUser("fr", "1", "4", "5");
		AppDriver.launch();
		AppDriver.next();
		Context app = RuntimeEnvironment.getApplication();

		Intent push = new Intent(app, GCMIntentService.class);
		push.putExtra("message", "Beaucoup de bouleau à Liège");
		push.putExtra("cityId", "4");
		// create() builds the service without starting it; onStartCommand is then called by hand
		// with the push intent.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, push).create().get();
		// IntentService handles the intent on its worker thread, so the notification is awaited
		// below rather than read at once.
		service.onStartCommand(push, 0, 1);
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		AppDriver.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Beaucoup de bouleau à Liège", notification.extras.getString(Notification.EXTRA_TEXT));

		// getSavedIntent gives the Intent held by the notification's PendingIntent; starting it
		// acts as the user's tap.
		MainTabActivity tabs = (MainTabActivity) AppDriver.start(shadowOf(notification.contentIntent).getSavedIntent());
		assertEquals(1, tabs.getTabHost().getCurrentTab());
		PrevisionsActivity forecast = (PrevisionsActivity) PrevisionsTabActivityGroup.objPrevisionsTab
				.getLocalActivityManager().getCurrentActivity();
		ViewPager pager = (ViewPager) forecast.findViewById(R.id.awesomepager);
		AppDriver.waitFor(() -> pager.getAdapter() != null);
		// Bruxelles, Liège, Namur: Liège is the second page
		assertEquals(1, pager.getCurrentItem());
		// The notify flag reads false once the notification has been opened.
		assertFalse(PreferenceManager.getNotify(app));
	}
}
