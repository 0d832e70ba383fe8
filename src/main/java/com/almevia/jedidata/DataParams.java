/*
 * Holds, as static state shared by the whole process, the log service's settings and the fields
 * that each data center log carries. Callers write a field once its value is known, and readers
 * get whatever was last written. There is no locking and no validation, so a field that has not
 * been set reads as its initial value. That initial value is the empty string for every field
 * except adid, which starts as null.
 */
package com.almevia.jedidata;

/**
 * The values that every data center log carries, and where the logs go.
 */
public class DataParams {
    /**
     * The public settings name the log service host, the access key id and secret, and the project
     * and log store that the logs are written to. Any code can reassign them directly.
     */
    public static String endpoint = "https://log.game.example";
    public static String accesskeyID = "YOUR_ACCESS_KEY_ID";
    public static String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
    public static String project = "jedidata";
    public static String logStore = "client_log";

    /**
     * Each private field is reached only through its static getter and setter below. The setters
     * store null or empty values exactly as given.
     */
    private static String appId = "";
    private static String channelId = "";
    private static String deviceName = "";
    private static String imei = "";
    private static String packageName = "";
    private static String deviceType = "";
    private static String deviceInfo = "";
    private static String ip = "";
    /**
     * adid starts as null, not "", so code that reads it before setAdid runs must handle null,
     * unlike the other fields.
     */
    private static String adid = null;
    private static String pushId = "";
    private static String planId = "";
    private static String ad_channel = "";

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        DataParams.appId = appId;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static void setChannelId(String channelId) {
        DataParams.channelId = channelId;
    }

    public static String getDeviceName() {
        return deviceName;
    }

    public static void setDeviceName(String deviceName) {
        DataParams.deviceName = deviceName;
    }

    public static String getImei() {
        return imei;
    }

    public static void setImei(String imei) {
        DataParams.imei = imei;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String packageName) {
        DataParams.packageName = packageName;
    }

    public static String getDeviceType() {
        return deviceType;
    }

    public static void setDeviceType(String deviceType) {
        DataParams.deviceType = deviceType;
    }

    public static String getDeviceInfo() {
        return deviceInfo;
    }

    public static void setDeviceInfo(String deviceInfo) {
        DataParams.deviceInfo = deviceInfo;
    }

    public static String getIp() {
        return ip;
    }

    public static void setIp(String ip) {
        DataParams.ip = ip;
    }

    public static String getAdid() {
        return adid;
    }

    /**
     * Passing null here returns adid to its unset state.
     */
    public static void setAdid(String adid) {
        DataParams.adid = adid;
    }

    public static String getPushId() {
        return pushId;
    }

    public static void setPushId(String pushId) {
        DataParams.pushId = pushId;
    }

    public static String getPlanId() {
        return planId;
    }

    public static void setPlanId(String planId) {
        DataParams.planId = planId;
    }

    public static String getAd_channel() {
        return ad_channel;
    }

    public static void setAd_channel(String ad_channel) {
        DataParams.ad_channel = ad_channel;
    }
}
