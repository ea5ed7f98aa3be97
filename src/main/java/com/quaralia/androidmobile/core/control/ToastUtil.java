package com.quaralia.androidmobile.core.control;

import android.content.Context;
import android.text.Html;
import android.widget.Toast;

/**
 * 消息提示类
 * 
 * 
 */
public class ToastUtil {

	/**
	 * 显示长消息
	 * 
	 * @param context
	 * @param message
	 */
	public static void toastLong_Html(Context context, String message) {
		// message is parsed as HTML, so tags are rendered and a literal "<" or "&" must be
		// escaped.
		Toast.makeText(context, Html.fromHtml(message), Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * 显示短消息
	 * 
	 * @param context
	 * @param message
	 */
	public static void toastShort_Html(Context context, String message) {
		Toast.makeText(context, Html.fromHtml(message), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 显示长消息
	 * 
	 * @param context
	 * @param message
	 */
	public static void toastLong(Context context, String message) {
		// Plain-text variants show message as given, without HTML parsing.
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示短消息
	 * 
	 * @param context
	 * @param message
	 */
	public static void toastShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示警告消息
	 * 
	 * @param context
	 * @param message
	 */
	public static void toastWorning(Context context, String message) {
		// message is wrapped in a white font tag before parsing, so any markup inside it is
		// rendered as well.
		Toast.makeText(context, Html.fromHtml("<font color=white>" + message + "</font>"),
				Toast.LENGTH_SHORT).show();
	}
}
