/*
 * Stand-in for the Facebook SDK's share dialog (sharing is a service, not rebuilt here), under the
 * name the code uses. It starts the share screen for a result under 64207, with the content in the
 * intent's extras; that result, handed on by the callback manager, gives success for RESULT_OK,
 * cancel for RESULT_CANCELED and error otherwise.
 */
package com.facebook.c.c;

import android.app.Activity;
import android.content.Intent;

import com.facebook.c.b.f;
import com.facebook.c.b.t;
import com.facebook.c.b.u;
import com.facebook.e;
import com.facebook.g;
import com.facebook.i;

public class a_2 {

    public static final String ACTION_SHARE = "com.facebook.SHARE";

    private static final int SHARE_REQUEST_CODE = 64207;

    public a_2(Activity activity) {
    }

    public static boolean a(Class<?> contentType) {
        return contentType == f.class || contentType == u.class;
    }

    public void a(e callbackManager, final g<com.facebook.c.a_2.a_3> callback) {
        callbackManager.a(SHARE_REQUEST_CODE, new e.b() {
            @Override
            public void a(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.a(new com.facebook.c.a_2.a_3());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.a();
                } else {
                    callback.a(new i("share failed: " + resultCode));
                }
            }
        });
    }

    public void a(Activity activity, f content) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra("quote", content.quote);
        intent.putExtra("link", content.contentUrl);
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }

    public void a(Activity activity, u content) {
        Intent intent = new Intent(ACTION_SHARE);
        for (t photo : content.photos) {
            intent.putExtra("photo", photo.bitmap);
            intent.putExtra("caption", photo.caption);
            intent.putExtra("link", photo.imageUrl);
        }
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }
}
