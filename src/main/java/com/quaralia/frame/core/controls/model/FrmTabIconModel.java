/*
 * Plain holder for one tab. FrmTabbar reads the title and the two drawable ids; the fragment is
 * only stored here.
 */
package com.quaralia.frame.core.controls.model;

import android.app.Fragment;

/**
 * FrmTabbar的一个页签：标题、普通和选中图标、对应的Fragment
 */
public class FrmTabIconModel {
	public String title;
	public int normalIcon;
	public int selectedIcon;
	public Fragment fragment;

	public FrmTabIconModel(String title, int normalIcon, int selectedIcon, Fragment fragment) {
		this.title = title;
		this.normalIcon = normalIcon;
		this.selectedIcon = selectedIcon;
		this.fragment = fragment;
	}
}
