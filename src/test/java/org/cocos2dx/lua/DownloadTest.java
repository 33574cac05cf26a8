/*
 * Runs AppActivity's APK download against a download-service shadow whose queries answer with
 * status, progress and size columns. The test waits for the request to be enqueued, moves it by
 * hand through the running and successful states, and reads the progress lines that reach Lua
 * handle 70 through the bridge log. At the end it checks that the finished file is offered to the
 * package installer through the app's file provider and can be read back.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadTest.DownloadService.class)
public class DownloadTest {

    /**
     * Plays the download service on Robolectric's: its answers give sizes to getInt as well, as
     * Android's do.
     */
    @Implements(DownloadManager.class)
    public static class DownloadService extends ShadowDownloadManager {
        /**
         * Volatile so that the test's polling loop sees the id written by enqueue, whatever thread
         * calls it; -1 means nothing has been enqueued yet.
         */
        static volatile long lastId = -1;

        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            lastId = super.enqueue(request);
            return lastId;
        }

        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            // One row for each id in the query, with status, bytes so far and total size taken
            // from the request the shadow recorded.
            MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_ID,
                    DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                    DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
            for (long id : ((ShadowQuery) Shadow.extract(query)).getIds()) {
                ShadowRequest request = shadowOf(getRequest(id));
                cursor.addRow(new Object[] {id, request.getStatus(), request.getBytesSoFar(), request.getTotalSize()});
            }
            return cursor;
        }
    }

    /**
     * Polls handle 70 up to 500 times, 10 ms apart, on top of Host.lua's own wait on each call.
     */
    private static boolean luaGets(String progress) throws InterruptedException {
        for (int i = 0; i < 500 && !Host.lua(70).contains(progress); i++) {
            Thread.sleep(10);
        }
        return Host.lua(70).contains(progress);
    }

    @Test
    public void downloadsTheApkReportsProgressAndOffersItToTheInstaller() throws Exception {
        AppActivity activity = Host.start();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

        // Reset because lastId is static and could still hold an id enqueued in an earlier run.
        DownloadService.lastId = -1;
        AppActivity.downloadGDApk("http://127.0.0.1/gd.apk", "gd.apk", 70);

        // The download service takes the request, then reports progress and success.
        for (int i = 0; i < 500 && DownloadService.lastId == -1; i++) {
            Thread.sleep(10);
        }
        ShadowDownloadManager.ShadowRequest service = shadowOf(shadowOf(downloads).getRequest(DownloadService.lastId));
        assertEquals(Uri.parse("http://127.0.0.1/gd.apk"), service.getUri());
        // Progress reaches Lua as bytes so far, total, status: 2 of 4 bytes with STATUS_RUNNING,
        // which is 2, gives 2,4,2.
        service.setTotalSize(4);
        service.setBytesSoFar(2);
        service.setStatus(DownloadManager.STATUS_RUNNING);
        assertTrue(luaGets("2,4,2"));

        // Writes four bytes at the service's destination path to act as the downloaded APK.
        FileOutputStream apk = new FileOutputStream(new File(service.getDestination().getPath()));
        apk.write(new byte[] {1, 2, 3, 4});
        apk.close();
        service.setBytesSoFar(4);
        service.setStatus(DownloadManager.STATUS_SUCCESSFUL);

        Intent install = null;
        // Polls for the installer intent, which is started only after the service reports success;
        // by then the line is 4,4,8, STATUS_SUCCESSFUL being 8.
        for (int i = 0; i < 500 && install == null; i++) {
            install = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertTrue(luaGets("4,4,8"));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is offered as a content URI of the app's file provider, and reading it back
        // through the resolver returns the four bytes written.
        assertEquals("org.cocos2dx.lua.fileprovider", install.getData().getAuthority());
        InputStream read = activity.getContentResolver().openInputStream(install.getData());
        assertEquals(4, read.read(new byte[8]));
        read.close();
    }
}
