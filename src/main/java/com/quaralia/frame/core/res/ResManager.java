package com.quaralia.frame.core.res;

import android.content.Context;

import com.quaralia.frame.core.app.AppUtil;

/**
 * 概述：按名称取资源id
 */
public class ResManager {

	private static int getResInt(String name, String type) {
		Context context = AppUtil.getApplicationContext();
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}

	public static int getLayoutInt(String name) {
		return getResInt(name, "layout");
	}

	public static int getIdInt(String name) {
		return getResInt(name, "id");
	}

	public static int getDrawableInt(String name) {
		return getResInt(name, "drawable");
	}

	public static int getMipmapInt(String name) {
		return getResInt(name, "mipmap");
	}

	public static int getStringInt(String name) {
		return getResInt(name, "string");
	}

	public static int getStyleInt(String name) {
		return getResInt(name, "style");
	}

	public static int getColorInt(String name) {
		return getResInt(name, "color");
	}

	public static int getRawInt(String name) {
		return getResInt(name, "raw");
	}
}
