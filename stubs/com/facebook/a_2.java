/*
 * Stand-in for the Facebook SDK's access token (sign-in is a service, not rebuilt here), under the
 * name the code uses. It holds the account that the login screen's result carries.
 */
package com.facebook;

import java.util.Date;

public class a_2 {

    private final String token;
    private final String userId;
    private final Date expires;
    final String name;

    public a_2(String token, String userId, Date expires, String name) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
        this.name = name;
    }

    public String d() {
        return token;
    }

    public Date e() {
        return expires;
    }

    public String l() {
        return userId;
    }
}
