/*
 * Static wrappers that pass game account events to the ReYunGame SDK, using the application
 * context rather than the activity.
 */
package org.cocos2dx.lua;

import android.app.Activity;

import com.reyun.sdk.ReYunGame;

public class ReyunLog {
	public static String APP_KEY = "YOUR_REYUN_APP_KEY";

	public static void init(Activity activity,String appKey,String channel) {
		ReYunGame.initWithKeyAndChannelId(activity.getApplicationContext(), appKey, channel);
	}
	
	public static void setRegisterWithAccountID(String gameAccounId,String nick,String server,String level) {
		// The level argument is ignored here; an empty string, gender O and "0" are sent in fixed
		// positions instead.
		ReYunGame.setRegisterWithAccountID(gameAccounId, "", ReYunGame.Gender.O, "0", server, nick);
	}
	
	public static void setLoginWithAccountID(String gameAccounId,String nick,String server,String level) {
		// Integer.valueOf throws if level is null, empty or not a decimal integer.
		ReYunGame.setLoginWithAccountID(gameAccounId, Integer.valueOf(level), server, nick, ReYunGame.Gender.O, "0");
	}
}
