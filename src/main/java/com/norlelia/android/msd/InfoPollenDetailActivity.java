/*
 * Shows one pollen's picture, localized name and description, all passed in as intent extras, and
 * lets the user add it to or remove it from the selected pollens stored through DetaBase. onCreate
 * opens the database with the group as context and finds the Pollen whose id matches the
 * "pollen_id" extra. When that id is already in the selected list, it shows the remove button
 * instead of add. The two buttons then write to the database and swap visibility, and back closes
 * the database before asking the group to pop its view history.
 */
package com.norlelia.android.msd;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelia.android.msd.common.DetaBase;
import com.norlelia.android.msd.common.PreferenceManager;
import com.norlelia.android.msd.persist.Pollen;
import com.norlelia.pollen.msd.R;

import java.util.ArrayList;

public class InfoPollenDetailActivity extends Activity {

	Typeface font_1;
	Typeface font_2;
	Typeface font_3;

	TextView header;

	TextView pollenName;
	TextView pollenDesc;

	ImageView pollenImage;

	Button removeButton;
	Button addButton;

	DetaBase db;

	Context mContext;

	private ArrayList<Pollen> selectedPolensList = new ArrayList<Pollen>();
	private ArrayList<Pollen> allPolensList = new ArrayList<Pollen>();
	
	/**
	 * The full Pollen record matching the "pollen_id" extra, stored when add is pressed; it stays
	 * null when no id matches.
	 */
	Pollen pollenAddToDB;

	public DetaBase getEventDatabase() {
		return this.db;
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set application locale
		PollenMsd.updateLanguage(this);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.info_pollen_detail);

	
		
		header = (TextView) findViewById(R.id.header_tex);
		
		pollenName = (TextView) findViewById(R.id.pollen_name);
		pollenDesc = (TextView) findViewById(R.id.pollen_desc);
		pollenImage = (ImageView) findViewById(R.id.pollen_image);
		addButton = (Button) findViewById(R.id.add_pollen);
		removeButton = (Button) findViewById(R.id.remove_pollen);

		mContext = InfosTabActivityGroup.objInfosTab;

		// Resource id of the large picture; 0 when the extra is missing.
		int thumb = getIntent().getIntExtra("pollenThumb", 0);

		font_1 = Typeface.createFromAsset(getAssets(), "PlutoBold.otf");
		font_2 = Typeface.createFromAsset(getAssets(), "PlutoMedium.otf");
		font_3 = Typeface.createFromAsset(getAssets(), "PlutoRegular.otf");

		header.setTypeface(font_1);
		pollenName.setTypeface(font_1);
		pollenDesc.setTypeface(font_3);
		addButton.setTypeface(font_1);
		removeButton.setTypeface(font_1);
		
		db = new DetaBase(mContext);
		this.selectedPolensList = db.getSelectedPollens();
		this.allPolensList = db.getAllPollens();
		
		// Ids are compared ignoring case; if several records match, the last one wins.
		for(int j = 0; j < allPolensList.size(); j++){
			if(allPolensList.get(j).getId().equalsIgnoreCase(getIntent().getStringExtra("pollen_id"))){
				pollenAddToDB = allPolensList.get(j);
			}
		}
		
		// Buttons are switched here only when the pollen is already selected; otherwise the
		// visibility set by the layout stands.
		for (int i = 0; i < selectedPolensList.size(); i++) {
			if (selectedPolensList.get(i).getId().equalsIgnoreCase(getIntent().getStringExtra("pollen_id"))) {
				removeButton.setVisibility(Button.VISIBLE);
				addButton.setVisibility(Button.GONE);
			}
		}
		
		String appLocale = PreferenceManager.getApplicationLocale(mContext);
		
		// Any locale other than "fr" (case ignored) shows the Dutch name. Both names are
		// uppercased with the default locale's rules.
		if(appLocale.equalsIgnoreCase("fr")){
			pollenName.setText(getIntent().getStringExtra("pollen_name_fr").toUpperCase());
		}
		else{
			pollenName.setText(getIntent().getStringExtra("pollen_name_nl").toUpperCase());
		}
		
		pollenDesc.setText(getIntent().getStringExtra("pollen_desc"));
		pollenImage.setImageResource(thumb);
		
		
		removeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Deletes by the id extra rather than through pollenAddToDB. The swap afterwards
				// keeps only one of the two buttons visible.
				db.deleteSelectedPollen(getIntent().getStringExtra("pollen_id"));
				addButton.setVisibility(Button.VISIBLE);
				removeButton.setVisibility(Button.GONE);
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				db.addSelectedPollen(pollenAddToDB);
				removeButton.setVisibility(Button.VISIBLE);
				addButton.setVisibility(Button.GONE);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Closes the database opened in onCreate, then lets the group show the previous view.
		db.close();
		InfosTabActivityGroup.objInfosTab.getPreviousView();
	}
}
