/*
 * Static wrappers over the TalkingData game analytics SDK: init starts it with APP_ID and a
 * channel id, onResume and onPause mirror the activity lifecycle, and the rest report account,
 * currency, item and mission events. setAccount stores the returned account in sTDGAAccount, which
 * setGameServer and setLevel then call on, so setAccount must run first or they throw
 * NullPointerException.
 */
package org.cocos2dx.lua;

import android.app.Activity;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

public class TalkingData {
    public static String APP_ID = "YOUR_TALKINGDATA_APP_ID";
    
    /**
     * Shared account handle, null until setAccount runs and replaced on each later call.
     */
    public static TDGAAccount sTDGAAccount; 
    
 
	public static void init(Activity activity ,String pid)
	{
		TalkingDataGA.init( activity, APP_ID, pid);     
	}    
    public static void onResume(Activity activity ) {
		TalkingDataGA.onResume(activity);
	}    
    public static void onPause( Activity activity ) {
		TalkingDataGA.onPause( activity );
	}
    
    public static void setAccount( String accountId ) {
		sTDGAAccount = TDGAAccount.setAccount(accountId);    
	}    
    public static void setGameServer( String server ) {
		sTDGAAccount.setGameServer(server);
	}
    public static void setLevel( int level ) {
		sTDGAAccount.setLevel(level);   
	}
    //onChargeRequest
    public static void doChargeRequest( String orderId, String iapId,  int yuanPrice, int coinType,  String payType) {
    	// The currency code is fixed to "USD" for every charge request; onChargeSuccess later
    	// reports the same orderId.
    	TDGAVirtualCurrency.onChargeRequest(orderId,iapId,yuanPrice,"USD", coinType, payType);
	}
    public static void onChargeSuccess(String orderId) {
    	TDGAVirtualCurrency.onChargeSuccess(orderId);
	}
    public static void onReward(int coinNum, String cause) {
    	TDGAVirtualCurrency.onReward(coinNum, cause);
	}
    public static void onPurchase(String item, int itemNumber, int priceInVirtualCurrency) {
    	TDGAItem.onPurchase(item, itemNumber, priceInVirtualCurrency);
	}
    public static void onUse(String item, int itemNumber) {
    	TDGAItem.onUse(item, itemNumber);
	}
    public static void onMissionBegin(String missionId) {
    	TDGAMission.onBegin(missionId);
	}
    public static void onMissionComplete(String missionId) {
    	TDGAMission.onCompleted(missionId);
	}	
    public static void onMissionFailed(String missionId,String cause) {
    	TDGAMission.onFailed(missionId,cause);
	}		
}
