// Stand-in for the Facebook SDK's app invite content.
package com.facebook.share.model;

import android.os.Bundle;

/**
 * Later setter calls still change already built content here, unlike the SDK.
 */
public class AppInviteContent extends ShareContent {
    private AppInviteContent(Bundle values) {
        super(values);
    }

    public static class Builder {
        private final Bundle values = new Bundle();

        public Builder setApplinkUrl(String url) {
            values.putString("app_link_url", url);
            return this;
        }

        public Builder setPreviewImageUrl(String url) {
            values.putString("preview_image_url", url);
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(values);
        }
    }
}
