// Stand-in for the Facebook SDK's app invite dialog (see DialogHost); the served SDK no longer
// has it.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

public class AppInviteDialog extends DialogHost<AppInviteDialog.Result> {
    public static final int REQUEST_CODE = 64208;

    public static class Result {
    }

    public AppInviteDialog(Activity activity) {
        super(activity, REQUEST_CODE, "com.facebook.APP_INVITE");
    }

    public static boolean canShow() {
        return true;
    }

    @Override
    Result result(Intent data) {
        return new Result();
    }
}
