/*
 * Shared string constants: the DataCenter dev-log key, the SDK version string, and the event names
 * and property keys for each backend, so one game action maps to each SDK's own event name. The
 * fields are public static but not final, so any code can reassign them at runtime.
 */
package com.belvino.report.database;

public class BaseConstant {

    public static String DATACENTER_DEV_LOG = "datacenter_dev_log_post";

    public static String SDK_VERSION      = "1.0.0";

    // 各SDK对齐的事件名
    // ThinkingData
    public static String TA_EVENT_REGISTER                       = "create_role"; // 注册
    public static String TA_EVENT_LOGIN                          = "role_login"; // 登录

    public static String TA_EVENT_TUTORIAL_COMPLETION            = "guide_complete"; // 新手引导

    public static String TA_EVENT_PURCHASE                       = "payment_success";
    public static String TA_EVENT_LEVEL                          = "level_up";

    public static String TA_EVENT_VALUE_KEY_TIME_DATE            = "ta_timer_date";
    public static String TA_EVENT_VALUE_KEY_FIRST_CHECK_ID       = "ta_first_check_id";
    public static String TA_EVENT_VALUE_KEY_Time_ZONE            = "ta_timer_time_zone";

    // GravityEngine 事件名
    public static String GE_EVENT_TUTORIAL_COMPLETION            = "tutorial_complete";
    /**
     * Same string as TA_EVENT_LEVEL, so level events carry one name in both backends.
     */
    public static String GE_EVENT_LEVEL                          = "level_up";
}
