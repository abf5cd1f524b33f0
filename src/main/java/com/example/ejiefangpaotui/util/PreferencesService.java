/*
 * Stores a map in a named SharedPreferences file and reads that file back whole.
 */
package com.example.ejiefangpaotui.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 用SharedPreferences保存登录用户
 */
public class PreferencesService {
	private Context context;

	public PreferencesService(Context context) {
		this.context = context;
	}

	public void saveUser(String name, Map<String, Object> map) {
		// The file is cleared first, so keys from an earlier save that are missing now do not
		// linger. Each value is stored via String.valueOf, so a null becomes "null" and numbers
		// come back as strings.
		SharedPreferences.Editor editor = context.getSharedPreferences(name,
				Context.MODE_PRIVATE).edit().clear();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
		}
		// commit writes synchronously, so a getUser call right afterwards already sees the new
		// values.
		editor.commit();
	}

	public Map<String, ?> getUser(String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll();
	}
}
