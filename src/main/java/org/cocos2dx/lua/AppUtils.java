/*
 * Static helpers that Lua scripts call through the Cocos2d-x Java bridge: clipboard access,
 * opening URLs, device and package identifiers, update and store dialogs, a rating dialog,
 * manifest metadata, and boolean flags kept in the activity's preferences. Methods that touch the
 * UI post their work with runOnUiThread. Lua callbacks are run back on the GL thread through
 * queueEvent or runOnGLThread and released after use, so each handle fires at most once. Most
 * methods reach the running activity through AppActivity.getContext() or MyPlatform.mAppActivity,
 * so that activity must exist before they are called. The tips fields are loaded from string
 * resources just before the dialog that shows them is built.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipData.Item;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.almevia.p20.googleplay.R;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class AppUtils
{
    /**
     * Last clipboard text read by getClipText. It is written on the UI thread and read by the
     * runnable that getClipText queues on the GL thread.
     */
    static String clipboardText = "";
    /**
     * The tips1 to tips11 fields hold localized dialog strings. Each dialog method reloads only
     * the ones it shows from R.string, on the UI thread, right before building its dialog.
     */
    public static String tips1;
    public static String tips2;
    public static String tips3;
    public static String tips4;
    public static String tips5;
    public static String tips6;
    public static String tips7;
    public static String tips8;
    public static String tips9;
    public static String tips10;
    public static String tips11;
    /**
     * Reads versionName from PackageManager for this app's own package. The result is "" when the
     * name is null or empty, or when the lookup throws, in which case the exception is logged and
     * versionName keeps its initial "".
     */
    public static String getAppVersionName()
    {
        String versionName = "";
        try
        {
            // ---get the package info---
            PackageManager pm = AppActivity.getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(AppActivity.getContext().getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0)
            {
                return "";
            }
        }
        catch (Exception e)
        {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
    // 获取粘贴板文字
    public static String getClipText(final int callback) {
        ((AppActivity) AppActivity.getContext()).runOnUiThread(new Runnable() {
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) AppActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                // If there is no primary clip, or its first item has no text, nothing is stored
                // and the Lua callback is not called.
                if (clip == null)
                    return;
                Item item = clip.getItemAt(0);
                if (item == null || item.getText() == null)
                    return;
                clipboardText = item.getText().toString();
                if (callback > 0) {
                    // queueEvent moves the Lua call onto the GL thread where Lua runs.
                    // releaseLuaFunction right after it frees the handle.
                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, clipboardText);
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                        }
                    });
                }
            }
        });
        return clipboardText;
    }
    // 设置粘贴板文字
    public static String setClipText(final String text, final int callback) {
        ((AppActivity) AppActivity.getContext()).runOnUiThread(new Runnable() {
            public void run() {
                ClipboardManager clip = (ClipboardManager) AppActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Simple test", text);
                clip.setPrimaryClip(clipData);
                if (callback > 0) {
                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, text);
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                        }
                    });
                }
            }
        });
        return text;
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it. If no app handles it,
     * startActivity throws ActivityNotFoundException.
     */
    public static void openUrl(String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        AppActivity.getContext().startActivity(intent);
    }
    /**
     * Opens the URL in WebViewActivity inside this app. The URL is passed under the extra key
     * "url".
     */
    public static void openUrlInApp(String url)
    {
        AppActivity activity = (AppActivity)AppActivity.getContext();
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
    //获取设备信息
    public static String getDeviceInfo(Context context)
    {
        try
        {
            JSONObject json = new JSONObject();
            // Builds a JSON object with "mac" and "device_id". device_id falls back in order:
            // telephony device ID, then the Wi-Fi MAC, then ANDROID_ID. For example, with no
            // telephony ID and an empty MAC, device_id becomes ANDROID_ID. Any exception, such as
            // a SecurityException from a missing permission, makes the method return null.
            String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            String mac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            if (TextUtils.isEmpty(deviceId))
            {
                deviceId = mac;
            }
            if (TextUtils.isEmpty(deviceId))
            {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", deviceId);
            return json.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Follows the same pattern as getAppVersionName but returns packageName, or "" on failure. The
     * store links below append this value to their URLs.
     */
    public static String getPackageName()
    {
        String pkgName = "";
        try
        {
            // ---get the package info---
            PackageManager pm = AppActivity.getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(AppActivity.getContext().getPackageName(), 0);
            pkgName = pi.packageName;
            if (pkgName == null || pkgName.length() <= 0)
            {
                return "";
            }
        }
        catch (Exception e)
        {
            Log.e("VersionInfo", "Exception", e);
        }
        return pkgName;
    }

    /**
     * 获取设备UUID
     */
    public static String getDeviceUUID()
    {
        // The id is cached under "deviceUUID" in Cocos2dxHelper's key-value store. The first call
        // computes and saves it, and later calls return the saved value, so it stays the same even
        // if the device values it came from change.
        String uuid = Cocos2dxHelper.getStringForKey("deviceUUID",null);
        if (uuid == null)
        {
            uuid = getDeviceUniqueId();
            Cocos2dxHelper.setStringForKey("deviceUUID",uuid);
        }
        return uuid;
    }

    /**
     * 获取唯一标识
     */
    public static String getDeviceUniqueId()
    {
        String uniqueId;
        try
        {
            // Concatenating with "" turns a null result into the string "null", so hashCode() can
            // be called safely on all three values.
            final TelephonyManager tm = (TelephonyManager) MyPlatform.mAppActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            final String tmDevice, tmSerial, androidId;
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + android.provider.Settings.Secure.getString(MyPlatform.mAppActivity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            // The high 64 bits are androidId's hash. The low 64 bits hold tmDevice's hash in the
            // upper half, OR'ed with tmSerial's hash. For example, hashes 5, 2 and 3 give most=5
            // and least=(2<<32)|3, which prints as 00000000-0000-0005-0000-000200000003.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
            uniqueId = deviceUuid.toString();
        }
        catch (Exception e)
        {
            // If anything above throws, the raw ANDROID_ID string is returned instead of a UUID.
            uniqueId = android.provider.Settings.Secure.getString(MyPlatform.mAppActivity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        }
        return uniqueId;
    }

    // bridge支付接口
    public static void LogPay(int cost,int code,int tag) {
    }
    //调用更新
    public static void callUpdate(final String targetUrl,final int force, final String channel, final int sLuaFuncContinue){
        // On the googleplay platform, a dialog is shown titled tips1 with message tips2. The
        // positive button (tips4) either exits or continues to Lua, and the negative button
        // (tips3) opens this app's store page.
        if (MyPlatform.PlatformGetName() == "googleplay") {
            final AppActivity appActivity = (AppActivity) AppActivity.getContext();
            appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tips1 = appActivity.getResources().getString(R.string.tips1);
                    tips2 = appActivity.getResources().getString(R.string.tips2);
                    tips3 = appActivity.getResources().getString(R.string.tips3);
                    tips4 = appActivity.getResources().getString(R.string.tips4);
                    AlertDialog dlg = new AlertDialog.Builder(appActivity)
                            .setTitle(tips1)
                            .setMessage(tips2)
                            .setPositiveButton(tips4, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // force above 0 marks a mandatory update. System.exit ends the
                                    // process without calling the Lua continue callback.
                                    if (force>0){
                                        System.exit(0);
                                    }
                                    else{
                                        // For an optional update, Lua is told to continue with an
                                        // empty string on the GL thread, and the handle is then
                                        // released.
                                        appActivity.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sLuaFuncContinue,"");
                                                Cocos2dxLuaJavaBridge.releaseLuaFunction(sLuaFuncContinue);
                                            }
                                        });
                                    }
                                }
                            }).setNegativeButton(tips3, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(uri);
                                    if(intent.resolveActivity(AppActivity.getContext().getApplicationContext().getPackageManager()) != null) {//可以接收
                                        appActivity.startActivity(intent);
                                    }
                                    else {//没有应用市场，我们通过浏览器跳转到Google Play
                                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                                        appActivity.startActivity(intent);
                                    }
                                    // The continue callback is released without being called, so
                                    // after the store opens the Lua continue path does not run.
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(sLuaFuncContinue);
                                }
                            }).create();
                    dlg.show();
                }
            });

        }else {
            try {
                // A null channel throws NullPointerException here, and the catch below prints it.
                if(channel.equals("web")){
                    final AppActivity activity = (AppActivity) AppActivity.getContext();
                    // Lua calls in on the GL thread, so the dialog is built on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tips3 = activity.getResources().getString(R.string.tips3);
                            tips4 = activity.getResources().getString(R.string.tips4);
                            tips10 = activity.getResources().getString(R.string.tips10);
                            tips11 = activity.getResources().getString(R.string.tips11);
                            // For the web channel, the positive button (tips4) exits the process
                            // and the negative button (tips3) opens targetUrl in an outside
                            // browser. No Lua callback is called on this path.
                            AlertDialog dlg = new AlertDialog.Builder(activity).setTitle(tips10)
                                    .setMessage(tips11).setPositiveButton(
                                            tips4, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int i) {
                                                    //用户选择确定后的响应事件
                                                    System.exit(0);
                                                }
                                            })
                                    .setNegativeButton(tips3, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int i) {
                                                    //用户选择取消后的响应事件
                                                    openUrl(targetUrl);
                                                }
                                            })
                                    .create();
                            dlg.show();
                        }
                    });
                }
                else {
                    // Every channel other than "web" is handled by AppUpdate with the same
                    // arguments.
                    AppUpdate.callUpdate(targetUrl, force, channel, sLuaFuncContinue);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
    //打开应用市场评价页面
    public static void goodComment() {
        String pkgName = getPackageName();
        // Only package names that contain "googleplay" after the first character get past this
        // check. For example, "com.almevia.p20.googleplay" gives index 18.
        if (pkgName.indexOf("googleplay") <= 0 )
            return;
        // The store page opens with no Lua callback and no dialog.
        Uri uri = Uri.parse("market://details?id=" + pkgName);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        if(intent.resolveActivity(AppActivity.getContext().getApplicationContext().getPackageManager()) != null) {//可以接收
            MyPlatform.mAppActivity.startActivity(intent);
        }
        else {//没有应用市场，我们通过浏览器跳转到Google Play
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            MyPlatform.mAppActivity.startActivity(intent);
        }
    }
    //app评价
    public static void rateApp(final int luaFunc){
        // Shows a three-button rating dialog, and each button reports the choice to luaFunc on the
        // GL thread: positive (tips8) sends "close", negative (tips7) opens the store and sends
        // "yes", and neutral (tips9) sends "feedback". The dialog can be cancelled by default, and
        // cancelling presses none of these buttons.
        MyPlatform.mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivity activity = (AppActivity) AppActivity.getContext();
                tips5 = activity.getResources().getString(R.string.tips5);
                tips6 = activity.getResources().getString(R.string.tips6);
                tips7 = activity.getResources().getString(R.string.tips7);
                tips8 = activity.getResources().getString(R.string.tips8);
                tips9 = activity.getResources().getString(R.string.tips9);
                //创建对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(MyPlatform.mAppActivity);
                builder.setTitle(tips5);
                builder.setMessage(tips6);
                builder.setPositiveButton(tips8, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, "close");
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
                            }
                        });
                    }
                });
                builder.setNegativeButton(tips7, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The click listener already runs on the UI thread, so this post only
                        // defers the store launch until the listener returns. The Lua "yes" report
                        // is queued separately and does not wait for the launch.
                        MyPlatform.mAppActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                if(intent.resolveActivity(AppActivity.getContext().getApplicationContext().getPackageManager()) != null) {//可以接收
                                    MyPlatform.mAppActivity.startActivity(intent);
                                }
                                else {//没有应用市场，我们通过浏览器跳转到Google Play
                                    // The browser fallback adds a fixed reviewId query parameter
                                    // to the store URL.
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()+"&reviewId=Z3A6QU9xcFRPRklYNmpTbHhsaDNWa2hQaGNlTkFKcTNBbG9TN1gyOUdmRktIMWxyTnI5NVA4TUk5MG90UmNtd21WZzdyVFZFdm1PbUZOa2d0SnF0WktTSGc"));
                                    MyPlatform.mAppActivity.startActivity(intent);
                                }
                            }
                        });
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, "yes");
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
                            }
                        });
                    }
                });
                builder.setNeutralButton(tips9, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, "feedback");
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
                            }
                        });
                    }
                });
                //创建提示用户评分的对话框
                AlertDialog alertDlg = builder.create();
                //显示对话框
                alertDlg.show();
                // After show(), the dialog window's height is set to WRAP_CONTENT so it sizes to
                // its content.
                WindowManager.LayoutParams params =
                        alertDlg.getWindow().getAttributes();
                params.height= WindowManager.LayoutParams.WRAP_CONTENT;
                alertDlg.getWindow().setAttributes(params);
            }
        });
    }
    //获取设备型号
    public static String getDeviceModel() {
        // The result looks like "Pixel 7-v14".
        String deviceModel = Build.MODEL;
        String buildVersionString = Build.VERSION.RELEASE;
        return  deviceModel+"-v"+buildVersionString;
    }
    //获取服务器数据
    public static String getServerData(Activity activity, String key) {
        String value = null;

        try {
            // Without GET_META_DATA, metaData is not filled in. The key must exist: a missing key
            // makes data null, and only NameNotFoundException is caught here.
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Object data = appInfo.metaData.get(key);
            value = data.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }
    //网络是否连接
    public static int getNetState() {
        // The meaning of the returned int is decided by AppUpdate.isConn.
        return AppUpdate.isConn(AppActivity.getContext());
    }

    public static void setRegisterInLocal(boolean isOk) {
        // getPreferences stores data in a file named after MyPlatform.mAppActivity's class, so all
        // three flag pairs are tied to that activity class. commit() writes synchronously, and its
        // boolean result is ignored.
        SharedPreferences local = MyPlatform.mAppActivity.getPreferences(Activity. MODE_PRIVATE);
        SharedPreferences.Editor edit = local.edit();
        edit.putBoolean("local_regist", isOk);
        edit.commit();
    }

    public static Boolean getRegisterInLocal() {
        SharedPreferences local = MyPlatform.mAppActivity.getPreferences(Activity. MODE_PRIVATE);
        // A flag that was never set reads as false. The result is returned as a boxed Boolean.
        Boolean f = local.getBoolean("local_regist", false);
        return f;
    }

    /**
     * Same storage as setRegisterInLocal, under the key "thinkingData_regist".
     */
    public static void setThinkingDataRegisterInLocal(boolean isOk) {
        SharedPreferences local = MyPlatform.mAppActivity.getPreferences(Activity. MODE_PRIVATE);
        SharedPreferences.Editor edit = local.edit();
        edit.putBoolean("thinkingData_regist", isOk);
        edit.commit();
    }

    public static Boolean getThinkingDataRegisterInLocal() {
        SharedPreferences local = MyPlatform.mAppActivity.getPreferences(Activity. MODE_PRIVATE);
        Boolean f = local.getBoolean("thinkingData_regist", false);
        return f;
    }

    /**
     * Same storage as setRegisterInLocal, under the key "local_tutorial".
     */
    public static void setTutorialCompletionInLocal(boolean isOk) {
        SharedPreferences local = MyPlatform.mAppActivity.getPreferences(Activity. MODE_PRIVATE);
        SharedPreferences.Editor edit = local.edit();
        edit.putBoolean("local_tutorial", isOk);
        edit.commit();
    }

    public static Boolean getTutorialCompletionInLocal() {
        SharedPreferences local = MyPlatform.mAppActivity.getPreferences(Activity. MODE_PRIVATE);
        Boolean f = local.getBoolean("local_tutorial", false);
        return f;
    }

    //获取android设备id
    public static String getDeviceIdIMEI() {
        String tel = null;

        try {
            // Returns the telephony device ID, or "unknown" when it is null or when the call
            // throws, for example because the phone-state permission is missing.
            TelephonyManager tm = (TelephonyManager)MyPlatform.mAppActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            tel = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            return "unknown";
        }

        return tel != null?tel:"unknown";
    }
}
