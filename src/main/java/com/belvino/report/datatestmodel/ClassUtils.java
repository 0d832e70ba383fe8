/*
 * Finds reporting adapters by reflection, loading the class "ReportHelper" from each known package
 * and instantiating it as a BaseReport. Packages whose class is absent or cannot be built are
 * logged and skipped, so the returned map holds only the adapters present at run time, keyed by
 * SDKType.
 */
package com.belvino.report.datatestmodel;

import android.util.Log;

import com.belvino.report.database.BaseReport;

import java.util.HashMap;

public class ClassUtils {

    private static final String TAG = "JDL " + ClassUtils.class.getSimpleName();

    private static final String appsflyerPath = "com.belvino.report.appsflyer";
    private static final String firebasePath = "com.belvino.report.firebase";
    private static final String thinkingDataPath = "com.belvino.report.thinkdata";
    private static final String thinkingData3Path = "com.belvino.report.thinkdata3";

    private static final String gravityEnginePath = "com.belvino.report.gravityenginemethod";
    private static final String datacenterPath = "com.belvino.report.datacentermethod";

    private static final String TA_NAME = "thinkData";

    public static HashMap<SDKType, BaseReport> initSDKS() {

        HashMap<SDKType, BaseReport> reportList = new HashMap<>();

        HashMap<String, SDKType> classPath = new HashMap();
        // Both ThinkingData packages map to THINKDATA; if both are present, whichever comes later
        // in HashMap iteration order replaces the other in reportList.
        classPath.put(thinkingDataPath, SDKType.THINKDATA);
        classPath.put(thinkingData3Path, SDKType.THINKDATA);
        classPath.put(appsflyerPath, SDKType.APPSFLYER);
        classPath.put(firebasePath, SDKType.FIREBASE);
        classPath.put(datacenterPath, SDKType.DATACENTER);
        classPath.put(gravityEnginePath, SDKType.GRAVITYENGINE);

        for (String key : classPath.keySet()) {
            // For example, "com.belvino.report.firebase" becomes
            // "com.belvino.report.firebase.ReportHelper".
            String className = key + ".ReportHelper";
            BaseReport tmp = getReportObject(className);
            if (tmp != null) {
                reportList.put(classPath.get(key), tmp);
                Log.w(TAG, "initSDKS: " + tmp.getClass().getName());
            }
        }

        return reportList;
    }

    public static BaseReport getReportObject(String className) {
        BaseReport object = null;
        try {
            Class<?> clazz = Class.forName(className);
            // newInstance needs an accessible no-argument constructor; otherwise
            // IllegalAccessException or InstantiationException is caught below and null is
            // returned.
            object = (BaseReport) clazz.newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
            String msg = e.getMessage();
            doLog("getReportObject failed！ ", msg);
        }

        return object;
    }

    public static void doLog(String api, String msg) {
        // Exceptions that have no message are not logged here, apart from the printed stack trace.
        if (msg == null || msg.isEmpty())
            return;

        Log.d(TAG, api + ": " + msg);

    }
}
