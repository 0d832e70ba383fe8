// Replacement for the Aliyun log SDK's public-IP lookup (the SDK is not served): it GETs the
// address and hands the answer to the handler as the message's obj. The system property
// "ipservice.url", when set, replaces the caller's address, so a run can point it at this
// machine.
package com.aliyun.sls.android.sdk.utils;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class IPService {
    private static final IPService INSTANCE = new IPService();

    public static IPService getInstance() {
        return INSTANCE;
    }

    public void AsyncGetIp(final String url, final Handler handler) {
        final String address = System.getProperty("ipservice.url", url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buffer = new byte[1024];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                    Message msg = Message.obtain(handler);
                    msg.obj = new String(body.toByteArray(), StandardCharsets.UTF_8).trim();
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    android.util.Log.w("IPService", "AsyncGetIp failed: " + e);
                }
            }
        }).start();
    }
}
