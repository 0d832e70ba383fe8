/*
 * Package-private interface that hands one parameter string to onProductCallback.
 */
package org.cocos2dx.lua;

interface IProductCallback {
    void onProductCallback(String params);
}
