/*
 * Keeps one lazily created shared instance that holds the clipboard service, looked up through an
 * activity.
 */
package com.zensatec.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Holds the system clipboard, taken from the activity that SDK.register hands in.
 */
public class ClipboardUtil {

    private static ClipboardUtil instance;

    /**
     * Stays null until initClipboardManager runs, and each later call replaces it with the service
     * from the newer activity.
     */
    private ClipboardManager clipboardManager;

    public static ClipboardUtil getInstance() {
        if (instance == null) {
            instance = new ClipboardUtil();
        }
        return instance;
    }

    public void initClipboardManager(Activity activity) {
        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
