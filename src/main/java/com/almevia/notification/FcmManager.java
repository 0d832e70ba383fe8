/*
 * Keeps this device's Firebase Cloud Messaging token in one process-wide instance that the
 * constructor sets. Creating the manager starts an asynchronous token request, and the result is
 * written to the default shared preferences. The constructor also fills the static cache at once
 * from whatever token those preferences already hold. getNotificationDeviceId returns the cache
 * and rereads the preferences whenever the cache is empty.
 */
package com.almevia.notification;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

public class FcmManager {
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static final String KEY_NOTIFICATION_DEVICE_ID = "FcmDeviceId";
    static String sNotificationDeviceId;

    private Activity mActivity;
    private static FcmManager sInstance;

    /**
     * Works only after the constructor has run once; before that it throws instead of returning
     * null.
     */
    public static FcmManager getInstance() {
        if (sInstance==null)
            throw new RuntimeException("FcmManager not inited");
        return sInstance;
    }

    public FcmManager(Activity activity) {
        sInstance = this;
        mActivity = activity;
        // Clearing the cache makes the call below reread the preferences rather than keep a value
        // left by an earlier instance.
        sNotificationDeviceId = "";
        requestNotificationDeviceId();
        getNotificationDeviceId();
    }

    private void requestNotificationDeviceId() {
        FirebaseApp.initializeApp(mActivity);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w("FcmManager", "getInstanceId failed", task.getException());
                    return;
                }
                String token = task.getResult();
                Log.w("FcmManager", "getInstanceId:" + token);
                PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putString(KEY_NOTIFICATION_DEVICE_ID, token).apply();
                // Emptying the cache, rather than setting it to the token, makes the next
                // getNotificationDeviceId reload the value just stored.
                sNotificationDeviceId = "";
            }
        });
    }

    /**
     * Returns the cached FCM token, reloading it from the default shared preferences when it is empty.
     */
    public String getNotificationDeviceId() {
        if (sNotificationDeviceId == null || sNotificationDeviceId.isEmpty()) {
            sNotificationDeviceId = PreferenceManager.getDefaultSharedPreferences(mActivity).getString(KEY_NOTIFICATION_DEVICE_ID, "");
        }
        return sNotificationDeviceId;
    }

}
