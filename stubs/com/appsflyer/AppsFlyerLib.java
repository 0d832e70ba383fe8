// Stand-in for the AppsFlyer attribution SDK (not served): it keeps the settings it is given and
// logs its calls with android.util.Log under the tag "AppsFlyerLib"; nothing is sent anywhere.
// When an activity is opened by a link whose URI carries deep_link_value, it hands that value to
// the subscribed deep link listener, as the SDK does on a device.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    public static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String customerUserId;
    private DeepLinkListener deepLinkListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * The dev key is only logged and the conversion listener is ignored, so it is never called,
     * unlike the AppsFlyer SDK, which reports through onConversionDataSuccess or
     * onConversionDataFail.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.d(TAG, "init " + devKey);
        return this;
    }

    public void start(Context context) {
        Log.d(TAG, "start customerUserId=" + customerUserId);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Uri link = activity.getIntent().getData();
                String value = link != null && link.isHierarchical() ? link.getQueryParameter("deep_link_value") : null;
                // The listener hears only of links that carry a deep_link_value, while the
                // AppsFlyer SDK also calls it with NOT_FOUND or ERROR results.
                if (value != null && deepLinkListener != null) {
                    deepLinkListener.onDeepLinking(new DeepLinkResult(new DeepLink(value), null));
                }
            }

            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        deepLinkListener = listener;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "logEvent " + eventName + " " + eventValues);
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
        Log.d(TAG, "setCustomerUserId " + id);
    }

    public void setAdditionalData(Map<String, Object> data) {
        Log.d(TAG, "setAdditionalData " + data);
    }

    public void setCollectAndroidID(boolean collect) {
        Log.d(TAG, "setCollectAndroidID " + collect);
    }

    public void setCollectIMEI(boolean collect) {
        Log.d(TAG, "setCollectIMEI " + collect);
    }

    public void setCollectOaid(boolean collect) {
        Log.d(TAG, "setCollectOaid " + collect);
    }

    public void setDisableAdvertisingIdentifiers(boolean disable) {
        Log.d(TAG, "setDisableAdvertisingIdentifiers " + disable);
    }

    public void setOaidData(String oaid) {
        Log.d(TAG, "setOaidData " + oaid);
    }

    public void setDebugLog(boolean debug) {
        Log.d(TAG, "setDebugLog " + debug);
    }

    /** One id per install, kept in the app's preferences. */
    public String getAppsFlyerUID(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("appsflyer_stand_in", 0);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID().toString().hashCode();
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    public String getSdkVersion() {
        // This is a fixed word, where the AppsFlyer SDK returns its version number.
        return "stand-in";
    }
}
