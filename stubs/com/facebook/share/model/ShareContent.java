// Stand-in for the Facebook SDK's share content base: what a dialog hands to the share host.
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareContent {
    public abstract Bundle toBundle();
}
