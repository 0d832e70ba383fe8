/*
 * Bridges a Cocos2d-x Lua game to Android platform services. Lua calls the public static methods,
 * which either answer at once with a string or int, or store an integer Lua function handle and
 * start a login, purchase, share, invite or download. The result of that work arrives later
 * through a matching callback method. That method queues the Lua call on the GL thread with
 * Cocos2dxGLSurfaceView.queueEvent, and most handles are released and reset to 0 right after their
 * single call. PlatformInit must run first: it sets the shared activity and preferences and
 * constructs the helpers that later methods reach through getInstance.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;

import androidx.work.BackoffPolicy;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.galtenor.assetsonly.LebianSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.almevia.jedidata.DeviceInfo;
import com.almevia.notification.FcmManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.DownloadTools.DownLoadObserver;
import org.cocos2dx.lua.DownloadTools.DownloadInfo;
import org.cocos2dx.lua.DownloadTools.DownloadManager;
import org.cocos2dx.lua.utils.ProductInfoBean;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPlatform
{
    public static final String TAG = "MyPlatform";


    /**
     * Set by PlatformInit. Nearly every other method uses it, so calling them before PlatformInit
     * fails on null.
     */
    public static AppActivity mAppActivity = null;
    public static boolean localPushChannelInited = false;
	/**
	 * Activity-private preferences assigned at the end of PlatformInit. PlatformPay writes the
	 * pending order data here before launching a purchase.
	 */
	public static SharedPreferences sharedPreferences = null;

	/**
	 * Overwritten by every PlatformOnLogin call, including failed ones, and returned by
	 * PlatformGetChannel. Until the first login it reads "unknown".
	 */
	private static String mChannelName = "unknown";

	public static final String GOOGLE_CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";
	public static String getMainServerUrl()
	{
		return "https://main.game.example";
	}

	public static void GameInitSuccess()
	{

	}

	public static void PlatformExitGame(int command)
	{

    }

	/**
	 * The PlatformIsNeed* methods return fixed int flags, 1 for yes and 0 for no, so the Lua side
	 * can branch on them without booleans crossing the bridge.
	 */
	public static int PlatformIsNeedExitReLogin()
	{
        return 1;
    }

	public static int PlatformIsNeedShowUserCenter()
	{
        return 0;
    }

	public static int PlatformIsNeedSubmitUinfo()
	{
        return 1;
    }

	public static int PlatformIsNeedSubUinfoCreateRole()
	{
        return 1;
    }

	public static String PlatformGetName()
	{
		return "googleplay";
	}

	public static int PlatformIsNeedPlatformExit()
	{
        return 0;
    }

	public static void PlatformShareScreenshots(String path)
	{
		FacebookHelper.getInstance().shareScreenshot(path);
    }

    public static void LogError(String errorType , String errorMsg , String fullLog , String networkStatus)
	{
	}

    public static void PlatformShowUserCenter()
	{

    }

	/**
	 * Forwards every activity result to GooglePlayHelper, so sign-in results started by
	 * googleplaySignIn can reach it.
	 */
	public static void PlatformCallback(int requestCode, int resultCode, Intent data)
	{
		GooglePlayHelper.getInstance().onActivityResult(requestCode, resultCode, data);
	}	

	/**
	 * The order matters: mAppActivity is set before any helper is built, because the helpers and
	 * getDeviceAAID read it. sharedPreferences is assigned last, so PlatformPay only works once
	 * this method has finished.
	 */
	public static void PlatformInit(AppActivity activity)
	{
		mAppActivity = activity;

		new GooglePlayHelper(mAppActivity, getMainServerUrl());
		// The product callback replaces the default product_result price list with whatever the
		// pay service reports, and getProductList then returns the newer value.
		GooglePayHelper.getInstance().initGooglePayService(mAppActivity, new IProductCallback() {
			@Override
			public void onProductCallback(String result) {
				product_result = result;
			}
		});

		FireBaseHelper.getInstance().init(mAppActivity);

		new FacebookHelper(mAppActivity);

		new FcmManager(mAppActivity);

        // The return value is ignored here. The call only starts the background lookup, so a later
        // getDeviceAAID call can return the cached id.
        getDeviceAAID();

		Locale locale = Locale.getDefault();
		Log.e(TAG, locale.getCountry()+"  ------  "+locale.getLanguage());
        // Because mChannelName is still "unknown" before any login, this normally yields
        // "googleplay|unknown".
        String channelName = MyPlatform.PlatformGetName()+"|"+MyPlatform.PlatformGetChannel();
		JediDataHelper.getsInstance().init(mAppActivity , channelName);
		sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
	}

	private static boolean sNaverCafeOpen = false;

	/**
	 * Initialisation runs on the UI thread and is guarded by sNaverCafeOpen, so repeated calls
	 * initialise NaverGameHelper only once. The method returns "" at once, before that runnable
	 * has run.
	 */
	public static String PlatformInitNaverCafe()
	{
		mAppActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!sNaverCafeOpen){
					sNaverCafeOpen = true;
					NaverGameHelper.getInstance().init(mAppActivity);
				}
			}
		});
		return "";
	}

	private static String sCurrentUserId = "";
	/**
	 * Set only on a successful PlatformOnLogin, and passed to JediDataHelper by
	 * PlatformSubmitUinfo and PlatformNeedSubUinfoCreateRole. It stays "" until then.
	 */
	private static String platformId = ""; //平台id

	/**
	 * Lua handle awaiting the login result. 0 means no caller is waiting, so PlatformOnLogin
	 * ignores results that arrive then.
	 */
	private static int callbackLuaFuncLogin = 0;

	/**
	 * Only stores the handle and opens LoginActivity. The result reaches Lua later through
	 * PlatformOnLogin, which calls and releases this handle.
	 */
	public static void PlatformLogin(int callback)
	{
		callbackLuaFuncLogin = callback;
		Intent intent = new Intent(mAppActivity, LoginActivity.class);
		mAppActivity.startActivity(intent);
	}

	/**
	 * Reuses the login handle slot, so the bind result is delivered through PlatformOnLogin like a
	 * login. An unknown platform string still overwrites the handle but starts nothing.
	 */
	public static void PlatformBindAccount(String platform , int callback)
	{
		callbackLuaFuncLogin = callback;
		if (platform.equals("google")){
			GooglePlayHelper.getInstance().googleplaySignIn();
		} else if (platform.equals("facebook")){
			// Logging out of the current Facebook session first makes FacebookLoginActivity begin
			// a fresh login instead of reusing the old session.
			LoginManager.getInstance().logOut();
			Intent intent = new Intent(mAppActivity, FacebookLoginActivity.class);
			mAppActivity.startActivity(intent);
		}
	}

	/**
	 * Unlike PlatformBindAccount, this leaves callbackLuaFuncLogin unchanged, so the result goes
	 * to whichever handle PlatformLogin stored.
	 */
	public static void LoginBtnClick(String platform)
	{
		if (platform.equals("google")){
			GooglePlayHelper.getInstance().googleplaySignIn();
		} else if (platform.equals("facebook")){
			FacebookHelper.getInstance().doLogin();
		}
	}

	/**
	 * Delivers a login result to Lua. A failure releases the handle without calling it. On success
	 * the method records platformId, notifies the trackers and queues "success|userId|userToken"
	 * on the GL thread. There the handle is read at run time, called, released and reset, so a
	 * second result after that is dropped by the 0 check.
	 */
	public static void PlatformOnLogin(int success, final String userId, final String userToken,  String channelName)
	{
		mChannelName = channelName;

		//如果回调函数已经被关闭了
		if(callbackLuaFuncLogin <= 0)
		{
			return;
		}

		//非正常回调也要释放掉回调函数纳入lua虚拟机管理
		if(success != 1)
		{
			Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackLuaFuncLogin);
			callbackLuaFuncLogin = 0;
			return;
		}

		AppsFlyerHelper.getInstance().trackRegister();
		FireBaseHelper.getInstance().trackRegister();

		platformId = userId;

		JediDataHelper.getsInstance().PlatformLoginSuccess(userId);
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
			@Override
			public void run()
			{   
				//拼接userId userToken进行返回
				String msg = "success|" + userId + "|" + userToken;
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackLuaFuncLogin , msg);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackLuaFuncLogin);
				callbackLuaFuncLogin = 0;
			}
		});
	}

    public static void PlatformOnLogin(int success, final String userId, final String userToken, String channelName, String email)
	{
	    Log.d(TAG, "PlatformOnLogin: " + success + " " + userId + " " + channelName + " " + email);

		mChannelName = channelName;
        //如果回调函数已经被关闭了
		if(callbackLuaFuncLogin <= 0)
		{
			return;
		}

		//非正常回调也要释放掉回调函数纳入lua虚拟机管理
		if(success != 1)
		{
			Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackLuaFuncLogin);
			callbackLuaFuncLogin = 0;
			return;
		}

		AppsFlyerHelper.getInstance().trackRegister();
		FireBaseHelper.getInstance().trackRegister();

		platformId = userId;

		JediDataHelper.getsInstance().PlatformLoginSuccess(userId);
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
			@Override
			public void run()
			{   
				//拼接userId userToken email进行返回
				String msg = "success|" + userId + "|" + userToken+ "|" + email;
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackLuaFuncLogin , msg);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackLuaFuncLogin);
				callbackLuaFuncLogin = 0;
			}
		});
    }

	/**
	 * Signs out of both Google Play and Facebook. It does not clear platformId or any pending Lua
	 * handle.
	 */
	public static void PlatformLogout()
	{

		Log.d("platform logout", "called");
		GooglePlayHelper.getInstance().googleplaySignout();
		LoginManager.getInstance().logOut();
    }

	/**
	 * Lua handle for the purchase in progress. 0 means none is pending.
	 */
	private static int callbackLuaFuncPay = 0; //支付的回调lua方法 
	/**
	 * Default price list returned by getProductList until the pay service's product callback in
	 * PlatformInit replaces it. Its productId values are the game-side ids used by getProductID.
	 */
	private static String product_result = "[{\"price\":\"4.99\",\"price_currency_code\":\"USD\",\"productId\":1},{\"price\":\"9.99\",\"price_currency_code\":\"USD\",\"productId\":2},{\"price\":\"19.99\",\"price_currency_code\":\"USD\",\"productId\":3},{\"price\":\"49.99\",\"price_currency_code\":\"USD\",\"productId\":4},{\"price\":\"99.99\",\"price_currency_code\":\"USD\",\"productId\":5},{\"price\":\"4.99\",\"price_currency_code\":\"USD\",\"productId\":101},{\"price\":\"4.99\",\"price_currency_code\":\"USD\",\"productId\":402},{\"price\":\"19.99\",\"price_currency_code\":\"USD\",\"productId\":201},{\"price\":\"19.99\",\"price_currency_code\":\"USD\",\"productId\":202},{\"price\":\"548.00\",\"price_currency_code\":\"USD\",\"productId\":203},{\"price\":\"448.00\",\"price_currency_code\":\"USD\",\"productId\":204},{\"price\":\"99.99\",\"price_currency_code\":\"USD\",\"productId\":205},{\"price\":\"49.99\",\"price_currency_code\":\"USD\",\"productId\":206},{\"price\":\"49.99\",\"price_currency_code\":\"USD\",\"productId\":207},{\"price\":\"49.99\",\"price_currency_code\":\"USD\",\"productId\":208},{\"price\":\"9.99\",\"price_currency_code\":\"USD\",\"productId\":301},{\"price\":\"19.99\",\"price_currency_code\":\"USD\",\"productId\":302},{\"price\":\"8.00\",\"price_currency_code\":\"USD\",\"productId\":311},{\"price\":\"4.99\",\"price_currency_code\":\"USD\",\"productId\":312},{\"price\":\"19.99\",\"price_currency_code\":\"USD\",\"productId\":102},{\"price\":\"9.99\",\"price_currency_code\":\"USD\",\"productId\":403},{\"price\":\"19.99\",\"price_currency_code\":\"USD\",\"productId\":404},{\"price\":\"49.99\",\"price_currency_code\":\"USD\",\"productId\":405},{\"price\":\"99.99\",\"price_currency_code\":\"USD\",\"productId\":406}]";


	/**
	 * Expects JSON with order_id, product_id, user_id and server_id. Any pending pay handle is
	 * released first, so only the latest purchase can report back through PlatformOnPayEnd.
	 */
	public static void PlatformPay(String payInfo , int callback)
	{
		//如果支付回调还没结束 已被调用了 那么结束lua函数纳入lua虚拟机管理
		if(callbackLuaFuncPay > 0)
		{
			Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackLuaFuncPay);
			callbackLuaFuncPay = 0;
		}
		
		Log.d("PlatformPay" , payInfo);
		
		//记录当前支付回调lua函数
		callbackLuaFuncPay = callback;

		// Any missing key or unparsable payInfo jumps to the catch, which shows the message as a
		// toast. The new handle stays stored in that case.
		try	{
			JSONObject json = new JSONObject(payInfo);

			String orderId = json.getString("order_id");
			int productId = json.getInt("product_id");
			// Maps the game id to the store product id. For example product_id 201 becomes
			// "p20_gp_c01", and an id outside the table gives null.
			String googleProductId = getProductID(productId);
			Log.d("PlatformPay productId", googleProductId);


			// The order, user and server ids are keyed by store product id, so product 201 stores
			// "orderp20_gp_c01", "uidp20_gp_c01" and "sidp20_gp_c01". commit writes them
			// synchronously before the purchase starts, and a second purchase of the same product
			// overwrites them.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("order"+googleProductId, orderId);
			editor.putString("uid"+googleProductId, json.getString("user_id"));
			editor.putString("sid"+googleProductId, json.getString("server_id"));
			editor.commit();

			GooglePayHelper.getInstance().doGooglePay(googleProductId, json.getString("user_id"), orderId);

		}catch(Exception e){
			GooglePlayHelper.getInstance().showToast(e.getMessage());
		}
	}

	/**
	 * Builds the JSON by string concatenation. With assets {"base":2} and paths {"base":"/a"} the
	 * result is {"path":{"base":"/a"},"status":{"base":"2"},"isAAB":1,"version":"1.0"}. Status
	 * values are written as quoted strings. A null or empty status map returns empty path and
	 * status objects.
	 */
	public static String PlatformGetAllAabDownloadState(){

		Map<String,Integer> assets = GoogleDeliveryHelper.getInstance().getAssetStatus();
		Map<String,String> assetsPath = GoogleDeliveryHelper.getInstance().getAssetPath();
		int isAAB  = GoogleDeliveryHelper.getInstance().getIsAab();

		if(assets == null || assets.isEmpty()){
			return "{\"path\":{},\"status\":{},\"isAAB\":"+isAAB+",\"version\":\"1.0\"}";
		}
		String status = "";
		int index = 0;
		for(Map.Entry<String, Integer> entry : assets.entrySet()){
			// The index check leaves the comma off the last entry, so the object stays valid JSON.
			if(index != assets.size()-1){
				status += "\""+entry.getKey()+"\":\""+entry.getValue()+"\",";
			}else{
				status += "\""+entry.getKey()+"\":\""+entry.getValue()+"\"";
			}
			index++;
		}

		status = "{"+status+"},";

		String path = "";
		int index1 = 0;
		for(Map.Entry<String, String> entry:assetsPath.entrySet()){
			if(index1 != assetsPath.size()-1){
				path += "\""+entry.getKey()+"\":\""+entry.getValue()+"\",";
			}else {
				path += "\""+entry.getKey()+"\":\""+entry.getValue()+"\"";
			}
			index1++;
		}

		path = "{"+path+"},";
		System.out.println(path);

		String result = "{\"path\":"+path+"\"status\":"+status+"\"isAAB\":"+isAAB+",\"version\":\"1.0\"}";
		Log.d(TAG, "PlatformGetAllAabDownloadState: " + result);
		Log.d(TAG, "PlatformGetAllAabDownloadState: path: " + path);
		Log.d(TAG, "PlatformGetAllAabDownloadState: status: " + status);
		return result;
	}

	/**
	 * Lua handle for asset pack progress. Any value of 0 or below means no listener, and -1 is the
	 * reset value.
	 */
	private static int downLoadFunc = -1;
	/**
	 * Asset names are separated by "|", so "packA|packB" fetches those two packs. A null or empty
	 * string fetches every pack through the no-argument doFetch.
	 */
	public static void PlatformDownloadAab(String assetNames, int callback){
		Log.d(TAG, "PlatformDownloadAab: "+callback);
        Log.d(TAG, "PlatformDownloadAab: "+assetNames);
		downLoadFunc = callback;
		if(assetNames == null || assetNames.length() == 0) {
			GoogleDeliveryHelper.getInstance().doFetch();
		} else {
			List<String> assets = new ArrayList<String>();
			String[] temp = assetNames.split("\\|");
			if(temp.length > 0)
				assets.addAll(Arrays.asList(temp));

			GoogleDeliveryHelper.getInstance().doFetch(assets);
		}
	}

	/**
	 * Does nothing unless a handle is stored. The handle is not released after the call, so it can
	 * receive one message per completed pack, each a JSON object with assetName and assetPath.
	 */
	public static void callBackToGameAssetPackComplete(String assetName, String assetPath){
		Log.d(TAG, "callBackToGameAssetPackComplete: " + downLoadFunc);
		if(downLoadFunc <= 0){
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("assetName",assetName);
			json.put("assetPath", assetPath);
			Log.d(TAG, "callBackToGameAssetPackComplete: "+json.toString());
			Log.d(TAG, "callBackToGameAssetPackComplete: path： "+assetPath);
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// The task passes through MyThreadPool first and is then queued on the GL
					// thread, where Lua calls must run. downLoadFunc is read at that later moment,
					// not when the pack completes.
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(downLoadFunc, json.toString());
							System.out.println("GLSurfaceView CallBack task completed");
						}
					});
				}
			};
			MyThreadPool.getInstance().doCocosCallBackTask(runnable);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the asset pack handle on the GL thread and then clears downLoadFunc, so no later
	 * completion calls the released handle.
	 */
	public static void releaseCallBackToGameAssetPackComplete(){
		Log.d(TAG, "releaseCallBackToGameAssetPackComplete: ");
		if(downLoadFunc<=0){
			return;
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.releaseLuaFunction(downLoadFunc);
						downLoadFunc = -1;
						System.out.println("GLSurfaceView CallBack task finish");
					}
				});
			}
		};
		MyThreadPool.getInstance().doCocosCallBackTask(runnable);
	}

	/**
	 * Maps a store product id to a hard-coded USD price, for example "p20_gp_c03" to 69.99. The
	 * float is widened to double on return.
	 */
	private static double getPrice(String key){
        Map<String, Float> map = new HashMap<String, Float>(){
            {
                put("000001", 4.99f);
                put("000002", 9.99f);
                put("000003", 19.99f);
                put("000004", 49.99f);
                put("000005", 99.99f);
                put("000021", 4.99f);
                put("sp0002", 19.99f);
				put("p20_gp_c01", 19.99f);
				put("p20_gp_c02", 19.99f);
				put("p20_gp_c03", 69.99f);
				put("p20_gp_c04", 59.99f);
				put("p20_gp_c05", 99.99f);
				put("p20_gp_c06", 49.99f);
				put("p20_gp_c07", 49.99f);
				put("p20_gp_c08", 49.99f);
				put("p20_gp_c09", 9.99f);
				put("p20_gp_c10", 19.99f);
				put("p20_gp_c11", 0.99f);
				put("p20_gp_c12", 4.99f);
				put("p20_gp_b01", 4.99f);
				put("p20_gp_b02", 9.99f);
				put("p20_gp_b03", 19.99f);
				put("p20_gp_b04", 49.99f);
				put("p20_gp_b05", 99.99f);
            }
        };
        return map.get(key);
    }

	/**
	 * Maps a store product id to an internal item name, for example "000001" to "yuanbao_220".
	 */
	private static String getItemName(String key){
        Map<String, String> map = new HashMap<String, String>(){
            {
                put("000001", "yuanbao_220");
                put("000002", "yuanbao_500");
                put("000003", "yuanbao_1100");
                put("000004", "yuanbao_3000");
                put("000005", "yuanbao_6500");
                put("000021", "huiyuan");
                put("sp0002", "zzhuiyuan");
				put("p20_gp_c01", "gift_jiche");
				put("p20_gp_c02", "gift_heishi");
				put("p20_gp_c03", "gift_zhaohuan");
				put("p20_gp_c04", "gift_shiliao");
				put("p20_gp_c05", "gift_zhuangbei");
				put("p20_gp_c06", "gift_fudai");
				put("p20_gp_c07", "gift_duanwu");
				put("p20_gp_c08", "gift_chuanri");
				put("p20_gp_c09", "gold_zbl");
				put("p20_gp_c10", "gold_zbl_ex");
				put("p20_gp_c11", "linpai_up_1");
				put("p20_gp_c12", "linpai_up_5");
				put("p20_gp_b01", "libaobi_220");
				put("p20_gp_b02", "libaobi_500");
				put("p20_gp_b03", "libaobi_1100");
				put("p20_gp_b04", "libaobi_3000");
				put("p20_gp_b05", "libaobi_6500");
            }
        };
        return map.get(key);
    }

	/**
	 * Game product index to store product id. getGameProductID holds the reverse table, so the two
	 * must be kept in step when products change.
	 */
	private static String getProductID(int gameProductIndex){
		Map<Integer, String> map = new HashMap<Integer, String>(){
			{

				put(1, "000001");
				put(2, "000002");
				put(3, "000003");
				put(4, "000004");
				put(5, "000005");
				put(101, "000021");
				put(102, "sp0002");
				put(201, "p20_gp_c01");
				put(202, "p20_gp_c02");
				put(203, "p20_gp_c03");
				put(204, "p20_gp_c04");
				put(205, "p20_gp_c05");
				put(206, "p20_gp_c06");
				put(207, "p20_gp_c07");
				put(208, "p20_gp_c08");
				put(301, "p20_gp_c09");
				put(302, "p20_gp_c10");
				put(311, "p20_gp_c11");
				put(312, "p20_gp_c12");
				put(402, "p20_gp_b01");
				put(403, "p20_gp_b02");
				put(404, "p20_gp_b03");
				put(405, "p20_gp_b04");
				put(406, "p20_gp_b05");
			}};
		return map.get(gameProductIndex);
	}

	/**
	 * Inverse of getProductID, for example "p20_gp_b01" back to 402.
	 */
	private static int getGameProductID(String orderProductID){
		Map<String, Integer> map = new HashMap<String, Integer>(){
			{
				put("000001", 1);
				put("000002", 2);
				put("000003", 3);
				put("000004", 4);
				put("000005", 5);
				put("000021", 101);
				put("sp0002", 102);
				put("p20_gp_c01", 201);
				put("p20_gp_c02", 202);
				put("p20_gp_c03", 203);
				put("p20_gp_c04", 204);
				put("p20_gp_c05", 205);
				put("p20_gp_c06", 206);
				put("p20_gp_c07", 207);
				put("p20_gp_c08", 208);
				put("p20_gp_c09", 301);
				put("p20_gp_c10", 302);
				put("p20_gp_c11", 311);
				put("p20_gp_c12", 312);
				put("p20_gp_b01", 402);
				put("p20_gp_b02", 403);
				put("p20_gp_b03", 404);
				put("p20_gp_b04", 405);
				put("p20_gp_b05", 406);
			}};
		return map.get(orderProductID);
	}

	public static void PlatformOnPayPurchase(String productID, String orderSerial)
	{
		
	}

	/**
	 * Reports a consumed order to the trackers. The price comes from the product info bean's fixed
	 * price when one exists, otherwise from GooglePayHelper, and in that case itemName stays "".
	 * The currency is always sent as "USD".
	 */
	public static void PlatformOnPayConsumerOrder(String productID, String orderSerial)
	{
		String itemName = "";
		double price = 0f;
		ProductInfoBean productInfoBean = GooglePayHelper.getInstance().getProductInfoLink(productID);
		if(productInfoBean != null){
			// parseDouble throws on a non-numeric fixed price, and the exception leaves this
			// method without tracking.
			price = Double.parseDouble(productInfoBean.getFixPrice());
			itemName = productInfoBean.getSubmitDesc();
		} else {
			price = GooglePayHelper.getInstance().getGoogleProductPrice(productID);
		}

		AppsFlyerHelper.getInstance().trackPurchase(price, "USD" , itemName , sCurrentUserId , orderSerial);
		FireBaseHelper.getInstance().trackConsumerOrder(price, "USD" , itemName , sCurrentUserId , orderSerial);
	}

	/**
	 * Only success == 1 reaches Lua, with the string "success". On any other value the handle
	 * stays stored until the next PlatformPay releases it.
	 */
	public static void PlatformOnPayEnd(int success, String error, String orderSerial)
	{
		if (success == 1){
			Log.d("on pay end", "before");
			// The check runs on the GL thread, so a handle released or replaced in between is not
			// called twice.
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
				@Override
				public void run()
				{
                    //如果还没被释放掉
					if(callbackLuaFuncPay > 0)
					{
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackLuaFuncPay , "success");
						Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackLuaFuncPay);
						callbackLuaFuncPay = 0;
					}
				}
			});
			Log.d("on pay end", "after");
		}
	}

	public static String PlatformGetChannel()
	{
		return mChannelName;
	}

	public static void PlatformOnResume(Activity activity)
	{
		AppsFlyerHelper.getInstance().onResume(activity);
	}

	public static void PlatformOnPause(Activity activity)
    {
		AppsFlyerHelper.getInstance().onPause(activity);
	}

	/**
	 * 触发一个本地推送通知
	 * @param appTerm 当前时间(秒)
	 * @param startTime 触发时间(秒)
	 * @param title 推送的标题
	 * @param msg 推送的内容
	 * @param id 推送的id
	 */

	public static void createLocalPush(int appTerm, int startTime, String title, String msg, String id)
	{
		// The channel is created once, on API 26 and above. The flag is set only when the system
		// service was found, so a null manager means the next call tries again.
		if(!localPushChannelInited && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
		{
			NotificationChannel channel = new NotificationChannel("p20Local", "localpush Channel", NotificationManager.IMPORTANCE_DEFAULT);
			channel.setLightColor(Color.MAGENTA);

			NotificationManager manager = (NotificationManager)mAppActivity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			if(manager != null)
			{
				manager.createNotificationChannel(channel);
				localPushChannelInited = true;
			}
		}

		// A non-numeric id falls back to 2042 for the notification id. The original string is
		// still used as the unique work name.
		int idInt = 2042;
		try{
			idInt = Integer.parseInt(id);
		}catch(Exception e){}

		// Both values are in seconds. For appTerm 1000 and startTime 1600 the delay is 600
		// seconds. Anything scheduled more than 10 seconds in the past is dropped.
		int delay = startTime - appTerm;
		if(delay < -10){
			Log.i("createLocalPush", "old message.");
			return;
		}
		Data data = new Data.Builder()
				.putString("title", title)
				.putString("content", msg)
				.putInt("id", idInt)
				.build();

		OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NotifyWorker.class)
				.setInputData(data)
				.setInitialDelay(delay, TimeUnit.SECONDS)
				.setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
				.build();

		// REPLACE means that scheduling the same id again cancels the pending notification and
		// keeps only the newest one.
		WorkManager.getInstance(mAppActivity).enqueueUniqueWork(id, ExistingWorkPolicy.REPLACE , request);
	}

	/**
	 * Requires server_id, user_id and user_ulv as ints, plus user_name and user_area. Missing keys
	 * end in the catch, which logs the JSON. By then the crash report user id may already be set,
	 * because it is assigned before the later keys are read.
	 */
	public static void PlatformSubmitUinfo(String jsonInfo)
	{
		try {
			JSONObject jsonObject = new JSONObject(jsonInfo);
			String serverId = jsonObject.getString("server_id");
			int uid = jsonObject.getInt("user_id");
			CrashReport.setUserId(String.valueOf(uid));
		 	int user_ulv = jsonObject.getInt("user_ulv");
		 	String user_name = jsonObject.getString("user_name");
		 	String user_area = jsonObject.getString("user_area");

			// The tracking id joins server and user, so server "12" with user 3456 gives
			// "12_3456".
			String afId = serverId+"_"+uid;
			AppsFlyerHelper.getInstance().setCustomId(afId);
			AppsFlyerHelper.getInstance().appsflyerLogin(afId, user_ulv);

			FireBaseHelper.getInstance().setUserId(afId);
			FireBaseHelper.getInstance().fireBaseLogin(afId, user_ulv);
			String user_vip = "0";
			// user_vip is optional. An absent or empty value is sent as "0".
			if(jsonObject.has("user_vip") && !"".equals(jsonObject.getString("user_vip"))){
				user_vip = jsonObject.getString("user_vip");
			}
			JediDataHelper.getsInstance().enterGame(platformId, serverId, String.valueOf(uid), user_ulv, user_vip, user_name, user_area);
			// Players above level 10 trigger LebianSdk.downloadFullRes on every submit.
			if(user_ulv>10){
				LebianSdk.downloadFullRes(mAppActivity,false );
			}
		}catch(Exception e){
			Log.e("PlatformSubmitUinfo", jsonInfo);
		}

	}

	/**
	 * Unlike PlatformSubmitUinfo, the tracking id here is the MD5 hex of the device UUID, not
	 * server_user. user_area is read after the tracker logins, so a missing area still logs the
	 * login but skips createRole.
	 */
	public static void PlatformNeedSubUinfoCreateRole(String json)
	{
		try {
			JSONObject jsonObject = new JSONObject(json);
			String serverId = jsonObject.getString("server_id");
			int uid = jsonObject.getInt("user_id");
			int user_ulv = jsonObject.getInt("user_ulv");
			String afId = MyPlatform.getMd5(AppUtils.getDeviceUUID());

			AppsFlyerHelper.getInstance().setCustomId(afId);
			AppsFlyerHelper.getInstance().appsflyerLogin(afId, user_ulv);

			FireBaseHelper.getInstance().setUserId(afId);
			FireBaseHelper.getInstance().fireBaseLogin(afId, user_ulv);
			String user_area = jsonObject.getString("user_area");
			JediDataHelper.getsInstance().createRole(platformId, serverId, String.valueOf(uid), user_ulv, user_area);
		}catch(Exception e){
			Log.e("CreateRole", json);
		}
	}

	public static void PlatformLogEvent(String event, String key, String value)
	{
		FacebookHelper.getInstance().logUserEvent(event, key, value);
	}

	private static int luaFuncShareLinkCallback = 0;
	private static int luaFuncInviteFriendCallback = 0;

	/**
	 * A previously stored share handle is released before being replaced, so only the latest share
	 * can report back through PlatformShareLinkCallback.
	 */
	public static void PlatformShareLink(int callback, String title, String desc, String imageUrl)
	{
		if(luaFuncShareLinkCallback > 0)
		{
			Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFuncShareLinkCallback);
		}

		luaFuncShareLinkCallback = callback;
		FacebookHelper.getInstance().shareLink(title, desc, imageUrl);
	}

	/**
	 * Calls the stored handle with the raw result, then releases it and resets it to 0. A result
	 * with no handle waiting is ignored.
	 */
	public static void PlatformShareLinkCallback(final String ret)
	{
		if(luaFuncShareLinkCallback == 0)
		{
			return;
		}

		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
			@Override
			public void run()
			{   
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncShareLinkCallback , ret);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFuncShareLinkCallback);
				luaFuncShareLinkCallback = 0;
			}
		});
	}

	public static void PlatformInviteFriend(int callback)
	{
		if(luaFuncInviteFriendCallback > 0)
		{
			Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFuncInviteFriendCallback);
		}

		// Stores the handle and shows the invite dialog. PlatformInviteFriendCallback delivers the
		// result later and releases it.
		luaFuncInviteFriendCallback = callback;
		FacebookHelper.getInstance().inviteFriend();
	}

	/**
	 * Mirrors PlatformShareLinkCallback for the invite handle: one call, one release, then reset
	 * to 0.
	 */
	public static void PlatformInviteFriendCallback(final String ret)
	{
		if(luaFuncInviteFriendCallback == 0)
		{
			return;
		}

		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
			@Override
			public void run()
			{   
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncInviteFriendCallback , ret);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFuncInviteFriendCallback);
				luaFuncInviteFriendCallback = 0;
			}
		});
	}

	public static void PlatformLikeClick()
	{
		FacebookHelper.getInstance().likeClick();
	}
	
	public static void logMolPay(int amount)
	{
		AppsFlyerHelper.getInstance().trackPurchase(amount, "USD" , "molpay" , sCurrentUserId , "");
		FireBaseHelper.getInstance().trackPurchase(amount, "USD" , "molpay" , sCurrentUserId , "");
	}

	public static String getNotificationDeviceId()
	{
	    return getDevicePushId();
	}

	/**
	 * Each call also pushes the current push id to JediDataHelper, so calling it after the token
	 * changes keeps that record current.
	 */
	public static String getDevicePushId()
    {
        String notificationDeviceId = FcmManager.getInstance().getNotificationDeviceId();
        JediDataHelper.getsInstance().setPushId(notificationDeviceId);
        return notificationDeviceId;
    }

	/**
	 * Known names map to dedicated tracker calls, and any other name is sent as a generic event
	 * with its value. For "level", value must be an integer string, because Integer.valueOf throws
	 * on anything else and that exception reaches the caller.
	 */
	public static void logEvent(String name, String value)
	{
		if(name.equals("regist"))
		{
			AppsFlyerHelper.getInstance().trackRegister();
			FireBaseHelper.getInstance().trackRegister();
		}
		else
		if(name.equals("login"))
		{
			AppsFlyerHelper.getInstance().trackLogin();
			FireBaseHelper.getInstance().trackLogin();
		}
		else
		if(name.equals("guide_finish"))
		{
			AppsFlyerHelper.getInstance().trackTutorialCompletion();
			FireBaseHelper.getInstance().trackTutorialCompletion();
		}
		else
		if(name.equals("level"))
		{
			int levelNum = Integer.valueOf(value);
			AppsFlyerHelper.getInstance().trackLevel(levelNum);
			FireBaseHelper.getInstance().trackLevel(levelNum);
		}
		else
		if(name.equals("unlocked_achievement"))
		{
			AppsFlyerHelper.getInstance().trackUnlockedAchieveMent();
			FireBaseHelper.getInstance().trackUnlockedAchieveMent();
		}
		else
		{
			AppsFlyerHelper.getInstance().trackEvent(name, value);
			FireBaseHelper.getInstance().logEvent(name, value);
		}
	}

	/**
	 * Zero or negative prices are not reported.
	 */
	public static void logThirdPay(String contentName, int price)
	{
		if(price > 0)
		{
			AppsFlyerHelper.getInstance().trackPurchase(price, "USD" , contentName , sCurrentUserId , "");
			FireBaseHelper.getInstance().trackPurchase(price, "USD" , contentName , sCurrentUserId , "");
		}
	}

	public static void PlatformOpenKefu(String query)
	{
		// 打开内部浏览器
		String strUrl = "https://support.game.example/gate.php?"+query+"&resolution="+DeviceInfo.getScreenSize(MyPlatform.mAppActivity);
		AppUtils.openUrlInApp(strUrl);
	}

	private static String deviceAAID = null;
    /**
     * The advertising id lookup blocks, so it runs on a new thread. The first call, and any call
     * before the lookup finishes, returns "" and may start another lookup. Once deviceAAID is set,
     * later calls return the cached value. A failed lookup leaves it null.
     */
    public static String getDeviceAAID()
    {
        if(deviceAAID == null)
        {
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AdvertisingIdClient.Info adInfo = null;
                        try {
                            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(MyPlatform.mAppActivity);
                            deviceAAID = adInfo.getId();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        return deviceAAID;
    }
	public static String getLanguage(){
		// For an English US locale this yields "en_US".
		String ret = Locale.getDefault().getLanguage() +"_"+Locale.getDefault().getCountry();
		if(ret == null) return "";
		return ret;
	}

	public static String getPlayerArea(){
		String ret = Locale.getDefault().getCountry();
		if(ret == null) return "";
		return ret;
	}
	/**
	 * Hashes the string's bytes in the platform default charset and prints each digest byte as two
	 * lowercase hex digits. Byte -1 becomes 255, "ff", and byte 10 gets a leading zero, "0a".
	 * Returns null if the digest cannot be created.
	 */
	public static String getMd5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer("");

            for (int i = 0; i < messageDigest.length; i++) {
                int num = messageDigest[i];
                if (num < 0) {
                    num += 256;
                }
                if (num < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(num));
            }

            return hexString.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void callScreenShot() {
		// Calls the global Lua function PlatformShareScreenshots with an empty string, leaving the
		// screenshot work to the Lua side.
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("PlatformShareScreenshots","");

    }

	public static void PlatformOpenNaverCafe(int i) {
		NaverGameHelper.getInstance().startHome();
	}

	public static void setGameVolume(int volume) {
		// Stored through Cocos2dxHelper under "gameVolume", so Lua code can read it through the
		// engine's user defaults.
		Cocos2dxHelper.setIntegerForKey("gameVolume", volume);
	}
	private static int callbackLuaFuncProductList = 0; //商品列表的回调lua方法
	/**
	 * Always returns "". The price list reaches Lua only through the queued call, which also
	 * releases the handle. A callback of 0 means no Lua function, so nothing is queued.
	 */
	public static String getProductList(int callback)
	{
		//记录当前商品列表回调lua函数
		callbackLuaFuncProductList = callback;
		if(callback == 0){
			return "";
		}
		Log.d(TAG, "getProductList: " + product_result);
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
			@Override
			public void run()
			{
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback , product_result);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
				callbackLuaFuncProductList = 0;
			}
		});
		return "";
	}

	public static void PlatformStartSorryNaverCafe() {
		NaverGameHelper.getInstance().startSorry();
	}

	public static void PlatformStartBoardNaverCafe(int boardId) {
		NaverGameHelper.getInstance().startBoard(boardId);
	}

	public static void PlatformStartFeedNaverCafe(long feedId, boolean isTempFeedId) {
		NaverGameHelper.getInstance().startFeed(feedId, isTempFeedId);
	}

	public static void PlatformFinishNaverCafe() {
		NaverGameHelper.getInstance().finishSDK();
	}

	public static String PlatformGetCountryCodeNaverCafe() {
		return NaverGameHelper.getInstance().getCountryCode();
	}

	public static String PlatformGetVersionNameCodeNaverCafe() {
		return NaverGameHelper.getInstance().getSdkVersionName();
	}

	public static String getAFDeepLinkValue(){
		Log.d("AppsFlyerHelper", "getAFDeepLinkValue: ");
		String result = AppsFlyerHelper.getInstance().getDeepLinkValue();
		Log.d("AppsFlyerHelper", "getAFDeepLinkValue: " + result);
		return result;
	}

	public static String getAssetsDownloadStatus(String url){
		Log.d(TAG, "getAssetsDownloadStatus: url: " + url);
		// Gson serialises the DownloadInfo that DownloadManager holds for this url into the JSON
		// string returned to Lua.
		DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(url);
		String result = new Gson().toJson(downloadInfo);
		Log.d(TAG, "getAssetsDownloadStatus: result: "+result);
		return result;
	}


	/**
	 * When the status is 0, the handle goes to DownloadManager.getNetFileSize to fetch the remote
	 * size first, and no reply is sent from here. Otherwise the current info is serialised and
	 * sent through doCallBackToGame. Both paths return "".
	 */
	public static String getAssetsDownloadStatus(String url, int callback){
		Log.d(TAG, "getAssetsDownloadStatus: url: " + url + " callBack: " + callback);
		String result = "";
		DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(url);
		// 状态为0时先获取远端文件大小
		if(downloadInfo.getStatus() == 0){
			DownloadManager.getInstance().getNetFileSize(url, callback);
			return result;
		} else {
			result = new Gson().toJson(downloadInfo);
		}
		doCallBackToGame(callback, result);
		return "";
	}

	/**
	 * When isClearAllAssets is 1, every stored file is deleted before the download starts. The
	 * observer only logs progress and completion and notifies no Lua handle, so Lua polls
	 * getAssetsDownloadStatus to learn progress.
	 */
	public static void startAssetsDownload(String url, int isClearAllAssets){
		Log.d(TAG, "startAssetsDownload: url: " + url + "    isClearAllAssets: "+isClearAllAssets);
		if(isClearAllAssets == 1){
			DownloadManager.getInstance().clearAllFile();
		}
		DownloadManager.getInstance().download(url, new DownLoadObserver(){

			@Override
			public void onNext(DownloadInfo downloadInfo) {
				super.onNext(downloadInfo);
				Log.d(TAG, "onAssetsDownloading: " + "total size:" + downloadInfo.getTotal() + "  progress size: "+downloadInfo.getProgress()
				+ "  status: " + downloadInfo.getStatus());

			}

			@Override
			public void onComplete() {
				super.onComplete();
				Log.d(TAG, "onAssetsDownload complete !!!");
			}
		});
	}

    public static void onSaveTaskInfo(){
		// Cancels every running download. The DownloadManager is responsible for keeping any saved
		// task info.
		DownloadManager.getInstance().cancelAll();
	}

	/**
	 * Calls the handle once on the GL thread and then releases it, so the caller must not pass the
	 * same handle here again.
	 */
	public static void doCallBackToGame(int callback, String result){
		Log.d(TAG, "doCallBackToGame: "+result);
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, result);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
			}
		});
	}
}
