package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.almevia.jedidata.DataParams;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the game screen as the launch does, with every outside address on a local server. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected LocalServer server;
    protected AppActivity game;

    /** Points the crash report, public-IP and log addresses at a server on this machine. */
    public static void pointOutsideAddressesAt(LocalServer server) {
        System.setProperty("ipservice.url", server.url("/ip"));
        CrashReport.setServerUrl(server.url("/bugly"));
        DataParams.endpoint = server.url("");
    }

    @Before
    public void startGame() throws Exception {
        server = new LocalServer();
        pointOutsideAddressesAt(server);
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
    }

    @After
    public void stopServer() {
        server.close();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates the manifest's androidx.startup provider, which starts WorkManager, as Android does
     * at start and Robolectric leaves to the test; WorkManager of an earlier test is dropped first.
     */
    protected static void startWorkManager() throws Exception {
        reset(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance");
        reset(androidx.work.impl.WorkManagerImpl.class, "sDelegatedInstance");
        reset(androidx.startup.AppInitializer.class, "sInstance");
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class,
                "com.almevia.p20.googleplay.androidx-startup");
    }

    /** Idles the main looper until the condition holds, for work that other threads hand back. */
    protected static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            idle();
        }
    }

    /** Clears a static field (an int to 0), so that a singleton is made anew for this test. */
    protected static void reset(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, f.getType() == int.class ? (Object) 0 : null);
    }

    /** What Lua received through the engine's bridge, in order. */
    protected static List<String> lua() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** What a stand-in logged under tag. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
