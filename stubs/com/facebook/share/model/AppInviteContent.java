// Stand-in for the Facebook SDK's app invite content.
package com.facebook.share.model;

import android.os.Bundle;

public class AppInviteContent extends ShareContent {
    private final Bundle values;

    private AppInviteContent(Bundle values) {
        this.values = values;
    }

    @Override
    public Bundle toBundle() {
        return values;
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
