// Stand-in for the TalkingData game analytics SDK's item events (not served): it logs what it
// receives under the tag "TalkingDataGA".
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAItem {
    public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
        Log.d(TalkingDataGA.TAG, "onPurchase " + item + " " + itemNumber + " " + priceInVirtualCurrency);
    }

    public static void onUse(String item, int itemNumber) {
        Log.d(TalkingDataGA.TAG, "onUse " + item + " " + itemNumber);
    }
}
