/*
 * A DatePickerDialog whose onStop does nothing. Whatever the parent class would do when the dialog
 * stops is skipped.
 */
package com.quaralia.androidmobile.core.control;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 日期选择对话框
 * 
 * 
 */
public class EpointDatePickerDialog extends DatePickerDialog {

	public EpointDatePickerDialog(Context context, OnDateSetListener listener,
			int year, int month, int day) {
		super(context, listener, year, month, day);
	}

	// 空实现，覆盖父类的onStop行为
	@Override
	protected void onStop() {
	}

}
