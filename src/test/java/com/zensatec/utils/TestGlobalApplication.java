package com.zensatec.utils;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.Signature;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustFactory;

/**
 * Robolectric runs this in place of GlobalApplication. It plays the installer's part, granting
 * INTERNET and signing the package as a device's installer does, clears what an earlier test's run
 * of Adjust left, as a new process starts clean, and points Adjust at this machine before the app
 * starts it.
 */
public class TestGlobalApplication extends GlobalApplication {

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET);
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] {new Signature("30820122300d06092a864886f70d0101010500")};
        Adjust.getDefaultInstance().teardown();
        AdjustFactory.teardown(this);
        AdjustFactory.setBaseUrl("https://127.0.0.1:9");
        AdjustFactory.setGdprUrl("https://127.0.0.1:9");
        super.onCreate();
    }
}
