/*
 * Sends this reporting layer's calls to the AppsFlyer SDK. initSDK reads the AppsFlyer section of
 * a BaseConfig and registers a conversion listener and a deep-link listener. It then starts the
 * SDK in one of two ways: at once, or, when a ThinkingData section exists, through a
 * CountDownTimer that first attaches the ThinkingData distinct id as additional data. The event
 * methods map fixed AppsFlyer event names onto logEvent, which turns String maps into Object maps
 * through transformType. setUserID reads the baseConfig stored by initSDK, so initSDK has to run
 * first.
 */
package com.belvino.report.appsflyer;

import android.os.CountDownTimer;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.google.gson.Gson;
import com.belvino.report.database.BaseConfig;
import com.belvino.report.database.BaseReport;

import java.util.HashMap;
import java.util.Map;

public class ReportHelper extends BaseReport {
    /**
     * Event name sent by enterGame.
     */
    private static final String KEY_ENTER_GAME = "af_enter_game";
    /**
     * Created only when a ThinkingData section exists, and used to hold back AppsFlyer init and
     * start.
     */
    private CountDownTimer timer = null;

    /**
     * Builds a new ReportHelper on every call rather than returning a shared one, so baseConfig
     * and timer belong only to the instance that received initSDK.
     */
    public static ReportHelper getInstance() {
        return new ReportHelper();
    }

    @Override
    public String getProjectName() { return "Appsflyer"; }

    @Override
    public String getPresetProperties() { return ""; }

    @Override
    public String getDistinctId() { return ""; }

    @Override
    public void timeEvent(String eventName) { }

    @Override
    public void firstTrackEvent(String eventName, HashMap<String, String> map) { }

    @Override
    public void syncPublicParams() { }

    @Override
    public void setUser(boolean isForce, HashMap<String, String> properties) { }

    @Override
    public void setTempAuthID(String deviceId) { }

    @Override
    public void setSuperProperties(HashMap<String, String> map) { }

    @Override
    public void clearSuperProperties() { }

    /**
     * Stored before any check, so it is kept even when initSDK returns early; setUserID later
     * reads the AppsFlyer section from it.
     */
    private BaseConfig baseConfig = null;
    @Override
    public void initSDK(BaseConfig config) {
        baseConfig = config;
        // Both early returns only log, and AppsFlyer is never initialised or started.
        if (config.getAppsFlyerConfig() == null) {
            doLog("initSDK", "配置参数为空，请检查配置");
            return;
        }
        BaseConfig.AppsFlyerConfig appsFlyerConfig = baseConfig.getAppsFlyerConfig();
        if (appsFlyerConfig.getAppKey().isEmpty()) {
            doLog("initSDK", "初始化参数为空");
            return;
        }
        // Only logs the conversion and attribution results, serialised to JSON with Gson; it is
        // handed to init either in the timer's onFinish or in the direct path.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {


            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                doLog("init ConversionDataSuccess ", new Gson().toJson(conversionData));
            }

            @Override
            public void onConversionDataFail(String s) {
                doLog("init conversionDataFail ", s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                doLog(" init AppOpenAttribution ", new Gson().toJson(attributionData));
            }

            @Override
            public void onAttributionFailure(String s) {
                doLog(" init AttributionFailure ", s);
            }
        };

        DeepLinkListener deepLinkListener = new DeepLinkListener(){
            @Override
            public void onDeepLinking(DeepLinkResult deepLinkResult) {
                // NOT_FOUND and ERROR only log; any other status is treated as a found link.
                DeepLinkResult.Status deepLinkStatus = deepLinkResult.getStatus();
                if (deepLinkStatus == DeepLinkResult.Status.NOT_FOUND) {
                    doLog("deeplink", "onDeepLinking: not found" );
                } else if (deepLinkStatus == DeepLinkResult.Status.ERROR) {
                    DeepLinkResult.Error deeplinkError = deepLinkResult.getError();
                    doLog("deeplink", "onDeepLinking: error " + deeplinkError.toString() );
                } else {
                    DeepLink deepLinkObj = deepLinkResult.getDeepLink();
                    String deepLinkValue = deepLinkObj.getDeepLinkValue();
                    // The value is kept on the AppsFlyer config, where getDeeplink can read it
                    // after the callback has fired.
                    appsFlyerConfig.setDeeplink(deepLinkValue);
                    doLog("deeplink", "onDeepLinking: value " + deepLinkValue );
                }
            }
        };
        // In both start paths, the deep-link subscription and the debug flag (the inherited
        // isDebug) are set before init and start.
        AppsFlyerLib.getInstance().subscribeForDeepLink(deepLinkListener);
        AppsFlyerLib.getInstance().setDebugLog(this.isDebug);
        if (baseConfig.getThinkingDataConfig() != null) {
           // Wait up to 3 seconds for the ThinkingData distinct id before starting AppsFlyer
           timer = new CountDownTimer(3000, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                    BaseConfig.ThinkingDataConfig thinkingDataConfig = baseConfig.getThinkingDataConfig();
                    // Checked every 200 ms. The time left is logged to show how long the wait
                    // took.
                    if (thinkingDataConfig.getThinkingDataInfo().containsKey("distinct_id")) {
                        // ta_account_id is always sent empty; only the distinct id is taken from
                        // ThinkingData.
                        Map<String, Object> additionalParams = new HashMap<>();
                        additionalParams.put("ta_account_id", "");
                        additionalParams.put("ta_distinct_id", thinkingDataConfig.getThinkingDataInfo().get("distinct_id"));
                        AppsFlyerLib.getInstance().setAdditionalData(additionalParams);
                        doLog("init", "set ThinkingData distinct_id success " + millisUntilFinished);
                        // Runs the start-up at once, and cancel then stops further callbacks, so
                        // the timer's own onFinish does not start AppsFlyer a second time. If the
                        // key is never found, the timer's onFinish starts it after 3000 ms without
                        // the additional data.
                        this.onFinish();
                        this.cancel();
                    }
                }

                @Override
                public void onFinish() {
                    AppsFlyerLib.getInstance().init(appsFlyerConfig.getAppKey(), conversionListener, activity);
                    AppsFlyerLib.getInstance().start(activity);
                    doLog("init onFinish","af start 方法调用结束");
                }
            };
            timer.start();
        } else {
            AppsFlyerLib.getInstance().init(appsFlyerConfig.getAppKey(), conversionListener, activity);
            AppsFlyerLib.getInstance().start(activity);
            doLog("init no thinkingData","af start 方法调用结束");
        }
        // These calls run right after the timer is scheduled. In the ThinkingData path they
        // therefore come before the delayed init and start; in the direct path they come after
        // start.
        AppsFlyerLib.getInstance().setCollectAndroidID(appsFlyerConfig.isAutoCollectAndroidID());
        AppsFlyerLib.getInstance().setCollectIMEI(appsFlyerConfig.isAutoCollectIMEI());
        AppsFlyerLib.getInstance().setDisableAdvertisingIdentifiers(appsFlyerConfig.isAutoDisableAdvertisingIdentifiers());
        AppsFlyerLib.getInstance().setCollectOaid(appsFlyerConfig.isAutoCollectOaid());

        // The UID and the SDK version are written back to the config, where getAppsflyerInfo
        // reports them as appsflyer_id and version.
        baseConfig.getAppsFlyerConfig().setUserId(AppsFlyerLib.getInstance().getAppsFlyerUID(activity));
        baseConfig.getAppsFlyerConfig().setVersion_name(AppsFlyerLib.getInstance().getSdkVersion());
    }

    @Override
    public void logEvent(String name, HashMap<String, String> map) {
        // Uses the inherited activity; a null or empty map reaches AppsFlyer as null, which is how
        // the parameterless events are sent.
        AppsFlyerLib.getInstance().logEvent(activity, name, this.transformType(map));
    }

    @Override
    public void purchaseEvent(HashMap<String, String> map) {
        logEvent("af_purchase", map);
    }

    @Override
    public void registerEvent(HashMap<String, String> map) {
        logEvent("af_complete_registration", map);
    }

    @Override
    public void tutorialCompletionEvent() {
        logEvent("af_tutorial_completion", null);
    }

    @Override
    public void levelEvent(HashMap<String, String> map) {
        logEvent("af_level_achieved", map);
    }

    @Override
    public void loginEvent(String openId) {
        // The customer user id is set before af_login is logged; the event parameters come from
        // the inherited getExtMap.
        setUserID(openId);
        HashMap<String, String> map = getExtMap();
        logEvent("af_login", map);
    }

    @Override
    public void logoutEvent() {
        logEvent("af_logout", null);
    }

    @Override
    public void enterGame(HashMap<String, String> map) { logEvent(KEY_ENTER_GAME, map); }

    @Override
    public void setUserID(String userID) {
        // Also stored on the config, so getAppsflyerInfo reports it as custom_id.
        baseConfig.getAppsFlyerConfig().setCustomUserId(userID);
        AppsFlyerLib.getInstance().setCustomerUserId(userID);
    }

    @Override
    public void setDebug(Boolean isDebug) {
        // Kept on the instance so that a later initSDK passes the same flag to setDebugLog.
        this.isDebug = isDebug;
        AppsFlyerLib.getInstance().setDebugLog(isDebug);
    }

    @Override
    public void updateConfigInfo(BaseConfig config) {
        BaseConfig.BaseSDKPropertiesConfig baseSDKPropertiesConfig = config.getBaseSDKPropertiesConfig();
        if (baseSDKPropertiesConfig == null) {
            return;
        }
        // Only a non-empty OAID is forwarded; an empty one leaves AppsFlyer's OAID unchanged.
        if (!baseSDKPropertiesConfig.getOaid().isEmpty()) {
            AppsFlyerLib.getInstance().setOaidData(baseSDKPropertiesConfig.getOaid());
        }
    }

    /**
     * Returns null for null or empty input; otherwise it copies each entry into an Object-valued
     * map, so {"level":"5"} becomes {"level":"5"} with the value typed as Object.
     */
    private HashMap<String, Object> transformType(HashMap<String, String> map) {
        if (map == null || map.size() == 0) {
            return null;
        }
        HashMap<String, Object> result = new HashMap<String, Object>();
        for (Object key: map.keySet()) {
            result.put(key.toString(), map.get(key));
        }
        return result;
    }
}
