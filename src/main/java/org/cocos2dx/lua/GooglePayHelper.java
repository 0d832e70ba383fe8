/*
 * Connects the game's purchases to Google billing through the GooglePay wrapper. Setup loads a
 * spreadsheet asset that maps Google product ids to game product entries. After the billing
 * connection opens, product details are queried and converted into a JSON price list, keyed by
 * game id, for IProductCallback. When the mapping or the details are empty, a built-in default
 * list is sent instead. Each successful payment is posted to a server by checkOrder, and only an
 * accepting response code leads to handlePurchase and the MyPlatform pay-end notices.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.belvino.google.GooglePay;
import com.belvino.google.GooglePayListener;
import com.belvino.google.GoogleProductBean;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lua.utils.ExcelManager;
import org.cocos2dx.lua.utils.ProductInfoBean;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayHelper {
    /**
     * Fallback price list in the same JSON shape that onProductsInfoSuccess builds, with price,
     * price_currency_code and a numeric game productId; it is sent unchanged when no details can
     * be converted.
     */
    private String defaultProductInfo = "[{\"price\":\"4.99\",\"price_currency_code\":\"USD\",\"productId\":1},{\"price\":\"9.99\",\"price_currency_code\":\"USD\",\"productId\":2},{\"price\":\"19.99\",\"price_currency_code\":\"USD\",\"productId\":3},{\"price\":\"49.99\",\"price_currency_code\":\"USD\",\"productId\":4},{\"price\":\"99.99\",\"price_currency_code\":\"USD\",\"productId\":5},{\"price\":\"4.99\",\"price_currency_code\":\"USD\",\"productId\":101},{\"price\":\"4.99\",\"price_currency_code\":\"USD\",\"productId\":402},{\"price\":\"19.99\",\"price_currency_code\":\"USD\",\"productId\":201},{\"price\":\"19.99\",\"price_currency_code\":\"USD\",\"productId\":202},{\"price\":\"548.00\",\"price_currency_code\":\"USD\",\"productId\":203},{\"price\":\"448.00\",\"price_currency_code\":\"USD\",\"productId\":204},{\"price\":\"99.99\",\"price_currency_code\":\"USD\",\"productId\":205},{\"price\":\"49.99\",\"price_currency_code\":\"USD\",\"productId\":206},{\"price\":\"49.99\",\"price_currency_code\":\"USD\",\"productId\":207},{\"price\":\"49.99\",\"price_currency_code\":\"USD\",\"productId\":208},{\"price\":\"9.99\",\"price_currency_code\":\"USD\",\"productId\":301},{\"price\":\"19.99\",\"price_currency_code\":\"USD\",\"productId\":302},{\"price\":\"8.00\",\"price_currency_code\":\"USD\",\"productId\":311},{\"price\":\"4.99\",\"price_currency_code\":\"USD\",\"productId\":312},{\"price\":\"19.99\",\"price_currency_code\":\"USD\",\"productId\":102},{\"price\":\"9.99\",\"price_currency_code\":\"USD\",\"productId\":403},{\"price\":\"19.99\",\"price_currency_code\":\"USD\",\"productId\":404},{\"price\":\"49.99\",\"price_currency_code\":\"USD\",\"productId\":405},{\"price\":\"99.99\",\"price_currency_code\":\"USD\",\"productId\":406}]";
    private static final String TAG = "GooglePayHelper";
    private static GooglePayHelper sInstance;
    /**
     * Server endpoint that checkOrder posts each purchase to for verification.
     */
    private String URL_CALLBACK = "https://game.example/gate/pay/google_callback.php";
    private Activity mActivity;
    /**
     * Keyed by Google product id, with entries that give the game id and Google id;
     * initProductData replaces the whole map.
     */
    private HashMap<String, ProductInfoBean> linksMap = new HashMap<>();

    /**
     * Product details from the last query, keyed by Google id and read by getGoogleProductPrice.
     */
    private HashMap<String, GoogleProductBean> googleProductBeanHashMap = new HashMap<>();
    private IProductCallback productInfoCallback;

    private GooglePayHelper() {

    }

    public static GooglePayHelper getInstance() {
        if (sInstance == null) {
            synchronized (GooglePayHelper.class) {
                if (sInstance == null) {
                    sInstance = new GooglePayHelper();
                }
            }
        }
        return sInstance;
    }

    public void initGooglePayService(Activity mActivity, IProductCallback productCallback) {
        this.productInfoCallback = productCallback;
        this.mActivity = mActivity;
        // HttpHelper is set up here, before any checkOrder post can run.
        HttpHelper.init(mActivity, "");
        GooglePayListener googlePayListener = new GooglePayListener() {
            @Override
            public void onProductsInfoSuccess(List<GoogleProductBean> list) {
                String result = defaultProductInfo;
                // A list is built only when the mapping is loaded and details came back, and each
                // returned product id needs a mapping row to supply its game id.
                if (productInfoCallback != null && linksMap.size() > 0 && list.size() > 0) {
                    Log.d(TAG, "onProductsInfoSuccess: productInfo size: " + list.size());
                    Log.d(TAG, "onProductsInfoSuccess: " + new Gson().toJson(list));
                    try {
                        JSONArray array = new JSONArray();
                        for (GoogleProductBean productInfo : list) {
                            googleProductBeanHashMap.put(productInfo.getGoogleProductId(), productInfo);
                            JSONObject object = new JSONObject();
                            // For example, a formatted price of "$4.99" becomes "4.99".
                            String price = convertCurrencyFormat(productInfo.getGooglePrice());
                            object.put("price", price);
                            object.put("price_currency_code", productInfo.getGoogleCurrencyCode());
                            object.put("productId", linksMap.get(productInfo.getGoogleProductId()).getGameId());
                            array.put(object);
                        }
                        result = array.toString();
                        Log.d(TAG, "onProductsInfoSuccess: " + result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The callback always receives one JSON string, either the converted list or the
                // default.
                productInfoCallback.onProductCallback(result);
                GooglePay.getInstance().leakOrderPurchase();
            }

            @Override
            public void onHandlePurchaseSuccess(String s) {
                Log.d(TAG, "onHandlePurchaseSuccess");
            }

            @Override
            public void onPaySuccess(String productId, String purchaseToken) {
                Log.d(TAG, "onPaySuccess");
                // The purchase is handled only after the server verifies it in checkOrder.
                checkOrder(productId);
                Log.d(TAG, "start check Order");
            }

            @Override
            public void connectionSuccess() {
                Log.d(TAG, "connectionSuccess: ");
                //  连接成功后获取商品信息
                getProductList(null, productInfoCallback);
            }

            @Override
            public void onFailed(String s, String s1, String errorMsg) {
                Log.w(TAG, "onFailed: " + s + "  " + s1 + "   " + errorMsg);
            }
        };
        GooglePay.getInstance().setDebug(true);
        GooglePay.getInstance().init(mActivity, googlePayListener);

        // The mapping is loaded right after the wrapper's init call, and the details request
        // itself is sent from connectionSuccess.
        initProductData();
        Log.d(TAG, "initGooglePayService: product info: " + new Gson().toJson(linksMap));
    }

    //从EXCEL加载数据
    public void initProductData() {

        InputStream assestsFile = null;
        try {
            // The spreadsheet asset is parsed into the mapping; on IOException, linksMap keeps its
            // previous contents.
            assestsFile = mActivity.getAssets().open("order_links.xls");
            linksMap = ExcelManager.getInstance().dealExcelFile(assestsFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    //获取商品信息
    public void getProductList(String[] productIds, IProductCallback callbackFun) {
        String[] productsArr = new String[]{
                "000001",
                "000002",
                "000003",
                "000004",
                "000005",
                "000021",
                "sp0002",
                "p20_gp_c01",
                "p20_gp_c02",
                "p20_gp_c03",
                "p20_gp_c04",
                "p20_gp_c05",
                "p20_gp_c06",
                "p20_gp_c07",
                "p20_gp_c08",
                "p20_gp_c09",
                "p20_gp_c10",
                "p20_gp_c11",
                "p20_gp_c12",
                "p20_gp_b01",
                "p20_gp_b02",
                "p20_gp_b03",
                "p20_gp_b04",
                "p20_gp_b05"
        };
        this.productInfoCallback = callbackFun;
        // Ids are chosen in this order: explicit ids first, then every Google id in the mapping,
        // then the built-in list.
        if (productIds != null && productIds.length != 0) {
            GooglePay.getInstance().getAllGoogleProduceInfo(productIds, true);
        } else if (linksMap.size() > 0) {
            // The array is sized to the mapping and filled in the HashMap's iteration order.
            String[] productArray = new String[linksMap.size()];
            int index = 0;
            for (ProductInfoBean productInfoBean : linksMap.values()) {
                productArray[index] = productInfoBean.getGoogleId();
                index++;
            }
            GooglePay.getInstance().getAllGoogleProduceInfo(productArray, true);
        } else {
            GooglePay.getInstance().getAllGoogleProduceInfo(productsArr, true);
        }
    }

    public void doGooglePay(String productId, String userId, String extra) {
        GooglePay.getInstance().pay(productId, userId, extra, true);
    }


    private void checkOrder(String productId) {
        GoogleProductBean info = GooglePay.getInstance().getGoogleProductInfo(productId);
        // Only purchases the wrapper knows are reported; when info is null, nothing is posted and
        // the purchase stays unhandled.
        if (info != null) {
            // User and server ids are read per product under "uid"+productId and "sid"+productId,
            // giving "" when none are stored.
            String uid = MyPlatform.sharedPreferences.getString("uid" + productId, "");
            String sid = MyPlatform.sharedPreferences.getString("sid" + productId, "");
            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("orderId", info.getGoogleOrderId());
            infoMap.put("packageName", "com.almevia.p20.googleplay");
            infoMap.put("productId", productId);
            infoMap.put("purchaseTime", info.getGooglePurchaseTime());
            infoMap.put("obfuscatedProfileId", info.getCpOrderId());
            infoMap.put("purchaseToken", info.getGooglePurchaseToken());
            infoMap.put("purchaseState", info.getGooglePurchaseState());
            infoMap.put("uid", uid);
            infoMap.put("sid", sid);
            infoMap.put("platform", MyPlatform.PlatformGetName());
            // Price comes from micros: "4990000" / 1000000.0 is 4.99, and the "#.00" pattern
            // always prints two decimals, giving "4.99".
            double priceNumber = Double.parseDouble(info.getGoogleAmountMicros()) / 1000000.0;
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            String priceString = decimalFormat.format(priceNumber);
            infoMap.put("price", priceString);
            infoMap.put("currency_code", info.getGoogleCurrencyCode());
            Log.d(TAG, "checkOrder: orderId: " + info.getGoogleOrderId() + " productId: " + productId);
            HashMap<String, String> formData = new HashMap<>();
            // The whole map is sent as one JSON string in the form field "data".
            formData.put("data", new Gson().toJson(infoMap));
            HttpHelper.doPostAsyn(URL_CALLBACK, null, formData, new HttpRequestCallback() {
                @Override
                public void onSuccess(String data) {
                    Log.d(TAG, "onSuccess: " + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int responseCode = jsonObject.getInt("code");
                        // Codes 1 and 1002 both lead to handlePurchase and a successful
                        // PlatformOnPayEnd, but only code 1 also calls PlatformOnPayConsumerOrder.
                        // Any other code, bad JSON or a network error leaves the purchase
                        // unhandled.
                        if (responseCode == 1 || responseCode == 1002) {
                            GooglePay.getInstance().handlePurchase(info.getGooglePurchaseToken());
                            MyPlatform.PlatformOnPayEnd(1, info.getGoogleProductId(), info.getGoogleOrderId());
                            if (responseCode == 1) {
                                MyPlatform.PlatformOnPayConsumerOrder(info.getGoogleProductId(), info.getGoogleOrderId());
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d(TAG, "checkOrder json error: " + e.getMessage());
                    }
                }

                @Override
                public void onError(String error) {
                    Log.e(TAG, "checkOrder network error: " + error);
                }
            });
        }

    }

    private static String convertCurrencyFormat(String source) {
        // Only leading non-digit characters are stripped, so "US$19.99" gives "19.99" and "4.99"
        // stays as it is.
        return source.replaceAll("^\\D+", "");
    }

    //获取商品信息
    public ProductInfoBean getProductInfoLink(String productId) {
        ProductInfoBean productInfoBean = null;
        // Returns null when the mapping is empty or has no entry for the Google id.
        if (linksMap.size() == 0) {
            return null;
        }
        if (linksMap.containsKey(productId)) {
            productInfoBean = linksMap.get(productId);
        }
        return productInfoBean;
    }

    public double getGoogleProductPrice(String productId) {
        // The id must be among the details of the last product query.
        String price = googleProductBeanHashMap.get(productId).getGooglePrice();
        return Double.parseDouble(convertCurrencyFormat(price));
    }


}
