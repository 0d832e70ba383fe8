/*
 * Drives asset pack downloads through MyPlatform and checks what reaches Lua and the JSON state
 * report. Each test starts from cleared delivery-helper and pack-manager singletons and a freshly
 * created splash screen. Every download call is followed by main-looper idling so that results
 * handed to the main thread are delivered. Lua traffic is read from the bridge log, and helper
 * activity from its log tag, so any repeated fetch shows up as extra log lines.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.play.core.assetpacks.AssetPackManagerFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

public class AssetPackTest extends GameTestBase {

    @Before
    public void splashChecksPacks() throws Exception {
        // Both singletons are cleared so that pack state finished in an earlier test does not
        // carry into this one.
        reset(GoogleDeliveryHelper.class, "instance");
        reset(AssetPackManagerFactory.class, "sInstance");
        Robolectric.buildActivity(SplashActivity.class).create();
        idle();
    }

    private static void download(String names, int callback) throws InterruptedException {
        MyPlatform.PlatformDownloadAab(names, callback);
        // Advances the main looper by one second, so callbacks posted with a delay also run before
        // the caller checks.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void packDownloadReachesLua() throws Exception {
        JSONObject before = new JSONObject(MyPlatform.PlatformGetAllAabDownloadState());
        assertEquals("8", before.getJSONObject("status").getString("module_game_fast"));
        assertEquals(1, before.getInt("isAAB"));

        download("module_game_fast", 20);
        waitFor(() -> lua().contains("release 20"));

        List<String> calls = lua();
        // There are two calls, one per pack, and then the release. Only the game pack's call is
        // matched exactly, since either call may come first.
        assertEquals(3, calls.size());
        String gamePath = new File(game.getFilesDir(), "assetpacks/module_game_fast/assets").getPath();
        // Slashes in the path appear as \/ because the JSON text that Lua receives escapes them.
        assertTrue(calls.contains("call 20 {\"assetName\":\"module_game_fast\",\"assetPath\":\"" + gamePath.replace("/", "\\/") + "\"}"));
        assertTrue(calls.get(0).startsWith("call 20 {\"assetName\":\"module_") && calls.get(1).startsWith("call 20 "));
        assertTrue(new File(gamePath).isDirectory());
        JSONObject after = new JSONObject(MyPlatform.PlatformGetAllAabDownloadState());
        assertEquals("4", after.getJSONObject("status").getString("module_language_en"));
        assertEquals(gamePath, after.getJSONObject("path").getString("module_game_fast"));
    }

    @Test
    public void completedPacksAreNotFetchedAgain() throws Exception {
        download("module_game_fast", 21);
        waitFor(() -> lua().contains("release 21"));
        int updates = logs("GoogleDeliveryHelper: ").size();

        download("module_game_fast|module_language_en", 22);
        // Gives background threads time to act before the counts are compared. A second fetch
        // would add helper log lines or a Lua message carrying 22.
        Thread.sleep(100);
        idle();
        assertEquals(updates, logs("GoogleDeliveryHelper: ").size());
        assertTrue(lua().stream().noneMatch(m -> m.contains(" 22")));
    }

    @Test
    public void listedLanguagePackIsFetchedOnce() throws Exception {
        download("module_language_en|module_game_fast", 23);
        waitFor(() -> lua().contains("release 23"));
        long completions = logs("GoogleDeliveryHelper: ").stream()
                .filter(m -> m.contains("module_language_en status:  4")).count();
        assertEquals(1, completions);
    }
}
