package com.norlelia.android.msd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;
import com.norlelia.android.msd.common.CommonMethods;
import com.norlelia.android.msd.common.DetaBase;
import com.norlelia.android.msd.common.MapGlobalElements;
import com.norlelia.android.msd.common.PreferenceManager;
import com.norlelia.android.msd.persist.City;
import com.norlelia.android.msd.persist.CityWithDistance;
import com.norlelia.pollen.msd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Splash extends Activity implements LocationListener {

	ProgressBar progress;
	long m_dwSplashTime = 2500;
	boolean m_bPaused = false;
	boolean m_bSplashActive = true;
	protected int _splashTime = 3000;
	ImageView splash;
	private Thread splashTread;
	ArrayList<City> allCitiesList = new ArrayList<City>();
	ArrayList<CityWithDistance> allLocationsList = new ArrayList<CityWithDistance>();

	Context context;
	static DetaBase db;
	LocationManager locationManager;
	/**
	 * Stays null until Splash.onCreate has run.
	 */
	public static DetaBase getEventDatabase(){
		return db;
	}
	Location locationGPS;
	Location locationNetwork;
	double lat_gps;
	double lon_gps;
	ProgressDialog progressDialogRetrievingGPS;
	boolean isReturnedFromLocationSettings = false;
	boolean isGPSOn = false;
	boolean isGPSRetrieved = false;
	/**
	 * Created during construction on the main thread, so handleMessage runs there; the splash
	 * thread starts only after a location fix or the timeout, and a Thread can be started just
	 * once.
	 */
	Handler handlerGPSTimer = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			splashTread.start();
		}
	};
	Long startTime;
	String SENDER_ID="YOUR_GCM_SENDER_ID";
	Uri uri;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		PollenMsd.updateLanguage(this);
		super.onCreate(savedInstanceState);
		context = this;
		try{
			// An empty locale, or any exception while reading it, selects the splashen layout.
			if(PreferenceManager.getApplicationLocale(context).equals("")){
				setContentView(R.layout.splashen);
			}else{
				setContentView(R.layout.splash);
			}
		}catch(Exception e){
			setContentView(R.layout.splashen);
		}
		db = new DetaBase(context);
		progress = (ProgressBar) findViewById(R.id.progressBar);

		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		Intent intent = getIntent();
		uri = intent.getData();
		
		// Initialize the tracker
		EasyTracker.getInstance().setContext(this);
		// utm_source takes priority; the campaign is taken from the URI path, not the parameter.
		if(uri != null){
			if(uri.getQueryParameter("utm_source") != null){
				EasyTracker.getTracker().setCampaign(uri.getPath());
			}else if(uri.getQueryParameter("referrer") != null){
				EasyTracker.getTracker().setReferrer(uri.getQueryParameter("referrer"));
			}
		}
		useGPS();
		
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		
		PreferenceManager.setNotify(false, context);
		final String regId = GCMRegistrar.getRegistrationId(this);
		// An empty id means this device is not yet registered.
		if (regId.equals("")) {
			GCMRegistrar.register(this, SENDER_ID);
		} else {
			Log.v("Push", "Already registered");
		}
		Log.v("regId", "-----" + regId);

		final Splash splash = this;
		splashTread = new Thread(){
			@Override
			public void run() {
				db.close();
				try {
					synchronized(this){
						// Nothing notifies this monitor, so the wait lasts the full 3000 ms unless
						// interrupted; every outcome still reaches the finally block.
						wait(_splashTime);
					}
				} catch(InterruptedException e) {
					// finally opens the next screen, unless the user has left
				}
				catch(Exception e)
				{
					// finally opens the next screen, unless the user has left
				}
				finally{
					// No locale leads to MainActivity, no selected cities to GpsActivity,
					// otherwise MainTabActivity; finish() keeps the splash off the back stack.
					// Nothing opens once the user has left the splash (it is finishing).
					if(!isFinishing()){
						if(PreferenceManager.getApplicationLocale(context).equals("")){
							final Intent i = new Intent();
							i.setClass(splash, MainActivity.class);
							startActivity(i);
							finish();
						}else{
							if(db.getAllSelected().size() == 0 ){
								final Intent i = new Intent();
								i.setClass(splash, GpsActivity.class);
								startActivity(i);
								finish();
							}else{
								final Intent i = new Intent();
								i.setClass(splash, MainTabActivity.class);
								startActivity(i);
								finish();
							}
						}
					}
				}
			}
		};
	}

	public void useGPS() {
		startLocationServices();
		startTime = System.currentTimeMillis();
		Thread threadGPSTimer = new Thread(new Runnable() {

			public void run() {
				startLocationServices();
				while (true){
					// Spins until either the GPS timeout elapses or onLocationChanged has set
					// isGPSRetrieved from the listener callbacks.
					if ((System.currentTimeMillis() - startTime) >= MapGlobalElements.GPSTimeOutDuration || isGPSRetrieved){
						break;
					}
				}
				try{
					if (!isGPSRetrieved){
						locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						// Accuracy is a radius in meters, so the smaller value is the better fix.
						// A provider with no last known location loses to the other one; with
						// neither, the exception sends control to the fixed fallback coordinates below.
						if(locationNetwork == null || (locationGPS != null && locationGPS.getAccuracy() < locationNetwork.getAccuracy())){
							lat_gps = locationGPS.getLatitude();
							lon_gps = locationGPS.getLongitude();
						}else{
							lat_gps = locationNetwork.getLatitude();
							lon_gps = locationNetwork.getLongitude();
						}
						System.out.println(lat_gps + "\n" + lon_gps);
					}
				}catch(Exception e){
					// default coordinates when no last known location is available
					lat_gps = 50.85034;
					lon_gps = 4.35171;
				}finally{
					// Runs whether a fix was found or not, so listening always stops before the
					// splash thread is released.
					isGPSRetrieved = true;
					stopLocationServices();
				}
				// Hands the cities sorted by distance from this position to the forecast's last page.
				allCitiesList = db.getAllCities();
				for (City city : allCitiesList) {
					int dist = (int) CommonMethods.distFrom(lat_gps, lon_gps,
							Double.parseDouble(city.getLatitude()), Double.parseDouble(city.getLongitude()));
					allLocationsList.add(new CityWithDistance(city.getId(), city.getName_FR(), city.getName_NL(),
							city.getYahoo_code(), city.getLatitude(), city.getLongitude(), dist));
				}
				Collections.sort(allLocationsList, new customComparator());
				((PollenMsd) getApplication()).setAllCitiesWithDistaanceList(allLocationsList);
				handlerGPSTimer.sendMessage(handlerGPSTimer.obtainMessage());
			}
		});
		threadGPSTimer.start();
	}


	private void startLocationServices() {
		Log.d("GPS ~~~~~~~ ", "Location Services Started");
		try {
			Log.d("GPS ~~~~~~~ ", "after location ");
			
			// Updates arrive at most every 6000 ms and only after 10 m of movement; both providers
			// report to onLocationChanged. A failure of either is only logged, leaving the other
			// provider or the timeout path to supply coordinates.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,6000,10,this);
		} catch (Exception e) {
			Log.d("GPS ~~~~~~~ ", " exception caught");
		}
		try {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,6000,10,this);

		} catch (Exception e) {
			Log.d("GPS ~~~~~~~ ", " exception caught");
		}
	}



	public boolean isConnected() {
		//check if any network is connected
		ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager!=null){
			NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
			if(netInfo!=null){
				for (int i=0; i<netInfo.length; i++){
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
						return true;
				}
			}
		}
		return false;
	}

	private void stopLocationServices()
	{
		Log.d("GPS", "Location Services Stopped");
		if(locationManager!=null){
			locationManager.removeUpdates(this);
		}
	}


	public void onLocationChanged(Location l) {
		Log.d("GPS", "Location Services changed");
		// Null updates are ignored; the first real fix stops listening and ends the timer loop.
		if (l!=null){
			lat_gps = l.getLatitude();
			lon_gps = l.getLongitude();
			isGPSRetrieved = true;
			stopLocationServices();
		}
	}

	public void onProviderDisabled(String provider) {
		
	}

	public void onProviderEnabled(String provider) {
		

	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	protected void onResume(){
		super.onResume();
		if(isReturnedFromLocationSettings){

			useGPS();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().setContext(context);
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	@Override
	public void onDestroy(){
		// the wait ends with the screen
		splashTread.interrupt();
		stopLocationServices();
		super.onDestroy();
	}
	@Override
	public void onPause(){
		stopLocationServices();
		super.onPause();
	}
	public class customComparator implements Comparator {
		@Override
		public int compare(Object object1, Object object2) {
			CityWithDistance e1 = (CityWithDistance) object1;
			CityWithDistance e2 = (CityWithDistance) object2;
			// Orders ascending by distance: distances 3 and 7 give -4, so 3 comes first.
			return e1.getDistance() - e2.getDistance();
		}
	}
}
