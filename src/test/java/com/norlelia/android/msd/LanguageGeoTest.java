/*
 * Tests city choice by location. A first run chooses Dutch, passes through GpsActivity to
 * GeoActivity, lists the cities nearest first, and saves one chosen city. A returning user who
 * saves with nothing chosen starts no screen, and getRefresh closes the screen. With only a
 * network position known, the list still puts the nearest city first.
 */
package com.norlelia.android.msd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelia.android.msd.common.DetaBase;
import com.norlelia.android.msd.common.PreferenceManager;
import com.norlelia.pollen.msd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageGeoTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.prepare();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void dutchChoiceListsNearbyCitiesAndSavesTheChosenOne() {
		AppDriver.launch();
		MainActivity main = (MainActivity) AppDriver.next();
		// The first-run import must be finished before the language is chosen.
		AppDriver.waitFor(() -> MainActivity.getEventDatabase().getAllPollens().size() == 7);
		// the device is in Liège
		AppDriver.simulateLocation(50.63, 5.58);
		// Choosing Dutch saves the locale "nl" before the GPS screen and then the city screen
		// start.
		main.findViewById(R.id.nederlands).performClick();
		assertEquals("nl", PreferenceManager.getApplicationLocale(main));
		assertTrue(AppDriver.next() instanceof GpsActivity);
		GeoActivity geo = (GeoActivity) AppDriver.next();

		LinearLayout rows = (LinearLayout) geo.findViewById(R.id.main_lt);
		// Eleven rows: ten cities, then the save row at index 10.
		AppDriver.waitFor(() -> rows.getChildCount() == 11);
		assertEquals("LUIK", text(rows.getChildAt(0), R.id.dash_place_name));
		// Distances are rounded to whole km: Liège to itself gives 0, and Hasselt is 37 km away.
		assertEquals("0 km", text(rows.getChildAt(0), R.id.distance));
		assertEquals("HASSELT", text(rows.getChildAt(1), R.id.dash_place_name));
		assertEquals("37 km", text(rows.getChildAt(1), R.id.distance));
		assertEquals("BRUGGE", text(rows.getChildAt(9), R.id.dash_place_name));
		// the same list, nearest first, is handed to the forecast's last page
		assertEquals("Luik", ((PollenMsd) geo.getApplication()).getAllCitiesWithDistaanceList().get(0).getName_NL());

		// Plus selects the city and swaps in the minus button.
		rows.getChildAt(1).findViewById(R.id.dash_plus_name).performClick();
		assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.dash_minus_name).getVisibility());
		rows.getChildAt(10).performClick();
		assertTrue(AppDriver.next() instanceof MainTabActivity);
		assertEquals("Hasselt", new DetaBase(geo).getAllSelected().get(0).getName_FR());
	}

	@Test
	public void saveWaitsForAChosenCityAndBackClosesTheScreen() {
		AppDriver.returningUser("fr");
		GeoActivity geo = Robolectric.buildActivity(GeoActivity.class).setup().get();
		LinearLayout rows = (LinearLayout) geo.findViewById(R.id.main_lt);
		AppDriver.waitFor(() -> rows.getChildCount() == 11);
		View row = rows.getChildAt(0);
		row.findViewById(R.id.dash_plus_name).performClick();
		// Plus then minus leaves the city unselected, so nothing is stored.
		row.findViewById(R.id.dash_minus_name).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.dash_plus_name).getVisibility());
		assertEquals(0, new DetaBase(geo).getAllSelected().size());

		rows.getChildAt(10).performClick();
		// Saving with no city chosen starts no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		geo.getRefresh(null);
		assertTrue(geo.isFinishing());
	}

	@Test
	public void withNoFixThePositionComesFromTheProviderThatKnowsOne() {
		AppDriver.returningUser("fr");
		// only the network provider knows where the device was: Liège
		Location network = new Location(LocationManager.NETWORK_PROVIDER);
		network.setLatitude(50.63);
		network.setLongitude(5.58);
		// Only the network provider knows a position, with 500 m accuracy; the list is still
		// ordered from Liège.
		network.setAccuracy(500);
		network.setTime(System.currentTimeMillis());
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(network);
		GeoActivity geo = Robolectric.buildActivity(GeoActivity.class).setup().get();
		LinearLayout rows = (LinearLayout) geo.findViewById(R.id.main_lt);
		AppDriver.waitFor(() -> rows.getChildCount() == 11);
		assertEquals("LIÈGE", text(rows.getChildAt(0), R.id.dash_place_name));
	}
}
