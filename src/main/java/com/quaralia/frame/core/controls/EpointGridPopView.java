/*
 * Shows a grid of icon-and-title cells in a PopupWindow dropped below an anchor view and reports
 * the tapped cell's position to an IconClickListener. The constructor builds the popup at once.
 * show() dims the activity window and opens the popup. Every dismissal passes through
 * GridDismissListener, whether it comes from dismiss(), an item tap or a touch outside. That
 * listener rotates the anchor back, restores full alpha and calls the optional CallBack.
 * showOrDismiss() toggles the popup from an anchor's click handler and also starts the anchor's
 * quarter-turn rotation.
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
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaralia.frame.core.res.ResManager;

public class EpointGridPopView implements AdapterView.OnItemClickListener {
	Activity context;
	GridView gvIcon;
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

	public EpointGridPopView(Activity context, View anchor, String[] titles,
			int[] imgs, IconClickListener listen) {
		this.context = context;
		this.anchor = anchor;
		this.titles = titles;
		this.imgs = imgs;
		listener = listen;
		isAnimation = true;
		// On a length mismatch construction stops here and pop and gvIcon stay null, so show() and
		// dismiss() then return without doing anything.
		if (imgs.length != titles.length) {
			Log.e("GridPopupWindow", "titles number can not match images count");
			return;
		}

		View contentView = LayoutInflater.from(context).inflate(
				ResManager.getLayoutInt("frm_popup"), null);

		gvIcon = (GridView) contentView.findViewById(ResManager
				.getIdInt("gvIcon"));
		gvIcon.setAdapter(new IconAdapter());
		gvIcon.setOnItemClickListener(this);

		// 创建PopupWindow对象，指定宽度和高度
		pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setTouchable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOnDismissListener(new GridDismissListener());
		// Style 0 opens and closes the popup with no window animation; the anchor rotation is the
		// only motion.
		pop.setAnimationStyle(0);
	}

	CallBack callBack;

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public interface CallBack {
		void onPopDismiss();
	}

	public void setNumColumns(int count) {
		gvIcon.setNumColumns(count);
	}

	public void setAlaphView(View v) {
		alaphView = v;
	}

	public boolean isShowing() {
		return pop.isShowing();
	}

	public void show() {
		if (pop == null)
			return;
		if (!pop.isShowing()) {
			// Leaves the activity window at 70% opacity while the popup is up; GridDismissListener
			// sets it back to 1.0.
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
		if (!isShowing()) {
			// The turn from 0 to -90 starts as the popup opens; the matching -90 to 0 turn comes
			// from GridDismissListener.
			setAnimation(0, -90);
			show();
		}
		else {
			dismiss();
		}
	}

	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window, and also of alaphView when one has been
		// set.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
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
			// Rotates about the view's centre (0.5 of its own width and height) for 200 ms, and
			// fill-after holds the end angle until the next rotation. Only ImageView or
			// ImageButton anchors turn, and only while isAnimation is true.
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
			// One cell per title. getView reads imgs at the same position, and the constructor's
			// length check keeps that index in range.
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
			// A recycled cell already carries its ViewHolder as its tag, so only new cells inflate
			// frm_gridpoplayout and look up their child views.
			if (null != v) {
				holder = (ViewHolder) v.getTag();
			}
			else {
				holder = new ViewHolder();
				v = LayoutInflater.from(context).inflate(
						ResManager.getLayoutInt("frm_gridpoplayout"), null);

				holder.ivIcon = (ImageView) v.findViewById(ResManager
						.getIdInt("ivIcon"));
				holder.tvIcon = (TextView) v.findViewById(ResManager
						.getIdInt("tvIcon"));
				v.setTag(holder);
			}
			holder.ivIcon.setImageResource(imgs[position]);
			holder.tvIcon.setText(titles[position]);
			return v;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Without a listener, a tap neither closes the popup nor reports anything. With one, the
		// dismiss path runs before iconClick receives the position.
		if (listener != null) {
			dismiss();
			listener.iconClick(position);
		}
	}

	class GridDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			setAnimation(-90, 0);
			backgroundAlpha(1.0f);
			if (callBack != null)
				callBack.onPopDismiss();
		}
	}
}
