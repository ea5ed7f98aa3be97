/*
 * Single-method callback that receives the position of the clicked icon.
 */
package com.quaralia.frame.core.controls;

/**
 * 弹出菜单（EpointGridPopView、EpointSideMenu）的图标点击，position为图标的序号
 */
public interface IconClickListener {
	void iconClick(int position);
}
