/*
 * Pops up a dialog with confirm and cancel buttons and a fixed long message when the navigation
 * bar's right button is pressed. onActivityCreated only shows the right button. onNBRight builds a
 * new EpointDialog on each press, attaches a toast to each button and shows it.
 */
package com.quaralia.frame.smp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.core.controls.EpointDialog;
import com.quaralia.frame.core.controls.EpointDialog.ButtonClickListener;
import com.quaralia.frame.core.controls.EpointToast;

/**
 * 智慧标准版对话框
 */
public class SMPCustomDialogFragment extends SMPBaseFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
		getNbBar().nbRight.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNBRight()
	{
		// A new dialog is built on every press, so its title, listeners and message are set afresh
		// each time.
		EpointDialog dialog = new EpointDialog(getActivity());
		dialog.setTitle("重要提醒");
		dialog.setConfirmButton("确定", new ButtonClickListener() {
			@Override
			public void onClick(Button v) {
				EpointToast.showShort(getActivity(), "确定");
			}
		});
		dialog.setCancalButton("取消", new ButtonClickListener() {
			@Override
			public void onClick(Button v) {
				EpointToast.showShort(getActivity(), "取消");
			}
		});
		dialog.setMessage("有“神创板”之称的创业板上半年涨幅94.23%，经历近两周调整后退守2800点。东方财富成为创业板唯一一家市值超过千亿元的公司，乐视网市值逾900亿元紧随其后。"
				+ "另外，据深交所最新数据显示，创业板整体市盈率102倍。创业板共有281只个股市盈率超100倍(含100倍)，近60只个股超500倍。"
				+ "其中，启源装备242658倍位列第一，北信源10041倍。");
		// Title, buttons and message are all set before show() is called.
		dialog.show();
	}
}
