// Stand-in for the Facebook SDK (sign-in and sharing are outside services): it keeps the
// application context for the other stand-in classes; nothing is sent anywhere.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private static Context sContext;

    public static void sdkInitialize(Context context) {
        sContext = context.getApplicationContext();
        Log.d("FacebookSdk", "sdkInitialize " + sContext.getPackageName());
    }

    public static Context getApplicationContext() {
        return sContext;
    }
}
