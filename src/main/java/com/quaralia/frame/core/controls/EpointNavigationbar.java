/*
 * Wraps an already inflated view that contains a navigation bar. It looks up the bar, back image,
 * title, custom frame, right text and right image once, by the ids FrmControlsUtil.getId returns
 * for fixed names. Callers either take those views through the getters or use the setters, which
 * set text and images. The setters also turn the three no-argument listener interfaces into View
 * click handlers.
 */
package com.quaralia.frame.core.controls;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EpointNavigationbar {
	private RelativeLayout navigationBar;
	private ImageView backItem;
	private TextView titleItem;
	private FrameLayout customLayout;
	private TextView rightTextItem;
	private ImageView rightItem;

	/**
	 * A child missing from view leaves its field null; the getters return these same references
	 * for the life of the object.
	 */
	public EpointNavigationbar(View view) {
		navigationBar = (RelativeLayout) view.findViewById(FrmControlsUtil
				.getId("navBar"));
		backItem = (ImageView) view.findViewById(FrmControlsUtil
				.getId("navBackItem"));
		titleItem = (TextView) view.findViewById(FrmControlsUtil
				.getId("navTitleItem"));
		customLayout = (FrameLayout) view.findViewById(FrmControlsUtil
				.getId("navCustom"));
		rightTextItem = (TextView) view.findViewById(FrmControlsUtil
				.getId("navRightTextItem"));
		rightItem = (ImageView) view
				.findViewById(FrmControlsUtil.getId("navRightItem"));
	}

	public ImageView getBackItem() {
		return backItem;
	}

	public ImageView getRightItem() {
		return rightItem;
	}

	public TextView getTitleItem() {
		return titleItem;
	}

	public FrameLayout getCustomLayout() {
		return customLayout;
	}

	public TextView getRightTextItem() {
		return rightTextItem;
	}

	/**
	 * 得到导航栏
	 */
	public RelativeLayout getNavigationBar() {
		return navigationBar;
	}

	/**
	 * 设置右边按钮点击事件
	 */
	public void setRightItemListener(final RightItemListener listener) {
		// Replaces any click handler already on the view. The listener is called with no
		// arguments, so the tapped View is not passed on.
		rightItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick();
			}
		});
	}

	/**
	 * 设置右边文字按钮点击事件
	 */
	public void setRightTextItemListener(final RightTextItemListener listener) {
		// Same wrapping as for the right image; the previous handler on the text item is replaced.
		rightTextItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick();
			}
		});
	}

	/**
	 * 设置左边按钮点击事件
	 */
	public void setBackItemListener(final BackItemListener listener) {
		backItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick();
			}
		});
	}

	public interface RightItemListener {
		void onClick();
	}

	public interface RightTextItemListener {
		void onClick();
	}

	public interface BackItemListener {
		void onClick();
	}

	public void setRightTextItemText(CharSequence s) {
		rightTextItem.setText(s);
	}

	public void setTitle(CharSequence s) {
		titleItem.setText(s);
	}

	/**
	 * Takes a drawable resource id, as setImageResource expects.
	 */
	public void setRightItemImage(int resId) {
		rightItem.setImageResource(resId);
	}

	public void setBackItemImage(int resId) {
		backItem.setImageResource(resId);
	}
}
