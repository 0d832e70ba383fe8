// Stand-in for the Facebook SDK's share dialog (see DialogHost).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.Sharer;

/**
 * Ignores the returned data; the SDK's result carries a post id.
 */
public class ShareDialog extends DialogHost<Sharer.Result> {
    public static final int REQUEST_CODE = 64207;

    public ShareDialog(Activity activity) {
        super(activity, REQUEST_CODE, "com.facebook.SHARE");
    }

    @Override
    Sharer.Result result(Intent data) {
        return new Sharer.Result();
    }
}
