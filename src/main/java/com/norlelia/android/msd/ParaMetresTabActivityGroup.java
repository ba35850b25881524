/*
 * Hosts the parameters screen as a child activity inside a tab and keeps its own back stack of
 * content views. onCreate and onResume both start ParaMetresActivity through the local activity
 * manager, take its decor view and push it with replaceView, which appends to the two history
 * lists and shows it. Back presses go to getPreviousView, which pops the top view and shows the
 * one below, or finishes the group when one or none remains. The static fields hold this instance
 * and its context for code that needs to reach the group.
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

import com.norlelia.pollen.msd.R;

import java.util.ArrayList;

/**
 * The Class ParaMetresTabActivityGroup.
 */
public class ParaMetresTabActivityGroup extends ActivityGroup{
	/**
	 * Set in onCreate to the most recently created group; the push and pop calls in this class go
	 * through it.
	 */
	public static ParaMetresTabActivityGroup objParaMetresTab;
	public static Context contextParaMetresTab;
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
		PollenMsd.updateLanguage(ParaMetresTabActivityGroup.this);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Log.d("classname",className);
		contextParaMetresTab=this;
		objParaMetresTab=ParaMetresTabActivityGroup.this;
		Intent intent = new Intent(this,ParaMetresActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP asks the local activity manager to restart any existing child
		// under this id, and its decor view becomes the first history entry.
		View view = objParaMetresTab.getLocalActivityManager().startActivity("ParaMetresActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		Animation animation=AnimationUtils.loadAnimation(contextParaMetresTab, R.anim.slide_left_in);
		view.setAnimation(animation);
		objParaMetresTab.replaceView("ParaMetresActivity", view); 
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
			// The view is pushed before setContentView, so it stays in the history even if showing
			// it throws; any exception is only printed.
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
		// With two or more entries the top is dropped and the new top is shown sliding in from the
		// right; for example a stack of 3 shrinks to 2 and the view at index 1 is shown.
		if(historyArrViewList.size()>1){
			historyArrViewList.remove(historyArrViewList.size()-1);
			View currentView=historyArrViewList.get(historyArrViewList.size()-1);
			Animation animation=AnimationUtils.loadAnimation(ParaMetresTabActivityGroup.this, R.anim.slide_right_in);
			currentView.setAnimation(animation);
			objParaMetresTab.setContentView(currentView);
		}else{
			// With one or zero entries there is nothing below, so the view list is emptied and the
			// group finishes; the name list keeps its entries.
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

			// onResume also runs right after onCreate, so on every resume both histories are reset
			// and a freshly started ParaMetresActivity becomes the only entry.
			historyArrNameList.clear();
			historyArrViewList.clear();
			Intent intent = new Intent(this,ParaMetresActivity.class);
			View view = objParaMetresTab.getLocalActivityManager().startActivity("ParaMetresActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			Animation animation=AnimationUtils.loadAnimation(contextParaMetresTab, R.anim.slide_left_in);
			view.setAnimation(animation);
			objParaMetresTab.replaceView("ParaMetresActivity", view); 
		
	}
}
