/*
 * Reads device facts from Build and from the telephony, activity and display services, and formats
 * each one as a short string for the logs. There are two kinds of device id. pseudoId hashes build
 * fields together with a salt that differs per game, so it needs no storage and gives the same
 * result on every call on one device. installId draws a random UUID once and keeps it in
 * LocalStorage under its own key. Methods that take an Activity use it only for system services,
 * resources or storage.
 */
package com.almevia.jedidata;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * Device facts for the data center logs, and the device ids that some games use.
 */
public class DeviceInfo {

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCpuInfo() {
        // Example: a hardware name "qcom" on a device with 8 available cores gives "qcom x8".
        return Build.HARDWARE + " x" + Runtime.getRuntime().availableProcessors();
    }

    /** "" without the phone permission. */
    public static String getIMEI(Activity activity) {
        // Any exception, not only a denied permission, ends in the empty string. A null id from
        // the service also becomes "".
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The activity is not used. The check only matches fixed substrings in the fingerprint or
     * model, so a device whose strings contain none of them counts as real.
     */
    public static boolean Issimulator(Activity activity) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for");
    }

    /** Total memory in MB. */
    public static String getTotalRam(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // The integer division drops the remainder. For example, 3,221,225,472 bytes divided by
        // 1,048,576 gives "3072MB".
        return (info.totalMem / (1024 * 1024)) + "MB";
    }

    /** "<width>x<height>" in pixels. */
    public static String getScreenSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getOpenGLesVersion(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().getGlEsVersion();
    }

    /** Made from the build's fields, so it stays the same across installs of one device. */
    private static String pseudoId(String salt) {
        // The salt comes first in both hashed strings, so each salt gives a different id on the
        // same device. Each half of the UUID is a 32-bit string hash widened to long, so a
        // negative hash fills the upper 32 bits with ones.
        String build = salt + Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return new UUID(build.hashCode(), (salt + Build.FINGERPRINT).hashCode()).toString();
    }

    /** One random id per install, kept in the activity's preferences under key. */
    private static String installId(Activity activity, String key) {
        String id = LocalStorage.getString(activity, key);
        // A stored empty string counts as missing, so a fresh id replaces it.
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            // The id is saved before it is returned, so later calls with the same key get this
            // same id.
            LocalStorage.setString(activity, key, id);
        }
        return id;
    }

    public static String getUniquePsuedoIDp20n(Activity activity) {
        // The activity argument is unused. The result depends only on the salt and on Build.
        return pseudoId("p20n");
    }

    public static String getUniquePsuedoIDKR() {
        return pseudoId("kr");
    }

    public static String getUniquePsuedoIDfanti() {
        return pseudoId("fanti");
    }

    public static String getDeviceUUIDJP(Activity activity) {
        return installId(activity, "jedidata_uuid_jp");
    }

    public static String getDeviceUUIDTWP20(Activity activity) {
        return installId(activity, "jedidata_uuid_twp20");
    }
}
