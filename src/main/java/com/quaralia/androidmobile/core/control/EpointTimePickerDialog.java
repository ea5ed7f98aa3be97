/*
 * A TimePickerDialog whose onStop is empty, so the parent's behaviour when the dialog stops never
 * runs.
 */
package com.quaralia.androidmobile.core.control;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * 时间选择对话框
 * 
 *
 */
public class EpointTimePickerDialog extends TimePickerDialog {

	public EpointTimePickerDialog(Context context, OnTimeSetListener listener,
			int hourOfDay, int minute, boolean is24HourView) {
		super(context, listener, hourOfDay, minute, is24HourView);
	}

	// 空实现，覆盖父类的onStop行为
	@Override
	protected void onStop() {
	}

}
