/*
 * Walks through the app's startup screens one by one. Each step takes the intent the current
 * activity started and builds the next activity from it: launch screen, splash, then the game
 * screen. Outside addresses are routed to a local server that is closed when the run ends. At the
 * end it prints platform answers and the product list as Lua received it.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.almevia.p20.googleplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program under Robolectric, the Android host here: the manifest's launcher activity,
 * the splash clip to its end, then the game screen; it prints each screen and what the platform
 * answers. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The server lives only for this run; try-with-resources closes it even if a step throws.
        try (LocalServer server = new LocalServer()) {
            GameTestBase.pointOutsideAddressesAt(server);
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage("com.almevia.p20.googleplay");
            // Resolves the launcher from the manifest only to print it; the launch screen below is
            // built directly as LaunchVN.
            String launcherName = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(launcher, 0).activityInfo.name;
            System.out.println("[start] launcher activity: " + launcherName);

            LaunchVN launch = Robolectric.buildActivity(LaunchVN.class).setup().get();
            // LaunchVN's setup starts the splash screen, and its intent is reused so the splash
            // gets the same extras.
            Intent next = shadowOf(launch).getNextStartedActivity();
            System.out.println("[start] screen: " + next.getComponent().getShortClassName());

            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
            VideoView video = splash.findViewById(R.id.videoView);
            System.out.println("[start] splash clip playing, completing it");
            // Firing the completion listener with null ends the clip at once, which makes the
            // splash start the game screen.
            shadowOf(video).getOnCompletionListener().onCompletion(null);
            next = shadowOf(splash).getNextStartedActivity();
            System.out.println("[start] screen: " + next.getComponent().getShortClassName());

            AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
            // Idling the main looper runs posted startup work before the platform is checked.
            shadowOf(Looper.getMainLooper()).idle();
            // True only when the platform kept this exact game activity as its own.
            System.out.println("[start] game screen up, platform initialised: " + (MyPlatform.mAppActivity == game));
            System.out.println("[start] MyPlatform.PlatformGetName() = " + MyPlatform.PlatformGetName());
            System.out.println("[start] MyPlatform.PlatformGetChannel() = " + MyPlatform.PlatformGetChannel());
            System.out.println("[start] MyPlatform.getLanguage() = " + MyPlatform.getLanguage());
            System.out.println("[start] AppUtils.getAppVersionName() = " + AppUtils.getAppVersionName());
            // Callback 1 makes the product list reach Lua; the bridge logs each call under its
            // tag, which the loop below prints.
            MyPlatform.getProductList(1);
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
                System.out.println("[start] Lua received: " + item.msg);
            }
        }
    }
}
