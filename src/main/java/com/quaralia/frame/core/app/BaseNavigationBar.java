/*
 * Finds the navigation bar views in an inflated base layout by resource name and sends their
 * clicks to a single NBBarAction from the host. The views are public so callers can change them
 * directly. The methods cover the title, the background, a custom center view and showing or
 * hiding the whole bar.
 */
package com.quaralia.frame.core.app;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.frame.core.controls.NbImageView;
import com.quaralia.frame.core.res.ResManager;

/**
 * 概述：基础布局(frm_baselayout)中的导航栏，返回和右侧按钮的点击交给NBBarAction
 */
public class BaseNavigationBar {

	public RelativeLayout root;
	public ImageView nbBack;
	public TextView nbTitle;
	public NbImageView nbRight;
	public TextView nbRightText;
	public FrameLayout nbCustomLayout;
	public FrameLayout navLeftCustom;

	/**
	 * rootView must contain the back, right and right-text views, because listeners are attached
	 * to them immediately. The other views are touched only when their methods run.
	 */
	public BaseNavigationBar(View rootView, final NBBarAction action) {
		root = (RelativeLayout) rootView.findViewById(ResManager.getIdInt("navBar"));
		nbBack = (ImageView) rootView.findViewById(ResManager.getIdInt("navBackItem"));
		nbTitle = (TextView) rootView.findViewById(ResManager.getIdInt("navTitleItem"));
		nbRight = (NbImageView) rootView.findViewById(ResManager.getIdInt("navRightItem"));
		nbRightText = (TextView) rootView.findViewById(ResManager.getIdInt("navRightTextItem"));
		nbCustomLayout = (FrameLayout) rootView.findViewById(ResManager.getIdInt("navCustom"));
		navLeftCustom = (FrameLayout) rootView.findViewById(ResManager.getIdInt("navLeftCustom"));

		nbBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action.onNBBack();
			}
		});
		// One listener is shared by the image and the text, so either right-side control triggers
		// onNBRight.
		View.OnClickListener right = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action.onNBRight();
			}
		};
		nbRight.setOnClickListener(right);
		nbRightText.setOnClickListener(right);
	}

	public void setNBTitle(String title) {
		nbTitle.setText(title);
	}

	public void setNBBackground(int resId) {
		root.setBackgroundResource(resId);
	}

	/**
	 * 导航栏中间放自定义控件（如切换页卡），取代标题
	 */
	public void addNBCustomView(View view) {
		// Clearing first keeps at most one custom child, which getNBCustomView relies on when it
		// returns child 0.
		nbCustomLayout.removeAllViews();
		nbCustomLayout.addView(view);
		nbCustomLayout.setVisibility(View.VISIBLE);
		// The title keeps its text. No method in this class makes it visible again.
		nbTitle.setVisibility(View.GONE);
	}

	public View getNBCustomView() {
		// Returns null when no custom view has been added.
		return nbCustomLayout.getChildAt(0);
	}

	public void hide() {
		// GONE removes the whole bar from layout, so it takes no space.
		root.setVisibility(View.GONE);
	}

	public void show() {
		root.setVisibility(View.VISIBLE);
	}

	public interface NBBarAction {
		void onNBBack();

		void onNBRight();
	}
}
