/*
 * Drives the download of one Play asset pack and reports its progress through log lines and toasts
 * shown on the stored activity. checkDownload registers the shared state listener. It then
 * requests a fetch at once when the pack already has a location on the device; otherwise it first
 * queries the pack's state and reacts to that snapshot. Both the one-off query and the listener
 * turn each AssetPackStatus into logs, toasts or a cellular-data confirmation dialog, and they
 * share one flag so that dialog is requested at most once. getInstallAsset separately opens a
 * bundled asset from another package's context.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

public class AssetsDownloadHelper extends Application {

    /**
     * Shared by the query path in checkDownload and the update listener. It is set as soon as the
     * confirmation dialog is requested, not when the user answers it, so a later WAITING_FOR_WIFI
     * state on either path skips the dialog for the life of this instance.
     */
    private Boolean waitForWifiConfirmationShown = false;

    private static AssetsDownloadHelper sInstance;

    private AssetsDownloadHelper() {

    }


    /**
     * Double-checked locking: the first null test lets later calls skip the lock, and the second
     * test inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static AssetsDownloadHelper getsInstance() {
        if (sInstance == null) {
            synchronized (AssetsDownloadHelper.class) {
                if (sInstance == null) {
                    sInstance = new AssetsDownloadHelper();
                }
            }
        }
        return sInstance;
    }

    final String assetPackName = "module_game_fast";
    final String TAG = "AssetsDownloadHelper";
    /**
     * Not assigned within this class; it has to be set before checkDownload or
     * getAbsoluteAssetPath runs, since both dereference it straight away.
     */
    AssetPackManager assetPackManager;
    /**
     * Context for every toast and the host of the cellular-data confirmation dialog, so it must be
     * set before any pack state is reported.
     */
    public Activity activity;

    public void checkDownload() {
        // The listener is registered on every call and before any fetch is requested, so progress
        // updates caused by the fetches below reach it.
        assetPackManager.registerListener(assetPackStateUpdateListener);
        // A non-null location means the pack is already on the device; null sends control to the
        // state query instead.
        AssetPackLocation assetsPath = assetPackManager.getPackLocation(assetPackName);
        Map<String, AssetPackLocation> packLocations = assetPackManager.getPackLocations();
        Log.i(TAG, packLocations.toString());
        if (assetsPath != null) {
            Log.i(TAG, "assetsPath:" + assetsPath.assetsPath());
            // A fetch is requested even though the pack is present; its outcome is reported only
            // through the registered listener.
            assetPackManager.fetch(Collections.singletonList(assetPackName));
        } else {
            Log.i(TAG, "资源未下载");
            // Asks Play for a one-time snapshot of this pack's state; the listeners chained below
            // run when that task settles.
            assetPackManager.getPackStates(Collections.singletonList(assetPackName)).addOnSuccessListener(new OnSuccessListener<AssetPackStates>() {
                @Override
                public void onSuccess(AssetPackStates assetPackStates) {
                    Log.i(TAG, assetPackStates.toString());
                }
            }).addOnFailureListener(new OnFailureListener() {

                @Override
                public void onFailure(Exception e) {
                    Log.i(TAG, e.toString());
                }
            }).addOnCanceledListener(new OnCanceledListener() {
                @Override
                public void onCanceled() {
                    Log.i(TAG, "取消下载");
                }
            }).addOnCompleteListener(new OnCompleteListener<AssetPackStates>() {
                @Override
                public void onComplete(Task<AssetPackStates> task) {
                    // A failed or cancelled query has no result; the listeners above logged it.
                    if (!task.isSuccessful()) {
                        return;
                    }
                    AssetPackStates result = task.getResult();
                    // packStates is keyed by pack name, so looking up assetPackName picks out the
                    // only pack that was asked about.
                    AssetPackState assetPackState = result.packStates().get(assetPackName);
                    Log.i(TAG, "totalBytesToDownload:" + assetPackState.totalBytesToDownload());
                    Log.i(TAG, "bytesDownloaded:" + assetPackState.bytesDownloaded());
                    Log.i(TAG, "transferProgressPercentage:" + assetPackState.transferProgressPercentage());
                    Log.i(TAG, "status:" + assetPackState.status());
                    Log.i(TAG, assetPackState.toString());
                    // The fetch is requested before the snapshot is examined, so the switch below
                    // reacts to the state as it was before this request; later changes arrive at
                    // assetPackStateUpdateListener.
                    assetPackManager.fetch(Collections.singletonList(assetPackName));
                    switch (assetPackState.status()) {
                        case AssetPackStatus.PENDING:
                            Log.i(TAG, "Pending");
                            break;
                        case AssetPackStatus.DOWNLOADING:
                            // Multiplying by 100.0 first makes the division a double division, so
                            // 1,234 of 5,000 bytes gives 24.68 instead of a truncated whole
                            // number; a total of 0 yields NaN or Infinity rather than an
                            // exception.
                            double percentDone = (100.0 * assetPackState.bytesDownloaded()) / assetPackState.totalBytesToDownload();
                            Log.i(TAG, "PercentDone=" + String.format("%.2f", percentDone));
                            Toast.makeText(activity, "PercentDone=" + String.format("%.2f", percentDone), Toast.LENGTH_SHORT).show();
                            break;
                        case AssetPackStatus.TRANSFERRING:
                            Log.i(TAG, "AssetPackStatus.TRANSFERRING");
                            break;
                        case AssetPackStatus.COMPLETED:
                            Toast.makeText(activity, "下载完成" + assetPackState.name(), Toast.LENGTH_SHORT).show();
                            Log.i(TAG, "AssetPackStatus.COMPLETED");
                            // Logs the pack's assets folder; the result is null if Play reports no
                            // location for the pack yet.
                            String absoluteAssetPath = getAbsoluteAssetPath(assetPackName, "");
                            Log.i(TAG, "getAbsoluteAssetPath:" + absoluteAssetPath);
                            break;
                        case AssetPackStatus.FAILED:
                            Log.e(TAG, String.valueOf(assetPackState.errorCode()));
                            break;
                        case AssetPackStatus.WAITING_FOR_WIFI:
                            // Checking the shared flag keeps the dialog from being requested again
                            // if the listener has already shown it.
                            if (!waitForWifiConfirmationShown) {
                                // The task's result is an Activity result code; only RESULT_OK and
                                // RESULT_CANCELED are logged, and any other value is ignored.
                                assetPackManager.showCellularDataConfirmation(activity)
                                        .addOnSuccessListener(new OnSuccessListener<Integer>() {
                                            @Override
                                            public void onSuccess(Integer resultCode) {
                                                if (resultCode == Activity.RESULT_OK) {
                                                    Log.d(TAG, "Confirmation dialog has been accepted.");
                                                } else if (resultCode == Activity.RESULT_CANCELED) {
                                                    Log.d(TAG, "Confirmation dialog has been denied by the user.");
                                                }
                                            }
                                        });
                                waitForWifiConfirmationShown = true;
                            }
                            break;
                        case AssetPackStatus.NOT_INSTALLED:
                            Log.i(TAG, "资源未安装:" + assetPackState.name());
                            Toast.makeText(activity, "资源未安装:" + assetPackState.name(), Toast.LENGTH_SHORT).show();
                            // A pack reported as not installed gets another fetch request on top
                            // of the one issued before the switch.
                            assetPackManager.fetch(Collections.singletonList(assetPackName));
                            break;
                        case AssetPackStatus.UNKNOWN:
                            Log.wtf(TAG, "Asset pack status unknown");
                            break;
                    }
                }
            });
        }
    }

    // Create a listener for pack status updates.
    AssetPackStateUpdateListener assetPackStateUpdateListener = new AssetPackStateUpdateListener() {
        @Override
        public void onStateUpdate(AssetPackState assetPackState) {
            // Called for each reported state change after registration; the pack name is not
            // checked. The cases match the snapshot handling in checkDownload, except that
            // TRANSFERRING also shows a toast, COMPLETED does not look up the folder and
            // NOT_INSTALLED requests no fetch.
            switch (assetPackState.status()){
                case AssetPackStatus.PENDING:
                    Log.i(TAG, "Pending");
                    break;
                case AssetPackStatus.DOWNLOADING:
                    // Same double arithmetic as in checkDownload: 512 of 2,048 bytes gives 25.00.
                    double percentDone = (100.0 * assetPackState.bytesDownloaded())/assetPackState.totalBytesToDownload();
                    Log.i(TAG,"PercentDone=" +  String.format("%.2f",percentDone));
                    Toast.makeText(activity, "PercentDone=" + String.format("%.2f", percentDone), Toast.LENGTH_SHORT).show();
                    break;
                case AssetPackStatus.TRANSFERRING:
                    Log.i(TAG, "AssetPackStatus.TRANSFERRING");
                    Toast.makeText(activity, "AssetPackStatus.TRANSFERRING:", Toast.LENGTH_SHORT).show();
                    break;
                case AssetPackStatus.COMPLETED:
                    Log.i(TAG,"AssetPackStatus.COMPLETED");
                    Toast.makeText(activity, "下载完成" + assetPackState.name(), Toast.LENGTH_SHORT).show();
                    break;
                case AssetPackStatus.FAILED:
                    Log.e(TAG,String.valueOf(assetPackState.errorCode()));
                    break;
                case AssetPackStatus.WAITING_FOR_WIFI:
                    if (!waitForWifiConfirmationShown) {
                        assetPackManager.showCellularDataConfirmation(activity)
                                .addOnSuccessListener(new OnSuccessListener<Integer>() {
                                    @Override
                                    public void onSuccess(Integer resultCode) {
                                        if (resultCode == Activity.RESULT_OK) {
                                            Log.d(TAG, "Confirmation dialog has been accepted.");
                                        } else if (resultCode == Activity.RESULT_CANCELED) {
                                            Log.d(TAG, "Confirmation dialog has been denied by the user.");
                                        }
                                    }
                                });

                        // Set right after the request, so repeated WAITING_FOR_WIFI updates do not
                        // stack dialogs even while the first one is still open.
                        waitForWifiConfirmationShown = true;
                    }
                    break;
                case AssetPackStatus.NOT_INSTALLED:
                    //The download has not yet been requested. This is the initial state before requestFetch is called.
                    break;
                case AssetPackStatus.UNKNOWN:
                    Log.wtf(TAG, "Asset pack status unknown");
                    break;
            }
        }
    };

    /**
     * Returns the assets folder of the named pack, or null while Play reports no location for it.
     */
    private String getAbsoluteAssetPath(String assetPackName, String modelAssetPath) {
        AssetPackLocation assetPackLocation = assetPackManager.getPackLocation(assetPackName);
        if (assetPackLocation == null) {
            Log.i(TAG, "asset pack is not ready");
            return null;
        }
        String assetsPath = assetPackLocation.assetsPath();
        Log.i(TAG, "assetsFolderPath:" + assetsPath);
        return assetsPath;
    }


    /**
     * Opens the entry module_game from the assets of another package's context; the caller owns
     * the returned stream and must close it. An IOException from open is printed and null is
     * returned.
     */
    public InputStream getInstallAsset() {
        Context assetContext = null;
        try {
            assetContext = activity.createPackageContext("com.almevia.p20.googleplay", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AssetManager assetManager = assetContext.getAssets();
        InputStream modelInputStream = null;
        try {
            modelInputStream = assetManager.open("module_game");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return modelInputStream;
    }
}
