package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.almevia.p20.googleplay.R;

import java.util.Locale;

public class LaunchVN extends Activity {

    public static LaunchVN sLaunchActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launch that only brings the existing task forward finishes here instead of starting a
        // second splash flow.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            //减少重复启动
            this.finish();
            return;
        }

        sLaunchActivity = this;
        // Only the language "vi" or the country "VN" shows the local launch screen; every other
        // locale goes straight to SplashActivity.
        if (!Locale.getDefault().getLanguage().equals("vi") && !Locale.getDefault().getCountry().equals("VN")) {
            Intent intent = new Intent(sLaunchActivity, SplashActivity.class);
            sLaunchActivity.startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.vn_launch);

        // Shows the launch screen for 2000 ms, then fades into SplashActivity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity

                Intent intent = new Intent(sLaunchActivity, SplashActivity.class);
                sLaunchActivity.startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        }, 2000);



    }
}
