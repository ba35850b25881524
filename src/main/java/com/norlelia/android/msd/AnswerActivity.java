/*
 * Shows an answer screen inside the info tab. It applies the saved language and sets up the
 * window. It then inflates the answer layout and gives the header and first response view the bold
 * asset font. Back is passed to the info tab group's previous-view call instead of closing the
 * activity.
 */
package com.norlelia.android.msd;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.norlelia.pollen.msd.R;

public class AnswerActivity extends Activity{
	TextView header,responce_1,responce_2;
	Typeface font_1,font_2,font_3;
	Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Runs before setContentView, so whatever it changes is already in place when the layout's
		// views are created.
		PollenMsd.updateLanguage(this);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.answer_layout);
		header=(TextView)findViewById(R.id.header_tex);
		responce_1=(TextView)findViewById(R.id.responce_1);
		
		
		mContext=InfosTabActivityGroup.objInfosTab;
		
		font_1 = Typeface.createFromAsset(getAssets(), "PlutoBold.otf"); 
		font_2 = Typeface.createFromAsset(getAssets(), "PlutoMedium.otf"); 
		font_3 = Typeface.createFromAsset(getAssets(), "PlutoRegular.otf");
		header.setTypeface(font_1);
		responce_1.setTypeface(font_1);
	}

	
	@Override
	public void onBackPressed() {
		// Replaces the default Back handling, which would finish this activity, with a call on the
		// static info tab group object.
		InfosTabActivityGroup.objInfosTab.getPreviousView();
	}

}
