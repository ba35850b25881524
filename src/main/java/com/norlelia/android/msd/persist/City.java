/*
 * Holds a city record (id, name_fr, name_nl, yahoo_code, latitude, longitude) that the constructor
 * sets and getters expose. Unlike CityWithDistance it does not implement Serializable, so
 * PreferenceManager's string storage cannot hold it.
 */
package com.norlelia.android.msd.persist;

/**
 * Holds one city row. Coordinates stay as strings.
 */
public class City {

	String id= null;
	String name_fr = null;
	String name_nl = null;
	String yahoo_code = null;
	String latitude = null;
	String longitude = null;

	/**
	 * lat and lng are kept exactly as passed, with no parsing or checks.
	 */
	public City(String id, String name_fr, String name_nl, String yahoo_code, String lat, String lng){
		this.id = id;
		this.name_fr = name_fr;
		this.name_nl = name_nl;
		this.yahoo_code = yahoo_code;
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
	
	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
	
	
	
	
}
