/*
 * Stores and reads string and boolean values in the preferences file that belongs to the given
 * Activity, so values written through one Activity class are read back only through that same
 * class.
 */
package com.almevia.jedidata;

import android.app.Activity;
import android.content.SharedPreferences;

public class LocalStorage {

    public static void setString(Activity activity, String key, String val) {
        SharedPreferences sharedPreference = activity.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(key, val);
        // commit writes to disk before returning.
        editor.commit();
    }

    public static String getString(Activity activity, String key) {
        SharedPreferences sharedPreference = activity.getPreferences(Activity.MODE_PRIVATE);
        // Returns null when the key is absent.
        return sharedPreference.getString(key, null);
    }

    public static void setBoolean(Activity activity, String key, boolean val) {
        SharedPreferences sharedPreference = activity.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    public static boolean getBoolean(Activity activity, String key) {
        SharedPreferences sharedPreference = activity.getPreferences(Activity.MODE_PRIVATE);
        return sharedPreference.getBoolean(key, false);
    }
}
