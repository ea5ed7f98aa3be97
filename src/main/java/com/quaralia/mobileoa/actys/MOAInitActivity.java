/*
 * Serves as the launch screen and routes the user onward. On systems below Ice Cream Sandwich it
 * shows a dialog whose only button closes the screen. Otherwise it asks for the stored unlock
 * pattern when one is set and a user is logged in, or it waits and then routes. intentPage is the
 * single exit to the main or login screen, reached after the delay or after a matched pattern in
 * onActivityResult. The handler field is shared by the delayed routing and onDestroy.
 */
package com.quaralia.mobileoa.actys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmLockPatternAction;
import com.quaralia.frame.core.utils.DialogUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import haibison.android.lockpattern.LockPatternActivity;

/**
 * 应用初始化
 * 
 */
public class MOAInitActivity extends MOABaseActivity {

	/**
	 * Kept as a field so that onDestroy can remove the delayed routing runnable posted to it.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNbBar().hide();
		setLayout(R.layout.moa_init);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("当前系统不支持移动办公要求最低版本");
			builder.setTitle("兼容性提示");
			builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			// Returning here leaves the dialog as the only way out, so neither routing branch
			// runs.
			return;
		} else {
			if (FrmLockPatternAction.hasSetLockPattern() && MOACommonAction.isLogin()) {
				// Request code 1002 is matched again in onActivityResult, and the stored pattern
				// is passed as a char array to be compared.
				startActivityForResult(
						LockPatternActivity.newIntentToComparePattern(getContext(),
								FrmLockPatternAction.getLockPattern().toCharArray()),
						1002);

			} else {
				// The delay is 0 ms when the set-config icon is shown and 2000 ms otherwise, so by
				// default the splash stays for two seconds.
				handler.postDelayed(new Runnable() {
					public void run() {
						intentPage();
					}
				}, MOABaseInfo.isDisplaySetConfigIcon() ? 0 : 2000);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// A user who leaves during the delay is not taken on to the next screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Picks the main or login screen from the login state at call time, then finishes so Back does
	 * not return to the splash.
	 */
	void intentPage() {
		if (MOACommonAction.isLogin()) {
			startActivity(new Intent(getActivity(), MOAMainActivity.class));
		} else {
			startActivity(new Intent(getActivity(), MOALoginActivity.class));
		}
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A RESULT_OK with any request code other than 1002 is ignored, and the screen stays open.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1002) {
				intentPage();
			}
		} else if (resultCode == LockPatternActivity.RESULT_FAILED) {
			// Shown when the pattern check fails: one listener calls quitUserPage and the other
			// finishes this screen.
			DialogUtil.showDialog(getActivity(), "是否忘记密码?", "重新登录", false, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					MOACommonAction.quitUserPage(getActivity());
				}
			}, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
		} else if (resultCode == RESULT_CANCELED) {
			// Cancelling the pattern screen closes the launch screen without routing anywhere.
			finish();
		}
	}
}
