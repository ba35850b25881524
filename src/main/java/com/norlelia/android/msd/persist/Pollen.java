/*
 * Holds a pollen entry: an id and three name strings, name_fr, name_en and name_nl, set once by
 * the constructor. It is not Serializable, so PreferenceManager cannot store it.
 */
package com.norlelia.android.msd.persist;

public class Pollen {

	String id= null;
	String name_fr = null;
	String name_en = null;
	String name_nl = null;

	public Pollen(String id, String name_fr, String name_en, String name_nl){
		this.id = id;
		this.name_fr = name_fr;
		this.name_en = name_en;
		this.name_nl = name_nl;
	}

	public String getId(){
		return id;
	}

	public String getName_FR(){
		return name_fr;
	}

	public String getName_EN(){
		return name_en;
	}
	
	public String getName_NL(){
		return name_nl;
	}
}
