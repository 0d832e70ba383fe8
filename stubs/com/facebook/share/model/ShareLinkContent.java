// Stand-in for the Facebook SDK's link share content.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public class ShareLinkContent extends ShareContent {
    private ShareLinkContent(Bundle values) {
        super(values);
    }

    public static class Builder {
        private final Bundle values = new Bundle();

        public Builder setContentUrl(Uri url) {
            // A null url is stored here as the text "null", where the SDK's builder keeps the Uri
            // itself.
            values.putString("url", String.valueOf(url));
            return this;
        }

        public Builder setContentDescription(String description) {
            values.putString("description", description);
            return this;
        }

        public Builder setContentTitle(String title) {
            values.putString("title", title);
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(values);
        }
    }
}
