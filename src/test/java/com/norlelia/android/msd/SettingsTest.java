/*
 * Opens the settings tab (tab 3) for a returning user with the "fr" locale and drives its
 * sub-screens: my cities, my pollens, language and alerts. Each change is checked against the
 * database, the preferences, other tabs, or the payload that StubServer receives. Sub-screens
 * replace one another inside ParaMetresTabActivityGroup, so current() must be read again after
 * every click that opens one. openSettings must run first, because it sets tabs and db.
 */
package com.norlelia.android.msd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.norlelia.android.msd.common.DetaBase;
import com.norlelia.android.msd.common.PreferenceManager;
import com.norlelia.pollen.msd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Set by openSettings; tests use it to reach the other tabs.
	 */
	private MainTabActivity tabs;
	private DetaBase db;

	@Before
	public void setUp() throws Exception {
		AppDriver.prepare();
	}

	private ParaMetresActivity openSettings(String... cityIds) {
		AppDriver.returningUser("fr", cityIds);
		db = new DetaBase(RuntimeEnvironment.getApplication());
		AppDriver.launch();
		tabs = (MainTabActivity) AppDriver.next();
		return (ParaMetresActivity) TabsTest.screenOf(tabs, 3);
	}

	/**
	 * The screen on top of the settings group's own stack, which is the latest sub-screen opened
	 * in the tab.
	 */
	private static Activity current() {
		return ParaMetresTabActivityGroup.objParaMetresTab.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * All texts under main_lt in view order, headers and button labels included, for example Mes
	 * villes, BRUXELLES, -.
	 */
	private static List<String> rows(Activity screen) {
		return AppDriver.texts(screen.findViewById(R.id.main_lt));
	}

	/**
	 * Clicks only in the first row whose texts include the name. button is an id inside that row,
	 * such as plus_name or minus_name.
	 */
	private static void tap(Activity screen, String name, int button) {
		ViewGroup rows = (ViewGroup) screen.findViewById(R.id.main_lt);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (AppDriver.texts(rows.getChildAt(i)).contains(name)) {
				rows.getChildAt(i).findViewById(button).performClick();
				return;
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	@Test
	public void myCitiesPlusAndMinusChangeTheForecastPages() {
		// mesVilles_lt opens the my-cities screen inside the settings group.
		openSettings("1").findViewById(R.id.mesVilles_lt).performClick();
		Activity myCities = current();
		// Each chosen city shows as its name followed by its - label, then comes the Autres villes
		// header.
		assertEquals("[Mes villes, BRUXELLES, -, Autres villes]", rows(myCities).subList(0, 4).toString());
		tap(myCities, "NAMUR", R.id.plus_name);
		tap(myCities, "BRUXELLES", R.id.minus_name);
		// The same screen is read again after both taps: Namur is now chosen and Brussels is no
		// longer listed under Mes villes.
		assertEquals("[Mes villes, NAMUR, -, Autres villes]", rows(myCities).subList(0, 4).toString());
		assertEquals("Namur", db.getAllSelected().get(0).getName_FR());

		PrevisionsActivity forecast = (PrevisionsActivity) TabsTest.screenOf(tabs, 1);
		ViewPager pager = (ViewPager) forecast.findViewById(R.id.awesomepager);
		AppDriver.waitFor(() -> pager.getAdapter() != null);
		// One chosen city, Namur, plus the list: 2 pages.
		assertEquals(2, pager.getAdapter().getCount());
		assertNotNull(PrevisionsTest.page(pager, "NAMUR"));
	}

	@Test
	public void chosenCitiesAndPollensNextToEachOtherAreBothLeftOutOfTheOthers() {
		// ids 1 and 10 come one after the other in the city table
		openSettings("1", "10");
		// Alder and birch, indexes 0 and 1, chosen after launch but before the pollen screen
		// opens.
		db.addSelectedPollen(db.getAllPollens().get(0));
		db.addSelectedPollen(db.getAllPollens().get(1));
		ParaMetresActivity settings = (ParaMetresActivity) current();
		settings.findViewById(R.id.mesVilles_lt).performClick();
		List<String> cities = rows(current());
		assertEquals("[Mes villes, BRUXELLES, -, HASSELT, -, Autres villes]", cities.subList(0, 6).toString());
		// 6 leading texts, then 8 other cities with two texts each (name and +). That is 10
		// imported cities minus the 2 chosen ones, so neither chosen city appears again among the
		// others.
		assertEquals(6 + 8 * 2, cities.size());

		// Back pops my-cities, so the settings screen is shown again before mesPolens_lt is
		// clicked.
		ParaMetresTabActivityGroup.objParaMetresTab.onBackPressed();
		settings.findViewById(R.id.mesPolens_lt).performClick();
		Activity myPollens = current();
		assertEquals("[Mes pollens, AULNE, -, BOULEAU, -, Autres pollens, CHÊNE, +]", rows(myPollens).subList(0, 8).toString());
		tap(myPollens, "AULNE", R.id.minus_name);
		// Alder moves from the chosen list to the head of the other pollens.
		assertEquals("[Mes pollens, BOULEAU, -, Autres pollens, AULNE, +]", rows(myPollens).subList(0, 6).toString());
		// The flag reads true after the pollen change above.
		assertTrue(PreferenceManager.getChangesCityCountEffectInTabOne(settings));
	}

	@Test
	public void languageSpinnerSwitchesTheAppToDutch() {
		ParaMetresActivity settings = openSettings("1");
		((Spinner) settings.findViewById(R.id.spinner)).setSelection(1);
		// Idling lets the spinner's posted selection callback run. Position 1 is Dutch, as the nl
		// check shows.
		AppDriver.idle();
		assertEquals("nl", PreferenceManager.getApplicationLocale(settings));
		assertEquals("Instellingen", AppDriver.texts(settings.findViewById(R.id.header_tex)).get(0));
		List<String> titles = new ArrayList<String>();
		// All five tab titles, now in Dutch, in the same order as the French ones in TabsTest.
		for (int i = 0; i < 5; i++) {
			titles.addAll(AppDriver.texts(tabs.getTabHost().getTabWidget().getChildTabViewAt(i)));
		}
		assertEquals("[Start, Voorspelling, Info, Instellingen, Vermeldingen]", titles.toString());

		PrevisionsActivity forecast = (PrevisionsActivity) TabsTest.screenOf(tabs, 1);
		ViewPager pager = (ViewPager) forecast.findViewById(R.id.awesomepager);
		AppDriver.waitFor(() -> pager.getAdapter() != null);
		// City names follow the language too: BRUSSEL instead of BRUXELLES.
		assertNotNull(PrevisionsTest.page(pager, "BRUSSEL"));
		assertTrue(AppDriver.texts(forecast.getWindow().getDecorView()).contains("Voorspelling"));
		// page() also works on the dashboard's ViewPager from DashBoardTest.dashboard.
		assertNotNull(PrevisionsTest.page(DashBoardTest.dashboard(tabs), "BRUSSEL"));
	}

	@Test
	public void savedAlertsReachThePushServerWithoutThePollensSwitchedOff() throws Exception {
		ParaMetresActivity settings = openSettings("1", "4");
		// Birch and oak, indexes 1 and 2, so each city lists two pollen switches.
		db.addSelectedPollen(db.getAllPollens().get(1));
		db.addSelectedPollen(db.getAllPollens().get(2));
		settings.findViewById(R.id.allerts_lt).performClick();
		Activity alerts = current();
		ViewGroup cities = (ViewGroup) alerts.findViewById(R.id.main_lt);
		// Liège, oak: switched off
		View liege = cities.getChildAt(1);
		assertEquals("LIÈGE", AppDriver.texts(liege).get(0));
		// The view with id 1 holds Liège's pollen rows; its child 2 is the oak row, as the Chêne
		// check below confirms.
		ViewGroup liegePollens = (ViewGroup) liege.findViewById(1);
		liegePollens.getChildAt(2).findViewById(R.id.pollen_setting2).performClick();
		// Cleared so the wait below ends only on this save's post.
		StubServer.lastPushPayload = null;
		alerts.findViewById(R.id.push_valider).performClick();
		AppDriver.waitFor(() -> StubServer.lastPushPayload != null);

		// The payload form field holds JSON.
		JSONObject payload = new JSONObject(StubServer.lastPushPayload);
		assertEquals("fr", payload.getString("language"));
		assertEquals("android", payload.getString("platform"));
		assertEquals("", payload.getString("userId"));
		// Liège lists only pollen 2, birch, because oak was switched off, while Brussels keeps 2
		// and 3. The è in Liège arrives intact because StubServer decodes the form in the
		// request's charset.
		assertEquals("[{\"cityId\":\"1\",\"cityName\":\"Bruxelles\",\"cityPollens\":[{\"pollenId\":\"2\"},{\"pollenId\":\"3\"}]},"
				+ "{\"cityId\":\"4\",\"cityName\":\"Liège\",\"cityPollens\":[{\"pollenId\":\"2\"}]}]",
				payload.getJSONArray("cities").toString());
		// The off switch is also kept in preferences, by city and then by pollen, with French
		// names.
		assertEquals("off", PreferenceManager.getPushAllerts(alerts).get("Liège").get("Chêne"));
		// the thread that posted them ends
		AppDriver.waitFor(() -> Thread.getAllStackTraces().values().stream()
				.noneMatch(stack -> Arrays.toString(stack).contains("AllertsPushActivity")));
	}
}
