// Stand-in for the Naver game SDK's entry class (the Naver Cafe community is an outside service):
// it keeps the module settings and logs each screen it is asked to open under the tag "NNGLink".
package com.navercorp.nng.android.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.Locale;

public class NNGLink {
    private static final String TAG = "NNGLink";
    private static Activity sActivity;
    private static int sLoungeId;

    public static void initModule(Activity activity, int loungeId, String clientId, String clientSecret) {
        sActivity = activity;
        sLoungeId = loungeId;
        Log.d(TAG, "initModule " + loungeId);
    }

    public static void startHome(Activity activity) {
        Log.d(TAG, "startHome " + sLoungeId);
    }

    public static void startSorry(Activity activity) {
        Log.d(TAG, "startSorry " + sLoungeId);
    }

    public static void startBoard(Activity activity, int boardId) {
        Log.d(TAG, "startBoard " + boardId);
    }

    public static void startFeed(Activity activity, long feedId, boolean isTempFeedId) {
        Log.d(TAG, "startFeed " + feedId + " " + isTempFeedId);
    }

    public static void finishSdk() {
        Log.d(TAG, "finishSdk");
        sActivity = null;
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getSdkVersion() {
        return "stand-in";
    }
}
