/*
 * Connects Lua script calls to Android permission requests for a cocos2d-x activity. register
 * stores the activity and sets up the permission and clipboard helpers. It must run before any
 * request or callback method, since they all use _activity. Each request method saves a Lua
 * function handle in its own static slot and asks PermissionUtil for one permission. The matching
 * do...Callback later runs on the GL thread, calls that Lua function once with a string, releases
 * the handle and resets the slot to -1.
 */
package com.zensatec.utils;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class SDK {
    private static AppActivity _activity = null;
    /**
     * The value -1 means no Lua function is pending. Any other value is a Lua function handle held
     * here until a do...Callback releases it.
     */
    private static int cameraCallback = -1;
    private static int locationCallback = -1;
    private static int readStorageCallback = -1;
    private static int writeStorageCallback = -1;
    
    
    public static boolean isRegistered = false;

    public static void register(AppActivity activity, ApplicationInfo ai) {
        _activity = activity;
        PermissionUtil.getInstance().init(_activity);
        ClipboardUtil.getInstance().initClipboardManager(_activity);
    }

    public static void doCameraCallback(final String strInfo) {
        // The Lua function is called from the engine's GL thread, so the work is posted there
        // rather than run on the caller's thread.
        _activity.runOnGLThread(new Runnable() {
            public void run() {
                // Releasing the handle and resetting the slot make each stored handle fire at most
                // once; a repeat call with no new request does nothing.
                if (cameraCallback != -1) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(cameraCallback, strInfo);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(cameraCallback);
                    cameraCallback = -1;
                }
            }
        });
    }

    /**
     * Serves both location requests, because the fine and coarse variants write the same
     * locationCallback slot.
     */
    public static void doLocationStorageCallback(final String strInfo) {
        _activity.runOnGLThread(new Runnable() {
            public void run() {
                if (locationCallback != -1) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(locationCallback, strInfo);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(locationCallback);
                    locationCallback = -1;
                }
            }
        });
    }

    public static void doReadStorageCallback(final String strInfo) {
        _activity.runOnGLThread(new Runnable() {
            public void run() {
                if (readStorageCallback != -1) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(readStorageCallback, strInfo);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(readStorageCallback);
                    readStorageCallback = -1;
                }
            }
        });
    }


    public static void doWriteStorageCallback(final String strInfo) {
        _activity.runOnGLThread(new Runnable() {
            public void run() {
                if (writeStorageCallback != -1) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(writeStorageCallback, strInfo);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(writeStorageCallback);
                    writeStorageCallback = -1;
                }
            }
        });
    }


    /**
     * Every code, including 100, ends in a bare break, so a grant on its own triggers no
     * do...Callback.
     */
    public static PermissionUtil.PermissionGrant mPermissionGrant = new PermissionUtil.PermissionGrant() {
        public void onPermissionGranted(int requestCode) {

            switch (requestCode) {
            case PermissionUtil.CODE_RECORD_AUDIO:
                break;
            case PermissionUtil.CODE_CAMERA:
                break;
                
            case PermissionUtil.CODE_ACCESS_FINE_LOCATION:
            case PermissionUtil.CODE_ACCESS_COARSE_LOCATION:
                break;

            case PermissionUtil.CODE_READ_EXTERNAL_STORAGE:
                break;
            case PermissionUtil.CODE_WRITE_EXTERNAL_STORAGE:
                break;

            case PermissionUtil.CODE_MULTI_PERMISSION:
                break;
                
            default:
                break;
            }
        }
    };

    public static void requestCameraPermission(int callback) {

        Log.d("DML","===requestCameraPermission 1===");
        // Stored before the request, because an already granted permission calls mPermissionGrant
        // synchronously inside requestPermission.
        cameraCallback = callback;
        PermissionUtil.requestPermission(_activity, PermissionUtil.CODE_CAMERA, mPermissionGrant);
    }

    public static void requestLocationPermission(int callback) {
        locationCallback = callback;
        PermissionUtil.requestPermission(_activity, PermissionUtil.CODE_ACCESS_FINE_LOCATION, mPermissionGrant);
    }

    /**
     * Uses the same slot as requestLocationPermission, so whichever of the two is called later
     * decides which Lua function the location callback reaches.
     */
    public static void requestLocationPermissionEx(int callback) {
        locationCallback = callback;
        PermissionUtil.requestPermission(_activity, PermissionUtil.CODE_ACCESS_COARSE_LOCATION, mPermissionGrant);
    }

    public static void requestReadStoragePermission(int callback) {
        readStorageCallback = callback;
        PermissionUtil.requestPermission(_activity, PermissionUtil.CODE_READ_EXTERNAL_STORAGE, mPermissionGrant);
    }

    public static void requestWriteStoragePermission(int callback) {
        writeStorageCallback = callback;
        PermissionUtil.requestPermission(_activity, PermissionUtil.CODE_WRITE_EXTERNAL_STORAGE, mPermissionGrant);
    }

}
