/*
 * Hosts the forecasts screen as a child activity inside a tab and keeps its own back stack of
 * content views. onCreate starts PrevisionsActivity through the local activity manager and pushes
 * its decor view with replaceView, which appends to the two history lists and shows it. Back
 * presses go to getPreviousView, which pops the top view or finishes the group when one or none
 * remains. onResume rebuilds the stack only when stored flags record a change of cities or
 * language, and clears the flag it acts on. The static fields hold this instance and its context.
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

/**
 * The Class PrevisionsTabActivityGroup.
 */
public class PrevisionsTabActivityGroup extends ActivityGroup{
	/**
	 * Set in onCreate; onResume and the push calls read it.
	 */
	public static PrevisionsTabActivityGroup objPrevisionsTab;
	public static Context contextPrevisionsTab;
	/**
	 * Parallel stacks where index i of the view list and of the name list describe the same pushed
	 * screen, with the top as the last element.
	 */
	public ArrayList<View> historyArrViewList = new ArrayList<View>();
	public ArrayList<String> historyArrNameList = new ArrayList<String>();
	public String className=getClass().getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PollenMsd.updateLanguage(PrevisionsTabActivityGroup.this);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Log.d("classname",className);
		contextPrevisionsTab=this;
		objPrevisionsTab=PrevisionsTabActivityGroup.this;
		Intent intent = new Intent(this,PrevisionsActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP asks the local activity manager to restart any existing child
		// under this id; its decor view becomes the first entry.
		View view=getLocalActivityManager().startActivity("PrevisionsActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		Animation animation=AnimationUtils.loadAnimation(contextPrevisionsTab, R.anim.slide_left_in);
		view.setAnimation(animation);

		objPrevisionsTab.replaceView("PrevisionsActivity", view); 
	}

	/**
	 * Replace View.
	 *
	 * @param strActivityId the str activity id
	 * @param view the view
	 */
	public  void replaceView(String strActivityId,View view) {
		try {
			Log.d(className,"ReplaceView");
			Log.d("strActivityId : ",strActivityId);
			// Pushed before setContentView, so the entry stays in the history even if showing it
			// throws; the exception is only printed.
			historyArrViewList.add(view);
			historyArrNameList.add(strActivityId);
			setContentView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets the previous view.
	 */
	public  void getPreviousView(){
		// With two or more entries the top is dropped and the one below is shown sliding in from
		// the right; for example a stack of 2 becomes 1 and index 0 is shown.
		if(historyArrViewList.size()>1){
			historyArrViewList.remove(historyArrViewList.size()-1);	
			View currentView=historyArrViewList.get(historyArrViewList.size()-1);
			Animation animation=AnimationUtils.loadAnimation(PrevisionsTabActivityGroup.this, R.anim.slide_right_in);
			currentView.setAnimation(animation);
			objPrevisionsTab.setContentView(currentView);
		}else{
			// At one or zero entries there is nothing to go back to, so the view list is emptied
			// and the group finishes; the name list is not cleared.
			Log.d(className, "in back finish");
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
	public void onResume(){
		super.onResume();
		// The stack is rebuilt only when a stored flag says the cities or the language changed;
		// otherwise the current views stay as they were. The city flag is tested first, so when
		// both are set only it is cleared now and the language flag causes one more rebuild on the
		// next resume.
		if(PreferenceManager.getChangesCityCountEffectInTabTwo(contextPrevisionsTab)){
			MSD.setChange(false);
			// The flag is cleared before the rebuild so each recorded change causes one rebuild.
			PreferenceManager.setChangesCityCountEffectInTabTwo(false,contextPrevisionsTab);
			historyArrNameList.clear();
			historyArrViewList.clear();
			Intent intent = new Intent(this,PrevisionsActivity.class);
			View view=getLocalActivityManager().startActivity("PrevisionsActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			Animation animation=AnimationUtils.loadAnimation(contextPrevisionsTab, R.anim.slide_left_in);
			view.setAnimation(animation);

			objPrevisionsTab.replaceView("PrevisionsActivity", view); 
		}else if(PreferenceManager.getChangesLanguageEffectInTabTwo(contextPrevisionsTab)){
			// Same rebuild as the city branch: clear both histories, restart PrevisionsActivity
			// and push it as the only entry.
			PreferenceManager.setChangesLanguageEffectInTabTwo(false,contextPrevisionsTab);
			historyArrNameList.clear();
			historyArrViewList.clear();
			Intent intent = new Intent(this,PrevisionsActivity.class);
			View view=getLocalActivityManager().startActivity("PrevisionsActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			Animation animation=AnimationUtils.loadAnimation(contextPrevisionsTab, R.anim.slide_left_in);
			view.setAnimation(animation);

			objPrevisionsTab.replaceView("PrevisionsActivity", view); 
		}	
	}
}
