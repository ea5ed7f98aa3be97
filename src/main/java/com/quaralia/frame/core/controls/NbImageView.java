/*
 * ImageView subclass with no added behavior. The AttributeSet constructor lets layouts inflate it.
 */
package com.quaralia.frame.core.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 导航栏上的图片按钮
 */
public class NbImageView extends ImageView {

	public NbImageView(Context context) {
		super(context);
	}

	public NbImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
