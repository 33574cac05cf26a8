/*
 * Reads per-build values from the application's manifest meta-data and uses them to start Adjust
 * attribution tracking when the process starts. onCreate gets the app token, channel id and
 * default tracker token through three getters. Each getter queries PackageManager with
 * GET_META_DATA. onCreate then picks the sandbox or production environment from the channel id and
 * passes the config to Adjust.onCreate. A lifecycle callback registered last forwards each
 * activity resume and pause to Adjust.
 */
package com.zensatec.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

public class GlobalApplication extends Application {

    /**
     * Returns the ADJUST_TOKEN meta-data string. A missing key gives an empty string; null comes
     * back when there is no meta-data bundle or the package lookup fails.
     */
    public String getAdjustToken() {
        String str = null;
        Context context = this.getApplicationContext();
        try {
            ApplicationInfo info =
            context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = null;
            if (info != null) {
                bundle = info.metaData;
            }
            if (null != bundle) {
                str = bundle.getString("ADJUST_TOKEN", "");
            }

        } catch (PackageManager.NameNotFoundException  e) {

        }
        
        return str;
    }

    /**
     * Same lookup as getAdjustToken, but for ADJUST_CHANNEL_TOKEN; onCreate passes the result to
     * setDefaultTracker.
     */
    public String getAdChannelToken() {
        String str = null;
        Context context = this.getApplicationContext();
        try {
            ApplicationInfo info =
            context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = null;
            if (info != null) {
                bundle = info.metaData;
            }
            if (null != bundle) {
                str = bundle.getString("ADJUST_CHANNEL_TOKEN", "");
            }

        } catch (PackageManager.NameNotFoundException  e) {

        }
        
        return str;
    }

    /**
     * Reads UMENG_CHANNEL as an int and turns it into text, so a manifest value of 7 gives "7". A
     * missing key, or a value Bundle does not hold as an int, gives the default "1".
     */
    public String getChannelId() {
        String str = null;
        Context context = this.getApplicationContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = null;
            if (info != null) {
                bundle = info.metaData;
            }

            if (null != bundle) {
                int id = bundle.getInt("UMENG_CHANNEL", 1);
                str = "" + id;
            }

        } catch (PackageManager.NameNotFoundException  e) {}
        
        return str;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String yourAppToken = getAdjustToken();
        String channelId = this.getChannelId();
        // Channel "1" selects the Adjust sandbox and any other channel selects production; the
        // same test below turns on verbose logging only for channel "1".
        String environment = channelId.equals("1") ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(this, yourAppToken, environment);

        if (channelId.equals("1")) {
            config.setLogLevel(LogLevel.VERBOSE); // log all messages
        }

        // background tracking
        config.setSendInBackground(true);

        String yourAdChannelToken = getAdChannelToken();
        config.setDefaultTracker(yourAdChannelToken);
        Adjust.onCreate(config);
        // Application-level lifecycle callbacks cover every activity in the process, so no single
        // activity has to report its own resume and pause to Adjust.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    /**
     * Only resume and pause are passed to Adjust; the other lifecycle events are left empty.
     */
    private static final class AdjustLifecycleCallbacks implements ActivityLifecycleCallbacks {
    
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    
        @Override
        public void onActivityStarted(Activity activity) {}
    
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }
    
        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }
    
        @Override
        public void onActivityStopped(Activity activity) {}
    
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    
        @Override
        public void onActivityDestroyed(Activity activity) {}
    }
}
