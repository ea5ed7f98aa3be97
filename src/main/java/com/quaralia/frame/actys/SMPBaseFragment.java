package com.quaralia.frame.actys;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quaralia.frame.core.app.BaseLayoutUtil;
import com.quaralia.frame.core.app.BaseNavigationBar;

/**
 * 示例Fragment基类：与BaseActivity相同的基础布局（导航栏和内容区），标题取宿主页面的viewtitle，返回键关闭宿主页面
 */
public class SMPBaseFragment extends Fragment implements BaseNavigationBar.NBBarAction {
	private View rootView;
	private FrameLayout baseContent;
	private BaseNavigationBar nbBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(BaseLayoutUtil.getBaseLayoutId(), container, false);
		baseContent = (FrameLayout) rootView.findViewById(BaseLayoutUtil.getBaseContentId());
		nbBar = new BaseNavigationBar(rootView, this);
		String title = getActivity().getIntent().getStringExtra("viewtitle");
		if (title != null) {
			nbBar.setNBTitle(title);
		}
		return rootView;
	}

	public BaseNavigationBar getNbBar() {
		return nbBar;
	}

	public void setLayout(int resId) {
		setLayout(LayoutInflater.from(getActivity()).inflate(resId, null));
	}

	public void setLayout(View view) {
		baseContent.addView(view);
	}

	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	@Override
	public void onNBBack() {
		getActivity().finish();
	}

	@Override
	public void onNBRight() {
	}
}
