/*
 * Shows a centered text and toggles a status page over it: the right nav-bar button, given a bulb
 * icon and made visible, switches between the two on each tap.
 */
package com.quaralia.frame.smp;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.theme.ThemeConfig;
import com.quaralia.frame.actys.SMPBaseFragment;

/**
 * 状态提示页面：点击右上角在状态页面与内容之间切换
 */
public class SMPShowStatusFragment extends SMPBaseFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TextView tvContent = new TextView(getActivity());
		tvContent.setGravity(Gravity.CENTER);
		tvContent.setText("点击右上角显示状态页面，再点一次回到内容");
		setLayout(tvContent);
		getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
		getNbBar().nbRight.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNBRight() {
		// showStatus hides the content, hideStatus shows it again.
		if (getBaseContent().getVisibility() == View.VISIBLE) {
			showStatus(ThemeConfig.getNetStatusIcon(), ThemeConfig.getNetStatusInfo());
		} else {
			hideStatus();
		}
	}
}
