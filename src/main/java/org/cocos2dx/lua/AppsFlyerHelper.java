/*
 * Wraps the AppsFlyer SDK for the app. init keeps the application context, registers a deep-link
 * listener and a conversion listener, then initializes and starts the SDK. The track methods then
 * send named events, with optional value maps, through that context. Deep-link values from the
 * listener are held until getDeepLinkValue reads and clears them. Registration and tutorial events
 * are sent only while a flag in the activity's preferences is unset, and init must run first so
 * that context is set when events are logged.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerHelper {

    private static final String DEV_KEY_APPSFLYER = "YOUR_APPSFLYER_DEV_KEY";
    private static final String TAG = "AppsFlyerHelper";

    private Context context;
    /**
     * Preference key for the flag that marks the registration event as already sent.
     */
    private String key_regist;

    private static AppsFlyerHelper sInstance;

    /**
     * Written by the deep-link callback and consumed by getDeepLinkValue; starts as "" so a read
     * before any link returns "".
     */
    private String deepLinkValue;

    private AppsFlyerHelper() {
        key_regist = "appsflyer_regist";
        deepLinkValue = "";
    }

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static AppsFlyerHelper getInstance() {
        if (sInstance == null) {
            synchronized (AppsFlyerHelper.class) {
                if (sInstance == null) {
                    sInstance = new AppsFlyerHelper();
                }
            }
        }
        return sInstance;
    }

    public void init(Application application) {
        // The application context is kept rather than an activity, and every logEvent call below
        // passes it.
        context = application.getApplicationContext();
        AppsFlyerLib.getInstance().setCollectAndroidID(true);
        AppsFlyerLib.getInstance().setCollectIMEI(true);
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()) {
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };

        DeepLinkListener deepLinkListener = new DeepLinkListener() {
            @Override
            public void onDeepLinking(DeepLinkResult deepLinkResult) {
                DeepLinkResult.Status dpStatus = deepLinkResult.getStatus();
                if (dpStatus == DeepLinkResult.Status.NOT_FOUND) {
                    Log.d(TAG, "onDeepLinking: not found");
                } else if (dpStatus == DeepLinkResult.Status.ERROR) {
                    Log.d(TAG, "onDeepLinking: error " + deepLinkResult.getError().toString());
                } else {
                    DeepLink deepLinkObj = deepLinkResult.getDeepLink();
                    String deepLinkStr = deepLinkObj.getDeepLinkValue();
                    deepLinkValue = deepLinkStr;
                    Log.d(TAG, "onDeepLinking: value " + deepLinkStr);
                }
            }
        };
        // The listener is subscribed before init and start, so it is in place once the SDK begins.
        AppsFlyerLib.getInstance().subscribeForDeepLink(deepLinkListener);
        AppsFlyerLib.getInstance().init(DEV_KEY_APPSFLYER, conversionListener, application);
        AppsFlyerLib.getInstance().start(application);
        // Whatever instance init runs on becomes the one getInstance returns from then on.
        sInstance = this;
    }

    /**
     * Reads then clears, so each link value is handed out once: after a link with value "promo"
     * the first call returns "promo" and the next returns "". Concatenating with "" turns a null
     * value into the string "null".
     */
    public String getDeepLinkValue() {
        String returnValue = "" + deepLinkValue;
        deepLinkValue = "";
        return returnValue;
    }

    public void trackRegister() {
        android.content.SharedPreferences pref = MyPlatform.mAppActivity.getPreferences(Context.MODE_PRIVATE);
        boolean bResigt = pref.getBoolean(key_regist, false);
        // Logs only when the flag is false; a missing key counts as false, so the first call after
        // the preferences are cleared logs again.
        if(!bResigt) {
            AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", null);

            android.content.SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean(key_regist, true);
            // commit writes synchronously, so the flag is stored before the method returns.
            edit.commit();
        }
    }

    public void trackLogin() {
        AppsFlyerLib.getInstance().logEvent(context, "af_login", null);
    }

    public void trackEvent(String event, String eventValue) {
        // A null eventValue sends the event with a null map; otherwise the map holds the single
        // entry "value" mapped to eventValue.
        Map<String, Object> eventValueMap = null;
        if(eventValue != null) {
            eventValueMap = new HashMap<String, Object>();
            eventValueMap.put("value", eventValue);
        }

        AppsFlyerLib.getInstance().logEvent(context, event, eventValueMap);
    }

    public void trackUnlockedAchieveMent() {
        AppsFlyerLib.getInstance().logEvent(context, "af_achievement_unlocked", null);
    }

    public void appsflyerLogin(String usercode, int stage) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_customer_user_id", usercode);
        // stage is boxed to an Integer here, unlike trackLevel, which sends the level as a string.
        eventValue.put("af_level", stage);
        AppsFlyerLib.getInstance().logEvent(context, "Login", eventValue);
    }

    public void trackPurchase(double doubleRevenue, String currency, String itemId, String userId, String orderId) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", doubleRevenue);
        eventValue.put("af_content_type", "google");
        // 재화 ITEM 참조 id
        eventValue.put("af_content_id", itemId);
        eventValue.put("af_currency", currency);
        eventValue.put("af_order_id", orderId);
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValue);
    }

    public void trackLevel(int level) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Zero-pads to three digits: level 7 becomes "007", 42 becomes "042", 1234 stays "1234",
        // and -5 becomes "-05".
        eventValue.put("af_level", String.format("%03d",level));
        AppsFlyerLib.getInstance().logEvent(context, "af_level_achieved", eventValue);
    }

    public void trackTutorialCompletion() {
        android.content.SharedPreferences pref = MyPlatform.mAppActivity.getPreferences(Context.MODE_PRIVATE);
        String key = "tutorial";
        // Same once-only pattern as trackRegister, but under the key "tutorial".
        boolean bResigt = pref.getBoolean(key, false);
        if(!bResigt) {
            AppsFlyerLib.getInstance().logEvent(context, "af_tutorial_completion", null);

            android.content.SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean(key, true);
            edit.commit();
        }
    }

    public void setCustomId(String usercode) {
        // Sets the customer user id on the SDK singleton rather than in an event map.
        AppsFlyerLib.getInstance().setCustomerUserId(usercode);
    }

    public void onPause(Activity activity) {
    }


    public void onResume(Activity activity) {
    }

}
