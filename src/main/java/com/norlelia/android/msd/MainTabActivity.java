/*
 * Builds the main screen as five tabs, each running its own activity group. The opening tab comes
 * from the stored notify flag: the second tab when the flag is set, the first otherwise. Other
 * screens use the static methods to switch tabs, show or hide the tab bar, swap its background, or
 * relabel the tabs after a language change. The order of the addTab calls in onCreate fixes the
 * indexes that gethomeTab, setcurrentTab and changeLanguageTabs depend on.
 */
package com.norlelia.android.msd;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.norlelia.android.msd.common.PreferenceManager;
import com.norlelia.pollen.msd.R;

/**
 * Hosts the five main tabs. The static tabHost, tabWidget and context point at the latest instance,
 * so the static helpers below fail until onCreate has run.
 */
public class MainTabActivity extends TabActivity {
        private static TabHost tabHost;
        Typeface fontTitle, fontRegular;
        boolean fromPush=false;
        public static Context context = null;
        static TabWidget tabWidget;
        
        /** Called when the activity is first created. */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A 32-bit window format with dithering reduces colour banding when the tab
            // backgrounds are drawn.
            getWindow().setFormat(PixelFormat.RGBA_8888); 
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
            // Runs before setContentView so that the layout and the getString tab labels use the
            // stored language.
            PollenMsd.updateLanguage(MainTabActivity.this);
            setContentView(R.layout.tablayout);
            context=this;
            tabHost = getTabHost();
                        tabWidget=getTabWidget();
                        
                       System.out.println("fromPush"+PreferenceManager.getNotify(context));
                        fontTitle = Typeface.createFromAsset(getAssets(), "Aaux ProMedium SC.ttf");
                        fontRegular = Typeface.createFromAsset(getAssets(),"PlutoRegular.otf");
            
            // Tab for Dashboard
            addTab(getString(R.string.tab1),R.drawable.dashboard_tab_selector,DashBoardTabActivityGroup.class);
            // Tab for Previsions
            addTab(getString(R.string.tab2),R.drawable.previsions_tab_selector,PrevisionsTabActivityGroup.class);
            // Tab for Infos
            addTab(getString(R.string.tab3),R.drawable.infos_tab_selector,InfosTabActivityGroup.class);
            // Tab for ParaMetres
            addTab(getString(R.string.tab4),R.drawable.parameters_tab_selector,ParaMetresTabActivityGroup.class);
            // Tab for MenTions
            addTab(getString(R.string.tab5),R.drawable.mentions_tab_selector,MenTionsTabActivityGroup.class);
            
            if(PreferenceManager.getNotify(context)){
            	        tabHost.setCurrentTab(1);
            }
            else{
            		tabHost.setCurrentTab(0);
            }
            
    }

        
        /**
         * Each tab gets a custom indicator, with the label in the title font and the drawable as
         * its icon background. Its content is an intent that starts class c inside the tab.
         */
        private void addTab(String label, int drawableId, Class<?> c)
        {
                TabHost.TabSpec spec = tabHost.newTabSpec("tab" + label);

                View tabIndicator ;
                // Inflated without attaching, because the TabHost attaches the indicator itself
                // when the spec is added.
                tabIndicator= LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
                TextView title = (TextView) tabIndicator.findViewById(R.id.title);
                title.setText(label);
                title.setTypeface(fontTitle);
                ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
                
                icon.setBackgroundResource(drawableId);
                spec.setIndicator(tabIndicator);
                Intent intent = new Intent(this, c);
                spec.setContent(intent);
                tabHost.addTab(spec);
        }
        
        public static void gethomeTab(){
        	      
        	        // Index 0 is the first tab added in onCreate, the dashboard group.
        	        tabHost.setCurrentTab(0);
            
        }
         public static void setcurrentTab(){
        	      
	        // Index 1 is the previsions group, the same tab that onCreate opens when the notify
	        // flag is set.
	        tabHost.setCurrentTab(1);
    
}
     public static void showTabs(){     
        tabWidget.setVisibility(View.VISIBLE);
}
     public static void hideTabs(){
	 // GONE rather than INVISIBLE, so the tab content takes over the space the bar used.
	 tabWidget.setVisibility(View.GONE);

}
        public static void changeTabs(){
	tabWidget.setBackgroundResource(R.drawable.tab_bg_2);
}
        public static void changeNormlTabs(){
        	tabWidget.setBackgroundResource(R.drawable.tab_bg);
        }
        /**
         * Assumes each indicator's root is a RelativeLayout whose child at index 1 is the title
         * view. Tab indexes 0 to 4 follow the addTab order in onCreate, so reordering the tabs or
         * the indicator layout breaks the relabelling.
         */
        public static void changeLanguageTabs(){
        	     // The tab activity's own resources take the new language before the titles are read.
        	     PollenMsd.updateLanguage(context);
        	     RelativeLayout rLayout1=(RelativeLayout)tabWidget.getChildAt(0);
        	     TextView text1=(TextView)rLayout1.getChildAt(1);
        	     text1.setText(context.getString(R.string.tab1));
       		 RelativeLayout rLayout2=(RelativeLayout)tabWidget.getChildAt(1);
       		 TextView text2=(TextView)rLayout2.getChildAt(1);
       		 text2.setText(context.getString(R.string.tab2));
       		 
       		 RelativeLayout rLayout3=(RelativeLayout)tabWidget.getChildAt(2);
       		 TextView text3=(TextView)rLayout3.getChildAt(1);
       		 text3.setText(context.getString(R.string.tab3));
       		 
       		 RelativeLayout rLayout4=(RelativeLayout)tabWidget.getChildAt(3);
      		 TextView text4=(TextView)rLayout4.getChildAt(1);
      		text4.setText(context.getString(R.string.tab4));
      		
      		RelativeLayout rLayout5=(RelativeLayout)tabWidget.getChildAt(4);
     		TextView text5=(TextView)rLayout5.getChildAt(1);
     		text5.setText(context.getString(R.string.tab5));
        }
        
}
