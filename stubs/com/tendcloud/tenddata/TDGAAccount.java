// Stand-in for the TalkingData game analytics SDK's account (not served): it logs what it
// receives under the tag "TalkingDataGA".
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        Log.d(TalkingDataGA.TAG, "setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setGameServer(String server) {
        Log.d(TalkingDataGA.TAG, "setGameServer " + accountId + " " + server);
    }

    public void setLevel(int level) {
        Log.d(TalkingDataGA.TAG, "setLevel " + accountId + " " + level);
    }
}
