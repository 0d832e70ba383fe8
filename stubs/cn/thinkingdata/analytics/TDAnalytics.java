// Replacement for the ThinkingData SDK (not served): each tracked event and user property change
// is sent by HTTP POST, as JSON, to the ServerUrl of the config (<ServerUrl>/sync) on a
// background thread, with the distinct id (one per install), the account id and the time zone.
package cn.thinkingdata.analytics;

import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import cn.thinkingdata.analytics.model.TDFirstEventModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TDAnalytics {
    private static final String TAG = "TDAnalytics";
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();
    private static TDConfig config;
    private static String distinctId;
    private static String accountId;
    private static boolean logEnabled;
    private static int autoTrack;
    private static int thirdPartySharing;
    private static JSONObject superProperties = new JSONObject();
    private static final Map<String, Long> timedEvents = new HashMap<>();

    public static void init(TDConfig tdConfig) {
        config = tdConfig;
        SharedPreferences prefs = config.context.getSharedPreferences("thinkingdata_" + config.appId, 0);
        distinctId = prefs.getString("distinct_id", null);
        if (distinctId == null) {
            distinctId = UUID.randomUUID().toString();
            prefs.edit().putString("distinct_id", distinctId).commit();
        }
    }

    /**
     * Only the types are stored here and nothing reads them, so no app start or end events are
     * tracked, unlike the ThinkingData SDK, which records them for the enabled types.
     */
    public static void enableAutoTrack(int types) {
        autoTrack = types;
    }

    public static void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public static void enableThirdPartySharing(int types) {
        thirdPartySharing = types;
        Log.d(TAG, "enableThirdPartySharing " + types);
    }

    public static String getDistinctId() {
        return distinctId;
    }

    public static void login(String id) {
        accountId = id;
    }

    public static void logout() {
        accountId = null;
    }

    public static void setSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
    }

    public static void clearSuperProperties() {
        superProperties = new JSONObject();
    }

    public static void timeEvent(String eventName) {
        timedEvents.put(eventName, System.currentTimeMillis());
    }

    public static void track(String eventName, JSONObject properties) {
        JSONObject props = merge(merge(new JSONObject(), superProperties), properties);
        Long start = timedEvents.remove(eventName);
        if (start != null) {
            put(props, "#duration", (System.currentTimeMillis() - start) / 1000.0);
        }
        JSONObject data = record("track", props);
        put(data, "#event_name", eventName);
        send(data);
    }

    public static void track(TDFirstEventModel event) {
        JSONObject data = record("track", merge(merge(new JSONObject(), superProperties), event.getProperties()));
        put(data, "#event_name", event.getEventName());
        put(data, "#first_check_id", event.getFirstCheckId() != null ? event.getFirstCheckId() : distinctId);
        send(data);
    }

    public static void userSet(JSONObject properties) {
        send(record("user_set", properties));
    }

    public static void userSetOnce(JSONObject properties) {
        send(record("user_setOnce", properties));
    }

    public static TDPresetProperties getPresetProperties() {
        JSONObject preset = new JSONObject();
        put(preset, "#os", "Android");
        put(preset, "#os_version", Build.VERSION.RELEASE);
        put(preset, "#device_model", Build.MODEL);
        put(preset, "#manufacturer", Build.MANUFACTURER);
        put(preset, "#device_id", distinctId);
        put(preset, "#zone_offset", zoneOffset());
        return new TDPresetProperties(preset);
    }

    private static double zoneOffset() {
        return config == null ? 0 : config.timeZone.getOffset(System.currentTimeMillis()) / 3600000.0;
    }

    private static JSONObject record(String type, JSONObject properties) {
        JSONObject data = new JSONObject();
        put(data, "#type", type);
        put(data, "#time", System.currentTimeMillis());
        put(data, "#distinct_id", distinctId);
        if (accountId != null) put(data, "#account_id", accountId);
        put(data, "#zone_offset", zoneOffset());
        put(data, "properties", properties == null ? new JSONObject() : properties);
        return data;
    }

    private static void send(final JSONObject data) {
        if (config == null) {
            Log.w(TAG, "not initialised, dropped " + data);
            return;
        }
        final JSONObject body = new JSONObject();
        put(body, "#app_id", config.appId);
        // Each event goes out alone in a one-entry data array, where the ThinkingData SDK queues
        // events and sends them in batches.
        put(body, "data", new JSONArray().put(data));
        if (logEnabled) Log.d(TAG, "send " + body);
        // In DEBUG_ONLY mode this stub sends nothing at all, whereas the ThinkingData SDK still
        // sends the data to its debug receiver, which checks it without storing it.
        if (config.mode == TDConfig.ModeEnum.DEBUG_ONLY) {
            return;
        }
        final String url = config.serverUrl + "/sync";
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception e) {
                    // A failed send is only logged and the event is lost, unlike the ThinkingData
                    // SDK, which keeps events in a local store and retries them.
                    Log.w(TAG, "send failed: " + e);
                }
            }
        });
    }

    private static JSONObject merge(JSONObject target, JSONObject source) {
        if (source != null) {
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                put(target, key, source.opt(key));
            }
        }
        return target;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
