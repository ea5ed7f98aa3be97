/*
 * Drives a bottom tab bar whose item views already exist as children of the container, paired with
 * models by position. create must run first: it fills titles and normal icons, records the normal
 * text color and wires clicks. A click repaints every tab through changeSelectedIcon and then
 * tells the listener. The selected color is read at repaint time.
 */
package com.quaralia.frame.core.controls;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.core.controls.model.FrmTabIconModel;
import com.quaralia.frame.core.res.ResManager;

/**
 * 底部页签栏。容器中须已按页签顺序放好frm_tabitem视图，每个页签一个
 */
public class FrmTabbar {
	LinearLayout tabbar;
	FrmTabIconModel[] models;
	/**
	 * Stays 0, which is fully transparent, until setSelectedColor is called.
	 */
	int selectedColor;
	/**
	 * Read from each title during create, so the last tab's color is kept. When tabs differ, all
	 * of them revert to that color.
	 */
	int normalColor;
	FrmTabbarListener listener;

	public FrmTabbar(LinearLayout tabbar, FrmTabIconModel[] models) {
		this.tabbar = tabbar;
		this.models = models;
	}

	public void setSelectedColor(int color) {
		selectedColor = color;
	}

	public void setTabbarListener(FrmTabbarListener listener) {
		this.listener = listener;
	}

	public void create() {
		for (int i = 0; i < models.length; i++) {
			final int index = i;
			// There must be at least as many children as models, because child i is paired with
			// models[i].
			View item = tabbar.getChildAt(i);
			TextView tvTitle = (TextView) item.findViewById(ResManager.getIdInt("tvTabTitle"));
			tvTitle.setText(models[i].title);
			normalColor = tvTitle.getCurrentTextColor();
			((ImageView) item.findViewById(ResManager.getIdInt("ivTabIcon")))
					.setImageResource(models[i].normalIcon);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Repaints before notifying, so the listener already sees the new selection.
					changeSelectedIcon(index);
					if (listener != null) {
						listener.tabbarItemClickListener(index);
					}
				}
			});
		}
	}

	/**
	 * 第index个页签显示选中图标和选中颜色，其余恢复普通状态
	 */
	public void changeSelectedIcon(int index) {
		// An index outside the range leaves every tab in the normal state.
		for (int i = 0; i < models.length; i++) {
			View item = tabbar.getChildAt(i);
			boolean selected = i == index;
			((ImageView) item.findViewById(ResManager.getIdInt("ivTabIcon")))
					.setImageResource(selected ? models[i].selectedIcon : models[i].normalIcon);
			((TextView) item.findViewById(ResManager.getIdInt("tvTabTitle")))
					.setTextColor(selected ? selectedColor : normalColor);
		}
	}

	/**
	 * 页签右上角的提示信息，空值时隐藏
	 */
	public void setItemTipsValue(int index, String value) {
		TextView tvTips = (TextView) tabbar.getChildAt(index).findViewById(
				ResManager.getIdInt("tvTabTips"));
		// Both null and "" hide the tip.
		if (TextUtils.isEmpty(value)) {
			tvTips.setVisibility(View.GONE);
		} else {
			tvTips.setText(value);
			tvTips.setVisibility(View.VISIBLE);
		}
	}

	public interface FrmTabbarListener {
		void tabbarItemClickListener(int index);
	}
}
