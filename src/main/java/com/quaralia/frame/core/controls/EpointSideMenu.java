/*
 * Shows a list of titles, with optional icons, in a PopupWindow below an anchor view and reports
 * the tapped row's position to an IconClickListener. The popup and its list are created on the
 * first show() and reused after that. Opening dims the activity window, and through
 * showOrDismiss() it also rotates an image anchor a quarter turn. Every dismissal runs
 * GridDismissListener, which turns the anchor back and restores full alpha.
 */
package com.quaralia.frame.core.controls;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaralia.frame.core.res.ResManager;

public class EpointSideMenu implements AdapterView.OnItemClickListener {
	Activity context;
	PopupWindow pop;
	/**
	 * The pop anchor.<br>
	 * if anchor is not ImageView or ImageButton,it will not rotate when
	 * pop,generally it will be a button or other contol.<br>
	 * if anchor is ImageView or Imagebutton,it will rotate -90 degrees,when you
	 * cloas the pop, it will rotate automatically.<br>
	 * to trigger show you only need to set show() and dismiss() method or
	 * showOrDismiss() method in the anchor click event
	 */
	View anchor;

	/** the alapha view for window */
	View alaphView;
	String[] titles;
	int[] imgs;
	ListView lvIcon;

	public EpointSideMenu(Activity context, View anchor, String[] titles,
			int[] imgs, IconClickListener listen) {
		this.context = context;
		this.anchor = anchor;
		this.titles = titles;
		this.imgs = imgs;
		listener = listen;
		isAnimation = true;
		// A mismatch is only logged and construction continues; imgs may be null, and the rows
		// then show titles only.
		if (imgs != null && imgs.length != titles.length) {
			Log.e("EpointSideMenu", "titles number can not match images count");
		}
	}

	/**
	 * 设置左侧图标颜色
	 */
	private int iconFilterColor;

	public void setIconFilterColor(int color) {
		iconFilterColor = color;
	}

	public void setAlaphView(View v) {
		alaphView = v;
	}

	public boolean isShowing() {
		return pop.isShowing();
	}

	public void show() {
		if (pop == null) {
			View contentView = LayoutInflater.from(context).inflate(
					ResManager.getLayoutInt("frm_list_pop"), null);
			lvIcon = (ListView) contentView.findViewById(ResManager
					.getIdInt("listIcon"));
			lvIcon.setAdapter(new IconAdapter());
			lvIcon.setOnItemClickListener(this);
			// Wrap-content width sizes the popup to its rows instead of the screen, and the final
			// true lets it take focus while open.
			pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pop.setTouchable(true);
			pop.setOutsideTouchable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setOnDismissListener(new GridDismissListener());
		}

		if (!pop.isShowing()) {
			backgroundAlpha(0.7f);// 0.0-1.0
			pop.showAsDropDown(anchor);
		}
	}

	public void dismiss() {
		if (pop == null)
			return;
		if (pop.isShowing()) {
			pop.dismiss();
		}
	}

	public void showOrDismiss() {
		// Checks pop first because the popup does not exist before the first show(). With no
		// popup, the else branch rotates the anchor and then builds and opens the popup.
		if (pop != null && isShowing())
			dismiss();
		else {
			setAnimation(0, -90);
			show();
		}
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// The window stays at 0.7 alpha while the popup is open and goes back to 1.0 on dismissal;
		// alaphView, if set, gets the same value.
		context.getWindow().setAttributes(lp);
		if (alaphView == null)
			return;
		alaphView.setAlpha(bgAlpha);
	}

	/** 开启动画与否，默认true */
	public boolean isAnimation;

	private void setAnimation(float fromDegrees, float toDegress) {
		if ((anchor instanceof ImageView || anchor instanceof ImageButton)
				&& isAnimation) {
			// Rotates about the view's centre for 200 ms and holds the end angle; only ImageView
			// and ImageButton anchors turn, and only while isAnimation is true.
			RotateAnimation mRotate = new RotateAnimation(fromDegrees,
					toDegress, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			mRotate.setDuration(200);
			mRotate.setFillAfter(true);
			anchor.startAnimation(mRotate);
		}
	}

	IconClickListener listener;

	public class ViewHolder {
		public ImageView ivIcon;
		public TextView tvIcon;
	}

	class IconAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder = null;
			if (null != v) {
				holder = (ViewHolder) v.getTag();
			} else {
				holder = new ViewHolder();
				v = LayoutInflater.from(context).inflate(
						ResManager.getLayoutInt("frm_list_pop_adapter"), null);
				holder.ivIcon = (ImageView) v.findViewById(ResManager
						.getIdInt("ivIcon"));
				holder.tvIcon = (TextView) v.findViewById(ResManager
						.getIdInt("tvIcon"));
				v.setTag(holder);
			}
			// This runs on every bind, so with a null imgs the icon is hidden in each row, whether
			// recycled or new.
			if (imgs == null)
				holder.ivIcon.setVisibility(View.GONE);
			else {
				holder.ivIcon.setImageResource(imgs[position]);
				// The tint is read at bind time, so a colour set while the list is showing reaches
				// only the rows bound after that.
				if (iconFilterColor != 0)
					holder.ivIcon.setColorFilter(iconFilterColor);
			}
			holder.tvIcon.setText(titles[position]);
			return v;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no listener, taps do nothing; with one, the popup closes before iconClick receives
		// the row position.
		if (listener != null) {
			dismiss();
			listener.iconClick(position);
		}
	}

	class GridDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// Reverses the rotation from showOrDismiss and clears the dimming, whether the popup
			// closed through dismiss(), an item tap or a touch outside.
			setAnimation(-90, 0);
			backgroundAlpha(1.0f);
		}
	}
}
