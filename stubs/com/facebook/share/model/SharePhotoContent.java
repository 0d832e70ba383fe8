// Stand-in for the Facebook SDK's photo share content.
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {
    private SharePhotoContent(List<SharePhoto> photos) {
        super(new Bundle());
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (SharePhoto photo : photos) {
            bitmaps.add(photo.getBitmap());
        }
        toBundle().putParcelableArrayList("photos", bitmaps);
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            // A null photo is added here and then makes build() throw, while the SDK's builder
            // skips null photos.
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(photos);
        }
    }
}
