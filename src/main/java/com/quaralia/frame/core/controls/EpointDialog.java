/*
 * Builds and shows a custom message dialog with up to two buttons. The setters only store the
 * title, message, button labels, listeners and flags. show() then calls create(), which inflates
 * the frm_dialog layout, fills it, and opens a new Dialog at 80% of the screen width. Each show()
 * builds a fresh Dialog and replaces the one getDialog() returns, so settings changed afterwards
 * only affect the next show().
 */
package com.quaralia.frame.core.controls;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quaralia.frame.core.res.ResManager;

public class EpointDialog {
	public interface ButtonClickListener {
		void onClick(Button b);
	}

	ButtonClickListener cancelClickListener;
	ButtonClickListener confirmClickListenr;

	CharSequence message = "";
	CharSequence title = "";

	boolean cancelable = true;

	/**
	 * 确定事件点击后，对话框不会dismiss
	 */
	boolean confirmDidNotDismiss;

	Activity context;

	public EpointDialog(Activity ctx) {
		context = ctx;
	}

	public void setMessage(CharSequence m) {
		message = m;
	}

	public void setTitle(CharSequence t) {
		title = t;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void show() {
		create();
	}

	public void setConfirmDidNotDismiss(boolean confirmDidNotDismiss) {
		this.confirmDidNotDismiss = confirmDidNotDismiss;
	}

	// 对话框中的两个按钮的点击事件
	public void setCancalButton(CharSequence b,
			ButtonClickListener clickListener) {
		// Calling this is what makes the cancel button appear; with a null listener the button
		// simply closes the dialog.
		cancalButtonTitle = b;
		cancelClickListener = clickListener;
		hasCancelButton = true;
	}

	CharSequence cancalButtonTitle;

	public void setConfirmButton(CharSequence b,
			ButtonClickListener clickListener) {
		// Calling this is what makes the confirm button appear; the listener may be null.
		confirmButtonTitle = b;
		confirmClickListenr = clickListener;
		hasConfirmButton = true;
	}

	CharSequence confirmButtonTitle;
	Dialog dialog;

	/**
	 * Returns null until show() has run at least once.
	 */
	public Dialog getDialog() {
		return dialog;
	}

	Button btCancel, btConfirm;

	boolean hasCancelButton;
	boolean hasConfirmButton;

	private void create() {
		LayoutInflater factory = LayoutInflater.from(context);
		final View textEntryView = factory.inflate(ResManager
				.getLayoutInt("frm_dialog"), null);
		TextView messageItem = ((TextView) textEntryView
				.findViewById(ResManager.getIdInt("messageItem")));
		messageItem.setText(message);
		messageItem.setMovementMethod(ScrollingMovementMethod.getInstance());

		((TextView) textEntryView.findViewById(ResManager.getIdInt("titleItem")))
				.setText(title);
		btCancel = (Button) textEntryView.findViewById(ResManager
				.getIdInt("btCancel"));
		// A button whose setter was never called is removed with GONE, so the dialog can show
		// zero, one or two buttons.
		if (!hasCancelButton) {
			btCancel.setVisibility(View.GONE);
		}
		else {
			btCancel.setText(cancalButtonTitle);
			btCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (cancelClickListener != null)
						cancelClickListener.onClick(btCancel);
					// The dialog closes only after the listener returns, so the listener still
					// sees it open.
					dialog.dismiss();
				}
			});
		}

		btConfirm = (Button) textEntryView.findViewById(ResManager
				.getIdInt("btConfirm"));

		if (!hasConfirmButton) {
			btConfirm.setVisibility(View.GONE);
		}
		else {
			btConfirm.setText(confirmButtonTitle);
			btConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (confirmClickListenr != null)
						confirmClickListenr.onClick(btConfirm);
					// With confirmDidNotDismiss set, the dialog stays open and the listener has to
					// close it through getDialog().dismiss().
					if (!confirmDidNotDismiss)
						dialog.dismiss();
				}
			});
		}

		dialog = new Dialog(context, ResManager.getStyleInt("epoint_dialog"));
		dialog.setContentView(textEntryView);
		// Decides whether the back key can close the dialog.
		dialog.setCancelable(cancelable);
		// 调整dialog背景大小
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setAttributes(dialogWindow.getAttributes());
		Display d = context.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

		// For example, a 1080-pixel-wide display gives a dialog 864 pixels wide; the height keeps
		// the window's existing value.
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(p);
		dialog.show();
	}
}
