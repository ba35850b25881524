/*
 * Shows the static mentions screen inside the mentions tab group. onCreate binds the header and 33
 * text views and gives each a bold or regular typeface. It also passes any campaign or referrer
 * found in the launch URI to the analytics tracker. Two click handlers open external websites, and
 * Back goes to the host group's view history. onStart and onStop report the visible span of the
 * screen to the tracker. The screen depends on MenTionsTabActivityGroup having set objMentionsTab
 * before this activity is created.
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
import android.webkit.WebView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norlelia.pollen.msd.R;

public class MentionsActivity extends Activity {
	TextView header,mention_1,mention_1_2,mention_2,mention_3,mention_4,mention_5,mention_6,mention_7,mention_8,mention_9,mention_10,mention_11,mention_12,mention_13,mention_14,mention_15,mention_16,mention_17,mention_18,mention_19,mention_20,mention_21,mention_22,mention_23,mention_24,mention_25,mention_26,mention_27,mention_28,mention_29,mention_30,mention_31,mention_32;
	WebView web;
	Typeface fontBold,fontMedium,fontRegular;
	Uri uri;
	Context mContext;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so the layout text inflates in the stored language.
		PollenMsd.updateLanguage(MentionsActivity.this);
		getWindow().setFormat(PixelFormat.RGBA_8888); 
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.mentions_layout);
		header = (TextView) findViewById(R.id.header_tex);
		 mention_1 = (TextView) findViewById(R.id.msd_text_1);
		 mention_1_2 = (TextView) findViewById(R.id.msd_text_1_2);
		  mention_2 = (TextView) findViewById(R.id.msd_text_2);
		   mention_3 = (TextView) findViewById(R.id.msd_text_3);
		    mention_4 = (TextView) findViewById(R.id.msd_text_4);
		     mention_5 = (TextView) findViewById(R.id.msd_text_5);
		      mention_6 = (TextView) findViewById(R.id.msd_text_6);
		      mention_7 = (TextView) findViewById(R.id.msd_text_7);
		      mention_8 = (TextView) findViewById(R.id.msd_text_8);
		      mention_9 = (TextView) findViewById(R.id.msd_text_9);
		      mention_10 = (TextView) findViewById(R.id.msd_text_10);
		      mention_11 = (TextView) findViewById(R.id.msd_text_11);
		      mention_12 = (TextView) findViewById(R.id.msd_text_12);
		      mention_13 = (TextView) findViewById(R.id.msd_text_13);
		      mention_14 = (TextView) findViewById(R.id.msd_text_14);
		      mention_15 = (TextView) findViewById(R.id.msd_text_15);
		      mention_16 = (TextView) findViewById(R.id.msd_text_16);
		      mention_17 = (TextView) findViewById(R.id.msd_text_17);
		      mention_18 = (TextView) findViewById(R.id.msd_text_18);
		      mention_19 = (TextView) findViewById(R.id.msd_text_19);
		      mention_20 = (TextView) findViewById(R.id.msd_text_20);
		      mention_21 = (TextView) findViewById(R.id.msd_text_21);
		      mention_22 = (TextView) findViewById(R.id.msd_text_22);
		      mention_23 = (TextView) findViewById(R.id.msd_text_23);
		      mention_24 = (TextView) findViewById(R.id.msd_text_24);
		      mention_25 = (TextView) findViewById(R.id.msd_text_25);
		      mention_26 = (TextView) findViewById(R.id.msd_text_26);
		      mention_27 = (TextView) findViewById(R.id.msd_text_27);
		      mention_28 = (TextView) findViewById(R.id.msd_text_28);
		      mention_29 = (TextView) findViewById(R.id.msd_text_29);
		      mention_30 = (TextView) findViewById(R.id.msd_text_30);
		      mention_31 = (TextView) findViewById(R.id.msd_text_31);
		      mention_32 = (TextView) findViewById(R.id.msd_text_32);
		// The host group's context, used again in onStart. The group starts this activity, so the
		// field is set before onStart reads it.
		mContext=MenTionsTabActivityGroup.objMentionsTab;
		Intent intent = getIntent();
		uri = intent.getData();
		// Set before the URI is read, so the tracker calls below have a context.
		EasyTracker.getInstance().setContext(this);
		// getData returns null for a plain intent such as the one the group uses, and then no
		// campaign or referrer is reported.
		if (uri != null)
		{
		// utm_source takes precedence. A URI carrying both parameters sets only the campaign,
		// taken from the URI path. referrer alone is passed on as the referrer value.
		if (uri.getQueryParameter("utm_source") != null) {
			EasyTracker.getTracker().setCampaign(uri.getPath());
	      } else if (uri.getQueryParameter("referrer") != null) {
	    	  EasyTracker.getTracker().setReferrer(uri.getQueryParameter("referrer"));
	      }
		}
		fontBold= Typeface.createFromAsset(getAssets(), "PlutoBold.otf");
		fontMedium= Typeface.createFromAsset(getAssets(), "PlutoMedium.otf");
		fontRegular= Typeface.createFromAsset(getAssets(), "PlutoRegular.otf");
		
		header.setTypeface(fontBold);
		mention_1.setTypeface(fontBold);
		mention_1_2.setTypeface(fontBold);
		mention_2.setTypeface(fontRegular);
		mention_3.setTypeface(fontBold);
		mention_4.setTypeface(fontBold);
		mention_5.setTypeface(fontRegular);
		mention_6.setTypeface(fontBold);
		mention_7.setTypeface(fontRegular);
		mention_8.setTypeface(fontBold);
		mention_9.setTypeface(fontRegular);
		mention_10.setTypeface(fontBold);
		mention_11.setTypeface(fontRegular);
		mention_12.setTypeface(fontBold);
		mention_13.setTypeface(fontRegular);
		mention_14.setTypeface(fontBold);
		mention_15.setTypeface(fontRegular);
		mention_16.setTypeface(fontBold);
		mention_17.setTypeface(fontRegular);
		mention_18.setTypeface(fontBold);
		mention_19.setTypeface(fontRegular);
		mention_20.setTypeface(fontBold);
		mention_21.setTypeface(fontRegular);
		mention_22.setTypeface(fontBold);
		mention_23.setTypeface(fontRegular);
		mention_24.setTypeface(fontBold);
		mention_25.setTypeface(fontRegular);
		mention_26.setTypeface(fontRegular);
		mention_27.setTypeface(fontRegular);
		mention_28.setTypeface(fontRegular);
		mention_29.setTypeface(fontRegular);
		mention_30.setTypeface(fontRegular);
		mention_31.setTypeface(fontBold);
		mention_32.setTypeface(fontRegular);

	}
	
	/**
	 * Opens the site in the app that handles http view intents, normally a browser. startActivity
	 * throws if no such app is installed.
	 */
	public void onNorleliaClick(View v) {
	  String url = "http://www.appstudio.example";
	  Intent i = new Intent(Intent.ACTION_VIEW);
	  i.setData(Uri.parse(url));
	  startActivity(i);
	}  

	/**
	 * Same pattern as onNorleliaClick, for the second site.
	 */
	public void onMeteoVistaClick(View v) {
		  String url = "http://www.meteovista.be";
		  Intent i = new Intent(Intent.ACTION_VIEW);
		  i.setData(Uri.parse(url));
		  startActivity(i);
		}  

	
	
	@Override
	public void onBackPressed()
	    {
		MenTionsTabActivityGroup.objMentionsTab.getPreviousView();
	    	
	    }
	
	@Override
 	public void onStart() {
 		super.onStart();
 		EasyTracker.getInstance().setContext(mContext);
 	    EasyTracker.getInstance().activityStart(this);
 	}

 	@Override
 	public void onStop() {
 		super.onStop();
 	    EasyTracker.getInstance().activityStop(this);
 	  
 	}

	

}
