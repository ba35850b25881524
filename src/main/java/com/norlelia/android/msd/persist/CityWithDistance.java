/*
 * Holds the same fields as City plus an int distance, and is Serializable so PreferenceManager can
 * store lists of it in the "city" file. No serialVersionUID is declared, so Java derives one from
 * the class structure. Changing the fields can therefore make stored entries fail to decode, and
 * getCityWithDistance then logs and skips them.
 */
package com.norlelia.android.msd.persist;

import java.io.Serializable;

public class CityWithDistance implements Serializable {

	String id= null;
	String name_fr = null;
	String name_nl = null;
	String yahoo_code = null;
	String latitude = null;
	String longitude = null;
	/**
	 * The -1 initializer never remains, because the only constructor always sets distance.
	 */
	int distance = -1;

	public CityWithDistance(String id, String name_fr, String name_nl, String yahoo_code, String lat, String lng, int distance){
		this.id = id;
		this.name_fr = name_fr;
		this.name_nl = name_nl;
		this.yahoo_code = yahoo_code;
		this.distance = distance;
		this.latitude = lat;
		this.longitude = lng;
	}

	public String getId(){
		return id;
	}

	public String getName_FR(){
		return name_fr;
	}

	public String getName_NL(){
		return name_nl;
	}

	public String getYahoo_code(){
		return yahoo_code;
	}
	
	public int getDistance(){
		return distance;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
	
	
	
	
}
