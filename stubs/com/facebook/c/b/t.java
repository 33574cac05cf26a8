/*
 * Stand-in for the Facebook SDK's shared photo, under the name the code uses.
 */
package com.facebook.c.b;

import android.graphics.Bitmap;
import android.net.Uri;

public class t {

    public final Bitmap bitmap;
    public final String caption;
    public final Uri imageUrl;

    private t(a_2 builder) {
        bitmap = builder.bitmap;
        caption = builder.caption;
        imageUrl = builder.imageUrl;
    }

    public static class a_2 {
        private Bitmap bitmap;
        private String caption;
        private Uri imageUrl;

        public a_2 a(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public a_2 a(String caption) {
            this.caption = caption;
            return this;
        }

        public a_2 a(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public t c() {
            return new t(this);
        }
    }
}
