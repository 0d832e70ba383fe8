package com.belvino.report.datatestmodel;

import android.app.Activity;
import android.util.Log;

import com.belvino.report.database.BaseConfig;
import com.belvino.report.database.BaseConstant;
import com.belvino.report.database.BaseReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description 数据管理平台
 *
 */

public class Platform {
    public static String TAG = "JDL Platform: ";
    private static Platform instance = null;
    /**
     * Shared registry of report objects keyed by platform. It is filled from ClassUtils.initSDKS()
     * only while empty, and null type lists in the public methods resolve to this very map.
     */
    static HashMap<SDKType, BaseReport> map = new HashMap<>();

    private ConfigBuilder configBuilder = null;
    private boolean isDebug = false;

    /**
     * Fills the registry only when empty, so a second Platform, or initSDK after this, keeps the
     * same report objects.
     */
    private Platform() {
        if (map.size() == 0) {
            map = ClassUtils.initSDKS();
        }
    }


    /**
     * Creates the single instance lazily. The second null check inside the lock stops two racing
     * threads from each building one.
     */
    public static Platform getInstance() {
        if (instance == null) {
            synchronized (Platform.class) {
                if (instance == null) {
                    instance = new Platform();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化上报平台
     *
     * @param mActivity     活动
     * @param configBuilder 基本配置信息
     */
    public void initSDK(Activity mActivity, ConfigBuilder configBuilder) {
        // Must run before getDeviceId or any update method, because they read configBuilder
        // without a null check.
        this.configBuilder = configBuilder;
        BaseConstant.SDK_VERSION = "1.0.3";
        JediReportConstant.initDataConfig();
        // 上报平台初始化失败时输出日志
        BaseConfig.ConfigListener listener = new BaseConfig.ConfigListener() {
            @Override
            public void onFailed(String flag, String message) {
                doLog("Flag: " + flag + "   message: " + message);
            }
        };
        // The listener is installed before any report's init runs, so failures during init reach
        // it. doLog prints only when isDebug is true, so call setDebug(true) before initSDK to see
        // them.
        configBuilder.getBaseConfig().setListener(listener);
        // Loads the registry again here in case the constructor found nothing.
        if (map.size() == 0) {
            map = ClassUtils.initSDKS();
        }
        // With no reports, nothing is initialised, but the config and listener above are already
        // stored.
        if (!checkSDKMap(map)) return;
        for (BaseReport value : map.values()) {
            value.init(mActivity, configBuilder.getBaseConfig());
        }
    }

    /**
     * 设置debug模式
     *
     * @param debug true  false
     * @return void
     */
    public void setDebug(boolean debug) {
        // The flag is kept even when no reports exist, because it also gates doLog.
        isDebug = debug;
        if (!checkSDKMap(map)) return;
        for (BaseReport value : map.values()) {
            value.setDebug(debug);
        }
    }

    /**
     * 获取deviceId
     *
     * @return String   DeviceId
     */
    public String getDeviceId() {
        // Priority is deviceId, then oaid, then adid, then androidId. For example, with deviceId
        // "" and oaid "" and adid "x", "x" is returned. Every getter must return non-null, since
        // isEmpty is called on each.
        String bestDeviceId;
        BaseConfig.BaseSDKPropertiesConfig baseConfig = configBuilder.getBaseConfig().getBaseSDKPropertiesConfig();

        String deviceId = baseConfig.getDeviceID();
        String oaid = baseConfig.getOaid();
        String adid = baseConfig.getAdid();
        String androidId = baseConfig.getAndroid();
        if (!deviceId.isEmpty()) {
            bestDeviceId = deviceId;
        } else if (!oaid.isEmpty()) {
            bestDeviceId = oaid;
        } else if (!adid.isEmpty()) {
            bestDeviceId = adid;
        } else {
            bestDeviceId = androidId;
        }

        // The chosen id is written back as deviceId, so later calls take the first branch. If even
        // androidId is empty, nothing is stored, because updateData skips empty values.
        if (deviceId.isEmpty()) {
            updateDeviceId(bestDeviceId);
        }
       return bestDeviceId;
    }

    /**
     * An empty string means "leave unchanged", so these helpers can set a field but never clear
     * it.
     */
    public void updateDeviceId(String deviceId) {
        updateData("", deviceId, "", "");
    }
    public void updateAndroidId(String androidId) {
        updateData(androidId, "", "", "");
    }

    public void updateOaid(String oaid) {
        updateData("", "", oaid, "");
    }

    public void updateAdid(String Adid) {
        updateData("", "", "", Adid);
    }

    /**
     * Empty arguments are skipped and null ones throw. The merged config is then pushed to the
     * four types listed in updateConfigInfo(BaseConfig).
     */
    public void updateData(String androidId, String deviceID, String oaid, String adid){
        BaseConfig baseConfig = configBuilder.getBaseConfig();
        BaseConfig.BaseSDKPropertiesConfig baseSDKPropertiesConfig = baseConfig.getBaseSDKPropertiesConfig();
        if (!androidId.isEmpty()) {
            baseSDKPropertiesConfig.setAndroid(androidId);
        }
        if (!deviceID.isEmpty()) {
            baseSDKPropertiesConfig.setDeviceID(deviceID);
        }
        if (!oaid.isEmpty()) {
            baseSDKPropertiesConfig.setOaid(oaid);
        }
        if (!adid.isEmpty()) {
            baseSDKPropertiesConfig.setAdid(adid);
        }
        baseConfig.setBaseSDKPropertiesConfig(baseSDKPropertiesConfig);
        updateConfigInfo(baseConfig);
    }

    /**
     * 普通事件上报接口（上报所有已初始化成功的上报平台）
     *
     * @param event event
     * @param data  上报携带的数据
     * @return void
     */
    public void logEvent(String event, HashMap<String, String> data) {
        // A null type list means every registered report. An empty list instead resolves to no
        // reports and is only logged.
        logEvent(getEmptyTypes(), event, data);
    }

    /**
     * 普通事件上报接口（上报指定的上报平台）
     *
     * @param sdkType sdk type
     * @param event   event
     * @param data    上报携带的数据
     * @return void
     */
    public void logEvent(SDKType sdkType, String event, HashMap<String, String> data) {
        List<SDKType> types = new ArrayList<>();
        types.add(sdkType);
        logEvent(types, event, data);
    }

    /**
     * 普通事件上报接口（上报指定的上报平台）
     *
     * @param types 数据列表（为空的时候上报所有上报平台）
     * @param event 事件名
     * @param data  上报的数据
     * @return void
     */
    public void logEvent(List<SDKType> types, String event, HashMap<String, String> data) {
        // When types is null this is the shared registry itself, so it must not be modified here.
        HashMap<SDKType, BaseReport> maps = getReportMap(types);
        if (!checkSDKMap(maps)) return;
        for (BaseReport value : maps.values()) {
            value.track(event, data);
        }
    }

    /**
     * JEDI 内部日志事件
     *
     * @param event 事件名
     * @param data  携带的信息
     * @return void
     */
    public void logDevEvent(String event, HashMap<String, String> data) {
        // Adds the dev-log flag to the caller's own map, which must be non-null, and sends only to
        // DATACENTER.
        data.put(BaseConstant.DATACENTER_DEV_LOG, "1");
        List<SDKType> sdkTypes = new ArrayList<>();
        sdkTypes.add(SDKType.DATACENTER);
        logEvent(sdkTypes, event, data);
    }

    /**
     * 购买行为上报
     *
     * @param value        付费金额
     * @param order_id     订单ID
     * @param product_name 产品名称
     * @param current_type 货币类型
     * @param revenue      其他携带数据
     * @return void
     */
    public void purchaseEvent(String value, String order_id, String product_name, String current_type, HashMap<String, String> revenue) {
        purchaseEvent(getEmptyTypes(), value, order_id, product_name, current_type, revenue);
    }

    /**
     * 购买行为上报
     *
     * @param sdkType      sdk type
     * @param value        付费金额
     * @param order_id     订单ID
     * @param product_name 产品名称
     * @param current_type 货币类型
     * @param revenue      其他携带数据
     * @return void
     */
    public void purchaseEvent(SDKType sdkType, String value, String order_id, String product_name, String current_type, HashMap<String, String> revenue) {
        List<SDKType> types = new ArrayList<>();
        types.add(sdkType);
        purchaseEvent(types, value, order_id, product_name, current_type, revenue);
    }

    /**
     * 购买行为上报
     *
     * @param types        sdk type list
     * @param value        付费金额
     * @param order_id     订单ID
     * @param product_name 产品名称
     * @param current_type 货币类型
     * @param revenue      其他携带数据
     * @return void
     */
    public void purchaseEvent(List<SDKType> types, String value, String order_id, String product_name, String current_type, HashMap<String, String> revenue) {
        HashMap<SDKType, BaseReport> maps = getReportMap(types);
        if (!checkSDKMap(maps)) return;
        // DATACENTER never gets this overload. Each other platform gets the fields under its own
        // key names from ReportDataUtils, which writes them into the revenue map itself.
        for (SDKType type : maps.keySet()) {
            if (type == SDKType.DATACENTER) continue;
            maps.get(type).purchase(ReportDataUtils.getInstance().getPurchaseData(type, value, order_id, product_name, current_type, revenue));
        }
    }

    /**
     * 购买行为上报，上报所有已初始化的上报平台
     *
     * @param revenue 其他携带数据
     * @return void
     */
    public void purchaseEvent(HashMap<String, String> revenue) {
        purchaseEvent(getEmptyTypes(), revenue);
    }

    /**
     * 购买行为上报，上报指定上报平台
     *
     * @param sdkType  sdk type
     * @param revenue 上报携带的数据
     * @return void
     */
    public void purchaseEvent(SDKType sdkType, HashMap<String, String> revenue) {
        List<SDKType> types = new ArrayList<>();
        types.add(sdkType);
        purchaseEvent(types, revenue);
    }

    /**
     * 购买行为上报，上报多个上报平台
     *
     * @param types   sdk type list (为空时代表上报所有)
     * @param revenue 上报携带的数据
     * @return void
     */
    public void purchaseEvent(List<SDKType> types, HashMap<String, String> revenue) {
        HashMap<SDKType, BaseReport> maps = getReportMap(types);
        if (!checkSDKMap(maps)) return;
        // Unlike the field overload, this one sends revenue unchanged to every selected report,
        // DATACENTER included.
        for (BaseReport value : maps.values()) {
            value.purchase(revenue);
        }
    }

    /**
     * 游戏登录行为上报
     *
     * @param account_id 账号ID
     * @return void
     */
    public void loginEvent(String account_id) {
        loginEvent(getEmptyTypes(), account_id);
    }

    /**
     * 游戏登录行为上报
     *
     * @param sdkType    sdk type
     * @param account_id 账号ID
     * @return void
     */
    public void loginEvent(SDKType sdkType, String account_id) {
        List<SDKType> types = new ArrayList<>();
        types.add(sdkType);
        loginEvent(types, account_id);
    }

    /**
     * 游戏登录行为上报
     *
     * @param types      sdk type list (为空时代表上报所有)
     * @param account_id 账号ID
     * @return void
     */
    public void loginEvent(List<SDKType> types, String account_id) {
        HashMap<SDKType, BaseReport> maps = getReportMap(types);
        if (!checkSDKMap(maps)) return;
        for (BaseReport value : maps.values()) {
            value.login(account_id);
        }
    }

    /**
     * 游戏注册行为上报，上报所有已初始化的上报平台
     *
     * @param data 准备上报的数据
     * @return void
     */
    public void registerEvent(HashMap<String, String> data) {
        registerEvent(getEmptyTypes(), data);
    }

    /**
     * 游戏注册行为上报，上报指定的上报平台
     *
     * @param sdkType sdk type
     * @param data    准备上报的数据
     * @return void
     */
    public void registerEvent(SDKType sdkType, HashMap<String, String> data) {
        List<SDKType> types = new ArrayList<>();
        types.add(sdkType);
        registerEvent(types, data);
    }

    /**
     * 游戏注册行为上报，上报指定的上报平台
     *
     * @param types sdk type list (为空时代表上报所有)
     * @param data  准备上报的数据
     * @return void
     */
    public void registerEvent(List<SDKType> types, HashMap<String, String> data) {
        HashMap<SDKType, BaseReport> maps = getReportMap(types);
        if (!checkSDKMap(maps)) return;
        for (BaseReport value : maps.values()) {
            value.register(data);
        }
    }

    /**
     * 游戏新手引导通过行为上报，上报所有已初始化的上报平台
     *
     */
    public void tutorialCompletionEvent() {
        tutorialCompletionEvent(getEmptyTypes());
    }

    /**
     * 游戏新手引导通过行为上报，上报指定的上报平台
     *
     * @param sdkType sdk type
     * @return void
     */
    public void tutorialCompletionEvent(SDKType sdkType) {
        List<SDKType> types = new ArrayList<>();
        types.add(sdkType);
        tutorialCompletionEvent(types);
    }

    /**
     * 游戏新手引导通过行为上报，上报指定一些的上报平台
     *
     * @param types sdk type
     * @return void
     */
    public void tutorialCompletionEvent(List<SDKType> types) {
        HashMap<SDKType, BaseReport> maps = getReportMap(types);
        if (!checkSDKMap(maps)) return;
        for (BaseReport value : maps.values()) {
            value.tutorialCompletion();
        }
    }

    /**
     * 通关行为上报（上报游戏等级），
     * 上报所有已初始化的平台
     *
     * @param data 需要上报的数据
     * @return void
     */
    public void levelEvent(HashMap<String, String> data) {
        levelEvent(getEmptyTypes(), data);
    }

    /**
     * 通关行为上报（上报游戏等级），
     * 上报指定的上报平台
     *
     * @param sdkType sdk type
     * @param data    需要上报的数据
     * @return void
     */
    public void levelEvent(SDKType sdkType, HashMap<String, String> data) {
        List<SDKType> types = new ArrayList<>();
        types.add(sdkType);
        levelEvent(types, data);
    }

    /**
     * 通关行为上报（上报游戏等级），
     * 上报指定的上报平台
     *
     * @param types 上报平台数组（为空代表上报所有）
     * @param data  需要上报的数据
     * @return void
     */
    public void levelEvent(List<SDKType> types, HashMap<String, String> data) {
        HashMap<SDKType, BaseReport> maps = getReportMap(types);
        if (!checkSDKMap(maps)) return;
        for (BaseReport value : maps.values()) {
            value.level(data);
        }
    }

    /**
     * 进入游戏时行为上报，上报所有已初始化的平台
     *
     * @param data 需要上报的数据
     */
    public void enterGameEvent(HashMap<String, String> data) {
        enterGameEvent(getEmptyTypes(), data);
    }

    /**
     * 进入游戏时行为上报，上报指定的上报平台
     *
     * @param sdkType sdk type
     * @param data    需要上报的数据
     * @return void
     */
    public void enterGameEvent(SDKType sdkType, HashMap<String, String> data) {
        List<SDKType> types = new ArrayList<>();
        types.add(sdkType);
        enterGameEvent(types, data);
    }

    /**
     * 进入游戏时行为上报，上报指定一些的上报平台
     *
     * @param types 上报平台数组（为空代表上报所有）
     * @param data  需要上报的数据
     * @return void
     */
    public void enterGameEvent(List<SDKType> types, HashMap<String, String> data) {
        HashMap<SDKType, BaseReport> maps = getReportMap(types);
        if (!checkSDKMap(maps)) return;
        for (BaseReport value : maps.values()) {
            value.enter(data);
        }
    }

    /**
     * 设置用户ID
     * @param userId 用户ID
     * @return void
     */
    public void setUserId(String userId) {
        setUserId(getEmptyTypes(), userId);
    }

    /**
     * 设置用户ID
     * @param sdkType sdk type
     * @param userId 用户ID
     * @return void
     */
    public void setUserId(SDKType sdkType, String userId) {
        List<SDKType> types = new ArrayList<>();
        types.add(sdkType);
        setUserId(types, userId);
    }

    /**
     * 设置用户ID
     * @param types 上报平台数组（为空代表上报所有）
     * @param userId 用户ID
     * @return void
     */
    public void setUserId(List<SDKType> types, String userId) {
        HashMap<SDKType, BaseReport> maps = getReportMap(types);
        if (!checkSDKMap(maps)) return;
        for (BaseReport value : maps.values()) {
            value.setUserID(userId);
        }
    }

    /**
     * 设置公共事件属性（仅 thinkingData）
     *
     * @param data  公共属性的内容
     * @return void
     */
    public void setSuperProperties(HashMap<String, String> data) {
        // Acts only when THINKDATA is registered. Otherwise it logs (in debug) and does nothing.
        BaseReport report = getReportFormFlag(SDKType.THINKDATA);
        if (report != null) {
            report.setSuperProperties(data);
        }
    }

    /**
     * 清除现有的 SuperProperties
     *
     * @return void
     */
    public void clearSuperProperties() {
        BaseReport report = getReportFormFlag(SDKType.THINKDATA);
        if (report != null) {
            report.clearSuperProperties();
        }
    }

    /**
     * 设置用户属性
     *
     * @param override  是否覆盖原有属性
     * @param properties 自定义用户属性内容列表
     * @return void
     */
    public void setUser(boolean override, HashMap<String, String> properties) {
        BaseReport report = getReportFormFlag(SDKType.THINKDATA);
        if (report != null) {
            report.setUser(override, properties);
        }
    }

    /**
     * 事件计时（仅 thinkingData）
     *
     * @param event 事件名
     * @return void
     */
    public void timeEvent(String event) {
        BaseReport report = getReportFormFlag(SDKType.THINKDATA);
        if (report != null) {
            report.timeEvent(event);
        }
    }

    /**
     * 注销当前用户
     *
     * @return void
     */
    public void logoutEvent() {
        BaseReport report = getReportFormFlag(SDKType.THINKDATA);
        if (report != null) {
            report.logout();
        }
    }

    /**
     * 获取预定义属性
     *
     * @return String
     */
    public String getPresetProperties() {
        // Returns "" when THINKDATA is not registered.
        BaseReport report = getReportFormFlag(SDKType.THINKDATA);
        if (report != null) {
            return report.getPresetProperty();
        }
        return "";
    }

    /**
     * 首次事件上报（仅 thinkingData）
     *
     * @param event event
     * @param map map
     * @return void
     */
    public void firstTrackEvent(String event, HashMap<String, String> map) {
        BaseReport report = getReportFormFlag(SDKType.THINKDATA);
        if (report != null) {
            report.firstTrack(event, map);
        }
    }

    /**
     * 获取 distinct ID （用户的唯一标识符）
     *
     * @return String
     */
    public String getDistinctId() {
        // Returns "" when THINKDATA is not registered.
        BaseReport report = getReportFormFlag(SDKType.THINKDATA);
        if (report != null) {
            return report.getDistinct();
        }
        return "";
    }

    /**
     * 设置临时授权ID
     *
     * @param authID authID
     * @return void
     */
    public void setTempAuthID(String authID) {
        setTempAuthID(getEmptyTypes(), authID);
    }

    /**
     * 设置临时授权ID
     *
     * @param sdkType sdk type
     * @param authID     authID
     * @return void
     */
    public void setTempAuthID(SDKType sdkType, String authID) {
        List<SDKType> types = new ArrayList<>();
        types.add(sdkType);
        setTempAuthID(types, authID);
    }

    /**
     * 设置临时授权ID
     *
     * @param types 数据列表
     * @param authID     authID
     * @return void
     */
    public void setTempAuthID(List<SDKType> types, String authID) {
        HashMap<SDKType, BaseReport> hashMaps = getReportMap(types);
        if (!checkSDKMap(hashMaps)) return;
        for (BaseReport value : hashMaps.values()) {
            value.setTempAuthID(authID);
        }
    }

    /**
     * 更新所有SDK初始化所需
     * 的配置信息
     *
     * @param config 准备更新的数据
     * @return void
     */
    public void updateConfigInfo(BaseConfig config) {
        // A fixed list of four types, with GRAVITYENGINE not among them. Any of these four that is
        // not registered is logged by getReportMap.
        List<SDKType> types = new ArrayList<>();
        types.add(SDKType.APPSFLYER);
        types.add(SDKType.FIREBASE);
        types.add(SDKType.DATACENTER);
        types.add(SDKType.THINKDATA);
        updateConfigInfo(types, config);
    }

    /**
     * 更新指定SDK初始化所需
     * 的配置信息
     *
     * @param config 准备更新的数据
     * @param sdkType type
     * @return void
     */
    public void updateConfigInfo(SDKType sdkType, BaseConfig config) {
        List<SDKType> types = new ArrayList<>();
        types.add(sdkType);
        updateConfigInfo(types, config);
    }

    /**
     * 更新初始化所需
     * 的配置信息
     *
     * @param types 需要更新的平台
     * @param config 准备更新的数据
     * @return void
     */
    public void updateConfigInfo(List<SDKType> types, BaseConfig config) {
        HashMap<SDKType, BaseReport> hashMaps = getReportMap(types);
        if (!checkSDKMap(hashMaps)) return;
        for (BaseReport value : hashMaps.values()) {
            value.updateConfig(config);
        }
    }

    /**
     * Returns null for an unregistered type. Every caller checks for it.
     */
    private BaseReport getReportFormFlag(SDKType flag) {
        if (map.containsKey(flag)) {
            return map.get(flag);
        }
        doLog(flag.toString() + " 未初始化！！！");
        return null;
    }

    /**
     * Null returns the shared registry. A list returns a new map holding only registered types,
     * with duplicates collapsed. Unregistered types are logged through Log.e whether or not debug
     * is on.
     */
    private HashMap<SDKType, BaseReport> getReportMap(List<SDKType> sdkTypes) {
        HashMap<SDKType, BaseReport> reportHashMap = new HashMap<>();
        if (sdkTypes != null) {
            for (SDKType type: sdkTypes) {
                if (map.containsKey(type)) {
                    reportHashMap.put(type, map.get(type));
                } else {
                    Log.e(TAG, "getReportMap: " + getTypeToString(type) + " ------  为空！！！！");
                }
            }
            return reportHashMap;
        }
        return map;
    }

    /**
     * Both null and empty count as "nothing to report to". Callers then return without calling any
     * report.
     */
    private boolean checkSDKMap(HashMap<SDKType, BaseReport> sdkMap) {
        if (sdkMap == null) {
            doLog("无其他上报SDK内容，联系开发人员重新提供SDK。");
            return false;
        }
        if (sdkMap.size() == 0) {
            doLog("未获取到任何可上报类，检查SDK是否完整");
            return false;
        }
        return true;
    }

    /**
     * Only used for log text. GRAVITYENGINE falls to the default label.
     */
    private String getTypeToString(SDKType type) {
        switch (type) {
            case APPSFLYER:
                return "appsflyer";
            case FIREBASE:
                return "firebase";
            case THINKDATA:
                return "thinkingData";
            case DATACENTER:
                return "datacenter";
            default:
                return "defaultType";
        }
    }

    private void doLog(String text) {
        if (isDebug) {
            Log.e(TAG, text);
        }
    }

    /**
     * Null here is the marker getReportMap reads as "all registered reports".
     */
    private List<SDKType> getEmptyTypes() {
        return null;
    }
}
