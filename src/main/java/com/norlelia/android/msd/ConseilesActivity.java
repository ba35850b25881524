/*
 * Shows the advice screen in the info tab. After applying the saved language and window format, it
 * inflates the advice layout and binds the header and six advice text views. The header gets the
 * bold asset font and the six texts get the regular one. Back is passed to the info tab group
 * instead of the default handling.
 */
package com.norlelia.android.msd;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.norlelia.pollen.msd.R;

public class ConseilesActivity extends Activity{
	TextView header,conseileTV1,conseileTV2,conseileTV3,conseileTV4;
	TextView conseileTV5,conseileTV6;
	Typeface font_1,font_2,font_3;
	Context mContext;
	ListView infoPollenslistView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		PollenMsd.updateLanguage(this);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.conseiles_layout);
		// Each id must exist in conseiles_layout; a missing one yields null, and the setTypeface
		// calls below would then throw.
		header=(TextView)findViewById(R.id.header_tex);
		conseileTV1=(TextView)findViewById(R.id.conse_text_1);
		conseileTV2=(TextView)findViewById(R.id.conse_text_2);
		conseileTV3=(TextView)findViewById(R.id.conse_text_3);
		conseileTV4=(TextView)findViewById(R.id.conse_text_4);
		conseileTV5=(TextView)findViewById(R.id.conse_text_5);
		conseileTV6=(TextView)findViewById(R.id.conse_text_6);
		
		mContext=InfosTabActivityGroup.objInfosTab;
		
		// Each createFromAsset call loads the font file from assets again each time this screen is
		// created.
		font_1 = Typeface.createFromAsset(getAssets(), "PlutoBold.otf"); 
		font_2 = Typeface.createFromAsset(getAssets(), "PlutoMedium.otf"); 
		font_3 = Typeface.createFromAsset(getAssets(), "PlutoRegular.otf");
		header.setTypeface(font_1);
		conseileTV1.setTypeface(font_3);
		conseileTV2.setTypeface(font_3);
		conseileTV3.setTypeface(font_3);
		conseileTV4.setTypeface(font_3);
		conseileTV5.setTypeface(font_3);
		conseileTV6.setTypeface(font_3);
		
	}
	
	@Override
	public void onBackPressed() {
		// Back goes to the static info tab group object rather than the default handling that
		// would finish this activity.
		InfosTabActivityGroup.objInfosTab.getPreviousView();
	}
}
