/*
 * Entry point for the game. init stores the debug flag and passes the activity, app id and channel
 * id to the JediDataCenterHW singleton. Each event method builds a HashMap and hands it to the
 * matching JediDataCenterHW method. role() fills the four shared keys (account, serverId, roleId
 * and level), and each caller then adds its own extra keys.
 */
package com.almevia.jedidata;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

/**
 * The data center's entry points: each call builds the fields that JediDataCenterHW posts.
 */
public class JediData {
    private static final String TAG = "JediData";
    /**
     * The flag is static and unsynchronised. It stays false until init runs, so calls made before
     * init never log.
     */
    private static boolean sDebug = false;

    public static void init(Activity activity, String appId, String channelId, boolean debug) {
        sDebug = debug;
        JediDataCenterHW.getInstance().init(activity, appId, channelId);
    }

    public static void setPushId(String pushId) {
        JediDataCenterHW.getInstance().setPushId(pushId);
    }

    public static void JediDataPlatformLogin(String account) {
        if (sDebug) Log.d(TAG, "login " + account);
        JediDataCenterHW.getInstance().PlatformLogin(account);
    }

    public static void JediDataCreateRole(String account, String serverId, String roleId, String level, String area) {
        HashMap<String, String> role = role(account, serverId, roleId, level);
        // This key is added after role() fills the shared keys. An extra key with the same name as
        // a shared one would therefore replace it.
        role.put("area", area);
        JediDataCenterHW.getInstance().PlatformCreateRole(role);
    }

    public static void JediDataEnterGame(String account, String serverId, String roleId, String level, String vip, String roleName, String area) {
        HashMap<String, String> role = role(account, serverId, roleId, level);
        role.put("vip", vip);
        role.put("roleName", roleName);
        role.put("area", area);
        JediDataCenterHW.getInstance().PlatformEnterGame(role);
    }

    public static void JediDataUpdateLevel(String account, String serverId, String roleId, String level) {
        JediDataCenterHW.getInstance().PlatformUpdateLevel(role(account, serverId, roleId, level));
    }

    /**
     * Any argument may be null. HashMap stores null values as given, so they reach
     * JediDataCenterHW unchanged.
     */
    private static HashMap<String, String> role(String account, String serverId, String roleId, String level) {
        if (sDebug) Log.d(TAG, "role " + account + " " + serverId + " " + roleId + " " + level);
        HashMap<String, String> role = new HashMap<>();
        role.put("account", account);
        role.put("serverId", serverId);
        role.put("roleId", roleId);
        role.put("level", level);
        return role;
    }
}
