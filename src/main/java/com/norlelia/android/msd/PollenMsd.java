/*
 * Application subclass that applies the stored interface locale at startup and holds a list of
 * cities with distances that other code can read or replace through the accessors.
 */
package com.norlelia.android.msd;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.norlelia.android.msd.common.PreferenceManager;
import com.norlelia.android.msd.persist.CityWithDistance;

import java.util.ArrayList;
import java.util.Locale;

public class PollenMsd extends Application {



    private ArrayList<CityWithDistance> allCitiesWithDistaanceList = new ArrayList<>();

	@Override
	public void onCreate() {
		// Runs before super.onCreate so the chosen locale is already in the resources when the
		// application finishes creating.
		PollenMsd.updateLanguage(this);
		super.onCreate();
	}
	
	/**
	 * Builds the locale from the saved language and country, or when the saved language is empty
	 * falls back to French for France and stores France as the country. It then sets it as the JVM
	 * default and writes it into the context's resource configuration, so later string lookups use
	 * it; each activity here also calls this in its onCreate.
	 */
	public static void updateLanguage(Context applicationContext) {

		Configuration config = new Configuration();
		Locale locale;

		if(!PreferenceManager.getApplicationLocale(applicationContext).equals("")) {

			String lang = PreferenceManager.getApplicationLocale(applicationContext);
			String ISOcountry = PreferenceManager.getApplicationLocaleCountry(applicationContext);

			locale = new Locale(lang, ISOcountry);
			Locale.setDefault(locale);
			config.locale = locale;

		}else{

			locale = new Locale("fr", "FR");
			Locale.setDefault(locale);
			config.locale = locale;
			PreferenceManager.saveCountry("France", applicationContext);
		}

		applicationContext.getResources().updateConfiguration(config, null);

		Log.d("locale", Locale.getDefault().toString());
	}

	
	public ArrayList<CityWithDistance> getAllCitiesWithDistaanceList() {
		return allCitiesWithDistaanceList;
	}

	public void setAllCitiesWithDistaanceList(
			ArrayList<CityWithDistance> allCitiesWithDistaanceList) {
		// Replaces the stored reference, so later getter calls return the caller's own list.
		this.allCitiesWithDistaanceList = allCitiesWithDistaanceList;
	}

}
