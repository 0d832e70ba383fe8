/*
 * Connects the BaseReport interface to the ThinkingData 3.x TDAnalytics SDK. initSDK checks the
 * config, builds a TDConfig, turns on a fixed set of auto-tracked event types, picks a debug mode
 * when isDebug is set, initializes the SDK, enables third-party data sharing and writes the SDK's
 * distinct id back into the config. Event methods end in TDAnalytics.track, and their String maps
 * go through parseJson so that values shaped like JSON objects or arrays are sent nested. setDebug
 * has to be called before initSDK for the debug branch to apply. loginEvent reads the config's
 * third-party list again so that AppsFlyer sharing is re-enabled after login.
 */
package com.belvino.report.thinkdata3;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.TDFirstEvent;
import cn.thinkingdata.analytics.model.TDFirstEventModel;

import com.belvino.report.database.BaseConfig;
import com.belvino.report.database.BaseConstant;
import com.belvino.report.database.BaseReport;
import com.belvino.report.database.ThinkDataThirdPartType;
import com.belvino.report.datatestmodel.JediReportConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 3.x 集成方式
 */
public class ReportHelper extends BaseReport {

    /**
     * Returned by getThirdPartType for types without a flag; initThirdPartySharing skips it, so it
     * is never ORed into the sharing mask.
     */
    private static final int DEFAULT_THIRD_PART_VALUE = -10086;
    /**
     * Each initSDK call appends the six entries again, but repeated values leave the ORed result
     * unchanged.
     */
    private List<Integer> autoTrackEventList = new ArrayList<>();

    public static ReportHelper getInstance() {
        return new ReportHelper();
    }

    @Override
    public void initSDK(BaseConfig config) {
        BaseConfig.ThinkingDataConfig thinkingDataConfig = config.getThinkingDataConfig();

        // 先判断 ThinkData 配置文件及必要的参数是否填写
        String errorMessage = checkConfigParams(thinkingDataConfig);
        // An empty message means the config passed every check; on any error the SDK is left
        // uninitialized and the method returns.
        if (!errorMessage.isEmpty()) {
            sendErrorMessage(errorMessage);
            return;
        }

        // 初始化配置
        TDConfig tdConfig = TDConfig.getInstance(activity, thinkingDataConfig.getAppKey(), thinkingDataConfig.getServerUrl());
        tdConfig.setDefaultTimeZone(thinkingDataConfig.getReportTimeZone());
        doLog("initSDK", "timeZone id: " + thinkingDataConfig.getReportTimeZone().getID());

        // 自动采集的事件类型
        autoTrackEventList.add(32);
        autoTrackEventList.add(1);
        autoTrackEventList.add(2);
        autoTrackEventList.add(8);
        autoTrackEventList.add(4);
        autoTrackEventList.add(16);

        // The values are ORed into one mask: 32|1|2|8|4|16 gives 63. Seeding with the first entry
        // produces the same result as starting from 0.
        int autoEventType = 0;
        for (Integer each : autoTrackEventList) {
            if (autoEventType == 0) {
                autoEventType = each;
            } else {
                autoEventType = autoEventType | each;
            }
        }
        TDAnalytics.enableAutoTrack(autoEventType);

        // setMode is called only when isDebug is true; otherwise the TDConfig keeps whatever mode
        // it already had.
        if (isDebug) {
            TDAnalytics.enableLog(isDebug);
            int debugType = thinkingDataConfig.getDebugType();
            switch (debugType) {
                // 调试模式
                case JediReportConstant.THINKING_DATA_MODE_DEBUG:
                    tdConfig.setMode(TDConfig.ModeEnum.DEBUG);
                    break;
                // 仅调试模式
                case JediReportConstant.THINKING_DATA_MODE_DEBUG_ONLY:
                    tdConfig.setMode(TDConfig.ModeEnum.DEBUG_ONLY);
                    break;
                default:
                    // 正常模式
                    tdConfig.setMode(TDConfig.ModeEnum.NORMAL);
                    break;
            }
        }
        // Init comes after the time zone and mode are set on tdConfig, so the SDK starts with
        // those settings.
        TDAnalytics.init(tdConfig);

        // 初始化第三方数据同步
        initThirdPartSharing(config.getThinkingDataConfig());

        // 设置 DistinctId
        config.getThinkingDataConfig().setDistinctId(TDAnalytics.getDistinctId());
    }

    @Override
    public void logEvent(String event, HashMap<String, String> params) {
        // Null and empty maps both send null properties, so parseJson is never given an empty map
        // from this method.
        if (params != null && !params.isEmpty()) {
            TDAnalytics.track(event, parseJson(params));
        } else {
            TDAnalytics.track(event, null);
        }
    }

    @Override
    public void purchaseEvent(HashMap<String, String> params) {
        logEvent(BaseConstant.TA_EVENT_PURCHASE, params);
    }

    @Override
    public void registerEvent(HashMap<String, String> params) {
        logEvent(BaseConstant.TA_EVENT_REGISTER, params);
    }

    @Override
    public void tutorialCompletionEvent() {
        logEvent(BaseConstant.TA_EVENT_TUTORIAL_COMPLETION, null);
    }

    @Override
    public void levelEvent(HashMap<String, String> params) {
        logEvent(BaseConstant.TA_EVENT_LEVEL, params);
    }

    /**
     * 登录事件，设置登录用户 id 和第三方账号体系的数据上报
     *
     * @param userId 用户 ID
     */
    @Override
    public void loginEvent(String userId) {
        TDAnalytics.login(userId);
        // Stores the account id in the config so it can be read back outside the SDK.
        baseConfig.getThinkingDataConfig().setAccountId(userId);

        // 第三方数据同步，AppsFlyer 在登录之后再开启
        List<ThinkDataThirdPartType> thirdPartTypes = baseConfig.getThinkingDataConfig().getThirdPartSharing();
        if (thirdPartTypes != null && !thirdPartTypes.isEmpty()) {
            for (ThinkDataThirdPartType each : thirdPartTypes) {
                if (each == ThinkDataThirdPartType.APPSFLYER) {
                    // Passes the flag 1, the same bit getThirdPartType gives APPSFLYER (0x01), so
                    // only AppsFlyer sharing is switched on at login.
                    TDAnalytics.enableThirdPartySharing(1);
                }
            }
        }
    }

    @Override
    public void logoutEvent() {
        TDAnalytics.logout();
    }

    @Override
    public void setUserID(String userId) {
        // Goes through loginEvent, so setting the user id also runs TDAnalytics.login and the
        // AppsFlyer sharing step.
        loginEvent(userId);
    }

    @Override
    public void setDebug(Boolean debug) {
        isDebug = debug;
    }


    @Override
    public void setSuperProperties(HashMap<String, String> hashMap) {
        // A null or empty map leaves the existing super properties untouched.
        if (hashMap != null && !hashMap.isEmpty()) {
            TDAnalytics.setSuperProperties(parseJson(hashMap));
        }
    }

    @Override
    public void timeEvent(String event) {
        TDAnalytics.timeEvent(event);
    }

    @Override
    public void setUser(boolean isOnce, HashMap<String, String> hashMap) {

        JSONObject jsonObject = parseJson(hashMap);
        // isOnce chooses userSetOnce over userSet; either way the map first goes through
        // parseJson.
        if (isOnce) {
            TDAnalytics.userSetOnce(jsonObject);
        } else {
            TDAnalytics.userSet(jsonObject);
        }

    }

    @Override
    public String getProjectName() {
        return "ThinkingData3";
    }

    @Override
    public void clearSuperProperties() {
        TDAnalytics.clearSuperProperties();
    }

    @Override
    public String getPresetProperties() {
        return TDAnalytics.getPresetProperties().toEventPresetProperties().toString();
    }

    @Override
    public void firstTrackEvent(String event, HashMap<String, String> hashMap) {
        // A null or empty name falls back to "device_activation".
        if (event == null || event.isEmpty()) {
            event = "device_activation";
        }

        if (hashMap != null) {
            // 如果只存在 firstCheckId 参数，单独处理上报
            if (hashMap.size() == 1 && hashMap.containsKey(BaseConstant.TA_EVENT_VALUE_KEY_FIRST_CHECK_ID)) {
                TDFirstEventModel firstEventModel = new TDFirstEventModel(event, null);
                firstEventModel.setFirstCheckId(hashMap.get(BaseConstant.TA_EVENT_VALUE_KEY_FIRST_CHECK_ID));
                TDAnalytics.track(firstEventModel);
            } else if (!hashMap.isEmpty()) {
                TDFirstEvent tdFirstEvent = new TDFirstEvent(event, parseJson(hashMap));
                TDAnalytics.track(tdFirstEvent);
            } else {
                TDFirstEvent tdFirstEvent = new TDFirstEvent(event, null);
                TDAnalytics.track(tdFirstEvent);
            }
        } else {
            // A null map is handled the same way as an empty one: a first event with no
            // properties.
            TDFirstEvent tdFirstEvent = new TDFirstEvent(event, null);
            TDAnalytics.track(tdFirstEvent);
        }
    }

    @Override
    public String getDistinctId() {
        return TDAnalytics.getDistinctId();
    }

    @Override
    public void setTempAuthID(String tmpId) {

    }

    @Override
    public void updateConfigInfo(BaseConfig config) {

    }

    @Override
    public void syncPublicParams() {

    }

    private void initThirdPartSharing(BaseConfig.ThinkingDataConfig thinkingDataConfig) {
        // The list is used without a null check, so the config must supply a non-null list. For
        // example, APPSFLYER plus ADJUST gives 0x01|0x04 = 0x05. If every entry is unmapped,
        // shareType stays 0 and 0 is still passed to the SDK.
        if (!thinkingDataConfig.getThirdPartSharing().isEmpty()) {
            int shareType = 0;
            for (ThinkDataThirdPartType each : thinkingDataConfig.getThirdPartSharing()) {
                int type = getThirdPartType(each);
                if (type == DEFAULT_THIRD_PART_VALUE) {
                    continue;
                }

                if (shareType != 0) {
                    shareType = shareType | type;
                } else {
                    shareType = type;
                }
            }

            TDAnalytics.enableThirdPartySharing(shareType);
        }
    }

    /**
     * Each supported type maps to its own single-bit flag, so they can be ORed together; any other
     * type falls through to the sentinel.
     */
    private int getThirdPartType(ThinkDataThirdPartType type) {
        switch (type) {
            case APPSFLYER:
                return 0x01;
            case ADJUST:
                return 0x04;
            case BRANCH:
                return 0x08;
            case TOPON:
                return 0x10;
            case REYUN:
                return 0x20;
            case TRADPLUS:
                return 0x40;
            case IRONSOURCE:
                return 0x02;
            case APPLOVIN:
                return 0x0100;
            default:
                break;
        }

        return DEFAULT_THIRD_PART_VALUE;
    }

    /**
     * 判断相关配置参数是否有问题，有问题的话提示出来
     *
     * @param thinkingDataConfig 配置对象
     * @return 错误提示，如果返回空字符串，则说明没问题
     */
    private String checkConfigParams(BaseConfig.ThinkingDataConfig thinkingDataConfig) {
        String errorMessage;
        if (thinkingDataConfig == null) {
            errorMessage = "未设置 ThinkingData 配置文件！！！";
        } else {
            String appKey = thinkingDataConfig.getAppKey();
            String url = thinkingDataConfig.getServerUrl();
            // Only one message is returned: when both values are empty, the ServerUrl check runs
            // second and replaces the AppKey message.
            errorMessage = appKey.isEmpty() ? "未设置 AppKey！！！" : "";
            if (url.isEmpty()) {
                errorMessage = "未设置 ServerUrl！！！";
            }
        }

        return errorMessage;
    }

    /**
     * 解析 JSON
     *
     * @param hashMap 传入的需要解析的 JSON
     * @return 解析后的 JSON
     */
    private JSONObject parseJson(HashMap<String, String> hashMap) {
        // Values are copied as strings, then any value shaped like JSON is replaced in place:
        // "[1,2]" becomes a JSONArray and "bob" stays a string. If a JSON-shaped value fails to
        // parse, the exception is printed, the loop stops and the object is returned with only the
        // keys converted so far.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(hashMap);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object object = jsonObject.get(key);
                if (object instanceof String) {
                    if (isJsonObject((String) object)) {
                        jsonObject.put(key, new JSONObject((String) object));
                    } else if (isJsonArray((String) object)) {
                        jsonObject.put(key, new JSONArray((String) object));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * 判断传入的字符串是否是 JSONObject 字符串
     *
     * @param str 待判断的字符串
     */
    private boolean isJsonObject(String str) {
        // Checks only that the text starts with "{" and ends with "}". Because "." does not match
        // line breaks, a multi-line string is never treated as JSON.
        Pattern pattern = Pattern.compile("^\\{.*\\}$");
        return pattern.matcher(str).matches();
    }

    /**
     * 判断传入的字符串是否是 JSONArray 字符串
     *
     * @param str 待判断的字符串
     */
    private boolean isJsonArray(String str) {
        // Same check with "[" and "]"; parseJson calls it only after the object check has failed.
        Pattern pattern = Pattern.compile("^\\[.*\\]$");
        return pattern.matcher(str).matches();
    }

    // ---------------- 暂时不用实现的方法 ------------------
    @Override
    public void enterGame(HashMap<String, String> hashMap) {

    }
}
