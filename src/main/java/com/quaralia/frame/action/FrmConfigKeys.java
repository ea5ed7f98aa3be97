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
}
