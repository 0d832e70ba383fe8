/*
 * Tests the game's platform wrappers on top of GameTestBase, which provides the game activity,
 * logs(tag), waitFor and startWorkManager. It checks local pushes scheduled through WorkManager,
 * and how MyPlatform.logEvent maps game event names onto AppsFlyer and Firebase events. It also
 * checks one-time reporting of registration and tutorial, payment and Facebook level events, the
 * FCM token used as push id, the FCM service's notifications and token storage, and the
 * TalkingData and Reyun wrappers.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.almevia.jedidata.DataParams;
import com.almevia.notification.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

public class AnalyticsTest extends GameTestBase {

    /**
     * Reads every notification posted through the game's NotificationManager by way of its
     * Robolectric shadow.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void localPushIsPosted() throws Exception {
        startWorkManager();
        // Equal first and second times still post the push. waitFor polls until the notification
        // appears.
        MyPlatform.createLocalPush(1000, 1000, "Stamina full", "Come back and play", "55");
        waitFor(() -> !notifications().isEmpty());
        Notification posted = notifications().get(0);
        assertEquals("p20Local", posted.getChannelId());
        assertEquals("Stamina full", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and play", posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void oldPushIsDroppedAndSameIdReplaces() throws Exception {
        startWorkManager();
        // A second time below the first (989 against 1000) schedules nothing, so no unique work
        // named "56" exists.
        MyPlatform.createLocalPush(1000, 989, "old", "old", "56");
        assertTrue(WorkManager.getInstance(game).getWorkInfosForUniqueWork("56").get().isEmpty());

        // Two pushes under the same name "57" leave exactly one unfinished work item, not two.
        MyPlatform.createLocalPush(1000, 4600, "first", "later", "57");
        MyPlatform.createLocalPush(1000, 4600, "second", "later", "57");
        List<WorkInfo> infos = WorkManager.getInstance(game).getWorkInfosForUniqueWork("57").get();
        assertEquals(1, infos.stream().filter(i -> !i.getState().isFinished()).count());
    }

    @Test
    public void logEventRoutesToAppsFlyerAndFirebase() {
        MyPlatform.logEvent("level", "7");
        MyPlatform.logEvent("guide_finish", "");
        MyPlatform.logEvent("unlocked_achievement", "");
        MyPlatform.logEvent("login", "");
        MyPlatform.logEvent("boss_kill", "dragon");
        // For AppsFlyer, the level is zero-padded to three digits, so 7 becomes 007. Firebase
        // receives it unpadded. Known names map to each SDK's own event and carry null params when
        // the value is empty. An unknown name such as boss_kill keeps its name and puts the value
        // under value.
        assertTrue(logs("AppsFlyerLib").containsAll(Arrays.asList("logEvent af_level_achieved {af_level=007}",
                "logEvent af_tutorial_completion null", "logEvent af_achievement_unlocked null",
                "logEvent af_login null", "logEvent boss_kill {value=dragon}")));
        assertTrue(logs("FirebaseAnalytics").containsAll(Arrays.asList("logEvent level_end {level=7}",
                "logEvent tutorial_complete null", "logEvent unlock_achievement null",
                "logEvent login null", "logEvent boss_kill {value=dragon}")));
        try {
            // Because the level is handled as a number, "seven" makes logEvent throw
            // NumberFormatException.
            MyPlatform.logEvent("level", "seven");
            throw new AssertionError("a non-numeric level must throw");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void registrationAndTutorialAreReportedOnce() {
        MyPlatform.logEvent("regist", "");
        MyPlatform.logEvent("regist", "");
        MyPlatform.logEvent("guide_finish", "");
        MyPlatform.logEvent("guide_finish", "");
        // AppsFlyer gets registration and tutorial once each despite two calls, and Firebase gets
        // the tutorial once. Firebase's sign_up, however, is logged on both regist calls.
        assertEquals(1, logs("AppsFlyerLib").stream().filter(m -> m.startsWith("logEvent af_complete_registration")).count());
        assertEquals(1, logs("AppsFlyerLib").stream().filter(m -> m.startsWith("logEvent af_tutorial_completion")).count());
        assertEquals(1, logs("FirebaseAnalytics").stream().filter(m -> m.startsWith("logEvent tutorial_complete")).count());
        assertEquals(2, logs("FirebaseAnalytics").stream().filter(m -> m.startsWith("logEvent sign_up")).count());
    }

    @Test
    public void paymentsAndFacebookEventsAreReported() {
        // These three payment calls yield two af_purchase events, one of which carries molpay as
        // its content id.
        MyPlatform.logThirdPay("card", 0);
        MyPlatform.logThirdPay("card", 5);
        MyPlatform.logMolPay(3);
        // Only the level event reaches the Facebook logger, with the level under
        // fb_mobile_level_achieved. "other" logs nothing there.
        MyPlatform.PlatformLogEvent("level", "u", "9");
        MyPlatform.PlatformLogEvent("other", "u", "9");
        assertEquals(2, logs("AppsFlyerLib").stream().filter(m -> m.startsWith("logEvent af_purchase")).count());
        assertTrue(logs("AppsFlyerLib").stream().anyMatch(m -> m.contains("af_content_id=molpay")));
        assertEquals(Arrays.asList("logEvent fb_mobile_level_achieved Bundle[{fb_mobile_level_achieved=9}]"), logs("AppEventsLogger"));
    }

    @Test
    public void pushIdIsTheFcmToken() {
        // The stored FCM token is 32 characters long, and MyPlatform and DataParams must both
        // return that same value.
        String token = PreferenceManager.getDefaultSharedPreferences(game).getString("FcmDeviceId", "");
        assertEquals(32, token.length());
        assertEquals(token, MyPlatform.getNotificationDeviceId());
        assertEquals(token, DataParams.getPushId());
    }

    @Test
    public void fcmMessageIsShownAndNewTokenStored() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A message with only a sender posts nothing. One with a title and body posts on
        // channel_1, named "Game notices", and its tap intent resolves to LaunchVN.
        service.onMessageReceived(new RemoteMessage("sender-1"));
        assertTrue(notifications().isEmpty());
        service.onMessageReceived(new RemoteMessage("sender-1", "Event starts", "Double drops today"));
        Notification posted = notifications().get(0);
        assertEquals("channel_1", posted.getChannelId());
        assertEquals("Event starts", posted.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(LaunchVN.class.getName(), game.getPackageManager()
                .resolveActivity(tap, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        assertEquals("Game notices", ((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("channel_1").getName().toString());

        // onNewToken overwrites the stored FcmDeviceId.
        service.onNewToken("fresh-token");
        assertEquals("fresh-token", PreferenceManager.getDefaultSharedPreferences(game).getString("FcmDeviceId", ""));
    }

    @Test
    public void talkingDataAndReyunWrappersReachTheirSdks() {
        // Before any call here, starting the game has already logged TalkingData's init and
        // onResume, and Reyun's init with the googleplay channel.
        assertEquals(Arrays.asList("init YOUR_TALKINGDATA_APP_ID googleplay", "onResume"), logs("TalkingDataGA"));
        assertEquals(Arrays.asList("init YOUR_REYUN_APP_KEY googleplay"), logs("ReYunGame"));
        TalkingData.setAccount("acc-1");
        TalkingData.setGameServer("s1");
        TalkingData.setLevel(3);
        TalkingData.doChargeRequest("o1", "gem", 5, 500, "gp");
        TalkingData.onMissionFailed("m1", "boss");
        ReyunLog.setLoginWithAccountID("acc-1", "Hero", "s1", "4");
        // setGameServer and setLevel log the account set just before them. The charge logs 5 and
        // 500 as doubles, with USD added by the wrapper. Reyun's login line orders its values as
        // account, level, server, then name.
        assertTrue(logs("TalkingDataGA").containsAll(Arrays.asList("setAccount acc-1",
                "setGameServer acc-1 s1", "setLevel acc-1 3", "onChargeRequest o1 gem 5.0 USD 500.0 gp", "onFailed m1 boss")));
        assertTrue(logs("ReYunGame").contains("login acc-1 4 s1 Hero"));
    }
}
