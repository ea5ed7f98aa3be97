/*
 * Hosts a bottom tab bar with three tabs, each tied to one fragment instance created statically
 * with the class. Selecting a tab stores its position in the static index and shows that tab's
 * fragment, adding it under its class name as the tag the first time, and hides the fragments of
 * the other tabs. The selection starts on tab 1 or on the "index" value from the saved state.
 */
package com.quaralia.mobileoa.frgs;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.FrmTabbar;
import com.quaralia.frame.core.controls.model.FrmTabIconModel;

public class FrmMainTabbarFragment extends Fragment implements
		FrmTabbar.FrmTabbarListener {

	FrmTabbar tabbar;
	/**
	 * Set in onCreateView, so it points to the last created instance.
	 */
	public static FrmMainTabbarFragment mainTabbarFragment;
	/**
	 * Array order fixes the tab indexes: 0 alerts, 1 apps, 2 contacts. Each fragment instance is
	 * created once and reused for the tab's lifetime.
	 */
	public static FrmTabIconModel[] tabModels = {
			new FrmTabIconModel("提醒", R.drawable.moa_tab_remind_normal,
					R.drawable.moa_tab_remind_selected,new FrmMessage2AlertsFragment()),
			new FrmTabIconModel("应用", R.drawable.moa_tab_app_normal,
					R.drawable.moa_tab_app_selected,new FrmMainAppFragment()),
			new FrmTabIconModel("通讯录", R.drawable.moa_tabbar_contacts_normal,
					R.drawable.moa_tabbar_contacts_selected,new FrmContactsFragment()) };
	/**
	 * Static, so the selected tab outlives this fragment's views; 1 selects the apps tab.
	 */
	public static int index = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainTabbarFragment = this;
		View v = inflater.inflate(R.layout.frm_maintabbarlayout, null);
		// A weight of 1 on every tab item makes them share the bar's width equally.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		LinearLayout ll = (LinearLayout) v.findViewById(R.id.llTabbar);
		for (int i = 0; i < tabModels.length; i++) {
			View tab = inflater.inflate(R.layout.frm_tabitem, null);
			ll.addView(tab, params);
		}
		tabbar = new FrmTabbar(ll, tabModels);
		tabbar.setSelectedColor(getResources().getColor(R.color.tab_bg));
		tabbar.setTabbarListener(this);
		tabbar.create();
		if (savedInstanceState != null) {
			index = savedInstanceState.getInt("index", 1);
		}
		setDefaultIndex(index);
		return v;
	}

	private void setDefaultIndex(int index) {
		// Shows the content fragment before highlighting the icon, both for the current static
		// index.
		setItem();
		tabbar.changeSelectedIcon(index);
	}

	/**
	 * 改变tabbar的提示信息
	 */
	public void changeTips(int index, String value) {
		// index is the tab position from tabModels; value is the text shown on that tab's badge.
		tabbar.setItemTipsValue(index, value);
	}

	@Override
	public void tabbarItemClickListener(int index) {
		FrmMainTabbarFragment.index=index;
		setItem();

	}

	private void setItem() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment=tabModels[index].fragment;
		// The class name is the tag, so each tab's fragment class must differ, or two tabs would
		// share one fragment.
		Fragment frg = getFragmentManager().findFragmentByTag(fragment.getClass().getName());
		if (frg == null) {
			ft.add(R.id.frgContent, fragment, fragment.getClass().getName());
		} else {
			ft.show(frg);
		}

		for (int i = 0; i < tabModels.length; i++) {
			if (i != index) {
				Fragment fragment2 = getFragmentManager().findFragmentByTag(
						tabModels[i].fragment.getClass().getName());
				if (fragment2 != null) {
					// Only fragments already added can be hidden; tabs never opened have nothing
					// to hide.
					ft.hide(fragment2);
				}
			}
		}
		ft.commit();
	}

}
