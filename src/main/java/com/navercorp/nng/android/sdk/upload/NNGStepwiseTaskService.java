/*
 * Drives each request, received as a parcelable extra of type c, through a list of steps. Requests
 * are queued as messages on a dedicated handler thread. StepHandler turns the current value a_4
 * into a task of type g or d, registers it in runningTasks under the id c, and either runs it on a
 * pool of three threads or skips it through advance. advance moves a_4 to the next entry of b_2
 * and posts the request again, and a message whose a_4 is b.DONE or b.CANCEL is dropped.
 */
package com.navercorp.nng.android.sdk.upload;

import a.b.a.a.a.t.b.b;
import a.b.a.a.a.t.b.c;
import a.b.a.a.a.t.c.d;
import a.b.a.a.a.t.c.g;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NNGStepwiseTaskService extends Service {
    public static final int DEFAULT_ACTION = 0;

    public ExecutorService executor = Executors.newFixedThreadPool(3);
    public ConcurrentHashMap<Integer, a.b.a.a.a.t.c.a_2> runningTasks = new ConcurrentHashMap<>();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        // Start up the thread running the service. Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block.
        HandlerThread thread = new HandlerThread("messageQueue");
        thread.start();
        // handler is assigned only here, so post and sendResult work only after onCreate; the
        // platform calls onCreate before onStartCommand.
        handler = new StepHandler(thread.getLooper());
    }

    @Override
    public void onDestroy() {
        // quitSafely lets messages already due be handled and drops later ones; shutdown then lets
        // running tasks finish but accepts no new ones.
        handler.getLooper().quitSafely();
        executor.shutdown();
        super.onDestroy();
    }

    public boolean cancel(c data) {
        if (data == null)
            return true;

        // The id c keys runningTasks and also serves as a notification id, so when no task is
        // registered the notification under that id is removed instead.
        a.b.a.a.a.t.c.a_2 cancelTask = runningTasks.get(data.c);
        if (cancelTask != null) {
            cancelTask.b_2.a_4 = b.CANCEL;
            cancelTask.a();
        } else {
            NotificationManager notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notiManager.cancel(data.c);
        }

        removeRunningTask(data);
        a.b.a.a.a.t.a_2 result = new a.b.a.a.a.t.a_2();
        a.b.a.a.a.t.b.a_2 r = (a.b.a.a.a.t.b.a_2) data;
        sendResult(result);

        return true;
    }

    public void advance(c stepData) {
        if (stepData == null) {
            fail(stepData, null);
        } else {
            // With b_2 = [X, Y], a null a_4 becomes X, X moves to Y, and Y, being last, becomes
            // b.DONE. A value that is not in the list has index -1, so it restarts at the first
            // entry.
            if (stepData.b_2 != null && stepData.b_2.size() > 0 && stepData.a_4 == null) {
                stepData.a_4 = stepData.b_2.get(0);
            } else {
                // An absent or empty list ends the chain at once.
                if (stepData.b_2 == null || stepData.b_2.size() == 0) {
                    stepData.a_4 = b.DONE;
                }
                int currentIdx = (stepData.b_2 == null) ? 0 : stepData.b_2.indexOf(stepData.a_4);
                if (stepData.b_2 != null && (currentIdx + 1) < stepData.b_2.size()) {
                    stepData.a_4 = stepData.b_2.get(currentIdx + 1);
                } else {
                    stepData.a_4 = b.DONE;
                }
            }

            if (stepData.a_4 != null) {
                // The request is posted even at b.DONE, and StepHandler then drops it.
                post(stepData);
            }
        }
    }

    public final void removeRunningTask(c data) {
        if (data == null)
            return;

        runningTasks.remove(data.c);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        c data = intent.getParcelableExtra("PARAM_STEP_DATA");
        if (data != null) {
            int action = intent.getIntExtra("PARAM_POSTING_SERVICE_ACTION", DEFAULT_ACTION);
            // Action 2 cancels. Action 1 starts the request only if no task is registered under
            // its id. Any other action, including the default 0, gives it a new id and starts it.
            if (action == 2) {
                cancel(data);
            } else if (action == 1) {
                if (data.c < 0) {
                    // The product is cast to int, which keeps its low 32 bits and may be negative,
                    // hence abs; for example 1000 ms gives 10000.
                    int timeStamp = (int) (System.currentTimeMillis() * 10);
                    data.c = Math.abs(timeStamp);
                }

                a.b.a.a.a.t.c.a_2 task = runningTasks.get(data.c);
                if (task == null)
                    post(data);
            } else {
                int timeStamp = (int) (System.currentTimeMillis() * 10);
                data.c = Math.abs(timeStamp);
                post(data);
            }
        }

        // Not restarted by the system if killed after returning from here
        return START_NOT_STICKY;
    }

    public final void sendResult(a.b.a.a.a.t.a_2 result) {
        // The result goes through the same handler queue as the requests, so it is handled after
        // any messages already queued.
        Message msg = Message.obtain();
        msg.obj = result;
        handler.sendMessage(msg);
    }

    public void fail(c stepData, String text) {
        a.b.a.a.a.t.a_2 result = new a.b.a.a.a.t.a_2();
        a.b.a.a.a.t.b.a_2 r = (a.b.a.a.a.t.b.a_2) stepData;
        sendResult(result);
        removeRunningTask(stepData);
    }

    public void post(final c stepData) {
        Message msg = new Message();
        msg.obj = stepData;
        handler.sendMessage(msg);
    }

    public StepHandler handler;

    public class StepHandler extends Handler {
        public StepHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            if ((obj instanceof c) == false)
                return;

            c stepData = (c) obj;
            // The chain stops here once a request is finished or cancelled.
            if (stepData.a_4 == b.DONE || stepData.a_4 == b.CANCEL)
                return;

            a.b.a.a.a.t.c.a_2 task = null;

            if (b.PHOTO_UPLOAD == stepData.a_4) {
                task = new g(NNGStepwiseTaskService.this, stepData.a_4);
                runningTasks.put(stepData.c, task);
            } else if (b.API_CALL == stepData.a_4) {
                task = new d(NNGStepwiseTaskService.this, stepData.a_4);
                runningTasks.put(stepData.c, task);
            } else {
                // A value with no matching task type is set to CANCEL and reposted, so the next
                // pass drops it.
                stepData.a_4 = b.CANCEL;
                NNGStepwiseTaskService.this.post(stepData);
            }

            if (task != null) {
                // When a(stepData) returns true, a result is sent and the task runs on the pool;
                // otherwise this step is skipped and the next one is posted.
                if (task.a(stepData)) {
                    a.b.a.a.a.t.a_2 result = new a.b.a.a.a.t.a_2();
                    a.b.a.a.a.t.b.a_2 r = (a.b.a.a.a.t.b.a_2) stepData;
                    sendResult(result);
                    task.executeOnExecutor(executor, stepData);
                } else {
                    advance(stepData);
                }
            }
        }
    }
}
