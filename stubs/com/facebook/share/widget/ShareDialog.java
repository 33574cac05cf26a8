/*
 * Stand-in for the Facebook SDK's share dialog (sharing is a service, not rebuilt here). It starts
 * the share screen for a result under 64207, with the content in the intent's extras; that result,
 * handed on by the callback manager, gives success for RESULT_OK, cancel for RESULT_CANCELED and
 * error otherwise.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {

    public static final String ACTION_SHARE = "com.facebook.SHARE";

    private static final int SHARE_REQUEST_CODE = 64207;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(SHARE_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("share failed: " + resultCode));
                }
            }
        });
    }

    public static void show(Activity activity, ShareLinkContent content) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra("quote", content.quote);
        intent.putExtra("link", content.contentUrl);
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }

    public static void show(Activity activity, SharePhotoContent content) {
        Intent intent = new Intent(ACTION_SHARE);
        for (SharePhoto photo : content.photos) {
            intent.putExtra("photo", photo.bitmap);
            intent.putExtra("caption", photo.caption);
            intent.putExtra("link", photo.imageUrl);
        }
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }
}
