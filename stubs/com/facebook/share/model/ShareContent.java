// Stand-in for the Facebook SDK's share content base: what a dialog hands to the share host.
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareContent {
    private final Bundle values;

    ShareContent(Bundle values) {
        this.values = values;
    }

    public Bundle toBundle() {
        return values;
    }
}
