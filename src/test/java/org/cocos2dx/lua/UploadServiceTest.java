/*
 * Runs NNGStepwiseTaskService from an intent carrying the parcelled step data and an action
 * number. With action 0 the service runs each listed step as a task that logs "<step> task <c>"
 * under NNGUpload, then moves on to the next step. The DONE step logs nothing, so the log count
 * equals the steps before it. Action 2 with the data's c set to an existing notification's id
 * removes that notification.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.navercorp.nng.android.sdk.upload.NNGStepwiseTaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;

import a.b.a.a.a.t.b.b;
import a.b.a.a.a.t.b.c;

@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    /**
     * create() runs before startCommand, which passes flags 0 and start id 1, so the service is
     * fully set up before the intent arrives.
     */
    private static ServiceController<NNGStepwiseTaskService> start(c data, int action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NNGStepwiseTaskService.class)
                .putExtra("PARAM_STEP_DATA", data).putExtra("PARAM_POSTING_SERVICE_ACTION", action);
        return Robolectric.buildService(NNGStepwiseTaskService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void uploadStepsRunInOrderToDone() throws Exception {
        c data = new c(Arrays.asList(b.PHOTO_UPLOAD, b.API_CALL, b.DONE));
        // a_4 is set to the first step, so the run begins there.
        data.a_4 = b.PHOTO_UPLOAD;
        NNGStepwiseTaskService service = start(data, 0).get();
        // Two log lines are expected because DONE logs nothing; an empty runningTasks shows the
        // last task has finished.
        GameTestBase.waitFor(() -> GameTestBase.logs("NNGUpload").size() == 2 && service.runningTasks.isEmpty());
        java.util.List<String> steps = GameTestBase.logs("NNGUpload");
        assertTrue(steps.get(0).startsWith("PHOTO_UPLOAD task "));
        assertTrue(steps.get(1).startsWith("API_CALL task "));
        // "PHOTO_UPLOAD task " is 18 characters and "API_CALL task " 14, so both substrings are
        // the task number, which must be the same for both steps.
        assertEquals(steps.get(0).substring(18), steps.get(1).substring(14));
    }

    @Test
    public void stepListWithoutDoneEndsAfterItsLastStep() throws Exception {
        c data = new c(Arrays.asList(b.API_CALL));
        data.a_4 = b.API_CALL;
        NNGStepwiseTaskService service = start(data, 0).get();
        // The wait itself is the check: one logged step, and the service has no running task left
        // even without a DONE step.
        GameTestBase.waitFor(() -> GameTestBase.logs("NNGUpload").size() == 1 && service.runningTasks.isEmpty());
    }

    @Test
    public void cancelOfIdleTaskDropsItsNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 77 is posted first, so its removal shows that the cancel acted on it.
        manager.notify(77, new Notification());
        c data = new c(Arrays.asList(b.PHOTO_UPLOAD, b.DONE));
        // c is the number the tasks log as the task id, and here it matches the notification id.
        data.c = 77;
        start(data, 2);
        // Checked with no wait, so the cancel must remove the notification while handling the
        // start command.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
