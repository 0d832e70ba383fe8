// Stand-in for the Facebook SDK's like button (the served SDK no longer has it): a click opens
// the liked object's page.
package com.facebook.share.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class LikeView extends View {
    public enum ObjectType { DEFAULT, PAGE, OPEN_GRAPH }

    private String objectId;

    public LikeView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objectId != null) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(objectId)));
                }
            }
        });
    }

    public void setObjectIdAndType(String objectId, ObjectType type) {
        this.objectId = objectId;
    }
}
