/*
 * Makes HTTP requests with HttpURLConnection and reports results through HttpCallbackListener.
 * sendGet runs on the caller's thread: it reads the body, passes it to onFinish on status 200, and
 * also returns it. doPost starts a new thread for each request, writes params as the raw body, and
 * reports either the UTF-8 body or the status code and message.
 */
package org.cocos2dx.lua;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @Desc: 网络访问类
 */
public class HttpRequest {
    /**
     * 发送GET请求
     *  @param url 目的地址
     * @param param 请求参数
     * @return 远程响应结果
     */
    public static String sendGet(String url, String param, final HttpCallbackListener listener) {
        String result = "";
        BufferedReader in = null;
        try {
            // param is appended verbatim with no encoding, and '?' is added even when param is
            // empty.
            String urlNameString = url + "?" + param;
            URL realUrl = new URL(urlNameString);
            // 打开和URL之间的连接
            HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
            // 设置通用的请求属性
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            //设置连接超时时间和读取超时时间
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            // 建立实际的连接
            connection.connect();
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                // readLine strips line breaks, so a body of "a\nb" arrives as "ab".
                result += line;
            }
            // getInputStream throws for error statuses such as 404, and those reach onError
            // through the catch. Other non-200 codes, such as 204, call neither listener method.
            if(connection.getResponseCode() == 200){
                listener.onFinish(result);
            }
        } catch (Exception e) {
            listener.onError(e.getMessage());
            e.printStackTrace();
        }
        // 使用finally块来关闭输入流
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Returned whether or not onFinish ran; after an exception it holds whatever was read,
        // possibly an empty string.
        return result;
    }


    public static void doPost(final String URL_Verify, final String params, final HttpCallbackListener listener) {
        // Each request gets its own thread, and both listener methods run on that thread, not the
        // UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try  {
					HttpURLConnection connection = (HttpURLConnection) new URL(URL_Verify).openConnection();
                    connection.setRequestMethod("POST");
                    // Needed so getOutputStream can write a request body.
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(12 * 1000);
                    connection.setReadTimeout(12 * 1000);
                    //写数据
                    PrintWriter printWriter = new PrintWriter(connection.getOutputStream());
                    printWriter.print(params);
                    // Flushing before asking for the status sends the body bytes; params go out
                    // as-is, with no content type set.
                    printWriter.flush();

                    //读数据
                    int code = connection.getResponseCode();
                    // A 200 body is decoded as UTF-8; any other code is reported with its message,
                    // such as "500:   Internal Server Error".
                    if (code == 200) {
                        //正常的的请求
                        //将返回的输入流转换成字符串
                        InputStream inputStream = connection.getInputStream();
                        String result = changeInputStream(inputStream, "UTF-8");
                        listener.onFinish(result);
                    } else {
                        //非正常的请求
                        listener.onError(String.format("%s", (code + ":   " + connection.getResponseMessage())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(String.format("%s", e.getMessage()));
                }
            }
        }).start();
    }

    /**
     * 字节流转换成字符串
     */
    private static String changeInputStream(InputStream inputStream, String charSet) throws IOException {
        String result;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len = 0;

        // Chunks are collected as bytes and decoded once at the end, so a multibyte character
        // split across 1024-byte reads still decodes.
        while ((len = inputStream.read(data)) != -1) {
            outputStream.write(data, 0, len);
        }

        result = new String(outputStream.toByteArray(), charSet);
        inputStream.close();
        return result;
    }

}
