/*
 * Builds a bottom-anchored dialog when showMenu runs, with one button per queued title and a
 * trailing cancel button. Titles, cancel text and listener must be set before showMenu, because
 * the buttons are built from the state at that moment. The isCancel flag starts true, and only an
 * item click clears it.
 */
package com.quaralia.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 底部弹出的选项菜单：各选项按钮和一个取消按钮。点击选项回调其序号；取消、点外部或返回键关闭时getIsCancle()为true
 */
public class ActionSheet extends Dialog {
	/**
	 * Titles in display order. The index into this list is the position passed to onItemClick.
	 */
	private List<String> items = new ArrayList<String>();
	private String cancelTitle = "取消";
	private MenuItemClickListener listener;
	/**
	 * Nothing sets this back to true, so after an item click it stays false for this instance.
	 */
	private boolean isCancel = true;

	public ActionSheet(Context context) {
		super(context);
		// Must run before content is set, because Dialog accepts window features only before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setCancelButtonTitle(String title) {
		cancelTitle = title;
	}

	/**
	 * Appends to earlier titles, so calling it twice shows both sets.
	 */
	public void addItems(String... titles) {
		items.addAll(Arrays.asList(titles));
	}

	public void setItemClickListener(MenuItemClickListener listener) {
		this.listener = listener;
	}

	public void setCancelableOnTouchMenuOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
	}

	public boolean getIsCancle() {
		return isCancel;
	}

	public void showMenu() {
		LinearLayout panel = new LinearLayout(getContext());
		panel.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < items.size(); i++) {
			// Copied to a final local so that each listener keeps its own index.
			final int position = i;
			Button bt = new Button(getContext());
			bt.setText(items.get(i));
			bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cleared before dismiss so that any dismiss handling already sees the sheet
					// as not cancelled.
					isCancel = false;
					dismiss();
					if (listener != null) {
						listener.onItemClick(position);
					}
				}
			});
			panel.addView(bt);
		}
		Button btCancel = new Button(getContext());
		btCancel.setText(cancelTitle);
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves isCancel true, the same as touching outside or pressing back.
				dismiss();
			}
		});
		panel.addView(btCancel);
		setContentView(panel);
		Window window = getWindow();
		// Bottom gravity with a full-width, content-height layout places the sheet along the
		// bottom edge.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		show();
	}

	public interface MenuItemClickListener {
		void onItemClick(int itemPosition);
	}
}
