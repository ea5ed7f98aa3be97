package com.quaralia.frame.core.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.io.Service;

import java.util.UUID;

/**
 * 概述：设备信息
 */
public class PhoneUtil {

	/** 设备标识：ANDROID_ID，取不到时用首次生成并保存在配置中的UUID */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			id = FrmDBService.getConfigValue("Frame_DeviceId");
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
				FrmDBService.setConfigValue("Frame_DeviceId", id);
			}
		}
		return id;
	}

	public static String getMacAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm == null || wm.getConnectionInfo() == null ? "" : wm.getConnectionInfo().getMacAddress();
	}

	public static int getPhoneWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getPhoneHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 应用的targetSdkVersion */
	public static int getTargetSdkVersion() {
		return AppUtil.getApplicationContext().getApplicationInfo().targetSdkVersion;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** 用系统短信发送 */
	public static void sendMsgUsePhoneSelf(Context context, String phone, String message) {
		Service.SendMsg(context, phone, message);
	}

	/** 系统中是否安装了该包名的应用 */
	public static boolean ExistAppInSystem(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 取消本应用的所有通知 */
	public static void cancelAllNotify(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}
}
