// Stand-in part of the Facebook SDK's dialogs (sharing is an outside service): show() starts the
// share host for a result with the content; the host hands back RESULT_OK,
// RESULT_CANCELED, or an "error" extra, which reaches the registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

abstract class DialogHost<RESULT> {
    private final Activity activity;
    private final int requestCode;
    private final String action;

    DialogHost(Activity activity, int requestCode, String action) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.action = action;
    }

    abstract RESULT result(Intent data);

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(requestCode, new CallbackManager.ResultHandler() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (data != null && data.hasExtra("error")) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(result(data));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    public void show(ShareContent content) {
        Intent intent = new Intent(action);
        intent.putExtras(content.toBundle());
        activity.startActivityForResult(intent, requestCode);
    }
}
