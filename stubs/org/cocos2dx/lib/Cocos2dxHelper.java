// Stand-in for the cocos2d-x engine's helper: the engine's key-value settings, kept in the
// "Cocos2dxPrefsFile" preferences like the engine keeps them.
package org.cocos2dx.lib;

import android.content.SharedPreferences;

public class Cocos2dxHelper {
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";

    private static SharedPreferences prefs() {
        return Cocos2dxActivity.getContext().getSharedPreferences(PREFS_NAME, 0);
    }

    public static String getStringForKey(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void setStringForKey(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static void setIntegerForKey(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }
}
