/*
 * Wraps Firebase Analytics behind a lazily created singleton so game code can log named events and
 * set the user id. init must run first: it stores the FirebaseAnalytics instance, and the logEvent
 * overloads and setUserId throw a RuntimeException while it is absent. Every track helper except
 * trackLevel builds a Bundle and sends it through a logEvent overload. trackPurchase also drops a
 * repeat of the previous order id, and trackTutorialCompletion checks a stored preference flag so
 * its event is logged only until that flag is set.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FireBaseHelper {
    private static String TAG = "FireBaseHelper: ";
    private static FireBaseHelper sInstance = null;

    private Activity mActivity = null;
    private FirebaseAnalytics fa = null;
    /**
     * Order id of the last event trackPurchase logged; only that one id is remembered, and only in
     * memory.
     */
    String orderIdStr = "";

    private FireBaseHelper() {

    }

    public static FireBaseHelper getInstance() {
        if (sInstance == null) {
            synchronized (FireBaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new FireBaseHelper();
                }
            }
        }
        return sInstance;
    }

    public void init(Activity act) {
        this.mActivity = act;
        this.fa = FirebaseAnalytics.getInstance(act);
        Log.d(TAG, "init: ");
    }

    /**
     * A null or empty params string logs the event with no parameters; otherwise the string is
     * sent under the single key value.
     */
    public void logEvent(String event, String params) {
        if (fa == null) {
            throw new RuntimeException("FireBase must init first");
        }
        Bundle bundle = null;
        if(params != null && !params.isEmpty()) {
            bundle = new Bundle();
            bundle.putString("value", params);
        }
        fa.logEvent(event, bundle);
    }

    public void logEvent(String event) {
        Log.d(TAG, "logEvent: name: " + event);
        if (fa == null) {
            throw new RuntimeException("FireBase must init first");
        }
        fa.logEvent(event, null);
    }

    public void logEvent(String event, Bundle bundle) {
        if (fa == null) {
            throw new RuntimeException("FireBase must init first");
        }
        Log.d(TAG, "logEvent: " + event);
        fa.logEvent(event, bundle);
    }

    public void trackRegister() {
        logEvent(FirebaseAnalytics.Event.SIGN_UP);
    }

    public void trackLogin() {
        logEvent(FirebaseAnalytics.Event.LOGIN);
    }

    public void trackUnlockedAchieveMent() {
        logEvent(FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT);
    }

    public void fireBaseLogin(String user_id, int level) {
        Bundle bundle = new Bundle();
        bundle.putString("customer_user_id", user_id);
        bundle.putString("level", String.valueOf(level));
        logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
    }

    public void trackPurchase(double revenue, String currency, String productName, String user_id, String order_id) {
        // Only the immediately preceding order id is compared, so the sequence A, A, B, A logs A,
        // B, A.
        if (orderIdStr.equals(order_id))
            return;

        orderIdStr = order_id;
        Bundle bundle = new Bundle();
        bundle.putDouble("value", revenue);
        bundle.putString("content_type", currency);
        bundle.putString("content", productName);
        bundle.putString("currency", currency);
        bundle.putString("user_id", user_id);
        bundle.putString("order_id", order_id);
        logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
    }

    public void trackConsumerOrder(double revenue, String currency, String productName, String user_id, String order_id) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", revenue);
        bundle.putString("content_type", currency);
        bundle.putString("content", productName);
        bundle.putString("currency", currency);
        bundle.putString("user_id", user_id);
        bundle.putString("order_id", order_id);
        // Unlike trackPurchase, this logs every call, repeated order ids included, under a custom
        // event name.
        logEvent("consumer_order", bundle);
    }

    public void trackLevel(int level) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.LEVEL, String.valueOf(level));
        // Goes to fa directly rather than through a logEvent overload, so nothing is written to
        // the debug log.
        fa.logEvent("level_end", bundle);
    }

    public void trackTutorialCompletion() {
        // check to see if the user has finished the tutorial before
        SharedPreferences preferences = MyPlatform.mAppActivity.getPreferences(Context.MODE_PRIVATE);
        if (!preferences.getBoolean("firebase_tutorial", false)) {
            // finished the tutorial, set the tutorialFinished flag to be true
            logEvent("tutorial_complete");

            // The flag is written only after logEvent returns, so if logging throws before init,
            // the flag stays false and a later call tries again.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("firebase_tutorial", true);
            // commit writes synchronously, so the flag is stored before the method returns and any
            // later call skips the event.
            editor.commit();
        }
    }

    public void setUserId(String user_id) {
        if (fa == null) {
            throw new RuntimeException("FireBase must init first");
        }
        fa.setUserId(user_id);
    }
}
