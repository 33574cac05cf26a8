/*
 * Stand-in for the Facebook SDK's login manager (sign-in is a service, not rebuilt here). Login
 * starts the login screen for a result under 64206; that result, handed on by the callback manager,
 * gives success with the account that its extras carry, cancel for RESULT_CANCELED and error
 * otherwise. Logout forgets the account.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    /** Extras of the login screen's result: the token, the user id, the expiry in millis, the name. */
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_EXPIRES = "expires";
    public static final String EXTRA_NAME = "name";

    private static final int LOGIN_REQUEST_CODE = 64206;

    private static LoginManager instance;

    private AccessToken account;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        account = null;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra(EXTRA_TOKEN)) {
                    callback.onError(new FacebookException("login failed: " + resultCode));
                } else {
                    account = new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID),
                            new Date(data.getLongExtra(EXTRA_EXPIRES, 0)), data.getStringExtra(EXTRA_NAME));
                    callback.onSuccess(new LoginResult(account));
                }
            }
        });
    }
}
