/*
 * Covers the head-picture and photo flows: the activity starts a screen, the test answers as the
 * camera, gallery or crop screen would, and the resulting picture is uploaded as a multipart form
 * to a local MockWebServer. Each test reads the upload's request body and what reached the Lua
 * handle through the bridge log. Photo flows crop only when given a crop size: without one they
 * upload at once and answer "upload code =" with the status, and with the save flag they hand Lua
 * the file path. Upload failures are produced by shutting the server down before the flow starts.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Head pictures and photos: the camera, gallery and crop screens are played here as Android would. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    private AppActivity activity;
    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        activity = Host.start();
        // Each test makes at most one upload, so one queued 200 answer is enough.
        server.enqueue(new MockResponse().setResponseCode(200));
    }

    @After
    public void stop() throws IOException {
        server.shutdown();
    }

    private String url() {
        return server.url("/upload").toString();
    }

    private static Bitmap picture() {
        return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    }

    private static void writeJpeg(File file) throws IOException {
        // The parent folder is created first because the output path may name a folder that does
        // not exist yet.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private Intent started() {
        // Peeking leaves the started screen in the queue, so Host.deliver can still answer it.
        return shadowOf(activity).peekNextStartedActivityForResult().intent;
    }

    /** The gallery's answer: an image that it picked from the media store. */
    private Intent picked() {
        // insertImage stores the bitmap in the media store and returns its content URI, which the
        // gallery answer carries as its data.
        String image = MediaStore.Images.Media.insertImage(activity.getContentResolver(), picture(), "album", null);
        return new Intent().setData(Uri.parse(image));
    }

    /** The crop screen: writes the cropped picture where it was asked to, then answers. */
    private void crop() throws IOException {
        Intent crop = started();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop screen's output URI is a file path; writing a JPEG there plays the cropper's
        // output.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(output.getPath()));
        Host.deliver(activity, Activity.RESULT_OK, null);
    }

    private String uploaded() throws InterruptedException {
        // Waits up to five seconds; if no upload arrived the request is null and getPath fails.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/upload", request.getPath());
        return request.getBody().readUtf8();
    }

    @Test
    public void albumHeadIsPickedCroppedAndUploaded() throws Exception {
        AppActivity.setAlbumHeadCallback(30);
        AppActivity.openSysAlbum(url(), "tok", 7);
        assertEquals(Intent.ACTION_PICK, started().getAction());
        Host.deliver(activity, Activity.RESULT_OK, picked());
        crop();

        assertEquals(Arrays.asList("200"), Host.lua(30));
        String body = uploaded();
        // Each form part carries a Content-Length: tok is 3 bytes and 7 is 1, which checks the
        // token and uid fields exactly.
        assertTrue(body.contains("name=\"token\"\r\nContent-Length: 3\r\n\r\ntok"));
        assertTrue(body.contains("name=\"uid\"\r\nContent-Length: 1\r\n\r\n7"));
        assertTrue(body.contains("name=\"img\""));
    }

    @Test
    public void cameraHeadIsTakenCroppedAndUploaded() throws Exception {
        AppActivity.setCameraHeadCallback(31);
        AppActivity.doCustomHead(url(), "tok", 8);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started().getAction());
        // The camera answer carries a bitmap under the data extra, which the head flow then passes
        // on to the crop screen.
        Host.deliver(activity, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
        crop();

        assertEquals(Arrays.asList("200"), Host.lua(31));
        assertTrue(uploaded().contains("name=\"uid\"\r\nContent-Length: 1\r\n\r\n8"));
    }

    @Test
    public void headUploadFailureAnswersMinusOne() throws Exception {
        String url = url();
        // Shutting the server down before the flow makes the upload fail, and the head callback
        // then answers -1.
        server.shutdown();
        AppActivity.setCameraHeadCallback(32);
        AppActivity.doCustomHead(url, "tok", 8);
        Host.deliver(activity, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
        crop();

        assertEquals(Arrays.asList("-1"), Host.lua(32));
    }

    /** The camera: writes its photo where it was asked to, then answers. */
    private void takePhoto() throws IOException {
        Intent capture = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(output.getPath()));
        Host.deliver(activity, Activity.RESULT_OK, null);
    }

    @Test
    public void cameraPhotoIsCroppedAndUploadedWithItsParams() throws Exception {
        // The params are comma-separated key_value pairs, here type 2 and uid 9; 50 by 50 is the
        // crop size and false leaves the photo to be uploaded rather than only saved.
        AppActivity.openPhotoCamera(url(), "type_2,uid_9", 50, 50, false, 40);
        takePhoto();
        // The crop intent, started after the camera photo is in place, carries the requested width
        // as outputX.
        assertEquals(50, started().getIntExtra("outputX", 0));
        crop();

        assertEquals(Arrays.asList("200"), Host.lua(40));
        String body = uploaded();
        assertTrue(body.contains("name=\"type\"\r\nContent-Length: 1\r\n\r\n2"));
        assertTrue(body.contains("name=\"uid\"\r\nContent-Length: 1\r\n\r\n9"));
    }

    @Test
    public void cameraPhotoIsOnlySavedOrUploadedAtOnceWithoutACropSize() throws Exception {
        // With the save flag set, Lua gets the photo's path on external storage even though a crop
        // size is given.
        AppActivity.openPhotoCamera(url(), "", 50, 50, true, 41);
        takePhoto();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gdPhoto.jpg";
        assertEquals(Arrays.asList(path), Host.lua(41));

        // A pair that is not key_value is left out.
        AppActivity.openPhotoCamera(url(), "type_2,bad,a_b_c", 0, 0, false, 42);
        takePhoto();
        // Without a crop size the photo is uploaded at once, and Lua gets "upload code = " with
        // the status instead of the bare 200 that follows a crop.
        assertEquals(Arrays.asList("upload code = 200"), Host.lua(42));
        String body = uploaded();
        assertTrue(body.contains("name=\"type\""));
        // bad has no underscore and a_b_c has two, so neither is sent; only type_2 becomes a form
        // field.
        assertFalse(body.contains("name=\"bad\""));
        assertFalse(body.contains("name=\"a\""));
    }

    @Test
    public void photoUploadFailureIsToldToLua() throws Exception {
        String url = url();
        server.shutdown();
        AppActivity.openPhotoCamera(url, "", 0, 0, false, 43);
        takePhoto();
        // The direct upload reports its failure as text starting with "upload fail error = ",
        // while the cropped flow below answers -1.
        assertTrue(Host.lua(43).get(0).startsWith("upload fail error = "));

        AppActivity.openPhotoCamera(url, "", 50, 50, false, 44);
        takePhoto();
        crop();
        assertEquals(Arrays.asList("-1"), Host.lua(44));
    }

    @Test
    public void albumPhotoIsCroppedAndUploaded() throws Exception {
        AppActivity.openPhotoAlbum(url(), "type_3", 60, 40, false, 50);
        assertEquals(Intent.ACTION_PICK, started().getAction());
        Host.deliver(activity, Activity.RESULT_OK, picked());
        // For the album, the requested height of 40 reaches the crop intent as outputY.
        assertEquals(40, started().getIntExtra("outputY", 0));
        crop();

        assertEquals(Arrays.asList("200"), Host.lua(50));
        assertTrue(uploaded().contains("name=\"type\"\r\nContent-Length: 1\r\n\r\n3"));
    }

    @Test
    public void albumPhotoIsOnlySavedOrUploadedAtOnceWithoutACropSize() throws Exception {
        Intent image = picked();
        // The media store row gives the picture's file path, which the save-only album flow then
        // reports to Lua.
        Cursor cursor = activity.getContentResolver().query(image.getData(), null, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        cursor.close();

        AppActivity.openPhotoAlbum(url(), "", 60, 40, true, 51);
        Host.deliver(activity, Activity.RESULT_OK, image);
        assertEquals(Arrays.asList(path), Host.lua(51));

        // A zero width is enough to skip the crop, so the picture is uploaded at once.
        AppActivity.openPhotoAlbum(url(), "", 0, 40, false, 52);
        Host.deliver(activity, Activity.RESULT_OK, image);
        assertEquals(Arrays.asList("upload code = 200"), Host.lua(52));
    }

    @Test
    public void locationSettingsResultGoesToLua() {
        AppActivity.openLocationService(60);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());
        Host.deliver(activity, Activity.RESULT_CANCELED, null);

        // The settings screen's result code reaches Lua as a number, and RESULT_CANCELED is 0.
        assertEquals(Arrays.asList("0"), Host.lua(60));
    }
}
