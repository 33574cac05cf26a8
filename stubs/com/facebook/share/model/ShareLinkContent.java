/*
 * Stand-in for the Facebook SDK's link share content.
 */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Quote and URL are kept in public fields, where Facebook's SDK uses getters.
 */
public class ShareLinkContent {

    public final String quote;
    public final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        quote = builder.quote;
        contentUrl = builder.contentUrl;
    }

    public static class Builder {
        private String quote;
        private Uri contentUrl;

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
