// Stand-in for the Reyun game analytics SDK (not served): it logs what it receives with
// android.util.Log under the tag "ReYunGame"; nothing is sent anywhere.
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

public class ReYunGame {
    private static final String TAG = "ReYunGame";

    public enum Gender { M, F, O }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.d(TAG, "init " + appKey + " " + channelId);
    }

    public static void setRegisterWithAccountID(String accountId, String accountType, Gender gender, String age,
                                                String serverId, String roleName) {
        Log.d(TAG, "register " + accountId + " " + serverId + " " + roleName);
    }

    public static void setLoginWithAccountID(String accountId, int level, String serverId, String roleName,
                                             Gender gender, String age) {
        Log.d(TAG, "login " + accountId + " " + level + " " + serverId + " " + roleName);
    }
}
