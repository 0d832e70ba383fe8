// Stand-in for Firebase's app entry point (the Firebase SDK is not served here): it only logs.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static Context sContext;

    public static Context getApplicationContext() {
        return sContext;
    }

    public static FirebaseApp initializeApp(Context context) {
        sContext = context.getApplicationContext();
        Log.d("FirebaseApp", "initializeApp " + context.getPackageName());
        return new FirebaseApp();
    }
}
