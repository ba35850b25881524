/*
 * Hosts the info tab's screens as child activities and keeps its own back history of their views.
 * onCreate stores this instance in static fields; children use it to push screens through
 * replaceView and to go back through getPreviousView. onCreate then shows InfoActivity. History
 * lives in two parallel lists. getPreviousView drops the top view and shows the one under it, or
 * finishes the group when only one is left. onResume clears the history and restarts InfoActivity,
 * so each return to the tab starts from its first screen.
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

public class InfosTabActivityGroup extends ActivityGroup {

    /**
     * Set in onCreate and read by every child; children rely on the group's onCreate having run
     * first.
     */
    public static  InfosTabActivityGroup objInfosTab;
    public static Context contextInfosTab;
    public ArrayList<String> historyArrNameList = new ArrayList<String>();
    public ArrayList<View> historyArrViewList = new ArrayList<View>();
    public String className = this.getClass().getSimpleName();
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Set application locale
        PollenMsd.updateLanguage(this);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.d("classname", className);
        contextInfosTab = this;
        objInfosTab  = this;
        
    	Intent infoTabIntent = new Intent(InfosTabActivityGroup.this, InfoActivity.class);
		View view = objInfosTab.getLocalActivityManager().startActivity("InfoActivity", infoTabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		Animation enterAnimation =  AnimationUtils.loadAnimation(contextInfosTab, R.anim.slide_left_in);
		view.setAnimation(enterAnimation);
		objInfosTab.replaceView("InfoActivity", view); 
    }

    
    /**
     * Exceptions from setContentView are printed and swallowed after the view and id have already
     * been added to the history.
     */
    public void replaceView(String strActivityId, View view) {
        try{
        	Log.d(className, "ReplaceView");
        	Log.d("strActivityId : ", strActivityId);
            historyArrViewList.add(view);
            historyArrNameList.add(strActivityId);
            setContentView(view);
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
    
    public void getPreviousView() {
    	// Example: with history [InfoActivity, InfoPollensActivity], size 2 drops the list view
    	// and shows InfoActivity with slide_right_in. With only [InfoActivity] left, the next back
    	// finishes the group.
    	if(historyArrViewList.size()>1){
			  historyArrViewList.remove(historyArrViewList.size() - 1);
			  View currentView = historyArrViewList.get(historyArrViewList.size() - 1);
			  Animation backEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
			  currentView.setAnimation(backEnterAnimation);
			  objInfosTab.setContentView(currentView);
    	}
    	else{
    		Log.d(className,"in back finish");
    		historyArrViewList.removeAll(historyArrViewList);
    		finish();
    	}
    }

    @Override
    public void onBackPressed() {
    	Log.d(className,"back pressed");
    	getPreviousView();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	//clear History Array
		historyArrNameList.clear();
		historyArrViewList.clear();
    	Intent infoTabIntent = new Intent(InfosTabActivityGroup.this, InfoActivity.class);
		View view = objInfosTab.getLocalActivityManager().startActivity("InfoActivity", infoTabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		Animation enterAnimation =  AnimationUtils.loadAnimation(contextInfosTab, R.anim.slide_left_in);
		view.setAnimation(enterAnimation);
		objInfosTab.replaceView("InfoActivity", view);
    }
}
