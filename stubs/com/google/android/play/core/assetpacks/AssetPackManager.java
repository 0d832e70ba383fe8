// Stand-in for the store's asset pack service (Play asset delivery is not served). It knows the
// packs of this app's bundle; each starts NOT_INSTALLED. fetch moves a pack through PENDING,
// DOWNLOADING, TRANSFERRING to COMPLETED on the main looper, one step each tick, and makes its
// folder under the app's files; names that the bundle lacks fail with PACK_UNAVAILABLE.
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetPackManager {
    private static final List<String> BUNDLE_PACKS = Arrays.asList("module_game_fast", "module_language_en",
            "module_language_ja", "module_language_ko", "module_language_th", "module_language_vi", "module_language_zh");
    private static final long PACK_BYTES = 1 << 20;
    private static final long STEP_MS = 100;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();
    private final Map<String, Integer> statuses = new HashMap<>();

    AssetPackManager(Context context) {
        this.context = context;
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public Task<AssetPackStates> getPackStates(List<String> packNames) {
        Map<String, AssetPackState> states = new HashMap<>();
        for (String name : packNames) {
            states.put(name, state(name));
        }
        return Tasks.forResult(new AssetPackStates(states));
    }

    /**
     * Nothing is downloaded: each known pack not yet COMPLETED gets five states posted 100 ms
     * apart, 100 to 500 ms after the call, and the returned task holds the state at call time,
     * such as NOT_INSTALLED. Calling fetch again before COMPLETED posts a second run of the same
     * states.
     */
    public Task<AssetPackStates> fetch(List<String> packNames) {
        Map<String, AssetPackState> states = new HashMap<>();
        for (final String name : packNames) {
            if (!BUNDLE_PACKS.contains(name)) {
                post(0, new AssetPackState(name, AssetPackStatus.FAILED, AssetPackStatus.PACK_UNAVAILABLE, 0, 0));
            } else if (status(name) != AssetPackStatus.COMPLETED) {
                post(1, new AssetPackState(name, AssetPackStatus.PENDING, 0, 0, PACK_BYTES));
                post(2, new AssetPackState(name, AssetPackStatus.DOWNLOADING, 0, PACK_BYTES / 2, PACK_BYTES));
                post(3, new AssetPackState(name, AssetPackStatus.DOWNLOADING, 0, PACK_BYTES, PACK_BYTES));
                post(4, new AssetPackState(name, AssetPackStatus.TRANSFERRING, 0, PACK_BYTES, PACK_BYTES));
                post(5, new AssetPackState(name, AssetPackStatus.COMPLETED, 0, PACK_BYTES, PACK_BYTES));
            }
            states.put(name, state(name));
        }
        return Tasks.forResult(new AssetPackStates(states));
    }

    public AssetPackLocation getPackLocation(String packName) {
        return status(packName) == AssetPackStatus.COMPLETED ? new AssetPackLocation(packFolder(packName).getPath()) : null;
    }

    public Map<String, AssetPackLocation> getPackLocations() {
        Map<String, AssetPackLocation> locations = new HashMap<>();
        for (String name : BUNDLE_PACKS) {
            AssetPackLocation location = getPackLocation(name);
            if (location != null) {
                locations.put(name, location);
            }
        }
        return locations;
    }

    /**
     * No dialog is shown and RESULT_OK comes back at once, where the store asks the user.
     */
    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        return Tasks.forResult(Activity.RESULT_OK);
    }

    private int status(String name) {
        Integer status = statuses.get(name);
        return status == null ? AssetPackStatus.NOT_INSTALLED : status;
    }

    private AssetPackState state(String name) {
        if (!BUNDLE_PACKS.contains(name)) {
            return new AssetPackState(name, AssetPackStatus.FAILED, AssetPackStatus.PACK_UNAVAILABLE, 0, 0);
        }
        int status = status(name);
        return new AssetPackState(name, status, 0, status == AssetPackStatus.COMPLETED ? PACK_BYTES : 0, PACK_BYTES);
    }

    private File packFolder(String name) {
        return new File(context.getFilesDir(), "assetpacks/" + name);
    }

    private void post(long step, final AssetPackState state) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state.status() == AssetPackStatus.COMPLETED) {
                    new File(packFolder(state.name()), "assets").mkdirs();
                }
                if (state.errorCode() == 0) {
                    statuses.put(state.name(), state.status());
                }
                for (AssetPackStateUpdateListener listener : new ArrayList<>(listeners)) {
                    listener.onStateUpdate(state);
                }
            }
        }, step * STEP_MS);
    }
}
