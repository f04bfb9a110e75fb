/*
 * Stores app settings as key/value pairs in one private SharedPreferences file named after this
 * class, reached through a lazily created shared instance. Each save, get and clear call looks the
 * file up again from the Context it is given, so the only setup callers need is a Context. The key
 * constants name the entries, and the DEF_ constants are defaults that callers pass to get. Writes
 * use commit, so each call returns only after the change has been written.
 */
package com.synerex.iptv.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreManager {
	/**
	 * Using the class's fully qualified name as the file name keeps these settings apart from any
	 * other preferences file the app opens.
	 */
	public static final String SHARE_FILE = SharePreManager.class.getName();
	/**
	 * Created on the first getInstant call and then reused; it holds no state of its own, so every
	 * call behaves the same whichever instance runs it.
	 */
	private static SharePreManager instant;
	
	public static final String SHARE_DECODER = "hardware decoder";
	public static final int DEF_DECODER = 0;

	public static final String SHARE_TIMEOUT = "timeout";
	public static final int DEF_TIMEOUT = 120;

	public static final String SHARE_RECORDING_FOLDER = "recording folder";
	
	public static final String SHARE_STARTUP_TIME = "startup time";
	public static final String SHARE_ONE_TIME_PRO_USAGE = "one time pro usage";
	
	public static final String SHARE_IP_ADDRESS = "ip address";

	public static final String SHARE_LOCATION_LA = "location la";
	public static final String SHARE_LOCATION_LO = "location lo";

	public static final String SHARE_LOCATION = "location";
	public static final String SHARE_THEME = "theme";
	public static final String DEF_THEME = "0";
	public static final String SHARE_WEATHER_DATA = "weather data";
	public static final String SHARE_SUBS_ID = "subs id";
	public static final String SHARE_CUSTOMER = "customer";
	public static final String SHARE_PIP = "PIP";
	public static final boolean DEF_PIP = false;
	
	public static final String SHARE_CUR_VOLUME = "current volume";

	public static SharePreManager getInstant() {
		if (instant == null) {
			instant = new SharePreManager();
		}
		return instant;
	}

	/**
	 * Each overload writes one typed value, and the key must later be read with the same type,
	 * since SharedPreferences throws ClassCastException when, for example, a key stored as an int
	 * is read as a String.
	 */
	public void save(Context mContext, String key, String value) {
		SharedPreferences shareprf = mContext.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
		shareprf.edit().putString(key, value).commit();
	}

	public void save(Context mContext, String key, float value) {
		SharedPreferences shareprf = mContext.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
		shareprf.edit().putFloat(key, value).commit();
	}

	public void save(Context mContext, String key, int value) {
		SharedPreferences shareprf = mContext.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
		shareprf.edit().putInt(key, value).commit();
	}

	public void save(Context mContext, String key, long value) {
		SharedPreferences shareprf = mContext.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
		shareprf.edit().putLong(key, value).commit();
	}

	public void save(Context mContext, String key, boolean value) {
		SharedPreferences shareprf = mContext.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
		shareprf.edit().putBoolean(key, value).commit();
	}

	/**
	 * Returns defValue when the key was never saved or has been cleared, so passing a null
	 * defValue can yield null.
	 */
	public String get(Context mContext, String key, String defValue) {
		SharedPreferences shareprf = mContext.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
		return shareprf.getString(key, defValue);
	}

	public int get(Context mContext, String key, int defValue) {
		SharedPreferences shareprf = mContext.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
		return shareprf.getInt(key, defValue);
	}

	public long get(Context mContext, String key, long defValue) {
		SharedPreferences shareprf = mContext.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
		return shareprf.getLong(key, defValue);
	}

	public boolean get(Context mContext, String key, boolean defValue) {
		SharedPreferences shareprf = mContext.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
		return shareprf.getBoolean(key, defValue);
	}

	/**
	 * Removing a key that is not present changes nothing, while clearAll below empties every key
	 * in this file at once.
	 */
	public void clearKey(Context mContext, String key) {
		SharedPreferences shareprf = mContext.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
		shareprf.edit().remove(key).commit();
	}

	public void clearAll(Context mContext) {
		SharedPreferences shareprf = mContext.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
		shareprf.edit().clear().commit();
	}
}
