/*
 * Runs a Facebook login with no visible UI: the login button is hidden and clicked once in
 * onStart, and the SDK reports back through the callback registered in onCreate. onActivityResult
 * hands results to the CallbackManager, which is what lets that callback fire. After a successful
 * login with the email permission granted, a Graph me request fetches the email. The id, token and
 * optional email then go to MyPlatform.PlatformOnLogin before the activity closes itself; cancel
 * and error only close it.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.almevia.p20.googleplay.R;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginActivity extends Activity {
    private CallbackManager mCallbackManager;
    LoginButton mLoginButton;

    /**
     * Guards onStart, which runs again each time the activity comes back to the foreground,
     * including after the Facebook login screen closes, so the login is started only once per
     * activity instance.
     */
    private boolean clicked = false;

    private static String TAG = "FacebookLoginActivity";

    private static String FB_CHANNEL = "facebook";
    /**
     * Despite the name this is a per-instance reference to this activity, used by the callbacks to
     * close it through onBackPressed.
     */
    private FacebookLoginActivity sInstance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        setContentView(R.layout.activity_facebook_login);
        mCallbackManager = CallbackManager.Factory.create();
        mLoginButton = (LoginButton) findViewById(R.id.fb_login_button);
        mLoginButton.setVisibility(View.INVISIBLE);
        // Only the email permission is requested; the success path below goes on only if it was
        // granted.
        mLoginButton.setPermissions(Arrays.asList("email"));
        mLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                final AccessToken myAccessToken = loginResult.getAccessToken();
                boolean emailGranted = myAccessToken.getPermissions().contains("email");

                Log.d(TAG, "onSuccess: " + myAccessToken.getPermissions().toString());
                // If email was declined, no login is reported and this callback does not close the
                // activity.
                if (emailGranted) {
                    GraphRequest request = GraphRequest.newMeRequest(
                            myAccessToken,
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    try {
                                        String facebookId = myAccessToken.getUserId();
                                        String facebookToken = myAccessToken.getToken();
                                        String email = null;
                                        // When the Graph response has no email field, the
                                        // PlatformOnLogin overload without an email is called
                                        // instead.
                                        if (object.has("email")) {
                                            email = object.getString("email");
                                            MyPlatform.PlatformOnLogin(1, facebookId, facebookToken, FB_CHANNEL, email);
                                        } else
                                            MyPlatform.PlatformOnLogin(1, facebookId, facebookToken, FB_CHANNEL);

                                        sInstance.onBackPressed();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                    Bundle parameters = new Bundle();
                    // Limits the me request to the email field; the user id and token come from
                    // the access token instead.
                    parameters.putString("fields", "email");
                    request.setParameters(parameters);
                    request.executeAsync();
                }
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "facebook login cancel");
                sInstance.onBackPressed();
            }

            @Override
            public void onError(FacebookException error) {
                Log.w(TAG, "facebook login " + error.toString());
                sInstance.onBackPressed();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!clicked)
        {
            mLoginButton.performClick();
            clicked = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward the CallbackManager never sees the login result, and none of the
        // callbacks registered in onCreate run.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
