/*
 * Serves as the abstract base for each reporting adapter, keeping the shared config, the failure
 * listener and the debug flag. Each public event method logs, wraps its abstract hook in a
 * Runnable, and submits it to the executor that EventThreadPool keeps under getProjectName(). init
 * must run first, because it registers that executor and events sent earlier are dropped. Before
 * most hooks run, the config's public fields are merged into the event map on the worker thread.
 */
package com.belvino.report.database;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

public abstract class BaseReport {
    /**
     * Supplies getAppBaseConfig() for the property merge and getListener() for error reporting;
     * updateConfig replaces it.
     */
    public BaseConfig baseConfig;
    /**
     * Taken from the config in init and used only by sendErrorMessage; updateConfig does not
     * refresh it.
     */
    public BaseConfig.ConfigListener listener = null;
    /**
     * When false, doLog returns at once and prints nothing.
     */
    public boolean isDebug = false;
    public boolean isInit = false;

    public Activity activity;
    public HashMap<String, String> extMap = null;

    /**
     * Stores the activity even when config is null; in that case, the error reaches a listener
     * only if one was kept from an earlier init.
     */
    public void init(Activity activity, BaseConfig config) {
        this.baseConfig = config;
        this.activity = activity;
        if (this.baseConfig == null) {
            sendErrorMessage("未设置 BaseConfig 文件！！！");
            return;
        }
        // Set before initSDK so that errors raised during SDK setup can reach the listener.
        this.listener = config.getListener();

        doLog("SDK init", " start!!!");
        initSDK(config);
        // Runs after initSDK, so no queued event can reach a hook before the SDK is set up; repeat
        // calls keep the existing executor.
        EventThreadPool.getInstance().init(getProjectName());
        doLog("SDK init", " end!!!");
    }

    public void setPushId(String token) {

    }

    /**
     * Returns at once; the hook runs later on a pool thread and receives the caller's own map with
     * config fields added, so the caller should not reuse or change that map afterwards.
     */
    public void track(String eventName, HashMap<String, String> properties) {

        doLog("logEvent", "start!!!");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The merge reads baseConfig when the task runs, not when track was called.
                logEvent(eventName, addPublicProperties(properties));
            }
        };
        EventThreadPool.getInstance().doExecute(this.getProjectName(), r);
        doLog("logEvent", "end!!!");
    }

    public void purchase(HashMap<String, String> properties) {

        doLog("purchaseEvent", "start!!!");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                purchaseEvent(addPublicProperties(properties));
            }
        };
        EventThreadPool.getInstance().doExecute(this.getProjectName(), r);
        doLog("purchaseEvent", "end!!!");
    }

    public void register(HashMap<String, String> properties) {

        doLog("registerEvent", "start!!!");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                registerEvent(addPublicProperties(properties));
            }
        };
        EventThreadPool.getInstance().doExecute(this.getProjectName(), r);
        doLog("registerEvent", "end!!!");
    }

    public void tutorialCompletion() {

        doLog("tutorialCompletionEvent", "start!!!");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                tutorialCompletionEvent();
            }
        };
        EventThreadPool.getInstance().doExecute(this.getProjectName(), r);
        doLog("tutorialCompletionEvent", "end!!!");
    }

    public void level(HashMap<String, String> properties) {

        doLog("levelEvent", "start!!!");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                levelEvent(addPublicProperties(properties));
            }
        };
        EventThreadPool.getInstance().doExecute(this.getProjectName(), r);
        doLog("levelEvent", "end!!!");
    }

    /**
     * The user ID goes straight to the hook, with no property merge.
     */
    public void login(String userID) {

        doLog("loginEvent", "start!!!");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                loginEvent(userID);
            }
        };
        EventThreadPool.getInstance().doExecute(this.getProjectName(), r);
        doLog("loginEvent", "end!!!");
    }

    public void enter(HashMap<String, String> properties) {

        doLog("enterGameEvent", "start!!!");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                enterGame(addPublicProperties(properties));
            }
        };
        EventThreadPool.getInstance().doExecute(this.getProjectName(), r);
        doLog("enterGameEvent", "end!!!");
    }

    /**
     * Runs synchronously on the caller's thread, unlike the event methods, so later tasks merge
     * fields from the new config.
     */
    public void updateConfig(BaseConfig config) {
        doLog("updateConfigInfo", "start!!!");
        this.baseConfig = config;
        updateConfigInfo(config);
        doLog("updateConfigInfo", "end!!!");
    }

    public void logout() {

        doLog("logoutEvent", "start!!!");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                logoutEvent();
            }
        };
        EventThreadPool.getInstance().doExecute(this.getProjectName(), r);
        doLog("logoutEvent", "end!!!");
    }

    /**
     * Runs synchronously and returns whatever the adapter's JSON string is.
     */
    public String getPresetProperty() {

        doLog("getPresetProperties", "start!!!");
        String json = getPresetProperties();
        doLog("getPresetProperties", "end!!!");
        return json;
    }

    /**
     * Unlike track, the properties are passed on as given, without config fields merged in.
     */
    public void firstTrack(String eventName, HashMap<String, String> properties) {

        doLog("firstTrackEvent", "start!!!");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                firstTrackEvent(eventName, properties);
            }
        };
        EventThreadPool.getInstance().doExecute(this.getProjectName(), r);
        doLog("firstTrackEvent", "end!!!");
    }

    public String getDistinct() {

        doLog("firstTrackEvent", "start!!!");
        String distinct = getDistinctId();
        doLog("firstTrackEvent", "end!!!");
        return distinct;
    }

    public String getDeviceId() {
        return "";
    }

    public String getDeviceInfo(int type) {
        return "";
    }
    /**
     * Null or empty input clears extMap to null; otherwise the entries are copied into a new map,
     * so later changes to the caller's map do not show here.
     */
    public void setExtMap(HashMap<String, String> map) {
        if (map == null || map.isEmpty()) {
            this.extMap = null;
            return;
        }

        this.extMap = new HashMap<>();
        this.extMap.putAll(map);
    }

    public HashMap<String, String> getExtMap() {
        return extMap;
    }

    /**
     * Reports under the project name, and drops the message silently when no listener is set.
     */
    public void sendErrorMessage(String errMsg) {
        if (this.listener != null)
            this.listener.onFailed(this.getProjectName(), errMsg);
    }

    /**
     * Tag example: project "thinkData" gives "JDL-thinkData-" followed by SDK_VERSION; the message
     * prints as "api:  msg", or as the api alone when msg is null.
     */
    public void doLog(String api, String msg) {

        if (!this.isDebug)
            return;

        if (msg != null)
            api = api + ":  " + msg;
        Log.d("JDL-" + getProjectName() + "-" + BaseConstant.SDK_VERSION, api);
    }

    abstract public void setDebug(Boolean debug);

    abstract public String getProjectName();

    abstract public void initSDK(BaseConfig config);

    abstract public void updateConfigInfo(BaseConfig config);

    abstract public void syncPublicParams();

    abstract public String getDistinctId();

    abstract public String getPresetProperties();

    /**
     * Hooks from here to clearSuperProperties are the adapter's SDK calls; those reached through
     * the public wrappers run on a pool thread.
     */
    abstract public void logEvent(String eventName, HashMap<String, String> properties);

    abstract public void purchaseEvent(HashMap<String, String> properties);

    abstract public void registerEvent(HashMap<String, String> properties);

    abstract public void tutorialCompletionEvent();

    abstract public void levelEvent(HashMap<String, String> properties);

    abstract public void loginEvent(String userID);

    abstract public void enterGame(HashMap<String, String> properties);

    abstract public void logoutEvent();

    abstract public void setUserID(String userID);

    abstract public void setTempAuthID(String tempAuthID);

    abstract public void setUser(boolean isRegister, HashMap<String, String> properties);

    abstract public void setSuperProperties(HashMap<String, String> properties);

    abstract public void timeEvent(String eventName);

    abstract public void clearSuperProperties();

    abstract public void firstTrackEvent(String eventName, HashMap<String, String> properties);

    /**
     * 添加BaseConfig基础字段数据
     *
     * @param eventProperties 事件数据
     * @return 添加后的事件数据
     */
    private HashMap<String, String> addPublicProperties(HashMap<String, String> eventProperties) {
        // Without a config the map is returned untouched; with config fields, eventProperties must
        // be non-null because it is written to directly.
        if (baseConfig != null) {
            HashMap<String, String> temp = baseConfig.getAppBaseConfig();
            if (temp != null && temp.size() > 0) {
                for (String k : temp.keySet()) {
                    // Event values win: with event {level=3} and config {level=1, channel=x}, the
                    // result is {level=3, channel=x}.
                    if (!eventProperties.containsKey(k)) {
                        eventProperties.put(k, temp.get(k));
                    }
                }
            }
        }
        return eventProperties;
    }
}
