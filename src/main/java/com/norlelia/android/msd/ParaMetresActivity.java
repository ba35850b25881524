/*
 * Settings hub shown inside the parameters tab group. Tapping the cities, pollens or alerts row
 * starts that screen in the group's LocalActivityManager and swaps its view in with a slide-in
 * animation. A spinner switches the stored language between French and Dutch; a real change marks
 * both tabs for a language update, rebuilds this screen and updates the main tabs. The launching
 * URI's campaign or referrer is given to EasyTracker, and onStart and onStop report activity start
 * and stop to the same tracker.
 */
package com.norlelia.android.msd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norlelia.android.msd.common.PreferenceManager;
import com.norlelia.pollen.msd.R;

public class ParaMetresActivity extends Activity {

	TextView header;
	TextView mesVilles_1;
	TextView mesVilles_2;
	TextView mesVilles_3;
	TextView mesPollens_1;
	TextView mesPollens_2;
	TextView mesPollens_3;
	TextView allerts_1;
	TextView allerts_2;
	TextView allerts_3;
	TextView lang_1;
	TextView mentions_1;
	TextView textView_nl;
	TextView textView_fr;

	Typeface font_1 ;
	Typeface font_2 ;
	Typeface font_3 ;
	RelativeLayout button_fr;

	Spinner spinner;
	/**
	 * Becomes true only for selections reported after the initial one; while true, a selection
	 * applies the full language change.
	 */
	boolean spnnerlang=false;
	Context mContext;

	RelativeLayout allertsPushLt;
	RelativeLayout mesVillesLt;
	RelativeLayout mesPollensLt;

	Uri uri;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PollenMsd.updateLanguage(this);

		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER); 

		// Inflates through the parent activity's inflater, not this activity's, and uses the
		// result as the content view.
		LayoutInflater inf = LayoutInflater.from(getParent());

		View objParameteresMainPage = inf.inflate(R.layout.parameteres_layout, null);

		setContentView(objParameteresMainPage);

		// Both flags are reset on every build, including a refresh. Without this, the rebuilt
		// spinner's initial report would count as a user choice and call refresh again, over and
		// over.
		spnnerlang=false;
		initialSelectionDone = false;


		header = (TextView)findViewById(R.id.header_tex);

		mesVilles_1 = (TextView)findViewById(R.id.mes_vellies_1);
		mesVilles_2 = (TextView)findViewById(R.id.mes_vellies_2);
		mesVilles_3 = (TextView)findViewById(R.id.mes_vellies_3);
		mesPollens_1 = (TextView)findViewById(R.id.mes_pollens_1);
		mesPollens_2 = (TextView)findViewById(R.id.mes_pollens_2);
		mesPollens_3 = (TextView)findViewById(R.id.mes_pollens_3);
		allerts_1 = (TextView)findViewById(R.id.allerts_push_1);
		allerts_2 = (TextView)findViewById(R.id.allerts_push_2);
		allerts_3 = (TextView)findViewById(R.id.allerts_push_3);
		lang_1 = (TextView)findViewById(R.id.language_1);
		button_fr = (RelativeLayout)findViewById(R.id.button_fr);
		mesVillesLt = (RelativeLayout)findViewById(R.id.mesVilles_lt);
		mesPollensLt = (RelativeLayout)findViewById(R.id.mesPolens_lt);
		allertsPushLt = (RelativeLayout)findViewById(R.id.allerts_lt);
		textView_fr = (TextView)findViewById(R.id.textView_fr);
		textView_nl = (TextView)findViewById(R.id.textView_nl);

		// Holds the tab group activity; it is used for animations, the spinner adapter,
		// preferences and, in onStart, the tracker.
		mContext = ParaMetresTabActivityGroup.objParaMetresTab;

		Intent intent = getIntent();
		uri = intent.getData();

		EasyTracker.getInstance().setContext(this);

		if (uri != null) {
			// Log the campaign, or else the referrer, of the launching URI.
			String campaignSource = uri
					.getQueryParameter("utm_source");
			// When utm_source is present, the URI's path, not the parameter's value, is passed as
			// the campaign. The referrer parameter is checked only when utm_source is absent.
			if (campaignSource != null) {
				EasyTracker.getTracker().setCampaign(uri.getPath());
			} else {
				String referrer = uri.getQueryParameter("referrer");
				if (referrer != null) {
					// Logging referrer string to Google Analytics.
					EasyTracker.getTracker().setReferrer(
							uri.getQueryParameter("referrer"));
				}
			}
		}

		// Bold goes on the header and each row's first line; regular goes on the secondary lines
		// and the language labels.
		font_1 = Typeface.createFromAsset(getAssets(), "PlutoBold.otf");
		font_2 = Typeface.createFromAsset(getAssets(), "PlutoMedium.otf");
		font_3 = Typeface.createFromAsset(getAssets(), "PlutoRegular.otf");

		header.setTypeface(font_1);

		mesVilles_1.setTypeface(font_1);
		mesVilles_2.setTypeface(font_3);
		mesVilles_3.setTypeface(font_3);

		mesPollens_1.setTypeface(font_1);
		mesPollens_2.setTypeface(font_3);
		mesPollens_3.setTypeface(font_3);
		allerts_1.setTypeface(font_1);
		allerts_2.setTypeface(font_3);
		allerts_3.setTypeface(font_3);
		lang_1.setTypeface(font_1);
		textView_fr.setTypeface(font_3);
		textView_nl.setTypeface(font_3);


		// Starts the screen under a fixed id with FLAG_ACTIVITY_CLEAR_TOP, takes its window's
		// decor view, attaches the slide-in animation, and passes the view to replaceView under
		// the same id. The other two rows do the same.
		mesVillesLt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent localIntent = new Intent(ParaMetresActivity.this, MesVillesActivity.class);
				Window window = ParaMetresTabActivityGroup.objParaMetresTab.getLocalActivityManager().startActivity("MesVillesActivity", localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

				View view = window.getDecorView();
				Animation localAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in);
				view.setAnimation(localAnimation);
				ParaMetresTabActivityGroup.objParaMetresTab.replaceView("MesVillesActivity", view);
			}
		});

		mesPollensLt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent localIntent = new Intent(ParaMetresActivity.this, MesPollensActivity.class);
				Window window = ParaMetresTabActivityGroup.objParaMetresTab.getLocalActivityManager().startActivity("MesPollensActivity", localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

				View view = window.getDecorView();
				Animation localAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in);
				view.setAnimation(localAnimation);
				ParaMetresTabActivityGroup.objParaMetresTab.replaceView("MesPollensActivity", view);
			}
		});

		allertsPushLt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent localIntent = new Intent(ParaMetresActivity.this, AllertsPushActivity.class);
				Window window = ParaMetresTabActivityGroup.objParaMetresTab.getLocalActivityManager().startActivity("AllertsPushActivity", localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

				View view = window.getDecorView();
				Animation localAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in);
				view.setAnimation(localAnimation);
				ParaMetresTabActivityGroup.objParaMetresTab.replaceView("AllertsPushActivity", view);
			}
		});


		spinner = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(mContext, R.array.spinner_array,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		// Index 0 stands for French throughout this class; any stored locale other than "fr"
		// selects index 1.
		if(PreferenceManager.getApplicationLocale(mContext).equalsIgnoreCase("fr")){
			spinner.setSelection(0);}
		else{
			spinner.setSelection(1);
		}

		// Android also reports the initial selection through this listener. On that first call
		// initialSelectionDone is false, so spnnerlang stays false and only the locale is saved.
		// Later calls find initialSelectionDone true, set spnnerlang and apply the language change.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {

				if(initialSelectionDone){
					spnnerlang=true;}

				// Reads the spinner's own position rather than the callback's argument, since both
				// describe the same selection. Either branch saves the country and language codes
				// and marks the initial report as seen.
				int spinnerPosition = spinner.getSelectedItemPosition();

				if(spinnerPosition==0)
				{
					initialSelectionDone = true;
					PreferenceManager.saveApplicationLocaleCountry("FR",mContext);
					PreferenceManager.saveApplicationLocale("fr" ,mContext);
				}
				else{
					initialSelectionDone = true;
					PreferenceManager.saveApplicationLocaleCountry("NL",mContext);
					PreferenceManager.saveApplicationLocale("nl" ,mContext);}
				// After a real change, both tabs are flagged and refresh rebuilds this screen,
				// which resets both flags. Only then does MainTabActivity update its tabs.
				if(spnnerlang){

					PreferenceManager.setChangesLanguageEffectInTabOne(true, mContext);
					PreferenceManager.setChangesLanguageEffectInTabTwo(true, mContext);
					refresh();
					MainTabActivity.changeLanguageTabs();

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});


	}
	/**
	 * Re-runs onCreate on this instance, so PollenMsd.updateLanguage, the locale lookup and every
	 * listener binding run again with the newly saved values.
	 */
	public void refresh(){
		onCreate(null);
	}

	/**
	 * Repeats the cities row's navigation; the View argument is not read.
	 */
	public void getMyVilles(View test) {

		Intent localIntent = new Intent(ParaMetresActivity.this, MesVillesActivity.class);
		Window window = ParaMetresTabActivityGroup.objParaMetresTab.getLocalActivityManager().startActivity("MesVillesActivity", localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

		View view = window.getDecorView();
		Animation localAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in);
		view.setAnimation(localAnimation);
		ParaMetresTabActivityGroup.objParaMetresTab.replaceView("MesVillesActivity", view);

	}

	/**
	 * Repeats the pollens row's navigation; the View argument is not read.
	 */
	public void getMyPollens(View test) {

		Intent localIntent = new Intent(ParaMetresActivity.this, MesPollensActivity.class);
		Window window = ParaMetresTabActivityGroup.objParaMetresTab.getLocalActivityManager().startActivity("MesPollensActivity", localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

		View view = window.getDecorView();
		Animation localAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in);
		view.setAnimation(localAnimation);
		ParaMetresTabActivityGroup.objParaMetresTab.replaceView("MesPollensActivity", view);
	}

	/**
	 * Repeats the alerts row's navigation; the View argument is not read.
	 */
	public void getAllertsPush(View test) {

		Intent localIntent = new Intent(ParaMetresActivity.this, AllertsPushActivity.class);
		Window window = ParaMetresTabActivityGroup.objParaMetresTab.getLocalActivityManager().startActivity("AllertsPushActivity", localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

		View view = window.getDecorView();
		Animation localAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in);
		view.setAnimation(localAnimation);
		ParaMetresTabActivityGroup.objParaMetresTab.replaceView("AllertsPushActivity", view);
	}

	/**
	 * Hands navigation to the tab group instead of finishing this activity.
	 */
	@Override
	public void onBackPressed() {

		ParaMetresTabActivityGroup.objParaMetresTab.getPreviousView();
	}
	/**
	 * Starts false, so the spinner's first report after creation saves the locale without
	 * triggering a rebuild.
	 */
	boolean initialSelectionDone = false;


	/**
	 * onCreate has already set mContext by the time this runs. The tracker is given the tab group
	 * as context before the start is reported.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().setContext(mContext);
		EasyTracker.getInstance().activityStart(this);
	}

	/**
	 * Paired with the activityStart call in onStart.
	 */
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
