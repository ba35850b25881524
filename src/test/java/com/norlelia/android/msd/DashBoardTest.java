/*
 * Checks the dashboard against the stub feed for a French returning user with two chosen cities.
 * One run chooses Birch, then adds Alder through the settings tab. Another run chooses no pollen
 * at all. Pages are found by city name, and each page's colour is turned back into a level name
 * for the assertions.
 */
package com.norlelia.android.msd;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.norlelia.android.msd.common.DetaBase;
import com.norlelia.pollen.msd.R;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashBoardTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.prepare();
	}

	private MainTabActivity openTabs(String... pollenNames) {
		AppDriver.returningUser("fr", "1", "4");
		DetaBase db = new DetaBase(RuntimeEnvironment.getApplication());
		// Names that match no pollen are ignored; with no names, no pollen is selected and the
		// dashboard uses all pollens.
		for (int i = 0; i < db.getAllPollens().size(); i++) {
			for (String name : pollenNames) {
				if (db.getAllPollens().get(i).getName_EN().equals(name)) {
					db.addSelectedPollen(db.getAllPollens().get(i));
				}
			}
		}
		AppDriver.launch();
		return (MainTabActivity) AppDriver.next();
	}

	static ViewPager dashboard(MainTabActivity tabs) {
		Activity dashboard = TabsTest.screenOf(tabs, 0);
		ViewPager pager = (ViewPager) dashboard.findViewById(R.id.swipe_view);
		// The adapter is set only when the feed task ends, so waiting for it waits for the
		// download.
		AppDriver.waitFor(() -> pager.getAdapter() != null);
		return pager;
	}

	// the page's texts: city, date, level; then its colour's level name
	private static String shown(ViewPager pager, String city) {
		View page = PrevisionsTest.page(pager, city);
		// Reads the swatch colour from its ColorDrawable and maps it back to a name by comparing
		// resolved resource colours; if nothing matches, only the texts are returned.
		int color = ((ColorDrawable) page.findViewById(R.id.average_image).getBackground()).getColor();
		int[] colors = { R.color.green, R.color.yello, R.color.orange, R.color.red };
		String[] names = { "green", "yello", "orange", "red" };
		for (int i = 0; i < colors.length; i++) {
			if (RuntimeEnvironment.getApplication().getColor(colors[i]) == color) {
				return AppDriver.texts(page) + " " + names[i];
			}
		}
		return AppDriver.texts(page).toString();
	}

	@Test
	public void dashboardShowsTodaysLevelPerCityAndFollowsMyPollens() {
		MainTabActivity tabs = openTabs("Birch");
		ViewPager pager = dashboard(tabs);
		String today = LocalDate.now().toString();
		// Two cities give two pages and two PageControl dots.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) ((View) pager.getParent()).findViewById(R.id.page_control)).getChildCount());
		// birch today: Brussels 0, Liège 1
		assertEquals("[BRUXELLES, " + today + ", Pas de pollens] green", shown(pager, "BRUXELLES"));
		assertEquals("[LIÈGE, " + today + ", Peu de pollens] yello", shown(pager, "LIÈGE"));

		// Settings, my pollens: plus on alder (today: Brussels 1, Liège 2)
		ParaMetresActivity settings = (ParaMetresActivity) TabsTest.screenOf(tabs, 3);
		// Opens the my-pollens screen inside the settings tab group; the row labelled AULNE then
		// gets its plus tapped.
		settings.findViewById(R.id.mesPolens_lt).performClick();
		Activity myPollens = ParaMetresTabActivityGroup.objParaMetresTab.getLocalActivityManager().getCurrentActivity();
		ViewGroup rows = (ViewGroup) myPollens.findViewById(R.id.main_lt);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (AppDriver.texts(rows.getChildAt(i)).contains("AULNE")) {
				rows.getChildAt(i).findViewById(R.id.plus_name).performClick();
			}
		}
		// The dashboard is fetched again and its adapter awaited, so the levels reflect Birch and
		// Alder together.
		pager = dashboard(tabs);
		// means 0.5 and 1.5 round up
		assertEquals("[BRUXELLES, " + today + ", Peu de pollens] yello", shown(pager, "BRUXELLES"));
		assertEquals("[LIÈGE, " + today + ", Assez bien de pollens] orange", shown(pager, "LIÈGE"));
	}

	@Test
	public void withNoPollenChosenTheLevelIsTheRoundedMeanOfAllPollens() {
		ViewPager pager = dashboard(openTabs());
		// today: Brussels 10/7, Liège 15/7
		assertEquals("[BRUXELLES, " + LocalDate.now() + ", Peu de pollens] yello", shown(pager, "BRUXELLES"));
		assertEquals("[LIÈGE, " + LocalDate.now() + ", Assez bien de pollens] orange", shown(pager, "LIÈGE"));
	}
}
