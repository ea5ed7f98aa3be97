/*
 * Shows a loading dialog in the loading_dialog style. Its content is the dialog_view child of the
 * loading_dialog layout, sized to wrap its content. Touches outside the dialog are ignored, but
 * the back key can still cancel it.
 */
package com.quaralia.frame.core.controls;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaralia.frame.core.res.ResManager;

/**
 * 自定义简单弹出框dialog
 */
public class EpointProgressDialog extends Dialog {
	public EpointProgressDialog(Context context) {
		super(context, ResManager.getStyleInt("loading_dialog"));
		LinearLayout mLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(ResManager.getLayoutInt("loading_dialog"), null)
				.findViewById(ResManager.getIdInt("dialog_view"));
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		setContentView(mLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
