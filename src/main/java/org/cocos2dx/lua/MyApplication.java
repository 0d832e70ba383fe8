/*
 * At process start, stores the application context in a static field and initialises the AppsFlyer
 * helper.
 */
package org.cocos2dx.lua;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    public static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        AppsFlyerHelper.getInstance().init(this);
    }
}
