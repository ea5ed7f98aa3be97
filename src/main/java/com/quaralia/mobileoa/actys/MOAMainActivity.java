/*
 * Main screen of the mobile office app. onCreate stores this instance in the static activity
 * field, hides the navigation bar, sets the main layout and adds the tab bar fragment. It also
 * starts the push service when contact data has already been synced. The side menu is built on the
 * first displayLeftMenu call and toggled on each call. onDestroy clears the static field only
 * while it still points to this instance.
 */
package com.quaralia.mobileoa.actys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;
import com.quaralia.mobileoa.utils.EpointSideMenu;

/**
 * 移动办公主页：底部标签（FrmMainTabbarFragment）与左侧菜单
 */
public class MOAMainActivity extends MOABaseActivity {

	/**
	 * 当前的主页，退出登录时关闭
	 */
	public static Activity activity;

	private EpointSideMenu leftMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		getNbBar().hide();
		setLayout(R.layout.moa_main);
		// On recreation the fragment manager restores the tab fragment itself; adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.flMain, new FrmMainTabbarFragment()).commit();
		}
		// 已同步通讯录时启动消息推送（首次同步完成时由同步启动）
		if (new MOAContactAction(this).hasSynData()) {
			FrmMqttService.startMqttService(this);
		}
	}

	/**
	 * 显示或隐藏左侧菜单
	 */
	public void displayLeftMenu() {
		if (leftMenu == null) {
			// pages, titles and imgs are parallel arrays indexed by the clicked position, so a new
			// entry must go into all three at the same index.
			final Class<?>[] pages = { MOAUserInfoShowActivity.class, MOAAppExtendActivity.class,
					MOACommonAppActivity.class, MOASettingActivity.class };
			final String[] titles = { "个人信息", "应用管理", "常用应用", "设置" };
			int[] imgs = { R.drawable.moa_leftmenu_icon, R.drawable.moa_leftmenu_icon, R.drawable.moa_leftmenu_icon,
					R.drawable.moa_leftmenu_icon };
			leftMenu = new EpointSideMenu(this, findViewById(R.id.vLeftMenuAnchor), titles, imgs,
					new IconClickListener() {
						@Override
						public void iconClick(int position) {
							startActivity(new Intent(getActivity(), pages[position]).putExtra("viewtitle", titles[position]));
						}
					});
		}
		leftMenu.showOrDismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer MOAMainActivity may already have replaced the field; only this instance's own
		// reference is cleared.
		if (activity == this) {
			activity = null;
		}
	}
}
