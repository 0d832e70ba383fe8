/*
 * Forwards account, role and level events to JediData through an eagerly built singleton,
 * converting levels to strings and reporting enter-game only when the server or role changes.
 */
package org.cocos2dx.lua;

import android.app.Activity;

import com.almevia.jedidata.JediData;

public class JediDataHelper {
	private static JediDataHelper sInstance = new JediDataHelper();
	private String mAppId = "YOUR_APP_ID";
	private boolean mUserEntered = false;
	private String mServerId = null;
	private String mRoleId = null;
	private int mlevel;
	
	public static JediDataHelper getsInstance() { return sInstance; }
	
	public void init(Activity activity, String channelId) {
		JediData.init(activity, mAppId, channelId, true);
	}
	
	public void setPushId(String pushId) {
		JediData.setPushId(pushId);
	}
	public void PlatformLoginSuccess(String account) {
		JediData.JediDataPlatformLogin(account);
	}
	public void createRole(String accountId, String serverId, String roleId, int level, String area) {
		//角色创建
		//level 表示角色等级
		JediData.JediDataCreateRole(accountId, serverId, roleId, String.valueOf(level), area);
	}
	
	public void enterGame(String accountId, String serverId, String roleId, int level, String vip, String roleName, String area) {
		// Reports entry on the first call or on a server or role change; short-circuiting keeps
		// the still-null fields from being read first. Same role and higher level: e.g. 5 then 7
		// sends a level update; a later 6 is ignored.
		if(!mUserEntered || !mServerId.equals(serverId) || !mRoleId.equals(roleId))
		{
			JediData.JediDataEnterGame(accountId, serverId, roleId, String.valueOf(level), vip, roleName, area);
			mUserEntered = true;
			mServerId = serverId;
			mRoleId = roleId;
			mlevel = level;
		}
		else if(level > mlevel)
		{
			mlevel = level;
			roleUpdate(accountId, serverId, roleId, level);
		}
	}
	
	public void roleUpdate(String accountId, String serverId, String roleId, int level) {
		//角色信息更新
		//level 表示角色等级
		JediData.JediDataUpdateLevel(accountId, serverId, roleId, String.valueOf(level));
	}
}
