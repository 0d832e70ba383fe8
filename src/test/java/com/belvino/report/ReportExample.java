/*
 * Runs the report library end to end under Robolectric. A LocalServer receives the ThinkingData
 * uploads over HTTP. The example configures AppsFlyer, Firebase and ThinkingData (with AppsFlyer
 * third-party sharing) and initialises the JediReportPlatform singleton. It then sends a login, a
 * level, a purchase and a custom event. Finally it prints what ThinkingData received and what the
 * other two SDKs wrote to the log, asserting nothing along the way.
 */
package com.belvino.report;

import android.app.Activity;

import com.belvino.report.datatestmodel.ConfigBuilder;
import com.belvino.report.datatestmodel.JediReportConstant;
import com.belvino.report.datatestmodel.JediReportPlatform;

import org.cocos2dx.lua.LocalServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/** The report library's example: run it with the README's example command. */
@RunWith(RobolectricTestRunner.class)
public class ReportExample {

    @Test
    public void example() throws Exception {
        // try-with-resources closes the server even when a step throws.
        try (LocalServer thinkingDataReceiver = new LocalServer()) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            ConfigBuilder builder = new ConfigBuilder()
                    .addAppsFlyer("af-dev-key")
                    .addFirebase()
                    .addThinkingData("ta-app-id", thinkingDataReceiver.url(""),
                            new int[]{JediReportConstant.THINKING_DATA_THIRD_PART_APPSFLYER})
                    .build();
            // Of the four ids, only the second and fourth are given. The first and third stay
            // empty.
            builder.setIds("", "android-id-1", "", "ad-id-1");
            JediReportPlatform report = JediReportPlatform.getInstance();
            report.initSDK(activity, builder);

            report.loginEvent("player-1");
            HashMap<String, String> level = new HashMap<>();
            level.put("level", "5");
            report.levelEvent(level);
            report.purchaseEvent("order-1", "gem_pack", "4.99", "USD", null);
            HashMap<String, String> boss = new HashMap<>();
            boss.put("boss", "dragon");
            report.logEvent("boss_kill", boss);

            // Uploads run off the test thread, so the sleep gives them time. Idling the main
            // looper for three seconds then runs anything that was posted to it.
            Thread.sleep(500);
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            // Reads requests until none are left or until the custom event, which was sent last,
            // has been seen.
            for (LocalServer.Request r = thinkingDataReceiver.next(); r != null; r = thinkingDataReceiver.next()) {
                System.out.println("[example] ThinkingData received: " + r.body);
                if (r.body.contains("boss_kill")) break;
            }
            // ShadowLog keeps log lines by tag, which is how the AppsFlyer and Firebase calls
            // become visible here.
            for (String tag : new String[]{"AppsFlyerLib", "FirebaseAnalytics"}) {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                    System.out.println("[example] " + tag + " received: " + item.msg);
                }
            }
        }
    }
}
