// Stand-in for Firebase Cloud Messaging (not served): it hands out one token per install, kept
// in the app's preferences, through a real play-services Task.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {
    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging();
    }

    public Task<String> getToken() {
        Context sContext = FirebaseApp.getApplicationContext();
        if (sContext == null) {
            return Tasks.forException(new IllegalStateException("FirebaseApp is not initialized"));
        }
        SharedPreferences prefs = sContext.getSharedPreferences("fcm_stand_in", 0);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
        }
        return Tasks.forResult(token);
    }
}
