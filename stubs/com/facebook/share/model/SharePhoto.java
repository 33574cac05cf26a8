/*
 * Stand-in for the Facebook SDK's shared photo.
 */
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Bitmap, caption and image URL are kept in public fields, where Facebook's SDK offers getters.
 */
public class SharePhoto {

    public final Bitmap bitmap;
    public final String caption;
    public final Uri imageUrl;

    private SharePhoto(Builder builder) {
        bitmap = builder.bitmap;
        caption = builder.caption;
        imageUrl = builder.imageUrl;
    }

    public static class Builder {
        private Bitmap bitmap;
        private String caption;
        private Uri imageUrl;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
