/*
 * Puts a two-segment control built by ActionBarSeg into the navigation bar and toasts the title of
 * the selected segment. segAction indexes titles directly, so the index it receives must be 0 or 1
 * for this array.
 */
package com.quaralia.frame.smp;

import android.os.Bundle;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.core.controls.ActionBarSeg;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.controls.SegActionCallBack;

/**
 * 智慧标准版
 */
public class SMPNavBarTabButtonFragment extends SMPBaseFragment implements SegActionCallBack {

	/**
	 * Shared by the segment control and segAction, so each segment index maps to the title at that
	 * index.
	 */
	private static final String[] titles = { "收件箱", "发件箱" };
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getNbBar().addNBCustomView(
				new ActionBarSeg(getActivity(), this, titles, R.drawable.frm_nav_tab_bg, 0)
						.create());
	}
	
	@Override
	public void segAction(int index) {
		EpointToast.showShort(getContext(), titles[index]);
	}
	
}
