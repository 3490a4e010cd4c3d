/*
 * Typed get and set helpers over one private SharedPreferences file named "SETTINGS". Each setter
 * opens an editor, writes one key and commits synchronously, so the value is stored once the call
 * returns. Each getter reads the same file and returns a default when the key is absent. deleteUID
 * and DeleteSpf remove one key or every key from that same file.
 */
package com.jalveno.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class PreferenceUtils {

	static final String 		PREFRENCE_NAME = "SETTINGS";

	private static HashMap<String, Object> cache   = new HashMap<String, Object>();

	private static SharedPreferences getSharedPreferences(Context context) {
		// All helpers resolve this one file in private mode, so they share one key space. Reading
		// a key with a getter of a different type than it was stored with throws
		// ClassCastException.
		return context.getSharedPreferences(PREFRENCE_NAME, Context.MODE_PRIVATE);
	}

	public static void setString(Context context, final String key, final String value) {

		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor speditor = sp.edit();
		speditor.putString(key, value);
		// commit() writes to disk before returning and blocks the calling thread until it does.
		speditor.commit();
	}

	public static String getString(Context context, final String key) {
		// A missing key returns null.
		return getString(context, key, null);
	}

	public static String getString(Context context, final String key, final String defaltValue) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getString(key, defaltValue);
	}

	public static void setInt(Context context, final String key, final int value) {

		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor speditor = sp.edit();
		speditor.putInt(key, value);
		speditor.commit();
	}

	public static int getInt(Context context, final String key) {
		// A missing key returns 0, which looks the same as a stored 0.
		return getInt(context, key, 0);
	}

	public static int getInt(Context context, final String key, final int defaltValue) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getInt(key, defaltValue);
	}

	public static void setFloat(Context context, final String key, final float value) {

		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor speditor = sp.edit();
		speditor.putFloat(key, value);
		speditor.commit();
	}

	public static float getFloat(Context context, final String key) {
		return getFloat(context, key, 0);
	}

	public static float getFloat(Context context, final String key, final float defaltValue) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getFloat(key, defaltValue);
	}

	public static void setLong(Context context, final String key, final long value) {

		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor speditor = sp.edit();
		speditor.putLong(key, value);
		speditor.commit();
	}

	public static long getLong(Context context, final String key) {
		// Unlike the other numeric getters, a missing long defaults to -1.
		return getLong(context, key, -1);
	}

	public static long getLong(Context context, final String key, final long defaltValue) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getLong(key, defaltValue);
	}

	
	public static void setBoolean(Context context, final String key, final boolean value) {
		
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor speditor = sp.edit();
		speditor.putBoolean(key, value);
		speditor.commit();
	}

	public static boolean getBoolean(Context context,final String key) {
		return getBoolean(context,key,false);
	}
	
	public static boolean getBoolean(Context context,final String key,final boolean defaltValue) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getBoolean(key, defaltValue);
	}
	/**
	 * 删除保存的uid
	 */
	public static void deleteUID(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		// Removes only the "uid" entry; every other key stays.
		editor.remove("uid");
		editor.commit();
	} 
	
	public static  void DeleteSpf(Context context ){
		SharedPreferences  sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		// Erases every key in the file, including those written by the other setters here.
		editor.clear();
		editor.commit();
		
		 
	}
	 
}
