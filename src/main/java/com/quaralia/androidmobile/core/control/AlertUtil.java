/*
 * Static helpers that build and show Android dialogs: list menus, date and time pickers that write
 * the chosen value into a TextView, file-property popups and HTML message boxes. The picker
 * helpers use the Epoint dialog subclasses and format results through DateUtil. Keep and Hide flip
 * a private dialog field by reflection and are meant to be used as a pair.
 */
package com.quaralia.androidmobile.core.control;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quaralia.androidmobile.core.date.DateUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * 对话框管理类
 * 
 * 
 */
public class AlertUtil {

	/**
	 * 阻止弹出窗口自动关闭
	 * 
	 * @param dialog
	 */
	public static void Keep(DialogInterface dialog) {
		// Reflection reads mShowing on the dialog's direct superclass. Any failure, such as the
		// field being absent there, is only printed and never rethrown.
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// Marking the dialog as not showing is what, per the Javadoc, stops it closing
			// automatically. Call Hide afterwards to allow closing again.
			field.set(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 恢复弹出窗口的自动关闭
	 * 
	 * @param dialog
	 */
	public static void Hide(DialogInterface dialog) {
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// Restores mShowing to true, undoing a prior Keep.
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示列表
	 * 
	 * @param context
	 * @param title
	 * @param menu
	 * @param listener
	 */
	public static void showAlertMenu(Context context, String title,
			String[] menu, DialogInterface.OnClickListener listener) {
		// Items are shown in array order, and the listener receives the tapped item's index.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setItems(menu, listener);
		builder.create().show();
	}

	/**
	 * 选择日期和时间
	 * 
	 * @param context
	 * @param view
	 */
	public static void chooseDateAndTime(final Context context, final View view) {
		// The current moment supplies the pickers' initial values only.
		Calendar c = Calendar.getInstance();
		DatePickerDialog dialog = new EpointDatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view1, int year,
							int monthOfYear, int dayOfMonth) {
						// A fresh Calendar keeps the current time fields; set() then replaces only
						// year, month and day. monthOfYear is 0-based, as Calendar expects, so it
						// is passed unchanged.
						final Calendar mcalendar = Calendar.getInstance();
						mcalendar.set(year, monthOfYear, dayOfMonth);

						// The time picker opens only after a date is confirmed, so both values end
						// up in the same Calendar. The final true selects 24-hour mode.
						TimePickerDialog tdialog = new EpointTimePickerDialog(
								context, new TimePickerDialog.OnTimeSetListener() {

									@Override
									public void onTimeSet(TimePicker timePicker,
											int hourOfDay, int minute) {
										mcalendar.set(Calendar.HOUR_OF_DAY,
												hourOfDay);
										mcalendar.set(Calendar.MINUTE, minute);
										// The result is formatted as "yyyy-MM-dd HH:mm", so
										// seconds are dropped. view must be a TextView, otherwise
										// the cast throws.
										String date = DateUtil.convertDate(
												mcalendar.getTime(),
												"yyyy-MM-dd HH:mm");
										((TextView) view).setText(date);
									}
								}, c.get(Calendar.HOUR_OF_DAY),
								c.get(Calendar.MINUTE), true);
						tdialog.setTitle("选择时间");
						tdialog.show();
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle("选择日期");
		dialog.show();
	}

	/**
	 * 选择日期
	 * 
	 * @param context
	 * @param view
	 */
	public static void chooseDate(final Context context, final View view) {
		Calendar c = Calendar.getInstance();
		DatePickerDialog dialog = new EpointDatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view1, int year,
							int monthOfYear, int dayOfMonth) {
						// Only the date part is shown, as "yyyy-MM-dd".
						final Calendar mcalendar = Calendar.getInstance();
						mcalendar.set(year, monthOfYear, dayOfMonth);
						String date = DateUtil.convertDate(
								mcalendar.getTime(), "yyyy-MM-dd");
						((TextView) view).setText(date);
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle("选择日期");
		dialog.show();
	}

	/**
	 * 显示日期选择对话框
	 * 
	 * @param context
	 * @param onDateSetListener
	 * @param title
	 */
	public static void showDatePickDialog(Context context,
			DatePickerDialog.OnDateSetListener onDateSetListener, String title) {
		Calendar c = Calendar.getInstance();
		DatePickerDialog dialog = new EpointDatePickerDialog(context,
				onDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		// A null title is treated as empty. An empty title skips setTitle, so the dialog keeps its
		// default title.
		if (title == null)
			title = "";
		if (!title.equals(""))
			dialog.setTitle(title);
		dialog.show();
	}

	/**
	 * 显示文件属性信息
	 * 
	 * @param context
	 *            上下文
	 * @param file
	 *            文件
	 */
	public static void showFileAttribute(Context context, File file) {
		// kk gives hours numbered 1–24.
		String modStr = DateFormat.format("yyyy/MM/dd kk:mm:ss",
				file.lastModified()).toString();
		// Size is whole kilobytes by integer division; under 1024 bytes it falls back to bytes.
		// For example, 1500 bytes gives 1500/1024 = 1, shown as "1K", while 800 bytes gives 0, so
		// "800B" is shown.
		String sizeStr = file.length() / 1024 + "K";
		if (file.length() / 1024 == 0)
			sizeStr = file.length() + "B";
		// Labels are wrapped in grey font tags and rendered through Html.fromHtml.
		String content = "<font color=grey>名称：</font>" + file.getName()
				+ "<br/>" + "<font color=grey>大小：</font>" + sizeStr + "<br/>"
				+ "<font color=grey>时间：</font>" + modStr + "<br/>"
				+ "<font color=grey>位置：</font>" + file.getAbsolutePath();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("属性").setPositiveButton("确定", null)
				.setMessage(Html.fromHtml(content)).create().show();
	}

	/**
	 * 显示消息提醒
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param BtnText
	 */
	public static void showMesRemind(Context context, String title,
			String content, String BtnText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// content is parsed as HTML. A null button listener means the button only dismisses the
		// dialog.
		builder.setTitle(title).setPositiveButton(BtnText, null)
				.setMessage(Html.fromHtml(content)).create().show();
	}

	/**
	 * 显示信息,关闭按钮
	 * 
	 * @param context
	 * @param title
	 * @param content
	 */
	public static void showMsgClose(Context context, String title,
			String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setPositiveButton("关闭", null)
				.setMessage(Html.fromHtml(content)).create().show();
	}
}
