/*
 * Holds the integer codes that callers pass to ConfigBuilder for the data center region, the
 * ThinkingData mode and the ThinkingData third-party integrations, plus two device-info mode
 * flags. initDataConfig fills a static code-to-enum map that matches the one ConfigBuilder builds
 * locally, but that map stays empty until initDataConfig is called. Repeat calls just put the same
 * entries again.
 */
package com.belvino.report.datatestmodel;

import com.belvino.report.database.ThinkDataThirdPartType;

import java.util.HashMap;

/**
 * <p>
 * 数据采集项目常量集合
 *
 */
public class JediReportConstant {
    /***
     * 数据中心 SDK 设备信息模式 - 全集合
     */
    public static final int DATA_CENTER_DEVICE_INFO_MODEL_ALL = 0x1;
    /***
     * 数据中心 SDK 设备信息模式 - 基本集合
     */
    public static final int DATA_CENTER_DEVICE_INFO_MODEL_PAY = 0x2;

    /**
     * Region codes passed as defaultRegion to addDataCenter and on to setLocalType.
     */
    public static final int DATACENTER_LOCAL_CN = 0;
    public static final int DATACENTER_LOCAL_WEST_AMERICA = 1;
    public static final int DATACENTER_LOCAL_SINGAPORE = 2;

    /**
     * Mode codes passed as debugMode to addThinkingData; NORMAL is the default of the shorter
     * overloads.
     */
    public static final int THINKING_DATA_MODE_NORMAL = 0;
    public static final int THINKING_DATA_MODE_DEBUG = 1;
    public static final int THINKING_DATA_MODE_DEBUG_ONLY = 2;

    /**
     * Third-party codes, the int[] entries for addThinkingData; each one must be one of these
     * eight values to map to an enum.
     */
    public static final int THINKING_DATA_THIRD_PART_APPSFLYER = 0;
    public static final int THINKING_DATA_THIRD_PART_ADJUST = 1;
    public static final int THINKING_DATA_THIRD_PART_BRANCH = 2;
    public static final int THINKING_DATA_THIRD_PART_TOPON = 3;
    public static final int THINKING_DATA_THIRD_PART_REYUN= 4;
    public static final int THINKING_DATA_THIRD_PART_TRADPLUS= 5;
    public static final int THINKING_DATA_THIRD_PART_IRONSOURCE= 6;
    public static final int THINKING_DATA_THIRD_PART_APPLOVIN= 7;

    /**
     * Public and mutable, so any code can change its entries.
     */
    public static HashMap<Integer, ThinkDataThirdPartType> thinkDataThirdPartTypeHashMap = new HashMap<>();
    public static void initDataConfig() {
        thinkDataThirdPartTypeHashMap.put(THINKING_DATA_THIRD_PART_APPSFLYER, ThinkDataThirdPartType.APPSFLYER);
        thinkDataThirdPartTypeHashMap.put(THINKING_DATA_THIRD_PART_ADJUST, ThinkDataThirdPartType.ADJUST);
        thinkDataThirdPartTypeHashMap.put(THINKING_DATA_THIRD_PART_BRANCH, ThinkDataThirdPartType.BRANCH);
        thinkDataThirdPartTypeHashMap.put(THINKING_DATA_THIRD_PART_TOPON, ThinkDataThirdPartType.TOPON);
        thinkDataThirdPartTypeHashMap.put(THINKING_DATA_THIRD_PART_REYUN, ThinkDataThirdPartType.REYUN);
        thinkDataThirdPartTypeHashMap.put(THINKING_DATA_THIRD_PART_TRADPLUS, ThinkDataThirdPartType.TRADPLUS);
        thinkDataThirdPartTypeHashMap.put(THINKING_DATA_THIRD_PART_IRONSOURCE, ThinkDataThirdPartType.IRONSOURCE);
        thinkDataThirdPartTypeHashMap.put(THINKING_DATA_THIRD_PART_APPLOVIN, ThinkDataThirdPartType.APPLOVIN);
    }
}
