/*
 * Receives a request's outcome: response text through onFinish, or an error message through
 * onError.
 */
package org.cocos2dx.lua;

public interface HttpCallbackListener {

    /**
     * 当网络请求成功，或者成功拿到了服务器响应
     *  */
    void onFinish(String response);

    /**
     * 当网络发生异常的时候
     */
    void onError(String error);


}
