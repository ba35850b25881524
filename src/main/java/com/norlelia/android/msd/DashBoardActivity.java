/*
 * Shows the dashboard tab. onCreate loads the chosen cities from DetaBase, sorted by their name in
 * the app's language, and the chosen pollens, or all pollens when none is chosen. A background
 * task then reads the forecast feed and finds each city's location by id. For each city found it
 * stores the first bulletin's date and the average level, and adds the city to pagesList. The
 * pager gets its adapter only once the task has finished, so the adapter always reads complete
 * lists and maps. The PageControl dots follow the page the pager selects.
 */
package com.norlelia.android.msd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelia.android.msd.common.DetaBase;
import com.norlelia.android.msd.common.MSD;
import com.norlelia.android.msd.common.PreferenceManager;
import com.norlelia.android.msd.common.XMLfunctions;
import com.norlelia.android.msd.persist.City;
import com.norlelia.android.msd.persist.Pollen;
import com.norlelia.pollen.msd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.jasonfry.android.tools.ui.PageControl;

/**
 * First tab: one page per chosen city of the forecast feed, with the date of its first bulletin
 * and that day's average level for the user's pollens.
 */
public class DashBoardActivity extends Activity {

	// texts and colours of the levels 0 to 3
	private static final int[] LEVEL_TEXTS = { R.string.no_pollens, R.string.stink_pollens,
			R.string.enough_pollens, R.string.many_pollens };
	/**
	 * This array is indexed by the same level as LEVEL_TEXTS, so the two arrays must keep the same
	 * length and order.
	 */
	private static final int[] LEVEL_COLORS = { R.color.green, R.color.yello, R.color.orange,
			R.color.red };

	private DetaBase db;
	private ViewPager awesomePager;
	private PageControl mPageControl;
	private Context mContext;
	private Typeface font_1;
	private Typeface font_3;
	private ArrayList<City> selectedCitiesList = new ArrayList<City>();
	private ArrayList<Pollen> selectedPolensList = new ArrayList<Pollen>();
	// the chosen cities that the feed has, one page each
	private ArrayList<City> pagesList = new ArrayList<City>();
	/**
	 * Holds the date text of each city's first bulletin, keyed by city id, as written by the
	 * background task.
	 */
	private HashMap<String, String> datesMap = new HashMap<String, String>();
	/**
	 * Holds each city's level from getAverageLevel, keyed by city id; the value indexes
	 * LEVEL_TEXTS and LEVEL_COLORS.
	 */
	private HashMap<String, Integer> levelsMap = new HashMap<String, Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PollenMsd.updateLanguage(this);
		// The tab group's context shows the progress dialog, as in the other tabs.
		mContext = DashBoardTabActivityGroup.objHomeTab;
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.dashboard_layout);

		mPageControl = (PageControl) findViewById(R.id.page_control);
		awesomePager = (ViewPager) findViewById(R.id.swipe_view);
		awesomePager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mPageControl.setCurrentPage(position);
			}
		});
		font_1 = Typeface.createFromAsset(getAssets(), "PlutoBold.otf");
		font_3 = Typeface.createFromAsset(getAssets(), "PlutoRegular.otf");

		// The database is opened on the tab group's context, the same context that shows the
		// dialog.
		db = new DetaBase(mContext);
		selectedCitiesList = db.getAllSelected();
		// The task walks this list in order, so the sort also sets the page order: alphabetical
		// and case-insensitive, in the current language.
		Collections.sort(selectedCitiesList, new Comparator<City>() {
			@Override
			public int compare(City e1, City e2) {
				return getCityName(e1).compareToIgnoreCase(getCityName(e2));
			}
		});
		// With no pollen chosen, the level is taken over all pollens.
		selectedPolensList = db.getSelectedPollens();
		if (selectedPolensList.isEmpty()) {
			selectedPolensList = db.getAllPollens();
		}

		// Started last, because the task reads selectedCitiesList and selectedPolensList off the
		// main thread.
		new GetDataDoInBackgrd(MSD.getDataUrl()).execute();
	}

	/**
	 * Returns the French name when the saved locale is "fr" in any case, and the Dutch name for
	 * every other locale.
	 */
	private String getCityName(City city) {
		if (PreferenceManager.getApplicationLocale(mContext).equalsIgnoreCase("fr")) {
			return city.getName_FR();
		}
		return city.getName_NL();
	}

	/**
	 * Rounded mean of the values (keyed by English pollen name) of the given pollens; 0 when none
	 * of them has a value.
	 */
	public static int getAverageLevel(HashMap<String, String> values, ArrayList<Pollen> pollens) {
		int sum = 0;
		int count = 0;
		for (int i = 0; i < pollens.size(); i++) {
			// A pollen that has no crop in the bulletin is skipped; it is not counted as 0, so it
			// does not pull the mean down.
			String value = values.get(pollens.get(i).getName_EN());
			if (value != null) {
				sum += Integer.parseInt(value.trim());
				count++;
			}
		}
		if (count == 0) {
			return 0;
		}
		// Math.round on a float rounds halves up. With Birch 0 and Alder 1, the mean 0.5 gives 1.
		// With all seven pollens summing to 10, the mean 10/7 ≈ 1.43 gives 1; a sum of 15 gives
		// 15/7 ≈ 2.14, which is 2.
		return Math.round((float) sum / count);
	}

	/**
	 * Builds one page per entry of pagesList; position i shows pagesList.get(i).
	 */
	private class DashBoardPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pagesList.size();
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View customView = inflater.inflate(R.layout.dashboard_swipe_layout, null);
			TextView cityName = (TextView) customView.findViewById(R.id.city_name);
			TextView dateName = (TextView) customView.findViewById(R.id.date_name);
			TextView avgText = (TextView) customView.findViewById(R.id.avg_text);
			ImageView avgImage = (ImageView) customView.findViewById(R.id.average_image);

			City city = pagesList.get(position);
			// The unboxing cannot meet a missing key, because the task fills both maps for a city
			// before adding it to pagesList.
			int level = levelsMap.get(city.getId());
			cityName.setText(getCityName(city).toUpperCase());
			dateName.setText(datesMap.get(city.getId()));
			avgText.setText(getString(LEVEL_TEXTS[level]));
			avgImage.setBackgroundColor(getResources().getColor(LEVEL_COLORS[level]));
			cityName.setTypeface(font_1);
			dateName.setTypeface(font_3);
			avgText.setTypeface(font_1);

			((ViewPager) collection).addView(customView, 0);
			// The inflated view is itself the key object, which is why isViewFromObject compares
			// by identity.
			return customView;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Shows a dialog the user cannot cancel, fills the maps and pagesList from the feed, then
	 * installs the adapter.
	 */
	private class GetDataDoInBackgrd extends AsyncTask<Void, Void, Void> {

		private ProgressDialog processDialog;
		private String url;

		public GetDataDoInBackgrd(String url) {
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			processDialog = ProgressDialog.show(mContext, "",
					getString(R.string.loading), true);
			processDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// A null document means the fetch or parse failed; pagesList then stays empty and
				// the pager gets no pages.
				Document doc = XMLfunctions.getXMLAsDocument(url);
				if (doc != null) {
					NodeList node_location = doc.getElementsByTagName("location");
					// Cities form the outer loop so the sorted order holds. The break after the
					// first match means a repeated location id counts once, and a city absent from
					// the feed gets no page.
					for (int i = 0; i < selectedCitiesList.size(); i++) {
						City city = selectedCitiesList.get(i);
						for (int j = 0; j < node_location.getLength(); j++) {
							Element e_location = (Element) node_location.item(j);
							if (city.getId().equalsIgnoreCase(
									XMLfunctions.getValue(e_location, "locationid"))) {
								// only the first bulletin, today's, is shown
								Element e_bulletininfo = (Element) e_location
										.getElementsByTagName("bulletininfo").item(0);
								// Crop values are keyed by crop name; if a name repeats, its last
								// value wins.
								NodeList node_crop = e_bulletininfo.getElementsByTagName("crop");
								HashMap<String, String> values = new HashMap<String, String>();
								for (int k = 0; k < node_crop.getLength(); k++) {
									Element e_crop = (Element) node_crop.item(k);
									values.put(XMLfunctions.getValue(e_crop, "name"),
											XMLfunctions.getValue(e_crop, "value"));
								}
								// The date text is stored as the feed gives it, or "" when the
								// bulletin has no date tag.
								datesMap.put(city.getId(), XMLfunctions.getValue(e_bulletininfo, "date"));
								levelsMap.put(city.getId(), getAverageLevel(values, selectedPolensList));
								pagesList.add(city);
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				// Any exception ends the filling where it happened; cities already added keep
				// their pages.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog cannot be cancelled, so it is normally still showing; this is the only
			// place the adapter is set.
			if (processDialog.isShowing()) {
				processDialog.dismiss();
				// Set from the same list as getCount, so there is one dot per page.
				mPageControl.setPageCount(pagesList.size());
				awesomePager.setAdapter(new DashBoardPagerAdapter());
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes to the tab group's previous view instead of finishing this activity.
		DashBoardTabActivityGroup.objHomeTab.getPreviousView();
	}
}
