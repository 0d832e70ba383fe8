// Stand-in for the billing library over Google Play billing (billing is an outside service). The
// store behind it answers unpaid: it knows no product details and every purchase fails. The store
// is an interface so that a test can hand in one that pays.
package com.belvino.google;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GooglePay {
    private static final String TAG = "GooglePay";
    private static final GooglePay INSTANCE = new GooglePay();

    /** What the Play store answers. */
    public interface Store {
        /** The details of those products that the store knows. */
        List<GoogleProductBean> queryProducts(String[] productIds);

        /** The bought product with its purchase set, or null when nothing was paid. */
        GoogleProductBean purchase(String productId, String userId, String extra);
    }

    public static class UnpaidStore implements Store {
        @Override
        public List<GoogleProductBean> queryProducts(String[] productIds) {
            return new ArrayList<>();
        }

        @Override
        public GoogleProductBean purchase(String productId, String userId, String extra) {
            return null;
        }
    }

    private Store store = new UnpaidStore();
    private GooglePayListener listener;
    private boolean debug;
    private final Map<String, GoogleProductBean> purchases = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static GooglePay getInstance() {
        return INSTANCE;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Connects to the store; the connection is reported on the main looper. */
    public void init(Activity activity, GooglePayListener listener) {
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                GooglePay.this.listener.connectionSuccess();
            }
        });
    }

    public void getAllGoogleProduceInfo(String[] productIds, boolean inApp) {
        listener.onProductsInfoSuccess(store.queryProducts(productIds));
    }

    public void pay(String productId, String userId, String extra, boolean inApp) {
        GoogleProductBean bought = store.purchase(productId, userId, extra);
        if (bought == null) {
            if (debug) Log.d(TAG, "pay " + productId + " not paid");
            listener.onFailed(productId, userId, "purchase not paid");
            return;
        }
        purchases.put(productId, bought);
        listener.onPaySuccess(productId, bought.getGooglePurchaseToken());
    }

    /** Hands purchases that were paid and not yet handled to the listener again. */
    public void leakOrderPurchase() {
        for (GoogleProductBean bought : new ArrayList<>(purchases.values())) {
            listener.onPaySuccess(bought.getGoogleProductId(), bought.getGooglePurchaseToken());
        }
    }

    public GoogleProductBean getGoogleProductInfo(String productId) {
        return purchases.get(productId);
    }

    /** Consumes the purchase with this token. */
    public void handlePurchase(String purchaseToken) {
        for (Map.Entry<String, GoogleProductBean> entry : purchases.entrySet()) {
            if (entry.getValue().getGooglePurchaseToken().equals(purchaseToken)) {
                purchases.remove(entry.getKey());
                listener.onHandlePurchaseSuccess(purchaseToken);
                return;
            }
        }
    }
}
