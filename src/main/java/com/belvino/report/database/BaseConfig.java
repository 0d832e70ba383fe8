/*
 * Holds the process-wide settings for each analytics backend as one lazily created singleton. It
 * has a section per SDK (AppsFlyer, ThinkingData, Firebase, DataCenter, GravityEngine), a
 * device-properties section, a free-form string map and a failure listener. Every SDK section
 * starts null until the host sets it; ReportHelper, for example, stops initialising when the
 * AppsFlyer section is missing. Helpers also write runtime values back into the sections, such as
 * the AppsFlyer UID, SDK version, custom user id and deep link. The get…Info methods flatten those
 * values into String maps, with nulls replaced by empty strings.
 */
package com.belvino.report.database;

import com.belvino.report.datatestmodel.JediReportConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class BaseConfig {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile BaseConfig instance;


    public static BaseConfig getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (BaseConfig.class) {
                if (instance == null) {
                    instance = new BaseConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private BaseConfig() {

    }

    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    /**
     * Failure callback taking a code and a message; it is stored through setListener and read
     * through getListener, and nothing in this class invokes it.
     */
    public interface ConfigListener {
        public void onFailed(String code, String msg);
    }


    /**
     * Null until getAppBaseConfig or setAppBaseConfig runs; if the setter stores null, the next
     * get replaces it with a new empty map.
     */
    private HashMap<String, String> appBaseConfig = null;
    /**
     * These SDK sections have no initial value and stay null until the host sets them, so each
     * reader has to check for null.
     */
    private AppsFlyerConfig appsFlyerConfig;
    private FirebaseConfig firebaseConfig;
    private ThinkingDataConfig thinkingDataConfig;
    private DataCenterConfig dataCenterConfig;
    private GravityEngineConfig gravityEngineConfig;

    private ConfigListener listener;

    /**
     * The only section created eagerly, so its getter returns non-null unless the setter has been
     * given null.
     */
    private BaseSDKPropertiesConfig baseSDKPropertiesConfig = new BaseSDKPropertiesConfig();

    public AppsFlyerConfig getAppsFlyerConfig() {
        return appsFlyerConfig;
    }

    public void setAppsFlyerConfig(AppsFlyerConfig appsFlyerConfig) {
        this.appsFlyerConfig = appsFlyerConfig;
    }

    public FirebaseConfig getFirebaseConfig() {
        return firebaseConfig;
    }

    public void setFirebaseConfig(FirebaseConfig firebaseConfig) {
        this.firebaseConfig = firebaseConfig;
    }

    public ThinkingDataConfig getThinkingDataConfig() {
        return thinkingDataConfig;
    }

    public void setThinkingDataConfig(ThinkingDataConfig thinkingDataConfig) {
        this.thinkingDataConfig = thinkingDataConfig;
    }

    public DataCenterConfig getDataCenterConfig() {
        return dataCenterConfig;
    }

    public void setDataCenterConfig(DataCenterConfig dataCenterConfig) {
        this.dataCenterConfig = dataCenterConfig;
    }

    public GravityEngineConfig getGravityEngineConfig() {
        return gravityEngineConfig;
    }

    public void setGravityEngineConfig(GravityEngineConfig gravityEngineConfig) {
        this.gravityEngineConfig = gravityEngineConfig;
    }

    public ConfigListener getListener() {
        return listener;
    }

    public BaseSDKPropertiesConfig getBaseSDKPropertiesConfig() {
        return baseSDKPropertiesConfig;
    }

    public void setBaseSDKPropertiesConfig(BaseSDKPropertiesConfig baseSDKPropertiesConfig) {
        this.baseSDKPropertiesConfig = baseSDKPropertiesConfig;
    }

    public HashMap<String, String> getAppBaseConfig() {
        // Returns the stored map itself, so entries that callers put into it persist in the
        // singleton.
        if (appBaseConfig == null) {
            appBaseConfig = new HashMap<String, String>();
        }
        return appBaseConfig;
    }

    public void setAppBaseConfig(HashMap<String, String> appBaseConfig) {
        this.appBaseConfig = appBaseConfig;
    }

    //appsflyer start
    public static class AppsFlyerConfig {
        /**
         * An empty AppKey (the default) makes ReportHelper.initSDK log and skip starting
         * AppsFlyer. The four flags below are copied into the matching AppsFlyer collection
         * settings during initSDK.
         */
        private String AppKey = "";
        private boolean isAutoCollectAndroidID = false;
        private boolean isAutoCollectIMEI = false;
        private boolean isAutoDisableAdvertisingIdentifiers = false;
        private boolean isAutoCollectOaid = false;

        /**
         * Filled by ReportHelper's deep-link callback when a link is found.
         */
        private String deeplink = "";
        /**
         * The AppsFlyer UID written by initSDK; customUserId comes from setUserID, and
         * version_name holds the SDK version string.
         */
        private String userId = "";

        private String customUserId = "";
        private String version_name = "";
        public AppsFlyerConfig() {
        }

        public String getAppKey() {
            return AppKey;
        }

        public void setAppKey(String appKey) {
            AppKey = appKey;
        }


        public boolean isAutoCollectAndroidID() {
            return isAutoCollectAndroidID;
        }

        public void setAutoCollectAndroidID(boolean autoCollectAndroidID) {
            isAutoCollectAndroidID = autoCollectAndroidID;
        }

        public boolean isAutoCollectIMEI() {
            return isAutoCollectIMEI;
        }

        public void setAutoCollectIMEI(boolean autoCollectIMEI) {
            isAutoCollectIMEI = autoCollectIMEI;
        }

        public boolean isAutoDisableAdvertisingIdentifiers() {
            return isAutoDisableAdvertisingIdentifiers;
        }

        public void setAutoDisableAdvertisingIdentifiers(boolean autoDisableAdvertisingIdentifiers) {
            isAutoDisableAdvertisingIdentifiers = autoDisableAdvertisingIdentifiers;
        }

        public boolean isAutoCollectOaid() {
            return isAutoCollectOaid;
        }

        public void setAutoCollectOaid(boolean autoCollectOaid) {
            isAutoCollectOaid = autoCollectOaid;
        }

        public String getDeeplink() { return deeplink; }

        public void setDeeplink(String deeplink) {
            this.deeplink = deeplink;
        }

        public void setUserId(String userId) { this.userId = userId; }

        public void setCustomUserId(String customUserId) {
            this.customUserId = customUserId;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }

        public String getUserId() { return userId; }

        /**
         * Builds a new map on each call with the keys appsflyer_id, version and custom_id. Before
         * any login, for example, custom_id is "" and the other two hold the UID and SDK version
         * set by initSDK.
         */
        public HashMap<String, String> getAppsflyerInfo() {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("appsflyer_id", userId == null ? "" : userId);
            map.put("version",version_name == null ? "" : version_name);
            map.put("custom_id",customUserId == null? "" : customUserId);
            return map;
        }
    }
    //appsflyer end

    //ThinkingData start
    public static class ThinkingDataConfig {
        /**
         * Settings for the ThinkingData backend; thirdPartSharing starts as an empty mutable list,
         * and its getter returns that live list rather than a copy.
         */
        private String AppKey = "";
        private String ServerUrl = "";
        private List<ThinkDataThirdPartType> thirdPartSharing = new ArrayList<ThinkDataThirdPartType>();
        private int DebugType = 0;
        /**
         * Treated as whole hours by getReportTimeZone.
         */
        private int TimeZoneOffset = 0;

        /**
         * Written only through the setters and read only through getThinkingDataInfo.
         */
        private String userId = "";
        private String accountId = "";
        private String distinctId = "";

        public ThinkingDataConfig() {
        }

        public String getAppKey() {
            return AppKey;
        }

        public void setAppKey(String appKey) {
            AppKey = appKey;
        }

        public String getServerUrl() {
            return ServerUrl;
        }

        public void setServerUrl(String serverUrl) {
            ServerUrl = serverUrl;
        }

        public List<ThinkDataThirdPartType> getThirdPartSharing() {
            return thirdPartSharing;
        }

        public void setThirdPartSharing(List<ThinkDataThirdPartType> thirdPartSharing) {
            this.thirdPartSharing = thirdPartSharing;
        }

        public int getDebugType() {
            return DebugType;
        }

        public void setDebugType(int debugType) {
            DebugType = debugType;
        }

        public void setUserId(String userId) { this.userId = userId; }

        public void setAccountId(String accountId) { this.accountId = accountId; }

        public void setDistinctId(String distinctId) { this.distinctId = distinctId; }

        public int getTimeZoneOffset() {
            return TimeZoneOffset;
        }

        public void setTimeZoneOffset(int timeZoneOffset) {
            TimeZoneOffset = timeZoneOffset;
        }

        public TimeZone getReportTimeZone() {
            // Builds a custom GMT id: 8 gives "GMT+8", -5 gives "GMT-5", 0 gives "GMT+0". As with
            // any id TimeZone.getTimeZone cannot parse, an out-of-range value falls back to GMT.
            return TimeZone.getTimeZone("GMT" + (TimeZoneOffset >= 0 ? "+" : "") + TimeZoneOffset);
        }

        /**
         * Every returned map holds all three keys (user_id, account_id, distinct_id), with ""
         * wherever a value is null or was never set.
         */
        public HashMap<String, String> getThinkingDataInfo() {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("user_id", userId == null ? "" : userId);
            map.put("account_id", accountId == null ? "" : accountId);
            map.put("distinct_id", distinctId == null ? "" : distinctId);
            return map;
        }
    }
    //ThinkingData end

    public static class FirebaseConfig {
        public FirebaseConfig() {
        }
    }

    //DataCenter start
    public static class DataCenterConfig {
        /**
         * DataCenter credentials and channels; checkParams requires only the first four to be
         * non-empty.
         */
        private String AppKey = "";
        private String ChannelID = "";
        private String AccessID = "";
        private String AccessKey = "";
        private String PushID = "";
        private String AdChannel = "";
        private String AdSubChannel = "";

        private boolean isNew = false;


        /**
         * The raw value passed to setLocalType; local is the region derived from it and defaults
         * to CN.
         */
        private int localType = 0;
        private DataCenterLocalType local = DataCenterLocalType.CN;

        public DataCenterConfig() {
        }

        public String getAppKey() {
            return AppKey;
        }

        public void setAppKey(String appKey) {
            AppKey = appKey;
        }

        public String getChannelID() {
            return ChannelID;
        }

        public void setChannelID(String channelID) {
            ChannelID = channelID;
        }

        public String getAccessID() {
            return AccessID;
        }

        public void setAccessID(String accessID) {
            AccessID = accessID;
        }

        public String getAccessKey() {
            return AccessKey;
        }

        public void setAccessKey(String accessKey) {
            AccessKey = accessKey;
        }

        public String getPushID() {
            return PushID;
        }

        public void setPushID(String pushID) {
            PushID = pushID;
        }

        public String getAdChannel() {
            return AdChannel;
        }

        public void setAdChannel(String adChannel) {
            AdChannel = adChannel;
        }

        public String getConfigAdSubChannel() {
            return AdSubChannel;
        }

        public void setConfigAdSubChannel(String adSubChannel) {
            AdSubChannel = adSubChannel;
        }

        public DataCenterLocalType getLocal() {
            return local;
        }

        public boolean isNew() {
            return isNew;
        }

        public void setNew(boolean aNew) {
            isNew = aNew;
        }

        /**
         * The west-America constant maps to WEST_AMERICA and the Singapore constant to SINGAPORE;
         * any other value, including the default 0, maps to CN.
         */
        public void setLocalType(int localType) {
            this.localType = localType;
            if (localType == JediReportConstant.DATACENTER_LOCAL_WEST_AMERICA) {
                this.local = DataCenterLocalType.WEST_AMERICA;
            } else if (localType == JediReportConstant.DATACENTER_LOCAL_SINGAPORE) {
                this.local = DataCenterLocalType.SINGAPORE;
            } else {
                this.local = DataCenterLocalType.CN;
            }
        }

        /**
         * Checks AppKey, ChannelID, AccessID and AccessKey in that order and returns the message
         * for the first empty one, so later fields go unchecked; "" means all four are set. For
         * example, with AppKey set and ChannelID empty, it returns the ChannelID message.
         */
        public String checkParams() {
            String errMsg = "";
            if (AppKey.isEmpty()) {
                errMsg = "AppKey 未设置";
                return errMsg;
            }

            if (ChannelID.isEmpty()) {
                errMsg = "ChannelID 未设置";
                return errMsg;
            }

            if (AccessID.isEmpty()) {
                errMsg = "AccessID 未设置";
                return errMsg;
            }

            if (AccessKey.isEmpty()) {
                errMsg = "AccessKey 未设置";
                return errMsg;
            }
            return errMsg;
        }

    }
    //DataCenter end

    public static class GravityEngineConfig {
        /**
         * Settings for the GravityEngine backend.
         */
        private String AccessToken = "";
        private String UserClientId = "";
        private String UserClientName = "";
        private String Channel = "";
        /**
         * Defaults to true, while every flag in the other sections defaults to false.
         */
        private boolean EnableSyncAttributton = true;

        /**
         * Values filled in at runtime and reported through getGravityEngineInfo.
         */
        private String DeviceId = "";
        private String DistinctId = "";
        private String CurrentClientId = "";

        public GravityEngineConfig() {
        }

        public String getAccessToken() {
            return AccessToken;
        }

        public void setAccessToken(String accessToken) {
            AccessToken = accessToken;
        }

        /**
         * Writes the same field as setUserClientId, so whichever of the two runs last wins.
         */
        public void setClientId(String ClientId) {
            UserClientId = ClientId;
        }

        public String getUserClientId() {
            return UserClientId;
        }

        public void setUserClientName(String userClientName) {
            UserClientName = userClientName;
        }

        public String getUserClientName() {
            return UserClientName;
        }

        public void setChannel(String channel) {
            Channel = channel;
        }

        public String getChannel() {
            return Channel;
        }

        public void setEnableSyncAttributton(boolean enableSyncAttributton) {
            EnableSyncAttributton = enableSyncAttributton;
        }

        public boolean isEnableSyncAttributton() {
            return EnableSyncAttributton;
        }

        public void setUserClientId(String userClientId) {
            UserClientId = userClientId;
        }

        public String getDeviceId() {
            return DeviceId;
        }

        public void setDeviceId(String deviceId) {
            DeviceId = deviceId;
        }

        public String getDistinctId() {
            return DistinctId;
        }

        public void setDistinctId(String distinctId) {
            DistinctId = distinctId;
        }

        public String getCurrentClientId() {
            return CurrentClientId;
        }

        public void setCurrentClientId(String currentClientId) {
            CurrentClientId = currentClientId;
        }

        /**
         * Passes only when the access token, client id and channel are all non-empty; the client
         * name and runtime ids are not required.
         */
        public boolean checkConfigData() {
            return !AccessToken.isEmpty() && !UserClientId.isEmpty() && !Channel.isEmpty();
        }

        /**
         * Returns client_id, device_id, current_client_id and distinct_id, each turned to "" when
         * null; the client name and channel are left out.
         */
        public HashMap<String, String> getGravityEngineInfo() {
            HashMap<String, String> map = new HashMap<>();
            String client = UserClientId;
            if(client==null){
                client="";
            }
            map.put("client_id",client);
            String device = DeviceId;
            if(device==null){
                device="";
            }
            map.put("device_id",device);
            String current_client = CurrentClientId;
            if(current_client==null){
                current_client="";
            }
            map.put("current_client_id",current_client);
            String distinct = DistinctId;
            if(distinct==null){
                distinct="";
            }
            map.put("distinct_id",distinct);
            return map;
        }


    }

    public static class BaseSDKPropertiesConfig {
        /**
         * Device identifiers, all empty by default; ReportHelper.updateConfigInfo forwards oaid to
         * AppsFlyer only when it is non-empty.
         */
        private String deviceID = "";
        private String adid = "";
        private String oaid = "";
        private String android = "";

        public String getDeviceID() { return deviceID; }

        public void setDeviceID(String deviceID) { this.deviceID = deviceID; }

        public String getAdid() { return adid; }

        public void setAdid(String adid) { this.adid = adid; }

        public String getOaid() { return oaid; }

        public void setOaid(String oaid) { this.oaid = oaid; }

        public String getAndroid() {
            return android;
        }

        public void setAndroid(String android) {
            this.android = android;
        }
    }
}
