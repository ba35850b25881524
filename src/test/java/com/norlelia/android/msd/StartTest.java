package com.norlelia.android.msd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.norlelia.android.msd.common.PreferenceManager;
import com.norlelia.android.msd.persist.City;
import com.norlelia.android.msd.persist.Pollen;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		assertTrue(AppDriver.launch() instanceof Splash);
		Activity main = AppDriver.next();
		assertTrue(main instanceof MainActivity);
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
		assertEquals("50.4797", laLouviere.getLatitude());
		assertEquals("4.1867", laLouviere.getLongitude());
		List<String> pollens = new ArrayList<String>();
		for (Pollen pollen : MainActivity.getEventDatabase().getAllPollens()) {
			pollens.add(pollen.getName_EN());
		}
		assertEquals("[Alder, Birch, Oak, Cypress, Ash, Grasses, Nettle]", pollens.toString());
	}

	@Test
	public void splashOpensGpsWhenNoCityIsChosen() {
		AppDriver.returningUser("fr");
		AppDriver.launch();
		assertTrue(AppDriver.next() instanceof GpsActivity);
	}

	@Test
	public void splashOpensTabsWhenACityIsChosen() {
		AppDriver.returningUser("fr", "1");
		AppDriver.launch();
		assertTrue(AppDriver.next() instanceof MainTabActivity);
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
}
