/*
 * Push notification settings screen: four switches mirror the model from MOAMessagePushAction, and
 * each change is saved at once under its own config key through setSingleItem, with no separate
 * save step. Turning the main notify switch off hides the sub-settings group. When the messaging
 * type from MOABaseInfo is 0, the row for the new-message reminder and its two divider lines are
 * hidden.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.action.MOAMessagePushAction;
import com.quaralia.mobileoa.model.MOASetMessagePushModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;

/**
 * 消息推送设置
 */
public class MOASettingMessagePushActivity extends MOABaseActivity {

	Switch switchNotify;

	Switch switchSound;

	Switch switchViba;
	
	Switch switchMicroBackReceive;

	LinearLayout subSetItem;

	MOASetMessagePushModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_set_messagepush);
		getNbBar().setNBTitle("推送设置");

		// Switch states are set before the listeners are attached, so loading the model writes
		// nothing back to config.
		model = MOAMessagePushAction.getMessagePushSet();
		switchNotify.setChecked(model.isNotifhyEnable());
		// The sub-settings start hidden when notifications are off, which matches what the notify
		// listener does on later changes.
		if (!model.isNotifhyEnable()) {
			subSetItem.setVisibility(View.GONE);
		}
		switchSound.setChecked(model.isSoundEnable());
		switchViba.setChecked(model.isVibaEnable());
		switchMicroBackReceive.setChecked(model.isMicroBackEnable());

		switchNotify
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only visibility changes here; the switches inside the hidden group keep
						// their stored values.
						subSetItem
								.setVisibility(isChecked ? View.VISIBLE
										: View.GONE);
						MOAMessagePushAction
								.setSingleItem(
										"MOAConfigKeys_MESSAGEPUSH_SET_NOTIFY",
										isChecked);

					}
				});

		switchSound
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						MOAMessagePushAction
								.setSingleItem(
										"MOAConfigKeys_MESSAGEPUSH_SET_SOUND",
										isChecked);
					}
				});

		switchViba
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						MOAMessagePushAction
								.setSingleItem(
										"MOAConfigKeys_MESSAGEPUSH_SET_VIBA",
										isChecked);
					}
				});
		//微信箱 新消息提醒设置
		switchMicroBackReceive
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						MOAMessagePushAction
								.setSingleItem(
										"MOAConfigKeys_MESSAGEPUSH_SET_MICRONEWRECEIVE",
										isChecked);
					}
				});
		
		//若从平台配置中 为不启用微信箱，进来设置推送将微信箱相关配置隐藏
		if(MOABaseInfo.isWxxEnable() == 0){
			// Code 0 is the same value MOASetPlatform stores for rbNo; the row is hidden, but its
			// stored setting is left as it is.
			findViewById(R.id.rl_wxx).setVisibility(View.GONE);
			findViewById(R.id.iv_line1).setVisibility(View.GONE);
			findViewById(R.id.iv_line2).setVisibility(View.GONE);
		}
	}

}
