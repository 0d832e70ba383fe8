package com.belvino.report.datatestmodel;

/**
 * @Description 上报平台标识
 *
 */

public enum SDKType {
    // thinkingData,  appsflyer, datacenter， firebase, gravityEngine
    THINKDATA, APPSFLYER, DATACENTER, FIREBASE, GRAVITYENGINE
}
