/*
 * Segmented control built in two steps. The constructor only stores the titles, background and
 * default index; create builds one clickable TextView per title and applies the default selection.
 * create must run before clickAction, because items is null until then. A click selects the
 * segment and then notifies the callback.
 */
package com.quaralia.frame.core.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 导航栏中的切换页卡，每个标题一个页卡，点击后回调SegActionCallBack
 */
public class ActionBarSeg extends LinearLayout {
	SegActionCallBack callBack;
	String[] titles;
	int bgResId;
	int selectedIndex;
	TextView[] items;

	/**
	 * @param bgResId
	 *            页卡背景（按选中状态变化的drawable）
	 * @param defaultIndex
	 *            默认选中的页卡
	 */
	public ActionBarSeg(Context context, SegActionCallBack callBack, String[] titles, int bgResId,
			int defaultIndex) {
		super(context);
		this.callBack = callBack;
		this.titles = titles;
		this.bgResId = bgResId;
		this.selectedIndex = defaultIndex;
	}

	public ActionBarSeg create() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// Converts 12 dp to pixels. With density 2.0 this is 24 px, giving 24 px left and right
		// and 8 px top and bottom.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		items = new TextView[titles.length];
		for (int i = 0; i < titles.length; i++) {
			final int index = i;
			TextView tv = new TextView(getContext());
			tv.setText(titles[i]);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.WHITE);
			tv.setPadding(padding, padding / 3, padding, padding / 3);
			tv.setBackgroundResource(bgResId);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickAction(index);
				}
			});
			items[i] = tv;
			addView(tv);
		}
		// Applies the default selection without calling the callback.
		selectItem(selectedIndex);
		return this;
	}

	/**
	 * 选中第index个页卡并回调
	 */
	public void clickAction(int index) {
		// Selection is updated before the callback, so the callback sees the new state.
		selectItem(index);
		callBack.segAction(index);
	}

	/**
	 * An out-of-range index leaves every item unselected and does not throw.
	 */
	private void selectItem(int index) {
		selectedIndex = index;
		for (int i = 0; i < items.length; i++) {
			items[i].setSelected(i == index);
		}
	}
}
