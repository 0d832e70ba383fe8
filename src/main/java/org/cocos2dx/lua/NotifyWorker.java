/*
 * WorkManager runs doWork in the background. doWork reads the title, content and id from the
 * work's input data and posts one notification built from them.
 */
package org.cocos2dx.lua;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Posts the local push that createLocalPush scheduled, on the "p20Local" channel.
 */
public class NotifyWorker extends Worker {

    public NotifyWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // The small icon is the app's own launcher icon, and the notification is removed when
        // tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "p20Local")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(getInputData().getString("title"))
                .setContentText(getInputData().getString("content"))
                .setAutoCancel(true);
        // A missing id falls back to 2042. A later push with the same id replaces the one on
        // screen, because notify reuses the id.
        NotificationManagerCompat.from(context).notify(getInputData().getInt("id", 2042), builder.build());
        // Returns success whenever posting does not throw, so WorkManager does not retry the work.
        return Result.success();
    }
}
