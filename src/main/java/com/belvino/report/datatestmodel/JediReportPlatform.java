/*
 * Sends analytics calls through one shared instance to a set of reporting backends held in a
 * static map keyed by SDKType, which ClassUtils.initSDKS() fills. Most public event methods come
 * in three overloads. The no-type form passes a null list, the single-type form wraps its type in
 * a one-element list, and the list form resolves that list through getReportMap, stops via
 * checkSDKMap if nothing matched, then calls the matching BaseReport method on each entry. The
 * configBuilder field is only assigned by initSDK, so getDeviceId (when no DATACENTER backend is
 * registered) and updateData need initSDK to have run first. Device identifiers live in the
 * config's SDK properties; edits there are pushed to the backends through updateConfigInfo.
 * Diagnostic logging through doLog only happens after setDebug(true).
 */
package com.belvino.report.datatestmodel;

import android.app.Activity;
import android.util.Log;

import com.belvino.report.database.BaseConfig;
import com.belvino.report.database.BaseConstant;
import com.belvino.report.database.BaseReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JediReportPlatform {

    /**
     * Log tag for every message this class writes, both the debug-gated ones from doLog and the
     * always-on error in getReportMap.
     */
    public static String TAG = "JDL Platform: ";
    /**
     * Static, so it is shared by the single instance and read directly by getReportMap and
     * getReportFormFlag; a type is usable only if it has a key here.
     */
    static HashMap<SDKType, BaseReport> map = new HashMap<>();
    /**
     * Stays null until an initSDK overload runs; getDeviceId and updateData dereference it.
     */
    private ConfigBuilder configBuilder = null;
    /**
     * Gates doLog only; starts false, so failures before setDebug(true) are silent.
     */
    private boolean isDebug = false;

    /**
     * Fills the registry on first construction so event methods called before initSDK already have
     * backends to reach; initSDK retries the fill if this produced an empty map.
     */
    private JediReportPlatform() {
        if (map.size() == 0) {
            map = ClassUtils.initSDKS();
        }
    }

    private static JediReportPlatform instance;

    /**
     * Lazily creates the one instance; the second null check inside the lock keeps two threads
     * that both passed the outer check from each constructing one.
     */
    public static JediReportPlatform getInstance() {
        if (instance == null) {
            synchronized (JediReportPlatform.class) {
                if (instance == null) {
                    instance = new JediReportPlatform();
                }
            }
        }
        return instance;
    }

    /**
     * Initializes backends in a fixed order: THINKDATA, FIREBASE, GRAVITYENGINE, APPSFLYER,
     * DATACENTER, each only when registered. Any other key in the map is not initialized by this
     * overload.
     */
    public void initSDK(Activity mActivity, ConfigBuilder configBuilder) {

        this.configBuilder = configBuilder;

        // Overwrites the global version string on every call, before any backend sees the config.
        BaseConstant.SDK_VERSION = "1.0.3";
        JediReportConstant.initDataConfig();

        BaseConfig baseConfig = configBuilder.getBaseConfig();
        BaseConfig.ConfigListener configListener = new BaseConfig.ConfigListener() {
            @Override
            public void onFailed(String flag, String message) {
                doLog("Flag: " + flag + "   message: " + message);
            }
        };

        // The listener is attached before any backend receives baseConfig, so config failures
        // during init are routed to doLog.
        baseConfig.setListener(configListener);

        // Retries the registry fill in case the constructor got an empty result.
        if (map.isEmpty()) {
            map = ClassUtils.initSDKS();
        }

        // Returns with configBuilder already stored, so the device-id methods still work even when
        // no backend is present.
        if (!checkSDKMap(map)) {
            return;
        }
        if (map.containsKey(SDKType.THINKDATA)) {
            map.get(SDKType.THINKDATA).init(mActivity, baseConfig);
        }
        if (map.containsKey(SDKType.FIREBASE)) {
            map.get(SDKType.FIREBASE).init(mActivity, baseConfig);
        }
        if (map.containsKey(SDKType.GRAVITYENGINE)) {
            map.get(SDKType.GRAVITYENGINE).init(mActivity, baseConfig);
        }
        if (map.containsKey(SDKType.APPSFLYER)) {
            map.get(SDKType.APPSFLYER).init(mActivity, baseConfig);
        }
        if (map.containsKey(SDKType.DATACENTER)) {
            map.get(SDKType.DATACENTER).init(mActivity, baseConfig);
        }
    }

    /**
     * Activity-free variant: passes null as the activity and initializes every registered backend
     * in HashMap iteration order rather than the fixed order of the other overload.
     */
    public void initSDK(ConfigBuilder configBuilder) {

        this.configBuilder = configBuilder;

        BaseConstant.SDK_VERSION = "1.0.3";
        JediReportConstant.initDataConfig();

        BaseConfig baseConfig = configBuilder.getBaseConfig();
        BaseConfig.ConfigListener configListener = new BaseConfig.ConfigListener() {
            @Override
            public void onFailed(String flag, String message) {
                doLog("Flag: " + flag + "   message: " + message);
            }
        };

        baseConfig.setListener(configListener);

        if (map.size() == 0) {
            map = ClassUtils.initSDKS();
        }

        if (!checkSDKMap(map)) {
            return;
        }
        for (BaseReport baseReport : map.values()) {
            baseReport.init(null, baseConfig);
        }
    }

    /**
     * The flag is stored before the map check, so doLog honours it even when no backend is
     * registered.
     */
    public void setDebug(boolean debug) {
        isDebug = debug;
        if (!checkSDKMap(map)) {
            return;
        }
        for (BaseReport baseReport : map.values()) {
            baseReport.setDebug(debug);
        }
    }

    /**
     * 获取设备号，统一配置
     */
    public String getDeviceId() {
        // A registered DATACENTER backend supplies the id directly and the config fallback below
        // is skipped.
        BaseReport dataCenter = getReportFormFlag(SDKType.DATACENTER);
        if (dataCenter != null) {
            return dataCenter.getDeviceId();
        }
        BaseConfig.BaseSDKPropertiesConfig sdkProperties = configBuilder.getBaseConfig().getBaseSDKPropertiesConfig();
        String deviceID = sdkProperties.getDeviceID();
        String oaid = sdkProperties.getOaid();
        String adid = sdkProperties.getAdid();
        String android = sdkProperties.getAndroid();
        // Priority is deviceID, then oaid, then adid, then android, with oaid reused as the result
        // variable. Example: deviceID "", oaid "", adid "a1" gives "a1"; deviceID "d9" gives "d9"
        // regardless of the others.
        if(deviceID.isEmpty()){
            if(oaid.isEmpty()){
                if(adid.isEmpty()){
                    oaid = android;
                }else{
                    oaid = adid;
                }
            }
        }else{
            oaid = deviceID;
        }

        // Writes the derived id back as deviceID only when the config had none, so the next call
        // takes the deviceID branch. If every source was empty, updateData ignores the empty value
        // but still pushes the config.
        if(deviceID.isEmpty()){
            updateDeviceId(oaid);
        }

        return oaid;
    }

    /**
     * Single-field helpers: updateData treats "" as "leave unchanged", so these can set a field
     * but never clear one.
     */
    public void updateDeviceId(String device){
        updateData("",device,"","");
    }

    public void updateAndroidId(String android){
        updateData(android,"","","");
    }

    public void updateOaid(String oaid){
        updateData("","",oaid,"");
    }

    public void updateAdid(String adid){
        updateData("","","",adid);
    }

    /**
     * Copies each non-empty argument into the SDK properties, stores the properties back on the
     * config, then pushes the whole config to the default backend list of updateConfigInfo.
     */
    public void updateData(String android,String device,String oaid,String adid){
        BaseConfig baseConfig = configBuilder.getBaseConfig();
        BaseConfig.BaseSDKPropertiesConfig sdkProperties = baseConfig.getBaseSDKPropertiesConfig();
        if(!android.isEmpty()){
            sdkProperties.setAndroid(android);
        }
        if(!device.isEmpty()){
            sdkProperties.setDeviceID(device);
        }
        if(!oaid.isEmpty()){
            sdkProperties.setOaid(oaid);
        }
        if(!adid.isEmpty()){
            sdkProperties.setAdid(adid);
        }
        baseConfig.setBaseSDKPropertiesConfig(sdkProperties);
        updateConfigInfo(baseConfig);
    }

    /**
     * 获取pushid并传入
     */
    public void updatePushId(String pushId) {
        // A null type list makes getReportMap return the whole shared map, so every registered
        // backend receives the push id.
        HashMap<SDKType, BaseReport> map = getReportMap(null);
        if (!checkSDKMap(map)) {
            return;
        }
        for (BaseReport baseReport : map.values()) {
            baseReport.setPushId(pushId);
        }
    }

    /**
     * 获取数据中心基础信息
     */
    public String getDataCenterBaseDeviceInfo(int type) {
        // Returns an empty string when no DATACENTER backend is registered.
        BaseReport dataCenter = getReportFormFlag(SDKType.DATACENTER);
        if (dataCenter != null) {
            return dataCenter.getDeviceInfo(type);
        }
        return "";
    }

    /**
     * 事件统计 多个平台
     */
    public void logEvent(String eventName, HashMap<String, String> param) {
        // getEmptyTypes yields null, which getReportMap reads as "all registered backends".
        logEvent(getEmptyTypes(), eventName, param);
    }

    /**
     * 单个平台上报
     */
    public void logEvent(SDKType sdkType, String eventName, HashMap<String, String> param) {
        // A type that is not registered is dropped by getReportMap, leaving an empty map that
        // checkSDKMap rejects, so nothing is sent.
        List<SDKType> types = new ArrayList<>();
        types.add(sdkType);
        logEvent(types, eventName, param);
    }

    /**
     * 指定平台上报
     */
    public void logEvent(List<SDKType> sdkTypes, String eventName, HashMap<String, String> param) {
        HashMap<SDKType, BaseReport> map = getReportMap(sdkTypes);
        if (!checkSDKMap(map)) {
            return;
        }
        // Every backend receives the same param map instance.
        for (BaseReport baseReport : map.values()) {
            baseReport.track(eventName, param);
        }
    }

    /**
     * 开发日志上报
     */
    public void logDevEvent(String eventName, HashMap<String, String> param) {
        // Mutates the caller's map by adding the dev-log flag, then reports only to DATACENTER.
        param.put(BaseConstant.DATACENTER_DEV_LOG, "1");
        List<SDKType> types = new ArrayList<>();
        types.add(SDKType.DATACENTER);
        logEvent(types, eventName, param);
    }

    /**
     * 计费事件统计 多个平台
     *
     * @param transactionId 订单ID
     * @param productName   商品ID
     * @param price         商品价格
     * @param currency      支付货币
     * @param extMap        自定义参数
     */
    public void purchaseEvent(String transactionId, String productName, String price, String currency, HashMap<String, String> extMap) {
        purchaseEvent(getEmptyTypes(), transactionId, productName, price, currency, extMap);
    }

    /**
     * 计费事件统计 单平台
     *
     * @param transactionId 订单ID
     * @param productName   商品ID
     * @param price         商品价格
     * @param currency      支付货币
     * @param extMap        自定义参数
     */
    public void purchaseEvent(SDKType sdkType, String transactionId, String productName, String price, String currency, HashMap<String, String> extMap) {
        List<SDKType> sdkTypes = new ArrayList<>();
        sdkTypes.add(sdkType);
        purchaseEvent(sdkTypes, transactionId, productName, price, currency, extMap);
    }

    /**
     * 计费事件统计 指定平台
     *
     * @param transactionId 订单ID
     * @param productName   商品ID
     * @param price         商品价格
     * @param currency      支付货币
     * @param extMap        自定义参数
     */
    public void purchaseEvent(List<SDKType> sdkTypes, String transactionId, String productName, String price, String currency, HashMap<String, String> extMap) {
        HashMap<SDKType, BaseReport> map = getReportMap(sdkTypes);
        if (!checkSDKMap(map)) {
            return;
        }
        // DATACENTER is skipped here. Each other backend gets its own payload from ReportDataUtils
        // built for its type, whereas the map-only overload below sends one raw map to all
        // selected backends, DATACENTER included.
        for (SDKType sdkType : map.keySet()) {
            if (sdkType == SDKType.DATACENTER) {
                continue;
            }
            BaseReport baseReport = map.get(sdkType);
            baseReport.purchase(ReportDataUtils.getInstance().getPurchaseData(sdkType, price, transactionId, productName, currency, extMap));
        }
    }

    /**
     * 计费事件统计 多个平台
     */
    public void purchaseEvent(HashMap<String, String> map) {
        purchaseEvent(getEmptyTypes(), map);
    }

    /**
     * 计费事件统计 单个平台
     */
    public void purchaseEvent(SDKType sdkType, HashMap<String, String> map) {
        List<SDKType> sdkTypes = new ArrayList<>();
        sdkTypes.add(sdkType);
        purchaseEvent(sdkTypes, map);
    }

    /**
     * Passes the caller's map unchanged to every selected backend's purchase method.
     */
    public void purchaseEvent(List<SDKType> sdkTypes, HashMap<String, String> map) {
        HashMap<SDKType, BaseReport> sdkMap = getReportMap(sdkTypes);
        if (!checkSDKMap(sdkMap)) {
            return;
        }
        for (BaseReport baseReport : sdkMap.values()) {
            baseReport.purchase(map);
        }
    }

    /**
     * APP登录事件 多平台上传
     *
     * @param ucid 用户ID
     */
    public void loginEvent(String ucid) {
        loginEvent(getEmptyTypes(), ucid);
    }

    /**
     * APP登录事件 单平台上传
     */
    public void loginEvent(SDKType sdkType, String ucid) {
        List<SDKType> sdkTypes = new ArrayList<>();
        sdkTypes.add(sdkType);
        loginEvent(sdkTypes, ucid);
    }

    public void loginEvent(List<SDKType> sdkTypes, String ucid) {
        HashMap<SDKType, BaseReport> map = getReportMap(sdkTypes);
        if (!checkSDKMap(map)) {
            return;
        }
        for (BaseReport baseReport : map.values()) {
            baseReport.login(ucid);
        }
    }

    /**
     * APP登录事件 多平台上传
     *
     * @param ucid   用户ID
     * @param extMap 自定义参数
     */
    public void loginEvent(String ucid, HashMap<String, String> extMap) {
        loginEvent(getEmptyTypes(), ucid, extMap);
    }

    /**
     * APP登录事件
     */
    public void loginEvent(SDKType sdkType, String ucid, HashMap<String, String> extMap) {
        List<SDKType> sdkTypes = new ArrayList<>();
        sdkTypes.add(sdkType);
        loginEvent(sdkTypes, ucid, extMap);
    }

    /**
     * APP登录事件 指定平台上传
     *
     * @param ucid   用户ID
     * @param extMap 自定义参数，非空时先传给各平台
     */
    public void loginEvent(List<SDKType> sdkTypes, String ucid, HashMap<String, String> extMap) {
        HashMap<SDKType, BaseReport> map = getReportMap(sdkTypes);
        if (!checkSDKMap(map)) {
            return;
        }
        for (BaseReport baseReport : map.values()) {
            // The extra map is set on a backend just before its login, and only when it has
            // entries; a null or empty extMap leaves setExtMap uncalled.
            if (extMap != null && !extMap.isEmpty()) {
                baseReport.setExtMap(extMap);
            }
            baseReport.login(ucid);
        }
    }


    /**
     * 注册事件
     * sdkType为枚举类
     */
    public void registerEvent(HashMap<String, String> extMap) {
        registerEvent(getEmptyTypes(), extMap);
    }

    public void registerEvent(SDKType sdkType, HashMap<String, String> extMap) {
        List<SDKType> sdkTypes = new ArrayList<>();
        sdkTypes.add(sdkType);
        registerEvent(sdkTypes, extMap);
    }

    public void registerEvent(List<SDKType> sdkTypes, HashMap<String, String> extMap) {
        HashMap<SDKType, BaseReport> map = getReportMap(sdkTypes);
        if (!checkSDKMap(map)) {
            return;
        }
        // Each selected backend receives the same extMap for registration.
        for (BaseReport baseReport : map.values()) {
            baseReport.register(extMap);
        }
    }

    /**
     * 新手教程完成事件
     */
    public void tutorialCompletionEvent() {
        tutorialCompletionEvent(getEmptyTypes());
    }

    public void tutorialCompletionEvent(SDKType sdkType) {
        List<SDKType> sdkTypes = new ArrayList<>();
        sdkTypes.add(sdkType);
        tutorialCompletionEvent(sdkTypes);
    }

    public void tutorialCompletionEvent(List<SDKType> sdkTypes) {
        HashMap<SDKType, BaseReport> map = getReportMap(sdkTypes);
        if (!checkSDKMap(map)) {
            return;
        }
        // Takes no payload; each selected backend records the completion through its own
        // tutorialCompletion.
        for (BaseReport baseReport : map.values()) {
            baseReport.tutorialCompletion();
        }

    }


    /**
     * 等级更新事件 根据用户游戏等级
     */
    public void levelEvent(HashMap<String, String> level) {
        levelEvent(getEmptyTypes(), level);
    }

    public void levelEvent(SDKType sdkType, HashMap<String, String> level) {
        List<SDKType> sdkTypes = new ArrayList<>();
        sdkTypes.add(sdkType);
        levelEvent(sdkTypes, level);
    }

    public void levelEvent(List<SDKType> sdkTypes, HashMap<String, String> level) {
        HashMap<SDKType, BaseReport> map = getReportMap(sdkTypes);
        if (!checkSDKMap(map)) {
            return;
        }
        // The level map is handed as-is to each selected backend.
        for (BaseReport baseReport : map.values()) {
            baseReport.level(level);
        }
    }


    public void enterGameEvent(HashMap<String, String> enterGameParam) {
        enterGameEvent(getEmptyTypes(), enterGameParam);
    }

    public void enterGameEvent(SDKType sdkType, HashMap<String, String> enterGameParam) {
        List<SDKType> sdkTypes = new ArrayList<>();
        sdkTypes.add(sdkType);
        enterGameEvent(sdkTypes, enterGameParam);
    }

    public void enterGameEvent(List<SDKType> sdkTypes, HashMap<String, String> enterGameParam) {
        HashMap<SDKType, BaseReport> map = getReportMap(sdkTypes);
        if (!checkSDKMap(map)) {
            return;
        }
        // The enter-game map is handed as-is to each selected backend.
        for (BaseReport baseReport : map.values()) {
            baseReport.enter(enterGameParam);
        }
    }

    /**
     * SetUserId
     */
    public void setUserId(String id) {
        setUserId(getEmptyTypes(), id);
    }

    public void setUserId(SDKType sdkType, String id) {
        List<SDKType> sdkTypes = new ArrayList<>();
        sdkTypes.add(sdkType);
        setUserId(sdkTypes, id);
    }

    public void setUserId(List<SDKType> sdkTypes, String id) {
        HashMap<SDKType, BaseReport> map = getReportMap(sdkTypes);
        if (!checkSDKMap(map)) {
            return;
        }
        // Same id to every selected backend; an unregistered type in the list is only logged.
        for (BaseReport baseReport : map.values()) {
            baseReport.setUserID(id);
        }
    }


    /**
     * ---------------------------单独SDK方法
     */

    /**
     * 设置公共属性
     */
    public void setSuperProperties(HashMap<String, String> superProperties) {
        // This and the following single-backend methods act only on THINKDATA; when it is absent
        // they do nothing beyond a debug log.
        BaseReport report = getReportFormFlag(SDKType.THINKDATA);
        if (report != null) {
            report.setSuperProperties(superProperties);
        }
    }

    /**
     * 清除公共属性。
     */
    public void clearSuperProperties() {
        BaseReport report = getReportFormFlag(SDKType.THINKDATA);
        if (report != null) {
            report.clearSuperProperties();
        }
    }

    /**
     * 设置用户属性
     */
    public void setUser(boolean isOnce, HashMap<String, String> userProperties) {
        BaseReport report = getReportFormFlag(SDKType.THINKDATA);
        if (report != null) {
            report.setUser(isOnce, userProperties);
        }
    }

    /**
     * 事件时长统计
     *
     * @param eventName 事件名称
     */
    public void timeEvent(String eventName) {
        BaseReport report = getReportFormFlag(SDKType.THINKDATA);
        if (report != null) {
            report.timeEvent(eventName);
        }
    }

    /**
     * 退出APP
     */
    public void logoutEvent() {
        BaseReport report = getReportFormFlag(SDKType.THINKDATA);
        if (report != null) {
            report.logout();
        }
    }


    /**
     * 获取预置属性
     */
    public String getPresetProperties() {
        BaseReport report = getReportFormFlag(SDKType.THINKDATA);
        if (report != null) {
            // Getters here return an empty string when THINKDATA is not registered, so callers
            // cannot tell "absent" from "empty value".
            return report.getPresetProperty();
        }
        return "";
    }

    /**
     * 首次触发事件
     */
    public void firstTrackEvent(String eventName, HashMap<String, String> properties) {
        BaseReport report = getReportFormFlag(SDKType.THINKDATA);
        if (report != null) {
            report.firstTrack(eventName, properties);
        }
    }

    /**
     * 获取匿名ID
     */
    public String getDistinctId() {
        BaseReport report = getReportFormFlag(SDKType.THINKDATA);
        if (report != null) {
            return report.getDistinct();
        }
        return "";
    }

    /**
     * 临时认证ID
     */
    public void setTempAuthID(String authID) {
        setTempAuthID(getEmptyTypes(), authID);
    }

    public void setTempAuthID(SDKType sdkType, String authID) {
        List<SDKType> sdkTypes = new ArrayList<>();
        sdkTypes.add(sdkType);
        setTempAuthID(sdkTypes, authID);
    }

    public void setTempAuthID(List<SDKType> sdkTypes, String authID) {
        HashMap<SDKType, BaseReport> map = getReportMap(sdkTypes);
        if (!checkSDKMap(map)) {
            return;
        }
        // The temp auth id is fanned out like the other multi-backend events.
        for (BaseReport baseReport : map.values()) {
            baseReport.setTempAuthID(authID);
        }
    }

    /**
     * --------------配置文件更新方法--------------------
     */

    public void updateConfigInfo(BaseConfig baseConfig) {
        // Default push targets are APPSFLYER, FIREBASE, DATACENTER and THINKDATA; GRAVITYENGINE is
        // not in this list, and unregistered entries are dropped by getReportMap.
        List<SDKType> sdkTypes = new ArrayList<>();
        sdkTypes.add(SDKType.APPSFLYER);
        sdkTypes.add(SDKType.FIREBASE);
        sdkTypes.add(SDKType.DATACENTER);
        sdkTypes.add(SDKType.THINKDATA);
        updateConfigInfo(sdkTypes, baseConfig);
    }

    public void updateConfigInfo(SDKType sdkType, BaseConfig baseConfig) {
        List<SDKType> sdkTypes = new ArrayList<>();
        sdkTypes.add(sdkType);
        updateConfigInfo(sdkTypes, baseConfig);
    }


    /**
     * Each selected backend receives the same BaseConfig object.
     */
    public void updateConfigInfo(List<SDKType> sdkTypes, BaseConfig baseConfig) {
        HashMap<SDKType, BaseReport> map = getReportMap(sdkTypes);
        if (!checkSDKMap(map)) {
            return;
        }
        for (BaseReport baseReport : map.values()) {
            baseReport.updateConfig(baseConfig);
        }
    }



    public ConfigBuilder getConfigBuilder() {
        return configBuilder;
    }


    /**
     * Returns null and writes a debug log when the type has no backend; every caller null-checks
     * before use.
     */
    private BaseReport getReportFormFlag(SDKType sdkType) {
        if (map.containsKey(sdkType)) {
            return map.get(sdkType);
        } else {
            doLog(sdkType.toString() + " 未初始化！！！");
            return null;
        }
    }

    /**
     * With a null list this returns the shared map itself, not a copy. Otherwise it builds a new
     * map holding only the registered types; missing ones are logged with Log.e regardless of
     * isDebug.
     */
    private HashMap<SDKType, BaseReport> getReportMap(List<SDKType> types) {
        if (types == null) {
            return map;
        } else {
            // This local shadows the static field, which is why the lookups below qualify it with
            // the class name.
            HashMap<SDKType, BaseReport> map = new HashMap<>();
            for (SDKType type : types) {
                if (!JediReportPlatform.map.containsKey(type)) {
                    Log.e(TAG, "getReportMap: " + getTypeToString(type) + " ------  为空！！！！");
                    continue;
                }
                map.put(type, JediReportPlatform.map.get(type));
            }
            return map;
        }

    }

    /**
     * Null and empty maps both return false after a debug log, which makes every fan-out method
     * return early.
     */
    private boolean checkSDKMap(HashMap<SDKType, BaseReport> map) {
        if (map == null) {
            doLog("无其他上报SDK内容，联系开发人员重新提供SDK。");
            return false;
        }
        if (map.size() == 0) {
            doLog("未获取到任何可上报类，检查SDK是否完整");
            return false;
        }
        return true;
    }

    private String getTypeToString(SDKType type) {
        String sdkName = "";
        // Only used for the missing-backend log; any type without a case here, such as
        // GRAVITYENGINE, is named "defaultType".
        switch (type) {
            case APPSFLYER:
                sdkName = "appsflyer";
                break;
            case FIREBASE:
                sdkName = "firebase";
                break;
            case THINKDATA:
                sdkName = "thinkingData";
                break;
            case DATACENTER:
                sdkName = "datacenter";
                break;
            default:
                sdkName = "defaultType";
                break;

        }
        return sdkName;
    }


    /**
     * Logs at error level, but only while isDebug is true.
     */
    private void doLog(String message) {
        if (isDebug) {
            Log.e(TAG, message);
        }
    }

    /**
     * Null stands for "no filter": getReportMap then returns every registered backend.
     */
    private List<SDKType> getEmptyTypes() {
        return null;
    }
}
