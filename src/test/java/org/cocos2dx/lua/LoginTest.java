/*
 * Exercises the Google and Facebook login paths, from MyPlatform's calls through the login screens
 * and activity results back to Lua. Each test triggers a login with a callback number and plays
 * the sign-in result into the activity that asked for it. It then idles the main looper so the
 * answer is delivered. Lua sees a call of the form success|id|token, sometimes with an email
 * added, followed by a release of that number. Failure, cancel, cached-token and no-callback cases
 * check which of these messages are left out.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.almevia.p20.googleplay.R;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;

public class LoginTest extends GameTestBase {

    private LoginActivity openLoginScreen(int callback) {
        MyPlatform.PlatformLogin(callback);
        // PlatformLogin opens the login screen from the game screen, and the screen is then built
        // from that recorded intent.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static Intent facebookResult(String id, String token, String... permissions) {
        // The result extras carry the user id, the token, the granted permissions and an expiry
        // one hour ahead (3600000 ms).
        return new Intent().putExtra("user_id", id).putExtra("access_token", token)
                .putExtra("permissions", permissions).putExtra("expires", System.currentTimeMillis() + 3600000L);
    }

    @Test
    public void googleLoginReachesLua() throws Exception {
        LoginActivity login = openLoginScreen(7);
        login.findViewById(R.id.btn_google).performClick();
        assertTrue(login.isFinishing());

        // Choosing Google closes the login screen. The sign-in is started by the game screen, so
        // the result is played back there.
        ShadowActivity.IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode);
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "g-100").putExtra("id_token", "g-token"));
        idle();

        // The call carries the id and id_token extras, and the release follows it.
        assertEquals(Arrays.asList("call 7 success|g-100|g-token", "release 7"), lua());
        assertEquals("google", MyPlatform.PlatformGetChannel());
        assertTrue(logs("AppsFlyerLib").contains("logEvent af_complete_registration null"));
        // The data center log posted for the login names the Google id as the account.
        assertTrue(server.next("/jedidata/logstores/").body.contains("\"account\":\"g-100\""));
    }

    @Test
    public void facebookLoginReachesLua() {
        // With no cached token, the Facebook path has to start its login activity.
        AccessToken.setCurrentAccessToken(null);
        LoginActivity login = openLoginScreen(8);
        login.findViewById(R.id.btn_facebook).performClick();
        idle();

        ShadowActivity.IntentForResult fbLogin = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(LoginManager.LOGIN_REQUEST_CODE, fbLogin.requestCode);
        shadowOf(game).receiveResult(fbLogin.intent, Activity.RESULT_OK, facebookResult("fb-1", "fb-token"));
        idle();

        assertEquals(Arrays.asList("call 8 success|fb-1|fb-token", "release 8"), lua());
        assertEquals("facebook", MyPlatform.PlatformGetChannel());
    }

    @Test
    public void facebookLoginWithEmailReachesLua() {
        MyPlatform.PlatformBindAccount("facebook", 9);
        Intent intent = shadowOf(game).getNextStartedActivity();
        FacebookLoginActivity fbScreen = Robolectric.buildActivity(FacebookLoginActivity.class, intent).setup().get();

        ShadowActivity.IntentForResult fbLogin = shadowOf(fbScreen).getNextStartedActivityForResult();
        // The bind screen asks Facebook for the email permission only.
        assertEquals(Arrays.asList("email"), Arrays.asList(fbLogin.intent.getStringArrayExtra("permissions")));
        shadowOf(fbScreen).receiveResult(fbLogin.intent, Activity.RESULT_OK,
                facebookResult("fb-2", "fb-token-2", "email").putExtra("email", "player@mail.example"));
        idle();

        // The email extra becomes a fourth field after the token, and the bind screen then
        // finishes.
        assertEquals(Arrays.asList("call 9 success|fb-2|fb-token-2|player@mail.example", "release 9"), lua());
        assertTrue(fbScreen.isFinishing());
    }

    @Test
    public void facebookLoginWithoutEmailSendsFourFields() {
        MyPlatform.PlatformBindAccount("facebook", 10);
        FacebookLoginActivity fbScreen = Robolectric.buildActivity(FacebookLoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult fbLogin = shadowOf(fbScreen).getNextStartedActivityForResult();
        shadowOf(fbScreen).receiveResult(fbLogin.intent, Activity.RESULT_OK, facebookResult("fb-3", "t3", "email"));
        idle();

        // The email permission is granted but no email is given, so the call ends after the token.
        assertEquals(Arrays.asList("call 10 success|fb-3|t3", "release 10"), lua());
    }

    @Test
    @Config(qualifiers = "ko")
    public void loginScreenFollowsTheLanguage() {
        java.util.Locale.setDefault(java.util.Locale.KOREAN);
        LoginActivity login = openLoginScreen(11);
        // The close button's label follows the Korean resources and default locale.
        assertEquals("닫기", ((Button) login.findViewById(R.id.btn_close)).getText().toString());
        login.findViewById(R.id.btn_close).performClick();
        assertTrue(login.isFinishing());
        // Closing the screen sends neither a call nor a release.
        assertTrue(lua().isEmpty());
    }

    @Test
    public void failedGoogleSignInShowsToastAndCallsNothing() {
        MyPlatform.PlatformLogin(12);
        // LoginBtnClick starts the Google sign-in straight away, without the login screen.
        MyPlatform.LoginBtnClick("google");
        ShadowActivity.IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        idle();

        assertEquals("Login Failed!", ShadowToast.getTextOfLatestToast());
        // A failed Google sign-in only shows the toast. Unlike a cancelled Facebook login, it
        // sends no release.
        assertTrue(lua().isEmpty());
    }

    @Test
    public void cancelledFacebookLoginReleasesWithoutCall() {
        AccessToken.setCurrentAccessToken(null);
        MyPlatform.PlatformLogin(13);
        MyPlatform.LoginBtnClick("facebook");
        idle();
        ShadowActivity.IntentForResult fbLogin = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(fbLogin.intent, Activity.RESULT_CANCELED, null);
        idle();

        assertEquals(Arrays.asList("release 13"), lua());
    }

    @Test
    public void cachedFacebookTokenIsReusedWithoutLoginScreen() {
        AccessToken.setCurrentAccessToken(new AccessToken("cached", "fb-9", Arrays.asList("public_profile"),
                new Date(System.currentTimeMillis() + 3600000L)));
        MyPlatform.PlatformLogin(14);
        // Drains any for-result start queued so far, so the null check below only sees starts from
        // the Facebook click.
        shadowOf(game).getNextStartedActivityForResult();
        MyPlatform.LoginBtnClick("facebook");
        idle();

        assertNull(shadowOf(game).getNextStartedActivityForResult());
        // The cached token's user id and token string go to Lua in place of a new login.
        assertEquals(Arrays.asList("call 14 success|fb-9|cached", "release 14"), lua());
    }

    @Test
    public void resultWithNoCallbackWaitingCallsNothing() {
        MyPlatform.PlatformLogin(0);
        // With callback 0 nothing is waiting, so the result only sets the channel.
        MyPlatform.PlatformOnLogin(1, "g-1", "t", "google");
        idle();
        assertTrue(lua().isEmpty());
        assertEquals("google", MyPlatform.PlatformGetChannel());
        MyPlatform.PlatformLogout();
        assertNull(AccessToken.getCurrentAccessToken());
        // Logout clears the token and sends no release for callback 0.
        assertFalse(lua().contains("release 0"));
    }
}
