package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.zensatec.utils.SDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays Android's part around the app: starts it from the manifest's launcher intent as a new
 * process would, delivers a screen's result, and reads what reached Lua through the bridge's log.
 */
public class Host {

    /**
     * Starts the launcher activity, as Android does when the app's icon is tapped, on a device with
     * its external storage mounted.
     */
    @SuppressWarnings("unchecked")
    public static AppActivity start() throws ClassNotFoundException {
        SDK.isRegistered = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        return (AppActivity) Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Hands the activity the result of the earliest screen it started that has not answered yet. */
    public static void deliver(Activity activity, int resultCode, Intent data) {
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, resultCode, data);
    }

    /** The permission dialog's answer, as Android hands it to the activity. */
    public static Intent permissionAnswer(String[] permissions, int[] grantResults) {
        return new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grantResults);
    }

    /** Every value that Lua's handle has received so far, waiting up to five seconds for one. */
    public static List<String> lua(int handle) {
        return logged("Cocos2dxLuaJavaBridge", "call " + handle + ": ");
    }

    /** The rest of each message under the tag that starts with prefix, waiting up to five seconds for one. */
    public static List<String> logged(String tag, String prefix) {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < 500 && values.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.startsWith(prefix)) {
                    values.add(item.msg.substring(prefix.length()));
                }
            }
            if (values.isEmpty()) {
                sleep();
            }
        }
        return values;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
