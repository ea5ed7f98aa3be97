/*
 * Reuses the parent fragment's view and, when the host intent carries viewtitle, writes it into
 * the navigation bar title.
 */
package com.quaralia.frame.actys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.mobileoa.actys.MOABaseFragment;

/**
 * 示例Fragment基类：MOABaseFragment的基础布局（导航栏、内容区），标题取宿主页面传入的viewtitle
 */
public class SMPBaseFragment extends MOABaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		String title = getActivity().getIntent().getStringExtra("viewtitle");
		// Without the extra, the title the parent set is left as is.
		if (title != null) {
			getNbBar().setNBTitle(title);
		}
		return rootView;
	}
}
