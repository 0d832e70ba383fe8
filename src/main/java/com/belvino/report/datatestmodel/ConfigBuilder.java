/*
 * Gathers the settings for each SDK through chained addXxx calls, then build() copies the non-null
 * sections into the BaseConfig.getInstance() object. build() must come before setIds, because
 * setIds writes to the properties config that build() fetches. The shorter addThinkingData and
 * addDataCenter overloads pass defaults on to the fullest overload.
 */
package com.belvino.report.datatestmodel;

import com.belvino.report.database.BaseConfig;
import com.belvino.report.database.ThinkDataThirdPartType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConfigBuilder {

    private BaseConfig baseConfig;
    /**
     * Stays null until build(), so calling setIds first would throw a NullPointerException.
     */
    private BaseConfig.BaseSDKPropertiesConfig baseSDKPropertiesConfig = null;

    private BaseConfig.AppsFlyerConfig appsFlyerConfig;
    private BaseConfig.FirebaseConfig firebaseConfig;
    private BaseConfig.ThinkingDataConfig thinkingDataConfig;
    private BaseConfig.DataCenterConfig dataCenterConfig;
    private BaseConfig.GravityEngineConfig gravityEngineConfig;


    /**
     * Gets one entry per addXxx call, and repeat calls add duplicates.
     */
    List<SDKType> needToInit = new ArrayList<>();

    public ConfigBuilder addAppsFlyer(String appKey) {

        needToInit.add(SDKType.APPSFLYER);
        // Any call replaces the whole section, so a later addAppsFlyer(appKey) resets the flags
        // set by the five-argument form.
        this.appsFlyerConfig = new BaseConfig.AppsFlyerConfig();
        this.appsFlyerConfig.setAppKey(appKey);

        return this;
    }

    public ConfigBuilder addAppsFlyer(String appKey, boolean autoCollectAndroidID, boolean autoCollectIMEI, boolean autoDisableAdvertisingIdentifiers, boolean autoCollectOaid) {

        needToInit.add(SDKType.APPSFLYER);
        this.appsFlyerConfig = new BaseConfig.AppsFlyerConfig();
        this.appsFlyerConfig.setAppKey(appKey);
        this.appsFlyerConfig.setAutoCollectAndroidID(autoCollectAndroidID);
        this.appsFlyerConfig.setAutoCollectIMEI(autoCollectIMEI);
        this.appsFlyerConfig.setAutoDisableAdvertisingIdentifiers(autoDisableAdvertisingIdentifiers);
        this.appsFlyerConfig.setAutoCollectOaid(autoCollectOaid);

        return this;
    }

    public ConfigBuilder addFirebase() {

        needToInit.add(SDKType.FIREBASE);
        this.firebaseConfig = new BaseConfig.FirebaseConfig();

        return this;
    }

    public ConfigBuilder addThinkingData(String appKey, String serverUrl,int[] thirdPartList) {
        // Defaults are debugMode THINKING_DATA_MODE_NORMAL and timeZoneOffset 0.
        addThinkingData(appKey,serverUrl,thirdPartList,JediReportConstant.THINKING_DATA_MODE_NORMAL,0);
        return this;
    }

    public ConfigBuilder addThinkingData(String appKey, String serverUrl,int[] thirdPartList,int debugMode) {
        // The time zone offset defaults to 0.
        addThinkingData(appKey,serverUrl,thirdPartList,debugMode,0);
        return this;
    }

    public ConfigBuilder addThinkingData(String appKey, String serverUrl,int[] thirdPartList,int debugMode,int timeZoneOffset) {

        needToInit.add(SDKType.THINKDATA);
        this.thinkingDataConfig = new BaseConfig.ThinkingDataConfig();
        this.thinkingDataConfig.setAppKey(appKey);
        this.thinkingDataConfig.setServerUrl(serverUrl);
        this.thinkingDataConfig.setTimeZoneOffset(timeZoneOffset);


        // Maps JediReportConstant codes to enum values, for example code 2 becomes BRANCH.
        HashMap<Integer, ThinkDataThirdPartType> thirdPartTypes = new HashMap<>();
        thirdPartTypes.put(JediReportConstant.THINKING_DATA_THIRD_PART_APPSFLYER, ThinkDataThirdPartType.APPSFLYER);
        thirdPartTypes.put(JediReportConstant.THINKING_DATA_THIRD_PART_ADJUST, ThinkDataThirdPartType.ADJUST);
        thirdPartTypes.put(JediReportConstant.THINKING_DATA_THIRD_PART_BRANCH, ThinkDataThirdPartType.BRANCH);
        thirdPartTypes.put(JediReportConstant.THINKING_DATA_THIRD_PART_TOPON, ThinkDataThirdPartType.TOPON);
        thirdPartTypes.put(JediReportConstant.THINKING_DATA_THIRD_PART_REYUN, ThinkDataThirdPartType.REYUN);
        thirdPartTypes.put(JediReportConstant.THINKING_DATA_THIRD_PART_TRADPLUS, ThinkDataThirdPartType.TRADPLUS);
        thirdPartTypes.put(JediReportConstant.THINKING_DATA_THIRD_PART_IRONSOURCE, ThinkDataThirdPartType.IRONSOURCE);
        thirdPartTypes.put(JediReportConstant.THINKING_DATA_THIRD_PART_APPLOVIN, ThinkDataThirdPartType.APPLOVIN);

        List<ThinkDataThirdPartType> thirdParts = new ArrayList<>();
        if (thirdPartList != null) {
            for (int i : thirdPartList) {
                // An int that is not in the map adds a null entry; duplicates are kept, so {0,0}
                // gives [APPSFLYER, APPSFLYER].
                thirdParts.add(thirdPartTypes.get(i));
            }
        }

        this.thinkingDataConfig.setThirdPartSharing(thirdParts);
        this.thinkingDataConfig.setDebugType(debugMode);
        return this;
    }

    public ConfigBuilder addGravityEngine(String appKey, String userAppID, String userID, String adChannel, boolean adAutoTrack) {

        needToInit.add(SDKType.GRAVITYENGINE);
        this.gravityEngineConfig = new BaseConfig.GravityEngineConfig();
        // Arguments are stored under differently named fields: appKey as the access token,
        // userAppID as the client ID, userID as the user client name.
        this.gravityEngineConfig.setAccessToken(appKey);
        this.gravityEngineConfig.setClientId(userAppID);
        this.gravityEngineConfig.setUserClientName(userID);
        this.gravityEngineConfig.setChannel(adChannel);
        this.gravityEngineConfig.setEnableSyncAttributton(adAutoTrack);

        return this;
    }

    public ConfigBuilder addDataCenter(String appIDOrTName, String considerChName, String accessKeyID, String accessKey, String pushID, int defaultRegion) {
        // Defaults istestenv to false; that overload then adds subChannelId "".
        addDataCenter(appIDOrTName, considerChName, accessKeyID, accessKey, pushID, defaultRegion, false);
        return this;
    }

    public ConfigBuilder addDataCenter(String appIDOrTName, String considerChName, String accessKeyID, String accessKey, String pushID, int defaultRegion, boolean istestenv) {
        addDataCenter(appIDOrTName, considerChName, accessKeyID, accessKey, pushID, defaultRegion, istestenv, "");
        return this;
    }

    public ConfigBuilder addDataCenter(String appIDOrTName, String considerChName, String accessKeyID, String accessKey, String pushID, int defaultRegion, boolean istestenv, String subChannelId) {
        needToInit.add(SDKType.DATACENTER);
        this.dataCenterConfig = new BaseConfig.DataCenterConfig();
        this.dataCenterConfig.setAppKey(appIDOrTName);
        this.dataCenterConfig.setChannelID(considerChName);
        this.dataCenterConfig.setAccessID(accessKeyID);
        this.dataCenterConfig.setAccessKey(accessKey);
        // Expected to be one of the JediReportConstant DATACENTER_LOCAL_* ints.
        this.dataCenterConfig.setLocalType(defaultRegion);
        this.dataCenterConfig.setPushID(pushID);
        this.dataCenterConfig.setNew(istestenv);
        this.dataCenterConfig.setConfigAdSubChannel(subChannelId);
        return this;
    }

    /**
     * 构建配置对象，通过addXXX方法添加需要初始化的控制
     *
     */
    public ConfigBuilder build() {
        // Sections left null are not written, so sections already set on the shared config from
        // earlier stay in place.
        this.baseConfig = BaseConfig.getInstance();

        if (appsFlyerConfig != null) {
            baseConfig.setAppsFlyerConfig(this.appsFlyerConfig);
        }

        if (firebaseConfig != null) {
            baseConfig.setFirebaseConfig(this.firebaseConfig);
        }

        if (dataCenterConfig != null) {
            baseConfig.setDataCenterConfig(this.dataCenterConfig);
        }

        if (thinkingDataConfig != null) {
            baseConfig.setThinkingDataConfig(this.thinkingDataConfig);
        }

        if (gravityEngineConfig != null) {
            baseConfig.setGravityEngineConfig(this.gravityEngineConfig);
        }

        // Kept so that setIds can change it and write it back.
        this.baseSDKPropertiesConfig = this.baseConfig.getBaseSDKPropertiesConfig();
        return this;
    }

    /**
     * 设置可用的标识符
     *
     * @param deviceID 游戏给的设备id，如果提供的话，优先使用该id作为设备id
     * @param androidID 系统自带设备唯一硬件信息
     * @param oaid 唯一开发者标识符，部分手机提供
     * @param adID 唯一广告标识符，如果有谷歌服务就能获取
     *
     */
    public void setIds(String deviceID,String androidID,String oaid,String adID) {
        // User Custom device ID
        if (deviceID != null && !deviceID.isEmpty()) {
            // The caller's device ID comes first; the oaid, then the androidID, fill it in only
            // while the stored ID is still empty.
            this.baseSDKPropertiesConfig.setDeviceID(deviceID);
        }

        // For devices using the oaid ID
        if (oaid != null && !oaid.isEmpty()) {
            // Only fills in an empty device ID, but the oaid is stored either way.
            if(this.baseSDKPropertiesConfig.getDeviceID().isEmpty()){
                this.baseSDKPropertiesConfig.setDeviceID(oaid);
            }
            this.baseSDKPropertiesConfig.setOaid(oaid);
        }

        // For devices using the advertising ID(Google Play service)
        if (adID != null && !adID.isEmpty()) {
            this.baseSDKPropertiesConfig.setAdid(adID);
        }

        // Example: deviceID "", oaid "", androidID "A" gives device ID "A"; a device ID kept from
        // an earlier call also blocks this fallback.
        if(this.baseSDKPropertiesConfig.getDeviceID().isEmpty()){
            this.baseSDKPropertiesConfig.setDeviceID(androidID);
        }
        this.baseSDKPropertiesConfig.setAndroid(androidID);
        // Writes the changed properties back to the shared config.
        this.baseConfig.setBaseSDKPropertiesConfig(this.baseSDKPropertiesConfig);
    }

    public BaseConfig getBaseConfig() {
        return this.baseConfig;
    }
}
