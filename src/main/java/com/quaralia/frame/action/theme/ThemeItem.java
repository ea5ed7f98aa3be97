/*
 * Plain data holder of strings. Code that uses it resolves the names to images or colors.
 */
package com.quaralia.frame.action.theme;

/**
 * 主题：各图片、颜色为资源名（导航条可为#颜色值）
 */
public class ThemeItem {
	public String themeId;
	/** 主题选择页的预览图 */
	public String showImage;
	/** 导航条背景 */
	public String topbarImage;
	/** 导航条返回按钮 */
	public String topbarBackImage;
	/** 左侧菜单背景 */
	public String leftMenuImage;
	/** 导航条按钮与文字颜色 */
	public String topbarFilterColor;
}
