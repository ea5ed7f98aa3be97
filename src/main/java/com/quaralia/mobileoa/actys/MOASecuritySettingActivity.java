/*
 * Lets the user switch the gesture lock pattern on or off. Turning the switch on with no stored
 * pattern opens the create-pattern screen (request 1001). Turning it off while a pattern is stored
 * opens the compare screen (request 1002). onActivityResult stores or clears the pattern, and on
 * failure or cancel it sets the switch back to match the stored state.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmLockPatternAction;
import com.quaralia.frame.core.utils.ToastUtil;

import haibison.android.lockpattern.LockPatternActivity;

public class MOASecuritySettingActivity extends MOABaseActivity implements CompoundButton.OnCheckedChangeListener {
	@BindView(R.id.swLockPattern)
	Switch swLockPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLayout(R.layout.moa_securitysetting);
		getNbBar().setNBTitle("安全设置");
		swLockPattern.setOnCheckedChangeListener(this);
		// The listener is registered before setChecked, so the initial state change reaches
		// onCheckedChanged. Because the switch then already matches the stored state, neither
		// branch launches a screen.
		swLockPattern.setChecked(FrmLockPatternAction.hasSetLockPattern());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (!FrmLockPatternAction.hasSetLockPattern()) {
				startActivityForResult(LockPatternActivity.newIntentToCreatePattern(getActivity()), 1001);
			}
		}
		else {
			if (FrmLockPatternAction.hasSetLockPattern()) {
				startActivityForResult(
					LockPatternActivity.newIntentToComparePattern(getContext(), FrmLockPatternAction.getLockPattern().toCharArray()), 1002);
			}
		}
	}

	@Override
	public void onActivityResult(int request, int result, Intent data) {
		if (result == RESULT_OK) {
			if (request == 1001) {
				FrmLockPatternAction.setLockPattern(data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN));
			}
			else if (request == 1002) {
				ToastUtil.toastShort(getContext(), "验证成功");
				// The switch is already off from the user's action, so this call causes no change
				// and no listener callback. The pattern is cleared only after the compare
				// succeeds.
				swLockPattern.setChecked(false);
				FrmLockPatternAction.cleanLockPattern();
			}
		}
		else if (result == LockPatternActivity.RESULT_FAILED) {
			// Re-syncing from the stored state reaches the listener with a value that matches the
			// store, so it opens no screen again.
			swLockPattern.setChecked(FrmLockPatternAction.hasSetLockPattern());
			ToastUtil.toastShort(getContext(), "手势密码验证失败");
		}
		else {
			swLockPattern.setChecked(FrmLockPatternAction.hasSetLockPattern());
		}
	}
}
