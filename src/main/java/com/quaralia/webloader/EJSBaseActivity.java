/*
 * Base for web-page activities. It sets screen orientation from the "orientation" intent extra,
 * titles the nav bar from "viewtitle" and applies theme settings. It also backs the loading
 * indicator calls with a ProgressHUD.
 */
package com.quaralia.webloader;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.quaralia.frame.action.theme.ThemeConfig;
import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.app.BaseLayoutUtil;
import com.walnutlabs.android.ProgressHUD;

/**
 * Web页面
 *
 */
public class EJSBaseActivity extends BaseActivity {
	FrameLayout baseContent;
	ProgressHUD mProgressHUD;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		String orientation = getIntent().getStringExtra("orientation");
		// Orientation: an empty value or "1" gives portrait, and "0" gives landscape. Any other
		// value leaves orientation unchanged.
		if (!TextUtils.isEmpty(orientation)
				&& !"1".equals(orientation)) {
			if ("0".equals(orientation)) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			}
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setDefaultTitle();
		// The base content container is looked up by the id BaseLayoutUtil supplies.
		baseContent = (FrameLayout) findViewById(BaseLayoutUtil
				.getBaseContentId());
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void setLayout(View view) {
		super.setLayout(view);
	}

	public void setDefaultTitle() {
		String viewTitle = this.getIntent().getStringExtra("viewtitle");// 获取标准页面跳转页面传过来的头部标题
		if (viewTitle != null) {
			this.getNbBar().setNBTitle(viewTitle);
		}

	}

	// 显示网络告警
	public void showNetStatus() {
		showStatus(ThemeConfig.getNetStatusIcon(),
				ThemeConfig.getNetStatusInfo());
	}

	// 初始化navigation bar
	@Override
	public void initNB() {
		ThemeConfig.setDefaultViewConfig(this.getNbBar(), this.getActivity());
	}

	@Override
	public void showProgress() {
		// Each call creates a new HUD and replaces the stored reference, so only the latest one
		// can be dismissed.
		mProgressHUD = ProgressHUD.show(getContext(), "", true, true, null);
	}

	@Override
	public void hideProgress() {
		// A dismissal error is only printed. The reference is kept either way.
		try {
			if (mProgressHUD != null && mProgressHUD.isShowing()) {
				mProgressHUD.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showLoading() {
		showProgress();
	}

	@Override
	public void hideLoading() {
		hideProgress();
	}

	public BaseActivity getBaseActivity() {
		return this;
	}

}
