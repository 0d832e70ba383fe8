package org.cocos2dx.lua;

/**
 * Results of HttpHelper.doPostAsyn, delivered on the UI thread when an activity is set.
 */
public interface HttpRequestCallback {

    /**
     * Http success callback method.
     *
     * @param result response body;
     */
    void onSuccess(final String result);

    /**
     * Http error callback method
     *
     * @param errorMsg errorMsg info;
     */
    void onError(final String errorMsg);

}
