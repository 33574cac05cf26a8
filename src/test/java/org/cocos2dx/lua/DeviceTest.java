/*
 * Checks AppActivity's static device queries, and its actions that start other screens or touch
 * storage, with the app launched through Host before each test. The facts come from Build,
 * Settings, the package manager, the telephony service and the app's own meta-data; the actions
 * are checked through the intents that the activity starts or the application broadcasts, read
 * from their shadows. installWhatsApp adds a bare package to the package manager so the
 * installed-app check and the WhatsApp share can each be tried both with and without it.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.zensatec.utils.WebViewAcitivty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    private AppActivity activity;
    private Application application;

    @Before
    public void start() throws Exception {
        activity = Host.start();
        application = RuntimeEnvironment.getApplication();
    }

    /**
     * Only a package name is set, which is all that a lookup by name needs.
     */
    private void installWhatsApp() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(application.getPackageManager()).installPackage(whatsApp);
    }

    @Test
    public void tellsDeviceAndAppFacts() throws Exception {
        // Android answers System lookups of android_id from Secure; Robolectric's settings do not.
        Settings.System.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        installWhatsApp();

        assertEquals(Build.MODEL, AppActivity.getSystemModel());
        assertEquals(Build.BRAND, AppActivity.getDeviceBrand());
        assertEquals(Build.BOOTLOADER, AppActivity.getDeviceBootLoader());
        assertEquals(Build.BOARD, AppActivity.getDeviceBoardName());
        assertEquals("a1b2c3", AppActivity.getAndroidId());
        assertEquals("org.cocos2dx.lua", AppActivity.getCurrentPackageName());
        assertEquals("Card Game", AppActivity.getAppName());
        assertEquals("replacetoken", AppActivity.getMetaData("ADJUST_TOKEN"));
        assertEquals("1", AppActivity.getChannelId());
        assertEquals("1.0.0", AppActivity.getClientVersion());
        // The storage path is the external storage root with a trailing slash; Host.start marks
        // that storage as mounted.
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/", AppActivity.getStoragePath());
        assertTrue(AppActivity.isAPPInstalled("com.whatsapp"));
        assertFalse(AppActivity.isAPPInstalled("com.example.none"));
    }

    @Test
    public void mccAndMncComeFromTheSimOperator() {
        TelephonyManager telephony = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        // With no SIM operator set, the answer is only the comma, with an empty MCC and MNC on
        // either side.
        assertEquals(",", AppActivity.getPhoneMccAndMnc());

        shadowOf(telephony).setSimOperator("40445");
        // The first three digits are the MCC and the rest the MNC, so 40445 gives 404 and 45.
        assertEquals("404,45", AppActivity.getPhoneMccAndMnc());
    }

    @Test
    public void changesOrientation() {
        // 2 asks for portrait and 1 for user landscape.
        AppActivity.changedActivityOrientation(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        AppActivity.changedActivityOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void toastShowsAndLuaStillGetsAnswersAfterIt() {
        AppActivity.toast("hello");
        // The toast is posted to the main looper and shows only once that looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // A Lua call made after the toast still reaches its handle, so showing the toast leaves
        // the bridge working.
        AppActivity.setUploadImageCallback(61);
        AppActivity.callbackUploadImageFunc("after toast");
        assertEquals(Arrays.asList("after toast"), Host.lua(61));
    }

    @Test
    public void opensTheWebViewWithTitleUrlAndOrientation() {
        AppActivity.openWebView("http://127.0.0.1/help", "Help", 1);
        // openWebView starts WebViewAcitivty, and that intent is then used to build the activity
        // with its title, url and orientation extras.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewAcitivty.class.getName(), intent.getComponent().getClassName());

        WebViewAcitivty web = Robolectric.buildActivity(WebViewAcitivty.class, intent).setup().get();
        assertEquals("Help", web.getTitle());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, web.getRequestedOrientation());
        // The web view is the only child of the content frame, because WebViewAcitivty sets it as
        // its whole content view.
        WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/help", shadowOf(view).getLastLoadedUrl());

        // isHor 0 gives portrait.
        AppActivity.openWebView("http://127.0.0.1/help", "Help", 0);
        intent = shadowOf(activity).getNextStartedActivity();
        web = Robolectric.buildActivity(WebViewAcitivty.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, web.getRequestedOrientation());
    }

    @Test
    public void whatsAppShareSendsTextOnlyWhenWhatsAppIsInstalled() {
        AppActivity.whatsAppShare("/sdcard/a.png", "join me");
        // Without WhatsApp installed, nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        installWhatsApp();
        AppActivity.whatsAppShare("/sdcard/a.png", "join me");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // The image path goes into the text after a space, so "join me" and "/sdcard/a.png" become
        // "join me /sdcard/a.png".
        assertEquals("join me /sdcard/a.png", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void savesAnImageAsPngAndTellsTheMediaScanner() throws Exception {
        File shot = new File(application.getCacheDir(), "shot.jpg");
        FileOutputStream out = new FileOutputStream(shot);
        // Writes a small JPEG into the cache directory as the image to save.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        // SaveImage answers with the strings true or false; the folder and name are joined under
        // external storage, so /Pictures/ and saved.png end up as Pictures/saved.png there.
        assertEquals("true", AppActivity.SaveImage(shot.getPath(), "/Pictures/", "saved.png"));

        File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/saved.png");
        assertTrue(saved.isFile());
        // The first broadcast asks the media scanner to scan the saved file, by its path.
        Intent scan = shadowOf(application).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved.getPath(), scan.getData().getPath());
    }

    @Test
    public void savingAMissingImageAnswersFalse() {
        // A missing source answers false and broadcasts nothing.
        assertEquals("false", AppActivity.SaveImage("/no/such.jpg", "/Pictures/", "saved.png"));
        assertTrue(shadowOf(application).getBroadcastIntents().isEmpty());
    }

    @Test
    public void restartsInANewTaskAndEndsTheProcess() {
        // reStartApp starts AppActivity again in a new task and kills its own process; under
        // Robolectric, ShadowProcess only records the kill, so the test can check it.
        AppActivity.reStartApp();

        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
