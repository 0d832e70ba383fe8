/*
 * Wraps the static NNGLink calls in a singleton so that callers need not pass an activity each
 * time. init stores the activity and sets up the SDK module, and every start method opens its
 * screen on that stored activity. Until init runs, mActivity is null and is passed on as null.
 */
package org.cocos2dx.lua;

import android.app.Activity;

import com.navercorp.nng.android.sdk.NNGLink;

/**
 * Naver Cafe through the Naver game SDK. init must run before the screens are opened.
 */
public class NaverGameHelper {
    /**
     * These lounge and client values are read only by initModule.
     */
    private static final int LOUNGE_ID = 0;
    private static final String CLIENT_ID = "YOUR_NAVER_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_NAVER_CLIENT_SECRET";
    private static final NaverGameHelper sInstance = new NaverGameHelper();
    /**
     * Holds the activity from the most recent init call. A later init replaces it.
     */
    private Activity mActivity;

    public static NaverGameHelper getInstance() {
        return sInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
        NNGLink.initModule(activity, LOUNGE_ID, CLIENT_ID, CLIENT_SECRET);
    }

    public void startHome() {
        NNGLink.startHome(mActivity);
    }

    public void startSorry() {
        NNGLink.startSorry(mActivity);
    }

    public void startBoard(int boardId) {
        NNGLink.startBoard(mActivity, boardId);
    }

    public void startFeed(long feedId, boolean isTempFeedId) {
        NNGLink.startFeed(mActivity, feedId, isTempFeedId);
    }

    public void finishSDK() {
        NNGLink.finishSdk();
    }

    public String getCountryCode() {
        return NNGLink.getCountryCode();
    }

    public String getSdkVersionName() {
        return NNGLink.getSdkVersion();
    }
}
