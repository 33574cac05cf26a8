/*
 * Robolectric tests that start the app and check, largely through log lines that Host.logged finds
 * under the tag Adjust, what that start sets up. The first test covers the application class, the
 * GL view as the first content child, the single SDK registration, the screen orientation and the
 * key hash printed to stdout. The others cover Adjust's production mode, its subsession start and
 * end as activities resume and pause, and ad events queued as numbered packages.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import com.zensatec.utils.GlobalApplication;
import com.zensatec.utils.SDK;
import com.zensatec.utils.WebViewAcitivty;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsTheApp() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Standard output is captured in UTF-8 so the key hash that start prints can be searched
        // for at the end, and the finally puts the real stream back even if start throws.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        AppActivity activity;
        try {
            activity = Host.start();
        } finally {
            System.setOut(out);
        }

        assertTrue(activity.getApplication() instanceof GlobalApplication);
        // With the package's default metadata, Adjust is expected to come up in sandbox mode, and
        // the production test below changes the channel to get the other mode.
        assertFalse(Host.logged("Adjust", "SANDBOX: Adjust is running in Sandbox mode").isEmpty());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.getGLSurfaceView(), content.getChildAt(0));
        assertTrue(SDK.isRegistered);
        // SDK is registered once: a later AppActivity leaves it with the first.
        AppActivity later = Robolectric.buildActivity(AppActivity.class).setup().get();
        SDK.requestCameraPermission(1);
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(later).getLastRequestedPermission());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
        String keyHash = AppActivity.getKeyHash();
        assertEquals(28, keyHash.trim().length());
        // The captured output must hold the label followed by the same hash that getKeyHash
        // returns now.
        assertTrue(printed.toString("UTF-8").contains("facebook散列: " + keyHash));
    }

    @Test
    public void adjustRunsInProductionForAnyChannelButOne() {
        GlobalApplication application = (GlobalApplication) RuntimeEnvironment.getApplication();
        // UMENG_CHANNEL is set to 2 in the package's metadata before onCreate runs a second time,
        // so the application reads the new value.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
                .applicationInfo.metaData.putInt("UMENG_CHANNEL", 2);

        application.onCreate();

        assertFalse(Host.logged("Adjust", "PRODUCTION: Adjust is running in Production mode").isEmpty());
    }

    @Test
    public void adjustSeesEveryActivityResumeAndPause() throws Exception {
        Host.start();
        assertFalse(Host.logged("Adjust", "Subsession start").isEmpty());

        Intent intent = new Intent().putExtra("url", "http://127.0.0.1/");
        // A different activity is used to show that pause logging does not depend on AppActivity,
        // and the url extra points at a loopback address.
        Robolectric.buildActivity(WebViewAcitivty.class, intent).create().resume().pause();

        assertFalse(Host.logged("Adjust", "Subsession end").isEmpty());
    }

    @Test
    public void tracksAdEventsThroughAdjust() throws Exception {
        Host.start();

        AppActivity.adEvent("abc123");
        AppActivity.adEventRevenue("def456", 2.5f);

        // Packages 2 and 3 follow one package queued before these calls, and the revenue of 2.5f
        // shows as 2.50000 INR.
        assertFalse(Host.logged("Adjust", "Added package 2 (event'abc123')").isEmpty());
        assertFalse(Host.logged("Adjust", "Added package 3 (event(2.50000 INR, 'def456'))").isEmpty());
    }
}
