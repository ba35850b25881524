/*
 * Lets the user manage their cities on one screen: selected cities with a minus control come
 * first, then every other city with a plus control. Each build applies the app language, loads
 * both lists from a DetaBase opened on this activity, filters the selected cities out of the full
 * list by id, and appends headers and one inflated row per city to the main layout. Clicking minus
 * or plus changes the stored selection, flags both tabs and MSD as changed, and rebuilds the
 * screen through refreshList, which re-runs onCreate. Back presses go to the tab group's previous
 * view.
 */
package com.norlelia.android.msd;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelia.android.msd.common.DetaBase;
import com.norlelia.android.msd.common.MSD;
import com.norlelia.android.msd.common.PreferenceManager;
import com.norlelia.android.msd.persist.City;
import com.norlelia.pollen.msd.R;

import java.util.ArrayList;

public class MesVillesActivity extends Activity {

	/**
	 * Opened on this activity in onCreate and used by the click listeners of both row holders.
	 */
	private DetaBase db;
	public DetaBase getEventDatabase() {
		return db;
	}

	/**
	 * Holds the tab group activity; locale lookups and preference flags go through it.
	 */
	private Context mContext;

	private TextView header;

	private Typeface font_1 ;

	private ArrayList<City> selectedCitiesList = new ArrayList<City>();
	private ArrayList<City> allCitiesList = new ArrayList<City>();
	private ArrayList<City> otherCitiesList = new ArrayList<City>();
	private OthersViewHolder othersHolder;
	private MesViewHolder mesHolder;
	private TextHolder textHolder;
	private LinearLayout mainLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs first on every build, including each rebuild triggered by refreshList.
		PollenMsd.updateLanguage(this);
		
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);  

		setContentView(R.layout.mes_villes_layout);
		othersHolder = new OthersViewHolder(MesVillesActivity.this);
		mesHolder = new MesViewHolder(MesVillesActivity.this);
		textHolder = new TextHolder(this);
		mainLayout = (LinearLayout)findViewById(R.id.main_lt);
		header = (TextView)findViewById(R.id.header_tex);

		mContext = ParaMetresTabActivityGroup.objParaMetresTab;


		font_1 = Typeface.createFromAsset(getAssets(), "PlutoBold.otf");

		header.setTypeface(font_1);

		// A new DetaBase is created on each build, so every refresh reads current data.
		db =  new DetaBase(this);
		selectedCitiesList = db.getAllSelected();
		allCitiesList = db.getAllCities();

		otherCitiesList = allCitiesList;

		// otherCitiesList is the same list as allCitiesList: drop the selected cities from it
		for(int i =0 ; i< allCitiesList.size() ; i++){
			// Ids are compared ignoring case. After a removal, i-- rechecks the slot the next city
			// shifted into. Example: all [X,Y,Z] with X and Z selected: i=0 removes X, giving
			// [Y,Z]; i=0 keeps Y; i=1 removes Z, giving [Y], and the loop ends.
			for(int j = 0 ; j < selectedCitiesList.size() ; j++){
				if(allCitiesList.get(i).getId().equalsIgnoreCase(selectedCitiesList.get(j).getId())){
					otherCitiesList.remove(i);
					i--;
					break;}
			}
		}

		// Each section header appears only when its list has entries.
		if(selectedCitiesList.size()!=0){
			mainLayout.addView(textHolder.getView(0,getString(R.string.mes_villes)));
		}

		for(int i =0 ; i< selectedCitiesList.size() ; i++){
			mainLayout.addView(mesHolder.getView(i));
		}

		if(otherCitiesList.size()!=0){
			mainLayout.addView(textHolder.getView(0,getString(R.string.other_villes)));
		}

		for(int i =0 ; i< otherCitiesList.size() ; i++){
			mainLayout.addView(othersHolder.getView(i));
		}


	}

	/**
	 * Re-runs onCreate on this instance. The content view is replaced and the lists are reloaded,
	 * so nothing stale remains in the layout.
	 */
	public void refreshList(){
		onCreate(null);
	}

	@Override
	public void onBackPressed() {

		ParaMetresTabActivityGroup.objParaMetresTab.getPreviousView();
	}

	public class TextHolder{
		Activity activity;
		LayoutInflater linflater;
		private TextView sectionTitle;

		public TextHolder(Activity activity) 
		{
			this.activity = activity;

			linflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public View getView(final int position,String value)  
		{
			View convertView =  linflater.inflate(R.layout.param_villes_text, null);


			sectionTitle = (TextView)convertView.findViewById(R.id.my_villes_text);
			sectionTitle.setText(value);
			sectionTitle.setTypeface(font_1);

			return convertView;

		}

	}

	public class MesViewHolder{
		Activity activity;
		LayoutInflater linflater;

		private TextView cityName;
		private TextView minus;

		public MesViewHolder(Activity activity) 
		{
			this.activity = activity;
			linflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		/**
		 * Builds a new row on every call. The name is upper-cased, taken from getName_FR for the
		 * "fr" locale (case ignored) and from getName_NL for any other locale.
		 */
		public View getView(final int position)  
		{
			View convertView =  linflater.inflate(R.layout.param_villes_list_item_minus, null);

			cityName = (TextView)convertView.findViewById(R.id.place_name);
			minus = (TextView)convertView.findViewById(R.id.minus_name);
			cityName.setTypeface(font_1);


			if(PreferenceManager.getApplicationLocale(mContext).equalsIgnoreCase("fr")){
				cityName.setText(selectedCitiesList.get(position).getName_FR().toUpperCase());
			}
			else{cityName.setText(selectedCitiesList.get(position).getName_NL().toUpperCase());}

				// The position is fixed when the row is built; the list is read through the outer
				// field at click time.
				minus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The city is deleted before refreshList, so the rebuilt screen already
					// reflects the removal.
					db.deleteSelectedCity(selectedCitiesList.get(position).getId());
					PreferenceManager.setChangesCityCountEffectInTabOne(true, mContext);
					PreferenceManager.setChangesCityCountEffectInTabTwo(true, mContext);
					refreshList();
					MSD.setChange(true);
					MSD.setChange_2(true);

				}
			});

			return convertView;

		}

	}

	public class OthersViewHolder{
		Activity activity;
		LayoutInflater linflater;

		private TextView cityName;
		private TextView plus;

		public OthersViewHolder(Activity activity) 
		{
			this.activity = activity;
			linflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		/**
		 * Same row building as MesViewHolder, but reads otherCitiesList and uses the plus layout.
		 */
		public View getView(final int position)  
		{
			View convertView =  linflater.inflate(R.layout.param_villes_list_item_plus, null);

			cityName = (TextView)convertView.findViewById(R.id.place_name);
			plus = (TextView)convertView.findViewById(R.id.plus_name);
			cityName.setTypeface(font_1);


			if(PreferenceManager.getApplicationLocale(mContext).equalsIgnoreCase("fr")){
				cityName.setText(otherCitiesList.get(position).getName_FR().toUpperCase());
			}
			else{cityName.setText(otherCitiesList.get(position).getName_NL().toUpperCase());}

				plus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The whole City object is stored; after the rebuild it appears among the
					// selected cities.
					db.addSelectCity(otherCitiesList.get(position));
					PreferenceManager.setChangesCityCountEffectInTabOne(true, mContext);
					PreferenceManager.setChangesCityCountEffectInTabTwo(true, mContext);
					refreshList();

					MSD.setChange(true);
					MSD.setChange_2(true);

				}
			});

			return convertView;

		}

	}
}
