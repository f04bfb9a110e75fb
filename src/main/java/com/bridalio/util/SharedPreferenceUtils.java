/*
 * Typed get, set, remove and clear wrappers over SharedPreferences, in two sets. One set is fixed
 * to a file named after this class; the other takes the file name as an argument. The runtime type
 * of the value or the default picks the typed accessor, and String, Integer, Float and Boolean are
 * handled.
 */
package com.bridalio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreferenceUtils {
	
	static String SHARE_FILE = SharedPreferenceUtils.class.getName();
	/**
	 * A null value is ignored rather than removing the key. A value of any other type, such as a
	 * Long, stores nothing, though commit still runs. commit writes synchronously on the calling
	 * thread.
	 */
	public static void  setSharedPreferences(Context context, String key, Object value){
		if(value == null)return;
		SharedPreferences shareP =  context.getSharedPreferences(
				SHARE_FILE, Context.MODE_PRIVATE); 
		
		Editor edit = shareP.edit();
		if(value instanceof String){
			edit.putString(key, (String)value);
		}else 
		if(value instanceof Integer){
			edit.putInt(key, (Integer)value);
		}else
		if(value instanceof Float){
			edit.putFloat(key, (Float)value);
		}else
		if(value instanceof Boolean){
			edit.putBoolean(key, (Boolean)value);
		}
		
		edit.commit();
		
	}
	
	/**
	 * A null default reads the key as a String. A default of an unsupported type returns null
	 * without reading anything. Reading a key that was stored as a different type throws
	 * ClassCastException from SharedPreferences.
	 */
	public static Object getSharedPreferences(Context context,String key, Object defValue){
		SharedPreferences shareP =  context.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE); 
		if(defValue == null) return shareP.getString(key, null);
		if(defValue instanceof String){
			return shareP.getString(key, (String)defValue);
		}else 
		if(defValue instanceof Integer){
			return shareP.getInt(key, (Integer)defValue);
		}else
		if(defValue instanceof Float){
			return  shareP.getFloat(key, (Float)defValue);
		}else
		if(defValue instanceof Boolean){
			return shareP.getBoolean(key, (Boolean)defValue);
		}
		
		return null;
	}
	
	public static void removeSharedPreferences(Context context, String key){
		SharedPreferences shareP =  context.getSharedPreferences(
				SHARE_FILE, Context.MODE_PRIVATE); 
		Editor edit = shareP.edit();
		edit.remove(key);
		edit.commit();
	}
	
	/**
	 * Removes every key in this class's own preference file.
	 */
	public static void clearSharedPreferences(Context context){
		SharedPreferences shareP =  context.getSharedPreferences(
				SHARE_FILE, Context.MODE_PRIVATE); 
		Editor edit = shareP.edit();
		edit.clear();
		edit.commit();
	}
	
	/**
	 * Same type dispatch as the getter above, but on the preference file named by shareIng.
	 */
	public static Object getSharedPreferences(Context context, String shareIng, String key, Object defValue) {
		SharedPreferences shareP =  context.getSharedPreferences(shareIng, Context.MODE_PRIVATE); 
		if(defValue == null) return shareP.getString(key, null);
		if(defValue instanceof String){
			return shareP.getString(key, (String)defValue);
		}else 
		if(defValue instanceof Integer){
			return shareP.getInt(key, (Integer)defValue);
		}else
		if(defValue instanceof Float){
			return  shareP.getFloat(key, (Float)defValue);
		}else
		if(defValue instanceof Boolean){
			return shareP.getBoolean(key, (Boolean)defValue);
		}
		
		return null;
	}
	
	/**
	 * Same rules as the setter above, including silently skipping null values and unsupported
	 * types, applied to the file named by shareIng.
	 */
	public static void setSharedPreferences(Context context, String shareIng, String key, Object value) {
		if(value == null)return;
		SharedPreferences shareP =  context.getSharedPreferences(
				shareIng, Context.MODE_PRIVATE); 
		
		Editor edit = shareP.edit();
		if(value instanceof String){
			edit.putString(key, (String)value);
		}else 
		if(value instanceof Integer){
			edit.putInt(key, (Integer)value);
		}else
		if(value instanceof Float){
			edit.putFloat(key, (Float)value);
		}else
		if(value instanceof Boolean){
			edit.putBoolean(key, (Boolean)value);
		}
		
		edit.commit();
	}
	
	public static void removeSharedPreferences(Context context, String shareIng, String key) {
		SharedPreferences shareP =  context.getSharedPreferences(
				shareIng, Context.MODE_PRIVATE); 
		Editor edit = shareP.edit();
		edit.remove(key);
		edit.commit();
	}
	
	/**
	 * Removes every key in the named file.
	 */
	public static void clearSharedPreferences(Context context, String shareIng) {
		SharedPreferences shareP =  context.getSharedPreferences(
				shareIng, Context.MODE_PRIVATE); 
		Editor edit = shareP.edit();
		edit.clear();
		edit.commit();
	}
}
