/*
 * Lists pollens in two sections: the ones the user has selected, each row with a minus control,
 * then all the rest, each with a plus control. onCreate reads both lists from DetaBase, strips the
 * selected ones out of the full list, and inflates one row per pollen into the main LinearLayout
 * through the inner holder classes. A minus or plus click updates the database, raises change
 * flags in PreferenceManager and MSD, and calls refreshList, which rebuilds the whole screen by
 * running onCreate again. Back presses are handed to the parameters tab group.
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
import com.norlelia.android.msd.persist.Pollen;
import com.norlelia.pollen.msd.R;

import java.util.ArrayList;

public class MesPollensActivity extends Activity {

	/**
	 * Opened on the tab-group context in onCreate and shared by both row holders' click listeners.
	 */
	private DetaBase db;
	public DetaBase getEventDatabase() {
		return db;
	}

	/**
	 * Holds the tab group activity, not this one; it serves the database, locale lookups and
	 * preference flags.
	 */
	private Context mContext;

	private TextView header;

	private Typeface font_1 ;

	/**
	 * All three are replaced on every onCreate, so these initial empty lists are never read.
	 */
	private ArrayList<Pollen> selectedPollensList = new ArrayList<Pollen>();
	private ArrayList<Pollen> allPollensList = new ArrayList<Pollen>();
	private ArrayList<Pollen> otherPollensList = new ArrayList<Pollen>();
	private OthersViewHolder othersHolder;
	private MesViewHolder mesHolder;
	private TextHolder textHolder;
	private LinearLayout mainLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);  
		setContentView(R.layout.mes_polens_layout);
		othersHolder = new OthersViewHolder(MesPollensActivity.this);
		mesHolder = new MesViewHolder(MesPollensActivity.this);
		textHolder = new TextHolder(this);
		mainLayout = (LinearLayout)findViewById(R.id.main_lt);
		header = (TextView)findViewById(R.id.header_tex);

		mContext = ParaMetresTabActivityGroup.objParaMetresTab;

		font_1 = Typeface.createFromAsset(getAssets(), "PlutoBold.otf");

		header.setTypeface(font_1);

		db = new DetaBase(mContext);
		selectedPollensList = db.getSelectedPollens();
		allPollensList = db.getAllPollens();

		otherPollensList = allPollensList;

		// otherPollensList is the same list as allPollensList: drop the selected pollens from it
		for(int i =0 ; i< allPollensList.size() ; i++){
			// Matching is by id, ignoring case. Removing at i shifts the next item into slot i, so
			// i-- makes the loop test that slot again, and break stops comparing an item already
			// removed. Example: all [A,B,C] and selected [B]: at i=1, B matches and the list
			// becomes [A,C]; i drops to 0, then the loop resumes at 1 with C.
			for(int j = 0 ; j < selectedPollensList.size() ; j++){
				if(allPollensList.get(i).getId().equalsIgnoreCase(selectedPollensList.get(j).getId())){
					otherPollensList.remove(i);
					i--;
					break;}
			}
		}

		// A header is added only when its list is non-empty, so with nothing selected the screen
		// opens on the other-pollens header.
		if(selectedPollensList.size()!=0){

			mainLayout.addView(textHolder.getView(0,getString(R.string.mes_pllens)));

		}
		// The index passed to getView is the one the row's click handler later uses to look up its
		// pollen.
		for(int i =0 ; i< selectedPollensList.size() ; i++){
			mainLayout.addView(mesHolder.getView(i));
		}

		if(otherPollensList.size()!=0){

			mainLayout.addView(textHolder.getView(0,getString(R.string.other_pllens)));
		}

		for(int i =0 ; i< otherPollensList.size() ; i++){
			mainLayout.addView(othersHolder.getView(i));
		}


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

		private TextView pollenName;
		private TextView minus;

		public MesViewHolder(Activity activity) 
		{
			this.activity = activity;
			linflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		/**
		 * Each call inflates a new row. The name is upper-cased and uses getName_FR when the
		 * stored locale is "fr" in any case; otherwise it uses getName_NL.
		 */
		public View getView(final int position)  
		{
			View convertView =  linflater.inflate(R.layout.param_villes_list_item_minus, null);

			pollenName = (TextView)convertView.findViewById(R.id.place_name);
			minus = (TextView)convertView.findViewById(R.id.minus_name);
			pollenName.setTypeface(font_1);


			if(PreferenceManager.getApplicationLocale(mContext).equalsIgnoreCase("fr")){
				pollenName.setText(selectedPollensList.get(position).getName_FR().toUpperCase());
			}
			else{pollenName.setText(selectedPollensList.get(position).getName_NL().toUpperCase());}

				// The listener reads selectedPollensList through the outer field when the click
				// happens, indexed by the position fixed when the row was built.
				minus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flags for both tabs and for MSD are raised so screens outside this one can
					// notice the change. The deletion comes before refreshList so that the rebuild
					// reads the updated selection.
					PreferenceManager.setChangesCityCountEffectInTabOne(true, mContext);
					PreferenceManager.setChangesCityCountEffectInTabTwo(true, mContext);

					db.deleteSelectedPollen(selectedPollensList.get(position).getId());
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

		private TextView pollenName;
		private TextView plus;

		public OthersViewHolder(Activity activity) 
		{
			this.activity = activity;
			linflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		/**
		 * Mirrors MesViewHolder for unselected pollens. The plus control stores the whole Pollen
		 * object, and the rebuild then shows it in the selected section.
		 */
		public View getView(final int position)  
		{
			View convertView =  linflater.inflate(R.layout.param_villes_list_item_plus, null);

			pollenName = (TextView)convertView.findViewById(R.id.place_name);
			plus = (TextView)convertView.findViewById(R.id.plus_name);
			pollenName.setTypeface(font_1);


			if(PreferenceManager.getApplicationLocale(mContext).equalsIgnoreCase("fr")){
				pollenName.setText(otherPollensList.get(position).getName_FR().toUpperCase());
			}
			else{pollenName.setText(otherPollensList.get(position).getName_NL().toUpperCase());}

				plus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PreferenceManager.setChangesCityCountEffectInTabOne(true, mContext);
					PreferenceManager.setChangesCityCountEffectInTabTwo(true, mContext);

					db.addSelectedPollen(otherPollensList.get(position));
					refreshList();
					MSD.setChange(true);
					MSD.setChange_2(true);
				}
			});

			return convertView;

		}

	}

	/**
	 * Runs onCreate again on the same instance. setContentView replaces the old layout, the
	 * holders are recreated, and both lists are reloaded from the database.
	 */
	public void refreshList(){
		onCreate(null);
	}

}
