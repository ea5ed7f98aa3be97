/*
 * Demonstrates both toast lengths from the navigation bar's right button. onActivityCreated
 * reveals the button, and each press issues a short toast and then a long one with the same text.
 */
package com.quaralia.frame.smp;

import android.os.Bundle;
import android.view.View;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.core.controls.EpointToast;

/**
 * 智慧标准版Toast效果</br> 
 *
 */
public class SMPCustomToastFragment extends SMPBaseFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
		getNbBar().nbRight.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNBRight()
	{
		EpointToast.showShort(getActivity(), "你好朋友");
		EpointToast.showLong(getActivity(), "你好朋友");
	}

}
