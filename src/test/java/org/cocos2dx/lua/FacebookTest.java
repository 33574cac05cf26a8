/*
 * Drives Facebook login and sharing through AppActivity's static entry points, with the test
 * answering the login and share screens that the activity starts. login registers a Lua handle,
 * starts the login and answers the started screen through Host.deliver; the account extras come
 * back to Lua as one line separated by |. share builds the JSON that doShare reads, and the share
 * test runs a link share and a photo share and checks the word each one sends to Lua.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    private AppActivity activity;

    @Before
    public void start() throws Exception {
        activity = Host.start();
    }

    /** Lua asks for a login; the login screen answers with resultCode and data. */
    private void login(int handle, int resultCode, Intent data) {
        AppActivity.setfbLoginCallbackFunc(handle);
        AppActivity.FBLogin();
        // The login screen is looked at only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginManager.ACTION_LOGIN, shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
        Host.deliver(activity, resultCode, data);
    }

    @Test
    public void loginGivesLuaTheAccount() {
        Intent account = new Intent().putExtra(LoginManager.EXTRA_TOKEN, "tok").putExtra(LoginManager.EXTRA_USER_ID, "42")
                .putExtra(LoginManager.EXTRA_EXPIRES, 1700000000000L).putExtra(LoginManager.EXTRA_NAME, "Ann");

        login(10, Activity.RESULT_OK, account);

        // The line holds success, user id, name, token, expiry and the user id again, in that
        // order, joined by |.
        assertEquals(Arrays.asList("success|42|Ann|tok|1700000000000|42"), Host.lua(10));
        // The bridge also logs releasing handle 10, exactly once, after the answer.
        assertEquals(1, Host.logged("Cocos2dxLuaJavaBridge", "release 10").size());
    }

    @Test
    public void loginAnswersCancelAndError() {
        // RESULT_CANCELED gives cancel, and RESULT_FIRST_USER gives error.
        login(11, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("cancel"), Host.lua(11));

        login(12, Activity.RESULT_FIRST_USER, null);
        assertEquals(Arrays.asList("error"), Host.lua(12));
    }

    /**
     * shareType 0 gives a link share and 1 a photo share from imgPath; Quote ends up in the link's
     * quote extra and caption in the photo's caption extra.
     */
    private static String share(int type, String imgPath) throws Exception {
        return new JSONObject().put("shareType", type).put("shareUrl", "http://127.0.0.1/game")
                .put("imgPath", imgPath).put("pathType", "sdcard").put("caption", "cap")
                .put("Quote", "come play").toString();
    }

    @Test
    public void sharesALinkAndAPhoto() throws Exception {
        AppActivity.setfbShareCallbackFunc(20);
        AppActivity.doShare(share(0, ""));
        Intent link = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(ShareDialog.ACTION_SHARE, link.getAction());
        assertEquals("come play", link.getStringExtra("quote"));
        Host.deliver(activity, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("success"), Host.lua(20));

        File picture = new File(activity.getCacheDir(), "share.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        AppActivity.setfbShareCallbackFunc(21);
        AppActivity.doShare(share(1, picture.getPath()));
        Intent photo = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // The photo extra holds the decoded bitmap, 4 pixels wide like the file written above.
        assertEquals(4, ((Bitmap) photo.getParcelableExtra("photo")).getWidth());
        assertEquals("cap", photo.getStringExtra("caption"));
        Host.deliver(activity, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("cancel"), Host.lua(21));
    }
}
