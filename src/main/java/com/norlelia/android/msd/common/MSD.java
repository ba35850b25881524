package com.norlelia.android.msd.common;

import android.app.Application;

import com.norlelia.android.msd.persist.CityLocation;

import java.util.ArrayList;

// This class helps us to have global access to various variables in our application
public class MSD extends Application
{
	private static String globalBasicUrl = "http://forecast.example/";
	private static String globalDataUrl = "http://forecast.example/pollenforecast.xml";
	private static String globalvillesUrl = "http://www.pollen-info.be/scripts/flux/villes.php";
	private static String globalpollensUrl = "http://www.pollen-info.be/scripts/flux/pollens.php";

	/**
	 * Plain static flags: not saved, and back to false whenever the process restarts.
	 */
	private static boolean change = false;
	private static boolean change_2 = false;

	public static ArrayList<CityLocation> citiesLocationsList = new ArrayList<CityLocation>(); //List of all cities with their locations

	public static String getBasicUrl(){
		return globalBasicUrl;
	}

	public static String getDataUrl(){
		return globalDataUrl;
	}

	public static String getVillesUrl(){
		return globalvillesUrl;
	}

	public static String getPollensUrl(){
		return globalpollensUrl;
	}

	public static boolean getChange(){
		return change;
	}

	public static void setChange(boolean changer){
		change = changer;
	}

	public static boolean isChange_2() {
		return change_2;
	}

	public static void setChange_2(boolean change_2) {
		MSD.change_2 = change_2;
	}

	/**
	 * Clearing first empties the old list for anyone still holding it, unless the same list is
	 * handed back. The new list is then stored by reference, not copied.
	 */
	public static void setCityLocationList(ArrayList<CityLocation> allLocationsList) {
		if (MSD.citiesLocationsList != allLocationsList && !MSD.citiesLocationsList.isEmpty())
			MSD.citiesLocationsList.clear();
		MSD.citiesLocationsList = allLocationsList;
	}

	public static ArrayList<CityLocation> getCityLocationList() {
		return MSD.citiesLocationsList;
	}


}
