/*
 * Builds one log record per call from the values in DataParams plus the caller's entries, and
 * uploads it under the given topic. The record is filled synchronously on the caller's thread, so
 * it captures DataParams as it stands at that moment, while the upload runs later on a single
 * shared background thread. It relies on JediDataCenterHW having been initialized, since the
 * device ID lookup reads its Activity.
 */
package com.almevia.jedidata;

import android.app.Activity;
import android.provider.Settings;

import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.Log;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.LogGroup;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SendToAliyunLog {
    private static final ExecutorService postExecutor = Executors.newSingleThreadExecutor();

    protected static void postLogWithTopic(String topic, HashMap<String, String> infoStore) {
        // A new client is made for every post from the endpoint, key and project fields in
        // DataParams.
        final LOGClient myClient = new LOGClient(DataParams.endpoint, DataParams.accesskeyID, DataParams.accessKeySecret, DataParams.project);
        // Uses whatever IP DataParams holds at call time, so events sent before the lookup reply
        // arrives carry the earlier value.
        final LogGroup logGroup = new LogGroup(topic, DataParams.getIp());
        Log log = new Log();
        try {
            String appId = DataParams.getAppId();
            log.PutContent("appId", appId);//游戏ID
            // Which plan and channel values are written depends only on the exact appId string;
            // any other ID writes neither field.
            if (appId.equals("CN-p20n") || appId.equals("p20n-test") || appId.equals("p25-test") || appId.equals("CN-p26test")) {
                log.PutContent("planId", DataParams.getPlanId());//投放计划ID
                log.PutContent("adChannel", DataParams.getAd_channel());//广告渠道
            } else if (appId.equals("TW-p20")) {
                log.PutContent("planId", "test_12345");
                log.PutContent("adChannel", "test_channel");
            }
            log.PutContent("channelId", DataParams.getChannelId());//客户端渠道ID
            String packName = DataParams.getPackageName();//包名
            // The device ID source is picked by the appId and package name pair; pairs that match
            // no branch fall to the cached fallback below.
            String deviceId = "";
            //按游戏ID与包名选择设备码的生成方式
            if (appId.equals("AP-p20n")) {
                deviceId = DeviceInfo.getUniquePsuedoIDp20n(JediDataCenterHW.getInstance().getAppContext());
            } else if (appId.equals("TW-p16") && packName.equals("com.almevia.p16.jp.googleplay")) {
                deviceId = DeviceInfo.getDeviceUUIDJP(JediDataCenterHW.getInstance().getAppContext());
            } else if (appId.equals("TW-p16") && packName.equals("com.almevia.p16krnew.googleplay")) {
                deviceId = DeviceInfo.getUniquePsuedoIDKR();
            } else if (appId.equals("TW-p16") && packName.equals("com.almevia.ztsgnew.googleplay")) {
                deviceId = DeviceInfo.getUniquePsuedoIDfanti();
            }  else if (appId.equals("TW-p20") && packName.equals("com.almevia.p20.googleplay")) {
                deviceId = DeviceInfo.getDeviceUUIDTWP20(JediDataCenterHW.getInstance().getAppContext());
            } else {
                Activity activity = JediDataCenterHW.getInstance().getAppContext();
                // Fallback order is the cached value, then the advertising ID, then ANDROID_ID;
                // the first one found is cached and reused by later posts, so a post made before
                // the advertising ID arrives fixes ANDROID_ID as the device ID from then on.
                deviceId = LocalStorage.getString(activity, "google_adid");
                if (deviceId == null || deviceId.equals("")) {
                    deviceId = DataParams.getAdid();
                    if (deviceId == null || deviceId.equals("")) {
                        deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                    LocalStorage.setString(activity, "google_adid", deviceId);
                }
            }
            //设备码（必要）
            log.PutContent("deviceId", deviceId);
            log.PutContent("adid", DataParams.getAdid());//广告标识
            log.PutContent("area", Locale.getDefault().getCountry());//地区
            log.PutContent("pushId", DataParams.getPushId());//推送ID（可空）
            log.PutContent("deviceName", DataParams.getDeviceName());//设备名称
            log.PutContent("imei", DataParams.getImei());//IMEI号（可空）
            log.PutContent("os", "1");//系统（必要）
            log.PutContent("packageName", packName);//包名（必要）
            // Seconds since the epoch, truncated: 1700000000123 ms becomes 1700000000.
            log.PutContent("ts", String.valueOf(System.currentTimeMillis() / 1000));//时间戳
            log.PutContent("deviceType", DataParams.getDeviceType());//真机或模拟器
            log.PutContent("deviceInfo", DataParams.getDeviceInfo());//详细设备信息

            // Caller entries are added after the standard fields; a null map adds none.
            if (infoStore != null) {
                for (Map.Entry<String, String> entry : infoStore.entrySet()) {
                    log.PutContent(entry.getKey(), entry.getValue());
                }
            }
            logGroup.PutLog(log);
        } catch (Exception e) {
            android.util.Log.d("JediData_log", e.toString());
            e.printStackTrace();
        }
        // All calls share one background thread, so posts go out in the order they were made.
        postExecutor.execute(new Runnable() {
            public void run() {
                try {
                    // Upload errors are only logged; the event is not retried.
                    myClient.PostLog(logGroup, DataParams.logStore);
                } catch (LogException e) {
                    e.printStackTrace();
                    android.util.Log.d("JediData_log", e.toString());
                }
            }
        });
    }
}
