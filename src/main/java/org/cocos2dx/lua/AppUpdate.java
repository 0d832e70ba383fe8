/*
 * Offers the player an in-app update of the Android package. callUpdate reads the download size
 * and shows a dialog with that size and the network type. Declining exits the process when the
 * update is forced, or else calls back into Lua once. Accepting downloads on a plain thread into
 * the app's files directory under lastString and shows a progress dialog, then hands the file to
 * the package installer and finishes the activity. All state is static, so init must run first,
 * and concurrent update flows would share it.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AppUpdate {
    private static Activity sAppActivity;
    private static HttpURLConnection httpConnection;
    private static Handler handler = new Handler();

    public static ProgressDialog pBar;
    public static String wifitype;
    public static String lastString = "/mj.apk"; // apk文件名，位于应用files目录下
    private static String sFilePath; // 完整的apk路径

    public static int fileLengthBytes; //文件大小(字节)
    private static int forceUpdate;
    private static int sLuaFuncContinue;//Lua回调函数句柄


    public static void init(Activity activity) {
        // At API 9 or lower nothing is set, so sAppActivity stays null for callNoUpdate and the
        // download.
        if (Build.VERSION.SDK_INT > 9) {
            sAppActivity = activity;
            // goUpdateUrl runs on the UI thread, and getContentLength connects to the server
            // there; permitting everything keeps StrictMode from stopping that.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // Any package left from an earlier download is deleted at startup.
            callNoUpdate();
        }
    }

    public static void callUpdate(String url,int force,String channel,int luaFuncContinue) {
        // A handle greater than 0 is treated as a Lua function to call once if the update is
        // declined; force greater than 0 makes declining quit the app.
        sLuaFuncContinue = luaFuncContinue;
        AppActivity appActivity = (AppActivity) AppActivity.getContext();
        forceUpdate=force;
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goUpdateUrl(appActivity,url);
            }
        });
    }

    public static void callNoUpdate(){
        sFilePath = sAppActivity.getFilesDir().getAbsolutePath() + AppUpdate.lastString;
        File f = new File(sFilePath);
        if (f.exists()) {
            f.delete();
        }
    }

    private static void goUpdateUrl(AppActivity appActivity ,String url) {
        sAppActivity = appActivity;

        try {
            URL urlDown = new URL(url);
            httpConnection = (HttpURLConnection) (urlDown.openConnection());
            // getContentLength returns -1 when the server sends no length. If opening fails, the
            // static value from an earlier call is kept, initially 0.
            fileLengthBytes = httpConnection.getContentLength();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String sizeText = null;
        // For example, 1536 bytes gives 1.50KB and 5242880 gives 5.00MB, and -1 shows as -1B. A
        // size of 1 GB or more leaves sizeText null, which prints as null.
        if (fileLengthBytes < 1024) {//小于1KB
            sizeText = String.valueOf(fileLengthBytes) + "B";
        } else if (fileLengthBytes < (1048576)) {//小于1MB
            double size = (double) fileLengthBytes / (1024);
            sizeText = String.format("%.2fKB", size);
        } else if (fileLengthBytes < 1073741824) {//小于1GB
            double size = (double) fileLengthBytes / (1048576);
            sizeText = String.format("%.2fMB", size);
        }

        int netType = isConn(AppActivity.getContext());
        // isConn returns only 0, 1 or 2, and each sets wifitype, so it never keeps text from an
        // earlier call.
        if (netType == 1) {
            wifitype = ",当前为wifi环境，建议立即更新!";
        }
        if (netType == 2) {
            wifitype = ",当前为2G/3G网络，建议在wifi网络下更新!";
        }
        if (netType == 0) {
            wifitype = ",（警告）无网络";
        }

        // The positive button carries the cancel label and the negative button the confirm label;
        // the handlers below act as their labels say.
        AlertDialog alertDialog = new AlertDialog.Builder(appActivity).setTitle("发现新版本").setMessage("新版本大小" + sizeText + wifitype)
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The connection was used only to read the size, so it is closed whether
                        // or not the user updates.
                        httpConnection.disconnect();
                        if (forceUpdate > 0) {
                            System.exit(0);
                        } else if (sLuaFuncContinue > 0){
                            // The Lua callback runs on the GL thread through queueEvent, and the
                            // handle is released and zeroed after that single call.
                            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sLuaFuncContinue, "");
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(sLuaFuncContinue);
                                    sLuaFuncContinue = 0;
                                }
                            });
                        }
                    }
                }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        httpConnection.disconnect();
                        // The dialog is built here but shown in downFile.
                        pBar = new ProgressDialog(appActivity); //进度条，在下载的时候实时更新进度，提高用户友好度
                        pBar.setTitle("正在下载");
                        pBar.setMessage("请稍候，正在努力下载中...");
                        pBar.setIndeterminate(false);
                        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        downFile(url);
                    }
                }).create();
        alertDialog.show();
    }

    //判断网络状态
    public static int isConn(Context context) {//判断网络类型：0无网络，1 wifi，2其他网络
        // getActiveNetworkInfo returns null when no network is active, which leaves the result at
        // 0.
        int result = 0;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            // 区分wifi与其他网络
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                result = 1;
            } else {
                result = 2;
            }
        }
        return result;
    }

    private static void downFile(final String url) { //下载函数
        pBar.show();
        new Thread() {
            public void run() {
                // The download makes its own request, separate from the size probe.
                HttpClient client = new DefaultHttpClient();// 抽象接口
                HttpGet get = new HttpGet(url);// Get请求
                HttpResponse response;
                HttpEntity entity;

                try {
                    response = client.execute(get);
                    entity = response.getEntity();
                    long length = entity.getContentLength();
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    int total = 0;

                    if (is != null) {
                        sFilePath = sAppActivity.getFilesDir().getAbsolutePath() + AppUpdate.lastString;
                        File file = new File(sFilePath);
                        fileOutputStream = new FileOutputStream(file);

                        // Because the length is cast to int, an unknown length of -1 becomes the
                        // bar's maximum as well.
                        pBar.setMax((int) length);  //进度条最大值为文件大小(字节)
                        byte[] buf = new byte[2048];
                        int ch = -1;
                        pBar.setCancelable(false);//在下载的时候不能取消
                        // The network is checked before every read of up to 2048 bytes, so losing
                        // the connection ends the loop early with a short total.
                        while (isConn(sAppActivity) != 0 && (ch = is.read(buf)) != -1) {//下载中途断网则停止下载
                            fileOutputStream.write(buf, 0, ch);
                            pBar.incrementProgressBy(ch);   //更新进度条
                            total += ch;
                        }
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    is.close();

                    // With a length of 10,000,000 and a loss after 4,096,000 bytes, total is below
                    // length and the failure toast is shown. An unknown length of -1 always passes
                    // this check.
                    if (total >= length) {
                        down();
                    } else {
                        pBar.cancel();
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AppActivity.getContext(),"下载失败，请检查网络重新下载",Toast.LENGTH_SHORT).show();
                            }
                        };

                        new Thread() {
                            public void run() {
                                // The toast runs on the looper of the thread that created the
                                // static handler, not on this download thread.
                                handler.post(r);   //提示用户下载失败，需重新下载
                            }
                        }.start();
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // The progress dialog cannot be cancelled by the user, so a failed download
                    // closes it and tells the user, as an incomplete one does.
                    pBar.cancel();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AppActivity.getContext(),"下载失败，请检查网络重新下载",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    private static void down() { //下载完成后在主线程安装并关闭进度条
        // The installer and the dialog are handled on the UI thread, not on the download thread.
        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                update();
                pBar.cancel();
            }
        });
    }

    private static void update() { //下载完成后会执行该函数安装应用
        try {
            File apkFile = new File(sFilePath);
            // The file sits in the app's private files directory, so it is made readable by
            // everyone for the installer. Write access is cleared for all and then granted to the
            // owner alone.
            apkFile.setReadable(true, false);
            apkFile.setWritable(false, false);
            apkFile.setWritable(true, true);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The installer receives a file URI with the package archive MIME type.
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            sAppActivity.startActivity(intent);
            pBar.cancel();  //关闭进度条
            sAppActivity.finish();  //关闭当前Activity
        } catch (Exception e) {
            // Any failure to start the installer is only printed, and the activity stays open.
            e.printStackTrace();
        }
    }
}
