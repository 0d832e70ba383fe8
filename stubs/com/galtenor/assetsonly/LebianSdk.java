// Stand-in for the Lebian resource download SDK (not served): it logs the request with
// android.util.Log under the tag "LebianSdk".
package com.galtenor.assetsonly;

import android.content.Context;
import android.util.Log;

public class LebianSdk {
    public static void downloadFullRes(Context context, boolean showUi) {
        Log.d("LebianSdk", "downloadFullRes showUi=" + showUi);
    }
}
