/*
 * Tests the report library under Robolectric. A LocalServer receives ThinkingData uploads, and log
 * tags record the AppsFlyer and Firebase calls. Before each test, freshLibrary clears the static
 * instance field of four singletons by reflection, so every test starts with a library that has
 * not been initialised. The server is closed after each test. The tests cover delivery to each
 * SDK, routing to a single SDK, events dropped before init, purchase keys renamed per SDK, the
 * third-party sharing mask, the order of device ids, config errors, and values that look like
 * JSON.
 */
package com.belvino.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.lua.GameTestBase.logs;

import android.app.Activity;

import com.belvino.report.database.BaseConfig;
import com.belvino.report.database.EventThreadPool;
import com.belvino.report.datatestmodel.ConfigBuilder;
import com.belvino.report.datatestmodel.JediReportConstant;
import com.belvino.report.datatestmodel.JediReportPlatform;
import com.belvino.report.datatestmodel.Platform;
import com.belvino.report.datatestmodel.SDKType;

import org.cocos2dx.lua.LocalServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private LocalServer receiver;
    private Activity activity;
    private JediReportPlatform report;

    @Before
    public void freshLibrary() throws Exception {
        receiver = new LocalServer();
        // Each of these classes must have a static field named instance. Otherwise
        // getDeclaredField throws NoSuchFieldException and the setup fails.
        for (Class<?> type : new Class<?>[]{BaseConfig.class, JediReportPlatform.class, Platform.class, EventThreadPool.class}) {
            java.lang.reflect.Field f = type.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Each test gets a new activity, driven to the resumed state by setup().
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        report = JediReportPlatform.getInstance();
    }

    @After
    public void stopReceiver() {
        receiver.close();
    }

    /**
     * Builds a config with an AppsFlyer key, Firebase, and ThinkingData with the given key, url
     * and sharing flags. Calling it with no flags passes an empty array.
     */
    private ConfigBuilder config(String appKey, String url, int... thirdParts) {
        return new ConfigBuilder().addAppsFlyer("af-key").addFirebase().addThinkingData(appKey, url, thirdParts).build();
    }

    private void init(ConfigBuilder builder) {
        // The ids are set on the builder before initSDK so that they are part of the config the
        // library reads at init. Only the second id is given.
        builder.setIds("", "android-1", "", "");
        report.initSDK(activity, builder);
    }

    private static HashMap<String, String> map(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        // Reads arguments as key, value pairs. For example, map("a", "1") gives {a=1}. An odd
        // count throws ArrayIndexOutOfBoundsException when it reaches the value of the last key.
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        return map;
    }

    private static void waitForLog(String tag, String message) throws InterruptedException {
        // Polls up to 250 times at 20 ms intervals, about five seconds in all. It then asserts, so
        // that a failure message lists everything the tag did log.
        for (int i = 0; i < 250 && !logs(tag).contains(message); i++) Thread.sleep(20);
        assertTrue(tag + " got " + logs(tag), logs(tag).contains(message));
    }

    /** The next event of that name that reached the ThinkingData receiver. */
    private JSONObject received(String eventName) throws Exception {
        // Each body is parsed as an object whose data array holds the event at index 0. Requests
        // for other events are read and discarded, so a later call cannot find them. A body that
        // is not in this form throws JSONException.
        for (LocalServer.Request r = receiver.next(); r != null; r = receiver.next()) {
            JSONObject event = new JSONObject(r.body).getJSONArray("data").getJSONObject(0);
            if (eventName.equals(event.optString("#event_name"))) return event;
        }
        // Reached once next() returns null, which means no requests are left.
        throw new AssertionError("no " + eventName);
    }

    @Test
    public void eventsReachEverySdkAfterInit() throws Exception {
        init(config("ta-app", receiver.url("")));
        report.logEvent("boss_kill", map("boss", "dragon"));

        JSONObject event = received("boss_kill");
        assertEquals("dragon", event.getJSONObject("properties").getString("boss"));
        // The distinct id sent to ThinkingData must equal the one the facade reports.
        assertEquals(report.getDistinctId(), event.getString("#distinct_id"));
        waitForLog("AppsFlyerLib", "logEvent boss_kill {boss=dragon}");
        waitForLog("FirebaseAnalytics", "logEvent boss_kill {boss=dragon}");

        // After the main looper runs, setAdditionalData carrying ThinkingData's account and
        // distinct ids must appear in the AppsFlyer log before AppsFlyer's init line. indexOf
        // returns -1 when a line is missing, which fails the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<String> appsFlyer = logs("AppsFlyerLib");
        int additional = appsFlyer.indexOf("setAdditionalData {ta_account_id=, ta_distinct_id=" + report.getDistinctId() + "}");
        assertTrue(additional >= 0 && additional < appsFlyer.indexOf("init af-key"));
    }

    @Test
    public void otherFacadeSendsToTheNamedSdkOnly() throws Exception {
        ConfigBuilder builder = config("ta-app", receiver.url(""));
        builder.setIds("", "android-1", "", "");
        // Drives the Platform facade directly instead of JediReportPlatform.
        Platform.getInstance().initSDK(activity, builder);
        // SDKType.FIREBASE limits this event to Firebase. The event sent without a type goes to
        // every SDK, since both AppsFlyer and ThinkingData receive it.
        Platform.getInstance().logEvent(SDKType.FIREBASE, "only_firebase", map("k", "v"));
        Platform.getInstance().logEvent("everyone", map("k", "v"));
        waitForLog("AppsFlyerLib", "logEvent everyone {k=v}");
        assertEquals("v", received("everyone").getJSONObject("properties").getString("k"));
        waitForLog("FirebaseAnalytics", "logEvent only_firebase {k=v}");
        assertTrue(logs("AppsFlyerLib").stream().noneMatch(m -> m.contains("only_firebase")));
    }

    @Test
    public void eventsBeforeInitAreDropped() throws Exception {
        // This event is sent before initSDK. The final check requires that it never reaches
        // AppsFlyer, even after init has run.
        report.logEvent("too_early", map("a", "1"));
        init(config("ta-app", receiver.url("")));
        report.logEvent("on_time", map("a", "2"));
        waitForLog("AppsFlyerLib", "logEvent on_time {a=2}");
        assertTrue(logs("AppsFlyerLib").stream().noneMatch(m -> m.contains("too_early")));
    }

    @Test
    public void purchaseKeysAreRenamedPerSdk() throws Exception {
        init(config("ta-app", receiver.url("")));
        // The arguments are the order id, product, price and currency. Each SDK receives them
        // under its own keys. ThinkingData gets payment_success with orderID, productName and
        // value. AppsFlyer gets af_purchase with af_ keys. Firebase gets purchase with content,
        // content_type, currency and value.
        report.purchaseEvent("order-1", "gem_pack", "4.99", "USD", null);
        JSONObject paid = received("payment_success").getJSONObject("properties");
        assertEquals("order-1", paid.getString("orderID"));
        assertEquals("4.99", paid.getString("value"));
        assertEquals("gem_pack", paid.getString("productName"));
        waitForLog("AppsFlyerLib", "logEvent af_purchase {af_currency=USD, af_revenue=4.99, af_order_id=order-1, af_content_id=gem_pack}");
        waitForLog("FirebaseAnalytics", "logEvent purchase {content=order-1, content_type=gem_pack, currency=USD, value=4.99}");
        // Firebase collection must also have been turned on by init.
        assertTrue(logs("FirebaseAnalytics").contains("setAnalyticsCollectionEnabled true"));
    }

    @Test
    public void thirdPartySharingIsOneMask() {
        // The expected log line carries one number for all three flags, not one call per flag.
        init(config("ta-app", receiver.url(""), JediReportConstant.THINKING_DATA_THIRD_PART_APPSFLYER,
                JediReportConstant.THINKING_DATA_THIRD_PART_ADJUST, JediReportConstant.THINKING_DATA_THIRD_PART_APPLOVIN));
        assertTrue(logs("TDAnalytics").contains("enableThirdPartySharing 261"));
    }

    @Test
    public void deviceIdFollowsItsOrderAndIsStored() throws Exception {
        // With only the fourth id set, that id becomes the device id and is written back into the
        // builder's config. updateOaid does not change it afterwards.
        ConfigBuilder builder = config("ta-app", receiver.url(""));
        builder.setIds("", "", "", "ad-1");
        report.initSDK(activity, builder);
        assertEquals("ad-1", report.getDeviceId());
        assertEquals("ad-1", builder.getBaseConfig().getBaseSDKPropertiesConfig().getDeviceID());

        report.updateOaid("oaid-1");
        assertEquals("ad-1", report.getDeviceId());
        // Runs the @Before method again to reset the singletons and create a new receiver and
        // activity. The builder is then rebuilt, because config() reads the new receiver's url.
        freshLibrary();
        builder = config("ta-app", receiver.url(""));
        // With the second, third and fourth ids all set, the third one wins, which shows the order
        // in which ids are preferred.
        builder.setIds("", "android-2", "oaid-2", "ad-2");
        report.initSDK(activity, builder);
        assertEquals("oaid-2", report.getDeviceId());
    }

    @Test
    public void configErrorsReachTheListener() {
        // Debug mode makes config errors reach the log under JediReportPlatform.TAG.
        report.setDebug(true);
        // The first call has neither key nor url, and the second has a url but no key. Together
        // they must log exactly two ThinkingData3 lines, one about the missing url and one about
        // the missing key.
        init(config("", ""));
        init(config("", receiver.url("")));
        assertEquals(2, logs(JediReportPlatform.TAG).stream().filter(m -> m.startsWith("Flag: ThinkingData3")).count());
        assertTrue(logs(JediReportPlatform.TAG).contains("Flag: ThinkingData3   message: 未设置 ServerUrl！！！"));
        assertTrue(logs(JediReportPlatform.TAG).contains("Flag: ThinkingData3   message: 未设置 AppKey！！！"));

        // checkParams reports only the first missing field. The key comes before the channel id,
        // so setting just the key moves the message on to the channel id.
        BaseConfig.DataCenterConfig dataCenter = new BaseConfig.DataCenterConfig();
        assertEquals("AppKey 未设置", dataCenter.checkParams());
        dataCenter.setAppKey("app");
        assertEquals("ChannelID 未设置", dataCenter.checkParams());
    }

    @Test
    public void jsonLookingValuesAreNested() throws Exception {
        init(config("ta-app", receiver.url("")));
        // Values that parse as a JSON array or object are sent nested. "{plain" does not parse, so
        // it stays a string.
        report.logEvent("bag", map("items", "[1,2]", "owner", "{\"id\":7}", "note", "{plain"));
        JSONObject properties = received("bag").getJSONObject("properties");
        assertEquals(2, properties.getJSONArray("items").length());
        assertEquals(7, properties.getJSONObject("owner").getInt("id"));
        assertEquals("{plain", properties.getString("note"));
    }
}
