/*
 * Holds the fixed list of navigation themes and stores each user's chosen theme id in FrmDBService
 * config. The config key embeds the stored user guid, so every user keeps a separate choice, and
 * the first theme in getThemes is the fallback used by initDefaultTheme and
 * getCurrentSelectedTheme. setDefaultViewConfig reads the current theme when it is called and
 * applies its back icon, bar background and tint color to a BaseNavigationBar, so a new choice
 * shows on the next call.
 */
package com.quaralia.frame.action.theme;

import android.app.Activity;
import android.graphics.Color;

import com.quaralia.frame.core.app.BaseNavigationBar;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.res.ResManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题配置，默认主题为第一个
 * 
 */
public class ThemeConfig {
	
	/**
	 * 初始化默认主题
	 */
	public static void initDefaultTheme() {
		String theme = FrmDBService.getConfigValue(getThemeKey());
		// Only an empty stored value is replaced, so a theme the user already chose survives
		// repeated initialisation.
		if (theme.equals(""))
			FrmDBService.setConfigValue(getThemeKey(), getThemes().get(0).themeId);
	}
	
	/**
	 * 设置当前用户的主题
	 * 
	 * @param selectedThemeId
	 *            当前用户选中的主题ID
	 */
	public static void setThemeConfig(String selectedThemeId) {
		FrmDBService.setConfigValue(getThemeKey(), selectedThemeId);
	}
	
	/**
	 * 获取主题列表
	 * 
	 * @return 主题列表
	 */
	public static List<ThemeItem> getThemes() {
		// A new list is built on every call, so callers may change it freely; order matters
		// because index 0 is the default theme.
		List<ThemeItem> list = new ArrayList<ThemeItem>();
		
		ThemeItem theme = new ThemeItem();
		theme.themeId = "theme_default_blue";
		theme.showImage = "wssb_top_blue";
		theme.topbarImage = "wssb_top_blue";
		theme.topbarBackImage = "moa_nav_back_1";
		theme.leftMenuImage = "moa_left_menu_bg";
		theme.topbarFilterColor = "white";
		list.add(theme);
		
		theme = new ThemeItem();
		theme.themeId = "theme_black";
		theme.showImage = "img_navbar_black_bg";
		theme.topbarImage = "img_navbar_black_bg";
		theme.topbarBackImage = "ico_back_style_2";
		theme.leftMenuImage = "moa_menu_black_bg";
		theme.topbarFilterColor = "white";
		list.add(theme);
		
		theme = new ThemeItem();
		theme.themeId = "theme_red";
		theme.showImage = "nav_bar1";
		theme.topbarImage = "nav_bar1";
		theme.topbarBackImage = "ico_back_style_2";
		theme.leftMenuImage = "theme_left_menu_1";
		theme.topbarFilterColor = "white";
		list.add(theme);
		
		theme = new ThemeItem();
		theme.themeId = "theme_sky";
		theme.showImage = "nav_bar2";
		theme.topbarImage = "nav_bar2";
		theme.topbarBackImage = "ico_back_style_2";
		theme.leftMenuImage = "theme_left_menu_2";
		theme.topbarFilterColor = "white";
		list.add(theme);
		
		theme = new ThemeItem();
		theme.themeId = "theme_water";
		theme.showImage = "nav_bar3";
		theme.topbarImage = "nav_bar3";
		theme.topbarBackImage = "ico_back_style_2";
		theme.leftMenuImage = "theme_left_menu_3";
		theme.topbarFilterColor = "white";
		list.add(theme);
		
		theme = new ThemeItem();
		theme.themeId = "theme_mount";
		theme.showImage = "nav_bar4";
		theme.topbarImage = "nav_bar4";
		theme.topbarBackImage = "ico_back_style_2";
		theme.leftMenuImage = "theme_left_menu_4";
		theme.topbarFilterColor = "white";
		list.add(theme);
		
		theme = new ThemeItem();
		theme.themeId = "theme_night";
		theme.showImage = "img_navbar_black_bg";
		// This theme gives a color string instead of a drawable name, and setDefaultViewConfig
		// detects the leading "#" and paints it as a background color.
		theme.topbarImage = "#1a1a1a";
		theme.topbarBackImage = "ico_back_style_2";
		theme.leftMenuImage = "theme_left_menu_4";
		theme.topbarFilterColor = "white";
		list.add(theme);
		return list;
	}
	
	public static String getThemeKey() {
		// The key changes with the stored user guid, so switching users also switches which stored
		// theme is read and written.
		return "FrmConfigKeys_ThemeId:"
				+ FrmDBService.getConfigValue("MOA_KEY_UserGuid");
	}
	
	/**
	 * 判断是否是当前选中的主题
	 * 
	 * @param themeId
	 *            主题的ID
	 * @return 判断是否是当前选中的主题,是true,否false
	 */
	public static boolean isThemeSelected(String themeId) {
		// Null and empty ids return false before the stored value is read, since no theme in the
		// list has an empty id.
		if (themeId == null)
			return false;
		if (themeId.equals(""))
			return false;
		String theme = FrmDBService.getConfigValue(getThemeKey());
		return theme.equals(themeId);
	}
	
	/**
	 * 获取当前用户选中的主题,默认返回第一个主题
	 * 
	 * @return 当前用户选中的主题
	 */
	public static ThemeItem getCurrentSelectedTheme() {
		String selectedThemeId = FrmDBService.getConfigValue(getThemeKey());
		// The search starts from the first theme, so an empty stored id or one not in the list
		// falls back to it.
		ThemeItem selected = getThemes().get(0);
		for (ThemeItem item : getThemes()) {
			if (item.themeId.equals(selectedThemeId)) {
				selected = item;
				break;
			}
		}
		return selected;
	}
	
	/**
	 * 设置NavigationBar默认主题样式
	 * 
	 * @param baseNavigationBar
	 * @param context
	 */
	public static void setDefaultViewConfig(BaseNavigationBar baseNavigationBar, Activity context) {
		// 预设返回按钮
		baseNavigationBar.nbBack.setImageResource(ResManager.getDrawableInt(getCurrentSelectedTheme().topbarBackImage));
		// 预设导航条
		String topbarImage = getCurrentSelectedTheme().topbarImage;
		// Values starting with "#" are parsed as colors, for example "#1a1a1a" for theme_night;
		// any other value is looked up as a drawable name through ResManager.
		if (topbarImage.startsWith("#")) {
			baseNavigationBar.root.setBackgroundColor(Color.parseColor(topbarImage));
		} else {
			baseNavigationBar.setNBBackground(ResManager.getDrawableInt(topbarImage));
		}
		// 设置配置样式颜色
		int themeColor = context.getResources().getColor(
				ResManager.getColorInt(getCurrentSelectedTheme().topbarFilterColor));
		// One color from the theme's topbarFilterColor tints both icons and both text views, which
		// keeps the bar's foreground uniform.
		baseNavigationBar.nbRight.setColorFilter(themeColor);
		baseNavigationBar.nbBack.setColorFilter(themeColor);
		baseNavigationBar.nbRightText.setTextColor(themeColor);
		baseNavigationBar.nbTitle.setTextColor(themeColor);
	}
	
	/**
	 * The network and server status icons and the message are fixed and do not change with the
	 * selected theme.
	 */
	public static int getNetStatusIcon() {
		return ResManager.getDrawableInt("ico_wifi_round");
	}
	
	public static int getServerStatusIcon() {
		return ResManager.getDrawableInt("ico_server");
	}
	
	public static String getNetStatusInfo() {
		return "网络不给力啊";
	}
	
}
