/*
 * Receives Firebase Cloud Messaging callbacks and turns each message that has a notification part
 * into a system notification. A refreshed token is written to the same preference key and static
 * cache that FcmManager reads, so the manager sees it without asking Firebase again. Each
 * notification opens an activity through an implicit intent, uses an icon looked up by name at run
 * time, and gets a rising id.
 */
package com.almevia.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.almevia.p20.googleplay.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFMService";
    private static int sNotifyId = 0;

    private static final String CHANNEL_ID = "channel_1";

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        // Both writes are needed: the preference survives a restart, and the static field updates
        // a running FcmManager at once.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(FcmManager.KEY_NOTIFICATION_DEVICE_ID, token).apply();
        FcmManager.sNotificationDeviceId = token;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A data-only message has no notification part, so there is nothing to show.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        // Only the title and body are shown; any data payload in the message is ignored.
        String title = remoteMessage.getNotification().getTitle();
        String msg = remoteMessage.getNotification().getBody();
        Log.i(TAG,remoteMessage.getFrom());
        sendNotification(title, msg);
    }

    /**
     * Looks up a resource id by name and type in this app's own package, for example "icon" and
     * "drawable". Returns 0 when the lookup throws or when getIdentifier finds no such resource.
     */
    public int getResourceId(String pVariableName, String pResourcename) {
        Context context = getApplicationContext();
        PackageManager pm = context.getPackageManager();

        int id = 0;
        String packageName = getPackageName();
        try {
            Resources res = pm.getResourcesForApplication(packageName);
            id = res.getIdentifier(pVariableName, pResourcename, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public void onDeletedMessages() {
        Log.d(TAG,"onDeletedMessages: ");
    }

    private void sendNotification(String title,String msg) {
        // The intent names only an action and a category equal to the package name, so tapping
        // starts whichever activity declares that filter.
        Intent notifyIntent = new Intent();
        notifyIntent.setAction("com.almevia.fcm");
        notifyIntent.addCategory(getPackageName());

        final PendingIntent pendingIntent;
        // From API 23 the pending intent is made immutable; older versions instead update any
        // existing pending intent with request code 0.
        if (Build.VERSION.SDK_INT >= 23) {
            pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        try {
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(getResourceId("icon", "drawable"))
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            createNotificationChannel();
            // On Android 8.0 and later a notification appears only if its channel exists, so the
            // channel is registered before each notify.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = getString(R.string.channel_name);
                String description = getString(R.string.channel_description);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
                channel.setDescription(description);
                // Register the channel with the system; you can't change the importance
                // or other notification behaviors after this
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }
            // notificationId is a unique int for each notification
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            // The static counter gives each notification in this process a new id, so later ones
            // do not replace earlier ones; it starts again at 0 with a new process.
            notificationManager.notify(sNotifyId++, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void createNotificationChannel() {

    }
}
