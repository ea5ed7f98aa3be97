/*
 * Base Activity that inflates frm_baselayout, looked up by name through FrmControlsUtil, and wires
 * an EpointNavigationbar whose back item finishes the activity. Subclasses call setLayout after
 * super.onCreate to add their view into the subContent frame.
 */
package com.quaralia.frame.core.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quaralia.frame.core.controls.EpointNavigationbar;
import com.quaralia.frame.core.controls.FrmControlsUtil;

/**
 * 概述：使用EpointNavigationbar导航的基础Activity
 * 
 */
public class EpointBaseActivity extends Activity {
	public View rootView;
	FrameLayout subContent;
	EpointNavigationbar epointNavigationbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(FrmControlsUtil.getLayout("frm_baselayout"), null);
		setContentView(rootView);
		subContent = (FrameLayout) rootView.findViewById(FrmControlsUtil.getId("subContent"));
		epointNavigationbar = new EpointNavigationbar(rootView);
		epointNavigationbar.setBackItemListener(new EpointNavigationbar.BackItemListener() {
			@Override
			public void onClick() {
				EpointBaseActivity.this.finish();
			}
		});
	}

	/**
	 * 返回 EpointNavigationbar 对象
	 * 
	 * @return
	 */
	public EpointNavigationbar getEpointNavigationbar() {
		return epointNavigationbar;
	}

	/**
	 * Each call adds another view to subContent without removing earlier ones; it fails if called
	 * before onCreate sets subContent.
	 */
	public void setLayout(int resId) {
		View v = LayoutInflater.from(this).inflate(resId, null);
		subContent.addView(v);
	}

}
