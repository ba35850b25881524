/*
 * Groups a date string, a WeekDay string and a list of Crop objects. getCrops returns the same
 * list instance the constructor received, so changes made through either reference show in both.
 */
package com.norlelia.android.msd.persist;

import java.util.ArrayList;

public class SelectedPlaces {

	String date = null;
	String WeekDay = null;
	ArrayList<Crop> cropList = null;

	public SelectedPlaces(String date, String WeekDay, ArrayList<Crop> cropList){
		this.date = date;
		this.WeekDay = WeekDay;
		this.cropList = cropList;
	}

	public String getDate(){
		return date;
	}
	public String getWeekDay(){
		return WeekDay;
	}
	public ArrayList<Crop> getCrops(){
		return cropList;
	}
}
