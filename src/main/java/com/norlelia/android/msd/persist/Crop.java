/*
 * Keeps three strings, name, value and intencity, set by the constructor. SelectedPlaces groups
 * these objects into lists.
 */
package com.norlelia.android.msd.persist;

public class Crop {

	String name= null;
	String value = null;
	String intencity = null;

	public Crop(String name, String value, String intencity){
		this.name = name;
		this.value = value;
		this.intencity = intencity;
	}

	public String getName(){
		return name;
	}
	
	public String getValue(){
		return value;
	}

	public String getIntencity(){
		return intencity;
	}
}
