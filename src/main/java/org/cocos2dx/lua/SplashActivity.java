/*
 * Launch screen that plays a bundled splash video and then opens AppActivity. onCreate sets up
 * crash reporting and GoogleDeliveryHelper, finishes at once when the launcher only brings an
 * existing task to the front, and on API 20 or lower skips the video and opens LaunchActivity
 * instead. Before playback, the music stream volume is saved in sBeforeVolume and then set from
 * the stored "gameVolume" value. When the video completes, startGame restores the saved volume and
 * moves on to the game.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.VideoView;

import com.almevia.p20.googleplay.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

public class SplashActivity extends Activity {
    /**
     * Name of the preferences file that getIntegerForKey and setIntegerForKey use. Any code that
     * opens the same name sees the same values.
     */
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private VideoView video;
    /**
     * Music-stream volume read before the video starts. It is static so startGame can restore it
     * when playback completes.
     */
    private static int sBeforeVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_video);

        //crash report id
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // init receives this activity before checkPackageStatus runs, so the helper must keep that
        // order.
        GoogleDeliveryHelper.getInstance().init(this);
        GoogleDeliveryHelper.getInstance().checkPackageStatus();
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT is set when the launch reuses an existing task. Finishing
        // here returns the user to the running game instead of replaying the splash.
        if ((this.getIntent().getFlags()
                & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        hideBottomUIMenu();
        if (Build.VERSION.SDK_INT <= 20) {
            Intent intent = new Intent(this,LaunchActivity.class);
            startActivity(intent);
            finish();
        } else {
            initView();
        }
    }

    private void initView() {
        sBeforeVolume = getVoiceVolume();
        video = findViewById(R.id.videoView);
        Uri uri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.splash_movie);
        video.setVideoURI(uri);
        video.setZOrderMediaOverlay(true);                                      //使用video背景透明
        // The default of 1 is setVoiceVolume's keep-current marker, so when no "gameVolume" is
        // saved the volume is left as it is.
        setVoiceVolume(getIntegerForKey("gameVolume",1), this);
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer inMp, int what, int extra) {
                        // The view's background is cleared only when the first video frame
                        // renders, so the layout background covers the view until then. Returning
                        // true marks the info event as handled.
                        if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                            //视频开始渲染后再去掉背景色
                            video.setBackgroundColor(0);
                        }
                        return true;
                    }
                });
                // Playback starts only once the media is prepared, from inside onPrepared.
                video.start();
            }
        });

        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startGame();
            }
        });
    }
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
    public void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager)activity.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void startGame() {
        // The volume is restored before leaving. finish() removes the splash from the back stack,
        // so Back does not return to it.
        setVoiceVolume(sBeforeVolume, this);
        Intent i = new Intent(SplashActivity.this, AppActivity.class);
        startActivity(i);
        finish();
    }


    public int getLayoutId(Context context, String layoutName) {
        // Looks up a layout ID by resource name. getIdentifier returns 0 when no such resource
        // exists.
        return getResourcesIdentifier(context, layoutName, "layout");
    }
    private int getResourcesIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
    private void setVoiceVolume(int volume, Context context) {
        try {
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // A volume of 1 is a marker meaning keep the current volume, 0 mutes, and any other
            // value is set as given. Because of this, a saved volume of exactly 1 is not restored.
            if(volume != 0) {
                if(volume == 1) {
                    volume = current;
                }
            } else {
                volume = 0;
            }

            // The flag 0 sets the volume without showing the system volume UI. For example, an
            // sBeforeVolume of 7 is restored as 7. Any failure is only printed.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private int getVoiceVolume() {
        AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        return am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setIntegerForKey(String key, int value) {
        SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    public int getIntegerForKey(String key, int defaultValue) {
        SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        try {
            // getInt throws when the stored value has another type. The fallback converts it: a
            // String is parsed ("5" gives 5), a Float is truncated (3.9f gives 3), a Boolean gives
            // 1 or 0, and anything else gives 0. A non-numeric string makes Integer.parseInt throw
            // out of this method.
            return settings.getInt(key, defaultValue);
        }catch (Exception e){
            e.printStackTrace();
            Map<String, ?> m = settings.getAll();
            Object obj = m.get(key);
            if (obj instanceof String)
                return Integer.parseInt(obj.toString());
            else if (obj instanceof  Float)
                return ((Float)obj).intValue();
            else if (obj instanceof  Boolean)
                return (boolean)obj?1:0;
            else
                return 0;
        }
    }

}
