package com.norlelia.android.msd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlelia.pollen.msd.R;

/**
 * Wait screen that stays up for _splashTime ms (3000) and then replaces itself with GeoActivity.
 */
public class GpsActivity extends Activity{
	
	TextView gpsTV_1,gpsTV_2;
	ProgressBar progress;
	Typeface font_1,font_2,font_3;
	protected int _splashTime = 3000;

	private Thread splashTread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PollenMsd.updateLanguage(this);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.ask_gps_layout);

		progress=(ProgressBar)findViewById(R.id.progressBar);
		gpsTV_1=(TextView)findViewById(R.id.gps_tv_1);
		gpsTV_2=(TextView)findViewById(R.id.gps_tv_2);
		font_1 = Typeface.createFromAsset(getAssets(), "PlutoBold.otf"); 
		font_2 = Typeface.createFromAsset(getAssets(), "PlutoMedium.otf"); 
		font_3 = Typeface.createFromAsset(getAssets(), "PlutoRegular.otf");

		gpsTV_1.setTypeface(font_1);
		gpsTV_2.setTypeface(font_1);


		// Wait for the splash delay, then open the location screen
		final GpsActivity activity = this;
		// wait() on the thread's own monitor acts as a timed sleep, since nothing calls notify on
		// it.
		splashTread = new Thread() {
			@Override
			public void run() {
				try {
					synchronized(this){
						wait(_splashTime);

					}
				} catch(InterruptedException e) {
					// An interrupt returns early; the finally block still runs, and opens
					// GeoActivity only if the user has not left this screen.
					return;
				}
				finally {
					if (!isFinishing()) {
						GpsActivity.this.finish();
						Intent i = new Intent();
						i.setClass(activity, GeoActivity.class);
						startActivity(i);
					}

				}
			}
		};
		splashTread.start();
	}

	@Override
	public void onDestroy() {
		// the wait ends with the screen
		splashTread.interrupt();
		super.onDestroy();
	}
}
