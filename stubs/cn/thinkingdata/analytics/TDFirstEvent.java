// Replacement for the ThinkingData SDK's older first-event type (the SDK is not served).
package cn.thinkingdata.analytics;

import cn.thinkingdata.analytics.model.TDFirstEventModel;

import org.json.JSONObject;

public class TDFirstEvent extends TDFirstEventModel {
    public TDFirstEvent(String eventName, JSONObject properties) {
        super(eventName, properties);
    }
}
