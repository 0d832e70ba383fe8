/*
 * Declares a single callback method with no arguments and no result.
 */
package com.almevia.jedidata;

public interface CommonCallback {
    void onValue();
}
