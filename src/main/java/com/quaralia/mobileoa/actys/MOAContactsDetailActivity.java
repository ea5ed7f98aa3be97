/*
 * Shows one contact's details full-screen and offers actions on them. onCreate takes the contact
 * as a map from the launching intent, or looks it up by a guid extra when no map is passed, and
 * wires the click listeners. initData then fills the header and detail views from that map, or
 * closes the screen when the map is missing or empty. onClick picks its action by comparing the
 * clicked view with the bound fields: the phone rows dial the numbers shown on screen, the mail
 * row opens the system mail chooser, and the in-app mail header opens the compose screen with the
 * contact preset.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.core.String.StringHelp;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.io.Service;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.model.MOAEmailDetailModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class MOAContactsDetailActivity extends MOABaseActivity implements View.OnClickListener {
	ImageButton backBtn;
	ImageLoader imageLoader;
	RoundedImageView headIv;
	TextView nameTv;
	LinearLayout microMessageView;
	LinearLayout collectionView;
	LinearLayout oaMailView;
	// detail
	TextView deptTv;
	TextView titleTv;
	TextView sexTv;
	TextView moibleTv;
	TextView officeShortNoTv;
	TextView homePhoneTv;
	TextView mailTv;
	RelativeLayout moibleCallBtn;
	RelativeLayout officeCallBtn;
	RelativeLayout homePhoneCallBtn;
	RelativeLayout mailBtn;

	/**
	 * Contact record keyed by column name (UserGuid, DisplayName, OUGuid, Title, Sex, Mobile,
	 * TelephoneOffice, TelephoneHome, Email); each key is read with toString, so every one must
	 * hold a non-null value once the map is non-empty.
	 */
	HashMap<String, Object> userMap;
	MOAContactAction contactAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		imageLoader = ImageLoader.getInstance();
		// Window features must be requested before any content is added, so the title bar is
		// dropped and fullscreen is set ahead of setLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_contact_detail);
		getNbBar().hide();
		contactAction = new MOAContactAction(this);
		// The map extra wins; the guid lookup only runs when no map was passed.
		userMap = (HashMap<String, Object>) getIntent().getSerializableExtra("userMap");
		if (userMap == null) {
			String userguid = getIntent().getStringExtra("userguid");
			userMap = contactAction.getUserDetailByGuid(userguid);
		}
		backBtn.setOnClickListener(this);
		collectionView.setOnClickListener(this);
		microMessageView.setOnClickListener(this);
		// A value of 0 hides the message entry; onClick checks the same flag again before acting.
		if (MOABaseInfo.isWxxEnable() == 0) {
			microMessageView.setVisibility(View.GONE);
		}
		oaMailView.setOnClickListener(this);
		moibleCallBtn.setOnClickListener(this);
		officeCallBtn.setOnClickListener(this);
		homePhoneCallBtn.setOnClickListener(this);
		mailBtn.setOnClickListener(this);
		// The favourite entry is hidden whatever the settings are.
		collectionView.setVisibility(View.GONE);
		initData();
	}

	void initData() {
		// A null or empty map ends the activity with a toast asking the user to sync data, so no
		// view is filled.
		if (userMap != null && !userMap.isEmpty()) {
			String url = MOACommonAction.getRealPhotoUrl(userMap.get("UserGuid").toString());
			imageLoader.displayImage(url, headIv, FrmAction.getImageLoaderOptions(R.drawable.img_man_head_bg,
					R.drawable.img_man_head_bg, false, true));
			nameTv.setText(userMap.get("DisplayName").toString());
			deptTv.setText(contactAction.getOuNameByOuGuid(userMap.get("OUGuid").toString()));
			titleTv.setText(userMap.get("Title").toString());
			sexTv.setText(userMap.get("Sex").toString());
			// Numbers pass through getNumberOnly before display; the call buttons later dial the
			// displayed text, so they use the filtered value.
			moibleTv.setText(StringHelp.getNumberOnly(userMap.get("Mobile").toString()));
			officeShortNoTv.setText(StringHelp.getNumberOnly(userMap.get("TelephoneOffice").toString()));
			homePhoneTv.setText(StringHelp.getNumberOnly(userMap.get("TelephoneHome").toString()));
			mailTv.setText(userMap.get("Email").toString());
		} else {
			EpointToast.showShort(getActivity(), "信息获取失败,请同步数据");
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		if (view == backBtn) {
			finish();
		} else if (view == collectionView) {
			ToastUtil.toastShort(this, "收藏");
		} else if (view == oaMailView) {
			MOAEmailDetailModel model = new MOAEmailDetailModel();
			// The contact becomes the FROM fields of the model passed to the compose screen as
			// "detailInfo".
			model.FROMDISPNAME = userMap.get("DisplayName").toString();
			model.FromUserGuid = userMap.get("UserGuid").toString();
			Intent intent = new Intent(getContext(), MOAMailEditActivity.class);
			// 标题
			intent.putExtra("viewtitle", "写邮件");
			intent.putExtra("detailInfo", model);
			startActivity(intent);
		} else if (view == moibleCallBtn) {
			callPhoneNo(moibleTv.getText().toString());
		} else if (view == officeCallBtn) {
			callPhoneNo(officeShortNoTv.getText().toString());
		} else if (view == homePhoneCallBtn) {
			callPhoneNo(homePhoneTv.getText().toString());
		} else if (view == mailBtn) {
			sendSysEmail(userMap.get("Email").toString());
		} else if (view == microMessageView) {
			if (MOABaseInfo.isWxxEnable() > 0) {
				// Compares the signed-in user's guid with the contact's and shows a toast when
				// they are the same.
				if (MOABaseInfo.getUserGuid().equals(userMap.get("UserGuid").toString())) {
					EpointToast.showShort(getActivity(), "您无法与自己聊天");
				}
			} else {
				EpointToast.showShort(getActivity(), "功能未开放");
			}

		}
	}

	/**
	 * 拔打号码
	 */
	private void callPhoneNo(String destNo) {
		// Null or empty numbers are ignored, so a contact without that number dials nothing.
		if (destNo != null && !"".equals(destNo)) {
			Service.Call(this, destNo);
		}
	}

	/**
	 * 系统发邮件
	 */
	private void sendSysEmail(String destMail) {
		// Opens a chooser for apps handling ACTION_SEND, with the contact's address as the single
		// recipient in EXTRA_EMAIL; an empty address does nothing.
		if (destMail != null && !"".equals(destMail)) {
			// 调用系统mail
			Intent data = new Intent(Intent.ACTION_SEND);
			data.setType("plain/text");
			String[] maillist = { destMail };
			data.putExtra(Intent.EXTRA_EMAIL, maillist);
			startActivity(Intent.createChooser(data, "请选择邮件发送软件"));
		}
	}

}
