/*
 * Stand-in for the Facebook SDK's login result, under the name the code uses.
 */
package com.facebook.login;

import com.facebook.a_2;

public class o {

    private final a_2 accessToken;

    o(a_2 accessToken) {
        this.accessToken = accessToken;
    }

    public a_2 a() {
        return accessToken;
    }
}
