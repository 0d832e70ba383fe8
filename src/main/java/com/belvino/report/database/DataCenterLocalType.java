package com.belvino.report.database;

/**
 * <p>
 * 数据中心 SDK ，数据中心接口，分不同区域
 * <p>
 * 区域 CN:国内，WEST_AMERICA: 美西，SINGAPORE: 新加坡
 *
 */
public enum DataCenterLocalType {
    /**
     * The ordinals are SINGAPORE=0, WEST_AMERICA=1, CN=2, which differ from the DATACENTER_LOCAL_*
     * codes.
     */
    SINGAPORE, // 新加坡
    WEST_AMERICA, //美西
    CN // 国内
}
