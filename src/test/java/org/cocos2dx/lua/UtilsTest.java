/*
 * Covers the AppUtils, AppUpdate and MyPlatform helpers: clipboard text, update dialogs with an
 * apk download, the rating dialog, the customer service web page, and device and platform values.
 * Dialogs are driven by clicking their buttons on the latest AlertDialog, then idling the main
 * looper. Results are read from the Lua call log, the started intents and shared preferences.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class UtilsTest extends GameTestBase {

    private static AlertDialog dialog() {
        // Each action below shows a new dialog, so the latest one is always the dialog under test.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void clipboardTextReachesLua() {
        // Setting the text returns it and also hands it to Lua through callback 40.
        assertEquals("gift-code", AppUtils.setClipText("gift-code", 40));
        idle();
        AppUtils.getClipText(41);
        // With callback 0 nothing reaches Lua; the text is only returned, as the last assertion
        // shows.
        AppUtils.getClipText(0);
        idle();
        assertEquals(Arrays.asList("call 40 gift-code", "release 40", "call 41 gift-code", "release 41"), lua());
        assertEquals("gift-code", AppUtils.getClipText(0));
    }

    @Test
    public void updateDialogContinuesOrOpensStore() {
        AppUtils.callUpdate("https://store.example/p20.apk", 0, "googleplay", 42);
        idle();
        assertEquals("A new version is available in the store.", shadowOf(dialog()).getMessage().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // On the googleplay channel the positive button continues the game, and Lua gets an empty
        // argument.
        assertEquals(Arrays.asList("call 42 ", "release 42"), lua());

        AppUtils.callUpdate("https://store.example/p20.apk", 0, "googleplay", 43);
        idle();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button opens the store page instead, and callback 43 is released without
        // any call.
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.almevia.p20.googleplay", store.getDataString());
        assertTrue(lua().contains("release 43"));
        assertTrue(lua().stream().noneMatch(m -> m.startsWith("call 43")));
    }

    @Test
    public void otherChannelUpdateDownloadsAndInstalls() throws Exception {
        byte[] apk = new byte[3000];
        Arrays.fill(apk, (byte) 7);
        server.answer("/p20.apk", exchange -> LocalServer.reply(exchange, 200, apk));
        AppUpdate.callUpdate(server.url("/p20.apk"), 0, "web", 44);
        idle();
        // 3000 bytes / 1024 = 2.9297, shown rounded as 2.93KB in the size message.
        assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("新版本大小2.93KB"));
        // On this channel the negative button starts the download.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent[] install = new Intent[1];
        // The download runs off the main thread, so the test polls until the install intent has
        // been started.
        waitFor(() -> (install[0] = shadowOf(game).getNextStartedActivity()) != null);

        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The apk is saved as mj.apk in the app's files directory, and all 3000 bytes must arrive.
        File downloaded = new File(game.getFilesDir(), "mj.apk");
        assertEquals(Uri(downloaded), install[0].getData().toString());
        assertEquals(3000, Files.size(downloaded.toPath()));

        AppUpdate.callUpdate(server.url("/p20.apk"), 0, "web", 45);
        idle();
        // The positive button skips the update and continues, as on the googleplay channel.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("call 45 ", "release 45"), lua());
    }

    @Test
    public void failedUpdateDownloadClosesItsProgress() throws Exception {
        LocalServer gone = new LocalServer();
        gone.answer("/p20.apk", exchange -> LocalServer.reply(exchange, 200, new byte[3000]));
        AppUpdate.callUpdate(gone.url("/p20.apk"), 0, "web", 49);
        idle();
        // The server is closed after the dialog is up, so the download started by the click fails.
        gone.close();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "下载失败，请检查网络重新下载".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the toast is shown and the progress dialog is no longer showing.
        assertFalse(dialog().isShowing());
    }

    private static String Uri(File file) {
        return android.net.Uri.fromFile(file).toString();
    }

    @Test
    public void ratingButtonsEachReachLuaOnce() {
        AppUtils.rateApp(46);
        idle();
        assertEquals("Do you enjoy the game?", shadowOf(dialog()).getMessage().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppUtils.rateApp(47);
        idle();
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Running one main-thread task must not yet deliver the feedback answer, which only
        // reaches Lua through a later queued step.
        shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        assertEquals("the click queues feedback for the GL thread", Arrays.asList("call 46 close", "release 46"), lua());
        AppUtils.rateApp(48);
        idle();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The buttons map to close (positive), feedback (neutral) and yes (negative), each
        // reported once and then released.
        assertEquals(Arrays.asList("call 46 close", "release 46", "call 47 feedback", "release 47", "call 48 yes", "release 48"), lua());
        // Answering yes also opens the store page.
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/details?id=com.almevia.p20.googleplay"));

        AppUtils.goodComment();
        assertEquals("https://play.google.com/store/apps/details?id=com.almevia.p20.googleplay", shadowOf(game).getNextStartedActivity().getDataString());
        AppUtils.openUrl("https://news.game.example");
        assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void customerServiceOpensInAppBrowser() {
        MyPlatform.PlatformOpenKefu("uid=9&sid=2");
        Intent intent = shadowOf(game).getNextStartedActivity();
        String url = intent.getStringExtra("url");
        // The screen size is appended as the resolution parameter to the gate address built from
        // the uid and sid query.
        assertEquals("https://support.game.example/gate.php?uid=9&sid=2&resolution=" + com.almevia.jedidata.DeviceInfo.getScreenSize(game), url);
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The web view is the first child of the content view, and it must have loaded that exact
        // address.
        WebView web = (WebView) ((android.view.ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void deviceAndPlatformAnswers() throws Exception {
        reset(MyPlatform.class, "deviceAAID");
        // After the cache is cleared, the first read is empty while the advertising id is fetched
        // in the background.
        assertEquals("", MyPlatform.getDeviceAAID());
        waitFor(() -> !MyPlatform.getDeviceAAID().isEmpty());
        // Once fetched, the id matches the one kept in shared preferences.
        assertEquals(game.getSharedPreferences("adid_stand_in", 0).getString("adid", null), MyPlatform.getDeviceAAID());
        assertEquals("en_US", MyPlatform.getLanguage());
        assertEquals("US", MyPlatform.getPlayerArea());
        // The known hex MD5 digest of "a".
        assertEquals("0cc175b9c0f1b6a831c399e269772661", MyPlatform.getMd5("a"));
        assertEquals("https://main.game.example", MyPlatform.getMainServerUrl());
        assertEquals(1, MyPlatform.PlatformIsNeedSubmitUinfo());
        assertEquals(0, MyPlatform.PlatformIsNeedShowUserCenter());
        MyPlatform.setGameVolume(0);
        // Reading with default 1 proves the 0 was actually written.
        assertEquals(0, game.getSharedPreferences("Cocos2dxPrefsFile", 0).getInt("gameVolume", 1));
        MyPlatform.callScreenShot();
        // The screenshot is handed to the Lua global PlatformShareScreenshots with an empty
        // argument.
        assertEquals(Arrays.asList("global PlatformShareScreenshots "), lua());
        assertEquals("", MyPlatform.getAFDeepLinkValue());
        Intent link = new Intent(Intent.ACTION_MAIN, Uri.parse("https://p20.example/open?deep_link_value=event-7"));
        Robolectric.buildActivity(LaunchVN.class, link).setup();
        // LaunchVN picks up deep_link_value from the link it was started with.
        assertEquals("event-7", MyPlatform.getAFDeepLinkValue());
        // The value is handed out once; a second read returns empty.
        assertEquals("", MyPlatform.getAFDeepLinkValue());

        assertEquals("2.16.85", AppUtils.getAppVersionName());
        assertEquals("com.almevia.p20.googleplay", AppUtils.getPackageName());
        // The model string ends with "-v" plus the Android release.
        assertTrue(AppUtils.getDeviceModel().endsWith("-v" + android.os.Build.VERSION.RELEASE));
        String uuid = AppUtils.getDeviceUUID();
        assertEquals(uuid, game.getSharedPreferences("Cocos2dxPrefsFile", 0).getString("deviceUUID", null));
        game.getSharedPreferences("Cocos2dxPrefsFile", 0).edit().putString("deviceUUID", "kept").commit();
        // An existing stored UUID is reused rather than replaced.
        assertEquals("kept", AppUtils.getDeviceUUID());
        assertNotEquals(0, AppUtils.getNetState());
        AppUtils.setRegisterInLocal(true);
        AppUtils.setTutorialCompletionInLocal(true);
        assertTrue(AppUtils.getRegisterInLocal() && AppUtils.getTutorialCompletionInLocal());
        // This flag is separate from the register flag set above, so it stays false.
        assertTrue(!AppUtils.getThinkingDataRegisterInLocal());
    }
}
