/*
 * Shows a language-choice welcome screen and, on early launches, fills the local database with
 * cities and pollen types from two remote XML feeds. onCreate opens the database into the static
 * db field, styles the views and starts GetVillesDoInBackgrd. That task runs getDataFromWeb on a
 * worker thread while a progress dialog blocks the screen. Each city is geocoded through one extra
 * JSON request before it is stored. Both language handlers save the chosen locale, then route to
 * GPS setup or to the tab screen depending on whether any selection is stored.
 */
package com.norlelia.android.msd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norlelia.android.msd.common.DetaBase;
import com.norlelia.android.msd.common.JSONfunctions;
import com.norlelia.android.msd.common.MSD;
import com.norlelia.android.msd.common.PreferenceManager;
import com.norlelia.android.msd.common.XMLfunctions;
import com.norlelia.android.msd.persist.City;
import com.norlelia.android.msd.persist.Pollen;
import com.norlelia.pollen.msd.R;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MainActivity extends Activity {
	private Button france, nederlands;
	private TextView welcome, welcome_1, welcome_2, welcome_3;
	private Typeface fontBold, fontRegular;
	Context mContext;
	private JSONfunctions jSONfunctions;
	/**
	 * Replaced on each onCreate, so getEventDatabase returns the instance opened by the latest
	 * MainActivity, and null before any has been created.
	 */
	static DetaBase db;
	
	
	
	public static DetaBase getEventDatabase() {
		return db;
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PollenMsd.updateLanguage(MainActivity.this);
		setContentView(R.layout.main);
		mContext = this;
		db = new DetaBase(mContext);
		jSONfunctions=new JSONfunctions();
		welcome = (TextView) findViewById(R.id.welcome);
		welcome_1 = (TextView) findViewById(R.id.welcome_text_one);
		welcome_2 = (TextView) findViewById(R.id.welcome_text_two);
		welcome_3 = (TextView) findViewById(R.id.welcome_text_three);
		france = (Button) findViewById(R.id.francais);
		nederlands = (Button) findViewById(R.id.nederlands);
		fontBold = Typeface.createFromAsset(getAssets(), "PlutoBold.otf");
		fontRegular = Typeface.createFromAsset(getAssets(),
				"PlutoRegular.otf");
		welcome.setTypeface(fontBold);
		welcome_1.setTypeface(fontRegular);
		welcome_2.setTypeface(fontRegular);
		welcome_3.setTypeface(fontRegular);
		france.setTypeface(fontBold);
		nederlands.setTypeface(fontBold);
		// Clears the flag that MainTabActivity reads to pick its opening tab, so the tab screen
		// opens on its first tab unless the flag is set again later.
		PreferenceManager.setNotify(false,mContext);
    	// The download runs only while the city or the pollen table is empty, so later launches
    	// skip the network.
    	if(db.getAllCities().size()<1 || db.getAllPollens().size()<1){
    		new GetVillesDoInBackgrd().execute();
    	}
	}

	/**
	 * Saves the French locale pair, then opens GpsActivity when no selection is stored and the tab
	 * screen otherwise. finish() takes this screen off the back stack, so Back from the next
	 * screen does not return to the language choice.
	 */
	public void selectFrancis(View v) {
		db.close();
		PreferenceManager.saveApplicationLocaleCountry("FR",mContext);
		PreferenceManager.saveApplicationLocale("fr",mContext);
		if (db.getAllSelected().size() == 0) {
			finish();
			Intent i = new Intent();
			i.setClass(this, GpsActivity.class);
			startActivity(i);
		} else {
			finish();
			Intent i = new Intent();
			i.setClass(this, MainTabActivity.class);
			startActivity(i);
		}
	}

	/**
	 * Same routing as selectFrancis, with the Dutch locale pair.
	 */
	public void selectNederlands(View v) {
		db.close();
		PreferenceManager.saveApplicationLocaleCountry("NL",mContext);
		PreferenceManager.saveApplicationLocale("nl",mContext);
		if (db.getAllSelected().size() == 0) {
			finish();
			Intent i = new Intent();
			i.setClass(this, GpsActivity.class);
			startActivity(i);
		} else {
			finish();
			Intent i = new Intent();
			i.setClass(this, MainTabActivity.class);
			startActivity(i);
		}
	}

	/**
	 * Both feeds are fetched before either table is checked, so an exception while fetching either
	 * one lands in the outer catch and skips both imports for this launch.
	 */
	public void getDataFromWeb(){
		Document docVilles = null;
		Document docPolens = null;
		try{
		 docVilles = XMLfunctions.getXMLAsDocument(MSD.getVillesUrl());
		 docPolens = XMLfunctions.getXMLAsDocument(MSD.getPollensUrl());	
		// Each table is filled only while empty, so a launch after a failed import fills what
		// is missing without doubling the rest.
		if(docVilles!=null && db.getAllCities().size()<1){
		NodeList node_item = docVilles.getElementsByTagName("item");
		
		for (int i = 0; i < node_item.getLength(); i++) {
			// The per-item catch logs and skips a single city whose geocode fails or returns no
			// results, and the loop goes on with the next item.
			try {
				Element e_node = (Element) node_item.item(i);
				String cityName=e_node.getElementsByTagName("fr").item(0).getTextContent();
				// Only spaces are escaped, and the country is appended to narrow the match: "Sint
				// Niklaas" becomes "Sint%20Niklaas,Belgium".
				cityName=cityName.replaceAll(" ", "%20")+",Belgium"; 
				
				// geocode the city to get its coordinates
				String resultString= jSONfunctions.getJSONfromURL("http://maps.googleapis.com/maps/api/geocode/json?sensor=false&address="+cityName);
				JSONObject mainObject = new JSONObject( resultString );
		        // Coordinates come from the first geocode result only.
		        double lat = mainObject.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
		        double lon = mainObject.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
		       
				
				// Latitude and longitude are stored as strings, made by concatenating each double
				// with an empty string.
				City city = new City(XMLfunctions.getValue(e_node, "id"),
						e_node.getElementsByTagName("fr").item(0)
								.getTextContent(),
						e_node.getElementsByTagName("nl").item(0)
								.getTextContent(),
								XMLfunctions.getValue(e_node,"yahoo_code"),lat+"",lon+"");
				db.addCity(city);
			
			} catch (Exception e) {
				Log.d("error : getDataFromWeb in MainActivity", String.valueOf(e.getMessage()));
			}
		}
		}
		if(docPolens!=null && db.getAllPollens().size()<1){
		NodeList node_item_polen = docPolens.getElementsByTagName("item");
		// Pollen items have no per-item catch, so an item missing its fr, en or nl child ends this
		// loop through the outer catch, and the rows added before it stay.
		for (int k = 0; k < node_item_polen.getLength(); k++) {
			Element e_node = (Element) node_item_polen.item(k);
			Pollen pollen = new Pollen(XMLfunctions.getValue(e_node, "id"),
					e_node.getElementsByTagName("fr").item(0).getTextContent(),
					e_node.getElementsByTagName("en").item(0).getTextContent(),
					e_node.getElementsByTagName("nl").item(0).getTextContent());
			db.addPollen(pollen);
		}
		}
	}catch(Exception e){
		e.printStackTrace();
		}
	}

	/**
	 * The dialog is shown on the UI thread before the download and dismissed after it. It cannot
	 * be cancelled, so the user waits until both imports end.
	 */
	private class GetVillesDoInBackgrd extends AsyncTask<Void, Void, Void> {
		private ProgressDialog processDialog;

		@Override
		protected void onPreExecute() {
			processDialog = ProgressDialog.show(mContext, "",
					getString(R.string.load), true);
			processDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			getDataFromWeb();
			return null;
		}

		protected void onPostExecute(Void param) {
			if (processDialog.isShowing())
				processDialog.dismiss();
		}
	}

}
