/*
 * Collects device and app details into DataParams, resolves the public IP and the advertising ID
 * in the background, and sends tracking events through SendToAliyunLog. A caller gets the shared
 * instance and calls init with an Activity first. init stores that Activity in a static field that
 * later lookups, preferences and getPackageName read, fills DataParams, starts the IP request
 * whose reply arrives on handler, and starts the advertising ID fetch. When that fetch succeeds, a
 * delayed task on the UI thread stores the ID and fires commonCallback, which sends the one-time
 * activate event. The Platform methods post login, role and level events and expect init to have
 * run.
 */
package com.almevia.jedidata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;

import com.aliyun.sls.android.sdk.utils.IPService;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class JediDataCenterHW {
    private static Activity sActivity;//上下文
    private String ip = "0.0.0.0";//地址
    private static JediDataCenterHW INSTANCE;
    private String pushId;

    public JediDataCenterHW() {
    }

    /**
     * Creates the shared instance on first use; the instance's Handler field is built at that
     * moment on the calling thread, so that thread needs a Looper.
     */
    public static synchronized JediDataCenterHW getInstance() {
        if (INSTANCE == null) {
            synchronized (JediDataCenterHW.class) {
                if (INSTANCE == null) {
                    INSTANCE = new JediDataCenterHW();
                }
            }
        }
        return INSTANCE;
    }

    //对外暴露的初始化接口
    public void init(Activity activity, String appId, String chanelId) {
        // Must come first, because initDeviceInfo and every step after it read sActivity.
        sActivity = activity;
        initDeviceInfo(appId, chanelId);
        IPService.getInstance().AsyncGetIp("http://api.ipify.org?format=text", handler);
        getGoogleAdid();//获取广告标识
        // commonCallback is not read during this call; it is read only inside the task
        // getGoogleAdid posts after its background fetch plus a 2500 ms delay.
        initCallback();//初始化回调
    }

    private CommonCallback commonCallback = null;

    private void initCallback() {
        commonCallback = new CommonCallback() {
            @Override
            public void onValue() {
                sendActivateInfo();
            }
        };
    }

    private String device_adid = null;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                String reply = (String) msg.obj;
                if (reply != null && !reply.equals("")) {
                    ip = reply;
                    DataParams.setIp(ip);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 获取全局上下文
    public Activity getAppContext() {
        return sActivity;
    }

    //获取广告标识
    private void getGoogleAdid() {
        // A cached ID from an earlier run is pushed into DataParams at once; only when none is
        // cached does the fetch run, on its own thread, because the Play services call blocks and
        // may not run on the main thread.
        device_adid = LocalStorage.getString(sActivity, "jedidata_device_adid");
        DataParams.setAdid(device_adid);
        if (device_adid == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info adInfo = null;
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(sActivity);
                        device_adid = adInfo.getId();
                        // A null ID is not cached, so the next init tries again; the delayed task
                        // below still runs and publishes the null.
                        if (device_adid != null) {
                            LocalStorage.setString(sActivity, "jedidata_device_adid", device_adid);
                        }
                        sActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the UI thread's looper; after 2.5 seconds it publishes
                                // the ID and triggers sendActivateInfo through the callback.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        DataParams.setAdid(device_adid);
                                        commonCallback.onValue();
                                    }
                                }, 2500);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    //初始化设备信息
    private void initDeviceInfo(String app_id, String chanel_id) {
        DataParams.setAppId(app_id);//游戏ID (必要)
        DataParams.setChannelId(chanel_id);//渠道ID (必要)
        DataParams.setDeviceName(DeviceInfo.getSystemModel());//设备名称
        DataParams.setImei(DeviceInfo.getIMEI(sActivity));//设备IMEI号
        DataParams.setPackageName(getPackageName()); //包名（必要）
        DataParams.setDeviceType(DeviceInfo.Issimulator(sActivity) ? "模拟器" : "真机");//设备类型
        // If a put throws, the fields added so far are still serialized and stored.
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("RAM", DeviceInfo.getTotalRam(sActivity));
            deviceInfo.put("CPU", DeviceInfo.getCpuInfo());
            deviceInfo.put("Resolution", DeviceInfo.getScreenSize(sActivity));
            deviceInfo.put("opengles", DeviceInfo.getOpenGLesVersion(sActivity));
            deviceInfo.put("SystemVersion", DeviceInfo.getSystemVersion());
        } catch (JSONException error) {
            error.printStackTrace();
        }
        DataParams.setDeviceInfo(deviceInfo.toString());
    }

    //发送激活事件
    private void sendActivateInfo() {
        // The flag lives in the Activity's own preferences and is written before the post is
        // queued, so the event is queued at most once per preferences file even if the upload
        // later fails.
        if (!getActivated(sActivity)) {
            setActivated(sActivity);
            HashMap<String, String> infoStore = new HashMap<>();
            SendToAliyunLog.postLogWithTopic("activate", infoStore);
        }
    }

    private static final String FILE_NAME = "plan.properties";

    /**
     * Reads planId and adChannel from plan.properties on the classpath under /assets; a missing or
     * empty property leaves the current DataParams value as it is, and an IOException is ignored.
     */
    private void initAd() {
        if (isExitAssetsFile(FILE_NAME)) {
            try {
                Properties adProperties = new Properties();
                InputStream ins = JediDataCenterHW.class.getResourceAsStream("/assets/" + FILE_NAME);
                adProperties.load(ins);
                if (adProperties.getProperty("planId") != null && !adProperties.getProperty("planId").equals("")) {
                    DataParams.setPlanId(adProperties.getProperty("planId"));
                }
                if (adProperties.getProperty("adChannel") != null && !adProperties.getProperty("adChannel").equals("")) {
                    DataParams.setAd_channel(adProperties.getProperty("adChannel"));
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns true when the plan.properties resource stream can be opened.
     */
    private boolean isExitAssetsFile(String fileName) {
        InputStream inputStream = JediDataCenterHW.class.getResourceAsStream("/assets/" + FILE_NAME);
        return inputStream == null ? false : true;
    }


    private boolean getActivated(Activity activity) {
        SharedPreferences sharedPreference = activity.getPreferences(Activity.MODE_PRIVATE);
        return sharedPreference.getBoolean("activated", false);
    }

    private void setActivated(Activity activity) {
        SharedPreferences sharedPreference = activity.getPreferences(Activity.MODE_PRIVATE);
        Boolean activated = sharedPreference.getBoolean("activated", false);
        // Writes only when the flag is still false; commit writes synchronously before returning.
        if (!activated) {
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putBoolean("activated", true);
            editor.commit();
        }
    }

    //获取包名
    public static String getPackageName() {
        // Needs init to have set sActivity; without it the NullPointerException is caught and the
        // empty string is returned.
        String packageName = "";
        try {
            PackageInfo packageInfo = sActivity.getBaseContext().getPackageManager()
                    .getPackageInfo(sActivity.getBaseContext()
                            .getPackageName(), 0);
            packageName = packageInfo.packageName;
            if (packageName == null || packageName.length() <= 0)
                return "";
        } catch (Exception e) {
            return packageName;
        }
        return packageName;
    }

    //推送ID
    public void setPushId(String pushId) {
        this.pushId = pushId;
        DataParams.setPushId(pushId);
    }

    /**
     * Returns the advertising ID held in DataParams, the same value getDeviceAdid returns.
     */
    public String getDeviceId() {
        return DataParams.getAdid();
    }

    //广告标识
    public String getDeviceAdid() {
        return DataParams.getAdid();
    }

    /************************报文类接口********************************/
    /**
     * 登录平台
     */
    public void PlatformLogin(String playerId) {
        // Rejects a null or empty ID and any ID longer than 63 characters; a 63-character ID
        // passes, a 64-character one throws.
        if (playerId == null || playerId.equals("") || playerId.length() > 63) {
            throw new IllegalArgumentException("JediData -> 平台账号不能为空或长度超出63位");
        }
        HashMap<String, String> infoStore = new HashMap<>();
        infoStore.put("account", playerId);

        SendToAliyunLog.postLogWithTopic("loginPlat", infoStore);
    }

    /**
     * 创建角色
     */
    public void PlatformCreateRole(HashMap<String, String> roleInfo) {
        DataVerify(roleInfo);
        SendToAliyunLog.postLogWithTopic("createRole", roleInfo);
    }

    /**
     * 角色进入游戏
     */
    public void PlatformEnterGame(HashMap<String, String> roleInfo) {
        DataVerify(roleInfo);
        SendToAliyunLog.postLogWithTopic("enterGame", roleInfo);
    }

    /**
     * 升级
     */
    public void PlatformUpdateLevel(HashMap<String, String> infoStore) {
        DataVerify(infoStore);
        SendToAliyunLog.postLogWithTopic("levelUp", infoStore);
    }

    /**
     * 属性获取接口
     */
    public String getPlanId() {
        return DataParams.getPlanId();
    }

    public String getAdChannel() {
        return DataParams.getAd_channel();
    }

    public String getDeviceName() {
        return DataParams.getDeviceName();
    }

    public String getPlayerArea() {
        // ISO country code of the default locale, or an empty string when the locale sets none.
        return Locale.getDefault().getCountry();
    }

    private void DataVerify(HashMap<String, String> infoStore) {

    }

}
