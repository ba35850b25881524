/*
 * Turns each push message into a notification. The alert's city id and a pending flag are saved in
 * preferences first, so they are stored before the user can tap. The notification starts
 * MainTabActivity with NEW_TASK and CLEAR_TOP, so it reaches the tabs whether or not the app is
 * running.
 */
package com.norlelia.android.msd;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.norlelia.android.msd.common.PreferenceManager;
import com.norlelia.pollen.msd.R;

/**
 * Receives the push alerts: the extras "message" (the text) and "cityId" (the alert's city). The
 * alert's notification opens the tabs on the forecast of that city.
 */
public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		PreferenceManager.setPushCityId(intent.getStringExtra("cityId"), context);
		PreferenceManager.setNotify(true, context);

		Intent notificationIntent = new Intent(context, MainTabActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent. FLAG_IMMUTABLE is
		// required for PendingIntents on recent Android versions.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is always 0, so a new alert replaces the previous notification instead of adding
		// another.
		notificationManager.notify(0, notification);
	}
}
