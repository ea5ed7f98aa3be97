/*
 * Creates a gesture lock pattern and then checks input against it through LockPatternActivity. The
 * create button starts the library screen with request code 1001. The validate button starts the
 * compare screen with request code 1002, passing the pattern kept in patternStr. onActivityResult
 * stores the new pattern on 1001, toasts success on 1002, and otherwise toasts a failure message
 * or the raw result code.
 */
package com.quaralia.frame.smp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.core.utils.ToastUtil;

import haibison.android.lockpattern.LockPatternActivity;

/**
 * 智慧标准版手势密码
 * 
 *
 */
public class SMPLockPatternTestsFragment extends SMPBaseFragment {
	
	/**
	 * Holds the created pattern's characters in memory only. It stays null until a create round
	 * succeeds.
	 */
	String patternStr;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.smp_lockpattern);
        findViewById(R.id.btOpenLockPattern).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = LockPatternActivity.newIntentToCreatePattern(getActivity());
                startActivityForResult(intent, 1001);
            }
        });
        findViewById(R.id.btValidateLockPattern).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = LockPatternActivity.newIntentToComparePattern(getContext(), 
                		patternStr == null ? null : patternStr.toCharArray());
                startActivityForResult(intent, 1002);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is checked before the request code, so a failed or cancelled create also
        // reaches the failure or raw-code toasts.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                char[] pattern = data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
                // The pattern is kept as a String and turned back into a char array for the
                // compare request.
                patternStr = new String(pattern);
                
            } else if (requestCode == 1002) {
                ToastUtil.toastShort(getContext(), "验证成功");
            }
        } else if(resultCode == LockPatternActivity.RESULT_FAILED){
        	ToastUtil.toastShort(getContext(), "手势密码验证失败");
        }else{
        	ToastUtil.toastShort(getContext(), resultCode+"");
        }
    }
}
