/*
 * Keeps app settings and cached lists in Android SharedPreferences. Single values (flags, ids,
 * locale strings) each sit under their own key in the "settings" file, and their getters fall back
 * to false or an empty string when the key is unset. Maps and lists go to separate files ("push",
 * "push_city", "city", "lat"). Each stored value is Java-serialized, Base64-encoded into a string
 * and kept under its own key, and the readers reverse these steps. Each writer clears its file in
 * the same editor before writing, so one commit replaces the old contents with the new set of
 * entries.
 */
package com.norlelia.android.msd.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlelia.android.msd.persist.CityLocation;
import com.norlelia.android.msd.persist.CityWithDistance;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import biz.source_code.base64Coder.Base64Coder;

/**
 * Every method is static and opens the preference file through the given Context, so the class
 * holds no state of its own.
 */
public class PreferenceManager {

	/**
	 * commit() writes to disk on the calling thread before returning, so the value is saved when
	 * this method ends.
	 */
	public static void setNotify(boolean notify, Context mContext){
		SharedPreferences loPreference = mContext.getSharedPreferences("settings",Context.MODE_PRIVATE);
		loPreference.edit().putBoolean("NOTIFICATION", notify).commit();
	}
	
	public static boolean  getNotify(Context mContext) {
		SharedPreferences loPreference = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
		return loPreference.getBoolean("NOTIFICATION", false);
	}
	
	public static void setPushCityId(String cityId, Context mContext){
		SharedPreferences loPreference = mContext.getSharedPreferences("settings",Context.MODE_PRIVATE);
		loPreference.edit().putString("CITYID", cityId).commit();
	}
	
	/**
	 * Returns an empty string rather than null when no id was stored, so callers should test for
	 * emptiness.
	 */
	public static String  getPushCityId(Context mContext) {
		SharedPreferences loPreference = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
		return loPreference.getString("CITYID", "");
	}

	public static void saveCountry(String countryName, Context mContext){
		SharedPreferences loPreference = mContext.getSharedPreferences("settings",Context.MODE_PRIVATE);
		loPreference.edit().putString("Country", countryName).commit();
	}
	
	public static String getCountry(Context mContext){
		SharedPreferences loPreference = mContext.getSharedPreferences("settings",Context.MODE_PRIVATE);
		return loPreference.getString("Country", "");
	}
	
	/**
	 * The language and the ISOCountry values are separate keys, so a caller that needs both must
	 * save and read both.
	 */
	public static void saveApplicationLocale(String language, Context mContext){
		SharedPreferences loPreference = mContext.getSharedPreferences("settings",Context.MODE_PRIVATE);
		loPreference.edit().putString("Locale", language).commit();
	}
	
	public static String getApplicationLocale(Context mContext){
		SharedPreferences loPreference = mContext.getSharedPreferences("settings",Context.MODE_PRIVATE);
		return loPreference.getString("Locale", "");
	}
	
	public static void saveApplicationLocaleCountry(String countryName, Context mContext){
		SharedPreferences loPreference = mContext.getSharedPreferences("settings",Context.MODE_PRIVATE);
		loPreference.edit().putString("ISOCountry", countryName).commit();
	}
	
	public static String getApplicationLocaleCountry(Context mContext){
		SharedPreferences loPreference = mContext.getSharedPreferences("settings",Context.MODE_PRIVATE);
		return loPreference.getString("ISOCountry", "");
	}
	
	/**
	 * Each tab flag is a separate boolean key ("tabone", "tabtwo") in the same "settings" file,
	 * and each getter returns false until its flag is set.
	 */
	public static void setChangesLanguageEffectInTabOne(boolean changeTabOne, Context mContext){
		SharedPreferences loPreference = mContext.getSharedPreferences("settings",Context.MODE_PRIVATE);
		loPreference.edit().putBoolean("tabone", changeTabOne).commit();
	}
	
	public static void setChangesLanguageEffectInTabTwo(boolean changeTabTwo, Context mContext){
		SharedPreferences loPreference = mContext.getSharedPreferences("settings",Context.MODE_PRIVATE);
		loPreference.edit().putBoolean("tabtwo", changeTabTwo).commit();
	}
	
	public static boolean getChangesLanguageEffectInTabOne(Context mContext){
		SharedPreferences loPreference = mContext.getSharedPreferences("settings",Context.MODE_PRIVATE);
		return loPreference.getBoolean("tabone", false);
	}
	
	public static boolean getChangesLanguageEffectInTabTwo(Context mContext){
		SharedPreferences loPreference = mContext.getSharedPreferences("settings",Context.MODE_PRIVATE);
		return loPreference.getBoolean("tabtwo", false);
	}
	
	/**
	 * These use their own keys ("tabonecitycount", "tabtwocitycount"), so they are independent of
	 * the language flags above.
	 */
	public static void setChangesCityCountEffectInTabOne(boolean changeTabOne, Context mContext){
		SharedPreferences loPreference = mContext.getSharedPreferences("settings",Context.MODE_PRIVATE);
		loPreference.edit().putBoolean("tabonecitycount", changeTabOne).commit();
	}
	
	public static void setChangesCityCountEffectInTabTwo(boolean changeTabTwo, Context mContext){
		SharedPreferences loPreference = mContext.getSharedPreferences("settings",Context.MODE_PRIVATE);
		loPreference.edit().putBoolean("tabtwocitycount", changeTabTwo).commit();
	}
	
	public static boolean getChangesCityCountEffectInTabOne(Context mContext){
		SharedPreferences loPreference = mContext.getSharedPreferences("settings",Context.MODE_PRIVATE);
		return loPreference.getBoolean("tabonecitycount", false);
	}
	
	public static boolean getChangesCityCountEffectInTabTwo(Context mContext){
		SharedPreferences loPreference = mContext.getSharedPreferences("settings",Context.MODE_PRIVATE);
		return loPreference.getBoolean("tabtwocitycount", false);
	}
	
	/**
	 * The editor applies clear() before the puts at commit, so the keys written here survive. Any
	 * old key that is not in pushCityMap is removed. If serializing one inner map throws
	 * IOException, that entry is logged and left out, and the other entries are still committed.
	 */
	public static void setPushAllerts(Context mContext, HashMap<String, HashMap<String, String>> pushCityMap){
		
		SharedPreferences prefs = mContext.getSharedPreferences("push",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		//clear everything before saving the push's again. this will clear the deleted propositions
		edit.clear();
		for (String s : pushCityMap.keySet()) {
			try {
				edit.putString(s, toString(pushCityMap.get(s)));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		edit.commit();
	}
	
	/**
	 * Follows the same clear-then-write steps for "push_city". Each plain String value is still
	 * serialized as an object rather than stored raw, so getPushAllertsCities must decode it with
	 * fromSimpleString.
	 */
	public static void setNewPushAllertsCities(Context mContext, HashMap<String, String> pushCityMap){
		
		SharedPreferences prefs = mContext.getSharedPreferences("push_city",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		//clear everything before saving the push's again. this will clear the deleted propositions
		edit.clear();
		for (String s : pushCityMap.keySet()) {
			try {
				edit.putString(s, toString(pushCityMap.get(s)));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		edit.commit();
	}

	/**
	 * Takes its key set from prefs.getAll() and decodes each value with fromString. An entry that
	 * fails to decode is logged and left out, so the result can hold fewer entries than were
	 * stored. An empty file gives an empty map.
	 */
	public static HashMap<String, HashMap<String, String>> getPushAllerts(Context context) {

		HashMap<String, HashMap<String, String>> map = new HashMap<String, HashMap<String, String>>();

		SharedPreferences prefs = context.getSharedPreferences("push",Context.MODE_PRIVATE);
		Map<String, ?> keys = prefs.getAll();
		for (String s : keys.keySet()) {
			try {
				map.put(s, fromString(prefs.getString(s, null)));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Catches every Exception, so a value that does not decode to a String (a ClassCastException)
	 * is also skipped instead of ending the loop.
	 */
	public static HashMap<String, String> getPushAllertsCities(Context context) {

		HashMap<String, String> map = new HashMap<String, String>();

		SharedPreferences prefs = context.getSharedPreferences("push_city",Context.MODE_PRIVATE);
		Map<String, ?> keys = prefs.getAll();
		for (String s : keys.keySet()) {
			try {
				map.put(s, fromSimpleString(prefs.getString(s, null)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
	/**
	 * Writes o through Java object serialization into a byte buffer, then Base64-encodes the bytes
	 * so they fit in a string preference. Closing oos first flushes its buffered data; reading the
	 * buffer before the close could return incomplete bytes.
	 */
	private static String toString(Serializable o) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(o);
		oos.close();
		return new String(Base64Coder.encode(baos.toByteArray()));
	}

	/**
	 * The unchecked cast only confirms the object is a HashMap. A wrong key or value type shows up
	 * later, when the map's contents are used.
	 */
	@SuppressWarnings("unchecked")
	private static HashMap<String, String> fromString(String s) throws IOException, ClassNotFoundException {
		byte[] data = Base64Coder.decode(s);
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
				data));
		Object o = ois.readObject();
		ois.close();
		return (HashMap<String, String>) o;
	}

	/**
	 * Throws ClassCastException when the stored object is not a String.
	 */
	private static String fromSimpleString(String s) throws IOException, ClassNotFoundException {
		byte[] data = Base64Coder.decode(s);
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
		Object o = ois.readObject();
		ois.close();
		return (String) o;
	}
	
	/**
	 * Keys each element by its index as a decimal string, so a three-element list becomes keys
	 * "0", "1" and "2". The HashMap does not keep order, but the keys themselves carry it, which
	 * lets getCityWithDistance rebuild the list.
	 */
	public static void setCityWithDistance(Context mContext, ArrayList<CityWithDistance> citylist){
		
		HashMap<String, CityWithDistance> cityMap = new HashMap<String, CityWithDistance>();
		for(int i = 0; i < citylist.size(); i++) {
			cityMap.put(Integer.toString(i), citylist.get(i));
		}
		SharedPreferences prefs = mContext.getSharedPreferences("city",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		//clear everything before saving the cities again. this will clear the deleted entries
		edit.clear();
		for (String s : cityMap.keySet()) {
			try {
				edit.putString(s, toString(cityMap.get(s)));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		edit.commit();
	}

	/**
	 * Decodes every stored key first, then rebuilds the list by index. Entries that throw
	 * IOException or ClassNotFoundException are logged and skipped.
	 */
	public static ArrayList<CityWithDistance> getCityWithDistance(Context context) {

		HashMap<String, CityWithDistance> map = new HashMap<String, CityWithDistance>();

		ArrayList<CityWithDistance> citylist = new ArrayList<CityWithDistance>();

		SharedPreferences prefs = context.getSharedPreferences("city",Context.MODE_PRIVATE);
		Map<String, ?> keys = prefs.getAll();
		for (String s : keys.keySet()) {
			try {
				map.put(s, fromStringList(prefs.getString(s, null)));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		// Walks from 0 up to map.size() - 1. With keys "0", "1" and "2", size is 3, and the list
		// becomes get("0"), get("1"), get("2"), in the order setCityWithDistance saved them.
		for(int i = 0; i < map.size(); i++) {
			citylist.add(map.get(Integer.toString(i)));
		}
		
		return citylist;
	}

	/**
	 * Reverses toString for a single CityWithDistance, and throws ClassCastException if the stored
	 * object has another type.
	 */
	private static CityWithDistance fromStringList(String s) throws IOException, ClassNotFoundException {
		byte[] data = Base64Coder.decode(s);
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
				data));
		Object o = ois.readObject();
		ois.close();
		return (CityWithDistance) o;
	}

	
	/**
	 * Stores each location in "lat" under its list index as a decimal string, in the same way as
	 * setCityWithDistance, and replaces any earlier contents.
	 */
	public static void setLocationCities(Context mContext, ArrayList<CityLocation> citylist){
		
		HashMap<String, CityLocation> cityMap = new HashMap<String, CityLocation>();
		for(int i = 0; i < citylist.size(); i++) {
			cityMap.put(Integer.toString(i), citylist.get(i));
		}
		SharedPreferences prefs = mContext.getSharedPreferences("lat",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		//clear everything before saving the locations again. this will clear the deleted entries
		edit.clear();
		for (String s : cityMap.keySet()) {
			try {
				edit.putString(s, toString(cityMap.get(s)));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		edit.commit();
	}

	/**
	 * Rebuilds the list from "lat" with the same decode-then-index steps as getCityWithDistance.
	 */
	public static ArrayList<CityLocation> getLocationCities(Context context) {

		HashMap<String, CityLocation> map = new HashMap<String, CityLocation>();

		ArrayList<CityLocation> citylist = new ArrayList<CityLocation>();

		SharedPreferences prefs = context.getSharedPreferences("lat",Context.MODE_PRIVATE);
		Map<String, ?> keys = prefs.getAll();
		for (String s : keys.keySet()) {
			try {
				map.put(s, fromLocationStringList(prefs.getString(s, null)));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		for(int i = 0; i < map.size(); i++) {
			citylist.add(map.get(Integer.toString(i)));
		}
		
		return citylist;
	}

	/**
	 * Reverses toString for a single CityLocation.
	 */
	private static CityLocation fromLocationStringList(String s) throws IOException, ClassNotFoundException {
		byte[] data = Base64Coder.decode(s);
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
				data));
		Object o = ois.readObject();
		ois.close();
		return (CityLocation) o;
	}
	
}
