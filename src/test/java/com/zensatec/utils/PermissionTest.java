/*
 * Drives PermissionUtil and the SDK permission requests against Robolectric's permission shadows.
 * Requests made through SDK reach the system through the activity; the test answers as the
 * permission dialog would through Host.deliver, and reads back what Lua got for the handle, as the
 * permission name followed by ,0 when granted or ,-1 when denied. Direct PermissionUtil calls
 * report to the grant callback, which records each request code in granted, so tests check both
 * which codes were reported and which were not. The multi-permission tests mark some permissions
 * as granted or as needing a rationale and check which ones are left to ask for.
 */
package com.zensatec.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private AppActivity activity;
    private Application application;
    /**
     * Filled by the grant callback in call order; JUnit makes a new instance for each test, so
     * every test starts with an empty list.
     */
    private final List<Integer> granted = new ArrayList<Integer>();
    private final PermissionUtil.PermissionGrant grant = new PermissionUtil.PermissionGrant() {
        public void onPermissionGranted(int requestCode) {
            granted.add(requestCode);
        }
    };

    @Before
    public void start() throws Exception {
        activity = Host.start();
        application = RuntimeEnvironment.getApplication();
    }

    /** Asks the system through the starter, answers as the user would, and returns what Lua got. */
    private List<String> ask(Runnable starter, String permission, int handle, int result) {
        starter.run();
        // Each starter must ask for exactly the one permission named, and the answer below is
        // built from the same names so it matches the request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {permission}, request.requestedPermissions);
        // permissionAnswer packs names and results into the extras Android uses for the permission
        // dialog, and deliver hands them over as the result of the earliest unanswered screen,
        // here the permission request.
        Host.deliver(activity, Activity.RESULT_OK, Host.permissionAnswer(request.requestedPermissions, new int[] {result}));
        return Host.lua(handle);
    }

    @Test
    public void eachRequestAsksTheSystemAndAnswersLuaOnce() {
        assertEquals(Arrays.asList(Manifest.permission.CAMERA + ",0"), ask(new Runnable() {
            public void run() { SDK.requestCameraPermission(1); }
        }, Manifest.permission.CAMERA, 1, GRANTED));
        // A second answer finds no handle waiting; the GL thread runs it before the answers below.
        SDK.doCameraCallback(Manifest.permission.CAMERA + ",0");
        // A denied answer reaches Lua as -1 and a granted one as 0, each under the handle its own
        // request gave.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION + ",-1"), ask(new Runnable() {
            public void run() { SDK.requestLocationPermission(2); }
        }, Manifest.permission.ACCESS_FINE_LOCATION, 2, DENIED));
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION + ",0"), ask(new Runnable() {
            public void run() { SDK.requestLocationPermissionEx(3); }
        }, Manifest.permission.ACCESS_COARSE_LOCATION, 3, GRANTED));
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE + ",0"), ask(new Runnable() {
            public void run() { SDK.requestReadStoragePermission(4); }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, 4, GRANTED));
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE + ",0"), ask(new Runnable() {
            public void run() { SDK.requestWriteStoragePermission(5); }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, 5, GRANTED));
        // Checked only after the later answers have run, so if the extra camera callback had
        // reached handle 1 late it would show up here as a second value.
        assertEquals(1, Host.lua(1).size());
    }

    @Test
    public void aGrantedPermissionIsNotAskedAgain() {
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);

        SDK.requestCameraPermission(1);

        // With the camera already granted, no request reaches the system; whether Lua hears
        // anything is not checked here.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void checkPermissionTellsGrantedFromNot() {
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);

        // checkPermission reads the current grant state and asks the user nothing, so
        // RECORD_AUDIO, never granted, gives false.
        assertTrue(AppActivity.checkPermission(Manifest.permission.CAMERA));
        assertFalse(AppActivity.checkPermission(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void singleRequestsTakeOnlyTheSixCodes() {
        PermissionUtil.requestPermission(activity, PermissionUtil.CODE_MULTI_PERMISSION, grant);
        // The multi code is not taken as a single request, so nothing is asked and, as the later
        // list shows, nothing is reported.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PermissionUtil.requestPermission(activity, PermissionUtil.CODE_RECORD_AUDIO, grant);
        // A permission that is already granted is reported to the callback at once, without a
        // request to the system.
        assertEquals(Arrays.asList(PermissionUtil.CODE_RECORD_AUDIO), granted);

        PermissionUtil.requestPermissionsResult(activity, PermissionUtil.CODE_CAMERA,
                new String[] {Manifest.permission.CAMERA}, new int[] {DENIED}, grant);
        PermissionUtil.requestPermissionsResult(activity, PermissionUtil.CODE_CAMERA,
                new String[] {Manifest.permission.CAMERA}, new int[] {GRANTED}, grant);
        // The denied answer added nothing; only the granted one that followed added CODE_CAMERA,
        // after CODE_RECORD_AUDIO.
        assertEquals(Arrays.asList(PermissionUtil.CODE_RECORD_AUDIO, PermissionUtil.CODE_CAMERA), granted);
    }

    @Test
    public void multiResultGrantsOnlyWhenEveryAnswerIsGranted() {
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        int code = PermissionUtil.CODE_MULTI_PERMISSION;
        PermissionUtil.requestPermissionsResult(activity, code, asked, new int[] {GRANTED, DENIED}, grant);
        PermissionUtil.requestPermissionsResult(activity, code, new String[0], new int[0], grant);
        // One denial among the answers withholds the grant, and so do empty arrays, so an answer
        // with nothing in it does not count as all granted.
        assertTrue(granted.isEmpty());

        PermissionUtil.requestPermissionsResult(activity, code, asked, new int[] {GRANTED, GRANTED}, grant);
        // With every answer granted, the multi code is reported once.
        assertEquals(Arrays.asList(code), granted);
    }

    @Test
    public void multiRequestAsksForTheMissingOnesAndAsksAgainOnTheAnswer() {
        // Camera and audio are granted and fine location is flagged as needing a rationale, so the
        // request should hold only the others that are neither.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        shadowOf(application.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);

        PermissionUtil.requestMultiPermissions(activity, grant);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionUtil.CODE_MULTI_PERMISSION, request.requestCode);
        // The missing permissions are asked for in this order, with fine location left out because
        // it needs a rationale.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        // Called with true, getNoGrantedPermission lists the missing permissions that need a
        // rationale, here only fine location.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION),
                PermissionUtil.getNoGrantedPermission(activity, true));

        // The user grants all but write storage; AppActivity asks again for what is still missing.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // After this answer AppActivity checks the grants again and asks only for write storage,
        // the one the package manager still holds as not granted; the callback stays silent
        // because not all were granted.
        Host.deliver(activity, Activity.RESULT_OK,
                Host.permissionAnswer(request.requestedPermissions, new int[] {GRANTED, GRANTED, DENIED}));
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertTrue(granted.isEmpty());
    }

    @Test
    public void multiRequestAsksNothingWhenOnlyRationaleOnesOrNoneAreMissing() {
        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(application.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        // The only missing permission needs a rationale, so nothing is asked and nothing is
        // reported.
        PermissionUtil.requestMultiPermissions(activity, grant);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(granted.isEmpty());

        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With all of them granted, the multi request asks nothing and reports its code to the
        // callback.
        PermissionUtil.requestMultiPermissions(activity, grant);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(Arrays.asList(PermissionUtil.CODE_MULTI_PERMISSION), granted);
    }
}
