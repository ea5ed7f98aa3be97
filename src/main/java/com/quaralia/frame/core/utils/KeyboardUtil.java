/*
 * Hides the soft keyboard for the window of the given EditText, using the input method service
 * from the application context held by AppUtil.
 */
package com.quaralia.frame.core.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quaralia.frame.core.app.AppUtil;

public class KeyboardUtil {
	/**
	 * 隐藏键盘
	 */
	public static void hideInputKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) AppUtil.getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
