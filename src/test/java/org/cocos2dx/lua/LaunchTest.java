/*
 * Walks the launch chain from LaunchVN through the splash video to the game screen, without the
 * base class, which would start the game screen on its own. Only the outside addresses are pointed
 * at a local server. Other cases cover the Vietnamese locale's two-second hold and a launch
 * brought to the front.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.almevia.p20.googleplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private LocalServer server;

    @org.junit.Before
    public void pointOutside() throws Exception {
        server = new LocalServer();
        GameTestBase.pointOutsideAddressesAt(server);
    }

    @org.junit.After
    public void stopServer() {
        server.close();
    }

    private static int exactly(int size) {
        // The video view still picks its own size inside the exact box, as the measurements below
        // show.
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    @Test
    public void launcherGoesThroughSplashToGameScreen() {
        LaunchVN launch = Robolectric.buildActivity(LaunchVN.class).setup().get();
        Intent toSplash = shadowOf(launch).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        assertTrue(launch.isFinishing());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        VideoView video = splash.findViewById(R.id.videoView);
        video.measure(exactly(1000), exactly(600));
        // The view keeps a ratio near 2.166:1 and fits the box's tighter side. A 1000 by 600 box
        // gives 1000 wide and 461 tall, while 2200 by 1000 gives 2166 wide and 1000 tall.
        assertEquals(Arrays.asList(1000, 461), Arrays.asList(video.getMeasuredWidth(), video.getMeasuredHeight()));
        video.measure(exactly(2200), exactly(1000));
        assertEquals(Arrays.asList(2166, 1000), Arrays.asList(video.getMeasuredWidth(), video.getMeasuredHeight()));
        // Ending the video by hand is what starts the game screen.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        Intent toGame = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), toGame.getComponent().getClassName());

        AppActivity game = Robolectric.buildActivity(AppActivity.class, toGame).setup().get();
        // Setting up the game screen registers it as MyPlatform's activity.
        assertSame(game, MyPlatform.mAppActivity);
        assertEquals("googleplay", MyPlatform.PlatformGetName());
    }

    @Test
    @Config(qualifiers = "vi-rVN")
    public void vietnamShowsLaunchScreenForTwoSeconds() {
        // Both the resource qualifier and the JVM default locale are set, so code that reads
        // either one sees Vietnamese.
        java.util.Locale.setDefault(new java.util.Locale("vi", "VN"));
        LaunchVN launch = Robolectric.buildActivity(LaunchVN.class).setup().get();
        assertNull(shadowOf(launch).getNextStartedActivity());
        // Nothing starts until the main looper's clock passes 2000 ms.
        idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(SplashActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void broughtToFrontLaunchFinishesAtOnce() {
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        LaunchVN launch = Robolectric.buildActivity(LaunchVN.class, intent).setup().get();
        // A launch brought to the front finishes at once and starts no splash screen.
        assertTrue(launch.isFinishing());
        assertNull(shadowOf(launch).getNextStartedActivity());
    }
}
