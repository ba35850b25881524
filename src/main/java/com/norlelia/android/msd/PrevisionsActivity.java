/*
 * Shows a pollen forecast for the user's selected cities: a background task downloads an XML feed
 * and keeps each selected city's crop readings per weekday, and a ViewPager then shows one page
 * per city plus a final page for adding or removing cities. onCreate loads the selected cities and
 * pollens from the local database and starts the download. onPostExecute localizes the weekday
 * names and then posts displayData, which installs a fresh adapter. instantiateItem builds a city
 * page and calls finishDisplay, which fills that page through the shared mainLayout field. Adding
 * or removing a pollen writes to the database and rebuilds the adapter, while the Save button on
 * the city-choice page re-runs onCreate.
 */
package com.norlelia.android.msd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norlelia.android.msd.common.DetaBase;
import com.norlelia.android.msd.common.MSD;
import com.norlelia.android.msd.common.PreferenceManager;
import com.norlelia.android.msd.common.XMLfunctions;
import com.norlelia.android.msd.persist.City;
import com.norlelia.android.msd.persist.CityWithDistance;
import com.norlelia.android.msd.persist.Crop;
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

public class PrevisionsActivity extends Activity {

	private DetaBase db;
	private ViewPager awesomePager;
	private LayoutInflater linflater;

	private Typeface font_1;
	private Typeface font_3;

	private TextView header;
	private Handler handler;
	/**
	 * Downloaded forecast, keyed by the feed's locationid, then by the raw weekday name, then by
	 * crop name. It holds only selected cities that appear in the feed.
	 */
	private HashMap<String, HashMap<String, HashMap<String, Crop>>> locations;
	/**
	 * Context used for the progress dialog, the database and the preferences; onCreate sets it
	 * from a static field of PrevisionsTabActivityGroup, not from this activity.
	 */
	private Context mContext;
	private PageControl mPageControl;
	/**
	 * Index of the page to show when displayData installs the adapter. onCreate sets it from the
	 * push-notification city, and a pollen change sets it from currentCount.
	 */
	private int currntCity = 0;
	/**
	 * Pager item last recorded by getItemPosition; it is copied into currntCity before a rebuild
	 * so the user stays on the same city.
	 */
	private int currentCount = 0;
	/**
	 * Selected cities from the database, sorted by their localized name. Page index i shows city
	 * i, and index size() is the city-choice page.
	 */
	private ArrayList<City> selectedCitiesList = new ArrayList<City>();
	private ArrayList<Pollen> selectedPolensList = new ArrayList<Pollen>();
	private ArrayList<Pollen> allPollensList = new ArrayList<Pollen>();
	/**
	 * Pollens that are not selected. After onCreate or displayData it is the same list object as
	 * allPollensList, so removing from one removes from the other.
	 */
	private ArrayList<Pollen> otherPollensList = new ArrayList<Pollen>();
	private AwesomePagerAdapter awesomeAdapter;
	/**
	 * Weekday names spelled exactly as in the feed, in parse order. They are the keys into each
	 * city's bulletin map, and daysList.get(0) is treated as the first day.
	 */
	private ArrayList<String> daysList = new ArrayList<String>();
	/**
	 * Localized labels for daysList, in the same order; onPostExecute builds them and the header
	 * rows show them.
	 */
	private ArrayList<String> displayDaysList = new ArrayList<String>();
	/**
	 * Every known city with its distance, taken from the application object and listed on the
	 * city-choice page.
	 */
	private ArrayList<CityWithDistance> allCitiesWithDistaanceList = new ArrayList<CityWithDistance>();

	/**
	 * Container of the city page being built. instantiateItem sets it just before calling
	 * finishDisplay, which adds all pollen rows to it, so those two steps must stay in that order.
	 */
	private LinearLayout mainLayout;
	/**
	 * Id of the city named by a push notification; empty when there is none.
	 */
	private String pushRelatedCityId = "";

	private Uri uri;

	/**
	 * Returns the database helper created in onCreate; it is null until onCreate has run.
	 */
	public DetaBase getEventDatabase() {
		return db;
	}

	/**
	 * Sets up the screen, loads the selected cities and pollens, and starts the download.
	 * refreshList also calls it again with a null bundle, which reinflates the layout, replaces
	 * every list and the locations map, and begins a new download.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// update locale
		PollenMsd.updateLanguage(this);

		handler = new Handler();
		mContext = PrevisionsTabActivityGroup.objPrevisionsTab;
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.previsions_layout);

		Intent intent = getIntent();
		uri = intent.getData();


		EasyTracker.getInstance().setContext(this);

		// Analytics campaign data comes from the launch URI. A utm_source parameter sets the
		// campaign from the URI path; failing that, a referrer parameter is passed on as the
		// referrer.
		if (uri != null) {
			if (uri.getQueryParameter("utm_source") != null) {
				EasyTracker.getTracker().setCampaign(uri.getPath());
			} else if (uri.getQueryParameter("referrer") != null) {
				EasyTracker
						.getTracker()
						.setReferrer(uri.getQueryParameter("referrer"));
			}

		}

		mPageControl = (PageControl) findViewById(R.id.page_control);
		header = (TextView) findViewById(R.id.previsions);
		allCitiesWithDistaanceList = ((PollenMsd) this.getApplication())
				.getAllCitiesWithDistaanceList();
		awesomePager = (ViewPager) findViewById(R.id.awesomepager);
		locations = new HashMap<String, HashMap<String, HashMap<String, Crop>>>();
		db = new DetaBase(mContext);
		font_1 = Typeface.createFromAsset(this.getAssets(), "PlutoBold.otf");
		font_3 = Typeface.createFromAsset(this.getAssets(), "PlutoRegular.otf");

		header.setTypeface(font_1);
		// Cities are sorted by the name the current locale shows, so the page order matches what
		// the user reads; currntCity and every page position index into this sorted list.
		selectedCitiesList = db.getAllSelected();
		// sort the list
		Collections.sort(selectedCitiesList, new customComparator());
		// find data for selected cities and pollens
		selectedPolensList = db.getSelectedPollens();
		allPollensList = db.getAllPollens();
		// This assigns the same list object, not a copy, so the loop below trims allPollensList
		// too and both end up holding only unselected pollens. Ids are compared ignoring case.
		// Example: all = [A, B, C] and selected = [B] leaves [A, C].
		otherPollensList = allPollensList;

		// walk backwards so removals don't shift the indices still to visit
		for (int i = allPollensList.size() - 1; i >= 0; i--) {
			for (int ii = 0; ii < selectedPolensList.size(); ii++) {
				if (allPollensList.get(i).getId()
						.equalsIgnoreCase(selectedPolensList.get(ii).getId())) {
					otherPollensList.remove(i);
					break;
				}
			}
		}
		// When the app was opened from a push notification, this jumps to that city's page. The
		// notify flag is cleared only when the id matches a selected city, so an id with no match
		// leaves the flag set for the next onCreate.
		if (PreferenceManager.getNotify(mContext)) {
			pushRelatedCityId = PreferenceManager.getPushCityId(mContext);
			if (pushRelatedCityId.length() != 0
					|| !pushRelatedCityId.equals("")) {
				// The loop does not stop at a match, so if an id occurs more than once, the last
				// matching index wins.
				for (int ii = 0; ii < selectedCitiesList.size(); ii++) {
					if (selectedCitiesList.get(ii).getId()
							.equals(pushRelatedCityId)) {
						currntCity = ii;
						PreferenceManager.setNotify(false, mContext);
					}
				}
			}
		}

		// populate pager with fetched data
		new GetDataDoInBackgrd(MSD.getDataUrl()).execute();

	}

	/**
	 * populates the pager with the data fetched in asynctask
	 */

	public void displayData() {

		// Rebuilds the pollen lists from the database and installs a new adapter, so the pager
		// builds every page again from locations. It runs after a download and after a pollen is
		// added or removed; it never downloads anything itself.
		Log.d("test", "refreshed");
		// Clearing otherPollensList also empties allPollensList, because both are one object. All
		// three fields are then replaced by fresh lists from the database.
		selectedPolensList.clear();
		allPollensList.clear();
		otherPollensList.clear();
		selectedPolensList = db.getSelectedPollens();
		allPollensList = db.getAllPollens();
		otherPollensList = allPollensList;

		// walk backwards so removals don't shift the indices still to visit
		for (int i = allPollensList.size() - 1; i >= 0; i--) {
			for (int ii = 0; ii < selectedPolensList.size(); ii++) {
				if (allPollensList.get(i).getId()
						.equalsIgnoreCase(selectedPolensList.get(ii).getId())) {
					otherPollensList.remove(i);
					break;
				}
			}
		}
		Log.d("Selected City positin:", "" + currntCity);
		// A new adapter starts with fresh swipe flags and counters, so the page-building sequence
		// in instantiateItem starts over; setCurrentItem then returns to the remembered page.
		awesomeAdapter = new AwesomePagerAdapter();
		awesomePager.setAdapter(awesomeAdapter);
		awesomePager.setCurrentItem(currntCity);
	}

	/*
	 * ------------------------pager adapter class-----------------------------
	 */
	private class AwesomePagerAdapter extends PagerAdapter {
		// flags for swiping stoppage logic
		boolean sizeBellowTwoFlag = true;
		boolean sizeBellowThreeFlag = true;
		int countBellowThree = 0;
		boolean flag = false;
		/**
		 * With three or more cities, forword and back let instantiateItem build the city-choice
		 * page only once per arrival on the last city page; building a city page sets them back.
		 */
		boolean forword = true;
		boolean back = false;

		@Override
		public int getCount() {
			// One page per selected city, in the order instantiateItem reads them, plus a final
			// page for choosing cities. With 3 cities there are 4 pages, and the last one is index 3.
			return selectedCitiesList.size() + 1;
		}

		/**
		 * Besides answering the pager, this records currentCount and syncs the page-control dot
		 * and the tab bar with the current item. Returning POSITION_NONE marks every page as
		 * changed, so any data-set change rebuilds all pages.
		 */
		@Override
		public int getItemPosition(Object object) {
			currentCount = awesomePager.getCurrentItem();
			mPageControl
					.setCurrentPage(awesomePager.getCurrentItem());
			// The tabs are hidden only on the city-choice page, whose index equals
			// selectedCitiesList.size().
			if (awesomePager.getCurrentItem() == selectedCitiesList.size()) {
				MainTabActivity.hideTabs();
			} else {
				MainTabActivity.showTabs();
			}
			return POSITION_NONE;

		}

		@Override
		public void startUpdate(View collection) {
		}

		/**
		 * Picks the layout from the pager's current item and the adapter's flags rather than from
		 * position alone; position only selects which city a city page shows. Each built view is
		 * added at index 0 of the pager and returned as its page key, and errors are caught and
		 * printed.
		 */
		@Override
		public Object instantiateItem(View collection, int position) {
			View customView = null;
			linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// side brake logic
			if (awesomePager.getCurrentItem() == selectedCitiesList.size()) {
				back = true;
			} else {
				back = false;
			}

			// With fewer than 3 cities, the flags alternate between city pages and the last
			// page. With 1 city, the first call builds the city page and clears
			// sizeBellowTwoFlag, so the next call builds the last page and resets the flags. With
			// 2 cities, the first two calls build city pages (the count reaches 2) and the
			// third builds the last page.
			if (selectedCitiesList.size() < 3) {

				if (sizeBellowTwoFlag && sizeBellowThreeFlag) {
					try {
						// countBellowThree only grows within one adapter; the new adapter that
						// displayData creates starts it at 0 again.
						countBellowThree++;
						if (selectedCitiesList.size() < 2) {
							sizeBellowTwoFlag = false;
						} else {
							sizeBellowTwoFlag = true;
							if (countBellowThree > 1) {
								sizeBellowThreeFlag = false;
								sizeBellowTwoFlag = false;
							}
						}
						MainTabActivity.showTabs();

						LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						customView = inflater.inflate(
								R.layout.previsions_swipe_layout, null);
						mainLayout = (LinearLayout) customView
								.findViewById(R.id.main_lt);
						TextView cityName = (TextView) customView
								.findViewById(R.id.city_name);
						// City names are shown in French when the app locale is fr and in Dutch
						// otherwise, upper-cased; every name on these pages follows the same rule.
						if (PreferenceManager.getApplicationLocale(mContext)
								.equalsIgnoreCase("fr")) {
							cityName.setText(selectedCitiesList.get(position)
									.getName_FR().toUpperCase());
						} else {
							cityName.setText(selectedCitiesList.get(position)
									.getName_NL().toUpperCase());
						}

						cityName.setTypeface(font_1);

						// Looks up this city's forecast by its id; finishDisplay then adds the
						// pollen rows to mainLayout, which was just taken from this page's view.
						HashMap<String, HashMap<String, Crop>> bulletinInfos = locations
								.get(selectedCitiesList.get(position).getId());
						finishDisplay(bulletinInfos);

						((ViewPager) collection).addView(customView, 0);

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Building the choice page resets both flags, so the next call builds a city
					// page again.
					sizeBellowThreeFlag = true;
					sizeBellowTwoFlag = true;
					try {
						customView = linflater.inflate(
								R.layout.dashboard_last_swipe_layout, null);
						// This local mainLayout shadows the field, so building the choice page
						// leaves the field pointing at the last city page.
						LinearLayout mainLayout = (LinearLayout) customView
								.findViewById(R.id.main_lt);
						TextView text_one = (TextView) customView
								.findViewById(R.id.geo_tv_1);
						TextView text_two = (TextView) customView
								.findViewById(R.id.geo_tv_2);
						TextView text_three = (TextView) customView
								.findViewById(R.id.geo_tv_3);
						text_one.setPadding(30, 10, 30, 5);
						text_one.setTypeface(font_1);
						text_two.setTypeface(font_1);
						text_three.setTypeface(font_3);

						// One row per known city. The name view gets id i, so the click handlers
						// can find the city again by its index in allCitiesWithDistaanceList.
						for (int i = 0; i < allCitiesWithDistaanceList.size(); i++) {
							LayoutInflater linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View inner_customView = linflater.inflate(
									R.layout.dashboard_city_list_item, null);
							final TextView cityTv = (TextView) inner_customView
									.findViewById(R.id.dash_place_name);
							final TextView distance = (TextView) inner_customView
									.findViewById(R.id.distance);
							final TextView plus = (TextView) inner_customView
									.findViewById(R.id.dash_plus_name);
							final TextView minus = (TextView) inner_customView
									.findViewById(R.id.dash_minus_name);
							cityTv.setId(i);
							cityTv.setTypeface(font_1);
							distance.setTypeface(font_3);

							try {
								distance.setText(Integer
										.toString(allCitiesWithDistaanceList
												.get(i).getDistance())
										+ getString(R.string.km));

								if (PreferenceManager.getApplicationLocale(
										mContext).equalsIgnoreCase("fr")) {
									cityTv.setText(allCitiesWithDistaanceList.get(
											i).getName_FR().toUpperCase());
								} else {
									cityTv.setText(allCitiesWithDistaanceList.get(
											i).getName_NL().toUpperCase());
								}

								// A city counts as already selected when its French name matches a
								// selected city's name, ignoring case; its row then shows minus
								// instead of plus.
								for (int ii = 0; ii < selectedCitiesList.size(); ii++) {
									if (selectedCitiesList.get(ii).getName_FR()
											.equalsIgnoreCase(
													allCitiesWithDistaanceList
															.get(i).getName_FR())) {
										minus.setVisibility(View.VISIBLE);
										plus.setVisibility(View.GONE);
									}
								}

							} catch (Exception ex) {
								ex.printStackTrace();
							}

							mainLayout.addView(inner_customView);

							// Adding copies the fields of the city at cityTv.getId() into a new
							// City and stores it. The buttons swap only if the database call does
							// not throw.
							plus.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									City city = new City(
											allCitiesWithDistaanceList.get(
													cityTv.getId()).getId(),
											allCitiesWithDistaanceList.get(
													cityTv.getId())
													.getName_FR(),
											allCitiesWithDistaanceList.get(
													cityTv.getId())
													.getName_NL(),
											allCitiesWithDistaanceList.get(
													cityTv.getId())
													.getYahoo_code(),
											allCitiesWithDistaanceList.get(
													cityTv.getId()).getLatitude(),
											allCitiesWithDistaanceList.get(
													cityTv.getId()).getLongitude());
									try {
										db.addSelectCity(city);
										minus.setVisibility(View.VISIBLE);
										plus.setVisibility(View.GONE);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							});

							// Removing deletes the city by its id and swaps the buttons back. The
							// pages are not rebuilt until Save is tapped.
							minus.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									try {
										db.deleteSelectedCity(allCitiesWithDistaanceList
												.get(cityTv.getId()).getId());
										minus.setVisibility(View.GONE);
										plus.setVisibility(View.VISIBLE);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

						}
						LayoutInflater linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

						RelativeLayout layoutSave = (RelativeLayout) linflater.inflate(
								R.layout.save_button_layout, null);
						TextView saveTV = (TextView) layoutSave
								.findViewById(R.id.save);
						saveTV.setTypeface(font_1);

						mainLayout.addView(layoutSave);
						// Save flags the change for the first tab and re-runs onCreate through
						// refreshList, which reloads the cities from the database and downloads
						// again.
						layoutSave.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								PreferenceManager.setChangesCityCountEffectInTabOne(
										true, mContext);
								refreshList();

							}
						});

						((ViewPager) collection).addView(customView, 0);

						return customView;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (awesomePager.getCurrentItem() == selectedCitiesList.size() - 1
					&& forword == true && back == false) {
				// Runs on the first call after the pager reaches the last city page while moving
				// forward. With forword cleared, later calls fall through to the city-page branch,
				// which sets it again.
				forword = false;
				back = true;
				Log.d("last item create", Integer.toString(currentCount));

				flag = false;
				try {
					// Builds the same city-choice page as the fewer-than-three branch above, so a
					// change to one copy must be made to the other.
					customView = linflater.inflate(
							R.layout.dashboard_last_swipe_layout, null);
					LinearLayout mainLayout = (LinearLayout) customView
							.findViewById(R.id.main_lt);
					TextView text_one = (TextView) customView
							.findViewById(R.id.geo_tv_1);
					TextView text_two = (TextView) customView
							.findViewById(R.id.geo_tv_2);
					TextView text_three = (TextView) customView
							.findViewById(R.id.geo_tv_3);
					text_one.setPadding(30, 10, 30, 5);
					text_one.setTypeface(font_1);
					text_two.setTypeface(font_1);
					text_three.setTypeface(font_3);

					for (int i = 0; i < allCitiesWithDistaanceList.size(); i++) {
						LayoutInflater linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View inner_customView = linflater.inflate(
								R.layout.dashboard_city_list_item, null);
						final TextView cityTv = (TextView) inner_customView
								.findViewById(R.id.dash_place_name);
						final TextView distance = (TextView) inner_customView
								.findViewById(R.id.distance);
						final TextView plus = (TextView) inner_customView
								.findViewById(R.id.dash_plus_name);
						final TextView minus = (TextView) inner_customView
								.findViewById(R.id.dash_minus_name);
						cityTv.setId(i);
						cityTv.setTypeface(font_1);
						distance.setTypeface(font_3);

						try {
							distance.setText(Integer
									.toString(allCitiesWithDistaanceList.get(i)
											.getDistance())
									+ getString(R.string.km));

							if (PreferenceManager.getApplicationLocale(mContext)
									.equalsIgnoreCase("fr")) {
								cityTv.setText(allCitiesWithDistaanceList.get(i)
										.getName_FR().toUpperCase());
							} else {
								cityTv.setText(allCitiesWithDistaanceList.get(i)
										.getName_NL().toUpperCase());
							}

							for (int ii = 0; ii < selectedCitiesList.size(); ii++) {
								if (selectedCitiesList.get(ii).getName_FR()
										.equalsIgnoreCase(
												allCitiesWithDistaanceList.get(i)
														.getName_FR())) {
									minus.setVisibility(View.VISIBLE);
									plus.setVisibility(View.GONE);
								}
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}

						mainLayout.addView(inner_customView);

						plus.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								City city = new City(allCitiesWithDistaanceList
										.get(cityTv.getId()).getId(),
										allCitiesWithDistaanceList.get(
												cityTv.getId()).getName_FR(),
										allCitiesWithDistaanceList.get(
												cityTv.getId()).getName_NL(),
										allCitiesWithDistaanceList.get(
												cityTv.getId()).getYahoo_code(),
										allCitiesWithDistaanceList.get(
												cityTv.getId()).getLatitude(),
										allCitiesWithDistaanceList.get(
												cityTv.getId()).getLongitude());
								try {
									db.addSelectCity(city);
									minus.setVisibility(View.VISIBLE);
									plus.setVisibility(View.GONE);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						});

						minus.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									db.deleteSelectedCity(allCitiesWithDistaanceList
											.get(cityTv.getId()).getId());
									minus.setVisibility(View.GONE);
									plus.setVisibility(View.VISIBLE);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

					}

					LayoutInflater linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					RelativeLayout layoutSave = (RelativeLayout) linflater.inflate(
							R.layout.save_button_layout, null);
					TextView saveTV = (TextView) layoutSave
							.findViewById(R.id.save);
					saveTV.setTypeface(font_1);

					mainLayout.addView(layoutSave);
					layoutSave.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							PreferenceManager
									.setChangesCityCountEffectInTabOne(true,
											mContext);
							refreshList();

						}
					});

					((ViewPager) collection).addView(customView, 0);

					return customView;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Builds the city page for position; resetting forword and back lets a later call
				// on the last city page build the choice page again.
				back = false;
				forword = true;
				try {
					MainTabActivity.showTabs();

					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					customView = inflater.inflate(
							R.layout.previsions_swipe_layout, null);
					mainLayout = (LinearLayout) customView
							.findViewById(R.id.main_lt);
					TextView cityName = (TextView) customView
							.findViewById(R.id.city_name);
					if (PreferenceManager.getApplicationLocale(mContext)
							.equalsIgnoreCase("fr")) {
						cityName.setText(selectedCitiesList.get(position)
								.getName_FR().toUpperCase());
					} else {
						cityName.setText(selectedCitiesList.get(position)
								.getName_NL().toUpperCase());
					}

					cityName.setTypeface(font_1);

					HashMap<String, HashMap<String, Crop>> bulletinInfos = locations.get(selectedCitiesList
							.get(position).getId());
					finishDisplay(bulletinInfos);

					((ViewPager) collection).addView(customView, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			return customView;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);

		}

		/**
		 * Calls getItemPosition only for its side effects on the page control, the tabs and
		 * currentCount, and ignores the result; these then update whenever the pager matches a
		 * view to its page.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			getItemPosition(object);
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * No state is saved, so the pager restores nothing; pages are always rebuilt from the
		 * activity's fields.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	// --------------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------------

	// get data

	private class GetDataDoInBackgrd extends AsyncTask<Void, Void, Void> {

		/**
		 * Shown on the shared context from onPreExecute until onPostExecute. It is not cancelable,
		 * so the user waits for the download to end.
		 */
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

		/**
		 * Runs off the main thread and fills locations and daysList, which the pages read once
		 * displayData installs an adapter. An exception stops parsing but keeps everything stored
		 * up to that point.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Both lists are cleared here, so a refresh takes the days of the new feed;
				// daysList is capped at 7 below.
				displayDaysList.clear();
				daysList.clear();

				HashMap<String, Crop> cropMap;
				int bul_info_count;
				// When the document is null nothing is parsed, and on a first load locations stays
				// empty, so onPostExecute skips displayData.
				Document doc = XMLfunctions.getXMLAsDocument(url);
				if (doc != null) {
					NodeList node_country = doc.getElementsByTagName("country");
					for (int country_count = 0; country_count < node_country
							.getLength(); country_count++) {
						// weekday is declared once per country, so a bulletininfo without a
						// weekday element reuses the last weekday seen in that country and
						// replaces that day's crop map.
						String weekday = "";
						Element e_country = (Element) node_country
								.item(country_count);

						NodeList node_location = e_country
								.getElementsByTagName("location");
						for (int location_count = 0; location_count < node_location
								.getLength(); location_count++) {
							Element e_location = (Element) node_location
									.item(location_count);

							// A location is kept only if its locationid matches a selected city's
							// id, ignoring case; it is stored under the id as the feed spells it.
							for (int sel_count = 0; sel_count < selectedCitiesList
									.size(); sel_count++) {
								if (selectedCitiesList
										.get(sel_count)
										.getId()
										.equalsIgnoreCase(
												XMLfunctions
														.getValue(e_location,
																"locationid"))) {
									HashMap<String, HashMap<String, Crop>> bulletinInfos = new HashMap<String, HashMap<String, Crop>>();
									NodeList node_bulletininfo = e_location
											.getElementsByTagName("bulletininfo");
									for (bul_info_count = 0; bul_info_count < node_bulletininfo
											.getLength(); bul_info_count++) {
										Element e_bulletininfo = (Element) node_bulletininfo
												.item(bul_info_count);
										int node_val = e_bulletininfo
												.getElementsByTagName("date")
												.getLength();
										if (e_bulletininfo
												.getElementsByTagName("weekday")
												.getLength() > 0) {
											weekday = XMLfunctions.getValue(
													e_bulletininfo, "weekday");
										}

										NodeList node_crops = e_bulletininfo
												.getElementsByTagName("crops");
										// Only the first crops element of each bulletininfo is
										// read. Each crop inside becomes one map entry keyed by
										// its name, so a repeated name keeps the last reading.
										Element e_crops = (Element) node_crops
												.item(0);
										NodeList node_crop = e_crops
												.getElementsByTagName("crop");
										cropMap = new HashMap<String, Crop>();

										int node_crops_Length = e_crops
												.getElementsByTagName("name")
												.getLength();
										int node_crops_value = e_crops
												.getElementsByTagName("value")
												.getLength();
										int node_crops_inten = e_crops
												.getElementsByTagName(
														"intensity").getLength();
										for (int crop_count = 0; crop_count < node_crop
												.getLength(); crop_count++) {
											Element e_crop = (Element) node_crop
													.item(crop_count);
											cropMap.put(
													XMLfunctions.getValue(
															e_crop, "name"),
													new Crop(XMLfunctions
															.getValue(e_crop,
																	"name"),
															XMLfunctions
																	.getValue(
																			e_crop,
																			"value"),
															XMLfunctions
																	.getValue(
																			e_crop,
																			"intensity")));
										}
										// The cap applies across all locations and countries. Only
										// the first 7 weekdays parsed in a download enter daysList.
										if (daysList.size() < 7) {
											daysList.add(weekday);
										}

										// Keyed by weekday, so two bulletininfos for the same day
										// leave only the later one.
										bulletinInfos.put(weekday, cropMap);

									}
									locations
											.put(XMLfunctions.getValue(
													e_location, "locationid"),
													bulletinInfos);
								}
							}
						}
					}
				}

			} catch (Exception e) {

				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Runs on the main thread, and page setup happens only if the dialog is still showing. The
		 * runnable is posted rather than run at once, so the loop below fills displayDaysList
		 * before displayData builds any page that shows it.
		 */
		@Override
		protected void onPostExecute(Void result) {
			if (processDialog.isShowing()) {
				processDialog.dismiss();
				handler.post(new Runnable() {

					@Override
					public void run() {
						// The page control counts the extra city-choice page too: 2 cities give
						// 3 dots.
						mPageControl.setPageCount(selectedCitiesList.size() + 1);

						// When no selected city was found in the feed, displayData is skipped, so
						// this download installs no adapter.
						if (!locations.isEmpty()) {
							displayData();
						}
					}
				});
			}

			// Feed day names map to localized strings, ignoring case, and any other value is shown
			// unchanged. Example: daysList [monday, tuesday] gives the localized Monday and
			// Tuesday labels.
			for (int i = 0; i < daysList.size(); i++) {
				String weekday = daysList.get(i);
				if (weekday.equalsIgnoreCase("monday")) {
					weekday = getString(R.string.dayMonday);
				} else if (weekday.equalsIgnoreCase("tuesday")) {
					weekday = getString(R.string.dayTuesday);
				} else if (weekday.equalsIgnoreCase("Wednesday")) {
					weekday = getString(R.string.dayWednesday);
				} else if (weekday.equalsIgnoreCase("thursday")) {
					weekday = getString(R.string.dayThursday);
				} else if (weekday.equalsIgnoreCase("friday")) {
					weekday = getString(R.string.dayFriday);
				} else if (weekday.equalsIgnoreCase("saturday")) {
					weekday = getString(R.string.daySaturday);
				} else if (weekday.equalsIgnoreCase("sunday")) {
					weekday = getString(R.string.daySunday);
				}

				displayDaysList.add(weekday);

			}
		}
	}

	// --------------------------------------------------------------------------------------------

	// populate the list from allPollensList and selectedPolensList

	public void finishDisplay(
			HashMap<String, HashMap<String, Crop>> bulletinInfos) {

		// Adds one city's pollen section to mainLayout: a heading and a day-label row, then one
		// row per selected pollen, then the same for the other pollens. Only the first day's crop
		// map decides which pollens appear, so a pollen missing from that day gets no row even if
		// later days list it. It needs a non-null map and a non-empty daysList.
		final ArrayList<String> tempListSelectedPollens = new ArrayList<String>();
		final ArrayList<String> tempListOtherPollens = new ArrayList<String>();
		TextView[] day;
		// Pollens are matched to crops by getName_EN against the crop names the feed uses as map
		// keys.
		HashMap<String, Crop> cropMap = bulletinInfos.get(daysList.get(0));
		for (int p = 0; p < selectedPolensList.size(); p++) {
			if (cropMap.containsKey(selectedPolensList.get(p).getName_EN())) {
				tempListSelectedPollens.add(selectedPolensList.get(p)
						.getName_EN());
			}
		}
		for (int p = 0; p < otherPollensList.size(); p++) {
			if (cropMap.containsKey(otherPollensList.get(p).getName_EN())) {
				tempListOtherPollens.add(otherPollensList.get(p).getName_EN());
			}
		}
		// The heading and day-label row appear only when at least one selected pollen is in the
		// first day's data.
		if (!selectedPolensList.isEmpty() && !tempListSelectedPollens.isEmpty()) {
			TextView myPollensTV = new TextView(mContext);
			myPollensTV.setText(getString(R.string.mes_pllens));
			myPollensTV.setPadding(10, 20, 10, 20);
			myPollensTV.setTextSize(18);
			myPollensTV.setTypeface(font_3);
			myPollensTV.setTextColor(getResources().getColor(R.color.white));

			mainLayout.addView(myPollensTV);

			// There are seven fixed day cells, and displayDaysList is filled once per download
			// from daysList, which holds at most 7 entries, so my_weekday[i] stays in range.
			TextView[] my_weekday = new TextView[7];
			linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout my_weekLt = (LinearLayout) linflater.inflate(
					R.layout.pollens_list_item, null);

			TextView my_week_Plus_minus = (TextView) my_weekLt
					.findViewById(R.id.plus_minus);
			my_week_Plus_minus.setVisibility(View.GONE);
			my_weekday[0] = (TextView) my_weekLt.findViewById(R.id.day1);
			my_weekday[1] = (TextView) my_weekLt.findViewById(R.id.day2);
			my_weekday[2] = (TextView) my_weekLt.findViewById(R.id.day3);
			my_weekday[3] = (TextView) my_weekLt.findViewById(R.id.day4);
			my_weekday[4] = (TextView) my_weekLt.findViewById(R.id.day5);
			my_weekday[5] = (TextView) my_weekLt.findViewById(R.id.day6);
			my_weekday[6] = (TextView) my_weekLt.findViewById(R.id.day7);

			try {
				for (int i = 0; i < displayDaysList.size(); i++) {
					my_weekday[i].setText(displayDaysList.get(i));
					my_weekday[i].setTypeface(font_3);
					// Index 0 gets the today colour and every later day the plain day colour.
					if (i == 0) {
						my_weekday[i].setBackgroundColor(getResources()
								.getColor(R.color.to_day_color));
					} else {
						my_weekday[i].setBackgroundColor(getResources()
								.getColor(R.color.day_color));
					}

				}
				mainLayout.addView(my_weekLt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < selectedPolensList.size(); i++) {

			try {
				if (bulletinInfos.get(daysList.get(0)).containsKey(
						selectedPolensList.get(i).getName_EN())) {
					day = new TextView[7];
					TextView pollenName;
					TextView plus_minus;

					linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					LinearLayout layoutToInsert = (LinearLayout) linflater.inflate(
							R.layout.pollens_list_item, null);
					pollenName = (TextView) layoutToInsert
							.findViewById(R.id.polen_name);
					plus_minus = (TextView) layoutToInsert
							.findViewById(R.id.plus_minus);

					pollenName.setTypeface(font_3);
					plus_minus.setTypeface(font_3);

					day[0] = (TextView) layoutToInsert.findViewById(R.id.day1);
					day[1] = (TextView) layoutToInsert.findViewById(R.id.day2);
					day[2] = (TextView) layoutToInsert.findViewById(R.id.day3);
					day[3] = (TextView) layoutToInsert.findViewById(R.id.day4);
					day[4] = (TextView) layoutToInsert.findViewById(R.id.day5);
					day[5] = (TextView) layoutToInsert.findViewById(R.id.day6);
					day[6] = (TextView) layoutToInsert.findViewById(R.id.day7);

					if (PreferenceManager.getApplicationLocale(mContext)
							.equalsIgnoreCase("fr")) {
						pollenName.setText(selectedPolensList.get(i)
								.getName_FR());
					} else {
						pollenName.setText(selectedPolensList.get(i)
								.getName_NL());
					}

					plus_minus.setText(getString(R.string.minus));
					// The button's view id holds the pollen's index in selectedPolensList, and its
					// click handler reads it back with v.getId().
					plus_minus.setId(i);
					HashMap<String, Crop> cropMap1;
					// One cell per day in this city's map, with cell k reading the map for
					// daysList.get(k). Example: a city with 5 days fills cells 0 to 4 and leaves
					// cells 5 and 6 blank.
					for (int k = 0; k < bulletinInfos.size(); k++) {

						cropMap1 = bulletinInfos.get(daysList.get(k));
						if (cropMap1.containsKey(selectedPolensList.get(i)
								.getName_EN())) {
							day[k].setText(cropMap1.get(
									selectedPolensList.get(i).getName_EN())
									.getValue());
							day[k].setTypeface(font_3);
							// Values 0 to 3 colour the cell green, yellow, orange and red; any
							// other value is shown as text with no colour. Example: "2" gives
							// orange.
							if (cropMap1
									.get(selectedPolensList.get(i).getName_EN())
									.getValue().equalsIgnoreCase("0")) {
								day[k].setBackgroundColor(getResources()
										.getColor(R.color.green));
							} else if (cropMap1
									.get(selectedPolensList.get(i).getName_EN())
									.getValue().equalsIgnoreCase("1")) {
								day[k].setBackgroundColor(getResources()
										.getColor(R.color.yello));
							} else if (cropMap1
									.get(selectedPolensList.get(i).getName_EN())
									.getValue().equalsIgnoreCase("2")) {
								day[k].setBackgroundColor(getResources()
										.getColor(R.color.orange));
							} else if (cropMap1
									.get(selectedPolensList.get(i).getName_EN())
									.getValue().equalsIgnoreCase("3")) {
								day[k].setBackgroundColor(getResources()
										.getColor(R.color.red));
							}
						}

					}

					mainLayout.addView(layoutToInsert);

					// Removing deletes the pollen from the database, flags the first tab, clears
					// the pager's views and rebuilds through displayData on the page the user was
					// viewing.
					plus_minus.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							int number = v.getId();
							PreferenceManager.setChangesCityCountEffectInTabOne(
									true, mContext);
							db.deleteSelectedPollen(selectedPolensList
									.get(number).getId());
							awesomePager.removeAllViewsInLayout();
							currntCity = currentCount;
							displayData();
						}
					});

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}



		// The heading and day-label row for other pollens appear only when at least one of them is
		// in the first day's data.
		if (!otherPollensList.isEmpty() && !tempListOtherPollens.isEmpty()) {
			TextView otherPollensTV = new TextView(mContext);
			otherPollensTV.setText(getString(R.string.other_pllens));
			otherPollensTV.setPadding(10, 30, 10, 20);
			otherPollensTV.setTextSize(18);
			otherPollensTV.setTypeface(font_3);
			otherPollensTV.setTextColor(getResources().getColor(R.color.white));
			mainLayout.addView(otherPollensTV);

			TextView[] other_weekday = new TextView[7];
			linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout other_weekLt = (LinearLayout) linflater.inflate(
					R.layout.pollens_list_item, null);

			TextView other_week_Plus_minus = (TextView) other_weekLt
					.findViewById(R.id.plus_minus);
			other_week_Plus_minus.setVisibility(View.GONE);
			other_weekday[0] = (TextView) other_weekLt.findViewById(R.id.day1);
			other_weekday[1] = (TextView) other_weekLt.findViewById(R.id.day2);
			other_weekday[2] = (TextView) other_weekLt.findViewById(R.id.day3);
			other_weekday[3] = (TextView) other_weekLt.findViewById(R.id.day4);
			other_weekday[4] = (TextView) other_weekLt.findViewById(R.id.day5);
			other_weekday[5] = (TextView) other_weekLt.findViewById(R.id.day6);
			other_weekday[6] = (TextView) other_weekLt.findViewById(R.id.day7);

			try {
				for (int i = 0; i < displayDaysList.size(); i++) {

					other_weekday[i].setText(displayDaysList.get(i));
					other_weekday[i].setTypeface(font_3);

					if (i == 0) {
						other_weekday[i].setBackgroundColor(getResources()
								.getColor(R.color.to_day_color));
					} else {
						other_weekday[i].setBackgroundColor(getResources()
								.getColor(R.color.day_color));
					}

				}

				mainLayout.addView(other_weekLt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Same rows as for the selected pollens, but over otherPollensList, with a plus button in
		// place of minus.
		for (int i = 0; i < otherPollensList.size(); i++) {
			try {
				if (bulletinInfos.get(daysList.get(0)).containsKey(
						otherPollensList.get(i).getName_EN())) {
					day = new TextView[7];

					TextView pollenName;
					TextView plus_minus;

					linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					LinearLayout layoutToInsert = (LinearLayout) linflater.inflate(
							R.layout.pollens_list_item, null);

					pollenName = (TextView) layoutToInsert
							.findViewById(R.id.polen_name);
					plus_minus = (TextView) layoutToInsert
							.findViewById(R.id.plus_minus);

					pollenName.setTypeface(font_3);
					plus_minus.setTypeface(font_3);

					day[0] = (TextView) layoutToInsert.findViewById(R.id.day1);
					day[1] = (TextView) layoutToInsert.findViewById(R.id.day2);
					day[2] = (TextView) layoutToInsert.findViewById(R.id.day3);
					day[3] = (TextView) layoutToInsert.findViewById(R.id.day4);
					day[4] = (TextView) layoutToInsert.findViewById(R.id.day5);
					day[5] = (TextView) layoutToInsert.findViewById(R.id.day6);
					day[6] = (TextView) layoutToInsert.findViewById(R.id.day7);

					plus_minus.setText(getString(R.string.plus));

					if (PreferenceManager.getApplicationLocale(mContext)
							.equalsIgnoreCase("fr")) {
						pollenName
								.setText(otherPollensList.get(i).getName_FR());
					} else {
						pollenName
								.setText(otherPollensList.get(i).getName_NL());
					}
					// The id is this pollen's index in otherPollensList, which the plus handler
					// uses to find it again.
					plus_minus.setId(i);
					HashMap<String, Crop> cropMap1;
					// As for the selected rows, days without this pollen keep an empty cell.
					for (int k = 0; k < bulletinInfos.size(); k++) {
						cropMap1 = bulletinInfos.get(daysList.get(k));
						if (!cropMap1.containsKey(otherPollensList.get(i).getName_EN())) {
							continue;
						}
						day[k].setText(cropMap1.get(
								otherPollensList.get(i).getName_EN())
								.getValue());
						day[k].setTypeface(font_3);

						if (cropMap1
								.get(otherPollensList.get(i).getName_EN())
								.getValue().equalsIgnoreCase("0")) {
							day[k].setBackgroundColor(getResources().getColor(
									R.color.green));
						} else if (cropMap1
								.get(otherPollensList.get(i).getName_EN())
								.getValue().equalsIgnoreCase("1")) {
							day[k].setBackgroundColor(getResources().getColor(
									R.color.yello));
						} else if (cropMap1
								.get(otherPollensList.get(i).getName_EN())
								.getValue().equalsIgnoreCase("2")) {
							day[k].setBackgroundColor(getResources().getColor(
									R.color.orange));
						} else if (cropMap1
								.get(otherPollensList.get(i).getName_EN())
								.getValue().equalsIgnoreCase("3")) {
							day[k].setBackgroundColor(getResources().getColor(
									R.color.red));
						}

					}
					mainLayout.addView(layoutToInsert);

					// Adding stores the pollen as selected, then rebuilds the pages like the minus
					// button does; nothing is downloaded again.
					plus_minus.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							PreferenceManager.setChangesCityCountEffectInTabOne(
									true, mContext);
							int number = v.getId();
							System.out.println(number);
							db.addSelectedPollen(otherPollensList.get(number));
							awesomePager.removeAllViewsInLayout();
							currntCity = currentCount;
							displayData();
						}
					});

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/*
	 * -----------------------refreshes the cities tab--------------------------
	 */

	/**
	 * refresh the data
	 */
	public void refreshList() {

		// Re-runs onCreate on this same activity with a null bundle instead of starting a new one,
		// so the layout is reinflated, the fields are reloaded and the download runs again. The
		// tabs are shown first because the choice page may have hidden them.
		MainTabActivity.showTabs();
		onCreate(null);
	}

	/*
	 * -------------------------------sort class--------------------------------
	 */

	public class customComparator implements Comparator<Object> {

		/**
		 * Orders cities by their French or Dutch name, ignoring case, following the app locale
		 * read on every comparison. The casts require every element to be a City.
		 */
		@Override
		public int compare(Object o1, Object o2) {

			City e1 = (City) o1;
			City e2 = (City) o2;
			if (PreferenceManager.getApplicationLocale(mContext)
					.equalsIgnoreCase("fr")) {
				return e1.getName_FR().compareToIgnoreCase(e2.getName_FR());
			} else {
				return e1.getName_NL().compareToIgnoreCase(e2.getName_NL());
			}

		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The analytics context is set to the shared tab-group context, while start and stop are
		// reported for this activity.
		EasyTracker.getInstance().setContext(mContext);
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
