package cn.pelrano.common;

import android.content.Context;
import android.preference.PreferenceManager;

public class CommonMethd {

	/**
	 * Stores value under key in the app's default preferences.
	 */
	public static void setValue(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}
}
