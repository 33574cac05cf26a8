/*
 * Stand-in for the Facebook SDK's login manager (sign-in is a service, not rebuilt here), under the
 * name the code uses. Login starts the login screen for a result under 64206; that result, handed on
 * by the callback manager, gives success with the account that its extras carry, cancel for
 * RESULT_CANCELED and error otherwise. Logout forgets the account.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.a_2;
import com.facebook.e;
import com.facebook.g;
import com.facebook.i;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class m {

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    /** Extras of the login screen's result: the token, the user id, the expiry in millis, the name. */
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_EXPIRES = "expires";
    public static final String EXTRA_NAME = "name";

    private static final int LOGIN_REQUEST_CODE = 64206;

    private static m instance;

    private a_2 account;

    public static m a() {
        if (instance == null) {
            instance = new m();
        }
        return instance;
    }

    public void b() {
        account = null;
    }

    public void a(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void a(e callbackManager, final g<o> callback) {
        callbackManager.a(LOGIN_REQUEST_CODE, new e.b() {
            @Override
            public void a(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.a();
                } else if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra(EXTRA_TOKEN)) {
                    callback.a(new i("login failed: " + resultCode));
                } else {
                    account = new a_2(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID),
                            new Date(data.getLongExtra(EXTRA_EXPIRES, 0)), data.getStringExtra(EXTRA_NAME));
                    callback.a(new o(account));
                }
            }
        });
    }
}
