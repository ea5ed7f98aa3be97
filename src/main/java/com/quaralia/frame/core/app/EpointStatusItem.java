/*
 * Wraps the status area of the base layout. It finds the container, icon and text by resource name
 * once, then lets callers set the icon and message and toggle visibility.
 */
package com.quaralia.frame.core.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.core.res.ResManager;

/**
 * 概述：基础布局中的状态提示页面（图标和提示信息）
 */
public class EpointStatusItem {
	/**
	 * show and hide change only this view's visibility, so the icon and text keep their values
	 * across hide and show.
	 */
	private View statusItem;
	private ImageView ivStatus;
	private TextView tvStatus;

	public EpointStatusItem(View rootView) {
		statusItem = rootView.findViewById(ResManager.getIdInt("statusItem"));
		ivStatus = (ImageView) rootView.findViewById(ResManager.getIdInt("ivStatus"));
		tvStatus = (TextView) rootView.findViewById(ResManager.getIdInt("tvStatus"));
	}

	public void setStatusIcon(int resId) {
		ivStatus.setImageResource(resId);
	}

	public void setStatusInfo(String info) {
		tvStatus.setText(info);
	}

	public ImageView getIvStatus() {
		return ivStatus;
	}

	public void show() {
		statusItem.setVisibility(View.VISIBLE);
	}

	public void hide() {
		statusItem.setVisibility(View.GONE);
	}
}
