/*
 * Holds the shared distance helper, a haversine on a sphere of radius 6371 km, with inputs in
 * degrees.
 */
package com.norlelia.android.msd.common;

// Helpers shared by the screens
public class CommonMethods {

	private static final double EARTH_RADIUS_KM = 6371.0;

	/**
	 * Great-circle distance in km between two points given in degrees.
	 */
	public static double distFrom(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		// a is the squared sine of half the central angle; atan2 turns it into the angle, and the
		// angle times the radius gives the distance.
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return EARTH_RADIUS_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
