package com.quaralia.frame.smp;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.core.controls.EpointProgressDialog;

/**
 * 加载对话框：点击右上角弹出，两秒后关闭
 */
public class SMPEpointProgressFragment extends SMPBaseFragment {

	private final Handler handler = new Handler();
	private EpointProgressDialog progressDialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
		getNbBar().nbRight.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNBRight() {
		final EpointProgressDialog dialog = new EpointProgressDialog(getActivity());
		dialog.show();
		progressDialog = dialog;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 2000);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}
}
