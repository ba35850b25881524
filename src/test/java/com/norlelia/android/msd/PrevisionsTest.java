/*
 * Drives the app from its launch to the forecast tab for a returning user with the "fr" locale,
 * the given chosen city ids and one chosen pollen, then checks the pager's city pages against the
 * feed that StubServer serves. openForecast must run first in each test, because it opens db,
 * which the tests later read for the selected pollens and cities. page, row and plusMinus find
 * views by their texts or their position rather than by fixed ids. lastPage moves to the final
 * page, the city list, and lets the UI settle. The tests read the database and the pager's current
 * item after clicks, so the order of clicks and idle calls matters.
 */
package com.norlelia.android.msd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelia.android.msd.common.DetaBase;
import com.norlelia.android.msd.persist.City;
import com.norlelia.pollen.msd.R;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PrevisionsTest {

	/**
	 * Null until openForecast opens it on the app's context; tests read selections through it
	 * after their clicks.
	 */
	private DetaBase db;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, ahead of any returningUser or launch call.
		AppDriver.prepare();
	}

	/** Opens the forecast tab from the app's start, for a user in Brussels. */
	private ViewPager openForecast(String... cityIds) {
		// The chosen cities give one page each, plus one last page for the city list, so two ids
		// give three pages.
		AppDriver.returningUser("fr", cityIds);
		db = new DetaBase(RuntimeEnvironment.getApplication());
		// getAllPollens index 1 is birch (StartTest lists Alder, Birch, …), so birch becomes the
		// one chosen pollen before the first launch.
		db.addSelectedPollen(db.getAllPollens().get(1));
		AppDriver.launch();
		// Brussels' coordinates, so distances on the last page are measured from Brussels, which
		// shows 0 km.
		AppDriver.simulateLocation(50.85, 4.35);
		MainTabActivity tabs = (MainTabActivity) AppDriver.next();
		// Tab 1 is the forecast tab, as TabsTest checks.
		PrevisionsActivity forecast = (PrevisionsActivity) TabsTest.screenOf(tabs, 1);
		ViewPager pager = (ViewPager) forecast.findViewById(R.id.awesomepager);
		// The adapter may not be set yet when the activity is returned, so wait for it before
		// counting or searching pages.
		AppDriver.waitFor(() -> pager.getAdapter() != null);
		return pager;
	}

	/**
	 * Searches only the pager's attached children and compares city_name exactly, using the
	 * upper-case shown form such as BRUXELLES. A page that is not attached at the moment gives
	 * null, just like an unknown name.
	 */
	static View page(ViewPager pager, String cityName) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView name = (TextView) pager.getChildAt(i).findViewById(R.id.city_name);
			if (name != null && name.getText().toString().equals(cityName)) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Identifies the city-list page by its geo_tv_1 view rather than by index, because a
	 * ViewPager's child order need not follow adapter order. The idle call lets the page be laid
	 * out after the jump.
	 */
	private static View lastPage(ViewPager pager) {
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		AppDriver.idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(R.id.geo_tv_1) != null) {
				return pager.getChildAt(i);
			}
		}
		// Fails the calling test when no attached page has geo_tv_1.
		throw new AssertionError("no last page");
	}

	/**
	 * Returns the first main_lt child whose texts include the pollen name exactly, for example
	 * Bouleau, or null. Callers chain findViewById on the result, so a missing row ends in a
	 * NullPointerException.
	 */
	private static View row(View page, String pollen) {
		ViewGroup rows = (ViewGroup) page.findViewById(R.id.main_lt);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (AppDriver.texts(rows.getChildAt(i)).contains(pollen)) {
				return rows.getChildAt(i);
			}
		}
		return null;
	}

	// the row's last view: its id is replaced by the pollen's index
	private static View plusMinus(View row) {
		// Taken by position for that reason; on a pollen row it is a TextView showing + or -.
		return ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
	}

	/**
	 * A day whose background is not a ColorDrawable throws ClassCastException; the result is the
	 * ARGB int that is compared with the resource colour.
	 */
	private static int color(View day) {
		return ((ColorDrawable) day.getBackground()).getColor();
	}

	@Test
	public void forecastShowsMyPollensThenTheOthersAndMovesThem() {
		// Brussels (1) and Liège (4): two city pages plus the list.
		ViewPager pager = openForecast("1", "4");
		assertEquals(3, pager.getAdapter().getCount());
		View brussels = page(pager, "BRUXELLES");
		List<String> texts = AppDriver.texts(brussels);
		// Texts come in view order, so these checks place the header before the chosen birch, and
		// Autres pollens before alder.
		assertTrue(texts.indexOf("Mes pollens") < texts.indexOf("Bouleau"));
		assertTrue(texts.indexOf("Bouleau") < texts.indexOf("Autres pollens"));
		assertTrue(texts.indexOf("Autres pollens") < texts.indexOf("Aulne"));

		// Brussels, birch: 0,0,3,2,0,1,2 in stubs/data/forecast.csv
		View birch = row(brussels, "Bouleau");
		int[] days = { R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6, R.id.day7 };
		// Maps the levels above: 0 gives green, 1 yello, 2 orange, 3 red. So day 3 (level 3) is
		// red and day 6 (level 1) is yello.
		int[] colors = { R.color.green, R.color.green, R.color.red, R.color.orange, R.color.green, R.color.yello,
				R.color.orange };
		for (int i = 0; i < 7; i++) {
			// Context.getColor resolves each resource to the same ARGB int that color() reads from
			// the cell.
			assertEquals(RuntimeEnvironment.getApplication().getColor(colors[i]), color(birch.findViewById(days[i])));
		}
		// A day cell also shows its level as text.
		assertEquals("3", ((TextView) birch.findViewById(R.id.day3)).getText().toString());

		// minus on Liège's page moves birch to the other pollens and stays on that page
		pager.setCurrentItem(1);
		// Idling lets the pager attach Liège's page before page() searches for it.
		AppDriver.idle();
		// Liège, nettle: no level on the fourth day, the row is shown with that day empty
		View nettle = row(page(pager, "LIÈGE"), "Ortie");
		// The day stays empty because StubServer leaves a crop out of a day's bulletin when it has
		// no level that day.
		assertEquals("", ((TextView) nettle.findViewById(R.id.day4)).getText().toString());
		assertEquals("1", ((TextView) nettle.findViewById(R.id.day5)).getText().toString());
		// Birch is the only chosen pollen, so its minus leaves none selected.
		plusMinus(row(page(pager, "LIÈGE"), "Bouleau")).performClick();
		AppDriver.idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(0, db.getSelectedPollens().size());
		// With no chosen pollen left, the Mes pollens header is gone from the page.
		assertTrue(!AppDriver.texts(page(pager, "LIÈGE")).contains("Mes pollens"));
		View oak = row(page(pager, "LIÈGE"), "Chêne");
		// Oak is among the other pollens, so its last view shows +, and clicking it selects oak.
		assertEquals("+", ((TextView) plusMinus(oak)).getText().toString());
		plusMinus(oak).performClick();
		AppDriver.idle();
		assertEquals(1, pager.getCurrentItem());
		// Oak has taken birch's place as the single selection.
		assertEquals("Oak", db.getSelectedPollens().get(0).getName_EN());
	}

	@Test
	public void lastPageListsCitiesByDistanceAndSaveChangesThePages() {
		ViewPager pager = openForecast("1", "4");
		View last = lastPage(pager);
		LinearLayout rows = (LinearLayout) last.findViewById(R.id.main_lt);
		// the 10 cities, nearest to Brussels first, and the save button
		assertEquals(11, rows.getChildCount());
		// subList(0, 2) takes the first row's name and distance texts.
		assertEquals("[BRUXELLES, 0 km]", AppDriver.texts(rows.getChildAt(0)).subList(0, 2).toString());
		// A chosen city shows a minus and an unchosen one shows a plus: Brussels is chosen, and
		// Louvain, the next nearest, is not.
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.dash_minus_name).getVisibility());
		assertEquals("LOUVAIN", AppDriver.texts(rows.getChildAt(1)).get(0));
		assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.dash_plus_name).getVisibility());

		rows.getChildAt(1).findViewById(R.id.dash_plus_name).performClick();
		rows.getChildAt(0).findViewById(R.id.dash_minus_name).performClick();
		// the next day: the feed has moved on by one day
		StubServer.forecastDaysAhead = 1;
		// Child 10 follows the ten city rows: it is the save button.
		rows.getChildAt(10).performClick();
		// save builds the screen again, with a new pager
		PrevisionsActivity forecast = (PrevisionsActivity) PrevisionsTabActivityGroup.objPrevisionsTab
				.getLocalActivityManager().getCurrentActivity();
		ViewPager newPager = (ViewPager) forecast.findViewById(R.id.awesomepager);
		// Waits for Louvain's page too, so the checks below see the rebuilt pages and not the old
		// ones.
		AppDriver.waitFor(() -> newPager.getAdapter() != null && page(newPager, "LOUVAIN") != null);
		List<String> chosen = new ArrayList<String>();
		for (City city : db.getAllSelected()) {
			chosen.add(city.getName_FR());
		}
		// Brussels is out and Louvain is in: still two cities, so three pages.
		assertEquals("[Liège, Louvain]", chosen.toString());
		assertEquals(3, newPager.getAdapter().getCount());
		View liege = page(newPager, "LIÈGE");
		// the days and levels are the new feed's: tomorrow first, Liège's birch first level 1
		int[] dayNames = { R.string.dayMonday, R.string.dayTuesday, R.string.dayWednesday, R.string.dayThursday,
				R.string.dayFriday, R.string.daySaturday, R.string.daySunday };
		List<String> texts = AppDriver.texts(liege);
		// getDayOfWeek().getValue() runs from 1 (Monday) to 7 (Sunday), so minus 1 indexes
		// dayNames. For example, a Friday tomorrow gives 5 - 1 = 4, dayFriday. That day name is
		// the text right after the Mes pollens header.
		assertEquals(forecast.getString(dayNames[LocalDate.now().plusDays(1).getDayOfWeek().getValue() - 1]),
				texts.get(texts.indexOf("Mes pollens") + 1));
		assertEquals("1", ((TextView) row(liege, "Bouleau").findViewById(R.id.day1)).getText().toString());
	}

	@Test
	public void aChosenCityMissingFromTheFeedLeavesTheNextCitiesTheirPages() {
		// Gand (3) has no forecast in stubs/data/forecast.csv
		ViewPager pager = openForecast("1", "3", "4");
		// Gand still gets a page: three chosen cities plus the list make 4, although the feed has
		// no forecast for it.
		assertEquals(4, pager.getAdapter().getCount());
		// Steps one page at a time and idles each time, to walk past Gand's page. Liège's page and
		// the list must still be attached afterwards.
		pager.setCurrentItem(1);
		AppDriver.idle();
		pager.setCurrentItem(2);
		AppDriver.idle();
		assertNotNull(page(pager, "LIÈGE"));
		assertNotNull(lastPage(pager));
	}
}
