/*
 * Tracks and downloads Play Asset Delivery packs, one static game pack plus six language packs,
 * and reports their progress to a Java callback and to the game through MyPlatform. init must run
 * first, because it builds the pack list, the language-key-to-pack map, the preference store and a
 * state listener. checkPackageStatus registers that listener and fills assetMap and assetPathMap
 * with each pack's status and folder. The doFetch overloads then request downloads, whose progress
 * arrives as listener updates. Completed packs have their folder saved to preferences so
 * getAbsoluteAssetPath can still answer later, and downLoadAssetPacks tracks one batch so the game
 * is told when all of it has ended.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.gson.Gson;
import com.almevia.p20.googleplay.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleDeliveryHelper {
    /**
     * Created lazily by getInstance, with a second null check inside the lock so two threads
     * cannot both construct it.
     */
    private static GoogleDeliveryHelper instance;
    private static String TAG = "GoogleDeliveryHelper: ";
    private AssetPackManager assetPackManager;
    private AssetPackStateUpdateListener listener = null;


    //静态模块列表
    private String[] ASSET_MODULE_NAME = new String[]{"module_game_fast"};
    //语言包
    private String[] ASSET_MODULE_LANGUAGE = new String[]{"module_language_en", "module_language_ja", "module_language_ko", "module_language_th", "module_language_vi", "module_language_zh"};
    /**
     * Index-aligned with ASSET_MODULE_LANGUAGE, because init pairs them by position, so "ja" maps
     * to "module_language_ja"; both arrays must keep the same length and order.
     */
    private String[] ASSET_MODULE_KEY = new String[]{"en", "ja", "ko", "th", "vi", "zh"};

    private String LOCAL_DATA_NAME = "assets_config";
    private String LOCAL_DATA_ASSET_ALL_COMPLETED = "asset_download_completed";
    private String LOCAL_PACKAGE_PATH = "package_path";

    private Activity mActivity = null;
    private Context context = null;

    /**
     * Every pack name that checkPackageStatus queries, with the static pack first and then the
     * language packs, appended by init.
     */
    private List<String> assetPacks = new ArrayList<String>();
    /**
     * Packs of the last doFetch(List) batch that are still outstanding; isDownLoadAll removes each
     * one as it completes or fails, and an empty list means the batch is over.
     */
    private List<String> downLoadAssetPacks = new ArrayList<String>();


    /**
     * Latest known status per pack name, holding AssetPackStatus values or a negative error code
     * stored by checkPackageStatus; getAssetStatus returns this same map, so callers see later
     * updates.
     */
    private HashMap<String, Integer> assetMap = new HashMap<>();
    /**
     * Folder per pack name, set to "" when the state query reported an error for that pack.
     */
    private HashMap<String, String> assetPathMap = new HashMap<>();

    private HashMap<String, String> modulesMap = new HashMap<>();
    /**
     * Limits the cellular-data dialog to one showing per wait; closeWaitWifiDialog clears it.
     */
    private boolean waitForWifiConfirmationShown = false;
    /**
     * When true, checkPackageStatus marks the static packs completed without querying,
     * doFetch(List) does nothing, and getIsAab returns 0.
     */
    private boolean isApk = false;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private GoogleDeliverHelperCallback callback;

    public interface GoogleDeliverHelperCallback {
        void readyToUpdate();

        void downloading(long downloaded, long total);

        void failed(String errCode);

        void completed();

        void pending();

        void installing();

        void waitingForWifi();

        void initCompleted();
    }

    private GoogleDeliveryHelper() {

    }

    public static GoogleDeliveryHelper getInstance() {
        if (instance == null) {
            synchronized (GoogleDeliveryHelper.class) {
                if (instance == null) {
                    instance = new GoogleDeliveryHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化|获取AssetPackManager实例
     */
    public void init(Activity mActivity) {
        this.mActivity = mActivity;
        // Uses the application context, not the activity; it must be set before
        // checkPackageStatus, doFetch or getAbsoluteAssetPath run.
        this.assetPackManager = AssetPackManagerFactory.getInstance(mActivity.getApplicationContext());
        this.assetPacks.addAll(Arrays.asList(ASSET_MODULE_NAME));
        this.assetPacks.addAll(Arrays.asList(ASSET_MODULE_LANGUAGE));
        for (int i = 0; i < ASSET_MODULE_KEY.length; i++) {
            this.modulesMap.put(ASSET_MODULE_KEY[i], ASSET_MODULE_LANGUAGE[i]);
        }
        // One preference file holds both the all-completed flag and one entry per pack name with
        // its saved folder path.
        sp = mActivity.getSharedPreferences("assets_info", Activity.MODE_PRIVATE);
        editor = sp.edit();
        // Built here but registered only in checkPackageStatus, so no updates reach this switch
        // before that call.
        listener = new AssetPackStateUpdateListener() {
            @Override
            public void onStateUpdate(AssetPackState assetPackState) {
                Log.d(TAG, "onStateUpdate: packName：" + assetPackState.name() + " status:  " + assetPackState.status());
                // Keeps assetMap at the latest status of the reporting pack before the status is
                // acted on below.
                if (assetMap.get(assetPackState.name()) == null || assetMap.get(assetPackState.name()) != assetPackState.status()) {
                    assetMap.put(assetPackState.name(), assetPackState.status());
                }
                switch (assetPackState.status()) {
                    case AssetPackStatus.CANCELED:  // 6
                        if (callback != null) {
                            callback.failed("取消请求");
                        }
                        break;
                    case AssetPackStatus.COMPLETED:  // 4
                        if (callback != null) {
                            callback.completed();
                        }
                        Log.d(TAG, "onStateUpdate: completed");
                        String packName = assetPackState.name();
                        String packPath = getAbsoluteAssetPath(packName);
                        // The path is saved only when non-empty, so a stored folder is never
                        // replaced by an empty value.
                        if (packPath != null && !packPath.isEmpty()) {
                            setPackagePath(packName, packPath);
                        }
                        assetMap.put(packName, assetPackState.status());
                        assetPathMap.put(packName, getAbsoluteAssetPath(packName));
                        // The game gets one notice per finished pack with its folder, which is
                        // null when neither the manager nor the preferences know one.
                        MyPlatform.callBackToGameAssetPackComplete(packName, getAbsoluteAssetPath(packName));//单个包下载回调
                        // Releases the batch notice once the last outstanding pack finishes; while
                        // the batch list is already empty, any later completion also triggers it.
                        if (isDownLoadAll(assetPackState.name())) {
                            MyPlatform.releaseCallBackToGameAssetPackComplete();
                        }
                        break;
                    case AssetPackStatus.DOWNLOADING:  // 2
                        if (callback != null) {
                            callback.downloading(assetPackState.bytesDownloaded(), assetPackState.totalBytesToDownload());
                        }
                        Log.d(TAG, "onStateUpdate: ing : " + assetPackState.bytesDownloaded() + " |-------| " + assetPackState.totalBytesToDownload());

                        break;
                    case AssetPackStatus.WAITING_FOR_WIFI: // 7
                        // The dialog is shown once; later WAITING_FOR_WIFI updates are ignored
                        // until closeWaitWifiDialog resets the flag.
                        if (!waitForWifiConfirmationShown) {
                            assetPackManager.showCellularDataConfirmation(GoogleDeliveryHelper.this.mActivity).addOnSuccessListener(
                                    new OnSuccessListener<Integer>() {
                                        @Override
                                        public void onSuccess(Integer resultCode) {
                                            switch (resultCode) {
                                                case Activity.RESULT_OK:
                                                    break;
                                                case Activity.RESULT_CANCELED:
                                                    break;
                                            }
                                        }
                                    });
                            waitForWifiConfirmationShown = true;
                        }
                        break;
                    case AssetPackStatus.FAILED:  // 5
                        if (callback != null) {
                            callback.failed(String.valueOf(assetPackState.errorCode()));
                        }

                        // A failed pack also counts as finished, so the batch notice fires even
                        // when some packs did not download.
                        if (isDownLoadAll(assetPackState.name())) {
                            MyPlatform.releaseCallBackToGameAssetPackComplete();
                        }

                        break;

                    case AssetPackStatus.TRANSFERRING:  // 3
                        if (callback != null) {
                            callback.installing();
                        }
                        break;

                    case AssetPackStatus.PENDING:  // 1
                        if (callback != null) {
                            callback.pending();
                        }
                        break;
                    default:
                }

            }
        };
    }

    public Map<String, Integer> getAssetStatus() {
        return this.assetMap;
    }

    public Map<String, String> getAssetPath() {
        return this.assetPathMap;
    }

    public void checkPackageStatus() {
        if (isApk) {
            for (String name : ASSET_MODULE_NAME) {
                assetMap.put(name, AssetPackStatus.COMPLETED);
            }
            return;
        }
        // Each call registers the listener before querying, so download updates flow into the
        // switch in init from this point on.
        assetPackManager.registerListener(listener);
        assetPackManager.getPackStates(assetPacks).addOnCompleteListener(new OnCompleteListener<AssetPackStates>() {
            @Override
            public void onComplete(Task<AssetPackStates> task) {
                Log.d(TAG, "onComplete: " + new Gson().toJson(task));
                try {
                    // getResult throws RuntimeExecutionException when the query task failed; that
                    // case is handled below.
                    AssetPackStates assetPackStates = task.getResult();

                    for (String name : assetPacks) {
                        AssetPackState assetPackState = assetPackStates.packStates().get(name);
                        Log.d(TAG, "onComplete: errorCode: " + assetPackState.errorCode() + "  status: " + assetPackState.status() + "   name: " + name);
                        // A negative error code is stored in place of a status, with an empty
                        // path, so assetMap can hold values below zero.
                        if (assetPackState.errorCode() < 0) {
                            assetMap.put(name, assetPackState.errorCode());
                            assetPathMap.put(name, "");
                        } else {
                            assetMap.put(name, assetPackState.status());
                            assetPathMap.put(name, getAbsoluteAssetPath(name));
                        }
                    }
                } catch (RuntimeExecutionException e) {
                    Log.e(TAG, "onComplete: error: " + e.getLocalizedMessage());
                    // 无法获取状态时，静态模块视为已完成
                    for (String name : ASSET_MODULE_NAME) {
                        assetMap.put(name, AssetPackStatus.COMPLETED);
                    }
                }
            }
        });
    }

    //默认下载需要的包：静态下载包
    public void doFetch() {
        // Fetches the static packs whose last status is not CANCELED, so assetMap must already be
        // filled by checkPackageStatus. Unlike the list overload, it ignores isApk and leaves
        // downLoadAssetPacks as it is, so these downloads form no batch.
        List<String> list = new ArrayList<>();
        for (String key : ASSET_MODULE_NAME) {
            if (AssetPackStatus.CANCELED != assetMap.get(key)) {
                Log.d(TAG, "doFetch: package name:" + key);
                list.add(key);
            }
        }
        this.assetPackManager.fetch(list);
    }


    public void doFetch(String packageName) {
        List<String> list = new ArrayList<>();
        list.add(packageName);
        this.doFetch(list);
    }

    //手动下载任务
    public void doFetch(List<String> packages) {
        if (isApk) {
            return;
        }
        List<String> fetchList = new ArrayList<>();
        // Names missing from assetMap, meaning never queried, or already COMPLETED are dropped; if
        // none remain, nothing is fetched and the batch list is unchanged.
        for (String key : packages) {
            if (assetMap.get(key) != null && assetMap.get(key) != AssetPackStatus.COMPLETED) {
                fetchList.add(key);
            }
        }

        if (fetchList.size() == 0) {
            return;
        }
        // The pack for the app's language string joins the request. For example, "ko" gives
        // "module_language_ko", which is appended when it is known, not completed and not already
        // listed. A key not in modulesMap gives null and is skipped.
        String language = modulesMap.get(mActivity.getString(R.string.app_language));
        if (language != null && language.length() > 0) {
            boolean alreadyListed = false;
            for (String s : fetchList) {
                if (s.equals(language)) {
                    alreadyListed = true;
                }
            }
            if (assetMap.get(language) != null && assetMap.get(language) != AssetPackStatus.COMPLETED && !alreadyListed) {
                fetchList.add(language);
            }
        }
        // The batch is replaced before fetch, so listener updates for this request are counted
        // against the new list.
        this.downLoadAssetPacks.clear();
        this.downLoadAssetPacks.addAll(fetchList);
        this.assetPackManager.fetch(fetchList);
    }

    /**
     * Removes the name once if present, then reports whether the batch is empty. For example, with
     * batch [module_game_fast, module_language_en], completing module_game_fast leaves one entry
     * and returns false; module_language_en then empties it and returns true.
     */
    private boolean isDownLoadAll(String name) {
        if (downLoadAssetPacks != null && downLoadAssetPacks.size() > 0) {
            for (String s : downLoadAssetPacks) {
                if (s.equals(name)) {
                    downLoadAssetPacks.remove(s);
                    break;
                }
            }
        }
        return downLoadAssetPacks != null && downLoadAssetPacks.size() == 0;
    }

    public void setCallback(GoogleDeliverHelperCallback callback) {
        this.callback = callback;
    }


    /**
     * Lets the next WAITING_FOR_WIFI update show the cellular dialog again.
     */
    public void closeWaitWifiDialog() {
        this.waitForWifiConfirmationShown = false;
    }

    //读取本地更新状态
    public boolean getAssetLocalInfo() {
        // Defaults to false when the flag has never been written.
        boolean status = sp.getBoolean(LOCAL_DATA_ASSET_ALL_COMPLETED, false);
        return status;
    }

    //写入本地，资源下载完成[区别单个是否完成]
    public void setAssetLocalInfo(boolean allCompleted) {
        // commit writes synchronously on the calling thread.
        editor.putBoolean(LOCAL_DATA_ASSET_ALL_COMPLETED, allCompleted);
        editor.commit();
    }

    //读取某一资源包是否下载到本地
    public String getAbsoluteAssetPath(String packName) {

        // The manager returns no location for a pack that is not on the device; in that case the
        // folder saved at completion is used, or null if none was saved.
        AssetPackLocation assetPackLocation = assetPackManager.getPackLocation(packName);
        if (assetPackLocation == null) {
            return getLocalPackagePath(packName);
        } else {
            return assetPackLocation.assetsPath();
        }
    }

    public int getIsAab() {
        // Returns 1 for bundle delivery, the state while isApk stays false, and 0 for APK mode.
        return this.isApk ? 0 : 1;
    }

    public void setPackagePath(String packName, String packPath) {
        // The pack name itself is the key in the "assets_info" preferences.
        editor.putString(packName, packPath);
        editor.commit();
    }

    public String getLocalPackagePath(String packName) {
        String path = sp.getString(packName, "");
        // An empty stored value is mapped to null, so callers test only one case.
        return path.isEmpty() ? null : path;
    }

    public String getState() {
        return "";
    }

}
