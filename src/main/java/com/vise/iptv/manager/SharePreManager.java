/*
 * Stores and reads app settings in a single private SharedPreferences file through typed get and
 * save overloads, plus removal of one key or of every key. Each call fetches the preferences anew
 * from the Context passed in, so the singleton itself holds no data and every value lives in that
 * file. The key constants and DEF_* defaults are shared with callers so that writers and readers
 * use the same names and fallbacks. All writes go through commit(), which stores the change before
 * returning and so blocks the calling thread.
 */
package com.vise.iptv.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreManager {
    public static final String SHARE_LOCATION = "location";
    public static final String SHARE_LOCATION_LO = "location lo";
    public static final String SHARE_LOCATION_LA = "location la";
    public static final String SHARE_WEATHER_DATA = "weather data";
    public static final String SHARE_SUBS_ID = "subs id";
    public static final String SHARE_CUSTOMER = "customer";
    public static final String SHARE_IP_ADDRESS = "ip address";
    public static final String SHARE_CUR_VOLUME = "current volume";
    public static final String SHARE_STARTUP_TIME = "startup time";
    public static final String SHARE_ONE_TIME_PRO_USAGE = "one time pro usage";
    public static final String SHARE_RECORDING_FOLDER = "recording folder";
    public static final String SHARE_DECODER = "hardware decoder";
    public static final int DEF_DECODER = 0;
    public static final String SHARE_PIP = "PIP";
    public static final boolean DEF_PIP = false;
    public static final String SHARE_THEME = "theme";
    public static final String DEF_THEME = "0";
    public static final String SHARE_TIMEOUT = "timeout";
    public static final int DEF_TIMEOUT = 120;
    /**
     * The file name is the class's fully qualified name, so moving or renaming this class makes
     * every getter read from a new, empty file and fall back to its defaults.
     */
    public static final String SHARE_FILE = SharePreManager.class.getName();
    private static SharePreManager instant;

    /**
     * Creates the instance lazily on the first call and returns that same instance afterwards.
     */
    public static SharePreManager getInstant() {
        if (instant == null) {
            instant = new SharePreManager();
        }
        return instant;
    }

    /**
     * 获取int
     */
    public int get(Context context, String key, int def) {
        // Returns def when the key is absent; if the key was saved with another type,
        // SharedPreferences throws ClassCastException instead of returning def.
        SharedPreferences preferences = context.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
        int mark = preferences.getInt(key, def);
        return mark;
    }

    /**
     * 获取long
     */
    public long get(Context context, String key, long def) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
        long mark = preferences.getLong(key, def);
        return mark;
    }

    /**
     * 获取String
     */
    public String get(Context context, String key, String def) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
        String mark = preferences.getString(key, def);
        return mark;
    }

    /**
     * 获取boolean
     */
    public boolean get(Context context, String key, boolean def) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
        boolean mark = preferences.getBoolean(key, def);
        return mark;
    }


    /**
     * 保存float
     */
    public void save(Context context, String key, float val) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
        // commit() writes synchronously before returning, unlike apply(), so avoid calling this on
        // a busy UI thread.
        preferences.edit().putFloat(key, val).commit();
    }

    /**
     * 保存int
     */
    public void save(Context context, String key, int val) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
        preferences.edit().putInt(key, val).commit();
    }

    /**
     * Java picks the overload from the argument's static type, so an int literal such as 120 goes
     * to the int overload; pass 120L to store a long that the long getter can read back.
     */
    public void save(Context context, String key, long val) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
        preferences.edit().putLong(key, val).commit();
    }

    /**
     * 保存String
     */
    public void save(Context context, String key, String val) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
        // Passing null as val makes SharedPreferences drop the key, so a later get returns its
        // default.
        preferences.edit().putString(key, val).commit();
    }

    /**
     * 保存boolean
     */
    public void save(Context context, String key, boolean val) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(key, val).commit();
    }

    public void clearKey(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
        // Removing a key makes the next get for it return the caller's default.
        preferences.edit().remove(key).commit();
    }

    public void clearAll(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
        // Clears every key in this file, including location, customer and playback settings.
        preferences.edit().clear().commit();
    }
}
