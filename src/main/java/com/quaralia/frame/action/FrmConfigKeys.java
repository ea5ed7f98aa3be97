/*
 * Names the keys for stored config values; the SET_Notification value uses the same codes that
 * showNotify(int, String) maps.
 */
package com.quaralia.frame.action;

public class FrmConfigKeys {
	/**
	 * 是否已第一次打开APP
	 */
	public static final String IsFirstOpenApp="FrmConfigKeys_IsFirstOpenApp";
	/**
	 * 手势解锁
	 */
	public static final String LockPattern="FrmConfigKeys_LockPattern";
	/**
	 * 应用风格 即使是明细页面也要继承应用风格，所有之前已经打开的，用了新的风格，则不起作用，后续打开俩才会设置
	 */
	public static final String ThemeId="FrmConfigKeys_ThemeId";
	/**
	 * ejs背景颜色
	 */
	public static final String EjsBgColor="FrmConfigKeys_EjsBgColor";
	/**
	 * 推送通知的提醒方式：-1 不提醒，0 无声音震动，1 声音，2 震动，其它 声音与震动
	 */
	public static String SET_Notification() {
		return "FrmConfigKeys_SET_Notification";
	}
}
