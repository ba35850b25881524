/*
 * Lets the user pick cities ordered by distance from the current position. onCreate starts
 * location updates and a timer thread through useGPS, shows a blocking dialog and loads every city
 * from the database. The position comes from the first location update, or after the timeout from
 * the more accurate last known location, or a fixed pair if the lookup throws. The timer thread
 * then messages a main-thread handler that cancels the dialog and starts an AsyncTask. That task
 * computes and sorts distances, then adds one add/remove row per city plus a save button that
 * opens the main tabs once a city is selected.
 */
package com.norlelia.android.msd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelia.android.msd.common.CommonMethods;
import com.norlelia.android.msd.common.DetaBase;
import com.norlelia.android.msd.common.MSD;
import com.norlelia.android.msd.common.MapGlobalElements;
import com.norlelia.android.msd.common.PreferenceManager;
import com.norlelia.android.msd.persist.City;
import com.norlelia.android.msd.persist.CityWithDistance;
import com.norlelia.pollen.msd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GeoActivity extends Activity implements LocationListener {

    LinearLayout mainLayout;
    ProgressDialog progressDialogRetrievingGPS;
    LocationManager locationManager;
    Location locationNetwork, locationGPS;
    TextView geoTV_1, geoTV_2, geoTV_3;
    Typeface font_1, font_2, font_3, font_4, font_5;
    double lat_gps, lon_gps;
    Context mContext;
    CityViewHolder cityHolder;
    Handler handler;

    /**
     * isGPSRetrieved is written by onLocationChanged on the main thread and by the timer thread,
     * and the timer's wait loop ends when it becomes true.
     */
    boolean isReturnedFromLocationSettings = false, isGPSOn = false,
            isGPSRetrieved = false;

    /**
     * Set by useGPS; the timeout is measured from this moment.
     */
    Long startTime;
    ArrayList<City> allCitiesList = new ArrayList<City>();
    DetaBase db;

    /**
     * Rebuilt by getDistances and sorted by ascending distance; the index each CityViewHolder row
     * receives refers to a position in this list.
     */
    ArrayList<CityWithDistance> allCitiesWithDistaanceList = new ArrayList<CityWithDistance>();

    /**
     * Returns the database helper created in onCreate, or null before onCreate has run.
     */
    public DetaBase getEventDatabase() {
        return db;
    }

    /**
     * On Create
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PollenMsd.updateLanguage(this);
        handler = new Handler();
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        setContentView(R.layout.geolocalisation_layuot);
        geoTV_1 = (TextView) findViewById(R.id.geo_tv_1);
        geoTV_2 = (TextView) findViewById(R.id.geo_tv_2);
        geoTV_3 = (TextView) findViewById(R.id.geo_tv_3);
        mainLayout = (LinearLayout) findViewById(R.id.main_lt);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mContext = this;
        db = new DetaBase(mContext);
        cityHolder = new CityViewHolder(GeoActivity.this);
        // useGPS runs before the fonts and city list are loaded. The handler message that leads to
        // row building is handled on the main thread only after onCreate returns, so both are
        // ready by then.
        useGPS();

        font_1 = Typeface.createFromAsset(getAssets(), "PlutoBold.otf");
        font_2 = Typeface.createFromAsset(getAssets(), "PlutoMedium.otf");
        font_3 = Typeface.createFromAsset(getAssets(), "PlutoRegular.otf");
        font_4 = Typeface.createFromAsset(getAssets(), "Eagle-Book.otf");
        font_5 = Typeface.createFromAsset(getAssets(), "Aaux ProMedium SC.ttf");
        geoTV_1.setTypeface(font_1);
        geoTV_2.setTypeface(font_1);
        geoTV_3.setTypeface(font_3);
        allCitiesList = db.getAllCities();
    }

    /**
     * Moves the distance work off the main thread; rows are built only when the task finishes.
     */
    public void getDistanceOfCities() {
        new GetDistanceDoInBackgrd().execute();
    }

    /**
     * Runs on the main thread after the distance task. It appends one row per city in sorted order
     * to mainLayout, then the save button below them.
     */
    public void finishGetDistances() {
        if (!allCitiesWithDistaanceList.isEmpty()) {
            for (int i = 0; i < allCitiesWithDistaanceList.size(); i++) {

                mainLayout.addView(cityHolder.getView(i));

            }
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layoutSave = (RelativeLayout) inflater.inflate(
                R.layout.save_button_layout, null);
        TextView saveTV = (TextView) layoutSave.findViewById(R.id.save);
        saveTV.setTypeface(font_1);
        mainLayout.addView(layoutSave);

        layoutSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save proceeds only when the database holds at least one selected city; otherwise
                // the tap does nothing.
                if (db.getAllSelected().size() != 0) {
                    Intent i = new Intent();
                    i.setClass(GeoActivity.this, MainTabActivity.class);
                    startActivity(i);
                    // finish() takes this screen off the back stack, so Back from the main tabs
                    // does not return here.
                    finish();
                }

            }
        });
    }

    /**
     * Closes the screen; the View argument is not read.
     */
    public void getRefresh(View v) {
        finish();
    }

    /**
     * Runs on the AsyncTask worker thread. For each city it parses the stored latitude and
     * longitude strings and truncates the distance to int, so 12.9 becomes 12. A city whose
     * coordinates fail to parse keeps distance 0 and therefore sorts first.
     */
    public void getDistances() {
        allCitiesWithDistaanceList.clear();
        try {
            for (int i = 0; i < allCitiesList.size(); i++) {
                int dist = 0;
                try {
                    dist = (int) CommonMethods.distFrom(
                            lat_gps,
                            lon_gps,
                            Double.parseDouble(allCitiesList.get(i)
                                    .getLatitude()),
                            Double.parseDouble(allCitiesList.get(i)
                                    .getLongitude()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                allCitiesWithDistaanceList.add(new CityWithDistance(allCitiesList
                        .get(i).getId(), allCitiesList.get(i).getName_FR(), allCitiesList.get(i).getName_NL(),
                        allCitiesList.get(i).getYahoo_code(), allCitiesList
                        .get(i).getLatitude(), allCitiesList.get(i)
                        .getLongitude(), dist));
            }
            // The list is sorted before it is handed to the application object, so both this
            // screen and the application see the same ascending order.
            Collections.sort(allCitiesWithDistaanceList,
                    new customComparator());
            ((PollenMsd) getApplication()).setAllCitiesWithDistaanceList(allCitiesWithDistaanceList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * getView
     */
    public class CityViewHolder {

        LayoutInflater linflater;
        Activity activity;

        public CityViewHolder(Activity activity) {
            this.activity = activity;
            linflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public View getView(final int index) {

            View relativeLayout = linflater.inflate(
                    R.layout.dashboard_city_list_item, null);

            final TextView cityName = (TextView) relativeLayout
                    .findViewById(R.id.dash_place_name);
            final TextView minus = (TextView) relativeLayout
                    .findViewById(R.id.dash_minus_name);
            final TextView plus = (TextView) relativeLayout
                    .findViewById(R.id.dash_plus_name);

            final TextView distance = (TextView) relativeLayout
                    .findViewById(R.id.distance);
            cityName.setTypeface(font_1);
            distance.setText(Integer.toString(allCitiesWithDistaanceList.get(
                    index).getDistance())
                    + getString(R.string.km));
            distance.setTypeface(font_3);
            // A saved locale of "fr" in any letter case shows the French name; every other locale
            // shows the Dutch name, both upper-cased.
            if (PreferenceManager.getApplicationLocale(mContext).equalsIgnoreCase("fr")) {
                cityName.setText(allCitiesWithDistaanceList.get(index)
                        .getName_FR().toUpperCase());
            } else {
                cityName.setText(allCitiesWithDistaanceList.get(index)
                        .getName_NL().toUpperCase());
            }

            plus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Copies the row's fields into a City so the selection table gets the same id,
                    // names, code and coordinates as the city list.
                    City cityObj = new City(allCitiesWithDistaanceList
                            .get(index).getId(),
                            allCitiesWithDistaanceList.get(index).getName_FR(), allCitiesWithDistaanceList.get(index).getName_NL(),
                            allCitiesWithDistaanceList.get(index)
                                    .getYahoo_code(),
                            allCitiesWithDistaanceList.get(index).getLatitude(),
                            allCitiesWithDistaanceList.get(index)
                                    .getLongitude());
                    db.addSelectCity(cityObj);
                    // Swapping the buttons lets the same row undo the selection through the minus
                    // listener.
                    minus.setVisibility(View.VISIBLE);
                    plus.setVisibility(View.GONE);
                    MSD.setChange(true);

                }
            });
            minus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removal is by id alone, so it uses the same key that addSelectCity stored.
                    db.deleteSelectedCity(allCitiesWithDistaanceList.get(index)
                            .getId());
                    minus.setVisibility(View.GONE);
                    plus.setVisibility(View.VISIBLE);
                    MSD.setChange(true);

                }
            });
            return relativeLayout;
        }
    }

    // Orders cities by ascending distance
    public class customComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            CityWithDistance e1 = (CityWithDistance) arg0;
            CityWithDistance e2 = (CityWithDistance) arg1;
            return (e1.getDistance() - e2.getDistance());
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there. It acts only while the dialog is
     * still showing, and cancel() also fires the OnCancelListener set in useGPS.
     */
    Handler handlerGPSTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialogRetrievingGPS.isShowing()) {
                progressDialogRetrievingGPS.cancel();
                getDistanceOfCities();
            }
        }
    };

    /**
     * The order is: register for updates, record the start time, start the timer thread, then show
     * the dialog.
     */
    public void useGPS() {
        startLocationServices();
        startTime = System.currentTimeMillis();
        final Thread threadGPSTimer = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("current ", "" + System.currentTimeMillis());
                Log.d("GPSTimeOutDuration ", "" + MapGlobalElements.GPSTimeOutDuration);

                // Exits when MapGlobalElements.GPSTimeOutDuration milliseconds have passed since
                // startTime, or earlier once a fix sets isGPSRetrieved.
                while ((System.currentTimeMillis() - startTime) < MapGlobalElements.GPSTimeOutDuration
                        && isGPSRetrieved == false) {

                }

                // no fix before the timeout: fall back to the last known location
                try {
                    // If onLocationChanged already supplied a fix, its coordinates stay and this
                    // lookup is skipped.
                    if (isGPSRetrieved == false) {
                        locationNetwork = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        locationGPS = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                        // A provider with no last known location loses to the other one; with
                        // neither, this throws and the catch uses the fixed coordinates.
                        if (locationNetwork == null || (locationGPS != null && locationGPS.getAccuracy() < locationNetwork
                                .getAccuracy())) {

                            lat_gps = locationGPS.getLatitude();
                            lon_gps = locationGPS.getLongitude();
                        } else {
                            lat_gps = locationNetwork.getLatitude();
                            lon_gps = locationNetwork.getLongitude();
                        }
                        System.out.println(lat_gps + "\n" + lon_gps);
                    }

                } catch (Exception e) {
                    // The fixed pair used when the last-known lookup throws, including when
                    // neither provider has a location.
                    lat_gps = 50.85034;
                    lon_gps = 4.35171;
                } finally {
                    // Set in every outcome, including the fallback path.
                    isGPSRetrieved = true;
                }

                // The message is handled on the main thread, where it cancels the dialog and
                // starts the distance task.
                handlerGPSTimer.sendMessage(handlerGPSTimer.obtainMessage());
            }
        });
        threadGPSTimer.start();

        // useGPS runs on the main thread and the handler needs that thread, so the dialog already
        // exists when the message is processed.
        progressDialogRetrievingGPS = ProgressDialog.show(mContext, "",
                getResources().getString(R.string.loading), true);
        // Not cancelable by the user, so the cancel listener below runs only through the handler's
        // cancel() call.
        progressDialogRetrievingGPS.setCancelable(false);
        progressDialogRetrievingGPS
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {

                        // Location updates are removed here only if the timer thread is still
                        // running when the dialog is cancelled.
                        if (threadGPSTimer.isAlive()) {
                            threadGPSTimer.interrupt();
                            stopLocationServices();
                        }

                    }
                });
    }

    /**
     * Both providers use a minimum of 6000 ms and 10 m between updates. If one request throws,
     * only a log line records it, and the other is still made.
     */
    private void startLocationServices() {
        Log.d("GPS ~~~~~~~ ", "Location Services Started");
        try {
            Log.d("GPS ~~~~~~~ ", "after location ");
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 6000L, 10.0F,
                    this);
        } catch (Exception e) {
            Log.d("GPS ~~~~~~~ ", " exception caught");
        }
        try {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 6000L, 10.0F, this);
        } catch (Exception e) {
            Log.d("GPS ~~~~~~~ ", " exception caught");
        }
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. It returns
     * false when the service or the array is null, or when none are connected.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Removes both provider registrations at once, since both use this activity as the listener;
     * it does nothing when locationManager is null.
     */
    private void stopLocationServices() {
        Log.d("GPS", "Location Updated");
        if (locationManager != null)
            locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("GPS", "Location Services Started");
        if (location != null) {
            lat_gps = location.getLatitude();
            lon_gps = location.getLongitude();
            isGPSRetrieved = true;
            stopLocationServices();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * A fresh lookup runs on resume only when isReturnedFromLocationSettings is true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("MSD", "in inActivityResult");

        if (isReturnedFromLocationSettings) {
            useGPS();
        }
    }

    @Override
    public void onDestroy() {
        stopLocationServices();
        super.onDestroy();
    }

    /**
     * Updates stop on pause; if no fix has arrived by then, the timer still times out and falls
     * back to the last known location.
     */
    @Override
    public void onPause() {
        stopLocationServices();
        super.onPause();
    }

    /**
     * Shows a non-cancelable dialog on the main thread, runs getDistances on a worker thread, then
     * dismisses the dialog and posts finishGetDistances back to the main thread.
     */
    private class GetDistanceDoInBackgrd extends AsyncTask<Void, Void, Void> {
        private ProgressDialog processDialog;

        public GetDistanceDoInBackgrd() {
        }

        @Override
        protected void onPreExecute() {
            processDialog = ProgressDialog.show(mContext, "",
                    getString(R.string.loading), true);
            processDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            getDistances();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Rows are built only if this task's dialog is still showing when the background work
            // ends.
            if (processDialog.isShowing()) {
                processDialog.dismiss();
                // Posting defers row building to a later pass of the main thread's queue instead
                // of running it inside onPostExecute.
                handler.post(new Runnable() {
                    public void run() {
                        finishGetDistances();
                    }
                });
            }

        }
    }

}
