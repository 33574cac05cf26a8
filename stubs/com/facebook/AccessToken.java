/*
 * Stand-in for the Facebook SDK's access token (sign-in is a service, not rebuilt here). It holds
 * the account that the login screen's result carries.
 */
package com.facebook;

import java.util.Date;

public class AccessToken {

    private final String token;
    private final String userId;
    private final Date expires;
    final String name;

    public AccessToken(String token, String userId, Date expires, String name) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public Date getExpires() {
        return expires;
    }

    public String getUserId() {
        return userId;
    }
}
