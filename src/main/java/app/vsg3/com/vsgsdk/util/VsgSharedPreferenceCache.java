/*
 * Thin wrapper over one private SharedPreferences file: missing keys read as "" or 0, and each
 * write is committed synchronously before the call returns.
 */
package app.vsg3.com.vsgsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class VsgSharedPreferenceCache {

	private SharedPreferences preferences;

	public VsgSharedPreferenceCache(Context context, String fileName) {
		preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		// An empty string doubles as "not set", so a stored "" cannot be told apart from a missing
		// key.
		return preferences.getString(key, "");
	}

	public void setString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public int getInt(String key) {
		return preferences.getInt(key, 0);
	}

	public void setInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public void remove(String key) {
		preferences.edit().remove(key).commit();
	}
}
