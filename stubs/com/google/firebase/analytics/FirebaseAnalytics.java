// Stand-in for Firebase Analytics (not served): it logs every event and setting it receives with
// android.util.Log under the tag "FirebaseAnalytics"; nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class FirebaseAnalytics {
    public static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;
    /**
     * Random per process and never stored, so it changes on each launch; Firebase's app instance
     * ID stays fixed for an install.
     */
    private final String instanceId = UUID.randomUUID().toString();

    public static final class Event {
        public static final String SIGN_UP = "sign_up";
        public static final String LOGIN = "login";
        public static final String PURCHASE = "purchase";
        public static final String LEVEL_END = "level_end";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
        public static final String UNLOCK_ACHIEVEMENT = "unlock_achievement";
    }

    public static final class Param {
        public static final String LEVEL = "level";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        Log.d(TAG, "logEvent " + name + " " + (params == null ? "null" : bundleText(params)));
    }

    public void setUserId(String id) {
        Log.d(TAG, "setUserId " + id);
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        Log.d(TAG, "setAnalyticsCollectionEnabled " + enabled);
    }

    public String getFirebaseInstanceId() {
        return instanceId;
    }

    private static String bundleText(Bundle b) {
        StringBuilder sb = new StringBuilder("{");
        for (String key : new java.util.TreeSet<>(b.keySet())) {
            if (sb.length() > 1) sb.append(", ");
            sb.append(key).append('=').append(b.get(key));
        }
        return sb.append('}').toString();
    }
}
