/*
 * Wraps the Facebook SDK for one activity: login, photo and link sharing, app invites, a page like
 * and level events, each reported back to MyPlatform. The constructor must run first, because it
 * initializes the SDK, publishes the static instance and registers the login, share and invite
 * callbacks on one shared CallbackManager. Results from the Facebook screens only reach those
 * callbacks if the activity forwards its onActivityResult here. Share outcomes for both
 * screenshots and links come through the same shareDialog callback.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

public class FacebookHelper {
	public static final String CHANNEL_NAME = "facebook";
	/**
	 * Set by the constructor, so getInstance returns null until a helper is built and the most
	 * recently built one afterwards.
	 */
	private static FacebookHelper sInstance = null;
	private Activity mAppActivity;
	   
	/**
	 * Used by inviteFriend as the invite's app link, next to the preview image below.
	 */
	private String sAppLinkUrl = "https://fb.me/YOUR_APP_LINK_ID";
	private String sPreviewImageUrl = "http://assets.example/gate/friend.jpg";
	private String sShareImageUrl = "http://assets-test.example/main/facebook_share.png";
	/**
	 * The page that likeView is bound to in the constructor and that likeClick acts on.
	 */
	private String sLikeLinkUrl = "https://www.facebook.com/examplepage";

	private ShareDialog shareDialog;
	private AppInviteDialog appInviteDialog;
	private LikeView likeView;
	/**
	 * Shared by the login manager and both dialogs; onActivityResult hands it every activity
	 * result so it can route each to the callback that started it.
	 */
	private CallbackManager callbackManager;
	private LoginButton loginButton;
	
	public static FacebookHelper getInstance() {
		return sInstance;
	}
	
	/**
	 * Needs the constructor to have created callbackManager; without this forwarding no login,
	 * share or invite callback ever runs.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
    
    public FacebookHelper(Activity activity) {
    	mAppActivity = activity;
    	sInstance = this;
        
    	// Initialized before the CallbackManager and dialogs are created below, which rely on the
    	// SDK being set up.
    	FacebookSdk.sdkInitialize(activity.getApplicationContext());
    	
    	callbackManager = CallbackManager.Factory.create();
    	// Reports status 1 with the user id and token on success, 2 on cancel and 3 on error (id
    	// and token null), always under the "facebook" channel.
    	LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
    		@Override
    		public void onSuccess(LoginResult result) {
    	        Toast.makeText(mAppActivity, "Login successful", Toast.LENGTH_SHORT).show();
    	        com.facebook.AccessToken myAccessToken = result.getAccessToken();
		        String userId = myAccessToken.getUserId();
		        String userToken = myAccessToken.getToken();
		        
		        MyPlatform.PlatformOnLogin(1, userId, userToken, CHANNEL_NAME);
    		}
    		
    		@Override
    		public void onCancel() {
    	        Toast.makeText(mAppActivity, "Login canceled", Toast.LENGTH_SHORT).show();
		        
		        MyPlatform.PlatformOnLogin(2, null, null, CHANNEL_NAME);
    		}
    		
    		@Override
    		public void onError(FacebookException error) {
    	        Toast.makeText(mAppActivity, "Login error:" + error.getMessage(), Toast.LENGTH_SHORT).show();
    	        
    	        MyPlatform.PlatformOnLogin(3, null, null, CHANNEL_NAME);
    		}
    	});

		shareDialog = new ShareDialog(mAppActivity);
		// Maps share results to "success", "cancel" or "fail"; screenshot and link shares both
		// report through here.
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
		    @Override
		    public void onSuccess(Sharer.Result result) {
		        MyPlatform.PlatformShareLinkCallback("success");
		    }

		    @Override
		    public void onCancel() {
		    	MyPlatform.PlatformShareLinkCallback("cancel");
		    }

		    @Override
		    public void onError(FacebookException error) {
		    	MyPlatform.PlatformShareLinkCallback("fail");
		    }
		});
		
		appInviteDialog = new AppInviteDialog(activity);
		// Same mapping as for shares, but sent to the invite callback; on error the stack trace is
		// also printed.
		appInviteDialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
		    @Override
		    public void onSuccess(AppInviteDialog.Result result) {
		        MyPlatform.PlatformInviteFriendCallback("success");
		    }

		    @Override
		    public void onCancel() {
		    	MyPlatform.PlatformInviteFriendCallback("cancel");
		    }

		    @Override
		    public void onError(FacebookException error) {
		    	MyPlatform.PlatformInviteFriendCallback("fail");
		    	error.printStackTrace();
		    }
		});
		
		likeView = new LikeView(activity);
		// likeView is created on the calling thread, but binding it to the page is posted to the
		// UI thread.
		mAppActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				likeView.setObjectIdAndType(sLikeLinkUrl, LikeView.ObjectType.DEFAULT);
			}
		});
	}
    
    /**
     * Reuses a cached access token while it is still valid; otherwise it opens the Facebook login
     * asking for the "user_friends" read permission, and the result arrives through the login
     * callback.
     */
    public void doLogin() {
    	
        // If already logged in automatically
        com.facebook.AccessToken myAccessToken = com.facebook.AccessToken.getCurrentAccessToken();
        
        if (myAccessToken != null ) {
        	Date expires = myAccessToken.getExpires();
        	long times = expires.getTime();
        	// getTime() is in milliseconds. A cached token is reused while its expiry is later
        	// than now; otherwise a fresh login starts.
        	if(times > new Date().getTime())
        	{
		        String userId = myAccessToken.getUserId();
		        String userToken = myAccessToken.getToken();

		        // Reported right away on the calling thread; only the toast is posted to the UI
		        // thread.
		        MyPlatform.PlatformOnLogin(1, userId, userToken, CHANNEL_NAME);
		        
		        mAppActivity.runOnUiThread(new Runnable() {
		        	public void run()
		        	{
		        		Toast.makeText(mAppActivity, "Login successful", Toast.LENGTH_SHORT).show();
		        	}
		        });
       		} else
       			mAppActivity.runOnUiThread(new Runnable() {					
       				@Override
       				public void run() {
       					// Reached when the cached token's expiry is not later than now, e.g. a
       					// token that expired an hour ago.
       					LoginManager.getInstance().logInWithReadPermissions(mAppActivity, Arrays.asList("user_friends"));
       				}
       			});
        } else
		mAppActivity.runOnUiThread(new Runnable() {					
			@Override
			public void run() {
				// Reached when no token is cached at all.
				LoginManager.getInstance().logInWithReadPermissions(mAppActivity, Arrays.asList("user_friends"));
			}
		});
    }
    
    public void doLogout() {
    	// Clears the SDK session only; MyPlatform is not told about the logout.
    	LoginManager.getInstance().logOut();
    }
    
    /**
     * Treats imgUrl as a local file path; if the file is missing nothing is shown and no share
     * callback fires, and any exception is printed and swallowed.
     */
    public void shareScreenshot(String imgUrl) {
    	try {
    		File file = new File(imgUrl);
    		if (file.exists()) {
        		Bitmap shotCutImg = BitmapFactory.decodeFile(imgUrl);
        		 
        		SharePhoto photo = new SharePhoto.Builder()
        			.setBitmap(shotCutImg)
        			.build();
        		
        		SharePhotoContent content = new SharePhotoContent.Builder()
    				.addPhoto(photo)
    				.build();
        		
        		shareDialog.show(content);
        	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Called on the caller's thread with no checks; the outcome comes back through the share
     * callback registered in the constructor.
     */
    public void shareLink(String linkUrl, String contentDescription, String contentTitle) {
        ShareLinkContent content = new ShareLinkContent.Builder()
            .setContentUrl(Uri.parse(linkUrl))
            .setContentDescription(contentDescription)
            .setContentTitle(contentTitle)
            .build();

        shareDialog.show(content);
    }
    
    public void inviteFriend()
    {
        // When the invite dialog cannot be shown, nothing happens and the invite callback is never
        // called.
        if (AppInviteDialog.canShow())
        {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(sAppLinkUrl)
                    .setPreviewImageUrl(sPreviewImageUrl)
                    .build();
            
            appInviteDialog.show(content);
		}
    }
    
    /**
     * Clicks the likeView bound in the constructor on the UI thread, acting on the page in
     * sLikeLinkUrl.
     */
    public void likeClick() {
		mAppActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				likeView.performClick();
			}
		});   	
    }
    
    public void logUserEvent(String eventName, String uid, String value) {

    	// Only "level" is logged and all other event names are ignored; e.g. ("level", uid, "12")
    	// logs fb_mobile_level_achieved with that parameter set to "12".
    	if (eventName.equals("level")) {
        	AppEventsLogger logger = AppEventsLogger.newLogger(mAppActivity);
        	Bundle parameters = new Bundle();
        	parameters.putString("fb_mobile_level_achieved", value);
        	logger.logEvent("fb_mobile_level_achieved", parameters);
    	}
    }
}
