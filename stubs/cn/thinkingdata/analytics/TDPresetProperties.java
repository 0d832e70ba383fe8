// Replacement for the ThinkingData SDK's preset properties (the SDK is not served).
package cn.thinkingdata.analytics;

import org.json.JSONObject;

public class TDPresetProperties {
    private final JSONObject properties;

    TDPresetProperties(JSONObject properties) {
        this.properties = properties;
    }

    public JSONObject toEventPresetProperties() {
        return properties;
    }
}
