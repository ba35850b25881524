/*
 * Asserts nothing; it only prints. The location is set to Brussels before next(). When the next
 * screen is MainActivity, it waits until the pollen table has entries, so the lists printed
 * afterwards show every imported city with its coordinates and every pollen.
 */
package com.norlelia.android.msd;

import android.app.Activity;

import com.norlelia.android.msd.persist.City;
import com.norlelia.android.msd.persist.Pollen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): launches Splash in its host and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppDriver.prepare();
		Activity screen = AppDriver.launch();
		System.out.println(AppDriver.describe(screen));
		// the device's position: Brussels
		AppDriver.simulateLocation(50.85, 4.35);
		screen = AppDriver.next();
		if (screen instanceof MainActivity) {
			// Other screens get no wait and no database listing.
			AppDriver.waitFor(() -> MainActivity.getEventDatabase().getAllPollens().size() > 0);
		}
		System.out.println(AppDriver.describe(screen));
		if (screen instanceof MainActivity) {
			for (City city : MainActivity.getEventDatabase().getAllCities()) {
				System.out.println("city in the database: " + city.getName_FR() + " " + city.getLatitude() + "," + city.getLongitude());
			}
			for (Pollen pollen : MainActivity.getEventDatabase().getAllPollens()) {
				System.out.println("pollen in the database: " + pollen.getName_FR());
			}
		}
	}
}
