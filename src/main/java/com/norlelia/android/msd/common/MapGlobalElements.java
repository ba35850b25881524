package com.norlelia.android.msd.common;

// Two global variables: the GPS timeout duration
// and the request code to visit the GPS Settings
public class MapGlobalElements
{
	/**
	 * Milliseconds: 60000 is one minute.
	 */
	public static long GPSTimeOutDuration = 60000;
	public static int RequestCodeForGPSSettings = 105;
};
