// Stand-in for the Facebook SDK's login manager (sign-in is an outside service): a login starts
// the sign-in host for a result; the host hands back RESULT_OK with the extras "access_token",
// "user_id", "permissions", "expires" (ms) and, if shared, "email", or RESULT_CANCELED, or an
// "error" extra. Nothing here signs anybody in by itself.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    private static final LoginManager INSTANCE = new LoginManager();
    private static final Map<String, Map<String, String>> sProfiles = new HashMap<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Not part of the SDK's login manager; it gives the email kept for the token at login, or a
     * new empty map if none was kept.
     */
    public static Map<String, String> getProfile(AccessToken token) {
        Map<String, String> profile = sProfiles.get(token.getToken());
        return profile == null ? new HashMap<String, String>() : profile;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (data != null && data.hasExtra("error")) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                } else {
                    String[] permissions = data.getStringArrayExtra("permissions");
                    AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"),
                            permissions == null ? new ArrayList<String>() : Arrays.asList(permissions),
                            new Date(data.getLongExtra("expires", 0L)));
                    if (data.hasExtra("email")) {
                        Map<String, String> profile = new HashMap<>();
                        profile.put("email", data.getStringExtra("email"));
                        sProfiles.put(token.getToken(), profile);
                    }
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                }
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("permissions", permissions.toArray(new String[0]));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * Only the current token is cleared here; the SDK's logOut also clears the current profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
