/*
 * Pairs two double coordinates, made Serializable so PreferenceManager.setLocationCities can store
 * lists of it.
 */
package com.norlelia.android.msd.persist;

import java.io.Serializable;

public class CityLocation implements Serializable {

	
	/**
	 * The -1.0 initializers never remain, because the only constructor overwrites both fields.
	 */
	double lat=-1.0d;
	double lng=-1.0d;

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public CityLocation(double lat, double lng){
		this.lat = lat;
		this.lng = lng;
	}
}
