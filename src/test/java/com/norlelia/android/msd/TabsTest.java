/*
 * Checks that MainTabActivity has five French tab titles, that each tab embeds its screen inside
 * its own ActivityGroup, and that the info tab's group keeps a back stack of views. screenOf, also
 * used by PrevisionsTest and SettingsTest, selects a tab, lets it start, and then goes two levels
 * down: from the tab host's current activity, which is the group, to that group's current
 * activity.
 */
package com.norlelia.android.msd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.View;
import android.widget.TabHost;

import com.norlelia.pollen.msd.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.prepare();
	}

	static Activity screenOf(MainTabActivity tabs, int tab) {
		tabs.getTabHost().setCurrentTab(tab);
		// Idling lets the selected tab's activities start before they are read.
		AppDriver.idle();
		ActivityGroup group = (ActivityGroup) tabs.getLocalActivityManager().getCurrentActivity();
		return group.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void fiveTabsEmbedTheirScreensAndGroupsKeepABackStack() {
		AppDriver.returningUser("fr", "1");
		AppDriver.launch();
		MainTabActivity tabs = (MainTabActivity) AppDriver.next();
		TabHost host = tabs.getTabHost();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < host.getTabWidget().getTabCount(); i++) {
			titles.addAll(AppDriver.texts(host.getTabWidget().getChildTabViewAt(i)));
		}
		assertEquals("[Accueil, Prévisions, Infos, Paramètres, Mentions]", titles.toString());

		Class<?>[] screens = { DashBoardActivity.class, PrevisionsActivity.class, InfoActivity.class,
				ParaMetresActivity.class, MentionsActivity.class };
		for (int i = 0; i < screens.length; i++) {
			assertTrue(screens[i].isInstance(screenOf(tabs, i)));
		}

		InfoActivity info = (InfoActivity) screenOf(tabs, 2);
		InfosTabActivityGroup group = InfosTabActivityGroup.objInfosTab;
		((View) info.findViewById(R.id.info_pollen_text).getParent()).performClick();
		// The click opens InfoPollensActivity inside the same group, which adds a second view to
		// historyArrViewList.
		assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof InfoPollensActivity);
		assertEquals(2, group.historyArrViewList.size());
		// Back pops to one entry, the info screen's own decor view.
		group.onBackPressed();
		assertEquals(1, group.historyArrViewList.size());
		assertSame(info.getWindow().getDecorView(), group.historyArrViewList.get(0));
		// Back with only one entry left finishes the group.
		group.onBackPressed();
		assertTrue(group.isFinishing());
	}
}
