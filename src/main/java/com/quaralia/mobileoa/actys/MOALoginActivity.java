/*
 * Login screen. On create it may open the intro on first launch, shows or hides the
 * platform-setting icon, and shows the head photo for the user guid saved in config. Focusing the
 * password field looks up the guid for the typed login id and refreshes the photo. The GO key and
 * the login button both call login, which validates, resets the MQTT controller, shows loading and
 * starts MOACheckLoginTask. LoginRefresh hands the result to FrmTaskDealFlow, which runs the
 * success, network-error or server-error branch. The view fields are set by
 * MOALoginActivity_ViewBinding, and onCreate reads them right after setLayout.
 */
package com.quaralia.mobileoa.actys;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.action.FrmLockPatternAction;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.action.MOAIntroAction;
import com.quaralia.mobileoa.action.MOALoginAction;
import com.quaralia.mobileoa.task.MOACheckLoginTask;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.mqtt.EpointMqttController;
import com.google.gson.JsonObject;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 登录
 * 
 */
public class MOALoginActivity extends MOABaseActivity {
	EditText etLoginId;
	EditText etPassword;
	RoundedImageView headImageView;
	ImageView ivSetPlatform;
	ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_login);
		// The intro opens on top while the login screen is still built underneath it.
		loadIntroPage();
		// This must be set before the displayPhoto call below, which uses imageLoader.
		imageLoader = ImageLoader.getInstance();
		getNbBar().hide();
		displaySetIcon();
		// A missing or empty saved guid is skipped by the guard in displayPhoto.
		displayPhoto(FrmDBService.getConfigValue("MOAConfigKeys_LoginPageUserGuid"));
		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Looked up every time the password field gains focus, so the photo follows
					// whichever account id is currently typed.
					String userGuid = new MOAContactAction(MOALoginActivity.this)
							.getUserGuidByLoginId(etLoginId.getText().toString().trim());
					displayPhoto(userGuid);
				}
			}
		});
		etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO) {
					login();
				}
				// Returning false lets the default editor-action handling still run after login
				// starts.
				return false;
			}
		});
		// Tapping the head photo shows the device id in a dialog with a copy button.
		headImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog.Builder normalDialog = new AlertDialog.Builder(getActivity());
				normalDialog.setTitle("设备ID信息");
				normalDialog.setMessage(PhoneUtil.getDeviceId(getApplication()));
				normalDialog.setPositiveButton("复制", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						// The device id is read again at copy time rather than taken from the
						// dialog message.
						ClipData mClipData = ClipData.newPlainText("text", PhoneUtil.getDeviceId(getApplication()));
						cm.setPrimaryClip(mClipData);
						ToastUtil.toastShort(getActivity(), "复制成功");
					}
				});
				// 显示
				normalDialog.create().show();
			}
		});
	}

	public void go2platformSet() {
		startActivity(new Intent(this, MOASetPlatform.class));
	}

	public void displaySetIcon() {
		if (MOABaseInfo.isDisplaySetConfigIcon()) {
			ivSetPlatform.setVisibility(View.VISIBLE);
		} else {
			ivSetPlatform.setVisibility(View.GONE);
		}
	}

	public void loadIntroPage() {
		if (MOAIntroAction.isFirstOpenApp()) {
			MOAIntroAction.openIntroPage(getActivity());
			MOAIntroAction.setOpend();
		}
	}

	public void displayPhoto(String userGuid) {
		// A null or empty guid leaves the current image as it is, either the default head or the
		// previous photo.
		if (TextUtils.isEmpty(userGuid)) {
			return;
		}
		// The same head drawable is given for both of the first two image slots.
		imageLoader.displayImage(MOACommonAction.getRealPhotoUrl(userGuid), headImageView, FrmAction
				.getImageLoaderOptions(R.drawable.img_man_head_bg, R.drawable.img_man_head_bg, false, true));
	}

	public void login() {
		// Both fields must be non-empty. The check runs on the raw text, so a login id of only
		// spaces passes here and is trimmed to empty later.
		if (TextUtils.isEmpty(etLoginId.getText()) || TextUtils.isEmpty(etPassword.getText())) {
			EpointToast.showShort(getContext(), "请输入用户名和密码");
			return;
		}
		// 清空mqtt实例
		EpointMqttController.setNull();
		// Loading is hidden again in LoginRefresh.refresh, before the result is dealt with.
		showLoading();
		checkLogin();
	}

	/**
	 * 校验登录
	 */
	void checkLogin() {
		MOACheckLoginTask task = new MOACheckLoginTask();
		// The login id is trimmed and lowercased, so " Zhang " is sent as "zhang". The password is
		// sent exactly as typed.
		task.loginId = etLoginId.getText().toString().trim().toLowerCase();
		task.psw = etPassword.getText().toString();
		task.refreshHandler = new LoginRefresh();
		task.start();
	}

	/**
	 * 登录队列回调
	 * 
	 */
	class LoginRefresh implements BaseRequestor.RefreshHandler {
		@Override
		public void refresh(final Object obj) {
			hideLoading();
			new FrmTaskDealFlow(getBaseActivity(), (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
				@Override
				public void deal() {
					// 设置当前用户信息
					MOALoginAction.setUserInfo(obj, etLoginId.getText().toString().trim().toLowerCase(),
							etPassword.getText().toString());
					// 跳转至主页
					Intent intent = new Intent(getContext(), MOAMainActivity.class);
					startActivity(intent);
					// finish does not end deal, so the lock pattern is still cleared and
					// notifications are still cancelled. Clearing the pattern means the launch
					// screen skips the pattern check until a new one is set.
					finish();
					// 清空解锁密码
					FrmLockPatternAction.cleanLockPattern();
					// 取消所有通知
					PhoneUtil.cancelAllNotify(getContext());
				}
			}, null, new FrmTaskDealFlow.NetErrorOperation() {
				@Override
				public void deal() {
					EpointToast.showShort(getContext(), "网络请求超时");
				}
			}, new FrmTaskDealFlow.ServerErrorOperation() {
				public void deal() {
					EpointToast.showShort(getContext(), "服务器请求失败");
				};
			}).dealFlow();
		}
	}
}
