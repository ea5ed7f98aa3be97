/*
 * Read-only access to the app's settings from two sources: values saved at runtime through
 * FrmDBService under MOAConfigKeys, and fixed project properties read through getProjectConfig.
 * The URL getters build their addresses on top of the saved platform address. The boolean getters
 * treat only the exact string "1" as true. Nothing is cached, so every call reads the value stored
 * at that moment.
 */
package com.quaralia.mobileoa.utils;

import android.text.TextUtils;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.utils.EpointPropertiesUtils;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.mobileoa.action.MOAConfigKeys;

/**
 * 移动办公的基础信息：读取本地保存的配置（FrmDBService），
 * 应用级的固定配置来自 res/raw/epointmobileconfig.properties。
 */
public class MOABaseInfo {

	/**
	 * A null or empty value yields defValue; any other value is trimmed, so a value of only spaces
	 * comes back as an empty string rather than the default.
	 */
	private static String getProjectConfig(String key, String defValue) {
		String value = EpointPropertiesUtils.getFrameProjectConfigValue(AppUtil.getApplicationContext(), key);
		return TextUtils.isEmpty(value) ? defValue : value.trim();
	}

	/**
	 * 中间平台地址，由平台配置界面保存
	 */
	public static String getPlatformURL() {
		return FrmDBService.getConfigValue(MOAConfigKeys.SAVED_PLATFORM_ADDRESS);
	}

	/**
	 * 中间平台的webservice地址
	 */
	public static String getPlatformWebservice() {
		// Appends the service path to the saved address; when no address is saved, String.format
		// writes "null" in its place.
		return String.format("%s/services/MobileOaManageNew?wsdl", getPlatformURL());
	}

	/**
	 * 应用模块配置文件地址
	 */
	public static String getAppConfigUrl() {
		// Address A and AppGuid g give A/mobileconfig/g/androidphone.xml; an empty AppGuid leaves
		// a double slash in the path.
		return String.format("%s/mobileconfig/%s/androidphone.xml", getPlatformURL(), getAppGuid());
	}

	/**
	 * 业务系统（OA）接口地址，由平台验证时保存
	 */
	public static String getOAInterfaceURL() {
		return FrmDBService.getConfigValue(MOAConfigKeys.Interface_Address);
	}

	public static String getJavaFrameInterfaceURL() {
		return FrmDBService.getConfigValue(MOAConfigKeys.JAVA_Interface_Address);
	}

	/**
	 * 接口类型：1 为JAVA，其他为.NET
	 */
	public static boolean isJAVAInterface() {
		return "1".equals(FrmDBService.getConfigValue(MOAConfigKeys.WS_TYPE));
	}

	/**
	 * 即时通讯类型：0 无，1 微信信，2 环信
	 */
	public static int isWxxEnable() {
		String value = FrmDBService.getConfigValue(MOAConfigKeys.WXX_TYPE);
		// A missing or empty value maps to 0; any other text must be a plain integer, or
		// Integer.parseInt throws NumberFormatException.
		return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
	}

	public static String getMQTTserverIP() {
		return FrmDBService.getConfigValue(MOAConfigKeys.MQTT_URI);
	}

	public static String getUserGuid() {
		return FrmDBService.getConfigValue(MOAConfigKeys.UserGuid);
	}

	public static String getUserLoginId() {
		return FrmDBService.getConfigValue(MOAConfigKeys.LoginId);
	}

	public static String getUserPassword() {
		return FrmDBService.getConfigValue(MOAConfigKeys.Psw);
	}

	public static String getOUGuid() {
		return FrmDBService.getConfigValue(MOAConfigKeys.OuGuid);
	}

	public static String getUserDisplayName() {
		return FrmDBService.getConfigValue(MOAConfigKeys.DisplayName);
	}

	/**
	 * 平台返回的是否需要手写签批
	 */
	public static boolean isUserNeedWriteSign() {
		return "1".equals(FrmDBService.getConfigValue(MOAConfigKeys.WriteSign));
	}

	public static String getAppDeviceId() {
		return PhoneUtil.getDeviceId(AppUtil.getApplicationContext());
	}

	public static String getAppVersionInfo() {
		return PhoneUtil.getVersionName(AppUtil.getApplicationContext());
	}

	public static String getAppGuid() {
		return getProjectConfig("AppGuid", "");
	}

	public static String getMobileVersion() {
		return getProjectConfig("MobileVersion", "");
	}

	public static String getUserType() {
		return getProjectConfig("UserType", "");
	}

	public static String getInterfaceFlag() {
		return getProjectConfig("InterfaceFlag", "");
	}

	/**
	 * 是否先经中间平台验证
	 */
	public static boolean needPlatform() {
		// Defaults to "1", so this is true when the property is absent and false only for a value
		// other than "1".
		return "1".equals(getProjectConfig("NeedPlatform", "1"));
	}

	/**
	 * 是否显示中间平台配置按钮
	 */
	public static boolean isDisplaySetConfigIcon() {
		return "1".equals(getProjectConfig("DisplaySetConfigIcon", "1"));
	}

	/**
	 * PDF签章类型
	 */
	public static int getSignWriteType() {
		// An absent property gives 0; a non-numeric value makes Integer.parseInt throw.
		return Integer.parseInt(getProjectConfig("SignWriteType", "0"));
	}

	/**
	 * 手写签批方式
	 */
	public static String getWriteType() {
		return getProjectConfig("WriteType", "");
	}

	public static String getDJUserId() {
		return getProjectConfig("DJUserId", "");
	}
}
