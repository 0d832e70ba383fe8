/*
 * Covers the social calls: sharing links and screenshots, app invites, opening the page link, and
 * the Naver Cafe calls. Each dialog is started for a result. The test answers it with
 * Robolectric's receiveResult, and the outcome reaches Lua as "call N success/cancel/fail"
 * followed by "release N". Screenshot sharing has no callback argument of its own, so its outcome
 * goes to the callback registered by the last link share. The Naver Cafe calls are checked by the
 * order of the SDK calls logged under NNGLink.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class SocialTest extends GameTestBase {

    @Test
    public void shareLinkResultReachesLua() {
        MyPlatform.PlatformShareLink(50, "https://game.example/share", "Join me", "P20");
        // The share dialog is started for a result under ShareDialog's request code, with the link
        // in its "url" extra.
        ShadowActivity.IntentForResult share = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(ShareDialog.REQUEST_CODE, share.requestCode);
        assertEquals("https://game.example/share", share.intent.getStringExtra("url"));
        // An OK result with a post_id counts as success for callback 50.
        shadowOf(game).receiveResult(share.intent, Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
        idle();
        assertEquals(Arrays.asList("call 50 success", "release 50"), lua());
    }

    @Test
    public void screenshotIsSharedAndMissingFileDoesNothing() throws Exception {
        MyPlatform.PlatformShareScreenshots(new File(game.getFilesDir(), "none.png").getPath());
        // A path to a file that does not exist starts nothing.
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        File shot = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // Writes a real 4x4 PNG so the screenshot can be read and attached.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MyPlatform.PlatformShareLink(51, "https://game.example/share", "", "");
        // The link share registers callback 51, which the screenshot share below reports to; its
        // own started dialog is discarded.
        shadowOf(game).getNextStartedActivityForResult();
        MyPlatform.PlatformShareScreenshots(shot.getPath());
        ShadowActivity.IntentForResult share = shadowOf(game).getNextStartedActivityForResult();
        // The single screenshot travels as one entry in the "photos" list.
        assertEquals(1, share.intent.getParcelableArrayListExtra("photos").size());
        shadowOf(game).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
        idle();
        // A canceled result maps to "cancel".
        assertEquals(Arrays.asList("call 51 cancel", "release 51"), lua());
    }

    @Test
    public void inviteShowsDialogAndResultReachesLua() {
        MyPlatform.PlatformInviteFriend(52);
        ShadowActivity.IntentForResult invite = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(AppInviteDialog.REQUEST_CODE, invite.requestCode);
        shadowOf(game).receiveResult(invite.intent, Activity.RESULT_OK, new Intent().putExtra("error", "no friends"));
        idle();
        // An "error" extra turns the result into "fail" even though the result code is OK.
        assertEquals(Arrays.asList("call 52 fail", "release 52"), lua());

        MyPlatform.PlatformLikeClick();
        idle();
        // The like button opens the page as a view intent on its URL.
        assertEquals("https://www.facebook.com/examplepage", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void naverCafeCallsReachTheSdkAfterOneInit() {
        MyPlatform.PlatformInitNaverCafe();
        // Initialising twice logs only one initModule call.
        MyPlatform.PlatformInitNaverCafe();
        idle();
        MyPlatform.PlatformOpenNaverCafe(0);
        MyPlatform.PlatformStartSorryNaverCafe();
        MyPlatform.PlatformStartBoardNaverCafe(3);
        MyPlatform.PlatformStartFeedNaverCafe(99L, true);
        MyPlatform.PlatformFinishNaverCafe();
        // Each Cafe call reaches the SDK in order; opening with 0 starts the home screen for 0.
        assertEquals(Arrays.asList("initModule 0", "startHome 0", "startSorry 0", "startBoard 3", "startFeed 99 true", "finishSdk"),
                logs("NNGLink"));
        // Country code and version name are whatever the SDK reports under test.
        assertEquals("US", MyPlatform.PlatformGetCountryCodeNaverCafe());
        assertEquals("stand-in", MyPlatform.PlatformGetVersionNameCodeNaverCafe());
    }
}
