/*
 * Opens the mentions tab, index 4, for a French returning user and checks its heading and one term
 * text. It then taps each of two link texts and checks that each tap starts an ACTION_VIEW intent
 * for its expected address.
 */
package com.norlelia.android.msd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelia.pollen.msd.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MentionsTest {

	/**
	 * Searches depth-first and returns the first TextView whose whole text matches, testing a view
	 * before its children; it returns null when nothing matches.
	 */
	private static View withText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void mentionsShowTheTextAndOpenTheirLinks() throws Exception {
		AppDriver.prepare();
		AppDriver.returningUser("fr", "1");
		AppDriver.launch();
		MentionsActivity mentions = (MentionsActivity) TabsTest.screenOf((MainTabActivity) AppDriver.next(), 4);
		View screen = mentions.getWindow().getDecorView();
		List<String> texts = AppDriver.texts(screen);
		assertEquals("Mentions légales", texts.get(0));
		assertTrue(texts.contains(mentions.getString(R.string.mentions_term_12_desc)));

		String[] links = { "mentions_text_1", "mentions_text_2" };
		String[] urls = { "http://www.appstudio.example", "http://www.meteovista.be" };
		for (int i = 0; i < links.length; i++) {
			// Looks up the string id by its resource name at run time; getIdentifier gives 0 for
			// an unknown name.
			int id = mentions.getResources().getIdentifier(links[i], "string", mentions.getPackageName());
			withText(screen, mentions.getString(id)).performClick();
			// Removes the intent from the queue, so each tap is checked against its own intent.
			Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertEquals(urls[i], opened.getDataString());
		}
	}
}
