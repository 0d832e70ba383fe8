package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game screen: the engine runs the Lua game here, and the platform helpers are set up with it.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyPlatform.PlatformInit(this);
        AppUpdate.init(this);
        TalkingData.init(this, MyPlatform.PlatformGetName());
        ReyunLog.init(this, ReyunLog.APP_KEY, MyPlatform.PlatformGetName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyPlatform.PlatformCallback(requestCode, resultCode, data);
        // The login, share and invite callbacks of FacebookHelper only fire through this call.
        FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyPlatform.PlatformOnResume(this);
        TalkingData.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyPlatform.PlatformOnPause(this);
        TalkingData.onPause(this);
    }
}
