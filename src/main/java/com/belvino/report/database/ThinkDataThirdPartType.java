package com.belvino.report.database;

/**
 * 数据中心 SDK ，ThinkingData SDK 设置第三方枚举
 *
 */
public enum ThinkDataThirdPartType {
    /**
     * ConfigBuilder maps codes 0 to 7 onto these, in the listed order.
     */
    APPSFLYER,
    ADJUST,
    BRANCH,
    TOPON,
    REYUN,
    TRADPLUS,
    IRONSOURCE,
    APPLOVIN
}
