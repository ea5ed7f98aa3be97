/*
 * Looks up the base layout and its content id by name through ResManager at run time, so a renamed
 * layout or id is not caught at compile time.
 */
package com.quaralia.frame.core.app;

import com.quaralia.frame.core.res.ResManager;

/**
 * 概述：基础页面布局（导航栏、内容区、状态页）的资源id
 */
public class BaseLayoutUtil {

	/** 基础布局 frm_baselayout */
	public static int getBaseLayoutId() {
		return ResManager.getLayoutInt("frm_baselayout");
	}

	/** 基础布局中放置页面内容的FrameLayout */
	public static int getBaseContentId() {
		return ResManager.getIdInt("subContent");
	}
}
