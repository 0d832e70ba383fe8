// Replacement for the Aliyun log SDK's client (the SDK is not served): PostLog sends the log
// group as JSON by HTTP POST to <endpoint>/<project>/logstores/<logStore>, the address that the
// caller configures, so a run can point it at this machine.
package com.aliyun.sls.android.sdk;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class LOGClient {
    private final String endpoint;
    private final String accessKeyId;
    private final String project;

    public LOGClient(String endpoint, String accessKeyId, String accessKeySecret, String project) {
        this.endpoint = endpoint.contains("://") ? endpoint : "http://" + endpoint;
        this.accessKeyId = accessKeyId;
        this.project = project;
    }

    public void PostLog(LogGroup logGroup, String logStore) throws LogException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(endpoint + "/" + project + "/logstores/" + logStore).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("x-log-accesskeyid", accessKeyId);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(logGroup.LogGroupToJsonString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            conn.disconnect();
            if (code / 100 != 2) {
                throw new LogException("PostLog failed with HTTP " + code, null);
            }
        } catch (java.io.IOException e) {
            throw new LogException("PostLog failed: " + e.getMessage(), e);
        }
    }
}
