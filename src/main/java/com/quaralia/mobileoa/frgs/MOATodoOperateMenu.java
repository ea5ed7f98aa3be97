/*
 * Shows operation titles in a popup just above an anchor view and reports the tapped index to an
 * IconClickListener. The popup is built on the first showOrDismiss call and reused, so later calls
 * only toggle it.
 */
package com.quaralia.mobileoa.frgs;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.IconClickListener;

/**
 * 待办详情的操作菜单（步骤、附件），在操作按钮上方弹出
 */
public class MOATodoOperateMenu implements AdapterView.OnItemClickListener {
	Activity context;
	View anchor;
	String[] titles;
	IconClickListener listener;
	PopupWindow pop;

	public MOATodoOperateMenu(Activity context, View anchor, String[] titles, IconClickListener listener) {
		this.context = context;
		this.anchor = anchor;
		this.titles = titles;
		this.listener = listener;
	}

	public void showOrDismiss() {
		if (pop == null) {
			View v = LayoutInflater.from(context).inflate(R.layout.moa_todo_operate_menu, null);
			ListView lv = (ListView) v.findViewById(R.id.lvOperate);
			lv.setAdapter(new ArrayAdapter<String>(context, R.layout.moa_todo_operate_menu_item, R.id.tvOperate, titles));
			lv.setOnItemClickListener(this);
			// Being focusable and having a background drawable let a touch outside close the
			// popup. ColorDrawable(0) is fully transparent.
			pop = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pop.setOutsideTouchable(true);
			pop.setBackgroundDrawable(new ColorDrawable(0));
		}
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			View content = pop.getContentView();
			// Measuring gives a height even before the first show. showAsDropDown puts the popup's
			// top at the anchor's bottom, so shifting up by both heights lands it right above the
			// anchor. For example, a 48 px anchor and a 200 px menu give a y offset of -248.
			content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			pop.showAsDropDown(anchor, 0, -anchor.getHeight() - content.getMeasuredHeight());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Closes the popup before the callback. The position passed on is the index into titles.
		pop.dismiss();
		listener.iconClick(position);
	}
}
