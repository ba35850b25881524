/*
 * Checks what the splash screen opens for a new or returning user, and how the first-run import
 * fills the city and pollen tables from StubServer's feeds and geocoder. The tests that expect
 * nothing to open wait out the delays with real sleeps and idle calls, then ask the application's
 * shadow for the next started activity. The last test uses reflection to point MSD's private
 * static globalpollensUrl at a path that no StubServer context serves, then restores it.
 */
package com.norlelia.android.msd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.norlelia.android.msd.common.MSD;
import com.norlelia.android.msd.common.PreferenceManager;
import com.norlelia.android.msd.persist.City;
import com.norlelia.android.msd.persist.Pollen;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		AppDriver.prepare();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void firstRunImportsGeocodedCitiesAndPollens() {
		// No returningUser call, so this is a first run: Splash and then MainActivity.
		assertTrue(AppDriver.launch() instanceof Splash);
		Activity main = AppDriver.next();
		assertTrue(main instanceof MainActivity);
		// The import is waited on until all seven pollens are in.
		AppDriver.waitFor(() -> MainActivity.getEventDatabase().getAllPollens().size() == 7);

		List<String> cities = new ArrayList<String>();
		City laLouviere = null;
		for (City city : MainActivity.getEventDatabase().getAllCities()) {
			cities.add(city.getName_FR());
			if (city.getName_FR().equals("La Louvière")) {
				laLouviere = city;
			}
		}
		// Arlon is missing from the geocoder: skipped, the others imported
		assertEquals(10, cities.size());
		assertTrue(!cities.contains("Arlon"));
		// Coordinates are kept as strings and come from the gazetteer line that StubServer's
		// geocoder matched.
		assertEquals("50.4797", laLouviere.getLatitude());
		assertEquals("4.1867", laLouviere.getLongitude());
		List<String> pollens = new ArrayList<String>();
		for (Pollen pollen : MainActivity.getEventDatabase().getAllPollens()) {
			pollens.add(pollen.getName_EN());
		}
		assertEquals("[Alder, Birch, Oak, Cypress, Ash, Grasses, Nettle]", pollens.toString());
	}

	@Test
	public void splashOpensGpsWhenNoCityIsChosen() throws Exception {
		AppDriver.returningUser("fr");
		AppDriver.launch();
		Activity gps = AppDriver.next();
		assertTrue(gps instanceof GpsActivity);
		// back on the wait screen: the nearby cities do not open after its delay
		gps.onBackPressed();
		// Real time passes the delay; idle then runs whatever was posted.
		Thread.sleep(3500);
		AppDriver.idle();
		// Null means no activity was started after back.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void splashOpensTabsWhenACityIsChosen() {
		AppDriver.returningUser("fr", "1");
		AppDriver.launch();
		assertTrue(AppDriver.next() instanceof MainTabActivity);
	}

	@Test
	public void backOnTheSplashOpensNothingAfterIt() throws Exception {
		AppDriver.returningUser("fr", "1");
		Splash splash = (Splash) AppDriver.launch();
		splash.onBackPressed();
		// the location wait ends, then the splash's own delay
		AppDriver.waitFor(() -> splash.isGPSRetrieved);
		Thread.sleep(100);
		AppDriver.idle();
		Thread.sleep(3500);
		AppDriver.idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void importRunsOnlyWhileTheCityTableIsEmpty() {
		AppDriver.returningUser("fr");
		PreferenceManager.saveApplicationLocale("", app);
		AppDriver.launch();
		AppDriver.next();
		AppDriver.idle();
		assertEquals(10, MainActivity.getEventDatabase().getAllCities().size());
	}

	@Test
	public void importIsDoneAgainAfterThePollenFeedFailed() throws Exception {
		// A private static field, so get(null) and set(null, …) act on the class's single value.
		Field pollensUrl = MSD.class.getDeclaredField("globalpollensUrl");
		pollensUrl.setAccessible(true);
		Object url = pollensUrl.get(null);
		try {
			// the pollen feed is down on the first run
			pollensUrl.set(null, "http://www.pollen-info.be/scripts/flux/none.php");
			AppDriver.launch();
			AppDriver.next();
			// Waits until the latest dialog is no longer showing before the address is put back.
			AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Restored even if the first run throws, because the static value outlives this test.
			pollensUrl.set(null, url);
		}
		// A second launch with the feed back: both tables end up filled.
		AppDriver.launch();
		AppDriver.next();
		AppDriver.waitFor(() -> MainActivity.getEventDatabase().getAllPollens().size() == 7);
		assertEquals(10, MainActivity.getEventDatabase().getAllCities().size());
	}
}
