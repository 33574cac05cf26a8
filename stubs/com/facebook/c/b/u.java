/*
 * Stand-in for the Facebook SDK's photo share content, under the name the code uses.
 */
package com.facebook.c.b;

import java.util.ArrayList;
import java.util.List;

public class u {

    public final List<t> photos;

    private u(a_2 builder) {
        photos = builder.photos;
    }

    public static class a_2 {
        private final List<t> photos = new ArrayList<t>();

        public a_2 a(t photo) {
            photos.add(photo);
            return this;
        }

        public u a() {
            return new u(this);
        }
    }
}
