/*
 * Shows the info tab's start screen inside the tab's activity group, styles its six text views and
 * opens the pollen list, advice or quiz screens as child activities. Every screen change goes
 * through the group's static instance. The child is started by the group's local activity manager
 * under a fixed id, its window's decor view gets a slide-in animation, and the view is pushed with
 * replaceView. Back presses pop that history instead of finishing this activity. onCreate also
 * hands campaign or referrer data from the launching URI to the analytics tracker, and onStart and
 * onStop report the screen's visibility to it.
 */
package com.norlelia.android.msd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norlelia.pollen.msd.R;

public class InfoActivity extends Activity {

	/**
	 * Bold, medium and regular faces loaded from assets in onCreate; titles get the bold face and
	 * body texts the regular one.
	 */
	Typeface font_1;
	Typeface font_2;
	Typeface font_3;
	
	TextView infoPollen_1;
	TextView infoPollen_2;

	TextView quiz_1;
	TextView quiz_2;

	TextView conseils_1;
	TextView conseils_2;

	/**
	 * The activity group rather than this child, used to load animations and as the tracker
	 * context; it is set by the group's onCreate, which runs before the group starts this screen.
	 */
	Context mContext;

	Uri uri;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set application locale
		PollenMsd.updateLanguage(this);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.info_layout);


		
		
		infoPollen_1 = (TextView) findViewById(R.id.info_pollen_text);
		infoPollen_2 = (TextView) findViewById(R.id.info_pollen_text_2);
		
		quiz_1 = (TextView) findViewById(R.id.quiz_pollen_text);
		quiz_2 = (TextView) findViewById(R.id.quiz_pollen_text_2);
		
		conseils_1 = (TextView) findViewById(R.id.conseils_text);
		conseils_2 = (TextView) findViewById(R.id.conseils_text_2);
		
		mContext = InfosTabActivityGroup.objInfosTab;

		Intent myIntent = getIntent();
		uri = myIntent.getData();
		 EasyTracker.getInstance().setContext(InfoActivity.this);
		// Only one source is recorded. A URI with utm_source sets the campaign from its path, and
		// referrer is read only when utm_source is absent. With no data URI, nothing is set.
		if(uri != null){
			if(uri.getQueryParameter("utm_source") != null){
				EasyTracker.getTracker().setCampaign(uri.getPath());
			}
			else if(uri.getQueryParameter("referrer") != null){
				EasyTracker.getTracker().setReferrer(uri.getQueryParameter("referrer"));
			}
		}
		
		font_1 = Typeface.createFromAsset(getAssets(), "PlutoBold.otf");
		font_2 = Typeface.createFromAsset(getAssets(), "PlutoMedium.otf");
		font_3 = Typeface.createFromAsset(getAssets(), "PlutoRegular.otf");

		infoPollen_1.setTypeface(font_1);
		infoPollen_2.setTypeface(font_3);
		
		quiz_1.setTypeface(font_1);
		quiz_2.setTypeface(font_3);
		
		conseils_1.setTypeface(font_1);
		conseils_2.setTypeface(font_3);
		
	}

	/**
	 * Pushes the pollen list screen on top of this one; the group's back handling later pops it
	 * and shows this view again.
	 */
	public void getInfoPollens(View test){
		Intent pollenIntent = new Intent(InfoActivity.this, InfoPollensActivity.class);
		View svPollensContentView = InfosTabActivityGroup.objInfosTab.getLocalActivityManager().startActivity("InfoPollensActivity", pollenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		Animation enterAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in);
		svPollensContentView.setAnimation(enterAnimation);
		InfosTabActivityGroup.objInfosTab.replaceView("InfoPollensActivity", svPollensContentView);

	}
	
	public void getConseiles(View test){
		Intent conseilesIntent = new Intent(InfoActivity.this, ConseilesActivity.class);
		View svConseilesContentView = InfosTabActivityGroup.objInfosTab.getLocalActivityManager().startActivity("ConseilesActivity", conseilesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		Animation enterAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in);
		svConseilesContentView.setAnimation(enterAnimation);
		InfosTabActivityGroup.objInfosTab.replaceView("ConseilesActivity", svConseilesContentView);
	}
	
	public void getQuiz(View test){
		// Generate a random index to randomize quiz questions <0...4>
		int random = (int) (Math.random() * 5);
		
		Intent quizIntent = new Intent(InfoActivity.this, QuizActivity.class);
		quizIntent.putExtra("random", random);
		View svQuizContentView = InfosTabActivityGroup.objInfosTab.getLocalActivityManager().startActivity("QuizActivity", quizIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		Animation enterAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in);
		svQuizContentView.setAnimation(enterAnimation);
		InfosTabActivityGroup.objInfosTab.replaceView("QuizActivity", svQuizContentView);
	}
	
	/**
	 * Back is passed to the group so it pops its view history; this child is never finished here.
	 */
	@Override
	public void onBackPressed() {
		InfosTabActivityGroup.objInfosTab.getPreviousView();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The tracker context is switched to the group before activityStart, which reports this
		// screen as started.
		EasyTracker.getInstance().setContext(mContext);
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
