/*
 * Builds a centered row in code with a small spinner and fixed loading text, padded on all sides.
 */
package com.quaralia.frame.core.controls;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部“加载中”视图，作为ListView的footer使用
 */
public class ListFootLoadView extends LinearLayout {

	public ListFootLoadView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		// Converts 10 dp to pixels. At density 3.0 this is 30 px, which is also used as the text's
		// gap from the spinner.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView tv = new TextView(context);
		tv.setText("加载中...");
		tv.setPadding(padding, 0, 0, 0);
		addView(tv);
	}
}
