/*
 * Shows a row for each city the user has selected. A row can be switched on to list the selected
 * pollens, each with its own switch, and the resulting choices are saved locally and sent to a
 * push server. onCreate loads the cities, the pollens and the saved city-to-pollen map through
 * DetaBase and PreferenceManager, then setPushView builds the rows, and click handlers edit
 * setpushCityMap in place. getsavePushAllerts writes setpushCityMap to preferences, posts it as
 * JSON on a background thread and returns to the tab group's previous view. Each pair of on/off
 * controls acts as one toggle: the visible control is the action the next tap performs.
 */
package com.norlelia.android.msd;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.norlelia.android.msd.common.DetaBase;
import com.norlelia.android.msd.common.PreferenceManager;
import com.norlelia.android.msd.persist.City;
import com.norlelia.android.msd.persist.Pollen;
import com.norlelia.pollen.msd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AllertsPushActivity extends Activity {

	TextView header,allert_1,allert_2,allert_3;
	Typeface font_1,font_2,font_3;
	DetaBase db;
	Context mContext;
	Button valider;
	ArrayList<City> selectedCitiesList = new ArrayList<City>();
	/**
	 * Pollens listed under every enabled city; onCreate falls back to all pollens when none are
	 * selected.
	 */
	ArrayList<Pollen> selectedPolensList = new ArrayList<Pollen>();
	
	/**
	 * Edited state keyed by French city name, then French pollen name, with values such as "on"
	 * and "off"; an empty inner map means the city's alerts are off. It is what gets saved and
	 * uploaded.
	 */
	HashMap<String,HashMap<String,String>> setpushCityMap = new HashMap<String,HashMap<String,String>>();
	/**
	 * Saved state read from preferences in onCreate, in the same shape as setpushCityMap; the
	 * builders read it to decide each row's starting state.
	 */
	HashMap<String,HashMap<String,String>> getpushCityMap = new HashMap<String,HashMap<String,String>>();
	/**
	 * Scratch reference that is reassigned for every city, so handlers never keep it directly and
	 * instead capture a final local copy.
	 */
	HashMap<String,String> pushPollenMap = new HashMap<String,String>();
	/**
	 * City-to-"on" flags filled by checkCityExistOrNotForPush and cleared before saving in
	 * getsavePushAllerts.
	 */
	HashMap<String,String> pushCityMap = new HashMap<String,String>();
	
	LinearLayout mainLayout;
	LayoutInflater linflater;
	
	Animation animation_in,animation_out;
	
	/**
	 * Returns the DetaBase created in onCreate, so the result is null until onCreate has run.
	 */
	public DetaBase getEventDatabase(){				
		return db;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PollenMsd.updateLanguage(this);
		// A 32-bit window format combined with dithering reduces colour banding in gradients.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.allerts_push_layout);
		
		
		mainLayout = (LinearLayout)findViewById(R.id.main_lt);
		header = (TextView)findViewById(R.id.header_tex);
		allert_1 = (TextView)findViewById(R.id.allert_tv_1);
		allert_2 =(TextView)findViewById(R.id.allert_tv_2);
		allert_3 = (TextView)findViewById(R.id.allert_tv_3);
		valider = (Button)findViewById(R.id.push_valider);
		
		// The tab group's static instance, not this activity, is the context used for the
		// database, the preferences, the animations and the divider views.
		mContext = ParaMetresTabActivityGroup.objParaMetresTab;
		db = new DetaBase(mContext);
		
		font_1 = Typeface.createFromAsset(getAssets(), "PlutoBold.otf");         
		font_2 = Typeface.createFromAsset(getAssets(), "PlutoMedium.otf");
		font_3 = Typeface.createFromAsset(getAssets(), "PlutoRegular.otf");
		header.setTypeface(font_1);
		allert_1.setTypeface(font_3);
		allert_2.setTypeface(font_3);
		allert_3.setTypeface(font_3);
		valider.setTypeface(font_1);
		
		// Cities come only from the user's selection, while pollens fall back to the full list so
		// an enabled city still shows switches.
		selectedCitiesList = db.getAllSelected();
		selectedPolensList = db.getSelectedPollens();
		
	
		if(selectedPolensList.isEmpty()){
			selectedPolensList = db.getAllPollens();
		}
		// pushCityMap is read through this activity and getpushCityMap through mContext; only
		// getpushCityMap drives the starting rows.
		pushCityMap = PreferenceManager.getPushAllertsCities(AllertsPushActivity.this);
		getpushCityMap = PreferenceManager.getPushAllerts(mContext);
		// Logs each saved city with its pollen map, which helps when comparing stored state with
		// what the rows show.
		for(String key:getpushCityMap.keySet()){
			Log.d(key, ""+getpushCityMap.get(key));
		}
		
		// Both animations are loaded once and shared by every pollen row and city layout.
		animation_out = AnimationUtils.loadAnimation(mContext, R.anim.slide_out);
		animation_in = AnimationUtils.loadAnimation(mContext, R.anim.slide_in);
		
		// Runs last because it reads the lists, maps, fonts and animations set above.
		setPushView();
		
		
	}
	
	
	
	/**
	 * Builds one row per selected city and seeds setpushCityMap. A city with no saved entry starts
	 * enabled with every pollen "on". A saved non-empty map restores each pollen: "on" shows it
	 * enabled, while "off" or any other value shows it disabled. A saved empty map shows the city
	 * collapsed. Example: saved {A: {P1: on}, B: {}} with pollens P1 and P2 gives A expanded, with
	 * P1 enabled and P2 added as "on", and gives B collapsed with an empty entry.
	 */
	public void setPushView(){
		for(int i =0; i<selectedCitiesList.size();i++){
			LayoutInflater linflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View customView = linflater.inflate(R.layout.allert_push_city_item_layout, null);
			final TextView cityName = (TextView)customView.findViewById(R.id.allert_place_name);
			final RelativeLayout city_settings_on = (RelativeLayout)customView.findViewById(R.id.setting1);
			final RelativeLayout city_settings_off = (RelativeLayout)customView.findViewById(R.id.setting2);
			
			final LinearLayout city_pollen_lt = (LinearLayout)customView.findViewById(R.id.allerts_pollen_layout);
			
			// The view id holds the city index i, because anonymous listeners can capture only
			// final locals; the handlers recover the city with getId.
			city_pollen_lt.setId(i);
			
			// Cities are keyed by their French name in both maps, whatever language is shown.
			if(!getpushCityMap.containsKey(selectedCitiesList.get(i).getName_FR())){
				
				city_settings_on.setVisibility(View.GONE);
				city_settings_off.setVisibility(View.VISIBLE);

				// A thin spacer placed before the pollen rows; removeAllViews takes it away
				// together with them when the city is switched off.
				View devider = new View(mContext);
				devider.setMinimumWidth(150);
				devider.setMinimumHeight(1);
				devider.setPadding(60,2,60,2);
				city_pollen_lt.addView(devider);
				
				
				pushPollenMap = new HashMap<String, String>();
				// The pushPollenMap field is reassigned for later cities, so the pollen handlers
				// capture this final local to keep writing into this city's own map.
				final HashMap<String,String> cityPollenMap = pushPollenMap;
				
				for(int k=0 ;k<selectedPolensList.size();k++){
					// A new city starts with every pollen enabled.
					pushPollenMap.put(selectedPolensList.get(k).getName_FR(), "on");
					LayoutInflater pollenInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View inner_customView = pollenInflater.inflate(R.layout.allerts_push_pollen_item_layout, null);
					final TextView pollenName = (TextView)inner_customView.findViewById(R.id.allert_pollen_name);
					final RelativeLayout pollen_settings_on = (RelativeLayout)inner_customView.findViewById(R.id.pollen_setting1);
					final RelativeLayout pollen_settings_off = (RelativeLayout)inner_customView.findViewById(R.id.pollen_setting2);
					// Showing the off control means the pollen is currently enabled; tapping it
					// stores "off" and swaps the two controls.
					pollen_settings_on.setVisibility(View.GONE);
					pollen_settings_off.setVisibility(View.VISIBLE);
					inner_customView.startAnimation(animation_in);
					// Like the city index, the pollen index k is kept in the view id so the
					// handler can look up the pollen.
					pollenName.setId(k);
					
					// Labels follow the app locale: French names for "fr" and Dutch names
					// otherwise.
					if(PreferenceManager.getApplicationLocale(mContext).equalsIgnoreCase("fr")){
						pollenName.setText(selectedPolensList.get(k).getName_FR());
					}
					else{
						pollenName.setText(selectedPolensList.get(k).getName_NL());
					}		
					pollenName.setTypeface(font_1);		
					city_pollen_lt.addView(inner_customView);
					
					pollen_settings_on.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							pollen_settings_on.setVisibility(View.GONE);
							pollen_settings_off.setVisibility(View.VISIBLE);
							cityPollenMap.put(selectedPolensList.get(pollenName.getId()).getName_FR(), "on");
						}
					
					});
					
					pollen_settings_off.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							pollen_settings_off.setVisibility(View.GONE);
							pollen_settings_on.setVisibility(View.VISIBLE);
							cityPollenMap.put(selectedPolensList.get(pollenName.getId()).getName_FR(), "off");
						}
					
					});
			
					
				}
				// At this point the field refers to the same map as cityPollenMap, so the stored
				// map is the one the handlers edit.
				setpushCityMap.put(selectedCitiesList.get(city_pollen_lt.getId()).getName_FR(), pushPollenMap);
			}
			else{
				try{
					// A non-empty saved map means the city was enabled at the last save. Any
					// exception in this branch is printed, and the naming and listener setup below
					// still run.
					if(!getpushCityMap.get(selectedCitiesList.get(i).getName_FR()).isEmpty()){
						city_settings_on.setVisibility(View.GONE);
						city_settings_off.setVisibility(View.VISIBLE);

						View devider = new View(mContext);
						devider.setMinimumWidth(150);
						devider.setMinimumHeight(1);
						devider.setPadding(60,2,60,2);
						city_pollen_lt.addView(devider);
			
						HashMap<String,String> getPollenMap;
				
						if(getpushCityMap.get(selectedCitiesList.get(i).getName_FR()) == null){
							getPollenMap = new HashMap<String,String>();
						}
						else
							getPollenMap = getpushCityMap.get(selectedCitiesList.get(i).getName_FR());
						Log.d("PUSH", selectedCitiesList.get(i).getName_FR()+"---"+getPollenMap);
						for(int k=0; k<selectedPolensList.size();k++){
							pushPollenMap = new HashMap<String, String>();
							LayoutInflater pollenInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View inner_customView = pollenInflater.inflate(R.layout.allerts_push_pollen_item_layout, null);
							final TextView pollenName = (TextView)inner_customView.findViewById(R.id.allert_pollen_name);
							final RelativeLayout pollen_settings_on = (RelativeLayout)inner_customView.findViewById(R.id.pollen_setting1);
							final RelativeLayout pollen_settings_off = (RelativeLayout)inner_customView.findViewById(R.id.pollen_setting2);
							try{
								// Any value other than "on" shows the pollen as disabled; a pollen
								// missing from the saved map is written into it as "on" so it
								// starts enabled.
								if(getPollenMap.containsKey(selectedPolensList.get(k).getName_FR())){
									if(getPollenMap.get(selectedPolensList.get(k).getName_FR()).equals("on")){
										pollen_settings_on.setVisibility(View.GONE);
										pollen_settings_off.setVisibility(View.VISIBLE);
									}
									else if(getPollenMap.get(selectedPolensList.get(k).getName_FR()).equals("off")){
										pollen_settings_off.setVisibility(View.GONE);
										pollen_settings_on.setVisibility(View.VISIBLE);
									}
									else{
										pollen_settings_off.setVisibility(View.GONE);
										pollen_settings_on.setVisibility(View.VISIBLE);
									}
								}
								else{
									pollen_settings_on.setVisibility(View.GONE);
									pollen_settings_off.setVisibility(View.VISIBLE);
									getPollenMap.put(selectedPolensList.get(k).getName_FR(), "on");
								}
							}
							catch(Exception  e){
								e.printStackTrace();
							}
							inner_customView.startAnimation(animation_in);
							pollenName.setId(k);
							if(PreferenceManager.getApplicationLocale(mContext).equalsIgnoreCase("fr")){
								pollenName.setText(selectedPolensList.get(k).getName_FR());
							}
							else{
								pollenName.setText(selectedPolensList.get(k).getName_NL());
							}		
							
							pollenName.setTypeface(font_1);		
							city_pollen_lt.addView(inner_customView);
							
							// A final alias so both handlers can write into this city's saved map.
							final HashMap<String,String> map = getPollenMap;
							pollen_settings_on.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									pollen_settings_on.setVisibility(View.GONE);
									pollen_settings_off.setVisibility(View.VISIBLE);
									map.put(selectedPolensList.get(pollenName.getId()).getName_FR(), "on");
								}
							
							});
							
							pollen_settings_off.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									pollen_settings_off.setVisibility(View.GONE);
									pollen_settings_on.setVisibility(View.VISIBLE);
									map.put(selectedPolensList.get(pollenName.getId()).getName_FR(), "off");
								}
							
							});
							
						}
						setpushCityMap.put(selectedCitiesList.get(city_pollen_lt.getId()).getName_FR(), getPollenMap);
					}
					else{
						// An empty saved map leaves the city collapsed; an empty entry is still
						// stored so the city has a key and is skipped when saving.
						city_settings_off.setVisibility(View.GONE);
						city_settings_on.setVisibility(View.VISIBLE);
						HashMap<String,String> pushPollenMap = new HashMap<String, String>();
						
						setpushCityMap.put(selectedCitiesList.get(city_pollen_lt.getId()).getName_FR(), pushPollenMap);
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			
			// The displayed name is upper-cased in the current language, while the French name
			// remains the map key.
			if(PreferenceManager.getApplicationLocale(mContext).equalsIgnoreCase("fr")){
				cityName.setText(selectedCitiesList.get(i).getName_FR().toUpperCase());
			}
			
			else{
				cityName.setText(selectedCitiesList.get(i).getName_NL().toUpperCase());
			}
			
			cityName.setTypeface(font_1);
			
			mainLayout.addView(customView);
			
			
			
			
			// Re-enabling a city rebuilds its pollen rows with every pollen "on" and replaces its
			// entry with a new map, so earlier per-pollen choices are dropped.
			city_settings_on.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					city_settings_on.setVisibility(View.GONE);
					city_settings_off.setVisibility(View.VISIBLE);
					
					View devider = new View(mContext);
					devider.setMinimumWidth(150);
					devider.setMinimumHeight(1);
					devider.setPadding(60,2,60,2);
					city_pollen_lt.addView(devider);
					
					pushPollenMap = new HashMap<String, String>();
					final HashMap<String,String> cityPollenMap = pushPollenMap;
					
					for(int k=0 ;k<selectedPolensList.size();k++){
						pushPollenMap.put(selectedPolensList.get(k).getName_FR(), "on");
						LayoutInflater linflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View inner_customView = linflater.inflate(R.layout.allerts_push_pollen_item_layout, null);
						final TextView pollenName = (TextView)inner_customView.findViewById(R.id.allert_pollen_name);
						final RelativeLayout pollen_settings_on = (RelativeLayout)inner_customView.findViewById(R.id.pollen_setting1);
						final RelativeLayout pollen_settings_off = (RelativeLayout)inner_customView.findViewById(R.id.pollen_setting2);
						pollen_settings_on.setVisibility(View.GONE);
						pollen_settings_off.setVisibility(View.VISIBLE);
						inner_customView.startAnimation(animation_in);
						pollenName.setId(k);
						
						if(PreferenceManager.getApplicationLocale(mContext).equalsIgnoreCase("fr")){
							pollenName.setText(selectedPolensList.get(k).getName_FR());
						}
						else{
							pollenName.setText(selectedPolensList.get(k).getName_NL());
						}		
						pollenName.setTypeface(font_1);		
						city_pollen_lt.addView(inner_customView);
						
						pollen_settings_on.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								pollen_settings_on.setVisibility(View.GONE);
								pollen_settings_off.setVisibility(View.VISIBLE);
								cityPollenMap.put(selectedPolensList.get(pollenName.getId()).getName_FR(), "on");
							}
						
						});
						
						pollen_settings_off.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								pollen_settings_off.setVisibility(View.GONE);
								pollen_settings_on.setVisibility(View.VISIBLE);
								cityPollenMap.put(selectedPolensList.get(pollenName.getId()).getName_FR(), "off");
							}
						
						});
						
						
					}
					
					setpushCityMap.put(selectedCitiesList.get(city_pollen_lt.getId()).getName_FR(), pushPollenMap);
				
				}
				
			});
			
			// Switching a city off empties its map in place rather than removing the key; the save
			// step then skips the city because its map is empty.
			city_settings_off.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					city_settings_off.setVisibility(View.GONE);
					city_settings_on.setVisibility(View.VISIBLE);
					city_pollen_lt.startAnimation(animation_out);
					HashMap<String,String> getPollenMap = setpushCityMap.get(selectedCitiesList.get(city_pollen_lt.getId()).getName_FR());
					getPollenMap.clear();
					setpushCityMap.put(selectedCitiesList.get(city_pollen_lt.getId()).getName_FR(), getPollenMap);
					city_pollen_lt.removeAllViews();
				
				}
				
			});
		}
	}
	
	
	
	@Override 
	protected void onPause() { 	
		super.onPause();
	}
	
	/**
	 * Adds a default entry for each selected city missing from getpushCityMap, mapping every
	 * pollen to "true" and marking the city "on" in pushCityMap. Cities already present keep their
	 * entries, and rows that are already built are not touched.
	 */
	public void checkCityExistOrNotForPush(){
		for(int i =0; i < selectedCitiesList.size(); i++){
			if(!getpushCityMap.containsKey(selectedCitiesList.get(i).getName_FR())){
				HashMap<String,String> getPollenMap = new HashMap<String, String>();
				for(int k=0; k<selectedPolensList.size();k++){
					getPollenMap.put(selectedPolensList.get(k).getName_FR(), "true");
				}
				getpushCityMap.put(selectedCitiesList.get(i).getName_FR(),getPollenMap );
				pushCityMap.put(selectedCitiesList.get(i).getName_FR(), "on");
			}
		}
	}
	
	
	/**
	 * Builds the same city rows as setPushView, but uses presence rather than value. A city key in
	 * getpushCityMap shows the city enabled, a pollen key with any value shows that pollen
	 * enabled, switching a pollen off removes its key, and switching a city off removes the city
	 * from setpushCityMap. Cities without a saved entry start collapsed and get no entry until
	 * switched on.
	 */
	public void setPushLayout(){
		for(int i =0; i<selectedCitiesList.size();i++){
			LayoutInflater linflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View customView = linflater.inflate(R.layout.allert_push_city_item_layout, null);
			final TextView cityName = (TextView)customView.findViewById(R.id.allert_place_name);
			final RelativeLayout city_settings_on = (RelativeLayout)customView.findViewById(R.id.setting1);
			final RelativeLayout city_settings_off = (RelativeLayout)customView.findViewById(R.id.setting2);
			
			final LinearLayout city_pollen_lt = (LinearLayout)customView.findViewById(R.id.allerts_pollen_layout);
			
			city_pollen_lt.setId(i);
			
			if(getpushCityMap.containsKey(selectedCitiesList.get(i).getName_FR())){
				
				city_settings_on.setVisibility(View.GONE);
				city_settings_off.setVisibility(View.VISIBLE);
				
				View devider = new View(mContext);
				devider.setMinimumWidth(150);
				devider.setMinimumHeight(1);
				devider.setPadding(60,2,60,2);
				city_pollen_lt.addView(devider);
				
				HashMap<String,String> getPollenMap;
				
				if(getpushCityMap.get(selectedCitiesList.get(i).getName_FR()) == null){
					getPollenMap = new HashMap<String,String>();
				}
				else
					getPollenMap = getpushCityMap.get(selectedCitiesList.get(i).getName_FR());
				Log.d("PUSH", selectedCitiesList.get(i).getName_FR()+"---"+getPollenMap);
				for(int k=0; k<selectedPolensList.size();k++){
					pushPollenMap = new HashMap<String, String>();
					LayoutInflater pollenInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View inner_customView = pollenInflater.inflate(R.layout.allerts_push_pollen_item_layout, null);
					final TextView pollenName = (TextView)inner_customView.findViewById(R.id.allert_pollen_name);
					final RelativeLayout pollen_settings_on = (RelativeLayout)inner_customView.findViewById(R.id.pollen_setting1);
					final RelativeLayout pollen_settings_off = (RelativeLayout)inner_customView.findViewById(R.id.pollen_setting2);
					try{
						// Only the key is checked, so any stored value, "off" included, shows the
						// pollen as enabled in this builder.
						if(getPollenMap.containsKey(selectedPolensList.get(k).getName_FR())){
							pollen_settings_on.setVisibility(View.GONE);
							pollen_settings_off.setVisibility(View.VISIBLE);
						}
						else{
							pollen_settings_off.setVisibility(View.GONE);
							pollen_settings_on.setVisibility(View.VISIBLE);
						}
					}
					catch(Exception  e){
						e.printStackTrace();
					}
					inner_customView.startAnimation(animation_in);
					pollenName.setId(k);
					if(PreferenceManager.getApplicationLocale(mContext).equalsIgnoreCase("fr")){
						pollenName.setText(selectedPolensList.get(k).getName_FR());
					}
					else{
						pollenName.setText(selectedPolensList.get(k).getName_NL());
					}		
					
					pollenName.setTypeface(font_1);		
					city_pollen_lt.addView(inner_customView);
					
					final HashMap<String,String> map = getPollenMap;
					pollen_settings_on.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							pollen_settings_on.setVisibility(View.GONE);
							pollen_settings_off.setVisibility(View.VISIBLE);
							map.put(selectedPolensList.get(pollenName.getId()).getName_FR(), "on");
						}
					
					});
					
					pollen_settings_off.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							pollen_settings_off.setVisibility(View.GONE);
							pollen_settings_on.setVisibility(View.VISIBLE);
							// The key is removed instead of storing "off", so an absent key is
							// what marks the pollen as disabled here.
							map.remove(selectedPolensList.get(pollenName.getId()).getName_FR());
						}
					
					});
				}
				setpushCityMap.put(selectedCitiesList.get(city_pollen_lt.getId()).getName_FR(), getPollenMap);
				
			}
			else{
				city_settings_off.setVisibility(View.GONE);
				city_settings_on.setVisibility(View.VISIBLE);
			}
			
			if(PreferenceManager.getApplicationLocale(mContext).equalsIgnoreCase("fr")){
				cityName.setText(selectedCitiesList.get(i).getName_FR().toUpperCase());
			}
			else{
				cityName.setText(selectedCitiesList.get(i).getName_NL().toUpperCase());
			}		
			
			cityName.setTypeface(font_1);
			
			mainLayout.addView(customView);
			
			
			city_settings_on.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					city_settings_on.setVisibility(View.GONE);
					city_settings_off.setVisibility(View.VISIBLE);
					
					View devider = new View(mContext);
					devider.setMinimumWidth(150);
					devider.setMinimumHeight(1);
					devider.setPadding(60,2,60,2);
					city_pollen_lt.addView(devider);
					
					pushPollenMap = new HashMap<String, String>();
					final HashMap<String,String> cityPollenMap = pushPollenMap;
					
					for(int k=0 ;k<selectedPolensList.size();k++){
						pushPollenMap.put(selectedPolensList.get(k).getName_FR(), "on");
						LayoutInflater linflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View inner_customView = linflater.inflate(R.layout.allerts_push_pollen_item_layout, null);
						final TextView pollenName = (TextView)inner_customView.findViewById(R.id.allert_pollen_name);
						final RelativeLayout pollen_settings_on = (RelativeLayout)inner_customView.findViewById(R.id.pollen_setting1);
						final RelativeLayout pollen_settings_off = (RelativeLayout)inner_customView.findViewById(R.id.pollen_setting2);
						pollen_settings_on.setVisibility(View.GONE);
						pollen_settings_off.setVisibility(View.VISIBLE);
						inner_customView.startAnimation(animation_in);
						pollenName.setId(k);
						
						if(PreferenceManager.getApplicationLocale(mContext).equalsIgnoreCase("fr")){
							pollenName.setText(selectedPolensList.get(k).getName_FR());
						}
						else{
							pollenName.setText(selectedPolensList.get(k).getName_NL());
						}		
						pollenName.setTypeface(font_1);		
						city_pollen_lt.addView(inner_customView);
						
						pollen_settings_on.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								pollen_settings_on.setVisibility(View.GONE);
								pollen_settings_off.setVisibility(View.VISIBLE);
								cityPollenMap.put(selectedPolensList.get(pollenName.getId()).getName_FR(), "on");
							}
						
						});
						
						pollen_settings_off.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								pollen_settings_off.setVisibility(View.GONE);
								pollen_settings_on.setVisibility(View.VISIBLE);
								cityPollenMap.remove(selectedPolensList.get(pollenName.getId()).getName_FR());
							}
						
						});
					
						
					}
					
					setpushCityMap.put(selectedCitiesList.get(city_pollen_lt.getId()).getName_FR(), pushPollenMap);
				
				}
				
			});
			
			city_settings_off.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					city_settings_off.setVisibility(View.GONE);
					city_settings_on.setVisibility(View.VISIBLE);
					city_pollen_lt.startAnimation(animation_out);
					// Removing the key leaves the city out of setpushCityMap, so the save step
					// also skips it.
					setpushCityMap.remove(selectedCitiesList.get(city_pollen_lt.getId()).getName_FR());
					city_pollen_lt.removeAllViews();
				
				}
				
			});
		}
	
	}
	
	/**
	 * Saves and uploads the choices, then navigates back without waiting for the upload; the View
	 * argument is not read. pushCityMap is cleared first, so setNewPushAllertsCities always
	 * receives an empty map.
	 */
	public void getsavePushAllerts(View view){
		
		pushCityMap.clear();
		
		PreferenceManager.setNewPushAllertsCities(mContext, pushCityMap);
		// setpushCityMap is stored as edited, including the empty maps of switched-off cities,
		// which setPushView restores as collapsed rows next time.
		PreferenceManager.setPushAllerts(mContext, setpushCityMap);

		// Sends the selected cities and pollens to the push server in the background
		Thread t = new Thread() {

			@Override
			public void run() {

				// Looper.prepare gives this worker thread its own message queue; it is quit before
				// Looper.loop at the end, so the loop returns and the thread ends.
				Looper.prepare(); //For Preparing Message Pool for the child Thread

				HttpClient client = new DefaultHttpClient();
				
				HttpPost request = new HttpPost("http://www.push-service.example/api/testAndroidPush.php");
				
				JSONObject json = new JSONObject();
				try {
					// userId is the device's GCM registration id as GCMRegistrar returns it for
					// this activity.
					json.put("userId", GCMRegistrar.getRegistrationId(AllertsPushActivity.this));
					
					json.put("language",PreferenceManager.getApplicationLocale(mContext));
				
					json.put("platform","android");
					
					JSONArray cityArr = new JSONArray();
					
					// Only cities with a non-empty map are sent. Example: with {A: {P1: on, P2:
					// off}, B: {}} the payload holds one city, A, whose cityPollens lists only
					// P1's id.
					for(int i =0; i<selectedCitiesList.size();i++){
						if(setpushCityMap.containsKey(selectedCitiesList.get(i).getName_FR()) && !setpushCityMap.get(selectedCitiesList.get(i).getName_FR()).isEmpty()){
							HashMap<String, String> selectedPollenMap = setpushCityMap.get(selectedCitiesList.get(i).getName_FR());

							JSONObject cityObj = new JSONObject();
							cityObj.put("cityId", selectedCitiesList.get(i).getId());
							cityObj.put("cityName", selectedCitiesList.get(i).getName_FR());
							
							JSONArray pollenArr = new JSONArray();
							for(int k =0;k<selectedPolensList.size();k++){
								// Only the exact value "on" selects a pollen; "off", "true" or a
								// missing key leaves it out. Pollens follow selectedPolensList
								// order, not map order.
								if(selectedPollenMap.containsKey(selectedPolensList.get(k).getName_FR()) && selectedPollenMap.get(selectedPolensList.get(k).getName_FR()).equals("on")){
									JSONObject pollenObj = new JSONObject();
									pollenObj.put("pollenId", selectedPolensList.get(k).getId());
									
									pollenArr.put(pollenObj);
								}
							}
							cityObj.put("cityPollens", pollenArr);
							cityArr.put(cityObj);
						}
					}
					
					json.put("cities",cityArr);
					
					Log.i("jason Object",json.toString());

					// The whole JSON document travels as a single form field named payload in a
					// URL-encoded POST body.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("payload",json.toString()));
					request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = client.execute(request); 
					
					// The response body is only logged and is not parsed or checked.
					String temp= EntityUtils.toString(response.getEntity());
					Log.i("tag", temp);
				} 
				catch (Exception e) {

					// Any failure while building or sending is printed, and the connection manager
					// is still shut down below.
					e.printStackTrace();
				}
				client.getConnectionManager().shutdown();
				Looper.myLooper().quit();
				Looper.loop(); //Loop in the message queue
			}
		};

		t.start();

		// Navigation starts right after the thread does, so the upload continues while the
		// previous view is shown.
		onBackPressed();
	
		
	}
	
	/**
	 * Does not call super, so this call does not finish the activity; instead the tab group in
	 * objParaMetresTab is asked for its previous view, the same step the save path ends with.
	 */
	@Override
	 public void  onBackPressed() {
		 ParaMetresTabActivityGroup.objParaMetresTab.getPreviousView();
	 }
	
}
