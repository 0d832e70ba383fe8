/*
 * Template whose showString logs, under tag "Test-base", whatever the subclass's getString
 * returns.
 */
package com.belvino.report.database;

import android.util.Log;

public abstract class Test {
    public void showString() {
        Log.d("Test-base","showString: " + this.getString());
    }

    abstract public String getString();
}
