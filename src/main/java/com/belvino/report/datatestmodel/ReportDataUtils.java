/*
 * Renames the four generic purchase fields to the key names each analytics SDK expects. The lazily
 * created singleton fills purchaseKeys once, pairing baseData entries with the per-SDK arrays by
 * index. getPurchaseData then looks up each generic key for the given type and stores the values
 * under those names.
 */
package com.belvino.report.datatestmodel;

import java.util.HashMap;

public class ReportDataUtils {
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile ReportDataUtils instance;
    private static String[] baseData = {
            "value",
            "order_id",
            "product_name",
            "current_type"
    };

    private static String[] appsflyerData = {
            "af_revenue",
            "af_order_id",
            "af_content_id",
            "af_currency"
    };
    private static String[] firebaseData = {
            "value",
            "content",
            "content_type",
            "currency"
    };
    private static String[] thinkingData = {
            "value",
            "orderID",
            "productName",
            "currencyType"
    };
    private static String[] gravityEngine = {
            "value",
            "orderID",
            "productName",
            "currencyType"
    };
    /**
     * Maps each SDK type to a table of generic key to SDK key; initData fills it only for
     * APPSFLYER, FIREBASE and THINKDATA.
     */
    private HashMap<SDKType, HashMap<String, String>> purchaseKeys = new HashMap<>();

    private static String PURCHASE_VALUE = "value";
    private static String PURCHASE_ORDER_ID = "order_id";
    private static String PURCHASE_PRODUCT_NAME = "product_name";
    private static String PURCHASE_CURRENT_TYPE = "current_type";

    public static ReportDataUtils getInstance() {
        if (instance == null) {
            synchronized (ReportDataUtils.class) {
                if (instance == null) {
                    instance = new ReportDataUtils();
                }
            }
        }
        return instance;
    }

    private ReportDataUtils() {
        if (purchaseKeys.size() == 0) {
            initData();
        }
    }

    private void initData() {
        HashMap<String, String> afData = new HashMap<>();
        HashMap<String, String> tdData = new HashMap<>();
        HashMap<String, String> firData = new HashMap<>();
        // Index i pairs entries across the arrays, so each per-SDK array must list its names in
        // baseData's order and be at least as long.
        for (int i = 0; i < baseData.length; i++) {
            afData.put(baseData[i], appsflyerData[i]);
            tdData.put(baseData[i], thinkingData[i]);
            firData.put(baseData[i], firebaseData[i]);
        }
        purchaseKeys.put(SDKType.APPSFLYER, afData);
        purchaseKeys.put(SDKType.FIREBASE, firData);
        purchaseKeys.put(SDKType.THINKDATA, tdData);
    }

    /**
     * type must be one of the three types loaded by initData; for any other, get(type) yields null
     * and the chained get throws NullPointerException.
     */
    private String getTypeKey(SDKType type, String baseKey) {
        return purchaseKeys.get(type).get(baseKey);
    }

    /**
     * Writes into the caller's map, or a new one when it is null, and returns it, overwriting
     * same-named keys; for example, APPSFLYER with value "9.99" adds af_revenue=9.99.
     */
    public HashMap<String, String> getPurchaseData(SDKType type, String value,
                                                   String order_id, String product_name,
                                                   String current_type, HashMap<String, String> map ) {
        if (map == null) {
            map = new HashMap<>();
        }
        String valueKey = getTypeKey(type, PURCHASE_VALUE);
        String orderKey = getTypeKey(type, PURCHASE_ORDER_ID);
        String productKey = getTypeKey(type, PURCHASE_PRODUCT_NAME);
        String currentKey = getTypeKey(type, PURCHASE_CURRENT_TYPE);

        map.put(valueKey, value);
        map.put(orderKey, order_id);
        map.put(productKey, product_name);
        map.put(currentKey, current_type);

        return map;
    }
}
