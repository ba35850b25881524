/*
 * Hosts the mentions tab as an activity group. MentionsActivity runs inside the group's local
 * activity manager, and the decor view of its window becomes the group's content. Each view shown
 * is pushed onto historyArrViewList; Back pops through that list and finishes the group once only
 * one view is left. The static objMentionsTab lets the child activity reach this group to handle
 * its Back key. onResume rebuilds the history from scratch each time the tab comes back.
 */
package com.norlelia.android.msd;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.norlelia.pollen.msd.R;

import java.util.ArrayList;

public class MenTionsTabActivityGroup  extends ActivityGroup {
    /**
     * Both statics point at the latest group created. MentionsActivity reads objMentionsTab, so
     * that field is null until a group's onCreate has run.
     */
    public static Context contextMentionsTab = null;
   public static MenTionsTabActivityGroup objMentionsTab;
    public  ArrayList<String> historyArrNameList = new ArrayList<String>();
    public  ArrayList<View> historyArrViewList = new ArrayList<View>();
    public  String className = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PollenMsd.updateLanguage(MenTionsTabActivityGroup.this);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                Log.d("classname",className);

        contextMentionsTab = this;
        objMentionsTab = this;

        Intent intent = new Intent(MenTionsTabActivityGroup.this, MentionsActivity.class);
        // Adding CLEAR_TOP under the same id makes the local manager restart an already running
        // child instead of reusing its old window.
        Window window = objMentionsTab.getLocalActivityManager().startActivity("MentionsActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)) ;
        View view=window.getDecorView(); 
        Animation animation = AnimationUtils.loadAnimation(contextMentionsTab, R.anim.slide_left_in);
		view.setAnimation(animation);
        objMentionsTab.replaceView("MentionsActivity",view);
    }

    /** ReplaceView : Adds the view to the history and shows it
     *                as the content of this group.
     */
    public  void replaceView(String strActivityId, View view)
    {
        try
        {
            Log.d(className, "ReplaceView");
            Log.d("strActivityId : ", strActivityId);
            
            historyArrViewList.add(view);
            historyArrNameList.add(strActivityId);
            setContentView(view);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /** getPreviousView : It will call on a Back key press.
     *                    It will remove the last view in the container.
     *                    Display the previous view (if exist)      */
    public void getPreviousView()
    {
    	 // With history [first, second], the second view is dropped and the first is shown again
    	 // with the slide_right_in animation. With only one view left, the history is emptied and
    	 // the group finishes.
    	 if (historyArrViewList.size() > 1)
    	 	            {
    		 historyArrViewList.remove(historyArrViewList.size() - 1);
    		 View view=historyArrViewList.get(historyArrViewList.size() - 1);
    		 Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
    		view.setAnimation(animation);
             objMentionsTab.setContentView(view);
         }
         else
         {
             Log.d(className, "in back finish");
             historyArrViewList.removeAll(historyArrViewList);
    		 finish();
         }
    }

    @Override
    public void onBackPressed()
    {
    	Log.d(className, "back pressed");
    	getPreviousView();
    	
    }
    
    @Override
    protected void onDestroy() {
    super.onDestroy();
    }

    public void onResume() {
        super.onResume();
        
        // onResume also runs right after onCreate, so the history is cleared first. Otherwise the
        // first view would sit in it twice, and the first Back would only redisplay it.
        historyArrNameList.clear();
        historyArrViewList.clear();
        Intent intent = new Intent(MenTionsTabActivityGroup.this, MentionsActivity.class);
        Window window = objMentionsTab.getLocalActivityManager().startActivity("MentionsActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)) ;
        View view=window.getDecorView(); 
        Animation animation = AnimationUtils.loadAnimation(contextMentionsTab, R.anim.slide_left_in);
		view.setAnimation(animation);
        objMentionsTab.replaceView("MentionsActivity",view);
    }
}
