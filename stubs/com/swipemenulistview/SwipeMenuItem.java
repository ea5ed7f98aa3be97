package com.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the swipe menu list library's SwipeMenuItem (not served by any registry): one
 * button of a swipe menu, with its background, width in pixels, and a title or an icon.
 */
public class SwipeMenuItem {
	final Context context;
	Drawable background;
	int width;
	String title;
	int titleSize;
	int titleColor;
	int icon;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** In sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
