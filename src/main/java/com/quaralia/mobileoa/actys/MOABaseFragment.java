/*
 * Gives fragments the same base layout as the activities. onCreateView inflates the shared base
 * layout and wraps it with a navigation bar, a status item and a progress dialog. Subclasses then
 * call setLayout to put their own content into the base content frame. showStatus hides that frame
 * while the status item is visible, and hideStatus brings it back. Every helper assumes
 * onCreateView has already run, because all the fields stay null until then.
 */
package com.quaralia.mobileoa.actys;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quaralia.frame.action.theme.ThemeConfig;
import com.quaralia.frame.core.app.BaseLayoutUtil;
import com.quaralia.frame.core.app.BaseNavigationBar;
import com.quaralia.frame.core.app.EpointStatusItem;

import butterknife.ButterKnife;

/**
 * 移动办公的基础Fragment：与BaseActivity相同的基础布局（导航条、内容区、状态页、进度框）
 */
public class MOABaseFragment extends Fragment implements BaseNavigationBar.NBBarAction {
	private BaseNavigationBar nbBar;
	private View rootView;
	private FrameLayout baseContent;
	private EpointStatusItem statusItem;
	ProgressDialog progress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(BaseLayoutUtil.getBaseLayoutId(), container, false);
		baseContent = (FrameLayout) rootView.findViewById(BaseLayoutUtil.getBaseContentId());
		nbBar = new BaseNavigationBar(rootView, this);
		progress = new ProgressDialog(getActivity());
		statusItem = new EpointStatusItem(rootView);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The theme is reapplied to the navigation bar on every resume, not only on creation.
		initNB();
	}

	public void initNB() {
		ThemeConfig.setDefaultViewConfig(getNbBar(), getActivity());
	}

	public void showLoading() {
		progress.show();
	}

	public void hideLoading() {
		// hide keeps the dialog object so showLoading can show the same one again.
		progress.hide();
	}

	public void showProgress() {
		showLoading();
	}

	public void hideProgress() {
		hideLoading();
	}

	/**
	 * id is the icon resource and info the message; the content frame stays GONE until hideStatus
	 * is called.
	 */
	public void showStatus(int id, String info) {
		baseContent.setVisibility(View.GONE);
		getStatusItem().setStatusIcon(id);
		getStatusItem().setStatusInfo(info);
		getStatusItem().show();
	}

	public void hideStatus() {
		baseContent.setVisibility(View.VISIBLE);
		getStatusItem().hide();
	}

	// 显示网络告警
	public void showNetStatus() {
		showStatus(ThemeConfig.getNetStatusIcon(), ThemeConfig.getNetStatusInfo());
	}

	public void showNetStatus(int id, String info) {
		showStatus(id, info);
	}

	public EpointStatusItem getStatusItem() {
		return statusItem;
	}

	public BaseNavigationBar getNbBar() {
		return nbBar;
	}

	public FrameLayout getBaseContent() {
		return baseContent;
	}

	public View getRootView() {
		return rootView;
	}

	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	public void setLayout(int resId) {
		// With a null parent the root's layout_ attributes are not applied, so the view takes the
		// frame's default layout params when added.
		setLayout(LayoutInflater.from(getActivity()).inflate(resId, null));
	}

	public void setLayout(View view) {
		baseContent.addView(view);
		// Binding runs against rootView after the add, so annotated fields can reach both the base
		// views and the new content. Each call to setLayout binds again.
		ButterKnife.bind(this, rootView);
	}

	@Override
	public void onNBBack() {
		// Back finishes the hosting activity instead of popping the fragment.
		getActivity().finish();
	}

	@Override
	public void onNBRight() {

	}
}
