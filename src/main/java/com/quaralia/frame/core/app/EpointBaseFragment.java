/*
 * Base Fragment that inflates frm_baselayout with an EpointNavigationbar and exposes a subContent
 * frame that subclasses fill through setLayout. Unlike EpointBaseActivity, its back item's
 * listener does nothing.
 */
package com.quaralia.frame.core.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quaralia.frame.core.controls.EpointNavigationbar;
import com.quaralia.frame.core.controls.FrmControlsUtil;

/**
 * 概述：使用EpointNavigationbar导航的基础Fragment
 * 
 */
public class EpointBaseFragment extends Fragment {
	public View rootView;
	FrameLayout subContent;
	EpointNavigationbar epointNavigationbar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to container itself.
		rootView = inflater.inflate(FrmControlsUtil.getLayout("frm_baselayout"), container, false);
		subContent = (FrameLayout) rootView.findViewById(FrmControlsUtil.getId("subContent"));
		epointNavigationbar = new EpointNavigationbar(rootView);
		epointNavigationbar.setBackItemListener(new EpointNavigationbar.BackItemListener() {
			@Override
			public void onClick() {

			}
		});
		return rootView;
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
	 * Works only after onCreateView, when subContent exists, and while the fragment is attached,
	 * since getActivity() supplies the inflater's context.
	 */
	public void setLayout(int resId) {
		View v = LayoutInflater.from(getActivity()).inflate(resId, null);
		subContent.addView(v);
	}

}
