/*
 * Hosts the dashboard tab as an activity group. It runs child activities through its local
 * activity manager and shows their decor views as its own content. replaceView pushes a view and
 * its id onto two history lists and displays it. getPreviousView, also used for Back, pops the top
 * view and shows the one below, or finishes the group when one view or fewer remains. On resume,
 * preference flags for city or language changes reset the history to a fresh dashboard view.
 */
package com.norlelia.android.msd;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.norlelia.android.msd.common.MSD;
import com.norlelia.android.msd.common.PreferenceManager;
import com.norlelia.pollen.msd.R;

import java.util.ArrayList;

public class DashBoardTabActivityGroup extends ActivityGroup {

	/**
	 * Set to the current instance in onCreate; a later group instance overwrites it, so child
	 * screens reach whichever group was created last.
	 */
	public static Context contextHomeTab;
	public static DashBoardTabActivityGroup objHomeTab;
	/**
	 * Names are appended in step with views by replaceView, and onResume clears both lists
	 * together.
	 */
	public ArrayList<String> historyArrNameList = new ArrayList<String>();
	public ArrayList<View> historyArrViewList = new ArrayList<View>();
	public String className = this.getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PollenMsd.updateLanguage(this);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Log.d("classname", className);
		contextHomeTab = this;
		objHomeTab = this;

		// With CLEAR_TOP, an activity already running under the id "DashBoardActivity" in the
		// local manager is replaced by a new instance rather than reused.
		Intent intent = new Intent(this, DashBoardActivity.class);
		View view = objHomeTab.getLocalActivityManager()
				.startActivity("DashBoardActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		Animation animFrLt = AnimationUtils.loadAnimation(contextHomeTab, R.anim.slide_left_in);
		view.setAnimation(animFrLt);
		objHomeTab.replaceView("DashBoardActivity", view);

	}

	public void replaceView(String strActivityId, View view) {
		try {
			Log.d(className, "ReplaceView");
			Log.d("strActivityId : ", strActivityId);
			// The last element is the top of the history, the view currently shown.
			historyArrViewList.add(view);
			historyArrNameList.add(strActivityId);

			setContentView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getPreviousView() {
		// With history [dashboard, detail], detail is removed and dashboard is shown again with a
		// slide-in-from-right animation. With a single entry, Back clears the history and finishes
		// the group.
		if (historyArrViewList.size() > 1) {
			historyArrViewList.remove(historyArrViewList.size() - 1);
			View view = historyArrViewList.get(historyArrViewList.size() - 1);
			Animation animFrLt = AnimationUtils.loadAnimation(this,
					R.anim.slide_right_in);
			view.setAnimation(animFrLt);
			objHomeTab.setContentView(view);
		} else {
			Log.d(className, "in back finish");
			// removeAll on the list itself empties it, the same as clear().
			historyArrViewList.removeAll(historyArrViewList);

			finish();
		}
	}

	@Override
	public void onBackPressed() {
		Log.d(className, "back pressed");
		getPreviousView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		//check if any change i adding more cities is done through activity
		if(PreferenceManager.getChangesCityCountEffectInTabOne(contextHomeTab))
		{
			MSD.setChange_2(false);
			// Resetting the flag means the rebuild happens once per change, not on every resume.
			PreferenceManager.setChangesCityCountEffectInTabOne(false, contextHomeTab);
			// Clearing both lists before replaceView leaves the new dashboard as the only history
			// entry, so Back from it finishes the group.
			historyArrNameList.clear();
			historyArrViewList.clear();
			Intent intent = new Intent(this, DashBoardActivity.class);
			View view = objHomeTab.getLocalActivityManager()
					.startActivity("DashBoardActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			Animation animFrLt = AnimationUtils.loadAnimation(contextHomeTab, R.anim.slide_left_in);
			view.setAnimation(animFrLt);
			objHomeTab.replaceView("DashBoardActivity", view);
		}
		else if(PreferenceManager.getChangesLanguageEffectInTabOne(contextHomeTab)){

			// Same reset as the city branch, triggered by the language flag and without touching
			// MSD.
			PreferenceManager.setChangesLanguageEffectInTabOne(false, contextHomeTab);
			historyArrNameList.clear();
			historyArrViewList.clear();
			Intent intent = new Intent(this, DashBoardActivity.class);
			View view = objHomeTab.getLocalActivityManager()
					.startActivity("DashBoardActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			Animation animFrLt = AnimationUtils.loadAnimation(contextHomeTab, R.anim.slide_left_in);
			view.setAnimation(animFrLt);
			objHomeTab.replaceView("DashBoardActivity", view);
		}
	}
}
