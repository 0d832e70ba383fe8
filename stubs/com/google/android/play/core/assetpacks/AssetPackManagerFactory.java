// Stand-in for Play asset delivery's factory (not served): one pack service per process.
package com.google.android.play.core.assetpacks;

import android.content.Context;

public class AssetPackManagerFactory {
    private static AssetPackManager sInstance;

    public static synchronized AssetPackManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AssetPackManager(context.getApplicationContext());
        }
        return sInstance;
    }
}
