// Stand-in for the billing library's product/purchase bean (billing is an outside service).
package com.belvino.google;

public class GoogleProductBean {
    private String googleProductId;
    private String googlePrice;
    private String googleCurrencyCode;
    private String googleAmountMicros;
    private String googleOrderId;
    private String googlePurchaseToken;
    private String cpOrderId;
    private long googlePurchaseTime;
    private int googlePurchaseState;

    public GoogleProductBean(String googleProductId, String googlePrice, String googleCurrencyCode, String googleAmountMicros) {
        this.googleProductId = googleProductId;
        this.googlePrice = googlePrice;
        this.googleCurrencyCode = googleCurrencyCode;
        this.googleAmountMicros = googleAmountMicros;
    }

    /** Marks this product as bought: the store's order id, token and time, and the game's order id. */
    public void setPurchase(String orderId, String purchaseToken, String cpOrderId, long purchaseTime) {
        this.googleOrderId = orderId;
        this.googlePurchaseToken = purchaseToken;
        this.cpOrderId = cpOrderId;
        this.googlePurchaseTime = purchaseTime;
        this.googlePurchaseState = 1;
    }

    public String getGoogleProductId() {
        return googleProductId;
    }

    public String getGooglePrice() {
        return googlePrice;
    }

    public String getGoogleCurrencyCode() {
        return googleCurrencyCode;
    }

    public String getGoogleAmountMicros() {
        return googleAmountMicros;
    }

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public String getGooglePurchaseToken() {
        return googlePurchaseToken;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public long getGooglePurchaseTime() {
        return googlePurchaseTime;
    }

    public int getGooglePurchaseState() {
        return googlePurchaseState;
    }
}
