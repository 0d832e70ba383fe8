/*
 * Sends form-encoded POST requests through one lazily built OkHttp client, and signs parameter
 * maps with an MD5 digest. doPostAsyn builds the call, stores the caller's HttpRequestCallback
 * under that call in a concurrent map, and enqueues it with one shared OkHttp Callback. That
 * callback removes the listener for its call and delivers onSuccess or onError. It posts to the UI
 * thread through mActivity when init has set one and the current thread is not the main looper;
 * otherwise it delivers on the thread it runs on.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Looper;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds one static OkHttp client and one shared callback. Results go to the listener that
 * doPostAsyn stored for their call.
 */
public class HttpHelper {

    /**
     * Up to this many idle connections stay pooled, each for keepAliveDuration minutes.
     */
    private static int maxIdleConnection = 5;
    private static long keepAliveDuration = 5;
    /**
     * Read, write and connect timeouts in milliseconds, 5000 each. They are read only when the
     * client is first built, so changing them later leaves an existing client unchanged.
     */
    private static int readTimeout = 5 * 1000;
    private static int writeTimeout = 5 * 1000;
    private static int connectTimeout = 5 * 1000;

    private static OkHttpClient client;
    private static volatile Callback callback;
    /**
     * Holds the listener for each in-flight call. It is written on the caller's thread in
     * doPostAsyn and removed on OkHttp's threads, hence a concurrent map.
     */
    private static Map<Call, HttpRequestCallback> requestCallbacks = new ConcurrentHashMap<>();

    public static Activity mActivity;

    /**
     * Appended to the sorted parameter string before hashing in getRequestSign; init replaces it.
     */
    public static String BaseSign = "YOUR_SIGN_KEY";

    /**
     * Both values are static, so the last call to init applies to every later request and
     * signature.
     */
    public static void init(Activity activity, String sign)
    {
        mActivity = activity;
        BaseSign = sign;
    }

    /**
     * Lazy double-checked init. The shared callback is created together with the client, and set
     * last, so a request has to go through here before it is enqueued.
     */
    public static OkHttpClient getInstance() {
        if (callback == null) {
            synchronized (HttpHelper.class) {
                if (callback == null) {
                    client = new OkHttpClient.Builder()
                            .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                            .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                            .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                            .connectionPool(new ConnectionPool(maxIdleConnection, keepAliveDuration, TimeUnit.MINUTES))
                            .retryOnConnectionFailure(true)
                            .build();
                    // callback is volatile and written after client, so a thread that sees it
                    // non-null on the unlocked check also sees the built client.
                    callback = new Callback() {
                        @Override
                        public void onFailure(Call call, final IOException e) {
                            // Removing the entry both fetches this call's listener and drops it
                            // from the map, so each listener is reached once.
                            final HttpRequestCallback requestCallback = requestCallbacks.remove(call);
                            // Hop to the UI thread only when an activity is known and this is not
                            // already the main thread; otherwise deliver on the current thread.
                            if(mActivity!=null && Looper.getMainLooper() !=Looper.myLooper()){
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestCallback.onError(e.getMessage());
                                    }
                                });
                            }
                            else {
                                requestCallback.onError(e.getMessage());
                            }

                        }

                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {
                            final HttpRequestCallback requestCallback = requestCallbacks.remove(call);
                            // The body is read here, off the UI thread, which also closes the
                            // response; a read failure is kept for onError.
                            String body = null;
                            IOException readError = null;
                            try {
                                body = response.body().string();
                            } catch (IOException e) {
                                readError = e;
                            }
                            final String result = body;
                            final IOException failure = readError;
                            Runnable deliver = new Runnable() {
                                @Override
                                public void run() {
                                    // Status is checked before the read error, so any code but 200
                                    // is an error. For example, 404 gives "response error: 404",
                                    // and 201 or 204 are errors too, even with a readable body.
                                    if (response.code() != 200) {
                                        requestCallback.onError("response error: " + response.code());
                                        return;
                                    }
                                    if (failure != null) {
                                        failure.printStackTrace();
                                        requestCallback.onError("response error: " + failure.getLocalizedMessage());
                                        return;
                                    }
                                    requestCallback.onSuccess(result);
                                }
                            };
                            if(mActivity!=null && Looper.getMainLooper() !=Looper.myLooper()){
                                mActivity.runOnUiThread(deliver);
                            }
                            else {
                                deliver.run();
                            }

                        }
                    };
                }
            }
        }
        return client;
    }


    /**
     * Builds a form-encoded POST; null params give an empty form and null headers add none. Going
     * through getInstance also makes sure the shared callback exists before doPostAsyn enqueues.
     */
    private static Call basePostCall(String url, Map<String, String> headers, Map<String, String> params) {

        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            for (String key : params.keySet()) {
                formBuilder.add(key, params.get(key));
            }
        }

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (headers != null) {
            for (Map.Entry<String,String> entry:headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        builder.post(formBuilder.build());
        Request request = builder.build();
        return getInstance().newCall(request);
    }

    public static void doPostAsyn(String url, Map<String, String> headers, Map<String, String> params, HttpRequestCallback callback) {
        Call call = basePostCall(url, headers, params);
        // The shared callback delivers to the listener stored for this call.
        requestCallbacks.put(call, callback);
        // Enqueued only after the listener is stored, so a call that completes at once still finds
        // it. HttpHelper.callback is non-null here because basePostCall went through getInstance.
        call.enqueue(HttpHelper.callback);
    }


    /**
     * Keys are sorted, pairs are joined as key=value with '&', BaseSign is appended with no
     * separator, and the whole string is MD5-hashed. For example, {b=2, a=1} with sign S hashes
     * "a=1&b=2S". Values are not encoded, and a null value appears as the text null.
     */
    public static String getRequestSign(HashMap<String,String> eventMap){
        StringBuilder eventKeyValueStr =new StringBuilder();
        //排序集合
        TreeMap<String,String> sortMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Plain String.compareTo is case-sensitive by UTF-16 code unit, so "Z" sorts
                // before "a"; a null key would throw here.
                return o1.compareTo(o2);
            }
        });
        //集合转换
        for (Map.Entry<String, String> entry : eventMap.entrySet()) {
            sortMap.put(entry.getKey(), entry.getValue());
        }

        for(Map.Entry<String, String> entry : sortMap.entrySet()){
            // The builder is empty only before the first pair, since every pair adds at least "=",
            // so '&' goes before each later pair.
            if(!eventKeyValueStr.toString().equals("")){
                eventKeyValueStr.append("&");
                eventKeyValueStr.append(entry.getKey());
                eventKeyValueStr.append("=");
                eventKeyValueStr.append(entry.getValue());
            }else{
                eventKeyValueStr.append(entry.getKey());
                eventKeyValueStr.append("=");
                eventKeyValueStr.append(entry.getValue());
            }
        }
        eventKeyValueStr.append(BaseSign);
        return strToMD5(eventKeyValueStr.toString());
    }

    public static String strToMD5(String str) {
        MessageDigest md;
        String strDes;

        try {
            byte[] bt = str.getBytes();
            md = MessageDigest.getInstance("MD5");
            md.update(bt);
            strDes = bytes2Hex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return strDes;
    }

    private static String bytes2Hex(byte[] bts) {
        String des = "";
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255, so byte -1 becomes "ff" rather
            // than "ffffffff".
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            // Single digits are padded, so 0x0a gives "a" and then "0a". Each byte yields two
            // characters, and an MD5 digest yields 32 lowercase hex characters.
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }

}
