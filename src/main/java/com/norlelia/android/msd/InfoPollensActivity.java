/*
 * Lists seven pollens and opens a detail screen for the one tapped, inside the info tab's activity
 * group. onCreate styles the header and seven name views, then loads every Pollen from DetaBase.
 * Each of the seven handlers takes a fixed index from 0 to 6 into that list, pairs it with its own
 * large drawable and pollen_N_desc string, and passes these as extras to InfoPollenDetailActivity.
 * The detail screen is started by the group's local activity manager, animated in and pushed onto
 * the group's history, so back returns here. The handlers need the database to return at least
 * seven pollens in the same order as the drawables and description strings.
 */
package com.norlelia.android.msd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.norlelia.android.msd.common.DetaBase;
import com.norlelia.android.msd.persist.Pollen;
import com.norlelia.pollen.msd.R;

import java.util.ArrayList;

public class InfoPollensActivity extends Activity {

	Typeface font_1;
	Typeface font_2;
	Typeface font_3;

	TextView header;
	
	/**
	 * Seven row titles; each gets the bold face in onCreate, like the header.
	 */
	TextView pollenTv1;
	TextView pollenTv2;
	TextView pollenTv3;
	TextView pollenTv4;
	TextView pollenTv5;
	TextView pollenTv6;
	TextView pollenTv7;
	
	Context mContext;

	/**
	 * Filled once in onCreate and read by position in the handlers. ArrayList.get throws
	 * IndexOutOfBoundsException when too few rows come back; for example, a list of six fails only
	 * in getSeventhPollenDetails at get(6).
	 */
	private ArrayList<Pollen> allPolensList = new ArrayList<Pollen>();

	/**
	 * Small list images in the same order as the large drawables the handlers pass, aulne first
	 * and ortie last.
	 */
	Integer[] mThumbIds = {

	R.drawable.aulne_liste, R.drawable.bouleau_liste,
			R.drawable.chene_liste, R.drawable.cypres_liste,
			R.drawable.frene_liste, R.drawable.graminees_liste,
			R.drawable.ortie_liste, };

	DetaBase db;

	/**
	 * Accessor for the database opened in onCreate; it returns null before onCreate has run.
	 */
	public DetaBase getEventDatabase() {
		return this.db;
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set application locale
		PollenMsd.updateLanguage(this);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.info_pollens_layout);

		header = (TextView) findViewById(R.id.header_text);

		pollenTv1 = (TextView) findViewById(R.id.info_pollen_name_1);
		pollenTv2 = (TextView) findViewById(R.id.info_pollen_name_2);
		pollenTv3 = (TextView) findViewById(R.id.info_pollen_name_3);
		pollenTv4 = (TextView) findViewById(R.id.info_pollen_name_4);
		pollenTv5 = (TextView) findViewById(R.id.info_pollen_name_5);
		pollenTv6 = (TextView) findViewById(R.id.info_pollen_name_6);
		pollenTv7 = (TextView) findViewById(R.id.info_pollen_name_7);

		mContext = InfosTabActivityGroup.objInfosTab;

		font_1 = Typeface.createFromAsset(getAssets(), "PlutoBold.otf");
		font_2 = Typeface.createFromAsset(getAssets(), "PlutoMedium.otf");
		font_3 = Typeface.createFromAsset(getAssets(), "PlutoRegular.otf");

		header.setTypeface(font_1);
		pollenTv1.setTypeface(font_1);
		pollenTv2.setTypeface(font_1);
		pollenTv3.setTypeface(font_1);
		pollenTv4.setTypeface(font_1);
		pollenTv5.setTypeface(font_1);
		pollenTv6.setTypeface(font_1);
		pollenTv7.setTypeface(font_1);
		
		
		// Opened with the group as context; the list is read once here and is not refreshed when
		// the user returns from a detail screen.
		db = new DetaBase(mContext);
		allPolensList = db.getAllPollens();
	}

	/**
	 * Pops the group's history, showing the view that was current before this list was pushed.
	 */
	@Override
	public void onBackPressed() {
		InfosTabActivityGroup.objInfosTab.getPreviousView();
	}

	/**
	 * Index 0 with the aulne picture and pollen_1_desc. The id and both names come from the
	 * database record, while picture and description are fixed here, so the two sources must agree
	 * in order.
	 */
	public void getFirstPollenDetails(View temp) {
		Intent pollenDetailIntent = new Intent(InfoPollensActivity.this,
				InfoPollenDetailActivity.class);
		// The large drawable, not the _liste one from mThumbIds; the detail screen shows it as its
		// picture.
		pollenDetailIntent.putExtra("pollenThumb", R.drawable.aulne);
		pollenDetailIntent.putExtra("pollen_desc",
				getString(R.string.pollen_1_desc));
		pollenDetailIntent.putExtra("pollen_id", this.allPolensList.get(0).getId());
		pollenDetailIntent.putExtra("pollen_name_fr", this.allPolensList.get(0).getName_FR());
		pollenDetailIntent.putExtra("pollen_name_nl", this.allPolensList.get(0).getName_NL());
		// Every handler reuses the id "InfoPollenDetailActivity". A child under that id that was
		// started with the same component is reused only when clear-top is absent and the intents
		// match (extras are ignored in that match). With the flag set, it is destroyed and
		// recreated, so the detail onCreate runs again and reads the new extras.
		View svPollenContentView = InfosTabActivityGroup.objInfosTab
				.getLocalActivityManager()
				.startActivity("InfoPollenDetailActivity",
						pollenDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		// Loaded with the group as context and attached to the decor view before the group shows
		// it.
		Animation enterAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.slide_left_in);
		svPollenContentView.setAnimation(enterAnimation);
		// replaceView pushes the view onto the group's history, so the detail screen's back pops
		// it and this list shows again.
		InfosTabActivityGroup.objInfosTab.replaceView("InfoPollenDetailActivity",
				svPollenContentView);
	}

	/**
	 * Index 1 with the bouleau picture and pollen_2_desc.
	 */
	public void getSecondPollenDetails(View temp) {

		Intent pollenDetailIntent = new Intent(InfoPollensActivity.this,
				InfoPollenDetailActivity.class);
		pollenDetailIntent.putExtra("pollenThumb", R.drawable.bouleau);
		pollenDetailIntent.putExtra("pollen_desc",
				getString(R.string.pollen_2_desc));
		pollenDetailIntent.putExtra("pollen_id", this.allPolensList.get(1).getId());
		pollenDetailIntent.putExtra("pollen_name_fr", this.allPolensList.get(1).getName_FR());
		pollenDetailIntent.putExtra("pollen_name_nl", this.allPolensList.get(1).getName_NL());
		View svPollenContentView = InfosTabActivityGroup.objInfosTab
				.getLocalActivityManager()
				.startActivity("InfoPollenDetailActivity",
						pollenDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		Animation enterAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.slide_left_in);
		svPollenContentView.setAnimation(enterAnimation);
		InfosTabActivityGroup.objInfosTab.replaceView("InfoPollenDetailActivity",
				svPollenContentView);
	}

	/**
	 * Index 2 with the chene picture and pollen_3_desc.
	 */
	public void getThiredPollenDetails(View temp) {
		Intent pollenDetailIntent = new Intent(InfoPollensActivity.this,
				InfoPollenDetailActivity.class);
		pollenDetailIntent.putExtra("pollenThumb", R.drawable.chene);
		pollenDetailIntent.putExtra("pollen_desc",
				getString(R.string.pollen_3_desc));
		pollenDetailIntent.putExtra("pollen_id", this.allPolensList.get(2).getId());
		pollenDetailIntent.putExtra("pollen_name_fr", this.allPolensList.get(2).getName_FR());
		pollenDetailIntent.putExtra("pollen_name_nl", this.allPolensList.get(2).getName_NL());
		View svPollenContentView = InfosTabActivityGroup.objInfosTab
				.getLocalActivityManager()
				.startActivity("InfoPollenDetailActivity",
						pollenDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		Animation enterAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.slide_left_in);
		svPollenContentView.setAnimation(enterAnimation);
		InfosTabActivityGroup.objInfosTab.replaceView("InfoPollenDetailActivity",
				svPollenContentView);
	}

	/**
	 * Index 3 with the cypres picture and pollen_4_desc.
	 */
	public void getFourthPollenDetails(View temp) {
		Intent pollenDetailIntent = new Intent(InfoPollensActivity.this,
				InfoPollenDetailActivity.class);
		pollenDetailIntent.putExtra("pollenThumb", R.drawable.cypres);
		pollenDetailIntent.putExtra("pollen_desc",
				getString(R.string.pollen_4_desc));
		// get(3) pairs with pollen_4_desc because list indexes start at 0 while the string names
		// start at 1.
		pollenDetailIntent.putExtra("pollen_id", this.allPolensList.get(3).getId());
		pollenDetailIntent.putExtra("pollen_name_fr", this.allPolensList.get(3).getName_FR());
		pollenDetailIntent.putExtra("pollen_name_nl", this.allPolensList.get(3).getName_NL());
		View svPollenContentView = InfosTabActivityGroup.objInfosTab
				.getLocalActivityManager()
				.startActivity("InfoPollenDetailActivity",
						pollenDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		Animation enterAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.slide_left_in);
		svPollenContentView.setAnimation(enterAnimation);
		InfosTabActivityGroup.objInfosTab.replaceView("InfoPollenDetailActivity",
				svPollenContentView);
	}

	/**
	 * Index 4 with the frene picture and pollen_5_desc.
	 */
	public void getFifthPollenDetails(View temp) {
		Intent pollenDetailIntent = new Intent(InfoPollensActivity.this,
				InfoPollenDetailActivity.class);
		pollenDetailIntent.putExtra("pollenThumb", R.drawable.frene);
		pollenDetailIntent.putExtra("pollen_desc",
				getString(R.string.pollen_5_desc));
		// Both names are sent, so the detail screen can pick one by locale without reading names
		// from the database.
		pollenDetailIntent.putExtra("pollen_id", this.allPolensList.get(4).getId());
		pollenDetailIntent.putExtra("pollen_name_fr", this.allPolensList.get(4).getName_FR());
		pollenDetailIntent.putExtra("pollen_name_nl", this.allPolensList.get(4).getName_NL());
		View svPollenContentView = InfosTabActivityGroup.objInfosTab
				.getLocalActivityManager()
				.startActivity("InfoPollenDetailActivity",
						pollenDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		Animation enterAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.slide_left_in);
		svPollenContentView.setAnimation(enterAnimation);
		InfosTabActivityGroup.objInfosTab.replaceView("InfoPollenDetailActivity",
				svPollenContentView);
	}

	/**
	 * Index 5 with the graminees picture and pollen_6_desc.
	 */
	public void getSixthPollenDetails(View temp) {
		Intent pollenDetailIntent = new Intent(InfoPollensActivity.this,
				InfoPollenDetailActivity.class);
		pollenDetailIntent.putExtra("pollenThumb", R.drawable.graminees);
		pollenDetailIntent.putExtra("pollen_desc",
				getString(R.string.pollen_6_desc));
		pollenDetailIntent.putExtra("pollen_id", this.allPolensList.get(5).getId());
		pollenDetailIntent.putExtra("pollen_name_fr", this.allPolensList.get(5).getName_FR());
		pollenDetailIntent.putExtra("pollen_name_nl", this.allPolensList.get(5).getName_NL());
		View svPollenContentView = InfosTabActivityGroup.objInfosTab
				.getLocalActivityManager()
				.startActivity("InfoPollenDetailActivity",
						pollenDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		Animation enterAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.slide_left_in);
		svPollenContentView.setAnimation(enterAnimation);
		InfosTabActivityGroup.objInfosTab.replaceView("InfoPollenDetailActivity",
				svPollenContentView);
	}

	/**
	 * Index 6 with the ortie picture and pollen_7_desc.
	 */
	public void getSeventhPollenDetails(View temp) {
		Intent pollenDetailIntent = new Intent(InfoPollensActivity.this,
				InfoPollenDetailActivity.class);
		pollenDetailIntent.putExtra("pollenThumb", R.drawable.ortie);
		pollenDetailIntent.putExtra("pollen_desc",
				getString(R.string.pollen_7_desc));
		// get(6) is the last index a seven-row list has.
		pollenDetailIntent.putExtra("pollen_id", this.allPolensList.get(6).getId());
		pollenDetailIntent.putExtra("pollen_name_fr", this.allPolensList.get(6).getName_FR());
		pollenDetailIntent.putExtra("pollen_name_nl", this.allPolensList.get(6).getName_NL());
		View svPollenContentView = InfosTabActivityGroup.objInfosTab
				.getLocalActivityManager()
				.startActivity("InfoPollenDetailActivity",
						pollenDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		Animation enterAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.slide_left_in);
		svPollenContentView.setAnimation(enterAnimation);
		InfosTabActivityGroup.objInfosTab.replaceView("InfoPollenDetailActivity",
				svPollenContentView);
	}
}
