/*
 * Wraps Android runtime permission checks and requests for six permissions, keyed by request codes
 * that also serve as indexes into requestPermissions. Callers ask for one permission through
 * requestPermission, or for every missing one through requestMultiPermissions. The activity's
 * result handler must pass the system's answer to requestPermissionsResult, which calls
 * PermissionGrant only on full success. A permission that is already granted calls back at once,
 * with no system dialog. The static mActivity, set by init on the singleton, is read only by
 * hasPermission.
 */
package com.zensatec.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("StaticFieldLeak")
public class PermissionUtil {
	private static final String TAG = PermissionUtil.class.getSimpleName();

	private static Activity mActivity;

	private static PermissionUtil instance;

	/**
	 * Codes 0 to 5 must follow the order of requestPermissions, because requestPermission reads
	 * requestPermissions[requestCode]. Code 100 lies outside that range and marks the batch
	 * request.
	 */
	public static final int CODE_RECORD_AUDIO = 0;
	public static final int CODE_CAMERA = 1;
	public static final int CODE_ACCESS_FINE_LOCATION = 2;
	public static final int CODE_ACCESS_COARSE_LOCATION = 3;
	public static final int CODE_READ_EXTERNAL_STORAGE = 4;
	public static final int CODE_WRITE_EXTERNAL_STORAGE = 5;
	public static final int CODE_MULTI_PERMISSION = 100;

	public static final String PERMISSION_RECORD_AUDIO = android.Manifest.permission.RECORD_AUDIO;
	public static final String PERMISSION_CAMERA = android.Manifest.permission.CAMERA;
	public static final String PERMISSION_ACCESS_FINE_LOCATION = android.Manifest.permission.ACCESS_FINE_LOCATION;
	public static final String PERMISSION_ACCESS_COARSE_LOCATION = android.Manifest.permission.ACCESS_COARSE_LOCATION;
	public static final String PERMISSION_READ_EXTERNAL_STORAGE = android.Manifest.permission.READ_EXTERNAL_STORAGE;
	public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

	private static final String[] requestPermissions = new String[] {
			Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, };

	/**
	 * Created on first call; the instance holds no state of its own, and init only writes the
	 * static mActivity.
	 */
	public static PermissionUtil getInstance() {
		if (instance == null) {
			instance = new PermissionUtil();
		}
		return instance;
	}

	public void init(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Collects the permissions that are not granted, split by whether Android wants a rationale
	 * shown. isRequest true returns those that need one; false returns those that don't, meaning
	 * never asked or permanently denied. Example: with camera denied once and location never
	 * asked, true gives [CAMERA] and false includes both location permissions.
	 */
	public static ArrayList<String> getNoGrantedPermission(Activity activity, boolean isRequest) {
		ArrayList<String> permissions = new ArrayList<String>();

		for (int i = 0; i < requestPermissions.length; i++) {
			String permission = requestPermissions[i];
			int hasPermission;

			try {
				hasPermission = ActivityCompat.checkSelfPermission(activity, permission);
			} catch (RuntimeException e) {
				Log.e(TAG, "RuntimeException:" + e.getMessage());
				// Null rather than an empty list means a permission check threw; callers must test
				// for it.
				return null;
			}
			if (hasPermission != PackageManager.PERMISSION_GRANTED) {
				Log.i(TAG, "getNoGrantedPermission ActivityCompat.checkSelfPermission != PackageManager.PERMISSION_GRANTED:" + permission);
				// 判断是否需要向用户解释这个权限为啥需要
				if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
					Log.d(TAG, "shouldShowRequestPermissionRationale if");
					if (isRequest) {
						permissions.add(permission);
					}

				} else {
					if (!isRequest) {
						permissions.add(permission);
					}
					Log.d(TAG, "shouldShowRequestPermissionRationale else");
				}
			}
		}
		return permissions;
	}

	/**
	 * Needs init to have stored an activity first, since the check runs against mActivity.
	 */
	public static boolean hasPermission(String permission) {
		int hasPermission = ContextCompat.checkSelfPermission(mActivity, permission);
		if (hasPermission == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}

	/**
	 * Requests one permission by its index code. If it is already granted, the callback runs
	 * synchronously with that same code. Otherwise the answer arrives later through the activity's
	 * result handler and requestPermissionsResult.
	 */
	public static void requestPermission(Activity activity, int requestCode, PermissionGrant permissionGrant) {
        Log.d("DML", "111111111111111111111111111");
		if (activity == null) {
			return;
		}
        Log.d("DML","===requestCameraPermission 3===");
		Log.i(TAG, "requestPermission requestCode:" + requestCode);
		// Rejects codes outside 0 to 5, including CODE_MULTI_PERMISSION, before the code is used
		// as an array index.
		if (requestCode < 0 || requestCode >= requestPermissions.length) {
			Log.w(TAG, "requestPermission illegal requestCode:" + requestCode);
			return;
		}

		String requestPermission = requestPermissions[requestCode];

		int checkPermission;
		try {
			checkPermission = ActivityCompat.checkSelfPermission(activity, requestPermission);
		} catch (RuntimeException e) {
			Log.e(TAG, "RuntimeException:" + e.getMessage());
			return;
		}

		if (checkPermission != PackageManager.PERMISSION_GRANTED) {
	
			String[] permission;
			// Both branches build the same one-element array, so the rationale state does not
			// change what gets requested.
			boolean shouldRequest = ActivityCompat.shouldShowRequestPermissionRationale(activity, requestPermission);
			if ( shouldRequest) {
				// 判断是否需要向用户解释这个权限为啥需要
                permission = new String[] {requestPermission};
			}else{
                permission = new String[] {requestPermission};
            }

			// The request code sent here returns with the result and sends
			// requestPermissionsResult down its single-permission branch.
			ActivityCompat.requestPermissions(activity, permission, requestCode);
		} else {
			Log.d(TAG, "ActivityCompat.checkSelfPermission ==== PackageManager.PERMISSION_GRANTED");
			permissionGrant.onPermissionGranted(requestCode);
		}
	}

	/**
	 * Only permissions that need no rationale go into one system dialog under code 100. If none
	 * are left but some need a rationale, those are only logged. The callback fires only when both
	 * lists are empty, meaning all six are granted. Example: storage granted, camera denied once,
	 * the rest never asked; the dialog covers audio and both location permissions, and camera is
	 * left out.
	 */
	public static void requestMultiPermissions(Activity activity, PermissionGrant mPermissionGrant) {
		// 判断是否需要向用户解释这个权限为啥需要
		List<String> permissionsList = getNoGrantedPermission(activity, false);
		List<String> shouldRationalePermissionsList = getNoGrantedPermission(activity, true);
		// Either list being null means a check threw, so nothing is requested and no callback
		// runs.
		if (permissionsList==null || shouldRationalePermissionsList==null) 
		{
			return ;	
		}
		
		Log.d(TAG, "requestMultiPermissions permissionsList:" + permissionsList.size() + ",shouldRationalePermissionsList:" +
			    shouldRationalePermissionsList.size());
        if (permissionsList.size() > 0) {
            // 请求权限
            ActivityCompat.requestPermissions(activity, permissionsList.toArray(new String[permissionsList.size()]), CODE_MULTI_PERMISSION);
            
            Log.d(TAG, "showMessageOKCancel requestPermissions");
        } else {

            if (shouldRationalePermissionsList.size() > 0) {
                for (String per : shouldRationalePermissionsList) {
                    Log.w(TAG, "should open permission->" + per);
                }
            } else {
                // GRANTED
                mPermissionGrant.onPermissionGranted(CODE_MULTI_PERMISSION);
            }
        }
	}

	/**
	 * Calls back only when every returned result is granted. An empty result array is a cancelled
	 * request and grants nothing.
	 */
	private static void requestMultiResult(Activity activity, String[] permissions, int[] grantResults,
			PermissionGrant mPermissionGrant) {
		if (activity == null) {
			return;
		}
		Log.d(TAG, "onRequestPermissionsResult permissions length:" + permissions.length);
		Map<String, Integer> perms = new HashMap<String, Integer>();
		ArrayList<String> notGranted = new ArrayList<String>();
		// Reads grantResults[i] for each permissions[i], so the two arrays must have the same
		// length.
		for (int i = 0; i < permissions.length; i++) {
			Log.d(TAG, "permissions: [i]:" + i + ", permissions[i]" + permissions[i] + ",grantResults[i]:" + grantResults[i]);
			perms.put(permissions[i], grantResults[i]);
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				notGranted.add(permissions[i]);
			}
		}
		if (notGranted.size() == 0 && grantResults.length > 0) {
			mPermissionGrant.onPermissionGranted(CODE_MULTI_PERMISSION);
		} else {
			Log.e("permission failed!", "those permission need granted!");
		}
	}

	/**
	 * The activity's permission-result handler passes results here. Code 100 goes to the batch
	 * check, codes 0 to 5 go to the single check, and any other code is logged and dropped. On
	 * success the callback gets the original code.
	 */
	public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults, PermissionGrant mPermissionGrant) {
		if (activity == null) {
			return;
		}

		Log.d(TAG, "requestPermissionsResult requestCode:" + requestCode);
		if (requestCode == CODE_MULTI_PERMISSION) {
			requestMultiResult(activity, permissions, grantResults, mPermissionGrant);
			return;
		}
		if (requestCode < 0 || requestCode >= requestPermissions.length) {
			Log.w(TAG, "requestPermissionsResult illegal requestCode:" + requestCode);
			return;
		}

		Log.i(TAG, "onRequestPermissionsResult requestCode:" + requestCode + ",permissions:" + permissions.toString()
				+ ",grantResults:" + grantResults.toString() + ",length:" + grantResults.length);

		// If request is cancelled, the result  arrays are empty.
		if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Log.i(TAG, "onRequestPermissionsResult PERMISSION_GRANTED");
			mPermissionGrant.onPermissionGranted(requestCode);
		} else {
			Log.i(TAG, "onRequestPermissionsResult PERMISSION NOT GRANTED");
		}
	}

	/**
	 * Builds a confirm/cancel dialog; the cancel button has no listener, so pressing it only
	 * dismisses the dialog.
	 */
	private static void showMessageOKCancel(Activity mActivity, String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(mActivity).setMessage(message).setPositiveButton("确定", okListener)
				.setNegativeButton("取消", null).create().show();

	}

	/**
	 * Called with the code that succeeded: 0 to 5 for a single permission, or 100 for the batch.
	 * Denials are only logged and never reach it.
	 */
	public interface PermissionGrant {
		void onPermissionGranted(int requestCode);
	}
}
