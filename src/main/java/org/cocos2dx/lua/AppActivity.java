/*
 * Connects a Cocos2d-x Lua game to Android features through static methods that Lua calls by name.
 * Results go back by calling registered Lua function handles on the GL thread. Picture flows start
 * a camera, gallery or crop activity and continue in onActivityResult, keyed by request code. They
 * end in an OkHttp multipart upload, and its outcome picks a Lua callback from the request code
 * and the shared currentIdx. Facebook login and share, APK download and install through
 * DownloadManager, device and package queries, and permission results use the same static state.
 * Every static entry point uses instance, so none may run before onCreate has set it.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.zensatec.utils.PermissionUtil;
import com.zensatec.utils.SDK;
import com.zensatec.utils.WebViewAcitivty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static fields carry each flow's state from the entry point that launches an external activity to
 * onActivityResult. Because of this, only one picture flow of each kind can be under way at a
 * time.
 */
public class AppActivity extends Cocos2dxActivity{

	private final static String TAG = "LK";
	
    /**
     * The activity that every static method works through. It is assigned in onCreate only when
     * this activity is the task root.
     */
    private static AppActivity instance = null;
    /**
     * Lua function handles use -1 for "none registered". Each callback method releases its handle
     * after one call, so Lua registers a new handle for each request.
     */
    private static int photoAlbumCallback = -1;
    private static int photoCameraCallback = -1;
    /**
     * Crop output size for the photo flow. A zero in either value skips cropping and uploads the
     * full image instead.
     */
    private static int photoCutWidth = 100;
    private static int photoCutHeight = 100;
    /**
     * File Uri that the crop activity writes into. startCutActivity or startPhotoCutActivity sets
     * it, and the matching crop case in onActivityResult reads it back.
     */
    private static Uri uritempFile;

    /**
     * Message codes that FBLogin and FBLogout post to handler, so the login calls run on the
     * thread that created handler.
     */
    private static final int HANDLER_FB_LOGIN = 1;
    private static final int HANDLER_FB_LOGOUT = 2;

	/**
	 * Request codes for the avatar flow, which uploads through uploadImage. The upload callbacks
	 * compare against them to choose between the camera and album Lua callbacks.
	 */
	private final static int PICTURE_REQUEST_CODE = 1000;
	private final static int ALBUM_REQUEST_CODE = 1001;

	private final static int CROP_REUEST_CODE = 1002;
    private final static int OPEN_LOCATION = 1003;
	/**
	 * Request codes for the photo flow, which uploads through uploadPhoto and reports through
	 * callbackPhotoFunc or callbackSysAlbumFunc.
	 */
	private final static int PHOTO_CAMERA_REQUEST_CODE = 1004;
    private final static int PHOTO_ALBUM_REQUEST_CODE = 1005;
    private final static int PHOTO_CROP_REUEST_CODE = 1006;

	private static int fbLoginCallbackFunc = -1;
	private static int fbShareCallbackFunc = -1;
    /**
     * Sent as the uid form field by uploadImage. It is set by openSysAlbum and doCustomHead before
     * the picker starts.
     */
    private static int userId = -1;
	/**
	 * Endpoint and token for the avatar upload. They are stored when the flow starts and read when
	 * the crop result arrives.
	 */
	private static String uploadImgUrl = "";
    /**
     * File name under the storage root where the camera writes the full-size photo in the photo
     * flow.
     */
    private static String uploadPhotoName = "gdPhoto.jpg";
	private static String uploadPhotoUrl = "";
    /**
     * Extra form fields for uploadPhoto, as comma-separated key_value pairs such as
     * "uid_42,sign_abc".
     */
    private static String uploadPhotoParams = "";
	private static String strToken = "";
	private static int uploadImageCallback = -1;

	private static int albumHeadCallback = -1;
	private static int cameraHeadCallback = -1;

	/**
	 * Records which flow started last: 0 avatar camera, 1 avatar album, 2 photo camera, 3 photo
	 * album. Crop-path upload results read it to choose the Lua callback.
	 */
	private static int currentIdx;

	/**
	 * Created in onCreate on the main thread, so messages posted from Lua's thread are handled
	 * there.
	 */
	private static Handler handler;
	
	//------------------------------------------------------ CallbackManager
	private static CallbackManager callbackManager;
	/**
	 * Two callback managers are kept: onActivityResult forwards login results to one and share
	 * results to the other, by request code.
	 */
	private static CallbackManager callbackManagerShare;
	
	//-------------------------------------------------------ShareDialog
	private static ShareDialog _fbShareDialog;

    //-------------------------------------------------------Location
    private static int locationCallback = -1;
    /**
     * Unlike the other handles, callbackLocationService resets this one to -1 after releasing it.
     */
    private static int locationServiceCallback = -1;
    private static Double curLatitude  = -1.0;
    private static Double curLongitude = -1.0;

    /**
     * Cache for getClientVersion. An empty value means "not read yet" and triggers another
     * metadata lookup.
     */
    private static String clientVersion = "";

    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    /**
     * Fetched lazily in downloadAPK and reused by checkStatus and getBytesAndStatus.
     */
    private DownloadManager downloadManager;
    /**
     * Download progress handle. It is called many times and never released, unlike the one-shot
     * callbacks.
     */
    private static  int progressFunc = -1;
    private String name;
    /**
     * Absolute path of the APK being downloaded. downloadAPK sets it and installAPK reads it.
     */
    private String pathstr;
    private String apkName = "gd.apk";
    /**
     * Shared between the polling thread and checkStatus. The value -1 means no active download,
     * and it stops the polling loop.
     */
    private static volatile long downloadId = -1;


	private static int razorpayCallback = -1;
	private static int sdkbpayCallback = -1;

	/**
	 * Cache for getKeyHash. The signing hash is computed once per process.
	 */
	private static String keyHash = "";

    /**
     * The new launch is requested before killProcess, which ends this process at once. No code
     * after it runs, and all static state in this class is lost.
     */
    public static void reStartApp(){
        final Intent intent = new Intent(instance, AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        instance.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
	//=========================================================== other ===========================================================
	// 系统相册
	public static void openSysAlbum(String url, String token, int uid){
		// Avatar-from-gallery flow: ALBUM_REQUEST_CODE leads to startCutActivity, then
		// CROP_REUEST_CODE, then uploadImage. The result reaches albumHeadCallback.
		currentIdx = 1;
		uploadImgUrl = url;
		strToken = token;
		userId = uid;
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		instance.startActivityForResult(intent, ALBUM_REQUEST_CODE);
	}

	//拍照设置头像
	public static void doCustomHead(String url, String token, int uid){
		// Without EXTRA_OUTPUT the camera returns only a small bitmap in the "data" extra. The
		// PICTURE_REQUEST_CODE case saves that bitmap and sends it on to cropping.
		currentIdx = 0;
		uploadImgUrl = url;
		strToken = token;
		userId = uid;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		instance.startActivityForResult(intent, PICTURE_REQUEST_CODE);
	}

	//系统相机拍照: 只保存, 直接上传, 或裁剪后上传
	public static void openPhotoCamera(String url, String params, int cutWidth, int cutHeight, boolean onlySave, int callbackFunc){
		currentIdx = 2;
		// The upload settings must be stored before launching, because onActivityResult reads them
		// from the static fields when the camera returns.
		setPhotoUpload(url, params, cutWidth, cutHeight, onlySave);
		photoCameraCallback = callbackFunc;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Asks the camera to write the full-size image to the fixed file under the storage root.
		// The result case reads it back from the same path.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getPhotopath(uploadPhotoName))));
		instance.startActivityForResult(intent, PHOTO_CAMERA_REQUEST_CODE);
	}

	//系统相册选图: 同上
	public static void openPhotoAlbum(String url, String params, int cutWidth, int cutHeight, boolean onlySave, int callbackFunc){
		currentIdx = 3;
		// Same settings as the camera flow. The result arrives under PHOTO_ALBUM_REQUEST_CODE with
		// the picked image's Uri.
		setPhotoUpload(url, params, cutWidth, cutHeight, onlySave);
		photoAlbumCallback = callbackFunc;
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		instance.startActivityForResult(intent, PHOTO_ALBUM_REQUEST_CODE);
	}

	private static void setPhotoUpload(String url, String params, int cutWidth, int cutHeight, boolean onlySave){
		uploadPhotoUrl = url;
		uploadPhotoParams = params;
		photoCutWidth = cutWidth;
		photoCutHeight = cutHeight;
		onlySavePhoto = onlySave;
	}

	//打开系统定位设置
	public static void openLocationService(int callbackFunc){
		locationServiceCallback = callbackFunc;
		// The settings screen's result code is passed to Lua as a string by the OPEN_LOCATION
		// case.
		instance.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), OPEN_LOCATION);
	}

    public static void setAlbumHeadCallback(int callbackFunc) {
        albumHeadCallback = callbackFunc;
    }

    public static void setCameraHeadCallback(int callbackFunc) {
        cameraHeadCallback = callbackFunc;
    }

    public static void setUploadImageCallback(int callbackFunc) {
        uploadImageCallback = callbackFunc;
    }

    /**
     * Lua calls are posted to the GL thread because the Lua state runs there. Upload callbacks
     * arrive on OkHttp's background thread.
     */
    public static void callbackCameraFunc(final String data) {
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (cameraHeadCallback != -1) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(cameraHeadCallback, data);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(cameraHeadCallback);
                }
            }
        });
    }

    public static void callbackAlbumFunc(final String data) {
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (albumHeadCallback != -1) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(albumHeadCallback, data);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(albumHeadCallback);
                }
            }
        });
    }

    //只是系统调用系统相机拍照
    public static void callbackPhotoFunc(final String data){
        // Receives either the saved path, an upload message such as "upload code = 200", a bare
        // status code from the crop path, "-1" on a crop-path failure, or "null".
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (photoCameraCallback != -1) {
                    Log.e("GL photoCameraCallback", "==>>> data =" + data);
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(photoCameraCallback, data);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(photoCameraCallback);
                }
            }
        });
    }

    //只是系统调用系统相册
    public static void callbackSysAlbumFunc(final String data){
        // Receives the picked image path when only saving, otherwise the same upload messages as
        // callbackPhotoFunc.
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (photoAlbumCallback != -1) {
                    Log.e("GL photoAlbumCallback", "==>>> data =" + data);
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(photoAlbumCallback, data);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(photoAlbumCallback);
                }
            }
        });
    }

	//上传结果
	public static void callbackUploadImageFunc(final String data) {
		instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (uploadImageCallback != -1) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(uploadImageCallback, data);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(uploadImageCallback);
				}
			}
		});
	}


	/**
	 * 1 selects landscape, which may rotate between both landscape sides. 2 selects portrait, and
	 * any other value leaves the orientation unchanged.
	 */
	public static void changedActivityOrientation(int orientation){
        switch (orientation){
            case 1: //横屏
                instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                break;
            case 2://竖屏
                instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }

    }

	public static boolean checkPermission(final String permission) {
		// Checks either the caller or this app itself. The result is true only for
		// PERMISSION_GRANTED.
		int res =  getContext().checkCallingOrSelfPermission(permission);
        Log.d("DML","====res==="+res+"   permission:"+permission);
		return (res == PackageManager.PERMISSION_GRANTED);
	}

    public static String getCurrentPackageName() {
        return getPackageName( getContext() );
    }

	public static String getSystemModel(){//手机型号
		return Build.MODEL;
	}
	public static String getDeviceBrand(){//手机品牌
		return Build.BRAND;
	}
	public static String getDeviceBootLoader(){
		return Build.BOOTLOADER;
	}
	public static String getDeviceBoardName(){
		return Build.BOARD;
	}

    /**
     * Looks up the file path of a gallery Uri through the MediaStore DATA column. It reads only
     * the first row and throws if the column is absent.
     */
    private String  getRealPathFromURI(Uri uri) {
        int column_index ;
        String[] proj = { MediaStore.Images.Media.DATA };
        CursorLoader loader = new CursorLoader(getContext(), uri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    /**
     * Returns the external storage root with a trailing slash when it is mounted, otherwise a
     * fixed relative path. It returns the literal text "null" if the state check throws.
     */
    public static String getStoragePath(){
	    try{
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                return Environment.getExternalStorageDirectory()
                        .getPath()+ "/";//获取跟目录
            }else{
                return "mnt/sdcard/";
            }
        }catch (Exception e){
	        e.printStackTrace();
	        return "null";
        }

    }

	/**
	 * Each signature is hashed with SHA and Base64-encoded with DEFAULT flags, so the text ends
	 * with a newline. With several signatures, the last one's hash is the one kept.
	 */
	public static String getKeyHash() throws PackageManager.NameNotFoundException,  NoSuchAlgorithmException {
        if(!keyHash.equals("")){
            return keyHash;
        }
        PackageInfo info =  instance.getPackageManager().getPackageInfo(instance.getPackageName(),PackageManager.GET_SIGNATURES);
        for (Signature signature : info.signatures) {
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(signature.toByteArray());
            keyHash =  Base64.encodeToString(md.digest(),Base64.DEFAULT);
            System.out.println("facebook散列: " + keyHash);
        }
        return keyHash;
    }

	/**
	 * Logs the same per-signature hash as getKeyHash without caching it. onCreate calls it once.
	 */
	public static void test() throws PackageManager.NameNotFoundException,  NoSuchAlgorithmException {
        PackageInfo info =  instance.getPackageManager().getPackageInfo(instance.getPackageName(),
                PackageManager.GET_SIGNATURES);
        for (Signature signature : info.signatures) {
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(signature.toByteArray());
            String sign = Base64.encodeToString(md.digest(),Base64.DEFAULT);
            System.out.println("facebook散列: " + sign);
        }
	}

    /**
     * Lua may call this off the main thread, so the request is posted to handler. handler must
     * already exist from onCreate.
     */
    public static void FBLogin(){
        Message message = new Message();
        message.what = HANDLER_FB_LOGIN;
        handler.sendMessage(message);
    }

    public static void FBLogout(){
        Message message = new Message();
        message.what = HANDLER_FB_LOGOUT;
        handler.sendMessage(message);
    }

    private void GetFaceBookUserInfo(final AccessToken accessToken){
        Log.d("LK","GetFaceBookUserInfo 1");
        // Runs after a successful login. The response callback builds the pipe-separated result
        // and hands it to callbackFBLoginFunc.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    String fuid = object.getString("id");
                    String fusername = object.getString("name");
                    String ftoken = accessToken.getToken();
                    // Token expiry as epoch milliseconds.
                    long fexprtime = accessToken.getExpires().getTime();
                    String fuserid = accessToken.getUserId();

                    // Fields are joined with "|" in a fixed order, for example
                    // "success|123|Ann|tok|1700000000000|123". Lua splits on "|" by position.
                    StringBuffer sb = new StringBuffer();
                    sb.append("success|").append(fuid+"|")
                            .append(fusername+"|")
                            .append(ftoken+ "|")
                            .append(fexprtime+"|")
                            .append(fuserid);
                    String result = sb.toString();
                    Log.d("DML","==========result======"+fuid+"|"+fusername);
                    //success|fuid|fusername|ftoken|fexprtime|fuserid
                    callbackFBLoginFunc(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Log.d("LK","GetFaceBookUserInfo 2");
        Bundle params = new Bundle();
        // Requests five fields, but only id and name are read from the response.
        params.putString("fields","id,name,gender,picture,locale");
        request.setParameters(params);
        request.executeAsync();
        Log.d("LK","GetFaceBookUserInfo 3");
    }

	/**
	 * fb登录结果回调
	 *
	 * @param data
	 */
	public static void callbackFBLoginFunc(final String data) {
       Log.d("LK","callbackFBLoginFunc 1");
		// Logging runs on the caller's thread. The Lua call itself is posted to the GL thread.
		instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (fbLoginCallbackFunc != -1) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(fbLoginCallbackFunc, data);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(fbLoginCallbackFunc);
				}
			}
		});
        Log.d("LK","callbackFBLoginFunc 2");
	}

	public static void setfbLoginCallbackFunc(int callbackFunc) {
		fbLoginCallbackFunc = callbackFunc;
	}

	public static void openWebView(String url,String title,int isHor){
        Log.d("DML","============a1============");
        // WebViewAcitivty reads the three extras by these key names. isHor is passed through as an
        // int.
        Intent intent = new Intent(AppActivity.getInstance(), WebViewAcitivty.class);
        Log.d("DML","============a2============");
        intent.putExtra("title",title);
        Log.d("DML","============a3============");
        intent.putExtra("url",url);
        Log.d("DML","============a4============");
        intent.putExtra("isHor",isHor);
        Log.d("DML","============a5============");
        instance.startActivity(intent);
        Log.d("DML","============a6============");
   }


	/**
	 * fb分享结果回调
	 *
	 * @param data
	 */
	public static void callbackFBShareFunc(final String data) {
		instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (fbShareCallbackFunc != -1) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(fbShareCallbackFunc, data);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(fbShareCallbackFunc);
				}
			}
		});
	}

    public static void toast(final String message){
        // Toast must be shown on the UI thread, so the call is posted there from whichever thread
        // Lua uses.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(instance,message,Toast.LENGTH_SHORT).show();
            }
        });
    }

	public static void setfbShareCallbackFunc(int callbackFunc) {
		fbShareCallbackFunc = callbackFunc;
	}


	/**
	 * fb分享
	 * @param resultStr Json string
	 */
	public static void doShare(String resultStr){
		try {
			// Expects keys shareType, shareUrl, imgPath, pathType, caption and Quote. If any key
			// is missing, a JSONException is only logged and Lua gets no callback.
			JSONObject json = new JSONObject(resultStr);
			int sType = json.getInt("shareType");
			String url = json.getString("shareUrl");
			String picpath = json.getString("imgPath");
			String picpathtype = json.getString("pathType");
			String quote = json.getString("caption");
			String title = json.getString("Quote");
			// shareType 0 shares a link with the "Quote" value as its quote. 1 shares a photo with
			// the "caption" value as its caption. Any other value does nothing.
			if(sType == 0){
				if(ShareDialog.canShow(ShareLinkContent.class)){
					ShareLinkContent content = new ShareLinkContent.Builder().setQuote(title).setContentUrl(Uri.parse(url)).build();
					ShareDialog.show(instance, content);
				}
			}else if (sType == 1){
				if(ShareDialog.canShow(SharePhotoContent.class)){
					try{
						Bitmap shareimage = null;
						InputStream shareIn;
						// pathType "sdcard" treats imgPath as a file path. Any other value opens
						// imgPath from the APK assets.
						if(picpathtype.equals("sdcard")){
							shareIn = new FileInputStream(picpath);
						}else{
							shareIn = instance.getAssets().open(picpath);
						}
						shareimage = BitmapFactory.decodeStream(shareIn);
						shareIn.close();
						SharePhoto photo = new SharePhoto.Builder().setBitmap(shareimage).setCaption(quote).setImageUrl(Uri.parse(url)).build();
						SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
						ShareDialog.show(instance, content);
					}catch (Exception ex){
						ex.printStackTrace();
						// Only failures while loading the image report "error" directly. Dialog
						// outcomes come through the share callback set up in initFBShare.
						callbackFBShareFunc("error");
					}
				}
			}
		} catch (JSONException ex) {
			Log.e("fbshare exception", ex.toString());
		}

	}

	/**
	 * 保存图片到存储目录并通知媒体扫描
	 *
	 * @param filePath
	 * @param formatStr
	 * @param filename
	 */
	public static String SaveImage(String filePath, String formatStr, String filename) {
		// Copies an image file into a folder under external storage, re-encoded as PNG, and
		// broadcasts a media scan. It returns "true" only when the compress call succeeded.
		Context context  = getContext();
		try {
			String savePath;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				savePath = Environment.getExternalStorageDirectory().getPath();
			} else {
				savePath = "mnt/sdcard";
			}//获取跟目录
			// formatStr and filename are appended directly. A folder string like "/Pictures/game/"
			// plus "a.png" yields root + "/Pictures/game/a.png", so formatStr needs its leading
			// and trailing slashes.
			savePath += formatStr;

			File file = new File(savePath);
			if (!file.exists()) {
				file.mkdirs();
			}

			savePath += filename;

			FileInputStream fis = new FileInputStream(filePath);
			Bitmap bmp = BitmapFactory.decodeStream(fis);
			fis.close();
			boolean bSaveRet = false;
			FileOutputStream fos = new FileOutputStream(savePath);
			try {
				// Always writes PNG at quality 100, whatever extension filename carries.
				bSaveRet = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			file = new File(savePath);
			// The scan broadcast is sent whenever the file exists, even if compress returned
			// false. Any exception returns "false".
			if(file.isFile()) {
				Uri uri = Uri.fromFile(file);
				Intent intent  = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
				context.sendBroadcast(intent);

				if(bSaveRet){
					return "true";
				}else{
					return "false";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "false";
	}

	private void initValue(){
	}

    public static void adEvent(String eventName){
        // eventName must be a token configured for the app in the Adjust dashboard.
        AdjustEvent event = new AdjustEvent(eventName);
        Adjust.trackEvent(event);
    }

    public static void adEventRevenue(String eventName, float revenue){
        AdjustEvent event = new AdjustEvent(eventName);
        // Revenue is always reported in the fixed currency code given here.
        event.setRevenue(revenue,"INR");
        Adjust.trackEvent(event);
    }

    private static AppActivity getInstance() {
        return instance;
    }

    public static boolean isAPPInstalled(String packageName){
        AppActivity app = AppActivity.getInstance();
        final PackageManager packageManager = app.getPackageManager();// 获取packagemanager
        // Lists all installed packages with flags 0 and does a linear exact-name match.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        for( int i = 0;i<pinfo.size();i++ ){
            if( pinfo.get(i).packageName.equals(packageName) ){
                return true;

            }
        }
        return false;
    }

	/**
	 * Returns the package name via PackageManager, or null if the lookup throws.
	 */
	public static synchronized String getPackageName(Context context) {
        String packageName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }
    /**
     * Resolves the application label resource to a string. It returns null on any failure,
     * including a label set as a literal rather than a resource.
     */
    public static synchronized String getAppName() {
        String name=null;
        try {
            Context context = getContext();
            int labelRcs = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            name = context.getResources().getString(labelRcs);// 获取应用程序的名称
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public static String getAdid(){
        return Adjust.getAdid();
    }

    public static void whatsAppShare(String picPath ,String content){
        // Sends the text plus the picture path, joined by a space, as plain text to the one
        // package checked first. Nothing happens if that package is not installed.
        if(AppActivity.isAPPInstalled("com.whatsapp")){
            try {
                Intent imageIntent = new Intent(Intent.ACTION_SEND);
                imageIntent.setPackage("com.whatsapp");
                imageIntent.setType("text/plain");
                imageIntent.putExtra(Intent.EXTRA_TEXT,content +" "+picPath);
                AppActivity.getInstance().startActivity(imageIntent);
            } catch (Exception ex) {
                Log.e("whatsapp", "whatsAppShare:" + ex);
            }
        }
    }

    public static String getAndroidId() {
        // Reads the value stored under the secure settings key name through the System settings
        // accessor.
        return Settings.System.getString(getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns null when the key is absent or holds a non-string value. It returns "" when the
     * lookup throws, for example because the app has no meta-data bundle.
     */
    public static String getMetaData(String key){
        try {
            Context context = getContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString(key);
        }catch (Exception e){
            Log.e(TAG, "getMetaData:" +e);
        }
        return "";
    }
    /**
     * Reads an int meta-data value under a fixed key and returns it as text, so a missing key
     * gives "0". It returns null when there is no meta-data bundle or the package lookup fails.
     */
    public static String getChannelId() {
        Context context = getContext();
        String channelId = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = null;
            if (appInfo != null)  metaData = appInfo.metaData;
            if (metaData != null) channelId = metaData.getInt("UMENG_CHANNEL", 0) + "";
        } catch (PackageManager.NameNotFoundException e) {
        }
        return channelId;
    }

    /**
     * Reads the APK_VERSION string meta-data once and caches it. A missing key caches "", so the
     * next call looks again.
     */
    public static String getClientVersion() {
        if(!clientVersion.equals("")){
            return clientVersion;
        }
        Context context = getContext();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = null;
            if (appInfo != null) {
                metaData = appInfo.metaData;
            }
            if (metaData != null) {
                clientVersion =  metaData.getString("APK_VERSION", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return clientVersion;
    }


    public static String getPhoneMccAndMnc() {
        return getInstance().getMccAndMnc();
    }

    /**
     * Splits the SIM operator code after its third digit: "310260" becomes "310,260". With no SIM
     * operator the result is ",".
     */
    public String getMccAndMnc(){
        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = telManager.getSimOperator();
        String mccStr = "";
        String mncStr = "";
        Log.d("DML","====networkOperator===="+networkOperator);
        if (!TextUtils.isEmpty(networkOperator)) {
           mccStr = networkOperator.substring(0, 3);
           mncStr = networkOperator.substring(3);
        }
        return mccStr+","+mncStr;
    }

    public static void doAppsFlyerTrackEvent(String eventName, String eventVal){
    }

	/**
	 * Stores the progress handle, then enqueues the download on a new thread. Progress updates
	 * arrive on the GL thread through updateProgressCallback.
	 */
	public static void downloadGDApk(final String url,final String name, int progressCallback){
        progressFunc = progressCallback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                getInstance().downloadAPK(url,name);
            }
        }).start();

	}
    private void downloadAPK(String url, String name) {
        apkName = name;
        Log.d("DML","===url===="+url);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Restricted to Wi-Fi and disallowed while roaming, so on mobile data the download stays
        // queued.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        //漫游网络是否可以下载
        request.setAllowedOverRoaming(false);
        //如果我们希望下载的文件可以被系统的Downloads应用扫描到并管理，
        //我们需要调用Request对象的setVisibleInDownloadsUi方法，传递参数true.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle("Rummy Game");
        request.setDescription("downloading...");
        request.setVisibleInDownloadsUi(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            request.setRequiresDeviceIdle(false);
            request.setRequiresCharging(false);
        }

        request.setMimeType("application/vnd.android.package-archive");
        // This second visibility setting replaces the earlier one, so the notification stays
        // visible after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();//表示允许MediaScanner扫描到这个文件，默认不允许。
        }
        //指定下载文件存放的目录
        File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
        // The file goes into the app-specific external Downloads folder under the given name.
        // installAPK later opens the same file through pathstr.
        request.setDestinationUri(Uri.fromFile(file));

        pathstr = file.getAbsolutePath();

        if (downloadManager == null) {
            downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }//后这里将下载请求放入队列
        if(null != downloadManager) {
            // Starts a polling thread that sends "bytes,total,status" to Lua every 50 ms until
            // checkStatus sets downloadId back to -1. A broadcast receiver registered for download
            // completion also calls checkStatus.
            downloadId = downloadManager.enqueue(request);
            Log.e("test","downloadId = " + downloadId + "   pathstr="+pathstr);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (downloadId != -1) {
                        String state = getDownloadApkState();
                        // An empty state means downloadId is already -1, so the loop ends.
                        if (state.isEmpty()) {
                            break;
                        }

                        Log.e("test", "thread update ...");
                        updateProgressCallback(state);

                        // The third field is the DownloadManager status. "8" is STATUS_SUCCESSFUL,
                        // which triggers checkStatus to install and end the loop.
                        String segments[] = state.split(",");
                        if (segments[2].equals("8")) {
                            checkStatus();
                        }
                        try {
                            Thread.sleep(50);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    Log.e("test", "thread over ...");
                }
            }).start();
        }
        //注册广播接收者，监听下载状态
        getContext().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Fires on the download-complete broadcast, which may arrive alongside the polling thread's
     * own checkStatus call.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
             checkStatus();
        }
    };



    /**
     * The handle is not released, so Lua keeps receiving updates such as "5120,10240,2" for each
     * poll.
     */
    public static void updateProgressCallback(final String data){
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (progressFunc != -1) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(progressFunc, data);
                }
            }
        });
    }

    /**
     * synchronized, so the polling thread and the broadcast receiver cannot query and act on the
     * status at the same time.
     */
    private synchronized void checkStatus() {
	    Log.d("DML","************************checkStatuscheckStatus************************************************************************");
        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);

        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:

                case DownloadManager.STATUS_PENDING:

                case DownloadManager.STATUS_RUNNING:
                    break;
                // On success the id is cleared first, so the polling loop exits on its next check.
                // The APK is then installed and the receiver unregistered.
                case DownloadManager.STATUS_SUCCESSFUL:
                    downloadId = -1;
                    //下载完成安装APK
                    installAPK();
                    getContext().unregisterReceiver(receiver);
                    break;
                // On failure the id is cleared and the receiver removed without installing, so Lua
                // sees no further progress updates.
                case DownloadManager.STATUS_FAILED:
                    downloadId = -1;
                    getContext().unregisterReceiver(receiver);
                    break;
            }
        }
        cursor.close();
    }
    /**
     * Returns "bytes,total,status", for example "5120,10240,2" while running. It returns "" once
     * no download is active.
     */
    public static String getDownloadApkState(){
        if(downloadId != -1){
            int[] bytesAndStatus = getInstance().getBytesAndStatus(downloadId);
            return  (bytesAndStatus[0] + "," + bytesAndStatus[1] + "," + bytesAndStatus[2]);
        }
        return "";
    }

    private int[] getBytesAndStatus(long downloadId) {
        // Defaults are 0 bytes, total 1, status 0. These are returned unchanged when the query
        // yields no row.
        int[] bytesAndStatus = new int[]{0,1,0};//byte,total,status

        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;

        try {
            cursor = downloadManager.query(query);

            if (cursor != null && cursor.moveToFirst()) {
                bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bytesAndStatus;
    }

    /**
     * 下载到本地后执行安装，7.0+ 使用provider，而且要分配读取权限
     */
    private void installAPK() {
        // Makes the APK readable by all users before handing it to the installer.
        setPermission(pathstr);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(pathstr);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri
            String authorities = getPackageName();
            // The authority is this package name plus ".fileprovider", so the manifest must
            // declare a FileProvider with exactly that authority.
            uri = FileProvider.getUriForFile(getContext(), authorities+".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        getContext().startActivity(intent);
    }
    private void setPermission(String absolutePath) {
        File file = new File(absolutePath);
        // Second argument false extends read access beyond the owner. A failure is only logged.
        if (!file.setReadable(true, false)) {
            Log.e(TAG, "setReadable failed: " + absolutePath);
        }
    }


    /**
     * pUrl is the local image file, paramStr the endpoint URL and pToken the token field. The uid
     * comes from the static userId.
     */
    public static void uploadImage(String pUrl, String paramStr, String pToken,int request_Code) {
        Bitmap bitmap = BitmapFactory.decodeFile(pUrl);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Log.d("DML", "upload filePath = " + pUrl);
        Log.d("DML", "====url====" + paramStr);
        int quality = 60;
        // Re-encodes as JPEG at quality 60 before upload, whatever the source format.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);

        byte[] byteArray = byteArrayOutputStream.toByteArray();
        Log.d("upload byteArrayLen=", "" + byteArray.length);
        OkHttpClient client = new OkHttpClient();

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        Log.d("upload userId = ", "" + userId);
        String base64Data = Base64.encodeToString(byteArray, Base64.NO_WRAP);
        Log.d("upload base64Data = ", base64Data);

        builder.addFormDataPart("token", pToken);
        builder.addFormDataPart("uid", "" + AppActivity.userId);
        // The img part carries a base64 data-URL string of the JPEG bytes, not the raw bytes.
        builder.addFormDataPart("img", null, RequestBody.create(MediaType.parse("image/jpeg; charset=utf-8"), "data:image/png;base64," + base64Data));

        // enqueue runs the request asynchronously. Both outcomes arrive on OkHttp's worker thread,
        // and each callback method reposts to the GL thread.
        client.newCall(new Request.Builder().url(paramStr).post(builder.build()).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("upload fail", e.toString());
                String data;
                // Direct camera or album requests report a text message. Crop-path uploads report
                // "-1" on failure or the bare HTTP code, sent to the camera or album callback by
                // currentIdx 0 or 1.
                if (request_Code == PICTURE_REQUEST_CODE) {
                    data = "upload fail error = " + e.toString();
                    AppActivity.callbackCameraFunc(data);
                } else if (request_Code == ALBUM_REQUEST_CODE) {
                    data = "upload fail error = " + e.toString();
                    AppActivity.callbackAlbumFunc(data);
                } else if (request_Code == CROP_REUEST_CODE) {
                    Log.d("CROP_REUES fail:", "" + e.toString());
                    if (currentIdx == 0) {
                        data = "-1";
                        AppActivity.callbackCameraFunc(data);
                    } else if (currentIdx == 1) {
                        data = "-1";
                        AppActivity.callbackAlbumFunc(data);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                // Only the status code is used, so the response is closed without reading its
                // body.
                response.close();
                Log.d("response code", "" + code);
                Log.d("DML", "====onResponse 2=======" + code);
                String data;
                if (request_Code == PICTURE_REQUEST_CODE) {
                    data = "upload code = " + code;
                    AppActivity.callbackCameraFunc(data);
                } else if (request_Code == ALBUM_REQUEST_CODE) {
                    data = "upload code = " + code;
                    AppActivity.callbackAlbumFunc(data);
                } else if (request_Code == CROP_REUEST_CODE) {
                    Log.d("CROP_REUEST finish", "" + code);
                    if (currentIdx == 0) {
                        data = "" + code;
                        AppActivity.callbackCameraFunc(data);
                    } else if (currentIdx == 1) {
                        data = "" + code;
                        AppActivity.callbackAlbumFunc(data);
                    }
                }
            }
        });
    }


    //上传照片
    public static void uploadPhoto(String pUrl, String paramStr, String pToken,int request_Code) {
        // pUrl is the local file and paramStr the endpoint URL. pToken holds the key_value form
        // fields, for example uploadPhotoParams.
        Bitmap bitmap = BitmapFactory.decodeFile(pUrl);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Log.d("upload filePath = ", pUrl);
        bitmap.compress(Bitmap.CompressFormat.JPEG, photoQulity, byteArrayOutputStream);

        byte[] byteArray = byteArrayOutputStream.toByteArray();
        Log.d("upload byteArrayLen=", "" + byteArray.length);
        OkHttpClient client = new OkHttpClient();

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        String base64Data = Base64.encodeToString(byteArray, Base64.NO_WRAP);
        Log.d("upload base64Data = ", base64Data);

        // 参数格式: key_value,key_value
        String pairs[] = pToken.split(",");
        // Each comma piece must split on "_" into exactly two parts. "uid_42" adds uid=42, while
        // "a_b_c" or a piece with no underscore is skipped.
        for(int i = 0 ;i<pairs.length;i++){
            String pair = pairs[i];
            String keyValue[] = pair.split("_");
            if(null != keyValue && keyValue.length == 2){
                String key = keyValue[0];
                String value = keyValue[1];
                Log.d("upload photo "+key+"=",value);
                builder.addFormDataPart(key, value);
            }
        }

        // Like uploadImage, the image part is a base64 data-URL string of the JPEG bytes.
        builder.addFormDataPart("img", null, RequestBody.create(MediaType.parse("image/jpeg; charset=utf-8"), "data:image/png;base64," + base64Data));

        client.newCall(new Request.Builder().url(paramStr).post(builder.build()).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("uploadEx fail", e.toString());
                String data;
                // Direct camera or album requests report a text message. Crop-path failures report
                // "-1" to the photo or album callback, chosen by currentIdx 2 or 3.
                if (request_Code == PHOTO_CAMERA_REQUEST_CODE) {
                    data = "upload fail error = " + e.toString();
                    AppActivity.callbackPhotoFunc(data);
                } else if (request_Code == PHOTO_ALBUM_REQUEST_CODE) {
                    data = "upload fail error = " + e.toString();
                    AppActivity.callbackSysAlbumFunc(data);
                } else if (request_Code == PHOTO_CROP_REUEST_CODE) {
                    if (currentIdx == 2) {
                        data = "-1";
                        AppActivity.callbackPhotoFunc(data);
                    } else if (currentIdx == 3) {
                        data = "-1";
                        AppActivity.callbackSysAlbumFunc(data);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read in full and logged. Lua only receives the status code.
                String str = response.body().string();
                Log.d("uploadEx response.body", str);
                int code = response.code();
                Log.d("response code", "" + code);

                String data;
                if (request_Code == PHOTO_CAMERA_REQUEST_CODE) {
                    data = "upload code = " + code;
                    AppActivity.callbackPhotoFunc(data);
                } else if (request_Code == PHOTO_ALBUM_REQUEST_CODE) {
                    data = "upload code = " + code;
                    AppActivity.callbackSysAlbumFunc(data);
                } else if (request_Code == PHOTO_CROP_REUEST_CODE) {
                    Log.d("PHOTO_CROP finish", "" + code);
                    if (currentIdx == 2) {
                        data = "" + code;
                        AppActivity.callbackPhotoFunc(data);
                    } else if (currentIdx == 3) {
                        data = "" + code;
                        AppActivity.callbackSysAlbumFunc(data);
                    }
                }
            }
        });
    }

    //裁剪头像
    public static void startCutActivity(Uri uri) {
        // Asks a crop activity for a square 100x100 JPEG without face detection. The output goes
        // to small.jpg at the storage root, which the CROP_REUEST_CODE case reads back.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        instance.startActivityForResult(intent, CROP_REUEST_CODE);
    }

    /**
     * JPEG quality used by uploadPhoto and when saving the cropped photo.
     */
    private static int photoQulity = 60;

    /**
     * Creates the storage root if it is missing and returns root + "/" + pName.
     */
    public static String getPhotopath(String pName){
        File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
        file.mkdirs();

        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + pName;
    }


    public static void startPhotoCutActivity(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // The aspect ratio and output size both come from the requested crop size. 300 by 200
        // gives a 3:2 crop returned at 300x200.
        intent.putExtra("aspectX", photoCutWidth);
        intent.putExtra("aspectY", photoCutHeight);
        intent.putExtra("outputX", photoCutWidth);
        intent.putExtra("outputY", photoCutHeight);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // Writes to a separate file from the avatar crop. The PHOTO_CROP_REUEST_CODE case reads it
        // through uritempFile.
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "gdtemp.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        instance.startActivityForResult(intent, PHOTO_CROP_REUEST_CODE);
    }

    private static boolean onlySavePhoto = false;

    private final static int PHOTO_CAMERA_REQUEST_PERMISSION = 100;

    /**
     * Clears the handle after the call, so a settings result with no registered handle is dropped.
     */
    public static void callbackLocationService(final String param0) {
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (locationServiceCallback != -1) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(locationServiceCallback, param0);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(locationServiceCallback);
                    locationServiceCallback = -1;
                }
            }
        });
    }

    /**
     * Continues each flow started by the static launchers. Request codes pick the step, and most
     * cases do nothing when the result is not RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d(TAG,"==onActivityResult==requestCode:"+requestCode+"   resultCode:"+resultCode);
        Log.d(TAG, "====onActivityResult 1====requestCode:"+requestCode);

        FileOutputStream fos ;
        switch (requestCode) {
            case OPEN_LOCATION:{
                // Passes the raw result code as text, for example "0" for RESULT_CANCELED or "-1"
                // for RESULT_OK.
                callbackLocationService(""+resultCode);
                break;
            }

            case PICTURE_REQUEST_CODE:
                if (resultCode == RESULT_OK)
                {
                    // Without mounted external storage the head image cannot be saved, so Lua
                    // receives "null".
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        callbackCameraFunc("null");
                        return;
                    }

                    Bundle bundle = intent.getExtras();
                    // The thumbnail from the "data" extra is saved as JPEG, decoded again and
                    // inserted into MediaStore. This gives the crop activity a content Uri to
                    // open.
                    Bitmap head = (Bitmap) bundle.get("data");
                    File fileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
                    fileDir.mkdirs();
                    String headPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "gdpoker_head.jpg";
                    fos = null;
                    try {
                        fos = new FileOutputStream(headPath);
                        head.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        Bitmap bmp= BitmapFactory.decodeFile(headPath);
                        startCutActivity(Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bmp, null, null)));

                    } catch (FileNotFoundException e) {
                        callbackCameraFunc("null");
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fos != null) {
                                fos.flush();
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

                case PHOTO_CAMERA_REQUEST_CODE:
                    Log.d(TAG, "====PHOTO_CAMERA_REQUEST_CODE 1====");
                    if (resultCode == RESULT_OK)
                    {
                        // Save-only mode returns the path the camera wrote to, with no crop or
                        // upload.
                        if(onlySavePhoto){
                            callbackPhotoFunc(getPhotopath(uploadPhotoName));
                            return ;
                        }

                        // A zero crop dimension uploads the full camera image directly. Its result
                        // is reported under the camera request code.
                        if(photoCutWidth == 0 || photoCutHeight == 0){
                            String filePath = getPhotopath(uploadPhotoName);
                            Log.e("callbackCameraFunc:", "fileName = " + filePath);
                            uploadPhoto(filePath,uploadPhotoUrl,uploadPhotoParams,PHOTO_CAMERA_REQUEST_CODE);
                            return ;
                        }

                        try {
                            FileInputStream photoIn = new FileInputStream(getPhotopath(uploadPhotoName));
                            Bitmap bmp= BitmapFactory.decodeStream(photoIn);
                            photoIn.close();
                            // Inserting the image into MediaStore gives a content Uri for the crop
                            // activity. Any failure here reports "null" to the photo callback.
                            startPhotoCutActivity(Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bmp, null, null)));

                        }catch (Exception e) {
                            callbackPhotoFunc("null");
                            e.printStackTrace();
                        }
                    }

                break;

            case PHOTO_ALBUM_REQUEST_CODE:
                if (resultCode == RESULT_OK)
                {
                    Uri selectedImageUri = intent.getData();
                    // The gallery Uri is resolved to a file path, because the save-only and
                    // direct-upload branches need a path rather than a Uri.
                    String albumImagePath = getRealPathFromURI(selectedImageUri);
                    Log.e("albumImagePath", "albumImagePath=" + albumImagePath);
                    if (onlySavePhoto) {
                        callbackSysAlbumFunc(albumImagePath);
                        return;
                    }

                   if(photoCutWidth == 0 || photoCutHeight == 0){
                       uploadPhoto(albumImagePath, uploadPhotoUrl, uploadPhotoParams,PHOTO_ALBUM_REQUEST_CODE);
                       return ;
                   }
                    // Cropping works on the gallery Uri itself, so no MediaStore insert is needed.
                    startPhotoCutActivity(selectedImageUri);
                }
                break;
            case PHOTO_CROP_REUEST_CODE:
                if (resultCode == RESULT_OK) {

                    // With no crop output Uri there is nothing to read, so the flow ends without a
                    // callback.
                    if (uritempFile == null){
                        return;
                    }

                    try {
                        // The cropped image is re-encoded at photoQulity into the app cache. The
                        // upload result is reported under the crop request code, so currentIdx
                        // chooses the callback.
                        InputStream cutIn = getContentResolver().openInputStream(uritempFile);
                        Bitmap cutHead = BitmapFactory.decodeStream(cutIn);
                        cutIn.close();
                        final String cacheDir = getCacheDir().getPath();
                        File cacheDirFile = new File(cacheDir);
                        if (!cacheDirFile.exists()) {
                            cacheDirFile.mkdirs();
                        }
                        final String cutted = cacheDir + File.separator + "photoCutted.jpg";
                        File file = new File(cutted);
                        FileOutputStream cutOS = new FileOutputStream(file);
                        cutHead.compress(Bitmap.CompressFormat.JPEG, photoQulity, cutOS);
                        cutOS.flush();
                        cutOS.close();
                        Log.e("DML", "filePath=" + cutted +"   uploadPhotoUrl:"+uploadPhotoUrl+"    uploadPhotoParams:"+uploadPhotoParams);
                        uploadPhoto(cutted, uploadPhotoUrl, uploadPhotoParams, PHOTO_CROP_REUEST_CODE);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case CROP_REUEST_CODE:{
                Log.d(TAG, "====CROP_REUEST_CODE 1====");
                if (resultCode == RESULT_OK)
                {
                    Log.d("DML","=====CROP_REUEST_CODE:1002======resultCode:"+resultCode +"  requestCode:"+requestCode);
                    // Same steps as the photo crop, but saved at quality 60 as cutted.jpg and
                    // uploaded with uploadImage using the avatar endpoint and token.
                    if (uritempFile == null){
                        return;
                    }
                    try {
                        InputStream cutIn = getContentResolver().openInputStream(uritempFile);
                        Bitmap cutHead = BitmapFactory.decodeStream(cutIn);
                        cutIn.close();
                        final String cacheDir = getCacheDir().getPath();
                        File cacheDirFile = new File(cacheDir);
                        if (!cacheDirFile.exists()) {
                            cacheDirFile.mkdirs();
                        }
                        final String cutted = cacheDir + File.separator + "cutted.jpg";
                        File file = new File(cutted);
                        FileOutputStream cutOS = new FileOutputStream(file);
                        cutHead.compress(Bitmap.CompressFormat.JPEG, 60, cutOS);
                        cutOS.flush();
                        cutOS.close();
                        Log.e("DML", "cut.filePath=" + cutted+"  uploadImgUrl:"+uploadImgUrl+"   CROP_REUEST_CODE:1002");
                        uploadImage(cutted,uploadImgUrl,strToken,CROP_REUEST_CODE);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
            break;

            case ALBUM_REQUEST_CODE:
                if (resultCode == RESULT_OK)
                {
                    Uri selectedImageUri = intent.getData();
                    String albumImagePath = getRealPathFromURI(selectedImageUri);
                    Log.e("albumImagePath", "albumImagePath=" + albumImagePath);
                    // Gallery avatars always go through the square 100x100 crop before upload.
                    startCutActivity(selectedImageUri);
                }
                break;
            // Results for this request code are forwarded to the login callback manager, which
            // calls the callback registered in initFBShare.
            case 64206:
                if (callbackManager != null) {
                    callbackManager.onActivityResult(requestCode, resultCode, intent);
                }
                break;

            // Results for this request code go to the share callback manager and the dialog
            // callback registered in initFBShare.
            case 64207:
                if(callbackManagerShare != null) {
                    callbackManagerShare.onActivityResult(requestCode,resultCode,intent);
                }
                break;
            default:
                break;
        }

    }

    private void initCocosListener()
    {
        // Created without a Looper argument, so it binds to the thread running onCreate, which is
        // the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg){
                switch (msg.what) {
                    // Logs out first to clear any cached session, so each login request shows the
                    // login flow and yields a fresh token.
                    case HANDLER_FB_LOGIN: {
                        //FB 登录
                        LoginManager.getInstance().logOut();
                        LoginManager.getInstance().logInWithReadPermissions(AppActivity.this, Arrays.asList("public_profile"));
                        Log.d(TAG,"login end");
                    }
                    break;
                    case HANDLER_FB_LOGOUT:
                    {
                        LoginManager.getInstance().logOut();
                    }
                    break;
                }
            }
        };
    }
    private void initFBShare(){
        //FB 登录的callback manager

        callbackManager = CallbackManager.Factory.create();
        // Cancel and error go straight to Lua as "cancel" or "error". Success fetches the profile
        // first, so Lua gets the pipe-separated result only after the profile request completes.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                Log.e(TAG, "登录取消");
                callbackFBLoginFunc("cancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "登录错误:" + error.hashCode() +"  ==== "+error.getMessage());
                callbackFBLoginFunc("error");
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e(TAG, "登录成功: " + loginResult.getAccessToken().getToken());
                GetFaceBookUserInfo(loginResult.getAccessToken());
            }
        });

        //FB分享
        callbackManagerShare = CallbackManager.Factory.create();
        // Outcomes for this dialog are reported to Lua as "cancel", "error" or "success" through
        // callbackFBShareFunc.
        _fbShareDialog =  new ShareDialog(this);
        _fbShareDialog.registerCallback(callbackManagerShare, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                Log.e(TAG, "分享取消");
                callbackFBShareFunc("cancel");
            }
            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "分享失败:"+error);
                callbackFBShareFunc("error");
            }
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.e(TAG, "分享成功");
                callbackFBShareFunc("success");
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The handler and Facebook callbacks are set up before the task-root check. A non-root
        // launch therefore still creates them but leaves instance unchanged.
        initCocosListener();
        initFBShare();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        if (!isTaskRoot()) {
            return;
        }
        instance = this;
        getGLSurfaceView().setMultipleTouchEnabled(false);

        try {
            // Only logs the signing hash. Any failure is printed and ignored.
            test();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {

        final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB565 color with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        // The static flag makes SDK.register run once per process, even if the view is created
        // again.
        if( !SDK.isRegistered ) {
            initValue();
            try {
                SDK.register(this, getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            SDK.isRegistered = true;
        }
        return glSurfaceView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This request code re-runs the multi-permission request through PermissionUtil with
        // SDK.mPermissionGrant.
        if (requestCode == PHOTO_CAMERA_REQUEST_PERMISSION) {
            PermissionUtil.requestMultiPermissions(this, SDK.mPermissionGrant);
        } else {
            // 请求被中断时数组为空
            if (permissions.length == 0 || grantResults.length == 0) {
                return;
            }
            // Only the first permission in the result is examined. Both arrays are empty when the
            // request was interrupted, which the check just above handles.
            String permission = permissions[0];
            int result = grantResults[0];
            // Each callback receives "permission,result", for example
            // "android.permission.CAMERA,0", where 0 is PERMISSION_GRANTED and -1 is denied.
            if (permission.equals(Manifest.permission.CAMERA)) {
                SDK.doCameraCallback(permission + "," + result);
            } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                SDK.doWriteStorageCallback(permission + "," + result);
            } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                SDK.doReadStorageCallback(permission + "," + result);
            } else if (permission.equals( Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Fine and coarse location both report through the same location callback.
                SDK.doLocationStorageCallback(permission + "," + result);
            } else if (permission.equals( Manifest.permission.ACCESS_COARSE_LOCATION)) {
                SDK.doLocationStorageCallback(permission + "," + result);
            }
        }
    }
}
