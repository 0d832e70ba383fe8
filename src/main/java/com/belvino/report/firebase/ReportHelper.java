/*
 * Sends the app's analytics events to Firebase Analytics through the shared BaseReport interface.
 * initSDK turns collection on and stores the FirebaseAnalytics handle and config that the other
 * methods read, so it has to run first. Each event method goes through logEvent, which turns the
 * String map into a Bundle with transformType and uses either a Firebase standard event name or a
 * fixed custom name. Interface methods with no Firebase counterpart here are empty or return null.
 */
package com.belvino.report.firebase;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belvino.report.database.BaseConfig;
import com.belvino.report.database.BaseReport;

import java.util.HashMap;

public class ReportHelper extends BaseReport {

    /**
     * Null until initSDK runs, so any event or user-id call made before initSDK has no handle to
     * use.
     */
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Set only by initSDK and read only by syncPublicParams.
     */
    private BaseConfig baseConfig = null;
    private static final String FB_REGISTER = "fb_register";
    private static final String FB_ENTER_GAME = "fb_enter_game";

    /**
     * Builds a new object on every call rather than returning a shared one, so callers must keep
     * the instance they initialized.
     */
    public static ReportHelper getInstance() {
        return new ReportHelper();
    }

    @Override
    public void initSDK(BaseConfig config) {
        baseConfig = config;
        FirebaseAnalytics.getInstance(activity).setAnalyticsCollectionEnabled(true);
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    public void logEvent(String event, HashMap<String, String> params) {
        // A null or empty map becomes a null Bundle, so the event is sent with no parameters.
        firebaseAnalytics.logEvent(event, transformType(params));
    }

    @Override
    public void purchaseEvent(HashMap<String, String> params) {
        logEvent(FirebaseAnalytics.Event.PURCHASE, params);
    }

    @Override
    public void registerEvent(HashMap<String, String> params) {
        logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
    }

    @Override
    public void tutorialCompletionEvent() {
        logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null);
    }

    @Override
    public void levelEvent(HashMap<String, String> params) {
        logEvent(FirebaseAnalytics.Event.LEVEL_END, params);
    }

    @Override
    public void loginEvent(String userId) {
        HashMap<String, String> loginMap = new HashMap<>();
        loginMap.put("userID", userId);
        // The id is sent as a "userID" event parameter and then also set as the Firebase user id
        // by setUserID.
        logEvent(FirebaseAnalytics.Event.LOGIN, loginMap);
        setUserID(userId);
    }

    @Override
    public void logoutEvent() {
        logEvent("logout", null);
    }

    @Override
    public void enterGame(HashMap<String, String> params) {
        logEvent(FB_ENTER_GAME, params);
    }

    @Override
    public void setUserID(String userId) {
        firebaseAnalytics.setUserId(userId);
    }

    @Override
    public void setDebug(Boolean debug) {
        // Stores the inherited debug flag; nothing in this class reads it.
        isDebug = debug;
    }

    /**
     * 数据类型转换。"value" 参数尽量转成 double 类型上报，转换失败或其他参数都按 String 类型上报
     *
     * @param hashMap 传入的参数
     * @return 转换后的 Bundle，参数为空时返回 null
     */
    private Bundle transformType(HashMap<String, String> hashMap) {
        // Returning null here lets logEvent send events without parameters.
        if (hashMap == null || hashMap.size() == 0) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (String key : hashMap.keySet()) {
            // Only the key "value" is sent as a number. For example, "9.99" goes in as the double
            // 9.99, while "abc" fails to parse and is sent as the string "abc".
            if (key.equals("value")) {
                try {
                    double value = Double.parseDouble(hashMap.get(key));
                    bundle.putDouble(key, value);
                } catch (NumberFormatException e) {
                    bundle.putString(key, hashMap.get(key));
                }
            } else {
                bundle.putString(key, hashMap.get(key));
            }
        }
        return bundle;
    }

    // ---------------- 暂时不用实现的方法 ------------------

    @Override
    public void setSuperProperties(HashMap<String, String> hashMap) {

    }

    @Override
    public void timeEvent(String eventName) {

    }

    @Override
    public void setUser(boolean once, HashMap<String, String> hashMap) {

    }

    @Override
    public void clearSuperProperties() {

    }

    @Override
    public String getPresetProperties() {
        return null;
    }

    @Override
    public String getProjectName() {
        return "Firebase";
    }

    @Override
    public void firstTrackEvent(String eventName, HashMap<String, String> hashMap) {

    }

    @Override
    public String getDistinctId() {
        return null;
    }

    @Override
    public void updateConfigInfo(BaseConfig config) {

    }

    @Override
    public void setTempAuthID(String tmpId) {

    }

    @Override
    public void syncPublicParams() {
        // baseConfig is set only in initSDK, so calling this earlier does nothing.
        if (baseConfig != null) {
            baseConfig.getAppBaseConfig().put("FirebaseInstanceId", firebaseAnalytics.getFirebaseInstanceId());
        }
    }

}
