package com.quaralia.frame.core.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 概述：运行时权限。权限类型：0 定位，1 存储（API 33起为图片），2 电话，3 相机，4 短信，5 通讯录，6 麦克风，7 相机和麦克风
 */
public class PermissionUtil {

	public static final int REQUESTCODE_PERMISSION_CAMERA = 1003;

	public static final String[] PERMISSION_STORAGE = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	public static final String[] PERMISSION_MEDIA_IMAGES = { Manifest.permission.READ_MEDIA_IMAGES };

	/** 权限类型对应的权限，未知类型抛出IllegalArgumentException */
	static String[] getPermissions(int type) {
		switch (type) {
		case 0:
			return new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
		case 1:
			return PhoneUtil.getTargetSdkVersion() >= 33 && Build.VERSION.SDK_INT >= 33 ? PERMISSION_MEDIA_IMAGES
					: PERMISSION_STORAGE;
		case 2:
			return new String[] { Manifest.permission.CALL_PHONE };
		case 3:
			return new String[] { Manifest.permission.CAMERA };
		case 4:
			return new String[] { Manifest.permission.SEND_SMS };
		case 5:
			return new String[] { Manifest.permission.READ_CONTACTS };
		case 6:
			return new String[] { Manifest.permission.RECORD_AUDIO };
		case 7:
			return new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO };
		default:
			throw new IllegalArgumentException("未知的权限类型:" + type);
		}
	}

	public static boolean checkPermissionAllGranted(Context context, String[] permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static boolean checkPermissionGranted(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean checkPermissionAllGrantedForType(Context context, int type) {
		return checkPermissionAllGranted(context, getPermissions(type));
	}

	/** 是否应向用户说明（用户拒绝过但未选不再询问） */
	public static boolean shouldShowRequestPermissionRationale(Activity activity, int type) {
		for (String permission : getPermissions(type)) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
				return true;
			}
		}
		return false;
	}

	/** 请求权限，结果回到fragment的onRequestPermissionsResult */
	public static void startRequestPermissionsForType(Fragment fragment, int type, int requestCode) {
		fragment.requestPermissions(getPermissions(type), requestCode);
	}

	/** 请求权限，结果回到activity的onRequestPermissionsResult */
	public static void startRequestPermissionsForType(Context context, int type, int requestCode) {
		ActivityCompat.requestPermissions((Activity) context, getPermissions(type), requestCode);
	}

	/** 请求权限，结果回到activity的onRequestPermissionsResult */
	public static void startRequestPermissions(Context context, String[] permissions, int requestCode) {
		ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
	}

	/** 打开本应用的系统设置页 */
	public static void goAppSetting(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivity(intent);
	}
}
