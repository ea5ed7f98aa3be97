/*
 * A dropdown menu of icon-and-title rows shown under an anchor view. The popup is created on the
 * first show from layouts that ResManager resolves, and later calls reuse it. Showing dims the
 * window to 0.7 and rotates the anchor to -90 degrees through showOrDismiss. Every dismissal
 * rotates the anchor back and restores full opacity. A row click dismisses the menu and reports
 * the row position to the listener. titles sets the row count, so imgs must be at least as long as
 * titles.
 */
package com.quaralia.mobileoa.utils;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.res.ResManager;

public class EpointSideMenu implements AdapterView.OnItemClickListener {
	/**
	 * 悬浮菜单列表
	 */
	ListView lvIcon;
	PopupWindow pop;
	View alaphView;
	View anchor;// 弹出菜单的锚点控件
	Activity context;
	/**
	 * 字条控件,listview选项对应的文字内容
	 */
	String[] titles;
	int[] imgs;
	private int iconFilterColor;
	/**
	 * 选中回传
	 */
	IconClickListener listener;

	public EpointSideMenu(Activity context, View anchor, String[] titles, int[] imgs, IconClickListener listener) {
		this.context = context;
		this.anchor = anchor;
		this.titles = titles;
		this.imgs = imgs;
		this.listener = listener;

		if (imgs.length != titles.length) {
			// A length mismatch is only logged. The adapter still reads imgs[position] for every
			// title.
			Log.e("EpointSideMenu", "titles number can not match images count");
		}
	}

	public void setIconFilterColor(int iconFilterColor) {
		this.iconFilterColor = iconFilterColor;
	}

	public void setAlaphView(View alaphView) {
		this.alaphView = alaphView;
	}

	/**
	 * 悬浮框是否显示
	 */
	public boolean isShowing() {
		// Valid only after show has created the popup; before that pop is null.
		return pop.isShowing();
	}

	/**
	 * 显示悬浮框
	 */
	public void show() {
		if (pop == null) {
			LayoutInflater layoutFact = LayoutInflater.from(context);
			View v = layoutFact.inflate(ResManager.getLayoutInt("frm_list_pop"), null);
			lvIcon = (ListView) v.findViewById(ResManager.getIdInt("listIcon"));
			lvIcon.setAdapter(new IconAdapter());
			lvIcon.setOnItemClickListener(this);

			// Passing true as the last argument makes the popup focusable.
			pop = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

			pop.setTouchable(true);
			pop.setOutsideTouchable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setOnDismissListener(new GridDismissListener());
		}
		// This guard keeps a repeated show from dimming the window or re-showing an open popup.
		if (!pop.isShowing()) {
			backgroundAlpha(0.7f);
			pop.showAsDropDown(anchor);
		}
	}

	/**
	 * 隐藏悬浮框
	 */
	public void dismiss() {
		if (pop == null) {
			return;
		}
		if (pop.isShowing()) {
			pop.dismiss();
		}
	}

	/**
	 * 显示或隐藏悬浮框
	 */
	public void showOrDismiss() {
		if (pop != null && isShowing()) {
			dismiss();
		} else {
			// The rotation starts before show. GridDismissListener turns the anchor back when the
			// menu closes.
			setAnimation(0f, -90f);
			show();
		}
	}

	/**
	 * 设置背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Dims the whole window and, when one is set, the extra alaphView: 0.7 while the menu is
		// open and 1.0 after it closes.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		context.getWindow().setAttributes(lp);
		if (alaphView == null) {
			return;
		} else {
			alaphView.setAlpha(bgAlpha);
		}
	}

	/**
	 * 设置动画效果
	 */
	private void setAnimation(float from, float to) {
		// 旋转锚点控件
		RotateAnimation ra = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(200);
		// Keeps the anchor at its end angle after the 200 ms animation instead of snapping back.
		ra.setFillAfter(true);
		anchor.startAnimation(ra);
	}

	/**
	 * 选中条目
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {

		// With no listener, clicks are ignored and the menu stays open.
		if (listener != null) {
			dismiss();
			listener.iconClick(postion);
		}
	}

	/**
	 * 列表项视图缓存
	 */
	public class ViewHolder {
		public ImageView ivIcon;
		public TextView tvIcon;
	}

	// 菜单关闭时恢复方向
	class GridDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			setAnimation(-90f, 0f);
			backgroundAlpha(1.0f);
		}
	}

	/**
	 * getItem returns null and getItemId returns 0, so a click carries meaning only through its
	 * position.
	 */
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New row views are inflated only when there is no convertView to recycle. The
			// ViewHolder in the tag avoids repeated findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(ResManager.getLayoutInt("frm_list_pop_adapter"),
						null);
				holder.ivIcon = (ImageView) convertView.findViewById(ResManager.getIdInt("ivIcon"));
				holder.tvIcon = (TextView) convertView.findViewById(ResManager.getIdInt("tvIcon"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.ivIcon.setImageResource(imgs[position]);
			// 0 means no filter, so a fully transparent color value cannot be applied as a filter.
			if (iconFilterColor != 0) {
				holder.ivIcon.setColorFilter(iconFilterColor);
			}
			holder.tvIcon.setText(titles[position]);
			return convertView;
		}
	}

}
