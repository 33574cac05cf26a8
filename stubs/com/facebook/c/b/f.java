/*
 * Stand-in for the Facebook SDK's link share content, under the name the code uses.
 */
package com.facebook.c.b;

import android.net.Uri;

public class f {

    public final String quote;
    public final Uri contentUrl;

    private f(a_2 builder) {
        quote = builder.quote;
        contentUrl = builder.contentUrl;
    }

    public static class a_2 {
        private String quote;
        private Uri contentUrl;

        public a_2 f(String quote) {
            this.quote = quote;
            return this;
        }

        public a_2 a(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public f a() {
            return new f(this);
        }
    }
}
